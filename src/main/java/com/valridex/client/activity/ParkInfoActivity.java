/*
 * Shows one car park's detail screen. onCreate reads the park id and a long-rent flag from the
 * launching Intent, builds the UI while it is still hidden, then sends one batched gateway
 * request. Its callback fills in the name and address, stores the navigation target, and hands
 * data to the fee and long-rent fragments. The two fragments share one container, and onTabChecked
 * swaps them with add, hide and show transactions. Tapping the navigation view opens a bottom menu
 * of map apps, and onDestroy cancels the request by the tag it was sent with.
 */
package com.valridex.client.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.model.LatLng;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OnsaleListData;
import com.valridex.client.model.ParkAllDate;
import com.valridex.client.model.ParkAllInfo;

import app.base.BaseTemplateActivity;
import app.fragments.ParkInfoFeeFragment;
import app.fragments.ParkLongRentFragment;
import app.MapNavigator;
import app.widget.BottomMenuDialog;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

///描述:车场详情
public class ParkInfoActivity extends BaseTemplateActivity implements View.OnClickListener {

    /**
     * feeRadio selects the fee fragment and rentRadio the long-rent fragment; rentRadio is only
     * visible when isLongRent is "0".
     */
    RadioButton feeRadio, rentRadio;
    /**
     * Created on the first fee-tab selection and reused after that; the network callback pushes
     * park info into it only if it already exists, and getParkInfo exposes the same value.
     */
    ParkInfoFeeFragment ff;
    /**
     * Created on the first long-rent selection; the callback only calls setRentList when it
     * already exists, and getRentList exposes the stored list either way.
     */
    ParkLongRentFragment fs;
    /**
     * Kept INVISIBLE from initUI until a response whose park section has isSuccess "0".
     */
    private View mainLayout;//主界面大布局
    /**
     * Its tag holds the park's LatLng, set in the success callback and read back in onClick.
     */
    private View navigationLayout;
    private ApiClient apiClient;

