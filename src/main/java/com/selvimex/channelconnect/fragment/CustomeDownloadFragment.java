/*
 * Shows the activity's bottom bar only when internet is available, then delegates view creation to
 * HomeFragment.
 */
package com.selvimex.channelconnect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;

public class CustomeDownloadFragment extends HomeFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Connectivity is checked only at view creation, so later changes leave the bar as it was
		// until the view is rebuilt.
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.VISIBLE);
		} else {
			ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

}
