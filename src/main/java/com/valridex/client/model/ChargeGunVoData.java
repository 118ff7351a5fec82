/*
 * Carries one ChargeGunVo with status, request id and timestamp strings; unlike ChargeGunDetail it
 * has no message, plate or deposit fields, and it keeps isSuccess as a String.
 */
package com.valridex.client.model;

public class ChargeGunVoData {
    private ChargeGunVo chargeGunVo ;
    private String isSuccess ;
    private String requestId ;
    private String timestamp ;

    /**
     * Returns the held instance, which is null until setChargeGunVo is called.
     */
    public ChargeGunVo getChargeGunVo() {
        return chargeGunVo;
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

    public void setChargeGunVo(ChargeGunVo chargeGunVo) {
        this.chargeGunVo = chargeGunVo;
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
