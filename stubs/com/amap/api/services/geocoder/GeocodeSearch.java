/*
 * Stand-in for the AMap search SDK's GeocodeSearch (it asks AMap's servers, not usable here):
 * reverse geocoding as a small working replacement over the stand-in's place list (places.txt).
 * The nearest place within 50 km gives the province, city and district and ends the formatted
 * address (region + street + name), as far as it lies; the places within the query's radius are
 * the POIs, nearest first. The answer reaches the listener on the main looper with
 * CODE_AMAP_SUCCESS; a point with no place within 50 km gets an empty address.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) {
                l.onRegeocodeSearched(new RegeocodeResult(query, addressOf(query)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    static RegeocodeAddress addressOf(RegeocodeQuery query) {
        double lat = query.getPoint().getLatitude();
        double lng = query.getPoint().getLongitude();
        List<LocalPlaces.Place> region = LocalPlaces.near(lat, lng, LocalPlaces.REGION_RADIUS);
        List<PoiItem> pois = new ArrayList<>();
        if (region.isEmpty()) {
            return new RegeocodeAddress("", "", "", "", pois);
        }
        LocalPlaces.Place nearest = region.get(0);
        for (LocalPlaces.Place p : LocalPlaces.near(lat, lng, query.getRadius())) {
            pois.add(new PoiItem(p.name, new LatLonPoint(p.latitude, p.longitude), p.name, p.street));
        }
        String address = nearest.region() + nearest.street + nearest.name;
        return new RegeocodeAddress(address, nearest.province, nearest.city, nearest.district, pois);
    }
}
