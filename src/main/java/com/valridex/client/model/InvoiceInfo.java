/*
 * Holds one invoice or billing record as text fields. The fields are filled through the setters
 * and read back through the getters, and Serializable lets a whole instance be passed or stored at
 * once. Most getters return the stored value unchanged, but a few reshape it on the way out.
 * Amounts go through StringUtils.formatTwoDecimals, null names and states become empty strings, an
 * empty order count becomes "0", the provider type becomes a display label, and startDt becomes a
 * Date. These conversions run on every read and never write back, so each field keeps whatever its
 * setter last stored.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is a String, including counts, amounts and times, so nothing is parsed when a value
 * is set. Any numeric or date meaning is applied only by the few converting getters.
 */
public class InvoiceInfo implements Serializable {

    private String serialNo;
    /**
     * getResultState turns a null here into "", while getResultMessage returns resultMessage
     * exactly as stored, null included.
     */
    private String resultState;
    private String id;
    private String operatorType;
    private String operatorId;
    private String ccCarId;
    /**
     * Only the value "1" is singled out, by getProviderTypeStr; every other value, null included,
     * reads as the AC label.
     */
    private String providerType;        // 充电方式
    private String carportCode;
    private String cpChargegunCode;
    /**
     * getStartDt_Date reads this as a number, so it is expected to hold epoch milliseconds as
     * text. startDate is a separate field that no getter converts.
     */
    private String startDt;             // 开始时间
    private String endDt;
    private String applyDt;
    private String applyTime;
    private String modifyDt;
    private String completeTime;
    private String startDate;
    private String endDate;
    private String cmUserId;
    private String paperAmount;
    private String clientInvoice;
    private String relationId;
    private String orderType;
    private String cloudInvoice;
    private String phone;
    private String email;
    private String powerCount;
    private String powerAmount;
    private String serviceAmount;
    private String totalAmount;
    /**
     * getOrderQuantity substitutes "0" when this is empty or null, so a caller never sees a blank
     * count.
     */
    private String orderQuantity;   // 订单数
    private String invoiceType;
    private String invoicedState;   // 开票状态
    private String orderMark;
    private String serialVersionUID;
    private String einvoiceSheets;
    private String operatorMemo;
    /**
     * Stored raw. Only drawAmount and invoiceAmount are formatted by their getters; every other
     * amount field is returned as stored.
     */
    private String drawAmount;
    private String einvoiceAmount;
    private String invoiceAmount;
    private String isScancode;
    private String parkAmount;
    private String caportAmount;
    private String actualCaportAmount;
    private String actualTotalAmount;
    private String cloudAmount;
    private String localAmount;
    private String tjdServiceAmount;
    private String status;
    private String orderId;
    private String pmParkId;
    private String parkStartTime;
    private String parkEndTime;
    private String parkName;        // 停车场名称
    private String parkId;
    private String resultMessage;
    private String omChargeOrderId;
    private String omParkStandardId;
    private String carNum;
    /**
     * getChargestationName maps a null here to "", unlike parkName, which is returned as stored.
     */
    private String chargestationName;// 充电站名称
    private String chargeKw;
    public String getActualCaportAmount() {
        return actualCaportAmount;
    }
    public String getActualTotalAmount() {
        return actualTotalAmount;
    }
    public String getApplyDt() {
        return applyDt;
    }
    public String getApplyTime() {
        return applyTime;
    }
    public String getCaportAmount() {
        return caportAmount;
    }
    public String getCarNum() {
        return carNum;
    }
    public String getCarportCode() {
        return carportCode;
    }
    public String getCcCarId() {
        return ccCarId;
    }
    public String getChargeKw() {
        return chargeKw;
    }
    /**
     * Returns "" instead of null, so the name can be shown or compared without a null check. An
     * empty string that was set explicitly comes back as is.
     */
    public String getChargestationName() {
        return chargestationName == null ? "" : chargestationName;
    }
    public String getClientInvoice() {
        return clientInvoice;
    }
    public String getCloudAmount() {
        return cloudAmount;
    }
    public String getCloudInvoice() {
        return cloudInvoice;
    }
    public String getCmUserId() {
        return cmUserId;
    }
    public String getCompleteTime() {
        return completeTime;
    }
    public String getCpChargegunCode() {
        return cpChargegunCode;
    }
    /**
     * Formats on every read through StringUtils.formatTwoDecimals and never alters the raw
     * drawAmount, so setting a value and then getting it need not give back the same text.
     */
    public String getDrawAmount() {
        return StringUtils.formatTwoDecimals(drawAmount);
    }
    public String getEinvoiceAmount() {
        return einvoiceAmount;
    }
    public String getEinvoiceSheets() {
        return einvoiceSheets;
    }
    public String getEmail() {
        return email;
    }
    public String getEndDate() {
        return endDate;
    }
    public String getEndDt() {
        return endDt;
    }
    public String getId() {
        return id;
    }
    /**
     * Formats at read time, as getDrawAmount does. How null or non-numeric text comes out is
     * decided by formatTwoDecimals.
     */
    public String getInvoiceAmount() {
        return StringUtils.formatTwoDecimals(invoiceAmount);
    }
    public String getInvoiceType() {
        return invoiceType;
    }
    public String getInvoicedState() {
        return invoicedState;
    }
    public String getIsScancode() {
        return isScancode;
    }
    public String getLocalAmount() {
        return localAmount;
    }
    public String getModifyDt() {
        return modifyDt;
    }
    public String getOmChargeOrderId() {
        return omChargeOrderId;
    }
    public String getOmParkStandardId() {
        return omParkStandardId;
    }
    public String getOperatorId() {
        return operatorId;
    }
    public String getOperatorMemo() {
        return operatorMemo;
    }
    public String getOperatorType() {
        return operatorType;
    }
    public String getOrderId() {
        return orderId;
    }
    public String getOrderMark() {
        return orderMark;
    }
    /**
     * StringUtils.isEmptyOrNull decides the fallback: a null or empty count reads as "0", and any
     * other text is returned unchanged.
     */
    public String getOrderQuantity() {
        return StringUtils.isEmptyOrNull(orderQuantity) ? "0" : orderQuantity;
    }
    public String getOrderType() {
        return orderType;
    }
    public String getPaperAmount() {
        return paperAmount;
    }
    public String getParkAmount() {
        return parkAmount;
    }
    public String getParkEndTime() {
        return parkEndTime;
    }
    public String getParkId() {
        return parkId;
    }
    public String getParkName() {
        return parkName;
    }
    public String getParkStartTime() {
        return parkStartTime;
    }
    public String getPhone() {
        return phone;
    }
    public String getPmParkId() {
        return pmParkId;
    }
    public String getPowerAmount() {
        return powerAmount;
    }
    public String getPowerCount() {
        return powerCount;
    }
    public String getProviderType() {
        return providerType;
    }
    /**
     * Compares through the constant with "1".equals, so a null providerType does not throw. "1"
     * gives the DC fast-charge label and every other value gives the AC slow-charge label; for
     * example, "2", "" and null all give the AC label.
     */
    public String getProviderTypeStr() {
        return "1".equals(this.getProviderType()) ? "直流快充" : "交流慢充";
    }
    public String getRelationId() {
        return relationId;
    }
    public String getResultMessage() {
        return resultMessage;
    }
    /**
     * Turns null into "" so that calling equals on the result cannot throw; the field itself stays
     * null.
     */
    public String getResultState() {
        return resultState == null ? "" : resultState;
    }
    public String getSerialNo() {
        return serialNo;
    }
    public String getSerialVersionUID() {
        return serialVersionUID;
    }
    public String getServiceAmount() {
        return serviceAmount;
    }
    public String getStartDate() {
        return startDate;
    }
    public String getStartDt() {
        return startDt;
    }
    /**
     * Builds the Date from StringUtils.toLong(startDt), which java.util.Date treats as
     * milliseconds since the epoch. For example, if toLong yields 1000, the result is one second
     * after the epoch. A new Date is created on each call, so changing the returned object leaves
     * this record untouched.
     */
    public Date getStartDt_Date() {
        return new Date(StringUtils.toLong(getStartDt()));
    }
    public String getStatus() {
        return status;
    }
    public String getTjdServiceAmount() {
        return tjdServiceAmount;
    }
    public String getTotalAmount() {
        return totalAmount;
    }
    /**
     * Setters store the text exactly as given, with no trimming, checking or formatting. All null
     * handling and formatting happens in the getters above.
     */
    public void setActualCaportAmount(String actualCaportAmount) {
        this.actualCaportAmount = actualCaportAmount;
    }
    public void setActualTotalAmount(String actualTotalAmount) {
        this.actualTotalAmount = actualTotalAmount;
    }
    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }
    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }
    public void setCaportAmount(String caportAmount) {
        this.caportAmount = caportAmount;
    }
    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
    public void setCarportCode(String carportCode) {
        this.carportCode = carportCode;
    }
    public void setCcCarId(String ccCarId) {
        this.ccCarId = ccCarId;
    }
    public void setChargeKw(String chargeKw) {
        this.chargeKw = chargeKw;
    }
    public void setChargestationName(String chargestationName) {
        this.chargestationName = chargestationName;
    }
    public void setClientInvoice(String clientInvoice) {
        this.clientInvoice = clientInvoice;
    }
    public void setCloudAmount(String cloudAmount) {
        this.cloudAmount = cloudAmount;
    }
    public void setCloudInvoice(String cloudInvoice) {
        this.cloudInvoice = cloudInvoice;
    }
    public void setCmUserId(String cmUserId) {
        this.cmUserId = cmUserId;
    }
    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }
    public void setCpChargegunCode(String cpChargegunCode) {
        this.cpChargegunCode = cpChargegunCode;
    }
    public void setDrawAmount(String drawAmount) {
        this.drawAmount = drawAmount;
    }
    public void setEinvoiceAmount(String einvoiceAmount) {
        this.einvoiceAmount = einvoiceAmount;
    }
    public void setEinvoiceSheets(String einvoiceSheets) {
        this.einvoiceSheets = einvoiceSheets;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }
    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }
    public void setInvoicedState(String invoicedState) {
        this.invoicedState = invoicedState;
    }
    public void setIsScancode(String isScancode) {
        this.isScancode = isScancode;
    }
    public void setLocalAmount(String localAmount) {
        this.localAmount = localAmount;
    }
    public void setModifyDt(String modifyDt) {
        this.modifyDt = modifyDt;
    }
    public void setOmChargeOrderId(String omChargeOrderId) {
        this.omChargeOrderId = omChargeOrderId;
    }
    public void setOmParkStandardId(String omParkStandardId) {
        this.omParkStandardId = omParkStandardId;
    }
    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }
    public void setOperatorMemo(String operatorMemo) {
        this.operatorMemo = operatorMemo;
    }
    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setOrderMark(String orderMark) {
        this.orderMark = orderMark;
    }
    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    public void setPaperAmount(String paperAmount) {
        this.paperAmount = paperAmount;
    }
    public void setParkAmount(String parkAmount) {
        this.parkAmount = parkAmount;
    }
    public void setParkEndTime(String parkEndTime) {
        this.parkEndTime = parkEndTime;
    }
    public void setParkId(String parkId) {
        this.parkId = parkId;
    }
    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
    public void setParkStartTime(String parkStartTime) {
        this.parkStartTime = parkStartTime;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setPmParkId(String pmParkId) {
        this.pmParkId = pmParkId;
    }
    public void setPowerAmount(String powerAmount) {
        this.powerAmount = powerAmount;
    }
    public void setPowerCount(String powerCount) {
        this.powerCount = powerCount;
    }
    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }
    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
    public void setResultState(String resultState) {
        this.resultState = resultState;
    }
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }
    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    /**
     * Stores the raw text. Whether it can be parsed only shows when getStartDt_Date is called.
     */
    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setTjdServiceAmount(String tjdServiceAmount) {
        this.tjdServiceAmount = tjdServiceAmount;
    }
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
