/*
 * Stand-in for the JD pay author SDK's AuthorActivity (not served; billing). Started for a result
 * with orderId, merchant, appkey and signData; there is no JD pay here, so the user leaves
 * unpaid: it finishes at once with result code 1024 and jdpay_Result
 * {"payStatus":"JDP_PAY_CANCEL",...}.
 */
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorActivity extends Activity {

    public static final int RESULT_CODE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject result = new JSONObject();
        try {
            result.put("payStatus", "JDP_PAY_CANCEL");
            result.put("errorCode", "");
            result.put("extraMsg", "用户取消支付");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent data = new Intent();
        data.putExtra("jdpay_Result", result.toString());
        setResult(RESULT_CODE, data);
        finish();
    }
}
