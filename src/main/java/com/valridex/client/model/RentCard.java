/*
 * Holds a response with status strings, a request id, a timestamp and an isHave value, and only
 * the isHave getter alters what it returns.
 */
package com.valridex.client.model;

public class RentCard {
	private String errorMSG;
	private String isHave;
	private String isSuccess;
	private String requestId;
	private String timestamp;

	public String getErrorMSG() {

		return errorMSG;
	}

	/**
	 * Returns "" for a null isHave, so string comparisons on the result need no null check.
	 */
	public String getIsHave() {
		if (null == isHave) {
			return "";
		}
		return isHave;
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

	public void setIsHave(String isHave) {
		this.isHave = isHave;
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
