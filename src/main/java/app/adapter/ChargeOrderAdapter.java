/*
 * Shows charge orders in a BaseRecyclerAdapter from one combined list. The front of that list is a
 * replaceable top block and the back is a growing bottom block. setTopItems swaps the top block at
 * index 0, addBottomItems appends more orders to the bottom block, and clearBottomItems drops it.
 * Binding goes through the view holder's bindClickListener, which reads the order at the position
 * from the combined list and fills the date, state, station name, charger info, pay label and
 * amount.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.OmChargeBasicVo;

import app.base.BaseRecyclerAdapter;
import util.DateUtils;
import util.SpannableBuilder;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChargeOrderAdapter extends BaseRecyclerAdapter {

    /**
     * Everything drawn comes from this list; getDataCount and each bind use it, with headItems
     * entries first and tailItems entries after them.
     */
    private List<OmChargeBasicVo> items = new ArrayList<>();
    private List<OmChargeBasicVo> headItems = new ArrayList<>();
    /**
     * Grows with each addBottomItems call until clearBottomItems empties it.
     */
    private List<OmChargeBasicVo> tailItems = new ArrayList<>();

    public ChargeOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        holder.bindClickListener(position);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.charge_order_list_item, parent, false);
        return new ChargeOrderViewHolder(itemView);
    }


    /**
     * Removes the current tail from items, extends the tail, then re-appends the whole tail at the
     * end. Example: tail [a, b] plus [c] leaves tail [a, b, c] at the end of items. removeAll
     * matches by equals, so a head entry equal to a tail entry is removed from items as well.
     */
    public void addBottomItems(List<OmChargeBasicVo> items) {
        this.items.removeAll(tailItems);

        tailItems.addAll(items);

        this.items.addAll(tailItems);
    }

    public void clearBottomItems() {
        items.removeAll(tailItems);
        tailItems.clear();
    }

    /**
     * Returns the live list itself, so callers that change it also change what the adapter shows.
     */
    public List<OmChargeBasicVo> getItems() {
        return items;
    }

    /**
     * Inserting at index 0 keeps the top block before the bottom block, whichever of the two calls
     * runs first.
     */
    public void setTopItems(List<OmChargeBasicVo> items) {
        this.items.removeAll(headItems);
        headItems.clear();
        headItems.addAll(items);

        this.items.addAll(0, headItems);
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    private class ChargeOrderViewHolder extends ViewHolder {

        private ChargeOrderViewHolder(View itemView) {
            super(itemView);
            LinearLayout layout = (LinearLayout) itemView;


        }

        @Override
        public void bindClickListener(int position) {
            super.bindClickListener(position);
            // position indexes the combined list, matching the count from getDataCount.
            OmChargeBasicVo order = items.get(position);
            if (order.getOmChargeState().equals("")) {
                setTextById(R.id.charge_order_list_item_startDT, DateUtils.formatDate(order.getStartDT_Date(), ""));
            } else {
                setTextById(R.id.charge_order_list_item_startDT, DateUtils.formatDate(order.getStartDT_Date(), ""));
            }

            TextView stateText = (TextView) findView(R.id.charge_order_list_item_omChargeState);
            if (order.getOmChargeState().equals("")) {
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("");
            } else if (order.getOmChargeState().equals("")) {
                stateText.setVisibility(View.GONE);

            } else {
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("");

            }

            setTextById(R.id.charge_order_list_item_chargeStationName, StringUtils.truncateWithEllipsis(order.getChargeStationName(), 13));

            TextView cpChargeInfo = (TextView) findView(R.id.charge_order_list_item_cpChargeInfo);
            // Combines gun code, power and charge type name into one line of text.
            cpChargeInfo.setText(String.format("", order.getChargeGunCode(),
                    order.getChargeKw(), order.getChargeTypeName()));


            TextView payText = (TextView) findView(R.id.charge_order_list_item_payState);
            if (order.getOmChargeState().equals("") && order.getCanPay().equals("")) {
                payText.setVisibility(View.VISIBLE);
                payText.setText("");
                payText.setTextColor(Color.parseColor("#E53935"));
            } else if (order.getOmChargeState().equals("")) {
                payText.setVisibility(View.VISIBLE);
                payText.setText("");
                payText.setTextColor(Color.parseColor("#FB8C00"));
            } else {
                payText.setVisibility(View.GONE);
            }


            // The amount is built from two spans, a large figure followed by a small suffix. The
            // figure is the paid, remaining or actual total amount, picked by state and canPay.
            TextView amount = (TextView) findView(R.id.charge_order_list_item_amount);
            SpannableBuilder amountSpanB = new SpannableBuilder();
            if (order.getOmChargeState().equals("") && order.getCanPay().equals("")) {
                amountSpanB.appendColoredSized(
                        order.getPaidAmount(), "#333333", R.dimen.w_dp_24);
                amountSpanB.appendColoredSized(
                        "", "#999999", R.dimen.w_dp_12);
            } else if (order.getOmChargeState().equals("") && order.getCanPay().equals("")) {
                amountSpanB.appendColoredSized(
                        order.getRestPayAmount(), "#FB8C00", R.dimen.w_dp_24);
                amountSpanB.appendColoredSized(
                        "", "#999999", R.dimen.w_dp_12);
            } else {
                // A total that parses to a positive number uses the #333333 value color; zero or
                // below uses the #999999 muted color.
                if (StringUtils.toFloat(order.getActualTotalAmount()) > 0) {
                    amountSpanB.appendColoredSized(
                            order.getActualTotalAmount(), "#333333", R.dimen.w_dp_24);
                    amountSpanB.appendColoredSized(
                            "", "#999999", R.dimen.w_dp_12);
                } else {
                    amountSpanB.appendColoredSized(
                            order.getActualTotalAmount(), "#999999", R.dimen.w_dp_24);
                    amountSpanB.appendColoredSized(
                            "", "#999999", R.dimen.w_dp_12);

                }
            }

            amount.setText(amountSpanB);
        }

        /**
         * Returns the TextView so a caller can style it further after setting the text.
         */
        public TextView setTextById(int id, CharSequence text) {
            TextView textView = findView(id);
            textView.setText(text);
            return textView;
        }
    }

}
