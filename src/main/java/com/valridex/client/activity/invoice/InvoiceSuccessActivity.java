/*
 * Confirms a submitted invoice and offers a button that opens the invoice history. The orderType
 * extra forwarded from the submit screen decides whether the button shows, and it is hidden only
 * when orderType is exactly RENT.
 */
package com.valridex.client.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valridex.client.R;

import app.base.BaseTemplateActivity;

import util.StringUtils;

/**
 * 开票信息
 */
public class InvoiceSuccessActivity extends BaseTemplateActivity implements View.OnClickListener {
    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_invoice_success);
        initActionBar();

        Intent intent=getIntent();
        String orderType=intent.getStringExtra("orderType");
        // A null or empty value also shows the button, and equals is case-sensitive, so rent in
        // lower case shows it too.
        if(StringUtils.isEmptyOrNull(orderType) || !orderType.equals("RENT")) {
            findViewById(R.id.invoice_success_but).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.invoice_success_but).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the history button is handled: it opens InvoiceHistoryActivity and finishes this
        // screen, so going back from the history does not return here.
        int id = v.getId();
        if (id == R.id.invoice_success_but) {
            // 跳转到开票历史
            Intent intent = new Intent(getApplicationContext(), InvoiceHistoryActivity.class);
            startIntent(intent);
            finish();
        }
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
        ((TextView) findViewById(R.id.action_bar_layout_title)).setText("开票信息");
    }
}
