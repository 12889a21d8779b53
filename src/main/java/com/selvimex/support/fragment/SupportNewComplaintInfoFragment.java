/*
 * Builds and runs one step of a multi-screen support request flow, where the user enters
 * complaint, reason, cause and corrective-action details for the shared ServiceEntity taken from
 * SupportProductDetails. onCreateView sets up the whole screen, branching on two client feature
 * flags, the entity category and sub-category, and the entity status, which decide headers,
 * visible rows, validation labels and which fields are locked. Spinner lists come either from the
 * local catalog store through CatalogUtils or from cross-reference requests posted by
 * SupportEntityXRefAsyncTaskPost, with a local cache used when offline. Lists built from
 * cross-reference results keep an empty entry at index 0, so a spinner position indexes the code
 * array directly. assignValuesToGlobalReference copies the views back into the first
 * ServiceEntityRequest before save, before submit and on pause, and SupportActionHandler then
 * validates, saves, submits and navigates.
 */
package com.selvimex.support.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;
import java.util.ArrayList;
import java.util.HashMap;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.support.common.SupportConstants;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Typeface;
import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import android.util.Log;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import java.util.List;
import org.json.JSONException;
import android.widget.ArrayAdapter;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import android.graphics.Color;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.welvador.GloabalSearch;
import android.app.Activity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

/*
 * Fragment for the support new-complaint information screen. Holds the view
 * references, catalog lists, validation maps, layout holders and state flags
 * used by the screen.
 */
public class SupportNewComplaintInfoFragment extends Fragment {
    /**
     * The entity edited on this screen, fetched from SupportProductDetails in onCreateView.
     * assignValuesToGlobalReference writes the view values back into this same object, and save,
     * submit and the create actions receive it, so a value not copied in first is not sent.
     */
    private ServiceEntity serviceEntity;
    /**
     * Built fresh in onCreateView and used only to pick the section header and action bar objects
     * by their keys.
     */
    private SupportHelper supportHelper;
    /**
     * Header object chosen from the entity category. With section-header navigation on, it
     * supplies the arrows' left and right screen codes, the title and the screen number. For an
     * entity with a code whose category matches no case, it stays null.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Second header object, for the action bar. setUpActionBar takes its title from this object
     * only when it has summary items, and otherwise from sectionHeader; setUpSectionHeader fills
     * the header spinner from its summary items.
     */
    private SupportSummaryDomain actionBarInfo;
    /**
     * Pass flags keyed by field name, taken from SupportActionHandler.
     * displayClientSideValidationMessages hides a label for a true value and shows its message for
     * a false or null value.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    /**
     * Holds the local copy of each cross-reference result, keyed by supportTypeSrc plus the lookup
     * type. It is written after every successful online load and read back by the loaders when
     * offline.
     */
    OfflineDataHelper offlineDataHelper;
    /**
     * Spinner in the section header. It is bound in setUpSectionHeader rather than
     * initializeViews, so it is null until that call.
     */
    private ActionBarSpinner tv_spinner;
    /**
     * Read once in onCreateView. The cause, corrective-action, reason and most complaint loads use
     * it to choose between the network and the offline cache, so a later change in connectivity is
     * not seen by them. updateSupportCount checks connectivity again on each call.
     */
    private boolean isOnline;
    TextView leftArrowIcon, rightArrowIcon, incidentTypeTxt, tv_comp_requestTypeValidation;
    TextView complaintInfoHeader, mandatoryFieldTxt, tv_cc_home_section_name;
    Spinner complaintSpinner, complaint_prioritySpinner,sprt_new_extn_ext06code_spinner;
    TextView tv_complaint_priorityTxt;
    /**
     * Catalog lists read from the local catalog store. Each one passes through
     * CatalogUtils.addEmptyValues before it reaches an adapter, and the code reads them by spinner
     * position with no offset.
     */
    ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses, requestCatalogEntryCacheses, complaint_priorityCatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> complaintCatalogEntryCacheses;
    Spinner incidentTypeSpinner, correctiveActionSpinner,reasonForReturnSpinner;
    /**
     * Reason results with a blank entry placed at index 0 by setReasonForRepairXrefCatalogs, so
     * reasonForRepairSpinner position n maps to getResultList().get(n) with no offset.
     */
    EntityXRef reasonEntityXRefs;
    EditText complaintDescEditTxt, correctiveActionDescEditTxt,reasonForRepairDescEditTxt;
    EditText et_steps_taken_toverify_the_failure,causeDescEditTxt;
    TextView causeDescTxt, linkMTPCaseInfo, partnerCRMCaseTxt;
    /**
     * Server-side validation keys mapped to the label that shows each error. It is built in
     * onCreateView and handed to SupportActionHandler.
     */
    HashMap<String, TextView> validateMap;
    TextView complaintDescTxt, correctiveActionDescTxt, reasonForRepairDescTxt;
    TextView correctiveActionTxt, incidentTypeSpinnerIcon, complaint_prioritySpinnerIcon;
    TextView complaintTypeSpinnerIcon, causeSpinnerIcon, correctiveActionSpinnerIcon, sprt_new_extn_ext06code_spinner_icon;
    TextView complaint_et_close_btn, causeTxt, causeValidation,complaintValidation,complaint_priorityValidation;
    TextView linkMTPCaseTxt, compliantdescinfo, complaintTxt, causeDesc_et_close_btn, complaintmandatorysymbol, link_mtp_et_close_btn;
    TextView failureVerifiedTxt,failureVerifiedValidation,failureVerifiedValue,partner_crm_et_close_btn, linkMTPCaseSearchIcon,sprt_new_extn_ext06code_validation;
    TextView tv_ComplaintCodeValue,sprt_new_extn_ext06code_field_name,extn_ext06code_mandatoryStar;
    TextView steps_taken_toverify_the_failure_et_close_btn, steps_taken_toverify_the_failure_field, steps_taken_toverify_the_failure_validation;
    Spinner causeSpinner;
    EditText linkMTPCaseEditTxt;
    EditText partnerCRMCaseValue;
    /**
     * Two button bars. onCreateView shows only one of them, chosen by
     * SPRT_ENABLE_SAVE_SUBMIT_LAYOUT, and this matches the save button id bound in
     * initializeViews.
     */
    private LinearLayout ll_base_save_layout, ll_save_submit, ll_reason;
    Button btnSave, btnSubmit;
    /**
     * Disabled text colors passed to the spinner adapters. They stay 0 until
     * setDropDownCatalogNonEditableColor assigns the disabled resource color.
     */
    int nonEditableColorCode,nonEditableColorCodeforextn_ext06code_spinner ;
    private LinearLayout ll_cause, ll_linkmtpcase, ll_complaintDesc, ll_corrective_action_description, ll_repairdesc, ll_incident;
    private LinearLayout ll_cause_description, ll_complaintspinner, ll_corrective_action, ll_complaint_priority,ll_extn_ext06code ;
    private LinearLayout ll_failure_verified, ll_steps_taken_toverify_the_failure,ll_reasonForReturn;
    // reason for repair section
    TextView reasonForRepairTxt,reasonforrepaircodeValidation,reasonforReturnValidation,tv_reasonForRepairSpinnerValue;
    TextView reasonForRepairDesc_et_close_btn, reasonforrepairValidation,reasonForReturnTxt,reasonForReturnSpinnerIcon;
    Spinner reasonForRepairSpinner;
    int nonEditableColorCodeforIncidentSpinner;
    /**
     * Searched text restored from SmartpanelHandler in onCreateView.
     */
    private String searched_description;
    TextView reasonForRepairSpinnerIcon,reasonForRepairmandatorysymbol,compliantdescValidation;
    private String selected_cause;
    /**
     * Parallel code and name arrays built from cross-reference results. Index 0 holds an empty
     * string in each, so a spinner position is used directly as the array index: position 2 in
     * {"", "A", "B"} is code "B".
     */
    private String[] mRequestIncidentTypeNames, mRequestIncidentTypeCodes, mCauseNames, mCauseCodes,mComplaintNames,mComplaintCodes,mCorrectiveActionNames, mCorrectiveActionCodes;
    /**
     * Focus flags for the knowledge search that runs when the description loses focus. The search
     * starts only while causeDescFocus and reasonforrepairDescFocus are false and
     * complaintDescFocus is true.
     */
    boolean causeDescFocus = false;
    boolean reasonforrepairDescFocus = false;
    boolean complaintDescFocus = false;
    /**
     * Region catalog list. It stays null unless SPRT_ENABLE_EXTN_EXT06CODE is on, and both
     * assignValuesToGlobalReference and setData skip the region field while it is null.
     */
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses=null;
    /**
     * Lock flags set in setDropDownCatalogNonEditableColor from the client and the status.
     * Adapters read them when built, so they must be settled before the spinners are filled.
     */
    boolean isNonEditableCatalog = false;
    boolean isNonEditableCatalogforIncidentSpinner = false;
    boolean isNonEditableCatalogForReasonForRepair = false;
    boolean isNonEditableComplaintSpinner=false;
    boolean isNonEditableReasonForReturnSpinner=false;
    boolean isNonEditable_extn_ext06code_spinner=false;
    /**
     * While true, picking a complaint reloads causes and the reason spinner can be re-enabled. It
     * is cleared for isTRIMBLE_Client, and also when handleFieldsBasedOnStatus locks a finished
     * entry for isAAGCO_Client.
     */
    boolean isSubAraeCatalogEditable = true;
    /**
     * Passed to GloabalSearch in updateSupportCount. Each call sets it true for isAAGCO_Client and
     * false for every other client.
     */
    boolean bool_string_concat_postdata = false;
    /**
     * Set when the user picks a reason while the entity is in Draft or Additional Info Required.
     * From then on, a stored complaint code that is not in the loaded list is no longer shown as
     * read-only text.
     */
    boolean isReasonForRepairSelectionChanged = false;
    /**
     * Return reason catalog with the empty entry added. Spinner positions index this list
     * directly.
     */
    ArrayList<CatalogEntryCaches> reasonForReturnEntryCaches=null;
    /**
     * Client flags read from feature keys at the start of onCreateView. Nearly every later branch
     * depends on them, and both may be false.
     */
    private boolean isAAGCO_Client=false,isTRIMBLE_Client=false;
    /**
     * Complaint and reason names for the knowledge search. They are restored from
     * SmartpanelHandler, updated by the loaders and by updateSupportCount, and saved back on
     * pause.
     */
    private String selected_complaint,selected_reason;
    /**
     * Code of the last chosen complaint. getCauseCatalogValues sends it as the Complaint criterion
     * for isAAGCO_Client, so the cause list follows the chosen complaint.
     */
    private String selected_complaint_code = "";
    /**
     * Product filters for the knowledge search. Each keeps its previous value when the first
     * product lacks that field.
     */
    private String productfilter_brand = "", productfilter_category = "", productfilter_model = "";
    /**
     * Failure-verified toggle, held as "Y" or "N". setData loads it from extn01Code of the first
     * request, and assignValuesToGlobalReference writes it back for RMA service work orders.
     */
    private String isFailureVerified="N";
    /**
     * Chooses the color the nonEditable helpers apply: true gives the disabled color, and false
     * keeps the normal title color while input is still disabled. handleFieldsBasedOnStatus sets
     * it to true and showFieldsBasedOnScreenData resets it to false.
     */
    private boolean isTextDisabled =false;

    /**
     * Default brand properties, replaced in initBrandPropertiesObject by the brand manager's copy
     * when one exists.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Asset JSON name, loaded in searchAccessoriesLookup and passed to the lookup screen.
     */
    public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";

