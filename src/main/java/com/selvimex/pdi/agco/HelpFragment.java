/*
 * Shows the help guide in a WebView. onCreateView inflates the help layout, turns on JavaScript
 * and loads a fixed document URL through Google's embedded document viewer. While the fragment is
 * visible it sets the action bar to standard navigation. onResume saves the previous mode and
 * onPause restores it, so the two calls rely on each other.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

public class HelpFragment extends Fragment {
	
	private WebView mWebView = null;
    private String helpURL = "https://helpcontent.example/uploadFile/Mobile_HelpGuides/Mobile%20User%20Guide.pdf";

    /**
     * The navigation mode saved in onResume; onPause restores it, so it only has a meaningful
     * value after onResume has run.
     */
    protected int navMode ;
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout relative = (RelativeLayout) inflater.inflate(R.layout.help_view, container, false);
        
        mWebView = (WebView) relative.findViewById(R.id.helpView);
        mWebView.getSettings().setJavaScriptEnabled(true);// enable javascript
        mWebView.setWebViewClient(new MyView());
        // The document URL is appended without encoding as the viewer's url parameter.
        mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + helpURL);
        
		return relative;
	}
    @Override
    public void onResume() {
        super.onResume();
        navMode = MainActivity.getInstance().getSupportActionBar().getNavigationMode();
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(navMode);
    }
    private class MyView extends WebViewClient {
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Returning false makes the WebView load every followed link itself instead of
               // passing it to another app.
               return false;
           }
       }



}
