/*
 * Stand-in for the pull-to-refresh library's base view (obfuscated name d_2 of PullToRefreshBase;
 * not served): a LinearLayout around the refreshable view. Pulling down (a drag of at least 1/6
 * of the view's height) while the content is at its top starts a refresh (listener a), pulling up
 * at its end starts a load (listener b) when pull-load is on. The obfuscated members keep the
 * app's names: n(refresh, delay) starts a refresh after delay ms, y() ends a refresh, z() ends a load.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class d_2<T extends View> extends LinearLayout {

    /** The refresh listener: a() on pull-down refresh, b() on pull-up load. */
    public interface h_2<V extends View> {
        void a(d_2<V> refreshView);

        void b(d_2<V> refreshView);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final T refreshableView;
    private h_2<T> listener;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public d_2(Context context) {
        this(context, null);
    }

    public d_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content shows its first row at the top. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the content shows its last row at the bottom. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(h_2<T> listener) {
        this.listener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /** Starts a pull-down refresh after delayMillis, as if the user had pulled. */
    public void n(final boolean smoothScroll, long delayMillis) {
        handler.postDelayed(this::startRefreshing, delayMillis);
    }

    /** The pull-down refresh is over. */
    public void y() {
        refreshing = false;
    }

    /** The pull-up load is over. */
    public void z() {
        loading = false;
    }

    private void startRefreshing() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.a(this);
        }
    }

    private void startLoading() {
        if (refreshing || loading) {
            return;
        }
        loading = true;
        if (listener != null) {
            listener.b(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = event.getY() - downY;
                float needed = Math.max(1, getHeight() / 6f);
                if (pulled >= needed && isReadyForPullDown()) {
                    startRefreshing();
                } else if (-pulled >= needed && pullLoadEnabled && isReadyForPullUp()) {
                    startLoading();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
