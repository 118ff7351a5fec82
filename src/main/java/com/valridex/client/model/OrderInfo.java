/*
 * Holds one parking order's details as a Serializable bean, with most values kept as strings
 * exactly as set and shaped only when read. Money getters pass their field through a decimal
 * formatter from StringUtils or TextUtils2, while several other amounts come back raw. Flag and
 * label getters return "" for null and are often trimmed, and one time value defaults to "0". Two
 * lists and the RentCardInfo are created empty on first read and stored in the field. Setters
 * store values verbatim with no checks.
 */
package com.valridex.client.model;

import com.valridex.client.model.son.RentCardInfo;

import util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.TextUtils2;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding, removing
 * or retyping fields changes it and can stop earlier serialized instances from being read back.
 */
public class OrderInfo implements Serializable {

    private String actuallyPaid;
    private String canPay;
    private String couponAmount;
    private String display;
    private String endTime;
    private String floorGroup;
    private String isAccurate;
    private String isCash;
    private String isDebt;
    private String isDiscounted;
    private String isOpen;
    private String isTcRentsetCar;
    private String maxCredit;
    private String parkInfoId;
    private String parkName;
    private String parkTime;
    private String parkType;
    private String payType;
    private String startTime;
    private String wxCanDiscount;
    private String payDt;
    private String bindTicketDt;
    private String omParkInfoId;
    private String carId;
    private String carNum;
    private String checkMotorNum;
    private String carPort;
    private String startDate;
    private String endDate;
    private String balance;
    private String currentOrderOrDebtOrder;
    private String currentOrderTip;
    private String currentSlogan;
    private String debt;
    private String discountedAmount;
    private String invoiceUrl;
    private String debtOrderSize;
    private String payChannelLimit;
    private String paidAmount;
    private String balanceAmount;
    private String creditAmount;
    private String ticketAmount;
    private String ticketAmountDt;
    private String luckyMoney;
    private String luckyMoneyAmount;//其他券抵扣的金额
    private String luckyMoneyName;//其他券名称
    private String luckyMoneyId;
    private String luckyMoneyDt;
    private String searchUrl;
    /**
     * A primitive, so an order built without a value reads as 0 rather than null, and the setter
     * accepts any long, negatives included.
     */
    private long carOutFreeTime;
    private String unPayAmount;
    private String orderPayDiscountTip;
    private String specAmount;//停车场特殊收费项
    private String orderOnlinePayTip;
    private String parkingType;
    /**
     * Never returned as null by its getter, though the field itself stays null until the first
     * read or after it is set to null.
     */
    private RentCardInfo rentCardInfo;



    /**
     * Kept as text, separate from the long carOutFreeTime; its getter supplies "0" when the text
     * is empty.
     */
    private String carOutFreeTimeForBeforeFee;
    private String accountId;
    private String onlineAmount;
    private String onlineAmountDt;
    private String offlineAmout;
    private String offlineAmountDt;
    /**
     * Elements are untyped Objects, so any consumer must cast them; the getter can return null
     * because this list, unlike paidList, is never created on demand.
     */
    private List<Object> adverts;
    /**
     * paidList and discountedList hold OrderInfoDate.PaidList items, and their getters create each
     * of them empty on first read.
     */
    private List<OrderInfoDate.PaidList> paidList;
    private List<OrderInfoDate.PaidList> discountedList;
    private List<ParkService> parkServices;
    private String pmParkId;
    private String pmCarportId;
    private String parkAmount;
    private String parkPreDepositAmount;
    private String parkId;
    /**
     * Primitive flag that stays false until setRefreshOrderInfo is called.
     */
    private boolean refreshOrderInfo;

    public String getAccountId() {
        return accountId;
    }

    public String getActuallyPaid() {
        // Formats with TextUtils2.formatDecimal and an explicit 2 places, a different helper from
        // the StringUtils.formatTwoDecimals used for the coupon, discounted, paid and park
        // amounts.
        return TextUtils2.formatDecimal(actuallyPaid, 2);
    }

    public List<Object> getAdverts() {
        return adverts;
    }

