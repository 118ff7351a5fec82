/*
 * Stand-in for the CMB pay SDK's API factory, under the name CMBApiEntryActivity uses (not served;
 * billing): the same API as cmbpay.CmbApiProvider.
 */
package payapi;

import android.app.Activity;

import cmbapi.a_2;
import cmbpay.CmbApiProvider;

public class PayApiFactory {

    public static a_2 create(Activity activity, String appId) {
        return CmbApiProvider.create(activity, appId);
    }
}
