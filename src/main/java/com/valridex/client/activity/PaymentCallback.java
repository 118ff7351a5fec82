/*
 * Handles the reply to an order payment request for OrderCurrentActivity. It reads the PayModel,
 * stores the unpaid amount and account id on the activity's luckyMoneyInfo, and then branches on
 * prePayState. The order may already be settled, the fee may have changed, payment may have timed
 * out, or the payment flow may continue with the channel. On timeout it shows a dialog whose
 * DialogActionListener reads this object's activity and orderNo to retry or re-query.
 */
package com.valridex.client.activity;

import com.valridex.client.model.PayModel;

import app.ui2.EasyAlertDialog;

import json.JsonUtils;

import callback.ResponseCallback;

import util.StringUtils;

class PaymentCallback extends ResponseCallback {
    @Override
    public void onSuccess(String json) {
        new StringBuilder().append("订单核算 订单支付--- ").append(json);
        activity.dismissLoading();
        // The PayResultCallback is created only once, on the first reply, and reused after that.
        if (activity.payResultCallback == null) {
            activity.payResultCallback = activity.new PayResultCallback();
        }
        PayModel payModel = JsonUtils.fromJson(json, PayModel.class);
        String secuParam = getJsonValue(json, "secuParam");
        switch (payModel.getIsSuccess()) {
            case "0":
                // These values are stored before branching, so a timeout retry sends the amounts
                // from this reply.
                activity.luckyMoneyInfo.setUnPayAmount(payModel.getUnPayAmount());
                activity.luckyMoneyInfo.setAccountId(payModel.getAccountId());
                if (payModel.getPrePayState().equals("0")) {
                    activity.dismissLoadingDialog();
                    try {
                        // Code 1001 is passed to report the order as settled, and any exception it
                        // throws is caught here.
                        activity.payResultCallback.onSuccess(1001);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (payModel.getPrePayState().equals("2")) {
                    activity.dismissLoadingDialog();
                    new EasyAlertDialog(activity, 1)
                            .setMessage("停车费已发生变动")
                            .setConfirmText("确定")
                            .setDismissListener(dialog -> activity.queryOrderInfo(orderNo, true))
                            .show();
                } else if (payModel.getPrePayState().equals("3")) {
                    // 支付超时
                    activity.dismissLoadingDialog();
                    new EasyAlertDialog(activity, 0)
                            .setMessage("支付超时，请重新支付")
                            .setOperationListener(new DialogActionListener(this))
                            .show();
                } else {
                    // 支付流程
                    activity.dispatchPayMethod(StringUtils.toInt(payChannelId), secuParam, payModel.getPrePayId());
                }
                break;
            case "1":
                activity.dismissLoadingDialog();
                // On error, the pay button is refreshed so the user can try again.
                activity.updatePayButton();
                activity.showTipDialog(payModel.getErrorMSG(), 2);
                break;
            default:
                activity.dismissLoadingDialog();
                activity.updatePayButton();
                activity.showToast("未知异常");
                break;
        }
    }

    public PaymentCallback(OrderCurrentActivity activity, String orderNo, String payChannelId) {
        this.activity = activity;
        this.orderNo = orderNo;
        this.payChannelId = payChannelId;
    }

    /**
     * These two fields are package-visible so DialogActionListener can read them.
     */
    final OrderCurrentActivity activity;
    final String orderNo;

    private final String payChannelId;

    @Override
    public void onFailure(String error) {
        activity.dismissLoadingDialog();
        // Both loading indicators are closed, since either one may still be showing when the
        // request fails.
        activity.dismissLoading();
        activity.showNetworkError();
    }
}
