/*
 * Binds invoice history rows into the shared invoice_order_item layout with the checkbox hidden.
 * The list is held by reference, so the page changes it and then calls refresh() to rebind every
 * row. The invoice type and status are turned into display words, and stateWords is also used by
 * InvoiceParkOrderAdapter so both lists word a status the same way.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InvoiceInfo;

import java.util.Date;
import java.util.List;

import app.base.BaseRecyclerAdapter;
import util.DateUtils;
import util.StringUtils;

/**
 * 开票历史列表：每行一条开票记录（申请时间、抬头类型、金额、状态），点击由页面打开详情。
 */
public class InvoiceAdapter extends BaseRecyclerAdapter {

    private final List<InvoiceInfo> invoices;

    public InvoiceAdapter(Context context, List<InvoiceInfo> invoices) {
        super(context);
        this.invoices = invoices;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        InvoiceInfo info = invoices.get(position);
        // The row layout is shared with the selectable order lists, so the checkbox is hidden
        // here.
        holder.findView(R.id.invoice_order_item_checkBox).setVisibility(View.GONE);
        // 类型与状态用详情页的说法（ELECTRIC|PAPER 两种都有），申请时间是毫秒时间戳
        String type = info.getInvoiceType();
        ((TextView) holder.findView(R.id.invoice_order_item_name)).setText(type.replace("ELECTRIC", "电子发票").replace("PAPER", "纸质发票"));
        ((TextView) holder.findView(R.id.invoice_order_item_carNum)).setText(stateWords(info.getStatus(), type));
        ((TextView) holder.findView(R.id.invoice_order_item_time)).setText(
                DateUtils.formatDate(new Date(StringUtils.toLong(info.getApplyTime())), "yy年MM月dd日"));
        ((TextView) holder.findView(R.id.invoice_order_item_amount)).setText(info.getInvoiceAmount());
        // A click passes this row's position to the page through the base adapter.
        holder.bindClickListener(position);
    }

    /** 开票状态（SUCCESS|FAIL|DOING）用详情页的说法：纸质发票成功即已邮寄 */
    static String stateWords(String status, String type) {
        // For example, SUCCESS with PAPER gives 已邮寄, SUCCESS with ELECTRIC gives 已开票, and FAIL
        // gives 开票失败. Any other status, null included, falls through to 开票中.
        return "SUCCESS".equals(status) ? ("PAPER".equals(type) ? "已邮寄" : "已开票") : "FAIL".equals(status) ? "开票失败" : "开票中";
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.invoice_order_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getDataCount() {
        return invoices == null ? 0 : invoices.size();
    }
}
