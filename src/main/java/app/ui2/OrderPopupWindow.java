/*
 * Shows one shared drop-down menu of order actions (phone, delete or abnormal, online pay,
 * invoice) below an anchor view and forwards taps to a single ActionListener. Callers take the
 * singleton and set the listener, online pay status and abnormal flag. They then call show or
 * showWithInvoice, and each showing inflates a fresh layout and PopupWindow. Any dismissal clears
 * the listener, so it must be set again before every showing. Invoice and online-pay taps reach
 * the listener only when it also implements InvoiceListener or OnlinePayListener.
 */
package app.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.valridex.client.R;

import app.base.BaseTemplateActivity;
import util.StringUtils;

public class OrderPopupWindow implements OnDismissListener,
		View.OnClickListener {
	private PopupWindow popupWindow;
	/**
	 * Resets abnormalEnabled to true on every call, so setAbnormalEnabled(false) takes effect only
	 * when it is called after getInstance and before showing.
	 */
	public static OrderPopupWindow getInstance() {
		instance.abnormalEnabled = true;
		return instance;
	}
	private static OrderPopupWindow instance = new OrderPopupWindow();
	private ActionListener listener;
	private String onlinePayStatus;
	private String invoiceText;
	private TextView onlinePayText;
	private boolean abnormalEnabled = true;

	/**
	 * 显示菜单
	 */
	private void showPopup(BaseTemplateActivity activity, View anchor, boolean showDelete, boolean showOnlinePay) {
		if (activity == null) {
			return;
		}
		
		if (anchor == null) {
			return;
		}
		
		// Obtain the LayoutInflater
		LayoutInflater inflater = LayoutInflater.from(activity.getAppContext());
		
		// Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.order_pop_window_layout,null);
        
        customView.findViewById(R.id.order_pop_phone).setOnClickListener(this);

		View deleteMenu = customView.findViewById(R.id.order_pop_delete);
		View abnormalMenu = customView.findViewById(R.id.order_pop_abnormal);
		View onlinePayMenu = customView.findViewById(R.id.order_pop_onlinePay);
		
		
		View invoiceMenu = customView.findViewById(R.id.order_pop_orderInvice);
		new StringBuilder().append("开票地址 --- ").append(invoiceText).append(" ---").append((StringUtils.isEmptyOrNull(invoiceText) || invoiceText.equals("null")));
		// The invoice entry is hidden for a null or empty URL, and also for the literal text
		// "null". Because show passes null, only showWithInvoice with a real URL displays the
		// entry.
		if ((StringUtils.isEmptyOrNull(invoiceText) || invoiceText.equals("null"))) {
			invoiceMenu.setVisibility(View.GONE);
		} else {
			invoiceMenu.setVisibility(View.VISIBLE);
		}
		invoiceMenu.setOnClickListener(this);
		
		onlinePayText = (TextView) (customView.findViewById(R.id.order_pop_onlinePay_text));
		ImageView onlinePayImage = (ImageView) (customView.findViewById(R.id.order_pop_onlinePay_image));
		
		// With no status, the label and icon keep the layout's defaults. The status "true" selects
		// the closing label and the first icon, and any other value selects the opening label and
		// the second icon.
		if (!StringUtils.isEmptyOrNull(getOnlinePayStatus())) {
			onlinePayText.setText(getOnlinePayStatus().equals("true") ? "关闭线上支付" : "打开线上支付");
			onlinePayImage.setImageResource(getOnlinePayStatus().equals("true") ? R.drawable.order_pop_online_pay_ico : R.drawable.order_pop_online_pay_ico2);
		}
		onlinePayMenu.setVisibility(showOnlinePay? View.VISIBLE : View.GONE);
		onlinePayMenu.setOnClickListener(this);
		
		// The delete and abnormal entries are exclusive: showDelete picks which one appears, and
		// either one reports onDelete when tapped.
		if (showDelete) {
			deleteMenu.setVisibility(View.VISIBLE);
			abnormalMenu.setVisibility(View.GONE);
		} else {
			deleteMenu.setVisibility(View.GONE);
			abnormalMenu.setVisibility(View.VISIBLE);
		}

		abnormalMenu.setOnClickListener(this);
		deleteMenu.setOnClickListener(this);
		
		
		// Initialize a new instance of popup window
		popupWindow = new PopupWindow(
				customView,
			    WindowManager.LayoutParams.WRAP_CONTENT,
			    WindowManager.LayoutParams.WRAP_CONTENT
		);
		popupWindow.setOnDismissListener(this);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
		// The negative offsets shift the menu left by w_dp_95 and up by w_dp_18 from the anchor's
		// bottom-left corner.
		popupWindow.showAsDropDown(anchor, -(int)activity.getResources().getDimension(R.dimen.w_dp_95), -(int)activity.getResources().getDimension(R.dimen.w_dp_18));
		// This runs after showing and overrides the choice made from showDelete, so a disabled
		// abnormal entry stays hidden.
		if (!abnormalEnabled){
			abnormalMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * 弹出框是否显示，并关闭弹出框
	 */
	public boolean dismissPopup() {
		// Returns true only when a menu was showing and has now been dismissed, and false when
		// none was shown or it is already closed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}

		return false;
	}
	
	public String getOnlinePayStatus() {
		return onlinePayStatus;
	}

	public void setAbnormalEnabled(boolean enabled){
		this.abnormalEnabled = enabled;
	}
	
	public void setOnlinePayStatus(String onlinePayStatus) {
		// Only the label of the most recently inflated menu is refreshed here; its icon changes on
		// the next showing.
		this.onlinePayStatus = onlinePayStatus;
		if (onlinePayText != null) {
			onlinePayText.setText(getOnlinePayStatus().equals("true") ? "关闭线上支付" : "打开线上支付");
		}
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public void show(BaseTemplateActivity activity, View anchor,
					 boolean showDelete, boolean showOnlinePay) {
		showWithInvoice(activity, anchor, showDelete, showOnlinePay, null);
	}
	
	public void showWithInvoice(BaseTemplateActivity activity, View anchor, 
			boolean showDelete, boolean showOnlinePay, String invoiceUrl) {
		this.invoiceText = invoiceUrl;
		showPopup(activity, anchor, showDelete, showOnlinePay);
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, including outside touches and dismissPopup, so a listener set
		// once serves only a single showing.
		listener = null;
	}
	
	public static interface InvoiceListener extends ActionListener {
		void onInvoice(String invoiceUrl);
	}
	
	public static interface OnlinePayListener extends ActionListener {
		void onOnlinePay(String onlinePayStatus);
	}
	
	public static interface ActionListener {
		void onDelete();
		
		void onPhone();
	}

	@Override
	public void onClick(View v) {
		// Each branch calls the listener before dismissPopup, because dismissing triggers
		// onDismiss, which clears the listener.
		switch (v.getId()) {
			case R.id.order_pop_delete:
			case R.id.order_pop_abnormal:
				if (listener != null) {
					listener.onDelete();
				}
				dismissPopup();
				break;
			case R.id.order_pop_orderInvice:
				if (listener instanceof InvoiceListener) {
					((InvoiceListener)listener).onInvoice(invoiceText);
				}
				dismissPopup();
				break;
			case R.id.order_pop_onlinePay:
				if (listener instanceof OnlinePayListener) {
					((OnlinePayListener)listener).onOnlinePay(getOnlinePayStatus());
				}
				dismissPopup();
				break;
			case R.id.order_pop_phone:
				if (listener != null) {
					listener.onPhone();
				}
				dismissPopup();
				break;
		}
	}
}
