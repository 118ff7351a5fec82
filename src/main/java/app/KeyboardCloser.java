/*
 * Hides the soft keyboard by asking the system input method service to close input for the window
 * that the given edit text is attached to.
 */
package app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardCloser {

    /**
     * 隐藏软键盘
     * @param editText 输入框
     * @param context 上下文
     */
    public static void  hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
