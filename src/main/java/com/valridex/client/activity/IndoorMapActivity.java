/*
 * Loads the URL from the "html" extra into a WebView and attaches a WebBridge to that view. A null
 * or empty URL makes the screen back out at once. onDestroy calls the bridge's nativeBLEStop and
 * nativeGyroAndAcceStop and then destroys the WebView.
 */
package com.valridex.client.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.valridex.client.R;

import app.base.BaseTemplateActivity;

import app.webbridge.WebBridge;

import util.StringUtils;

public class IndoorMapActivity extends BaseTemplateActivity {

    private WebView webView;
    private WebBridge sensorBridge;

    /**
     * The bridge is created after loadUrl, on the same WebView instance.
     */
    private void loadMap(String url) {

            webView = findViewById(R.id.indoormapactivity_webView);
            webView.loadUrl(url);
            sensorBridge = new WebBridge(this,webView,1);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_indoor_map);
       String url = getIntent().getStringExtra("html");
        if (!StringUtils.isEmptyOrNull(url)) {
            loadMap(url);
        } else {
            // With no URL, both webView and sensorBridge stay null.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null guards cover the case where no URL was given and nothing was created.
        if(null != sensorBridge){
            sensorBridge.nativeBLEStop();
            sensorBridge.nativeGyroAndAcceStop();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }
}
