/*
 * Sets the activity's decor view to draw under the status bar with dark status bar icons, and does
 * nothing for a null activity or window.
 */
package app;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏样式：与 BaseTemplateActivity.setLightStatusBar 相同，内容铺到状态栏下并使用深色状态栏图标。
 * 对话框在 onStart 时调用，重新应用宿主 Activity 的状态栏样式。
 */
public class StatusBarUtils {

    public static void update(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // The light status bar flag exists only from API 23, so older systems keep their current
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
