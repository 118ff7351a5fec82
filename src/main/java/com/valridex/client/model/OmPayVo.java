/*
 * Holds one payment entry as strings: the pay amount is formatted through
 * StringUtils.formatTwoDecimals on read, a null channel description reads as "", and getPayDt_Date
 * converts the pay time through StringUtils.toLong into a Date taken as epoch milliseconds.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.util.Date;

public class OmPayVo{

    private String channel;
    private String channelDesc;
    private String payAmount;
    private String payDt;
    /**
     * An ordinary instance String with a getter and setter, not the static final long that Java
     * serialization looks for, and the class does not implement Serializable.
     */
    private String serialVersionUID;

    public String getChannel() {
        return channel;
    }

    public String getChannelDesc() {
        return channelDesc == null ? "" : channelDesc;
    }

    public String getPayAmount() {
        return StringUtils.formatTwoDecimals(payAmount);
    }

    public String getPayDt() {
        return payDt;
    }
    public Date getPayDt_Date(){
        return new Date(StringUtils.toLong(getPayDt()));
    }
    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayDt(String payDt) {
        this.payDt = payDt;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }
}
