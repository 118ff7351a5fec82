/*
 * Handles the two buttons of the payment-timeout dialog that PaymentCallback shows. The left
 * button retries payment on the activity's selected channel with the same order and the
 * lucky-money values stored from the last reply. The right button re-queries the order instead.
 */
package com.valridex.client.activity;

import app.ui2.EasyAlertDialog;

class DialogActionListener implements EasyAlertDialog.OperationCallback{

    private final PaymentCallback paymentCallback;

    DialogActionListener(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }
    // 重试
        @Override
        public void onLeft(EasyAlertDialog dialog) {
            dialog.dismiss();
            // The retry uses the activity's current channel, not the channel id the callback was
            // built with.
            String payType = paymentCallback.activity.selectedPayChannel;
            paymentCallback.activity.payByChannel(payType, paymentCallback.orderNo, paymentCallback.activity.luckyMoneyInfo.getLuckyMoneyId(), paymentCallback.activity.luckyMoneyInfo.getUnPayAmount(), paymentCallback.activity.luckyMoneyInfo.getAccountId());
        }

        @Override
        public void onRight(EasyAlertDialog dialog) {
            dialog.dismiss();
            // Passing true here matches the re-query PaymentCallback runs after the fee-changed
            // dialog.
            paymentCallback.activity.queryOrderInfo(paymentCallback.orderNo, true);
        }
}
