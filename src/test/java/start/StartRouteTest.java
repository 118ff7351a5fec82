/*
 * Runs the start route end to end. Each test first seeds the gateway's data or UserPrefs to pick a
 * branch, then starts the app through StartApp.startApp or ActivityFollower.launch. It then
 * asserts which screen is on top and the route of activity simple names the follower built. A
 * gateway server on a free port, named by the gateway.url property, lives for a single test.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valridex.client.R;
import com.valridex.client.activity.AdvertActivity;
import com.valridex.client.activity.AgreeActivity;
import com.valridex.client.activity.GuideActivity;
import com.valridex.client.activity.GuideAgreementActivity;
import com.valridex.client.activity.LoginActivity;
import com.valridex.client.activity.MainActivity;
import com.valridex.client.activity.NewHomeActivity;
import com.valridex.client.activity.ParkSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.Arrays;

import app.prefs.UserPrefs;
import gateway.GatewayServer;

/** The start route: splash, agreement, guide, start-up advert, update dialog, updated agreement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = testing.ShadowSignatureChecker.class)
public class StartRouteTest {

    private GatewayServer server;
    /**
     * JUnit makes a new test instance for each test method, so every test gets an empty stack and
     * route.
     */
    private final ActivityFollower app = new ActivityFollower();

    @Before
    public void startGateway() throws Exception {
        server = GatewayServer.start(0);
        System.setProperty("gateway.url", server.getUrl());
    }

    @After
    public void stopGateway() {
        server.stop();
        System.clearProperty("gateway.url");
    }

    @Test
    public void firstRunSplashOpensTheAgreement() throws Exception {
        // With empty prefs, the launcher is followed by the agreement screen. This route also
        // shows that MainActivity is the launcher the follower starts.
        Activity top = StartApp.startApp(app);
        assertTrue(top instanceof GuideAgreementActivity);
        assertEquals(Arrays.asList("MainActivity", "GuideAgreementActivity"), app.route());
    }

    @Test
    public void agreeingOpensTheGuide() throws Exception {
        StartApp.startApp(app);
        // The agreement is taken before the tap, because tap returns the new top and the old
        // screen must still be checked for finishing.
        Activity agreement = app.top();
        Activity top = app.tap("guide_agreement_agree");
        assertTrue(top instanceof GuideActivity);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void lastGuidePageStoresTheGuideVersionAndOpensHomeWithLoginOnTop() throws Exception {
        StartApp.startApp(app);
        GuideActivity guide = (GuideActivity) app.tap("guide_agreement_agree");
        ViewPager pager = guide.findViewById(R.id.guide_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving without smooth scrolling changes the page at once. The moves go 0 to 1 to 2,
        // reaching the last of the adapter's three pages.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        // follow idles the looper so the last page's work runs before its button is looked up.
        app.follow();
        Activity top = app.tap("guide_page_frag_but");
        assertEquals("6.5.0", new UserPrefs().getStringOrEmpty("showGuidePageVersion"));
        assertTrue(top instanceof LoginActivity);
        // Both NewHomeActivity and LoginActivity are in the route, and login was started after
        // home, so login is the top screen.
        assertEquals(Arrays.asList("MainActivity", "GuideAgreementActivity", "GuideActivity",
                "NewHomeActivity", "LoginActivity"), app.route());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void secondRunGoesFromSplashToHome() throws Exception {
        // Storing the guide version and isNoFirst in advance lets the splash skip both the
        // agreement and the guide.
        new UserPrefs().setString("showGuidePageVersion", "6.5.0");
        new UserPrefs().setBoolean("isNoFirst", true);
        Activity top = StartApp.startApp(app);
        assertTrue(top instanceof NewHomeActivity);
        assertEquals(Arrays.asList("MainActivity", "NewHomeActivity"), app.route());
    }

    @Test
    public void backFromAParkFoundBySearchBringsTheHomeBack() throws Exception {
        new UserPrefs().setString("showGuidePageVersion", "6.5.0");
        new UserPrefs().setBoolean("isNoFirst", true);
        StartApp.startApp(app);
        app.tap("new_home_parksearch");
        app.type("park_search_text", "中心广场");
        app.tapRow("search_recycler_view", 0);
        // template_back finishes the park screen. The follower's reap then restarts, starts and
        // resumes the stopped home, which brings it back on top.
        assertTrue(app.tap("template_back") instanceof NewHomeActivity);
        // A second search tap must open a new ParkSearchActivity, which proves the home screen
        // that came back still responds.
        assertTrue(app.tap("new_home_parksearch") instanceof ParkSearchActivity);
    }

    /** Disagreeing closes every screen and ends the process: System.exit(0) is caught here. */
    @Test
    @SuppressWarnings("removal")
    public void disagreeEndsTheApp() throws Exception {
        // On a first run, startApp lands on the agreement screen, as
        // firstRunSplashOpensTheAgreement shows.
        Activity agreement = StartApp.startApp(app);
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        // checkPermission does nothing, so every other action stays allowed. checkExit saves the
        // code and throws, which keeps the test JVM alive.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // The exception thrown by checkExit reaches the test wrapped in a RuntimeException,
            // which is why the catch clause is empty.
            app.tap("guide_agreement_disagree");
        } catch (RuntimeException expected) {
            // the app asked to end the process (the exit's SecurityException, wrapped by onClick)
        } finally {
            // Restoring the previous manager in finally puts it back even when the tap throws
            // something else.
            System.setSecurityManager(before);
        }
        // status starts at -1, so 0 here shows that exit was really called with 0.
        assertEquals(0, status[0]);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // Raises the version the gateway reports for C_ANDROID to 6.6.
        server.data().object("appVersions").getAsJsonObject("C_ANDROID").addProperty("version", "6.6");
        // launch is used instead of startApp, because startApp would also push the clock 3.1 s
        // past the dialog.
        Activity splash = app.launch();
        app.waitFor(3000, () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // visibleTexts reads the splash's shown texts plus those of the latest showing dialog.
        assertTrue(StartApp.visibleTexts(splash).containsAll(Arrays.asList("检查更新", "取消", "下载")));
        // the dialog holds the splash: the 3 s fallback no longer jumps
        assertTrue(app.advance(java.time.Duration.ofSeconds(4)) == splash);
    }

    @Test
    public void cachedStartUpAdvertShowsAndSkipGoesHome() throws Exception {
        // A local loopback server on a free port serves a generated 4x4 PNG at /start.png, so the
        // advert image can be downloaded.
        byte[] png = pngBytes();
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/start.png", exchange -> {
            // The content length is sent first and matches the bytes written just after.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(png);
            }
        });
        images.start();
        try {
            JsonObject advert = new JsonObject();
            advert.addProperty("advertType", "appStartUpAdvert");
            advert.addProperty("advertImgUrl", "http://127.0.0.1:" + images.getAddress().getPort() + "/start.png");
            advert.addProperty("advertUrl", "");
            server.data().list("adverts").add(advert);
            UserPrefs prefs = new UserPrefs();
            prefs.setString("showGuidePageVersion", "6.5.0");
            prefs.setBoolean("isNoFirst", true);
            StartApp.startApp(app);
            // The first start only caches the advert. The test waits until the cached file name
            // reaches the prefs.
            app.waitFor(3000, () -> !prefs.getStringOrEmpty("appStartUpAdvertImgFile").isEmpty());
            assertTrue(prefs.getStringOrEmpty("appStartUpAdvertImgFile").endsWith(".png"));

            // The second launch uses the same follower: a new launcher activity is built on top of
            // the old stack, and this time the cached advert can be shown.
            app.launch();
            Activity top = app.waitFor(3000, () -> app.top() instanceof AdvertActivity);
            // The route is the failure message, so a failing run shows where the start led
            // instead.
            assertTrue(app.route().toString(), top instanceof AdvertActivity);
            top = app.tap("advert_page_round_view");
            assertTrue(top instanceof NewHomeActivity);
        } finally {
            // stop(0) closes the image server at once, and finally runs it even when an assertion
            // fails.
            images.stop(0);
        }
    }

    @Test
    public void agreeingToTheUpdatedAgreementClosesTheNotice() throws Exception {
        // User 10001 on the server has agreed to version 1, and the prefs hold that user. After
        // start-up, isAgree has become "false".
        server.data().find("users", "userid", "10001").addProperty("agreedVersion", "1");
        UserPrefs prefs = new UserPrefs();
        prefs.setString("userid", "10001");
        prefs.setString("topic", "10001");
        prefs.setString("showGuidePageVersion", "6.5.0");
        StartApp.startApp(app);
        assertEquals("false", prefs.getStringOrEmpty("isAgree"));

        // The notice is built directly. waitFor then advances the main looper until the gateway's
        // answer makes it finish.
        ActivityController<AgreeActivity> notice = Robolectric.buildActivity(AgreeActivity.class).setup();
        notice.get().findViewById(R.id.agree_d_right_but).performClick();
        app.waitFor(3000, () -> notice.get().isFinishing());
        assertTrue(notice.get().isFinishing());
        assertEquals("true", prefs.getStringOrEmpty("isAgree"));
        // Agreeing moves the server's record from version 1 to 2.
        assertEquals("2", server.data().find("users", "userid", "10001").get("agreedVersion").getAsString());
    }

    private static byte[] pngBytes() {
        // PNG is lossless, so the quality value 100 has no effect. The bytes only need to be a
        // valid small image.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
