/*
 * Holds a charging order with more fields than OmChargeAdvancedVo, such as chargeTypeName,
 * cmPhone, cpChargeGunId and the separate occupy and service remaining amounts, but with only one
 * list, the power records. As there, setters store text unchanged and getters do the conversion.
 * Seven amounts pass through StringUtils.formatTwoDecimals, and six text fields map null to "".
 * needChargeStartDt maps null to "0". Five time fields have Date variants built with
 * StringUtils.toLong.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All fields are Strings except the power list; serialVersionUID here is an ordinary String
 * instance field with its own getter and setter.
 */
public class OmChargeBasicVo {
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
  private String chargeTypeName;
  private String cmPhone;
  private String cmUserId;
  private String cpChargeGunId;
  private String createDt;
  private String currentSystemTs;
  private String depositAmount;
  private String endDT;
  private String freeLeavecarportTime;
  private String isCheckMotorNum;
  private String needChargeStartDt;
  private String needLeaveDt;
  private String occupyAmount;
  private String occupyRestPayAmount;
  private String occupyTime;
  private String omChargeId;
  private List<OmChargePowerVo> omChargePowerVos;
  private String omChargeState;
  private String paidAmount;
  private String pmCarportId;
  private String reducedAmount;
  private String restPayAmount;
  private String serialVersionUID;
  private String serviceAmount;
  private String serviceRestPayAmount;
  private String startDT;
  private String totalAmount;

  public String getActualOccupyAmount() {
    return StringUtils.formatTwoDecimals(this.actualOccupyAmount);
  }

  public String getActualTotalAmount() {
    return StringUtils.formatTwoDecimals(this.actualTotalAmount);
  }

  /**
   * getCanPay maps null to "" while isCanPay returns the raw field, so for an unset canPay the two
   * return "" and null respectively.
   */
  public String getCanPay() {
    if (this.canPay == null) {
      return "";
    }
    return this.canPay;
  }

  public String getCarColor() {
    return this.carColor;
  }

  public String getCarNum() {
    return this.carNum;
  }

  /**
   * carPortCode is returned raw here, while OmChargeAdvancedVo maps a null carPortCode to "".
   */
  public String getCarPortCode() {
    return this.carPortCode;
  }

