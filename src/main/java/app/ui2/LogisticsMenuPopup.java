/*
 * Shows a single shared drop-down menu of five items under an anchor view. It reports the tapped
 * item's index, 0 to 4, together with the tapped view. Callers set the listener on the singleton
 * and then call show, which inflates a fresh PopupWindow each time. Selecting an item notifies the
 * listener and then dismisses the popup. Dismissal of any kind clears the listener, so it has to
 * be set again before every show.
 */
package app.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valridex.client.R;

import app.base.BaseTemplateActivity;

public class LogisticsMenuPopup implements PopupWindow.OnDismissListener, View.OnClickListener {
    private PopupWindow popupWindow;
    private PopupTextItemListener itemListener;


    private static LogisticsMenuPopup instance = new LogisticsMenuPopup();


    public static LogisticsMenuPopup getInstance() {
        return instance;
    }

    private void showPopup(final BaseTemplateActivity baseActivity, View anchorView) {
        // Without a host or an anchor, nothing is shown.
        if (baseActivity == null) return;
        if (anchorView == null) return;
        // A new view and PopupWindow are made on every show. The field keeps only the latest one,
        // which is the one dismissPopup closes.
        View host = LayoutInflater.from(baseActivity.getAppContext()).inflate(R.layout.lr_menu_pop_window_layout, null);
        host.findViewById(R.id.lr_menu_pop_window_01).setOnClickListener(this);
        host.findViewById(R.id.lr_menu_pop_window_02).setOnClickListener(this);
        host.findViewById(R.id.lr_menu_pop_window_03).setOnClickListener(this);
        host.findViewById(R.id.lr_menu_pop_window_04).setOnClickListener(this);
        // All five items are always visible and clickable in this menu.
        host.findViewById(R.id.lr_menu_pop_window_05).setOnClickListener(this);
        popupWindow = new PopupWindow(host, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(this);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with focus and the background, this lets a tap outside the popup or Back close
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The negated dimensions place the popup w_dp_35 to the left of and w_dp_13 above the
        // anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchorView,
                -(int) baseActivity.getResources().getDimension(R.dimen.w_dp_35),
                -(int) baseActivity.getResources().getDimension(R.dimen.w_dp_13));
    }

    public boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public void setItemListener(PopupTextItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void show(final BaseTemplateActivity baseActivity, View anchorView) {
        showPopup(baseActivity, anchorView);
    }

    @Override
    public void onClick(View v) {
        // The cast requires every item in the layout to be a TextView. The listener gets the
        // tapped one, for example to read its label.
        TextView textView = (TextView) v;
        switch (v.getId()) {
            case R.id.lr_menu_pop_window_01:
                if (itemListener != null) itemListener.onItemSelected(0, textView);
                break;
            case R.id.lr_menu_pop_window_02:
                if (itemListener != null) itemListener.onItemSelected(1, textView);
                break;
            case R.id.lr_menu_pop_window_03:
                if (itemListener != null) itemListener.onItemSelected(2, textView);
                break;
            case R.id.lr_menu_pop_window_04:
                if (itemListener != null) itemListener.onItemSelected(3, textView);
                break;
            case R.id.lr_menu_pop_window_05:
                if (itemListener != null) itemListener.onItemSelected(4, textView);
            default:
                break;
        }
        // Called after the listener, since dismissing triggers onDismiss and clears the listener.
        dismissPopup();
    }

    @Override
    public void onDismiss() {
        // Whatever closed the popup, the caller's listener is released here.
        itemListener = null;
    }

    public interface PopupTextItemListener {
        void onItemSelected(int pos, TextView textView);
    }
}
