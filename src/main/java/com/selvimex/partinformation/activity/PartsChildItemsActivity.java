/*
 * Shows the expandable list of child parts under a branded action bar with a localized title. A
 * MZNavigationdrawer is built on the child container and its left drawer is removed. The list
 * fragment appears only when the launching intent sets IS_FROM_EXPAND_LIST and PartActionHandler
 * returns a non-null getBomItemTopartList; otherwise the container stays empty. The title is set
 * again on each onResume, and back pops fragments until one remains, then finishes.
 */
package com.selvimex.partinformation.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.MZNavigationdrawer;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.fragments.PartsImageExpandListFragment;

/**
 * 
 * PartsChildItemsActivity class is used display the imageExpnadable list.
 */
public class PartsChildItemsActivity extends AppCompatActivity {

	private Typeface typeface;
	/**
	 * Static and reassigned on every setUpActionBar; onResume writes the title through it.
	 */
	public static TextView txt_actionbar_title, txtcrossimg;

	public  MZNavigationdrawer mzNavigationdrawer;
	/**
	 * Set on each onCreate and read by getInstance, which the navigation method uses for its
	 * fragment manager.
	 */
	public  static PartsChildItemsActivity activityinstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before setUpActionBar so the cross gets a non-null typeface.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		// Applies BlueActionBarTheme, where the part-info screens use BlueActionBarTheme2.
		setAppTheme();
		setUpActionBar();
		// Built with child_container_frame, the same container id the list fragment is sent to
		// below.
		mzNavigationdrawer = new MZNavigationdrawer(this, null, null,R.id.child_container_frame);
		mzNavigationdrawer.removeLeftNavDrawer();
		// Must be set before the navigation call below, which gets its fragment manager through
		// getInstance; set later, it would return an older instance or null.
		activityinstance = this;

		// The launching intent must carry extras, because getExtras is used without a null check;
		// a missing key reads as false and no fragment is shown.
		if (getIntent().getExtras().getBoolean("IS_FROM_EXPAND_LIST", false)) {
			if (PartActionHandler.getInstance().getBomItemTopartList() != null) {
				moveToPartsImageExpandbleListFragment(new PartsImageExpandListFragment());
			}
		}
	}
	
    private void setAppTheme(){
    	CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

	// Get the context of this class
	public static PartsChildItemsActivity getInstance() {
		return activityinstance;
	}

	// Navigate to PartsImageExpandbleListFragment
	private void moveToPartsImageExpandbleListFragment(PartsImageExpandListFragment fragment) {
		NavigationHandler.getInstance().navigateToFragment(
				R.id.child_container_frame,
				PartsChildItemsActivity.getInstance()
						.getSupportFragmentManager(),
				getSupportFragmentManager().beginTransaction(),
				fragment);
	}

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View partserialnew_actionbar_custom = inflator.inflate(R.layout.part_childitems_actionbar_custom, null);
		
		// Colours the bar before it becomes the custom view; the same call runs again at the end
		// of this method.
		CXBranding.getInstance().setActionBarColor(this, partserialnew_actionbar_custom);
		
		actionBar.setCustomView(partserialnew_actionbar_custom);
		actionBar.setDisplayShowCustomEnabled(true);

		txt_actionbar_title = (TextView) partserialnew_actionbar_custom.findViewById(R.id.txt_child_actionbar_title);
		txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclchildpart, R.string.childpart));
		txtcrossimg = (TextView) partserialnew_actionbar_custom.findViewById(R.id.txt_child_crossimg);
		txtcrossimg.setTypeface(typeface);

		// Handle back button functionality
		txtcrossimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});// listener
		
		CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this, txtcrossimg);
		CXBranding.getInstance().setActionBarColor(this, partserialnew_actionbar_custom);

	}
	
	// Refresh the localized title when the screen comes back
	@Override
	protected void onResume() {
		super.onResume();
		// Uses txt_actionbar_title as set by setUpActionBar in onCreate, which always runs before
		// onResume.
		txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclchildpart, R.string.childpart));
		 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Pop fragment from back stack, or close the screen on the last one
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			// Example: with two entries on the back stack, back pops the top one; with one or
			// zero, the screen finishes instead of leaving an empty container.
			super.onBackPressed();
		} else {
			finish();
		}
	}
}
