/*
 * Binds selectable park orders. The page owns both the list and selectionMap, changes them on a
 * row click, and then calls notifyDataChanged(). The place and time shown come from two protected
 * methods, which ChargeOrderAdapter2 overrides for charging orders.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InvoiceInfo;

import java.util.List;
import java.util.Map;

import app.base.BaseRecyclerAdapter;

/**
 * 可开票的停车订单列表：每行一个待开票订单，勾选状态取自 selectionMap（点击整行由页面切换勾选）。
 */
public class ParkOrderAdapter extends BaseRecyclerAdapter {

    private final List<InvoiceInfo> orders;
    /**
     * Shared with the page; a missing entry means the order is not selected.
     */
    private final Map<InvoiceInfo, Boolean> selectionMap;

    public ParkOrderAdapter(Context context, List<InvoiceInfo> orders, Map<InvoiceInfo, Boolean> selectionMap) {
        super(context);
        this.orders = orders;
        this.selectionMap = selectionMap;
    }

    /**
     * Call this after changing the list or selectionMap; every row is rebound.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        InvoiceInfo info = orders.get(position);
        // The lookup uses the order object itself. An absent or null value unchecks the box, so
        // only Boolean.TRUE checks it.
        Boolean checked = selectionMap.get(info);
        ((CheckBox) holder.findView(R.id.invoice_order_item_checkBox)).setChecked(checked != null && checked);
        ((TextView) holder.findView(R.id.invoice_order_item_name)).setText(placeName(info));
        ((TextView) holder.findView(R.id.invoice_order_item_carNum)).setText(info.getCarNum());
        ((TextView) holder.findView(R.id.invoice_order_item_time)).setText(endTime(info));
        ((TextView) holder.findView(R.id.invoice_order_item_amount)).setText(info.getInvoiceAmount());
        holder.bindClickListener(position);
    }

    /** 行上显示的地点：停车场名称 */
    protected String placeName(InvoiceInfo info) {
        return info.getParkName();
    }

    /** 行上显示的结束时间：出场时间 */
    protected String endTime(InvoiceInfo info) {
        return info.getParkEndTime();
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.invoice_order_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getDataCount() {
        return orders == null ? 0 : orders.size();
    }
}
