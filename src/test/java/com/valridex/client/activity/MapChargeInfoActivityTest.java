/*
 * Tests the charging-station detail screen. Given a stationId extra, it loads the station from a
 * local gateway and shows the DC and AC guns under two radio tabs; without the extra it finishes
 * at once. The gateway URL is passed through a system property that is set in setUp and cleared in
 * tearDown.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.view.LinearListLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gateway.GatewayServer;
import http.ApiClient;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class MapChargeInfoActivityTest {

    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0);
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.GATEWAY_URL_PROPERTY);
        server.stop();
    }

    /**
     * Loops for up to about 5 s, sleeping 10 ms and running main-looper tasks each round, until
     * the view is visible; it returns either way, and the assertions then fail if the view never
     * showed.
     */
    static void waitFor(View view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stationShowsItsDcGunsThenItsAcGuns() throws Exception {
        Intent intent = new Intent().putExtra("stationId", "40001");
        MapChargeInfoActivity activity = Robolectric.buildActivity(MapChargeInfoActivity.class, intent).setup().get();
        // The screen's root becoming visible is used as the sign that the station has loaded.
        waitFor(activity.findViewById(R.id.park_info2_activity));

        assertEquals("中心广场充电站", ((TextView) activity.findViewById(R.id.park_info2_name)).getText().toString());
        RadioButton dc = activity.findViewById(R.id.park_info_c_radio_left);
        RadioButton ac = activity.findViewById(R.id.park_info_c_radio_right);
        LinearListLayout quick = activity.findViewById(R.id.park_info_quickGun_layout);
        LinearListLayout slow = activity.findViewById(R.id.park_info_slowGun_layout);
        assertEquals("直流枪 2个", dc.getText().toString());
        // The DC tab is checked first, so the quick-gun list shows the station's two DC guns.
        assertTrue(dc.isChecked());
        assertEquals(View.VISIBLE, quick.getVisibility());
        assertEquals(2, quick.getDataList().size());

        // Switching to the AC tab hides the DC list and shows the single AC gun.
        ac.performClick();
        assertEquals(View.GONE, quick.getVisibility());
        assertEquals(View.VISIBLE, slow.getVisibility());
        assertEquals(1, slow.getDataList().size());
    }

    @Test
    public void withoutStationIdTheScreenCloses() {
        MapChargeInfoActivity activity = Robolectric.buildActivity(MapChargeInfoActivity.class, new Intent()).setup().get();
        // With no stationId the screen is already finishing by the end of setup.
        assertTrue(activity.isFinishing());
    }
}
