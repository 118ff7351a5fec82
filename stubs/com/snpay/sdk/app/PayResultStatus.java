/*
 * Stand-in for the Suning pay SDK's PayResultStatus (not served; billing): result codes of PayTask.
 */
package com.snpay.sdk.app;

public enum PayResultStatus {
    REQ_SUCCESS_CODE("0000"),
    REQ_CANCEL_CODE("0001");

    private final String text;

    PayResultStatus(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
