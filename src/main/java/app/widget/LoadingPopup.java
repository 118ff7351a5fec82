/*
 * Shows a centred popup that plays a looping loading GIF over an activity, optionally closing when
 * touched outside. The PopupWindow is held through a SoftReference, so it can be reclaimed while
 * unused. show() rebuilds it through createPopup whenever the reference is empty, and dismiss()
 * clears the reference after closing. Views are inflated from the application context returned by
 * AppContext, and the activity is only used to anchor the popup.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valridex.client.R;

import java.io.IOException;
import java.lang.ref.SoftReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import core.AppContext;

public class LoadingPopup {

    private SoftReference<PopupWindow> popupSoftRef;
    private boolean cancelable;

    public LoadingPopup(boolean cancelable) {
        this.cancelable = cancelable;
        createPopup();
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Synchronized, and returns early while a live popup is still referenced, so at most one popup
     * is built for each LoadingPopup. If the GIF fails to load, the image view keeps no drawable,
     * and both showPopup and dismiss skip the GIF steps when getDrawable() is null.
     */
    private synchronized void createPopup() {
        if (null != popupSoftRef && popupSoftRef.get() != null) {
            return;
        }
        View contentView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.loadingdialog, null, false);
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(contentView);
        // Outside-touchable and focusable let touches outside the content reach the interceptor as
        // ACTION_OUTSIDE, and keep the popup from passing them to the activity behind it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor((v, event) -> onTouch(v, event));
        popupWindow.setOnDismissListener(() -> onDismiss());
        popupSoftRef = new SoftReference<>(popupWindow);
        GifImageView imageView = popupSoftRef.get().getContentView().findViewById(R.id.loading_image);
        try {
            GifDrawable drawable = new GifDrawable(getContext().getResources(), R.drawable.gif_loading_1);
            imageView.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs later, from the decor view's queue, so it checks isShowing again in case another posted
     * call has already shown the popup. It restarts the GIF if it is stopped, because dismiss
     * stops it.
     */
    private void showPopup(Activity activity) {
        if (null != popupSoftRef.get() && !popupSoftRef.get().isShowing()) {
            GifImageView imageView = popupSoftRef.get().getContentView().findViewById(R.id.loading_image);
            if (imageView.getDrawable() != null) {
                GifDrawable drawable = (GifDrawable) imageView.getDrawable();
                imageView.setImageDrawable(drawable);
                if (!drawable.isRunning()) {
                    drawable.start();
                }
            }
            popupSoftRef.get().showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    // Consumes every touch; dismisses only when cancelable
    private boolean onTouch(View view, MotionEvent event) {
        // Two cases count as outside: an ACTION_OUTSIDE event, or an ACTION_DOWN whose coordinates
        // fall beyond the content bounds, such as x below 0 or at least the width.
        if ((event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_DOWN
                        && (event.getX() < 0 || event.getY() < 0
                        || event.getX() >= view.getWidth() || event.getY() >= view.getHeight())))
                && this.cancelable
                && popupSoftRef.get().isShowing()) {
            popupSoftRef.get().dismiss();
        }
        return true;
    }

    private void onDismiss() {

    }

    /**
     * Stops the GIF first, then closes the window if it is showing, then clears the reference. The
     * next show() therefore inflates a fresh popup with a new drawable.
     */
    public void dismiss() {
        if (null != popupSoftRef && null != popupSoftRef.get()) {
            GifImageView imageView = popupSoftRef.get().getContentView().findViewById(R.id.loading_image);
            if (imageView.getDrawable() != null) {
                GifDrawable drawable = (GifDrawable) imageView.getDrawable();
                if (drawable.isRunning()) {
                    drawable.stop();
                }
            }
            if (popupSoftRef.get().isShowing()) {
                popupSoftRef.get().dismiss();
            }
            popupSoftRef.clear();
        }
    }

    public boolean isShowing() {
        if (null == popupSoftRef || null == popupSoftRef.get()) {
            return false;
        }
        return popupSoftRef.get().isShowing();
    }

    /**
     * Returns quietly when the activity is finishing or the popup is already visible. Otherwise it
     * posts the actual show to the activity's decor view instead of showing at once.
     */
    public void show(Activity activity) {

        if (activity.isFinishing()) {
            return;
        }
        if (null == popupSoftRef || null == popupSoftRef.get()) {
            createPopup();
        }

        if (popupSoftRef.get().isShowing()) {
            return;
        }

        activity.getWindow().getDecorView().post(() -> showPopup(activity));
    }

    public void onTextChanged(CharSequence s) {
    }
}
