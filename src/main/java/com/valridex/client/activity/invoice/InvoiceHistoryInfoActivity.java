/*
 * Shows the detail of one invoice request, passed in the launching intent as the serializable
 * "recordDetail" extra, and lets the user open its order lists or resend it by email. onCreate
 * sets the layout, creates the ApiClient, runs initViews and then bindDetail. That order is
 * required because bindDetail writes to the title and resend views that initViews looks up.
 * bindDetail fills the text rows, then hides rows according to which parts exist (a flag of "0"
 * means the part is present) and the buyer's bill type. It also stores serialNo, buyerEmail and
 * paperStatus, which the click handlers read later.
 */
package com.valridex.client.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.BuyerInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.InvoiceData;
import com.valridex.client.model.InvoicePostInfo;
import com.valridex.client.model.son.DetailBean;

import app.base.BaseTemplateActivity;

import callback.ResponseCallback;

import json.JsonUtils;

import http.ApiClient;

import util.DateUtils;
import util.SpannableBuilder;
import util.StringUtils;

/**
 * 发票详情
 */
public class InvoiceHistoryInfoActivity extends BaseTemplateActivity {

    /**
     * Created in onCreate before bindDetail runs, so it exists before any order-list row can be
     * tapped.
     */
    private ApiClient apiClient;

    private TextView resendEmailView;
    private TextView actionBarTitle;
    private String buyerEmail;

    /**
     * Set by bindDetail from the detail record and sent with both the order-list request and the
     * resend-email screen.
     */
    private String serialNo;

    /**
     * Stays null unless the paper part exists and at least one of its counts is non-zero; it is
     * forwarded unchanged to the order list screen.
     */
    private String paperStatus;

