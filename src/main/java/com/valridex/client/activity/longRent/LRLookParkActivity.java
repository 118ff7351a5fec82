/*
 * Map screen that shows nearby parks as markers and lets the user confirm one from a bottom sheet.
 * The first intent is applied 300 ms after onCreate. An intent carrying a park centres the map
 * there and fetches parks around it, auto-selecting that park id. Without one, the map moves to
 * the device location and the first position fix starts the fetch. Each finished camera move
 * reverse-geocodes the centre into the search text, and refetches once the centre drifts past
 * maxRefreshDistance. All delayed work goes through delayHandler, which onDestroy clears before
 * the fetcher, markers and map are released.
 */
package com.valridex.client.activity.longRent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.valridex.client.R;
import com.valridex.client.model.LRNearParkData;
import com.valridex.client.model.LRParkInfo;
import com.valridex.client.model.son.ParkList;

import java.util.List;

import app.base.BaseTemplateActivity;
import http.ApiClient;
import app.map.RegeocodeHelper;
import app.map.MapViewHelper;
import app.map.NearParkFetcher;
import app.map.ParkMarkerManager;

public class LRLookParkActivity extends BaseTemplateActivity implements 
		View.OnClickListener, MapViewHelper.PositionCallback, ParkMarkerManager.ParkMarkerListener,
		AMap.OnCameraChangeListener
{

	/**
	 * Receives every lifecycle call this activity gets (create, resume, pause, low memory, save
	 * state, destroy), which the map view needs to render and release correctly.
	 */
	private MapViewHelper mapHelper;
	private ParkMarkerManager nearParkPresenter;
	private ApiClient httpClient;

	private TextView searchEdit;
	/**
	 * Set to true when the intent carries no park, so that onPositionChanged may start the first
	 * fetch from the device location.
	 */
	private boolean useCurrentLocation = false; /* 是否按当前定位搜索附近停车场 */
	/**
	 * Metres, compared against AMapUtils.calculateLineDistance. A camera move 500 m from the last
	 * fetch point keeps the markers; a move of 900 m refetches.
	 */
	static int maxRefreshDistance = 800;

	/**
	 * Both animators are kept so that a new slide starts only when the previous one of the same
	 * kind has finished.
	 */
	private ObjectAnimator hideAnimator;
	private ObjectAnimator showAnimator;
	/**
	 * Set by showBottomSheet and read by onBottomSheetClick when the user confirms.
	 */
	private LRParkInfo selectedPark;
	/**
	 * This activity treats parkFetcher.getLatLng() as the point of the last park request, with
	 * null meaning no request yet.
	 */
	private NearParkFetcher parkFetcher;
	private Handler delayHandler;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		setLightStatusBar();
		setContentView(R.layout.activity_lr_look_park);

		httpClient = new ApiClient(getApplicationContext());

		mapHelper = new MapViewHelper((MapView) findViewById(R.id.look_park_map));
		delayHandler = new Handler();
		parkFetcher = new NearParkFetcher(httpClient, delayHandler);
		
		mapHelper.onCreate(bundle);
		mapHelper.setCallback(this);
		mapHelper.setCameraChangeListener(this);

		// Built after mapHelper.onCreate because it draws markers onto mapHelper.getMap().
		nearParkPresenter = new ParkMarkerManager(mapHelper.getMap(), getAppContext());
		nearParkPresenter.setListener(this);

		searchEdit = findViewById(R.id.map_search_edit);
		
		/* 延迟处理首个意图 */
		delayHandler.postDelayed(() -> 
		{
			applyCurrentIntent();
		}, 300);
	}

	@Override
	public void onLowMemory()
	{
		// Forwarded to the map view before the base class handles low memory.
		mapHelper.onLowMemory();
		
		super.onLowMemory();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		/* 根据新意图重新选点 */
		handleIntent(intent);
	}

	@Override
	protected void onPause()
	{
		mapHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mapHelper.onResume();
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle bundle)
	{
		super.onSaveInstanceState(outState, bundle);

		mapHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		mapHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();


	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	/** 根据意图中的停车场信息重新选点 */
	private void handleIntent(Intent intent)
	{
		// A delayed or new intent arriving while the activity closes is ignored.
		if (isFinishing()) return;

		if (intent.getSerializableExtra("parkInfo") != null)
		{
			// Location following is turned off so the device fix does not pull the camera away
			// from the requested park.
			mapHelper.setFollowLocation(false);

			ParkList parkInfo = (ParkList) intent.getSerializableExtra("parkInfo");

			LatLng targetLatLng = new LatLng(parkInfo.getwLatitude(), parkInfo.getwLongitude());

			new StringBuilder().append(" q---").append(parkInfo.getParkName());

			mapHelper.moveCameraTo(targetLatLng);

			/* 搜索指定位置的停车场 */
			searchEdit.setText(parkInfo.getParkName());
			// The park id is handed on so showParks can select that park among the results.
			requestNearParks(targetLatLng, parkInfo.getParkId());
		}
		else
		{
			// The fetch for this branch starts later, from onPositionChanged or a camera move; any
			// pending request and the old selection are dropped first.
			parkFetcher.cancelRequest();
			useCurrentLocation = true;
			nearParkPresenter.setHasSelected(false);
			mapHelper.moveToMyLocation();

			/* 搜索周围停车场 */
			searchEdit.setText("附近停车场");
		}
	}

	/* 定位成功后请求附近停车场 */
	@Override
	public synchronized void onPositionChanged(LatLng latLng)
	{
		// Only acts in current-location mode and before any fetch point exists, so later fixes do
		// not keep reloading the markers.
		if (useCurrentLocation && parkFetcher.getLatLng() == null)
		{
			requestNearParks(latLng, null);
		}
	}

	/** 请求当前位置附近的所有停车场 */
	private void requestNearParks(LatLng position, String requiredParkId)
	{
		// The lambda captures position and the auto-select id so the reply is shown against the
		// point it was requested for.
		parkFetcher.requestNearParks(appData, position, parkList -> onNearParksLoaded(position, requiredParkId, parkList));
	}

	/** 展示附近所有的停车场 */
	private void onNearParksLoaded(LatLng position, String autoSelectId, LRNearParkData data)
	{
		// A reply whose isSuccess is not "0" is ignored, leaving the current markers and sheet
		// untouched.
		if (!data.getIsSuccess().equals("0"))
		{
			return;
		}

		// The previous selection no longer applies to the new marker set, so the sheet slides away
		// first.
		hideBottomSheet();

		new StringBuilder().append("列表车场数量 --- ").append(data.getParkVOS().size());

		if (data.getParkVOS().size() > 0)
		{
			findViewById(R.id.look_park_map_no_data).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.look_park_map_no_data).setVisibility(View.VISIBLE);
		}

		// Stores the fetch point under the same httpLatLng key that the list screen writes.
		app.getExtras().put("httpLatLng", position);

		// Order matters: the selection is cleared and the centre set before showParks draws the
		// markers and applies autoSelectId.
		this.nearParkPresenter.setHasSelected(false);
		this.nearParkPresenter.setPosition(position);
		this.nearParkPresenter.showParks(data.getParkVOS(), autoSelectId);

		if (delayHandler != null)
		{
			// Markers are refreshed again after 200 ms. It goes through delayHandler so onDestroy can
			// cancel it.
			delayHandler.postDelayed(() -> LRLookParkActivity.this.refreshPresenter(), 200);
		}
	}

	/**
	 * Guarded because the post can run after the marker manager is gone.
	 */
	private void refreshPresenter()
	{
		if (nearParkPresenter != null)
		{ 
			nearParkPresenter.refreshSelectedMarker();
		}
	}
	
	/** 滞后 showbottomSheet 时间 */
	private void showBottomSheetDelayed(LRParkInfo parkInfo)
	{
		showBottomSheet(parkInfo);
	}

	/** 初始化首个意图 */
	private void applyCurrentIntent()
	{
		handleIntent(getIntent());
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.map_search_edit_layout:
				startClass(LRParkSearchActivity.class);
				break;

			case R.id.map_back_image:
				onBackPressed();
				break;


			// Hands the last fetch point and the current search text to the list screen, so it
			// loads the same area. With no fetch point, it starts without extras and the list
			// screen locates the device itself.
			case R.id.look_park2_list:

				Intent in = new Intent();
				if (parkFetcher.getLatLng() != null)
				{
					ParkList parkInfo = new ParkList();
					parkInfo.setwLatitude(String.valueOf(parkFetcher.getLatLng().latitude));
					parkInfo.setwLongitude(String.valueOf(parkFetcher.getLatLng().longitude));
					parkInfo.setParkName(searchEdit.getText().toString());
					in.putExtra("parkInfo", parkInfo);
				}

				in.setClass(getApplicationContext(), LRLookParkListActivity.class);
				startIntent(in);

				break;
		}
	}

	/** 点击车场 */
	@Override
	public void onParkSelected(LRParkInfo lrParkInfo)
	{
		new StringBuilder().append("点击车场 ").append(lrParkInfo);

		/* 选择地图标记后先隐藏 底部停车场view -> 动画结束后再重新赋值 内容 */
		hideBottomSheet();

		// 250 ms matches the hide animation duration, so the new park's details appear only after
		// the sheet has slid out.
		delayHandler.postDelayed(() -> showBottomSheetDelayed(lrParkInfo), 250);
	}

	/** 移动中心点后 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition)
	{
		// Runs for every finished camera move, whether the user dragged the map or the code moved
		// it.
		LatLng target = cameraPosition.target;

		/* 从地图状态获取地址信息 */
		new RegeocodeHelper(getApplicationContext()).regeocode(target.latitude, target.longitude, (latLng, result, rCode) -> onRegeocodeResult(latLng, result, rCode));

		/* 附近停车场按距离重新请求位置 */
		if (parkFetcher.getLatLng() == null || AMapUtils.calculateLineDistance(parkFetcher.getLatLng(), target) > LRLookParkActivity.maxRefreshDistance)
		{
			requestNearParks(target, null);
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition)
	{

	}

	/* 逆地址解析 */
	private void onRegeocodeResult(LatLng latLng, RegeocodeResult regeocodeResult, int rCode)
	{
		// AMap reports a successful reverse geocode as 1000; any other code leaves the search text
		// unchanged.
		if (rCode != 1000)
		{
			new StringBuilder().append("经纬度 -> 地址位置 rCode : ").append(rCode);
			return;
		}

		new StringBuilder().append("rCode -- ").append(rCode);

		RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();

		List<PoiItem> pois = address.getPois();

		if (pois.size() > 0)
		{
			new StringBuilder().append("SearchLatLonPoi : ").append(pois.get(0));
		}

		new StringBuilder().append("District : ").append(address.getDistrict()).append(" , FormatAddress : ").append(address.getFormatAddress());
		// Drops everything up to and including the district name. With address "Springfield Centre
		// District 12 Main St" and district "Centre District", the text becomes " 12 Main St". If
		// the district is not found, the full address is shown.
		int indexOf = address.getFormatAddress().indexOf(address.getDistrict());
		if (indexOf != -1)
		{
			searchEdit.setText(address.getFormatAddress().substring(indexOf + address.getDistrict().length()));
		}
		else
		{
			searchEdit.setText(address.getFormatAddress());
		}
	}

	/* 选择停车场后管理底部的 View[ bottom_sheet_layout ] */

	/* 点击最底部的框 -> 确认停车场 */
	private void onBottomSheetClick(View v)
	{
		// Opens the user-input screen for the chosen park and finishes this one; the listener is
		// only attached while the park is on sale.
		if (selectedPark == null) return;

		Intent in = new Intent(getApplicationContext(), LRUserInputActivity.class);
		in.putExtra("parkName", selectedPark.getParkName());
		in.putExtra("parkId", selectedPark.getParkId());
		startIntent(in);
		finish();
	}

	/* 显示底部view */
	private void showBottomSheet(LRParkInfo parkInfo)
	{
		// Stored before the null check, so a later confirm uses the most recently selected park.
		this.selectedPark = parkInfo;

		FrameLayout bottomSheet = findViewById(R.id.bottom_sheet_layout);

		/* 底部view还未加载完成 */
		if (bottomSheet == null) return;

		TextView name = bottomSheet.findViewById(R.id.bottom_sheet_item_parkName);
		name.setText(parkInfo.getParkName());

		TextView address = bottomSheet.findViewById(R.id.bottom_sheet_item_address);
		address.setText(parkInfo.getAddress());

		TextView price = bottomSheet.findViewById(R.id.bottom_sheet_item_isInSale);
		// An isInSale of "0" greys out the sheet and removes its click listener, so tapping it
		// does nothing.
		if (parkInfo.getIsInSale().equals("0"))
		{
			name.setTextColor(Color.parseColor("#999999"));
			address.setTextColor(Color.parseColor("#999999"));

			price.setEnabled(false);
			price.setText("无在售卡");

			bottomSheet.setOnClickListener(null);
		}
		else
		{
			name.setTextColor(Color.parseColor("#222222"));
			address.setTextColor(Color.parseColor("#999999"));

			price.setEnabled(true);
			price.setText("售卖中");

			bottomSheet.setOnClickListener(v -> onBottomSheetClick(v));
		}

		// If a show animation is already running, the texts are still updated but the slide is not
		// restarted.
		if (showAnimator == null || !showAnimator.isRunning())
		{
			// translationY 0 is the sheet's resting, on-screen position.
			showAnimator = ObjectAnimator.ofFloat(bottomSheet, "translationY", 0);

			showAnimator.addListener(new AnimatorListenerAdapter()
									{
										@Override
										public void onAnimationEnd(Animator animation)
										{
											new StringBuilder().append("ObjectAnimator bottomSheetShow linearLayout.getY() --- ").append(bottomSheet.getY());
										}

										@Override
										public void onAnimationStart(Animator animation)
										{
											new StringBuilder().append("ObjectAnimator bottomSheetShow linearLayout.getY() --- ").append(bottomSheet.getY());
										}
									});

			showAnimator.setDuration(250).start();
		}
	}

	/* 隐藏底部view */
	private void hideBottomSheet()
	{
		/* 界面还未加载完毕 */
		View bottomSheetLayout = findViewById(R.id.bottom_sheet_layout);
		if (bottomSheetLayout == null) return;

		if (hideAnimator == null || !hideAnimator.isRunning())
		{
			// Slides the sheet down by its own height. Before layout, getHeight() is 0, so the
			// sheet does not move.
			hideAnimator = ObjectAnimator.ofFloat(bottomSheetLayout, "translationY", bottomSheetLayout.getHeight());
			hideAnimator.addListener(new AnimatorListenerAdapter()
									 {
										 @Override
										 public void onAnimationEnd(Animator animation)
										 {
											 new StringBuilder().append("ObjectAnimator bottomSheetHidden linearLayout.getY() --- ").append(bottomSheetLayout.getY()).append(" --- ").append(bottomSheetLayout.getHeight());

											 bottomSheetLayout.setVisibility(View.VISIBLE);
										 }

										 @Override
										 public void onAnimationStart(Animator animation)
										 {
											 new StringBuilder().append("ObjectAnimator bottomSheetHidden linearLayout.getY() --- ").append(bottomSheetLayout.getY()).append(" --- ").append(bottomSheetLayout.getHeight());
										 }
									 });

			hideAnimator.setDuration(250).start();
		}
	}

	@Override
	public void onParksCleared()
	{
	}

	@Override
	protected boolean useTemplate()
	{
		return false;
	}


	@Override
	protected void onDestroy()
	{
		// Pending posts are removed first, so no delayed intent, marker refresh or sheet update
		// runs against a destroyed map.
		if (delayHandler != null)
		{
			delayHandler.removeCallbacksAndMessages(null);
		}

		parkFetcher.cancelRequest();
		nearParkPresenter.recycleIcons();
		mapHelper.onDestroy();
		super.onDestroy();
	}
}
