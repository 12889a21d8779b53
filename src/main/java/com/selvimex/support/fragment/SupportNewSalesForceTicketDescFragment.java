/*
 * Shows one entry of a service entity's extension list as a read-only form of labelled fields.
 * onCreateView inflates the layout and binds the views, then reads the entity from the
 * SupportProductDetails singleton and configures the host activity's action bar. It then fills the
 * fields from the entry at the SELECTED_POSITION argument, sets the localized labels and finally
 * disables every field. The host is SupportCopyActivity or SupportNewActivity, chosen by the
 * static SupportConstants.IS_IN_COPY_MODE flag, and the fragment writes straight into that
 * activity's static views. The close icon navigates to SupportNewRemedySalesForceDetailsFragment.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportNewSalesForceTicketDescFragment extends Fragment {

    /**
     * Value fields, each filled by setData from one getter of the selected extension entry. The
     * names do not follow the getter numbering: salesForceInstVal takes Extn04Code and
     * caseRecordTypeVal takes Extn03Code.
     */
    private EditText ticketRefVal,systemVal,salesForceInstVal,caseRecordTypeVal,remedyAssGrpVal;
    private EditText statusVal,createdDateVal,createdByVal,updatedDateVal,updatedByVal;
    /**
     * Label views paired one-to-one with the value fields above. displayLocaleLabels sets their
     * text and the disable methods grey them.
     */
    private TextView tv_new_ticketRef,tv_new_system,tv_new_salesForceInst,tv_new_caseRecordType,tv_new_remedyAssGrp;
    private TextView tv_new_status,tv_new_createdDate,tv_new_createdBy,tv_new_updatedDate,tv_new_updatedBy;
    /**
     * The Extn14Code pair is filled, labelled and disabled in the same way as the other pairs.
     */
    private EditText extn_list_extn14code_value;
    private TextView extn_list_extn14code_field;
    /**
     * Read once in onCreateView from the shared singleton. setData reads only this reference, so a
     * later change to the singleton is not shown until the view is created again.
     */
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    /**
     * sectionHeader and actionBarInfo stay null when the entity or its entity code is null.
     */
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.support_new_salesforce_ticket_desc, container, false);
        // Must run before setData, displayLocaleLabels and checkForEditMode, which all dereference
        // the bound views. checkForEditMode has no try/catch, so a missing view would throw out of
        // onCreateView.
        initializeViews(view);

        // The entity comes from the shared SupportProductDetails singleton, not from the
        // arguments. A null entity skips the section header lookup and is left to the null check
        // in setData.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        if(serviceEntity != null && serviceEntity.getEntityCode() != null){
            // Both lookups use the "resolution" group. The action-bar lookup passes a null section
            // key.
            sectionHeader = supportHelper.getSectionHeaderObject("resolution", "remedy_salesforce_ticket_details");
            actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
        }
        // Runs before any data is loaded and depends on the static views of the host activity
        // already being set.
        setUpActionBar();

        // With SELECTED_POSITION 2, setData(2) shows the third extension entry. A missing bundle,
        // a missing key or a negative value skips setData, and the fields keep the layout's
        // initial text.
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            if (bundle.containsKey("SELECTED_POSITION")) {
                if ((bundle.getInt("SELECTED_POSITION")) >= 0) {
                    setData(bundle.getInt("SELECTED_POSITION"));
                }
            }
        }
        displayLocaleLabels(view);
        // Runs last and disables every field whether or not setData ran, so the screen is always
        // read-only.
        checkForEditMode();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this, onPrepareOptionsMenu would not be called for this fragment and the host's
        // menu items would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same flag as in setUpActionBar picks the host. The getInstance result is not kept,
        // and the icon is reached through the class's static field.
        if(SupportConstants.IS_IN_COPY_MODE){
            SupportCopyActivity.getInstance();
            SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
        }else{
            SupportNewActivity.getInstance();
            SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes every item the host added, so this screen shows no options menu.
        menu.clear();
    }


    /**
     * Despite its name this checks no mode: it always disables all eleven label and value pairs.
     */
    private void checkForEditMode(){
        disableTicketRefField();
        disableNewSystemField();
        disableNewSalesForceField();
        disableCaseRecordTypeField();
        disableRemedyAssociateGrpField();
        disableStatusField();
        disableExtn_list_extn14codeField();
        disableCreatedDateField();
        disableCreatedByField();
        disableUpdateDateField();
        disableUpdatedByField();
    }



    /**
     * Both branches apply the same steps to their own host. They hide the title text, show the
     * record-id text and the spinner, and turn the back arrow into a close icon.
     */
    public void setUpActionBar(){

        if(SupportConstants.IS_IN_COPY_MODE){

            SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportCopyActivity.text_Record_id.setVisibility(View.VISIBLE);
            SupportCopyActivity.actionBarSpinner.setVisibility(View.VISIBLE);
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            // getActivity() is evaluated at click time, so a click after the fragment has detached
            // would get null. The details fragment replaces this one in the container id held by
            // SupportSpecs.
            SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRemedySalesForceDetailsFragment());
                }
            });
            // The empty listener replaces any listener set earlier on the title layout, so a tap
            // on the title does nothing on this screen.
            SupportCopyActivity.actionBarTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            });

            // Header label is shown only when the feature is enabled.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                        R.string.support_heading_details_locale_label,R.string.support_heading_details));
            }

        }else{

            // Same steps as the copy-mode branch, applied to SupportNewActivity's static views.
            SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportNewActivity.text_Record_id.setVisibility(View.VISIBLE);
            SupportNewActivity.actionBarSpinner.setVisibility(View.VISIBLE);
            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            // Same navigation as in copy mode, back to the details fragment in the SupportSpecs
            // container.
            SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRemedySalesForceDetailsFragment());
                }
            });
            // As in copy mode, this clears any earlier title tap handler.
            SupportNewActivity.actionBarTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            });

            // Header label is shown only when the feature is enabled.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                        R.string.support_heading_details_locale_label,R.string.support_heading_details));
            }

        }
    }


    /**
     * Each id must exist in support_new_salesforce_ticket_desc. A missing id leaves the field null
     * and fails in the disable methods, while setData and displayLocaleLabels catch the exception.
     */
    private void initializeViews(View view) {
        ticketRefVal = (EditText) view.findViewById(R.id.et_new_ticketRefVal);
        systemVal = (EditText) view.findViewById(R.id.et_new_systemVal);
        salesForceInstVal = (EditText) view.findViewById(R.id.et_new_salesForceInstVal);
        caseRecordTypeVal = (EditText) view.findViewById(R.id.et_new_caseRecordTypeVal);
        remedyAssGrpVal = (EditText) view.findViewById(R.id.et_new_remedyAssGrpVal);
        statusVal = (EditText) view.findViewById(R.id.et_new_statusVal);
        extn_list_extn14code_value = (EditText) view.findViewById(R.id.et_new_extn_list_extn14code_value);
        createdDateVal = (EditText) view.findViewById(R.id.et_new_createdDateVal);
        createdByVal = (EditText) view.findViewById(R.id.et_new_createdByVal);
        updatedDateVal = (EditText) view.findViewById(R.id.et_new_updatedDateVal);
        updatedByVal = (EditText) view.findViewById(R.id.et_new_updatedByVal);
        tv_new_ticketRef = (TextView) view.findViewById(R.id.tv_new_ticketRef);
        tv_new_system = (TextView) view.findViewById(R.id.tv_new_system);
        tv_new_salesForceInst = (TextView) view.findViewById(R.id.tv_new_salesForceInst);
        tv_new_caseRecordType = (TextView) view.findViewById(R.id.tv_new_caseRecordType);
        tv_new_remedyAssGrp = (TextView) view.findViewById(R.id.tv_new_remedyAssGrp);
        tv_new_status = (TextView) view.findViewById(R.id.tv_new_status);
        extn_list_extn14code_field = (TextView) view.findViewById(R.id.tv_new_extn_list_extn14code_field);
        tv_new_createdDate = (TextView) view.findViewById(R.id.tv_new_createdDate);
        tv_new_createdBy = (TextView) view.findViewById(R.id.tv_new_createdBy);
        tv_new_updatedDate = (TextView) view.findViewById(R.id.tv_new_updatedDate);
        tv_new_updatedBy = (TextView) view.findViewById(R.id.tv_new_updatedBy);

    }

    /**
     * Each disable method greys its label with the disabled colour, resolved from the SupportSpecs
     * activity instance rather than the fragment's own context, and turns off input on the value
     * field.
     */
    public void disableTicketRefField(){
        tv_new_ticketRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        ticketRefVal.setEnabled(false);
    }
    public void disableNewSystemField(){
        tv_new_system.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        systemVal.setEnabled(false);
    }
    public void disableNewSalesForceField(){
        tv_new_salesForceInst.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        salesForceInstVal.setEnabled(false);
    }
    public void disableCaseRecordTypeField(){
        tv_new_caseRecordType.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        caseRecordTypeVal.setEnabled(false);
    }
    public void disableRemedyAssociateGrpField(){
        tv_new_remedyAssGrp.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        remedyAssGrpVal.setEnabled(false);
    }
    public void disableStatusField(){
        tv_new_status.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        statusVal.setEnabled(false);
    }
    public void disableExtn_list_extn14codeField(){
        extn_list_extn14code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        extn_list_extn14code_value.setEnabled(false);
    }
    public void disableCreatedDateField(){
        tv_new_createdDate.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        createdDateVal.setEnabled(false);
    }
    public void disableCreatedByField(){
        tv_new_createdBy.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        createdByVal.setEnabled(false);
    }
    public void disableUpdateDateField(){
        tv_new_updatedDate.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        updatedDateVal.setEnabled(false);
    }
    public void disableUpdatedByField(){
        tv_new_updatedBy.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        updatedByVal.setEnabled(false);
    }

    /**
     * Each field gets its getter's value, or "" when that value is null. This way a null never
     * reaches setText, and a previously shown value is cleared.
     */
    public void setData(int position) {

        try{

            // The size() != 0 check excludes an empty list, but a position past the end is not
            // checked. With a list of size 1 and position 1, get throws IndexOutOfBoundsException
            // before any setText, the catch below handles it, and all fields stay empty.
            if (serviceEntity != null
                    && serviceEntity.getExtensionList() != null
                    && serviceEntity.getExtensionList().size() != 0
                    && serviceEntity.getExtensionList().get(position) != null) {

                // The entry is fetched again for every getter call; each call uses the same
                // position.
                ticketRefVal.setText(serviceEntity.getExtensionList().get(position).getExtn01Code() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn01Code() : "");

                systemVal.setText(serviceEntity.getExtensionList().get(position).getExtn02Code() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn02Code() : "");

                salesForceInstVal.setText(serviceEntity.getExtensionList().get(position).getExtn04Code() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn04Code() : "");

                caseRecordTypeVal.setText(serviceEntity.getExtensionList().get(position).getExtn03Code() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn03Code() : "");

                remedyAssGrpVal.setText(serviceEntity.getExtensionList().get(position).getExtn05Code() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn05Code() : "");

                statusVal.setText(serviceEntity.getExtensionList().get(position).getExtn06Code() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn06Code() : "");

                // The dates come from the two DateTime getters, Extn01DateTime for created and
                // Extn02DateTime for updated. The matching "by" fields come from Extn07Code and
                // Extn08Code.
                createdDateVal.setText(serviceEntity.getExtensionList().get(position).getExtn01DateTime() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn01DateTime() : "");

                createdByVal.setText(serviceEntity.getExtensionList().get(position).getExtn07Code() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn07Code() : "");

                updatedDateVal.setText(serviceEntity.getExtensionList().get(position).getExtn02DateTime() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn02DateTime() : "");

                updatedByVal.setText(serviceEntity.getExtensionList().get(position).getExtn08Code() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn08Code() : "");

                // Extn14Code is set last. An exception partway through leaves the earlier fields
                // set and the later ones unchanged.
                extn_list_extn14code_value.setText(serviceEntity.getExtensionList().get(position).getExtn14Code() != null
                                ? serviceEntity.getExtensionList().get(position).getExtn14Code() : "");
            }

        }catch (Exception e){
            // The failure is only printed. onCreateView goes on to set labels and disable fields
            // as usual.
            e.printStackTrace();
        }
    }

    /**
     * Each label passes a pair of string resources to LocalizationHelper: a locale-label resource
     * and a display string resource. All lookups use the SupportSpecs activity instance.
     */
    public void displayLocaleLabels(View view){
        try{

            tv_new_ticketRef.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_TICKET_REF,R.string.SUPPORT_TICKET_REF));

            tv_new_system.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_SYSTEM,R.string.SUPPORT_SYSTEM));

            tv_new_salesForceInst.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_SALESFORCE_INST,R.string.SUPPORT_SALESFORCE_INST));

            tv_new_caseRecordType.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_CASE_RECORD_TYPE,R.string.SUPPORT_CASE_RECORD_TYPE));

            tv_new_remedyAssGrp.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_REMEDY_ASSGN_GRP,R.string.SUPPORT_REMEDY_ASSGN_GRP));

            tv_new_status.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_STATUS,R.string.SUPPORT_STATUS));

            // The Extn14Code label uses lowercase resource names, unlike the other labels, and
            // they must match the entries in R.string.
            extn_list_extn14code_field.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.support_extnlist_0_extn14code_locale_label,R.string.support_extnlist_0_extn14code_label));

            // Labels follow the same order as the fields in checkForEditMode, with Extn14Code
            // placed after status.
            tv_new_createdDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_TICKET_CREATED_DATE,R.string.SUPPORT_TICKET_CREATED_DATE));

            tv_new_createdBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_CREATED_BY,R.string.SUPPORT_CREATED_BY));

            tv_new_updatedDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_TICKET_UPDATED_DATE,R.string.SUPPORT_TICKET_UPDATED_DATE));

            tv_new_updatedBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                    R.string.SUPPORT_LOCAL_LABEL_UPDATED_BY,R.string.SUPPORT_UPDATED_BY));



        }catch(Exception e){
            // The first failing lookup stops the loop. Labels set before it keep their new text,
            // and later labels keep the layout's text.
            e.printStackTrace();
        }

    }


}
