/*
 * Bridges a WebView and the app in both directions. Pages call jsFnCall through the JavaScript
 * interface, and the app calls the page's loadDocument function through jsLoadDocument. Both
 * methods hop to the UI thread, since JavaScript interface calls arrive on a WebView background
 * thread and WebView methods must run on the UI thread.
 */
package com.selvimex.partscatalog.common;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import com.selvimex.partscatalog.fragments.PartImageHotSpotFragment;

public class PartsCatalogJSHandler {
    AppCompatActivity activity;
    WebView webView;
    Fragment fragment;
    String TAG = "PartsCatalogJSHandler";

    /**
     * Without a fragment, calls to jsFnCall reach no handler.
     */
    public PartsCatalogJSHandler(AppCompatActivity activity, WebView fnWebView) {
        this.activity = activity;
        webView = fnWebView;
    }

    public PartsCatalogJSHandler(AppCompatActivity activity, WebView fnWebView, Fragment fragment) {
        this.activity = activity;
        webView = fnWebView;
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void jsFnCall(final String jsString) {
        System.out.println("sam jsFnCall ....."+jsString);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a PartImageHotSpotFragment receives the script data; any other fragment
                // type ignores it.
                if (fragment instanceof PartImageHotSpotFragment) {
                    ((PartImageHotSpotFragment) fragment).handleScriptData(jsString);
                }
            }
        });
    }

    public void jsLoadDocument(String featureId, final String jsString) {
        System.out.println("#sam jsLoadDocument .....");
        // Both arguments are escaped so they cannot end the single-quoted JavaScript literals in
        // the URL. Nothing is loaded once the activity is finishing.
        final String webUrl = "javascript:loadDocument('" + escapeJsString(featureId) + "','" + escapeJsString(jsString) + "')";
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(webUrl);
                }
            });
        }
    }

    /**
     * Replaces control characters, quotes, backslash, percent, angle brackets, ampersand and the
     * two Unicode line and paragraph separators with a backslash-u escape of four hex digits. For
     * example, a single quote, code 0x27, becomes backslash-u0027. A null value becomes the text
     * "null".
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029') {
                builder.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

}
