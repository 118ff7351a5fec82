/*
 * Shows the logged-in user's charging orders in a swipe-refresh list, fetching unfinished and
 * finished orders together in one gateway request. onActivityCreated builds the recycler, adapter
 * and refresh/load-more listeners, and onStart then loads the first page. Load-more sends the last
 * item's creation date as the page cursor. Unfinished orders become the adapter's top items, and
 * finished orders are appended as bottom items in pages of 20. Every request uses the tag
 * "unFinishOrder_finishOrder", so a new load cancels the pending one, and onDestroy cancels it
 * too.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.activity.ChargeOrderInfoActivity;
import com.valridex.client.model.AllChargeOrderBy;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OmChargeBasicVo;
import com.valridex.client.recyler.EasySwipeRefreshLayout;

import app.adapter.ChargeOrderAdapter;

import app.base.BaseFragment;

import app.base.BaseRecyclerAdapter;

import http.ApiClient;

import callback.ResponseCallback;

import core.AppContext;

import json.JsonUtils;

import util.StringUtils;

public class ChargeOrderListFragment extends BaseFragment {


    private View                 rootView;
    private TextView emptyText; // 数据为空时显示提示信息
    private View emptyView; // 数据为空时显示的view

    private ApiClient orderService;

    private EasySwipeRefreshLayout refreshLayout;
    private ChargeOrderAdapter adapter;

    /**
     * Unchecked cast to the caller's variable type, so a wrong type fails with ClassCastException
     * at the assignment; it works only after onCreateView has set rootView.
     */
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public ChargeOrderListFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onActivityCreated has created orderService and the adapter, and reloads the
        // first page each time the fragment starts again, for example when returning from the
        // order detail screen.
        refreshOrders();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        orderService = new ApiClient();
        emptyView = findView(R.id.order_list_default_image);
        emptyText = findView(R.id.order_list_lose_text);

        refreshLayout = findView(R.id.user_order_list_swipeRefresh);
        RecyclerView recyclerView = findView(R.id.user_order_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAppContext(), LinearLayoutManager.VERTICAL, false));
        refreshLayout.setRecyclerView(recyclerView);
        // The adapter is assigned inline here because the click listener below and every load
        // callback read this field.
        recyclerView.setAdapter(adapter = new ChargeOrderAdapter(getAppContext()));
        adapter.setOnItemClickListener(this::onOrderClick);

        refreshLayout.setOnRefreshListener(this::refreshOrders);
        refreshLayout.setRefreshLoadMore(this::loadMoreOrders);

        // This dialog is dismissed either by a load callback or by the not-logged-in early return
        // in loadOrders.
        showLoading("加载中", true);
    }

    // ---

    public void onOrderClick(BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
        // The position indexes adapter.getItems() directly, and only the order's omChargeId is
        // passed to the detail activity.
        OmChargeBasicVo order = adapter.getItems().get(position);
        Intent intent = new Intent(getAppContext(), ChargeOrderInfoActivity.class);
        intent.putExtra("omChargeId", order.getOmChargeId());
        getBaseActivity().startIntent(intent);
    }

    /**
     * 加载订单
     */
    public void refreshOrders() {
        // An empty start date marks a first-page load, which onSuccess uses to replace the lists
        // rather than append to them.
        loadOrders("");
    }

    /**
     * 加载更多订单
     */
    public void loadMoreOrders() {
        // With no items there is no cursor to page from, so load-more does nothing.
        if (adapter.getItems().size() == 0) {
            return;
        }
        // The newest cursor is the last item's createDt; for example, after 20 items are loaded,
        // item 19's date is sent as pageStartDate.
        OmChargeBasicVo lastOrder = adapter.getItems().get(adapter.getItems().size() - 1);
        loadOrders(lastOrder.getCreateDt());
    }

    private void loadOrders(String pageStartDate) {
        // When not logged in, both spinners and the loading dialog are cleared here, because no
        // callback will run to clear them.
        if (!appData.isLoggedIn()) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setIsLoadingData(false);
            dismissLoading();
            return;
        }

        // The unfinished query sets no paging fields, so it always returns the whole set, while
        // only the finished query is paged.
        InfoPost unfinishedPost = new InfoPost();
        unfinishedPost.setCommand("chargeOrder");
        unfinishedPost.setMethod("queryUnfinishOrderByUserId");
        unfinishedPost.setUserId(appData.getUserId());
        unfinishedPost.setTopic(appData.getTopic());

        InfoPost finishedPost = new InfoPost();
        finishedPost.setPageStartDate(pageStartDate);
        // The page size is sent as the string "20" and must match the size check in onSuccess that
        // decides whether more pages exist.
        finishedPost.setPageLimit("20");
        finishedPost.setCommand("chargeOrder");
        finishedPost.setMethod("queryFinishOrderByUserId");
        finishedPost.setUserId(appData.getUserId());
        finishedPost.setTopic(appData.getTopic());

        // Cancelling first keeps a refresh and a load-more from both applying results; a cancelled
        // call whose failure message ends with Canceled is ignored in onFailure.
        orderService.cancel("unFinishOrder_finishOrder");
        // Both posts go as one array in a single request, and their results come back in one JSON
        // keyed by command and method.
        orderService.post("unFinishOrder_finishOrder", "https://mapi.parkingservice.example/tcserver/gateway", new InfoPost[] {unfinishedPost, finishedPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                "".equals(" 充电订单列表 --- " + json);
                refreshLayout.setRefreshing(false);
                refreshLayout.setIsLoadingData(false);
                dismissLoading();
                // Each result is looked up under "command_method", matching the command and method
                // set on the two posts above.
                String chargeUnFinishOrder = getJsonValue(json, "chargeOrder_queryUnfinishOrderByUserId");
                String chargeFinishOrder   = getJsonValue(json, "chargeOrder_queryFinishOrderByUserId");
                String isSuccess = getJsonValue(json, "isSuccess");
                String errMsg = getJsonValue(json, "errorMSG");
                // "0" means success and "1" means a server error with an optional message; any
                // other value shows a generic toast.
                switch (isSuccess) {
                    case "0" :
                        AllChargeOrderBy chargeUnFinishOrderVo = JsonUtils.fromJson(chargeUnFinishOrder, AllChargeOrderBy.class);
                        AllChargeOrderBy chargeFinishOrderVo = JsonUtils.fromJson(chargeFinishOrder, AllChargeOrderBy.class);
                        // On the first page, the bottom list is cleared and the top list replaced
                        // before appending, so a refresh does not duplicate finished orders.
                        if (StringUtils.isEmptyOrNull(pageStartDate)) { // 首页数据
                            adapter.clearBottomItems();
                            adapter.setTopItems(chargeUnFinishOrderVo.getOmChargeVos());
                            adapter.addBottomItems(chargeFinishOrderVo.getOmChargeVos());
                        } else {
                            adapter.addBottomItems(chargeFinishOrderVo.getOmChargeVos());
                        }
                        // A full page means more may follow: 20 results enable load-more, while 7
                        // results mark the end. When the total is an exact multiple of 20, the
                        // next load returns 0 and only then sets no-more.
                        if (chargeFinishOrderVo.getOmChargeVos().size() == 20) {
                            refreshLayout.setHasMore(true);
                        } else {
                            refreshLayout.setNoMore(true);
                        }
                        // When nothing is loaded at all, the footer text is blanked instead of
                        // showing the loaded-complete message.
                        if (adapter.getItems().size() == 0) {
                            refreshLayout.setNoMoreItemText(" ");
                        } else {
                            refreshLayout.setNoMoreItemText("已加载完成");
                        }
                        break;
                    case "1" :
                        if (!StringUtils.isEmptyOrNull(errMsg)) {
                            showToast(errMsg);
                        }
                        break;
                    default :
                        showToast("未知异常");
                        break;
                }
                // This runs after every branch, including the error branches, so the list always
                // redraws from the adapter's current items.
                adapter.notifyDataSetChanged();
                // The empty view follows the final item count whatever the outcome was; with 0
                // items it shows the no-orders text.
                if (adapter.getItems().size() == 0) {
                    emptyText.setText("暂无充电订单");
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                "".equals("msg --- " + msg);
                // A cancelled call returns before touching the spinners, because the request that
                // replaced it will reset them.
                if (msg != null && msg.endsWith("Canceled")) {
                    return;
                }
                // This changes only the empty text; emptyView visibility stays as the last
                // successful load left it.
                emptyText.setText("当前没有网络连接，请检查您的\n网络设置");
                refreshLayout.setRefreshing(false);
                refreshLayout.setIsLoadingData(false);
                dismissLoading();
                showToast();
            }
        });
    }

    private Context getAppContext() {
        return AppContext.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.charge_order_list_frag, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling the tagged request keeps its callback from updating views after the fragment
        // is destroyed.
        orderService.cancel("unFinishOrder_finishOrder");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
