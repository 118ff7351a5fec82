/*
 * Registers a receiver for the action "MainFragmentActivity.MessageReceiver" while the activity is
 * started and passes each matching broadcast to onMessageReceived. The receiver is created in
 * onCreate, registered in onStart and unregistered in onStop, so broadcasts sent while the
 * activity is stopped are not delivered.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class BroadcastActivity extends BaseTemplateActivity {
    private MessageReceiver messageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageReceiver = new MessageReceiver();
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MainFragmentActivity.MessageReceiver");
        registerReceiver(messageReceiver, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(messageReceiver);
    }

    public abstract void onMessageReceived(Intent intent);

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMessageReceived(intent);
        }
    }
}
