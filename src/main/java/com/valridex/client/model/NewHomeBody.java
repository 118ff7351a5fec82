/*
 * Aggregated home page response. Besides the success flag, error text, request id and timestamp,
 * each field holds the result of one named call, such as the car list, current orders, debt and
 * arrears orders, the home page order and an agreement check. Every getter returns its field as
 * stored, so a section that was never filled reads as null and callers must check each one.
 */
package com.valridex.client.model;

public class NewHomeBody {
	private HomeCarList carOperation_getCarList;
	private String errorMSG;
	private String isSuccess;
	/**
	 * Shares the HomeDebtOrderList type with order_getDebtOrderList, so both sections have the
	 * same shape but are set and read independently.
	 */
	private HomeDebtOrderList order_getArrearsOrder;// 当前欠费订单

	private HomeCurrentOrderList order_getCurrentOrderList;
	private HomeDebtOrderList order_getDebtOrderList;
	private HomePageOrder order_getHomePageOrder;
	private String requestId;
	private String timestamp;
	private HomeAgreeTJDP user_isAgreeTJDP;

	public HomeCarList getCarOperation_getCarList() {
		return carOperation_getCarList;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	/**
	 * The success flag is a string here, while LoginInfo keeps its flag as an int, so the two
	 * cannot be compared directly.
	 */
	public String getIsSuccess() {
		return isSuccess;
	}

	public HomeDebtOrderList getOrder_getArrearsOrder() {
		return order_getArrearsOrder;
	}

	public HomeCurrentOrderList getOrder_getCurrentOrderList() {
		return order_getCurrentOrderList;
	}

	public HomeDebtOrderList getOrder_getDebtOrderList() {
		return order_getDebtOrderList;
	}

	public HomePageOrder getOrder_getHomePageOrder() {
		return order_getHomePageOrder;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public HomeAgreeTJDP getUser_isAgreeTJDP() {
		return user_isAgreeTJDP;
	}

	public void setCarOperation_getCarList(HomeCarList carOperation_getCarList) {
		this.carOperation_getCarList = carOperation_getCarList;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setOrder_getArrearsOrder(HomeDebtOrderList order_getArrearsOrder) {
		this.order_getArrearsOrder = order_getArrearsOrder;
	}

	public void setOrder_getCurrentOrderList(HomeCurrentOrderList order_getCurrentOrderList) {
		this.order_getCurrentOrderList = order_getCurrentOrderList;
	}

	public void setOrder_getDebtOrderList(HomeDebtOrderList order_getDebtOrderList) {
		this.order_getDebtOrderList = order_getDebtOrderList;
	}

	public void setOrder_getHomePageOrder(HomePageOrder order_getHomePageOrder) {
		this.order_getHomePageOrder = order_getHomePageOrder;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUser_isAgreeTJDP(HomeAgreeTJDP user_isAgreeTJDP) {
		this.user_isAgreeTJDP = user_isAgreeTJDP;
	}

}
