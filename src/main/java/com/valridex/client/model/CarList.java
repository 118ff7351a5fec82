/*
 * Holds one entry of the bound-vehicle list as eleven strings, and is Serializable so an instance
 * can be passed whole through Java serialization. Four getters, for carBrand, carColor, carNum and
 * carNumColor, turn a null field into an empty string; the others return the field as stored, null
 * included.
 */
package com.valridex.client.model;

import java.io.Serializable;

/**
 * 绑定的车辆列表
 */
public class CarList implements Serializable {
    private String carBrand ;
    private String carColor ;
    private String carId ;
    private String carNum ;
    private String carNumColor ;
    private String carType ;
    private String ccCarId ;
    private String checkMotorNum ;
    private String isOnline ;
    private String motorNum ;
    private String viNum ;
    
    
    

    /**
     * Example: after setCarBrand(null) this returns "", so display code can concatenate it or call
     * length() on it without a null check; the stored field stays null.
     */
    public String getCarBrand() {
        return carBrand==null?"":carBrand;
    }

    public String getCarColor() {
        return carColor==null?"":carColor;
    }

    /**
     * Unlike the text getters, carId and ccCarId are returned as stored, so both may be null; this
     * class keeps them as separate fields and never relates one to the other.
     */
    public String getCarId() {
        return carId;
    }

    public String getCarNum() {
        return carNum==null?"":carNum;
    }

    public String getCarNumColor() {
        return carNumColor==null?"":carNumColor;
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

    public String getIsOnline() {
        return isOnline;
    }

    public String getMotorNum() {
        return motorNum;
    }

    public String getViNum() {
        return viNum;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public void setCarId(String carId) {
        this.carId = carId;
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

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setMotorNum(String motorNum) {
        this.motorNum = motorNum;
    }

    public void setViNum(String viNum) {
        this.viNum = viNum;
    }
}