  public String getChargeGunCode() {
    if (this.chargeGunCode == null) {
      return "";
    }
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

  public String getChargeTypeName() {
    if (this.chargeTypeName == null) {
      return "";
    }
    return this.chargeTypeName;
  }

  public String getCmPhone() {
    return this.cmPhone;
  }

  public String getCmUserId() {
    return this.cmUserId;
  }

  public String getCpChargeGunId() {
    return this.cpChargeGunId;
  }

  public String getCreateDt() {
    return this.createDt;
  }

  public String getCurrentSystemTs() {
    return this.currentSystemTs;
  }

  /**
   * Treats currentSystemTs as a count of milliseconds since the epoch, the meaning java.util.Date
   * gives its long constructor.
   */
  public Date getCurrentSystemTs_Date() {
    return new Date(StringUtils.toLong(getCurrentSystemTs()));
  }

  /**
   * depositAmount is formatted here but returned raw by OmChargeAdvancedVo, so the same value can
   * read differently from the two classes.
   */
  public String getDepositAmount() {
    return StringUtils.formatTwoDecimals(this.depositAmount);
  }

  public String getEndDT() {
    return this.endDT;
  }

  public Date getEndDT_Date() {
    return new Date(StringUtils.toLong(getEndDT()));
  }

  public String getFreeLeavecarportTime() {
    return this.freeLeavecarportTime;
  }

  public String getIsCheckMotorNum() {
    return this.isCheckMotorNum;
  }

  /**
   * Defaults to "0" rather than "", so getNeedChargeStartDt_Date hands StringUtils.toLong the text
   * "0" instead of null when the field is unset.
   */
  public String getNeedChargeStartDt() {
    if (this.needChargeStartDt == null) {
      return "0";
    }
    return this.needChargeStartDt;
  }

  /**
   * Goes through the getter, so the "0" default applies; a count of 0 milliseconds would give the
   * epoch instant itself.
   */
  public Date getNeedChargeStartDt_Date() {
    return new Date(StringUtils.toLong(getNeedChargeStartDt()));
  }

  public String getNeedLeaveDt() {
    return this.needLeaveDt;
  }

  /**
   * needLeaveDt has no default, so a null field reaches StringUtils.toLong as null, unlike
   * needChargeStartDt.
   */
  public Date getNeedLeaveDt_Date() {
    return new Date(StringUtils.toLong(getNeedLeaveDt()));
  }

  public String getOccupyAmount() {
    return StringUtils.formatTwoDecimals(this.occupyAmount);
  }

  public String getOccupyRestPayAmount() {
    return this.occupyRestPayAmount;
  }

  public String getOccupyTime() {
    return this.occupyTime;
  }

  public String getOmChargeId() {
    return this.omChargeId;
  }

  /**
   * Creates and stores an empty list when the field is null, so the result is not null and
   * additions to it persist in this object.
   */
  public List<OmChargePowerVo> getOmChargePowerVos() {
    if (this.omChargePowerVos == null) {
      this.omChargePowerVos = new ArrayList<>();
    }
    return this.omChargePowerVos;
  }

  /**
   * Maps a null state to "" so comparisons can be called on the result directly.
   */
  public String getOmChargeState() {
    if (this.omChargeState == null) {
      return "";
    }
    return this.omChargeState;
  }

  public String getPaidAmount() {
    return StringUtils.formatTwoDecimals(this.paidAmount);
  }

  public String getPmCarportId() {
    return this.pmCarportId;
  }

  /**
   * reducedAmount, totalAmount, occupyRestPayAmount and serviceRestPayAmount come back as stored,
   * without formatTwoDecimals.
   */
  public String getReducedAmount() {
    return this.reducedAmount;
  }

  public String getRestPayAmount() {
    return StringUtils.formatTwoDecimals(this.restPayAmount);
  }

  public String getSerialVersionUID() {
    return this.serialVersionUID;
  }

  public String getServiceAmount() {
    return StringUtils.formatTwoDecimals(this.serviceAmount);
  }

  public String getServiceRestPayAmount() {
    return this.serviceRestPayAmount;
  }

  public String getStartDT() {
    return this.startDT;
  }

  /**
   * Reads the field directly rather than through getStartDT; both give the same input to toLong
   * because getStartDT applies no default.
   */
  public Date getStartDT_Date() {
    return new Date(StringUtils.toLong(this.startDT));
  }

  public String getTotalAmount() {
    return this.totalAmount;
  }

  /**
   * Returns the raw canPay text as a String despite the is-prefix, and applies no null default.
   */
  public String isCanPay() {
    return this.canPay;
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

  public void setChargeTypeName(String chargeTypeName) {
    this.chargeTypeName = chargeTypeName;
  }

  public void setCmPhone(String cmPhone) {
    this.cmPhone = cmPhone;
  }

  public void setCmUserId(String cmUserId) {
    this.cmUserId = cmUserId;
  }

  public void setCpChargeGunId(String cpChargeGunId) {
    this.cpChargeGunId = cpChargeGunId;
  }

  public void setCreateDt(String createDt) {
    this.createDt = createDt;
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

  public void setFreeLeavecarportTime(String freeLeavecarportTime) {
    this.freeLeavecarportTime = freeLeavecarportTime;
  }

  public void setIsCheckMotorNum(String isCheckMotorNum) {
    this.isCheckMotorNum = isCheckMotorNum;
  }

  public void setNeedChargeStartDt(String needChargeStartDt) {
    this.needChargeStartDt = needChargeStartDt;
  }

  public void setNeedLeaveDt(String needLeaveDt) {
    this.needLeaveDt = needLeaveDt;
  }

  public void setOccupyAmount(String occupyAmount) {
    this.occupyAmount = occupyAmount;
  }

  public void setOccupyRestPayAmount(String occupyRestPayAmount) {
    this.occupyRestPayAmount = occupyRestPayAmount;
  }

  public void setOccupyTime(String occupyTime) {
    this.occupyTime = occupyTime;
  }

  public void setOmChargeId(String omChargeId) {
    this.omChargeId = omChargeId;
  }

  public void setOmChargePowerVos(List<OmChargePowerVo> omChargePowerVos) {
    this.omChargePowerVos = omChargePowerVos;
  }

  public void setOmChargeState(String omChargeState) {
    this.omChargeState = omChargeState;
  }

  public void setPaidAmount(String paidAmount) {
    this.paidAmount = paidAmount;
  }

  public void setPmCarportId(String pmCarportId) {
    this.pmCarportId = pmCarportId;
  }

  public void setReducedAmount(String reducedAmount) {
    this.reducedAmount = reducedAmount;
  }

  public void setRestPayAmount(String restPayAmount) {
    this.restPayAmount = restPayAmount;
  }

  public void setSerialVersionUID(String serialVersionUID) {
    this.serialVersionUID = serialVersionUID;
  }

  public void setServiceAmount(String serviceAmount) {
    this.serviceAmount = serviceAmount;
  }

  public void setServiceRestPayAmount(String serviceRestPayAmount) {
    this.serviceRestPayAmount = serviceRestPayAmount;
  }

  public void setStartDT(String startDT) {
    this.startDT = startDT;
  }

  public void setTotalAmount(String totalAmount) {
    this.totalAmount = totalAmount;
  }
}
