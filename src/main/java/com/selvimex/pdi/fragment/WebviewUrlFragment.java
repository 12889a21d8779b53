package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvimex.common.MizeUtil;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

public class WebviewUrlFragment extends Fragment {

    private MizeUtil.NavigateToTabFragmentListener mCallback;
    private String mUrl;
    /**
     * Set on the first intercepted navigation; later links are consumed without being loaded.
     */
    private boolean isRedirected = false;
    private ProgressDialog progress = null;
    /**
     * Limits the progress dialog to the first page start, so redirects and later loads open no new
     * dialog.
     */
    private boolean isFirstTime = true;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = MainActivity.getMainActivityInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NavigateToListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.inspection_webview_layout, container, false);
        if (getArguments() != null) {
            mUrl = getArguments().getString("URL");
        }
        WebView webView = (WebView) v.findViewById(R.id.webViewUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (isFirstTime) {
                    // Indeterminate and not cancelable, with its content replaced by the custom
                    // progress layout.
                    progress = ProgressDialog.show(getActivity(), null, null, true, false);
                    progress.setContentView(R.layout.progress);
                    isFirstTime = false;
                    progress.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so only this first
                // loadUrl call follows a link.
                if (!isRedirected) {
                    isRedirected = true;
                    view.loadUrl(url);
                }
                progress.dismiss();
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progress.dismiss();
            }
        });
        if (mUrl != null) {

            if (mUrl.startsWith("http")) {
                webView.loadUrl(mUrl);
            } else {
                webView.loadUrl("http://" + mUrl);
            }
        }
        return v;
    }
}
