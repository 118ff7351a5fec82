/*
 * Tests the web page screen, which loads the URL given in its html extra into a WebView and
 * answers the page through two channels: a JavaScript bridge named android and the WebViewClient's
 * handling of custom link schemes. The helpers call both directly instead of running page script,
 * then read back what the screen did through started intents, its activity result, and the last
 * URL the WebView loaded, where callbacks to the page appear as javascript: URLs. Asynchronous
 * work such as gateway calls and payments is waited for by idling the main looper in bounded
 * loops, so a missing answer ends in a failed assertion rather than a hang.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.valridex.client.R;
import com.valridex.client.application.BaseApplication;
import com.valridex.client.web.JavaScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.prefs.UserPrefs;
import callback.ResponseCallback;
import com.valridex.client.model.InfoPost;
import gateway.GatewayServer;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class PublishActivityTest {

    private static final String PAGE = "https://h5.valridex.com/help.html";

    private GatewayServer server;
    private PublishActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    /**
     * Builds a new screen on each call and overwrites activity and webView, which the other
     * helpers read; 300 ms of main-looper time lets the page load be issued before the test
     * inspects the WebView.
     */
    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        intent.putExtra("html", url);
        activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        webView = activity.findViewById(R.id.publish_web);
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    private JavaScriptInterface bridge() {
        return (JavaScriptInterface) web().getJavascriptInterface("android");
    }

    /**
     * Returns true when the screen takes the link itself; the tests expect true for every app
     * scheme and for the apk link.
     */
    private boolean link(String url) {
        return web().getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private void waitForPage(String script) throws InterruptedException {
        // Idles up to 300 rounds and returns quietly if the URL never appears, leaving the
        // caller's assertion to report it.
        for (int i = 0; i < 300 && !script.equals(web().getLastLoadedUrl()); i++) {
            LoginSupport.idle();
        }
    }

    @Test
    public void loadsTheNamedPageAndThePageReadsTheUserThroughTheBridge() throws Exception {
        LoginSupport.logIn(server, "13800000015");
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        open(PAGE);

        assertEquals(PAGE, web().getLastLoadedUrl());
        String info = bridge().getUserInfo();
        // The user info JSON must carry the userid and topic the login stored in prefs, plus the
        // fixed origin channelDispatchTjdApp.
        assertTrue(info, info.contains("\"userId\":\"" + prefs.getStringOrEmpty("userid") + "\""));
        assertTrue(info, info.contains("\"topic\":\"" + prefs.getStringOrEmpty("topic") + "\""));
        assertTrue(info, info.contains("\"fromOrigin\":\"channelDispatchTjdApp\""));
    }

    /** 页面的 tjdapp://addcar 由车辆列表接住（action），已有车辆也直接去添加 */
    @Test
    public void anAddCarLinkOpensTheCarListsAddFlow() throws Exception {
        LoginSupport.logIn(server, "13800000017");
        // A car already exists, yet the add link must still lead to the add screen.
        testing.CarScreens.addCar("京C54321");
        open(PAGE);

        assertTrue(link("tjdapp://addcar"));
        Intent addCar = shadowOf(activity).getNextStartedActivity();
        // The link is started as an implicit intent with the link itself as action;
        // resolveActivity shows the manifest routes it to the car list.
        assertEquals("tjdapp://addcar", addCar.getAction());
        android.content.pm.ResolveInfo target = activity.getPackageManager().resolveActivity(addCar, 0);
        assertEquals(NewMyCarActivity.class.getName(), target.activityInfo.name);
        NewMyCarActivity cars = Robolectric.buildActivity(NewMyCarActivity.class, addCar).setup().get();
        // The car list goes on to the add screen without any tap once it receives that action.
        assertTrue(LoginSupport.await(() -> shadowOf(cars).peekNextStartedActivity() != null));
        assertEquals(NewMyCarAddActivity.class.getName(), shadowOf(cars).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAppsLinksOpenTopUpAndGoBack() {
        open(PAGE);

        assertTrue(link("objcchongzhi://"));
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(link("webgoback://"));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signingTheAgreementOnThePageRecordsItOnTheGateway() throws Exception {
        LoginSupport.logIn(server, "13800000016");
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        InfoPost ask = new InfoPost();
        ask.setCommand("user");
        ask.setMethod("isAgreeTJDP");
        ask.setUserId(prefs.getUserId());
        // the start screens keep the version the gateway names
        prefs.setString("agreementVersion", ResponseCallback.getJsonValue(LoginSupport.post(ask), "agreementVersion"));
        open(PAGE);

        assertTrue(link("signtjdp://"));
        // Idles up to 300 rounds until the screen finishes; then isAgree in prefs must read the
        // string "true".
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            LoginSupport.idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals("true", prefs.getStringOrEmpty("isAgree"));
    }

    @Test
    public void aCarBrandChosenOnThePageGoesBackToTheCallingScreen() {
        open(PAGE);

        bridge().chooseCarBrand("大众");

        // chooseCarBrand returns the brand as an OK result marked isWebView and closes the screen.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("大众", result.getStringExtra("carBrand"));
        assertTrue(result.getBooleanExtra("isWebView", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noCouponChosenGoesBackAsAnEmptyId() {
        open(PAGE);

        // The id wu comes back as an empty luckyMoneyId, while the channel limit 3001|3030 is
        // passed through unchanged.
        bridge().onSelectCoupons("wu", "0", "3001|3030");

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("", result.getStringExtra("luckyMoneyId"));
        assertEquals("3001|3030", result.getStringExtra("payChannelLimit"));
    }

    @Test
    public void aWeChatPaymentWithoutWeChatEndsUnpaidOnThePage() throws Exception {
        open(PAGE);

        // Channel 3001 with WeChat parameters, with no WeChat app present, must end with the page
        // receiving payCallback('1').
        bridge().onPayment("3001", "{\"appid\":\"wx1\",\"prepayid\":\"p1\"}");
        waitForPage("javascript:payCallback('1')");

        assertEquals("javascript:payCallback('1')", web().getLastLoadedUrl());
    }

    @Test
    public void aCancelledAlipayPaymentTellsThePageNothing() throws Exception {
        open(PAGE);

        bridge().onPayment("3003", "app_id=1&biz_content=x");
        // Thirty idle rounds give the Alipay attempt time to end; the page must still show PAGE,
        // so no callback was loaded.
        for (int i = 0; i < 30; i++) {
            LoginSupport.idle();
        }

        assertEquals(PAGE, web().getLastLoadedUrl());
    }

    @Test
    public void aShareAnswerFromWeChatReachesThePageOnReturn() {
        open(PAGE);

        bridge().androidShare("{\"title\":\"t\",\"desc\":\"d\",\"link\":\"https://h5/x\",\"imgUrl\":\"https://h5/x.png\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Sharing opens a popup window first.
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());

        // WXEntryActivity writes "1" for a share WeChat sent
        ((BaseApplication) activity.getApplication()).putExtra("WebShareResp", "1");
        // Calling onResume directly triggers the check of WebShareResp: an answer of "1" reaches
        // the page as shareCallback('0'), and the extra is removed so it is handled only once.
        activity.onResume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:shareCallback('0')", web().getLastLoadedUrl());
        assertFalse(((BaseApplication) activity.getApplication()).getExtras().containsKey("WebShareResp"));
    }

    /** 页面里的 .apk 链接交给系统下载管理器；下载完成后打开安装界面 */
    @Test
    public void anApkLinkIsDownloadedThroughTheDownloadManagerAndThenInstalled() throws Exception {
        open(PAGE);
        String apk = "https://h5.valridex.com/app/valridex-6.6.apk";
        // The screen takes the apk link itself and the WebView does not navigate, as the unchanged
        // last URL shows.
        assertTrue(link(apk));
        assertEquals(PAGE, web().getLastLoadedUrl());

        android.app.DownloadManager manager = (android.app.DownloadManager)
                activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        // The test does not know the id the download manager assigned, so it scans up from 0 to
        // the first id with a request; the count check above means there is exactly one.
        while (downloads.getRequest(id) == null) {
            id++;
        }
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(apk, request.getUri().toString());
        assertEquals("application/vnd.android.package-archive", request.getMimeType().toString());
        assertTrue(request.getDestination().toString().endsWith("valridex-6.6.apk"));

        // 下载管理器报告完成
        request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        done.putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // The completion is broadcast with that request's id; after idling, the next activity
        // started on the application must be an install view with the apk mime type.
        activity.getApplicationContext().sendBroadcast(done);
        LoginSupport.idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
