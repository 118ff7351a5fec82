/*
 * Collects the recipient and invoice-title details for an invoice request and forwards them to
 * InvoiceOrderSubActivity. onCreate reads the invoice type from the intent, shows the matching
 * inputs and registers the required EditTexts in the watcher's list. It then prefills fields from
 * one server request and loads region lists from an asset on a background thread. The chosen
 * region is kept as "a  |  b  |  c" text in a TextView, and onClick and onSubmitClick split that
 * text again. onSubmitClick checks the registered fields in order before building the extras, and
 * the title radio buttons add or remove the company fields from that list.
 */
package com.valridex.client.activity.invoice;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.base.BaseTemplateActivity;

import app.ui2.EasyAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valridex.client.R;
import com.valridex.client.model.BuyerInfo;
import com.valridex.client.model.BuyerInfoData;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.InvoicePostInfo;
import com.valridex.client.model.InvoicePostInfoData;
import com.valridex.client.model.ProvinceCity;

import json.JsonUtils;

import util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import http.ApiClient;

import callback.ResponseCallback;

import p1.a_2;

import t1.b_2;

/**
 * Description: 发票开发，用户填写信息
 */
public class InvoiceOrderUserActivity extends BaseTemplateActivity implements View.OnClickListener {
    //个人/单位抬头
    private RadioButton privateRadio;
    private RadioButton publicRadio;
    /**
     * Read from the "invoiceType" extra, with -1 when it is missing. 0 gives the email-only layout
     * and 1 the mailing-only layout. Any other value, -1 included, shows both and registers email
     * plus all three mailing fields.
     */
    private int invoiceType; //发票类型
    /**
     * Its list, not its listener callbacks, decides which fields onSubmitClick checks. onCreate
     * adds fields to it by invoice type and onBillTypeChanged adds or removes the company name and
     * tax id.
     */
    private EditTextWatcher watcher;
    //接收信息 用户邮箱 收件人 联系方式 邮寄地址
    private EditText buyerEmail;
    private EditText userName;
    private EditText userMobile;
    private EditText postAddress;
    private EditText buyerName;
    private EditText buyerTaxpayerId;
    private EditText buyerMobile;
    private EditText buyerAccountName;
    private EditText buyerAccountNo;
    private EditText buyerAddress;
    private TextView submitButton;

    //地区选择
    private List<String> provinces;
    /**
     * cities.get(i) holds the cities of provinces.get(i), and counties.get(i).get(j) holds the
     * counties of that city. All three stay null until loadRegions hands them over on the main
     * thread, which is why onClick checks provinces for null.
     */
    private List<List<String>> cities;
    private List<List<List<String>>> counties;

