/*
 * Stand-in for the CMB pay SDK's API object (obfuscated name a_2; not served; billing).
 * a(request) opens the CMB app when it is installed (its answer then comes to the app's
 * CMBApiEntryActivity), else the SDK's H5 pay page (cmbapi.CmbH5PayActivity) for a result; that
 * page answers that the user cancelled, nothing paid. b(intent, handler) reads an answer out of an
 * intent (extras CMB_CODE and CMB_MESSAGE) and hands it to either handler type; an intent without
 * one is left alone.
 */
package cmbapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cmbpay.CmbPayRequest;
import cmbpay.CmbPayResponse;
import cmbpay.CmbRespHandler;
import payapi.PayEventHandler;
import payapi.PayResponse;

public class a_2 {

    public static final String CMB_CODE = "cmb_resp_code";
    public static final String CMB_MESSAGE = "cmb_resp_msg";
    public static final int REQUEST_CODE = 0x434d;

    private final Activity activity;

    public a_2(Activity activity, String appId) {
        this.activity = activity;
    }

    public void a(CmbPayRequest request) {
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(request.appUrl + "&" + request.requestData));
        if (app.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(app);
            return;
        }
        Intent h5 = new Intent(activity, CmbH5PayActivity.class);
        h5.putExtra("h5Url", request.h5Url);
        h5.putExtra("requestData", request.requestData);
        activity.startActivityForResult(h5, REQUEST_CODE);
    }

    public void b(Intent intent, CmbRespHandler handler) {
        if (intent != null && intent.hasExtra(CMB_CODE)) {
            handler.onResponse(new CmbPayResponse(intent.getIntExtra(CMB_CODE, -1), intent.getStringExtra(CMB_MESSAGE)));
        }
    }

    public void b(Intent intent, PayEventHandler handler) {
        if (intent != null && intent.hasExtra(CMB_CODE)) {
            handler.onPayResponse(new PayResponse(intent.getIntExtra(CMB_CODE, -1), intent.getStringExtra(CMB_MESSAGE)));
        }
    }
}
