/*
 * Stand-in for the AMap search SDK's Inputtips (it asks AMap's servers, not usable here): a small
 * working replacement over the stand-in's place list (places.txt). The places whose name or street
 * holds the keyword (case ignored) come back, those of the query's city first, at most 10, to the
 * listener on the main looper with CODE_AMAP_SUCCESS; a blank keyword answers
 * CODE_AMAP_CLIENT_INVALID_PARAMETER with no tips.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static final int MAX_TIPS = 10;

    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsQuery q = query;
        final InputtipsListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) {
                return;
            }
            String keyword = q == null || q.getKeyword() == null ? "" : q.getKeyword().trim().toLowerCase();
            if (keyword.isEmpty()) {
                l.onGetInputtips(new ArrayList<>(), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            String city = q.getCity() == null ? "" : q.getCity().trim();
            List<Tip> inCity = new ArrayList<>();
            List<Tip> elsewhere = new ArrayList<>();
            for (LocalPlaces.Place p : LocalPlaces.all()) {
                if (!p.name.toLowerCase().contains(keyword) && !p.street.toLowerCase().contains(keyword)) {
                    continue;
                }
                Tip tip = new Tip(p.name, p.street, p.region(), new LatLonPoint(p.latitude, p.longitude));
                boolean sameCity = !city.isEmpty() && (p.city.startsWith(city) || city.startsWith(p.city));
                (sameCity ? inCity : elsewhere).add(tip);
            }
            inCity.addAll(elsewhere);
            l.onGetInputtips(new ArrayList<>(inCity.subList(0, Math.min(MAX_TIPS, inCity.size()))),
                    AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
