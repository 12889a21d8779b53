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

/*
 * Fragment for the support new-complaint information screen. Holds the view
 * references, catalog lists, validation maps, layout holders and state flags
 * used by the screen.
 */
public class SupportNewComplaintInfoFragment extends Fragment {
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    /**
     * Keyed by field identifier; each Boolean records whether that field passed client-side
     * validation, separate from validateMap, which holds the message TextViews.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    OfflineDataHelper offlineDataHelper;
    private ActionBarSpinner tv_spinner;
    private boolean isOnline;
    TextView leftArrowIcon, rightArrowIcon, incidentTypeTxt, tv_comp_requestTypeValidation;
    TextView complaintInfoHeader, mandatoryFieldTxt, tv_cc_home_section_name;
    Spinner complaintSpinner, complaint_prioritySpinner,sprt_new_extn_ext06code_spinner;
    TextView tv_complaint_priorityTxt;
    ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses, requestCatalogEntryCacheses, complaint_priorityCatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> complaintCatalogEntryCacheses;
    Spinner incidentTypeSpinner, correctiveActionSpinner,reasonForReturnSpinner;
    EntityXRef reasonEntityXRefs;
    EditText complaintDescEditTxt, correctiveActionDescEditTxt,reasonForRepairDescEditTxt;
    EditText et_steps_taken_toverify_the_failure,causeDescEditTxt;
    TextView causeDescTxt, linkMTPCaseInfo, partnerCRMCaseTxt;
    /**
     * Maps a field key to the TextView that shows its validation message, so a failed check can
     * reveal the right label.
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
    private LinearLayout ll_base_save_layout, ll_save_submit, ll_reason;
    Button btnSave, btnSubmit;
    /**
     * Colour applied to catalog controls when they are locked; the ext06 spinner keeps its own
     * value so it can be styled apart from the other spinners.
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
    private String searched_description;
    TextView reasonForRepairSpinnerIcon,reasonForRepairmandatorysymbol,compliantdescValidation;
    private String selected_cause;
    /**
     * Each names array runs in parallel with its codes array: the display name at index i belongs
     * to the code at index i, so both must be filled and reordered together.
     */
    private String[] mRequestIncidentTypeNames, mRequestIncidentTypeCodes, mCauseNames, mCauseCodes,mComplaintNames,mComplaintCodes,mCorrectiveActionNames, mCorrectiveActionCodes;
    /**
     * Focus flags for the description fields, all starting false until the matching EditText gains
     * focus.
     */
    boolean causeDescFocus = false;
    boolean reasonforrepairDescFocus = false;
    boolean complaintDescFocus = false;
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses=null;
    /**
     * Lock flags for catalog-driven controls; each starts false, so a control is editable unless a
     * rule sets its flag.
     */
    boolean isNonEditableCatalog = false;
    boolean isNonEditableCatalogforIncidentSpinner = false;
    boolean isNonEditableCatalogForReasonForRepair = false;
    boolean isNonEditableComplaintSpinner=false;
    boolean isNonEditableReasonForReturnSpinner=false;
    boolean isNonEditable_extn_ext06code_spinner=false;
    /**
     * Starts true, the reverse of the other editability flags, so the sub-area catalog is editable
     * by default.
     */
    boolean isSubAraeCatalogEditable = true;
    boolean bool_string_concat_postdata = false;
    boolean isReasonForRepairSelectionChanged = false;
    ArrayList<CatalogEntryCaches> reasonForReturnEntryCaches=null;
    private boolean isAAGCO_Client=false,isTRIMBLE_Client=false;
    private String selected_complaint,selected_reason;
    /**
     * Starts as an empty string rather than null, so comparisons and concatenation need no null
     * check before a complaint is chosen.
     */
    private String selected_complaint_code = "";
    /**
     * Product filter values start empty and act as no filter until brand, category or model are
     * set.
     */
    private String productfilter_brand = "", productfilter_category = "", productfilter_model = "";
    /**
     * Held as a "Y"/"N" style flag string, starting at "N" until the failure is marked as
     * verified.
     */
    private String isFailureVerified="N";
    private boolean isTextDisabled =false;

    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Asset file name used to load the accessories lookup.
     */
    public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";

}