    public String getBalance() {
        return balance;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public String getBindTicketDt() {
        return bindTicketDt;
    }

    public String getCanPay() {
        // Null becomes "", but unlike display or parkType the value is not trimmed, so surrounding
        // spaces reach the caller.
        return canPay==null?"":canPay;
    }



    public String getCarId() {
        return carId;
    }

    public String getCarNum() {
        return carNum;
    }

    public long getCarOutFreeTime() {
        return carOutFreeTime;
    }

    public String getCarOutFreeTimeForBeforeFee() {
        // When StringUtils.isEmptyOrNull reports the stored text empty, the getter returns "0";
        // otherwise it returns the stored text unparsed, so non-numeric content passes through.
        return StringUtils.isEmptyOrNull(carOutFreeTimeForBeforeFee)?"0":carOutFreeTimeForBeforeFee;
    }

    public String getCarPort() {
        // Null reads as "" and other values are trimmed only on the way out, e.g. a stored " B12 "
        // returns "B12" while the field keeps its spaces.
        return carPort==null?"":carPort.trim();
    }

    public String getCheckMotorNum() {
        return checkMotorNum == null ? "" : checkMotorNum;
    }

    public String getCouponAmount() {
        return StringUtils.formatTwoDecimals(couponAmount);
    }

    public String getCreditAmount() {
        // Returned raw, like balance, balanceAmount and ticketAmount; only some amount fields are
        // formatted, so callers must not assume two decimals here.
        return creditAmount;
    }

    public String getCurrentOrderOrDebtOrder() {
        return currentOrderOrDebtOrder;
    }

    public String getCurrentOrderTip() {
        // Null-safe like getCanPay, and likewise untrimmed.
        return currentOrderTip==null?"":currentOrderTip;
    }

    public String getCurrentSlogan() {
        return currentSlogan;
    }

    public String getDebt() {
        // Uses the same TextUtils2.formatDecimal call with 2 places as getActuallyPaid.
        return TextUtils2.formatDecimal(debt, 2);
    }

    public String getDebtOrderSize() {
        return debtOrderSize;
    }

    public String getDiscountedAmount() {
        return StringUtils.formatTwoDecimals(discountedAmount);
    }

    public List<OrderInfoDate.PaidList> getDiscountedList() {
        // Creates and stores an empty ArrayList on first read, so the getter never returns null
        // but does change the object; the returned list is the live field, so adding to it changes
        // this order.
        if (discountedList == null) {
            discountedList = new ArrayList<>();
        }
        return discountedList;
    }

    public String getDisplay() {
        return display==null?"":display.trim();
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFloorGroup() {
        return floorGroup==null?"":floorGroup.trim();
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public String getIsAccurate() {
        // The is-prefixed flags come back as trimmed strings, "" for null, and are not converted
        // to booleans.
        return isAccurate==null?"":isAccurate.trim();
    }

    public String getIsCash() {
        return isCash==null?"":isCash.trim();
    }

    public String getIsDebt() {
        // Returns the raw field, which may be null or padded, unlike getIsCash and getIsDiscounted
        // around it; getIsOpen behaves the same way.
        return isDebt;
    }

    public String getIsDiscounted() {
        return isDiscounted==null?"":isDiscounted.trim();
    }

    public String getIsOpen() {
        return isOpen;
    }

    public String getIsTcRentsetCar() {
        return isTcRentsetCar==null?"":isTcRentsetCar.trim();
    }

    public String getLuckyMoney() {
        return luckyMoney;
    }

    public String getLuckyMoneyAmount() {
        // Only the amount is formatted; the luckyMoney, luckyMoneyId, luckyMoneyName and
        // luckyMoneyDt getters return their fields unchanged.
        return StringUtils.formatTwoDecimals(luckyMoneyAmount);
    }

    public String getLuckyMoneyDt() {
        return luckyMoneyDt;
    }

    public String getLuckyMoneyId() {
        return luckyMoneyId;
    }

    public String getLuckyMoneyName() {
        return luckyMoneyName;
    }

    public String getMaxCredit() {
        return maxCredit;
    }

    public String getOfflineAmountDt() {
        return offlineAmountDt;
    }

    public String getOfflineAmout() {
        // Returned raw, like onlineAmount; neither passes through a formatter.
        return offlineAmout;
    }

    public String getOmParkInfoId() {
        return omParkInfoId;
    }

    public String getOnlineAmount() {
        return onlineAmount;
    }

    public String getOnlineAmountDt() {
        return onlineAmountDt;
    }

    public String getOrderOnlinePayTip() {
        return orderOnlinePayTip;
    }

    public String getOrderPayDiscountTip() {
        // Trimmed like the label fields above, with null reading as ""; orderOnlinePayTip gets no
        // such handling.
        return orderPayDiscountTip==null?"":orderPayDiscountTip.trim();
    }

    public String getPaidAmount() {
        return StringUtils.formatTwoDecimals(paidAmount);
    }

    public List<OrderInfoDate.PaidList> getPaidList() {
        // Works like getDiscountedList: an empty list is made and kept on first read, and the live
        // list is returned.
        if (paidList == null) {
            paidList = new ArrayList<>();
        }
        return paidList;
    }

    public String getParkAmount() {
        return StringUtils.formatTwoDecimals(parkAmount);
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkInfoId() {
        return parkInfoId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getParkPreDepositAmount() {
        // Returned raw, whereas getParkAmount just above formats its value.
        return parkPreDepositAmount;
    }

    public List<ParkService> getParkServices() {
        // Not created on demand, so this returns null until setParkServices is called.
        return parkServices;
    }

    public String getParkTime() {
        return parkTime;
    }

    public String getParkType() {
        return parkType==null?"":parkType.trim();
    }

    public String getParkingType() {
        return parkingType;
    }

    public String getPayChannelLimit() {
        return payChannelLimit;
    }

    public String getPayDt() {
        // Returned as the stored string; this class offers no Date conversion for payDt.
        return payDt;
    }

    public String getPayType() {
        return payType;
    }

    public String getPmCarportId() {
        return pmCarportId;
    }

    public String getPmParkId() {
        return pmParkId;
    }

    public RentCardInfo getRentCardInfo() {
        // Builds a RentCardInfo with its no-argument constructor on first read and stores it, so
        // later reads, and any changes made through the returned object, share that instance.
        if (rentCardInfo == null) {
            rentCardInfo = new RentCardInfo();
        }
        return rentCardInfo;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getSpecAmount() {
        return specAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTicketAmount() {
        return ticketAmount;
    }

    public String getTicketAmountDt() {
        return ticketAmountDt;
    }

    public String getUnPayAmount() {
        // A third helper, TextUtils2.formatTwoDecimals, formats this amount, distinct from both
        // StringUtils.formatTwoDecimals and TextUtils2.formatDecimal used elsewhere in this class.
        return TextUtils2.formatTwoDecimals(unPayAmount);
    }

    public String getWxCanDiscount() {
        return wxCanDiscount;
    }

    public boolean isRefreshOrderInfo() {
        return refreshOrderInfo;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setActuallyPaid(String actuallyPaid) {
        this.actuallyPaid = actuallyPaid;
    }

    public void setAdverts(List<Object> adverts) {
        this.adverts = adverts;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setBindTicketDt(String bindTicketDt) {
        this.bindTicketDt = bindTicketDt;
    }

    public void setCanPay(String canPay) {
        this.canPay = canPay;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setCarOutFreeTime(long carOutFreeTime) {
        // Stores the value without checks; getCarOutFreeTime returns it directly.
        this.carOutFreeTime = carOutFreeTime;
    }

    public void setCarOutFreeTimeForBeforeFee(String carOutFreeTimeForBeforeFee) {
        this.carOutFreeTimeForBeforeFee = carOutFreeTimeForBeforeFee;
    }

    public void setCarPort(String carPort) {
        this.carPort = carPort;
    }

    public void setCheckMotorNum(String checkMotorNum) {
        this.checkMotorNum = checkMotorNum;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setCurrentOrderOrDebtOrder(String currentOrderOrDebtOrder) {
        this.currentOrderOrDebtOrder = currentOrderOrDebtOrder;
    }

    public void setCurrentOrderTip(String currentOrderTip) {
        this.currentOrderTip = currentOrderTip;
    }

    public void setCurrentSlogan(String currentSlogan) {
        this.currentSlogan = currentSlogan;
    }

    public void setDebt(String debt) {
        this.debt = debt;
    }

    public void setDebtOrderSize(String debtOrderSize) {
        this.debtOrderSize = debtOrderSize;
    }

    public void setDiscountedAmount(String discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public void setDiscountedList(List<OrderInfoDate.PaidList> discountedList) {
        // Stores the given reference; passing null makes the next getDiscountedList call create a
        // fresh empty list.
        this.discountedList = discountedList;
    }

    public void setDisplay(String display) {
        this.display = display;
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

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public void setIsAccurate(String isAccurate) {
        this.isAccurate = isAccurate;
    }

    public void setIsCash(String isCash) {
        this.isCash = isCash;
    }

    public void setIsDebt(String isDebt) {
        this.isDebt = isDebt;
    }

    public void setIsDiscounted(String isDiscounted) {
        this.isDiscounted = isDiscounted;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsTcRentsetCar(String isTcRentsetCar) {
        this.isTcRentsetCar = isTcRentsetCar;
    }

    public void setLuckyMoney(String luckyMoney) {
        this.luckyMoney = luckyMoney;
    }

    public void setLuckyMoneyAmount(String luckyMoneyAmount) {
        this.luckyMoneyAmount = luckyMoneyAmount;
    }

    public void setLuckyMoneyDt(String luckyMoneyDt) {
        this.luckyMoneyDt = luckyMoneyDt;
    }

    public void setLuckyMoneyId(String luckyMoneyId) {
        this.luckyMoneyId = luckyMoneyId;
    }

    public void setLuckyMoneyName(String luckyMoneyName) {
        this.luckyMoneyName = luckyMoneyName;
    }

    public void setMaxCredit(String maxCredit) {
        this.maxCredit = maxCredit;
    }

    public void setOfflineAmountDt(String offlineAmountDt) {
        this.offlineAmountDt = offlineAmountDt;
    }

    public void setOfflineAmout(String offlineAmout) {
        this.offlineAmout = offlineAmout;
    }

    public void setOmParkInfoId(String omParkInfoId) {
        this.omParkInfoId = omParkInfoId;
    }

    public void setOnlineAmount(String onlineAmount) {
        this.onlineAmount = onlineAmount;
    }

    public void setOnlineAmountDt(String onlineAmountDt) {
        this.onlineAmountDt = onlineAmountDt;
    }

    public void setOrderOnlinePayTip(String orderOnlinePayTip) {
        this.orderOnlinePayTip = orderOnlinePayTip;
    }

    public void setOrderPayDiscountTip(String orderPayDiscountTip) {
        this.orderPayDiscountTip = orderPayDiscountTip;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPaidList(List<OrderInfoDate.PaidList> paidList) {
        // As with setDiscountedList, a null set here is replaced by a new empty list on the next
        // getPaidList call.
        this.paidList = paidList;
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

    public void setParkPreDepositAmount(String parkPreDepositAmount) {
        this.parkPreDepositAmount = parkPreDepositAmount;
    }

    public void setParkServices(List<ParkService> parkServices) {
        this.parkServices = parkServices;
    }

    public void setParkTime(String parkTime) {
        this.parkTime = parkTime;
    }

    public void setParkType(String parkType) {
        this.parkType = parkType;
    }

    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }

    public void setPayChannelLimit(String payChannelLimit) {
        this.payChannelLimit = payChannelLimit;
    }

    public void setPayDt(String payDt) {
        this.payDt = payDt;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPmCarportId(String pmCarportId) {
        this.pmCarportId = pmCarportId;
    }

    public void setPmParkId(String pmParkId) {
        this.pmParkId = pmParkId;
    }

    public void setRefreshOrderInfo(boolean refreshOrderInfo) {
        this.refreshOrderInfo = refreshOrderInfo;
    }

    public void setRentCardInfo(RentCardInfo rentCardInfo) {
        // Passing null does not stick: the next getRentCardInfo call creates a new default
        // instance.
        this.rentCardInfo = rentCardInfo;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public void setSpecAmount(String specAmount) {
        this.specAmount = specAmount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTicketAmount(String ticketAmount) {
        this.ticketAmount = ticketAmount;
    }

    public void setTicketAmountDt(String ticketAmountDt) {
        this.ticketAmountDt = ticketAmountDt;
    }

    public void setUnPayAmount(String unPayAmount) {
        // Stores the raw text; formatting happens only in getUnPayAmount.
        this.unPayAmount = unPayAmount;
    }

    public void setWxCanDiscount(String wxCanDiscount) {
        this.wxCanDiscount = wxCanDiscount;
    }

}
