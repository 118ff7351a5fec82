/*
 * Lets the user resend an issued invoice to an email address, with the invoice serial number
 * arriving as an Intent extra. Tapping send trims the typed address and shows an alert dialog if
 * it is empty or does not match a fixed pattern; otherwise it posts a resendEmail request to the
 * gateway. The result code then picks a success dialog, the server's error message or a generic
 * toast.
 */
package com.valridex.client.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.ResultData;

import app.base.BaseTemplateActivity;

import app.ui2.EasyAlertDialog;

import json.JsonUtils;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

/**
 * 重新发送发票邮件界面
 */
public class InvoiceReEmailActivity extends BaseTemplateActivity {

    /**
     * Created once in onCreate and reused for every tap on the send button.
     */
    private ApiClient httpClient;

    private TextView sendButton;

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏字体深色
        setLightStatusBar();
        setContentView(R.layout.activity_invoice_re_email);
        initActionBar();

        final Intent intent = getIntent();
        final String serialNo = intent.getStringExtra("serialNo");
        httpClient = new ApiClient();
        EditText resendEmail = findViewById(R.id.invisible_re_email_edit);
        sendButton = findViewById(R.id.invisible_re_email_but);
        // Places the cursor after any text already in the field.
        resendEmail.setSelection(resendEmail.getText().length());
        sendButton.setOnClickListener(v -> onSendEmailClick(resendEmail, serialNo, v));
    }

    /**
     * 发送邮件的监听
     */
    private void onSendEmailClick(EditText resendEmail, String serialNo, View v) {
        // The empty check runs before the pattern check so that a blank field gets its own
        // message. The same trimmed text is then matched and sent.
        if (StringUtils.isEmptyOrNull(resendEmail.getText().toString().trim())){
            showMessage("电子邮箱不能为空！",1);
            return;
        }
        // Accepts up to 19 letters, digits, '_' or '.', then '@', 1 to 13 letters or digits, a
        // dot, and 1 to 3 letters; a domain containing a second dot or a
        // hyphen fails.
        String emailPattern = "^[0-9a-zA-Z_.]{0,19}@[0-9a-zA-Z]{1,13}\\.[a-zA-Z]{1,3}$";
        if(!resendEmail.getText().toString().trim().matches(emailPattern)){
            showMessage("电子邮箱填写有误！",1);
            return;
        }
        resendEmail(serialNo, resendEmail.getText().toString().trim());
    }

    /**
     * 返回按钮的监听
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 重新发送发票邮件
     *
     * @param serialNo 流水号
     * @param email   电子邮箱
     */
    private void resendEmail(String serialNo, String email) {
        final InfoPost infoPost = new InfoPost();
        infoPost.setCommand("invoice");
        infoPost.setMethod("resendEmail");
        infoPost.setUserId(appData.getUserId());
        infoPost.setTopic(appData.getTopic());
        infoPost.setEmail(email);
        infoPost.setSerialNo(serialNo);
        showDefaultLoading(true);
        // The request is sent as a one-element InfoPost array that carries the serial number and
        // the trimmed email.
        httpClient.post("https://api.service.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                new StringBuilder().append(" 重新发送邮件 --- ").append(response);
                dismissLoading();
                ResultData resultData = JsonUtils.fromJson(response, ResultData.class);
                int isSuccess = resultData.getIsSuccess();
                // A value of 0 shows a success dialog with type 4, and 1 shows the server's
                // errorMSG with type 1. Anything else shows a toast.
                switch (isSuccess) {
                    case 0:
                        // 成功
                        showTipDialog("发送成功", 4);
                        break;
                    case 1:
                        // 失败
                        showTipDialog(resultData.getErrorMSG(), 1);
                        break;
                    default:
                        // 显示未知异常
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onError(String response) {
                // Unlike the success path, this shows the network error before it dismisses the
                // loading indicator.
                showNetworkError();
                dismissLoading();
            }
        });
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        findViewById(R.id.action_bar_layout_back).setOnClickListener(v -> onBackClick(v));
        ((TextView) findViewById(R.id.action_bar_layout_title)).setText("开票信息详情");
    }

    // ---------------------------- 以下为弹出Dialog提示的方法 ----------------------------
    protected void showMessage(CharSequence msg, int type) {
        // The int type is passed straight to EasyAlertDialog, and the validation errors on this
        // screen use 1.
        new EasyAlertDialog(this, type).setMessage(msg).show();
    }
    // ---------------------------- 以上为弹出Dialog提示的方法 ----------------------------
}
