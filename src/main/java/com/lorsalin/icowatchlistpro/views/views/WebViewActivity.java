/*
 * Shows a full-screen WebView of the trends search for one ICO name, which it reads from shared
 * preferences rather than from its intent.
 */
package com.lorsalin.icowatchlistpro.views.views;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the trends page for the ICO whose name IcoDetailsActivity commits as "icoName".
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String icoName = getSharedPreferences(TabFragmentCurrent.MY_PREFS_NAME, MODE_PRIVATE).getString("icoName", "");
        // Uri.encode escapes the name for the query, so "Alpha Ledger" is sent as
        // "Alpha%20Ledger".
        webView.loadUrl("https://trends.google.com/trends/explore?q=" + Uri.encode(icoName));
    }
}
