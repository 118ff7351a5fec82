/*
 * Holds the fields of the reply to a payment POST as plain strings, with a getter and setter for
 * each and no other logic, so every getter returns exactly the value last set, or null if none
 * was. The fields cover signing values, app and partner identifiers, nonce, timestamp, prepay id,
 * merchant, method, param, url and order id. Nothing here checks or combines them, so callers must
 * decide which of them apply to a given reply.
 */
package com.valridex.client.model.pay;

/**
 * 充值/补缴停车费用POST请求后得到的回复数据
 * 包括微信/支付宝支付参数以及缴费流水号等
 */
public class PayHttpData {

    private String tn;

    private String sign;
    private String signData;
    private String partnerid;
    /**
     * Kept apart from appid below, which differs only in letter case; each has its own accessor
     * pair, so setting one leaves the other unchanged and a caller must read whichever one the
     * reply filled.
     */
    private String appId;
    private String noncestr;
    /**
     * Named packageStr because package is a reserved word in Java and cannot be a field name.
     */
    private String packageStr;
    private String timestamp;
    private String appid;

    /**
     *  微信统一预支付id
     */
    private String prepayid;

    private String merchant;
    private String method;
    private String param;
    private String url;
    private String orderId;


    public String getAppId() {
        return appId;
    }

    public String getAppid() {
        return appid;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getMethod() {
        return method;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getParam() {
        return param;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getSignData() {
        return signData;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTn() {
        return tn;
    }

    public String getUrl() {
        return url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
