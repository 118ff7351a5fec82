/*
 * Contract for a beacon scanner: a caller sets a listener, starts a scan for a service UUID, and
 * later stops it. Each batch of found beacons reaches the listener as a list.
 */
package app.ble;

import cn.palmap.h5calllibpalmap.ble.BeaconInfo;

import java.util.List;

public interface BeaconEngine {
    void setListener(BeaconListener listener);

    void startScan(String serviceUuid);

    void stop();

    interface BeaconListener {
        void onBeaconsFound(List<BeaconInfo> beacons);
    }
}
