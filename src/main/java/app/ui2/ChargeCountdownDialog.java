/*
 * Shows a modal dialog with a GIF and a seconds countdown while a charging gun starts or stops, as
 * chosen by isStarted. onCreate writes the starting value from getDuration into the countdown text
 * and starts a one-second Handler chain. Each tick reads the number back from that text,
 * decrements it and reschedules. At zero the dialog dismisses and reports isStarted to the result
 * callback. show and onDismiss register and unregister the dialog with the activity when it
 * implements DialogLifecycleListener.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.valridex.client.R;
import com.valridex.client.activity.NewHomeActivity;

import java.io.IOException;

import app.dialog.DialogLifecycleListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import util.StringUtils;

/**
 * @description 充电倒计时提示框
 */
public class ChargeCountdownDialog extends AppCompatDialog implements DialogInterface.OnDismissListener {

    private Activity activity;
    private View contentView;

    private TextView countdownText;

    private ChargeResultCallback resultCallback;
    private ChargeDismissCallback dismissListener;

    /**
     * Picks the start or stop wording and is the value handed to the result callback when the
     * countdown ends.
     */
    private boolean isStarted;//是否是充电流程

    /**
     * Seconds to count down; 0 means unset, and getDuration then falls back to 60. It is only read
     * in onCreate, so it must be set before the dialog is first shown.
     */
    private long duration;
    /**
     * Created in onCreate, and tick scheduling needs it, so the countdown starts only once the
     * dialog is created.
     */
    private Handler handler;

    public ChargeCountdownDialog(Activity activity, boolean isStarted) {
        super(activity, R.style.Easy_Dialog);
        this.activity = activity;
        this.isStarted = isStarted;

        setupDialog();
    }

    private void setupDialog() {
        setOnDismissListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private void tick() {
        if (countdownText == null) {
            return;
        }

        // The text itself is the counter: only digits are kept, so the trailing s is dropped, e.g.
        // 05s gives 05 and then 5.
        String countdownStr = countdownText.getText().toString().trim().replaceAll("[^0-9]", "");
        long countdown = StringUtils.toLong(countdownStr);
        // At zero the dialog closes only while it is showing and has a result callback; otherwise
        // no further tick is posted and the text stays at zero.
        if (countdown == 0) {//倒计时结束
            if (isShowing()) {
                if (resultCallback != null) {
                    // Dismissing first clears pending ticks in onDismiss before the callback runs.
                    dismiss();
                    resultCallback.onResult(isStarted);
                }
            }
        } else {
            long remaining = countdown - 1;

            // Pads single digits to two places, e.g. 9 shows as 09s and 12 as 12s.
            if (remaining < 10) {
                countdownText.setText(String.format("0%ss", remaining));
            } else {
                countdownText.setText(String.format("%ss", remaining));
            }
            scheduleTick();
        }
    }

    private void scheduleTick() {
        // Clearing pending messages keeps at most one tick queued, so repeated scheduling never
        // speeds up the countdown.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> tick(), 1000);
    }

    public long getDuration() {
        return duration == 0 ? 60 : duration;
    }

    @Override
    public void onBackPressed() {
        if (activity.isFinishing()) {
            return;
        }

        // Back always closes the dialog; outside the home activity it also finishes the hosting
        // activity.
        if (activity instanceof NewHomeActivity) {
            dismiss();
        } else {
            dismiss();
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        setContentView(R.layout.dialog_charge_loading_alert);

        if (isStarted) {//充电流程
            ((TextView) findViewById(R.id.charge_loading_alert_text_01)).setText("充电枪开启中请耐心等待");
            ((TextView) findViewById(R.id.charge_loading_alert_text_02)).setText("正在检查当前充电枪状态");
            ((TextView) findViewById(R.id.charge_loading_alert_text_03)).setText("开始充电前请不要对充电枪做其它操作");
        } else {
            ((TextView) findViewById(R.id.charge_loading_alert_text_01)).setText("充电枪停止中请耐心等待");
            ((TextView) findViewById(R.id.charge_loading_alert_text_02)).setText("正在检查当前充电枪状态");
            ((TextView) findViewById(R.id.charge_loading_alert_text_03)).setText("停止充电前请不要对充电枪做其它操作");
        }

        countdownText = (TextView) findViewById(R.id.charge_loading_alert_text);

        handler = new Handler();

        // Uses the same padding as tick, so the first parse reads the full duration; the default
        // of 60 shows 60s.
        if (getDuration() < 10) {
            countdownText.setText(String.format("0%ss", getDuration()));
        } else {
            countdownText.setText(String.format("%ss", getDuration()));
        }

        scheduleTick();

        try {
            GifImageView loading_image = findViewById(R.id.loading_image);
            // A failed GIF load is only logged, and the dialog still shows and counts down without
            // the animation.
            GifDrawable gifDrawable = new GifDrawable(getContext().getResources(), R.drawable.dialog_charge_loading);
            if (loading_image != null) {
                loading_image.setImageDrawable(gifDrawable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {

        // Null when the dialog is dismissed before onCreate ran; otherwise stops any queued tick
        // so nothing fires after dismissal.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (activity instanceof DialogLifecycleListener) {
            ((DialogLifecycleListener) activity).removeDialog(this);
        }

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        // Drops the activity reference once dismissed.
        activity = null;
    }

    public void setResultCallback(ChargeResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void show() {
        // Nothing is shown over a finishing activity, so only dialogs that are really shown get
        // registered.
        if (activity.isFinishing()) {
            return;
        }

        super.show();

        if (activity instanceof DialogLifecycleListener) {
            ((DialogLifecycleListener) activity).addDialog(this);
        }
    }

    public interface ChargeResultCallback {
        void onResult(boolean start);
    }

    interface ChargeDismissCallback {
        void onDismiss(DialogInterface dialog);
    }
}
