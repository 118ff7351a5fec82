/*
 * Splash screen that sizes the logo, sets up the client id and login preferences, then starts a
 * version check and a startup-advert fetch while a delayed jump waits. SplashJumpRunnable is the
 * only way forward: it is posted with splashDelay as a fallback, and the update callback cancels
 * it when version info arrives. After that the callback either reposts the jump (no update, or a
 * parse failure) or shows an update dialog. The dialog's listener methods then install the APK,
 * reopen the dialog, or post the jump. The shared jumped flag lets the jump navigate at most once
 * and stops version handling once it has run.
 */
package com.valridex.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valridex.client.R;
import com.valridex.client.model.AdvertsInfo;
import com.valridex.client.model.AdvertsdData;
import com.valridex.client.model.CommonInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.UpdateAppInfo;

import app.ui.BaseActivity;
import app.UpdateManager;
import app.AppConfig;
import app.ActivityStack;
import app.charge.AppUpdateChecker;
import map.MapInitializer;
import app.net2.HttpCall;
import app.prefs.UserPrefs;
import json.JsonUtils;
import app.Md5Utils;
import util.StringUtils;
import http.ApiClient;
import callback.FileDownloadCallback;
import callback.ResponseCallback;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 启动页/加载页
 */
public class MainActivity extends BaseActivity implements UpdateManager.UpdateListener {
    /**
     * 当前屏幕宽度
     */
    private int screenWidth;
    /**
     * 当前屏幕高度
     */
    private int screenHeight;
    /**
     * 当前屏幕密度
     */
    private float density;
    /**
     * Holds the client id, login state, build type, fetched version info, the guide version and
     * the cached advert paths that the jump reads.
     */
    private UserPrefs prefs;
    /**
     * 处理更新
     */
    private AppUpdateChecker updater;
    /**
     * Set to null in onDestroy; every later use checks for null, so network callbacks that arrive
     * after destruction do not post the jump.
     */
    private Handler handler;
    private SplashJumpRunnable jumpRunnable;
    /**
     * Shared by every SplashJumpRunnable instance, because it is a field of the outer activity;
     * the first run sets it and all later runs return at once.
     */
    private boolean jumped;
    /**
     * 下载进度对话框
     */
    private ProgressDialog progressDialog;
    /**
     * Fallback delay in milliseconds before the jump runs when the version check has not answered.
     */
    long splashDelay = 3000;

    /**
     * Index 0 holds the time the version check started and index 1 the time its response arrived,
     * both in epoch milliseconds.
     */
    long[] times = new long[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is added only on API 21 and above, and before super.onCreate
        // and setContentView run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        //获取当前分辨率.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        ActivityStack.getInstance().remove(this);
        updater = new AppUpdateChecker();
        handler = new Handler();
        jumpRunnable = new SplashJumpRunnable();
        setContentView(R.layout.activity_main);
        View mainImage = findViewById(R.id.main_image);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mainImage.getLayoutParams();
        // The top margin is 28.2% of the screen height; for a 1920 px tall screen, (int) (1920 *
        // 0.282) = 541 px.
        layoutParams.setMargins(0, (int) (screenHeight * 0.282f), 0, 0);
        mainImage.setLayoutParams(layoutParams);
        initConfig();
        prefs = new UserPrefs(getApplicationContext());
        //设置客户端id
        AppConfig.clientId = prefs.getOrCreateClientId();
        //设置是否首次启动过应用
        if (prefs.isLoggedIn()) {
            // A logged-in user is marked as not first-time, so the jump later goes straight to the
            // home screen instead of also opening login.
            prefs.setBoolean("isNoFirst", true);
        }
        //如果之前的build_type与当前的不同,则清除登录信息
        String oldBuildType = prefs.getStringOrEmpty("build_type");
        // Login is cleared only if the user is logged in, a previous build type was recorded, and
        // that build type differs from "release"; on a fresh install the stored value is empty, so
        // nothing is cleared.
        if (prefs.isLoggedIn() && !StringUtils.isEmptyOrNull(oldBuildType) && !oldBuildType.equals("release")) {
            prefs.clearPreserving();
            String.format("%s -> %s 清除登录信息", oldBuildType, "release");
        }
        //记录当前应用包的编译环境
        prefs.setString("build_type", "release");
        // onCreate runs on the UI thread, so runOnUiThread executes InitRunnable immediately;
        // handler and jumpRunnable must already exist because checkVersion uses them.
        runOnUiThread(new InitRunnable());
    }

    @Override
    protected void onDestroy() {
        // Dismisses an update-download dialog that is still showing before the window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        //取消延时跳转
        handler.removeCallbacks(jumpRunnable);

        // Callbacks are removed before the handler is nulled; the update callbacks then see null
        // and skip posting, and the update checker's requests are cancelled.
        handler = null;
        updater.cancelRequests();
        updater = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The splash finishes itself on stop only when the current guide version is already
        // recorded; while the agreement page is being shown, the splash stays in the back stack.
        String oldGuideVer = prefs.getStringOrEmpty("showGuidePageVersion");
        String newGuideVer = "6.5.0";
        if (oldGuideVer.equals(newGuideVer)) {
            finish();
        }


    }

