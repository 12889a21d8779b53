/*
 * An inbox screen for inspection and form records, driven by the InspectionSpecs singleton, whose
 * selectedSrc ("SB_INSPECTION" or "SB_FORMS") picks URLs, recents keys, categories and meta
 * storage names throughout. Tapping a row gathers its master_ attributes into a bundle and opens
 * either the form activity or the smart-block summary. A detail response goes through
 * handlePDIDetailsResult, which parses the form and its meta, stores them on MainActivity, and
 * then hands off to the edit screen. The download icon fetches a record by id, saves the form and
 * meta locally, and then refreshes the catalogs named by its catalog fields. Creating a new record
 * builds a draft InspectionForm with session-based defaults, pushes its JSON into
 * MZDataController, and starts the edit or summary activity.
 */
package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.SyncHelper;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.localization.Locale;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.InspectionSummaryActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.meta.activity.InspectionEditActivity;
import com.selvimex.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the MZInboxFragment hooks for search, row taps, new records, downloads and the column
 * list. The current form is shared through MainActivity, and the selected smart block through
 * InspectionSpecs.
 */
public class WorkQueueFragmentMeta extends MZInboxFragment {


	/**
	 * Holds the "items" array from the latest detail response. handlePDIDetailsResult sets it to
	 * null before each parse, so a parse that fails leaves it null rather than holding the
	 * previous result.
	 */
	public InspectionForm[] formDefDataObject;
	/**
	 * Set to the first parsed form in handlePDIDetailsResult, then set again from MainActivity's
	 * current form in moveToInspEditActivity.
	 */
	public InspectionForm inspectionForm;
	/**
	 * The "meta" part of the detail response, also pushed to MainActivity and saved to the DB on
	 * the cellular path.
	 */
	public Meta meta;
	/**
	 * Sent as "screenName" in the details bundle and used as a prefix in the console prints.
	 */
	protected String mScreenName = "WORK_QUEUE";
	public boolean mOverwrite = true;
	/**
	 * The user's group name. It stays null until onViewCreated runs, and while it is null
	 * openNewRecord does nothing.
	 */
	String userTypeCode;


