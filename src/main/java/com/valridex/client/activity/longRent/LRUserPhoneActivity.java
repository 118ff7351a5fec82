/*
 * Collects an 11-digit phone number and a 4-digit verification code, checks them with the server,
 * and hands the phone back to the launching screen. Two text watchers decide when the buttons are
 * enabled: get-code needs an 11-character trimmed phone, and confirm also needs a 4-character
 * code. The code field has no visible cursor and no long-click, and four checkbox boxes show its
 * digits. A successful getPhoneCode request starts a Handler-driven countdown whose only state is
 * the label text. A successful validatePhoneCode sets RESULT_OK with the phone under "userPhone"
 * and finishes.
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

import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import app.ui2.EasyAlertDialog;
import app.KeyboardUtils;
import http.ApiClient;
import util.StringUtils;

public class LRUserPhoneActivity extends BaseTemplateActivity
        implements View.OnClickListener {

    private EditText phoneEdit;
    private TextView confirmButton;
    private EditText codeEdit;
    private TextView getCodeButton;
    /**
     * Holds the remaining seconds as its text, and updateCountdown parses the digits back out of
     * it. No separate counter field exists, so this label must always hold the current count.
     */
    private TextView countdownText;
    private TextView errorText;

    private ApiClient requestClient;
    /**
     * Main-thread handler that runs the countdown ticks and the delayed keyboard call. onDestroy
     * clears everything queued on it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lruser_phone);
        setTitle("车主手机号");

        requestClient = new ApiClient();
        handler = new Handler();

        phoneEdit = findViewById(R.id.lr_user_phone);
        confirmButton = findViewById(R.id.lr_user_phone_confirm);
        codeEdit = findViewById(R.id.lr_code_edit);
        getCodeButton = findViewById(R.id.lr_code_but);
        countdownText = findViewById(R.id.lr_code_but2);
        // Get-code stays disabled until the phone watcher sees 11 characters. The countdown label
        // stays hidden until a code request succeeds.
        getCodeButton.setEnabled(false);
        countdownText.setEnabled(false);
        countdownText.setVisibility(View.GONE);
        getCodeButton.setVisibility(View.VISIBLE);

        errorText = findViewById(R.id.lruser_phone_errorStr);
        errorText.setText("");

        // The checked state of each box marks filled slots, and also the next slot to fill.
        final CheckBox[] digits = {
                findViewById(R.id.lr_code_text_01),
                findViewById(R.id.lr_code_text_02),
                findViewById(R.id.lr_code_text_03),
                findViewById(R.id.lr_code_text_04)
        };

        codeEdit.setCursorVisible(false);
        codeEdit.setLongClickable(false);
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Mirror each typed digit into its own box and highlight the next empty one
                for (int i = 0; i < digits.length; ++i) {
                    // Example: text "12" fills and checks boxes 0 and 1, clears and unchecks boxes
                    // 2 and 3, and then box 2 is checked again as the next slot.
                    digits[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
                    digits[i].setChecked(i < text.length());
                }
                // With four characters there is no next slot, and this guard keeps the index
                // inside the array.
                if (text.length() < digits.length) {
                    digits[text.length()].setChecked(true);
                }

                // Uses the same rule as the phone watcher, so an edit to either field re-evaluates
                // confirm.
                if (s.length() == 4 && phoneEdit.getText().toString().trim().length() == 11) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEdit.getText().toString().trim();
                // Only enables the request; a countdown already running keeps the button hidden
                // until it ends.
                if (!StringUtils.isEmptyOrNull(phone) && phone.length() == 11) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }

                if (codeEdit.getText().toString().trim().length() == 4 && phoneEdit.getText().toString().trim().length() == 11) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onDelayedInit() {
        // Skips opening the keyboard when the activity is already closing.
        if (isFinishing()) return;
        if (phoneEdit != null) {
            KeyboardUtils.showKeyboard(phoneEdit);
        }
    }

    /**
     * Each tick schedules the next one a second later. The chain stops when updateCountdown
     * reaches zero or the screen is destroyed.
     */
    private void scheduleCountdownTick() {
        if (handler == null) return;
        // Each call queues exactly one tick a second later, so every tick that continues must call
        // this again.
        handler.postDelayed(this::updateCountdown, 1000);
    }

    private void updateCountdown() {
        // The remaining seconds are read back from the countdown label
        int remain = StringUtils.toInt(countdownText.getText().toString().replaceAll("[^0-9]", "")) - 1;

        // Starting from 59, the label shows 58 down to 1, and the next tick gives 0, so the button
        // returns about 59 seconds after the request. Only an exact 0 stops the chain.
        if (remain == 0) {
            getCodeButton.setText("重新获取");
            String phone = phoneEdit.getText().toString().trim();
            // The phone may have been edited during the countdown, so the button is re-enabled
            // only if it still has 11 characters.
            if (StringUtils.isEmptyOrNull(phone) || phone.length() != 11) {
                getCodeButton.setEnabled(false);
            } else {
                getCodeButton.setEnabled(true);
            }
            getCodeButton.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
        } else {
            countdownText.setText(String.format("%s秒", remain));
            countdownText.setEnabled(false);
            countdownText.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.GONE);
            scheduleCountdownTick();
        }
    }

    private void requestPhoneCode(String phone) {
        errorText.setText("");
        InfoPost post = new InfoPost();
        post.setPhone(phone);
        post.setCommand("rentV2");
        post.setType("0");
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        post.setMethod("getPhoneCode");

        showLoading("加载中", false);
        // The request body is a one-element array holding this post.
        requestClient.post("https://mapi.parking.example/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String resultStr) {
                dismissLoading();
                // "0" means success and "1" means a server error to show in errorText. Any other
                // value produces a toast.
                switch (parseValue(resultStr, "isSuccess")) {
                    case "0":
                        // Seeds the countdown at 59; the first tick lowers it to 58 a second
                        // later.
                        countdownText.setText(String.format("%s秒", 59));
                        countdownText.setEnabled(false);
                        countdownText.setVisibility(View.VISIBLE);
                        getCodeButton.setVisibility(View.GONE);
                        scheduleCountdownTick();
                        // Opens the keyboard on the code field 200 ms after the countdown starts.
                        handler.postDelayed(() -> KeyboardUtils.showKeyboard(codeEdit), 200);
                        break;
                    case "1":
                        String msg = parseValue(resultStr, "errorMSG");
                        errorText.setText(msg);
                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    private void validatePhoneCode(String phone, String code) {
        errorText.setText("");
        InfoPost post = new InfoPost();
        post.setPhone(phone);
        post.setPhoneCode(code);
        post.setRentUserId("");
        post.setCommand("rentV2");
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        post.setMethod("validatePhoneCode");
        post.setType("0");

        showLoading("加载中", false);
        requestClient.post("https://mapi.parking.example/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String resultStr) {
                dismissLoading();
                switch (parseValue(resultStr, "isSuccess")) {
                    case "0":
                        // The returned phone is read from the field when the response arrives, not
                        // taken from the parameter that was sent.
                        String phone = phoneEdit.getText().toString().trim();
                        // Reuses the launching intent as the result data, so the caller receives
                        // its own extras plus "userPhone".
                        Intent i = getIntent();
                        i.putExtra("userPhone", phone);
                        setResult(RESULT_OK, i);
                        finish();
                        break;
                    case "1":
                        String msg = parseValue(resultStr, "errorMSG");
                        // A rejected code is shown in a dialog here, unlike a failed code request,
                        // which writes to errorText.
                        new EasyAlertDialog(LRUserPhoneActivity.this, 1)
                                .setMessage(msg)
                                .setConfirmText("我知道了")
                                .show();
                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lr_code_but) {
            String phone = phoneEdit.getText().toString().trim();
            // Clearing the code fires its watcher, which resets the boxes to the first slot and
            // disables confirm until a new code is typed.
            KeyboardUtils.showKeyboard(codeEdit);
            codeEdit.setText("");
            requestPhoneCode(phone);
        } else if (id == R.id.lr_user_phone_confirm) {
            validatePhoneCode(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
        } else if (id == R.id.lr_code_edit_view) {
            // Setting empty text again re-fires the watcher, so the first box is marked as the
            // next slot.
            if (codeEdit.getText().toString().length() == 0) {
                codeEdit.setText("");
            }
            KeyboardUtils.showKeyboard(codeEdit);
        }

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops pending countdown ticks and keyboard runnables, so none of them touch views
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

}
