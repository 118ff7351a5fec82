/*
 * Wraps one ParkAllInfo with success flag, error message, request id and timestamp text. Every
 * accessor stores or returns its value unchanged, so parkInfo can be null.
 */
package com.valridex.client.model;

public class ParkAllDate {
   private String errorMSG;
   private String isSuccess;
   private ParkAllInfo parkInfo;
   private String requestId;
   private String timestamp;

   public String getErrorMSG() {
      return this.errorMSG;
   }

   public String getIsSuccess() {
      return this.isSuccess;
   }

   /**
    * Returns null until setParkInfo is called, unlike OrderSwitch.getSwitchs, which creates a
    * default object.
    */
   public ParkAllInfo getParkInfo() {
      return this.parkInfo;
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

   public void setParkInfo(ParkAllInfo parkInfo) {
      this.parkInfo = parkInfo;
   }

   public void setRequestId(String requestId) {
      this.requestId = requestId;
   }

   public void setTimestamp(String timestamp) {
      this.timestamp = timestamp;
   }
}