    private void initActionBar() {
        findViewById(R.id.action_bar_layout_back).setOnClickListener(v -> goBack(v));
        ((TextView)findViewById(R.id.action_bar_layout_title)).setText("填写发票信息");
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the region picker opens. The picker opens only once the
        // region lists are loaded.
        if (v.getId() == R.id.invoice_order_postSelect_Address && provinces != null) {
            hideKeyboard();
            final TextView address = findViewById(R.id.invoice_order_postSelect_Address);

            // 添加地区控件
            final b_2 picker = new a_2(this, (optionA, optionB, optionC, selectedView) -> showSelectedAddress(address, optionA, optionB, optionC, selectedView))
                    .d((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .j("")
                    .b(" ")
                    .g("确定")
                    .f(Color.parseColor("#07c4dd"))
                    .i(Color.parseColor("#f0f0f0"))
                    .e(Color.BLACK)
                    .h(Color.BLACK)
                    .c(20)
                    .a();
            picker.z(provinces, cities, counties);


            // The text is split on "|" and each part trimmed to find the current selection. For
            // example "A  |  B  |  C" gives indexes for A, then B within A's cities, then C within
            // that city's counties. Empty text splits into one part, so no preselection is made.
            String value = address.getText().toString().trim();
            //按分隔符拆分已选地区
            String regEx = "\\|";
            String[] regionParts = value.split(regEx);
            if (regionParts.length == 3) {
                int selectedItemA = provinces.indexOf(regionParts[0].trim());
                int selectedItemB;
                int selectedItemC;
                if (selectedItemA != -1) {
                    selectedItemB = cities.get(selectedItemA).indexOf(regionParts[1].trim());
                    if (selectedItemB != -1) {
                        selectedItemC = counties.get(selectedItemA).get(selectedItemB).indexOf(regionParts[2].trim());
                        if (selectedItemC != -1) {
                            // Reached only when all three names were found. If any lookup returns
                            // -1, the picker opens without a preset position.
                            picker.A(selectedItemA, selectedItemB, selectedItemC);
                        }
                    }
                }
            }

            picker.u();
        }
    }

    private void showSelectedAddress(TextView addressView, int selectedItemA, int selectedItemB, int selectedItemC, View view) {
        // Each level falls back to "" when its list is empty instead of indexing into it. A
        // province with no cities therefore gives "P  |    |  ". When that text is later trimmed
        // and split, it leaves a single part, so onSubmitClick asks for a region again.
        String province = provinces.size() > 0 ? provinces.get(selectedItemA) : "";
        String city = (cities.size() > 0 && cities.get(selectedItemA).size() > 0) ? cities.get(selectedItemA).get(selectedItemB) : "";
        String county = (cities.size() > 0 && counties.get(selectedItemA).size() > 0 && counties.get(selectedItemA).get(selectedItemB).size() > 0) ? counties.get(selectedItemA).get(selectedItemB).get(selectedItemC) : "";
        // This padded format with "|" must stay in step with the split in onClick and in
        // onSubmitClick, and with the text built in loadInvoiceInfo.
        String value = String.format("%s  |  %s  |  %s", province, city, county);
        addressView.setText(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_invoice_order_user);
        initActionBar();
        // The watcher must exist before the invoice-type branch below registers fields with it.
        watcher = new EditTextWatcher();

        //获取intent发票信息
        Intent intent = getIntent();
        String invoiceAmount = intent.getStringExtra("invoiceAmount"); //发票金额
        invoiceType = intent.getIntExtra("invoiceType", -1); //发票类型
        String orderType = intent.getStringExtra("orderType"); //订单类型

        // These views are looked up before the branch that attaches the watcher to them. The
        // company EditTexts are looked up further down, before onBillTypeChanged first needs them.
        buyerEmail = findViewById(R.id.invoice_order_buyerEmail);
        userName = findViewById(R.id.invoice_order_userName);
        userMobile = findViewById(R.id.invoice_order_userMobile);
        postAddress = findViewById(R.id.invoice_order_postAddress);
        // An empty or missing orderType gets the first label and "CHARGEPOINT" and "RENT" get
        // their own labels. Any other value leaves the layout's own text unchanged.
        TextView tv_orderType = findViewById(R.id.invoice_order_orderType);

        //订单类型
        if (StringUtils.isEmptyOrNull(orderType)) {
            tv_orderType.setText("停车费");
        } else if (orderType.equals("CHARGEPOINT")) {
            tv_orderType.setText("充电费");
        } else if (orderType.equals("RENT")) {
            tv_orderType.setText("包月");
        }

        TextView tv_userInfo = findViewById(R.id.invoice_order_userInfo_text);
        // For an electronic invoice only the email is registered for validation. Hiding the region
        // layout also makes onSubmitClick skip the region check.
        if (invoiceType == 0) { //电子发票
            tv_userInfo.setText("接收方式");
            findViewById(R.id.invoice_order_buyerEmail_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_userName_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_userName_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_userMobile_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_userMobile_layout_l).setVisibility(View.GONE);
            //邮寄地址
            findViewById(R.id.invoice_order_postSelect_Address_layout_l).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_postSelect_Address_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_postAddress_layout).setVisibility(View.GONE);

            //从输入框添加验证
            buyerEmail.addTextChangedListener(watcher);
            watcher.addText(buyerEmail);
        } else if (invoiceType == 1) {  //纸质发票
            // With the mailing-only layout, the email rows and three divider views are hidden, and
            // recipient name, mobile and postal address become required in that order.
            tv_userInfo.setText("邮寄信息");
            findViewById(R.id.invoice_order_buyerEmail_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_order_buyerEmail_layout_l).setVisibility(View.GONE);
            findViewById(R.id._view_a).setVisibility(View.GONE);
            findViewById(R.id._view_b).setVisibility(View.GONE);
            findViewById(R.id._view_c).setVisibility(View.GONE);

            userName.addTextChangedListener(watcher);
            watcher.addText(userName);
            userMobile.addTextChangedListener(watcher);
            watcher.addText(userMobile);
            postAddress.addTextChangedListener(watcher);
            watcher.addText(postAddress);
        } else {
            // For any type other than 0 or 1 nothing is hidden. Email is registered first, so an
            // empty email is reported before an empty recipient name.
            tv_userInfo.setText("接收方式");

            buyerEmail.addTextChangedListener(watcher);
            watcher.addText(buyerEmail);
            userName.addTextChangedListener(watcher);
            watcher.addText(userName);
            userMobile.addTextChangedListener(watcher);
            watcher.addText(userMobile);
            postAddress.addTextChangedListener(watcher);
            watcher.addText(postAddress);
        }

        //公司信息
        findViewById(R.id.invoice_order_buyerName_layout).setVisibility(View.GONE);
        // These lines and the one above start every company row hidden. onBillTypeChanged shows
        // them again only when the company title is checked.
        findViewById(R.id.invoice_order_buyerTaxpayerId_layout).setVisibility(View.GONE);
        findViewById(R.id.invoice_order_buyerAddress_layout).setVisibility(View.GONE);
        findViewById(R.id.invoice_order_buyerMobile_layout).setVisibility(View.GONE);
        findViewById(R.id.invoice_order_buyerAccountName_layout).setVisibility(View.GONE);
        findViewById(R.id.invoice_order_buyerAccountNo_layout).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.invoice_order_amount)).setText(String.format("%s元", invoiceAmount));

