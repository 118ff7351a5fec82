/*
 * Wraps a SharedPreferences.Editor so that puts, removes and clears can be chained, because each
 * call returns this. Nothing reaches storage until apply() is called.
 */
package store;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * {@link PrefsStore} 的编辑器，可链式调用
 */
public class PreferenceEditor {

    private final SharedPreferences.Editor editor;

    /**
     * Package-private, so instances come from PrefsStore.edit(), each wrapping a fresh editor.
     */
    PreferenceEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public PreferenceEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public PreferenceEditor putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public PreferenceEditor putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    /**
     * Each entry is written as a string. An empty map adds nothing.
     */
    public PreferenceEditor putAll(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public PreferenceEditor remove(String key) {
        editor.remove(key);
        return this;
    }

    /**
     * Under the Editor contract, a clear in the same batch runs before the puts, whatever order
     * the calls were made in.
     */
    public PreferenceEditor clear() {
        editor.clear();
        return this;
    }

    /**
     * Passes the batched edits to Editor.apply, which writes asynchronously and reports no success
     * or failure.
     */
    public void apply() {
        editor.apply();
    }
}
