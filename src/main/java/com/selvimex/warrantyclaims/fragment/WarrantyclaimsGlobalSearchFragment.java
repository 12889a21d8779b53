/*
 * Shows the warranty-claim search results for a keyword string, one page at a time, in a list that
 * can be refined with facets. onCreateView reads the fragment arguments, turns the keywords into
 * removable chips in the action bar, and loads the result and facet attributes. It takes them from
 * the database helper when both are stored; otherwise it requests them through Attributes and
 * attributesListener. getSearchData sends a search built from the shared fields mSearckKey,
 * mPdiPageIndex, resultAttr, facetAttrs and the three selection collections, so the attributes
 * must be set before it runs. globalSearchListener1 adds each page to warrantyClaimsList and
 * rebinds the list, onScroll asks for the next page, and onActivityResult swaps in filtered
 * results. Tapping a row fetches the claim details and then opens the claim view screen.
 */
package com.selvimex.warrantyclaims.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.activity.WarrantyClaimsViewActivity;
import com.selvimex.warrantyclaims.activity.WarrantyclaimsGlobalSearchResultsActivity;
import com.selvimex.warrantyclaims.adapter.WarrantyclaimsSearchResultsAdapter;
import com.selvimex.warrantyclaims.asynctask.WarrantyDetailsAsyncPost;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.InboxCardObject;

/**
 * The fragment is its own list scroll listener. onCreateView registers it, so onScroll drives
 * paging.
 */
public class WarrantyclaimsGlobalSearchFragment extends Fragment implements  AbsListView.OnScrollListener,Access_Control_Key_Constants  {


	/**
	 * Parsed from the BRANDING_JSON argument and passed on unchanged, as JSON, to the claim view
	 * screen in loadMetaJSON.
	 */
	public  ComponentStyle compStyle;

	/**
	 * Icon font loaded from assets. The back, clear, favourite, chip-close and refine views use it
	 * to draw glyphs held in string resources.
	 */
	public Typeface typeFace;

	/**
	 * Rebuilt with the whole list after every search page. onActivityResult calls updateResults on
	 * it, which relies on a search page having already arrived: the refine icon that starts the
	 * filter screen does nothing until warrantyClaimsList has items.
	 */
	WarrantyclaimsSearchResultsAdapter globalSearchResultsDisplayAdapter;
	/**
	 * Holds only the items of the latest page as parsed from the response. After a filter result
	 * it holds a copy of the whole filtered list.
	 */
	HomeList[] searchList;
	ListView lictView_Warrantyclaims;
	TextView txt_no_of_records;
	/**
	 * Set to the fragment arguments. It is handed to every WarrantyclaimsSearchKeyWordFragment
	 * opened from here and supplies the optional SELECTED_ATTR_* values to getSearchData.
	 */
	Bundle extras;
	public String registrationNumber = null;

	/**
	 * Page number sent as pageIndex, counting from 1. Each new search or filter result sets it
	 * back to 1, and a response that arrives while it is 1 replaces the collected list instead of
	 * adding to it.
	 */
	protected int mPdiPageIndex = 0;
	/**
	 * Scroll target kept between pages. It changes only when the list reaches 20 or more items.
	 */
	protected int mFocusedIndex = 0;
	
	/**
	 * Mirrors the stored favourite flag of the current keyword string. It starts from the
	 * isFavourite argument, where 1 means true.
	 */
	boolean isFavourite = true;
	Button buttonFavourite;

	LinearLayout searchResultContainer;
    ActionBar actionBar;
    
    /**
     * Result attributes from metadata. They are sent with every search, and their name-to-label
     * pairs tell the adapter what to display. They stay null when the metadata has none.
     */
    ResultAttribute resultAttr[];
    
    /**
     * Facet attribute names sent with every search and passed to the filter screen. They are null
     * until metadata or the database supplies them.
     */
    List<String> facetAttrs;
    /**
     * The facet selection returned by the filter screen. onActivityResult replaces it, and
     * getSearchData sends it so later pages stay filtered.
     */
    HashMap<String,String> selFacetMap = new HashMap<String,String>();
    
    /**
     * Space-separated keywords being searched. Removing a chip or submitting the search field
     * rewrites it before a new search starts.
     */
    String mSearckKey;
    
    /**
     * Total hit count reported by the server or returned by the filter screen, passed to the
     * filter screen as TOTAL_COUNT.
     */
    Long totalNumRecors = 0L;

	/**
	 * Card display JSON taken from the INBOX_JSON argument, or from the bundled
	 * warrantyclaims_search.json when that argument is missing or blank.
	 */
	private String inboxJsonStr = null;

	private WarrantyclaimsDatabaseHelper mydbhelper;

	private InboxCardObject inboxCardObject;
	/**
	 * Rows per page. It is sent with each search, and onScroll divides by it to decide whether
	 * another page may exist.
	 */
	private int pageSize = 10;

	/**
	 * Entity searched and the key under which metadata is stored in the database. onCreateView
	 * replaces the "Claim" default with the name from the first card display format.
	 */
	String entityNameFromMeta = "Claim";

