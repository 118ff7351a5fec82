/*
 * Tests the home screen against a local gateway, logged in or logged out. It covers the map card
 * and its terms dialog, the current parking and charging cards, the ads, the park markers on the
 * home map, the nearest-park distance label and the entry buttons. Every home built through home()
 * is recorded and destroyed in tearDown, which also resets the process-wide map agreement. Tests
 * that need the map set the agreement first, seed orders straight into the gateway data, and wait
 * on the screen's asynchronous loads; open clicks one entry, returns the started class and resumes
 * the home for the next entry.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.valridex.client.R;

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

import com.valridex.client.activity.longRent.LRUserInputActivity;

import app.prefs.AgreementPrefs;
import gateway.GatewayServer;
import gateway.ParkOrders;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class, qualifiers = "w360dp-h640dp-xhdpi")
public class NewHomeActivityTest {

    private GatewayServer server;
    /**
     * Every home built in a test, so tearDown can pause, stop and destroy each one.
     */
    private final java.util.List<ActivityController<NewHomeActivity>> homes = new java.util.ArrayList<>();

    /** 首页（测试结束时关闭：停下它的定时刷新） */
    private ActivityController<NewHomeActivity> home() {
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
        homes.add(controller);
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        // 手指操作的手机处于触摸模式：车辆列表 fullScroll 不会把焦点连同整页滚到下方
        new android.app.Instrumentation().setInTouchMode(true);
        // Location and storage permissions are granted up front so no permission prompt interrupts
        // the home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AgreementPrefs 是进程内单例，各测试共用：每个测试从未同意开始
        AgreementPrefs.getInstance(RuntimeEnvironment.getApplication()).setMapAgreed(false);
    }

    @After
    public void tearDown() {
        for (ActivityController<NewHomeActivity> controller : homes) {
            controller.pause().stop().destroy();
        }
        // 进程内单例：不把同意留给之后的测试类（LookPark2ActivityTest 从未同意开始）
        AgreementPrefs.getInstance(RuntimeEnvironment.getApplication()).setMapAgreed(false);
        LoginSupport.stopGateway(server);
    }

    /** 首次点地图卡片：先是高德隐私协议，同意后打开附近车场地图 */
    @Test
    public void theMapCardAsksForTheMapTermsFirstThenOpensTheParkMap() throws Exception {
        NewHomeActivity home = home().get();
        home.findViewById(R.id.new_home_park_map_view).performClick();
        AppCompatDialog terms = (AppCompatDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // No screen is started while the dialog is open.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        terms.findViewById(R.id.map_agreement_agree).performClick();

        // The agreement is stored in the shared AgreementPrefs, and only then is the park map
        // started.
        assertTrue(AgreementPrefs.getInstance(home).isMapAgreed());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LookPark2Activity.class.getName(), next.getComponent().getClassName());
    }

    /** 登录用户：当前订单卡片、附近车场标记（最近的选中并画出口），点另一个标记即选中它 */
    @Test
    public void loggedInHomeShowsTheCurrentOrderAndMarksNearbyParks() throws Exception {
        // Logs in through the gateway first so the home loads the user's cards.
        LoginSupport.logIn(server, "13800000001");
        // An order entered an hour ago (3 600 000 ms) at park 30001 for this plate, so the home
        // has a current order to show.
        ParkOrders.enter(server.data(), "京A12345", "30001", System.currentTimeMillis() - 3600_000L);
        AgreementPrefs.getInstance(RuntimeEnvironment.getApplication()).setMapAgreed(true);
        // 充电桩上一笔充电中的订单（设备状态）
        com.google.gson.JsonObject charge = new com.google.gson.JsonObject();
        charge.addProperty("userid", "10001");
        charge.addProperty("omChargeId", "90001");
        charge.addProperty("chargeGunCode", "G001");
        charge.addProperty("chargeKw", "60");
        charge.addProperty("actualTotalAmount", "12.50");
        charge.addProperty("omChargeState", "2");
        // Added straight to the gateway's chargeOrders list before the home is built.
        server.data().list("chargeOrders").add(charge);

        ActivityController<NewHomeActivity> controller = home();
        NewHomeActivity home = controller.get();
        android.view.ViewGroup orderCard = home.findViewById(R.id.new_home_ll_order);
        TextureMapView mapView = home.findViewById(R.id.new_home_park_map);
        AMap map = mapView.getMap();
        // 地图按屏幕自己的排版：附近车场的标记在地图里
        assertTrue(LoginSupport.await(() -> orderCard.getChildCount() > 0
                && LookPark2ActivityTest.parkMarker(map, "30002") != null));

        android.view.ViewGroup chargeCard = home.findViewById(R.id.new_home_ll_charge);
        // Exactly one charging card, for the seeded order.
        assertEquals(1, chargeCard.getChildCount());
        assertEquals("充电枪：G001", ((android.widget.TextView) chargeCard.findViewById(R.id.charge_item_now_chargeguncode)).getText().toString());
        assertEquals("充电中", ((android.widget.TextView) chargeCard.findViewById(R.id.charge_item_now_type)).getText().toString());
        // 车场广告在前，首页广告在后
        android.view.ViewGroup ads = home.findViewById(R.id.new_home_ll_ad);
        assertTrue(LoginSupport.await(() -> ads.getChildCount() == 2));

        // 最近的车场选中（zIndex 9），其余未选中
        assertEquals(9f, LookPark2ActivityTest.parkMarker(map, "30001").getZIndex(), 0f);
        assertEquals(8f, LookPark2ActivityTest.parkMarker(map, "30002").getZIndex(), 0f);

        // Tapping the other marker swaps the z-indexes: the newly selected marker rises to 9 and
        // the previous one drops to 8.
        LookPark2ActivityTest.tap(mapView, LookPark2ActivityTest.parkMarker(map, "30002"));
        assertEquals(9f, LookPark2ActivityTest.parkMarker(map, "30002").getZIndex(), 0f);
        assertEquals(8f, LookPark2ActivityTest.parkMarker(map, "30001").getZIndex(), 0f);

        // 订单卡片打开当前订单
        orderCard.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderCurrentActivity.class.getName(), next.getComponent().getClassName());
    }

    /** 定位后：最近车场的距离从定位量起（默认位置离中心广场停车场约 59 米），网页的 getUserInfo 拿到同一位置 */
    @Test
    public void theNearestParkIsMeasuredFromTheLocatedPosition() throws Exception {
        AgreementPrefs.getInstance(RuntimeEnvironment.getApplication()).setMapAgreed(true);
        android.widget.TextView label = home().get().findViewById(R.id.new_home_park_map_text);
        assertTrue(LoginSupport.await(() -> label.getText().toString().startsWith("最近的停车场距您")));
        assertEquals("最近的停车场距您 59米", label.getText().toString());

        // A web page opened after locating must receive the same located position through its
        // JavaScript interface.
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra("html", "https://h5.valridex.com/help.html")).setup().get();
        org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.publish_web));
        // Waits until the interface named android has been registered on the WebView.
        assertTrue(LoginSupport.await(() -> web.getJavascriptInterface("android") != null));
        String info = ((com.valridex.client.web.JavaScriptInterface) web.getJavascriptInterface("android")).getUserInfo();
        // getUserInfo returns JSON whose latitude and longitude strings must match the located
        // position.
        assertTrue(info, info.contains("\"latitude\":\"39.90923\"") && info.contains("\"longitude\":\"116.397428\""));
    }

    /** 首页入口：个人中心、钱包、订单、搜索、扫码（车辆）、长租 */
    @Test
    public void theEntriesOpenTheirScreens() throws Exception {
        LoginSupport.logIn(server, "13800000001");
        ActivityController<NewHomeActivity> home = home();
        // Each open call clicks one entry, takes the started intent and resumes the home before
        // the next call.
        assertEquals(PersonCenterActivity.class, open(home, R.id.new_home_pc));
        assertEquals(WalletActivity.class, open(home, R.id.new_home_wallet));
        assertEquals(OrderListActivity.class, open(home, R.id.new_home_order));
        assertEquals(ParkSearchActivity.class, open(home, R.id.new_home_parksearch));
        assertEquals(NewMyCarActivity.class, open(home, R.id.new_home_scan));
        assertEquals(LRUserInputActivity.class, open(home, R.id.new_home_rent));
    }

    /** 未登录：钱包先去登录，登录后要打开的钱包存在 loginStartIntent */
    @Test
    public void loggedOutTheWalletWaitsForLogin() throws Exception {
        ActivityController<NewHomeActivity> home = home();
        assertEquals(LoginActivity.class, open(home, R.id.new_home_wallet));
        // The wallet intent waits in the application's extras under loginStartIntent;
        // LoginActivityTest checks that login then opens such an intent.
        Intent waiting = (Intent) ((com.valridex.client.application.BaseApplication) home.get().getApplication())
                .getExtras().get("loginStartIntent");
        assertEquals(WalletActivity.class.getName(), waiting.getComponent().getClassName());
    }

    /** 未登录时下拉首页：不发请求，转圈随即停下 */
    @Test
    public void loggedOutAPullOnTheHomeEndsItsSpinner() throws Exception {
        NewHomeActivity home = home().get();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = home.findViewById(R.id.new_home_swiperefresh);
        // 下拉到位：转圈出现，SwipeRefreshLayout 再调用首页这个监听
        pull.setRefreshing(true);
        // onRefresh is called directly, as the layout would call it after a pull; when logged out,
        // it must stop the spinner at once.
        home.onRefresh();
        assertFalse(pull.isRefreshing());
    }

    /** 打开再关闭附近车场地图后，首页地图的标记仍画得出：两屏共用的资源位图（入口图标）未被回收 */
    @Test
    public void theHomeMarkersStayDrawnAfterTheParkMapCloses() throws Exception {
        AgreementPrefs.getInstance(RuntimeEnvironment.getApplication()).setMapAgreed(true);
        // 资源缓存只弱引用位图：拿着入口图标，首页与地图屏取到的是同一张
        android.graphics.drawable.BitmapDrawable entrance = (android.graphics.drawable.BitmapDrawable)
                RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.cr_c);
        NewHomeActivity home = home().get();
        AMap map = ((TextureMapView) home.findViewById(R.id.new_home_park_map)).getMap();
        // Waits until the home map has drawn four markers.
        assertTrue(LoginSupport.await(() -> map.getMapScreenMarkers().size() == 4));

        home.findViewById(R.id.new_home_park_map_view).performClick();
        // The park map is built from the intent the home started and destroyed straight away;
        // afterwards every home marker icon must still have a positive width and the held entrance
        // bitmap must not be recycled.
        Robolectric.buildActivity(LookPark2Activity.class, shadowOf(home).getNextStartedActivity()).setup().destroy();
        for (com.amap.api.maps.model.Marker marker : map.getMapScreenMarkers()) {
            assertTrue(marker.getTitle(), marker.getIcon().getWidth() > 0);
        }
        assertFalse(entrance.getBitmap().isRecycled());
    }

    private static Class<?> open(ActivityController<NewHomeActivity> controller, int id) throws Exception {
        NewHomeActivity home = controller.get();
        home.findViewById(id).performClick();
        // Waits for the started intent, then consumes it so the next call sees only its own.
        LoginSupport.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        // 回到首页（onResume 重新允许跳转）
        controller.pause().resume();
        // Returns the class named by the started intent, for comparison with the expected screen.
        return Class.forName(next.getComponent().getClassName());
    }
}
