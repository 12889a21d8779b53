/*
 * Shows a metadata field as a title-and-value card. getView inflates the card, adding it to a
 * given parent if there is one, fills the title from the first intl display value of the field's
 * label, and passes the field's mapped key to setValueFromDomainMap. That method touches the value
 * text only when the key is non-blank. setLocaleLable, setValue and getValue act on the views
 * found by the latest getView; before getView runs they do nothing or return null.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZSectionCardLabel {
    Context mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    TextView lableText, valueText;

    ArrayList<MZMetaAttrs> attrArr;
    Object domainObject;

    ViewGroup parentView;

    public MZSectionCardLabel(Context mzContext, MZMetaField fieldObj, Object domainObject) {
        this.mzContext = mzContext;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        attrArr = fieldObj.getAttrs();
        this.domainObject = domainObject;
    }

    public MZSectionCardLabel(Context mzContext, MZMetaField fieldObj, Object domainObject, ViewGroup pView) {
        this.mzContext = mzContext;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        attrArr = fieldObj.getAttrs();
        this.domainObject = domainObject;

        // Only this constructor sets a parent; with the other one, getView returns the bare card.
        this.parentView = pView;
    }

    public View getView() {
        View view;

        // With a parent given, the card is added to it and the returned view is the parent, not the
        // inflated card; without a parent the card root is returned.
        View card = mzInfalter.inflate(R.layout.mzsection_card_label_layout, parentView, false);
        if (parentView != null) {
            parentView.addView(card);
        }
        view = parentView != null ? parentView : card;

        // Views are looked up in the card, not in the returned view, so they are found whether or
        // not a parent was given.
        lableText = (TextView) card.findViewById(R.id.cardTitleTextView);
        valueText = (TextView) card.findViewById(R.id.cardValueTextView);

        setValueFromDomainMap(getValueForKey("mapModalKey"), valueText);

        // getLabel() must be non-null; the title stays as inflated when there is no intl text.
        if (fieldObj.getLabel().getIntl() != null) {
            lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
        }

        return view;
    }

    private void setValueFromDomainMap(String mapModelKeyVal, TextView valueText) {
        String value = "";
        Log.e("DYVIEW", "mapModelKey : " + mapModelKeyVal);
        if (mapModelKeyVal != null && mapModelKeyVal.trim().length() > 0) {
            // The mapped key is not resolved against the domain object; the value is cleared.
            valueText.setText(value.trim());
        }

    }

    public void setLocaleLable(String lable) {
        if (lableText != null) {
            // lable must be non-null, since it is trimmed before being set.
            lableText.setText(lable.trim());
        }
    }

    public void setValue(String value) {
        if (valueText != null) {
            valueText.setText(value);
        }
    }

    public String getValue() {
        if (valueText != null) {
            // Returns trimmed text, or null if getView has not run yet.
            return valueText.getText().toString().trim();
        }
        return null;
    }

    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        // Same lookup as in MZScheduleSlotsView: the first case-insensitive name match, trimmed,
        // otherwise the field's mapModalKey.
        return fieldObj.getMapModalKey();
    }
}
