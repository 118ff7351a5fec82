/*
 * Holds one charging order as text fields, with payment, power and deposit records held as lists;
 * the fields are filled through the setters and read back through the getters. Setters store their
 * argument as given, so every conversion happens at read time. Getters differ in how they treat
 * the stored text. Five amounts pass through StringUtils.formatTwoDecimals, and three text fields
 * map null to "". The power, deposit and pay lists are created on first read. The start and end
 * times are also offered as java.util.Date values built with StringUtils.toLong.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every field is a String or a List, so numbers, times and states stay as text until a getter
 * converts them or the caller does.
 */
public class OmChargeAdvancedVo {
  private String actualOccupyAmount;
  private String actualTotalAmount;
  private String canPay;
  private String carColor;
  private String carNum;
  private String carPortCode;
  private String chargeGunCode;
  private String chargeKw;
  private String chargeStationName;
  private String chargeType;
  private String cmUserId;
  private String currentSystemTs;
  private String depositAmount;
  private String endDT;
  private String needLeaveDt;
  private String needStartDt;
  private String occupyAmount;
  private String occupyTime;
  private String omChargeId;
  private String omChargeOccupyId;
  /**
   * Unlike the other three lists, this one is not created on read, so getOmChargePayDetails
   * returns null until setOmChargePayDetails is given a list.
   */
  private List<OmChargePayDetail> omChargePayDetails;
  private String omChargePayState;
  private List<OmChargePowerVo> omChargePowerVos;
  private List<OmDepositVos> omDepositVos;
  private String omChargeState;
  private String paidAmount;
  private String reducedAmount;
  private String restPayAmount;
  private String serviceAmount;
  private String startDT;
  private List<OmPayVo> omPayVos;

  /**
   * The field keeps the raw text handed to the setter and formatting runs on each read; the same
   * holds for every getter here that calls formatTwoDecimals.
   */
  public String getActualOccupyAmount() {
    return StringUtils.formatTwoDecimals(this.actualOccupyAmount);
  }

  public String getActualTotalAmount() {
    return StringUtils.formatTwoDecimals(this.actualTotalAmount);
  }

  /**
   * canPay is returned raw here, whereas OmChargeBasicVo.getCanPay maps a null canPay to "".
   */
  public String getCanPay() {
    return this.canPay;
  }

  public String getCarColor() {
    return this.carColor;
  }

  public String getCarNum() {
    return this.carNum;
  }

  /**
   * Returns "" instead of null so callers can use the result as text without a null check;
   * carColor and carNum, by contrast, return null when unset.
   */
  public String getCarPortCode() {
    if (this.carPortCode == null) {
      return "";
    }
    return this.carPortCode;
  }

  public String getChargeGunCode() {
    return this.chargeGunCode;
  }

  public String getChargeKw() {
    return this.chargeKw;
  }

  public String getChargeStationName() {
    if (this.chargeStationName == null) {
      return "";
    }
    return this.chargeStationName;
  }

  public String getChargeType() {
    if (this.chargeType == null) {
      return "";
    }
    return this.chargeType;
  }

  public String getCmUserId() {
    return this.cmUserId;
  }

  public String getCurrentSystemTs() {
    return this.currentSystemTs;
  }

  /**
   * depositAmount, paidAmount and restPayAmount are returned as stored, without the
   * formatTwoDecimals step the other amounts get.
   */
  public String getDepositAmount() {
    return this.depositAmount;
  }

  public String getEndDT() {
    return this.endDT;
  }

  /**
   * java.util.Date's long constructor reads its argument as milliseconds since the epoch, so endDT
   * must hold such a count as text; a count of 1000 gives an instant one second after the epoch.
   */
  public Date getEndDT_Date() {
    return new Date(StringUtils.toLong(getEndDT()));
  }

  public String getNeedLeaveDt() {
    return this.needLeaveDt;
  }

  public String getNeedStartDt() {
    return this.needStartDt;
  }

  public String getOccupyAmount() {
    return StringUtils.formatTwoDecimals(this.occupyAmount);
  }

  public String getOccupyTime() {
    return this.occupyTime;
  }

  /**
   * Converts occupyTime with StringUtils.toLong; the field is read directly and no default is
   * applied first, so a null field is passed on as null.
   */
  public long getOccupyTime_Long() {
    return StringUtils.toLong(this.occupyTime);
  }

  public String getOmChargeId() {
    return this.omChargeId;
  }

  public String getOmChargeOccupyId() {
    return this.omChargeOccupyId;
  }

  public List<OmChargePayDetail> getOmChargePayDetails() {
    return this.omChargePayDetails;
  }

  public String getOmChargePayState() {
    return this.omChargePayState;
  }

  /**
   * Creates and stores an empty ArrayList when the field is null, so the result is not null and
   * items added to it stay in this object. Passing null to the setter brings back this lazy
   * creation on the next read.
   */
  public List<OmChargePowerVo> getOmChargePowerVos() {
    if (this.omChargePowerVos == null) {
      this.omChargePowerVos = new ArrayList<>();
    }
    return this.omChargePowerVos;
  }

