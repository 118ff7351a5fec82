/*
 * Holds the reply to an agreement query: the agreement version, whether the user agreed, a success
 * flag and an error message. All four values are plain strings stored and returned unchanged, so
 * any field that was never set reads back as null.
 */
package com.valridex.client.model;

public class HomeAgreeTJDP {

    /**
     * errorMSG : 错误信息
     * agreementVersion : 协议版本
     * isAgree : 是否同意
     * isSuccess : 是否成功
     */

    private String errorMSG;
    private String agreementVersion;
    private String isAgree;
    private String isSuccess;

    public String getAgreementVersion() {
        return agreementVersion;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
