package p1;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import t1.b_2;

/**
 * Stand-in for the three-level options picker builder of the picker library (Android-PickerView's
 * OptionsPickerBuilder, not served), under the decompiler's names the app calls: d decor view,
 * j title, b cancel text, g submit text, f/i/e/h colours, c text size, a build.
 */
public class a_2 {

    /** Called with the chosen index of each level and the view that was tapped. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    final Activity activity;
    final OnOptionsSelectListener listener;
    ViewGroup decorView;
    String title = "";
    String cancelText = "";
    String submitText = "";
    int submitColor, titleBgColor, titleColor, cancelColor;
    int textSize = 18;

    public a_2(Activity activity, OnOptionsSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public a_2 d(ViewGroup decorView) { this.decorView = decorView; return this; }

    public a_2 j(String title) { this.title = title; return this; }

    public a_2 b(String cancelText) { this.cancelText = cancelText; return this; }

    public a_2 g(String submitText) { this.submitText = submitText; return this; }

    public a_2 f(int color) { this.submitColor = color; return this; }

    public a_2 i(int color) { this.titleBgColor = color; return this; }

    public a_2 e(int color) { this.titleColor = color; return this; }

    public a_2 h(int color) { this.cancelColor = color; return this; }

    public a_2 c(int size) { this.textSize = size; return this; }

    public b_2 a() {
        return new b_2(this);
    }

    public Activity getActivity() { return activity; }

    public OnOptionsSelectListener getListener() { return listener; }

    public String getTitle() { return title; }

    public String getCancelText() { return cancelText; }

    public String getSubmitText() { return submitText; }
}
