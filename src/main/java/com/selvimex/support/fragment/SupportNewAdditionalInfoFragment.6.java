package com.selvimex.support.fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportNewAdditionalInfoFragment extends Fragment {

	private Spinner productOriginSpinner,claimTypeSpinner,shipping_methodSpinner,form_of_paymentSpinner;

	TextView productOriginTxt,productOriginSpinnerIcon,claimTypeTxt,shipping_methodTxt,form_of_paymentTxt,warrantyExcReasonTxt,
			warrantyExceptionTxt,prevRepairDateTxt,proofAttachedTxt,descTxt,serviceBulletinTxt,
			tv_repairable_flag, tv_npifield, tv_npidatefield, tv_product_0_extension_extn06Code_field, tv_product_0_extension_extn09Code_field,
			cleaningTxt, labourOnlyClaimTxt, allowance_claim_Txt;
	TextView form_of_paymentSpinnerIcon,claimTypeSpinnerIcon,shipping_methodSpinnerIcon,prevRepairDateIcon,serviceBulletinSearchIcon,
			tracking_numberTxt,service_centerTxt, tv_extension_extn04Code_field,tv_accessories_listfield,
			txt_remove_custmerid_icon, tv_selected_accessaries_values, tv_accessories_list_edit,
			tv_accessories_list_add, tv_performence_invoice_attachedfield, tv_performence_invoice_attachedValue,
			allowance_claim_value,labourOnlyClaimValue,cleaningValue,proofAttachedValue;

	private TextView service_bulletin_et_close_btn;

	private RelativeLayout rl_add_accesery_parts_seleccted_value;

	private EditText descEditTxt,serviceBulletinEditTxt,warrantyExceptionEditTxt,warrantyExcReasonEditTxt,prevRepairDateEditTxt,et_repairable_flag_value,
			et_npi_value, et_npidate_value, et_product_0_extension_extn06Code_value,et_product_0_extension_extn09Code_value,
			et_tracking_number_value,et_service_center_value, et_extension_extn04Code_value;

	private ServiceEntity serviceEntity;

	boolean isTRIMBLE_Client;

	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		// Validation messages are redrawn on every resume so errors stay visible after coming back
		// from another screen.
		displayClientSideValidationMessages();
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance();
		// Hides the keyboard before leaving the screen. The form values are then copied into the
		// shared entity so that other fragments and a later save see the edits made here.
		CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance()
				.getMainActivityInstance());
		assignValuesToGlobalReference();
	}

	/**
	 * Both save and submit copy the form values into the global entity first, because
	 * clientSideValidation checks those global values and not the views.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_save) {
			//Assign values to global variables
			assignValuesToGlobalReference();
			//Start client side validations before saving entity
			if(SupportActionHandler.getInstance().clientSideValidation()) {
				// The refresh flag is set before the save call, so any reload started by the save
				// knows to refresh this saved fragment.
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			}else{
				//Display the validation message
				displayClientSideValidationMessages();
				// A failed validation on save shows the messages and consumes nothing. Submit, by
				// contrast, returns false with no message display in this method.
				return false;
			}
		} else if (item.getItemId() == R.id.support_submit) {
			//Assign values to global variables
			assignValuesToGlobalReference();
			if(SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().submitData(serviceEntity);
				return true;
			}
		} else if(item.getItemId() == R.id.support_create_so) {
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
		} else if(item.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
		} else if(item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		} else if(item.getItemId() == R.id.support_create_po) {
			SupportActionHandler.getInstance().requestGeneratePartsOrder();
		} else if(item.getItemId() == R.id.support_create_return) {
			SupportActionHandler.getInstance().requestGeneratePartsReturn();
		} else if(item.getItemId() == R.id.support_copy) {
			// Copy, delete and print act on the entity held by SupportProductDetails and not on
			// this fragment's field. Copy stores that entity as the template before opening copy
			// mode.
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails
					.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		} else if(item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails
					.getInstance().getServiceEntity());
		}else if(item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails
					.getInstance().getServiceEntity());
		}
		// Everything except a successful save or submit returns false, including the create, copy,
		// delete and print actions.
		return false;
	}



	private void checkForEditMode(View view) {
		// Locking applies only to edit mode or a submit action. A new entity never reaches the
		// status checks, and a null entity or status leaves every field editable.
		if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {

			if(serviceEntity!=null && serviceEntity.getEntityStatus() != null) {

				if(isTRIMBLE_Client){
					// For the TRIMBLE client the rule is inverted: fields stay editable only in
					// "Draft" and "Additional Info Required", and every other status locks them.
					if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")){
						handleFieldsBasedOnStatus(view);
					}
				}
				else{
					// For other clients, fields lock in "Resolved" or "Pending", or when another
					// user holds the lock, whatever the status.
					if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
							|| SupportActionHandler.getInstance().lockedByOtherUser) {
						handleFieldsBasedOnStatus(view);
					}
				}
			}

		}
	}

	/**
	 * View is not used. Fields are reached through the class members, so they must already be
	 * bound before this runs.
	 */
	private void handleFieldsBasedOnStatus(View view) {

		// The reference, create date and updated date fields are locked for every client. All the
		// other fields are locked only for the TRIMBLE client.
		nonEditableReferenceField();
		nonEditableCreateDateField();
		nonEditableUpdatedDateField();
		if(isTRIMBLE_Client) {
			nonEditableReceivedDateField();
			nonEditableRepairedDateField();
			nonEditableReturnedDateField();
			nonEditableClaimTypeField();
			nonEditableCleaningField();
			nonEditableLabourOnlyClaimField();
			nonEditableAllowanceClaimField();
			nonEditableProductOriginField();
			nonEditableServiceBulletinField();
			nonEditableDescField();
			nonEditableProofAttachedField();
			nonEditablePrevRepairDateField();
			nonEditablewarrantyExceptionField();
			nonEditablewarrantyExcReasonField();

			// getEntityCategory() is called without a null check, so a null category throws here.
			// The subcategory is checked for null and accepts both spellings, "ServiceWorkOrder"
			// and "Service Work Order".
			if (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder") ||
					(serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
							&& (serviceEntity.getEntitySubCategory() != null && (serviceEntity.getEntitySubCategory().
							equalsIgnoreCase("ServiceWorkOrder") ||
							serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))) ) {

				nonEditableRepairableFlagField();
				nonEditableNPIField();
				nonEditableNPIDateField();
				nonEditableServiceCenterField();
				nonEditablePerformenceInvoiceField();
				nonEditableproduct_0_extension_extn06CodeField();
				nonEditableproduct_0_extension_extn09CodeField();

				// The estimate field stays open only in "Awaiting Estimate Approval". The else
				// branch turns editing back on explicitly, so a view left disabled earlier becomes
				// usable again in that status.
				if(serviceEntity!=null && serviceEntity.getEntityStatus() != null &&
						!serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")){
					nonEditableextension_extn04CodeField();
				}else{
					et_extension_extn04Code_value.setEnabled(true);
					et_extension_extn04Code_value.setFocusableInTouchMode(true);
					et_extension_extn04Code_value.setFocusable(true);
				}

				// Within this block getEntityStatus() is never null: checkForEditMode only calls
				// in when status is non-null, so the null tests here never take effect. Only
				// "Authorized" and "New" keep the shipping, tracking and payment fields editable.
				if((serviceEntity.getEntityStatus() == null ||
						!serviceEntity.getEntityStatus().equalsIgnoreCase("Authorized"))
						&& !serviceEntity.getEntityStatus().equalsIgnoreCase("New")) {
					nonEditbaleAccessoriesList();
					nonEditableShippingMethodField();
					nonEditableTrackingNumberField();
					// The form of payment stays editable in "Awaiting Estimate Approval" even when
					// shipping and tracking are locked, so the payment choice can still be made
					// while the estimate waits for approval.
					if(serviceEntity.getEntityStatus() == null ||
							!serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")){
						nonEditableFormOfPaymentField();
					}
				}
			}
		}
	}

	/**
	 * Accessories stay visible as read-only text: the remove, edit and add controls are hidden
	 * while the selected values keep showing in disabled color.
	 */
	private void nonEditbaleAccessoriesList() {

		tv_selected_accessaries_values.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		txt_remove_custmerid_icon.setVisibility(View.GONE);
		tv_accessories_list_edit.setVisibility(View.GONE);
		rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);

		tv_selected_accessaries_values.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		tv_selected_accessaries_values.setEnabled(false);
		tv_accessories_listfield.setTextColor(Utils.getInstance().
				getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

		tv_accessories_list_add.setVisibility(View.GONE);
	}

	private void nonEditablePerformenceInvoiceField() {

		tv_performence_invoice_attachedfield.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		tv_performence_invoice_attachedValue.setEnabled(false);
	}

	/**
	 * Spinner fields are locked by disabling the spinner and hiding its dropdown icon. The label
	 * turns gray as well.
	 */
	private void nonEditableFormOfPaymentField() {
		form_of_paymentTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		form_of_paymentSpinner.setEnabled(false);
		form_of_paymentSpinnerIcon.setVisibility(View.GONE);
	}

	private void nonEditableServiceCenterField() {
		service_centerTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_service_center_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_service_center_value.setEnabled(false);
		// The hint is cleared so an empty locked field shows no input prompt.
		et_service_center_value.setHint("");
	}

	private void nonEditableTrackingNumberField() {
		tracking_numberTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_tracking_number_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_tracking_number_value.setEnabled(false);
		et_tracking_number_value.setHint("");
	}

	private void nonEditableShippingMethodField() {
		shipping_methodTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		shipping_methodSpinner.setEnabled(false);
		shipping_methodSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * The NPI date, extension codes, warranty, NPI and repairable fields are only recolored and
	 * have their hint cleared. They are not disabled by this method.
	 */
	private void nonEditableNPIDateField() {
		tv_npidatefield.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_npidate_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_npidate_value.setHint("");
	}

	private void nonEditableproduct_0_extension_extn06CodeField() {
		tv_product_0_extension_extn06Code_field.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_product_0_extension_extn06Code_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_product_0_extension_extn06Code_value.setHint("");
	}

	private void nonEditableproduct_0_extension_extn09CodeField() {
		tv_product_0_extension_extn09Code_field.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_product_0_extension_extn09Code_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_product_0_extension_extn09Code_value.setHint("");
	}


	private void nonEditableextension_extn04CodeField() {
		tv_extension_extn04Code_field.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_extension_extn04Code_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_extension_extn04Code_value.setHint("");
	}

	private void nonEditablewarrantyExceptionField() {
		warrantyExceptionTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		warrantyExceptionEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		warrantyExceptionEditTxt.setHint("");
	}

	private void nonEditablewarrantyExcReasonField() {
		warrantyExcReasonTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		warrantyExcReasonEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		warrantyExcReasonEditTxt.setHint("");
	}

	private void nonEditableNPIField() {
		tv_npifield.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_npi_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_npi_value.setHint("");
	}

	private void nonEditableRepairableFlagField() {
		tv_repairable_flag.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_repairable_flag_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_repairable_flag_value.setHint("");
	}

	private void nonEditablePrevRepairDateField() {
		prevRepairDateTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		prevRepairDateEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		prevRepairDateEditTxt.setEnabled(false);
		prevRepairDateIcon.setVisibility(View.GONE);
		prevRepairDateEditTxt.setHint("");
	}

	private void nonEditableProofAttachedField() {
		proofAttachedTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		proofAttachedValue.setEnabled(false);
	}

	private void nonEditableDescField() {
		descTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		descEditTxt.setEnabled(false);
		descEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		descEditTxt.setHint("");
	}

	/**
	 * Both the search icon and the clear button are hidden, so the bulletin value cannot be
	 * replaced or cleared.
	 */
	private void nonEditableServiceBulletinField() {
		serviceBulletinTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		serviceBulletinEditTxt.setEnabled(false);
		serviceBulletinEditTxt.setHint("");
		serviceBulletinEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		serviceBulletinSearchIcon.setVisibility(View.GONE);
		service_bulletin_et_close_btn.setVisibility(View.GONE);
		serviceBulletinEditTxt.setHint("");
	}

	private void nonEditableProductOriginField() {
		productOriginTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		productOriginSpinner.setEnabled(false);
		productOriginSpinnerIcon.setVisibility(View.GONE);
	}

	private void nonEditableAllowanceClaimField() {
		allowance_claim_Txt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		allowance_claim_value.setEnabled(false);
	}

	private void nonEditableLabourOnlyClaimField() {
		labourOnlyClaimTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		labourOnlyClaimValue.setEnabled(false);
	}


	private void nonEditableCleaningField() {
		cleaningTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		cleaningValue.setEnabled(false);
	}

	private void nonEditableClaimTypeField() {
		claimTypeTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		claimTypeSpinner.setEnabled(false);
		claimTypeSpinnerIcon.setVisibility(View.GONE);
	}

}
