/*
 * Holds a park search response with status fields and two ParkSearchInfo lists. Unlike
 * ParkInfoLists it does not implement Serializable. Both list getters create and store an empty
 * list when null. getStations also calls setStation(true) on every entry each time it is read.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

public class ParkSearchData {
    private String errorMSG;
    private String isSuccess;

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

    public List<ParkSearchInfo> getParks() {
        // Storing the new list lets items added through the returned reference persist.
        if (parks == null) {
            parks = new ArrayList<ParkSearchInfo>();
        }
        return parks;
    }

    public void setParks(List<ParkSearchInfo> parks) {
        this.parks = parks;
    }


    public List<ParkSearchInfo> getStations() {
        if (stations == null) {
            stations = new ArrayList<ParkSearchInfo>();
        }
        // Repeats on every read and changes the shared entries in place, so a ParkSearchInfo held
        // in both lists is flagged as a station after this runs.
        for (ParkSearchInfo parkSearchInfo:stations){
            parkSearchInfo.setStation(true);
        }
        return stations;
    }

    public void setStations(List<ParkSearchInfo> stations) {
        this.stations = stations;
    }

    private List<ParkSearchInfo> parks;

    private List<ParkSearchInfo> stations;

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

    private String requestId;

    private String timestamp;
}
