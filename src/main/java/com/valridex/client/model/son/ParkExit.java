/*
 * Holds one parking lot entrance or exit: number, type, picture, ids, state and coordinates, with
 * a plain getter and setter for each and no other logic. Type and state are ints and the
 * coordinates are doubles, so a field never set reads as 0 or 0.0 and cannot be told apart from a
 * real zero.
 */
package com.valridex.client.model.son;

import java.io.Serializable;

/**
 * 出入口数据Bean
 */
public class ParkExit implements Serializable {

    /**
     * 出入口编号
     */
    private String exitNo;

    /**
     * 出入口类型
     */
    private int exitType;

    /**
     * 照片
     */
    private String picture;

    /**
     * 出口ID
     */
    private String pmParkExitId;

    /**
     * 停车场ID
     */
    private String pmParkId;

    /**
     * 出入口状态
     */
    private int state;

    /**
     * 纬度
     */
    private double wLatitude;

    /**
     * 经度
     */
    private double wLongitude;

    public String getExitNo() {
        return exitNo;
    }

    public int getExitType() {
        return exitType;
    }

    public String getPicture() {
        return picture;
    }

    public String getPmParkExitId() {
        return pmParkExitId;
    }

    public String getPmParkId() {
        return pmParkId;
    }

    public int getState() {
        return state;
    }

    /**
     * Coordinates are stored as doubles here, so nothing is parsed on read; the accessor names
     * keep the field's lowercase w, as in getwLatitude.
     */
    public double getwLatitude() {
        return wLatitude;
    }

    public double getwLongitude() {
        return wLongitude;
    }

    public void setExitNo(String exitNo) {
        this.exitNo = exitNo;
    }

    public void setExitType(int exitType) {
        this.exitType = exitType;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPmParkExitId(String pmParkExitId) {
        this.pmParkExitId = pmParkExitId;
    }

    public void setPmParkId(String pmParkId) {
        this.pmParkId = pmParkId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setwLatitude(double wLatitude) {
        this.wLatitude = wLatitude;
    }

    public void setwLongitude(double wLongitude) {
        this.wLongitude = wLongitude;
    }
}
