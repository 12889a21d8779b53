package com.selvimex.pdi.agco;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.web.AgcoAsyncProcessTask;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

/**
 * Inspection info screen for this variant. It fills the shared fields from the layout in v,
 * relabels them from localization, marks mandatory fields, and looks up the model whenever the
 * serial changes.
 */
public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

	private InspectionForm inspectionForm;

	public boolean isSerial = false;

	public TextView tvErrorSerialReportSubmittedIcon;
	/**
	 * Static, so every instance shares this one reference. Each call to init overwrites it with
	 * the date view of the latest layout.
	 */
	public static TextView tvInspectionDateValue;
	public Button unitOfMeasureSpinnerArrow,btnRelatedInspection;
	public ImageView imgScanBarcode;
	public View v;
	public EditText tvEngineSerialNumberValue,tvMachineUsageValue,tvContactValue,
	tvEmailValue,tvPDIInspectorValue;
	public Spinner unitOfMeasureSpinner;
	public TextView tvDealerCodeValue,tvDealerAddressValue,tvPhoneNumberValue,
	tvRegionValue,tvModelNumberValue,tvManufacturingLocationValue,tvDateOfManufacturingValue,
	tvVersionNumberValue,tvComments,tvPdiNumberValue;
	public EditText tvSerialNumberValue;
	public LinearLayout layoutPdiNumber,layoutVersionNo,layoutErrSerialReportSubmitted;
	public TextView tvErrorSerialReportPending,tvErrorSerialReportSubmitted;

	public Spinner inspectionTypeSpinner, machineTypeSpinner,formNameSpinner ;

	/**
	 * Each label is replaced only when localization returns a value. Otherwise the text from the
	 * layout stays and gets no colon. When a value is found, ":" is appended, so a value "Model"
	 * is shown as "Model:".
	 */
	public void displayLocalizationLabels(View view) {
		TextView tvDealerCode = (TextView) view.findViewById(R.id.tvDealerCode);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_InspLocation)) != null)
			tvDealerCode.setText(LocalizationHelper.getLabelDisplayValue(
					getResources().getString(R.string.Label_InspLocation))
					+ ":");

		TextView tvDealerAddress = (TextView) view.findViewById(R.id.tvDealerAddress);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Dealer_Name)) != null)
			tvDealerAddress.setText(LocalizationHelper.getLabelDisplayValue(
					getResources().getString(R.string.Label_Dealer_Name))
					+ ":");

		TextView tvPhoneNumber = (TextView) view.findViewById(R.id.tvPhoneNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Phone)) != null)
			tvPhoneNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Phone)) + ":");

		TextView tvRegion = (TextView) view.findViewById(R.id.tvRegion);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Region)) != null)
			tvRegion.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Region)) + ":");
		TextView tvPdiNumber = (TextView) view.findViewById(R.id.tvPdiNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_PDI_Number)) != null)
			tvPdiNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_PDI_Number)) + ":");

		TextView tvInspectionType = (TextView) view.findViewById(R.id.tvInspectionType);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_FormType)) != null)
			tvInspectionType.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_FormType)) + ":");
		
		TextView tvMachineType = (TextView) view.findViewById(R.id.tvMachineType);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Category)) != null)
			tvMachineType.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Category)) + ":");
		TextView tvInspectionDate = (TextView) view.findViewById(R.id.tvInspectionDate);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_InspectionDate)) != null)
			tvInspectionDate.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspectionDate)) + ":");
		TextView tvFormName = (TextView) view.findViewById(R.id.tvFormName);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Form_Name)) != null)
			tvFormName.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Form_Name)) + ":");

		TextView tvSerialNumber = (TextView) view.findViewById(R.id.tvSerialNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_ProductSerial)) != null)
			tvSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_ProductSerial)) + ":");

		TextView tvModel = (TextView) view.findViewById(R.id.tvModelNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Model)) != null)
			tvModel.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Model)) + ":");

		TextView tvEngineSerialNumber = (TextView) view
				.findViewById(R.id.tvEngineSerialNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Engine_Serial_Number)) != null)
			tvEngineSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(
					getResources().getString(R.string.Label_Engine_Serial_Number))
					+ ":");

		TextView tvManufacturingLocation = (TextView) view
				.findViewById(R.id.tvManufacturingLocation);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Manufacture_Location)) != null)
			tvManufacturingLocation.setText(LocalizationHelper.getLabelDisplayValue(
					getResources().getString(R.string.Label_Manufacture_Location))
					+ ":");
		TextView tvDateOfManufacture = (TextView) view.findViewById(R.id.tvDateOfManufacturing);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Date_of_Manufacture)) != null)
			tvDateOfManufacture.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Date_of_Manufacture)) + ":");

		TextView tvUnitOfMeasure = (TextView) view.findViewById(R.id.tvUnitOfMeasure);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Unit_of_Measure)) != null)
			tvUnitOfMeasure.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Unit_of_Measure)) + ":");

		TextView tvMachineUsage = (TextView) view.findViewById(R.id.tvMachineUsage);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Machine_Usage)) != null)
			tvMachineUsage.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Machine_Usage)) + ":");
		TextView tvContact = (TextView) view.findViewById(R.id.tvContact);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact)) != null)
			tvContact.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_DealerContact)) + ":");

		TextView tvEmail = (TextView) view.findViewById(R.id.tvEmail);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail)) != null)
			tvEmail.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_DealerMail)) + ":");

		TextView tvPDIInspector = (TextView) view.findViewById(R.id.tvPDIInspector);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy)) != null)
			tvPDIInspector.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspectedBy)) + ":");
		TextView tvComment = (TextView) view.findViewById(R.id.textComments);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_External_Comments)) != null)
			tvComment.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_External_Comments)) + ":");
		
		TextView tvVersionNumber = (TextView) view.findViewById(R.id.tvVersionNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Version)) != null)
			tvVersionNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Version)) + ":");
		

	}


	
    /**
     * Appends a red asterisk to three labels and hides their spinner arrow buttons. Run it after
     * displayLocalizationLabels, since that method overwrites label text and would remove the
     * asterisk. Calling it twice appends a second asterisk.
     */
    public void setMandatoryFields(View llformInfo) {
		
    	TextView inspectionDate = (TextView) llformInfo.findViewById(R.id.tvInspectionDate);
		
		TextView inspectionType = (TextView) llformInfo.findViewById(R.id.tvInspectionType);
		// getText().toString() drops any existing styling, so the label is rebuilt from plain text
		// plus the HTML asterisk.
		inspectionType.setText(Html.fromHtml(inspectionType.getText().toString() + "<font color='#EE0000'>*</font>") );
		
		TextView machineType = (TextView) llformInfo.findViewById(R.id.tvMachineType);
		machineType.setText(Html.fromHtml(machineType.getText().toString() + "<font color='#EE0000'>*</font>") );
		
		TextView formName = (TextView) llformInfo.findViewById(R.id.tvFormName);
		formName.setText(Html.fromHtml(formName.getText().toString() + "<font color='#EE0000'>*</font>") );
		
		
	
		Button inspectionTypeBtn = (Button) llformInfo.findViewById(R.id.inspectionTypeSpinnerArrow);
		inspectionTypeBtn.setVisibility(View.GONE);
		
		Button machineTypeBtn = (Button) llformInfo.findViewById(R.id.machineTypeSpinnerArrow);
		machineTypeBtn.setVisibility(View.GONE);
		
		Button formNameBtn = (Button) llformInfo.findViewById(R.id.formNameSpinnerArrow);
		formNameBtn.setVisibility(View.GONE);
		
			
	}
    
    /**
     * Requires init to have run first, because every field used here is assigned there. The
     * unit-of-measure arrow is both disabled and removed from the layout.
     */
    public void setDisableFields(View llformInfo) {
    	//Inspection Date, Engine Serial Number, Unit of Measure, Machine Usage Reading, Contact, Email, Customer Comments
    	
    	tvInspectionDateValue.setEnabled(false);
    	tvEngineSerialNumberValue.setEnabled(false);
    	unitOfMeasureSpinner.setEnabled(false);
    	tvMachineUsageValue.setEnabled(false);
    	tvContactValue.setEnabled(false);
    	tvEmailValue.setEnabled(false);
    	tvComments.setEnabled(false);
    	tvSerialNumberValue.setEnabled(false);
    	imgScanBarcode.setEnabled(false);
    	unitOfMeasureSpinnerArrow.setEnabled(false);
    	tvPDIInspectorValue.setEnabled(false);
    	unitOfMeasureSpinnerArrow.setVisibility(View.GONE);
	}

	

	@Override
	public void updateResults(String Serialvalue) {
		// The serial field is looked up through the activity's view tree, not this fragment's view
		// v.
		EditText serialText=(EditText) MainActivity.getInstance().findViewById(R.id.tvSerialNumberValue);
		serialText.setText(AgcoAsyncProcessTask.Serialvalue);
	}


	
	/**
	 * v must already hold the inflated layout, since every findViewById below reads from it. The
	 * font is loaded from the app's assets on each call.
	 */
	public void init(){
		Typeface font = Typeface.createFromAsset(MainActivity.getInstance()
				.getAssets(), "fonts/ccmize.ttf");
		layoutPdiNumber = (LinearLayout) v.findViewById(R.id.layoutPdiNumber);
		tvPdiNumberValue = (TextView) v.findViewById(R.id.tvPdiNumberValue);
		tvDealerCodeValue = (TextView) v.findViewById(R.id.tvDealerCodeValue);
		tvDealerAddressValue = (TextView) v.findViewById(R.id.tvDealerAddressValue);
		tvPhoneNumberValue = (TextView) v.findViewById(R.id.tvPhoneNumberValue);
		tvRegionValue = (TextView) v.findViewById(R.id.tvRegionValue);
		tvInspectionDateValue = (TextView) v.findViewById(R.id.tvInspectionDateValue);
		tvModelNumberValue = (TextView) v.findViewById(R.id.tvModelNumberValue);
		tvManufacturingLocationValue = (TextView) v.findViewById(R.id.tvManufacturingLocationValue);
		tvDateOfManufacturingValue = (TextView) v.findViewById(R.id.tvDateOfManufacturingValue);
		
		
		tvErrorSerialReportPending = (TextView) v.findViewById(R.id.tvErrorReportPending);
		// Underlining the pending serial report text makes it look like a link.
		tvErrorSerialReportPending.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvErrorSerialReportSubmitted = (TextView) v.findViewById(R.id.tvErrorReportSubmitted);
		tvErrorSerialReportSubmittedIcon = (TextView) v.findViewById(R.id.tvErrorReportSubmittedIcon);
		// The icon is a glyph drawn with the custom font loaded above.
		tvErrorSerialReportSubmittedIcon.setTypeface(font);
		layoutErrSerialReportSubmitted = (LinearLayout) v.findViewById(R.id.layoutErrorReportSubmitted);
		
		layoutVersionNo = (LinearLayout) v.findViewById(R.id.layoutVersionNo);
		// The version row is always shown for this variant.
		layoutVersionNo.setVisibility(View.VISIBLE);
		tvVersionNumberValue = (TextView) v.findViewById(R.id.tvVersionNumberValue);
		
		
		inspectionTypeSpinner = (Spinner) v.findViewById(R.id.inspectionTypeSpinner);
		machineTypeSpinner = (Spinner) v.findViewById(R.id.machineTypeSpinner);
		formNameSpinner = (Spinner) v.findViewById(R.id.formNameSpinner);
		unitOfMeasureSpinner = (Spinner) v.findViewById(R.id.unitOfMeasureSpinner);
		unitOfMeasureSpinnerArrow = (Button) v.findViewById(R.id.unitOfMeasureSpinnerArrow);
		 // The arrow is a separate button, so a tap on it is forwarded to open the spinner's own
		 // dropdown.
		 unitOfMeasureSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					unitOfMeasureSpinner.performClick();
					}
			});
		tvSerialNumberValue = (EditText) v.findViewById(R.id.tvSerialNumberValue);
		tvEngineSerialNumberValue = (EditText) v.findViewById(R.id.tvEngineSerialNumberValue);
		tvMachineUsageValue = (EditText) v.findViewById(R.id.tvMachineUsageValue);
		tvContactValue = (EditText) v.findViewById(R.id.tvContactValue);
		tvEmailValue = (EditText) v.findViewById(R.id.tvEmailValue);
		tvPDIInspectorValue = (EditText) v.findViewById(R.id.tvPDIInspectorValue);
		tvComments=(TextView)v.findViewById(R.id.tvComments);
		btnRelatedInspection=(Button) v.findViewById(R.id.btnRelatedInspection);
		 // The two serial report labels follow the same rule as displayLocalizationLabels, without
		 // the colon, and keep their layout text when no localized value exists.
		 if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
					R.string.Label_Report_Missing_Serial_No)) != null)
		tvErrorSerialReportPending.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Report_Missing_Serial_No))); 
		
		 if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
					R.string.Label_Reported_Missing_Serial)) != null)
		tvErrorSerialReportSubmitted.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Reported_Missing_Serial)));
		
	 	tvSerialNumberValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// hasFocus is not checked, so this runs both when the field gains focus and when it
			// loses it. The lookup is held back only when the field is empty, when the app is
			// offline, or when the text matches the first equipment's serial.
			public void onFocusChange(View v, boolean hasFocus) {

				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					String serial = ((TextView) v).getText().toString();
					{
						// Focus is hidden only when there is text, so the keyboard stays up for an
						// empty field.
						if(null != tvSerialNumberValue.getText()
								&& tvSerialNumberValue.getText()
										.toString().length() != 0) {
							MainActivity.getMainActivityInstance()
									.hideSoftKeyboard(R.id.tvSerialNumberValue);
							
							// only look the model up again when the serial differs from the form's first equipment
					    	if(null != inspectionForm && null != inspectionForm.getInspectionEquipments()
									&& inspectionForm.getInspectionEquipments().size() > 0
									&& null != ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentSerial()) {
								
								// The serials are compared after trimming, so a change in
								// surrounding spaces alone does not trigger a new lookup.
								if(!((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentSerial().trim().equals(serial.trim()))
								getModel(serial);
							} else
								getModel(serial);
							
						}
					} 
				}

			}

		});

		// Unlike the focus and watcher paths, the keyboard action calls getModel even when the
		// serial matches the form's equipment.
		tvSerialNumberValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					String serial = v.getText().toString();
					
					if(tvSerialNumberValue.getText().toString().length() != 0) {
						MainActivity.getMainActivityInstance()
								.hideSoftKeyboard(R.id.tvSerialNumberValue);
						getModel(serial);
					}
					
					// The action counts as handled only when online. Offline, false is returned
					// and the editor's default action goes ahead.
					handled = true;
				}

				return handled;
			}
		});

		// Third path into the lookup: it fires after text changes and applies the same non-empty,
		// online and equal-serial checks as the focus listener. The 1500 and false are passed to
		// EditTextWatcher as they stand.
		new EditTextWatcher(
				MainActivity.getInstance(), tvSerialNumberValue,
				new EditTextChangeListener() {

					public void OnEditTextChanged(String serial) {
						
						// An empty serial never reaches the connection check or getModel.
						if (serial.length() != 0) {
							if (MainActivity.getMainActivityInstance().connectedToInternet()) {
								MainActivity.getMainActivityInstance()
										.hideSoftKeyboard(R.id.tvSerialNumberValue);

								if(null != inspectionForm && null != inspectionForm.getInspectionEquipments()
										&& inspectionForm.getInspectionEquipments().size() > 0
										&& null != ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentSerial()) {
									
									if(!((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentSerial().trim().equals(serial.trim()))
									getModel(serial);
								} else
									getModel(serial);
							}
						}
					}

				}, 1500, false);
	 
		// Bound after the serial listeners, but before its own visibility and click setup below,
		// which need it non-null.
		imgScanBarcode = (ImageView) v.findViewById(R.id.imgScanBarcode);
		
		
		// Visibility is decided once, at init, and later connection changes do not update it.
		// INVISIBLE keeps the icon's space in the layout, so the fields around it do not shift.
		if (ConnectionManager.getInstance().isInternetAvailable(
				MainActivity.getInstance())) {
			imgScanBarcode.setVisibility(View.VISIBLE);
		} else {
			imgScanBarcode.setVisibility(View.INVISIBLE);
		}
		imgScanBarcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked again at tap time, because the icon can stay visible
				// after the connection drops.
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					Bundle args = new Bundle();
					if (tvSerialNumberValue.getText().toString() != null) {
						args.putString("SERIAL", tvSerialNumberValue.getText()
								.toString());
					} else {
						args.putString("SERIAL", "");
					}
					
					// isSerial is set before getProductSerialNumber runs, so it is already true by
					// the time that call starts.
					isSerial = true;
					getProductSerialNumber(1);
				}

				}
		});
	}
	
}
