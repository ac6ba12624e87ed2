/*
 * A single WebView with JavaScript on fills the screen and loads the intent's address once, when
 * the screen is created.
 */
package com.hw.h5sdk;

import android.os.Bundle;
import android.webkit.WebView;

import com.hw.h5sdk.base.BaseActivity;

/**
 * Shows the invoice found at the extra invoicePdfUrl.
 */
public class QueryInvoiceImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Turned on before loadUrl, so scripts in the first page already run.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("invoicePdfUrl"));
    }
}
