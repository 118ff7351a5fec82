package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.LRParkInfo;

import java.util.List;

import app.base.BaseRecyclerAdapter;

/**
 * 长租找车场的列表：每行车场名称与地址，点击由页面处理。
 */
public class ParkListAdapter extends BaseRecyclerAdapter {

    private final List<LRParkInfo> parks;

    public ParkListAdapter(Context context, List<LRParkInfo> parks) {
        super(context);
        this.parks = parks;
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        LRParkInfo park = parks.get(position);
        ((TextView) holder.findView(R.id.search_item__text_park_name)).setText(park.getParkName());
        ((TextView) holder.findView(R.id.search_item__text_park_add)).setText(park.getAddress());
        holder.bindClickListener(position);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getDataCount() {
        return parks == null ? 0 : parks.size();
    }
}
