/*
 * A process-wide singleton that holds the activity and fragment container used by My Products
 * navigation. initMyProductsSpecs records the activity and container as both the current and the
 * main pair and resets the action bar to standard navigation. It then sets up the
 * RegistrationSpecs singleton with the same values, flags it as called from My Products, and shows
 * a new RegistrationWorkQueueFragment. moveToFragment uses the current pair, which setContainerID
 * can change while the main pair keeps the values set by init.
 */
package com.selvimex.myproducts.common;

import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;

public class MyProductsSpecs {

	private static MyProductsSpecs instance = new MyProductsSpecs();
	/**
	 * The current container and activity used by moveToFragment; they are zero and null until
	 * initMyProductsSpecs or setContainerID runs.
	 */
	public int container_ID = 0;
	public AppCompatActivity activityInstance = null;
	/**
	 * The main container and activity are only assigned in initMyProductsSpecs.
	 */
	public int mainContainer_ID = 0;
	public AppCompatActivity mainActivityInstance = null;

	private MyProductsSpecs() {
	}

	public static MyProductsSpecs getInstance() {
		return instance;
	}

	public void initMyProductsSpecs(AppCompatActivity activity,
			int pContainer_ID, DrawerLayout pDrawerLayout,
			ExpandableListView pDrawerList) {
		container_ID = pContainer_ID;
		mainContainer_ID = pContainer_ID;
		activityInstance = activity;
		mainActivityInstance = activity;
		// getSupportActionBar is dereferenced directly, so the activity must have an action bar
		// before this is called.
		activity.getSupportActionBar().removeAllTabs();
		activity.getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);

		// Copies the same activity and container into RegistrationSpecs as both its current and
		// main values before its common features are initialised.
		RegistrationSpecs.getInstance().setContainerID(activity, pContainer_ID);
		RegistrationSpecs.getInstance().mainContainer_ID = pContainer_ID;
		RegistrationSpecs.getInstance().mainActivityInstance = activity;
		RegistrationSpecs.getInstance().initCommonFeatures(activity);
		RegistrationSpecs.getInstance().setCallingFromMyProductsSB(true);

		// A fresh work queue fragment is placed into container_ID through moveToFragment on each
		// init.
		Fragment registrationWorkQueueFragment = getRegistrationWorkQueueFragment();
		moveToFragment(registrationWorkQueueFragment);
	}

	public int getContainerID() {
		return container_ID;
	}

	public AppCompatActivity getActivityInstance() {
		return activityInstance;
	}

	public void setContainerID(AppCompatActivity activity, int pContainer_ID) {
		container_ID = pContainer_ID;
		activityInstance = activity;
	}

	public AppCompatActivity getMainActivityInstance() {
		return mainActivityInstance;
	}

	public int getMainContainer() {
		return mainContainer_ID;
	}

	/**
	 * A call made before any init, while activityInstance is still null, throws inside the try and
	 * is only printed, so no fragment is shown.
	 */
	public void moveToFragment(Fragment fragment) {
		try {
			NavigationHandler navigationHandler = NavigationHandler
					.getInstance();
			FragmentTransaction ft = getActivityInstance()
					.getSupportFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(getContainerID(),
					getActivityInstance().getSupportFragmentManager(), ft,
					fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new instance on every call; no fragment is cached.
	 */
	public RegistrationWorkQueueFragment getRegistrationWorkQueueFragment() {
		return new RegistrationWorkQueueFragment();
	}

}
