/*
 * Hashes a string with MD5 and returns 32 lowercase hex digits, or null if no MD5 provider exists.
 * getBytes uses the platform default charset, so the hash of non-ASCII input depends on it.
 */
package app;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String retStr) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(retStr.getBytes());
            byte b[] = messageDigest.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Signed bytes are lifted to 0–255 (-1 becomes 255, giving ff), and values below
                // 16 get a leading zero (10 gives 0a).
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            retStr = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            retStr = null;
        }
        return retStr;
    }
}
