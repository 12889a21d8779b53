/*
 * Builds the activity-search screen that appears as one section of a multi-section entity editor.
 * onCreateView inflates the layout and reads the entity code, id and type from the fragment
 * arguments. It then wires the search field, the type filter, the add button, result taps, section
 * navigation, action-bar icons and pull-to-refresh. Search text, the selected filters and the page
 * number go to the inherited doServiceCall. The listeners share inherited state: the argument
 * bundle, entityXRefResults, pageNumber, isForceFullEdit and the bottom-sheet views. The text
 * watcher is attached only after the field is first cleared, so that initial clear does not start
 * a reload.
 */
package com.selvimex.entityactivity.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.entityactivity.activity.EntityActivityTypeFilter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Section fragment built on EASearchResultFragment; nearly all the state it uses (adapter, bundle,
 * bottom-sheet rows, paging) is inherited, and this class supplies the section-style layout and
 * its listeners.
 */
public class EASearchResultsFragment_template_so extends EASearchResultFragment {
    /**
     * Icon-font text views for the overflow menu and back arrow, plus the save label; all are
     * looked up near the end of onCreateView.
     */
    TextView options_menu_text, options_save, back_btn_text;
    /**
     * SECTION_INDEX is this section's zero-based position among SECTION_TOTAL_COUNT sections; both
     * come from the arguments and only choose the previous/next button backgrounds.
     */
    int SECTION_INDEX = 0, SECTION_TOTAL_COUNT=0;
	private TextView actionbarTitle;
	
	/**
	 * Section header view, kept public so the host can reach it after the view is inflated.
	 */
	public View headerViewForCustomer360;

    /**
     * Move between sections by delegating to the host activity, but only when the host is an
     * MZActivity_Edit_SO.
     */
    Button previous_section_btn, next_section_btn;
    Button fab_add_button;
    TextView entity_id_text;
    TextView entity_status_text;
    /**
     * Set from the client check in onCreateView.
     */
    boolean isHpClient;
    /**
     * Its refresh callback re-runs onResume to reload the list.
     */
    SwipeRefreshLayout pullToRefresh;
    
