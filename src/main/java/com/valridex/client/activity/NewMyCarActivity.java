/*
 * Lists the signed-in user's bound cars from the server and lets the user open, add, change,
 * verify or delete them. onLayoutReady builds the views once, and onResume reloads the list each
 * time the screen returns. Each request posts one InfoPost with command "carOperation" and a
 * method name. Its success handler writes the result into appData, refills the shared carList
 * behind the adapter and calls resetPanel to show the list again. Form input gathered by listeners
 * (carNumColor, the carTypeGroup tag, carBrand, carColor, onlineType) stays in fields until addCar
 * or modifyCar sends it, and panelState tells back navigation which panel to close.
 */
package com.valridex.client.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CarListAdapter;
import app.AppConfig;
import app.KeyboardCloser;
import app.Logger;
import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import cn.key.CarNumberLayout2;
import com.valridex.client.R;
import com.valridex.client.model.CarList;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LoginInfo;
import com.valridex.client.model.PostInfo;
import com.valridex.client.view.SwitchButton;
import app.ui2.EasyAlertDialog;
import http.ApiClient;
import json.JsonUtils;
import keyboard.PasswordKeyboard;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick handles clicks by view id, so each case must match a view id in the inflated layout.
 * Everything outside the field declarations runs on the main thread through view, dialog and
 * response callbacks.
 */
public class NewMyCarActivity extends BaseTemplateActivity implements View.OnClickListener {
    private LinearLayout topPanel;
    private LinearLayout addPanel;
    private RelativeLayout verifyPanel;
    private TextView changeSubmit;
    private TextView addSubmit;
    private TextView carNumView;
    private EditText engineNumEdit;
    private EditText frameNumEdit;
    private PasswordKeyboard carNumKeyboard;
    private ImageView emptyImage;
    private RecyclerView carListView;
    private CarListAdapter carAdapter;
    private RelativeLayout addButtonLayout;
    private RadioGroup carTypeGroup;
    private RadioGroup colorGroup;
    private List<CarList> carList;
    private ApiClient requester;
    /**
     * Used as a one-at-a-time guard: it is set false while the delete dialog or the validation
     * screen is open, so a second tap does nothing. initViews and onResume set it back to true.
     */
    private boolean deletable;
    /**
     * Starts true and is cleared the first time loadCarList jumps to the add screen, so that
     * automatic jump happens at most once per activity instance.
     */
    private boolean autoAddPending = true;
    /**
     * Cached copy of appData "carListNum". Back handling and resetPanel re-read it rather than
     * trust this value.
     */
    private int carListNum;
    /**
     * Chooses which numbers the verify button requires: 1 engine, 2 frame, 3 both. Any other
     * value, including the default 0, makes the button send nothing.
     */
    private int verifyMode;
    /**
     * Id of the car that modifyCar asks the server to change.
     */
    private String carId;
    /**
     * Empty until the activation row or the plate lookup in updateCarMotorInfo fills it. The
     * manual-validation screen receives whatever it holds at that moment.
     */
    private String selectedCarId = "";
    private String carNum;
    /**
     * Empty until a color radio is picked. updateSubmitState keeps both submit buttons disabled
     * while it is empty.
     */
    private String carNumColor = "";
    /**
     * The originals are compared by the change-submit branch of onClick. When plate, plate color
     * and type all match them, the panel closes without a request.
     */
    private String originalCarNum;
    private String originalCarNumColor = "";
    private String originalCarType;
    private CarNumberLayout2 carNumLayout;
    /**
     * 0 means the list is showing. onKeyDown, hideKeyboardAndBack and onStart treat 1 as the add
     * panel and 2 as the verify panel when deciding what to reset.
     */
    private int panelState;
    private TextView tipsView;
    private LinearLayout colorLayout;
    private RadioButton greenRadio, electricRadio;
    /**
     * Registered in onStart and unregistered in onStop, so list refresh broadcasts are only
     * handled while the screen is visible.
     */
    private CarStateReceiver stateReceiver = new CarStateReceiver();
    private SwitchButton switchButton;

    private String carBrand;
    private String carColor;
    /**
     * "1" or "0" from the activation switch, null until it is toggled. Sent as-is by addCar and
     * modifyCar.
     */
    private String onlineType;
    /**
     * Sent with every verify request and never assigned here, so it goes out as null.
     */
    private String trafficMb;

