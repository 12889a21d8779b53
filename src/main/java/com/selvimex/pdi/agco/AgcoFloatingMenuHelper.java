/*
 * Builds and drives the left navigation drawer for this app variant: the drawer, its toggle and
 * the tapped-row handling. The toggle keeps the drawer and the action bar menu in step,
 * invalidating the menu on each open and close. navigateToGroupScreens maps a drawer index to a
 * screen, using one index table when online and a shorter one offline. loadJSONFromAssets picks
 * nav.json or offline_nav.json by the same connectivity check, so an index means different screens
 * depending on the state at the time. State such as mActivity, mView and mDrawerLayout is shared
 * with the base FloatingMenuHelper.
 */
package com.selvimex.pdi.agco;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.AboutFragment;
import com.selvimex.pdi.fragment.AppSettingsFragment;
import com.selvimex.pdi.fragment.DownloadFragment;

import java.io.IOException;
import java.io.InputStream;

public class AgcoFloatingMenuHelper extends FloatingMenuHelper {

	public AgcoFloatingMenuHelper(AppCompatActivity activity, View view) {
		super(activity, view);
	}

	/**
	 * Sets mActivity and mView before initializeDrawer, then configures mDrawerLayout, which is
	 * only touched after that call. The branding is applied last.
	 */
	public void displayLeftNavigationDrawer(AppCompatActivity activity, View view) {

		mActivity = activity;
		mView = view;

		initializeDrawer();

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, R.drawable.nav_icon,
				R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				mDrawerLayout.closeDrawer(mLeftDrawerList);
				// Invalidating makes the activity rebuild its options menu for the closed drawer.
				mActivity.invalidateOptionsMenu(); // ActionBar menu
			}
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				mDrawerLayout.openDrawer(mLeftDrawerList);
				mActivity.invalidateOptionsMenu(); // ActionBar menu
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		setBrandingToFloatingMenu();
		
	}

	/**
	 * Expects the row to be a LinearLayout whose child at index 1 is also a LinearLayout, or a
	 * ClassCastException follows. Returns the text of the last TextView in that inner layout, or
	 * the given name unchanged when there is none.
	 */
	public String getOption(View view, String name) {
		LinearLayout mainLnrView = (LinearLayout) view;
		LinearLayout innerLayoutObj = (LinearLayout) mainLnrView.getChildAt(1);
		int count = innerLayoutObj.getChildCount();
		for(int i=0; i<count; i++) {
			View childView = innerLayoutObj.getChildAt(i);
			if(childView instanceof TextView) {
				name = ((TextView) childView).getText().toString();
			}
		}
		return name;
	}

	public void navigateToGroupScreens(String menuName, int drawerIndex) {
		
		// Online index table: 0 home, 1 tabbed forms (or download), 2 first tab, 3 store page, 13
		// settings, 14 about, 15 help.
		if(MainActivity.getMainActivityInstance().connectedToInternet()) {

			if(drawerIndex == 0) {
				MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				MainActivity.getMainActivityInstance().navigateToTabFragment(MainActivity.getMainActivityInstance().getHomeFragment());
				closeNavigationDrawer();
			}
			if(drawerIndex == 1) {
				// Connectivity is checked again here; without it, the download fragment is shown
				// in standard mode.
				if(MainActivity.getMainActivityInstance().connectedToInternet()) {
					ApplicationContext.isTabSelected = true;
					MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
					// A TYPECODE preference containing "dealer" in any case selects tab 2,
					// otherwise tab 1. For example, "DEALER_ADMIN" gives tab 2.
					if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer"))
						MainActivity.getMainActivityInstance().navigateToTabFragment(2);
					else
						MainActivity.getMainActivityInstance().navigateToTabFragment(1);

				}else {
					MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					DownloadFragment downloadFrag =MainActivity.getMainActivityInstance().getDownloadFragment();
					MainActivity.getMainActivityInstance().navigateToTabFragment(downloadFrag);
				}
				closeNavigationDrawer();
			}
			if(drawerIndex == 2) {
				// The form category is set before tab 0 is opened.
				ApplicationContext.formCategory = "PDI";
				MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				ApplicationContext.isTabSelected = true;
				MainActivity.getMainActivityInstance().navigateToTabFragment(0); 
				closeNavigationDrawer();
			}
			if(drawerIndex == 3) {

				Intent intent;
				try {    
					// The store page opens only when the package is not installed; when it is
					// installed, the drawer just closes. The new-task flag lets the view intent
					// start its own task.
					if (!MainActivity.getMainActivityInstance().isAppInstalled("com.agcocorp.BooksToGo")) {
						//Open the app's Play Store page if it is not installed
						String packageName = "com.agcocorp.BooksToGo";
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MainActivity.getInstance().startActivity(intent);
					}
					closeNavigationDrawer();
				} catch (Exception e) {
					e.printStackTrace();
					closeNavigationDrawer();
					Toast.makeText(mActivity, "Unable to open the store page", Toast.LENGTH_SHORT).show();
				}   

			}
			if(drawerIndex == 13) {
				// Index 13, like 14 and 15, clears isTabSelected before opening a non-tab screen.
				ApplicationContext.isTabSelected = false;
				AppSettingsFragment appSettings = MainActivity.getMainActivityInstance().getAppSettingsFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(appSettings);
				closeNavigationDrawer();
			}
			if(drawerIndex == 15)
			{
				ApplicationContext.isTabSelected = false;
				HelpFragment helpScreen = new HelpFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(helpScreen);
				closeNavigationDrawer();
			}
			
			if(drawerIndex == 14)
			{
				ApplicationContext.isTabSelected = false;
				AboutFragment abtFrag = MainActivity.getMainActivityInstance().getAboutFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(abtFrag);
				closeNavigationDrawer();
			}
		}else {

			// Offline index table: 0 home, 1 download (or tabs if the connection returned), 2
			// about.
			if(drawerIndex == 0) {
				MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				MainActivity.getMainActivityInstance().navigateToTabFragment(MainActivity.getMainActivityInstance().getHomeFragment());
				closeNavigationDrawer();
			}
			if(drawerIndex == 1) {
				if(MainActivity.getMainActivityInstance().connectedToInternet()) {
					MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
					if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase()	.contains("dealer"))
						MainActivity.getMainActivityInstance().navigateToTabFragment(2);
					else
						MainActivity.getMainActivityInstance().navigateToTabFragment(1);

				}else {
					MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					DownloadFragment downloadFrag =MainActivity.getMainActivityInstance().getDownloadFragment();
					MainActivity.getMainActivityInstance().navigateToTabFragment(downloadFrag);
				}
				closeNavigationDrawer();
			}
			
			if(drawerIndex == 2) {
				// Offline, index 2 opens About rather than the first tab, because the offline menu
				// has fewer rows.
				AboutFragment aboutFragment = MainActivity.getMainActivityInstance().getAboutFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(aboutFragment);
				closeNavigationDrawer();
			}
		}
	}

	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. An
	 * IOException returns null.
	 */
	public String loadJSONFromAssets() {
		String json = null;
		InputStream is = null;
		try {
			if(MainActivity.getMainActivityInstance().connectedToInternet())
				is = mActivity.getAssets().open("nav.json");
			else
				is = mActivity.getAssets().open("offline_nav.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}


}
