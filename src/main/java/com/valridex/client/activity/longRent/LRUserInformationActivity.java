/*
 * Shows a long-rent card user's phone, name and car numbers. On the submit tap it asks the gateway
 * to send a verification code to that phone and then moves on to LRUserRevisePhoneActivity. The
 * card user and rentUserId come from the launching intent and are passed on unchanged. countdown
 * holds "-1" while idle; a successful code request sets it and starts a one-second Handler loop
 * that counts it down, and while that loop runs, further taps show a message instead of requesting
 * again. onDestroy drops any pending tick.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardUser;

import app.adapter.CarNumAdapter;

import app.base.BaseTemplateActivity;

import app.ui2.EasyAlertDialog;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import http.ApiClient;

import callback.ResponseCallback;

public class LRUserInformationActivity extends BaseTemplateActivity implements View.OnClickListener {

    private String rentUserId;
    /**
     * Serializable "CardUser" extra; it is used without a null check, so the launching intent must
     * supply it.
     */
    private LRUCardUser cardUser;
    private ApiClient apiClient;
    private String countdown = "-1"; //电话验证码倒计时

    private Handler countdownHandler; //计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lruser_information);
        apiClient = new ApiClient();
        countdownHandler = new Handler();
        setTitle("");

        Intent intent = getIntent();
        cardUser = (LRUCardUser) intent.getSerializableExtra("CardUser");
        rentUserId = intent.getStringExtra("rentUserId");

        showCardUser();
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    private void showCardUser() {
        RecyclerView recyclerView = findViewById(R.id.lruser_information_car_list);

        findTextById(R.id.lruser_information_car_phone, cardUser.getPhone());
        findTextById(R.id.lruser_information_car_name, cardUser.getName());

        List<String> numberList = new ArrayList<>();
        if(!StringUtils.isEmptyOrNull(cardUser.getCarNums())){
            // The three-column grid is installed only when there are car numbers; the adapter is
            // set either way, with an empty list when there are none.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);

            // "A,B,C,D" becomes four grid cells, laid out three per row.
            String[] carNums = cardUser.getCarNums().split(",");
            numberList.addAll(Arrays.asList(carNums));
        }

        CarNumAdapter carNumAdapter = new CarNumAdapter(numberList);
        recyclerView.setAdapter(carNumAdapter);
    }


    @Override
    public void onClick(View v) {
        // Only the submit id is handled, and a running countdown blocks a new code request.
        if (v.getId() == R.id.lruser_information_car_submit) {

            if (countdown.equals("-1")) {

                // Without a phone number no request is made, and a dialog tells the user to
                // contact the parking operator.
                if (StringUtils.isEmptyOrNull(cardUser.getPhone())) {
                    showDialogWithButton("无手机号，请联系车场方进行处理", 1);
                } else {
                    requestPhoneCode(cardUser.getPhone());
                }
            } else {
                new EasyAlertDialog(this, 1).setMessage(String.format("", countdown)).setConfirmText("").show();
            }
        }
    }

    /**
     * 请求手机验证码
     * @param phone 手机号
     */
    private void requestPhoneCode(String phone) {
        InfoPost infoPost = new InfoPost();
        infoPost.setPhone(phone);
        infoPost.setCommand("rentV2");
        // Request type "1" is sent with method "getPhoneCode" and the user's id and topic.
        infoPost.setType("1");
        infoPost.setUserId(appData.getUserId());
        infoPost.setTopic(appData.getTopic());
        infoPost.setMethod("getPhoneCode");

        showLoading("", false);
        apiClient.request("https://mapi.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String jsonString) {

                dismissLoading();
                new StringBuilder().append("").append(jsonString);

                switch (getJsonValue(jsonString, "isSuccess")){
                    case "0":

                        // The countdown starts before the next screen opens, so coming back here
                        // within the period still blocks a repeat request.
                        countdown = String.format("", 59);
                        scheduleCountdown();

                        Intent intent = new Intent(getApplicationContext(), LRUserRevisePhoneActivity.class);
                        intent.putExtra("CardUser", cardUser);
                        intent.putExtra("phone", phone);
                        intent.putExtra("rentUserId", rentUserId);
                        startIntent(intent);

                        break;
                    case "1":
                        // The server's error text is shown as is in a dialog.
                        String errorMsg = getJsonValue(jsonString, "errorMSG");
                        new EasyAlertDialog(LRUserInformationActivity.this, 1)
                                .setMessage(errorMsg)
                                .setConfirmText("")
                                .show();
                        break;
                    default:
                        showErrorMessage("");
                }
            }

            @Override
            public void onFailure(String string) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    private void tickCountdown() {
        // Only the digits of countdown are used, so it can hold formatted text: digits "3" give 2,
        // and digits "1" give 0, which resets it to "-1" and ends the loop.
        int second = StringUtils.toInt(countdown.replaceAll("[^0-9]", "")) - 1;
        if(second == 0){
            countdown = "-1";
        } else {
            countdown = String.format("", second);
            scheduleCountdown();
        }
    }

    private void scheduleCountdown() {
        if(countdownHandler == null) return;

        // Each tick schedules the next one a second later until tickCountdown reaches zero.
        countdownHandler.postDelayed(() -> {
            tickCountdown();
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // The null token removes every pending callback, so no tick runs after the activity is
        // gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
