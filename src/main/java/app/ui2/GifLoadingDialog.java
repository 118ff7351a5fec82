/*
 * Shows a non-cancelable dialog playing a loading GIF over an activity. show and onDismiss
 * register and unregister it with the activity when that activity implements
 * DialogLifecycleListener. On dismissal the dismiss callback is posted 150 ms later through the
 * handler. cancelDialog clears that callback first, so closing through it reports nothing.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.valridex.client.R;

import java.io.IOException;

import app.dialog.DialogLifecycleListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @description 显示加载动画的对话框
 */
public class GifLoadingDialog extends AppCompatDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Created in the constructor, so the delayed dismiss notification can be posted even if
     * onCreate never ran.
     */
    private final Handler handler;
    private Activity activity;
    View contentView;

    public GifLoadingDialog(Activity activity) {
        super(activity, R.style.Easy_Dialog);

        this.activity = activity;

        handler = new Handler();

        activity.getClass().toString();

        setupWindow();
    }

    private void setupWindow() {
        setOnDismissListener(this);
        // Neither back nor outside touches close it; it closes only when code dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void cancelDialog() {
        // Cleared before dismiss so the delayed notification finds no listener.
        dismissListener = null;

        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cepay_alert);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        }

        GifImageView loading_image = findViewById(R.id.loading_image);

        try {
            GifDrawable gifDrawable = new GifDrawable(getContext().getResources(), R.drawable.gif_loading_1);
            // A load failure is only logged, and the dialog shows without animation.
            loading_image.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (activity instanceof DialogLifecycleListener) {
            ((DialogLifecycleListener) activity).removeDialog(this);
        }

        // The runnable reads dismissListener when it runs, so clearing the field within the 150 ms
        // delay also suppresses the notification.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (dismissListener != null) {
                    dismissListener.onDismissed(dialog);
                }

            }
        }, 150);

        // Released once dismissed.
        activity = null;
    }

    @Override
    public void show() {
        // Nothing is shown over a finishing activity, so addDialog is called only for shows that
        // actually happened.
        if (activity.isFinishing()) {
            return;
        }

        super.show();

        if (activity instanceof DialogLifecycleListener) {
            ((DialogLifecycleListener) activity).addDialog(this);
        }
    }

    public interface DismissCallback {
        void onDismissed(DialogInterface dialog);
    }
    /**
     * Set to null by cancelDialog and read only by the delayed runnable in onDismiss.
     */
    private DismissCallback dismissListener;
}
