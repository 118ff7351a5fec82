/*
 * Asks the user to confirm deregistering the account and, on submit, posts a user/logoff request
 * with the current user id. If isSuccess is "0", it calls clearPreserving on the stored app data
 * and starts NewHomeActivity. It then has ActivityStack finish SettingsActivity and
 * PersonCenterActivity and closes itself. A "1" shows the server's errorMSG as a toast, and any
 * other value shows a generic toast.
 */
package com.valridex.client.activity;

import android.os.Bundle;
import android.view.View;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;

import app.ActivityStack;
import app.base.BaseTemplateActivity;

import http.ApiClient;

import callback.ResponseCallback;

public class LogOffActivity extends BaseTemplateActivity implements View.OnClickListener {

    private ApiClient httpClient;

    private void submitLogOff() {
        InfoPost usePmClientInfoPost = new InfoPost();
        usePmClientInfoPost.setCommand("user");
        usePmClientInfoPost.setMethod("logoff");
        usePmClientInfoPost.setUserId(appData.getUserId());
        // The loading dialog is dismissed first in both callbacks.
        showLoading("加载中", false);
        httpClient.post(
                "https://api.example/tcserver/gateway",
                new InfoPost[]{usePmClientInfoPost},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        new StringBuilder().append("C端用户注销---").append(result);
                        // The isSuccess field is compared as text, so only the exact strings "0"
                        // and "1" get their own branches.
                        switch (getJsonField(result, "isSuccess")) {
                            case "0":
                                appData.clearPreserving();
                                // Home is started before the settings screens are finished and
                                // this screen closes.
                                startClass(NewHomeActivity.class);
                                ActivityStack.getInstance().finishClass(SettingsActivity.class);
                                ActivityStack.getInstance().finishClass(PersonCenterActivity.class);
                                finish();
                                break;
                            case "1":
                                String errorMsg = getJsonField(result, "errorMSG");
                                showToast(errorMsg);
                                break;
                            default:
                                showToast("未知异常");
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        dismissLoading();
                        showNetworkError();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off);
        httpClient = new ApiClient();
    }

    @Override
    public void finish() {
        super.finish();
        // The window's content becomes fully transparent once finish is requested.
        getWindow().getDecorView().setAlpha(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the screen without sending any request.
            case R.id.log_off_cancle:
                finish();
                break;
            case R.id.log_off_submit:
                submitLogOff();
                break;
        }
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }
}
