/*
 * Relays the results of JPush alias operations, tag-check operations and tag operations back into
 * the app as package-local broadcasts. All three callbacks build the same intent. The action is
 * the JPushOperation class name plus the message's int sequence, so it reaches only the
 * JPushOperation that registered for that sequence. The message travels as the Serializable extra
 * "jPushMessage", which is the key JPushOperation reads back.
 */
package com.valridex.client.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * @description ：接收别名and标签操作的回调，并按序列号转发广播
 */

public class EasyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Intent intent = new Intent();
        // For example, sequence 45678 gives the action
        // "com.valridex.client.push.JPushOperation45678", which must match the filter
        // JPushOperation registered.
        intent.setAction(JPushOperation.class.getName() + jPushMessage.getSequence());
        intent.setPackage(context.getPackageName());
        intent.putExtra("jPushMessage", jPushMessage);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Intent intent = new Intent();
        intent.setAction(JPushOperation.class.getName() + jPushMessage.getSequence());
        intent.setPackage(context.getPackageName());
        intent.putExtra("jPushMessage", jPushMessage);
        context.sendBroadcast(intent);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Intent intent = new Intent();
        intent.setAction(JPushOperation.class.getName() + jPushMessage.getSequence());
        intent.setPackage(context.getPackageName());
        intent.putExtra("jPushMessage", jPushMessage);
        context.sendBroadcast(intent);
    }
}
