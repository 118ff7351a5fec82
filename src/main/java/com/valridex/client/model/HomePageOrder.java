/*
 * Holds the home page order reply: result status, error message and a single HomePageOrderInfo,
 * all returned exactly as set.
 */
package com.valridex.client.model;

/**
 * 首页订单
 */

public class HomePageOrder {
    /**
     * errorMSG : 错误信息
     * isSuccess : 是否成功
     * orderInfo : 订单信息
     */

    private String errorMSG;
    private String isSuccess;
    private HomePageOrderInfo orderInfo;

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * Returns null when no order info was set, so callers check it before reading its fields.
     */
    public HomePageOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setOrderInfo(HomePageOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
