/*
 * Carries one charging gun's fee-calculation result: rate version IDs for power, service and
 * occupancy fees, computed amounts, sharing percentages, a result flag with error text, and lists
 * of power-rate and car-port rate entries. Each scalar is kept as the String given to its setter,
 * with no parsing or validation. The two list getters create and store an empty ArrayList when
 * their field is null, so callers always get a list they can iterate or add to, and later reads
 * return that same list. Service amount is the only string read that turns null into an empty
 * string; the other string getters can return null.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用计算信息实体
 */
public class FeeTollVo {
    //充电枪ID
    private String chargeGunId;
    //充电枪编号
    private String chargeGunCode;
    //电费费率版本ID
    private String powerFeeVersionId;
    //服务费费率版本ID
    private String serviceFeeVersionId;
    //占位超时费费率版本ID
    private String occupyFeeVersionId;
    //电费费用
    private String feeAmount;
    //服务费费用
    private String serviceAmount;
    //最低价格费用
    private String lowestPowerAmount;
    //减免金额
    private String derateAmount;
    //超时时长
    private String feeDuration;
    //计费方式
    private String feeMode;
    //封顶价格
    private String maxOccupyAmount;
    //分摊比例
    private String powerSharingPercent;
    /**
     * Held next to powerSharingPercent as plain text; nothing here checks that it is numeric or
     * how it relates to the other two shares.
     */
    private String serviceSharingPercent;
    /**
     * Occupancy-fee share, also stored and returned as unchecked text.
     */
    private String occupySharingPercent;
    //错误信息
    private String errorMSG;
    //调用结果
    private String isSuccess;
    //电费费率
    private List<PowerFeeTollVo> powerFeeTollVos;
    //车位费费率
    private List<CarPortTollVo> carPortTollVos;
    //免费时长
    private String freeCarportTime;

    /**
     * Creates and keeps an empty list the first time it is read while null, so the result is never
     * null. It is the list this object holds, so items added through it show up in later calls.
     */
    public List<CarPortTollVo> getCarPortTollVos() {
        if (carPortTollVos == null) {
            carPortTollVos = new ArrayList<>();
        }
        return carPortTollVos;
    }

    public String getChargeGunCode() {
        return chargeGunCode;
    }

    public String getChargeGunId() {
        return chargeGunId;
    }

    public String getDerateAmount() {
        return derateAmount;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public String getFeeDuration() {
        return feeDuration;
    }

    public String getFeeMode() {
        return feeMode;
    }

    public String getFreeCarportTime() {
        return freeCarportTime;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getLowestPowerAmount() {
        return lowestPowerAmount;
    }

    public String getMaxOccupyAmount() {
        return maxOccupyAmount;
    }

    public String getOccupyFeeVersionId() {
        return occupyFeeVersionId;
    }

    public String getOccupySharingPercent() {
        return occupySharingPercent;
    }

    /**
     * Same lazy pattern as getCarPortTollVos: a null field becomes a new empty list stored back
     * here, so callers can loop over the result without a null check.
     */
    public List<PowerFeeTollVo> getPowerFeeTollVos() {
        if (powerFeeTollVos == null) {
            powerFeeTollVos = new ArrayList<>();
        }
        return powerFeeTollVos;
    }

    public String getPowerFeeVersionId() {
        return powerFeeVersionId;
    }

    public String getPowerSharingPercent() {
        return powerSharingPercent;
    }

    /**
     * Unlike the other amount getters, maps a null value to an empty string. For example, an unset
     * serviceAmount reads as "" while an unset feeAmount reads as null.
     */
    public String getServiceAmount() {
        return serviceAmount == null ? "" : serviceAmount;
    }

    public String getServiceFeeVersionId() {
        return serviceFeeVersionId;
    }

    public String getServiceSharingPercent() {
        return serviceSharingPercent;
    }
    /**
     * Stores the reference as given. Null is accepted, and the next getCarPortTollVos call
     * replaces it with a fresh empty list.
     */
    public void setCarPortTollVos(List<CarPortTollVo> carPortTollVos) {
        this.carPortTollVos = carPortTollVos;
    }

    public void setChargeGunCode(String chargeGunCode) {
        this.chargeGunCode = chargeGunCode;
    }

    public void setChargeGunId(String chargeGunId) {
        this.chargeGunId = chargeGunId;
    }

    public void setDerateAmount(String derateAmount) {
        this.derateAmount = derateAmount;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public void setFeeDuration(String feeDuration) {
        this.feeDuration = feeDuration;
    }

    public void setFeeMode(String feeMode) {
        this.feeMode = feeMode;
    }

    public void setFreeCarportTime(String freeCarportTime) {
        this.freeCarportTime = freeCarportTime;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLowestPowerAmount(String lowestPowerAmount) {
        this.lowestPowerAmount = lowestPowerAmount;
    }

    public void setMaxOccupyAmount(String maxOccupyAmount) {
        this.maxOccupyAmount = maxOccupyAmount;
    }

    public void setOccupyFeeVersionId(String occupyFeeVersionId) {
        this.occupyFeeVersionId = occupyFeeVersionId;
    }

    public void setOccupySharingPercent(String occupySharingPercent) {
        this.occupySharingPercent = occupySharingPercent;
    }

    /**
     * Null is accepted here too; getPowerFeeTollVos swaps it for a new empty list on the next
     * read.
     */
    public void setPowerFeeTollVos(List<PowerFeeTollVo> powerFeeTollVos) {
        this.powerFeeTollVos = powerFeeTollVos;
    }

    public void setPowerFeeVersionId(String powerFeeVersionId) {
        this.powerFeeVersionId = powerFeeVersionId;
    }

    public void setPowerSharingPercent(String powerSharingPercent) {
        this.powerSharingPercent = powerSharingPercent;
    }

    /**
     * The stored value may be null; only the getter substitutes the empty string.
     */
    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setServiceFeeVersionId(String serviceFeeVersionId) {
        this.serviceFeeVersionId = serviceFeeVersionId;
    }

    public void setServiceSharingPercent(String serviceSharingPercent) {
        this.serviceSharingPercent = serviceSharingPercent;
    }
}
