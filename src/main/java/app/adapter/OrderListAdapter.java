/*
 * Shows orders in a BaseRecyclerAdapter from one combined list: a top block followed by a bottom
 * block, each led by a synthetic header entry when it is non-empty. The header entries carry order
 * type 20 for the top and 19 for the bottom. getItemType returns each entry's order type, so
 * createItemViewHolder builds a header holder for those types and an order row holder for the
 * rest. Both holders read their entry from the shared items list, and the header holder also
 * checks headItems to decide on its divider line.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.OrderListInfo;

import app.base.BaseRecyclerAdapter;
import util.DateUtils;
import util.SpannableBuilder;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseRecyclerAdapter {
    /**
     * Combined list read by getDataCount, getItemType and both holders; the headers sit inside it
     * as ordinary entries.
     */
    private List<OrderListInfo> items = new ArrayList<>();
    private List<OrderListInfo> headItems = new ArrayList<>();
    private List<OrderListInfo> tailItems = new ArrayList<>();

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        holder.bindClickListener(position);
    }

    /**
     * Header types 19 and 20 get layout a; every other type, including 17, 18 and 21, gets layout
     * b and the same row holder, which branches on order type at bind time.
     */
    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Types 19 and 20 are the section header placeholders
        if (viewType == 20
                || 19 == viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.user_order_list_item_a, parent, false);
            return new OrderHeaderViewHolder(itemView);
        } else if (viewType == 17) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.user_order_list_item_b, parent, false);
            return new OrderViewHolder(itemView);
        } else if (viewType == 18 || viewType == 21) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.user_order_list_item_b, parent, false);
            return new OrderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.user_order_list_item_b, parent, false);
            return new OrderViewHolder(itemView);
        }

    }

    /**
     * The type-19 header is added only when the tail is empty and the new page is not, so one
     * header leads the whole bottom block. Example: a first call with three orders makes tail
     * [header, o1, o2, o3], and a second call with two orders extends it to six entries. An empty
     * first page adds no header.
     */
    public void addBottomItems(List<OrderListInfo> items) {
        this.items.removeAll(tailItems);

        if (tailItems.size() == 0 && items.size() > 0) {
            OrderListInfo sectionHeader = new OrderListInfo();
            sectionHeader.setOrderType(19);
            tailItems.add(0, sectionHeader);
        }
        tailItems.addAll(items);

        this.items.addAll(tailItems);
    }

    /**
     * The header is removed along with the tail, so the next addBottomItems creates a fresh one.
     */
    public void clearBottomItems() {
        items.removeAll(tailItems);
        tailItems.clear();
    }

    public List<OrderListInfo> getItems() {
        return items;
    }

    /**
     * An empty list leaves no top block and no type-20 header; otherwise the header and the items
     * go in at index 0.
     */
    public void setTopItems(List<OrderListInfo> items) {
        this.items.removeAll(headItems);
        headItems.clear();
        headItems.addAll(items);
        if (headItems.size() > 0) {
            OrderListInfo sectionHeader = new OrderListInfo();

            sectionHeader.setOrderType(20);
            headItems.add(0, sectionHeader);
        }

        this.items.addAll(0, headItems);
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        return items.get(position).getOrderType();
    }

    private class OrderViewHolder extends ViewHolder {
        /**
         * These initialisers run right after super(itemView) in the constructor, so the item view
         * is already set when they look up their views.
         */
        private final TextView timeText = findView(R.id._user_order_list_item_time);
        private final TextView parkNameText = findView(R.id.user_order_list_item_parkName);
        private final TextView carNumText = findView(R.id.user_order_list_item_carNum);
        private final TextView amountText = findView(R.id.user_order_list_item_amount);
        private final TextView rentFlagText = findView(R.id.user_order_list_item_isTcRentsetCar);
        private final TextView payTypeText = findView(R.id.user_order_list_item_payType);

        private OrderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindClickListener(int position) {
            super.bindClickListener(position);
            OrderListInfo order = items.get(position);
            parkNameText.setText(StringUtils.truncate(order.getParkName(), 13));
            // A checkMotorNum of exactly "0" shows the plate in full; any other value goes through
            // maskNameTail.
            carNumText.setText(order.getCheckMotorNum().equals("0") ? order.getCarNum() : StringUtils.maskNameTail(order.getCarNum()));
            // Type 17 rows show the start date and time, all others the end date and time, each
            // pair concatenated before formatting.
            if (order.getOrderType() == 17) {
                timeText.setText(DateUtils.formatStringDate((order.getStartDate() + order.getStartTime()), ""));
            } else {
                timeText.setText(DateUtils.formatStringDate(order.getEndDate() + order.getEndTime(), ""));
            }
            // Type 17 shows the unpaid amount, types 18 and 21 the debt, and all other types the
            // park amount.
            String amountStr = order.getOrderType() == 17 ? order.getUnPayAmount()
                    : order.getOrderType() == 18 || order.getOrderType() == 21 ? order.getDebt() : order.getParkAmount();
            SpannableBuilder amountSpanB = new SpannableBuilder();
            amountSpanB.appendSized(amountStr, R.dimen.w_dp_22);
            amountSpanB.appendSized("", R.dimen.w_dp_12);
            amountText.setText(amountSpanB);

            if (order.getIsTcRentsetCar().equals("true")) {
                rentFlagText.setVisibility(View.VISIBLE);
            } else {
                rentFlagText.setVisibility(View.GONE);
            }

            if (order.getOrderType() == 17) {
                if (order.getIsTcRentsetCar().equals("true")) {
                    payTypeText.setVisibility(View.GONE);
                    amountText.setTextColor(Color.parseColor("#333333"));
                } else {
                    // This is a string comparison, so an unpaid amount written as "0" or "0.0"
                    // takes the else branch.
                    if (order.getUnPayAmount().equals("0.00")) {
                        payTypeText.setVisibility(View.VISIBLE);
                        payTypeText.setText("");
                        payTypeText.setTextColor(Color.parseColor("#43A047"));
                        amountText.setTextColor(Color.parseColor("#333333"));
                    } else {
                        payTypeText.setVisibility(View.VISIBLE);
                        payTypeText.setText("");
                        payTypeText.setTextColor(Color.parseColor("#E53935"));
                        amountText.setTextColor(Color.parseColor("#E53935"));
                    }
                }
            } else if (order.getOrderType() == 18 || order.getOrderType() == 21) {
                payTypeText.setVisibility(View.VISIBLE);
                payTypeText.setText("");
                payTypeText.setTextColor(Color.parseColor("#E53935"));
                amountText.setTextColor(Color.parseColor("#E53935"));
            } else {
                payTypeText.setVisibility(View.VISIBLE);
                payTypeText.setText("");
                payTypeText.setTextColor(Color.parseColor("#999999"));
                amountText.setTextColor(Color.parseColor("#333333"));

            }

        }
    }

    private class OrderHeaderViewHolder extends ViewHolder {
        private final TextView headerText = findView(R.id.user_order_list_item_a_text);
        private final View headerLine = findView(R.id.user_order_list_item_a_line);

        private OrderHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindClickListener(int position) {
            // Header rows only set their text and divider; unlike the order row, they do not call
            // super.bindClickListener.
            int type = items.get(position).getOrderType();
            if (type == 20) {
                headerLine.setVisibility(View.GONE);
                headerText.setText("");
            }
            if (type == 19) {
                // The divider above the bottom header is shown only when a top block exists,
                // separating the two sections; the top header always hides it.
                if (headItems.size() != 0) {
                    headerLine.setVisibility(View.VISIBLE);
                }
                headerText.setText("");
            }
        }
    }

}
