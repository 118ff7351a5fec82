/*
 * Shows the soft keyboard for a view: it gets the input method service from the view's context,
 * focuses the view, and then asks for the keyboard on it.
 */
package app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 *
 */
public class KeyboardUtils {

    /**
     * 显示软键盘
     *
     * @param anchorView 锚定的view
     */
    public static void showKeyboard(View anchorView) {
        InputMethodManager manager = (InputMethodManager) anchorView
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If no input method service is available, it returns without focusing the view or showing
        // anything.
        if (manager == null) {
            return;
        }
        anchorView.requestFocus();
        manager.showSoftInput(anchorView, 0);
    }
}
