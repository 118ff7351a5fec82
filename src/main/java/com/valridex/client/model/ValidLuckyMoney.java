/*
 * Holds a response with status strings, a request id, a timestamp and two lists of CouponInfo,
 * couponInfo and luckyMoneys, each with its own getter and setter. The two lists are independent:
 * setting one leaves the other untouched, and nothing copies between them.
 */
package com.valridex.client.model;

import java.util.List;

public class ValidLuckyMoney {

    private String errorMSG;
    private String isSuccess;
    private String requestId;
    private String timestamp;


    /**
     * Returns the stored list as it is. The result is null if setCouponInfo was never called or
     * was given null.
     */
    public List<CouponInfo> getCouponInfo() {
        return couponInfo;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }




    public String getRequestId() {
        return requestId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCouponInfo(List<CouponInfo> couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }



    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<CouponInfo> getLuckyMoneys() {
        return luckyMoneys;
    }
    public void setLuckyMoneys(List<CouponInfo> luckyMoneys) {
        this.luckyMoneys = luckyMoneys;
    }
    /**
     * Both list fields start as null. Unlike UserCardsByData.getCardVOS, neither getter creates an
     * empty list.
     */
    private List<CouponInfo> couponInfo;
    private List<CouponInfo> luckyMoneys;

}
