/*
 * Stand-in for the UnionPay SDK's UPSEInfoResp (not served; billing): error codes of the SE pay
 * (phone-maker pay) query.
 */
package com.unionpay;

public class UPSEInfoResp {

    public static final String ERROR_NOT_SUPPORT = "01";
    public static final String ERROR_NOT_READY = "02";
    public static final String ERROR_TSM_UNINSTALLED = "03";
    public static final String ERROR_TIMEOUT = "04";
}
