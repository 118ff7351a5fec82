package com.valridex.client.model;

/**
 * 一个支付渠道(payWay_getSupportPayWayListByMap 的 payWaylist 项)
 */
public class PayWayInfo {

    private String payChannel;//渠道代码, 如 3030 支付宝, 3001 微信, 1001 余额
    private String ddPayName;//渠道名称
    private String descriptors;//渠道说明文字

    public String getPayChannel() {
        return payChannel;
    }

    public String getDdPayName() {
        return ddPayName;
    }

    public String getDescriptors() {
        return descriptors;
    }
}
