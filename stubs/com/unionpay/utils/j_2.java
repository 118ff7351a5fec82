/*
 * Stand-in for the UnionPay SDK's internal logger (obfuscated name j_2; not served).
 */
package com.unionpay.utils;

import android.util.Log;

public class j_2 {

    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
