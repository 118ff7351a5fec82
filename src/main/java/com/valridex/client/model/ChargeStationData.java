/*
 * Wraps one ChargeStationInfo in station, together with status, message, request id and timestamp
 * strings; it is Serializable, and the station's type is Serializable too.
 */
package com.valridex.client.model;

import java.io.Serializable;

/**
 * 充电站未充电上方的充电站信息的
 */
public class ChargeStationData  implements Serializable{
    private String errorMSG;
    private String isSuccess;
    private String requestId;
    private ChargeStationInfo station;

    private String timestamp;

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns the nested station as held, null until set; it is the same instance, so its gun
     * lists are shared with this object.
     */
    public ChargeStationInfo getStation() {
        return station;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStation(ChargeStationInfo station) {
        this.station = station;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
