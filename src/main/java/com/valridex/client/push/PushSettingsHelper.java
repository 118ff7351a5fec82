/*
 * Sets the JPush alias and tags through JPushOperation, allowing five attempts each. The last
 * successful values are cached in the "easy_push_info" SharedPreferences, and requests matching
 * that cache are skipped. JPushOperation calls executeOperation on its own thread to make the SDK
 * call with a generated sequence. EasyJPushMessageReceiver returns the SDK's reply to onResult,
 * which writes the confirmed value to the cache. JPushOperation calls onResult only after a zero
 * error code.
 */
package com.valridex.client.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * @description ：封装推送SDK别名与标签的操作
 */

public class PushSettingsHelper {
    // 持久化标签操作
    private static void writeTagsToPrefs(Context context, Set<String> tagSet) {
        // apply writes the set in the background. The stored set is the one JPush reported back,
        // not necessarily the one requested.
        context.getSharedPreferences("easy_push_info", Context.MODE_PRIVATE)
                .edit()
                .putStringSet("tags", tagSet)
                .apply();
    }

    public static void setAlias(final Context context, final String alias) {
        new StringBuilder().append("alias : ").append(alias);
        // The default "" means a first call with any non-empty alias proceeds, while repeating the
        // cached alias returns at once.
        String lastAlias = context.getSharedPreferences("easy_push_info", Context.MODE_PRIVATE)
                .getString("alias", "");
        if (lastAlias != null && lastAlias.equals(alias)) {
            return;
        }

        JPushOperation operation = new JPushOperation(5, context);
        operation.setAlias(alias);
        operation.execute(new JPushOperation.OperationListener() {
            @Override
            public void executeOperation(Context context, int sequence, JPushOperation operation) {
                JPushInterface.setAlias(context, sequence, operation.getAlias());
            }

            @Override
            public void onResult(final Context context, JPushMessage jPushMessage) {
                if (jPushMessage.getErrorCode() == 0) {
                    new StringBuilder().append("设置别名成功 --- ").append(jPushMessage.getAlias());
                    // Caches the alias that JPush reports, so the next setAlias with that value is
                    // skipped.
                    context.getSharedPreferences("easy_push_info", Context.MODE_PRIVATE).edit().putString("alias", jPushMessage.getAlias()).apply();
                } else {
                    new StringBuilder().append("设置别名失败 --- ").append(jPushMessage.getErrorCode());
                }
            }
        });
    }


    public static void setTags(final Context context, final Set<String> tagSet) {
        // tagSet must be non-null here and in areTagsUnchanged.
        new StringBuilder().append("setTags : ").append(Arrays.toString(tagSet.toArray()));
        // 状态并未改变 直接返回
        if (areTagsUnchanged(context, tagSet)) {
            return;
        }

        // The third argument only names the worker thread, here "SubPushUtil 设置 覆盖 Tags Thread".
        JPushOperation operation = new JPushOperation(5, context, "设置 覆盖 Tags");
        operation.setTags(tagSet);
        operation.execute(new JPushOperation.OperationListener() {
            @Override
            public void executeOperation(Context context, int sequence, JPushOperation operation) {
                JPushInterface.setTags(context, sequence, operation.getTags());
            }

            @Override
            public void onResult(Context context, JPushMessage jPushMessage) {
                if (jPushMessage.getErrorCode() == 0) {
                    storeTags(context, jPushMessage.getTags());
                } else {
                    new StringBuilder().append("设置别名失败 --- ").append(jPushMessage.getErrorCode());
                }
            }
        });
    }

    /**
     * Treats the sets as equal when their sizes match and every cached tag is in the request. For
     * example, cached {a, b} and requested {b, a} give true, while {a} against {a, b} gives false.
     * When nothing is cached, the default empty set matches an empty request, so that request is
     * skipped.
     */
    private static boolean areTagsUnchanged(Context context, Set<String> tagSet) {
        Set<String> lastTagSet = context.getSharedPreferences("easy_push_info", Context.MODE_PRIVATE)
                .getStringSet("tags", new HashSet<String>());

        if (lastTagSet != null && lastTagSet.size() == tagSet.size()) {
            for (String tag : lastTagSet) {
                if (!(tagSet.contains(tag))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    // 推送SDK设置tags回调时， 应当调此方法
    static void storeTags(Context context, Set tags) {
        writeTagsToPrefs(context, tags);
    }
}
