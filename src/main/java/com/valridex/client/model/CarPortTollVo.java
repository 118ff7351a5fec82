/*
 * Holds one fee record as five strings, covering amounts, a duration and start and end values,
 * with plain getters and setters and no arithmetic between them.
 */
package com.valridex.client.model;

/**
 * 进场时间
 */
public class CarPortTollVo {
    
    private String derateAmount;
    private String feeAmount;
    private String feeDuration;
    private String feeEnddt;
    private String feeStartdt;

    public String getDerateAmount() {
        return derateAmount;
    }

    /**
     * Only feeAmount is mapped from null to ""; derateAmount and the other fields can come back
     * null, and none of them is parsed as a number here.
     */
    public String getFeeAmount() {
        return feeAmount==null?"":feeAmount;
    }

    public String getFeeDuration() {
        return feeDuration;
    }

    public String getFeeEnddt() {
        return feeEnddt;
    }

    public String getFeeStartdt() {
        return feeStartdt;
    }

    public void setDerateAmount(String derateAmount) {
        this.derateAmount = derateAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public void setFeeDuration(String feeDuration) {
        this.feeDuration = feeDuration;
    }

    public void setFeeEnddt(String feeEnddt) {
        this.feeEnddt = feeEnddt;
    }

    public void setFeeStartdt(String feeStartdt) {
        this.feeStartdt = feeStartdt;
    }
}
