package push;

import android.content.Context;

import com.valridex.client.push.PushSettingsHelper;

import java.util.Set;

/**
 * 登录后设置推送别名（用户 topic）和标签（订阅的 topic），由 PushSettingsHelper 完成
 */
public class PushHelper {

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        PushSettingsHelper.setAlias(context, alias);
        PushSettingsHelper.setTags(context, tags);
    }
}
