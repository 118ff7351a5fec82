/*
 * Lets the user type a charging gun code and checks it with the gateway before charging. One batch
 * request asks for the gun detail and whether this user may charge on that gun. The combined
 * result code decides the next step: open ChargeCarNumActivity with the detail JSON, or show the
 * refusal reason from the canCharge part. The submit button is enabled only while the input holds
 * non-blank text.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseTemplateActivity;

import callback.ResponseCallback;

import com.valridex.client.R;
import com.valridex.client.model.CanCharge;
import com.valridex.client.model.ChargeGunDetail;
import com.valridex.client.model.InfoPost;

import app.ui2.EasyAlertDialog;

import http.ApiClient;

import json.JsonUtils;

import util.StringUtils;

/**
 * 扫码充电界面
 */
public class ScanningChargingActivity extends BaseTemplateActivity
        implements View.OnClickListener {

    /**
     * Holds the gun code; its text watcher drives the submit button's enabled state.
     */
    private EditText etNumber;
    private ApiClient apiClient;
    /**
     * 查询电桩二维码
     */
    private void postScannerParam(String qrCode) {
        // Shown before the request and hidden at the start of both callbacks.
        showLoading("加载中...", false);
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("chargeEquipment");
        infoPost.setMethod("getChargeGunDetail");
        infoPost.setChargeGunCode(qrCode);

        // The second command carries the user id and topic from appData, while the gun detail
        // query needs only the code. Both go out together in one array.
        InfoPost canChargePost = new InfoPost();
        canChargePost.setUserId(appData.getUserId());
        canChargePost.setTopic(appData.getTopic());
        canChargePost.setChargeGunCode(qrCode);
        canChargePost.setCommand("charge");
        canChargePost.setMethod("canCharge");
        InfoPost[] posts = {infoPost, canChargePost};


        apiClient.post(getClass().getName(),
                "https://mapi.gateway.example/tcserver/gateway", posts,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoading();
                        // getResultCode reduces the whole response to one code. "0" leads to the
                        // gun detail, "1" to the canCharge reason, and any other value to a
                        // generic toast.
                        String code = getResultCode(response);
                        switch (code) {
                            case "0":
                                // Each command's result is looked up under a key made of its
                                // command and method joined by an underscore.
                                String gunDetailJson = getJsonValue(response, "chargeEquipment_getChargeGunDetail");
                                ChargeGunDetail chargeGunDetail = JsonUtils.fromJson(gunDetailJson, ChargeGunDetail.class);
                                // When the detail has no gun object, nothing happens. Otherwise
                                // the raw detail JSON, not the parsed object, is passed on under
                                // "chargegundetail".
                                if (null == chargeGunDetail.getChargeGunVo()) {

                                } else {
                                    Intent intent = new Intent(getApplicationContext(), ChargeCarNumActivity.class);
                                    intent.putExtra("chargegundetail", gunDetailJson);
                                    startIntent(intent);
                                }
                                break;
                            case "1":
                                String canChargeJson = getJsonValue(response, "charge_canCharge");
                                CanCharge canCharge = JsonUtils.fromJson(canChargeJson, CanCharge.class);
                                // errorMSG is read from the raw canCharge JSON. With subCode "1"
                                // it appears in a one-button notice. With "2" it appears in a
                                // dialog whose right button opens ChargeOrderInfoActivity and
                                // closes this screen. A blank message, or any other subCode, shows
                                // nothing.
                                String errorMSG = getJsonValue(canChargeJson, "errorMSG");
                                switch (canCharge.getSubCode()) {
                                    case "1":
                                        if (!StringUtils.isEmptyOrNull(errorMSG)) {
                                            new EasyAlertDialog(ScanningChargingActivity.this, 1).setMessage(errorMSG).setConfirmText("我知道了").setConfirmListener(new EasyAlertDialog.ConfirmCallback() {

                                                @Override
                                                public void onConfirm(EasyAlertDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();

                                        }
                                        break;
                                    case "2":
                                        if (!StringUtils.isEmptyOrNull(errorMSG)) {
                                            new EasyAlertDialog(ScanningChargingActivity.this, 0).setMessage(errorMSG).setLeftText("取消").setRightText("查看订单").setOperationListener(new EasyAlertDialog.OperationCallback() {

                                                @Override
                                                public void onRight(EasyAlertDialog ead) {
                                                    ead.dismiss();
                                                    startClass(ChargeOrderInfoActivity.class);
                                                    finish();
                                                }

                                                @Override
                                                public void onLeft(EasyAlertDialog ead) {
                                                    ead.dismiss();
                                                }
                                            }).show();
                                        }

                                        break;
                                }
                                break;
                            default:
                                showToast("未知异常");
                                break;
                        }


                    }


                    @Override
                    public void onFailure(String error) {
                        // A network failure only hides the loader; no message is shown to the
                        // user.
                        dismissLoading();
                    }
                });

    }


    private void initView() {
        setTitle("扫码充电");
        etNumber = (EditText) findViewById(R.id.scanning_charging_number);
        final TextView submitBtn = (TextView) findViewById(R.id.scanning_charging_submit);
        etNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces keeps the button disabled.
                if (etNumber.getText().toString().trim().length() > 0) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanning_charging_scan:
                // The scan control returns to the previous screen instead of starting a scanner
                // here.
                onBackPressed();
                break;

            case R.id.scanning_charging_submit:
                String qrCode = etNumber.getText().toString().trim();
                // The button state does not guard this path by itself, so blank input is checked
                // again and ignored.
                if (StringUtils.isEmptyOrNull(qrCode)) {
                    return;
                }
                // The soft keyboard is hidden before the loader and any dialog appear.
                hideKeyboard();
                postScannerParam(qrCode);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views, and the client must exist
        // before any submit.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning_charging);
        apiClient = new ApiClient(getApplicationContext());
        initView();
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

}
