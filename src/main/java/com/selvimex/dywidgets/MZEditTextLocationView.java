/*
 * Backs a form field whose text is an address, filled by typing with place suggestions, by the
 * device's current location, or from the stored domain value. Choosing a suggestion fetches place
 * details over HTTP, and both the suggestion and the location paths split the address into parts.
 * Each part is written into the activity's shared domObjJSonString under a key named in the
 * field's attributes, and then domUtils is rebuilt from that string and the parent container
 * reloads. The country is turned into a code3 from a stored list, and that code drives an
 * asynchronous state lookup that writes the state code and reloads again. getView must run first,
 * since both paths use the views it binds.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.placesAPI.FetchAddressAsyncTask;
import com.selvimex.androidutils.placesAPI.FetchAddressListener;
import com.selvimex.androidutils.placesAPI.PlacesAutocompleteAdapter;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import models.AddressComponents;
import models.AutoPopulateAddresses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The location and place callbacks cast the context to MZBaseDyActivity to read and replace its
 * domObjJSonString and templateJSONObject.
 */
public class MZEditTextLocationView extends MZDynamicView{

    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    TextView lableText, iscompulsoryText;
    ImageView mz_icon_location;
    EditText valueEditText;
    TextView et_error_msg, mz_et_error_icon;
    LinearLayout etValueLinearLayout;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    MZDynamicViewContainer parentViewContainer;
    /**
     * Set by getCountryCode on both address paths and read by updateStateCode, so it must be
     * assigned before updateStateCode is called; it is "" when no country matched.
     */
    private String selectedCountryCode, selectedStateCode;
    TextView mzedittxt_ttf_clear_icon, mzedittext_lable_info_icon;
    private AutoCompleteTextView mzAutoCompleteText;

    /**
     * Each address key is read from the field's attributes in the constructor. A missing
     * mapModalKey falls back to the field's map model key; a missing address key stays null and
     * is not written.
     */
    String mapModalKey = null, addressLine2Key = null, addressLine3Key = null ,
           addressCityKey = null, addressCountryKey = null, addressStateKey = null, addressZIPKey = null;
    /**
     * Kept in a field so populateAddress can detach and reattach the same adapter around its
     * setText call.
     */
    private PlacesAutocompleteAdapter placesAutocompleteAdapter;

    /**
     * Only reads the attribute keys and loads the icon font; no view exists until getView inflates
     * the layout.
     */
    public MZEditTextLocationView(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils, MZDynamicViewContainer parentViewContainer) {
        this.mzContext = mzContext;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/" + "ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        mapModalKey = getValueForKey("mapModalKey", attrArr);
        addressLine2Key = MZDomainUtils.getValueFrmAttrs("addressLine2Key", attrArr);
        addressLine3Key = MZDomainUtils.getValueFrmAttrs("addressLine3Key", attrArr);
        addressCityKey = MZDomainUtils.getValueFrmAttrs("addressCityKey", attrArr);
        addressCountryKey = MZDomainUtils.getValueFrmAttrs("addressCountryKey", attrArr);
        addressStateKey = MZDomainUtils.getValueFrmAttrs("addressStateKey", attrArr);
        addressZIPKey = MZDomainUtils.getValueFrmAttrs("addressZIPKey", attrArr);

        this.parentViewContainer = parentViewContainer;
    }

