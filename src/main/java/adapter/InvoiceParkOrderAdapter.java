/*
 * Lists the orders of one invoice in the shared row layout, showing the park or charging-station
 * name, car number, end time and amount. The page calls setPaperHaveStatus before the rows are
 * bound. This adapter binds no click listener, so its rows pass no position to the page.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InvoiceInfo;

import java.util.List;

import app.base.BaseRecyclerAdapter;

/**
 * 一次开票所含的订单（停车或充电）列表；paperHaveStatus 是纸质发票的寄送状态，用开票列表的说法显示在纸质发票的行上。
 */
public class InvoiceParkOrderAdapter extends BaseRecyclerAdapter {

    private final List<InvoiceInfo> orders;
    private String paperHaveStatus;

    public InvoiceParkOrderAdapter(Context context, List<InvoiceInfo> orders) {
        super(context);
        this.orders = orders;
    }

    public void setPaperHaveStatus(String paperHaveStatus) {
        this.paperHaveStatus = paperHaveStatus;
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        InvoiceInfo info = orders.get(position);
        // A park order carries a park name; when it is null, the row falls back to the charging
        // station name.
        String name = info.getParkName() != null ? info.getParkName() : info.getChargestationName();
        holder.findView(R.id.invoice_order_item_checkBox).setVisibility(View.GONE);
        ((TextView) holder.findView(R.id.invoice_order_item_name)).setText(name);
        ((TextView) holder.findView(R.id.invoice_order_item_carNum)).setText(info.getCarNum());
        // 时间与待开票列表的行一样：停车是出场时间，充电是结束时间
        ((TextView) holder.findView(R.id.invoice_order_item_time)).setText(info.getParkEndTime() != null ? info.getParkEndTime() : info.getEndDt());
        // The state label shows only when a status was set and this row's invoice is paper. For
        // example, status SUCCESS on a PAPER row shows 已邮寄.
        boolean paper = paperHaveStatus != null && "PAPER".equals(info.getInvoiceType());
        TextView state = (TextView) holder.findView(R.id.invoice_order_item_state);
        state.setVisibility(paper ? View.VISIBLE : View.GONE);
        // The text is always worded as paper, because only paper rows make the label visible.
        state.setText(InvoiceAdapter.stateWords(paperHaveStatus, "PAPER"));
        ((TextView) holder.findView(R.id.invoice_order_item_amount)).setText(info.getInvoiceAmount());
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
