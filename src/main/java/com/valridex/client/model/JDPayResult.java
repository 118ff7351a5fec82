/*
 * Carries the result of a pay call as three text values: status, error code and extra message.
 */
package com.valridex.client.model;

public class JDPayResult {
    private String payStatus;
    private String errorCode;
    private String extraMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    /**
     * Turns null into "" and trims surrounding whitespace, so " 1 " reads as "1" and status checks
     * can use equals directly.
     */
    public String getPayStatus() {
        return payStatus == null ? "" : payStatus.trim();
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    @Override
    public String toString() {
        return "JDPayResult{" +
                "payStatus='" + payStatus + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", extraMsg='" + extraMsg + '\'' +
                '}';
    }
}
