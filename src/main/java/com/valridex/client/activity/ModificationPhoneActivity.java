/*
 * Changes the account's phone number. initViews shows the current number masked and enables Next
 * only when the input contains exactly 11 digits. Next strips non-digits, rejects the current
 * number, and requests a verification code. On success it opens the code screen with the old and
 * new numbers. Closing the screen is replaced by a dialog that offers to dial the service line.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;

import app.base.BaseTemplateActivity;
import app.prefs.UserPrefs;
import app.ui2.EasyAlertDialog;
import http.ApiClient;
import callback.ResponseCallback;

public class ModificationPhoneActivity extends BaseTemplateActivity implements View.OnClickListener {
    private EditText phoneInput;
    private TextView errorText;
    private ApiClient httpClient;
    private UserPrefs prefs;
    /**
     * oldPhone is loaded from preferences in initViews; newPhone is set on each Next tap and read
     * by the code request's success callback.
     */
    private String oldPhone;
    private String newPhone;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.modification_phone_delete:
                phoneInput.getText().clear();
                break;
            case R.id.modification_phone_next:
                // Non-digits are stripped, for example "123-4567-8901" becomes "12345678901",
                // which has 11 digits and is accepted.
                newPhone = phoneInput.getText().toString().replaceAll("[^0-9]", "");
                // Input that does not have 11 digits does nothing here; the text watcher keeps
                // Next disabled in that case anyway.
                if (newPhone.length()==11&&newPhone.equals(oldPhone)){
                    errorText.setText("新号码与当前手机号一致");
                }else if (newPhone.length()==11){
                    //发送验证码
                    sendPhoneCode(newPhone);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification_phone);
        httpClient = new ApiClient();
        prefs = new UserPrefs(getApplicationContext());
        initViews();
    }
    /**
     * 发送验证码
     */
    private void sendPhoneCode(String phone){
        // Clears any earlier error before a new attempt.
        errorText.setText("");
        InfoPost infoPost = new InfoPost();
        infoPost.setPhone(phone);
        infoPost.setCommand("user");
        // The user id and topic are read from the inherited appData store, not from prefs.
        infoPost.setUserId(appData.getStringOrEmpty("userid"));
        infoPost.setTopic(appData.getStringOrEmpty("topic"));
        infoPost.setMethod("changePhoneGetPhoneCode");

        showLoading("加载中",false);
        httpClient.post("https://mapi.carpark.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                new StringBuilder().append("发送验证码---").append(result);
                String isSuccess = getJsonValue(result, "isSuccess");
                // "0" moves on to code entry, "1" shows the server's message inline, and any other
                // value shows a generic error toast.
                switch (isSuccess){
                    case "0":
                        //成功
                        Intent intent = new Intent(getApplicationContext(), ModificationPhoneCodeActivity.class);
                        // The code screen receives both numbers under the keys "beforePhone" and
                        // "newPhone".
                        intent.putExtra("beforePhone",oldPhone);
                        intent.putExtra("newPhone", newPhone);
                        startIntent(intent);
                        break;
                    case "1":
                        String errorMSG = getJsonValue(result, "errorMSG");
                        errorText.setText(errorMSG);
                        break;
                    default:
                        showToast("未知异常");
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


    private void initViews() {
        setTitle("修改手机号");
        setRightImage(R.drawable.icon_telephone);
        phoneInput = findViewById(R.id.modification_phone);
        ImageView deleteButton = findViewById(R.id.modification_phone_delete);
        TextView nextButton = findViewById(R.id.modification_phone_next);
        TextView beforePhoneText = findViewById(R.id.modification_phone_before);
        errorText = findViewById(R.id.modification_phone_errorText);
        oldPhone = prefs.getStringOrEmpty("phone");
        // The number is masked to its first three and last four digits, for example "12345678901"
        // becomes "123****8901"; it is shown only when logged in and exactly 11 characters long.
        if (prefs.isLoggedIn()&&oldPhone.length()==11){
            beforePhoneText.setText(oldPhone.substring(0,3)+"****"+oldPhone.substring(7));
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorText.setText("");
                // Uses the same digit stripping as the Next handler, so the button's enabled state
                // matches what the click accepts.
                String number = charSequence.toString().replaceAll("[^0-9]", "");
                if (number.length()==11){
                    deleteButton.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(true);
                }else {
                    // INVISIBLE keeps the delete icon's space in the layout while it is hidden.
                    deleteButton.setVisibility(View.INVISIBLE);
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        errorText.setText("");
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    /**
     * Overrides the template's close action to show a dialog: the left button only dismisses, and
     * the right button opens the dialer with the service number.
     */
    @Override
    protected void closeActivity() {
        //显示弹窗
        EasyAlertDialog alertDialog = new EasyAlertDialog(this, 0);
        alertDialog.setMessage("悠行将为您接通贵宾专线").setOperationListener(new EasyAlertDialog.OperationCallback() {
            @Override
            public void onLeft(EasyAlertDialog dialog) {
                //取消按钮
                dialog.dismiss();
            }

            @Override
            public void onRight(EasyAlertDialog dialog) {
                dialog.dismiss();
                // ACTION_DIAL fills the number into the dialer but does not place the call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                startActivity(intent);
            }
        }).show();
    }

}
