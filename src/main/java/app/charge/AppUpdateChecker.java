/*
 * Checks for an app update by posting one batched request to the gateway and handing the parsed
 * result to a caller-supplied UpdateCallback. checkUpdate creates the client on first use, cancels
 * anything still pending under this class's tag, then posts. The batch always asks for the app
 * version, and adds an agreement query when the user is logged in. UpdateCallback.onSuccess picks
 * the keyed sub-results out of the response, reports the agreement flag, and routes the version
 * info or a failure to the subclass.
 */
package app.charge;

import android.content.Context;
import android.text.TextUtils;

import http.ApiClient;
import app.net.StringCallback;
import app.net2.HttpCall;
import app.prefs.UserPrefs;

import com.valridex.client.model.InfoPost;
import com.valridex.client.model.UpdateAppInfo;

import json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 应用更新检查网络请求封装 */
public class AppUpdateChecker {
    /**
     * Tag for both posting and cancelling, so cancelRequests and the cancel in checkUpdate reach
     * only requests started here.
     */
    private final String className = AppUpdateChecker.class.getName();
    /**
     * Null until the first checkUpdate, so cancelRequests does nothing before that.
     */
    private ApiClient httpClient;

    public abstract static class UpdateCallback extends StringCallback {
        protected abstract void onVersionInfo(UpdateAppInfo.VersionInfoBean info);

        protected abstract void onUpdateFailed();

        protected abstract void setAgreeTJDP(String isAgree);

        @Override
        public void onFailure(HttpCall call, Exception e, int requestType) {
            onUpdateFailed();
        }

        /**
         * Returns null for text that is not a JSON object or lacks the key; on Android a nested
         * object comes back as its JSON text.
         */
        protected String getJsonString(String json, String key) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.has(key) ? jsonObject.getString(key) : null;
            } catch (JSONException e) {
                // no-op
            }
            return null;
        }

        @Override
        public void onSuccess(String string, int requestType) {
            new StringBuilder().append("更新返回---").append(string);

            String key = "system_getAppVersion";
            String versionJson = getJsonString(string, key);
            String isAgreeTJDP = getJsonString(string, "user_isAgreeTJDP");
            // A response without the keyed version body is parsed whole, and setAgreeTJDP is then
            // not called; when logged out isAgreeTJDP is null.
            if (!TextUtils.isEmpty(versionJson)) {
                setAgreeTJDP(isAgreeTJDP);
                string = versionJson;
            }

            UpdateAppInfo data;
            try {
                data = JsonUtils.fromJson(string, UpdateAppInfo.class);
            } catch (Exception e) {
                e.toString();
                // A parse failure falls back to a default-constructed object so the flow still
                // reaches the status check.
                data = new UpdateAppInfo();
            }

            // Only "0" means success; every other status ends in onUpdateFailed.
            if (data.getIsSuccess().equals("0")) {
                onVersionInfo(data.getVersionInfo());
            } else {
                onUpdateFailed();
            }
        }
    }

    public void cancelRequests() {
        if (httpClient != null) {
            httpClient.cancel(className);
        }
    }

    public void checkUpdate(Context context, UpdateCallback callback) {
        if (httpClient == null) {
            httpClient = new ApiClient(context);
        }

        UserPrefs prefs = new UserPrefs(context);
        InfoPost api = new InfoPost();
        api.setCommand("system");
        api.setAppName("C_ANDROID");
        api.setMethod("getAppVersion");

        InfoPost[] infos = null;

        // Each sub-result comes back under the key command_method, e.g. "user_isAgreeTJDP".
        if (prefs.isLoggedIn()) {
            final InfoPost isAgreeAgreemen = new InfoPost();
            isAgreeAgreemen.setCommand("user");
            isAgreeAgreemen.setMethod("isAgreeTJDP");
            isAgreeAgreemen.setUserId(prefs.getUserId());
            infos = new InfoPost[] {api, isAgreeAgreemen};
        } else {
            infos = new InfoPost[] {api};
        }


        httpClient.cancel(className);
        httpClient.post(className, "https://mapi.chargeapp.example/tcserver/gateway", infos, callback);
    }
}
