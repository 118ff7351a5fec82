/*
 * Checks that the indoor-map screen loads the page URL passed in its "html" extra and that the
 * page receives beacon scans and gyroscope readings through the bridge object the screen registers
 * on its WebView. The test calls the bridge directly, as the page's script would. It then reads
 * each result back as the last URL loaded, because the asserted results arrive as javascript:
 * URLs. Beacon results come on a timer that the main looper is advanced to fire. Gyroscope results
 * come from a sensor event pushed through Robolectric's sensor manager.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.webkit.WebView;

import com.valridex.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.webbridge.WebBridge;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class IndoorMapActivityTest {

    @Test
    public void pageGetsBeaconScansAndGyroReadingsThroughTheBridge() {
        Intent intent = new Intent().putExtra("html", "https://indoor.parking.example/map?park=30001");
        IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.indoormapactivity_webView);
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://indoor.parking.example/map?park=30001", page.getLastLoadedUrl());
        // The screen registers this object under the name "javaInterface". Casting it to WebBridge
        // lets the test call the same methods the page would.
        WebBridge bridge = (WebBridge) page.getJavascriptInterface("javaInterface");

        // 没有蓝牙信标：一秒一次的扫描回报空列表
        bridge.nativeBLEStart("FDA50693-A4E2-4FB1-AFCF-C6EB07647825");
        // Scan results only appear after the main looper is advanced by a full second. Without
        // this call the last URL would still be the map page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("javascript:onSearchBeacon()", page.getLastLoadedUrl());

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // The gyroscope is registered with the shadow manager before nativeGyroAndAcceStart, so a
        // sensor of that type exists when the bridge starts listening.
        shadowSensors.addSensor(gyroscope);
        bridge.nativeGyroAndAcceStart();
        SensorEvent event = SensorEventBuilder.newBuilder(gyroscope, new float[] {0f, 0f, 0.5f}).setTimestamp(7).build();
        shadowSensors.sendSensorEventToListeners(event);
        // The z value 0.5 is written as 0.500000, each number with six decimals. Acce stays at
        // zeros because only a gyroscope event was sent. Only the prefix is compared, so whatever
        // follows acce in the call is not checked.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(
                "javascript: onSearchGyroAndAcce({gyro:[0.000000,0.000000,0.500000],acce:[0.000000,0.000000,0.000000]"));

    }
}
