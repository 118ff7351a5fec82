/*
 * Runs the second step of changing the account's phone number: the user enters the four-character
 * code for the new number, and the change is submitted with the stored userid and topic. initViews
 * reads the old and new numbers from the launching Intent. It mirrors typed characters into four
 * CheckBox cells and starts a resend countdown driven by timerHandler. The resend button calls
 * requestPhoneCode, which restarts the countdown on success. The next button asks for confirmation
 * and then calls changePhone. A successful change calls logout, which clears local data, finishes
 * the earlier screens of the flow and opens the login screen.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.net.Uri;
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

import app.ActivityStack;
import app.KeyboardUtils;
import app.Logger;
import app.base.BaseTemplateActivity;
import app.ui2.EasyAlertDialog;

import http.ApiClient;

import callback.ResponseCallback;

import util.SpannableBuilder;
import util.StringUtils;

/**
 * onClick dispatches by view id to three actions: resend the code, focus the code field, or
 * confirm the change.
 */
public class ModificationPhoneCodeActivity extends BaseTemplateActivity implements View.OnClickListener {
    private ApiClient httpSender;
    /**
     * Target number from the Intent extra "newPhone". It is used for the masked tip, the code
     * request, the confirmation text and the change request.
     */
    private String newPhone;
    private TextView errorLabel;

