package com.selvimex.pdi.fragment;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormAudit;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment for the new inspection form screen.
 */
public class NewInspectionFormFragment extends Fragment implements
        AdapterView.OnItemSelectedListener,View.OnTouchListener,TextWatcher {

	private static Logger logger = LoggerFactory
			.getLogger(NewInspectionFormFragment.class);

    // Screen components
    private Spinner countrySpinner, stateSpinner, dealerSpinner,
            brandSpinner, categorySpinner, modelSpinner, formTypeSpinner, versionSpinner;

    private TextView formStatusTextView, submittedDateValue, dealerNameValue,
            version,versionValue,lastReportedMachineHoursValue;

    private EditText userEmailValue, createdByEditText, createdDateValue,
            referenceEditText, dealerContactNameValue, engineSerialValue,
			dealerCodeEditText, machineSerialValue,
            machineApplicationValue,
            machineStatusValue, warrantyStartDateValue, customerNameValue,
            addressLine1EditText, currentHoursValue,
            addressLine2EditText, machineLocationValue,
            addressLine3EditText, cityEditText, zipCodeEditText,
            customerEmailAddressValue, internalCommentsEditText, externalCommentsEditText,
            editttextOfflineDealerNameValue, edittextOfflineBrandValue,
            edittextOfflineSeriesValue, edittext_offline_model_value, edittextOfflineCountryValue,
			edittextOfflineStateValue,pinValue;

    private TextView textViewOfflineFormTypeValue;

    private Button countrySpinnerArrow,stateSpinnerArrow,brandSpinnerArrow,
            seriesSpinnerArrow,modelSpinnerArrow,formTypeSpinnerArrow,dealerSpinnerArrow;

    private CheckBox naOfLocation;

    private LinearLayout modelLayout,versionLayout;

    private View v;

    //inspection pojo object
    private InspectionForm inspectionForm;
    public SerialDomain serialDomain;
    // field for dealer code and name to store
    private String dealerCode = "", dealerTypeCode = "", dealerName;

    private String selcetedFormCode = "";
    public boolean isMachineSerialSearch, isChecked;
    public boolean isNAChecked;
    protected String typeCode;

    //Master Data Fields
    protected String[] brandCodes,brandNames;
    private String[] modelNames;
    private String[] formCodes, mDealerCodes;
    protected boolean isModelSelected,isCategorySelected;

    private InspectionFormItem[] pdiFormList;

    private Map<String, List<String>> versionNumbers;

    Map<String, TextView> errorLabelMap = new HashMap<String, TextView>();

    protected Meta meta;

    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;

    public void setModel() {
        // Puts a single empty entry in place of a null or empty model list so the spinner always
        // has one row to show; the empty row is also what getMachineSerialValue treats as "no
        // model chosen".
        try {

            if (modelNames == null || modelNames.length == 0) {
                modelNames = new String[1];
                modelNames[0] = "";
            }
            ArrayAdapter<?> ModelDataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
                    R.layout.custom_spinner, modelNames);

            modelSpinner.setAdapter(ModelDataAdapter);

            // When the screen is opened from ExpandableListFragment with a loaded form, the model
            // is picked from the form's equipment; otherwise the brand spinner is moved to index 1
            // when more than one brand exists, which skips index 0.
            if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
                setModelForHeader();
            } else if (brandNames.length>1) {
                brandSpinner.setSelection(1);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    private void setModelForHeader() {

        List<InspectionFormEquipment> inspectionEquipments = inspectionForm.getInspectionEquipments();

        if (inspectionEquipments != null && inspectionEquipments.size()!=0) {
            if(MainActivity.getMainActivityInstance().connectedToInternet()) {
                // Starts at 1 because index 0 is skipped here, as with the brand list. The loop
                // does not break, so if several entries match, the last matching index wins. A
                // model equal to the first equipment's model takes priority over the serialDomain
                // model for that same entry.
                for (int i = 1; i < modelNames.length; i++) {
                    if (modelNames[i].equals(inspectionEquipments.get(0).getEquipmentModel())) {
                        modelSpinner.setSelection(i);
                    } else if(serialDomain != null){
                        if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
                            modelSpinner.setSelection(i);
                        }
                    }
                }
            } else {
                modelLayout = v.findViewById(R.id.modelLayout);
                modelLayout.setVisibility(View.GONE);
                edittext_offline_model_value = v.findViewById(R.id.edittext_offline_model_value);
                edittext_offline_model_value.setVisibility(View.VISIBLE);
                edittext_offline_model_value.setText(inspectionEquipments.get(0).getEquipmentModel());

            }

        }
        // Runs in both the online and offline cases, and also when the form has no equipment.
        getInspectionForms();
    }



	/**
	 * Model changes are handled only when they come from the user. A touch sets isModelSelected,
	 * so the listener can tell a real pick from the selection that fires when the adapter is set
	 * or setSelection is called.
	 */
	public void performOnSelectModelSpinner(Spinner spinner) {
		spinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the spinner carry on with its normal touch handling, so the
                // dropdown still opens.
                isModelSelected = true;
                return false;
            }
        });

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A model picked by the user clears the previously chosen serial and its text,
				// then reloads the serial data and the available forms. The flag is reset
				// afterwards, whether or not the branch ran, so the next selection made in code is
				// ignored.
				if (isModelSelected) {
                    serialDomain = null;
                    machineSerialValue.setText("");
					updateSerialData();
					getInspectionForms();
				}
				isModelSelected = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

    /**
     * Each arrow button opens its matching spinner. The series arrow also sets isCategorySelected
     * so the category listener treats the resulting selection as a user pick.
     */
    private void performClickForSpinnerArrow() {
        countrySpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countrySpinner.performClick();
            }
        });

        stateSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateSpinner.performClick();

            }
        });

        dealerSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealerSpinner.performClick();
            }
        });

        brandSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandSpinner.performClick();
            }
        });

        seriesSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCategorySelected = true;
                categorySpinner.performClick();
            }
        });

        modelSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelSpinner.performClick();
            }
        });

        formTypeSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formTypeSpinner.performClick();
            }
        });

    }

    /**
     * Reads the form code at the spinner's current position. If the position is outside formCodes,
     * or formCodes is null, the last stored selcetedFormCode is kept.
     */
    private void findSelectedFormCode() {

        if (formCodes != null) {
            if (formTypeSpinner.getSelectedItemPosition() < formCodes.length) {
                selcetedFormCode = formCodes[formTypeSpinner.getSelectedItemPosition()];
            }
        }

    }

    /**
     * Returns null when pdiFormList is null or no entry has this code. Entries are compared with
     * equals on the entry's own code, so an entry with a null code throws.
     */
    public String getSelectedFormName(String formCode) {

        if (pdiFormList != null) {
            for (int i = 0; i < pdiFormList.length; i++) {
                if (pdiFormList[i].getFormCode().equals(formCode)) {
                    return pdiFormList[i].getFormName();
                }
            }
        }
        return null;
    }

    /**
     * Returns a 1-based position because spinner row 0 is not part of pdiFormList. For example, a
     * match at array index 2 returns 3, and 0 means the code was not found.
     */
    public int getSelectedFormIndex(String formCode) {

        if (pdiFormList != null) {
            for (int i = 0; i < pdiFormList.length; i++) {
                if (pdiFormList[i].getFormCode().equals(formCode)) {
                    return i+1;
                }
            }
        }
        return 0;
    }

	private void removeValidationMessage(String label) {
		TextView textView = errorLabelMap.get(label);
		if (textView != null) {
			textView.setText("");
			textView.setVisibility(View.GONE);
		}

	}



    /**
     * Builds a ProductSerialExt search from the current brand, series, model, dealer and
     * territory, then opens SerialListFragment with it. The search is not built until the required
     * fields are filled.
     */
    private void getMachineSerialValue(String serialValue) {

        isMachineSerialSearch = true;
        String Message = "";

        // The dealer is reported as missing only when the code field is empty and the dealer
        // spinner's selected code is also empty. If mDealerCodes is null, this check is skipped.
        if (dealerCodeEditText.getText().toString().trim().equals("")) {
            if(mDealerCodes != null && mDealerCodes[dealerSpinner.getSelectedItemPosition()].equals("")) {
                Message = "Dealer Code #";
            }
        }


        // Missing field names are joined with ", ". For example, with both series and model empty
        // the dialog reads "Please fill Series #, Machine Model".
        if (categorySpinner.getSelectedItem().toString().equals("")) {
            if (!Message.equals(""))
                Message = Message + ", ";
            Message = Message + "Series #";
        }

        if (modelSpinner.getSelectedItem().toString().equals("")) {
            if (!Message.equals(""))
                Message = Message + ", ";
            Message = Message + "Machine Model";

        }

        if (!Message.equals("")) {
            MizeUtil.showDialog(MainActivity.getInstance(),"Please fill " + Message);
            return;
        }

        SerialListFragment serialListFragment = new SerialListFragment();
        SearchRequest searchRequest = new SearchRequest();

        try {
            List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attr1 = new SearchRequestAttribute();
            attr1.setName("search_text");
            attr1.setValue(serialValue.trim());
            attr1.setCondition("CONTAINS");
            attrList.add(attr1);

            SearchRequestAttribute attr2 = new SearchRequestAttribute();
            attr2.setName("master_BrandCode");
            attr2.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
            attr2.setCondition("IN");
            attrList.add(attr2);

            SearchRequestAttribute attr3 = new SearchRequestAttribute();
            attr3.setName("category_Code");
            attr3.setValue(categorySpinner.getSelectedItem().toString());
            attr3.setCondition("IN");
            attrList.add(attr3);

            SearchRequestAttribute attr4 = new SearchRequestAttribute();
            attr4.setName("master_Model");
            attr4.setValue(modelSpinner.getSelectedItem().toString());
            attr4.setCondition("IN");

            attrList.add(attr4);
            SearchRequestAttribute attr5 = new SearchRequestAttribute();
            attr5.setName("dealer_Code");
            // A "dealer" user sends the code behind the chosen dealer spinner row, while any other
            // type sends the typed code in upper case. The selected index must be within
            // brandCodes and mDealerCodes.
            if (typeCode.equals("dealer")) {
                attr5.setValue(mDealerCodes[dealerSpinner.getSelectedItemPosition()]);
            } else {
                attr5.setValue(dealerCodeEditText.getText().toString().toUpperCase());
            }

            attr5.setCondition("EQ");
            attrList.add(attr5);

            SearchRequestAttribute attr6 = new SearchRequestAttribute();
            attr6.setName("territory");
            // An unchecked territory box sends an empty value instead of "false".
            if(isChecked){
                attr6.setValue("true"); }else{
                attr6.setValue("");
            }
            attr6.setCondition("EQ");
            attrList.add(attr6);


            searchRequest.setAttributes(attrList);

            searchRequest.setEntityName("ProductSerialExt");
            // Asks for the first page, with 20 results per page.
            searchRequest.setPageIndex(0L);
            searchRequest.setPageSize(20);
            SearchMeta searchMeta = new SearchMeta();
            searchMeta.setAttributes(new ArrayList<>());
            searchRequest.setResultDefn(searchMeta);

        } catch (Exception e) {

            e.printStackTrace();
        }

        Gson gson = new Gson();
        String searchStatus = gson.toJson(searchRequest);
        Bundle bundle = new Bundle();
        // The request is passed as JSON under this key, so SerialListFragment must read the same
        // key.
        bundle.putString("com.selvimex.pdi.get_product_serial_return_object", searchStatus);
        MainActivity.getMainActivityInstance().navigateToTabFragment(
                serialListFragment, bundle);
    }

    protected void setCurrentDate() {

        final Calendar calendar = Calendar.getInstance();

        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, hence the +1. For example, 5 March 2024 shows as
        // "3-5-2024", with no zero padding.
        createdDateValue.setText((mm + 1) + "-" + dd + "-" + yy);
    }

    /**
     * Fills the header fields from inspectionForm. Offline-only text fields are filled only when
     * there is no connection, because the matching spinners cannot be loaded then.
     */
    private void populateInspectionHeaderFields() {

        if (inspectionForm != null) {


            formStatusTextView.setText(inspectionForm.getInspectionStatus());
            createdDateValue.setText(inspectionForm.getInspectionDate());
            createdByEditText.setText(inspectionForm.getInspectedBy());

            if (inspectionForm.getRequestor() != null) {

                // Non-dealer users see the requestor code in the editable field. Dealers see it
                // only in the offline dealer field, and only when offline.
                if (!typeCode.equals("dealer")) {
                    dealerCodeEditText.setText(inspectionForm.getRequestor()
                            .getCode());
                } else {
                    if (!MainActivity.getMainActivityInstance().connectedToInternet())
                        editttextOfflineDealerNameValue.setText(inspectionForm.getRequestor()
                                .getCode());
                }
                dealerCode = inspectionForm.getRequestor().getCode();
                dealerTypeCode = inspectionForm.getRequestor().getTypeCode();
                dealerName = inspectionForm.getRequestor().getName();
                dealerNameValue.setText(inspectionForm.getRequestor().getName());

                referenceEditText.setText(inspectionForm.getRequestor()
                        .getRequestorReference());

                if (inspectionForm.getRequestor().getRequestorContact() != null) {
                    dealerContactNameValue.setText(inspectionForm.getRequestor()
                            .getRequestorContact().getContactName());
                    userEmailValue.setText(inspectionForm.getRequestor()
                            .getRequestorContact().getEmail());
                }

            }
            List<InspectionFormEquipment> inspectionEquipments = inspectionForm.getInspectionEquipments();

            if (inspectionEquipments != null && inspectionEquipments.size()!=0) {

                if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                    edittextOfflineBrandValue.setText(inspectionEquipments.get(0)
                            .getEquipmentBrand());
                    edittextOfflineSeriesValue.setText(inspectionEquipments.get(0)
                            .getEquipmentCategory());
                }

                machineSerialValue.setText(inspectionEquipments.get(0)
                        .getEquipmentSerial());

                // Each extension field is copied only when not null, so a missing value leaves
                // whatever text the view already had.
                if (inspectionEquipments.get(0).getExtension() != null) {
                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn01Code() != null) {
                        pinValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn01Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn07Code() != null) {
                        engineSerialValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn07Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn02Code() != null) {
                        machineLocationValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn02Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn03Code() != null) {
                        currentHoursValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn03Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn04Code() != null) {
                        lastReportedMachineHoursValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn04Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn05Code() != null) {
                        machineStatusValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn05Code());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn01Date() != null) {
                        warrantyStartDateValue.setText(inspectionEquipments
                                .get(0).getExtension().getExtn01Date());
                    }

                    if (inspectionEquipments.get(0).getExtension()
                            .getExtn06Code() != null) {
                        machineApplicationValue
                                .setText(inspectionEquipments.get(0)
                                        .getExtension().getExtn06Code());
                    }

                }

            }

            InspectionFormEquipmentOwner equipmentOwner = inspectionForm
                    .getEquipmentOwner();

            if (equipmentOwner != null) {
                customerNameValue.setText(equipmentOwner.getCode());

                if (equipmentOwner.getOwnerAddress() != null) {
                    addressLine1EditText.setText(equipmentOwner
                            .getOwnerAddress().getAddress1());
                    addressLine2EditText.setText(equipmentOwner
                            .getOwnerAddress().getAddress2());
                    addressLine3EditText.setText(equipmentOwner
                            .getOwnerAddress().getAddress3());
                    cityEditText.setText(equipmentOwner
                            .getOwnerAddress().getCity());

                    zipCodeEditText.setText(equipmentOwner
                            .getOwnerAddress().getZip());
                    customerEmailAddressValue.setText(equipmentOwner
                            .getOwnerAddress().getEmail());

                    if (!MainActivity.getMainActivityInstance().connectedToInternet()){
                        if (equipmentOwner
                                .getOwnerAddress().getCountry() != null)
                            edittextOfflineCountryValue.setText(equipmentOwner
                                    .getOwnerAddress().getCountry().getCode3());
                        if (equipmentOwner
                                .getOwnerAddress().getState() != null) {
                            edittextOfflineStateValue.setText(equipmentOwner
                                    .getOwnerAddress().getState().getCode());
                        }
                    }
                }

            }

            //Offline Form Type Value
            if(!MainActivity.getMainActivityInstance().connectedToInternet()) {
                // This reads getFormInstance and getFormDefinition without a null check, unlike
                // the draft branch below.
                if(inspectionForm.getFormInstance().getFormDefinition().getFormCode()!=null)
                    textViewOfflineFormTypeValue.setText(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
            }

            // Comment fields
            List<EntityComment> commentsList = inspectionForm.getComments();
            if (commentsList != null && commentsList.size() != 0) {
                // If several comments share a type, the last one in the list is what stays in the
                // field.
                for (int i = 0; i < commentsList.size(); i++) {
                    if (commentsList.get(i).getComments() != null) {
                        if (commentsList.get(i).getCommentType().equals("Internal"))
                            internalCommentsEditText.setText(commentsList.get(i)
                                    .getComments());
                    }

                    if (commentsList.get(i).getComments() != null) {
                        if (commentsList.get(i).getCommentType()
                                .equals("External"))
                            externalCommentsEditText.setText(commentsList.get(i)
                                    .getComments());
                    }

                }
            }

            // For Draft form Get the version details
            if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft")) {
                if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                    if (versionNumbers != null) {

                        List<String> versions = versionNumbers.get(inspectionForm.getFormInstance().getFormDefinition().getFormCode());

                        // With exactly one version, it is shown as fixed text and the spinner row
                        // is hidden. With more than one, the spinner is shown and set to the
                        // stored version; if none matches, the spinner keeps its current position.
                        if (versions != null && versions.size() == 1) {
                            version.setVisibility(View.VISIBLE);
                            versionValue.setVisibility(View.VISIBLE);
                            versionValue.setText(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                            versionLayout.setVisibility(View.GONE);
                        } else if (versions != null && versions.size() > 1) {
                            version.setVisibility(View.VISIBLE);
                            versionLayout.setVisibility(View.VISIBLE);
                            for (int count = 0; count < versions.size(); count++) {
                                if (inspectionForm.getFormInstance().getFormDefinition().getVersionNumber().equalsIgnoreCase(versions.get(count))) {
                                    versionSpinner.setSelection(count);
                                    break;
                                }
                            }
                        }
                    } else {
                        versionValue.setVisibility(View.VISIBLE);
                        versionValue.setText(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                    }

                }
            }

            //Get the Audit details
            if (inspectionForm.getAudits() != null && inspectionForm.getAudits().size() != 0) {

                // Walks the audits from newest to oldest, taking the list's last entry as newest,
                // and stops at the first "Pending" one. Only the part of its status date before
                // the first whitespace is shown; for example "2024-03-05 10:12" shows as
                // "2024-03-05".
                for (int auditCount = inspectionForm.getAudits().size() - 1; auditCount >= 0; auditCount--) {
                    if (((InspectionFormAudit) inspectionForm.getAudits().get(auditCount)).getEntityAudit() != null) {

                        if (((InspectionFormAudit) inspectionForm.getAudits().get(auditCount)).getEntityAudit().getStatusCode() != null) {

                            if (((InspectionFormAudit) inspectionForm.getAudits().get(auditCount)).getEntityAudit().getStatusCode().equals("Pending")) {
                                String[] bpDateSplit = ((InspectionFormAudit) inspectionForm.getAudits().get(auditCount)).getEntityAudit().getStatusDate().split("\\s+");
                                String bpDate = bpDateSplit[0];
                                submittedDateValue.setText(bpDate);
                                break;
                            }
                        }
                    }

                }


            }


            //Check the N/A of location
            if (inspectionForm.getExtension() != null
                    && inspectionForm.getExtension().getExtn01Code() != null
                    && inspectionForm.getExtension().getExtn01Code().equals("Y")) {
                naOfLocation.setChecked(true);
                isNAChecked = true;
                // This bundle is filled but not passed on; getInspectionLocation takes the values
                // as direct arguments.
                Bundle b = new Bundle();
                b.putString("code", dealerCode);
                b.putString("typeCode", dealerTypeCode);
                getInspectionLocation(dealerCode, dealerTypeCode);

            } else {
                naOfLocation.setChecked(false);
            }
        }
    }

}
