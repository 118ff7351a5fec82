/*
 * Shows a user's parking orders in a pull-to-refresh list that is built from several gateway calls
 * chained through their callbacks. A full refresh runs from onStart, from a matching broadcast or
 * from a pull. It fetches current and debt orders together, then pages arrears orders, and fills
 * any short page with history orders; scrolling to the end continues from the last item. Current
 * orders sit at the top of the adapter and are reloaded on their own whenever OrderRefreshTimer
 * calls onTimeout. Each request is posted under a tag that is cancelled first, and the loading
 * state on the refresh layout stays set until the chain's last callback calls endLoading.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.activity.LoginActivity;
import com.valridex.client.activity.OrderCurrentActivity;
import com.valridex.client.activity.OrderHistoryActivity;
import com.valridex.client.activity.OrderRepaymentActivity;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OrderListDate;
import com.valridex.client.model.OrderListInfo;
import com.valridex.client.recyler.EasySwipeRefreshLayout;

import app.adapter.OrderListAdapter;
import app.base.BaseFragment;
import app.base.BaseRecyclerAdapter;
import app.OrderRefreshTimer;

import core.AppContext;

import json.JsonUtils;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

/**
 * Implements OrderRefreshTimer.Callback so the timer handed this fragment in scheduleRefresh can
 * call back into onTimeout.
 */
public class ParkOrderListFragment extends BaseFragment implements OrderRefreshTimer.Callback  {
    //数据记录
    private OrderListAdapter orderAdapter;
    /**
     * Holds the loading flag, the has-more/no-more state and the footer text; its pull and
     * load-more listeners drive onRefresh and onLoadMore.
     */
    private EasySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * All requests go through this one client under a tag, and each loader cancels its tag before
     * posting again.
     */
    private ApiClient apiClient;

    //当前界面
    private View rootView;
    /**
     * Shown only when the adapter is empty after a load; emptyText carries either the no-orders
     * text or the no-network text.
     */
    private View emptyView;
    private TextView emptyText;

    //刷新订单的广播与定时器
    private OrderRefreshReceiver orderReceiver;
    private OrderRefreshTimer refreshTimer;

    /**
     * Unchecked cast to whatever type the caller assigns to; it works only after onCreateView has
     * set rootView, and a wrong target type fails with ClassCastException at the assignment.
     */
    public <T extends View> T findView(int id){
        return (T) rootView.findViewById(id);
    }

    /**
     * Reloads only the top section when the timer fires: no loading flag, no dialog, and a
     * signed-out user gets nothing rather than a login screen.
     */
    private void loadCurrentOrders(){
        if (!appData.isLoggedIn()) return;

        InfoPost currentOrdersInfo = new InfoPost();
        currentOrdersInfo.setCommand("order");
        currentOrdersInfo.setMethod("getCurrentOrderList");
        currentOrdersInfo.setSceneType("payGroupPayPark");
        currentOrdersInfo.setUserId(appData.getUserId());
        currentOrdersInfo.setTopic(appData.getTopic());

        apiClient.cancel("getCurrentOrderList");
        apiClient.post("getCurrentOrderList", "https://mapi.example/tcserver/gateway", new InfoPost[]{currentOrdersInfo}, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                new StringBuilder().append("刷新当前订单---").append(s);
                OrderListDate d = JsonUtils.fromJson(s, OrderListDate.class);
                if(d.getIsSuccess().equals("0")) {
                    orderAdapter.setTopItems(d.getCurrentOrders());
                    // The fresh item list is handed to the timer again, as loadAllOrders does, so
                    // each timer reload also schedules from the newest data.
                    refreshTimer.scheduleRefresh(orderAdapter.getItems(),ParkOrderListFragment.this);
                    orderAdapter.notifyDataSetChanged();
                    if (orderAdapter.getItems().size() == 0){
                        emptyText.setText("您还没有停车订单哦~");
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                // A failure whose message ends with Canceled is treated as a cancellation and
                // ignored, so a request replaced by a newer post with the same tag leaves the
                // screen untouched.
                if (s != null && s.endsWith("Canceled")) return;
                // Only the text changes here; the empty view's visibility and the loading state
                // are left as they are.
                emptyText.setText("当前没有网络连接，请检查您的\n网络设置");
                new StringBuilder().append("刷新当前订单 --- ").append(s);
            }
        });
    }

