/*
 * Runs the comments step of a new support request, labelled as page 2 of 2. onCreateView inflates
 * the layout and binds the views. It then points the host activity's action bar at this screen and
 * reads the current service entity from the SupportProductDetails singleton. It wires the page
 * arrows, sets the header and child spinner, and applies localized labels. Last, it disables
 * comment input when the entity is "Resolved" in edit or submit mode. Views are held in fields
 * that later steps dereference, so initializeViews must run before anything else in onCreateView.
 */
package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportNewPartsCommentFragment extends Fragment {
	
	/** View Items **/
	TextView leftArrowIcon,rightArrowIcon;
    TextView tv_cc_home_section_name ;
    EditText commentEditTxt ;
    ListView commentsListView ;
    private TextView commentsInfoHeader;
    
    /** Branding - Branding Object **/
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    
    /** Data Objects **/
    private ServiceEntity serviceEntity ;
    
    /** UI Components **/
    private ActionBarSpinner tv_spinner;
    
    /** Localization **/
    TextView support_prdct_cmts_required;

	/**
	 * The order of steps matters: the arrow listeners and header text use fields bound by
	 * initializeViews, and checkForEditMode reads serviceEntity, which is loaded earlier in this
	 * method.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/** Initializing layout **/
		View layoutView = inflater.inflate(R.layout.support_new_comment, container, false);
		
		/** Initialize Views **/
		initializeViews(layoutView);
		
		/** Setting ActionBar **/
		setUpActionBar();
		// Without this call the fragment does not receive menu callbacks, so the save handling in
		// onOptionsItemSelected would never run.
		setHasOptionsMenu(true);
		
		/** Initializing data objects **/
		serviceEntity       = SupportProductDetails.getInstance().getServiceEntity();
		
		/** on back Listener **/
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap builds a fresh parts fragment and swaps it into the container id held
				// by SupportSpecs, so nothing from this screen is passed back.
				Fragment mFragment = new SupportNewPartsFragment();
				 NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
		    	    		.getContainer_ID(),
		    	    		getFragmentManager(),
		    	    		getFragmentManager().beginTransaction(),
		    	    		mFragment);			
				
			}
		});
		
		/** on next Listener **/
		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forward navigation works the same way as the back arrow but opens the resolution
				// info step.
				Fragment mFragment = new SupportNewResolutionInfoFragment();
				 NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
		    	    		.getContainer_ID(),
		    	    		getFragmentManager(),
		    	    		getFragmentManager().beginTransaction(),
		    	    		mFragment);			
				
			}
		});
		
		/** Setting Header **/
		tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_2));
		
		/** Add Child spinner **/
		addChildSpinner(layoutView);
		
		/** Branding Properties **/
		initBrandPropertiesObject();
		
		/** Apply Branding For General Things **/
		applyBranding(layoutView);
		
		/** Localization Labels **/
		displayLocaleLabels(layoutView);
		
		/** Check for Edit Mode **/
		checkForEditMode(layoutView);
		
		return layoutView;
	}
	
	/**
	 * findViewById returns null when an id is missing from the inflated layout, and the
	 * setTypeface calls below would then throw, so these ids must stay in the layout.
	 */
	private void initializeViews(View mView) {
		leftArrowIcon       = mView.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        
        rightArrowIcon       = mView.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        
        tv_cc_home_section_name = mView.findViewById(R.id.tv_cc_home_section_name);
        support_prdct_cmts_required = mView.findViewById(R.id.support_prdct_cmts_required);
        commentEditTxt = mView.findViewById(R.id.commentValue);
        commentsListView = mView.findViewById(R.id.commentsListView);
        
        // Clear button for the comment field
        TextView remove_text = mView.findViewById(R.id.commentValue_et_close_btn);
        // Pairs the comment field with its close view through the shared EditTextClearWatcher,
        // which is given the same typeface as the arrows.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(commentEditTxt,remove_text,SupportSpecs.getInstance().typeFace);
	}
	
	/**
	 * For Adding Child Spinner (Header)
	 */
	private void addChildSpinner(View mView) {
		
		/** Initialize and set up the spinner & header adapter **/
		tv_spinner = mView.findViewById(R.id.spinner_dropdown);
        commentsInfoHeader = mView.findViewById(R.id.commentsInfoHeader);
        
        // This is only the default header text; displayLocaleLabels runs later in onCreateView and
        // replaces it when a localized label exists.
        commentsInfoHeader.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PART_COMMENTS));
        
        commentsInfoHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the header text opens the spinner's dropdown, so the header acts as the
				// spinner's visible trigger.
				tv_spinner.performClick();
			}
		});
        
        // This listener fires even when the same entry is picked again, so reselecting the current
        // item still navigates; the fixed 4 is passed through with the chosen position.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(
                new AdapterView.OnItemSelectedListener () {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    	
                    	/** Navigating **/
                    	SupportActionHandler.getInstance().goToChildFragments(4, position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
	}
	
	/**
	 * Writes straight to static views on SupportNewActivity, so this fragment works only when that
	 * activity has already set them up.
	 */
	private void setUpActionBar() {
		
		/** For Action Bar Spinner **/
        SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        
        /** Left Arrow Icon **/
        SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
        
        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_PARTS));
        
        /** On back arrow Listener **/
        SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// The action-bar back arrow leads to the summary step, unlike the in-page left
				// arrow, which returns to the parts step.
				Fragment mFragment = new SupportNewSummeryFragment();
				 NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
		    	    		.getContainer_ID(),
		    	    		getFragmentManager(),
		    	    		getFragmentManager().beginTransaction(),
		    	    		mFragment);
            }
        });
        
        SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Tapping the action-bar title opens the action-bar spinner, the same pattern used
            	// for the in-page header.
            	SupportNewActivity.actionBarSpinner.performClick();
            }
        });
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Save returns false when client-side validation fails and true once saveData has been
		// called; any other item falls through to false.
		if (item.getItemId() == R.id.support_save) {
            if(SupportActionHandler.getInstance().clientSideValidation()) {
                /** Save only once mandatory validations are satisfied */
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                return false;
            }

            return true;
        }
		return false;
	}
	
	private void initBrandPropertiesObject(){
		
		// Looks up branding by a fully qualified class-name key and casts the result; the null
		// check below guarantees a non-null object afterwards.
		mzSupportBrandProps = (MZSupportBrandProperties)SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        
        if(mzSupportBrandProps == null){
        	mzSupportBrandProps = new MZSupportBrandProperties();
        }
	}
	
	private void applyBranding(View mView) {
	}
	
	/**
     * Set Localization Values
     */
    public void displayLocaleLabels(View mView) {
    	
    	/** Support Comments **/
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)) != null) {
        	// The localized value replaces the default text only when the helper returns non-null;
        	// otherwise the text set in addChildSpinner stays.
        	commentsInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
        }
        
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
        	support_prdct_cmts_required.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
    }
    
    /**
     * Fields are locked only when the static edit or submit flag is set and the status equals
     * "Resolved", ignoring case; a null entity or status leaves them editable.
     */
    private void checkForEditMode(View mView) {

        /**
         * In edit or submit mode, disable the fields when the status is resolved
         */
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION){
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) {
                handleFieldsBasedOnStatus(mView);
            }
        }

    }

    /**
     * Greys the add-comment label with the disabled colour and disables the input and the list, so
     * a resolved request is shown read-only.
     */
    private void handleFieldsBasedOnStatus(View mView) {
        TextView disable_add_comment_txt = mView.findViewById(R.id.addCommentTxt);
        disable_add_comment_txt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        commentEditTxt.setEnabled(false);
        commentsListView.setEnabled(false);
    }
}
