/*
 * Opens the payment SDK's authorization screen for a result, passing order id, merchant, app key
 * and signature as Intent extras. Before that it makes sure DeviceInfo holds the application
 * context.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;

import com.jdpaysdk.author.AuthorActivity;

public class AuthorLauncher {

	public void startAuthorActivity(Activity activity, String outNum, String merchant, String appkey, String signData) {
		activity.getPackageName();
		DeviceInfo.init(activity.getApplication());
		Intent intent = new Intent();
		intent.putExtra("orderId", outNum);
		intent.putExtra("merchant", merchant);
		intent.putExtra("appkey", appkey);
		intent.putExtra("signData", signData);
		intent.setClass(activity, AuthorActivity.class);
		// The outcome returns to this activity's onActivityResult under request code 100.
		activity.startActivityForResult(intent, 100);

	}

}