	TextView txt_refine_search_icon;
	
	/**
	 * Query selections returned by the filter screen. Like selFacetMap, they are sent with every
	 * search after a filter result arrives.
	 */
	HashMap<String,String> selQueryMap = new HashMap<String,String>();
	ArrayList<String> selQueryAttrList = new ArrayList<String>();

	/**
	 * Created in onCreateView. loadMetaJSON shows it while preparing the claim view and opens that
	 * screen only if it is still showing afterwards.
	 */
	ProgressDialog prDialog = null;
	private TextView txt_sb_name;
	private TextView txt_sb_img;

	/**
	 * Receives each search page started by getSearchData.
	 */
	final GlobalSearchListener globalSearchListener1= new GlobalSearchListener() {
		
		@Override
		public void onSearchTaskStarted() {
			
		}

		@Override
		public void onSearchTaskCompleted(MizeResponse response) {

			// A page counts only when the response has meta with status SUCCESS, in any letter
			// case. Other responses fall through to the failure dialogs below.
			if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
				
				totalNumRecors = response.getMeta().getTotalRecords();
				
				searchList = null;

				//set the number of result 
				String labelNoRecords = LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_RECORDS));
				// Uses the literal "Records" when the localized label is missing or blank.
				if (labelNoRecords == null || labelNoRecords.trim().length() == 0) {
					labelNoRecords = "Records";
					txt_no_of_records.setText(labelNoRecords + " " + response.getMeta().getTotalRecords());
				} else {
					txt_no_of_records.setText(labelNoRecords + " " + response.getMeta().getTotalRecords());
				}
				// Items come back as generic objects. Writing them out as JSON and reading them
				// back as HomeList[] converts them to the list model.
				if (response.getItems() != null) {
					String strJsonObj = new Gson().toJson(response.getItems());
					searchList = new Gson().fromJson(strJsonObj, HomeList[].class);
					if (warrantyClaimsList == null) {
						warrantyClaimsList = new ArrayList<HomeList>();
					}

					// the first page replaces the previous results
					if (warrantyClaimsList.size() >= 1 && mPdiPageIndex == 1) {
						warrantyClaimsList = new ArrayList<HomeList>();
					}

					if (searchList != null && searchList.length > 0) {
						for (int i = 0; i < searchList.length; i++) {
							warrantyClaimsList.add(searchList[i]);
			        	}
					}
					
					// The whole collected list, not only the new page, is rebound through a new
					// adapter. Without the selection step below, the list would jump back to the
					// top after each page.
					HashMap<String, String> displayAttributesMap = new HashMap<String, String>();
					if(warrantyClaimsList != null){

						// resultAttr is set from the database or from the attributes response
						// before any search is started, but it stays null when the definition
						// has no result attributes.
						for (int i = 0; resultAttr != null && i < resultAttr.length; i++) {
							displayAttributesMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
						}
						globalSearchResultsDisplayAdapter = new WarrantyclaimsSearchResultsAdapter(WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance(), warrantyClaimsList, displayAttributesMap, inboxCardObject);

						lictView_Warrantyclaims.setAdapter(globalSearchResultsDisplayAdapter);

						searchResultContainer.setVisibility(View.VISIBLE);

						// Keeps the view near the newly added rows. With 30 rows the first branch
						// selects position 30, the end of the list. With 50 rows the second branch
						// sets mFocusedIndex to 30 and selects 28. With 10 rows the last branch
						// reuses the stored mFocusedIndex.
						if (warrantyClaimsList.size() > 20 && warrantyClaimsList.size() < 40) {
							lictView_Warrantyclaims.setSelection(warrantyClaimsList.size());
						} else if (warrantyClaimsList.size() >= 20) {
							mFocusedIndex = warrantyClaimsList.size() - 20;
							lictView_Warrantyclaims.setSelection(mFocusedIndex - 2);
						} else {
							lictView_Warrantyclaims.setSelection(mFocusedIndex);
						}

						lictView_Warrantyclaims.setDivider(null);
						lictView_Warrantyclaims.setDividerHeight(0);
                        registerForContextMenu(lictView_Warrantyclaims);
					}

				
			} else if (response != null && response.getMeta() != null) {
				// A non-success status with meta shows the first app message, if there is one,
				// through handleFailureCase.
				handleFailureCase(response.getMeta());
			} else {
				// A null response, or one without meta, is treated as a failed connection.
				showServerConnectionFailedDialog();
			}
			}else if (response != null && response.getMeta() != null) {
				handleFailureCase(response.getMeta());
		          
		        } else {
		        	showServerConnectionFailedDialog();
		        }
			
		}
		
	};


	/**
	 * Runs once metadata for entityNameFromMeta arrives. It stores resultAttr and facetAttrs,
	 * writes them to the database so later screens can skip this request, and then starts the
	 * first search.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			// Items must be present before the status is read. A response with no items is
			// ignored, so no search starts.
			if(response != null && response.getItems() != null){
				String itemsJson = new Gson().toJson(response.getItems());

				if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
				
					// Only the first definition item is used. An empty array stops here, and no
					// search starts.
					SavedSearchDetailItem[] items = new Gson().fromJson(itemsJson, SavedSearchDetailItem[].class);
					if (items == null || items.length == 0) {
						return;
					}
					SearchEntityDefn searchEntityDefn = items[0].getSearchEntityDefn();
	
					// Result attributes come either directly from the definition or, when that
					// field is null, from the resultDefn JSON string parsed into a
					// ResultDefinition.
					if(searchEntityDefn.getResultAttributes() == null){
						ResultDefinition resultDefn = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
						
						// A missing or empty definition leaves resultAttr null. Nothing is saved,
						// but getSearchData still runs, and results then display with an empty
						// label map.
						resultAttr = resultDefn != null ? resultDefn.getAttributes() : null;
						if(resultAttr != null){
							//save the result attribute to the database
							mydbhelper.saveEntityDefAttributes(entityNameFromMeta, resultAttr);

							//save the facet attribute to the database
							if(searchEntityDefn.getFacetAttrs() != null && searchEntityDefn.getFacetAttrs().size() > 0){
								facetAttrs = searchEntityDefn.getFacetAttrs();
								mydbhelper.saveFacetAttrs(entityNameFromMeta, searchEntityDefn.getFacetAttrs());
							}
						}
						
						// The search starts only after resultAttr and facetAttrs are set, because
						// getSearchData reads them.
						getSearchData();
						
					}else{
						// Definition already carries its result attributes, so they are used and
						// stored as they are.
						resultAttr = searchEntityDefn.getResultAttributes();
						if(resultAttr != null){
							//save the result attributes in the database
							mydbhelper.saveEntityDefAttributes(entityNameFromMeta, resultAttr);
							
							if(searchEntityDefn.getFacetAttrs() != null && searchEntityDefn.getFacetAttrs().size() > 0){
								facetAttrs = searchEntityDefn.getFacetAttrs();
								//save the facet attributes
								mydbhelper.saveFacetAttrs(entityNameFromMeta, searchEntityDefn.getFacetAttrs());
							}
						}
						
						getSearchData();
					}
				}else{
					//for the case if the response is not coming in success
					resultAttr = null;
				}
			}//ends of check for null
		}
		
	};
	
	
	// This method is used to show the server connection failed dialog box
	private void showServerConnectionFailedDialog() {

		// Uses the same network message resource as showNoInternetConnectionDialog, shown on the
		// activity held by WarrantyClaimsSpecs.
		String title = WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO);
		String message = WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_NETWORK_MSG);
		String button1String = WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK);

		CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null, title, message, button1String);
	}

	private void getSearchData() {
		// With no connection, only a dialog is shown and nothing is sent.
		if (ConnectionManager.getInstance().isInternetAvailable(WarrantyClaimsSpecs.getInstance().activityInstance)) {

			// The search object captures the current keywords, attributes and filter selections.
			// Any change to those fields after this line does not affect this request.
			GloabalSearch search = new GloabalSearch( mSearckKey,resultAttr , facetAttrs, selFacetMap, selQueryMap , selQueryAttrList, globalSearchListener1);
			Bundle bundle = new Bundle();
			bundle.putString("entityName", entityNameFromMeta);
			bundle.putInt("pageSize", pageSize);
			bundle.putInt("pageIndex", mPdiPageIndex);
			
			//set the selected attribute to be searched.
			if(extras != null && extras.containsKey("SELECTED_ATTR_NAME") && extras.containsKey("SELECTED_ATTR_TYPE") && extras.containsKey("SELECTED_ATTR_TYPE_VAL")){
				bundle.putString("SELECTED_ATTR_NAME", extras.getString("SELECTED_ATTR_NAME"));
				bundle.putString("SELECTED_ATTR_TYPE", extras.getString("SELECTED_ATTR_TYPE"));
				bundle.putString("SELECTED_ATTR_TYPE_VAL", extras.getString("SELECTED_ATTR_TYPE_VAL"));
			}
			
			search.getSearchResult(WarrantyClaimsSpecs.getInstance().activityInstance , bundle, false);

		} else {
			showNoInternetConnectionDialog();
		}


	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle ibundle)
	{
		View v = inflater.inflate(R.layout.wc_global_search_results_layout, container, false);


		// The database helper comes from the results activity's static instance, so this fragment
		// depends on that activity being alive.
		mydbhelper = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getWarrantyDbHelper();

		prDialog = new ProgressDialog(getActivity());

		// Branding defaults to an empty string when the argument is absent.
		compStyle = new Gson().fromJson(getArguments().getString("BRANDING_JSON", ""), ComponentStyle.class);



		inboxJsonStr = getArguments().getString("INBOX_JSON");
		if(inboxJsonStr == null || inboxJsonStr.trim().length() == 0){
			inboxJsonStr =  CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaimsSpecs.getInstance().activityInstance, "warrantyclaims_search.json");
		}

		inboxCardObject = new Gson().fromJson(inboxJsonStr, InboxCardObject.class);
		// The entity name comes from the first card display format, trimmed, and falls back to
		// "Claim" when that name is null.
		entityNameFromMeta = (inboxCardObject.getCardDisplayFormat()[0].getSearchEntityName() != null) ? inboxCardObject.getCardDisplayFormat()[0].getSearchEntityName().trim() : "Claim";


		
		searchResultContainer = (LinearLayout) v.findViewById(R.id.searchResultContainer);
		
		txt_no_of_records = (TextView) v.findViewById(R.id.txt_no_of_records);
		
		typeFace = Typeface.createFromAsset(WarrantyClaimsSpecs.getInstance().activityInstance.getAssets(), "fonts/ccmize.ttf");
		
		lictView_Warrantyclaims = (ListView) v.findViewById(R.id.lictView_Warrantyclaims);

		// Every fresh view starts from the first page.
		mPdiPageIndex = 1;

		mSearckKey = "";

		if (getArguments() != null) {
			extras = getArguments();
			// Keywords arrive in search_text. isFavourite is true only when the argument equals 1.
			mSearckKey = getArguments().getString("search_text");
			if (getArguments().getInt("isFavourite") == 1) {
				isFavourite = true;
			} else {
				isFavourite = false;
			}
		}
		

		txt_sb_name= (TextView)v.findViewById(R.id.txt_sb_name);
		txt_sb_img = (TextView) v.findViewById(R.id.txt_sb_img);
		txt_sb_img.setTypeface(typeFace);
		// Uses the localized WARRANTY label when one exists, otherwise the literal "Warranty".
		if(LocalizationHelper.getInstance().getLabelDisplayValue("WARRANTY") != null)
		{
			txt_sb_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue("WARRANTY"));
		}
		else
		{
			txt_sb_name.setText("Warranty");
		}



		// The back, search-field, clear, favourite and keyword views all live in the activity's
		// custom action bar, not in this fragment's layout.
		actionBar = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getSupportActionBar();

		View view = actionBar.getCustomView();
		Button backBtn = (Button) view.findViewById(R.id.back_arrow);
		final EditText searchET = (EditText) view.findViewById(R.id.searchfield);
		Button clearBtn = (Button) view.findViewById(R.id.button_clear_txt);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		final LinearLayout layout_dynamic_keywords_display = (LinearLayout) view.findViewById(R.id.layout_dynamic_keywords_display);

		layout_dynamic_keywords_display.setGravity(Gravity.CENTER_VERTICAL);
		backBtn.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(com.selvimex.warrantyclaims.R.color.action_bar_back_arrow_color));
		clearBtn.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(com.selvimex.warrantyclaims.R.color.action_bar_clear_text_color));
		// The text field stays hidden while the keyword chips are shown. Chip, clear and layout
		// taps bring it back through the keyword fragment.
		searchET.setVisibility(View.GONE);
		layout_dynamic_keywords_display.setVisibility(View.VISIBLE);
		buttonFavourite.setTypeface(typeFace);
		
		// The favourite toggle appears only when there are keywords to save.
		if (mSearckKey.isEmpty()) {
			buttonFavourite.setVisibility(View.GONE);
		} else {
			buttonFavourite.setVisibility(View.VISIBLE);
		}

		if (isFavourite) {
			buttonFavourite.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.ICON_FAVOURITE));
			buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(com.selvimex.warrantyclaims.R.color.favorite_icon_selected_color));
		}
		else{
			buttonFavourite.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.ICON_NOT_FAVOURITE));
			buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(com.selvimex.warrantyclaims.R.color.favorite_icon_color));
		}

		// Each tap flips the icon and colour, then stores the new flag for the current keywords
		// through setFavourite.
		buttonFavourite.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(isFavourite) {
					buttonFavourite.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.ICON_NOT_FAVOURITE));
					buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(com.selvimex.warrantyclaims.R.color.favorite_icon_color));
					setFavourite(false);
				} else {
					buttonFavourite.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.ICON_FAVOURITE));
					buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(com.selvimex.warrantyclaims.R.color.favorite_icon_selected_color));
					setFavourite(true);
				}
			}
		});


		// Scroll container that lets a long row of keyword chips scroll sideways.
		HorizontalScrollView sv = new HorizontalScrollView(WarrantyClaimsSpecs.getInstance().activityInstance);
		sv.setHorizontalScrollBarEnabled(false);
		final LinearLayout search_term_parent = new LinearLayout(WarrantyClaimsSpecs.getInstance().activityInstance);

		if (null != mSearckKey && !mSearckKey.isEmpty())
		{
			// Example: "brake pad leak" splits on runs of whitespace into three chips with ids 0,
			// 1 and 2.
			final String splitted[] = mSearckKey.split("\\s+");     // get tokens from sentence

			//one removable chip per keyword
			for (int i = 0; i < splitted.length; i++)
			{
				LayoutParams parentLayParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				parentLayParams.setMargins(0, 0, 20, 0);
				final LinearLayout innerLayout = new LinearLayout(WarrantyClaimsSpecs.getInstance().activityInstance);
				// The chip's id is its index in splitted, which lets the close handler clear the
				// right slot.
				innerLayout.setId(i);
				innerLayout.setLayoutParams(parentLayParams);
				innerLayout.setBackgroundColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(com.selvimex.warrantyclaims.R.color.search_keyword_bg_color));
				innerLayout.setOrientation(LinearLayout.HORIZONTAL);
				innerLayout.setGravity(Gravity.CENTER_VERTICAL);
                innerLayout.setPadding(5, 10, 5, 10);
                innerLayout.setBackgroundResource(com.selvimex.warrantyclaims.R.drawable.round_corner_global_search);

				LayoutParams layParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layParams.setMargins(10, 5, 5, 5);

				TextView key_word = new TextView(WarrantyClaimsSpecs.getInstance().activityInstance);
				key_word.setText(splitted[i]);
				key_word.setGravity(Gravity.CENTER);
				key_word.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(com.selvimex.warrantyclaims.R.color.search_keyword_color));
				key_word.setLayoutParams(layParams);
				

				TextView close_btn = new TextView(WarrantyClaimsSpecs.getInstance().activityInstance);
				close_btn.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.ICON_CLOSE_CIRCLE));
				close_btn.setTypeface(typeFace);
				close_btn.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(com.selvimex.warrantyclaims.R.color.search_keyword_cross_color));
				close_btn.setGravity(Gravity.CENTER);
				close_btn.setLayoutParams(layParams);
				close_btn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Removing a chip nulls its slot and rebuilds the keywords from the
						// remaining slots. Removing "pad" from the example gives " brake leak",
						// which is trimmed further down.
						splitted[innerLayout.getId()] = null;
						search_term_parent.removeView(innerLayout);
						mSearckKey = "";
						for (int j = 0; j < splitted.length; j++)
						{
							if (null != splitted[j])
								mSearckKey += " " + splitted[j];
						}

						// Once the last chip is gone there is nothing left to search, so the
						// keyword entry fragment replaces the results.
						if (null != search_term_parent && search_term_parent.getChildCount() == 0)
						{
							searchET.setText("");
							layout_dynamic_keywords_display.setVisibility(View.GONE);
							Fragment frag = new WarrantyclaimsSearchKeyWordFragment();
							frag.setArguments(extras);
							FragmentManager fragManager = getFragmentManager();
							FragmentTransaction fragTransaction = fragManager.beginTransaction();
							fragTransaction.replace(R.id.display_result, frag).commit();
						}
						else
						{
							if (null != mSearckKey && !mSearckKey.isEmpty())
							{
								mSearckKey = mSearckKey.trim();
								int isfavourite = 0;
								// Keywords already in the database keep their stored favourite
								// flag. New ones are saved as not favourite, which sets the icon
								// below to the unselected state.
								if (mydbhelper.isExist(mSearckKey)) {
									//is favourite check
									isfavourite = mydbhelper.isFavourite(mSearckKey);
								}
								else {
									mydbhelper.saveKeyWord(mSearckKey.trim(), 0);
								}
								//set the favourite icon
								if (isfavourite == 0) {
									isFavourite = false;
									buttonFavourite.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.ICON_NOT_FAVOURITE));
									buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));
								} else {
									isFavourite = true;
									buttonFavourite.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.ICON_FAVOURITE));
									buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
								}
							}

							// The changed keywords start a new search from page 1, which replaces
							// the collected rows.
							mPdiPageIndex = 1;
							getSearchData();
						}
					}

				});


				innerLayout.addView(key_word);
				innerLayout.addView(close_btn);
				// Tapping a chip opens the keyword fragment for editing, with the current keywords
				// in the field and the cursor at the end.
				innerLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						searchET.setText(mSearckKey);
						searchET.setSelection(mSearckKey.length());
						layout_dynamic_keywords_display.setVisibility(View.GONE);

						Fragment frag = new WarrantyclaimsSearchKeyWordFragment();
						frag.setArguments(extras);
						FragmentManager fragManager = getFragmentManager();
						FragmentTransaction fragTransaction = fragManager.beginTransaction();
						fragTransaction.replace(R.id.display_result, frag).commit();
					}

				});
				search_term_parent.addView(innerLayout);
			}

			search_term_parent.setGravity(Gravity.CENTER_VERTICAL);
			sv.addView(search_term_parent);
			layout_dynamic_keywords_display.addView(sv);

		}
		// A tap anywhere on the keyword row behaves like a chip tap.
		layout_dynamic_keywords_display.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchET.setText(mSearckKey);
				searchET.setSelection(mSearckKey.length());
				layout_dynamic_keywords_display.setVisibility(View.GONE);
				
				Fragment frag = new WarrantyclaimsSearchKeyWordFragment();
				frag.setArguments(extras);
				FragmentManager fragManager = getFragmentManager();
				FragmentTransaction fragTransaction = fragManager.beginTransaction();
				fragTransaction.replace(R.id.display_result, frag).commit();
			}

		});


		backBtn.setTypeface(typeFace);
		clearBtn.setTypeface(typeFace);

		// Clearing empties the field and goes back to keyword entry without searching.
		clearBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchET.setText("");
				layout_dynamic_keywords_display.setVisibility(View.GONE);
				Fragment frag = new WarrantyclaimsSearchKeyWordFragment();
				frag.setArguments(extras);
				FragmentManager fragManager = getFragmentManager();
				FragmentTransaction fragTransaction = fragManager.beginTransaction();
				fragTransaction.replace(R.id.display_result, frag).commit();
			}

		});

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Back closes the whole activity held by WarrantyClaimsSpecs, not only this
				// fragment.
				WarrantyClaimsSpecs.getInstance().activityInstance.finish();
			}
		});


		// search edit text click action
		searchET.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				mSearckKey = searchET.getText().toString();
				mPdiPageIndex = 1;
				getSearchData();
				return false;
			}
		});

		
		// The search starts only when arguments exist.
		if (getArguments() != null) {

			//check if the result attributes and facet attributes are saved to the database already then no need of making a
			//server call to get metadata this can be directly searched
			if(mydbhelper.isEntityDefAttributesSaved(entityNameFromMeta) && mydbhelper.isFacetAttrSaved(entityNameFromMeta)){
				resultAttr = mydbhelper.getResultDefAttributes(entityNameFromMeta);
				facetAttrs = mydbhelper.getFacetAttributes(entityNameFromMeta);
				getSearchData();
			}else{
	
				//Fetch the result attributes and facets from the meta data here
				if (ConnectionManager.getInstance().isInternetAvailable(WarrantyClaimsSpecs.getInstance().activityInstance))
				{
					Attributes atrs = new Attributes(attributesListener);
					Bundle attributesBundle = new Bundle();
					attributesBundle.putString("entityName", entityNameFromMeta);
					//asynchronous call to get the meta data
					atrs.getAttributes(WarrantyClaimsSpecs.getInstance().activityInstance, attributesBundle);
				}
				else
				{ 
					showNoInternetConnectionDialog();
				}
			}
		}



		lictView_Warrantyclaims.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id)
			{
				   
				      // The row position indexes warrantyClaimsList, which the adapter was built
				      // from. The claim id from master_Id is used to request that claim's details.
				      HomeList warrantyClaimRequestData = warrantyClaimsList.get(position);
						String requestId = getWarrantyId(warrantyClaimRequestData);
						getWarrantyClaimDetails(requestId);
						com.selvimex.domain.home.Attributes[] requestDataAttr =warrantyClaimRequestData.getAttributes();
						for (int i = 0; i < requestDataAttr.length; i++) {
							String key = requestDataAttr[i].getName();
						    String value =  requestDataAttr[i].getValue();
							switch (key) {
							case "master_RequestID":
								break;
							case "master_FormTitle":
								break;
							default:
								break;
							}
						}

				
			}
		});

		// Context menu registration happens here and again whenever a page is bound.
		lictView_Warrantyclaims.setOnScrollListener(this);
        registerForContextMenu(lictView_Warrantyclaims);
		
		//set the filter for the application
		txt_refine_search_icon = (TextView) v.findViewById(R.id.txt_refine_search_icon);
		txt_refine_search_icon.setVisibility(View.VISIBLE);
		txt_refine_search_icon.setTypeface(typeFace);
		txt_refine_search_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Refining needs facets from a loaded row, so an empty or unloaded list ignores
				// the tap.
				if (warrantyClaimsList == null || warrantyClaimsList.isEmpty()) {
					return;
				}
				Intent intent = new Intent(WarrantyClaimsSpecs.getInstance().activityInstance, FilterResultsActivity.class);
				// Facets are read from the first row only. The filter screen gets them together
				// with every setting it needs to run its own search.
				String strFacetJSON = new Gson().toJson(warrantyClaimsList.get(0).getFacets());
				intent.putExtra("FACET_RES_JSON", strFacetJSON.toString());
				intent.putExtra("SEARCH_KEY", mSearckKey);
				intent.putExtra("PAGE_SIZE", pageSize);
				intent.putExtra("RESULT_ATTR_ARRAY", new Gson().toJson(resultAttr));
				intent.putExtra("FACET_ATTR_ARRAY", new Gson().toJson(facetAttrs));
				intent.putExtra("KEY_WORD", mSearckKey);
				intent.putExtra("SEL_FACET_MAP",new Gson().toJson(selFacetMap));
				intent.putExtra("SEL_QUERY_MAP",new Gson().toJson(selQueryMap));
				intent.putExtra("SEL_QUERY_ATTR_LIST",new Gson().toJson(selQueryAttrList));
				intent.putExtra("TOTAL_COUNT", totalNumRecors+"");
				intent.putExtra("ENTITY_NAME", entityNameFromMeta);
				// A copy of the first row is also sent, as JSON.
				intent.putExtra("ZEROTH_HOME_LIST",new Gson().toJson(warrantyClaimsList.get(0)));
				
				// 2448 is the request code that onActivityResult checks for.
				WarrantyclaimsGlobalSearchFragment.this.startActivityForResult(intent,2448);
			}
		});


		return v;
	}



	/**
	 * Handles the claim details requested by getWarrantyClaimDetails. Exceptions are printed and
	 * dropped, so no dialog appears for them.
	 */
	AsyncTaskListener WarrantyDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskCompleted(final MizeResponse response) {

			Log.e("DONE" , String.valueOf(response));

			try {

				if (response != null && response.getMeta() != null) {
					Gson gson = new Gson();

					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							// Only the first item is passed on, as JSON, to become the view
							// screen's domain object.
							String requestedIdDataStr = gson.toJson(response.getItems().get(0));
							loadMetaJSON(requestedIdDataStr);
						}
					} else {


						// The failure meta is turned into JSON so handleFailureData can read it as
						// a common Meta.
						handleFailureData(gson.toJson(response.getMeta()));

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void OnTaskInProgress(int progress) {

		}
	};


	private void getWarrantyClaimDetails(String requestId) {
		// Posts the details request on the shared thread pool with an empty bundle. An id of "" is
		// still sent when the row has no master_Id.
		WarrantyDetailsAsyncPost warrantyAsyncPost = new WarrantyDetailsAsyncPost((AppCompatActivity)getActivity(), requestId , new Bundle(), WarrantyDetailsTaskListener);
		warrantyAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[] { });
	}


	/**
	 * Rows collected across pages, or the filtered rows from the filter screen. It is null until
	 * the first result arrives.
	 */
	private ArrayList<HomeList> warrantyClaimsList;
	/**
	 * Returns the value of the first attribute named master_Id in any letter case, or "" when
	 * attributes are null or none matches.
	 */
	private String getWarrantyId(
			HomeList selRequestObj) {

		com.selvimex.domain.home.Attributes[] requestAttrArray = selRequestObj.getAttributes();
		if (requestAttrArray != null) {
			for (com.selvimex.domain.home.Attributes attr : requestAttrArray) {
				// The claim id comes from the master_Id attribute, matched without regard to case.
				// If it is absent, an empty string is returned.
				if (attr.getName().equalsIgnoreCase("master_Id")) {
					return attr.getValue();
				}
			}
		}
		return "";
	}








	/**
	 * Opens the claim view for a details JSON. The background step only reads the summary meta
	 * held by WarrantyClaimsSpecs, between showing and dismissing the progress dialog.
	 */
	private void loadMetaJSON(final String jsonString ) {

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			MZMetaSummary warrantySummaryMetaObj;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (prDialog != null) {
					prDialog.show();
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Navigation happens only if the dialog is still showing, so the claim screen
				// opens only while the dialog shown in onPreExecute is up.
				if (prDialog != null && prDialog.isShowing()) {
					prDialog.dismiss();
					Intent intent = new Intent(getActivity(), WarrantyClaimsViewActivity.class);


					intent.putExtra("DOMAIN_OBJECT", jsonString);
					// META_JSON comes from the shared WarrantyClaimsSpecs object, not from the
					// task's local copy.
					intent.putExtra("META_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().warrantySummaryMetaObj));
					intent.putExtra("BRANDING_JSON",new Gson().toJson(compStyle));
					intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "warranty_domain.json"));
					// Marks the claim as existing rather than new for the view screen.
					intent.putExtra("IS_NEW", false);

					getActivity().startActivity(intent);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {


				// Fetch the meta json
				warrantySummaryMetaObj = WarrantyClaimsSpecs.getInstance().warrantySummaryMetaObj;
				return null;
			}

		};

		task.execute();
	}


	/**
	 * Joins the short description of every app message, each followed by a newline. Example:
	 * messages "A" and "B" give "A\nB\n". A dialog appears only when there is at least one
	 * message, and a JSON error is printed.
	 */
	private void handleFailureData(String jsonResponse) {
		com.selvimex.domain.common.Meta meta = null;
		try {
			meta = new Gson().fromJson(jsonResponse, com.selvimex.domain.common.Meta.class);
			String messageToDisplay = "";
			for (int i = 0; meta != null && meta.getAppMessages() != null && i < meta.getAppMessages().size(); i++) {
				messageToDisplay += meta.getAppMessages().get(i).getShortDesc()+"\n";
			}
			if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), messageToDisplay, getString(R.string.MSG_OK));
			}
		}catch (JsonSyntaxException e){
			e.printStackTrace();
		}
	}



	/**
	 * Shows the first app message from the response meta, or "No Results Found" when the response,
	 * its meta messages or the list of messages is missing.
	 */
	private void handleRequestedIdFailureData(MizeResponse response) {
		Gson gson = new Gson();

		if (response != null) {

			String jsonResponse = gson.toJson(response.getMeta());
			com.selvimex.domain.common.Meta meta = new Gson().fromJson(jsonResponse, com.selvimex.domain.common.Meta.class);
			if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null, WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO), meta.getAppMessages().get(0).getShortDesc(), WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
			} else {
				CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null, WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO), "No Results Found", WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
			}
		} else {
			CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null, WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO), "No Results Found", WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
		}
	}

	/**
	 * Shows the technical-error dialog when meta or its status is missing, the status is not
	 * SUCCESS, or the items are null. A successful response with items produces no output.
	 */
	private void handleRequestedIdSuccessData(MizeResponse response,
			Bundle params) {
		
		if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
			if (!response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") || response.getItems() == null) {
				CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null, WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO), WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.TECHNICAL_ERROR_OCCURED), WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
			}
		} else {
			CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null, WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO), WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.TECHNICAL_ERROR_OCCURED), WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
		}
	}


	/**
	 * Uses the same title, message and button resources as showServerConnectionFailedDialog.
	 */
	private void showNoInternetConnectionDialog() {
		String title = WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO);
		String message = WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_NETWORK_MSG);
		String button1String = WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK);

		CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null, title, message, button1String);
	}

	/**
	 * Shows only the first app message. Nothing is shown when there are no messages.
	 */
	public void handleFailureCase(ResponseMeta meta) {
		if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
			CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null, WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO), meta.getAppMessages().get(0).getShortDesc(), WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
	public boolean onContextItemSelected(MenuItem item)
	{
	    // Reports every context item as handled.
	    return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}



	/**
	 * Stores 1 or 0 for the current keywords in the database, then updates the in-memory flag that
	 * the toggle reads on its next tap.
	 */
	private void setFavourite(boolean isFavouriteVal) {
		if (isFavouriteVal)
			mydbhelper.setFavourite(mSearckKey, 1);
		else
			mydbhelper.setFavourite(mSearckKey, 0);
		isFavourite = isFavouriteVal;
	}


	

	@Override
	public void onResume()
	{
		// The fragment is registered as current before the superclass resumes.
		NavigationHandler.getInstance().setCurrentFragment(this);
		super.onResume();
	}

	@Override
	public void onPause(){


		super.onPause();

	

	}

	// loads the next page once the end of the list is reached while scrolling down
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// True when the last visible row reaches the end. Example: rows 12 to 19 of 20 visible
		// gives 12 + 8 >= 20.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		
		// Whole pages already loaded. Example: 20 rows with a page size of 10 gives 2, and 25 rows
		// also gives 2.
		int totalPage = totalItemCount/pageSize;

		if (loadMore && totalItemCount > 0)
		{
			// Fetching only when the first visible row moves, and only downwards, keeps repeated
			// scroll callbacks at the same spot from requesting a page again.
			if (prevVisibleItem != firstVisibleItem)
			{
				if (prevVisibleItem < firstVisibleItem)
				{
					// Example: at page 2 with 20 rows, the index goes to 3 and a page is fetched.
					// If that page adds 5 rows, the total is 25 and totalPage is 2, so 3 <= 2
					// fails and paging stops.
					if (mPdiPageIndex <= totalPage) {
						mPdiPageIndex++;
						getSearchData();
					}
				}
				prevVisibleItem = firstVisibleItem;
			}
		}
	}
	/**
	 * Starts at 0, so the first downward move past the top can load a page.
	 */
	int prevVisibleItem;

	/**
	 * Set when a filter result is received.
	 */
	boolean isFrmFacetSearch = false;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2448 && resultCode == Activity.RESULT_OK && data != null) {
			//the result comes from the facet search
			isFrmFacetSearch = true;
			// A filtered result is applied only when the results, count and both selection maps
			// are present.
			if(data.hasExtra("SEARCH_RES_JSON") && data.hasExtra("RESULT_COUNT") && data.hasExtra("SEL_FACET_MAP") && data.hasExtra("SEL_QUERY_MAP")) {
				
				//replace the list with the filtered results and refresh the adapter
				warrantyClaimsList = new Gson().fromJson(data.getExtras().getString("SEARCH_RES_JSON"), new TypeToken<List<HomeList>>() {
				}.getType());
				
				searchList = new HomeList[warrantyClaimsList.size()];
				searchList = warrantyClaimsList.toArray(searchList);
				
				// This path writes the literal "Records " prefix, not the localized label.
				txt_no_of_records.setText("Records "+data.getExtras().getString("RESULT_COUNT"));
				try {
					// A missing or non-numeric count is caught, and the previous total stays.
					totalNumRecors = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
				} catch (Exception e) {
					//an unparsable count keeps the previous total
				}
				//parse map from intent
				selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP"), selFacetMap.getClass());
				selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"), selQueryMap.getClass());
				selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"), selQueryAttrList.getClass());
				
				// The existing adapter is reused. It exists because the refine tap that started
				// the filter screen requires a loaded list.
				globalSearchResultsDisplayAdapter.updateResults(warrantyClaimsList);
				// Paging starts again from page 1. Example: with 10 filtered rows, totalPage is 1,
				// so scrolling to the end asks for page 2 with the new selections.
				mPdiPageIndex = 1;
				lictView_Warrantyclaims.smoothScrollToPosition(0);
				
				
				
				//check if facet or query is selected for the text change
				if ((selFacetMap != null && selFacetMap.size() > 0) || (selQueryMap != null && selQueryMap.size() > 0) || (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
					txt_refine_search_icon.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.CC_selected_tab_Color));
				} else {
					txt_refine_search_icon.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.gray));
				}
			
			}
		}
	}

}
