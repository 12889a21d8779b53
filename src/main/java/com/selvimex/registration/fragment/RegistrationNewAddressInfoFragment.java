/*
 * Builds the address step of the new-registration flow, filling three spinners (address type,
 * country, state) from server lookups that run on a shared thread pool. onCreateView wires the
 * views and starts the address-type and country requests. Each response listener turns the
 * response items back into JSON and hands them to an update method, which parses them into
 * parallel name and code arrays and rebinds one spinner. Choosing a country starts a state request
 * for that country's code, and a counter makes sure only the latest state response is applied. The
 * left arrow goes back to the customer-info step.
 */
package com.selvimex.registration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.Intls;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationAddressTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCountryAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationStateAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

public class RegistrationNewAddressInfoFragment extends Fragment {

    private ImageView leftArrow,rightArrow;
    private Spinner addressTypeSpinner,countrySpinner,stateSpinner;
    /**
     * Each name array runs alongside its code array. Index 0 holds a blank placeholder and index
     * i+1 holds the i-th entry, so a spinner position is also an index into the matching code
     * array.
     */
    private String[] mAddressTypeEntryCodes;
    private String[] mAddressTypeEntryNames;
    /**
     * Country names are shown in the country spinner, and countryCodes holds each country's
     * getCode3 value at the same position.
     */
    protected String[] countryNames;
    protected String[] countryCodes;
    /**
     * State codes sit at the same positions as the state names shown in stateSpinner.
     */
    protected String[] stateCodes;
    protected String AdressTypeName[];
    protected String[] stateNames;
    /**
     * Id of the last state request that was actually sent. A state response carrying any other id
     * is dropped.
     */
    private int mStateRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View convertView = inflater.inflate(R.layout.registration_new_address_info, container, false);

        leftArrow = (ImageView)convertView.findViewById(R.id.registration_img_arrow_prev);
        rightArrow = (ImageView)convertView.findViewById(R.id.registration_img_arrow_next);
        addressTypeSpinner = (Spinner)convertView.findViewById(R.id.registration_spinner_address_type);
        countrySpinner = (Spinner)convertView.findViewById(R.id.registration_spinner_country);
        stateSpinner = (Spinner)convertView.findViewById(R.id.registration_spinner_state);

        // Every country selection calls getStates, including the blank placeholder at position 0,
        // which sends no request because its code is empty.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // The two lookups run at the same time and may finish in either order. Each one rebinds
        // only its own spinner.
        getAddressType();
        getCountry();

