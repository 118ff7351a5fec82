/*
 * Robolectric tests for the park information screen, opened with a parkId and an isLongRent flag
 * and filled from a GatewayServer started on a free port for each test. setUp points ApiClient at
 * the server through a system property and tearDown clears it, so the setting does not outlive the
 * test. open() builds the screen and pumps the main looper until the page view turns visible,
 * taken as the sign that the park's data has been bound; the tests then read fields by id through
 * text() and compare them with the park's rules, prices and long-rent cards.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import gateway.GatewayServer;
import http.ApiClient;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class ParkInfoActivityTest {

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
     * Polls up to 500 rounds of 10 ms, about five seconds; on timeout it still returns the screen,
     * so the first assertion fails rather than this helper.
     */
    static ParkInfoActivity open(String parkId, String isLongRent) throws InterruptedException {
        Intent intent = new Intent().putExtra("parkId", parkId).putExtra("isLongRent", isLongRent);
        ParkInfoActivity activity = Robolectric.buildActivity(ParkInfoActivity.class, intent).setup().get();
        View page = activity.findViewById(R.id.park_info2_activity);
        for (int i = 0; i < 500 && page.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            // Sleeping gives other threads real time, and idling runs whatever they posted to the
            // main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static String text(ParkInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void feeTabShowsTheParksRulesAndTheRentTabItsCards() throws Exception {
        // Park 30002 opened with isLongRent "0" has a long-rent card, so both tabs are shown and
        // the rent tab lists one card.
        ParkInfoActivity activity = open("30002", "0");
        assertEquals("东街停车场", text(activity, R.id.park_info2_name));
        assertEquals("07:00 ~ 23:00", text(activity, R.id.park_info2_openTime_text));
        assertEquals("15分钟", text(activity, R.id.park_info2_freeTime));
        assertEquals("50.00元", text(activity, R.id.park_info2_maxAmount));
        assertEquals("5", text(activity, R.id.park_info2_realCount));
        assertEquals("首小时内: ", text(activity, R.id.park_info2_dayFree_text));
        assertEquals("6.00元/小时", text(activity, R.id.park_info2_dayFree));
        assertEquals("2.00元/30分钟", text(activity, R.id.park_info2_dayOther));
        // 夜间按次计费
        assertEquals(View.VISIBLE, activity.findViewById(R.id.park_info2_nightOpen_layout_b).getVisibility());
        assertEquals("10元/次", text(activity, R.id.park_info2_nightOpen_nigthIssSingle));

        // both tabs take room in the laid-out band, and a tap on 长租车位 opens its cards
        RadioButton rentTab = activity.findViewById(R.id.park_info_radio_b);
        // Widths above zero prove both tabs were laid out inside the band, not merely inflated.
        assertTrue(activity.findViewById(R.id.park_info_radio_a).getWidth() > 0 && rentTab.getWidth() > 0);
        rentTab.performClick();
        // 300 ms of looper time lets the tab switch and the card list binding run before the cards
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, activity.getRentList().size());
        assertEquals("东街月卡", text(activity, R.id.choosing_productsr_longrent_item_name));
        assertEquals("剩余5张", text(activity, R.id.choosing_productsr_longrent_item_count));
        // Only the suffix is fixed; the price before 1个月起售 is not checked.
        assertTrue(text(activity, R.id.choosing_productsr_longrent_item_amount).endsWith("1个月起售"));
    }

    @Test
    public void aParkWithoutLongRentShowsNoTabs() throws Exception {
        // Park 30001 opened with isLongRent "1" gets the 24-hour opening text and no tab group at
        // all.
        ParkInfoActivity activity = open("30001", "1");
        assertEquals("24小时全天开放", text(activity, R.id.park_info2_openTime_text));
        assertEquals(View.GONE, activity.findViewById(R.id.park_info_radioGroup_layout).getVisibility());
    }
}
