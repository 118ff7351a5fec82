/*
 * Stand-in for AMap's MapsInitializer (AMap 3D map SDK, not usable here): the privacy-agreement
 * calls the SDK needs before a map is shown. The flags are kept; nothing here asks AMap's servers.
 */
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    private static boolean privacyContains;
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    private static String apiKey;
    private static Context appContext;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    /** Keeps the application context; there is no native engine to load here. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
