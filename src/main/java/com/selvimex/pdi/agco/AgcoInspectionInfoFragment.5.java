package com.selvimex.pdi.agco;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Inspection info tab for this form type: fills dealer, machine and contact fields from the loaded
 * InspectionForm and shows the server's validation messages next to the matching inputs.
 */
public class AgcoInspectionInfoFragment extends InspectionInfoFragment {
	public View v;
	public  LinearLayout layoutPdiNumber;
	public TextView tvDealerAddressValue, tvComments, tvRegionValue,
	tvPhoneNumberValue, tvDealerCodeValue, tvModelNumberValue,
	tvManufacturingLocationValue, tvDateOfManufacturingValue,
	tvVersionNumberValue,tvPdiNumberValue;

	/**
	 * Static so the nested DatePickerFragment, which has no outer instance, can write the chosen
	 * date into it.
	 */
	public static TextView tvInspectionDateValue;

	public EditText tvMachineUsageValue, tvEngineSerialNumberValue, tvSerialNumberValue,
	tvEmailValue, tvContactValue, tvPDIInspectorValue;

	public Spinner  machineTypeSpinner,
	formNameSpinner, unitOfMeasureSpinner;
	private String manufactureLocationCode = "";
	private String[] uomCodes = null;
	private InspectionForm inspectionForm;


	Map<String, TextView> errorLabelMap;
	private
	File createNewFile(String prefix){
		if(prefix==null || "".equalsIgnoreCase(prefix)){
			prefix = "IMG_";
		}
		File newfile;
		File directory = new File(Environment.getExternalStorageDirectory()+"/mypics/");

		// create this directory if not already created
		if(!directory.exists())
			if(directory.mkdir())
				Log.d( MainActivity.getInstance().getClass().getName(), directory.getAbsolutePath() + " directory created");

		File file = new File(directory, prefix+System.currentTimeMillis() +".jpg");
		// An existing file with the same name is deleted and recreated empty; a file that does not
		// exist is only named here, not created.
		if(file.exists()){
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		newfile = file;

		return newfile;
	}
	/**
	 * Date picker for the inspection date, opened on today's date.
	 */
	public static class DatePickerFragment extends DialogFragment
	implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int azmonth, int day) {
			// The "00" pattern left-pads to two digits, so month 0 (January) becomes "01" after
			// the +1 below and day 7 becomes "07"; the formatted year on the next line is
			// discarded.
			DecimalFormat format = new DecimalFormat("00");
			format.format(Double.valueOf(year));
			// DatePickerDialog reports months from 0 to 11, so one is added to get the calendar
			// month.
			String month=(Integer.toString(azmonth+1));
			month=format.format(Double.valueOf(month));
			String dayText=format.format(Double.valueOf(Integer.toString(day)));

