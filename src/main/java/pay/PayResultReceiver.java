/*
 * Handles a one-time broadcast that carries a payment result. It unregisters itself as soon as the
 * broadcast arrives. After 100 ms on the given Handler, it reads a response code from the intent
 * extra chosen by the action. It then reports success or failure to the callback, passing the
 * channel number it was built with.
 */
package pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class PayResultReceiver extends BroadcastReceiver {

    private PayCallback callback;
    private int payChannel;


    /**
     * This turns true as soon as the broadcast arrives, which is before the delayed handleResult
     * runs.
     */
    public boolean received = false;
    private Handler handler;

    public PayResultReceiver(PayCallback callback, int payChannel, Handler handler) {
        this.callback = callback;
        this.payChannel = payChannel;
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first makes the receiver act on one broadcast only, unless someone
        // registers it again.
        context.unregisterReceiver(this);
        received = true;

        final String action = intent.getAction();

        handler.postDelayed(() -> handleResult(action, intent), 100L);
    }

    private void handleResult(String action, final Intent intent) {
        // The default is non-zero, so an unknown or null action, or a missing extra, ends in
        // onFailure.
        int errCode = 19;

        if (action != null && action.equals("com.valridex.client.wxapi.WXPayEntryActivity")) {
            errCode = intent.getIntExtra("WeeChatPayErrCode", 19);
        } else if (action != null && action.equals("com.valridex.client.activity.CMBApiEntryActivity")) {
            errCode = intent.getIntExtra("CMBApiRespCode", 19);
        }

        // 支付成功
        if (errCode == 0) {
            if (callback != null) {
                try {
                    callback.onSuccess(payChannel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(payChannel, "支付失败");
            }
        }
    }
}
