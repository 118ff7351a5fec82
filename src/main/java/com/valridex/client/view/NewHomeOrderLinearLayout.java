/*
 * A stack of home-page order cards: each bindOrder call inflates one card from the order and
 * appends it, and clearItems removes them all, so callers clear before rebinding to avoid
 * duplicates. Each card fills in the park name, the plate number (masked unless the order says
 * otherwise) and an amount, and its two click targets pass the bound order to the listener.
 */
package com.valridex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.HomePageOrderInfo;

import util.DateUtils;
import util.StringUtils;

/**
 * 首页订单卡片区: 每次 bindOrder 追加一张订单卡片(当前订单/欠费订单/欠费提醒), clearItems 全部移除。
 * 点卡片回调 onItemClick, 点右侧金额回调 onActionClick。
 */
public class NewHomeOrderLinearLayout extends LinearLayout {

    private OrderActionListener orderListener;

    public NewHomeOrderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrderListener(OrderActionListener l) {
        this.orderListener = l;
    }

    public void clearItems() {
        // Removes every card; the listener is kept.
        removeAllViews();
    }

    /**
     * 卡片宽度取屏幕宽度; 当前订单显示停车时长和停车金额, 欠费订单显示欠费金额
     */
    public void bindOrder(final HomePageOrderInfo order, int screenWidth, int screenHeight) {
        // Inflated without a parent; its layout params are given at addView below.
        View item = View.inflate(getContext(), R.layout.new_home_order_item, null);
        TextView parkName = item.findViewById(R.id.new_home_order_item_parkname);
        TextView carNum = item.findViewById(R.id.new_home_order_item_carnum);
        TextView parkTime = item.findViewById(R.id.new_home_order_item_parktime);
        TextView action = item.findViewById(R.id.new_home_order_item_action);

        parkName.setText(order.getParkName());
        // A checkMotorNum of "0" shows the full plate; any other value shows it through
        // StringUtils.maskNameTail.
        carNum.setText("0".equals(order.getCheckMotorNum()) ? order.getCarNum() : StringUtils.maskNameTail(order.getCarNum()));
        String amount;
        // Only orderType "current" shows the elapsed parking time and the parking amount; every
        // other type hides the time row and shows the unpaid amount.
        if ("current".equals(order.getOrderType())) {
            parkTime.setText(DateUtils.formatElapsedString(order.getParkTime()));
            parkTime.setVisibility(View.VISIBLE);
            amount = order.getParkAmount();
        } else {
            parkTime.setVisibility(View.GONE);
            amount = order.getUnPayAmount();
        }
        action.setText(amount + " 元");

        // The lambdas call orderListener directly, so setOrderListener must be called before a
        // card can be tapped.
        item.setOnClickListener(v -> orderListener.onItemClick(order));
        action.setOnClickListener(v -> orderListener.onActionClick(order));

        // Each card is given the screen width passed in.
        addView(item, new LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface OrderActionListener {
        void onItemClick(HomePageOrderInfo orderInfo);

        void onActionClick(HomePageOrderInfo orderInfo);
    }
}
