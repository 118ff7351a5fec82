/*
 * Wraps a response with a success string, an error message and a nested DataBean. The outer
 * getters return their fields as stored. Inside DataBean, the canCharge getter turns null into "",
 * and the threshold getter formats its value through StringUtils.formatTwoDecimals on each read.
 */
package com.valridex.client.model;

import util.StringUtils;

public class PrePayEnoughOrNot {
	private DataBean data;
	private String errorMSG;
	private String isSuccess;

	public DataBean getData() {
		return data;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * Static nested class, so it can be created without an enclosing PrePayEnoughOrNot instance.
	 */
	public static class DataBean {

		private String canCharge;

		public String getCanCharge() {
			if (canCharge == null) {
				return "";
			} else {
				return canCharge;
			}
		}

		public String getOmChargeId() {
			return omChargeId;
		}

		public String getRestPrePayAmount() {
			return restPrePayAmount;
		}

		public String getSerialVersionUID() {
			return serialVersionUID;
		}

		/**
		 * Formatting happens on read only. The setter stores the raw string, so the field and the
		 * returned value can differ.
		 */
		public String getThresholdAmount() {
			return StringUtils.formatTwoDecimals(thresholdAmount);
		}

		public void setCanCharge(String canCharge) {
			this.canCharge = canCharge;
		}

		public void setOmChargeId(String omChargeId) {
			this.omChargeId = omChargeId;
		}

		public void setRestPrePayAmount(String restPrePayAmount) {
			this.restPrePayAmount = restPrePayAmount;
		}

		public void setSerialVersionUID(String serialVersionUID) {
			this.serialVersionUID = serialVersionUID;
		}

		public void setThresholdAmount(String thresholdAmount) {
			this.thresholdAmount = thresholdAmount;
		}

		private String omChargeId;
		private String restPrePayAmount;
		private String serialVersionUID;
		private String thresholdAmount;
	}
}
