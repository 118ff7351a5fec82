/*
 * Describes one control setting for a user: its key, display name, enabled status, and the data
 * and time of its last change. Every field is a string stored and returned as given, with no null
 * defaults, unlike Switch, which maps null to an empty string.
 */
package com.valridex.client.model;

public class Switchs {
	private String cmUserId;
	private String controlKey;
	private String controlName;
	private String enableStatus;
	private String modifyData;
	private String modifyTime;

	public String getCmUserId() {
		return cmUserId;
	}

	public String getControlKey() {
		return controlKey;
	}

	public String getControlName() {
		return controlName;
	}

	public String getEnableStatus() {
		return enableStatus;
	}

	public String getModifyData() {
		return modifyData;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setCmUserId(String cmUserId) {
		this.cmUserId = cmUserId;
	}

	public void setControlKey(String controlKey) {
		this.controlKey = controlKey;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public void setEnableStatus(String enableStatus) {
		this.enableStatus = enableStatus;
	}

	public void setModifyData(String modifyData) {
		this.modifyData = modifyData;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
}
