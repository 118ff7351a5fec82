/*
 * Holds one payment record of a charge, as listed in OmChargeAdvancedVo.omChargePayDetails, with
 * an omChargeId field named like the one in the charge classes. Every getter returns its field
 * unchanged. So payAmount comes back without the formatTwoDecimals step those classes apply, and a
 * missing value reads as null rather than "".
 */
package com.valridex.client.model;

public class OmChargePayDetail {
  private String memo;
  private String omChargeId;
  private String omChargePaydetailId;
  private String payAmount;
  private String payDt;
  private String payType;
  private String userOpchannel;
  private String mChargeCombinepayDetailId;

  public String getMemo() {
    return this.memo;
  }

  public String getOmChargeId() {
    return this.omChargeId;
  }

  public String getOmChargePaydetailId() {
    return this.omChargePaydetailId;
  }

  public String getPayAmount() {
    return this.payAmount;
  }

  public String getPayDt() {
    return this.payDt;
  }

  public String getPayType() {
    return this.payType;
  }

  public String getUserOpchannel() {
    return this.userOpchannel;
  }

  /**
   * The accessor names keep the field's leading lowercase m, as in getmChargeCombinepayDetailId
   * and setmChargeCombinepayDetailId, rather than a capital M.
   */
  public String getmChargeCombinepayDetailId() {
    return this.mChargeCombinepayDetailId;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  public void setOmChargeId(String omChargeId) {
    this.omChargeId = omChargeId;
  }

  public void setOmChargePaydetailId(String omChargePaydetailId) {
    this.omChargePaydetailId = omChargePaydetailId;
  }

  public void setPayAmount(String payAmount) {
    this.payAmount = payAmount;
  }

  public void setPayDt(String payDt) {
    this.payDt = payDt;
  }

  public void setPayType(String payType) {
    this.payType = payType;
  }

  public void setUserOpchannel(String userOpchannel) {
    this.userOpchannel = userOpchannel;
  }

  public void setmChargeCombinepayDetailId(String mChargeCombinepayDetailId) {
    this.mChargeCombinepayDetailId = mChargeCombinepayDetailId;
  }
}
