/*
 * Checks that the page, built directly with Robolectric, shows the one advert the gateway lists
 * and finishes when its close view is tapped. Before each test a gateway server starts on a free
 * port and its URL is put in the gateway.url system property; after each test both are undone.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.valridex.client.R;
import com.valridex.client.activity.HomepageAdsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.bingoogolapple.bgabanner.BGABanner;
import gateway.GatewayServer;

/** The welfare page (nothing in the tree starts it): its adverts come from activity/getAdvert. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = testing.ShadowSignatureChecker.class)
public class HomepageAdsTest {

    private GatewayServer server;

    @Before
    public void startGateway() throws Exception {
        // Port 0 lets the server choose any free port, so runs never clash over a fixed one.
        server = GatewayServer.start(0);
        System.setProperty("gateway.url", server.getUrl());
    }

    @After
    public void stopGateway() {
        server.stop();
        // Clearing the property keeps a later test from seeing the URL of a server that is already
        // stopped.
        System.clearProperty("gateway.url");
    }

    @Test
    public void showsTheWelfareAdvertsAndCloses() throws Exception {
        JsonObject advert = new JsonObject();
        advert.addProperty("advertType", "mainWelfare");
        advert.addProperty("advertImgUrl", "http://127.0.0.1:1/welfare.png");
        advert.addProperty("advertUrl", "");
        // The test adds exactly one advert to the server's adverts list, so the banner should end
        // up with exactly one child.
        server.data().list("adverts").add(advert);
        // The page is built outside ActivityFollower, so it is not on the follower's stack.
        ActivityController<HomepageAdsActivity> page = Robolectric.buildActivity(HomepageAdsActivity.class).setup();
        BGABanner banner = page.get().findViewById(R.id.banner_fresco_demo_content);
        // The follower is used only for waitFor, which sleeps and advances the main looper in 10
        // ms steps, 300 steps at most for 3000 ms.
        new ActivityFollower().waitFor(3000, () -> banner.getChildCount() > 0);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        page.get().findViewById(R.id.homepage_ads_img_close).performClick();
        // Finishing is the only sign checked that the close view did its work.
        assertTrue(page.get().isFinishing());
    }
}
