package com.selvimex.registration.fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import java.util.List;

public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {
	public MZRegistrationBrandProperties mzRegistrationBrandProps;
	/**
	 * Static, so the flag is shared by every instance of this fragment and survives recreation;
	 * saveRegistrationForm resets it to false only after it has been acted on.
	 */
	private static boolean isPurchaseLocationSearchClicked=false;
	private String[] uomCodes;
	private String[] regRelatedStatus;
	private String[] childBusinessEntityCodes;
	private String[] productRegistrationTypeCodes;
	private String[] productRegistrationTypeNames;
	private String[] purchaseLocationTypeCodes;

	private Spinner uomSpinner;
	private Spinner purLocSpinner;
	private Spinner purchaseLocationTypesSpinner;
	private Spinner registrationTypesSpinner;
	private Spinner registration_newStaus_spinner;

	private LinearLayout purLocSearchLayout;
	private LinearLayout purLocSpinnerLayout;

	private TextView createdDateValue;
	private TextView updatedDateValue;
	private TextView purchaseLocNameValue;

	private EditText usageValue;
	private EditText cusDeliveryDate;
	private EditText purchaseDate;
	private EditText purchaseLocationEditText;
	private EditText purchaseOrderValue;
	private EditText purchasePriceValue;
	private EditText referenceNumber;
	private EditText registrationDateEditText;
	private EditText registration_edittxt_sales_rep;
	private EditText salesPersonValue;

	ProductRegistration productRegistration;

	private void setAdapterForProductRegistrationTypes(List<CatalogEntryCaches> productRegistrationTypesDomain) {
		if(productRegistrationTypesDomain!=null) {
			try
			{
				// Arrays are one longer than the list because slot 0 holds an empty entry, so
				// spinner position i maps straight to code index i. For 3 types the arrays have
				// length 4 and codes sit at 1..3.
				this.productRegistrationTypeCodes=new String[productRegistrationTypesDomain.size()+1];
				this.productRegistrationTypeNames=new String[productRegistrationTypesDomain.size()+1];
				this.productRegistrationTypeCodes[0]="";
				this.productRegistrationTypeNames[0]="";
				for (int i = 0; i < productRegistrationTypesDomain.size(); i++) {
					this.productRegistrationTypeCodes[i+1] = productRegistrationTypesDomain.get(i).getEntryCode();
					this.productRegistrationTypeNames[i+1] = productRegistrationTypesDomain.get(i).getEntryName();
				}
				// The arrays were just built with length size()+1, so this branch cannot run; the
				// adapter always gets at least the blank entry.
				if(productRegistrationTypeNames == null || productRegistrationTypeNames.length==0){
					productRegistrationTypeNames = new String[1];
					productRegistrationTypeNames[0] = "";
				}
				ArrayAdapter<String> productRegistrationTypeAdapter = new ArrayAdapter<String>(getActivity(),
						R.layout.registration_simple_spinner_item_medium, productRegistrationTypeNames);
				this.registrationTypesSpinner.setAdapter(productRegistrationTypeAdapter);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}



	/**
	 * Copies productRegistration into the form widgets. It relies on the spinner adapters and code
	 * arrays already being set, because selections are matched by index into those arrays.
	 */
	private void setRegistrationData() {
		try
		{
			if(productRegistration != null) {
				if((productRegistration.getRegistrationType() != null) && (productRegistrationTypeCodes != null) && productRegistrationTypeCodes.length > 0) {
					// Starts at 1 to skip the blank placeholder at index 0; if no code matches,
					// the spinner keeps its current selection.
					for (int i = 1; i < this.productRegistrationTypeCodes.length; ++i) {
						if(this.productRegistration.getRegistrationType().equals(this.productRegistrationTypeCodes[i])) {
							this.registrationTypesSpinner.setSelection(i);
							break;
						}
					}
				}
				if((productRegistration!=null && productRegistration.getCreatedDate()!=null)) {
					// A registration with no id, or an id of zero or below, is treated as new, so
					// the current date is shown instead of the stored created date.
					if(productRegistration.getId()==null || productRegistration.getId()<=0) {
						setCurrentDate();
					}
					else {
						this.createdDateValue.setText(productRegistration.getCreatedDate());
					}
				}
				if((productRegistration.getUpdatedDate()!=null)) {
					this.updatedDateValue.setText(productRegistration.getUpdatedDate());
				}
				if(productRegistration.getInvoiceBETypeCode()!=null && !productRegistration.getInvoiceBETypeCode().isEmpty() ){
					if(this.purchaseLocationTypeCodes!=null && this.purchaseLocationTypeCodes.length > 0) {
						// Type codes are compared without regard to case here, unlike the
						// registration type and UOM codes above, which use exact equals.
						for (int i = 1; i < this.purchaseLocationTypeCodes.length; ++i) {
							if(this.productRegistration.getInvoiceBETypeCode().equalsIgnoreCase(this.purchaseLocationTypeCodes[i])) {
								this.purchaseLocationTypesSpinner.setSelection(i);
								break;
							}
						}
					}
				}

				else if(productRegistration.getProductSerial().getInvoiceBETypeCode()!=null && !productRegistration.getProductSerial().getInvoiceBETypeCode().isEmpty()){

					if(this.purchaseLocationTypeCodes!=null && this.purchaseLocationTypeCodes.length > 0) {
						for (int i = 1; i < this.purchaseLocationTypeCodes.length; ++i) {
							if(this.productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase(this.purchaseLocationTypeCodes[i])) {
								this.purchaseLocationTypesSpinner.setSelection(i);
								break;
							}
						}
					}
				}
				if(productRegistration.getInvoiceBECode()!=null && !productRegistration.getInvoiceBECode().isEmpty()){
					this.purchaseLocationEditText.setText(productRegistration.getInvoiceBECode());
				}

				else if(productRegistration.getProductSerial().getInvoiceBECode()!=null && !productRegistration.getProductSerial().getInvoiceBECode().isEmpty()){
					this.purchaseLocationEditText.setText(productRegistration.getProductSerial().getInvoiceBECode());
				}


				if(productRegistration.getInvoiceBEName()!=null && !productRegistration.getInvoiceBEName().isEmpty()){
					this.purchaseLocNameValue.setText(productRegistration.getInvoiceBEName());
					// A name coming from the registration or serial is greyed out with the
					// disabled text color.
					purchaseLocNameValue.setTextColor(Utils.getInstance()
							.getColor(RegistrationSpecs.getInstance().getActivityInstance(),
									R.color.reg_new_text_disabled));
				}

				else if(productRegistration.getProductSerial().getInvoiceBEName()!=null && !productRegistration.getProductSerial().getInvoiceBEName().isEmpty()){
					this.purchaseLocNameValue.setText(productRegistration.getProductSerial().getInvoiceBEName());
					purchaseLocNameValue.setTextColor(Utils.getInstance()
							.getColor(RegistrationSpecs.getInstance().getActivityInstance(),
									R.color.reg_new_text_disabled));
				}


				if(productRegistration.getRegistrationDate()!=null) {
					this.registrationDateEditText.setText(productRegistration.getRegistrationDate());
				}

				if(productRegistration.getPurchaseDate()!=null) {
					this.purchaseDate.setText(productRegistration.getPurchaseDate());
				}

				if(productRegistration.getPurchasePrice()!=null) {
					this.purchasePriceValue.setText(productRegistration.getPurchasePrice());
				}

				if(productRegistration.getInvoiceNumber()!=null) {
					this.purchaseOrderValue.setText(productRegistration.getInvoiceNumber());
				}

				if(productRegistration.getCustomerDeliveryDate()!=null) {
					this.cusDeliveryDate.setText(productRegistration.getCustomerDeliveryDate());
				}

				if(productRegistration.getCustomerBEReference()!=null) {

					this.referenceNumber.setText(productRegistration.getCustomerBEReference());
				}

				if(productRegistration.getSalesPerson()!=null) {
					this.salesPersonValue.setText(productRegistration.getSalesPerson());
				}

				if((productRegistration.getUsageUOM1()!=null) && (uomCodes != null) && uomCodes.length > 0 ) {
					for (int i = 1; i < this.uomCodes.length; ++i) {
						if(productRegistration.getUsageUOM1().equals(this.uomCodes[i])) {
							this.uomSpinner.setSelection(i);
							break;
						}
					}
				}

				if(productRegistration.getUsageValue1()!=null) {
					this.usageValue.setText(productRegistration.getUsageValue1());
				}
				// The add-and-search icons are shown only for a "dealer" type on the serial with a
				// non-empty registration invoice code; otherwise only the search icon appears.
				if(productRegistration != null && productRegistration.getProductSerial() != null && (productRegistration.getProductSerial().getInvoiceBETypeCode()!=null
						&& productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase("dealer") && !productRegistration.getInvoiceBECode().equals(""))){

					enableAddSearchOpertaionIcons();
				}
				else {
					enableOnlySearchIcon();
				}
				// Runs last, so when the contact has a type and a first name it overrides the icon
				// state chosen just above with all operation icons plus the address layout.
				if(productRegistration.getInvoiceBEContact().getContactType() !=null ) {
					String invoicBeName=productRegistration.getInvoiceBEContact().getFirstName();
					if(invoicBeName!=null && !invoicBeName.isEmpty()) {
						enableAddreessLayout();
						enableAllOpertaionIcons();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Copies widget values back into productRegistration. Every save, submit and register path
	 * calls this before validation. An exception part way through leaves the entity partly updated
	 * and is only logged.
	 */
	private void saveRegistrationData() {
		try {
			if(productRegistration != null) {
				// Makes sure an extension exists before the sales rep value is written into
				// extn01.
				if(productRegistration.getExtension()==null) {
					EntityExtension extension = new EntityExtension();
					productRegistration.setExtension(extension);
				}
				if(registration_edittxt_sales_rep.getText()!=null) {
					productRegistration.getExtension().setExtn01Value(registration_edittxt_sales_rep.getText().toString());
				}

				if(cusDeliveryDate.getText()!=null) {
					productRegistration.setCustomerDeliveryDate(cusDeliveryDate.getText().toString());
				}

				if(referenceNumber.getText()!=null) {
					productRegistration.setCustomerBEReference(referenceNumber.getText().toString());
				}

				if(salesPersonValue.getText()!=null) {
					productRegistration.setSalesPerson(salesPersonValue.getText().toString());
				}

				// Stores the selected display text of the type spinner, not an entry from
				// purchaseLocationTypeCodes.
				if(purchaseLocationTypesSpinner.getSelectedItem().toString()!=null) {
					productRegistration.setInvoiceBETypeCode(purchaseLocationTypesSpinner.getSelectedItem().toString());
				}


				// The purchase location code comes from the free-text field when the search layout
				// is visible, otherwise from the child entity spinner by position.
				if(purLocSearchLayout.getVisibility() == View.VISIBLE)  {
					if(purchaseLocationEditText.getText()!=null) {
						productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());
					}
				}
				else if(purLocSpinner.getSelectedItem()!=null && childBusinessEntityCodes!=null && this.childBusinessEntityCodes[purLocSpinner.getSelectedItemPosition()] !=null )  {
					productRegistration.setInvoiceBECode(this.childBusinessEntityCodes[purLocSpinner.getSelectedItemPosition()]);
				}

				if(purchaseLocNameValue.getText()!=null) {
					productRegistration.setInvoiceBEName(purchaseLocNameValue.getText().toString());
				}

				// Position 0 maps to the blank code "", so choosing the placeholder saves an empty
				// registration type rather than leaving the old one.
				if(this.registrationTypesSpinner!=null && (productRegistrationTypeCodes != null && productRegistrationTypeCodes.length > 0) && this.productRegistrationTypeCodes[this.registrationTypesSpinner.getSelectedItemPosition()] !=null ) {
					productRegistration.setRegistrationType(this.productRegistrationTypeCodes[this.registrationTypesSpinner.getSelectedItemPosition()]);
				}

				if(registrationDateEditText.getText()!=null) {
					productRegistration.setRegistrationDate(registrationDateEditText.getText().toString());
				}

				if(purchaseDate.getText()!=null) {
					productRegistration.setPurchaseDate(purchaseDate.getText().toString());
				}

				if(purchasePriceValue.getText()!=null) {
					productRegistration.setPurchasePrice(purchasePriceValue.getText().toString());
				}

				if(purchaseOrderValue.getText()!=null) {
					productRegistration.setInvoiceNumber(purchaseOrderValue.getText().toString());
				}

				productRegistration.setProductSerial(productRegistration.getProductSerial());

				// In related edit-new mode the status gets the spinner's display text first. When
				// regRelatedStatus is set, the code lookup further down overwrites it.
				if(RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
					productRegistration.setStatusCode(registration_newStaus_spinner.getSelectedItem().toString());
				}
				if(usageValue.getText().toString()!=null) {
					productRegistration.setUsageValue1(usageValue.getText().toString());
				}
				if(uomCodes!=null && uomSpinner.getSelectedItem()!=null) {
					// Assumes uomCodes is aligned with the UOM spinner's adapter positions.
					productRegistration.setUsageUOM1(uomCodes[uomSpinner.getSelectedItemPosition()]);
				}
				if(regRelatedStatus != null && registration_newStaus_spinner.getSelectedItem() !=null) {
					productRegistration.setStatusCode(regRelatedStatus[registration_newStaus_spinner.getSelectedItemPosition()]);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Collects the form, then saves it only when client-side validation passes; otherwise
	 * validation messages are shown and nothing is sent.
	 */
	private void saveRegistrationForm() {
		saveRegistrationData();
		// When that feature is on and a purchase location search was clicked, the stored invoice
		// entity id is zeroed and the dealer reference cleared, so the saved data does not keep
		// the previous entity's links. The flag is then reset.
		if (AccessControlManager.getInstance().
				isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")
				&& isPurchaseLocationSearchClicked){
			this.productRegistration.setInvoiceBEId(0L);
			this.productRegistration.setDealerCustomerReference(null);
			isPurchaseLocationSearchClicked=false;
		}
		if(RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(productRegistration);
		}
		else {
			displayClientSideValidationMessages();
		}
	}



	private void submitRegistrationForm() {
		saveRegistrationData();
		// Submit and register clear old field errors before validating; save does not.
		clearFieldErrorMessages();
		if(RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(productRegistration);
		}
		else {
			displayClientSideValidationMessages();
		}
	}



	private void registerRegistrationForm() {
		clearFieldErrorMessages();
		saveRegistrationData();
		if(RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(productRegistration);
		}
		else {
			displayClientSideValidationMessages();
		}
	}


	/**
	 * Save, submit, register, delete, email, PDF and copy return true even when no registration is
	 * loaded. The status-change items fall through to false when productRegistration is null.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean result = false;
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_delete) {
			if (this.productRegistration != null && this.productRegistration.getId() != null) {
				String productRegistrationId = String.valueOf(this.productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(productRegistrationId);
			}
			return true;
		} else if (item.getItemId() == R.id.register_email) {
			if (this.productRegistration != null && this.productRegistration.getId() != null)
				RegistrationActionHandler.getInstance().openNewEmail(this.productRegistration);
			return true;
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (this.productRegistration != null && this.productRegistration.getId() != null) {
				Bundle args = new Bundle();
				String productRegistrationId = String.valueOf(this.productRegistration.getId());
				// These keys tell PdfDownloadAsyncTask which entity to render and which service
				// path to call.
				args.putString("entityId", productRegistrationId);
				args.putString("entityType","ProductRegistration");
				args.putString("serviceUrl", "/generate/pdf");
				new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(),args).execute();
			}
			return true;
		} else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_stolen) {
			if (this.productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(this.productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_replace) {
			if (this.productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(this.productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_transfer) {
			if (this.productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(this.productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_reopen) {
			if (this.productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(this.productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_copy) {
			if (this.productRegistration != null && this.productRegistration.getId() != null) {
				String productRegistrationId = String.valueOf(this.productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(productRegistrationId);
			}
			return true;
		}
		return result;
	}



	/**
	 * Resolves the selected location type and code and looks the business entity up through
	 * bizzListener. If either is missing, the name is cleared and only the search icon is shown.
	 */
	private void getPurchaseLocationName(BusinessEntityListener bizzListener) {
		String purchasLocTypeCode = null, purchaseLocationCode = null;
		// != "" compares references, not contents, so it only rules out that exact string object.
		if(purchaseLocationTypesSpinner.getSelectedItem() != null && purchaseLocationTypesSpinner.getSelectedItem() != "" && this.purchaseLocationTypeCodes != null) {
			purchasLocTypeCode = this.purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()];
		}

		if(purLocSearchLayout.getVisibility() == View.VISIBLE)  {
			if(purchaseLocationEditText.getText() != null && !purchaseLocationEditText.getText().toString().isEmpty())  {

				purchaseLocationCode = purchaseLocationEditText.getText().toString();
			}
		}
		else if(purLocSpinnerLayout.getVisibility() == View.VISIBLE)  {
			if(purLocSpinner.getSelectedItem() != null && purLocSpinner.getSelectedItem() != "") {
				if(this.childBusinessEntityCodes != null) {
					purchaseLocationCode = this.childBusinessEntityCodes[purLocSpinner.getSelectedItemPosition()];
				}
			}
		}

		if(purchasLocTypeCode !=null && purchaseLocationCode != null) {
			Bundle args = new Bundle();
			args.putString("code", purchaseLocationCode);
			args.putString("typeCode", purchasLocTypeCode);
			// Position 0 is the blank type, so with no real type chosen no lookup runs, and the
			// name is left as it is.
			if(purchaseLocationTypesSpinner.getSelectedItemPosition() > 0) {
				RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(bizzListener);
				retrieveBusinessEntity.getBusinessEntity(RegistrationSpecs.getInstance().getActivityInstance(), args);
			}
		}
		else {
			purchaseLocNameValue.setText("");
			enableOnlySearchIcon();
		}

	}


	/**
	 * Shows each app message's short description on its own line in one dialog. Malformed JSON is
	 * only logged.
	 */
	private void handleFailureData(String jsonData) {
		Gson gson = new Gson();
		try
		{
			Meta me =gson.fromJson(jsonData,Meta.class);
			String appMessage = "";
			// The loop dereferences me before the null check below, so a null parse result throws
			// here and is caught by the generic handler.
			for (int i = 0; i < me.getAppMessages().size(); i++) {
				appMessage+=((AppMessage) me.getAppMessages().get(i)).getShortDesc()+"\n";
			}
			if(me !=null && me.getAppMessages().size()>0){
				CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), appMessage, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}
		}
		catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to default brand properties so later reads never see null.
	 */
	private void initBrandPropertiesObject() {
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

}
