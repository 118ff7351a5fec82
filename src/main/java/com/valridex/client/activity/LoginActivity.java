/*
 * Takes a phone number, requires the agreement checkbox to be ticked, and requests a phone code.
 * On success it passes phone, topic and the server's timeStamp to LoginCodeActivity. A text
 * watcher enables the send button and shows the clear button only while the input holds exactly 11
 * digits. onClick blocks a repeat request for the same phone within 60 seconds of the last
 * successful one. Backing out removes any pending post-login intent or runnable, finishes
 * PublishActivity and returns home. onDelayedInit fetches payment info and reports any exception
 * to Bugly.
 */
package com.valridex.client.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.valridex.client.R;
import com.valridex.client.model.InfoPost;

import app.ActivityStack;
import app.AppConfig;
import app.Md5Utils;
import app.base.BaseTemplateActivity;

import core.AppContext;

import pay.PayManager;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

public class LoginActivity extends BaseTemplateActivity implements View.OnClickListener {

    private ApiClient httpClient;
    private Handler handler;
    EditText phoneInput;
    private View deletePhoneButton;
    private TextView messageCodeButton;
    private TextView errorText;
    private CheckBox agreementCheck;
    /**
     * Mirrors the checkbox and is updated only by its click listener; it starts false.
     */
    private boolean agreementChecked = false;

    /**
     * timeStamp is overwritten by every code response; topic is recomputed for every request.
     */
    private String timeStamp, topic;

    /**
     * Together with lastSendTime, this records the phone of the last successful code request and
     * drives the 60-second resend check.
     */
    private String lastPhone;
    private long lastSendTime;

    /**
     * Clears any earlier error text, then posts user/getPhoneCode with the phone and its topic.
     */
    private void requestPhoneCode(final String phone) {
        errorText.setText("");
        // topic is the salted MD5 of the phone number
        topic = Md5Utils.md5(AppConfig.clientId + phone);
        InfoPost usePmClientInfoPost = new InfoPost();
        usePmClientInfoPost.setPhone(phone);
        usePmClientInfoPost.setCommand("user");
        usePmClientInfoPost.setTopic(topic);
        usePmClientInfoPost.setMethod("getPhoneCode");
        showLoading("加载中", false);
        httpClient.post(
                "https://api.example/tcserver/gateway",
                new InfoPost[]{usePmClientInfoPost},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        new StringBuilder().append("发送验证码---").append(result);
                        String isSuccess = getJsonField(result, "isSuccess");
                        // Read before the status check, so even a failed response replaces
                        // timeStamp.
                        timeStamp = getJsonField(result, "timeStamp");
                        switch (isSuccess) {
                            case "0":
                                // Only a success records the phone and time, so failed attempts do
                                // not start the wait.
                                lastPhone = phone;
                                lastSendTime = System.currentTimeMillis();
                                Intent i = new Intent(getApplicationContext(), LoginCodeActivity.class);
                                i.putExtra("timeStamp", timeStamp);
                                i.putExtra("phone", phone);
                                i.putExtra("topic", topic);
                                startIntent(i);
                                break;
                            case "1":
                                String errorMsg = getJsonField(result, "errorMSG");
                                // The server's error text goes into the inline error view rather
                                // than a toast.
                                errorText.setText(errorMsg);
                                break;
                            default:
                                showToast("未知异常");
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        dismissLoading();
                        showNetworkError();
                    }
                });
    }
    /**
     * Removes both pending post-login entries so neither outlives an abandoned login. It then
     * finishes PublishActivity and starts NewHomeActivity before the default back handling.
     */
    @Override
    public void onBackPressed() {
        app.getExtras().remove("loginStartIntent");
        app.getExtras().remove("loginRunnable");
        ActivityStack.getInstance().finishClass(PublishActivity.class);
        startClass(NewHomeActivity.class);
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.user_login_messageCode:
                if (agreementChecked) {
                    // Non-digits are stripped, so "123 4567 8901" becomes "12345678901", which is
                    // 11 digits.
                    String phone = phoneInput.getText().toString().replaceAll("[^0-9]", "");
                    if (phone.length() == 11) {
                        if (!StringUtils.isEmptyOrNull(lastPhone) && phone.equals(lastPhone)) {
                            // Remaining wait in whole seconds. Sent at 0 ms and tapped at 25,400
                            // ms gives (60,000 − 25,400) / 1000 = 34. Under one second left
                            // truncates to 0, which already allows a new request.
                            long second = ((lastSendTime + 60 * 1000) - System.currentTimeMillis()) / 1000;
                            new StringBuilder().append(" second --- ").append(second);
                            if (second > 0) {
                                errorText.setText(String.format("请%s秒后重新获取验证码", second));
                                // Leaves the switch without sending the request.
                                break;
                            }
                        }
                        requestPhoneCode(phone);
                    }
                } else {
                    // Without the agreement ticked, only a toast is shown and no request is made.
                    showToast("请查看用户协议并同意用户协议");
                }
                break;
            case R.id.user_login_delete_phone:
                phoneInput.setText("");
                break;
            case R.id.login_code_agreement:
                // Opens the user agreement in PublishActivity through the html extra.
                i = new Intent(getApplicationContext(), PublishActivity.class);
                i.putExtra("html", AppConfig.userAgreementUrl);
                startIntent(i);
                break;
            case R.id.user_login_skip:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        // Created on the main thread in onCreate and used only for the delayed icon animation.
        handler = new Handler();
        httpClient = new ApiClient();
        setContentView(R.layout.activity_login);
        messageCodeButton = findViewById(R.id.user_login_messageCode);
        // Stays disabled until the watcher sees exactly 11 digits.
        messageCodeButton.setEnabled(false);
        phoneInput = findViewById(R.id.user_login_phone);

        deletePhoneButton = findViewById(R.id.user_login_delete_phone);
        errorText = findViewById(R.id.user_login_errorText);
        errorText.setText("");
        agreementCheck = findViewById(R.id.login_code_check);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same digit filter as the send handler, so the button is enabled only
                // when a tap would pass the length check.
                String digits = s.toString().replaceAll("[^0-9]", "");
                if (digits.length() == 11) {
                    deletePhoneButton.setVisibility(View.VISIBLE);
                    messageCodeButton.setEnabled(true);
                } else {
                    deletePhoneButton.setVisibility(View.INVISIBLE);
                    messageCodeButton.setEnabled(false);
                }
            }
        });
        // Runs 350 ms after onCreate, when the layout already exists, to reveal the phone icon.
        handler.postDelayed(this::animatePhoneIcon, 350);
        agreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agreementCheck.isChecked()){
                    agreementChecked = true;
                }else {
                    agreementChecked = false;
                }
            }
        });
    }

    /**
     * With the pivot at the left edge, the icon's width grows from 0 to full over 400 ms. It is
     * made visible just after the animation starts.
     */
    private void animatePhoneIcon() {
        View child = findViewById(R.id.user_login_phone_image);
        child.setPivotX(0f);
        ObjectAnimator.ofFloat(
                child, "scaleX", 0f, 1f)
                .setDuration(400)
                .start();
        child.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Set on every destroy of this screen, before the base class's teardown.
        appData.setBoolean("isNoFirst", true);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDelayedInit() {
        // Any exception from building PayManager or fetching is caught here, printed and sent to
        // Bugly, so it does not propagate out of onDelayedInit.
        try {
            PayManager payManager = new PayManager();
            payManager.fetchSePayInfo(AppContext.get());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }
}
