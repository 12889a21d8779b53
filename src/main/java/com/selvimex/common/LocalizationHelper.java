/*
 * Keeps the app's display text for labels, messages and catalog entries in static maps on
 * ApplicationContext, filled from a local data source and refreshed from the server.
 * getAppCatalogs and getApplicationLabels build request lists from what is already stored plus
 * fixed lists of codes or names, then start background tasks. Results come back as broadcasts to
 * appDataDownloadReceiver, which stores them, rebuilds the maps and starts the next request in the
 * chain: catalogs, then labels, then messages. registerBRForApplicationData must run on
 * MainActivity before any result arrives. The display-value lookups read the maps, and
 * getOfflineAppData fills the label and message maps from storage alone.
 */
package com.selvimex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.CatalogsRefreshAsyncTaskPost;
import com.selvimex.pdi.web.LocalizationAsyncTaskPost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state is static, so one set of maps and flags is shared by the whole process and every
 * caller sees the latest rebuilt map.
 */
public class LocalizationHelper {
	
	/**
	 * Used by the display-value lookups to log when a map has not been filled yet.
	 */
	protected static Logger logger = LoggerFactory.getLogger(LocalizationHelper.class);

	/**
	 * Holds the array parsed from the most recent successful labels or messages response,
	 * whichever type it was.
	 */
	protected static Label[] mLabels1;
	/**
	 * Catalog names that are always included in a catalog refresh request, whether or not they are
	 * already stored; see getDefaultCatalogNames.
	 */
	private static String CATALOG1 = "InspectionStatus";
	private static String CATALOG2 = "InspectionOfflineStatus";
	private static String CATALOG3 = "UOM_Odometer";
	private static String CATALOG5 = "InspectionType";
	private static String CATALOG6 = "InspectionLocationType";
	private static String CATALOG7 = "InspectionFormCustomerType";
	private static String CATALOG8 = "CustomerSubType";
	private static String CATALOG9 = "AddressType";
	private static String CATALOG10 = "PhoneType";
	private static String CATALOG11 = "ManufactLocation";
	
	/**
	 * Type keys passed to the data source and the labels task; every comparison against them
	 * ignores case.
	 */
	public static String LABEL = "labels";
	public static String MESSAGE = "messages";
	
	/**
	 * Each flag is set once a response of that type arrives, whether it succeeded or failed, and
	 * nothing in this class clears it again.
	 */
	protected static boolean isAppLabelsDownloaded = false;
	public static boolean isAppMessagesDownloaded = false;

