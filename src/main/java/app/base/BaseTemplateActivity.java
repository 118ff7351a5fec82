/*
 * Base activity that adds an optional title-bar template, loading and alert dialogs, display of
 * push messages, forwarding of runtime-permission results and guarded navigation on top of
 * app.ui.BaseActivity. onCreate reads the screen size and makes the status bar transparent. When
 * useTemplate() is true, it also inflates the template and wires the back and right buttons. It
 * then calls onLayoutReady at once and onDelayedInit after initDelayMillis through a Handler.
 * Because setContentView(int) is overridden, a subclass layout goes inside the template's content
 * frame. Dialogs registered through addDialog are refreshed in onResume and dismissed and cleared
 * in onDestroy.
 */
package app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ActivityStack;
import app.Logger;
import app.dialog.DialogLifecycleListener;
import app.prefs.UserPrefs;
import app.ui2.EasyAlertDialog;
import app.widget.LoadingPopup;

import permission.PermissionHelper;

import com.valridex.client.R;
import com.valridex.client.application.BaseApplication;
import com.valridex.client.model.PushInfo;

import util.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTemplateActivity extends app.ui.BaseActivity implements DialogLifecycleListener {

    /**
     * Read only when onCreate posts onDelayedInit, so a subclass must change it before
     * super.onCreate finishes.
     */
    protected int initDelayMillis = 150;

    protected BaseApplication app;
    @Deprecated
    protected Context activityContext;
    protected int screenWidth;
    protected int screenHeight;
    protected boolean isTallScreen;
    protected UserPrefs appData;
    private Handler handler;
    /**
     * Time in milliseconds of the previous isDoubleBackPress call. It starts at 0, so the first
     * call always returns false.
     */
    private long lastBackPressTime;
    private LoadingPopup loadingDialog;
    private TextView titleView;
    private ImageView titleImage;
    protected View backButton;
    protected ImageView backImage;
    protected TextView backText;
    private FrameLayout contentFrame;
    private RelativeLayout templateView;
    protected RelativeLayout rightContainer;
    protected ImageView rightImage;
    /**
     * Created on the first addDialog. Iterated by dismissDialog, onResume and onDestroy.
     */
    private List<androidx.appcompat.app.AppCompatDialog> dialogs;
    private PermissionHelper permissionHelper;

    protected boolean isLoading() {
        if (loadingDialog == null) return false;
        return loadingDialog.isShowing();
    }

    @Override
    public void addDialog(androidx.appcompat.app.AppCompatDialog dialog) {
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        dialogs.add(dialog);
    }

    /**
     * 关闭本页仍在显示的对话框（显示时登记在 dialogs 中的）。
     */
    public void dismissDialog() {
        if (dialogs == null) return;
        // Loops over a copy so that a removeDialog call made while a dialog is being dismissed
        // cannot change the list being iterated. Dismissed dialogs stay registered.
        for (androidx.appcompat.app.AppCompatDialog dialog : new ArrayList<>(dialogs)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Returns true when this call comes less than 500 ms after the previous one, and each call
     * records its own time. For example, calls at 1000 and 1300 ms make the second true, while
     * calls at 1000 and 1600 ms make it false.
     */
    protected boolean isDoubleBackPress() {
        long now = System.currentTimeMillis();
        boolean doubled = (now - lastBackPressTime) < 500;
        lastBackPressTime = now;
        return doubled;
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * Greys the back text, then hides the keyboard and runs onBackPressed.
     */
    private void onBackClicked(View v) {
        backText.setTextColor(Color.LTGRAY);
        hideKeyboardAndBack();
    }

    /**
     * Goes through closeActivity, so a subclass can override what the right button does.
     */
    private void onRightClicked(View w) {
        closeActivity();
    }

    /**
     * Needs the template layout, because rightImage and rightContainer are found only when
     * useTemplate() is true. The image and the right-hand text are shown one at a time.
     */
    protected void setRightImage(int resId) {
        rightImage.setImageResource(resId);
        rightContainer.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        findViewById(R.id.template_text_right).setVisibility(View.GONE);
    }

    protected void setRightText(CharSequence text) {
        TextView textView = findViewById(R.id.template_text_right);
        textView.setText(text);
        rightImage.setVisibility(View.GONE);
        rightContainer.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
     */
    protected void setRightTextColored(CharSequence text, String color) {
        TextView textView = findViewById(R.id.template_text_right);
        textView.setText(text);
        textView.setTextColor(Color.parseColor(color));
        rightImage.setVisibility(View.GONE);
        rightContainer.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * The alert is attached to the current activity on ActivityStack, not necessarily to this one.
     */
    private void showPushMessage(PushInfo mPushInfo) {
        EasyAlertDialog easyAlertDialog = new EasyAlertDialog(ActivityStack.getInstance().currentActivity(), 1);
        easyAlertDialog.setMessage(mPushInfo.getmBody()).show();
    }

    /**
     * From API 21 on, content is laid out behind the status bar, and the bar is made transparent
     * only from API 23. On API 19 and 20 the translucent status and navigation flags are used
     * instead. Below API 19 nothing changes.
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Returns null when no view has that id, and sets the text only on a view that was found.
     */
    public TextView findTextById(int resId, CharSequence text) {
        TextView v = findViewById(resId);
        if (v != null) {
            v.setText(text);
        }
        return v;
    }

    /**
     * Any earlier popup is dismissed before the check, so a call made before onCreate or after
     * onDestroy still closes the old popup but shows nothing new.
     */
    public void showLoading(String text, boolean cancelable) {
        dismissLoading();
        Logger.logWarn("弹出");
        if (activityContext == null) return;
        loadingDialog = new LoadingPopup(cancelable);
        loadingDialog.onTextChanged(text);
        try {
            loadingDialog.show(this);
        } catch (Exception e){
        	e.printStackTrace();
        }
    }

    public void showDefaultLoading(boolean cancelable) {
        showLoading("加载中...", cancelable);
    }

    /**
     * Same as showTipDialog, except the dialog closes itself through showWithAutoDismiss.
     */
    protected EasyAlertDialog createDialog(CharSequence text, int type) {
        EasyAlertDialog tip = new EasyAlertDialog(this, type);
        tip.setMessage(text);
        tip.showWithAutoDismiss();
        return tip;
    }

    public EasyAlertDialog showTipDialog(CharSequence text, int type) {
        EasyAlertDialog alert = new EasyAlertDialog(this, type);
        alert.setMessage(text);
        alert.show();
        return alert;
    }

    /**
     * Adds a confirm button labelled with the fixed text before showing.
     */
    public EasyAlertDialog showDialogWithButton(CharSequence text, int type) {
        EasyAlertDialog tip = new EasyAlertDialog(this, type);
        tip.setMessage(text);
        tip.setConfirmText("我知道了");
        tip.show();
        return tip;
    }

    public void showToastDialog(String content, int type) {
        // Type 0 maps to dialog type 4; any other value maps to type 6.
        if (type == 0) {
            showTipDialog(content, 4);
        } else {
            showTipDialog(content, 6);
        }
    }

    public void startIntent(Intent intent) {
        startActivitySafely(intent);
    }

    public void startClass(Class<?> activityClass) {
        startClassSafely(activityClass);
    }

    /**
     * Finishes through super.finish, skipping this class's finish override. It finishes even when
     * the guarded launch was blocked because canNavigate was already cleared.
     */
    protected void startClassAndFinish(Class<?> activityClass) {
        startClassSafely(activityClass);
        super.finish();
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window goes away, for every finish that goes through this
        // override.
        hideKeyboard();
        super.finish();
    }

    @Override
    public void removeDialog(androidx.appcompat.app.AppCompatDialog dialog) {
        // Only registered dialogs are affected. The dialog is dismissed if it is showing, and one
        // matching entry is removed.
        if (dialogs != null && dialogs.contains(dialog)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialogs.remove(dialog);
        }
    }

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread running onCreate, which is the main thread, so onDelayedInit runs
        // there too.
        handler = new Handler();
        activityContext = this;
        app= (BaseApplication) getApplication();
        appData = app.helper;


        DisplayMetrics outmetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outmetrics);
        screenWidth = outmetrics.widthPixels;
        screenHeight = outmetrics.heightPixels;

        // True when height divided by width, computed by DecimalUtils with argument 3, is above
        // 1.85. For 2340x1080 the ratio is about 2.17, so true; for 1920x1080 it is about 1.78, so
        // false.
        isTallScreen = DecimalUtils.divideDoubles(screenHeight, screenWidth, 3).floatValue() > 1.85f;
        // Screen summary text; the result is not used.
        new StringBuilder().append("phoneScreen ---- ").append(screenWidth).append("x").append(screenHeight).append(" --- ")
                .append(DecimalUtils.divideDoubles(screenHeight, screenWidth, 3).floatValue()).append(" --- ").append(isTallScreen);

        setTransparentStatusBar();
        if (useTemplate()) {
            // Runs after setTransparentStatusBar and, on API 23 and later, replaces the flags it
            // set.
            setLightStatusBar();
            // This passes through the override below to the real setContentView, because it is the
            // template layout itself.
            setContentView(R.layout.baseactivity_template);
            ViewGroup layout = findViewById(R.id.baseactivity_template); // 找到布局
            titleView = findViewById(R.id.template_title);
            titleImage = findViewById(R.id.template_img);
            rightContainer = findViewById(R.id.template_image_right);
            backImage = findViewById(R.id.template_back_image);
            backText = findViewById(R.id.template_back_text);
            templateView = findViewById(R.id.template_view);
            contentFrame = findViewById(R.id.template_content);
            backButton = findViewById(R.id.template_back);
            rightImage = findViewById(R.id.template_img_right);
            // Both listeners need the template views, which is why they are wired only in this
            // branch.
            backButton.setOnClickListener(v -> onBackClicked(v));
            rightContainer.setOnClickListener(w -> onRightClicked(w));
        }

        // onLayoutReady runs synchronously after the template is ready, so a subclass calls
        // setContentView there to fill the content frame. onDelayedInit runs later only if the
        // activity is not destroyed first.
        onLayoutReady();
        handler.postDelayed(this::onDelayedInit, initDelayMillis);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending onDelayedInit so that it never runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        dismissLoading();
        if (dialogs != null) {
            for (androidx.appcompat.app.AppCompatDialog dialog : dialogs) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
            dialogs.clear();
        }
        // Detaching the views and swapping in a blank view releases the layout tree.
        // setContentView(View) is not overridden, so the blank view goes straight to the platform.
        if (contentFrame != null) {
            contentFrame.removeAllViews();
            contentFrame = null;
        }
        if (templateView != null) {
            templateView.removeAllViews();
            templateView = null;
        }
        setContentView(new View(getApplicationContext()));
        super.onDestroy();
        // Cleared after super.onDestroy so that later showLoading calls do nothing.
        activityContext = null;
        System.gc();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the most recent push message is considered, and the whole list is cleared, so
        // earlier messages are dropped. It is shown only when its state equals "pluse".
        if (app.pushInfos.size() > 0) {
            PushInfo mPushInfo = app.pushInfos.get(app.pushInfos.size() - 1);
            app.pushInfos.clear();
            if (mPushInfo.getState().equals("pluse")) {
                showPushMessage(mPushInfo);
            }
        }

        if (dialogs != null) {
            for (androidx.appcompat.app.AppCompatDialog dialog : dialogs) {
                // A null entry ends the loop, so dialogs after it are not refreshed.
                if (dialog == null) break;
                if (dialog instanceof EasyAlertDialog) {
                    ((EasyAlertDialog) dialog).refreshContent();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loading popup never stays up while the activity is stopped.
        dismissLoading();
    }

    @Override
    public void setContentView(int layoutResID) {
        // When the template is in use, any other layout is inflated into the content frame, fills
        // it, and replaces what was there. Without the template, layouts are set normally.
        if (layoutResID == R.layout.baseactivity_template) {
            super.setContentView(layoutResID);
        } else if (templateView != null) {
            contentFrame.removeAllViews();
            contentFrame.addView(getLayoutInflater().inflate(layoutResID, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // With the template, the title text replaces the title image. Without it, the platform
        // title is used.
        if (useTemplate()) {
            titleImage.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Deprecated
    protected void hideKeyboardDeprecated() {
        hideKeyboard();
    }

    protected void hideKeyboardAndBack() {
        hideKeyboard();
        onBackPressed();
    }

    protected abstract boolean useTemplate();

    protected void onLayoutReady() {

    }

    protected void onDelayedInit() {

    }

    /**
     * 设置无网络
     */
    private EasyAlertDialog networkDialog;

    public void showNetworkError() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        networkDialog = new EasyAlertDialog(this, 2);
        networkDialog.setMessage("当前无网络，请检查您的网络连接").show();
    }

    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sets the flags to exactly these two, so flags set earlier on the decor view, such as
            // LAYOUT_STABLE, are replaced.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //设置状态栏黑色字体
        }
    }

    public void dismissLoading() {
        // Calls dismiss whether or not the popup is showing. The field keeps the popup afterwards,
        // so isLoading reads its state.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * 申请运行时权限，全部授予后回调 onGranted，否则以被拒绝的权限回调 onDenied。
     */
    public void checkPermissions(String[] permissions, PermissionHelper.PermissionCallback callback) {
        // The helper is created once and reused. Results reach it only through the
        // onRequestPermissionsResult override below.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.request(permissions, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void showPermissionDenied() {
        showTipDialog("未获得所需权限，请在系统设置中开启", 1);
    }

    /**
     * 回到栈中已有的某个界面（其上的界面一并关闭），再关闭当前界面。
     */
    public void returnToActivity(Class<?> activityClass) {
        // 栈中已有：关闭其上的界面即回到它；没有时才新开
        if (!ActivityStack.getInstance().finishAbove(activityClass)) {
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
