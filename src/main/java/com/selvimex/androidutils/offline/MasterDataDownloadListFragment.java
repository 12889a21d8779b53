/*
 * Shows a paged list of one entity's records found by a text search, with the search words shown
 * as removable chips in the host activity's action bar. On view creation it reads the entity name,
 * search text and label from its arguments, then gets the entity's result definition. It looks
 * first in the local store under the entity name plus "_RESULT_DEFN", and otherwise fetches it
 * from the network and stores it. Once the result attributes are known, getSearchData posts a
 * search for the current page and appends the returned rows to one growing list behind a newly
 * built adapter. Scrolling to the bottom raises the page index and searches again, and closing
 * chips changes the search text those later pages send.
 */
package com.selvimex.androidutils.offline;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GlobalSearchAsyncTaskManager;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.DownloadsForOfflineObj;
import com.selvimex.offlinedataapi.DownloadsforOffline;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.ArrayList;
import java.util.List;

import models.CardItem;

public class MasterDataDownloadListFragment extends Fragment implements AbsListView.OnScrollListener {

	OfflineDataHelper offlineDataHelper;
	private LinearLayout searchResultContainer;
	/**
	 * Every row received so far across all pages; created on the first successful response and
	 * only ever appended to.
	 */
	private ArrayList<HomeList> formDefList;
	ListView formDefListView;
	private TextView txt_no_of_records;
	private HomeList[] searchList;
	/**
	 * First visible row recorded the last time the list reached its end; a new page is requested
	 * only once the user is further down than this.
	 */
	private int prevVisibleItem;
	/**
	 * Row the list scrolls to after a page arrives; recomputed once the list holds 20 or more
	 * rows, e.g. 60 rows gives 40.
	 */
	protected int mFocusedIndex = 0;
	private Bundle extras;

