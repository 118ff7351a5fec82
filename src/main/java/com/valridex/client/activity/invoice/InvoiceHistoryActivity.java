/*
 * Lists the user's invoicing history in a swipe-refresh list and pages through it with an
 * apply-time cursor, 20 records per request. reload asks for the first page, and clears the shared
 * invoices list once the reply arrives; loadMore sends the apply time of the last loaded record,
 * and the reply is appended. After every response the list is checked and, if it is empty, a
 * no-data view is shown. Tapping a row fetches that record's detail by serial number and opens the
 * detail screen with it.
 */
package com.valridex.client.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.InvoiceData;
import com.valridex.client.model.InvoiceInfo;
import com.valridex.client.model.RecordDetail;
import com.valridex.client.recyler.EasySwipeRefreshLayout;

import adapter.InvoiceAdapter;
import app.base.BaseTemplateActivity;
import app.prefs.UserPrefs;

import json.JsonUtils;

import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import http.ApiClient;

import callback.ResponseCallback;

/**
 * 开票历史
 */
public class InvoiceHistoryActivity extends BaseTemplateActivity {

    private EasySwipeRefreshLayout refreshLayout;
    private View noDataView;
    private InvoiceAdapter adapter;
    /**
     * This is the same list object the adapter was given; it is changed in place and then
     * adapter.refresh() is called.
     */
    private List<InvoiceInfo> invoices;
    private UserPrefs userStore;
    private ApiClient gatewayClient;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        setTitle("开票历史");

        invoices = new ArrayList<>();

        gatewayClient = new ApiClient();
        userStore = new UserPrefs();



        refreshLayout = findViewById(R.id.invoice_list_swipeRefresh);
        noDataView = findViewById(R.id.invoice_list_no_data);

        RecyclerView recyclerView = findViewById(R.id.invoice_list_recycler);
        // Without the recycler the method returns before any listener is set, so no first load is
        // made.
        if (recyclerView == null) {
            return;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        refreshLayout.setRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter = new InvoiceAdapter(getApplicationContext(), invoices));
        adapter.setOnItemClickListener((holder, position) -> {
            // The position indexes straight into invoices, so it depends on the adapter showing
            // this list in the same order.
            loadRecordDetail(invoices.get(position).getSerialNo());
        });

        // Pull-to-refresh starts again from the first page; reaching the end of the list asks for
        // the next page.
        refreshLayout.setOnRefreshListener(this::reload);
        refreshLayout.setRefreshLoadMore(() -> loadMore());