    private EditText codeEdit;
    private TextView resendButton;
    /**
     * Created in onCreate and set to null in onDestroy. startCountdown treats null as a closed
     * screen and posts nothing.
     */
    private Handler timerHandler;
    private TextView errorText;
    private TextView nextButton;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    /**
     * userid and topic are read into the request before appData.clearPreserving(), so the local session
     * is already gone even if this request fails. On failure the user only sees the network error
     * and stays on this screen.
     */
    private void logout() {
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("user");
        infoPost.setMethod("loginLout");
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        appData.clearPreserving();
        httpSender.postWithTag(getClass().getName(), "https://mapi.service.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.logVerbose("退出登录返回值：----" + result);
                // Finishing the earlier screens of the flow before opening LoginActivity keeps
                // back navigation from returning to a session that no longer exists.
                ActivityStack.getInstance().finishClass(ModificationPhoneActivity.class);
                ActivityStack.getInstance().finishClass(PersonCenterActivity.class);
                startClass(LoginActivity.class);
                finish();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    private void changePhone(String code){
        errorText.setText("");
        InfoPost infoPost = new InfoPost();
        infoPost.setPhone(newPhone);
        infoPost.setCommand("user");
        infoPost.setPhoneCode(code);
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        infoPost.setMethod("changePhone");
        showLoading("加载中", false);
         httpSender.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
             @Override
             public void onSuccess(String result) {
                dismissLoading();
                 new StringBuilder().append("换手机号---").append(result);
                 // "0" means the server accepted the new number and the user must log in again.
                 // "1" carries a server message shown in the error label. Any other value shows a
                 // generic toast.
                 String isSuccess = getJsonValue(result, "isSuccess");
                 switch (isSuccess) {
                     case "0":
                        // Logout runs only on this success branch, so the old session is dropped
                        // only after the server has accepted the change.
                        triggerLogout(ModificationPhoneCodeActivity.this);
                         break;
                     case "1":
                         String err = getJsonValue(result, "errorMSG");
                         getErrorText(ModificationPhoneCodeActivity.this).setText(err);
                         break;
                     default:
                         showToast("未知异常");
                         break;
                 }
             }

             @Override
             public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
             }
         });
    }

    private void requestPhoneCode(String phone){
        errorText.setText("");
        InfoPost infoPost = new InfoPost();
        infoPost.setPhone(phone);
        infoPost.setCommand("user");
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        infoPost.setMethod("changePhoneGetPhoneCode");
        showLoading("加载中", false);
        httpSender.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                new StringBuilder().append("发送验证码---").append(result);
                // Same result protocol as changePhone, but success here only restarts the resend
                // countdown.
                String isSuccess = getJsonValue(result, "isSuccess");
                switch (isSuccess) {
                    case "0":
                        // The text must be reset to the 59-second form, because updateCountdown
                        // reads the remaining seconds back out of this text.
                        getResendButton(ModificationPhoneCodeActivity.this).setText(String.format("%s秒", 59));
                        getResendButton(ModificationPhoneCodeActivity.this).setEnabled(false);
                        triggerCountdown(ModificationPhoneCodeActivity.this);
                        break;
                    case "1":
                        String errorMSG = getJsonValue(result, "errorMSG");
                        getErrorText(ModificationPhoneCodeActivity.this).setText(errorMSG);
                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }
    /**
     * Must run after httpSender and timerHandler are created, since it ends by starting the
     * countdown, which posts nothing while the handler is null.
     */
    private void initViews() {
        setTitle("修改手机");
        setRightImage(R.drawable.icon_telephone);
        Intent intent = getIntent();
        String beforePhone = intent.getStringExtra("beforePhone");
        newPhone = intent.getStringExtra("newPhone");


        // === 获取 View 引用 ===
        TextView beforePhoneText = findViewById(R.id.modification_phone_code_before);
        TextView tipsText = findViewById(R.id.modification_code_tips);

        beforePhoneText.setText(StringUtils.maskPhoneNumber(beforePhone));
        tipsText.setText("验证码已经发送到您的新手机号 " + StringUtils.maskPhoneNumber(newPhone));
        errorLabel = findViewById(R.id.modification_code_errorStr);
        errorLabel.setText("");
        nextButton = findViewById(R.id.modification_phone_code_next);
        nextButton.setEnabled(false);


        codeEdit = findViewById(R.id.modification_code_edit);
        resendButton = findViewById(R.id.modification_code_but);
        errorText = findViewById(R.id.modification_code_errorStr);
        // Four cells display the code one character each; the checked cell marks the position of
        // the next character.
        final CheckBox[] checkBoxes = new CheckBox[]{
            (CheckBox) findViewById(R.id.modification_code_text_01),
            (CheckBox) findViewById(R.id.modification_code_text_02),
            (CheckBox) findViewById(R.id.modification_code_text_03),
            (CheckBox) findViewById(R.id.modification_code_text_04)
        };
        // The EditText works only as a hidden input source for the cells. Disabling long-click
        // keeps the selection and paste menu from appearing on it.
        codeEdit.setCursorVisible(false);
        codeEdit.setLongClickable(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the previous server error, so a stale message does not stay next
                // to a new code.
                errorText.setText("");
                String input = s.toString();

                // Example: input "12" sets the cells to "1", "2", "", "" and unchecks all four;
                // the next step then checks cell 2.
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setText(i < input.length() ? input.charAt(i)+"" : "");
                    checkBoxes[i].setChecked(false);
                }

                // The bound check keeps the index inside the array. With four or more characters
                // no cell is checked.
                if (input.length() < checkBoxes.length) {
                    checkBoxes[input.length()].setChecked(true);
                }
                // Next is enabled only at exactly four characters. Shorter input and longer input
                // both keep it disabled.
                if (s.length() == 4) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        // The screen opens assuming a code was just sent, so the countdown starts at once.
        resendButton.setText(String.format("%s秒", 59));
        resendButton.setEnabled(false);
        startCountdown();
    }

    /**
     * The button text itself holds the countdown state. Example: "59秒" is reduced to its digits
     * 59, giving val 58 and the text "58秒", and the next tick is posted. After 59 ticks, "1秒"
     * gives val 0, which switches the button to the resend label and enables it without posting
     * another tick.
     */
    private void updateCountdown() {
        String text = resendButton.getText().toString();
        int num = StringUtils.toInt(text.replaceAll("[^0-9]", ""));
        int val = num - 1;
        if (val == 0) {
            resendButton.setText("重新获取");
            resendButton.setEnabled(true);
        } else {
            resendButton.setText(String.format("%s秒", val));
            resendButton.setEnabled(false);
            startCountdown();
        }
    }

    private void startCountdown() {
        if (this.timerHandler == null) {
            return;
        }
        // Each tick schedules at most one follow-up tick one second later, so only one chain runs
        // as long as the countdown is started only after the previous one has ended.
        this.timerHandler.postDelayed(() -> updateCountdown(), 1000L);
    }

    @Override
    protected void closeActivity() {
        // Overrides the template's close action: instead of finishing, it offers to open the
        // dialer with a fixed number.
        new EasyAlertDialog(this, 0).setMessage("示例出行将为您接通贵宾专线").setOperationListener(new EasyAlertDialog.OperationCallback() {
            @Override
            public void onLeft(EasyAlertDialog easyAlertDialog) {
                easyAlertDialog.dismiss();
            }

            @Override
            public void onRight(EasyAlertDialog easyAlertDialog) {
                easyAlertDialog.dismiss();
                // ACTION_DIAL only fills in the dialer; the user still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Resending clears the entered code and refocuses the field before the request, so cells
        // from an old code are not reused.
        if (id == R.id.modification_code_but) {
            KeyboardUtils.showKeyboard(this.codeEdit);
            this.codeEdit.setText("");
            requestPhoneCode(newPhone);

        } else if (id == R.id.modification_code_edit_view) {
            KeyboardUtils.showKeyboard(this.codeEdit);

        } else if (id == R.id.modification_phone_code_next) {

            // The confirmation text has three colored parts, with the masked new number
            // highlighted in the middle.
            SpannableBuilder builder = new SpannableBuilder();
            builder.appendColored("是否确认将登录手机修改为", "#666666");
            builder.appendColored(StringUtils.maskPhoneNumber(newPhone), "#00c4df");
            builder.appendColored("修改后需要重新登录示例出行", "#666666");
            new EasyAlertDialog(this, 0)
                    .setImageResource(R.drawable.landing_replace_bounced_icon)
                    .setMessage(builder)
                    .setLeftText("看看再说")
                    .setRightText("确认更换")
                    .setOperationListener(new EasyAlertDialog.OperationCallback() {
                        @Override
                        public void onLeft(EasyAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRight(EasyAlertDialog dialog) {
                            dialog.dismiss();
                            // The code is trimmed before it is submitted. Pressing next is
                            // possible only when the field holds exactly four characters.
                            triggerChangePhone(ModificationPhoneCodeActivity.this, getCodeEdit(ModificationPhoneCodeActivity.this).getText().toString().trim());
                        }
                    }).show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_modification_phone_code);
        // Both objects must exist before initViews, which starts the countdown and whose buttons
        // send requests.
        this.httpSender = new ApiClient();
        this.timerHandler = new Handler();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Removing all pending callbacks stops the countdown chain. Setting the field to null also
        // stops any countdown that a later network success tries to start.
        this.timerHandler.removeCallbacksAndMessages(null);
        this.timerHandler = null;
        super.onDestroy();
    }
    /**
     * Static accessors that the anonymous callbacks use to reach the instance's private fields and
     * methods.
     */
    static EditText getCodeEdit(ModificationPhoneCodeActivity activity) {
        return activity.codeEdit;
    }

    static TextView getErrorText(ModificationPhoneCodeActivity activity) {
        return activity.errorText;
    }

    static TextView getResendButton(ModificationPhoneCodeActivity activity) {
        return activity.resendButton;
    }

    static TextView getNextButton(ModificationPhoneCodeActivity activity) {
        return activity.nextButton;
    }

    /**
     * Entry points for the callbacks. triggerCountdown goes through startCountdown, so it also
     * does nothing after onDestroy.
     */
    static void triggerLogout(ModificationPhoneCodeActivity activity) {
        activity.logout();
    }

    static void triggerChangePhone(ModificationPhoneCodeActivity activity, String code) {
        activity.changePhone(code);
    }
    static void triggerCountdown(ModificationPhoneCodeActivity activity) {
        activity.startCountdown();
    }
}