    /**
     * Picks the next screen. If the recorded guide version differs from the current one, it opens
     * the agreement page. Otherwise, a cached advert image path opens the advert page with a fade.
     * If neither applies, a not-first user goes to home, and a first-time user gets home with
     * login stacked on top.
     */
    private class SplashJumpRunnable implements Runnable {

        @Override
        public void run() {
            // The jump can be posted several times (the delay, onUpdateFailed, onCancel), so this
            // check keeps navigation to a single run.
            if (jumped) {
                return;
            }
            jumped = true;
            String oldGuideVer = prefs.getStringOrEmpty("showGuidePageVersion");
            String newGuideVer = "6.5.0";
            if (!oldGuideVer.equals(newGuideVer)) {
                //显示用户协议页面
                startClassSafely(GuideAgreementActivity.class);
            } else {
                //有广告情况
                String startUpAdvertImgFile = prefs.getStringOrEmpty("appStartUpAdvertImgFile");
                // The path is set only after cacheAdvertImage finishes a download; an empty value
                // means no cached image is ready.
                if (!StringUtils.isEmptyOrNull(startUpAdvertImgFile)) {
                    //启动跳转广告页
                    startActivity(new Intent(getApplicationContext(), AdvertActivity.class));
                    overridePendingTransition(R.anim.advert_alpha_in,R.anim.advert_alpha_out);
                } else {
                    //判断是否是第一次进入应用
                    boolean notFirst = prefs.getBooleanOrFalse("isNoFirst");
                    if (notFirst){
                        startClassSafely(NewHomeActivity.class);
                    }else {
                        // Home is started first and login second, so login sits above home and
                        // leaving login lands on home.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(),NewHomeActivity.class);
                        startActivity(intent);
                        startClassSafely(LoginActivity.class);
                    }
                }
            }
        }
    }

