/*
 * Plain holder for a member-and-vehicle record. It has string fields with matching getters and
 * setters that never check, convert or default a value, so any unset field reads as null.
 */
package com.valridex.client.model;

public class CmUserAndCar{
	
	/**
	 * Codes here are two-digit strings such as "01", so comparing them as strings keeps the
	 * leading zero that a numeric parse would drop.
	 */
	private String bindType;	//绑定类型 01：凯信通   02：锦绣天地    03：会员APP    04：设备

	private String carBrand;	//车辆品牌 

	private String carColor;	//车身颜色 01：黑色    02：白色

	private String carNum;		//车牌号码

	private String carNumColor;	//车牌号码颜色 01：蓝色 02：黄色

	private String carType;	    //车辆类型 01：轿车 02：SUV 03：跑车 04：面包车 05：货车

	private String ccCarId;		//车辆ID

	/**
	 * Kept apart from motorNum, and nothing in this class compares the two values.
	 */
	private String checkMotorNum; //发动机号码后8位输入值

	private String cmUserId;	//会员ID

	private String cmUserandcarId;	//会员车辆ID

	private String motorNum;

	/**
	 * The date and the time of the link are stored as two separate strings, and no format is
	 * enforced on either.
	 */
	private String relevanceDate;	//关联日期

	private String relevanceTime;	//关联时间

	/**
	 * This is an ordinary String instance field with accessors, not a static final long, so Java
	 * serialization never reads it. It is simply a value carried with the record.
	 */
	private String serialVersionUID;	

	private String verifyDate; 		//认证日期 

	private String verifyTime; 		//认证时间 

	private String viNum; 		//车架号码 

	/**
	 * Every getter returns the raw field, so a field that was never set gives null.
	 */
	public String getBindType() {
		return bindType;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public String getCarColor() {
		return carColor;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getCarNumColor() {
		return carNumColor;
	}

	public String getCarType() {
		return carType;
	}

	public String getCcCarId() {
		return ccCarId;
	}

	public String getCheckMotorNum() {
		return checkMotorNum;
	}

	public String getCmUserId() {
		return cmUserId;
	}

	public String getCmUserandcarId() {
		return cmUserandcarId;
	}

	public String getMotorNum() {
		return motorNum;
	}

	public String getRelevanceDate() {
		return relevanceDate;
	}

	public String getRelevanceTime() {
		return relevanceTime;
	}

	public String getSerialVersionUID() {
		return serialVersionUID;
	}

	
	public String getVerifyDate() {
		return verifyDate;
	}

	public String getVerifyTime() {
		return verifyTime;
	}

	public String getViNum() {
		return viNum;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public void setCarNumColor(String carNumColor) {
		this.carNumColor = carNumColor;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setCcCarId(String ccCarId) {
		this.ccCarId = ccCarId;
	}

	public void setCheckMotorNum(String checkMotorNum) {
		this.checkMotorNum = checkMotorNum;
	}

	public void setCmUserId(String cmUserId) {
		this.cmUserId = cmUserId;
	}

	public void setCmUserandcarId(String cmUserandcarId) {
		this.cmUserandcarId = cmUserandcarId;
	}

	public void setMotorNum(String motorNum) {
		this.motorNum = motorNum;
	}

	public void setRelevanceDate(String relevanceDate) {
		this.relevanceDate = relevanceDate;
	}

	public void setRelevanceTime(String relevanceTime) {
		this.relevanceTime = relevanceTime;
	}

	public void setSerialVersionUID(String serialVersionUID) {
		this.serialVersionUID = serialVersionUID;
	}

	public void setVerifyDate(String verifyDate) {
		this.verifyDate = verifyDate;
	}

	public void setVerifyTime(String verifyTime) {
		this.verifyTime = verifyTime;
	}

	public void setViNum(String viNum) {
		this.viNum = viNum;
	}
}
