/*
 * Holds the in-progress orders from a reply together with its status and error text.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前订单列表
 */

public class HomeCurrentOrderList {
    /**
     * currentOrders : 进行中订单列表
     * errorMSG : 错误信息
     * isSuccess : 是否成功
     */

    private List<OrderListInfo> currentOrders;
    private String errorMSG;
    private String isSuccess;

    /**
     * Each read stamps every OrderListInfo in the list with order type 17, overwriting any type it
     * had, so items are tagged only once this getter runs. A null list is replaced by a new empty
     * one and kept. A null element in the list makes setOrderType throw a NullPointerException.
     */
    public List<OrderListInfo> getCurrentOrders() {
        if (currentOrders != null) {
            for (OrderListInfo info : currentOrders) {
                info.setOrderType(17);
            }
        } else {
            currentOrders = new ArrayList<>();
        }
        return currentOrders;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setCurrentOrders(List<OrderListInfo> currentOrders) {
        this.currentOrders = currentOrders;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }


}
