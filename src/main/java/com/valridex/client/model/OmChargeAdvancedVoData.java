/*
 * Wraps one reply around a single OmChargeAdvancedVo payload, together with a success flag, error
 * text, request id and timestamp. Every value is stored as set and read back unchanged, except the
 * success flag, which maps null to "".
 */
package com.valridex.client.model;

public class OmChargeAdvancedVoData {
  private String errorMSG;
  private String isSuccess;
  private OmChargeAdvancedVo omChargeAdvancedVo;
  private String requestId;
  private String timestamp;

  public String getErrorMSG() {
    return this.errorMSG;
  }

  /**
   * Returns "" for a missing flag so callers can call String methods on the result without a null
   * check; the payload getter has no such default and may return null.
   */
  public String getIsSuccess() {
    if (this.isSuccess == null) {
      return "";
    }
    return this.isSuccess;
  }

  public OmChargeAdvancedVo getOmChargeAdvancedVo() {
    return omChargeAdvancedVo;
  }

  public String getRequestId() {
    return this.requestId;
  }

  public String getTimestamp() {
    return this.timestamp;
  }

  public void setErrorMSG(String errorMSG) {
    this.errorMSG = errorMSG;
  }

  public void setIsSuccess(String isSuccess) {
    this.isSuccess = isSuccess;
  }

  public void setOmChargeAdvancedVo(OmChargeAdvancedVo omChargeAdvancedVo) {
    this.omChargeAdvancedVo = omChargeAdvancedVo;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }
}