    /**
     * isLongRent is "0" when the park supports monthly rent; any other value hides the rent tab
     * and skips the rent request.
     */
    private String parkId, parkName, isLongRent;//车场id，车场名，是否支持包月
    private ParkAllInfo parkInfo;
    private List<OnsaleListData.RentVOSBean> rentList;//长租车位产品列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        parkId = this.getIntent().getStringExtra("parkId");
        isLongRent = this.getIntent().getStringExtra("isLongRent");
        // Without a park id the screen closes before setContentView; the return keeps initUI and
        // the request from running on an empty layout.
        if (StringUtils.isEmptyOrNull(parkId)) {
            onBackPressed();
            return;
        }
        setContentView(com.valridex.client.R.layout.activity_park_info);
        setTitle("车场详情");
        // Must exist before loadParkInfo, which sends through it, and before onDestroy, which
        // cancels through it.
        apiClient = new ApiClient(getApplicationContext());
        initUI();
        loadParkInfo(parkId);
    }

    private void initUI() {
        mainLayout = findViewById(com.valridex.client.R.id.park_info2_activity);
        mainLayout.setVisibility(View.INVISIBLE);
        navigationLayout = findViewById(com.valridex.client.R.id.park_info2_navigation);

        feeRadio= (RadioButton) findViewById(com.valridex.client.R.id.park_info_radio_a);
        rentRadio= (RadioButton) findViewById(com.valridex.client.R.id.park_info_radio_b);
        RadioGroup rg= (RadioGroup) findViewById(com.valridex.client.R.id.park_info_radioGroup);
        rg.setOnCheckedChangeListener(this::onTabChecked);

        // The rent tab and its divider are shown only for "0"; otherwise both are GONE.
        if (isLongRent.equals("0")){
            findViewById(com.valridex.client.R.id.park_info_radio_lin1).setVisibility(View.VISIBLE);
            rentRadio.setVisibility(View.VISIBLE);
        }else {
            findViewById(com.valridex.client.R.id.park_info_radio_lin1).setVisibility(View.GONE);
            rentRadio.setVisibility(View.GONE);
        }
        // With only the fee tab left, the whole tab bar is hidden, because a single tab has
        // nothing to switch.
        if (rentRadio.getVisibility()==View.GONE){//是否支持包月，
            findViewById(com.valridex.client.R.id.park_info_radioGroup_layout).setVisibility(View.GONE);
        }else {
            findViewById(com.valridex.client.R.id.park_info_radioGroup_layout).setVisibility(View.VISIBLE);
        }
        // onTabChecked ignores both arguments and reads the radio states, so this shows whichever
        // tab the layout has checked at start.
        onTabChecked(null,0);//按当前选中项显示页面
    }

    private void loadParkInfo(String id) {
        // Both onSuccess and onError dismiss this indicator.
        showLoading("加载中", true);

        InfoPost parkTollPost = new InfoPost();
        parkTollPost.setCommand("park");
        parkTollPost.setMethod("getParkTollInfo");
        parkTollPost.setType("gaode");
        parkTollPost.setParkId(id);

        // Response sections are keyed as command_method, so this post's data comes back under
        // "rentV2_getOnsaleList" and the toll post's under "park_getParkTollInfo".
        InfoPost rentListPost = new InfoPost();//长租车位列表
        rentListPost.setCommand("rentV2");
        rentListPost.setMethod("getOnsaleList");
        rentListPost.setParkId(id);

        InfoPost[] posts;
        if (isLongRent.equals("0")){//支持包月时才请求长租车位列表
            posts = new InfoPost[]{parkTollPost,rentListPost};//获取车场详情和长租车位产品列表
        }else {
            posts = new InfoPost[]{parkTollPost};
        }

        // The same tag is passed to apiClient.cancel in onDestroy.
        apiClient.request("park_getParkTollInfo",
                "https://api.parking.example/tcserver/gateway",
                posts,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ParkAllDate detail = null;
                        OnsaleListData rentListData = null;
                        new StringBuilder().append("车场详情---").append(result);
                        dismissLoading();

                        // A top-level isSuccess of "2" gives a generic toast and "1" shows
                        // errorMSG; any other value, including none, goes on to parse the
                        // sections.
                        String cmdResult = getJsonValue(result, "isSuccess");
                        String errorMsg = getJsonValue(result, "errorMSG");
                        if (cmdResult != null && cmdResult.equals("2")) {
                            showToast("未知异常");
                            return;
                        }
                        if (cmdResult != null && cmdResult.equals("1")) {
                            showToast(errorMsg);
                            return;
                        }

                        String rentListJson = getJsonValue(result, "rentV2_getOnsaleList");///长租车位列表
                        String parkInfoJson = getJsonValue(result, "park_getParkTollInfo");///车场详情
                        // When the park section is absent or is the literal text "null", the whole
                        // response is parsed as the park detail.
                        if (StringUtils.isEmptyOrNull(parkInfoJson) || parkInfoJson.equals("null")) {
                            parkInfoJson = result;
                        }
                        detail = JsonUtils.fromJson(parkInfoJson, ParkAllDate.class);

                        // Only a park section with isSuccess "0" reveals the layout and fills
                        // parkInfo; otherwise the screen stays invisible.
                        if (detail.getIsSuccess().equals("0")) {
                            mainLayout.setVisibility(View.VISIBLE);
                            parkInfo = detail.getParkInfo();

                            parkName = parkInfo.getParkName();
                            findTextById(com.valridex.client.R.id.park_info2_name, parkInfo.getParkName());
                            findTextById(com.valridex.client.R.id.park_info2_address, parkInfo.getAddress());

                            // The coordinates are kept on the view so onClick can read them
                            // without another lookup.
                            navigationLayout.setTag(
                                    new LatLng(parkInfo.getwLatitude(), parkInfo.getwLongitude()));

                            if (ff != null) {
                                ff.showParkInfo(parkInfo);
                            }
                        }
                        if (!StringUtils.isEmptyOrNull(rentListJson) && !rentListJson.equals("null")) {
                            rentListData = JsonUtils.fromJson(rentListJson, OnsaleListData.class);
                        }
                        // rentListData is set only when the rent list request was sent and returned a
                        // non-empty section.
                        if (rentListData!=null){
                            // A failed rent section leaves rentList untouched, so getRentList
                            // keeps returning its previous or empty list.
                            if (rentListData.getIsSuccess().equals("0")){
                                rentList=rentListData.getRentVOS();
                                if (fs!=null){
                                    fs.setRentList(rentListData.getRentVOS());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        dismissLoading();
                        showNetworkError();
                    }
                });
    }

    public String getParkId() {
        return parkId;
    }

    public ParkAllInfo getParkInfo() {
        return parkInfo;
    }

    public String getParkName() {
        return parkName;
    }

    /**
     * Never returns null: before any successful rent response it hands out an empty list, and a
     * later response replaces the field with a different list object.
     */
    public List<OnsaleListData.RentVOSBean> getRentList() {
        if (rentList==null){
            rentList=new ArrayList<>();
        }
        return rentList;
    }

    /**
     * The radioGroup and checkedId arguments are unused; the visible fragment follows
     * feeRadio.isChecked() and rentRadio.isChecked().
     */
    public void onTabChecked(RadioGroup radioGroup, int checkedId) {
        FragmentManager fragmentManager = getSupportFragmentManager(); // 获取 FragmentManager

        if (feeRadio.isChecked()) {
            if (ff == null) {
                ff = new ParkInfoFeeFragment();//车辆费用
                ff.setActivity(this);//保存当前页面
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();  // 开始事务
            List<Fragment> fragments = fragmentManager.getFragments(); // 获取当前所有 Fragment
            // Adding a fragment that is already attached throws, so it is added only on first
            // display and shown or hidden after that.
            if (!fragments.contains(ff)) {// 判断当前是否已经存在
                transaction.add(com.valridex.client.R.id.park_info_layout, ff);// 如果 Fragment 未被添加到容器中，则添加它
            }
            // The other fragment is hidden rather than removed, so its views and state survive the
            // tab switch.
            if (fs != null && fragments.contains(fs)) {
                transaction.hide(fs);// 如果另一个 Fragment 存在并已经添加，隐藏它
            }
            transaction.show(ff);// 显示当前选中的 Fragment
            transaction.commit();// 提交事务
        }
        // When rentRadio is GONE it is never checked, so fs is never created.
        if (rentRadio.isChecked()) {
            if (fs == null) {
                fs = new ParkLongRentFragment();//长租车位
                fs.setActivity(this);//保存当前页面
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!fragments.contains(fs)) {
                transaction.add(com.valridex.client.R.id.park_info_layout, fs);
            }
            if (ff != null && fragments.contains(ff)) {
                transaction.hide(ff);
            }
            transaction.show(fs);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.valridex.client.R.id.park_info2_navigation) {/// 点击导航
            LatLng destination = (LatLng) navigationLayout.getTag();
            // The menu labels are also passed to MapNavigator, so the chosen label decides which
            // app is opened.
            final String[] menus = {"高德地图", "百度地图", "腾讯地图"};
            DialogFragment df = BottomMenuDialog.createWithTitle(
                    menus, (which) -> launchNavigation(destination, menus, which), "导航");
            // The dialog is only shown if it is not already attached.
            if (!df.isAdded()) {
                df.show(getFragmentManager(), "Automatic");
            }

        }
    }

    /**
     * which is the index of the tapped menu entry, for example 1 gives menus[1]; the destination
     * label is always "停车场".
     */
    private void launchNavigation(LatLng destination, String[] menus, int which) {
        MapNavigator.openNavigation(
                this,
                "停车场",
                destination.latitude,
                destination.longitude,
                menus[which]);
    }

    @Override
    protected void onDestroy() {
        if (apiClient != null) {
            // Cancels by the tag used in loadParkInfo; the null check covers the early return in
            // onCreate, which happens before apiClient is created.
            apiClient.cancel("park_getParkTollInfo");
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /// 不保存 Fragment 状态
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }
}
