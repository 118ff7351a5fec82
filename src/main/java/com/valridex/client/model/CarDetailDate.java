/*
 * Wraps one CarDetaiInfo record in specCmUserAndCar, together with status, message, request id and
 * timestamp strings, all through plain getters and setters.
 */
package com.valridex.client.model;

public class CarDetailDate {
    private String errorMSG; //提示信息
    private String isSuccess;
    private String requestId;
    private CarDetaiInfo specCmUserAndCar;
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
     * Returns the nested record as held, which is null until set; it is the same instance, so
     * changes made through it show in this object.
     */
    public CarDetaiInfo getSpecCmUserAndCar() {
        return specCmUserAndCar;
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

    public void setSpecCmUserAndCar(CarDetaiInfo specCmUserAndCar) {
        this.specCmUserAndCar = specCmUserAndCar;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
