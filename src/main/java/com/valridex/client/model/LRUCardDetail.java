/*
 * Holds a card-detail response: a success flag, error message, request id and timestamp as text,
 * plus one LRUCardInfo.
 */
package com.valridex.client.model;

public class LRUCardDetail {

    private String errorMSG;
    private String isSuccess;
    private String requestId;
    private String timestamp;
    private LRUCardInfo cardDetailVO;

    /**
     * Unlike the list wrappers in this package, this getter creates no default. It returns null
     * until setCardDetailVO is called, so callers must check for that.
     */
    public LRUCardInfo getCardDetailVO() {
        return cardDetailVO;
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
    public void setCardDetailVO(LRUCardInfo cardDetailVO) {
        this.cardDetailVO = cardDetailVO;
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
