/*
 * Connects a WebView page to the device's Bluetooth beacon scanner and motion sensors. The
 * constructor enables JavaScript and page settings, then exposes this object to scripts as
 * javaInterface. The page calls the start and stop methods, and the scanner and sensor manager are
 * created lazily on first use. Their listeners push readings back into the page by loading
 * javascript: URLs that call onSearchBeacon, onSearchGyroAndAcce and onRotation.
 */
package app.webbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.palmap.h5calllibpalmap.ble.BeaconInfo;

import app.ble.BeaconEngine;
import app.ble.BeaconEngineFactory;
import app.sensor.GyroAndAcceData;
import app.sensor.MotionSensorManager;

import java.util.List;

public class WebBridge {
    private Context context;
    private WebView webView;
    private BeaconEngine beaconScanner = null;
    private MotionSensorManager motionSensor = null;
    /**
     * Read only when getScanner first creates the scanner.
     */
    private int scanMode = 1;

    public WebBridge(Context context, WebView webView, int scanMode) {
        this.context = context;
        this.webView = webView;
        this.scanMode = scanMode;
        initSettings();
        registerInterface();
    }

    /**
     * Created on first use, so a stop call before any start still builds a scanner before stopping
     * it.
     */
    private BeaconEngine getScanner() {
        if (beaconScanner == null) {
            beaconScanner = BeaconEngineFactory.createEngine(context, scanMode);
        }
        return beaconScanner;
    }

    private MotionSensorManager getMotionSensor() {
        if (motionSensor == null) {
            motionSensor = new MotionSensorManager(context);
        }
        return motionSensor;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadsImagesAutomatically(true);
            //开启DOM storage API功能
            webSettings.setDomStorageEnabled(true);

        }
    }

    private void registerInterface() {
        // 在js中调用时候使用此别名调用
        webView.addJavascriptInterface(this, "javaInterface");
    }

    //js通过 window.javaInterface.nativeBLEStart('xxx'); 调用
    @JavascriptInterface
    public void nativeBLEStart(String uuids) {
        // Each start call replaces the listener, so only the latest callback receives results.
        getScanner().setListener(new BeaconEngine.BeaconListener() {
            @Override
            public void onBeaconsFound(List<BeaconInfo> beacons) {
                StringBuffer data = new StringBuffer();
                // Builds a bracketed, comma-separated list from each beacon's toString and skips
                // null entries, so two beacons give "[a,b]". An empty list leaves data empty, and
                // the page's onSearchBeacon is then called with no argument.
                if (!beacons.isEmpty()) {
                    data.append("[");
                    boolean isFirst = true;
                    for (BeaconInfo beacon : beacons) {
                        if (beacon == null) continue;
                        if (!isFirst) {
                            data.append(",");
                        }
                        data.append(beacon.toString());
                        isFirst = false;
                    }
                    data.append("]");
                }

                // The list is inserted as raw script text, not as a quoted string, so each
                // beacon's toString must already be valid JavaScript.
                webView.loadUrl("javascript:onSearchBeacon(" + data.toString() + ")");
            }
        });
        getScanner().startScan(uuids);
    }

    //js通过 window.javaInterface.nativeBLEStop(); 调用
    @JavascriptInterface
    public void nativeBLEStop() {
        getScanner().stop();
    }

    /**
     * 重力感应
     */
    //js通过 window.javaInterface.nativeGyroAndAcceStart(); 调用
    @JavascriptInterface
    public void nativeGyroAndAcceStart() {
        // Replaces any earlier motion listener. Gyroscope and accelerometer readings go to
        // onSearchGyroAndAcce as their toString text, and the azimuth goes to onRotation as a
        // plain number.
        getMotionSensor().setListener(new MotionSensorManager.MotionListener() {
            @Override
            public void onGyroAndAcceData(GyroAndAcceData data) {
                webView.loadUrl("javascript: onSearchGyroAndAcce(" + data.toString() + ")");
            }

            @Override
            public void onRotation(double azimuthDegree) {
                webView.loadUrl("javascript: onRotation(" + azimuthDegree + ")");
            }
        });
        getMotionSensor().start();
    }

    //js通过 window.javaInterface.nativeGyroAndAcceStop(); 调用
    @JavascriptInterface
    public void nativeGyroAndAcceStop() {
        getMotionSensor().stop();
    }
}
