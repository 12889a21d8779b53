/*
 * Customises the inherited settings screen: on resume it forces standard action-bar navigation,
 * hides the email-notification row and makes the profile row open AgcoProfileFragment. The isNext
 * flag, set by that click and cleared in onPause, tells onPause whether the user is moving forward
 * to the profile screen, in which case standard mode is kept; otherwise navMode decides between
 * standard and tab navigation.
 */
package com.selvimex.pdi.agco;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.AppSettingsFragment;

public class AgcoAppSettingsFragment extends AppSettingsFragment {

	public AgcoAppSettingsFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		layEmailNotification.setVisibility(View.GONE);
		layProfile.setVisibility(View.VISIBLE);

		layProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Marks this exit as a forward move, so onPause keeps standard mode instead of
				// restoring the mode held in navMode.
				isNext = true;
                MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                AgcoProfileFragment tab1 = new AgcoProfileFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(tab1,null);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();

        if (isNext) {
            MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            isNext = false;
        } else {
            // A navMode of "0" restores standard navigation; any other value restores tabs.
            if (navMode.equals("0")) {
                MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            } else {
                MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }
        }
    }

}
