/*
 * Shows a fixed HTML message in a WebView created in code, offering a link to a training request
 * form and a mail link as alternatives when no trainer is nearby.
 */
package com.selvimex.locator.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.locator.common.LocatorSpecs;

public class TrimbleTrainingLocatorErrorFragment extends Fragment implements
		Constants {
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The WebView is built on the activity held by LocatorSpecs rather than inflated from a
		// layout, so it fills the container as is.
		WebView view = new WebView(LocatorSpecs.getInstance().activityInstance);
		// The page is passed inline as HTML with no encoding given; its links are handled by the
		// WebView.
		view.loadData(
				"<html>\n<body>\nIf there is not a Northwind Certified Trainer convenient to your location,"
						+ "please complete the <a href=\"https://forms.example/forms/onsitetrainingrequest\"><b>training request form</b></a>"
						+ " and someone from the Northwind Certification Services team will get back to you shortly."
						+ "<br> you may also contact <a href=\"mailto:learn@northwind.example?subject=Training Center Locator&"+
						"body=Training Center Locator\"><b>learn@northwind.example</b></a>with additional options</body>\n</html>",
				"text/html", null); 
		return view;
	}
}
