/*
 * Shows the page whose address comes in the url intent extra, in a WebView with JavaScript and
 * automatic image loading on and file access off, and forces portrait on resume when the portrait
 * feature flag is included.
 */
package com.selvimex.registration.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

public class WebviewActivity extends AppCompatActivity {

    WebView webview;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        intent = getIntent();
        String str = intent.getStringExtra("url");
        webview = findViewById(R.id.registration_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        // With file access off, this WebView does not load content from the device file system.
        webview.getSettings().setAllowFileAccess(false);

        webview.loadUrl(str);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
