/*
 * Checks that JsonUtils.runTask turns a JSON string into an UpdateAppInfo and reports it through a
 * JsonTask.Listener. onParsed must run on the main looper and come before onComplete.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valridex.client.model.UpdateAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class JsonTaskTest {

    @Test
    public void runTaskParsesThenCallsBackOnTheMainThread() throws Exception {
        final List<Object> events = new ArrayList<>();
        // isSuccess is sent as " 0 " with spaces but is expected back as "0", so the parse must
        // trim it.
        JsonUtils.runTask("{\"isSuccess\":\" 0 \",\"versionInfo\":{\"version\":\"6.5\"}}", UpdateAppInfo.class,
                new JsonTask.Listener() {
                    @Override
                    public void onParsed(Object data) {
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        events.add(data);
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        // The loop waits up to 500 rounds of 10 ms, about 5 s, idling the main looper each round
        // so posted callbacks run. It stops once both events have arrived.
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Index 0 must be the parsed object and index 1 the "complete" marker, which checks the
        // order of the two callbacks.
        UpdateAppInfo info = (UpdateAppInfo) events.get(0);
        assertEquals("0", info.getIsSuccess());
        assertEquals("6.5", info.getVersionInfo().getVersion());
        assertEquals("complete", events.get(1));
    }
}
