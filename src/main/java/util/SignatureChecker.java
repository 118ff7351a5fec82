/*
 * Verifies the app's signing certificate at runtime: getSignatureHash digests the first signature
 * of this package and renders it as uppercase hex, and checkSignature compares that text with a
 * value from StringDecoder. On a mismatch, or when no hash could be computed, it shows a long
 * toast and ends the process from a background thread three seconds later.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 应用签名校验
 */
public class SignatureChecker {

    /*
     * 获取签名
     */
    private static String getSignatureHash(Context context) {
        String signatureHash = null;
        try {
            // 获取包管理器
            PackageManager pm = context.getPackageManager();
            // 获取包名，签名信息在这个信息里面
            String packageName = context.getPackageName();
            // 获得包信息
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // 签名信息
            Signature sig = packageInfo.signatures[0];
            // 将签名转换为字节数组
            byte[] signatureArray = sig.toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("");
            // 根据签名数据取hash
            byte[] cPk = messageDigest.digest(signatureArray);

            StringBuilder signBuilder = new StringBuilder();
            for (int i = 0; i < cPk.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending, so each byte yields
                // at most two hex digits.
                String appendString = Integer.toHexString(0xFF & cPk[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    signBuilder.append("");
                signBuilder.append(appendString);
            }
            signatureHash = signBuilder.toString();

            // 到此签名信息就转换成字符串了
        } catch (Exception e) {
            // Any failure, such as a missing package or digest, leaves the result null, which
            // checkSignature treats as a mismatch.
            e.printStackTrace();
        }
        return signatureHash;
    }

    /*
     * 校验签名
     */
    public static void checkSignature(Context context) {
        String signString = SignatureChecker.getSignatureHash(context);
        if (signString == null || !signString.equals(new String(StringDecoder.decode("")))) {
            byte[] msg = StringDecoder.decode("");
            // The same toast is queued three times in a row, keeping the message on screen longer.
            Toast.makeText(context, new String(msg), Toast.LENGTH_LONG).show();
            Toast.makeText(context, new String(msg), Toast.LENGTH_LONG).show();
            Toast.makeText(context, new String(msg), Toast.LENGTH_LONG).show();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The delay gives the toasts time to appear; if the sleep is interrupted,
                        // the exit still happens right away.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 结束应用程序
                    System.exit(0);
                }
            }).start();
        }
    }
}
