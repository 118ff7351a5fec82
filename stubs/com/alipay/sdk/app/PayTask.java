/*
 * Stand-in for the Alipay SDK's PayTask (not served; billing). There is no Alipay here: payV2
 * answers at once, on the caller's thread, as Alipay does when the user leaves the payment:
 * resultStatus 6001 (user cancelled), nothing paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String USER_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", USER_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
