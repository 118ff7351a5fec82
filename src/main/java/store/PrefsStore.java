/*
 * Opens one named SharedPreferences file at construction and serves typed reads from it. Writes go
 * through the chained editor that edit() returns.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 文件的读写入口
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    public PrefsStore(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    /**
     * Each call wraps a new Editor, so separate edit() chains are committed independently.
     */
    public PreferenceEditor edit() {
        return new PreferenceEditor(preferences.edit());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
