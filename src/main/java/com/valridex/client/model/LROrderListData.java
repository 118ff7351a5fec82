/*
 * Holds an order-list response: a success flag, request id, timestamp and error message as text,
 * plus a list of LROrderListInfo rows.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

public class LROrderListData {
    private String isSuccess;
    private String requestId;
    private String timestamp;
    private String errorMSG;
    private List<LROrderListInfo> orderVOS;

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * The first read with no list set stores a new empty ArrayList, so this never returns null.
     * Because that same list is returned each time, additions made by callers persist until
     * setOrderVOS replaces it.
     */
    public List<LROrderListInfo> getOrderVOS() {
        if (orderVOS == null) {
            orderVOS = new ArrayList<>();
        }
        return orderVOS;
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

    public void setOrderVOS(List<LROrderListInfo> orderVOS) {
        this.orderVOS = orderVOS;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
