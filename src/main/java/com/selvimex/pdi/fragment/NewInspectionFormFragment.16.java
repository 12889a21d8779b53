package com.selvimex.pdi.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNumbersAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private static Logger logger = LoggerFactory.getLogger(NewInspectionFormFragment.class);
    private View v;

    protected String code;
    protected String typeCode;
    protected String loginUserName;
    protected String loginUserEmail;
    protected String[] stateCodes;
    protected String[] countryCodes;
    protected Meta meta;
    private Spinner dealerSpinner;
    private Spinner countrySpinner;
    private CheckBox naOfLocation;
    public boolean isNAChecked;
    private String[] mDealerCodes;
    private String[] mDealerTypeCodes;
    private String stateCode;
    private Spinner stateSpinner;
    private TextView dealerNameValue;
    private EditText machineApplicationValue;
    private EditText machineStatusValue;
    private TextView lastReportedMachineHoursValue;
    private String currentHours;
    private EditText warrantyStartDateValue;
    private EditText engineSerialValue;
    private EditText pinValue;
    private Spinner formTypeSpinner;
    private String formSelected;
    private String[] formNames;
    private InspectionForm inspectionForm;
    public SerialDomain serialDomain;
    private EditText cityEditText;
    private EditText addressLine3EditText;
    private EditText addressLine2EditText;
    private EditText addressLine1EditText;
    private EditText customerNameValue;
    private EditText zipCodeEditText;
    private EditText customerEmailAddressValue;
    private EditText dealerContactNameValue;
    private EditText userEmailValue;
    Map<String, TextView> errorLabelMap = new HashMap<String, TextView>();
    private String dealerCode = "";
    private String dealerTypeCode = "";
    private boolean isDealerSpinnerClicked = true;
    private int dealerSelectedIndex = 0;
    public boolean isDealer;
    public HashMap<Integer, HashMap<Integer, View>> adapterViewMap;
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    private EditText dealerCodeEditText;
    public MZNewInspectBrandProperties mzNewInspectBrandProperties;
    public Map<String, String> appMesagesMap;

    /**
     * Falls back to default properties so later getters such as getMinusImgName never hit a null
     * object.
     */
    public void initNewInspectBrandObject() {
        mzNewInspectBrandProperties = (MZNewInspectBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties(MZNewInspectBrandProperties.class.getName());
        if (mzNewInspectBrandProperties == null) {
            mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
        }
    }

    public HashMap<Integer, HashMap<Integer, View>> getViewMap() {
        return adapterViewMap;
    }

    private void downloadFormData(String HomeList, InspectionForm[] formInstances) {
        //Save Form to DB

        MainActivity.getMainActivityInstance().saveFormToDB(formInstances, true);

        Meta inspectionListMeta = null;
        try {
            Gson gson = new Gson();
            JSONObject jRoot = new JSONObject(HomeList);
            String metaFormList = jRoot.get("meta").toString();
            inspectionListMeta = gson.fromJson(metaFormList, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Meta is saved even when parsing failed, in which case it is null. formInstances must not
        // be empty, because the first form's id is the key.
        MainActivity.getMainActivityInstance().saveMetaToDB(inspectionListMeta, formInstances[0].getId().toString());
        SyncHelper.downloadDataForOffline(formInstances, "download_type");
    }


    public void updateSerialData() {
        if (null != serialDomain) {
            pinValue.setText(serialDomain.getPin());
            engineSerialValue.setText(serialDomain.getEngineSerial());
            lastReportedMachineHoursValue.setText(serialDomain.getReportedHours());
            machineStatusValue.setText(serialDomain.getMachineStatus());
            warrantyStartDateValue.setText(serialDomain.getWarrantyStartDate());
            machineApplicationValue.setText(serialDomain.getMachineApp());

        } else {
            pinValue.setText("");
            engineSerialValue.setText("");
            lastReportedMachineHoursValue.setText("");
            machineStatusValue.setText("");
            warrantyStartDateValue.setText("");
            machineApplicationValue.setText("");
        }
    }

    /**
     * An empty or null currentHours leaves the stored value unchanged. Only the first equipment's
     * extension gets the hours.
     */
    private void setCurrentHours() {
        if (currentHours != null && !currentHours.equals("")) {
            if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null) {
                if (inspectionForm.getInspectionEquipments().size() != 0) {
                    inspectionForm.getInspectionEquipments().get(0).getExtension().setExtn03Code(currentHours);
                }
            }
        }
    }

    private void retrieveAppMessages(ValidateResponse response) {
        if (null != response) {
            appMesagesMap = response.getAppErrorMessages();
        } else {
            response = null;
        }
        displayValidationMessages(response);
    }


    private void displayValidationMessages(ValidateResponse response) {
        if (null != response) {
            for (int i = 0; response.getAppMessages() != null && i < response.getAppMessages().size(); i++) {
                // Only messages whose field is "inspectionTab" (any case) apply to this form; a
                // null field is treated as another tab.
                if (isInspectionTab(response, i)) {
                    String fieldKey = response.getAppMessages().get(i).getFieldKey();
                    TextView errorText = getErrorLabelView(fieldKey);
                    // appMesagesMap holds the message texts and is set in retrieveAppMessages
                    // before this runs. A message whose key has no text hides its label instead of
                    // leaving old text.
                    String errorMsg = appMesagesMap.get(fieldKey);

                    if (errorText != null && errorMsg != null) {
                        errorText.setText(errorMsg);
                        errorText.setVisibility(View.VISIBLE);
                    } else if (errorText != null) {
                        errorText.setText("");
                        errorText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private boolean isInspectionTab(ValidateResponse response, int i) {
        boolean isInspectionTab = false;
        if (response.getAppMessages().get(i).getField() != null) {
            isInspectionTab = response.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab");
        }
        return isInspectionTab;
    }

    private TextView getErrorLabelView(String key) {
        if (key != null) {
            // The map is refilled from the layout on every call with a non-null key. Keys are the
            // literal text "R.id." plus the server field key, not resource ids, so a field key
            // with no entry returns null and its message is not shown.
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial", v.findViewById(R.id.inspectionEquipments_0_equipmentSerial));
            errorLabelMap.put("R.id.inspectionEquipments_0_extension_extn02Code", v.findViewById(R.id.inspectionEquipments_0_extension_extn02Code));
            errorLabelMap.put("R.id.inspectionEquipments_0_currentHours", v.findViewById(R.id.inspectionEquipments_0_currentHours));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory", v.findViewById(R.id.inspectionEquipments_0_equipmentCategory));
            errorLabelMap.put("R.id.formInstance_formDefinition_formCode", v.findViewById(R.id.formInstance_formDefinition_formCode));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentOwner_code", v.findViewById(R.id.inspectionEquipments_0_equipmentOwner_code));
            errorLabelMap.put("R.id.inspectionDate", v.findViewById(R.id.inspectionDate));
            errorLabelMap.put("R.id.CURR_HRS_ALRT", v.findViewById(R.id.CURR_HRS_ALRT));
        }
        // A null key skips the refill but still looks up "R.id.null".
        return errorLabelMap.get("R.id." + key);
    }

    protected void setDealerInfo(HomeList searchList) {
        String dealerFname = "";
        Attributes[] homeAttributesList = searchList.getAttributes();
        // The three passes find first name, last name and email independently, so attribute order
        // does not matter. If a name repeats, the last match wins. The names are joined with no
        // separator, for example "Ann" and "Lee" give "AnnLee". A missing attribute leaves "" in
        // its place.
        for (int i = 0; i < homeAttributesList.length; i++) {
            String attributeName = homeAttributesList[i].getName();
            String attributeValue = homeAttributesList[i].getValue();
            switch (attributeName) {
                case "master_FirstName":
                    dealerFname = attributeValue;
                    break;
            }
        }
        for (int i = 0; i < homeAttributesList.length; i++) {
            String attributeName = homeAttributesList[i].getName();
            String attributeValue = homeAttributesList[i].getValue();
            switch (attributeName) {
                case "master_LastName":
                    dealerFname = dealerFname + (attributeValue);
                    break;
            }
        }
        dealerContactNameValue.setText(dealerFname);

        String email = "";
        for (int i = 0; i < homeAttributesList.length; i++) {
            String attributeName = homeAttributesList[i].getName();
            String attributeValue = homeAttributesList[i].getValue();
            switch (attributeName) {
                case "master_Email":
                    email = attributeValue;
                    break;
            }
        }
        userEmailValue.setText(email);
    }


    public void updateLocationDetails(BusinessEntity mSearchResponse) {
        // When N/A is unchecked, every customer address field is cleared and both spinners go back
        // to position 0, the unselected entry, so details from an earlier lookup do not remain.
        if (isNAChecked) {
            updateCustomerInfo(mSearchResponse);
        } else {
            customerNameValue.setText("");
            addressLine1EditText.setText("");
            addressLine2EditText.setText("");
            addressLine3EditText.setText("");
            zipCodeEditText.setText("");
            cityEditText.setText("");
            countrySpinner.setSelection(0);
            stateSpinner.setSelection(0);
            customerEmailAddressValue.setText("");
        }
    }

    /**
     * Returns null when the first equipment has no extn03Code, but "" when the form or its
     * equipment list is missing or the list is empty.
     */
    private String getCurrentHours() {
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null) {
            if (inspectionForm.getInspectionEquipments().size() != 0)
                return inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn03Code() != null ? inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn03Code() : null;
        } else
            return "";
        return "";
    }

    /**
     * The icon and visibility follow the flag passed in, and the inverse is returned; callers must
     * store the result to toggle. true shows the layout with a minus icon. The branded icon is
     * applied after the default, so it wins when present.
     */
    private boolean handleExpandIconAction(boolean isExpanded, ImageView expandIconImgVw, LinearLayout layout) {
        if (isExpanded) {
            expandIconImgVw.setImageResource(R.drawable.minus_icon);
            BrandingHelper.changeBrandIcon(expandIconImgVw, mzNewInspectBrandProperties.getMinusImgName());
            layout.setVisibility(View.VISIBLE);
            isExpanded = false;
        } else {
            expandIconImgVw.setImageResource(R.drawable.plus_icon);
            BrandingHelper.changeBrandIcon(expandIconImgVw, mzNewInspectBrandProperties.getPlusImgName());
            layout.setVisibility(View.GONE);
            isExpanded = true;
        }
        return isExpanded;
    }

    private View.OnTouchListener getTouchListener() {

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a view whose id is 1 takes part. While it is touched, the parent is told
                // not to intercept touch events, so that view scrolls or drags itself instead of
                // the enclosing scroll container; on ACTION_UP the parent gets interception back.
                // Masking with ACTION_MASK strips the pointer index bits so multi-touch up events
                // compare correctly. Returning false leaves the event for the view's own handling.
                if (view.getId() == 1) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        };
        return touchListener;
    }

    private void getDealers() {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("typeCode", typeCode);
        InspectionLocationNumbersAsyncTaskPost inspectionLocationTaskPost = new InspectionLocationNumbersAsyncTaskPost(MainActivity.getInstance(), bundle);
        inspectionLocationTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    private void setAdapterForDealerSpinner() {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(),
                    R.layout.custom_spinner, mDealerCodes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dealerSpinner.setAdapter(adapter);

            //To control setOnItemSelectedListener work only on dealer spinner touch
            dealerSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isDealerSpinnerClicked = true;
                    return false;
                }
            });

            // Spinner fires onItemSelected when the adapter is set or a selection is made in code,
            // not only on user picks. The flag is set by the touch listener and cleared here, so
            // the dealer lookup runs once per touch and not on programmatic selection. The flag
            // starts true, so the first callback after the adapter is set also runs getDealerName.
            dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (isDealerSpinnerClicked) {
                        getDealerName(position);
                        dealerSelectedIndex = dealerSpinner.getSelectedItemPosition();
                        isDealerSpinnerClicked = false;
                        // Both arrays are indexed by the same spinner position, so
                        // mDealerTypeCodes must be at least as long as mDealerCodes and in the
                        // same order; a shorter array throws here.
                        dealerTypeCode = mDealerTypeCodes[dealerSpinner.getSelectedItemPosition()];
                        dealerCode = mDealerCodes[dealerSpinner.getSelectedItemPosition()];
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception exception) {
            logger.error(exception.getMessage(), exception);
        }
    }

    protected void getDealerName(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("code", mDealerCodes[position]);
        bundle.putString("typeCode", mDealerTypeCodes[position]);
        getInspectionLocation(mDealerCodes[position], mDealerTypeCodes[position]);
    }

    public void getInspectionLocation(String code, String typeCode) {
        // A blank or whitespace-only code or type code, or no internet connection, means no
        // request is sent and nothing on the form changes. Values are trimmed before sending.
        if (code != null && code.trim().length() > 0 && typeCode != null && typeCode.trim().length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("code", code.trim());
            bundle.putString("typeCode", typeCode.trim());
            if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
                InspectionLocationNameAsyncTaskPost inspectionLocationTaskPost = new InspectionLocationNameAsyncTaskPost(MainActivity.getInstance(), bundle) {
                    @Override
                    public void onPostExecute(String str) {
                        // The callback argument is replaced with the task's own mReturnString, so
                        // the parsed body is always that field, whatever is passed in.
                        str = mReturnString;
                        progress.dismiss();
                        if (checkForSuccess()) {
                            BusinessEntity[] businessEntity = null;
                            try {
                                Gson gson = new Gson();
                                businessEntity = gson.fromJson(str, BusinessEntity[].class);
                                if (businessEntity != null && businessEntity.length > 0) {
                                    // isDealer selects between two uses of the same lookup and is
                                    // reset to false after one response in either branch, so each
                                    // true setting serves a single lookup. In the dealer case the
                                    // code and name come from the first returned entity, while the
                                    // contact name and email come from the logged-in user.
                                    if (isDealer) {
                                        isDealer = false;

                                        dealerCodeEditText.setText(businessEntity[0].getCode());
                                        dealerNameValue.setText(businessEntity[0].getName());
                                        dealerContactNameValue.setText(loginUserName);
                                        userEmailValue.setText(loginUserEmail);
                                    } else {
                                        dealerNameValue.setText(businessEntity[0].getName());
                                        // The scan starts at 1, so position 0 of countryCodes is
                                        // never matched and stays the unselected state. The
                                        // entity's country may match on either its code or its
                                        // code3 value. This reads the first address without a size
                                        // check; an empty address list throws and is swallowed by
                                        // the catch below, which also skips updateLocationDetails.
                                        for (int i = 1; i < countryCodes.length; i++) {
                                            if (businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry() != null && (countryCodes[i].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode()) || countryCodes[i].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3()))) {
                                                countrySpinner.setSelection(i);
                                                if (businessEntity[0].getAddresses().get(0).getEntityAddress().getState() != null && businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
                                                    stateCode = businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode();
                                                }
                                                // getStates runs after stateCode is set, so the
                                                // state list it loads can use that code for
                                                // selection. It runs for every matching index.
                                                getStates();

                                            }
                                        }
                                    }
                                    // Only the first entity of a non-empty result is used; an
                                    // empty or null array changes no fields.
                                    updateLocationDetails(businessEntity[0]);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On a failed lookup the dealer case clears the stored dealer codes so
                            // a stale dealer is not kept. The location case unchecks the N/A box
                            // instead.
                            if (isDealer) {
                                isDealer = false;

                                dealerNameValue.setText("");

                                dealerCode = "";
                                dealerTypeCode = "";
                            } else {
                                naOfLocation.setChecked(false);
                                isNAChecked = false;
                            }
                        }
                    }
                };

                inspectionLocationTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        }

    }

    private void getCountriesList() {
        SharedPreferences pref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String langCode = pref.getString("LANG_CODE", "");
        String countryCode = pref.getString("COUNTRY_CODE", "");
        // The request JSON is built by string joining. A missing preference sends an empty
        // language or country code.
        String requestObject = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + langCode + "\"," + "\"countryCode\":" + "\"" + countryCode + "\"}" + "}]" + "}";
        GetCountriesAsyncTaskPost countriesPost = new GetCountriesAsyncTaskPost(MainActivity.getInstance(), requestObject);
        countriesPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    private void findSelectedFormType() {
        // The bounds check keeps an out-of-range position from throwing; formSelected then stays
        // as before.
        if (formNames != null && (formTypeSpinner.getSelectedItemPosition() < formNames.length)) {
            formSelected = formNames[formTypeSpinner.getSelectedItemPosition()];
        }
    }

    protected void findState() {
        // Position 0 is the unselected entry and leaves stateCode unchanged.
        if (stateCodes != null && stateSpinner.getSelectedItemPosition() > 0) {
            stateCode = stateCodes[stateSpinner.getSelectedItemPosition()];
        }
    }

    /**
     * Searches the first 20 business entities whose type code is dealer and whose text contains
     * searchString. If building the request fails, the partly filled request is still sent on.
     */
    protected void getDealersForAdmin(String searchString) {
        SearchRequest searchConstraints = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchTextObj = new SearchRequestAttribute();
            searchTextObj.setName("search_text");
            searchTextObj.setValue(searchString);
            searchTextObj.setCondition("CONTAINS");
            attributes.add(searchTextObj);
            SearchRequestAttribute typeCodeObj = new SearchRequestAttribute();
            typeCodeObj.setName("master_TypeCode");
            typeCodeObj.setValue("dealer");
            typeCodeObj.setCondition("IN");
            attributes.add(typeCodeObj);
            searchConstraints.setAttributes(attributes);
            searchConstraints.setEntityName("BusinessEntity");
            searchConstraints.setPageIndex(0l);
            searchConstraints.setPageSize(20);
            SearchMeta resultDefn = new SearchMeta();
            List<String> searchAttributes = new ArrayList<String>();
            resultDefn.setAttributes(searchAttributes);
            searchConstraints.setResultDefn(resultDefn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        String responseString = gson.toJson(searchConstraints);
        DealerSearchFragment dealerSearchFragment = new DealerSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("com.selvimex.kcma.get_entity_defn_return_object", responseString);
        MainActivity.getMainActivityInstance().navigateToTabFragment(dealerSearchFragment, arg);
    }

    /**
     * Same as the dealer search but for customer entities, with filter criteria "NONE"; the
     * request is passed on under the "location" key.
     */
    protected void getCustomerDetails(String searchString) {
        SearchRequest searchConstraints = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchTextObj = new SearchRequestAttribute();
            searchTextObj.setName("search_text");
            searchTextObj.setValue(searchString);
            searchTextObj.setCondition("CONTAINS");
            attributes.add(searchTextObj);
            SearchRequestAttribute typeCodeObj = new SearchRequestAttribute();
            typeCodeObj.setName("master_TypeCode");
            typeCodeObj.setValue("customer");
            typeCodeObj.setCondition("IN");
            attributes.add(typeCodeObj);
            searchConstraints.setAttributes(attributes);
            searchConstraints.setEntityName("BusinessEntity");
            searchConstraints.setFilterCriteria("NONE");
            searchConstraints.setPageIndex(0l);
            searchConstraints.setPageSize(20);
            SearchMeta resultDefn = new SearchMeta();
            List<String> searchAttributes = new ArrayList<String>();
            resultDefn.setAttributes(searchAttributes);
            searchConstraints.setResultDefn(resultDefn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        String responseString = gson.toJson(searchConstraints);
        CustomerSearchFragment customerSearchFragment = new CustomerSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("location", responseString);
        MainActivity.getMainActivityInstance().navigateToTabFragment(customerSearchFragment, arg);
    }
}
