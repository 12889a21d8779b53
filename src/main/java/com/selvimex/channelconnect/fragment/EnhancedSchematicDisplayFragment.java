/*
 * Displays one bundled SVG schematic from the app assets in a zoomable WebView and points the
 * hosting EnhancedSchematicsActivity's static back arrow at the activity's back handling. The
 * activity must already have set that static view and its instance before this view is created.
 */
package com.selvimex.channelconnect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.EnhancedSchematicsActivity;

/**
 * Shows one schematic sheet (the bundled SVG named by SVG_FILE_NAME) in a zoomable web view.
 */
public class EnhancedSchematicDisplayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enhanced_schematic_display, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webViewSchematic);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        // A wide viewport with overview mode opens the drawing zoomed out to fit the view width.
        settings.setLoadWithOverviewMode(true);
        String fileName = getArguments().getString("SVG_FILE_NAME");
        EnhancedSchematicsActivity.text_back_arrow_img.setText(R.string.arrow_left8);
        EnhancedSchematicsActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnhancedSchematicsActivity.getInstance().onBackPressed();
            }
        });
        webView.loadUrl("file:///android_asset/schematics/" + fileName);
        return view;
    }
}
