/*
 * Renders an editable, repeating list of phone rows for a dynamic form and keeps the host
 * activity's JSON string in step with every edit. The constructor parses existing address phones
 * from the array named by the mapModalKey attribute. When addPhoneMapModalKey is set, it also
 * parses contact details from that array. getView inflates the container and builds one row per
 * stored entity, address rows first and detail rows after. Each row's listeners find the row's
 * index in phoneViewList, update the matching entity, and rewrite the whole list into
 * domObjJSonString through MZDomainUtils. When isDynamicLayout is "N", one row is shown and its
 * number and extension go to single keys instead.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityContactDetails;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form field widget built on MZDynamicView. fieldObj, which the constructor assigns, is a member
 * of that base class and carries the label and attributes used throughout.
 */
public class MZPhoneView extends MZDynamicView {


    /**
     * Host activity. Nearly every handler casts it to MZBaseDyActivity to read and replace
     * domObjJSonString, so it must be one.
     */
    AppCompatActivity mzContext;
    /**
     * Row containers in screen order, shared by address and detail rows. A row's index here is its
     * address-list index, or its detail-list index after subtracting the address count.
     */
    ArrayList<LinearLayout> phoneViewList=new ArrayList<>();
    /**
     * Source of row tags. It starts at 0 and is incremented once per row built by either row
     * builder, so address and detail rows never share a tag.
     */
    int nextPhoneTag = 0;
    /**
     * Catalog entries behind the type spinners. setPhoneTypeSpinnerValues replaces this list each
     * time a row is built, and every row's spinner handler reads it by selected position.
     */
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    LayoutInflater mzInfalter;
    /**
     * Replaced through getInstance with the latest JSON string before and after each array write,
     * so each write starts from the activity's current data.
     */
    MZDomainUtils domUtils;
    private TextView mz_add_phone_icon,mz_add_phone_txt;
    private LinearLayout ll_phone_main,ll_add_phone;
    /**
     * Icon font loaded once from the assets folder. It is applied to the header icon, each row's
     * type icon and both row buttons.
     */
    Typeface typeface;
    /**
     * Text inside the first and last bracket pair of the mapModalKey value, from getIndex and
     * getRepeatedIndex. Each is "0" when no pair is found.
     */
    String index,repeatedIndex;
    /**
     * Field attributes that supply every configuration key read here, such as mapModalKey,
     * addPhoneMapModalKey, phnMapModalKey and extMapModalKey.
     */
    ArrayList<MZMetaAttrs> attrArr;
    /**
     * Address phones backing the address rows. The constructor sets it to a parsed list or a new
     * empty one.
     */
    ArrayList<EntityAddressPhone> entityAddressPhoneList;
    /**
     * Contact details backing the detail rows. Being non-null is also what routes the row add
     * buttons, and the header icon when address rows exist, to detail rows.
     */
    ArrayList<EntityContactDetails> entityContactDetailsList;
    /**
     * Both flags stay false unless their attribute is "N". isNotDynamicLayout switches to
     * single-row mode; isNoExtnFieldAvailable hides the extension input.
     */
    private boolean isNotDynamicLayout,isNoExtnFieldAvailable;
    /**
     * Root returned by getView, replaced each time getView runs.
     */
    View inflatedView;

    /**
     * Reads configuration and stored data once, before any view is built. Everything getView
     * renders comes from the lists and flags set here, so the activity's JSON must already hold
     * the data when this runs.
     */
    public MZPhoneView(AppCompatActivity mzContext, MZMetaField fieldObj,MZDomainUtils mzDomauils) {
        this.mzContext = mzContext;
        // Inflater kept for getView and for each row builder, which inflates a new row layout per
        // call.
        this.mzInfalter = (LayoutInflater)mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.domUtils = mzDomauils;
        typeface = Typeface.createFromAsset(mzContext.getAssets(),"fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        // Both index helpers call getValueForKey, which reads attrArr, so attrArr must be assigned
        // before them.
        index = getIndex();
        repeatedIndex = getRepeatedIndex();
        // Looks up the array at the path held in the mapModalKey attribute within the activity's
        // current JSON. A null result means no stored phones.
        JSONArray jsonArr =
                MZDomainUtils.getJSONArrValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), ((MZBaseDyActivity) mzContext).domObjJSonString);
        if(jsonArr != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic type, so Gson builds EntityAddressPhone
            // objects instead of plain maps.
            entityAddressPhoneList = gson.fromJson(jsonArr.toString(), new TypeToken<List<EntityAddressPhone>>() {}.getType());
        } else {
            entityAddressPhoneList=new ArrayList<>();
        }

