/*
 * Holds a charge-eligibility result as five strings with plain getters and setters; no method
 * checks or converts a value, so a caller reads isSuccess as text and compares it itself.
 */
package com.valridex.client.model;

/**
 * 可充电的的bean类
 */
public class CanCharge {
    private String errorMSG; //提示信息
    private String isSuccess; //true为可充电否则不可充电
    private String requestId;
    private String subCode;
    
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
     * Returns "" instead of null, so a subCode never set or set to null can be compared without a
     * null check; the field itself still holds null.
     */
    public String getSubCode() {
        return subCode==null?"":subCode;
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

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
