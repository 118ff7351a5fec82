/*
 * Encrypts and decrypts short strings with RSA using PKCS#1 v1.5 padding, carrying ciphertext as
 * Base64 text; the public methods catch every exception and return null instead.
 */
package app.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {

    /**
     * 解密RSA
     */
    public static String decryptRsa(String data, PrivateKey privateKey) {
        try {
            byte[] decode = Base64.decode(data, Base64.DEFAULT);
            // Plaintext bytes become a String in the platform default charset, mirroring getBytes
            // in encryptRsa.
            return new String(decryptBytes(decode, privateKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] decryptBytes(byte[] data, PrivateKey privateKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 获取 Cipher 对象
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 使用密钥初始化，设置为解密模式
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        return cipher.doFinal(data);
    }


    public static String encryptRsa(String data, PublicKey publicKey) {
        try {
            // With PKCS#1 padding the input may be at most the key size in bytes minus 11, so a
            // 1024-bit key holds 117 bytes; the Base64 text of a 32-byte AES key is 44 characters
            // plus a line break, which fits.
            return Base64.encodeToString(encryptBytes(data.getBytes(), publicKey), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] encryptBytes(byte[] data, PublicKey publicKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        return cipher.doFinal(data);

    }
}
