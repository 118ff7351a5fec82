/*
 * A text view that shows a payment channel's name followed, after a space, by its description in
 * grey. Each setter stores its value (null becomes an empty string) and rebuilds the whole text,
 * so the two can be set in either order.
 */
package com.valridex.client.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import util.SpannableBuilder;
import util.StringUtils;

/**
 * 支付方式列表一行的文字: 渠道名称, 后面跟灰色的渠道说明(descriptors)
 */
public class PayLayoutTextView extends AppCompatTextView {

    private String ddPayName = "";
    private String descriptors = "";

    public PayLayoutTextView(Context context) {
        super(context);
    }

    public PayLayoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDdPayName(String ddPayName) {
        // Turning null into "" means the text never shows the word null.
        this.ddPayName = ddPayName == null ? "" : ddPayName;
        refreshText();
    }

    public void setDescriptors(String descriptors) {
        this.descriptors = descriptors == null ? "" : descriptors;
        refreshText();
    }

    private void refreshText() {
        // Rebuilt from scratch on each setter, so the earlier text is fully replaced.
        SpannableBuilder builder = new SpannableBuilder(getContext());
        builder.append(ddPayName);
        // The space and grey part are added only when the description is non-empty, so a name
        // alone has no trailing space.
        if (!StringUtils.isEmptyOrNull(descriptors)) {
            builder.append(" ");
            builder.appendColored(descriptors, "#999999");
        }
        setText(builder);
    }
}