	public Typeface typeFace;
	/**
	 * Search text sent as the single criterion of every page request; set from "search_text" and
	 * rewritten when a chip is closed.
	 */
	private String mSearckKey = "";
    private String selectedEntityName;
	private TextView txt_sb_name, txt_sb_img;
	/**
	 * 1-based page index sent with each search; onScroll raises it before each further request.
	 */
	private int mPdiPageIndex = 1;
	private LinearLayout dynamicLayout;
	/**
	 * Attributes from the stored or fetched result definition; getSearchData reads them to build
	 * every request.
	 */
	private ResultAttribute[] resultAttr;
	public MasterDataDownloadListFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_master_data_download_list, container, false);

		offlineDataHelper = new OfflineDataHelper();

		searchResultContainer = (LinearLayout) rootView.findViewById(R.id.searchResultContainer);
		txt_no_of_records = (TextView) rootView.findViewById(R.id.txt_no_of_records);
		setHasOptionsMenu(true);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		extras = getArguments();
		// The entity name and search text are taken only when "entityName" is present; otherwise
		// the name stays null and the text stays empty.
		if (extras.containsKey("entityName")) {
			selectedEntityName = (String) extras.get("entityName");
			mSearckKey = (String) extras.get("search_text");
		}
		txt_sb_name = (TextView) rootView.findViewById(R.id.txt_sb_name);
		txt_sb_img = (TextView) rootView.findViewById(R.id.txt_sb_img);
		txt_sb_img.setTypeface(typeFace);
		txt_sb_name.setText((String) extras.get("item_selected"));
		// Starts loading the result definition, which in turn leads to the first page request.
		checkResultAttributes();

		formDefListView = (ListView) rootView.findViewById(R.id.lv_form_def);
		formDefListView.setOnScrollListener(this);
		// Uses the bar the host activity stored in its static field before adding this fragment.
		dynamicLayout = MasterDataSearchResultsActivity.dynamicKeyLayout;
		setDynamicKeywords();

		return rootView;
	}

	/**
	 * Builds one chip per whitespace-separated word of the search text, each with a close icon,
	 * inside a horizontal scroller; with no text it adds only an empty padded row. Tapping the bar
	 * or a chip's body finishes the activity.
	 */
	private void setDynamicKeywords() {
		HorizontalScrollView hsv = new HorizontalScrollView(getActivity());
		hsv.setHorizontalScrollBarEnabled(false);

		//should set the gravity
		dynamicLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout llInner = new LinearLayout(getActivity());

		if(mSearckKey  != null  && !mSearckKey.isEmpty()) {
			dynamicLayout.setVisibility(View.VISIBLE);
			//add dynamic keywords
			final String[] splitted = mSearckKey.split("\\s+");

			for(int i=0; i<splitted.length; i++) {
				LayoutParams linearLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				linearLayoutParams.setMargins(5, 0, 20, 0);
				final LinearLayout firstLinear = new LinearLayout(getActivity());
				// The chip's id is its word's index in splitted, which the close handler uses to
				// blank that word.
				firstLinear.setId(i);
				firstLinear.setLayoutParams(linearLayoutParams);
				firstLinear.setBackgroundColor(Color.WHITE);
				firstLinear.setOrientation(LinearLayout.HORIZONTAL);
				firstLinear.setGravity(Gravity.CENTER);
				firstLinear.setPadding(5, 5,5, 5);
				firstLinear.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
				//[START] : Setting the BGColor of the DynamicKeyWords
				CXBranding.getInstance().setDynamicKeyWordsBGColor(
						getActivity(), firstLinear);
				//[END]

				LayoutParams imageTextParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				imageTextParams.setMargins(10, 5, 5, 5);
				final TextView searchText = new TextView(getActivity());
				searchText.setText(splitted[i]);
				searchText.setGravity(Gravity.CENTER);
				searchText.setTextColor(getResources().getColor(R.color.search_keyword_color));
				//[START] : Setting the TextColor of the DynamicKeyWords
				CXBranding.getInstance().setDynamicKeyWordsTextColor(
						getActivity(), searchText);
				//[END]

				searchText.setLayoutParams(imageTextParams);

				TextView icon = new TextView(getActivity());
				icon.setText(getActivity().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
				icon.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
				//[START] : Setting the TextColor of the DynamicKeyWords
				CXBranding.getInstance().setDynamicKeyWordsTextColor(
						getActivity(), icon);
				//[END]

				icon.setTypeface(typeFace);
				icon.setGravity(Gravity.CENTER);
				icon.setLayoutParams(imageTextParams);
				icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing "big" from red, big, car leaves the key " red car", each kept
						// word preceded by a space; rows already loaded stay, and only later page
						// requests send the new key.
						splitted[firstLinear.getId()] = null;
						llInner.removeView(firstLinear);
						mSearckKey = "";
						for(int j=0; j<splitted.length; j++) {
							if(splitted[j] != null) {
								mSearckKey = mSearckKey + " " + splitted[j];
							}
						}
						int totalChildCount = llInner.getChildCount();
						if(totalChildCount == 0) {
							dynamicLayout.setVisibility(View.GONE);
						}
					}
				});

				firstLinear.addView(searchText);
				firstLinear.addView(icon);
				firstLinear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
				llInner.addView(firstLinear);
			}
			llInner.setGravity(Gravity.CENTER_VERTICAL);
			hsv.addView(llInner);
			dynamicLayout.addView(hsv);
		}
		else {
			// No search text: only an empty row with 35-pixel padding is added, and the bar's
			// visibility is left unchanged.
			LayoutParams mainLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mainLayoutParams.setMargins(0, 0, 0, 0);
			LinearLayout firstLinear = new LinearLayout(getActivity());
			firstLinear.setLayoutParams(mainLayoutParams);
			firstLinear.setOrientation(LinearLayout.HORIZONTAL);
			firstLinear.setGravity(Gravity.CENTER_VERTICAL);
			firstLinear.setPadding(35, 35,35, 35);
			llInner.addView(firstLinear);
			llInner.setGravity(Gravity.CENTER_VERTICAL);
			dynamicLayout.addView(llInner);
		}

		dynamicLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

	}
	/**
	 * Handles the fetched definition when none was stored: the definition's embedded resultDefn
	 * JSON is preferred over the item's own result attributes, it is stored, and the first page is
	 * requested.
	 */
	AttributesListener attributesListener=new AttributesListener() {
		
		@Override
		public void onAttributesTaskStarted() {
			
		}
		
		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {

			// A null response or null items ends here with no dialog and no search.
			if(response!=null && response.getItems()!=null){

				String items=new Gson().toJson(response.getItems());
			
				if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					SavedSearchDetailItem [] savedSearchDetailItem=new Gson().fromJson(items, SavedSearchDetailItem[].class);
					// An empty item array is reported like a failed call.
					if (savedSearchDetailItem == null || savedSearchDetailItem.length == 0) {
						handleFailure(response);
						return;
					}
					// Only the first item is used.
					SearchEntityDefn searchEntityDefn=savedSearchDetailItem[0].getSearchEntityDefn();
					resultAttr=savedSearchDetailItem[0].getResultAttributes();
					if(searchEntityDefn!=null && searchEntityDefn.getResultDefn()!=null){
							// Its attributes replace those read from the item, and the definition
							// is written back as JSON so checkResultAttributes can skip the
							// network next time.
							ResultDefinition resultDefinition=new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
							resultAttr=resultDefinition.getAttributes();
							if (resultAttr!=null) {
								String entityJsonFromCaller = new Gson().toJson(resultDefinition, ResultDefinition.class);
								offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), selectedEntityName + "_RESULT_DEFN", entityJsonFromCaller);
								getSearchData();
							}
					}
					else{
						// Without an embedded definition, the item's own attributes decide, and
						// its raw resultDefn string is stored as given.
						if (resultAttr!=null) {							
							String resultDefn=savedSearchDetailItem[0].getResultDefn();
							offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), selectedEntityName + "_RESULT_DEFN", resultDefn);
							getSearchData();
						}
					}
				} else {
					handleFailure(response);
					resultAttr = null;
				}
			}
		}
	};

	/**
	 * A stored definition is parsed and the search runs at once; otherwise the fetch goes through
	 * attributesListener or, offline, a "No network" dialog is shown and nothing loads.
	 */
	private void checkResultAttributes() {
	    String resultAttributes = offlineDataHelper.getEntityFromDB(getActivity(), selectedEntityName + "_RESULT_DEFN");

	    if (resultAttributes != null) {
			ResultDefinition resultDefinition=new Gson().fromJson(resultAttributes, ResultDefinition.class);
			resultAttr=resultDefinition.getAttributes();
	        getSearchData();
        } else {
	        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())){
				Attributes attributes=new Attributes(attributesListener);
				Bundle params=new Bundle();
				params.putString("entityName", selectedEntityName);
				attributes.getAttributes(getActivity(), params);
			}
			else{
				showNoInternetConnectionDialog();
			}
        }
    }

    private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), "No network", getActivity().getString(R.string.ok));
	}

	/**
	 * Requests page mPdiPageIndex with 20 rows; the whole search text is one "and" criterion, and
	 * the response columns copy each result attribute's name, label code, hidden flag, label and
	 * type.
	 */
	private void getSearchData() {
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())){
			SearchRequest searchRequest = new SearchRequest();
			searchRequest.setPageIndex((long) mPdiPageIndex);
			searchRequest.setPageSize(20);
			ArrayList<SearchRequestAttribute> searchAttributes = new ArrayList<>();
			SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setValue(mSearckKey);
			searchRequestAttribute.setCriteriaCondition("and");
			searchRequestAttribute.setIsRequired("");
			searchRequestAttribute.setIsRequiredForUpdate("N");

			searchAttributes.add(searchRequestAttribute);
			searchRequest.setAttributes(searchAttributes);
			searchRequest.setEntityName(selectedEntityName);
			if(searchRequest.getResultDefn() == null){
				SearchMeta searchMeta = new SearchMeta();
				List<SearchResponseAttribute> searchResponseAttributes = new ArrayList<>();
				for(int i = 0; i< resultAttr.length; i++){

					SearchResponseAttribute responseAttribute = new SearchResponseAttribute();
					responseAttribute.setName(resultAttr[i].getName());
					responseAttribute.setLabelCode(resultAttr[i].getLabelCode());
					responseAttribute.setHidden(resultAttr[i].getHidden());
					responseAttribute.setLabel(resultAttr[i].getLabel());
					responseAttribute.setType(resultAttr[i].getType());
					searchResponseAttributes.add(responseAttribute);
				}

				searchMeta.setAttributes(searchResponseAttributes);
				searchRequest.setResultDefn(searchMeta);
			}
			String searchRequestString = new Gson().toJson(searchRequest, SearchRequest.class);
			Bundle bundle = new Bundle();
			bundle.putInt("pageIndex", mPdiPageIndex);
			bundle.putInt("pageSize", 20);
			bundle.putString("postString", searchRequestString);

			new GlobalSearchAsyncTaskManager(getActivity(), bundle, new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int currentSize) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {
					String jsonFromLoaddedAssets = null;
					if (response != null
							&& response.getMeta() != null
							&& response.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						// Shows the server's total record count, not the number of rows loaded so
						// far.
						txt_no_of_records.setText("Results "+response.getMeta().getTotalRecords());

						if (response.getItems() != null) {

                                jsonFromLoaddedAssets=new Gson().toJson(response.getItems());

							if (jsonFromLoaddedAssets != null) {
								searchList = new Gson().fromJson(
										jsonFromLoaddedAssets, HomeList[].class);

								if (formDefList == null)
									formDefList = new ArrayList<>();
								// New rows are appended, so the list grows page by page; an empty
								// page adds nothing.
								if (searchList != null && searchList.length > 0) {
									for (int k = 0; k < searchList.length; k++) {
										formDefList.add(searchList[k]);
									}
								}

							}

                            //Sending off_line display keys to adapter...
                            String offlineList = CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalSearchResultDisplayActivity.getInstance(), "downloads_for_offline_list.json");
                            ArrayList<CardItem> displayList = null;
                            // Display keys come from a bundled asset; the last entry whose entity
                            // type matches the selected entity, ignoring case, wins, and
                            // displayList stays null when none matches.
                            if (offlineList != null) {
                                ArrayList<DownloadsforOffline> downloadsList = (new Gson().fromJson(offlineList, DownloadsForOfflineObj.class)).getDownloadsForOffline();
                                for (int j = 0; j < downloadsList.size(); j++) {
                                    if (selectedEntityName.equalsIgnoreCase(downloadsList.get(j).getEntityType())) {
                                        displayList = downloadsList.get(j).getDisplayKeysList();
                                    }
                                }
                            }

							// A new adapter over the full list replaces the old one after each
							// page, so the position is set again below.
							MasterDataDownloadListAdapter masterDataDownloadListAdapter = new MasterDataDownloadListAdapter(
									(AppCompatActivity) getActivity(), formDefList, displayList, selectedEntityName);

							formDefListView.setAdapter(masterDataDownloadListAdapter);

							// With 21 to 39 rows the selection is the row count; with 60 rows
							// mFocusedIndex becomes 40 and row 38 is selected; below 20 rows the
							// last focused index is kept.
							if (formDefList.size() > 20 && formDefList.size() < 40) {
								formDefListView.setSelection(formDefList.size());
							} else if (formDefList.size() >= 20) {
								mFocusedIndex = formDefList.size() - 20;
								formDefListView.setSelection(mFocusedIndex - 2);
							} else {
								formDefListView.setSelection(mFocusedIndex);
							}
						}
					} else {
						// A null or non-success response, for any page, shows an error dialog.
						handleFailure(response);
					}

				}
			}).execute();
		} else {
			showNoInternetConnectionDialog();
		}
	}
	
	
	
	/**
	 * Shows a generic "No Response" dialog when there is no response, meta or app message;
	 * otherwise lists every message's short description, one per line.
	 */
	private void handleFailure(MizeResponse mizeResponse) {
		if (mizeResponse == null || mizeResponse.getMeta() == null || mizeResponse.getMeta().getAppMessages().size() == 0) {

			CommonUtilities.getInstance().showDialog(getActivity(), null, "Error!", "No Response", "ok");
			return;
		}
		StringBuffer buffer=new StringBuffer();
		for (int j = 0; j <mizeResponse.getMeta().getAppMessages().size() ; j++) {
		buffer.append(mizeResponse.getMeta().getAppMessages().get(j).getShortDesc().toString()+"\n");
		}
		CommonUtilities.getInstance().showDialog(getActivity(), null, "Error!",buffer.toString(), "ok");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Asks for the next page when the last row is visible and the first visible row has moved
	 * down. maxPage stops it: 20 rows on page 1 give maxPage 1, so page 2 loads; if page 2 brings
	 * 15 rows, 35 rows give maxPage 1 against index 2, so loading stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int mpageSize = 20;
		int maxPage = totalItemCount / mpageSize;

		if (loadMore && (totalItemCount > 0)) {
			if (prevVisibleItem != firstVisibleItem
					&& prevVisibleItem < firstVisibleItem && mPdiPageIndex <= maxPage) {
				mPdiPageIndex++;
				getSearchData();
			}
			// Recorded only at the end of the list, so repeated callbacks without moving down send
			// no request.
			prevVisibleItem = firstVisibleItem;
		}

	}

}
