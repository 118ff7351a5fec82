/*
 * Wraps a Switch object together with status, error, request id and timestamp text. Only the
 * Switch getter does anything beyond returning the stored value.
 */
package com.valridex.client.model;

public class OrderSwitch {
    private String errorMSG;
    private String isSuccess;
    private String requestId;
    private Switch switchs;
    private String timestamp;

    public String getErrorMSG() {
       return this.errorMSG;
    }

    public String getIsSuccess() {
       return this.isSuccess;
    }

    public String getRequestId() {
       return this.requestId;
    }

    /**
     * Lazily creates and stores a default Switch when none is set, so callers get a non-null
     * object and later reads return that same instance. Calling setSwitchs(null) clears it, and
     * the next read creates a fresh one.
     */
    public Switch getSwitchs() {
       if(this.switchs == null) {
          this.switchs = new Switch();
       }

       return this.switchs;
    }

    public String getTimestamp() {
       return this.timestamp;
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

    public void setSwitchs(Switch switchs) {
       this.switchs = switchs;
    }

    public void setTimestamp(String timestamp) {
       this.timestamp = timestamp;
    }
}
