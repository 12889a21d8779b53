package com.selvimex.support.fragment;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

/**
 * Fragment for the complaint or problem information section of a new support request. Its fields,
 * spinners and validation labels are looked up in initializeViews. Its header and section
 * navigation are set up in setUpSectionHeader.
 */
public class SupportNewComplaintInfoFragment extends Fragment {

    /**
     * These client flags select client-specific branches in setUpSectionHeader. Both start false,
     * which gives the default branch unless they are set first.
     */
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;

    /**
     * Supplies the header title, locale code and screen number when section-header navigation is
     * enabled.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Its summary items fill the header dropdown. Each item's code is the target passed to
     * goToFragment.
     */
    private SupportSummaryDomain actionBarInfo;

    Spinner complaintSpinner;
    EditText linkMTPCaseEditTxt;
    EditText et_steps_taken_toverify_the_failure;

    TextView compliantdescValidation;
    TextView reasonforrepairValidation;
    TextView reasonforrepaircodeValidation;
    TextView reasonforReturnValidation;
    TextView causeValidation;
    EditText partnerCRMCaseValue;
    TextView partnerCRMCaseTxt;
    TextView linkMTPCaseTxt;
    TextView complaint_et_close_btn;
    TextView reasonForRepairDesc_et_close_btn;
    TextView causeDesc_et_close_btn;
    TextView partner_crm_et_close_btn;
    TextView link_mtp_et_close_btn;
    TextView steps_taken_toverify_the_failure_et_close_btn;
    TextView tv_ComplaintCodeValue;

    Spinner reasonForReturnSpinner;
    Spinner correctiveActionSpinner;
    Spinner reasonForRepairSpinner;
    Spinner causeSpinner;
    EditText complaintDescEditTxt;
    EditText reasonForRepairDescEditTxt;
    EditText causeDescEditTxt;
    EditText correctiveActionDescEditTxt;
    Button btnSave;
    Button btnSubmit;
    TextView mandatoryFieldTxt;
    TextView complaintTxt;
    TextView complaintDescTxt;
    TextView reasonForRepairTxt;
    TextView reasonForRepairDescTxt;
    TextView reasonForReturnTxt;
    TextView causeTxt;
    TextView causeDescTxt;
    TextView correctiveActionDescTxt;
    TextView correctiveActionTxt;
    TextView incidentTypeTxt;
    TextView complaintValidation;
    TextView tv_reasonForRepairSpinnerValue;

    TextView tv_cc_home_section_name;
    TextView reasonForRepairmandatorysymbol;
    TextView complaintmandatorysymbol;

    private LinearLayout ll_base_save_layout;
    private LinearLayout ll_incident;
    private LinearLayout ll_complaintDesc;
    private LinearLayout ll_reasonForReturn;
    private LinearLayout ll_repairdesc;
    private LinearLayout ll_linkmtpcase;
    private LinearLayout ll_cause;
    private LinearLayout ll_cause_description;
    private LinearLayout ll_corrective_action;
    private LinearLayout ll_corrective_action_description;
    private LinearLayout ll_failure_verified;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_steps_taken_toverify_the_failure;
    private LinearLayout ll_complaint_priority;
    private LinearLayout ll_extn_ext06code;

    private LinearLayout ll_complaintspinner;
    private LinearLayout ll_reason;

    TextView complaintTypeSpinnerIcon;
    TextView reasonForRepairSpinnerIcon;
    TextView reasonForReturnSpinnerIcon;
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    TextView causeSpinnerIcon;
    TextView correctiveActionSpinnerIcon;
    TextView incidentTypeSpinnerIcon;
    TextView complaint_prioritySpinnerIcon;
    Spinner complaint_prioritySpinner;
    Spinner incidentTypeSpinner;
    TextView complaint_priorityValidation;
    TextView tv_comp_requestTypeValidation;
    TextView tv_complaint_priorityTxt;
    TextView steps_taken_toverify_the_failure_validation;
    TextView sprt_new_extn_ext06code_validation;
    TextView linkMTPCaseInfo;
    TextView linkMTPCaseSearchIcon;
    TextView failureVerifiedTxt;
    TextView steps_taken_toverify_the_failure_field;
    TextView compliantdescinfo;
    TextView failureVerifiedValue;
    TextView failureVerifiedValidation;
    Spinner sprt_new_extn_ext06code_spinner;
    TextView sprt_new_extn_ext06code_spinner_icon;
    TextView sprt_new_extn_ext06code_field_name;
    TextView extn_ext06code_mandatoryStar;

    private ActionBarSpinner tv_spinner;
    TextView complaintInfoHeader;

