/*
 * Holds one home page order's details: IDs, plate number, park name and ID, parking time, payment
 * and check flags, and two money amounts. Each field is stored as the string given to its setter,
 * and only parkAmount and unPayAmount are changed on the way out, through
 * StringUtils.formatTwoDecimals. Because the formatting happens on each read, the stored text
 * stays raw, and a setter followed by a getter can return different text.
 */
package com.valridex.client.model;

import util.StringUtils;

/**
 * 首页订单数据
 */

public class HomePageOrderInfo {

    private String orderId;
    /**
     * Kept as a string here, separate from the order type that the order-list classes set on
     * OrderListInfo.
     */
    private String orderType;
    private String isTcRentsetCar;

    private String carNum;
    private String unPayAmount;//待支付金额
    private String parkAmount;//停车费用
    private String isAccurate;//是否精确订单
    private String parkId ;//订单所在停车场主键
    private String parkTime;//停车时长
    private String parkName;//停车场名称
    private String canPay;//可支付状态
    private String checkMotorNum;//	是否在核查
    private String serialVersionUID;

    public String getCanPay() {
        return canPay;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getCheckMotorNum() {
        return checkMotorNum;
    }

    public String getIsAccurate() {
        return isAccurate;
    }

    public String getIsTcRentsetCar() {
        return isTcRentsetCar;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Formats on every call rather than when the value is set, so a later setParkAmount is
     * reflected at once. What comes back for null or non-numeric text depends on
     * formatTwoDecimals.
     */
    public String getParkAmount() {
        return StringUtils.formatTwoDecimals(parkAmount);
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getParkTime() {
        return parkTime;
    }

    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Uses the same on-read formatting as getParkAmount, applied to the amount still to be paid.
     */
    public String getUnPayAmount() {
        return StringUtils.formatTwoDecimals(unPayAmount);
    }

    public void setCanPay(String canPay) {
        this.canPay = canPay;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setCheckMotorNum(String checkMotorNum) {
        this.checkMotorNum = checkMotorNum;
    }

    public void setIsAccurate(String isAccurate) {
        this.isAccurate = isAccurate;
    }

    public void setIsTcRentsetCar(String isTcRentsetCar) {
        this.isTcRentsetCar = isTcRentsetCar;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Stores the raw text; the two-decimal formatting is left to the getter.
     */
    public void setParkAmount(String parkAmount) {
        this.parkAmount = parkAmount;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setParkTime(String parkTime) {
        this.parkTime = parkTime;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }

    /**
     * Raw text as well; getUnPayAmount formats it on each read.
     */
    public void setUnPayAmount(String unPayAmount) {
        this.unPayAmount = unPayAmount;
    }
}
