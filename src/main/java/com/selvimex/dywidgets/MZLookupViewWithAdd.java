/*
 * Renders one lookup field of a dynamic form: a label, a text box and clear, search, scan and add
 * icons, with the text kept in sync with the domain JSON string held by the host MZBaseDyActivity.
 * getView builds the views and loads one lookup definition, or a list of them for multi-tab
 * lookups, from offline storage, with index placeholders filled in. A search builds SearchRequest
 * objects from those definitions and opens a result activity. onActivityResult then writes the
 * chosen item's attributes back into the domain JSON through the definition's map-model keys,
 * refreshes the UI and may start a follow-up GET or POST. getView must run before any other method
 * here, because it creates the views and sets the definitions that the rest reads.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This particular Widget allows direct Search and Assignment facility,
 * with an additional add icon that opens a popup for the field.
 */
public class MZLookupViewWithAdd extends MZLookupView {

    /**
     * Extra icon that this subclass adds to the lookup layout. getView hides it in view mode, and
     * a click hands the field's metadata to the host activity's popup.
     */
    public TextView mzlookup_ttf_add_icon;
    MZTouchSpinner shipping_carrier_spinner, shipping_method_spinner;
    ProgressBar country_progressbar, shipping_carrier_progressbar;
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
    private ArrayList<DropdownModel> shippingMethodCatalogItemList;
    private MZDynamicViewContainer mzDynamicViewContainer;
    MZDropdownController mzDropdownController = null;
    GetAsyncTaskListener shippingMethodSpinnerListener = null;

    /**
     * Only stores the arguments through the parent constructor; no views exist until getView
     * inflates them, so the view-based accessors below do nothing or return null until then.
     */
    public MZLookupViewWithAdd(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils, MZDynamicViewContainer mzDynamicViewContainer) {
        super(mzContext, fieldObj, domUtils, mzDynamicViewContainer);
    }

    /**
     * The label text is trimmed before display. Before getView has run, lableText is null and the
     * call is ignored.
     */
    @Override
    public void setLocaleLable(String key) {
        if (lableText != null) {
            lableText.setText(key.trim());
        }

    }

    /**
     * Unlike the label, the hint is set untrimmed; it is ignored while lookupEditText is still
     * null.
     */
    @Override
    public void setLocaleHint(String key) {
        if (lookupEditText != null) {
            lookupEditText.setHint(key);
        }

    }

    /**
     * Returns the trimmed field text, so a value of "  AB12 " reads as "AB12". Returns null before
     * getView has created the text box.
     */
    @Override
    public String getValue() {
        if (lookupEditText != null) {
            return lookupEditText.getText().toString().trim();
        }
        return null;
    }

    /**
     * setText fires the TextWatcher added in getView, so a value set here is also written into the
     * host's domain JSON and marks the widget dirty.
     */
    @Override
    public void setValue(String value) {
        if (lookupEditText != null) {
            lookupEditText.setText(value);
        }
    }

    /**
     * Get RepeatedIndex from the last bracket pair of the map modal key
     */
    private String getRepeatedIndex() {
        String mapModalKey = getValueForKey("mapModalKey");
        if (mapModalKey != null) {
            // Uses the last '[' and the last ']', so "lines[2].parts[5].code" gives "5". A key
            // without brackets, or a null key, gives "0".
            int i = mapModalKey.lastIndexOf('[');
            int j = mapModalKey.lastIndexOf(']');
            if (i != -1 && j != -1) {
                String index = mapModalKey.substring(i + 1, j);
                Log.e("MZCATVIEW", "RepeatedIndex is : " + index);
                return index;
            } else {
                return "0";
            }
        }
        return "0";
    }

    /**
     * get Index from the first bracket pair of the map modal key
     */
    private String getIndex() {
        String mapModalKey = getValueForKey("mapModalKey");
        if (mapModalKey != null) {
            // Uses the first bracket pair, so "lines[2].parts[5].code" gives "2". A key without
            // brackets, or a null key, gives "0".
            int i = mapModalKey.indexOf("[");
            int j = mapModalKey.indexOf("]");
            if (i != -1 && j != -1) {
                String index = mapModalKey.substring(i + 1, j);
                Log.e("MZCATVIEW", "Index is : " + index);
                return index;
            } else {
                return "0";
            }
        }
        return "0";
    }

