/*
 * Holds a nearby-parks response: a success flag, request id, timestamp and error message as text,
 * plus a list of LRParkInfo entries.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

public class LRNearParkData {
    private String isSuccess;
    private String requestId;
    private String timestamp;
    private String errorMSG;
    private List<LRParkInfo> parkVOS;

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * Replaces a missing list with a new empty ArrayList and keeps it, so callers can iterate or
     * add without a null check. An empty result and an absent one look the same, and items added
     * to the returned list stay in this object.
     */
    public List<LRParkInfo> getParkVOS() {
        if (parkVOS == null) {
            parkVOS = new ArrayList<>();
        }
        return parkVOS;
    }

    public String getRequestId() {
        return requestId;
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

    public void setParkVOS(List<LRParkInfo> parkVOS) {
        this.parkVOS = parkVOS;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
