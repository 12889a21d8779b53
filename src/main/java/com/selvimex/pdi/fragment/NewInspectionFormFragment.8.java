package com.selvimex.pdi.fragment;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private static Logger logger = LoggerFactory.getLogger(NewInspectionFormFragment.class);
    private InspectionForm inspectionForm;
    private TextView userLocationNameTextView;
    private EditText modelEditText;
    protected String[] brandNames;
    protected String[] countryCodes;
    protected String[] countryNames;
    protected Meta meta;
    protected String[] mCategoryNames;
    private Spinner brandSpinner, categorySpinner, countrySpinner, subTypeSpinner, subTypeSpinnerOffline, addressTypeSpinner, addressTypeSpinnerOffline,
            customerTypeSpinner, customerTypeSpinnerOffline;
    public static int mSelectedModelIndex = -1;
    private String[] mCustomerSubTypeEntryNames;
    private String[] mCustomerSubTypeEntryCodes;
    private String[] mAddressTypeEntryNames;
    private String[] mAddressTypeEntryCodes;
    private String[] mCustomerTypeEntryNames;
    private String[] mCustomerTypeEntryCodes;
    private String loginUser;
    private String inspectionStatus;
    private String location;
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    private String loggerTag;



    /**
     * Builds a first-page search (page 0, 20 rows) for business entities whose search text
     * contains the given string and whose type code matches the selected customer type, then opens
     * the customer list tab with it.
     */
    protected void getCustomerNumbers(String searchString) {
        SearchRequest searchRequestObj= new SearchRequest();
        try {
            List<SearchRequestAttribute> list=new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchRequestAttributeObj4=new SearchRequestAttribute();
            searchRequestAttributeObj4.setName("search_text");
            searchRequestAttributeObj4.setValue(searchString);
            searchRequestAttributeObj4.setCondition("CONTAINS");
            list.add(searchRequestAttributeObj4);
            SearchRequestAttribute searchRequestAttributeObj3=new SearchRequestAttribute();
            searchRequestAttributeObj3.setName("master_TypeCode");
            // The code is looked up by the customer-type spinner position; the catalog loaders put
            // a blank entry at index 0, so position 0 sends an empty code with the IN condition.
            searchRequestAttributeObj3.setValue(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            searchRequestAttributeObj3.setCondition("IN");
            list.add(searchRequestAttributeObj3);
            searchRequestObj.setAttributes(list);
            searchRequestObj.setEntityName("BusinessEntity");
            searchRequestObj.setFilterCriteria("NONE");
            searchRequestObj.setPageIndex(0L);
            searchRequestObj.setPageSize(20);
            SearchMeta searchMetaObj = new SearchMeta();
            searchMetaObj.setAttributes(new ArrayList<>());

            searchRequestObj.setResultDefn(searchMetaObj);
        }catch(Exception e){
            e.printStackTrace();
        }

        // The request travels as a JSON string in the bundle under this key, so
        // CustomerListFragment must read it back with the same key and a matching type.
        Gson gsonCustomer = new Gson();
        String s2=gsonCustomer.toJson(searchRequestObj);
        CustomerListFragment cf = new CustomerListFragment();
        Bundle b1 = new Bundle();
        b1.putString("com.selvimex.pdi.get_customers_return_object",s2);
        MainActivity.getMainActivityInstance().navigateToTabFragment(cf, b1);
    }



    /**
     * Fills the country spinner. A null or empty name or code array becomes a one-element array
     * holding "", so the adapter always has one row and index 0 is valid in both arrays.
     */
    public void setAdapterForCountriesSpinner() {
        if (countryNames == null || countryNames.length == 0) {
            countryNames = new String[1];
            countryNames[0] = "";
        }
        if (countryCodes == null || countryCodes.length == 0) {
            countryCodes = new String[1];
            countryCodes[0] = "";
        }

        ArrayAdapter<String> adapter1;
        adapter1 = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, countryNames);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter1);
        // For the "kcma" tenant, the selection is driven from the saved form's owner country only
        // when arriving from the expandable screen; for every other tenant the first row is
        // selected.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
                setCountryForHeader();
            }
        } else {
            //default
            countrySpinner.setSelection(0);
        }

    }
    private void setCountryForHeader()
    {
        if (inspectionForm != null) {
            InspectionFormEquipmentOwner equipmentOwner = inspectionForm.getEquipmentOwner();
            if (equipmentOwner != null && equipmentOwner.getOwnerAddress() != null && equipmentOwner.getOwnerAddress().getCountry() != null) {
                // Starts at 1 because index 0 is the blank placeholder. There is no break, so if
                // codes repeat, the last match wins. If nothing matches, the current selection
                // stays.
                for (int i = 1; i < countryCodes.length; i++) {
                    // Compares against the three-letter country code, so countryCodes must hold
                    // code3 values in the same order as countryNames.
                    if (countryCodes[i].equals(equipmentOwner.getOwnerAddress().getCountry().getCode3())) {
                        countrySpinner.setSelection(i);
                    }
                }
            }
        }
    }
    /**
     * Builds the address-type arrays with a blank entry at index 0 and the catalog entries shifted
     * by one, for example three catalog entries give arrays of length 4.
     */
    private void setAddressTypeSpinnerValues() {

        List<CatalogEntryCaches> list = null;
        try {
            List<CatalogItem> catalogList = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "AddressType");
            if (catalogList != null) {
                if (catalogList.size() != 0) {
                    list = catalogList.get(0).getCatalogEntryCaches();
                }
            }
            // If the catalog is missing or empty, list is still null here. The resulting exception
            // is caught and logged, and the arrays and spinner keep their previous state.
            mAddressTypeEntryCodes = new String[list.size() + 1];
            mAddressTypeEntryNames = new String[list.size() + 1];
            mAddressTypeEntryCodes[0] = "";
            mAddressTypeEntryNames[0] = "";
            for (int i = 0; i < list.size(); i++) {
                mAddressTypeEntryCodes[i + 1] = list.get(i).getEntryCode();
                mAddressTypeEntryNames[i + 1] = list.get(i).getEntryName();
            }

            setAdapterForAddressTypeSpinner();
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    private void setAdapterForAddressTypeSpinner() {
        try {
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mAddressTypeEntryNames);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The adapter goes to either the online or the offline spinner, depending on
            // connectivity at this moment. The other spinner is left without this adapter.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                addressTypeSpinner.setAdapter(adapter1);
                addressTypeSpinner.setSelection(0);
            } else {
                addressTypeSpinnerOffline.setAdapter(adapter1);
                addressTypeSpinnerOffline.setSelection(0);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Same layout as the address types: a blank at index 0, then the catalog entries at i + 1. A
     * missing catalog ends in a caught exception before any array is assigned.
     */
    private void setSubTypeSpinnerValues() {

        List<CatalogEntryCaches> list = null;
        try {
            List<CatalogItem> catalogList = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "CustomerSubType");
            if (catalogList != null) {
                if (catalogList.size() != 0) {
                    list = catalogList.get(0).getCatalogEntryCaches();
                }
            }
            mCustomerSubTypeEntryCodes = new String[list.size() + 1];
            mCustomerSubTypeEntryNames = new String[list.size() + 1];
            mCustomerSubTypeEntryCodes[0] = "";
            mCustomerSubTypeEntryNames[0] = "";
            for (int i = 0; i < list.size(); i++) {
                mCustomerSubTypeEntryCodes[i + 1] = list.get(i).getEntryCode();
                mCustomerSubTypeEntryNames[i + 1] = list.get(i).getEntryName();

            }
            setAdapterForCustomerSubTypeSpinner();

        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }

    private void setAdapterForCustomerSubTypeSpinner() {
        try {
            ArrayAdapter<String> adapter1;
            adapter1 = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mCustomerSubTypeEntryNames);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                subTypeSpinner.setAdapter(adapter1);
                subTypeSpinner.setSelection(0);
            } else {
                subTypeSpinnerOffline.setAdapter(adapter1);
                subTypeSpinnerOffline.setSelection(0);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Loads the customer types. getCustomerNumbers reads mCustomerTypeEntryCodes by spinner
     * position, so these arrays must stay index-aligned with the spinner's names.
     */
    private void setCustomerTypeSpinnerValues() {

        List<CatalogEntryCaches> list = null;
        try {
            List<CatalogItem> catalogList = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionFormCustomerType");
            if (catalogList != null) {
                if (catalogList.size() != 0) {
                    list = catalogList.get(0).getCatalogEntryCaches();
                }
            }
            mCustomerTypeEntryCodes = new String[list.size() + 1];
            mCustomerTypeEntryNames = new String[list.size() + 1];
            mCustomerTypeEntryCodes[0] = "";
            mCustomerTypeEntryNames[0] = "";
            for (int i = 0; i < list.size(); i++) {
                mCustomerTypeEntryCodes[i + 1] = list.get(i).getEntryCode();
                mCustomerTypeEntryNames[i + 1] = list.get(i).getEntryName();
            }
            setAdapterForCustomerTypeSpinner();
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    private void setAdapterForCustomerTypeSpinner() {
        try {
            ArrayAdapter<String> adapter1;
            adapter1 = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mCustomerTypeEntryNames);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                customerTypeSpinner.setAdapter(adapter1);
                // Selects index 1, the first real catalog entry, rather than the blank. If the
                // catalog was empty, the array has length 1, and the exception raised here is
                // caught and logged.
                customerTypeSpinner.setSelection(1);
            } else {
                customerTypeSpinnerOffline.setAdapter(adapter1);
                customerTypeSpinnerOffline.setSelection(1);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Sets up the action-bar button. The "kcma" tenant arriving from the expandable screen gets a
     * Save action that posts the form. Other "kcma" entries, and all other tenants, get an inspect
     * button that runs the online or offline inspection.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
        {
            if (ExpandableListFragment.isFromExpandableScreen) {
                MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_header_menu, menu);
                // Only the save item is used in this mode. showOrHideSaveButton may hide it too,
                // depending on the user and the form status.
                menu.findItem(R.id.inspect).setVisible(false);
                showOrHideSaveButton(menu);

                RelativeLayout saveLayout = null;
                View saveView = null;
                // Assumes save_header_menu defines saveItem with an action view that contains
                // btn_save and saveLayout.
                saveView = menu.findItem(R.id.saveItem).getActionView();
                TextView saveButton = saveView.findViewById(R.id.btn_save);
                saveLayout = saveView.findViewById(R.id.saveLayout);
                if (CXBranding.getInstance().getBrandingObj() != null &&
                        CXBranding.getInstance().getBrandingObj().getButtonBranding() != null &&
                        CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                    saveLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 2, 5));
                    saveLayout.setPadding(6, 4, 6, 4);
                }
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
                    saveButton.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
                }
                CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), saveButton);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        // Passes 0 as the startActivity flag to the save task.
                        saveInfo(0);
                    }
                });
            } else {
                View trueView = menu.findItem(R.id.inspect).getActionView();
                TextView tv = (TextView) trueView.findViewById(R.id.menuButtonText);
                RelativeLayout lLayout = (RelativeLayout) trueView.findViewById(R.id.inspectButton);
                if (CXBranding.getInstance().getBrandingObj() != null &&
                        CXBranding.getInstance().getBrandingObj().getButtonBranding() != null &&
                        CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                    lLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 2, 5));
                    lLayout.setPadding(6, 4, 6, 4);
                }
                CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), tv);
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
                    tv.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
                } else {
                    tv.setText(getResources().getString(R.string.Save));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        // Connectivity is read here from NetworkDetector.isOnline, while saveInfo
                        // asks MainActivity.connectedToInternet().
                        if (NetworkDetector.isOnline) {
                            doInspection();
                        } else {
                            doInspectionOffline();
                        }
                    }
                });
            }
        } else {
            MenuItem inspect = menu.findItem(R.id.inspect);

            View trueView = inspect.getActionView();

            TextView tv = (TextView) trueView.findViewById(R.id.menuButtonText);
            if (CXBranding.getInstance().getBrandingObj() != null &&
                    CXBranding.getInstance().getBrandingObj().getButtonBranding() != null &&
                    CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                tv.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 1, 5));
                tv.setPadding(6, 5, 6, 5);
            }
            CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), tv);
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspect)) != null) {
                tv.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspect)));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (NetworkDetector.isOnline) {
                        doInspection();
                    } else {
                        doInspectionOffline();
                    }
                }
            });
        }

    }

    /**
     * Posts the form when online, but only if the mandatory fields are filled; otherwise nothing
     * is sent. When offline, it stores the form locally and shows a success toast. Nothing happens
     * when inspectionForm is null, and errors are only logged.
     */
    protected void saveInfo(int startActivity) {
        try {
            if (inspectionForm != null) {
                // Copies the screen fields into inspectionForm first, so the JSON below reflects
                // the current input.
                saveData();
                Gson gson = new Gson();
                String s = gson.toJson(inspectionForm);
                logger.info("my response: " + s);
                if ((MainActivity.getMainActivityInstance().connectedToInternet())) {
                    if(isMandatoryFieldsFilledOrNot()){
                        new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), s, startActivity).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }

                } else {
                    saveFormData(inspectionForm);
                    Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Marks the form as synced only when online. It writes to the database only if a form with the
     * same id already exists there, so a new form is never inserted by this method. A null id
     * throws.
     */
    public void saveFormData(InspectionForm inspectionFormSave) {
        InspectionForm[] inspectionForms = new InspectionForm[1];
        Boolean syncStatus = false;
        inspectionFormSave.setSyncStatus(false);
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            syncStatus = true;
            inspectionFormSave.setSyncStatus(true);
        }
        inspectionForms[0] = inspectionFormSave;
        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getForm(inspectionFormSave.getId().toString());
        if (inspectionForm != null) {
            MainActivity.getMainActivityInstance().saveFormToDB(inspectionForms, syncStatus);
        }
    }

    /**
     * A dealer cannot save forms that are Pending, Approved, Rejected or Deleted; other users can
     * still save Pending ones. A null loginUser or inspectionStatus throws, which is caught, and
     * the save item stays visible.
     */
    public void showOrHideSaveButton(Menu menu) {

        try {
            if (loginUser.equals("dealer")) {

                if (inspectionStatus.equals("Pending") || inspectionStatus.equals("Approved") ||
                        inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
                    menu.findItem(R.id.saveItem).setVisible(false);
                }

            } else {
                if (inspectionStatus.equals("Approved") || inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
                    menu.findItem(R.id.saveItem).setVisible(false);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * Applies the model picked in ModelListFragment. mSelectedModelIndex must point into
     * mModelList; the default of -1 throws from get(), which is caught and logged.
     */
    public void setModelSelectionUpdate() {

        try {
            String selectedBrandName = "";
            String selectedCategoryName = "";
            String selectedModelName = "";
            if (ModelListFragment.mModelList.get(mSelectedModelIndex) != null) {
                Attributes[] attributes = ModelListFragment.mModelList.get(mSelectedModelIndex).getAttributes();
                for (int i = 0; i < attributes.length; i++) {
                    String nameCode = attributes[i].getName();

                    String valueCode = attributes[i].getValue();
                    // "kcma" models carry brand and category codes under different attribute
                    // names, so for that tenant brandNames and mCategoryNames must hold codes for
                    // the matches below to succeed.
                    if (CXBranding.getInstance().getCxCloudConfigSource() !=null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        switch (nameCode) {
                            case "master_BrandCode":
                                selectedBrandName = valueCode;
                                break;
                        }
                    }
                    else {
                        switch (nameCode) {
                            case "master_BrandName":
                                selectedBrandName = valueCode;
                                break;
                        }
                    }
                }
                // Index 0 of the brand and category arrays is skipped as the blank entry. The
                // first match wins, and no match leaves the spinner unchanged.
                for (int i = 1; i < brandNames.length; i++) {
                    if (selectedBrandName.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }

                for (int i = 0; i < attributes.length; i++) {
                    String nameCode = attributes[i].getName();
                    String valueCode = attributes[i].getValue();
                    if (CXBranding.getInstance().getCxCloudConfigSource() !=null &&
                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
                    {
                        switch (nameCode) {
                            case "category_Code":
                                selectedCategoryName = valueCode;
                                break;


                        }

                    } else {
                        switch (nameCode) {
                            case "master_CategoryName":
                                selectedCategoryName = valueCode;
                                break;

                        }
                    }
                }


                for (int i = 1; i < mCategoryNames.length; i++) {
                    if (selectedCategoryName.equals(mCategoryNames[i])) {
                        categorySpinner.setSelection(i);
                        break;
                    }
                }


                for (int i = 0; i < attributes.length; i++) {
                    String nameCode = attributes[i].getName();
                    String valueCode = attributes[i].getValue();
                    switch (nameCode) {
                        case "master_Model":
                            selectedModelName = valueCode;
                            break;
                    }
                }

                if (CXBranding.getInstance().getCxCloudConfigSource() !=null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
                {
                    // The index is reset to -1 on both branches, so a later call without a new
                    // pick fails instead of reapplying a stale model. "kcma" reloads the
                    // inspection forms instead of filling the model field.
                    mSelectedModelIndex = -1;
                    getInspectionForms();

                } else {
                    modelEditText.setText(selectedModelName);
                    mSelectedModelIndex = -1;
                    userLocationNameTextView.setText(location);

                }

            }

        }
        catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

}
