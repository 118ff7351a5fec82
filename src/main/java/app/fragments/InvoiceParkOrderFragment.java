/*
 * Shows a paged, pull-to-refresh list of pending parking orders and lets the user tick the orders
 * to invoice. loadParkOrders sends one gateway request per page and adds the results to orders,
 * giving each one an unticked entry in selectionMap; an empty cursor reloads from scratch. The row
 * clicks, the select-all box and the adapter share selectionMap. After each change,
 * updateSelectionUi recounts the ticked paper and electronic orders and the draw amount total.
 * Submitting builds ApplyOrder records from the ticked orders and opens the invoice form, first
 * asking for confirmation when paper orders total under 100.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.activity.invoice.InvoiceOrderUserActivity;
import com.valridex.client.model.ApplyOrder;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.InvoiceData;
import com.valridex.client.model.InvoiceInfo;
import com.valridex.client.recyler.EasySwipeRefreshLayout;

import app.adapter.ParkOrderAdapter;
import app.base.BaseFragment;
import app.base.BaseRecyclerAdapter;
import app.prefs.UserPrefs;
import app.ui2.EasyAlertDialog;
import app.ui2.InvoiceDialog;

import core.AppContext;

import json.JsonUtils;

import http.ApiClient;

import callback.ResponseCallback;

import util.DecimalUtils;
import util.SpannableBuilder;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceParkOrderFragment extends BaseFragment implements View.OnClickListener {
    private EasySwipeRefreshLayout refreshLayout;
    private View emptyView;
    private TextView amountText;
    private TextView submitButton;
    private CheckBox selectAllBox;
    private ParkOrderAdapter adapter;
    private ApiClient apiClient;
    private UserPrefs userSession;
    /**
     * Rows in display order. The adapter holds this very list, so it must only be changed in
     * place.
     */
    private List<InvoiceInfo> orders;
    private View rootView;
    /**
     * Tick flag for each loaded order, shared with the adapter, with one key per row in orders.
     * Iteration follows HashMap order, not screen order.
     */
    private Map<InvoiceInfo, Boolean> selectionMap;

    private Context getAppContext() {
        return AppContext.getContext();
    }

    /**
     * lastDate is the paging cursor, sent as the end date. When it is blank, page one is fetched
     * and success replaces all rows. Otherwise it holds the last row's end date and new rows are
     * appended. Pages hold up to 20 orders.
     */
    private void loadParkOrders(final String lastDate) {

        // Hide the placeholder and blank the footer while the request runs; the callbacks show the
        // placeholder again if nothing is loaded.
        emptyView.setVisibility(View.INVISIBLE);
        refreshLayout.setNoMoreItemText(" ");
        refreshLayout.setIsLoadingData(true);


        // The gateway expects an array of commands; only one is sent.
        final InfoPost[] posts = new InfoPost[1];
        InfoPost post = new InfoPost();
        post.setCommand("invoice");
        post.setMethod("getParkOrderPendingList");
        post.setUserId(userSession.getUserId());
        post.setTopic(userSession.getTopic());
        post.setEndDate(lastDate);
        post.setLimit("20");
        posts[0] = post;

        apiClient.post("https://api.parking.example/tcserver/gateway", posts, new ResponseCallback() {
            @Override
            public void onSuccess(String string) {
                // Stop both loading indicators before parsing, so they end whatever the reply
                // says.
                refreshLayout.setRefreshing(false);
                refreshLayout.setIsLoadingData(false);

                // The result code is a string: 0 for data, 1 for a server message, and anything
                // else for a generic error.
                InvoiceData data = JsonUtils.fromJson(string, InvoiceData.class);

                switch (data.getIsSuccess()) {
                    case "0":
                        // 下拉刷新时先清空已有数据
                        if (StringUtils.isEmptyOrNull(lastDate)) {
                            selectAllBox.setChecked(false);
                            orders.clear();
                            selectionMap.clear();
                        }

                        // New orders start unticked, while ticks on earlier pages survive because
                        // the map is only cleared on refresh.
                        orders.addAll(data.getOrders());
                        for (InvoiceInfo order : data.getOrders()) {
                            selectionMap.put(order, false);
                        }
                        adapter.notifyDataChanged();

                        // Only the exact text true keeps load-more enabled.
                        if (data.getHasNext().equals("true")) {
                            refreshLayout.setHasMore(true);
                        } else {
                            refreshLayout.setNoMoreItemText("没有更多了");
                            refreshLayout.setNoMore(true);
                        }

                        // 全选监听事件
                        selectAllBox.setOnCheckedChangeListener(null);
                        // Unticking with no listener avoids calling onSelectAllChanged(false),
                        // which would clear ticks already set on earlier pages.
                        selectAllBox.setChecked(false);
                        selectAllBox.setOnCheckedChangeListener((compoundButton, b) ->
                                onSelectAllChanged(compoundButton, b));

                        // Select-all is re-ticked only if every loaded order is ticked.
                        updateSelectionUi();

                        break;
                    case "1":
                        refreshLayout.setNoMore(true);
                        getBaseActivity().showErrorMessage(data.getErrorMSG());
                        break;

                    default:
                        refreshLayout.setNoMore(true);
                        getBaseActivity().showErrorMessage("未知异常");
                        break;
                }

                // Checked after every result code, so an error on the first load still shows the
                // placeholder.
                if (orders.size() == 0) {
                    refreshLayout.setNoMoreItemText("");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String string) {
                // The reply may come after the activity has finished; the views are then left
                // alone.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                refreshLayout.setRefreshing(false);
                refreshLayout.setIsLoadingData(false);

                // Loaded rows stay visible; only the spinners are cleared and the base toast is
                // shown.
                dismissLoading();
                showToast();

                if (orders.size() == 0) {
                    refreshLayout.setNoMoreItemText("");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 全选勾选监听事件
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the box state to every loaded order, redraws the rows from the map and recomputes
        // the summary, which re-syncs the box.
        for (InvoiceInfo info : orders) {
            selectionMap.put(info, isChecked);
        }
        adapter.notifyDataChanged();
        updateSelectionUi();
    }

    // 列表元素被点击
    private void onItemChecked(BaseRecyclerAdapter.ViewHolder holder, int position) {
        // position indexes the shared orders list. The row's checkbox is toggled in place and its
        // new state stored in selectionMap, so the view and the map agree without a full redraw.
        InvoiceInfo info = orders.get(position);

        CheckBox checkBox = (CheckBox) holder.findView(R.id.invoice_order_item_checkBox);
        checkBox.setChecked(!checkBox.isChecked());
        selectionMap.put(info, checkBox.isChecked());

        updateSelectionUi();
    }

    // 刷新事件
    public void refresh() {
        // Blank cursor: fetch page one and replace the existing rows on success.
        loadParkOrders("");
    }

    // 加载更多
    private void loadMore() {
        // Load-more needs a cursor, so it does nothing while the list is empty. Otherwise it pages
        // from the last row's end date.
        if (orders.size() > 0) {
            loadParkOrders(orders.get(orders.size() - 1).getEndDate());
        }
    }

    // 更新 UI 状态
    private void updateSelectionUi() {
        // Detach the listener so that setChecked below does not re-enter onSelectAllChanged.
        selectAllBox.setOnCheckedChangeListener(null);

        // Select-all stays true only if some orders exist and none of them is unticked.
        boolean isChecked = selectionMap.size() != 0;
        int selectCount = 0;
        int paperCount = 0;
        int electricCount = 0;
        String totalAmount = "0.00";
        for (InvoiceInfo info : selectionMap.keySet()) {
            if (selectionMap.get(info)) {
                // Parking orders are totalled by draw amount, added as strings through
                // DecimalUtils from 0.00.
                totalAmount = DecimalUtils.addToString(totalAmount, info.getDrawAmount());
                ++selectCount;
                // Only ELECTRIC counts as electronic here; any other type value counts as paper.
                if (info.getInvoiceType().equals("ELECTRIC")) {
                    ++electricCount;
                } else {
                    ++paperCount;
                }
            } else {
                isChecked = false;
            }
        }

        // Summary line: the paper count, the electronic count and the total, with the numbers in
        // the accent colour.
        SpannableBuilder builder = new SpannableBuilder();
        builder.appendColored("已选 ", "#222222");
        builder.appendColored(String.valueOf(paperCount), "#07c4dd");
        builder.appendColored(" 单纸质发票，", "#222222");
        builder.appendColored(String.valueOf(electricCount), "#07c4dd");
        builder.appendColored(" 单电子发票，共 ", "#222222");
        builder.appendColored(totalAmount, "#07c4dd");
        builder.appendColored(" 元", "#222222");

        amountText.setText(builder);
        // Submit is disabled until at least one order is ticked.
        submitButton.setEnabled(selectCount != 0);
        selectAllBox.setChecked(isChecked);
        selectAllBox.setOnCheckedChangeListener((compoundButton, b) ->
                onSelectAllChanged(compoundButton, b));
    }

    // 开票申请
    private void onApplyConfirmed(int electricCount, int paperCount, String totalAmount, List<ApplyOrder> applyOrders) {
        openInvoiceOrder(electricCount, paperCount, totalAmount, applyOrders);
    }

    /**
     * Sends the total and the ApplyOrder list as JSON to the invoice form; no orderType extra is
     * added here. invoiceType is 0 for electronic only, 1 for paper only, and 2 for a mix or for
     * no orders. For example, 0 electronic and 2 paper gives 1.
     */
    private void openInvoiceOrder(int electricCount, int paperCount, String totalAmount, List<ApplyOrder> applyOrders) {
        Intent intent = new Intent(getAppContext(), InvoiceOrderUserActivity.class);
        intent.putExtra("invoiceAmount", totalAmount);
        intent.putExtra("applyOrders", JsonUtils.toJson(applyOrders));

        if (electricCount != 0 && paperCount == 0) {
            // 只申请电子发票
            intent.putExtra("invoiceType", 0);
        } else if (paperCount != 0 && electricCount == 0) {
            // 只申请纸质发票
            intent.putExtra("invoiceType", 1);
        } else {
            // 纸质和电子都申请
            intent.putExtra("invoiceType", 2);
        }
        startActivitySafely(intent);
    }

    /**
     * Looks views up in rootView, so it is usable only after onCreateView has run.
     */
    public final <T extends View> T findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here so that the adapter built later in onActivityCreated shares these exact
        // instances.
        orders = new ArrayList<>();
        selectionMap = new HashMap<>();
        rootView = inflater.inflate(R.layout.invoice_order_frag, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        apiClient = new ApiClient();
        userSession = new UserPrefs();
        refreshLayout = findView(R.id.invoice_list_swipeRefresh);
        emptyView = findView(R.id.invoice_list_no_data);
        RecyclerView mRecyclerView = findView(R.id.invoice_list_recycler);
        amountText = findView(R.id.invoice_order_select_text);
        submitButton = findView(R.id.invoice_order_select_Submission);
        selectAllBox = findView(R.id.invoice_order_select_checkBox);

        // Without these views, setup ends early and no load starts.
        if (selectAllBox == null) {
            return;
        }

        selectAllBox.setOnCheckedChangeListener((compoundButton, b) ->
                onSelectAllChanged(compoundButton, b));

        if (mRecyclerView == null) {
            return;
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext(), RecyclerView.VERTICAL, false)); //设置列表为垂直列表
        refreshLayout.setRecyclerView(mRecyclerView);//设置RecyclerView
        // The adapter gets orders and selectionMap themselves and reads each row's tick from the
        // map.
        mRecyclerView.setAdapter(adapter = new ParkOrderAdapter(getAppContext(), orders, selectionMap));

        // 设置事件监听
        adapter.setOnItemClickListener((holder, position) ->
                onItemChecked(holder, position));
        refreshLayout.setOnRefreshListener(this::refresh); //设置下拉刷新
        refreshLayout.setRefreshLoadMore(this::loadMore);//设置滑动到底部，加载更多
        // Zero summary first; refresh then loads page one.
        updateSelectionUi();
        refresh();
        submitButton.setOnClickListener(this);
    }

    // 点击事件监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invoice_order_select_Submission:
                // 选中订单
                List<ApplyOrder> applyOrders = new ArrayList<>();
                int electricCount = 0;
                int paperCount = 0;
                String totalAmount = "0.00";
                String paperAmount = "0.00";
                // Each ticked order becomes an ApplyOrder with its park standard id, park id and
                // type PARK. The total sums every draw amount, while paperAmount sums only the
                // PAPER orders.
                for (InvoiceInfo info : selectionMap.keySet()) {
                    if (selectionMap.get(info)) {
                        ApplyOrder applyOrder = new ApplyOrder();
                        applyOrder.setOrderId(info.getOmParkStandardId());
                        applyOrder.setParkId(info.getPmParkId());
                        applyOrder.setInvoiceType(info.getInvoiceType());
                        applyOrder.setOrderType("PARK");
                        totalAmount = DecimalUtils.addToString(totalAmount, info.getDrawAmount());
                        // The test matches PAPER, so any other type is counted as electronic in
                        // this loop.
                        if (info.getInvoiceType().equals("PAPER")) {
                            ++paperCount;
                            paperAmount = DecimalUtils.addToString(paperAmount, info.getDrawAmount());
                        } else {
                            ++electricCount;
                        }
                        applyOrders.add(applyOrder);
                    }
                }

                // Refuses more than 50 ticked orders with an alert; 50 itself passes.
                if (electricCount + paperCount > 50) {
                    showMessage("订单最多选择50个", 1);
                    return;
                }

                // Proceeds directly when there are no paper orders or paper orders total at least
                // 100. For example, one paper order at 60 opens the dialog, while 150 goes
                // straight on.
                if (paperCount == 0 || StringUtils.toFloat(paperAmount) >= 100) {
                    openInvoiceOrder(electricCount, paperCount, totalAmount, applyOrders);
                } else {
                    // Copies for the lambda, since the counters were reassigned in the loop and
                    // cannot be captured.
                    int finalElectricCount = electricCount;
                    int finalPaperCount = paperCount;
                    String finalTotalAmount = totalAmount;

                    // 金额判断，纸质发票小于100元要询问
                    InvoiceDialog dialog = new InvoiceDialog(getBaseActivity());
                    // Shows the paper total and count; only confirming continues to the form.
                    dialog.setInvoiceAmount(paperAmount);
                    dialog.setInvoiceCount(String.valueOf(paperCount));
                    dialog.setConfirmListener(() ->
                            onApplyConfirmed(finalElectricCount, finalPaperCount, finalTotalAmount, applyOrders));
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Modal alert, with icon passed through to EasyAlertDialog as given.
     */
    protected void showMessage(CharSequence message, int icon) {
        new EasyAlertDialog(getActivity(), icon)
                .setMessage(message)
                .show();
    }
}