    private TextView brandView, colorView;//车品牌
    private CarList selectedCar;
    /**
     * Plates shorter than 7 characters are rejected with a tip to delete and re-add the car.
     * Otherwise the car becomes selectedCar, and its checkMotorNum picks the screen. For example
     * "1" or "3" opens NewMyCarDetailsActivity, while "2", empty or null opens
     * NewMyCarEditActivity.
     */
    CarListAdapter.CarSelectListener itemListener = new CarListAdapter.CarSelectListener() {
        @Override
        public void onCarSelected(CarList item) {
            Logger.logVerbose("修改-------------------", item);
            if (item.getCarNum().length() < 7) {
                NewMyCarActivity.this.showTipDialog("车牌号信息有误，请删除该车辆后，重新添加", 2);

            } else {
                setSelectedCar(item);
                String checkMotorNum = getSelectedCar().getCheckMotorNum();
                if (!StringUtils.isEmptyOrNull(checkMotorNum)) {
                    boolean isOne = checkMotorNum.equals("1");
                    if (isOne | (checkMotorNum.equals("3"))) {
                        Intent intent = new Intent(getApplicationContext(), NewMyCarDetailsActivity.class);
                        intent.putExtra("CarList", item);
                        startIntent(intent);
                        return;
                    }
                }
                Intent intent = new Intent(getApplicationContext(), NewMyCarEditActivity.class);
                intent.putExtra("CarList", item);
                startIntent(intent);
            }
        }
    };

    @Override
    protected void onLayoutReady() {
        setContentView(R.layout.activity_new_my_car);
        setLightStatusBar();
        requester = new ApiClient(getApplicationContext());
        carListNum = appData.getIntOrZero("carListNum");
        panelState = 0;
        initViews();
    }

