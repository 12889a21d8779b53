package com.selvimex.support.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

/**
 * Fragment holding the additional-info section of a support request. It keeps references to the
 * rows, labels, inputs, icons and validation messages of that section, so other code can show,
 * hide, fill and check them.
 */
public class SupportNewAdditionalInfoFragment extends Fragment
{

    private EditText descEditTxt;

    private LinearLayout ll_dtrcvd_frm_custmr;
    private LinearLayout ll_dtrepaired;
    private LinearLayout ll_dt_return_cstmr;
    private LinearLayout ll_claimtype;
    private LinearLayout ll_cleaning;
    private LinearLayout ll_prv_repair_date;
    private LinearLayout ll_proof_attached;
    private LinearLayout ll_npidate;
    private LinearLayout ll_allowance_claim;
    private LinearLayout ll_accessories_included;
    private LinearLayout ll_accessories_list;
    private LinearLayout ll_add_accesery_parts_operation;
    private LinearLayout ll_performence_invoice_attached;
    private LinearLayout ll_shipping_method;
    private LinearLayout ll_tracking_number;
    private LinearLayout ll_service_center;
    private LinearLayout ll_form_of_payment;
    private LinearLayout ll_warranty_exception;
    private LinearLayout ll_warranty_exception_reason;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_extension_extn04Code;

    /**
     * These label and icon fields have package access, unlike most views here, so code in the same
     * package can reach them directly.
     */
    TextView referenceTxt, createdDaeTxt, claimTypeTxt, labourOnlyClaimTxt, prevRepairDateTxt,
            dateReceivedFromCustomerTxt, repairedDateTxt, returnedDateTxt, proofAttachedTxt, productOriginTxt,
            cleaningTxt, serviceBulletinTxt, descTxt, allowance_claim_Txt, allowance_claim_value,
            shipping_methodTxt, tracking_numberTxt, service_centerTxt, form_of_paymentTxt;
    TextView leftArrowIcon, serviceBulletinSearchIcon, rightArrowIcon, receivedDateIcon, repairedDateIcon, returnedDateIcon, claimTypeSpinnerIcon, prevRepairDateIcon, proofAttachedValue, cleaningValue, productOriginSpinnerIcon, labourOnlyClaimValue;
    private EditText receivedDateEditTxt, repairedDateEditTxt, returnedDateEditTxt, prevRepairDateEditTxt, serviceBulletinEditTxt, et_repairable_flag_value, et_npi_value, et_npidate_value, et_tracking_number_value, et_service_center_value, et_extension_extn04Code_value;
    private Spinner claimTypeSpinner, shipping_methodSpinner, form_of_paymentSpinner, productOriginSpinner;
    Button btnSave, btnSubmit;

    TextView shipping_methodSpinnerIcon, tracking_number_et_close_btn, form_of_paymentSpinnerIcon, tv_accessories_included_toggle, service_center_et_close_btn;
    private TextView received_date_et_close_btn, repaired_date_et_close_btn, returned_date_et_close_btn, prev_repair_date_et_close_btn, service_bulletin_et_close_btn, desc_et_close_btn;

    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    private LinearLayout ll_labour_only_claim, ll_service_bulletin, ll_npi, ll_repairable_flag, ll_service_bulletin_description, ll_product_origin,
            ll_serviceRequests_0_product_0_extension_extn06Code, ll_serviceRequests_0_product_0_extension_extn09Code, ll_base_save_layout;
    private LinearLayout llCreatedDate, llUpdatedDate;

    TextView mandatoryFieldTxt,tv_npidatefield,createdDateValue;

    private EditText et_product_0_extension_extn06Code_value;
    private EditText et_product_0_extension_extn09Code_value;

    TextView referenceValue;

    private TextView tracking_numberValidation, service_centerValidation, form_of_paymentValidation, shipping_methodValidation,
            accessories_listValidation, accessories_includedValidation, performence_invoice_attachedValidation;
    private TextView labourOnly_validation, allowance_claim_validation, serviceBulletinValidation, receivedDateValidation, returned_dateValidation,
            repairedDateValidation, claimTypeValidation, productOriginValidation, prevrepairdateValidation, proofAttachedValidation;

