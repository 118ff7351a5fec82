/*
 * Shows a row of dot ImageViews used as a position indicator. The selected dot is an 8×4 dp
 * rounded teal bar and the others are 4 dp grey circles; both drawables are built once in the
 * constructor and shared by every dot. Callers set the count and the selection, then call
 * buildPoints to recreate the children. selectPoint restyles the existing dots.
 */
package com.valridex.client.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IndicatorView extends LinearLayout {

    private int totalPoints;
    private Context context;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int pointMargin;
    private int selectedPoint;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDrawables();
    }

    /**
     * Each drawable is created only while still null. A corner radius of half the 4 dp height
     * gives rounded ends, using integer division.
     */
    private void initDrawables() {
        if (selectedDrawable == null) {
            GradientDrawable draw = new GradientDrawable();
            draw.setShape(GradientDrawable.RECTANGLE);
            int selectedColor = Color.parseColor("#07C4DD");
            draw.setColor(selectedColor);
            draw.setSize(dpToPx(8), dpToPx(4));
            draw.setCornerRadius(dpToPx(4) / 2);
            selectedDrawable = new LayerDrawable(new Drawable[] {draw});
        }
        if (unselectedDrawable == null) {
            GradientDrawable draw = new GradientDrawable();
            draw.setShape(GradientDrawable.OVAL);
            int unselectedColor = Color.parseColor("#C1C1C1");
            draw.setColor(unselectedColor);
            draw.setSize(dpToPx(4), dpToPx(4));
            draw.setCornerRadius(dpToPx(4)/2);
            unselectedDrawable = new LayerDrawable(new Drawable[] {draw});
        }
        // 2 dp on every side leaves a 4 dp gap between neighbouring dots.
        pointMargin = dpToPx(2);
    }

    /**
     * dp转px
     * @param dp
     * @return
     */
    protected int dpToPx(int dp) {
        // Uses the system display metrics rather than this view's resources, and truncates. For
        // example, 2 dp at density 2.75 is 5.5, which becomes 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }
    /**
     * Resets the first totalPoints children, then marks one. An index with no child makes
     * getChildAt return null and the cast call throws, as does a totalPoints larger than the child
     * count.
     */
    public IndicatorView selectPoint(int selectPoint) {
        for (int i = 0; i < totalPoints; i++) {
            ImageView iv = (ImageView) getChildAt(i);
            iv.setImageDrawable(unselectedDrawable);
        }
        ImageView iv = (ImageView) getChildAt(selectPoint);
        iv.setImageDrawable(selectedDrawable);
        return this;
    }

    /**
     * Call after setTotalPoints and setSelectedPoint, because those setters do not rebuild. All dots
     * share one LayoutParams instance, and a count of 0 keeps the existing children.
     */
    public IndicatorView buildPoints() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(pointMargin, pointMargin, pointMargin, pointMargin);
        if (totalPoints > 0) {
            this.removeAllViews();
            for (int i = 0; i < totalPoints; ++i) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageDrawable(unselectedDrawable);
                this.addView(imageView);
            }
        }
        // An out-of-range selection leaves every dot unselected instead of throwing.
        if (selectedPoint >= 0 && selectedPoint < totalPoints) {
            selectPoint(selectedPoint);
        }
        return this;
    }


    public void setSelectedPoint(int num) {
        this.selectedPoint = num;
    }

    public void setTotalPoints(int num) {
        this.totalPoints = num;
    }

}
