/*
 * Maps a response that holds a rental order's amounts and identifiers in a nested InfoBean,
 * wrapped with a success flag, error message, request id and timestamp. Only getDrawableAmount
 * transforms data; every other accessor passes values through.
 */
package com.valridex.client.model;

import util.StringUtils;

public class RentOderInvoice {

	private String errorMSG;
	private InfoBean info;
	private String isSuccess;
	private String requestId;
	private String timestamp;

	public String getErrorMSG() {
		return errorMSG;
	}

	public InfoBean getInfo() {
		return info;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setInfo(InfoBean info) {
		this.info = info;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Static nested, so it can be created without an enclosing RentOderInvoice instance.
	 */
	public static class InfoBean {

		private String drawableAmount;
		private String parkAmount;
		private String parkId;
		private String rentOrderId;

		/**
		 * Formats through StringUtils.formatTwoDecimals on every read while the setter keeps the
		 * raw string, so the stored value and the returned one can differ.
		 */
		public String getDrawableAmount() {
			return StringUtils.formatTwoDecimals(drawableAmount);
		}

		public String getParkAmount() {
			return parkAmount;
		}

		public String getParkId() {
			return parkId;
		}

		public String getRentOrderId() {
			return rentOrderId;
		}

		public void setDrawableAmount(String drawableAmount) {
			this.drawableAmount = drawableAmount;
		}

		public void setParkAmount(String parkAmount) {
			this.parkAmount = parkAmount;
		}

		public void setParkId(String parkId) {
			this.parkId = parkId;
		}

		public void setRentOrderId(String rentOrderId) {
			this.rentOrderId = rentOrderId;
		}
	}
}
