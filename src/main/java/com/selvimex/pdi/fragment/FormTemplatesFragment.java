/*
 * Lists form templates page by page and downloads the ones the user picks for offline use. Loading
 * runs as a chain of broadcasts: getSearchAttributes starts a task, and its result, caught by
 * receiver, supplies the result columns for get_data. Each page that comes back is appended to
 * mPdiList and shown through gotoAdapter, and scrolling to the bottom asks for the next page with
 * the same columns. Templates chosen through addTemplateId are fetched from the download menu
 * item, and each returned definition is saved through MainActivity, rendered into hiddenLayout and
 * reflected in formStatusMap. The receiver only hears results between onResume and onPause.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.FormTemplatesListAdapter;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.web.FormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;
import com.selvimex.savedsearch.UserTemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormTemplatesFragment extends Fragment implements AbsListView.OnScrollListener{
	
	/**
	 * All rows loaded so far, in page order; the receiver appends each new page here rather than
	 * replacing it, so row positions stay stable across pages.
	 */
	public ArrayList<HomeList> mPdiList = null;
	public ArrayList<UserTemplate> msearchlist = null;
	/**
	 * One-based number of the last page requested; onScroll advances it and get_data sends it as
	 * pageIndex.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Row the list scrolls to after each rebuild; gotoAdapter sets it to the start of the newest
	 * page.
	 */
	protected int mFocusedIndex = 0;
	/**
	 * First visible row seen by the previous load-more check, used in onScroll to react only to
	 * downward scrolling.
	 */
	int prevVisibleItem;
	
	protected LinearLayout searchLayout;
	protected ListView list_formTemplates;
	protected LinearLayout  hiddenLayout;
	/**
	 * Result columns taken from the search attributes response, kept so later pages are requested
	 * with the same columns as the first.
	 */
	protected ResultAttribute[] mResultDef;
	/**
	 * Sent by get_data as the value of its single CONTAINS filter.
	 */
	protected String mSearckKey="";
	protected String mScreenName = "PDI_LIST";
	protected com.selvimex.domain.localization.Label[] mLabels;
	public ArrayList<InspectionForm[]> mDownloadList = null;
	protected PdiListAdapter.Command mCommand = null;
    private FormTemplatesListAdapter adapter;
    private static long BYTES_PER_GB = 10000;
    
	public static long STORAGE_LIMIT = 1 * BYTES_PER_GB;

	/***
     * Selected Template Id(Key) for Download and Status of the selected Id
     * which is Selected is True and not selected is false
     */
    private Map<String, Boolean> selectedTemplates = new HashMap<String, Boolean>();
    

    public MZHomeListBrandProperties mzHomeListBrandProperties = new MZHomeListBrandProperties();

	/**
	 * getClass() gives the runtime class, so a subclass logs under its own name.
	 */
	private String loggerTag = getClass().getName();
	
	/**
	 * Per-row posted flag stored as the strings "true" or "false", indexed by the row's position
	 * in mPdiList; gotoAdapter adds an entry for each new row.
	 */
	private ArrayList<String> mTempStatus = new ArrayList<String>();
	/**
	 * ArrayList.get throws for a position that gotoAdapter has not yet filled.
	 */
	public String getTempStatus(int pos) {
		return mTempStatus.get(pos);
	}

	/**
	 * ArrayList.set only replaces an existing entry, so the position must already have been added
	 * by gotoAdapter or this throws IndexOutOfBoundsException.
	 */
	public void setTempStatus(boolean isPosted, int position) {
		if (isPosted) {
			mTempStatus.set(position, "true");
		} else {
			mTempStatus.set(position, "false");
		}
	}
	
    /**
     * Template id to a status number, as read from MainActivity.getFormTemplates(); getFormStatus
     * treats only the value 1 as true.
     */
    private HashMap<String, Integer> formStatusMap=new HashMap<>();
    
    /**
     * Putting an existing key again only replaces its flag, so a template never appears twice in
     * the map.
     */
    public void addTemplateId(String key, boolean value) {
        /**
         * Select(true) And Deselect(false)
         */
        selectedTemplates.put(key, value);
    }

    /**
     * Takes the key out of the map entirely, which is what stops downloadFormTemplates from
     * requesting it.
     */
    public void removeTemplateId(String key) {
        if (selectedTemplates != null) {
            for (Iterator<Map.Entry<String, Boolean>> it = selectedTemplates.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Boolean> item = it.next();
                if (item.getKey().equals(key)) {
                    it.remove();
                }
            }
        }
    }

 	/**
 	 * Runs once per successful definition download. A missing "items" key throws JSONException,
 	 * which the receiver turns into the network error dialog. The order matters: the definitions
 	 * are stored before formStatusMap is re-read, so the adapter refresh shows the new status. The
 	 * selection is cleared at the end, which empties it after the first response even when several
 	 * downloads are still pending.
 	 */
 	private void saveFormDefinition(String formsresult) throws JSONException, IOException {

         JSONObject obj = new JSONObject(formsresult);
         String itemsJson = obj.get("items").toString();
        FormDefinition[] mFormDefList= new Gson().fromJson(itemsJson, FormDefinition[].class);
        MainActivity.getMainActivityInstance().saveFormTemplateToDB(mFormDefList,true);
        expandableListFragmentFunction(mFormDefList);
        formStatusMap=MainActivity.getMainActivityInstance().getFormTemplates();
        adapter.notifyDataSetChanged();
        selectedTemplates.clear();
    }

    protected void expandableListFragmentFunction(FormDefinition[] mFormDefList) {
        // Only the first definition in the response is rendered; an empty array throws here and
        // the receiver catches it.
        List<SectionGroup> sectionGroup = mFormDefList[0].getForm().getSectionGroups();
        for(int i=0;i<sectionGroup.size();i++){
            List<Section> section = sectionGroup.get(i).getSections();
            for(int j=0;j<section.size();j++) {
                if ( sectionGroup == null) {
                    Toast.makeText(MainActivity.getInstance(), "Form elements not integrated", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each section is handed to setFields on its own, with its group and section
                // indexes.
                setFields(i, j, sectionGroup);
               }
        }
    }

    /**
     * Builds a throwaway FormFragment for a single section and lets it render the section's fields
     * into hiddenLayout, which is cleared first. A progress dialog is opened and handed to the
     * fragment before getCatalogs is called.
     */
    private void setFields(int i, int j, List<SectionGroup> sectionGroup) {
        List<Field> fields =sectionGroup.get(i).getSections().get(j).getFields();

        FormFragment mFormFragment = new FormFragment() {
        };
        hiddenLayout.removeAllViews();
        final ProgressDialog progressBar = ProgressDialog.show(MainActivity.getInstance(), null, null, true, false);
        progressBar.setContentView(R.layout.progress);
        Handler mHandler = new Handler();
        // The Handler is bound to the current thread's looper, so show runs again after the
        // current message finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.show();
            }
        });
        mFormFragment.init(MainActivity.getInstance(), fields, null, hiddenLayout,
                hiddenLayout, "Draft", progressBar,i,j,0);
        mFormFragment.getCatalogs();
    }

    /**
     * True only when the id has an entry equal to 1. With {"A":1,"B":0}, "A" gives true, while "B"
     * and an unknown "C" both give false.
     */
    public boolean getFormStatus(String inspFormTempId) {
        if (formStatusMap != null && formStatusMap.size() > 0) {
                if(formStatusMap.get(inspFormTempId) != null && formStatusMap.get(inspFormTempId) == 1) {
                        return true;
                }
                else{
                    return false;
                }
        }
        return false;
    }



    /**
     * One receiver handles three result broadcasts, told apart by action: a page of templates, the
     * search attribute definition, and a downloaded form definition. The outer catch swallows a
     * NullPointerException, such as one from an intent that has no action.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				if (intent.getAction().equals("com.selvimex.pdi.get_pdi_home_list_return_intent"))
				{
					final boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_home_list_success_value", false);
					final String obj = intent.getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");

					if (success)
					{
                        try {
                            Gson gson = new Gson();
                            // A page is appended, not swapped in, so earlier pages stay in the
                            // list; a null or empty page adds nothing but the list is still
                            // redisplayed.
                            HomeList[] mTempPdiList = gson.fromJson(obj, HomeList[].class);
                            if (mPdiList == null) mPdiList = new ArrayList<HomeList>();

                            if ((mTempPdiList != null) && (mTempPdiList.length > 0))
                            {
                                for (int i = 0; i < mTempPdiList.length; i++)
                                {
                                    mPdiList.add(mTempPdiList[i]);
                                }
                            }
                            displayPDIList();
                        }catch (Exception ex){
                            Log.e(loggerTag, "Problem in displaying form templates list", ex);
                            MizeUtil.showDialog(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.networkError));
                        }
					}
					else {
						Gson gson = new Gson();
						Meta meta = gson.fromJson(obj, Meta.class);

						// The same dialog is shown whether or not the code is
						// NO_RESULTS_FOUND_001. A missing message list shows nothing.
						if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
						  try {

                              if (!(meta.getAppMessages().get(0).getCode() == null) &&
                                    meta.getAppMessages().get(0).getCode().equals(
                                            "NO_RESULTS_FOUND_001"))
                            {
                                MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0)
                                        .getShortDesc());
                            }
                            else {
                                MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0)
                                        .getShortDesc());
                            }
                        }
							catch (Exception ex)
							{
								Log.i(loggerTag, "Problem in form templates onReceive()..");
							}
						}
					}
				} else if (intent.getAction().equals("com.selvimex.pdi.get_search_atributes_return_intent"))
				{
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_search_atributes_success_value", false);
					String obj = intent.getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");

					if (success)
					{
						try
						{
							Gson gson = new Gson();
							SavedSearchDetailItem[] mFSSearchList = gson.fromJson(obj, SavedSearchDetailItem[].class);
							// Only the first saved search item is read; its result attributes are
							// stored in mResultDef so that onScroll can request later pages with
							// the same columns.
							SearchEntityDefn mSearchItemDef = mFSSearchList[0].getSearchEntityDefn();
							mResultDef = mSearchItemDef.getResultAttributes();
							// Starts loading the first page; the page result returns through this
							// same receiver under the home list action.
							get_data(mSearckKey, mPdiPageIndex, mSearchItemDef.getResultAttributes());
						}
						catch (Exception ex)
						{
							MizeUtil.showDialog(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.networkError));
						}
					}
					else
					{
						Gson gson = new Gson();
						Meta meta = gson.fromJson(obj, Meta.class);

						// A failed attribute request shows nothing to the user: the
						// NO_RESULTS_FOUND_001 code is logged, and any other code is ignored.
						if (meta != null &&
								meta.getAppMessages() != null && meta.getAppMessages().size() > 0 )
						{
							if (meta.getAppMessages().get(0).getCode() != null &&
									meta.getAppMessages().get(0).getCode().equals("NO_RESULTS_FOUND_001"))
							{
								Log.i(loggerTag, "No Search Attributes");
							}
						}
					}
				}
                else if (intent.getAction().equals("com.selvimex.pdi.get_form_definitions_return_intent")) {
                        boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_form_definitions_success_value", false);
                        String obj = intent.getStringExtra("com.selvimex.pdi.get_form_definitions_return_object");
						try {
						// Failed responses and parse or save errors are reported to the user.
						if (success) {
						    saveFormDefinition(obj);
                        } else {
						    MizeUtil.showDialog(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.networkError));
                        }
						}
							catch (Exception e)
							{
								e.printStackTrace();
								MizeUtil.showDialog(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.networkError));
							}
                    }

			}

			catch (NullPointerException ne)
			{
				Log.i(loggerTag, "Problem in onReceive()...");
			}
		}
	};

	/**
	 * An empty or null list leaves the current adapter untouched.
	 */
	public void displayPDIList()
	{
		if (mPdiList != null && mPdiList.size() > 0) {

            gotoAdapter();

		}
	}


	
	/**
	 * Rebuilds the adapter from the whole list on every page instead of adding to the old one, so
	 * the focused row has to be set again afterwards. formStatusMap is refreshed first, so the new
	 * rows show the current download status.
	 */
	public void gotoAdapter() {
	    formStatusMap=MainActivity.getMainActivityInstance().getFormTemplates();


        // Marks every row from the first row of the current page onward as not posted. With
        // pageIndex 3 the loop starts at 20, so rows 20..size-1 get "false". Rows that already
        // have an entry keep it, so calling this again does not shift existing entries.
        for (int i = (mPdiPageIndex * 10) - 10; i < mPdiList.size(); i++) {
            if (i >= mTempStatus.size()) mTempStatus.add(i, "false");
            }
            adapter = new FormTemplatesListAdapter(MainActivity.getInstance(), mPdiList,
                    mLabels, this,mzHomeListBrandProperties);
            list_formTemplates.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	// Scrolls to the start of the newest page of ten. With 30 rows the selection becomes 20. Below
	// ten rows the earlier value is kept, which is 0 at first.
	if (mPdiList.size() >= 10) {
            mFocusedIndex = mPdiList.size() - 10;
        }
        list_formTemplates.setSelection(mFocusedIndex);

        list_formTemplates.setDivider(null);
        list_formTemplates.setDividerHeight(0);
	}


	@Override
	public void onResume()
	{
        // The flag is set before invalidateOptionsMenu so the rebuilt menu sees it; onPause clears
        // it the same way.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
		MainActivity.getInstance().invalidateOptionsMenu();
		super.onResume();

        // Registered on resume and unregistered on pause, so results that arrive while the
        // fragment is paused are never delivered to it.
        registerBR();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		unregisterBR();
		// Hide the keyboard
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
		
		// Clearing static variables which store the OCR state
		NewInspectionFormFragment.flag_ocr = false;
		LoginFragment.flag_ocr_sso = false;
				
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getInstance().invalidateOptionsMenu();
		
	}

	
	protected void registerBR()
	{
		// The same receiver object is registered under three separate filters, and
		// RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
		ContextCompat.registerReceiver(
				MainActivity.getInstance(),
						receiver,
						new IntentFilter("com.selvimex.pdi.get_pdi_home_list_return_intent"),
						ContextCompat.RECEIVER_NOT_EXPORTED);
			ContextCompat.registerReceiver(
				MainActivity.getInstance(),
						receiver,
						new IntentFilter(
								"com.selvimex.pdi.get_search_atributes_return_intent"),
						ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(
                    MainActivity.getInstance(),
                            receiver,
                            new IntentFilter(
                                    "com.selvimex.pdi.get_form_definitions_return_intent"),
                            ContextCompat.RECEIVER_NOT_EXPORTED);

	}

	/**
	 * A single unregisterReceiver call removes the receiver from all three filters. The exception
	 * it throws when the receiver is not registered is caught and only printed.
	 */
	private void unregisterBR()
	{
		try
		{

				MainActivity.getInstance()
				.unregisterReceiver(receiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// getLayout is public, so a subclass can supply a different layout, provided it keeps the
		// ids that initViews looks up.
		View view = inflater.inflate(getLayout(), container, false);
		
		//creating the option menu for fragment
		setHasOptionsMenu(true);
		
		// Views are bound before loadData, which uses list_formTemplates.
		initViews(view);
        setHeader();

		// Branding must be resolved before loadData, because displayPDIList passes
		// mzHomeListBrandProperties to the adapter.
		setBrandingToFormTemplatesList();
		loadData();	

		return view;
	}

	private void setBrandingToFormTemplatesList() {
		mzHomeListBrandProperties = (MZHomeListBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain" +
				".branding.MZHomeListBrandProperties");

		// Falls back to a default instance, so the adapter is never given null branding.
		if(null == mzHomeListBrandProperties ){
			mzHomeListBrandProperties = new MZHomeListBrandProperties();
		}

	}

	private void loadData()
	{
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		// Nothing is requested unless the LOGGEDIN preference is set. When the view is recreated
		// and mPdiList is still held, the rows already loaded are shown again without a new
		// request.
		if(settings.getBoolean("LOGGEDIN", false))
		{
			if (mPdiList == null) {
				getSearchAttributes();
			} else {
				displayPDIList();
			}
		}
			// The scroll listener is attached whether or not the user is logged in.
			list_formTemplates.setOnScrollListener(FormTemplatesFragment.this);
		
	}

	public void initViews(View v)
	{
		list_formTemplates = (ListView) v.findViewById(R.id.list_formTemplates);
		hiddenLayout = (LinearLayout) v.findViewById(R.id.hiddenLayout);
	}

	public int getLayout() {
		return R.layout.form_templates;

	}
	
    protected void getSearchAttributes() {

        new SearchAttributesAsyncTaskPost(MainActivity.getInstance(), "FormDefinitionAssets" ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }


	/**
	 * Posts one page request. For key k and page 2 the body is
	 * {"entityName":"FormDefinitionAssets","pageIndex":2,"pageSize":10,"attributes":[{"value":k,"condition":"CONTAINS"}],"additionalAttributes":[],"resultDefn":{"attributes":[...]}}.
	 * The page size of 10 matches the constant 10 used in onScroll and gotoAdapter, so all three
	 * must change together.
	 */
	public void get_data(String search_key, int pageIndex,
			ResultAttribute[] resultDef)
	{

		String postData = null;

		try
		{
			// Create JSON Object
			JSONObject postobj = new JSONObject();
			JSONArray filterArray = new JSONArray();
			JSONObject smobj = new JSONObject();
			smobj.put("value", search_key);
			smobj.put("condition", "CONTAINS");
			filterArray.put(smobj);
			JSONArray resultArray = new JSONArray();
			try
			{
				// Each result column is copied field by field into the resultDefn attributes.
				for (int i = 0; i < resultDef.length; ++i)
				{
				    JSONObject resultobj = new JSONObject();
					resultobj.put("name", resultDef[i].getName());
					resultobj.put("type", resultDef[i].getType());
					resultobj.put("label", resultDef[i].getLabel());
					resultobj.put("hidden", resultDef[i].getHidden());
					resultobj.put("alignment", resultDef[i].getAlignment());
					resultArray.put(resultobj);
				}

            } catch (JSONException e) {
                e.printStackTrace();
            }

			JSONObject resultEntObj = new JSONObject();
			resultEntObj.put("attributes", resultArray);

			postobj.put("entityName", "FormDefinitionAssets");
			postobj.put("pageIndex", pageIndex);
			postobj.put("pageSize", 10);
			postobj.put("attributes", filterArray);
			postobj.put("additionalAttributes", getAdditionalAttributes());
			postobj.put("resultDefn", resultEntObj);
			postData = postobj.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		new PdiListAsyncTaskPost(MainActivity.getInstance(), postData, pageIndex).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}
	
	/**
	 * Returns an empty array, so no extra attributes are sent unless a subclass overrides this.
	 */
	public JSONArray getAdditionalAttributes()
	{
		JSONArray array = new JSONArray();
				
		return array;
	}
	
	public void setDealers(String dealers)
	{
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the end of the adapter.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// Number of full pages already loaded (page size is 10)
		int mTotalPages = totalItemCount / 10;
		if(loadMore){
			if(totalItemCount>0&&prevVisibleItem != firstVisibleItem){

				// Fetches the next page only while scrolling down and only while every loaded page
				// was full. With 20 rows and page index 2, 2 <= 2, so page 3 is requested. If page
				// 3 brings 5 rows, the total becomes 25, mTotalPages is 2 and the index is 3, so
				// no further request is made.
				if(prevVisibleItem<firstVisibleItem&&mPdiPageIndex<=mTotalPages){
					System.out.println("Loading..."+mPdiPageIndex);
					mPdiPageIndex=mPdiPageIndex+1;
					get_data(mSearckKey,mPdiPageIndex,mResultDef);
				}

				// Recorded even when no request is made, so the same position does not trigger a
				// second fetch.
				prevVisibleItem = firstVisibleItem;

		}}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
	}	
	 @Override
     public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
     {
         super.onCreateOptionsMenu(menu, inflater);

         inflater.inflate(R.menu.download_menu, menu);

         // The localized label replaces the menu title only when one exists; otherwise the title
         // from the menu resource stays.
         if (LocalizationHelper.getLabelDisplayValue((getResources().getString(R.string.Label_Download))) != null) {
             MenuItem menuItem = menu.findItem(R.id.downloadForOffline);
             menuItem.setTitle(LocalizationHelper.getLabelDisplayValue( (getResources().getString(R.string.Label_Download))));
         }
     }
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        super.onOptionsItemSelected(item);


	        switch (item.getItemId()) {
	            // Returns true only for the download item; any other item returns false, leaving
	            // it to other handlers.
	            case R.id.downloadForOffline :
	            	FloatingMenuHelper.closeNavigationDrawer();
	            	downloadFormTemplates();
	                return true;
	            default:
	                return false;
	        }

	    }
	 /**
	  * Starts one FormDefinitionAsyncTaskPost per key in selectedTemplates, whatever that key's
	  * Boolean value. Each result arrives separately in the receiver. With no keys, the user is
	  * asked to select a record, using the localized message when there is one and the string
	  * resource otherwise.
	  */
	 private void downloadFormTemplates() {
			if (MainActivity.getMainActivityInstance().connectedToInternet()) {
				if (selectedTemplates != null &&selectedTemplates.size()>0) {
					for (String key : selectedTemplates.keySet()) {
						new FormDefinitionAsyncTaskPost(MainActivity.getInstance(),
								key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								(Void[]) null);
					}
				} else {
					if (LocalizationHelper.getLabelDisplayValue((MainActivity
							.getInstance().getResources()
							.getString(R.string.Msg_Select_Record))) != null) {
						MizeUtil.showDialog(MainActivity.getInstance(),
								LocalizationHelper
										.getLabelDisplayValue((MainActivity
												.getInstance()
												.getResources()
												.getString(R.string.Msg_Select_Record))));
					} else {
						MizeUtil.showDialog(MainActivity.getInstance(),
								R.string.select_record);
					}

				}
			} else {
				MizeUtil.showDialog(
						MainActivity.getInstance(),
						LocalizationHelper
								.getLabelDisplayValue((MainActivity.getInstance()
										.getResources()
										.getString(R.string.Msg_NoInternetConn))));
			}
		}
	    /**
	     * Uses the localized form definition label as the activity title when one exists, and the
	     * string resource otherwise.
	     */
	    private void setHeader() {
			
	    	if (LocalizationHelper.getLabelDisplayValue((getResources().getString(R.string.Label_Form_Definition))) != null) {
				MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue((getResources().getString(R.string.Label_Form_Definition))));
			}
			
			else
			{
				MainActivity.getInstance().setTitle(getResources().getString(R.string.form_definition));
			}
					
		}

}
