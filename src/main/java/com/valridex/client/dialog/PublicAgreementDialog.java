/*
 * Non-cancelable consent dialog whose message names a service passed in by the caller, followed by
 * a link span that opens AppConfig.userAgreementUrl in PublishActivity. On agree it stores album
 * consent in AgreementPrefs only when source is "PersonInfoActivity", then cancels and calls the
 * listener; refusing cancels and, when finishOnRefuse is set, also triggers the host activity's
 * back action. As in the map dialog, show registers it on the host lifecycle and onDismiss removes
 * it, so it closes when the host is destroyed and relays out on resume.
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

import app.AppConfig;
import app.base.BaseTemplateActivity;
import app.prefs.AgreementPrefs;
import util.SpannableBuilder;

public class PublicAgreementDialog extends AppCompatDialog implements DialogInterface.OnDismissListener, View.OnClickListener, LifecycleObserver {
    private final BaseTemplateActivity activity;
    private final OnAgreeListener listener;
    /**
     * Put at the start of the message text.
     */
    private String serviceName;
    /**
     * Caller tag that decides which consent flag, if any, agreeing saves.
     */
    private String source;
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
            case R.id.public_agreement_refuse:
                if (finishOnRefuse) {
                    cancel();
                    activity.onBackPressed();
                } else {
                    cancel();
                }

                break;
            case R.id.public_agreement_agree:
                // Only the "PersonInfoActivity" source stores a flag; other sources just close the
                // dialog and notify the listener.
                switch (source) {
                    case "PersonInfoActivity":
                        AgreementPrefs.getInstance(activity.getApplicationContext()).setAlbumAgreed(true);

                        break;
                }


                // Cancel comes after any flag is saved and before onAgree.
                cancel();
                listener.onAgree();
                break;
        }
    }

    public PublicAgreementDialog(final BaseTemplateActivity activity, String serviceName, String source, boolean finishOnRefuse, @NonNull final OnAgreeListener listener) {
        super(activity);

        this.activity = activity;
        this.listener = listener;
        this.finishOnRefuse = finishOnRefuse;
        this.serviceName = serviceName;
        this.source = source;
        setupDialog();
    }

    private void setupDialog() {
        setOnDismissListener(this);
        // The back key and outside touches do not close it; only the buttons or the host's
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
        setContentView(R.layout.public_agreement_dialog);
        TextView textView1 = findViewById(R.id.public_agreement_text);
        // For serviceName "X" the text starts "X,请您阅读并同意", and the link and the closing sentence
        // follow it.
        String baseString = "" + serviceName + ",请您阅读并同意";
        SpannableBuilder builder = new SpannableBuilder();
        builder.appendColoredSized(baseString, "#333333", R.dimen.w_dp_12);

        SpannableString spString = new SpannableString("");

        // Span ends use spString.length(), so the colour, size and click spans always cover
        // exactly the link text.
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), 0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // dip false: the getDimension value is already in pixels and is truncated to int.
        spString.setSpan(new AbsoluteSizeSpan((int) activity.getAppContext().getResources().getDimension(R.dimen.w_dp_12), false), 0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity.getApplicationContext(), PublishActivity.class);
                intent.putExtra("html", AppConfig.userAgreementUrl);
                activity.startIntent(intent);

            }

            // Fixed blue and no underline replace the default link look.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1E88E5"));
                ds.setUnderlineText(false);
            }
        };
        spString.setSpan(clickableSpan, 0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spString);
        builder.appendColoredSized("，我们将按照政策和协议内容为您提供服务。", "#333333", R.dimen.w_dp_12);
        if (textView1 != null) {
            // Needed for the ClickableSpan to receive taps; the transparent highlight hides the
            // pressed background.
            textView1.setMovementMethod(LinkMovementMethod.getInstance());
            textView1.setHighlightColor(android.graphics.Color.TRANSPARENT);
            textView1.setText(builder);
        }

        View cancelView = findViewById(R.id.public_agreement_refuse);
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }
        View agreeView = findViewById(R.id.public_agreement_agree);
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
        // A finishing host gets neither the dialog nor a lifecycle observer.
        if (activity.isFinishing())
            return;
        activity.getLifecycle().addObserver(this);
        super.show();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void activityDestroy() {
        // cancel dismisses too, so onDismiss drops the observer.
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

    /**
     * Called after the dialog is cancelled on agree.
     */
    public interface OnAgreeListener {
        void onAgree();
    }

}
