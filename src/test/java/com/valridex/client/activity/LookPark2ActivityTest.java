/*
 * Tests the nearby-park map screen, which waits for the map terms dialog to be agreed before the
 * map is ready. Each test builds LookPark2Activity, advances the main looper so the terms dialog
 * appears, taps agree, and then waits for the gateway's park data to fill the map and the info
 * card. The public helpers parkMarker and tap are also used by NewHomeActivityTest and work on any
 * AMap: the first finds an on-screen marker whose title is the park id, the second sends a touch
 * down and up through the root window at the marker's projected point. The agreement flag lives in
 * a process-wide singleton, so setUp resets it to not agreed.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.valridex.client.R;
import com.valridex.client.model.son.ParkList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.prefs.AgreementPrefs;
import gateway.GatewayServer;
import http.ApiClient;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class, qualifiers = "w360dp-h640dp-xhdpi")
public class LookPark2ActivityTest {

    /**
     * Started on a free port (0) before each test; its URL reaches the client through a system
     * property.
     */
    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0);
        // The client gets the gateway address from this property; tearDown clears it again.
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, server.getUrl());
        // Fine location is granted so the screen can locate without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // AgreementPrefs 是进程内单例，各测试共用：每个测试从未同意开始
        AgreementPrefs.getInstance(RuntimeEnvironment.getApplication()).setMapAgreed(false);
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.GATEWAY_URL_PROPERTY);
        server.stop();
    }

    /** The park's marker, while it lies inside the map as the screen laid it out. */
    public static Marker parkMarker(AMap map, String parkId) {
        // Only the map's on-screen markers are searched, so a park whose marker lies outside the
        // visible area gives null.
        for (Marker marker : map.getMapScreenMarkers()) {
            if (parkId.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /** Taps the marker's icon where the screen shows it: through the window, as a finger does. */
    public static void tap(MapView view, Marker marker) {
        // The marker's geographic position projected to pixels relative to the map view.
        Point p = view.getMap().getProjection().toScreenLocation(marker.getPosition());
        int[] at = new int[2];
        // The view's offset in the window is added so the event coordinates are in root-view
        // space.
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        // The touch lands 5 px above the projected point; down and up share one position and are
        // 50 ms apart, so they read as a tap rather than a drag or a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + p.x, at[1] + p.y - 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + p.x, at[1] + p.y - 5, 0));
    }

    @Test
    public void afterTheMapTermsNearbyParksAreMarkedAndATapShowsThePark() throws Exception {
        LookPark2Activity activity = Robolectric.buildActivity(LookPark2Activity.class, new Intent()).setup().get();
        // The terms dialog shows after a short delay, so the looper clock is advanced 200 ms
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppCompatDialog terms = (AppCompatDialog) ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.map_agreement_agree).performClick();

        MapView mapView = activity.findViewById(R.id.look_park_map);
        AMap map = mapView.getMap();
        TextView name = activity.findViewById(R.id.look_park2_parkName);
        // Real sleeps plus looper idles, up to about 5 s (500 × 10 ms), give the network reply
        // time to arrive and its callbacks time to run; the loop stops as soon as a park name is
        // shown.
        for (int i = 0; i < 500 && name.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(parkMarker(map, "30001"));
        // 最近的车场已选中，并画出它的出入口
        assertEquals("中心广场停车场", name.getText().toString());
        TextView count = activity.findViewById(R.id.look_park2_count);
        assertTrue(LoginSupport.await(() -> "车位充足".equals(count.getText().toString())));
        // Two park markers plus the two entrance and exit markers drawn for the selected park.
        assertEquals(2 + 2, map.getMapScreenMarkers().size());
        // 车场模式的卡片：车位与计费，没有充电桩
        assertTrue(activity.findViewById(R.id.look_park2_accounting_rules).isShown());
        assertFalse(activity.findViewById(R.id.park_map_charge_current_time).isShown());

        // Tapping the other park's marker selects it and refills the card.
        tap(mapView, parkMarker(map, "30002"));
        assertEquals("东街停车场", name.getText().toString());
        // 80 个车位只剩 5 个
        assertTrue(LoginSupport.await(() -> "车位紧张".equals(count.getText().toString())));
        activity.findViewById(R.id.look_park_relativeLayout).performClick();
        // Clicking the card opens the details of the park that is selected now, 30002.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30002", next.getStringExtra("parkId"));

        // 切到充电站：卡片换成充电桩与电价
        activity.findViewById(R.id.look_park_list_sw_image).performClick();
        assertTrue(LoginSupport.await(() -> "中心广场充电站".equals(name.getText().toString())));
        assertTrue(activity.findViewById(R.id.park_map_charge_current_time).isShown());
        assertFalse(activity.findViewById(R.id.look_park2_accounting_rules).isShown());
    }

    @Test
    public void theModeSwitchDoesNothingBeforeTheMapTerms() throws Exception {
        LookPark2Activity activity = Robolectric.buildActivity(LookPark2Activity.class, new Intent()).setup().get();
        View sw = activity.findViewById(R.id.look_park_list_sw_image);
        // 协议弹出前点切换：还没有地图，模式不变
        sw.performClick();
        // The switch's tag holds the mode; it stays null while there is no map, and after the
        // terms one click sets it to false.
        assertEquals(null, sw.getTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((AppCompatDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.map_agreement_agree).performClick();
        sw.performClick();
        assertEquals(false, sw.getTag());
    }

    @Test
    public void aNewIntentBeforeTheMapTermsIsHandledOnceTheMapIsThere() throws Exception {
        ActivityController<LookPark2Activity> controller = Robolectric.buildActivity(LookPark2Activity.class, new Intent()).setup();
        ParkList place = new ParkList();
        place.setwLatitude("39.90923");
        place.setwLongitude("116.397428");
        place.setParkName("天安门广场");
        // The new intent arrives before the terms are agreed; the screen has to keep it and apply
        // it once the map is ready.
        controller.newIntent(new Intent().putExtra("parkInfo", place).putExtra("isShowCharge", "true"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((AppCompatDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.map_agreement_agree).performClick();
        // 同意后按新的 intent：充电站模式，以该处为中心
        TextView name = controller.get().findViewById(R.id.look_park2_parkName);
        assertTrue(LoginSupport.await(() -> "中心广场充电站".equals(name.getText().toString())));
        // false is the tag value the switch also has after one click in
        // theModeSwitchDoesNothingBeforeTheMapTerms.
        assertEquals(false, controller.get().findViewById(R.id.look_park_list_sw_image).getTag());
    }
}
