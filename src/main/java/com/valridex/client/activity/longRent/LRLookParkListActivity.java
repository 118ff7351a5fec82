/*
 * List version of the nearby-park screen. The centre comes from a ParkList in the intent, or from
 * a device location fix when there is none. It is sent as a getNearParks request, and the parsed
 * reply refills the list in place. Tapping a park that is on sale opens the user-input screen. The
 * map button switches to the map screen, carrying the centre and the search text.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRNearParkData;
import com.valridex.client.model.LRParkInfo;
import com.valridex.client.model.son.ParkList;

import adapter.ParkListAdapter;
import app.base.BaseRecyclerAdapter;
import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import http.ApiClient;
import json.JsonUtils;
import app.map.LocationHelper;
import task.JsonTask;
import app.ActivityStack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LRLookParkListActivity extends BaseTemplateActivity 
		implements View.OnClickListener
{

	private ApiClient httpClient;

	private TextView searchEdit;
	private List<LRParkInfo> parkList;
	private ParkListAdapter parkAdapter;
	private View noDataView;

	/**
	 * Null until the intent or a location fix supplies a centre; the map button passes it on only
	 * when set.
	 */
	private LatLng centerLatLng;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		httpClient = new ApiClient();

		setLightStatusBar();

		setContentView(R.layout.activity_lr_look_park_list);

		searchEdit = findViewById(R.id.map_search_edit);
		noDataView = findViewById(R.id.park_list_no_data);

		RecyclerView parkRecyclerView = findViewById(R.id.look_park_list_recycler);

		parkRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
		parkList = new ArrayList<>();
		parkAdapter = new ParkListAdapter(getApplicationContext(), parkList);
		parkRecyclerView.setAdapter(parkAdapter);

		// Called before the click listener is attached; the first list fill arrives asynchronously
		// in any case.
		handleIntent(getIntent());
		
		parkAdapter.setOnItemClickListener((holder, position) -> onParkItemClick(holder, position));
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Replaces the stored intent so that later getIntent() calls see the latest park.
		setIntent(intent);
		
		/* 重新选点 */
		handleIntent(intent);
	}

	/** 车位列表中的停车场 */
	public void onParkItemClick(BaseRecyclerAdapter.ViewHolder holder, int position)
	{
		LRParkInfo parkInfo = parkList.get(position);

		// Parks with isInSale "0" are listed but cannot be chosen.
		if (parkInfo.getIsInSale().equals("0")) return;

		Intent in = new Intent(getApplicationContext(), LRUserInputActivity.class);
		in.putExtra("parkName", parkInfo.getParkName());
		in.putExtra("parkId", parkInfo.getParkId());
		startIntent(in);
		finish();
	}

	/** 重新选点时居中后列出附近所有的停车场 */
	private void requestParkList(LatLng latLng)
	{
		noDataView.setVisibility(View.INVISIBLE);

		showDefaultLoading(true);

		InfoPost request = new InfoPost();
		request.setCommand("rentV2");
		request.setMethod("getNearParks");
		request.setUserId(appData.getUserId());
		request.setTopic(appData.getTopic());

		request.setLongitude(latLng.longitude);
		request.setLatitude(latLng.latitude);

		// Cancelling the previous request with the same tag means only the reply for the latest
		// centre fills the list.
		String tag = "park_queryParks";

		httpClient.cancel(tag);
		httpClient.post(tag, "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{ request }, new ResponseCallback()
		{
			@Override
			public void onSuccess(String s)
			{
				new StringBuilder().append("包月车场列表 --- ").append(s);

				LRLookParkListActivity.this.dismissLoading();

				JsonUtils.runTask(s, LRNearParkData.class, new JsonTask.Listener()
				{
					@Override
					public void onParsed(Object o)
					{
						LRNearParkData data = (LRNearParkData) o;

						switch (data.getIsSuccess())
						{
							case "0":

								new StringBuilder().append("列表车场数量 --- ").append(data.getParkVOS().size());

								app.getExtras().put("httpLatLng", latLng);

								// The adapter was built around this list object, so it is refilled
								// in place rather than replaced.
								parkList.clear();
								parkList.addAll(data.getParkVOS());

								parkAdapter.notifyDataSetChanged();

								break;

							// On an error code the old entries stay and the server message is
							// shown as a toast.
							default:
								LRLookParkListActivity.this.showToast(data.getErrorMSG());
								break;
						}

						// Runs for every parsed reply, so the empty view always matches the list
						// after a response.
						if (parkList.size() == 0)
						{
							noDataView.setVisibility(View.VISIBLE);
						}
						else
						{
							noDataView.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onComplete()
					{

					}
				});
			}

			@Override
			public void onFailure(String msg)
			{
				// On network failure the list is not cleared, but the empty view is shown over it.
				noDataView.setVisibility(View.VISIBLE);
				
				LRLookParkListActivity.this.dismissLoading();
				LRLookParkListActivity.this.showNetworkError();
			}
		});
	}

	private void locateAndLoad()
	{
		showDefaultLoading(false);

		new LocationHelper().locate(new LocationHelper.LocationCallback()
		{
			@Override
			public void onLocated(AMapLocation location)
			{
				LRLookParkListActivity.this.dismissLoading();

				// A null location is treated like an error: a toast is shown and no request is
				// sent.
				if (location != null)
				{
					LRLookParkListActivity.this.centerLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					LRLookParkListActivity.this.requestParkList(LRLookParkListActivity.this.centerLatLng);
				}
				else 
				{
					LRLookParkListActivity.this.showToast("定位失败");
				}
			}

			@Override
			public void onError(String s)
			{
				LRLookParkListActivity.this.dismissLoading();
				LRLookParkListActivity.this.showToast("定位失败");
			}
		});
	}

	/** 处理停车场信息 */
	private void handleIntent(Intent intent)
	{
		Serializable serializable = intent.getSerializableExtra("parkInfo");

		if (serializable == null)
		{
			locateAndLoad(); /* 没有停车场信息时先定位 */

			searchEdit.setText("附近停车场");
		}
		else
		{
			ParkList parkInfo = (ParkList) serializable;

			searchEdit.setText(parkInfo.getParkName());

			this.centerLatLng = new LatLng(parkInfo.getwLatitude(), parkInfo.getwLongitude());

			requestParkList(this.centerLatLng);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Also closes any open map screen, so back leaves the whole park-picking flow.
		ActivityStack.getInstance().finishClass(LRLookParkActivity.class);

		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.map_search_edit_layout:
				
				Intent i = new Intent(getApplicationContext(), LRParkSearchActivity.class);
				// Tells the search screen that it was opened from the list.
				i.putExtra("isParkList", true);
				startIntent(i);
				
				break;
				
			case R.id.map_back_image:
				
				onBackPressed();
				
				break;

			case R.id.look_park2_map:

				/* 跳转到map activity 直接定向选择传递过来的停车场 */
				Intent in = new Intent(getAppContext(), LRLookParkActivity.class);

				if (centerLatLng != null)
				{
					ParkList parkInfo = new ParkList();
					parkInfo.setwLatitude(String.valueOf(centerLatLng.latitude));
					parkInfo.setwLongitude(String.valueOf(centerLatLng.longitude));
					parkInfo.setParkName(searchEdit.getText().toString());

					in.putExtra("parkInfo", parkInfo);
				}

				startIntent(in);

				// This screen closes after launching the map, so the two screens swap places
				// instead of stacking.
				finish();
				break;
		}
	}

	@Override
	protected boolean useTemplate()
	{
		return false;
	}
}
