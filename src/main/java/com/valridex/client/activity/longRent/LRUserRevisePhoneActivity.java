/*
 * Verifies a 4-digit code for a phone number passed in by the launching intent, then opens
 * LRUserChangeActivity. initViews reads the "CardUser", "phone" and "rentUserId" extras once, and
 * the submit handler sends them with the typed code as a validatePhoneCode request of type "1".
 * The phone is only displayed, never edited, and there is no code request or countdown here.
 * Submit is enabled only when the code has exactly 4 characters. On success the card user and
 * phone are forwarded to LRUserChangeActivity and this screen finishes; a server error goes to
 * errorText.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.os.Bundle;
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
import callback.ResponseCallback;
import app.KeyboardUtils;
import http.ApiClient;

public class LRUserRevisePhoneActivity extends BaseTemplateActivity
        implements View.OnClickListener {

    private TextView phoneText;
    private EditText codeEdit;
    private TextView errorText;
    private TextView submitButton;

    private String phone;
    private String rentUserId;
    private LRUCardUser cardUser;

    private ApiClient requestClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lruser_revise_phone);

        requestClient = new ApiClient();
        initViews();
    }

    private void initViews() {
        Intent i = getIntent();
        // cardUser is not read here; it is only forwarded unchanged to the next screen on success.
        cardUser = (LRUCardUser) i.getSerializableExtra("CardUser");
        phone = i.getStringExtra("phone");
        rentUserId = i.getStringExtra("rentUserId");

        codeEdit = findViewById(R.id.lruser_revise_phone_edit);
        errorText = findViewById(R.id.lruser_revise_phone_errorstr);
        submitButton = findViewById(R.id.lruser_revise_phone_submit);
        // Only the code watcher enables submit.
        submitButton.setEnabled(false);
        phoneText = findViewById(R.id.lruser_revise_phone);

        errorText.setText("");
        phoneText.setText(phone);

        final CheckBox[] digits = {
                findViewById(R.id.lruser_revise_phone_text_01),
                findViewById(R.id.lruser_revise_phone_text_02),
                findViewById(R.id.lruser_revise_phone_text_03),
                findViewById(R.id.lruser_revise_phone_text_04)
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

                // Mirror each typed digit into its own box and highlight only the next empty one
                for (int i = 0; i < digits.length; ++i) {
                    digits[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
                    digits[i].setChecked(false);
                }
                if (text.length() < digits.length) {
                    digits[text.length()].setChecked(true);
                }

                // Checks only the code length, because the phone comes fixed from the intent.
                if (s.length() == 4) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Makes the window transparent right after finishing, so this screen is not drawn while it
        // closes.
        getWindow().getDecorView().setAlpha(0);
    }

    private void validateCode(String phone, String code, String rentUserId) {
        errorText.setText("");
        InfoPost post = new InfoPost();
        post.setPhone(phone);
        post.setPhoneCode(code);
        post.setRentUserId("");
        post.setCommand("rentV2");
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        post.setMethod("validatePhoneCode");
        // Sends the rentUserId from the intent together with type "1".
        post.setRentUserId(rentUserId);
        post.setType("1");

        showLoading("加载中", false);
        requestClient.post("https://mapi.parking.example/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String resultStr) {
                dismissLoading();
                switch (parseValue(resultStr, "isSuccess")) {
                    case "0":
                        // The phone comes from the label, which holds the "phone" extra.
                        String phone = phoneText.getText().toString().trim();
                        Intent i = new Intent(getApplicationContext(), LRUserChangeActivity.class);
                        i.putExtra("userPhone", phone);
                        i.putExtra("CardUser", cardUser);
                        startIntent(i);
                        // Finishes after starting the next screen, so back does not return to this
                        // code entry.
                        finish();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lruser_revise_phone_cancel:
                finish();
                break;
            case R.id.lruser_revise_phone_submit:
                // Sends the intent's phone and rentUserId, not values read from a field.
                validateCode(phone, codeEdit.getText().toString().trim(), rentUserId);
                break;
            case R.id.lruser_revise_phone_edit:
                KeyboardUtils.showKeyboard(codeEdit);
                break;
            default: break;
        }
    }

    @Override
    protected boolean useTemplate() {
        // Returns false, unlike the phone-entry screen, which returns true.
        return false;
    }

}
