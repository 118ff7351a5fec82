/*
 * Stand-in for the JPush Android SDK's JPushMessageReceiver (the push SDK is not served): the app's
 * subclass is declared in the manifest for RECEIVE_MESSAGE; the stand-in's JPushInterface sends the
 * result of setAlias/setTags there, and onReceive hands it to the callback for that operation.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_RESULT = "cn.jpush.android.RESULT";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAGS = "tags";
    public static final String OPERATION_CHECK_TAG = "checkTag";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Object result = intent.getSerializableExtra(EXTRA_RESULT);
        if (!(result instanceof JPushMessage)) {
            return;
        }
        JPushMessage message = (JPushMessage) result;
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        if (OPERATION_ALIAS.equals(operation)) {
            onAliasOperatorResult(context, message);
        } else if (OPERATION_TAGS.equals(operation)) {
            onTagOperatorResult(context, message);
        } else if (OPERATION_CHECK_TAG.equals(operation)) {
            onCheckTagOperatorResult(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
