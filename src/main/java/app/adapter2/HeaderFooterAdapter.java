/*
 * Adapts a list into RecyclerView rows with an optional header row first and an optional footer
 * row last. The header and footer are vertical LinearLayout containers that exist only after
 * getHeaderView or getFooterView is first called. Their presence changes getItemCount and
 * getItemViewType, which decide which holder onCreateViewHolder builds. Item rows are inflated
 * from itemLayoutId. On bind they pass their view and a header-adjusted item index to the select
 * listener, and taps go to the click listener.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 支持头部和尾部视图的列表适配器
 */
public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<HeaderFooterAdapter<T>.BaseViewHolder> {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Null until first requested; a non-null header adds one row at position 0 and shifts every
     * item index by one.
     */
    private LinearLayout headerView;
    /**
     * Null until first requested; a non-null footer adds one row at the last position.
     */
    private LinearLayout footerView;

    private List<T> items;

    private Context context;
    private int itemLayoutId;

    private HeaderFooterAdapter.OnItemSelectListener selectListener;
    private HeaderFooterAdapter.OnItemClickListener clickListener;

    public HeaderFooterAdapter(Context context, List<T> items, int itemLayoutId) {
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
    }

    /**
     * Creates the header container lazily and notifies the adapter so the new row appears. Callers
     * add their own views into the returned layout. Later calls return the same instance without
     * notifying.
     */
    public LinearLayout getHeaderView() {
        if (headerView == null) {
            headerView = new LinearLayout(context);
            headerView.setOrientation(LinearLayout.VERTICAL);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerView.setMinimumHeight(1);
            notifyDataSetChanged();
        }
        return headerView;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Header and footer binds do nothing; item rows hand their content to the select listener.
        holder.bind();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The holder wraps the single shared container, so it is the same layout callers fill
            // through getHeaderView.
            return new HeaderFooterViewHolder(getHeaderView());
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return new HeaderFooterViewHolder(getFooterView());
        } else if (viewType == VIEW_TYPE_NORMAL) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
        } else {
            return null;
        }
    }

    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // With a header, a footer and 3 items the count is 5; with neither and a null list it is
        // 0.
        int count = (headerView != null ? 1 : 0) + (footerView != null ? 1 : 0);
        if (items != null) {
            count += items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // Example: a header, a footer and 3 items give 5 rows, so position 0 is the header, 4 is
        // the footer and 1 to 3 are items.
        if (footerView != null && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_NORMAL;
    }

    public LinearLayout getFooterView() {
        if (footerView == null) {
            footerView = new LinearLayout(context);
            footerView.setOrientation(LinearLayout.VERTICAL);
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerView.setMinimumHeight(1);
            notifyDataSetChanged();
        }
        return footerView;
    }

    public interface OnItemSelectListener {
        void onItemSelect(View v, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        private BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind();
    }

    private class HeaderFooterViewHolder extends BaseViewHolder {
        private HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind() {
        }
    }

    private class ItemViewHolder extends BaseViewHolder implements View.OnClickListener {
        private ItemViewHolder(View itemView) {
            super(itemView);
            // The click handler is attached only if a click listener was already set when this
            // holder was created; setting one later does not reach existing holders.
            if (clickListener != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void bind() {
            if (selectListener != null) {
                // Subtracting one when a header exists turns the adapter position into a list
                // index, e.g. adapter position 3 becomes item 2.
                selectListener.onItemSelect(itemView, getAdapterPosition() - (headerView == null ? 0 : 1));
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the same header offset as bind, so click and select report matching indexes.
            clickListener.onItemClick(v, getAdapterPosition() - (headerView == null ? 0 : 1));
        }
    }
}
