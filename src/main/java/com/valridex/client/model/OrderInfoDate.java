/*
 * Holds one order-detail response: a success flag, error text, request id, timestamp and two
 * separate OrderInfo references, all filled only through setters. The nested PaidList is a
 * standalone serializable record of memo, pay-date and value text, and no field of the outer class
 * holds a PaidList.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class OrderInfoDate {
    /**
     * Kept apart from orderInfo. Neither accessor pair copies into the other, so reading one
     * returns null if only the other was set.
     */
    private OrderInfo detailInfo;
    private String errorMSG;
    private String isSuccess;
    private OrderInfo orderInfo;
    private String requestId;
    private String timestamp;

    public OrderInfo getDetailInfo() {
       return this.detailInfo;
    }

    /**
     * Never returns null: an unset message is replaced by a fixed Chinese fallback text. An empty
     * string passes through unchanged.
     */
    public String getErrorMSG() {
       return this.errorMSG == null?"未知异常":this.errorMSG;
    }

    public String getIsSuccess() {
       return this.isSuccess;
    }

    public OrderInfo getOrderInfo() {
       return this.orderInfo;
    }

    public String getRequestId() {
       return this.requestId;
    }

    public String getTimestamp() {
       return this.timestamp;
    }

    public void setDetailInfo(OrderInfo detailInfo) {
       this.detailInfo = detailInfo;
    }

    public void setErrorMSG(String errorMSG) {
       this.errorMSG = errorMSG;
    }

    public void setIsSuccess(String isSuccess) {
       this.isSuccess = isSuccess;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
       this.orderInfo = orderInfo;
    }

    public void setRequestId(String requestId) {
       this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
       this.timestamp = timestamp;
    }

    /**
     * Unlike the outer class, this record implements Serializable. Its three values are plain text
     * returned exactly as set.
     */
    public static class PaidList implements Serializable {
       private String memo;
       private String payDt;
       private String value;

       public String getMemo() {
          return this.memo;
       }

       public String getPayDt() {
          return this.payDt;
       }

       public String getValue() {
          return this.value;
       }

       public void setMemo(String memo) {
          this.memo = memo;
       }

       public void setPayDt(String payDt) {
          this.payDt = payDt;
       }

       public void setValue(String value) {
          this.value = value;
       }
    }
}
