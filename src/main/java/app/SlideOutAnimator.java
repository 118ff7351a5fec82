/*
 * Runs 250 ms vertical slides measured in the view's own height. slideIn moves the view up from
 * one height below into place. slideOut moves it down by one height and then notifies the
 * listener.
 */
package app;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 底部弹出面板的进出动画：从底部滑入，滑出到底部后回调 onFinish。
 */
public class SlideOutAnimator {

    private static final long DURATION = 250;

    public interface OnFinishListener {
        void onFinish();
    }

    public static void slideIn(View view) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    public static void slideOut(View view, final OnFinishListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(DURATION);
        // Keeps the view drawn at its slid-out position after the animation ends; otherwise it
        // would jump back until the listener hides it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // A null listener is allowed; the slide still runs, but nothing is told when it
                // ends.
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
