/*
 * Tests the nearby-park list against a local gateway, with fine location granted so the list is
 * built around the located position. firstRow waits for parkInfos to fill, checks that it holds
 * two parks, and lays the RecyclerView out at a fixed 1080 × 1920 so its rows exist. listed
 * instead starts the screen through ActivityFollower with an isShowCharge extra and waits on the
 * same field. Some tests edit the gateway's park records before the screen starts, so the screen's
 * first request already sees the changed fee hours or the added parks.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valridex.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;

import gateway.GatewayServer;
import http.ApiClient;
import start.ActivityFollower;
import start.StartApp;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class LookParkListActivityTest {

    /**
     * Started for each test; its data is edited directly before screens are built.
     */
    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0);
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.GATEWAY_URL_PROPERTY);
        server.stop();
    }

    /** The list's first park row, once the nearby parks are in. */
    static View firstRow(LookParkListActivity activity) throws InterruptedException {
        // Up to about 5 s of sleeping and idling lets the asynchronous park reply arrive.
        for (int i = 0; i < 500 && activity.parkInfos.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, activity.parkInfos.size());  // 1000 米内的两个车场
        RecyclerView list = activity.findViewById(R.id.look_park_list_recycler);
        // An exact screen-sized measure and layout are forced so the RecyclerView creates its
        // child rows before getChildAt is called.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(1);  // 0 是列表头
    }

    @Test
    public void nearbyParksAreListedNearestFirstWithTheirDistance() throws Exception {
        LookParkListActivity activity = Robolectric.buildActivity(LookParkListActivity.class, new Intent()).setup().get();
        View first = firstRow(activity);
        assertEquals("中心广场停车场", ((TextView) first.findViewById(R.id.park_list_item_parkName)).getText().toString());
        String address = ((TextView) first.findViewById(R.id.park_list_item_address)).getText().toString();
        // The address text is the distance in metres, a separator and the park's address; the
        // distance depends on the located position, hence the pattern.
        assertTrue(address, address.matches("\\d+米 \\| 中心广场地下一层"));

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkInfoActivity.class.getName(), next.getComponent().getClassName());
        // Clicking a row opens that park's details by its id.
        assertEquals("30001", next.getStringExtra("parkId"));
    }

    @Test
    public void atNightAParkChargedByTheTimeShowsItsNightFee() throws Exception {
        // the day fee hours of 中心广场停车场 moved two hours on, so that now is its night (10元/次)
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Fee times are written as HHmmss, and % 24 wraps late hours. For example, at hour 14 the
        // day fee runs 160000–170000, so now lies outside it; at hour 23 the window becomes
        // 010000–020000.
        server.data().find("parks", "parkId", "30001").addProperty("dayFeeStartTime", String.format("%02d0000", (hour + 2) % 24));
        server.data().find("parks", "parkId", "30001").addProperty("dayFeeEndTime", String.format("%02d0000", (hour + 3) % 24));
        LookParkListActivity activity = Robolectric.buildActivity(LookParkListActivity.class, new Intent()).setup().get();
        String rules = ((TextView) firstRow(activity).findViewById(R.id.look_park_item_accounting_rules)).getText().toString();
        assertTrue(rules, rules.startsWith("¥ 10.00/次"));
    }

    /** The list screen as the map's list button starts it (park or charging mode), laid out once its rows are in. */
    static LookParkListActivity listed(String showCharge) throws InterruptedException {
        // Starts the screen from an intent like the one the map's list button sends; it waits up
        // to 5000 ms for parks, then lets 100 ms pass so the rows are laid out.
        ActivityFollower app = new ActivityFollower();
        LookParkListActivity activity = (LookParkListActivity) app.start(new Intent(RuntimeEnvironment.getApplication(),
                LookParkListActivity.class).putExtra("isShowCharge", showCharge));
        app.waitFor(5000, () -> !activity.parkInfos.isEmpty());
        app.advance(Duration.ofMillis(100));
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void parkRowsShowOnlyParkFieldsAndChargingRowsOnlyStationFields() throws Exception {
        // In park mode the visible texts must include the occupancy, hours, nearest and long-rent
        // labels and none of the charging fields.
        String parks = StartApp.visibleTexts(listed("false")).toString();
        assertTrue(parks, parks.contains("车位充足") && parks.contains("24小时") && parks.contains("最近")
                && parks.contains("可充电") && parks.contains("长租"));
        assertFalse(parks, parks.contains("直流") || parks.contains("元/度") || parks.contains("没有充电站"));
        String stations = StartApp.visibleTexts(listed("true")).toString();
        // In charging mode the texts show gun counts, a price per kWh and an end-of-list note
        // giving a radius in km, and none of the park fields.
        assertTrue(stations, stations.contains("直流2个 | 交流1个") && stations.contains("1.2 元/度起")
                && stations.matches(".*附近\\d+公里已经没有充电站了.*"));
        assertFalse(stations, stations.contains("车位") || stations.contains("¥") || stations.contains("24小时"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void severalParkRowsFitOneScreen() throws Exception {
        for (int i = 1; i <= 3; i++) {  // 东街停车场旁再开三个车场：1000 米内共五个
            // Each copy reuses 30002's record, so it sits at the same place within 1000 m; only
            // the id changes, giving 30101 to 30103.
            JsonObject park = server.data().find("parks", "parkId", "30002").deepCopy();
            park.addProperty("parkId", "3010" + i);
            server.data().list("parks").add(park);
        }
        RecyclerView list = listed("false").findViewById(R.id.look_park_list_recycler);
        int whole = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only park rows whose bottom lies inside the list are counted, so the header and a
            // cut-off last row are left out.
            if (row.findViewById(R.id.park_list_item_parkName) != null && row.getBottom() <= list.getHeight()) {
                whole++;
            }
        }
        // With five parks present, at least three whole rows must fit on the 360 × 640 dp screen.
        assertTrue("whole park rows on the screen: " + whole, whole >= 3);
    }
}
