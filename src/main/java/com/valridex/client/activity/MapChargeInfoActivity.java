/*
 * Shows one charge station's details for the stationId passed in the intent. onCreate adds
 * ParkInfoFragment right away and starts a tagged request for the station. On success the request
 * fills the name and address, stores the coordinates on the navigation button, and hands the
 * station to the fragment. The navigation button opens a bottom menu of map apps, and the request
 * tag lets onDestroy cancel a load that is still in flight.
 */
package com.valridex.client.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.model.LatLng;
import com.valridex.client.R;
import com.valridex.client.model.ChargeStationData;
import com.valridex.client.model.ChargeStationInfo;
import com.valridex.client.model.InfoPost;

import app.base.BaseTemplateActivity;
import app.fragments.ParkInfoFragment;
import app.MapNavigator;
import app.widget.BottomMenuDialog;
import json.JsonUtils;
import util.StringUtils;
import http.ApiClient;
import callback.ResponseCallback;

/**
 * 充电站详情
 */
public class MapChargeInfoActivity extends BaseTemplateActivity implements View.OnClickListener {
    private ApiClient client;
    private View stationLayout;
    private View navigationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        String stationId = getIntent().getStringExtra("stationId");
        // An empty or missing id leaves before any view or client is created; onDestroy's null
        // check on client covers this path.
        if (StringUtils.isEmptyOrNull(stationId)) {
            onBackPressed();
            return;
        }

        setContentView(R.layout.activity_map_charge_info);
        setTitle("充电站详情");

        client = new ApiClient(getApplicationContext());
        stationLayout = findViewById(R.id.park_info2_activity);
        // Hidden until a successful response fills it, so empty fields are not shown while
        // loading.
        stationLayout.setVisibility(View.INVISIBLE);
        navigationButton = findViewById(R.id.park_info2_navigation);
        loadStationInfo(stationId);
        // The fragment is attached before the response arrives; the success path binds the station
        // into it later.
        showStationFragment(null, 0);

    }


    private void loadStationInfo(String stationId) {
        showLoading("加载中", true);
        InfoPost post = new InfoPost();
        post.setCommand("chargeStation");
        post.setMethod("getStationInfoById");
        post.setStationId(stationId);
        // The same tag string is passed to cancel in onDestroy.
        client.postWithTag("park_getParkTollInfo", "https://mapi.carpark.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                new StringBuilder().append("充电桩详情 --- ").append(result);
                dismissLoading();
                ChargeStationData stationData = JsonUtils.fromJson(result, ChargeStationData.class);
                // "0" fills the screen, "1" shows the server's error message, and any other value
                // shows a generic error toast.
                switch (stationData.getIsSuccess()) {
                    case "0":
                        station = stationData.getStation();
                        station.getQuickGunList();
                        station.getSlowGunList();
                        stationLayout.setVisibility(View.VISIBLE);
                        findTextById(R.id.park_info2_name, station.getStationName());
                        findTextById(R.id.park_info2_address, station.getAddress());
                        // The coordinates are kept as the button's tag and read back in onClick
                        // when the user asks for navigation.
                        navigationButton.setTag(new LatLng(station.getwLatitude(), station.getwLongitude()));
                        // 设置fragment的充电站信息
                        if (stationFragment != null) {
                            stationFragment.bindStationInfo(station);
                        }
                        break;
                    case "1":
                        showToast(stationData.getErrorMSG());
                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    ParkInfoFragment stationFragment;

    /**
     * Returns null until the station request has succeeded.
     */
    public ChargeStationInfo getStation() {
        return station;
    }

    private ChargeStationInfo station;

    /**
     * 弹出停车场信息碎片
     */
    public void showStationFragment(RadioGroup group, int id) {
        FragmentManager manager = getSupportFragmentManager();
        // The fragment is created once and reused on later calls.
        if (stationFragment == null) {
            stationFragment = new ParkInfoFragment();
            stationFragment.setActivity(this);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // It is added only if the manager does not already hold it, so repeated calls just show
        // the existing fragment.
        if (!manager.getFragments().contains(stationFragment)) {
            transaction.add(R.id.park_info_layout, stationFragment);
        }
        transaction.show(stationFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.park_info2_navigation:
                LatLng location = (LatLng) navigationButton.getTag();
                String[] menus = {"高德地图", "百度地图", "腾讯地图"};
                // The callback's index m selects an entry from menus, and that name is passed on
                // to choose the navigation app.
                DialogFragment dialog = BottomMenuDialog.createWithTitle(menus, (m) -> {
                    navigateTo(location, menus, m);
                }, "导航");

                // Skips showing when the dialog is already attached.
                if (!dialog.isAdded()) {
                    dialog.show(getFragmentManager(), "Automatic");
                }
                break;
        }
    }

    private void navigateTo(LatLng location, String[] menus, int selectedItem) {
        // Opens navigation to the station's coordinates with a fixed destination label and the
        // chosen app's name.
        MapNavigator.openNavigation(this, "停车场", location.latitude, location.longitude, menus[selectedItem]);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super must run first, because it writes the fragment state that the next line then
        // overwrites.
        super.onSaveInstanceState(outState);
        // 不恢复保存的fragment
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected void onDestroy() {
        // client is null when onCreate returned early for a missing station id.
        if (client != null) {
            client.cancel("park_getParkTollInfo");
        }
        super.onDestroy();
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

}
