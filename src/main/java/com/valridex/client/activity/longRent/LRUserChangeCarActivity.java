/*
 * Lets the user edit the list of plates bound to a long-rent card and returns the edited list to
 * the caller. onCreate fills carNumbers from the card's comma-separated plates, or from the
 * resultCards extra when the card has none, and renders the list through carListView with
 * createCarItemView as the row factory. An added plate must pass the checks in onClick: fewer than
 * three plates bound, at least seven characters, and no duplicate. It then needs a server check in
 * validateCarInPark before addCarNumber appends it. Removing a plate always leaves at least one,
 * and saveResult sends the list back as a comma-joined string.
 */
package com.valridex.client.activity.longRent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.key.CarNumberLayout2;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardUser;
import com.valridex.client.model.ValidCarInPark;
import com.valridex.client.view.LinearListLayout;

import app.base.BaseTemplateActivity;

import json.JsonUtils;

import keyboard.PasswordKeyboard;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LRUserChangeCarActivity extends BaseTemplateActivity implements View.OnClickListener {

    private CarNumberLayout2 carNumberLayout;
    private TextView         addCarHintView;
    private PasswordKeyboard carNumberHelper;

    private ApiClient         apiClient;
    private LinearListLayout  carListView;
    /**
     * The single list behind the on-screen rows. Every add and remove edits it and then passes it
     * to carListView again before rebuilding.
     */
    private List<String>      carNumbers;
    /**
     * Read from the CardUser extra. It supplies the initial plates plus the park and rent-user ids
     * for the validity check.
     */
    private LRUCardUser       cardUser;
    private TextView          addCarButton;

    //添加车辆
    private void addCarNumber(String carNum) {
        // Runs only after the server accepts the plate. The input is cleared and the button
        // disabled, and onCarNumChanged enables the button again once a new plate of seven
        // characters is typed.
        carNumberLayout.clearCarNum();
        // 禁用添加按钮
        addCarButton.setEnabled(false);
        // 添加新车辆到车牌列表
        carNumbers.add(carNum);
        // 设置数据并刷新车牌列表
        carListView.setDataList(carNumbers);
        carListView.rebuildItems();
        // The list container is hidden when there are no rows and shown otherwise. The same toggle
        // follows every change to the list.
        findViewById(R.id.lruser_change_car_ll_car_lin).setVisibility(carListView.getDataList().size() == 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Builds one row for carListView. The plate text is read from carNumbers by position rather
     * than from item, and the delete control is wired to removeCar with the same position.
     */
    private View createCarItemView(final int position, Object item, Context context, ViewGroup viewGroup) {

        View view = LayoutInflater.from(context).inflate(R.layout.lruser_carinfo_item, viewGroup, false);

        // The captured position matches carNumbers because every edit of the list is followed by
        // setDataList and rebuildItems.
        view.findViewById(R.id.lruser_carinfo_item_deletecar).setOnClickListener(deleteButton -> removeCar(position, deleteButton));

        // 设置车牌号
        TextView carNumberTextView = view.findViewById(R.id.lruser_carinfo_item_num);
        carNumberTextView.setText(carNumbers.get(position));

        return view;
    }

    private void initViews() {

        setTitle("修改绑定车辆");


        // 初始化车牌号输入布局
        carNumberLayout = findViewById(R.id.lr_lruser_change_car_numb_layout);
        // 显示车牌输入布局添加车辆的视图
        addCarHintView = findViewById(R.id.lruser_change_car_addcar_hint);

        // 初始化车牌键盘助手
        carNumberHelper = new PasswordKeyboard(this, true, carNumberLayout);

        // Keeps the hint and the add button in step with the typed plate, and switches the
        // keyboard between letters and digits when the layout asks.
        carNumberLayout.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {
            @Override
            public void onCarNumChanged(String s) {
                // 修改车牌号调用的方法
                // 如果车牌号不为空，隐藏其输入车牌号的提示字样
                if (s.length() > 0) {
                    addCarHintView.setVisibility(View.INVISIBLE);
                } else {
                    addCarHintView.setVisibility(View.VISIBLE);
                }

                // 车牌号不足默认组成不让添加车辆
                addCarButton.setEnabled(s.length() >= 7);

            }

            @Override
            public void onCarNumClick() {
                // 显示车牌键盘
                carNumberHelper.show();
            }

            @Override
            public void onLetterMode() {
                // 显示车牌字母键盘
                carNumberHelper.setNumericMode(false);
            }

            @Override
            public void onNumberMode() {
                // 显示车牌数字键盘
                carNumberHelper.setNumericMode(true);
            }
        });
    }


    //判断车辆在该停车场是否可用
    private void validateCarInPark(String parkId, String rentUserId, String carNum){
        // Loading is shown before the request and dismissed first in both callbacks.
        showDefaultLoading(false);
        InfoPost post = new InfoPost();
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        post.setCommand("rentV2");
        post.setMethod("isValidCarInPark");
        post.setPmParkId(parkId);
        post.setRentUserId(rentUserId);
        post.setCarNum(carNum);
        apiClient.request("https://mapi.parking.example/tcserver/gateway",new InfoPost[]{post},new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                String string =  "判断所选车辆号在该停车场是否可用 --- " + response;
                ValidCarInPark validCarInPark = JsonUtils.fromJson(response, ValidCarInPark.class);
                String isSuccess = validCarInPark.getIsSuccess();
                // Only "0" adds the plate. "1" shows the server's own errorMSG in a dialog, and
                // any other value shows a generic error.
                switch (isSuccess){
                    case "0":   //可用
                        // carNum is the value captured when the request was sent, not whatever the
                        // input holds now.
                        LRUserChangeCarActivity.this.addCarNumber(carNum);
                        break;
                    case "1":   //不可用
                        showDialogWithButton(validCarInPark.getErrorMSG(),1);
                        break;
                    default:
                        LRUserChangeCarActivity.this.showErrorMessage("未知异常");
                }
            }
            @Override
            public void onFailure(String msg) {
                dismissLoading();
                LRUserChangeCarActivity.this.showNetworkError();
                String string = " msg --- " + msg;
            }
        });
    }

    private void removeCar(int position, View deleteButton) {

        // Deleting the only remaining plate is refused, so this path never empties the list.
        if (carNumbers.size() == 1) {  //最少绑定一辆
            showDialogWithButton("最少有绑定一辆", 1);
        } else {
            // 从车牌号列表删除数据
            carNumbers.remove(position);
            carListView.setDataList(carNumbers);
            carListView.rebuildItems();
            findViewById(R.id.lruser_change_car_ll_car_lin).setVisibility(carListView.getDataList().size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    //返回数据时调用
    private void saveResult() {
        Intent intent = getIntent();
        // Turns the list into a plain comma-joined string. For example, ["A1","B2"] serialized to
        // JSON becomes A1,B2 once brackets and quotes are stripped, which is the format onCreate
        // splits on commas.
        String car = JsonUtils.toJson(carNumbers).replace("[", "").replace("]", "").replace("\"", "");
        intent.putExtra("userCar", car);
        // The launching intent itself carries the result back under userCar before the activity
        // finishes.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lruser_change_car_addCar:  //添加车辆
                // Plates can be added only while fewer than three are bound.
                if (carNumbers.size() < 3) {
                    String carNum = carNumberLayout.getCarNum();
                    // Seven characters is the minimum plate length, the same threshold that
                    // enables the add button in onCarNumChanged.
                    if (StringUtils.isEmptyOrNull(carNum) || carNum.length() <= 6) {
                        showDialogWithButton("车牌号格式错误请核对",1);
                    } else {
                        // Duplicates are caught by exact string equality before any request is
                        // made.
                        if (carNumbers.contains(carNum)) {
                            showDialogWithButton("该车辆已存在，请勿重复添加",1);
                        } else {
                            validateCarInPark(cardUser.getPmParkId(),cardUser.getRentUserId(),carNum);
                        }
                    }
                } else {
                    showDialogWithButton("绑定车辆不可超过三辆", 1);
                }
                break;
            case R.id.lruser_change_car_save:   //保存
                if (carNumbers.size() > 3) {
                    showDialogWithButton("绑定车辆不可超过三辆", 1);
                } else {
                    saveResult();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lruser_change_car);

        apiClient = new ApiClient();

        Intent intent = getIntent();
        // cardUser is dereferenced below with no null check, so the caller must pass the CardUser
        // extra.
        cardUser = (LRUCardUser) intent.getSerializableExtra("CardUser");
        String resultCars = intent.getStringExtra("resultCards");

        carListView = findViewById(R.id.lruser_change_car_ll_car);
        addCarButton = findViewById(R.id.lruser_change_car_addCar);
        carNumbers = new ArrayList<String>();

        // createCarItemView is registered as the row factory before any data is set or rebuilt.
        carListView.setAddItemListener((position, item, context, viewGroup) -> createCarItemView(position, item, context, viewGroup));

        // 设置车辆
        String[] carNumbs = null;
        // Card plates take priority over resultCards. "A1,B2" gives two rows, and if both sources
        // are empty the list starts empty and its container is hidden.
        if (!StringUtils.isEmptyOrNull(cardUser.getCarNums())) {
            carNumbs = cardUser.getCarNums().split(",");
        } else if (!StringUtils.isEmptyOrNull(resultCars)) {
            carNumbs = resultCars.split(",");
        }

        if (carNumbs != null) {
            carNumbers.addAll(Arrays.asList(carNumbs));
        }

        String string = "carListStr size --- " + carNumbers.size();
        // 设置数据并刷新车牌列表
        carListView.setDataList(carNumbers);
        findViewById(R.id.lruser_change_car_ll_car_lin).setVisibility(carListView.getDataList().size() == 0 ? View.GONE : View.VISIBLE);
        carListView.rebuildItems();


        // initViews runs after addCarButton is assigned, because the plate listener it installs
        // enables and disables that button.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The plate keyboard is dismissed through a static call before the activity is torn down.
        PasswordKeyboard.dismissKeyboard();
        super.onDestroy();
    }
}
