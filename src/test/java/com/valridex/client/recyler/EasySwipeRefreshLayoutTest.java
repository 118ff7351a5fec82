/*
 * Builds an EasySwipeRefreshLayout around a 500 × 1000 px vertical RecyclerView of 30 fixed-height
 * rows and scrolls it to check when the load-more callback fires and how the no-more state shows
 * in the adapter's footer. setUpList must run at the start of each test. The callback only
 * increments loads, so that count is what the tests assert.
 */
package com.valridex.client.recyler;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.BaseRecyclerAdapter;

@RunWith(RobolectricTestRunner.class)
public class EasySwipeRefreshLayoutTest {

    /** 30 rows of 100 px, with BaseRecyclerAdapter's header, footer and spacer */
    static class Rows extends BaseRecyclerAdapter {
        Rows(Context c) {
            super(c);
        }

        @Override
        public void onBindItem(ViewHolder holder, int position) {
        }

        @Override
        public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
            TextView row = new TextView(context);
            // Each row is 100 px high, so 30 rows make 3000 px of content against a 1000 px
            // viewport.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new ViewHolder(row);
        }

        @Override
        public int getDataCount() {
            return 30;
        }
    }

    /**
     * A one-element array lets the lambda passed to setRefreshLoadMore change the count.
     */
    private final int[] loads = {0};
    private EasySwipeRefreshLayout refreshLayout;
    private RecyclerView list;
    private Rows rows;

    private void setUpList() {
        Context context = RuntimeEnvironment.getApplication();
        refreshLayout = new EasySwipeRefreshLayout(context);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        refreshLayout.addView(list);
        // The layout is given the list whose scrolling it watches, and the adapter is set
        // afterwards.
        refreshLayout.setRecyclerView(list);
        list.setAdapter(rows = new Rows(context));
        refreshLayout.setRefreshLoadMore(() -> loads[0]++);
        // An exact measure and layout give the list a real size, so rows are laid out and scrollBy
        // has something to move.
        refreshLayout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        refreshLayout.layout(0, 0, 500, 1000);
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnceUntilTheLoadFinishes() {
        setUpList();
        refreshLayout.setHasMore(true);
        // 500 px down, the viewport ends at 1500 of 3000 px, far from the end, so nothing loads.
        list.scrollBy(0, 500);
        assertEquals(0, loads[0]);
        // 5000 px is more than the content, so the list stops at its end and the load fires once.
        list.scrollBy(0, 5000);
        assertEquals(1, loads[0]);
        // Leaving the end and coming back while the first load is still marked in progress must
        // not load again.
        list.scrollBy(0, -300);
        list.scrollBy(0, 300);
        assertEquals(1, loads[0]);
        // Clearing the loading flag allows the next arrival at the end to trigger a second load.
        refreshLayout.setIsLoadingData(false);
        list.scrollBy(0, -300);
        list.scrollBy(0, 300);
        assertEquals(2, loads[0]);
    }

    @Test
    public void noMoreStopsLoadingAndShowsTheTextInTheFooter() {
        setUpList();
        refreshLayout.setNoMore(true);
        refreshLayout.setNoMoreItemText("已加载完成");
        list.scrollBy(0, 5000);
        assertEquals(0, loads[0]);
        // The footer's first child is the text view that carries the no-more text.
        TextView footerText = (TextView) rows.getFooter().getChildAt(0);
        assertEquals("已加载完成", footerText.getText().toString());
        assertEquals(View.VISIBLE, footerText.getVisibility());
        // Turning has-more back on hides the no-more text again.
        refreshLayout.setHasMore(true);
        assertEquals(View.GONE, footerText.getVisibility());
    }
}
