/*
 * Shows a single shared drop-down menu of up to three items under an anchor view and reports the
 * tapped item's index, 0, 1 or 2. Callers set the card type, the third-item flag and the listener
 * on the singleton and then call show, which inflates a fresh PopupWindow each time. Tapping an
 * item notifies the listener and then dismisses the popup. Every dismissal clears the listener, so
 * it has to be set again before each show.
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

public class LogisticsCardPopup implements PopupWindow.OnDismissListener, View.OnClickListener {
    private PopupWindow popupWindow;
    private PopupItemListener itemListener;
    private String cardType;
    /**
     * The card type and this flag persist on the singleton between shows, unlike the listener.
     */
    private boolean showThirdItem = false;


    private static LogisticsCardPopup instance = new LogisticsCardPopup();


    public static LogisticsCardPopup getInstance() {
        return instance;
    }

    private void showPopup(final BaseTemplateActivity baseActivity, View anchorView) {
        // Without a host or an anchor, nothing is shown and nothing changes.
        if (baseActivity == null) return;
        if (anchorView == null) return;
        View host = LayoutInflater.from(baseActivity.getAppContext()).inflate(R.layout.lr_card_info_pop_window_layout, null);
        host.findViewById(R.id.lr_menu_pop_window_01).setOnClickListener(this);
        View view02 = host.findViewById(R.id.lr_menu_pop_window_02);
        // Item 2 is shown and made clickable only when the card type is the string "0". It is
        // hidden for other card types.
        if (cardType.equals("0")) {
            view02.setVisibility(View.VISIBLE);
            view02.setOnClickListener(this);
        } else {
            view02.setVisibility(View.GONE);
        }
        View view03 = host.findViewById(R.id.lr_menu_pop_window_03);
        view03.setOnClickListener(this);
        view03.setVisibility(showThirdItem ? View.VISIBLE : View.GONE);
        popupWindow = new PopupWindow(host, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(this);
        // Focusable, a background and outside-touchable together let a tap outside the popup or
        // Back close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The offsets are negated dimensions, so the popup opens w_dp_35 to the left of and
        // w_dp_13 above the anchor's bottom-left corner.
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

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setItemListener(PopupItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setShowThirdItem(boolean showThirdItem) {
        this.showThirdItem = showThirdItem;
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
            default:
                break;
        }
        // Runs after the listener call, because dismissing triggers onDismiss, which clears the
        // listener.
        dismissPopup();
    }

    @Override
    public void onDismiss() {
        // Drops the caller's listener whenever the popup closes, whether by a tap on an item,
        // outside it or Back.
        itemListener = null;
    }

    public interface PopupItemListener {
        void onItemSelected(int pos);
    }
}
