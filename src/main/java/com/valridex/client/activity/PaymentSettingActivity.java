/*
 * Shows three payment toggles (keys CreditPay, balancePay and AutoUseCoupon) and keeps them in
 * step with the server gateway. Their first positions come from a JSON string the launching intent
 * passes under "remindswitchs", which applyRemindSwitches parses. Flipping a toggle builds a
 * Contrl carrying its key and status "0" for on or "1" for off, and submitSwitch posts it.
 * submitSwitch then calls loadRemindSwitches, which reads the states back and reapplies them. Both
 * requests need a stored userid and topic; without them the user is sent to LoginActivity.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseTemplateActivity;

import com.valridex.client.R;
import com.valridex.client.model.Contrl;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.SmsRemindSwitch;
import com.valridex.client.model.Switchs;
import com.valridex.client.view.SwitchButton;

import json.JsonUtils;

import java.util.List;

import http.ApiClient;

import callback.ResponseCallback;

import app.Logger;

public class PaymentSettingActivity extends BaseTemplateActivity {
    private SwitchButton creditSwitch;
    private SwitchButton autoDeductionSwitch;
    private SwitchButton autoCouponSwitch;

    /**
     * Created in onCreate before initViews, so it exists before any toggle listener can submit.
     */
    private ApiClient httpClient;

    /**
     * Reads the current states with the "getRemindSwitchs" method and reapplies them. A network
     * failure is ignored, which leaves the toggles where they are.
     */
    private void loadRemindSwitches() {
        // Session guard, also used by submitSwitch: a missing userid or topic opens the login
        // screen and sends no request.
        if (appData.getString("userid") == null || appData.getString("topic") == null) {
            startClass(LoginActivity.class);
            showErrorMessage("请先登录");
            return;
        }
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("switch");
        infoPost.setMethod("getRemindSwitchs");
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        httpClient.request(getClass().getName(), "https://mapi.parkingapp.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(String data) {
                SmsRemindSwitch info = JsonUtils.fromJson(data, SmsRemindSwitch.class);
                Logger.logVerbose("开关查询返回值：----" + data);
                // An isSuccess of 0 means success here. The reply is applied only when it also
                // holds a non-empty switch list, so a failed or empty reply changes nothing.
                if (info.getIsSuccess() == 0) {
                    if (info.getSwitchs() != null) {
                        if (info.getSwitchs().size() > 0) {
                            // Passes the raw JSON rather than the parsed object, so
                            // applyRemindSwitches parses it a second time.
                            applyRemindSwitches(data);
                        }
                    }
                }
            }
        });
    }

    private void initViews() {
        setTitle("支付设置");
        creditSwitch = (SwitchButton) findViewById(R.id.payment_switchbutton_credit);
        autoDeductionSwitch = (SwitchButton) findViewById(R.id.payment_switchbutton_auto_deduction);
        autoCouponSwitch = (SwitchButton) findViewById(R.id.payment_switchbutton_auto_coupon);

        {
            // The states are applied here, before any listener is attached, so setting the first
            // positions cannot reach submitSwitch.
            Intent agentIntent = getIntent();
            String data = agentIntent.getStringExtra("remindswitchs");
            applyRemindSwitches(data);
        }

        // Each toggle sends status "0" when switched on and "1" when switched off. This matches
        // applyRemindSwitches, which treats an enableStatus of "0" as on.
        creditSwitch.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOn() {
                Contrl contrl = new Contrl();
                contrl.setControlKey("CreditPay");
                contrl.setStatus("0");
                submitSwitch(contrl);
            }

            @Override
            public void onSwitchOff() {
                Contrl contrl = new Contrl();
                contrl.setControlKey("CreditPay");
                contrl.setStatus("1");
                submitSwitch(contrl);
            }
        });
        autoDeductionSwitch.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOn() {
                Contrl contrl = new Contrl();
                contrl.setControlKey("balancePay");
                contrl.setStatus("0");
                submitSwitch(contrl);
            }

            @Override
            public void onSwitchOff() {
                Contrl contrl = new Contrl();
                contrl.setControlKey("balancePay");
                contrl.setStatus("1");
                submitSwitch(contrl);
            }
        });
        autoCouponSwitch.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOn() {
                Contrl contrl = new Contrl();
                contrl.setControlKey("AutoUseCoupon");
                contrl.setStatus("0");
                submitSwitch(contrl);
            }

            @Override
            public void onSwitchOff() {
                Contrl contrl = new Contrl();
                contrl.setControlKey("AutoUseCoupon");
                contrl.setStatus("1");
                submitSwitch(contrl);
            }
        });
    }

    /**
     * Parses the switch JSON and sets each known toggle by its controlKey. An enableStatus of "0"
     * turns the toggle on; any other value, null included, turns it off. For example, an entry
     * {controlKey "balancePay", enableStatus "1"} switches autoDeductionSwitch off and leaves the
     * other two alone. Unknown keys match no case and are skipped.
     */
    private void applyRemindSwitches(String data) {
        SmsRemindSwitch info = JsonUtils.fromJson(data, SmsRemindSwitch.class);

        List<Switchs> switchs = info.getSwitchs();

        for (int i = 0; i < switchs.size(); i++) {
            Switchs bean = switchs.get(i);
            String controlKey = bean.getControlKey();
            switch (controlKey) {
                case "CreditPay":
                    if ("0".equals(bean.getEnableStatus())) {
                        creditSwitch.setOnSwitchOnOff(true);
                    } else {
                        creditSwitch.setOnSwitchOnOff(false);
                    }
                    break;
                case "balancePay":
                    if ("0".equals(bean.getEnableStatus())) {
                        autoDeductionSwitch.setOnSwitchOnOff(true);
                    } else {
                        autoDeductionSwitch.setOnSwitchOnOff(false);
                    }
                    break;
                case "AutoUseCoupon":
                    if ("0".equals(bean.getEnableStatus())) {
                        autoCouponSwitch.setOnSwitchOnOff(true);
                    } else {
                        autoCouponSwitch.setOnSwitchOnOff(false);
                    }
                    break;
            }
        }
    }

    /**
     * Sends one toggle change through the "setSwitch" method. The loading indicator is dismissed
     * on every exit: the login guard, a network failure and any reply.
     */
    private void submitSwitch(Contrl contrl) {
        showLoading("加载中...", true);
        if (appData.getString("userid") == null || appData.getString("topic") == null) {
            dismissLoading();
            startClass(LoginActivity.class);
            showErrorMessage("请先登录");
            return;
        }
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("switch");
        infoPost.setMethod("setSwitch");
        infoPost.setContrl(contrl);
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        httpClient.request(getClass().getName(), "https://mapi.parkingapp.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }

            @Override
            public void onSuccess(String data) {
                dismissLoading();
                SmsRemindSwitch info = JsonUtils.fromJson(data, SmsRemindSwitch.class);
                Logger.logVerbose("设置用户指定的开关状态：----" + data);
                // The states are reloaded whether the server accepted or rejected the change, so
                // each toggle ends up matching the server. After a network failure no reload
                // happens.
                if (info.getIsSuccess() == 0) {
                    createDialog("设置成功", 4);
                    loadRemindSwitches();
                } else {
                    showErrorMessage("设置失败");
                    loadRemindSwitches();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and httpClient must exist before
        // initViews registers the listeners that use it.
        setContentView(R.layout.activity_payment_setting);
        httpClient = new ApiClient(getApplicationContext());
        initViews();
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }
}
