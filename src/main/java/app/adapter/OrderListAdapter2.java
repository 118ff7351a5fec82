/*
 * Lists long-rent orders in recycler rows, one lruser_order_list_item per LROrderListInfo. The
 * base adapter sizes the list from getDataCount, createItemViewHolder builds an
 * OrderListViewHolder, and onBindItem passes each position to it. The holder uses the order at
 * that index to set the creation date, a coloured state label, the amount, a channel line shaped
 * by the refund state, and a bottom spacer.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseRecyclerAdapter;

import com.valridex.client.R;
import com.valridex.client.model.LROrderListInfo;

import java.util.List;

import util.DateUtils;

public class OrderListAdapter2 extends BaseRecyclerAdapter {

    /**
     * Stored as passed; getDataCount treats null as an empty list.
     */
    private List<LROrderListInfo> orders;

    public OrderListAdapter2(Context context, List<LROrderListInfo> orders) {
        super(context);
        this.orders = orders;
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        // All field binding happens in the holder.
        holder.bindClickListener(position);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lruser_order_list_item, parent, false);
        return new OrderListViewHolder(view);
    }

    @Override
    public int getDataCount() {
        // Null-safe count that the holder also uses to find the last row.
        return orders == null ? 0 : orders.size();
    }

    private class OrderListViewHolder extends ViewHolder {
        private final TextView createDtView = (TextView) findView(R.id.order_list_info_createDt);
        private final TextView stateView = (TextView) findView(R.id.order_list_info_state);
        private final TextView amountView = (TextView) findView(R.id.order_list_info_amount);
        private final TextView channelView = (TextView) findView(R.id.order_list_info_channel);
        private final View bottomView = findView(R.id.order_list_info_bottom);

        OrderListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindClickListener(final int position) {
            super.bindClickListener(position);
            LROrderListInfo order = orders.get(position);
            createDtView.setText(DateUtils.formatDate(order.getCreateDt(), ""));
            // Each matching state sets both the label and its colour; the final else sets only the
            // label and leaves the text colour the view already has.
            if(order.getState().equals("")) {
                stateView.setText("");
                stateView.setTextColor(Color.parseColor("#1E88E5"));
            } else if(order.getState().equals("")) {
                stateView.setText("");
                stateView.setTextColor(Color.parseColor("#43A047"));
            } else if(order.getState().equals("")){
                stateView.setText("");
                stateView.setTextColor(Color.parseColor("#FB8C00"));
            } else if(order.getState().equals("")) {
                stateView.setText("");
                stateView.setTextColor(Color.parseColor("#E53935"));
            } else if(order.getState().equals("")) {
                stateView.setText("");
                stateView.setTextColor(Color.parseColor("#999999"));
            }else {
                stateView.setText("");
            }
            amountView.setText(String.format("", order.getAmount()));
            // The refund state picks which format wraps the channel; any other value shows the
            // channel text as it is.
            if(order.getRefundState().equals("")){
                channelView.setText(String.format("", order.getChannel()));
            } else if(order.getRefundState().equals("")){
                channelView.setText(String.format("", order.getChannel()));
            } else if(order.getRefundState().equals("")){
                channelView.setText(String.format("", order.getChannel()));
            } else {
                channelView.setText(order.getChannel());
            }
            // the bottom spacer is only shown under the last item
            if(position == OrderListAdapter2.this.getDataCount() - 1) {
                // With five orders, only position 4 reaches this branch. Both branches set
                // visibility because a reused holder may still show the spacer from an earlier
                // last row.
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }
    }
}
