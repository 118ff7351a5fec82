/*
 * Loads the long-rent products on sale for the park given in the launching Intent, shows them in a
 * vertical RecyclerView, and takes a chosen item through two server steps: a canBuy check, then a
 * rent detail query through RentInfoApi. When the detail query succeeds, it copies car, park and
 * phone values from the Intent into the detail, stores the detail in the app extras under
 * "rentDetailData" and starts LRUserSubmitActivity. When the Intent carries a rentId, the matching
 * product is selected automatically once the list arrives, and this screen finishes after the
 * submit screen opens. The static helpers only forward to instance members from inside the
 * anonymous callbacks.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RentListAdapter;
import app.base.BaseRecyclerAdapter;
import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import com.valridex.client.R;
import com.valridex.client.model.CanBuyData;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OnsaleListData;
import com.valridex.client.model.RentDetailData;
import app.ui2.EasyAlertDialog;
import http.ApiClient;
import json.JsonUtils;
import app.charge.RentInfoApi;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择长租产品
 */
public class LRSelectListActivity extends BaseTemplateActivity {
    private RecyclerView recyclerView;
    private RentListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is only appended to, so the adapter has to be
     * notified after each change.
     */
    private List<OnsaleListData.RentVOSBean> rentList;
    /**
     * rentId is the preselected product from the Intent and may be null; rentUserId is sent with
     * every request this screen makes.
     */
    private String rentId, parkId, rentUserId;
    /**
     * Created in onCreate; the null checks before each request create it again if it is missing.
     */
    private ApiClient httpClient;
    /**
     * Created on the first detail query and reuses httpClient.
     */
    private RentInfoApi rentDetailService;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lr_select_list);
        setTitle("选择长租产品");
        httpClient = new ApiClient();
        recyclerView = findViewById(R.id.lr_select_list_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        rentList = new ArrayList<>();
        adapter = new RentListAdapter(getApplicationContext(), rentList);
        recyclerView.setAdapter(adapter);
        // Every tap goes through onRentItemClick, which drops repeated taps before asking the
        // server.
        adapter.setOnItemClickListener((holder, position) -> onRentItemClick(holder, position));
        // The empty-state view stays hidden until the list response shows whether any products
        // came back.
        findViewById(R.id.lr_select_list_no_data).setVisibility(View.GONE);
        Intent intent = getIntent();
        parkId = intent.getStringExtra("parkId");
        // carNum is not sent with the list request; queryRentDetail reads it from the Intent
        // again.
        String carNum = intent.getStringExtra("carNum");
        String phone = intent.getStringExtra("phone");
        rentId = intent.getStringExtra("rentId");
        rentUserId = intent.getStringExtra("rentUserId");
        loadOnsaleList(parkId, phone, rentUserId);
    }

    private void onRentItemClick(BaseRecyclerAdapter.ViewHolder holder, int position) {
        // When the base class's isDoubleBackPress check reports true, the tap is ignored, so a
        // second canBuy request is not started.
        if (isDoubleBackPress()) {
            return;
        }

        // position indexes rentList, which is the list the adapter displays.
        checkCanBuy(rentList.get(position).getRentId(), rentUserId);
    }

    /**
     * Only isSuccess "0" together with canBuy "true" leads on to the detail query, which uses rent
     * type "0" and the park from the Intent. A "1" shows the server's error message in a dialog,
     * and any other value shows a generic toast.
     */
    private void checkCanBuy(String rentId, String rentUserId) {
        showDefaultLoading(false);
        InfoPost canBuyPost = new InfoPost();
        canBuyPost.setUserId(appData.getUserId());
        canBuyPost.setTopic(appData.getTopic());
        canBuyPost.setCommand("rentV2");
        canBuyPost.setMethod("canBuy");
        canBuyPost.setRentId(rentId);
        canBuyPost.setRentUserId(rentUserId);
        if (httpClient == null) {
            httpClient = new ApiClient();
        }
        String url = "https://mapi.parking.example/tcserver/gateway";
        // The request body is a one-element array holding the canBuy post.
        httpClient.postRequest(url, new InfoPost[]{canBuyPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoading();
                CanBuyData canBuyBean = JsonUtils.fromJson(msg, CanBuyData.class);
                switch (canBuyBean.getIsSuccess()) {
                    case "0":
                        // canBuy is compared as a string; with "0" and any other value, the only
                        // effect is that the loading indicator is dismissed.
                        if (canBuyBean.getCanBuy().equals("true")) {
                            requestRentDetail(LRSelectListActivity.this, getParkId(LRSelectListActivity.this), rentId, "0");
                        }
                        break;
                    case "1":
                        new EasyAlertDialog(LRSelectListActivity.this, 1)
                                .setMessage(canBuyBean.getErrorMSG())
                                .setConfirmText("我知道了")
                                .show();
                        break;
                    default:
                        showToast("未知异常");
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Fetches the on-sale products for this park, phone and rent user, then appends them to
     * rentList and auto-selects the preset rentId if one was given.
     */
    private void loadOnsaleList(String parkId, String phone, String rentUserId) {
        showDefaultLoading(false);
        InfoPost onsaleListPost = new InfoPost();
        onsaleListPost.setUserId(appData.getUserId());
        onsaleListPost.setTopic(appData.getTopic());
        onsaleListPost.setCommand("rentV2");
        onsaleListPost.setMethod("getOnsaleList");
        onsaleListPost.setParkId(parkId);
        onsaleListPost.setRentUserId(rentUserId);
        onsaleListPost.setPhone(phone);
        if (httpClient == null) {
            httpClient = new ApiClient();
        }
        String url = "https://mapi.parking.example/tcserver/gateway";
        httpClient.postRequest(url, new InfoPost[]{onsaleListPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoading();
                OnsaleListData onsaleListBean = JsonUtils.fromJson(msg, OnsaleListData.class);
                switch (onsaleListBean.getIsSuccess()) {
                    case "0":
                        // New items are appended to whatever rentList already holds.
                        rentList.addAll(onsaleListBean.getRentVOS());
                        adapter.notifyDataSetChanged();
                        // Preselection: each returned item whose rentId equals the Intent's rentId
                        // has its index in the response passed to the click path with a null
                        // holder. For example, rentId "B" in [A, B, C] triggers a click at
                        // position 1, which is also position 1 in rentList when the list started
                        // empty.
                        if (!StringUtils.isEmptyOrNull(getRentId(LRSelectListActivity.this))) {
                            for (OnsaleListData.RentVOSBean item : onsaleListBean.getRentVOS()) {
                                if (item.getRentId().equals(getRentId(LRSelectListActivity.this))) {
                                    int position = onsaleListBean.getRentVOS().indexOf(item);
                                    handleRentItemClick(LRSelectListActivity.this, null, position);
                                }
                            }
                        }
                        // Empty state is decided from the whole adapter list after the append.
                        if (getRentList(LRSelectListActivity.this).size() == 0) {
                            findViewById(R.id.lr_select_list_no_data).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.lr_select_list_no_data).setVisibility(View.GONE);
                        }
                        break;
                    case "1":
                        showDialogWithButton(onsaleListBean.getErrorMSG(), 1);
                        break;
                    default:
                        showToast("未知异常");
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Queries the product detail, passing the rentUserId field and an empty string as the fifth
     * argument.
     */
    private void queryRentDetail(String parkId, String rentId, String rentType) {
        if (rentDetailService == null) {
            rentDetailService = new RentInfoApi(appData, httpClient);
        }
        showDefaultLoading(false);
        rentDetailService.getRentDetail(parkId, rentId, rentType, rentUserId, "", new RentInfoApi.RentDetailCallback() {
            @Override
            public void onRentDetail(String isSuccess, String errorMsg, RentDetailData detailBean) {
                dismissLoading();
                switch (isSuccess) {
                    case "0":
                        // The detail arrives without user context, so the car number, park id and
                        // name, phone and rent user id are copied in from the Intent before the
                        // handoff.
                        Intent intent = getIntent();
                        detailBean.setCarNum(intent.getStringExtra("carNum"));
                        detailBean.setParkId(intent.getStringExtra("parkId"));
                        detailBean.setParkName(intent.getStringExtra("parkName"));
                        detailBean.setPhone(intent.getStringExtra("phone"));
                        detailBean.setRentUserId(intent.getStringExtra("rentUserId"));
                        // The detail is passed to the next screen through the app extras, not
                        // through the Intent.
                        app.putExtra("rentDetailData", detailBean);
                        startClass(LRUserSubmitActivity.class);
                        // With a preselected rentId, this screen finishes after launching the next
                        // one, so back skips past it; otherwise it stays open for another choice.
                        if (!StringUtils.isEmptyOrNull(getRentId(LRSelectListActivity.this))) {
                            finish();
                        }
                        break;
                    case "1":
                        showDialogWithButton(errorMsg, 1);
                        break;
                    default:
                        showToast("未知异常");
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Static forwarders that reach instance members through an explicit activity reference; they
     * add no logic.
     */
    private static void handleRentItemClick(LRSelectListActivity activity, BaseRecyclerAdapter.ViewHolder holder,
                                            int position) {
        activity.onRentItemClick(holder, position);
    }

    private static String getRentId(LRSelectListActivity activity) {
        return activity.rentId;
    }

    private static String getParkId(LRSelectListActivity activity) {
        return activity.parkId;
    }

    private static List getRentList(LRSelectListActivity activity) {
        return activity.rentList;
    }

    private static void requestRentDetail(LRSelectListActivity activity, String parkId, String rentId,
                                          String rentType) {
        activity.queryRentDetail(parkId, rentId, rentType);
    }

}
