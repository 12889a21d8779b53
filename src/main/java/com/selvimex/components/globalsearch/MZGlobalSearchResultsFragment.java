/*
 * Shows paged search results for one entity in a list, sets up the action-bar keyword chips, and
 * sends the user to a filter screen and back. onCreateView takes one of two routes. It either
 * shows results passed in through its arguments, or it loads the entity's result attributes (from
 * the database, or through an Attributes request handled by attributesListener) and then calls
 * getSearchData. getSearchData sends either a stored search request through doSearch or a
 * GloabalSearch query, and both end in globalSearchListener1, which replaces or appends pages in
 * mzSearchList and rebuilds the adapter. Paging state (mPdiPageIndex, tempPageIndex,
 * tempRecordsPerPage) is shared by onScroll, onResume, onPause and the chip handlers, which reset
 * it before each new search.
 */
package com.selvimex.components.globalsearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchAsyncTaskManager;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.style.ComponentStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.InboxCardObject;

/**
 * Implements the scroll listener so that onScroll can request the next page when the list's end
 * comes into view.
 */
public class MZGlobalSearchResultsFragment extends Fragment implements  AbsListView.OnScrollListener,Access_Control_Key_Constants {

	private TextView txt_sb_name;
	private TextView txt_sb_img;

	private MZDatabaseHelper mydbhelper;
	public ComponentStyle compStyle;

	HomeList[] searchList;
	ActionBar actionBar;

	/**
	 * Current search text. It comes from the "search_text" argument and is rebuilt when a keyword
	 * chip is removed or the search field submits. When it is empty, the favourite button is
	 * hidden.
	 */
	String mSearckKey;
	public String registrationNumber = null;
	/**
	 * 1-based index of the last page requested. onScroll increments it, and each new search resets
	 * it to 1. When it is 1, onSearchTaskCompleted replaces the list instead of appending to it.
	 */
	protected int mPdiPageIndex = 0;
	protected int mFocusedIndex = 0;
	/**
	 * Page index sent by getSearchData once the view has been created. onPause resets it to 1, so
	 * the next reload starts from the first page.
	 */
	protected int tempPageIndex = 1;
	/**
	 * Page size multiplied by mPdiPageIndex in onResume to size a single reload request.
	 */
	protected int mRecordsPerPage = 20;
	/**
	 * One-shot page size for a reload. onResume sets it to mPdiPageIndex * 20 (for example 3 pages
	 * gives 60), so one request refetches every page already shown. getSearchData then resets it
	 * to 20.
	 */
	protected int tempRecordsPerPage = 20;

	// Views needed for Global search
	LinearLayout searchResultContainer; // layout for Search list
	TextView txt_refine_search_icon;
	TextView txt_no_of_records;
	ListView globalSearchListView;
	Button buttonFavourite;
	MZSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
	public Typeface typeFace;
	/**
	 * Whether the current keyword is marked as favourite. It sets the favourite button's glyph and
	 * colour and is stored per keyword through setFavourite.
	 */
	boolean isFavourite = true;

	// Bundle
	Bundle extras;
	// Adapter Array list
    private ArrayList<HomeList> mzSearchList;

	// resultattr
	ResultAttribute[] resultAttr;

	// facet attribues
	List<String> facetAttrs;
	/**
	 * Facet, query and query-attribute selections from the filter screen. They travel there and
	 * back as JSON. While any of them is non-empty and the refine feature is on, onResume and
	 * onPause keep the filtered results.
	 */
	HashMap<String, String> selFacetMap = new HashMap<String, String>();
	HashMap<String, String> selQueryMap = new HashMap<String, String>();
	ArrayList<String> selQueryAttrList = new ArrayList<String>();
	/**
	 * Total record count from the server or the filter screen, passed on to the filter screen as
	 * TOTAL_COUNT.
	 */
	Long totalNumRecors = 0l;
	boolean isFrmFacetSearch = false;

	/**
	 * Last first-visible row reported by onScroll. It is used as a restore position after results
	 * reload.
	 */
	private int firstVisibleItem;

	/**
	 * Becomes true at the end of the first onCreateView. After that, getSearchData sends integer
	 * pageIndex/pageSize from the temp fields instead of a string pageIndex.
	 */
	private boolean oncretealreadyCalled = false;
	/**
	 * Set at the end of onCreateView so that the onResume which follows creation skips a reload.
	 * onResume clears it, so later resumes do reload.
	 */
	private boolean isFormsAlreadyLoaded = false;
	ProgressDialog prDialog = null;


	/**
	 * First visible row at the last page check. onScroll compares against it so that only downward
	 * movement requests another page.
	 */
	int prevVisibleItem;
	private int deleteListPosition;


    private InboxCardObject inboxCardObject;

    private String inboxJsonStr=null;

    private void showServerConnectionFailedDialog() {
		CommonUtilities.getInstance().showDialog(
				getActivity(),
				null,
				""+getActivity().getString(R.string.info),
				""+ getActivity().getString(R.string.cannot_connect_server),
				""+ getActivity().getString(R.string.MSG_OK));
	}

