/*
 * Describes one advert entry with sixteen String properties and one Object property, batchNo, each
 * with a matching getter and setter. There are no checks or defaults, so every getter can return
 * null. AdvertsdData holds a list of these entries.
 */
package com.valridex.client.model;

public class AdvertsInfo {

	private String advertType;
	/**
	 * startDate and endDate are kept as text, and this class never parses them, so any date
	 * comparison has to parse them first.
	 */
	private String startDate;
	private String platform;
	private String pmParkId;
	private String id;
	private String advertUrl;
	/**
	 * enableStatus is free text; the class does not limit it to any fixed set of values.
	 */
	private String enableStatus;
	private String spreadChannel;
	/**
	 * batchNo is typed Object, so callers must check its runtime type before casting, and the
	 * setter accepts any value, including null.
	 */
	private Object batchNo;
	private String resolution;
	private String createDate;
	private String advertImgUrl;
	private String createUserId;
	private String pmParkName;
	private String serialVersionUID;
	/**
	 * sort is a String, so ordering by it with String comparison gives text order, in which "10"
	 * comes before "9"; parse it first to sort by number.
	 */
	private String sort;
	private String endDate;

	public String getAdvertImgUrl() {
		return advertImgUrl;
	}

	public String getAdvertType() {
		return advertType;
	}

	public String getAdvertUrl() {
		return advertUrl;
	}

	public Object getBatchNo() {
		return batchNo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public String getEnableStatus() {
		return enableStatus;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getId() {
		return id;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPmParkId() {
		return pmParkId;
	}

	public String getPmParkName() {
		return pmParkName;
	}

	public String getResolution() {
		return resolution;
	}

	public String getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getSort() {
		return sort;
	}

	public String getSpreadChannel() {
		return spreadChannel;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setAdvertImgUrl(String advertImgUrl) {
		this.advertImgUrl = advertImgUrl;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}

	public void setAdvertUrl(String advertUrl) {
		this.advertUrl = advertUrl;
	}

	public void setBatchNo(Object batchNo) {
		this.batchNo = batchNo;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setEnableStatus(String enableStatus) {
		this.enableStatus = enableStatus;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setPmParkId(String pmParkId) {
		this.pmParkId = pmParkId;
	}

	public void setPmParkName(String pmParkName) {
		this.pmParkName = pmParkName;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setSerialVersionUID(String serialVersionUID) {
		this.serialVersionUID = serialVersionUID;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setSpreadChannel(String spreadChannel) {
		this.spreadChannel = spreadChannel;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
}
