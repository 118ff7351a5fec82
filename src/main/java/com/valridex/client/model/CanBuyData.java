/*
 * Holds a canBuy flag together with error message, success flag, request id and timestamp strings
 * behind plain getters and setters.
 */
package com.valridex.client.model;

public class CanBuyData {

	private String canBuy;
	private String errorMSG;
	private String isSuccess;
	private String requestId;
	private String timestamp;

	/**
	 * Only canBuy has a default: null reads as "", so equals can be called on it directly, while
	 * getIsSuccess can still return null.
	 */
	public String getCanBuy() {
		return canBuy == null ? "" : canBuy;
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

	public void setCanBuy(String canBuy) {
		this.canBuy = canBuy;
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
}