    /**
     * Starts a search for the current state, or shows the no-network dialog. Results always arrive
     * in globalSearchListener1, either directly from GloabalSearch or forwarded by doSearch.
     */
    private void getSearchData() {

        boolean internetAvailable = ConnectionManager.getInstance().isInternetAvailable(getActivity());
        if (!internetAvailable) {
            showNoInternetConnectionDialog();
        }
        else {
            // A stored search request in the arguments takes priority over a keyword search. The
            // keyword-entry handler clears it before handing off, so that later searches use the
            // keyword route.
            if (extras!=null && extras.get("search_request")!=null){
                doSearch(extras.get("search_request").toString());
            }
            else {
                // The keyword, result attributes, facet attributes and all three selections are
                // handed to GloabalSearch, with globalSearchListener1 as its callback.
                GloabalSearch globalSearch = new GloabalSearch(mSearckKey,resultAttr,
                        facetAttrs, selFacetMap, selQueryMap, selQueryAttrList,
                        globalSearchListener1);

                Bundle bundle = new Bundle();
                bundle.putString("entityName", extras.getString("entityName", ""));

                // On reloads after creation, the one-shot temp page values are sent and then
                // restored to normal. The size goes back to 20, the index is synced to
                // mPdiPageIndex, and the focus is remembered from the last scroll position.
                if (oncretealreadyCalled) {
                    bundle.putInt("pageIndex", tempPageIndex);
                    bundle.putInt("pageSize", tempRecordsPerPage);
                    tempRecordsPerPage = 20;
                    tempPageIndex = mPdiPageIndex;
                    mFocusedIndex = firstVisibleItem;

                } else {
                    // On the first request, made from inside onCreateView, pageIndex is sent as a
                    // string, and no page size is added.
                    bundle.putString("pageIndex", String.valueOf(mPdiPageIndex));
                }

                // The selected-attribute filter is forwarded only when all three of its keys are
                // present in the arguments.
                if (extras != null && extras.containsKey("SELECTED_ATTR_NAME")
                        && extras.containsKey("SELECTED_ATTR_TYPE")
                        && extras.containsKey("SELECTED_ATTR_TYPE_VAL")) {


                    bundle.putString("SELECTED_ATTR_NAME", extras.getString("SELECTED_ATTR_NAME"));
                    bundle.putString("SELECTED_ATTR_TYPE", extras.getString("SELECTED_ATTR_TYPE"));
                    bundle.putString("SELECTED_ATTR_TYPE_VAL", extras.getString("SELECTED_ATTR_TYPE_VAL"));

                }
                // The boolean argument is passed as false. What it controls is decided inside
                // GloabalSearch.
                globalSearch.getSearchResult((AppCompatActivity) getActivity(), bundle, false);
            }
        }
    }

