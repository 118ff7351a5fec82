/*
 * Holds one bound user-and-vehicle record as eighteen string fields with plain getters and
 * setters, and is the object that CarDetailDate carries in specCmUserAndCar. No method validates,
 * converts or defaults a value, so every getter here can return null, unlike the null-to-empty
 * getters in CarList.
 */
package com.valridex.client.model;

public class CarDetaiInfo {
    /**
     * Coded values such as this one, carNumColor, carType and isOnline are kept as strings, so a
     * code is compared as text (for example "1", not 1), and a value outside the listed codes is
     * stored unchanged.
     */
    private String bindType ;  //（1为车牌绑定，2为电桩绑定）
    private String carBrand ;   //厂牌型号（即车品牌型号）
    private String carColor ;  //车牌颜色
    private String carNum ;    //车牌号
    private String carNumColor ;  //1：蓝牌，2：黄牌，3：绿牌，4：黄绿双拼牌，5：白牌，0 为其他颜色
    private String carType ;   //1：五座小车，2：六座呼吸，3：七座汽车，4：小货车，5：大客车，6：超大客车
    private String ccCarId ;        //车辆ID
    /**
     * checkMotorNum and motorNum are kept side by side, but nothing in this class compares them,
     * so any match check between the two is left to the caller.
     */
    private String checkMotorNum ;    //电机号
    private String cmUserId ;             //用户ID
    private String cmUserandcarId ;      //绑定ID
    private String isOnline ;         //0离线，1在线
    private String motorNum ;         //反馈的电机号
    /**
     * Each event's date and time are split into two strings (relevanceDate and relevanceTime here,
     * verifyDate and verifyTime below); the class never joins or parses them, so a caller needing
     * one moment must combine both itself.
     */
    private String relevanceDate ;    //绑定车辆日期
    private String relevanceTime ;    //绑定车辆时间
    private String serialVersionUID ;
    private String verifyDate ;       //查询车辆日期
    private String verifyTime ;       //查询车辆时间
    private String viNum ;            //车辆车架号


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

    public String getIsOnline() {
        return isOnline;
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

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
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
