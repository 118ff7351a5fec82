/*
 * Collects a car's engine number, frame number, or both, as set by the mode in the launching
 * intent, and posts them to the parking gateway for verification. onCreate builds the ApiClient
 * and calls initViews, which reads the intent extras, shows the matching input rows and sets
 * verifyMode. The verify button runs onClick, which checks the fields required by that mode before
 * calling submitVerify. submitVerify sends one request and turns the reply into a dialog. The
 * underlined link instead opens manual verification for the same car.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PostInfo;

import app.KeyboardCloser;
import app.Logger;
import app.StatusBarUtils;
import app.base.BaseTemplateActivity;

import json.JsonUtils;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

/**
 * 订单校验车辆 信息
 */

public class OrderCarVerifyActivity extends BaseTemplateActivity implements View.OnClickListener{

    // 车辆类型：1、发动机号；2、车架号；3、两个都要
    private int verifyMode;
    private EditText engineNumInput,frameNumInput;
    private LinearLayout engineLayout,frameLayout;
    /**
     * Both values come from the launching intent and are sent unchanged in every verify request.
     */
    private String carId,trafficMb;
    // 网络链接类
    private ApiClient apiClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_car_verify);
        apiClient = new ApiClient(getApplicationContext());
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setTitle("车辆认证");
        Intent intent = getIntent();
        TextView carNumText = (TextView) findViewById(R.id.activity_order_car_tv_carnum);
        engineNumInput = (EditText) findViewById(R.id.activity_order_car_et_engine);
        frameNumInput = (EditText) findViewById(R.id.activity_order_car_et_frame);
        engineLayout = (LinearLayout) findViewById(R.id.activity_order_car_ly_engine);
        frameLayout = (LinearLayout) findViewById(R.id.activity_order_car_ly_frame);
        RelativeLayout verifyBtn = (RelativeLayout) findViewById(R.id.activity_order_car_verify_verify);
        TextView artificialValidation = (TextView) findViewById(R.id.activity_order_car_artificial_validation);
        // 设置下划线
        artificialValidation.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 车牌号
        String carNum = intent.getStringExtra("carnum");
        carId = intent.getStringExtra("carid");
        trafficMb = intent.getStringExtra("trafficmb");
        // 验证模式
        verifyMode = intent.getIntExtra("verifySign", 0);
        // 设置车牌号
        carNumText.setText(StringUtils.formatCarNum(carNum));
        // 设置可输入框
        switch(verifyMode){
            case 1:
                showEngineOnly();
                break;
            case 2:
                showFrameOnly();
                break;
            case 3:
                showAllInputs();
        }
    }

    /**
     * 仅显示车架号
     */
    private void showFrameOnly() {
        // Each show method sets verifyMode again, so the mode always matches the rows that are
        // visible.
        verifyMode = 2;
        engineLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 仅显示发动机号
     */
    private void showEngineOnly() {
        verifyMode = 1;
        engineLayout.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * 显示两个输入框
     */
    private void showAllInputs() {
        verifyMode = 3;
        engineLayout.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 验证车辆信息
     */
    private void submitVerify(final String engineNum,final String frameNum) {
        // 隐藏输入法
        KeyboardCloser.hideKeyboard(engineNumInput, getApplicationContext());
        // The loading indicator is closed on every exit path: after a reply, after a network
        // failure, or before the login redirect.
        showLoading("加载中...", true);
        // Both stored values are needed. If either is null, the user is sent to login and no
        // request is made.
        final String userId = appData.getString("userid");
        final String topic = appData.getString("topic");
        if(userId!=null && topic!=null) {
            final InfoPost carVerifyParams = new InfoPost();
            carVerifyParams.setCommand("carOperation");
            carVerifyParams.setMethod("updateCarMotorNumInfo");
            carVerifyParams.setUserId(userId);
            carVerifyParams.setTopic(topic);
            carVerifyParams.setCarId(carId);
            // Both numbers are sent whatever the mode. A field that was hidden sends its trimmed
            // text, which is usually the empty string.
            carVerifyParams.setMotorNum(engineNum);
            carVerifyParams.setViNum(frameNum);
            carVerifyParams.setTrafficMb(trafficMb);

            Logger.logDebug("updateCarMotorNumInfo----------------------" + carVerifyParams.getCarId());
            // The body is an array holding a single InfoPost, and the class name is passed as the
            // request's first argument.
            apiClient.post(this.getClass().getName(), "https://mapi.parking.example/tcserver/gateway", new InfoPost[] {carVerifyParams}, new ResponseCallback() {
                @Override
                public void onSuccess(String json) {
                    Logger.logDebug("验证汽车信息" + "---------------------------json" + json);
                    dismissLoading();
                    PostInfo info = JsonUtils.fromJson(json, PostInfo.class);
                    // 是否成功
                    int isSuccess = info.getIsSuccess();
                    switch (isSuccess) {
                        // 成功
                        case 0:
                            // The two credit lines are summed only to choose the wording. For
                            // example, 0 and 0 give 0.0 and "车辆验证成功", while 5 and 0 give "验证成功".
                            // Both results use dialog type 4.
                            if (info.getCarNumCreditLine() + info.getMotorNumCreditLine()==0.0) {
                                createDialog("车辆验证成功",4);
                            } else {
                                createDialog("验证成功",4);
                            }
                            break;
                        // 错误信息
                        case 1:
                            // On failure, the server's own error message is shown with dialog type
                            // 6. Any isSuccess value other than 0, 1 or 2 shows nothing.
                            createDialog(info.getErrorMSG(),6);
                            break;
                        // 系统繁忙
                        case 2:
                            createDialog("系统繁忙",6);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissLoading();
                    showNetworkError();
                }
            });
        }else{
            dismissLoading();
            startClass(LoginActivity.class);
            showToast("请先登录");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 验证
            case R.id.activity_order_car_verify_verify:
                // Any dialog already open is closed first, so a new prompt or result does not
                // stack on top of it.
                dismissDialog();
                // Text is trimmed, so input made only of spaces counts as empty and gets the
                // prompt instead of a request.
                String engineNum = engineNumInput.getText().toString().trim();
                String frameNum = frameNumInput.getText().toString().trim();
                switch (verifyMode) {
                    case 1:
                        if ("".equals(engineNum)) {
                            createDialog("请输入您需要验证车辆的发动机号",2);
                        } else {
                            submitVerify(engineNum, frameNum);
                        }
                        break;
                    case 2:
                        if ("".equals(frameNum)) {
                            createDialog("请输入您需要验证车辆的车架号",2);
                        } else {
                            submitVerify(engineNum, frameNum);
                        }
                        break;
                    case 3:
                        // In mode 3 the engine field is checked first. If both fields are empty,
                        // only the engine prompt appears.
                        if ("".equals(engineNum)) {
                            createDialog("请输入您需要验证车辆的发动机号",2);
                        } else if ("".equals(frameNum)) {
                            createDialog("请输入您需要验证车辆的车架号",2);
                        } else {
                            submitVerify(engineNum, frameNum);
                        }
                        break;
                }
                break;
            // 人工验证
            case R.id.activity_order_car_artificial_validation:
                Intent intent = new Intent(getApplicationContext(),ArtificialValidationActivity.class);
                // Manual verification gets the plate, the car id and "order" as the source of the request.
                intent.putExtra("CarNum", getIntent().getStringExtra("carnum"));
                // Note the key casing: the plate is read from "carnum" but sent onward as
                // "CarNum".
                intent.putExtra("carId", carId);
                intent.putExtra("activity", "order");
                startIntent(intent);
                break;
        }
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so no dialog is left showing once the
        // activity is gone.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The status bar is refreshed each time the screen becomes visible again, not only on
        // first creation.
        StatusBarUtils.update(this);
    }

}
