/*
 * Minimal response body with only a success flag, timestamp and error message, all strings stored
 * and returned unchanged; it is Serializable without a declared serialVersionUID.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class ResultsJson implements Serializable {
	private String isSuccess;
	private String timestamp;
	private String errorMSG;

	public String getErrorMSG() {
		return errorMSG;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(String string) {
		this.isSuccess = string;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
