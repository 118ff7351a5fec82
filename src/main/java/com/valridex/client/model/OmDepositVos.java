/*
 * Holds one deposit record as plain strings that setters store verbatim and that are reshaped only
 * on read. Five amount getters (occupy, pay, power, refund, service) route the stored text through
 * StringUtils.formatTwoDecimals. getChannelDesc replaces null with an empty string, and
 * getPayDt_Date turns the pay time into a java.util.Date via StringUtils.toLong. All other getters
 * return the stored value unchanged, null included.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.util.Date;

public class OmDepositVos{

    private String channel;
    private String channelDesc;
    private String cmPhone;
    private String cmUserId;
    /**
     * Amount fields keep the raw text given to the setter while the matching getter returns a
     * formatted result, so calling setPayAmount(x) and then getPayAmount() need not give back x.
     */
    private String occupyAmount;
    private String omChargeDepositId;
    private String payAmount;
    private String payDt;
    private String paySucDt;
    private String powerAmount;
    private String refundAmount;
    private String serviceAmount;

    public String getChannel() {
        return channel;
    }

    public String getChannelDesc() {
        // Null becomes "" so the description can be shown or concatenated without a null check.
        return channelDesc == null ? "" : channelDesc;
    }

    public String getCmPhone() {
        return cmPhone;
    }

    public String getCmUserId() {
        return cmUserId;
    }

    public String getOccupyAmount() {
        return StringUtils.formatTwoDecimals(occupyAmount);
    }

    public String getOmChargeDepositId() {
        return omChargeDepositId;
    }

    public String getPayAmount() {
        return StringUtils.formatTwoDecimals(payAmount);
    }

    public String getPayDt() {
        return payDt;
    }
    /**
     * Reads through getPayDt rather than the field, converts the text with StringUtils.toLong and
     * hands the long to Date(long), which treats it as milliseconds since the epoch; paySucDt has
     * no such converter.
     */
    public Date getPayDt_Date(){
        return new Date(StringUtils.toLong(getPayDt()));
    }
    public String getPaySucDt() {
        return paySucDt;
    }

    public String getPowerAmount() {
        return StringUtils.formatTwoDecimals(powerAmount);
    }

    public String getRefundAmount() {
        return StringUtils.formatTwoDecimals(refundAmount);
    }

    public String getServiceAmount() {
        return StringUtils.formatTwoDecimals(serviceAmount);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public void setCmPhone(String cmPhone) {
        this.cmPhone = cmPhone;
    }

    public void setCmUserId(String cmUserId) {
        this.cmUserId = cmUserId;
    }

    public void setOccupyAmount(String occupyAmount) {
        this.occupyAmount = occupyAmount;
    }

    public void setOmChargeDepositId(String omChargeDepositId) {
        this.omChargeDepositId = omChargeDepositId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayDt(String payDt) {
        this.payDt = payDt;
    }

    public void setPaySucDt(String paySucDt) {
        this.paySucDt = paySucDt;
    }

    public void setPowerAmount(String powerAmount) {
        this.powerAmount = powerAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }
}
