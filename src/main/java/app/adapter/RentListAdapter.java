/*
 * Binds on-sale long-rent products into lr_select_list_item rows, with a click listener on each
 * row. Whether a product is in stock is read from its remainder-count string.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.OnsaleListData;

import java.util.List;

import app.base.BaseRecyclerAdapter;
import util.StringUtils;

/**
 * 长租产品列表（rentV2/getOnsaleList）：名称、价格、剩余张数，售罄时显示售罄图标。
 */
public class RentListAdapter extends BaseRecyclerAdapter {

    private final List<OnsaleListData.RentVOSBean> rents;

    public RentListAdapter(Context context, List<OnsaleListData.RentVOSBean> rents) {
        super(context);
        this.rents = rents;
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        OnsaleListData.RentVOSBean data = rents.get(position);
        // The top spacer shows only on the first row and the bottom spacer only on the last; with
        // a single product, both show.
        holder.findView(R.id.choosing_productsr_longrent_item_top).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.findView(R.id.choosing_productsr_longrent_item_bot).setVisibility(position == rents.size() - 1 ? View.VISIBLE : View.GONE);
        ((TextView) holder.findView(R.id.choosing_productsr_longrent_item_name)).setText(data.getName());
        ((TextView) holder.findView(R.id.choosing_productsr_longrent_item_amount)).setText(data.getAmount());
        // A count that parses to 0 or less counts as sold out. For example, "3" shows 剩余3张 and
        // hides the sold-out image, while "0" shows 剩余0张 with the image visible.
        boolean hasStock = StringUtils.toInt(data.getRemainderCount()) > 0;
        ((TextView) holder.findView(R.id.choosing_productsr_longrent_item_count)).setText(String.format("剩余%s张", hasStock ? data.getRemainderCount() : "0"));
        holder.findView(R.id.choosing_productsr_longrent_item_image).setVisibility(hasStock ? View.GONE : View.VISIBLE);
        holder.bindClickListener(position);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lr_select_list_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getDataCount() {
        return rents == null ? 0 : rents.size();
    }
}
