/*
 * Stand-in for AMap's LocationSource (AMap 3D map SDK, not usable here): what feeds the map's
 * location layer. AMap activates it when the layer is enabled and deactivates it when disabled.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