    /** Ends a load: the refresh indicator, the loading flag and the loading dialog. */
    private void endLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setIsLoadingData(false);
        dismissLoading();
    }

    /**
     * 刷新补缴订单
     */
    private void loadArrearsOrders(){
        // Set before the login check, so the signed-out path must clear it again through
        // endLoading.
        refreshLayout.setIsLoadingData(true);
        if (!appData.isLoggedIn()) {
            endLoading();
            return;
        }

        InfoPost arrearsInfo = new InfoPost();
        arrearsInfo.setCommand("order");
        arrearsInfo.setMethod("getArrearsOrder");
        OrderListInfo lastItem = null;

        // Paging cursor: if the last list item has type 16, the request asks with type 2 from that
        // item's end date and time; otherwise it sends type 0 with empty date and time. For
        // example, a list ending in a type 21 item sends type 0.
        if(orderAdapter.getItems().size() != 0) {
            lastItem = orderAdapter.getItems().get(orderAdapter.getItems().size() - 1);
        }
        if(lastItem != null && lastItem.getOrderType() == 16){
            arrearsInfo.setType("2");
            arrearsInfo.setDate(lastItem.getEndDate());
            arrearsInfo.setTime(lastItem.getEndTime());
        }else {
            arrearsInfo.setType("0");
            arrearsInfo.setDate("");
            arrearsInfo.setTime("");
        }
        // Page size; the short-page check in onSuccess compares against the same 20.
        arrearsInfo.setLimit("20");
        arrearsInfo.setUserId(appData.getUserId());
        arrearsInfo.setTopic(appData.getTopic());

        apiClient.cancel("getArrearsOrder");
        apiClient.post("getArrearsOrder", "https://mapi.example/tcserver/gateway", new InfoPost[]{arrearsInfo}, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                new StringBuilder().append("补缴订单列表 --- ").append(s);
                OrderListDate d = JsonUtils.fromJson(s, OrderListDate.class);
                // isSuccess 0 means success, 1 carries an errorMSG field in the raw response, and
                // any other code shows a generic error.
                switch (d.getIsSuccess()){
                    case "0":
                        orderAdapter.addBottomItems(d.getArrearsOrder());
                        break;
                    case "1":
                        String errorMsg = getJsonValue(s,"errorMSG");
                        if(!StringUtils.isEmptyOrNull(errorMsg)) {
                            getBaseActivity().showErrorMessage(errorMsg);
                        }
                        break;
                    default:
                        getBaseActivity().showErrorMessage("未知异常");
                        break;
                }

                orderAdapter.notifyDataSetChanged();

                // 补缴订单不足一页时，用历史订单补齐
                if(d.getArrearsOrder().size() != 20){
                    // With 7 arrears orders returned, 13 history orders are requested, keeping the
                    // page at 20; loading then stays set until the history callback ends it.
                    loadHistoryOrders(20 - d.getArrearsOrder().size());
                    return;
                }

                // Only a full page of 20 arrears ends loading here, so the next onLoadMore asks
                // for arrears again.
                endLoading();
            }

            @Override
            public void onFailure(String s) {
                if (s != null && s.endsWith("Canceled")) return;
                emptyText.setText("当前没有网络连接，请检查您的\n网络设置");
                endLoading();
                showToast();
            }
        });

    }

    /**
     * 刷新历史订单
     */
    private void loadHistoryOrders(int limit){
        refreshLayout.setIsLoadingData(true);
        // Unlike the other loaders, a signed-out user is sent to LoginActivity here before loading
        // is cleared.
        if (!appData.isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            endLoading();
            return;
        }

        // The debt request travels in the same batch, ahead of the history request that refers to
        // its section.
        InfoPost historyDebtsInfo = new InfoPost();
        historyDebtsInfo.setCommand("order");
        historyDebtsInfo.setMethod("getDebtOrderList");
        historyDebtsInfo.setUserId(appData.getUserId());
        historyDebtsInfo.setTopic(appData.getTopic());

        InfoPost historyInfo = new InfoPost();
        historyInfo.setCommand("order");
        historyInfo.setMethod("getHistoryOrderList");
        OrderListInfo lastItem = null;

        if(orderAdapter.getItems().size() != 0) {
            lastItem = orderAdapter.getItems().get(orderAdapter.getItems().size() - 1);
        }
        if(lastItem != null && lastItem.getOrderType() == 16){
            historyInfo.setType("2");
            historyInfo.setDate(lastItem.getEndDate());
            historyInfo.setTime(lastItem.getEndTime());
        }else {
            historyInfo.setType("0");
            historyInfo.setDate("");
            historyInfo.setTime("");
        }
        // Carries no ids itself but a JSON path into the order_getDebtOrderList section, the same
        // key by which the combined responses are read.
        historyInfo.setDebtParkInfoIds("$.order_getDebtOrderList.debtOrders[*].omParkInfoId");
        // Either 20 from onLoadMore or whatever remains of a short arrears page.
        historyInfo.setLimit(String.valueOf(limit));
        historyInfo.setUserId(appData.getUserId());
        historyInfo.setTopic(appData.getTopic());

        apiClient.cancel("getHistoryOrderList");
        apiClient.post("getHistoryOrderList", "https://mapi.example/tcserver/gateway", new InfoPost[]{historyDebtsInfo, historyInfo}, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                new StringBuilder().append("历史订单列表 --- ").append(s);

                // Loading ends before parsing, so this callback closes a load chain whatever the
                // response says.
                endLoading();
                // The combined response has a top-level isSuccess, and each batched call's own
                // result sits under a command_method key parsed on its own.
                String isSuccess = getJsonValue(s, "isSuccess");
                switch (isSuccess){
                    case "0":
                        String orderHistory = getJsonValue(s, "order_getHistoryOrderList");
                        if(orderHistory != null) {
                            OrderListDate d = JsonUtils.fromJson(orderHistory, OrderListDate.class);
                            if(d.getIsSuccess().equals("0")) {
                                // A full page means more may follow: asking for 13 and getting 13
                                // sets hasMore, while getting 5 sets noMore.
                                if (d.getHistoryOrders().size() == limit) {
                                    refreshLayout.setHasMore(true);
                                } else {
                                    refreshLayout.setNoMore(true);
                                }
                                orderAdapter.addBottomItems(d.getHistoryOrders());
                            }
                        }
                        // A blank footer on an empty list leaves only the empty view, while a
                        // non-empty list shows the completed text under its last row.
                        if (orderAdapter.getItems().size() == 0){
                            refreshLayout.setNoMoreItemText(" ");
                        }else {
                            refreshLayout.setNoMoreItemText("已加载完成");
                        }
                        break;
                    case "1":
                        String errorMsg = getJsonValue(s,"errorMSG");
                        if(!StringUtils.isEmptyOrNull(errorMsg)) {
                            getBaseActivity().showErrorMessage(errorMsg);
                        }
                        break;
                    default:
                        getBaseActivity().showErrorMessage("未知异常");
                        break;
                }

                orderAdapter.notifyDataSetChanged();
                // Visible rather than gone for a non-empty list, so the view keeps its place in
                // the layout.
                if (orderAdapter.getItems().size() == 0){
                    emptyText.setText("您还没有停车订单哦~");
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String s) {
                if (s != null && s.endsWith("Canceled")) return;
                emptyText.setText("当前没有网络连接，请检查您的\n网络设置");
                endLoading();
                showToast();
            }
        });

    }

    /**
     * Full refresh from scratch; the footer is blanked until a history load sets its text again.
     */
    private void loadAllOrders(){
        refreshLayout.setNoMoreItemText(" ");
        refreshLayout.setIsLoadingData(true);
        if (!appData.isLoggedIn()) {
            endLoading();
            return;
        }

        InfoPost currentOrdersInfo = new InfoPost();
        currentOrdersInfo.setCommand("order");
        currentOrdersInfo.setMethod("getCurrentOrderList");
        currentOrdersInfo.setSceneType("payGroupPayPark");
        currentOrdersInfo.setUserId(appData.getUserId());
        currentOrdersInfo.setTopic(appData.getTopic());

        InfoPost historyDebtsInfo = new InfoPost();
        historyDebtsInfo.setCommand("order");
        historyDebtsInfo.setMethod("getDebtOrderList");
        historyDebtsInfo.setUserId(appData.getUserId());
        historyDebtsInfo.setTopic(appData.getTopic());

        // Every loader's tag is cancelled before the list is rebuilt, and each of their failure
        // callbacks ignores a cancellation.
        apiClient.cancel("getCurrentOrderList_getDebtOrderList");
        apiClient.cancel("getCurrentOrderList");
        apiClient.cancel("getArrearsOrder");
        apiClient.cancel("getHistoryOrderList");
        apiClient.post("getCurrentOrderList_getDebtOrderList", "https://mapi.example/tcserver/gateway", new InfoPost[]{currentOrdersInfo, historyDebtsInfo}, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                new StringBuilder().append("订单列表---").append(s);
                String isSuccess = getJsonValue(s, "isSuccess");
                switch (isSuccess){
                    case "0":
                        String orderCurrent = getJsonValue(s, "order_getCurrentOrderList");
                        String orderDebt = getJsonValue(s, "order_getDebtOrderList");
                        if(orderCurrent != null) {
                            OrderListDate cd = JsonUtils.fromJson(orderCurrent, OrderListDate.class);
                            if(cd.getIsSuccess().equals("0")) {
                                // Top items are replaced, then the bottom section is cleared
                                // before the debt orders go in, so paging restarts after the debt
                                // orders.
                                orderAdapter.setTopItems(cd.getCurrentOrders());
                            }
                        }
                        orderAdapter.clearBottomItems();
                        if(orderDebt != null) {
                            OrderListDate cd = JsonUtils.fromJson(orderDebt, OrderListDate.class);
                            if(cd.getIsSuccess().equals("0")) {
                                orderAdapter.addBottomItems(cd.getDebtOrders());
                            }
                        }
                        orderAdapter.notifyDataSetChanged();
                        refreshTimer.scheduleRefresh(orderAdapter.getItems(),ParkOrderListFragment.this);
                        // On success the chain continues into loadArrearsOrders, which keeps the
                        // loading flag set; that is why endLoading below runs only for other
                        // codes.
                        loadArrearsOrders();
                        break;
                    case "1":
                        String errorMsg = getJsonValue(s,"errorMSG");
                        if(!StringUtils.isEmptyOrNull(errorMsg)) {
                            getBaseActivity().showErrorMessage(errorMsg);
                        }
                        break;
                    default:
                        getBaseActivity().showErrorMessage("未知异常");
                        break;
                }
                if (!isSuccess.equals("0")) {
                    endLoading();
                }

                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String s) {
                if (s != null && s.endsWith("Canceled")) return;
                // Null checks guard the case where a failure arrives before the adapter or view
                // has been assigned.
                if (orderAdapter != null && orderAdapter.getItems().size() == 0){
                    if (emptyView != null){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                emptyText.setText("当前没有网络连接，请检查您的\n网络设置");
                endLoading();
                showToast();
            }

        });

    }

    // 点击事件
    public void onItemClick(BaseRecyclerAdapter.ViewHolder holder, int position) {
        // The position indexes the same combined list that getItems returns, top section first.
        OrderListInfo item = orderAdapter.getItems().get(position);
        Intent intent;

        // Types 18 and 21 share the repayment screen, which always receives orderType 18 and
        // learns of type 21 through isArrearsOrders; type 17 passes getParkInfoId rather than
        // getOmParkInfoId, and any other type does nothing.
        switch (item.getOrderType()) {
            case 18:
            case 21:
                intent = new Intent(getContext(), OrderRepaymentActivity.class);
                intent.putExtra("parkOrderId", item.getOmParkInfoId());
                intent.putExtra("orderType", 18);
                intent.putExtra("isArrearsOrders", item.getOrderType() == 21);
                intent.putExtra("debtAmount", item.getDebt());
                startActivitySafely(intent);
                break;

            case 16:
                intent = new Intent(getAppContext(), OrderHistoryActivity.class);
                intent.putExtra("parkOrderId", item.getOmParkInfoId());
                intent.putExtra("orderType", 16);
                startActivitySafely(intent);
                break;

            case 17:
                intent = new Intent(getContext(), OrderCurrentActivity.class);
                intent.putExtra("parkOrderId", item.getParkInfoId());
                intent.putExtra("orderType", 17);
                intent.putExtra("debtAmount", "");
                startActivitySafely(intent);
                break;
        }
    }


    public void onRefresh() {
        // Every full reload goes through here: pull-to-refresh, onStart and the broadcast
        // receiver.
        loadAllOrders();
    }

    public void onLoadMore() {
        // An empty list does nothing, since only onRefresh starts from scratch.
        if (orderAdapter.getItems().size() == 0){
            return;
        }

        OrderListInfo item = orderAdapter.getItems().get(orderAdapter.getItems().size() - 1);
        // After a type 21 or 16 item the next page comes from history with a full limit of 20;
        // after any other item more arrears are asked for.
        if (item.getOrderType() == 21 || item.getOrderType() == 16){
            loadHistoryOrders(20);
        }else {
            loadArrearsOrders();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.park_order_list_frag, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Everything the loaders use is created here; onStart runs later in the fragment
        // lifecycle, so its onRefresh finds these fields set.
        orderReceiver = new OrderRefreshReceiver();
        apiClient = new ApiClient();
        refreshTimer = new OrderRefreshTimer();
        emptyView = findView(R.id.order_list_default_image);
        emptyText = findView(R.id.order_list_lose_text);

        refreshLayout = (EasySwipeRefreshLayout) findView(R.id.user_order_list_swipeRefresh);
        recyclerView = findView(R.id.user_order_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAppContext(), RecyclerView.VERTICAL, false));
        refreshLayout.setRecyclerView(recyclerView);
        orderAdapter = new OrderListAdapter(getAppContext());
        recyclerView.setAdapter(orderAdapter);

        orderAdapter.setOnItemClickListener(this::onItemClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setRefreshLoadMore(this::onLoadMore);

        // The dialog stays up until endLoading in the first load chain dismisses it.
        showLoading("加载中", true);
    }

    private Context getAppContext() {
        return AppContext.getContext();
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();//创建IntentFilter对象
        filter.addAction("MainFragmentActivity.MessageReceiver");
        // Registration in onStart pairs with unregistering in onStop, so broadcasts are heard only
        // while the fragment is started.
        getBaseActivity().registerReceiver(orderReceiver, filter);//注册广播
        super.onStart();
        // Each start reloads everything, including a return from the detail screens opened in
        // onItemClick.
        onRefresh();

    }

    @Override
    public void onStop(){
        super.onStop();
        // Must follow the register call in onStart; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getBaseActivity().unregisterReceiver(orderReceiver);
    }

    @Override
    public void onPause() {
        // Paired with resumeCallbacks in onResume, so timer callbacks are held while the fragment
        // is paused.
        refreshTimer.suspendCallbacks();

        super.onPause();
    }

    @Override
    public void onResume(){
        refreshTimer.resumeCallbacks();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // refreshTimer is only created in onActivityCreated.
        if (refreshTimer != null){
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    // 收到刷新订单的广播时重新加载
    private class OrderRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the state values refreshOrder and pluse trigger a reload; a missing or empty
            // extra is ignored.
            String message = intent.getStringExtra("state");
            if (!StringUtils.isEmptyOrNull(message)) {
                if (message.equals("refreshOrder") || message.equals("pluse")){
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onTimeout() {
        // Timer callbacks refresh only the current orders, leaving the paged lists below and the
        // loading state untouched.
        loadCurrentOrders();
    }
}
