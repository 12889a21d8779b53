/*
 * Builds a read-only address card for one dynamic form field. getView inflates the layout, sets
 * the label and the required marker from the field's attributes, then passes the mapModalKey value
 * to setValueFromDomainMap, which fills the address, email and phone rows from the domUtils data.
 * For keys containing "address", one EntityAddress is read either from a JSON object or from the
 * preferred entry of a JSON array. Otherwise, when isNotEntityAddress is Y, the text is built from
 * a comma-separated list of domain keys. The view fields are set only inside getView, so
 * setValueFromDomainMap and setLocaleLable depend on it having run first.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MZAddressView extends MZDynamicView {
    Context mzContext;
    MZMetaField fieldObj;
    LayoutInflater mzInfalter;
    Typeface typeface;
    /**
     * Views looked up in getView. phnValueTextView is reassigned for each phone row, so after
     * filling it refers to the value view of the last row.
     */
    TextView lableText,addressTextView,phoneTextView,emailTextView,iscompulsoryText,mzaddress_lable_info_icon,
    phoneIcon,emailIcon,phnValueTextView;
    /**
     * Row index passed to getView; it is used to offset the address text view's id.
     */
    int idNum;
    /**
     * Field attributes searched by getValueForKey; the list may be null or empty.
     */
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    LinearLayout address_outline_view,mzaddress_phone_value_layout,mzaddress_email_layout,mzaddress_phone_layout;

    /**
     * Loads the icon font from the app assets on each construction and keeps the field, its
     * attribute list and the domain data for the later getView call.
     */
    public MZAddressView(Context context, MZMetaField field, MZDomainUtils domUtils) {
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) this.mzContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = field;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = field.getAttrs();
        this.domUtils = domUtils;
    }
    /**
     * Inflates a fresh layout with no parent on every call, so each call creates new views and
     * reassigns every view field; the caller attaches the returned view.
     */
    @Override
    public View getView(int idNum) throws UIException {
        this.idNum = idNum;
        View v = mzInfalter.inflate(R.layout.mzaddress_layout,null);
    lableText = (TextView) v.findViewById(R.id.mzaddress_lable_text);
    iscompulsoryText = (TextView) v.findViewById(R.id.iscompulsoryText);
    address_outline_view = (LinearLayout) v.findViewById(R.id.address_outline_view);
    mzaddress_lable_info_icon = (TextView) v.findViewById(R.id.mzaddress_lable_info_icon);
    mzaddress_lable_info_icon.setTypeface(typeface);
    // The compulsory marker shows only when the required value is Y in any case. When no required
    // attribute exists, the fallback value returned by getValueForKey is compared instead.
    if (this.getValueForKey("required") != null && this.getValueForKey("required").equalsIgnoreCase("Y"))
        iscompulsoryText.setVisibility(View.VISIBLE);
    else
        iscompulsoryText.setVisibility(View.GONE);
        // The label text depends on which parts are present. With both a code and intl values, the
        // localized string for the code is used, with the first intl display value as its default.
        // With intl only, that first display value is shown. With a code only, the code serves as
        // its own default. With neither, the label keeps its layout text.
        if (this.fieldObj.getLabel().getIntl() != null && this.fieldObj.getLabel().getCode() != null)
            lableText.setText(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(this.fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(this.fieldObj.getLabel().getIntl(), 0), mzaddress_lable_info_icon));
        else if (this.fieldObj.getLabel().getIntl() != null) {
            if (this.fieldObj.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(this.fieldObj.getLabel().getIntl(), 0));
            }
        } else if (this.fieldObj.getLabel().getCode() != null)
            lableText.setText(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(this.fieldObj.getLabel().getCode(),this.fieldObj.getLabel().getCode(), mzaddress_lable_info_icon));
            // This listener is registered whichever branch above ran, because the else-if chain
            // ends before it. Tapping the icon shows the code's label description as a tooltip
            // anchored on the outline view's parent, and mzContext must be an AppCompatActivity
            // for the cast.
            mzaddress_lable_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MZSnackbar().showToolTip((AppCompatActivity)mzContext,(View)address_outline_view.getParent(),com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
                }
            });
            // These lookups must come before setValueFromDomainMap, which writes into these views
            // and adds phone rows to the phone value layout.
            addressTextView = (TextView) v.findViewById(R.id.mzaddress_lable_value_text);
            emailTextView = (TextView) v.findViewById(R.id.mzaddress_email_value_text);
            phoneTextView = (TextView) v.findViewById(R.id.mzaddress_phone_value_text);
            mzaddress_phone_value_layout = (LinearLayout) v.findViewById(R.id.ll_mzaddress_phone_value);
            phoneIcon = (TextView) v.findViewById(R.id.icon_phone);
            emailIcon = (TextView) v.findViewById(R.id.icon_email);
            mzaddress_email_layout = (LinearLayout) v.findViewById(R.id.mzaddress_email_layout);
            mzaddress_phone_layout = (LinearLayout) v.findViewById(R.id.mzaddress_phone_layout);
        setValueFromDomainMap(this.getValueForKey("mapModalKey"));
            // Shifts the address text id by idNum + 22; for example, with idNum 3 the id grows by
            // 25, so each row index yields its own id.
            addressTextView.setId(addressTextView.getId()+(idNum+22));
            com.selvimex.common.MZStyleUtils.loadAddressStyle(lableText,emailTextView,phoneTextView,phoneIcon,emailIcon,typeface);
            return v;
        }


        /**
         * Does nothing before getView has created the label view. The argument is trimmed, so a
         * null label would throw.
         */
        public void setLocaleLable(String lable) {
            if (lableText != null) {
                lableText.setText(lable.trim());
            }
        }
        /**
         * Returns the trimmed value of the first attribute whose name matches key, ignoring case.
         * When no attribute matches, or the list is null or empty, it returns the field's
         * mapModalKey instead. Callers that test for null therefore get a non-null result whenever
         * the field has a mapModalKey.
         */
        public String getValueForKey(String key){
            if (this.attrArr != null && this.attrArr.size() > 0){
                for (int i = 0;i< this.attrArr.size();i++){
                    if (this.attrArr.get(i).getName().equalsIgnoreCase(key)){
                        return this.attrArr.get(i).getValue().trim();
                    }
                }
            }
            return this.fieldObj.getMapModalKey();
        }

    /**
     * Method to get value of address from Domain map json and add it to text view
     * @param key mapModalKey
     */
    private void setValueFromDomainMap(String key) {
        // The EntityAddress path is taken when the key contains "address" in any case. Every other
        // key falls through to the isNotEntityAddress branch below.
        if (key != null && key.trim().length() > 0 && key.toLowerCase().contains("address")) {
            EntityAddress entityAddress = null;
            // The key is tried first as a JSON object and only then as a JSON array.
            if (this.domUtils.getJSONValue(key) != null){
                 entityAddress = new Gson().fromJson(this.domUtils.getJSONValue(key).toString(), EntityAddress.class);
            }else if (this.domUtils.getJSArrayValue(key) != null){
                try {
                    JSONArray jsArr = this.domUtils.getJSArrayValue(key);
                    for (int i = 0; i < jsArr.length(); i++) {
                        // optString returns an empty string for a missing field, so an entry
                        // without isPreferred is skipped. The first entry marked Y wins, and its
                        // nested entityAddress object is parsed.
                        if (jsArr.getJSONObject(i).optString("isPreferred") != null && jsArr.getJSONObject(i).optString("isPreferred").equalsIgnoreCase("Y")) {
                            entityAddress = new Gson().fromJson(jsArr.getJSONObject(i).getJSONObject("entityAddress").toString(), EntityAddress.class);
                            break;
                        }
                    }
                    // Fall back to the first address when none is marked as preferred
                    if (entityAddress == null && jsArr.length() > 0) {
                        entityAddress = new Gson().fromJson(jsArr.getJSONObject(0).getJSONObject("entityAddress").toString(), EntityAddress.class);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Each address line goes on its own line, then "city, state", then "country - zip".
            // For example, Address1 "12 Main St", City "Pune", State "MH", Country "India" and Zip
            // "411001" give "12 Main St\nPune, MH\nIndia - 411001". Blank parts are skipped, and
            // the city, country and zip are trimmed while the address lines are not.
            StringBuilder sb = new StringBuilder();
            // With no address found, the text views and section visibilities keep their layout
            // defaults.
            if (entityAddress != null){
                if (entityAddress.getAddress1() != null && entityAddress.getAddress1().trim().length() > 0)
                    sb.append(entityAddress.getAddress1() + "\n");
                if (entityAddress.getAddress2() != null && entityAddress.getAddress2().trim().length() > 0)
                    sb.append(entityAddress.getAddress2() + "\n");
                if (entityAddress.getAddress3() != null && entityAddress.getAddress3().trim().length() > 0)
                    sb.append(entityAddress.getAddress3() + "\n");
                if (entityAddress.getCity() != null && entityAddress.getCity().trim().length() > 0)
                    sb.append(entityAddress.getCity().trim() + ", ");
                if (entityAddress.getState() != null && entityAddress.getState().getName() != null && entityAddress.getState().getName().trim().length() > 0)
                    sb.append(entityAddress.getState().getName() + "\n");
                if (entityAddress.getCountry() != null && entityAddress.getCountry().getName() != null && entityAddress.getCountry().getName().trim().length() > 0)
                    sb.append(entityAddress.getCountry().getName().trim() + " ");
                if (entityAddress.getZip() != null && entityAddress.getZip().trim().length() > 0)
                    sb.append("- " + entityAddress.getZip().trim());
                addressTextView.setText(sb.toString());
                // The email row is shown only for a non-blank email.
                if (entityAddress.getEmail() != null && entityAddress.getEmail().trim().length() > 0){
                    mzaddress_email_layout.setVisibility(View.VISIBLE);
                    emailTextView.setText(entityAddress.getEmail().trim());
                }else {
                    mzaddress_email_layout.setVisibility(View.GONE);
                }
                // phoneSb records only whether any phone text was produced. It decides the phone
                // section's visibility below and is never displayed.
                StringBuilder phoneSb = new StringBuilder();
                if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0) {

                    // One row per phone: type, value and extension
                    for (int i=0;i< entityAddress.getAddressPhones().size();i++) {
                        // Each phone gets a new horizontal row with up to three text views: type,
                        // value and extension. A part whose value is blank is not added to the
                        // row.
                        LinearLayout ll = new LinearLayout(this.mzContext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setLayoutParams(lp);
                        TextView phnTypeTextView = new TextView(this.mzContext);
                        phnValueTextView = new TextView(this.mzContext);
                        TextView phnExtTextView = new TextView(this.mzContext);
                        LinearLayout.LayoutParams paramNew = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        phnTypeTextView.setLayoutParams(paramNew);
                        phnValueTextView.setLayoutParams(paramNew);
                        phnExtTextView.setLayoutParams(paramNew);
                        phnTypeTextView.setTextAppearance(mzContext,R.style.view_value_style);
                        phnValueTextView.setTextAppearance(mzContext,R.style.view_value_style);
                        phnExtTextView.setTextAppearance(mzContext,R.style.view_value_style);
                        // Value views get ids 400, 401 and so on, by phone position.
                        phnValueTextView.setId(400 + i);
                        if (entityAddress.getAddressPhones().get(i).getPhoneType() != null && entityAddress.getAddressPhones().get(i).getPhoneType().trim().length() > 0) {
                            phoneSb.append(entityAddress.getAddressPhones().get(i).getPhoneType().trim() + " : ");
                            phnTypeTextView.setText(entityAddress.getAddressPhones().get(i).getPhoneType().trim() + " : ");
                            ll.addView(phnTypeTextView);
                        }
                        String phnValue = null;
                        if (entityAddress.getAddressPhones().get(i).getPhoneValue() != null && entityAddress.getAddressPhones().get(i).getPhoneValue().trim().length() > 0) {
                            phnValue = entityAddress.getAddressPhones().get(i).getPhoneValue().trim();
                            phoneSb.append(phnValue);
                            phnValueTextView.setText(phnValue);
                            // The tag carries the number to the click listener. The listener reads
                            // it from the tapped view, not from the reassigned phnValueTextView
                            // field.
                            phnValueTextView.setTag(phnValue);
                            // Only values that CommonUtilities accepts as phone numbers become
                            // underlined, link-styled and tappable.
                            if (CommonUtilities.getInstance().isPhoneNumber(phnValue)){
                                phnValueTextView.setPaintFlags(phoneTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                phnValueTextView.setTextAppearance(mzContext, R.style.view_auto_link_text_value_style);
                                phnValueTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Tapping opens the dialer prefilled with
                                            // tel:<number>. The bare dial intent is first checked
                                            // for any handler. If none exists, nothing happens.
                                            // After the number is set, the intent is resolved
                                            // again, and with no match a short toast says no app
                                            // is available. Any exception is only printed.
                                            if(view.getTag() != null) {
                                                System.out.println("kim tag: " + view.getTag().toString());
                                                String phnStr = view.getTag().toString();
                                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                                PackageManager packageManager = mzContext.getPackageManager();
                                                List activities = packageManager.queryIntentActivities(intent, 0);
                                                boolean isIntentSafe = activities.size() > 0;
                                                if (isIntentSafe) {
                                                    intent.setData(Uri.parse("tel:" + phnStr));
                                                    if (intent.resolveActivity(mzContext.getPackageManager()) != null) {
                                                        mzContext.startActivity(intent);
                                                    } else {
                                                        Toast.makeText(mzContext,
                                                                mzContext.getResources().getString(R.string.label_no_apps_available), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                            ll.addView(phnValueTextView);
                        }

                        // The extension is shown as "X" followed by its trimmed text.
                        if (entityAddress.getAddressPhones().get(i).getPhoneExt() != null && entityAddress.getAddressPhones().get(i).getPhoneExt().trim().length() > 0) {
                            phoneSb.append("X" + entityAddress.getAddressPhones().get(i).getPhoneExt().trim() + "\n");
                            phnExtTextView.setText("X" + entityAddress.getAddressPhones().get(i).getPhoneExt().trim());
                            // The extension gets link styling only when the value is 7 to 10
                            // digits with no other characters; for example, "9876543210" qualifies
                            // and "+91 98765" does not. The extension has no click listener of its
                            // own.
                            if (phnValue != null && !phnValue.trim().isEmpty() && (phnValue.length() > 6 && phnValue.length() < 11) && (phnValue.matches("[0-9]+"))) {
                                phnExtTextView.setPaintFlags(phoneTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                phnExtTextView.setTextAppearance(mzContext, R.style.view_auto_link_text_value_style);
                            }
                            ll.addView(phnExtTextView);
                        }
                        // Rows are appended to the phone value layout of the current inflation.
                        mzaddress_phone_value_layout.addView(ll);
                    }
                }
                // The phone section is visible only if a type, value or extension was written for
                // at least one phone.
                if (phoneSb.toString().trim().length() > 0){
                    mzaddress_phone_layout.setVisibility(View.VISIBLE);
                }else {
                    mzaddress_phone_layout.setVisibility(View.GONE);
                }
            }
        }else if (this.getValueForKey("isNotEntityAddress") != null && this.getValueForKey("isNotEntityAddress").equalsIgnoreCase("Y")) {
            // This branch also needs an addressKeysToDisplay value and a key containing
            // "extensionlist" in any case.
            if (this.getValueForKey("addressKeysToDisplay") != null && key != null && key.trim().length() > 0 && key.toLowerCase().contains("extensionlist")){
                if (this.domUtils.getJSONValue(key) != null){
                    EntityExtension exObj = new Gson().fromJson(this.domUtils.getJSONValue(key).toString(), EntityExtension.class);
                }else if (this.domUtils.getJSArrayValue(key) != null){
                    try {
                        // The array's contents are not read; its presence alone enables building
                        // the text from the listed domain keys.
                        if (this.domUtils.getJSArrayValue(key) != null) {
                            String keysStr = this.getValueForKey("addressKeysToDisplay");
                            // The key list is split on commas; a single key with no comma is used
                            // as it is.
                            if (keysStr != null && !keysStr.trim().isEmpty()){
                                // The pieces are passed to domUtils without trimming, so "city,
                                // zip" looks up "city" and " zip". Each non-blank value becomes
                                // one line of the address text.
                                String[] keysArr = keysStr.split(",");
                                if (keysArr != null && keysArr.length > 0){
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0;i < keysArr.length;i++){
                                        String value = this.domUtils.getValue(keysArr[i]);
                                        if (value != null  && value.trim().length() > 0){
                                            sb.append(value+"\n");
                                        }
                                    }
                                    // The address text is replaced even when no key yields a
                                    // value, which leaves it empty.
                                    addressTextView.setText(sb.toString());
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