	/**
	 * One receiver handles both result actions registered in registerBRForApplicationData and
	 * drives the download chain by starting the next request from inside onReceive.
	 */
	protected static BroadcastReceiver appDataDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Labels and messages share this action; the type extra tells them apart.
			if(intent.getAction().equals("com.selvimex.pdi.retrieve_app_labels_return_intent")) {

				boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.retrieve_app_labels_success_value", false);
				String result = intent.getStringExtra("com.selvimex.pdi.retrieve_app_labels_return_object");
				String mType = intent.getStringExtra("com.selvimex.pdi.retrieve_app_labels_type_value");
				
				// The flag is set before the success check, so a failed messages response still
				// ends the chain that is driven by the check further down.
				if(mType.equalsIgnoreCase(LABEL)) {
					isAppLabelsDownloaded = true;
				}
				if(mType.equalsIgnoreCase(MESSAGE)) {
					isAppMessagesDownloaded = true;
				}
				
				// On success the JSON body is an array of Label; on failure it is read as a Meta
				// object that carries the error codes.
				if (isSuccess) {
					Gson mGson = new Gson();
					mLabels1 = mGson.fromJson(result, Label[].class);

					// Saving also rereads the stored rows and rebuilds the matching map, so the
					// map reflects the data source rather than only this response.
					saveLocaleLabelsToDB(MainActivity.getInstance(),mLabels1, mType);

				}
				else {

		 			// On failure the same result string is parsed as Meta; a null or empty result
		 			// gives a null meta and nothing is reloaded.
		 			Gson mGson = new Gson();
		 			Meta meta = mGson.fromJson(result,Meta.class);

					if((meta != null) && (meta.getAppMessages() != null) && (meta.getAppMessages().size() > 0)) {
						// Only this code makes the stored values get loaded; any other failure
						// code leaves the existing map as it is.
						if((meta.getAppMessages().get(0).getCode() != null) && (meta.getAppMessages().get(0).getCode().equals("NO_RESULTS_FOUND_001"))) {
							// Nothing new on the server: fall back to the stored values
							List<Label> labelDtls = retrieveLocaleLabelsFromDB(MainActivity.getInstance(),mType);
							if(mType.equalsIgnoreCase(LABEL)) {
								setApplicationLabels(MainActivity.getInstance(), labelDtls);	
							}
							if(mType.equalsIgnoreCase(MESSAGE)) {
								setApplicationMessages(MainActivity.getInstance(), labelDtls);	
							}
						}
					}
				}
				// Continues the chain: after the labels response, with messages still outstanding,
				// the floating menu is refreshed so it can pick up new label text, and the
				// messages request starts. Once a messages response has set the flag, this branch
				// stops running.
				if(!isAppMessagesDownloaded) {
					if(FloatingMenuHelper.mFloatingMenuAdapter != null) {
						FloatingMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();
					}
					
					getApplicationLabels(MainActivity.getInstance(), LocalizationHelper.MESSAGE);
				}
			} else if (intent.getAction().equals("com.selvimex.pdi.catalog_refresh_return_intent")) {
				boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.catalog_refresh_success_value",
						false);
				String result = intent.getStringExtra("com.selvimex.pdi.catalog_refresh_return_value");
				Gson mGson;
				if (isSuccess) {
					
					mGson = new Gson();
					CatalogItem catalogDtls[] = mGson.fromJson(result, CatalogItem[].class);
					
					// A null parse result, for example from an empty body, skips saving and leaves
					// the catalog map unchanged.
					if(catalogDtls != null) {
						saveLocaleCatalogsToDB(MainActivity.getInstance(), catalogDtls);
					}
				} else {
		 			mGson = new Gson();
		 			Meta meta = mGson.fromJson(result,Meta.class);

					// Unlike the labels branch, any error message at all makes the stored catalogs
					// get loaded; no particular code is checked.
					if((meta != null) && (meta.getAppMessages() != null) && (meta.getAppMessages().size() > 0)) {
						List<CatalogItem> catalogDtls = retrieveCatalogsFromDB(MainActivity.getInstance());
						setCatalogsData(catalogDtls);
					}
				}
				// Runs whether or not the catalog refresh succeeded, so labels are always
				// requested after a catalog result.
				getApplicationLabels(MainActivity.getInstance(), LocalizationHelper.LABEL);
			}
		}
	};

	/**
	 * Builds the request list for one type from the stored labels plus a placeholder for every
	 * code in the fixed list that is not stored yet, then posts it on the thread pool. Example:
	 * codes [A, B, C] with only A stored gives a request of [A as stored, B, C], with B and C
	 * having no last-accessed time.
	 */
	public static void getApplicationLabels(AppCompatActivity context, String mType) {

		List<String> labelCodesList = null;
		// Returns null when the data source is not set, which the check below treats the same as
		// an empty store.
		List<Label> labelDtls = retrieveLocaleLabelsFromDB(context,mType);

		if(mType.equalsIgnoreCase(LocalizationHelper.LABEL)) {
			labelCodesList = getLabelCodes(context);
		} else if(mType.equalsIgnoreCase(LocalizationHelper.MESSAGE)) {
			labelCodesList = getMessageCodes(context);
		}

		// With nothing stored, every code becomes a placeholder.
		if((labelDtls == null) || (labelDtls.size() <= 0)) {
			labelDtls = constructLabels(labelCodesList);

		} else {
			List<Label> labelsList = new ArrayList<Label>();
			labelsList = compareWithDBList(labelCodesList, labelDtls);
			// Stored labels keep their order; the missing codes are appended after them.
			if(labelsList.size() > 0) {
				for(int i = 0; i < labelsList.size(); i++) {
					labelDtls.add(labelsList.get(i));
				}
			}						
		}

		// The background thread pool is used so this request can run at the same time as other
		// async tasks instead of queuing behind them on the serial executor.
		new LocalizationAsyncTaskPost(context,labelDtls,mType)
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	// Builds labels for the codes that are not yet stored in the DB
	private static List<Label> compareWithDBList(List<String> labelCodesList, List<Label> labelDtls) {

		// The scan is a nested loop, so the cost is codes times stored labels.
		List<Label> labelsList = new ArrayList<Label>();
		boolean isFound;
		List<String> newList = new ArrayList<String>();

		for (int i = 0; i < labelCodesList.size(); i++) {

			// isFound stays true only when no stored label has this code, and only those codes go
			// on to become placeholders.
			isFound = true;

			for (int j = 0; j < labelDtls.size(); j++) {
				if (labelCodesList.get(i).equals(labelDtls.get(j).getCode())) {
					isFound = false;
					break;
				}
			}

			if (isFound) {
				newList.add(labelCodesList.get(i));
			}
		}

		labelsList = constructLabels(newList);

		return labelsList;
	}

	/**
	 * Creates one Label per entry in list order with only the code set and a null last-accessed
	 * time. Codes are not deduplicated, so a code listed twice gives two labels, and an empty list
	 * gives an empty result.
	 */
	private static List<Label> constructLabels(List<String> labelCodesList) {

		List<Label> labelsList = new ArrayList<Label>();
		Label label;
		for(int i = 0; i < labelCodesList.size(); i++) {
			label = new Label();
			label.setCode(labelCodesList.get(i));
			label.setLastAccessedTime(null);
			labelsList.add(label);
		}

		return labelsList;
	}

	/**
	 * Codes are the string values of these resources, not their integer ids, and they are the keys
	 * later looked up in localeLabelsMap. Adding a label to the download means adding a line here.
	 */
	protected static List<String> getLabelCodes(AppCompatActivity context) {

		List<String> codeList = new ArrayList<String>();
		codeList.add(context.getResources().getString(R.string.Label_Select_from));
		codeList.add(context.getResources().getString(R.string.Label_Inspection));
		codeList.add(context.getResources().getString(R.string.Label_Search));
		codeList.add(context.getResources().getString(R.string.Label_SavedSearch));
		codeList.add(context.getResources().getString(R.string.Label_Model));
		codeList.add(context.getResources().getString(R.string.Label_Serial));
		codeList.add(context.getResources().getString(R.string.Label_FormType));
		codeList.add(context.getResources().getString(R.string.Label_Updatedby));	
		codeList.add(context.getResources().getString(R.string.Label_New));	
		codeList.add(context.getResources().getString(R.string.Label_DRAFT));	
		codeList.add(context.getResources().getString(R.string.Label_Logout));	
		codeList.add(context.getResources().getString(R.string.Label_SyncAll));	
		codeList.add(context.getResources().getString(R.string.Label_Save));
		codeList.add(context.getResources().getString(R.string.Label_InspDetails));
		codeList.add(context.getResources().getString(R.string.Label_PrdInfo));	
		codeList.add(context.getResources().getString(R.string.insp_Label_PrdInfo));	
		codeList.add(context.getResources().getString(R.string.Label_InspLocation));	
		codeList.add(context.getResources().getString(R.string.Label_InspLocationType));	
		codeList.add(context.getResources().getString(R.string.Label_Brand));
		codeList.add(context.getResources().getString(R.string.Label_Category));	
		codeList.add(context.getResources().getString(R.string.Label_ProductSerial));	
		codeList.add(context.getResources().getString(R.string.Label_Type));
		codeList.add(context.getResources().getString(R.string.Label_InspectionForm));
		codeList.add(context.getResources().getString(R.string.Label_InspectionDate));	
		codeList.add(context.getResources().getString(R.string.Label_InspectedBy));	
		codeList.add(context.getResources().getString(R.string.Label_DealerContact));	
		codeList.add(context.getResources().getString(R.string.Label_DealerMail));
		codeList.add(context.getResources().getString(R.string.Label_Inspect));
		codeList.add(context.getResources().getString(R.string.Label_Insp_Info));	
		codeList.add(context.getResources().getString(R.string.Label_Loc_Info));	
		codeList.add(context.getResources().getString(R.string.Label_Dealer_Info));	
		codeList.add(context.getResources().getString(R.string.Label_Downloads));	
		codeList.add(context.getResources().getString(R.string.Label_Submit));	
		codeList.add(context.getResources().getString(R.string.Label_Approve));
		codeList.add(context.getResources().getString(R.string.Label_Reject));
		codeList.add(context.getResources().getString(R.string.Label_Home));	
		codeList.add(context.getResources().getString(R.string.Label_Inbox));	
		codeList.add(context.getResources().getString(R.string.Label_Product360));	
		codeList.add(context.getResources().getString(R.string.Label_YES));	
		codeList.add(context.getResources().getString(R.string.Label_NO));	
		codeList.add(context.getResources().getString(R.string.Label_OK));	
		codeList.add(context.getResources().getString(R.string.Label_PDI));	
		codeList.add(context.getResources().getString(R.string.Label_PRE_PDI));
		codeList.add(context.getResources().getString(R.string.Label_Operator_Instructions));
		codeList.add(context.getResources().getString(R.string.Label_Connect_To_Vehicle));
		codeList.add(context.getResources().getString(R.string.Label_Source));	
		codeList.add(context.getResources().getString(R.string.Label_EDT));	
		codeList.add(context.getResources().getString(R.string.Label_Parts_Catalog));	
		codeList.add(context.getResources().getString(R.string.Label_BOM));	
		codeList.add(context.getResources().getString(R.string.Label_Avail_Storage));
		codeList.add(context.getResources().getString(R.string.Label_Profile));
		codeList.add(context.getResources().getString(R.string.Label_App_Settings));	
		codeList.add(context.getResources().getString(R.string.Label_Lang_Selection));	
		codeList.add(context.getResources().getString(R.string.Label_Email_Notification));	
		codeList.add(context.getResources().getString(R.string.Label_Phone));	
		codeList.add(context.getResources().getString(R.string.Label_Email));
		codeList.add(context.getResources().getString(R.string.Label_DOB));
		codeList.add(context.getResources().getString(R.string.Label_Gender));	
		codeList.add(context.getResources().getString(R.string.Label_Address));
		codeList.add(context.getResources().getString(R.string.Label_Change_Password));
		codeList.add(context.getResources().getString(R.string.Label_About));	
		codeList.add(context.getResources().getString(R.string.Label_Edit));	
		codeList.add(context.getResources().getString(R.string.Label_Old_Password));	
		codeList.add(context.getResources().getString(R.string.Label_New_Password));	
		codeList.add(context.getResources().getString(R.string.Label_Confirm_New_Password));
		codeList.add(context.getResources().getString(R.string.Label_Change_Profile));
		codeList.add(context.getResources().getString(R.string.Label_First_Name));	
		codeList.add(context.getResources().getString(R.string.Label_Last_Name));	
		codeList.add(context.getResources().getString(R.string.Label_Address_Type));	
		codeList.add(context.getResources().getString(R.string.Label_Address_Line1));	
		codeList.add(context.getResources().getString(R.string.Label_Address_Line2));
		codeList.add(context.getResources().getString(R.string.Label_Address_Line3));
		codeList.add(context.getResources().getString(R.string.Label_Country));	
		codeList.add(context.getResources().getString(R.string.Label_City));	
		codeList.add(context.getResources().getString(R.string.Label_State));	
		codeList.add(context.getResources().getString(R.string.Label_ZIP_Code));
		codeList.add(context.getResources().getString(R.string.Label_Add_Photo));
		codeList.add(context.getResources().getString(R.string.Label_Registered_EmailId));	
		codeList.add(context.getResources().getString(R.string.Label_Reset_Password));	
		codeList.add(context.getResources().getString(R.string.Label_Version));	
		codeList.add(context.getResources().getString(R.string.Label_Build));	
		codeList.add(context.getResources().getString(R.string.Label_Powered_By));
		codeList.add(context.getResources().getString(R.string.Label_Settings));
		codeList.add(context.getResources().getString(R.string.Label_Support));	
		codeList.add(context.getResources().getString(R.string.Label_Form_Name));	
		codeList.add(context.getResources().getString(R.string.Label_Form_Definition));	
		codeList.add(context.getResources().getString(R.string.Label_Download));	
		codeList.add(context.getResources().getString(R.string.Label_Download_Offline));
		codeList.add(context.getResources().getString(R.string.Label_Customer_Info));
		codeList.add(context.getResources().getString(R.string.Label_Customer_Address));
		codeList.add(context.getResources().getString(R.string.Label_Type));
		codeList.add(context.getResources().getString(R.string.Label_Customer_Num));	
		codeList.add(context.getResources().getString(R.string.Label_Ref));	
		codeList.add(context.getResources().getString(R.string.Label_Sub_Type));	
		codeList.add(context.getResources().getString(R.string.Label_Name));	
		codeList.add(context.getResources().getString(R.string.Label_New_Pdi));
		codeList.add(context.getResources().getString(R.string.Label_My_Pdi));
		codeList.add(context.getResources().getString(R.string.Label_My_Branch_Pdi));
		codeList.add(context.getResources().getString(R.string.Label_My_Work));
		codeList.add(context.getResources().getString(R.string.Label_YouTube_Channel));
		codeList.add(context.getResources().getString(R.string.Label_Completed));
		codeList.add(context.getResources().getString(R.string.Label_Quick_Links));	
		codeList.add(context.getResources().getString(R.string.Label_Manufacture_Location));	
		codeList.add(context.getResources().getString(R.string.Label_Date_of_Manufacture));	
		codeList.add(context.getResources().getString(R.string.Label_Unit_of_Measure));	
		codeList.add(context.getResources().getString(R.string.Label_Machine_Usage));
		codeList.add(context.getResources().getString(R.string.Label_External_Comments));
		codeList.add(context.getResources().getString(R.string.Label_Region));	
		codeList.add(context.getResources().getString(R.string.Label_PDI_Number));	
		codeList.add(context.getResources().getString(R.string.Label_Dealer_Name));	
		codeList.add(context.getResources().getString(R.string.Label_Engine_Serial_Number));	
		codeList.add(context.getResources().getString(R.string.Label_Status));
		codeList.add(context.getResources().getString(R.string.Label_Access_Code_Error_Title));
		codeList.add(context.getResources().getString(R.string.Label_Access_Code_Error_Desc));
		codeList.add(context.getResources().getString(R.string.Label_Maintance_Inspection));
		codeList.add(context.getResources().getString(R.string.Label_Advanced_Inspection));	
		codeList.add(context.getResources().getString(R.string.Label_Operator_Manuals));	
		codeList.add(context.getResources().getString(R.string.Label_Workshop_Manuals));	
		codeList.add(context.getResources().getString(R.string.Label_Warranty));
		codeList.add(context.getResources().getString(R.string.Label_Fault_Codes));
		codeList.add(context.getResources().getString(R.string.Label_Parts_catalog));	
		codeList.add(context.getResources().getString(R.string.Label_Machine_History));	
		codeList.add(context.getResources().getString(R.string.Label_Optimization));	
		codeList.add(context.getResources().getString(R.string.Label_Help));	
		codeList.add(context.getResources().getString(R.string.Label_User_name));
		codeList.add(context.getResources().getString(R.string.Label_Device_Uid));
		codeList.add(context.getResources().getString(R.string.Label_InspectionInformation));	
		codeList.add(context.getResources().getString(R.string.Label_OfflineMode));
		codeList.add(context.getResources().getString(R.string.Label_HmeOflineMesg));
		codeList.add(context.getResources().getString(R.string.Label_turnInternetDesc));
		codeList.add(context.getResources().getString(R.string.Label_No_downloaded_forms));
		codeList.add(context.getResources().getString(R.string.Label_Apply));
		codeList.add(context.getResources().getString(R.string.Label_Cancel));
		codeList.add(context.getResources().getString(R.string.Label_Internet_Up));
		codeList.add(context.getResources().getString(R.string.Label_Internet_Down));
		codeList.add(context.getResources().getString(R.string.Label_TRYAGAIN));
		codeList.add(context.getResources().getString(R.string.Label_Device_Blocked_Title));
		codeList.add(context.getResources().getString(R.string.Label_Device_Blocked_Msg));
		

		return codeList;
	}

	/**
	 * A new map replaces the old one in a single assignment, so readers see either the old map or
	 * the full new one. When two labels share a code, the later one in the list wins.
	 */
	public static void setApplicationLabels(AppCompatActivity context, List<Label> labelsList)
	{

		ApplicationContext.localeLabelsMap = new HashMap<String, String>();
		for(int i = 0; i < labelsList.size(); i++) {
			ApplicationContext.localeLabelsMap.put(labelsList.get(i).getCode(), labelsList.get(i).getName());
		}
		// Rebuilds the options menu so its titles are read again from the new map, then broadcasts
		// that the labels are ready for any screen listening for that action.
		MainActivity.getInstance().invalidateOptionsMenu();
		Intent intent = new Intent("com.selvimex.pdi.app_labels_download_complete_intent");
		MainActivity.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Same rebuild as for labels, but it neither refreshes the menu nor sends a broadcast.
	 */
	public static void setApplicationMessages(AppCompatActivity context, List<Label> labelsList)
	{

		ApplicationContext.localeMessagesMap = new HashMap<String, String>();
		for(int i = 0; i < labelsList.size(); i++) {
			ApplicationContext.localeMessagesMap.put(labelsList.get(i).getCode(), labelsList.get(i).getName());
		}
	}
	
	/**
	 * A null or empty array is ignored, so a successful but empty response leaves both storage and
	 * maps untouched.
	 */
	public static void saveLocaleLabelsToDB(AppCompatActivity context, Label[]  labels, String type) {
		if((labels != null) && (labels.length > 0)) {
			// Expects the main activity's data source to be set; the labels are stored under the
			// given type key.
			MainActivity.getMainActivityInstance().fields.datasource.setLocaleLabels(type,labels, context);
			List<Label> labelList = retrieveLocaleLabelsFromDB(context,type);
			if(type.equalsIgnoreCase(LABEL)) {
				setApplicationLabels(context,labelList);
			}
			if(type.equalsIgnoreCase(MESSAGE)) {	
				setApplicationMessages(context, labelList);
			}
		}
	}
	
	/**
	 * Returns null, not an empty list, when the data source is not set, so callers must check for
	 * both.
	 */
	public static List<Label> retrieveLocaleLabelsFromDB(AppCompatActivity context,String type) {
		List<Label> reportList;
			if(MainActivity.getMainActivityInstance().fields.datasource != null)
				reportList = MainActivity.getMainActivityInstance().fields.datasource.getLocaleLabels(type,context);
			else 
				reportList = null;
		return reportList;
	}
	
	
	// Copies the local database file to the app's private files
		public static void backupDatabase() throws IOException {
	        //Open your local db as the input stream
	        String inFileName = "/data/data/com.selvimex.pdi/databases/users.db";
	        File dbFile = new File(inFileName);
	        FileInputStream fis = new FileInputStream(dbFile);
	        try {

	        // The copy is written into the main activity's private files directory under the same
	        // file name, replacing any earlier copy there.
	        String outFileName = MainActivity.getInstance().getFilesDir() + "/users.db";

	        // Open the empty db as the output stream
	        OutputStream output = new FileOutputStream(outFileName);
	        // The nested try blocks close the output and then the input even when reading or
	        // writing throws, and the exception still reaches the caller.
	        try {

	        // Transfer bytes from the input file to the output file
	        byte[] buffer = new byte[1024];
	        int length;
	        // read returns -1 at end of file, which ends the loop; each write copies only the
	        // bytes read in that pass, so a short last block is not padded.
	        while ((length = fis.read(buffer)) > 0) {
	            output.write(buffer, 0, length);
	        }

	        // Close the streams
	        output.flush();
	        } finally {
	        output.close();
	        }
	        } finally {
	        fis.close();    
	        }
		}

		/**
		 * Lookup order: the downloaded map first, then the shared androidutils LocalizationHelper
		 * singleton, then null. When the map is empty the singleton is the only source, and the
		 * log line is written only when it also has nothing. The singleton is asked twice on a
		 * hit, once to test and once to return.
		 */
		public static String getLabelDisplayValue(String code) {
			if((ApplicationContext.localeLabelsMap == null) || (ApplicationContext.localeLabelsMap.size() <= 0)) {
				if((com.selvimex.androidutils.localization.LocalizationHelper.getInstance() != null) && (com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDisplayValue(code) != null)) {
					return com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDisplayValue(code);
				} else {
					logger.info("Labels not initialized");
					return null;
				}
			}
			else {

				// A code missing from a filled map still falls back to the shared helper, so
				// partially downloaded labels are backed by its values.
				if(ApplicationContext.localeLabelsMap.get(code) != null) {
					return ApplicationContext.localeLabelsMap.get(code);
				} else {
					if((com.selvimex.androidutils.localization.LocalizationHelper.getInstance() != null) && (com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDisplayValue(code) != null)) {
						return com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDisplayValue(code);
					} else {
						return null;
					}
				}
			}
		}
		
		/**
		 * Messages have no fallback: an empty map or a missing code both give null, so callers
		 * must supply their own default text.
		 */
		public static String getMessageDisplayValue(String code) {
			if((ApplicationContext.localeMessagesMap == null) || (ApplicationContext.localeMessagesMap.size() <= 0)) {
				logger.info("Messages not initialized");
				return null;
				
			}else {

				if(ApplicationContext.localeMessagesMap.get(code) != null) {
					return ApplicationContext.localeMessagesMap.get(code);
				} else {
						return null;
					} 
			
			}
		}
		
		/**
		 * The label resource's string value is the lookup code, and the message resource's string
		 * is the fallback text. Example: if the label code has no downloaded or shared value, the
		 * text of msgId is returned. An Exception, such as a missing resource id, gives an empty
		 * string; any other Throwable gives null.
		 */
		public String getLocaleString(AppCompatActivity context,int labelId ,int msgId) {
			try {
				if(LocalizationHelper.getLabelDisplayValue(context.getResources().getString(labelId)) != null) {
					return LocalizationHelper.getLabelDisplayValue(context.getResources().getString(labelId));
				} else {
					
					return context.getResources().getString(msgId);
				}
			} catch (Exception  e) {
				return "";
			} catch(Throwable e){
				return null;
			}
		}
		
		
		/**
		 * Same rule with plain strings: msgId is returned as it is when labelId has no display
		 * value.
		 */
		public String getLocaleString(String labelId, String msgId) {
			try {
				if(LocalizationHelper.getLabelDisplayValue(labelId) != null) {
					return LocalizationHelper.getLabelDisplayValue(labelId);
				} else {
					return msgId;
				}
			} catch (Exception e) {
				return "";
			} catch(Throwable e) {
				return null;
			}
		}
		
		/**
		 * Builds a flat map from entry code to entry name; entries from every catalog share this
		 * one map, so equal codes in two catalogs leave the later name.
		 */
		public static void setCatalogs(List<CatalogEntryCaches> catalogEntryCachesList ) {
				ApplicationContext.catalogsMap = new HashMap<String, String>();
				for(int i = 0;i<catalogEntryCachesList.size();i++) {
					ApplicationContext.catalogsMap.put(catalogEntryCachesList.get(i).getEntryCode(), catalogEntryCachesList.get(i).getEntryName());
				}
		}
		
		/**
		 * Same flat map built from CatalogItem objects by walking each item's entry caches; it
		 * expects every item to have a non-null cache list.
		 */
		public static void setCatalogsData(List<CatalogItem> catalogItemsList ) {
			ApplicationContext.catalogsMap = new HashMap<String, String>();
			for(int i = 0;i<catalogItemsList.size();i++) {
				for( int j = 0; j<catalogItemsList.get(i).getCatalogEntryCaches().size();j++) {
					ApplicationContext.catalogsMap.put(catalogItemsList.get(i).getCatalogEntryCaches().get(j).getEntryCode(),catalogItemsList.get(i).getCatalogEntryCaches().get(j).getEntryName());
			}
		}
	}
		
		/**
		 * Returns null both when catalogs are not loaded, which is logged, and when the code is
		 * unknown.
		 */
		public static String getCatalogDisplayValue(String code) {
			if((ApplicationContext.catalogsMap == null) || (ApplicationContext.catalogsMap.size() <= 0)) {
				logger.info("Catalogs not initialized");
				return null;
			}
			else {
					if(ApplicationContext.catalogsMap.get(code) != null) {					
						return ApplicationContext.catalogsMap.get(code);
					} else {
						return null;
					}
			}
		}
		
		/**
		 * Stores the received catalogs and then rebuilds the map from what the data source returns
		 * afterwards, not from the received array.
		 */
		public static void saveLocaleCatalogsToDB(AppCompatActivity context, CatalogItem[]  catalogs) {
			if((catalogs != null) && (catalogs.length > 0)) {
				MainActivity.getMainActivityInstance().fields.datasource.setLocaleCatalogs(catalogs, context);
				List<CatalogItem> catalogList = retrieveCatalogsFromDB(context);			
				setCatalogsData(catalogList); 
			}
		}
		
		/**
		 * Expects the main activity's data source to be set; there is no null check here.
		 */
		public static List<CatalogItem> retrieveCatalogsFromDB(AppCompatActivity context) {
			
			return MainActivity.getMainActivityInstance().fields.datasource.getLocaleCatalogs(context);
		}
		
		/**
		 * Requests every stored catalog by name plus any default catalog not stored yet, then
		 * posts the request on the thread pool. Example: with InspectionStatus and PhoneType
		 * stored, the request lists those two followed by the other eight default names.
		 */
		public static void getAppCatalogs(AppCompatActivity context) {

			List<CatalogItem> catalogDtls = new ArrayList<CatalogItem>();
			CatalogNamesArray localeCatalogNamesArray = new CatalogNamesArray();
			catalogDtls = retrieveCatalogsFromDB(context);


			// The result is never null, but its list is empty when nothing is stored, and that is
			// when the defaults alone are sent.
			localeCatalogNamesArray = constructRequestForDBCatalogs(catalogDtls);
			CatalogNamesArray tempCatalogsDtls = constructCatalogs(getDefaultCatalogNames());
			if((localeCatalogNamesArray == null) || (localeCatalogNamesArray.getCatalogNames().size() <= 0)) {
				localeCatalogNamesArray = tempCatalogsDtls;

			} else {

				// Add the default catalogs that are missing from the DB
				CatalogNamesArray catalogNamesArray = compareWithDBCatalogs(tempCatalogsDtls, catalogDtls);
				// When every default is already stored, constructCatalogs receives an empty list
				// and never sets the names, so the null check is needed before the loop.
				if((catalogNamesArray != null) && (catalogNamesArray.getCatalogNames() != null) && (catalogNamesArray.getCatalogNames().size() > 0)) {
					for(int i = 0; i < catalogNamesArray.getCatalogNames().size(); i++) {
						localeCatalogNamesArray.getCatalogNames().add(catalogNamesArray.getCatalogNames().get(i));
					}
				}						
			}

			new CatalogsRefreshAsyncTaskPost(context, localeCatalogNamesArray)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		
		}
		/**
		 * Order here sets the order of defaults in a first-run request; ten names are added.
		 */
		private static List<String> getDefaultCatalogNames() {
			
			List<String> catalogList = new ArrayList<String>();
			catalogList.add(CATALOG1);
			catalogList.add(CATALOG2);
			catalogList.add(CATALOG3);
			catalogList.add(CATALOG5);
			catalogList.add(CATALOG6);
			catalogList.add(CATALOG7);
			catalogList.add(CATALOG8);
			catalogList.add(CATALOG9);
			catalogList.add(CATALOG10);
			catalogList.add(CATALOG11);
			return catalogList;
		}
			
		/**
		 * Turns each stored catalog into a request item that keeps only its name and carries one
		 * placeholder entry whose locale codes are blank strings; the stored entries themselves
		 * are not sent. Null or empty input gives an object with an empty list.
		 */
		private static CatalogNamesArray constructRequestForDBCatalogs(List<CatalogItem> catalogDtls) {
			CatalogNamesArray catalotNamesArray = null;
			List<CatalogNames> catalotNamesList = new ArrayList<CatalogNames>();
			CatalogNames catalogNames;
			List<CatalogEntry> catalogEntryList = null;
			CatalogEntry catalogEntry;
			List<CatalogEntryIntl> catalogEntryIntlList = null;
			CatalogEntryIntl catalogEntryIntl;
			Locale locale;
			catalotNamesArray = new CatalogNamesArray();
			
			if((catalogDtls != null) && (catalogDtls.size() > 0)) {
				
				for(int i = 0; i < catalogDtls.size(); i++) {
					catalogNames = new CatalogNames();
					locale = new Locale();

					locale.setLanguageCode("");
					locale.setCountryCode("");
					catalogEntryIntl = new CatalogEntryIntl();
					catalogEntryIntl.setLocale(locale);
					catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
					catalogEntryIntlList.add(catalogEntryIntl);

					catalogEntry =  new CatalogEntry();
					catalogEntry.setCatalogEntryIntl(catalogEntryIntlList);
					catalogEntryList = new ArrayList<CatalogEntry>();
					catalogEntryList.add(catalogEntry);
					catalogNames.setCatalogName(catalogDtls.get(i).getCatalogName());
					catalogNames.setCatalogEntry(catalogEntryList);
					catalogNames.setLastAccessedTime(null);
					catalotNamesList.add(catalogNames);

				}
			}
			catalotNamesArray.setCatalogNames(catalotNamesList);
			return catalotNamesArray;

		}
		
		/**
		 * Returns the default names that no stored catalog matches by exact, case-sensitive name,
		 * wrapped by constructCatalogs. Example: defaults [A, B] with only A stored gives [B].
		 */
		private static CatalogNamesArray compareWithDBCatalogs(CatalogNamesArray tempCatalogsDtls, List<CatalogItem> catalogDtls) {


			CatalogNamesArray catalotNamesArrayobj = new CatalogNamesArray();
			List<String> catalotNamesList = new ArrayList<String>();
			boolean isFound;
			for (int i = 0; i < tempCatalogsDtls.getCatalogNames().size(); i++) {

				isFound = true;

				for (int j = 0; j < catalogDtls.size(); j++) {
					if (tempCatalogsDtls.getCatalogNames().get(i).getCatalogName().equals(catalogDtls.get(j).getCatalogName())) {
						isFound = false;
						break;
					}
				}
				if (isFound) {

					catalotNamesList.add(tempCatalogsDtls.getCatalogNames().get(i).getCatalogName());
				}
			}
			catalotNamesArrayobj = constructCatalogs(catalotNamesList);

			return catalotNamesArrayobj;
		}

		/**
		 * Wraps each name with createCatalog. For null or empty input the names list is never set
		 * on the result, and any exception is swallowed, leaving it unset as well.
		 */
		private static CatalogNamesArray constructCatalogs(List<String> catalogNamesList) {
			CatalogNamesArray catalotNamesArrayobj = null;
			List<CatalogNames> catalotNamesList = new ArrayList<CatalogNames>();
			catalotNamesArrayobj = new CatalogNamesArray();
			CatalogNames catalogNames;
			try {
				if(catalogNamesList != null) {
					if (catalogNamesList.size() > 0) {

						for (int i = 0; i < catalogNamesList.size(); i++) {
							catalogNames = new CatalogNames();
							catalotNamesList.add(createCatalog(catalogNamesList.get(i),catalogNames));
						}
						catalotNamesArrayobj.setCatalogNames(catalotNamesList);
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}

			return catalotNamesArrayobj;
		}

		/**
		 * Fills the passed object in place and returns it: one CatalogEntry holding one
		 * CatalogEntryIntl whose locale has blank language and country codes, and a null
		 * last-accessed time.
		 */
		private static CatalogNames createCatalog(String catalogName,CatalogNames catalogNames) {
			CatalogEntry catalogEntry;
			CatalogEntryIntl catalogEntryIntl;
			Locale locale;

			List<CatalogEntry> catalogEntryList = null;
			List<CatalogEntryIntl> catalogEntryIntlList = null;

			locale = new Locale();
			locale.setLanguageCode("");
			locale.setCountryCode("");
			catalogEntryIntl = new CatalogEntryIntl();
			catalogEntryIntl.setLocale(locale);
			catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
			catalogEntryIntlList.add(catalogEntryIntl);

			catalogEntry =  new CatalogEntry();
			catalogEntry.setCatalogEntryIntl(catalogEntryIntlList);

			catalogEntryList = new ArrayList<CatalogEntry>();
			catalogEntryList.add(catalogEntry);

			catalogNames.setCatalogName(catalogName);
			catalogNames.setCatalogEntry(catalogEntryList);
			catalogNames.setLastAccessedTime(null);

			return catalogNames;
		}
		
		/**
		 * Message codes follow the same rule as label codes: the resource strings are the keys
		 * stored in localeMessagesMap.
		 */
		private static List<String> getMessageCodes(AppCompatActivity context) {

			List<String> codeList = new ArrayList<String>();
			codeList.add(context.getResources().getString(R.string.Msg_NoResultsFound));	
			codeList.add(context.getResources().getString(R.string.Label_LoadingPlsWait));
			codeList.add(context.getResources().getString(R.string.Msg_MaxAttchLmt));
			codeList.add(context.getResources().getString(R.string.Msg_NoInternetConn));
			codeList.add(context.getResources().getString(R.string.Msg_Form_Saved_Success));
			codeList.add(context.getResources().getString(R.string.Msg_Form_Submit_Success));
			codeList.add(context.getResources().getString(R.string.Msg_Form_Delete_Confirmation));
			codeList.add(context.getResources().getString(R.string.Msg_NeedInfo_Confirmation));
			codeList.add(context.getResources().getString(R.string.Msg_Reject_Confirmation));
			codeList.add(context.getResources().getString(R.string.Msg_Val_Upload_File));	
			codeList.add(context.getResources().getString(R.string.Msg_Val_Required));	
			codeList.add(context.getResources().getString(R.string.Msg_Minimum));	
			codeList.add(context.getResources().getString(R.string.Msg_Maximum));	
			codeList.add(context.getResources().getString(R.string.Msg_Form_Modified));	
			codeList.add(context.getResources().getString(R.string.Msg_WntToSave));	
			codeList.add(context.getResources().getString(R.string.Msg_NetworkError));	
			codeList.add(context.getResources().getString(R.string.Msg_Select_Record));	
			codeList.add(context.getResources().getString(R.string.Msg_Submit_Failed));	
			codeList.add(context.getResources().getString(R.string.Msg_Copyright));	
			codeList.add(context.getResources().getString(R.string.Msg_Rights_Reserved));
			codeList.add(context.getResources().getString(R.string.Msg_offlineTitle));
			codeList.add(context.getResources().getString(R.string.Msg_offlineDesc));
			codeList.add(context.getResources().getString(R.string.Msg_Saving));
			codeList.add(context.getResources().getString(R.string.Msg_Submitting));
			codeList.add(context.getResources().getString(R.string.Msg_confirm_delete));

			return codeList;
		}
		
		/**
		 * The same receiver is registered twice on MainActivity with one action each, so both
		 * result types reach onReceive.
		 */
		public static void registerBRForApplicationData() {
			MainActivity.getInstance().registerReceiver(appDataDownloadReceiver, 
					new IntentFilter("com.selvimex.pdi.retrieve_app_labels_return_intent"));	
			MainActivity.getInstance().registerReceiver(appDataDownloadReceiver, 
					new IntentFilter("com.selvimex.pdi.catalog_refresh_return_intent"));	
		}
		
		/**
		 * A single unregister call removes both registrations, and any exception, such as the one
		 * thrown when the receiver is not registered, is ignored.
		 */
		public static void unregisterBRForApplicationData() {
			try {
				MainActivity.getInstance().unregisterReceiver(appDataDownloadReceiver);
				
			} catch(Exception e) {
				
			}
		}

		/**
		 * Fills the maps from storage without a network call; each type is loaded only when stored
		 * rows exist, otherwise its current map is kept. Loading labels also refreshes the menu
		 * and sends the labels-ready broadcast.
		 */
		public static void getOfflineAppData() {
			
			List<Label> labels = LocalizationHelper.retrieveLocaleLabelsFromDB(MainActivity.getInstance(),LocalizationHelper.LABEL);
			if((labels != null) && (labels.size() > 0)) {
				setApplicationLabels(MainActivity.getInstance(), labels);
			} 
			List<Label> messages = LocalizationHelper.retrieveLocaleLabelsFromDB(MainActivity.getInstance(),LocalizationHelper.MESSAGE);
			if((messages != null) && (messages.size() > 0)) {
				setApplicationMessages(MainActivity.getInstance(), messages);
			} 
		
		}

}