        buyerName = findViewById(R.id.invoice_order_buyerName);
        buyerTaxpayerId = findViewById(R.id.invoice_order_buyerTaxpayerId);
        buyerAddress = findViewById(R.id.invoice_order_buyerAddress);
        buyerMobile = findViewById(R.id.invoice_order_buyerMobile);
        buyerAccountName = findViewById(R.id.invoice_order_buyerAccountName);
        buyerAccountNo = findViewById(R.id.invoice_order_buyerAccountNo);

        //提交按钮
        submitButton = findViewById(R.id.invoice_order_submission);

        watcher.afterTextChanged(null);

        RadioGroup radioGroup = findViewById(R.id.invoice_billType_radio);
        publicRadio = findViewById(R.id.invoice_billType_public);
        privateRadio = findViewById(R.id.invoice_billType_private);

        // This is done before the group listener is attached, so with the mailing-only type the
        // first onBillTypeChanged call sees the company title unchecked.
        if (invoiceType == 1) {
            privateRadio.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(this::onBillTypeChanged);
        // Called once by hand so that the company rows and the watcher list match the radio state
        // the layout starts with. The method ignores both arguments.
        onBillTypeChanged(null, 0);

        //提交跳转页面
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        // The server prefill can finish before or after the region lists load. It writes the
        // region text directly, so it does not need those lists.
        loadInvoiceInfo(); //加载开票信息

        //读取地区信息
        new Thread(()-> loadRegions()).start();
    }

