/*
 * Checks each permission first and asks the system only for the ones still missing. When none are
 * missing, onGranted runs synchronously inside request. The pending callback is the only state
 * shared between request and onRequestPermissionsResult. It is cleared before the result is
 * delivered, so each system answer reaches at most one callback.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已授予的直接回调 onGranted，其余通过系统的权限请求向用户申请，
 * 结果由宿主 Activity 的 onRequestPermissionsResult 转交 {@link #onRequestPermissionsResult}。
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String[] deniedPermissions);
    }

    private static final int REQUEST_CODE = 0x5A1;

    private final Activity activity;
    private PermissionCallback pendingCallback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void request(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // 同一时间只等待一次请求的结果，后一次请求替换前一次的回调
        pendingCallback = callback;
        // Only the missing permissions are requested, so a later denied array lists a subset of
        // them; for example, asking for camera and storage with camera already granted sends only
        // storage.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * @return 是否是本类发出的请求
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null pending callback means the result was already delivered or was not asked for
        // here; returning false lets the host Activity handle it.
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return false;
        }
        PermissionCallback callback = pendingCallback;
        // Cleared before calling out, so a new request made inside the callback keeps its own
        // pending callback.
        pendingCallback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
        return true;
    }
}
