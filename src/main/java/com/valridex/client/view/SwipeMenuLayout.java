/*
 * A row that lays out its first child at the full inner width and its other children side by side
 * past the right edge, then scrolls horizontally to reveal them. Measuring records menuWidth, the
 * sum of the menu widths, which bounds scrolling. Touch handling takes over only after a
 * horizontal move beyond the touch slop: from then on the parent may not intercept, the content's
 * press is cancelled and the row follows the finger. On release it snaps fully open or closed,
 * while a touch that never dragged is handled as a normal press and click.
 */
package com.valridex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行: 第一个子 View 是内容, 占满整行; 其余子 View 是菜单, 排在内容右侧。
 * 向左滑动露出菜单, 松手时滑过菜单宽度一半则停在展开, 否则收起。
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * System distance a finger must move before a touch counts as a drag.
     */
    private final int touchSlop;
    /**
     * Recomputed on every measure pass; scrolling is clamped to 0..menuWidth.
     */
    private int menuWidth;
    private float downX;
    private float lastX;
    /**
     * Shared by both touch methods, so once interception starts, onTouchEvent carries on with
     * dragging already true.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Content width excludes horizontal padding; the row itself takes the full width it is
        // offered.
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        menuWidth = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null && content.getVisibility() != GONE) {
            // The content is forced to exactly the inner width, so the menus always start outside
            // the visible area.
            content.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), content.getLayoutParams().height));
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each menu child uses its own width from its layout params and exactly the content's
            // height, so menus match the row height.
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Example: two 80px menu children give menuWidth 160.
            menuWidth += child.getMeasuredWidth();
        }
        // Padding is added back and the result never falls below the suggested minimum height.
        height = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // Children are placed left to right with no gaps; the menus sit beyond the right
            // padding until scrolled into view.
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start here too because, if interception begins, onTouchEvent may not
                // see the down event.
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, and in either direction, so a rightward drag
                // can also close an open menu; a tap never passes the slop and stays with the
                // children.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops a scrolling parent such as a list from taking the gesture once the
                    // drag starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    /** 横向拖动时移动菜单, 松手吸附; 没拖动时按普通点击处理(performClick) */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // Handing the down event to View keeps press state and click handling; returning
                // true keeps the move events coming.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A cancel copy sent to the base view clears the pending press, so a drag does
                    // not end as a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Moving the finger left raises scrollX. Example: scrollX 40, lastX 200, new x
                    // 180 gives 60, then clamped into 0..menuWidth.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Example: with menuWidth 160, releasing at scrollX 90 (more than 80) opens;
                    // at 80 or less it closes.
                    if (getScrollX() > menuWidth / 2) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                // With no drag, the base view handles the release, which performs the click.
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /** 展开菜单 */
    private void open() {
        // Jumps straight to the end position, with no animation.
        scrollTo(menuWidth, 0);
    }

    /** 收起菜单 */
    private void close() {
        scrollTo(0, 0);
    }
}
