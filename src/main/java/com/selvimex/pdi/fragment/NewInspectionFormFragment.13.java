package com.selvimex.pdi.fragment;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.PostInspectionAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnTouchListener, TextWatcher {
    private String loginUser;
    private TextView dealerNameValue;
    private TextView versionValue;
    private TextView lastReportedMachineHoursValue;
    protected String typeCode;
    private String location;
    private String dealerTypeCode = "";
    private int locationPosition;
    private Spinner dealerSpinner;
    private Spinner inspectionFormSpinner;
    private EditText dealerCodeEditText;
    private EditText refNumEditText;
    private EditText dealerContactEditText;
    private EditText dealerEmailEditText;
    private EditText modelEditText;
    private EditText locationEditText;
    private Spinner modelSpinner;
    private Spinner categorySpinner;
    private Spinner brandSpinner;
    protected String[] brandCodes;
    protected String[] stateCodes;
    protected String[] countryCodes;
    private String mLocationName;
    private String mLocationNumber;
    private String[] mLocationCatalogEntryCodes;
    private String[] mTypeCatalogEntryCodes;
    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerSubTypeEntryCodes;
    private String[] mAddressTypeEntryCodes;
    private String[] mDealerCodes;
    private EditText engineSerialValue;
    private EditText pinValue;
    private EditText machineApplicationValue;
    private EditText customerEmailEditText;
    private EditText customerNameEditText;
    private EditText customerNumEditText;
    private EditText addressLine1EditText;
    private EditText addressLine2EditText;
    private EditText addressLine3EditText;
    private EditText zipCodeEditText;
    private EditText cityEditText;
    private EditText userEmailValue;
    private EditText customerNameValue;
    private EditText customerEmailAddressValue;
    private EditText createdDateValue;
    private EditText createdByEditText;
    private EditText inspectedByEditText;
    private InspectionForm inspectionForm;
    private Spinner stateSpinner;
    private Spinner countrySpinner;
    private Spinner addressTypeSpinner;
    private Spinner customerTypeSpinner;
    private Spinner subTypeSpinner;
    private Spinner formTypeSpinner;
    private Spinner versionSpinner;
    private EditText warrantyStartDateValue;
    private EditText internalCommentsEditText;
    private EditText externalCommentsEditText;
    private EditText referenceEditText;
    private EditText dealerContactNameValue;
    private EditText machineStatusValue;
    private EditText machineLocationValue;
    private EditText machineSerialValue;
    private EditText currentHoursValue;
    private String loggerTag;
    protected String[] mCategoryNames;
    protected String[] mCategoryCodes;
    private InspectionFormItem[] pdiFormList;
    private CheckBox naOfLocation;
    public boolean isMachineSerialSearch;

    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;

    public void doInspection() {
        // Write the values to the entity and convert to serialize string
        try {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                Gson g = new Gson();

                InspectionForm tmpIForm = new InspectionForm();

                EntityExtension inspectionRequestFormExtension = new EntityExtension();

                if (naOfLocation.isChecked()) {
                    inspectionRequestFormExtension.setExtn01Code("Y");
                } else {
                    inspectionRequestFormExtension.setExtn01Code("N");
                }
                tmpIForm.setExtension(inspectionRequestFormExtension);
                // set the inspection type
                tmpIForm.setInspectionType("Pre-Delivery");
                tmpIForm.setSource("Mobile");
                tmpIForm.setInspectionStatus("Draft");
                tmpIForm.setFormCategory("InspectionForm");
                tmpIForm.setInspectionDate(createdDateValue.getText().toString());
                tmpIForm.setInspectedBy(createdByEditText.getText().toString());

                FormInstance instance = new FormInstance();
                FormDefinition fDefinition = new FormDefinition();


                String formCode = "";
                String versionNumber = "";
                int formTypePosition = formTypeSpinner.getSelectedItemPosition();

                String fieldRequired = "";

                // A dealer code is flagged as missing only when the typed code is blank and the
                // dealer list entry at the selected position is also blank; if mDealerCodes is
                // null the typed code alone is not checked here.
                if (dealerCodeEditText.getText().toString().trim().equals("") && mDealerCodes != null) {
                    if (mDealerCodes[dealerSpinner.getSelectedItemPosition()].equals(""))
                        fieldRequired = "Dealer Code #";
                }

                if (categorySpinner.getSelectedItem().toString().equals("")) {
                    // Missing field names are joined with ", ", e.g. "Series #, Form type"; the
                    // joined text is only tested for emptiness and the dialog shows a fixed
                    // message.
                    fieldRequired = !fieldRequired.equals("") ? fieldRequired + ", " : fieldRequired;
                    fieldRequired = fieldRequired + "Series #";
                }

                if (modelSpinner.getSelectedItem().toString().equals("")) {
                    fieldRequired = !fieldRequired.equals("") ? fieldRequired + ", " : fieldRequired;
                    fieldRequired = fieldRequired + "Machine Model";
                }

                // Position 0 is the placeholder row, so a negative or zero position means no form
                // type was chosen.
                if (formTypePosition <= 0) {
                    fieldRequired = !fieldRequired.equals("") ? fieldRequired + ", " : fieldRequired;
                    fieldRequired = fieldRequired + "Form type";
                }

                // Returning here keeps the index formTypePosition - 1 below from ever being -1.
                if (!fieldRequired.equals("")) {
                    MizeUtil.showDialog(MainActivity.getInstance(), "Please fill all the mandatory fields(*)");
                    return;
                }

                if (pdiFormList != null) {
                    // The checks above guarantee formTypePosition is at least 1 here, so index
                    // formTypePosition - 1 maps spinner row 1 to pdiFormList[0]; row 0 of the
                    // spinner is a placeholder with no form behind it.
                    formCode = pdiFormList[formTypePosition - 1].getFormCode();
                }

                // When the first form has a code, the last entry of the selected form's version
                // list is taken, e.g. versions ["1","2","3"] give "3"; otherwise the first form
                // and its first version are used instead of the selection.
                if ((pdiFormList != null) && (formTypePosition != 0) && !pdiFormList[0].getFormCode().equals("")) {
                    formCode = pdiFormList[formTypePosition - 1].getFormCode();
                    versionNumber = (String) pdiFormList[formTypePosition - 1].getVersionNumbers().get(pdiFormList[formTypePosition - 1].getVersionNumbers().size() - 1);
                } else if (pdiFormList != null) {
                    formCode = pdiFormList[0].getFormCode();
                    versionNumber = (String) pdiFormList[0].getVersionNumbers().get(0);
                }
                // The version sent comes from the visible version label or the version spinner,
                // not from versionNumber computed above, so versionNumber does not reach the
                // payload in this branch.
                if (versionValue.getVisibility() == View.VISIBLE)
                    fDefinition.setVersionNumber(versionValue.getText().toString());
                else if (versionSpinner.getSelectedItem() != null)
                    fDefinition.setVersionNumber(versionSpinner.getSelectedItem().toString());
                fDefinition.setFormCode(formCode);
                instance.setFormDefinition(fDefinition);
                tmpIForm.setFormInstance(instance);

                // set all the values for requester
                InspectionFormRequestor requestor = new InspectionFormRequestor();
                requestor.setCode(dealerCodeEditText.getText().toString());
                requestor.setName(dealerNameValue.getText().toString());
                if (!dealerTypeCode.equals("")) {
                    requestor.setTypeCode(dealerTypeCode);
                }
                // For a dealer login the spinner selection replaces the typed dealer code set a
                // few lines above, so the order of these two setCode calls decides which value is
                // sent.
                if (loginUser.equals("dealer")) {
                    requestor.setCode(dealerSpinner.getSelectedItem().toString());
                }
                requestor.setRequestorReference(referenceEditText.getText().toString());

                EntityContact requestorContact = new EntityContact();
                requestorContact.setContactName(dealerContactNameValue.getText().toString());
                requestorContact.setEmail(userEmailValue.getText().toString());
                requestor.setRequestorContact(requestorContact);

                EntityAddress requestorAddress = new EntityAddress();
                requestorAddress.setAddress1(addressLine1EditText.getText().toString());
                requestorAddress.setAddress2(addressLine2EditText.getText().toString());
                requestorAddress.setAddress3(addressLine3EditText.getText().toString());
                requestorAddress.setZip(zipCodeEditText.getText().toString());
                requestorAddress.setCity(cityEditText.getText().toString());

                // Country and state codes are looked up by spinner position, so countryCodes and
                // stateCodes must be in the same order as the spinner rows; a null array leaves
                // the code unset rather than failing.
                Country requesterCountry = new Country();
                if (countryCodes != null)
                    requesterCountry.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                State requesterState = new State();
                if (stateCodes != null)
                    requesterState.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                requestorAddress.setState(requesterState);
                requestorAddress.setCountry(requesterCountry);
                requestor.setRequestorAddress(requestorAddress);

                tmpIForm.setRequestor(requestor);

                // set the machine details
                List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<InspectionFormEquipment>();
                InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();

                Extension equipmentExtension = new Extension();
                equipmentExtension.setExtn01Code(pinValue.getText().toString());
                equipmentExtension.setExtn02Code(machineLocationValue.getText().toString());
                equipmentExtension.setExtn03Code(currentHoursValue.getText().toString());
                equipmentExtension.setExtn04Code(lastReportedMachineHoursValue.getText().toString());
                equipmentExtension.setExtn05Code(machineStatusValue.getText().toString());
                equipmentExtension.setExtn06Code(machineApplicationValue.getText().toString());
                equipmentExtension.setExtn07Code(engineSerialValue.getText().toString());
                equipmentExtension.setExtn01Date(warrantyStartDateValue.getText().toString());

                inspectionFormEquipment.setExtension(equipmentExtension);
                inspectionFormEquipment.setEquipmentSerial(machineSerialValue.getText().toString());
                inspectionFormEquipment.setEquipmentModel(modelSpinner.getSelectedItem().toString());
                if (brandCodes != null)
                    inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
                if (mCategoryCodes != null)
                    inspectionFormEquipment.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);

                ArrayList<ExtensionList> extensionList = new ArrayList<ExtensionList>();

                // MainActivity.modelEditList and serialEditList are read by the same index, so
                // they must always be the same length; rows where both model and serial are empty
                // are skipped.
                for (int i = 0; i < MainActivity.modelEditList.size(); i++) {

                    ExtensionList extension = new ExtensionList();
                    if (!MainActivity.modelEditList.get(i).getText().toString().isEmpty() || !MainActivity.serialEditList.get(i).getText().toString().isEmpty()) {
                        extension.setExtn01Code(MainActivity.modelEditList.get(i).getText().toString());
                        extension.setExtn02Code(MainActivity.serialEditList.get(i).getText().toString());
                        extensionList.add(extension);
                    }
                }

                inspectionFormEquipment.setExtensionList(extensionList);

                // Owner address reuses the same address inputs as the requestor address, so both
                // carry identical street, city, zip, state and country.
                inspectionFormEquipments.add(0, inspectionFormEquipment);
                tmpIForm.setInspectionEquipments(inspectionFormEquipments);

                // set the customer details
                InspectionFormEquipmentOwner owner = new InspectionFormEquipmentOwner();
                owner.setCode(customerNameValue.getText().toString());
                owner.setTypeCode("customer");
                Locale locale = new Locale();
                // The owner locale id is always "1" in this branch.
                locale.setId("1");
                owner.setOwnerLocale(locale);

                EntityAddress ownerAddress = new EntityAddress();
                ownerAddress.setAddress1(addressLine1EditText.getText().toString());
                ownerAddress.setAddress2(addressLine2EditText.getText().toString());
                ownerAddress.setAddress3(addressLine3EditText.getText().toString());
                ownerAddress.setZip(zipCodeEditText.getText().toString());
                ownerAddress.setCity(cityEditText.getText().toString());
                ownerAddress.setEmail(customerEmailAddressValue.getText().toString());

                Country country = new Country();
                if (countryCodes != null)
                    country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                State state = new State();
                if (stateCodes != null)
                    state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                ownerAddress.setState(state);
                ownerAddress.setCountry(country);
                owner.setOwnerAddress(ownerAddress);
                tmpIForm.setEquipmentOwner(owner);

                List<EntityComment> comments = new ArrayList<EntityComment>();

                EntityComment internalComment = new EntityComment();
                internalComment.setCommentType("Internal");
                internalComment.setComments(internalCommentsEditText.getText().toString());

                EntityComment externalComment = new EntityComment();
                externalComment.setCommentType("External");
                externalComment.setComments(externalCommentsEditText.getText().toString());

                // Internal comment is always at index 0 and external at index 1, even when their
                // text is empty.
                comments.add(0, internalComment);
                comments.add(1, externalComment);

                tmpIForm.setComments(comments);

                // The JSON is built before the mandatory check, so it is discarded if the check
                // below fails and a dialog is shown instead.
                String jsonDataOfInspectionForm = g.toJson(tmpIForm);

                if (isMandatoryFieldsFilledOrNot()) {
                    PostInspectionAsyncTaskPost inspectionTaskPost = new PostInspectionAsyncTaskPost(MainActivity.getInstance(), jsonDataOfInspectionForm);
                    inspectionTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                }
            } else {
                String serialNumber = "";
                String equipModel = "";
                String inspectionType = "";
                String inspBy = "";

                // Get the serialNumber
                EditText serialNumberText = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
                if (serialNumberText != null)
                    serialNumber = serialNumberText.getText().toString();

                // type
                Spinner type = (Spinner) MainActivity.getInstance().findViewById(R.id.typeSpinner);
                int mSelectedTypeItem = type.getSelectedItemPosition();
                // mTypeCatalogEntryCodes must line up with the rows of the type spinner; unlike
                // the country and state arrays this one is not null-checked, so a null array
                // reaches the catch block below.
                inspectionType = mTypeCatalogEntryCodes[mSelectedTypeItem];
                inspBy = inspectedByEditText.getText().toString();
                String dealerNumber = dealerContactEditText.getText().toString();
                String dealerEmail = dealerEmailEditText.getText().toString();
                equipModel = modelEditText.getText().toString();

                Spinner category = (Spinner) MainActivity.getInstance().findViewById(R.id.categorySpinner);
                int inspectionFormPosition = inspectionFormSpinner.getSelectedItemPosition();
                // Position 0 is the placeholder; returning here keeps inspectionFormPosition - 1
                // from being -1 in the lookups below.
                if (inspectionFormPosition == 0) {
                    MizeUtil.showDialog(MainActivity.getInstance(), R.string.please_complete_form);
                    return;
                }

                int brandSpinnerPosition = brandSpinner.getSelectedItemPosition();

                String formCode = "";
                String versionNumber = "";

                if (pdiFormList != null) {
                    formCode = pdiFormList[inspectionFormPosition - 1].getFormCode();
                }

                if ((pdiFormList != null) && (inspectionFormPosition != 0) && !pdiFormList[0].getFormCode().equals("")) {
                    formCode = pdiFormList[inspectionFormPosition - 1].getFormCode();
                    versionNumber = (String) pdiFormList[inspectionFormPosition - 1].getVersionNumbers().get(pdiFormList[inspectionFormPosition - 1].getVersionNumbers().size() - 1);
                } else if (pdiFormList != null) {
                    formCode = pdiFormList[0].getFormCode();
                    versionNumber = (String) pdiFormList[0].getVersionNumbers().get(0);
                }

                // Write the values to the entity and convert to serialize string

                Gson g = new Gson();

                InspectionForm tmpIForm = new InspectionForm();

                // Get the inspection date
                TextView inspDate = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
                String strInspDate = inspDate.getText().toString();

                tmpIForm.setFormCategory(ApplicationContext.formCategory);
                // set the date
                tmpIForm.setInspectionDate(strInspDate);

                // set the inspection type
                tmpIForm.setInspectionType(inspectionType);

                tmpIForm.setInspectionStatus("Draft");

                tmpIForm.setInspectedBy(inspBy);

                FormInstance instance = new FormInstance();
                FormDefinition fDefinition = new FormDefinition();
                fDefinition.setFormCode(formCode);
                // This branch always sends version "1"; the versionNumber worked out above is not
                // used.
                fDefinition.setVersionNumber("1");
                instance.setFormDefinition(fDefinition);
                tmpIForm.setFormInstance(instance);

                // set all the values for requester
                InspectionFormRequestor requestor = new InspectionFormRequestor();
                // typeCode chooses the requestor source: "dealer" uses the stored location number
                // and name, "admin" uses the typed location and the catalog code at
                // locationPosition; any other value leaves the requestor fields empty.
                if (typeCode.equals("dealer")) {
                    requestor.setCode(mLocationNumber);
                    requestor.setTypeCode(typeCode);
                    requestor.setName(mLocationName);
                }

                if (typeCode.equals("admin")) {
                    requestor.setCode(locationEditText.getText().toString());
                    requestor.setTypeCode(mLocationCatalogEntryCodes[locationPosition]);
                    requestor.setName(location);
                }

                // One contact object is shared, so when both email and phone are given it holds
                // both; when both are empty no contact is attached.
                EntityContact requestorContact = new EntityContact();
                if (dealerEmail.length() > 0) {
                    requestorContact.setEmail(dealerEmail);
                    requestor.setRequestorContact(requestorContact);
                }
                if (dealerNumber.length() > 0) {
                    requestorContact.setPhone(dealerNumber);
                    requestor.setRequestorContact(requestorContact);
                }
                tmpIForm.setRequestor(requestor);

                // set the machine details
                List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<InspectionFormEquipment>();
                InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();

                // brandCodes and mCategoryCodes are indexed without null checks, so they must be
                // loaded before this runs; a failure here is caught and reported as a data error.
                inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinnerPosition]);
                inspectionFormEquipment.setEquipmentCategory(mCategoryCodes[category.getSelectedItemPosition()]);
                inspectionFormEquipment.setEquipmentModel(equipModel);

                inspectionFormEquipment.setEquipmentSerial(serialNumber);

                inspectionFormEquipments.add(inspectionFormEquipment);
                tmpIForm.setInspectionEquipments(inspectionFormEquipments);


                // set the customer details
                InspectionFormEquipmentOwner owner = new InspectionFormEquipmentOwner();
                owner.setCode(customerNumEditText.getText().toString());
                owner.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
                owner.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinner.getSelectedItemPosition()]);
                owner.setName(customerNameEditText.getText().toString());
                owner.setOwnerReference(refNumEditText.getText().toString());

                EntityAddress ownerAddress = new EntityAddress();
                ownerAddress.setType(mAddressTypeEntryCodes[addressTypeSpinner.getSelectedItemPosition()]);
                ownerAddress.setAddress1(addressLine1EditText.getText().toString());
                ownerAddress.setAddress2(addressLine2EditText.getText().toString());
                ownerAddress.setAddress3(addressLine3EditText.getText().toString());
                ownerAddress.setCity(cityEditText.getText().toString());
                ownerAddress.setZip(zipCodeEditText.getText().toString());
                ownerAddress.setEmail(customerEmailEditText.getText().toString());
                ownerAddress.setAddressPhones(getEntityAddressPhones());

                Country country = new Country();
                if (countryCodes != null)
                    country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                State state = new State();
                if (stateCodes != null)
                    state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                ownerAddress.setState(state);
                ownerAddress.setCountry(country);
                owner.setOwnerAddress(ownerAddress);
                tmpIForm.setEquipmentOwner(owner);
                String jsonDataOfInspectionForm = g.toJson(tmpIForm);

                PostInspectionAsyncTaskPost inspectionTaskPost = new PostInspectionAsyncTaskPost(MainActivity.getInstance(), jsonDataOfInspectionForm);
                inspectionTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MizeUtil.showDialog(MainActivity.getInstance(), R.string.dataError);
        }
    }

    /**
     * To check the mandatory Fields are filled or not; shows a dialog when they are not.
     *
     * @return true if all mandatory fields are filled, otherwise false
     */
    public boolean isMandatoryFieldsFilledOrNot() {
        // Dealer logins must pick a dealer from the spinner beyond the placeholder row; other
        // logins must type a dealer code.
        if (loginUser.equals("dealer")) {
            // isCommonMandatoryFieldsFilledOrNot returns true when something is missing, so true
            // here means validation failed.
            if (dealerSpinner.getSelectedItemPosition() <= 0 || isCommonMandatoryFieldsFilledOrNot()) {
                MizeUtil.showDialog(MainActivity.getInstance(), R.string.mandatory_fields);
                return false;
            }
        } else {
            if (dealerCodeEditText.getText().toString().isEmpty() || isCommonMandatoryFieldsFilledOrNot()) {
                MizeUtil.showDialog(MainActivity.getInstance(), R.string.mandatory_fields);
                return false;
            }
        }
        return true;
    }

    /**
     * This method return true, if any field is empty else it returns false.
     *
     * @return boolean value true or false.
     */
    private boolean isCommonMandatoryFieldsFilledOrNot() {
        return customerNameValue.getText().toString().isEmpty()
                || addressLine1EditText.getText().toString().isEmpty()
                || cityEditText.getText().toString().isEmpty()
                || countrySpinner.getSelectedItemPosition() <= 0
                || stateSpinner.getSelectedItemPosition() <= 0
                || zipCodeEditText.getText().toString().isEmpty()
                || brandSpinner.getSelectedItemPosition() <= 0
                || categorySpinner.getSelectedItemPosition() <= 0
                || formTypeSpinner.getSelectedItemPosition() <= 0
                || machineSerialValue.getText().toString().isEmpty();
    }


    protected void setAdapterForCategorySpinner() {
        try {
            // An empty or null array is replaced by a single empty entry so the adapter always has
            // one row and lookups at position 0 never run past the end.
            if (mCategoryNames == null || mCategoryNames.length == 0) {
                mCategoryNames = new String[1];
                mCategoryNames[0] = "";
            }

            if (mCategoryCodes == null || mCategoryCodes.length == 0) {
                mCategoryCodes = new String[1];
                mCategoryCodes[0] = "";
            }

            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, mCategoryNames);

                categorySpinner.setAdapter(categoryAdapter);

                // getChildCount counts the rows currently laid out, not the adapter size, so right
                // after setAdapter this may not yet reflect the new data.
                if (categorySpinner.getChildCount() == 1) {
                    categorySpinner.setSelection(0);
                }
                // Header fields are filled from the existing inspection form only when the screen
                // was reached from the expandable list and not through a machine serial search.
                if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null && !isMachineSerialSearch) {
                    setCategoryForHeader();
                    getInspectionForms();
                }
            } else {
                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, mCategoryNames);

                categorySpinner.setAdapter(categoryAdapter);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Fills the category, form type, state and model selections from the first equipment of the
     * existing inspection form.
     */
    private void setCategoryForHeader() {
        List<InspectionFormEquipment> inspectionFormEquipments = inspectionForm.getInspectionEquipments();
        if (inspectionFormEquipments != null && inspectionFormEquipments.size() != 0) {
            // The loop starts at 1 to skip the placeholder row; if several codes match, the last
            // match wins.
            for (int i = 1; i < mCategoryCodes.length; i++) {
                if (mCategoryCodes[i].equals(inspectionFormEquipments.get(0).getEquipmentCategory())) {
                    categorySpinner.setSelection(i);
                }
            }
        }
        // These calls run even when the form has no equipment, so the form type, state and model
        // lookups happen regardless of whether a category was selected.
        findSelectedFormType();
        findState();
        getModel("");
    }
}
