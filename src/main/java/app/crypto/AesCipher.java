/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using the key AesKeyStore loads or
 * creates; decryptString is the public entry and returns null on any failure.
 */
package app.crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {


	// 解密AES
	private static byte[] decryptBytes(byte[] skey, byte[] data)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec secretKeySpec = new SecretKeySpec(skey, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// 使用密钥初始化，设置为解密模式
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		// 执行操作
		return cipher.doFinal(data);
	}

	public static String decryptString(String data) {
		try {
			// The decrypted bytes become a String in the platform default charset; any failure,
			// including a null key from AesKeyStore, falls through to return null.
			return new String(decryptBytes(AesKeyStore.getAesKey(), Base64.decode(data, Base64.DEFAULT)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
