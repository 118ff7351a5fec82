/*
 * A LinearLayout filled from a data list through an ItemViewFactory, creating one view per item
 * with no recycling. Callers set the factory, the data and an optional click listener, then call
 * rebuildItems. A rebuild removes only the views it created earlier, so other children stay in
 * place.
 */
package com.valridex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LinearListLayout extends LinearLayout {

    private List<?> dataList;
    private List<View> viewList;
    private ItemViewFactory itemFactory;
    private OnItemClickListener itemClickListener;

    public LinearListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void dispatchItemClick(int position, View ev) {
        itemClickListener.onItemClick(ev, position);
    }

    public void rebuildItems() {
        if (viewList != null) {
            for (View view : viewList) {
                removeView(view);
            }
            viewList.clear();
        }
        // A null list adds nothing. A non-empty list needs the factory set first. A click listener
        // set after a rebuild applies only from the next rebuild.
        for (int i = 0; (dataList != null) && (i < dataList.size()); i++) {
            View view = this.itemFactory.createView(i, dataList.get(i), this.getContext(), this);
            if (viewList == null) {
                viewList = new ArrayList<View>();
            }
            if (itemClickListener != null) {
                // Copies i so each click lambda keeps its own position.
                int position = i;
                view.setOnClickListener((v) -> {
                    dispatchItemClick(position, v);
                });
            }
            viewList.add(view);
            addView(view);
        }
    }

    public List<?> getDataList() {
        return dataList;
    }

    public List<View> getViewList() {
        // Created lazily so callers never receive null.
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        return viewList;
    }

    @Override
    public void removeAllViews() {
        // Clears the tracking list too, so the next rebuild does not try to remove views that are
        // already gone.
        if (viewList != null) {
            viewList.clear();
        }
        super.removeAllViews();
    }

    public void setAddItemListener(ItemViewFactory itemFactory) {
        this.itemFactory = itemFactory;
    }

    public void setDataList(List<?> allData) {
        dataList = allData;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemViewFactory {
        View createView(int position, Object data, Context ctx, ViewGroup viewRoot);
    }

    public interface OnItemClickListener {
        void onItemClick(View ev, int position);
    }
}
