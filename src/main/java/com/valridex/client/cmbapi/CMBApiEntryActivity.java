/*
 * Entry activity for the payment API: every intent it gets, from launch, onNewIntent or
 * onActivityResult, is passed to api.b together with this activity as PayEventHandler.
 * onPayResponse republishes the result code and message as a broadcast and then closes the screen.
 */
package com.valridex.client.cmbapi;

import payapi.PayApiFactory;
import payapi.PayEventHandler;
import payapi.PayResponse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cmbapi.a_2;

public class CMBApiEntryActivity extends Activity implements PayEventHandler {
    private a_2 api;

    @Override
    public void onPayResponse(PayResponse resp) {
        int errCode = resp.code;
        String errStr = resp.message;
        new StringBuilder().append("一网通APP 支付 ：").append(errCode).append("  ---  ").append(errStr);

        Intent intent = new Intent();
        // Receivers must register for this action and read the int extra CMBApiRespCode and the
        // string extra CMBApiRespMsg.
        intent.setAction("com.valridex.client.activity.CMBApiEntryActivity");
        intent.putExtra("CMBApiRespCode", errCode);
        intent.putExtra("CMBApiRespMsg", errStr);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        api.b(data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = PayApiFactory.create(this, "");
        api.b(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.b(intent, this);
    }
}
