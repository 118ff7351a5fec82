/*
 * Lists a card's order records and opens the detail of a tapped order. Card id and park id come
 * from the launching intent. loadOrderRecords posts a getOrderRecords gateway request on create
 * and again on every restart, clearing and refilling orderList, the list the adapter was built
 * with. A tap reads the order id from that list at the tapped position and fetches its detail
 * through a RentInfoApi created on first use. The detail reaches LRUserOrderInfoActivity through
 * app extras.
 */
package com.valridex.client.activity.longRent;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LROrderListData;
import com.valridex.client.model.LROrderListInfo;
import com.valridex.client.model.LRUOrderDetail;

import app.adapter.OrderListAdapter2;
import app.base.BaseRecyclerAdapter;
import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import app.charge.RentInfoApi;
import http.ApiClient;
import json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LRUserOrderListActivity extends BaseTemplateActivity {
    private RecyclerView recyclerView;
    private ApiClient requestClient;
    private List<LROrderListInfo> orderList;
    private OrderListAdapter2 orderAdapter;
    private String parkId;
    private String cardId;
    /**
     * Created on the first order tap and reused for later taps.
     */
    RentInfoApi orderService;

    @Override protected boolean useTemplate() { return true; }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lruser_order_list);
        setTitle("订单记录");
        requestClient = new ApiClient();
        cardId = getIntent().getStringExtra("cardId");
        parkId = getIntent().getStringExtra("parkId");
        recyclerView = (RecyclerView) findViewById(R.id.lruser_order_list_recycler);
        // Hidden until a successful reply shows the list is empty.
        findViewById(R.id.lruser_order_list_no_data).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        orderList = new ArrayList<>();
        orderAdapter = new OrderListAdapter2(getApplicationContext(), orderList);
        orderAdapter.setOnItemClickListener((holder, position) -> {
            onOrderItemClick(holder, position);
        });
        recyclerView.setAdapter(orderAdapter);
        loadOrderRecords(cardId);
    }

    /**
     * Reloads whenever the activity comes back from being stopped, so returning from the detail
     * screen refreshes the list.
     */
    @Override protected void onRestart() {
        super.onRestart();
        loadOrderRecords(cardId);
    }

    private void loadOrderRecords(String cardId) {
        showDefaultLoading(false);
        InfoPost post = new InfoPost();
        post.setCardId(cardId);
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        post.setCommand("rentV2");
        post.setMethod("getOrderRecords");
        requestClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override public void onSuccess(String response) {
                dismissLoading();
                new StringBuilder().append("包月卡订单列表 --- ").append(response).toString();
                LROrderListData data = JsonUtils.fromJson(response, LROrderListData.class);
                // "0" replaces the list, "1" shows the server message, and any other code shows a
                // generic error.
                switch (data.getIsSuccess()) {
                    case "0":
                        // The list is cleared and refilled in place, then the adapter is notified
                        // to redraw.
                        orderList.clear();
                        orderList.addAll(data.getOrderVOS());
                        orderAdapter.notifyDataSetChanged();
                        // For example, a reply with zero orderVOS leaves the list empty and shows
                        // the no-data view.
                        if (orderList.size() == 0) {
                            findViewById(R.id.lruser_order_list_no_data).setVisibility(View.VISIBLE);
                            return;
                        } else {
                            findViewById(R.id.lruser_order_list_no_data).setVisibility(View.GONE);
                            return;
                        }
                    case "1":
                        showDialogWithButton(data.getErrorMSG(), 1);
                        return;
                    default:
                        showErrorMessage("未知异常");
                        return;
                }
            }
            @Override public void onFailure(String msg) {
                new StringBuilder().append(" msg --- ").append(msg).toString();
                showNetworkError();
                dismissLoading();
            }
        });
    }

    private void onOrderItemClick(BaseRecyclerAdapter.ViewHolder holder, int position) {
        // The position indexes orderList, the same list the adapter displays.
        fetchOrderDetail(orderList.get(position).getOrderId());
    }

    private void fetchOrderDetail(String orderId) {
        showDefaultLoading(false);
        if (orderService == null) orderService = new RentInfoApi(appData, requestClient);
        orderService.getOrderDetail(orderId, parkId, new RentInfoApi.OrderDetailCallback() {
            @Override public void onOrderDetail(String resultCode, String errorMsg, LRUOrderDetail detail) {
                dismissLoading();
                // Same result convention as the list call: "1" carries a server message, "0" is
                // success.
                if (resultCode.equals("1")) {
                    showDialogWithButton(errorMsg, 1);
                } else if (!resultCode.equals("0")) {
                    showErrorMessage("未知异常");
                } else {
                    app.putExtra("orderInfoDetail", detail);
                    startClass(LRUserOrderInfoActivity.class);
                }
            }
            @Override public void onFailure(String msg) {
                new StringBuilder().append("onFailure --- ").append(msg).toString();
                dismissLoading();
                showNetworkError();
            }
        });
    }
}
