package com.selvimex.schematics.common;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The "JsHandler" object that the schematic page's scripts reach.
 */
public class JsHandler {
    private final Activity activity;
    private final WebView webView;

    public JsHandler(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
