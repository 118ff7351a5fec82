/*
 * Stand-in for Palmap's second beacon scan engine (obfuscated name c_2; Palmap's H5 indoor SDK,
 * not served): scans as b_2 does.
 */
package cn.palmap.h5calllibpalmap.ble.engine;

import android.content.Context;

public class c_2 extends b_2 {

    public c_2(Context context) {
        super(context);
    }
}
