/*
 * Gathers one chosen purchase period: the selected start and end, quantity, amount and unit, the
 * allowed buying window, and the minimum and maximum count, plus a renew flag. All values except
 * the flag are text and are returned exactly as stored.
 */
package com.valridex.client.model;

public class LRSelectDateInfo {
    /**
     * A primitive boolean, so it is false until setRenew is called. Its accessors isRenew and
     * setRenew expose it under the bean property name renew rather than isRenew.
     */
    private boolean isRenew;
    private String selectStartDt;
    private String selectEndDt;
    /**
     * The quantity and the minimum and maximum counts are separate text values, and this class
     * does not check one against another.
     */
    private String buyNums;
    private String amount;
    /**
     * Stored and returned as given, with no default for null or empty text.
     */
    private String unit;
    private String canPayStartDate; // 可以开始购买时间
    private String canPayEndDate;   // 可以结束购买时间
    private String buyMinCount;
    private String buyMaxCount;
    public String getAmount() {
        return amount;
    }
    public String getBuyMaxCount() {
        return buyMaxCount;
    }
    public String getBuyMinCount() {
        return buyMinCount;
    }
    public String getBuyNums() {
        return buyNums;
    }
    public String getCanPayEndDate() {
        return canPayEndDate;
    }
    public String getCanPayStartDate() {
        return canPayStartDate;
    }
    public String getSelectEndDt() {
        return selectEndDt;
    }
    public String getSelectStartDt() {
        return selectStartDt;
    }
    public String getUnit() {
        return unit;
    }
    /**
     * Returns the primitive flag directly, so it can never be null and reads false on a fresh
     * instance.
     */
    public boolean isRenew() {
        return isRenew;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public void setBuyMaxCount(String buyMaxCount) {
        this.buyMaxCount = buyMaxCount;
    }
    public void setBuyMinCount(String buyMinCount) {
        this.buyMinCount = buyMinCount;
    }
    public void setBuyNums(String buyNums) {
        this.buyNums = buyNums;
    }
    public void setCanPayEndDate(String canPayEndDate) {
        this.canPayEndDate = canPayEndDate;
    }
    public void setCanPayStartDate(String canPayStartDate) {
        this.canPayStartDate = canPayStartDate;
    }
    public void setRenew(boolean renew) {
        isRenew = renew;
    }
    public void setSelectEndDt(String selectEndDt) {
        this.selectEndDt = selectEndDt;
    }
    public void setSelectStartDt(String selectStartDt) {
        this.selectStartDt = selectStartDt;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
}
