/*
 * Describes one gun within a station as fourteen string fields: its codes and name, power type,
 * fee and power amounts, and start and end values for occupancy and power delivery.
 * ChargeStationInfo keeps instances of it in its quick and slow lists. Four getters, for
 * carPortCode, carportName, gunCode and powerAmount, return "" for null; the rest return the field
 * as stored.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class ChargeStationGun implements Serializable {
    
    /**
     * carPortCode has a capital P while carportName does not, and each getter and setter follows
     * its own field's spelling, so a caller must match that spelling.
     */
    private String carPortCode ;
    private String carportName ;
    private String chargeKwType ;
    private String feeAmount ;
    private String feeDuration ;
    private String freeCarportTime ;
    private String gunCode ;
    private String occupyEndDt ;
    private String occupyStartDt ;
    private String powerAmount ;
    private String powerEndDt ;
    private String powerStartDt ;
    private String serialVersionUID ;
    /**
     * state is free text here; the class defines no set of values and never derives it from the
     * occupancy or power times.
     */
    private String state ;

    public String getCarPortCode() {
        return carPortCode==null?"":carPortCode;
    }

    public String getCarportName() {
        return carportName==null?"":carportName;
    }

    public String getChargeKwType() {
        return chargeKwType;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public String getFeeDuration() {
        return feeDuration;
    }

    public String getFreeCarportTime() {
        return freeCarportTime;
    }

    public String getGunCode() {
        return gunCode==null?"":gunCode;
    }

    /**
     * Start and end values are kept as strings and are never parsed or compared, so an end earlier
     * than its start, or a missing end, is stored as given.
     */
    public String getOccupyEndDt() {
        return occupyEndDt;
    }

    public String getOccupyStartDt() {
        return occupyStartDt;
    }

    /**
     * Example: with nothing set, this returns "" but getFeeAmount() returns null, so code showing
     * both values needs a null guard only for the fee.
     */
    public String getPowerAmount() {
        return powerAmount==null?"":powerAmount;
    }

    public String getPowerEndDt() {
        return powerEndDt;
    }

    public String getPowerStartDt() {
        return powerStartDt;
    }

    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getState() {
        return state;
    }

    public void setCarPortCode(String carPortCode) {
        this.carPortCode = carPortCode;
    }

    public void setCarportName(String carportName) {
        this.carportName = carportName;
    }

    public void setChargeKwType(String chargeKwType) {
        this.chargeKwType = chargeKwType;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public void setFeeDuration(String feeDuration) {
        this.feeDuration = feeDuration;
    }

    public void setFreeCarportTime(String freeCarportTime) {
        this.freeCarportTime = freeCarportTime;
    }

    public void setGunCode(String gunCode) {
        this.gunCode = gunCode;
    }

    public void setOccupyEndDt(String occupyEndDt) {
        this.occupyEndDt = occupyEndDt;
    }

    public void setOccupyStartDt(String occupyStartDt) {
        this.occupyStartDt = occupyStartDt;
    }

    public void setPowerAmount(String powerAmount) {
        this.powerAmount = powerAmount;
    }

    public void setPowerEndDt(String powerEndDt) {
        this.powerEndDt = powerEndDt;
    }

    public void setPowerStartDt(String powerStartDt) {
        this.powerStartDt = powerStartDt;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }

    public void setState(String state) {
        this.state = state;
    }
}
