/*
 * Builds a labelled text field for a metadata-driven form and keeps its text in step with a JSON
 * domain string that the hosting activity holds. The constructor reads the field's attributes once
 * and splits mapModalKey into the list of JSON keys that the field reads and writes. getView
 * inflates the layout, fills the text from the domain, applies the input-type, required, scan,
 * info, password, translator and editable settings, and attaches the listeners. Text changes write
 * the value under every mapped key through MZDomainUtils, replace the activity's domObjJSonString
 * and rebuild domUtils from it; clearing the field also blanks the clearKeys paths and refreshes
 * the activity and any open field-group dialogs. The scan icon starts a camera activity, and
 * onActivityResult puts the returned barcode into the field, which sends it through the same write
 * path.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Locale.LocaleListener;
import com.selvimex.Locale.RetreiveLocales;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MZEditTextWithLable extends MZDynamicView {
    /**
     * Each getView call rebinds these view fields to a newly inflated layout, so getValue,
     * setValue and the listeners act on the views from the most recent inflation.
     */
    EditText valueEditText;
    TextView lableText;
    TextView iscompulsoryText;
    /**
     * Visible only while the field holds text, the host is not in view mode and, in getView(int),
     * the text box is enabled; tapping it empties the text and blanks every clearKeys path.
     */
    TextView mzedittxt_ttf_clear_icon;
    /**
     * Most writes cast this to MZBaseDyActivity, whose domObjJSonString and templateJSONObject
     * hold the form data that this field reads and replaces.
     */
    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    /**
     * Comma-separated target keys taken from the field attributes. mmKeyArr holds the split form,
     * for example "a,b" becomes ["a","b"], and its first entry is the key the initial text is read
     * from.
     */
    String mapModalKey = null;
    String[] mmKeyArr = null;
    TextView et_error_msg;
    TextView mz_et_error_icon;
    /**
     * The domain value under the first mapped key, read in afterTextChanged before the new text is
     * written. The EditTextWatcher callback compares it with the current text to decide whether a
     * UI update is needed.
     */
    String prevSerialValue = null;
    TextView mzedittext_ttf_scan_icon;
    /**
     * Set only when the inputType attribute is "textpassword"; together with pwdCanView it decides
     * whether the eye toggle appears.
     */
    boolean isPwdField;
    TextView mzedittext_show_info_icon;
    TextView mzedittxt_ttf_eye_blocked;
    TextView transator_iocn;
    /**
     * Tracks which state the eye toggle last applied. It changes only when the field holds text at
     * the moment of the tap.
     */
    boolean isCurPwdVisible;
    /**
     * Result of the PWD_CAN_VIEW feature check, re-read on each getView(int) call.
     */
    boolean pwdCanView;
    LinearLayout edittext_outline_view;
    LinearLayout etValueLinearLayout;
    TextView mzedittext_lable_info_icon;
    /**
     * Optional comma-separated keys that receive a second copy of every value written under the
     * mapped keys.
     */
    private String copyToMapModalKey;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    /**
     * Holds the parsed domain. After each write it is replaced with a fresh instance built from
     * the updated domObjJSonString, so that later getValue calls and dialog refreshes see the new
     * data.
     */
    MZDomainUtils domUtils;
    MZDynamicViewContainer parentViewContainer;
    TextView tv_ttf_localeType;
    TextView tv_translation;
    TextView tv_original;
    TextView translator;
    TextView tvlabel_translation;
    TextView tvlabel_original;
    Spinner localeSpinner;
    /**
     * Parallel arrays sized localeList.length + 1. Spinner position p maps to localeCodes[p], and,
     * for p of 1 or more, to localeList[p - 1].
     */
    String[] localeNames;
    String[] localeCodes;
    Locale[] localeList;

    /**
     * Leaves every field unset. Only the four-argument constructor provides the context, field and
     * domain that getView reads.
     */
    public MZEditTextWithLable() {
        super();
    }

    /**
     * Reads the field attributes once and keeps the domain helper and parent container for later
     * writes and reloads. For example, mapModalKey "serial,copy.serial" gives mmKeyArr
     * ["serial","copy.serial"].
     */
    public MZEditTextWithLable(AppCompatActivity context, MZMetaField field, MZDomainUtils domUtils, MZDynamicViewContainer parentViewContainer) {
        super();
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = field;
        // One typeface loaded from the app assets is applied to all the icon TextViews this class
        // binds.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        attrArr = field.getAttrs();
        this.domUtils = domUtils;
        // getValueForKey falls back to the field's own getMapModalKey when no attribute named
        // mapModalKey exists, so either source can supply the keys.
        this.mapModalKey = getValueForKey("mapModalKey", attrArr);
        if (this.mapModalKey != null) {
            mmKeyArr = this.mapModalKey.split(",");
        } else {
            // mmKeyArr then stays null, so getView(int) neither loads initial text nor writes
            // edits back for this field.
            Log.e("MZEditTextWithLable", field.getAlias() + " has no mapModalKey value ");
        }

        this.parentViewContainer = parentViewContainer;
        this.copyToMapModalKey = MZDomainUtils.getValueFrmAttrs("copyToMapModalKey", attrArr);
    }

    /**
     * Builds the full variant of the field. The order matters: views are bound first, the initial
     * text is set before any TextWatcher is attached (so loading it records no change), and the
     * view-mode and editable checks run near the end so that they override the earlier visibility
     * and enabled settings.
     */
    @Override
    public View getView(int position) throws UIException {
        // Inflated without a parent; the caller attaches the returned view.
        View view = mzInfalter.inflate(R.layout.mzedittxt_with_lable_layout, null);
        transator_iocn = (TextView) view.findViewById(R.id.transator_iocn);
        transator_iocn.setTypeface(typeface);
        lableText = (TextView) view.findViewById(R.id.mzedittxt_lable_text);
        iscompulsoryText = (TextView) view.findViewById(R.id.iscompulsoryText);

        valueEditText = (EditText) view.findViewById(R.id.mzedittxt_edit_text);
        et_error_msg = (TextView) view.findViewById(R.id.et_error_msg);
        mz_et_error_icon = (TextView) view.findViewById(R.id.mz_et_error_icon);
        mz_et_error_icon.setTypeface(typeface);
        etValueLinearLayout = (LinearLayout) view.findViewById(R.id.etValueLinearLayout);
        edittext_outline_view = (LinearLayout) view.findViewById(R.id.mzedittext_outline_view);
        mzedittext_lable_info_icon = (TextView) view.findViewById(R.id.mzedittext_lable_info_icon);
        mzedittext_lable_info_icon.setTypeface(typeface);

        mzedittext_ttf_scan_icon = (TextView) view.findViewById(R.id.mzedittext_ttf_scan_icon);
        mzedittext_show_info_icon = (TextView) view.findViewById(R.id.mzedittext_show_info_icon);
        mzedittxt_ttf_eye_blocked = (TextView) view.findViewById(R.id.mzedittxt_ttf_eye_blocked);
        mzedittext_ttf_scan_icon.setTypeface(typeface);
        mzedittext_show_info_icon.setTypeface(typeface);

        mzedittxt_ttf_eye_blocked.setTypeface(typeface);
        pwdCanView = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "PWD_CAN_VIEW");

        // Must run after et_error_msg and mz_et_error_icon are bound, because it writes straight
        // into them.
        setErrorMessage();

        // The translator dialog is created once per inflated view and reused on every tap of the
        // translator icon; its locale list loads in the background via getLocale.
        if (getValueForKey("isTranslatorEnabled", attrArr) != null && getValueForKey("isTranslatorEnabled", attrArr).equalsIgnoreCase("Y")) {
            transator_iocn.setVisibility(View.VISIBLE);
            final Dialog dialog = new Dialog(mzContext);
            dialog.setContentView(R.layout.translator_dailogview);
            initilizeViews(dialog);
            // Starts the locale request. The spinner gets its adapter only when a successful
            // response arrives, and until then it has none.
            getLocale();
            tv_ttf_localeType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the locale icon opens the spinner's dropdown in place of a separate
                    // picker.
                    localeSpinner.performClick();
                }
            });
            transator_iocn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only when the field has text; both the translation and
                    // original views are seeded with that same text before any translation runs.
                    if (valueEditText.getText().toString() != null && !valueEditText.getText().toString().equalsIgnoreCase("")) {
                        tv_translation.setText(valueEditText.getText().toString());
                        tv_original.setText(valueEditText.getText().toString());
                        dialog.show();
                    }
                }
            });
            // Each selection change, including the ones that updateLocaleList makes from code,
            // sends the field's current text for translation into the selected locale.
            localeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    doTranslate();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Only the first mapped key supplies the initial text, and the others are written but
        // never read here. The TextWatcher is attached later, so this setText does not write back
        // or mark the data as changed.
        if (mmKeyArr != null && mmKeyArr.length > 0)
            setValueFromDomainMap(mmKeyArr[0], valueEditText);

        // The marker shows only when the value equals "Y", ignoring case.
        String requiredStr = getValueForKey("required", attrArr);

        if (requiredStr != null && requiredStr.equalsIgnoreCase("Y"))
            iscompulsoryText.setVisibility(View.VISIBLE);
        else
            iscompulsoryText.setVisibility(View.GONE);

        // The same inputType attribute is read in each of these checks, so at most one branch
        // matches. For example, "decimal" gives a number class with the decimal flag, and
        // "textpassword" also sets isPwdField.
        String inpuType = getValueForKey("inputType", attrArr);
        if (inpuType != null && inpuType.equalsIgnoreCase("textpassword")) {
            isPwdField = true;
            valueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // The eye toggle needs both a password input type and the PWD_CAN_VIEW feature.
        if (isPwdField && pwdCanView)
            mzedittxt_ttf_eye_blocked.setVisibility(View.VISIBLE);

        String inpType = getValueForKey("inputType", attrArr);
        if (inpType != null && inpType.equalsIgnoreCase("numeric")) {
            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (inpType != null && inpType.equalsIgnoreCase("decimal")) {
            valueEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }


        //signednumeric
        String signedinpType = getValueForKey("inputType", attrArr);
        // "signednumeric" allows a leading minus sign; "signedNumericDecimal" allows both a sign
        // and a decimal point.
        if (signedinpType != null && signedinpType.equalsIgnoreCase("signednumeric")) {
            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        if (signedinpType != null && signedinpType.equalsIgnoreCase("signedNumericDecimal")) {
            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // Matching is case-insensitive, so "Y" and "y" both show the scan icon.
        String enableScan = getValueForKey("enableScan", attrArr);
        if (enableScan != null && enableScan.equalsIgnoreCase("y"))
            mzedittext_ttf_scan_icon.setVisibility(View.VISIBLE);
        else
            mzedittext_ttf_scan_icon.setVisibility(View.GONE);

        // Any non-empty infoLinkType shows the info icon; the click handler acts only on the
        // values it recognises.
        String showInfo = MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr);
        if (showInfo != null && showInfo.length() > 0)
            mzedittext_show_info_icon.setVisibility(View.VISIBLE);
        else
            mzedittext_show_info_icon.setVisibility(View.GONE);

        // This runs after the enableScan check, so view mode hides the scan icon even when
        // scanning is enabled.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT)
                mzedittext_ttf_scan_icon.setVisibility(View.GONE);
        }

        // With an empty field, a tap does nothing and isCurPwdVisible stays unchanged.
        // setSelection puts the cursor back at the end after the input-type switch, and the icon
        // text swaps between the two eye strings.
        mzedittxt_ttf_eye_blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCurPwdVisible) {
                    if (valueEditText.length() > 0) {
                        valueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        valueEditText.setSelection(valueEditText.length());
                        mzedittxt_ttf_eye_blocked.setText(mzContext.getResources().getString(R.string.eye_icon_two));
                        isCurPwdVisible = true;
                    }
                } else {
                    if (valueEditText.length() > 0) {
                        valueEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        valueEditText.setSelection(valueEditText.length());
                        mzedittxt_ttf_eye_blocked.setText(mzContext.getResources().getString(R.string.eye_blocked_icon_two));
                        isCurPwdVisible = false;
                    }
                }
            }
        });

        // Acts only when infoLinkType is set and the trimmed text is not empty. PRODUCT360 starts
        // a lookup with the trimmed text; the CUSTOMER360 branch only writes a log line when
        // infoParamKey is absent or empty, and starts nothing.
        mzedittext_show_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null && valueEditText.getText().toString().trim().length() > 0) {
                    if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PRODUCT360"))
                        launchProduct360(valueEditText.getText().toString().trim());
                    else if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("CUSTOMER360")) {
                        if (MZDomainUtils.getValueFrmAttrs("infoParamKey", attrArr) == null || MZDomainUtils.getValueFrmAttrs("infoParamKey", attrArr).isEmpty())
                            Log.e("META_ERROR", "Attribute with name 'infoLinkType' is missing in field attributes");
                    }
                }
            }
        });

        mzedittext_ttf_scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this view as curEditTextScanView on the activity; onActivityResult sets
                // it back to null when the scan returns.
                if (mzContext instanceof MZBaseDyActivity)
                    ((MZBaseDyActivity) mzContext).curEditTextScanView = MZEditTextWithLable.this;
                Intent barCodeIntent = new Intent(mzContext, CameraTestActivity.class);
                // Request code 1006 is the value that onActivityResult checks before it reads the
                // barcode.
                mzContext.startActivityForResult(barCodeIntent, 1006);
            }
        });

        // Resolves the label in three cases. With both intl and code, the text is localized by
        // code with the first intl display value as fallback. With only intl, the display value is
        // shown as it is. With only code, the code is both key and fallback. With neither, the
        // layout's text stays.
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().
                    getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzedittext_lable_info_icon));
        } else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null)
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
        } else if (fieldObj.getLabel().getCode() != null)
            lableText.setText(LocalizationHelper.getInstance().
                    getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzedittext_lable_info_icon));


        mzedittxt_ttf_clear_icon = (TextView) view.findViewById(R.id.mzedittxt_ttf_clear_icon);
        mzedittxt_ttf_clear_icon.setTypeface(typeface);
        mzedittxt_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the TextWatcher first, which writes "" under every
                // mapped key before the clearKeys loop below runs.
                valueEditText.setText("");

                try {

                    // clearKeys is a comma list of extra paths blanked along with the field. For
                    // example, "a,b" blanks a and b, and a value with no comma is treated as a
                    // single path.
                    String clearKeys = MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
                    if (clearKeys != null && !clearKeys.trim().isEmpty()) {
                        String[] clearKeysArr = null;
                        if (clearKeys.contains(",")) {
                            clearKeysArr = clearKeys.split(",");
                        } else {
                            clearKeysArr = new String[]{clearKeys};
                        }
                        if (clearKeysArr != null && clearKeysArr.length > 0) {
                            for (int n = 0; n < clearKeysArr.length; n++) {
                                ((MZBaseDyActivity) mzContext).domObjJSonString
                                        = domUtils.setValueAndRetUpdateJSON(clearKeysArr[n],
                                        "",
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                            }
                        }

                        // After clearing, domUtils is rebuilt and the whole UI is reloaded with
                        // the meta summary read from offline storage under the storage name plus
                        // "_META_JSON".
                        if (mzContext instanceof MZBaseDyActivity) {
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            ((MZBaseDyActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        }
                        // Open field-group dialogs are invalidated with the new domUtils so that
                        // they drop the blanked values as well.
                        if (mzContext instanceof MZBaseDyActivity) {
                            if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null)
                                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                            if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null)
                                ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // Stores every change. The clear icon visibility is updated, change detection runs against
        // the stored value, and then the new text is written under each mapped key and each copy
        // key.
        valueEditText.addTextChangedListener(new TextWatcher() {
                                                 @Override
                                                 public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable editable) {
                                                     // The clear icon appears only for non-empty, enabled
                                                     // text outside view mode.
                                                     if (editable.length() > 0) {
                                                         if (mzContext instanceof MZBaseDyActivity) {

                                                             if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                                                                 mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                                                             } else if (valueEditText.isEnabled())
                                                                 mzedittxt_ttf_clear_icon.setVisibility(View.VISIBLE);
                                                             else
                                                                 mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                                                         }
                                                     } else
                                                         mzedittxt_ttf_clear_icon.setVisibility(View.GONE);

                                                     // Repeated outside the instanceof check, so view
                                                     // mode hides the icon even when the text is not
                                                     // empty.
                                                     if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                                                         mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                                                     }
                                                     // Read before the write below, so this is the stored
                                                     // value prior to this edit. The key is the first
                                                     // mapped key, or the raw mapModalKey attribute when
                                                     // there are no mapped keys.
                                                     prevSerialValue = MZDomainUtils.getValueForKey(mmKeyArr != null && mmKeyArr.length > 0 ? mmKeyArr[0] : MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), ((MZBaseDyActivity) mzContext).domObjJSonString);
                                                     if (prevSerialValue == null)
                                                         prevSerialValue = "";
                                                     // The comparison ignores case. Changing "A1" to
                                                     // "A12" sets isDataChangeDetected, but "abc" to
                                                     // "ABC" does not.
                                                     if (!prevSerialValue.equalsIgnoreCase(valueEditText.getText().toString())) {
                                                         ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
                                                     }

                                                     // Each mapped key gets the full text. Copy keys are
                                                     // rewritten inside this loop, so with two mapped
                                                     // keys and one copy key the copy key is written
                                                     // twice with the same value.
                                                     if (mmKeyArr != null && mmKeyArr.length > 0) {
                                                         for (int i = 0; i < mmKeyArr.length; i++) {
                                                             try {
                                                                 ((MZBaseDyActivity) mzContext).domObjJSonString
                                                                         = domUtils.setValueAndRetUpdateJSON(mmKeyArr[i],
                                                                         editable.toString(),
                                                                         new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                         ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                                                                 //Copy to Another key
                                                                 if (copyToMapModalKey != null && !copyToMapModalKey.isEmpty()) {
                                                                     String[] copyToArr = copyToMapModalKey.split(",");
                                                                     if (copyToArr != null && copyToArr.length > 0) {
                                                                         for (String copyToKey : copyToArr) {
                                                                             ((MZBaseDyActivity) mzContext).domObjJSonString
                                                                                     = domUtils.setValueAndRetUpdateJSON(copyToKey,
                                                                                     editable != null ? editable.toString() : "",
                                                                                     new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                                     ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                                         }

                                                                     }
                                                                 }
                                                                 // Rebuilt after every key so that the next iteration
                                                                 // and the log line read the JSON that was just
                                                                 // produced.
                                                                 domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                                             } catch (Exception ex) {
                                                                 // A failure on one key is logged and the loop goes
                                                                 // on to the next key with the previous JSON.
                                                                 Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                                                                 ex.printStackTrace();
                                                             }
                                                             Log.e("SETVALUE AFTER", "MZLabel  key : " + mmKeyArr[i] + " # value : " + domUtils.getValue(mmKeyArr[i]));
                                                         }
                                                         // Only a field mapped to more than one key asks the
                                                         // parent container to reload after an edit.
                                                         if (mmKeyArr.length > 1) {
                                                             if (parentViewContainer != null)
                                                                 parentViewContainer.reloadUI();
                                                         }
                                                     }
                                                 }
                                             }

        );


        // Separate callback through EditTextWatcher, given the current text. It blanks clearKeys
        // when the text is empty, refreshes the UI when isUpdateRequired is Y and the text differs
        // from prevSerialValue, and fills equipment fields for offline ProductSKU entries. isDirty
        // is set at the end of every call.
        new EditTextWatcher(mzContext, valueEditText, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String searchString) {
                // Whitespace-only text counts as empty here. Unlike the clear icon, this path
                // blanks the clearKeys paths without a full reload.
                if (searchString.trim().length() <= 0) {
                    try {

                        String clearKeys = MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
                        if (clearKeys != null && !clearKeys.trim().isEmpty()) {
                            String[] clearKeysArr = null;
                            if (clearKeys.contains(",")) {
                                clearKeysArr = clearKeys.split(",");
                            } else {
                                clearKeysArr = new String[]{clearKeys};
                            }
                            if (clearKeysArr != null && clearKeysArr.length > 0) {
                                for (int n = 0; n < clearKeysArr.length; n++) {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString
                                            = domUtils.setValueAndRetUpdateJSON(clearKeysArr[n],
                                            "",
                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                }
                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // A UI update needs both a value that differs from the stored one, ignoring case,
                // and isUpdateRequired set to "Y". Each field-group dialog is refreshed only when
                // it exists and is showing.
                if (!prevSerialValue.equalsIgnoreCase(valueEditText.getText().toString())) {
                    if (MZDomainUtils.getValueFrmAttrs("isUpdateRequired", attrArr) != null && MZDomainUtils.getValueFrmAttrs("isUpdateRequired", attrArr).equalsIgnoreCase("Y")) {
                        ((MZBaseDyActivity) mzContext).updateUI();

                        // Refresh the field group dialog if it is showing.
                        if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null &&
                                ((MZBaseDyActivity) mzContext).curFieldGrp != null &&
                                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing())
                            ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);

                        // Refresh the FG field group dialog if it is showing.
                        if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null &&
                                ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null &&
                                ((MZBaseDyActivity) mzContext).curFGFieldGrp != null &&
                                ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing())
                            ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);

                        ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
                    }
                }

                // Runs only when the client check for "lp" passes and there is no connection, and
                // only for fields of type ProductSKU.
                if (Utils.getInstance().isAClient("lp") && !ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
                    if (fieldObj.getType() != null && fieldObj.getType().equalsIgnoreCase("ProductSKU")) {
                        String mapModelKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
                        try {
                            String equipmentBrand = "";
                            String equipmentCategory = "";
                            String equipmentModel = "";
                            // The index is the text between the first "[" and the first "]" of
                            // mapModalKey. For example, "inspectionEquipments[2].sku" gives s =
                            // "2", so the three values go under inspectionEquipments[2].
                            if (searchString != null && !searchString.isEmpty() && mapModelKey.contains("[") && mapModelKey.contains("]")) {
                                String s = mapModelKey.substring(mapModelKey.indexOf("[") + 1, mapModelKey.indexOf("]"));

                                // Splits on a literal pipe. For example, "B|C|M" gives brand B,
                                // category C and model M, while "B|C" leaves the model as "".
                                String[] split = searchString.split("\\|");
                                equipmentBrand = (split.length > 0 && split[0] != null) ? split[0] : equipmentBrand;
                                equipmentCategory = (split.length > 1 && split[1] != null) ? split[1] : equipmentCategory;
                                equipmentModel = (split.length > 2 && split[2] != null) ? split[2] : equipmentModel;

                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON("inspectionEquipments[" + s + "].equipmentBrand", equipmentBrand, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON("inspectionEquipments[" + s + "].equipmentCategory", equipmentCategory, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON("inspectionEquipments[" + s + "].equipmentModel", equipmentModel, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Set on every callback, whether or not the text changed.
                isDirty = true;
            }
        }, 3500, false);
        // The tooltip is anchored to the parent of the outline view and shows the label's
        // description looked up by the label code.
        mzedittext_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MZSnackbar toolTip = new MZSnackbar();
                View view = (View) edittext_outline_view.getParent();
                toolTip.showToolTip(mzContext, view, LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });
        // Offsets the layout's id by the position, so that instances inflated at different
        // positions get different ids; for example, position 3 adds 3.
        this.valueEditText.setId(this.valueEditText.getId() + position);
        MZStyleUtils.loadTitleValueStyle(valueEditText, lableText, typeface, iscompulsoryText);

        // View mode disables the field and greys its background; otherwise the field is enabled
        // here. The editable check below can still disable it.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                valueEditText.setEnabled(false);
                valueEditText.setHint("");
                mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                iscompulsoryText.setVisibility(View.GONE);
            } else {
                this.valueEditText.setEnabled(true);
                etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
            }
        }

        // The error icon toggles the message set by setErrorMessage between shown and hidden.
        mz_et_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_error_msg.getVisibility() == View.VISIBLE)
                    et_error_msg.setVisibility(View.GONE);
                else
                    et_error_msg.setVisibility(View.VISIBLE);
            }
        });

        // An "editable" attribute with a formula is evaluated asynchronously; without one, any value other than Y disables the field.
        MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
        if (editableAttr != null && editableAttr.getValue() != null) {
            if (editableAttr.getFormula() != null) {
                // With a formula present, only the value Y leads to evaluation; any other value
                // leaves the field as the view-mode check set it.
                if (editableAttr.getValue().equalsIgnoreCase("Y")) {
                    EvalListener evalListener = new EvalListener() {
                        @Override
                        public void onResult(String result) {
                            // The trimmed result is compared with "false" ignoring case; any other
                            // result, including null, leaves the field enabled.
                            if (result != null && result.trim().equalsIgnoreCase("false")) {
                                valueEditText.setEnabled(false);
                                valueEditText.setHint("");
                                mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                                mzedittext_ttf_scan_icon.setVisibility(View.GONE);
                                etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                            }
                        }

                        @Override
                        public void onError(String err) {
                            Log.e("Edit Text OnErr:", err);
                        }
                    };
                    // Evaluation is asynchronous, so the field keeps its current state until
                    // onResult arrives.
                    domUtils.evalJSFormula(mzContext, editableAttr.getFormula().trim(), evalListener);
                }
            } else if (!editableAttr.getValue().equalsIgnoreCase("Y")) {
                valueEditText.setEnabled(false);
                valueEditText.setHint("");
                mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            }
        }

        // Runs last, so a field whose type is "decimal" gets decimal number input whatever the
        // inputType attribute said.
        if (fieldObj.getType().equalsIgnoreCase("decimal")) {
            valueEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }

        return view;
    }

    /**
     * Sends the field's current text with the selected locale code. The listener ignores
     * completion, so nothing in this class reads the translated result.
     */
    private void doTranslate() {
        UpdateListener updateListener = new UpdateListener() {
            @Override
            public void updateFinished(Object object) {

            }
        };
        Bundle bundal = new Bundle();
        // Spinner positions index localeCodes directly, because both localeNames and localeCodes
        // keep a blank entry at index 0 for the empty first spinner row.
        bundal.putString("locale", localeCodes[localeSpinner.getSelectedItemPosition()]);
        bundal.putString("localeString", valueEditText.getText().toString());

        // Runs on the task's default executor, unlike launchProduct360, which uses the shared
        // thread pool.
        new TranslateAsyncTask(mzContext, bundal, updateListener).execute();

    }

    /**
     * Binds the translator dialog's views, which the getView listeners use later. Each heading is
     * localized with its resource string as both lookup key and fallback.
     */
    private void initilizeViews(Dialog dialog) {
        tv_ttf_localeType = dialog.findViewById(R.id.tv_ttf_localeType);
        tv_translation = dialog.findViewById(R.id.tv_translation);
        tv_original = dialog.findViewById(R.id.tv_original);
        translator = dialog.findViewById(R.id.translator);
        translator.setText(LocalizationHelper.getInstance().getLocaleString(mzContext.getString(R.string.TRANSLATOR), mzContext.getString(R.string.TRANSLATOR)));
        tvlabel_translation = dialog.findViewById(R.id.tvlabel_translation);
        tvlabel_translation.setText(LocalizationHelper.getInstance().getLocaleString(mzContext.getString(R.string.Translation), mzContext.getString(R.string.Translation)));
        tvlabel_original = dialog.findViewById(R.id.tvlabel_original);
        tvlabel_original.setText(LocalizationHelper.getInstance().getLocaleString(mzContext.getString(R.string.ORIGINAL), mzContext.getString(R.string.ORIGINAL)));
        localeSpinner = dialog.findViewById(R.id.localeSpinner);
        tv_ttf_localeType.setTypeface(typeface);
    }

    /**
     * Requests the locale list. Only a response with status SUCCESS and non-null items reaches
     * updateLocaleList, as JSON re-serialized from those items.
     */
    private void getLocale() {
        LocaleListener listener = new LocaleListener() {
            @Override
            public void onLocaleTaskStarted() {

            }

            @Override
            public void OnLocaleTaskCompleted(MizeResponse mizeResponse) {

                // Any other response is ignored, which leaves the spinner without an adapter.
                if (mizeResponse != null && mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (mizeResponse.getItems() != null) {
                        Gson gson = new Gson();
                        String resp = gson.toJson(mizeResponse.getItems());
                        updateLocaleList(resp);
                    }
                }
            }
        };
        RetreiveLocales retreiveLocales = new RetreiveLocales(listener);
        retreiveLocales.getLocaleList(mzContext);
    }

    /**
     * Builds the spinner data with a blank first entry, then selects the user's saved locale. For
     * example, two locales give names ["", n1, n2] and codes ["", c1, c2].
     */
    private void updateLocaleList(String resp) {
        try {
            Gson gson = new Gson();
            localeList = gson.fromJson(resp, Locale[].class);
            localeNames = new String[localeList.length + 1];
            localeCodes = new String[localeList.length + 1];
            localeNames[0] = "";
            localeCodes[0] = "";
            for (int i = 0; i < localeList.length; i++) {
                localeNames[i + 1] = localeList[i].getName();
                localeCodes[i + 1] = localeList[i].getLanguageCode2();
            }

            setAdapterForLocaleSpinner();

            try {
                if (localeList.length > 0) {
                    // Both ids are parsed as floats, so "3" and "3.0" match; the spinner moves to
                    // n + 1 because of the blank slot. If several ids match, the last one wins. A
                    // parse failure is caught and the spinner stays at the blank entry.
                    float locale_id = Float.parseFloat(CommonUtilities.getInstance().getPreference(mzContext, "LOCALE_ID"));
                    for (int n = 0; n < localeList.length; n++) {
                        if (locale_id == Float.parseFloat(localeList[n].getId())) {
                            localeSpinner.setSelection(n + 1);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setAdapterForLocaleSpinner() {
        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(mzContext, R.layout.custom_spinner_layout, localeNames);
        localeSpinner.setAdapter(spinnerAdapter);
        // Position 0, the blank entry, is the initial selection. It is replaced when the saved
        // locale is found.
        localeSpinner.setSelection(0);
    }

    /**
     * Wraps the serial number in a ProductSerial, sends it as JSON under "registrationObj" and
     * handles the reply in serviceCallback.
     */
    private void launchProduct360(String serialNumber) {

        ProductSerial productSerial = new ProductSerial();
        productSerial.setSerialNumber(serialNumber);

        AsyncTaskListener serviceCallback = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int nNumQueries) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse results) {

                try {
                    // A null result or a result without meta does nothing.
                    if (results == null || results.getMeta() == null) {
                        return;
                    } else {
                        Gson gson = new Gson();
                        // On SUCCESS with items, the items go to setProductSerialObj as JSON. On
                        // any other status, each message's shortDesc is joined line by line, so
                        // "X" and "Y" give "X\nY\n", and the result is shown in a dialog.
                        if (results.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (results.getItems() != null) {
                                String locationObj = gson.toJson(results.getItems());
                                setProductSerialObj(locationObj);
                            }
                        } else {
                            String appMessage = "";
                            for (int n = 0; n < results.getMeta().getAppMessages().size(); n++) {
                                appMessage += results.getMeta().getAppMessages().get(n).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(mzContext, "", "Failed to Save", appMessage, "OK");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        Gson gson = new Gson();
        String regObj = gson.toJson(productSerial);
        Bundle bundle = new Bundle();
        bundle.putString("registrationObj", regObj);
        ProductInformationServiccePolicyAsyncTaskPost serviceCallTask = new ProductInformationServiccePolicyAsyncTaskPost(mzContext, bundle, serviceCallback);
        // Runs on the shared AsyncTaskManager pool, not the default serial executor.
        serviceCallTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


    }

    /**
     * Reads only the first element of the returned array. The screen opens only when that element
     * has a serial number and an id above 0; otherwise a no-results dialog is shown. An empty
     * array does nothing.
     */
    private void setProductSerialObj(String obj) {
        try {
            JSONArray array = new JSONArray(obj);
            if (array.length() > 0) {
                JSONObject object = array.getJSONObject(0);
                if (object != null) {
                    ProductSerial productSerial = new Gson().fromJson(object.toString(), ProductSerial.class);
                    ProductRegistration registrationObject = new Gson().fromJson(object.toString(), ProductRegistration.class);
                    if (productSerial != null && productSerial.getSerialNumber() != null && productSerial.getId() != null && productSerial.getId() > 0) {
                        // searchString is never changed, so productNumber is always sent as "".
                        String searchString = "";
                        int tabIndex;
                        Bundle regViewBundle = new Bundle();
                        regViewBundle.putString("productNumber", searchString);
                        regViewBundle.putString("recordStatus", productSerial.getStatusCode());
                        tabIndex = 1;
                        regViewBundle.putInt("tabIndex", tabIndex);
                        regViewBundle.putString("Serial", productSerial.getSerialNumber());
                        // The parsed ProductSerial is stored on the DataController singleton as
                        // well as being passed by serial number in the bundle.
                        DataController.getInstance().setProductSerial(productSerial);
                        regViewBundle.putBoolean("isFromSO", true);

                        // The action name comes from the intent property, and setPackage limits
                        // the intent to this app's own package.
                        String packageName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                        Intent regInfo = new Intent(packageName);
                        regInfo.setPackage(mzContext.getPackageName()); // in order to be sure use your own app package
                        regInfo.putExtra("regViewBundle", regViewBundle);
                        mzContext.startActivity(regInfo);

                    } else {

                        CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.REGISTRATION_INFO), mzContext.getString(R.string.STRING_NO_RESULTS_FOUND), mzContext.getString(R.string.REGISTRATION_OK));
                    }
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reduced variant with a single-line option. It has no translator, scan, info or password
     * handling, no inputType mapping and no copy keys. It writes in onTextChanged rather than
     * afterTextChanged, and only an editable value of "N" can disable the field.
     */
    @Override
    public View getView(int position, boolean singleLine) throws UIException {
        LayoutInflater inflater = (LayoutInflater) this.mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mzedittxt_with_lable_layout, null);

        lableText = (TextView) view.findViewById(R.id.mzedittxt_lable_text);
        iscompulsoryText = (TextView) view.findViewById(R.id.iscompulsoryText);
        valueEditText = (EditText) view.findViewById(R.id.mzedittxt_edit_text);
        et_error_msg = (TextView) view.findViewById(R.id.et_error_msg);
        mz_et_error_icon = (TextView) view.findViewById(R.id.mz_et_error_icon);
        mz_et_error_icon.setTypeface(typeface);
        etValueLinearLayout = (LinearLayout) view.findViewById(R.id.etValueLinearLayout);
        edittext_outline_view = (LinearLayout) view.findViewById(R.id.mzedittext_outline_view);
        mzedittext_lable_info_icon = (TextView) view.findViewById(R.id.mzedittext_lable_info_icon);
        mzedittext_lable_info_icon.setTypeface(typeface);

        setErrorMessage();

        // Reads with the full mapModalKey value and does not split it, so a list such as "a,b" is
        // passed to the domain as one key.
        setValueFromDomainMap(getValueForKey("mapModalKey", attrArr), valueEditText);

        String requiredStr = getValueForKey("required", attrArr);

        if (requiredStr != null && requiredStr.equalsIgnoreCase("Y"))
            iscompulsoryText.setVisibility(View.VISIBLE);
        else
            iscompulsoryText.setVisibility(View.GONE);

        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().
                    getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzedittext_lable_info_icon));
        } else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null)
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
        } else if (fieldObj.getLabel().getCode() != null)
            lableText.setText(LocalizationHelper.getInstance().
                    getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzedittext_lable_info_icon));

        mzedittext_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MZSnackbar toolTip = new MZSnackbar();
                View view = (View) edittext_outline_view.getParent();
                toolTip.showToolTip(mzContext, view, LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });

        mzedittxt_ttf_clear_icon = (TextView) view.findViewById(R.id.mzedittxt_ttf_clear_icon);
        mzedittxt_ttf_clear_icon.setTypeface(typeface);
        mzedittxt_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valueEditText.setText("");

                try {


                    String clearKeys = MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
                    if (clearKeys != null && !clearKeys.trim().isEmpty()) {
                        String[] clearKeysArr = null;
                        if (clearKeys.contains(",")) {
                            clearKeysArr = clearKeys.split(",");
                        } else {
                            clearKeysArr = new String[]{clearKeys};
                        }
                        if (clearKeysArr != null && clearKeysArr.length > 0) {
                            for (int n = 0; n < clearKeysArr.length; n++) {
                                ((MZBaseDyActivity) mzContext).domObjJSonString
                                        = domUtils.setValueAndRetUpdateJSON(clearKeysArr[n],
                                        "",
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                            }
                        }

                        if (mzContext instanceof MZBaseDyActivity) {
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            ((MZBaseDyActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        }
                        if (mzContext instanceof MZBaseDyActivity) {
                            if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null)
                                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                            if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null)
                                ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Sets single-line mode on the text box.
        valueEditText.setSingleLine(singleLine);
        valueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Unlike getView(int), this does not check whether the field is enabled before
                // showing the clear icon.
                if (s != null && s.length() > 0) {
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT)
                            mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                        else
                            mzedittxt_ttf_clear_icon.setVisibility(View.VISIBLE);
                    }
                } else
                    mzedittxt_ttf_clear_icon.setVisibility(View.GONE);

                try {
                    // Writes the text under every mapped key on each change; a JSON failure is
                    // logged and stops the remaining keys for this change.
                    if (mmKeyArr != null)
                        for (String mmKey : mmKeyArr)
                    ((MZBaseDyActivity) mzContext).domObjJSonString
                            = domUtils.setValueAndRetUpdateJSON(mmKey,
                            s != null ? s.toString() : "",
                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                } catch (org.json.JSONException e) {
                    Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                    e.printStackTrace();
                }
                isDirty = true;
                Log.e("SETVALUE AFTER", "MZLabel  key : " + MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr) + " # value : " + domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));
                // When the text becomes empty, the clearKeys paths are blanked, the activity UI is
                // updated, and each open field-group dialog is refreshed.
                if (s != null && s.length() <= 0) {
                    try {
                        String clearKeys = MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
                        if (clearKeys != null && !clearKeys.trim().isEmpty()) {
                            String[] clearKeysArr = null;
                            if (clearKeys.contains(",")) {
                                clearKeysArr = clearKeys.split(",");
                            } else {
                                clearKeysArr = new String[]{clearKeys};
                            }
                            if (clearKeysArr != null && clearKeysArr.length > 0) {
                                for (int n = 0; n < clearKeysArr.length; n++) {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString
                                            = domUtils.setValueAndRetUpdateJSON(clearKeysArr[n],
                                            "",
                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                }
                            }

                            if (mzContext instanceof MZBaseDyActivity) {
                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                if (mzContext instanceof MZBaseDyActivity)
                                    ((MZBaseDyActivity) mzContext).updateUI();
                                if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null &&
                                        ((MZBaseDyActivity) mzContext).curFieldGrp != null &&
                                        ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing())
                                    ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null &&
                                        ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null &&
                                        ((MZBaseDyActivity) mzContext).curFGFieldGrp != null &&
                                        ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing())
                                    ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only hides the clear icon in view mode, overriding what onTextChanged just set.
                if (mzContext instanceof MZBaseDyActivity) {
                    if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                        mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                    }
                }
            }
        });
        this.valueEditText.setId(this.valueEditText.getId() + position);
        MZStyleUtils.loadTitleValueStyle(valueEditText, lableText, typeface, iscompulsoryText);

        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                valueEditText.setEnabled(false);
                valueEditText.setHint("");
                mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                iscompulsoryText.setVisibility(View.GONE);
            } else {
                this.valueEditText.setEnabled(true);
                etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
            }
        }
        MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
        // Only the value "N" matters here. With a formula, the field is disabled when evalFormula
        // returns true; without one, it is always disabled. Any other value leaves the field as
        // the view-mode check set it.
        if (editableAttr != null && editableAttr.getValue() != null && editableAttr.getValue().equalsIgnoreCase("N")) {
            if (editableAttr.getFormula() != null) {
                if (domUtils.evalFormula(mzContext, editableAttr.getFormula())) {
                    valueEditText.setEnabled(false);
                    valueEditText.setHint("");
                    mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                    etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                    iscompulsoryText.setVisibility(View.GONE);
                }
            } else {
                valueEditText.setEnabled(false);
                valueEditText.setHint("");
                mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
                etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                iscompulsoryText.setVisibility(View.GONE);
            }
        }
        mz_et_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_error_msg.getVisibility() == View.VISIBLE)
                    et_error_msg.setVisibility(View.GONE);
                else
                    et_error_msg.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    /**
     * Shows a stored error for this field outside view mode. The lookup key is mapModalKey after
     * getUpdatedErrorMapKey, and the message and icon take the colour mapped to the message
     * severity; for example, severity 2 looks up "2" in the colour map.
     */
    private void setErrorMessage() {
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

                if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
                    String keyString = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
                    if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(keyString) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(keyString) != null) {
                        AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(keyString);
                        if (appMessage != null && appMessage.getShortDesc() != null) {
                            mz_et_error_icon.setVisibility(View.VISIBLE);
                            String severityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                            mz_et_error_icon.setTextColor(Color.parseColor(severityColor));
                            et_error_msg.setText(appMessage.getShortDesc());
                            et_error_msg.setTextColor(Color.parseColor(severityColor));
                            et_error_msg.setVisibility(View.VISIBLE);
                        }
                    } else
                        mz_et_error_icon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Treats both null and the literal text "null" as empty and clears the field; a blank or null
     * key leaves the field unchanged.
     */
    private void setValueFromDomain(String inKey, EditText editText, MZDomainUtils domUtils) {
        if (inKey != null && inKey.trim().length() > 0) {
            String domVal = domUtils.getValue(inKey);
            Log.e("MZEDIT", "inKey : " + inKey + " domVal : " + domVal);
            if (domVal != null && !domVal.equalsIgnoreCase("null"))
                editText.setText(domVal);
            else
                editText.setText("");
        }
    }

    /**
     * Trims the text before setting it and does nothing before the label view exists.
     */
    public void setLocaleLable(String localeCode) {
        if (lableText != null)
            lableText.setText(localeCode.trim());
    }

    public void setLocaleHint(String localeCode) {
        if (valueEditText != null)
            valueEditText.setHint(localeCode);
    }

    /**
     * Returns null before any getView call; otherwise the trimmed text.
     */
    public String getValue() {
        String retValue = null;
        if (valueEditText != null)
            retValue = valueEditText.getText().toString().trim();
        return retValue;
    }

    public void setValue(String valStr) {
        if (valueEditText != null)
            valueEditText.setText(valStr);
    }

    /**
     * Matches attribute names ignoring case, returns the first match trimmed, and otherwise falls
     * back to the field's getMapModalKey. For example, an attribute named required with value " Y
     * " gives "Y".
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key))
                    return attrArr.get(i).getValue().trim();
            }
        }
        return fieldObj.getMapModalKey();
    }


    /**
     * Fills the text from the domain. When the stored value is blank, a non-blank defaultValue is
     * shown and also written to the domain under the mapModalKey attribute, so the default reaches
     * the saved data without a user edit.
     */
    private void setValueFromDomainMap(String inKey, EditText editText) {
        if (inKey != null && inKey.trim().length() > 0) {
            String domVal = domUtils.getValue(inKey);
            Log.e("MZEDIT", "inKey : " + inKey + " domVal : " + domVal);
            // Whitespace-only stored values count as missing, so the default replaces them.
            if (domVal != null && domVal.trim().length() > 0)
                editText.setText(domVal);
            else {
                String defaultValue = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
                if (defaultValue != null && defaultValue.trim().length() > 0) {
                    editText.setText(defaultValue);
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString
                                = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
                                defaultValue.toString(),
                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (org.json.JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles only request 1006. It clears curEditTextScanView first, so the activity no longer
     * points at this view even when no data came back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1006) {
            if (mzContext instanceof MZBaseDyActivity)
                ((MZBaseDyActivity) mzContext).curEditTextScanView = null;

            if (data == null) {
                return;
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    // setText fires the text listeners, so a scanned barcode is stored under the
                    // mapped keys just like typed text.
                    valueEditText.setText(barcodeString);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel, the "failure" extra is shown as a short toast.
                    String errorStr = data.getStringExtra("failure");
                    Toast.makeText(mzContext, errorStr, Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

}
