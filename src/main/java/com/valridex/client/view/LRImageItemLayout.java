/*
 * Lays out RentExtraInfoVo entries as rows of three image slots with captions, each row inflated
 * from lr_submit_item. The layout registers itself as every image's ExtraInfoListener, collecting
 * uploaded URLs by custom field id in extraMap. It also forwards image taps to a single
 * OnItemClickListener. setOrderInfoShow must come before bindItems, because bindItems copies the
 * flag into each image.
 */
package com.valridex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.RentExtraInfoVo;

import util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LRImageItemLayout extends LinearLayout implements View.OnClickListener, LRImageView.ExtraInfoListener {
    /**
     * Keys are field ids. Later reports for the same id overwrite earlier ones, and the map is
     * cleared on each bind. getExtraMap returns this same instance.
     */
    private Map<String, String> extraMap = new HashMap<String, String>();
    private boolean orderInfoShow;
    private OnItemClickListener itemClickListener;

    public LRImageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onExtraInfoChanged(String customFiledId, String imgUrl) {
        // A deleted image reports a null URL through resetImage, so its id stays in the map with a
        // null value.
        this.extraMap.put(customFiledId, imgUrl);
    }

    public void bindItems(List<RentExtraInfoVo> data) {
        extraMap.clear();
        removeAllViews();
        // Ceiling division: 7 entries give 2 full rows plus 1, so 3 rows.
        int layoutsCount = data.size() / 3;
        if (data.size() % 3 > 0) {
            layoutsCount++;
        }
        new StringBuilder().append("layout Count : ").append(layoutsCount);
        for (int i = 0; i < layoutsCount; i++) {
            View view = LayoutInflater.
                    from(getContext()).
                    inflate(R.layout.lr_submit_item, this, false);
            LinearLayout layout = (LinearLayout) view;
            LRImageView imgA = layout.findViewById(R.id.lr_submit_item_image_a);
            imgA.setOnRefreshExtraInfo(this);
            LRImageView imgB = layout.findViewById(R.id.lr_submit_item_image_b);
            imgB.setOnRefreshExtraInfo(this);
            LRImageView imgC = layout.findViewById(R.id.lr_submit_item_image_c);
            imgC.setOnRefreshExtraInfo(this);
            TextView text_a = layout.findViewById(R.id.lr_submit_item_text_a);
            TextView text_b = layout.findViewById(R.id.lr_submit_item_text_b);
            TextView text_c = layout.findViewById(R.id.lr_submit_item_text_c);

            // Only the last row can be partial. A remainder of 1 hides children 1 and 2, and a
            // remainder of 2 hides child 2. INVISIBLE keeps their space so the filled cells keep
            // the same width as in full rows.
            if (i == layoutsCount - 1) {
                if (data.size() % 3 > 0) {
                    if (data.size() % 3 == 1) {
                        layout.getChildAt(2).setVisibility(View.INVISIBLE);
                        layout.getChildAt(1).setVisibility(View.INVISIBLE);
                    } else {
                        layout.getChildAt(2).setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Slot A always has data, since every row holds at least one entry at index i*3.
            imgA.setOnClickListener(this);
            imgA.setOrderInfoShow(orderInfoShow);
            imgA.setPmCustomFiledId(data.get(i * 3).getPmCustomFiledId());
            imgA.setFiledValue(data.get(i * 3).getFiledValue());
            imgA.setDefFiledValue(data.get(i * 3).getDefaultFiledValue());
            // The caption is truncated with 8 as the limit; an empty caption is collapsed with
            // GONE.
            text_a.setText(StringUtils.truncateWithEllipsis(data.get(i * 3).getJavaFieldName(), 8));
            // text是否为空
            text_a.setVisibility(text_a.getText().toString().length() == 0 ? View.GONE : View.VISIBLE);

            // Slots B and C get data and a click listener only when an entry exists for them.
            if (data.size() > i * 3 + 1) {
                imgB.setOnClickListener(this);
                imgB.setOrderInfoShow(orderInfoShow);
                imgB.setPmCustomFiledId(data.get(i * 3 + 1).getPmCustomFiledId());
                imgB.setFiledValue(data.get(i * 3 + 1).getFiledValue());
                imgB.setDefFiledValue(data.get(i * 3 + 1).getDefaultFiledValue());
                text_b.setText(StringUtils.truncateWithEllipsis(data.get(i * 3 + 1).getJavaFieldName(), 8));
            }
            text_b.setVisibility(text_b.getText().toString().length() == 0 ? View.GONE : View.VISIBLE);
            if (data.size() > i * 3 + 2) {
                imgC.setOnClickListener(this);
                imgC.setOrderInfoShow(orderInfoShow);
                imgC.setPmCustomFiledId(data.get(i * 3 + 2).getPmCustomFiledId());
                imgC.setFiledValue(data.get(i * 3 + 2).getFiledValue());
                imgC.setDefFiledValue(data.get(i * 3 + 2).getDefaultFiledValue());
                text_c.setText(StringUtils.truncateWithEllipsis(data.get(i * 3 + 2).getJavaFieldName(), 8));
            }
            text_c.setVisibility(text_c.getText().toString().length() == 0 ? View.GONE : View.VISIBLE);
            // The row is attached only after all three slots are filled.
            this.addView(view);
        }

    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The clicked view is the LRImageView itself, so the listener can tell which slot was
            // tapped.
            itemClickListener.onItemClick(v);
        }
    }

    public void setOnClickItemLayout(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v);
    }

    public void setOrderInfoShow(boolean orderInfoShow) {
        this.orderInfoShow = orderInfoShow;
        new StringBuilder().append("isOrderInfoShow --- ").append(this.orderInfoShow);
    }
}
