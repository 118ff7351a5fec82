/*
 * Holds a response with status strings, a request id, a timestamp and two separate DetailBean
 * slots, detail and userInvoiceHistoryDetail, each set and read independently with no defaults.
 * The class is Serializable, so serializing an instance also writes both DetailBean values, which
 * must be serializable too.
 */
package com.valridex.client.model;

import com.valridex.client.model.son.DetailBean;

import java.io.Serializable;

public class RecordDetail implements Serializable {
	private DetailBean detail;
	private String errorMSG;

	private String isSuccess;

	private String requestId;
	private String timestamp;

	private DetailBean userInvoiceHistoryDetail;

	public DetailBean getDetail() {
		return detail;
	}

	public String getErrorMSG() {
		return errorMSG;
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

	/**
	 * Independent of getDetail: setting one slot leaves the other unchanged, and either may be
	 * null.
	 */
	public DetailBean getUserInvoiceHistoryDetail() {
		return userInvoiceHistoryDetail;
	}

	public void setDetail(DetailBean detail) {
		this.detail = detail;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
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

	public void setUserInvoiceHistoryDetail(DetailBean userInvoiceHistoryDetail) {
		this.userInvoiceHistoryDetail = userInvoiceHistoryDetail;
	}

}
