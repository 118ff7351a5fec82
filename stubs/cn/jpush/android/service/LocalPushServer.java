/*
 * Part of the JPush stand-in (the push SDK and its server are not served): what JPush's server does
 * for a custom message. A device that has registered (JPushInterface.init) gets the message as the
 * SDK delivers it, a MESSAGE_RECEIVED broadcast to the app with the text in EXTRA_MESSAGE.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class LocalPushServer {

    private static int nextMsgId = 1;

    /** true when the message went out (the device is registered) */
    public static boolean push(Context context, String message) {
        if (JPushInterface.getRegistrationID(context).isEmpty()) {
            return false;
        }
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(nextMsgId++));
        context.sendBroadcast(intent);
        return true;
    }
}
