/*
 * Holds the status fields and three ParkInfo lists of a park listing response. Each list getter
 * creates and stores an empty list when the field is null, so callers never get null. getStations
 * also sets the charge flag on every entry each time it is called. It changes the shared ParkInfo
 * objects in place.
 */
package com.valridex.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParkInfoLists implements Serializable {
    private String errorMSG;
    private String isSuccess;
    private String pathHead;

    public String getErrorMSG() {
        return errorMSG;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * The empty list is stored in the field, so items added through the returned reference are
     * kept.
     */
    public List<ParkInfo> getParkCount() {
        if (parkCount == null) {
            parkCount = new ArrayList<>();
        }
        return parkCount;
    }

    public void setParkCount(List<ParkInfo> parkCount) {
        this.parkCount = parkCount;
    }

    public List<ParkInfo> getParkList() {
        if (parkList == null) {
            parkList = new ArrayList<>();
        }
        return parkList;
    }

    public void setParkList(List<ParkInfo> parkList) {
        this.parkList = parkList;
    }

    public String getPathHead() {
        return pathHead;
    }

    public void setPathHead(String pathHead) {
        this.pathHead = pathHead;
    }

    public String getPollTime() {
        return pollTime;
    }

    public void setPollTime(String pollTime) {
        this.pollTime = pollTime;
    }

    public List<ParkInfo> getStations() {
        if (stations == null) {
            stations = new ArrayList<>();
        }
        // Runs on every call, not only once. Any ParkInfo that was placed in this list reports
        // isCharge true after the next read, even when read through another list.
        for (ParkInfo parkInfo : stations) {
            parkInfo.setCharge(true);
        }
        return stations;
    }

    public void setStations(List<ParkInfo> stations) {
        this.stations = stations;
    }

    /**
     * The raw stations list is untouched until getStations runs, so entries reached another way
     * keep their own charge flag.
     */
    private List<ParkInfo> stations;
    private List<ParkInfo> parkCount;
    private List<ParkInfo> parkList;
    private String pollTime;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    private String scope;

    private String requestId;

    private String timestamp;
}
