/*
 * Runs one JPush alias or tag request on its own HandlerThread, with a fixed number of attempts.
 * execute stores the listener and posts sendRequest to that thread. Each attempt draws a random
 * sequence and registers resultReceiver for the action tied to that sequence. It then asks the
 * listener to make the SDK call and decrements retryCount. The reply from EasyJPushMessageReceiver
 * goes to resultReceiver. Error code 0 passes the message to onResult, unregisters the receiver
 * and quits the thread. Any other code unregisters it and schedules another attempt 10 seconds
 * later.
 */
package com.valridex.client.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import cn.jpush.android.api.JPushMessage;

import java.io.Serializable;
import java.util.Random;
import java.util.Set;

/**
 * @description ：推送sdk设置别名or标签的操作，失败时延时重试
 */
class JPushOperation {
    private Handler handler;
    private OperationListener callback;
    private int retryCount = 1;
    private Context context;
    private String title = "别名标签操作";

    public JPushOperation(int retryCount, Context context, String operationName) {
        this(retryCount, context);
        this.title = operationName;
        // The thread was already started under the default title by the other constructor, so it
        // is only renamed here.
        handler.getLooper().getThread().setName("SubPushUtil " + title + " Thread");
    }

    public JPushOperation(int retryCount, Context context) {
        this.retryCount = retryCount;
        this.context = context;

        HandlerThread operationThread = new HandlerThread("SubPushUtil " + title + " Thread");
        operationThread.start();
        this.handler = new Handler(operationThread.getLooper());
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    private String alias;
    private Set<String> tags;

    /**
     * Registered with no Handler, so onReceive and the listener's onResult run on the main thread
     * rather than the operation thread.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Serializable serializable = intent.getSerializableExtra("jPushMessage");
            if (serializable == null) {
                context.unregisterReceiver(resultReceiver);
                return;
            }

            if (serializable instanceof JPushMessage) {
                final JPushMessage jPushMessage = (JPushMessage) serializable;

                if (jPushMessage.getErrorCode() == 0) {
                    callback.onResult(context, jPushMessage);
                    context.unregisterReceiver(resultReceiver);
                    handler.getLooper().quit();
                } else {
                    new StringBuilder().append("JPush ErrorCode : ").append(jPushMessage.getErrorCode());
                    context.unregisterReceiver(resultReceiver);
                    // The delayed retry runs on the operation thread, and the receiver is
                    // registered again for a fresh sequence.
                    handler.postDelayed(() -> retry(), 10 * 1000);
                }
            }
        }

        private void retry() {
            sendRequest();
        }
    };

    private void sendRequest() {
        new StringBuilder().append(title).append("  count --- ").append(retryCount);
        // retryCount counts attempts left. With 5, sendRequest makes at most five SDK calls, and
        // the sixth entry quits the looper.
        if (retryCount == 0) {
            handler.getLooper().quit();
            return;
        }

        // Three random numbers are concatenated, so 12, 345 and 7 give "123457". Leading zeros
        // vanish when parsed: 0, 45 and 678 give "045678", which becomes 45678. The largest value,
        // 999999999, still fits an int.
        String sequence = "" + new Random().nextInt(1000) + new Random().nextInt(1000) + new Random().nextInt(1000);
        IntentFilter filter = new IntentFilter();
        // the result broadcast carries the parsed int sequence, so register for that form
        filter.addAction(JPushOperation.class.getName() + Integer.parseInt(sequence));
        // Registration happens before the SDK call so a quick reply for this sequence still finds
        // a receiver.
        context.registerReceiver(resultReceiver, filter);
        callback.executeOperation(context, Integer.parseInt(sequence), JPushOperation.this);
        retryCount--;
    }

    /**
     * The listener has to be stored before sendRequest runs, because every attempt and every
     * successful result calls it.
     */
    public void execute(OperationListener callback) {
        this.callback = callback;
        handler.post(() -> sendRequest());
    }

    public interface OperationListener {
        void executeOperation(Context context, int sequence, JPushOperation operation);

        void onResult(Context context, JPushMessage jPushMessage);
    }
}
