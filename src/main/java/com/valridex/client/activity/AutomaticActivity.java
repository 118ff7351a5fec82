/*
 * Shows and manages the user's password-free payment sign-ups for three rows, cmb, Alipay and ceb,
 * against one wallet gateway. Each server answer from queryAutoPayList or enableAutoPayPriority
 * goes through saveSignStates into UserPrefs, and refreshSignState then reads only those prefs
 * back into fields and row styles. Taps on a row either start a sign-up or open a bottom menu
 * built by showSwitchMenu; that menu sets a row as priority or confirms a cancel. Every cancel
 * path re-queries the list afterwards, so prefs and rows follow the server. onResume re-runs the
 * query and the redraw each time the screen returns, including after an external sign-up page.
 */
package com.valridex.client.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import app.ui2.EasyAlertDialog;
import http.ApiClient;
import json.JsonUtils;
import app.Logger;
import app.prefs.UserPrefs;
import util.StringUtils;
import app.widget.BottomMenuDialog;

import com.valridex.client.R;
import com.valridex.client.model.AllSigned;
import com.valridex.client.model.CreditCardInfo;
import com.valridex.client.model.DataModel;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.SmsRemindSwitch;
import com.valridex.client.view.SwipeMenuLayout;

import java.net.URLEncoder;
import java.util.List;

/**
 * <p><h3>免密支付</h3>
 *
 */
public class AutomaticActivity extends BaseTemplateActivity implements View.OnClickListener {

    /**
     *
     * 一网通支付的签约状态
     */
    private String cmbSignState;
    /**
     *
     * 一网通SwitchOn状态
     */
    private String cmbSwitchState;
    /**
     * Holds the prefs value under signstate_alipay: "true" or "false" once saveSignStates has run,
     * "" before any answer was stored.
     */
    private String alipaySignState;
    /**
     * Holds the prefs value under signstate_ceb, with the same "true", "false" or "" values as the
     * other sign states.
     */
    private String cebSignState;
    /**
     *
     * 支付宝SwitchOn状态
     */
    private String alipaySwitchState;
    /**
     * Copy of signstate_ceb_ss; only "ON" counts as priority, and every other value, "" included,
     * counts as not priority.
     */
    private String cebSwitchState;
    /**
     *
     * SwitchOn对话框
     */
    private BottomMenuDialog menuDialog;
    /**
     *
     * 一网通状态text
     */
    private TextView cmbDredgeText, cmbFirstText;
    /**
     * Status and priority labels of the Alipay row, restyled by refreshSignState after each load.
     */
    private TextView alipayDredgeText, alipayFirstText;
    /**
     * Status and priority labels of the ceb row; initViews must run before refreshSignState, which
     * writes to them without null checks.
     */
    private TextView cebDredgeText, cebFirstText;

    /**
     *
     * 签约的总数量
     */
    private int signedCount;

    /**
     * 用户配置
     */
    private UserPrefs prefs;

    /**
     * Sends every wallet request in this screen; each call passes the class name and an array of
     * InfoPost commands to the same gateway.
     */
    private ApiClient apiClient;

    /**
     * Replaced by showSwitchMenu on every menu open; the item listener reads it by position, so it
     * must stay the array the dialog was built from.
     */
    private String[] menuItems = {"设置为优先免密支付方式", "关闭免密支付"};


    /**
     * Returning true lets the base class wrap the layout in its template, which onLayoutReady then
     * fills.
     */
    @Override
    protected boolean useTemplate() {
        return true;
    }

    /**
     * prefs and apiClient are created here and read by onResume, refreshSignState and every
     * request method, so this must run before any of those.
     */
    @Override
    protected void onLayoutReady() {
        setContentView(R.layout.activity_automatic);
        //初始化数据
        prefs = new UserPrefs(getApplicationContext());
        apiClient = new ApiClient(getApplicationContext());
        initViews();
    }

    /**
     * Looks up the three label pairs that the style helpers change; the title is set through the
     * base class.
     */
    private void initViews() {
        super.setTitle("免密支付");
        SwipeMenuLayout swMenuLayout = (SwipeMenuLayout) findViewById(R.id.automatic_swl_alipay);
        alipayDredgeText = (TextView) findViewById(R.id.automatic_tv_alipay_dredge);
        alipayFirstText = (TextView) findViewById(R.id.automatic_tv_alipay_first);
        cmbDredgeText = (TextView) findViewById(R.id.automatic_tv_cmb_dredge);
        cmbFirstText = (TextView) findViewById(R.id.automatic_tv_cmb_first);
        cebDredgeText = (TextView) findViewById(R.id.automatic_tv_ceb_dredge);
        cebFirstText = (TextView) findViewById(R.id.automatic_tv_ceb_first);
    }

