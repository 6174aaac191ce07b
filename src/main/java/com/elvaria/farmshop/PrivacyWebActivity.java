/*
 * Shows the privacy policy page bundled in the app's assets, in a WebView built in code that fills
 * the whole screen.
 */
package com.elvaria.farmshop;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PrivacyWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