	/**
	 * Public no-argument constructor, which Android requires in order to re-create a fragment; all
	 * setup happens in onCreateView.
	 */
	public EASearchResultsFragment_template_so() {

    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view ;
		
		view = inflater.inflate(R.layout.fragment_easearch_result_template_so, container, false);


		// The add button, search icon, back arrow and menu icon hold glyph strings that only
		// render as icons with this font, so it must exist before the setTypeface calls below.
		typeface_images = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		list_ea_result = (ListView) view.findViewById(R.id.list_ea_result);

		headerViewForCustomer360 = view.findViewById(R.id.ea_search_section_header);


        // Failure alerts stay on unless the arguments explicitly pass failure_alert as false;
        // missing arguments also count as true.
        isFilureAlertReqrd = getArguments() != null ? getArguments().getBoolean("failure_alert", true) : true;


		// Inherited setup that runs before anything below touches the shared views.
		initializeViews(view);
		
		pullToRefresh=(SwipeRefreshLayout)view.findViewById(R.id.pullToRefresh);

		// The section-header values are initialised first; the action-bar and header setup on the
		// next lines rely on them.
		initializeRequiredValuesForSectionHeaderInSmartBlockLevel();
        
		setUpActionBarForSmartBlockLevel();

        setUpSectionHeader();
      
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Client flags are read once here; isBlueStarClient is used again in the Assign visibility
        // rule at the end.
        isBlueStarClient=Utils.getInstance().isAClient("bluestar");
        isCSMDClient = Utils.getInstance().isAClient("csmd");
        isHpClient = Utils.getInstance().isAClient("hp");
         
        edt_search_field = (EditText) view.findViewById(R.id.edt_search_field);
        
        actionbarTitle = (TextView) view.findViewById(R.id.titleTextView);

        fab_add_button = (Button) view.findViewById(R.id.fab_add_button);
        
        txt_field_search_icon = (TextView) view.findViewById(R.id.txt_field_search_icon);

        fab_add_icon_plus = (TextView) view.findViewById(R.id.fab_add_icon_plus);
 
        // The plus sign is a glyph from the icon font set two lines below.
        fab_add_button.setText(getResources().getString(R.string.icon_plus));
        
        fab_add_button.setTypeface(typeface_images);
        
        txt_field_search_icon.setTypeface(typeface_images);

        final LinearLayout   bottomButtonsLayout =  (LinearLayout)view.findViewById(R.id.bottomButtonsLayout);

        final LinearLayout   sectionHeaderLayout =  (LinearLayout)view.findViewById(R.id.section_header_layout);
        
        // Both bars and the title take branding colours so the section matches the host's action
        // bar.
        CXBranding.getInstance().setActionBarColor(getActivity(), bottomButtonsLayout);
		CXBranding.getInstance().setActionBarColor(getActivity(), sectionHeaderLayout);
		CXBranding.getInstance().setActionBarTitleColor(getActivity(), actionbarTitle);

	
		
		setHasOptionsMenu(true);
		
		// Only the presence of the SB_PARTNER360 key matters, not its value; either bar is hidden
		// whenever the key exists.
		if (getArguments()!=null && getArguments().containsKey("SB_PARTNER360") ) {
			sectionHeaderLayout.setVisibility(View.GONE);
			bottomButtonsLayout.setVisibility(View.GONE);
		}
		
		// Title is localised under the key ACTVTI, with Activity as the fallback text.
		actionbarTitle.setText(LocalizationHelper.getInstance().getLocaleString("ACTVTI", "Activity"));

        // Preloaded activity-type sheet; the add button shows this same dialog when there are no
        // cross-reference actions, unless an earlier click has already replaced it.
        bottomSheetNew = new BottomSheetDialog(getActivity());

        bottomSheetNew.setContentView(R.layout.eactivity_types_bottom_sheet_layout);

        initializeBottomSheetViews(bottomSheetNew);

        // The listeners keep writing activityTypeId and IS_EMAIL_REPLY into this bundle before
        // each launch, so those keys persist across launches made from this fragment.
        bundle = getArguments();

        if(bundle != null) {
            isNewEmailOptionDisabled = getArguments().getBoolean("DISABLE_NEW_EMAIL_OPTION", false);
            // Each value is overwritten only when its key is present and non-null; otherwise the
            // inherited value stays.
            if (getArguments().containsKey("entityCode") && getArguments().getString("entityCode") != null) {
                entityCode = getArguments().getString("entityCode");
            }
            if (getArguments().containsKey("entityId") && getArguments().getString("entityId") != null) {
                entityId = getArguments().getString("entityId");
            }
            if (getArguments().containsKey("entityType") && getArguments().getString("entityType") != null) {
                entityType = getArguments().getString("entityType");
            }
        }
        // With no saved criteria in the shared EntityActivityUtils singleton, the field starts
        // empty and isForceFullEdit is false. This runs before the text watcher exists, so it does
        // not trigger a reload.
        if(EntityActivityUtils.getInstance().getSearchCriteria() == null) {
            edt_search_field.setText("");
            isForceFullEdit = false;
        }
        // Video is enabled exactly when the HIDE_ACTVT_ON_VIDEO feature is not included.
        isVideoStreamEnabled = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_ACTVT_ON_VIDEO") ? false : true;
        // The add button has two paths: a list of configured actions when entityXRefResults has
        // entries, or the static option rows otherwise. Both paths end by showing bottomSheetNew.
        fab_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (entityXRefResults != null && entityXRefResults.size() > 0) {

                    // Replaces bottomSheetNew with a fresh list dialog, so later clicks, including
                    // ones on the empty path, show this dialog instead of the preloaded one.
                    bottomSheetNew = new BottomSheetDialog(getActivity());

                    bottomSheetNew.setContentView(R.layout.actions_bottomsheet_listview);

                    ListView actionLV = (ListView) bottomSheetNew.findViewById(R.id.actionslistview);

                    ActivityActionsAdapter adapter = new ActivityActionsAdapter(getContext(), entityXRefResults);
                    actionLV.setAdapter(adapter);

                    actionLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                                if (entityXRefResults != null) {
                                    // Codes are matched after lower-casing with Locale.ROOT, so
                                    // device locale cannot change the match; an unlisted code does
                                    // nothing and the sheet stays open.
                                    String actionName = entityXRefResults.get(position).getCode();
                                    switch (actionName.toLowerCase(Locale.ROOT)) {
                                        case "comment":
                                            // Each launch clears activityTypeId so a type id left
                                            // in the shared bundle by an earlier launch is not
                                            // reused.
                                            bundle.putString("activityTypeId", null);
                                            launchEntityActivity(bundle, "comment", "new");
                                            bottomSheetNew.dismiss();
                                            break;
                                        case "call":
                                            bundle.putString("activityTypeId", null);
                                            launchEntityActivity(bundle, "call", "new");
                                            bottomSheetNew.dismiss();
                                            break;
                                        case "email":
                                            // Marks the email as new rather than a reply.
                                            bundle.putBoolean("IS_EMAIL_REPLY", false);
                                            bundle.putString("activityTypeId", null);
                                            launchEntityActivity(bundle, "email", "new");
                                            bottomSheetNew.dismiss();
                                            break;
                                        case "assign":
                                            // For the client named in this check, Assign opens an
                                            // external page instead of the assign screen. The page
                                            // depends on ENV_NAME in
                                            // organization_settings.properties: prod in any letter
                                            // case selects one page, and every other value selects
                                            // the other.
                                            if (Utils.getInstance().isAClient("HP")) {
                                                try {

                                                    String hpUrl = null;
                                                    String envName = CommonUtilities.getInstance().getPropertyValueFromProperties(getActivity(), "organization_settings.properties", "ENV_NAME");
                                                    if (envName.equalsIgnoreCase("prod")) {

                                                        hpUrl = "https://instanthelp.client-prod.example/open/team_page";
                                                    } else {
                                                        hpUrl = "https://instanthelp.client-dev.example/open/team_page";
                                                    }

                                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hpUrl));

                                                    startActivity(i);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                bundle.putString("activityTypeId", null);
                                                launchEntityActivity(bundle, "assign", "new");
                                            }
                                            bottomSheetNew.dismiss();
                                            break;
                                        case "mediagallery":
                                            bundle.putString("activityTypeId", null);
                                            // The action code and the launched type name differ
                                            // here: mediagallery launches media gallery, and sms
                                            // (below) launches text.
                                            launchEntityActivity(bundle, "media gallery", "new");
                                            bottomSheetNew.dismiss();
                                            break;
                                        case "attachment":
                                            bundle.putString("activityTypeId", null);
                                            launchEntityActivity(bundle, "attachment", "new");
                                            bottomSheetNew.dismiss();
                                            break;
                                        case "sms":
                                            bundle.putString("activityTypeId", null);
                                            launchEntityActivity(bundle, "text", "new");
                                            bottomSheetNew.dismiss();
                                            break;
                                        case "resolution":
                                            bundle.putString("activityTypeId", null);
                                            launchEntityActivity(bundle, "resolution", "new");
                                            bottomSheetNew.dismiss();
                                            break;
                                        case "video":
                                            // Video goes through the inherited stream check
                                            // instead of launchEntityActivity.
                                            checkVideoStreams(true);
                                            bottomSheetNew.dismiss();
                                            break;
                                    }
                                }
                        }
                    });
                }
                // Equivalent to entityXRefResults being null or empty; this is the complement of
                // the branch above.
                if (entityXRefResults == null || (entityXRefResults != null && entityXRefResults.size() == 0)) {


                    // Shows the fixed option rows and closes any hotspot sheets so only one sheet
                    // is on screen.
                    ll_static_activity_options.setVisibility(View.VISIBLE);

                    if (bottomSheetHotSpotOptions != null) {
                        bottomSheetHotSpotOptions.dismiss();
                    }
                    if (bottomSheetHotSpotOptionsmenu != null) {
                        bottomSheetHotSpotOptionsmenu.dismiss();
                    }

                    // Visibility of the rows is decided before their listeners are attached, on
                    // every click.
                    disableBottomSheetOptionsBasedOnFeaturesAndConditions();


                    // Listeners are re-attached on each click, replacing the previous ones; each
                    // row performs the same action as the matching code in the list path.
                    ll_bottom_sheet_email.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle.putBoolean("IS_EMAIL_REPLY", false);
                            bundle.putString("activityTypeId", null);
                            launchEntityActivity(bundle, "email", "new");
                            bottomSheetNew.dismiss();
                        }
                    });

                    ll_bottom_sheet_onvideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkVideoStreams(true);
                            bottomSheetNew.dismiss();
                        }
                    });

                    ll_bottom_sheet_sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle.putString("activityTypeId", null);
                            launchEntityActivity(bundle, "text", "new");
                            bottomSheetNew.dismiss();
                        }
                    });

                    ll_bottom_sheet_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle.putString("activityTypeId", null);
                            launchEntityActivity(bundle, "call", "new");
                            bottomSheetNew.dismiss();
                        }
                    });

                    ll_bottom_sheet_attachments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle.putString("activityTypeId", null);
                            launchEntityActivity(bundle, "attachment", "new");
                            bottomSheetNew.dismiss();
                        }
                    });

                    ll_bottom_sheet_comments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle.putString("activityTypeId", null);
                            launchEntityActivity(bundle, "comment", "new");
                            bottomSheetNew.dismiss();
                        }
                    });


                    ll_bottom_sheet_Resolution.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle.putString("activityTypeId", null);
                            launchEntityActivity(bundle, "resolution", "new");
                            bottomSheetNew.dismiss();
                        }
                    });

                    ll_bottom_sheet_Assign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same client check and ENV_NAME choice as the list path; this path
                            // also opens the in-app web view titled by the localised instant-help
                            // label.
                            if (Utils.getInstance().isAClient("HP")) {
                                try {

                                    String hpUrl = null;
                                    String envName = CommonUtilities.getInstance().getPropertyValueFromProperties(getActivity(), "organization_settings.properties", "ENV_NAME");
                                    if (envName.equalsIgnoreCase("prod")) {

                                        hpUrl = "https://instanthelp.client-prod.example/open/team_page";
                                    } else {
                                        hpUrl = "https://instanthelp.client-dev.example/open/team_page";
                                    }

                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hpUrl));

                                    startActivity(i);
                                    Intent nextScreen = new Intent(getActivity(), WebViewActivity.class);
                                    nextScreen.putExtra("ACCESS_URL", "https://instanthelp.client-dev.example/open/team_page");
                                    nextScreen.putExtra("WEBVIEW_TITLE",
                                            LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().getString(R.string.label_instant_help), getActivity().getResources().getString(R.string.instant_help)));

                                    startActivity(nextScreen);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bundle.putString("activityTypeId", null);
                                launchEntityActivity(bundle, "assign", "new");
                            }
                            bottomSheetNew.dismiss();
                        }
                    });
                }
                // Cancelable, so tapping outside or pressing back closes the sheet without
                // choosing anything.
                bottomSheetNew.setCancelable(true);
                bottomSheetNew.show();
            }
        });

        // Opens the type filter screen for this entity; the result comes back under request code
        // 1979.
        txt_field_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        EntityActivityTypeFilter.class);
                // A local Bundle shadows the shared field, so the filter extras do not touch the
                // launch bundle.
                Bundle bundle = new Bundle();
                bundle.putString("entityCode", entityCode);
                bundle.putString("entityType", entityType);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1979);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.utils_slide_in_left);
            }
        });
        if(getArguments() != null && getArguments().containsKey("entityType") && getArguments().getString("entityType").contains("Support")) {
        }
       // Search starts again from page 1 with a new, empty list of search fields. The trimmed text
       // is stored as the shared criteria, and isForceFullEdit is set so that clearing the field
       // later reloads the full list.
       txt_field_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edt_search_field.getText() != null) {
                    pageNumber = 1;
                    EntityActivityUtils.getInstance().setSearchCriteria(edt_search_field.getText().toString().trim());
                    entityActivitySearchFieldsList = new LinkedList<>();
                    isForceFullEdit = true;
                    setNewListOfResults(true);

                    imm.hideSoftInputFromWindow(edt_search_field.getWindowToken(), 0);
                    // A missing filter selection is sent as an empty string.
                    String selectedFilters = ( EntityActivityUtils.getInstance().getSelctedFilters()!=null?EntityActivityUtils.getInstance().getSelctedFilters():"");
                    doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, selectedFilters, edt_search_field.getText().toString(), pageNumber, 0);
                }
            }
        });
        // The keyboard's search action hides the keyboard and reuses the search-icon path;
        // returning false lets the default editor handling continue.
        edt_search_field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(edt_search_field.getWindowToken(), 0);
                    txt_field_search_icon.performClick();
                }
                return false;
            }
        });

        edt_search_field.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit resets paging and the search-field list, even when no reload follows.
                pageNumber  = 1;
                entityActivitySearchFieldsList = new LinkedList<>();
                // Reloads the unfiltered list only after an explicit search has been made and the
                // field is cleared. For example, after searching pump and then deleting the text,
                // the criteria become null and page 1 is requested with an empty string.
                // isForceFullEdit is not reset here, so each later clearing reloads again.
                if(isForceFullEdit && editable.toString().isEmpty() && getArguments() != null && getArguments().containsKey("entityId")) {
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    imm.hideSoftInputFromWindow(edt_search_field.getWindowToken(), 0);
                    String selectedFilters = ( EntityActivityUtils.getInstance().getSelctedFilters()!=null?EntityActivityUtils.getInstance().getSelctedFilters():"");
                    doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, selectedFilters, editable.toString(), pageNumber, 0);
                }
                // Filters the rows already loaded on every edit, without waiting for the server.
                if (adapter != null) {
                    adapter.getFilter().filter(editable.toString());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Reads the tapped row from the helper's cursor at the same position. A missing cursor
        // does nothing, and a failed move or column lookup is caught and printed.
        list_ea_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                try {

                    Cursor cursor = entityActivityDBHelper.getEntityActivityResultListCursor();
                    if (cursor != null) {
                        cursor.moveToPosition(position);

                        String entityActivityTypeID = cursor.getString(cursor.getColumnIndex("entity_activity_type_id"));

                        String entityActivityTypeCode = cursor.getString(cursor.getColumnIndex("entity_activity_type"));

                        String entityActivityTypeDesc = cursor.getString(cursor.getColumnIndex("entity_activity_type_description"));

                        // Type id, code and description from that row choose the fragment to open.
                        launchSelectedTypeFragment(entityActivityTypeID, entityActivityTypeCode,
                                entityActivityTypeDesc);
                    }
                } catch (Exception e) {
                    System.out.println("kim Exception: " + e);
                }


            }
        });

        // For back button and back option
        addBackKeyListener(view);

		// The entity id and status labels reflect the host editor when it is an MZBaseDyActivity;
		// under any other host they keep their layout text.
		entity_id_text  =  (TextView) view.findViewById(R.id.entity_id_text);
		CXBranding.getInstance().setActionBarTitleColor(getActivity(), entity_id_text);
        entity_status_text  =  (TextView) view.findViewById(R.id.entity_status_text);
        
        // change title if getActivity is an instance of MZBaseDyActivity
        if(getActivity() instanceof MZBaseDyActivity){
        	
        	 // MODE 5 always shows New and Draft; other modes use the host's values.
        	 if(((MZBaseDyActivity)getActivity()).MODE==5){
            	 entity_id_text.setText("New");
            	 entity_status_text.setText("Draft");
        	 }
        	 else{
        		 
        		 // A null id or the literal string null both show New.
        		 if(((MZBaseDyActivity)getActivity()).entityId != null){
        			 if(((MZBaseDyActivity)getActivity()).entityId.equalsIgnoreCase("null")){
        				 entity_id_text.setText("New");
        			 }else{
        				 entity_id_text.setText(((MZBaseDyActivity)getActivity()).entityId);
        			 }
        		 }else{
        			 entity_id_text.setText("New");
        		 }

        		// Status is set only when non-null; otherwise the label keeps its layout text.
        		if(((MZBaseDyActivity)getActivity()).entityStatus != null){
                    entity_status_text.setText(((MZBaseDyActivity)getActivity()).entityStatus);
        		}
        	 }
        	
        }
        
        // next and previous btn
        SECTION_INDEX = getArguments().getInt("SECTION_INDEX");
        // getInt returns 0 for a missing key, so a missing count is read as 0.
        SECTION_TOTAL_COUNT = getArguments().getInt("SECTION_TOTAL_COUNT");
        
        previous_section_btn = (Button) view.findViewById(R.id.previous_section_btn);
        next_section_btn = (Button) view.findViewById(R.id.next_section_btn);
        
        CXBranding.getInstance().setButtonColor(getActivity(), previous_section_btn);
        CXBranding.getInstance().setButtonColor(getActivity(), next_section_btn);

        // First section greys previous, last greys next, any other greys neither. Index 2 of 5
        // takes the last branch. With a single section, index 0 matches the first test, so only
        // previous is greyed.
        if(SECTION_INDEX == 0){
        	previous_section_btn.setBackgroundResource(R.drawable.grey_button_white_border);
        }
        else if(SECTION_INDEX == SECTION_TOTAL_COUNT-1){
        	next_section_btn.setBackgroundResource(R.drawable.grey_button_white_border);
        }
        else{
        	previous_section_btn.setBackgroundResource(R.drawable.trans_button_white_border);
        	next_section_btn.setBackgroundResource(R.drawable.trans_button_white_border);
        	
        	// Branding is applied again because setting the transparent background replaced the
        	// colour set above.
        	CXBranding.getInstance().setButtonColor(getActivity(), previous_section_btn);
            CXBranding.getInstance().setButtonColor(getActivity(), next_section_btn);
        }
        previous_section_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            	// Navigation is left to the host; under any other activity the button does
            	// nothing.
            	if(getActivity() instanceof MZActivity_Edit_SO){
            		
            		((MZActivity_Edit_SO)getActivity()).moveToPreviousIndex();
            	}
            	
            }
        });
        next_section_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	if(getActivity() instanceof MZActivity_Edit_SO){
            		
            		((MZActivity_Edit_SO)getActivity()).moveToNextIndex();
            	}
                
            }
        });
        
     // icons
        options_menu_text = (TextView) view.findViewById(R.id.options_menu_text);
        // Save is a plain text label; only the back arrow and menu icon get the icon font below.
        options_save = (TextView) view.findViewById(R.id.options_save);
        
        back_btn_text = (TextView) view.findViewById(R.id.back_btn_text);
        // Branding tints the icon glyphs in the action-bar arrow colour.
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), back_btn_text);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), options_menu_text);

        // setting icons typeface
        back_btn_text.setTypeface(typeface_images);
        options_menu_text.setTypeface(typeface_images);
        
        // Opens the host's right-side menu when the host is an MZBaseDyActivity.
        options_menu_text.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(getActivity() instanceof MZBaseDyActivity){
                    ((MZBaseDyActivity)getActivity()).showRightMenu();
                }
            }
        });
        
        // Passes the clicked view on to the host's save.
        options_save.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                 if(getActivity() instanceof MZBaseDyActivity){
                    ((MZBaseDyActivity)getActivity()).performSave(v);
                }
            }
        });
        
        // Back goes through the activity's own back handling, so host back logic still runs.
        back_btn_text.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });
		
		 // Refresh re-runs onResume to reload the list, and the spinner is cleared as soon as
		 // onResume returns.
		 pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onResume();
                pullToRefresh.setRefreshing(false);
            }
        });

        // Assign is shown when the selected smart-block source belongs to the company group, when
        // the client check passes, or when isBlueStarClient is set, the group is dealer and the
        // entity type is ProductRegistration. It is then hidden again for the SB_PARTNER360 and
        // SB_CUSTOMER360 sources. A null group leaves the current visibility, and any exception is
        // only printed.
        try {
            if (CDBOfflineDataHolder.getInstance().getSelectedSBObj() != null && CDBOfflineDataHolder.getInstance().getSelectedSBObj().getItemSrc() != null) {
                String currentlyGroup = CommonUtilities.getInstance().getGroupName(getActivity(), CDBOfflineDataHolder.getInstance().getSelectedSBObj().getItemSrc().toUpperCase());
                if (currentlyGroup != null) {
                    if (currentlyGroup.equalsIgnoreCase("company") || com.selvimex.androidutils.Utils.getInstance().isAClient("HP") || (isBlueStarClient && currentlyGroup.equalsIgnoreCase("dealer") && entityType.equals("ProductRegistration"))) {
                        ll_bottom_sheet_Assign.setVisibility(View.VISIBLE);
                        if (CDBOfflineDataHolder.getInstance().getSelectedSBObj().getItemSrc().equalsIgnoreCase("SB_PARTNER360") ||
                                CDBOfflineDataHolder.getInstance().getSelectedSBObj().getItemSrc().equalsIgnoreCase("SB_CUSTOMER360"))
                            ll_bottom_sheet_Assign.setVisibility(View.GONE);
                    } else {
                        ll_bottom_sheet_Assign.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// The view is returned with every listener attached.
		return view;
	}


}
