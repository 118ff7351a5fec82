package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID declared, so the stream identifier is computed
 * from the class's shape. Adding, removing or retyping a field changes it, and older serialized
 * copies then no longer read back.
 */
public class ParkAllInfo implements Serializable {
    /**
     * Starts with a capital letter, unlike every other field; its accessors are getImg and setImg.
     */
    private String Img;
    private String address;
    private String category;
    private String categoryCode;
    private String closeTime;
    private String count;
    private String dayFeeEndTime;
    private String dayFeeStartTime;
    private String dayFirstMinAmount;
    private String dayFirstMinTime;
    private String dayFirstTime;
    private String dayFreeTime;
    private String dayOtherMinAmount;
    private String dayOtherMinTime;
    private String gmCompanyId;
    private String gmRegionId;
    private String isSingle;
    private String maxAmount;
    private String nightFeeEndTime;
    private String nightFeeStartTime;
    private String nightFirstMinAmount;
    private String nightFirstMinTime;
    private String nightFirstTime;
    private String nightFreeTime;
    private String nightOtherMinAmount;
    private String nightOtherMinTime;
    /**
     * Its accessors use the same spelling, so a rename must change the field and both accessors
     * together.
     */
    private String nigthIssSingle;
    private String nigthSingleAmount;
    private String openTime;
    private String parkId;
    private String parkName;
    private String parkType;
    private String pathHead;
    private String phone;
    private String realCount;
    private String singleAmount;
    /**
     * Coordinates stay as the text passed to setwLatitude and setwLongitude; only the getters turn
     * them into double.
     */
    private String wLatitude;
    private String wLongitude;

    /**
     * Null becomes "" and surrounding spaces are dropped, e.g. "  A  " reads back as "A".
     */
    public String getAddress() {
       return this.address == null?"":this.address.trim();
    }

    public String getCategory() {
       return this.category == null?"":this.category.trim();
    }

    public String getCategoryCode() {
       return this.categoryCode;
    }

    /**
     * Follows the same null-to-empty and trim rule as getAddress, as does getOpenTime. The day and
     * night fee start and end times are returned raw and may be null.
     */
    public String getCloseTime() {
       return this.closeTime == null?"":this.closeTime.trim();
    }

    /**
     * count and realCount are both raw text; no getter here parses or compares them.
     */
    public String getCount() {
       return this.count;
    }

    public String getDayFeeEndTime() {
       return this.dayFeeEndTime;
    }

    public String getDayFeeStartTime() {
       return this.dayFeeStartTime;
    }

    /**
     * The day first, day other, night first, night other and single amounts all pass through this
     * same StringUtils call on each read.
     */
    public String getDayFirstMinAmount() {
       return StringUtils.formatTwoDecimals(this.dayFirstMinAmount);
    }

    public String getDayFirstMinTime() {
       return this.dayFirstMinTime;
    }

    public String getDayFirstTime() {
       return this.dayFirstTime;
    }

    public String getDayFreeTime() {
       return this.dayFreeTime;
    }

    public String getDayOtherMinAmount() {
       return StringUtils.formatTwoDecimals(this.dayOtherMinAmount);
    }

    public String getDayOtherMinTime() {
       return this.dayOtherMinTime;
    }

    public String getGmCompanyId() {
       return this.gmCompanyId;
    }

    public String getGmRegionId() {
       return this.gmRegionId;
    }

    public String getImg() {
       return this.Img;
    }

    /**
     * Null becomes "" and the value is trimmed, so comparisons need no null check;
     * getNigthIssSingle follows the same rule.
     */
    public String getIsSingle() {
       return this.isSingle == null?"":this.isSingle.trim();
    }

    /**
     * Returned raw rather than through formatTwoDecimals like the other fee amounts, so its form
     * is whatever was set.
     */
    public String getMaxAmount() {
       return this.maxAmount;
    }

    public String getNightFeeEndTime() {
       return this.nightFeeEndTime;
    }

    public String getNightFeeStartTime() {
       return this.nightFeeStartTime;
    }

    public String getNightFirstMinAmount() {
       return StringUtils.formatTwoDecimals(this.nightFirstMinAmount);
    }

    public String getNightFirstMinTime() {
       return this.nightFirstMinTime;
    }

    public String getNightFirstTime() {
       return this.nightFirstTime;
    }

    public String getNightFreeTime() {
       return this.nightFreeTime;
    }

    public String getNightOtherMinAmount() {
       return StringUtils.formatTwoDecimals(this.nightOtherMinAmount);
    }

    public String getNightOtherMinTime() {
       return this.nightOtherMinTime;
    }

    public String getNigthIssSingle() {
       return this.nigthIssSingle == null?"":this.nigthIssSingle.trim();
    }

    /**
     * Returned raw, while getSingleAmount passes through formatTwoDecimals. Code showing both
     * should not assume they have the same decimal places.
     */
    public String getNigthSingleAmount() {
       return this.nigthSingleAmount;
    }

