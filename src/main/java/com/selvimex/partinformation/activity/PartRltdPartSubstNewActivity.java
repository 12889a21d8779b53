/*
 * Hosts the flow for creating a part substitute, swapping summary, substitute and comment
 * fragments in one container. On a first start in new mode it puts a blank PartSubstitute into the
 * shared PartRelatedPartsubstDetails holder. The intent extra Edit_page_Number picks the page to
 * open. Other classes reach the screen through the static activityinstance and can change page
 * with moveToFragment or moveToSumaryFragment. Back pops the fragment back stack while more than
 * one entry remains and finishes otherwise. On a real finish, onDestroy clears the validation maps
 * and the mode flags that the menu reads.
 */
package com.selvimex.partinformation.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partinformation.fragments.PartRltdNewPartSubstFragment;
import com.selvimex.partinformation.fragments.PartRltdNewSubstCommentFragment;
import com.selvimex.partinformation.fragments.PartRltdPartSubstNewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

/**
 * 
 * PartRltdPartSubstNewActivity class is used to display the New Part Substitute edit fields
 */

public class PartRltdPartSubstNewActivity extends AppCompatActivity{
	
    /**
     * Public and static; set on each onCreate and read by getInstance, which the navigation
     * methods use to get a fragment manager.
     */
    public static PartRltdPartSubstNewActivity activityinstance;
	public static TextView txt_actionbar_title,txtcrossimg;
    /**
     * Loaded in onCreate before setUpActionBar puts it on the cross.
     */
    private Typeface typeface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAppTheme();
		activityinstance =  this;
		setContentView(R.layout.activity_part_rltd_part_subst_new);
		typeface=Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		setUpActionBar();
		
		/** Create the New PartSubstitute Object , If it is a new mode (not when recreated after rotation)**/
		if(PartInfoConstants.IS_NEW_MODE && savedInstanceState == null){
			// The holder is set to null and then to a fresh object, so only the new blank
			// PartSubstitute remains.
			PartRelatedPartsubstDetails.getInstance().setPartSubstitute(null);
			PartSubstitute newpartSubstitute = new PartSubstitute();
			PartRelatedPartsubstDetails.getInstance().setPartSubstitute(newpartSubstitute);
		}
		
		// A missing extra gives 0, so the summary page opens; 1 opens the substitute page, 2 the
		// comment page, and any other value shows no fragment.
		int PendingNumberFrag = getIntent().getIntExtra("Edit_page_Number", 0);
		moveToFragment(PendingNumberFrag);
	}
	
	public static PartRltdPartSubstNewActivity getInstance(){
		return activityinstance;
	}
	
    private void setAppTheme(){
    	CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }
	
	
	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View partrltdnew_actionbar_custom = inflator.inflate(R.layout.partinfo_actionbar_custom, null);
		actionBar.setCustomView(partrltdnew_actionbar_custom);
		actionBar.setDisplayShowCustomEnabled(true);

		txt_actionbar_title=(TextView) partrltdnew_actionbar_custom.findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute));
		txtcrossimg = (TextView) partrltdnew_actionbar_custom.findViewById(R.id.txtcrossimg);
		txtcrossimg.setTypeface(typeface);
		
		txtcrossimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});//listener
		
		/**Customizing ActionBar*/
		 CXBranding.getInstance().setActionBarColor(this, partrltdnew_actionbar_custom);
		 CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
		 CXBranding.getInstance().setActionBarBackArrowColor(this, txtcrossimg);
		 CXBranding.getInstance().setActionBarColor(this, partrltdnew_actionbar_custom);
		
	}
	
	 public void moveToSumaryFragment(Fragment frag) {
		// The fragment manager comes from the static instance, and the transaction from this one;
		// both belong to the same activity while this is the most recently created screen.
		NavigationHandler.getInstance().navigateToFragment(R.id.partsubst_container,
				getInstance().getSupportFragmentManager(), getSupportFragmentManager()
						.beginTransaction(), frag);
	}
	 /**
	  * Example: moveToFragment(2) builds the comment fragment and sends it to partsubst_container;
	  * moveToFragment(5) reaches default and does nothing.
	  */
	 public void moveToFragment(int PendingNumberFrag) {
		
		Fragment fragment = null;
		// Any exception while a fragment is built or navigated to is printed and swallowed, so a
		// bad page number or navigation error does not crash the screen.
		try {
			switch (PendingNumberFrag) {
			case 0:
				fragment = new PartRltdPartSubstNewSummaryFragment();
				NavigationHandler.getInstance().navigateToFragment(
						R.id.partsubst_container,
						PartRltdPartSubstNewActivity.getInstance()
								.getSupportFragmentManager(),
						getSupportFragmentManager()
								.beginTransaction(), fragment);
				break;
			case 1:
				fragment = new PartRltdNewPartSubstFragment();
				NavigationHandler.getInstance().navigateToFragment(
						R.id.partsubst_container,
						PartRltdPartSubstNewActivity.getInstance()
								.getSupportFragmentManager(),
						getSupportFragmentManager()
								.beginTransaction(), fragment);
				break;
			case 2:
				fragment = new PartRltdNewSubstCommentFragment();
				NavigationHandler.getInstance().navigateToFragment(
						R.id.partsubst_container,
						PartRltdPartSubstNewActivity.getInstance()
								.getSupportFragmentManager(),
						getSupportFragmentManager()
								.beginTransaction(), fragment);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	 @Override
	 protected void onDestroy() {
			super.onDestroy();
			// A screen destroyed only to be recreated (rotation) keeps its maps and mode flags.
			if (isChangingConfigurations())
				return;
				
			// Reached only when the screen really finishes; a rotation keeps entered errors and
			// modes for the recreated screen.
			ValidationsMap.getInstance().setClientErrorMap(null);
			ValidationsMap.getInstance().setServerErrorMap(null);
	    	// All three flags go back to false, so the next screen that reads them sees no mode
	    	// set.
	    	PartInfoConstants.IS_EDIT_MODE  = false;
	    	PartInfoConstants.IS_NEW_MODE   = false;
	    	PartInfoConstants.IS_IN_COPYMODE = false;
	    	
	    }
	 
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
		    // Clear Previous Menu
		    menu.clear();
		    // Setup Current Menu
		    getMenuInflater().inflate(R.menu.partinfo_new_menu, menu);
	        loadMenu(menu);
	        return super.onCreateOptionsMenu(menu);
	    }

	    private void loadMenu(Menu menu) {

	        menu.findItem(R.id.save);
	        MenuItem  c = menu.findItem(R.id.copy);
	        MenuItem  d = menu.findItem(R.id.delete);
	        
	       
	        // Example: with IS_IN_COPYMODE true, copy and delete are hidden whatever IS_NEW_MODE
	        // holds; with both false, they stay visible.
	        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE ) {
	        	c.setVisible(false);
	        	d.setVisible(false);
            } 
	    }
	 @Override
	public void onBackPressed() {
	  // Pop fragment from back stack, or close the screen on the last one
	  if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
	   // Example: with two entries on the back stack, back pops the top page and the one below
	   // shows; with one or zero entries, the screen finishes instead of showing an empty
	   // container.
	   super.onBackPressed();
	  } else {
	   finish();
	  }
	 }
	
	
}