    /**
     * Row taps decide between menu and sign-up by the cached sign state; delete buttons always ask
     * for confirmation before cancelling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.automatic_swl_cmb:
                // A sign state of "true" opens the switch menu, and showSwitchMenu itself picks
                // the items from the switch state, so both inner branches do the same thing.
                // "false" starts a sign-up, and "" (no stored answer yet) does nothing.
                if (!"".equals(cmbSignState) && "true".equals(cmbSignState)) {
                    if (!"".equals(cmbSwitchState) && ("ON".equals(cmbSwitchState))) {
                        showSwitchMenu(cmbSwitchState, "cmb");
                    } else {
                        showSwitchMenu(cmbSwitchState, "cmb");
                    }
                } else if (!"".equals(cmbSignState) && "false".equals(cmbSignState)) {
                    requestCmbSign();
                }
                break;
            case R.id.automatic_swl_alipay:
                if (!"".equals(alipaySignState) && "true".equals(alipaySignState)) {
                    if (!"".equals(alipaySwitchState) && ("ON".equals(alipaySwitchState))) {
                        showSwitchMenu(alipaySwitchState, "alipay");
                    } else {
                        showSwitchMenu(alipaySwitchState, "alipay");
                    }
                } else if (!"".equals(alipaySignState) && "false".equals(alipaySignState)) {
                    requestAlipaySign();
                }
                break;
            case R.id.automatic_swl_ceb:
                if (!"".equals(cebSignState) && "true".equals(cebSignState)) {
                    if (!"".equals(cebSwitchState) && ("ON".equals(cebSwitchState))) {
                        showSwitchMenu(cebSwitchState, "ceb");
                    } else {
                        showSwitchMenu(cebSwitchState, "ceb");
                    }
                } else if (!"".equals(cebSignState) && "false".equals(cebSignState)) {
                    // An unsigned ceb row has no sign request here; the user is sent to add a bank
                    // card instead.
                    startClass(AddBankCardActivity.class);
                }
                break;
            // The right button runs the cancel and the left one just closes; the cancel method
            // then shows its own loading indicator.
            case R.id.automatic_del_alipay:
                new EasyAlertDialog(AutomaticActivity.this, 0)
                        .setMessage("确认解绑免密支付？")
                        .setOperationListener(new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRight(EasyAlertDialog dialog) {
                                dialog.dismiss();
                                // "3005" is the type that saveSignStates stores under the Alipay
                                // keys, so the cancel matches that entry.
                                cancelAutoPay("3005");
                            }
                        }).show();
                break;
            case R.id.automatic_del_cmb:
                new EasyAlertDialog(AutomaticActivity.this, 0)
                        .setMessage("确认解绑免密支付？")
                        .setOperationListener(new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRight(EasyAlertDialog dialog) {
                                dialog.dismiss();
                                // "3013" is the type that saveSignStates stores under the plain
                                // signstate keys that the cmb row reads.
                                cancelAutoPay("3013");
                            }
                        }).show();
                break;
            case R.id.automatic_del_ceb:
                new EasyAlertDialog(AutomaticActivity.this, 0)
                        .setMessage("确认解绑免密支付？")
                        .setOperationListener(new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRight(EasyAlertDialog dialog) {
                                dialog.dismiss();
                                unbindCreditCard();
                            }
                        }).show();
                break;
        }
    }


    /**
     * Redraws at once from the prefs cached by the last load, then redraws again when
     * queryAutoPayList answers. The dismiss handlers of the cancel dialogs also call this method
     * to reload after an unbind.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryAutoPayList();
        refreshSignState();
        // saveSignStates sets this flag to false on each stored answer; it is set to true here
        // after every resume.
        prefs.setBoolean("signstateSign", true);

    }

    /**
     * The return link given in requestAlipaySign carries a channel query parameter, which arrives
     * here when the activity is brought back by a VIEW intent. Only the channel is logged; the
     * reload comes from the onResume that follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                Logger.logDebug("来自渠道：---" + data.getQueryParameter("channel"));
            }
        }
    }

    /**
     * 查询用户自动付款列表
     */