    /**
     * Inflates a new layout with no parent on every call, wires every view and listener, loads the
     * lookup definitions, applies view-mode rules and returns the root view. viewIndex is added to
     * several child ids so that repeated instances of this layout get distinct ids.
     */
    @Override
    public View getView(int viewIndex) throws UIException {

        // The rest of the class depends on the view fields assigned from this inflated layout, so
        // callers must not use the widget before this call.
        this.inflatedView = mzInfalter.inflate(R.layout.mzlookup_view_layout_with_add, null);

        lookup_outline_view = (LinearLayout) inflatedView.findViewById(R.id.lookup_outline_view);
        lableText = (TextView) inflatedView.findViewById(R.id.mzlookup_lable_text);
        mz_lookup_error_icon = (TextView) inflatedView.findViewById(R.id.mz_lookup_error_icon);
        mz_lookup_error_icon.setTypeface(typeface);
        lookup_error_msg = (TextView) inflatedView.findViewById(R.id.lookup_error_msg);
        iscompulsoryText = (TextView) inflatedView.findViewById(R.id.iscompulsoryText);
        mzlookup_lable_info_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_lable_info_icon);
        mzlookup_show_info_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_show_info_icon);
        mzlookup_lable_info_icon.setTypeface(typeface);
        mzlookup_show_info_icon.setTypeface(typeface);
        lookupEditText = (EditText) inflatedView.findViewById(R.id.mzlookup_edit_text);
        lookUpValueLayout = (LinearLayout) inflatedView.findViewById(R.id.lookUpValueLayout);
        // Error styling is read from the host's error map before the value is filled in, so a
        // field already in error shows its icon and message as soon as it is drawn.
        setErrorMessage();
        // The initial value is filled in before the TextWatcher is attached further down. Loading
        // the value therefore neither writes it back into the domain JSON nor sets isDirty.
        setValueFromDomain(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), this.lookupEditText, this.domUtils);

        // Checking if the mode is "required".
        if (getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
        }

        // The info icon is shown only when the field has an infoLinkType attribute. Its click
        // handler checks the same attribute again.
        if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null) {
            mzlookup_show_info_icon.setVisibility(View.VISIBLE);
        } else {
            mzlookup_show_info_icon.setVisibility(View.GONE);
        }

        mzlookup_show_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click does nothing while the text box is empty or when infoLinkType matches
                // neither supported type.
                if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null) {
                    if (lookupEditText.getText().toString().trim().length() > 0) {

                        // PRODUCT360 treats the typed text as a serial number and fetches product
                        // registration data for it.
                        if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PRODUCT360")) {
                            launchProduct360(lookupEditText.getText().toString().trim());
                        }
                        else if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PRODUCTINFO")) {
                            // PRODUCTINFO treats the typed text as a model name and takes the
                            // tenant code from the domain path serviceEntityRequest[0].tenantCode.
                            launchProductInfo(domUtils.getValue("serviceEntityRequest[0].tenantCode"), lookupEditText.getText().toString().trim());
                        }
                    }

                }


            }
        });

        mzlookup_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tooltip is anchored on the outline's parent view, and its text is the
                // localized description for the label code.
                new MZSnackbar().showToolTip(mzContext, (View) lookup_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });

        // The lookup name comes from fieldObj.getAttrs() rather than attrArr, which the rest of
        // getView reads.
        lookupName = MZDomainUtils.getValueFrmAttrs("lookupName", fieldObj.getAttrs());

        // Single-definition path: the stored JSON is a map from lookup name to LookupDefn, read
        // under the meta storage name plus "_LOOKUP_DEFN". A missing map aborts getView with
        // UIException.
        if (lookupName != null && !isMultiTabLookup) {
            Gson gson = new Gson();
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            String recJsonData = offlineDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_LOOKUP_DEFN");
            Type lookupType = new TypeToken<HashMap<String, LookupDefn>>() {
            }.getType();
            HashMap<String, LookupDefn> lookupDefnMap = gson.fromJson(recJsonData, lookupType);
            if (lookupDefnMap != null) {
                lookupDefnObj = lookupDefnMap.get(lookupName);
                // If the name is absent from the map, get returns null. Gson writes null as "null"
                // and reads it back as null, so lookupDefnObj stays null and later searches send
                // an empty request.
                lookupDefnObj = updateLookupDefnWithIndexes(lookupDefnObj);
            } else
                throw new UIException("LookupDefnMap cannot be null");
        } else if (lookupName != null && isMultiTabLookup) {
            // Multi-tab path: the stored JSON maps a lookup name to a list of definitions, read
            // under "_MULTI_LOOKUP_DEFN", and the name is trimmed before the lookup. Unlike the
            // single path, a missing map or entry is only logged.
            Gson gson = new Gson();
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            String recJsonData = offlineDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_MULTI_LOOKUP_DEFN");
            Type multiLookupTyp = new TypeToken<HashMap<String, ArrayList<LookupDefn>>>() {
            }.getType();
            HashMap<String, ArrayList<LookupDefn>> mlookupDefnMap = gson.fromJson(recJsonData, multiLookupTyp);
            if (mlookupDefnMap != null) {
                multiLookupDefnList = mlookupDefnMap.get(lookupName.trim());
                ArrayList<LookupDefn> updatedLookupDefnList = new ArrayList<>();
                if (multiLookupDefnList != null) {
                    for (LookupDefn lookupDefn : multiLookupDefnList) {
                        updatedLookupDefnList.add(updateLookupDefnWithIndexes(lookupDefn));
                    }
                    multiLookupDefnList = updatedLookupDefnList;
                } else {
                    // With no list for this name, multiLookupDefnList is null, and
                    // getMultiLookupValues then opens nothing when the search is triggered.
                    Log.e("Error : ", "multiLookupDefnList - not found for " + lookupName);
                }
            } else {
                Log.e("Error : ", "multiLookupDefnMap - cannot be null");
            }
        }

        // Applying label values from the field's label object
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            // With both intl and code, the code is localized and the intl display value is the
            // fallback. With intl only, its display value is used as is. With code only, the code
            // serves as its own fallback. With neither, the label keeps the layout's text.
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzlookup_lable_info_icon));
        } else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        } else {
            if (fieldObj.getLabel().getCode() != null) {
                lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzlookup_lable_info_icon));
            }
        }

        mzlookup_ttf_clear_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_clear_icon);
        mzlookup_ttf_search_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_search_icon);
        mzlookup_ttf_scan_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_scan_icon);
        mzlookup_ttf_add_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_add_icon);

        mzlookup_ttf_clear_icon.setTypeface(typeface);
        mzlookup_ttf_search_icon.setTypeface(typeface);
        mzlookup_ttf_scan_icon.setTypeface(typeface);
        mzlookup_ttf_add_icon.setTypeface(typeface);

        // In view mode the add icon is removed. When the context is not an MZBaseDyActivity, the
        // icon keeps the visibility set in the layout.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                mzlookup_ttf_add_icon.setVisibility(View.GONE);
            } else {
                mzlookup_ttf_add_icon.setVisibility(View.VISIBLE);
            }
        }

        mzlookup_ttf_add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mzContext, "Clicked add", Toast.LENGTH_SHORT).show();

                // The popup belongs to the host activity; this widget only passes its field
                // metadata on.
                showAddPopUp(fieldObj);

            }
        });

        // Registering this view as curLookupView lets the host send the scanner result back to it.
        // Request code 1006 is matched in onActivityResult, which copies the scanned barcode into
        // the text box.
        mzlookup_ttf_scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mzContext instanceof MZBaseDyActivity) {
                    ((MZBaseDyActivity) mzContext).curLookupView = MZLookupViewWithAdd.this;
                }
                Intent i = new Intent(mzContext, CameraTestActivity.class);
                mzContext.startActivityForResult(i, 1006);
            }
        });

        // Clearing goes through setText, so the TextWatcher also stores an empty string at this
        // field's domain key.
        mzlookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lookupEditText.setText("");
            }
        });

        // The search icon and the keyboard's search action both start the same lookup.
        mzlookup_ttf_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleLookupIconClick();
            }
        });

        // Only IME_ACTION_SEARCH is consumed. Other actions return false so that the default
        // editor handling still runs.
        lookupEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleLookupIconClick();
                    return true;
                }
                return false;
            }
        });

        // Mirrors every edit into the host's domain JSON string, which other widgets and later
        // lookups read back.
        lookupEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text and the form is not in view mode.
                if (s.length() > 0) {
                    if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT)
                        mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                    else
                        mzlookup_ttf_clear_icon.setVisibility(View.VISIBLE);
                } else {
                    mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                }

                try {
                    // On each change the whole domain string is parsed, the new text is set at
                    // this field's mapModalKey, and the result is stored back as a string. A
                    // JSONException is logged, and the domain string keeps its previous value.
                    JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                    JSONObject updatedDomainJson = domUtils.setValueAndRetUpdateJSON(
                            MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), s.toString(), domObjJSon, ((MZBaseDyActivity) mzContext).templateJSONObject);
                    ((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson.toString();
                } catch (JSONException e) {
                    Log.e(MZEditTextWithLable.class.getName(), " - MZLookupViewWithAdd Err in onTextChanged");
                    e.printStackTrace();
                }
                // isDirty is set even when the domain update failed.
                isDirty = true;

                // domUtils is rebuilt from the updated string so that lookup parameters with
                // modelObject "self" read the latest typed values.
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                Log.e("SETVALUE AFTER", "MZLookupViewWithAdd  key : " + MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr) + " # value : "
                        + domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT)
                    mzlookup_ttf_clear_icon.setVisibility(View.GONE);

            }

        });

        MZStyleUtils.loadLookUpStytle(this.iscompulsoryText, this.lableText, this.lookupEditText, this.mzlookup_ttf_search_icon, typeface);

        // For example, with viewIndex 3 each listed view's id becomes its layout id plus 3, so
        // several copies of this layout on one screen do not share these ids.
        this.lookupEditText.setId(this.lookupEditText.getId() + viewIndex);
        this.lableText.setId(this.lableText.getId() + viewIndex);
        this.mzlookup_ttf_search_icon.setId(this.mzlookup_ttf_search_icon.getId() + viewIndex);
        this.iscompulsoryText.setId(this.iscompulsoryText.getId() + viewIndex);

        /*
         * Read-only mode disables input and hides the action icons
         */
        if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            lookupEditText.setEnabled(false);
            mzlookup_ttf_search_icon.setEnabled(false);

            // The search icon is made INVISIBLE, keeping its space, while the scan and add icons
            // are made GONE elsewhere in view mode.
            mzlookup_ttf_search_icon.setVisibility(View.INVISIBLE);

            mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);

            lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            iscompulsoryText.setVisibility(View.GONE);
        } else {
            lookupEditText.setEnabled(true);
            mzlookup_ttf_search_icon.setEnabled(true);
            mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
            mzlookup_ttf_clear_icon.setVisibility(View.VISIBLE);
            lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_trans);
        }

        if (fieldObj.getIsValid() != null) {
            fieldObj.getIsValid().equalsIgnoreCase("N");
        }
        // The error icon toggles the error message text on and off, so the message can stay hidden
        // until asked for.
        mz_lookup_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lookup_error_msg.getVisibility() == View.VISIBLE) {
                    lookup_error_msg.setVisibility(View.GONE);
                } else {
                    lookup_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * Show the scan icon only for the SearchAndScan type when not read-only
         */
        if (fieldObj.getType().equalsIgnoreCase("SearchAndScan")) {
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                mzlookup_ttf_scan_icon.setVisibility(View.GONE);
            } else
                mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
        } else {
            mzlookup_ttf_scan_icon.setVisibility(View.GONE);
        }

        return inflatedView;
    }

    /**
     * When the context is not an MZBaseDyActivity, the click has no effect.
     */
    private void showAddPopUp(MZMetaField fieldObj) {
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).showPopupWindow(fieldObj);
        }
    }

    /**
     * Wraps the serial in a ProductSerial, posts it as JSON under "registrationObj" on the shared
     * thread pool, and hands a successful response's items to setProductSerialObj. Non-success
     * responses and exceptions give no feedback in the UI.
     */
    private void launchProduct360(String serialNum) {

        ProductSerial prodSerial = new ProductSerial();
        prodSerial.setSerialNumber(serialNum);

        AsyncTaskListener responseListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                try {
                    if (response != null && response.getMeta() != null) {

                        Gson gson = new Gson();

                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
                            // The items list is serialized back to a JSON array string, because
                            // setProductSerialObj parses it with org.json.
                            String rootJsonStr = gson.toJson(response.getItems());
                            setProductSerialObj(rootJsonStr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        Gson gson = new Gson();
        String finalResultStr = gson.toJson(prodSerial);


        Bundle postParam = new Bundle();
        postParam.putString("registrationObj", finalResultStr);
        new ProductInformationServiccePolicyAsyncTaskPost(mzContext, postParam, responseListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Uses only the first element of the array. An empty array shows nothing, not even the
     * no-results dialog.
     */
    private void setProductSerialObj(String jsonArrStr) {

        try {
            JSONArray jsonArray = new JSONArray(jsonArrStr);
            // The first element is parsed into a ProductSerial with Gson, so field names in the
            // response must match that class.
            if (jsonArray.length() > 0) {
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                if (jsonObj != null) {
                    ProductSerial productSerial = new Gson().fromJson(jsonObj.toString(), ProductSerial.class);
                    ProductRegistration ProdRegn = new Gson().fromJson(jsonObj.toString(), ProductRegistration.class);
                    // A match needs a serial number and an id greater than zero. A response with
                    // id 0 or no id counts as no result and shows the no-results dialog.
                    if (productSerial != null && productSerial.getSerialNumber() != null && productSerial.getId() != null && productSerial.getId() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("productNumber", "");
                        bundle.putString("recordStatus", productSerial.getStatusCode());
                        bundle.putInt("tabIndex", 1);
                        bundle.putString("Serial", productSerial.getSerialNumber());

                        // The serial object is handed over through the DataController singleton
                        // rather than the intent, so the opened screen reads it from there.
                        DataController.getInstance().setProductSerial(productSerial);

                        bundle.putBoolean("isFromSO", true);

                        // The target activity's action name is read from the intent properties.
                        // setPackage limits resolution to this app's own package.
                        String viewActivityClass = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                        Intent viewActivityViewIntent = new Intent(viewActivityClass);
                        viewActivityViewIntent.setPackage(mzContext.getPackageName());
                        viewActivityViewIntent.putExtra("regViewBundle", bundle);
                        mzContext.startActivity(viewActivityViewIntent);
                    } else {
                        CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.REGISTRATION_INFO)
                                , mzContext.getString(R.string.STRING_NO_RESULTS_FOUND), mzContext.getString(R.string.REGISTRATION_OK));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the model name and tenant code, then opens the product-details screen with the first
     * returned item as a JSON string. Empty results, failures and exceptions only end silently or
     * print a stack trace.
     */
    private void launchProductInfo(String tenantCode, String modelName) {

        AsyncTaskListener postAsyncResponseListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
                        try {
                            String jsonResp = new Gson().toJson(response.getItems());
                            if (jsonResp != null) {
                                JSONArray jsArray = new JSONArray(jsonResp);
                                if (jsArray.length() > 0) {
                                    // Only the first item is passed on, under "JSON_STRING",
                                    // together with the isFromSO flag.
                                    JSONObject jsObj = jsArray.getJSONObject(0);
                                    if (jsObj != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("JSON_STRING", jsObj.toString());
                                        bundle.putBoolean("isFromSO", true);

                                        String mzActivityJson = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_DETAILS");
                                        Intent prodDetailsIntent = new Intent(mzActivityJson);
                                        prodDetailsIntent.setPackage(mzContext.getPackageName());
                                        prodDetailsIntent.putExtras(bundle);
                                        mzContext.startActivity(prodDetailsIntent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        };

        Bundle postParam = new Bundle();
        postParam.putString("model", modelName);
        postParam.putString("tenantCode", tenantCode);
        GetProductInfoAsyncTaskPost getProductInfo = new GetProductInfoAsyncTaskPost(mzContext, postParam, postAsyncResponseListener);
        getProductInfo.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }

    /**
     * Marks this view as the host's current lookup so the result is routed back here, hides the
     * keyboard, resets the paging state and opens the result screen for this lookup's type.
     */
    private void handleLookupIconClick() {
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).curLookupView = this;
        }
        Log.e(" TODO ", "Lookup using icon " + lookupEditText.getText().toString().trim());
        // The keyboard is hidden before the result activity opens, so it does not stay over the
        // new screen.
        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lookupEditText.getWindowToken(), 0);

        // domUtils is refreshed from the host's string so that "self" parameters use values that
        // other widgets may have changed.
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

        // Searches start from page 1 at the top of the list, with search type "Serial".
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        mSearchType = "Serial";
        // The multi-tab check comes first, so a field flagged as both multi-tab and import uses
        // the multi-tab screen.
        if (isMultiTabLookup) {
            getMultiLookupValues(mPdiPageIndex, multiLookupDefnList, false);
        } else if (isImportLookup) {
            getLookupValues(mPdiPageIndex, lookupDefnObj, true);
        } else
            getLookupValues(mPdiPageIndex, lookupDefnObj);
    }

    /**
     * Error styling applies only outside view mode. The map key is derived from the field's
     * mapModalKey through getUpdatedErrorMapKey.
     */
    private void setErrorMessage() {
        if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

            if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
                String ipKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs(
                        "mapModalKey", fieldObj.getAttrs()));
                // With no entry for the key, the error icon is hidden. An entry with no short
                // description leaves the icon and message as the layout set them.
                if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(ipKey)
                        && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(ipKey) != null) {
                    AppMessage appMsg = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(ipKey);
                    if (appMsg != null && appMsg.getShortDesc() != null) {

                        // The severity number is turned into a string to look up a colour in the
                        // style map, and Color.parseColor then parses that colour string.
                        String severColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(
                                String.valueOf(appMsg.getSeverity()));

                        mz_lookup_error_icon.setVisibility(View.VISIBLE);

                        mz_lookup_error_icon.setTextColor(Color.parseColor(severColor));

                        lookup_error_msg.setText(appMsg.getShortDesc());
                        lookup_error_msg.setTextColor(Color.parseColor(severColor));
                    }
                } else {
                    mz_lookup_error_icon.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Recolours the error indicator with the severity's colour. If any step throws, the drawable
     * passed in is used instead. Bounds are fixed at 50 by 50 pixels.
     */
    private Drawable getSeverityDrawable(Drawable drawable, Integer serverity) {
        try {
            String severColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(
                    String.valueOf(serverity.intValue()));
            drawable = MZDomainUtils.changeDrawableColor(R.drawable.indicator_input_error, severColor,
                    mzContext);
        } catch (Exception e) {

        }
        drawable.setBounds(0, 0, 50, 50);
        return drawable;
    }

    /**
     * Returns a copy of the lookupDefn with the Index/RepeatedIndex placeholders replaced
     *
     * @param lookupDefn
     */
    private LookupDefn updateLookupDefnWithIndexes(LookupDefn lookupDefn) {
        Gson gson = new Gson();
        // Serializing the whole definition to JSON lets one text replace reach every string inside
        // it: params, map keys and display keys. The argument itself is left unchanged.
        String lookupDefnStr = gson.toJson(lookupDefn);
        String finalLookupDefnStr = lookupDefnStr;
        // Replacement is literal text. With index "2" and repeatedIndex "0",
        // "lines[index].parts[repetableIndex].qty" becomes "lines[2].parts[0].qty".
        if (lookupDefnStr.contains("[index]")) {
            finalLookupDefnStr = finalLookupDefnStr.replace("[index]", "[" + index + "]");
        }
        if (finalLookupDefnStr.contains("[repetableIndex]")) {
            finalLookupDefnStr = finalLookupDefnStr.replace("[repetableIndex]", "[" + repeatedIndex + "]");
        }
        return gson.fromJson(finalLookupDefnStr, LookupDefn.class);
    }

    /**
     * In-place variant limited to each map-model key's modelKey. It throws UIException when the
     * definition or its mapModelKeys is null, naming the field's lookUpName attribute in the
     * message.
     */
    private void updaateLookupDefnWithIndexes(LookupDefn lookupDefnObj) throws UIException {
        if (lookupDefnObj == null)
            throw new UIException("m_lookupDefnObj cannot be null for " + MZDomainUtils.getValueFrmAttrs("lookUpName", fieldObj.getAttrs()));

        else {
            if (lookupDefnObj.getMapModelKeys() == null)
                throw new UIException("mapModelKeys cannot be null for " + MZDomainUtils.getValueFrmAttrs("lookUpName", fieldObj.getAttrs()));
            else {
                for (MapModelKeyObj keys : lookupDefnObj.getMapModelKeys()) {
                    if (keys.getModelKey().contains("[index]")) {
                        keys.setModelKey(keys.getModelKey().replace("[index]", "[" + index + "]"));
                    }
                    if (keys.getModelKey().contains("[repetableIndex]")) {
                        keys.setModelKey(keys.getModelKey().replace("[repetableIndex]", "[" + repeatedIndex + "]"));
                    }
                }
            }
        }
    }

    /**
     * Builds one search attribute for each lookup param, then opens the plain lookup result
     * screen. With no definition or no params, it sends an empty attribute list and an empty
     * entity name.
     */
    private void getLookupValues(int index, LookupDefn selLookupDefnObj) {
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributeList = new ArrayList<>();
        if (selLookupDefnObj != null && selLookupDefnObj.getLookUpParams() != null) {
            for (LookupParam lookupParams : selLookupDefnObj.getLookUpParams()) {

                searchRequestAttribute = new SearchRequestAttribute();

                searchRequestAttribute.setName(lookupParams.getParamName());
                searchRequestAttribute.setCondition(lookupParams.getParamCondition());
                // For modelObject NONE, the modelKey picks the value source. SEARCHTEXT takes the
                // raw, untrimmed text box content; NONE gives an empty string; any other key is
                // used as the literal value. Any other modelObject leaves the value null.
                if (lookupParams.getModelObject() != null
                        && lookupParams.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParams.getModelKey() != null
                            && lookupParams.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        searchRequestAttribute.setValue(lookupEditText.getText().toString());
                    } else if (lookupParams.getModelKey() != null
                            && lookupParams.getModelKey().equalsIgnoreCase("NONE")) {
                        searchRequestAttribute.setValue("");
                    } else if (lookupParams.getModelKey() != null
                            && !lookupParams.getModelKey().equalsIgnoreCase("NONE")) {
                        // Any other model key is used as a literal value
                        searchRequestAttribute.setValue(lookupParams.getModelKey().trim());
                    }
                } else if (lookupParams.getModelObject() != null
                        && lookupParams.getModelObject().equalsIgnoreCase("usersession")) {
                    // usersession values come from the current user session, serialized to JSON
                    // and read with modelKey as the path.
                    searchRequestAttribute.setValue(MZDomainUtils.getValueForKey(lookupParams.getModelKey(),
                            new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } else if (lookupParams.getModelObject() != null
                        && lookupParams.getModelObject().equalsIgnoreCase("self")) {
                    // self values are read from the domain object at modelKey.
                    searchRequestAttribute.setValue(domUtils.getValue(lookupParams.getModelKey()));
                }

                // A blank value falls back to the concatenated values of a user session array
                if (lookupParams.getDefaultParamValue() != null && lookupParams.getDefaultParamWithKey() != null
                        && searchRequestAttribute.getValue() != null && (searchRequestAttribute.getValue().trim().length() <= 0
                        || searchRequestAttribute.getValue().trim().equalsIgnoreCase("NULL"))) {
                    // Only defaults starting with "userSession" are handled. The prefix
                    // "userSession." is removed and the rest is used as a path to an array in the
                    // session JSON.
                    if (lookupParams.getDefaultParamValue().startsWith("userSession")) {
                        JSONArray jsArray = MZDomainUtils.getJSONArrValueForKey(
                                lookupParams.getDefaultParamValue().replace("userSession.", ""),
                                new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                        if (jsArray != null && jsArray.length() > 0) {
                            String key = "";
                            for (int i = 0; i < jsArray.length(); i++) {
                                try {
                                    // Values are joined with no separator. For
                                    // [{"code":"A"},{"code":"B"}] and key "code", the result is
                                    // "AB".
                                    key = key + jsArray.getJSONObject(i).opt(lookupParams.getDefaultParamWithKey()).toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            searchRequestAttribute.setValue(key);
                        }
                    }
                }

                // Only an empty string is replaced by defaultValue. A null value, or the text
                // "NULL", keeps its value here.
                if (searchRequestAttribute.getValue() != null && searchRequestAttribute.getValue().isEmpty()
                        && lookupParams.getDefaultValue() != null) {
                    searchRequestAttribute.setValue(lookupParams.getDefaultValue());
                }

                attributeList.add(searchRequestAttribute);
            }
            // The entity name tells the result screen which entity to search.
            searchRequest.setEntityName(selLookupDefnObj.getEntityName());
        } else {
            attributeList = new ArrayList<SearchRequestAttribute>();
            searchRequest.setEntityName("");
        }
        searchRequest.setAttributes(attributeList);

        ((MZBaseDyActivity) mzContext).selLookupDefnObj = selLookupDefnObj;
        String typeOfSearchFlag = "lookup_search";
        // The host keeps the selected definition in its selLookupDefnObj field before launch. The
        // screen gets the request as JSON, "registration.db", a display name from getSBName, and
        // display keys from the definition or a bundled asset. The result comes back under
        // LOOKUP_VIEW_LOOKUP_REQ_CODE.
        Intent i = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
        Bundle getData = new Bundle();
        getData.putString("type_of_search", typeOfSearchFlag);
        getData.putString("search_request", new Gson().toJson(searchRequest));
        getData.putString("dbName", "registration.db");
        getData.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        getData.putString("json_name", selLookupDefnObj != null && selLookupDefnObj.getDisplayKeys() != null ? new Gson().toJson(selLookupDefnObj.getDisplayKeys()) : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
        i.putExtras(getData);
        mzContext.startActivityForResult(i, LOOKUP_VIEW_LOOKUP_REQ_CODE);
    }

    /**
     * Import variant: maps params like the two-argument overload but without the userSession
     * fallback, and opens the expandable multi-lookup screen on "importlookup.db". It also passes
     * entityName and entityType.
     */
    private void getLookupValues(int index, LookupDefn selLookupDefnObj, boolean importLookup) {
        Bundle tempBundle = new Bundle();
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributeList = new ArrayList<>();
        if (selLookupDefnObj != null && selLookupDefnObj.getLookUpParams() != null) {
            for (LookupParam lookupParams : selLookupDefnObj.getLookUpParams()) {

                searchRequestAttribute = new SearchRequestAttribute();

                searchRequestAttribute.setName(lookupParams.getParamName());
                searchRequestAttribute.setCondition(lookupParams.getParamCondition());
                if (lookupParams.getModelObject() != null
                        && lookupParams.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParams.getModelKey() != null
                            && lookupParams.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        searchRequestAttribute.setValue(lookupEditText.getText().toString());
                    } else if (lookupParams.getModelKey() != null
                            && lookupParams.getModelKey().equalsIgnoreCase("NONE")) {
                        searchRequestAttribute.setValue("");
                    } else if (lookupParams.getModelKey() != null
                            && !lookupParams.getModelKey().equalsIgnoreCase("NONE")) {
                        // Any other model key is used as a literal value
                        searchRequestAttribute.setValue(lookupParams.getModelKey().trim());
                    }
                } else if (lookupParams.getModelObject() != null
                        && lookupParams.getModelObject().equalsIgnoreCase("usersession")) {
                    searchRequestAttribute.setValue(MZDomainUtils.getValueForKey(lookupParams.getModelKey(),
                            new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } else if (lookupParams.getModelObject() != null
                        && lookupParams.getModelObject().equalsIgnoreCase("self")) {
                    searchRequestAttribute.setValue(domUtils.getValue(lookupParams.getModelKey()));
                }

                // As in the plain lookup, only an empty string falls back to defaultValue.
                if (searchRequestAttribute.getValue() != null && searchRequestAttribute.getValue().isEmpty()
                        && lookupParams.getDefaultValue() != null) {
                    searchRequestAttribute.setValue(lookupParams.getDefaultValue());
                }

                attributeList.add(searchRequestAttribute);
            }
            searchRequest.setEntityName(selLookupDefnObj.getEntityName());
            // Also passed as its own extra, beside the one inside the serialized request.
            tempBundle.putString("entityName", selLookupDefnObj.getEntityName());
        } else {
            attributeList = new ArrayList<SearchRequestAttribute>();
            searchRequest.setEntityName("");
        }
        searchRequest.setAttributes(attributeList);

        ((MZBaseDyActivity) mzContext).selLookupDefnObj = selLookupDefnObj;
        // The result comes back under the same request code as the plain lookup, so
        // onActivityResult handles both alike.
        Intent i = new Intent(mzContext, ExpandableMultiLookUpDisplayActivity.class);
        tempBundle.putString("search_request", new Gson().toJson(searchRequest));
        tempBundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        tempBundle.putString("dbName", "importlookup.db");
        tempBundle.putString("entityType", entityType);
        tempBundle.putString("json_name", selLookupDefnObj != null && selLookupDefnObj.getDisplayKeys() != null ? new Gson().toJson(selLookupDefnObj.getDisplayKeys()) : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
        i.putExtras(tempBundle);
        i.putExtra("dummyExtra", "HoHo");
        mzContext.startActivityForResult(i, LOOKUP_VIEW_LOOKUP_REQ_CODE);
    }

    /**
     * Builds one tab for each definition, each with its own search request, and opens the result
     * screen in multi-tab mode. A null or empty list opens nothing.
     */
    private void getMultiLookupValues(int index, ArrayList<LookupDefn> multiLookupDefnList, boolean importLookup) {
        // Definitions are processed in list order, so the tabs appear in the same order.
        if (multiLookupDefnList != null && multiLookupDefnList.size() > 0) {
            ArrayList<LookupTabItem> lookupTabItems = new ArrayList<LookupTabItem>();
            for (LookupDefn lookupDefn : multiLookupDefnList) {
                SearchRequest searchRequest = new SearchRequest();
                SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
                List<SearchRequestAttribute> attributeList = new ArrayList<>();
                if (lookupDefn != null && lookupDefn.getLookUpParams() != null) {
                    for (LookupParam lookupParams : lookupDefn.getLookUpParams()) {
                        searchRequestAttribute = new SearchRequestAttribute();
                        searchRequestAttribute.setName(lookupParams.getParamName());
                        searchRequestAttribute.setCondition(lookupParams.getParamCondition());
                        if (lookupParams.getModelObject() != null
                                && lookupParams.getModelObject().equalsIgnoreCase("NONE")) {
                            if (lookupParams.getModelKey() != null
                                    && lookupParams.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                                searchRequestAttribute.setValue(lookupEditText.getText().toString());
                            } else if (lookupParams.getModelKey() != null
                                    && lookupParams.getModelKey().equalsIgnoreCase("NONE")) {
                                searchRequestAttribute.setValue("");
                            } else if (lookupParams.getModelKey() != null
                                    && !lookupParams.getModelKey().equalsIgnoreCase("NONE")) {
                                // Any other model key is used as a literal value
                                searchRequestAttribute.setValue(lookupParams.getModelKey().trim());
                            }
                        } else if (lookupParams.getModelObject() != null
                                && lookupParams.getModelObject().equalsIgnoreCase("usersession")) {
                            searchRequestAttribute.setValue(MZDomainUtils.getValueForKey(lookupParams.getModelKey(),
                                    new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                        } else if (lookupParams.getModelObject() != null
                                && lookupParams.getModelObject().equalsIgnoreCase("self")) {
                            searchRequestAttribute.setValue(domUtils.getValue(lookupParams.getModelKey()));
                        }
                        if (searchRequestAttribute.getValue() != null && searchRequestAttribute.getValue().isEmpty()
                                && lookupParams.getDefaultValue() != null) {
                            searchRequestAttribute.setValue(lookupParams.getDefaultValue());
                        }
                        attributeList.add(searchRequestAttribute);
                    }
                    searchRequest.setEntityName(lookupDefn.getEntityName());
                } else {
                    attributeList = new ArrayList<SearchRequestAttribute>();
                    searchRequest.setEntityName("");
                }
                searchRequest.setAttributes(attributeList);
                // Each tab carries its own definition, so after a selection the result can say
                // which tab's map-model keys to apply.
                LookupTabItem lookupTabItem = new LookupTabItem();

                lookupTabItem.setTabName(lookupDefn.getLookUpTitle());
                lookupTabItem.setTypeOfSearchFlag("lookup_search");
                lookupTabItem.setSearchRequest(searchRequest);
                // Tabs search "support.db", while the outer bundle names "registration.db".
                lookupTabItem.setDbName("support.db");
                lookupTabItem.setJsonName(lookupDefn != null && lookupDefn.getDisplayKeys() != null ? new Gson().toJson(lookupDefn.getDisplayKeys()) : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
                lookupTabItem.setSbIconStr(mzContext.getResources().getString(R.string.SQUARE_IMAGE));
                lookupTabItem.setSbName(getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
                lookupTabItem.setIsMultiSelectedLookup(false);
                lookupTabItem.setHideSearch(true);
                // Each tab uses single selection, page size "200", no help text, and a hidden
                // search inside the tab.
                lookupTabItem.setPageSize("200");
                lookupTabItem.setShowHelpText(false);
                lookupTabItem.setCurLookupDefn(lookupDefn);
                lookupTabItems.add(lookupTabItem);
            }

            String typeOfSearchFlag = "lookup_search";
            Intent i = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
            Bundle getData = new Bundle();
            getData.putString("type_of_search", typeOfSearchFlag);
            // The outer search_request is empty because each tab brings its own request.
            String soSearchRequest = "";
            getData.putString("search_request", soSearchRequest);
            getData.putString("dbName", "registration.db");
            // Display keys for the outer screen come from the first definition only, or from the
            // bundled asset when it has none.
            getData.putString("json_name", multiLookupDefnList.get(0) != null && multiLookupDefnList.get(0).getDisplayKeys() != null ? new Gson().toJson(multiLookupDefnList.get(0).getDisplayKeys()) : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
            getData.putString("sb_img_font", mzContext.getResources().getString(R.string.SQUARE_IMAGE));
            getData.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
            getData.putBoolean("IS_MULTI_SELECTED_LOOKUP", false);
            getData.putBoolean("HIDE_SEARCH_IN_LOOKUP", false);
            // This flag tells the screen to build its tabs from LOOKUP_TAB_ITEM_LIST.
            getData.putBoolean("IS_MULTI_TAB_LOOKUP", true);
            getData.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(lookupTabItems));
            i.putExtras(getData);
            mzContext.startActivityForResult(i, LOOKUP_VIEW_LOOKUP_REQ_CODE);
        }
    }

    /**
     * Case-sensitive substring checks in a fixed order: "WARRANTY", then "ORDER", then "QUOTE". So
     * "X_ORDER_QUOTE" maps to "Service Order". Any other name is returned unchanged.
     */
    private String getSBName(String sbName) {
        if (sbName.contains("WARRANTY")) {
            return "Warranty";
        } else if (sbName.contains("ORDER")) {
            return "Service Order";
        } else if (sbName.contains("QUOTE")) {
            return "Service Quote";
        }
        return sbName;
    }

    /**
     * Handles two request codes: lookup results, which write the chosen values into the domain,
     * and scanner results (1006), which fill the text box.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOOKUP_VIEW_LOOKUP_REQ_CODE) {
            // The current-lookup marker is cleared for every lookup result, including a cancelled
            // one.
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).curLookupView = null;
            }
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // The chosen row arrives as HomeList JSON, and its attributes are name and value
                // pairs.
                String homeListStr = data.getStringExtra("item_selected");
                HomeList homeList = new Gson().fromJson(homeListStr, HomeList.class);

                Attributes[] attrObjList = homeList.getAttributes();
                // Single-definition path. Each map-model key is applied in order, and each write
                // re-parses the host's current domain string, so later keys see earlier writes.
                if (lookupDefnObj != null && lookupDefnObj.getMapModelKeys() != null && !isMultiTabLookup) {
                    for (MapModelKeyObj mapModelKeys : lookupDefnObj.getMapModelKeys()) {
                        // When the chosen row has the attribute, the first attribute whose name
                        // matches case-insensitively is written, and the inner loop stops there.
                        if (isAttrKeyPresent(mapModelKeys.getAttrKey(), attrObjList)) {
                            // Check and assign Value
                            for (Attributes attrObj : attrObjList) {
                                if (mapModelKeys.getAttrKey() != null
                                        && mapModelKeys.getAttrKey().equalsIgnoreCase(attrObj.getName())) {
                                    try {
                                        JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                                        JSONObject updatedDomainJson = domUtils.setValueAndRetUpdateJSON(
												mapModelKeys.getModelKey(), attrObj.getValue(), domObjJSon, ((MZBaseDyActivity) mzContext).templateJSONObject);
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }

                            }
                            // domUtils is rebuilt after each key, so later steps read the updated
                            // domain.
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } else {
                            // When the row lacks the attribute, a configured modelValue is written
                            // instead. For example, with no "desc" attribute and modelValue "N/A",
                            // the domain key gets "N/A".
                            if (mapModelKeys.getModelValue() != null) {
                                try {
                                    JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                                    JSONObject updatedDomainJson = domUtils.setValueAndRetUpdateJSON(
											mapModelKeys.getModelKey(), mapModelKeys.getModelValue(), domObjJSon, ((MZBaseDyActivity) mzContext).templateJSONObject);
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson.toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // With neither the attribute nor a modelValue, the domain key is
                                // set to an empty string, clearing any value a previous selection
                                // left there.
                                try {
									JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
									JSONObject updatedDomainJson = domUtils.setValueAndRetUpdateJSON(
											mapModelKeys.getModelKey(), "", domObjJSon,
											((MZBaseDyActivity) mzContext).templateJSONObject);
									((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson.toString();
									domUtils = MZDomainUtils
											.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
								} catch (JSONException e) {

									e.printStackTrace();
								}
                            }
                        }
                    }
                    // Update UI
                    if (mzContext instanceof MZActivity) {
                    	((MZActivity) mzContext).updateUI();
                    }else if(mzContext instanceof MZActivity_Edit_SO){
                    	((MZActivity_Edit_SO) mzContext).updateUI();
                    }
                    // Open field-group dialogs are redrawn with the new domUtils so they show the
                    // selected values.
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null)
                            ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                        if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null)
                            ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                    }
                    // The onSelection POST is started before the action GET. Both run
                    // asynchronously, so their results may arrive in either order.
                    if (lookupDefnObj.getOnSelection() != null) {
                        performOnSelection(lookupDefnObj.getOnSelection());
                    }
                    if (lookupDefnObj.getAction() != null) {
                        performAction(lookupDefnObj.getAction());
                    }

                } else if (isMultiTabLookup && multiLookupDefnList != null && data != null && data.hasExtra("SELECTED_LOOKUP_TAB_ITEM")) {
                    if (data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM") != null) {
                        // The definition is taken from the returned tab item rather than the
                        // stored list, because each tab can map different attributes.
                        LookupTabItem selectedLookupTabItem = new Gson().fromJson(data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM"), LookupTabItem.class);
                        LookupDefn selectedLookupDefn = selectedLookupTabItem.getCurLookupDefn();
                        if (selectedLookupDefn != null && selectedLookupDefn.getMapModelKeys() != null) {
                            for (MapModelKeyObj mapModelKeys : selectedLookupDefn.getMapModelKeys()) {
                                // Same matching as the single path, except that a missing
                                // attribute always writes an empty string; this path has no
                                // modelValue fallback.
                                if (isAttrKeyPresent(mapModelKeys.getAttrKey(), attrObjList)) {
                                    // Check and assign Value
                                    for (Attributes attrObj : attrObjList) {
                                        if (mapModelKeys.getAttrKey() != null
                                                && mapModelKeys.getAttrKey().equalsIgnoreCase(attrObj.getName())) {
                                            try {
                                                JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                                                JSONObject updatedDomainJson = domUtils.setValueAndRetUpdateJSON(
														mapModelKeys.getModelKey(), attrObj.getValue(), domObjJSon, ((MZBaseDyActivity) mzContext).templateJSONObject);
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson.toString();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }

                                    }
                                } else {
                                    try {
                                        JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                                        JSONObject updatedDomainJson = domUtils.setValueAndRetUpdateJSON(
												mapModelKeys.getModelKey(), "", domObjJSon,
												((MZBaseDyActivity) mzContext).templateJSONObject);
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Here domUtils is updated in place and also assigned to the host's
                            // domUtils field, so both hold the new domain.
                            domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) mzContext).domObjJSonString);
                            ((MZBaseDyActivity) mzContext).domUtils = domUtils;
                            // Update UI

                            if (mzContext instanceof MZActivity) {
                                ((MZActivity) mzContext).updateUI();
                            }
                            if (mzContext instanceof MZBaseDyActivity) {
                                if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null)
                                    ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null)
                                    ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                            }
                            // Follow-up calls come from the chosen tab's definition, not from
                            // lookupDefnObj.
                            if (selectedLookupDefn.getOnSelection() != null) {
                                performOnSelection(selectedLookupDefn.getOnSelection());
                            }
                            if (selectedLookupDefn.getAction() != null) {
                                performAction(selectedLookupDefn.getAction());
                            }
                        }
                    }

                }
            }
        } else if (requestCode == 1006) {
            // The scanned text goes through setText, so the TextWatcher also stores it in the
            // domain. A cancelled scan shows the failure text, and a null intent is ignored.
            if (data != null) {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    String resultStr = data.getStringExtra("barcodeString");
                    lookupEditText.setText(resultStr);
                } else if (resultCode == AppCompatActivity.RESULT_CANCELED) {
                    String failureReason = data.getStringExtra("failure");
                    Toast.makeText(mzContext, failureReason, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only actions of type "serviceGET" that have a service URL are run. Any other action type is
     * ignored.
     */
    private void performAction(DropdownAction currentAction) {
        if (currentAction != null && currentAction.getActionType() != null && currentAction.getServiceURL() != null) {
            if (currentAction.getActionType().equalsIgnoreCase("serviceGET")) {
                performGetAction(currentAction);
            }
        }
    }

    /**
     * Builds the query parameters from the action's service params, calls the GET service, and
     * copies chosen parts of the first response item into the domain.
     */
    private void performGetAction(final DropdownAction curAction) {
        ArrayList<ServiceParams> serviceParams = curAction.getServiceParams();
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Each param's value comes from the domain or the user session through
        // getValueForModelKey, keyed by the param's paramKey. A repeated key keeps the last value.
        for (ServiceParams serviceParamsItem : serviceParams) {
            String modelKeyValue = getValueForModelKey(serviceParamsItem.getModelObject(),
                    serviceParamsItem.getModelKey(), mzContext);
            paramsMap.put(serviceParamsItem.getParamKey(), modelKeyValue);
        }

        Bundle getBundle = new Bundle();
        getBundle.putString("PARAM_LIST", new Gson().toJson(paramsMap));
        // The trimmed URL gets a leading "/" added without first checking whether one is already
        // there.
        getBundle.putString("SERVICE_URL", "/" + curAction.getServiceURL().trim());

        GetMizeRespListener mizeRespUtilityValuesRespListener = new GetMizeRespListener() {
            // Set by any successful write, so the UI is refreshed once after all keys instead of
            // once for each key.
            boolean needUpdate = false;

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null) {
                    // Set the model responseKey values to models
                    try {
                        // Only the first item is used. An empty or null item list throws, and the
                        // outer catch logs it.
                        JSONObject jsItemObj = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                        if (curAction != null && curAction.getMapModelKeys() != null
                                && curAction.getMapModelKeys().size() > 0) {
                            MZDomainUtils miscPdiValDomUtil = MZDomainUtils
                                    .getInstance(jsItemObj.toString());
                            // Each response key is tried as a plain value, then as an object, then
                            // as an array. The first kind found decides how it is stored.
                            for (MapModelKeyObj mapModelKey : curAction.getMapModelKeys()) {
                                String responseKey = mapModelKey.getResponseKey();
                                if (miscPdiValDomUtil.getValue(responseKey) != null) {
                                    String responseValue = miscPdiValDomUtil
                                            .getValue(responseKey);
                                    try {
                                        JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                                        JSONObject updatedDomainJson = domUtils
                                                .setValueAndRetUpdateJSON(mapModelKey.getModelKey(), responseValue,
                                                        domObjJSon, ((MZBaseDyActivity) mzContext).templateJSONObject);
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson
                                                .toString();
                                        needUpdate = true;
                                    } catch (JSONException e) {
                                        Log.e(MZEditTextWithLable.class.getName(), " - Err in MZLookup get Action");
                                        e.printStackTrace();
                                    }
                                } else if (miscPdiValDomUtil.getJSONValue(responseKey) != null) {
                                    // An object value is stored whole at modelKey, not as a
                                    // string.
                                    JSONObject responseJsonObj = miscPdiValDomUtil.getJSONValue(responseKey);
                                    try {
                                        JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                                        JSONObject updatedDomainJson = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                responseJsonObj,
                                                domObjJSon, ((MZBaseDyActivity) mzContext).templateJSONObject);
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson
                                                .toString();
                                        needUpdate = true;
                                    } catch (JSONException e) {
                                        Log.e(MZEditTextWithLable.class.getName(), " - Err in MZlookup - get Act");
                                        e.printStackTrace();
                                    }
                                } else if (miscPdiValDomUtil.getJSArrayValue(responseKey) != null) {

                                    JSONArray requiredArray = miscPdiValDomUtil
                                            .getJSArrayValue(responseKey);
                                    // With all three condition fields set, the array element whose
                                    // conditionKey value equals conditionValue (ignoring case) is
                                    // chosen, and its conditionResponseKey sub-object is stored.
                                    if (mapModelKey.getConditionKey() != null
                                            && mapModelKey.getConditionResponseKey() != null
                                            && mapModelKey.getConditionValue() != null) {
                                        JSONObject reqiredJsObjet = null;
                                        // The loop does not stop at a match, so the last matching
                                        // element wins. For [{type:"A",...},{type:"b",...}] and
                                        // conditionValue "B", the second element is used.
                                        for (int i = 0; i < requiredArray.length(); i++) {
                                            JSONObject itemObject = requiredArray.getJSONObject(i);
                                            if (itemObject.has(mapModelKey.getConditionKey())
                                                    && MZDomainUtils.getValueForKey(mapModelKey.getConditionKey(),
                                                    itemObject.toString()) != null && MZDomainUtils
                                                    .getValueForKey(mapModelKey.getConditionKey(),
                                                            itemObject.toString())
                                                    .equalsIgnoreCase(mapModelKey.getConditionValue())) {
                                                reqiredJsObjet = itemObject;
                                            }
                                        }
                                        // With no match, the first element is used. An empty array
                                        // throws here, and the outer catch logs it.
                                        if (reqiredJsObjet == null) {
                                            reqiredJsObjet = requiredArray.getJSONObject(0);
                                        }
                                        try {
                                            JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                                            JSONObject updatedDomainJson = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                    reqiredJsObjet.optJSONObject(mapModelKey.getConditionResponseKey()),
                                                    domObjJSon, ((MZBaseDyActivity) mzContext).templateJSONObject);
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson
                                                    .toString();
                                            needUpdate = true;
                                        } catch (JSONException e) {
                                            Log.e(MZEditTextWithLable.class.getName(), " - Err in MZlookup - get Act");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Without a condition, the whole array is stored at
                                        // modelKey. This call does not pass the template JSON that
                                        // the other writes use.
                                        try {
                                            JSONObject domObjJSon = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                                            JSONObject updatedDomainJson = domUtils.setValueAndRetUpdateJSONArray(mapModelKey.getModelKey(),
                                                    requiredArray.toString(),
                                                    domObjJSon);
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = updatedDomainJson
                                                    .toString();
                                            needUpdate = true;
                                        } catch (JSONException e) {
                                            Log.e(MZEditTextWithLable.class.getName(), " - Err in MZlookup - get Act");
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                            // updateUI runs only when at least one key was written, so a response
                            // with none of the keys leaves the form untouched.
                            if (needUpdate) {
                                if (mzContext instanceof MZBaseDyActivity) {
									// Refresh the existing widgets
									((MZBaseDyActivity) mzContext)
											.updateUI();
								}
                            }

                        }

                    } catch (Exception e) {

                        Log.e("MZLookupViewWithAdd", "Action - GET - RESP ERR " + e.getMessage());

                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

        };

        // The request is sent only when a network connection is reported. Otherwise an info dialog
        // appears and nothing is written.
        if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {

            GetMizeRespAsyncTaskPost getMizeRespAsyncTaskPost = new GetMizeRespAsyncTaskPost(mzContext,
                    getBundle, mizeRespUtilityValuesRespListener, true);
            getMizeRespAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG),
                    mzContext.getString(R.string.MSG_OK));
        }
    }

    /**
     * "self" reads from the domain object; "userSession" reads from the serialized session. Any
     * other modelObject gives an empty string.
     */
    private String getValueForModelKey(String modelObject, String modelKey, AppCompatActivity mzContext) {
        String returnVal = "";
        if (modelObject.equalsIgnoreCase("self")) {
            Log.e("MZDDC", "Actual modelKey : " + modelKey);
            // Only "[index]" is replaced here, with the inherited index. For example,
            // "lines[index].qty" with index 3 reads "lines[3].qty".
            if (modelKey.indexOf("[index]") != -1) {
                modelKey = modelKey.replace("[index]", "[" + index + "]");
            }
            Log.e("MZDDC", "updated modelKey : " + modelKey);
            returnVal = domUtils.getValue(modelKey);
        } else if (modelObject.equalsIgnoreCase("userSession")) {
            returnVal = MZDomainUtils.getValueForKey(modelKey,
                    new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
        }
        return returnVal;
    }

    /**
     * Runs only when service URL, service type and post body are all non-blank. Only a POST whose
     * body is "SELF" sends anything: the whole current domain JSON string.
     */
    private void performOnSelection(SelctionDefn onSelectionObj) {
        if (onSelectionObj.getServiceURL() != null && onSelectionObj.getServiceURL().trim().length() > 0
                && onSelectionObj.getServiceType() != null && onSelectionObj.getServiceType().trim().length() > 0
                && onSelectionObj.getPostBody() != null && onSelectionObj.getPostBody().trim().length() > 0) {
            if (onSelectionObj.getServiceType().equalsIgnoreCase("POST")) {
                // "SELF" is matched ignoring case, after trimming.
                if (onSelectionObj.getPostBody().trim().equalsIgnoreCase("SELF")) {
                    AsyncTaskListener onSelectionAsyncTaskListener = new AsyncTaskListener() {

                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse response) {
                            if (response != null && response.getMeta() != null
                                    && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                Gson gson = new Gson();

                                if (response.getItems() != null) {
                                    // A successful response's first item replaces the host's
                                    // entire domain string, not just this field's value.
                                    String rootJsonStr = gson.toJson(response.getItems().get(0));

                                    // Update domUtils object
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = rootJsonStr;
                                    // After the replacement, domUtils is rebuilt and the screen is
                                    // reloaded from page 0, using the meta summary read from
                                    // offline storage under the "_META_JSON" key.
                                    domUtils = MZDomainUtils
                                            .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                    // Update UI
                                    ((MZBaseDyActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString, new Gson().fromJson(
											new OfflineDataHelper().getEntityFromDB(mzContext,
													Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)
															+ "_META_JSON"),
											MZMetaSummary.class), 0);
                                    // A group dialog is refreshed only while it is showing and the
                                    // host has a current field group for it.
                                    if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                                            && ((MZBaseDyActivity) mzContext).curFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing())
                                        ((MZBaseDyActivity) mzContext).showingFieldGroupDialog
                                                .updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                    if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null
                                            &&  ((MZBaseDyActivity) mzContext).curFGFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing())
                                    	((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);

                                }
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }
                    };
                    Bundle postParams = new Bundle();
                    // The URL gets a leading slash added only when it lacks one, so "api/x"
                    // becomes "/api/x" and "/api/x" stays as it is.
                    if (onSelectionObj.getServiceURL().trim().startsWith("/")) {
                        postParams.putString("SERVICE_URL", onSelectionObj.getServiceURL().trim());
                    } else {
                        postParams.putString("SERVICE_URL", "/" + onSelectionObj.getServiceURL().trim());

                    }
                    // The domain string is read when the request is built. Edits made while the
                    // POST runs are overwritten when the response replaces the domain.
                    postParams.putString("POST_DATA", ((MZBaseDyActivity) mzContext).domObjJSonString);
                    boolean updateUI = false;
                    onSelectionAsyncTaskPost onSelectionPost = new onSelectionAsyncTaskPost(mzContext, postParams,
                            onSelectionAsyncTaskListener, updateUI);
                    onSelectionPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (onSelectionObj.getServiceType().equalsIgnoreCase("GET")) {

            }
        }
    }

    /**
     * Looks up a field attribute by name, ignoring case, and returns the first match's value
     * trimmed.
     */
    @Override
    public String getValueForKey(String inAttrKey) {

        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                // For example, with attrArr holding name "Required" and value " Y ",
                // getValueForKey("required") returns "Y".
                if (attrArr.get(i).getName().equalsIgnoreCase(inAttrKey)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        // Any name not found among the attributes returns the field's mapModalKey, so callers get
        // that value back instead of null.
        return fieldObj.getMapModalKey();
    }

    /**
     * A null or blank key leaves the text box untouched. A key with no domain value clears the box
     * to "".
     */
    private void setValueFromDomain(String inAttrKey, EditText pEditText, MZDomainUtils domUtils) {
        if (inAttrKey != null && inAttrKey.trim().length() > 0) {
            String domVal = domUtils.getValue(inAttrKey);
            Log.e("MZEDIT", "inKey : " + inAttrKey + " domVal : " + domVal);
            // Called from getView before the TextWatcher is attached, so this setText does not
            // write back to the domain.
            if (domVal != null) {
                pEditText.setText(domVal);
            } else pEditText.setText("");
        }
    }

    /**
     * Uses EditText's built-in error display, which is separate from the error icon and message
     * that the no-argument setErrorMessage sets up.
     */
    @Override
    public void setErrorMessage(String errorMessage) {
        this.lookupEditText.setError(errorMessage);
    }

    /**
     * Name comparison ignores case. A null attrKey returns false without reading the array, which
     * otherwise must be non-null.
     */
    private boolean isAttrKeyPresent(String attrKey, Attributes[] attrObjList) {
        if (attrKey != null) {
            for (Attributes attrObj : attrObjList) {
                if (attrKey.equalsIgnoreCase(attrObj.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
