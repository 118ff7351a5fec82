package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class ChargeStationInfo implements Serializable {
    private String address ;
    private String cpChargestationId ;
    private String pmParkId ;
    /**
     * quickNum and slowNum are separate strings, and nothing here keeps them equal to the sizes of
     * quickGunList and slowGunList.
     */
    private List<ChargeStationGun> quickGunList ;
    private String quickNum ;
    private String serialVersionUID ;
    private List<ChargeStationGun> slowGunList ;
    private String slowNum ;
    private String stationName ;
    private String wLatitude ;
    private String wLongitude ;

    public String getAddress() {
        return address==null?"":address;
    }

    public String getCpChargestationId() {
        return cpChargestationId;
    }

    public String getPmParkId() {
        return pmParkId;
    }

    /**
     * Returns the stored list itself, null if never set, so adding or removing guns through it
     * changes this station.
     */
    public List<ChargeStationGun> getQuickGunList() {
        return quickGunList;
    }

    public String getQuickNum() {
        return quickNum;
    }

    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    public List<ChargeStationGun> getSlowGunList() {
        return slowGunList;
    }

    public String getSlowNum() {
        return slowNum;
    }

    public String getStationName() {
        return stationName==null?"":stationName;
    }

    /**
     * getWLatitude returns the raw string, while getwLatitude below returns it as a double; the
     * two names differ only in letter case, so choose by the return type needed.
     */
    public String getWLatitude() {
        return wLatitude;
    }

    public String getWLongitude() {
        return wLongitude;
    }
    /**
     * Converts on every call and caches nothing, so after either latitude setter the next call
     * reflects the new string.
     */
    public double getwLatitude() {
        return StringUtils.toDouble(wLatitude);
    }

    public double getwLongitude() {
        return StringUtils.toDouble(wLongitude);
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCpChargestationId(String cpChargestationId) {
        this.cpChargestationId = cpChargestationId;
    }

    public void setPmParkId(String pmParkId) {
        this.pmParkId = pmParkId;
    }

    public void setQuickGunList(List<ChargeStationGun> quickGunList) {
        this.quickGunList = quickGunList;
    }

    public void setQuickNum(String quickNum) {
        this.quickNum = quickNum;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }

    public void setSlowGunList(List<ChargeStationGun> slowGunList) {
        this.slowGunList = slowGunList;
    }

    public void setSlowNum(String slowNum) {
        this.slowNum = slowNum;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setWLatitude(String wLatitude) {
        this.wLatitude = wLatitude;
    }

    public void setWLongitude(String wLongitude) {
        this.wLongitude = wLongitude;
    }

    /**
     * Writes the same field as setWLatitude, so either setter name stores the value that both
     * latitude getters read.
     */
    public void setwLatitude(String wLatitude) {
        this.wLatitude = wLatitude;
    }

    public void setwLongitude(String wLongitude) {
        this.wLongitude = wLongitude;
    }
}
