/*
 * Describes one charging gun and the pile, parking space and station it belongs to, as fourteen
 * string fields with getters and setters; ChargeGunDetail and ChargeGunVoData each hold one
 * instance. Only the getters for carportName, chargeStationName, chargeType and chargeTypeName
 * turn null into an empty string, so those four are ready for display while codes, ids and amounts
 * may still be null.
 */
package com.valridex.client.model;

/**
 * 获取二维码显示的桩和枪的信息CfPrepayInfo电桩信息
 */
public class ChargeGunVo {
    
    private String carportCode ;
    private String carportName ;
    /**
     * Gun and pile each have both a code field and an id field; the class keeps them independent
     * and never checks one against the other.
     */
    private String chargeGunCode ;
    private String chargeGunId ;
    /**
     * chargeKw and lowestPowerAmount are numeric in meaning but stored as text; nothing here
     * parses them, so a caller converting them must handle null or a non-numeric string.
     */
    private String chargeKw ;
    private String chargePointCode ;
    private String chargePointId ;
    private String chargeStationName ;
    private String chargeType ;
    private String chargeTypeName ;
    private String lowestPowerAmount ;
    private String pmCarportId ;
    private String pmParkId ;
    private String serialVersionUID ;

    public String getCarportCode() {
        return carportCode;
    }

    /**
     * Example: with neither field set, this returns "" while getCarportCode() returns null, so a
     * label built from both needs a null guard only for the code.
     */
    public String getCarportName() {
        return carportName==null?"":carportName;
    }

    public String getChargeGunCode() {
        return chargeGunCode;
    }

    public String getChargeGunId() {
        return chargeGunId;
    }

    public String getChargeKw() {
        return chargeKw;
    }

    public String getChargePointCode() {
        return chargePointCode;
    }

    public String getChargePointId() {
        return chargePointId;
    }

    public String getChargeStationName() {
        return chargeStationName==null?"":chargeStationName;
    }

    public String getChargeType() {
        return chargeType==null?"":chargeType;
    }

    public String getChargeTypeName() {
        return chargeTypeName==null?"":chargeTypeName;
    }

    public String getLowestPowerAmount() {
        return lowestPowerAmount;
    }

    public String getPmCarportId() {
        return pmCarportId;
    }

    public String getPmParkId() {
        return pmParkId;
    }

    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setCarportCode(String carportCode) {
        this.carportCode = carportCode;
    }

    public void setCarportName(String carportName) {
        this.carportName = carportName;
    }

    public void setChargeGunCode(String chargeGunCode) {
        this.chargeGunCode = chargeGunCode;
    }

    public void setChargeGunId(String chargeGunId) {
        this.chargeGunId = chargeGunId;
    }

    public void setChargeKw(String chargeKw) {
        this.chargeKw = chargeKw;
    }

    public void setChargePointCode(String chargePointCode) {
        this.chargePointCode = chargePointCode;
    }

    public void setChargePointId(String chargePointId) {
        this.chargePointId = chargePointId;
    }

    public void setChargeStationName(String chargeStationName) {
        this.chargeStationName = chargeStationName;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setChargeTypeName(String chargeTypeName) {
        this.chargeTypeName = chargeTypeName;
    }

    public void setLowestPowerAmount(String lowestPowerAmount) {
        this.lowestPowerAmount = lowestPowerAmount;
    }

    public void setPmCarportId(String pmCarportId) {
        this.pmCarportId = pmCarportId;
    }

    public void setPmParkId(String pmParkId) {
        this.pmParkId = pmParkId;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }
}
