/*
 * Applies one parsed ParkInfoLists to the list screen, reading the activity, the request's mode
 * and its point through the ParkQueryCallback it was built with.
 */
package com.valridex.client.activity;

import android.view.View;

import com.valridex.client.model.ParkInfoLists;

import task.JsonTask;

/**
 * 车场查询结果回调
 */
class ParkQueryResultCallback implements JsonTask.Listener {
    final ParkQueryCallback callback;

    ParkQueryResultCallback(ParkQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onParsed(Object pojo) {
        ParkInfoLists parks = (ParkInfoLists) pojo;
        // "0" means success: the point is stored in the application extras, the adapter gets it
        // and the returned scope for distances, and the list is replaced by stations or parks
        // according to the request's mode.
        switch (parks.getIsSuccess()) {
            case "0":
                new StringBuilder().append("列表车场数量 --- ").append(parks.getParkList().size());
                ((com.valridex.client.application.BaseApplication) callback.activity.getApplication()).getExtras().put("httpLatLng", callback.latLng);
                callback.activity.adapter.setUserLocation(callback.latLng);
                callback.activity.adapter.setDistance(parks.getScope());
                callback.activity.parkInfos.clear();

                if(callback.showCharge) {
                    callback.activity.parkInfos.addAll(parks.getStations());
                } else {
                    callback.activity.parkInfos.addAll(parks.getParkList());
                }

                callback.activity.adapter.notifyDataSetChanged();
                break;
            default:
                // On any other code the error text is shown and the previous entries stay in the
                // list.
                callback.activity.showToast(parks.getErrorMSG());
                break;
        }

        // Runs after both branches, so a failed reply that left old entries keeps the message
        // hidden.
        if(callback.activity.parkInfos.size() == 0) {
            callback.activity.noDataView.setText(callback.activity.isShowCharge 
                ? "所选位置附近无可充电车场\n\n请输入其它位置进行查询" 
                : "所选位置附近无可停车车场\n\n请输入其它位置进行查询");
            callback.activity.noDataView.setVisibility(View.VISIBLE);
        } else {
            callback.activity.noDataView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onComplete() {
    }
}
