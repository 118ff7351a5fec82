/*
 * Root activity that adds itself to ActivityStack in onCreate and removes itself in onDestroy. It
 * hides the soft keyboard when the content root is tapped, runs SignatureChecker on every start,
 * and offers one reused Toast plus navigation guarded by canNavigate. The flag is set in onResume
 * and onActivityResult and cleared by the first guarded start, so repeated taps launch only one
 * activity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ActivityStack;
import app.toast.ToastFragment;

import util.SignatureChecker;
import util.StringUtils;

public class BaseActivity extends AppCompatActivity implements ToastFragment.ToastHost {
    private Toast toast;
    private boolean canNavigate;

    protected void hideKeyboard() {
        // peekDecorView does not create a decor view, so nothing happens before the window has
        // one.
        final View decoView = getWindow().peekDecorView();
        if (decoView != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(decoView.getWindowToken(), 0);
            }
        }
    }

    public void startActivitySafely(Intent intent) {
        if (canNavigate) {
            canNavigate = false;
            hideKeyboard();
            super.startActivity(intent);
        }
    }

    public void startClassSafely(Class<?> activityClass) {
        startActivitySafely(new Intent(getApplicationContext(), activityClass));
    }

    /**
     * The guard is cleared here and restored both in onActivityResult and in onResume.
     */
    public void startActivityForResultSafely(Intent intent, int requestCode) {
        if (canNavigate) {
            canNavigate = false;
            hideKeyboard();
            super.startActivityForResult(intent, requestCode);
        }
    }

    public void showErrorMessage(CharSequence tip) {
        // The exact text "未知异常" is replaced by a generic network message. Any other text is shown
        // unchanged.
        if (tip.toString().equals("未知异常")) {
            showToast("网络异常，请稍后再试", Toast.LENGTH_SHORT);
        } else {
            showToast(tip, Toast.LENGTH_SHORT);
        }
    }

    public void showToast(CharSequence tip) {
        showToast(tip, Toast.LENGTH_SHORT);
    }

    protected void showToast(CharSequence tip, int duration) {
        // Text that StringUtils.isEmptyOrNull rejects is not shown.
        if (StringUtils.isEmptyOrNull(tip.toString())) {
            return;
        }
        // One Toast is created and then reused, with its text and duration updated before each
        // show.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), tip, duration);
            toast.show();
        } else {
            toast.setText(tip);
            toast.setDuration(duration);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        canNavigate = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 压入 activity 栈（finishClass、currentActivity 等据此查找）；启动页、广告页创建后自行移除
        ActivityStack.getInstance().push(this);
        View root = findViewById(android.R.id.content);
        if (root != null) {
            // A tap on the content root hides the keyboard.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        canNavigate = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        SignatureChecker.checkSignature(getApplicationContext());
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
