/*
 * Holds one RSA key pair per process for wrapping the AES key, built lazily through getInstance.
 * The constructor first tries a pair stored as Base64 files in app storage. Otherwise, from API
 * 18, it uses a pair under a fixed alias in the Android Keystore, creating it if absent; below API
 * 18, or after any keystore failure, it loads or generates a file-based pair through loadKeyPair.
 * If every path throws before assigning, publicKey and privateKey can stay null.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import core.AppContext;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

class RsaKeyStore {

	/**
	 * Alias of the Android Keystore entry; with no key files present, a different alias makes the
	 * code create a new pair, and an AES key file written with the old pair can then no longer be
	 * decrypted.
	 */
	private static final String ALIAS = "KEYSTORE_003";

	private static RsaKeyStore instance;

	private PublicKey publicKey;

	private PrivateKey privateKey;

	private RsaKeyStore() {
		File publicKeyFile = new File(AppContext.getContext().getFilesDir(), md5Hex
				("public_key_02"));
		File privateKeyFile = new File(AppContext.getContext().getFilesDir(), md5Hex
						("private_key_02"));
		// Both files must exist; if loading them throws, the code goes on to the keystore path.
		if (privateKeyFile.exists() && privateKeyFile.isFile() && publicKeyFile.exists() &&
				publicKeyFile.isFile()) {
			try {
				loadKeyPair(publicKeyFile, privateKeyFile);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
				// The Android Keystore must be loaded before use; it takes no stream or password.
				keyStore.load(null);
				if (!keyStore.containsAlias(ALIAS)) {
					//创建新的keys
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						createKeyStoreKey();
					} else {
						createLegacyKey(AppContext.getContext());
					}
				}
				//获取存储的keys
				if (publicKey == null)
					publicKey = keyStore.getCertificate(ALIAS).getPublicKey();
				// The null checks keep a key already set by an earlier loadKeyPair call that threw
				// after assigning it.
				if (privateKey == null)
					privateKey = (PrivateKey) keyStore.getKey(ALIAS, null);

			} else {
				// Below API 18 there is no Android Keystore, so the pair lives in files.
				loadKeyPair(publicKeyFile, privateKeyFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Any keystore failure, such as a missing certificate, falls back to the
				// file-based pair.
				loadKeyPair(publicKeyFile, privateKeyFile);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	private void createKeyStoreKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
		// The pair allows encryption and decryption with PKCS#1 padding, the padding RsaCipher
		// asks for; the private key stays inside the keystore and is fetched by alias.
		KeyGenParameterSpec parameterSpec = new KeyGenParameterSpec.Builder(ALIAS,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
				.build();
		generator.initialize(parameterSpec);
		generator.generateKeyPair();
	}

	private void createLegacyKey(Context context) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		// The self-signed certificate the legacy spec requires runs 30 years from now, with a
		// fixed subject and serial number.
		end.add(Calendar.YEAR, 30);
		KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
				.setAlias(ALIAS)
				.setSubject(new X500Principal("CN=" + ALIAS))
				.setSerialNumber(BigInteger.TEN)
				.setStartDate(start.getTime())
				.setEndDate(end.getTime())
				.build();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
		generator.initialize(spec);

		generator.generateKeyPair();
	}

	/**
	 * Synchronized so concurrent first calls build one instance and run the constructor's key
	 * setup once.
	 */
	static synchronized RsaKeyStore getInstance() {
		if (instance == null) {
			instance = new RsaKeyStore();
		}
		return instance;
	}

	public PublicKey getPublicKey2() {
		return publicKey;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	private void loadPrivateKey(byte[] keyBytes) throws NoSuchAlgorithmException,
			NoSuchProviderException, InvalidKeySpecException {
		PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
		// Parses with the provider named BC; a NoSuchProviderException is caught in loadKeyPair
		// and leads to a new pair.
		KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
		privateKey = keyFactory.generatePrivate(encodedKeySpec);
	}


	private void loadPublicKey(byte[] keyBytes) throws NoSuchAlgorithmException,
			NoSuchProviderException, InvalidKeySpecException {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
		publicKey = keyFactory.generatePublic(keySpec);

	}

	private void loadKeyPair(File publicKeyFile, File privateKeyFile) throws
			IOException, NoSuchAlgorithmException {
		// When both files parse it returns here; a parse failure falls through and replaces the
		// pair.
		if (privateKeyFile.exists() && privateKeyFile.isFile() && publicKeyFile.exists()
				&& publicKeyFile.isFile()) {
			// 加载密钥对
			String publicKey = readFile(publicKeyFile);
			String privateKey = readFile(privateKeyFile);
			try {
				loadPublicKey(Base64.decode(publicKey, Base64.DEFAULT));
				loadPrivateKey(Base64.decode(privateKey, Base64.DEFAULT));
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Old files are removed before a fresh 1024-bit pair is generated and written back,
		// private key first, as Base64 of their PKCS#8 and X.509 encodings.
		if (privateKeyFile.exists())
			//noinspection ResultOfMethodCallIgnored
			privateKeyFile.delete();
		if (publicKeyFile.exists())
			//noinspection ResultOfMethodCallIgnored
			publicKeyFile.delete();

		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
		keyPairGenerator.initialize(1024, new SecureRandom());
		KeyPair keyPair = keyPairGenerator.generateKeyPair();

		privateKey = keyPair.getPrivate();
		publicKey = keyPair.getPublic();
		// 保存公钥和私钥
		writeFile(privateKeyFile, Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT));
		writeFile(publicKeyFile, Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT));

	}

	private String readFile(File file) throws IOException {
		FileReader fileReader = new FileReader(file);
		char[] tempChars = new char[1024];
		int charRead = 0;
		StringBuilder builder = new StringBuilder();
		try {
			while ((charRead = fileReader.read(tempChars)) != -1) {
				builder.append(new String(tempChars, 0, charRead));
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
