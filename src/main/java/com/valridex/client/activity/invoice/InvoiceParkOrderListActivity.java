/*
 * Lists the orders that belong to one invoice record, passed in as a Serializable InvoiceData
 * extra. onCreate reads the paper status and the electronic flag, sets the title from that flag,
 * and creates an empty list shared with InvoiceParkOrderAdapter. After a 100 ms delay the list is
 * filled and the adapter is notified.
 */
package com.valridex.client.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.InvoiceParkOrderAdapter;
import app.base.BaseTemplateActivity;

import com.valridex.client.R;
import com.valridex.client.model.InvoiceData;
import com.valridex.client.model.InvoiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 开票信息详情
 */
public class InvoiceParkOrderListActivity extends BaseTemplateActivity {

    /**
     * The same list instance the adapter holds. loadInvoiceData appends to it rather than
     * replacing it, which is why notifyDataSetChanged alone refreshes the view.
     */
    private List<InvoiceInfo> invoiceInfos;
    private InvoiceParkOrderAdapter adapter;

    private Handler loadHandler;
    private String paperHaveStatus;

    private boolean hasElectronic;

    /**
     * 加载开票数据
     */
    private void loadInvoiceData() {
        final Intent mIntent = this.getIntent();
        final InvoiceData invoiceData = (InvoiceData) mIntent.getSerializableExtra("invoiceData");
        // 取出该开票信息对应的发票信息
        invoiceInfos.addAll(invoiceData.getOrders());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏字体深色
        setLightStatusBar();
        setContentView(R.layout.activity_invoice_park_order_list);
        paperHaveStatus = getIntent().getStringExtra("paperHaveStatus");
        // Read before initActionBar, which chooses the title from it: true gives the electronic
        // title, while false or a missing extra gives the paper one.
        hasElectronic = getIntent().getBooleanExtra("iseHave", false);
        initActionBar();

        invoiceInfos = new ArrayList<>(); // 保存发票信息的集合
        adapter = new InvoiceParkOrderAdapter(getApplicationContext(), invoiceInfos); // 发票列表适配器
        adapter.setPaperHaveStatus(paperHaveStatus);
        final RecyclerView recyclerView = findViewById(R.id.invisible_park_order_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter); // 发票列表适配器

        // 延迟装载开票数据
        loadHandler = new Handler();
        // The posted task runs on the main thread after onCreate returns, by which time the list
        // and adapter already exist.
        loadHandler.postDelayed(() -> loadInvoiceData(), 100);
    }

    /**
     * 返回按钮的监听
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        findViewById(R.id.action_bar_layout_back).setOnClickListener(v -> onBackClick(v));
        final TextView textView = findViewById(R.id.action_bar_layout_title);
        if (hasElectronic) {
            textView.setText("电子开票详情");
        } else {
            textView.setText("纸质开票详情");
        }
    }
}