    @Override
    public View getView(int flag) throws UIException {
        View returnView = null;
        // Inflated with no parent, so the caller attaches the returned view itself.
        returnView = mzInfalter.inflate(R.layout.mzedittxt_with_location_layout,null);
        lableText = (TextView) returnView.findViewById(R.id.mzedittxt_lable_text);
        iscompulsoryText = (TextView) returnView.findViewById(R.id.iscompulsoryText);
        valueEditText = (EditText) returnView.findViewById(R.id.mzedittxt_edit_text);
        et_error_msg = (TextView) returnView.findViewById(R.id.et_error_msg);
        etValueLinearLayout = (LinearLayout) returnView.findViewById(R.id.etValueLinearLayout);
        mz_et_error_icon = (TextView) returnView.findViewById(R.id.mz_et_error_icon);
        mzedittxt_ttf_clear_icon = (TextView) returnView.findViewById(R.id.mzedittxt_ttf_clear_icon);
        mz_icon_location = (ImageView)returnView.findViewById(R.id.iconMyLocation);
        mzAutoCompleteText = (AutoCompleteTextView) returnView.findViewById(R.id.mzAutoCompleteText);

        mz_et_error_icon.setTypeface(typeface);
        mzedittxt_ttf_clear_icon.setTypeface(typeface);

        MZStyleUtils.loadTitleValueStyle(valueEditText, lableText, typeface, iscompulsoryText);
        // Both value views get the same label and required-marker styling.
        MZStyleUtils.loadTitleValueStyle(mzAutoCompleteText, lableText, typeface, iscompulsoryText);

        // Must run after the views above are bound, because it writes into the error icon and
        // message views.
        setErrorMessage();
        // The stored value goes into the auto-complete view, which is the visible value view;
        // valueEditText is written only by the location path.
        setValueFromDomainMap(mapModalKey,mzAutoCompleteText);
        mz_icon_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setCurrentLocation();
            }
        });

        placesAutocompleteAdapter = new PlacesAutocompleteAdapter(mzContext,android.R.layout.simple_list_item_1);
        mzAutoCompleteText.setAdapter(placesAutocompleteAdapter);

        mzAutoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are description strings, and getPlaceID maps the chosen
                // description back to the place id used by the details request.
                String description = (String) parent.getItemAtPosition(position);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(description));
            }
        });

        // A missing "required" attribute makes getValueForKey return the field's map model key
        // rather than null, and that key does not equal "Y" unless it literally is "Y", so the
        // marker is hidden.
        if(getValueForKey("required", attrArr) != null && getValueForKey("required", attrArr).equalsIgnoreCase("Y")){
            iscompulsoryText.setVisibility(View.VISIBLE);
        }else{
            iscompulsoryText.setVisibility(View.GONE);
        }
        // With both intl and code, the localized string is used with the first intl display value
        // as fallback; with intl alone, that display value is shown; with code alone, the code is
        // its own fallback; with neither, the layout text stays.
        if(fieldObj.getLabel().getIntl()!= null && fieldObj.getLabel().getCode() != null){
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0)));
        }
        else if(fieldObj.getLabel().getIntl() != null){
            if(fieldObj.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        }
        else if(fieldObj.getLabel().getCode() != null){
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),fieldObj.getLabel().getCode(),mzedittext_lable_info_icon));

        }
        // Edit or view mode is applied only for MZBaseDyActivity contexts; any other activity
        // keeps the layout defaults.
        if(mzContext instanceof MZBaseDyActivity){
            int mode = ((MZBaseDyActivity)mzContext).MODE;
            // mode 3: read-only detail view
            if(mode== MZBaseDyActivity.VIEW_MODE_CONSTATNT){
                mzAutoCompleteText.setEnabled(false);
                mzAutoCompleteText.setHint("");
                mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                ((View) mz_icon_location.getParent()).setVisibility(View.GONE); // the icon with its symbol
                // The grey filled background marks the field as read-only, matching the disabled
                // input.
                etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                iscompulsoryText.setVisibility(View.GONE);
            }else{
                mzAutoCompleteText.setEnabled(true);
                etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
            }
        }
        return returnView;
    }
    /**
     * Returns the trimmed value of the first attribute whose name matches the key, case ignored.
     * When the list is null, empty or has no match, it returns the field's map model key instead
     * of null. A mapModalKey missing from the attributes therefore points at the field's own key.
     */
    public String getValueForKey(String key,ArrayList<MZMetaAttrs> attrArr){
        if(attrArr != null && attrArr.size() >0){
            for(int i=0; i<attrArr.size(); i++){
                if(attrArr.get(i).getName().equalsIgnoreCase(key)){
                    // The first matching attribute wins, so a later duplicate name is never read.
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }
    /**
     * Shows a stored validation message for this field, except in view mode. When the error map
     * has no entry for the key, only the icon is hidden and the message keeps its layout
     * visibility.
     */
    private void setErrorMessage(){
        if(mzContext instanceof MZBaseDyActivity)
        {
            if(((MZBaseDyActivity)mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT && ((MZBaseDyActivity)mzContext).getErrorMsgMap() != null){
                // Read straight from the attributes, so unlike the mapModalKey field there is no
                // fallback to the field's map model key.
                String mapModelKey = MZDomainUtils.getValueFrmAttrs("mapModalKey",fieldObj.getAttrs());
                String upadtedKey = MZDomainUtils.getUpdatedErrorMapKey(mapModelKey);

                if(((MZBaseDyActivity)mzContext).getErrorMsgMap().containsKey(upadtedKey) && ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(upadtedKey) != null){
                    AppMessage appMsg = ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(upadtedKey);
                    if(appMsg!=null && appMsg.getShortDesc() != null){
                        mz_et_error_icon.setVisibility(View.VISIBLE);
                        // The severity number is turned into a string to look up its color in the
                        // style map; the same color paints the icon and the message.
                        String errColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMsg.getSeverity()));
                        mz_et_error_icon.setTextColor(Color.parseColor(errColor));
                        et_error_msg.setText(appMsg.getShortDesc());
                        et_error_msg.setTextColor(Color.parseColor(errColor));
                        et_error_msg.setVisibility(View.VISIBLE);
                    }
                }else{
                    mz_et_error_icon.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * A stored value wins; a value that is null, empty or only spaces counts as missing, and then
     * the defaultValue attribute is shown. For example, a stored "  " with defaultValue "X" shows
     * "X".
     */
    private void setValueFromDomainMap(String inKey, AutoCompleteTextView acTextView){
        if(inKey != null && inKey.trim().length() >0){
            String domVal = domUtils.getValue(inKey);
            Log.e("MZEDIT", "inKey : " + inKey + " domVal : " + domVal);
            if(domVal != null && domVal.trim().length() > 0){
                acTextView.setText(domVal);
            }else{
                String defValue = MZDomainUtils.getValueFrmAttrs("defaultValue",fieldObj.getAttrs());
                if(defValue != null && defValue.trim().length() >0){
                    acTextView.setText(defValue);

                    // The default is also written into the domain JSON, so it is saved as if
                    // typed; a JSONException is logged and the default stays on screen.
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = this.domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr),defValue.toString(),
                                (new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)),
                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                    } catch (JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The bundle carries the texts of the dialog shown when GPS is off; the address result arrives
     * later through the listener.
     */
    private void setCurrentLocation() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "GPS settings");
        bundle.putString("message", "GPS is not enabled. Do you want to go to settings menu?");
        bundle.putString("button_one", "Settings");
        bundle.putString("button_two", "Cancel");

        MZLocationListener currentLocationListener = new MZLocationListener() {
            @Override
            public void onRecieveCurrentAdrdressLocation(List<Address> adress, Location location, boolean isError) {
                try {
                    if (!isError) {
                        // Only the first address is used; an empty list throws on get(0) and lands
                        // in the catch below.
                        if (adress != null && adress.get(0) != null) {
                            if (adress.get(0).getAddressLine(0) != null && !adress.get(0).getAddressLine(0).trim().isEmpty()) {
                                String addressStr = adress.get(0).getAddressLine(0).trim();
                                StringBuffer sb = new StringBuffer();
                                StringTokenizer tokensArrary = new StringTokenizer(addressStr, ",");
                                int tokenCount = tokensArrary.countTokens();
                                // keep only the first two comma-separated parts of the address line
                                if (tokenCount > 1) {
                                    // The bound i <= 1 stops after two tokens; each keeps its own
                                    // leading space.
                                    for (int i = 0; tokensArrary.hasMoreElements() && i <= 1; i++) {
                                        String tokenVal = tokensArrary.nextToken();
                                        sb.append(tokenVal != null ? tokenVal + "," : "");
                                    }
                                }
                                if (sb.toString() != null && !sb.toString().trim().isEmpty())
                                    addressStr = sb.toString().substring(0, sb.toString().lastIndexOf(","));

                                valueEditText.setText(addressStr != null ? addressStr : "");
                                mzAutoCompleteText.setText(addressStr != null ? addressStr : "");
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModalKey, addressStr,
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                // Rebuilt so that later reads through domUtils see the value just
                                // written.
                                domUtils = domUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            }

                            if (adress.get(0) != null) {
                                if (adress.get(0).getCountryName() != null && !adress.get(0).getCountryName().trim().isEmpty()) {
                                    // Resolves the country name to a code3, or "" when no stored
                                    // country matches; that value is still written to the country
                                    // key.
                                    selectedCountryCode = getCountryCode(adress.get(0).getCountryName());
                                    if (addressCountryKey != null)
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressCountryKey, selectedCountryCode,
                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                }
                                if (adress.get(0).getAdminArea() != null && !adress.get(0).getAdminArea().trim().isEmpty()) {
                                    // The state code is written later, when the state list
                                    // arrives, and that write triggers its own reload.
                                    updateStateCode(adress.get(0).getAdminArea());
                                }
                                // Missing address parts are written as "" so earlier values under
                                // these keys are cleared.
                                if (addressLine2Key != null)
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressLine2Key, adress.get(0).getSubLocality() != null ? adress.get(0).getSubLocality() : "",
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                                if (addressLine3Key != null)
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressLine3Key, adress.get(0).getSubAdminArea() != null ? adress.get(0).getSubAdminArea() : "",
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                if (addressCityKey != null)
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressCityKey, adress.get(0).getLocality() != null ? adress.get(0).getLocality() : "",
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                if (addressZIPKey != null)
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressZIPKey, adress.get(0).getPostalCode() != null ? adress.get(0).getPostalCode() : "",
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                domUtils = domUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            }
                            // A single reload after all synchronous writes refreshes the fields
                            // bound to these keys.
                            if (parentViewContainer != null)
                                parentViewContainer.reloadUI();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRecieveCurrentLocation(String data, Location lctn) {

            }
        };

        // Starts the location request; results come back through currentLocationListener.
        new MZLocaionManager(mzContext, bundle, currentLocationListener).onRequestCurrentLocation(true);
    }

    /**
     * Builds a place-details request from google_api_services.properties that asks only for name
     * and address_component. The task runs asynchronously and returns the raw body to the
     * listener; if the properties cannot be loaded, nothing is requested.
     */
    private void fetchAddress(String placeID){
        try{
            StringBuilder sb = new StringBuilder();
            Properties properties = CommonUtilities.getInstance().getServiceProperties(mzContext, "google_api_services.properties");
            if(properties!= null){
                sb = sb.append(properties.getProperty("PLACES_API_BASE"))
                        .append(properties.getProperty("PLACES_API_TYPE_DETAILS"))
                        .append("/json")
                        .append("?key="+properties.getProperty("API_KEY"))
                        .append("&placeid="+placeID)
                        .append("&fields=name,address_component");

                FetchAddressAsyncTask fetchAddress = new FetchAddressAsyncTask(mzContext, sb.toString(), new FetchAddressListener() {

                    @Override
                    public void onAddressFetched(String result) {
                        if (result != null) {
                            try {
                                JSONObject jResult = new JSONObject(result);
                                // optString returns "" for a missing name, so the status must
                                // equal "ok", case ignored, before the result is parsed.
                                if (jResult.optString("status") != null && jResult.optString("status").equalsIgnoreCase("ok") && jResult.optString("result") != null){
                                    Gson gson = new Gson();
                                    AutoPopulateAddresses addressObj = gson.fromJson(jResult.getString("result"), AutoPopulateAddresses.class);
                                    populateAddress(addressObj);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
                fetchAddress.execute();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void populateAddress(AutoPopulateAddresses result){
        try{
            StringBuilder addressLine2 = new StringBuilder();
            StringBuilder addressLine3 = new StringBuilder();
            StringBuilder city = new StringBuilder();
            String state = "";
            StringBuilder zipCode = new StringBuilder();
            String countryCode = "";

            // Detaching the adapter keeps setText from starting a new filter and reopening the
            // suggestion list; it is reattached right after.
            mzAutoCompleteText.setAdapter(null);
            mzAutoCompleteText.setText(result.getName());
            mzAutoCompleteText.setAdapter(placesAutocompleteAdapter);

            List<AddressComponents> addressList = result.getAddress_components();
            for(AddressComponents address: addressList){
                if(address.getTypes().contains("sublocality_level_2")){
                    addressLine2.append(address.getLong_name());
                }
                if(address.getTypes().contains("sublocality_level_1")){
                    if(!addressLine2.toString().trim().isEmpty()){
                        addressLine2.append(", ");
                    }
                    addressLine2.append(address.getLong_name());
                }
                if(address.getTypes().contains("administrative_area_level_2")){
                    addressLine3.append(address.getLong_name());
                }
                if(address.getTypes().contains("administrative_area_level_1")){
                    // State and country keep the last matching component's long name, while the
                    // StringBuilders append every match.
                    state = address.getLong_name();
                }
                if(address.getTypes().contains("locality")){
                    city.append(address.getLong_name());
                }
                if(address.getTypes().contains("postal_code")){
                    zipCode.append(address.getLong_name());
                }
                if(address.getTypes().contains("country")){
                    countryCode = address.getLong_name();
                }
            }
            // An unmatched country name yields "", which later makes updateStateCode skip its
            // request.
            this.selectedCountryCode = getCountryCode(countryCode);

            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModalKey,result.getName(),
                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();

            if(addressCountryKey != null)
            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressCountryKey,selectedCountryCode != null?selectedCountryCode:"",
                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();

            // Must come after selectedCountryCode is set above, since the state request is built
            // from it.
            updateStateCode(state);

            if(addressLine2Key != null)
            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressLine2Key,addressLine2.toString() != null?addressLine2.toString():"",
                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
            if(addressLine3Key != null)
            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressLine3Key,addressLine3.toString() != null?addressLine3.toString():"",
                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
            if(addressCityKey != null)
            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressCityKey,city.toString() != null?city.toString():"",
                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
            if(addressZIPKey != null)
            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressZIPKey,zipCode.toString() != null?zipCode.toString():"",
                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();

            // Rebuilt from the final string so later reads see every part written above.
            domUtils = domUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
            if(parentViewContainer != null){
                parentViewContainer.reloadUI();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Parses the COUNTRY_LIST preference as a Country array and matches the input against code,
     * code3 or name, case ignored, returning the code3 of the first match. A name that matches no
     * entry, or any parse failure, gives "".
     */
    private String getCountryCode(String country){
        try{
            String jsonStr = CommonUtilities.getInstance().getPreference(mzContext,"COUNTRY_LIST");
            Gson gson = new Gson();
            Country[] countryList = gson.fromJson(jsonStr,Country[].class);
            if(countryList != null && countryList.length > 0){
                for(Country country1: countryList){
                    if(country1.getCode().equalsIgnoreCase(country) || country1.getCode3().equalsIgnoreCase(country) || country1.getName().equalsIgnoreCase(country)){
                        return  country1.getCode3();
                    }
                }
            }
        }catch (Exception e){

        }
        return "";
    }

    private void updateStateCode(String stateName){
        // A one-element array lets the anonymous listener assign the code, since a captured local
        // must be effectively final.
        String[] stateCode =new String[1];
        stateCode[0] = "";
        try{
            if(selectedCountryCode != null && selectedCountryCode.trim().length() > 0) {
                RetreiveStateListener stateListener = new RetreiveStateListener() {
                    @Override
                    public void onRetreiveListOfStates(MizeResponse mizeResponse) {
                        try{
                            // The status must be "SUCCESS", case ignored, and items must be
                            // present before any state is matched.
                            if(mizeResponse!= null && mizeResponse!= null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null &&
                                    mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // The items are round-tripped through Gson to turn them into State
                                // objects.
                                String jsonStr = new Gson().toJson(mizeResponse.getItems());
                                Gson gson = new Gson();
                                State[] stateList = gson.fromJson(jsonStr, State[].class);
                                if (stateList != null && stateList.length > 0) {
                                    for (State state : stateList) {
                                        // Matches either the state code or the state name against
                                        // the address text; only the first match is written, and
                                        // when nothing matches no state value is written.
                                        if (state.getCode().equalsIgnoreCase(stateName) || state.getName().equalsIgnoreCase(stateName)) {
                                            stateCode[0]=state.getCode();
                                            if (addressStateKey != null)
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressStateKey, stateCode[0] != null?stateCode[0]:"",
                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                    ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            // Runs after the caller's own writes and reload, so
                                            // this rebuild and reload add the state on top of
                                            // them.
                                            domUtils = domUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                            if(parentViewContainer != null){
                                                parentViewContainer.reloadUI();
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };

                // The language code comes from the USER_PREF preferences and is "" when none was
                // saved.
                SharedPreferences sharedPreferences = mzContext.getSharedPreferences("USER_PREF", 0);
                // Example: with code3 "ABC" and LANG_CODE "en" the request is
                // {"code3":"ABC","intls":[{"locale":{"languageCode":"en","countryCode":"ABC"}}]}.
                String reqJSON = "{\"code3\":\"" + selectedCountryCode + "\"" + ",\"intls\":[{\"locale\":{\"languageCode\":\"" + sharedPreferences.getString("LANG_CODE", "") + "\",\"countryCode\":\"" + selectedCountryCode + "\"" + "}}]}";

                Bundle data = new Bundle();
                data.putString("json", reqJSON);
                if (!selectedCountryCode.equals(""))
                    new RetrieveStates(stateListener).getListOfStates(mzContext, data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
