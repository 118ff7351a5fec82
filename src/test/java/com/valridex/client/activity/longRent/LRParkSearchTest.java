/*
 * Covers the park search that the long-rent map and near-park list open from their search bars.
 * map() builds the map screen with location already allowed. searchAndPick() taps a screen's
 * search bar, checks that typing swaps the history list for the tip list, picks the first tip and
 * returns the intent the search sends back. The tests follow a pick onto the map, into the history
 * on the next visit, and from the list of the searched place on to the application form.
 */
package com.valridex.client.activity.longRent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.model.son.ParkList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import gateway.GatewayServer;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** Finding a long-rent park from the map: input tips and their history in the search, the list of near parks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class LRParkSearchTest {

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

    /** The map as LRUserInputActivity starts it once location is allowed (no extras), at the stand-in's default fix. */
    static LRLookParkActivity map(Intent intent) {
        // Fine location is granted before the screen is built, so it starts without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LRLookParkActivity map = Robolectric.buildActivity(LRLookParkActivity.class, intent).setup().get();
        // Advancing the looper's clock by 400 ms lets the delayed work queued at start run before
        // the caller reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return map;
    }

    /** Opens the search from the screen's search bar, types the keyword and picks the first tip. */
    static Intent searchAndPick(Activity from, String keyword, Class<?> back) throws Exception {
        from.findViewById(R.id.map_search_edit_layout).performClick();
        ActivityController<LRParkSearchActivity> screen = Robolectric.buildActivity(LRParkSearchActivity.class,
                LongRentApplyTest.next(from, LRParkSearchActivity.class)).setup();
        // Before any typing, the history list is what the screen shows.
        assertTrue(screen.get().findViewById(R.id.park_search_recyclerView).isShown());
        ((EditText) screen.get().findViewById(R.id.park_search_text)).setText(keyword);
        // typing hides the history and shows the tips
        assertFalse(screen.get().findViewById(R.id.park_search_recyclerView).isShown());
        assertTrue(screen.get().findViewById(R.id.search_recycler_view).isShown());
        // The first tip must lead to the given back class, and the search finishes itself. Its
        // controller is then taken through the rest of its lifecycle before returning.
        LongRentApplyTest.clickRow(screen.get().findViewById(R.id.search_recycler_view), 0);
        Intent picked = LongRentApplyTest.next(screen.get(), back);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        return picked;
    }

    @Test
    public void aTypedTipIsPickedOntoTheMap() throws Exception {
        Intent picked = searchAndPick(map(new Intent()), "国贸", LRLookParkActivity.class);
        ParkList park = (ParkList) picked.getSerializableExtra("parkInfo");
        assertEquals("国贸商城", park.getParkName());
        assertEquals(39.9093, park.getwLatitude(), 1e-6);
    }

    @Test
    public void thePickedPlaceIsInTheHistoryOnTheNextVisit() throws Exception {
        // The picked intent is fed into a second map, as a real return would be, and the search is
        // opened again from that map.
        LRLookParkActivity map = map(searchAndPick(map(new Intent()), "国贸", LRLookParkActivity.class));
        map.findViewById(R.id.map_search_edit_layout).performClick();
        LRParkSearchActivity again = Robolectric.buildActivity(LRParkSearchActivity.class,
                LongRentApplyTest.next(map, LRParkSearchActivity.class)).setup().get();
        RecyclerView history = again.findViewById(R.id.park_search_recyclerView);
        // The history's first row holds the earlier pick, and choosing it returns that place to
        // the map just as a fresh tip does.
        TextView name = LongRentApplyTest.row(history, 0).findViewById(R.id.search_item__text_park_name);
        assertEquals("国贸商城", name.getText().toString());
        LongRentApplyTest.clickRow(history, 0);
        ParkList park = (ParkList) LongRentApplyTest.next(again, LRLookParkActivity.class).getSerializableExtra("parkInfo");
        assertEquals("国贸商城", park.getParkName());
    }

    @Test
    public void aParkFromTheListOfTheSearchedPlaceIsTakenToTheForm() throws Exception {
        LRLookParkActivity map = map(new Intent());
        // The list entry on the map opens the near-park list, whose own search bar is then used.
        map.findViewById(R.id.look_park2_list).performClick();
        LRLookParkListActivity nearMe = Robolectric.buildActivity(LRLookParkListActivity.class,
                LongRentApplyTest.next(map, LRLookParkListActivity.class)).setup().get();
        // the list's search hands the picked place back to a list (isParkList)
        Intent toList = searchAndPick(nearMe, "北京站", LRLookParkListActivity.class);

        // Rebuilt from the returned intent, the list shows the searched place's name in its bar.
        // Its first row is park 30002, which must reach the form with its id and name.
        LRLookParkListActivity list = Robolectric.buildActivity(LRLookParkListActivity.class, toList).setup().get();
        assertEquals("北京站", ((TextView) list.findViewById(R.id.map_search_edit)).getText().toString());
        LongRentApplyTest.clickRow(list.findViewById(R.id.look_park_list_recycler), 0);
        Intent form = LongRentApplyTest.next(list, LRUserInputActivity.class);
        assertEquals("30002", form.getStringExtra("parkId"));
        assertEquals("东街停车场", form.getStringExtra("parkName"));
        assertTrue(list.isFinishing());
    }
}
