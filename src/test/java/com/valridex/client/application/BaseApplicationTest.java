/*
 * Checks that the application built from the manifest registers itself as AppContext's context and
 * starts with a helper, an empty push list and an extras map that putExtra writes to. It then
 * clears AppConfig.appId and calls onCreate again, expecting appId to be set to "10001", the
 * extras to be emptied and a non-empty clientId.
 */
package com.valridex.client.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppConfig;
import core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void bootsFromTheManifestAndSetsUpChannelPrefsAndExtras() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getContext());
        assertNotNull(app.helper);
        assertTrue(app.pushInfos.isEmpty());
        app.putExtra("key", 1);
        assertEquals(1, app.getExtras().get("key"));

        // Clearing appId first shows that onCreate itself sets it, rather than the value being
        // left over from the first boot.
        AppConfig.appId = "";
        app.onCreate();
        assertEquals("10001", AppConfig.appId);
        assertTrue(app.getExtras().isEmpty());
        assertTrue(AppConfig.clientId != null && !AppConfig.clientId.isEmpty());
    }
}
