/*
 * Shows a product registration as an expandable summary list with a status label, a progress bar
 * and a save button, and sends a tap on a group or item to its edit screen. On creation it either
 * fetches the record named by productNumber in the intent's regViewBundle (when FROM_NAV_UTILS is
 * set and the device is online) or uses the record already held in ProductRegistrationDetails.
 * handleProductDetails takes a fetch result, stores the record in that shared holder, refreshes
 * status, save visibility and the entity lock, and rebuilds the options menu. Header widgets are
 * static fields on the new, copy or related activity, chosen by the RegistrationConstants mode
 * flags. Back and close actions pass a held lock token to RegistrationActionHandler, or finish the
 * activity when there is none.
 */
package com.selvimex.registration.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.ExpandableListAdapter;
import com.selvimex.registration.asynctaskpost.ProductDetailsAyncTaskPost;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.TextProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance returns the static instance field, which onCreateView sets to the newest
 * view-creating fragment and which nothing in this class clears.
 */
public class NewRegistrationSummeryFragment extends Fragment {
	ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Starts as an empty properties object and is replaced in initBrandPropertiesObject, so
     * applyBranding always has a non-null object to read.
     */
    public  MZRegistrationBrandProperties mzRegistrationBrandProps =  new MZRegistrationBrandProperties();
    TextView statusTextView=null;
    public static  NewRegistrationSummeryFragment instance = null;
    /**
     * Set only when the view is opened from navigation with FROM_NAV_UTILS; it is the id passed to
     * getProductDetails.
     */
    String recordId=null;
    /**
     * Local copy of the record, used by the print, delete and email menu actions. Other actions
     * read ProductRegistrationDetails directly. It is set either from the holder in onCreateView
     * or from a parsed fetch result.
     */
    ProductRegistration productRegistration;
    Button saveForm;
    TextView textIconBesideStatus;
    String recordStatus;
    public static NewRegistrationSummeryFragment getInstance(){
    	return instance;
    }

	
	
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.fragment_expandable_list_reg_edit_summery, container, false);
	        // Assigned before any other setup, so getInstance already returns this fragment while
	        // the rest of onCreateView runs.
	        instance = this;
	        // The status icon is a text glyph, so it needs this asset font to render as an icon
	        // rather than as plain characters.
	        Typeface tfce = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/ccmize.ttf");
	        textIconBesideStatus=(TextView)rootView.findViewById(R.id.img_circle_beside_status);
	        textIconBesideStatus.setTypeface(tfce);
	        LayoutInflater inflaterFooterView = getActivity().getLayoutInflater();
	        // The footer is inflated without a parent and added as a list footer, so the save
	        // button scrolls with the list and appears after the last group.
	        View footer = inflaterFooterView.inflate(R.layout.footer_button_layout, null);
	        saveForm=(Button)footer.findViewById(R.id.saveForm);
	        expListView = (ExpandableListView) rootView.findViewById(R.id.lvExp);
	        expListView.addFooterView(footer);
	        Bundle bundle = getActivity().getIntent().getBundleExtra("regViewBundle");
	        // The fetch path runs only for navigation launches. Every other launch uses the record
	        // that earlier screens have put in ProductRegistrationDetails.
	        if(bundle!=null && bundle.getBoolean("FROM_NAV_UTILS")){
	      	  recordId = bundle.getString("productNumber");
	      	 // Both a null productNumber and a missing connection end in the else branch, which
	      	 // shows the network message and fetches nothing.
	      	 if(recordId!=null && ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())){
	      		   getProductDetails(recordId);
	      	  }
	      	 else {
	     		CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "", "Info",
	     				RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
	     				RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
	      	 }
	       }else{
	    	   productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
	    	   // Only a record with both a code and an id goes through locking and the recents
	    	   // entry. A new unsaved form skips both.
	    	   if (productRegistration != null && productRegistration.getCode() != null && productRegistration.getId() != null) {
		  			// When neither lock flag is set, this calls performEntityLockOperation with
		  			// the flags (true, false) and no token. Otherwise the handler's entityLockInfo
		  			// is copied onto the record, but only if the record already carries lock info
		  			// with a non-null token.
		  			if (!RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock && !RegistrationActionHandler.getInstance().isOutsideEntityLock) {
		  				RegistrationActionHandler.getInstance().performEntityLockOperation(true, false, ProductRegistrationDetails.getInstance().getProductRegistration(), null, false);
		  				
		  			} else {
		  				if (RegistrationActionHandler.getInstance().entityLockInfo != null && ProductRegistrationDetails.getInstance().getProductRegistration() != null 
		  				   && ProductRegistrationDetails.getInstance().getProductRegistration().getEntityLockInfo() != null 
		  				   && ProductRegistrationDetails.getInstance().getProductRegistration().getEntityLockInfo().getLockToken() != null) {
		  					ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationActionHandler.getInstance().entityLockInfo);
		  				}
		  				 

		  			}
		  			// offline data support for recents
					OfflineDataHelper offlineDataHelperObj = new OfflineDataHelper();
					// The recent-view entry is keyed by the id as a string and tagged
					// "ProductRegistrationWQ" with the view action code. It stores the whole
					// record serialized with Gson, together with its created and updated dates.
					offlineDataHelperObj.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), productRegistration.getId()+"", 
							"ProductRegistrationWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(productRegistration), productRegistration.getCreatedDate(), productRegistration.getUpdatedDate());
		  		}  
	       }
	        
	        // The progress is fixed here. The text "50%" and setProgress(50) must be changed
	        // together to stay consistent.
	        TextProgressBar progressBar=(TextProgressBar)rootView.findViewById(R.id.text_progresssbar);
	        progressBar.setText("50%");
			Drawable progressDrawable =getResources().getDrawable(R.drawable.progressbarlargepercentage);
			progressBar.setProgressDrawable(progressDrawable);
			progressBar.setProgress(50);
			statusTextView=(TextView)rootView.findViewById(R.id.text_status_registration_as_name);

	    	// Header configuration runs before the adapter is built, so the activity's title,
	    	// close icon and spinners match the current mode from the first frame.
	    	checkModeAndDisplay();
	      		  

	        // The adapter takes the group list and the group-code-to-children map that
	        // RegistrationActionHandler prepares; the click listeners below rebuild both to
	        // resolve positions.
	        listAdapter = new ExpandableListAdapter(RegistrationSpecs.getInstance().getMainActivityInstance(), RegistrationActionHandler.getInstance().prepareRegistrationGroupItems(), RegistrationActionHandler.getInstance().prepareRegistrationChildItems());

	        // setting list adapter
	        expListView.setAdapter(listAdapter);


	        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

	            @Override
	            public boolean onGroupClick(ExpandableListView parent, View v,
	                    int groupPosition, long id) {


	           	 // The group list is rebuilt on each click and indexed by groupPosition, so
	           	 // prepareRegistrationGroupItems must return the same order the adapter shows. For
	           	 // example, tapping position 2 navigates to the code of the third prepared group.
	           	 RegistrationActionHandler.getInstance().goToFragment(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(groupPosition).getCode(), false);

	                // Returning false leaves the click unconsumed, so the list still expands or
	                // collapses the group after navigating.
	                return false;
	            }
	        });


	        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

	            @Override
	            public boolean onChildClick(ExpandableListView parent, View v,
	                    int groupPosition, int childPosition, long id) {

	           	   // Children are looked up in the map by the tapped group's code and then indexed
	           	   // by childPosition. A group code that is missing from the map would give null
	           	   // items and fail on the next line.
	           	   ArrayList<RegistrationSummeryItem> items = RegistrationActionHandler.getInstance().prepareRegistrationChildItems().get(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(groupPosition).getCode());
	           	   RegistrationSummeryItem item = items.get(childPosition);
	           	RegistrationActionHandler.getInstance().goToFragment(item.getCode(), false);

	                return false;
	            }
	        });
	        
				// This first pass checks only the general REGISTRATION_SAVE privilege with no
				// status. featureFlagCheck and displayLocaleLabelsForStatus may later hide or show
				// the button again for the record's status.
				if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)){
					saveForm.setVisibility(View.VISIBLE);
				}else{
					saveForm.setVisibility(View.GONE);
				}
				
			saveForm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					saveRegistrationForm();
				}
			});
	        // Without this call, the menu actions handled in onOptionsItemSelected would not reach
	        // this fragment.
	        setHasOptionsMenu(true);
	        // initBrandPropertiesObject must run before applyBranding, because applyBranding reads
	        // the properties it loads.
	        initBrandPropertiesObject();
	        applyBranding(rootView);
	        addBackKeyListener(rootView);
	        
	        displayLocaleLabels(rootView);
	        
	    	
	       // Runs last, so status-based hiding of the save button (for example Deleted or
	       // Registered) overrides the privilege check made above.
	       checkForEditMode();
				return rootView;
	    }
	  
	  
	  /**
	   * Decides save visibility from the status-specific save privilege. The status comes from the
	   * intent's recordStatus, is overridden by the held record's status code when there is one,
	   * and nothing changes when the bundle is absent.
	   */
	  private void featureFlagCheck() {
			// The bundle is read from RegistrationSpecs' activity instance rather than from
			// getActivity.
			Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
			if (bundle != null) {
				String recordStatus = bundle.getString("recordStatus");
				if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
					recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
				}
				if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus)) {
					saveForm.setVisibility(View.VISIBLE);
				} else {
					saveForm.setVisibility(View.GONE);
				}
			}
		}

	  @Override
		public void onResume() {
			super.onResume();
			// Registers this fragment as the current one with NavigationHandler each time it
			// becomes visible.
			NavigationHandler.getInstance().setCurrentFragment(this);
		}

		@Override
		public void onPause() {
			super.onPause();
		}
	 
		/**
		 * Configures the header of whichever activity hosts the form. With no related flag set, it
		 * uses the copy or new activity by IS_IN_COPY_MODE. With a related flag set and copy mode
		 * on, it uses the copy activity. Otherwise it uses the related activity. Each branch hides
		 * the spinner, sets the close glyph and title, and wires the back arrow.
		 */
		private void checkModeAndDisplay() {
			if(!RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE && !RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
		     	 if(RegistrationConstants.IS_IN_COPY_MODE){
		     		 	RegistrationCopyActivity.layout_up_spinner.setVisibility(View.GONE);
		     		 	RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);
		     		 	RegistrationCopyActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
		     		 	RegistrationCopyActivity.displayLocaleLabels(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.REGISTRATION_LABEL_NEW_REGISTRATION, R.string.new_registration));
		     		 	RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
						   		@Override
						   		public void onClick(View v) {
						   			// The copy is discarded first by restoring
						   			// tempProductRegistration into the holder, so the lock call
						   			// below receives the restored record.
						   			ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationConstants.tempProductRegistration);
						   			RegistrationActionHandler.getInstance().setAppMessages(null);
						   			
						   			// With a held lock token, the exit goes through
						   			// performEntityLockOperation with that token. Without one, the
						   			// activity finishes at once.
						   			if (RegistrationActionHandler.getInstance().entityLockedToken != null) {
				   						RegistrationActionHandler.getInstance().performEntityLockOperation(false, true, ProductRegistrationDetails.getInstance().getProductRegistration(),
				   								RegistrationActionHandler.getInstance().entityLockedToken, true);
				   					} else {
				   						RegistrationSpecs.getInstance().getActivityInstance().finish();
				   					}
						   			
						   			 
						   			 
						   		}
					   		} );
		     		 	// An empty listener replaces any earlier one, so tapping the title does
		     		 	// nothing while this form is shown.
		     		 	RegistrationCopyActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

		     				@Override
		     				public void onClick(View v) {
		     				}
		     			} );
		     	 }else{
		     		 	RegistrationNewActivity.layout_up_spinner.setVisibility(View.GONE);
		     		 	RegistrationNewActivity.text_down_spinner_img.setVisibility(View.GONE);
		     		 	RegistrationNewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
		     		 	RegistrationNewActivity.displayLocaleLabels(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.REGISTRATION_LABEL_NEW_REGISTRATION, R.string.new_registration));
		     		 	RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
						   		@Override
						   		public void onClick(View v) {
						   			
						   			RegistrationActionHandler.getInstance().setAppMessages(null);
						   			
						   			if (RegistrationActionHandler.getInstance().entityLockedToken != null) {
				   						RegistrationActionHandler.getInstance().performEntityLockOperation(false, true, ProductRegistrationDetails.getInstance().getProductRegistration(), 
				   								RegistrationActionHandler.getInstance().entityLockedToken, true);
				   					} else {
				   						RegistrationSpecs.getInstance().getActivityInstance().finish();
				   					}
						   			
						   			 
						   			 
						   		}
					   		} );
		     		 	RegistrationNewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

		     				@Override
		     				public void onClick(View v) {
		     				}
		     			} );
		     	 }
		 	 }else if(RegistrationConstants.IS_IN_COPY_MODE){
		 		RegistrationCopyActivity.layout_up_spinner.setVisibility(View.GONE);
	     		RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);
	     		RegistrationCopyActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
	     		RegistrationCopyActivity.displayLocaleLabels(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.REGISTRATION_LABEL_NEW_REGISTRATION, R.string.new_registration));
	     		RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				   		@Override
				   		public void onClick(View v) {
				   			// In this branch the lock call runs with the copied record still in
				   			// the holder. tempProductRegistration is restored only afterwards,
				   			// followed by clearing app messages.
				   			if (RegistrationActionHandler.getInstance().entityLockedToken != null) {
		   						RegistrationActionHandler.getInstance().performEntityLockOperation(false, true, ProductRegistrationDetails.getInstance().getProductRegistration(), 
		   								RegistrationActionHandler.getInstance().entityLockedToken, true);
		   					} else {
		   						RegistrationSpecs.getInstance().getActivityInstance().finish();
		   					}
				   			ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationConstants.tempProductRegistration);
				   			RegistrationActionHandler.getInstance().setAppMessages(null);
				   		}
			   		} );
				RegistrationCopyActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

	     				@Override
	     				public void onClick(View v) {
	     				}
	     			} );
		 	}else{
		     		 	// Both spinner pieces are hidden first. The new-form related modes then
		     		 	// show layout_spinner again, while keeping its up and down parts hidden.
		     		 	RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
		     		 	RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.GONE);
		     		 	
		     		 	if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM  || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE){
		     		 		RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
		     		 		RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
		     		 		RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.GONE);
		     		 	}
		     		 	RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
		     		 	RegistrationRelatedActivity.displayLocaleLabels(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.REGISTRATION_LABEL_NEW_REGISTRATION, R.string.new_registration));
		     		 	RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
						   		@Override
						   		public void onClick(View v) {

						   			RegistrationActionHandler.getInstance().setAppMessages(null);
						   			if (RegistrationActionHandler.getInstance().entityLockedToken != null) {
				   						RegistrationActionHandler.getInstance().performEntityLockOperation(false, true, ProductRegistrationDetails.getInstance().getProductRegistration(), 
				   								RegistrationActionHandler.getInstance().entityLockedToken, true);
				   					} else {
				   						RegistrationSpecs.getInstance().getActivityInstance().finish();
				   					}
						   		}
					   		} );
		     		 	RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

		     				@Override
		     				public void onClick(View v) {
		     				}
		     			} );
		 	 }
		}
		/**
		 * Fills the header record id and the status label for the current mode. With no edit, new
		 * or related-edit flag, the form shows Draft. Related edit takes the id and status from
		 * regRelBundle and fetches the record. Copy mode and the default branch read the held
		 * record and target the copy or new activity's header.
		 */
		public void checkForEditMode(){
			if(!RegistrationConstants.IS_IN_EDIT_MODE && !RegistrationConstants.IS_IT_NEW_FORM && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE){
				displayLocaleLabelsForStatus("Draft");
			 }else if(RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE){
				 Bundle bundle = getActivity().getIntent().getBundleExtra("regRelBundle");
				 if(bundle!=null && bundle.getString("relatedId")!=null){
					 // The related id is both shown as the action bar title and fetched. The
					 // fetched status is shown later by handleProductDetails.
					 RegistrationRelatedActivity.text_actionbar_title.setText(bundle.getString("relatedId")); 
					 getProductDetails(bundle.getString("relatedId"));
				 }
				 if(bundle!=null && bundle.getString("relatedIdStatus")!=null){
					 displayLocaleLabelsForStatus(bundle.getString("relatedIdStatus"));
				 }
							
			 }else if(RegistrationConstants.IS_IN_COPY_MODE){
					ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
					// The id header and the up spinner appear only for a record that already has
					// an id. Without an id, the header widgets are left as they were.
					if(productRegistration!=null && productRegistration.getId()!=null){ 
					RegistrationCopyActivity.text_actionbar_Record_id.setText(productRegistration.getId().toString());
					RegistrationCopyActivity.layout_up_spinner.setVisibility(View.VISIBLE);
					RegistrationCopyActivity.layout_spinner.setVisibility(View.GONE);
					RegistrationCopyActivity.text_up_spinner_img.setVisibility(View.GONE);
					RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);
					}
					if(productRegistration!=null && productRegistration.getStatusCode()!=null){ 
						displayLocaleLabelsForStatus(productRegistration.getStatusCode());
					}
				}else{
					ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
					if(productRegistration!=null && productRegistration.getId()!=null){ 
					RegistrationNewActivity.text_actionbar_Record_id.setText(productRegistration.getId().toString());
					RegistrationNewActivity.layout_up_spinner.setVisibility(View.VISIBLE);
					RegistrationNewActivity.layout_spinner.setVisibility(View.GONE);
					RegistrationNewActivity.text_up_spinner_img.setVisibility(View.GONE);
					RegistrationNewActivity.text_down_spinner_img.setVisibility(View.GONE);
					
					}
					if(productRegistration!=null && productRegistration.getStatusCode()!=null){ 
						displayLocaleLabelsForStatus(productRegistration.getStatusCode());
					}
						
				}
				
		}
		
		/**
		 * Matches the status code ignoring case. Each known status sets the localized label only
		 * when LocalizationHelper returns one; otherwise the previous text stays. An unknown code
		 * changes nothing, and a null code would throw on equalsIgnoreCase.
		 */
		private void displayLocaleLabelsForStatus(String statusCode){
			if(statusCode.equalsIgnoreCase("Draft")){
				if( LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT))!=null){
					statusTextView.setText( LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)));
				}	
				
				// The color is applied even when no localized label was found.
				textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
			}else if(statusCode.equalsIgnoreCase("Deleted")){
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DELETED)) !=null){
					statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DELETED)) );
				}
				// The save button is hidden for Deleted.
				saveForm.setVisibility(View.GONE);
				textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_deleted));
			}else if(statusCode.equalsIgnoreCase("Stolen")){
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) !=null){
					statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
					}
				
				textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_stolen));
			}else if(statusCode.equalsIgnoreCase("Rejected")){
					// Rejected shows the raw status code and leaves the icon color unchanged.
					// Replaced and Reopen below likewise change only the text.
					statusTextView.setText(statusCode);
			}else if(statusCode.equalsIgnoreCase("Transferred")){
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) !=null){
					statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
					}
				textIconBesideStatus.setTextColor(getResources().getColor(R.color.gray));
			}else if(statusCode.equalsIgnoreCase("Replaced")){
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) !=null){
					statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) );
					}
			}else if(statusCode.equalsIgnoreCase("Reopen")){
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) !=null){
					statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) );
					}
			}
			else if(statusCode.equalsIgnoreCase("Registered")){
				
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED)) !=null){
					statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED)) );
					}
				textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_registered));
				// A Registered record never shows the save button, whatever the earlier privilege
				// checks decided.
				saveForm.setVisibility(View.GONE);
				
			}
			else if(statusCode.equalsIgnoreCase("Pending")){
				
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PENDING)) !=null){
					statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PENDING)) );
					}
					// Pending hides save by default and shows it again only if the status-specific
					// save privilege allows it.
					saveForm.setVisibility(View.GONE);
					// The privilege check uses the held record's status, not the statusCode
					// argument. If the holder has no status, the button stays hidden from the line
					// above.
					String recordStatus = null;
					if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
						recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
					}
					if (recordStatus != null ) {
						if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus)) {
							saveForm.setVisibility(View.VISIBLE);
						} else {
							saveForm.setVisibility(View.GONE);
						}
					}
							
				textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));
				
			}
			else if(statusCode.equalsIgnoreCase("NeedInfo") || statusCode.equalsIgnoreCase("Need Info")){
				
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)) !=null){
					statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)) );
					}
				textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_need_info));
			}
		}
	   
    /**
     * Starts the detail fetch on MizeAsyncTask's thread pool, so onCreateView and checkForEditMode
     * return without waiting for the result.
     */
    private void getProductDetails(String productId){
    	ProductDetailsAyncTaskPost productDetailsAyncTaskPost = new ProductDetailsAyncTaskPost(getActivity(), productId);
		productDetailsAyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }
    
  /**
   * On success, result must be a JSON array whose first element is the record. For example,
   * "[{...}]" takes element 0 and ignores any others. An empty array makes getJSONObject(0) throw
   * a JSONException, which is printed, and nothing is updated. On failure, result is read as a
   * Meta body to show an error message.
   */
  public void handleProductDetails(boolean apiStatus, String result){
	  try {
		if(apiStatus){
			JSONArray jsonArray=new JSONArray(result);
			JSONObject jsonResponse = jsonArray.getJSONObject(0);
			String jsonObjectString = jsonResponse.toString();
			productRegistration= new Gson().fromJson(jsonObjectString, ProductRegistration.class);
			// The record is stored in the shared holder and then read back, so the field and later
			// holder reads refer to the same object the holder returns.
			ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
			productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();
			// featureFlagCheck sets save visibility first. The status display at the end can then
			// override it, for example by hiding save for Registered.
			featureFlagCheck();
			// checkForEditMode's related-edit branch itself calls getProductDetails. Skipping it
			// here in that mode keeps a result from starting another fetch of the same record.
			if(!RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE)
				checkForEditMode();
			if (productRegistration != null && productRegistration.getCode() != null && productRegistration.getId() != null) {
	  			// Same lock and recents handling as in onCreateView. It is repeated here because a
	  			// fetched record is only available once this method runs.
	  			if (!RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock && !RegistrationActionHandler.getInstance().isOutsideEntityLock) {
	  				RegistrationActionHandler.getInstance().performEntityLockOperation(true, false, ProductRegistrationDetails.getInstance().getProductRegistration(), null, false);
	  				
	  			} else {
	  				if (RegistrationActionHandler.getInstance().entityLockInfo != null && ProductRegistrationDetails.getInstance().getProductRegistration() != null 
	  				   && ProductRegistrationDetails.getInstance().getProductRegistration().getEntityLockInfo() != null 
	  				   && ProductRegistrationDetails.getInstance().getProductRegistration().getEntityLockInfo().getLockToken() != null) {
	  					ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationActionHandler.getInstance().entityLockInfo);
	  				}
	  				 

	  			}
	  			// offline data support for recents
				OfflineDataHelper offlineDataHelperObj = new OfflineDataHelper();
				offlineDataHelperObj.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), productRegistration.getId()+"", 
						"ProductRegistrationWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(productRegistration), productRegistration.getCreatedDate(), productRegistration.getUpdatedDate());
	  		} 
			
			if (productRegistration != null && productRegistration.getStatusCode() != null) {
				displayLocaleLabelsForStatus(productRegistration.getStatusCode());
			}
			// The parent-serial flag is set only when the first serial relation has a non-empty
			// parent serial number and the configured tenant code equals "csmd" ignoring case.
			// This method sets the flag to true and never resets it.
			if( productRegistration!=null && productRegistration.getProductSerial()!=null &&  productRegistration.getProductSerial().getProductSerialRelations()!=null && 
			productRegistration.getProductSerial().getProductSerialRelations().size()>0 && 
			productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber()!=null && 
			!productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty() && 
					CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && 
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
				RegistrationActionHandler.getInstance().isParentSerialExist=true;
			}
			// The original-serial flag follows the same tenant rule, keyed on a non-empty
			// extension 08 value of the product serial.
			if( productRegistration!=null && productRegistration.getProductSerial()!=null && productRegistration.getProductSerial().getExtension()!=null  && productRegistration.getProductSerial().getExtension().getExtn08Value()!=null &&    
					!productRegistration.getProductSerial().getExtension().getExtn08Value().isEmpty() &&
				CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
					RegistrationActionHandler.getInstance().isOriginalSerialExist=true;
			}
			// Rebuilds the options menu, so the items offered reflect the newly loaded record and
			// the serial flags just set.
			RegistrationSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();
		}else{
			//Error
			try {
				Gson gson = new Gson();
				Meta meta = null;
				// A JsonSyntaxException from this parse is caught just below and printed, so a
				// non-JSON error body shows no dialog.
				meta = gson.fromJson(result, Meta.class);
				
				// Only the first application message is shown, and only when a message list exists.
				if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) 
					CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
	    				meta.getAppMessages().get(0).getShortDesc(), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
				
				
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
  } 
    
    
	//Start: Methods to support brand settings
	private void initBrandPropertiesObject(){
		// Properties are looked up by the fully qualified class name as a string, so a renamed
		// domain class would make the lookup return null and fall back to defaults.
		mzRegistrationBrandProps  = (MZRegistrationBrandProperties)RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if(mzRegistrationBrandProps==null)
		mzRegistrationBrandProps  = new MZRegistrationBrandProperties();
		
	}
	
	private void applyBranding(View view){
		// Each property is applied only when it is non-null and non-empty. Color.parseColor
		// accepts values such as "#FF0000" and throws IllegalArgumentException on a malformed
		// string.
		if((mzRegistrationBrandProps.getRegButtonTextColor() != null) && (!mzRegistrationBrandProps.getRegButtonTextColor().equals("")) ) {
			saveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
		}
		if((mzRegistrationBrandProps.getRegButtonTextSize() != null) && (!mzRegistrationBrandProps.getRegButtonTextSize().equals("")) ) {
			// The size string is parsed as a float; for example "16" gives 16 in setTextSize's
			// default scaled-pixel unit. A non-numeric value throws NumberFormatException.
			saveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
		}
	
		// Runs after the text settings and sets the button color through CXBranding.
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), saveForm);
	}
    //End: Methods to support brand settings
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored. This method returns true for each handled item even
		// when its guard blocks the action, so the click is still consumed.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.registration_save) {			
			saveRegistrationForm();
			return true;
		} else 
			if (item.getItemId() == R.id.register_submit) {
			// Submitting requires a held record and client-side validation to pass. When either
			// fails, nothing is sent, but true is still returned.
			if (ProductRegistrationDetails.getInstance().getProductRegistration() !=null && RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
				RegistrationActionHandler.getInstance().submitData(ProductRegistrationDetails.getInstance().getProductRegistration());
			return true;
		} else 
			if (item.getItemId() == R.id.register_print_pdf) {
				// The PDF request uses the local productRegistration field. It is sent with a
				// bundle of entity id, entity type "ProductRegistration" and the "/generate/pdf"
				// service path.
				if(productRegistration!=null && productRegistration.getId()!=null){
		    	   Bundle pdfGenerateBundle = new Bundle();
				   	pdfGenerateBundle.putString("entityId", productRegistration.getId()+"");
				   	pdfGenerateBundle.putString("entityType", "ProductRegistration");
				   	pdfGenerateBundle.putString("serviceUrl", "/generate/pdf");
				   	PdfDownloadAsyncTask pdfDownloadAsyncTask=new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(),pdfGenerateBundle);
				   	pdfDownloadAsyncTask.execute();
				}  
				
			 return true;
		}else if (item.getItemId() == R.id.register_delete) {
				if(productRegistration!=null && productRegistration.getId()!=null){
					String recordId=productRegistration.getId()+"";
					RegistrationActionHandler.getInstance().confirmDelete(recordId);
				}
				
			 return true;
		}
		else if (item.getItemId() == R.id.register_email) {
			if(productRegistration!=null && productRegistration.getId()!=null){
				
				RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
				
			}
		 return true;
		} else if (item.getItemId() == R.id.registration_register) {
			if (ProductRegistrationDetails.getInstance().getProductRegistration() !=null && RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
				RegistrationActionHandler.getInstance().registerData(ProductRegistrationDetails.getInstance().getProductRegistration());
		return true;	
	    }else if(item.getItemId() == R.id.register_stolen) {
	    	// The four status-change items return true only when a record is held. Without one
	    	// they fall through to the final return false.
	    	if(ProductRegistrationDetails.getInstance().getProductRegistration()!= null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(ProductRegistrationDetails.getInstance().getProductRegistration());
		    	return true;
	    	}
	    }else if(item.getItemId() == R.id.register_replace) {
	    	if(ProductRegistrationDetails.getInstance().getProductRegistration()!= null) {
			RegistrationActionHandler.getInstance().changeStatusToReplace(ProductRegistrationDetails.getInstance().getProductRegistration());
		    	return true;
	    	}
	    }else if(item.getItemId() == R.id.register_transfer) {
	    	if(ProductRegistrationDetails.getInstance().getProductRegistration()!= null) {
			RegistrationActionHandler.getInstance().changeStatusToTransfer(ProductRegistrationDetails.getInstance().getProductRegistration());
		    	return true;
	    	}
	    }else if(item.getItemId() == R.id.register_reopen) {
	    	if(ProductRegistrationDetails.getInstance().getProductRegistration()!= null) {
			RegistrationActionHandler.getInstance().changeStatusToReOpen(ProductRegistrationDetails.getInstance().getProductRegistration());
		    	return true;
	    	}
	    }  else if (item.getItemId() == R.id.register_copy) {
		  // Copy mode is opened with the held record's id as a string, and only when that id
		  // exists.
		  if(ProductRegistrationDetails.getInstance().getProductRegistration()!= null && ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null){
      	  String recordId=ProductRegistrationDetails.getInstance().getProductRegistration().getId()+"";
      	RegistrationActionHandler.getInstance().openInCopyMode(recordId);
     	 }
		  return true;
		
	    }
		return false;
		
	}
	
	/**
	 * Saves only when a record is held and client-side validation passes. It is shared by the
	 * footer button and the save menu item.
	 */
	private void saveRegistrationForm() {
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
			RegistrationActionHandler.getInstance().saveData(ProductRegistrationDetails.getInstance().getProductRegistration());
		
	}
	
	private void submitRegistrationForm() {
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
			RegistrationActionHandler.getInstance().submitData(ProductRegistrationDetails.getInstance().getProductRegistration());
	}
	
 //HandlingBackKey
   public void  addBackKeyListener(View rootView){
		// The root view must be focusable and hold focus to receive key events, so its key
		// listener can see the back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener( new View.OnKeyListener()
	    {
	        @Override
	        public boolean onKey( View v, int keyCode, KeyEvent event )
	        {
	            if( keyCode == KeyEvent.KEYCODE_BACK )
	            {
	                // Only the key release is handled. The press passes through to the return
	                // false below.
	                if( event.getAction() == KeyEvent.ACTION_UP )
	                {	
	                	RegistrationActionHandler.getInstance().setAppMessages(null);
	                	// In copy mode the copy is discarded by restoring tempProductRegistration
	                	// before the lock call, as the close icon does.
	                	if(RegistrationConstants.IS_IN_COPY_MODE){
	                		ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationConstants.tempProductRegistration);
	                	}
	                	if (RegistrationActionHandler.getInstance().entityLockedToken != null) {
	   						RegistrationActionHandler.getInstance().performEntityLockOperation(false, true, ProductRegistrationDetails.getInstance().getProductRegistration(), 
	   								RegistrationActionHandler.getInstance().entityLockedToken, true);
	   					} else {
	   						getActivity().finish();
	   					}
						
	                    // Consuming the release keeps the activity's default back handling from
	                    // also running.
	                    return true;
	                }
	            }
	            return false;
	        }
	    } );
	}
   //Start: Locale Labels Support
   public void displayLocaleLabels(View rootView){
	   // The save button label is replaced only when a localized value exists; otherwise the
	   // layout's text stays.
	   if( LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE))!=null){
		   saveForm.setText( LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
		}	
	   
   }
   //End: Locale Labels Support
}
