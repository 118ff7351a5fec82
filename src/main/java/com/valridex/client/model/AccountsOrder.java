/*
 * Plain holder for an account and parking order record in which every property is a String with
 * one getter and one setter. Setters store exactly what they receive, and the reshaping happens on
 * read. Two getters, balance and unPayAmount, pass the value through formatting helpers. Four
 * others, isDiscounted, orderPayDiscountTip, outType and parkType, return "" instead of null. So a
 * getter's result is not always the value last given to its setter, which matters when copying
 * fields from one object to another.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;

import app.TextUtils2;

public class AccountsOrder implements Serializable {

	private String isSuccess;
	private String errorMSG;
	private String requestId;
	private String timestamp;
	private String pmParkId;
	private String carOutFreeTimeForBeforeFee;
	private String accountId;
	private String balance;
	private String luckyMoneyName;
	private String luckyMoneyId;
	private String luckyMoneyUrl;
	private String luckyMoneyAmount;
	private String isPay;
	private String parkTime;
	private String parkInfoId;
	private String parkType;
	private String outType;

	//0-普通支付车辆;1-折扣支付车辆;为空和""-普通车辆
	private String isDiscounted;
	private String unPayAmount;
	private String discountedAmount;
	private String orderPayDiscountTip;
	private String paidAmount;

	public String getAccountId() {
		return accountId;
	}

	/**
	 * Formats through StringUtils.formatTwoDecimals on every call, so the field keeps the raw text
	 * from setBalance and each read formats it afresh.
	 */
	public String getBalance() {
		return StringUtils.formatTwoDecimals(balance);
	}

	public String getCarOutFreeTimeForBeforeFee() {
		return carOutFreeTimeForBeforeFee;
	}

	public String getDiscountedAmount() {
		return discountedAmount;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	/**
	 * Null becomes "" and surrounding spaces are stripped, so a stored " 1 " reads as "1", and
	 * callers can compare with equals against the codes in the field comment without a null check.
	 */
	public String getIsDiscounted() {
		return isDiscounted == null ? "" : isDiscounted.trim();
	}

	public String getIsPay() {
		return isPay;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getLuckyMoneyAmount() {
		return luckyMoneyAmount;
	}

	public String getLuckyMoneyId() {
		return luckyMoneyId;
	}

	public String getLuckyMoneyName() {
		return luckyMoneyName;
	}

	public String getLuckyMoneyUrl() {
		return luckyMoneyUrl;
	}

	/**
	 * Same null-to-"" and trim rule as getIsDiscounted, so a null tip and an all-space tip both
	 * read as "".
	 */
	public String getOrderPayDiscountTip() {
		return orderPayDiscountTip == null ? "" : orderPayDiscountTip.trim();
	}

	/**
	 * Null reads as "", but unlike getIsDiscounted the value is not trimmed, so " 1" stays " 1".
	 */
	public String getOutType() {
		return outType == null ? "" : outType;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public String getParkInfoId() {
		return parkInfoId;
	}

	public String getParkTime() {
		return parkTime;
	}

	/**
	 * Same rule as getOutType: null gives "", and any other value passes through untrimmed.
	 */
	public String getParkType() {
		return parkType == null ? "" : parkType;
	}

	public String getPmParkId() {
		return pmParkId;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Uses TextUtils2.formatDecimal with scale 2, not the StringUtils helper that getBalance
	 * calls, so changing one formatting path leaves the other amount untouched.
	 */
	public String getUnPayAmount() {
		return TextUtils2.formatDecimal(unPayAmount,2);
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Stores unformatted text; the two-decimal formatting happens only in getBalance.
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setCarOutFreeTimeForBeforeFee(String carOutFreeTimeForBeforeFee) {
		this.carOutFreeTimeForBeforeFee = carOutFreeTimeForBeforeFee;
	}

	public void setDiscountedAmount(String discountedAmount) {
		this.discountedAmount = discountedAmount;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsDiscounted(String isDiscounted) {
		this.isDiscounted = isDiscounted;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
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

	public void setLuckyMoneyUrl(String luckyMoneyUrl) {
		this.luckyMoneyUrl = luckyMoneyUrl;
	}

	public void setOrderPayDiscountTip(String orderPayDiscountTip) {
		this.orderPayDiscountTip = orderPayDiscountTip;
	}

	public void setOutType(String outType) {
		this.outType = outType;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public void setParkInfoId(String parkInfoId) {
		this.parkInfoId = parkInfoId;
	}

	public void setParkTime(String parkTime) {
		this.parkTime = parkTime;
	}

	public void setParkType(String parkType) {
		this.parkType = parkType;
	}

	public void setPmParkId(String pmParkId) {
		this.pmParkId = pmParkId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Stores the raw amount; getUnPayAmount formats it on each read.
	 */
	public void setUnPayAmount(String unPayAmount) {
		this.unPayAmount = unPayAmount;
	}
}