        // Going back builds a new customer-info fragment and swaps it into the container id held
        // by RegistrationSpecs.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationNewCustomerInfoFragment newCustomerInfoFragment = new RegistrationNewCustomerInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newCustomerInfoFragment, null);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return convertView;
    }

    //GET ADDRESS TYPE
    private void getAddressType() {
        // The list is updated only when the response and its items are non-null and the meta
        // status equals SUCCESS, ignoring case. Otherwise the spinner keeps its current contents.
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                String jsonResponse = "";
                if (null != response && null != response.getItems()) {
                    jsonResponse = gson.toJson(response.getItems());
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        System.out.println("Robin.." + jsonResponse.toString());
                        updateAddressType(jsonResponse);
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskStarted() {

            }
        };

        // The request asks for a single catalog, "AddressType". It is sent as JSON under the
        // bundle key ADDRESS_TYPE_VALUES.
        CatalogNamesArray getAddressTypes = new CatalogNamesArray();
        List<CatalogNames> getAdrsTypes = new ArrayList<CatalogNames>();
        CatalogNames getName = new CatalogNames();
        getName.setCatalogName("AddressType");
        getAdrsTypes.add(getName);
        getAddressTypes.setCatalogNames(getAdrsTypes);

        Gson gson = new Gson();
        String jsonRequest = gson.toJson(getAddressTypes);

        Bundle bundle = new Bundle();
        bundle.putString("ADDRESS_TYPE_VALUES", jsonRequest);
        RegistrationAddressTypeAsyncTaskPost task = new RegistrationAddressTypeAsyncTaskPost((AppCompatActivity) getActivity(), bundle, listener);
        task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    private void updateAddressType(String getType) {
        try {
            Gson gson = new Gson();
            // Only the first catalog item's entries are used to fill the spinner.
            CatalogItem[] getAdrsTypes = gson.fromJson(getType, CatalogItem[].class);
            List<CatalogEntryCaches> adrsTye = null;
            if (getAdrsTypes != null && getAdrsTypes.length != 0) {
                adrsTye = getAdrsTypes[0].getCatalogEntryCaches();
            }
            // The arrays are one longer than the entry list to make room for the placeholder. For
            // example, 3 entries give length 4, with entries at positions 1 to 3.
            mAddressTypeEntryCodes = new String[adrsTye.size() + 1];
            mAddressTypeEntryNames = new String[adrsTye.size() + 1];
            mAddressTypeEntryCodes[0] = "";
            mAddressTypeEntryNames[0] = "";
            int index = 0;
            for (index = 0; index < adrsTye.size(); index++) {
                mAddressTypeEntryCodes[index + 1] = adrsTye.get(index).getEntryCode();
                mAddressTypeEntryNames[index + 1] = adrsTye.get(index).getEntryName();
            }
            setAdapterForAddressTypeSpinner();
            if (getAdrsTypes.length != 0) {
                addressTypeSpinner.setSelection(0);
            } else {
                addressTypeSpinner.setSelection(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //METHOD TO UPDATE ADRESS TYPE
    protected void setAdapterForAddressTypeSpinner() {
        try {
            // Falling back to a one-element blank array means the adapter always has at least one
            // row. Any exception while binding is swallowed.
            if (mAddressTypeEntryCodes == null || mAddressTypeEntryCodes.length == 0) {

                mAddressTypeEntryCodes = new String[1];
                mAddressTypeEntryCodes[0] = "";
            }
            if (mAddressTypeEntryNames == null || mAddressTypeEntryNames.length == 0) {
                mAddressTypeEntryNames = new String[1];
                mAddressTypeEntryNames[0] = "";
            }
            // The spinner displays the entry names, not the entry codes.
            ArrayAdapter addressTypeAdapter = new ArrayAdapter(getActivity(), R.layout.registration_simple_spinner_item_medium, mAddressTypeEntryNames);
            addressTypeSpinner.setAdapter(addressTypeAdapter);
        } catch (Exception e) {

        }
    }

    //GET COUNTRY
    private void getCountry() {
        // Country responses follow the same rule: they are applied only when the status is SUCCESS
        // and the response has items.
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                String jsonResponse = "";
                if (null != response && null != response.getItems()) {
                    jsonResponse = gson.toJson(response.getItems());
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        System.out.println("Robin.." + jsonResponse.toString());
                        updateCountry(jsonResponse);
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskStarted() {

            }
        };

        // The country list is requested for a fixed locale, country code "USA" and language "eng",
        // wrapped in Intls and sent under COUNTRY_VALUES.
        Intls checkIntls = new Intls();

        Locale getLocale = new Locale();
        getLocale.setCountryCode("USA");
        getLocale.setLanguageCode("eng");
        checkIntls.setLocale(getLocale);
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(checkIntls);

        Bundle bundle = new Bundle();
        bundle.putString("COUNTRY_VALUES", jsonRequest);
        RegistrationCountryAsyncTaskPost task = new RegistrationCountryAsyncTaskPost((AppCompatActivity) getActivity(), bundle, listener);
        task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    private void updateCountry(String getCountry) {
        try {
            Gson getGson = new Gson();
            Country[] country = getGson.fromJson(getCountry, Country[].class);
            // The country arrays are sized to the number of countries plus one for the blank entry
            // at index 0.
            countryNames = new String[country.length + 1];
            countryCodes = new String[country.length + 1];
            countryNames[0] = "";
            countryCodes[0] = "";
            int index = 0;
            for (index = 0; index < country.length; index++) {
                countryNames[index + 1] = country[index].getName();
                countryCodes[index + 1] = country[index].getCode3();
            }
            setAdapterForCountrySpinner();
            // With exactly one country the arrays have length 2, and position 1 preselects that
            // country. With any other count, position 0 (the blank entry) is selected.
            if (country.length != 1) {
                countrySpinner.setSelection(0);
            } else {

                countrySpinner.setSelection(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //METHOD TO UPDATE COUNTRY
    protected void setAdapterForCountrySpinner() {
        try {
            // A null or empty name array is replaced by one blank row before binding. Binding
            // errors are ignored.
            if (countryNames == null || countryNames.length == 0) {

                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter countryAdapter = new ArrayAdapter(getActivity(), R.layout.registration_simple_spinner_item_medium, countryNames);
            countrySpinner.setAdapter(countryAdapter);
        } catch (Exception e) {

        }
    }

    //GET STATES
    private void getStates() {
        // The candidate id is one past the last sent id, but it is only stored once a request
        // really goes out.
        final int requestId = mStateRequestId + 1;
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Example: selecting country A sends id 1, then country B sends id 2. If A's reply
                // arrives late, 1 != 2, so it cannot overwrite B's states.
                if (requestId != mStateRequestId) {
                    return;
                }
                Gson gson = new Gson();
                String jsonResponse = "";
                if (null != response && null != response.getItems()) {
                    jsonResponse = gson.toJson(response.getItems());
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        System.out.println("Robin.." + jsonResponse.toString());
                        updateState(jsonResponse);
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskStarted() {

            }
        };

        // The spinner position indexes straight into countryCodes, so the code array must already
        // be filled in step with the names.
        String selectedCtry = countryCodes[countrySpinner.getSelectedItemPosition()];
        // The state request body is built by hand from the selected code plus the same USA/eng
        // locale used for the country request.
        String code = "{\"code3\":\""+selectedCtry+"\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("STATE_VALUES", code);
        // A blank code (the placeholder) sends nothing and leaves both the counter and the state
        // spinner unchanged.
        if(!selectedCtry.equals("")) {
            mStateRequestId = requestId;
            RegistrationStateAsyncTaskPost task = new RegistrationStateAsyncTaskPost((AppCompatActivity) getActivity(), bundle, listener);
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    private void updateState(String setState) {
        try {
            Gson gsonState = new Gson();
            // State arrays follow the same layout: a blank entry at index 0, then each state's
            // name and code at index i+1.
            State[] states = gsonState.fromJson(setState, State[].class);
            stateNames = new String[states.length + 1];
            stateCodes = new String[states.length + 1];
            stateNames[0] = "";
            stateCodes[0] = "";
            int index = 0;
            for (index = 0; index < states.length; index++) {
                stateNames[index + 1] = states[index].getName();
                stateCodes[index + 1] = states[index].getCode();
            }
            setAdapterForStateSpinner();

            // Same rule as for countries: a single state is preselected at position 1, and
            // otherwise the blank entry stays selected.
            if (states.length != 1) {
                stateSpinner.setSelection(0);
            } else {

                stateSpinner.setSelection(1);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //METHOD TO UPDATE STATE
    protected void setAdapterForStateSpinner() {
        try {
            // A missing or empty state list still binds one blank row, so the spinner never has an
            // empty adapter.
            if (stateNames == null || stateNames.length == 0) {

                stateNames = new String[1];
                stateNames[0] = "";
            }
            ArrayAdapter stateAdapter = new ArrayAdapter(getActivity(), R.layout.registration_simple_spinner_item_medium, stateNames);
            stateSpinner.setAdapter(stateAdapter);
        } catch (Exception e) {

        }
    }
}
