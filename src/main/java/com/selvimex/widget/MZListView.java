/*
 * Builds a read-only view for one dynamic field: a vertical layout holding the field's label in
 * bold, then one plain text row per element of the array that domUtils returns for the field's
 * mapModalKey.
 */
package com.selvimex.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaField;

import org.json.JSONArray;

/**
 * A read-only dynamic field listing the values of a list in the record: the field label, then
 * one row per element of the array at the field's mapModalKey.
 */
public class MZListView {
    private final AppCompatActivity mzContext;
    private final MZMetaField field;
    private final MZDomainUtils domUtils;

    public MZListView(AppCompatActivity mzContext, MZMetaField field, MZDomainUtils domUtils) {
        this.mzContext = mzContext;
        this.field = field;
        this.domUtils = domUtils;
    }

    public View getView(int viewId) {
        LinearLayout layout = new LinearLayout(mzContext);
        // The id lets the caller find this layout again among the other field views.
        layout.setId(viewId);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 10, 20, 10);
        TextView label = new TextView(mzContext);
        label.setTypeface(null, Typeface.BOLD);
        // With no label or no intl entry, the label view is still added but stays empty.
        if (field.getLabel() != null && field.getLabel().getIntl() != null) {
            label.setText(MZDomainUtils.getDispValue(field.getLabel().getIntl(), 0));
        }
        layout.addView(label);
        // A null mapModalKey or a null array leaves the view with only its label row.
        JSONArray values = field.getMapModalKey() != null ? domUtils.getJSArrayValue(field.getMapModalKey()) : null;
        if (values != null) {
            for (int i = 0; i < values.length(); i++) {
                TextView row = new TextView(mzContext);
                // optString shows non-string elements, such as numbers, in their string form.
                row.setText(values.optString(i));
                row.setPadding(0, 5, 0, 5);
                layout.addView(row);
            }
        }
        return layout;
    }
}
