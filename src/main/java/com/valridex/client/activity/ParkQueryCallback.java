/*
 * Receives the raw reply of one queryParks call and holds the mode and point it was issued with. A
 * successful reply for the still-current mode is parsed into ParkInfoLists by JsonUtils.runTask,
 * which hands it to ParkQueryResultCallback. A failed reply shows the no-data text for the current
 * mode.
 */
package com.valridex.client.activity;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.valridex.client.model.ParkInfoLists;

import callback.ResponseCallback;
import json.JsonUtils;

/**
 * 车场查询回调
 */
class ParkQueryCallback extends ResponseCallback {
    final LookParkListActivity activity;
    final boolean showCharge;
    final LatLng latLng;

    ParkQueryCallback(LookParkListActivity activity, boolean showCharge, LatLng latLng) {
        this.activity = activity;
        this.showCharge = showCharge;
        this.latLng = latLng;
    }

    @Override
    public void onSuccess(String response) {
        // A reply for a mode the user has left returns without touching the loading indicator,
        // which the newer query owns.
        if(activity.isShowCharge != showCharge) return;

        activity.adapter.setShowCharge(activity.isShowCharge);
        activity.dismissLoading();

        JsonUtils.runTask(response, ParkInfoLists.class, new ParkQueryResultCallback(this));
    }

    @Override
    public void onFailure(String errorMsg) {
        // A cancelled query, or one for a mode the user has since left, is stale: the newer query
        // owns the loading indicator.
        if(errorMsg != null && errorMsg.endsWith("Canceled")) return;
        if(activity.isShowCharge != showCharge) return;

        // The message follows the activity's current mode; after the check above this equals the
        // mode of this request.
        activity.noDataView.setText(activity.isShowCharge 
            ? "所选位置附近无可充电车场\n\n请输入其它位置进行查询" 
            : "所选位置附近无可停车车场\n\n请输入其它位置进行查询");
        activity.noDataView.setVisibility(View.VISIBLE);
        activity.dismissLoading();
        activity.dismissLoading();
    }
}
