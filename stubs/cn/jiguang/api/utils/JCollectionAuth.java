/*
 * Stand-in for the JPush SDK's JCollectionAuth (the push SDK is not served): the SDK collects
 * nothing here, so the user's choice needs no keeping.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean allowed) {
    }
}
