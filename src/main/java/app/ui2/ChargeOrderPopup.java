/*
 * Shows one shared drop-down menu of charge order actions next to an anchor view: contact phone,
 * and optionally charge details and cancelling a deposit order. The visibility flags and the
 * listener live on the singleton and must be set before show, which inflates a new PopupWindow
 * each time. A tap on an action notifies the listener and then dismisses. Dismissal clears the
 * listener, so it has to be set again before each show.
 */
package app.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valridex.client.R;

import app.base.BaseTemplateActivity;

/**
 * @description 充电订单操作弹窗
 */
public class ChargeOrderPopup implements PopupWindow.OnDismissListener, View.OnClickListener {
    private PopupWindow popupWindow;
    private OrderPopupCallback listener;
    /**
     * Both flags stay on the shared instance across shows until changed.
     */
    private boolean showCancelDeposit = false;
    private boolean showDetails = false;

    public static ChargeOrderPopup getInstance() {
        return instance;
    }

    private static ChargeOrderPopup instance = new ChargeOrderPopup();

    /**
     * Returns without doing anything if the activity or the anchor is null.
     */
    private void showPopup(BaseTemplateActivity activity, View anchorView) {
        if (activity == null) {
            return;
        }
        if (anchorView == null) {
            return;
        }
        // Inflated without a parent because the PopupWindow hosts the view.
        View popupView = LayoutInflater.from(activity.getAppContext()).inflate(R.layout.charge_order_pop_window_layout, null);
        View order_pop_phone = popupView.findViewById(R.id.order_pop_phone);
        order_pop_phone.setOnClickListener(this);

        View order_pop_charge_details = popupView.findViewById(R.id.order_pop_charge_details);
        order_pop_charge_details.setVisibility(showDetails ? View.VISIBLE : View.GONE);
        order_pop_charge_details.setOnClickListener(this);
        View order_pop_cancelDepositChargeOrder = popupView.findViewById(R.id.order_pop_cancelDepositChargeOrder);
        order_pop_cancelDepositChargeOrder.setVisibility(showCancelDeposit ? View.VISIBLE : View.GONE);
        order_pop_cancelDepositChargeOrder.setOnClickListener(this);
        // Each show replaces this field, so dismissPopup acts only on the latest popup.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(this);
        popupWindow.setFocusable(true);//让popupwindow获取焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置透明背景
        popupWindow.setOutsideTouchable(true);//点击popupwindow外部区域可关闭
        popupWindow.setTouchable(true);//让popupwindow内部的控件可以点击
        // The negative offsets move the menu left by the w_dp_95 dimension and up by the w_dp_10
        // dimension.
        popupWindow.showAsDropDown(anchorView, -((int) activity.getResources().getDimension(R.dimen.w_dp_95)), -((int) activity.getResources().getDimension(R.dimen.w_dp_10)));//第二个参数和第三个参数表示距离anchor左下角的偏移
    }

    /**
     * Returns true only when a showing popup was closed.
     */
    public boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public void setListener(OrderPopupCallback listener) {
        this.listener = listener;
    }

    public void setShowCancelDeposit(boolean showCancelDeposit) {
        this.showCancelDeposit = showCancelDeposit;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public void show(BaseTemplateActivity mActivity, View anchorView) {
        showPopup(mActivity, anchorView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_pop_phone://联系电话
                if (listener != null) {
                    listener.onPhoneClick();
                }
                // The listener is called before dismissing because dismissal sets it to null.
                dismissPopup();
                break;
            case R.id.order_pop_cancelDepositChargeOrder://取消押金订单
                if (listener != null) {
                    ((OrderPopupListener) listener).onCancelDepositClick();
                }
                dismissPopup();
                break;
            case R.id.order_pop_charge_details://充电详情
                if (listener != null) {
                    listener.onDetailsClick();
                }
                dismissPopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whatever caused it, so the singleton does not keep the listener
        // between shows.
        listener = null;
    }

    public interface OrderPopupCallback {
        void onPhoneClick();

        void onDetailsClick();
    }

    public interface OrderPopupListener extends OrderPopupCallback {
        void onCancelDepositClick();
    }
}
