/*
 * Carries a list of OmChargeBasicVo entries together with success flag, error message, request id
 * and timestamp strings.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

public class AllChargeOrderBy {
	private String isSuccess;
	private String errorMSG;
	private String requestId;
	private String timestamp;
	private List<OmChargeBasicVo> omChargeVos;

	public String getErrorMSG() {
		return errorMSG;
	}

	/**
	 * A flag that was never set reads as "2", not null or "", so it compares like an explicit "2"
	 * and calling equals on it never throws.
	 */
	public String getIsSuccess() {
		return isSuccess == null ? "2" : isSuccess;
	}

	/**
	 * Same lazy empty-list rule as AdvertsdData.getAdverts: the new list is stored, and after
	 * setOmChargeVos(null) the next call creates a fresh one.
	 */
	public List<OmChargeBasicVo> getOmChargeVos() {
		if (omChargeVos == null){
			omChargeVos = new ArrayList<>();
		}

		return omChargeVos;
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

	public void setOmChargeVos(List<OmChargeBasicVo> omChargeVos) {
		this.omChargeVos = omChargeVos;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
