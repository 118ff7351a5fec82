/*
 * Describes one order in an order list: park, car, timing, amounts and payment flags, all kept as
 * text except the int orderType. Some getters normalise on read: several flag and tip strings turn
 * null into "" and drop surrounding spaces. Amount fields pass through a formatTwoDecimals method
 * from one of two helpers, TextUtils2 or StringUtils. orderType stays 0 until it is set, and
 * OrderListDate's list getters set it to one of the State codes.
 */
package com.valridex.client.model;

import util.StringUtils;

import app.TextUtils2;

public class OrderListInfo {
   private String canPay;
   private String carNum;
   private String carPort;
   private String checkMotorNum;
   private String currentOrderTip;
   private String debt;
   private String endDate;
   private String endTime;
   private String floorGroup;
   private String isAccurate;
   private String isCash;
   private String isDiscounted;
   private String isTcRentsetCar;
   private String isUseCredit;
   private String luckyMoneyAmount;
   private String luckyMoneyId;
   private String offlineAmout;
   private String omParkInfoId;
   private String orderId;
   private String orderOnlinePayTip;
   /**
    * The only numeric field. OrderListDate writes 16, 17, 18 or 21 here; otherwise it stays 0
    * unless setOrderType is called.
    */
   private int orderType;
   private String paidAmount;
   private String parkAmount;
   private String parkId;
   private String parkInfoId;
   private String parkName;
   private String parkTime;
   private String parkType;
   private String payChannelLimit;
   private String payType;
   private String pmParkId;
   private String startDate;
   private String startTime;
   private String unPayAmount;

   /**
    * Null becomes "" and padding is trimmed, so callers can compare the result without a null
    * check. For example, " 1 " is returned as "1".
    */
   public String getCanPay() {
      return this.canPay == null?"":this.canPay.trim();
   }

   public String getCarNum() {
      return this.carNum;
   }

   public String getCarPort() {
      return this.carPort;
   }

   public String getCheckMotorNum() {
      return this.checkMotorNum;
   }

   public String getCurrentOrderTip() {
      return this.currentOrderTip;
   }

   /**
    * The raw debt text passes through TextUtils2.formatTwoDecimals on every read. The field keeps
    * the unconverted value given to setDebt.
    */
   public String getDebt() {
      return TextUtils2.formatTwoDecimals(this.debt);
   }

   public String getEndDate() {
      return this.endDate;
   }

   public String getEndTime() {
      return this.endTime;
   }

   public String getFloorGroup() {
      return this.floorGroup;
   }

   public String getIsAccurate() {
      return this.isAccurate;
   }

   /**
    * Follows the same null-to-empty and trim rule as getCanPay.
    */
   public String getIsCash() {
      return this.isCash == null?"":this.isCash.trim();
   }

   public String getIsDiscounted() {
      return this.isDiscounted == null?"":this.isDiscounted.trim();
   }

   /**
    * Null becomes "", but unlike the neighbouring flag getters the value is not trimmed, so
    * surrounding spaces survive.
    */
   public String getIsTcRentsetCar() {
      return this.isTcRentsetCar == null?"":this.isTcRentsetCar;
   }

   public String getIsUseCredit() {
      return this.isUseCredit;
   }

   /**
    * Returns the amount as trimmed text rather than through formatTwoDecimals, so its decimal
    * places are whatever the stored text has.
    */
   public String getLuckyMoneyAmount() {
      return this.luckyMoneyAmount == null?"":this.luckyMoneyAmount.trim();
   }

   public String getLuckyMoneyId() {
      return this.luckyMoneyId;
   }

   /**
    * Returns the raw stored text, with no formatting or null handling, unlike the other amount
    * getters.
    */
   public String getOfflineAmout() {
      return this.offlineAmout;
   }

   public String getOmParkInfoId() {
      return this.omParkInfoId;
   }

   public String getOrderId() {
      return this.orderId;
   }

   /**
    * Null becomes "" and the tip is trimmed, so the result can be used without a null check.
    */
   public String getOrderOnlinePayTip() {
      return this.orderOnlinePayTip == null?"":this.orderOnlinePayTip.trim();
   }

   public int getOrderType() {
      return this.orderType;
   }

   /**
    * Passes through StringUtils.formatTwoDecimals, whereas getDebt and getParkAmount use the
    * TextUtils2 method of the same name. A change to one helper does not reach the other group.
    */
   public String getPaidAmount() {
      return StringUtils.formatTwoDecimals(this.paidAmount);
   }

   public String getParkAmount() {
      return TextUtils2.formatTwoDecimals(this.parkAmount);
   }

   public String getParkId() {
      return this.parkId;
   }

   public String getParkInfoId() {
      return this.parkInfoId;
   }