	/**
	 * Builds the screen in a set order. Client flags and views come first because every later step
	 * reads them. Then come the entity and header objects, the action bar, the validation keys,
	 * the lock colors and spinners, the stored values, branding and labels, and finally listeners
	 * and field locks. checkForEditMode and showFieldsBasedOnScreenData run last, so their
	 * disabling wins over anything enabled before them.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.support_new_complaint_info,
                container, false);
        // Only labels registered here can be reached by the server-side error display.
        validateMap = new HashMap<>();
        clientsidevalidateMap = new HashMap<>();
        // The empty map from the previous line is replaced at once by the handler's map.
        // displayClientSideValidationMessages checks this map for null before reading it.
        clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();;
        // Both client flags are read before anything else, because header choice, validation keys,
        // catalog loading and field visibility all branch on them.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
         isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        // Must run before any step that touches a view. The listeners set further down also use
        // these views.
        initializeViews(rootView);
        // Connectivity snapshot used by the catalog loaders for the life of this view.
        isOnline = ConnectionManager.getInstance()
                .isInternetAvailable(SupportSpecs.getInstance().getActivityInstance());

        // Smart panel selections are restored so that onPause and the knowledge object click can
        // save them back even when the user changes nothing.
        selected_complaint = SmartpanelHandler.getInstance().getSelectedComplaint();
        selected_reason = SmartpanelHandler.getInstance().getSelectedReason();
        selected_cause = SmartpanelHandler.getInstance().getSelectedCause();
        searched_description = SmartpanelHandler.getInstance().getSearchedText();
        // The shared entity is dereferenced without a null check in several later steps, including
        // setDropDownCatalogNonEditableColor and checkForEditMode for isTRIMBLE_Client. It must
        // therefore be set before this fragment is shown.
        this.serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // Used by the cross-reference loaders both to cache results and to read them back offline.
        offlineDataHelper = new OfflineDataHelper();
        supportHelper = new SupportHelper();

        // Section header and action bar depend on the entity category (and sub category for RMA)
        if (isTRIMBLE_Client) {
            // An entity with no code gets the problem header pair. An entity with a code is
            // matched by its category.
            if (serviceEntity.getEntityCode() != null) {
                // A switch on a String throws NullPointerException for null, so an entity with a
                // code must have a category here. A category matching no case leaves both header
                // objects unset.
                switch (serviceEntity.getEntityCategory()) {
                    case "SupportRequest":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "RMA":
                        // An RMA with no sub-category, or with one not listed, leaves both header
                        // objects unset.
                        if (serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                                // Each sub-category is matched in both its spaced and its unspaced
                                // spelling.
                                case "Service Work Order":
                                case "ServiceWorkOrder":
                                    sectionHeader = supportHelper.getSectionHeaderObject("problem","complaint_information");
                                    actionBarInfo = supportHelper.getSectionHeaderObject("problem",null);
                                    break;
                                case "DefectiveProductReturn":
                                case "Defective Product Return":
                                case "SupportRequestDefectiveProduct":
                                case "Support Request - Defective Product":
                                    sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                                    actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                                    break;
                            }

                        }
                        break;
                    case "SupportRequestDefectiveProduct":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "DealerWarrantyClaimRequest":
                        sectionHeader = supportHelper.getSectionHeaderObject("problem","complaint_information");
                        actionBarInfo = supportHelper.getSectionHeaderObject("problem",null);
                        break;
                    case "ServiceOrder":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "ServiceWorkOrder":
                        sectionHeader = supportHelper.getSectionHeaderObject("problem","complaint_information");
                        actionBarInfo = supportHelper.getSectionHeaderObject("problem",null);
                        break;
                    case "ReturnOrderShipping":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "DefectiveProductReturn":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "ServiceSupportRequest":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                }

            } else {
                // Entities without a code show the problem header, with complaint information as
                // its section.
                sectionHeader = supportHelper.getSectionHeaderObject("problem","complaint_information");
                actionBarInfo = supportHelper.getSectionHeaderObject("problem",null);
            }

        } else {

            // Every client other than isTRIMBLE_Client uses the service header pair, whatever the
            // category.
            actionBarInfo = supportHelper.getSectionHeaderObject("service",null);
            sectionHeader = supportHelper.getSectionHeaderObject("service","complaint_information");
        }

        // Runs only after both header objects are chosen, because the action bar title is taken
        // from them.
        setUpActionBar();


        // These extra isAAGCO_Client keys send reason description, cause description, priority and
        // request type errors to their labels.
        if (isAAGCO_Client) {
            validateMap.put("serviceRequests_0_reasonRepairDescription", reasonforrepairValidation);
            // With the cause description removed by feature, its key is not mapped, so a server
            // error for that field has no label on this screen.
            if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CAUSE_DESCRIPTION")) {
                validateMap.put("serviceRequests_0_causeDescription", causeValidation);
            }
            validateMap.put("serviceRequests_0_priority", complaint_priorityValidation);
            validateMap.put("serviceRequests_0_requestType", tv_comp_requestTypeValidation);
        }
        // Keys registered for every client. Request type and entity category share one label, so
        // an error on either shows there.
        validateMap.put("serviceRequests_0_complaintDescription", compliantdescValidation);
        validateMap.put("entityCategory", tv_comp_requestTypeValidation);
        validateMap.put("serviceRequests_0_complaintCode", complaintValidation);
        validateMap.put("serviceRequests_0_reasonRepairCode", reasonforrepaircodeValidation);
        validateMap.put("serviceRequests_0_extension_extn13Code", steps_taken_toverify_the_failure_validation);
        validateMap.put("extension_extn06Code", sprt_new_extn_ext06code_validation);
        validateMap.put("serviceRequests_0_extension_extn01Code", failureVerifiedValidation);
        validateMap.put("serviceRequests_0_extension_extn07Code", reasonforReturnValidation);
        // Handed over so that SupportActionHandler.displayServerSideValidations, called in
        // onResume, can reach these labels.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
        // Lets onOptionsItemSelected receive the save, submit and create menu items.
        setHasOptionsMenu(true);
        // Lock flags and colors must be set before the adapters below are built, because each
        // adapter takes them when it is constructed.
        setDropDownCatalogNonEditableColor();
        // Fills the region spinner now, so that setData later in this method can select the stored
        // code in it.
        processSpinnerCatalogEntryCachesBasedOnFeatures();

        if (isAAGCO_Client) {
            // The constants are compared against getEntityStatus, so a status that is not yet set
            // takes the else branch.
            if ("Resolved".equalsIgnoreCase(serviceEntity.getEntityStatus()) || "Closed".equalsIgnoreCase(serviceEntity.getEntityStatus())) {
                // Finished entries show the section number from a different string than open ones.
                tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_7));
            } else {
                tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_5));
            }
            // The priority row is made visible here only for isAAGCO_Client. For other clients the
            // layout default decides it.
            ll_complaint_priority.setVisibility(View.VISIBLE);
            incidentTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    incidentTypeSpinner.performClick();
                }
            });
            complaint_prioritySpinnerIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    complaint_prioritySpinner.performClick();
                }
            });
            // Request types come from the server and fill the incident spinner when the response
            // arrives. Priorities come from the local catalog at once.
            getRequestTypeCatalogValues();
            setPrioritySpinnerValues();

        }
         if(isTRIMBLE_Client) {
             // For isTRIMBLE_Client the incident spinner is filled from the local category catalog
             // and then locked, so the category can be seen but not changed here.
             prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches();
             // The icon's listener is replaced with one that does nothing, and the icon is also
             // hidden below.
             incidentTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View v) {
                 }
             });
             // The spinner is disabled here regardless of status.
             incidentTypeSpinner.setEnabled(false);
             incidentTypeSpinnerIcon.setVisibility(View.GONE);
             // Stops a complaint selection from reloading causes, and keeps the reason spinner
             // from being re-enabled on this path.
             isSubAraeCatalogEditable = false;
             // The search icon opens the multi-select lookup. Its result comes back through
             // onActivityResult.
             linkMTPCaseSearchIcon.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     searchAccessoriesLookup();
                 }
             });
             // Return reasons load after the incident spinner but before setData, which selects
             // the stored extn07Code in them.
             setReasonForReturnSpinnerValues();
         }

        // With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE on, the header object's screen code
        // picks the destination. Without it, the left arrow always goes to the product info
        // screen.
        leftArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
                }
            }
        });
        // Forward navigation follows the header object's right screen code. Without that feature
        // it goes to the comment screen for isAAGCO_Client and to the part info screen for every
        // other client.
        rightArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),false);
                }
                else {
                    if (isAAGCO_Client) {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewCommentFragment());
                    } else {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewRequestCasualPartInfoFragment());
                    }
                }
            }
        });
        // Each dropdown icon opens its spinner, so tapping the arrow acts like tapping the spinner
        // itself.
        complaintTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                complaintSpinner.performClick();
            }
        });

        reasonForRepairSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonForRepairSpinner.performClick();
            }
        });
        causeSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                causeSpinner.performClick();
            }
        });
        correctiveActionSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                correctiveActionSpinner.performClick();
            }
        });

        sprt_new_extn_ext06code_spinner_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sprt_new_extn_ext06code_spinner.performClick();
            }
        });

        // Save copies the view values into the entity first, because clientSideValidation checks
        // the entity, not the views. On success, old labels are hidden and the entity is saved. On
        // failure, the client messages are shown and nothing is saved.
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                // The result of this check alone decides whether the save goes ahead.
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    refreshValidationMessages();
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                } else {
                    // Re-reads the handler's flag map, which the validation above may have
                    // updated.
                    displayClientSideValidationMessages();
                }

            }
        });
        // Called after setUpActionBar, because the section title and the header spinner read the
        // same header objects.
        setUpSectionHeader(rootView);
        // isTRIMBLE_Client skips these loads. Its complaint list is loaded from the reason
        // selection instead.
        if (!isTRIMBLE_Client) {
            if (isAAGCO_Client) {

                // isAAGCO_Client loads only complaints at start. Causes load when a complaint is
                // picked, using the chosen code as a criterion.
                getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
            } else {
                // Each loader sends its request and fills its spinner when the response, or the
                // cached copy when offline, arrives.
                getCauseCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                getCorrectiveActionCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
            }
        }

        // Other clients use the local reason catalog. isTRIMBLE_Client uses a Reason
        // cross-reference, and its selection listener then loads the Symptom list.
        if (!isTRIMBLE_Client) {
            setReasonForRepairSpinnerValues();
        }
        else {
            // The criteria list is built for the Reason type by SupportXrefHandler.
            getReasonForRepairCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Reason"));

        }
        // Fills the text fields and selects stored values in spinners already filled from local
        // catalogs. Spinners filled from a server response select their stored value when that
        // response arrives.
        setData();
        // Shows any messages from an earlier failed validation that are still held in the
        // handler's map.
        displayClientSideValidationMessages();
        // Brand properties must be loaded before applyBranding reads them.
        initBrandPropertiesObject();
        applyBranding(rootView);
        displayLocaleLabels(rootView);

        //KO and GS starts
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_FOR_KNOWLEDGE_OBJECT")) {
            // When the complaint description loses focus, a knowledge search opens with the
            // current complaint and cause.
            complaintDescEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // The text from toString() is never null, so losing focus always sets
                        // complaintDescFocus.
                        if (complaintDescEditTxt.getText().toString() != null) {
                            complaintDescFocus = true;
                        }
                        else
                            complaintDescFocus = false;
                        // The search starts only when the other two focus flags are clear.
                        if (!causeDescFocus && !reasonforrepairDescFocus && complaintDescFocus) {
                            String complaintDescVal = "";
                            String reasonforrepairVal = "";
                            String causeDescVal = "";

                            // The position indexes the name array directly because index 0 is the
                            // blank name.
                            if ((complaintSpinner != null) && ((complaintSpinner.getSelectedItemPosition() >= 0))
                                    && mComplaintNames != null) {
                                complaintDescVal = mComplaintNames[complaintSpinner
                                        .getSelectedItemPosition()];
                            }

// with catalog entry cache
                            if ((reasonForRepairCatalogEntryCacheses != null) && (reasonForRepairSpinner != null)
                                    && (reasonForRepairSpinner.getSelectedItemPosition() >= 0)
                                    && (reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner
                                    .getSelectedItemPosition()) != null)) {
                                reasonforrepairVal = reasonForRepairCatalogEntryCacheses
                                        .get(reasonForRepairSpinner.getSelectedItemPosition())
                                        .getEntryName();
                            }

                            // The cause name is sent only when a cause list exists and the
                            // selected slot is filled.
                            if (mCauseNames != null && (causeSpinner != null) && ((causeSpinner.getSelectedItemPosition() >= 0))
                                    && (mCauseNames[causeSpinner.getSelectedItemPosition()] != null)) {
                                causeDescVal = mCauseNames[causeSpinner.getSelectedItemPosition()];
                            }
                            // The extras carry the search type, the complaint, cause and
                            // sub-category filters, and the current description as the search
                            // text.
                            Intent mIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                                    SupportKOGlobalSearchResultDisplayActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("type_of_search",
                                    "global_search");
                            mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaintDescVal);
                            mBundle.putString("LABEL_TYPE_CAUSE_VALUE", causeDescVal);
                            // Reads the first product of the first request with no guards, so the
                            // entity needs at least one request with a product before the
                            // description loses focus.
                            String product_sub_category = ((serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getSubCategoryCode();
                            mBundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE", product_sub_category);
                            mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                            mBundle.putString("LABEL_SEARCH_TEXT_VALUE", complaintDescEditTxt.getText().toString());
                            mIntent.putExtras(mBundle);
                            // Started from the fragment, so the search screen opens above the host
                            // activity.
                            startActivity(mIntent);

                        }
                    }
                }
            });


        }
        //KO and GS ends
        if (isAAGCO_Client) {
            // With no complaint chosen (position 0, or -1 when the spinner is empty), the reason
            // spinner is locked. It unlocks only while isSubAraeCatalogEditable is true.
            if (complaintSpinner.getSelectedItemPosition() <= 0) {
                reasonForRepairSpinner.setEnabled(false);
                reasonForRepairSpinnerIcon.setEnabled(false);
            } else {
                if (isSubAraeCatalogEditable) {
                    reasonForRepairSpinner.setEnabled(true);
                    reasonForRepairSpinnerIcon.setEnabled(true);
                }
            }
        }


        // A selection here drives both the knowledge count and, on editable entries, the cause
        // list.
        complaintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The blank entry refreshes the knowledge count from the trimmed description
                // alone.
                if (position == 0) {
                    String currentSearchText = "";

                    if (complaintDescEditTxt.getText() != null)
                        currentSearchText += complaintDescEditTxt.getText();

                    if (currentSearchText != null)
                        currentSearchText = currentSearchText.trim();
                    updateSupportCount(currentSearchText);
                }
                else {
                    // Otherwise the chosen code becomes the cause criterion and the cause list
                    // reloads. Locked screens skip the reload.
                    if (isSubAraeCatalogEditable) {// applying Complaint Code browse option
                        // The code is taken by spinner position: codes {"", "C1", "C2"} with
                        // position 2 give "C2", and a null slot gives "".
                        selected_complaint_code = mComplaintCodes != null && mComplaintCodes.length > 0 && mComplaintCodes[position] != null ? mComplaintCodes[position] : "";//applying code browse option after selecting complaint
                        // The cause request and its spinner update finish after this listener
                        // returns.
                        getCauseCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A cause change refreshes the knowledge count unless it repeats the smart panel's cause.
        // getSelectedCause must not return null here.
        causeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (mCauseNames != null && mCauseNames.length > 0 && mCauseNames[position] != null && !SmartpanelHandler.getInstance().getSelectedCause().equalsIgnoreCase(mCauseNames[position])) {

                        String currentTxt = "";
                        if (complaintDescEditTxt.getText() != null)
                            currentTxt += complaintDescEditTxt.getText();

                        if (currentTxt.length() >= 0)
                            currentTxt = currentTxt.trim();

                    // The count is worked out from the trimmed description plus the spinner
                    // choices that updateSupportCount reads itself.
                    updateSupportCount(currentTxt);
                    }
                }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // For isTRIMBLE_Client, each reason pick writes its code into the first request at once
        // and reloads the Symptom list for that reason.
        reasonForRepairSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (isTRIMBLE_Client) {
                    if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList() != null && reasonEntityXRefs.getResultList().size() >= 0 && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    // Position n maps to result n because index 0 is the blank entry. Picking the
                    // blank writes its empty code.
                    serviceEntity.getServiceRequests().get(0).setReasonRepairCode(reasonEntityXRefs.getResultList().get(position).getCode());
                    // Only edits made in editable statuses count as a user change. That flag stops
                    // the stored complaint from being shown as fixed text.
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                        isReasonForRepairSelectionChanged = true;
                    }

                        // Shows the complaint spinner again in place of the read-only text, since
                        // its list is about to change.
                        complaintSpinner.setVisibility(View.VISIBLE);
                        tv_ComplaintCodeValue.setVisibility(View.GONE);
                    }
                        // Runs on every reason selection, including the first one the spinner
                        // reports after its adapter is set.
                        getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom"));
                }

                }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping the value flips it between "Y" and "N" and updates the on/off text and color.
        // The value reaches the entity in assignValuesToGlobalReference.
        failureVerifiedValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFailureVerified.equalsIgnoreCase("Y")) {
                    isFailureVerified = "N";
                    failureVerifiedValue.setText(getString(R.string.sb_toggle_off));
                    failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));

                } else {
                    isFailureVerified = "Y";
                    failureVerifiedValue.setText(getString(R.string.sb_toggle_on));
                    failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));

                }
            }
        });

        // Shows the bar that holds the save button bound in initializeViews for the same feature.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }
        // Button visibility depends on status-based access. With no status, both buttons keep the
        // layout default.
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            // Save needs access for this status and a record not locked by another user.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) && SupportActionHandler.getInstance().lockedByOtherUser == false)
                btnSave.setVisibility(View.VISIBLE);
            else
                btnSave.setVisibility(View.GONE);
            // Submit needs only its status access, with no lock check.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus()))
                btnSubmit.setVisibility(View.VISIBLE);
            else
                btnSubmit.setVisibility(View.GONE);
        }
        // Submit follows the same copy-then-validate order as save, then sends the entity for
        // submission without hiding old labels first.
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);

                } else {
                    displayClientSideValidationMessages();
                }
            }
        });
        // Runs after the button checks, so its hiding of submit for isTRIMBLE_Client is the final
        // state.
        displayFieldsBasedOnFeaturesAndConditions();

        // Status locks are applied after all values and listeners are set, so the enabling steps
        // above do not undo them.
        checkForEditMode(rootView);
        // Runs last. When screen JSON exists, rows it does not list end hidden whatever earlier
        // steps did.
        showFieldsBasedOnScreenData(rootView);

        // The root view is returned only after every listener is attached.
        return rootView;
    }

	//hide and show fields based on screen data
    private void showFieldsBasedOnScreenData(View view) {

        // With screen JSON present, eight rows are hidden first, and then only those listed under
        // SB_Support.Screen_ComplaintInfo are shown again. Each shown row is locked when
        // CommonUtilities.isFieldEditable returns false. Without screen JSON nothing changes. A
        // parse failure stops the loop, so rows not yet reached stay hidden.
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                ll_complaintspinner.setVisibility(View.GONE);
                ll_complaintDesc.setVisibility(View.GONE);
                ll_reason.setVisibility(View.GONE);
                ll_repairdesc.setVisibility(View.GONE);
                ll_cause.setVisibility(View.GONE);
                ll_cause_description.setVisibility(View.GONE);
                ll_corrective_action.setVisibility(View.GONE);
                ll_corrective_action_description.setVisibility(View.GONE);
                // Resets the color choice, so fields locked here by screen data get the normal
                // title color rather than the disabled one.
                isTextDisabled = false;


                JSONObject cxwBrandJson = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // optString gives an empty string, not null, for a missing key, so this test
                // always passes. getString then throws for a missing key, and the catch below ends
                // the method.
                if (cxwBrandJson.optString("SB_Support") != null) {
                    cxwBrandJson = new JSONObject(cxwBrandJson.getString("SB_Support"));
                    JSONArray jsonArray;
                    // getJSONArray throws for a missing key, so the null test does not guard
                    // anything. The catch handles the missing case.
                    if (cxwBrandJson.getJSONArray("Screen_ComplaintInfo") != null) {
                        jsonArray = cxwBrandJson.getJSONArray("Screen_ComplaintInfo");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null && jsonObject.get("labelCode") != null) {
                                    // The label code picks the row. Rows whose codes are not
                                    // listed stay hidden.
                                    switch (jsonObject.get("labelCode").toString()) {

                                        case "COMPLAINT":
                                            ll_complaintspinner.setVisibility(View.VISIBLE);
                                            // Editability is decided per field from the JSON
                                            // entry, the entity status and the entity code.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                complaintSpinner.setEnabled(true);
                                                complaintTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                // Locks the spinner and hides its icon, using the
                                                // normal title color set above.
                                                nonEditableComplaintField();

                                            }
                                            break;
                                        case "COMPLAINT_DESC":
                                            ll_complaintDesc.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                complaintDescEditTxt.setEnabled(true);
                                            } else {
                                                nonEditableComplaintDescField();

                                            }
                                            break;


                                        case "REASON_REPAIR":
                                            ll_reason.setVisibility(View.VISIBLE);
                                            // An editable reason row keeps whatever state earlier
                                            // steps gave it. Only the locked case changes
                                            // anything.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableasonForRepairField();

                                            }
                                            break;
                                        case "REPAIR_DESC":
                                            ll_repairdesc.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableReasonForRepairDescField();

                                            }
                                            break;

                                        case "CAUSE":
                                            ll_cause.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                noEditableCauseField();

                                            }
                                            break;
                                        case "CAUSE_DESC":
                                            ll_cause_description.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableCauseDescField();

                                            }
                                            break;
                                        case "CORRECTIVE_ACTION":
                                            ll_corrective_action.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableCorrectiveActionField();

                                            }
                                            break;
                                        case "CORRECTIVE_DESC":
                                            ll_corrective_action_description.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableCorrectiveActionDescField();

                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Fills the region spinner only when SPRT_ENABLE_EXTN_EXT06CODE is on. Otherwise
	 * extn_ext06code_CatalogEntryCacheses stays null, and the region field is skipped when reading
	 * and writing.
	 */
	private void processSpinnerCatalogEntryCachesBasedOnFeatures() {

        //----------Extension ext06code field for spinner with catalog cache---------
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_EXTN_EXT06CODE"))
        {
            prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
        }
    }

