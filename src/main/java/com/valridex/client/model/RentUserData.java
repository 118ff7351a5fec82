/*
 * Wraps a response that carries two LRUCardUser objects, userDetailVO and userModifyVO, alongside
 * the success flag, error message, request id and timestamp. Accessors store and return references
 * as given, with no null handling.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class RentUserData implements Serializable {

	/**
	 * The two holders are independent fields; setting one never touches the other, and either
	 * stays null if it is never set.
	 */
	private LRUCardUser userDetailVO;
	private LRUCardUser userModifyVO;
	private String errorMSG;
	private String isSuccess;
	private String requestId;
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

	public String getTimestamp() {
		return timestamp;
	}

	public LRUCardUser getUserDetailVO() {
		return userDetailVO;
	}

	public LRUCardUser getUserModifyVO() {
		return userModifyVO;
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

	public void setUserDetailVO(LRUCardUser userDetailVO) {
		this.userDetailVO = userDetailVO;
	}

	public void setUserModifyVO(LRUCardUser userModifyVO) {
		this.userModifyVO = userModifyVO;
	}
}
