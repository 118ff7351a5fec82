/*
 * Stand-in for the Suning pay SDK's PayTask (not served; billing). There is no Suning pay here:
 * pay answers at once, on the caller's thread, that the user cancelled; nothing is paid.
 */
package com.snpay.sdk.app;

import android.app.Activity;

import com.snpay.sdk.model.PayResult;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public PayResult pay(String payInfo, boolean showLoading) {
        return new PayResult(PayResultStatus.REQ_CANCEL_CODE.getText(), "用户取消");
    }
}
