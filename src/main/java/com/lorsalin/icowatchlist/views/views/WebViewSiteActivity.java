/*
 * Shows a full-screen WebView of an ICO website, taking the address from shared preferences rather
 * than from its intent.
 */
package com.lorsalin.icowatchlist.views.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the ICO website whose address IcoDetailsActivity commits as "url".
 */
public class WebViewSiteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getSharedPreferences(TabFragmentCurrent.MY_PREFS_NAME, MODE_PRIVATE).getString("url", "");
        // The stored address is loaded unchanged, with no encoding, unlike the trends query.
        webView.loadUrl(url);
    }
}
