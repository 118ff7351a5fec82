/*
 * Stand-in for the Alipay share SDK's BaseReq (not served): a request from Alipay to the app.
 */
package com.alipay.share.sdk.openapi;

public class BaseReq {
    public String transaction;
}
