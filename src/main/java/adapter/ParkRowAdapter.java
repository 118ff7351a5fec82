/*
 * Shared base for park rows. It holds the list, inflates search_item, and binds the name and
 * address through the two abstract getters, so a subclass only says how to read them from its item
 * type. Clicks pass the row position to the page through the base adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valridex.client.R;

import java.util.List;

import app.base.BaseRecyclerAdapter;

/**
 * 车场列表的一行（search_item）：车场名称与地址，点击由页面处理；子类给出取名称与地址的方法。
 */
abstract class ParkRowAdapter<T> extends BaseRecyclerAdapter {

    private final List<T> parks;

    ParkRowAdapter(Context context, List<T> parks) {
        super(context);
        this.parks = parks;
    }

    abstract String parkName(T park);

    abstract String address(T park);

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        T park = parks.get(position);
        ((TextView) holder.findView(R.id.search_item__text_park_name)).setText(parkName(park));
        ((TextView) holder.findView(R.id.search_item__text_park_add)).setText(address(park));
        holder.bindClickListener(position);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getDataCount() {
        // A null list reports zero rows instead of failing.
        return parks == null ? 0 : parks.size();
    }
}
