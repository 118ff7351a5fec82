/*
 * Collects a new car's plate number, plate colour, power type, optional brand and colour, and an
 * activation flag, then posts them as one carOperation/addCarInfo request. initViews wires
 * listeners so that changes to the plate text, plate colour or power type all run
 * updateSubmitState, which enables the submit button and switches activation on once the required
 * fields are filled. Brand and colour come back through onActivityResult from PublishActivity
 * pages that onClick starts with request codes 31181 and 31182. addCar needs userid and topic in
 * appData, and the server's isSuccess value chooses the follow-up dialog.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.key.CarNumberLayout2;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PostInfo;
import com.valridex.client.view.SwitchButton;

import http.ApiClient;
import app.AppConfig;
import app.Logger;
import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import app.ui2.EasyAlertDialog;
import json.JsonUtils;
import keyboard.PasswordKeyboard;
import util.StringUtils;

/**
 * 我的车 - 添加车辆
 */
public class NewMyCarAddActivity extends BaseTemplateActivity implements View.OnClickListener {
  
    /**
     * Plate input view. Its listener drives the plate background and the automatic radio choices,
     * and its getCarNum value is read by both updateSubmitState and onClick.
     */
    private CarNumberLayout2 carNumberLayout;
    
    /** 车牌 */
    private LinearLayout carNumberBg;
    
    /** 键盘 */
    private PasswordKeyboard keyboardHelper;
    
    /** 确认添加 */
    private TextView submitButton;
    
    /** 车牌颜色 */
    private RadioGroup colorGroup;
    
    /** 车类型 */
    private RadioGroup typeGroup;
    
    /** 绿牌 */
    private RadioButton greenRadio;
    
    /** 新能源车 */
    private RadioButton electricRadio;
    
    /** 车品牌 */
    private TextView carBrandText;
    
    /** 车颜色 */
    private TextView carColorText;
    
    /** 激活开关 */
    private SwitchButton activationSwitch;
    
    /** 车品牌 */
    private String carBrand;
    
    /** 车颜色 */
    private String carColor;
    
    /** 车牌颜色 */
    private String carNumColor = "";
    
    /** 是否激活 */
    private String isOnline;
    