			// Builds the date as month-day-year, for example "03-07-2024" for March 7, 2024.
			String  date = month+"-"+
					dayText+"-"+Integer.toString(year);
			// The static field is shared by every instance, so the picked date lands in whichever
			// view was assigned last; getDate converts the "MM-dd-yyyy" text built above before
			// display.
			tvInspectionDateValue.setText(getDate(date));
		}
	}

	/**
	 * Sets requested Info
	 */
	public void
	setInfo() {
		// Nothing is filled when no form is loaded; past this check the requestor and the first
		// inspection equipment are read without null checks.
		if (inspectionForm != null) {

			tvDealerCodeValue.setText(inspectionForm.getRequestor().getCode());
			SpannableStringBuilder builder
			= new SpannableStringBuilder();
			String headerText = null;
			String addrText = null;
			if (inspectionForm != null  && inspectionForm.getRequestor() != null) {
				headerText = inspectionForm.getRequestor().getName();
				// A name that is null or the literal text "null" shows as an empty line, so only
				// the newline stays in red.
				if (headerText == null || headerText.trim().equals("null"))
					headerText = "";
				headerText += "\n";
				SpannableString redSpannable
				= new SpannableString(headerText);
				redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, headerText.length(), 0);

				builder.append(redSpannable);
			}
			if (inspectionForm!=null && inspectionForm.getRequestor()!=null
			&&inspectionForm.getRequestor().getRequestorAddress() != null) {
				if (inspectionForm.getRequestor().getRequestorAddress().getAddress1() != null)
					addrText = inspectionForm.getRequestor().getRequestorAddress().getAddress1();
				// When address1 is null, addrText is still null here and the concatenation yields
				// the text "null"; only an address equal to exactly "null" is blanked further
				// down.
				if (inspectionForm.getRequestor().getRequestorAddress().getAddress2() != null)
					addrText = addrText + "\n" +
					inspectionForm.getRequestor().getRequestorAddress().getAddress2();
				if (inspectionForm.getRequestor().getRequestorAddress().getCity() != null)
					addrText = addrText + "\n" + inspectionForm.getRequestor().getRequestorAddress().getCity();
				if (inspectionForm.getRequestor().getRequestorAddress().getState() != null
				&& inspectionForm.getRequestor().getRequestorAddress().getState().getName() != null)
					addrText = addrText + ", " + inspectionForm.getRequestor().getRequestorAddress().getState().getName();
				if (inspectionForm.getRequestor().getRequestorAddress().getZip() != null)
					addrText = addrText + ", " + inspectionForm.getRequestor().getRequestorAddress().getZip();
				if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null
				&& inspectionForm.getRequestor().getRequestorAddress().getCountry().getName() != null) {
					addrText = addrText + "\n" + inspectionForm.getRequestor().getRequestorAddress().getCountry().getName();
				}
				if (inspectionForm.getRequestor().getRequestorAddress().getAddressPhones() != null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size() > 0) {
					tvPhoneNumberValue.setText(inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
				}

				if(inspectionForm.getRequestor().getBusinessEntity()!=null
				&& inspectionForm.getRequestor().getBusinessEntity().getBeAttribute().getRegion()!=null){
					List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(
						MainActivity.getInstance(), "Region");
					if(catalogs!=null){
						// Only the first catalog returned for "Region" is searched; its entry
						// whose code equals the business entity's region gives the shown name.
						int size = catalogs.get(0).getCatalogEntryCaches().size();
						for(int i=0;i<size;i++){
							if(catalogs.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(inspectionForm.getRequestor().getBusinessEntity().getBeAttribute().getRegion())){
								tvRegionValue.setText(catalogs.get(0).getCatalogEntryCaches().get(i).getEntryName());
								break;
							}
						}
					}
				}
				else{
					tvRegionValue.setText("");
				}
			}
			// The red name line and the black address text go into one spannable so each keeps its
			// own color in a single view.
			if (addrText != null || headerText != null) {
				if(addrText==null || addrText.equals("null"))
					addrText = "";
				SpannableString blackSpannable = new SpannableString(addrText);
				blackSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, addrText.length(), 0);
				builder.append(blackSpannable);
				tvDealerAddressValue.setText(builder, TextView.BufferType.SPANNABLE);
			}
			tvInspectionDateValue.setText(inspectionForm.getInspectionDate());

			tvInspectionDateValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogFragment newFragment = new DatePickerFragment();
					newFragment.show(getFragmentManager(), "timePicker");


				}
			});
			// Only the first equipment of the form is shown on this tab.
			tvModelNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentModel());
			for (int i = 0; i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
				if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) {
					manufactureLocationCode = inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
					break;
				}
			}
			// Takes the "mfgLocationCode" attribute found above and shows its catalog name; with
			// no match the view keeps its previous text.
			if(manufactureLocationCode!=null && !manufactureLocationCode.equals("")){
				List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(
					MainActivity.getInstance(), "ManufactLocation");
				if(catalogs!=null && catalogs.size()>0){
					int size = catalogs.get(0).getCatalogEntryCaches().size();
					for(int i=0;i<size;i++){
						if(catalogs.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufactureLocationCode)){
							tvManufacturingLocationValue.setText(catalogs.get(0).getCatalogEntryCaches().get(i).getEntryName());
							break;
						}
					}
				}
			}
			else{
				tvManufacturingLocationValue.setText("");
			}
			tvSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
			if (inspectionForm.getInspectionEquipments().get(0) != null && inspectionForm.getInspectionEquipments().get(0).getExtension() != null
			&& inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value() != null) {
				tvEngineSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value());
			}
			tvMachineUsageValue.setText((inspectionForm.getInspectionEquipments().get(0).getUsage()));

			if (inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorContact() != null
			&& inspectionForm.getRequestor().getRequestorContact().getContactName() != null) {
				tvContactValue.setText(inspectionForm.getRequestor().getRequestorContact().getContactName());
			}

			if (inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorContact() != null
			&& inspectionForm.getRequestor().getRequestorContact().getEmail() != null) {
				tvEmailValue.setText(inspectionForm.getRequestor().getRequestorContact().getEmail());
			}

			if (inspectionForm.getInspectedBy() != null) {
				tvPDIInspectorValue.setText(inspectionForm.getInspectedBy());
			}


			String machineDate = "";
			for (int i = 0; i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
				if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("dateOfMFG")) {
					machineDate = inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
					break;
				}
			}
			if (machineDate != null)
				tvDateOfManufacturingValue.setText(machineDate);
			getFormTypeBasedonFormCategory();
			// The machine type spinner is filled and locked only when offline; the form name
			// spinner is always locked.
			if (!NetworkDetector.isOnline
			|| !MainActivity.getMainActivityInstance().connectedToInternet()) {
				ArrayAdapter<String> machineCategoryArrayAdp = getMachineTypeAdapter();
				machineTypeSpinner.setAdapter(machineCategoryArrayAdp);
				machineTypeSpinner.setEnabled(false);
			}

			ArrayAdapter<String> formNameArrayAdp = getFormNameAdapter();
			formNameSpinner.setAdapter(formNameArrayAdp);
			formNameSpinner.setEnabled(false);

			ArrayAdapter<String> uomAdp = getUOMAdapter();
			unitOfMeasureSpinner.setAdapter(uomAdp);
			if (uomAdp != null && uomAdp.getCount() > 0) {
				// uomCodes must be aligned with the adapter entries by index; the last matching
				// code wins the selection.
				for (int i = 0; i < uomAdp.getCount(); i++) {
					if (inspectionForm.getInspectionEquipments().get(0).getUom()!=null
					&& inspectionForm.getInspectionEquipments().get(0).getUom().equals(uomCodes[i])) {
						unitOfMeasureSpinner.setSelection(i);
					}
				}
			}
			// Show the most recent comment
			if (inspectionForm.getComments() != null && inspectionForm.getComments().size() > 0
					&& inspectionForm.getComments().get(inspectionForm.getComments().size()-1).getComments() != null) {
				tvComments.setText(inspectionForm.getComments().get(inspectionForm.getComments().size()-1).getComments());
			}
			if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null
			&& inspectionForm.getFormInstance().getFormDefinition().getVersionNumber() != null) {
				tvVersionNumberValue.setText(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
			}

			// Runs last so the reference number view reflects the final status of the form.
			showPdiNumber();
		}
	}

	private void showPdiNumber(){
		// The reference is only shown for "Pending" or "Submitted" inspections, ignoring case; for
		// any other status the layout visibility is left unchanged.
		if (inspectionForm.getInspectionStatus() != null && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending") ||
				inspectionForm.getInspectionStatus().equalsIgnoreCase("Submitted"))) {
			if (MizeUtil.isNotNull(inspectionForm.getInspectionReference())) {
				tvPdiNumberValue.setText(inspectionForm.getInspectionReference());
				layoutPdiNumber.setVisibility(View.VISIBLE);
			} else {
				layoutPdiNumber.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the latest validation response from the activity and refreshes this tab's error labels
	 * from it; appMesagesMap is only replaced when a response exists.
	 */
	private void
	retrieveAppMessages() {
		ValidateResponse validateResponse = null;
		if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
			validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
			appMesagesMap = validateResponse.getAppErrorMessages();
		}
		displayValidationMessages(validateResponse);
	}

	private void
	displayValidationMessages(ValidateResponse validateResponse) {
		// All labels are cleared first so errors from an earlier validation do not remain once
		// they are fixed.
		if (validateResponse != null) {
			clearAllErrorLabels();
			if (validateResponse.getAppMessages() != null) {
				for (int i = 0; validateResponse.getAppMessages() != null && i < validateResponse.getAppMessages().size(); i++) {
					// Only messages whose field is "inspectionTab", ignoring case, belong to this
					// tab.
					if (isInspectionTab(validateResponse, i)) {
						String fieldKey = validateResponse.getAppMessages().get(i).getFieldKey();
						TextView errorLabelView = getErrorLabelView(fieldKey);
						// The displayed text comes from appMesagesMap by field key, not from the
						// message itself; a key with no text hides its label.
						String errorMessage = appMesagesMap.get(fieldKey);
						if (errorLabelView != null && errorMessage != null) {
							errorLabelView.setText(errorMessage);
							errorLabelView.setVisibility(View.VISIBLE);
						} else if (errorLabelView != null) {
							errorLabelView.setText("");
							errorLabelView.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	private boolean isInspectionTab(ValidateResponse validateResponse, int i) {
		if (validateResponse.getAppMessages().get(i).getField() != null) {
			return validateResponse.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab");
		} else {
			return false;
		}
	}

	/**
	 * Maps server field keys, stored with an "R.id." prefix, to their error labels; the map is
	 * rebuilt on each call, and a null key still reaches the lookup as "R.id.null", which matches
	 * nothing.
	 */
	private TextView getErrorLabelView(String fieldKey) {
		if (fieldKey != null) {
			errorLabelMap.put("R.id.inspectionType", (TextView) v.findViewById(R.id.tvErrorInspectionType));
			errorLabelMap.put("R.id.inspectionDate", (TextView) v.findViewById(R.id.tvErrorInspectionDate));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory", (TextView) v.findViewById(R.id.tvErrorMachineType));
			errorLabelMap.put("R.id.formInstance_formDefinition_formCode", (TextView) v.findViewById(R.id.tvErrorFormName));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial", (TextView) v.findViewById(R.id.tvErrorSerialNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentModel", (TextView) v.findViewById(R.id.tvErrorModelNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_engineSerial", (TextView) v.findViewById(R.id.tvErrorEngineSerialNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_usageUOM1", (TextView) v.findViewById(R.id.tvErrorUnitOfMeasure));
			errorLabelMap.put("R.id.inspectionEquipments_0_usageValue1", (TextView) v.findViewById(R.id.tvErrorMachineUsage));
			// Attribute indexes 1 and 2 in these keys refer to the manufacture location and date
			// attributes as the server numbers them.
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentAttributes_1_attributeValue", (TextView) v.findViewById(R.id.tvErrorManufactureLocation));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentAttributes_2_attributeValue", (TextView) v.findViewById(R.id.tvErrorManufactureDate));
			errorLabelMap.put("R.id.requestor_requestorContact_contactName", (TextView) v.findViewById(R.id.tvErrorContact));
			errorLabelMap.put("R.id.requestor_requestorContact_email", (TextView) v.findViewById(R.id.tvErrorEmail));
			errorLabelMap.put("R.id.inspectedBy", (TextView) v.findViewById(R.id.tvErrorPDIInspectorValue));
		}
		return errorLabelMap.get("R.id." + fieldKey);
	}

	/**
	 * Clears All Error Labels
	 */
	public void
	clearAllErrorLabels() {
		clearView((TextView) v.findViewById(R.id.tvErrorInspectionType));
		clearView((TextView) v.findViewById(R.id.tvErrorInspectionDate));
		clearView((TextView) v.findViewById(R.id.tvErrorMachineType));
		clearView((TextView) v.findViewById(R.id.tvErrorFormName));
		clearView((TextView) v.findViewById(R.id.tvErrorSerialNumber));
		clearView((TextView) v.findViewById(R.id.tvErrorModelNumber));
		clearView((TextView) v.findViewById(R.id.tvErrorEngineSerialNumber));
		clearView((TextView) v.findViewById(R.id.tvErrorUnitOfMeasure));
		clearView((TextView) v.findViewById(R.id.tvErrorMachineUsage));
		clearView((TextView) v.findViewById(R.id.tvErrorManufactureLocation));
		clearView((TextView) v.findViewById(R.id.tvErrorManufactureDate));
		clearView((TextView) v.findViewById(R.id.tvErrorContact));
		clearView((TextView) v.findViewById(R.id.tvErrorEmail));
		clearView((TextView) v.findViewById(R.id.tvErrorPDIInspectorValue));
	}

	/**
	 * Makes the text label empty and hides it
	 *
	 * @param textView the label to clear
	 */
	public void
	clearView(TextView textView) {
		// Clearing the text as well as hiding keeps a stale message from reappearing if the label
		// is made visible again.
		textView.setText("");
		textView.setVisibility(View.GONE);
	}



	/**
	 * Builds a one-item adapter holding the catalog name for the form's inspection type; no match
	 * or no type gives a single empty entry, never null.
	 */
	private ArrayAdapter<String> getInspectionTypeAdapter() {
		String[] spinnerArray = new String[1];
		if (inspectionForm.getInspectionType() != null) {
			List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(
				MainActivity.getInstance(), "InspectionType");
			if (catalogs != null && catalogs.size() > 0) {
				int size = catalogs.get(0).getCatalogEntryCaches().size();
				for (int i = 0; i < size; i++) {
					if (catalogs.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(inspectionForm.getInspectionType())) {
						spinnerArray[0] = catalogs.get(0).getCatalogEntryCaches().get(i).getEntryName();
						break;
					}
				}
			}
		} else {
			spinnerArray[0] = "";
		}
		if(spinnerArray[0] == null)
			spinnerArray[0] = "";
		ArrayAdapter<String> adapter =
		new ArrayAdapter<>(MainActivity.getInstance(),
			R.layout.simple_spinner_item_small, spinnerArray);
		return adapter;
	}

}
