/*
 * Remembers recently seen push message ids in one comma-joined SharedPreferences string, so a
 * repeated id is reported once. Each new id is appended with a trailing comma, and the list is cut
 * back to a short tail once it grows past ten entries.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * push message store
 *
 */
public class PushMsgStore {
    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    Context context;


    public PushMsgStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("Ting_pushMsgId", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    private static PushMsgStore instance;
    public static synchronized PushMsgStore getInstance(Context context){
        if (instance == null) {
            instance = new PushMsgStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 记录推送消息ID，已记录过的ID返回false
     *
     * @param str
     */
    @SuppressLint("NewApi")
    public boolean addPushMsgId(String str) {
        // A null or empty id is never stored and counts as already seen.
        if (str == null || str.equals("")) {
            return false;
        }
        String storedIds = prefs.getString("pushMsgid", "");
        // The trailing comma gives no empty last element, so "a,b," splits into two ids, and an
        // empty store splits into one empty entry.
        String[] ids = storedIds.split(",");
        for (String id : ids) {
            if (id.equals(str)) {
                return false;
            }
        }
        // With eleven stored ids the last three are kept plus the new one, leaving four; lists of
        // up to ten are appended to in full.
        if (ids.length > 10) {
            editor.putString("pushMsgid", ids[ids.length - 3] +","+ ids[ids.length - 2] + "," + ids[ids.length - 1] + "," + str + ",");
        } else {
            editor.putString("pushMsgid", storedIds +  str + ",");
        }
        editor.commit();
        return true;
    }

}