    // Looks each view up by id, applies the icon typeface and attaches the date clear buttons.
    private void initializeViews(View view)
    {
        // The view passed in must be the inflated layout holding every id below. findViewById
        // returns null for a missing id, and the setTypeface calls would then throw a
        // NullPointerException.
        leftArrowIcon=(TextView)view.findViewById(R.id.leftArrowIcon);
        // Arrow and other icon TextViews draw their glyphs with the shared SupportSpecs typeface.
        // Without it they would show the raw characters in the default font.
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        rightArrowIcon=(TextView)view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);


        referenceValue=(TextView) view.findViewById(R.id.referenceValue);
        createdDateValue =(TextView) view.findViewById(R.id.createdDaeValue);
        updatedDateValue=(TextView) view.findViewById(R.id.updatedDateValue);
        // The feature flag decides which save button this fragment drives. With
        // SPRT_ENABLE_SAVE_SUBMIT_LAYOUT included, btnSave points at btnSave2; otherwise it points
        // at btnSave. Any listener or visibility change on btnSave therefore affects only the
        // button picked here, so this check must come before such code runs.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
            btnSave = (Button)view.findViewById(R.id.btnSave2);
        }else{
            btnSave = (Button)view.findViewById(R.id.btnSave);
        }
        // The submit button uses the same id whichever save button was chosen above.
        btnSubmit = (Button)view.findViewById(R.id.btnSubmit);

        mandatoryFieldTxt=(TextView) view.findViewById(R.id.mandatoryFieldTxt);
        referenceTxt=(TextView) view.findViewById(R.id.referenceTxt);
        createdDaeTxt=(TextView) view.findViewById(R.id.createdDaeTxt);
        updatedDateTxt=(TextView) view.findViewById(R.id.updatedDateTxt);
        tv_cc_home_section_name=(TextView)view.findViewById(R.id.tv_cc_home_section_name);
        // cleaningValue, labourOnlyClaimValue, proofAttachedValue and allowance_claim_value get
        // the icon typeface, so what they show is drawn as a glyph rather than plain text.
        cleaningValue = (TextView) view.findViewById(R.id.cleaningValue);
        cleaningValue.setTypeface(SupportSpecs.getInstance().typeFace);

        labourOnlyClaimValue = (TextView) view.findViewById(R.id.labourOnlyClaimValue);
        labourOnlyClaimValue.setTypeface(SupportSpecs.getInstance().typeFace);

        proofAttachedValue = (TextView) view.findViewById(R.id.proofAttachedValue);
        proofAttachedValue.setTypeface(SupportSpecs.getInstance().typeFace);

        receivedDateEditTxt = (EditText)view.findViewById(R.id.receivedDateEditTxt);
        repairedDateEditTxt = (EditText)view.findViewById(R.id.repairedDateEditTxt);
        returnedDateEditTxt = (EditText)view.findViewById(R.id.returnedDateEditTxt);
        prevRepairDateEditTxt = (EditText)view.findViewById(R.id.prevRepairDateEditTxt);
        serviceBulletinEditTxt = (EditText)view.findViewById(R.id.serviceBulletinEditTxt);
        descEditTxt = (EditText) view.findViewById(R.id.descEditTxt);
        warrantyExceptionTxt = (TextView) view.findViewById(R.id.warrantyExceptionTxt);
        warrantyExcReasonTxt = (TextView) view.findViewById(R.id.warrantyExcReasonTxt);
        warrantyExceptionEditTxt = (EditText) view.findViewById(R.id.warrantyExceptionEditTxt);
        warrantyExcReasonEditTxt = (EditText) view.findViewById(R.id.warrantyExcReasonEditTxt);

        dateReceivedFromCustomerTxt=(TextView) view.findViewById(R.id.dateReceivedFromCustomerTxt);
        repairedDateTxt=(TextView) view.findViewById(R.id.repairedDateTxt);
        returnedDateTxt=(TextView) view.findViewById(R.id.returnedDateTxt);
        claimTypeTxt=(TextView) view.findViewById(R.id.claimTypeTxt);
        cleaningTxt=(TextView) view.findViewById(R.id.cleaningTxt);
        labourOnlyClaimTxt=(TextView) view.findViewById(R.id.labourOnlyClaimTxt);
        prevRepairDateTxt=(TextView) view.findViewById(R.id.prevRepairDateTxt);
        proofAttachedTxt=(TextView) view.findViewById(R.id.proofAttachedTxt);
        productOriginTxt=(TextView) view.findViewById(R.id.productOriginTxt);
        serviceBulletinTxt=(TextView) view.findViewById(R.id.serviceBulletinTxt);
        descTxt=(TextView) view.findViewById(R.id.descTxt);
        allowance_claim_Txt=(TextView) view.findViewById(R.id.allowance_claim_Txt);
        allowance_claim_value = (TextView) view.findViewById(R.id.allowance_claim_value);
        allowance_claim_value.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_product_0_extension_extn06Code_field=(TextView)view.findViewById(R.id.tv_product_0_extension_extn06Code_field);
        tv_product_0_extension_extn09Code_field=(TextView)view.findViewById(R.id.tv_product_0_extension_extn09Code_field);
        tv_extension_extn04Code_field=(TextView)view.findViewById(R.id.tv_extension_extn04Code_field);


        //Icons
        received_date_et_close_btn = (TextView) view.findViewById(R.id.received_date_et_close_btn);
        repaired_date_et_close_btn = (TextView) view.findViewById(R.id.repaired_date_et_close_btn);
        returned_date_et_close_btn = (TextView) view.findViewById(R.id.returned_date_et_close_btn);
        prev_repair_date_et_close_btn = (TextView) view.findViewById(R.id.prev_repair_date_et_close_btn);

        // The service bulletin close button is not passed to clearDateWithButton, so its typeface
        // is set directly here.
        service_bulletin_et_close_btn = (TextView) view.findViewById(R.id.service_bulletin_et_close_btn);
        service_bulletin_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        desc_et_close_btn = (TextView) view.findViewById(R.id.desc_et_close_btn);
        warranty_exception_et_close_btn = (TextView) view.findViewById(R.id.warranty_exception_et_close_btn);
        warranty_exc__reason_et_close_bt = (TextView) view.findViewById(R.id.warranty_exc_reason_et_close_btn);

        // The claim type spinner is only looked up here. Its adapter and selection are not set in
        // this method.
        claimTypeSpinner = (Spinner)view.findViewById(R.id.claimTypeSpinner);


        receivedDateIcon = (TextView) view.findViewById(R.id.receivedDateIcon);
        receivedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        repairedDateIcon = (TextView) view.findViewById(R.id.repairedDateIcon);
        repairedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        returnedDateIcon = (TextView) view.findViewById(R.id.returnedDateIcon);
        returnedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);


        // Every spinner has a separate icon TextView beside it, which takes the icon typeface.
        claimTypeSpinnerIcon = (TextView) view.findViewById(R.id.claimTypeSpinnerIcon);
        claimTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        prevRepairDateIcon = (TextView) view.findViewById(R.id.prevRepairDateIcon);
        prevRepairDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        serviceBulletinSearchIcon = (TextView) view.findViewById(R.id.serviceBulletinSearchIcon);
        serviceBulletinSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        //Icon End

        ll_dtrcvd_frm_custmr = (LinearLayout)view.findViewById(R.id.ll_dtrcvd_frm_custmr);
        ll_dtrepaired = (LinearLayout)view.findViewById(R.id.ll_dtrepaired);
        ll_dt_return_cstmr = (LinearLayout)view.findViewById(R.id.ll_dt_return_cstmr);
        ll_claimtype = (LinearLayout)view.findViewById(R.id.ll_claimtype);
        ll_cleaning = (LinearLayout)view.findViewById(R.id.ll_cleaning);
        ll_labour_only_claim = (LinearLayout)view.findViewById(R.id.ll_labour_only_claim);
        ll_service_bulletin = (LinearLayout) view.findViewById(R.id.ll_service_bulletin);
        ll_service_bulletin_description = (LinearLayout) view.findViewById(R.id.ll_service_bulletin_description);

        ll_repairable_flag = (LinearLayout)view.findViewById(R.id.ll_repairable_flag);
        ll_npi = (LinearLayout) view.findViewById(R.id.ll_npi);
        ll_npidate = (LinearLayout) view.findViewById(R.id.ll_npidate);

        ll_accessories_included = (LinearLayout) view.findViewById(R.id.ll_accessories_included);
        ll_accessories_list = (LinearLayout) view.findViewById(R.id.ll_accessories_list);
        ll_add_accesery_parts_operation = (LinearLayout) view.findViewById(R.id.ll_add_accesery_parts_operation);
        ll_performence_invoice_attached = (LinearLayout) view.findViewById(R.id.ll_performence_invoice_attached);

        ll_shipping_method = (LinearLayout) view.findViewById(R.id.ll_shipping_method);
        ll_tracking_number = (LinearLayout) view.findViewById(R.id.ll_tracking_number);
        ll_service_center = (LinearLayout) view.findViewById(R.id.ll_service_center);
        ll_form_of_payment = (LinearLayout) view.findViewById(R.id.ll_form_of_payment);

        ll_allowance_claim = (LinearLayout) view.findViewById(R.id.ll_allowance_claim);

        ll_save_submit = (LinearLayout) view.findViewById(R.id.ll_save_submit);
        llCreatedDate = (LinearLayout)view.findViewById(R.id.llCreatedDate);
        llUpdatedDate = (LinearLayout)view.findViewById(R.id.llUpdatedDate);

        // ll_base_save_layout and ll_save_submit are separate containers. The button ids chosen at
        // the start of this method come from one of them.
        ll_base_save_layout = (LinearLayout)view.findViewById(R.id.ll_base_save_layout);

        // The extn06Code and extn09Code rows hold product-level extension values. extn04Code is
        // held by its own row and EditText below.
        ll_serviceRequests_0_product_0_extension_extn06Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_product_0_extension_extn06Code);

        ll_serviceRequests_0_product_0_extension_extn09Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_product_0_extension_extn09Code);
        ll_extension_extn04Code = (LinearLayout) view.findViewById(R.id.ll_extension_extn04Code);

        rl_add_accesery_parts_seleccted_value = (RelativeLayout) view.findViewById(R.id.rl_add_accesery_parts_seleccted_value);

        tv_repairable_flag=(TextView) view.findViewById(R.id.tv_repairable_flag);
        tv_npifield=(TextView) view.findViewById(R.id.tv_npifield);
        tv_npidatefield=(TextView) view.findViewById(R.id.tv_npidatefield);

        tv_accessories_includedfield=(TextView) view.findViewById(R.id.tv_accessories_includedfield);

        tv_accessories_listfield=(TextView) view.findViewById(R.id.tv_accessories_listfield);

        tv_performence_invoice_attachedfield=(TextView) view.findViewById(R.id.tv_performence_invoice_attachedfield);

        shipping_methodTxt = (TextView) view.findViewById(R.id.shipping_methodTxt);
        tracking_numberTxt = (TextView) view.findViewById(R.id.tracking_numberTxt);
        service_centerTxt = (TextView) view.findViewById(R.id.service_centerTxt);
        form_of_paymentTxt = (TextView) view.findViewById(R.id.form_of_paymentTxt);

        // The accessories toggle, add and edit controls, and the remove icon, are glyph buttons
        // and need the icon typeface to draw.
        tv_accessories_included_toggle = (TextView) view.findViewById(R.id.tv_accessories_included_toggle);

        tv_accessories_included_toggle.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_accessories_list_add = (TextView) view.findViewById(R.id.tv_accessories_list_add);
        tv_accessories_list_add.setTypeface(SupportSpecs.getInstance().typeFace);


        txt_remove_custmerid_icon=(TextView) view.findViewById(R.id.txt_remove_custmerid_icon);
        txt_remove_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_accessories_list_edit = (TextView) view.findViewById(R.id.tv_accessories_list_edit);
        tv_accessories_list_edit.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_selected_accessaries_values=(TextView) view.findViewById(R.id.tv_selected_accessaries_values);

        tv_performence_invoice_attachedValue=(TextView)view.findViewById(R.id.tv_performence_invoice_attachedValue);
        tv_performence_invoice_attachedValue.setTypeface(SupportSpecs.getInstance().typeFace);


        shipping_methodSpinnerIcon =(TextView) view.findViewById(R.id.shipping_methodSpinnerIcon);
        shipping_methodSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        form_of_paymentSpinnerIcon = (TextView) view.findViewById(R.id.form_of_paymentSpinnerIcon);
        form_of_paymentSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);




        // The service center and tracking number close buttons get the typeface directly. They are
        // not passed to clearDateWithButton.
        service_center_et_close_btn = (TextView) view.findViewById(R.id.service_center_et_close_btn);
        service_center_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        tracking_number_et_close_btn = (TextView) view.findViewById(R.id.tracking_number_et_close_btn);
        tracking_number_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);

        // Each …Validation TextView is the error message for one field. It is looked up here so
        // validation code can show or hide it next to its field.
        performence_invoice_attachedValidation = (TextView) view.findViewById(R.id.performence_invoice_attachedValidation);
        accessories_includedValidation = (TextView) view.findViewById(R.id.accessories_includedValidation);
        accessories_listValidation = (TextView) view.findViewById(R.id.accessories_listValidation);


        shipping_methodValidation = (TextView) view.findViewById(R.id.shipping_methodValidation);
        tracking_numberValidation = (TextView) view.findViewById(R.id.tracking_numberValidation);
        service_centerValidation = (TextView) view.findViewById(R.id.service_centerValidation);
        form_of_paymentValidation = (TextView) view.findViewById(R.id.form_of_paymentValidation);


        et_repairable_flag_value = (EditText)view.findViewById(R.id.et_repairable_flag_value);
        et_npi_value = (EditText)view.findViewById(R.id.et_npi_value);
        et_npidate_value = (EditText)view.findViewById(R.id.et_npidate_value);

        et_tracking_number_value = (EditText)view.findViewById(R.id.et_tracking_number_value);
        et_service_center_value = (EditText)view.findViewById(R.id.et_service_center_value);
        et_product_0_extension_extn06Code_value = (EditText)view.findViewById(R.id.et_product_0_extension_extn06Code_value);
        et_product_0_extension_extn09Code_value = (EditText)view.findViewById(R.id.et_product_0_extension_extn09Code_value);
        et_extension_extn04Code_value = (EditText)view.findViewById(R.id.et_extension_extn04Code_value);

        shipping_methodSpinner = (Spinner)view.findViewById(R.id.shipping_methodSpinner);
        form_of_paymentSpinner = (Spinner)view.findViewById(R.id.form_of_paymentSpinner);
        ll_warranty_exception = (LinearLayout)view.findViewById(R.id.ll_warranty_exception);
        ll_warranty_exception_reason = (LinearLayout)view.findViewById(R.id.ll_warranty_exception_reason);
        ll_product_origin = (LinearLayout)view.findViewById(R.id.ll_product_origin);

        ll_prv_repair_date = (LinearLayout)view.findViewById(R.id.ll_prv_repair_date);
        ll_proof_attached = (LinearLayout)view.findViewById(R.id.ll_proof_attached);

        //Spinner
        productOriginSpinner = (Spinner)view.findViewById(R.id.productOriginSpinner);
        productOriginSpinnerIcon = (TextView) view.findViewById(R.id.productOriginSpinnerIcon);

        productOriginSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);



        // These validation views cover the claim-level fields: labour only, allowance, service
        // bulletin, the dates, claim type, product origin and proof attached.
        labourOnly_validation = (TextView) view.findViewById(R.id.labourOnly_validation);
        allowance_claim_validation = (TextView) view.findViewById(R.id.allowance_claim_validation);
        serviceBulletinValidation = (TextView) view.findViewById(R.id.serviceBulletinValidation);
        receivedDateValidation = (TextView) view.findViewById(R.id.receivedDateValidation);
        returned_dateValidation = (TextView) view.findViewById(R.id.returned_dateValidation);
        repairedDateValidation = (TextView) view.findViewById(R.id.repairedDateValidation);
        claimTypeValidation = (TextView) view.findViewById(R.id.claimTypeValidation);
        productOriginValidation = (TextView) view.findViewById(R.id.productOriginValidation);
        prevrepairdateValidation = (TextView) view.findViewById(R.id.prevrepairdateValidation);
        proofAttachedValidation = (TextView) view.findViewById(R.id.proofAttachedValidation);


        // This must run last. It needs each date EditText and its close button to be already
        // looked up, or it would get null views. isDateEditTextClearable() is evaluated once per
        // call, so each date field gets the clearable setting in force at the time this method
        // runs. Changes to that setting afterwards do not reach these watchers unless they are
        // attached again.
        EditTextClearWatcher.getInstance().clearDateWithButton(receivedDateEditTxt, received_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(repairedDateEditTxt, repaired_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(returnedDateEditTxt, returned_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(prevRepairDateEditTxt, prev_repair_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());


    }

}
