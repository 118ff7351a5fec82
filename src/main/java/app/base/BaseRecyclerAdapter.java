/*
 * Adapter base that wraps a subclass's data rows with a header, a footer and a bottom spacer.
 * getItemCount is always the data count plus three, laid out as header at 0, data at 1..n, footer
 * at n+1 and spacer at n+2. For example, with n = 2 the count is 5, positions 1 and 2 bind data
 * rows 0 and 1, position 3 is the footer and position 4 is the spacer. The final methods translate
 * adapter positions and view types, so subclasses see only data indices through onBindItem,
 * createItemViewHolder and getItemType.
 */
package app.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    protected Context context;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    protected OnItemClickListener listener;

    public BaseRecyclerAdapter(Context c) {
        this.context = c;
    }

    @Override
    public final void onBindViewHolder(final ViewHolder holder, int i) {
        // Skips the header and also the footer and spacer, because both are at or past n+1. Every
        // other position is shifted down by one before it is handed to the subclass.
        if (i == 0 || i >= getDataCount() + 1) {
            return;
        }
        onBindItem(holder, i - 1);
    }

    public abstract void onBindItem(final ViewHolder holder, int position);

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The reserved types are checked before the subclass is asked, so getItemType must never
        // return -10, -9 or -7, or its rows would be built as header, footer or spacer.
        if (i == -10) {
            return new ViewHolder(getHeader());
        }
        if (i == -9) {
            return new ViewHolder(getFooter());
        }
        if (i == -7) {
            // The spacer is a blank full-width view at least 1 pixel tall, created fresh for each
            // holder.
            View view = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setMinimumHeight(1);
            return new ViewHolder(view);
        }
        return createItemViewHolder(viewGroup, i);
    }

    public abstract ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return getDataCount() + 3;
    }

    public abstract int getDataCount();

    // View types: -10 header, -9 footer, -7 bottom spacer; data rows are shifted by the header.
    @Override
    public final int getItemViewType(int position) {
        if (position == 0) return -10;
        if (position == getItemCount() - 2) return -9;
        if (position == getItemCount() - 1) return -7;
        return getItemType(position - 1);
    }

    public int getItemType(int position) {
        return 0;
    }

    /**
     * Created lazily on first use and then reused, so callers can add child views to the same
     * footer at any time. It is at least 1 pixel tall even when empty.
     */
    public LinearLayout getFooter() {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(context);
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerLayout.setLayoutParams(param);
            footerLayout.setMinimumHeight(1);
        }
        return footerLayout;
    }

    /**
     * Lazily created and reused, in the same way as the footer. Views that callers add here appear
     * at adapter position 0.
     */
    public LinearLayout getHeader() {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(context);
            headerLayout.setOrientation(LinearLayout.VERTICAL);

            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerLayout.setLayoutParams(param);
            headerLayout.setMinimumHeight(1);
        }
        return headerLayout;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, int position);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }

        /**
         * The listener field is read when the click happens, not when binding, so a listener set
         * later still receives clicks. The position reported is whatever data index was passed in.
         */
        public void bindClickListener(final int position) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = listener;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(ViewHolder.this, position);
                    }
                }
            });
        }

    }
}
