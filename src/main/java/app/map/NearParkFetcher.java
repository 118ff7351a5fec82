/*
 * Fetches parking lots near a point from the gateway under the tag "rentV2_getNearParks", parses
 * the JSON on a worker thread and delivers the result through the given Handler. An increasing
 * request id, guarded by this object's lock, lets only the latest request finish: cancelRequest or
 * a newer requestNearParks bumps the id, and endRequest then rejects older replies. getLatLng
 * reports which point the pending or delivered data belongs to.
 */
package app.map;

import android.os.Handler;

import com.amap.api.maps.model.LatLng;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRNearParkData;

import json.JsonUtils;
import app.prefs.UserPrefs;
import http.ApiClient;
import callback.ResponseCallback;

public class NearParkFetcher {
    private ApiClient requester;
    private Handler handler;
    /**
     * 1 is set when a request starts, 2 when it fails and 3 when its parsed result is accepted.
     */
    private int state = 0;
    private LatLng requestLatLng = null;
    private LatLng resultLatLng = null;
    private int requestId = 0;

    public NearParkFetcher(ApiClient requester, Handler handler) {
        this.requester = requester;
        this.handler = handler;
    }

    /**
     * The id bump inside the lock invalidates any reply already in flight; the network cancel runs
     * outside the lock and uses the same tag that post was given.
     */
    public void cancelRequest() {
        synchronized (this) {
            resultLatLng = requestLatLng = null;
            requestId++;
        }
        requester.cancel("rentV2_getNearParks");
    }

    /**
     * Example: after P1 is delivered this returns P1; while P2 is pending it returns P2; if P2
     * then fails the state is 2 and P1 is returned again. After cancelRequest both points are
     * null.
     */
    public synchronized LatLng getLatLng() {
        if (state == 1) {
            return requestLatLng;
        } else {
            return resultLatLng;
        }
    }

    private void setState(int state) {
        if (state == 3) {
            resultLatLng = requestLatLng;
        }
        this.state = state;
    }

    /**
     * A stale id leaves the state and both points untouched, and returning false keeps the stale
     * result from reaching the callback.
     */
    private synchronized boolean endRequest(int id, int state) {
        if (id != requestId) {
            return false;
        }
        setState(state);
        return true;
    }

    public interface NearParkCallback {
        void onNearParksLoaded(LRNearParkData data);
    }

    private static class ParseThread extends Thread {
        private NearParkFetcher owner;
        private NearParkCallback callback;
        private String json;
        private Handler handler;
        private int requestId;
        ParseThread(NearParkFetcher owner, NearParkCallback callback, String json, Handler handler) {
            this.owner = owner;
            this.callback = callback;
            this.json = json;
            this.handler = handler;
        }

        private void notifyResult(LRNearParkData result) {
            callback.onNearParksLoaded(result);
        }

        @Override
        public void run() {
            // setState(3) runs on the handler's thread just before the result is delivered, and only
            // if the request is still current, so getLatLng already returns its point then.
            final LRNearParkData result = JsonUtils.fromJson(json, LRNearParkData.class);
            handler.post(() -> {
                if (owner.endRequest(requestId, 3)) {
                    notifyResult(result);
                }
            });
        }
    }

    public void requestNearParks(UserPrefs prefs, LatLng latLng, NearParkCallback callback) {
        final int id;
        synchronized (this) {
            requestLatLng = latLng;
            state = 1;
            id = ++requestId;
        }
        InfoPost nearParksPost = new InfoPost();
        nearParksPost.setCommand("rentV2");
        nearParksPost.setMethod("getNearParks");
        nearParksPost.setLongitude(latLng.longitude);
        nearParksPost.setLatitude(latLng.latitude);
        nearParksPost.setUserId(prefs.getUserId());
        nearParksPost.setTopic(prefs.getTopic());

        requester.post("rentV2_getNearParks", "https://mapi.parking.example/tcserver/gateway",
                new InfoPost[]{nearParksPost}, new ResponseCallback() {
                    @Override
                    public void onSuccess(String event) {
                        ParseThread thread = new ParseThread(
                                NearParkFetcher.this,
                                callback, event, handler);
                        // Set before start, so the worker carries the id of the request that
                        // produced this response.
                        thread.requestId = id;
                        thread.start();
                    }

                    @Override
                    public void onFailure(String msg) {
                        StringBuilder builderPost = new StringBuilder();
                        builderPost.append("01010 msg --- ");
                        builderPost.append(msg);

                        endRequest(id, 2);
                    }
                });
    }
}