   public String getParkName() {
      return this.parkName;
   }

   public String getParkTime() {
      return this.parkTime;
   }

   public String getParkType() {
      return this.parkType;
   }

   public String getPayChannelLimit() {
      return this.payChannelLimit;
   }

   public String getPayType() {
      return this.payType;
   }

   public String getPmParkId() {
      return this.pmParkId;
   }

   public String getStartDate() {
      return this.startDate;
   }

   public String getStartTime() {
      return this.startTime;
   }

   /**
    * Passes through StringUtils like getPaidAmount, while setUnPayAmount stores the unconverted
    * text.
    */
   public String getUnPayAmount() {
      return StringUtils.formatTwoDecimals(this.unPayAmount);
   }

   public void setCanPay(String canPay) {
      this.canPay = canPay;
   }

   public void setCarNum(String carNum) {
      this.carNum = carNum;
   }

   public void setCarPort(String carPort) {
      this.carPort = carPort;
   }

   public void setCheckMotorNum(String checkMotorNum) {
      this.checkMotorNum = checkMotorNum;
   }

   public void setCurrentOrderTip(String currentOrderTip) {
      this.currentOrderTip = currentOrderTip;
   }

   public void setDebt(String debt) {
      this.debt = debt;
   }

   public void setEndDate(String endDate) {
      this.endDate = endDate;
   }

   public void setEndTime(String endTime) {
      this.endTime = endTime;
   }

   public void setFloorGroup(String floorGroup) {
      this.floorGroup = floorGroup;
   }

   public void setIsAccurate(String isAccurate) {
      this.isAccurate = isAccurate;
   }

   public void setIsCash(String isCash) {
      this.isCash = isCash;
   }

   public void setIsDiscounted(String isDiscounted) {
      this.isDiscounted = isDiscounted;
   }

   public void setIsTcRentsetCar(String isTcRentsetCar) {
      this.isTcRentsetCar = isTcRentsetCar;
   }

   public void setIsUseCredit(String isUseCredit) {
      this.isUseCredit = isUseCredit;
   }

   public void setLuckyMoneyAmount(String luckyMoneyAmount) {
      this.luckyMoneyAmount = luckyMoneyAmount;
   }

   public void setLuckyMoneyId(String luckyMoneyId) {
      this.luckyMoneyId = luckyMoneyId;
   }

   public void setOfflineAmout(String offlineAmout) {
      this.offlineAmout = offlineAmout;
   }

   public void setOmParkInfoId(String omParkInfoId) {
      this.omParkInfoId = omParkInfoId;
   }

   public void setOrderId(String orderId) {
      this.orderId = orderId;
   }

   public void setOrderOnlinePayTip(String orderOnlinePayTip) {
      this.orderOnlinePayTip = orderOnlinePayTip;
   }

   /**
    * OrderListDate calls this each time one of its list getters runs, overwriting any value set
    * here earlier.
    */
   public void setOrderType(int orderType) {
      this.orderType = orderType;
   }

   public void setPaidAmount(String paidAmount) {
      this.paidAmount = paidAmount;
   }

   public void setParkAmount(String parkAmount) {
      this.parkAmount = parkAmount;
   }

   public void setParkId(String parkId) {
      this.parkId = parkId;
   }

   public void setParkInfoId(String parkInfoId) {
      this.parkInfoId = parkInfoId;
   }

   public void setParkName(String parkName) {
      this.parkName = parkName;
   }

   public void setParkTime(String parkTime) {
      this.parkTime = parkTime;
   }

   public void setParkType(String parkType) {
      this.parkType = parkType;
   }

   public void setPayChannelLimit(String payChannelLimit) {
      this.payChannelLimit = payChannelLimit;
   }

   public void setPayType(String payType) {
      this.payType = payType;
   }

   public void setPmParkId(String pmParkId) {
      this.pmParkId = pmParkId;
   }

   public void setStartDate(String startDate) {
      this.startDate = startDate;
   }

   public void setStartTime(String startTime) {
      this.startTime = startTime;
   }

   public void setUnPayAmount(String unPayAmount) {
      this.unPayAmount = unPayAmount;
   }

   /**
    * Integer codes for order kinds. OrderListDate writes the four list codes 16, 17, 18 and 21.
    * ITEM_CURRENT and ITEM_HISTORY hold 20 and 19, values none of the four list codes share.
    */
   public static class State {
      public static final int ARREARS_ORDERS = 21;
      public static final int CURRENT_ORDERS = 17;
      public static final int DEBT_ORDERS = 18;
      public static final int HISTORY_ORDERS = 16;
      public static final int ITEM_CURRENT = 20;
      public static final int ITEM_HISTORY = 19;
   }
}
