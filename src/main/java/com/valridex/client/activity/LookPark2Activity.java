/*
 * Shows parks or charging stations on a map around a chosen point and lets the user switch between
 * the two modes. The map is built only after the map privacy agreement is accepted, either at once
 * in onCreate or after the dialog. Once the map has loaded, handleIntent either centers on a park
 * passed in the intent or waits for a map tap. Camera moves reverse-geocode the new center into
 * the search text and, when the center has moved far enough from the last query, run a
 * ParkMapQuery whose result feeds ParkMarkerManager2; tapping a marker fills the ParkDetailSheet.
 * isShowCharge is the shared mode flag: each reply is compared with the mode it was requested for,
 * and the switch image's tag records which mode the next tap switches to.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.valridex.client.R;
import com.valridex.client.dialog.MapAgreementDialog;
import com.valridex.client.model.ParkInfo;
import com.valridex.client.model.son.ParkList;

import app.base.BaseTemplateActivity;
import app.map.MapHelper;
import app.map.ParkDetailSheet;
import app.map.ParkMapQuery;
import app.map.ParkMarkerManager2;
import app.map.RegeocodeHelper;
import http.ApiClient;
import app.prefs.AgreementPrefs;
import util.StringUtils;

import java.util.List;

public class LookPark2Activity extends BaseTemplateActivity
		implements AMap.OnCameraChangeListener, View.OnClickListener, MapHelper.MapClickListener, ParkMarkerManager2.MarkerListener {

	/**
	 * True shows charging stations and false shows parks; every query, reply check and title reads
	 * it.
	 */
	private boolean isShowCharge = false;
	private TextView searchText;
	private MapHelper mapHelper;
	private ApiClient httpClient;
	private ParkMarkerManager2 mapMarkers;  // 标记管理
	private ParkDetailSheet listCard;
	/**
	 * Distance in meters the camera center must move from the last query center before a new query
	 * runs: a 500 m pan keeps the current results, a 900 m pan queries again.
	 */
	static int maxLookupDistance = 800;
	private Handler mainHandler;
	private ImageView switchImage;
	private TextView noDataText;
	private ParkMapQuery parkRequester;

	/**
	 * Raw "isShowCharge" extra, kept as a string until initMap, because the mode can only be
	 * applied once the marker manager exists.
	 */
	private String showChargeExtra;
	// 未指定车场时置为 true，允许点击地图发起查询
	private boolean pendingMapClick = false;

	/**
	 * Writes a readable address for the point into the search box; failed lookups leave the text
	 * unchanged.
	 */
	private void reverseGeocode(LatLng latLng) {
		new RegeocodeHelper(this.getApplicationContext()).regeocode(latLng.latitude, latLng.longitude,
				(LatLng l, RegeocodeResult result, int rCode) -> {
					// rCode 为 1000 表示成功
					if(rCode == 1000){
						new StringBuilder().append("rCode -- ").append(rCode);
						RegeocodeAddress addr = result.getRegeocodeAddress();
						List<PoiItem> pois = addr.getPois();
						if(pois.size() > 0) {
							new StringBuilder().append("SearchLatLonPoi : ").append(pois.get(0));
						}
						new StringBuilder().append("District : ").append(addr.getDistrict()).append(" , FormatAddress : ")
								.append(addr.getFormatAddress());
						// Strips everything up to and including the district, so a formatted
						// address "CityDistrictRoad 5" with district "District" shows "Road 5";
						// without a match the full address is shown.
						int index = addr.getFormatAddress().indexOf(addr.getDistrict());
						if(index != -1) {
							searchText.setText(addr.getFormatAddress().substring(index + addr.getDistrict().length()));
						} else {
							searchText.setText(addr.getFormatAddress());
						}
					} else {
						new StringBuilder().append("经纬度 -> 地址位置 rCode : ").append(rCode);
					}
	             });
	}
	/**
	 * Order matters here: the marker manager needs the map from mapHelper, and the mode below
	 * needs the marker manager. handleIntent is deferred until the map has loaded, so moving the
	 * camera happens on a ready map.
	 */
	private void initMap(Bundle savedInstanceState) {
		this.mapHelper = new MapHelper((MapView) this.findViewById(R.id.look_park_map));
		mapHelper.onCreate(savedInstanceState);
		mapHelper.setClickListener(this);
		mapHelper.setCameraListener(this);
		this.mapMarkers = new ParkMarkerManager2(mapHelper.getMap(), this.getAppContext());
		this.mapMarkers.setListener(this);
		// With no extra the mode keeps its false default; Boolean.valueOf gives true only for
		// "true" in any case, so any other text means parks.
		if(!StringUtils.isEmptyOrNull(this.showChargeExtra)) {
			this.isShowCharge = Boolean.valueOf(this.showChargeExtra);
			if(this.isShowCharge) {
				this.switchImage.setTag(false);
				this.switchImage.setImageResource(R.drawable.park_view_image);
			} else {
				this.switchImage.setTag(true);
				this.switchImage.setImageResource(R.drawable.charge_view_image);
			}
			this.listCard.setChargeMode(this.isShowCharge); this.mapMarkers.setSimple(this.isShowCharge);
		}
		mapHelper.getMap().setOnMapLoadedListener(() -> {
			onMapLoaded();
		});
	}

	// 地图加载完成后的回调
	private void onMapLoaded() {
		handleIntent(getIntent());
	}

	/**
	 * 刷新附近停车场
	 * 
	 */
	private void refreshNearby() {
		new StringBuilder().append("01010 isShowCharge  --- ").append(isShowCharge);
		// Re-queries only when a previous query center exists, cancelling any pending request
		// first so its reply cannot overwrite the new mode's result.
		if(this.parkRequester.getTargetCenter() != null) {
			this.parkRequester.cancel();
			this.requestParks(parkRequester.getTargetCenter(), "", this.isShowCharge);
		}
	}

	/**
	 * The query is sent with the current mode; showCharge is the mode the caller expected, and the
	 * reply is dropped if they no longer agree.
	 */
	private void requestParks(LatLng latLng, String parkId, boolean showCharge) {
		this.parkRequester.query(latLng, this.isShowCharge, parks -> {
			// The mode was switched between request and reply, so these results belong to the
			// other mode and must not be drawn.
			if(this.isShowCharge != showCharge) {
				return;
			}
			// 成功
			if(parks.getIsSuccess().equals("0")) {
				// 隐藏车场卡片
				listCard.hideBottomSheet();
				new StringBuilder().append("列表车场数量 --- ").append(parks.getParkList().size());
				new StringBuilder().append("充电桩数量 --- ").append(parks.getStations().size());
				// 附近无车场时显示提示
				if(showCharge ? parks.getStations().size() == 0 : parks.getParkList().size() == 0) {
					this.noDataText.setVisibility(View.VISIBLE);
					this.noDataText.setText(showCharge ? "所选位置附近无可充电车场" : "所选位置附近无可停车车场");
				} else {
					this.noDataText.setVisibility(View.GONE);
				}
				// Stores the query center in the application extras under "httpLatLng" for other
				// screens to read.
				this.app.getExtras().put("httpLatLng", latLng);
				// 1. 清空已选中标记状态
				this.mapMarkers.setSelected(false);
				// 2. 设置中心点
				this.mapMarkers.setCenter(latLng);
				// 3. 更新车场列表
				this.mapMarkers.updateParks(parks.getPathHead(), showCharge ? parks.getStations() : parks.getParkList(), parkId, "");
				// The selection refresh waits 200 ms after updateParks on the main thread;
				// onDestroy removes this pending post.
				if(mainHandler != null) {
					mainHandler.postDelayed(() -> {
						if(this.mapMarkers != null) {
							this.mapMarkers.refreshSelected();
						}
					}, 200);
				}
			}
		});
	}

	/**
	 * Handles the two entry paths: a park passed in the intent is centered and queried with its
	 * parkId, otherwise the screen resets and waits for the user to tap the map.
	 */
	private void handleIntent(Intent intent) {
		// The map-loaded callback can arrive after the activity started finishing, when no query
		// should start.
		if(isFinishing()) {
			return;
		}
		// 有选中，则不查询定位
		if (intent.getSerializableExtra("parkInfo") != null) {
			// The center marker is hidden because the passed park itself marks the point.
			mapHelper.setCenterVisible(false);
			ParkList parkInfo = (ParkList) intent.getSerializableExtra("parkInfo");
			LatLng pin = new LatLng(parkInfo.getwLatitude(), parkInfo.getwLongitude());
			new StringBuilder().append(" q---").append(parkInfo.getParkName());
			mapHelper.moveTo(pin);
			this.searchText.setText(parkInfo.getParkName());
			// 重置状态，停止上次未完成的请求
			this.parkRequester.cancel();
			// 按坐标查询车场
			requestParks(pin, parkInfo.getParkId(), this.isShowCharge);
		} else {
			// 重置状态，停止上次未完成的请求
			this.parkRequester.reset();
			// Lets onMapClick start the first query while no query center exists.
			pendingMapClick = true;
			// 重置选中状态
			this.mapMarkers.setSelected(false);
			mapHelper.reset();
			searchText.setText(isShowCharge ? "附近充电站" : "附近停车场");
		}
	}
	@Override
	public synchronized void onMapClick(LatLng latLng) {
		// Taps are ignored once a query center exists, so later taps do not replace the
		// camera-driven queries.
		if(pendingMapClick && this.parkRequester.getTargetCenter() == null) {
			requestParks(latLng, null, this.isShowCharge);
		}
	}

	@Override
	public void onCameraChange(com.amap.api.maps.model.CameraPosition cameraPosition) {

	}

	/**
	 * 移动地图之后会调用，中心点距离上次查询地点超过maxLookupDistance米时重新查询
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Every finished camera move updates the address text, even when the distance rule skips
		// the query.
		LatLng pin = cameraPosition.target;
		reverseGeocode(pin);
		// 距上次查询的点超过maxLookupDistance米时才请求新的点
		if(this.parkRequester.getTargetCenter() == null || AMapUtils.calculateLineDistance(this.parkRequester.getTargetCenter(), pin) > maxLookupDistance) {
			requestParks(pin, null, this.isShowCharge);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 
			// Hands the current query center and title to the list screen as a ParkList, so it
			// queries the same point; without a center the list locates the device instead.
			case R.id.look_park2_list: {
				Intent i = new Intent();
				if(this.parkRequester.getTargetCenter() != null) {
					ParkList parkInfo = new ParkList();
					parkInfo.setwLatitude(String.valueOf(this.parkRequester.getTargetCenter().latitude));
					parkInfo.setwLongitude(String.valueOf(this.parkRequester.getTargetCenter().longitude));
					parkInfo.setParkName(this.searchText.getText().toString());
					i.putExtra("parkInfo", parkInfo);
				}
				// The mode travels as a string, read back with Boolean.valueOf by the receiving
				// screen.
				i.putExtra("isShowCharge", String.valueOf(this.isShowCharge));
				i.setClass(this.getApplicationContext(), LookParkListActivity.class);
				this.startIntent(i);
			}
			break;
			case R.id.map_back_image:
				this.onBackPressed();
				break;
			 
			case R.id.map_search_edit_layout: {
				Intent i = new Intent(this.getApplicationContext(), ParkSearchActivity.class);
				i.putExtra("isShowCharge", String.valueOf(this.isShowCharge));
				this.startIntent(i);
			}
			break;
			case R.id.look_park_list_sw_image: {
				// Until the map agreement is accepted there is no map to switch, so the tap does nothing.
				if(this.mapMarkers == null) {
					break;
				}
				// A null tag counts as "switch to charging", which matches the default parks mode
				// before any tag is set.
				if(this.switchImage.getTag() == null || (Boolean) this.switchImage.getTag()) {
					this.isShowCharge = true;
					this.switchImage.setTag(false);
					this.switchImage.setImageResource(R.drawable.park_view_image);
				} else {
					this.isShowCharge = false;
					this.switchImage.setTag(true);
					this.switchImage.setImageResource(R.drawable.charge_view_image);
				}
				// 只有在标题为默认文案时才同步更新，其它内容保留
				String curText = searchText.getText().toString();
				// Only the default titles are swapped; a geocoded address or park name stays.
				if(curText.equals("附近充电站") || searchText.getText().toString().equals("附近停车场")) {
					searchText.setText(!isShowCharge ? "附近停车场" : "附近充电站");
				}
				// 刷新
				this.listCard.setChargeMode(this.isShowCharge); this.mapMarkers.setSimple(this.isShowCharge);
				// Re-queries the last center in the new mode; with no center yet nothing is
				// requested.
				refreshNearby();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLightStatusBar();
		this.setContentView(R.layout.activity_look_park2);
		this.showChargeExtra = this.getIntent().getStringExtra("isShowCharge");
		this.listCard = new ParkDetailSheet(this);
		this.httpClient = new ApiClient(this.getApplicationContext());
		// 初始化Handler
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.parkRequester = new ParkMapQuery(this.httpClient, this.mainHandler);
		this.searchText = (TextView) this.findViewById(R.id.map_search_edit);
		this.noDataText = (TextView) this.findViewById(R.id.look_park_map_no_data);
		this.noDataText.setVisibility(View.GONE);
		this.switchImage = (ImageView) this.findViewById(R.id.look_park_list_sw_image);
		this.switchImage.setOnClickListener(this);
		// 检查是否已同意地图隐私政策
		AgreementPrefs prefs = AgreementPrefs.getInstance(this.getApplicationContext());
		if (prefs.isMapAgreed()) {
			// 已同意，正常初始化地图
			initMap(savedInstanceState);
		} else {
			// 未同意，延迟显示隐私弹窗
			mainHandler.postDelayed(() -> {
				showPrivacyDialog(savedInstanceState);
			}, 200);
		}
	}

	/**
	 * 显示隐私弹窗，同意后才初始化地图
	 */
	private void showPrivacyDialog(Bundle savedInstanceState) {
		// Accepting the dialog runs initMapPrivacy with the same saved state, so the map is
		// restored as if created in onCreate.
		MapAgreementDialog dialog = new MapAgreementDialog(
			this,
			true,
			() -> {
				// 用户点击同意后初始化地图
				initMapPrivacy(savedInstanceState);
			}
		);
		dialog.show();
	}

	/**
	 * 更新地图隐私政策和初始化地图
	 */
	private void initMapPrivacy(Bundle savedInstanceState) {
		// 设置高德地图隐私政策同意
		MapsInitializer.updatePrivacyShow(this.getApplicationContext(), true, true);
		MapsInitializer.updatePrivacyAgree(this.getApplicationContext(), true);
		// 初始化地图
		initMap(savedInstanceState);
	}

	@Override
	protected boolean useTemplate() {
		return false;
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		String showCharge = intent.getStringExtra("isShowCharge");
		// Before the map agreement is accepted there is no map yet: the new intent is kept for
		// initMap, which applies its mode, and for onMapLoaded, which handles it.
		if(this.mapHelper == null) {
			if(!StringUtils.isEmptyOrNull(showCharge)) {
				this.showChargeExtra = showCharge;
			}
			// Replacing the stored intent makes onMapLoaded handle this intent rather than the one
			// the activity started with.
			setIntent(intent);
			return;
		}
		if(!StringUtils.isEmptyOrNull(showCharge)) {
			this.isShowCharge = Boolean.valueOf(showCharge);
			if(this.isShowCharge) {
				this.switchImage.setTag(false);
				this.switchImage.setImageResource(R.drawable.park_view_image);
			} else {
				this.switchImage.setTag(true);
				this.switchImage.setImageResource(R.drawable.charge_view_image);
			}
			this.listCard.setChargeMode(this.isShowCharge); this.mapMarkers.setSimple(this.isShowCharge);
			this.refreshNearby();
		}
		handleIntent(intent);
    }
	/**
	 * 页面后台
	 */
	@Override
	protected void onPause() {
		// mapHelper stays null until the agreement is accepted, so each map lifecycle call is
		// guarded.
		if(mapHelper != null) {
			mapHelper.onPause();
		}
		super.onPause();

	}
	/**
	 * 页面前台
	 */
	@Override
	protected void onResume() {
		if(mapHelper != null) {
			mapHelper.onResume();
		}
		super.onResume();

	}
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// Both save-state overloads forward to the map so the map state is kept whichever one the
		// platform calls.
		super.onSaveInstanceState(outState, outPersistentState);
		if(this.mapHelper != null) {
			this.mapHelper.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(this.mapHelper != null) {
			this.mapHelper.onSaveInstanceState(outState);
		}
	}

	/**
	 * 点击车场事件
	 */
	@Override
	public void onParkSelected(ParkInfo info) {
		new StringBuilder().append("点击车场 ").append(info);
		// The card is told whether the chosen entry is first in the marker manager's list; an
		// entry not found gives -1 and counts as not first.
		this.listCard.bind(
			this.isShowCharge,
			this.mapMarkers.getCenter(),
			info,
			this.mapMarkers.getParks().indexOf(info) == 0 // 是第一个车场
		);
	}

	@Override
	public void onCleared() {

	}

	@Override
	protected void onDestroy() {
		// 清除所有待处理的消息
		if(this.mainHandler != null) {
			// Pending posts, the delayed selection refresh and the privacy dialog, are removed
			// before the map and markers are torn down.
			this.mainHandler.removeCallbacksAndMessages(null);
		}
		this.parkRequester.reset();
		// 回收所有标记的图标资源
		if(this.mapMarkers != null) {
			this.mapMarkers.recycleIcons();
		}
		if(mapHelper != null) {
			mapHelper.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		if(mapHelper != null) {
			mapHelper.onLowMemory();
		}
		super.onLowMemory();
	}
}