    /**
     * Looks up every view of the complaint form and applies the shared icon typeface from
     * SupportSpecs. It also connects the clear buttons and the complaint-description watcher. It
     * must run before setUpSectionHeader, which uses tv_cc_home_section_name.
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
        // This close button is only held in a local variable. It is still wired to its field below
        // through EditTextClearWatcher, so no field is needed to keep it working.
        TextView correctiveActionDesc_et_close_btn = (TextView) rootView.findViewById(R.id.correctiveActionDesc_et_close_btn);


        // The feature flag decides which of two save buttons in the layout becomes btnSave.
        // Everything else that touches btnSave then works with whichever button was picked here,
        // so the flag must not change while this view is alive.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) rootView.findViewById(R.id.btnSave2);
        } else {
            btnSave = (Button) rootView.findViewById(R.id.btnSave);
        }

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
        // The icon is raised above the spinner it overlaps, so the spinner's own drawing does not
        // hide it.
        incidentTypeSpinnerIcon.bringToFront();

        complaint_prioritySpinner = (Spinner) rootView.findViewById(R.id.complaint_prioritySpinner);
        complaint_prioritySpinnerIcon = (TextView) rootView.findViewById(R.id.complaint_prioritySpinnerIcon);
        complaint_prioritySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        // The icon is raised for the same reason as the incident-type icon: it sits over the
        // priority spinner and must stay visible.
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
        // The shared typeface is kept in a local and used for every clear button wired below. This
        // way, all of them get the same font as the other icon views.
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


        // Each call pairs an EditText with its close button. The pairs must match, or a button
        // clears the wrong field.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(complaintDescEditTxt, complaint_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(reasonForRepairDescEditTxt, reasonForRepairDesc_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(causeDescEditTxt, causeDesc_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(correctiveActionDescEditTxt, correctiveActionDesc_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(partnerCRMCaseValue, partner_crm_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(linkMTPCaseEditTxt, link_mtp_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_steps_taken_toverify_the_failure, steps_taken_toverify_the_failure_et_close_btn, typeFace);


        // Every change to the complaint description text is passed on to updateSupportCount. The
        // watcher casts getActivity() to AppCompatActivity, so the fragment must be attached to
        // one when this runs.
        new EditTextWatcher((AppCompatActivity) getActivity(), complaintDescEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String complaintEditTxt) {
                updateSupportCount(complaintEditTxt);
            }

        }, false);


        reasonForRepairmandatorysymbol = (TextView) rootView.findViewById(R.id.reasonForRepairmandatorysymbol);
        complaintmandatorysymbol = (TextView) rootView.findViewById(R.id.complaintmandatorysymbol);
    }

    /**
     * Sets up the section header: its title, its screen number, and the dropdown used to jump to
     * sibling sections through SupportActionHandler.goToFragment. The second argument to
     * goToFragment is always false here.
     */
    private void setUpSectionHeader(View rootView) {
        tv_spinner = (ActionBarSpinner) rootView.findViewById(R.id.spinner_dropdown);
        complaintInfoHeader = (TextView) rootView.findViewById(R.id.complaintInfoHeader);

        // Tapping the header text opens the same dropdown as tapping the spinner itself, so the
        // whole header works as the section picker.
        complaintInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        // There are two navigation modes. With this flag on, the header text and the dropdown
        // items come from sectionHeader and actionBarInfo. With it off, they come from the child
        // items map held by SupportActionHandler. In the flag-on mode, both fields must be
        // non-null before this runs.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            // For Trimble, the header uses a fixed localized problem-information label instead of
            // the title carried by sectionHeader. The label in the string resource is the fallback
            // passed to getLocaleString. sectionHeader is still read below for the screen number,
            // so it must be set here too.
            if (isTRIMBLE_Client) {
                complaintInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_LABEL_PROBLEM_INFORMATION), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_PROBLEM_INFORMATION)));

            } else {
                complaintInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            }


            // tv_cc_home_section_name is looked up in initializeViews. That method must therefore
            // run before this one, or this call fails.
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            // When the summary list is null or empty, the dropdown is hidden. The header's
            // compound drawables are also cleared, so the header no longer shows any drawable
            // beside its text.
            if ((actionBarInfo.getSummeryItems() != null) && (actionBarInfo.getSummeryItems().size() > 0)) {
                tv_spinner.setVisibility(View.VISIBLE);

                SupportActionBarChildSpinnerAdapter appLogFilterSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(appLogFilterSpinnerAdapter);
                // This listener fires even when the chosen row is the one already selected.
                // Picking the current section again still calls goToFragment instead of being
                // ignored.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        // The position indexes the same getSummeryItems() list that was handed to
                        // the adapter above. If that list is reordered or replaced after the
                        // adapter is built, the wrong code is used for navigation.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                complaintInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // Only AAGCO replaces the header title in this mode. Other clients keep whatever text
            // the layout gives the header.
            if (isAAGCO_Client) {
                complaintInfoHeader.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_GRP_TITLE_REQUEST));
                // The adapter is only replaced when the map is non-null, non-empty and has an
                // "incident" entry. Otherwise the spinner keeps whatever adapter it already had.
                if ((SupportActionHandler.getInstance().getChildItemsMap() != null) && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && (SupportActionHandler.getInstance().getChildItemsMap().get("incident") != null)) {
                    SupportActionBarChildSpinnerAdapter appLogFilterSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("incident"));
                    tv_spinner.setAdapter(appLogFilterSpinnerAdapter);
                }

            } else {

                // This is the same guard as the one for "incident", but for the "service" list
                // used by every client that is not AAGCO.
                if ((SupportActionHandler.getInstance().getChildItemsMap() != null) && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && (SupportActionHandler.getInstance().getChildItemsMap().get("service") != null)) {
                    SupportActionBarChildSpinnerAdapter appLogFilterSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("service"));
                    tv_spinner.setAdapter(appLogFilterSpinnerAdapter);
                }
            }
            // This listener is attached whether or not an adapter was set above. Rows can only be
            // picked from an adapter that was built from the "incident" or "service" list. The
            // lookup here therefore expects that same key to still map to the same list when an
            // item is picked.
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
}