	/**
	 * Collects catalog group names during the recursive field walk. A successful download in
	 * saveForOffline creates a new list before downloadCatalogs reads it, so names from an earlier
	 * record do not carry over.
	 */
	private List<String> catalogNameListFields;

	
	/**
	 * Parses a raw response as Meta and shows all of its app-message short descriptions in a
	 * single info dialog. Malformed JSON is caught and only printed.
	 */
	private void handleFailureData(String result)
	{
		Gson gson = new Gson();
		try {
			Meta meta = gson.fromJson(result, Meta.class);
			String tempMsg="";
			// Each description is followed by a newline. For example, messages "A" and "B" give
			// the text "A\nB\n".
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				tempMsg+=meta.getAppMessages().get(i).getShortDesc()+"\n";
			}
			if (meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities commonUtilities = CommonUtilities.getInstance();
					commonUtilities
							.showDialog(
									getActivity(),
									null,
									getString(R.string.MSG_INFO),
									tempMsg,
									getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void launchGlobalSearch() {
		// Does nothing unless the ENABLE_GLOBAL_SEARCH_IN_SB feature is granted.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
			Intent searchIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
			Bundle args = new Bundle();
			// The smart block is passed to the search screen twice: in a static field and as a
			// bundle extra. For any other source neither is set, and only type_of_search is sent.
			if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
				GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_INSPECTION";
				args.putString("selectedSmartBlock", "SB_INSPECTION");
			} else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
				GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_FORMS";
				args.putString("selectedSmartBlock", "SB_FORMS");

			}
			args.putString("type_of_search", "global_search");
			searchIntent.putExtras(args);
			startActivity(searchIntent);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		 // Resolved here because it needs the hosting activity. isInboxLoaded tells the base class
		 // the inbox is ready.
		 userTypeCode =new InspectionMetaUtils().getGroupName((AppCompatActivity) getActivity());
		isInboxLoaded=true;
	}
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Hides the base class's global filter icon. The flag records for the base class that its
		// menu has already been built.
		globalFilterIcon.setVisibility(View.GONE);
		oncretealreadyCalled = true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the list when the user returns, so changes made in a launched screen appear.
		// The view may not exist yet, hence the null check.
		if(mzInboxListView!=null){
			mzInboxListView.updateInboxList();
		}
		// Registers the container id with the main activity again, so that later form fragments
		// attach to the right container.
		InspectionSpecs.getInstance().setFormContainerID(InspectionSpecs.getInstance().getMainActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
	}

	/**
	 * Rows of this inbox get no options menu.
	 */
	@Override
	protected void showEntityOptions(HomeList selectedRow, int pos) {


	}

	@Override
	public void getDetails(HomeList selectedRow) {
		// Row taps go through handleClick so that the connectivity and cellular checks run first.
		handleClick(selectedRow);
	}

	@Override
	public void launchNew() {
		// Set before either branch, so every screen started from here treats the record as new.
		InspConstants.IS_IT_NEW_INSPECTION = true;
		// With INSPECTION_WITH_META, the new record opens from cached meta, or once that meta has
		// downloaded. Without it, the older InspectionNewActivity opens with request code 3000.
		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_WITH_META")) {
			boolean isAvailable=false;
			// When the meta download is valid it opens the new record; otherwise it shows the
			// offline-meta dialog. It always returns false.
			final DownloadListener downloadListener = new DownloadListener() {
                @Override
                public boolean onDownloadCompleted(boolean isValid, Object obj) {
                    if (isValid) {
						openNewRecord(InspectionSpecs.getInstance().selectedSrc);
                    } else {
						showOfflineMetaNotAvailableDialog();
                    }
                    return false;
                }
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProgress(Integer percentage) {

                }
            };
			// The cache is checked only for SB_INSPECTION. For any other source isAvailable stays
			// false.
			if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
				isAvailable=InspectionSpecs.getInstance().isCacheAvailable();
			}
			if(isAvailable){
				openNewRecord(InspectionSpecs.getInstance().selectedSrc);
			}else {
				Bundle bundle = new Bundle();
				// The OVERVIEW_NEW marker travels with the meta download request.
				bundle.putString("OVERVIEW_NEW","NEW");
				// The download is started only for SB_INSPECTION. For other sources under this
				// feature, nothing is opened here.
				if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") ){
					InspectionSpecs.getInstance().downloadRequiredMetaData((AppCompatActivity) getActivity(), bundle, downloadListener);
				}
			}

		} else {
			Intent intent = new Intent(MainActivity.getInstance(), InspectionNewActivity.class);
			MainActivity.getInstance().startActivityForResult(intent, 3000);
		}
	}

	/**
	 * Opens the tapped row only while online. If cellular use needs a prompt, Yes marks cellular
	 * downloads as allowed and opens the row; No clears both cellular flags and reselects the row.
	 * Offline, nothing opens.
	 */
	public void handleClick(final HomeList selectedRow) {

		boolean checkInternetConnection = MainActivity
				.getMainActivityInstance().connectedToInternet();
		if (checkInternetConnection) {
			// The prompt is skipped when cellular notification is not required, or when Utils
			// reports the one configured client named here.
			if (NetworkDetector.isCellularNetworkNotificationRequired() && !Utils.getInstance().isAClient("bluestar")) {
					final AlertDialog ad = new AlertDialog.Builder(getActivity()) .create();

					LocalizationHelper lh = new LocalizationHelper();
					String mesg1 = lh.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1), getActivity().getResources().getString(R.string.MESG_CELLULAR1));
					String mesg2 = lh.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2), getActivity().getResources().getString(R.string.MESG_CELLULAR2));
					String labl_yes = lh.getLocaleString(getActivity().getResources().getString(R.string.Label_YES), getActivity().getResources().getString(R.string.yes));
					String labl_no = lh.getLocaleString(getActivity().getResources().getString(R.string.Label_NO), getActivity().getResources().getString(R.string.no));
					ad.setTitle(mesg1);
					ad.setMessage(mesg2);
					ad.setButton(DialogInterface.BUTTON_POSITIVE, labl_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							MainActivity.isDownloadOKWithCellular = true;
							goToDetails(null, null, null, false,selectedRow);
						}
					});
					ad.setButton(DialogInterface.BUTTON_NEGATIVE, labl_no,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							MainActivity.is3GAlreadyAccepted = false;
							MainActivity.isDownloadOKWithCellular = false;
							ad.dismiss();
							// Keeps the row selected in the list after the user declines.
							PdiListFragment.setSelectedItem(selectedRow);
						}
					});

					ad.show();
			} else {
				goToDetails(null, null, null, false, selectedRow);
			}
		} else {
			boolean internet = MainActivity.getMainActivityInstance()
					.connectedToInternet();
		}
	}

	@Override
	public void onDownloadClicked(String id, ProgressBar progriss,TextView downloadIcon) {
		// The base class runs first. A null or empty id is only printed, and nothing is
		// downloaded.
		super.onDownloadClicked(id,progriss,downloadIcon);
		if (id != null && !id.isEmpty()) {
			downloadForm(id,progriss,downloadIcon);
		} else {
			System.out.print(mScreenName + " ==== inspection === id is null/empty");
		}
	}

	/**
	 * Does nothing. Row taps use the HomeList overload.
	 */
	public void getDetails(String id) {

	}
	
	/**
	 * The id, status and date parameters are only defaults, replaced by row attributes when
	 * present. The loop checks every attribute, so a later duplicate name wins. The bundle always
	 * carries false for isCompleted_required, whatever the parameter says.
	 */
	private void goToDetails(String id, String inspectionStatusName,String updatedDate,boolean isCompleted_required,HomeList selectedRow) {

		Bundle bundle = new Bundle();
		String inspection_code_id = "";
		String master_id = id;
		String item_status_name = inspectionStatusName;
		String master_UpdatedDate = updatedDate;
		// Example: attributes master_Id=42 and master_InspectionStatus=Draft give product_id "42"
		// and status "Draft". The code stays "" and the date stays null, because callers pass
		// null.
		for (int i = 0; i < selectedRow.getAttributes().length; i++) {
			if (selectedRow.getAttributes()[i].getName().equals("master_InspectionCode")) {
				inspection_code_id = selectedRow.getAttributes()[i].getValue();
			}
			if (selectedRow.getAttributes()[i].getName().equals("master_Id")) {
				master_id = selectedRow.getAttributes()[i].getValue();
			}
			if (selectedRow.getAttributes()[i].getName().equals("master_InspectionStatus")) {
				item_status_name = selectedRow.getAttributes()[i].getValue();
			}
			if (selectedRow.getAttributes()[i].getName().equals("master_UpdatedDate")) {
				master_UpdatedDate = selectedRow.getAttributes()[i].getValue();
			}
		}
		
		// product_id decides which branch launchFormActivity takes.
		bundle.putString("product_id", master_id);
		bundle.putString("master_InspectionCode", inspection_code_id);
		bundle.putString("item_status_name", item_status_name);
		bundle.putString("screenName", mScreenName);
		bundle.putString("master_UpdatedDate", master_UpdatedDate);
		bundle.putBoolean("isCompleted_required", false);
		// The status is stored on MainActivity twice and in a static field of
		// FormDefinitionFragment, where the form screens read it.
		MainActivity.getMainActivityInstance().setFormStatus(item_status_name);
		MainActivity.getMainActivityInstance().setFormStatusName(item_status_name);
		FormDefinitionFragment.master_status=item_status_name;
		launchFormActivity(bundle);

	}
	
	public String master_id;

	/**
	 * A null product_id always opens InspectionFormActivity with the bundle. With an id,
	 * FEATURE_INSP_LAUNCH_SUMMARY routes through SBNavUtils instead; otherwise the same form
	 * activity opens. The id is kept in master_id.
	 */
	public void launchFormActivity(Bundle bundle) {
		master_id = bundle.getString("product_id");
		if(master_id==null) {
			// The container id is set as the sub-container before the form activity starts.
			InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
			Intent inspNewIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), InspectionFormActivity.class);
			inspNewIntent.putExtras(bundle);
			startActivity(inspNewIntent);
		}
		else{
			if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),"FEATURE_INSP_LAUNCH_SUMMARY")) {
				// Maps SB_FORMS to lowercase "sb_forms" and SB_INSPECTION to "SB_INSPECTION". Any
				// other source, including null, gives null.
				String smartBlockToLaunch = (InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) ? "sb_forms"
						: (InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION"))?"SB_INSPECTION"
						:null;
				new SBNavUtils().openItemFromSB(InspectionSpecs.getInstance().getActivityInstance(), smartBlockToLaunch, master_id, 3, null);
			}else{
				InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
				Intent inspNewIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), InspectionFormActivity.class);
				inspNewIntent.putExtras(bundle);
				startActivity(inspNewIntent);
			}
		}

	}

	/**
	 * Does nothing unless remote is true. It parses the form array and meta, records the form in
	 * recents, stores both on MainActivity, sets the handler's main form code, version and
	 * instance, locks the entity, and opens the editor.
	 */
	public void handlePDIDetailsResult(boolean remote, String string,ProgressDialog tempProgressDialog) {
		if (remote) {
			MainActivity.isTryAgainPressed = false;
			formDefDataObject = null;
			try {

				Gson gson = new Gson();
				JSONObject jsonObject = null;
				jsonObject = new JSONObject(string);

				// A response without "items" or "meta" throws JSONException, which is caught
				// below.
				String jsonResult = jsonObject.get("items")
						.toString();
				formDefDataObject = gson.fromJson(jsonResult,
						InspectionForm[].class);

				if(formDefDataObject != null && formDefDataObject.length >0){
					try {

						if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
							OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
							// The recents entry is keyed by the first form's id and stores the
							// whole array as JSON. Its key is "PDIWQ" for SB_FORMS and
							// "InspectionFormWQ" otherwise.
							offlineDataHelper.saveOrUpdateToRecents(InspectionSpecs.getInstance().getActivityInstance(), formDefDataObject[0].getId() + "", "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
						}else{
							OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
							offlineDataHelper.saveOrUpdateToRecents(InspectionSpecs.getInstance().getActivityInstance(), formDefDataObject[0].getId() + "", "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				jsonResult = jsonObject.get("meta").toString();
				meta = gson.fromJson(jsonResult, Meta.class);
				MainActivity.getMainActivityInstance().setMetaData(meta);

				// When cellular use needs a prompt and cellular download has not been allowed, the
				// form array and its meta are written to the local DB, keyed by the first form's
				// id.
				if (NetworkDetector.isCellularNetworkNotificationRequired()) {
					if(!MainActivity.isDownloadOKWithCellular){
						MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject,true);
						MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());
						System.out.println("saveFormToDB --> cellular");
					}
				}


				// The entity activity list for this inspection code is fetched only with the
				// ENTITY_ACTIVITY feature.
				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")) {
					InspectionActionHandler.getInstance().retrieveEntityActivtyList(MainActivity.getInstance(),formDefDataObject[0].getInspectionCode(), "", null);
				}


			} catch (JsonSyntaxException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the catch blocks, so a parse failure above still reaches here; if the
			// items array was empty or missing the dialog is closed and nothing more happens.
			inspectionForm = (formDefDataObject != null && formDefDataObject.length > 0) ? formDefDataObject[0] : null;
			if (inspectionForm == null) {
				if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
					tempProgressDialog.dismiss();
				}
				return;
			}
			// The status is stored on MainActivity before the form itself.
			MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());

			// Always non-null here, since an empty result returned above.
			if(inspectionForm != null){
				MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
				// mainFormCode is set only when the form definition and a non-empty code exist.
				// mainFormVersion is set only when the version is non-empty too; otherwise the
				// handler keeps the version it held before.
				if( MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null &&
						MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null &&
						MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() != null && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode().isEmpty()) {
					InspectionActionHandler.getInstance().mainFormCode = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode();
					if(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber() != null && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber().isEmpty() )
					InspectionActionHandler.getInstance().mainFormVersion = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber();
					InspectionActionHandler.getInstance().mainFormInstance = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance();
				}
			}


			// The entity is locked before the editor opens. The boolean flags are passed as they
			// stand.
			InspectionActionHandler.getInstance().performEntityLockOperation(InspectionSpecs.getInstance().getActivityInstance(), true, false, MainActivity.getMainActivityInstance().getInspectionForm(), null, false, true);
			// moveToInspEditActivity closes the progress dialog on each of its paths.
			moveToInspEditActivity(tempProgressDialog);
		}
	}


	/**
	 * Puts the app into edit mode for an existing record. With INSPECTION_WITH_META it prepares
	 * MZDataController and the intent extras for InspectionEditActivity; otherwise it opens
	 * InspectionNewActivity. Both use request code 3330. With no current form it only closes the
	 * dialog.
	 */
	private void moveToInspEditActivity(final ProgressDialog tempProgressDialog) {
		if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
			InspConstants.IS_IT_IN_EDIT_MODE = true;
			InspConstants.IS_IT_NEW_INSPECTION = false;
			if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "INSPECTION_WITH_META")) {

				Gson gson = new Gson();
				// The same object that handlePDIDetailsResult placed on MainActivity.
				inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
				// Keep the full form definition aside and leave only its code and version on the form


				if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "EXCLUDE_FORMDEF_FORNAV")) {
					if (inspectionForm != null && inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
						String temp_FormInstance = gson.toJson(inspectionForm.getFormInstance().getFormDefinition());
						MZDataController.getInstance().setFormDefn(temp_FormInstance);
						FormDefinition formDefinition = new FormDefinition();
						formDefinition.setFormCode(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
						formDefinition.setVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
						inspectionForm.getFormInstance().setFormDefinition(formDefinition);
					}
				}

				InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
				// This summary is always read under the SB_INSPECTION storage name. The intent
				// summary below uses the selected source instead.
				String metaData = new OfflineDataHelper().getEntityFromDB(InspectionSpecs.getInstance().getActivityInstance(), Utils.getInstance().getMetaStorageName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION") + "_META_JSON");
				MZMetaSummary metaSummary = new Gson().fromJson(metaData, MZMetaSummary.class);
				// The template is updated before getUpdSGArr is read, so the stored section groups
				// reflect this form.
				inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(inspectionForm), metaSummary);
				MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
				MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));

				Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), InspectionEditActivity.class);
				MZMetaSummary metaSummaryTemp = gson.fromJson(new OfflineDataHelper().getEntityFromDB(InspectionSpecs.getInstance().getActivityInstance(), Utils.getInstance().getMetaStorageName(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().selectedSrc.toUpperCase()) + "_META_JSON"), MZMetaSummary.class);
				// The summary from the DB is used only when no summary is cached yet. An existing
				// cached one wins.
				if (InspectionSpecs.getInstance().inspectionMetaSummaryObj == null) {
					InspectionSpecs.getInstance().inspectionMetaSummaryObj = metaSummaryTemp;
				}
				intent.putExtra("META_JSON", new Gson().toJson(InspectionSpecs.getInstance().inspectionMetaSummaryObj));

				String compStyle = new OfflineDataHelper().getEntityFromDB(InspectionSpecs.getInstance().getActivityInstance(), Utils.getInstance().getMetaStorageName(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().selectedSrc.toUpperCase()) + "_COMP_STYLE");
				// The style is loaded only when none is cached and the stored string is non-empty.
				// A style that is still null goes into the intent as Gson's "null".
				if (InspectionSpecs.getInstance().compStyle == null && compStyle != null && compStyle.length() > 0) {
					InspectionSpecs.getInstance().compStyle = new Gson().fromJson(compStyle, ComponentStyle.class);
				}
				intent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));
				intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), "inspection_summary_domain.json"));
				intent.putExtra("IS_NEW", false);
				intent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
				// The dialog is closed before the new screen starts.
				if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
					tempProgressDialog.dismiss();
				}
				InspectionSpecs.getInstance().getActivityInstance().startActivityForResult(intent, 3330);
			} else {
				if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
					tempProgressDialog.dismiss();
				}
				Intent editIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), InspectionNewActivity.class);
				InspectionSpecs.getInstance().getActivityInstance().startActivityForResult(editIntent, 3330);
			}
		} else {
			if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
				tempProgressDialog.dismiss();
			}
		}

	}

	/**
	 * When cellular use needs a prompt, Yes allows cellular download and starts it, and No clears
	 * both cellular flags without downloading. Otherwise the 3G flag is cleared and the download
	 * starts at once.
	 */
	public void downloadForm(final String masterIDTemp,final ProgressBar downloadProgrss,final TextView downloadIcon) {

		if (NetworkDetector.isCellularNetworkNotificationRequired()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(InspectionSpecs.getInstance().getActivityInstance());
			final AlertDialog ad = adb.create();

			// Alert if needs 3G
			LocalizationHelper lh = new LocalizationHelper();
			String mesg1 = lh.getLocaleString(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCALE_MESG_CELLULAR1), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.MESG_CELLULAR1));
			String mesg2 = lh.getLocaleString(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCALE_MESG_CELLULAR2), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.MESG_CELLULAR2));
			String labl_yes = lh.getLocaleString(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.Label_YES), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.yes));
			String labl_no = lh.getLocaleString(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.Label_NO), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.no));
			ad.setTitle(mesg1);
			ad.setMessage(mesg2);
			// Initialize Alert dialog
			ad.setButton( DialogInterface.BUTTON_POSITIVE, labl_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.isDownloadOKWithCellular = true;
					downloadSyncStart(masterIDTemp,downloadProgrss,downloadIcon);
				}
			});
			ad.setButton( DialogInterface.BUTTON_NEGATIVE, labl_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.isDownloadOKWithCellular = false;
					MainActivity.is3GAlreadyAccepted = false;
					ad.dismiss();
				}
			});

			ad.show();
		} else {
			MainActivity.is3GAlreadyAccepted = false;
			downloadSyncStart(masterIDTemp,downloadProgrss,downloadIcon);
		}

	}

	/**
	 * Swaps the download icon for the progress bar. A record already saved locally is synced via
	 * SyncHelper; otherwise it is fetched with saveForOffline.
	 */
	public void downloadSyncStart(String masterIDTemp,final ProgressBar downloadProgrss,final TextView downloadIcon) {
		downloadIcon.setVisibility(View.GONE);
		downloadProgrss.setVisibility(View.VISIBLE);
			InspectionForm[] formArray = getSavedForm(masterIDTemp);
			if (formArray != null ) {
				// Marks cellular as accepted before syncing the already-saved form from the inbox
				// screen.
				MainActivity.is3GAlreadyAccepted = true;
				SyncHelper.syncAll(InspectionSpecs.getInstance().getActivityInstance(), formArray, "inbox_screen");
			}else{
				// saveForOffline returns the storage check result, not whether a request was sent.
				// With enough storage but no connection it returns true, and the no-internet
				// dialog below appears.
				boolean downloadStarted=saveForOffline(masterIDTemp,downloadProgrss,downloadIcon);
				if(downloadStarted && !MainActivity.getMainActivityInstance().connectedToInternet()) {
					MizeUtil.showDialog(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.internetconnection_info),
							LocalizationHelper.getLabelDisplayValue(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.Msg_NoInternetConn)));
				}
			}
	}

	/** The inspection columns that the inbox cards and goToDetails read, asked for instead of the generic ones; the status shown on a card is labelled by its served label. */
	@Override
	public JSONArray getAttributes() {
		// Index 1 is master_InspectionStatus because of the argument order. Reordering the names
		// would relabel a different column.
		JSONArray columns = withColumns(new JSONArray(), "master_InspectionCode", "master_InspectionStatus", "master_Id", "master_UpdatedDate");
		try {
			// Uses the localized status label, with the status resource as fallback.
			columns.getJSONObject(1).put("label", com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.Label_Status, R.string.status));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return columns;
	}

	/**
	 * A linear search over MainActivity's saved forms, comparing each array's first id as a
	 * string. For example, an id of 42 becomes "42" and matches "42". Any exception, such as an
	 * empty array, counts as not saved and returns null.
	 */
	private InspectionForm[] getSavedForm(String masterIDTemp) {
		try {
			ArrayList<InspectionForm[]> savedFormList = MainActivity.getMainActivityInstance().getForms();

			for (int i = 0; i < savedFormList.size(); i++) {
				InspectionForm[] form = savedFormList.get(i);
				String tempId = String.valueOf(form[0].getId());
				if (tempId.equals(masterIDTemp)) {
					return form;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}


	/**
	 * Fetches one record by id and saves it for offline use. Low storage or no connection restores
	 * the icon at once. On success it saves the form and meta, then refreshes catalogs, runs the
	 * offline data download and refreshes the adapter. A failed response restores the icon and
	 * shows the failure dialog.
	 */
	public boolean saveForOffline(String masterIDTemp,final ProgressBar downloadProgrss,final TextView downloadIcon) {
		boolean mFlag = false;
		mFlag = getStorage();
		if (mFlag) {
			boolean myConnectivity = ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance());
			if (myConnectivity) {
				String url=null;
				// For any source other than SB_FORMS or SB_INSPECTION the URL stays null.
				if(InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
					url="/pdi";
				}else if(InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
					url="/inspectionForm";
				}

				Map<String, String> urlParms = new HashMap<String, String>();
				urlParms.put("id", masterIDTemp);
				Bundle requestParams = new Bundle();
				requestParams.putString("REQUEST_TYPE","GET");
				requestParams.putString("URL", url);
				GenericAsyncTask mGenericAsyncTask = new GenericAsyncTask((AppCompatActivity)getActivity(),requestParams, urlParms,new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {
						// A response counts as a success only when its meta status equals
						// "SUCCESS", ignoring case.
						if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							Log.e("onPostExecute", "onPostExecute method");
							try {
								System.out.print(mScreenName + " ==== inspection record download === success");
								Gson gson = new Gson();
								// The response is serialised again so that its items and meta can
								// be read with org.json and parsed with Gson.
								String result = gson.toJson(mizeResponse);
								MainActivity.isTryAgainPressed = false;
								try {
									// Cleared for each download before getAllCatalogNameList
									// appends to it.
									catalogNameListFields = new ArrayList<String>();



									gson = new Gson();
									JSONObject jsonObject = new JSONObject(result);
									String jsonResult = jsonObject.get("items").toString();
									InspectionForm[] tempInspArray = gson.fromJson(jsonResult, InspectionForm[].class);
									MainActivity.getMainActivityInstance().saveFormToDB(tempInspArray, true);
									System.out.println("saveFormToDB --> workqueuefragment");
									jsonResult = jsonObject.get("meta").toString();
									Meta meta = gson.fromJson(jsonResult, Meta.class);
									MainActivity.getMainActivityInstance().saveMetaToDB(meta, tempInspArray[0].getId().toString());

									// Catalogs are fetched only when the first form has a
									// non-empty field list; the catalog task restores the icon
									// when it finishes. Otherwise the icon is restored here.
									if (tempInspArray[0].getFormInstance() != null && tempInspArray[0].getFormInstance().getFormDefinition() != null && tempInspArray[0].getFormInstance().getFormDefinition().getForm() != null &&
											tempInspArray[0].getFormInstance().getFormDefinition().getForm().getFields() != null && tempInspArray[0].getFormInstance().getFormDefinition().getForm().getFields().size() > 0) {
										downloadCatalogs(tempInspArray[0].getFormInstance().getFormDefinition().getForm().getFields(),downloadProgrss,downloadIcon);
									}else{
										downloadProgrss.setVisibility(View.GONE);
										downloadIcon.setVisibility(View.VISIBLE);
									}

									// Runs whether or not catalogs were requested.
									SyncHelper.downloadDataForOffline(tempInspArray, "download_type");

									updateAdapter();
								} catch (Exception e) {
									e.printStackTrace();
									downloadProgrss.setVisibility(View.GONE);
									downloadIcon.setVisibility(View.VISIBLE);
									MizeUtil.displayNetworkError(MainActivity.getInstance());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							downloadProgrss.setVisibility(View.GONE);
							downloadIcon.setVisibility(View.VISIBLE);
							CommonUtilities.getInstance().showFailureDialog(mizeResponse, (getActivity()));
						}

					}
					@Override
					public void OnTaskInProgress(int progress) {

					}
				}, false);
				// Runs on the thread pool. The catalog request uses plain execute() instead.
				mGenericAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			} else {
				downloadProgrss.setVisibility(View.GONE);
				downloadIcon.setVisibility(View.VISIBLE);
			}
		} else {
			downloadProgrss.setVisibility(View.GONE);
			downloadIcon.setVisibility(View.VISIBLE);
		}
		return mFlag;
	}
	/**
	 * Returns the value of the first attribute named exactly "groupname", or "" if that value is
	 * null. It returns null when no such attribute exists. Example: attrs [type=x,
	 * groupname=COLOR] give "COLOR".
	 */
	public String getGroupName(List<Field> fieldList, int fieldIndex){
		String groupName=null;
		int attrSize = fieldList.get(fieldIndex).getAttrs().size();
		for (int attIndex = 0; attIndex < attrSize; attIndex++) {
			if (fieldList.get(fieldIndex).getAttrs().get(attIndex).getName().equals("groupname")) {
				groupName = fieldList.get(fieldIndex).getAttrs().get(attIndex).getValue();
				groupName = (groupName == null) ? "" : groupName;
				break;
			}
		}
		return groupName;
	}
	/**
	 * True when any property named "isdynamic" (in any case) has the value "Y" (in any case). An
	 * empty list gives false.
	 */
	private static boolean isDynamicEnabled(List<FieldProperties> fieldProperties ){
		boolean isDynamicEnabled = false;
		for(int i = 0;i < fieldProperties.size();i++){
			if(fieldProperties.get(i).getName().equalsIgnoreCase("isdynamic") && fieldProperties.get(i).getValue().equalsIgnoreCase("Y")){
				isDynamicEnabled = true;
				break;
			}
		}
		return  isDynamicEnabled;
	}
	/**
	 * Appends to the shared catalogNameListFields and returns a copy, so the field must already
	 * hold a list. Duplicate names are kept.
	 */
	private List<String> getAllCatalogNameList(List<Field> fieldsList){
		List<String> allCatalogNameList = new ArrayList<String>();
		getCatalogFieldsList(fieldsList,false);
		allCatalogNameList.addAll(catalogNameListFields);
		return allCatalogNameList;
	}

	/**
	 * Catalog fields add their trimmed group name. Outside dynamic fields, a non-table field
	 * marked isdynamic=Y is searched through its instance with the flag set. Every other field is
	 * searched through its fieldList and then its instance, with the flag unchanged. Example: a
	 * dynamic group holding a catalog "SIZE" adds "SIZE".
	 */
	private void getCatalogFieldsList(List<Field> fieldsList, boolean isCatalogInDynamicField){
		if(fieldsList != null && fieldsList.size() > 0) {

			for(int index=0;index < fieldsList.size();index++){
				if(fieldsList.get(index) != null){
					if(fieldsList.get(index).getType() != null && fieldsList.get(index).getType().equalsIgnoreCase("catalog")){
						// A catalog field without a groupname attribute adds nothing.
						if (getGroupName(fieldsList,index) != null ){
							catalogNameListFields.add(getGroupName(fieldsList,index).trim()) ;
						}
					}else if(!isCatalogInDynamicField
							&& fieldsList.get(index).getType() != null && !fieldsList.get(index).getType().equalsIgnoreCase("table")
							&& fieldsList.get(index).getAttrs()!=null && isDynamicEnabled(fieldsList.get(index).getAttrs())){
						getCatalogFieldsList(fieldsList.get(index).getInstance(), true);
					}else{
						getCatalogFieldsList(fieldsList.get(index).getFieldList(), isCatalogInDynamicField);
						getCatalogFieldsList(fieldsList.get(index).getInstance(), isCatalogInDynamicField);
					}
				}
			}
		}
	}
	/**
	 * Builds the catalog refresh body: one entry per trimmed name, all sharing a single catalog
	 * entry whose locale comes from the LANG_CODE and COUNTRY_CODE preferences. An empty name list
	 * still yields a body with an empty array. Any exception returns null.
	 */
	private String postCatalogRequest(List<String> allCatalogNameList) {
		String postData=null;
		try {
			CatalogNamesArray namesArray=new CatalogNamesArray();
			List<CatalogNames> catalogNames=new ArrayList<>();
			CatalogNames names;

			Locale locale=new Locale();
			String langCode=CommonUtilities.getInstance().getPreference(getActivity(), "LANG_CODE");
			locale.setLanguageCode(langCode);
			locale.setCountryCode( CommonUtilities.getInstance().getPreference(getActivity(),"COUNTRY_CODE"));
			CatalogEntryIntl catalogEntryIntl=new CatalogEntryIntl();
			catalogEntryIntl.setLocale(locale);
			List<CatalogEntryIntl> catalogEntryIntls=new ArrayList<>();
			catalogEntryIntls.add(catalogEntryIntl);
			CatalogEntry catalogEntry=new CatalogEntry();
			catalogEntry.setCatalogEntryIntl(catalogEntryIntls);
			List<CatalogEntry> catalogEntries=new ArrayList<>();
			catalogEntries.add(catalogEntry);

			if(allCatalogNameList != null && allCatalogNameList.size() > 0) {


				for (int index = 0; index < allCatalogNameList.size(); index++) {
					names = new CatalogNames();
					names.setCatalogName(allCatalogNameList.get(index).trim());
					names.setCatalogEntry(catalogEntries);
					catalogNames.add(names);
				}
			}
			namesArray.setCatalogNames(catalogNames);
			Gson gson=new Gson();
			postData=gson.toJson(namesArray);



		}catch (Exception e){
			e.printStackTrace();
		}
		return postData;
	}



	/**
	 * While online, posts the catalog names to /catalog/cache/refresh. When the request completes,
	 * the icon is restored, and on success each returned catalog is saved under its trimmed name.
	 * Offline, or with no body, the icon is restored immediately.
	 */
	public void downloadCatalogs(List<Field> fieldList,final ProgressBar downloadProgrss,final TextView downloadIcon) {
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			// Offline, nothing is requested and the progress bar is hidden.
			String postData = postCatalogRequest(getAllCatalogNameList(fieldList));

			if(postData != null) {
				final Gson gson = new Gson();
				System.out.println("Catalog PostData...." + postData);
				Bundle requestParams = new Bundle();
				requestParams.putString("REQUEST_TYPE","POST");
				requestParams.putString("postString", postData);
				requestParams.putString("URL", "/catalog/cache/refresh");


				GenericAsyncTask mGenericAsyncTask=new GenericAsyncTask(InspectionSpecs.getInstance().getActivityInstance(),requestParams,new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {

						downloadIcon.setVisibility(View.VISIBLE);
						downloadProgrss.setVisibility(View.GONE);
						if (mizeResponse != null &&  mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							// Items are serialised again and parsed as CatalogItem[]. A null or
							// empty array saves nothing.
							String modifedJson=gson.toJson(mizeResponse.getItems());
							CatalogItem[] responseCatalog = gson.fromJson(modifedJson,
									CatalogItem[].class);
							if (responseCatalog != null && responseCatalog.length > 0) {
								for (int i = 0; i < responseCatalog.length; i++) {
									MainActivity
											.getMainActivityInstance()
											.saveCatalog(
													responseCatalog[i].getCatalogName().trim(),
													responseCatalog[i]);
								}
							}
						}
					}

					@Override
					public void OnTaskInProgress(int progress) {

					}
				},false);
				mGenericAsyncTask.execute();
			} else {
				downloadIcon.setVisibility(View.VISIBLE);
				downloadProgrss.setVisibility(View.GONE);
			}

		} else {
			downloadIcon.setVisibility(View.VISIBLE);
			downloadProgrss.setVisibility(View.GONE);
		}
	}


	/**
	 * Storage below PdiListFragment.STORAGE_LIMIT shows a warning and returns false. A value equal
	 * to the limit passes.
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	private boolean getStorage() {
		double storage = MizeUtil.calucluateStorage();
		if (storage < PdiListFragment.STORAGE_LIMIT) {
			MizeUtil.showDialog(MainActivity.getInstance(), R.string.warning,
					R.string.deleteSavedPDI);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Dealers and technicians launch while online. Offline, they get a no-internet dialog only if
	 * the smart block is not enabled for offline use, and nothing launches either way. Company
	 * users launch only while online, with no dialog. Any other group, or a null group, does
	 * nothing.
	 */
	private void openNewRecord(String selectedSmartBlock) {

		if (userTypeCode != null){
			boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(getActivity());
			if (userTypeCode.equalsIgnoreCase("dealer") || userTypeCode.equalsIgnoreCase("technician")) {

				if (isInternetAvailable) {
					launchNewForDealer(selectedSmartBlock);
				} else {
					boolean availableOfflineLaunch =  CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), selectedSmartBlock);
					if(!availableOfflineLaunch){
						showNoInternetDialog();
					}
				}

			} else if(userTypeCode.equalsIgnoreCase("company")){

				if (isInternetAvailable) {
					launchNewForDealer(selectedSmartBlock);
				}

			}

		}

	}
	/**
	 * A spinner covers a background step that builds a new draft form and its meta template in
	 * MZDataController. Afterwards the summary activity opens if ENABLE_INSP_SUMMARY_TEMPLATE is
	 * granted, otherwise the edit activity, with IS_NEW set to true.
	 */
	private void launchNewForDealer(String selectedSmartBlock) {
		try {
			new AsyncTask<Void, Void, Void>() {
				ProgressDialog tempProgressDialog;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					String labl_loadingMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
					tempProgressDialog = new ProgressDialog(MainActivity.getInstance());

					// Falls back to fixed English text when no localized loading message exists.
					if (labl_loadingMessage == null) {
						tempProgressDialog
								.setMessage("Loading Please wait...");
					} else {
						tempProgressDialog.setMessage(labl_loadingMessage);
					}
					tempProgressDialog.setIndeterminate(false);
					tempProgressDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					tempProgressDialog.setCancelable(false);

					// The dialog is not shown if the main activity is finishing.
					if (tempProgressDialog != null
							&& MainActivity.getInstance().isFinishing() == false) {
						tempProgressDialog.show();
					}
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					Intent intent = null;

					if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "ENABLE_INSP_SUMMARY_TEMPLATE")) {
						intent = new Intent(MainActivity.getInstance(),InspectionSummaryActivity.class);
					}else{
						intent = new Intent(MainActivity.getInstance(),InspectionEditActivity.class);
					}

					intent.putExtra("META_JSON", new Gson().toJson(InspectionSpecs.getInstance().inspectionMetaSummaryObj));
					intent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));
					intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(MainActivity.getInstance(), "inspection_summary_domain.json"));

					if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
						tempProgressDialog.dismiss();
					}

					intent.putExtra("IS_NEW", true);
					// The status is the draft status set by setDefaultValues in the background
					// step.
					intent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
					MainActivity.getInstance().startActivity(intent);
				}

				@Override
				protected Void doInBackground(Void... params) {
					InspectionForm inspForm = new InspectionForm();
					// The new form must be on MainActivity first, because setDefaultValues reads
					// it from there.
					MainActivity.getMainActivityInstance().setInspectionForm(inspForm);
					// For dealers this also starts a business-entity lookup, whose callback
					// rebuilds the meta sections again later.
					setDefaultValues(true);
					InspectionForm tempInspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
					InspectionMetaUtils inspectionMetaUtils  = new InspectionMetaUtils();
					inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(tempInspectionForm),InspectionSpecs.getInstance().inspectionMetaSummaryObj);
					MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(tempInspectionForm));
					MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));

					return null;
			}
		}.execute();

	} catch (
	Exception e)

	{
		e.printStackTrace();
	}

}

	/**
	 * Fills a new form with defaults: draft status, today's date in the locale format, a category
	 * based on the source, the inspector's name, the requestor from the session's business entity,
	 * an equipment owner, and empty extension and equipment lists. Any exception is only printed.
	 */
	private void setDefaultValues(boolean isnew) {

		try {
			InspectionForm inspForm = MainActivity.getMainActivityInstance().getInspectionForm();

			// Intialize InspectionFormOBJ getter setter
			initInspectionFormOBJ(inspForm, isnew);
			// For one configured tenant code the inspection type is fixed.
			if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
				inspForm.setInspectionType("End of Line");
			}
			if (inspForm != null) {
				inspForm.setInspectionStatus(MainActivity.getInstance().getString(R.string.draft));
				inspForm.setInspectionDate(DateFormatManager.getDateFormatForLocale(MainActivity.getInstance()).format(new Date()));

				// SB_FORMS forms get category "PDI" and SB_INSPECTION forms get "InspectionForm".
				// Other sources leave the category unset.
				if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS") ){
					inspForm.setFormCategory("PDI");
				}else if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") ){
					inspForm.setFormCategory("InspectionForm");
				}


				inspForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());

				InspectionFormRequestor inspFormRequestor = inspForm.getRequestor();
				UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance());
				if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
					if (userSessionInfo.getBusinessEntity().getTypeCode() != null) {
						inspFormRequestor.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
					}
					// Users in the company group keep the requestor code and name unset; only the
					// type code is copied for them.
					if(!CommonUtilities.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance()).equalsIgnoreCase("company")) {
						if (userSessionInfo.getBusinessEntity().getCode() != null) {
							inspFormRequestor.setCode(userSessionInfo.getBusinessEntity().getCode());
						}
						// If the entity has no name, the first localized name is used.
						if (userSessionInfo.getBusinessEntity().getName() != null && !userSessionInfo.getBusinessEntity().getName().isEmpty()) {
							inspFormRequestor.setName(userSessionInfo.getBusinessEntity().getName());
						} else if (userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0
								&& userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null) {
							inspFormRequestor.setName(userSessionInfo.getBusinessEntity().getIntl().get(0).getName());
						}
					}
				}
				// Makes sure an address and a contact exist, so later field binding has objects to
				// fill.
				if (inspFormRequestor != null) {
					if (inspFormRequestor.getRequestorAddress() == null) {
						inspFormRequestor.setRequestorAddress(new EntityAddress());
					}
					if (inspFormRequestor.getRequestorContact() == null) {
						inspFormRequestor.setRequestorContact(new EntityContact());
					}
				}
				// Set equipment owner defaults
				if(inspForm.getEquipmentOwner()!=null){
					inspForm.getEquipmentOwner().setCode("");
					// The owner type defaults to the catalog default named by the
					// catalog_customer_type entity property, when that property exists.
					if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type") != null) {
						inspForm.getEquipmentOwner().setTypeCode(InspectionActionHandler.getInstance().getCatalogDefaultValue(InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type")));
					}
				}
				if(inspForm.getExtensionList()==null) {
					LinkedList<EntityExtension> lstInspFormExtList = new LinkedList<EntityExtension>();
					lstInspFormExtList.add(new EntityExtension());
					inspForm.setExtensionList(lstInspFormExtList);
				}
				if (inspForm.getExtension() == null) {
						inspForm.setExtension(new EntityExtension());
				}
				// Creates one equipment entry with an empty extension and a one-item extension
				// list. It then replaces the form extension set just above with a new one.
				if(inspForm.getInspectionEquipments()==null) {
                    InspectionFormEquipment inspFormEquip = new InspectionFormEquipment();
					inspFormEquip.setExtension(new Extension());
					ArrayList<ExtensionList> lstInspFormEquipExtList = new ArrayList<ExtensionList>();
					lstInspFormEquipExtList.add(new ExtensionList());
					inspFormEquip.setExtensionList(lstInspFormEquipExtList);
					final List<InspectionFormEquipment> lstInspFormEquip = new LinkedList<InspectionFormEquipment>();
                    lstInspFormEquip.add(inspFormEquip);
					inspForm.setInspectionEquipments(lstInspFormEquip);
                    inspForm.setExtension(new EntityExtension());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ensures the requestor and equipment owner exist. Dealers then look up the logged-in business
	 * entity asynchronously; every other group rebuilds the meta sections at once. Missing session
	 * values become "".
	 */
	public void initInspectionFormOBJ(InspectionForm inspForm, boolean isnew) {
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(MainActivity.getInstance());
		String typeCode = userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null ? userSessionInfo.getBusinessEntity().getTypeCode() : "";
		String code = userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null ? userSessionInfo.getBusinessEntity().getCode() : "";
		if (inspForm != null) {
			inspForm.setRequestor((inspForm.getRequestor() == null) ? new InspectionFormRequestor() : inspForm.getRequestor());
			inspForm.setEquipmentOwner((inspForm.getEquipmentOwner() == null) ? new InspectionFormEquipmentOwner() : inspForm.getEquipmentOwner());
			if(userTypeCode.equalsIgnoreCase("dealer")) {
				processDefaultCustomerBEReferenceBasedOnlogin(typeCode, code, isnew);
			}else{
				updateMetaSections(MainActivity.getMainActivityInstance().getInspectionForm());
			}
		}

	}

	/**
	 * Callers here pass "" rather than null, so a lookup is requested even when the codes are
	 * empty.
	 */
	private void processDefaultCustomerBEReferenceBasedOnlogin(String typeCode, String code, boolean isnew) {
		try {
			BusinessEntityListener mBusinessEntityListener = new BusinessEntityListener() {

				@Override
				public void onBusinessEntityTaskStarted() {
				}

				@Override
				public void onBusinessEntityTaskCompleted(BusinessEntity entity) {
						// Attaches the retrieved entity to the current form's owner, then rebuilds
						// the meta sections so that the editor data includes it.
						MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().setBusinessEntity(entity);
						updateMetaSections(MainActivity.getMainActivityInstance().getInspectionForm());
				}

				@Override
				public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
				}

			};
			if (typeCode != null && code != null) {
				Bundle args = new Bundle();
				args.putString("code", code);
				args.putString("typeCode", typeCode);
				RetrieveBusinessEntity mRetrieveBusinessEntity = new RetrieveBusinessEntity(mBusinessEntityListener);
				mRetrieveBusinessEntity.getBusinessEntity(InspectionSpecs.getInstance().getActivityInstance(), args);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Serialises the form, updates the template against the cached meta summary, and stores the
	 * DOM string and section groups in MZDataController. A null form does nothing, and exceptions
	 * are only printed.
	 */
	private void updateMetaSections(InspectionForm mInspectionForm){
		if(mInspectionForm!=null) {
			try {
				String inspJsonObjString = new Gson().toJson(mInspectionForm);
				InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
				inspectionMetaUtils.updateMetaTemplate(inspJsonObjString, InspectionSpecs.getInstance().inspectionMetaSummaryObj);
				MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(mInspectionForm));
				MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
			} catch (Exception objException) {
				objException.printStackTrace();
			}
		}
	}
}
