/*
 * Chooses a BeaconEngine implementation by type. Type 0 builds b_2; any other value builds c_2.
 * Both receive the given context.
 */
package app.ble;

import android.content.Context;

import cn.palmap.h5calllibpalmap.ble.engine.c_2;

public class BeaconEngineFactory {

    public static BeaconEngine createEngine(Context context, int type) {
        if (type == 0) {
            return new cn.palmap.h5calllibpalmap.ble.engine.b_2(context);
        } else {
            return new c_2(context);
        }
    }
}
