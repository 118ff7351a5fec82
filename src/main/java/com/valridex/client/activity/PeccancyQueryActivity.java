/*
 * Lets a signed-in user look up traffic violations by plate number, engine number and VIN, then
 * opens a details screen with the result. The plate is typed into a CarNumberLayout2 driven by a
 * custom PasswordKeyboard, while the engine and VIN fields are ordinary EditTexts. A plate tap
 * calls hideKeyboard before showing the custom keyboard, and touching an EditText dismisses the
 * custom keyboard. Every input change runs updateSubmitEnabled to gate the submit button. Each
 * onResume reloads the user's bound cars as up to three tap-to-fill shortcuts, and submit posts
 * the three values through queryPeccancy.
 */
package com.valridex.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseTemplateActivity;
import app.ui2.EasyAlertDialog;

import cn.key.CarNumberLayout2;

import com.valridex.client.R;
import com.valridex.client.model.CarList;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LoginInfo;
import com.valridex.client.model.Peccancy;

import json.JsonUtils;

import keyboard.PasswordKeyboard;

import app.Logger;

import util.StringUtils;

import java.util.List;

import http.ApiClient;

import callback.ResponseCallback;

/**
 * Handles its own clicks in onClick: the three plate shortcuts, the submit button and the two
 * document-sample icons.
 */
public class PeccancyQueryActivity extends BaseTemplateActivity implements View.OnClickListener{
    private TextView carNumListGroup;
    private TextView carNumShortcut1;
    private TextView carNumShortcut2;
    private TextView carNumShortcut3;

    /**
     * Background behind the plate entry. It turns from gray to blue once the plate reaches seven
     * characters.
     */
    private LinearLayout carNumBackground;

    private CarNumberLayout2 carNumLayout;

    private EditText motorNumEdit;
    private EditText vinNumEdit;

    private TextView submitButton;

    /**
     * Assigned in initViews after the plate listener is registered. The listener reads this field
     * only when a callback runs, so the order is sound.
     */
    private PasswordKeyboard keyboardHelper;

    private ApiClient httpClient;

    /**
     * Enables submit only when the trimmed engine and VIN numbers are both non-empty and the plate
     * has at least seven characters. For example, a six-character plate with both numbers filled
     * keeps the button disabled. Called from the plate listener, both text watchers and the
     * shortcut taps.
     */
    private void updateSubmitEnabled() {
        String carNum = carNumLayout.getCarNum();
        String motorNumber = motorNumEdit.getText().toString().trim();
        String vinNumber = vinNumEdit.getText().toString().trim();

        if (StringUtils.isEmptyOrNull(motorNumber)
                || carNum.length() < 7
                || StringUtils.isEmptyOrNull(vinNumber)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    };

    /**
     * Loads the user's bound cars. A network failure is ignored, and a reply whose isSuccess is
     * not 0 leaves the shortcut views unchanged.
     */
    private void loadBindedCars() {
        if (appData.getString("userid") == null || appData.getString("topic") == null) {
            startClass(LoginActivity.class);
            showErrorMessage("请先登录");
            return;
        }
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("carOperation");
        infoPost.setMethod("getBindedCarList");
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));

