/*
 * Shows a read-only summary of one part substitute. When the intent carries a JSON string under
 * partsubstituteobj, Gson parses it into a PartSubstitute and puts it into the shared
 * PartRelatedPartsubstDetails holder before the summary fragment is shown. The menu hides delete
 * in new or copy mode. onDestroy resets the three mode flags on every destroy, with no check for a
 * configuration change and no clearing of the validation maps.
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

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partinformation.fragments.PartRltdPartSubstituteViewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

/**
 * 
 * PartRltdPartSubstituteViewActivity class is used to disply the selected PartSubstitue view fields.
 */
public class PartRltdPartSubstituteViewActivity extends AppCompatActivity {
	
	/**
	 * Filled in onCreate before setUpActionBar, which puts it on the cross.
	 */
	Typeface typeface;
	/**
	 * Static; each setUpActionBar call reassigns both to the newest screen's views.
	 */
	public static TextView txt_actionbar_title,txtcrossimg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAppTheme();
		setContentView(R.layout.activity_part_rltd_part_substitute_view);
		typeface=Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		
		setUpActionBar();
		
		// With no extras, or no partsubstituteobj key, the holder keeps whichever substitute was
		// put there before this screen opened.
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().getString("partsubstituteobj")!=null){
				  // Gson fills PartSubstitute fields from the JSON fields of the same names.
				  PartSubstitute partsubs =new Gson().fromJson(getIntent().getExtras().getString("partsubstituteobj"),
														PartSubstitute.class);
				PartRelatedPartsubstDetails.getInstance().setPartSubstitute(partsubs);
			}
		}
		
		
		
		// Runs on every onCreate, including recreation after a rotation.
		moveToSummaryFragment(new PartRltdPartSubstituteViewSummaryFragment());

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
		// Uses the partserialnew_actionbar_custom layout, but looks up the same
		// txt_actionbar_title and txtcrossimg ids as the new and edit screens.
		View partserialnew_actionbar_custom = inflator.inflate(R.layout.partserialnew_actionbar_custom, null);
		actionBar.setCustomView(partserialnew_actionbar_custom);
		actionBar.setDisplayShowCustomEnabled(true);

		txt_actionbar_title=(TextView) partserialnew_actionbar_custom.findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute));
		txtcrossimg = (TextView) partserialnew_actionbar_custom.findViewById(R.id.txtcrossimg);
		txtcrossimg.setTypeface(typeface);
		
		txtcrossimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});//listener
		
		/**Customizing ActionBar*/
		 CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
		 CXBranding.getInstance().setActionBarBackArrowColor(this, txtcrossimg);
		 CXBranding.getInstance().setActionBarColor(this, partserialnew_actionbar_custom);
		
	}
	private void moveToSummaryFragment(Fragment fragment) {
		NavigationHandler.getInstance().navigateToFragment(R.id.container_subsframe, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    // Clear Previous Menu
	    menu.clear();
	    // Setup Current Menu
	    getMenuInflater().inflate(R.menu.partinfo_view_menu, menu);
        loadMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadMenu(Menu menu) {

        menu.findItem(R.id.edit);
        menu.findItem(R.id.copy);
        MenuItem  d = menu.findItem(R.id.delete);
        
       
        // Example: with IS_IN_COPYMODE true, delete is hidden while edit and copy stay visible.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE ) {
        	d.setVisible(false);
        } 
    }
    
    @Override
    protected void onDestroy() {
        /**
         * Make editmode,new mode & copy mode as false
         **/
    	
    	super.onDestroy();
    	// No isChangingConfigurations check comes first, so a rotation resets all three flags too,
    	// and the recreated screen reads them as false.
    	PartInfoConstants.IS_EDIT_MODE  = false;
    	PartInfoConstants.IS_NEW_MODE   = false;
    	PartInfoConstants.IS_IN_COPYMODE = false;
    	
    }
}
