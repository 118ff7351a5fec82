/*
 * Shows the settings screen: a fixed version label, links to customer service, help, feedback,
 * logoff and the user agreement, and a manual update check. checkForUpdate sends one getAppVersion
 * request and saves the returned version info in appData. It then compares the numbers with a
 * local value, showing either a "latest" toast or a dialog that opens the download address. Screen
 * size is measured at layout time into inherited fields.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.AppConfig;

import app.base.BaseTemplateActivity;

import callback.ResponseCallback;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.ResultData;

import app.ui2.EasyAlertDialog;

import http.ApiClient;

import json.JsonUtils;

/**
 * 更多设置界面
 */
public class SettingsActivity extends BaseTemplateActivity implements View.OnClickListener {

    private ApiClient apiClient;

    /**
     * The version label is a fixed string; it is not read from the package or from the update
     * check.
     */
    private void initView() {
        setTitle("更多");
        TextView versionTextView = (TextView) findViewById(R.id.settings_version);
        versionTextView.setText("" + "6.5.0");
    }

    @Override
    protected void onLayoutReady() {
        setContentView(R.layout.activity_settings);
        apiClient = new ApiClient(getApplicationContext());
        // Screen width and height in pixels are stored in fields of the base class.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        initView();
    }

    @Override
    protected void closeActivity() {

        finish();
    }

    /**
     * No loader is shown for this request, and the success path does not hide one.
     */
    public void checkForUpdate() {

        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("system");
        infoPost.setMethod("getAppVersion");
        infoPost.setAppName("C_ANDROID");

        InfoPost[] posts = {infoPost};
        apiClient.post(getClass().getName(), "https://mapi.gateway.example/tcserver/gateway", posts,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(String response) {
                        ResultData resultData = JsonUtils.fromJson(response, ResultData.class);
                        switch (resultData.getIsSuccess()) {
                            case 0:

                                // The version, forced version and address are saved before any
                                // parsing, so they stay stored even when the comparison below
                                // fails.
                                appData.setString("version", resultData.getVersionInfo().getVersion());
                                appData.setString("newForceVersion", resultData.getVersionInfo().getNewforceversion());
                                appData.setString("address", resultData.getVersionInfo().getAddress());

                                double localVersion, version;
                                double newForceVersion;
                                String address;
                                try {
                                    // The local value compared against comes from
                                    // AppConfig.mapZoom.
                                    localVersion = AppConfig.mapZoom;
                                    // Versions are compared as doubles. "6.10" becomes 6.1, which
                                    // is less than 6.9. A value such as "6.5.0" throws
                                    // NumberFormatException, is caught, and 检查更新失败 is shown.
                                    version = Double.parseDouble(resultData.getVersionInfo().getVersion());
                                    newForceVersion = Double.parseDouble(resultData.getVersionInfo().getNewforceversion());
                                    address = resultData.getVersionInfo().getAddress();
                                    // Equality is checked first. With local 6.5, version 6.5 and
                                    // forced 6.6, the user sees the latest-version toast. With
                                    // local 6.5 and version 6.6, or forced 6.6 and a different
                                    // version, the update dialog appears. If both are lower, for
                                    // example 6.4 against 6.5, the last branch shows the same
                                    // toast.
                                    if (localVersion == version) {
                                        // 当前已经是最新版本
                                        showToast("已是最新版本");
                                    } else if (version > localVersion || newForceVersion > localVersion) {
                                        // 提示最新消息
                                        new EasyAlertDialog(SettingsActivity.this, 0).setMessage("已检查到新版本是否更新?").setOperationListener(new EasyAlertDialog.OperationCallback() {

                                            @Override
                                            public void onRight(EasyAlertDialog ead) {
                                                ead.dismiss();
                                                // The right button opens the stored address with
                                                // ACTION_VIEW, leaving it to whatever app accepts
                                                // that URI. The left button only closes the dialog.
                                                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                                                startIntent(mIntent);
                                            }

                                            @Override
                                            public void onLeft(EasyAlertDialog ead) {
                                                ead.dismiss();
                                            }
                                        }).show();
                                    } else {// 当前已经是最新版本
                                        showToast("已是最新版本");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("检查更新失败");
                                }


                                break;
                            default:
                                // Any isSuccess other than 0 shows a long toast asking the user to
                                // contact support.
                                Toast.makeText(SettingsActivity.this.activityContext, "系统异常，请联系客服...", Toast.LENGTH_LONG).show();
                                ;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_settings_linearlayout_customer: {
                // The customer line is dialled only after confirmation. ACTION_DIAL opens the
                // dialer with the number filled in; it does not place the call.
                new EasyAlertDialog(this, 0).setMessage("泊易将为您接通贵宾专线").setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onRight(EasyAlertDialog ead) {
                        ead.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                        startActivity(intent);
                    }

                    @Override
                    public void onLeft(EasyAlertDialog ead) {
                        ead.dismiss();
                    }
                }).show();
                break;
            }
            case R.id.activity_settings_linearLayout_help: {
                Intent intent = new Intent(this, PublishActivity.class);
                // PublishActivity receives the page to show in the "html" extra; the agreement
                // entry below uses the same extra with a different page.
                intent.putExtra("html", AppConfig.helpCenterUrl);
                startActivity(intent);
                break;
            }

            case R.id.activity_settings_linearLayout_logoff:

                // LogOffActivity opens only for a logged-in user; otherwise a toast says the user
                // is not logged in.
                if (appData.isLoggedIn())
                    startClass(LogOffActivity.class);
                else
                    showToast("您暂未登录");

                break;

            case R.id.activity_settings_linearLayout_feedback:
                startClass(SuggestActivity.class);
                break;


            case R.id.activity_settings_linearLayout_update:
                checkForUpdate();
                break;
            case R.id.activity_settings_linearlayout_agreement: {
                //用户协议
                Intent intent = new Intent(
                        getApplicationContext(),
                        PublishActivity.class);
                intent.putExtra("html", AppConfig.userAgreementUrl);
                startIntent(intent);
                break;
            }
        }
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

}
