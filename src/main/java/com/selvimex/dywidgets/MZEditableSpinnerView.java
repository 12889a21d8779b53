/*
 * Builds one form field that lets the user pick a code from a catalog dropdown, or type free text
 * when no catalog list comes back, and keeps the hosting activity's domain JSON string in step
 * with that input. The constructor reads the field's attributes and takes two bracket indexes from
 * its mapModalKey. getView inflates the layout, applies the view or edit mode, wires the listeners
 * and starts the asynchronous catalog load. The load callback then decides which of the two inputs
 * is shown. Each edit or selection is written into domObjJSonString on the activity. A selection
 * can also reload the activity's UI or call a GET service whose response values are copied back
 * into the domain.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.dyadapters.MZCatalogAdapter;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not itself a View: it keeps references to the children of the inflated layout so that the
 * listeners, setValue and the load callback can reach them after getView has returned.
 */
public class MZEditableSpinnerView {
    /**
     * The text watcher and the selection listener cast this to MZBaseDyActivity without a type
     * check, so the hosting activity is expected to be one.
     */
    AppCompatActivity mzContext;
    MZMetaField fieldObj;
    LayoutInflater mzInfalter = null;
    /**
     * Name/value attributes of the field. getValueForKey searches them by case-insensitive name.
     */
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    Typeface typeface;

    /**
     * Null until the catalog load completes. After a non-null result it holds a blank entry at
     * position 0 followed by the loaded items. After a null result it is an empty list.
     */
    ArrayList<DropdownModel> catalogList = null;
    View inflatedView = null;
    Spinner spinner;
    EditText valueEditText;
    private boolean isDirty = false;

    TextView lableText, iscompulsoryText;
    TextView mzEidtSpinnerErrorMsg;
    LinearLayout valueEditTxtLinearLayout, valueSpinnerLinearLayout;
    ProgressBar catalog_item_progressbar;
    TextView mzeidtablespinner_error_icon, mzeidtablespinner_et_error_icon, mzeidtablespinner_ttf_downarrow_icon, mzeidtablespinner_et_ttf_clear_icon;


    MZCatalogAdapter adapter;

    /**
     * First and last bracketed segments of mapModalKey. For "orders[1].lines[3].sku" they are "1"
     * and "3". Each is "0" when there is no bracket pair.
     */
    String index, repeatedIndex;

    public MZEditableSpinnerView(AppCompatActivity ctx, MZMetaField fieldObj, MZDomainUtils domUtils) {
        super();
        this.mzContext = ctx;
        this.fieldObj = fieldObj;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        // Both indexes are computed once, and only after attrArr has been assigned above, because
        // getValueForKey reads attrArr.
        index = getIndex();
        repeatedIndex = getRepeatedIndex();
    }

    /**
     * Set by the catalog load callback. While it is non-null, every handled selection runs
     * performAction.
     */
    CatalogDefn curCatDefn;

    /**
     * Inflates a fresh layout on each call, so views kept from an earlier call are replaced.
     * countIndex offsets the child view ids so that several instances on one screen get distinct
     * ids.
     */
    public View getView(int countIndex) throws UIException {
        inflatedView = mzInfalter.inflate(R.layout.mzeditable_spinner_layout, null);
        initializeViews(inflatedView);

        // Cleared so that onItemSelected ignores selections until the new catalog list has
        // arrived.
        catalogList = null;

        // Check for Required
        if ("Y".equalsIgnoreCase(getValueForKey("required"))) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
        }
        MZStyleUtils.loadCatalogStyle(iscompulsoryText, lableText, mzeidtablespinner_ttf_downarrow_icon, typeface);
        MZStyleUtils.loadTitleValueStyle(valueEditText, lableText, typeface, iscompulsoryText);
        // Runs after the required check, so in view mode it hides the compulsory marker even for a
        // required field.
        changeUIFromMode();