    public String getOpenTime() {
       return this.openTime == null?"":this.openTime.trim();
    }

    public String getParkId() {
       return this.parkId;
    }

    public String getParkName() {
       return this.parkName;
    }

    public String getParkType() {
       return this.parkType;
    }

    public String getPathHead() {
       return this.pathHead;
    }

    public String getPhone() {
       return this.phone;
    }

    public String getRealCount() {
       return this.realCount;
    }

    public String getSingleAmount() {
       return StringUtils.formatTwoDecimals(this.singleAmount);
    }

    public double getwLatitude() {
       return StringUtils.toDouble(this.wLatitude);
    }

    /**
     * Parses the stored text on every call, the same way getwLatitude does.
     */
    public double getwLongitude() {
       return StringUtils.toDouble(this.wLongitude);
    }

    public void setAddress(String address) {
       this.address = address;
    }

    public void setCategory(String category) {
       this.category = category;
    }

    public void setCategoryCode(String categoryCode) {
       this.categoryCode = categoryCode;
    }

    public void setCloseTime(String closeTime) {
       this.closeTime = closeTime;
    }

    public void setCount(String count) {
       this.count = count;
    }

    public void setDayFeeEndTime(String dayFeeEndTime) {
       this.dayFeeEndTime = dayFeeEndTime;
    }

    public void setDayFeeStartTime(String dayFeeStartTime) {
       this.dayFeeStartTime = dayFeeStartTime;
    }

    public void setDayFirstMinAmount(String dayFirstMinAmount) {
       this.dayFirstMinAmount = dayFirstMinAmount;
    }

    public void setDayFirstMinTime(String dayFirstMinTime) {
       this.dayFirstMinTime = dayFirstMinTime;
    }

    public void setDayFirstTime(String dayFirstTime) {
       this.dayFirstTime = dayFirstTime;
    }

    public void setDayFreeTime(String dayFreeTime) {
       this.dayFreeTime = dayFreeTime;
    }

    public void setDayOtherMinAmount(String dayOtherMinAmount) {
       this.dayOtherMinAmount = dayOtherMinAmount;
    }

    public void setDayOtherMinTime(String dayOtherMinTime) {
       this.dayOtherMinTime = dayOtherMinTime;
    }

    public void setGmCompanyId(String gmCompanyId) {
       this.gmCompanyId = gmCompanyId;
    }

    public void setGmRegionId(String gmRegionId) {
       this.gmRegionId = gmRegionId;
    }

    public void setImg(String img) {
       this.Img = img;
    }

    public void setIsSingle(String isSingle) {
       this.isSingle = isSingle;
    }

    public void setMaxAmount(String maxAmount) {
       this.maxAmount = maxAmount;
    }

    public void setNightFeeEndTime(String nightFeeEndTime) {
       this.nightFeeEndTime = nightFeeEndTime;
    }

    public void setNightFeeStartTime(String nightFeeStartTime) {
       this.nightFeeStartTime = nightFeeStartTime;
    }

    public void setNightFirstMinAmount(String nightFirstMinAmount) {
       this.nightFirstMinAmount = nightFirstMinAmount;
    }

    public void setNightFirstMinTime(String nightFirstMinTime) {
       this.nightFirstMinTime = nightFirstMinTime;
    }

    public void setNightFirstTime(String nightFirstTime) {
       this.nightFirstTime = nightFirstTime;
    }

    public void setNightFreeTime(String nightFreeTime) {
       this.nightFreeTime = nightFreeTime;
    }

    public void setNightOtherMinAmount(String nightOtherMinAmount) {
       this.nightOtherMinAmount = nightOtherMinAmount;
    }

    public void setNightOtherMinTime(String nightOtherMinTime) {
       this.nightOtherMinTime = nightOtherMinTime;
    }

    public void setNigthIssSingle(String nigthIssSingle) {
       this.nigthIssSingle = nigthIssSingle;
    }

    public void setNigthSingleAmount(String nigthSingleAmount) {
       this.nigthSingleAmount = nigthSingleAmount;
    }

    public void setOpenTime(String openTime) {
       this.openTime = openTime;
    }

    public void setParkId(String parkId) {
       this.parkId = parkId;
    }

    public void setParkName(String parkName) {
       this.parkName = parkName;
    }

    public void setParkType(String parkType) {
       this.parkType = parkType;
    }

    public void setPathHead(String pathHead) {
       this.pathHead = pathHead;
    }

    public void setPhone(String phone) {
       this.phone = phone;
    }

    public void setRealCount(String realCount) {
       this.realCount = realCount;
    }

    public void setSingleAmount(String singleAmount) {
       this.singleAmount = singleAmount;
    }

    /**
     * Accepts text, not a number. The value is kept as given and parsed only when getwLatitude
     * runs.
     */
    public void setwLatitude(String wLatitude) {
       this.wLatitude = wLatitude;
    }

    public void setwLongitude(String wLongitude) {
       this.wLongitude = wLongitude;
    }
}
