package com.selvimex.pdi.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.domain.product.Product;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    public static ArrayList<HomeList> mModelList;
    public static int mSelectedDealerID = -1;
    private static Logger logger = LoggerFactory.getLogger(NewInspectionFormFragment.class);
    private static boolean isFormTypeChanged = false;
    public static int mSelectedSerialIndex = -1;

    private EditText addressLine1EditText;
    private EditText addressLine2EditText;
    private EditText addressLine3EditText;

    private EditText internalCommentsEditText;
    private EditText externalCommentsEditText;

    private EditText pinValue;
    private EditText currentHoursValue;

    private EditText machineLocationValue;
    private TextView lastReportedMachineHoursValue;

    private EditText machineApplicationValue;
    private EditText machineStatusValue;

    private EditText warrantyStartDateValue;

    private EditText engineSerialValue;

    private TextView dealerNameValue;

    private EditText createdDateValue;
    private EditText createdByEditText;

    public int mSelectedLocationID = 0;

    private String[] mDealerCodes;
    private EditText editttextOfflineDealerNameValue;
    private EditText edittext_offline_model_value;
    private EditText edittextOfflineBrandValue;
    private EditText edittextOfflineCountryValue;
    private EditText edittextOfflineStateValue;
    private EditText edittextOfflineSeriesValue;
    private String dealerCode = "";
    private String dealerTypeCode = "";
    private EditText dealerCodeEditText;
    private EditText referenceEditText;
    private EditText dealerContactNameValue;
    private EditText userEmailValue;
    private String customerTypeCode = "";
    private EditText customerNameValue;
    private EditText customerEmailAddressValue;
    private CheckBox naOfLocation;
    private EditText cityEditText;
    private EditText zipCodeEditText;
    protected String[] stateCodes;

    private String dealerName;
    private String[] modelNames;
    private String[] formNames;
    private String[] formCodes;

    private Spinner dealerSpinner;
    private Spinner brandSpinner;
    private Spinner categorySpinner;
    private Spinner modelSpinner;
    private Spinner formTypeSpinner;
    private Spinner versionSpinner;

    private Spinner stateSpinner;
    private Spinner countrySpinner;

    private String loginUser;
    private TextView formTypeValue;

    private TextView versionValue;
    private String selcetedFormCode = "";
    private String formSelected;

    protected String[] countryCodes;
    protected String[] brandNames;
    protected String[] brandCodes;
    protected String[] mCategoryCodes;
    public SerialDomain serialDomain;
    public boolean isMachineSerialSearch;
    private EditText machineSerialValue;

    private InspectionFormItem[] pdiFormList;
    private InspectionForm inspectionForm;

    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    protected String loginUserEmail;
    protected String loginUserName;


    private void setDealerSelectionUpdate() {
        try {
            dealerNameValue.requestFocus();

            // mSelectedDealerID must be a valid index into the dealer list. The initial -1 makes
            // get() throw, and the catch below logs it.
            if (DealerSearchFragment.mDealersList.get(mSelectedDealerID) != null) {
                Attributes[] dealerInfoTemp = DealerSearchFragment.mDealersList.get(mSelectedDealerID).getAttributes();

                String dealerCode = "";
                // If an attribute name repeats, the last "master_Code" value wins. The same rule
                // holds for the name and type-code loops below.
                for (int i = 0; i < dealerInfoTemp.length; i++) {
                    String attributeName = dealerInfoTemp[i].getName();
                    String attributeValue = dealerInfoTemp[i].getValue();

                    switch (attributeName) {
                        case "master_Code":
                            dealerCode = attributeValue;
                            break;
                        default:
                            break;
                    }
                }
                this.dealerCode = dealerCode;
                dealerCodeEditText.setText(dealerCode);

                String dealerName = "";
                for (int i = 0; i < dealerInfoTemp.length; i++) {
                    String attributeName = dealerInfoTemp[i].getName();
                    String attributeValue = dealerInfoTemp[i].getValue();

                    switch (attributeName) {
                        case "intl_Name":
                            dealerName = attributeValue;
                            break;
                        default:
                            break;
                    }
                }
                this.dealerName = dealerName;
                dealerNameValue.setText(this.dealerName);

                for (int i = 0; i < dealerInfoTemp.length; i++) {
                    String attributeName = dealerInfoTemp[i].getName();
                    String attributeValue = dealerInfoTemp[i].getValue();

                    switch (attributeName) {
                        case "master_TypeCode":
                            dealerTypeCode = attributeValue;
                            break;
                        default:
                            break;
                    }
                }
                // Contact name and e-mail come from the logged-in user, not from the dealer list
                dealerContactNameValue.setText(loginUserName);

                userEmailValue.setText(loginUserEmail);

                // The chosen index is kept as the location, and the shared selection is reset to
                // -1 so the same pick is not applied again.
                mSelectedLocationID = mSelectedDealerID;
                mSelectedDealerID = -1;

            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    private void setMachineSerialSelectionUpdate() {
        try {

            machineSerialValue.requestFocus();

            // mSelectedSerialIndex must index the serial list. It is reset to -1 after use, so a
            // second call without a new pick throws and is logged.
            if (SerialListFragment.mSerialList.get(mSelectedSerialIndex) != null) {
                Attributes[] serialInfoTemp = SerialListFragment.mSerialList.get(mSelectedSerialIndex).getAttributes();

                String modelCode = "";
                String brandCode = "";
                String machineSerial = "";
                String categoryCode = "";

                // Text fields are filled as attributes are read. Code values are held until the
                // loop ends, because the spinners are matched only after every attribute has been
                // seen.
                for (int i = 0; i < serialInfoTemp.length; i++) {
                    String attributeName = serialInfoTemp[i].getName();
                    String attributeValue = serialInfoTemp[i].getValue();

                    switch (attributeName) {
                        case "master_Model":
                            modelCode = attributeValue;
                            break;
                        case "master_BrandCode":
                            brandCode = attributeValue;
                            break;
                        case "machine_Serial":
                            machineSerial = attributeValue;
                            break;
                        case "category_Code":
                            categoryCode = attributeValue;
                            break;
                        case "pin":
                            pinValue.setText(attributeValue);
                            break;
                        case "engine_Serial_No":
                            engineSerialValue.setText(attributeValue);
                            break;
                        case "last_Recorded_Hours":
                            lastReportedMachineHoursValue.setText(attributeValue);
                            break;
                        case "warranty_Start_Date":
                            warrantyStartDateValue.setText(attributeValue);
                            break;
                        case "last_Application_Code":
                            machineApplicationValue.setText(attributeValue);
                            break;
                        case "last_Recorded_Status":
                            machineStatusValue.setText(attributeValue);
                            break;
                        default:
                            break;
                    }


                }
                // Index 0 of each code and name array is the blank entry, so matching starts at 1.
                // Brand codes are searched with the length of brandNames, so brandCodes must be at
                // least that long.
                for (int i = 1; i < mCategoryCodes.length; i++) {
                    if (categoryCode.equals(mCategoryCodes[i])) {
                        categorySpinner.setSelection(i);
                        break;

                    }
                }
                machineSerialValue.setText(machineSerial);

                for (int i = 1; i < brandNames.length; i++) {
                    if (brandCode.equals(brandCodes[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
                for (int i = 1; i < modelNames.length; i++) {
                    if (modelCode.equals(modelNames[i])) {
                        modelSpinner.setSelection(i);
                        break;
                    }
                }
                // getInspectionForms runs after the model spinner is set, so it can see the model
                // that was just chosen.
                mSelectedSerialIndex = -1;
                machineSerialValue.requestFocus();
                getInspectionForms();
            }

        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }


    }

    private void setAdapterForFormTypeSpinner() {
        ArrayAdapter formTypeAdapter = new ArrayAdapter(MainActivity.getInstance(), R.layout.custom_spinner, formNames);
        formTypeSpinner.setAdapter(formTypeAdapter);
        // Position 0 of formNames is blank, so when only one form exists, position 1 is selected
        // for the user.
        if (pdiFormList != null && pdiFormList.length == 1) {
            formTypeSpinner.setSelection(1);
        }
        if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
            setFormTypeForHeader();
        }

    }

    private void setFormTypeForHeader() {
        if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && formCodes != null && !isMachineSerialSearch) {
            // The loop does not stop at the first match, so if a form code repeats, the last
            // matching position is selected.
            for (int i = 1; i < formCodes.length; i++) {
                if (formCodes[i].equals(inspectionForm.getFormInstance().getFormDefinition().getFormCode())) {
                    formTypeSpinner.setSelection(i);
                    formSelected = formNames[i];
                }
            }
            // The form type is shown as read-only text unless the form being opened is a Draft.
            if (!MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft"))
                formTypeValue.setText(this.formSelected);
        }
    }


    public void setModelAdapter() {
        // The array is sized one larger than the model list, because slot 0 holds the blank entry;
        // three models give a length of 4. A model with no "master_Model" attribute is shown as an
        // empty name.
        int listSize = mModelList.size() + 1;
        modelNames = new String[listSize];
        modelNames[0] = "";
        for (int i = 0; i < mModelList.size(); i++) {
            Attributes[] dealerInfoTemp = mModelList.get(i).getAttributes();

            String jsonModelCode = "";
            for (int j = 0; j < dealerInfoTemp.length; j++) {
                String attributeName = dealerInfoTemp[j].getName();
                String attributeValue = dealerInfoTemp[j].getValue();
                switch (attributeName) {
                    case "master_Model":
                        jsonModelCode = attributeValue;
                        break;
                    default:
                        break;
                }
            }
            modelNames[i + 1] = jsonModelCode;

        }
        ArrayAdapter modelAdapter = new ArrayAdapter(MainActivity.getInstance(), R.layout.custom_spinner, modelNames);
        modelSpinner.setAdapter(modelAdapter);
        // A length of 1 means there are no models, so only the blank entry is selected.
        if (modelNames.length == 1) {
            modelSpinner.setSelection(0);
        }
        // When an existing form is being reopened, its stored model is restored. Otherwise the
        // model from a serial search is preselected, and the form list is reloaded.
        if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
            setModel();
        } else {
            if (serialDomain != null && serialDomain.getEquipmentModel() != null) {
                for (int i = 1; i < modelNames.length; i++) {
                    if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
                        modelSpinner.setSelection(i);
                    }
                }
            }
            getInspectionForms();
        }
    }

    /**
     * This overload builds the same spinner from products. Any failure is printed rather than
     * logged, and the spinner keeps whatever state it had reached.
     */
    public void setModelAdapter(Product[] products) {
        try {
            Product[] mProductList = products;
            int listSize = mProductList.length + 1;
            modelNames = new String[listSize];
            modelNames[0] = "";
            for (int i = 0; i < mProductList.length; i++) {
                modelNames[i + 1] = mProductList[i].getModel();
            }
            ArrayAdapter modelAdapter = new ArrayAdapter(MainActivity.getInstance(), R.layout.custom_spinner, modelNames);
            modelSpinner.setAdapter(modelAdapter);
            if (modelNames.length == 1) {
                modelSpinner.setSelection(0);
            }
            if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
                setModel();
            } else {
                if (serialDomain != null && serialDomain.getEquipmentModel() != null) {
                    for (int i = 1; i < modelNames.length; i++) {
                        if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
                            modelSpinner.setSelection(i);
                        }
                    }
                }
                getInspectionForms();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void saveData() {
        try {

            if (inspectionForm != null) {
                // The "not applicable" location flag is stored as "Y" or "N" in the form
                // extension's Extn01Code, and it needs getExtension() to be non-null.
                if (naOfLocation.isChecked()) {
                    inspectionForm.getExtension().setExtn01Code("Y");
                } else {
                    inspectionForm.getExtension().setExtn01Code("N");
                }
                inspectionForm.setInspectionDate(createdDateValue.getText().toString());
                inspectionForm.setInspectedBy(createdByEditText.getText().toString());
                inspectionForm.setFormCategory("InspectionForm");

                // The form definition and code are rebuilt only when online. Offline saves leave
                // the form instance unchanged.
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    FormInstance formInstance = inspectionForm.getFormInstance();
                    if (formInstance == null) {
                        formInstance = new FormInstance();
                    }

                    FormDefinition formDefinition = formInstance.getFormDefinition();
                    if (formDefinition == null) {
                        formDefinition = new FormDefinition();
                    }

                    String formCode = "";
                    int currentPos = formTypeSpinner.getSelectedItemPosition();
                    // Spinner position 0 is the blank entry, so position p maps to pdiFormList[p -
                    // 1]; for example, position 2 reads pdiFormList[1]. This first pass is
                    // overwritten by the block below whenever pdiFormList is non-null.
                    if (pdiFormList != null && currentPos > 1) {
                        formCode = pdiFormList[currentPos - 1].getFormCode();
                    }

                    String selectedVersionNumber = "";
                    if (pdiFormList != null) {
                        // When a real form is picked and the first form code is non-empty, the
                        // last entry of that form's version list is taken. Otherwise the first
                        // form and its first version are used, so an empty version list throws and
                        // is caught at the bottom of the method.
                        if (currentPos != 0 && !pdiFormList[0].getFormCode().equals("")) {
                            formCode = pdiFormList[currentPos - 1].getFormCode();

                            int size = pdiFormList[currentPos - 1].getVersionNumbers().size();
                            // The version list is read as raw objects and cast to String, so the
                            // last element (size - 1) must be a String, or the cast fails.
                            selectedVersionNumber = (String) pdiFormList[currentPos - 1].getVersionNumbers().get(size - 1);
                        } else{
                            formCode = pdiFormList[0].getFormCode();

                            selectedVersionNumber = (String) pdiFormList[0].getVersionNumbers().get(0);
                        }
                    }

                    // The version written to the definition comes from the visible widget: the
                    // read-only text when it is shown, else the spinner's selection. The
                    // selectedVersionNumber computed above is not used here.
                    if (versionValue.getVisibility() == View.VISIBLE) {
                        formDefinition.setVersionNumber(versionValue.getText().toString());
                    } else {
                        if (versionSpinner.getSelectedItem() != null)
                            formDefinition.setVersionNumber(versionSpinner.getSelectedItem().toString());
                    }
                    // The form type counts as changed only when the form was opened from the
                    // expandable screen as a Draft and the code chosen earlier differs from the
                    // code already stored on the form instance. This compares against the stored
                    // code before setFormCode below replaces it.
                    if (ExpandableListFragment.isFromExpandableScreen && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equalsIgnoreCase("Draft") && !selcetedFormCode.equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getFormCode())) {
                        isFormTypeChanged = true;
                    }
                    formDefinition.setFormCode(formCode);
                    formInstance.setFormDefinition(formDefinition);
                    inspectionForm.setFormInstance(formInstance);


                }
                InspectionFormRequestor requestor = inspectionForm.getRequestor();
                if (requestor == null) {
                    requestor = new InspectionFormRequestor();
                }
                // Dealer users take the code from the dealer spinner online, or from the free-text
                // field offline. Any other user type takes it from the dealer code field. The
                // spinner index must stay within mDealerCodes.
                if (loginUser.equals("dealer")) {
                    if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                        requestor.setCode(mDealerCodes[dealerSpinner.getSelectedItemPosition()]);
                    } else {
                        requestor.setCode(editttextOfflineDealerNameValue.getText().toString());

                    }
                } else {
                    requestor.setCode(dealerCodeEditText.getText().toString());
                }

                requestor.setName(dealerNameValue.getText().toString());
                // An empty type code leaves any earlier requestor type code in place rather than
                // clearing it.
                if (!dealerTypeCode.equals("")) {
                    requestor.setTypeCode(dealerTypeCode);
                }
                requestor.setRequestorReference(referenceEditText.getText().toString());
                EntityContact requestorContact = requestor.getRequestorContact();
                if (requestorContact == null) {
                    requestorContact = new EntityContact();
                }
                requestorContact.setContactName(dealerContactNameValue.getText().toString());
                requestorContact.setEmail(userEmailValue.getText().toString());
                requestor.setRequestorContact(requestorContact);

                inspectionForm.setRequestor(requestor);

                List<InspectionFormEquipment> inspectionEquipments = inspectionForm.getInspectionEquipments();
                if (inspectionEquipments == null) {
                    inspectionEquipments = new ArrayList<>();
                }

                // get(0) on a newly created empty list throws IndexOutOfBoundsException, so this
                // step needs at least one equipment already on the form. The null check below only
                // covers a null element, not a missing one.
                InspectionFormEquipment equipment = inspectionEquipments.get(0);
                if (equipment == null) {
                    equipment = new InspectionFormEquipment();
                }

                equipment.setEquipmentSerial(machineSerialValue.getText().toString());


                // Online, brand and category come from code arrays indexed by spinner position, so
                // each array must line up one-to-one with its spinner's items. Offline, the typed
                // text is stored instead.
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    if (brandCodes != null) {
                        equipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
                    }
                    if (mCategoryCodes != null) {
                        equipment.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);
                    }
                    equipment.setEquipmentModel(modelSpinner.getSelectedItem().toString());
                } else {
                    equipment.setEquipmentModel(edittext_offline_model_value.getText().toString());
                    equipment.setEquipmentBrand(edittextOfflineBrandValue.getText().toString());
                    equipment.setEquipmentCategory(edittextOfflineSeriesValue.getText().toString());
                }

                // A fresh Extension replaces any earlier one on the equipment, so extension values
                // not set here are dropped on each save. Each extension slot holds one machine
                // field; Extn01Date holds the warranty start date as raw text.
                Extension extension = new Extension();
                extension.setExtn01Code(pinValue.getText().toString());
                extension.setExtn02Code(machineLocationValue.getText().toString());
                extension.setExtn03Code(currentHoursValue.getText().toString());
                extension.setExtn04Code(lastReportedMachineHoursValue.getText().toString());
                extension.setExtn05Code(machineStatusValue.getText().toString());
                extension.setExtn06Code(machineApplicationValue.getText().toString());
                extension.setExtn07Code(engineSerialValue.getText().toString());
                extension.setExtn01Date(warrantyStartDateValue.getText().toString());

                equipment.setExtension(extension);
                ArrayList<ExtensionList> extensionList = new ArrayList<>();
                ExtensionList itemList;
                // Rows are paired by index between modelEditList and serialEditList, so
                // serialEditList must be at least as long as modelEditList. A row is kept when
                // either its model or its serial field is non-empty; rows where both are empty are
                // skipped.
                for (int i = 0; i < MainActivity.modelEditList.size(); i++) {
                    itemList = new ExtensionList();
                    if (!MainActivity.modelEditList.get(i).getText().toString().isEmpty() || !MainActivity.serialEditList.get(i).getText().toString().isEmpty()) {


                        itemList.setExtn01Code(MainActivity.modelEditList.get(i).getText().toString());
                        itemList.setExtn02Code(MainActivity.serialEditList.get(i).getText().toString());
                        extensionList.add(itemList);

                    }

                }
                equipment.setExtensionList(extensionList);

                inspectionEquipments.set(0, equipment);
                inspectionForm.setInspectionEquipments(inspectionEquipments);

                InspectionFormEquipmentOwner equipmentOwner = inspectionForm.getEquipmentOwner();
                if (equipmentOwner == null) {
                    equipmentOwner = new InspectionFormEquipmentOwner();
                }

                equipmentOwner.setCode(customerNameValue.getText().toString());
                if (!customerTypeCode.equals("")) {
                    equipmentOwner.setTypeCode(customerTypeCode);
                }

                Locale ownerLocale = new Locale();
                Locale oldLocale = inspectionForm.getLocale();
                // Only the locale id is copied into a new Locale for the owner, and a null form
                // locale throws here.
                ownerLocale.setId(oldLocale.getId());
                equipmentOwner.setOwnerLocale(ownerLocale);

                EntityAddress ownerAddress = equipmentOwner.getOwnerAddress();
                if (ownerAddress == null) {
                    ownerAddress = new EntityAddress();
                }
                ownerAddress.setAddress1(addressLine1EditText.getText().toString());
                ownerAddress.setAddress2(addressLine2EditText.getText().toString());
                ownerAddress.setAddress3(addressLine3EditText.getText().toString());
                ownerAddress.setZip(zipCodeEditText.getText().toString());
                ownerAddress.setCity(cityEditText.getText().toString());
                ownerAddress.setEmail(customerEmailAddressValue.getText().toString());

                Country country = ownerAddress.getCountry();
                if (country == null) {
                    country = new Country();
                }

                State state = ownerAddress.getState();
                if (state == null) {
                    state = new State();
                }

                // The country and state code arrays must match their spinners' positions. Offline,
                // the raw typed text is stored as the code.
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    if (countryCodes != null) {
                        country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                    }
                    if (stateCodes != null) {
                        state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                    }

                } else {
                    country.setCode3(edittextOfflineCountryValue.getText().toString());
                    state.setCode(edittextOfflineStateValue.getText().toString());
                }

                ownerAddress.setState(state);
                ownerAddress.setCountry(country);

                equipmentOwner.setOwnerAddress(ownerAddress);
                inspectionForm.setEquipmentOwner(equipmentOwner);

                List<EntityComment> comments = inspectionForm.getComments();
                if (comments == null) {
                    comments = new ArrayList<>();
                }

                EntityComment internalComment = new EntityComment();
                internalComment.setCommentType("Internal");
                internalComment.setComments(internalCommentsEditText.getText().toString());

                EntityComment externalComment = new EntityComment();
                externalComment.setCommentType("External");
                externalComment.setComments(externalCommentsEditText.getText().toString());

                // Two new comments are appended on every save and no existing entries are removed,
                // so repeated saves add duplicates. When getComments() returned null, the new list
                // is never set back on the form, so both comments are lost.
                comments.add(internalComment);
                comments.add(externalComment);

            }


        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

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
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The date is built as month-day-year without zero padding; for example, 5 March 2024
            // becomes "3-5-2024". The month is zero-based in the picker, which is why 1 is added.
            String location = Integer.toString(month + 1) + "-" + Integer.toString(day) + "-" + Integer.toString(year);
            // The online and offline layouts use different date views, so the target view is
            // chosen from connectivity at the moment the date is set.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                TextView locationTextView = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
                locationTextView.setText(location);
            } else {
                TextView locationTextView = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateTextOffline);
                locationTextView.setText(location);
            }
        }
    }
}
