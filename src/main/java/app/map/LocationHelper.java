/*
 * Requests one high-accuracy location fix with an address from the map location client. It then
 * reports either the fix or an error message to the callback.
 */
package app.map;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import core.AppContext;

/**
 * 单次定位：一次定位结果交给回调后即停止定位。
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocated(AMapLocation location);

        void onError(String msg);
    }

    public void locate(final LocationCallback callback) {
        final AMapLocationClient client;
        // Creating the client can throw; in that case the exception message goes to onError and no
        // location is requested.
        try {
            client = new AMapLocationClient(AppContext.get());
        } catch (Exception e) {
            callback.onError(e.getMessage());
            return;
        }
        AMapLocationClientOption options = new AMapLocationClientOption();
        options.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        options.setNeedAddress(true);
        options.setOnceLocation(true);
        client.setLocationOption(options);
        client.setLocationListener(location -> {
            // The client is destroyed on its first result, so each locate() call creates and frees
            // its own client.
            client.onDestroy();
            // Error code 0 means success. A null location reports 定位失败, and any other failure
            // reports the SDK's error info.
            if (location != null && location.getErrorCode() == 0) {
                callback.onLocated(location);
            } else {
                callback.onError(location == null ? "定位失败" : location.getErrorInfo());
            }
        });
        client.startLocation();
    }
}
