package com.selvimex.support.fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

/**
 * Complaint information screen of a support entity. Enables, disables and
 * styles the complaint form fields depending on the entity status and
 * handles the options menu actions.
 */
public class SupportNewComplaintInfoFragment extends Fragment {

	EditText complaintDescEditTxt,correctiveActionDescEditTxt,reasonForRepairDescEditTxt,causeDescEditTxt;
	EditText linkMTPCaseEditTxt;
	TextView linkMTPCaseSearchIcon;
	private ServiceEntity serviceEntity;
	TextView partnerCRMCaseTxt;
	EditText partnerCRMCaseValue;
	TextView partner_crm_et_close_btn;
	TextView compliantdescinfo;
	boolean isSubAraeCatalogEditable = true;
	private boolean isAAGCO_Client = false;
	private boolean isTRIMBLE_Client = false;
	private boolean isTextDisabled =false;
	TextView correctiveActionDescTxt,reasonForRepairDescTxt,causeDescTxt,complaintDescTxt;
	Button btnSave;
	TextView tv_complaint_priorityTxt;
	private String selected_complaint;
	private String selected_reason;
	private String selected_cause;
    @Override
    public void onPause() {
        super.onPause();
        // Values are pushed to the shared reference before the description is read, so the saved
        // smart-panel selections match what is on screen when the fragment leaves the foreground.
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        assignValuesToGlobalReference();
    	String complaintData = complaintDescEditTxt.getText().toString();
    	if(complaintData != null){
    		// Stores the selected complaint, reason and cause types together with the complaint
    		// description text, keyed to the current activity instance.
    		SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(),selected_complaint,selected_reason,selected_cause,complaintData);
    	}
    }
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_save) {
			// Form values must be copied into the shared reference before validation runs, or
			// clientSideValidation would check stale data.
			assignValuesToGlobalReference();
			boolean validateSucces = SupportActionHandler.getInstance().clientSideValidation();
			if(validateSucces){
				// The refresh flag is set before saveData so that the saved fragment is redrawn
				// once the save completes.
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				refreshValidationMessages();
				SupportActionHandler.getInstance().saveData(serviceEntity);
				// Returning true marks the menu event as consumed only when validation passed; a
				// failed validation falls through to return false.
				return true;
			}else{
				// Only Trimble clients get field-level validation messages here, and only once the
				// entity has a category.
				if(isTRIMBLE_Client){
					if(serviceEntity != null && serviceEntity.getEntityCategory() !=null){
						displayClientSideValidationMessages();
					}
				}
			}
			
		} else if (item.getItemId() == R.id.support_submit) {
			// Same order as save: assign, validate, set the refresh flag, then submit.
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
			// Copy and the actions below use the entity held by SupportProductDetails rather than
			// this fragment's serviceEntity field.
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
	
	private void checkForEditMode(final View layout) {
		// Field locking applies only in edit or submit mode and only when the entity carries a
		// status; new entries stay fully editable.
		if((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) &&  serviceEntity != null && serviceEntity.getEntityStatus() != null){
			// Each client family has its own set of statuses that lock the form; AAGCO locks on
			// any of the listed statuses and refines further in handleFieldsBasedOnStatus.
			if(isAAGCO_Client){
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
				// Other clients lock on Resolved, Pending or Resolved-WDF, or whenever another
				// user holds the lock, whatever the status.
				if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || 
						serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") ||
						serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF") ||
						SupportActionHandler.getInstance().lockedByOtherUser ){
					handleFieldsBasedOnStatus(layout);
				}
			}
		}
		// For Trimble the extn06 code is locked as soon as the entity has a code, independent of
		// edit mode or status.
		if(isTRIMBLE_Client && serviceEntity.getEntityCode() != null){
			nonEditableExtn_extn06CodeField();
		}
		
	}
	private void handleFieldsBasedOnStatus(final View layout) {
		// This flag must be set before any nonEditable helper runs, because the helpers pick the
		// disabled text color from it.
		isTextDisabled =true;
		if(isAAGCO_Client){
			if(serviceEntity.getEntityStatus() != null ){
				String status = serviceEntity.getEntityStatus();
				if(status != null){
					// For AAGCO, Open, Open-Need Info, Pending and NeedInfo keep the complaint,
					// reason, priority and cause pickers editable; any other locking status
					// disables them and the sub-area catalog.
					if(!status.equalsIgnoreCase("Open") && !status.equalsIgnoreCase("Open-Need Info") && !status.equalsIgnoreCase("Pending") && !status.equalsIgnoreCase("NeedInfo")){
						nonEditableComplaintField();
						nonEditableasonForRepairField();
						isSubAraeCatalogEditable = false;
						tv_complaint_priorityTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
						complaint_prioritySpinner.setEnabled(false);
						complaint_prioritySpinnerIcon.setVisibility(View.GONE);
						noEditableCauseField();
					}
					// Because && binds tighter than ||, a lock by another user hides the save
					// button on its own; otherwise it is hidden only for statuses outside the
					// listed set.
					if(!status.equalsIgnoreCase("Resolved") && !status.equalsIgnoreCase("Open-Need Info") 
							&& !status.equalsIgnoreCase("Open") && !status.equalsIgnoreCase("Pending") 
							&& !status.equalsIgnoreCase("NeedInfo") && !status.equalsIgnoreCase("Resolved-WDF")
							|| SupportActionHandler.getInstance().lockedByOtherUser){
						btnSave.setVisibility(View.GONE);
					}
				}	
			}

		}else{
			// Non-AAGCO clients lose all four pickers, including corrective action, which AAGCO
			// never disables here.
			nonEditableComplaintField();
			nonEditableasonForRepairField();
			noEditableCauseField();
			nonEditableCorrectiveActionField();
		}
		if(isTRIMBLE_Client){
			if(serviceEntity != null && serviceEntity.getEntityCategory() != null && serviceEntity.getEntitySubCategory() != null){
				// For an RMA of the service work order sub-category, written with or without
				// spaces, the failure-verified fields follow the status check below; any other
				// category and sub-category pair always disables them.
				if((serviceEntity.getEntityCategory().equalsIgnoreCase("RMA"))
						&& ((serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder")) || (serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))){
					if(!(serviceEntity.getEntityStatus() != null &&serviceEntity.getEntityStatus().equalsIgnoreCase("Authorized") || serviceEntity.getEntityStatus().equalsIgnoreCase("New"))) {
						nonEditableFailureVerifiedField();
						nonEditableStepsTakenToVerifiyField();
					}
				}else{
					nonEditableFailureVerifiedField();
					nonEditableStepsTakenToVerifiyField();
				}
				
				
			}
			// The linked case and reason-for-return fields exist only on the Trimble layout and
			// are always locked once this method runs.
			nonEditableLinkMTPCaseField();
			nonEditableReasonForReturnField();
		}
		// Every client loses the four description fields and the incident type once the status
		// locks the form.
		nonEditableComplaintDescField();
		nonEditableReasonForRepairDescField();
		nonEditableCauseDescField();
		nonEditableCorrectiveActionDescField();
		nonEditableIncidentTypeField();
		// The watcher passes each change of the complaint description to updateSupportCount, so
		// the count still follows the text after the field is disabled.
		new EditTextWatcher((AppCompatActivity) getActivity(), complaintDescEditTxt, new EditTextChangeListener() {
			
			@Override
			public void OnEditTextChanged(String editTextValue) {
				updateSupportCount(editTextValue);
			}
		}, false);
		nonEditablePartnerCRMField();
	}
	/**
	 * The hint is cleared and the clear button hidden so a locked, empty case field shows no
	 * prompt and no way to clear it.
	 */
	private void nonEditablePartnerCRMField() {
		partnerCRMCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		partnerCRMCaseValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		partnerCRMCaseValue.setEnabled(false);
		partner_crm_et_close_btn.setVisibility(View.GONE);
		partnerCRMCaseValue.setHint("");
	}
	private void nonEditableIncidentTypeField() {
		incidentTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		incidentTypeSpinner.setEnabled(false);	
		incidentTypeSpinnerIcon.setVisibility(View.GONE);
	}
	/**
	 * The text color follows isTextDisabled, but the field is disabled in both branches; clearing
	 * the hint keeps an empty locked field blank.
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
	/**
	 * Same pattern as the corrective action description: the color depends on isTextDisabled, and
	 * the field is always disabled.
	 */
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
	/**
	 * Same pattern: the color depends on isTextDisabled, and the field is always disabled with an
	 * empty hint.
	 */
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
	 * Also hides the complaint description info view, which belongs only to an editable field.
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
	TextView reasonForReturnTxt;Spinner reasonForReturnSpinner;TextView reasonForReturnSpinnerIcon;
	/**
	 * Only the label color depends on isTextDisabled; the spinner is always disabled and its
	 * dropdown icon removed.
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
	TextView sprt_new_extn_ext06code_field_name;Spinner sprt_new_extn_ext06code_spinner;TextView sprt_new_extn_ext06code_spinner_icon,extn_ext06code_mandatoryStar;
	/**
	 * The mandatory star is hidden too, so a locked field does not look as if it still needs
	 * input.
	 */
	private void nonEditableExtn_extn06CodeField() {
		sprt_new_extn_ext06code_field_name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		sprt_new_extn_ext06code_spinner.setEnabled(false);
		sprt_new_extn_ext06code_spinner_icon.setVisibility(View.GONE);
		extn_ext06code_mandatoryStar.setVisibility(View.GONE);
		
	}
	TextView steps_taken_toverify_the_failure_field;EditText et_steps_taken_toverify_the_failure;
	/**
	 * Greys both the label and the text and clears the hint so the locked field shows only its
	 * existing value.
	 */
	private void nonEditableStepsTakenToVerifiyField() {
		steps_taken_toverify_the_failure_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_steps_taken_toverify_the_failure.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_steps_taken_toverify_the_failure.setEnabled(false);	
		et_steps_taken_toverify_the_failure.setHint("");
		
	}
	TextView failureVerifiedTxt;TextView failureVerifiedValue;
	/**
	 * Only the label is recolored here; the value view is disabled without a color change.
	 */
	private void nonEditableFailureVerifiedField() {
		failureVerifiedTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		failureVerifiedValue.setEnabled(false);
		
	}
	TextView linkMTPCaseTxt;
	/**
	 * Hiding the search icon removes the only way to pick a linked case, on top of disabling the
	 * text field.
	 */
	private void nonEditableLinkMTPCaseField() {
		linkMTPCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		linkMTPCaseEditTxt.setEnabled(false);
		linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		linkMTPCaseSearchIcon.setVisibility(View.GONE);
		linkMTPCaseEditTxt.setHint("");
	}
	Spinner correctiveActionSpinner;TextView correctiveActionSpinnerIcon,correctiveActionTxt;
	/**
	 * The label color depends on isTextDisabled; the spinner is always disabled and its icon
	 * hidden.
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
	/**
	 * Same pattern for the cause picker: the color depends on the flag, and the control is always
	 * disabled.
	 */
	private void noEditableCauseField() {
		if(isTextDisabled){
			causeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}else{
			causeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		}
		causeSpinner.setEnabled(false);
		causeSpinnerIcon.setVisibility(View.GONE);
	}
	Spinner complaint_prioritySpinner;
	TextView complaint_prioritySpinnerIcon;
	Spinner reasonForRepairSpinner;TextView reasonForRepairSpinnerIcon,reasonForRepairTxt;
	Spinner causeSpinner;
	TextView causeSpinnerIcon,causeTxt;
	Spinner incidentTypeSpinner;
	TextView incidentTypeSpinnerIcon;
	TextView incidentTypeTxt;
	TextView tv_reasonForRepairSpinnerValue;
	/**
	 * The label color depends on isTextDisabled; the spinner is always disabled and its icon
	 * hidden.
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
}
