/*
 * Shows one contact's details inside CustomerDetailsActivity. onCreateView makes the activity's
 * back arrow finish that activity and binds the views. It fills the fields from the fragment's
 * named arguments when online, or from the "DATA" and "BE" JSON arguments when offline. It then
 * always posts the "ID" argument to "/beContactDetails/retrieve" through GenericAsyncTask and
 * overwrites the fields with the first contact returned. businessEntityContactJson is shared
 * state: the offline load or the response sets it, and the offline-only "Edit" menu item passes it
 * to CustomerContactNewFragment.
 */
package com.selvimex.customer360.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;

import org.json.JSONException;
import org.json.JSONObject;

public class Customer360ContactDescFragment extends Fragment {
	
	TextView txt_phone_type_value;
	TextView txt_contact_type_value;
	TextView txt_first_name_value;
	TextView txt_last_name_value;
	TextView txt_department_value;
	TextView txt_phone_value;
	TextView txt_email_value;
	TextView txt_newsletter_email_value;	
	TextView txt_newsletter_email;
	TextView txt_preferred_contact_method_value;
	 TextView txt_mobile_phone_value;
           
	 /**
	  * JSON handed to the edit screen as "DATA". Offline it holds a single contact object with its
	  * business entity merged in; after a successful response it holds the serialized items array.
	  * It stays null if neither step sets it.
	  */
	 String businessEntityContactJson ;
	 
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.customer360_contact_desc, container, false);
		    
		  // Replaces the listener on the activity's shared back arrow, so tapping it closes the
		  // whole activity rather than only this fragment.
		  CustomerDetailsActivity.getInstance().text_back_arrow_img.setText(getActivity().getResources().getString(R.string.back_arrow_font));
		  CustomerDetailsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomerDetailsActivity.getInstance().finish();
				
			}
		});
		  
		  setHasOptionsMenu(true);		 
		 
		  initializeViews(rootView);
		  
		  // Connectivity at creation time picks which arguments fill the fields first.
		  if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
			  displayEntityDesc();
			  
		  } else {
			  displayOfflineEntityDesc();			  
		  }
		  
		  // Runs in both branches, so any successful response later overwrites the
		  // argument-supplied values.
		  loadCustomerDetails();
		  
		  displayLocaleLabels(rootView);
		  
		  setHasOptionsMenu(true);
		  
		  return rootView;
		}
		 
		
		private void loadCustomerDetails() {
			Bundle aBundle = new Bundle();

			// GenericAsyncTask reads these request settings from the bundle; the body is {"id":
			// <ID argument>}. If building the JSON fails, no "postString" is put in the bundle.
			aBundle.putString("REQUEST_TYPE", "POST");
			aBundle.putString("URL", "/beContactDetails/retrieve");
			
			JSONObject postObj = new JSONObject();
			// Declared final so the anonymous listener below can use it for both serializing and
			// parsing.
			final Gson gson =new Gson();
			try {
				postObj.put("id", getArguments().getString("ID"));
				aBundle.putString("postString", postObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			new GenericAsyncTask(((AppCompatActivity) getActivity()), aBundle, new AsyncTaskListener() {
				@Override
				public void OnTaskCompleted(MizeResponse aResponse) {
					if(aResponse != null) {
						// The status is compared without regard to case; a null meta or any other
						// status leaves the fields as they were.
						if(aResponse.getMeta() != null && aResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							
							// The items are re-serialized and parsed as a BusinessEntityContact
							// array, and the same array JSON becomes businessEntityContactJson for
							// a later edit.
							String responseJson = gson.toJson(aResponse.getItems());
							businessEntityContactJson = responseJson;
							BusinessEntityContact[] businessEntityContact = gson.fromJson(responseJson, BusinessEntityContact[].class);
							// An empty items array leaves the fields as shown from the arguments.
							if(businessEntityContact.length == 0) {
								return;
							}
							// Only the first returned contact is shown; any further entries are
							// ignored.
							BusinessEntityContact businessEntityContactObj = businessEntityContact[0];
							if(businessEntityContactObj.getEntityContact() != null){
								EntityContact entityContact = businessEntityContactObj.getEntityContact();
								// setValue skips null values, so a field missing from the response
								// keeps the text shown from the arguments.
								setValue(txt_contact_type_value, entityContact.getContactType());
								setValue(txt_first_name_value, entityContact.getFirstName());
								setValue(txt_last_name_value, entityContact.getLastName());
								setValue(txt_department_value, entityContact.getDepartment());
								
								// contactAttribute1 is shown as the phone type and
								// contactAttribute3 as the newsletter email.
								setValue(txt_phone_type_value, entityContact.getContactAttribute1());
		    					setValue(txt_newsletter_email_value, entityContact.getContactAttribute3());
		    					// Keep only the part after the last ':' of the stored phone value
		    					String uniquePhone = entityContact.getPhone();
								if(uniquePhone != null && uniquePhone.contains(":")) {
									// Example: "home:5551234" becomes "5551234", and "a:b:123"
									// becomes "123". A value without ':' is kept whole.
									uniquePhone = uniquePhone.substring(uniquePhone.lastIndexOf(":") + 1, uniquePhone.length());
								}
		    					// Set directly rather than through setValue, so a null phone
		    					// clears the field.
		    					txt_phone_value.setText(uniquePhone);
		    					CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), txt_phone_value, "phone", uniquePhone);
		    					// Example: phone "5551234" with extension "22" shows "5551234 X
		    					// 22", and the phone action is registered again with "22 5551234",
		    					// extension first.
		    					if(entityContact.getPhoneExt()!=null && !entityContact.getPhoneExt().trim().isEmpty()){
		    					  txt_phone_value.setText(uniquePhone+" X "+entityContact.getPhoneExt().trim());
		    					  CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), txt_phone_value, "phone", entityContact.getPhoneExt()+" "+uniquePhone);
		    					}
		    						
			    					CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), txt_email_value, "email", entityContact.getEmail());
			    					setValue(txt_preferred_contact_method_value, entityContact.getPreferredContactMethod());
		    					CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), txt_mobile_phone_value, "phone", entityContact.getAlternatePhone());
							}
						}
					}
				}
				
				@Override
				public void OnTaskInProgress(int aProgressValue) {
				}
				
				@Override
				public void OnTaskStarted() {
				}
			}, false).execute();
		}
		
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			
			// The menu is inflated only when there is no connection at menu creation, and the save
			// item is relabelled "Edit"; online, this fragment adds no items.
			if(!ConnectionManager.getInstance().isInternetAvailable(getActivity())){
				inflater.inflate(R.menu.customer_menu, menu);				
				menu.findItem(R.id.customer_save).setTitle("Edit");
			}				
			
			super.onCreateOptionsMenu(menu, inflater);
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			// After starting the edit screen, false is returned, so the selection is still
			// reported as not consumed.
			if(item.getItemId() == R.id.customer_save){
				moveToNewCustomerScreen();
				return false;
			}		
		
		 return super.onOptionsItemSelected(item);

		}
		
		private void moveToNewCustomerScreen(){
			Bundle bundle = new Bundle();		
			// Passes whatever businessEntityContactJson holds at tap time, which may be null or,
			// after a response, an array JSON.
			bundle.putString("DATA", businessEntityContactJson);
			bundle.putBoolean("EDIT", true);
			
			// Swaps the edit fragment into details_frame with EDIT=true.
			NavigationHandler.getInstance().navigateToFragment(R.id.details_frame, getFragmentManager(),
					getFragmentManager().beginTransaction(), new CustomerContactNewFragment(), bundle);
		}
		
		public void addBackKeyListener(View view) {
			// The view has to be focusable in touch mode and hold focus to receive key events at
			// all.
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// Only the key release finishes the activity and is consumed; the key press
					// returns false and passes on.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						CustomerDetailsActivity.getInstance().finish();
						return true;
					}
					return false;
				}
			});
		}
	
	/**
	 * A null value keeps the TextView's current text instead of clearing it.
	 */
	private void setValue(TextView text , String value){
		if(value != null){
			text.setText(value);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	 private void initializeViews(View rootView){
		 txt_phone_type_value = (TextView) rootView.findViewById(R.id.txt_phone_type_value);
		 txt_contact_type_value = (TextView) rootView.findViewById(R.id.txt_contact_type_value);
		 txt_first_name_value = (TextView) rootView.findViewById(R.id.txt_first_name_value);
		 txt_last_name_value = (TextView) rootView.findViewById(R.id.txt_last_name_value);
		 txt_department_value = (TextView) rootView.findViewById(R.id.txt_department_value);
		 txt_phone_value = (TextView) rootView.findViewById(R.id.txt_phone_value);
		 txt_email_value = (TextView) rootView.findViewById(R.id.txt_email_value);
		 txt_newsletter_email_value = (TextView) rootView.findViewById(R.id.txt_newsletter_email_value);
		 txt_newsletter_email = (TextView) rootView.findViewById(R.id.txt_newsletter_email);
		 txt_preferred_contact_method_value = (TextView) rootView.findViewById(R.id.txt_preferred_contact_method_value);
	  }
	
	 private void displayOfflineEntityDesc(){
		  // Offline, "DATA" holds the contact JSON and "BE" its business entity JSON. They are
		  // merged so the edit screen receives the contact with its entity attached.
		  Bundle bundle = getArguments();
			
			if(bundle != null){
				try{
					String dataJson = bundle.getString("DATA");
					String entityJson = bundle.getString("BE");
					businessEntityContactJson = dataJson;
					Gson gson	=	new Gson();					
					BusinessEntityContact contact	=	 gson.fromJson(dataJson, BusinessEntityContact.class);
					contact.setBusinessEntity(gson.fromJson(entityJson, BusinessEntity.class));	
					dataJson = gson.toJson(contact);
					businessEntityContactJson = dataJson;
					
					EntityContact entityContact  =	  contact.getEntityContact();
					
					// These fields are set directly, so a null value blanks them; any exception,
					// such as a null entity contact, is printed and leaves later fields unfilled.
					txt_phone_type_value.setText(entityContact.getContactAttribute1());
					txt_contact_type_value.setText(entityContact.getContactType());
					txt_first_name_value.setText(entityContact.getFirstName());
					txt_last_name_value.setText(entityContact.getLastName());
					txt_department_value.setText(entityContact.getDepartment());
					// Offline, the newsletter field shows the contact's email, while the online
					// response fills it from contactAttribute3.
					txt_newsletter_email_value.setText(entityContact.getEmail());
					
					
					String uniquePhone = entityContact.getPhone();
					if(uniquePhone != null && uniquePhone.contains(":")) {
						uniquePhone = uniquePhone.substring(uniquePhone.lastIndexOf(":") + 1, uniquePhone.length());
					}
					txt_phone_value.setText(uniquePhone);
					 CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), txt_phone_value, "phone", uniquePhone);
					if(entityContact.getPhoneExt()!=null && !entityContact.getPhoneExt().trim().isEmpty()){
					  txt_phone_value.setText(uniquePhone+" X "+entityContact.getPhoneExt().trim());
					  CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), txt_phone_value, "phone", entityContact.getPhoneExt().trim()+" "+uniquePhone);
					}
					CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), txt_email_value, "email", entityContact.getEmail());
					txt_preferred_contact_method_value.setText(entityContact.getPreferredContactMethod());
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	 }
	
	 private void displayEntityDesc(){
		Bundle bundle = getArguments();
		
		if(bundle != null){
			try{
				// Missing keys default to "", so the field is blanked rather than left with its
				// layout text.
				txt_phone_type_value.setText(bundle.getString("PHONE_TYPE", ""));
				txt_contact_type_value.setText(bundle.getString("CONTACT_TYPE", ""));
				txt_first_name_value.setText(bundle.getString("FIRST_NAME", ""));
				txt_last_name_value.setText(bundle.getString("LAST_NAME", ""));
				txt_department_value.setText(bundle.getString("DEPARTMENT", ""));
				txt_phone_value.setText(bundle.getString("PHONE_NO", ""));
				// Example: PHONE_NO "5551234" with EXT_NO " 22 " shows "5551234 X 22".
				if(bundle.getString("EXT_NO")!=null && !bundle.getString("EXT_NO").trim().isEmpty()){
				  txt_phone_value.setText(bundle.getString("PHONE_NO", "")+" X "+bundle.getString("EXT_NO").trim());
				}
				txt_email_value.setText(bundle.getString("EMAIL", ""));
				txt_preferred_contact_method_value.setText(bundle.getString("PREFERRED_CONTACT_METHOD", ""));
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	 }
	
	private void displayLocaleLabels(View rootView){
		 
		 TextView contact_type_txt = (TextView) rootView.findViewById(R.id.txt_contact_type);
		 TextView first_name_txt = (TextView) rootView.findViewById(R.id.txt_first_name);
		 TextView last_name_txt = (TextView) rootView.findViewById(R.id.txt_last_name);
		 TextView department_txt = (TextView) rootView.findViewById(R.id.txt_department);
		 TextView phone_type_txt = (TextView) rootView.findViewById(R.id.txt_phone_type);
		 TextView email_txt = (TextView) rootView.findViewById(R.id.txt_email);
		 TextView preferred_contact_method_txt = (TextView) rootView.findViewById(R.id.txt_preferred_contact_method);
		 
		// Each label is overwritten only when a non-null localized value exists for its key.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_CONT_TYPE)) != null)
		       contact_type_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_CONT_TYPE)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME)) != null)
		       first_name_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_LAST_NAME)) != null)
		       last_name_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_LAST_NAME)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_DEPART)) != null)
		       department_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_DEPART)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE)) != null)
		       phone_type_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_EMAIL)) != null)
		       email_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_EMAIL)));
		
		// Unlike the labels above, this one is set unconditionally. getLocaleString receives both
		// the locale key resource and the plain preferred_contact_method string resource.
		preferred_contact_method_txt.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(),	R.string.LOCALE_LABEL_PRFRD_CNT_MTD,	R.string.preferred_contact_method));

	}
}
