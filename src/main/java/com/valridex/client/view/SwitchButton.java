/*
 * Draws an on/off switch as a rounded track with a circular thumb, and lets the user tap or drag
 * the thumb to change its state. onMeasure sets the height to 65% of the width. onSizeChanged then
 * works out the track path and every thumb coordinate from the final size, and onDraw paints them
 * in a colour chosen by isOn. onTouchEvent moves thumbCenterX during a drag, snaps it to one end
 * on release and reports changes to the SwitchListener, which has to be set before the first touch
 * because it is called without a null check. setOnSwitchOnOff changes the state from code without
 * notifying the listener.
 */
package com.valridex.client.view;

import common.SwitchButtonStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valridex.client.R;

/**
 * Switch Button
 */

public class SwitchButton extends View {

    private float thumbCenterX;
    private int thumbLeft;
    private float thumbGap;
    private float thumbRadius;
    private float thumbSize;
    private float thumbHeight;

    /**
     * trackRadius is 80% of the view height and is used as the end-cap diameter and as the track
     * height; thumbSize and thumbHeight both take this same value.
     */
    private float trackRadius;
    private float trackLeft;
    private int trackTop;
    private float trackEnd;
    private float trackBottom;
    private int trackRight;

    private Path trackPath = new Path();
    private Paint paint = new Paint();

    private int viewWidth;
    private int viewHeight;
    private float maxThumbTravel;     // 最大 Thumb 滑行距离
    private boolean isOn;    // 当前的开关状态

    private boolean wasOnAtDown;    // 按下时的开关状态

    private float downX;
    private float touchX;
    private float dragDistance;
    private long downTime;
    private long upTime;

    private SwitchListener listener;


    /**
     * Receives only changes that come from touch; setOnSwitchOnOff never calls it.
     */
    public interface SwitchListener {
        public abstract void onSwitchOn();
        public abstract void onSwitchOff();
    }