    /**
     * 读取地区文件
     */
    private void loadRegions() {
        // This runs on a background thread started in onCreate. The lists are built here and the
        // three region fields are assigned only at the end, on the main thread, once complete.
        String json = readAsset(getApplicationContext(), "province_city_county.json"); //省市区县文件

        // The asset is parsed as a list of ProvinceCity, each with a list of cities that each have
        // a list of counties. For example, one province with two cities of one county each yields
        // provinces [P], cities [[C1, C2]] and counties [[[X], [Y]]].
        Gson gson = new Gson();
        List<ProvinceCity> list = gson.fromJson(json, new TypeToken<List<ProvinceCity>>() {}.getType());
        List<String> provinces = new ArrayList<>();
        List<List<String>> cities = new ArrayList<>();
        List<List<List<String>>> counties = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            provinces.add(list.get(i).getName());

            List<String> cityList = new ArrayList<>();
            List<List<String>> countyList = new ArrayList<>();
            for (int j = 0; j < list.get(i).getList().size(); j++) {
                cityList.add(list.get(i).getList().get(j).getName());

                List<String> countyNames = new ArrayList<>();
                for (int k = 0; k < list.get(i).getList().get(j).getList().size(); k++) {
                    countyNames.add(list.get(i).getList().get(j).getList().get(k).getName());
                }
                countyList.add(countyNames);
            }
            cities.add(cityList);
            counties.add(countyList);
        }
        // The three lists are published together on the main thread. Code there that sees
        // provinces set can therefore index cities and counties too.
        runOnUiThread(() -> {
            this.provinces = provinces;
            this.cities = cities;
            this.counties = counties;
        });
    }

    /**
     * Lines are joined without separators, which keeps JSON intact. If opening or reading fails,
     * the text read so far is returned, which is empty when the asset could not be opened.
     */
    private String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取用户开票信息 和 邮寄信息
     */
    private void loadInvoiceInfo() {
        // Both queries are sent in one array to the gateway. Each result is pulled from the single
        // response by a key that joins the request's command and method with an underscore.
        showDefaultLoading(false);
        ApiClient apiClient = new ApiClient();

        InfoPost buyerInfoPost = new InfoPost();
        buyerInfoPost.setUserId(appData.getUserId());
        buyerInfoPost.setTopic(appData.getTopic());
        buyerInfoPost.setCommand("invoice");
        buyerInfoPost.setMethod("getBuyerInfo");

        InfoPost postInfoPost = new InfoPost();
        postInfoPost.setUserId(appData.getUserId());
        postInfoPost.setTopic(appData.getTopic());
        postInfoPost.setCommand("invoice");
        postInfoPost.setMethod("getPostInfo");

        apiClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{buyerInfoPost, postInfoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                String buyerInfoJson = "";
                String postInfoJson = "";

                String rs = "用户历史开票信息 --- " + response;

                buyerInfoJson = getJsonValue(response, "invoice_getBuyerInfo");
                BuyerInfoData buyerInfoData = JsonUtils.fromJson(buyerInfoJson, BuyerInfoData.class);
                // Only an isSuccess of "0" applies the stored buyer data. Email is set even when
                // blank, but the company fields go through setTextIfPresent so blank values keep
                // what is already shown. Buyer name is passed as "" unless the stored bill type is
                // PUBLIC, which leaves that field untouched.
                if (buyerInfoData.getIsSuccess().equals("0")) {
                    BuyerInfo info = buyerInfoData.getInfo();
                    //用户邮箱
                    buyerEmail.setText(info.getBuyerEmail());
                    //公司信息
                    setTextIfPresent(buyerName, info.getBillType().equals("PUBLIC") ? info.getBuyerName() : "");
                    setTextIfPresent(buyerTaxpayerId, info.getBuyerTaxpayerId());
                    setTextIfPresent(buyerAddress, info.getBuyerAddress());
                    setTextIfPresent(buyerMobile, info.getBuyerMobile());
                    setTextIfPresent(buyerAccountName, info.getBuyerAccountName());
                    setTextIfPresent(buyerAccountNo, info.getBuyerAccountNo());

                    //按发票类型设置抬头类型
                    if (invoiceType == 1) {
                        // The mailing-only type always keeps the personal title, whatever bill
                        // type was stored.
                        publicRadio.setChecked(false);
                    } else {
                        publicRadio.setChecked(info.getBillType().equals("PUBLIC"));
                    }

                    // The two radios are kept opposite. Checking a button inside the group fires
                    // its listener, so onBillTypeChanged runs again and updates the company rows
                    // and the watcher list.
                    privateRadio.setChecked(!publicRadio.isChecked());
                }

                postInfoJson = getJsonValue(response, "invoice_getPostInfo");
                InvoicePostInfoData invoicePostInfoData = JsonUtils.fromJson(postInfoJson, InvoicePostInfoData.class);
                if (invoicePostInfoData.getIsSuccess().equals("0")) {
                    InvoicePostInfo info = invoicePostInfoData.getInfo();
                    //邮寄信息
                    setTextIfPresent(userMobile, info.getUserMobile());
                    setTextIfPresent(userName, info.getUserName());
                    setTextIfPresent(postAddress, info.getPostAddress());

                    // The region is written in the same padded "|" format as showSelectedAddress,
                    // so the split in onClick and onSubmitClick works on it too. It is written
                    // only when a province name is present.
                    if (!StringUtils.isEmptyOrNull(info.getProvinnce())) {
                        ((TextView) findViewById(R.id.invoice_order_postSelect_Address)).setText(String.format("%s  |  %s  |  %s", info.getProvinnce(), info.getCity(), info.getDistrict()));
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure only the loading indicator is dismissed, and the form keeps whatever
                // the user entered.
                dismissLoading();
            }

            // A null view or empty text leaves the field as it was. After setting text, the cursor
            // moves to its end.
            private void setTextIfPresent(EditText view, String text) {
                if (view == null) {
                    return;
                }

                if (StringUtils.isEmptyOrNull(text)) {
                    return;
                }

                view.setText(text);
                view.setSelection(text.length());
            }
        });
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    private void goBack(View v) {
        this.onBackPressed();
    }

    /**
     * Fields are checked in watcher-list order, and the first failing one shows its dialog and
     * stops the submit. Fields that are not registered, such as hidden ones or the optional
     * company fields, are never checked here.
     */
    private void onSubmitClick(View v) {
        //检查值
        for (int i = 0; i < watcher.getTexts().size(); i++) {
            EditText editText = watcher.getTexts().get(i);

            String str = editText.getText().toString().trim();
            switch (editText.getId()) {
                case R.id.invoice_order_buyerEmail:
                    if (StringUtils.isEmptyOrNull(str)) {
                        showDialog("电子邮箱不能为空！", 1);
                        return;
                    } else if (!str.matches("^[0-9a-zA-Z_.]{0,19}@[0-9a-zA-Z]{1,13}\\.[a-zA-Z]{1,3}$")) {
                        showDialog("电子邮箱填写有误！", 1);
                        return;
                    }
                    break;
                case R.id.invoice_order_buyerName: //企业名称
                    if (StringUtils.isEmptyOrNull(str)) {
                        showDialog("抬头不能为空！", 1);
                        return;
                    }
                    break;
                case R.id.invoice_order_buyerTaxpayerId: //15、18或20位
                    if (StringUtils.isEmptyOrNull(str)) {
                        showDialog("税号不能为空！", 1);
                        return;
                    } else if (str.length() != 15 && str.length() != 18 && str.length() != 20 ) {
                        showDialog("税号填写有误！", 1);
                        return;
                    }
                    break;
                case R.id.invoice_order_postAddress:
                    if (StringUtils.isEmptyOrNull(str)) {
                        showDialog("邮寄地址不能为空！", 1);
                        return;
                    }
                    break;
                case R.id.invoice_order_userMobile:
                    if (StringUtils.isEmptyOrNull(str)) {
                        showDialog("联系方式不能为空！", 1);
                        return;
                    }
                    break;
                case R.id.invoice_order_userName:
                    if (StringUtils.isEmptyOrNull(str)) {
                        showDialog("收件人不能为空！", 1);
                        return;
                    }
                    break;
            }
        }

        //传递数据到信息确认页
        Intent intent = this.getIntent();
        // The incoming intent is reused, so its amount, invoice type and order type extras carry
        // forward to the confirmation screen alongside the new ones.
        intent.setClass(this.getApplicationContext(), InvoiceOrderSubActivity.class);

        //用户基本信息
        intent.putExtra("buyerEmailEd", this.buyerEmail.getText().toString().trim());
        intent.putExtra("userNameEd", this.userName.getText().toString().trim());
        intent.putExtra("userMobileEd", this.userMobile.getText().toString().trim());

        // The region is checked only when its row is visible, so the email-only layout skips it.
        // Empty text splits into one part and shows the dialog, and "A  |" loses its trailing
        // empty parts when split, so it fails as well.
        if (findViewById(R.id.invoice_order_postSelect_Address_layout).getVisibility() == View.VISIBLE) {
            String addressStr = ((TextView)findViewById(R.id.invoice_order_postSelect_Address)).getText().toString().trim();
            String regEx = "\\|";
            String[] adds = addressStr.split(regEx);
            if (adds.length < 3) {
                showDialog("请选择所在地区！", 1);
                return;
            }

            intent.putExtra("provinnceEd", adds[0].trim());
            intent.putExtra("cityEd", adds[1].trim());
            intent.putExtra("districtEd", adds[2].trim());
            // This catches a blank province with three parts. For example "|  B  |  C" gives "" as
            // its first part.
            if (StringUtils.isEmptyOrNull(intent.getStringExtra("provinnceEd"))) {
                showDialog("请选择所在地区！", 1);
                return;
            }
        }

        intent.putExtra("postAddressEd", this.postAddress.getText().toString().trim());

        //发票抬头类型
        intent.putExtra("billTypeRadio", this.publicRadio.isChecked());
        // Company extras are filled only for the company title. Otherwise they are sent as empty
        // strings, so the next screen never gets stale company data.
        if (this.publicRadio.isChecked()) { //单位信息
            intent.putExtra("buyerNameEd", this.buyerName.getText().toString().trim());
            intent.putExtra("buyerTaxpayerIdEd", this.buyerTaxpayerId.getText().toString().trim());
            intent.putExtra("buyerMobileEd", this.buyerMobile.getText().toString().trim());
            intent.putExtra("buyerAccountNameEd", this.buyerAccountName.getText().toString().trim());
            intent.putExtra("buyerAccountNoEd", this.buyerAccountNo.getText().toString().trim());
            intent.putExtra("buyerAddressEd", this.buyerAddress.getText().toString().trim());
        } else { //清空单位信息
            intent.putExtra("buyerNameEd", "");
            intent.putExtra("buyerTaxpayerIdEd", "");
            intent.putExtra("buyerMobileEd", "");
            intent.putExtra("buyerAccountNameEd", "");
            intent.putExtra("buyerAccountNoEd", "");
            intent.putExtra("buyerAddressEd", "");
        }

        this.startIntent(intent);
    }

    /**
     * The branch follows publicRadio's current state, not the arguments. Only buyer name and tax
     * id become required, while the other company rows are shown without being added to the list.
     */
    public void onBillTypeChanged(RadioGroup group, int checkedId) {
        if (this.publicRadio.isChecked()) {
            buyerName.addTextChangedListener(watcher);
            watcher.addText(buyerName);
            buyerTaxpayerId.addTextChangedListener(watcher);
            watcher.addText(buyerTaxpayerId);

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
            watcher.removeText(buyerName);
            watcher.removeText(buyerTaxpayerId);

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
        watcher.afterTextChanged(null);
    }

    /**
     * Every call here passes style 1 and shows a single message.
     */
    protected void showDialog(CharSequence message, int style) {
        new EasyAlertDialog(this, style).setMessage(message).show();
    }

    /**
     * Holds the fields that onSubmitClick validates, in the order they were added.
     */
    private class EditTextWatcher implements TextWatcher{
        /**
         * Validation follows this order of addition, so registration order decides which error the
         * user sees first when several fields are empty.
         */
        private List<EditText> texts;
        EditTextWatcher(){
            super();
            texts = new ArrayList<EditText> ();
        }
        void addText(EditText text) {
            this.texts.add(text);
        }
        void removeText(EditText text) {
            // List.remove(Object) drops only the first matching entry and does nothing when the
            // field is not in the list.
            this.texts.remove(text);
        }
        List<EditText> getTexts() {
            return this.texts;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
