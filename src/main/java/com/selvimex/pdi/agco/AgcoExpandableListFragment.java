/*
 * Runs the inspection form screen's status handling, menu visibility, offline prompt and save or
 * submit replies. The form status lives in three places that are kept in step: the shared
 * MainActivity instance (status and display name), the static FormDefinitionFragment.master_status
 * and the local inspectionForm. A submit sets isButtonSubmit and calls changeStatus("Pending").
 * The server reply then reaches handleSaveFormDefinitionResult, which reads the flag to choose
 * between submit and plain-save handling, updates all three status holders and the local DB, and
 * clears the flag. The status decides the action bar title and whether the options menu is shown,
 * and a device-block reply is routed to its own dialog.
 */
package com.selvimex.pdi.agco;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class handles the operations of new inspection form UI.
 * It extends ExpandableListFragment. All Other Agco related activity
 * should be initialized here or override it here.
 */
public class AgcoExpandableListFragment extends ExpandableListFragment {

	/* Dialog shown while there is no internet connection */
	public AlertDialog alertDialog;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	public void onResume() {
		super.onResume();
		
		// The menu is switched on first so that showOrHideSubmitButton can switch it off again for
		// a read-only status.
		setHasOptionsMenu(true);
	
		// showOrHideSubmitButton calls equals on getFormStatus() directly, so it is only reached
		// when that status is not null.
		if (MainActivity.getMainActivityInstance().getFormStatus() != null)
			showOrHideSubmitButton();
	}


	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Applies a status left in FormDefinitionFragment.master_status to the activity, the form and
	 * the title, then clears it to "" so a later call does not apply it again and falls through to
	 * the final else.
	 */
	protected void updateFormDefFragmentStatus() {
		
		// Records the current fragment name in ApplicationContext.
		ApplicationContext.mFragmentName =  "EXP_LIST_FRAGMENT";
		
		if( FormDefinitionFragment.master_status != null && !FormDefinitionFragment.master_status.equals("")
				&& !FormDefinitionFragment.master_status
						.equals(FormDefinitionFragment.master_status)) {

			
			displayActionBarTitle(FormDefinitionFragment.master_status);
			MainActivity.getMainActivityInstance().setFormStatus(FormDefinitionFragment.master_status);
			if (LocalizationHelper.getLabelDisplayValue(FormDefinitionFragment.master_status) != null)
			MainActivity.getMainActivityInstance().setFormStatusName(LocalizationHelper.getLabelDisplayValue(FormDefinitionFragment.master_status));
			else 
				MainActivity.getMainActivityInstance().setFormStatusName(FormDefinitionFragment.master_status);
			inspectionForm.setInspectionStatus(FormDefinitionFragment.master_status);
			FormDefinitionFragment.master_status = "";

			showOrHideSubmitButton();
			ExpandableListFragment.isEdited = false;
			displaySectionGroups();

		}else if(	FormDefinitionFragment.master_status != null && (FormDefinitionFragment.master_status.equals("Pending") ||
				(FormDefinitionFragment.master_status.equals("Submitted") || (FormDefinitionFragment.master_status.equalsIgnoreCase("InReview"))))) {

			
			// Reached for "Pending" or "Submitted" (exact match) or "InReview" (any case); for
			// example "inreview" takes this branch.
			displayActionBarTitle(FormDefinitionFragment.master_status);
			MainActivity.getMainActivityInstance().setFormStatus(FormDefinitionFragment.master_status);
			// The status name is the localized label when one exists, otherwise the raw status
			// code.
			if (LocalizationHelper.getLabelDisplayValue(FormDefinitionFragment.master_status) != null)
			MainActivity.getMainActivityInstance().setFormStatusName(LocalizationHelper.getLabelDisplayValue(FormDefinitionFragment.master_status));
			else 
				MainActivity.getMainActivityInstance().setFormStatusName(FormDefinitionFragment.master_status);
			inspectionForm.setInspectionStatus(FormDefinitionFragment.master_status);
			// Clearing to "" means the next call matches neither branch and only redraws the title
			// from the stored status name.
			FormDefinitionFragment.master_status = "";

			showOrHideSubmitButton();
			// The edit flag is reset and the section groups are redrawn so they reflect the new
			// status.
			ExpandableListFragment.isEdited = false;
			displaySectionGroups();

		}else {
			// Covers a null master_status or any other value such as "" after a previous call; the
			// title comes from the name already stored on the activity.
			displayActionBarTitle(MainActivity.getMainActivityInstance().getFormStatusName());
		}

	}
	
