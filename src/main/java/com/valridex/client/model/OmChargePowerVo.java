/*
 * Holds one power record of a charge, as listed in the charge classes' omChargePowerVos. It keeps
 * gun ids, start and end times, amounts, a count and pay state as text. Getters supply defaults
 * and conversions: chargeTime and powerCount give "0" when unset, and payState and state give "".
 * powerAmount and restPayAmount pass through StringUtils.formatTwoDecimals. The start and end
 * times have Date variants built with StringUtils.toLong.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.util.Date;

public class OmChargePowerVo {
  private String chargeGunCode;
  private String chargeTime;
  private String cpChargeGunId;
  private String endDt;
  private String omChargePowerId;
  private String paidAmount;
  private String payState;
  private String powerAmount;
  private String powerCount;
  private String restPayAmount;
  private String startDt;
  private String state;

  public String getChargeGunCode() {
    return this.chargeGunCode;
  }

  public String getChargeTime() {
    if (this.chargeTime == null) {
      return "0";
    }
    return this.chargeTime;
  }

  /**
   * Reads the field, not getChargeTime, so the "0" default is skipped and a null chargeTime
   * reaches StringUtils.toLong as null.
   */
  public long getChargeTime_long() {
    return StringUtils.toLong(this.chargeTime);
  }

  public String getCpChargeGunId() {
    return this.cpChargeGunId;
  }

  public String getEndDt() {
    return this.endDt;
  }

  /**
   * endDt is read as milliseconds since the epoch, as java.util.Date's long constructor defines;
   * getStartDt_Date treats startDt the same way.
   */
  public Date getEndDt_Date() {
    return new Date(StringUtils.toLong(getEndDt()));
  }

  public String getOmChargePowerId() {
    return this.omChargePowerId;
  }

  /**
   * paidAmount is returned raw, unlike powerAmount and restPayAmount, which are formatted on each
   * read.
   */
  public String getPaidAmount() {
    return this.paidAmount;
  }

  public String getPayState() {
    if (this.payState == null) {
      return "";
    }
    return this.payState;
  }

  public String getPowerAmount() {
    return StringUtils.formatTwoDecimals(this.powerAmount);
  }

  public String getPowerCount() {
    if (this.powerCount == null) {
      return "0";
    }
    return this.powerCount;
  }

  public String getRestPayAmount() {
    return StringUtils.formatTwoDecimals(this.restPayAmount);
  }

  public String getStartDt() {
    return this.startDt;
  }

  public Date getStartDt_Date() {
    return new Date(StringUtils.toLong(getStartDt()));
  }

  public String getState() {
    if (this.state == null) {
      return "";
    }
    return this.state;
  }

  public void setChargeGunCode(String chargeGunCode) {
    this.chargeGunCode = chargeGunCode;
  }

  public void setChargeTime(String chargeTime) {
    this.chargeTime = chargeTime;
  }

  public void setCpChargeGunId(String cpChargeGunId) {
    this.cpChargeGunId = cpChargeGunId;
  }

  public void setEndDt(String endDt) {
    this.endDt = endDt;
  }

  public void setOmChargePowerId(String omChargePowerId) {
    this.omChargePowerId = omChargePowerId;
  }

  public void setPaidAmount(String paidAmount) {
    this.paidAmount = paidAmount;
  }

  public void setPayState(String payState) {
    this.payState = payState;
  }

  public void setPowerAmount(String powerAmount) {
    this.powerAmount = powerAmount;
  }

  public void setPowerCount(String powerCount) {
    this.powerCount = powerCount;
  }

  public void setRestPayAmount(String restPayAmount) {
    this.restPayAmount = restPayAmount;
  }

  public void setStartDt(String startDt) {
    this.startDt = startDt;
  }

  public void setState(String state) {
    this.state = state;
  }
}
