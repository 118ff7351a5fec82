/*
 * Shows the user's wallet screen: each time it resumes it asks the gateway for the wallet, caches
 * the returned balance, credit line, lucky-money count and score in the user preferences, and
 * shows the balance. Taps are dispatched by view id in onClick, either opening other screens or
 * starting a request. Redeeming a code runs as a chain: showRechargeDialog opens a PayDialog, its
 * confirm callback calls exchangeCode, and that request's result dismisses the dialog or reports
 * an error. The anonymous callbacks reach the activity's fields through the static accessors at
 * the end of the class.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.activity.invoice.InvoiceListActivity;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.SmsRemindSwitch;
import com.valridex.client.model.UserInfo;
import com.valridex.client.model.ValidLuckyMoney;
import com.valridex.client.model.WalletInfo;

import app.Logger;
import app.base.BaseTemplateActivity;
import app.prefs.UserPrefs;
import app.ui2.EasyAlertDialog;
import app.widget.PayDialog;

import json.JsonUtils;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

/**
 * 钱包
 */
public class WalletActivity extends BaseTemplateActivity {

    /**
     * Supplies the userid and topic sent with every gateway request and receives the wallet
     * figures saved by loadWallet.
     */
    private UserPrefs userStore;
    private TextView balanceView;
    private ApiClient gatewayClient;
    private Handler mainHandler;
    /**
     * A new dialog is created on each showRechargeDialog call, so the callbacks that dismiss it
     * through getExchangeDialog always act on the most recently opened one.
     */
    private PayDialog exchangeDialog;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onLayoutReady() {
        setContentView(R.layout.activity_personal_center);

        gatewayClient = new ApiClient(getApplicationContext());
        // Built with no Looper argument, so it posts to the looper of the thread running
        // onLayoutReady; onClose uses it for its delayed step.
        mainHandler = new Handler();
        userStore = new UserPrefs(activityContext);

        setupViews();

    }


    private void setupViews() {
        setTitle("我的钱包");
        balanceView = findViewById(R.id.personal_activity_tv_balance);
    }

