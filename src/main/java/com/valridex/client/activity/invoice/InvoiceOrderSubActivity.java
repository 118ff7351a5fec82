/*
 * Shows a read-only confirmation of the invoice details passed in as Intent extras and submits
 * them as a batch invoice request. onCreate reads every value from the extras and picks labels and
 * visible rows from orderType, invoiceType and billTypeRadio. It fills the text views and hands
 * all the raw values to a SubmitClickListener on the submit button. Submission goes through the
 * static submitFormFromOuter, which builds BuyerInfo and InvoicePostInfo, parses the applyOrders
 * JSON and posts everything in postBatchInvoice. On success it opens InvoiceSuccessActivity,
 * closes InvoiceOrderUserActivity from the activity stack and finishes itself.
 */
package com.valridex.client.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valridex.client.R;
import com.valridex.client.model.ApplyOrder;
import com.valridex.client.model.BuyerInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.InvoicePostInfo;
import com.valridex.client.model.ResultData;

import app.ActivityStack;
import app.base.BaseTemplateActivity;

import listener.SubmitClickListener;

import json.JsonUtils;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开票信息填写--提交
 */
public class InvoiceOrderSubActivity extends BaseTemplateActivity {
    /**
     * Kept as a field because the asynchronous success callback in postBatchInvoice forwards it to
     * InvoiceSuccessActivity after onCreate has returned.
     */
    private String orderType;
    @Override
    protected boolean useTemplate() {
        return false;
    }

