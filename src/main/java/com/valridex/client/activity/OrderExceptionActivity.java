/*
 * Shows a screen for reporting a problem with a parking order. It offers two options that ask the
 * server to remove the current order, plus one that opens a feedback screen. onCreate reads
 * parkOrderId from the intent. Each remove option's confirm button passes that id to removeOrder,
 * which posts the request. The isSuccess field of the reply chooses what happens next: on success
 * the order screens close and a dialog ends this one, "1" shows the server's message, and "9"
 * opens login.
 */
package com.valridex.client.activity;

import android.os.Bundle;
import android.view.View;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;

import app.ActivityStack;
import app.base.BaseTemplateActivity;
import app.ui2.EasyAlertDialog;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

public class OrderExceptionActivity extends BaseTemplateActivity implements View.OnClickListener {
    /**
     * Read once in onCreate and sent unchanged as the order id; it stays null if the intent lacks
     * the extra.
     */
    private String parkOrderId;
    /**
     * Is -1 when the intent has no value; it is used only to hide both remove options when it
     * equals 18.
     */
    private int orderType;
    private ApiClient apiClient;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the confirm side sends a request, and it dismisses the dialog before calling
            // removeOrder; cancel just closes the dialog.
            case R.id.order_exception_car_out:
                new EasyAlertDialog(this, 0)
                        .setMessage("订单确认后，不会向您收取额外的停车费用，若您的车辆未离场，该订单将无法使用在线支付功能。")
                        .setLeftText("取消")
                        .setRightText("确认")
                        .setOperationListener(new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }
                            @Override
                            public void onRight(EasyAlertDialog alertDialog) {
                                alertDialog.dismiss();
                                removeOrder(parkOrderId);
                            }
                        }).show();
                break;
            // Follows the same flow as the option above with different warning text, and sends the
            // identical request with the same parkOrderId.
            case R.id.order_exception_no_car:
                new EasyAlertDialog(this, 0)
                        .setMessage("订单确认后，不会向您收取任何费用，若您的车辆已进入易泊车场，该订单将无法使用在线支付功能。")
                        .setLeftText("取消")
                        .setRightText("确认")
                        .setOperationListener(new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }
                            @Override
                            public void onRight(EasyAlertDialog alertDialog) {
                                alertDialog.dismiss();
                                removeOrder(parkOrderId);
                            }
                        }).show();
                break;
            case R.id.order_exception_other:
                // Opens SuggestActivity on top of this screen without finishing it.
                startClass(SuggestActivity.class);
                break;
            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订单异常");
        setContentView(R.layout.activity_order_exception);
        apiClient = new ApiClient();
        parkOrderId = getIntent().getStringExtra("parkOrderId");
        orderType = getIntent().getIntExtra("orderType", -1);
        // When the type is 18, only the feedback option stays visible, so removeOrder cannot be
        // reached from this screen.
        if (orderType == 18) {
            findViewById(R.id.order_exception_car_out).setVisibility(View.GONE);
            findViewById(R.id.order_exception_no_car).setVisibility(View.GONE);
        }
    }

    private void removeOrder(String omParkInfoId){
        showLoading("加载中", false);
        // Builds a single InfoPost with command "order" and method "removeCurrentOrder", with
        // topic and user id from appData, and sends it as a one-element array.
        InfoPost apiPost = new InfoPost();
        apiPost.setOmParkInfoId(omParkInfoId);
        apiPost.setCommand("order");
        apiPost.setMethod("removeCurrentOrder");
        apiPost.setTopic(appData.getTopic());
        apiPost.setUserId(appData.getUserId());
        apiClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{apiPost}, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                new StringBuilder().append("删除订单---").append(response);
                switch (getJsonField(response, "isSuccess")) {
                    case "0":
                        // Closing these screens on success keeps views of the removed order off
                        // the back stack before this screen exits.
                        ActivityStack.getInstance().finishClass(OrderCurrentActivity.class);
                        ActivityStack.getInstance().finishClass(OrderHistoryActivity.class);
                        ActivityStack.getInstance().finishClass(OrderDetailActivity.class);
                        onConfirmed(new EasyAlertDialog(OrderExceptionActivity.this, 4)
                                .setMessage("操作成功"));
                        break;
                    case "1":
                        String errorMsg = getJsonField(response, "errorMSG");
                        // If errorMSG is empty or missing, nothing is shown and the loading
                        // indicator is already gone, so the failure passes silently.
                        if (!StringUtils.isEmptyOrNull(errorMsg)) {
                            createDialog(errorMsg, 6);
                        }
                        break;
                    case "9":
                        // Login opens on top of this screen, which stays on the stack.
                        startClass(LoginActivity.class);
                        break;
                    default:
                        showErrorMessage("未知异常");
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
                // Both the failure and response paths dismiss the loading indicator first, so it
                // never stays up after a reply.
                dismissLoading();
                showNetworkError();
            }
        });
    }

    // Leaves this screen once the success dialog is dismissed
    private void onConfirmed(EasyAlertDialog dialog) {
        // The listener is set before show, so any dismissal of the success dialog calls
        // onBackPressed and leaves this screen.
        dialog.setDismissListener(di -> onBackPressed());
        dialog.show();
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }
}
