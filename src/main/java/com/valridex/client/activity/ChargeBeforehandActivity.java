/*
 * Lets a user choose a prepaid charging amount and a payment channel for one charge gun and car,
 * then creates a deposit order and hands the returned payment parameters to PayManager. On
 * creation it reads the gun code and car number from the intent and sends two gateway requests:
 * the deposit fee config (service fee, occupancy fee and up to three amount options) and the gun
 * detail (power, type and lowest price). The fee config fills totalFee and powerAmounts, and the
 * radio listener adds the chosen amount to totalFee to show the total. Submitting sends the chosen
 * amount, both fees and the channel. PayCallback then receives the payment outcome; on success it
 * opens the order info screen with the deposit id saved from the create response and closes the
 * earlier screens of this flow.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import http.ApiClient;

import app.ActivityStack;

import app.base.BaseTemplateActivity;

import com.valridex.client.R;
import com.valridex.client.model.CanCharge;
import com.valridex.client.model.ChargeGunDetail;
import com.valridex.client.model.DepositFeeConfig;
import com.valridex.client.model.InfoPost;
import com.valridex.client.view.LinearListLayout;

import app.ui2.EasyAlertDialog;

import json.JsonUtils;

import callback.ResponseCallback;

import pay.PayManager;
import pay.PayWayListView;

import util.DecimalUtils;
import util.StringUtils;

import java.util.List;

public class ChargeBeforehandActivity extends BaseTemplateActivity implements View.OnClickListener{
    private TextView chargeKwView,lowestPowerView,occupyFeeView,serviceFeeView;//设备与费用信息
    private RadioGroup amountRadioGroup;//选择充电金额的单选组
    private RadioButton powerAmountOneButton, powerAmountTwoButton,powerAmountThreeButton;//充电金额选项
    private ApiClient apiClient;
    /**
     * Both come from intent extras in initViews and are sent with every gateway request on this
     * screen.
     */
    private String chargeGunCode,carNum;
    /**
     * Filled by loadDepositFeeConfig and sent back unchanged in submitChargeOrder; null until that
     * request succeeds.
     */
    private String occupyAmount;//占位费
    private String serviceAmount;//服务费
    /**
     * Set only by the radio listener, to one entry of powerAmounts.
     */
    private String selectedPowerAmount;//选择充电金额币值
    /**
     * Channel code picked in the pay way list; starts empty, and submitChargeOrder starts a
     * payment only for 3030 or 3001.
     */
    private String payChannel = "";
    private PayManager payManager;
    private PayCallback payCallback;
    /**
     * Sum of the service and occupancy fees as text; the radio listener adds the selected amount
     * to it.
     */
    private String totalFee = "";
    /**
     * Deposit order id from the create response, kept so PayCallback.onSuccess can pass it to the
     * order info screen.
     */
    private String omChargeDepositId;
    /**
     * Entries 0, 1 and 2 map to the first, second and third amount buttons; later entries are not
     * shown.
     */
    private List<String> powerAmounts;//保存的充电金额币
    private RelativeLayout serviceLayout;
    /**
     * Read from the intent; when true the car number row shows no arrow and tapping it does
     * nothing.
     */
    private boolean isShowCarNumBack;

    /**
     * Receives payment outcomes from PayManager; one instance is created on the first submit and
     * reused.
     */
    private class PayCallback extends pay.PayCallback {

        /**
         * Shows the loading indicator while paying; onSuccess, onFailure and onException each
         * dismiss it.
         */
        @Override
        public void onStart2() {
            showDefaultLoading(false);
        }

        @Override
        public void onSuccess(int payChannel) {
            dismissLoading();
            // Records the success flag in appData under rechargesuccess before leaving this
            // screen.
            appData.setString("rechargesuccess", "success");
            Intent intent = new Intent(getApplicationContext(), ChargeOrderInfoActivity.class);
            intent.putExtra("omChargeDepositId",omChargeDepositId);
            startIntent(intent);
            // Closes the car number and scanning screens so that going back from the order info
            // does not return into the payment flow.
            ActivityStack.getInstance().finishClass(ChargeCarNumActivity.class);
            ActivityStack.getInstance().finishClass(ScanningChargingActivity.class);
            finish();
        }
        @Override
        public void onFailure(int payChannel, String msg) {
            dismissLoading();
            // Failure and exception show the same single-button dialog that only dismisses itself,
            // so the user stays here and can submit again.
            EasyAlertDialog alertDialog = new EasyAlertDialog(ChargeBeforehandActivity.this, 5);
            alertDialog.setMessage("支付失败");
            alertDialog.setConfirmText("知道了");
            alertDialog.setConfirmListener(dialog -> dismissRetryDialog(dialog));
            alertDialog.show();
        }
        @Override
        public void onException(Exception e) {
            dismissLoading();
            EasyAlertDialog alertDialog = new EasyAlertDialog(ChargeBeforehandActivity.this, 5);
            alertDialog.setMessage("支付失败");
            alertDialog.setConfirmText("知道了");
            alertDialog.setConfirmListener(dialog -> dismissDialog(dialog));
            alertDialog.show();

        }

        /**
         * Left empty, so these two callbacks neither dismiss the loading indicator nor show a
         * message.
         */
        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onQueryResult(String result) {

        }
        /**
         * Both helpers only dismiss the dialog, so the failure and exception paths close it the
         * same way.
         */
        private static void dismissRetryDialog(EasyAlertDialog easyAlertDialog) {
            easyAlertDialog.dismiss();
        }

        private static void dismissDialog(EasyAlertDialog easyAlertDialog) {
            easyAlertDialog.dismiss();
        }
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_beforehand);
        // Created before initViews because initViews sends requests through it at once.
        apiClient = new ApiClient(getApplicationContext());
        initViews();
    }

    /**
     * Binds views, reads the intent extras, starts both loading requests and installs the amount
     * listener. The extras are read before the requests because both requests send chargeGunCode
     * and carNum.
     */
    private void initViews() {
        setTitle("充电预付");
        LinearListLayout listLayout = findViewById(R.id.charge_beforehand_pay_list);
        PayWayListView payWayListView = new PayWayListView(listLayout);
        payWayListView.setOnPayWaySelectedListener(this::onPayChannelSelected);
        // The pay way list is built from this fixed JSON, which offers channel codes 3030 and
        // 3001; submitChargeOrder maps them to the Alipay and WeChat payment calls.
        payWayListView.loadPayWayList("{\"dispayLimit\":\"2\",\"errorMSG\":\"\",\"payWaylist\":[{\"logo\":\"\",\"descriptors\":\"\",\"payChannel\":\"3030\",\"ddPayName\":\"支付宝支付\"},{\"logo\":\"\",\"descriptors\":\"\",\"payChannel\":\"3001\",\"ddPayName\":\"微信支付\"}],\"isSuccess\":\"0\"}");
        TextView carNumView = findViewById(R.id.charge_beforehand_carnum);
        TextView chargeGunCodeView = findViewById(R.id.charge_beforehand_chargeguncode);
        chargeKwView = findViewById(R.id.charge_beforehand_chargekw);
        lowestPowerView = findViewById(R.id.charge_beforehand_fee);
        amountRadioGroup = findViewById(R.id.charge_beforehand_radiogroup);
        powerAmountOneButton = findViewById(R.id.charge_beforehand_poweramount_1);
        powerAmountTwoButton = findViewById(R.id.charge_beforehand_poweramount_2);
        powerAmountThreeButton = findViewById(R.id.charge_beforehand_poweramount_3);
        TextView totalPrice = findViewById(R.id.charge_beforehand_verify);
        occupyFeeView = findViewById(R.id.charge_beforehand_occupy_service);
        serviceFeeView = findViewById(R.id.charge_beforehand_management_service);
        serviceLayout = findViewById(R.id.charge_beforehand_rl_service);
        Intent intent=getIntent();
        chargeGunCode = intent.getStringExtra("chargeguncode");
        isShowCarNumBack = intent.getBooleanExtra("isShowCarnumBack", false);
        carNum = intent.getStringExtra("carnum");
        chargeGunCodeView.setText("充电枪 " + chargeGunCode);
        // Splits the plate after its first two characters, so AB12345 shows as "AB 12345". The
        // trailing ">" marks the row as tappable and is replaced by spaces when going back is
        // disabled. carNum needs at least two characters or substring throws.
        if (isShowCarNumBack) {
            carNumView.setText(carNum.substring(0, 2)+" "+carNum.substring(2) + "      ");
        }else {
            carNumView.setText(carNum.substring(0, 2)+" "+carNum.substring(2) + "     >");
        }
        // Only loadDepositFeeConfig shows the loading indicator, but both callbacks dismiss it, so
        // it can close when the first reply arrives.
        loadDepositFeeConfig(carNum, chargeGunCode);
        loadChargeGunDetail(chargeGunCode,carNum);
        // Each option sets selectedPowerAmount to its list entry and shows totalFee plus that
        // entry, summed by DecimalUtils.addScaled with scale 2. For example, fees totalling 2 with
        // an entry of 50 give a shown total of 52. The buttons become visible only after
        // powerAmounts has loaded.
        amountRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.charge_beforehand_poweramount_1:
                        selectedPowerAmount = powerAmounts.get(0);
                        String amount1 = DecimalUtils.addScaled(totalFee, powerAmounts.get(0), 2);
                        totalPrice.setText(amount1);
                        break;
                    case R.id.charge_beforehand_poweramount_2:
                        selectedPowerAmount = powerAmounts.get(1);
                        String amount2 = DecimalUtils.addScaled(totalFee, powerAmounts.get(1), 2);
                        totalPrice.setText(amount2);
                        break;
                    case R.id.charge_beforehand_poweramount_3:
                        selectedPowerAmount = powerAmounts.get(2);
                        String amount3 = DecimalUtils.addScaled(totalFee, powerAmounts.get(2), 2);
                        totalPrice.setText(amount3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called by PayWayListView when a channel is picked; stores the code for submitChargeOrder.
     */
    public void onPayChannelSelected(String payCode) {
        payChannel = payCode;
    }
    /**
     * 创建并支付预支付订单
     */
    private void submitChargeOrder() {
        // The callback and PayManager are created on the first submit and reused, so repeated
        // submits share one callback and manager.
        if (payCallback == null){
            payCallback = new PayCallback();
        }
        if (payManager == null){
            payManager = new PayManager();
            payManager.setCallback(payCallback);
        }
        // Dismissed in both onSuccess and onFailure of the request below.
        showLoading("加载中...",false);
        // Sends the selected amount, the fees last loaded by loadDepositFeeConfig, the user's
        // phone and id, and the chosen channel.
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("chargeOrder");
        infoPost.setMethod("createChargeDepositOrder");
        infoPost.setChargeGunCode(chargeGunCode);
        infoPost.setPhone(appData.getString("phone"));
        infoPost.setUserId(appData.getUserId());
        infoPost.setCarNum(carNum);
        infoPost.setPowerAmount(selectedPowerAmount);
        infoPost.setOccupyAmount(occupyAmount);
        infoPost.setServiceAmount(serviceAmount);
        infoPost.setPayChannel(payChannel);
        // Every gateway call on this screen posts a one-element InfoPost array to the same
        // endpoint, with this class name as the first argument.
        apiClient.post(getClass().getName(), "https://mapi.parking.example/tcserver/gateway",
                new InfoPost[] { infoPost },new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        // Code 0 means the order was created; 1 carries a subCode that selects
                        // which notice to show; any other code shows a generic error.
                        String code = getResultCode(data);
                        switch (code) {
                            case "0":
                                // secuParam is passed unchanged to PayManager, and the deposit id
                                // is saved before paying so PayCallback.onSuccess can forward it.
                                String secuParam = getJsonValue(data,"secuParam");
                                omChargeDepositId = getJsonValue(data,"omChargeDepositId");
                                // Any other channel value, including the initial empty string,
                                // starts no payment and shows no message.
                                if(payChannel.equals(String.valueOf(3030))){
                                    payManager.payAlipay(secuParam,ChargeBeforehandActivity.this);
                                }else if(payChannel.equals(String.valueOf(3001))){
                                    payManager.payWeChat(secuParam,ChargeBeforehandActivity.this);
                                }
                                break;
                            case "1":
                                // subCode 1 shows a notice whose confirm reloads the gun detail
                                // and fee config; subCode 2 offers to open the order info. Any
                                // other subCode, or an empty errorMSG, shows nothing.
                                CanCharge canCharge = JsonUtils.fromJson(data,CanCharge.class);
                                String subCode = canCharge.getSubCode();
                                switch (subCode){
                                    case "1" ://弹出提示
                                        if (!StringUtils.isEmptyOrNull(canCharge.getErrorMSG())){
                                            EasyAlertDialog alertDialog = new EasyAlertDialog(ChargeBeforehandActivity.this, 1);
                                            alertDialog.setMessage(canCharge.getErrorMSG());
                                            alertDialog.setConfirmText("我知道了");
                                            alertDialog.setConfirmListener(new EasyAlertDialog.ConfirmCallback() {
                                                @Override
                                                public void onConfirm(EasyAlertDialog dialog) {
                                                    // Reloads both requests so the prices and amount
                                                    // options reflect the server's current state before
                                                    // the user tries again.
                                                    loadChargeGunDetail(chargeGunCode,carNum);
                                                    loadDepositFeeConfig(carNum,chargeGunCode);
                                                    dialog.dismiss();
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                        break;
                                    case "2"://弹出提示，可查看订单详情
                                        if (!StringUtils.isEmptyOrNull(canCharge.getErrorMSG())){
                                            EasyAlertDialog alertDialog = new EasyAlertDialog(ChargeBeforehandActivity.this, 0);
                                            alertDialog.setMessage(canCharge.getErrorMSG());
                                            alertDialog.setLeftText("取消");
                                            alertDialog.setRightText("查看订单");
                                            alertDialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
                                                @Override
                                                public void onLeft(EasyAlertDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onRight(EasyAlertDialog dialog) {
                                                    // Opens the order info screen through startClass
                                                    // with no extras, then closes the scanning screen
                                                    // and this activity.
                                                    dialog.dismiss();
                                                    startClass(ChargeOrderInfoActivity.class);
                                                    ActivityStack.getInstance().finishClass(ScanningChargingActivity.class);
                                                    finish();
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                        break;
                                }
                                break;
                            default:
                                showErrorMessage("未知异常");
                                break;
                        }

                    }

                    @Override
                    public void onFailure(String data) {
                        // A transport failure only dismisses the loading indicator; the user sees
                        // no message.
                        dismissLoading();
                    }
                });
    }

    /**
     * 查询充电枪详情
     */
    private void loadChargeGunDetail(String chargeGunCode,String carNum) {
        // isSuccess 0 fills the lowest price and power rows from chargeGunVo; 1 shows errorMSG in
        // a tip dialog when present; any other value shows a generic error.
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("chargeEquipment");
        infoPost.setMethod("getChargeGunDetail");
        infoPost.setCarNum(carNum);
        infoPost.setChargeGunCode(chargeGunCode);
        apiClient.post(getClass().getName(), "https://mapi.parking.example/tcserver/gateway",
                new InfoPost[] { infoPost },new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        ChargeGunDetail chargeGunDetail = JsonUtils.fromJson(data,ChargeGunDetail.class);
                        switch (chargeGunDetail.getIsSuccess()) {
                            case 0:
                                String lowestPowerAmount = chargeGunDetail.getChargeGunVo().getLowestPowerAmount();
                                // For example, a lowestPowerAmount of 1.2 shows "1.2 元/度起     >";
                                // an empty value leaves the row as it was.
                                if (!StringUtils.isEmptyOrNull(lowestPowerAmount)){
                                    lowestPowerView.setText(String.format("%s 元/度起     >", lowestPowerAmount));
                                }
                                String chargeKW = chargeGunDetail.getChargeGunVo().getChargeKw();
                                String chargeType = chargeGunDetail.getChargeGunVo().getChargeTypeName();
                                // The power line is set only when chargeKw is present, and the
                                // type name is appended when it is also present, so 60 with a type
                                // name shows "60kW " followed by that name.
                                if (!StringUtils.isEmptyOrNull(chargeKW)){
                                    if (!StringUtils.isEmptyOrNull(chargeType)){
                                        chargeKwView.setText(chargeKW + "kW " + chargeType);
                                    }else{
                                        chargeKwView.setText(chargeKW + "kW ");
                                    }
                                }
                                break;
                            case 1:
                                String errorMsg = getJsonValue(data, "errorMSG");
                                if (!StringUtils.isEmptyOrNull(errorMsg)){
                                    showTipDialog(errorMsg, 5);
                                }
                                break;
                            default:
                                showErrorMessage("未知异常");
                                break;
                        }

                    }

                    @Override
                    public void onFailure(String data) {
                        dismissLoading();
                    }
                });
    }

    /**
     * 查询预付费金额配置
     */
    private void loadDepositFeeConfig(String carNum,String chargeGunCode) {
        // Shows the loading indicator that either callback of the two load requests dismisses.
        showLoading("加载中...",false);
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("charge");
        infoPost.setMethod("getDepositFeeConfig");
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        infoPost.setCarNum(carNum);
        infoPost.setChargeGunCode(chargeGunCode);
        apiClient.post(getClass().getName(), "https://mapi.parking.example/tcserver/gateway",
                new InfoPost[] { infoPost },new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        // The reply is parsed as ChargeGunDetail, and the fees and amount options
                        // are read from its depositFeeConfig.
                        ChargeGunDetail chargeGunDetail = JsonUtils.fromJson(data,ChargeGunDetail.class);
                        switch (chargeGunDetail.getIsSuccess()) {
                            case 0:
                                DepositFeeConfig depositFeeConfig = chargeGunDetail.getDepositFeeConfig();
                                // A null config leaves the fees, totalFee and amount buttons
                                // unchanged.
                                if (depositFeeConfig != null){
                                    serviceAmount = depositFeeConfig.getServiceAmount();
                                    occupyAmount = depositFeeConfig.getOccupyAmount();
                                    // totalFee is the sum of the two fees, so 1 and 2 give 3; the
                                    // radio listener adds the chosen amount to this base.
                                    totalFee = DecimalUtils.addToString(serviceAmount,occupyAmount);
                                    occupyFeeView.setText(occupyAmount + "元");
                                    serviceFeeView.setText(serviceAmount + "元");
                                    if (StringUtils.toDouble(serviceAmount)>0){
                                        serviceLayout.setVisibility(View.VISIBLE);
                                    }else{
                                        serviceLayout.setVisibility(View.GONE);
                                    }
                                    powerAmounts = depositFeeConfig.getPowerAmount();
                                    // Each of up to three entries reveals and labels its button.
                                    // When a second entry exists, the group is cleared and the
                                    // second button is checked. That fires the radio listener,
                                    // which sets selectedPowerAmount and the total. With only one
                                    // entry, nothing is preselected here.
                                    if (powerAmounts != null&&powerAmounts.size()>0){
                                        for (int i = 0; i < powerAmounts.size(); i++) {
                                            switch (i){
                                                case 0:
                                                    powerAmountOneButton.setVisibility(View.VISIBLE);
                                                    powerAmountOneButton.setText(powerAmounts.get(0)+"元");
                                                    break;
                                                case 1:
                                                    amountRadioGroup.clearCheck();
                                                    powerAmountTwoButton.setChecked(true);
                                                    powerAmountTwoButton.setVisibility(View.VISIBLE);
                                                    powerAmountTwoButton.setText(powerAmounts.get(1)+"元");
                                                    break;
                                                case 2:
                                                    powerAmountThreeButton.setVisibility(View.VISIBLE);
                                                    powerAmountThreeButton.setText(powerAmounts.get(2)+"元");
                                                    break;
                                            }
                                        }
                                    }

                                }
                                break;
                            case 1:
                                // An isSuccess of 1 shows the server's errorMSG in a tip dialog
                                // when it is not empty.
                                String errorMsg = getJsonValue(data, "errorMSG");
                                if (!StringUtils.isEmptyOrNull(errorMsg)){
                                    showTipDialog(errorMsg, 5);
                                }
                                break;
                            default:
                                showErrorMessage("未知异常");
                                break;
                        }

                    }

                    @Override
                    public void onFailure(String data) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Forwards activity results to PayManager so that payment flows returning through
     * onActivityResult can finish. This happens only after the first submit has created the
     * manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payManager != null){
            payManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Calls unregisterCmbReceiver before super.onDestroy, only when a PayManager was created.
        if (payManager != null){
            payManager.unregisterCmbReceiver(ChargeBeforehandActivity.this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the car number row, the lowest price row and the submit button; taps on
        // other views do nothing.
        switch (v.getId()) {
            case R.id.charge_beforehand_carnum:
                // When going back is disabled the tap is ignored; otherwise it returns to the
                // previous screen.
                if (isShowCarNumBack) {
                    return;
                }
                onBackPressed();
                break;
            case R.id.charge_beforehand_fee:
                //跳转到计费标准页面
                Intent chargeFeeStandardIntent = new Intent(getApplicationContext(), ChargeFeeStandardActivity.class);
                // The extra keys here are chargeGunCode and carNum, unlike the lowercase keys this
                // screen reads from its own intent.
                chargeFeeStandardIntent.putExtra("chargeGunCode",chargeGunCode);
                chargeFeeStandardIntent.putExtra("carNum",carNum);
                startIntent(chargeFeeStandardIntent);
                break;
            case R.id.charge_beforehand_submit://创建并支付预支付订单
                // Submits with the current selectedPowerAmount and payChannel values.
                submitChargeOrder();
                break;
        }
    }
}