    /**
     * 判断当前本地的版本的地址等信息
     */
    private void checkVersion() {
        //检测更新的时间-开始时间
        times[0] = new Date().getTime();
        // The handler is null after onDestroy, so a check started that late does nothing.
        if (handler == null) {
            return;
        }
        // Posted before the request so the splash still moves on after splashDelay when the server
        // never answers.
        handler.postDelayed(jumpRunnable, splashDelay);
        updater.checkUpdate(getApplicationContext(), new AppUpdateChecker.UpdateCallback() {
            @Override
            protected void onVersionInfo(UpdateAppInfo.VersionInfoBean bean) {
                new StringBuilder().append("版本信息  :").append(bean.toString());
                if (handler != null) {
                    // Cancels the pending fallback so the version decision below controls what
                    // happens next.
                    handler.removeCallbacks(jumpRunnable);
                }
                times[1] = new Date().getTime();
                long waitTime = splashDelay - (times[1] - times[0]);
                String latestVersion = bean.getVersion();//最新版本

                String newForceVersion = bean.getNewforceversion(); //强制更新的版本号

                String address = bean.getAddress();
                // The fetched values are stored even if the jump has already happened, so later
                // screens can read them.
                prefs.setString("version", latestVersion);//最新版本
                prefs.setString("newForceVersion", newForceVersion); //强制更新的版本号
                prefs.setString("address", address);//地址
                // If the fallback jump already ran, no update dialog is shown over the next
                // screen.
                if (jumped) {
                    return;
                }
                try {
                    //现在版本
                    double localVersion = AppConfig.localVersion;
                    //强制更新的版本号
                    double newForceVersionNum = Double.parseDouble(newForceVersion);
                    //最新版本
                    double latestVersionNum = Double.parseDouble(latestVersion);
                    // Example with a local version of 6.4. If latest is 6.4, old packages are
                    // cleared and the jump runs. If latest is 6.5 and force is 6.0, a cancelable
                    // dialog is shown. If latest is 6.5 and force is 6.5, a non-cancelable dialog
                    // forces the update.
                    if (latestVersionNum <= localVersion) {
                        //清除所有版本安装包
                        UpdateManager.clearDownloads(getApplicationContext(), address);
                        onUpdateFailed();
                    } else if (newForceVersionNum > localVersion) {
                        //强制更新
                        UpdateManager um = new UpdateManager();
                        // The third argument is the dialog's cancelable flag, false here; this
                        // activity is passed as the UpdateListener for download, install and
                        // cancel events.
                        um.showUpdateDialog(MainActivity.this, address, false, MainActivity.this);
                    } else if (latestVersionNum > localVersion) {
                        //非强制更新
                        UpdateManager um = new UpdateManager();
                        um.showUpdateDialog(MainActivity.this, address, true, MainActivity.this);
                    }
                } catch (Exception e) {
                    e.toString();
                    onUpdateFailed();
                }
            }

            @Override
            protected void onUpdateFailed() {
                if (handler != null) {
                    // post rather than postDelayed, so the jump runs on the next loop pass; the
                    // jumped flag still prevents a second navigation.
                    handler.post(jumpRunnable);
                }
            }

            @Override
            protected void setAgreeTJDP(String result) {
                new StringBuilder().append("悠行协议  ").append(result);
                // The agreement version and consent flag are stored only when the response's
                // isSuccess is "0"; any other or missing value leaves the stored ones unchanged.
                String isSuccess = getJsonString(result, "isSuccess");
                if (!TextUtils.isEmpty(isSuccess)) {
                    if (isSuccess.equals("0")) {
                        String agreementVersion = getJsonString(result, "agreementVersion");
                        String isAgree = getJsonString(result, "isAgree");
                        prefs.setString("agreementVersion", agreementVersion);
                        prefs.setString("isAgree", isAgree);
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadError(IOException e, String address, boolean isCancelable) {
        showToast("下载失败");
        // Reopens the dialog with the same cancelable flag, so a forced update stays blocking
        // after a failed download.
        new UpdateManager().showUpdateDialog(MainActivity.this, address, isCancelable, MainActivity.this);
    }

    @Override
    public void attachDialog(ProgressDialog progressDialog) {
        // Kept so onDestroy can dismiss the dialog if the activity closes while it is showing.
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDownloaded(File destFile) {
        String authority = getResources().getString(R.string.file_provider_authority);
        UpdateManager manager = new UpdateManager();
        // Installs through the FileProvider authority read from resources, then finishes the
        // splash without running the jump.
        manager.installApk(MainActivity.this, destFile, authority);
        this.finish();
    }

    @Override
    public void onCancel() {
        // A new runnable is posted, but the outer jumped flag still limits navigation to once.
        handler.post(new SplashJumpRunnable());
    }

    /**
     * Records the screen as "width*height" with density as a string, for example "1080*1920" and
     * "3.0", before both requests start.
     */
    private class InitRunnable implements Runnable {

        @Override
        public void run() {
            CommonInfo commonInfo = CommonInfo.getInstance(getApplicationContext());
            commonInfo.setPhoneInfo(screenWidth + "*" + screenHeight, density + "");
            checkVersion();
            //加载启动广告
            loadStartAdvert();
        }
    }

    private void loadStartAdvert() {
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("activity");
        infoPost.setMethod("getAdvert");
        infoPost.setAdvertType("appStartUpAdvert");
        infoPost.setSecondResolution("1080*1920");
        // For example, "1080*1920"; the second resolution is always sent as that same fixed value.
        String resolution = String.format("%s*%s", screenWidth, screenHeight);
        infoPost.setResolution(resolution);
        new ApiClient().post("https://mapi.carpark.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                String startUpAdvert = "广告页 --- " + result;
                AdvertsdData advertsdData = JsonUtils.fromJson(result, AdvertsdData.class);
                String isSuccess = advertsdData.getIsSuccess();
                // Only the first advert is used, and only when isSuccess is "0" and the list is
                // non-empty; otherwise the stored image path is emptied so the jump skips the
                // advert page.
                if (isSuccess.equals("0") && advertsdData.getAdverts().size() > 0) {
                    //获取结果
                    AdvertsInfo advertsInfo = advertsdData.getAdverts().get(0);
                    //缓存广告图片
                    cacheAdvertImage(advertsInfo);
                } else {
                    //无广告,清除广告页图片缓存
                    prefs.setString("appStartUpAdvertImgFile", "");
                }
            }

            // Request errors are ignored, which leaves any previously cached advert path in place.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 缓存启动广告图片
     */
    private void cacheAdvertImage(final AdvertsInfo advert) {
        // The advert link is stored every time, even when the image download below is skipped.
        prefs.setString("appStartUpAdvertUrl", advert.getAdvertUrl());
        String oldAdvertImgFN = prefs.getStringOrEmpty("appStartUpAdvertImgFile"); //本地广告image文件名称，有可能为空字符串
        // The file name is the MD5 of the image URL plus ".png", so the same URL always maps to
        // the same name.
        String newAdvertImgFN = String.format("%s.png", Md5Utils.md5(advert.getAdvertImgUrl())); //新image文件名称。不包括路径

        //如果广告图片文件名与新文件名一致
        if (!StringUtils.isEmptyOrNull(oldAdvertImgFN) //原文件名不为空
                && oldAdvertImgFN.endsWith(newAdvertImgFN)) {
            // The stored value is a full path; a match on its ending means the image for this URL
            // is already cached, so no download is needed.
            return;
        }

        // The pref is cleared before downloading, so a failed download leaves no image rather than
        // the old one. Only onSuccess sets it again.
        prefs.setString("appStartUpAdvertImgFile", ""); //先清空
        new ApiClient().download(advert.getAdvertImgUrl(),
                new FileDownloadCallback(getApplicationContext().getFilesDir().getAbsolutePath(), newAdvertImgFN) {
                    @Override
                    public void onSuccess(File response, int id) {
                        // Stores the full path of the downloaded file, which a later jump checks
                        // before opening the advert page.
                        prefs.setString("appStartUpAdvertImgFile", response.getPath());
                    }

                    @Override
                    public void onFailure(HttpCall call, Exception e, int id) {
                    }
                });
    }

    /**
     * 初始化
     */
    private void initConfig() {
        // Initializes the map component with the application context, passing null to init.
        new MapInitializer(getApplicationContext()).init(null);

    }
}
