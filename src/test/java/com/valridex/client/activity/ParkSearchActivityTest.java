/*
 * Drives the park search screen against a local gateway, checking how typed text switches between
 * the history list, the empty picture and the result list, and how picking a result opens the park
 * and records it in history. Each test starts a fresh GatewayServer and points ApiClient at it
 * through a system property in setUp, then clears the property and stops the server in tearDown.
 * The helpers results and name share one assumption about row layout: the adapter holds three rows
 * besides the results, and child view 0 is not a result.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import gateway.GatewayServer;
import http.ApiClient;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/**
 * The fixed 360x640dp xhdpi screen sets how many rows the RecyclerView lays out as child views,
 * which the child-count wait in results relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ParkSearchActivityTest {

    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0);
        // Set after the server has started so the screens built in each test send their requests
        // to this server's URL.
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.GATEWAY_URL_PROPERTY);
        server.stop();
    }

    /** The result list once it holds atLeast rows, laid out by the screen itself. */
    static RecyclerView results(ParkSearchActivity activity, int atLeast) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        // Waits until both the data and the laid-out views hold atLeast results: for atLeast 1 the
        // adapter must report at least 4 items (1 plus the 3 extra rows) and at least 2 child
        // views must exist, since child 0 is not a result.
        LoginSupport.await(() -> list.getAdapter().getItemCount() - 3 >= atLeast && list.getChildCount() > atLeast);
        return list;
    }

    static String name(RecyclerView list, int row) {
        // Result row 0 is child view 1, the same offset results uses; only laid-out children can
        // be read, so the row must already be on screen.
        return ((TextView) list.getChildAt(row + 1).findViewById(R.id.search_item_parkName)).getText().toString();
    }

    @Test
    public void shortInputListsAmapInputTips() throws Exception {
        ParkSearchActivity activity = Robolectric.buildActivity(ParkSearchActivity.class, new Intent()).setup().get();
        View history = activity.findViewById(R.id.park_search_recyclerView);
        View empty = activity.findViewById(R.id.search_map_default_image);
        assertTrue(history.isShown());
        // 没有结果：历史收起，显示空白图
        ((EditText) activity.findViewById(R.id.park_search_text)).setText("无此地名");
        // The search answers asynchronously, so the test polls until the empty picture is both
        // shown and measured instead of asserting straight after setText.
        assertTrue(LoginSupport.await(() -> empty.isShown() && empty.getHeight() > 0));
        assertFalse(history.isShown());

        ((EditText) activity.findViewById(R.id.park_search_text)).setText("广场");
        RecyclerView list = results(activity, 1);
        assertEquals("天安门广场", name(list, 0));
        assertFalse(empty.isShown());
        assertFalse(history.isShown());
    }

    @Test
    public void searchByPartOfTheNameOpensTheParkAndKeepsItInHistory() throws Exception {
        ActivityController<ParkSearchActivity> controller =
                Robolectric.buildActivity(ParkSearchActivity.class, new Intent()).setup();
        ParkSearchActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.park_search_text)).setText("中心广场");
        RecyclerView list = results(activity, 1);
        assertEquals("中心广场停车场", name(list, 0));

        // Child 1 is the first result row; clicking it must start ParkInfoActivity with that
        // park's id and finish the search screen.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30001", next.getStringExtra("parkId"));
        assertTrue(activity.isFinishing());
        // The first instance is torn down fully before the second opens, so the history shown next
        // must come from storage, not from the old activity.
        controller.pause().stop().destroy();

        // 再次打开：历史记录从文件读出
        ParkSearchActivity again = Robolectric.buildActivity(ParkSearchActivity.class, new Intent()).setup().get();
        RecyclerView history = again.findViewById(R.id.park_search_recyclerView);
        // Gives the history load 200 ms of main-looper time before counting; one history entry
        // means the adapter holds 4 items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, history.getAdapter().getItemCount() - 3);
    }
}
