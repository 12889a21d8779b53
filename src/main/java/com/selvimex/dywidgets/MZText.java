/*
 * Builds a read-only text widget for a field from a shared layout. getView inflates dummylayout,
 * hides its dummy container and shows its text view. It then gives the root the id it was passed
 * and copies the field's textLocale attribute into the text view. When that attribute is missing,
 * the text stays as the layout defines it.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZText {
    Typeface mTypeface;
    Context context;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    ArrayList<MZMetaAttrs> attrs;

    public MZText(Context context, MZMetaField fieldObj) {
        this.context = context;
        this.fieldObj = fieldObj;
        mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The attributes are read once here, so later changes to the field's attributes are not
        // seen by getView.
        attrs = fieldObj.getAttrs();
    }

    public View getView(int id){
        View fieldLayout = mzInfalter.inflate(R.layout.dummylayout, null);
        TextView mztextView = (TextView)fieldLayout.findViewById(R.id.mz_tv);
        LinearLayout dummyLayout = (LinearLayout)fieldLayout.findViewById(R.id.dummy);
        dummyLayout.setVisibility(View.GONE);
        mztextView.setVisibility(View.VISIBLE);
        // The id goes on the inflated root, not on the inner text view.
        fieldLayout.setId(id);
        // MZDomainUtils looks the value up by key in the field's attribute list.
        if((MZDomainUtils.getValueFrmAttrs("textLocale",attrs))!=null){
            mztextView.setText(MZDomainUtils.getValueFrmAttrs("textLocale",attrs));
        }


        return fieldLayout;
    }
}
