/*
 * Maps a response about reminder switches and signing. It holds lists of sign states, signed
 * entries and Switchs settings, an auto-pay status, a sign page link, a parameter string and a
 * token. The list getters return whatever was set, so a list that is never set reads as null
 * rather than empty.
 */
package com.valridex.client.model;

import java.util.List;

public class SmsRemindSwitch {

	private List<String> allSignState;
	private List<AllSigned> allSigned;
	private String autoPayStatus;
	private String errorMSG;

	// 标志门禁参数
	private String param;

	// 项目签约状态 false 未签约 true 已签约
	private String signState;

	// 项目签约状态H5访问链接可以跳转到H5
	private String signUrl;
	/**
	 * Holds Switchs entries, a separate type from the single-field Switch class.
	 */
	private List<Switchs> switchs;
	private String timestamp;
	private String token;

	/**
	 * Starts at 2, so a response without this field keeps 2 instead of Java's default 0.
	 */
	private int isSuccess = 2;// 是否申请成功

	public List<String> getAllSignState() {
		return allSignState;
	}

	public List<AllSigned> getAllSigned() {
		return allSigned;
	}

	public String getAutoPayStatus() {
		return autoPayStatus;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public String getParam() {
		return param;
	}

	/**
	 * Kept as text, not boolean, so callers must compare strings; null until it is set.
	 */
	public String getSignState() {
		return signState;
	}

	public String getSignUrl() {
		return signUrl;
	}

	public List<Switchs> getSwitchs() {
		return switchs;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setAllSignState(List<String> allSignState) {
		this.allSignState = allSignState;
	}

	public void setAllSigned(List<AllSigned> allSigned) {
		this.allSigned = allSigned;
	}

	public void setAutoPayStatus(String autoPayStatus) {
		this.autoPayStatus = autoPayStatus;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}

	public void setSignUrl(String signUrl) {
		this.signUrl = signUrl;
	}

	public void setSwitchs(List<Switchs> switchs) {
		this.switchs = switchs;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