	/* This method is used to display Inspection Info Fragment in list header view */
	public InspectionInfoFragment getInspectionInfoFragment(){
		// Returning this subclass makes the list header show this variant's inspection info
		// fragment.
		return new AgcoInspectionInfoFragment();
	}

	
	/* This method sets the action bar title from the inspection code and the form status */
	public void showHeader(String headerText, String actionHeaderText){

		// The match ignores case, so "PENDING" is titled as Submitted.
		if(actionHeaderText.toLowerCase().equals("pending")) {
			actionHeaderText = "Submitted";
		}
		// A catalog display value wins when one exists. Otherwise the Draft label, then "InReview"
		// (giving " Submitted-InReview"), then the raw text is used. For example, inspection code
		// "IC1" with "Pending" and no catalog entry for "Submitted" gives "IC1 Submitted".
		if (LocalizationHelper.getCatalogDisplayValue(actionHeaderText) != null){
			MainActivity.getInstance().setTitle(master_InspectionCode + " "+ LocalizationHelper.getCatalogDisplayValue(actionHeaderText));
		}
		else if(actionHeaderText != null && actionHeaderText.equals(MainActivity.getInstance().getString(R.string.Label_DRAFT))){
			MainActivity.getInstance().setTitle(master_InspectionCode + " "+ LocalizationHelper.getCatalogDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DRAFT)));
		}
		else if(actionHeaderText != null && actionHeaderText.equalsIgnoreCase("InReview")) {
			MainActivity.getInstance().setTitle(master_InspectionCode + " Submitted-InReview");
		}
		else 
			MainActivity.getInstance().setTitle(master_InspectionCode + " "+ actionHeaderText);
	}
	

	/**
	 * The menu is hidden only when both the activity status and the activity form's status are
	 * exactly "Pending", "Submitted" or "InReview", or when the form or its status is null. For
	 * example, an activity status of "Pending" with a form status of "Draft" shows it, and
	 * "Submitted" for both hides it.
	 */
	public void showOrHideSubmitButton(){
		// The base class runs first, so the setHasOptionsMenu call below has the last word.
		super.showOrHideSubmitButton();
		if(!(MainActivity.getMainActivityInstance().getFormStatus().equals("Pending") ||
				MainActivity.getMainActivityInstance().getFormStatus().equals("Submitted") || (MainActivity.getMainActivityInstance().getFormStatus().equals("InReview")))) {
			setHasOptionsMenu(true);
		}else if(MainActivity.getMainActivityInstance().getInspectionForm()!= null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null &&
				!(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("Pending") ||
						(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("Submitted")) || (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("InReview")))) {
			setHasOptionsMenu(true);
		}else{
			setHasOptionsMenu(false);
		}
	}
	
	/**
	 * Online, it dismisses and drops any no-connection dialog and recomputes the menu. Offline, it
	 * hides the submit item and, unless the download screen is showing, builds one non-cancelable
	 * dialog.
	 */
	public void gotoOnline() {
		
		if(MainActivity.getMainActivityInstance().connectedToInternet()) {
			if(alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			showOrHideSubmitButton();
		}else {
			if(!MainActivity.getMainActivityInstance().connectedToInternet()  || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)) {
				mSubmitMenu.setVisible(false);
			}
			
			if(!(MainActivity.getMainActivityInstance().getScreenName().equalsIgnoreCase("download_screen"))) {
				// The null check keeps a second dialog from stacking on one already held in the
				// field.
				if(alertDialog == null) {
					alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
					
					String ok = getResources().getString(R.string.ok);
					// Without cancel, the OK button is the only way out, and it leads to the
					// landing screen.
					alertDialog.setCancelable(false);
					// The localized no-connection text is used when it is neither null nor empty;
					// otherwise the built-in resource string is used.
					if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null && !(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals("")))
						alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
					else 
						alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {	
									alertDialog.dismiss();
									// Tab navigation mode is switched off before the landing
									// fragment is shown, as in navigateToLandingScreen.
									MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
									AgcoLandingFragment landingFragment = new AgcoLandingFragment();
									MainActivity.getMainActivityInstance().navigateToTabFragment(landingFragment);

								}
							});
					alertDialog.show();
				}
			}
		}
	}
	
	public void navigateToLandingScreen() {
		// Tab navigation mode is switched off before the landing fragment replaces this screen.
		MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		AgcoLandingFragment landingFragment = new AgcoLandingFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(landingFragment);

	}
	
	
	
	public void handleSubmitButton(){
		// The flag must be set before changeStatus so that the reply handled in
		// handleSaveFormDefinitionResult is treated as a submit.
		isButtonSubmit = true;
		changeStatus("Pending");
	}
	
	public void setReadyToSyncStatus(MenuItem item) {
		// Hides the completed menu item.
		mCompletedMenu.setVisible(false);

	}
	
	
	/*Handle save and submit result */
	public void handleSaveFormDefinitionResult(boolean success, String result) {
		// Any parse or runtime failure in the reply is caught below and only printed, so a
		// malformed result leaves the UI unchanged.
		try {
				
				if(success)  {
					// The result must be a JSON object with a "meta" object and an "items" array
					// of forms.
					Meta meta = new Gson().fromJson(new JSONObject(result).get("meta").toString(), Meta.class);

					InspectionForm [] fetchedInspections = new Gson().fromJson(new JSONObject(result).get("items").toString(), InspectionForm[].class);
					String formStatus ="";
					
					// formStatus stays "" unless the first returned form has a status.
					if( fetchedInspections!= null && fetchedInspections.length > 0 && fetchedInspections[0].getInspectionStatus() != null )
						formStatus =  fetchedInspections[0].getInspectionStatus();

					
					// A submit whose reply carries app messages counts as failed and shows the
					// messages, unless the returned status is "InReview" (any case, trimmed). The
					// local form then gets back the status held on the activity.
					if(isButtonSubmit && meta.getAppMessages()!= null && meta.getAppMessages().size() > 0
							&& !(formStatus.trim().equalsIgnoreCase("InReview"))) {
						isButtonSubmit = false;
						showAppMsgError(meta, new JSONObject(result).get("meta").toString());
                        inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
					}else {
						
						// The first returned form becomes the activity's current form.
						InspectionForm [] inspArray = new Gson().fromJson(new JSONObject(result).get("items").toString(), InspectionForm[].class);
						MainActivity.getMainActivityInstance().setInspectionForm(inspArray[0]);
						
						// If form exists in local then save to local DB 
						if(inspArray!=null && inspArray[0] != null) {
							// The form and its meta are written to the local DB only when the
							// activity already holds a form with the same id.
							if(MainActivity.getMainActivityInstance().getForm(inspArray[0].getId().toString()) != null) {
								MainActivity.getMainActivityInstance().saveFormToDB(inspArray,true);
								
								Meta metaObj = new Gson().fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
								if(metaObj !=null && inspArray[0].getId() != null)
									MainActivity.getMainActivityInstance().saveMetaToDB(metaObj, inspArray[0].getId().toString());
							}	
						}
						
						inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
						// After a submit, a returned status equal to the status held before it is
						// treated as a failed submit. For example, "Draft" in and "Draft" back
						// shows the submit-failed dialog, with the localized text when it is
						// non-empty.
						if( MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals(MainActivity.getMainActivityInstance().getFormStatus()) && isButtonSubmit) {
							if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)) != null && !(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)).equals("") ))
								MizeUtil
								.showDialog(
										MainActivity.getInstance(),
										getResources()
										.getString(
												R.string.submit_failed),
												LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)));
							else
								MizeUtil
								.showDialog(
										MainActivity.getInstance(),
										getResources()
										.getString(
												R.string.submit_failed));
						}else {
							// The status name comes from the server unless it is null or the
							// literal text "null"; it then falls back to the localized label, then
							// the raw code.
							MainActivity.getMainActivityInstance().setFormStatus(inspArray[0].getInspectionStatus());
							if(inspArray[0].getInspectionStatusName() != null && !inspArray[0].getInspectionStatusName().equals("null"))
								MainActivity.getMainActivityInstance().setFormStatusName(inspArray[0].getInspectionStatusName());
							else {
								if(LocalizationHelper.getLabelDisplayValue(inspArray[0].getInspectionStatus()) != null)
								MainActivity.getMainActivityInstance().setFormStatusName(LocalizationHelper.getLabelDisplayValue(inspArray[0].getInspectionStatus()));
								else 
									MainActivity.getMainActivityInstance().setFormStatusName(inspArray[0].getInspectionStatus());
							}
							// master_status receives the display name while mast_stat receives the
							// status code.
							FormDefinitionFragment.master_status = inspArray[0].getInspectionStatusName();
							mast_stat = inspArray[0].getInspectionStatus();
							displayActionBarTitle(inspArray[0].getInspectionStatus());
							showOrHideSubmitButton();
							displaySectionGroups();
							// A successful submit resets the flags, marks a new form as created,
							// returns the spinner to its first entry, hides the menu, shows a
							// toast and deletes the local copy by id. A plain save only shows the
							// success alert.
							if(isButtonSubmit) {
								isButtonSubmit = false;
								displayActionBarTitle(inspArray[0].getInspectionStatus());
								isEdited = false;
								NewInspectionFormFragment.isNewFormCreated = true;
								moreOptionSpinner.setSelection(0);
								// This runs after showOrHideSubmitButton above, so the menu stays
								// hidden after a submit whatever that call chose.
								setHasOptionsMenu(false);
								if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)) != null)
									MizeUtil.showToast(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)));
								else	
									MizeUtil.showToast(MainActivity.getInstance(),getResources().getString(R.string.submitted_success));
								MainActivity.getMainActivityInstance().deleteFormFromDB(inspArray[0].getId().toString());
							}else{
								isEdited = false;
								showSuccessAlert();
							}

						}
						
					}
					
				}else {
					
					// Failure path: the status held on the activity is put back on the form and on
					// mast_stat.
					Meta meta = new Gson().fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
					isButtonSubmit = false;
					// If submit fails then restore the previous form status
					inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
					
					mast_stat = MainActivity.getMainActivityInstance().getFormStatus();
					
					// Every cached form array whose first form's id matches this form's id
					// (compared as text, ignoring case) gets the restored status and is saved
					// again.
					ArrayList<InspectionForm[]> formUnique = MainActivity.getMainActivityInstance().getForms();
					if(formUnique != null) {
						if(formUnique.size() > 0)
							for ( int i = 0; i < formUnique.size(); i++) {
								if(formUnique.get(i)[0].getId() != null && inspectionForm.getId() != null){
									if(formUnique.get(i)[0].getId().toString().equalsIgnoreCase(inspectionForm.getId().toString())) {
										formUnique.get(i)[0].setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
										MainActivity.getMainActivityInstance().saveFormToDB(formUnique.get(i),true);

									}
								}
				
							}
					}
					
					// Here the whole result is passed, whereas the submit-error path above passes
					// only the meta text.
					showAppMsgError(meta, result);
					
						}
		}catch(Exception e) {
			System.out.println("Exception in handle save and submit: "+e.getMessage());
		}			
	}
	
	/**
	 * The errorResp argument is not read. The Meta is parsed again from result, or its meta key
	 * when present, and a parse failure leaves meta null, so nothing is shown.
	 */
	public void handleDeviceBlockForSave(Meta errorResp, String result) {
		Meta meta = null;
		try {
			JSONObject body = new JSONObject(result);
			// Accepts either a body wrapped as {"meta": ...} or a bare meta object.
			meta = new Gson().fromJson(body.has("meta") ? body.get("meta").toString() : result, Meta.class);
		}catch(JsonSyntaxException e) {
			e.printStackTrace();
		}catch(JSONException e) {
			e.printStackTrace();
		}
		if(meta !=null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
			if(meta.getAppMessages().get(0).getShortDesc() != null ) {
				// The first app message decides the dialog: code "DEVICE_BLOCKED" (any case) opens
				// the blocked-device alert, and any other code shows its short description.
				if(meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
					showTryAgainDialog(MainActivity.getInstance(),meta);
				}
				else {
				MizeUtil
				.showDialog(
						MainActivity.getInstance(),meta.getAppMessages().get(0).getShortDesc());
				}
			}
		}
	}
	
	/**
	 * Title, message and OK text each use the localized label when present, or else the resource
	 * string. The message gets the server's first short description on a new line. mActivity only
	 * supplies resources; the alert is shown on MainActivity.getInstance().
	 */
	public void showTryAgainDialog(AppCompatActivity mActivity, Meta meta) {
		if(mActivity != null && meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {
		String alertTitle = mActivity.getResources().getString(R.string.deactivation_title);
		String alertTitleDisplay = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null ? LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title)) : alertTitle;

		String alertMessage = mActivity.getResources().getString(R.string.deactivation_msg);
		String alertMessageDisplay = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null ?LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg)) : alertMessage;

		String ok = mActivity.getResources().getString(R.string.Label_OK);
		String okDisplay = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK)) : ok;
		String alertMsg = alertMessageDisplay + "\n" + meta.getAppMessages().get(0).getShortDesc();
		
		CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),alertMsg,alertTitleDisplay,alertMsg,okDisplay);
		}
	}
	
}
