/*
 * Plain holder for one coupon record. Every field is a string, and the getters and setters pass
 * values through unchanged, with no parsing, validation or defaults. Amounts, dates, times and
 * state codes therefore reach callers exactly as they were set, and any unset field reads as null.
 */
package com.valridex.client.model;

/** 优惠券信息
 */
public class CouponInfo{
	
	private String serialVersionUID; 

	/**
	 * There are two separate identifiers, this one and amPublishLuckymoneyId, and nothing here
	 * links or checks them against each other.
	 */
	private String amLuckymoneyId;

	private String amPublishLuckymoneyId;

	/**
	 * The amount is stored as text, so any arithmetic on it requires the caller to parse it first.
	 * A null or non-numeric value would fail at that point, not here.
	 */
	private String luckymoneyAmount;

	private String gmCompanyId;

	private String luckymoneyName;

	private String luckymoneyType;

	private String opChannel;

	private String openDate;

	private String openTime;

	private String ownerUserId;

	private String parkName;

	private String pmParkId;

	/**
	 * This is also text. Comparing it with a payment amount requires parsing both values, because
	 * string order differs from numeric order: "9" sorts after "10".
	 */
	private String minPayAmount;

	/**
	 * This field is paired with payChannelLimitMemo, but the two are set independently and may
	 * disagree.
	 */
	private String payChannelLimit;

	private String payChannelLimitMemo;

	private String platformLimit;

	private String gmRegionId;

	private String useDate;

	/**
	 * publicState, state and readState are three distinct status strings, and no setter changes
	 * any of the others.
	 */
	private String publicState;

	private String state;

	private String readState;

	/**
	 * Because this field is named getDate, its accessors come out as getGetDate and setGetDate,
	 * and the same happens for getTime.
	 */
	private String getDate;

	private String getTime;

	private String useTime;

	private String publishUserCode;

	/**
	 * As with the other date and time pairs, the end of validity is split across two strings with
	 * no format enforced.
	 */
	private String endDate;

	private String endTime;

	private String publishUserId;

	private String publishType;

	/**
	 * Each getter returns its field directly, so it gives null when the field was never set.
	 */
	public String getAmLuckymoneyId() {
		return amLuckymoneyId;
	}

	public String getAmPublishLuckymoneyId() {
		return amPublishLuckymoneyId;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getGetDate() {
		return getDate;
	}

	public String getGetTime() {
		return getTime;
	}

	public String getGmCompanyId() {
		return gmCompanyId;
	}

	public String getGmRegionId() {
		return gmRegionId;
	}

	public String getLuckymoneyAmount() {
		return luckymoneyAmount;
	}

	public String getLuckymoneyName() {
		return luckymoneyName;
	}

	public String getLuckymoneyType() {
		return luckymoneyType;
	}

	public String getMinPayAmount() {
		return minPayAmount;
	}

	public String getOpChannel() {
		return opChannel;
	}

	public String getOpenDate() {
		return openDate;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public String getParkName() {
		return parkName;
	}

	public String getPayChannelLimit() {
		return payChannelLimit;
	}

	public String getPayChannelLimitMemo() {
		return payChannelLimitMemo;
	}

	public String getPlatformLimit() {
		return platformLimit;
	}

	public String getPmParkId() {
		return pmParkId;
	}

	public String getPublicState() {
		return publicState;
	}

	public String getPublishType() {
		return publishType;
	}

	public String getPublishUserCode() {
		return publishUserCode;
	}

	public String getPublishUserId() {
		return publishUserId;
	}

	public String getReadState() {
		return readState;
	}

	public String getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getState() {
		return state;
	}

	public String getUseDate() {
		return useDate;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setAmLuckymoneyId(String amLuckymoneyId) {
		this.amLuckymoneyId = amLuckymoneyId;
	}

	public void setAmPublishLuckymoneyId(String amPublishLuckymoneyId) {
		this.amPublishLuckymoneyId = amPublishLuckymoneyId;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setGetDate(String getDate) {
		this.getDate = getDate;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public void setGmCompanyId(String gmCompanyId) {
		this.gmCompanyId = gmCompanyId;
	}

	public void setGmRegionId(String gmRegionId) {
		this.gmRegionId = gmRegionId;
	}

	public void setLuckymoneyAmount(String luckymoneyAmount) {
		this.luckymoneyAmount = luckymoneyAmount;
	}

	public void setLuckymoneyName(String luckymoneyName) {
		this.luckymoneyName = luckymoneyName;
	}

	public void setLuckymoneyType(String luckymoneyType) {
		this.luckymoneyType = luckymoneyType;
	}

	public void setMinPayAmount(String minPayAmount) {
		this.minPayAmount = minPayAmount;
	}

	public void setOpChannel(String opChannel) {
		this.opChannel = opChannel;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public void setPayChannelLimit(String payChannelLimit) {
		this.payChannelLimit = payChannelLimit;
	}

	public void setPayChannelLimitMemo(String payChannelLimitMemo) {
		this.payChannelLimitMemo = payChannelLimitMemo;
	}

	public void setPlatformLimit(String platformLimit) {
		this.platformLimit = platformLimit;
	}

	public void setPmParkId(String pmParkId) {
		this.pmParkId = pmParkId;
	}

	public void setPublicState(String publicState) {
		this.publicState = publicState;
	}

	public void setPublishType(String publishType) {
		this.publishType = publishType;
	}

	public void setPublishUserCode(String publishUserCode) {
		this.publishUserCode = publishUserCode;
	}

	public void setPublishUserId(String publishUserId) {
		this.publishUserId = publishUserId;
	}

	public void setReadState(String readState) {
		this.readState = readState;
	}

	public void setSerialVersionUID(String serialVersionUID) {
		this.serialVersionUID = serialVersionUID;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setUseDate(String useDate) {
		this.useDate = useDate;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}
}
