/*
 * Shows a single shared drop-down menu of up to four order actions under an anchor view and
 * reports the tapped item's index, 0 to 3. Item 1 is always shown. Items 2 to 4 appear only as the
 * flags set through setItemVisibility allow. Callers set the flags and the listener on the
 * singleton and then call show, which builds a new PopupWindow each time. A tap notifies the
 * listener and then dismisses the popup. Any dismissal clears the listener, so it has to be set
 * again before each show.
 */
package app.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valridex.client.R;

import app.base.BaseTemplateActivity;

public class OrderInfoPopup implements PopupWindow.OnDismissListener, View.OnClickListener {
    private PopupWindow popupWindow;
    private OrderPopupItemListener itemListener;
    /**
     * These default to false, so only item 1 shows until setItemVisibility is called. They persist
     * between shows.
     */
    private boolean showThirdItem, showSecondItem, showFourthItem;


    private static OrderInfoPopup instance = new OrderInfoPopup();


    public static OrderInfoPopup getInstance() {
        return instance;
    }

    private void showPopup(final BaseTemplateActivity baseActivity, View anchorView) {
        if (baseActivity == null) return;
        if (anchorView == null) return;
        View popupView = LayoutInflater.from(baseActivity.getAppContext()).inflate(R.layout.lr_order_info_pop_window_layout, null);
        // Without a host, an anchor or an inflated view, nothing is shown.
        if (popupView == null) return;
        popupView.findViewById(R.id.lr_menu_pop_window_01).setOnClickListener(this);
        View view02 = popupView.findViewById(R.id.lr_menu_pop_window_02);
        view02.setOnClickListener(this);
        // Hidden items keep their click listener, but a view that is GONE cannot be tapped.
        view02.setVisibility(showSecondItem ? View.VISIBLE : View.GONE);
        View view03 = popupView.findViewById(R.id.lr_menu_pop_window_03);
        view03.setOnClickListener(this);
        view03.setVisibility(showThirdItem ? View.VISIBLE : View.GONE);
        View view04 = popupView.findViewById(R.id.lr_menu_pop_window_04);
        view04.setOnClickListener(this);
        view04.setVisibility(showFourthItem ? View.VISIBLE : View.GONE);
        popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(this);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The negated dimensions open the popup w_dp_35 to the left of and w_dp_13 above the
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

    /**
     * The argument order is third, second, fourth, not item order. For example,
     * setItemVisibility(true, false, false) shows items 1 and 3 only.
     */
    public void setItemVisibility(boolean showThirdItem, boolean showSecondItem, boolean showFourthItem) {
        this.showThirdItem = showThirdItem;
        this.showSecondItem = showSecondItem;
        this.showFourthItem = showFourthItem;
    }

    public void setItemListener(OrderPopupItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void show(final BaseTemplateActivity baseActivity, View anchorView) {
        showPopup(baseActivity, anchorView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lr_menu_pop_window_01:
                if (itemListener != null) itemListener.onItemSelected(0);
                break;
            case R.id.lr_menu_pop_window_02:
                if (itemListener != null) itemListener.onItemSelected(1);
                break;
            case R.id.lr_menu_pop_window_03:
                if (itemListener != null) itemListener.onItemSelected(2);
                break;
            case R.id.lr_menu_pop_window_04:
                if (itemListener != null) itemListener.onItemSelected(3);
                break;
            default:
                break;
        }
        // Runs after the listener call, since dismissing triggers onDismiss, which clears the
        // listener.
        dismissPopup();
    }

    @Override
    public void onDismiss() {
        // Releases the caller's listener however the popup was closed, so show needs a fresh
        // setItemListener each time.
        itemListener = null;
    }

    public interface OrderPopupItemListener {
        void onItemSelected(int pos);
    }
}
