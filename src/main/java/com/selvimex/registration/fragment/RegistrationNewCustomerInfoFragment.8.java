package com.selvimex.registration.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.Intls;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationAddressTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCountryAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCustomerTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationLocaleAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationStateAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

public class RegistrationNewCustomerInfoFragment extends Fragment
        implements RegConstants {
    private Spinner customerTypeSpinner;
    private String[] mCustomerTypeEntryNames;
    private String[] mCustomerTypeEntryCodes;
    private Spinner customerSubTypeSpinner;
    private String[] mCustomerSubTypeEntryNames;
    private String[] mCustomerSubTypeEntryCodes;
    private Spinner addressTypeSpinner;
    private String[] mAddressTypeEntryNames;
    private String[] mAddressTypeEntryCodes;
    private Spinner stateSpinner;
    private Spinner countrySpinner;
    protected String[] countryNames;
    protected String[] countryCodes;
    protected String[] stateNames;
    protected String[] stateCodes;
    private Spinner localeSpinner;
    private Locale[] localeList;
    protected String[] localeNames;
    ProductRegistration productRegistration;
    /**
     * This fetches locales on the pool executor. The listener fills the locale spinner when the
     * call succeeds.
     */
    private void getLocale() {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                // The response is forwarded only when it has items and its status equals "SUCCESS"
                // in any case. Anything else is dropped without notice.
                if (items != null && items.getItems() != null) {
                    String json = gson.toJson(items.getItems());
                    if (items.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        updateLocaleList(json);

                    }
                }

            }
        };
        // When there is no connection, an info dialog is shown instead and the locale spinner
        // keeps its current contents.
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationLocaleAsyncTaskPost(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    null, asyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_INFO),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.Label_netWorkMsg),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_OK));
        }
    }

    // INTERNAL METHODS
    private void updateLocaleList(String json) {
        try{
            Gson gson = new Gson();
            localeList = gson.fromJson(json, Locale[].class);
            // localeNames gets a leading blank, so locale i is shown at spinner position i + 1,
            // while localeList itself has no blank.
            localeNames = new String[localeList.length + 1];
            localeNames[0] = "";
            for (int pos = 0; pos < localeList.length; pos++) {
                localeNames[pos + 1] = localeList[pos].getName();
            }

            setAdapterForLocaleSpinner();
            // The preference "LOCALE_ID" picks the initial locale. There is no break, so if
            // several ids match case-insensitively, the last one stays selected.
            if(localeList.length>0){
                String localeId = CommonUtilities.getInstance()
                        .getPreference(RegistrationSpecs.getInstance().getActivityInstance(), "LOCALE_ID");
                for(int i=0;i<localeList.length;i++){
                    if(localeId.equalsIgnoreCase(localeList[i].getId())){
                        localeSpinner.setSelection(i+1);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    protected void setAdapterForLocaleSpinner() {
        try{
            // The spinner always gets at least one blank entry, even when the list is missing or
            // empty.
            if(localeNames == null || localeNames.length==0){
                localeNames = new String[1];
                localeNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner,
                    localeNames );
            localeSpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * This requests the customer type catalog. Its result fills both the type and sub type
     * spinners.
     */
    protected void getcustomerType() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {
                
            }

            @Override
            public void OnTaskStarted() {
                
            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                if (items != null && items.getItems() != null) {
                    String json = gson.toJson(items.getItems());
                    if (items.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                       // Both spinners are built from the same JSON, so customer type and sub type
                       // always show the same catalog entries.
                       updateCustomerType(json);
                       updateCustomerSubType(json);
                    }
                }
                
            }
        };
        
        // The request names a single catalog, "RegistrationCustomerType", wrapped in the list form
        // that CatalogNamesArray expects.
        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();

        List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
        CatalogNames names = new CatalogNames();
        names.setCatalogName("RegistrationCustomerType");
        catalogNames.add(names);

        catalogNamesArray.setCatalogNames(catalogNames);

        Gson gson = new Gson();

        String jsonInString = gson.toJson(catalogNamesArray);

        Bundle bundle = new Bundle();
        bundle.putString("CUSTOMER_TYPE_VALUES",
                jsonInString);
        // When there is no connection, a dialog is shown and no request is queued.
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationCustomerTypeAsyncTaskPost(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    bundle, asyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_INFO),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.Label_netWorkMsg),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_OK));
        }
    }
    private void updateCustomerType (String json){
        try{
            Gson gson = new Gson();
            CatalogItem[] catalogItems = gson.fromJson(json, CatalogItem[].class);
            List<CatalogEntryCaches> entriesList=null;
            if(catalogItems != null && catalogItems.length!= 0){
                // Only the first catalog item is read. Any further items in the response are
                // ignored.
                entriesList=catalogItems[0].getCatalogEntryCaches();
            }
            // Each array is one longer than the entry list: index 0 holds a blank choice and entry
            // i sits at i + 1. For example, 3 entries give arrays of length 4.
            mCustomerTypeEntryCodes = new String[entriesList.size()+1];
            mCustomerTypeEntryNames = new String[entriesList.size()+1];
            mCustomerTypeEntryCodes[0]="";
            mCustomerTypeEntryNames[0]="";
            for (int i = 0; i < entriesList.size(); i++) {
                mCustomerTypeEntryCodes[i+1] = entriesList.get(i).getEntryCode();
                mCustomerTypeEntryNames[i+1] = entriesList.get(i).getEntryName();
            }
            // This runs only after both arrays are filled, so the adapter never sees a half-built
            // list.
            setAdapterForCustomerTypeSpinner();
            if(catalogItems.length != 0){
                customerTypeSpinner.setSelection(0);
            }else{
                customerTypeSpinner.setSelection(1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void updateCustomerSubType (String json){
        try{
            Gson gson = new Gson();
            CatalogItem[] catalogItems = gson.fromJson(json, CatalogItem[].class);
            List<CatalogEntryCaches> entriesList=null;
            if(catalogItems != null && catalogItems.length!= 0){
                entriesList=catalogItems[0].getCatalogEntryCaches();
            }
            mCustomerSubTypeEntryCodes = new String[entriesList.size()+1];
            mCustomerSubTypeEntryNames = new String[entriesList.size()+1];
            mCustomerSubTypeEntryCodes[0]="";
            mCustomerSubTypeEntryNames[0]="";
            for (int i = 0; i < entriesList.size(); i++) {
                mCustomerSubTypeEntryCodes[i+1] = entriesList.get(i).getEntryCode();
                mCustomerSubTypeEntryNames[i+1] = entriesList.get(i).getEntryName();
            }
            setAdapterForCustomerSubTypeSpinner();
            if(catalogItems.length != 0){
                customerSubTypeSpinner.setSelection(0);
            }else{
                customerSubTypeSpinner.setSelection(1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    protected void setAdapterForCustomerSubTypeSpinner(){
        try{
            // A missing or empty list is replaced with one blank entry so the adapter always has
            // an item.
            if(mCustomerSubTypeEntryNames == null || mCustomerSubTypeEntryNames.length==0){
                mCustomerSubTypeEntryNames = new String[1];
                mCustomerSubTypeEntryNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_simple_spinner_item_medium,
                    mCustomerSubTypeEntryNames );
            customerSubTypeSpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void setAdapterForCustomerTypeSpinner(){
        try{
            // A missing or empty list is replaced with one blank entry so the adapter always has
            // an item.
            if(mCustomerTypeEntryNames == null || mCustomerTypeEntryNames.length==0){
                mCustomerTypeEntryNames = new String[1];
                mCustomerTypeEntryNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_simple_spinner_item_medium,
                    mCustomerTypeEntryNames );
            customerTypeSpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This requests the "AddressType" catalog and fills the address type spinner.
     */
    private void getAddressType() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                if (items != null && items.getItems() != null) {
                    String json = gson.toJson(items.getItems());
                    if (items.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        updateAddressType(json);

                    }
                }

            }
        };

        // The request names a single catalog, "AddressType".
        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();

        List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
        CatalogNames names = new CatalogNames();
        names.setCatalogName("AddressType");
        catalogNames.add(names);

        catalogNamesArray.setCatalogNames(catalogNames);

        Gson gson = new Gson();

        String jsonInString = gson.toJson(catalogNamesArray);

        Bundle bundle = new Bundle();
        bundle.putString("ADDRESS_TYPE_VALUES",
                jsonInString);
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationAddressTypeAsyncTaskPost(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    bundle, asyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_INFO),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.Label_netWorkMsg),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_OK));
        }
    }
    private void updateAddressType (String json){
        try{
            Gson gson = new Gson();
            CatalogItem[] catalogItems = gson.fromJson(json, CatalogItem[].class);
            List<CatalogEntryCaches> entriesList=null;
            if(catalogItems != null && catalogItems.length!= 0){
                entriesList=catalogItems[0].getCatalogEntryCaches();
            }
            mAddressTypeEntryCodes = new String[entriesList.size()+1];
            mAddressTypeEntryNames = new String[entriesList.size()+1];
            mAddressTypeEntryCodes[0]="";
            mAddressTypeEntryNames[0]="";
            for (int i = 0; i < entriesList.size(); i++) {
                mAddressTypeEntryCodes[i+1] = entriesList.get(i).getEntryCode();
                mAddressTypeEntryNames[i+1] = entriesList.get(i).getEntryName();
            }
            setAdapterForAddressTypeSpinner();
            if(catalogItems.length != 0){
                addressTypeSpinner.setSelection(0);
            }else{
                addressTypeSpinner.setSelection(1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    protected void setAdapterForAddressTypeSpinner(){
        try{
            // The fallback checks and shows the codes array, not the names array.
            if(mAddressTypeEntryCodes == null || mAddressTypeEntryCodes.length==0){
                mAddressTypeEntryCodes = new String[1];
                mAddressTypeEntryCodes[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_simple_spinner_item_medium,
                    mAddressTypeEntryCodes );
            addressTypeSpinner.setAdapter(aadapter);
        }catch(Exception e){

        }

    }

    /**
     * This requests the country list and then restores any saved registration country.
     */
    private void getCountry() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                if (items != null && items.getItems() != null) {
                    String json = gson.toJson(items.getItems());
                    if (items.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        updateCountry(json);

                    }
                }

            }
        };

        // The country request always asks for the USA/eng locale, whatever locale the user picks.
        Intls country = new Intls();
        Locale local = new Locale();
        local.setCountryCode("USA");
        local.setLanguageCode("eng");
        country.setLocale(local);
        Gson gson1 = new Gson();
        String jsonString = gson1.toJson(country);

        Bundle bundle = new Bundle();
        bundle.putString("COUNTRY_VALUES",
                jsonString);
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationCountryAsyncTaskPost(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    bundle, asyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                           RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.REGISTRATION_INFO),
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.Label_netWorkMsg),
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.REGISTRATION_OK));
        }
    }
    private void updateCountry(String jsonResponse){
        try{
            Gson gson = new Gson();
            Country[] countries = gson.fromJson(jsonResponse, Country[].class);
            // Names and codes stay index-aligned with a leading blank, so a spinner position maps
            // straight to a code3. For example, 2 countries give length 3, with the second country
            // at position 2.
            countryNames = new String[countries.length+1];
            countryCodes = new String[countries.length+1];
            countryNames[0] = "";
            countryCodes[0] = "";
            for (int i = 0; i < countries.length; i++) {
                countryNames[i+1] = countries[i].getName();
                countryCodes[i+1] = countries[i].getCode3();
            }

            setAdapterForCountrySpinner();
            // With exactly one country, position 1 preselects it. Otherwise the blank at position
            // 0 is shown.
            if(countries.length != 1){
                countrySpinner.setSelection(0);
            }else{
                countrySpinner.setSelection(1);
            }
            // With no saved country on the registration, the default selection made above stays in
            // place.
            if (productRegistration==null || productRegistration.getCustomerAddress() == null
                    || productRegistration.getCustomerAddress().getCountry() == null) {
                return;
            }
            if (countryCodes != null && countryCodes.length > 0) {
                // The loop starts at 1 to skip the blank placeholder. The first case-insensitive
                // code3 match wins.
                for (int i = 1; i < countryCodes.length; i++) {
                    if (productRegistration.getCustomerAddress().getCountry()
                            .getCode3()
                            .equalsIgnoreCase(countryCodes[i])) {
                        countrySpinner.setSelection(i);
                        break;
                    }
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void setAdapterForCountrySpinner() {
        try{
            // A missing or empty list is replaced with one blank entry, so the country spinner is
            // never left without items.
            if(countryNames == null || countryNames.length==0){
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner,
                    countryNames );
            countrySpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * This requests the states for the currently selected country. It does nothing when the blank
     * entry is selected.
     */
    private void getStates() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                // A null response changes nothing here, unlike the empty and failed cases below.
                if (items != null) {
                    if (items.getItems() != null && items.getItems().size() > 0) {
                        String json = gson.toJson(items.getItems());
                        if (items.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            updateState(json);

                        } else {
                            // A non-SUCCESS status or an empty item list resets the state spinner
                            // to a single blank entry. This keeps states from an earlier country
                            // from staying selectable.
                            updateStateOnFailure();
                        }
                    } else {
                        updateStateOnFailure();
                    }
                }
            }
        };

        // The spinner position indexes countryCodes directly, because names and codes are filled
        // in parallel with the same blank entry at index 0. Position 0 therefore yields "", which
        // the check below uses to skip the state request. countryCodes and countrySpinner must
        // already be set before this runs.
        String mSelectedCountryCode = countryCodes[countrySpinner.getSelectedItemPosition()];
        // The body is built by hand. The country code is inserted unescaped, and the locale is
        // fixed to eng/USA.
        String jsonString = "{" +
                "\"code3\":\"" + mSelectedCountryCode + "\"," +
                "\"intls\":" +
                "[" +
                "{" +
                "\"locale\":{" +
                "\"languageCode\":\"eng\"," +
                "\"countryCode\":\"USA\"" +
                "}" +
                "}" +
                "]" +
                "}";
        Bundle bundle = new Bundle();
        bundle.putString("STATE_VALUES",
                jsonString);
        // A blank code means no country is chosen, so no request is sent and the state list keeps
        // whatever it held before.
        if (!mSelectedCountryCode.equals("")) {
            if (ConnectionManager.getInstance().isInternetAvailable(
                    RegistrationSpecs.getInstance().getActivityInstance())) {
                new RegistrationStateAsyncTaskPost(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        bundle, asyncTaskListener).executeOnExecutor(
                        AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities
                        .getInstance()
                        .showDialog(
                                RegistrationSpecs.getInstance().activityInstance,
                                null,
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.REGISTRATION_INFO),
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.Label_netWorkMsg),
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.REGISTRATION_OK));
            }
        }
    }

    /**
     * This resets the state spinner to a single blank choice, with codes kept in step with names.
     */
    private void updateStateOnFailure() {
        try{
            stateNames = new String[1];
            stateCodes = new String[1];
            stateNames[0] = "";
            stateCodes[0] = "";
            setAdapterForStateSpinner();
            stateSpinner.setSelection(0);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * This parses a State array and rebuilds the aligned name and code arrays with a blank at
     * index 0.
     */
    private void updateState(String jsonResponse){
        try{
            Gson gson = new Gson();
            State[] states = gson.fromJson(jsonResponse, State[].class);
            stateNames = new String[states.length+1];
            stateCodes = new String[states.length+1];
            stateNames[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < states.length; i++) {
                stateNames[i+1] = states[i].getName();
                stateCodes[i+1] = states[i].getCode();
            }

            setAdapterForStateSpinner();
            // As with countries, a single state is preselected at position 1.
            if (states.length != 1) {
                stateSpinner.setSelection(0);
            } else {
                stateSpinner.setSelection(1);
            }
            // A saved state code replaces the default selection. Index 0 is skipped because it is
            // the blank entry.
            if(productRegistration.getCustomerAddress().getState() != null &&  stateCodes != null && stateCodes.length > 0){
                for (int i=1;i < stateCodes.length; i++ ){
                    if (productRegistration.getCustomerAddress().getState().getCode()
                            .equalsIgnoreCase(stateCodes[i])){
                        stateSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    protected void setAdapterForStateSpinner() {
        try{
            // A missing or empty list is replaced with one blank entry, so the state spinner is
            // never left without items.
            if(stateNames == null || stateNames.length==0){
                stateNames = new String[1];
                stateNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner,
                    stateNames );
            stateSpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