    public void queryAutoPayList() {
        showLoading("加载中...", true);
        // Both userid and topic must be non-empty; getStringOrEmpty gives "" for missing keys,
        // which fails this check.
        if (!StringUtils.isEmptyOrNull(prefs.getStringOrEmpty("userid")) && !StringUtils.isEmptyOrNull(prefs
                .getStringOrEmpty("topic"))) {
            InfoPost infoPost = new InfoPost();
            infoPost.setCommand("wallet");
            infoPost.setMethod("getAllAutoPay");
            infoPost.setUserId(prefs.getStringOrEmpty("userid"));
            infoPost.setTopic(prefs.getStringOrEmpty("topic"));

            apiClient.post(getClass().getName(), "https://mapi.gateway.example/tcserver/gateway", new
                            InfoPost[]{
                            infoPost},
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(final String json) {
                            dismissLoading();
                            Logger.logVerbose("查询用户自动付款列表json----" + json);
                            // isSuccess 0 stores and redraws; 1 shows the server message; any
                            // other value only removes the loading indicator.
                            SmsRemindSwitch smsRemindSwitch = JsonUtils.fromJson(json, SmsRemindSwitch.class);
                            int state = smsRemindSwitch.getIsSuccess();
                            switch (state) {
                                case 0:
                                    //成功
                                    AutomaticActivity.this. saveSignStates(smsRemindSwitch);
                                    refreshSignState();
                                    break;
                                case 1:
                                    showTipDialog(smsRemindSwitch.getErrorMSG(), 5);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String errMessage) {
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
     * 一网通签约
     */
    private void requestCmbSign() {
        showLoading("加载中...", true);
        if (!StringUtils.isEmptyOrNull(prefs.getStringOrEmpty("userid")) && !StringUtils.isEmptyOrNull(prefs
                .getStringOrEmpty("topic"))) {

            InfoPost infoPost = new InfoPost();
            infoPost.setCommand("wallet");
            infoPost.setMethod("autoPaySign");
            // "3013" matches the type that saveSignStates maps to the cmb keys, so a completed
            // sign-up appears on that row.
            infoPost.setSignType("3013");
            infoPost.setUserId(prefs.getStringOrEmpty("userid"));
            infoPost.setTopic(prefs.getStringOrEmpty("topic"));
            // The return link handed to the server here is a fixed value; what uses it is outside
            // this class.
            infoPost.setReturnUrl("http://activity.finish/");

            apiClient.post(getClass().getName(), "https://mapi.gateway.example/tcserver/gateway", new
                            InfoPost[]{
                            infoPost},
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(final String json) {
                            dismissLoading();
                            Logger.logDebug("一网通已签约信息查询json----" + json);
                            SmsRemindSwitch smsRemind = JsonUtils.fromJson(json, SmsRemindSwitch.class);
                            int isSuccess = smsRemind.getIsSuccess();
                            switch (isSuccess) {
                                case 0:
                                    //成功
                                    Intent intent = new Intent(getApplicationContext(), PublishActivity
                                            .class);
                                    intent.putExtra("html", smsRemind.getSignUrl());
                                    intent.putExtra("htmlPost", smsRemind.getParam());
                                    intent.putExtra("title", "招商银行");
                                    startIntent(intent);
                                    break;
                                case 1:
                                    showTipDialog(smsRemind.getErrorMSG(), 5);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String errMessage) {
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
     * 支付宝签约
     */
    private void requestAlipaySign() {
        showLoading("加载中...", true);
        if (!StringUtils.isEmptyOrNull(prefs.getStringOrEmpty("userid")) && !StringUtils.isEmptyOrNull(prefs
                .getStringOrEmpty("topic"))) {

            InfoPost infoPost = new InfoPost();
            infoPost.setCommand("wallet");
            infoPost.setMethod("autoPaySign");
            // The custom-scheme return link carries channel=3005, which onNewIntent logs when the
            // user comes back.
            infoPost.setReturnUrl("exampleapp://client.app.example/open?channel=3005");
            // accessInfo tells the server how the page will be opened: "ALIPAYAPP" when the Alipay
            // package is present, "WAP" otherwise.
            if(isPackageInstalled(this,"com.eg.android.AlipayGphone")){
                infoPost.setAccessInfo("ALIPAYAPP");
            }else {
                infoPost.setAccessInfo("WAP");
            }
            infoPost.setSignType("3005");
            infoPost.setUserId(prefs.getStringOrEmpty("userid"));
            infoPost.setTopic(prefs.getStringOrEmpty("topic"));

            apiClient.post(getClass().getName(), "https://mapi.gateway.example/tcserver/gateway", new
                            InfoPost[]{
                            infoPost},
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(final String json) {
                            dismissLoading();
                            SmsRemindSwitch sgAutoPay = JsonUtils.fromJson(json, SmsRemindSwitch.class);
                            Logger.logVerbose("代扣签约返回值：----" + json);
                            int state = sgAutoPay.getIsSuccess();
                            switch (state) {
                                case 0:
                                    // A null or empty sign URL ends the success branch without
                                    // opening anything.
                                    String url = sgAutoPay.getSignUrl();
                                    if (url != null && url.length() > 0) {
                                        //成功
                                        String paymentUrl = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder
                                                .encode
                                                        (url);
                                        String orderInfo =
                                                "http://d.alipay.com/?scheme=" + URLEncoder
                                                        .encode(paymentUrl);
                                        Logger.logVerbose(orderInfo);
                                        // When the app is installed, the web link is dropped for
                                        // the direct scheme link, with the server timestamp
                                        // appended as _t.
                                        if (isPackageInstalled(AutomaticActivity.this,
                                                "com.eg.android" +
                                                        ".AlipayGphone")) {
                                            orderInfo = "alipays://platformapi/startapp?appId=20000067&url="
                                                    + URLEncoder
                                                    .encode(url) + "&_t=" + sgAutoPay.getTimestamp();
                                        }
                                        Uri alipayUri = Uri.parse(orderInfo);
                                        Intent alipayIntent = new Intent(Intent.ACTION_VIEW, alipayUri);
                                        // startActivity throws when no app handles the link; the
                                        // toast then asks the user to get a current Alipay.
                                        try {
                                            startActivity(alipayIntent);
                                        } catch (Exception e) {
                                            showToast("请下载最新版支付宝");
                                        }
                                    }
                                    break;
                                case 1:
                                    showTipDialog(sgAutoPay.getErrorMSG(), 5);
                                    break;
                                case 2:
                                    // A result of 2 is only printed to standard output, and the
                                    // user sees nothing.
                                    System.out.println("请求失败");
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String errMessage) {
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
     * 解除免密代扣
     * @param type 3013 一网通 3005 支付宝
     */
    private void cancelAutoPay(String type) {
        showLoading("加载中...", true);
        final InfoPost infoPost = new InfoPost();
        infoPost.setCommand("wallet");
        infoPost.setMethod("cancelAutoPay");
        infoPost.setSignType(type);
        infoPost.setUserId(prefs.getStringOrEmpty("userid"));
        infoPost.setTopic(prefs.getStringOrEmpty("topic"));
        apiClient.post(getClass().getName(), "https://mapi.gateway.example/tcserver/gateway", new
                        InfoPost[]{
                        infoPost},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final String json) {
                        dismissLoading();
                        SmsRemindSwitch sgAutoPay = JsonUtils.fromJson(json, SmsRemindSwitch
                                .class);
                        Logger.logVerbose("解除代扣返回值：----" + json);
                        int state = sgAutoPay.getIsSuccess();
                        switch (state) {
                            // On success, the reload waits until the user dismisses the dialog,
                            // whose handler calls onResume. On errors 1 and 2, the list is
                            // reloaded at once so the rows do not keep a stale state.
                            case 0:
                                //成功
                                new EasyAlertDialog(AutomaticActivity.this, 4)
                                        .setMessage("免密解绑成功")
                                        .setDismissListener(new EasyAlertDialog.DismissCallback() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                onResume();
                                            }
                                        })
                                        .show();
                                break;
                            case 1:
                                showTipDialog(sgAutoPay.getErrorMSG(), 1);
                                queryAutoPayList();
                                break;
                            case 2:
                                showToast("未知异常");
                                queryAutoPayList();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String errMessage) {
                        dismissLoading();
                        showNetworkError();
                    }
                });
    }

    /**
     * 设置对话框
     *
     * @param switchState 当前开关状态
     * @param type alipay、cmb 或 ceb
     */
    private void showSwitchMenu(String switchState, final String type) {
        // Not "ON" (null or "" included) gives two items, priority and close; "ON" gives only
        // close. A row that is already priority therefore offers just the cancel.
        if (StringUtils.isEmptyOrNull(switchState) || !"ON".equals(switchState)) {
            menuItems = new String[2];
            menuItems[0] = "设置为优先免密支付方式";
            menuItems[1] = "关闭免密支付";
        } else if (!StringUtils.isEmptyOrNull(switchState) && "ON".equals(switchState)) {
            menuItems = new String[1];
            menuItems[0] = "关闭免密支付";
        }
        menuDialog = BottomMenuDialog.create(menuItems, new BottomMenuDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Matching on item text rather than position keeps one mapping for both layouts.
                // For example, with switch state "ON", position 0 is "关闭免密支付" and leads to a
                // cancel.
                switch (menuItems[position]) {
                    case "设置为优先免密支付方式":
                        if (type.equals("alipay")) {
                            // Bind ids come from saveSignStates; if none was ever stored, "" is
                            // passed on to the server.
                            String alipayBindId = AutomaticActivity.this.prefs.getString("signstate_alipay_id", "");
                            enableAutoPayPriority(alipayBindId);
                        }
                        if (type.equals("cmb")) {
                            String cmbBindId = AutomaticActivity.this.prefs.getString("signstate_id", "");
                            enableAutoPayPriority(cmbBindId);
                        }
                        if (type.equals("ceb")) {
                            String cebBindId = AutomaticActivity.this.prefs.getString("signstate_ceb_id", "");
                            enableAutoPayPriority(cebBindId);
                        }
                        break;
                    case "关闭免密支付":
                        if (type.equals("alipay")) {
                            new EasyAlertDialog(AutomaticActivity.this, 0)
                                    .setMessage("确认解绑免密支付？")
                                    .setOperationListener(new EasyAlertDialog.OperationCallback() {
                                        @Override
                                        public void onLeft(EasyAlertDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onRight(EasyAlertDialog dialog) {
                                            dialog.dismiss();
                                            cancelAutoPay("3005");
                                        }
                                    }).show();
                        }
                        if (type.equals("cmb")) {
                            new EasyAlertDialog(AutomaticActivity.this, 0)
                                    .setMessage("确认解绑免密支付？")
                                    .setOperationListener(new EasyAlertDialog.OperationCallback() {
                                        @Override
                                        public void onLeft(EasyAlertDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onRight(EasyAlertDialog dialog) {
                                            dialog.dismiss();
                                            cancelAutoPay("3013");
                                        }
                                    }).show();
                        }
                        if (type.equals("ceb")) {
                            new EasyAlertDialog(AutomaticActivity.this, 0)
                                    .setMessage("确认解绑免密支付？")
                                    .setOperationListener(new EasyAlertDialog.OperationCallback() {
                                        @Override
                                        public void onLeft(EasyAlertDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onRight(EasyAlertDialog dialog) {
                                            dialog.dismiss();
                                            // ceb cancels go through cancelCardAutoPay with type
                                            // "3048" and the card number stored from the 3048
                                            // entry, or "" if none was saved.
                                            cancelCardAutoPay("3048", prefs.getStringOrEmpty("Ceb_StorableCardNo"));
                                        }
                                    }).show();
                        }
                        break;
                }
            }
        });
        // The dialog is shown with the platform fragment manager under the tag "Automatic".
        if (!menuDialog.isAdded()) {
            menuDialog.show(getFragmentManager(), "Automatic");
        }
    }

    /**
     * 设置为优先免密支付方式，并重新查询签约列表
     */
    public void enableAutoPayPriority(final String payBindId) {
        showLoading("加载中...", true);
        if (!StringUtils.isEmptyOrNull(prefs.getStringOrEmpty("userid")) && !StringUtils.isEmptyOrNull(prefs
                .getStringOrEmpty("topic"))) {
            final InfoPost switchOnPost = new InfoPost();
            switchOnPost.setCommand("wallet");
            switchOnPost.setMethod("autoPaySwitchOn");
            switchOnPost.setUserId(prefs.getStringOrEmpty("userid"));
            switchOnPost.setTopic(prefs.getStringOrEmpty("topic"));
            // payBindId is the amPayBindId that saveSignStates stored for the chosen row.
            switchOnPost.setPayBindId(payBindId);

            // The second command re-reads all sign-ups, so the priority change is reflected
            // without a separate query.
            final InfoPost listQueryPost = new InfoPost();
            listQueryPost.setCommand("wallet");
            listQueryPost.setMethod("getAllAutoPay");
            // Only this list command gets setAaaaaa, with a path string naming the result of the
            // switch-on command.
            listQueryPost.setAaaaaa("$.wallet_autoPaySwitchOn.isSuccess");
            listQueryPost.setUserId(prefs.getStringOrEmpty("userid"));
            listQueryPost.setTopic(prefs.getStringOrEmpty("topic"));

            apiClient.post(getClass().getName(), "https://mapi.gateway.example/tcserver/gateway", new
                            InfoPost[]{
                            switchOnPost, listQueryPost},
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(final String json) {
                            dismissLoading();
                            Logger.logVerbose("开启自动付款优先级开关json----" + json);
                            // The combined answer is parsed as DataModel; the list part sits under
                            // wallet_getAllAutoPay, and if it is missing nothing is redrawn.
                            DataModel dataModel = JsonUtils.fromJson(json, DataModel.class);
                            int isSuccess = dataModel.getIsSuccess();
                            switch (isSuccess) {
                                case 0:
                                    //成功
                                    SmsRemindSwitch sgAutoPay = dataModel.getWallet_getAllAutoPay();
                                    if (sgAutoPay != null) {
                                        saveSignStates(sgAutoPay);
                                        refreshSignState();
                                    }
                                    break;
                                case 1:
                                    showTipDialog(dataModel.getErrorMSG(), 5);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String errMessage) {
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
     * 判断是否安装了指定应用
     *
     * @param packageName     包名
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 已开通且为优先时的样式：隐藏开通状态，显示优先标签
     *
     * @param dredgeText 开通状态
     * @param firstText 优先标签
     */
    private void setOpenedPriorityStyle(TextView dredgeText, TextView firstText) {
        // The status text is set and then hidden; for a priority row only firstText shows, and
        // refreshSignState sets its wording at the end.
        dredgeText.setText("已开通");
        dredgeText.setTextColor(Color.parseColor("#15BEF0"));
        dredgeText.setVisibility(View.GONE);
        firstText.setVisibility(View.VISIBLE);

    }

    /**
     * 设置未开通样式
     *
     * @param dredgeText 开通状态
     * @param firstText 优先标签
     */
    private void setNotOpenedStyle(TextView dredgeText, TextView firstText) {
        // The grey "去开通" status is shown and the priority label hidden, so the row reads as a
        // sign-up prompt.
        dredgeText.setText("去开通");
        dredgeText.setTextColor(Color.parseColor("#999999"));
        dredgeText.setVisibility(View.VISIBLE);
        firstText.setVisibility(View.GONE);
    }


    /**
     * 已开通但非优先时的样式：显示已开通，隐藏优先标签
     *
     * @param dredgeText 开通状态
     * @param firstText 优先标签
     */
    private void setOpenedNonPriorityStyle(TextView dredgeText, TextView firstText) {
        // The blue "已开通" status is shown and the priority label hidden, for a row that is signed
        // but not priority.
        dredgeText.setText("已开通");
        dredgeText.setTextColor(Color.parseColor("#15BEF0"));
        dredgeText.setVisibility(View.VISIBLE);
        firstText.setVisibility(View.GONE);
    }

    /**
     * 判断签约状态 设置Item样式
     */
    private void refreshSignState() {
        // These six keys are written by saveSignStates; "" is the default before any answer is
        // stored.
        cmbSignState = prefs.getString("signstate", "");
        cmbSwitchState = prefs.getString("signstate_ss", "");
        alipaySignState = prefs.getString("signstate_alipay", "");
        alipaySwitchState = prefs.getString("signstate_alipay_ss", "");
        cebSignState = prefs.getString("signstate_ceb", "");
        cebSwitchState = prefs.getString("signstate_ceb_ss", "");
        // Counts signed rows again from zero on each call; the count only decides the wording of
        // the priority labels below.
        signedCount = 0;
        // Any value other than "true" or "false" (for cmb this includes "") leaves the cmb row
        // styled as it was. For Alipay and ceb, the final else styles the row as not opened.
        if (!"".equals(cmbSignState) && "true".equals(cmbSignState)) {
            signedCount++;
            if ("".equals(cmbSwitchState) || !("ON".equals(cmbSwitchState))) {
                /**
                 * 用户开通但非优先，显示已开通
                 */
                setOpenedNonPriorityStyle(cmbDredgeText, cmbFirstText);
            } else {
                /**
                 * 用户开通且为优先，显示优先标签
                 */
                setOpenedPriorityStyle(cmbDredgeText, cmbFirstText);
            }
        } else if (!"".equals(cmbSignState) && "false".equals(cmbSignState)) {
            /**
             * 用户没有开通，显示未开通->去开通
             */
            setNotOpenedStyle(cmbDredgeText, cmbFirstText);
        }
        // Same three-way choice as for cmb, but any state other than "true", including "", gives
        // the not-opened style.
        if (!"".equals(alipaySignState) && "true".equals(alipaySignState)) {
            signedCount++;
            if ("".equals(alipaySwitchState) || !("ON".equals(alipaySwitchState))) {
                /**
                 * 用户开通但非优先，显示已开通
                 */
                setOpenedNonPriorityStyle(alipayDredgeText, alipayFirstText);
            } else {
                /**
                 * 用户开通且为优先，显示优先标签
                 */
                setOpenedPriorityStyle(alipayDredgeText, alipayFirstText);
            }
        } else {
            /**
             * 用户没有开通，显示未开通->去开通
             */
            setNotOpenedStyle(alipayDredgeText, alipayFirstText);
        }
        // Same choice for ceb, using the ceb label pair.
        if (!"".equals(cebSignState) && "true".equals(cebSignState)) {
            signedCount++;
            if ("".equals(cebSwitchState) || !("ON".equals(cebSwitchState))) {
                /**
                 * 用户开通但非优先，显示已开通
                 */
                setOpenedNonPriorityStyle(cebDredgeText, cebFirstText);
            } else {
                /**
                 * 用户开通且为优先，显示优先标签
                 */
                setOpenedPriorityStyle(cebDredgeText, cebFirstText);
            }
        } else {
            /**
             * 用户没有开通，显示未开通->去开通
             */
            setNotOpenedStyle(cebDredgeText, cebFirstText);
        }

        // With one or no signed row, the priority labels read just "已开通"; with two or more,
        // "已开通(优先)". For example, cmb "true" with "ON", Alipay "true" with "OFF" and ceb "false"
        // give a count of 2, so the cmb label shows "已开通(优先)".
        if (signedCount <= 1) {
            alipayFirstText.setText("已开通");
            cmbFirstText.setText("已开通");
            cebFirstText.setText("已开通");
        } else {
            alipayFirstText.setText("已开通(优先)");
            cmbFirstText.setText("已开通(优先)");
            cebFirstText.setText("已开通(优先)");
        }
    }


    /**
     * 保存所有签约状态，签约和未签约
     */
    private void saveSignStates(SmsRemindSwitch sgAutoPay) {
        // getAllSigned must not be null, since all.size() below would throw a
        // NullPointerException.
        List<AllSigned> all = sgAutoPay.getAllSigned();
        // Every sign and switch flag is reset to "false" first, so a type missing from the list
        // reads as not signed. The id keys are not reset and keep their last stored values.
        prefs.setBoolean("signstateSign", false);
        prefs.setString("signstate", "false");
        prefs.setString("signstate_ss", "false");
        prefs.setString("signstate_card", "false");
        prefs.setString("signstate_card_ss", "false");
        prefs.setString("signstate_alipay", "false");
        prefs.setString("signstate_alipay_ss", "false");
        prefs.setString("signstate_ceb", "false");
        prefs.setString("signstate_ceb_ss", "false");

        // Each entry is matched by type; an unknown type is ignored. If a type appears twice, the
        // later entry overwrites the earlier one.
        for (int i = 0; i < all.size(); i++) {
            String type = all.get(i).getType();
            if (type != null && "3013".equals(type)) {
                prefs.setString("signstate_id", all.get(i).getAmPayBindId());
                prefs.setString("signstate", "true");
                prefs.setString("signstate_ss", all.get(i).getSwitchState());
            }
            if (type != null && "3007".equals(type)) {
                prefs.setString("signstate_card_id", all.get(i).getAmPayBindId());
                prefs.setString("signstate_card", "true");
                prefs.setString("signstate_card_ss", all.get(i).getSwitchState());
                // Card number and bank name are stored only when present, so a null field keeps
                // the earlier stored value.
                if (all.get(i).getStorableCardNo() != null) {
                    prefs.setString("CreditCardInfo_StorableCardNo", all.get(i).getStorableCardNo());
                }
                if (all.get(i).getCardNo() != null) {
                    prefs.setString("signstate_card_num", all.get(i).getCardNo());
                }
                if (all.get(i).getBankName() != null) {
                    prefs.setString("signstate_bank_name", all.get(i).getBankName());
                }
            }
            if (type != null && "3005".equals(type)) {
                prefs.setString("signstate_alipay_id", all.get(i).getAmPayBindId());
                prefs.setString("signstate_alipay", "true");
                prefs.setString("signstate_alipay_ss", all.get(i).getSwitchState());
            }
            // Entries of type "3048" fill the ceb keys read by refreshSignState, and the card
            // number used by the ceb cancel path.
            if (type != null && "3048".equals(type)) {
                prefs.setString("signstate_ceb_id", all.get(i).getAmPayBindId());
                prefs.setString("signstate_ceb", "true");
                prefs.setString("signstate_ceb_ss", all.get(i).getSwitchState());
                if (all.get(i).getStorableCardNo() != null) {
                    prefs.setString("Ceb_StorableCardNo", all.get(i).getStorableCardNo());
                }
            }
        }
    }

    /**
     * 解除银行卡免密代扣
     */
    private void cancelCardAutoPay(String type, String storableCardNo) {
        showLoading("加载中...", true);
        final InfoPost infoPost = new InfoPost();
        infoPost.setCommand("wallet");
        infoPost.setMethod("cancelAutoPay");
        infoPost.setSignType(type);
        infoPost.setStorableCardNo(storableCardNo);
        infoPost.setUserId(prefs.getStringOrEmpty("userid"));
        infoPost.setTopic(prefs.getStringOrEmpty("topic"));

        apiClient.post(getClass().getName(), "https://mapi.gateway.example/tcserver/gateway", new
                        InfoPost[]{
                        infoPost},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final String json) {
                        dismissLoading();
                        SmsRemindSwitch sgAutoPay = JsonUtils.fromJson(json, SmsRemindSwitch
                                .class);
                        Logger.logVerbose("解除代扣返回值：----" + json);
                        int state = sgAutoPay.getIsSuccess();
                        switch (state) {
                            case 0:
                                //成功
                                new EasyAlertDialog(AutomaticActivity.this, 4)
                                        .setMessage("免密解绑成功")
                                        .setDismissListener(new EasyAlertDialog.DismissCallback() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                onResume();
                                            }
                                        })
                                        .show();
                                break;
                            case 1:
                                showTipDialog(sgAutoPay.getErrorMSG(), 1);
                                queryAutoPayList();
                                break;
                            case 2:
                                showToast("未知异常");
                                queryAutoPayList();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String errMessage) {
                        dismissLoading();
                        showNetworkError();
                    }
                });
    }

    /**
     * 解绑信用卡快钱代扣
     */
    private void unbindCreditCard() {
        showLoading("加载中...", true);
        final InfoPost infoPost = new InfoPost();
        infoPost.setCommand("wallet");
        infoPost.setMethod("cancelAutoPay");
        infoPost.setSignType("3007");
        infoPost.setStorableCardNo(prefs.getStringOrEmpty("CreditCardInfo_StorableCardNo"));
        infoPost.setUserId(prefs.getStringOrEmpty("userid"));
        infoPost.setTopic(prefs.getStringOrEmpty("topic"));

        apiClient.post(getClass().getName(), "https://mapi.gateway.example/tcserver/gateway", new InfoPost[]{infoPost},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final String json) {
                        dismissLoading();
                        // The answer is parsed as CreditCardInfo; only isSuccess 0 and 1 lead to
                        // any action.
                        CreditCardInfo creditInfo = JsonUtils.fromJson(json, CreditCardInfo.class);
                        Logger.logVerbose("Json", "快钱信用卡解约：----" + json);
                        int isSuccess = creditInfo.getIsSuccess();
                        switch (isSuccess) {
                            case 0:
                                // Unlike cancelAutoPay, the list is reloaded right after the
                                // success dialog appears, not when it is dismissed. "false" is
                                // stored under CreditCardInfo.
                                createDialog("免密解绑成功", 4);

                                //解绑成功后存个状态
                                prefs.setString("CreditCardInfo", "false");
                                queryAutoPayList();
                                break;
                            case 1:
                                showTipDialog(creditInfo.getErrorMSG(), 5);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String errMessage) {
                        dismissLoading();
                        showNetworkError();
                    }
                });
    }
}
