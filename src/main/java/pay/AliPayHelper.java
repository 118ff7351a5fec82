package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import result.AlipayResult;

/**
 * 网页里的支付宝支付(3003): 在子线程里调起支付宝 SDK, 结果回到主线程交给 AliPayCallback。
 * 9000 支付成功, 6001 用户取消, 其余为支付失败。
 */
public class AliPayHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void pay(final Activity activity, final String payInfo, final AliPayCallback callback) {
        new Thread(() -> {
            String status;
            try {
                status = new AlipayResult(new PayTask(activity).payV2(payInfo, true)).getResultStatus();
            } catch (Exception e) {
                status = null;
            }
            final String resultStatus = status;
            handler.post(() -> {
                if ("9000".equals(resultStatus)) {
                    callback.onPaySuccess();
                } else if ("6001".equals(resultStatus)) {
                    callback.onPayCancel();
                } else {
                    callback.onPayError();
                }
            });
        }).start();
    }

    public interface AliPayCallback {

        void onPaySuccess();

        void onPayCancel();

        void onPayError();
    }
}
