/*
 * Represents a response result: an int success code, an error message, a limit string and optional
 * app version details in VersionInfo. isSuccess starts at 2, so a response that never sets it can
 * be told apart from one that sets it to 0. The deprecated isSucceed field sits alongside and is
 * still what toString prints.
 */
package com.valridex.client.model;

public class ResultData {

	/**
	 * Defaults to 0 and is separate from isSuccess; setting one never updates the other.
	 */
	@Deprecated
	private int isSucceed;
	private String errorMSG;
	private int isSuccess = 2;

	private VersionInfo versionInfo;
	private String limitNum;

	public String getErrorMSG() {
		return errorMSG;
	}

	public int getIsSucceed() {
		return isSucceed;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public String getLimitNum() {
		return limitNum;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSucceed(int isSucceed) {
		this.isSucceed = isSucceed;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	/**
	 * Prints only isSucceed and errorMSG, so isSuccess, limitNum and versionInfo never appear in
	 * this text.
	 */
	@Override
	public String toString() {
		return "ResultData [isSucceed=" + isSucceed + ", errorMSG=" + errorMSG + "]";
	}

	/**
	 * An inner (non-static) class, so each VersionInfo holds a reference to an enclosing
	 * ResultData, and new VersionInfo() cannot be written outside one. Its version, window and
	 * state fields are strings returned exactly as set.
	 */
	public class VersionInfo {

		private String address;
		private String appVersionId;
		private String endDate;
		private String endTime;
		private String isUpdate;
		private String name;
		private String newforceversion;
		private String startDate;
		private String startTime;
		private String state;
		private String version;
		private String versiontype;

		public String getAddress() {
			return address;
		}

		public String getAppVersionId() {
			return appVersionId;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getIsUpdate() {
			return isUpdate;
		}

		public String getName() {
			return name;
		}

		public String getNewforceversion() {
			return newforceversion;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getState() {
			return state;
		}

		public String getVersion() {
			return version;
		}

		public String getVersiontype() {
			return versiontype;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setAppVersionId(String appVersionId) {
			this.appVersionId = appVersionId;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public void setIsUpdate(String isUpdate) {
			this.isUpdate = isUpdate;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNewforceversion(String newforceversion) {
			this.newforceversion = newforceversion;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setVersiontype(String versiontype) {
			this.versiontype = versiontype;
		}
	}
}
