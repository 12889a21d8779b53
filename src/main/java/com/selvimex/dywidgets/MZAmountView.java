/*
 * Renders a column of labelled currency amounts for one dynamic form field. The constructor reads
 * the displayTitles and displayMapModalKeys attributes. getView pairs those two lists by position,
 * looks up each key in domUtils and inflates one row per pair. Each amount is shown after the
 * currency_logo string, and "0.00" is shown for missing, zero or unparsable values. The first row
 * is drawn 10% larger. The constructor also extracts the first and last bracketed indexes from the
 * mapModalKey attribute.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZAmountView extends MZDynamicView {

    /**
     * Comma-separated lists taken from the field attributes. getView needs both lists, and they
     * must split into the same number of entries.
     */
    String index,repeatedIndex,displayMapModalKeys,displayTitles;
    LinearLayout infLinearLayout;
    MZDomainUtils domUtils;
    AppCompatActivity mzContext;
    MZMetaField fieldObj;
    LayoutInflater mzInfalter;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;

    public MZAmountView(AppCompatActivity context, MZMetaField field, MZDomainUtils domUtils) {
        this.mzContext = context;
        this.fieldObj = field;
        this.mzInfalter = (LayoutInflater) this.mzContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = field.getAttrs();
        this.domUtils = domUtils;
        // Both indexes are derived from the mapModalKey attribute before the display attributes
        // are read.
        this.index = this.getIndex();
        this.repeatedIndex = this.getRepeatedIndex();
        initializeValuesFromAttributes();
    }

    /**
     * Attribute names are trimmed and matched case-sensitively. Values are kept untrimmed, and a
     * repeated attribute overwrites the earlier one.
     */
    private void initializeValuesFromAttributes() {
        for (MZMetaAttrs attrs : attrArr) {
            switch (attrs.getName().trim()) {
                case "displayTitles":
                    displayTitles = attrs.getValue();
                    break;
                case "displayMapModalKeys":
                    displayMapModalKeys = attrs.getValue();
                    break;
            }
        }
    }

    /**
     * This method is used to get value of repeated index from the mapModalKey attribute value
     * @return the text between the last brackets, or "0" if there is none
     */
    private String getRepeatedIndex() {
        String indVal = "0";
        String attr = "mapModalKey";
        String mapModalKeyAttr = MZDomainUtils.getValueFrmAttrs(attr, attrArr);
        if (mapModalKeyAttr != null) {
            // For the mapModalKey "orders[2].items[5]", the last brackets give "5".
            int startIndex = mapModalKeyAttr.lastIndexOf('[');
            int endIndex = mapModalKeyAttr.lastIndexOf(']');
            if (startIndex != -1 && endIndex != -1) {
                indVal = mapModalKeyAttr.substring(startIndex + 1, endIndex);
                Log.e("MZBSSpinner", "RepeatedIndex is : " + indVal);
                return indVal;
            } else {
                return indVal;
            }
        }
        return indVal;
    }

    /**
     * This method is used to get value of index from the mapModalKey attribute value
     * @return the text between the first brackets, or "0" if there is none
     */
    private String getIndex() {
        String indVal = "0";
        String attr = "mapModalKey";
        String mapModalKeyAttr = MZDomainUtils.getValueFrmAttrs(attr, attrArr);
        if (mapModalKeyAttr != null) {
            // For "orders[2].items[5]", the first brackets give "2". Without both brackets, the
            // default "0" is kept.
            int startIndex = mapModalKeyAttr.indexOf('[');
            int endIndex = mapModalKeyAttr.indexOf(']');
            if (startIndex != -1 && endIndex != -1) {
                indVal = mapModalKeyAttr.substring(startIndex + 1, endIndex);
                Log.e("MZBSSpinner", "Index is : " + indVal);
                return indVal;
            } else {
                return indVal;
            }
        }
        return indVal;
    }

    @Override
    public View getView(int idNum) throws UIException {
        View v = mzInfalter.inflate(R.layout.mzamount_view_layout,null);
        infLinearLayout = (LinearLayout) v.findViewById(R.id.amtLayout);
        // Rows are built only when both lists exist and split into equal counts; otherwise the
        // returned layout has no rows. String.split drops trailing empty entries, so "A,B," counts
        // as two titles.
        if (displayTitles != null && displayMapModalKeys != null){
            String[] titles = displayTitles.split(",");
            String[] keys = displayMapModalKeys.split(",");
            if (titles != null && keys != null  && titles.length == keys.length){
                for (int j= 0;j <titles.length;j++){
                    String titleVal = titles[j];
                    String keyVal = keys[j];
                    String value = domUtils.getValue(keyVal);
                    View rowInflatedView = mzInfalter.inflate(R.layout.mzamount_item_layout, null);
                    TextView titleTextView = (TextView) rowInflatedView.findViewById(R.id.amtTitleTextView);
                    TextView valTextView = (TextView) rowInflatedView.findViewById(R.id.amtValueTextView);
                    titleTextView.setText(titleVal);
                    // A null value shows the currency symbol followed by 0.00.
                    if (value == null || (value.equalsIgnoreCase("null") && value.trim().length() <= 0)){
                        valTextView.setText(this.mzContext.getResources().getString(R.string.currency_logo) + " 0.00");
                    }else {
                        // Commas are removed before parsing; for example, "1,250.50" becomes
                        // "1250.50". The displayed text is this stripped string rather than the
                        // parsed float, so its original decimals are kept.
                        if (value.contains(",")){
                            value = value.replace(",","");
                        }
                        float amt;
                        try {
                            amt = Float.parseFloat(value.trim());
                        }catch (Exception e){
                            Log.e("MZAmtV","error :"+e.getMessage());
                            amt = 0.00f;
                        }
                        if (amt == 0.00f)
                            valTextView.setText(this.mzContext.getResources().getString(R.string.currency_logo) + " 0.00");
                        else
                            valTextView.setText(this.mzContext.getResources().getString(R.string.currency_logo) + " " + value);
                    }
                    // Only the first row is enlarged: its title and value text are wrapped in
                    // spans 1.1 times the normal size. Every row has its style reset to normal on
                    // the view's existing typeface.
                    if (j == 0){
                        TextView titleTextTV = (TextView) rowInflatedView.findViewById(R.id.amtTitleTextView);
                        TextView valTextTV = (TextView) rowInflatedView.findViewById(R.id.amtValueTextView);
                        titleTextTV.setTypeface(titleTextTV.getTypeface(), Typeface.NORMAL);
                        valTextTV.setTypeface(valTextTV.getTypeface(), Typeface.NORMAL);
                        SpannableString ssTitle = new SpannableString(titleTextView.getText().toString());
                        ssTitle.setSpan(new RelativeSizeSpan(1.10f), 0, titleTextView.getText().toString().length(), 0); // set size
                        SpannableString ssVal = new SpannableString(valTextView.getText().toString());
                        ssVal.setSpan(new RelativeSizeSpan(1.10f), 0, valTextView.getText().toString().length(), 0); // set size
                        valTextTV.setText(ssVal);
                        titleTextTV.setText(ssTitle);
                    }else {
                        TextView titleTextTV = (TextView) rowInflatedView.findViewById(R.id.amtTitleTextView);
                        TextView valTextTV = (TextView) rowInflatedView.findViewById(R.id.amtValueTextView);
                        titleTextTV.setTypeface(titleTextTV.getTypeface(), Typeface.NORMAL);
                        valTextTV.setTypeface(valTextTV.getTypeface(), Typeface.NORMAL);
                    }
                    // Rows are appended in list order under the amount layout.
                    infLinearLayout.addView(rowInflatedView);
                }

            }
        }
        return v;
    }
}
