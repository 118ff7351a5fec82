/*
 * Looks up the address near a point asynchronously, using a 200 m radius. It hands the callback
 * the queried point, the result and the service's result code.
 */
package app.map;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 经纬度 -> 地址位置（逆地理编码），结果连同所查的点交给回调。
 */
public class RegeocodeHelper {

    public interface RegeocodeCallback {
        void onRegeocoded(LatLng latLng, RegeocodeResult result, int rCode);
    }

    private final Context context;

    public RegeocodeHelper(Context context) {
        this.context = context;
    }

    public void regeocode(double latitude, double longitude, final RegeocodeCallback callback) {
        final LatLng latLng = new LatLng(latitude, longitude);
        GeocodeSearch search;
        try {
            search = new GeocodeSearch(context);
        } catch (Exception e) {
            // If the search object can't be built, the callback still runs, with a null result. An
            // AMapException supplies its own error code, and any other exception gives -1.
            callback.onRegeocoded(latLng, null, e instanceof AMapException ? ((AMapException) e).getErrorCode() : -1);
            return;
        }
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // The point captured at call time is passed back, so a caller with several lookups
                // in flight can tell which point each result belongs to.
                callback.onRegeocoded(latLng, result, rCode);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        // 200米范围内，高德坐标系
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP));
    }
}
