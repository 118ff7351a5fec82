/*
 * Restores saved preference values from a private file: its text is decrypted with AesCipher,
 * parsed as a JSON object of string keys and values, and written into the given PreferenceEditor
 * with a single apply. The file lives in the app's files directory under an MD5-hex name, and
 * clear and exists act on that same file.
 */
package app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import core.AppContext;
import store.PreferenceEditor;
import app.crypto.AesCipher;

/**
 * 本地持久化的数据
 */
public class CacheStorage {

    private final File cacheFile;

    public CacheStorage() {
        cacheFile = new File(AppContext.getContext().getFilesDir(), md5("easy_data_storage"));
    }

    private String readFile(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        FileReader reader = new FileReader(file);
        try {
            char[] buff = new char[1024];
            int len;
            StringBuilder sb = new StringBuilder();
            while ((len = reader.read(buff)) != -1) {
                String s = new String(buff, 0, len);
                sb.append(s);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    private String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Hex of the digest read as a positive number, so leading zero digits are dropped and
            // the name can be shorter than 32 characters; if MD5 can't be obtained, the plain
            // input becomes the name.
            BigInteger number = new BigInteger(1, messageDigest);

            return number.toString(16);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public void clear() {
        boolean ok = cacheFile.delete();

    }

    public boolean exists() {
        return cacheFile.exists();
    }

    public void restorePreferences(PreferenceEditor editor) {

        try {
            // Any IOException or RuntimeException from reading, decrypting or parsing is only
            // printed, and nothing reaches the editor.
            String data = readFile(cacheFile);
            // A missing file gives null and an empty file gives "", and both skip the restore.
            if (!TextUtils.isEmpty(data)) {
                data = AesCipher.decryptString(data);
                java.lang.reflect.Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Gson gson = new Gson();
                Map<String, String> map = gson.fromJson(data, type);
                if (map != null && map.size() > 0) {
                    editor.putAll(map).apply();

                }


            }
        } catch (IOException | RuntimeException ex) {
            ex.printStackTrace();
        }
    }
}
