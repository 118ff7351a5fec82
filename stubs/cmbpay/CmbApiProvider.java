/*
 * Stand-in for the CMB pay SDK's API factory, under the name PayManager uses (not served; billing).
 */
package cmbpay;

import android.app.Activity;

import cmbapi.a_2;

public class CmbApiProvider {

    public static a_2 create(Activity activity, String appId) {
        return new a_2(activity, appId);
    }
}
