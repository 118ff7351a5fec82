/*
 * Changes the card holder's name and phone behind an SMS code check. Once an 11-character phone is
 * entered, requestPhoneCode asks for a code. On success it starts a 59-second countdown driven by
 * handler and opens the keyboard on the code field. The code typed into codeInput is mirrored
 * digit by digit into four boxes. Confirm checks phone, code and name locally. verifyPhoneCode
 * then has the server validate the code together with the rentUserId extra, and on success returns
 * userPhone and nameStr to the caller and finishes. onDestroy clears handler so no countdown tick
 * or delayed keyboard call runs afterwards.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardUser;

import app.base.BaseTemplateActivity;

import app.ui2.EasyAlertDialog;

import util.StringUtils;

import app.KeyboardUtils;

import http.ApiClient;

import callback.ResponseCallback;

public class LRUserChangeInfoActivity extends BaseTemplateActivity implements View.OnClickListener {



    private EditText   nameInput;
    private EditText   phoneInput;
    private EditText   codeInput;
    /**
     * Shows the remaining seconds. Its own text is the countdown state, read back on every tick.
     */
    private TextView   countdownView;
    private TextView   errorView;
    /**
     * Either this button or countdownView is visible, never both. They swap when a code is sent
     * and again when the countdown ends.
     */
    private TextView   codeButton;

    private ApiClient  apiClient;
    /**
     * Created in onCreate. It posts the one-second countdown ticks and the delayed keyboard call,
     * and is cleared in onDestroy.
     */
    private Handler    handler;
    /**
     * Taken from the rentUserId extra and sent only with the code verification.
     */
    private String     rentUserId;

    private void requestPhoneCode(final String phone) {
        // Clears any earlier server error before a new request.
        errorView.setText("");

        InfoPost post = new InfoPost();
        post.setPhone(phone);
        post.setCommand("rentV2");
        post.setType("2");
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        post.setMethod("getPhoneCode");
        showLoading("加载中",false);
        apiClient.request("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String responseBody) {
                dismissLoading();

                String string = "发送验证码---" + responseBody;
                // 检查响应码并处理不同的结果
                switch (getJsonField(responseBody, "isSuccess")) {
                    case "0":
                        // The countdown starts at 59. The first tick runs one second later and
                        // shows 58.
                        countdownView.setText(String.format("%s秒", 59));
                        countdownView.setEnabled(false);
                        countdownView.setVisibility(View.VISIBLE);
                        codeButton.setVisibility(View.GONE);
                        scheduleCountdown();
                        // The keyboard opens 200 ms later on the same handler, so onDestroy also
                        // cancels it.
                        handler.postDelayed(() -> showCodeKeyboard(), 200);
                        break;
                    case "1":
                        String errorMSG = getJsonField(responseBody, "errorMSG");
                        errorView.setText(errorMSG);
                        break;
                    default:
                        LRUserChangeInfoActivity.this.showErrorMessage("未知异常");
                        break;
                }
            }
            @Override
            public void onFailure(String msg) {
                dismissLoading();
                // 处理网络失败或其他无法处理的错误
                LRUserChangeInfoActivity.this.showNetworkError();
            }
            private void showCodeKeyboard() {
                // 自动弹出短信验证码键盘
                KeyboardUtils.showKeyboard(codeInput);
            }
        });
    }

    private void initViews() {
        setTitle("修改持卡人");
        phoneInput = findViewById(R.id.lruser_change_info_phone);
        codeButton = findViewById(R.id.lruser_change_info_but);
        codeButton.setVisibility(View.VISIBLE);
        countdownView = findViewById(R.id.lruser_change_info_but2);
        countdownView.setVisibility(View.GONE);
        codeInput = findViewById(R.id.lruser_change_info_edit);
        errorView = findViewById(R.id.lruser_change_info_errorStr);
        nameInput = findViewById(R.id.lruser_change_info_name);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 检查输入是否为11位数
                String number = phoneInput.getText().toString().trim();
                // Exactly 11 trimmed characters enable the code button. With 10 or 12 characters
                // it stays disabled.
                if (!StringUtils.isEmptyOrNull(number) && number.length() == 11) {
                    codeButton.setEnabled(true);
                } else {
                    codeButton.setEnabled(false);
                }
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Starts disabled because the phone watcher has not run yet for the empty field.
        codeButton.setEnabled(false);
        errorView.setText("");

        // Four boxes, one per code digit, which display what is typed into codeInput.
        CheckBox[] codeBoxes = {findViewById(R.id.lruser_change_info_text_01), findViewById(R.id.lruser_change_info_text_02), findViewById(R.id.lruser_change_info_text_03), findViewById(R.id.lruser_change_info_text_04)};

        // The cursor and long-press are turned off, so the code is seen only through the boxes.
        codeInput.setCursorVisible(false);
        codeInput.setLongClickable(false);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = s.toString();

                // Each box shows the character at its index or nothing, and all boxes are
                // unchecked first. For example, text "12" fills boxes 0 and 1 and blanks boxes 2
                // and 3.
                for (int i = 0; i < codeBoxes.length; i++) {

                    if (i < text.length()) {

                        codeBoxes[i].setText(String.valueOf(text.charAt(i)));

                    } else {

                        codeBoxes[i].setText("");
                    }

                    codeBoxes[i].setChecked(false);
                }

                // Marks the next empty slot: "12" checks box 2. A code of four or more characters
                // checks none, and characters beyond the fourth are not shown.
                if (text.length() < codeBoxes.length) {

                    codeBoxes[text.length()].setChecked(true);
                }
            }
        });
    }

    private void updateCountdown() {
        // The remaining time is recovered by keeping only the digits of countdownView's label. A
        // label of 58 seconds gives 58, which is then decremented.
        String timerText = countdownView.getText().toString().replaceAll("[^0-9]", "");
        int time = StringUtils.toInt(timerText);

        time--;
        // At zero the code button comes back relabelled, enabled only if the phone field still
        // holds 11 characters, and no further tick is scheduled.
        if (time == 0) {
            codeButton.setText("重新获取");
            // 倒计时结束，按手机号是否有效恢复获取按钮
            String phone = phoneInput.getText().toString().trim();
            if ((!StringUtils.isEmptyOrNull(phone) && phone.length() == 11)) {
                codeButton.setEnabled(true);
            } else {
                codeButton.setEnabled(false);
            }
            countdownView.setVisibility(View.GONE);
            codeButton.setVisibility(View.VISIBLE);
        } else {
            countdownView.setText(String.format("%s秒", time));
            countdownView.setEnabled(false);
            countdownView.setVisibility(View.VISIBLE);
            codeButton.setVisibility(View.GONE);
            // Rescheduling here keeps one tick per second until the count reaches zero.
            scheduleCountdown();
        }
    }

    private void scheduleCountdown() {
        // With no handler there is nothing to post to, so the countdown stops.
        if (handler == null) {
            return;
        }
        handler.postDelayed(() -> updateCountdown(), 1000);
    }


    private void verifyPhoneCode(final String phone, final String phoneCode,final String rentUserId) {

        errorView.setText("");
        InfoPost post = new InfoPost();
        post.setPhone(phone);
        post.setPhoneCode(phoneCode);
        post.setRentUserId("");
        post.setCommand("rentV2");
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        post.setMethod("validatePhoneCode");
        post.setRentUserId(rentUserId);
        post.setType("2");
        // Loading stays up until either callback dismisses it.
        showLoading("加载中",false);
        apiClient.request("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                String string = "验证短信验证码---" + response;

                // 响应码为0，验证成功，处理成功逻辑
                switch (getJsonField(response, "isSuccess")) {
                    case "0":
                        //更新持卡人信息参数(phone,nameStr)
                        String phone = phoneInput.getText().toString().trim();
                        String name = nameInput.getText().toString().trim();

                        Intent intent = getIntent();
                        intent.putExtra("userPhone",phone);
                        intent.putExtra("nameStr",name);
                        setResult(RESULT_OK, intent);
                        finish();

                        break;
                    case "1": {
                        // 响应码为1，显示错误消息
                        String errorMSG = getJsonField(response, "errorMSG");
                        // A failed check shows the server's message in a dialog with a single
                        // confirm button and leaves the screen open.
                        new EasyAlertDialog(LRUserChangeInfoActivity.this,1)
                                .setMessage(errorMSG)
                                .setConfirmText("我知道了")
                                .show();
                        break;
                    }
                    default:
                        // 对于未知的响应码，显示默认错误消息
                        LRUserChangeInfoActivity.this.showErrorMessage("未知异常");
                        break;
                }
            }
            @Override
            public void onFailure(String msg) {
                dismissLoading();
                LRUserChangeInfoActivity.this.showNetworkError();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lruser_change_info_but: {
                String phone = phoneInput.getText().toString().trim();
                // 清空短信验证码
                codeInput.setText("");
                // 发送短信验证码
                requestPhoneCode(phone);
                break;
            }
            case R.id.lruser_change_info_confirm: {    // 绑定
                // Checks run in the order phone, code, then name, so only the first failing
                // field's message is shown. The name is trimmed, so spaces alone do not pass.
                if (phoneInput.getText().toString().trim().length() != 11) {
                    showDialogWithButton("请输入正确手机号",1);
                } else if (codeInput.getText().toString().trim().length() != 4) {
                    showDialogWithButton("请填写短信验证",1);
                } else {
                    if (nameInput.getText().toString().trim().length() > 0) {
                        verifyPhoneCode(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(), rentUserId);
                    } else {
                        showDialogWithButton("请输入姓名",1);
                    }
                }
                break;
            }
            // Tapping the code area clears any partial code and reopens the keyboard on the code
            // field.
            case R.id.lruser_change_info_edit_view: {
                codeInput.setText("");
                KeyboardUtils.showKeyboard(codeInput);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lruser_change_info);

        apiClient = new ApiClient();
        // The handler is created before initViews and before any request, because
        // scheduleCountdown and the delayed keyboard call depend on it.
        handler = new Handler();

        // 获取接收的参数
        Intent intent = getIntent();

        // cardUser is read here but nothing below uses it.
        LRUCardUser cardUser = (LRUCardUser) intent.getSerializableExtra("CardUser");
        rentUserId = intent.getStringExtra("rentUserId");

        initViews();
    }

    @Override
    protected void onDelayedInit() {
        // Skips opening the keyboard when the activity is already finishing.
        if (isFinishing()) return;
        if (phoneInput != null) {
            KeyboardUtils.showKeyboard(phoneInput);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes every pending tick and keyboard call, so updateCountdown never touches views
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
