/*
 * Gives fragments shared helpers on top of ToastFragment: a centered toast with a custom layout,
 * one loading popup at a time, the screen size in pixels, and guarded activity launches. onAttach
 * casts the host to BaseTemplateActivity, and onActivityCreated reads the application, its helper
 * prefs and the display metrics, so those fields are unset before those callbacks run.
 * canStartActivity is set in onResume and cleared by the first guarded launch. The toast and the
 * launches work only while that flag is set.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.Logger;
import app.prefs.UserPrefs;
import app.toast.ToastFragment;
import app.widget.LoadingPopup;

import com.valridex.client.R;
import com.valridex.client.application.BaseApplication;

public class BaseFragment extends ToastFragment {
    protected int screenWidth;
    protected int screenHeight;
    protected BaseApplication app;
    protected UserPrefs appData;
    BaseTemplateActivity activity;
    boolean canStartActivity;
    private Toast customViewToast;
    private LoadingPopup loadingDialog;

    /**
     * Works only between onResume and the next guarded launch. The Toast is created once with
     * empty text, and each call gives it a freshly inflated layout and centers it. Any exception
     * is printed rather than thrown.
     */
    protected void showToast() {
        if (!canStartActivity) return;
        try {

            if (customViewToast == null && getActivity() != null) {
                customViewToast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);
            }

            if (customViewToast != null) {
                View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.toast_lose, null);
                customViewToast.setGravity(Gravity.CENTER, 0, 0);
                customViewToast.setView(view);
                customViewToast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();

        }
    }

    public BaseTemplateActivity getBaseActivity() {
        return activity;
    }

    protected boolean isLoading() {
        if (loadingDialog == null) return false;
        return loadingDialog.isShowing();
    }

    /**
     * The first call after onResume launches and clears the flag. Later calls do nothing until the
     * next onResume, so repeated taps open only one activity.
     */
    protected void startActivitySafely(Intent intent) {
        if (canStartActivity) {
            canStartActivity = false;
            startActivity(intent);
        }
    }

    protected void startClassSafely(Class<?> activityClass) {
        if (canStartActivity) {
            canStartActivity = false;
            startActivity(new Intent(getActivity(), activityClass));
        }

    }

    /**
     * A popup that is already showing is dismissed first, so the field always refers to the latest
     * popup. An exception from show is caught and ignored.
     */
    protected void showLoading(String text, boolean cancelable) {
        if (isLoading()) {
            dismissLoading();
        }
        Logger.logWarn("弹出");
        loadingDialog = new LoadingPopup(cancelable);
        loadingDialog.onTextChanged(text);
        try {
            loadingDialog.show(getActivity());
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the application class to be BaseApplication; any other class throws
        // ClassCastException here.
        app = (BaseApplication) getActivity().getApplicationContext();
        appData = app.helper;

        DisplayMetrics outmetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outmetrics);
        screenWidth = outmetrics.widthPixels;
        screenHeight = outmetrics.heightPixels;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a BaseTemplateActivity fails this cast with ClassCastException.
        activity = (BaseTemplateActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables guarded launches and the toast each time the fragment becomes visible again.
        canStartActivity = true;

    }
}
