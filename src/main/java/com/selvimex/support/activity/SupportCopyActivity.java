/*
 * Hosts the screen for one support record: it builds a custom action bar, opens the summary
 * fragment, and lets a page dropdown switch between support sub-pages. A knowledge-object badge
 * shows a search count. That count comes from a chain: onCreate starts a complaint xref lookup,
 * that step calls the cause lookup unless a cause is already selected, and each path ends in
 * updateSupportCount, which runs the global search. The options menu is rebuilt from access rules
 * on the record status, plus offline Completed/Not Completed items backed by a local Couchbase
 * document. Shared state lives in the SupportSpecs, SmartpanelHandler and SupportProductDetails
 * singletons and in static view fields, which the static setActionBarTitle reads.
 */
package com.selvimex.support.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.welvador.GloabalSearch;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.common.SupportXrefListener;
import com.selvimex.support.common.SupportXrefUtility;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportNewSummeryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportCopyActivity extends AppCompatActivity{

    /**
     * Views are held in static fields so static code such as setActionBarTitle can reach them
     * without an instance. They point at the views of the most recently created activity, so they
     * are only usable after onCreate has inflated the custom action bar.
     */
    public static LinearLayout actionBarSpinnerLayout,actionBarTitleLayout;
    public static ActionBarSpinner actionBarSpinner;
    public static TextView text_actionbar_title,actionBarSpinnerIcon,text_support_cross_Image,backArrowIcon,text_Record_id,icon_delete;

    public static RelativeLayout layout_knowledgeObject;
    public static RelativeLayout custom_action_bar;
    /**
     * Set at the very start of onCreate and returned by getInstance(); it refers to the last
     * created instance and is never cleared in this class.
     */
    private static SupportCopyActivity activityinstance;
    /**
     * Snapshot of SupportProductDetails' service entity taken in onCreate;
     * getProductFilterDataFromServiceEntity reads its first service request.
     */
    private ServiceEntity tempServiceEntity;
    public static TextView knowledgeObject;
    public static TextView newoperation;
    ResultAttribute[] resultAttr;
    public static TextView knowle_obj_badge_number;
    public static ProgressBar knowle_obj_badge_progress;

    public static int isXRefServiceCallNeeded=0;

    /**
     * Starts as an empty object so it is never null; initBrandPropertiesObject replaces it with
     * the branding manager's properties when they exist.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Chooses between the two GloabalSearch constructors in updateSupportCount: true on the
     * isAAGCO_Client path, which also passes product filters, and false otherwise.
     */
    boolean bool_string_concat_postdata=false;

    /**
     * Name of the cause whose code matched the request's cause code in the cause xref lookup; null
     * until a match is found.
     */
    String cause_xref_value;
    String complaint_xref_value,complaint_description_value;
    /**
     * Parallel arrays filled by the xref listeners. Index 0 always holds an empty string, and
     * entry i+1 holds the code or name of xref result i, so code and name share an index.
     */
    String[] mCauseNames,mComplaintNames;
    String[] mCauseCodes,mComplaintCodes;


    /**
     * Values the knowledge-object click puts into the launched search. updateSupportCount writes
     * them and the click handler reads them. Complaint and cause are also set by the xref
     * listeners when a code matches. All start as empty strings, never null.
     */
    String complaint_value_editmode="",cause_value_editmode="",reasonforrepair_value_editmode="",searchdescription_editmode="";

    /**
     * Read once in onCreate from a client feature flag. It picks the fragment set in
     * goToParentFragment, gates the complaint xref lookup, and chooses the search form in
     * updateSupportCount.
     */
    private boolean isAAGCO_Client=false;
    /**
     * Product filters for the knowledge search, copied from the first product of the first service
     * request. They default to empty strings, so the search gets "" rather than null when a value
     * is missing.
     */
    private String productfilter_category="",productfilter_sub_category="",productfilter_model="",productfilter_brand="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate so that getInstance() already returns this activity to
        // any code triggered during creation.
        activityinstance = this;

        super.onCreate(savedInstanceState);

        // The theme must be applied before setContentView inflates the layout; otherwise the views
        // would be built with the previous theme.
        setAppTheme();

        setContentView(R.layout.activity_support_copy);
        // Fragment navigation in this module reads the container id from SupportSpecs, so both ids
        // must point at this activity's frame before moveToFragment runs. onPause and onResume
        // swap them again.
        SupportSpecs.getInstance().setContainer_ID(this,R.id.content_frame_copy_support);
        SupportSpecs.getInstance().setSubContainer_ID(this,R.id.content_frame_copy_support);

        // Asks the access manager for the feature through the activity instance stored in
        // SupportSpecs, which at this point may be a different activity from this one.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");

        // get reference to action bar instance
        ActionBar mActionBar = getSupportActionBar();
        // Hides the default home icon, title and up arrow so only the inflated custom view shows
        // in the action bar.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with a null parent because setCustomView below attaches it to the action bar.
        View customActionBarView = mInflater.inflate(R.layout.support_new_custom_actionbar, null);
        // Clears the search text, complaint and cause left over from a previous screen before this
        // record's values are loaded. The knowledge-object click and the xref chain read these
        // values back.
        SmartpanelHandler.getInstance().supporttypes.setSearchedText("");
        SmartpanelHandler.getInstance().supporttypes.setSelectedcomplaint("");
        SmartpanelHandler.getInstance().supporttypes.setSelectedCause("");

        // set array or arrayList for spinner items for Group View in Spinner
        ArrayList<SupportSummaryDomain> mSupportSummaryGroupArrayList = SupportActionHandler.getInstance().prepareGroupItemsData(null);
        // Builds the dropdown groups and stores them in SupportActionHandler. The child map below
        // is derived from that stored list, so the group list must be set first.
        SupportActionHandler.getInstance().setGroupList(mSupportSummaryGroupArrayList);

        // set array or arrayList for spinner items for Child View in Spinner
        HashMap<String, ArrayList<SupportSummaryDomain>> mSupportSummaryChildArrayListItems = SupportActionHandler
                .getInstance().prepareChildItemsData(SupportActionHandler.getInstance().getGroupList(), null);
        SupportActionHandler.getInstance().setChildItemsMap(mSupportSummaryChildArrayListItems);

        //Parent view in drop down list for all sub pages of support section
        SupportActionBarParentSpinnerAdapter mParentSpinnerAdaper = new SupportActionBarParentSpinnerAdapter(this, SupportActionHandler.getInstance().getGroupList());

        //icons
        actionBarSpinnerIcon = (TextView) customActionBarView.findViewById(R.id.support_sub_modules_dropdown_img);
        // These text views show icon glyphs, so they need the icon typeface held in SupportSpecs
        // rather than a normal font.
        actionBarSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        text_actionbar_title = (TextView) customActionBarView.findViewById(R.id.text_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        actionBarTitleLayout = (LinearLayout) customActionBarView.findViewById(R.id.layout_Record_id_title);
        actionBarSpinnerLayout = (LinearLayout) customActionBarView.findViewById(R.id.actionBarSpinnerLayout);

        layout_knowledgeObject = (RelativeLayout) customActionBarView.findViewById(R.id.layput_knowledge_object);

        backArrowIcon = (TextView) customActionBarView.findViewById(R.id.text_support_cross_Image);
        backArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        knowledgeObject = (TextView) customActionBarView.findViewById(R.id.knowledgeobject_icon);
        knowledgeObject.setTypeface(SupportSpecs.getInstance().typeFace);

        newoperation = (TextView) customActionBarView.findViewById(R.id.newoperation);
        newoperation.setTypeface(SupportSpecs.getInstance().typeFace);


        actionBarSpinner = (ActionBarSpinner) customActionBarView.findViewById(R.id.actionBarSpinner);
        text_Record_id = (TextView) customActionBarView.findViewById(R.id.text_Record_id);
        // The custom view is attached and enabled before the adapter is set, so the spinner is
        // live in the action bar from the start.
        mActionBar.setCustomView(customActionBarView);
        mActionBar.setDisplayShowCustomEnabled(true);
        actionBarSpinner.setAdapter(mParentSpinnerAdaper);

        knowle_obj_badge_number = (TextView) customActionBarView.findViewById(R.id.knowle_obj_badge_number);
        knowle_obj_badge_progress = (ProgressBar) customActionBarView.findViewById(R.id.knowle_obj_badge_progress);

        icon_delete=(TextView) customActionBarView.findViewById(R.id.icon_delete);
        icon_delete.setTypeface(SupportSpecs.getInstance().typeFace);
        new CatalogUtils();

        custom_action_bar=(RelativeLayout) customActionBarView.findViewById(R.id.custom_action_bar);

        // Snapshot of the current record. The knowledge-object checks below and
        // getProductFilterDataFromServiceEntity use it.
        tempServiceEntity=SupportProductDetails.getInstance().getServiceEntity();

        // When this feature is on, the knowledge-object block is removed from the layout.
        // newoperation is then aligned to the parent's right edge to take its place, and no xref
        // lookup or search count is started.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")){
            layout_knowledgeObject.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newoperation
                    .getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else{
            // The badge is shown only when the first service request exists and has a non-blank
            // complaint code, a non-blank cause code, or a non-empty description (the description
            // is not trimmed). For example, a complaint code of "  ", a null cause code and a
            // description of "" all fail, so the badge becomes INVISIBLE.
            if (tempServiceEntity != null && tempServiceEntity.getServiceRequests() != null
                    && tempServiceEntity.getServiceRequests().size() > 0
                    && tempServiceEntity.getServiceRequests().get(0) != null &&
                    ((tempServiceEntity.getServiceRequests().get(0).getComplaintCode() != null
                            && !tempServiceEntity.getServiceRequests().get(0).getComplaintCode().trim().isEmpty())
                            || (tempServiceEntity.getServiceRequests().get(0).getCauseCode() != null
                            && !tempServiceEntity.getServiceRequests().get(0).getCauseCode().trim().isEmpty())
                            || (tempServiceEntity.getServiceRequests().get(0).getComplaintDescription() != null
                            && !tempServiceEntity.getServiceRequests().get(0).getComplaintDescription().isEmpty())
                    )) {

                layout_knowledgeObject.setVisibility(View.VISIBLE);
                // Must run before the xref chain starts, because updateSupportCount passes these
                // filters to the search.
                getProductFilterDataFromServiceEntity();
                complaint_description_value="";
                // This repeats the guard from the outer condition, so inside this branch it always
                // passes. The description becomes "" when null, and it seeds both the smart panel
                // search text and the search keyword.
                if(tempServiceEntity!=null && tempServiceEntity.getServiceRequests()!=null &&
                        tempServiceEntity.getServiceRequests().size()>0 && tempServiceEntity.getServiceRequests().get(0)!=null ){
                    complaint_description_value= tempServiceEntity.getServiceRequests().get(0).getComplaintDescription()!=null?
                            tempServiceEntity.getServiceRequests().get(0).getComplaintDescription():"";
                    SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaint_description_value);

                }
                // Starts the chain: complaint lookup, then the cause lookup or a direct count, and
                // finally updateSupportCount updates the badge.
                getComplaintValueByUsingXref(complaint_description_value);
            } else {
                layout_knowledgeObject.setVisibility(View.INVISIBLE);
            }
        }

        backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity that SupportSpecs holds as its activity instance, which is
                // not looked up through this reference.
                SupportSpecs.getInstance().getActivityInstance().finish();
            }
        });

        actionBarSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picks the page code for the selected group. It uses the first child summary
                // item's code when the group has children, and otherwise the group's own code. For
                // example, a group at position 2 with children [A, B] navigates to A's code, and a
                // childless group navigates to its own code. A null code leaves the page
                // unchanged.
                String mSelectedPageCode =null;
                if(SupportActionHandler.getInstance().getGroupList()!=null && SupportActionHandler.getInstance().getGroupList().size()>0 &&
                        SupportActionHandler.getInstance().getGroupList().get(position)!=null){
                    if(SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems()!=null &&
                            SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems().size()>0 &&
                            SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems().get(0)!=null){

                        mSelectedPageCode = SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems().get(0).getCode();
                    }
                    else{
                        mSelectedPageCode=SupportActionHandler.getInstance().getGroupList().get(position).getCode();
                    }
                }

                if (mSelectedPageCode!=null) {
                    SupportActionHandler.getInstance().goToActionBarChildFragments(mSelectedPageCode, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        actionBarTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title area opens the same dropdown as the spinner itself.
                actionBarSpinner.performClick();
            }
        });

        actionBarSpinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionBarSpinner.performClick();
            }
        });

        // Launch the smart panel result activity on clicking the knowledge object.
        knowledgeObject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),SupportKOGlobalSearchResultDisplayActivity.class);
                Bundle mBundle = new Bundle();

                // Sets a saved preference that the smart panel result screen slides in before the
                // result activity is launched.
                CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                mBundle.putString("type_of_search", "global_search");
                mBundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                String selected_complaint_value;
                String selected_cause_value;
                String searchedObject;


                // If the smart panel already has a complaint selected, the live complaint, cause
                // and search text are used, and they are also stored as the edit-mode values.
                // Otherwise the keyword falls back to the description saved by updateSupportCount,
                // and the complaint and cause keep their earlier edit-mode values.
                if (SmartpanelHandler.getInstance().getSelectedComplaint() != null && !SmartpanelHandler.getInstance().getSelectedComplaint().isEmpty()) {
                    selected_complaint_value = SmartpanelHandler.getInstance().getSelectedComplaint() != null ? SmartpanelHandler.getInstance().getSelectedComplaint() : "";
                    selected_cause_value = SmartpanelHandler.getInstance().getSelectedCause() != null ? SmartpanelHandler.getInstance().getSelectedCause() : "";
                    searchedObject = SmartpanelHandler.getInstance().getSearchedText();

                    complaint_value_editmode = selected_complaint_value;
                    cause_value_editmode = selected_cause_value;
                } else {
                    searchedObject = searchdescription_editmode;
                }
                Log.d("CC#" + String.valueOf(SupportCopyActivity.class), "@@@@new CCC fragment complaint_value:"
                        + complaint_value_editmode + " |cause_value:"
                        + cause_value_editmode + " |mKeyWord:" + searchedObject);

                // The result activity reads these three extras as the keyword, complaint and cause
                // for its initial search.
                mBundle.putString("LABEL_SEARCH_TEXT_VALUE", searchedObject);
                mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value_editmode);
                mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value_editmode);
                intent.putExtras(mBundle);
                startActivity(intent);
                // The slide animation must be requested right after startActivity to apply to this
                // transition; without the feature flag the platform default transition is used.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {

                    SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }
        });
        // Branding properties must be loaded before applyBranding, which reads mzSupportBrandProps
        // without a null check.
        initBrandPropertiesObject();
        applyBranding(customActionBarView);
        // These color calls run after applyBranding, on the icon and title views of the custom
        // action bar.
        CXBranding.getInstance().setActionBarBackArrowColor(this, icon_delete);
        CXBranding.getInstance().setActionBarTitleColor(this, text_Record_id);
        CXBranding.getInstance().setActionBarBackArrowColor(this, newoperation);
        CXBranding.getInstance().setActionBarBackArrowColor(this, knowledgeObject);
        CXBranding.getInstance().setActionBarBackArrowColor(this, backArrowIcon);

        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, actionBarSpinnerIcon);
       // Navigation happens last, after the container ids are set and the action bar is built, so
       // the summary fragment lands in content_frame_copy_support.
       moveToFragment();
    }


    //get product filter data required for Smartpanel search
    private void getProductFilterDataFromServiceEntity() {
        // Precondition: tempServiceEntity has at least one service request. The only caller, in
        // onCreate, checks this first. A null request, an empty product list or a null value
        // leaves that filter at its empty-string default.
        ServiceEntityRequest request=tempServiceEntity.getServiceRequests().get(0);

        //Brand filter
        if(request!=null && request.getProduct()!=null && request.getProduct().size()>0 && request.getProduct().get(0)!=null){
            // Only the first product in the request supplies the filters; any further products are
            // ignored.
            if(request.getProduct().get(0).getBrandCode()!=null){
                productfilter_brand=request.getProduct().get(0).getBrandCode();
            }
        }

        //category filter
        if(request!=null && request.getProduct()!=null && request.getProduct().size()>0 && request.getProduct().get(0)!=null){
            if(request.getProduct().get(0).getCategoryCode()!=null){
                productfilter_category=request.getProduct().get(0).getCategoryCode();
            }
        }

        //sub category filter
        if(request!=null && request.getProduct()!=null && request.getProduct().size()>0 && request.getProduct().get(0)!=null){
            if(request.getProduct().get(0).getSubCategoryCode()!=null){
                productfilter_sub_category=request.getProduct().get(0).getSubCategoryCode();
            }
        }

        //model filter
        if(request!=null && request.getProduct()!=null && request.getProduct().size()>0 && request.getProduct().get(0)!=null){
            if(request.getProduct().get(0).getModel()!=null){
                productfilter_model=request.getProduct().get(0).getModel();
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced only when the feature is on; otherwise the orientation from the
        // manifest or theme stays.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Points SupportSpecs back at this activity's frame. onPause hands the ids to the sub
        // activity, so without this step fragments opened after returning would target the wrong
        // container.
        SupportSpecs.getInstance().setContainer_ID(this,R.id.content_frame_copy_support);
        SupportSpecs.getInstance().setSubContainer_ID(this,R.id.content_frame_copy_support);
    }

    private void setAppTheme() {
        // Lets the branding helper pick the theme, with BlueActionBarTheme2 passed in.
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);

    }

    /**
     * Returns the last instance stored by onCreate, or null if none has been created yet.
     */
    public static SupportCopyActivity getInstance() {
        return activityinstance;
    }


    //Generate the parent action bar title view of each sub page
    public static void setActionBarTitle(String spinnerTitle) {

        // Called from outside with the current page title. It relies on the static views filled in
        // onCreate, so it must not run before the activity has been created.
        actionBarSpinnerIcon.setVisibility(View.VISIBLE);
        // A record that has an entity code shows that code as the record id. For example, with the
        // case-label feature on and code "SR-10" it shows the localized case label, a space, then
        // "SR-10".
        if (SupportProductDetails
                .getInstance().getServiceEntity()!=null && SupportProductDetails
                .getInstance().getServiceEntity()
                .getEntityCode() != null) {
            text_actionbar_title.setText(spinnerTitle);
            text_actionbar_title.setVisibility(View.VISIBLE);
            text_Record_id.setVisibility(View.VISIBLE);

            if (AccessControlManager.getInstance()
                    .isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                            "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
                text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.locale_label_case,
                        R.string.label_case) + " " + SupportProductDetails
                        .getInstance().getServiceEntity()
                        .getEntityCode().toString());
            } else {
                text_Record_id.setText(SupportProductDetails
                        .getInstance().getServiceEntity()
                        .getEntityCode().toString());
            }

            // Listens on the spinner layout here; the else branch listens on text_Record_id
            // instead, so the tappable area depends on whether the record has a code.
            actionBarSpinnerLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionBarSpinner.performClick();
                        }
                    });
        } else {
            text_actionbar_title.setVisibility(View.VISIBLE);
            // With the isAAGCO_Client feature, the label comes from the localized display value
            // when one exists, and otherwise from the support string resource.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                    "FEATURE_AGCO_CLIENT")) {

                if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)) != null) {
                    text_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)));
                } else {
                    text_Record_id.setText(R.string.support);
                }
            } else {
                // supportType 0 shows the product-support label and 1 shows the parts-support
                // label. Any other value leaves text_Record_id with its previous text.
                if (SupportSpecs.getInstance().supportType == 0) {
                    text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,
                            R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT,
                            R.string.product_support));
                } else if (SupportSpecs.getInstance().supportType == 1) {
                    text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,
                            R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT,
                            R.string.Parts_support));
                }
            }
            text_Record_id.setVisibility(View.VISIBLE);
            text_actionbar_title.setText(spinnerTitle);
            text_Record_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    actionBarSpinner.performClick();

                }
            });
        }
    }

    private void moveToFragment(){
        // Opens the summary fragment in the container id SupportSpecs currently holds, which
        // onCreate has just set to this activity's frame.
        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),getSupportFragmentManager(),
                getSupportFragmentManager().beginTransaction(), new SupportNewSummeryFragment());
    }


    // Menu items
    private MenuItem item_offline_notComplete;
    private MenuItem item_offline_complete;
    /**
     * True only while onCreateOptionsMenu runs. It stops checkCompleteNDisplay from invalidating
     * the menu that is being built.
     */
    private boolean isBuildingOptionsMenu = false;



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops the inflated items from being added twice each time
        // invalidateOptionsMenu rebuilds the menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.support_new_menu, menu);
        // Must run before checkCompleteNDisplay, because it sets the two offline item fields that
        // method toggles.
        checkPrivileges(menu);

        MenuItem mUtilityIcon = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, mUtilityIcon);
        // invalidateOptionsMenu calls this method again, so the flag keeps that nested check from
        // invalidating and looping forever.
        isBuildingOptionsMenu = true;
        checkCompleteNDisplay();
        isBuildingOptionsMenu = false;

        return super.onCreateOptionsMenu(menu);
    }

    public void checkCompleteNDisplay(){
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // The sync type is "SB_SUPPORT" for category "ProductSupport" in any case,
        // "SB_PARTS_SUPPORT" for any other category, and "" when the entity or its category is
        // null.
        String syncRecordType="";
        if(serviceEntity!=null && serviceEntity.getEntityCategory()!=null) {
            if (serviceEntity.getEntityCategory().equalsIgnoreCase("ProductSupport")) {
                syncRecordType = "SB_SUPPORT";
            } else {
                syncRecordType = "SB_PARTS_SUPPORT";
            }
        }
        // Offline items appear only when offline mode is enabled for this record type and there is
        // no internet connection. With a connection, or offline mode off, both items are hidden.
        if(CouchbaseHandler.getInstance().isOfflineEnableForSB(SupportCopyActivity.this,syncRecordType)
                && !ConnectionManager.getInstance().isInternetAvailable(this)){
            String entityId="";
            if(serviceEntity!=null && serviceEntity.getEntityCode()!=null){
                entityId = serviceEntity.getEntityCode();
                Document documentIfExist = SupportActionHandler.getInstance().getDocumentIfExist(entityId);
                // When the stored document is marked syncReady, Not Completed is offered to undo
                // it; otherwise (syncReady false or missing) Completed is offered.
                if(documentIfExist!=null && Boolean.TRUE.equals(documentIfExist.getProperty("syncReady"))) {
                    item_offline_notComplete.setVisible(true);
                    item_offline_complete.setVisible(false);
                }else{
                    item_offline_complete.setVisible(true);
                    item_offline_notComplete.setVisible(false);
                }
            }else{
                // A record without an entity code has no local document to mark, so neither item
                // is offered.
                item_offline_notComplete.setVisible(false);
                item_offline_complete.setVisible(false);
            }
        }else{
            item_offline_notComplete.setVisible(false);
            item_offline_complete.setVisible(false);
        }
        // The menu is redrawn so the visibility changes above take effect, unless it is being
        // built now.
        if (!isBuildingOptionsMenu) {
            invalidateOptionsMenu() ;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the base call, the selected item is matched by id. For both offline items, the
        // local record's sync-ready flag is updated and the menu is refreshed. Without an entity
        // code nothing is changed. The method always returns false.
        super.onOptionsItemSelected(item);
        String entityId = SupportProductDetails.getInstance().getServiceEntity() != null ? SupportProductDetails.getInstance().getServiceEntity().getEntityCode() : null;
        if(item.getItemId()==R.id.support_Completed ){
            if(entityId!=null) {
                SupportActionHandler.getInstance().UpdateRecordReadyToSync(entityId, true);
                // Re-evaluates the offline items so the menu now offers the opposite choice (Not
                // Completed after Completed, and Completed after Not Completed).
                checkCompleteNDisplay();
            }


        }
        if(item.getItemId()==R.id.support_Not_Completed ){
            if(entityId!=null) {
                SupportActionHandler.getInstance().UpdateRecordReadyToSync(entityId, false);
                checkCompleteNDisplay();
            }


        }
        return false;
    }

    /**
     * Maps a dropdown position to a sub-page fragment. In isAAGCO_Client mode: 0 product, 1
     * complaint, 2 requestor, 3 attachments. Otherwise: 0 product, 1 request info, 2 customer, 3
     * requestor, 4 parts, 5 resolution. Positions outside these ranges do nothing.
     */
    private void goToParentFragment(int itemPosition) {

        if (isAAGCO_Client == true) {
            switch (itemPosition) {
                case 0:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewProductInfoFragment());
                    break;

                case 1:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewComplaintInfoFragment());
                    break;

                case 2:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewRequestorInfoFragment());

                    break;
                case 3:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewRequestAttachmentsFragment());
                    break;
            }
        } else {
            switch (itemPosition) {
                case 0:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewProductInfoFragment());
                    break;

                case 1:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewRequestInfoFragment());
                    break;

                case 2:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewCustomerInfoFragment());

                    break;
                case 3:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewRequestorInfoFragment());
                    break;
                case 4:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewPartsFragment());
                    break;
                case 5:
                    NavigationHandler
                            .getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getSupportFragmentManager(),
                                    getSupportFragmentManager().beginTransaction(),
                                    new SupportNewResolutionInfoFragment());
                    break;

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands the container id back to the sub activity while this one is paused, so fragment
        // navigation from that activity uses its own frame; onResume restores this activity's id.
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(),
                SupportSpecs.getInstance().getSubContainer_ID());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static edit-mode flag and the pending request comment, so the next support
        // screen does not inherit them.
        SupportConstants.IS_IN_EDIT_MODE = false;
        SupportActionHandler.getInstance();


        SupportActionHandler.tempSupportRequestComment = null;
    }

    /**
     * Sets up the whole menu in two passes. First, each action gets its localized title where
     * LocalizationHelper has a display value; otherwise the menu resource title stays. Then
     * visibility is set from access rules on the record status. When the entity or its status is
     * null, no visibility is changed, so the items keep the defaults from the menu resource.
     */
    private void checkPrivileges(Menu menu) {
        MenuItem mSaveMenuItem = menu.findItem(R.id.support_save);
        MenuItem mSubmitMenuItem = menu.findItem(R.id.support_submit);
        MenuItem mNeedInfoMenuItem = menu.findItem(R.id.support_need_info);
        MenuItem mResovledMenuItem = menu.findItem(R.id.support_resolved);
        MenuItem mRejectMenuItem = menu.findItem(R.id.support_reject);
        MenuItem mReopenMenuItem = menu.findItem(R.id.support_reopen);
        MenuItem mCloseMenuItem = menu.findItem(R.id.support_close);
        MenuItem mCreateClaimMenuItem = menu.findItem(R.id.support_create_claim);
        MenuItem mCreateSOMenuItem = menu.findItem(R.id.support_create_so);
        MenuItem mCreateSQMenuItem = menu.findItem(R.id.support_create_sq);
        MenuItem mDispatcMenuItem = menu.findItem(R.id.support_dispatch);
        MenuItem mCreatePartOrderMenuItem = menu.findItem(R.id.support_create_po);
        MenuItem mCreateReturnMenuItem = menu.findItem(R.id.support_create_return);
        MenuItem mCopyMenuItem = menu.findItem(R.id.support_copy);
        MenuItem mDeleteMenuItem = menu.findItem(R.id.support_delete);
        MenuItem mPdfPrintMenuItem = menu.findItem(R.id.support_print_pdf);
        // These two fields outlive this call and are read later by checkCompleteNDisplay.
        item_offline_complete=menu.findItem(R.id.support_Completed);
        item_offline_notComplete=menu.findItem(R.id.support_Not_Completed);
        MenuItem mCreateInspectionMenuItem = menu
                .findItem(R.id.support_create_inspection);


        // Each label is replaced only when its localized value is non-null, so missing
        // translations keep the resource titles.
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            mSaveMenuItem.setTitle(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {
            mSubmitMenuItem.setTitle(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {
            mNeedInfoMenuItem.setTitle(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {
            mResovledMenuItem
                    .setTitle(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
            mCopyMenuItem.setTitle(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_COPY)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
            mDeleteMenuItem.setTitle(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_DELETE)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {
            mRejectMenuItem.setTitle(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_REJECT)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {
            mReopenMenuItem
                    .setTitle(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {
            mCloseMenuItem.setTitle(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {
            mCreateClaimMenuItem
                    .setTitle(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {
            mCreateSOMenuItem.setTitle(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {
            mDispatcMenuItem.setTitle(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {
            mCreatePartOrderMenuItem
                    .setTitle(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {
            mPdfPrintMenuItem
                    .setTitle(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
        }

        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {
            mCreateReturnMenuItem
                    .setTitle(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(
                                                    R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
        }

        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        // Most access checks pass the action privilege, a status privilege and the current status,
        // so the same user may see different items for different statuses.
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_SAVE",
                    "SUPPORT_SAVE_STATUS",
                    serviceEntity.getEntityStatus())) {
                mSaveMenuItem.setVisible(true);
            } else {
                mSaveMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_SAVE",
                    "SUPPORT_SUBMIT_STATUS",
                    serviceEntity.getEntityStatus())) {
                mSubmitMenuItem.setVisible(true);
            } else {
                mSubmitMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_NEED_INFO",
                    "SUPPORT_NEED_INFO_STATUS",
                    serviceEntity.getEntityStatus())) {
                mNeedInfoMenuItem.setVisible(true);
            } else {
                mNeedInfoMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_RESOLVED",
                    "SUPPORT_RESOLVED_STATUS",
                    serviceEntity.getEntityStatus())) {
                mResovledMenuItem.setVisible(true);
            } else {
                mResovledMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_REJECT",
                    "SUPPORT_REJECT_STATUS",
                    serviceEntity.getEntityStatus())) {
                mRejectMenuItem.setVisible(true);
            } else {
                mRejectMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_REOPEN",
                    "SUPPORT_REOPEN_STATUS",
                    serviceEntity.getEntityStatus())) {

                // Under this client feature flag, Reopen is shown only for category
                // "SupportRequest". "ProductSupport", any other category and a null category hide
                // it. The switch matches case-sensitively, unlike the equalsIgnoreCase checks
                // elsewhere, so "supportrequest" would hide it.
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT")) {

                    if (serviceEntity.getEntityCategory() != null) {
                        switch (serviceEntity.getEntityCategory()) {
                            case "ProductSupport":
                                mReopenMenuItem.setVisible(false);
                                break;
                            case "SupportRequest":
                                mReopenMenuItem.setVisible(true);
                                break;

                            default:
                                mReopenMenuItem.setVisible(false);
                                break;
                        }
                    } else {
                        mReopenMenuItem.setVisible(false);
                    }

                } else {
                    mReopenMenuItem.setVisible(true);
                }

            } else {
                mReopenMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_CLOSE",
                    "SUPPORT_CLOSE_STATUS",
                    serviceEntity.getEntityStatus())) {
                mCloseMenuItem.setVisible(true);
            } else {
                mCloseMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_CREATE_CLAIM", "SUPPORT_CREATE_CLAIM_STATUS",
                    serviceEntity.getEntityStatus())) {
                mCreateClaimMenuItem.setVisible(true);
                // Create Claim is hidden as soon as any entity relation has type SRTOCLM or
                // SRTOSO, ignoring case. Relations with a null type are skipped, and the loop
                // stops at the first match.
                if (serviceEntity.getEntityRelations() != null) {
                    if (serviceEntity.getEntityRelations().size() > 0) {
                        for (int servEntityRelCount = 0; servEntityRelCount < serviceEntity
                                .getEntityRelations().size(); servEntityRelCount++) {
                            if (serviceEntity.getEntityRelations()
                                    .get(servEntityRelCount)
                                    .getRelationType() != null) {
                                if (serviceEntity.getEntityRelations()
                                        .get(servEntityRelCount)
                                        .getRelationType()
                                        .equalsIgnoreCase("SRTOCLM")
                                        || serviceEntity.getEntityRelations()
                                        .get(servEntityRelCount)
                                        .getRelationType()
                                        .equalsIgnoreCase("SRTOSO")) {
                                    mCreateClaimMenuItem.setVisible(false);
                                    break;
                                }
                            }
                        }
                    }
                }

            } else {
                mCreateClaimMenuItem.setVisible(false);
            }

            // This access check passes no status privilege or status, unlike the others. The item
            // then needs a saved record (id greater than 0), a provider type that the
            // SOProviderType catalog allows, and no existing ServiceOrder or Claim relation.
            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_CREATE_SO", null, null)) {

                if (serviceEntity.getId() != null
                        && serviceEntity.getId() > 0) {

                    mCreateSOMenuItem.setVisible(true);

                    SupportHelper mSpprotHelper = new SupportHelper();

                    String providerType = null;
                    if (serviceEntity.getProvider() != null) {
                        providerType = serviceEntity.getProvider()
                                .getTypeCode();
                    }

                    if (mSpprotHelper
                            .isCreateSOOptionNeedtoEnable(mSpprotHelper
                                            .getListOfCatalogEntryCashes(
                                                    "SOProviderType",
                                                    SupportSpecs.getInstance()
                                                            .getActivityInstance()),
                                    providerType)) {
                        mCreateSOMenuItem.setVisible(true);
                    } else {
                        mCreateSOMenuItem.setVisible(false);
                    }

                    // This scans getEntityRelationList, a different list from the
                    // getEntityRelations used for Create Claim. A "ServiceOrder" or "Claim" type,
                    // in any case, hides the item.
                    if (serviceEntity.getEntityRelationList() != null) {
                        if (serviceEntity.getEntityRelationList().size() > 0) {
                            for (int servEntityRelCount = 0; servEntityRelCount < serviceEntity
                                    .getEntityRelationList().size(); servEntityRelCount++) {
                                if (serviceEntity.getEntityRelationList()
                                        .get(servEntityRelCount)
                                        .getType() != null) {
                                    if (serviceEntity.getEntityRelationList()
                                            .get(servEntityRelCount)
                                            .getType()
                                            .equalsIgnoreCase(
                                                    "ServiceOrder")
                                            || serviceEntity
                                            .getEntityRelationList()
                                            .get(servEntityRelCount)
                                            .getType()
                                            .equalsIgnoreCase(
                                                    "Claim")) {
                                        mCreateSOMenuItem.setVisible(false);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else {
                    mCreateSOMenuItem.setVisible(false);
                }

            } else {
                mCreateSOMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_CREATE_SQ",
                    "SUPPORT_CREATE_SERVICE_QUOTE_STATUS",
                    serviceEntity.getEntityStatus())) {
                if (serviceEntity.getId() != null && serviceEntity.getId() > 0) {

                    mCreateSQMenuItem.setVisible(true);

                    SupportHelper mSpprotHelper = new SupportHelper();

                    String providerType = null;
                    if (serviceEntity.getProvider() != null) {
                        providerType = serviceEntity.getProvider()
                                .getTypeCode();
                    }

                    // Besides the provider type check against the SOProviderType catalog, Create
                    // Service Quote needs a requester with a type code. An existing "ServiceQuote"
                    // relation then hides it again.
                    if (mSpprotHelper
                            .isCreateSQOptionNeedtoEnable(mSpprotHelper
                                            .getListOfCatalogEntryCashes(
                                                    "SOProviderType",
                                                    SupportSpecs.getInstance()
                                                            .getActivityInstance()),
                                    providerType)
                            && serviceEntity.getRequester() != null
                            && serviceEntity.getRequester().getTypeCode() != null) {
                        mCreateSQMenuItem.setVisible(true);
                    } else {
                        mCreateSQMenuItem.setVisible(false);
                    }

                    if (serviceEntity.getEntityRelationList() != null) {
                        if (serviceEntity.getEntityRelationList().size() > 0) {
                            for (int servEntityRelCount = 0; servEntityRelCount < serviceEntity
                                    .getEntityRelationList().size(); servEntityRelCount++) {
                                if (serviceEntity.getEntityRelationList()
                                        .get(servEntityRelCount)
                                        .getType() != null) {
                                    if (serviceEntity.getEntityRelationList()
                                            .get(servEntityRelCount)
                                            .getType()
                                            .equalsIgnoreCase(
                                                    "ServiceQuote")) {
                                        mCreateSQMenuItem.setVisible(false);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else {
                    mCreateSQMenuItem.setVisible(false);
                }

            } else {
                mCreateSQMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_DISPATCH",
                    "SUPPORT_DISPATCH_STATUS",
                    serviceEntity.getEntityStatus())) {
                mDispatcMenuItem.setVisible(true);
            } else {
                mDispatcMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_CREATE_PO",
                    "SUPPORT_CREATE_PO_STATUS",
                    serviceEntity.getEntityStatus())) {

                // Create Parts Order needs the status privilege and SupportActionHandler's
                // visibility check, and it can still be removed by a feature flag; Create Return
                // below follows the same pattern.
                if (SupportActionHandler.getInstance()
                        .checkPartsOrderOptionsVisibility()) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "SPRT_REMOVE_CREATE_PO_OPTION")) {
                        mCreatePartOrderMenuItem.setVisible(false);
                    } else {
                        mCreatePartOrderMenuItem.setVisible(true);
                    }

                } else {
                    mCreatePartOrderMenuItem.setVisible(false);
                }
            } else {
                mCreatePartOrderMenuItem.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_CREATE_RETURN",
                    "SUPPORT_CREATE_RETURN_STATUS",
                    serviceEntity.getEntityStatus())) {
                if (SupportActionHandler.getInstance()
                        .checkReturnsOptionsVisibility()) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "SPRT_REMOVE_CREATE_RETURN_OPTION")) {
                        mCreateReturnMenuItem.setVisible(false);
                    } else {
                        mCreateReturnMenuItem.setVisible(true);
                    }
                } else {
                    mCreateReturnMenuItem.setVisible(false);
                }
            } else {
                mCreateReturnMenuItem.setVisible(false);
            }

            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_CREATE_INSPECTION",
                    "SUPPORT_CREATE_INSPECTION_STATUS",
                    serviceEntity.getEntityStatus())){
                // Inspection is never offered for sub-category "Install", in any case, and
                // otherwise only for a saved record (id greater than 0).
                if(serviceEntity.getEntitySubCategory()!=null && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install")){
                    mCreateInspectionMenuItem.setVisible(false);
                }else {
                    if (serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                        mCreateInspectionMenuItem.setVisible(true);
                    } else {
                        mCreateInspectionMenuItem.setVisible(false);
                    }
                }

            }else{
                mCreateInspectionMenuItem.setVisible(false);
            }

            // Copy is hidden for a new record, meaning one not in edit mode and without an entity
            // code. For any other record, Copy follows the copy status privilege.
            if (!SupportConstants.IS_IN_EDIT_MODE
                    && SupportProductDetails.getInstance().getServiceEntity()
                    .getEntityCode() == null) {
                mCopyMenuItem.setVisible(false);
            } else if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_COPY", "SUPPORT_COPY_STATUS",
                    serviceEntity.getEntityStatus())) {
                mCopyMenuItem.setVisible(true);
            } else {
                mCopyMenuItem.setVisible(false);
            }


            // Delete needs an existing entity code as well as the privilege, so new records never
            // show it.
            if (serviceEntity.getEntityCode() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus())) {

                    mDeleteMenuItem.setVisible(true);
                } else {

                    mDeleteMenuItem.setVisible(false);
                }
            }else {
                mDeleteMenuItem.setVisible(false);
            }

            // This runs after the parts-order and return blocks so that a "Pending" status, in any
            // case, hides both items whatever those blocks decided.
            if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) { // check for status of services entity capture
                mCreatePartOrderMenuItem.setVisible(false);
                mCreateReturnMenuItem.setVisible(false);
            }
            // Print PDF needs an entity code and the print privilege for the current status.
            if (serviceEntity != null && serviceEntity.getEntityCode()!=null &&
                    AccessControlManager.getInstance().isAccessAllowed(
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance(),
                            "SUPPORT_PRINT_PDF",
                            "SUPPORT_PRINT_PDF_STATUS",
                            serviceEntity
                                    .getEntityStatus())) {
                mPdfPrintMenuItem.setVisible(true);
            } else {
                mPdfPrintMenuItem.setVisible(false);
            }
        }
    }


    private void initBrandPropertiesObject(){
        // The branding manager is asked for this properties class by its fully qualified name. A
        // null result falls back to an empty object, so applyBranding can dereference the field
        // without checks.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");

        if(mzSupportBrandProps == null){
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }


    /**
     * Empty or null branding values leave the layout defaults in place. A set color must be a
     * string Color.parseColor accepts (for example "#FF0000"), or it throws
     * IllegalArgumentException. Sizes must parse as floats, or NumberFormatException is thrown.
     * setTextSize with one argument takes scaled pixels, so "18" gives 18sp.
     */
    private void applyBranding(View view){
        if(mzSupportBrandProps.getActionBarFieldsColor() != null && !mzSupportBrandProps.getActionBarFieldsColor().equals("")){
            text_actionbar_title.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
            actionBarSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
            backArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
            text_Record_id.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
            newoperation.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
        }

        if (mzSupportBrandProps.getActionBarTitleSize() != null && !mzSupportBrandProps.getActionBarTitleSize().equals("")) {
            text_actionbar_title.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarTitleSize()));
        }

        if (mzSupportBrandProps.getActionBarCrossImgSize() != null && !mzSupportBrandProps.getActionBarCrossImgSize().equals("")) {
            backArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarCrossImgSize()));
        }

        if (mzSupportBrandProps.getActionBarDropDownImgSize() != null && !mzSupportBrandProps.getActionBarDropDownImgSize().equals("")) {
            actionBarSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarDropDownImgSize()));
        }

        if (mzSupportBrandProps.getActionBarRecordIdSize() != null && !mzSupportBrandProps.getActionBarRecordIdSize().equals("")) {
            text_Record_id.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarRecordIdSize()));
        }

    }

    @Override
    public void onBackPressed() {
        // When at most one fragment is on the back stack, the activity is finished instead of
        // leaving an empty container. The super call still runs afterwards.
        if(getSupportFragmentManager().getBackStackEntryCount() <= 1){
            finish();
        }
        super.onBackPressed();
    }


    //This method to get  the complaint type code & get complaint type description value by using Entity XRef.
    private void getComplaintValueByUsingXref(final String searchdescription){
        try {
            // Builds a "Complaint" xref request from the shared catalog criteria and an empty
            // result list, and passes it as JSON under "entityXRef" to SupportXrefUtility. The
            // listener receives the filled request.
            List<EntityXRefCriteria> mEntityXRefCriteria=SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs();
            final ServiceEntity tempComplaintserviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            EntityXRef entityXRef=new EntityXRef();
            entityXRef.setType("Complaint");
            entityXRef.setCriteriaList(mEntityXRefCriteria);

            List<EntityXRefResult> resultList=new ArrayList<EntityXRefResult>();
            entityXRef.setResultList(resultList);
            Bundle bundle=new Bundle();
            Gson gson=new Gson();
            String jsonString=gson.toJson(entityXRef);
            bundle.putString("entityXRef", jsonString);
            try {
                SupportXrefListener mSupportXrefListener=new SupportXrefListener() {
                    @Override
                    public void getSelectedXrefValue(EntityXRef entityXRef) {
                        // Turns the results into the parallel code and name arrays with a blank
                        // entry at index 0. For example, results (C1, Noise) and (C2, Leak) give
                        // codes ["", "C1", "C2"] and names ["", "Noise", "Leak"].
                        if(entityXRef!=null) {
                            if (entityXRef != null && entityXRef.getResultList() != null){
                                mComplaintCodes = new String[entityXRef.getResultList().size() + 1];
                                mComplaintNames = new String[entityXRef.getResultList().size() + 1];
                                mComplaintCodes[0] = "";
                                mComplaintNames[0] = "";
                                for (int m = 0; m < entityXRef.getResultList().size(); m++) {
                                    mComplaintCodes[m + 1] = entityXRef.getResultList().get(m).getCode();
                                    mComplaintNames[m + 1] = entityXRef.getResultList().get(m).getName();
                                }
                            }else {
                                mComplaintCodes = new String[]{""};
                                mComplaintNames = new String[]{""};
                            }
                        }
                        if (tempComplaintserviceEntity != null && tempComplaintserviceEntity.getServiceRequests() != null
                                && tempComplaintserviceEntity.getServiceRequests().size() > 0) {
                            ServiceEntityRequest mServiceRequest = tempComplaintserviceEntity.getServiceRequests().get(0);
                            if (mServiceRequest != null && mComplaintCodes != null
                                    && mComplaintCodes.length > 0) {
                                // Starts at 1 to skip the blank entry. A complaint code "c2"
                                // matches "C2" ignoring case at index 2, so "Leak" becomes the
                                // selected complaint type and the edit-mode complaint. The first
                                // match wins.
                                for (int complaintCodesCnt = 1; complaintCodesCnt < mComplaintCodes.length; complaintCodesCnt++) {
                                    if (mServiceRequest.getComplaintCode() != null
                                            && mServiceRequest
                                            .getComplaintCode()
                                            .equalsIgnoreCase(
                                                    mComplaintCodes[complaintCodesCnt])) {
                                        complaint_xref_value = mComplaintNames[complaintCodesCnt];
                                        SmartpanelHandler.getInstance().supporttypes.setSelectedComplaintType(complaint_xref_value);

                                        complaint_value_editmode= complaint_xref_value;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                };
                // In isAAGCO_Client mode the complaint lookup is requested only when the first
                // product has a category code; otherwise no complaint lookup is made and the chain
                // goes straight to the finally block.
                if (isAAGCO_Client) {
                    if (tempComplaintserviceEntity != null && tempComplaintserviceEntity.getServiceRequests() != null && tempComplaintserviceEntity.getServiceRequests().size() > 0
                            && tempComplaintserviceEntity.getServiceRequests().get(0) != null && tempComplaintserviceEntity.getServiceRequests().get(0).getProduct() != null &&
                            tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
                            tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
                        SupportXrefUtility mSupportXrefUtility = new SupportXrefUtility(mSupportXrefListener);
                        mSupportXrefUtility.getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bundle);
                    }
                } else {
                    SupportXrefUtility mSupportXrefUtility = new SupportXrefUtility(mSupportXrefListener);
                    mSupportXrefUtility.getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the lookup succeeded. If a cause is already selected, the
                // count is fetched directly. Otherwise the cause lookup runs first, and its
                // listener fetches the count.
                if (SmartpanelHandler.getInstance().getSelectedCause() != null && !SmartpanelHandler.getInstance().getSelectedCause().isEmpty()) {
                    updateSupportCount(searchdescription);
                } else {
                    //operation for getting cause value by using Xref
                    getCauseValueByUsingXref(searchdescription);

                }
            }
        }catch (Exception e){
            // Catches failures while building the request, before the inner try is reached; the
            // chain then stops without a count update.
            e.printStackTrace();
        }

    }

    private void updateSupportCount(String searchdescription){
        //get the count for search string.
        if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {

            Bundle bundle = new Bundle();

            String selected_complaint_value_editmode="";
            String selected_cause_value_editmode="";

            // Null selections become "", so both the bundle and the edit-mode fields always get
            // strings.
            if(SmartpanelHandler.getInstance().getSelectedComplaint()!=null){
                selected_complaint_value_editmode=SmartpanelHandler.getInstance().getSelectedComplaint();
            }

            if(SmartpanelHandler.getInstance().getSelectedCause()!=null){
                selected_cause_value_editmode=SmartpanelHandler.getInstance().getSelectedCause();
            }

            complaint_value_editmode=selected_complaint_value_editmode;
            cause_value_editmode=selected_cause_value_editmode;
            // Saves the keyword so a later knowledge-object click without a selected complaint can
            // reuse the same search text.
            searchdescription_editmode=searchdescription;

            GloabalSearch gloabalSearch = null;

            // The isAAGCO_Client path uses the constructor that also takes brand, category and
            // model filters, and searches entity "KnowledgePanel". The other path searches
            // "Knowledge" without product filters.
            if (isAAGCO_Client == true) {
                bool_string_concat_postdata = true;
                gloabalSearch = new GloabalSearch(searchdescription, resultAttr,
                        null, bool_string_concat_postdata
                        ,productfilter_brand,productfilter_category,productfilter_model);
                bundle.putString("entityName",
                        "KnowledgePanel");
            } else {
                bool_string_concat_postdata = false;
                gloabalSearch = new GloabalSearch(searchdescription, resultAttr,
                        null);
                bundle.putString("entityName", "Knowledge");
            }

            bundle.putString("LABEL_TYPE_COMPLAINT_VALUE",selected_complaint_value_editmode);
            bundle.putString("LABEL_TYPE_CAUSE_VALUE",selected_cause_value_editmode);
            bundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE",productfilter_sub_category);
            // pageIndex 0 asks for the first page of results.
            bundle.putInt("pageIndex", 0);

            // The badge's progress bar and number views are passed in, so the search reports its
            // count straight into the action bar.
            gloabalSearch.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, knowle_obj_badge_progress, knowle_obj_badge_number);
        } else {
            knowle_obj_badge_number.setText("0");
        }

    }

    //This method to get  the cause type code & get cause type description value by using Entity XRef
    private void getCauseValueByUsingXref(final String searchdescription){
        try{
            // Same request shape as the complaint lookup, but typed "Cause". Its listener writes
            // the cause arrays and the selected cause.
            List<EntityXRefCriteria> mEntityXRefCriteria=SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs();
            final ServiceEntity tempCauseServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            EntityXRef entityXRef=new EntityXRef();
            entityXRef.setType("Cause");
            entityXRef.setCriteriaList(mEntityXRefCriteria);

            List<EntityXRefResult> resultList=new ArrayList<EntityXRefResult>();
            entityXRef.setResultList(resultList);
            Bundle bundle=new Bundle();
            Gson gson=new Gson();
            String jsonString=gson.toJson(entityXRef);
            bundle.putString("entityXRef", jsonString);

            SupportXrefListener mSupportXrefListener = new SupportXrefListener() {
                @Override
                public void getSelectedXrefValue(EntityXRef entityXRef) {
                    try{
                        if(entityXRef!=null) {
                            if(entityXRef!=null && entityXRef.getResultList()!=null) {

                                mCauseCodes = new String[entityXRef.getResultList().size()+1];
                                mCauseNames = new String[entityXRef.getResultList().size()+1];


                                mCauseCodes[0] = "";
                                mCauseNames[0] = "";

                                for(int m =0; m < entityXRef.getResultList().size(); m++) {
                                    mCauseCodes[m+1] = entityXRef.getResultList().get(m).getCode();
                                    mCauseNames[m+1] = entityXRef.getResultList().get(m).getName();
                                }
                            }else{
                                mCauseCodes =  new String[]{""};
                                mCauseNames = new String[]{""};
                            }
                        }
                        if(tempCauseServiceEntity!=null && tempCauseServiceEntity.getServiceRequests()!=null
                                && tempCauseServiceEntity.getServiceRequests().size()>0){
                            ServiceEntityRequest mServiceRequest=tempCauseServiceEntity.getServiceRequests().get(0);
                            if(mServiceRequest!=null && mCauseCodes!=null && mCauseCodes.length>0){
                                // Index 0 is the blank entry, so matching starts at 1. A matching
                                // cause code, compared ignoring case, sets the smart panel cause
                                // and the edit-mode cause.
                                for(int j=1; j<mCauseCodes.length; j++){
                                    if(mServiceRequest.getCauseCode()!=null && mServiceRequest.getCauseCode().equalsIgnoreCase(mCauseCodes[j])){
                                        cause_xref_value=mCauseNames[j];
                                        SmartpanelHandler.getInstance().supporttypes.setSelectedCause(cause_xref_value);
                                        cause_value_editmode=cause_xref_value;
                                        break;
                                    }
                                }
                            }

                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }finally {
                        // In finally, so the badge count is refreshed even when the cause results
                        // cannot be processed.
                        updateSupportCount(searchdescription);
                    }
                }
            };
            SupportXrefUtility mSupportXrefUtility=new SupportXrefUtility(mSupportXrefListener);
            mSupportXrefUtility.getXrefValue(SupportSpecs.getInstance().getActivityInstance(),bundle);
        }catch (Exception e){
            // A failure before the request is sent skips the count update, because the listener's
            // finally never runs.
            e.printStackTrace();
        }
    }

}