	/**
	 * Adjusts row visibility from feature keys and, for isTRIMBLE_Client, from the entity category
	 * and sub-category. Later steps can still change these rows.
	 */
	private void displayFieldsBasedOnFeaturesAndConditions() {
        //Remove causeDescription
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CAUSE_DESCRIPTION")) {
            // The validation label is hidden along with the row, so no message shows for a field
            // the user cannot see.
            ll_cause_description.setVisibility(View.GONE);
            causeValidation.setVisibility(View.GONE);
        }
        // The incident row is shown only by this feature. Without it the layout default decides.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_INCIDENT_TYPE")) {
            ll_incident.setVisibility(View.VISIBLE);

        }

        if(isTRIMBLE_Client) {
            if (this.serviceEntity != null) {
                if (this.serviceEntity.getEntityCategory() != null) {
                    String category = this.serviceEntity.getEntityCategory();
                    // A switch on a String needs a non-null value, which the line above checks.
                    switch (category) {
                        // This category shows the mandatory markers on the reason and complaint
                        // labels.
                        case "DealerWarrantyClaimRequest":
                            reasonForRepairmandatorysymbol.setVisibility(View.VISIBLE);
                            complaintmandatorysymbol.setVisibility(View.VISIBLE);
                            break;
                        // SupportRequest and ReturnOrderShipping hide the link, reason, complaint
                        // and repair description rows. ReturnOrderShipping also shows the region
                        // row.
                        case "SupportRequest":
                            ll_linkmtpcase.setVisibility(View.GONE);
                            ll_reason.setVisibility(View.GONE);
                            ll_complaintspinner.setVisibility(View.GONE);
                            ll_repairdesc.setVisibility(View.GONE);

                            break;
                        case "RMA":
                            if(this.serviceEntity.getEntitySubCategory() !=null)
                            {
                                String entitySubCategory = this.serviceEntity.getEntitySubCategory();
                                // Sub-categories are matched in both spellings.
                                switch (entitySubCategory) {
                                    case "DefectiveProductReturn":
                                    case "Defective Product Return":
                                    case "SupportRequestDefectiveProduct":
                                    case "Support Request - Defective Product":

                                        ll_reasonForReturn.setVisibility(View.GONE);
                                        ll_repairdesc.setVisibility(View.GONE);
                                        break;
                                    // A service work order shows the failure-verified row and,
                                    // with SPRT_SREQUEST_EXTENSION_EXTN13CODE, the steps field.
                                    case "ServiceWorkOrder":
                                    case "Service Work Order":
                                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SREQUEST_EXTENSION_EXTN13CODE"))
                                        {
                                            ll_steps_taken_toverify_the_failure.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            ll_steps_taken_toverify_the_failure.setVisibility(View.GONE);
                                        }

                                        ll_failure_verified.setVisibility(View.VISIBLE);
                                        ll_repairdesc.setVisibility(View.GONE);
                                        break;
                                }
                            }

                            break;
                        // These two category values hide the same rows as the matching RMA
                        // sub-categories above.
                        case "DefectiveProductReturn":
                        case "SupportRequestDefectiveProduct":

                            ll_reasonForReturn.setVisibility(View.GONE);
                            ll_repairdesc.setVisibility(View.GONE);
                            break;

                        case "ReturnOrderShipping":
                            ll_linkmtpcase.setVisibility(View.GONE);
                            ll_reason.setVisibility(View.GONE);
                            ll_complaintspinner.setVisibility(View.GONE);
                            ll_repairdesc.setVisibility(View.GONE);
                            ll_extn_ext06code.setVisibility(View.VISIBLE);

                            break;
                        // Last case, so no break is needed.
                        case "ServiceSupportRequest":
                            ll_repairdesc.setVisibility(View.GONE);


                    }




                }

                //submit button is not shown for this client
                if (isTRIMBLE_Client) {
                    // Hidden for isTRIMBLE_Client regardless of status access.
                    btnSubmit.setVisibility(View.GONE);
                }

            }

        }

    }

	/**
	 * Walks six known keys. A true value hides that label, a false or null value shows its
	 * localized message, and a key absent from the map leaves the label as it was. Example:
	 * {"complaintDesc": false} shows the complaint description message and changes nothing else.
	 */
	private void displayClientSideValidationMessages() {
        if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
            if (clientsidevalidateMap.containsKey("complaintDesc")) {
                // The null check comes first because unboxing a null Boolean would throw.
                if (clientsidevalidateMap.get("complaintDesc") != null && clientsidevalidateMap.get("complaintDesc")) {
                    compliantdescValidation.setVisibility(View.GONE);
                } else {
                    compliantdescValidation.setVisibility(View.VISIBLE);
                    compliantdescValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD, R.string.SUPPORT_LOCAL_COMPLAINT_DESC_REQURD));

                }
            }
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                if (clientsidevalidateMap.containsKey("causeDesc")) {
                    if (clientsidevalidateMap.get("causeDesc") != null && clientsidevalidateMap.get("causeDesc")) {
                        causeValidation.setVisibility(View.GONE);
                    } else {
                        causeValidation.setVisibility(View.VISIBLE);
                        causeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD, R.string.SUPPORT_LOCAL_CAUSE_DESC_REQURD));
                    }
                }
            }
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                // The key extension07code drives the label of the return reason field.
                if (clientsidevalidateMap.containsKey("extension07code")) {
                    if (clientsidevalidateMap.get("extension07code") != null && clientsidevalidateMap.get("extension07code")) {
                        reasonforReturnValidation.setVisibility(View.GONE);
                    } else {
                        reasonforReturnValidation.setVisibility(View.VISIBLE);
                        reasonforReturnValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED, R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQ));
                    }
                }
            }
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                if (clientsidevalidateMap.containsKey("serviceRequests_0_complaintCode")) {
                    if (clientsidevalidateMap.get("serviceRequests_0_complaintCode") != null && clientsidevalidateMap.get("serviceRequests_0_complaintCode")) {
                        complaintValidation.setVisibility(View.GONE);
                    } else {
                        complaintValidation.setVisibility(View.VISIBLE);
                        complaintValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD, R.string.SUPPORT_LOCAL_COMPLAINT_REQURD));
                    }
                }
            }
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                if (clientsidevalidateMap.containsKey("serviceRequests_0_reasonRepairCode")) {
                    if (clientsidevalidateMap.get("serviceRequests_0_reasonRepairCode") != null && clientsidevalidateMap.get("serviceRequests_0_reasonRepairCode")) {
                        reasonforrepaircodeValidation.setVisibility(View.GONE);
                    } else {

                        reasonforrepaircodeValidation.setVisibility(View.VISIBLE);
                        reasonforrepaircodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD, R.string.SUPPORT_LOCAL_REASON_FOR_REPAIR_REQURD));
                    }
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                if (clientsidevalidateMap.containsKey("extension_extn06Code")) {
                    if (clientsidevalidateMap.get("extension_extn06Code") != null && clientsidevalidateMap.get("extension_extn06Code")) {

                        sprt_new_extn_ext06code_validation.setVisibility(View.GONE);
                    } else {

                        sprt_new_extn_ext06code_validation.setVisibility(View.VISIBLE);
                        sprt_new_extn_ext06code_validation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_extn_ext06code_locale_validation_mesg, R.string.sprt_extn_ext06code_validation_mesg));
                    }
                }
            }
        }

    }

	/**
	 * Sets the lock flags and disabled colors that the spinner adapters receive, so it must run
	 * before any adapter is built. Outside edit or submit mode nothing is set here except the
	 * isTRIMBLE_Client region lock.
	 */
	private void setDropDownCatalogNonEditableColor() {
        //catalog entry field should not be editable when service entity status is closed,Resolved,Deleted
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {

            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                String entityStatus = serviceEntity.getEntityStatus();
                if (isAAGCO_Client) {
                    if (entityStatus != null) {
                        // For isAAGCO_Client the incident spinner locks for eight statuses, while
                        // the general catalog lock below applies only to four finished ones.
                        // Example: "Open" locks the incident type only, and "Closed" locks both.
                        if (entityStatus.equalsIgnoreCase("Resolved") ||
                                entityStatus.equalsIgnoreCase("Open-Need Info") ||
                                entityStatus.equalsIgnoreCase("Open") ||
                                entityStatus.equalsIgnoreCase("Closed") ||
                                entityStatus.equalsIgnoreCase("Deleted") ||
                                entityStatus.equalsIgnoreCase("Pending") ||
                                entityStatus.equalsIgnoreCase("NeedInfo") ||
                                entityStatus.equalsIgnoreCase("Resolved-WDF")) {
                            isNonEditableCatalogforIncidentSpinner = true;
                            nonEditableColorCodeforIncidentSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                        }
                        if (entityStatus.equalsIgnoreCase("Resolved") || entityStatus.equalsIgnoreCase("Closed") ||
                                entityStatus.equalsIgnoreCase("Deleted") || entityStatus.equalsIgnoreCase("Resolved-WDF")
                                ) {
                            isNonEditableCatalog = true;
                            nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                        }

                    }
                } else if (isTRIMBLE_Client) {
                    if (entityStatus != null) {

                        // For isTRIMBLE_Client, every status except Draft and Additional Info
                        // Required locks the incident, reason, complaint and return reason
                        // spinners.
                        if (!entityStatus.equalsIgnoreCase("Draft") &&
                                !entityStatus.equalsIgnoreCase("Additional Info Required")

                                ) {
                            isNonEditableCatalogforIncidentSpinner = true;
                            isNonEditableCatalogForReasonForRepair = true;
                            isNonEditableComplaintSpinner = true;
                            isNonEditableReasonForReturnSpinner = true;

                            nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                            nonEditableColorCodeforIncidentSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                        }
                    }

                }
            } else {
                // Without a status, the general catalog lock stays off.
                isNonEditableCatalog = false;
            }
        }

        if(isTRIMBLE_Client)
        {
            // The region spinner is locked once the entity has a code, in any mode. The entity
            // must not be null here.
            if(this.serviceEntity.getEntityCode() != null)
            {

                isNonEditable_extn_ext06code_spinner = true;
                nonEditableColorCodeforextn_ext06code_spinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
            }
        }

    }

    /**
     * Binds every view the fragment uses and attaches the clear buttons and the description
     * watcher. It runs before anything else in onCreateView touches a view.
     */
    private void initializeViews(View rootView) {
        leftArrowIcon = (TextView) rootView.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) rootView.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        complaintTypeSpinnerIcon = (TextView) rootView.findViewById(R.id.complaintTypeSpinnerIcon);
        complaintTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        reasonForRepairSpinnerIcon = (TextView) rootView.findViewById(R.id.reasonForRepairSpinnerIcon);
        reasonForRepairSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        reasonForReturnSpinnerIcon = (TextView) rootView.findViewById(R.id.reasonForReturnSpinnerIcon);
        reasonForReturnSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        extn_ext06code_mandatoryStar = (TextView) rootView.findViewById(R.id.extn_ext06code_mandatoryStar);

        sprt_new_extn_ext06code_spinner_icon = (TextView) rootView.findViewById(R.id.sprt_new_extn_ext06code_spinner_icon);
        sprt_new_extn_ext06code_spinner_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        complaintSpinner = (Spinner) rootView.findViewById(R.id.complaintSpinner);
        reasonForReturnSpinner = (Spinner) rootView.findViewById(R.id.reasonForReturnSpinner);
        sprt_new_extn_ext06code_spinner = (Spinner) rootView.findViewById(R.id.sprt_new_extn_ext06code_spinner);
        correctiveActionSpinner = (Spinner) rootView.findViewById(R.id.correctiveActionSpinner);
        reasonForRepairSpinner = (Spinner) rootView.findViewById(R.id.reasonForRepairSpinner);
        tv_reasonForRepairSpinnerValue = (TextView) rootView.findViewById(R.id.tv_reasonForRepairSpinnerValue);
        tv_ComplaintCodeValue = (TextView) rootView.findViewById(R.id.tv_ComplaintCodeValue);
        causeSpinner = (Spinner) rootView.findViewById(R.id.causeSpinner);
        complaintDescEditTxt = (EditText) rootView.findViewById(R.id.complaintDescEditTxt);
        reasonForRepairDescEditTxt = (EditText) rootView.findViewById(R.id.reasonForRepairDescEditTxt);
        causeDescEditTxt = (EditText) rootView.findViewById(R.id.causeDescEditTxt);

        causeSpinnerIcon = (TextView) rootView.findViewById(R.id.causeSpinnerIcon);
        causeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        correctiveActionSpinnerIcon = (TextView) rootView.findViewById(R.id.correctiveActionSpinnerIcon);
        correctiveActionSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        correctiveActionDescEditTxt = (EditText) rootView.findViewById(R.id.correctiveActionDescEditTxt);
        // The close button is kept in a local variable because only the clear watcher below uses
        // it.
        TextView correctiveActionDesc_et_close_btn = (TextView) rootView.findViewById(R.id.correctiveActionDesc_et_close_btn);


        // The save button is taken from the bar that onCreateView shows for the same feature, so
        // the listener lands on the visible button.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) rootView.findViewById(R.id.btnSave2);
        } else {
            btnSave = (Button) rootView.findViewById(R.id.btnSave);
        }

        // Submit has a single id and exists in either layout.
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);

        mandatoryFieldTxt = (TextView) rootView.findViewById(R.id.mandatoryFieldTxt);
        complaintTxt = (TextView) rootView.findViewById(R.id.complaintTxt);

        complaintDescTxt = (TextView) rootView.findViewById(R.id.complaintDescTxt);
        reasonForRepairTxt = (TextView) rootView.findViewById(R.id.reasonForRepairTxt);
        reasonForRepairDescTxt = (TextView) rootView.findViewById(R.id.reasonForRepairDescTxt);
        causeTxt = (TextView) rootView.findViewById(R.id.causeTxt);
        reasonForReturnTxt = (TextView) rootView.findViewById(R.id.reasonForReturnTxt);

        causeDescTxt = (TextView) rootView.findViewById(R.id.causeDescTxt);
        complaintValidation = (TextView) rootView.findViewById(R.id.complaintValidation);
        tv_cc_home_section_name = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name);

        incidentTypeSpinner = (Spinner) rootView.findViewById(R.id.incidentTypeSpinner);
        incidentTypeSpinnerIcon = (TextView) rootView.findViewById(R.id.incidentTypeSpinnerIcon);
        incidentTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        // Keeps the icon drawn above the spinner, so taps reach it.
        incidentTypeSpinnerIcon.bringToFront();

        complaint_prioritySpinner = (Spinner) rootView.findViewById(R.id.complaint_prioritySpinner);
        complaint_prioritySpinnerIcon = (TextView) rootView.findViewById(R.id.complaint_prioritySpinnerIcon);
        complaint_prioritySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        complaint_prioritySpinnerIcon.bringToFront();

        ll_complaint_priority = (LinearLayout) rootView.findViewById(R.id.ll_complaint_priority);

        ll_incident = (LinearLayout) rootView.findViewById(R.id.ll_incident);
        ll_cause = (LinearLayout) rootView.findViewById(R.id.ll_cause);
        ll_cause_description = (LinearLayout) rootView.findViewById(R.id.ll_cause_description);
        ll_corrective_action = (LinearLayout) rootView.findViewById(R.id.ll_corrective_action);
        ll_corrective_action_description = (LinearLayout) rootView.findViewById(R.id.ll_corrective_action_description);

        ll_repairdesc = (LinearLayout) rootView.findViewById(R.id.ll_repairdesc);
        ll_linkmtpcase = (LinearLayout) rootView.findViewById(R.id.ll_linkmtpcase);
        ll_reason = (LinearLayout) rootView.findViewById(R.id.ll_reason);
        ll_complaintspinner = (LinearLayout) rootView.findViewById(R.id.ll_complaintspinner);
        ll_complaintDesc = (LinearLayout) rootView.findViewById(R.id.ll_complaintDesc);

        ll_reasonForReturn = (LinearLayout) rootView.findViewById(R.id.ll_reasonForReturn);
        ll_failure_verified = (LinearLayout) rootView.findViewById(R.id.ll_failure_verified);
        ll_save_submit = (LinearLayout) rootView.findViewById(R.id.ll_save_submit);
        ll_base_save_layout = (LinearLayout) rootView.findViewById(R.id.ll_base_save_layout);
        ll_steps_taken_toverify_the_failure = (LinearLayout) rootView.findViewById(R.id.ll_steps_taken_toverify_the_failure);


        ll_extn_ext06code = (LinearLayout) rootView.findViewById(R.id.ll_extn_ext06code);
        partnerCRMCaseValue = (EditText) rootView.findViewById(R.id.partnerCRMCaseValue);
        linkMTPCaseEditTxt = (EditText) rootView.findViewById(R.id.linkMTPCaseEditTxt);
        et_steps_taken_toverify_the_failure = (EditText) rootView.findViewById(R.id.et_steps_taken_toverify_the_failure);

        causeValidation = (TextView) rootView.findViewById(R.id.causeValidation);
        compliantdescValidation = (TextView) rootView.findViewById(R.id.compliantdescValidation);
        reasonforrepairValidation = (TextView) rootView.findViewById(R.id.reasonforrepairValidation);
        reasonforrepaircodeValidation = (TextView) rootView.findViewById(R.id.reasonforrepaircodeValidation);
        reasonforReturnValidation = (TextView) rootView.findViewById(R.id.reasonforReturnValidation);

        complaint_priorityValidation = (TextView) rootView.findViewById(R.id.complaint_priorityValidation);
        tv_comp_requestTypeValidation = (TextView) rootView.findViewById(R.id.tv_comp_requestTypeValidation);
        steps_taken_toverify_the_failure_validation = (TextView) rootView.findViewById(R.id.steps_taken_toverify_the_failure_validation);
        sprt_new_extn_ext06code_validation = (TextView) rootView.findViewById(R.id.sprt_new_extn_ext06code_validation);
        failureVerifiedValidation = (TextView) rootView.findViewById(R.id.failureVerifiedValidation);
        tv_complaint_priorityTxt = (TextView) rootView.findViewById(R.id.tv_complaint_priorityTxt);

        linkMTPCaseInfo = (TextView) rootView.findViewById(R.id.linkMTPCaseInfo);

        linkMTPCaseSearchIcon = (TextView) rootView.findViewById(R.id.linkMTPCaseSearchIcon);
        linkMTPCaseSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        partnerCRMCaseTxt = (TextView) rootView.findViewById(R.id.partnerCRMCaseTxt);
        linkMTPCaseTxt = (TextView) rootView.findViewById(R.id.linkMTPCaseTxt);

        failureVerifiedTxt = (TextView) rootView.findViewById(R.id.failureVerifiedTxt);
        steps_taken_toverify_the_failure_field = (TextView) rootView.findViewById(R.id.steps_taken_toverify_the_failure_field);
        compliantdescinfo = (TextView) rootView.findViewById(R.id.compliantdescinfo);


        complaint_et_close_btn = (TextView) rootView.findViewById(R.id.complaint_et_close_btn);
        reasonForRepairDesc_et_close_btn = (TextView) rootView.findViewById(R.id.reasonForRepairDesc_et_close_btn);
        causeDesc_et_close_btn = (TextView) rootView.findViewById(R.id.causeDesc_et_close_btn);
        // Shared icon typeface, passed to each clear watcher below.
        Typeface typeFace = SupportSpecs.getInstance().typeFace;

        partner_crm_et_close_btn = (TextView) rootView.findViewById(R.id.partner_crm_et_close_btn);
        link_mtp_et_close_btn = (TextView) rootView.findViewById(R.id.link_mtp_et_close_btn);
        steps_taken_toverify_the_failure_et_close_btn = (TextView) rootView.findViewById(R.id.steps_taken_toverify_the_failure_et_close_btn);

        failureVerifiedValue = (TextView) rootView.findViewById(R.id.failureVerifiedValue);
        failureVerifiedValue.setTypeface(SupportSpecs.getInstance().typeFace);

        correctiveActionTxt = (TextView) rootView.findViewById(R.id.correctiveActionTxt);
        incidentTypeTxt = (TextView) rootView.findViewById(R.id.incidentTypeTxt);
        correctiveActionDescTxt = (TextView) rootView.findViewById(R.id.correctiveActionDescTxt);
        sprt_new_extn_ext06code_field_name = (TextView) rootView.findViewById(R.id.sprt_new_extn_ext06code_field_name);


        EditTextClearWatcher.getInstance().clearEditTextWithButton(complaintDescEditTxt, complaint_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(reasonForRepairDescEditTxt, reasonForRepairDesc_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(causeDescEditTxt, causeDesc_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(correctiveActionDescEditTxt, correctiveActionDesc_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(partnerCRMCaseValue, partner_crm_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(linkMTPCaseEditTxt, link_mtp_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_steps_taken_toverify_the_failure, steps_taken_toverify_the_failure_et_close_btn, typeFace);


        // When the watcher reports a change, the reported description text is passed to
        // updateSupportCount.
        new EditTextWatcher((AppCompatActivity) getActivity(), complaintDescEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String complaintEditTxt) {
                updateSupportCount(complaintEditTxt);
            }

        }, false);


        // These markers are bound last. displayFieldsBasedOnFeaturesAndConditions shows them only
        // for DealerWarrantyClaimRequest.
        reasonForRepairmandatorysymbol = (TextView) rootView.findViewById(R.id.reasonForRepairmandatorysymbol);
        complaintmandatorysymbol = (TextView) rootView.findViewById(R.id.complaintmandatorysymbol);
    }

    /**
     * Sets the header title and the header spinner used to jump to other screens. sectionHeader
     * and actionBarInfo must be set before this runs.
     */
    private void setUpSectionHeader(View rootView) {
        tv_spinner = (ActionBarSpinner) rootView.findViewById(R.id.spinner_dropdown);
        complaintInfoHeader = (TextView) rootView.findViewById(R.id.complaintInfoHeader);

        complaintInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header title opens the screen list.
                tv_spinner.performClick();
            }
        });

        // In header-object mode, the titles, screen number and screen list come from the header
        // objects. Otherwise they come from fixed strings and the handler's child items map.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            if (isTRIMBLE_Client) {
                // isTRIMBLE_Client uses the problem information title instead of the header
                // object's title.
                complaintInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_LABEL_PROBLEM_INFORMATION), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_PROBLEM_INFORMATION)));

            } else {
                complaintInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            }


            // The screen number text replaces any section label set earlier in onCreateView.
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            if ((actionBarInfo.getSummeryItems() != null) && (actionBarInfo.getSummeryItems().size() > 0)) {
                tv_spinner.setVisibility(View.VISIBLE);

                SupportActionBarChildSpinnerAdapter appLogFilterSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(appLogFilterSpinnerAdapter);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        // Navigates to the screen code of the picked summary item. The position
                        // indexes the same list the adapter shows.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                // Without summary items, the dropdown is hidden and its drawable removed.
                complaintInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            if (isAAGCO_Client) {
                complaintInfoHeader.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_GRP_TITLE_REQUEST));
                // The adapter is set only when the map has the client's key.
                if ((SupportActionHandler.getInstance().getChildItemsMap() != null) && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && (SupportActionHandler.getInstance().getChildItemsMap().get("incident") != null)) {
                    SupportActionBarChildSpinnerAdapter appLogFilterSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("incident"));
                    tv_spinner.setAdapter(appLogFilterSpinnerAdapter);
                }

            } else {

                if ((SupportActionHandler.getInstance().getChildItemsMap() != null) && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && (SupportActionHandler.getInstance().getChildItemsMap().get("service") != null)) {
                    SupportActionBarChildSpinnerAdapter appLogFilterSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("service"));
                    tv_spinner.setAdapter(appLogFilterSpinnerAdapter);
                }
            }
            // The listener reads the map again at selection time, so the client's key must still
            // be present then.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    if (isAAGCO_Client) {
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("incident").get(position).getCode(), false);

                    } else {
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("service").get(position).getCode(), false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Sets the host activity's action bar: title, back arrow, title click and the knowledge object
     * button. The host views are static fields on the copy or new activity, chosen by
     * SupportConstants.IS_IN_COPY_MODE.
     */
    private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String sectionTitle;
            // The action bar title comes from actionBarInfo only when it has summary items, and
            // otherwise from sectionHeader.
            if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                sectionTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                sectionTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            // Copy mode and new mode own separate static views, and only the one being shown is
            // set up.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(sectionTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The back arrow goes to the summary screen by its screen code.
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                // New-mode setup repeats the copy-mode steps and also wires the knowledge object
                // button.
                SupportNewActivity.setActionBarTitle(sectionTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
                // The knowledge object button saves the current selections, then opens the search
                // screen with the complaint, cause and sub-category filters.
                SupportNewActivity.knowledgeObject.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String descriptionValue = complaintDescEditTxt.getText().toString();
                        // toString() never returns null, so the selections are always saved before
                        // the search opens.
                        if (descriptionValue != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason, selected_cause, descriptionValue);
                        }
                        Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle extras = new Bundle();
                        // Stores a preference that marks the search as opened from the sliding
                        // smart panel.
                        CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String selectedComplaintTypeDescription = "";

                        // Positions index the name arrays directly, because index 0 holds the
                        // blank entry.
                        if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >= 0 &&
                                mComplaintNames != null) {
                            selectedComplaintTypeDescription = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
                        }
                        String selectedCauseDescription = "";
                        String selectedRORDescription = "";
                        String selectedSubCategoryaCode = "";

                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null && reasonForRepairSpinner.getSelectedItemPosition() >= 0
                                && reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null) {
                            selectedRORDescription = reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryName();
                        }
                        if (mCauseNames != null && causeSpinner != null && causeSpinner.getSelectedItemPosition() >= 0
                                && mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
                            selectedCauseDescription = mCauseNames[causeSpinner.getSelectedItemPosition()];
                        }

                        extras.putString("LABEL_TYPE_COMPLAINT_VALUE", selectedComplaintTypeDescription);
                        // When the first service request has a product, the sub-category code is
                        // taken from that first product, regardless of the spinners; otherwise it
                        // stays empty.
                        if (hasFirstRequestProduct()) {
                            ServiceEntityRequestProduct product = serviceEntity.getServiceRequests().get(0).getProduct().get(0);
                            selectedSubCategoryaCode = product.getSubCategoryCode();
                        }
                        extras.putString("LABEL_TYPE_SUB_CATGORY_VALUE", selectedSubCategoryaCode);
                        extras.putString("LABEL_TYPE_CAUSE_VALUE", selectedCauseDescription);
                        extras.putString("type_of_search", "global_search");
                        extras.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                        extras.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);

                        // With the sliding result screen on and the wizard off, the live
                        // description is searched. Otherwise the text stored by the smart panel is
                        // used.
                        String searchedText = SmartpanelHandler.getInstance().getSearchedText();
                        String textForSearch;
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD"))) {
                            textForSearch = complaintDescEditTxt.getText().toString();
                        } else {
                            textForSearch = searchedText;
                        }

                        extras.putString("LABEL_SEARCH_TEXT_VALUE", textForSearch);
                        i.putExtras(extras);
                        SupportSpecs.getInstance().getActivityInstance().startActivity(i);
                        // The sliding animation is applied only with the sliding result screen
                        // feature.
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    }
                });
            }
        } else {
            // Without header-object navigation, the title is a fixed label and the back arrow
            // replaces the fragment with the summary screen.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    // The localized incident label is used when present, and the request string
                    // otherwise.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                        SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                    } else {
                        SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                    }
                } else
                    SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // A new summary fragment is created on each tap, so it starts from the
                        // shared entity's current state.
                        Fragment newfragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(((SupportSpecs.getInstance().getContainer_ID())), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), newfragment);
                    }
                });

                // In copy mode the search extras carry no sub-category value.
                SupportCopyActivity.knowledgeObject.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String descriptionValue = complaintDescEditTxt.getText().toString();
                        if (descriptionValue != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason, selected_cause, descriptionValue);
                        }
                        Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle extras = new Bundle();
                        CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String selectedComplaintTypeDescription = "";
                        String selectedCauseDescription = "";
                        String selectedRORDescription = "";
                        if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >= 0 &&
                                mComplaintNames != null) {
                            selectedComplaintTypeDescription = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
                        }
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null && reasonForRepairSpinner.getSelectedItemPosition() >= 0
                                && reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null) {
                            selectedRORDescription = reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryName();
                        }
                        if (mCauseNames != null && causeSpinner != null && causeSpinner.getSelectedItemPosition() >= 0
                                && mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
                            selectedCauseDescription = mCauseNames[causeSpinner.getSelectedItemPosition()];
                        }

                        extras.putString("type_of_search", "global_search");
                        extras.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                        extras.putString("LABEL_TYPE_COMPLAINT_VALUE", selectedComplaintTypeDescription);
                        extras.putString("LABEL_TYPE_CAUSE_VALUE", selectedCauseDescription);
                        extras.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);

                        String searchedText = SmartpanelHandler.getInstance().getSearchedText();
                        String textForSearch;
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD"))) {
                            textForSearch = complaintDescEditTxt.getText().toString();
                        } else {
                            textForSearch = searchedText;
                        }
                        extras.putString("LABEL_SEARCH_TEXT_VALUE", textForSearch);
                        i.putExtras(extras);
                        SupportSpecs.getInstance().getActivityInstance().startActivity(i);
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                        SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                    } else {
                        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                    }
                } else
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
                // Back goes straight to a new summary fragment in the shared container.
                SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Fragment newfragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(((SupportSpecs.getInstance().getContainer_ID())), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), newfragment);
                    }
                });
                // Same search launch as in header-object mode, including the sub-category from the
                // first product.
                SupportNewActivity.knowledgeObject.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String descriptionValue = complaintDescEditTxt.getText().toString();
                        if (descriptionValue != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason, selected_cause, descriptionValue);
                        }
                        Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle extras = new Bundle();
                        CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String selectedComplaintTypeDescription = "";
                        String selectedCauseDescription = "";
                        String selectedRORDescription = "";
                        String selectedSubCategoryaCode = "";
                        if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >= 0 &&
                                mComplaintNames != null) {
                            selectedComplaintTypeDescription = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
                        }
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null && reasonForRepairSpinner.getSelectedItemPosition() >= 0
                                && reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null) {
                            selectedRORDescription = reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryName();
                        }
                        if (mCauseNames != null && causeSpinner != null && causeSpinner.getSelectedItemPosition() >= 0
                                && mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
                            selectedCauseDescription = mCauseNames[causeSpinner.getSelectedItemPosition()];
                        }

                        extras.putString("LABEL_TYPE_COMPLAINT_VALUE", selectedComplaintTypeDescription);
                        // As in the header-object branch, the first product of the first service
                        // request is used when present.
                        if (hasFirstRequestProduct()) {
                            ServiceEntityRequestProduct product = serviceEntity.getServiceRequests().get(0).getProduct().get(0);
                            selectedSubCategoryaCode = product.getSubCategoryCode();
                        }
                        extras.putString("LABEL_TYPE_SUB_CATGORY_VALUE", selectedSubCategoryaCode);
                        extras.putString("LABEL_TYPE_CAUSE_VALUE", selectedCauseDescription);
                        extras.putString("type_of_search", "global_search");
                        extras.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                        extras.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);

                        String searchedText = SmartpanelHandler.getInstance().getSearchedText();
                        String textForSearch;
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD"))) {
                            textForSearch = complaintDescEditTxt.getText().toString();
                        } else {
                            textForSearch = searchedText;
                        }

                        extras.putString("LABEL_SEARCH_TEXT_VALUE", textForSearch);
                        i.putExtras(extras);
                        SupportSpecs.getInstance().getActivityInstance().startActivity(i);
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

	/**
	 * Each time the screen returns, it becomes the navigation handler's current fragment and the
	 * stored server-side errors are shown again on the labels in validateMap.
	 */
	@Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

	/**
	 * On pause, edits are copied into the shared entity so they survive navigation to another
	 * screen. The smart panel selections and the description are saved as well.
	 */
	@Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        // Must run after the keyboard is hidden and before the view is torn down, while the views
        // still hold the user's input.
        assignValuesToGlobalReference();
    	String complaintData = complaintDescEditTxt.getText().toString();
    	if(complaintData != null){
    		SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(),selected_complaint,selected_reason,selected_cause,complaintData);
    	}
    }

	/**
	 * Save and submit copy the values and validate first, and return true only on success. A
	 * failed validation shows messages only for isTRIMBLE_Client with a category. Other items call
	 * the matching SupportActionHandler action and return false.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();
			// Validation reads the entity, which the previous line has just updated.
			boolean validateSucces = SupportActionHandler.getInstance().clientSideValidation();
			if(validateSucces){
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				refreshValidationMessages();
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			}else{
				if(isTRIMBLE_Client){
					if(serviceEntity != null && serviceEntity.getEntityCategory() !=null){
						displayClientSideValidationMessages();
					}
				}
			}
			
		} else if (item.getItemId() == R.id.support_submit) {
			assignValuesToGlobalReference();
			boolean validateSucces = SupportActionHandler.getInstance().clientSideValidation();
			if(validateSucces){
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				refreshValidationMessages();
				SupportActionHandler.getInstance().submitData(serviceEntity);
				return true;
			}else{
				if(isTRIMBLE_Client){
					if(serviceEntity != null && serviceEntity.getEntityCategory() !=null){
						displayClientSideValidationMessages();
					}
				}
			}
			
		} else if (item.getItemId() == R.id.support_create_so) {			
			// The create, copy, delete, reopen and print actions do not copy view values into the
			// entity first.
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
			
		} else if (item.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
		}else if (item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		}else if (item.getItemId() == R.id.support_create_po) {
			SupportActionHandler.getInstance().requestGeneratePartsOrder();
		}else if (item.getItemId() == R.id.support_create_return) {
			SupportActionHandler.getInstance().requestGeneratePartsReturn();
		}else if (item.getItemId() == R.id.support_copy) {
			// Copy takes the entity from SupportProductDetails rather than from this fragment's
			// field.
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();		
		}else if (item.getItemId() == R.id.support_delete) {			
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}else if (item.getItemId() == R.id.support_reopen) {
			SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
		}else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}

	/**
	 * Applies status locks only in edit or submit mode and only for a known status, and the status
	 * lists differ per client. Afterwards, isTRIMBLE_Client entities with a code get the region
	 * field locked whatever the mode.
	 */
	private void checkForEditMode(final View layout) {
		if((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) &&  serviceEntity != null && serviceEntity.getEntityStatus() != null){
			if(isAAGCO_Client){
				// For isAAGCO_Client these eight statuses reach handleFieldsBasedOnStatus, which
				// then decides field by field.
				if((	serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
						serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info") ||
						serviceEntity.getEntityStatus().equalsIgnoreCase("Open") ||
						serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
						serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") ||
						serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted") ||
						serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") ||
						serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF"))){
					handleFieldsBasedOnStatus(layout);	
				}
			}else if(isTRIMBLE_Client){
				// Trimble fields stay enabled while the status is Draft or Additional Info Required; for other statuses they are disabled.
				if((	!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") &&
						!serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")
						)){
					handleFieldsBasedOnStatus(layout);	
				}
			}else{
				// Other clients lock for Resolved, Pending and Resolved-WDF, or whenever another
				// user holds the record.
				if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || 
						serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") ||
						serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF") ||
						SupportActionHandler.getInstance().lockedByOtherUser ){
					handleFieldsBasedOnStatus(layout);
				}
			}
		}
		// The entity must not be null here, since this line does not check it.
		if(isTRIMBLE_Client && serviceEntity.getEntityCode() != null){
			nonEditableExtn_extn06CodeField();
		}
		
	}

	/**
	 * Disables fields for a locked status. isTextDisabled is set first so each helper uses the
	 * disabled color. isAAGCO_Client locks selection fields only for finished statuses, while
	 * every other client locks them all. isTRIMBLE_Client also locks its own fields, and the
	 * description fields and incident type are locked for every client.
	 */
	private void handleFieldsBasedOnStatus(final View layout) {
		isTextDisabled =true;
		if(isAAGCO_Client){
			if(serviceEntity.getEntityStatus() != null ){
				String status = serviceEntity.getEntityStatus();
				if(status != null){
					// Open, Open-Need Info, Pending and NeedInfo keep the complaint, reason,
					// priority and cause editable. Any other status reaching here locks them and
					// stops cause reloading.
					if(!status.equalsIgnoreCase("Open") && !status.equalsIgnoreCase("Open-Need Info") && !status.equalsIgnoreCase("Pending") && !status.equalsIgnoreCase("NeedInfo")){
						nonEditableComplaintField();
						nonEditableasonForRepairField();
						isSubAraeCatalogEditable = false;
						tv_complaint_priorityTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
						complaint_prioritySpinner.setEnabled(false);
						complaint_prioritySpinnerIcon.setVisibility(View.GONE);
						noEditableCauseField();
					}
					// Save is hidden for statuses outside the six listed, or when another user
					// holds the lock. Example: "Closed" is not listed, so save is hidden;
					// "Resolved" keeps save unless the record is locked.
					if(!status.equalsIgnoreCase("Resolved") && !status.equalsIgnoreCase("Open-Need Info") 
							&& !status.equalsIgnoreCase("Open") && !status.equalsIgnoreCase("Pending") 
							&& !status.equalsIgnoreCase("NeedInfo") && !status.equalsIgnoreCase("Resolved-WDF")
							|| SupportActionHandler.getInstance().lockedByOtherUser){
						btnSave.setVisibility(View.GONE);
					}
				}	
			}

		}else{
			// Every other client locks all four selection fields.
			nonEditableComplaintField();
			nonEditableasonForRepairField();
			noEditableCauseField();
			nonEditableCorrectiveActionField();
		}
		if(isTRIMBLE_Client){
			// The failure fields are handled here only when category and sub-category are both
			// set.
			if(serviceEntity != null && serviceEntity.getEntityCategory() != null && serviceEntity.getEntitySubCategory() != null){
				if((serviceEntity.getEntityCategory().equalsIgnoreCase("RMA"))
						&& ((serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder")) || (serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))){
					// In an RMA service work order, the failure fields stay editable while the
					// status is Authorized or New.
					if(!(serviceEntity.getEntityStatus() != null &&serviceEntity.getEntityStatus().equalsIgnoreCase("Authorized") || serviceEntity.getEntityStatus().equalsIgnoreCase("New"))) {
						nonEditableFailureVerifiedField();
						nonEditableStepsTakenToVerifiyField();
					}
				}else{
					// Any other category or sub-category locks the failure fields outright.
					nonEditableFailureVerifiedField();
					nonEditableStepsTakenToVerifiyField();
				}
				
				
			}
			// The link and return reason fields lock for isTRIMBLE_Client whatever the category.
			nonEditableLinkMTPCaseField();
			nonEditableReasonForReturnField();
		}
		// Free-text descriptions and the incident type lock for every client once this method
		// runs.
		nonEditableComplaintDescField();
		nonEditableReasonForRepairDescField();
		nonEditableCauseDescField();
		nonEditableCorrectiveActionDescField();
		nonEditableIncidentTypeField();
		// Attaches another watcher, so the knowledge count still follows the description text.
		new EditTextWatcher((AppCompatActivity) getActivity(), complaintDescEditTxt, new EditTextChangeListener() {
			
			@Override
			public void OnEditTextChanged(String editTextValue) {
				updateSupportCount(editTextValue);
			}
		}, false);
		nonEditablePartnerCRMField();
	}

	/**
	 * Always uses the disabled color, unlike the helpers that check isTextDisabled. The hint is
	 * cleared so a disabled empty field shows blank.
	 */
	private void nonEditablePartnerCRMField() {
		partnerCRMCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		partnerCRMCaseValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		partnerCRMCaseValue.setEnabled(false);
		partner_crm_et_close_btn.setVisibility(View.GONE);
		partnerCRMCaseValue.setHint("");
	}

	/**
	 * Locks the incident spinner and hides its icon so it cannot be opened.
	 */
	private void nonEditableIncidentTypeField() {
		incidentTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		incidentTypeSpinner.setEnabled(false);	
		incidentTypeSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * The text color follows isTextDisabled. Input is disabled either way and the hint is cleared.
	 */
	private void nonEditableCorrectiveActionDescField() {
		if(isTextDisabled){
			correctiveActionDescTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			correctiveActionDescEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}else{
			correctiveActionDescTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
			correctiveActionDescEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		}
		correctiveActionDescEditTxt.setEnabled(false);	
		correctiveActionDescEditTxt.setHint("");
	}

	private void nonEditableCauseDescField() {
		if(isTextDisabled){
			causeDescTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			causeDescEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}else{
			causeDescTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
			causeDescEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		}
		causeDescEditTxt.setEnabled(false);	
		causeDescEditTxt.setHint("");
	}

	private void nonEditableReasonForRepairDescField() {
		if(isTextDisabled){
			reasonForRepairDescTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			reasonForRepairDescEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}else{
			reasonForRepairDescTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
			reasonForRepairDescEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		}
		reasonForRepairDescEditTxt.setEnabled(false);	
		reasonForRepairDescEditTxt.setHint("");
	}

	/**
	 * Also hides the info text under the description, since the field can no longer be edited.
	 */
	private void nonEditableComplaintDescField() {
		if(isTextDisabled){
			complaintDescTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			complaintDescEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}else{
			complaintDescTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
			complaintDescEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		}
		complaintDescEditTxt.setEnabled(false);	
		complaintDescEditTxt.setHint("");
		compliantdescinfo.setVisibility(View.GONE);
	}

	/**
	 * The label color follows isTextDisabled. The spinner is disabled and its icon hidden either
	 * way.
	 */
	private void nonEditableReasonForReturnField() {
		if(isTextDisabled){
			reasonForReturnTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}else{
			reasonForReturnTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		}
		reasonForReturnSpinner.setEnabled(false);
		reasonForReturnSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * Locks the region spinner and hides its mandatory star along with the icon.
	 */
	private void nonEditableExtn_extn06CodeField() {
		sprt_new_extn_ext06code_field_name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		sprt_new_extn_ext06code_spinner.setEnabled(false);
		sprt_new_extn_ext06code_spinner_icon.setVisibility(View.GONE);
		extn_ext06code_mandatoryStar.setVisibility(View.GONE);
		
	}

	private void nonEditableStepsTakenToVerifiyField() {
		steps_taken_toverify_the_failure_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_steps_taken_toverify_the_failure.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_steps_taken_toverify_the_failure.setEnabled(false);	
		et_steps_taken_toverify_the_failure.setHint("");
		
	}

	/**
	 * Only the value view is disabled, so its click listener no longer fires. Its on/off text
	 * stays as it was.
	 */
	private void nonEditableFailureVerifiedField() {
		failureVerifiedTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		failureVerifiedValue.setEnabled(false);
		
	}

	/**
	 * Hiding the search icon also removes the way to open the lookup.
	 */
	private void nonEditableLinkMTPCaseField() {
		linkMTPCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		linkMTPCaseEditTxt.setEnabled(false);
		linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		linkMTPCaseSearchIcon.setVisibility(View.GONE);
		linkMTPCaseEditTxt.setHint("");
	}

	/**
	 * The label color follows isTextDisabled. The spinner is disabled and its icon hidden either
	 * way.
	 */
	private void nonEditableCorrectiveActionField() {
		if(isTextDisabled){
			correctiveActionTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}else{
			correctiveActionTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		}
		correctiveActionSpinner.setEnabled(false);
		correctiveActionSpinnerIcon.setVisibility(View.GONE);
	}

	private void noEditableCauseField() {
		if(isTextDisabled){
			causeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}else{
			causeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		}
		causeSpinner.setEnabled(false);
		causeSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * The label color follows isTextDisabled. The read-only value text ends in the disabled color
	 * in both cases, because the last line sets it again.
	 */
	private void nonEditableasonForRepairField() {
		if(isTextDisabled){
			reasonForRepairTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			tv_reasonForRepairSpinnerValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}else{
			reasonForRepairTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
			tv_reasonForRepairSpinnerValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		}
		reasonForRepairSpinner.setEnabled(false);
		reasonForRepairSpinnerIcon.setVisibility(View.GONE);
		tv_reasonForRepairSpinnerValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
	}

    /**
     * Copies stored values from the entity into the views. The four descriptions are always
     * copied. For isTRIMBLE_Client the category, link, return reason, failure flag and steps text
     * are also copied. Spinners already filled from local catalogs are selected here, and the
     * region selection runs for every client. Any exception is printed and the remaining steps are
     * skipped.
     */
    private void setData() {
        try {
            if (serviceEntity != null) {
                List<ServiceEntityRequest> serviceEntityRequests = serviceEntity.getServiceRequests();
                ServiceEntityRequest srequest = null;
                if (serviceEntityRequests != null) {
                    // Only the first service request is shown on this screen.
                    if (serviceEntity.getServiceRequests().size() > 0) {
                        srequest = serviceEntity.getServiceRequests().get(0);
                        if (srequest != null && srequest.getComplaintDescription() != null) {
                            complaintDescEditTxt.setText(srequest.getComplaintDescription());
                        }
                        if (srequest != null && srequest.getReasonRepairDescription() != null) {
                            reasonForRepairDescEditTxt.setText(srequest.getReasonRepairDescription());
                        }
                        if (srequest != null && srequest.getCauseDescription() != null) {
                            causeDescEditTxt.setText(srequest.getCauseDescription());
                        }
                        if (srequest != null && srequest.getCorrectiveActionDescription() != null) {
                            correctiveActionDescEditTxt.setText(srequest.getCorrectiveActionDescription());
                        }

                        if (isTRIMBLE_Client) {

                            //**Pre-Set Incident Type Spinner from the existing data ::Start:: **//

                            if (serviceEntity != null && serviceEntity.getEntityCategory() != null &&
                                    requestCatalogEntryCacheses != null && requestCatalogEntryCacheses.size() > 0) {
                                // Category codes are matched against catalog entry codes, ignoring
                                // case, and the first match is selected. Example: category "RMA"
                                // matching entry 3 selects position 3.
                                for (int i = 0; i < requestCatalogEntryCacheses.size(); i++) {
                                    // An entry with a null code throws here, and the outer catch
                                    // ends setData.
                                    if (requestCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getEntityCategory())) {
                                        incidentTypeSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                            //**Pre-Set Incident Type Spinner from the existing data ::Finish:: **//

                            if (serviceEntity.getEntityReference() != null) {
                                // The partner CRM field shows the entity reference.
                                partnerCRMCaseValue.setText(serviceEntity.getEntityReference());
                            }
                            if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null) {
                                // The link field shows the entity-level extn01Code.
                                linkMTPCaseEditTxt.setText(serviceEntity.getExtension().getExtn01Code());
                            }

                            // srequest is taken as non-null on this path.
                            if (srequest.getExtension() != null && srequest.getExtension().getExtn07Code() != null &&
                                    reasonForReturnEntryCaches != null && reasonForReturnEntryCaches.size() > 0) {
                                for (int i = 0; i < reasonForReturnEntryCaches.size(); i++) {
                                    if (srequest.getExtension().getExtn07Code()
                                            .equalsIgnoreCase(reasonForReturnEntryCaches.get(i).getEntryCode())) {
                                        // Picks the first catalog entry whose code matches the
                                        // stored return reason, ignoring case.
                                        reasonForReturnSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }

                            // The category is read without a check, so it must be set whenever a
                            // sub-category is.
                            if (serviceEntity.getEntitySubCategory() != null &&
                                    serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {

                                if (serviceEntity.getEntitySubCategory() != null &&
                                        (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") ||
                                                serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))
                                    if (srequest != null && srequest.getExtension() != null &&
                                            srequest.getExtension().getExtn01Code() != null) {
                                        // Only "Y" counts as on, and any other stored value shows
                                        // off.
                                        if (srequest.getExtension().getExtn01Code().equalsIgnoreCase("Y")) {
                                            isFailureVerified = "Y";
                                            failureVerifiedValue.setText(getString(R.string.sb_toggle_on));
                                            failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                        } else {
                                            isFailureVerified = "N";
                                            failureVerifiedValue.setText(getString(R.string.sb_toggle_off));
                                            failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                        }
                                    }
                            }

                            if (AccessControlManager.getInstance().isFeatureIncluded
                                    (SupportSpecs.getInstance().getActivityInstance(),
                                            "SPRT_SREQUEST_EXTENSION_EXTN13CODE")) {
                                if (srequest != null && srequest.getExtension() != null && srequest.getExtension().getExtn13Code() != null) {
                                    et_steps_taken_toverify_the_failure.setText(srequest.getExtension().getExtn13Code());
                                }
                            }
                        }
                    }
                }

                // The region selection applies only when its list was built, that is with
                // SPRT_ENABLE_EXTN_EXT06CODE on. Its own catch prints any failure here.
                if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn06Code() != null) {
                    try {
                        if (extn_ext06code_CatalogEntryCacheses != null && extn_ext06code_CatalogEntryCacheses.size() > 0) {
                            // The counter tracks the list position alongside the for-each loop, so
                            // the selected index equals the entry's place in the list.
                            int i = 0;
                            for (CatalogEntryCaches code : extn_ext06code_CatalogEntryCacheses) {
                                if (serviceEntity.getExtension().getExtn06Code().equalsIgnoreCase(code.getEntryCode())) {
                                    sprt_new_extn_ext06code_spinner.setSelection(i);
                                    break;
                                }
                                i += 1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the view values into the first service request of the shared entity, creating the
     * request or its extension when missing, then sets the request list back on the entity. Save,
     * submit and onPause all call it first. A spinner at position 0 mostly leaves the stored code
     * unchanged, while text fields always overwrite. Any exception is logged and the values
     * already written stay.
     */
    private void assignValuesToGlobalReference() {
        try {
            if (serviceEntity != null) {
                List<ServiceEntityRequest> serviceEntityRequests = null;
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    serviceEntityRequests = serviceEntity.getServiceRequests();
                } else {
                    // An entity without requests gets a new list here, which the end of the method
                    // stores.
                    serviceEntityRequests = new ArrayList<>();
                }
                ServiceEntityRequest srequest = null;
                // The local list built above is used here, so a null list from the entity is
                // treated as empty and a new request is created.
                if (serviceEntityRequests.size() > 0 && serviceEntityRequests.get(0) != null) {
                    srequest = serviceEntityRequests.get(0);
                } else {
                    // A new request is created when the list is empty or its first slot is null.
                    srequest = new ServiceEntityRequest();
                }

                if (isAAGCO_Client) {
                    // Position 0 is the blank entry, so the stored request type stays as it was.
                    if (incidentTypeSpinner.getSelectedItemPosition() > 0 &&
                            mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0) {
                        srequest.setRequestType(mRequestIncidentTypeCodes[incidentTypeSpinner.getSelectedItemPosition()]);
                    }
                }

                if (isTRIMBLE_Client) {
                    if (incidentTypeSpinner.getSelectedItemPosition() > 0 &&
                            requestCatalogEntryCacheses != null && requestCatalogEntryCacheses.size() > 0 &&
                            requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()) != null &&
                            requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode() != null &&
                            mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0) {
                        // For isTRIMBLE_Client the chosen category code replaces the entity
                        // category.
                        serviceEntity.setEntityCategory(requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                    if (linkMTPCaseEditTxt.getText() != null) {
                        if (serviceEntity.getExtension() == null) {
                            serviceEntity.setExtension(new EntityExtension());
                        }
                        // The link text is written even when empty, and the extension is created
                        // when needed.
                        serviceEntity.getExtension().setExtn01Code(linkMTPCaseEditTxt.getText().toString());
                    }
                    if (reasonForReturnSpinner.getSelectedItemPosition() >= 0
                            && reasonForReturnEntryCaches != null
                            && reasonForReturnEntryCaches.size() > 0
                            && reasonForReturnEntryCaches.size() >= reasonForReturnSpinner.getSelectedItemPosition()) {
                        if (srequest.getExtension() == null) {
                            srequest.setExtension(new EntityExtension());
                        }
                        srequest.getExtension().setExtn07Code(reasonForReturnEntryCaches.get(reasonForReturnSpinner.getSelectedItemPosition()).getEntryCode());
                    }

                    // The entity category must be non-null here. The failure fields are written
                    // only for RMA service work orders.
                    if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory() != null &&
                            (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") ||
                                    serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {

                        if (isFailureVerified != null) {
                            if (srequest.getExtension() == null) {
                                srequest.setExtension(new EntityExtension());
                            }
                            // Stored in the request's extn01Code, which is separate from the
                            // entity-level extn01Code used for the link.
                            srequest.getExtension().setExtn01Code(isFailureVerified);
                        }

                        if (AccessControlManager.getInstance().isFeatureIncluded
                                (SupportSpecs.getInstance().getActivityInstance(),
                                        "SPRT_SREQUEST_EXTENSION_EXTN13CODE")) {
                            if (et_steps_taken_toverify_the_failure.getText() != null) {
                                if (srequest.getExtension() == null) {
                                    srequest.setExtension(new EntityExtension());
                                }
                                // The steps text is written only with
                                // SPRT_SREQUEST_EXTENSION_EXTN13CODE on, matching where setData
                                // reads it.
                                srequest.getExtension().setExtn13Code(et_steps_taken_toverify_the_failure.getText().toString());
                            }
                        }
                    }
                }

                // With the region feature on, the entity always gets an extension back, created
                // here when missing.
                if (AccessControlManager.getInstance().isFeatureIncluded
                        (SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_EXTN_EXT06CODE")
                        && extn_ext06code_CatalogEntryCacheses != null) {
                    EntityExtension entityExtension = serviceEntity.getExtension();
                    if (serviceEntity.getExtension() == null) {
                        entityExtension = new EntityExtension();
                    }
                    // The region code is written only when the incident entry at the spinner is
                    // ReturnOrderShipping. That check needs requestCatalogEntryCacheses, which
                    // only the isTRIMBLE_Client path fills.
                    if (requestCatalogEntryCacheses != null && incidentTypeSpinner.getSelectedItemPosition() > 0 &&
                            requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase("ReturnOrderShipping")) {
                        entityExtension.setExtn06Code(extn_ext06code_CatalogEntryCacheses.get
                                (sprt_new_extn_ext06code_spinner.getSelectedItemPosition()).getEntryCode());
                    }
                    serviceEntity.setExtension(entityExtension);
                }

                if (isTRIMBLE_Client) {
                    // isTRIMBLE_Client writes the complaint code only in editable statuses, and
                    // position 0 writes the blank code "".
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                            (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                        if (complaintSpinner.getSelectedItemPosition() >= 0 && mComplaintCodes != null && mComplaintCodes.length > 0) {
                            srequest.setComplaintCode(mComplaintCodes[complaintSpinner.getSelectedItemPosition()]);
                        }
                    }
                } else {
                    // Other clients always write the complaint code, including the blank code at
                    // position 0.
                    if (complaintSpinner.getSelectedItemPosition() >= 0 && mComplaintCodes != null && mComplaintCodes.length > 0) {
                        srequest.setComplaintCode(mComplaintCodes[complaintSpinner.getSelectedItemPosition()]);
                    }
                }

                // Position 0 is the blank entry, so the stored reason stays.
                if (reasonForRepairSpinner.getSelectedItemPosition() > 0) {
                    if (isTRIMBLE_Client) {
                        // isTRIMBLE_Client reads the reason from the cross-reference results.
                        // Other clients read it from the local catalog entry.
                        if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList() != null && reasonEntityXRefs.getResultList().size() >= 0) {
                            srequest.setReasonRepairCode(reasonEntityXRefs.getResultList()
                                    .get(reasonForRepairSpinner.getSelectedItemPosition()).getCode());
                        }
                    } else if (reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() > 0 &&
                            reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null &&
                            reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                        srequest.setReasonRepairCode(reasonForRepairCatalogEntryCacheses.
                                get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                }

                // Cause and corrective action also keep their stored code at position 0.
                if (causeSpinner.getSelectedItemPosition() > 0 && mCauseCodes != null && mCauseCodes.length > 0) {
                    srequest.setCauseCode(mCauseCodes[causeSpinner.getSelectedItemPosition()]);
                }
                if (correctiveActionSpinner.getSelectedItemPosition() > 0 && mCorrectiveActionCodes != null && mCorrectiveActionCodes.length > 0) {
                    srequest.setCorrectiveActionCode(mCorrectiveActionCodes[correctiveActionSpinner.getSelectedItemPosition()]);
                }
                // Description fields are always copied, so clearing a field clears the stored
                // text.
                if (complaintDescEditTxt.getText() != null) {
                    srequest.setComplaintDescription(complaintDescEditTxt.getText().toString());
                }
                if (reasonForRepairDescEditTxt.getText() != null) {
                    srequest.setReasonRepairDescription(reasonForRepairDescEditTxt.getText().toString());
                }
                //Removing the CauseDescription
                if (AccessControlManager.getInstance()
                        .isFeatureIncluded(SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                "SPRT_REMOVE_CAUSE_DESCRIPTION")) {
                    // With the cause description removed by feature, the fixed text "NA" is stored
                    // in place of the field's text.
                    srequest.setCauseDescription("NA");
                } else {
                    if (causeDescEditTxt.getText() != null) {
                        srequest.setCauseDescription(causeDescEditTxt.getText().toString());
                    }
                }
                if (correctiveActionDescEditTxt.getText() != null) {
                    srequest.setCorrectiveActionDescription(correctiveActionDescEditTxt.getText().toString());
                }

                // Replaces the first request when one exists, and otherwise adds the new one as
                // the only request.
                if (serviceEntityRequests.size() > 0) {
                    serviceEntityRequests.set(0, srequest);
                } else {
                    serviceEntityRequests.add(srequest);
                }

                // Setting the list back covers the case where the list was created above.
                serviceEntity.setServiceRequests(serviceEntityRequests);
            }
        } catch (Exception e) {
            // Logged with the class in the tag. The entity keeps whatever was written before the
            // failure.
            Log.d("CC#" + SupportNewComplaintInfoFragment.class, " Exception in assigning " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Locks the complaint spinner and hides its icon. The label color follows isTextDisabled,
     * while the read-only code text always ends in the disabled color.
     */
    private void nonEditableComplaintField() {
        //set text color depending on the disabled state
        if (isTextDisabled) {
            complaintTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_ComplaintCodeValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        } else {
            complaintTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
            tv_ComplaintCodeValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
        }

        complaintSpinner.setEnabled(false);
        complaintTypeSpinnerIcon.setVisibility(View.GONE);
        tv_ComplaintCodeValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Loads the complaint list by cross-reference, using the Symptom type for isTRIMBLE_Client and
     * the Complaint type for others. A success parses the first item as EntityXRef, caches its
     * JSON under supportTypeSrc plus the type, and fills the spinner. A non-success leaves a
     * single blank entry and, for isTRIMBLE_Client, may show the stored code as text.
     */
    public void getComplaintCatalogValues(List<EntityXRefCriteria> criteriaList) {
        EntityXRef entityXRef = new EntityXRef();
        if (isTRIMBLE_Client) {
            entityXRef.setType("Symptom");
            // setAllCatalog(false) is set only for the Symptom lookup.
            entityXRef.setAllCatalog(false);
        } else {
            entityXRef.setType("Complaint");
        }
        entityXRef.setCriteriaList(criteriaList);
        entityXRef.setResultList(new ArrayList<EntityXRefResult>());
        Bundle bundle = new Bundle();
        bundle.putString("entityXRef", new Gson().toJson(entityXRef));
        AsyncTaskListener complaintCatalogContentProviderAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            // The response items are turned back into JSON so that the first
                            // element can be parsed as EntityXRef.
                            String jsonString = new Gson().toJson(response.getItems());
                            if (jsonString != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(jsonString);
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        if (jsonObject != null) {
                                            EntityXRef entityXRef1;
                                            entityXRef1 = new Gson().fromJson(jsonObject.toString(), EntityXRef.class);
                                            // Example cache key: supportTypeSrc followed by
                                            // "Symptom". The offline branch below reads the same
                                            // key.
                                            offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),
                                                    SupportSpecs.getInstance().supportTypeSrc + entityXRef. getType(), jsonObject.toString());
                                            setComplaintCatalogValues(entityXRef1);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // A failed response replaces the list with one blank entry, so the spinner
                        // offers only the blank choice.
                        mComplaintCodes = new String[]{
                                ""
                        };
                        mComplaintNames = new String[]{
                                ""
                        };
                        setAdapterForComplaintSpinner();
                        // The stored code is shown as text only while the user has not changed the
                        // reason.
                        if (isTRIMBLE_Client &&
                                !isReasonForRepairSelectionChanged &&
                                serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                serviceEntity.getServiceRequests().size() > 0) {

                            ServiceEntityRequest srequest = serviceEntity.getServiceRequests().get(0);
                            if (srequest != null && srequest.getComplaintCode() != null) {
                                displayComplaintCodeValueOrCodefromCatalogEntryCache();
                            }
                        }
                    }
                }
            }
        };

        // isAAGCO_Client always goes to the network, even when isOnline was false.
        if (isAAGCO_Client) {
            new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintCatalogContentProviderAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            if (isTRIMBLE_Client)
                bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
            if (isOnline) {
                new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintCatalogContentProviderAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                // Offline, the cached JSON is parsed. With nothing cached, Gson returns null and
                // the arrays keep their previous contents.
                String offlineData = offlineDataHelper.getEntityFromDB(getActivity(),
                        SupportSpecs.getInstance().supportTypeSrc + entityXRef. getType());
                EntityXRef entityXRef1;
                entityXRef1 = new Gson().fromJson(offlineData, EntityXRef.class);
                setComplaintCatalogValues(entityXRef1);
            }
        }
    }

    /**
     * Builds code and name arrays with a blank at index 0, sets the adapter, and selects the first
     * request's stored complaint code when present. Example: results [(A, Alpha), (B, Beta)] give
     * codes {"", "A", "B"} and names {"", "Alpha", "Beta"}, and stored code "b" selects position 2
     * because the match ignores case.
     */
    private void setComplaintCatalogValues(EntityXRef result) {

       try {
           boolean iscomplaintSetFromSmartPanel = false;
           // A null result keeps the earlier arrays, and the adapter is rebuilt from them.
           if (result != null) {
               if (result != null && result.getResultList() != null) {
                   mComplaintCodes = new String[result.getResultList().size() + 1];
                   mComplaintNames = new String[result.getResultList().size() + 1];
                   mComplaintCodes[0] = "";
                   mComplaintNames[0] = "";
                   for (int i = 0; i < result.getResultList().size(); i++) {
                       mComplaintCodes[i + 1] = result.getResultList().get(i).getCode();
                       mComplaintNames[i + 1] = result.getResultList().get(i).getName();

                   }
               } else {
                   mComplaintCodes = new String[]{""};
                   mComplaintNames = new String[]{""};
               }
           }
           setAdapterForComplaintSpinner();

           if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {

               ServiceEntityRequest serviceentityRep1 = serviceEntity.getServiceRequests().get(0);

               if (serviceentityRep1 != null) {
                   if (mComplaintCodes != null && mComplaintCodes.length > 0) {
                       // Matching starts at 1 so the blank entry never matches.
                       for (int i = 1; i < mComplaintCodes.length; i++) {
                           // With the smart panel wizard feature on, the matched name is stored as
                           // well as the code. Without it only the code is stored. Either way the
                           // match is flagged, which decides whether the Trimble fallback below runs.
                           if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")) {
                               if (serviceentityRep1.getComplaintCode() != null && serviceentityRep1.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
                                   selected_complaint_code = mComplaintCodes[i];
                                   selected_complaint = mComplaintNames[i];
                                   iscomplaintSetFromSmartPanel = true;
                                   complaintSpinner.setSelection(i);
                                   break;

                               }
                           } else if (serviceentityRep1.getComplaintCode() != null && serviceentityRep1.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
                               selected_complaint_code = mComplaintCodes[i];
                               complaintSpinner.setSelection(i);
                               iscomplaintSetFromSmartPanel = true;
                               break;

                           }
                       }
                   }



                  // For Trimble, when the stored complaint code was not found in the list and the
                  // reason for repair has not been changed by the user, the code is shown through
                  // the catalog entry cache instead.
                  if(isTRIMBLE_Client) {
                      if (!iscomplaintSetFromSmartPanel && !isReasonForRepairSelectionChanged && serviceentityRep1.getComplaintCode() != null) {
                          displayComplaintCodeValueOrCodefromCatalogEntryCache();

                      }

                  }

               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

	/**
	 * Builds the complaint spinner's adapter from mComplaintNames with the complaint lock flag and
	 * disabled color. A failure is printed and the spinner keeps its old adapter.
	 */
	private void setAdapterForComplaintSpinner() {

    try {
        ArrayAdapter adapter = new ArrayAdapter(SupportSpecs.getInstance().getActivityInstance(),
                R.layout.custom_spinner_layout, mComplaintNames);
        // SupportCustomBaseAdapter is the adapter the spinner shows.
        SupportCustomBaseAdapter baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), mComplaintNames, isNonEditableComplaintSpinner, nonEditableColorCode);
        complaintSpinner.setAdapter(baseAdapter);
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Fills the reason spinner from the local catalog, SUB_AREA for isAAGCO_Client and
     * ReasonForRepair otherwise, and selects the first request's stored reason code. With the
     * wizard feature it also stores the selected name. Without it, the catalog default is selected
     * first and then replaced by the stored code when one matches.
     */
    private void setReasonForRepairSpinnerValues(){
      try {


          reasonForRepairCatalogEntryCacheses = new ArrayList<>();

          List<CatalogItem> reasonForRepair = null;

          if (isAAGCO_Client) {
              reasonForRepair = CatalogUtils.getInstance().getCatalogsFromDB("SUB_AREA", SupportSpecs.getInstance().getActivityInstance());
          } else {
              reasonForRepair = CatalogUtils.getInstance().getCatalogsFromDB("ReasonForRepair", SupportSpecs.getInstance().getActivityInstance());
          }

          if (reasonForRepair != null && reasonForRepair.size() != 0) {
              // Only the first catalog item's entries are used.
              reasonForRepairCatalogEntryCacheses.addAll(reasonForRepair.get(0).getCatalogEntryCaches());
          }
          // The matching loops below start at 1, passing over the first entry of the list returned
          // here.
          reasonForRepairCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reasonForRepairCatalogEntryCacheses);

          CatalogAdapter subbaseAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                  reasonForRepairCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
          // The adapter takes the general catalog lock, not a reason-specific one.
          reasonForRepairSpinner.setAdapter(subbaseAdapter);
          if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")) {
              if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                  ServiceEntityRequest serviceEntityReq = serviceEntity.getServiceRequests().get(0);
                  if (serviceEntityReq != null && reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() > 0) {

                      for (int i = 1; i < reasonForRepairCatalogEntryCacheses.size(); i++) {
                          if (serviceEntityReq.getReasonRepairCode() != null && serviceEntityReq.getReasonRepairCode().equalsIgnoreCase(reasonForRepairCatalogEntryCacheses.get(i).getEntryCode())) {
                              reasonForRepairSpinner.setSelection(i);
                              selected_reason = reasonForRepairCatalogEntryCacheses.get(i).getEntryName();
                              break;
                          }

                      }
                  }
              }
          } else {
              reasonForRepairSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(reasonForRepairCatalogEntryCacheses));
              if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                  ServiceEntityRequest serviceEntityReq = serviceEntity.getServiceRequests().get(0);
                  if (serviceEntityReq != null && reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() > 0) {

                      for (int i = 1; i < reasonForRepairCatalogEntryCacheses.size(); i++) {
                          if (serviceEntityReq.getReasonRepairCode() != null && reasonForRepairCatalogEntryCacheses.get(i) !=null && reasonForRepairCatalogEntryCacheses.get(i).getEntryCode() != null && serviceEntityReq.getReasonRepairCode().equalsIgnoreCase(reasonForRepairCatalogEntryCacheses.get(i).getEntryCode())) {
                              reasonForRepairSpinner.setSelection(i);
                              break;
                          }

                      }
                  }
              }

          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    /**
     * Loads the cause list by cross-reference and fills causeSpinner through
     * setCauseCatalogValues. For isAAGCO_Client the chosen complaint code is added as a criterion.
     * Failures are passed to handleFailureData.
     */
    public void getCauseCatalogValues(List<EntityXRefCriteria> entityXRefCriteriaList ) {

        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("Cause");


        if (isAAGCO_Client) {
            EntityXRefCriteria compCriteria  = new EntityXRefCriteria();
            compCriteria.setType("Complaint");
            // The code is trimmed, and with no complaint chosen it is the empty string.
            compCriteria.setValue((""+ selected_complaint_code).trim());
            // The criterion is appended to the caller's list object, so that list grows with each
            // call on this path.
            entityXRefCriteriaList.add(compCriteria);
            entityXRef.setCriteriaList(entityXRefCriteriaList);
        } else {
            entityXRef.setCriteriaList(entityXRefCriteriaList);
           }
        entityXRef.setResultList(new ArrayList<EntityXRefResult>());
        Bundle bundle = new Bundle();
        String entityXRefValueString = new Gson().toJson(entityXRef);
        bundle.putString("entityXRef",entityXRefValueString);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null &&
                        mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceString = gson.toJson(mizeResponse.getItems());
                            if(serviceString!=null) {
                                JSONArray array = null;
                                try {
                                    array = new JSONArray(serviceString);
                                    if(array.length()>0) {
                                        JSONObject jsonObject = array.getJSONObject(0);
                                        if(jsonObject!=null) {
                                            EntityXRef obj = gson.fromJson(jsonObject.toString(), EntityXRef.class);
                                            // The cache key uses the request's type, Cause, so the
                                            // offline branch below reads the same entry.
                                            offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType(),jsonObject.toString());
                                            setCauseCatalogValues(obj);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                        }

                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    }
                }
            }

        };

        // Cause loading follows isOnline for every client.
        if(isOnline) {
            SupportEntityXRefAsyncTaskPost asyncTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
            asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }else{

            String entityXRefValue = offlineDataHelper.getEntityFromDB(getActivity(),SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
            EntityXRef offlineEntityXRef = new Gson().fromJson(entityXRefValue, EntityXRef.class);
            setCauseCatalogValues(offlineEntityXRef);

        }
    }

   /**
    * Loads reasons through the Reason cross-reference and fills the reason spinner through
    * setReasonForRepairXrefCatalogs. Non-success responses are ignored here. onCreateView calls it
    * only for isTRIMBLE_Client.
    */
   public void getReasonForRepairCatalogValues(List<EntityXRefCriteria> reasonCriteriaList) {

        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("Reason");
        boolean isAllCatalog = false;
        entityXRef.setAllCatalog(isAllCatalog);
        entityXRef.setCriteriaList(reasonCriteriaList);
        entityXRef.setResultList(new ArrayList<EntityXRefResult>());

        Bundle bundle = new Bundle();
        String entityXRefValueString = new Gson().toJson(entityXRef);
        bundle.putString("entityXRef",entityXRefValueString);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null &&
                        mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceString = gson.toJson(mizeResponse.getItems());
                            if(serviceString!=null) {
                                JSONArray array = null;
                                    try {
                                        array = new JSONArray(serviceString);
                                        if(array.length()>0) {
                                            JSONObject jsonObject = array.getJSONObject(0);
                                            if(jsonObject!=null) {
                                                EntityXRef obj = gson.fromJson(jsonObject.toString(), EntityXRef.class);
                                                offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType(),jsonObject.toString());
                                                setReasonForRepairXrefCatalogs(obj);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                            }

                        }

                    }
                }
            }
        };
        // isTRIMBLE_Client sends the request to the cross-reference data URL from the service
        // properties.
        if(isTRIMBLE_Client){
            String supportUrl = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF");
            bundle.putString("service_url",supportUrl);
        }


if(isOnline) {
    SupportEntityXRefAsyncTaskPost asyncTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
    asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

}else{
    // Offline, the cached Reason entry is parsed. With nothing cached the result is null, and
    // reasonEntityXRefs keeps only the blank entry.
    String entityXRefValue = offlineDataHelper.getEntityFromDB(getActivity(),SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
    EntityXRef offlineEntityXRef = new Gson().fromJson(entityXRefValue, EntityXRef.class);
    setReasonForRepairXrefCatalogs(offlineEntityXRef);

}

    }

    /**
     * Puts a blank result at index 0 ahead of the loaded results and keeps the combined list in
     * reasonEntityXRefs, so spinner positions map straight onto results. It then selects the
     * stored reason code, and for isTRIMBLE_Client a stored code that is not found is shown
     * through the local catalog instead. Example: results (R1, R2) give [blank, R1, R2], and
     * stored code "R2" selects position 2.
     */
    private void setReasonForRepairXrefCatalogs(EntityXRef result) {
        try {
            boolean isReasonForRepairSetFromSmartPanel = false;
            EntityXRef reasonXRefWithBlank = new EntityXRef();

            EntityXRefResult emptyResult = new EntityXRefResult();
            emptyResult.setCode("");
            emptyResult.setName("");

            ArrayList<EntityXRefResult> resultList = new ArrayList<>();
            resultList.add(emptyResult);
            String[] reasonNames = null;
            if (result != null && result.getResultList() != null) {
                resultList.addAll(result.getResultList());
                reasonNames = new String[resultList.size()];
                for (int i = 0; i < resultList.size(); i++) {
                    reasonNames[i] = resultList.get(i).getName();
                }
            }
            // The empty object assigned here is replaced two lines below by the list with the
            // blank entry.
            reasonEntityXRefs = new EntityXRef();
            reasonXRefWithBlank.setResultList(resultList);
            this.reasonEntityXRefs = reasonXRefWithBlank;


            // Names are shown through SupportCustomBaseAdapter with the reason lock flag. A null
            // result leaves reasonNames null.
            SupportCustomBaseAdapter adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), reasonNames, isNonEditableCatalogForReasonForRepair, nonEditableColorCode);
            reasonForRepairSpinner.setAdapter(adapter);

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest serviceentityRep1 = serviceEntity.getServiceRequests().get(0);
                if (serviceentityRep1 != null) {


                            if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList().size() > 0) {
                                // Starts at 1 so the blank entry is skipped.
                                for (int i = 1; i < reasonEntityXRefs.getResultList().size(); i++) {
                                    if (serviceentityRep1.getReasonRepairCode() != null && serviceentityRep1.getReasonRepairCode().equalsIgnoreCase(reasonEntityXRefs.getResultList().get(i).getCode())) {
                                        reasonForRepairSpinner.setSelection(i);
                                        isReasonForRepairSetFromSmartPanel = true;
                                        break;
                                    }

                                }
                        }


                    if(isTRIMBLE_Client) {
                        // The fallback runs only when the stored code matched nothing in the list.
                        if (!isReasonForRepairSetFromSmartPanel && serviceentityRep1.getReasonRepairCode() != null) {
                            displayReasonForRepairValueOrCodefromCatalogEntryCache();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds cause arrays with a blank at index 0, sets the adapter, selects the stored cause
     * code, and then refreshes the knowledge count, since the cause choice feeds it. With the
     * wizard feature the selected name is also kept in selected_cause.
     */
    private void setCauseCatalogValues(EntityXRef result) {

      try {
          if (result != null) {
              if (result != null && result.getResultList() != null) {
                  mCauseCodes = new String[result.getResultList().size() + 1];

                  mCauseNames = new String[result.getResultList().size() + 1];

                  mCauseCodes[0] = "";

                  mCauseNames[0] = "";
                  for (int i = 0; i < result.getResultList().size(); i++) {
                      mCauseCodes[i + 1] = result.getResultList().get(i).getCode();

                      mCauseNames[i + 1] = result.getResultList().get(i).getName();

                  }
              } else {
                  mCauseCodes = new String[]{""};
                  mCauseNames = new String[]{""};
              }
          }


          ArrayAdapter adapter = new ArrayAdapter(SupportSpecs.getInstance().getActivityInstance(),
                  R.layout.custom_spinner_layout, mCauseNames);
          // The spinner uses SupportCustomBaseAdapter with the general catalog lock.
          SupportCustomBaseAdapter baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), mCauseNames, isNonEditableCatalog, nonEditableColorCode);
          causeSpinner.setAdapter(baseAdapter);



          if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")) {

              if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                  ServiceEntityRequest serviceEntityReq = serviceEntity.getServiceRequests().get(0);
                  if (serviceEntityReq != null && mCauseNames != null && mCauseNames.length > 0) {

                      // Starts at 1, and the code array is read at the same index as the name
                      // array it runs alongside.
                      for (int i = 1; i < mCauseNames.length; i++) {
                          if (serviceEntityReq.getCauseCode() != null && serviceEntityReq.getCauseCode().equalsIgnoreCase(mCauseCodes[i])) {
                              causeSpinner.setSelection(i);
                              selected_cause = mCauseNames[i];
                              break;

                          }
                      }
                  }
              }
          } else {
              if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                  ServiceEntityRequest serviceEntityReq = serviceEntity.getServiceRequests().get(0);
                  if (serviceEntityReq != null && mCauseCodes != null && mCauseCodes.length > 0) {

                      for (int i = 1; i < mCauseCodes.length; i++) {
                          if (serviceEntityReq.getCauseCode() != null && serviceEntityReq.getCauseCode().equalsIgnoreCase(mCauseCodes[i])) {
                              causeSpinner.setSelection(i);
                              break;

                          }
                      }
                  }
              }
          }

          // The knowledge count is refreshed from the trimmed description after the cause list
          // changes.
          String notesText = "";
          if (complaintDescEditTxt.getText() != null) {
              notesText = notesText + complaintDescEditTxt.getText();
          }
          updateSupportCount(notesText.trim());
      }catch (Exception e){
          e.printStackTrace();
      }

    }

    /**
     * Takes the brand manager's properties by class name and falls back to a new default object,
     * so applyBranding never receives null.
     */
    private void initBrandPropertiesObject(){
        mzSupportBrandProps = (MZSupportBrandProperties)SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
            if(mzSupportBrandProps==null){
                mzSupportBrandProps = new MZSupportBrandProperties();
            }
    }

    /**
     * Applies each brand property only when it is set and non-empty. Colors go through
     * Color.parseColor and sizes through Float.parseFloat, which throw on malformed values, and
     * nothing here catches that. It runs after setData but before checkForEditMode, so the status
     * locks can replace these label colors afterwards.
     */
    private void applyBranding(View view) {
        // Changing LeftArrow Icon
        if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        //Changing arrow icon color
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            // One arrow color setting and one size setting serve both arrows.
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        //Changing the arrow icon size
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        // Changing RightArrow Icon
        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        //Changing the arrow icon color
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        //Changing the arrow icon size
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        // Changing Complaint Info Header Text Color
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals(""))
        {
            complaintInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }

        // Changing Complaint Info Header Text Size
        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
        {
            complaintInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }

        // Changing Mandatory Field Text Color
        TextView mandatoryFieldTxtTextView = view.findViewById(R.id.mandatoryFieldTxt);
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals(""))
        {
            mandatoryFieldTxtTextView.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }

        // Changing Mandatory Field Text Size
        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
        {
            mandatoryFieldTxtTextView.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }

        //Changing the section name text color
        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals(""))
        {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }

        //Changing the section name text size
        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals(""))
        {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }

        //Complaint Info Text Color
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            // One label color property covers all six field labels.
            complaintTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            complaintDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            reasonForRepairTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            reasonForRepairDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            causeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            causeDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }

        //Complaint Info Text Size
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            complaintTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            complaintDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            reasonForRepairTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            reasonForRepairDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            causeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            causeDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }

        //Changing the Text color of the Complaint, ReasonForRepair, Cause Descriptions
        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            complaintDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            reasonForRepairDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            causeDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }

        //Changing the spinner downarrow image selection
        if (mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps.getDropdownFontImgName().equals(""))
        {
            BrandingHelper.getInstance().changeBrandIcon(complaintTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
                    SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(reasonForRepairSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
                    SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(causeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        //Changing the spinner downarrow image color
        if (mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals(""))
        {
            // When a font image color is configured, the icons take the spinner_dropdown_color
            // resource color rather than the configured string.
            complaintTypeSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
            reasonForRepairSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
            causeSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
        }

        //Changing the spinner downarrow image size
        if (mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize().equals(""))
        {
            complaintTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            reasonForRepairSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            causeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        }

        //Save Button Text Color
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }

        //Save Button Text Size
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }

        //Change Save & Submit Button Color
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
    }

    /**
     * Sets labels from localized values. Each fixed label is replaced only when a localized value
     * exists, and isAAGCO_Client swaps several labels for its own wording. The getLocaleString
     * calls take a localized key and a default resource.
     */
    public void displayLocaleLabels(View view) {
        TextView incidentTypeTxtView = view.findViewById(R.id.incidentTypeTxt);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT)) != null) {
            complaintTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)) != null) {
            reasonForRepairTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));

            // isAAGCO_Client shows the reason-for-repair label on the cause row too.
            if (isAAGCO_Client) {
                causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));
            }
        }
        if (!isAAGCO_Client) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE)) != null) {
                causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE)));
            }
        }

        complaintDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION_IN_COMPLAINT_SCREEN,
                R.string.SUPPORT_COMPLAINT_DESCRIPTION));

        steps_taken_toverify_the_failure_field.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC,
                R.string.SUPPORT_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));


        reasonForRepairDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR_DESCRIPTION,
                R.string.SUPPORT_REASON_FOR_REPAIR_DESCRIPTION));

        causeDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CAUSE_DESCRIPTION,
                R.string.SUPPORT_CAUSE_DESCRIPTION));

        // These isAAGCO_Client labels replace the description labels set just above when a value
        // exists.
        if (isAAGCO_Client) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)) != null) {
                complaintDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)));
            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)) != null) {
                reasonForRepairDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)));
            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)) != null) {
                causeDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)));
            }
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)) != null) {
            incidentTypeTxtView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)) != null) {
            tv_complaint_priorityTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));

        }
        if (isAAGCO_Client) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                complaintInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
            }
        } else {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)) != null) {
                complaintInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)));
            }
        }
        // The return reason and link info texts are set for every client, even when their rows are
        // hidden.
        reasonForReturnTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_REASON_FOR_RETURN,
                R.string.SUPPORT_REASON_FOR_RETURN));

        linkMTPCaseInfo.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.Local_Label_Link_MTP_Case_Info,
                R.string.Link_MTP_Case_Info));

    }

    /**
     * Requests the ServiceRequestType cross-reference with a ServiceEntity criterion from the
     * entity properties, then fills the incident spinner through setRequestTypesList. It always
     * uses the network, with no offline cache. onCreateView calls it only for isAAGCO_Client.
     */
    public void getRequestTypeCatalogValues() {
        EntityXRef entity = new EntityXRef();
        entity.setType("ServiceRequestType");
        EntityXRefCriteria criteria = new EntityXRefCriteria();
        criteria.setType("ServiceEntity");
        // Without the property, the criterion is sent with no value.
        if (SupportSpecs.getInstance().support_entities_properties != null
                && SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType") != null) {
            criteria.setValue(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
        }
        List<EntityXRefCriteria> criteriaList = new ArrayList<>();
        criteriaList.add(criteria);
        entity.setCriteriaList(criteriaList);
        entity.setResultList(new ArrayList<>());
        Bundle paramBundle = new Bundle();
        paramBundle.putString("entityXRef", new Gson().toJson(entity));

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if (result != null) {
                    if (result.getMeta() != null) {
                        if (result.getMeta().getStatus() != null) {
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (result.getItems() != null) {
                                    String jsonArrayStr = new Gson().toJson(result.getItems());
                                    JSONArray jsonArray;
                                    if (jsonArrayStr != null) {
                                        try {
                                            jsonArray = new JSONArray(jsonArrayStr);
                                            if (jsonArray.length() > 0) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                                if (jsonObject != null) {
                                                    EntityXRef entityXRef = new Gson().fromJson(jsonObject.toString(), EntityXRef.class);
                                                    setRequestTypesList(entityXRef);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }else {
                                SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                            }
                        }
                    }
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int value) {

            }
        };
        SupportEntityXRefAsyncTaskPost xRefAsyncTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), paramBundle, listener);
        xRefAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

	/**
	 * Builds request type arrays with a blank at index 0. With SORT_REQUEST_TYPE_SPINNER_VALUES on
	 * and status Draft or NeedInfo, the list is cut to three slots: the blank, then the result
	 * coded DWC, then DWI, in that order whatever the server order. A missing code leaves its slot
	 * null. In every other case all results are copied after the blank.
	 */
	private void setRequestTypesList(EntityXRef entityXRef){
		if(entityXRef != null ){
			if(entityXRef!=null&&entityXRef.getResultList()!=null){
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SORT_REQUEST_TYPE_SPINNER_VALUES")) {
					mRequestIncidentTypeCodes = new String[entityXRef.getResultList().size()+1];
					mRequestIncidentTypeNames = new String[entityXRef.getResultList().size()+1];
					mRequestIncidentTypeCodes[0] = "";
					mRequestIncidentTypeNames[0] = "";

					// Example: results (DWI, X, DWC) give codes {"", "DWC", "DWI"}, and X is
					// dropped.
					if(serviceEntity!=null&&serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))) {
						mRequestIncidentTypeCodes = new String[3];
						mRequestIncidentTypeNames = new String[3];
						mRequestIncidentTypeCodes[0] = "";
						mRequestIncidentTypeNames[0] = "";
						for (int i = 0; i < entityXRef.getResultList().size(); i++) {
							if (entityXRef.getResultList().get(i).getCode().equalsIgnoreCase("DWC")) {
								mRequestIncidentTypeCodes[1] = entityXRef.getResultList().get(i).getCode();
								mRequestIncidentTypeNames[1] = entityXRef.getResultList().get(i).getName();
							} else if (entityXRef.getResultList().get(i).getCode().equalsIgnoreCase("DWI")) {
								mRequestIncidentTypeCodes[2] = entityXRef.getResultList().get(i).getCode();
								mRequestIncidentTypeNames[2] = entityXRef.getResultList().get(i).getName();
							}
						}
					} else {
						for (int i = 0; i < entityXRef.getResultList().size(); i++) {
							mRequestIncidentTypeCodes[i + 1] = entityXRef.getResultList().get(i).getCode();
							mRequestIncidentTypeNames[i + 1] = entityXRef.getResultList().get(i).getName();
						}
					}
				} else {
					mRequestIncidentTypeCodes = new String[entityXRef.getResultList().size()+1];
					mRequestIncidentTypeNames = new String[entityXRef.getResultList().size()+1];
					mRequestIncidentTypeCodes[0] = "";
					mRequestIncidentTypeNames[0] = "";
					for (int i = 0; i < entityXRef.getResultList().size(); i++) {
						mRequestIncidentTypeCodes[i+1] = entityXRef.getResultList().get(i).getCode();
						mRequestIncidentTypeNames[i+1] = entityXRef.getResultList().get(i).getName();
					}
				}
			}else{
				mRequestIncidentTypeCodes = new String[]{""};
				mRequestIncidentTypeNames = new String[] {""};
			}
			// The adapter is rebuilt from whichever arrays were built.
			setRequestTypeSpinnerValues();
		}
	}

	/**
	 * Sets the adapter, then selects the first request's stored request type. A null stored type
	 * throws in the comparison and is caught, leaving the selection as the adapter set it.
	 */
	private void setRequestTypeSpinnerValues(){
		try {
			setAdapterForRequestType();

			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() >0 && serviceEntity.getServiceRequests().get(0) != null) {
				ServiceEntityRequest serviceRequest = serviceEntity.getServiceRequests().get(0);
				if (serviceRequest != null &&mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0) {
					for (int i = 1; i < mRequestIncidentTypeCodes.length; i++){
						if (serviceRequest.getRequestType().equalsIgnoreCase(mRequestIncidentTypeCodes[i])) {
							incidentTypeSpinner.setSelection(i);
							break;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void setAdapterForRequestType(){
		try {
			// The lock flag and color come from setDropDownCatalogNonEditableColor.
			SupportCustomBaseAdapter adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), mRequestIncidentTypeNames, isNonEditableCatalogforIncidentSpinner, nonEditableColorCodeforIncidentSpinner);
			incidentTypeSpinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills priorities from the SRPriority catalog, selects the catalog default, and then selects
	 * the first request's stored priority when it matches. Only Closed, Resolved and Resolved-WDF
	 * get the locked adapter.
	 */
	private void setPrioritySpinnerValues() {
		complaint_priorityCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
		List<CatalogItem> complaint_priority = CatalogUtils.getInstance().getCatalogsFromDB("SRPriority", SupportSpecs.getInstance().getActivityInstance());
		if (complaint_priority != null && complaint_priority.size() != 0) {
			complaint_priorityCatalogEntryCacheses.addAll(complaint_priority.get(0).getCatalogEntryCaches());
		}
		complaint_priorityCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(complaint_priorityCatalogEntryCacheses);

		// serviceEntity must not be null here. A null status simply fails the three comparisons.
		if("Closed".equalsIgnoreCase(serviceEntity.getEntityStatus()) || "Resolved".equalsIgnoreCase(serviceEntity.getEntityStatus()) || "Resolved-WDF".equalsIgnoreCase(serviceEntity.getEntityStatus())) {
		CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), complaint_priorityCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
		complaint_prioritySpinner.setAdapter(catalogAdapter);
		}
		else{
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), complaint_priorityCatalogEntryCacheses);
			complaint_prioritySpinner.setAdapter(catalogAdapter);
		}
		// The default position is selected first, so a request with no priority still shows the
		// catalog default.
		int uomposition = CatalogUtils.getInstance().getDefaultCatalogPosition(complaint_priorityCatalogEntryCacheses);
		complaint_prioritySpinner.setSelection(uomposition);

		if(serviceEntity!=null&&serviceEntity.getServiceRequests()!=null&&serviceEntity.getServiceRequests().size()>0&&serviceEntity.getServiceRequests().get(0)!=null){
			ServiceEntityRequest serviceRequest = serviceEntity.getServiceRequests().get(0);
			if (serviceRequest != null) {
				if(complaint_priorityCatalogEntryCacheses!=null&&complaint_priorityCatalogEntryCacheses.size()>0){
						for(int i=1;i<complaint_priorityCatalogEntryCacheses.size(); i++){
							if (serviceRequest.getPriority() != null && serviceRequest.getPriority().equalsIgnoreCase(complaint_priorityCatalogEntryCacheses.get(i).getEntryCode())) {
								complaint_prioritySpinner.setSelection(i);
								break;
							}
						}
				}
			}
		}


	}

	/**
	 * Fills return reasons from the T_RETURN_REASON catalog with the empty entry, then selects the
	 * catalog default. setData later selects the stored extn07Code. The lock flag comes from
	 * setDropDownCatalogNonEditableColor.
	 */
	private void setReasonForReturnSpinnerValues() {
		try {
			reasonForReturnEntryCaches = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> configCatalogItems = CatalogUtils.getInstance().getCatalogsFromDB("T_RETURN_REASON", SupportSpecs.getInstance().getActivityInstance());
			if (configCatalogItems != null && configCatalogItems.size() != 0) {
				reasonForReturnEntryCaches.addAll(configCatalogItems.get(0).getCatalogEntryCaches());
			}
			reasonForReturnEntryCaches = CatalogUtils.getInstance().addEmptyValues(reasonForReturnEntryCaches);
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), reasonForReturnEntryCaches, isNonEditableReasonForReturnSpinner,nonEditableColorCode);
			reasonForReturnSpinner.setAdapter(catalogAdapter);
			int uomposition = CatalogUtils.getInstance().getDefaultCatalogPosition(reasonForReturnEntryCaches);
			reasonForReturnSpinner.setSelection(uomposition);
		} catch (Exception e) {
			Log.d("CC#"+String.valueOf(SupportNewProductInfoFragment.class)," Exception in setUOMSpinnerValues "+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Fills the complaint spinner from the MAIN_AREA catalog and selects the default, then the
	 * first request's stored complaint code. Only isAAGCO_Client with a Resolved or Resolved-WDF
	 * status gets the locked adapter. A null status throws there and is caught.
	 */
	private void setComplaintSpinnerValues() {
		try {
			complaintCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> complaint = CatalogUtils.getInstance().getCatalogsFromDB("MAIN_AREA", SupportSpecs.getInstance().getActivityInstance());
			if (complaint != null && complaint.size() != 0) {
				complaintCatalogEntryCacheses.addAll(complaint.get(0).getCatalogEntryCaches());
			}
			complaintCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(complaintCatalogEntryCacheses);
			if(isAAGCO_Client && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF"))){
				CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), complaintCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
				complaintSpinner.setAdapter(catalogAdapter);
			}else {
				CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), complaintCatalogEntryCacheses);
				complaintSpinner.setAdapter(catalogAdapter);
			}

			int uomposition = CatalogUtils.getInstance().getDefaultCatalogPosition(complaintCatalogEntryCacheses);
			complaintSpinner.setSelection(uomposition);

			if(serviceEntity!=null&&serviceEntity.getServiceRequests()!=null&&serviceEntity.getServiceRequests().size()>0&&serviceEntity.getServiceRequests().get(0)!=null){
				ServiceEntityRequest serviceRequest = serviceEntity.getServiceRequests().get(0);
				if (serviceRequest != null) {
					if(complaintCatalogEntryCacheses!=null&&complaintCatalogEntryCacheses.size()>0){
						for(int i=1;i<complaintCatalogEntryCacheses.size(); i++){
							if(serviceRequest.getComplaintCode()!=null &&complaintCatalogEntryCacheses.get(i)!=null) {
								if (complaintCatalogEntryCacheses.get(i).getEntryCode() != null && serviceRequest.getComplaintCode().equalsIgnoreCase(complaintCatalogEntryCacheses.get(i).getEntryCode())) {
									complaintSpinner.setSelection(i);
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Knowledge Panel: searches knowledge objects for the selected complaint, cause and
	 * product description and updates the badge count.
	 */
	private void updateSupportCount(String ProductDesc) {
		// With SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR on, the badge layout is hidden and no search
		// runs.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")){
			if(SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.layout_knowledgeObject.setVisibility(View.GONE);
			}
			else{
				SupportNewActivity.layout_knowledgeObject.setVisibility(View.GONE);
			}
		}else {
			// Connectivity is checked on each call, unlike isOnline.
			if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				String complaintValue = "";
				// Reading the spinners here also updates selected_complaint and selected_cause, so
				// onPause saves what the spinners show.
				if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >= 0) {
					if (mComplaintNames != null) {
						selected_complaint = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
						complaintValue = selected_complaint;
					}
				}
				if (reasonForRepairCatalogEntryCacheses != null ) {
					if (reasonForRepairSpinner != null && reasonForRepairSpinner.getSelectedItemPosition() >= 0) {
						if (reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null) {
							reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryName();
						}
					}
				}
				String causeValue = "";
				if (mCauseNames != null) {
					if (causeSpinner != null && causeSpinner.getSelectedItemPosition() >= 0) {
						if (mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
							selected_cause = mCauseNames[causeSpinner.getSelectedItemPosition()];
							causeValue = selected_cause;
						}
					}
				}

				// A search runs when any of the complaint, cause or description is non-blank.
				// selected_complaint and selected_cause keep earlier values when their lists are
				// empty, so a smart panel value alone can trigger the search.
				if ((selected_complaint != null && !selected_complaint.trim().isEmpty())
						|| (selected_cause != null && !selected_cause.trim().isEmpty())
						|| (ProductDesc != null && !ProductDesc.trim().isEmpty())) {
					if (SupportConstants.IS_IN_COPY_MODE) {
						SupportCopyActivity.layout_knowledgeObject.setVisibility(View.VISIBLE);
					} else {
						SupportNewActivity.layout_knowledgeObject.setVisibility(View.VISIBLE);
					}
					// Only reached when one of the three search inputs is present; the first
					// request is null when the entity has none, which the filter lines below check.
					ServiceEntityRequest serviceRequest = (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) ? serviceEntity.getServiceRequests().get(0) : null;

					// The brand, category and model filters are each updated only when the first
					// product has that field.
					if (serviceRequest != null && serviceRequest.getProduct() != null && serviceRequest.getProduct().size() > 0 && serviceRequest.getProduct().get(0) != null && serviceRequest.getProduct().get(0).getBrandCode() != null) {
						productfilter_brand = serviceRequest.getProduct().get(0).getBrandCode();
					}

					if (serviceRequest != null && serviceRequest.getProduct() != null && serviceRequest.getProduct().size() > 0 && serviceRequest.getProduct().get(0) != null && serviceRequest.getProduct().get(0).getCategoryCode() != null) {
						productfilter_category = serviceRequest.getProduct().get(0).getCategoryCode();
					}

					if (serviceRequest != null && serviceRequest.getProduct() != null && serviceRequest.getProduct().size() > 0 && serviceRequest.getProduct().get(0) != null && serviceRequest.getProduct().get(0).getModel() != null) {
						productfilter_model = serviceRequest.getProduct().get(0).getModel();
					}

					GloabalSearch gloabalSearchs;
					Bundle bundle = new Bundle();
					// isAAGCO_Client searches the KnowledgePanel entity with product filters and
					// string concatenation on. Other clients search the Knowledge entity with only
					// the description.
					if (isAAGCO_Client) {
						bool_string_concat_postdata = true;
						gloabalSearchs = new GloabalSearch(ProductDesc, null, null, bool_string_concat_postdata, productfilter_brand, productfilter_category, productfilter_model);
						bundle.putString("entityName", "KnowledgePanel");
						// Like the brand, category and model filters, the sub-category is read
						// only when the first request has a product.
						if (hasFirstRequestProduct()) {
							bundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE", serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSubCategoryCode());
						}
					} else {
						bool_string_concat_postdata = false;
						gloabalSearchs = new GloabalSearch(ProductDesc, null, null);
						bundle.putString("entityName", "Knowledge");
					}
					bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaintValue);
					bundle.putString("LABEL_TYPE_CAUSE_VALUE", causeValue);
					// Always asks for page 0. The host activity's badge progress and badge number
					// views are passed along with the request.
					bundle.putInt("pageIndex", 0);

					if (SupportConstants.IS_IN_COPY_MODE) {
						gloabalSearchs.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, SupportCopyActivity.knowle_obj_badge_progress, SupportCopyActivity.knowle_obj_badge_number);
					} else {
						gloabalSearchs.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, SupportNewActivity.knowle_obj_badge_progress, SupportNewActivity.knowle_obj_badge_number);
					}
				} else {
					// INVISIBLE keeps the layout's space while no search runs.
					if (SupportConstants.IS_IN_COPY_MODE) {
						SupportCopyActivity.layout_knowledgeObject.setVisibility(View.INVISIBLE);
					} else {
						SupportNewActivity.layout_knowledgeObject.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Offline, the badge shows 0 and no search runs.
				if (SupportConstants.IS_IN_COPY_MODE) {
					SupportCopyActivity.knowle_obj_badge_number.setText("0");
				} else {
					SupportNewActivity.knowle_obj_badge_number.setText("0");
				}
			}
		}
	}

    /**
     * Loads corrective actions by cross-reference and fills correctiveActionSpinner through
     * setCorrectiveActionCatalogValues. Offline, the cached CorrectiveAction entry is used, and
     * non-success responses go to handleFailureData. onCreateView calls it only when neither
     * client flag is set.
     */
    public void getCorrectiveActionCatalogValues(List<EntityXRefCriteria> correctiveActionCriteria) {
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("CorrectiveAction");
        entityXRef.setCriteriaList(correctiveActionCriteria);
        List<EntityXRefResult> entityXRefResultList = new ArrayList<>();
        entityXRef.setResultList(entityXRefResultList);
        Bundle inputParams = new Bundle();
        String json = new Gson().toJson(entityXRef);
        inputParams.putString("entityXRef", json);
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percent) {
            }

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse responseData) {
                if (responseData != null && responseData.getMeta() != null && responseData.getMeta().getStatus() != null) {
                    if (responseData.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {
                            EntityXRef catalogList = null;
                            if (responseData.getItems() != null) {
                                String itemsResponse = new Gson().toJson(responseData.getItems());
                                if (itemsResponse != null) {
                                    JSONArray json_array = new JSONArray(itemsResponse);
                                    if (json_array.length() > 0) {
                                        JSONObject json_object = json_array.getJSONObject(0);
                                        if (json_object != null) {
                                            Gson gson = new Gson();
                                            catalogList = gson.fromJson(json_object.toString(), EntityXRef.class);
                                            // Cached under supportTypeSrc plus "CorrectiveAction",
                                            // the key the offline branch reads.
                                            offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType(), json_object.toString());
                                            setCorrectiveActionCatalogValues(catalogList);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException jsonEx) {
                            jsonEx.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(responseData.getMeta());
                    }
                }
            }

        };
        if (isOnline) {
            SupportEntityXRefAsyncTaskPost supportEntityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), inputParams, asyncTaskListener);
            supportEntityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            String entityData = offlineDataHelper.getEntityFromDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
            EntityXRef offlinecatalogValues = new Gson().fromJson(entityData, EntityXRef.class);
            setCorrectiveActionCatalogValues(offlinecatalogValues);
        }

    }

	/**
	 * Builds corrective action arrays with a blank at index 0, sets the adapter, and selects the
	 * first request's stored code. A null result keeps the previous arrays.
	 */
	private void setCorrectiveActionCatalogValues(EntityXRef entityXRef) {
        try {
            if (entityXRef != null) {
                if (entityXRef != null && entityXRef.getResultList() != null) {
                    mCorrectiveActionCodes = new String[entityXRef.getResultList().size() + 1];
                    mCorrectiveActionNames = new String[entityXRef.getResultList().size() + 1];
                    mCorrectiveActionCodes[0] = "";
                    mCorrectiveActionNames[0] = "";
                    for (int i = 0; i < entityXRef.getResultList().size(); i++) {
                        mCorrectiveActionCodes[i + 1] = entityXRef.getResultList().get(i).getCode();
                        mCorrectiveActionNames[i + 1] = entityXRef.getResultList().get(i).getName();
                    }
                } else {
                    mCorrectiveActionCodes = new String[1];
                    mCorrectiveActionNames = new String[1];
                    mCorrectiveActionCodes[0] = "";
                    mCorrectiveActionNames[0] = "";
                }
            }
            setAdapterForCorrectiveActionSpinner();
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest serviceEntityRequest = null;
                serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (serviceEntityRequest != null && mCorrectiveActionCodes != null && mCorrectiveActionCodes.length > 0)
                    for (int i = 1; i < mCorrectiveActionCodes.length; i++) {
                        if (serviceEntityRequest.getCorrectiveActionCode() != null && serviceEntityRequest.getCorrectiveActionCode().equalsIgnoreCase(mCorrectiveActionCodes[i])) {
                            correctiveActionSpinner.setSelection(i);
                            break;
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * The spinner shows SupportCustomBaseAdapter with the general catalog lock.
	 */
	private void setAdapterForCorrectiveActionSpinner() {
        try {
            ArrayAdapter<String> resultAdp = new ArrayAdapter<String>(SupportSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, mCorrectiveActionNames);
            SupportCustomBaseAdapter customBaseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), mCorrectiveActionNames, isNonEditableCatalog, nonEditableColorCode);
            correctiveActionSpinner.setAdapter(customBaseAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Opens the multi-select lookup for the link field, using the field's text as a CONTAINS
	 * search. Commas become spaces, so "A1, B2" is sent as "A1  B2", which lets a list written by
	 * setLinkMTPCaseUpdate be searched again.
	 */
	private void searchAccessoriesLookup() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            String text = linkMTPCaseEditTxt.getText().toString();
            if (text.contains(",")) {
                text = text.replaceAll(",", " ");
            }
            searchRequestAttribute.setValue(text);
            searchRequestAttribute.setCondition("CONTAINS");
            attributes.add(searchRequestAttribute);

            SearchRequestAttribute search = new SearchRequestAttribute();
            search.setName("master_EntityCode");
            // Every request also carries an IN condition on master_EntityCode with an empty value.
            search.setValue("");
            search.setCondition("IN");
            attributes.add(search);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("SupportRequestLookup");
            // Sets the sub-container before the lookup screen opens.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "support.db");
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON));
            bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            bundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            bundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);

            i.putExtras(bundle);
            // The request code 1027 is the one matched in onActivityResult.
            startActivityForResult(i, 1027);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

	/**
	 * Accepts only the lookup request code with RESULT_OK. Each selected entry is a JSON string
	 * parsed into HomeList, and null entries are skipped. A null data Intent would throw.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1027
                && resultCode == Activity.RESULT_OK) {
            ArrayList<HomeList> selectedAccessoriesItems;
            ArrayList<String> items = data.getStringArrayListExtra("item_selected");
            Gson gson = new Gson();
            selectedAccessoriesItems = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null) {
                        selectedAccessoriesItems.add(gson.fromJson(items.get(i), HomeList.class));
                    }
                }
            }
            setLinkMTPCaseUpdate(selectedAccessoriesItems);
        }
    }

	/**
	 * Joins the master_EntityCode values of the selected items with ", " into the link field,
	 * replacing its text. Example: two items coded X and Y give "X, Y". The separator depends on
	 * the item's place in the list, so a last item without the attribute leaves a trailing ", ".
	 * An empty selection clears the field.
	 */
	private void setLinkMTPCaseUpdate(ArrayList<HomeList> selectedAccessoriesItems) {
        try {
            String masterEntityCodes="";
            if (selectedAccessoriesItems != null) {
                for (int i = 0; i < selectedAccessoriesItems.size(); i++) {
                    Attributes[] attributes = selectedAccessoriesItems.get(i).getAttributes();
                    if (attributes != null) {
                        for (int j = 0; j < attributes.length; j++) {
                            String attributName = attributes[j].getName();
                            String attributValue = attributes[j].getValue();
                            // A switch on a null attribute name throws and is caught, leaving the
                            // field unchanged.
                            switch (attributName) {
                                case "master_EntityCode":
                                    if (i == selectedAccessoriesItems.size() - 1) {
                                        masterEntityCodes = masterEntityCodes + attributValue;
                                    } else {
                                        masterEntityCodes = masterEntityCodes + attributValue + ", ";
                                    }
                                    break;

                            }
                        }
                    }
                }
            }
            linkMTPCaseEditTxt.setText(masterEntityCodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the incident spinner from the SupportRequestCategory catalog for isTRIMBLE_Client,
     * then selects the default. setData later selects the entity category. Closed, Resolved,
     * Resolved-WDF and Pending use the locked adapter.
     */
    private void prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches() {
        try {
            requestCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> searchedCatalog = null;
            // Either branch reads the same catalog.
            if (CatalogUtils.getInstance() != null) {
                searchedCatalog = new CatalogUtils().getCatalogsFromDB("SupportRequestCategory", SupportSpecs.getInstance().getActivityInstance());
            } else {
                searchedCatalog = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory", SupportSpecs.getInstance().getActivityInstance());
            }
            if (searchedCatalog != null && searchedCatalog.size() != 0) {
                requestCatalogEntryCacheses.addAll(searchedCatalog.get(0).getCatalogEntryCaches());
            }
            requestCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestCatalogEntryCacheses);

            if (incidentTypeSpinner != null) {
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")||serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Resolved")||serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Resolved-WDF")||serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Pending"))) {
                    CatalogAdapter itemsAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), (requestCatalogEntryCacheses),
                            isNonEditableCatalogforIncidentSpinner, nonEditableColorCodeforIncidentSpinner);
                    incidentTypeSpinner.setAdapter(itemsAdapter);
                } else {
                    CatalogAdapter itemsAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), (requestCatalogEntryCacheses));
                    incidentTypeSpinner.setAdapter(itemsAdapter);
                }
            }
            // The default is selected before setData looks for the stored category.
            int selection = CatalogUtils.getInstance().getDefaultCatalogPosition(requestCatalogEntryCacheses);
            incidentTypeSpinner.setSelection(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*Geographic Region*/
    private void prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches() {
        // Fills the region spinner from the GeographicRegion catalog with the empty entry and
        // selects the default. The lock flag set in setDropDownCatalogNonEditableColor applies,
        // and setData later selects the stored extn06Code.
        try {
            extn_ext06code_CatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> searchedCatalog = null;
            if (CatalogUtils.getInstance() != null) {
                searchedCatalog = new CatalogUtils().getCatalogsFromDB("GeographicRegion", SupportSpecs.getInstance().getActivityInstance());
            } else {
                searchedCatalog = CatalogUtils.getInstance().getCatalogsFromDB("GeographicRegion", SupportSpecs.getInstance().getActivityInstance());
            }
            if (searchedCatalog != null && searchedCatalog.size() != 0) {
                extn_ext06code_CatalogEntryCacheses.addAll(searchedCatalog.get(0).getCatalogEntryCaches());
            }
            extn_ext06code_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(extn_ext06code_CatalogEntryCacheses);

            if (sprt_new_extn_ext06code_spinner != null) {
                CatalogAdapter itemsAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), (extn_ext06code_CatalogEntryCacheses),
                        isNonEditable_extn_ext06code_spinner, nonEditableColorCodeforextn_ext06code_spinner);
                sprt_new_extn_ext06code_spinner.setAdapter(itemsAdapter);
            }
            int selection = CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses);
            sprt_new_extn_ext06code_spinner.setSelection(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the name of the stored complaint code, read from the local Symptom catalog, in a text
     * view that replaces the spinner. In Draft or Additional Info Required, tapping the text opens
     * the spinner. Requires at least one request.
     */
    private void displayComplaintCodeValueOrCodefromCatalogEntryCache() {

        ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
        String complaintCode = serviceEntityRequest.getComplaintCode();
        String complaint_name = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Symptom",complaintCode);
        tv_ComplaintCodeValue.setText(complaint_name);
        tv_ComplaintCodeValue.setVisibility(View.VISIBLE);
        complaintSpinner.setVisibility(View.GONE);
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
            tv_ComplaintCodeValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    complaintSpinner.performClick();
                }
            });
        }
    }

    /**
     * Shows the stored reason name from the local Reason catalog in place of the reason spinner,
     * and loads the Symptom list, whose callbacks can then show the complaint the same way. In
     * Draft or Additional Info Required, tapping the text opens the spinner and swaps it back into
     * view.
     */
    private void displayReasonForRepairValueOrCodefromCatalogEntryCache() {

        ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
        String reasonForRepair = serviceEntityRequest.getReasonRepairCode();
        String reason_name = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Reason",reasonForRepair );
        tv_reasonForRepairSpinnerValue.setText(reason_name);
        tv_reasonForRepairSpinnerValue.setVisibility(View.VISIBLE);
        reasonForRepairSpinner.setVisibility(View.GONE);
        getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom"));
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
            tv_reasonForRepairSpinnerValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reasonForRepairSpinner.performClick();
                    tv_reasonForRepairSpinnerValue.setVisibility(View.GONE);
                    reasonForRepairSpinner.setVisibility(View.VISIBLE);
                }
            });
        }


    }

    /**
     * Hides six validation labels before a save or submit. The labels for return reason, region,
     * steps, failure verified and reason code are left as they are.
     */
    private void refreshValidationMessages() {
        complaintValidation.setVisibility(View.GONE);
        compliantdescValidation.setVisibility(View.GONE);
        reasonforrepairValidation.setVisibility(View.GONE);
        causeValidation.setVisibility(View.GONE);
        complaint_priorityValidation.setVisibility(View.GONE);
        tv_comp_requestTypeValidation.setVisibility(View.GONE);
    }

    /**
     * True only when the entity, its request list, the first request, its product list and the
     * first product all exist, with both lists non-empty. Callers then read the first product
     * without further checks.
     */
    private boolean hasFirstRequestProduct() {
        return serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null;
    }
}
