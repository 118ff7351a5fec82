/*
 * Stand-in for the JPush Android SDK's JPushInterface (the push SDK is not served to this build).
 * There is no push server: init registers this device locally (a registration id kept in the
 * stand-in's preferences), setAlias/setTags check the values by the SDK's rules, keep them, and
 * hand the result to the app's JPushMessageReceiver as the SDK does; push is never stopped here.
 * service.LocalPushServer hands a custom message to the app's receiver of MESSAGE_RECEIVED.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    /** the SDK's error codes for the operations below */
    public static final int ERROR_INVALID_SETTING = 6001;
    public static final int ERROR_TIMEOUT = 6002;
    public static final int ERROR_INVALID_ALIAS = 6003;
    public static final int ERROR_INVALID_TAG = 6005;

    private static final String PREFS = "jpush_standin";
    private static final int MAX_BYTES = 40;

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("registrationId", null) == null) {
            prefs.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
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

    public static void setAlias(Context context, int sequence, String alias) {
        JPushMessage result = new JPushMessage();
        result.setSequence(sequence);
        result.setAlias(alias);
        result.setErrorCode(check(context, alias == null || alias.isEmpty() ? null : new String[]{alias}, ERROR_INVALID_ALIAS));
        if (result.getErrorCode() == 0) {
            prefs(context).edit().putString("alias", alias).apply();
        }
        answer(context, JPushMessageReceiver.OPERATION_ALIAS, result);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushMessage result = new JPushMessage();
        result.setSequence(sequence);
        result.setTags(tags);
        result.setErrorCode(check(context, tags == null ? null : tags.toArray(new String[0]), ERROR_INVALID_TAG));
        if (result.getErrorCode() == 0) {
            prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        }
        answer(context, JPushMessageReceiver.OPERATION_TAGS, result);
    }

    /** the alias this device holds (stand-in state, what the push server would know) */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    public static Set<String> getTags(Context context) {
        return prefs(context).getStringSet("tags", new HashSet<String>());
    }

    /**
     * Not registered: the request never leaves (timeout). An alias or tag is at most 40 bytes of
     * letters, digits, '_', Chinese characters and @!#$&*+=.|
     */
    private static int check(Context context, String[] values, int invalidCode) {
        if (values == null) {
            return ERROR_INVALID_SETTING;
        }
        if (getRegistrationID(context).isEmpty()) {
            return ERROR_TIMEOUT;
        }
        for (String value : values) {
            if (value == null || value.isEmpty() || value.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES
                    || !value.matches("[A-Za-z0-9_@!#$&*+=.|\\u4e00-\\u9fa5]+")) {
                return invalidCode;
            }
        }
        return 0;
    }

    private static void answer(Context context, String operation, JPushMessage result) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_OPERATION, operation);
        intent.putExtra(JPushMessageReceiver.EXTRA_RESULT, result);
        context.sendBroadcast(intent);
    }
}