    /**
     * 返回按钮
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_invoice_order_sub);
        initActionBar();

        Intent intent = getIntent();
        String invoiceAmount = intent.getStringExtra("invoiceAmount");
        String applyOrders=intent.getStringExtra("applyOrders");
        // Is -1 when the extra is absent, and any value other than 0 or 1, including -1, falls
        // into the combined paper-and-electronic branch below.
        int invoiceType = intent.getIntExtra("invoiceType", -1);

        String buyerEmailEd = intent.getStringExtra("buyerEmailEd");

        String userNameEd = intent.getStringExtra("userNameEd");
        String userMobileEd = intent.getStringExtra("userMobileEd");
        String provinnceEd = intent.getStringExtra("provinnceEd");
        String cityEd = intent.getStringExtra("cityEd");
        String districtEd = intent.getStringExtra("districtEd");
        String postAddressEd = intent.getStringExtra("postAddressEd");

        String buyerNameEd = intent.getStringExtra("buyerNameEd");
        String buyerTaxpayerIdEd = intent.getStringExtra("buyerTaxpayerIdEd");
        String buyerAddressEd = intent.getStringExtra("buyerAddressEd");
        String buyerMobileEd = intent.getStringExtra("buyerMobileEd");
        String buyerAccountNameEd = intent.getStringExtra("buyerAccountNameEd");
        String buyerAccountNoEd = intent.getStringExtra("buyerAccountNoEd");

        // Defaults to true, so a missing extra is treated as a company buyer and later submitted
        // with bill type PUBLIC.
        boolean billTypeRadio = intent.getBooleanExtra("billTypeRadio", true);
        orderType=intent.getStringExtra("orderType");
        final TextView invoice_order_orderType = (TextView) findViewById(R.id.invoice_order_orderType);
        // A null or empty orderType means a parking fee, and CHARGEPOINT and RENT get their own
        // labels. Any other value leaves the label as the layout set it.
        if(StringUtils.isEmptyOrNull(orderType)){
            invoice_order_orderType.setText("停车费");
        }else{
            if(orderType.equals("CHARGEPOINT")) {
                invoice_order_orderType.setText("充电费");
            }else if(orderType.equals("RENT")) {
                invoice_order_orderType.setText("包月");
            }
        }



        final TextView subText = (TextView) findViewById(R.id.invoice_order_sub_text);
        final TextView userInfoText = (TextView) findViewById(R.id.invoice_order_userInfo_text);
        // A value of 0 means electronic only, so the email row stays and the postal name, mobile
        // and address rows are hidden.
        if (invoiceType == 0) {
            userInfoText.setText("接收方式");
            subText.setText("请确认信息无误，发票将发送至您的电子邮箱，请注意查收。");
            findViewById(R.id.invoice_order_buyerEmail_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_userName_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_userName_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_userMobile_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_userMobile_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_postSelect_Address_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_postAddress_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_postSelect_Address_layout).setVisibility(View.GONE);
        } else if (invoiceType == 1) {
            // A value of 1 means paper only, so the email rows are hidden together with _view_a,
            // _view_b and _view_c while the postal rows stay.
            userInfoText.setText("邮寄信息");
            findViewById(R.id._view_a).setVisibility(View.GONE);
            findViewById(R.id._view_b).setVisibility(View.GONE);
            findViewById(R.id._view_c).setVisibility(View.GONE);
            subText.setText("请确认信息无误，发票将在审核后邮寄，请注意查收。");
            findViewById(R.id.invoice_order_buyerEmail_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerEmail_layout_l).setVisibility(View.GONE);
        } else {
            // Any other value keeps both the email rows and the postal rows visible.
            userInfoText.setText("接收方式");
            subText.setText("请确认信息无误，纸质发票将在审核后邮寄，电子发票将发送至您的邮箱，请注意查收。");
        }
        // These six hides are immediately overridden by setBuyerInfoVisible on the next line,
        // which sets the same rows VISIBLE or GONE from billTypeRadio.
        findViewById(R.id.invoice_order_buyerName_layout).setVisibility(View.GONE);
        findViewById(R.id.invoice_order_buyerTaxpayerId_layout).setVisibility(View.GONE);
        findViewById(R.id.invoice_order_buyerAddress_layout).setVisibility(View.GONE);
        findViewById(R.id.invoice_order_buyerMobile_layout).setVisibility(View.GONE);
        findViewById(R.id.invoice_order_buyerAccountName_layout).setVisibility(View.GONE);
        findViewById(R.id.invoice_order_buyerAccountNo_layout).setVisibility(View.GONE);
        setBuyerInfoVisible(billTypeRadio);

        ((TextView)findViewById(R.id.invoice_order_amount)).setText(String.format("%s元",invoiceAmount));

        ((TextView)findViewById(R.id.invoice_order_buyerEmail)).setText(buyerEmailEd);
        ((TextView)findViewById(R.id.invoice_order_userName)).setText(userNameEd);
        ((TextView)findViewById(R.id.invoice_order_userMobile)).setText(userMobileEd);
        ((TextView)findViewById(R.id.invoice_order_postSelect_Address)).setText(String.format("%s  |  %s  |  %s",
                provinnceEd,cityEd,districtEd));
        ((TextView)findViewById(R.id.invoice_order_postAddress)).setText(postAddressEd);

        ((TextView)findViewById(R.id.invoice_order_buyerName)).setText(buyerNameEd);
        ((TextView)findViewById(R.id.invoice_order_buyerTaxpayerId)).setText(buyerTaxpayerIdEd);
        ((TextView)findViewById(R.id.invoice_order_buyerAddress)).setText(buyerAddressEd);
        // Runs after setBuyerInfoVisible, so each row set below ends up GONE when its paired value
        // is null or empty and VISIBLE otherwise, regardless of billTypeRadio.
        findViewById(R.id.invoice_order_buyerAddress_layout_a).setVisibility(StringUtils.isEmptyOrNull(buyerAddressEd)?View.GONE:View.VISIBLE);
        findViewById(R.id.invoice_order_buyerAddress_layout).setVisibility(StringUtils.isEmptyOrNull(buyerAddressEd)?View.GONE:View.VISIBLE);

        ((TextView)findViewById(R.id.invoice_order_buyerMobile)).setText(buyerMobileEd);
        findViewById(R.id.invoice_order_buyerAddress_layout_l).setVisibility(StringUtils.isEmptyOrNull(buyerMobileEd)?View.GONE:View.VISIBLE);
        findViewById(R.id.invoice_order_buyerMobile_layout).setVisibility(StringUtils.isEmptyOrNull(buyerMobileEd)?View.GONE:View.VISIBLE);
        ((TextView)findViewById(R.id.invoice_order_buyerAccountName)).setText(buyerAccountNameEd);
        findViewById(R.id.invoice_order_buyerMobile_layout_l).setVisibility(StringUtils.isEmptyOrNull(buyerAccountNameEd)?View.GONE:View.VISIBLE);
        findViewById(R.id.invoice_order_buyerAccountName_layout).setVisibility(StringUtils.isEmptyOrNull(buyerAccountNameEd)?View.GONE:View.VISIBLE);
        ((TextView)findViewById(R.id.invoice_order_buyerAccountNo)).setText(buyerAccountNoEd);
        findViewById(R.id.invoice_order_buyerAccountName_layout_l).setVisibility(StringUtils.isEmptyOrNull(buyerAccountNoEd)?View.GONE:View.VISIBLE);
        findViewById(R.id.invoice_order_buyerAccountNo_layout).setVisibility(StringUtils.isEmptyOrNull(buyerAccountNoEd)?View.GONE:View.VISIBLE);

        ((TextView)findViewById(R.id.invoice_order_billType)).setText(billTypeRadio ? "企业单位" : "个人/非企业单位");

        final TextView submission =  findViewById(R.id.invoice_order_submission);
        ((TextView) findViewById(R.id.invoice_order_modify)).setOnClickListener(v -> onBackClicked(v));
        // The listener receives the raw extra values rather than the text views. What gets
        // submitted is therefore exactly what was passed in, independent of what the views
        // display.
        submission.setOnClickListener(new SubmitClickListener(this,
                billTypeRadio, buyerAccountNameEd, buyerAccountNoEd, buyerAddressEd, buyerEmailEd, buyerMobileEd, buyerNameEd, buyerTaxpayerIdEd,
                userNameEd, userMobileEd, postAddressEd, provinnceEd, cityEd, districtEd,applyOrders));
    }

    /**
     * Static entry point that lets code outside the activity start submission on a given instance.
     * It only forwards to submitInvoiceForm and passes the View through unchanged.
     */
    public static void submitFormFromOuter(InvoiceOrderSubActivity activity,
                                           boolean billTypeRadio,
                                           String buyerAccountNameEd, String buyerAccountNoEd, String buyerAddressEd, String buyerEmailEd,
                                           String buyerMobileEd, String buyerNameEd, String buyerTaxpayerIdEd,
                                           String userNameEd, String userMobileEd,
                                           String postAddressEd, String provinnceEd, String cityEd, String districtEd,String applyOrders,
                                           View v) {
        activity.submitInvoiceForm(billTypeRadio, buyerAccountNameEd, buyerAccountNoEd, buyerAddressEd, buyerEmailEd,
                buyerMobileEd, buyerNameEd, buyerTaxpayerIdEd, userNameEd, userMobileEd, postAddressEd, provinnceEd, cityEd, districtEd,applyOrders, v);
    }