        reload();
    }

    public void reload() {
        loadHistory("");
    }

    /**
     * An empty or null lastTime requests the first page; any other value requests the records
     * after that apply time.
     */
    private void loadHistory(String lastTime) {
        noDataView.setVisibility(View.INVISIBLE);
        refreshLayout.setNoMoreItemText(" ");
        // Hides the empty state and blanks the footer text before the request, while the layout is
        // marked as loading.
        refreshLayout.setIsLoadingData(true);

        InfoPost record = new InfoPost();
        record.setCommand("invoice");
        record.setMethod("getParkOrderHistoryRecords");
        record.setUserId(userStore.getUserId());
        record.setTopic(userStore.getTopic());
        record.setApplyTime(lastTime);
        record.setLimit("20");

        gatewayClient.request("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{record}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                getRefreshLayout(InvoiceHistoryActivity.this).setRefreshing(false);
                getRefreshLayout(InvoiceHistoryActivity.this).setIsLoadingData(false);

                InvoiceData data = JsonUtils.fromJson(response, InvoiceData.class);

                switch (data.getIsSuccess()) {
                    case "0": {
                        // hasNext is compared as the text "true"; any other value ends paging and
                        // shows the footer text.
                        if (data.getHasNext().equals("true")) {
                            getRefreshLayout(InvoiceHistoryActivity.this).setHasMore(true);
                        } else {
                            getRefreshLayout(InvoiceHistoryActivity.this).setNoMoreItemText("没有更多了");
                            getRefreshLayout(InvoiceHistoryActivity.this).setNoMore(true);
                        }

                        // Only a first-page reply clears the list, so a refresh replaces the
                        // contents and loadMore appends. For example, after 20 records plus a
                        // loadMore that returns 20 more, the list holds 40; a pull-to-refresh then
                        // brings it back to the first 20.
                        if (StringUtils.isEmptyOrNull(lastTime)) {
                            getInvoices(InvoiceHistoryActivity.this).clear();
                        }
                        getInvoices(InvoiceHistoryActivity.this).addAll(data.getRecords());
                        getAdapter(InvoiceHistoryActivity.this).refresh();
                        break;
                    }
                    case "1": {
                        // Status "1" and any unknown status both stop further paging and show a
                        // toast.
                        getRefreshLayout(InvoiceHistoryActivity.this).setNoMore(true);
                        showToast(data.getErrorMSG());
                        break;
                    }
                    default: {
                        getRefreshLayout(InvoiceHistoryActivity.this).setNoMore(true);
                        showToast("未知异常");
                        break;
                    }
                }

                // Checked after every reply, so an empty first page or an error with nothing
                // loaded shows the no-data view and clears the footer text.
                if (getInvoices(InvoiceHistoryActivity.this).size() == 0) {
                    getRefreshLayout(InvoiceHistoryActivity.this).setNoMoreItemText("");
                    getNoDataView(InvoiceHistoryActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed request leaves any loaded records in place; the empty state appears
                // only if nothing was loaded.
                getRefreshLayout(InvoiceHistoryActivity.this).setRefreshing(false);
                getRefreshLayout(InvoiceHistoryActivity.this).setIsLoadingData(false);
                dismissLoading();
                showNetworkError();

                if (getInvoices(InvoiceHistoryActivity.this).size() == 0) {
                    getRefreshLayout(InvoiceHistoryActivity.this).setNoMoreItemText("");
                    getNoDataView(InvoiceHistoryActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadMore() {
        // With an empty list there is no cursor, so nothing is requested.
        if (invoices.size() > 0) {
            // The cursor is the apply time of the last record; if the 20th record's apply time is
            // T, the next request sends applyTime T and appends what comes back.
            loadHistory(invoices.get(invoices.size() - 1).getApplyTime());
        }

    }

    /**
     * 获取某张发票详情
     */
    private void loadRecordDetail(String serialNo) {
        // Requests invoice/getRecordDetail for one serial number and, on status "0", passes the
        // returned detail object to the detail screen under the extra key recordDetail.
        InfoPost post = new InfoPost();
        post.setUserId(userStore.getUserId());
        post.setTopic(userStore.getTopic());
        post.setCommand("invoice");
        post.setMethod("getRecordDetail");
        post.setSerialNo(serialNo);

        showLoading("加载中...", false);

        gatewayClient.request("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();

                RecordDetail recordDetail = JsonUtils.fromJson(response, RecordDetail.class);

                switch (recordDetail.getIsSuccess()) {
                    case "0": {
                        Intent intent = new Intent(getApplicationContext(), InvoiceHistoryInfoActivity.class);
                        intent.putExtra("recordDetail", recordDetail.getDetail());
                        startIntent(intent);
                        break;
                    }
                    case "1": {
                        showToast(recordDetail.getErrorMSG());
                        break;
                    }
                    default: {
                        showToast("未知异常");
                        break;
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Accessors that the anonymous callbacks use to reach this instance's fields.
     */
    static InvoiceAdapter getAdapter(InvoiceHistoryActivity activity) {
        return activity.adapter;
    }

    static List<InvoiceInfo> getInvoices(InvoiceHistoryActivity activity) {
        return activity.invoices;
    }

    static View getNoDataView(InvoiceHistoryActivity activity) {
        return activity.noDataView;
    }

    static EasySwipeRefreshLayout getRefreshLayout(InvoiceHistoryActivity activity) {
        return activity.refreshLayout;
    }
}
