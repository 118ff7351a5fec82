/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (not served; billing). startPay and startSEPay open
 * the SDK's pay page (com.unionpay.uppay.PayActivity) for a result, as the SDK does without the
 * UnionPay app; that page answers "cancel" in the result's pay_result, nothing paid.
 * getSEPayInfo runs an SE pay query session (com.unionpay.b.b_2); there is no phone-maker SE pay
 * here, so it answers ERROR_NOT_SUPPORT on the main looper.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.b.b_2;
import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    /** The request code the pay page's answer comes back with. */
    public static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return startSEPay(activity, spId, sysProvider, orderInfo, mode, null);
    }

    public static int startSEPay(Activity activity, String spId, String sysProvider, String orderInfo,
                                 String mode, String seType) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        intent.putExtra("seType", seType);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }

    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new b_2(callback).start(0);
        return 0;
    }
}