    /**
     * With billTypeRadio true the bill type is PUBLIC and every company field is copied. With
     * false it is PRIVATE, only the email is set, the buyer name is fixed to 个人, and the other
     * fields keep whatever BuyerInfo initialises them to. Postal fields are always copied whatever
     * invoiceType was, and the View parameter is not read.
     */
    private void submitInvoiceForm(boolean billTypeRadio,
                                   String buyerAccountNameEd, String buyerAccountNoEd, String buyerAddressEd, String buyerEmailEd,
                                   String buyerMobileEd, String buyerNameEd, String buyerTaxpayerIdEd,
                                   String userNameEd, String userMobileEd, String postAddressEd, String provinnceEd, String cityEd, String districtEd,
                                   String applyOrders,View v) {
        BuyerInfo buyerInfo = new BuyerInfo();
        buyerInfo.setBillType(billTypeRadio ? "PUBLIC" : "PRIVATE");
        if(billTypeRadio){
            buyerInfo.setBuyerAccountName(buyerAccountNameEd);
        }
        if(billTypeRadio) {
            buyerInfo.setBuyerAccountNo(buyerAccountNoEd);
        }
        if(billTypeRadio) {
            buyerInfo.setBuyerAddress(buyerAddressEd);
        }
        buyerInfo.setBuyerEmail(buyerEmailEd);
        if(billTypeRadio) {
            buyerInfo.setBuyerMobile(buyerMobileEd);
        }
        buyerInfo.setBuyerName(billTypeRadio?buyerNameEd:"个人");
        if(billTypeRadio) {
            buyerInfo.setBuyerTaxpayerId(buyerTaxpayerIdEd);
        }

        InvoicePostInfo postInfo = new InvoicePostInfo();
        postInfo.setUserName(userNameEd);
        postInfo.setUserMobile(userMobileEd);
        postInfo.setPostAddress(postAddressEd);
        postInfo.setProvinnce(provinnceEd);//注意这里是拼写错误
        postInfo.setCity(cityEd);
        postInfo.setDistrict(districtEd);

        Gson gson=new Gson();
        // applyOrders arrives as a JSON array string. The TypeToken keeps the generic element
        // type, so Gson builds ApplyOrder objects instead of generic maps.
        List<ApplyOrder> orders =gson.fromJson(applyOrders, new TypeToken<List<ApplyOrder>>(){}.getType());
        // Sent as an empty map, since no extension fields are filled on this screen.
        Map<String, String> extField = new HashMap<>();
        postBatchInvoice(orders, buyerInfo, postInfo, extField);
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

    /**
     * 提交批量发票
     *
     * @param buyerInfo     购买者信息
     * @param invoicePostInfo 邮寄信息
     * @param extField      扩展字段
     */
    private void postBatchInvoice(List<ApplyOrder> applyOrderList,BuyerInfo buyerInfo, InvoicePostInfo invoicePostInfo, Map<String, String> extField) {
        // A new ApiClient is created for each call. The single InfoPost is wrapped in a
        // one-element array as the request body; command and method select the batch-invoice
        // operation, and the user id and topic come from the shared appData.
        ApiClient apiClient = new ApiClient();
        final InfoPost infoPost = new InfoPost();
        infoPost.setCommand("invoice");
        infoPost.setMethod("batchInvoice");
        infoPost.setUserId(appData.getUserId());
        infoPost.setTopic(appData.getTopic());
        infoPost.setApplyOrders(applyOrderList);
        infoPost.setBuyerInfo(buyerInfo);
        infoPost.setPostInfo(invoicePostInfo);
        infoPost.setExtField(extField);
        // Both callbacks dismiss this loading indicator first, before handling the result.
        showDefaultLoading(false);
        apiClient.post("https://api.service.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // 取消进度
                dismissLoading();
                new StringBuilder().append(" 提交发票 --- ").append(response);
                // 解析返回的json结果
                final ResultData resultData = JsonUtils.fromJson(response, ResultData.class);
                // A value of 0 means success, and 1 is a server-side failure whose errorMSG is
                // shown in a dialog. Any other value only shows a generic toast.
                int isSuccess = resultData.getIsSuccess();
                switch (isSuccess) {
                    case 0:
                        Intent intent = new Intent(getApplicationContext(), InvoiceSuccessActivity.class);
                        intent.putExtra("orderType", orderType);
                        startIntent(intent);
                        // Removes InvoiceOrderUserActivity from the stack and then finishes this
                        // screen, so neither of them remains behind the success screen.
                        ActivityStack.getInstance().finishClass(InvoiceOrderUserActivity.class);
                        finish();
                        break;
                    case 1:
                        // 失败
                        showTipDialog(resultData.getErrorMSG(), 1);
                        break;
                    default:
                        // 显示未知异常
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onError(String response) {
                // 取消进度
                dismissLoading();
                // Any transport failure maps to the generic network error, and the response text
                // is not shown.
                showNetworkError();
            }
        });
    }

    /**
     * 是否显示企业单位的信息
     *
     * @param visible true/false
     */
    public void setBuyerInfoVisible(boolean visible) {
        // Toggles the six company-field rows together with six companion _l and _a rows. Because
        // it is public it can be called later, but in onCreate several of these rows are re-set
        // right after it by whether their values are empty.
        if (visible) {
            // 全部显示(显示2组)
            findViewById(R.id.invoice_order_buyerName_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerTaxpayerId_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerAddress_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerMobile_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerAccountName_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerAccountNo_layout).setVisibility(View.VISIBLE);

            findViewById(R.id.invoice_order_buyerName_layout_l).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerTaxpayerId_layout_l).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerAddress_layout_a).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerAddress_layout_l).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerMobile_layout_l).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_order_buyerAccountName_layout_l).setVisibility(View.VISIBLE);
        } else {
            // 全部不显示
            findViewById(R.id.invoice_order_buyerName_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerTaxpayerId_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerAddress_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerMobile_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerAccountName_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerAccountNo_layout).setVisibility(View.GONE);

            findViewById(R.id.invoice_order_buyerName_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerTaxpayerId_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerAddress_layout_a).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerAddress_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerMobile_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerAccountName_layout_l).setVisibility(View.GONE);
        }
    }
}
