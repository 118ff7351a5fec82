/*
 * A host activity implements these two callbacks so that dialogs report being shown and being
 * dismissed.
 */
package app.dialog;

import androidx.appcompat.app.AppCompatDialog;

/**
 * 宿主 Activity 实现此接口，跟踪在其上显示的对话框：显示时登记，关闭时移除，
 * 宿主销毁时关闭仍登记着的对话框。
 */
public interface DialogLifecycleListener {

    void addDialog(AppCompatDialog dialog);

    void removeDialog(AppCompatDialog dialog);
}
