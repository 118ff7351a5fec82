/*
 * Carries lucky money, coupon and payment figures for a park, with balances, amounts, ids and
 * flags all held as strings. Five amount getters (balance, coupon, lucky money, paid and unpaid)
 * pass their value through StringUtils.formatTwoDecimals on each read. The lucky money id and
 * name, the park info id and the park type turn null into an empty string. The remaining ids and
 * flags come back exactly as stored, so callers must handle null for them.
 */
package com.valridex.client.model;

import util.StringUtils;

public class LuckyMoneyInfo {
	private String accountId;
	private String balance;// 可用余额
	private String canPay;// 是否可支付
	private String couponAmount;// 停车券金额
	private String isAccurate;// 红包使用方式
	private String isCash;// 是否提现
	private String luckyMoneyAmount;// 可用券金额
	private String luckyMoneyId;// 车券id
	private String luckyMoneyName;// 红包名称
	private String paidAmount;// 已缴费金额
	private String parkId;// 车场id
	private String parkInfoId;// 车场编号
	private String parkType;// 车场类型
	private String payChannelLimit;// 支付渠道限制
	private String unPayAmount;// 未缴费金额(待缴费)

	public String getAccountId() {
		return accountId;
	}

	/**
	 * Formatting runs on every call, and the field keeps the original text given to setBalance.
	 */
	public String getBalance() {
		return StringUtils.formatTwoDecimals(balance);
	}

	public String getCanPay() {
		return canPay;
	}

	public String getCouponAmount() {
		return StringUtils.formatTwoDecimals(couponAmount);
	}

	public String getIsAccurate() {
		return isAccurate;
	}

	public String getIsCash() {
		return isCash;
	}

	/**
	 * 可用券金额
	 */
	public String getLuckyMoneyAmount() {
		return StringUtils.formatTwoDecimals(luckyMoneyAmount);
	}

	/**
	 * Returning an empty string instead of null lets callers compare or display the id without a
	 * null check.
	 */
	public String getLuckyMoneyId() {
		return luckyMoneyId == null ? "" : luckyMoneyId;
	}

	public String getLuckyMoneyName() {
		return luckyMoneyName == null ? "" : luckyMoneyName;
	}

	public String getPaidAmount() {
		return StringUtils.formatTwoDecimals(paidAmount);
	}

	/**
	 * Unlike getParkInfoId, this getter passes null through unchanged.
	 */
	public String getParkId() {
		return parkId;
	}

	public String getParkInfoId() {
		return parkInfoId == null ? "" : parkInfoId;
	}

	public String getParkType() {
		return parkType == null ? "" : parkType;
	}

	/**
	 * Returned as stored; the class does not interpret the limit.
	 */
	public String getPayChannelLimit() {
		return payChannelLimit;
	}

	/**
	 * Uses the same formatting as the other amount getters, applied to the amount still to be
	 * paid.
	 */
	public String getUnPayAmount() {
		return StringUtils.formatTwoDecimals(unPayAmount);
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setCanPay(String canPay) {
		this.canPay = canPay;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public void setIsAccurate(String isAccurate) {
		this.isAccurate = isAccurate;
	}

	public void setIsCash(String isCash) {
		this.isCash = isCash;
	}

	public void setLuckyMoneyAmount(String luckyMoneyAmount) {
		this.luckyMoneyAmount = luckyMoneyAmount;
	}

	public void setLuckyMoneyId(String luckyMoneyId) {
		this.luckyMoneyId = luckyMoneyId;
	}

	public void setLuckyMoneyName(String luckyMoneyName) {
		this.luckyMoneyName = luckyMoneyName;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public void setParkInfoId(String parkInfoId) {
		this.parkInfoId = parkInfoId;
	}

	public void setParkType(String parkType) {
		this.parkType = parkType;
	}

	public void setPayChannelLimit(String payChannelLimit) {
		this.payChannelLimit = payChannelLimit;
	}

	public void setUnPayAmount(String unPayAmount) {
		this.unPayAmount = unPayAmount;
	}

}