	@Override
	public View onCreateView(LayoutInflater layoutinflater,
			ViewGroup paramViewGroup, Bundle savedInstanceState) {

		View view = layoutinflater.inflate(
				R.layout.mz_global_search_results_layout, paramViewGroup, false);
		// The progress dialog is created here, but this code never shows it.
		prDialog = new ProgressDialog(getActivity());

		// Branding is read from a JSON argument into ComponentStyle.
		compStyle = new Gson().fromJson(
				this.getArguments().getString("BRANDING_JSON", ""),
				ComponentStyle.class);

        inboxJsonStr=this.getArguments().getString("INBOX_JSON");
        // The inbox card settings are parsed from JSON and later passed to every adapter this
        // fragment builds.
        inboxCardObject = new Gson().fromJson(inboxJsonStr, InboxCardObject.class);

		searchResultContainer = (LinearLayout) view
				.findViewById(R.id.searchResultContainer);
		

		txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
		 // Icon glyphs in this screen are text drawn with this asset font, so every icon view must
		 // have this typeface set.
		 typeFace=Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		globalSearchListView = (ListView) view
				.findViewById(R.id.globalSearchListView);

		
		// Paging starts at page 1, and the keyword defaults to empty when no "search_text"
		// argument is given.
		mPdiPageIndex = 1;
		mSearckKey = "";
		if (getArguments() != null) {
			extras = getArguments();
			mSearckKey = getArguments().getString("search_text", mSearckKey);

			// The favourite flag arrives as an int. Only 1 means favourite; a missing key reads as
			// 0 and gives false.
			if (getArguments().getInt("isFavourite") == 1) {
				isFavourite = true;
			} else {
				isFavourite = false;
			}
		}
		txt_sb_name = (TextView) view.findViewById(R.id.txt_sb_name);
		txt_sb_img = (TextView) view.findViewById(R.id.txt_sb_img);

		txt_sb_img.setTypeface(typeFace);
		if (extras != null && ((extras.getString("sb_img_font"))!=null)){

			txt_sb_img.setText(extras.getString("sb_img_font"));
		}


		txt_sb_name.setText(this.extras.getString("sb_name"));

		if (getArguments() != null) {

			
			// This branch runs only when all results and selections are passed in, for example
			// when returning from the filter flow. It shows them directly without a network
			// request.
			if (extras.containsKey("SEARCH_RES_JSON")
					&& extras.getString("SEARCH_RES_JSON", null) != null
					&& extras.containsKey("SEL_FACET_MAP")
					&& extras.getString("SEL_FACET_MAP", null) != null
					&& extras.containsKey("SEL_QUERY_ATTR_LIST")
					&& extras.getString("SEL_QUERY_ATTR_LIST", null) != null
					&& extras.containsKey("RESULT_COUNT")
					&& extras.containsKey("SEL_QUERY_MAP")
					&& extras.getString("SEL_QUERY_MAP", null) != null) {


                mydbhelper = new MZDatabaseHelper((AppCompatActivity) getActivity(), "mz_inbox_database.db");

                // Result attributes cached for this entity are loaded from the database. They
                // supply the column labels for the adapter.
                boolean isEntityDefSaved = mydbhelper.isEntityDefAttributesSaved(extras.getString("entityName", ""));
				if (isEntityDefSaved) {

					resultAttr = mydbhelper
							.getResultDefAttributes(extras.getString("entityName", ""));
					
				}				
				mzSearchList = new Gson().fromJson(extras.getString("SEARCH_RES_JSON"),
                        new TypeToken<List<HomeList>>() {
                        }.getType());

				// An array copy of the parsed list is kept alongside the list.
				searchList = new HomeList[mzSearchList.size()];
				searchList = mzSearchList.toArray(searchList);
				txt_no_of_records.setText("Records "+ extras.getInt("RESULT_COUNT"));

				try {
					// The count is stored as a Long, because the filter screen receives and
					// returns it as a string.
					totalNumRecors = Long.parseLong("" + extras.getInt("RESULT_COUNT"));
				} catch (Exception e) { }

				// The selection maps and list are restored from JSON using the field's runtime
				// class, so they are read as plain HashMap and ArrayList.
				selFacetMap = new Gson().fromJson(
						extras.getString("SEL_FACET_MAP"), selFacetMap.getClass());
				selQueryMap = new Gson()
						.fromJson(extras.getString("SEL_QUERY_MAP"),selQueryMap.getClass());
				selQueryAttrList = new Gson().fromJson(extras
						.getString("SEL_QUERY_ATTR_LIST"),
						selQueryAttrList.getClass());

				// Maps each attribute name to its display label. It stays empty when no attributes
				// are cached.
				HashMap<String, String> resultAttrMap = new HashMap<String, String>();

				for (int i = 0; resultAttr != null && i < resultAttr.length; i++) {
					resultAttrMap.put(resultAttr[i].getName(),
							resultAttr[i].getLabel());
				}

                inboxCardObject = new Gson().fromJson(extras.getString("INBOX_JSON"), InboxCardObject.class);


				globalSearchResultsDisplayAdapter = new MZSearchResultsDisplayAdapter(
                        (AppCompatActivity) getActivity(), mzSearchList, resultAttrMap,inboxCardObject);

				globalSearchListView.setAdapter(globalSearchResultsDisplayAdapter);

				searchResultContainer.setVisibility(View.VISIBLE);

				globalSearchListView.setDivider(null);
				globalSearchListView.setDividerHeight(0);

				registerForContextMenu(globalSearchListView);				

				// Paging is reset and the list is scrolled to the top, because these are
				// first-page results.
				mPdiPageIndex = 1;
				tempPageIndex = 1;
				globalSearchListView.smoothScrollToPosition(0);

				txt_refine_search_icon = (TextView) view
						.findViewById(R.id.txt_refine_search_icon);
				// Later in this method the visibility is set again from mzSearchList, which is
				// non-empty here, so the icon ends up visible.
				txt_refine_search_icon.setVisibility(View.GONE);
								

			} else {

				// In the network route, the database helper is taken from whichever host activity
				// singleton applies, and the action bar is set up before searching.
				if (getActivity() instanceof MZGlobalSearchResultDisplayActivity){
					mydbhelper = MZGlobalSearchResultDisplayActivity
							.getMZGlobalSearchResultDisplayActivityInstance()
							.getMZDbHelper();

				}else{
					mydbhelper = MZGlobalSearchActivity
							.getMZGlobalSearchActivityInstance().getMZDbHelper();

				}

				initializeActionBar();
				boolean isEntityDefSaved = mydbhelper
						.isEntityDefAttributesSaved(extras.getString("entityName",
								""));

				// If attributes are cached, the search runs at once. Otherwise the entity
				// definition is fetched first, and attributesListener saves it and then starts the
				// search.
				if (isEntityDefSaved) {

					resultAttr = mydbhelper
							.getResultDefAttributes(extras.getString("entityName",
								""));

					
                    getSearchData();

				} else {

					boolean internetAvailable = ConnectionManager
							.getInstance().isInternetAvailable(getActivity());
					if (internetAvailable) {
						Attributes attributes = new Attributes(
								attributesListener);
						Bundle bundle = new Bundle();
						bundle.putString("entityName", extras.getString(
								"entityName", ""));
						attributes.getAttributes(getActivity(), bundle);

					} else {
						showNoInternetConnectionDialog();
					}
				}

			}

		}

		globalSearchListView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View paramView, int paramInt, long paramLong) {
						// onPause sets the list to null, so taps that arrive before new results
						// are loaded are ignored.
						if (mzSearchList == null) {
							return;
						}
						HomeList homeList = mzSearchList
								.get(paramInt);
						getDetails(homeList);
					}

				});

		globalSearchListView.setOnScrollListener(this);

		registerForContextMenu(globalSearchListView);		

		txt_refine_search_icon = (TextView) view
				.findViewById(R.id.txt_refine_search_icon);

		// The refine icon shows only if results exist at this moment. globalSearchListener1 does
		// not change its visibility when results arrive later.
		if (mzSearchList != null && mzSearchList.size() > 0) {
			txt_refine_search_icon.setVisibility(View.VISIBLE);

			txt_refine_search_icon.setTypeface(typeFace);
			
		} else {

			txt_refine_search_icon.setVisibility(View.GONE);
		}


		txt_refine_search_icon.setOnClickListener(new OnClickListener() {

			public void onClick(View paramView) {
				boolean isSearchResFacetPresent=false;
				// Facets are read from the first result only. This handler runs only when the icon
				// is visible, which needs a non-empty list.
				if (mzSearchList.get(0).getFacets() != null
						&& mzSearchList.get(0).getFacets().length > 0) {
					isSearchResFacetPresent = true;
				}
				// The filter screen opens only when facet attributes are configured or the first
				// result carries facets. Otherwise a toast is shown.
				if ((facetAttrs != null && facetAttrs.size() > 0)
						|| isSearchResFacetPresent) {
					Intent facet_intent = new Intent(getActivity(),
							FilterResultsActivity.class);

					facet_intent.putExtra("FACET_RES_JSON",
							new Gson().toJson(mzSearchList.get(0).getFacets())
									.toString());
					facet_intent.putExtra("SEARCH_KEY", mSearckKey);
					facet_intent.putExtra("RESULT_ATTR_ARRAY",
							new Gson().toJson(resultAttr));
					facet_intent.putExtra("FACET_ATTR_ARRAY",
							new Gson().toJson(facetAttrs));
					facet_intent.putExtra("KEY_WORD", mSearckKey);
					facet_intent.putExtra("SEL_FACET_MAP",
							new Gson().toJson(selFacetMap));
					facet_intent.putExtra("SEL_QUERY_MAP",
							new Gson().toJson(selQueryMap));
					facet_intent.putExtra("SEL_QUERY_ATTR_LIST",
							new Gson().toJson(selQueryAttrList));
					facet_intent.putExtra("TOTAL_COUNT", totalNumRecors + "");
					facet_intent.putExtra("ENTITY_NAME", extras.getString(
							"entityName", ""));
					facet_intent.putExtra("ZEROTH_HOME_LIST",
							new Gson().toJson(mzSearchList.get(0)));
					// Request code 2448 is the one onActivityResult checks before applying
					// filtered results.
					startActivityForResult(facet_intent, 2448);
				} else {
					Toast.makeText(getActivity(), " Cannot load Filter !",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Both flags are set last, so the getSearchData calls made above still use the
		// first-request format.
		oncretealreadyCalled = true;
		isFormsAlreadyLoaded = true;
		return view;
	}

	/**
	 * Fills the host activity's custom action bar with a back button, a clear button, a favourite
	 * toggle and keyword chips, and wires their clicks. The custom view must contain every id
	 * looked up below.
	 */
	private void initializeActionBar() {

		if (getActivity() instanceof MZGlobalSearchResultDisplayActivity){
				actionBar = MZGlobalSearchResultDisplayActivity
						.getMZGlobalSearchResultDisplayActivityInstance()
						.getSupportActionBar();

		}else{
			actionBar = MZGlobalSearchActivity.getMZGlobalSearchActivityInstance()
						.getSupportActionBar();
		}

		final Button button_clear_txt = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);
		final Button button_back_arrow = (Button) actionBar.getCustomView()
				.findViewById(R.id.back_arrow);
		final EditText searchfield = (EditText) actionBar.getCustomView()
				.findViewById(R.id.searchfield);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(
				R.id.button_favourite);
		final LinearLayout layout_dynamic_keywords_display = (LinearLayout) actionBar
				.getCustomView().findViewById(
						R.id.layout_dynamic_keywords_display);		


		layout_dynamic_keywords_display.setGravity(Gravity.CENTER_VERTICAL);

		// Styling keywords Layout
		button_back_arrow.setTextColor(getActivity().getResources().getColor(
				R.color.action_bar_back_arrow_color));
		button_clear_txt.setTextColor(getActivity().getResources().getColor(
				R.color.action_bar_clear_text_color));

		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),
				button_back_arrow);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),
				button_clear_txt);

		// The text field is hidden and the chip row shown instead. Tapping a chip or the row
		// switches back to keyword entry.
		searchfield.setVisibility(View.GONE);
		layout_dynamic_keywords_display.setVisibility(View.VISIBLE);
        if (getActivity() instanceof  MZGlobalSearchResultDisplayActivity){
            CXBranding.getInstance().setDynamicLayoutBGColor(
                    MZGlobalSearchResultDisplayActivity
                            .getMZGlobalSearchResultDisplayActivityInstance(),
                    layout_dynamic_keywords_display);
        }
        else{

            CXBranding.getInstance().setDynamicLayoutBGColor(
                    MZGlobalSearchActivity
                            .getMZGlobalSearchActivityInstance(),
                    layout_dynamic_keywords_display);
        }
		buttonFavourite.setTypeface(typeFace);
		// Favouriting applies to a keyword, so the button is hidden when there is none.
		if (mSearckKey.isEmpty()) {
			buttonFavourite.setVisibility(View.GONE);
		} else {
			buttonFavourite.setVisibility(View.VISIBLE);
		}
		
		if (isFavourite) {
			buttonFavourite.setText(getActivity().getResources().getString(
					R.string.ICON_FAVOURITE));
			buttonFavourite.setTextColor(getActivity().getResources().getColor(
					R.color.favorite_icon_selected_color));
		} else {
			buttonFavourite.setText(getActivity().getResources().getString(
					R.string.ICON_NOT_FAVOURITE));
			buttonFavourite.setTextColor(getActivity().getResources().getColor(
					R.color.favorite_icon_color));
		}
				
		// Each tap flips both the glyph and the stored flag. setFavourite writes 1 or 0 for the
		// current keyword.
		buttonFavourite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (isFavourite) {
					buttonFavourite.setText(getActivity().getResources()
							.getString(R.string.ICON_NOT_FAVOURITE));
					buttonFavourite.setTextColor(getActivity().getResources()
							.getColor(R.color.favorite_icon_color));
					setFavourite(false);
				} else {
					buttonFavourite.setText(getActivity().getResources()
							.getString(R.string.ICON_FAVOURITE));
					buttonFavourite.setTextColor(getActivity().getResources()
							.getColor(R.color.favorite_icon_selected_color));
					setFavourite(true);
				}
			}
		});

		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
				getActivity());
		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		LinearLayout mainLinearLayout = new LinearLayout(getActivity());

		if (mSearckKey != null && !mSearckKey.isEmpty()) {
			String[] keyWords = null;

			// Text containing quotes is split into tokens by CommonUtilities. Otherwise it is
			// split on runs of whitespace, so "red  pump" gives ["red", "pump"]. A leading space
			// gives an empty first token.
			if (mSearckKey.contains("\"")) {
				keyWords = CommonUtilities.getInstance().getSearchKeyTokensArray(mSearckKey);
			} else {
				keyWords = mSearckKey.split("\\s+");
			}

			for (int i = 0; i < keyWords.length; i++) {

				LayoutParams linearLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				linearLayoutParams.setMargins(0, 0, 20, 0);

				final LinearLayout subLinearLayout = new LinearLayout(
						getActivity());
				// The view id is set to the token's index. The remove handler uses it to clear the
				// matching slot in splitted.
				subLinearLayout.setId(i);				
				subLinearLayout.setLayoutParams(linearLayoutParams);
				subLinearLayout.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.search_keyword_bg_color));
				subLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				subLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
				subLinearLayout.setPadding(5, 10, 5, 10);
				subLinearLayout
						.setBackgroundResource(R.drawable.round_corner_global_search);

					if (getActivity() instanceof  MZGlobalSearchResultDisplayActivity){

						CXBranding.getInstance()
								.setDynamicKeyWordsBGColor(MZGlobalSearchResultDisplayActivity
												.getMZGlobalSearchResultDisplayActivityInstance(),
										subLinearLayout);
					}else{

						CXBranding.getInstance()
								.setDynamicKeyWordsBGColor(MZGlobalSearchActivity
												.getMZGlobalSearchActivityInstance(),
										subLinearLayout);
					}
				

				// One array is shared by every chip, so removals add up. Each remove rebuilds the
				// keyword from the slots that are still non-null.
				final String[] splitted = keyWords;

				LayoutParams textViewParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				textViewParams.setMargins(10, 5, 5, 5);

				TextView textView = new TextView(getActivity());
				textView.setText(keyWords[i]);

				textView.setGravity(Gravity.CENTER);	
				textView.setTextColor(getActivity().getResources().getColor(
						R.color.search_keyword_color));

					if (getActivity() instanceof  MZGlobalSearchResultDisplayActivity){
						CXBranding.getInstance()
								.setDynamicKeyWordsTextColor(MZGlobalSearchResultDisplayActivity
												.getMZGlobalSearchResultDisplayActivityInstance(),
										textView);
					}else{

						CXBranding.getInstance()
								.setDynamicKeyWordsTextColor(MZGlobalSearchActivity
												.getMZGlobalSearchActivityInstance(),
										textView);
					}
				

				textView.setLayoutParams(textViewParams);

				final TextView crossText = new TextView(getActivity());

				crossText.setText(getActivity().getResources().getString(
						R.string.ICON_CLOSE_CIRCLE));
				crossText.setTypeface(typeFace);
				crossText.setTextColor(getActivity().getResources().getColor(
						R.color.search_keyword_cross_color));
				crossText.setGravity(Gravity.CENTER);

					if (getActivity() instanceof  MZGlobalSearchResultDisplayActivity){
						CXBranding
								.getInstance()
								.setDynamicKeyWordsTextColor(MZGlobalSearchResultDisplayActivity
												.getMZGlobalSearchResultDisplayActivityInstance(),
										crossText);
					}else{

						CXBranding
								.getInstance()
								.setDynamicKeyWordsTextColor(MZGlobalSearchActivity
												.getMZGlobalSearchActivityInstance(),
										crossText);
					}
				

				crossText.setLayoutParams(textViewParams);

				crossText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Example: tokens ["red", "pump", "seal"] with chip 1 removed give " red
						// seal", which is trimmed below before it is used.
						splitted[subLinearLayout.getId()] = null;
						mainLinearLayout.removeView(subLinearLayout);
						mSearckKey = "";
						for (int z = 0; z < splitted.length; z++) {
							if (splitted[z] != null)
								mSearckKey = mSearckKey + " " + splitted[z];
						}

						int favourite = 0;
						// Removing the last chip clears the search and replaces this fragment with
						// the keyword-entry fragment.
						if (mainLinearLayout.getChildCount() == 0) {

							searchfield.setText("");
							layout_dynamic_keywords_display
									.setVisibility(View.GONE);
							MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();
							mzSearchKeyWordsFragment.setArguments(extras);

							getActivity().getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.display_result,
											mzSearchKeyWordsFragment).commit();

						} else {


							if (mSearckKey != null && !mSearckKey.isEmpty()) {
								mSearckKey = mSearckKey.trim();
								// A keyword that already exists takes its stored favourite state.
								// A new keyword is saved as not favourite, and the button is
								// updated to match.
								if (mydbhelper.isExist(mSearckKey)) {
									favourite = mydbhelper
											.isFavourite(mSearckKey);
								} else {
									mydbhelper.saveKeyWord(mSearckKey.trim(), 0);
								}
								if (favourite == 0) {
									isFavourite=false;
									buttonFavourite.setText(getActivity()
											.getResources().getString(
													R.string.ICON_NOT_FAVOURITE));
									buttonFavourite
											.setTextColor(getActivity()
													.getResources()
													.getColor(
															R.color.favorite_icon_color));
								} else {
									isFavourite=true;
									buttonFavourite.setText(getActivity()
											.getResources().getString(
													R.string.ICON_FAVOURITE));
									buttonFavourite
											.setTextColor(getActivity()
													.getResources()
													.getColor(
															R.color.favorite_icon_selected_color));
								}
							}
							
							// The shorter keyword starts a fresh search from page 1.
							mPdiPageIndex = 1;
							tempPageIndex = 1;
							getSearchData();

						}
					}
				});

				subLinearLayout.addView(textView);
				subLinearLayout.addView(crossText);

				// Tapping the body of a chip opens keyword entry with the current text and the
				// cursor at its end.
				subLinearLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						searchfield.setText(mSearckKey);

						searchfield.setSelection(mSearckKey.length());
						layout_dynamic_keywords_display.setVisibility(View.GONE);
						MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();
						mzSearchKeyWordsFragment.setArguments(extras);
						getActivity().getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.display_result,
										mzSearchKeyWordsFragment).commit();

					}
				});

				mainLinearLayout.addView(subLinearLayout);

			}
			mainLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			horizontalScrollView.addView(mainLinearLayout);
			layout_dynamic_keywords_display.addView(horizontalScrollView);

		} else if (extras != null
				&& extras.getString("launch_sb_name") != null
				&& extras.getString("launch_sb_name").equalsIgnoreCase(
						"form_builder")) {

			LayoutParams layoutParams1 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams1.setMargins(0, 0, 0, 0);

			final LinearLayout innerLayout = new LinearLayout(getActivity());

			LayoutParams innerLinearLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			innerLinearLayoutParams.setMargins(10, 0, 5, 0);

			TextView innerTextView = new TextView(getActivity());
			innerTextView.setText("Tap to search");
			innerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			innerTextView.setGravity(Gravity.CENTER_VERTICAL);
			innerTextView.setTextColor(getResources().getColor(
					R.color.actionBarHintColr));

			CXBranding.getInstance()
					.setSearchTxtHintColor(getActivity(), innerTextView);
			innerTextView.setLayoutParams(innerLinearLayoutParams);

			innerLayout.addView(innerTextView);

			innerLayout.setLayoutParams(layoutParams1);
			innerLayout.setOrientation(LinearLayout.HORIZONTAL);
			innerLayout.setGravity(Gravity.CENTER_VERTICAL);

			mainLinearLayout.addView(innerLayout);
			mainLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			layout_dynamic_keywords_display.addView(mainLinearLayout);

		}

		layout_dynamic_keywords_display
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						LookupTabItem lookupTabItem=null;
						// The selected lookup tab comes from JSON. If it hides search, the tap
						// only disables the field.
						if (extras!=null && extras.getString("SELECTED_LOOKUP_TAB_ITEM")!=null){

							lookupTabItem = new Gson().fromJson(extras.getString("SELECTED_LOOKUP_TAB_ITEM"), LookupTabItem.class);
						}

						if (lookupTabItem!=null && lookupTabItem.isHideSearch()){

							searchfield.setEnabled(false);
						}else {
							searchfield.setText(mSearckKey);

							searchfield.setSelection(mSearckKey.length());
							layout_dynamic_keywords_display.setVisibility(View.GONE);
							MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();
							// The stored request is cleared in the shared arguments bundle, so
							// that getSearchData afterwards takes the keyword route.
							extras.putString("search_request",null);
							mzSearchKeyWordsFragment.setArguments(extras);
							getActivity().getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.display_result,
											mzSearchKeyWordsFragment).commit();
						}
					}
				});

		button_back_arrow.setTypeface(typeFace);
		button_clear_txt.setTypeface(typeFace);

		button_clear_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searchfield.setText("");
				layout_dynamic_keywords_display.setVisibility(View.GONE);
				MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();

				mzSearchKeyWordsFragment.setArguments(extras);
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.display_result,
								mzSearchKeyWordsFragment).commit();

			}
		});

		// Swaps in the keyword fragment and then finishes the host activity.
		button_back_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				layout_dynamic_keywords_display.setVisibility(View.GONE);
				MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();

				mzSearchKeyWordsFragment.setArguments(extras);
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.display_result,
								mzSearchKeyWordsFragment).commit();

				getActivity().finish();
			}
		});
		

		// Any editor action starts a new search for the field's text from page 1. Returning false
		// leaves the event unconsumed.
		searchfield.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						
						mSearckKey = searchfield.getText().toString();
						mPdiPageIndex = 1;
						tempPageIndex = 1;

						getSearchData();

						return false;

					}
				});

	}

	/**
	 * Receives the entity definition when result attributes were not cached, saves them under the
	 * entity name, and then runs the search. The next onCreateView therefore reads them from the
	 * database.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
			
			if (mizeResponse != null && mizeResponse.getItems() != null) {
				
				String jsonString = new Gson().toJson(mizeResponse.getItems());

				// Only the first returned item is used.
				if (mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					SavedSearchDetailItem[] searchDetailItems = new Gson()
							.fromJson(jsonString, SavedSearchDetailItem[].class);

					SearchEntityDefn entityDefRes = searchDetailItems[0]
							.getSearchEntityDefn();

					// Attributes are looked for in this order: the entity definition's attribute
					// list, then its result definition JSON, then the item's own attribute list,
					// then the item's result definition JSON. If none is found, no search is
					// started.
					if (entityDefRes != null) {
						if (entityDefRes.getResultAttributes() == null) {

							ResultDefinition resultDefinition = new Gson()
									.fromJson(
											entityDefRes.getResultDefn(),
											ResultDefinition.class);

							resultAttr = resultDefinition.getAttributes();
							if (resultAttr != null){

								mydbhelper.saveEntityDefAttributes(
										extras.getString("entityName", ""),
										resultAttr);
							}
							getSearchData();
						} else {

							resultAttr = entityDefRes.getResultAttributes();
							if (resultAttr != null){

								mydbhelper.saveEntityDefAttributes(
										extras.getString("entityName", ""),
										resultAttr);
							}
							getSearchData();
						}
					} else {

						if (searchDetailItems[0]
								.getResultAttributes() != null) {
							resultAttr = searchDetailItems[0]
									.getResultAttributes();
							if (resultAttr != null){

								mydbhelper.saveEntityDefAttributes(
										extras.getString("entityName", ""),
										resultAttr);
							}
							getSearchData();
						} else if (searchDetailItems[0].getResultDefn() != null) {

							ResultDefinition resultDefinition = new Gson()
									.fromJson(
											searchDetailItems[0].getResultDefn(),
											ResultDefinition.class);

							resultAttr = resultDefinition.getAttributes();
							if (resultAttr != null){

								mydbhelper.saveEntityDefAttributes(
										extras.getString("entityName", ""),
										resultAttr);
							}
							getSearchData();
						}
					}
				} else {

					// On a non-success status, the attributes are cleared and no search is
					// started.
					resultAttr = null;
				}
			}
		}
	};

	/**
	 * Opens a result's details through the host activity. Hosts of any other type do nothing.
	 */
	public void getDetails(HomeList homeList) {

		if (getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
			((MZGlobalSearchResultDisplayActivity) getActivity()).showDetails(homeList);

		} else if (getActivity() instanceof MZGlobalSearchActivity) {
			((MZGlobalSearchActivity) getActivity()).showDetails(homeList);
		}
	}

	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(
				getActivity(),
				null,
				""+getActivity().getString(R.string.info),
				""+ getActivity().getString(R.string.MSG_NETWORK_MSG),
				""+ getActivity().getString(R.string.MSG_OK));
	}

	
	/**
	 * Shows only the first application message's short description. Nothing is shown when there
	 * are no messages.
	 */
	public void handleFailureCase(ResponseMeta meta) {

		if (meta != null && meta.getAppMessages().size() > 0) {
			CommonUtilities.getInstance().showDialog(
					getActivity(),
					null,
					getActivity().getString(R.string.info),
					meta.getAppMessages().get(0).getShortDesc(),
					getActivity().getString(R.string.MSG_OK));

		}
	}

	
	/**
	 * Stores 1 or 0 for the current keyword and keeps the field in step with what was stored.
	 */
	private void setFavourite(boolean isFavourite) {
		if (isFavourite) {
			mydbhelper.setFavourite(this.mSearckKey, 1);
		} else {
			mydbhelper.setFavourite(this.mSearckKey, 0);
		}
		this.isFavourite = isFavourite;
	}


	/**
	 * Shared result handler for both search routes. It updates the count label, merges the page
	 * into mzSearchList, rebuilds the adapter and restores the scroll position.
	 */
	final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {
		
		@Override
		public void onSearchTaskStarted() {
		}

		@Override
		public void onSearchTaskCompleted(MizeResponse mizeResponse) {

			if (mizeResponse != null && mizeResponse.getMeta() != null
					&& mizeResponse.getMeta().getStatus() != null
					&& (mizeResponse.getMeta().getStatus())
							.equalsIgnoreCase( "SUCCESS")) {

				totalNumRecors = mizeResponse.getMeta().getTotalRecords();

				searchList = null;

				// A localized "records" label is used when one exists. Otherwise the text falls
				// back to "Records".
				String labelDisplayValue = LocalizationHelper.getInstance()
						.getLabelDisplayValue(getActivity().getResources().getString(R.string.records_str));

				if (labelDisplayValue == null
						|| labelDisplayValue.trim().length() == 0) {

					txt_no_of_records
							.setText("Records "
									+ mizeResponse.getMeta().getTotalRecords());
				} else {

					txt_no_of_records.setText(labelDisplayValue + " "
							+ mizeResponse.getMeta().getTotalRecords());
				}

				if (mizeResponse.getItems() != null) {

					String jsonOfItems = new Gson().toJson(mizeResponse
							.getItems());


					HomeList[] searchResArray = new Gson().fromJson(
							jsonOfItems, HomeList[].class);

					// A null list (after onPause) starts empty. Page 1 replaces any existing
					// results; later pages append. For example, 20 results plus a 20-item page 2
					// give 40.
					if (mzSearchList == null) {
						mzSearchList = new ArrayList<HomeList>();
					}

					if (mzSearchList.size() >= 1) {

						if (mPdiPageIndex == 1) {

							mzSearchList = new ArrayList<HomeList>();
						}
					}

					if (searchResArray != null && searchResArray.length > 0) {
						for (int i = 0; i < searchResArray.length; i++) {
							mzSearchList.add(searchResArray[i]);
						}
					}

				
					if (mzSearchList != null) {

						HashMap<String, String> resultAttrMap = new HashMap<String, String>();
						// resultAttr may still be null here, in which case the map stays empty. It
						// is filled either from the database or by attributesListener before any
						// search is started.
						for (int i = 0; resultAttr != null && i < resultAttr.length; i++) {
							resultAttrMap.put(resultAttr[i].getName(),
									resultAttr[i].getLabel());
						}

                        // For launches marked IS_FROM_360, a new adapter is built only when both
                        // the launch name and the card JSON are present. Otherwise the adapter
                        // assigned earlier is kept.
                        if (extras!=null && extras.getBoolean("IS_FROM_360")){

                            String launch_sb_name=null;
                            String search_card_json=null;

                            if (extras.getString("launch_sb_name") != null && !extras.getString("launch_sb_name").isEmpty()){
                                launch_sb_name=extras.getString("launch_sb_name");
                            }
                            if (extras.getString("search_card_json") != null && !extras.getString("search_card_json").isEmpty()){
                                search_card_json=extras.getString("search_card_json");
                            }

                            if (launch_sb_name!=null && search_card_json!=null){
                                globalSearchResultsDisplayAdapter = new MZSearchResultsDisplayAdapter(launch_sb_name,
                                        (AppCompatActivity) getActivity(), mzSearchList,
                                        resultAttrMap,search_card_json,inboxCardObject,true);
                            }
                        }
                        else
                        if (getActivity() instanceof MZGlobalSearchResultDisplayActivity){
                            globalSearchResultsDisplayAdapter = new  MZSearchResultsDisplayAdapter(MZGlobalSearchResultDisplayActivity
                                    .getMZGlobalSearchResultDisplayActivityInstance(),mzSearchList,
                                    resultAttrMap,inboxCardObject) ;

                        }else{

                                globalSearchResultsDisplayAdapter = new  MZSearchResultsDisplayAdapter((AppCompatActivity) getActivity(),mzSearchList,
										resultAttrMap,inboxCardObject) ;
                        }

						globalSearchListView.setAdapter(globalSearchResultsDisplayAdapter);

						searchResultContainer.setVisibility(View.VISIBLE);

						// Position after loading: 21–39 rows jump to the end. 20 rows, or 40 and
						// more, set mFocusedIndex to size − 20 (40 gives 20) and select the last
						// scroll position. Fewer than 20 rows select mFocusedIndex.
						if (mzSearchList.size() > 20
								&& mzSearchList.size() < 40) {

							globalSearchListView
									.setSelection(mzSearchList.size());

						} else if (mzSearchList.size() >= 20) {

							mFocusedIndex = mzSearchList.size()
									- 20;

							globalSearchListView.setSelection(firstVisibleItem);

						} else {

							globalSearchListView.setSelection(mFocusedIndex);

						}
						

						globalSearchListView.setDivider(null);
						globalSearchListView.setDividerHeight(0);

						registerForContextMenu(globalSearchListView);

					
					}

				} else if (mizeResponse != null
						&& mizeResponse.getMeta() != null) {

					// A success status with no items is shown as a failure, using the response's
					// messages.
					handleFailureCase(mizeResponse.getMeta());

				} else {

					showServerConnectionFailedDialog();
				}

			} else if (mizeResponse != null && mizeResponse.getMeta() != null) {

				handleFailureCase(mizeResponse.getMeta());

			} else {

				showServerConnectionFailedDialog();
			}

		}
	};

    @Override
    public void onResume() {
        // Registers this fragment as current with NavigationHandler before the superclass resume.
        NavigationHandler.getInstance().setCurrentFragment(this);
        super.onResume();

        // With the refine feature on and any filter selection active, the filtered results are
        // kept and no reload happens.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                getActivity(),
                "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {

            if (selFacetMap != null && selFacetMap.size() > 0) {

                return;

            } else if (selQueryMap != null && selQueryMap.size() > 0) {

                return;

            } else if (selQueryAttrList != null
                    && selQueryAttrList.size() > 0) {

                return;

            }
        }

        // The resume right after creation is skipped. Later resumes refetch every page shown so
        // far in one request, for example page 1 with size 60 after 3 pages. The stored-request
        // route ignores these temp values and sends mPdiPageIndex with size 20.
        if (!isFormsAlreadyLoaded) {

            tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;

            getSearchData();
        } else {

            isFormsAlreadyLoaded = false;
        }
    }

	@Override
	public void onPause() {
		// Every pause resets tempPageIndex to 1. Only pauses without active filter selections drop
		// the list, so that the next result replaces it.
		super.onPause();

		if (AccessControlManager.getInstance().isFeatureIncluded(
				getActivity(),
				"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {

			if (selFacetMap != null && selFacetMap.size() > 0) {
				tempPageIndex = 1;
				return;

			} else if (selQueryMap != null && selQueryMap.size() > 0) {
				tempPageIndex = 1;
				return;

			} else if (selQueryAttrList != null && selQueryAttrList.size() > 0) {
				tempPageIndex = 1;
				return;

			}
		}
		tempPageIndex = 1;
		mzSearchList = null;		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem;

		// True once the last visible row reaches the end of the list. totalPages counts full
		// 20-row pages, so 40 rows give 2.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int totalPages = totalItemCount / 20;
		if (loadMore && totalItemCount > 0) {
			if (!(prevVisibleItem == firstVisibleItem)) {

				if (prevVisibleItem < firstVisibleItem) {
					// Another page is requested only while every page so far was full. Example:
					// after 35 rows, totalPages is 1 and mPdiPageIndex is 2, so paging stops.
					if (mPdiPageIndex <= totalPages) {

						mPdiPageIndex = mPdiPageIndex + 1;
						tempPageIndex = mPdiPageIndex;

						
						getSearchData();						
					}
				}
				// Updated whenever the first visible row changes at the list's end, including on
				// upward scrolls, so only the next downward move counts.
				prevVisibleItem = firstVisibleItem;
			}
		}
	}

	// Handles Result from Facet Activity
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {
		super.onActivityResult(requestCode, resultCode, paramIntent);
		// Applies results returned by the filter screen launched with request code 2448. The
		// results, count and both maps must all be present.
		if ((requestCode == 2448) && (resultCode == Activity.RESULT_OK)
				&& paramIntent != null) {
			
			isFrmFacetSearch = true;
			if (paramIntent.hasExtra("SEARCH_RES_JSON")
					&& paramIntent.hasExtra("RESULT_COUNT")
					&& paramIntent.hasExtra("SEL_FACET_MAP")
					&& paramIntent.hasExtra("SEL_QUERY_MAP")) {

				mzSearchList = new Gson().fromJson(paramIntent
						.getExtras().getString("SEARCH_RES_JSON"),
						new TypeToken<List<HomeList>>() {
						}.getType());

				searchList = new HomeList[mzSearchList.size()];
				searchList = mzSearchList.toArray(searchList);
				txt_no_of_records.setText("Records "
						+ paramIntent.getExtras().getString("RESULT_COUNT"));

				try {
					String stringValue = paramIntent.getExtras().getString(
							"RESULT_COUNT");
					// The count arrives as a string. If it cannot be parsed, the previous total is
					// kept.
					totalNumRecors = Long.parseLong(stringValue.trim());
				} catch (Exception e) {
				}

				selFacetMap = new Gson().fromJson(paramIntent.getExtras()
						.getString("SEL_FACET_MAP"), selFacetMap.getClass());
				selQueryMap = new Gson()
						.fromJson(paramIntent.getExtras().getString(
								"SEL_QUERY_MAP"), selQueryMap.getClass());
				selQueryAttrList = new Gson().fromJson(paramIntent
						.getExtras().getString("SEL_QUERY_ATTR_LIST"),
						selQueryAttrList.getClass());

				// The existing adapter is updated in place, and paging restarts at page 1 for the
				// filtered list.
				globalSearchResultsDisplayAdapter
						.updateResults(mzSearchList);

				mPdiPageIndex = 1;
				tempPageIndex = 1;
				globalSearchListView.smoothScrollToPosition(0);

				// The refine icon turns the selected-tab colour while any filter selection is
				// active, and gray otherwise.
				if ((selFacetMap != null && selFacetMap.size() > 0)
						|| (selQueryMap != null && selQueryMap.size() > 0)
						|| (selQueryAttrList != null && selQueryAttrList.size() > 0)) {

					txt_refine_search_icon.setTextColor(getActivity().getResources().getColor
							(R.color.CC_selected_tab_Color));

				} else {
					txt_refine_search_icon.setTextColor(getActivity().getResources().getColor
							(R.color.gray));
				}
			}
		}
	}

	/**
	 * Required by the scroll listener interface; only onScroll is used.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Sends a stored JSON search request with the current page index and a page size of 20. The
	 * result is forwarded to globalSearchListener1, so this route shares paging and display with
	 * keyword searches.
	 */
	public void doSearch(String searchRequest) {

		if (searchRequest != null) {
			Gson gson = new Gson();
			SearchRequest searchRequestObj = gson.fromJson(searchRequest, SearchRequest.class);
			// The request is parsed fresh from the string on each call, so the result definition
			// added below never builds up across pages.
			searchRequestObj.setPageIndex(Long.parseLong(String.valueOf(mPdiPageIndex)));
			searchRequestObj.setPageSize(20);
			// A result definition is attached only when attributes are known. Otherwise the
			// request string is sent as received, apart from the page values that were set.
			if (resultAttr != null && resultAttr.length > 0){

				setResultDefForSearchRequest(searchRequestObj,resultAttr);
				searchRequest = gson.toJson(searchRequestObj);
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("postString", searchRequest);
		bundle.putInt("pageIndex", mPdiPageIndex);
		bundle.putInt("pageSize", 20);

		// The adapter callback discards start and progress events and forwards completion to the
		// shared handler.
		AsyncTaskListener mzAsyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int paramInt) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				globalSearchListener1.onSearchTaskCompleted(mizeResponse);
			}
		};

		GlobalSearchAsyncTaskManager globalSearchAsyncTaskManager = new GlobalSearchAsyncTaskManager(
                getActivity(), bundle, mzAsyncTaskListener);

		globalSearchAsyncTaskManager.execute();
	}

    /**
     * Makes sure the request has a result definition and an attribute list, then appends one
     * response attribute per result attribute, copying ten fields. Entries already in the request
     * stay in front of the appended ones.
     */
    private void setResultDefForSearchRequest(SearchRequest searchRequest,ResultAttribute attributes[]) {

        if (attributes!=null && attributes.length > 0){

            if (searchRequest != null){

                if(searchRequest.getResultDefn()==null){
                    searchRequest.setResultDefn(new SearchMeta());
                }
                if (searchRequest.getResultDefn().getAttributes()==null){
                    searchRequest.getResultDefn().setAttributes(new ArrayList <>());
                }


            }
            for (int i = 0;i<attributes.length;i++){

                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                searchResponseAttribute.setName(attributes[i].getName());
                searchResponseAttribute.setType(attributes[i].getType());
                searchResponseAttribute.setLabel(attributes[i].getLabel());
                searchResponseAttribute.setHidden(attributes[i].getHidden());
                searchResponseAttribute.setActive(attributes[i].getActive());
                searchResponseAttribute.setAlignment(attributes[i].getAlignment());
                searchResponseAttribute.setSortable(attributes[i].getSortable());
                searchResponseAttribute.setLabelCode(attributes[i].getLabelCode());
                searchResponseAttribute.setDisplayType(attributes[i].getDisplayType());
                searchResponseAttribute.setSearchable(attributes[i].getSearchable());
                searchRequest.getResultDefn().getAttributes().add(searchResponseAttribute);
            }

        }
    }
}