    /**
     * Looks up the views, puts the add button into the list footer, wires the plate input to its
     * custom keyboard, and attaches the radio and switch listeners. Every listener that affects
     * the form ends by calling updateSubmitState.
     */
    private void initViews() {
        setTitle("车辆管理");

        carList = new ArrayList<CarList>();
        carListView = (RecyclerView) findViewById(R.id.activity_new_my_car_list);
        topPanel = (LinearLayout) findViewById(R.id.activity_new_my_car_top);
        verifyPanel = (RelativeLayout) findViewById(R.id.activity_new_my_car_ly_verify);
        addPanel = (LinearLayout) findViewById(R.id.activity_new_my_car_ly_add);
        addSubmit = (TextView) findViewById(R.id.activity_new_my_car_add_submit);
        changeSubmit = (TextView) findViewById(R.id.activity_new_my_car_change_submit);
        carNumView = (TextView) findViewById(R.id.activity_new_my_car_tv_carnum);
        frameNumEdit = (EditText) findViewById(R.id.activity_new_my_car_et_frame);
        engineNumEdit = (EditText) findViewById(R.id.activity_new_my_car_et_engine);
        LinearLayout engineTips = (LinearLayout) findViewById(R.id.activity_new_my_car_ly_engine);
        LinearLayout frameTips = (LinearLayout) findViewById(R.id.activity_new_my_car_ly_frame);
        emptyImage = (ImageView) findViewById(R.id.activity_new_my_car_list_blank);
        carTypeGroup = (RadioGroup) findViewById(R.id.activity_new_my_car_iv_type);
        // 验证的添加
        RelativeLayout attSumbit = (RelativeLayout) findViewById(R.id.activity_new_my_car_verify_verify);
        TextView tvArti = (TextView) findViewById(R.id.artificial_validation);
        colorGroup = (RadioGroup) findViewById(R.id.activity_new_my_car_radioGroup);
        //是否激活
        RelativeLayout onlineSelect = (RelativeLayout) findViewById(R.id.activity_new_my_car_attestation);
        switchButton = (SwitchButton) findViewById(R.id.new_my_car_add_activation);
        RadioButton radioButton = (RadioButton) findViewById(R.id.new_my_car_type_gus);
        electricRadio = (RadioButton) findViewById(R.id.new_my_car_type_ele);

        brandView = (TextView) findViewById(R.id.new_my_car_tv_carbrand);
        colorView = (TextView) findViewById(R.id.new_my_car_tv_color);
        TextView tvOnlineType = (TextView) findViewById(R.id.new_my_car_tv_attestation);
        tipsView = (TextView) findViewById(R.id.activity_new_my_car_tips);
        colorLayout = (LinearLayout) findViewById(R.id.new_my_car_ll_bg);
        RadioButton radioBlue = (RadioButton) findViewById(R.id.radioBlue);
        RadioButton radioYellow = (RadioButton) findViewById(R.id.radioYellow);
        RadioButton radioBlack = (RadioButton) findViewById(R.id.radioBlack);
        greenRadio = (RadioButton) findViewById(R.id.radioGreen);
        tvArti.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //添加下划线
        //添加车辆
        View addButtonView = getLayoutInflater().inflate(R.layout.activity_new_my_car_but_add, null);
        addButtonLayout = (RelativeLayout) addButtonView.findViewById(R.id.activity_new_my_car_but_add);
        addButtonLayout.setVisibility(View.GONE);
        addButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit comes from "MaxCarLimit", which loadCarList stores, with "3" as the
                // default. With a limit of 3 and a stored carListNum of 3, the dialog shows
                // instead of opening the add screen. A non-numeric value makes parseInt throw.
                int maxCarLimit = Integer.parseInt(appData.getString("MaxCarLimit", "3"));
                if (appData.getIntOrZero("carListNum") >= maxCarLimit)
                    NewMyCarActivity.this.showTipDialog("您最多可以添加" + maxCarLimit + "辆车", 2);
                else {
                    startClass(NewMyCarAddActivity.class);
                }
            }
        });
        carNumLayout = (CarNumberLayout2) findViewById(R.id.new_my_car_tl_carnum);
        carNumLayout.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {
            @Override
            public void onCarNumChanged(String str) {
                // The plate length drives the plate background and the defaults. Under 7
                // characters shows gray, 7 or more shows blue, and exactly 8 also checks the green
                // plate color and the electric type. Checking greenRadio fires the color listener,
                // which sets carNumColor to "green".
                if (str != null) {
                    int len = str.length();
                    if (len < 7) {
                        getColorLayout().setBackgroundResource(R.drawable.bg_car_num_gray);
                    } else {
                        getColorLayout().setBackgroundResource(R.drawable.bg_car_num_blue);
                    }
                    if (len == 8) {
                        getGreenRadio().setChecked(true);
                        getElectricRadio().setChecked(true);
                    }
                    updateSubmitState();
                }
            }

            @Override
            public void onCarNumClick() {
                // The keyboard is created after this listener is set. It is only touched when the
                // user taps or switches mode, which happens after initViews has finished.
                carNumKeyboard.show();
            }

            @Override
            public void onNumberMode() {
                Logger.logVerbose("------onClickProvinceListener");
                // The layout reports which kind of slot is being typed, and the keyboard switches
                // between numeric and letter keys to match.
                carNumKeyboard.setNumericMode(true);
            }

            @Override
            public void onLetterMode() {
                Logger.logVerbose("------onClickOtherListener");
                carNumKeyboard.setNumericMode(false);
            }
        });
        // The keyboard is bound to carNumLayout, and initInput runs after it exists so input can
        // go straight into the plate slots.
        carNumKeyboard = new PasswordKeyboard(this, true, carNumLayout);
        carNumLayout.initInput();
        carListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the same carList instance. refreshCarList therefore clears and refills
        // it in place, then calls notifyDataSetChanged, instead of assigning a new list.
        carAdapter = new CarListAdapter(carList, activityContext, screenHeight, screenWidth);
        carListView.setAdapter(carAdapter);
        carAdapter.getFooter().addView(addButtonView);
        carAdapter.setCarSelectListener(itemListener);
        deletable = true;
        // Maps the checked radio to the plate color string that addCar and modifyCar send. Green
        // also checks the electric type, because green plates are paired with electric cars here.
        colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioBlue:
                        carNumColor = "blue";
                        break;
                    case R.id.radioYellow:
                        carNumColor = "yellow";
                        break;
                    case R.id.radioGreen:
                        carNumColor = "green";
                        electricRadio.setChecked(true);
                        break;
                    case R.id.radioBlack:
                        carNumColor = "black";
                        break;
                }
                updateSubmitState();
            }
        });

        // The car type is kept as the group's tag: "0" for the gas radio, "1" for the electric
        // radio. The tag stays null until one is picked, which keeps submit disabled.
        carTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.new_my_car_type_gus:
                        carTypeGroup.setTag("0");
                        break;
                    case R.id.new_my_car_type_ele:
                        carTypeGroup.setTag("1");
                        break;
                }
                updateSubmitState();
            }
        });

        // Sets the activation flag that is sent with add and change requests.
        switchButton.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOn() {
                onlineType = "1";
            }

            @Override
            public void onSwitchOff() {
                onlineType = "0";
            }
        });
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void closeActivity() {
        if (deletable) {
            deletable = false;
            EasyAlertDialog dialog = new EasyAlertDialog(NewMyCarActivity.this, 0);
            dialog.setMessage("删除车辆将会导致停车后无法收到订单\n是否确认删除车辆");
            dialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
                @Override
                public void onRight(EasyAlertDialog dlg) {
                    dlg.dismiss();
                    deletable = true;

                }

                @Override
                public void onLeft(EasyAlertDialog dlg) {
                    dlg.dismiss();
                    deleteCar(getSelectedCar().getCarId());
                    deletable = true;
                }
            });
            dialog.show();
        }

    }

    private LinearLayout getAddPanel() {
        return addPanel;
    }

    private RelativeLayout getVerifyPanel() {
        return verifyPanel;
    }

    private boolean isAutoAddPending() {
        return autoAddPending;
    }

    private void setAutoAddPending(boolean state) {
        autoAddPending = state;
    }

    private CarList getSelectedCar() {
        return selectedCar;
    }

    private void setSelectedCar(CarList car) {
        this.selectedCar = car;
    }

    private LinearLayout getColorLayout() {
        return colorLayout;
    }

    private RadioButton getElectricRadio() {
        return electricRadio;
    }

    private RadioButton getGreenRadio() {
        return greenRadio;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void TranslationHead(final View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "y", 0,
                screenHeight * 1.0F)
                .setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 平移之后
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                v.setTranslationY(value);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void unTranslationHead(final View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "y", screenHeight * 1.0F,
                0).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 平移之前
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                emptyImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                v.setTranslationY(value);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void propertyValuesHolder(final View v) {
        v.setAlpha(0f);
        v.setVisibility(View.VISIBLE);  //在Alpha动画开始之前一定要显示View
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(v, pvhAlpha).setDuration(500).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (data.getBooleanExtra("isWebView", false)) {
                switch (requestCode) {
                    case 31182:
                        String resultCarColor = data.getStringExtra("carColor");
                        if (!StringUtils.isEmptyOrNull(resultCarColor)) {
                            carColor = resultCarColor;
                            colorView.setText(resultCarColor);
                        }
                        break;
                    case 31181:
                        String resultCarBrand = data.getStringExtra("carBrand");
                        if (!StringUtils.isEmptyOrNull(resultCarBrand)) {
                            carBrand = resultCarBrand;
                            brandView.setText(resultCarBrand);
                        }
                        break;
                }
            }
        }
    }

    /*
     * 重置添加、验证面板界面显示
     */
    private void resetPanel(View panel) {
        hideKeyboardDeprecated();
        panelState = 0;
        PasswordKeyboard.dismissKeyboard();
        propertyValuesHolder(topPanel);
        TranslationHead(panel);
        carListNum = appData.getIntOrZero("carListNum");
        if (carListNum == 0) {
            addButtonLayout.setVisibility(View.VISIBLE);
        }
        rightContainer.setVisibility(View.GONE);
        setTitle("车辆管理");
    }

    @Override
    public void onClick(View v) {
        String _carType;
        switch (v.getId()) {
            // 添加车辆提交按钮
            case R.id.activity_new_my_car_add_submit:
                // The type tag is null until a type radio is picked. addCar sends it unchecked.
                _carType = (String) carTypeGroup.getTag();
                // Stored in the carNum field because addCar reads the plate from there rather than
                // from a parameter. Empty and short plates get the same tip, and only 7 or more
                // characters proceed.
                carNum = carNumLayout.getCarNum();
                if ("".equals(carNum)) {
                    showTipDialog("请输入完整的车牌号码", 1);
                } else if (carNum.length() < 7) {
                    showTipDialog("请输入完整的车牌号码", 1);
                } else if (carNum.length() >= 7) {
                    addCar(_carType);
                }
                break;
            case R.id.activity_new_my_car_change_submit:       // 修改车辆提交按钮
                _carType = (String) carTypeGroup.getTag();
                // The request is skipped when nothing differs from the originals. Otherwise
                // modifyCar receives the new plate directly, while plate color, brand, car color
                // and activation come from fields.
                String _carNumChange = carNumLayout.getCarNum();
                if (_carNumChange.length() < 7) {
                    showTipDialog("请输入完整的车牌号码", 1);
                } else if (_carNumChange.equals(originalCarNum) && carNumColor.equals(originalCarNumColor) && _carType.equals(originalCarType)) {
                    resetPanel(addPanel);
                } else {
                    modifyCar(_carType, _carNumChange);
                }
                break;
            case R.id.activity_new_my_car_ly_add_bg://添加车辆背景，防误触
                PasswordKeyboard.dismissKeyboard();
                break;
            case R.id.activity_new_my_car_ly_verify:   // 车辆认证背景，防误触
                hideKeyboardDeprecated();
                break;
            case R.id.activity_new_my_car_verify_verify:
                hideKeyboardDeprecated();
                // Both numbers are trimmed, so input made only of spaces counts as empty for the
                // checks below. The type is read from the tag on the plate text view, not from
                // carTypeGroup.
                String _engineNum = engineNumEdit.getText().toString().trim();
                String _frameNum = frameNumEdit.getText().toString().trim();
                _carType = (String) carNumView.getTag();
                switch (verifyMode) {
                    case 1:
                        if ("".equals(_engineNum)) {
                            showTipDialog("请输入您需要验证车辆的发动机号", 2);
                        } else {
                            updateCarMotorInfo(_engineNum, _frameNum, _carType);
                        }
                        break;
                    case 2:
                        if ("".equals(_frameNum)) {
                            showTipDialog("请输入您需要验证车辆的车架号", 2);
                        } else {
                            updateCarMotorInfo(_engineNum, _frameNum, _carType);
                        }
                        break;
                    case 3:
                        if ("".equals(_engineNum)) {
                            showTipDialog("请输入您需要验证车辆的发动机号", 2);
                        } else if ("".equals(_frameNum)) {
                            showTipDialog("请输入您需要验证车辆的车架号", 2);
                        } else {
                            updateCarMotorInfo(_engineNum, _frameNum, _carType);
                        }
                        break;
                }
                break;
            case R.id.activity_new_my_car_carcolor://车颜色
                PasswordKeyboard.dismissKeyboard();
                // Color and brand are picked on a web page in PublishActivity, and the choice
                // comes back through onActivityResult under the matching request code.
                Intent intentColor = new Intent(getApplicationContext(), PublishActivity.class);
                intentColor.putExtra("html", AppConfig.carColorUrl);
                startActivityForResult(intentColor, 31182);
                break;
            case R.id.activity_new_my_car_carbrand://车品牌
                PasswordKeyboard.dismissKeyboard();
                Intent intentBrand = new Intent(getApplicationContext(), PublishActivity.class);
                intentBrand.putExtra("html", AppConfig.carBrandUrl);
                startActivityForResult(intentBrand, 31181);
                break;
            case R.id.activity_new_my_car_attestation://车激活
                PasswordKeyboard.dismissKeyboard();
                // Set before the plate check, so the manual-validation button later sends this
                // car's id even if validation was refused.
                selectedCarId = getSelectedCar().getCarId();
                // deletable works as a one-at-a-time guard here too. It is restored on the
                // bad-plate path, and in onResume once the validation screen has closed.
                if (deletable) {
                    deletable = false;
                    // A plate under 7 characters cannot be validated. deletable is restored at
                    // once on this path because no screen opens that would bring onResume back.
                    if (getSelectedCar().getCarNum().length() < 7) {
                        deletable = true;
                        showTipDialog("车牌号信息有误，请删除该车辆后，重新添加", 2);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), CarValidationActivity.class);
                        intent.putExtra("CarId", selectedCarId);
                        intent.putExtra("CarNum", getSelectedCar().getCarNum());
                        startIntent(intent);
                    }

                }
                break;
            case R.id.artificial_validation://人工验证
                // Sends selectedCarId, which is an empty string until the activation row or
                // updateCarMotorInfo has filled it.
                Intent intent = new Intent(getApplicationContext(), ArtificialValidationActivity.class);
                intent.putExtra("carId", selectedCarId);
                startIntent(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both the custom plate keyboard and the system keyboard are closed so neither outlives
        // the activity.
        PasswordKeyboard.dismissKeyboard();
        // 关闭编辑键盘
        hideKeyboardDeprecated();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            carListNum = appData.getIntOrZero("carListNum");
            if (carListNum == 0) {
                resetPanel(getAddPanel());
                finish();
            } else {
                if (panelState == 1) {
                    resetPanel(getAddPanel());
                } else if (panelState == 2) {
                    resetPanel(getVerifyPanel());
                } else {
                    super.hideKeyboardAndBack();
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        deletable = true;
        Intent intent = getIntent();
        String action = intent.getAction();
        String sourceActivity = intent.getStringExtra("activity");
        if (!StringUtils.isEmptyOrNull(action) && action.equals("tjdapp://addcar")) {
            loadCarList(true);
        } else if (!StringUtils.isEmptyOrNull(sourceActivity) && sourceActivity.equals("NewHomeActivity")) {
            loadCarList(true);
        } else {
            loadCarList(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter mainFilter = new IntentFilter();
        mainFilter.addAction("MainFragmentActivity.MessageReceiver");
        registerReceiver(stateReceiver, mainFilter);
        Logger.logDebug("onStart--------------------");
        if (panelState == 2) {
            resetPanel(getVerifyPanel());
        }
    }

    @Override
    protected void onStop() {
        // 注销广播
        unregisterReceiver(stateReceiver);
        super.onStop();
    }

    @Override
    protected void hideKeyboardAndBack() {
        carListNum = appData.getIntOrZero("carListNum");
        if (carListNum == 0) {
            resetPanel(getAddPanel());
            finish();
        } else {
            if (panelState == 1) {
                resetPanel(getAddPanel());
            } else if (panelState == 2) {
                resetPanel(getVerifyPanel());
            } else
                super.hideKeyboardAndBack();
        }
    }

    // 加载汽车列表
    private void loadCarList(final boolean isScan) {
        showLoading("加载中...", false);
        if (appData.getString("userid") == null || appData.getString("topic") == null) {
            dismissLoading();
            startClass(LoginActivity.class);
            showErrorMessage("请先登录");
            return;
        }
        InfoPost info = new InfoPost();
        info.setCommand("carOperation");
        info.setMethod("getBindedCarList");
        info.setUserId(appData.getString("userid"));
        info.setTopic(appData.getString("topic"));
        requester.post(getClass().getName(), "https://api.parking.example/tcserver/gateway", new InfoPost[]{info}, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                dismissLoading();
                Logger.logDebug("获取汽车列表json" + content);
                LoginInfo postInfo = JsonUtils.fromJson(content, LoginInfo.class);
                int status = postInfo.getIsSuccess();
                switch (status) {
                    case 0:
                        // Stored before refreshCarList runs, because refreshCarList parses this
                        // value to decide whether to show the add button.
                        String carLimit = postInfo.getCarLimit();    // 获取车辆最大限制后显示加号
                        appData.setString("MaxCarLimit", carLimit);
                        appData.saveLoginCars(postInfo);
                        refreshCarList(postInfo.getCarList());
                        if (postInfo.getCarList().size() == 0 && isAutoAddPending()) {
                            setAutoAddPending(false);
                            startClass(NewMyCarAddActivity.class);
                        } else if (isScan) {
                            if (isAutoAddPending()) {
                                setAutoAddPending(false);
                                startClass(NewMyCarAddActivity.class);
                            }
                        }
                        break;
                    case 1:
                        showTipDialog(postInfo.getErrorMSG(), 5);
                        break;
                    case 2:
                        showTipDialog("获取车辆列表失败", 5);
                        break;
                    case 9:
                        // Status 9 means the session is not accepted, so the user goes to login
                        // and this screen finishes.
                        showToastDialog("请先登录", 1);
                        startClassAndFinish(LoginActivity.class);
                        break;
                    default:
                        showTipDialog("获取车辆列表失败", 5);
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

    private void refreshCarList(List<CarList> carLists) {
        // The list is filled in place so the adapter, which holds the same list, sees the change
        // after notifyDataSetChanged. With a limit of 3 and 3 cars the add button hides and the
        // limit tip shows. With 2 cars the button shows and the tip hides.
        carList.clear();
        carList.addAll(carLists);
        int maxCarLimit = Integer.parseInt(appData.getString("MaxCarLimit", "3"));
        if (maxCarLimit <= carLists.size()) {
            addButtonLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
            addButtonLayout.setVisibility(View.VISIBLE);
        }
        int count = carList.size();
        carAdapter.notifyDataSetChanged();
    }

    public class CarStateReceiver extends BroadcastReceiver {
        /**
         * Reloads the list when the broadcast's "state" extra is "pluse". Any other state is
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("state").equals("pluse")) {
                loadCarList(false);
            }
        }
    }

    // 车辆的添加
    private void addCar(final String _carType) {
        showLoading("加载中...", false);
        if (appData.getString("userid") == null || appData.getString("topic") == null) {
            dismissLoading();
            startClass(LoginActivity.class);
            showErrorMessage("请先登录");
            return;
        }
        InfoPost info = new InfoPost();
        info.setCommand("carOperation");
        info.setMethod("addCarInfo");
        info.setUserId(appData.getString("userid"));
        info.setTopic(appData.getString("topic"));
        info.setCarNum(carNum);
        info.setCarNumColor(carNumColor);
        info.setCarType(_carType);
        info.setCarBrand(carBrand);
        info.setCarColor(carColor);
        info.setIsOnline(onlineType);
        requester.post(getClass().getName(), "https://api.parking.example/tcserver/gateway", new InfoPost[]{info}, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                dismissLoading();
                Logger.logDebug("添加车辆json" + content);
                PostInfo postInfo = JsonUtils.fromJson(content, PostInfo.class);
                int status = postInfo.getIsSuccess();
                switch (status) {
                    case 0:
                        addButtonLayout.setVisibility(View.VISIBLE);
                        appData.saveCarList(postInfo);
                        refreshCarList(postInfo.getCarList());
                        // Trimmed so a message made only of whitespace counts as empty and falls
                        // back to the default success tip.
                        String addResult = postInfo.getErrorMSG().trim();
                        showAddResult(addResult);
                        break;
                    case 1:
                        showTipDialog(postInfo.getErrorMSG(), 5);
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

    /*
     * 添加车辆成功提示
     */
    private void showAddResult(String result) {
        if (!result.equals("")) {
            EasyAlertDialog dialog = new EasyAlertDialog(NewMyCarActivity.this, 0);
            dialog.setMessage(result);
            dialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
                @Override
                public void onRight(EasyAlertDialog dlg) {
                    dlg.dismiss();
                    resetPanel(getAddPanel());
                }

                @Override
                public void onLeft(EasyAlertDialog dlg) {
                    dlg.dismiss();
                    resetPanel(getAddPanel());
                }
            });
            dialog.show();
        } else {
            showTipDialog("车辆添加成功", 4);
            resetPanel(addPanel);
        }
    }

    /**
     * 车牌号、车牌颜色和车辆类型都已填写时才允许提交
     */
    private void updateSubmitState() {
        String carNum = carNumLayout.getCarNum();
        String carType = (String) carTypeGroup.getTag();
        if (StringUtils.isEmptyOrNull(carNumColor) || carNum.length() < 7 || StringUtils.isEmptyOrNull(carType)) {
            addSubmit.setEnabled(false);
            changeSubmit.setEnabled(false);
        } else {
            addSubmit.setEnabled(true);
            changeSubmit.setEnabled(true);
        }

    }

    // 车辆的修改
    private void modifyCar(final String _carType, final String _carNum) {
        showLoading("加载中...", false);
        if (appData.getString("userid") == null || appData.getString("topic") == null) {
            dismissLoading();
            startClass(LoginActivity.class);
            showErrorMessage("请先登录");
            return;
        }
        InfoPost info = new InfoPost();
        info.setCommand("carOperation");
        info.setMethod("modifyCarInfo");
        info.setUserId(appData.getString("userid"));
        info.setTopic(appData.getString("topic"));
        info.setCarId(carId);
        info.setCarNum(_carNum);
        info.setCarType(_carType);
        info.setCarNumColor(carNumColor);
        info.setCarBrand(carBrand);
        info.setCarColor(carColor);
        info.setIsOnline(onlineType);
        requester.post(getClass().getName(), "https://api.parking.example/tcserver/gateway", new InfoPost[]{info}, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.logDebug("修改汽车信息接口json" + content);
                dismissLoading();
                PostInfo postInfo = JsonUtils.fromJson(content, PostInfo.class);
                int status = postInfo.getIsSuccess();
                switch (status) {
                    case 0:
                        appData.saveCarList(postInfo);
                        refreshCarList(postInfo.getCarList());
                        loadCarList(false);
                        // The sum of the two credit lines picks the message: 0.0 shows the plain
                        // change message, and any other total shows the verification message.
                        if (postInfo.getCarNumCreditLine() + postInfo.getMotorNumCreditLine() == 0.0) {
                            showTipDialog("车辆修改成功", 4);
                        } else {
                            showTipDialog("验证成功", 4);
                        }
                        resetPanel(getAddPanel());
                        break;
                    case 1:
                        showTipDialog(postInfo.getErrorMSG(), 6);
                        break;
                    case 2:
                        showTipDialog("系统繁忙", 6);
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

    // 车辆的验证
    private void updateCarMotorInfo(String engineNumber, String frameNumber, String _carType) {
        KeyboardCloser.hideKeyboard(engineNumEdit, this.getApplicationContext());
        showLoading("加载中...", true);
        if (appData.getString("userid") == null || appData.getString("topic") == null) {
            dismissLoading();
            startClass(LoginActivity.class);
            showErrorMessage("请先登录");
            return;
        }
        InfoPost info = new InfoPost();
        info.setCommand("carOperation");
        info.setMethod("updateCarMotorNumInfo");
        info.setUserId(appData.getString("userid"));
        info.setTopic(appData.getString("topic"));
        if (selectedCarId.equals("")) {
            for (int i = 0; i < appData.getIntOrZero("carListNum"); i++) {
                if (appData.getString("carNum" + i).equals(carNum)) {
                    selectedCarId = appData.getString("carId" + i);
                }
            }
        }
        info.setCarId(selectedCarId);
        info.setMotorNum(engineNumber);
        info.setViNum(frameNumber);
        info.setTrafficMb(trafficMb);
        Logger.logDebug("updateCarMotorNumInfo----------------------" + info.getCarId());
        requester.post(getClass().getName(), "https://api.parking.example/tcserver/gateway", new InfoPost[]{info}, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.logDebug("验证汽车信息---------------------------json" + content);
                dismissLoading();
                PostInfo postInfo = JsonUtils.fromJson(content, PostInfo.class);
                int status = postInfo.getIsSuccess();
                switch (status) {
                    case 0:
                        // The list is reloaded so the cars show their new verification state, and
                        // the verify panel is reset.
                        loadCarList(false);
                        if (postInfo.getCarNumCreditLine() + postInfo.getMotorNumCreditLine() == 0.0) {
                            showTipDialog("车辆验证成功", 4);
                        } else {
                            showTipDialog("验证成功", 4);
                        }
                        resetPanel(getVerifyPanel());
                        break;
                    case 1:
                        showTipDialog(postInfo.getErrorMSG(), 6);
                        break;
                    case 2:
                        showTipDialog("系统繁忙", 6);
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

    // 车辆的删除
    private void deleteCar(final String carId) {
        showLoading("加载中...", false);
        if (appData.getString("userid") == null || appData.getString("topic") == null) {
            dismissLoading();
            startClass(LoginActivity.class);
            showErrorMessage("请先登录");
            return;
        }
        InfoPost info = new InfoPost();
        info.setCommand("carOperation");
        info.setMethod("deleteCar");
        info.setUserId(appData.getString("userid"));
        info.setTopic(appData.getString("topic"));
        info.setCarId(carId);
        requester.post(getClass().getName(), "https://api.parking.example/tcserver/gateway", new InfoPost[]{info}, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                dismissLoading();
                PostInfo postInfo = JsonUtils.fromJson(content, PostInfo.class);
                int status = postInfo.getIsSuccess();
                switch (status) {
                    case 0:
                        loadCarList(false);
                        showTipDialog("删除成功", 4);
                        break;

                    case 1:
                        showErrorMessage("删除失败");
                        break;
                    case 2:
                        showErrorMessage("删除失败");
                        break;
                    // Status 9 opens login but leaves this activity in place, unlike loadCarList,
                    // which finishes.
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
}