        httpClient.request(getClass().getName(), "https://mapi.parkingapp.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                Logger.logDebug("获取汽车列表json" + data);
                LoginInfo loginInfo = JsonUtils.fromJson(data,LoginInfo.class);
                if (loginInfo.getIsSuccess() == 0) {
                    List<CarList> carList = loginInfo.getCarList();
                    // Shows at most the first three plates. With two cars, shortcuts 1 and 2 are
                    // filled and shown and shortcut 3 is hidden; with five cars, only the first
                    // three appear. A missing or empty list hides the header and all three
                    // shortcuts.
                    if(carList != null && carList.size()>0){
                        carNumListGroup.setVisibility(View.VISIBLE);
                        if(carList.size() > 2){
                            carNumShortcut1.setText(carList.get(0).getCarNum());
                            carNumShortcut2.setText(carList.get(1).getCarNum());
                            carNumShortcut3.setText(carList.get(2).getCarNum());
                            carNumShortcut1.setVisibility(View.VISIBLE);
                            carNumShortcut2.setVisibility(View.VISIBLE);
                            carNumShortcut3.setVisibility(View.VISIBLE);
                        } else if(carList.size() > 1){
                            carNumShortcut1.setText(carList.get(0).getCarNum());
                            carNumShortcut2.setText(carList.get(1).getCarNum());
                            carNumShortcut1.setVisibility(View.VISIBLE);
                            carNumShortcut2.setVisibility(View.VISIBLE);
                            carNumShortcut3.setVisibility(View.GONE);
                        } else if(carList.size() > 0){
                            carNumShortcut1.setText(carList.get(0).getCarNum());
                            carNumShortcut1.setVisibility(View.VISIBLE);
                            carNumShortcut2.setVisibility(View.GONE);
                            carNumShortcut3.setVisibility(View.GONE);
                        }
                    } else {
                        carNumListGroup.setVisibility(View.GONE);
                        carNumShortcut1.setVisibility(View.GONE);
                        carNumShortcut2.setVisibility(View.GONE);
                        carNumShortcut3.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        setTitle("违章查询");

        carNumLayout = (CarNumberLayout2) findViewById(R.id.peccancy_query_tl_carnum);
        carNumBackground = (LinearLayout) findViewById(R.id.peccancy_query_ll_bg);
        motorNumEdit = (EditText) findViewById(R.id.peccancy_query_et_motornum);
        vinNumEdit = (EditText) findViewById(R.id.peccancy_query_et_vinum);
        submitButton = (TextView) findViewById(R.id.peccancy_query_submit);
        carNumListGroup = (TextView) findViewById(R.id.peccancy_query_carnum);
        carNumShortcut1 = (TextView) findViewById(R.id.peccancy_query_carnum_1);
        carNumShortcut2 = (TextView) findViewById(R.id.peccancy_query_carnum_2);
        carNumShortcut3 = (TextView) findViewById(R.id.peccancy_query_carnum_3);

        // On every plate edit, recolors the background and rechecks submit; a null plate is
        // ignored.
        carNumLayout.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {
            @Override
            public void onCarNumChanged(String carnum) {
                if(carnum != null){
                    if (carnum.length() < 7) {
                        carNumBackground.setBackgroundResource(R.drawable.bg_car_num_gray);
                    } else {
                        carNumBackground.setBackgroundResource(R.drawable.bg_car_num_blue);
                    }
                    updateSubmitEnabled();
                }
            }

            // A plate tap hides the cursors in both EditTexts, calls hideKeyboard, then shows the
            // custom plate keyboard.
            @Override
            public void onCarNumClick() {
                motorNumEdit.setCursorVisible(false);
                vinNumEdit.setCursorVisible(false);
                hideKeyboard();
                keyboardHelper.show();
            }

            // The plate layout tells the custom keyboard which key set to show: letters or digits.
            @Override
            public void onLetterMode() {
                keyboardHelper.setNumericMode(false);
            }

            @Override
            public void onNumberMode() {
                keyboardHelper.setNumericMode(true);
            }
        });

        // The keyboard targets the plate layout, and initInput then readies the layout for typing.
        // Both EditText cursors start hidden until one is touched.
        keyboardHelper = new PasswordKeyboard(this, true, carNumLayout);
        carNumLayout.initInput();
        motorNumEdit.setCursorVisible(false);
        vinNumEdit.setCursorVisible(false);
        // On touch, clears the plate selection and closes the custom keyboard. Returning false
        // leaves the event unconsumed, so the EditText still gets focus and normal input.
        motorNumEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                carNumLayout.clearSelection();
                PasswordKeyboard.dismissKeyboard();
                motorNumEdit.setCursorVisible(true);
                return false;
            }
        });
        vinNumEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                carNumLayout.clearSelection();
                PasswordKeyboard.dismissKeyboard();
                vinNumEdit.setCursorVisible(true);
                return false;
            }
        });
        // Only afterTextChanged does work, rechecking submit after each edit of the engine or VIN
        // field.
        motorNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });
        vinNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });

    }

    /**
     * carNum is final because the reply callback captures it for the details screen. The loading
     * indicator is dismissed on the login guard, on a network failure and on any reply.
     */
    private void queryPeccancy(final String carNum, String motorNum, String vinNum) {
        showLoading("加载中", false);
        if (appData.getString("userid") == null || appData.getString("topic") == null) {
            dismissLoading();
            startClass(LoginActivity.class);
            showErrorMessage("请先登录");
            return;
        }
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("carOperation");
        infoPost.setMethod("queryPeccancyByApi");
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        infoPost.setCarNum(carNum);
        infoPost.setMotorNum(motorNum);
        infoPost.setViNum(vinNum);

        httpClient.request(getClass().getName(), "https://mapi.parkingapp.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }

            @Override
            public void onSuccess(String data) {
                dismissLoading();
                Logger.logDebug("API查询违章json"+data);
                Peccancy peccancy = JsonUtils.fromJson(data, Peccancy.class);

                // isSuccess is compared as a string here. "0" opens ViolationDetailsActivity with
                // the plate and the query data. "1" reads errorMSG straight from the raw reply and
                // shows it in a dialog whose confirm button only closes it; an empty message shows
                // nothing. Any other value shows a generic error.
                switch (peccancy.getIsSuccess()){
                    case "0":

                        Intent intent = new Intent(getApplicationContext(), ViolationDetailsActivity.class);
                        intent.putExtra("PeccancyCarNum", carNum);
                        intent.putExtra("violationDetails", peccancy.getQueryData());
                        startIntent(intent);
                        break;
                    case "1":
                        String errorMessage = getJsonValue(data, "errorMSG");
                        if (!StringUtils.isEmptyOrNull(errorMessage)) {
                            Dialog dialog = new EasyAlertDialog(PeccancyQueryActivity.this, 1)
                                    .setMessage(errorMessage)
                                    .setConfirmText("修改查询信息")
                                    .setConfirmListener(new EasyAlertDialog.ConfirmCallback() {

                                        @Override
                                        public void onConfirm(EasyAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            dialog.show();
                        }
                        break;
                    default:
                        showErrorMessage("未知异常");
                }
            }
        });
    }

    /**
     * A shortcut tap copies its plate into the plate layout and rechecks submit; a blank shortcut
     * does nothing. Submit reads the current plate and the trimmed engine and VIN numbers and does
     * not revalidate, so the button state set by updateSubmitEnabled is the only check.
     */
    @Override
    public void onClick(View v) {
        String carnum;
        switch (v.getId()){
            case R.id.peccancy_query_carnum_1:
                carnum = carNumShortcut1.getText().toString().trim();
                if(carnum.length() > 0){
                    carNumLayout.setText(carnum);
                    updateSubmitEnabled();
                }
                break;
            case R.id.peccancy_query_carnum_2:
                carnum = carNumShortcut2.getText().toString().trim();
                if(carnum.length() > 0){
                    carNumLayout.setText(carnum);
                    updateSubmitEnabled();
                }
                break;
            case R.id.peccancy_query_carnum_3:
                carnum = carNumShortcut3.getText().toString().trim();
                if(carnum.length() > 0){
                    carNumLayout.setText(carnum);
                    updateSubmitEnabled();
                }
                break;
            case R.id.peccancy_query_submit:
                String carNumber = carNumLayout.getCarNum();
                String motorNum = motorNumEdit.getText().toString().trim();
                String vinNum = vinNumEdit.getText().toString().trim();

                queryPeccancy(carNumber, motorNum, vinNum);
                break;
            // Both help icons open the same document-samples screen.
            case R.id.peccancy_query_img_doubt:
            case R.id.peccancy_query_img_doubt2:
                startClass(SamplesOfDocumentsActivity.class);
                break;

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_peccancy_query);

        httpClient = new ApiClient(getApplicationContext());

        initViews();
    }

    /**
     * Closes the custom keyboard through its static dismiss call before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        PasswordKeyboard.dismissKeyboard();

        super.onDestroy();
    }

    /**
     * Bound cars are reloaded on every resume, including the first one after onCreate, so cars
     * changed on other screens appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadBindedCars();
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

}
