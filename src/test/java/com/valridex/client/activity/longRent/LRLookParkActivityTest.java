/*
 * Opens the long-rent map screen with a park handed over the way the search hands it. It then
 * checks three things: the bottom sheet names that park, tapping a nearby park's marker switches
 * the sheet, and tapping the sheet sends the chosen park id to the application form and closes the
 * map. Marker lookup and tapping come from LookPark2ActivityTest, and the wait for the next screen
 * from LongRentApplyTest.
 */
package com.valridex.client.activity.longRent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.valridex.client.R;
import com.valridex.client.activity.LookPark2ActivityTest;
import com.valridex.client.model.son.ParkList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import gateway.GatewayServer;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** Finding a park for long rent on the map: the park picked in the search, its sheet, a tap on a near park's marker, back to the form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class, qualifiers = "w360dp-h640dp-xhdpi")
public class LRLookParkActivityTest {

    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    @Test
    public void theSearchedParkIsShownOnTheMapAndTakenToTheForm() throws Exception {
        // what LRParkSearchActivity hands over for a picked place
        ParkList picked = new ParkList();
        // ParkList takes the coordinates as strings; these place the map on park 30001.
        picked.setParkId("30001");
        picked.setParkName("中心广场停车场");
        picked.setwLatitude("39.9087");
        picked.setwLongitude("116.3975");
        LRLookParkActivity map = Robolectric.buildActivity(LRLookParkActivity.class,
                new Intent().putExtra("parkInfo", picked)).setup().get();
        // Advancing the main looper's clock by 400 ms runs the posted and delayed work the screen
        // queued at start, before the sheet is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        TextView name = map.findViewById(R.id.bottom_sheet_item_parkName);
        assertTrue(LoginSupport.await(() -> "中心广场停车场".equals(name.getText().toString())));
        // 屏幕排版下旁边车场的标记在地图里，点它换成那个车场
        MapView mapView = map.findViewById(R.id.look_park_map);
        // Tapping park 30002's marker must replace the sheet's park with that one's name.
        LookPark2ActivityTest.tap(mapView, LookPark2ActivityTest.parkMarker(mapView.getMap(), "30002"));
        assertTrue(LoginSupport.await(() -> "东街停车场".equals(name.getText().toString())));
        // The form receives 30002, the tapped park rather than the searched 30001, and the map
        // finishes itself.
        map.findViewById(R.id.bottom_sheet_layout).performClick();
        Intent form = LongRentApplyTest.next(map, LRUserInputActivity.class);
        assertEquals("30002", form.getStringExtra("parkId"));
        assertTrue(map.isFinishing());
    }
}
