/*
 * Shows a list of help centres parsed from a bundled JSON asset, with a header row and a footer
 * row around it. onCreateView calls getHelpCenters first, which fills the helpData field, and only
 * then builds the adapter from that list. addBackKeyListener is separate: it makes a given view
 * finish the results activity when the back key is released on it.
 */
package com.selvimex.locator.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.common.TrimbleServiceCentere;
import com.selvimex.domain.common.TrimbleServiceCentereList;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.adapter.HelpTrimbleAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocatorHelpFragment extends Fragment {

	private WebView mWebView = null;
	private Typeface tempTypeFace = null;
	/**
	 * Set by getHelpCenters: the parsed list, or an empty list when the asset parses to null.
	 */
	List<TrimbleServiceCentere> helpData;
	ListView trimbleList;
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);

		RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.help_trimble,
				container, false);
		// Must run before setAdapter below, because the adapter is built from helpData and would
		// otherwise get null.
		getHelpCenters();
		trimbleList = (ListView) v.findViewById(R.id.listHelp);
		// Header and footer are added before setAdapter, which older Android releases require for
		// ListView.
		LayoutInflater inflaterList = getActivity().getLayoutInflater();
	    ViewGroup header = (ViewGroup)inflaterList.inflate(R.layout.trimble_help_header, trimbleList, false);
	    ViewGroup footer = (ViewGroup)inflaterList.inflate(R.layout.trimble_help_footer, trimbleList, false);
	    trimbleList.addHeaderView(header);
	    trimbleList.addFooterView(footer);
		trimbleList.setAdapter(new HelpTrimbleAdapter(((AppCompatActivity)getActivity()), helpData));
		// For this client the footer row stays in the list but is hidden; the header always shows.
		if(Utils.getInstance().isAClient("KEA")){
			footer.setVisibility(View.GONE);
		}

	    return v;
	}

	/*
	 * Finishes the results activity when back is released on the given view
	 */
	public void addBackKeyListener(final View view) {
		// The view has to be focusable and focused to receive key events at all; without this the
		// listener below never fires.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the release of back acts, so a single press finishes the activity once
				// rather than on both down and up.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {

					LocationsResultActivity.activityInstance.finish();
				}

				// Returning false leaves the event unconsumed, so other back handling still runs.
				return false;
			}
		});

	}

	/**
	 * Reads the asset line by line into one string, dropping line breaks, which JSON tolerates
	 * when they fall between tokens.
	 */
	private void getHelpCenters() {
	    // Reading data from trimbleServicecenters.json files in assets
	    // Converting that JSON into Trimble Service center list using GSON
	    helpData = new ArrayList<TrimbleServiceCentere>();
	    StringBuffer writebuffer = new StringBuffer();
	    BufferedReader reader = null;
	    try {
	        reader = new BufferedReader(
	                new InputStreamReader(getActivity().getAssets().open("trimbleServicecenters.json")));
	        String line;
	        while ((line = reader.readLine()) != null) {
	            writebuffer.append(line);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }finally {
	        // Closing happens in finally so the asset stream is released even after a read error.
	        try {
	            if (reader != null) {
	                reader.close();
	            }
	        }catch (IOException e){
	            e.printStackTrace();
	        }
	    }

	    Gson gson= new Gson();
	    // A blank or empty asset makes Gson return null here, so helpData stays the empty list.
	    TrimbleServiceCentereList centereList=  gson.fromJson(writebuffer.toString(), TrimbleServiceCentereList.class);
	    if (centereList != null) {
	        helpData= centereList.getHelpCenterList();
	    }
	}

}
