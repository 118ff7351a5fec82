package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import result.AlipayResult;

/**
 * 网页发起的支付宝支付：在子线程调起支付宝，结果回到主线程。
 * 9000 成功，6001 用户取消，其余为失败。
 */
public class AliPayHelper {

    public interface AliPayCallback {
        void onPaySuccess();

        void onPayCancel();

        void onPayError();
    }

    public void pay(final Activity activity, final String orderInfo, final AliPayCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlipayResult result = null;
                try {
                    Map<String, String> raw = new PayTask(activity).payV2(orderInfo, true);
                    result = new AlipayResult(raw);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String status = result == null ? null : result.getResultStatus();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(status, "9000")) {
                            callback.onPaySuccess();
                        } else if (TextUtils.equals(status, "6001")) {
                            callback.onPayCancel();
                        } else {
                            callback.onPayError();
                        }
                    }
                });
            }
        }).start();
    }
}