        try {
            // If starting the load throws, the exception is only printed and the view is still
            // returned with the layout's default visibility of both inputs.
            loadCatalogList(getValueForKey("dropDownName"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fieldObj.getLabel().getIntl() != null) {
            lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
        }

        // Clearing the text goes through the TextWatcher below, which writes the empty string into
        // the domain.
        mzeidtablespinner_et_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valueEditText.setText("");
            }
        });

        valueEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon appears only while there is text to clear and the field is editable.
                if (s.length() > 0 && valueEditText.isEnabled()) {
                    mzeidtablespinner_et_ttf_clear_icon.setVisibility(View.VISIBLE);
                } else {
                    mzeidtablespinner_et_ttf_clear_icon.setVisibility(View.GONE);
                }

                // Each change re-parses domObjJSonString, sets the value under mapModalKey and
                // serializes the result again. On a JSONException the stored string is left as it
                // was. Programmatic setText calls, such as the one in setValueFromDomainMap, also
                // land here.
                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), s.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                isDirty = true;

                Log.e("SETVALUE AFTER", "MZEditableSpinner  key : " + MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr) + " # value : " + domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long row) {
                // Selections made before the catalog arrives, or while the spinner holds the
                // single-item adapter from setValue, write nothing. Position 0 is the blank entry,
                // so selecting it stores an empty code.
                if (catalogList != null && catalogList.size() > 0) {
                    try {
                        // The previous value is read before the new one is written so that a
                        // change can be detected below.
                        String prevCountryCode = MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()) != null
                                ? MZDomainUtils.getValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()), ((MZBaseDyActivity) mzContext).domObjJSonString) : null;
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), catalogList.get(position).getCode(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        // Country Patch
                        if (MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()) != null &&
                                MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()).contains("country") &&
                                prevCountryCode != null &&
                                !prevCountryCode.equalsIgnoreCase(catalogList.get(position).getCode())
                                && mzContext instanceof MZActivity) {

                            ((MZActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString
                                    , new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,
                                    Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);

                            // The open field-group dialog, if any, redraws its views against the
                            // updated domain.
                            if (((MZActivity) mzContext).showingFieldGroupDialog != null) {
                                ((MZActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                            }
                        }
                        //End Patch

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // For reloadSection fields the activity records which alias and value last
                    // triggered a refresh. updateUI runs when another field triggered the last
                    // refresh or when this field's value changed. If this alias last stored "A",
                    // selecting "A" again does nothing, while selecting "B" stores "B" and
                    // refreshes.
                    if (mzContext instanceof MZBaseDyActivity && MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()) != null
                            && MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()).equalsIgnoreCase("Y")) {

                        if (((MZBaseDyActivity) mzContext).refreshingFromAliasId != null) {
                            if (((MZBaseDyActivity) mzContext).refreshingFromAliasId.equalsIgnoreCase(fieldObj.getAlias())) {
                                if (((MZBaseDyActivity) mzContext).refreshFieldVal == null || !((MZBaseDyActivity) mzContext).refreshFieldVal.equalsIgnoreCase(catalogList.get(position).getCode())) {
                                    ((MZBaseDyActivity) mzContext).refreshFieldVal = catalogList.get(position).getCode();
                                    ((MZActivity) mzContext).updateUI();
                                }
                            } else {
                                ((MZBaseDyActivity) mzContext).refreshingFromAliasId = fieldObj.getAlias();
                                ((MZBaseDyActivity) mzContext).refreshFieldVal = catalogList.get(position).getCode();
                                ((MZActivity) mzContext).updateUI();
                            }
                        } else {
                            ((MZBaseDyActivity) mzContext).refreshingFromAliasId = fieldObj.getAlias();
                            ((MZBaseDyActivity) mzContext).refreshFieldVal = catalogList.get(position).getCode();
                            ((MZActivity) mzContext).updateUI();
                        }
                    }

                    // Runs after the domain writes above, so service parameters read from "self"
                    // see the newly selected code.
                    if (curCatDefn != null) {
                        performAction();
                    }
                }

                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        lableText.setId(lableText.getId() + countIndex);
        // With countIndex 2 the label gets base id + 2, the spinner base id + 20 + MODE, and the
        // edit text base id + 13.
        spinner.setId(spinner.getId() + (countIndex * 10) + ((MZBaseDyActivity) mzContext).MODE);
        valueEditText.setId(valueEditText.getId() + countIndex + 11);

        return inflatedView;
    }

    /**
     * Does nothing unless the activity is an MZBaseDyActivity. In view mode both inputs are
     * disabled, the clear icon and the arrow are hidden and the compulsory marker goes away. Every
     * other mode enables both inputs. The load callback and setValue can later change the
     * spinner's enabled state again.
     */
    private void changeUIFromMode() {
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                valueEditText.setEnabled(false);
                valueEditText.setHint("");
                if (mzeidtablespinner_et_ttf_clear_icon.getVisibility() == View.VISIBLE) {
                    mzeidtablespinner_et_ttf_clear_icon.setVisibility(View.GONE);
                }
                valueEditTxtLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                iscompulsoryText.setVisibility(View.GONE);
            } else {
                valueEditText.setEnabled(true);
                valueEditTxtLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
            }
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                spinner.setEnabled(false);
                mzeidtablespinner_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
                valueSpinnerLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                iscompulsoryText.setVisibility(View.GONE);
            } else {
                spinner.setEnabled(true);
                mzeidtablespinner_ttf_downarrow_icon.setVisibility(View.VISIBLE);
                valueSpinnerLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
            }
        }
    }

    /**
     * Must run before any other use of the child fields. The icon TextViews get the asset font so
     * that their glyphs render.
     */
    private void initializeViews(View inflatedView) {

        valueEditTxtLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.valueEditTxtLinearLayout);
        valueSpinnerLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.valueSpinnerLinearLayout);
        lableText = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_lable_text);
        iscompulsoryText = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_iscompulsoryText);
        mzEidtSpinnerErrorMsg = (TextView) inflatedView.findViewById(R.id.mzEidtSpinnerErrorMsg);
        mzeidtablespinner_error_icon = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_error_icon);
        mzeidtablespinner_error_icon.setTypeface(typeface);
        mzeidtablespinner_ttf_downarrow_icon = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_ttf_downarrow_icon);
        mzeidtablespinner_ttf_downarrow_icon.setTypeface(typeface);
        mzeidtablespinner_et_error_icon = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_et_error_icon);
        mzeidtablespinner_et_error_icon.setTypeface(typeface);
        mzeidtablespinner_et_ttf_clear_icon = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_et_ttf_clear_icon);
        mzeidtablespinner_et_ttf_clear_icon.setTypeface(typeface);
        spinner = (Spinner) inflatedView.findViewById(R.id.mzeidtablespinner_spinner);
        valueEditText = (EditText) inflatedView.findViewById(R.id.mzeidtablespinner_edit_text);
        catalog_item_progressbar = (ProgressBar) inflatedView.findViewById(R.id.mzeidtablespinner_progressbar);
    }

    /**
     * Only actions whose type is "serviceGET" (ignoring case) do anything. Other types are
     * ignored.
     */
    private void performAction() {
        if (curCatDefn != null) {
            DropdownAction ddAction = curCatDefn.getAction();
            if (ddAction != null) {
                if (ddAction.getActionType().equalsIgnoreCase("serviceGET")) {
                    performGetAction(curCatDefn);
                }
            }
        }
    }

    /**
     * Each service parameter maps its key to a value resolved from this field's domain data or
     * from the user session. If two parameters share a key, the later one wins in the HashMap.
     */
    private void performGetAction(final CatalogDefn curCatDefn) {

        DropdownAction action = curCatDefn.getAction();
        ArrayList<ServiceParams> serParamsArr = action.getServiceParams();

        Map<String, String> sParamObj = new HashMap<String, String>();
        for (ServiceParams curParam : serParamsArr) {
            String paramKey = curParam.getParamKey();
            String paramVal = getValueForModelKey(curParam.getModelObject(), curParam.getModelKey(), mzContext);
            sParamObj.put(paramKey, paramVal);
        }

        Bundle params = new Bundle();
        params.putString("PARAM_LIST", new Gson().toJson(sParamObj));
        // The URL is trimmed and prefixed with a slash, so " items/get " becomes "/items/get".
        params.putString("SERVICE_URL", "/" + action.getServiceURL().trim());

        // Maps values from the service response into the domain according to the action's
        // mapModelKeys. It refreshes the UI at most once per response.
        GetMizeRespListener listener = new GetMizeRespListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse object) {
                if (object != null && object.getItems().size() > 0) {
                    // Only the first item of the response is read. An empty items list is
                    // skipped.
                    Log.e("MZCATVIEW RESP", new Gson().toJson(object.getItems().get(0)));

                    try {
                        // The item is round-tripped through Gson into a JSONObject so that key
                        // paths can be read from its string form.
                        JSONObject mizeRespJSObj = new JSONObject(new Gson().toJson(object.getItems().get(0)));
                        boolean isDomChanged = false;
                        if (curCatDefn != null) {
                            if (curCatDefn.getAction() != null) {
                                DropdownAction ddAction = curCatDefn.getAction();

                                if (ddAction.getMapModelKeys() != null) {

                                    for (MapModelKeyObj mapKey : ddAction.getMapModelKeys()) {

                                        if (mapKey != null) {
                                            // Plain mapping: there are no condition fields. The
                                            // response value is copied only when both it and the
                                            // domain value exist and they differ after trimming,
                                            // ignoring case. Response "NY" against domain "ny "
                                            // writes nothing. Against "CA" it writes "NY". A null
                                            // domain value is never filled.
                                            if (mapKey.getResponseKey() != null && mapKey.getModelKey() != null && mapKey.getConditionKey() == null && mapKey.getConditionValue() == null) {

                                                String respKeyVal = MZDomainUtils.getValueForKey(mapKey.getResponseKey().trim(), mizeRespJSObj.toString());
                                                String valueInDomain = domUtils.getValue(mapKey.getModelKey().trim());
                                                Log.e("MZCATVIEW ", " respKeyVal : " + respKeyVal);
                                                Log.e("MZCATVIEW ", " ModelKey : " + mapKey.getModelKey().trim());
                                                Log.e("MZCATVIEW ", " valueInDomain : " + valueInDomain);

                                                if (respKeyVal != null && valueInDomain != null && !respKeyVal.trim().equalsIgnoreCase(valueInDomain.trim())) {
                                                    isDomChanged = true;
                                                    //Update
                                                    try {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapKey.getModelKey().trim(), respKeyVal, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }


                                                } else {
                                                    // isDomChanged keeps any change found by an
                                                    // earlier mapping.
                                                }
                                            } else if (mapKey.getResponseKey() != null && mapKey.getModelKey() != null && mapKey.getConditionKey() != null && mapKey.getConditionValue() != null && mapKey.getConditionResponseKey() != null) {

                                                JSONArray respKeyValArr = domUtils.getJSArrayValueForKey(mapKey.getResponseKey().trim(), mizeRespJSObj.toString());
                                                JSONObject curJSObjValueinDomain = domUtils.getJSONValue(mapKey.getModelKey().trim());
                                                Log.e("MZCATVIEW ", " else  respKeyValArr : " + respKeyValArr);
                                                Log.e("MZCATVIEW ", " else ModelKey : " + mapKey.getModelKey());
                                                Log.e("MZCATVIEW ", " else curJSObjValueinDomain : " + curJSObjValueinDomain);

                                                if (respKeyValArr != null && curJSObjValueinDomain != null) {

                                                    // The labelled block lets the first array element
                                                    // whose condition field equals conditionValue
                                                    // (ignoring case) end the search. Later matches are
                                                    // not used.
                                                    loop:
                                                    {
                                                        for (int j = 0; j < respKeyValArr.length(); j++) {

                                                            JSONObject curJSObj = respKeyValArr.getJSONObject(j);
                                                            if (curJSObj != null && curJSObj.has(mapKey.getConditionKey())) {
                                                                if (curJSObj.getString(mapKey.getConditionKey()).equalsIgnoreCase(mapKey.getConditionValue())) {


                                                                    // CHECK IF CONDITION KEY MATCHES

                                                                    JSONObject preSubObj = MZDomainUtils.getJSONObjValueForKey(mapKey.getConditionResponseKey(), respKeyValArr.getJSONObject(j).toString());
                                                                    Log.e("MZCATVIEW ", " preSubObj : " + preSubObj);

                                                                    // The matched sub-object is stored under the model
                                                                    // key as a JSON string, whether or not it differs
                                                                    // from the current value.
                                                                    try {
                                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapKey.getModelKey().trim(), preSubObj.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    // Change is judged by comparing string forms, so a
                                                                    // reordered but equal object still counts as
                                                                    // changed.
                                                                    isDomChanged = isDomChanged || !preSubObj.toString().equals(curJSObjValueinDomain.toString());

                                                                    // break loop
                                                                    break loop;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }

                                    // One updateUI call after all mappings have been applied, and
                                    // only if at least one of them changed the domain.
                                    if (isDomChanged && mzContext instanceof MZActivity) {
                                        ((MZActivity) mzContext).updateUI();
                                    }

                                }
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progressStatus) {

            }
        };


        // Without a connection the user sees an information dialog, no request is sent and the
        // domain stays unchanged.
        if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
            new GetMizeRespAsyncTaskPost(mzContext, params, listener, true).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
        }
    }

    /**
     * The progress bar replaces the spinner while the load runs. The callback then shows either
     * the dropdown or the text input, depending on whether the returned list was null.
     */
    private void loadCatalogList(final String catalogName) throws Exception {


        GetAsyncTaskListener listener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                catalog_item_progressbar.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void OnTaskCompleted(final ArrayList<DropdownModel> catalogList, CatalogDefn curCatDefn) {
                MZEditableSpinnerView.this.curCatDefn = curCatDefn;
                catalog_item_progressbar.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                // The list received from the controller is kept and modified in place by the
                // insert below.
                MZEditableSpinnerView.this.catalogList = catalogList;
                // Blank entry that lets the spinner show no choice when the stored value matches
                // no code.
                DropdownModel none = new DropdownModel();
                none.setCode("");
                none.setName("");


                if (MZEditableSpinnerView.this.catalogList != null) {
                    MZEditableSpinnerView.this.catalogList.add(0, none);
                    adapter = new MZCatalogAdapter(mzContext, R.layout.mzcatalog_item_view, MZEditableSpinnerView.this.catalogList, spinner);

                    spinner.setAdapter(adapter);

                    // Restores the stored code into the spinner now that the list and adapter
                    // exist.
                    setValue(domUtils.getValue(getValueForKey("mapModalKey")));
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                            spinner.setEnabled(false);
                        } else {
                            spinner.setEnabled(true);
                        }
                    }

                    valueEditTxtLinearLayout.setVisibility(View.GONE);
                    valueSpinnerLinearLayout.setVisibility(View.VISIBLE);

                } else {
                    // A null list switches the field to free-text entry. The empty adapter leaves
                    // the hidden spinner with no items, and the stored value is put into the text
                    // box.
                    MZEditableSpinnerView.this.catalogList = new ArrayList<DropdownModel>();
                    adapter = new MZCatalogAdapter(mzContext, R.layout.mzcatalog_item_view, MZEditableSpinnerView.this.catalogList, spinner);
                    spinner.setAdapter(adapter);
                    valueEditTxtLinearLayout.setVisibility(View.VISIBLE);
                    valueSpinnerLinearLayout.setVisibility(View.GONE);
                    setValueFromDomainMap(getValueForKey("mapModalKey"), valueEditText);
                }
            }

            @Override
            public void OnTaskInProgress(int progressStatus) {

            }
        };


        // Catalog definitions are loaded before the item list is requested. The bracket indexes
        // are passed along with the catalog name in the request bundle.
        MZDropdownController.getInstance().loadCatalogDefnFromJSON(mzContext);

        Bundle params = new Bundle();
        params.putString("INDEX", index);
        params.putString("REPEATEDINDEX", repeatedIndex);
        params.putString("CATALOG_NAME", catalogName);

        MZDropdownController.getInstance().getCatalogItemList(params, mzContext, listener);
    }

    /**
     * A null or blank key is skipped, and a null domain value leaves the text unchanged. setText
     * here fires the TextWatcher, which writes the same value back into the domain.
     */
    private void setValueFromDomainMap(String inKey, EditText editText) {
        if (inKey != null && inKey.trim().length() > 0) {
            String domVal = domUtils.getValue(inKey);
            Log.e("MZEDIT", "inKey : " + inKey + " domVal : " + domVal);
            if (domVal != null) {
                editText.setText(domVal);
            }
        }
    }

    /**
     * Does nothing before getView has set the spinner, or for a null value. With a loaded list it
     * selects the blank entry and then the first code equal to the value ignoring case, so "us"
     * against codes "", "US", "IN" selects position 1. With no list it shows the raw value in a
     * disabled one-item spinner.
     */
    public void setValue(String value) {
        if (spinner != null) {
            if (value != null) {
                if (catalogList != null && catalogList.size() > 0) {
                    spinner.setSelection(0);
                    for (int i = 0; i < catalogList.size(); i++) {
                        DropdownModel ddObj = catalogList.get(i);
                        if (ddObj.getCode().equalsIgnoreCase(value)) {
                            spinner.setSelection(i, false);
                            break;
                        }
                    }
                } else {
                    List<String> spinList = new ArrayList<String>();
                    spinList.add(value);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mzContext, android.R.layout.simple_spinner_item, spinList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);
                    spinner.setSelection(0, false);
                    spinner.setEnabled(false);
                }
            }
        }
    }

    /**
     * Uses the last bracket pair: "orders[1].lines[3].sku" gives "3". With only one pair it
     * returns the same value as getIndex.
     */
    private String getRepeatedIndex() {

        String modalKey = getValueForKey("mapModalKey");
        if (modalKey != null) {

            int startindex = modalKey.lastIndexOf('[');
            int endindex = modalKey.lastIndexOf(']');

            if (startindex != -1 && endindex != -1) {
                Log.e("MZCATVIEW", "RepeatedIndex is : " + modalKey.substring(startindex + 1, endindex));
                return modalKey.substring(startindex + 1, endindex);
            } else {
                return "0";
            }
        }
        return "0";
    }

    /**
     * Uses the first bracket pair: "orders[1].lines[3].sku" gives "1". A missing key or a missing
     * bracket gives "0".
     */
    private String getIndex() {

        String modalKey = getValueForKey("mapModalKey");
        if (modalKey != null) {

            int startindex = modalKey.indexOf('[');
            int endindex = modalKey.indexOf(']');

            if (startindex != -1 && endindex != -1) {
                Log.e("MZCATVIEW", "Index is : " + modalKey.substring(startindex + 1, endindex));
                return modalKey.substring(startindex + 1, endindex);
            } else {
                return "0";
            }
        }
        return "0";
    }


    /**
     * Returns the trimmed value of the first attribute whose name matches ignoring case. It
     * returns null when there are no attributes or no name matches.
     */
    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        return null;
    }

    /**
     * "self" reads this field's domain data, with "[index]" replaced by the field's first bracket
     * index, so "lines[index].qty" with index "2" reads "lines[2].qty". "userSession" reads the
     * key from the JSON of the session info. Any other model object yields "".
     */
    private String getValueForModelKey(String modelObject, String modelKey, AppCompatActivity mzContext) {
        if (modelObject.equalsIgnoreCase("self")) {
            Log.e("MZDDC", "Actual modelKey : " + modelKey);

            if (modelKey.indexOf("[index]") != -1) {
                modelKey = modelKey.replace("[index]", "[" + index + "]");
            }

            Log.e("MZDDC", "updated modelKey : " + modelKey);
            return domUtils.getValue(modelKey);

        } else if (modelObject.equalsIgnoreCase("userSession")) {
            return domUtils.getValueForKey(modelKey, new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
        } else {
            return "";
        }
    }
}
