/*
 * Holds a response with status, validity, request id and timestamp strings, read and written
 * through getter and setter pairs, with one null-to-empty fallback.
 */
package com.valridex.client.model;

public class ValidCarInPark {

    private String errorMSG;
    private String isSuccess;
    private String isValid;
    private String requestId;
    private String timestamp;

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * Returns "" instead of null, so callers can call equals on the result directly. It does not
     * trim, unlike UpdateAppInfo.getIsSuccess, so " 1 " comes back unchanged.
     */
    public String getIsValid() {
        return isValid == null ? "" : isValid;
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

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
