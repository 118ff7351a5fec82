/*
 * Checks device connectivity through ConnectivityManager and maps network exceptions to PayResult2
 * error codes carrying localized messages.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jdpaysdk.author.model.PayResult2;

import app.payment.NetworkErrorMessages;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;

/**
 * 
 * 网络检测工具类
 *
 *
 */
public class NetworkUtils {

	/**
	 * 判断网络是否打开
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isNetworkConnected(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo netInfo = manager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				// Both isConnected() and a CONNECTED state are required; a null manager or no
				// active network gives false.
				if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}

		}
		return false;
	}

	public static PayResult2 toErrorResult(Context context,Exception e) {
		PayResult2 result = new PayResult2();

		// ConnectException extends SocketException, which extends IOException, so the most
		// specific check must come first or a connect failure would fall to "1000".
		if (e instanceof ConnectException) {
			result.setCode("1001");
			result.setMessage((context.getResources().getString(NetworkErrorMessages.connectError)));

		} else if (e instanceof SocketException) {
			result.setCode("1002");
			result.setMessage((context.getResources().getString(NetworkErrorMessages.socketError)));
		} else if (e instanceof IOException) {
			result.setCode("1000");
			result.setMessage((context.getResources().getString(NetworkErrorMessages.ioError)));
		}

		// Any other exception returns a PayResult2 without setCode or setMessage having been
		// called.
		return result;
	}
}
