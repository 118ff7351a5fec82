/*
 * Collects a bank card's type, number, holder name, ID number and phone, requests an SMS
 * verification code for them, then submits everything with that code to sign the card, and
 * finishes once the server reports success. A click on the code button runs checkCodeFields and
 * then requestSmsCode, whose success stores a token and starts a one-second countdown kept in the
 * button's own text. The submit button refuses to go on until that token exists, then runs
 * checkBindFields and submitBindCard. Both requests use one endpoint and the same InfoPost shape,
 * differing in method name and the extra token and code fields.
 */
package com.valridex.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.SmsRemindSwitch;

import app.AppConfig;
import app.Logger;
import app.PhoneNumberFormatter;
import app.base.BaseTemplateActivity;
import app.ui2.EasyAlertDialog;
import json.JsonUtils;
import http.ApiClient;
import callback.ResponseCallback;
import util.SpannableBuilder;
import util.StringUtils;

public class AddBankCardActivity extends BaseTemplateActivity implements View.OnClickListener {
    /**
     * Card type sent in both requests: "D" for a debit card, switched to "C" when the credit card
     * radio button is checked; it stays "D" until the radio group changes.
     */
    private String cardType = "D";//默认借记卡

    private EditText cardNumberInput;
    private EditText nameInput;
    private EditText idCardInput;
    private EditText phoneInput;
    private EditText validCodeInput;
    private TextView codeButton;
    private CheckBox agreementCheckBox;
    /**
     * Token returned by the SMS code request; it stays null until a successful response carries a
     * non-empty one, and submitting is blocked while it is empty. A later successful response
     * overwrites it, but one without a token leaves the earlier value in place.
     */
    private String token;
    /**
     * Drives the SMS countdown by posting one delayed step per second; onDestroy clears its queue
     * so no step runs on a destroyed screen.
     */
    private Handler mHandler;//倒计时定时器
    private ApiClient requestSender;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        // Created in onCreate on the main thread, so countdown steps posted to it run there and
        // can update codeButton directly.
        mHandler = new Handler();
        requestSender = new ApiClient(getApplicationContext());
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending callback and message, which stops a running
            // countdown; without it a step could still fire after the screen is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void hideKeyboardAndBack() {
        // Asks before leaving: the right button dismisses and finishes the activity, the left one
        // only dismisses and keeps the entered data. onBackPressed shows the same dialog, so both
        // exits behave alike.
        new EasyAlertDialog(this, 0).setMessage("是否放弃绑定银行卡？")
                .setLeftTextAndColor("取消", Color.parseColor("#999999"))
                .setRightTextAndColor("确定", Color.parseColor("#04C6DE"))
                .setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onRight(EasyAlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onLeft(EasyAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so the system back key never closes the screen directly; it only
        // opens the same confirmation dialog as hideKeyboardAndBack.
        new EasyAlertDialog(this, 0).setMessage("是否放弃绑定银行卡？")
                .setLeftTextAndColor("取消", Color.parseColor("#999999"))
                .setRightTextAndColor("确定", Color.parseColor("#04C6DE"))
                .setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onRight(EasyAlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onLeft(EasyAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void initViews() {
        setTitle("添加银行卡");
        cardNumberInput = findViewById(R.id.activity_add_bank_card_num);
        nameInput = findViewById(R.id.activity_add_bank_name);
        idCardInput = findViewById(R.id.activity_add_bank_idCard);
        phoneInput = findViewById(R.id.activity_add_bank_phone);
        validCodeInput = findViewById(R.id.activity_add_bank_validCode);
        codeButton = findViewById(R.id.add_bank_card_but_code);
        agreementCheckBox = findViewById(R.id.add_bank_card_checkbox_agreement);
        // Attaches the shared formatter to the card number field; any spaces in it are removed
        // with replace(" ", "") each time the number is read.
        PhoneNumberFormatter.addNumberFormatter(cardNumberInput);
        RadioGroup radioGroup = findViewById(R.id.activity_add_bank_card_radioGroup);
        // Only the two card buttons change cardType; any other checked id leaves the previous
        // value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.add_bank_card_debitcard:
                        cardType = "D";
                        break;
                    case R.id.add_bank_card_creditcard:
                        cardType = "C";
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void requestSmsCode(String cardType, String cardNo, String name, String idCard, String phone) {
        // Both callbacks below dismiss this loading indicator before doing anything else.
        showLoading("加载中...", true);
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("cebSign");
        infoPost.setMethod("getSmsVerifyCode");
        infoPost.setCardType(cardType);
        infoPost.setCardNo(cardNo);
        infoPost.setName(name);
        // idType is fixed to "1" in both requests; userId and topic come from appData, the same
        // way as in submitBindCard.
        infoPost.setIdType("1");
        infoPost.setIdCard(idCard);
        infoPost.setPhone(phone);
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        // Sends a one-element InfoPost array to the gateway; submitBindCard uses the same URL and
        // request layout.
        requestSender.post(getClass().getName(), "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                dismissLoading();
                SmsRemindSwitch obj = JsonUtils.fromJson(content, SmsRemindSwitch.class);
                Logger.logVerbose("获取光大银行卡签约短信验证码：----" + content);
                // isSuccess decides the outcome: 0 starts the countdown and may store a token, 1
                // shows the server's error message, 2 shows a generic unknown-error toast, and any
                // other value does nothing beyond hiding the loader.
                switch (obj.getIsSuccess()) {
                    case 0:
                        // The countdown reads its remaining seconds back from this text, so it
                        // starts as a number followed by the unit, e.g. "60秒"; the button stays
                        // disabled until the count reaches zero.
                        codeButton.setText(String.format("%s秒", 60));
                        codeButton.setEnabled(false);
                        //设置倒计时
                        startCountdown();
                        // Only a non-empty token replaces the stored one.
                        if (!StringUtils.isEmptyOrNull(obj.getToken())) {//获取token
                            token = obj.getToken();
                        }
                        break;
                    case 1:
                        showTipDialog(obj.getErrorMSG(), 1);
                        break;
                    case 2:// 未知异常
                        showToast("未知异常");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                // A network failure leaves the token and the button state untouched, so the user
                // can retry at once.
                showNetworkError();
            }
        });
    }

    //短信验证码倒计时
    private void startCountdown() {
        if (mHandler == null) {
            return;
        }
        // Schedules one step a second later; each step schedules the next until the count ends.
        mHandler.postDelayed(() -> updateCountdown(), 1000);
    }

    // 倒计时进度
    private void updateCountdown() {
        // Recovers the current count by stripping every non-digit from the button text and
        // subtracting one: "60秒" gives 59, then 58, and so on; the text is the only place the
        // count is kept.
        int time = StringUtils.toInt(codeButton.getText().toString().replaceAll("[^0-9]", "")) - 1;
        // Starting from 60, the sixtieth step turns "1秒" into the retry label and enables the
        // button, about sixty seconds after the response; otherwise the new count is shown and
        // another step is scheduled.
        if (time == 0) {
            codeButton.setText("重新获取");
            codeButton.setEnabled(true);
        } else {
            codeButton.setText(String.format("%s秒", time));
            codeButton.setEnabled(false);
            startCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches handled clicks by view id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.add_bank_card_but_code://获取短信验证码
                if (checkCodeFields()) {
                    // Values are read again after validation with the same trimming and space
                    // removal, so the request carries exactly what checkCodeFields accepted.
                    String cardNo = cardNumberInput.getText().toString().trim().replace(" ", "");
                    String name = nameInput.getText().toString().trim();
                    String idCard = idCardInput.getText().toString().trim();
                    String phone = phoneInput.getText().toString().trim();
                    requestSmsCode(cardType, cardNo, name, idCard, phone);
                }
                break;
            case R.id.add_bank_card_agreement://查看协议
                // Opens PublishActivity with the configured privacy policy URL in the "html"
                // extra.
                Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
                intent.putExtra("html", AppConfig.privacyPolicyUrl);
                startIntent(intent);
                break;
            case R.id.add_bank_card_but_submit://提交
                // Submitting needs a token from a prior successful code request; without one a
                // hint asks the user to get the SMS code first, before any field check runs.
                if (StringUtils.isEmptyOrNull(token)) {
                    showTipDialog("请先获取短信验证码", 2);
                    return;
                }
                if (checkBindFields()) {
                    String cardNo = cardNumberInput.getText().toString().trim().replace(" ", "");
                    String name = nameInput.getText().toString().trim();
                    String idCard = idCardInput.getText().toString().trim();
                    String phone = phoneInput.getText().toString().trim();
                    String validCode = validCodeInput.getText().toString().trim();
                    // The stored token goes with the code typed by the user; fields are read at
                    // submit time, so edits made after requesting the code are sent as they now
                    // stand.
                    submitBindCard(cardType, cardNo, name, idCard, phone, token, validCode);
                }
                break;
            case R.id.add_bank_card_explain_code://验证码说明
                // Builds a styled message, a dark 13dp heading followed by five grey 11dp tips,
                // shown in a one-button dialog that only closes.
                SpannableBuilder codeExplainBuilder = new SpannableBuilder();
                codeExplainBuilder.appendColoredSized("收不到验证码？\n\n", "#333333", R.dimen.w_dp_13);
                codeExplainBuilder.appendColoredSized("——1——\n请确认该银行预留手机号是否为当前使用手机号。\n", "#ACACAC", R.dimen.w_dp_11);
                codeExplainBuilder.appendColoredSized("——2——\n请查看短信是否被安全软件拦截,若是双卡双待手机，请检查副卡短信情况。\n", "#ACACAC", R.dimen.w_dp_11);
                codeExplainBuilder.appendColoredSized("——3——\n由于运营商网络原因,可能存在短信延迟,请耐心等待或稍后再试。\n", "#ACACAC", R.dimen.w_dp_11);
                codeExplainBuilder.appendColoredSized("——4——\n若银行预留手机号已停用,请联系银行客服处理。\n", "#ACACAC", R.dimen.w_dp_11);
                codeExplainBuilder.appendColoredSized("——5——\n若您最近操作过携号转网,请等待1-2天后再试。\n", "#ACACAC", R.dimen.w_dp_11);
                new EasyAlertDialog(this, 1).setMessage(codeExplainBuilder)
                        .setConfirmText("知道了")
                        .setConfirmListener(new EasyAlertDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm(EasyAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.add_bank_card_explain_phone://手机号说明
                // Same styled one-button dialog as above, with a heading and one paragraph about
                // the bank-reserved phone number.
                SpannableBuilder phoneExplainBuilder = new SpannableBuilder();
                phoneExplainBuilder.appendColoredSized("手机号说明\n\n", "#333333", R.dimen.w_dp_13);
                phoneExplainBuilder.appendColoredSized("银行预留手机号是在银行办卡时填写\n的手机号，若遗忘、换号可联系银行客服处理", "#ACACAC", R.dimen.w_dp_11);
                new EasyAlertDialog(this, 1).setMessage(phoneExplainBuilder)
                        .setConfirmText("知道了")
                        .setConfirmListener(new EasyAlertDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm(EasyAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    //提交绑定信息
    private void submitBindCard(String cardType, String cardNo, String name, String idCard, String phone, String token, String validCode) {
        // Mirrors requestSmsCode but with method "sign" and the token and validation code added.
        showLoading("加载中...", true);
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("cebSign");
        infoPost.setMethod("sign");
        infoPost.setCardType(cardType);
        infoPost.setCardNo(cardNo);
        infoPost.setName(name);
        infoPost.setIdType("1");
        infoPost.setIdCard(idCard);
        infoPost.setPhone(phone);
        infoPost.setToken(token);
        infoPost.setValidCode(validCode);
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        requestSender.post(getClass().getName(), "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                dismissLoading();
                SmsRemindSwitch obj = JsonUtils.fromJson(content, SmsRemindSwitch.class);
                Logger.logVerbose("银行卡签约：----" + content);
                switch (obj.getIsSuccess()) {
                    case 0:
                        // On success the tip dialog's dismiss listener finishes the activity, so
                        // the screen closes only after the user closes the success dialog.
                        showTipDialog("绑定成功", 4).setDismissListener(new EasyAlertDialog.DismissCallback() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        }).show();
                        break;
                    case 1:
                        // Codes 1 and 2 are handled as in requestSmsCode; the token is kept, so
                        // the user can correct the code and submit again.
                        showTipDialog(obj.getErrorMSG(), 1);
                        break;
                    case 2:// 未知异常
                        showToast("未知异常");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    //判断请求字段是否合法非空
    private boolean checkCodeFields() {
        // Fields are checked in form order, and the first failure shows its hint and returns
        // false. Minimum lengths are 15 for the card number after removing spaces, 2 for the name,
        // 18 for the ID number and 11 for the phone; only lengths are checked, not content.
        String cardNumber = cardNumberInput.getText().toString().trim().replace(" ", "");
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(cardNumber) || cardNumber.length() < 15) {
            showTipDialog("请填写正确的银行卡号", 2);
            return false;
        }
        if (StringUtils.isEmptyOrNull(name) || name.length() < 2) {
            showTipDialog("请填写正确的持卡人姓名", 2);
            return false;
        }
        if (StringUtils.isEmptyOrNull(idCard) || idCard.length() < 18) {
            showTipDialog("请填写正确的持卡人身份证号", 2);
            return false;
        }
        if (StringUtils.isEmptyOrNull(phone) || phone.length() < 11) {
            showTipDialog("请填写银行预留的手机号", 2);
            return false;
        }
        return true;
    }

    //判断请求字段是否合法非空
    private boolean checkBindFields() {
        // Repeats the four checks of checkCodeFields, then requires a code of at least 4
        // characters and a ticked agreement box; the agreement failure uses its own one-button
        // dialog instead of showTipDialog.
        String cardNumber = cardNumberInput.getText().toString().trim().replace(" ", "");
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String validCode = validCodeInput.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(cardNumber) || cardNumber.length() < 15) {
            showTipDialog("请填写正确的银行卡号", 2);
            return false;
        }
        if (StringUtils.isEmptyOrNull(name) || name.length() < 2) {
            showTipDialog("请填写正确的持卡人姓名", 2);
            return false;
        }
        if (StringUtils.isEmptyOrNull(idCard) || idCard.length() < 18) {
            showTipDialog("请填写正确的持卡人身份证号", 2);
            return false;
        }
        if (StringUtils.isEmptyOrNull(phone) || phone.length() < 11) {
            showTipDialog("请填写银行预留的手机号", 2);
            return false;
        }
        if (StringUtils.isEmptyOrNull(validCode) || validCode.length() < 4) {
            showTipDialog("请填写短信验证码", 2);
            return false;
        }
        if (!agreementCheckBox.isChecked()) {
            SpannableBuilder spannableBuilder = new SpannableBuilder();
            spannableBuilder.appendColoredSized("请阅读并同意\n", "#333333", R.dimen.w_dp_13);
            spannableBuilder.appendColoredSized("《中国光大银行客户信息验证授权协议》", "#333333", R.dimen.w_dp_13);
            new EasyAlertDialog(this, 1)
                    .setMessage(spannableBuilder)
                    .setConfirmText("知道了")
                    .setConfirmListener(new EasyAlertDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(EasyAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }
}
