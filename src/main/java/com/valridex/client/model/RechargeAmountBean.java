/*
 * Holds a response with success and error strings, a request id, a timestamp and a list of
 * RechargeAmount entries. Each is exposed by a plain getter and setter with no defaults.
 */
package com.valridex.client.model;

import java.util.List;

public class RechargeAmountBean {

	private String errorMSG;
	private String isSuccess;
	/**
	 * 充值金额数组
	 */
	private List<RechargeAmount> rechargeAmounts;
	private String requestId;
	private String timestamp;

	public String getErrorMSG() {
		return errorMSG;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	/**
	 * Returns null when no list was set, so callers must check before iterating.
	 */
	public List<RechargeAmount> getRechargeAmounts() {
		return rechargeAmounts;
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

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setRechargeAmounts(List<RechargeAmount> rechargeAmounts) {
		this.rechargeAmounts = rechargeAmounts;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
