/*
 * Wraps one BuyerInfo with an error message and a String success flag.
 */
package com.valridex.client.model;

public class BuyerInfoData {

	private String errorMSG;
	private BuyerInfo info;
	private String isSuccess;

	public String getErrorMSG() {
		return errorMSG;
	}

	/**
	 * Creates and stores an empty BuyerInfo when none is set, so callers never get null, and edits
	 * to the returned object stay in this wrapper.
	 */
	public BuyerInfo getInfo() {
		if (info == null){
			info = new BuyerInfo();
		}

		return info;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setInfo(BuyerInfo info) {
		this.info = info;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
}
