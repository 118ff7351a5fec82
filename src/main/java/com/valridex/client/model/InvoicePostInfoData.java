/*
 * Wraps a post-invoice response: a success flag and an error message as text, plus an
 * InvoicePostInfo payload.
 */
package com.valridex.client.model;

public class InvoicePostInfoData {
    private String errorMSG;
    private InvoicePostInfo info;
    private String isSuccess;

    public String getErrorMSG() {
        return errorMSG;
    }

    /**
     * On first read with no payload set, creates an empty InvoicePostInfo and stores it, so this
     * never returns null and later reads return the same instance. After setInfo(null), the next
     * read creates a new one.
     */
    public InvoicePostInfo getInfo() {
        if (info == null) {
            info = new InvoicePostInfo();
        }
        return info;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setInfo(InvoicePostInfo info) {
        this.info = info;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
