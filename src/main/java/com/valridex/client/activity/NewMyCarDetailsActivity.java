/*
 * Shows one bound car passed in the launching Intent and lets the user change its brand and color
 * through web pages opened for a result, switch its activation off behind a confirmation, and then
 * save or delete it through the gateway. loadCarInfo copies the car's values into the original
 * fields and into the edited fields and onlineState. The picks and the switch change only those
 * edited fields, so hasChanges can compare the two sets before saveCarInfo posts them. Both server
 * calls first check the stored user id and topic, and send the user to the login screen when
 * either is missing.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseTemplateActivity;

import callback.ResponseCallback;

import com.valridex.client.R;
import com.valridex.client.model.CarList;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PostInfo;
import com.valridex.client.view.SwitchButton;

import app.AppConfig;
import app.Logger;

import app.ui2.EasyAlertDialog;

import json.JsonUtils;

import http.ApiClient;

import util.StringUtils;

public class NewMyCarDetailsActivity extends BaseTemplateActivity implements View.OnClickListener {

    private LinearLayout plateCharContainer;
    private TextView energyTypeText;
    private TextView plateColorText;
    private ImageView plateColorImage;
    private TextView motorCheckText;
    private TextView motorCheckingText;
    private View motorCheckHintView;
    private TextView brandText;
    private TextView colorText;
    private SwitchButton activationSwitch;

    private String plateNumber;
    private String carType;
    private String plateColor;
    /**
     * The original values stay as received from the Intent, so hasChanges can compare the edited
     * values against them.
     */
    private String originalBrand;
    private String originalColor;
    private String originalOnline;
    /**
     * This empty initial value is replaced in loadCarInfo before any comparison can run.
     */
    private String editedBrand = "";
    private String editedColor = "";
    /**
     * This holds "0" or "1". It is set by loadCarInfo, by switching on, and by a confirmed
     * switch-off. It stays null when the car's online value is neither "0" nor "1".
     */
    private String onlineState;
    private String carId;

    private ApiClient requestClient;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_my_car_details);
        requestClient = new ApiClient(this.getApplicationContext());
        initViews();
    }

    private void initViews() {
        setTitle("车辆信息");
        setRightText("删除");
        plateCharContainer = findViewById(R.id.car_details_ll_bg);
        energyTypeText = findViewById(R.id.car_details_type);
        plateColorText = findViewById(R.id.car_details_carnumcolor);
        plateColorImage = findViewById(R.id.car_details_img_carcolor);
        motorCheckText = findViewById(R.id.car_details_checkmotornum);
        motorCheckingText = findViewById(R.id.car_details_checkmotornuming);
        motorCheckHintView = findViewById(R.id.car_details_checkmotornum_hint);
        brandText = findViewById(R.id.car_details_carbrand);
        colorText = findViewById(R.id.car_details_color);
        activationSwitch = findViewById(R.id.car_details_activation);
        // Switching on takes effect at once. Switching off only opens a confirmation, and
        // onlineState changes only if the user confirms.
        activationSwitch.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOff() {
                confirmDeactivation();
            }

            @Override
            public void onSwitchOn() {
                onlineState = "1";
            }
        });
        loadCarInfo();
    }

    private void confirmDeactivation() {
        new EasyAlertDialog(this, 0)
                .setMessage("关闭激活将会导致停车后无法收到订单\n是否确认关闭激活")
                .setLeftTextAndColor("看看再说", Color.parseColor("#07C4DD"))
                .setRightTextAndColor("确认关闭", Color.parseColor("#07C4DD"))
                .setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onLeft(EasyAlertDialog dialog) {
                        dialog.dismiss();
                        // On cancel, onlineState was never changed, so the switch is turned back
                        // on to match it.
                        activationSwitch.setOnSwitchOnOff(true);
                    }

                    @Override
                    public void onRight(EasyAlertDialog dialog) {
                        dialog.dismiss();
                        // This is the only place that moves onlineState to "0" after the screen
                        // has loaded.
                        onlineState = "0";
                    }
                })
                .show();
    }

    private void loadCarInfo() {
        // The "CarList" extra must be present. A missing extra leaves car null, and the next line
        // throws a NullPointerException.
        CarList car = (CarList) getIntent().getSerializableExtra("CarList");
        plateNumber = car.getCarNum();
        carType = car.getCarType();
        String motorCheckState = car.getCheckMotorNum();
        originalBrand = car.getCarBrand();
        originalColor = car.getCarColor();
        plateColor = car.getCarNumColor();
        originalOnline = car.getIsOnline();
        carId = car.getCcCarId();
        // The edited values start equal to the originals, so hasChanges stays false until the user
        // picks something or toggles activation.
        editedBrand = car.getCarBrand();
        editedColor = car.getCarColor();

        // The loop is bounded by both the number of child boxes and the plate length. For example,
        // a 7-character plate in 8 boxes fills the first 7 and leaves the eighth as it is.
        for (int i = 0, n = plateCharContainer.getChildCount(); i < n && i < plateNumber.length(); i++) {
            ((TextView) plateCharContainer.getChildAt(i)).setText(String.valueOf(plateNumber.charAt(i)));
        }

        // A value other than "0" or "1" leaves the layout's default text. A null carType would
        // throw here, because a string switch cannot take null. The same holds for the switches
        // below.
        switch (carType) {
            case "0":
                energyTypeText.setText("燃油车");
                break;
            case "1":
                energyTypeText.setText("新能源车");
                break;
        }

        switch (plateColor) {
            case "black":
                plateColorText.setText("黑牌");
                plateColorImage.setBackgroundResource(R.drawable.license_plate_c_black);
                break;
            case "yellow":
                plateColorText.setText("黄牌");
                plateColorImage.setBackgroundResource(R.drawable.license_plate_c_yellow);
                break;
            case "blue":
                plateColorText.setText("蓝牌");
                plateColorImage.setBackgroundResource(R.drawable.license_plate_c_blue);
                break;
            case "green":
                plateColorText.setText("绿牌");
                plateColorImage.setBackgroundResource(R.drawable.license_plate_c_green);
                break;
        }

        // "1" shows the check action and its hint. "3" shows the in-progress label instead. Any
        // other value keeps the layout's default visibility.
        switch (motorCheckState) {
            case "1":
                motorCheckHintView.setVisibility(View.VISIBLE);
                motorCheckText.setVisibility(View.VISIBLE);
                motorCheckingText.setVisibility(View.GONE);
                break;
            case "3":
                motorCheckHintView.setVisibility(View.GONE);
                motorCheckText.setVisibility(View.GONE);
                motorCheckingText.setVisibility(View.VISIBLE);
                break;
        }

        // An empty or null brand shows the grey placeholder. A real brand is shown in the darker
        // color that onActivityResult also uses after a pick.
        if (StringUtils.isEmptyOrNull(originalBrand)) {
            brandText.setText("请选择");
            brandText.setTextColor(Color.parseColor("#666666"));
        } else {
            brandText.setText(originalBrand);
            brandText.setTextColor(Color.parseColor("#222222"));
        }

        if (StringUtils.isEmptyOrNull(originalColor)) {
            colorText.setText("请选择");
            colorText.setTextColor(Color.parseColor("#666666"));
        } else {
            colorText.setText(originalColor);
            colorText.setTextColor(Color.parseColor("#222222"));
        }

        // The switch position and onlineState are set together so that they agree. If
        // originalOnline is neither "0" nor "1", both are left untouched.
        switch (originalOnline) {
            case "0":
                onlineState = "0";
                activationSwitch.setOnSwitchOnOff(false);
                break;
            case "1":
                onlineState = "1";
                activationSwitch.setOnSwitchOnOff(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_details_rl_carbrand:
                // The request codes 31181 and 31182 are how onActivityResult tells a brand pick
                // from a color pick.
                Intent brandIntent = new Intent(this.getApplicationContext(), PublishActivity.class);
                brandIntent.putExtra("html", AppConfig.carBrandUrl);
                startActivityForResult(brandIntent, 31181);
                break;
            case R.id.car_details_rl_color:
                Intent colorIntent = new Intent(this.getApplicationContext(), PublishActivity.class);
                colorIntent.putExtra("html", AppConfig.carColorUrl);
                startActivityForResult(colorIntent, 31182);
                break;
            case R.id.car_details_submit:
                if (!hasChanges()) {
                    new EasyAlertDialog(this, 1)
                            .setMessage("请修改车辆信息")
                            .setConfirmText("知道了")
                            .show();
                    return;
                }
                saveCarInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry isWebView=true are handled. resultCode is not checked.
        if (data != null && data.getBooleanExtra("isWebView", false)) {
            switch (requestCode) {
                case 31181:
                    String brand = data.getStringExtra("carBrand");
                    // An empty or missing pick keeps the previous selection and does not count as
                    // a change.
                    if (!StringUtils.isEmptyOrNull(brand)) {
                        editedBrand = brand;
                        brandText.setText(brand);
                        brandText.setTextColor(Color.parseColor("#222222"));
                    }
                    break;
                case 31182:
                    String color = data.getStringExtra("carColor");
                    if (!StringUtils.isEmptyOrNull(color)) {
                        editedColor = color;
                        colorText.setText(color);
                        colorText.setTextColor(Color.parseColor("#222222"));
                    }
                    break;
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal. For example, if the user picks the same brand as
     * the original and makes no other change, this returns false and the submit shows the "please
     * modify" dialog.
     */
    private boolean hasChanges() {
        return !TextUtils.equals(editedBrand, originalBrand)
                || !TextUtils.equals(editedColor, originalColor)
                || !TextUtils.equals(onlineState, originalOnline);
    }

    private void saveCarInfo() {
        // The loading indicator appears before the login check, so every exit path below must
        // dismiss it.
        showLoading("加载中...", false);
        String userId = appData.getString("userid");
        String topic = appData.getString("topic");
        if (userId == null || topic == null) {
            dismissLoading();
            startClass(LoginActivity.class);
            showToast("请先登录");
            return;
        }

        InfoPost request = new InfoPost();
        request.setCommand("carOperation");
        request.setMethod("modifyCarInfo");
        // The user id and topic are read from appData again here. They were already found non-null
        // by the check above.
        request.setUserId(appData.getString("userid"));
        request.setTopic(appData.getString("topic"));
        request.setCarNum(plateNumber);
        request.setCarNumColor(plateColor);
        request.setCarType(carType);
        // The request sends the full car record: the unchanged plate, plate color and type
        // alongside the edited brand, color and online state.
        request.setCarBrand(editedBrand);
        request.setCarColor(editedColor);
        request.setIsOnline(onlineState);
        request.setCarId(carId);

        // A single request is wrapped in an array for the post call. The class name is passed as
        // the first argument of the post call.
        requestClient.post(getClass().getName(), "https://mapi.carpark.example/tcserver/gateway", new InfoPost[]{request}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                Logger.logDebug("修改车辆信息json" + response);
                // The response is parsed before the switch. If parsing yields null, calling
                // getIsSuccess throws.
                PostInfo result = JsonUtils.fromJson(response, PostInfo.class);

                // 0 closes the screen. 1 shows the server's message. 2 shows a retry hint. Any
                // other code only dismisses the loading indicator.
                switch (result.getIsSuccess()) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        final String subCode = result.getSubCode();
                        new EasyAlertDialog(NewMyCarDetailsActivity.this, 1)
                                .setMessage(result.getErrorMSG())
                                .setConfirmTextAndColor("知道了", Color.parseColor("#07C4DD"))
                                .setConfirmListener(new EasyAlertDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm(EasyAlertDialog dialog) {
                                        dialog.dismiss();
                                        // Only subCode "1" closes the screen after the message is
                                        // acknowledged. Otherwise the user stays on the screen to
                                        // adjust and resubmit.
                                        if (!StringUtils.isEmptyOrNull(subCode) && subCode.equals("1")) {
                                            finish();
                                        }
                                    }
                                })
                                .show();
                        break;
                    case 2:
                        showToastDialog("绑定失败,请重试", 1);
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
     * This runs only from the confirmed delete dialog in closeActivity, with carId from the
     * Intent.
     */
    private void deleteCar(String id) {
        showLoading("加载中...", false);
        String userId = appData.getString("userid");
        String topic = appData.getString("topic");
        if (userId == null || topic == null) {
            dismissLoading();
            startClass(LoginActivity.class);
            showToast("请先登录");
            return;
        }

        InfoPost request = new InfoPost();
        request.setCommand("carOperation");
        request.setMethod("deleteBindedCar");
        request.setUserId(appData.getString("userid"));
        request.setTopic(appData.getString("topic"));
        // Deletion sends only the car id with the user credentials, unlike the full record sent by
        // saveCarInfo.
        request.setCarId(id);

        requestClient.post(getClass().getName(), "https://mapi.carpark.example/tcserver/gateway", new InfoPost[]{request}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                Logger.logDebug("删除车辆json" + response);
                PostInfo result = JsonUtils.fromJson(response, PostInfo.class);

                switch (result.getIsSuccess()) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        createDialog(result.getErrorMSG(), 1);
                        break;
                    case 2:
                        createDialog("删除失败", 1);
                        break;
                    // Code 9 opens the login screen but does not finish this screen, so the user
                    // comes back to it after logging in.
                    case 9:
                        startClass(LoginActivity.class);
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

    @Override
    protected void closeActivity() {
        // closeActivity is overridden from the base class. Instead of closing, it asks for delete
        // confirmation, and only the right-hand button calls deleteCar.
        new EasyAlertDialog(this, 0)
                .setMessage("删除车辆将会导致停车后无法收到订单\n是否确认删除车辆")
                .setLeftTextAndColor("看看再说", Color.parseColor("#07C4DD"))
                .setRightTextAndColor("确认删除", Color.parseColor("#07C4DD"))
                .setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onLeft(EasyAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRight(EasyAlertDialog dialog) {
                        dialog.dismiss();
                        deleteCar(carId);
                    }
                })
                .show();
    }
}
