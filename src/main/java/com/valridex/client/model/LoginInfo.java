/*
 * Result of a login call: success code, error text, user info, car list and topics, plus several
 * free-text messages. The car list, topics and user info getters create and store an empty value
 * when none was set. These getters therefore never return null, and edits made through what they
 * return stay on this object.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

public class LoginInfo {
	private String activityMsg;// 活动信息
	private String carLimit;// 车牌 附加费率信息
	private List<CarList> carList;
	private String carNumCreditLine;// 车牌 附加信用额度信息 无车牌提示信息 描述没有车牌了
	private String creditLine;// 信用额度附加信息
	private String errorMSG;
	private String motorNumCreditLine;// 添加车牌activity附件描述信息
	private List<Topics> topics;
	/**
	 * Starts at 2 rather than the int default of 0, so an object whose code was never set reads as
	 * 2.
	 */
	private int isSuccess = 2;
	private UserInfo userInfo;// 用户信息

	public String getActivityMsg() {
		return activityMsg;
	}

	public String getCarLimit() {
		return carLimit;
	}

	public List<CarList> getCarList() {
		if (carList == null)
			carList = new ArrayList<CarList>();
		return carList;
	}

	public String getCarNumCreditLine() {
		return carNumCreditLine;
	}

	public String getCreditLine() {
		return creditLine;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public String getMotorNumCreditLine() {
		return motorNumCreditLine;
	}

	public List<Topics> getTopics() {
		if (topics == null)
			topics = new ArrayList<Topics>();
		return topics;
	}

	/**
	 * Builds a new UserInfo with its no-argument constructor and stores it, so repeated calls
	 * return the same instance.
	 */
	public UserInfo getUserInfo() {
		if (userInfo == null)
			userInfo = new UserInfo();
		return userInfo;
	}

	public void setActivityMsg(String activityMsg) {
		this.activityMsg = activityMsg;
	}

	public void setCarLimit(String carLimit) {
		this.carLimit = carLimit;
	}

	public void setCarList(List<CarList> carList) {
		this.carList = carList;
	}

	public void setCarNumCreditLine(String carNumCreditLine) {
		this.carNumCreditLine = carNumCreditLine;
	}

	public void setCreditLine(String creditLine) {
		this.creditLine = creditLine;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setMotorNumCreditLine(String motorNumCreditLine) {
		this.motorNumCreditLine = motorNumCreditLine;
	}

	public void setTopics(List<Topics> topics) {
		this.topics = topics;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		// Reads the userInfo field directly rather than through getUserInfo. An unset user
		// therefore appears as null in the text, and no empty UserInfo is created.
		return "ResultData [isSuccess=" + isSuccess + ", errorMSG=" + errorMSG + "userInfo" + userInfo + "]";
	}
}
