/*
 * Lists parks or charging stations near a point in a RecyclerView. handleIntent takes the point
 * from a passed ParkList or from the device location, and queryParks posts the request.
 * ParkQueryCallback and ParkQueryResultCallback then fill parkInfos and the no-data view.
 * isShowCharge, adapter, parkInfos and noDataView are package-visible so those callbacks can read
 * and change them.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.ParkInfo;
import com.valridex.client.model.son.ParkList;

import app.adapter.ParkListAdapter;
import app.base.BaseRecyclerAdapter;
import app.base.BaseTemplateActivity;
import app.ActivityStack;
import app.map.LocationHelper;
import http.ApiClient;
import util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 查看车场 列表
 */
public class LookParkListActivity extends BaseTemplateActivity implements View.OnClickListener {

	private ImageView switchImage;
	boolean isShowCharge = false;

	ParkListAdapter adapter;
	List<ParkInfo> parkInfos;
	private TextView searchText;
	TextView noDataView;
	private ApiClient httpClient;
	/**
	 * Point taken from the intent or from the located device; passed back to the map screen.
	 */
	private LatLng currentLatLng;

	/**
	 * Last point actually queried; refreshList re-queries it after a mode switch.
	 */
	private LatLng selectedLatLng = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_search_edit_layout: {
			Intent i = new Intent(this.getApplicationContext(), ParkSearchActivity.class);
			i.putExtra("isShowCharge", String.valueOf(this.isShowCharge));
			i.putExtra("isParkList", true);
			this.startIntent(i);
		}
		break;
		case R.id.map_back_image:
			this.onBackPressed();
			break;
		// Opens the map screen on the same point and mode, then finishes this list.
		case R.id.look_park2_map: {
			Intent i = new Intent(this.getAppContext(), LookPark2Activity.class);
			if(currentLatLng != null) {
				ParkList parkInfo = new ParkList();
				parkInfo.setwLatitude(String.valueOf(currentLatLng.latitude));
				parkInfo.setwLongitude(String.valueOf(currentLatLng.longitude));
				parkInfo.setParkName(this.searchText.getText().toString());
				i.putExtra("parkInfo", parkInfo);
			}
			i.putExtra("isShowCharge", String.valueOf(this.isShowCharge));
			this.startIntent(i);
			this.finish();
			break;
		}
		case R.id.look_park_list_sw_image: {
			if(this.switchImage.getTag() == null || (Boolean) this.switchImage.getTag()) {
				this.isShowCharge = true;
				this.switchImage.setTag(false);
				this.switchImage.setImageResource(R.drawable.park_view_image);
			} else {
				this.isShowCharge = false;
				this.switchImage.setTag(true);
				this.switchImage.setImageResource(R.drawable.charge_view_image);
			}
			refreshList();
		}
		break;
		}
	}

	@Override
	protected boolean useTemplate() {
		return false;
	}

	/**
	 * 查询车场
	 */
	private void queryParks(LatLng latLng, boolean charge) {
		this.selectedLatLng = latLng;
		this.noDataView.setVisibility(View.INVISIBLE);
		this.showDefaultLoading(true);

		InfoPost requestBody = new InfoPost();
		if(charge) {
			requestBody.setCommand("chargeStation");
			requestBody.setMethod("getAroundStation");
			requestBody.setLatitude(latLng.latitude);
			requestBody.setLongitude(latLng.longitude);
			requestBody.setCount("100");
		} else {
			requestBody.setCommand("park");
			requestBody.setMethod("queryParks");
			requestBody.setType("gaode");
			requestBody.setLongitude(latLng.longitude);
			requestBody.setLatitude(latLng.latitude);
			requestBody.setScope("1000");
			requestBody.setLimit("100");
			requestBody.setSupport(charge ? "1" : "");
		}
		// 取消之前的查询
		this.httpClient.cancel("park_queryParks");
		// Both modes share the tag "park_queryParks", so the cancel before this post drops any
		// earlier query whichever mode it used.
		this.httpClient.post("park_queryParks", "https://mapi.parking.example/tcserver/gateway", new InfoPost[] { requestBody }, new ParkQueryCallback(this, charge, latLng));
	}

	/**
	 * A null location or an error only shows a toast, leaving currentLatLng and selectedLatLng
	 * unset.
	 */
	private void locateAndQuery() {
		this.showDefaultLoading(false);
		new LocationHelper().locate(new LocationHelper.LocationCallback() {
			@Override
			public void onLocated(AMapLocation location) {
				dismissLoading();
				if(location != null) {
					currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					queryParks(currentLatLng, isShowCharge);
				} else {
					showToast("定位失败");
				}
			}
			@Override
			public void onError(String msg) {
				dismissLoading();
				showToast("定位失败");
			}
		});
	}

	private void refreshList() {
		// Nothing happens before a first query, for example after location failed.
		if(this.selectedLatLng != null) {
			queryParks(selectedLatLng, isShowCharge);
		}
	}

	/**
	 * The mode extra is applied before the query so the request uses it; with no "parkInfo" extra
	 * the device is located first.
	 */
	private void handleIntent(Intent intent) {
		String showCharge = intent.getStringExtra("isShowCharge");
		if(!StringUtils.isEmptyOrNull(showCharge)) {
			this.isShowCharge = Boolean.valueOf(showCharge);
			if(this.isShowCharge) {
				this.switchImage.setTag(false);
				this.switchImage.setImageResource(R.drawable.park_view_image);
			} else {
				this.switchImage.setTag(true);
				this.switchImage.setImageResource(R.drawable.charge_view_image);
			}
		}
		Serializable obj = intent.getSerializableExtra("parkInfo");
		if(obj == null) {
			locateAndQuery();
			searchText.setText(isShowCharge ? "附近充电站" : "附近停车场");
		} else {
			ParkList parkList = (ParkList) obj;
			searchText.setText(parkList.getParkName());
			currentLatLng = new LatLng(parkList.getwLatitude(), parkList.getwLongitude());
			queryParks(currentLatLng, isShowCharge);
		}
	}

	@Override
	public void onBackPressed() {
		// Also finishes any map screen below this one, so back leaves both screens.
		ActivityStack.getInstance().finishClass(LookPark2Activity.class);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.httpClient = new ApiClient();
		this.setLightStatusBar();
		this.setContentView(R.layout.activity_look_park_list);

		this.searchText = (TextView) this.findViewById(R.id.map_search_edit);
		this.noDataView = (TextView) this.findViewById(R.id.park_list_no_data);

		RecyclerView listView = (RecyclerView) this.findViewById(R.id.look_park_list_recycler);
		listView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), RecyclerView.VERTICAL, false));
		this.parkInfos = new ArrayList<>();
		this.adapter = new ParkListAdapter(this.getApplicationContext(), parkInfos, this);

		listView.setAdapter(this.adapter);
		this.adapter.setOnItemClickListener(this::onItemClick);
		// At this point the mode is still false; each successful reply sets the adapter's mode
		// again.
		this.adapter.setShowCharge(this.isShowCharge);

		this.switchImage = (ImageView) this.findViewById(R.id.look_park_list_sw_image);
		this.switchImage.setOnClickListener(this);

		handleIntent(this.getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it.
        setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Entries with park type "6" do not open; other entries open the charging or park detail
	 * screen by the current mode, receiving both the station and park ids.
	 */
	public void onItemClick(BaseRecyclerAdapter.ViewHolder holder, int position) {
		ParkInfo parkInfo = this.parkInfos.get(position);
		if(parkInfo.getParkType().equals("6")) {
			return;
		}
		Intent intent;
		if(this.isShowCharge) {
			intent = new Intent(this.getAppContext(), MapChargeInfoActivity.class);
		} else {
			intent = new Intent(this.getAppContext(), ParkInfoActivity.class);
		}
		intent.putExtra("stationId", parkInfo.getCpChargestationId());
		intent.putExtra("parkId", parkInfo.getParkId());
		intent.putExtra("isLongRent", parkInfo.getIsLongRent());
		intent.putExtra("canCharge", parkInfo.getCanCharge());
		this.startIntent(intent);
	}
}
