/*
 * Edits the owner's name and bound plates for a long-rent purchase, starting from an
 * LRUserCarInfoData found in the app extras under "carInfoData"; without it the screen finishes at
 * once. The first plate is shown as fixed text, extra plates appear as deletable rows, and
 * carNumList mirrors every plate shown. A new plate is typed through a CarNumberLayout2 driven by
 * a custom PasswordKeyboard, checked locally, then validated with the server before its row is
 * added. Save writes the name and carNumList back into the same extras object; back compares the
 * current state with that object and asks before leaving if they differ.
 */
package com.valridex.client.activity.longRent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.key.CarNumberLayout2;

import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUserCarInfoData;
import com.valridex.client.model.ValidCarInPark;
import app.ui2.EasyAlertDialog;
import http.ApiClient;
import json.JsonUtils;
import keyboard.PasswordKeyboard;
import app.KeyboardUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 长租用户输入
 */
public class LRUserCarInfoActivity extends BaseTemplateActivity implements View.OnClickListener {
    private EditText userNameEdit;
    private TextView phoneText, carNumText, addCarHint;
    private TextView addCarButton;
    private CarNumberLayout2 carNumberLayout;
    private LinearLayout carListLayout;
    private PasswordKeyboard keyboardHelper;
    private LRUserCarInfoData carInfoData;
    /**
     * Plates in display order: the first plate from carInfoData, then each added row. saveCarInfo
     * writes this list back, and the duplicate check reads it.
     */
    private List<String> carNumList;
    private NestedScrollView scrollView;
    /**
     * Posts the delayed scroll that runs after the custom keyboard appears.
     */
    private Handler uiHandler;
    private ApiClient httpClient;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lr_user_car_info);
        setTitle("车主信息");
        httpClient = new ApiClient();
        uiHandler = new Handler();
        scrollView = findViewById(R.id.activity_lr_user_car_scrollView);
        carNumList = new ArrayList<>();
        carNumberLayout = findViewById(R.id.lr_user_car_info_numb_layout);
        addCarButton = findViewById(R.id.lr_user_car_addCar);
        // The keyboard types into carNumberLayout; the layout's letter and number callbacks switch
        // its mode.
        keyboardHelper = new PasswordKeyboard(this, true, carNumberLayout);
        loadCarInfo();
    }

    @Override
    protected void onDestroy() {
        // dismissCarInput hides the overlay view and the static keyboard so they do not outlive
        // the screen.
        dismissCarInput();
        super.onDestroy();
    }

    @Override
    protected void onDelayedInit() {
        // Skipped when loadCarInfo has already finished the screen because the data was missing;
        // the null check on userNameEdit covers the same case.
        if (isFinishing()) {
            return;
        }
        // The system keyboard pops up only for an empty name, so reopening the screen with a saved
        // name does not show it.
        if (userNameEdit != null && userNameEdit.getText().toString().length() == 0) {
            KeyboardUtils.showKeyboard(userNameEdit);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadCarInfo() {
        // Views are looked up only when the data exists; otherwise the screen finishes and these
        // fields stay null.
        if (app.getExtras().containsKey("carInfoData")) {
            carInfoData = (LRUserCarInfoData) app.getExtras().get("carInfoData");
            userNameEdit = findViewById(R.id.user_car_username);
            phoneText = findViewById(R.id.user_car_info_phone);
            carNumText = findViewById(R.id.user_car_info_carnum);
            addCarHint = findViewById(R.id.user_car_addcar_hint);
            carListLayout = findViewById(R.id.user_car_info_ll_car);
            // Touching the name field closes the plate keyboard and restores the focusability that
            // showCarInput removed. Returning false lets the EditText still handle the touch.
            userNameEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismissCarInput();
                    userNameEdit.setFocusable(true);
                    userNameEdit.setFocusableInTouchMode(true);
                    return false;
                }
            });
            carNumberLayout.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {
                @Override
                public void onCarNumChanged(String carNum) {
                    // The hint shows only while no plate is typed. The add button enables at 7
                    // characters: a 6-character plate leaves it disabled, a 7-character plate
                    // enables it.
                    if (carNum.length() > 0) {
                        addCarHint.setVisibility(View.INVISIBLE);
                    } else {
                        addCarHint.setVisibility(View.VISIBLE);
                    }
                    addCarButton.setEnabled(carNum.length() >= 7);
                }

                @Override
                public void onCarNumClick() {
                    showCarInput();
                }

                @Override
                public void onLetterMode() {
                    keyboardHelper.setNumericMode(false);
                }

                @Override
                public void onNumberMode() {
                    keyboardHelper.setNumericMode(true);
                }
            });
            phoneText.setText(carInfoData.getPhone());
            // Expects at least one plate; the first is shown as fixed text, not as a deletable
            // row.
            carNumText.setText(carInfoData.getCarNum().get(0));
            carNumList.add(carInfoData.getCarNum().get(0));
            if (!StringUtils.isEmptyOrNull(carInfoData.getUserName())) {
                userNameEdit.setText(carInfoData.getUserName());
            }
            // This local list shadows the field and reads the source plates; index 0 is skipped
            // because it was added above.
            List<String> carNumList = carInfoData.getCarNum();
            if (carNumList.size() > 1) {
                for (int i = 1; i < carNumList.size(); i++) {
                    // addCarItem also appends each plate to the field list, so carNumList ends up
                    // holding the same plates as carInfoData.
                    addCarItem(carNumList.get(i));
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Swaps the system keyboard for the plate keyboard. It hides soft input and reveals the spacer
     * view, then scrolls to the bottom 100 ms later, once the layout has grown. It also makes the
     * name field unfocusable so that field cannot bring the system keyboard back.
     */
    private void showCarInput() {
        if (keyboardHelper == null) {
            return;
        }
        hideKeyboard();
        findViewById(R.id._view_a01).setVisibility(View.VISIBLE);
        uiHandler.postDelayed(this::scrollDownForInput, 100);
        keyboardHelper.show();
        userNameEdit.setFocusable(false);
        userNameEdit.setFocusableInTouchMode(false);
    }

    private void dismissCarInput() {
        findViewById(R.id._view_a01).setVisibility(View.GONE);
        carNumberLayout.clearSelection();
        PasswordKeyboard.dismissKeyboard();
    }

    private void scrollDownForInput() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Records the plate and inflates a deletable row, then resets the input: it clears the plate,
     * disables the add button and shows the hint again.
     */
    private void addCarItem(String carNum) {
        carNumList.add(carNum);
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lruser_carinfo_item, carListLayout, false);
        // The listener captures carNum so that deleting the row removes that same string from
        // carNumList.
        v.findViewById(R.id.lruser_carinfo_item_deletecar).setOnClickListener(view -> removeCarItem(carNum, view));
        TextView tvCarNum = v.findViewById(R.id.lruser_carinfo_item_num);
        tvCarNum.setText(carNum);
        carListLayout.addView(v);
        carNumberLayout.clearCarNum();
        addCarButton.setEnabled(false);
        addCarHint.setVisibility(View.VISIBLE);
    }

    private void removeCarItem(String carNum, View view) {
        // The clicked view is the delete button, and its parent is the row inflated in addCarItem.
        // remove(Object) drops the first equal entry, and onClick blocks duplicates before they
        // reach the list.
        View parent = (View) view.getParent();
        carListLayout.removeView(parent);
        carNumList.remove(carNum);
    }

    /**
     * Asks the server whether the plate may be bound for this park and rent user. Only isSuccess
     * "0" with isValid "true" adds the row; "0" with any other value shows a dialog that names the
     * plate.
     */
    private void checkCarValidInPark(String parkId, String rentUserId, String carNum) {
        showDefaultLoading(false);
        InfoPost validCarPost = new InfoPost();
        validCarPost.setUserId(appData.getUserId());
        validCarPost.setTopic(appData.getTopic());
        validCarPost.setCommand("rentV2");
        validCarPost.setMethod("isValidCarInPark");
        validCarPost.setPmParkId(parkId);
        validCarPost.setRentUserId(rentUserId);
        validCarPost.setCarNum(carNum);
        httpClient.postRequest("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{validCarPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoading();
                ValidCarInPark validCar = JsonUtils.fromJson(msg, ValidCarInPark.class);
                switch (validCar.getIsSuccess()) {
                    case "0":
                        if (validCar.getIsValid().equals("true")) {
                            addCarItem(carNum);
                        } else {
                            String message = String.format("无法添加\n%s已在此车场办理其它长租业务", carNum);
                            showDialogWithButton(message, 1);
                        }
                        break;
                    case "1":
                        showDialogWithButton(validCar.getErrorMSG(), 1);
                        break;
                    default:
                        showToast("未知异常");
                }
            }


            @Override
            public void onError(String msg) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Replaces the plate list inside the shared carInfoData object in place and puts it back under
     * "carInfoData" for the caller to read after finish.
     */
    private void saveCarInfo(String userName) {
        carInfoData.setUserName(userName);
        carInfoData.getCarNum().clear();
        carInfoData.getCarNum().addAll(carNumList);
        app.getExtras().put("carInfoData", carInfoData);
    }

    @Override
    public void onBackPressed() {
        // While the plate keyboard is showing, back only closes it.
        if (PasswordKeyboard.isShowing()) {
            dismissCarInput();
            return;
        }
        // The state counts as unchanged when both lists are the same size, their union is no
        // larger (the same set of plates), and the name is equal. For example, original [A, B]
        // against current [A, C] gives sizes of 2, but the union {A, B, C} has 3, so the dialog
        // appears. Changes in plate order alone do not count as changes.
        Set<String> carSet = new HashSet<>();
        carSet.addAll(carInfoData.getCarNum());
        carSet.addAll(carNumList);
        String usernameStr = userNameEdit.getText().toString();
        if (carInfoData.getCarNum().size() == carNumList.size()
                && carSet.size() == carInfoData.getCarNum().size()
                && carInfoData.getUserName().equals(usernameStr)) {
            carSet.clear();
            super.onBackPressed();
        } else {
            carSet.clear();
            // onRight leaves the screen through the superclass back handling and skips this
            // comparison; onLeft only closes the dialog.
            showDialogWithButton("车主信息未保存是否确认离开", 0).setLeftText("确认离开").setRightText("一会再说")
                    .setOperationListener(new EasyAlertDialog.OperationCallback() {
                        @Override
                        public void onRight(EasyAlertDialog dialog) {
                            dialog.dismiss();
                            LRUserCarInfoActivity.super.onBackPressed();
                        }

                        @Override
                        public void onLeft(EasyAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Saving needs a non-blank trimmed name; the screen finishes right after the data is
        // written back.
        if (id == R.id.lr_user_car_save) {
            String usernameStr = userNameEdit.getText().toString().trim();
            if (usernameStr.length() > 0) {
                saveCarInfo(usernameStr);
                finish();
            } else {
                new EasyAlertDialog(this, 1)
                        .setMessage("请填写车主姓名后保存")
                        .setConfirmText("我知道了")
                        .show();
            }
            return;
        }
        if (id == R.id.lr_user_car_addCar) {
            // itemCount counts only the extra rows. Together with the fixed first plate, fewer
            // than 2 rows means at most three plates in total; for example, with 2 rows the limit
            // dialog appears.
            int itemCount = carListLayout.getChildCount();
            String carNum = carNumberLayout.getCarNum();
            if (itemCount < 2) {
                // Plates of 6 characters or fewer are rejected, which matches the 7-character
                // threshold for enabling the add button.
                if (StringUtils.isEmptyOrNull(carNum) || carNum.length() <= 6) {
                    showDialogWithButton("车牌号格式错误请核对", 1);
                    return;
                }
                // The duplicate check runs over carNumList, which includes the fixed first plate.
                if (carNumList.contains(carNum)) {
                    showDialogWithButton("该车辆已存在，请勿重复添加", 1);
                    return;
                }
                checkCarValidInPark(carInfoData.getPmParkId(), carInfoData.getRentUserId(), carNum);
                return;
            }
            showDialogWithButton("绑定车辆不可超过三辆", 1);
            return;
        }
        // Tapping the container closes both the system keyboard and the plate keyboard.
        if (id == R.id.user_car_info_ll) {
            hideKeyboard();
            dismissCarInput();
        }
    }

}
