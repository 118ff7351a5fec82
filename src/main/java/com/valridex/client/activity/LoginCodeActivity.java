/*
 * Runs the SMS-code login screen, starting from the timeStamp, phone and topic passed in the
 * launching Intent. A 59-second resend countdown lives in the resend button's own text:
 * scheduleCountdown posts tickCountdown once a second through uiHandler. Four check boxes mirror
 * the hidden code field, and login is enabled at exactly four characters. Login posts one batched
 * gateway request that chains clogin, isAgreeTJDP and agreeTJDP, then saves the session and picks
 * the next screen. onDestroy clears and nulls uiHandler, and the delayed and network callbacks
 * test that null to stop work.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LoginInfo;
import com.valridex.client.model.Topics;
import com.valridex.client.model.UserInfo;
import com.valridex.client.push.PushSettingsHelper;

import app.KeyboardUtils;
import app.Md5Utils;
import app.AppConfig;
import app.ActivityStack;
import app.base.BaseTemplateActivity;
import app.prefs.UserPrefs;
import core.AppContext;
import json.JsonUtils;
import util.DateUtils;
import util.StringUtils;

import http.ApiClient;

import callback.ResponseCallback;

import action.LoginAction;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginCodeActivity extends BaseTemplateActivity implements View.OnClickListener {
    /**
     * Created in onCreate and set to null in onDestroy; a null value means the screen is gone, so
     * the countdown chain and the send-code callback stop.
     */
    private Handler uiHandler;
    private ApiClient apiClient;

    private EditText codeEdit;

    /**
     * Starts as the Intent extra and is replaced by every successful or failed send-code response;
     * loginWithCode receives this value.
     */
    private String timeStamp;
    private String phone;
    /**
     * MD5 of AppConfig.clientId plus the phone, recomputed on each resend; after login it becomes
     * the push alias and is stored in prefs.
     */
    private String topic;
    private TextView phoneText;
    private TextView errorText;

    private TextView loginButton;
    /**
     * Its text is the countdown state: tickCountdown parses the remaining seconds back out of it.
     */
    TextView sendCodeButton;
    private void sendCode(String phone) {
        errorText.setText("");
        // Recomputed before each request, so a later login uses the topic for the phone of the
        // latest send.
        topic = Md5Utils.md5(AppConfig.clientId + phone);

        InfoPost infoPost = new InfoPost();
        infoPost.setPhone(phone);
        infoPost.setCommand("user");
        infoPost.setTopic(topic);
        infoPost.setMethod("getPhoneCode");

        showLoading( "", false);

        apiClient.post("https://mapi.valridex.com/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The activity was destroyed while the request was in flight, so its views must
                // not be touched.
                if (uiHandler == null) return; // 界面已销毁
                dismissLoading();
                String isSuccess = getJsonValue(result, "isSuccess");
                // Taken from every response, including error responses.
                timeStamp = getJsonValue(result, "timeStamp");
                // 根据 isSuccess 处理不同的响应状态
                switch (isSuccess) {
                    // A new code was sent: the countdown restarts at 59 with the button disabled,
                    // and the keyboard opens after 200 ms.
                    case "0": {
                        sendCodeButton.setText(String.format("%s", 59));
                        sendCodeButton.setEnabled(false);
                        scheduleCountdown();
                        uiHandler.postDelayed(() -> {
                            KeyboardUtils.showKeyboard(codeEdit);
                        }, 200);
                        break;

                    }
                    // "1" means the server refused and sent a message to show inline.
                    case "1":
                        String errorMSG = getJsonValue(result, "errorMSG");
                        errorText.setText(errorMSG);
                        break;
                    // Any other status, including an empty one, shows the generic error.
                    default:
                        showErrorMessage("");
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

    /**
     * Reads the seconds left from the button text, ignoring any non-digit characters, and
     * subtracts one. For example, "59" becomes 58, a new tick is scheduled, and the countdown
     * continues.
     */
    private void tickCountdown() {
        String currentText = sendCodeButton.getText().toString();
        String numericText = currentText.replaceAll("[^0-9]", "");
        int seconds = StringUtils.toInt(numericText);
        seconds--;

        // When "1" is decremented to 0 the text is cleared and resending is allowed, and no
        // further tick is scheduled.
        if (seconds == 0) {
            // 倒计时结束，恢复按钮状态
            sendCodeButton.setText("");
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setText(String.format("%s", seconds));
            sendCodeButton.setEnabled(false);
            scheduleCountdown();
        }
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(codeEdit);
    }
    /**
     * Copies the field into a local first, so a null value after onDestroy ends the chain instead
     * of posting another tick.
     */
    private void scheduleCountdown() {
        Handler handler = uiHandler;
        if (handler == null) {
            return;
        }
        handler.postDelayed(this::tickCountdown, 1000);
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    /**
     * Closes LoginActivity first, then picks one target. A loginType of "0" goes to
     * NewMyCarAddActivity. If no NewHomeActivity is in the stack, the home screen opens. Otherwise
     * a pending Intent or LoginAction stored in app extras resumes. Each extras entry is removed
     * after use so it fires only once.
     */
    private void navigateAfterLogin(UserInfo userInfo) {
        ActivityStack.getInstance().finishClass(LoginActivity.class);
        if ("0".equals(userInfo.getLoginType())) {
            startClass(NewMyCarAddActivity.class);
        } else if (!ActivityStack.getInstance().hasActivity(NewHomeActivity.class)) {
            startClass(NewHomeActivity.class);
        } else if (app.getExtras().containsKey("loginStartIntent")) {
            Object obj = app.getExtras().get("loginStartIntent");
            if (obj instanceof Intent) {
                startIntent((Intent) obj);
            }
            // Removed even when the stored object is not an Intent.
            app.getExtras().remove("loginStartIntent");
        } else if (app.getExtras().containsKey("loginRunnable")) {
            Object obj = app.getExtras().get("loginRunnable");
            if (obj instanceof LoginAction) {
                LoginAction loginAction = (LoginAction) obj;
                // Finishing is handed to the action, and the early return keeps this screen open
                // until the action completes.
                loginAction.setOnComplete(this::finish);
                loginAction.run(this);
            }
            app.getExtras().remove("loginRunnable");
            return;
        }
        finish();
    }

    /**
     * Sends three calls in one batch. Results come back keyed as command_method (user_clogin,
     * user_isAgreeTJDP, user_agreeTJDP), and the "$." strings below point into earlier results of
     * the same batch. For example, the agreement calls take the user id from the clogin result.
     */
    private void loginWithCode(String timeStamp, String phone, String phoneCode) {
        errorText.setText("");
        showLoading( "", false);

        InfoPost infoPost = new InfoPost();
        infoPost.setPhone(phone);
        infoPost.setCommand("user");
        infoPost.setMethod("clogin");
        infoPost.setTimeStamp(timeStamp);
        infoPost.setPhoneCode(phoneCode);
        infoPost.setClientId(AppConfig.clientId);
        infoPost.setTopic(topic);

        InfoPost isAgreePost = new InfoPost();
        isAgreePost.setCommand("user");
        isAgreePost.setMethod("isAgreeTJDP");
        isAgreePost.setUserId("$.user_clogin.userInfo.userid");

        InfoPost agreePost = new InfoPost();
        agreePost.setCommand("user");
        agreePost.setUserId("$.user_clogin.userInfo.userid");
        agreePost.setMethod("agreeTJDP");
        // The agreement version to sign is the one reported by the isAgreeTJDP call just before
        // it.
        agreePost.setAgreementVersion("$.user_isAgreeTJDP.agreementVersion");

        apiClient.post("https://mapi.valridex.com/tcserver/gateway", new InfoPost[]{infoPost, isAgreePost, agreePost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                String user_clogin = getJsonValue(result, "user_clogin");
                LoginInfo info = JsonUtils.fromJson(user_clogin, LoginInfo.class);
                // 0 continues the login, 1 shows the server message inline, and any other value
                // opens tip dialog 6.
                int isSuccess = info.getIsSuccess();
                switch (isSuccess) {
                    case 0:
                        String user_isAgreeTJDP = getJsonValue(result, "user_isAgreeTJDP");
                        String isAgreeSuccess = getJsonValue(user_isAgreeTJDP, "isSuccess");
                        // Agreement check: an empty value or "2" shows an empty tip, and "1" shows
                        // the server message; both stop the login. Any other value goes on to
                        // check the signing result.
                        if (TextUtils.isEmpty(isAgreeSuccess) || isAgreeSuccess.equals("2")) {
                            showTipDialog("", 1);
                            return;
                        } else if (isAgreeSuccess.equals("1")) {
                            String isAgreeErrorMSG = getJsonValue(user_isAgreeTJDP, "errorMSG");
                            if (isAgreeErrorMSG == null) isAgreeErrorMSG = "";
                            showTipDialog(isAgreeErrorMSG, 1);
                            return;
                        }
                        else {
                            // The signing result uses the same status scheme, and only its success
                            // lets the session be saved.
                            String user_agreeTJDP = getJsonValue(result, "user_agreeTJDP");
                            String agreeSuccess = getJsonValue(user_agreeTJDP, "isSuccess");
                            if (TextUtils.isEmpty(agreeSuccess) || agreeSuccess.equals("2")) {
                                showTipDialog( "用户协议签订失败", 1);
                                return;
                            } else if (agreeSuccess.equals("1")) {
                                String agreeErrorMSG = getJsonValue(user_agreeTJDP, "errorMSG");
                                if (agreeErrorMSG == null) agreeErrorMSG = "用户协议签订失败";
                                showTipDialog(agreeErrorMSG, 1);
                                return;
                            }
                        }
                        // 记录在崩溃日志里
                        CrashReport.setUserId(phone);
                        // Reached only after both agreement steps pass; ties crash reports to this
                        // phone, topic and login time.
                        CrashReport.putUserData(AppContext.get(), "userTopic", topic);
                        String date = DateUtils.formatDate(new Date(), "");
                        CrashReport.putUserData(getApplicationContext(), "loginDateTime", date);
                        UserPrefs userPrefs = new UserPrefs(getApplicationContext());
                        userPrefs.setString("topic", topic);
                        // Stored login state value 2; the topic saved above is read from the same
                        // prefs.
                        userPrefs.setInt("isLogin", 2);

                        // Builds a comma-joined list with a trailing comma, for example topics "a"
                        // and "b" give "a,b,". The set removes duplicates for the push tags; an
                        // empty list stores "" and sets no tags.
                        List<Topics> list = info.getTopics();
                        Set<String> set = new HashSet<>();
                        String allTopics = "";
                        for (Topics t : list) {
                            allTopics += t.getTopic() + ",";
                            set.add(t.getTopic());
                        }
                        userPrefs.setString("TopicsAll", allTopics);

                        // The user's own topic becomes the push alias, and every returned topic
                        // becomes a tag.
                        PushSettingsHelper.setAlias(getApplicationContext(), topic);
                        PushSettingsHelper.setTags(getApplicationContext(), set);
                        userPrefs.saveUserInfo(info, phone);

                        userPrefs.setString("carNumCreditLine", info.getCarNumCreditLine());
                        userPrefs.setString("motorNumCreditLine", info.getMotorNumCreditLine());
                        userPrefs.setString("activityMsg", info.getActivityMsg());

                        navigateAfterLogin(info.getUserInfo());
                        break;
                    case 1:
                        errorText.setText(info.getErrorMSG());
                        break;
                    default:
                        showTipDialog("", 6);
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
        // Handles back, tapping the code area to reopen the keyboard, resend, and login.
        switch (v.getId()) {
            case R.id.login_code_back: {
                onBackPressed();
                break;
            }
            case R.id.login_code_edit_view:
            {
                KeyboardUtils.showKeyboard(codeEdit);
                break;
            }
            case R.id.login_code_but:
            {
                KeyboardUtils.showKeyboard(codeEdit);
                // Clearing the field also resets the boxes and disables login through the text
                // watcher.
                codeEdit.setText("");
                sendCode(phone);
                break;
            }
            case R.id.login_code_user_login:{
                // Uses the most recent timeStamp, from the Intent or the last resend.
                loginWithCode(timeStamp, phone, codeEdit.getText().toString());
                break;
            }
        }
    }

    /**
     * Does not send a code itself; the countdown starts at once, so resend stays disabled for the
     * first 59 seconds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiHandler = new Handler();
        apiClient = new ApiClient();
        setLightStatusBar();
        setContentView(R.layout.activity_login_code);
        Intent intent = getIntent();
        timeStamp = intent.getStringExtra("timeStamp");
        phone = intent.getStringExtra("phone");
        topic = intent.getStringExtra("topic");

        phoneText = findViewById(R.id.login_code_phone);
        // Only a masked form of the phone number is shown.
        phoneText.setText(String.format("验证码已经发送到您的手机号    %s", StringUtils.maskPhoneNumber(phone)));
        errorText = findViewById(R.id.login_code_errorStr);
        errorText.setText("");
        loginButton = findViewById(R.id.login_code_user_login);
        // Stays disabled until the text watcher sees exactly four characters.
        loginButton.setEnabled(false);
        codeEdit = findViewById(R.id.login_code_edit);

        sendCodeButton = findViewById(R.id.login_code_but);

        CheckBox checkBoxA = findViewById(R.id.login_code_text_01);
        CheckBox checkBoxB = findViewById(R.id.login_code_text_02);
        CheckBox checkBoxC = findViewById(R.id.login_code_text_03);
        CheckBox checkBoxD = findViewById(R.id.login_code_text_04);
        CheckBox[] checkBoxes = new CheckBox[]{checkBoxA, checkBoxB, checkBoxC, checkBoxD};

        // The real input field is styled to hide its cursor and block long-press, so the four
        // boxes serve as the visible input.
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
                String code = s.toString();

                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                    checkBoxes[i].setChecked(false);
                }

                if (code.length() < checkBoxes.length) {
                    checkBoxes[code.length()].setChecked(true);
                }

                if (s.length() == 4) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
        sendCodeButton.setText(String.format("%s", 59));
        sendCodeButton.setEnabled(false);
        scheduleCountdown();
        uiHandler.postDelayed(this::showKeyboard, 200);
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks and keyboard posts before nulling the handler, so nothing touches
        // destroyed views.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        super.onDestroy();
    }
}
