package push;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送：登录用户的 topic 设为别名，订阅的 topics 设为标签。
 */
public class PushHelper {

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        JPushInterface.setAlias(context, 1, alias);
        JPushInterface.setTags(context, 2, tags);
    }
}
