/*
 * Shows a paged list of work-queue rows fetched from the server, or locally saved inspection forms
 * when there is no connection, and opens the inspection form activity for a tapped row. Loading is
 * a chain driven by broadcasts: getSearchAttributes starts a task, the search-attributes result
 * sets the result definition, and getWorkQueue then requests page 1. Each page result is appended
 * to mPdiList and the adapter is rebuilt, and scrolling to the end requests the next page. The
 * shared receiver is registered in onResume and unregistered in onPause, so results that arrive
 * while paused are not handled here. saveForOffline and setFormData download forms for offline
 * use, or upload pending attachments and save a form, and hand control back by running a stored
 * adapter command; several behaviours switch on a tenant code of kcma read from the branding
 * configuration.
 */
package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityResponse;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.workqueue.WorkQueue;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.WorkQueueAdapter;
import com.selvimex.pdi.form.BitmapUtils;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;
import com.selvimex.pdi.web.UploadAttachmentAsyncTaskPost;
import com.selvimex.savedsearch.UserTemplate;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkQueueFragment extends Fragment implements AbsListView.OnScrollListener {
	/**
	 * Rebuilt by gotoAdapter for each displayed page, or set to the offline adapter in
	 * loadWorkqueueData; the download and sync handlers call notifyDataSetChanged on it so rows
	 * redraw.
	 */
	private WorkQueueAdapter adapter;
	static AlertDialog device_block_alertDialog;
	public ArrayList<WorkQueue> mWorkQueue=null;
	protected TextView txtNoResultsFound;
	protected LinearLayout searchLayout;
	public RelativeLayout newLayout;
	/**
	 * One slot per row of the list last passed to gotoAdapter; getItemStatus and setItemStatus
	 * index into it by row position.
	 */
	private String[] itemStatus;
	protected LinearLayout hiddenLayout;
	protected SearchView searchView;
	/**
	 * Search text sent with the first page request once search attributes return; empty by default
	 * and matched with the CONTAINS condition.
	 */
	protected String search_value="";
	/**
	 * 1-based page counter, reset to 1 when search attributes arrive and advanced by onScroll.
	 * While it is 1, a page result replaces the list instead of appending to it.
	 */
	protected int mPdiPageIndex=1;
	/**
	 * Parsed from the search-attributes response; its attributes become the resultDefn of every
	 * page request, and onScroll requests nothing while it is null.
	 */
	protected ResultDefinition resultDefinition;
	/**
	 * Row selected after the adapter is rebuilt; set to ten rows before the end once the list has
	 * ten or more rows, otherwise it keeps its previous value.
	 */
	protected int mFocusedIndex=0;
	/**
	 * Search text used for pages after the first, separate from search_value, which is used for
	 * page 1.
	 */
	protected String mSearckKey="";
	protected String mScreenName = "WORK_QUEUE";
	public ArrayList<UserTemplate> msearchlist=null;
	/**
	 * Forms saved in the local database, each an array whose first element carries the id;
	 * reloaded from MainActivity in onResume and after each download, and searched by
	 * getSavedForm.
	 */
	public ArrayList<InspectionForm[]> mDownloadList = null;
	/**
	 * Searched by getSavedQueue, which compares the name of the first result of each entry's first
	 * element.
	 */
	private ArrayList<WorkQueue[]> mDownloadQueue;
	protected Label[] mLabels;
	/**
	 * Result attributes from the search-attributes response, taken from the search entity
	 * definition when it has them, otherwise from the first item itself.
	 */
	protected ResultAttribute[] mResultDef;
	public ArrayList<HomeList> mPdiList = null;
	public MZHomeListBrandProperties mzHomeListBrandProperties=new MZHomeListBrandProperties();
	/**
	 * Adapter callback run once when a download, save or upload chain ends, then set to null so it
	 * cannot run a second time; set by saveForOffline and setFormData.
	 */
	protected WorkQueueAdapter.Command mCommand=null;
	private static EntityResponse[] entityResponse;
	/**
	 * Form whose pending attachments are being uploaded; the upload result handler writes each
	 * returned URL into it and saves the whole form.
	 */
	private InspectionForm mInspectionForm = null;
	/**
	 * Together with imgSection a first-in, first-out queue of attachment locations filled by
	 * setFormData: imgIndex holds the field index and imgSection the section-group and section
	 * pair for the same upload. The upload handler removes the head of both for each result, so
	 * the two lists must stay the same length and in the same order. Both are static and so shared
	 * by every instance.
	 */
	private static ArrayList<Integer> imgIndex;
	private static ArrayList<int[]> imgSection;
	/**
	 * Static, so setSelectedItem on any instance and the static getSelectedItem share one value.
	 */
	public static HomeList mSelectedWorkQueueItem;
	protected ListView list_pdi;
	private String loggerTag = getClass().getName();
	/**
	 * First visible row recorded by onScroll while at the end of the list; compared with the new
	 * first row to tell scrolling down from scrolling up, and reset to 0 with the page index.
	 */
	int prevVisibleItem;
	
	/**
	 * Shows the list and rebuilds its adapter from mPdiList when it has rows; a null list and an
	 * empty list both hide it and show the no-results text.
	 */
	protected void displayWorkQueue(){
		if(mPdiList != null && mPdiList.size() > 0) {
			list_pdi.setVisibility(ListView.VISIBLE);
			txtNoResultsFound.setVisibility(TextView.GONE);
			gotoAdapter(mPdiList);
		}else {
			list_pdi.setVisibility(ListView.GONE);
			txtNoResultsFound.setVisibility(TextView.VISIBLE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView= inflater.inflate(R.layout.pdi_tab, container, false);
		// Branding must be read before loadWorkqueueData, because both the online and offline
		// adapters are built with mzHomeListBrandProperties.
		setBrandingToPdiList();
		setHasOptionsMenu(true);
		ExpandableListFragment.isProgressRequiredForAttachment=false;
		list_pdi=(ListView)rootView.findViewById(R.id.lv_pdi);
		
		txtNoResultsFound=(TextView)rootView.findViewById(R.id.txtNoResultsFound);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
		
		searchLayout=(LinearLayout)rootView.findViewById(R.id.searchLayout);
		hiddenLayout=(LinearLayout)rootView.findViewById(R.id.hiddenLayout);
		
		boolean isLoggedOn = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("LOGGEDIN", false);
		if(isLoggedOn)
			loadWorkqueueData();
		// The fragment itself receives scroll events, and onScroll drives paging.
		list_pdi.setOnScrollListener(this);
		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The connection is checked on every tap, so the same row type decides the path:
				// online taps read a HomeList's attributes, offline taps read an
				// InspectionFormTemplate directly.
				if(MainActivity.getMainActivityInstance().connectedToInternet()){
				// Rows loaded offline are InspectionFormTemplate items until the list reloads.
				if (!(parent.getItemAtPosition(position) instanceof HomeList))
					return;
				// When a cellular notice is required, the user chooses: Yes sets the cellular
				// download flag and opens the form; No opens nothing and instead starts an offline
				// download of the row and records it as PdiListFragment's selected item.
				if (NetworkDetector.isCellularNetworkNotificationRequired()) {
					final AlertDialog alertDialog = new AlertDialog.Builder(
							getActivity()).create();
					LocalizationHelper localization = new LocalizationHelper();
					alertDialog
							.setTitle(localization
									.getLocaleString(
											getActivity()
													.getResources()
													.getString(
															R.string.LOCALE_MESG_CELLULAR1),
											getActivity()
													.getResources()
													.getString(
															R.string.MESG_CELLULAR1)));
					alertDialog
							.setMessage(localization
									.getLocaleString(
											getActivity()
													.getResources()
													.getString(
															R.string.LOCALE_MESG_CELLULAR2),
											getActivity()
													.getResources()
													.getString(
															R.string.MESG_CELLULAR2)));
					alertDialog.setButton(
							DialogInterface.BUTTON_POSITIVE,
							localization.getLocaleString(
									getActivity().getResources().getString(
											R.string.Label_YES),
									getActivity().getResources().getString(
											R.string.yes)),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									MainActivity.isDownloadOKWithCellular = true;
									HomeList entity = (HomeList) parent
											.getItemAtPosition(position);
									// These nulls are starting values that goToDetails replaces
									// with the row's attributes when present.
									String master_id = null;
									String status = null;

									String formStatus = null;

									goToDetails(master_id, status, formStatus,
											false, entity);

								}
							});
					alertDialog.setButton(
							DialogInterface.BUTTON_NEGATIVE,
							localization.getLocaleString(
									getActivity().getResources().getString(
											R.string.Label_NO),
									getActivity().getResources().getString(
											R.string.no)),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									MainActivity.is3GAlreadyAccepted = false;
									MainActivity.isDownloadOKWithCellular = false;
									alertDialog.dismiss();
									// A null command means nothing extra runs when this download
									// finishes.
									saveForOffline(position, null);
									PdiListFragment.setSelectedItem((HomeList) parent
											.getItemAtPosition(position));
								}
							});

					alertDialog.show();
				} else {
					// Without the cellular prompt the row opens at once with isCompleted false.
					HomeList entity = (HomeList) parent
							.getItemAtPosition(position);
					String master_id = null;
					String status = null;

					String formStatus = null;

					goToDetails(master_id, status, formStatus, false, entity);
				}
				} else if(!MainActivity.getMainActivityInstance()
						.connectedToInternet()){
					// Offline, the id comes from the template and the status and updated date from
					// its first inspection form; isCompleted_required is true here, while the
					// online path passes false.
					Object item = parent.getItemAtPosition(position);
					if (!(item instanceof InspectionFormTemplate))
						return;
					InspectionFormTemplate wq = (InspectionFormTemplate) item;
					String master_id = null;
					String status = null;
					String formStatus = null;
					if (wq != null) {
						master_id = wq.getInspectionId();
						// Precondition: each offline template holds at least one inspection form,
						// since index 0 is read without a length check.
						status = wq.getInspectionForm()[0].getInspectionStatus();
						formStatus = wq.getInspectionForm()[0].getUpdatedDate();
					}
					Bundle bundleForm = new Bundle();
					bundleForm.putString("product_id", master_id);
					bundleForm.putString("item_status_name", status);
					bundleForm.putString("screenName", mScreenName);
					bundleForm.putString("master_UpdatedDate", formStatus);
					bundleForm.putBoolean("isCompleted_required", true);
					MainActivity.getMainActivityInstance().setFormStatus(status);
					FormDefinitionFragment.master_status=status;
					launchFormActivity(bundleForm);
				}
			}

			// Scans every attribute of the row and takes the values named master_Id,
			// master_InspectionStatusName, master_InspectionStatus and master_UpdatedDate; a later
			// duplicate name overwrites an earlier one and a missing name leaves the passed-in
			// value, null from both callers. The raw status goes into the bundle as
			// item_status_name, while the display name goes only to MainActivity. Example:
			// attributes master_Id=42 and master_InspectionStatus=OPEN give product_id 42 and
			// item_status_name OPEN.
			private void goToDetails(String master_id, String status,
					String formStatus, boolean isCompleted, HomeList entity) {
				String statusName = null;
				for (int i = 0; i < entity.getAttributes().length; i++) {
					if (entity.getAttributes()[i].getName().equals(
							"master_Id")) {
						master_id = entity.getAttributes()[i].getValue();
					}
					if (entity.getAttributes()[i].getName().equals(
							"master_InspectionStatusName")) {
						statusName = entity.getAttributes()[i].getValue();
					}
					if (entity.getAttributes()[i].getName().equals(
							"master_InspectionStatus")) {
						status = entity.getAttributes()[i].getValue();
					}
					if (entity.getAttributes()[i].getName().equals(
							"master_UpdatedDate")) {
						formStatus = entity.getAttributes()[i].getValue();
					}
				}
				Bundle bundleForm = new Bundle();
				bundleForm.putString("product_id", master_id);
				bundleForm.putString("item_status_name", status);
				bundleForm.putString("screenName", mScreenName);
				bundleForm.putString("master_UpdatedDate", formStatus);
				bundleForm.putBoolean("isCompleted_required", isCompleted);
				MainActivity.getMainActivityInstance().setFormStatus(status);
				MainActivity.getMainActivityInstance().setFormStatusName(statusName);
				FormDefinitionFragment.master_status=status;
				launchFormActivity(bundleForm);
			
			}
		});
		return rootView;
	}

	/**
	 * Points the sub-container at the current container id before starting InspectionFormActivity
	 * with the bundle as extras; the intent is built on MainActivity's instance as its context.
	 */
	public void launchFormActivity(Bundle bundleForm){
		InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
		Intent mLaunchIntent=new Intent(MainActivity.getInstance(),InspectionFormActivity.class);

		mLaunchIntent.putExtras(bundleForm);
		startActivity(mLaunchIntent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 3000) {
			Toast.makeText(InspectionSpecs.getActivityInstance(), "test", Toast.LENGTH_LONG).show();


		}

	}
	
	/**
	 * Refreshes the shared NetworkDetector.isOnline flag from the current connection, then picks a
	 * source. Online, a list already loaded is redisplayed unless a new form was created since, in
	 * which case the whole search-attributes chain restarts. Offline, a toast is shown and the
	 * list shows locally saved forms, or keeps its old adapter when there are none. Because
	 * onPause sets mPdiList to null, each resume while online fetches from the server again.
	 */
	protected void loadWorkqueueData(){
		if (MainActivity.getMainActivityInstance()
				.connectedToInternet()) {
			NetworkDetector.isOnline=true;
		}else{
			NetworkDetector.isOnline=false;
		}
		
		if(NetworkDetector.isOnline){
			if((mPdiList!=null)&&(!NewInspectionFormFragment.isNewFormCreated)){
			

				displayWorkQueue();
				
			}else{
				// Cleared before the request, so one new form causes one reload only.
				NewInspectionFormFragment.isNewFormCreated=false;
				
				getSearchAttributes();
			}
			
		}else{
			Toast.makeText(MainActivity.getInstance(),	R.string.internet_conn_lost,Toast.LENGTH_SHORT).show();
			
				ArrayList<InspectionFormTemplate> offlineForms = MainActivity
						.getMainActivityInstance().getOfflineInspectionForms();
				if (offlineForms != null) {
					adapter = MainActivity.getMainActivityInstance().getWorkQueueAdapterOffline(
							MainActivity.getInstance(), offlineForms, this,mzHomeListBrandProperties);

					list_pdi.setAdapter(adapter);
				}
			
		}
		// For the kcma tenant the New button's visibility follows the online flag just set.
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
		showOrHiddenNewButton();
		
	}
	}
	
	/**
	 * First step of loading; the search-attributes branch of the receiver handles its result and
	 * then requests page 1. Falls back to getActivity as context when MainActivity has no
	 * instance.
	 */
	protected void getSearchAttributes(){
		
			SearchAttributesAsyncTaskPost getSearchInfo = new SearchAttributesAsyncTaskPost(
					MainActivity.getInstance() == null?getActivity():MainActivity.getInstance(),getEntityName());
			getSearchInfo.executeOnExecutor(MizeAsyncTask.THREAD_POOL);		
	}

	  @Override
		public void onResume() {
		  InspectionSpecs.getInstance().setFormContainerID(InspectionSpecs.getInstance().getMainActivityInstance(), InspectionSpecs.getInstance().getMainContainerID());
		  NavigationHandler.getInstance().setCurrentFragment(this);
		  // Turned on for every tenant here and turned off again below for kcma; each change is
		  // followed by invalidateOptionsMenu so the menu is rebuilt with the latest value.
		  MainActivity.getMainActivityInstance().fields.mShowNewAction=(true);
		  MainActivity.getInstance().invalidateOptionsMenu();
		  // Reloaded on each resume, so getSavedForm sees forms saved while this fragment was
		  // away.
		  mDownloadList = MainActivity.getMainActivityInstance().getForms();	
		  displayLocaleLabels();
		  registerBR();
		  boolean isLoggedOn = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("LOGGEDIN", false);
			if(isLoggedOn)
				loadWorkqueueData();
			
		  if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
		  ApplicationContext.formCategory="InspectionForm";
		  MainActivity.getMainActivityInstance().fields.mShowNewAction=(false);
		  MainActivity.getInstance().invalidateOptionsMenu();
		  MainActivity.getMainActivityInstance().setTitle(getActivity().getResources().getString(R.string.app_name_forms));
	    	if(isLoggedOn && ApplicationContext.isFirstLaunch){
	    		ApplicationContext.isFirstLaunch = false;
				if(NetworkDetector.isFormsAvailableForAutoSync())
					SyncHelper.syncAll(MainActivity.getInstance(),null,"login_sync");
    	}
		  }
			super.onResume();
		}
	  @Override
		public void onPause() {
		  super.onPause();
		  MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
		  NewInspectionFormFragment.flag_ocr=false;
		  LoginFragment.flag_ocr_sso=false;
		  mPdiList=null;
		  MainActivity.getMainActivityInstance().fields.mShowNewAction=false;
		  MainActivity.getInstance().invalidateOptionsMenu();
		  unregisterBR();
			
	  }
	  
	  
	  

	

	/**
	 * Builds the JSON body for one page: entityName when known, pageIndex, a fixed pageSize of 10,
	 * an attributes array holding a CONTAINS criterion on the search key followed by an object of
	 * criteria flags, an empty additionalAttributes array, and resultDefn.attributes holding each
	 * given result attribute plus an extra master_UpdatedByName column. With null result
	 * attributes the resultDefn list is empty, without the extra column. If building throws, the
	 * exception is printed and a null body is passed to getSupportedJson. The page result is
	 * handled in the get_pdi_home_list branch of the receiver.
	 */
	protected void getWorkQueue(String searchKey, int pageIndex, ResultAttribute[] resultAttributes)	{

		String strJSONObject=null;
		
		try{
			JSONObject mJsonWqString=new JSONObject();
			
			JSONArray attributeArray=new JSONArray();
			JSONObject mJsonNumber=new JSONObject();
			
			mJsonNumber.put("value", searchKey);
			mJsonNumber.put("condition", "CONTAINS");
			attributeArray.put(mJsonNumber);
			JSONObject mJsonNumber1=new JSONObject();
			mJsonNumber1.put("criteriaCondition", "and");
			mJsonNumber1.put("isRequired", "N");
			mJsonNumber1.put("isRequiredForUpdate", "N");
			attributeArray.put(mJsonNumber1);
			JSONArray resultDefinationArray=new JSONArray();

				if(resultAttributes != null)
					try {
						for(int i = 0; i < resultAttributes.length; i++){

							JSONObject resultAttribue=new JSONObject();
							resultAttribue.put("name",resultAttributes[i].getName());
							resultAttribue.put("type",resultAttributes[i].getType());
							resultAttribue.put("label",resultAttributes[i].getLabel());
							resultAttribue.put("hidden",resultAttributes[i].getHidden());
							resultAttribue.put("alignment",resultAttributes[i].getAlignment());
							resultDefinationArray.put(resultAttribue);
						}
						JSONObject resultAttribue=new JSONObject();
						resultAttribue.put("name","master_UpdatedByName");
						resultAttribue.put("type","String");
						resultDefinationArray.put(resultAttribue);

					} catch (JSONException e) {
						e.printStackTrace();
					}


			JSONObject resultDefinationObject=new JSONObject();
			resultDefinationObject.put("attributes", resultDefinationArray);

			
		
			if(getEntityName()!=null)
				mJsonWqString.put("entityName",getEntityName());
			
			mJsonWqString.put("pageIndex", pageIndex);
			// Page size 10 matches onScroll, which divides the row count by ten, and gotoAdapter,
			// which focuses ten rows from the end.
			mJsonWqString.put("pageSize", 10);
			
			mJsonWqString.put("attributes", attributeArray);
			mJsonWqString.put("additionalAttributes", getAdditionalAttributes());
			
			
			mJsonWqString.put("resultDefn", resultDefinationObject);
		
			strJSONObject=mJsonWqString.toString();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		strJSONObject = MainActivity.getMainActivityInstance().getSupportedJson(strJSONObject);
		PdiListAsyncTaskPost wqTask=new PdiListAsyncTaskPost(MainActivity.getInstance(),strJSONObject,pageIndex);
		wqTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		
		
	}
	
	 /**
	  * The kcma tenant uses a fixed entity name; other tenants read inbox_entity from the entity
	  * properties, and when that is null getWorkQueue omits entityName.
	  */
	 protected String getEntityName(){
		 if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			 return "InspectionFormWQ";
		 }else{
			 return InspectionSpecs.getInstance().entityProperties.getProperty("inbox_entity");
		 }
	 }
		
	/**
	 * Always empty here; it is public and not final, so a subclass can override it to send extra
	 * criteria.
	 */
	public JSONArray getAdditionalAttributes(){
				
				JSONArray jArr=new JSONArray();
				
				return jArr;
			}

	
	/**
	 * Registers the one receiver for each result action. An exception is printed, and it also
	 * skips the registrations after the one that threw.
	 */
	protected void registerBR() {
	
		try{
			registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_pdi_home_list_return_intent"));
		        registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_work_queue_return_intent"));
		        registerAppReceiver(new IntentFilter("com.selvimex.pdi.save_search_return_intent"));
		        registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_search_atributes_return_intent"));
				registerAppReceiver(new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));
				registerAppReceiver(new IntentFilter("com.selvimex.pdi.upload_attachment_return_intent"));

			registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
			registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_form_type_return_intent"));
			registerAppReceiver(new IntentFilter("com.selvimex.pdi.inbox_sync_complete_intent"));
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Registers on MainActivity's instance and not exported outside the app, so unregisterBR must
	 * unregister from that same context.
	 */
	private void registerAppReceiver(IntentFilter filter) {
		ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, filter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	
	 /**
	  * Handles every task result by its action; each result carries a success flag and a JSON
	  * string. Failure responses go to handleDeviceBlockForWorkQueueList, which shows a server
	  * message or the empty state.
	  */
	 protected BroadcastReceiver receiver = new BroadcastReceiver() {

	        @Override
	        public void onReceive(Context context, Intent intent) {

				// On success the JSON array of rows is appended; on page 1 an existing list is
				// replaced first, so a reload does not duplicate rows. Example: with 10 rows shown
				// and page index 2, ten more give 20; with page index 1 the 10 old rows are
				// dropped first. Form types are requested after either outcome.
				if (intent.getAction().equals("com.selvimex.pdi.get_pdi_home_list_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_home_list_success_value", false);
					final String returnString = intent.getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");

					if (success) {
						MainActivity.isTryAgainPressed = false;
						try {

							HomeList[] mView = null;
							Gson gson = new Gson();

							mView = gson.fromJson(returnString, HomeList[].class);

							if (mPdiList == null)
								mPdiList = new ArrayList<HomeList>();
							if (mPdiList.size() >= 1 && mPdiPageIndex == 1) {
								mPdiList = new ArrayList<HomeList>();
							}


							if (mView != null && mView.length > 0) {

								for (int i = 0; i < mView.length; i++) {
									mPdiList.add(mView[i]);
								}
							}
							displayWorkQueue();

						} catch (Exception e) {
							e.printStackTrace();
							if (mPdiList == null || mPdiList.isEmpty()) {
								list_pdi.setVisibility(ListView.GONE);
								txtNoResultsFound.setVisibility(TextView.VISIBLE);
							}
							MizeUtil.showDialog(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.networkError));

						}
					} else {
						handleDeviceBlockForWorkQueueList(returnString);
					}
					getFormTypeBasedonFormCategory();
				} else if (intent.getAction().equals("com.selvimex.pdi.get_search_atributes_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_search_atributes_success_value", false);
					final String returnString = intent.getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");

					if (success) {
						try {
							SavedSearchDetailItem sSDItem[] = null;
							Gson gson = new Gson();
							sSDItem = gson.fromJson(returnString, SavedSearchDetailItem[].class);

							SearchEntityDefn searchEntityDefn = sSDItem[0].getSearchEntityDefn();

							if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {
								mResultDef = searchEntityDefn.getResultAttributes();
							} else if (sSDItem != null && sSDItem[0] != null && sSDItem[0].getResultAttributes() != null) {
								mResultDef = sSDItem[0].getResultAttributes();
							}

							if (searchEntityDefn != null && searchEntityDefn.getResultDefn() != null) {
								resultDefinition =new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
							} else if (sSDItem != null && sSDItem[0] != null && sSDItem[0].getResultDefn() != null) {
								resultDefinition =new Gson().fromJson(sSDItem[0].getResultDefn(), ResultDefinition.class);
							}

							mPdiPageIndex = 1;
							prevVisibleItem = 0;
							getWorkQueue(search_value, mPdiPageIndex, resultDefinition.getAttributes());

						} catch (Exception e) {
							MizeUtil.showDialog(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.networkError));
						}
					} else {
						handleDeviceBlockForWorkQueueList(returnString);
					}
				} else if (intent.getAction().equals("com.selvimex.pdi.get_pdi_details_return_intent")) {

					if(mCommand != null){

						mCommand.execute();
						mCommand = null;
					}
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_details_success_value", false);
					final String returnString = intent.getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");

					if (success) {
						MainActivity.isTryAgainPressed = false;
						try {
							InspectionForm[] mView = null;
							Gson gson = new Gson();

							String itemsObj = new JSONObject(returnString).get("items").toString();
							mView = gson.fromJson(itemsObj, InspectionForm[].class);
							MainActivity.getMainActivityInstance().saveFormToDB(mView, true);
							System.out.println("saveFormToDB --> workqueuefragment");
							String metaObj = new JSONObject(returnString).get("meta").toString();
							Meta mMeta = new Gson().fromJson(metaObj, Meta.class);
							MainActivity.getMainActivityInstance().saveMetaToDB(mMeta, mView[0].getId().toString());
							SyncHelper.downloadDataForOffline(mView, "download_type");

							mDownloadList = MainActivity.getMainActivityInstance().getForms();
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						handleDeviceBlockForWorkQueueList(returnString);
					}
				} else if (intent.getAction().equals("com.selvimex.pdi.upload_attachment_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.upload_attachment_success_value", false);
					final String returnString = intent.getStringExtra("com.selvimex.pdi.upload_attachment_return_object");
					if (success) {
						MZUploadFile[] mView = null;
						Gson gson = new Gson();
						mView = gson.fromJson(returnString, MZUploadFile[].class);

						Attachments url = new Attachments();
						url.setName(mView[0].getFileName());
						url.setUrl(mView[0].getGeneratedFileName());
						if (mInspectionForm == null) {
							MizeUtil.showDialog(MainActivity.getInstance(), "Failed in uploading attachment. Try again.");
							return;
						}
						List<Section> sections = mInspectionForm.getFormInstance()
								.getFormDefinition().getForm().getSectionGroups().get(imgSection.get(0)[0]).getSections();
						List<Field> formFields = sections.get(imgSection.get(0)[1]).getFields();
						int attachmentPos = ExpandableListFragment.getNextAttachment(mInspectionForm);
						if (attachmentPos < 0) {
							MizeUtil.showDialog(MainActivity.getInstance(), "Failed in uploading attachment. Try again.");
							return;
						}
						List<Attachments> urlValues = formFields
								.get(imgIndex.get(0)).getFieldList().get(attachmentPos).getAttachments();

						if (urlValues != null) {
							for (int i = 0; i < urlValues.size(); i++) {
								if (urlValues.get(i).getUrl() == null) {
									urlValues.remove(i);
									urlValues.add(i, url);
									break;
								}
							}
						} else {
							urlValues = new ArrayList<>();
							urlValues.add(0, url);
						}

						Field field = formFields.get(imgIndex.get(0));
						Form form = mInspectionForm.getFormInstance()
								.getFormDefinition().getForm();
						Form updatedForm = FormAttachmentsView.getUpdatedAttachment(form, field, urlValues);
						FormInstance formInstance = mInspectionForm.getFormInstance();
						FormDefinition formDefinition = formInstance.getFormDefinition();
						formDefinition.setForm(updatedForm);
						formInstance.setFormDefinition(formDefinition);
						mInspectionForm.setFormInstance(formInstance);

						imgIndex.remove(0);
						imgSection.remove(0);
						Gson gson1 = new Gson();
						String json = gson1.toJson(mInspectionForm);
						SaveFormDefinitionAsyncTaskPost task = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), json, 0);
						task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
					} else if (MizeUtil.connectionAvailable(MainActivity.getInstance()) && !success) {
						MizeUtil.showDialog(MainActivity.getInstance(), "Failed in uploading attachment. Try again.");
						MainActivity.isTryAgainPressed = false;
					}
				} else if(intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")){
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false);
					final String returnString = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
					if(success){
						MainActivity.isTryAgainPressed = false;
						InspectionForm[] mView = null;
						Gson gson = new Gson();
						try {
							String itemsObj = new JSONObject(returnString).get("items").toString();
							mView = gson.fromJson(itemsObj, InspectionForm[].class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(mView != null ){
							MainActivity.getMainActivityInstance().deleteFormFromDB(mView[0].getId().toString());
							mDownloadList = MainActivity.getMainActivityInstance().getForms();
							saveForOffline(mView[0].getId().toString(), mCommand);
						} else if(mCommand != null){
							mCommand.execute();
							mCommand = null;
						}
					} else {
						if(mCommand != null)
							mCommand.execute();
						handleDeviceBlockForWorkQueueList(returnString);
					}
				} else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
					mPdiList = null;
					loadWorkqueueData();
				} else if (intent.getAction().equals("com.selvimex.pdi.inbox_sync_complete_intent")) {
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if (intent.getAction().equals("com.selvimex.pdi.get_form_type_return_intent")) {
					if (intent.getAction().equals("com.selvimex.pdi.get_form_type_return_intent")) {
						boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_form_type_success_value", false);
						final String returnString = intent.getStringExtra("com.selvimex.pdi.get_form_type_return_object");
						if (success) {
							try {
								EntityXRefResultList[] resultList = null;
								Gson gson = new Gson();
								String itemsObj = new JSONObject(returnString).get("items").toString();
								resultList = gson.fromJson(itemsObj, EntityXRefResultList[].class);

								Gson gson1=new Gson();
								String json=gson1.toJson(resultList[0].getResultList());
								if (json != null && json.length() > 0) {
									MainActivity.getMainActivityInstance().saveFormTypes(json);
								}
							} catch (Exception e) {

							}
						} else {
							if (returnString != null) {
								try {
									Meta mMeta = new Gson().fromJson(new JSONObject(returnString).get("meta").toString(), Meta.class);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
	    };

	/**
	 * Builds a fresh adapter over the whole list for every page and restores the position ten rows
	 * before the end; itemStatus is reallocated, so statuses set before are lost. Example: 30 rows
	 * selects row 20; under 10 rows mFocusedIndex keeps its previous value, 0 at first. A null
	 * argument is treated as an empty list.
	 */
	protected void gotoAdapter(ArrayList<HomeList> mPdiList){
		if(mPdiList==null)
			mPdiList=new ArrayList<HomeList>();
		itemStatus= new String[mPdiList.size()];
		
		adapter=MainActivity.getMainActivityInstance().getWorkQueueAdapter(
				MainActivity.getInstance(), mPdiList, null,this,mzHomeListBrandProperties);
		
					list_pdi.setAdapter(adapter);
					if(mPdiList!=null&&mPdiList.size()>=10){
						int size = mPdiList.size() - 10;
					mFocusedIndex = size;
					}
					list_pdi.setSelection(mFocusedIndex);
					list_pdi.setDivider(null);
					list_pdi.setDividerHeight(0);
					
	}
	
	/**
	 * Linear search of mDownloadQueue; no match, a null list or any exception from empty arrays
	 * yields null, exceptions being printed.
	 */
	public WorkQueue[] getSavedQueue(String item_id){

		try{
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				
				if(mDownloadQueue.get(i)[0].getResults()[0].getName().equals(item_id)){
					return mDownloadQueue.get(i);
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Request the next page once the end of the list is reached while scrolling down
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int cnt=totalItemCount/10;
	    if(loadMore && totalItemCount>0) {
	    	
	    	// Repeated callbacks at the same first row request nothing, and only a move down can
	    	// load.
	    	if(prevVisibleItem!=firstVisibleItem){
	    		if( prevVisibleItem <firstVisibleItem){

					if(mPdiPageIndex<=cnt && resultDefinition != null){
                        System.out.println("Loading..."+mPdiPageIndex);
                        // Advanced before the request, so callbacks arriving before the page
                        // returns see index 2 against cnt 1 and do not request it again.
                        mPdiPageIndex=mPdiPageIndex+1;
						// This needs resultDefinition to be set by the search-attributes response.
						// Scrolling before that response arrives requests nothing.
						getWorkQueue(mSearckKey, mPdiPageIndex, resultDefinition.getAttributes());

					}

	    		  
	    		}                    
	            prevVisibleItem = firstVisibleItem;
	    	}
	    	
	    }	
	}

	
	 /**
	  * pos must be within the list last passed to gotoAdapter, or the array access throws.
	  */
	 public String getItemStatus(int pos){
	    	return itemStatus[pos];
	    	
	    }
	    public void setItemStatus(String status,int pos){
	    	
	    	 itemStatus[pos]=status;
	    	
	    }
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }
		/**
		 * Sets the activity title by the selected source, preferring a localized label over the
		 * resource string; for SB_INSPECTION the fallback is app_name, and any other source leaves
		 * the title unchanged. The no-results text changes only when a localized message exists.
		 */
		private void displayLocaleLabels() {

			if(InspectionSpecs.getInstance().selectedSrc.equals("SB_FORMS"))
			{if((LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI))!=null)){
				MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)));
			}else{
				MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.Label_PDI));
			}
			}
			
			if(InspectionSpecs.getInstance().selectedSrc.equals("SB_INSPECTION")){
				if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection))!=null){
					MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)));;
				}else{
					MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.app_name));
				}
			}
			if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_NoResultsFound))!=null){
				txtNoResultsFound.setText(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_NoResultsFound)));
			}
		}
		/**
		 * Unregistering a receiver that is not registered throws, so such errors are printed and
		 * ignored.
		 */
		private void unregisterBR() {
			try{
				MainActivity.getInstance().unregisterReceiver(receiver);
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}

	

	/**
	 * Looks up the list branding by class name; a missing entry falls back to default properties,
	 * so the adapters are not given null here.
	 */
	private void setBrandingToPdiList() {

		mzHomeListBrandProperties=(MZHomeListBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZHomeListBrandProperties");
		if(mzHomeListBrandProperties==null)
			mzHomeListBrandProperties=new MZHomeListBrandProperties();
		
	}

	/**
	 * Compares free storage from calucluateStorage with PdiListFragment.STORAGE_LIMIT; below it a
	 * warning dialog is shown and false is returned, which stops saveForOffline from downloading.
	 */
	private boolean getStorage(){

		double storage=MizeUtil.calucluateStorage();
		if(storage<PdiListFragment.STORAGE_LIMIT){
			
			MizeUtil.showDialog(MainActivity.getInstance(), R.string.warning, R.string.deleteSavedPDI);
			return false;
		}
		return true;
		
		
	}
	
	/**
	 * Compares item_id with the string form of each saved form's first element id; no match, a
	 * null list or any error yields null.
	 */
	public InspectionForm[] getSavedForm(String item_id){

		try{
			for (int i = 0; i < mDownloadList.size(); i++) {
				if(String.valueOf(mDownloadList.get(i)[0].getId()).equals(item_id))
					return mDownloadList.get(i);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
		
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			MainActivity.getInstance().getMenuInflater().inflate(R.menu.new_menu,menu);
			View new_menu = menu.findItem(R.id.newItem).getActionView();
			TextView tv=(TextView)new_menu.findViewById(R.id.textViewNew);
			newLayout = (RelativeLayout) new_menu.findViewById(R.id.menuButton);
			CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),tv);
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New))!=null){
				tv.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New)));
			}
			if(CXBranding.getInstance().getBrandingObj()!=null){
		if(CXBranding.getInstance().getBrandingObj().getButtonBranding()!=null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor()!=null){
			Drawable drawable=CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(),"#ffffff",2,5.0f);
			newLayout.setBackground(drawable);
			newLayout.setPadding(6, 4, 6, 4);
		}
			}
		showOrHiddenNewButton();
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainActivity.getMainActivityInstance().setInspectionForm(null);
				NewInspectionFormFragment mNewInspectionFormFragment=MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(mNewInspectionFormFragment);
				
			}
		});
		}else{
			// Hosted by the portal, whose own menu has no inspection items, the list adds them as MainActivity does when it hosts.
			if (MainActivity.getInstance() != MainActivity.getMainActivityInstance())
				MainActivity.getMainActivityInstance().addInspectionMenu(menu, inflater, false);
			setDownloadOfflineMenuItem();
		}
	}
	
	/**
	 * Does nothing until onCreateOptionsMenu has created newLayout; reads the shared isOnline flag
	 * instead of checking the connection itself.
	 */
	protected void showOrHiddenNewButton(){
		if(newLayout!=null){
			if(!NetworkDetector.isOnline){
				newLayout.setVisibility(View.GONE);
			}else{
				newLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * Needs MainActivity's options menu to exist with the formDefinitions item. The final
	 * visibility comes from the connection check, which runs after the tenant check and sets it in
	 * both branches.
	 */
	protected void setDownloadOfflineMenuItem() {
		MenuItem mItem = MainActivity.getMainActivityInstance().fields.mOptionsMenu.findItem(R.id.formDefinitions);
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
			mItem.setVisible(false);
		else
			mItem.setVisible(true);
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			mItem.setVisible(true);
		} else {
		
				mItem.setVisible(false);
			}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Download_Offline))!=null){
			mItem.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Download_Offline)));
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.formDefinitions) {	
			FloatingMenuHelper.closeNavigationDrawer();
			
			boolean isInternetAvailable = MainActivity.getMainActivityInstance()
					.connectedToInternet();
			if (isInternetAvailable) {
				FormTemplatesFragment  formTemplatesFragment= new FormTemplatesFragment ();
				
				MainActivity.getMainActivityInstance().navigateToTabFragment(formTemplatesFragment);
				
			} else {
				if((LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn))!=null)&&(!LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals(""))){
					MizeUtil.showDialog(MainActivity.getInstance(), LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
				}else{
					MizeUtil.showDialog(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
				}
				
				
			}
		} else  {
            return false;
        } 
		return true;
	}
	
	/**
	 * Reads the form id from the row's master_Id attribute, empty if absent, then with enough
	 * storage and a connection downloads the form details and stores them as the details branch of
	 * the receiver does. The command runs once when the download ends or at once when storage is
	 * short; with storage but no connection nothing starts and mCommand stays set. Returns whether
	 * storage sufficed, not whether the download worked.
	 */
	public boolean saveForOffline(int position, WorkQueueAdapter.Command command){

		mCommand = command;
		HomeList entity = (HomeList) list_pdi.getItemAtPosition(position);
		String formId = "";
		for (int i = 0; i < entity.getAttributes().length; i++) {
			if(entity.getAttributes()[i].getName().equals("master_Id")){
				formId = entity.getAttributes()[i].getValue();
				break;
			}
		}

		boolean isStorage = getStorage();
		if(isStorage){
			boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance());
			if (isInternetAvailable){				
				// The anonymous subclass handles its own result in onPostExecute and reads the
				// task's mReturnString field, not the result parameter.
				PdiDetailsAsyncTaskPost mTask = new PdiDetailsAsyncTaskPost(MainActivity.getInstance(), formId,"download_type") {
						@Override
					public void onPostExecute(String result) {
						if(checkForSuccess()){
							try{
								Log.e("onPostExecute", "onPostExecute method");
								
								// The task's progress dialog is dismissed before parsing; on the
								// failure path the finally block dismisses it if still showing.
								progress.dismiss();
								InspectionForm[] mView = null;
								Gson gson = new Gson();
									MainActivity.isTryAgainPressed = false;
									try 
									{
										String mReturnString = this.mReturnString;
										
										String itemsObj = new JSONObject(mReturnString).get("items").toString();
										mView = gson.fromJson(itemsObj, InspectionForm[].class);
								MainActivity.getMainActivityInstance().saveFormToDB(mView, true);
										System.out.println("saveFormToDB --> workqueuefragment");
										String metaObj = new JSONObject(mReturnString).get("meta").toString();
										Meta mMeta = new Gson().fromJson(metaObj, Meta.class);
										MainActivity.getMainActivityInstance().saveMetaToDB(mMeta, mView[0].getId().toString());
								SyncHelper.downloadDataForOffline(mView, "download_type");
										mDownloadList = MainActivity.getMainActivityInstance().getForms();
										adapter.notifyDataSetChanged();
									}
								catch (Exception e) {
									e.printStackTrace();
								}
							}catch(Exception e){
								Log.e("onPostExecute",String.valueOf(e.getMessage()));
								
							}
							
						} else {
							// A failure response goes to the shared message handler, which can
							// show the no-results state or a device-block alert.
							try {
								if (mReturnString != null) {
									Meta mMeta = new Gson().fromJson(mReturnString, Meta.class);
									handleDeviceBlockForWorkQueueList(mReturnString);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (progress.isShowing())
									progress.dismiss();
							}
						}
						// Runs after either outcome, so the adapter's follow-up happens whether or
						// not the download worked.
						if (WorkQueueFragment.this.mCommand != null) {
							WorkQueueFragment.this.mCommand.execute();
							WorkQueueFragment.this.mCommand = null;
						}
					}
				};
				mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		}else{
			if(mCommand != null){	
				mCommand.execute();
				mCommand = null;
			}
		}
		return isStorage;
		
	}

	/**
	 * Same flow as the position overload for a known form id, used by the save result to download
	 * the form again; parses the result parameter instead of mReturnString.
	 */
	public boolean saveForOffline(String formId, WorkQueueAdapter.Command command) {
		mCommand = command;
		boolean isStorage = getStorage();
		if (isStorage) {
			boolean isInternetAvailable = ConnectionManager.getInstance()
					.isInternetAvailable(MainActivity.getInstance());
			if (isInternetAvailable) {
				PdiDetailsAsyncTaskPost mTask = new PdiDetailsAsyncTaskPost(
						MainActivity.getInstance(), formId, "download_type") {
					@Override
					public void onPostExecute(String result) {
						if (checkForSuccess()) {
							try{
								Log.e("onPostExecute", "onPostExecute method");

								progress.dismiss();
								InspectionForm[] mView = null;
								Gson gson = new Gson();
								MainActivity.isTryAgainPressed = false;
								try {
									String itemsObj = new JSONObject(result).get("items").toString();
									mView = gson.fromJson(itemsObj, InspectionForm[].class);
									MainActivity.getMainActivityInstance().saveFormToDB(mView, true);
									System.out.println("saveFormToDB --> workqueuefragment");
									String metaObj = new JSONObject(result).get("meta").toString();
									Meta mMeta = new Gson().fromJson(metaObj, Meta.class);
									MainActivity.getMainActivityInstance().saveMetaToDB(mMeta, mView[0].getId().toString());
									SyncHelper.downloadDataForOffline(mView, "download_type");
									mDownloadList = MainActivity.getMainActivityInstance().getForms();
									adapter.notifyDataSetChanged();
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}catch(Exception e){
								Log.e("onPostExecute",String.valueOf(e.getMessage()));
							}
						} else {
							try {
								if (mReturnString != null) {
									Meta mMeta = new Gson().fromJson(mReturnString, Meta.class);
									handleDeviceBlockForWorkQueueList(mReturnString);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (progress.isShowing())
									progress.dismiss();
							}
						}
						if (WorkQueueFragment.this.mCommand != null) {
							WorkQueueFragment.this.mCommand.execute();
							WorkQueueFragment.this.mCommand = null;
						}
					};
				};
				mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		} else {
			if (mCommand != null) {
				mCommand.execute();
				mCommand = null;
			}
		}
		return isStorage;
	}

	/**
	 * A call without a command is ignored. With a form and a connection, the form is either saved
	 * at once or, when attachments are queued, an upload starts for each attachment lacking a URL
	 * and its location is recorded; the save then happens from the upload results. Offline, a
	 * saved-as-draft toast shows and the command runs but stays set. A null array or null first
	 * form runs and clears the command.
	 */
	public void setFormData(InspectionForm[] inspectionForm, WorkQueueAdapter.Command command){
		if(command == null)
			return;
		mCommand = command;
		if(inspectionForm != null && inspectionForm[0] != null){
			mInspectionForm = inspectionForm[0];
			Gson gson = new Gson();
			String json = gson.toJson(inspectionForm[0]);

			boolean isInternetAvailable = MainActivity.getMainActivityInstance()
					.connectedToInternet();

			if (isInternetAvailable) {
				// Pending attachments are uploaded first; the form is saved when an upload returns
				if (ExpandableListFragment.attachmentsInQueue(inspectionForm[0])) {
					// New lists on every call replace any queue left from an earlier call.
					imgIndex = new ArrayList<Integer>();
					imgSection = new ArrayList<int[]>();
					for (int i = 0; i < inspectionForm[0].getFormInstance().getFormDefinition()
							.getForm().getSectionGroups().size(); i++) {
						for (int j = 0; j < inspectionForm[0].getFormInstance().getFormDefinition()
								.getForm().getSectionGroups().get(i).getSections().size(); j++) {

							List<Field> formFields = inspectionForm[0].getFormInstance().getFormDefinition()
									.getForm().getSectionGroups().get(i).getSections().get(j).getFields();
							try {
								for (int l = 0; l < formFields.size(); l++) {
									for (int m = 0; m < formFields.get(l).getFieldList().size(); m++) {
										// An attachment with a URL counts as uploaded and is
										// skipped; a null URL marks one still to upload.
										for (int k = 0; k < formFields.get(l).getFieldList().get(m).getAttachments().size(); k++) {
											if (formFields.get(l).getFieldList().get(m).getAttachments().get(k).getUrl() == null) {
												String fullFilePath = formFields.get(l).getFieldList().get(m).getAttachments().get(k).getName();
												Bitmap bMap;
												// When BitmapUtils holds an attachment its stream is
												// decoded and cached under this name; otherwise the
												// bitmap is fetched from MainActivity by path.
												if (BitmapUtils.attachment != null) {
													bMap = FormAttachmentsView.bytesToBitMap(BitmapUtils.attachment.getInputStream());
													MainActivity.getMainActivityInstance().addBitmapToCache(fullFilePath, bMap);
												} else {
													bMap = MainActivity.getMainActivityInstance().getBitmap(fullFilePath);
												}

												// Recorded in the order the uploads start; the
												// result handler takes the head entry for each
												// result, so results are matched to locations by
												// arrival order.
												imgIndex.add(l);
												imgSection.add(new int[]{i, j});

												UploadAttachmentAsyncTaskPost uplaodAttachments = new UploadAttachmentAsyncTaskPost(MainActivity.getInstance(), bMap, fullFilePath, -1);
												uplaodAttachments.execute((Void[]) null);
											}
										}
									}
								}
							} catch (Exception e) {
								// An exception ends the scan of the remaining fields in this
								// section only; other sections are still scanned.
								e.printStackTrace();
							}
						}
					}
				} else {
					SaveFormDefinitionAsyncTaskPost task = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), json, 0);
					task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
				}
			} else {
				Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.savedAsDraft), Toast.LENGTH_LONG).show();
				mCommand.execute();
			}
		}else{
			mCommand.execute();
			mCommand = null;
		}
	}

	/**
	 * Requests active FormType cross-references for the current form category and the user's
	 * organization type code, in the stored language and country, and stores the first result
	 * list. Called after every page result; without a connection no request is made, and errors in
	 * the result are swallowed.
	 */
	public static void getFormTypeBasedonFormCategory() {

		EntityXRefRequest entityXRefRequest = new EntityXRefRequest();

		entityXRefRequest.setType("FormType");
		entityXRefRequest.setIsActive("Y");

		SharedPreferences pref = MainActivity.getInstance().getSharedPreferences("USER_PREF",
				Context.MODE_PRIVATE);
		// Missing language or country preferences send empty codes.
		String languageCode = pref.getString("LANG_CODE", "");
		String countryCode = pref.getString("COUNTRY_CODE", "");
		Locale locale = new Locale();
		locale.setLanguageCode(languageCode);
		locale.setCountryCode(countryCode);
		entityXRefRequest.setLocale(locale);
		CriteriaList [] criteriaLists = new CriteriaList[2];

		CriteriaList criteriaList1 = new CriteriaList();
		criteriaList1.setType("FormCategory");
		criteriaList1.setValue(ApplicationContext.formCategory);
		criteriaLists[0]=criteriaList1;


		CriteriaList criteriaList2 = new CriteriaList();
		criteriaList2.setType("UserOrganizationType");
		// Without a stored TYPECODE the second criterion is sent with only its type set.
		if(MainActivity.getMainActivityInstance().getPreference("TYPECODE")!=null)
			criteriaList2.setValue(MainActivity.getMainActivityInstance().getPreference("TYPECODE"));
		criteriaLists[1]=criteriaList2;
		entityXRefRequest.setCriteriaList(criteriaLists);


			Gson gson1=new Gson();
		String json=gson1.toJson(entityXRefRequest);

		boolean isInternetAvailable = ConnectionManager.getInstance()
				.isInternetAvailable(MainActivity.getInstance());
		if(isInternetAvailable){
			new GetFormTypeAsyncTaskPost(MainActivity.getInstance(),json) {
				@Override
				public void onPostExecute(String result) {

					final String returnString = mReturnString;
					if (checkForSuccess()) {
						try {
							progress.dismiss();
							EntityXRefResultList[] resultList = null;
							Gson gson = new Gson();
							String itemsObj = new JSONObject(returnString).get("items").toString();
							resultList = gson.fromJson(itemsObj, EntityXRefResultList[].class);

							Gson gson1=new Gson();
							String json=gson1.toJson(resultList[0].getResultList());
							if (json != null && json.length() > 0) {
								MainActivity.getMainActivityInstance().saveFormTypes(json);
							}
						} catch (Exception e) {

						}
					}
				}
			}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}
	/**
	 * Parses a failure response as Meta and acts on the first app message only: a description
	 * containing no results in any case shows the empty state, a DEVICE_BLOCKED code shows a block
	 * alert built from localized title, message and OK text, and any other description appears in
	 * a dialog. A null or unparseable response leaves mMeta null.
	 */
	public void handleDeviceBlockForWorkQueueList(String returnString){
		Meta mMeta = null;

		if (returnString != null) {
			try {
				mMeta = new Gson().fromJson(returnString, Meta.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		// A Meta without an app-message list shows nothing.
		if (mMeta != null && mMeta.getAppMessages() != null && mMeta.getAppMessages().size() > 0) {
			// Example: a description of No Results Found contains no results after lowercasing; on
			// page 3 nothing changes, so rows from earlier pages stay.
			if(mMeta.getAppMessages().get(0).getShortDesc() != null && mMeta.getAppMessages().get(0).getShortDesc().toLowerCase().contains("no results")) {
				// The "no results" message is only shown for the first page
				if (mPdiPageIndex == 1) {
					list_pdi.setVisibility(ListView.GONE);
					txtNoResultsFound.setVisibility(TextView.VISIBLE);
				}

			}else if(mMeta.getAppMessages().get(0).getShortDesc() != null){
				if (mMeta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
					if (mMeta.getAppMessages() != null && mMeta.getAppMessages().size() > 0
							&& mMeta.getAppMessages().get(0).getShortDesc() != null) {
						String title = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
						if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title))!=null){
							title=LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
						}
						String message = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
						if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg))!=null){
							message=LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
						}
						String btnText = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
						if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK))!=null){
							btnText=LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
						}
						// The server's description follows the localized message on a new line.
						message = message + "\n" + mMeta.getAppMessages().get(0).getShortDesc();
						CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), message,title, message , btnText);
					}
				}else{
					MizeUtil.showDialog(MainActivity.getInstance(), mMeta.getAppMessages().get(0).getShortDesc());
					MainActivity.isTryAgainPressed = false;
				}
			}
		}else {
			// Here the no-results text is shown while the list keeps its current visibility.
			txtNoResultsFound.setVisibility(TextView.VISIBLE);
		}
	}
	/**
	 * Writes the static field, so every instance and getSelectedItem see the same item.
	 */
	public void setSelectedItem(HomeList item) {
		mSelectedWorkQueueItem=item;
		
	}
	
	public static HomeList getSelectedItem(){
		return mSelectedWorkQueueItem;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
			ExpandableListFragment.isFromExpandableScreen=false;
	}
}
