/*
 * Produces an identifier for the device and keeps it in a process-wide static and in private
 * SharedPreferences. resolvePhoneUniqueId checks the in-memory value, then a preference under
 * phone_unique_id_set, then the stored generated id, and only when all are empty builds a new one
 * from build properties, the clock and random numbers, saving it for later runs. Both public
 * methods are synchronized on the class, so lookups and creation do not interleave.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.math.BigInteger;
import java.util.Random;

public class DeviceIdProvider {
    private static String phoneid = null;

    private static String getPhoneSimpleUniqueId() {
        StringBuilder sb = new StringBuilder();
        String time = String.valueOf(System.currentTimeMillis());
        String version = Build.getRadioVersion();
        String BOARD = Build.BOARD;
        String BOOTLOADER = Build.BOOTLOADER;
        String DEVICE = Build.DEVICE;
        String DISPLAY = Build.DISPLAY;
        String FINGERPRINT = Build.FINGERPRINT;
        String HARDWARE = Build.HARDWARE;
        String HOST = Build.HOST;
        String BUILD_ID = Build.ID;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        String TAGS = Build.TAGS;
        String TIME = Build.TIME + "";
        String TYPE = Build.TYPE;
        // The clock and two random values make each generated id differ even on identical
        // hardware, so the id persists only through the stored preference.
        String id_ran = new Random().nextInt(1000) + "";
        float id_ran2 = new Random().nextFloat();
        String MANUFACTURER = Build.MANUFACTURER;
        sb.append(time);
        sb.append(version);
        sb.append(BOARD);
        sb.append(BOOTLOADER);
        sb.append(DEVICE);
        sb.append(DISPLAY);
        sb.append(FINGERPRINT);
        sb.append(HARDWARE);
        sb.append(HOST);
        sb.append(BUILD_ID);
        sb.append(MODEL);
        sb.append(PRODUCT);
        sb.append(TAGS);
        sb.append(TIME);
        sb.append(TYPE);
        sb.append(id_ran);
        sb.append(id_ran2);
        String md5Str = md5(sb.toString());
        // The hex text from md5 has no leading zeros, so its length varies; this substring needs
        // at least 28 characters.
        md5Str = md5Str.substring(0, 28);
        // 末尾追加校验用的4位
        md5Str += md5(md5Str + MANUFACTURER + MODEL).substring(0, 4);
        return md5Str;
    }

    private static String md5(String s) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("");
            byte[] md5byte = md.digest(s.getBytes());
            // Signum 1 makes the digest read as a non-negative number before it is written in base
            // 16.
            BigInteger indexmd5 = new BigInteger(1, md5byte);
            return indexmd5.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns the input string unchanged instead of a hash.
            return s;
        }
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(".phone_unique_id", Context.MODE_PRIVATE);
    }

    public synchronized static String getPhoneUniqueId(Context context) {
        return resolvePhoneUniqueId(context, false);
    }

    public synchronized static String resolvePhoneUniqueId(Context context, boolean resetCache) {

        if (resetCache) {
            // Only the phone_unique_id_set key and the memory copy are cleared; the id saved under
            // phone_unique_id remains, so the lookup below returns it again rather than creating a
            // new one.
            getSharedPreferences(context).edit().remove("phone_unique_id_set").apply();
            phoneid = null;
        }

        // 1. 从缓存读取
        if (!TextUtils.isEmpty(phoneid)) {
            return phoneid;
        }

        // 2. 从外部配置读取
        phoneid = getSharedPreferences(context).getString("phone_unique_id_set",
                null);
        if (!TextUtils.isEmpty(phoneid)) {
            return phoneid;
        }

        // 3. 从持久存储读取
        phoneid = getSharedPreferences(context).getString("phone_unique_id", null);
        if (!TextUtils.isEmpty(phoneid)) {
            return phoneid;
        }

        // 4. 新创建 并存储
        phoneid = getPhoneSimpleUniqueId();
        // apply writes asynchronously, while the static field already holds the value for the rest
        // of this process.
        getSharedPreferences(context).edit().putString("phone_unique_id", phoneid).apply();

        return phoneid;
    }
}
