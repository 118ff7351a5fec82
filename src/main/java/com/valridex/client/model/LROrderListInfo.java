/*
 * Describes one order row. Every value is stored as text and converted on read: amount is
 * formatted, createDt becomes a Date, and the two states default to empty.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.util.Date;

public class LROrderListInfo {
    private String orderId;
    private String state;
    private String createDt;
    private String amount;
    private String channel;
    private String refundState;

    /**
     * Formats through StringUtils.formatTwoDecimals on each call; the stored amount keeps its
     * original text.
     */
    public String getAmount() {
        return StringUtils.formatTwoDecimals(amount);
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The setter takes a String but this getter returns a Date, so StringUtils.toDate parses the
     * stored text on every read.
     */
    public Date getCreateDt() {
        return StringUtils.toDate(createDt);
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Both state getters map null to "", so callers can compare the result with equals without a
     * null check.
     */
    public String getRefundState() {
        return refundState == null ? "" : refundState;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public void setState(String state) {
        this.state = state;
    }
}
