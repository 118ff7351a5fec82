/*
 * Stand-in for the Alipay share SDK's BaseResp (not served): Alipay's answer to a share; errCode 0
 * is shared.
 */
package com.alipay.share.sdk.openapi;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
