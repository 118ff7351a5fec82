/*
 * Holds a sign state together with error message, success flag, request id and timestamp strings,
 * all returned raw by their getters. No getter here defaults null, so unlike CanBuyData.getCanBuy,
 * getSignState returns null when unset.
 */
package com.valridex.client.model;

public class AutoPayState {
	private String errorMSG;
	private String isSuccess;
	private String requestId;
	private String signState;
	private String timestamp;


	public String getErrorMSG() {
		return errorMSG;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getSignState() {
		return signState;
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

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
