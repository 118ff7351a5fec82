/*
 * Draws the round skip button of the launch advert: a translucent filled circle with a white
 * progress arc along its rim. The caller drives progress through setSweepAngle, which redraws at
 * once; both shapes are inset by half the stroke width so the arc is not cut at the view edges.
 */
package com.valridex.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 启动广告页的圆形跳过按钮: 半透明圆底, 外圈按 sweepAngle(0~360 度)从顶部顺时针画出进度弧
 */
public class AdvertPageRoundView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Degrees of arc to draw; 0 draws no arc and 360 a full ring.
     */
    private int sweepAngle;

    public AdvertPageRoundView(Context context) {
        this(context, null);
    }

    public AdvertPageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.FILL);
        // Alpha 0x66 makes a translucent black disc.
        circlePaint.setColor(Color.parseColor("#66000000"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2 * density);
        arcPaint.setColor(Color.WHITE);
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        // Requests a redraw so each new angle shows on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side is used, so a non-square view still gets a centred circle.
        float size = Math.min(getWidth(), getHeight());
        // Example: a 100x100 view at density 2 has stroke 4, so half is 2, the circle radius is 48
        // and the arc rectangle spans 2 to 98.
        float half = arcPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2f - half, circlePaint);
        arcRect.set(cx - size / 2f + half, cy - size / 2f + half, cx + size / 2f - half, cy + size / 2f - half);
        // A start of -90 puts the arc's origin at twelve o'clock; a positive sweep runs clockwise.
        canvas.drawArc(arcRect, -90, sweepAngle, false, arcPaint);
    }
}