    /**
     * 电子纸质发票订单列表
     */
    private void requestOrderList(final boolean isElectronic, String serialNo) {
        // The loading indicator is dismissed first on both the success and the failure path, so it
        // never outlives the request.
        showDefaultLoading(false);
        InfoPost post = new InfoPost();
        post.setSerialNo(serialNo);
        // The flag picks the server method, and the same flag is forwarded to the list screen, so
        // the list always matches the request.
        post.setMethod(isElectronic ? "getElecOrders" : "getPaperOrders");
        post.setCommand("invoice");
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        // The gateway takes an array of posts; this sends a single one.
        apiClient.post("https://mapi.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                "电子纸质发票订单列表 --- ".concat(String.valueOf(response));
                InvoiceData data = JsonUtils.fromJson(response, InvoiceData.class);
                // "0" opens the list with the parsed data, "1" shows the server's error text in a
                // tip dialog, and any other value shows a generic error.
                switch (data.getIsSuccess()) {
                    //请求正确
                    case "0":
                        Intent intent = new Intent(getApplicationContext(), InvoiceParkOrderListActivity.class);
                        intent.putExtra("invoiceData", data);
                        intent.putExtra("iseHave", isElectronic);//电子 --- true
                        intent.putExtra("paperHaveStatus", paperStatus);
                        startIntent(intent);
                        break;
                    //请求错误
                    case "1":
                        showTipDialog(data.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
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
     * Expects a non-null detail; a null argument throws on the first getter. Flag and bill-type
     * checks call equals on the returned value, so these fields must also be non-null.
     */
    private void bindDetail(DetailBean result) {

        serialNo = result.getSerialno();

        //电子发票
        View eHaveView = findViewById(R.id.invoice_history_eHave);
        // The row is visible only when the electronic flag is exactly "0"; any other value hides
        // it.
        eHaveView.setVisibility(result.geteHave().equals("0") ? View.VISIBLE : View.GONE);
        eHaveView.setOnClickListener(this::onEHaveClick);

        //纸质发票
        View paperHaveView = findViewById(R.id.invoice_history_paperHave);
        paperHaveView.setVisibility(result.getPaperHave().equals("0") ? View.VISIBLE : View.GONE);
        paperHaveView.setOnClickListener(this::onPaperHaveClick);

        //电子单子状态
        if (result.geteHave().equals("0")) {
            SpannableBuilder builder = new SpannableBuilder();
            builder.appendColored("", "#222222");
            // Segments are appended in the order fail, doing, success after a fixed leading
            // segment, and a count that converts to 0 adds nothing. For example, fail 0, doing 2,
            // success 3 gives the lead plus the doing and success segments.
            if (StringUtils.toInt(result.geteFailCount()) != 0)
                builder.appendColored(String.format("", result.geteFailCount()), "#E53935");
            if (StringUtils.toInt(result.geteDoingCount()) != 0)
                builder.appendColored(String.format("", result.geteDoingCount()), "#07c4dd");
            if (StringUtils.toInt(result.geteSuccessCount()) != 0)
                builder.appendColored(String.format("", result.geteSuccessCount()), "#222222");
            findTextById(R.id.invoice_history_eHave_text, builder);
        }

        //纸质单子状态
        if (result.getPaperHave().equals("0")) {
            SpannableBuilder builder = new SpannableBuilder();
            builder.appendColored("", "#222222");
            // Each non-zero count overwrites paperStatus, so the last one checked wins. For
            // example, fail 1, doing 2, success 0 leaves "DOING", and fail 1, success 4 leaves
            // "SUCCESS".
            if (StringUtils.toInt(result.getPaperFailCount()) != 0) {
                paperStatus = "FAIL";
                builder.appendColored(String.format("", result.getPaperFailCount()), "#E53935");
            }
            if (StringUtils.toInt(result.getPaperDoingCount()) != 0) {
                paperStatus = "DOING";
                builder.appendColored(String.format("", result.getPaperDoingCount()), "#07c4dd");
            }
            if (StringUtils.toInt(result.getPaperSuccessCount()) != 0) {
                paperStatus = "SUCCESS";
                builder.appendColored(String.format("", result.getPaperSuccessCount()), "#222222");
            }
            findTextById(R.id.invoice_history_paperHave_text, builder);
        }

        //金额
        findTextById(R.id.invoice_invoiceAmount,
                String.format("", result.getInvoiceAmount()));

        //申请时间
        findTextById(R.id.invoice_applyTime,
                DateUtils.formatTimestamp(result.getApplyTime(), ""));

        //快递公司名称
        if (!StringUtils.isEmptyOrNull(result.getPostTradeno()) && !StringUtils.isEmptyOrNull(result.getPostCompanyName())) {
            // The courier row is made visible only when both the tracking number and the company
            // name are non-empty; otherwise it keeps the visibility it has in the layout.
            findTextById(R.id.invisible_postCompanyName,
                    String.format("", result.getPostCompanyName(), result.getPostTradeno()))
                    .setVisibility(View.VISIBLE);
        }

        //购买方信息
        final BuyerInfo buyerInfo = result.getBuyerInfo();

        //电子
        buyerEmail = buyerInfo.getBuyerEmail();
        // Cached for onResendEmailClick, which passes it to the resend screen.
        findTextById(R.id.invoice_buyerEmail, buyerInfo.getBuyerEmail());//邮箱
        findTextById(R.id.invoice_billType, buyerInfo.getBillType().equals("PUBLIC") ? "" : "个人/非企业单位");//发票类型
        findTextById(R.id.invisible_invoiceContent, result.getInvoiceContent());//发票内容
        findTextById(R.id.invisible_buyerAddress, buyerInfo.getBuyerAddress());//住址
        findTextById(R.id.invisible_buyerMobile, buyerInfo.getBuyerMobile());//电话号码
        findTextById(R.id.invoice_buyerName, buyerInfo.getBuyerName());//姓名
        findTextById(R.id.invoice_buyerTaxpayerId, buyerInfo.getBuyerTaxpayerId()); //纳税人识别号
        findTextById(R.id.invisible_buyerAccountName, buyerInfo.getBuyerAccountName());//开户行
        findTextById(R.id.invisible_buyerAccountNo, buyerInfo.getBuyerAccountNo());//账号

        //纸质
        InvoicePostInfo invoicePostInfo = result.getBuyerPostInfo();
        ((TextView) findViewById(R.id.invoice_order_postSelect_Address)).setText(String.format("", invoicePostInfo.getProvinnce(), invoicePostInfo.getCity(), invoicePostInfo.getDistrict()));
        // The region text is set first; the whole region row is then hidden when the province is
        // empty.
        if (StringUtils.isEmptyOrNull(invoicePostInfo.getProvinnce())) {
            findViewById(R.id.invoice_order_postSelect_Address_layout).setVisibility(View.GONE);
        }
        findTextById(R.id.invisible_userName, invoicePostInfo.getUserName());//名字
        findTextById(R.id.invisible_userMobile, invoicePostInfo.getUserMobile());//电话号码
        findTextById(R.id.invisible_postAddress, invoicePostInfo.getPostAddress());//住址

        //只有纸质发票
        if (result.geteHave().equals("1") && result.getPaperHave().equals("0")) {
            //邮箱,发票类型,发票内容,住址,电话号码,姓名,纳税人识别号,开户行,账号
            findViewById(R.id.invoice_buyerEmail_layout).setVisibility(View.GONE);
            // Paper only: every electronic-invoice buyer row is hidden and only the postal rows
            // remain. If neither flag is "0", no branch of this chain matches and every row keeps
            // its layout visibility.
            findViewById(R.id.invoice_billType_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_invoiceContent_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_invoiceContent_layout_line).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAddress_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerMobile_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_buyerName_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_buyerTaxpayerId_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountName_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountNo_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountNo_layout_line).setVisibility(View.GONE);

            //电子和纸质,企业
        } else if (result.geteHave().equals("0") && result.getPaperHave().equals("0") && buyerInfo.getBillType().equals("PUBLIC")) {

            //电子和纸质
        } else if (result.geteHave().equals("0") && result.getPaperHave().equals("0")) {
            //住址,电话号码,姓名,纳税人识别号,开户行,账号
            findViewById(R.id.invisible_buyerAddress_layout).setVisibility(View.GONE);
            // Both parts, non-company buyer: the company-only fields are hidden, while email,
            // type, content and postal rows stay. The company case above must be tested first, or
            // company buyers would land here and lose those rows.
            findViewById(R.id.invisible_buyerMobile_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_buyerName_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_buyerTaxpayerId_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountName_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountNo_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountNo_layout_line).setVisibility(View.GONE);

            //只有电子发票,企业
        } else if (result.geteHave().equals("0") && result.getPaperHave().equals("1") && buyerInfo.getBillType().equals("PUBLIC")) {
            //名字,电话号码,住址,邮寄信息
            findViewById(R.id.invisible_userName_layout).setVisibility(View.GONE);
            // Electronic only, company buyer: only the postal rows and their separator are hidden,
            // so all buyer fields stay visible.
            findViewById(R.id.invisible_userMobile_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_postAddress_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_postSelect_Address_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountNo_layout_line).setVisibility(View.GONE);

            //只有电子发票
        } else if (result.geteHave().equals("0") && result.getPaperHave().equals("1")) {
            //住址,电话号码,姓名,纳税人识别号,开户行,账号
            findViewById(R.id.invisible_buyerAddress_layout).setVisibility(View.GONE);
            // Electronic only, non-company buyer: both the company fields and the postal rows are
            // hidden, together with the content separator.
            findViewById(R.id.invisible_buyerMobile_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_buyerName_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_buyerTaxpayerId_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountName_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountNo_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_buyerAccountNo_layout_line).setVisibility(View.GONE);
            //名字,电话号码,住址,邮寄信息
            findViewById(R.id.invisible_userName_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_userMobile_layout).setVisibility(View.GONE);
            findViewById(R.id.invisible_postAddress_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_postSelect_Address_layout).setVisibility(View.GONE);

            findViewById(R.id.invisible_invoiceContent_layout_line).setVisibility(View.GONE);
        }

        //企业抬头: 空字段隐藏
        if (buyerInfo.getBillType().equals("PUBLIC")) {
            //住址
            if (StringUtils.isEmptyOrNull(buyerInfo.getBuyerAddress())) {
                // This runs after the chain, so it can only hide more rows and never re-shows one
                // the chain already hid.
                findViewById(R.id.invisible_buyerAddress_layout).setVisibility(View.GONE);
            }
            //电话号码
            if (StringUtils.isEmptyOrNull(buyerInfo.getBuyerMobile())) {
                findViewById(R.id.invisible_buyerMobile_layout).setVisibility(View.GONE);
            }
            //开户行
            if (StringUtils.isEmptyOrNull(buyerInfo.getBuyerAccountName())) {
                findViewById(R.id.invisible_buyerAccountName_layout).setVisibility(View.GONE);
            }
            //账号
            if (StringUtils.isEmptyOrNull(buyerInfo.getBuyerAccountNo())) {
                findViewById(R.id.invisible_buyerAccountNo_layout).setVisibility(View.GONE);
            }
        }

        //开票成功
        if (result.getStatus().equals("SUCCESS")) {
            // Any status other than "SUCCESS" or "FAIL" is treated as in progress. The title text
            // is picked from the two flags, and when neither flag is "0" the title keeps the value
            // set in initViews.
            if (result.geteHave().equals("0") && result.getPaperHave().equals("1"))
                actionBarTitle.setText("电子发票已开票");
            else if (result.geteHave().equals("0") && result.getPaperHave().equals("0"))
                actionBarTitle.setText("");
            else if (result.geteHave().equals("1") && result.getPaperHave().equals("0"))
                actionBarTitle.setText("纸质发票已邮寄");
            //开票失败
        } else if (result.getStatus().equals("FAIL")) {
            if (result.geteHave().equals("0") && result.getPaperHave().equals("1"))
                actionBarTitle.setText("电子发票开票失败");
            else if (result.geteHave().equals("0") && result.getPaperHave().equals("0"))
                actionBarTitle.setText("");
            else if (result.geteHave().equals("1") && result.getPaperHave().equals("0"))
                actionBarTitle.setText("纸质发票开票失败");
            //开票进行中
        } else {
            if (result.geteHave().equals("0") && result.getPaperHave().equals("1"))
                actionBarTitle.setText("电子发票开票中");
            else if (result.geteHave().equals("0") && result.getPaperHave().equals("0"))
                actionBarTitle.setText("");
            else if (result.geteHave().equals("1") && result.getPaperHave().equals("0"))
                actionBarTitle.setText("纸质发票开票中");
        }

        //重新发送到邮箱按钮  1、电子 2、没有进行中
        if (result.geteHave().equals("0") && StringUtils.toInt(result.geteDoingCount()) == 0) {
            // The button is shown only when an electronic part exists and its in-progress count
            // converts to 0. For example, an electronic part with a doing count of 1 hides the
            // button.
            resendEmailView.setVisibility(View.VISIBLE);
        } else {
            resendEmailView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the serialNo stored by bindDetail; bindDetail wires this listener only after assigning
     * that field.
     */
    private void onEHaveClick(View view) {
        //点击电子发票
        requestOrderList(true, serialNo);
    }

    private void onPaperHaveClick(View view) {
        //点击纸质发票
        requestOrderList(false, serialNo);
    }

    private void onBackClick(View view) {
        //返回
        onBackPressed();
    }

    private void onResendEmailClick(View view) {
        //重新发送邮件
        Intent intent = new Intent(getApplicationContext(), InvoiceReEmailActivity.class);
        // Both values come from bindDetail, which runs in onCreate before the user can tap this
        // row.
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("buyerEmail", buyerEmail);
        startIntent(intent);
    }

    /**
     * Must run before bindDetail, which writes to actionBarTitle and resendEmailView.
     */
    private void initViews() {
        //返回
        findViewById(R.id.action_bar_layout_back).setOnClickListener(this::onBackClick);
        //标题
        actionBarTitle = findViewById(R.id.action_bar_layout_title);
        actionBarTitle.setText("");
        //重新发送邮件
        resendEmailView = findViewById(R.id.history_resendEmail);
        resendEmailView.setOnClickListener(this::onResendEmailClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_invoice_history_info);
        apiClient = new ApiClient();
        initViews();
        // A missing extra yields null, and bindDetail then fails on its first getter.
        bindDetail((DetailBean) getIntent().getSerializableExtra("recordDetail"));
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    public final TextView findTextById(int id, CharSequence text) {
        // Returns the view so callers can chain calls on it, as the courier row does with
        // setVisibility.
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        return textView;
    }
}