  public String getOmChargeState() {
    return this.omChargeState;
  }

  /**
   * Same lazy creation as getOmChargePowerVos: an empty list is stored on first read of a null
   * field.
   */
  public List<OmDepositVos> getOmDepositVos() {
    if (this.omDepositVos == null) {
      this.omDepositVos = new ArrayList<>();
    }
    return this.omDepositVos;
  }

  /**
   * Same lazy creation as getOmChargePowerVos, so callers can add pay records without a null
   * check.
   */
  public List<OmPayVo> getOmPayVos() {
    if (this.omPayVos == null) {
      this.omPayVos = new ArrayList<>();
    }
    return this.omPayVos;
  }

  public String getPaidAmount() {
    return this.paidAmount;
  }

  /**
   * reducedAmount is formatted here, whereas OmChargeBasicVo returns its reducedAmount raw.
   */
  public String getReducedAmount() {
    return StringUtils.formatTwoDecimals(this.reducedAmount);
  }

  public String getRestPayAmount() {
    return this.restPayAmount;
  }

  public String getServiceAmount() {
    return StringUtils.formatTwoDecimals(this.serviceAmount);
  }

  public String getStartDT() {
    return this.startDT;
  }

  /**
   * Same conversion as getEndDT_Date: the start time text is read as milliseconds since the epoch.
   */
  public Date getStartDT_Date() {
    return new Date(StringUtils.toLong(getStartDT()));
  }

  public void setActualOccupyAmount(String actualOccupyAmount) {
    this.actualOccupyAmount = actualOccupyAmount;
  }

  public void setActualTotalAmount(String actualTotalAmount) {
    this.actualTotalAmount = actualTotalAmount;
  }

  public void setCanPay(String canPay) {
    this.canPay = canPay;
  }

  public void setCarColor(String carColor) {
    this.carColor = carColor;
  }

  public void setCarNum(String carNum) {
    this.carNum = carNum;
  }

  public void setCarPortCode(String carPortCode) {
    this.carPortCode = carPortCode;
  }

  public void setChargeGunCode(String chargeGunCode) {
    this.chargeGunCode = chargeGunCode;
  }

  public void setChargeKw(String chargeKw) {
    this.chargeKw = chargeKw;
  }

  public void setChargeStationName(String chargeStationName) {
    this.chargeStationName = chargeStationName;
  }

  public void setChargeType(String chargeType) {
    this.chargeType = chargeType;
  }

  public void setCmUserId(String cmUserId) {
    this.cmUserId = cmUserId;
  }

  public void setCurrentSystemTs(String currentSystemTs) {
    this.currentSystemTs = currentSystemTs;
  }

  public void setDepositAmount(String depositAmount) {
    this.depositAmount = depositAmount;
  }

  public void setEndDT(String endDT) {
    this.endDT = endDT;
  }

  public void setNeedLeaveDt(String needLeaveDt) {
    this.needLeaveDt = needLeaveDt;
  }

  public void setNeedStartDt(String needStartDt) {
    this.needStartDt = needStartDt;
  }

  public void setOccupyAmount(String occupyAmount) {
    this.occupyAmount = occupyAmount;
  }

  public void setOccupyTime(String occupyTime) {
    this.occupyTime = occupyTime;
  }

  public void setOmChargeId(String omChargeId) {
    this.omChargeId = omChargeId;
  }

  public void setOmChargeOccupyId(String omChargeOccupyId) {
    this.omChargeOccupyId = omChargeOccupyId;
  }

  public void setOmChargePayDetails(List<OmChargePayDetail> omChargePayDetails) {
    this.omChargePayDetails = omChargePayDetails;
  }

  public void setOmChargePayState(String omChargePayState) {
    this.omChargePayState = omChargePayState;
  }

  public void setOmChargePowerVos(List<OmChargePowerVo> omChargePowerVos) {
    this.omChargePowerVos = omChargePowerVos;
  }

  public void setOmChargeState(String omChargeState) {
    this.omChargeState = omChargeState;
  }

  public void setOmDepositVos(List<OmDepositVos> omDepositVos) {
    this.omDepositVos = omDepositVos;
  }

  public void setOmPayVos(List<OmPayVo> omPayVos) {
    this.omPayVos = omPayVos;
  }

  public void setPaidAmount(String paidAmount) {
    this.paidAmount = paidAmount;
  }

  public void setReducedAmount(String reducedAmount) {
    this.reducedAmount = reducedAmount;
  }

  public void setRestPayAmount(String restPayAmount) {
    this.restPayAmount = restPayAmount;
  }

  public void setServiceAmount(String serviceAmount) {
    this.serviceAmount = serviceAmount;
  }

  public void setStartDT(String startDT) {
    this.startDT = startDT;
  }
}
