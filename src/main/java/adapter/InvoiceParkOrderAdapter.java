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
 * 一次开票所含的订单（停车或充电）列表；paperHaveStatus 是纸质发票的寄送状态，显示在每行。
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
        String name = info.getParkName() != null ? info.getParkName() : info.getChargestationName();
        holder.findView(R.id.invoice_order_item_checkBox).setVisibility(View.GONE);
        ((TextView) holder.findView(R.id.invoice_order_item_name)).setText(name);
        ((TextView) holder.findView(R.id.invoice_order_item_carNum)).setText(info.getCarNum());
        ((TextView) holder.findView(R.id.invoice_order_item_time)).setText(paperHaveStatus);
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
