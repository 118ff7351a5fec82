package start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gateway.GatewayServer;

/**
 * The start command (README, "Start"):
 * <pre>mvn -q test -Dtest=StartApp [-Dtaps=guide_agreement_agree,swipe,swipe,guide_page_frag_but]</pre>
 * Starts the stand-in gateway, boots BaseApplication from the manifest behind the signature check,
 * launches the launcher activity, lets the splash route, then makes the taps (view id names; "id=text"
 * types into that field, "@code:PHONE" being the SMS code sent to PHONE; "plate=..." types on the plate
 * keyboard; "row=LIST:N" taps the list's Nth row; "swipe" turns the shown pager
 * one page on; "allow" grants what the top screen asked for; "restart" opens the app again from the launcher), printing the
 * screen it lands on (activity and visible texts) and writing its PNG to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = testing.ShadowSignatureChecker.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private GatewayServer server;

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
    public void start() throws Exception {
        ActivityFollower app = new ActivityFollower();
        startApp(app);
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            tap = tap.trim();
            if (tap.isEmpty()) {
                continue;
            }
            if (tap.equals("restart")) {
                startApp(app);
            } else if (tap.equals("swipe")) {
                ViewPager pager = find(app.top().getWindow().getDecorView(), ViewPager.class);
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                app.follow();
            } else if (tap.equals("allow")) {
                // the user allows, in the system's dialog, what the top screen last asked for
                Activity top = app.top();
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked =
                        org.robolectric.Shadows.shadowOf(top).getLastRequestedPermission();
                org.robolectric.Shadows.shadowOf(top.getApplication()).grantPermissions(asked.requestedPermissions);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                app.follow();
            } else if (tap.startsWith("row=")) {
                String[] row = tap.substring(4).split(":");
                app.tapRow(row[0], Integer.parseInt(row[1]));
            } else if (tap.startsWith("plate=")) {
                testing.CarScreens.typePlate(tap.substring(6));
                app.follow();
            } else if (tap.contains("=")) {
                String text = tap.substring(tap.indexOf('=') + 1);
                // "@code:PHONE" is the last SMS code the stand-in gateway sent to PHONE
                app.type(tap.substring(0, tap.indexOf('=')),
                        text.startsWith("@code:") ? server.data().phoneCode(text.substring(6)) : text);
            } else {
                app.tap(tap);
            }
            app.waitFor(300, () -> false);
        }
        Activity top = app.top();
        assertNotNull(top);
        System.out.println("route: " + String.join(" -> ", app.route()));
        System.out.println("screen: " + top.getClass().getName());
        System.out.println("texts: " + visibleTexts(top));
        System.out.println("png: " + writePng(top));
    }

    /** Launches the launcher activity and lets the splash route: gateway answers, else the 3 s fallback. */
    static Activity startApp(ActivityFollower app) throws InterruptedException {
        Activity splash = app.launch();
        app.waitFor(3000, () -> app.top() != splash);
        return app.advance(Duration.ofMillis(3100));
    }

    /** Texts of the shown TextViews of the screen and of a dialog over it. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the screen (and a dialog over it, centred) into target/start/NAME.png. */
    static File writePng(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
