/*
 * Non-cancelable consent dialog asking the user to allow location and device storage use for the
 * map and long-term rental features, with a blue link that opens a privacy policy page in
 * PublishActivity. Agreeing stores the map consent in AgreementPrefs and then calls the listener;
 * refusing cancels and, when finishOnRefuse is set, also triggers the host activity's back action.
 * show registers the dialog as an observer of the host's lifecycle and onDismiss removes it, so
 * the dialog is cancelled when the host is destroyed and relaid out when it resumes.
 */
package com.valridex.client.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.valridex.client.R;
import com.valridex.client.activity.PublishActivity;

import app.base.BaseTemplateActivity;
import app.prefs.AgreementPrefs;
import util.SpannableBuilder;

public class MapAgreementDialog extends AppCompatDialog implements DialogInterface.OnDismissListener, View.OnClickListener, LifecycleObserver {
    /**
     * Host activity: its lifecycle is observed, and it starts the policy page, runs the back
     * action on refuse and supplies the context for AgreementPrefs.
     */
    private final BaseTemplateActivity activity;
    private final OnAgreeListener listener;
    /**
     * Window content view, captured in onCreate and used by refreshLayout; stays null if there was
     * no window.
     */
    private View contentView;

    private boolean finishOnRefuse = true;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_agreement_refuse:
                // With finishOnRefuse the host also gets a back press after the dialog is
                // cancelled; without it only the dialog closes.
                if (finishOnRefuse) {
                    cancel();
                    activity.onBackPressed();
                } else {
                    cancel();
                }

                break;
            case R.id.map_agreement_agree:
                cancel();
                // Consent is saved before onAgree, so the listener can already read it from
                // AgreementPrefs.
                AgreementPrefs.getInstance(activity.getApplicationContext()).setMapAgreed(true);
                listener.onAgree();
                break;
        }
    }

    public MapAgreementDialog(final BaseTemplateActivity activity, boolean finishOnRefuse, @NonNull final OnAgreeListener listener) {
        super(activity);

        this.activity = activity;
        this.listener = listener;
        this.finishOnRefuse = finishOnRefuse;
        setupDialog();
    }

    private void setupDialog() {
        setOnDismissListener(this);
        // The back key and outside touches do not close it; only the two buttons or the host's
        // destruction do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        setContentView(R.layout.map_agreement_dialog);
        TextView textView1 = findViewById(R.id.map_agreement_text);
        String baseString = "      亲爱的用户，在使用查看车场地图、办理长租功能时需要授权位置、设备信息存储、等权限,根据您的定位获取周边停车场信息,请您阅读并同意后使用。";
        SpannableBuilder builder = new SpannableBuilder();
        builder.appendColoredSized(baseString, "#333333", R.dimen.w_dp_12);
        SpannableString spString = new SpannableString("《高德地图开放平台隐私权政策》");
        // The range 0 to 15 covers the whole bracketed title, which is 15 characters long; if the
        // title text changes, these ends must match its new length or setSpan throws.
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // dip false means the size from getDimension is taken as pixels, truncated to int.
        spString.setSpan(new AbsoluteSizeSpan((int) activity.getAppContext().getResources().getDimension(R.dimen.w_dp_12), false), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity.getApplicationContext(), PublishActivity.class);
                intent.putExtra("html", "https://lbs.amap.com/pages/privacy/");
                activity.startIntent(intent);

            }

            // Overrides the default link look: fixed blue and no underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1E88E5"));
                ds.setUnderlineText(false);
            }
        };
        spString.setSpan(clickableSpan, 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spString);
        builder.appendColoredSized("，我们将按照政策和协议内容为您提供服务。", "#333333", R.dimen.w_dp_12);
        if (textView1 != null) {
            // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
            // highlight hides the pressed background.
            textView1.setMovementMethod(LinkMovementMethod.getInstance());
            textView1.setHighlightColor(android.graphics.Color.TRANSPARENT);
            textView1.setText(builder);
        }

        View cancelView = findViewById(R.id.map_agreement_refuse);
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }
        View agreeView = findViewById(R.id.map_agreement_agree);
        if (agreeView != null) {
            agreeView.setOnClickListener(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        activity.getLifecycle().removeObserver(this);
    }

    @Override
    public void show() {
        // Nothing is shown or observed for an activity that is already finishing.
        if (activity.isFinishing())
            return;
        activity.getLifecycle().addObserver(this);
        super.show();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void activityDestroy() {
        // cancel also dismisses, so onDismiss removes the observer.
        if (isShowing())
            cancel();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void activityResume() {
        refreshLayout();
    }

    public void refreshLayout() {
        // Does nothing while hidden or when onCreate found no window.
        if (isShowing() && contentView != null) {
            contentView.requestLayout();
        }
    }

    public interface OnAgreeListener {
        void onAgree();
    }
}
