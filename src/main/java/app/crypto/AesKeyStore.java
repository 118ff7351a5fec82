/*
 * Supplies the process-wide AES key. On first use it decrypts an RSA-encrypted key file from app
 * storage, or generates a new key, encrypts it with the RsaKeyStore public key and writes it. The
 * key travels as Base64 text, and getAesKey caches the decoded bytes in a static field, so a
 * stored file is readable only while RsaKeyStore holds the matching pair.
 */
package app.crypto;

import android.content.Context;
import android.util.Base64;

import core.AppContext;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

class AesKeyStore {


	/**
	 * Cached decoded key; null or empty means not yet loaded, so after a failure getAesKey tries
	 * again on the next call.
	 */
	private static byte[] aesKey;

	private Context context;

	private AesKeyStore(Context context) {
		this.context = context;
		
	}

	private String loadOrCreateKey() throws IOException, NoSuchAlgorithmException {
		// The file name is the hex MD5 of a fixed label, not the label itself.
		File file = new File(context.getFilesDir(), md5Hex("aes_key_02"));
		String key;
		if (file.exists() && file.isFile()) {
			// 加载aes_key
			String encrypted = readFile(file);
			// 解密
			key = RsaCipher.decryptRsa(encrypted, RsaKeyStore.getInstance().getPrivateKey());

		} else {
			// 创建aes key
			String generatedKey = generateKey();
			// 加密
			String encrypted = RsaCipher.encryptRsa(generatedKey, RsaKeyStore.getInstance().getPublicKey2());
			writeFile(file, encrypted);
			key = generatedKey;
		}

		return key;
	}

	public static byte[] getAesKey() {
		if (aesKey == null || aesKey.length == 0) {
			try {
				aesKey = Base64.decode(new AesKeyStore(AppContext.getContext()).loadOrCreateKey(), Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return aesKey;
	}

	private String generateKey() throws NoSuchAlgorithmException {
		KeyGenerator kgen = KeyGenerator.getInstance("Blowfish");
		// 256 bits gives 32 random bytes, a length AES accepts when decryptBytes wraps them in an
		// AES SecretKeySpec.
		kgen.init(256);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return Base64.encodeToString(raw, Base64.DEFAULT);
	}

	private String readFile(File file) throws IOException {
		FileReader fileReader = new FileReader(file);
		char[] tempchars = new char[1024];
		int charread = 0;
		StringBuilder builder = new StringBuilder();
		try {
			while ((charread = fileReader.read(tempchars)) != -1) {
				builder.append(new String(tempchars, 0, charread));
			}
		} finally {
			fileReader.close();
		}
		return builder.toString();
	}

	private String md5Hex(String name) {
		// 获取 MD5 摘要算法的 MessageDigest 对象
		MessageDigest instance;
		try {
			instance = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			instance.update(name.getBytes());
			// 计算摘要
			byte[] digest = instance.digest();
			BigInteger bigInteger = new BigInteger(1, digest);
			// toString(16) drops leading zero digits, so the name can be shorter than 32
			// characters; it is the same on every run, which lets the file be found again.
			return bigInteger.toString(16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	private void writeFile(File file, String data) throws IOException {
		FileWriter fileWriter = new FileWriter(file, false);
		fileWriter.write(data);
		fileWriter.flush();
		fileWriter.close();
	}
}