    /**
     * Created in onCreate from the application context and used only by addCar.
     */
    private ApiClient httpClient;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before initViews, because every findViewById there looks up a view in this
        // layout.
        setContentView(R.layout.activity_new_my_car_add);
        httpClient = new ApiClient(getApplicationContext());
        initViews();
    }
    
    @Override
    protected boolean useTemplate() { return true; }
    
    @Override
    protected void onDestroy() {
        // Closes the custom plate keyboard through its static call so it is not left showing once
        // this screen goes away, and does this before the base class teardown.
        PasswordKeyboard.dismissKeyboard();
        super.onDestroy();
    }
    
    /**
     * 初始化组件
     */
    private void initViews() {
        setTitle("添加车辆");
        carNumberLayout = (CarNumberLayout2) this.findViewById(R.id.new_my_car_add_tl_carnum);
        carNumberBg = (LinearLayout) this.findViewById(R.id.new_my_car_add_ll_bg);
        submitButton = (TextView) this.findViewById(R.id.new_my_car_add_add_submit);
        colorGroup = (RadioGroup) this.findViewById(R.id.new_my_car_add_radioGroup);
        typeGroup = (RadioGroup) this.findViewById(R.id.new_my_car_add_iv_type);
        electricRadio = (RadioButton) this.findViewById(R.id.new_my_car_add_type_ele);
        greenRadio = (RadioButton) this.findViewById(R.id.new_my_car_add_radioGreen);
        carBrandText = (TextView) this.findViewById(R.id.new_my_car_add_tv_carbrand);
        carColorText = (TextView) this.findViewById(R.id.new_my_car_add_tv_color);
        activationSwitch = (SwitchButton) this.findViewById(R.id.new_my_car_add_add_activation);
        
        // 车牌号
        carNumberLayout.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {
                @Override
                public void onCarNumChanged(String carnum) {
                    if (carnum != null) {
                        int length = carnum.length();
                        // Fewer than seven characters counts as incomplete and gets the grey plate
                        // background; for example, six characters is grey and seven or eight is
                        // blue.
                        if (length < 7) {
                            carNumberBg.setBackgroundResource(R.drawable.bg_car_num_gray);
                        } else {
                            carNumberBg.setBackgroundResource(R.drawable.bg_car_num_blue);
                        }
                        
                        // An eight-character plate selects the green plate and the electric type.
                        // Checking greenRadio also fires the plate-colour listener, which sets
                        // carNumColor to "green", and checking electricRadio fires the type
                        // listener, which tags "1". Going back to seven characters does not undo
                        // these choices.
                        if (length == 8) {
                            greenRadio.setChecked(true);
                            electricRadio.setChecked(true);
                        }
                        // Re-checks whether the form is complete after every plate change.
                        updateSubmitState();
                    }
                }
                
                @Override
                public void onCarNumClick() {
                    // keyboardHelper is assigned only after this listener is registered, so this
                    // tap handler relies on that assignment having already run.
                    keyboardHelper.show();
                }
                
                @Override
                public void onLetterMode() {
                    // Letter mode turns the keyboard's numeric mode off, and number mode below
                    // turns it on, so the keys match the plate position being typed.
                    keyboardHelper.setNumericMode(false);
                }
                
                @Override
                public void onNumberMode() {
                    keyboardHelper.setNumericMode(true);
                }
            });
        // 设置自定义键盘
        keyboardHelper = new PasswordKeyboard(this, true, carNumberLayout);
        // Runs only after the listener and keyboardHelper both exist.
        carNumberLayout.initInput();
        
        // 车牌颜色
        colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps the checked button to the plate colour string sent to the server. An
                    // unknown id leaves the previous value unchanged, so carNumColor stays ""
                    // until one of the four buttons is checked.
                    switch (checkedId) {
                        case R.id.new_my_car_add_radioBlue:
                            carNumColor = "blue";
                            break;
                        case R.id.new_my_car_add_radioGreen:
                            carNumColor = "green";
                            // A green plate implies an electric car. Checking electricRadio fires
                            // the type listener, which sets the type tag to "1".
                            electricRadio.setChecked(true);
                            break;
                        case R.id.new_my_car_add_radioBlack:
                            carNumColor = "black";
                            break;
                        case R.id.new_my_car_add_radioYellow:
                            carNumColor = "yellow";
                            break;
                        default:
                            break;
                    }
                    updateSubmitState();
                }
            });
        
        // 车辆类型
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The carType value is stored as the RadioGroup's tag, "1" for electric and
                    // "0" for petrol. The tag is null until a type is chosen, which keeps
                    // updateSubmitState from enabling the button.
                    switch (checkedId) {
                        case R.id.new_my_car_add_type_ele: // 电动
                            typeGroup.setTag("1");
                            break;
                        case R.id.new_my_car_add_type_gus: // 汽油
                            typeGroup.setTag("0");
                            break;
                        default:
                            break;
                    }
                    updateSubmitState();
                }
            });
        
        // 车辆激活
        activationSwitch.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOn() {
                // Records the activation flag that addCar sends.
                isOnline = "1";
            }
            
            @Override
            public void onSwitchOff() {
                // Turning activation off needs confirmation, and isOnline keeps its earlier value
                // while the dialog is open. The left button puts the switch back on; only the
                // right button records "0".
                new EasyAlertDialog(NewMyCarAddActivity.this, 0)
                        .setMessage("关闭激活将会导致停车后无法收到订单\n是否确认关闭激活")
                        .setLeftTextAndColor("看看再说", Color.parseColor("#07C4DD"))
                        .setRightTextAndColor("确认关闭", Color.parseColor("#07C4DD"))
                        .setOperationListener(new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog dialog) {
                                dialog.dismiss();
            
                                activationSwitch.setOnSwitchOnOff(true);
                            }
                            
                            @Override
                            public void onRight(EasyAlertDialog dialog) {
                                dialog.dismiss();
            
                                isOnline = "0";
                            }
                        }).show();
            }
        });
    }
    
    /**
     * 更新确认添加状态
     */
    private void updateSubmitState() {
        String carNum = carNumberLayout.getCarNum();
        String carType = (String) typeGroup.getTag();
        // All three must hold: a plate colour chosen, at least seven plate characters, and a type
        // tag present. For example, "blue" with seven characters and tag "0" enables the button,
        // while the same choices with six characters disable it.
        if (!StringUtils.isEmptyOrNull(carNumColor) && carNum.length() >= 7
                && !StringUtils.isEmptyOrNull(carType)) {
            submitButton.setEnabled(true);
            
            // Each time the form becomes or stays complete, activation is forced back on and
            // isOnline reset to "1", so an off choice confirmed earlier is replaced by the next
            // qualifying change.
            activationSwitch.setOnSwitchOnOff(true);
            isOnline = "1";
        } else {
            submitButton.setEnabled(false);
        }
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Handles only results whose intent carries isWebView set to true, then branches on the
        // request code; resultCode is not read.
        if (result != null && result.getBooleanExtra("isWebView", false)) {
            switch (requestCode) {
                // Matches the brand page that onClick starts with this same request code.
                case 31181: {
                    // 车品牌
                    String brand = result.getStringExtra("carBrand");
                    // An empty or missing brand leaves both the stored value and the field's text
                    // unchanged.
                    if (!StringUtils.isEmptyOrNull(brand)) {
                        carBrand = brand;
                        carBrandText.setText(brand);
                        // A dark text colour marks the field as filled.
                        carBrandText.setTextColor(Color.parseColor("#222222"));
                    }
                } break;
                // Matches the colour page that onClick starts with this same request code.
                case 31182: {
                    // 车颜色
                    String color = result.getStringExtra("carColor");
                    if (!StringUtils.isEmptyOrNull(color)) {
                        carColor = color;
                        carColorText.setText(color);
                        carColorText.setTextColor(Color.parseColor("#222222"));
                    }
                } break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_my_car_add_add_submit: {
                String carType = (String) typeGroup.getTag();
                String carNum = carNumberLayout.getCarNum();
                // The submit button is normally disabled below seven characters, but the length is
                // checked again here. Both an empty plate and a short plate show the same prompt,
                // so addCar runs only with seven or more characters.
                if ("".equals(carNum)) {
                    createDialog("请输入完整的车牌号码", 1);
                } else if (carNum.length() < 7) {
                    createDialog("请输入完整的车牌号码", 1);
                } else if (carNum.length() >= 7) {
                    this.addCar(carNum, carType);
                }
            } break;
            case R.id.new_my_car_add_tv_carbrand: {
                // Hides the plate keyboard before a web page opens on top of this screen.
                PasswordKeyboard.dismissKeyboard();
                Intent brandIntent = new Intent(getApplicationContext(), PublishActivity.class);
                // The page address is passed as the "html" extra. The page's result must carry
                // isWebView and carBrand for onActivityResult to use it.
                brandIntent.putExtra("html", AppConfig.carBrandUrl);
                startActivityForResult(brandIntent, 31181);
            } break;
            case R.id.new_my_car_add_tv_color: {
                PasswordKeyboard.dismissKeyboard();
                Intent colorIntent = new Intent(getApplicationContext(), PublishActivity.class);
                colorIntent.putExtra("html", AppConfig.carColorUrl);
                startActivityForResult(colorIntent, 31182);
            } break;
            // Tapping this background view closes the plate keyboard.
            case R.id.new_my_car_add_ly_add_bg:
                PasswordKeyboard.dismissKeyboard();
                break;
            default:
                break;
        }
    }
    
    private void addCar(String carnum, String carType) {
        // The loading indicator is dismissed on every later path: network failure, a parsed reply,
        // or a missing login.
        showLoading("加载中...", false);
        String userId = appData.getString("userid");
        String topic = appData.getString("topic");
        // Both userid and topic are needed to build the request. If either is missing, the user is
        // sent to the login screen instead.
        if (userId != null && topic != null) {
            final InfoPost p = new InfoPost();
            p.setCommand("carOperation");
            p.setMethod("addCarInfo");
            p.setUserId(appData.getString("userid"));
            p.setTopic(appData.getString("topic"));
            p.setCarNum(carnum);
            p.setCarNumColor(carNumColor);
            p.setCarType(carType);
            // carBrand, carColor and isOnline stay null unless the user picked a brand or colour
            // or a listener set the flag.
            p.setCarBrand(carBrand);
            p.setCarColor(carColor);
            p.setIsOnline(isOnline);
            // Sends the single request wrapped in a one-element array, and the callback below
            // receives the raw reply text.
            httpClient.post(
                    this.getClass().getName(),
                    "https://api.service.example/tcserver/gateway",
                    new InfoPost[] { p },
                    new ResponseCallback() {
                        @Override
                        public void onFailure(String error) {
                            dismissLoading();
                            showNetworkError();
                        }
                        @Override
                        public void onSuccess(String content) {
                            dismissLoading();
                            Logger.logDebug("添加车辆json" + content);
                            // The parsed isSuccess value selects the outcome: 0 means added, 1
                            // means blocked with a server message, 2 means binding failed, and any
                            // other value shows nothing.
                            final PostInfo addInfo = JsonUtils.fromJson(content, PostInfo.class);
                            int status = addInfo.getIsSuccess();
                            switch (status) {
                                // On success, the user can finish now or go on to validate the new
                                // car.
                                case 0:
                                    // 添加成功
                                    new EasyAlertDialog(NewMyCarAddActivity.this, 7)
                                            .setMessage("车辆添加成功，是否认证车辆？")
                                            .setLeftTextAndColor("一会儿再说", Color.parseColor("#222222"))
                                            .setRightTextAndColor("认证车辆", Color.parseColor("#07C4DD"))
                                            .setOperationListener(new EasyAlertDialog.OperationCallback() {
                                                @Override
                                                public void onLeft(EasyAlertDialog dialog) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                                
                                                @Override
                                                public void onRight(EasyAlertDialog dialog) {
                                                    dialog.dismiss();
                                                    // Car id and plate come from the reply's user-car
                                                    // record. Validation opens only when both are
                                                    // non-empty, and the screen closes either way.
                                                    String carNum = addInfo.getCmUserAndCar().getCarNum();
                                                    String carId = addInfo.getCmUserAndCar().getCcCarId();
                                                    if (!StringUtils.isEmptyOrNull(carNum) && !StringUtils.isEmptyOrNull(carId)) {
                                                        Intent intent = new Intent(getApplicationContext(), CarValidationActivity.class);
                                                        intent.putExtra("CarId", carId);
                                                        intent.putExtra("CarNum", carNum);
                                                        startIntent(intent);
                                                    }
                                                    finish();
                                                }
                                            }).show();
                                    break;
                                case 1:
                                    // 业务受阻
                                    final String subCode = addInfo.getSubCode();
                                    new EasyAlertDialog(NewMyCarAddActivity.this, 1)
                                            .setMessage(addInfo.getErrorMSG())
                                            .setConfirmTextAndColor("知道了", Color.parseColor("#07C4DD"))
                                            .setConfirmListener(new EasyAlertDialog.ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm(EasyAlertDialog dialog) {
                                                            dialog.dismiss();
                                                            if (!StringUtils.isEmptyOrNull(subCode)
                                                                    && subCode.equals("1")) {
                                                                finish();
                                                            }
                                                        }
                                                    }).show();
                                    break;
                                case 2:
                                    // 绑定失败
                                    showToastDialog("绑定失败,请重试", 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else {
            dismissLoading();
            // Opens the login screen, then shows the reminder toast.
            startClass(LoginActivity.class);
            showToast("请先登录");
        }
    }
    
}
