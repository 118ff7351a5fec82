/*
 * Holds two arrears order lists from a reply, arrearsOrder and debtOrders, plus status and error
 * text. Each list getter tags its items with a different order type, 21 or 18, so after both
 * getters have run each item carries a mark of the list it came from. A null list is replaced by a
 * stored empty list on read.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 欠费订单列表
 */

public class HomeDebtOrderList {
    /**
     * arrearsOrder : 欠费订单列表
     * debtOrders : 欠费订单列表
     * errorMSG : 错误信息
     * isSuccess : 是否成功
     */

    private List<OrderListInfo> arrearsOrder;
    private List<OrderListInfo> debtOrders;
    private String errorMSG;
    private String isSuccess;

    /**
     * On each call sets type 21 on every item, or stores and returns a new empty list when the
     * field is null. Lists passed to the setter stay untagged until this getter runs.
     */
    public List<OrderListInfo> getArrearsOrder() {
        if (arrearsOrder != null) {
            for (OrderListInfo info : arrearsOrder) {
                info.setOrderType(21);
            }
        } else {
            arrearsOrder = new ArrayList<>();
        }
        return arrearsOrder;
    }

    /**
     * Works like getArrearsOrder but uses type 18. An OrderListInfo object placed in both lists
     * ends up with the type of whichever getter ran last.
     */
    public List<OrderListInfo> getDebtOrders() {
        if (debtOrders != null) {
            for (OrderListInfo info : debtOrders) {
                info.setOrderType(18);
            }
        } else {
            debtOrders = new ArrayList<>();
        }
        return debtOrders;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setArrearsOrder(List<OrderListInfo> arrearsOrder) {
        this.arrearsOrder = arrearsOrder;
    }

    public void setDebtOrders(List<OrderListInfo> debtOrders) {
        this.debtOrders = debtOrders;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

}
