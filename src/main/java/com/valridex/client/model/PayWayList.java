/*
 * Response listing the supported payment channels. Both list getters never return null: a missing
 * list is replaced by an empty one stored in the field.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * payWay/getSupportPayWayListByMap 的应答; 列表取值时为空则建空列表
 */
public class PayWayList {

    private String isSuccess;
    /**
     * Kept as a string; callers must parse it to use it as a count.
     */
    private String dispayLimit;//默认展示的渠道数
    private List<PayWayInfo> payWaylist;//可用渠道
    private List<PayWayInfo> payWaylistDef;//无可用渠道时展示(全部不可选)的默认渠道

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getDispayLimit() {
        return dispayLimit;
    }

    public List<PayWayInfo> getPayWaylist() {
        if (payWaylist == null) {
            // The new list is stored back, so later calls return the same instance and additions
            // to it are kept.
            payWaylist = new ArrayList<>();
        }
        return payWaylist;
    }

    public List<PayWayInfo> getPayWaylistDef() {
        if (payWaylistDef == null) {
            payWaylistDef = new ArrayList<>();
        }
        return payWaylistDef;
    }
}
