/*
 * Describes one card with its park, rent, state, type and validity period, its last order, and the
 * linked user and order objects; every scalar value is stored as text. Reads reshape the data: the
 * flags, states and type fall back to empty strings, the rent name falls back to an on-site label,
 * and the period bounds become Date objects. The end bound is also offered one second earlier.
 * Setters store the given text unchanged.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class LRUCardInfo implements Serializable {
    private String cardId;
    private String canRenew;
    private String carNums;
    private String isRelated;
    private String parkId;
    private String parkName;
    private String rentId;
    private String rentName;
    private String cardState;
    private String cardType;
    private String startDt;
    private String endDt;       // 结束日期
    private String lastOrderCreateDt;
    private String orderId;
    private String orderState;
    /**
     * user and order are returned as stored, with no lazy default, so either may be null.
     */
    private LRUCardUser user;
    private LRUCardOrder order;

    /**
     * The canRenew, cardState, cardType, isRelated and orderState getters return "" for null, so
     * callers can compare with equals without a null check.
     */
    public String getCanRenew() {
        return canRenew == null ? "" : canRenew;
    }
    public String getCarNums() {
        return carNums;
    }
    public String getCardId() {
        return cardId;
    }
    public String getCardState() {
        return cardState == null ? "" : cardState;
    }
    public String getCardType() {
        return cardType == null ? "" : cardType;
    }
    /**
     * Parses through StringUtils.toDate, while getStartDt and getEndDt_1Second go through
     * StringUtils.toLong and new Date, so the start and end use different conversion helpers.
     */
    public Date getEndDt() {
        return StringUtils.toDate(endDt);
    }

    // 结束时间提前一秒
    public Date getEndDt_1Second() {
        // Subtracts 1000 milliseconds from the value toLong reads. For example, if toLong yields
        // 5000, the Date is at 4000 ms after the epoch; if it yields 0, the Date lands one second
        // before the epoch.
        return new Date(StringUtils.toLong(endDt) - 1000);
    }

    public String getIsRelated() {
        return isRelated == null ? "" : isRelated;
    }
    public String getLastOrderCreateDt() {
        return lastOrderCreateDt;
    }
    public LRUCardOrder getOrder() {
        return order;
    }
    public String getOrderId() {
        return orderId;
    }
    public String getOrderState() {
        return orderState == null ? "" : orderState;
    }
    public String getParkId() {
        return parkId;
    }
    public String getParkName() {
        return parkName;
    }
    public String getRentId() {
        return rentId;
    }
    /**
     * isEmptyOrNull picks the fallback: a null or empty rentName reads as the fixed label for
     * business handled on site at the car park, and any other name comes back trimmed.
     */
    public String getRentName() {
        return StringUtils.isEmptyOrNull(rentName) ? "停车场现场办理" : rentName.trim();
    }
    /**
     * new Date treats toLong(startDt) as milliseconds since the epoch and creates a fresh Date on
     * each call, so changing the result leaves the stored text untouched.
     */
    public Date getStartDt() {
        return new Date(StringUtils.toLong(startDt));
    }
    public LRUCardUser getUser() {
        return user;
    }
    public void setCanRenew(String canRenew) {
        this.canRenew = canRenew;
    }
    public void setCarNums(String carNums) {
        this.carNums = carNums;
    }
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
    public void setCardState(String cardState) {
        this.cardState = cardState;
    }
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }
    public void setIsRelated(String isRelated) {
        this.isRelated = isRelated;
    }
    public void setLastOrderCreateDt(String lastOrderCreateDt) {
        this.lastOrderCreateDt = lastOrderCreateDt;
    }
    public void setOrder(LRUCardOrder order) {
        this.order = order;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }
    public void setParkId(String parkId) {
        this.parkId = parkId;
    }
    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
    public void setRentId(String rentId) {
        this.rentId = rentId;
    }
    public void setRentName(String rentName) {
        this.rentName = rentName;
    }
    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }
    public void setUser(LRUCardUser user) {
        this.user = user;
    }
}