        String jsonPath=MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr);

        // The contact details list exists only when addPhoneMapModalKey is configured. Every
        // detail-row branch is gated on it being non-null. Existing details are read from the
        // JSON; it starts empty when none are stored.
        if (jsonPath!=null){
            JSONArray detailsJsonArr = MZDomainUtils.getJSONArrValueForKey(jsonPath, ((MZBaseDyActivity) mzContext).domObjJSonString);
            if (detailsJsonArr != null) {
                entityContactDetailsList = new Gson().fromJson(detailsJsonArr.toString(), new TypeToken<List<EntityContactDetails>>() {}.getType());
            } else {
                entityContactDetailsList=new ArrayList<>();
            }
        }

        // Only a case-insensitive "N" enables single-row mode. A missing attribute or any other
        // value keeps the multi-row layout.
        if(MZDomainUtils.getValueFrmAttrs("isDynamicLayout", attrArr)!=null&&
                MZDomainUtils.getValueFrmAttrs("isDynamicLayout", attrArr).equalsIgnoreCase("N"))
        {
            isNotDynamicLayout=true;
        }
        // Same rule for the extension input: only "N" hides it, and both row builders then widen
        // the number field.
        if(MZDomainUtils.getValueFrmAttrs("isExtnFieldAvailable", attrArr) != null&&
                MZDomainUtils.getValueFrmAttrs("isExtnFieldAvailable", attrArr).equalsIgnoreCase("N"))
        {
            isNoExtnFieldAvailable=true;
        }

    }

    /**
     * Builds the container and returns it. Steps run in order: inflate, wire the header controls,
     * add the single row in single-row mode, render stored rows in multi-row mode, then disable
     * header controls in view mode.
     */
    @Override
    public View getView(int viewIndex) throws UIException {
        // Inflated with no parent. The caller attaches the returned view, and the header fields
        // below point at this new copy.
        inflatedView = mzInfalter.inflate(R.layout.mz_phone_add_view, null);
        mz_add_phone_icon = (TextView) inflatedView.findViewById(R.id.mz_add_phone_icon);
        mz_add_phone_txt = (TextView) inflatedView.findViewById(R.id.mz_add_phone_txt);
        ll_phone_main = (LinearLayout) inflatedView.findViewById(R.id.ll_phone_main);
        ll_add_phone = (LinearLayout) inflatedView.findViewById(R.id.ll_add_phone);
        mz_add_phone_icon.setTypeface(typeface);
        // Picks which list grows. An empty address list always gets a first address row. Otherwise
        // a detail row is added when details are configured, else another address row. Example:
        // two stored addresses with addPhoneMapModalKey set makes a detail row at row index 2.
        mz_add_phone_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(entityAddressPhoneList!=null)
               {
                   // The click does not write the JSON itself. The new empty entity reaches
                   // domObjJSonString the next time any row rewrites its whole list.
                   if (entityAddressPhoneList.size()==0){
                       entityAddressPhoneList.add(new EntityAddressPhone());
                       addPhoneLayout(null);

                   }

                 else if (entityContactDetailsList!=null){
                       entityContactDetailsList.add(new EntityContactDetails());
                       addDetailsPhoneLayout(null);
                   }
                   else{
                       entityAddressPhoneList.add(new EntityAddressPhone());
                       addPhoneLayout(null);
                   }

                   // Static flag on the activity, raised on every click that reaches this point.
                   MZBaseDyActivity.isDataChangeDetected = true;
               }
            }
        });

        // Single-row mode hides the empty-state add bar and appends one blank entity and row. The
        // dynamic-only loops below are skipped, so stored entities get no rows of their own.
        if (isNotDynamicLayout){
            ll_add_phone.setVisibility(View.GONE);

            if(entityAddressPhoneList!=null)
            {
                entityAddressPhoneList.add(new EntityAddressPhone());
                addPhoneLayout(null);
            }

        }

        // Unlike the icon, this link always adds an address row, even when contact details are
        // configured.
        mz_add_phone_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              if(entityAddressPhoneList!=null)
              {
                  entityAddressPhoneList.add(new EntityAddressPhone());
                  addPhoneLayout(null);
              }
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });
        // Address rows are added before detail rows. The detail handlers rely on this order when
        // they shift the row index past the address rows.
        if (!isNotDynamicLayout){
            // Each call passes a stored entity, and addPhoneLayout fills the row from it. Filling
            // the fields fires the row's text watchers, so rendering also rewrites the stored
            // array.
            if (entityAddressPhoneList!=null && entityAddressPhoneList.size()>0){
                for (int i=0;i<entityAddressPhoneList.size();i++){

                    addPhoneLayout(entityAddressPhoneList.get(i));
                }
            }

    }

        // Detail rows are added after every address row exists. Their handlers subtract
        // entityAddressPhoneList.size() from the row index, which only maps correctly with this
        // order.
        if (!isNotDynamicLayout){
            if (entityContactDetailsList!=null && entityContactDetailsList.size()>0){
                for (int i=0;i<entityContactDetailsList.size();i++){

                    addDetailsPhoneLayout(entityContactDetailsList.get(i));
                }
            }

        }

        // View mode only disables the header controls here. Each row builder applies its own
        // view-mode changes to its row's fields and buttons.
        if(mzContext instanceof MZBaseDyActivity) {
            if(((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                mz_add_phone_txt.setEnabled(false);
                mz_add_phone_icon.setEnabled(false);
            }
        }

        return inflatedView;

    }

    /**
     * Builds one address row and appends it to ll_phone_main and phoneViewList. With null, the
     * caller must already have appended a matching blank entity, because the handlers use the
     * row's list index as the entity index. A non-null entity fills the row after the listeners
     * are wired.
     */
    private void addPhoneLayout(final EntityAddressPhone entityAddressPhone)
    {

        View inf = mzInfalter.inflate(R.layout.mzphone_layout, null);


        final LinearLayout mz_ll_phoneLayout = (LinearLayout) inf.findViewById(R.id.mz_ll_phoneLayout);
        LinearLayout ll_phone_type_spinner = (LinearLayout) inf.findViewById(R.id.ll_phone_type_spinner);
        final TextView mz_phone_txt = (TextView) inf.findViewById(R.id.mz_phone_txt);
        final Spinner spinner = (Spinner) inf.findViewById(R.id.mzPhoneTypeSpinner);
        TextView mzPhoneTypeSpinnerIcon = (TextView) inf.findViewById(R.id.mzPhoneTypeSpinnerIcon);
        mzPhoneTypeSpinnerIcon.setTypeface(typeface);
        // Fills this spinner and replaces the shared catalog list, so the spinner lookups below
        // read entries in the same order as this adapter.
        setPhoneTypeSpinnerValues(spinner);
        final EditText mzPhoneValue = (EditText) inf.findViewById(R.id.mzPhoneValue);
        final EditText mzPhoneExtValue = (EditText) inf.findViewById(R.id.mzPhoneExtValue);
        TextView tv_extn_separator = (TextView) inf.findViewById(R.id.tv_extn_seperator);
        Button mz_btn_AddPhone = (Button) inf.findViewById(R.id.mz_btn_AddPhone);
        mz_btn_AddPhone.setTypeface(typeface);

        // Rounded background built in code. The radius of 8 is in pixels, as GradientDrawable
        // takes it.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Utils.getInstance().getColor(mzContext, R.color.addBtnColor));
        shape.setCornerRadius(8);
        mz_btn_AddPhone.setBackground(shape);

        Button mz_btn_deletePhone = (Button) inf.findViewById(R.id.mz_btn_deletePhone);
        mz_btn_deletePhone.setTypeface(typeface);


        GradientDrawable shape1 = new GradientDrawable();
        shape1.setColor(Utils.getInstance().getColor(mzContext, R.color.removeBtnColor));
        shape1.setCornerRadius(8);

        mz_btn_deletePhone.setBackground(shape1);

        // The tag is a number unique to each row added, so it stays unique after deletions.
        phoneViewList.add(mz_ll_phoneLayout);
        // Row and delete button get the same tag value, so the delete handler can find its row
        // through getViewWithTag.
        mz_ll_phoneLayout.setTag(nextPhoneTag);
        mz_btn_deletePhone.setTag(nextPhoneTag);
        nextPhoneTag++;

        ll_phone_main.addView(mz_ll_phoneLayout);
        // Any added row hides the empty-state add bar. The delete handlers show it again when
        // phoneViewList becomes empty.
        ll_add_phone.setVisibility(View.GONE);
        // The field label is shown only in single-row mode. With both code and intl, the code is
        // localized with the intl text as fallback. With only intl, the intl text is shown. With
        // only code, the code is its own fallback.
        if (isNotDynamicLayout)
        {
            if(fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
                mz_phone_txt.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
                        MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0)));
            }else if(fieldObj.getLabel().getIntl() != null){
                if(fieldObj.getLabel().getCode() == null){
                    mz_phone_txt.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
                }
            }else if(fieldObj.getLabel().getCode() != null){
                mz_phone_txt.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode()));
            }

        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row index among all rows. It equals this row's address-list index because
                // address rows are built before any detail rows.
                int position = phoneViewList.indexOf(mz_ll_phoneLayout);
                if (entityAddressPhoneList!=null&&entityAddressPhoneList.size()>=position)
                {

                    Gson gson = new Gson();
                    String addPhoneModalKey= MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey",
                            attrArr);
                    // Both branches set the type code from the selected catalog entry and rewrite
                    // the whole address array under mapModalKey.
                    if (position > 0&&addPhoneModalKey!=null){
                        // The type is copied only when the selected catalog entry exists and has a
                        // code. The array is written either way.
                        if (phoneTypeCatalogEntryCacheses != null
                                && phoneTypeCatalogEntryCacheses.size()
                                >= spinner.getSelectedItemPosition()
                                && phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()) != null
                                && (phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()).getEntryCode() != null)) {
                            entityAddressPhoneList.get(position).setPhoneType(phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()).getEntryCode());
                        }




                        // A fresh instance is made from the activity's current string because
                        // another row may have replaced it since domUtils was last set.
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                            getValueFrmAttrs("mapModalKey", attrArr),
                                    gson.toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            // On a JSON error the stack trace is printed and domObjJSonString
                            // keeps its previous value.
                            Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }
                    else {
                        if (phoneTypeCatalogEntryCacheses != null
                                && phoneTypeCatalogEntryCacheses.size()
                                >= spinner.getSelectedItemPosition()
                                && phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()) != null
                                && (phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()).getEntryCode() != null)) {

                            entityAddressPhoneList.get(position).setPhoneType(phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()).getEntryCode());
                        }




                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                    getValueFrmAttrs("mapModalKey", attrArr),
                            gson.toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                } catch (JSONException e) {
                    Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                    e.printStackTrace();
                }
                    }
                }

                // Set on every selection event, including ones raised while the row is being
                // filled.
                MZBaseDyActivity.isDataChangeDetected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mzPhoneValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Single-row mode writes the typed text to the single key named by phnMapModalKey,
                // passing the activity's template object. The address array is not touched. A
                // failure is only printed.
                if (isNotDynamicLayout){
                    try{
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("phnMapModalKey", attrArr),
                                (charSequence != null ? charSequence.toString() : ""),
                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {


                // The row's current index, looked up on each keystroke. Deleting earlier rows
                // moves this row's index and its entity's index down together.
                int position = phoneViewList.indexOf(mz_ll_phoneLayout);

                if (entityAddressPhoneList!=null&&entityAddressPhoneList.size()>=position)
                {
                    // The text is stored exactly as typed, then the whole address array is
                    // rewritten on every keystroke.
                    entityAddressPhoneList.get(position).setPhoneValue(charSequence.toString());

                    Gson gson = new Gson();

                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                        getValueFrmAttrs("mapModalKey", attrArr),
                                gson.toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    } catch (JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                        e.printStackTrace();
                    }
                }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mzPhoneExtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Mirrors the number watcher for the extension. Single-row mode writes to the
                // extMapModalKey key; otherwise phoneExt is updated and the address array is
                // rewritten.
                if (isNotDynamicLayout){
                    try{
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("extMapModalKey", attrArr),
                                (charSequence != null ? charSequence.toString() : ""),
                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                else {
                int position = phoneViewList.indexOf(mz_ll_phoneLayout);

                if (entityAddressPhoneList!=null&&entityAddressPhoneList.size()>=position)
                {
                    entityAddressPhoneList.get(position).setPhoneExt(charSequence.toString());

                    Gson gson = new Gson();

                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                        getValueFrmAttrs("mapModalKey", attrArr),
                                gson.toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    } catch (JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                        e.printStackTrace();
                    }
                }

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // This add button appends to the contact details list when one exists. Otherwise it
        // appends to the address list, renders an address row and writes under the mapModalKey
        // attribute.
        mz_btn_AddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the header icon, this button writes right away: the grown list is
                // serialized into the JSON as soon as the new row is built.
                if (entityContactDetailsList!=null){
                    entityContactDetailsList.add(new EntityContactDetails());

                    addDetailsPhoneLayout(null);

                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                        getValueFrmAttrs("addPhoneMapModalKey", attrArr),
                                new Gson().toJson(entityContactDetailsList),new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    } catch (JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                        e.printStackTrace();
                    }

                }else if (entityAddressPhoneList!=null){
                    // Reached only when no contact details are configured. The new address entity
                    // and row are added together, so list and row indexes stay aligned.
                    entityAddressPhoneList.add(new EntityAddressPhone());

                    addPhoneLayout(null);

                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                        getValueFrmAttrs("mapModalKey", attrArr),
                                new Gson().toJson(entityAddressPhoneList),new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    } catch (JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                        e.printStackTrace();
                    }


                }

                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });

        // Removes the view whose tag matches the delete button's tag, that is, this row.
        mz_btn_deletePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index captured before removal, because indexOf returns -1 once the row is gone
                // from phoneViewList.
                int i = phoneViewList.indexOf(mz_ll_phoneLayout);

                // Finds the row by tag rather than by the captured index. Example: rows tagged 0,
                // 1 and 2; deleting tag 1 removes row index 1 and address entry 1, and the tag-2
                // row becomes index 1.
                View viewWithTag = getViewWithTag((Integer) view.getTag(), phoneViewList);
                if (viewWithTag != null) {
                    phoneViewList.remove(viewWithTag);
                    ll_phone_main.removeView(viewWithTag);
                    ll_phone_main.invalidate();


                    // The entity at the same index is removed and the shorter array is rewritten
                    // under mapModalKey, keeping rows and entities aligned.
                    if (entityAddressPhoneList!=null&&entityAddressPhoneList.size()>=i) {
                        entityAddressPhoneList.remove(i);

                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                            getValueFrmAttrs("mapModalKey", attrArr),
                                    new Gson().toJson( entityAddressPhoneList),new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                            e.printStackTrace();
                        }
                    }
                }

                // Shows the empty-state add bar again once the last row of either kind is gone.
                if (phoneViewList.size() == 0) {
                    ll_add_phone.setVisibility(View.VISIBLE);
                }
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });

        //Parsing Section

        if (entityAddressPhone!=null){
            // Restores the stored type by matching codes against the catalog, ignoring case.
            if(entityAddressPhone.getPhoneType() != null) {
                if (phoneTypeCatalogEntryCacheses != null
                        && phoneTypeCatalogEntryCacheses.size() > 0) {

                    // The search starts at 1, so entry 0 is never matched. The first match wins.
                    // With no match, the default set by setPhoneTypeSpinnerValues stays.
                    for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                        if (phoneTypeCatalogEntryCacheses.get(i) != null
                                && (phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null)) {
                            if(entityAddressPhone.getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())){
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }
            // setText fires the number watcher attached above, so restoring a value also writes
            // the address array back.
            if(entityAddressPhone.getPhoneValue()!=null){
                mzPhoneValue.setText( entityAddressPhone.getPhoneValue());
            }
            if(entityAddressPhone.getPhoneExt()!=null){
                mzPhoneExtValue.setText( entityAddressPhone.getPhoneExt());
            }

        }
        // Snapshot of the number after filling. The view-mode dial action uses this value, not the
        // field's later text.
        final String phoneNumber = mzPhoneValue.getText().toString();

        if(mzContext instanceof MZBaseDyActivity) {
            // In view mode the fields are disabled and greyed, but the number and extension are
            // then re-enabled as non-focusable and clickable. This blocks typing while a tap on
            // the number still opens the dialer.
            if(((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

                mzPhoneExtValue.setEnabled(false);
                mz_btn_AddPhone.setVisibility(View.GONE);
                mz_btn_deletePhone.setVisibility(View.GONE);
                mzPhoneValue.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                mzPhoneExtValue.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                ll_phone_type_spinner.setEnabled(false);
                spinner.setEnabled(false);
                ll_phone_type_spinner.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                mzPhoneTypeSpinnerIcon.setVisibility(View.GONE);

                mzPhoneValue.setFocusable(false);
                mzPhoneValue.setClickable(true);
                mzPhoneValue.setEnabled(true);

                mzPhoneExtValue.setFocusable(false);
                mzPhoneExtValue.setClickable(true);
                mzPhoneExtValue.setEnabled(true);

                mzPhoneValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if(phoneNumber != null && !phoneNumber.isEmpty()) {
                            // ACTION_DIAL opens a dialer with the number filled in; it does not
                            // place a call. When no app handles the intent, a toast is shown
                            // instead.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            if (intent.resolveActivity(mzContext.getPackageManager()) != null) {
                                mzContext.startActivity(intent);
                            }
                            else{
                                Toast.makeText(mzContext, mzContext.getResources().getString(R.string.label_no_apps_available), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

            } else {

                // Edit mode restores the controls for this row, since the layout may not have them
                // in this state by default.
                mzPhoneValue.setEnabled(true);
                mzPhoneExtValue.setEnabled(true);
                mz_btn_AddPhone.setVisibility(View.VISIBLE);
                mz_btn_deletePhone.setVisibility(View.VISIBLE);
                ll_phone_type_spinner.setEnabled(true);
                mzPhoneTypeSpinnerIcon.setVisibility(View.VISIBLE);
                spinner.setEnabled(true);

            }

        }

        // Runs after the mode block, so single-row mode hides the type picker and row buttons even
        // in edit mode.
        if (isNotDynamicLayout) {
            ll_phone_type_spinner.setVisibility(View.GONE);
            mz_btn_AddPhone.setVisibility(View.GONE);
            mz_btn_deletePhone.setVisibility(View.GONE);
        }
        // Without the extension, the number field is reset to match width, a 40 dp height and
        // weight 1. Example: at a display density of 2.0, 40 dp becomes 80 px.
        if(isNoExtnFieldAvailable) {
            mzPhoneExtValue.setVisibility(View.GONE);
            tv_extn_separator.setVisibility(View.GONE);
            int height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.mzContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            layoutParams.weight = 1.0f;
            mzPhoneValue.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same as addPhoneLayout but backed by entityContactDetailsList. Its index is the row's
     * position in phoneViewList shifted past the address rows that come first.
     */
    private void addDetailsPhoneLayout(final EntityContactDetails entityDetailsContactPhone)
    {

        // Builds rows exactly like addPhoneLayout, but its handlers write typeCode, value and
        // extValue on EntityContactDetails under addPhoneMapModalKey.
        View inf = mzInfalter.inflate(R.layout.mzphone_layout, null);


        final LinearLayout mz_ll_phoneLayout = (LinearLayout) inf.findViewById(R.id.mz_ll_phoneLayout);
        LinearLayout ll_phone_type_spinner = (LinearLayout) inf.findViewById(R.id.ll_phone_type_spinner);
        final TextView mz_phone_txt = (TextView) inf.findViewById(R.id.mz_phone_txt);
        final Spinner spinner = (Spinner) inf.findViewById(R.id.mzPhoneTypeSpinner);
        TextView mzPhoneTypeSpinnerIcon = (TextView) inf.findViewById(R.id.mzPhoneTypeSpinnerIcon);
        mzPhoneTypeSpinnerIcon.setTypeface(typeface);
        setPhoneTypeSpinnerValues(spinner);
        final EditText mzPhoneValue = (EditText) inf.findViewById(R.id.mzPhoneValue);
        final EditText mzPhoneExtValue = (EditText) inf.findViewById(R.id.mzPhoneExtValue);
        TextView tv_extn_separator = (TextView) inf.findViewById(R.id.tv_extn_seperator);
        Button mz_btn_AddPhone = (Button) inf.findViewById(R.id.mz_btn_AddPhone);
        mz_btn_AddPhone.setTypeface(typeface);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Utils.getInstance().getColor(mzContext, R.color.addBtnColor));
        shape.setCornerRadius(8);
        mz_btn_AddPhone.setBackground(shape);

        Button mz_btn_deletePhone = (Button) inf.findViewById(R.id.mz_btn_deletePhone);
        mz_btn_deletePhone.setTypeface(typeface);


        GradientDrawable shape1 = new GradientDrawable();
        shape1.setColor(Utils.getInstance().getColor(mzContext, R.color.removeBtnColor));
        shape1.setCornerRadius(8);

        mz_btn_deletePhone.setBackground(shape1);

        // Uses the same phoneViewList and tag counter as address rows, so tags stay unique across
        // both row kinds.
        phoneViewList.add(mz_ll_phoneLayout);
        mz_ll_phoneLayout.setTag(nextPhoneTag);
        mz_btn_deletePhone.setTag(nextPhoneTag);
        nextPhoneTag++;

        ll_phone_main.addView(mz_ll_phoneLayout);
        ll_add_phone.setVisibility(View.GONE);
        if (isNotDynamicLayout) {
            if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
                mz_phone_txt.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
                        MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0)));
            } else if (fieldObj.getLabel().getIntl() != null) {
                if (fieldObj.getLabel().getCode() == null) {
                    mz_phone_txt.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
                }
            } else if (fieldObj.getLabel().getCode() != null) {
                mz_phone_txt.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode()));
            }

        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // detail rows come after the address phone rows, so shift the index by their count
                int position = phoneViewList.indexOf(mz_ll_phoneLayout);
                // Example: with one address row, a third row at index 2 maps to details entry 1.
                position=position-entityAddressPhoneList.size();
                // Writes only when the shifted index falls within the detail list.
                if (entityContactDetailsList != null && entityContactDetailsList.size() > position) {

                    Gson gson = new Gson();
                    String addPhoneModalKey = MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey",
                            attrArr);
                    // Both branches copy the selected type code and rewrite the whole details
                    // array under addPhoneMapModalKey.
                    if (position > 0 && addPhoneModalKey != null) {
                        if (phoneTypeCatalogEntryCacheses != null
                                && phoneTypeCatalogEntryCacheses.size()
                                >= spinner.getSelectedItemPosition()
                                && phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()) != null
                                && (phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()).getEntryCode() != null)) {
                            // Detail entities keep the type in typeCode, where address entities
                            // use phoneType.
                            entityContactDetailsList.get(position).setTypeCode(phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()).getEntryCode());
                        }


                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                            getValueFrmAttrs("addPhoneMapModalKey", attrArr),
                                    gson.toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    } else {
                        if (phoneTypeCatalogEntryCacheses != null
                                && phoneTypeCatalogEntryCacheses.size()
                                >= spinner.getSelectedItemPosition()
                                && phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()) != null
                                && (phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()).getEntryCode() != null)) {

                            entityContactDetailsList.get(position).setTypeCode(phoneTypeCatalogEntryCacheses.get(spinner.getSelectedItemPosition()).getEntryCode());
                        }


                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                            getValueFrmAttrs("addPhoneMapModalKey", attrArr),
                                    gson.toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                            e.printStackTrace();
                        }
                    }
                }

                MZBaseDyActivity.isDataChangeDetected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mzPhoneValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Single-row mode uses the same scalar keys as address rows, so both row kinds
                // write the same phnMapModalKey target.
                if (isNotDynamicLayout){
                    try{
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("phnMapModalKey", attrArr),
                                (charSequence != null ? charSequence.toString() : ""),
                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {


                    // Same address-row offset as the spinner handler. Each keystroke rewrites the
                    // whole details array under addPhoneMapModalKey.
                    int position = phoneViewList.indexOf(mz_ll_phoneLayout);
                    position=position-entityAddressPhoneList.size();
                    // Example: with two address rows, the row at index 3 maps to details entry 1.
                    // The non-negative check keeps address-row indexes out.
                    if (entityContactDetailsList != null && position >= 0 && entityContactDetailsList.size() > position) {
                        entityContactDetailsList.get(position).setValue(charSequence.toString());

                        Gson gson = new Gson();

                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                            getValueFrmAttrs("addPhoneMapModalKey", attrArr),
                                    gson.toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mzPhoneExtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (isNotDynamicLayout){
                    try{
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("extMapModalKey", attrArr),
                                (charSequence != null ? charSequence.toString() : ""),
                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                else {
                    int position = phoneViewList.indexOf(mz_ll_phoneLayout);
                    position=position-entityAddressPhoneList.size();
                    // Same mapping as the number watcher, writing extValue for the matching
                    // details entry.
                    if (entityContactDetailsList != null && position >= 0 && entityContactDetailsList.size() > position) {
                        entityContactDetailsList.get(position).setExtValue(charSequence.toString());

                        Gson gson = new Gson();

                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                            getValueFrmAttrs("addPhoneMapModalKey", attrArr),
                                    gson.toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                            e.printStackTrace();
                        }
                    }

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // This button only grows the details list. When no contact details are configured, a click
        // only raises the change flag.
        mz_btn_AddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


               if (entityContactDetailsList != null) {
                    entityContactDetailsList.add(new EntityContactDetails());

                    // The entity is appended before the row is built, so the new row's shifted
                    // index lands on it.
                    addDetailsPhoneLayout(null);

                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                        getValueFrmAttrs("addPhoneMapModalKey", attrArr),
                                new Gson().toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                    } catch (JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                        e.printStackTrace();
                    }

                }

                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });

        mz_btn_deletePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured before removal, as in the address delete handler. It is shifted below,
                // after the view is removed.
                int i = phoneViewList.indexOf(mz_ll_phoneLayout);

                View viewWithTag = getViewWithTag((Integer) view.getTag(), phoneViewList);
                if (viewWithTag != null) {
                    phoneViewList.remove(viewWithTag);
                    ll_phone_main.removeView(viewWithTag);
                    ll_phone_main.invalidate();
                    // Uses the address count at the time of the click. Example: one address row
                    // and a detail row at index 2 gives details entry 1.
                    i=i-entityAddressPhoneList.size();


                    // Removes the matching detail and rewrites the details array. A shifted index
                    // outside the list changes only the screen.
                    if (entityContactDetailsList != null && i >= 0 && entityContactDetailsList.size() > i) {
                        entityContactDetailsList.remove(i);

                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.
                                            getValueFrmAttrs("addPhoneMapModalKey", attrArr),
                                    new Gson().toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName()," - Err in onTextChanged");

                            e.printStackTrace();
                        }
                    }
                }

                if (phoneViewList.size() == 0) {
                    ll_add_phone.setVisibility(View.VISIBLE);
                }
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });

        //Parsing Section

        if (entityDetailsContactPhone != null) {
            // Same restore as for address rows, but matching typeCode. Catalog entry 0 is again
            // skipped.
            if (entityDetailsContactPhone.getTypeCode() != null) {
                if (phoneTypeCatalogEntryCacheses != null
                        && phoneTypeCatalogEntryCacheses.size() > 0) {

                    for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                        if (phoneTypeCatalogEntryCacheses.get(i) != null
                                && (phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null)) {
                            if (entityDetailsContactPhone.getTypeCode().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }
            // Restoring value and extValue fires this row's watchers, which rewrite the details
            // array.
            if (entityDetailsContactPhone.getValue() != null) {
                mzPhoneValue.setText(entityDetailsContactPhone.getValue());
            }
            if (entityDetailsContactPhone.getExtValue() != null) {
                mzPhoneExtValue.setText(entityDetailsContactPhone.getExtValue());
            }

        }
        // Snapshot used by the view-mode dial action, taken after the stored value is filled in.
        final String phoneNumber = mzPhoneValue.getText().toString();

        if (mzContext instanceof MZBaseDyActivity) {
            // Same view-mode setup as address rows: the fields are read-only but clickable, and
            // the number dials on tap.
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

                mzPhoneExtValue.setEnabled(false);
                mz_btn_AddPhone.setVisibility(View.GONE);
                mz_btn_deletePhone.setVisibility(View.GONE);
                mzPhoneValue.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                mzPhoneExtValue.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                ll_phone_type_spinner.setEnabled(false);
                spinner.setEnabled(false);
                ll_phone_type_spinner.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                mzPhoneTypeSpinnerIcon.setVisibility(View.GONE);

                mzPhoneValue.setFocusable(false);
                mzPhoneValue.setClickable(true);
                mzPhoneValue.setEnabled(true);

                mzPhoneExtValue.setFocusable(false);
                mzPhoneExtValue.setClickable(true);
                mzPhoneExtValue.setEnabled(true);

                mzPhoneValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            if (intent.resolveActivity(mzContext.getPackageManager()) != null) {
                                mzContext.startActivity(intent);
                            } else {
                                Toast.makeText(mzContext, mzContext.getResources().getString(R.string.label_no_apps_available), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

            } else {

                mzPhoneValue.setEnabled(true);
                mzPhoneExtValue.setEnabled(true);
                mz_btn_AddPhone.setVisibility(View.VISIBLE);
                mz_btn_deletePhone.setVisibility(View.VISIBLE);
                ll_phone_type_spinner.setEnabled(true);
                mzPhoneTypeSpinnerIcon.setVisibility(View.VISIBLE);
                spinner.setEnabled(true);

            }

        }

        // Applied last so it overrides the edit-mode visibility set above.
        if (isNotDynamicLayout) {
            ll_phone_type_spinner.setVisibility(View.GONE);
            mz_btn_AddPhone.setVisibility(View.GONE);
            mz_btn_deletePhone.setVisibility(View.GONE);
        }
        // Same 40 dp full-width number field as address rows when the extension is hidden.
        if (isNoExtnFieldAvailable) {
            mzPhoneExtValue.setVisibility(View.GONE);
            tv_extn_separator.setVisibility(View.GONE);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.mzContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            layoutParams.weight = 1.0f;
            mzPhoneValue.setLayoutParams(layoutParams);
        }
    }



    /**
     * Loads the PhoneType catalog from the local database, puts it into the spinner, and selects
     * the catalog's default position. The shared catalog list is rebuilt on each call. Any
     * exception is printed and swallowed, so the spinner may be left without an adapter.
     */
    private void setPhoneTypeSpinnerValues(Spinner spinner)
    {
        try {
            // A new list on every call, so earlier rows' adapters keep their own lists while the
            // field points at the newest one.
            phoneTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogs =
                    CatalogUtils.getInstance().
                            getCatalogsFromDB("PhoneType", mzContext);

            if (catalogs != null && catalogs.size() != 0) {
                // Only the first catalog returned is used. A null or empty result leaves the list
                // empty before the empty values are added.
                phoneTypeCatalogEntryCacheses.addAll(catalogs.get(0).getCatalogEntryCaches());
            }

            // The list returned by addEmptyValues replaces the field, so the adapter and the
            // position lookups in the row handlers work on the same entries.
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            spinner.setAdapter(new CatalogAdapter(mzContext, phoneTypeCatalogEntryCacheses));
            // Sets the default selection from the final list. The row builders set a stored type
            // only after this, which overrides the default.
            spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses));
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Linear scan returning the first row whose Integer tag equals val, or null when none matches
     * or the list is null. Every row in the list gets an Integer tag when built, which the cast
     * relies on.
     */
    private View getViewWithTag(int val, ArrayList<LinearLayout> phoneViewList) {

        if (phoneViewList != null) {
            for (View i : phoneViewList) {
                if ((Integer) i.getTag() == val)

                    return i;

            }

        }
        return null;

    }
    /**
     * Returns the text between the first '[' and the first ']' of the mapModalKey value. It
     * returns "0" when the value is null or lacks either bracket. Example: "a[1].b[3]" gives "1".
     */
    private String getIndex() {
        String indexStr = null;
        String str1 = getValueForKey("mapModalKey");
        if (str1 != null) {
            int begin = str1.indexOf("[");
            int end = str1.indexOf("]");
            if (begin != -1 && end != -1) {
                indexStr = str1.substring((begin + 1), end);
                // Logs the found index at error level.
                Log.e("MZPHONEVIEW", "Index is : " + indexStr);
            }else{
                indexStr = "0";
            }
        }
        else {
            indexStr = "0";
        }
        return indexStr;
    }


    /**
     * Returns the trimmed value of the first attribute whose name matches key, ignoring case. When
     * no attribute matches, for any key, it falls back to the field's own mapModalKey.
     */
    public String getValueForKey(String key) {
        if(attrArr != null && attrArr.size() > 0) {
            for(int i = 0; i < attrArr.size(); i++) {
                if(attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }


    /**
     * Same as getIndex, but uses the last '[' and the last ']'. Example: "a[1].b[3]" gives "3",
     * and a single pair such as "a[2]" gives the same result as getIndex.
     */
    private String getRepeatedIndex() {
        String indexStr = null;
        String str1 = getValueForKey("mapModalKey");
        if (str1 != null) {
            int begin = str1.lastIndexOf('[');
            int end = str1.lastIndexOf(']');
            if (begin != -1 && end != -1) {
                indexStr = str1.substring((begin + 1), end);
                Log.e("MZCATVIEW", "RepeatedIndex is : " + indexStr);
            }else{
                indexStr = "0";
            }
        }
        else {
            indexStr = "0";
        }
        return indexStr;
    }

}
