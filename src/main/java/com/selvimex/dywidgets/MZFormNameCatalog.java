/*
 * Builds a form field made of two linked drop-downs: one lists the form definitions that apply,
 * and the other lists the versions of the chosen definition. getView inflates the layout and
 * applies the label, required marker, mode and error settings. It then calls loadCatalogList,
 * which fills the form list from a POST to the applicable-forms service or, with no connection,
 * from locally stored offline definition documents. Choosing a form writes its code into the
 * activity's shared JSON string under mapModalKey, hands the matching offline definition to the
 * data controller and fills the version list. Choosing a version writes under versionMapModelKey.
 * Both choices are compared with the stored tempFormCode and tempVersionNumber to show or hide the
 * previous-version row, and isTouched, reset on every reload, separates user picks from
 * programmatic ones.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.FormNameDropDownModel;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MZFormNameCatalog extends MZDynamicView {

    /**
     * Host activity. Most code casts it to MZBaseDyActivity without a check to read MODE,
     * domObjJSonString and templateJSONObject, so it must be that type.
     */
    AppCompatActivity mzContext;
    MZMetaField fieldObj;
    LayoutInflater mzInfalter;
    Typeface typeface;
    TextView lableText, mzcatalog_lable_info_icon,
            iscompulsoryText,
            mz_refresh_icon, mz_error_icon, catalogErrorMsg, mzcatalog_ttf_downarrow_icon;
    FrameLayout mz_refresh_frame;
    LinearLayout catalog_outline_view, valueLinearLayout;
    LinearLayout versionLayout, formVersionCatalogLayout, prv_version_layout;

    TextView mztext_prv_version_lable_value_text;
    TextView txtFormVersionLabel, prv_version_lable_text;
    Spinner versionSpinner;
    TextView mzversion_ttf_downarrow_icon;

    /**
     * Field attributes read by getValueForKey; assigned in the constructor before getIndex and
     * getRepeatedIndex run, since both look up mapModalKey through it.
     */
    ArrayList<MZMetaAttrs> attrArr;

    MZDomainUtils domUtils;
    MZTouchSpinner spinner;
    /**
     * Text between the first '[' and the first ']' of mapModalKey, or "0".
     */
    String index;
    /**
     * Text between the last '[' and the last ']' of mapModalKey, or "0".
     */
    String repeatedIndex;
    /**
     * Set from the hidePreviousVersion attribute in getView; checkAndDisplayPreviousVersionLayout
     * applies it last, so it overrides every other decision about the previous-version row.
     */
    boolean hidePreviousVersion = false;
    View inflatedView = null;

    ArrayList<String> catalogCode = new ArrayList<String>();
    ArrayList<String> catalogValues = new ArrayList<String>();

    private FormNameAdapter adapter;
    /**
     * Rows behind the catalog spinner. After a load, index 0 is a placeholder with empty code and
     * name, so a spinner position is used directly as an index into this list. Stays null until
     * the first online success or offline load.
     */
    private ArrayList<FormNameDropDownModel> staticCatalogList;

    private Gson gson = new Gson();
    /**
     * True once the user touches either spinner; loadCatalogList resets it to false.
     */
    protected boolean isTouched = false;

    public MZFormNameCatalog(AppCompatActivity context, MZMetaField fieldObj,
                             MZDomainUtils inputDOMUtils) {
        this.mzContext = context;
        this.fieldObj = fieldObj;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Icon font loaded from the app assets and set on every icon TextView and adapter marker.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils = inputDOMUtils;
        this.index = getIndex();
        this.repeatedIndex = getRepeatedIndex();
    }

    /**
     * Takes the innermost bracket pair. For example, a mapModalKey of "a[2].b[5].code" gives last
     * '[' before "5" and last ']' after it, so the result is "5". A missing key, or a key with no
     * bracket of either kind, yields "0".
     */
    private String getRepeatedIndex() {
        String mapModalKey = getValueForKey("mapModalKey");
        int lastIndexOf1;
        int lastIndexOf2;
        String repIndex = "0";
        if (mapModalKey != null) {
            lastIndexOf1 = mapModalKey.lastIndexOf('[');
            lastIndexOf2 = mapModalKey.lastIndexOf(']');
            if (lastIndexOf1 != -1 && lastIndexOf2 != -1) {
                repIndex = mapModalKey.substring(lastIndexOf1 + 1, lastIndexOf2);
                Log.e("MZCATVIEW", "RepeatedIndex is : " + repIndex);
            }
        }
        return repIndex;
    }

    /**
     * Takes the outermost (first) bracket pair. With "a[2].b[5].code" the first '[' and first ']'
     * enclose "2", so the result is "2"; a missing key or a key with no brackets gives "0".
     */
    private String getIndex() {
        String mapModalKey = getValueForKey("mapModalKey");
        int lastIndexOf1;
        int lastIndexOf2;
        String indx = "0";
        if (mapModalKey != null) {
            lastIndexOf1 = mapModalKey.indexOf('[');
            lastIndexOf2 = mapModalKey.indexOf(']');
            if (lastIndexOf1 != -1 && lastIndexOf2 != -1) {
                indx = mapModalKey.substring(lastIndexOf1 + 1, lastIndexOf2);
                Log.e("MZCATVIEW", "Index is : " + indx);
            }
        }
        return indx;
    }

    @Override
    public View getView(int validationFlag) throws UIException {

        // Inflates a fresh layout on every call, so every view field below is rebound to the new
        // instance and earlier views are no longer updated.
        inflatedView = mzInfalter.inflate(R.layout.mzform_catalog_view_layout, null);
        catalog_outline_view = (LinearLayout) inflatedView.findViewById(R.id.catalog_outline_view);

        lableText = (TextView) inflatedView.findViewById(R.id.mzcatalog_lable_text);
        iscompulsoryText = (TextView) inflatedView.findViewById(R.id.iscompulsoryText);
        catalogErrorMsg = (TextView) inflatedView.findViewById(R.id.catalogErrorMsg);
        mz_error_icon = (TextView) inflatedView.findViewById(R.id.mz_error_icon);
        mz_error_icon.setTypeface(typeface);

        spinner = (MZTouchSpinner) inflatedView.findViewById(R.id.mzcatalog_spinner);
        mzcatalog_lable_info_icon = (TextView) inflatedView.findViewById(R.id.mzcatalog_lable_info_icon);
        mzcatalog_lable_info_icon.setTypeface(typeface);

        mz_refresh_icon = (TextView) inflatedView.findViewById(R.id.mz_refresh_icon);
        mz_refresh_frame = (FrameLayout) inflatedView.findViewById(R.id.mz_refresh_frame);
        mz_refresh_frame.setVisibility(View.VISIBLE);
        mz_refresh_icon.setTypeface(typeface);
        valueLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.valueLinearLayout);

        versionLayout = (LinearLayout) inflatedView.findViewById(R.id.formVersionLinearLayout);

        formVersionCatalogLayout = (LinearLayout) inflatedView.findViewById(R.id.formVersionCatalogLayout);
        txtFormVersionLabel = (TextView) inflatedView.findViewById(R.id.mzform_version_lable_text);

        versionSpinner = (Spinner) inflatedView.findViewById(R.id.mzvesion_catalog_spinner);
        mzversion_ttf_downarrow_icon = (TextView) inflatedView.findViewById(R.id.mzversion_ttf_downarrow_icon);

        // Offset the view ids with the index
        versionLayout.setId(versionLayout.getId() + validationFlag);
        // Each id gets a different multiple of validationFlag. For validationFlag 3, the version
        // label id grows by 33 and the version spinner id by 36, while the catalog spinner below
        // grows by 30 plus the activity MODE.
        txtFormVersionLabel.setId(txtFormVersionLabel.getId() + (validationFlag * 11));
        versionSpinner.setId(versionSpinner.getId() + (validationFlag * 12));

        mzversion_ttf_downarrow_icon.setTypeface(typeface);

        // Offset the view ids with the index
        lableText.setId(lableText.getId() + validationFlag);
        spinner.setId(spinner.getId() + (validationFlag * 10) + ((MZBaseDyActivity) mzContext).MODE);

        prv_version_layout = (LinearLayout) inflatedView.findViewById(R.id.prv_version_layout);
        prv_version_lable_text = (TextView) inflatedView.findViewById(R.id.prv_version_lable_text);
        mztext_prv_version_lable_value_text = (TextView) inflatedView.findViewById(R.id.mztext_prv_version_lable_value_text);

        // The required marker shows only when the required attribute equals "Y" in any letter
        // case. View mode hides it again further down.
        if ((this.getValueForKey("required") != null)
                && (this.getValueForKey("required")
                .equalsIgnoreCase("Y"))) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
        }

        // Hides the previous-version row at once and records the choice so later selection
        // handling cannot show it again.
        if (this.getValueForKey("hidePreviousVersion") != null
                && this.getValueForKey("hidePreviousVersion").equalsIgnoreCase("Y")) {
            hidePreviousVersion=true;
            prv_version_layout.setVisibility(View.GONE);
        }

        // Picks the label from whichever of the localised code and the intl text are present. When
        // both are present, the intl text is the fallback passed to the localisation lookup. When
        // neither is present, the label keeps its layout text.
        if ((this.fieldObj.getLabel().getIntl() != null)
                && (this.fieldObj.getLabel().getCode() != null)) {
            this.lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
                    MZDomainUtils.getDispValue(this.fieldObj.getLabel().getIntl(),
                            0), mzcatalog_lable_info_icon));
        } else if ((this.fieldObj.getLabel().getIntl() != null)
                && (this.fieldObj.getLabel().getCode() == null)) {
            this.lableText.setText(MZDomainUtils.getDispValue(
                    this.fieldObj.getLabel().getIntl(),
                    0));
        } else if ((this.fieldObj.getLabel().getIntl() == null)
                && (this.fieldObj.getLabel().getCode() != null)) {
            this.lableText.setText(LocalizationHelper.getInstance().getLocaleString(this.fieldObj.getLabel().getCode(),
                    this.fieldObj.getLabel().getCode(), mzcatalog_lable_info_icon));
        }
        mzcatalog_ttf_downarrow_icon = (TextView) inflatedView.findViewById(R.id.mzcatalog_ttf_downarrow_icon);
        // The arrow opens the drop-down only when the spinner is enabled, so in view mode, or when
        // the editable attribute is "N", tapping it does nothing.
        mzcatalog_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (spinner != null && spinner.isEnabled()) {
                    spinner.performClick();
                }
            }
        });
        MZStyleUtils.loadCatalogStyle(iscompulsoryText, lableText,
                mzcatalog_ttf_downarrow_icon, typeface);

        // Same arrow behaviour for the version spinner, which showFormVersionCatalog disables when
        // there is only one version.
        mzversion_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (versionSpinner != null && versionSpinner.isEnabled()) {
                    versionSpinner.performClick();
                }
            }
        });

        MZStyleUtils.loadCatalogStyle(iscompulsoryText, txtFormVersionLabel,
                mzversion_ttf_downarrow_icon, typeface);

        //LAYOUT & Field Editable

        if (this.mzContext instanceof MZBaseDyActivity) {
            // View mode disables both spinners, hides the arrow and refresh control, and greys the
            // value box. Other modes enable both spinners; loadCatalogList may later disable the
            // catalog spinner again.
            if (((MZBaseDyActivity) this.mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                this.spinner.setEnabled(false);
                this.versionSpinner.setEnabled(false);
                this.iscompulsoryText.setVisibility(View.GONE);
            } else {
                this.spinner.setEnabled(true);
                this.versionSpinner.setEnabled(true);
            }

            if (((MZBaseDyActivity) this.mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                this.mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
                this.valueLinearLayout
                        .setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                this.iscompulsoryText.setVisibility(View.GONE);
                this.mz_refresh_frame.setVisibility(View.GONE);
            } else {
                this.mzcatalog_ttf_downarrow_icon.setVisibility(View.VISIBLE);
                this.valueLinearLayout
                        .setBackgroundResource(R.drawable.grey_border_trans);
            }
        }

        // Load the catalog entries
        loadCatalogList();

        // A refresh reloads the whole list, which also clears isTouched, so selections made during
        // the reload do not mark the form as changed.
        mz_refresh_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCatalogList();
            }
        });

        spinner.setOnTouchListener(new View.OnTouchListener() {
                                       @Override
                                       public boolean onTouch(View v, MotionEvent event) {
                                           // Returning false lets the spinner still handle the
                                           // touch normally. The flag makes later version lists
                                           // default to their newest version and lets catalog
                                           // and version selections mark the form as changed.
                                           isTouched = true;
                                           return false;
                                       }
                                   }
        );
        // A version picked by hand also marks the form as changed.
        versionSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                return false;
            }
        });

        // Runs here with the initial state; loadCatalogList calls it again after an online load.
        setErrorMessage();
        return inflatedView;
    }


    /**
     * Compares the code of the row selected in the catalog spinner with the stored value found
     * under the tempFormCode attribute's key, ignoring case. staticCatalogList must be non-null,
     * because its size is read without a check; an empty list gives false.
     */
    private boolean isFormCodeSameAsPrevious() {

        boolean isSameFormCodePrv = false;
        if (spinner != null && staticCatalogList.size() > 0) {
            if (staticCatalogList.get(spinner.getSelectedItemPosition()).getCode() != null
                    && staticCatalogList.get(spinner.getSelectedItemPosition()).getCode()
                    .equalsIgnoreCase(domUtils
                            .getValue(this.getValueForKey("tempFormCode")))) {
                isSameFormCodePrv = true;
            }
        }
        return isSameFormCodePrv;
    }

    /**
     * Finds the first offline definition whose formDefId equals formCode and hands its JSON to the
     * data controller. A document without formDefId never matches.
     */
    private void setOfflineformDefination(String formCode){
        // Scans every stored offline definition document and stops at the first one whose
        // formDefId matches.
        List<Document> resultsList = CouchbaseHandler.getInstance().getOfflineDocuments("off_form_definition");
        if(resultsList!=null && resultsList.size()>0){
            for (Document document : resultsList) {
                if(document!=null){
                    if(formCode != null && formCode.equals(document.getProperty("formDefId"))) {
                        // The definition JSON is stored as a string property and is passed on
                        // unparsed.
                        String frmDefnJsonString = (String)document.getProperty("formDefData");
                        MZDataController.getInstance().setOfflineFormDefn(frmDefnJsonString);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills and shows the version drop-down for the selected form. It then picks a starting
     * version and installs a listener that stores each version choice in the activity's JSON.
     */
    private void showFormVersionCatalog(final ArrayList<Integer> versionList) {

        txtFormVersionLabel.setText(LocalizationHelper.getInstance().getLocaleString(mzContext.getResources().getString(R.string.label_version), "Version",
                txtFormVersionLabel));

        FormVersionAdapter formVersionAdapter = new FormVersionAdapter(mzContext,
                R.layout.mzcatalog_item_view, versionList);

        versionSpinner.setAdapter(formVersionAdapter);
        versionLayout.setVisibility(View.VISIBLE);


        // A single version leaves nothing to choose, so the spinner is greyed and disabled the
        // same way as in view mode.
        if ((((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT)
                || (versionList != null
                && versionList.size() == 1)) {
            mzversion_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
            formVersionCatalogLayout
                    .setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            versionSpinner.setEnabled(false);
        } else {
            mzversion_ttf_downarrow_icon.setVisibility(View.VISIBLE);
            formVersionCatalogLayout
                    .setBackgroundResource(R.drawable.grey_border_trans);
            versionSpinner.setEnabled(true);
        }

        // The loop walks the version numbers of the row selected in the catalog spinner. After a
        // user touch it selects the last entry; otherwise it selects the first version whose text
        // matches the stored version value. Example: versions [1, 2, 3] with stored "2" selects
        // position 1. With no match and no touch, the selection is not changed here.
        for (int i = 0; i < staticCatalogList
                .get(spinner.getSelectedItemPosition())
                .getVersionNumbers().size(); i++) {

            // isTouched is set by the catalog and version spinners' touch listeners and is reset
            // when the catalog list is reloaded.
            if (isTouched) {//User changes happened by manual interaction
                versionSpinner.setSelection(staticCatalogList.get(spinner.getSelectedItemPosition()).getVersionNumbers().size() - 1);
            } else if (staticCatalogList
                    .get(spinner.getSelectedItemPosition())
                    .getVersionNumbers().get(i) != null &&
                    staticCatalogList.get(spinner.getSelectedItemPosition()).getVersionNumbers().get(i)
                            .toString()
                            .equalsIgnoreCase(
                                    domUtils.getValue(MZDomainUtils.getValueFrmAttrs("versionMapModelKey", attrArr)))) {
                versionSpinner.setSelection(i);
                break;
            }
        }

        // Each version choice parses the activity's JSON string, sets the chosen number under
        // versionMapModelKey and writes the whole string back, so the activity holds the only copy
        // of the form data.
        versionSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        try {
                            String versionMapModalKey = MZDomainUtils.getValueFrmAttrs(
                                    "versionMapModelKey", attrArr);
                            if (versionList != null && versionList.size() > 0) {

                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                        .setValueAndRetUpdateJSON(
                                                versionMapModalKey,
                                                versionList.get(position) + "",
                                                new JSONObject(
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString),
                                                ((MZBaseDyActivity) mzContext).templateJSONObject)
                                        .toString();

                                if (versionSpinner != null && spinner != null
                                        && staticCatalogList.size() > 0
                                        && staticCatalogList
                                        .get(spinner.getSelectedItemPosition())
                                        .getVersionNumbers() != null
                                        && staticCatalogList
                                        .get(spinner.getSelectedItemPosition())
                                        .getVersionNumbers().size() > 0) {
                                    boolean isSameVrsnNumPrv = false;

                                    // The stored version is compared only when the form code
                                    // already matches. A matching form with a different version
                                    // therefore still shows the previous-version row, provided the
                                    // record has an id.
                                    if (isFormCodeSameAsPrevious() && versionList.get(position) != null) {
                                        isSameVrsnNumPrv = isVersionNumberSameAsPrevious(versionList.get(position).toString().trim());
                                    }
                                    checkAndDisplayPreviousVersionLayout(isSameVrsnNumPrv);
                                }
                            }
                        } catch (Exception e) {
                            // Failures in parsing or updating the JSON are printed and swallowed,
                            // so the change flag below is still set after a touch.
                            e.printStackTrace();
                        }

                        // Only a selection following a user touch marks the form as changed.
                        if (isTouched) {
                            MZBaseDyActivity.isDataChangeDetected = true;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });

    }


    /**
     * Trims the candidate and compares it, ignoring case, with the stored value under the
     * tempVersionNumber attribute's key. Null or blank input is false. Example: "3 " against a
     * stored "3" is true.
     */
    private boolean isVersionNumberSameAsPrevious(String selVersionNum) {

        boolean isSameVrsnNumPrv = false;
        if (selVersionNum != null && !selVersionNum.trim().isEmpty()
                && selVersionNum.trim().equalsIgnoreCase(domUtils.getValue(this.getValueForKey("tempVersionNumber")))) {
            isSameVrsnNumPrv = true;
        }
        return isSameVrsnNumPrv;
    }

    /**
     * This method loads form definitions from web service and displays the response in form code catalog,
     * falling back to the offline form definitions when there is no internet connection
     */
    private void loadCatalogList() {

        // Cleared before repopulating, so selection callbacks fired by the new adapters count as
        // programmatic.
        isTouched = false;
        if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
            Bundle bundle = new Bundle();
            // The request body is the current form JSON, and the service answers with the forms
            // that apply to it.
            bundle.putString("URL", "/inspectionForm/applicableForms");

            bundle.putString("postString", ((MZBaseDyActivity) mzContext).domObjJSonString);

            GenericPostDataAsyncTaskPost mzGenericAsyncTaskPost = new GenericPostDataAsyncTaskPost(mzContext,
                    bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // Only a SUCCESS status replaces the list and adapter. Otherwise
                    // staticCatalogList keeps its previous value, possibly null, and the spinner
                    // keeps its old contents.
                    if (response != null
                            && response.getMeta() != null
                            && response.getMeta().getStatus() != null
                            && response
                            .getMeta()
                            .getStatus()
                            .equalsIgnoreCase(
                                    "SUCCESS")) {

                        // The items are written back to JSON and read again with a TypeToken,
                        // which turns them into typed FormNameDropDownModel objects.
                        String responceJson = new Gson().toJson(response.getItems());
                        staticCatalogList = gson.fromJson(responceJson, new TypeToken<ArrayList<FormNameDropDownModel>>() {
                        }.getType());
                        // Empty first entry used as the placeholder selection
                        FormNameDropDownModel select = new FormNameDropDownModel();
                        select.setCode("");
                        select.setName("");


                        // A null parse result becomes an empty list with no placeholder. setValue
                        // then shows the stored code in a disabled single-item spinner.
                        if (staticCatalogList != null) {
                            staticCatalogList.add(0, select);
                        } else {
                            staticCatalogList = new ArrayList<FormNameDropDownModel>(); //If list is null
                        }
                        adapter = new FormNameAdapter(mzContext, R.layout.mzcatalog_item_view, staticCatalogList);
                        spinner.setAdapter(adapter);
                        if (spinner != null) {
                            // Preselects the row whose code matches the stored value. The listener
                            // is attached only afterwards, although setValue also attaches it on
                            // each path.
                            setValue(domUtils.getValue(getValueForKey("mapModalKey")));

                            spinner.setOnItemSelectedListener(spinnerSelectedListener);
                        }

                        setErrorMessage();

                        //Editable
                        if (mzContext instanceof MZBaseDyActivity) {
                            // An editable attribute of "N" disables the spinner in any mode. Other
                            // values leave the mode decision in place.
                            MZMetaAttrs attr = MZDomainUtils.getAttrFromList("editable", attrArr);

                            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                                spinner.setEnabled(false);
                            } else {
                                spinner.setEnabled(true);
                            }

                            if (attr != null) {
                                if (attr.getValue() != null) {
                                    if (attr.getValue().equalsIgnoreCase(
                                            "N")) {
                                        spinner.setEnabled(false);
                                    }
                                }
                            }
                        }
                    }
                    // This block runs after any response, successful or not, using whatever list
                    // is current. The previous-version row is hidden only when the stored
                    // tempFormCode occurs in the list, the selected row carries that code and the
                    // stored version equals tempVersionNumber.
                    if ((staticCatalogList != null)
                            && (staticCatalogList.size() > 0)
                            && domUtils.getValue(getValueForKey("tempFormCode")) != null) {
                        boolean isSameFormCodePrv = false;
                        for (int i = 0; i < staticCatalogList.size(); i++) {
                            // The scan asks only whether the stored code exists anywhere. The next
                            // check narrows this to the selected row.
                            if (staticCatalogList.get(i).getCode().equalsIgnoreCase(domUtils.getValue(getValueForKey("tempFormCode")))) {
                                isSameFormCodePrv = true;
                                break;
                            }
                        }
                        if (isSameFormCodePrv) {
                            isSameFormCodePrv = isFormCodeSameAsPrevious();
                            if (isSameFormCodePrv) {
                                isSameFormCodePrv = isVersionNumberSameAsPrevious(domUtils
                                        .getValue(MZDomainUtils.getValueFrmAttrs("versionMapModelKey", attrArr)));
                            }
                        }
                        checkAndDisplayPreviousVersionLayout(isSameFormCodePrv);
                    }
                }
            });
            // The request runs asynchronously, so the list fills only when OnTaskCompleted is
            // called back.
            mzGenericAsyncTaskPost.execute();
        } else {
            // No connection: the list is built from the offline definition documents instead.
            loadOfflineFormDefinitions();
        }

    }


    /**
     * Handles a catalog choice in this order: store the code in the JSON, look up the offline
     * definition by the row's id, show or hide the version list, then update the previous-version
     * row. Position 0 is the placeholder, so it hides the version list instead of showing it.
     */
    private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if ((staticCatalogList != null)
                    && (staticCatalogList.size() > 0)) {
                try {
                    String mapModalKey = MZDomainUtils.getValueFrmAttrs(
                            "mapModalKey", attrArr);
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                            .setValueAndRetUpdateJSON(
                                    mapModalKey,
                                    staticCatalogList.get(position)
                                            .getCode(),
                                    new JSONObject(
                                            ((MZBaseDyActivity) mzContext).domObjJSonString),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject)
                            .toString();

                    setOfflineformDefination(staticCatalogList.get(position).getId());

                    if (position > 0) {
                        showFormVersionCatalog(staticCatalogList
                                .get(position).getVersionNumbers());

                    } else {
                        versionLayout.setVisibility(View.GONE);
                    }

                    boolean isSameFormCodePrv = isFormCodeSameAsPrevious();
                    checkAndDisplayPreviousVersionLayout(isSameFormCodePrv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only a selection following a user touch marks the form as changed.
            if (isTouched) {
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Rebuilds staticCatalogList in place, starting with the placeholder row, from the offline
     * definition documents.
     */
    private void loadOfflineFormDefinitions() {
        List<Document> resultsList = CouchbaseHandler.getInstance().getOfflineDocuments("off_form_definition");
        if (staticCatalogList != null) {
            staticCatalogList.clear();
        } else {
            staticCatalogList = new ArrayList<FormNameDropDownModel>();
        }
        // Empty first entry used as the placeholder selection
        FormNameDropDownModel select = new FormNameDropDownModel();
        select.setCode("");
        select.setName("");
        staticCatalogList.add(0, select);

        ArrayList<Integer> vrsnList = new ArrayList<Integer>();

        // An empty document list (as opposed to null) gets one row built from the stored form
        // value, using it as both code and name. Its version list holds the stored version, so a
        // stored "4" gives [4].
        if (resultsList != null && resultsList.size() == 0) {

            FormNameDropDownModel formDOM = new FormNameDropDownModel();
            formDOM.setCode(domUtils.getValue(getValueForKey("mapModalKey")));
            formDOM.setName(domUtils.getValue(getValueForKey("mapModalKey")));
            ArrayList<Integer> freshList = new ArrayList<Integer>();
            // A missing or blank stored version leaves the list empty; otherwise it must parse as
            // an integer.
            String storedVersion = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("versionMapModelKey", attrArr));
            if (storedVersion != null && !storedVersion.trim().isEmpty()) {
                freshList.add(Integer.valueOf(storedVersion));
            }
            formDOM.setVersionNumbers(freshList);

            staticCatalogList.add(1, formDOM);
        }

        if (resultsList != null) {


            // Each document supplies formDefName as both the code and the display name, formDefId
            // as the id used later to fetch the definition, and formVersion, which must be a
            // numeric string for Integer.valueOf.
            for (int i = 0; i < resultsList.size(); i++) {
                String formDefId = (String) resultsList.get(i).getProperty("formDefName");
                String formVrsnNo = (String) resultsList.get(i).getProperty("formVersion");
                String formId = (String) resultsList.get(i).getProperty("formDefId");

                FormNameDropDownModel formDOM = new FormNameDropDownModel();
                formDOM.setCode(formDefId);
                formDOM.setName(formDefId);
                formDOM.setId(formId);
                vrsnList = new ArrayList<Integer>();
                vrsnList.add(Integer.valueOf(formVrsnNo));
                // Each offline entry gets its own version list holding only its own version.
                formDOM.setVersionNumbers(vrsnList);
                staticCatalogList.add(formDOM);
            }

            // A new adapter replaces the previous one. setValue then reselects the stored code and
            // shows its versions.
            adapter = new FormNameAdapter(mzContext, R.layout.mzcatalog_item_view, staticCatalogList);
            spinner.setAdapter(adapter);
            if (spinner != null) {
                setValue(domUtils.getValue(getValueForKey("mapModalKey")));
                spinner.setOnItemSelectedListener(spinnerSelectedListener);
            }
        } else {

            // A null query result shows only the stored code in a plain, disabled string spinner.
            List<String> list = new ArrayList<String>();
            list.add(domUtils.getValue(getValueForKey("mapModalKey")));
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mzContext,
                    android.R.layout.simple_spinner_item, list);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            spinner.setEnabled(false);
            spinner.setSelection(0, false, true);
            spinner.setOnItemSelectedListener(spinnerSelectedListener);
            vrsnList = new ArrayList<Integer>();
        }
    }


    /**
     * Hides the previous-version row when the selection matches the stored form and version, or
     * when the record has no id yet. Otherwise it shows the stored code and version joined by '&':
     * "F1" and "2" give "F1&2".
     */
    private void checkAndDisplayPreviousVersionLayout(boolean isSameFormCodeAndVersion) {
        String recordNumber = domUtils.getValue("id");
        if (isSameFormCodeAndVersion || recordNumber == null || recordNumber.isEmpty()) {
            prv_version_layout.setVisibility(View.GONE);
        } else {

            prv_version_layout.setVisibility(View.VISIBLE);
            mztext_prv_version_lable_value_text.setText(domUtils.getValue(this.getValueForKey("tempFormCode"))
                    + "&" + domUtils.getValue(this.getValueForKey("tempVersionNumber")));
        }

        if(hidePreviousVersion){
            prv_version_layout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-blank code first resets to the placeholder and then selects the first row whose code
     * matches, ignoring case, and shows that row's versions. With no match the placeholder stays
     * and the version list is left as it was.
     */
    private void setValue(String catalogCodeValue) {
        if (spinner != null && catalogCodeValue != null && !catalogCodeValue.trim().isEmpty()) {
            if ((staticCatalogList != null) && (staticCatalogList.size() > 0)) {

                spinner.setSelection(0, false, true);

                for (int i = 0; i < staticCatalogList.size(); i++) {
                    if ((staticCatalogList.get(i).getCode().equalsIgnoreCase(catalogCodeValue))) {
                        spinner.setSelection(i, false, true);
                        showFormVersionCatalog(staticCatalogList.get(i).getVersionNumbers());
                        break;
                    }
                }

                spinner.setOnItemSelectedListener(spinnerSelectedListener);
            } else {
                // No rows loaded: the code is shown alone in a disabled string spinner so that the
                // stored value stays visible.
                List<String> list = new ArrayList<String>();
                list.add(catalogCodeValue);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mzContext,
                        android.R.layout.simple_spinner_item, list);
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                spinner.setEnabled(false);
                spinner.setSelection(0, false, true);
                spinner.setOnItemSelectedListener(spinnerSelectedListener);
            }
        } else {
            // A null or blank code selects the placeholder when rows exist; with no rows nothing
            // changes.
            if (spinner != null && (catalogCodeValue == null || catalogCodeValue.trim().isEmpty())) {
                if ((staticCatalogList != null) && (staticCatalogList.size() > 0)) {
                    spinner.setSelection(0, false, true);
                    spinner.setOnItemSelectedListener(spinnerSelectedListener);
                }
            }
        }
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches the key, ignoring case.
     * With duplicate names the first one wins, and a missing name gives null.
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
     * Shows the validation message recorded for this field in the activity's error map. The map
     * key is derived from mapModalKey by getUpdatedErrorMapKey. Outside view mode, a missing map,
     * key, message or description hides the icon, and view mode always hides it.
     */
    private void setErrorMessage() {

        if (this.mzContext instanceof MZBaseDyActivity) {

            if (((MZBaseDyActivity) this.mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                if (((MZBaseDyActivity) this.mzContext).getErrorMsgMap() != null) {
                    String uniqueMapModalKey = MZDomainUtils.getValueFrmAttrs(
                            "mapModalKey", this.fieldObj.getAttrs());
                    String regExpMapModKey = MZDomainUtils
                            .getUpdatedErrorMapKey(uniqueMapModalKey);
                    if ((regExpMapModKey != null)
                            && ((MZBaseDyActivity) this.mzContext).getErrorMsgMap()
                            .containsKey(regExpMapModKey)
                            && (((MZBaseDyActivity) this.mzContext).getErrorMsgMap().get(
                            regExpMapModKey) != null)) {
                        AppMessage appMsg = ((MZBaseDyActivity) this.mzContext)
                                .getErrorMsgMap().get(regExpMapModKey);

                        if ((appMsg != null)
                                && (appMsg.getShortDesc() != null)
                                && (appMsg.getShortDesc().trim().length() > 0)) {
                            mz_error_icon.setVisibility(View.VISIBLE);

                            // The message text is set only when a severity and a severity colour
                            // map both exist. The colour is looked up by the severity's string
                            // form and must be a string Color.parseColor accepts, such as
                            // "#RRGGBB".
                            if (appMsg.getSeverity() != null
                                    && MZStyleUtils.componentStyle != null
                                    && MZStyleUtils.componentStyle
                                    .getErrorSeverityColor() != null) {
                                String bgColor = MZStyleUtils.componentStyle
                                        .getErrorSeverityColor().get(
                                                String.valueOf(appMsg.getSeverity()));

                                if (bgColor != null && bgColor.trim().length() > 0) {
                                    mz_error_icon.setTextColor(Color.parseColor(bgColor));
                                }
                                catalogErrorMsg.setVisibility(View.VISIBLE);
                                catalogErrorMsg.setText(appMsg.getShortDesc());
                                if (bgColor != null && bgColor.trim().length() > 0) {
                                    catalogErrorMsg.setTextColor(Color.parseColor(bgColor));
                                }
                            }
                        } else {
                            mz_error_icon.setVisibility(View.GONE);
                        }
                    } else {
                        mz_error_icon.setVisibility(View.GONE);
                    }
                } else {
                    mz_error_icon.setVisibility(View.GONE);
                }
            } else {
                mz_error_icon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adapter for the form rows. It shows each row's name, or its code when the name is null, and
     * tags each row view with its model.
     */
    public class FormNameAdapter extends BaseAdapter {
        Context context;
        ArrayList<FormNameDropDownModel> objectList;
        private LayoutInflater inflater;

        TextView text_selected_Image, textView;
        int textViewResourceId;

        public FormNameAdapter(Context context, int textViewResourceId, ArrayList<FormNameDropDownModel> objects) {
            this.context = context;
            this.objectList = objects;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (objectList != null)
                return objectList.size();
            else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return objectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            View row = convertView;
            if (row == null) {
                row = this.inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) row.findViewById(R.id.text1);
            // The name takes precedence; the code is shown only when the name is null.
            if (objectList.get(position).getName() != null) {
                textView.setText(objectList.get(position).getName());
            } else {
                textView.setText(objectList.get(position).getCode());
            }

            text_selected_Image = (TextView) row
                    .findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeface);

            if ((spinner.getSelectedItemPosition() == position)) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);
            }

            if (mzContext instanceof MZBaseDyActivity
                    && ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                text_selected_Image.setVisibility(View.GONE);
            }
            if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);
            }
            text_selected_Image.setVisibility(View.GONE);

            row.setTag(objectList.get(position));
            return row;
        }

        @Override
        public View getDropDownView(final int position, View convertView,
                                    ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = this.inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) row.findViewById(R.id.text1);
            if (objectList.get(position).getName() != null) {
                textView.setText(objectList.get(position).getName());
            } else {
                textView.setText(objectList.get(position).getCode());
            }

            text_selected_Image = (TextView) row
                    .findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeface);


            // In the open list, the marker shows next to the row selected in the catalog spinner,
            // but never next to the placeholder at position 0.
            if ((spinner.getSelectedItemPosition() == position)) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);
            }

            if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);
            }

            row.setTag(objectList.get(position));
            return row;
        }

    }


    /**
     * Adapter for version numbers. Its drop-down selection marker checks versionSpinner.
     */
    public class FormVersionAdapter extends BaseAdapter {
        /**
         * Fields for an adapter over version numbers, using the same row layout as the form
         * adapter.
         */
        Context context;
        ArrayList<Integer> objectList;
        private LayoutInflater inflater;

        TextView text_selected_Image, textView;
        int textViewResourceId;

        public FormVersionAdapter(Context context, int textViewResourceId, ArrayList<Integer> objects) {
            this.context = context;
            this.objectList = objects;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (objectList != null)
                return objectList.size();
            else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return objectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            View row = convertView;
            if (row == null) {
                row = this.inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) row.findViewById(R.id.text1);
            // Each version is shown as its number converted to text.
            textView.setText(objectList.get(position) + "");

            text_selected_Image = (TextView) row
                    .findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeface);

            if ((spinner.getSelectedItemPosition() == position)) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);
            }

            if (mzContext instanceof MZBaseDyActivity
                    && ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                text_selected_Image.setVisibility(View.GONE);
            }
            if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);
            }
            text_selected_Image.setVisibility(View.GONE);

            row.setTag(objectList.get(position));
            return row;
        }

        @Override
        public View getDropDownView(final int position, View convertView,
                                    ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = this.inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) row.findViewById(R.id.text1);
            textView.setText(objectList.get(position) + "");

            text_selected_Image = (TextView) row
                    .findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeface);

            if ((versionSpinner.getSelectedItemPosition() == position)) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);
            }

            if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);
            }

            row.setTag(objectList.get(position));
            return row;
        }

    }

}
