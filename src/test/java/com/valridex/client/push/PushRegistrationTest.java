/*
 * Checks that PushSettingsHelper hands an alias and tags to JPushInterface and saves them in the
 * easy_push_info preferences only after the SDK accepts them. The SDK answers asynchronously, so
 * each test polls with waitFor before reading the preferences or the SDK's own values.
 */
package com.valridex.client.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences saved() {
        return context.getSharedPreferences("easy_push_info", Context.MODE_PRIVATE);
    }

    /** the results come back on the operation's thread and the main looper */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 s; on timeout it
        // returns quietly and the assertions report the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void afterLoginTheAliasAndTagsReachThePushSdkAndAreKeptOnItsAnswer() throws Exception {
        JPushInterface.init(context);
        Set<String> tags = new HashSet<>(Arrays.asList("t1", "park_2"));

        // as the home screen registers a logged-in user
        PushSettingsHelper.setAlias(context, "topic_13800000000");
        PushSettingsHelper.setTags(context, tags);
        // Alias and tags are saved under separate keys by separate answers, so the wait lasts
        // until both exist.
        waitFor(() -> saved().contains("alias") && saved().contains("tags"));

        assertEquals("topic_13800000000", saved().getString("alias", null));
        assertEquals(tags, saved().getStringSet("tags", null));
        assertEquals("topic_13800000000", JPushInterface.getAlias(context));
        assertEquals(tags, JPushInterface.getTags(context));
    }

    @Test
    public void anAliasTheSdkRefusesIsNotKept() throws Exception {
        JPushInterface.init(context);

        // An alias with a dash is expected to be refused by the SDK, unlike the underscore alias
        // above.
        PushSettingsHelper.setAlias(context, "topic-with-dash");
        // The condition is never true, so the full 3 s always passes and a late acceptance would
        // have been saved before the null checks run.
        waitFor(() -> false);

        assertNull(saved().getString("alias", null));
        assertNull(JPushInterface.getAlias(context));
    }
}
