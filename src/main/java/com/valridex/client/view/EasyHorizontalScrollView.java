/*
 * Makes a horizontal scroll view snap to the edges of its children after a drag and report which
 * child is current. A touch records the scroll offset where the drag starts. On release, the
 * distance moved is compared with a twentieth of the view width to pick a direction.
 * snapToNearestChild then finds the child that contains scrollX and posts a smooth scroll to that
 * child's right or left edge. Both that path and onScrollChanged feed updateIndex, which clamps
 * the index and posts the listener callback through the shared handler. Exact-offset index
 * matching only works once scheduleOffsetRefresh has filled childOffsets.
 */
package com.valridex.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyHorizontalScrollView extends HorizontalScrollView {
    /**
     * Only onScrollChanged updates this; touch handling and snapping read it instead of calling
     * getScrollX.
     */
    private int scrollX = 0;//水平滚动
    // 当前scrollView位置
    private int currentIndex = 0;
    // 每个scrollView childview  子view左边距
    private List<Integer> childOffsets;
    private Handler handler;
    private OnScrollChangedListener scrollListener;
    private OnIndexChangedListener indexListener;
    private LinearLayout contentRow;
    /**
     * -100 means no drag start has been recorded. ACTION_DOWN or the first ACTION_MOVE sets it,
     * and ACTION_UP puts the sentinel back.
     */
    private int touchStartX = -100;

    public EasyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }


    /**
     * Clamps to the range 0 to size-1, so with 4 children an index of 5 becomes 3. currentIndex
     * changes only when it differs and an index listener is set, so without a listener it stays 0.
     */
    private synchronized void updateIndex(int index) {
        if (childOffsets == null) {
            return;
        }
        if (index < 0) {
            index = 0;
        }
        if (index >= childOffsets.size()) {
            index = childOffsets.size() - 1;
        }
        if (currentIndex != index && indexListener != null) {
            currentIndex = index;
            int target = index;
            // The callback is posted to the handler's queue rather than called inline. The copy is
            // needed because the lambda must capture an effectively final value.
            handler.post(() -> notifyIndexChanged(target));
        }
    }

    private void initHandler() {
        // A no-argument Handler binds to the Looper of the thread that creates it, here the one
        // constructing or configuring the view.
        handler = new Handler();
    }

    private void notifyIndexChanged(int index) {
        indexListener.onIndexChanged(index);
    }


    /**
     * Assumes the only child is a LinearLayout; the cast throws otherwise. Offsets are each
     * child's left edge inside that row, reused on later calls by clearing the list.
     */
    private void recordChildOffsets() {
        // 获取当前ScrollView的子View
        contentRow = (LinearLayout) getChildAt(0);
        if (childOffsets == null) {
            childOffsets = new ArrayList<>();
        } else {
            childOffsets.clear();
        }
        // 获取每个子View的左边距
        for (int i = 0; i < contentRow.getChildCount(); i++) {
            childOffsets.add(contentRow.getChildAt(i).getLeft());
        }
    }

    /**
     * Direction 1 scrolls to the child's right edge, which is where the next child starts, and
     * reports index+1. Any other direction returns to its left edge and reports index. For
     * example, child 2 spanning 600–900 with direction 1 scrolls to 900 and reports 3.
     */
    private void scrollToChild(LinearLayout ll, int index, int direction) {
        View v = ll.getChildAt(index);// 到达位置 对应 子元素

        // 右滑取子View的右边x坐标，否则取左边x坐标
        int target = direction == 1
                ? v.getRight()
                : v.getLeft();


        smoothScrollTo(target, 0);
        // 返回正在滑到的位置
        if (direction == 1)
        {
            //  向右滑动   x = n + 1;
            updateIndex(index + 1);
        } else // 左滑
        {
            updateIndex(index);
        }
    }

    private void postScrollToChild(int direction, int index, LinearLayout ll) {
        // Posting defers the scroll until after the current touch event, including
        // super.onTouchEvent, has been processed.
        post(() -> scrollToChild(ll, index, direction));
    }

    private void snapToNearestChild(int direction) {
        // 获取水平子布局
        LinearLayout ll = (LinearLayout) getChildAt(0);
        // Stays 0 when scrollX sits exactly on a child edge or outside every child, because both
        // comparisons are strict. So scrollX 300 equal to a left edge matches no child.
        int index = 0;
        for (int i = 0; i < ll.getChildCount(); i++) {
            View scrollChild = ll.getChildAt(i);
            // scrollX HorizontalView当前 水平距离    scrollChild  每子元素距离
            if (scrollX > scrollChild.getLeft() &&
                    scrollX < scrollChild.getRight()) {
                index = i;
                break;
            }
        }
        postScrollToChild(direction, index, ll);
    }


    public void scheduleOffsetRefresh() {
        // Offsets are read 500 ms later on the handler. Until then childOffsets is null and
        // onScrollChanged skips all index updates.
        handler.postDelayed(this::recordChildOffsets, 500);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
        if (indexListener != null && childOffsets != null) {
            // Reaching the start always counts as the first child.
            if (l == 0) {
                updateIndex(0);
            }
            // Scrolling to the furthest reachable position counts as reaching the last child.
            if (childOffsets.size() > 0 && contentRow != null) {
                // The maximum scroll is the content width minus the padded viewport width. For
                // example, content 1200 in a 400 px view with 20 px padding on each side gives
                // 1200 − 360 = 840.
                if (l == Math.max(0, contentRow.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()))) {
                    updateIndex(childOffsets.size() - 1);
                }
            }
            // Index is set only when the offset equals a recorded left edge exactly.
            int index = childOffsets.indexOf(l);
            if (index != -1) {
                updateIndex(childOffsets.indexOf(l));
            }
        }
        // The scroll listener receives currentIndex after the updates above have run.
        if (scrollListener != null)
            scrollListener.onScrollChanged2(l, t, oldl, oldt, currentIndex);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Covers a drag whose ACTION_DOWN arrived while the sentinel was still set.
                if (touchStartX == -100) {
                    touchStartX = scrollX;
                }
                break;

            case MotionEvent.ACTION_UP:
                // The threshold is width/20, so in a 400 px view a rightward drag over 20 px snaps
                // forward with direction 1. Smaller drags snap back with 0, and no movement at all
                // snaps nothing.
                if (touchStartX < scrollX) {
                    if (scrollX - touchStartX > this.getWidth() / 20)
                        snapToNearestChild(1);
                    else
                        snapToNearestChild(0);
                } else if (touchStartX > scrollX) {
                    if (touchStartX - scrollX > this.getWidth() / 20)
                        snapToNearestChild(-1);
                    else
                        snapToNearestChild(0);
                }
                touchStartX = -100;
                break;

            case MotionEvent.ACTION_DOWN:
                touchStartX = scrollX;
                break;
        }
        // The base class still handles the event, so normal dragging and flinging keep working
        // alongside the snap.
        return super.onTouchEvent(ev);
    }

    interface OnScrollChangedListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt, int currentIndex);
    }

    public void setOnIndexChanged(OnIndexChangedListener l) {
        indexListener = l;
    }

    public void setOnScrollChanged(OnScrollChangedListener l) {
        scrollListener = l;
        // Replaces the handler with one bound to the calling thread's Looper.
        initHandler();
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }
}
