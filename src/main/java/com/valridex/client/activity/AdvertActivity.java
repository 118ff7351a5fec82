package com.valridex.client.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valridex.client.R;
import com.valridex.client.view.AdvertPageRoundView;

import app.ActivityStack;
import app.base.BaseTemplateActivity;
import app.prefs.UserPrefs;
import util.StringUtils;
import image.ImageLoader;

import java.io.File;

/**
 * 闪屏页
 */
public class AdvertActivity extends BaseTemplateActivity {
    private ImageView adImageView;
    private AdvertPageRoundView skipRoundView;
    private Handler sweepHandler;
    private UserPrefs preferences;
    private String adUrl;

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window background and translucent status bar are set before super.onCreate and before
        // the content view is inflated.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        super.onCreate(savedInstanceState);
        // Removes this screen from the app's activity stack right after the base class's onCreate.
        ActivityStack.getInstance().remove(this);
        setContentView(R.layout.activity_advert);
        adImageView = findViewById(R.id.advert_imageView);
        skipRoundView = findViewById(R.id.advert_page_round_view);
        sweepHandler = new Handler();
        preferences = new UserPrefs();
        adUrl = preferences.getStringOrEmpty("appStartUpAdvertUrl");
        String fileName = preferences.getStringOrEmpty("appStartUpAdvertImgFile");
        // Loads the image from the stored file path; an empty preference gives an empty path.
        ImageLoader.with(this).load(new File(fileName)).into(adImageView);
        adImageView.setOnClickListener(view -> onAdClick(view));
        // The arc starts at 1 degree and advanceSweep adds one per step, so reaching 360 takes 359
        // steps, about 3.2 seconds at 9 ms each plus scheduling delays.
        skipRoundView.setSweepAngle(1);
        scheduleSweep();
        skipRoundView.setOnClickListener(view -> onSkipClicked(view));
    }

    private void scheduleSweep() {
        sweepHandler.postDelayed(() -> advanceSweep(), 9L);
    }

    private void advanceSweep() {
        skipRoundView.setSweepAngle(skipRoundView.getSweepAngle() + 1);
        if (skipRoundView.getSweepAngle() >= 360) {
            // Home is started first and login second, so login sits on top; onSkipClicked makes
            // the same choice.
            if (preferences.getBooleanOrFalse("isNoFirst")) {
                startClass(NewHomeActivity.class);
            } else {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), NewHomeActivity.class);
                startActivity(intent);
                startClass(LoginActivity.class);
            }
            finish();
        } else {
            scheduleSweep();
        }
    }

    //url点击事件
    private void onAdClick(View view) {
        // Stopping the sweep first keeps the timer from navigating away while the advert link is
        // handled.
        if (sweepHandler != null)
            sweepHandler.removeCallbacksAndMessages(null);
        // 跳转
        if (StringUtils.isEmptyOrNull(adUrl))
            return;
        // 跳转应用内界面
        if (adUrl.startsWith("tjdapp://")) {
            // The URL itself becomes the intent action; resolveActivity checks that some activity
            // handles it before it is started.
            Intent destinationIntent = new Intent(adUrl);
            if (getPackageManager().resolveActivity(destinationIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                // A logged-in user goes straight to the target; otherwise the intent is stored in
                // app extras under "loginStartIntent" and the login screen is opened.
                if (preferences.isLoggedIn()) {
                    // 已登录直接跳转
                    startIntent(new Intent(adUrl));
                } else {
                    // 未登录先跳登录，登录完跳页面
                    app.getExtras().put("loginStartIntent", new Intent(adUrl));
                    startClass(LoginActivity.class);
                }
            } else {
                showTipDialog("暂不支持", 1);
            }
            // 跳转应用外网页--开页面
        } else {
            // Any other URL is opened in PublishActivity over the home screen, with a flag marking
            // that it came from the advert, and this screen finishes.
            Intent homeIntent = new Intent();
            homeIntent.setClass(getApplicationContext(), NewHomeActivity.class);
            startActivity(homeIntent);
            Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
            intent.putExtra("html", adUrl);
            intent.putExtra("isAdvertActivity", true);
            startIntent(intent);
            finish();
        }
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    //跳过广告
    private void onSkipClicked(View view) {
        if (sweepHandler != null) {
            sweepHandler.removeCallbacksAndMessages(null);
        }
        if (preferences.getBooleanOrFalse("isNoFirst")) {
            startClass(NewHomeActivity.class);
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), NewHomeActivity.class);
            startActivity(intent);
            startClass(LoginActivity.class);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending sweep steps so advanceSweep cannot start screens after destruction.
        if (sweepHandler != null)
            sweepHandler.removeCallbacksAndMessages(null);
    }
}
