package com.selvimex.pdi.agco;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.UserSessionInfo;

public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

    public EditText  tvContactValue,
            tvEmailValue, tvMachineUsageValue, tvPDIInspectorValue, tvEngineSerialNumberValue, tvSerialNumberValue;

    private String manufactureLocationCode = "";
    public TextView tvModelNumberValue, tvDateOfManufacturingValue, tvComments;
    public  static  TextView tvInspectionDateValue;
    public Spinner unitOfMeasureSpinner,formNameSpinner;
    protected boolean isButtonSubmit = false;
    private String mMachineTypeCode = null;
    private String[] uomCodes = null;
    private static SimpleDateFormat outputFormat;
    private boolean isBackPressed = false;
    private String formStatus = "";
    private InspectionForm inspectionForm;

    private String inspectionStatus;

    /**
     * The parent handles the item first; its result is ignored and this class decides what to
     * return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Save is type 0 in SaveFormDefinitionAsyncTaskPost, submit is type 1.
        if (item.getItemId() == R.id.saveItem) {
            FloatingMenuHelper.closeNavigationDrawer();
            saveAgcoInfo(0);
            return true;
        }
        if (item.getItemId() == R.id.submit) {
            handleSubmitButton();
            return true;
        }
        if (item.getItemId() == R.id.printPdf) {
            // Both PDF actions need a saved form id; for an unsaved form the item is consumed
            // without doing anything.
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        }
        if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                // Same request as the filled PDF plus the printBlankPdf flag.
                bundle.putBoolean("printBlankPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the flag before changeStatus so saveAgcoInfo sees a button submit and forces "Pending".
     */
    public void handleSubmitButton() {
        isButtonSubmit = true;
        changeStatus("Pending");
    }

    /**
     * Updates the form's status when a form is loaded, then always saves as a submit (type 1).
     */
    protected void changeStatus(String status) {
        if (inspectionForm != null) {
            inspectionForm.setInspectionStatus(status);

        }
        saveAgcoInfo(1);
    }

    // formSaveType: 0 = save, 1 = submit
    private void saveAgcoInfo(int formSaveType) {

        String status = inspectionStatus;
        // A submit started from the submit button always goes out as "Pending", whatever
        // inspectionStatus holds; a plain save (type 0) keeps inspectionStatus.
        if (isButtonSubmit && formSaveType == 1) status = "Pending";

        // Both branches read the form code and version from the loaded form definition, so the
        // spinner position does not change what is sent.
        String formCode = "";
        String versionNumber = "";
        int numOfForms = formNameSpinner.getSelectedItemPosition();
        if (inspectionForm != null) {
            if (0 != numOfForms && !inspectionForm.getFormInstance().getFormDefinition().getFormCode().equals("")) {
                formCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                versionNumber =  inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
            } else {
                formCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                versionNumber =  inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
            }
        }


        //Prepare the form
        String brand = "";
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand() != null) {
            brand = inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand();
        }

        // The inspection date is read from a static view shared by every instance of this
        // fragment.
        String inspectionDate = tvInspectionDateValue.getText().toString();
        inspectionForm.setInspectionType(inspectionForm.getInspectionType());
        inspectionForm.setFormCategory("PDI");
        inspectionForm.setInspectionStatus(status);
        inspectionForm.setId(inspectionForm.getId());
        inspectionForm.setInspectionDate(inspectionDate);
        // With no inspector box the inspector is sent as an empty string.
        if (tvPDIInspectorValue != null && tvPDIInspectorValue.getText().toString() != null) {
            inspectionForm.setInspectedBy(tvPDIInspectorValue.getText().toString());
        } else {
            inspectionForm.setInspectedBy("");
        }

        // This standalone form instance copies the code, version, form id and section groups; the
        // form itself keeps its loaded instance below.
        FormInstance formInstance = new FormInstance();
        FormDefinition formDefinition=new FormDefinition();
        formDefinition.setFormCode(formCode);
        Form temp_form=new Form();
        temp_form.setId(inspectionForm.getFormInstance().getFormDefinition().getForm().getId());
        temp_form.setSectionGroups(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups());
        formDefinition.setForm(temp_form);
        formDefinition.setVersionNumber(versionNumber);
        formInstance.setFormDefinition(formDefinition);

        inspectionForm.setFormInstance(inspectionForm.getFormInstance());


        InspectionFormRequestor requestor = new InspectionFormRequestor();

        // Only users whose TYPECODE preference contains "dealer" (any case) keep the requestor's
        // code, type code and name; other users send a requestor with just contact and address.
        String typeCodes = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        if(typeCodes.toLowerCase().contains("dealer") ) {

            requestor.setCode(inspectionForm.getRequestor().getCode());

            requestor.setTypeCode(inspectionForm.getRequestor().getTypeCode());



            requestor.setName(inspectionForm.getRequestor().getName());


        }

        // Contact fields are set only when the box has text, so an empty box leaves the value
        // unset rather than an empty string; set values are trimmed.
        EntityContact entityContact = new EntityContact();

        if (tvEmailValue.getText().toString().length() > 0) {
            entityContact.setEmail(tvEmailValue.getText().toString().trim());
        }
        if (tvContactValue.getText().toString().length() > 0) {
            entityContact.setContactName(tvContactValue.getText().toString().trim());
        }

        requestor.setRequestorContact(entityContact);


        EntityAddress requestorAddress = new EntityAddress();
        // The address type is always sent as an empty string, and the address is attached only
        // when the loaded requestor already had one.
        requestorAddress.setType("");

        if (inspectionForm != null && inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorAddress() != null) {

            if (inspectionForm.getRequestor().getRequestorAddress().getAddress1() != null) {
                requestorAddress.setAddress1(inspectionForm.getRequestor().getRequestorAddress().getAddress1());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getAddress2() != null) {
                requestorAddress.setAddress2(inspectionForm.getRequestor().getRequestorAddress().getAddress2());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getZip() != null) {
                requestorAddress.setZip(inspectionForm.getRequestor().getRequestorAddress().getZip());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getCity() != null) {
                requestorAddress.setCity(inspectionForm.getRequestor().getRequestorAddress().getCity());
            }
            // A Country is always attached once an address exists, even with no source country, in
            // which case its fields stay unset.
            Country country = new Country();
            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null) {
                country.setCode(inspectionForm.getRequestor().getRequestorAddress().getCountry().getCode());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null) {
                country.setName(inspectionForm.getRequestor().getRequestorAddress().getCountry().getName());
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null) {
                country.setCode3(inspectionForm.getRequestor().getRequestorAddress().getCountry().getCode3());
            }
            requestorAddress.setCountry(country);

            if (inspectionForm.getRequestor().getRequestorAddress().getState() != null) {
                State state = new State();
                state.setName(inspectionForm.getRequestor().getRequestorAddress().getState().getName());
                state.setCode(inspectionForm.getRequestor().getRequestorAddress().getState().getCode());
                requestorAddress.setState(state);
            }
            // Only the first phone of the loaded address is carried over, and only when it has a
            // value.
            if (inspectionForm.getRequestor().getRequestorAddress().getAddressPhones() != null &&
                    inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size() > 0 &&
                    inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0) != null &&
                    inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue() != null) {

                List<EntityAddressPhone> addressPhoneList = new ArrayList<>();
                EntityAddressPhone addressPhone = new EntityAddressPhone();
                addressPhone.setPhoneValue(inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
                addressPhoneList.add(addressPhone);
                requestorAddress.setAddressPhones(addressPhoneList);
            }
            requestor.setRequestorAddress(requestorAddress);
        }
        // The requestor is replaced by the freshly built one, so any requestor field not copied
        // above is dropped from the saved form.
        inspectionForm.setRequestor(requestor);


        // The equipment list is rebuilt with one entry, replacing any equipment loaded with the
        // form; only the brand of the first loaded entry is kept.
        List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<>();
        InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
        inspectionFormEquipment.setEquipmentBrand(brand);
        if (mMachineTypeCode != null) {
            inspectionFormEquipment.setEquipmentCategory(mMachineTypeCode);
        }
        inspectionFormEquipment.setEquipmentModel(tvModelNumberValue.getText().toString());
        inspectionFormEquipment.setEquipmentSerial(tvSerialNumberValue.getText().toString());

        //Set the Engine Serial Number in Extentions of Inspection Form Equipment Entity
        Extension extension = new Extension();
        extension.setExtn01Value(tvEngineSerialNumberValue.getText().toString());
        inspectionFormEquipment.setExtension(extension);

        // The selected spinner position indexes straight into uomCodes, so the spinner entries and
        // uomCodes must stay in the same order and have the same length, or the wrong code is sent
        // or the index goes out of bounds.
        inspectionFormEquipment.setUom(uomCodes[unitOfMeasureSpinner.getSelectedItemPosition()]);
        inspectionFormEquipment.setUsage(tvMachineUsageValue.getText().toString());
        // The warranty model code repeats the model number, next to the manufacturing location and
        // date as named attributes.
        List<InspectionFormEquipmentAttribute> inspectionFormEquipmentAttributes = new ArrayList<>();
        InspectionFormEquipmentAttribute attribute1 = new InspectionFormEquipmentAttribute();
        attribute1.setAttributeCode("warrantyModelCode");
        attribute1.setAttributeValue(tvModelNumberValue.getText().toString());
        InspectionFormEquipmentAttribute attribute2 = new InspectionFormEquipmentAttribute();
        attribute2.setAttributeCode("mfgLocationCode");
        attribute2.setAttributeValue(manufactureLocationCode);
        InspectionFormEquipmentAttribute attribute3 = new InspectionFormEquipmentAttribute();
        attribute3.setAttributeCode("dateOfMFG");
        attribute3.setAttributeValue(tvDateOfManufacturingValue.getText().toString());
        inspectionFormEquipmentAttributes.add(attribute1);
        inspectionFormEquipmentAttributes.add(attribute2);
        inspectionFormEquipmentAttributes.add(attribute3);
        inspectionFormEquipment.setEquipmentAttributes(inspectionFormEquipmentAttributes);
        inspectionFormEquipments.add(inspectionFormEquipment);
        inspectionForm.setInspectionEquipments(inspectionFormEquipments);

        // Comments are replaced by one "External" comment taken from the comments box, even when
        // it is empty.
        List<EntityComment> comments = new ArrayList<>();
        EntityComment entityComment = new EntityComment();
        entityComment.setCommentType("External");
        entityComment.setComments(tvComments.getText().toString());
        comments.add(entityComment);
        inspectionForm.setComments(comments);
        Gson gson = new Gson();
        gson.toJson(inspectionForm);

        // Refreshes the cached form status from MainActivity on every save.
        this.formStatus = MainActivity.getMainActivityInstance().getFormStatus();
        /* For getting current user locale from user session preferences */
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.activityInstance);
        // A transient locale in the session takes priority over the user's stored locale; the four
        // fields are copied onto the form's existing locale object, which must already exist.
        if (userSessionInfo.getTransientLocale() != null) {
            inspectionForm.getLocale().setId(userSessionInfo.getTransientLocale().getId());
            inspectionForm.getLocale().setLanguageCode(userSessionInfo.getTransientLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(userSessionInfo.getTransientLocale().getCountryCode());
            inspectionForm.getLocale().setName(userSessionInfo.getTransientLocale().getName());
        } else {
            inspectionForm.getLocale().setId(userSessionInfo.getLocale().getId());
            inspectionForm.getLocale().setLanguageCode(userSessionInfo.getLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(userSessionInfo.getLocale().getCountryCode());
            inspectionForm.getLocale().setName(userSessionInfo.getLocale().getName());
        }


        // Once back has been pressed, nothing is sent or stored locally; the built form is only
        // handed to MainActivity, so the same field mapping still runs on the way out.
        if(!isBackPressed){

            // Upload only when online and either on Wi-Fi or on a cellular network the user has
            // allowed for downloads; otherwise the form is kept locally and the user is told it
            // was saved.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && (
                    (NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular)||NetworkDetector.isWifi)) {
                //Send it to server and save the form
                SaveFormDefinitionAsyncTaskPost runner = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), gson.toJson(inspectionForm), formSaveType);
                runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                saveFormData(inspectionForm);
                if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null) {
                    Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        }
    }

    @Override
    public void saveFormData(InspectionForm inspectionForm) {
        super.saveFormData(inspectionForm);

    }

    /**
     * Converts a MM-dd-yyyy string into the shared outputFormat pattern, for example "03-15-2024"
     * in that format. Returns null when the text cannot be parsed. outputFormat is static and must
     * be set before the first call.
     */
    public static String getDate(String time) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy");
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Opens the product serial lookup screen; its result comes back to onActivityResult with
     * request code 1004.
     */
    private void getProductSerialNumber(int searchType) {
        // Points the sub container at the current container before the lookup activity starts.
        InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());

        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
        // For the AGCO client the request carries all eleven lookup attributes; the serial number
        // is the only one filled from this screen, the rest are sent blank, null or fixed. Other
        // clients send an empty attribute list.
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("serialNumber");
            attribute1.setValue(this.tvSerialNumberValue.getText().toString());
            searchRequestAttributes.add(attribute1);
            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("regionCode");
            attribute2.setValue("");
            searchRequestAttributes.add(attribute2);
            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("contractCode");
            attribute3.setValue("");
            searchRequestAttributes.add(attribute3);
            SearchRequestAttribute attribute4 = new SearchRequestAttribute();
            attribute4.setName("dealerCode");
            attribute4.setValue(null);
            searchRequestAttributes.add(attribute4);
            SearchRequestAttribute attribute5 = new SearchRequestAttribute();
            attribute5.setName("warrantyProductCode");
            attribute5.setValue(null);
            searchRequestAttributes.add(attribute5);
            SearchRequestAttribute attribute6 = new SearchRequestAttribute();
            attribute6.setName("warrantyModelCode");
            attribute6.setValue(null);
            searchRequestAttributes.add(attribute6);
            SearchRequestAttribute attribute7 = new SearchRequestAttribute();
            attribute7.setName("customerName");
            attribute7.setValue(null);
            searchRequestAttributes.add(attribute7);
            SearchRequestAttribute attribute8 = new SearchRequestAttribute();
            attribute8.setName("customerCity");
            attribute8.setValue(null);
            searchRequestAttributes.add(attribute8);
            SearchRequestAttribute attribute9 = new SearchRequestAttribute();
            attribute9.setName("customerState");
            attribute9.setValue(null);
            searchRequestAttributes.add(attribute9);
            SearchRequestAttribute attribute10 = new SearchRequestAttribute();
            // The attribute name is used exactly as it stands; the lookup matches it by name.
            attribute10.setName("requestorTypeX0020");
            attribute10.setValue("PDI");
            searchRequestAttributes.add(attribute10);
            SearchRequestAttribute attribute11 = new SearchRequestAttribute();
            attribute11.setName("supportLocation");
            attribute11.setValue("");
            searchRequestAttributes.add(attribute11);
        }

        searchRequest.setAttributes(searchRequestAttributes);
        // The AGCO client searches the web service lookup; every other case uses
        // "ProductSerialLookup", whichever way the access check goes.
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        } else if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.activityInstance, "SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME", null, null)) {
            searchRequest.setEntityName("ProductSerialLookup");
        } else {
            searchRequest.setEntityName("ProductSerialLookup");
        }

        AppCompatActivity instance = InspectionSpecs.getActivityInstance();
        Intent intent = new Intent(instance, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        // When the feature is on, the lookup caps its total count at 50.
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            bundle.putString("totalCountRestricted", "50");
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            // Tells the lookup which attribute is replaced when the user edits the serial search.
            bundle.putString("changed_serial_search_attribute", "serialNumber");
        }
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        bundle.putString("dbName", "support.db");
        // The lookup layout comes from a bundled asset, and results are read from support.db.
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "support_lookup_search_product_serial.json"));
        bundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        // The advanced inspection source overwrites the PDI name and icon set just above.
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
            bundle.putString("sb_name", getResources().getString(R.string.adv_insp));
            bundle.putString("sb_img_font", getResources().getString(R.string.sb_adv_inspection));
        } else {
            bundle.putString("sb_name", getResources().getString(R.string.PDI));
            bundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 1004);
    }

}