    /**
     * The initial state comes from index 0 of the styled attribute array and defaults to off;
     * wasOnAtDown is synced so the first release compares against the right state.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, SwitchButtonStyleable.SWITCH_BUTTON);
        isOn = a.getBoolean(0, false);
        a.recycle();
        wasOnAtDown = isOn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The track colour shows the current state, so a flip made during a drag recolours the
        // track at the next invalidate.
        if (isOn) {
            paint.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            paint.setColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        canvas.drawPath(trackPath, paint);
        canvas.save();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        // The thumb is centred vertically on the track at thumbHeight / 2, not on the taller view,
        // so for a 65 px view its centre sits at y = 26.
        canvas.drawCircle(thumbCenterX, thumbHeight / 2, thumbRadius, paint);
        canvas.restore();

        // Resets the paint so each draw sets anti-aliasing, style and colour again from scratch.
        paint.reset();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores heightMeasureSpec and is 65% of the width, so a view 100 px wide is
        // 65 px tall.
        int heightSize = (int) (widthSize * 0.65f);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        trackLeft = trackTop = 0 + 0;
        trackRight = viewWidth;
        // With h = 65, trackRadius is 52, so the track is 52 px tall and sits at the top of the
        // view, leaving 13 px empty below it.
        trackRadius = h * 0.8f;
        trackEnd = w - 0;
        trackBottom = trackRadius - 0;


        // 端点
        trackPath.reset();
        // The left cap is the half circle swept from 90° through 180° inside the 52×52 square at x
        // = 0. The right cap uses the same square moved to the right edge. close() joins them with
        // straight top and bottom edges.
        RectF r = new RectF(trackLeft, trackTop, trackRadius, trackRadius);
        trackPath.arcTo(r, 90, 180);
        r.left = trackRight - trackRadius;
        r.right = trackRight;
        trackPath.arcTo(r, 270, 180);
        trackPath.close();


        // start point
        thumbLeft = 0;
        thumbSize = trackRadius - 0;
        thumbHeight = trackBottom - trackTop;

        // thumbGap starts as half the track height (26 for a 52 px track). The thumb radius is 90%
        // of that (23.4). thumbGap is then reassigned to twice the leftover margin, (26 − 23.4) ×
        // 2 = 5.2.
        thumbGap = (trackRadius - trackTop) / 2f;
        thumbRadius = thumbGap * 0.90f;
        thumbGap = (thumbGap - thumbRadius) * 2;

        // Places the thumb from the current state; with w = 100 it sits at x = 26 when off and at
        // 100 − 26 = 74 when on.
        if (isOn) {
            thumbCenterX = trackEnd - thumbHeight / 2;
        } else {
            thumbCenterX = 0 + thumbHeight / 2;
        }
        // Travel is the width minus the thumb diameter, 100 − 52 = 48, so the on position used
        // elsewhere, maxThumbTravel + thumbHeight / 2 = 74, matches the trackEnd − thumbHeight / 2
        // used above.
        maxThumbTravel = trackEnd - thumbSize;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Records where and when the touch started and the state at touch-down; the release
            // logic compares against wasOnAtDown.
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                dragDistance = 0f;

                downTime = System.currentTimeMillis();
                wasOnAtDown = isOn;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchX = event.getX();
                dragDistance = touchX - downX;

                // A drag that starts from off moves the thumb right from the off end, clamped to
                // [0, maxThumbTravel], and passing either bound flips isOn at once, before
                // release. For example, 30 px to the right gives a centre of 0 + 30 + 26 = 56.
                if (!isOn) {
                    if (dragDistance < 0f) {
                        thumbCenterX = 0 + thumbHeight / 2;
                        isOn = false;
                    } else if (dragDistance > maxThumbTravel) {
                        thumbCenterX = maxThumbTravel + thumbHeight / 2;
                        isOn = true;
                    } else {
                        thumbCenterX = 0 + dragDistance + thumbHeight / 2;
                    }
                } else {
                    // From on, leftward drags move the thumb back from the on end, while rightward
                    // drags hold it at the on end.
                    if (dragDistance > 0f) {
                        thumbCenterX = maxThumbTravel + thumbHeight / 2;
                        isOn = true;
                    } else if (Math.abs(dragDistance) > maxThumbTravel) {
                        thumbCenterX = 0 + thumbHeight / 2;
                        isOn = false;
                    } else {
                        thumbCenterX = maxThumbTravel - Math.abs(dragDistance) + thumbHeight / 2;
                    }
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                upTime = System.currentTimeMillis();

                // A release that has moved less than 3 px and comes within 1000 ms counts as a tap
                // and toggles the state wherever the thumb is. wasOnAtDown is updated so the
                // checks after this block do not report the change a second time.
                if (Math.abs(dragDistance) < 3f && upTime - downTime < 1000) {
                    if (isOn) {
                        isOn = false;
                        thumbCenterX = thumbHeight / 2;
                        wasOnAtDown = false;
                        listener.onSwitchOff();
                    } else {
                        isOn = true;
                        thumbCenterX = maxThumbTravel + thumbHeight / 2;
                        wasOnAtDown = true;
                        listener.onSwitchOn();
                    }
                } else {
                    // Otherwise the thumb snaps according to how far it was dragged: from off, it
                    // turns on when dragged right by at least half the travel (24 of 48 px).
                    if (!isOn) {
                        if (dragDistance < maxThumbTravel / 2f) {
                            thumbCenterX = thumbHeight / 2;
                            isOn = false;
                        } else {
                            thumbCenterX = maxThumbTravel + thumbHeight / 2;
                            isOn = true;
                            wasOnAtDown = true;
                            listener.onSwitchOn();
                        }
                    } else {
                        // From on, it turns off when dragged left by at least half the travel; for
                        // example −30 of 48 turns it off, while −10 or +30 keep it on.
                        if (Math.abs(dragDistance) < maxThumbTravel / 2f || dragDistance > maxThumbTravel / 2f) {
                            thumbCenterX = maxThumbTravel + thumbHeight / 2;
                            isOn = true;
                        } else {
                            thumbCenterX = thumbHeight / 2;
                            isOn = false;
                            wasOnAtDown = false;
                            listener.onSwitchOff();
                        }
                    }
                }

                // These checks report any state that differs from the one at touch-down, such as a
                // flip made during ACTION_MOVE when the drag passed an end, which the branches
                // above leave unreported.
                if (wasOnAtDown && !isOn) {
                    listener.onSwitchOff();
                }

                if (!wasOnAtDown && isOn) {
                    listener.onSwitchOn();
                }

                invalidate();
                break;
            }
            default: {
                // do nothing...
            }
        }

        // Consuming every event, including ACTION_DOWN, makes the MOVE and UP events for the same
        // gesture keep arriving here.
        return true;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the state and redraws without calling the listener. Before the first onSizeChanged the
     * travel values are zero, but onSizeChanged later places the thumb again from isOn.
     */
    public void setOnSwitchOnOff(boolean onoff) {
        isOn = onoff;
        if (isOn) {
            thumbCenterX =  maxThumbTravel + thumbHeight / 2;
        } else {
            thumbCenterX =  thumbHeight / 2;
        }

        invalidate();
    }
}
