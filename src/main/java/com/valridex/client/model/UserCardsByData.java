/*
 * Holds a response with status strings, a request id, a timestamp and a list of LRUCardInfo
 * entries, each exposed through a getter and setter pair. The list getter lazily creates an empty
 * list, so readers never see null.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

public class UserCardsByData {

    private String errorMSG;
    private String isSuccess;
    private String requestId;
    private String timestamp;
    private List<LRUCardInfo> cardVOS;


    /**
     * Replaces a null list with a new empty ArrayList and stores it, so callers can iterate or add
     * without a null check. After that, the same list instance is returned on each call until
     * setCardVOS replaces it.
     */
    public List<LRUCardInfo> getCardVOS() {
        if (null == cardVOS) {
            cardVOS = new ArrayList<>();
        }
        return cardVOS;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Accepts null. The next getCardVOS call then creates and stores a fresh empty list.
     */
    public void setCardVOS(List<LRUCardInfo> cardVOS) {
        this.cardVOS = cardVOS;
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

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
