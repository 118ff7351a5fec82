/*
 * Wraps a lookup response carrying status strings and one OmChargeBasicVo; every field is stored
 * as set and returned unchanged except the success flag.
 */
package com.valridex.client.model;

public class OrderByChargeId {

    private String errorMSG;
    private String isSuccess;
    private String requestId;
    private String timestamp;
    private OmChargeBasicVo omChargeVo;

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        // A null flag reads as "2", so comparisons against it never meet null, and a missing flag
        // cannot be told apart from an explicit "2".
        return isSuccess==null?"2":isSuccess;
    }

    public OmChargeBasicVo getOmChargeVo() {
        return omChargeVo;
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

    public void setOmChargeVo(OmChargeBasicVo omChargeVo) {
        this.omChargeVo = omChargeVo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


}
