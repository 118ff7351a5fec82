/*
 * Robolectric tests of ShareWindow. Each test opens the popup with page-share JSON, taps a button,
 * and checks toasts, started intents, whether the popup is showing and the order of ShareCallback
 * events. Installed apps are simulated through the shadow package manager, and WeChat is never
 * installed here.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.PopupWindow;

import com.valridex.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import share.ShareCallback;

@RunWith(RobolectricTestRunner.class)
public class ShareWindowTest {

    /**
     * Page-share data with all four fields. The last test drops imgUrl to show that a missing
     * field fails.
     */
    private static final String PAGE_SHARE = "{\"title\":\"停车优惠\",\"desc\":\"送你一张券\","
            + "\"link\":\"https://h5.example/coupon\",\"imgUrl\":\"https://h5.example/c.png\"}";

    private Activity activity;
    /**
     * Records callback names in order, so a test can compare the whole sequence as one string.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private PopupWindow open(String data) {
        ShareWindow window = new ShareWindow(activity);
        window.setShareData(data);
        window.setShareListener(new ShareCallback() {
            @Override
            public void onShareStart() {
                events.add("start");
            }

            @Override
            public void onShareSuccess() {
                events.add("success");
            }

            @Override
            public void onShareFailed() {
                events.add("failed");
            }
        });
        window.show();
        // Runs anything that show() queued on the main looper before the latest popup is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    private void tap(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutWeChatTheWeChatButtonsAskToInstallItAndShareNothing() {
        PopupWindow popup = open(PAGE_SHARE);

        tap(popup, R.id.share_wx_but);
        // With no WeChat package installed, both WeChat buttons only show a toast; no callback
        // fires and the popup stays open.
        assertEquals("请安装微信后再试", ShadowToast.getTextOfLatestToast());
        tap(popup, R.id.share_pyq_but);
        assertEquals("请安装微信后再试", ShadowToast.getTextOfLatestToast());

        assertEquals(0, events.size());
        assertEquals(true, popup.isShowing());
    }

    @Test
    public void anAlipayShareGoesToTheAlipayAppAndTheWindowCloses() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing a package with the Alipay package name is enough for the window to treat that
        // app as present.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        PopupWindow popup = open(PAGE_SHARE);

        tap(popup, R.id.share_zfb_but);
        // 400 ms lets delayed work queued by the tap run, including the closing of the popup.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        assertEquals("[start]", events.toString());
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.eg.android.AlipayGphone", sent.getPackage());
        // The share goes out as an intent addressed to that package, carrying the page link as
        // EXTRA_TEXT. Only start is reported, not success.
        assertEquals("https://h5.example/coupon", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(false, popup.isShowing());
    }

    @Test
    public void withoutAlipayTheAlipayButtonsAskToInstallIt() {
        PopupWindow popup = open(PAGE_SHARE);

        tap(popup, R.id.share_zfbshq_but);

        assertEquals("请安装支付宝后再试", ShadowToast.getTextOfLatestToast());
        // No intent is started when the app is missing.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPageShareMissingAFieldFailsAndTheWindowStaysUntilCancelled() {
        PopupWindow popup = open("{\"title\":\"停车优惠\",\"desc\":\"送你一张券\",\"link\":\"https://h5.example/coupon\"}");

        tap(popup, R.id.share_zfb_but);
        // A share with a missing field leaves the popup open. Failed is the only event recorded,
        // and the cancel button then closes the popup.
        assertEquals(true, popup.isShowing());
        tap(popup, R.id.share_cancel_but);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        assertEquals("[failed]", events.toString());
        assertEquals(false, popup.isShowing());
    }
}
