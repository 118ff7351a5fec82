/*
 * Stand-in for the CMB pay SDK's H5 pay page (not served; billing): the page cannot be had here,
 * so the user leaves it unpaid: it finishes at once with the cancelled answer in its result.
 */
package cmbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CmbH5PayActivity extends Activity {

    public static final int CODE_CANCELLED = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(a_2.CMB_CODE, CODE_CANCELLED);
        data.putExtra(a_2.CMB_MESSAGE, "用户取消支付");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
