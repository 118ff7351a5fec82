/*
 * Stand-in for Palmap's beacon scan engine (obfuscated name b_2; Palmap's H5 indoor SDK, not
 * served). A device: there is no Bluetooth radio here, so each scan cycle (one a second, from
 * startScan to stop) finds no beacons and reports an empty list to the listener on the main looper.
 */
package cn.palmap.h5calllibpalmap.ble.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.ble.BeaconEngine;
import cn.palmap.h5calllibpalmap.ble.BeaconInfo;

public class b_2 implements BeaconEngine {

    private static final long SCAN_PERIOD_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BeaconListener listener;
    private boolean scanning;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            if (listener != null) {
                listener.onBeaconsFound(new ArrayList<BeaconInfo>());
            }
            handler.postDelayed(this, SCAN_PERIOD_MS);
        }
    };

    public b_2(Context context) {
    }

    @Override
    public void setListener(BeaconListener listener) {
        this.listener = listener;
    }

    @Override
    public void startScan(String serviceUuid) {
        handler.removeCallbacks(cycle);
        scanning = true;
        handler.postDelayed(cycle, SCAN_PERIOD_MS);
    }

    @Override
    public void stop() {
        scanning = false;
        handler.removeCallbacks(cycle);
    }
}
