/*
 * Hosts one fragment for entering or editing a part serial, under a custom action bar whose cross
 * closes the screen. On a first start in new mode it puts a blank PartSerial into the shared
 * PartRelatedPartSerialDetails holder before showing the fragment. The static instance and the
 * static title and cross views let other classes reach this screen. The mode flags in
 * PartInfoConstants decide whether copy and delete appear in the menu. When the screen really
 * finishes, onDestroy clears them and the validation error maps.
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
import com.selvimex.domain.part.PartSerial;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartSerialDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partinformation.fragments.PartRltdPartSerialNewEditFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

/**
 * 
 * PartRltdPartSerialNewEditActivity class is used to display the New part serial edit fields
 */

public class PartRltdPartSerialNewEditActivity extends AppCompatActivity {

	/**
	 * Set to the newest instance on each onCreate and never cleared here, so getActivityInstance
	 * returns the most recently created screen.
	 */
	static PartRltdPartSerialNewEditActivity activityInstance;
	Typeface typeface;
	/**
	 * Static, so other classes can reach the title and cross; each setUpActionBar call reassigns
	 * both to the views of the newest screen.
	 */
	public static TextView txt_actionbar_title,txtcrossimg;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView and setUpActionBar, so the branding theme is set before any
		// view or action bar is built.
		setAppTheme();
		activityInstance = this;
		setContentView(R.layout.activity_part_rltd_part_serial_new_edit);
		// Must be loaded before setUpActionBar, which applies it to the cross; until this line the
		// field is null.
		typeface=Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		
		setUpActionBar();
		
		/** Create the New PartSerial Object , If it is a new mode (not when recreated after rotation)**/
		if(PartInfoConstants.IS_NEW_MODE && savedInstanceState == null){
			// Only a first creation gets a new object; after a rotation savedInstanceState is
			// non-null, and the PartSerial already in the holder keeps the values entered so far.
			PartSerial newPartSerial = new PartSerial();
			PartRelatedPartSerialDetails.getInstance().setPartSerial(newPartSerial);
		}
		
		
		
		// Runs on every onCreate, whether or not the check above made a new PartSerial.
		moveToSerialFragment(new PartRltdPartSerialNewEditFragment());
		
		
	}
	
	public static PartRltdPartSerialNewEditActivity getActivityInstance(){
		return activityInstance;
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
		View partserialnew_actionbar_custom = inflator.inflate(R.layout.partinfo_actionbar_custom, null);
		actionBar.setCustomView(partserialnew_actionbar_custom);
		actionBar.setDisplayShowCustomEnabled(true);

		txt_actionbar_title = (TextView) partserialnew_actionbar_custom.findViewById(R.id.txt_actionbar_title);
		// The title string comes from LocalizationHelper, with the catalog's activity instance as
		// context and two string resource ids.
		txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial));
		txtcrossimg = (TextView) partserialnew_actionbar_custom.findViewById(R.id.txtcrossimg);
		txtcrossimg.setTypeface(typeface);
		
		txtcrossimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing leads to onDestroy, which resets the shared mode flags and error maps.
				finish();				
			}
		});//listener
		
		/**Customizing ActionBar*/
		 CXBranding.getInstance().setActionBarColor(this, partserialnew_actionbar_custom);
		 CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
		 CXBranding.getInstance().setActionBarBackArrowColor(this, txtcrossimg);
		 CXBranding.getInstance().setActionBarColor(this, partserialnew_actionbar_custom);
	}
	
	private void moveToSerialFragment(Fragment frag){
		// Puts the fragment into container_serial_edit, which comes from the layout set in
		// onCreate.
		NavigationHandler.getInstance().navigateToFragment(R.id.container_serial_edit, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), frag);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen destroyed only to be recreated (rotation) keeps its maps and mode flags.
		if (isChangingConfigurations())
			return;
			
		// Reached only on a real finish; the client and server error maps go back to null, so a
		// later screen does not see errors left from this one.
		ValidationsMap.getInstance().setClientErrorMap(null);
		ValidationsMap.getInstance().setServerErrorMap(null);
    	// All three modes go back to false, so a later screen that reads these flags sees no mode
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
	        
	       
	        // Example: with IS_NEW_MODE true and IS_IN_COPYMODE false, both copy and delete are
	        // hidden; in edit mode alone they stay visible.
	        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE ) {
	        	c.setVisible(false);
	        	d.setVisible(false);
            } 
	    }
	
}
