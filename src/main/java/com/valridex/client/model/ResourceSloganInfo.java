/*
 * Holds a response whose payload is one string, value, next to the success flag, error message,
 * request id and timestamp. Every accessor passes values through, so fields that are never set
 * read as null.
 */
package com.valridex.client.model;

public class ResourceSloganInfo {

	private String errorMSG;
	private String isSuccess;
	private String requestId;
	private String timestamp;
	private String value;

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

	public String getValue() {
		return value;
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

	public void setValue(String value) {
		this.value = value;
	}
}
