/*
 * Keeps two consent flags, album and map, as booleans in the private "app_configure"
 * SharedPreferences file, reached through one lazily created shared instance.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 管理用户协议同意状态
 */
public class AgreementPrefs {
    private static final String PREFS_NAME = "app_configure";
    private static final String KEY_ALBUM_AGREEMENT = "album_agreement";
    private static final String KEY_MAP_AGREEMENT = "map_agreement";

    private static AgreementPrefs instance;
    private final SharedPreferences prefs;

    private AgreementPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AgreementPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context is held so the long-lived instance does not keep the
            // caller's Activity alive.
            instance = new AgreementPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAlbumAgreed() {
        // An absent key reads as false, so consent counts only after it has been set explicitly.
        return prefs.getBoolean(KEY_ALBUM_AGREEMENT, false);
    }

    public boolean isMapAgreed() {
        return prefs.getBoolean(KEY_MAP_AGREEMENT, false);
    }

    public void setAlbumAgreed(boolean agreed) {
        // apply() writes to disk in the background, but a read through the same prefs right after
        // sees the new value.
        prefs.edit().putBoolean(KEY_ALBUM_AGREEMENT, agreed).apply();
    }

    public void setMapAgreed(boolean agreed) {
        prefs.edit().putBoolean(KEY_MAP_AGREEMENT, agreed).apply();
    }
}
