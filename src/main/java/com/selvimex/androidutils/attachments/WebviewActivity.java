/*
 * Full-screen web view that loads the URL passed in the "url" extra, as sent by
 * ViewProjector.showInWebView, and can lock itself to portrait.
 */
package com.selvimex.androidutils.attachments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class WebviewActivity extends AppCompatActivity {

    WebView webview;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        intent = getIntent();

        String Url= intent.getStringExtra("url");

        webview = (WebView) findViewById(R.id.registration_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        // File URLs may be loaded, since local images and text arrive as file paths. Pages loaded
        // from files still cannot read other files or other origins.
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.loadUrl(Url);
    }

    @Override
    protected void onResume()
    {

        super.onResume();
        // Checked on every resume, so a feature enabled later takes effect when the screen
        // returns.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
