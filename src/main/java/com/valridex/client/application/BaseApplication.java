/*
 * Application class that reads a channel identifier from an asset into AppConfig.appId in every
 * process, then, only in the process named com.valridex.client, switches logging off, installs the
 * shared HTTP client and creates the preferences helper, the extras map and the push list before
 * setting up crash reporting and push. Other processes skip everything after super.onCreate, so
 * helper, extras and pushInfos stay null there. Whether UserPrefs reports a logged-in user decides
 * whether collection authorization is granted, push is resumed and a phone number is attached to
 * crash reports.
 */
package com.valridex.client.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;

import core.AppContext;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.valridex.client.R;
import com.valridex.client.model.PushInfo;

import app.AppConfig;
import app.Logger;
import http.HttpUtils;
import androidx.multidex.MultiDex;
import app.net2.HttpClient;
import app.prefs.UserPrefs;

import util.LogConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BaseApplication extends AppContext {
    /**
     * Created in onCreate of the main process only; null in any other process.
     */
    public UserPrefs helper;
    /**
     * Key/value store shared across screens; ShareEntryActivity, for example, writes its share
     * outcome here under WebShareResp.
     */
    public Map<String, Object> extras;
    public List<PushInfo> pushInfos;

    /**
     * Joins all lines without separators, so lines "ab" and "cd" give "abcd"; on an IOException
     * the stack trace is printed and the text read so far is returned.
     */
    private String readAssetFile(Context context, final String filename) {
        String str = "";
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(filename)));
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns the name of the running process with the given pid, or null when no entry matches.
     */
    private String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes from secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }

    public Map<String, Object> getExtras() {
        // Created lazily so callers get a usable map even in a process where onCreate did not
        // create one.
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }

        return extras;

    }

    public void initHttpClient() {
        HttpClient.Builder httpBuilder = new HttpClient.Builder();
        // Connect timeout is 5 seconds and read timeout 30; hostname checks are handed to the
        // platform's default verifier.
        HttpClient client = httpBuilder.connectTimeout(5, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }).build();
        // Installed globally so requests made through HttpUtils use this configuration.
        HttpUtils.setClient(client);
    }

    public void putExtra(String key, Object value) {
        // A put with an existing key replaces the earlier value.
        extras.put(key, value);
    }


    @Override
    public void onCreate() {

        // Read before super.onCreate so AppConfig.appId already holds the channel; trim drops
        // surrounding spaces from the asset text.
        String channelId = readAssetFile(getApplicationContext(), "_channel_app").trim();
        AppConfig.appId = channelId;
        new StringBuilder().append("channelId --- ").append(AppConfig.appId);
        super.onCreate();
        int pid = android.os.Process.myPid();
        String processName = getProcessName(getApplicationContext(), pid);
        // Everything below runs once, and only in the main process whose name equals the package
        // name.
        if (processName != null && processName.equals("com.valridex.client")) {
            Logger.setEnabled(false);
            LogConfig.setLoggingEnabled(false);
            getResources().getString(R.string.dimen_name);
            initHttpClient();
            helper = new UserPrefs(getApplicationContext());
            extras = new HashMap<>();
            pushInfos = new ArrayList<>();

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            strategy.setAppChannel(AppConfig.appId);//设置渠道
            strategy.setDeviceID(helper.getOrCreateClientId());  //设置设备id
            strategy.setAppVersion(String.valueOf(AppConfig.mapZoom)); //App的版本

            CrashReport.initCrashReport(getApplicationContext(), "", false, strategy);  //初始化SDK
            CrashReport.setUserSceneTag(getApplicationContext(), 1000);
            JPushInterface.setChannel(getApplicationContext(), AppConfig.appId);
            JPushInterface.setDebugMode(false);
            // This branch runs before JPushInterface.init below, so collection authorization and
            // push state are set before init is called.
            if (helper.isLoggedIn()) {
                JCollectionAuth.setAuth(this, true);
                if (JPushInterface.isPushStopped(getApplicationContext())) {
                    JPushInterface.resumePush(getApplicationContext());
                }
                CrashReport.setUserId(helper.getStringOrEmpty("phone"));

            } else {
                CrashReport.setUserId("");
                JCollectionAuth.setAuth(this, false);

            }

            JPushInterface.init(this);
            helper.getOrCreateClientId();
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
