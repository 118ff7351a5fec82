/*
 * A pull-to-refresh layout that also triggers paging when its RecyclerView is scrolled down to the
 * last item. setRecyclerView must be called first, since it installs the scroll listener that
 * drives loading. Three flags gate each load: hasMore must be true, loadingData false and no
 * refresh may be running; the layout sets loadingData itself before calling the listener and
 * relies on the caller to clear it. When there is no more data, a centred text view is put in the
 * adapter's footer and shown.
 */
package com.valridex.client.recyler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseRecyclerAdapter;

/**
 * 下拉刷新 + 上拉加载更多。
 * 列表滑到最后一项时, 若还有更多(setHasMore(true))且当前没有在刷新或加载, 回调 setRefreshLoadMore 设的监听;
 * 回调前置为加载中, 调用方加载结束后 setIsLoadingData(false)。
 * 没有更多时(setNoMore(true))在列表底部(BaseRecyclerAdapter 的 footer)显示 setNoMoreItemText 的文字。
 */
public class EasySwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private RecyclerView recyclerView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Starts false, so nothing loads until the caller reports a next page.
     */
    private boolean hasMore = false;
    private boolean loadingData = false;
    private TextView noMoreText;

    public EasySwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public EasySwipeRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only downward scrolling (positive dy) checks for the end, so scrolling back up
                // never triggers a load.
                if (dy > 0 && isAtEnd()) {
                    loadMore();
                }
            }
        });
    }

    public void setRefreshLoadMore(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** 加载中(true)时不再触发加载更多 */
    public void setIsLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }

    /** 还有下一页 */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        refreshFooter();
    }

    /** 已到最后一页 */
    public void setNoMore(boolean noMore) {
        // Just inverts into hasMore, so the two setters share one flag.
        setHasMore(!noMore);
    }

    public void setNoMoreItemText(String text) {
        getNoMoreText().setText(text);
        refreshFooter();
    }

    private boolean isAtEnd() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Only LinearLayoutManager can report the last visible position; any other manager, or no
        // adapter, never triggers loading.
        if (!(manager instanceof LinearLayoutManager) || adapter == null) {
            return false;
        }
        // Example: with 20 items, a last visible position of 19 means the end is reached.
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    private void loadMore() {
        if (hasMore && !loadingData && !isRefreshing() && loadMoreListener != null) {
            // Set before the callback so scroll events arriving during the load cannot start a
            // second one; the caller must reset it with setIsLoadingData(false).
            loadingData = true;
            loadMoreListener.onLoadMore();
        }
    }

    private TextView getNoMoreText() {
        // Created lazily and reused, so repeated calls change the same view; the padding is 12dp
        // above and below.
        if (noMoreText == null) {
            noMoreText = new TextView(getContext());
            noMoreText.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            noMoreText.setPadding(0, padding, 0, padding);
            noMoreText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return noMoreText;
    }

    /** 没有更多时在 footer 显示文字; footer 在列表设了 adapter 后才有 */
    private void refreshFooter() {
        TextView text = getNoMoreText();
        // The text is added only while it has no parent, so it enters the footer once; if the
        // adapter is set later, the next setHasMore or setNoMoreItemText attaches it.
        if (text.getParent() == null && recyclerView != null && recyclerView.getAdapter() instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) recyclerView.getAdapter()).getFooter().addView(text);
        }
        // Hidden while more pages exist; with the initial hasMore of false it shows as soon as it
        // is attached.
        text.setVisibility(hasMore ? View.GONE : View.VISIBLE);
    }
}
