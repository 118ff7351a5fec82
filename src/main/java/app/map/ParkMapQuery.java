/*
 * Runs a map-area parking query through the shared ApiClient and hands the parsed result to a
 * callback on the handler's thread. query records the requested center and marks the state as
 * querying. A success response starts a QueryThread that parses the JSON off the calling thread,
 * then posts back to the handler. There the result is dropped unless its center is still the
 * latest requested one. getTargetCenter reports the in-flight center while querying, and otherwise
 * the center of the last accepted result.
 */
package app.map;

import android.os.Handler;

import com.amap.api.maps.model.LatLng;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.ParkInfoLists;

import callback.ResponseCallback;
import json.JsonUtils;
import http.ApiClient;

public class ParkMapQuery {
    private ApiClient sender;
    private Handler handler;
    private int state = 0; // 0: not working; 1: querying; 2: query error; 3: query success
    private LatLng requestCenter = null;
    /**
     * Changed only by setState(3), which copies requestCenter into it, and cleared by reset.
     */
    private LatLng lastCenter = null;

    public ParkMapQuery(ApiClient sender, Handler handler) {
        this.sender = sender;
        this.handler = handler;
    }

    private void setState(int s) {
        // The pending center is copied before the state leaves 1, so getTargetCenter goes from
        // requestCenter to the same point with no gap.
        if (s == 3)
            lastCenter = requestCenter;
        state = s;
    }

    /**
     * 停止查询.
     */
    public void cancel() {
        // Uses the same tag that query passes to request, which covers both the park and the
        // station query.
        sender.cancel("park_queryParksInMap");
    }

    /**
     * 重置到初始状态.
     */
    public void reset() {
        requestCenter = lastCenter = null;
        sender.cancel("park_queryParksInMap");
    }

    /**
     * 正在查询或者最后一次查询返回成功的位置, 如果都失败或没查询过, 则为null.
     */
    public LatLng getTargetCenter() {
        if (state == 1) {
            return requestCenter;
        } else {
            return lastCenter;
        }
    }

    /**
     * 查询附近车场, 结果在回调中返回.
     */
    public void query(LatLng center, boolean stationQuery, final ParkInfoCallback callback) {
        // Must be set before the request goes out, because the stale-result check in QueryThread
        // compares against this field.
        requestCenter = center;
        setState(1);
        InfoPost[] post = new InfoPost[1];
        InfoPost infoPost = new InfoPost();
        // stationQuery selects the charging station query instead of the park query.
        if (stationQuery) {
            infoPost.setCommand("chargeStation");
            infoPost.setMethod("getAroundStation");
            infoPost.setLatitude(center.latitude);
            infoPost.setLongitude(center.longitude);
            infoPost.setCount("100");
        }
        else {
            infoPost.setCommand("park");
            infoPost.setMethod("queryParksInMap");
            infoPost.setType("gaode");
            infoPost.setLongitude(center.longitude);
            infoPost.setLatitude(center.latitude);
            infoPost.setScope("1000");
            infoPost.setLimit("100");
            infoPost.setSupport(stationQuery ? "1" : "");
        }

        post[0] = infoPost;
        sender.request("park_queryParksInMap", "https://mapi.parkingapp.example/tcserver/gateway",
                post, new ResponseCallback() {

                    @Override
                    public void onSuccess(final String msg) {
                        QueryThread thread = new QueryThread(ParkMapQuery.this, callback, msg, handler);
                        // Ties the response to the center it was requested for; for example, after
                        // query(A) then query(B), A's late response sees requestCenter == B and is
                        // discarded.
                        thread.center = center;
                        thread.start();
                    }

                    @Override
                    public void onError(String msg) {
                        // requestCenter and lastCenter stay unchanged, so getTargetCenter falls
                        // back to the last successful center.
                        setState(2);
                    }

                });
    }

    /**
     * One thread is started per success response and runs once.
     */
    private static class QueryThread extends Thread {
        private ParkInfoCallback callback;
        private String json;
        private Handler handler;
        private ParkMapQuery owner;
        private LatLng center;

        QueryThread(ParkMapQuery owner, ParkInfoCallback callback, String json, Handler handler) {
            this.owner = owner;
            this.callback = callback;
            this.json = json;
            this.handler = handler;
        }

        private void deliver(final ParkInfoLists data) {
            callback.onParksLoaded(data);
        }

        @Override
        public void run() {
            // JSON is parsed on a worker thread. setState(3) runs on the handler's thread and only
            // if no newer query has replaced the center this result belongs to.
            final ParkInfoLists data = JsonUtils.fromJson(json,
                    ParkInfoLists.class);
            handler.post(() -> {
                // Reference comparison: a newer query with an equal but distinct LatLng still
                // makes this result stale.
                if (owner.requestCenter != center)
                    return;
                owner.setState(3);
                deliver(data);
            });
        }
    }

    /**
     * 车场列表获取回调
     */
    public interface ParkInfoCallback {
        /**
         * 所有车场列表获取完成
         */
        void onParksLoaded(ParkInfoLists list);
    }

}