    /**
     * Chooses the action by the tapped view's id; ids not listed below are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_activity_recharge:
                showRechargeDialog();
                break;
            case R.id.personal_activity_pay:
                // The payment screen is opened only for a logged-in user; everyone else is sent to
                // the login screen first.
                if (userStore.isLoggedIn())
                    startClass(AutomaticActivity.class);
                else
                    startIntent(new Intent(getAppContext(), LoginActivity.class));
                break;
            case R.id.personal_activity_relativelayout_coupon:
                startClass(InvoiceListActivity.class);
                break;
            case R.id.personal_activity_particulars:
                startClass(BalanceInfoActivity.class);
                break;
            case R.id.personal_activity_coupon:
                startClass(CouponListActivity.class);
                break;
            case R.id.personal_activity_credit:
                // The credit entry does not open a screen directly; it first queries the reminder
                // switches, and navigation depends on that response.
                checkRemindSwitchs();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, so the balance is refreshed
        // after coming back from the screens opened in onClick.
        loadWallet();
    }

    /**
     * Posts a single wallet/getWallet request tagged with this class name, identified by the
     * stored userid and topic.
     */
    private void loadWallet() {
        InfoPost walletPost = new InfoPost();
        walletPost.setCommand("wallet");
        walletPost.setMethod("getWallet");
        walletPost.setUserId(userStore.getString("userid"));
        walletPost.setTopic(userStore.getString("topic"));
        gatewayClient.requestWithTag(getClass().getName(), "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{walletPost},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoading();
                        WalletInfo walletInfo = JsonUtils.fromJson(response, WalletInfo.class);
                        Logger.logDebug("用户钱包信息返回值:----" + response);
                        // The status is an int here; any value other than 0 or 1 leaves the screen
                        // unchanged.
                        switch (walletInfo.getIsSuccess()) {
                            case 0:
                                if (walletInfo.getUserInfo() != null) {
                                    UserInfo userInfo = walletInfo.getUserInfo();
                                    // The figures are cached as strings under the keys balance,
                                    // creditline, luckymoneycount and score, and the balance text
                                    // is set from the same realBalance value.
                                    getUserStore(WalletActivity.this).setString("balance", userInfo.getRealBalance());
                                    getUserStore(WalletActivity.this).setString("creditline", userInfo.getCreditLine());
                                    getUserStore(WalletActivity.this).setString("luckymoneycount", userInfo.getLuckyMoneyCount());
                                    getUserStore(WalletActivity.this).setString("score", userInfo.getScore());
                                    getBalanceView(WalletActivity.this).setText(userInfo.getRealBalance());
                                }
                                break;
                            case 1:
                                showTipDialog(walletInfo.getErrorMSG(), 5);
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
     * 显示兑换码对话框
     */
    private void showRechargeDialog() {
        // Clears any loading indicator still showing before the dialog opens.
        dismissLoading();

        exchangeDialog = new PayDialog(this);
        exchangeDialog.setCallback(new PayDialog.PayCallback() {

            @Override
            public void onClose() {
                getExchangeDialog(WalletActivity.this).dismiss();
                // The dialog is dismissed at once, and dismissing the loading indicator is posted
                // 50 ms later through the main handler.
                getHandler(WalletActivity.this).postDelayed(() -> {
                    hideLoading();
                }, 50);
            }

            @Override
            public void onInputChanged(String password) {
                // nothing to do
            }

            @Override
            public void onConfirm(String code) {
                // An empty or null code shows a tip and returns, so no request is sent and the
                // dialog stays open.
                if (StringUtils.isEmptyOrNull(code)) {
                    showTipDialog("请输入正确的兑换码", 5);
                    return;
                }
                hideLoading();
                startExchange(WalletActivity.this, code);
            }

            private void hideLoading() {
                dismissLoading();
            }

        });
        exchangeDialog.show();
    }

    /**
     * 兑换码兑换余额
     */
    private void exchangeCode(String code) {
        // Sends a wallet/exchange request carrying the code along with the user's topic and id
        // taken from the preferences getters.
        InfoPost exchangeCodePost = new InfoPost();
        exchangeCodePost.setCommand("wallet");
        exchangeCodePost.setMethod("exchange");
        exchangeCodePost.setCode(code);
        exchangeCodePost.setTopic(userStore.getTopic());
        exchangeCodePost.setUserId(userStore.getUserId());

        // The indicator stays up until either callback dismisses it.
        showLoading("加载中", false);
        gatewayClient.request("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{exchangeCodePost}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();

                ValidLuckyMoney info = JsonUtils.fromJson(response, ValidLuckyMoney.class);

                // This status is compared as a string, unlike the int status in loadWallet.
                switch (info.getIsSuccess()) {
                    case "0": {
                        // The code dialog is closed only on success; on status "1" it stays open
                        // behind the error alert.
                        getExchangeDialog(WalletActivity.this).dismiss();

                        EasyAlertDialog dialog = new EasyAlertDialog(WalletActivity.this, 5);
                        dialog.setMessage("兑换成功");
                        dialog.setConfirmText("知道了");
                        dialog.setConfirmListener(d -> {
                            d.dismiss();
                        });
                        dialog.show();
                        return;
                    }

                    case "1": {
                        // The error text is read straight from the raw response; when it is empty
                        // or null no alert is shown and the method returns silently.
                        String msg = getJsonField(response, "errorMSG");
                        if (!StringUtils.isEmptyOrNull(msg)) {
                            EasyAlertDialog dialog = new EasyAlertDialog(WalletActivity.this, 5);
                            dialog.setMessage(msg);
                            dialog.setConfirmText("知道了");
                            dialog.setConfirmListener(d -> {
                                d.dismiss();
                            });
                            dialog.show();
                        }
                        return;
                    }
                }
                // Reached only when the status is neither "0" nor "1", because both of those cases
                // return.
                showToast("未知异常");
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * 查询用户开关
     */
    private void checkRemindSwitchs() {
        // Shows a loading indicator, then sends a switch/getRemindSwitchs request if both userid
        // and topic are stored; otherwise opens the login screen with a toast.
        showLoading("加载中...", true);
        if (userStore.getString("userid") != null && userStore.getString("topic") != null) {
            InfoPost remindSwitchPost = new InfoPost();
            remindSwitchPost.setCommand("switch");
            remindSwitchPost.setMethod("getRemindSwitchs");
            remindSwitchPost.setUserId(userStore.getString("userid"));
            remindSwitchPost.setTopic(userStore.getString("topic"));
            gatewayClient.requestWithTag(getClass().getName(), "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{remindSwitchPost},
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            dismissLoading();

                            SmsRemindSwitch remindSwitch = JsonUtils.fromJson(response, SmsRemindSwitch.class);
                            Logger.logVerbose("开关查询返回值：----" + response);

                            switch (remindSwitch.getIsSuccess()) {
                                case 0:
                                    // The settings screen opens only when the switch list exists
                                    // and has at least one entry; it receives the raw response
                                    // JSON under the extra key remindswitchs, not a parsed object.
                                    if (remindSwitch.getSwitchs() != null && remindSwitch.getSwitchs().size() > 0) {
                                        Intent intent = new Intent(getApplicationContext(), PaymentSettingActivity.class);
                                        intent.putExtra("remindswitchs", response);
                                        startIntent(intent);
                                    }
                                    break;
                                // Status 1 and an empty list both end with only the loading
                                // indicator dismissed.
                                case 1:
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            dismissLoading();
                            showNetworkError();
                        }
                    });
        } else {
            startClass(LoginActivity.class);
            showToast("请先登录");
        }
    }

    /**
     * Accessors that the anonymous callbacks use to reach this instance's fields and exchangeCode.
     */
    static Handler getHandler(WalletActivity activity) {
        return activity.mainHandler;
    }

    static UserPrefs getUserStore(WalletActivity activity) {
        return activity.userStore;
    }

    static PayDialog getExchangeDialog(WalletActivity activity) {
        return activity.exchangeDialog;
    }

    static TextView getBalanceView(WalletActivity activity) {
        return activity.balanceView;
    }

    static void startExchange(WalletActivity activity, String code) {
        activity.exchangeCode(code);
    }
}
