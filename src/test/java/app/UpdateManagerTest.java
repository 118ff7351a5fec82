/*
 * Robolectric tests that run UpdateManager.startDownload against a local JDK HttpServer, checking
 * the saved APK, the progress dialog and the error path. A helper serves one response, starts the
 * download and pumps the main looper until a listener callback records an outcome.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import app.net2.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /** Serves body with status at /name and downloads it: the file downloaded, or the download's error. */
    private static Object download(Activity activity, ProgressDialog dialog, String name, int status, byte[] body)
            throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + name, exchange -> {
            // Declares the exact body length, so the client can learn the total size from
            // Content-Length.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        final Object[] outcome = new Object[1];
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        UpdateManager.startDownload(new UpdateManager(), new HttpClient(), dialog, activity, url, true,
                new UpdateManager.UpdateListener() {
                    public void attachDialog(ProgressDialog d) { }
                    public void onDownloadError(IOException ex, String u, boolean c) { outcome[0] = ex; }
                    public void onCancel() { }
                    public void onDownloaded(File file) { outcome[0] = file; }
                });
        // Polls up to 1000 times at 10 ms each, about 10 s in all, idling the main looper on every
        // round so that callbacks posted to it run. A null result means neither callback fired.
        for (int i = 0; i < 1000 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        return outcome[0];
    }

    @Test
    public void downloadsTheApkThroughNet2WithProgress() throws Exception {
        final byte[] apk = new byte[300 * 1024];
        // The bytes cycle through 0..255, so a wrong offset or a truncation shows up in the byte
        // comparison.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();

        Object downloaded = download(activity, dialog, "app-6.5.apk", 200, apk);

        assertTrue(String.valueOf(downloaded), downloaded instanceof File);
        assertEquals("app-6.5.apk", ((File) downloaded).getName());
        assertArrayEquals(apk, Files.readAllBytes(((File) downloaded).toPath()));
        // Both max and progress must reach the byte count, and the dialog must be dismissed once
        // the download ends.
        assertEquals(apk.length, dialog.getMax());
        assertEquals(apk.length, dialog.getProgress());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDownloadAnsweredWithAnErrorStatusFailsAndSavesNoApk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Object outcome = download(activity, new ProgressDialog(activity), "app-6.6.apk", 404, "not found".getBytes());

        assertTrue(outcome instanceof IOException);
        // A 404 must report an IOException and leave no file with the URL's name in the app's
        // download directory.
        assertFalse(new File(activity.getExternalFilesDir("download"), "app-6.6.apk").exists());
    }
}
