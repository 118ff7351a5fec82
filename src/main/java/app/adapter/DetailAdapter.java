/*
 * Fills a ListView with transaction rows from a list of Detail records, reusing rows through a
 * view holder. A new row is inflated and its views cached in a DetailViewHolder stored as the
 * row's tag, while a recycled row gets its holder back from that tag. Every bind then overwrites
 * all six views, so nothing from a previous record stays visible.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.Detail;

import util.DateUtils;
import util.StringUtils;

import java.util.List;

public class DetailAdapter extends BaseAdapter {

    List<Detail> details;
    Context context;
    /**
     * Reassigned on every getView call; it only holds the holder of the row being bound at that
     * moment.
     */
    DetailViewHolder holder;

    public DetailAdapter(List<Detail> list, Context context, int pageIndex, int totalCount) {

        details = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (details != null ? details.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Detail detail = details.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.balance_item, parent,false);
            holder = new DetailViewHolder();
            holder.tradingTypeView = view.findViewById(R.id.balance_tv_name);
            holder.dateView = view.findViewById(R.id.balance_tv_date);
            holder.timeView = view.findViewById(R.id.balance_tv_time);
            holder.amountView = view.findViewById(R.id.balance_tv_cost);
            holder.symbolView = view.findViewById(R.id.balance_tv_symbol);
            holder.platformView = view.findViewById(R.id.balance_tv_platform);
            view.setTag(holder);
        } else {
            holder = (DetailViewHolder) view.getTag();
        }
        holder.tradingTypeView.setText(detail.getTradingType());
        // DateUtils formats the date with the pattern yy年MM月dd日: a two-digit year, month and day,
        // each followed by its Chinese unit.
        holder.dateView.setText(DateUtils.formatStringDate(detail.getDate(), "yy年MM月dd日"));
        // The time string is split after characters 2 and 4 and joined with colons, so "093015"
        // becomes "09:30:15"; it needs at least four characters.
        holder.timeView.setText(detail.getTime().substring(0, 2) + ":" +
                detail.getTime().substring(2, 4) + ":" +
                detail.getTime().substring(4));
        // Pay type "1" shows a minus sign and red text, and any other value, null included, shows
        // a plus sign and cyan text; the amount string itself is shown as given.
        if ("1".equals(detail.getPayType())) {
            holder.amountView.setText(detail.getAmount());
            holder.amountView.setTextColor(Color.parseColor("#ff6969"));
            holder.symbolView.setTextColor(Color.parseColor("#ff6969"));
            holder.symbolView.setText("-");
        } else {
            holder.amountView.setText(detail.getAmount());
            holder.amountView.setTextColor(Color.parseColor("#07c4dd"));
            holder.symbolView.setTextColor(Color.parseColor("#07c4dd"));
            holder.symbolView.setText("+");
        }
        // A null or empty platform clears the text, so a recycled row does not keep the previous
        // row's platform text.
        if (!StringUtils.isEmptyOrNull(detail.getTradingPlatform())) {
            holder.platformView.setText(detail.getTradingPlatform());
        } else {
            holder.platformView.setText("");
        }
        return view;
    }

    class DetailViewHolder {
        TextView tradingTypeView;
        TextView dateView;
        TextView timeView;
        TextView amountView;
        TextView symbolView;
        TextView platformView;
    }
}
