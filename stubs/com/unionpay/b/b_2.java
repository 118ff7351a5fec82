/*
 * Stand-in for the UnionPay SDK's SE pay query session (obfuscated name b_2; not served). The
 * app's copy of the SDK's message handler (c_2) drives it: message 4000 carries a result Bundle,
 * message 1 an error code, message 4 is the timeout. start() asks the phone's SE pay service;
 * there is none here, so the answer is error ERROR_NOT_SUPPORT, which reaches the callback's
 * onError on the main looper. A result Bundle gives onResult with its seName, seType and
 * cardNumbers.
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unionpay.UPQuerySEPayInfoCallback;
import com.unionpay.UPSEInfoResp;

public class b_2 {

    private static final long TIMEOUT_MS = 5000L;

    final Handler i;
    private final UPQuerySEPayInfoCallback callback;
    private boolean done;

    public b_2(UPQuerySEPayInfoCallback callback) {
        this.callback = callback;
        this.i = new Handler(Looper.getMainLooper(), new c_2(this));
    }

    public void start(int id) {
        i.sendMessageDelayed(Message.obtain(i, 4, id, 0), TIMEOUT_MS);
        i.sendMessage(Message.obtain(i, 1, id, 0, UPSEInfoResp.ERROR_NOT_SUPPORT));
    }

    static void access$1500(b_2 q, Bundle result) {
        if (!q.done) {
            q.done = true;
            q.callback.onResult(result.getString("seName", ""), result.getString("seType", ""),
                    result.getInt("cardNumbers", 0), result);
        }
    }

    static void access$1400(b_2 q, int id, String errorCode) {
        if (!q.done) {
            q.done = true;
            q.callback.onError("", "", errorCode, "设备不支持手机厂商支付");
        }
    }

    static void access$1700(b_2 q) {
        q.i.removeCallbacksAndMessages(null);
    }
}
