/*
 * Stand-in for the JPush Android SDK's JPushInterface (the push SDK is not served to this build).
 * Nothing is sent to a push server; push is never stopped here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setChannel(Context context, String channelId) {
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
    }
}
