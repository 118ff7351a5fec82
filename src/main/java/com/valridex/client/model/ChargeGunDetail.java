/*
 * Bundles a plate number, a ChargeGunVo and a DepositFeeConfig with status fields, exposing each
 * through a plain getter and setter.
 */
package com.valridex.client.model;

public class ChargeGunDetail {
    private String carNum;  //车牌号
    
    private ChargeGunVo chargeGunVo;  //枪的信息
    private DepositFeeConfig depositFeeConfig; //押金配置

    private String errorMSG;
    /**
     * Unlike the string isSuccess in the sibling classes, this one is an int, so it reads 0 until
     * set and a caller compares numbers, not text.
     */
    private int isSuccess;
    private String requestId;
    private String timestamp;

    
        

    public String getCarNum() {
        return carNum;
    }

    /**
     * Both nested objects are returned as held, null until set, and are not copied, so edits made
     * through them change this object.
     */
    public ChargeGunVo getChargeGunVo() {
        return chargeGunVo;
    }

    public DepositFeeConfig getDepositFeeConfig() {
        return depositFeeConfig;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setChargeGunVo(ChargeGunVo chargeGunVo) {
        this.chargeGunVo = chargeGunVo;
    }

    public void setDepositFeeConfig(DepositFeeConfig depositFeeConfig) {
        this.depositFeeConfig = depositFeeConfig;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
