/*
 * Wraps a WebView so that one Listener receives its page, error, download and navigation events.
 * setListener installs a WebViewClient and a DownloadListener that forward to the Listener, and
 * links whose host differs from the current page are handed to the Listener instead of being
 * loaded. Calling setListener again replaces both handlers, so only the latest Listener is
 * informed.
 */
package com.selvimex.iot.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports page start, finish and errors, downloads, and links to other hosts to
 * one Listener.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, String contentDisposition, long contentLength);

        void onExternalPageRequest(String url);
    }

    public AdvancedWebView(Context context) {
        super(context);
    }

    /**
     * The listener is used inside every callback, so it must not be null.
     */
    public void setListener(Activity activity, final Listener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onPageError(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String current = view.getUrl();
                // Host names are compared exactly: a link from page host a to host b goes to
                // onExternalPageRequest and is blocked by returning true; a link without a host,
                // or one followed before any page has loaded, stays in the view.
                if (current != null && android.net.Uri.parse(url).getHost() != null
                        && !android.net.Uri.parse(url).getHost().equals(android.net.Uri.parse(current).getHost())) {
                    listener.onExternalPageRequest(url);
                    return true;
                }
                // Returning false lets the WebView load the URL itself.
                return false;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // guessFileName derives a suggested name from the URL, the Content-Disposition
                // header and the MIME type; the download itself is left to the listener.
                listener.onDownloadRequested(url, android.webkit.URLUtil.guessFileName(url, contentDisposition, mimetype), mimetype, contentDisposition, contentLength);
            }
        });
    }
}
