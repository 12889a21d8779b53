/*
 * Binds a list of RegistrationSummeryItem entries to spinner rows in the action bar. Each row
 * shows a title that LocalizationHelper resolves from the item's locale code and title. A null
 * list is tolerated and reported as zero items. The adapter keeps the last bound row's TextView in
 * a field, and the branding helper colors and sizes that view.
 */
package com.selvimex.registration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSummeryItem;

import java.util.ArrayList;

public class RegistrationActionBarChildSpinnerAdapter extends BaseAdapter {
    Context mContext;
    /**
     * May be null. getCount, getItem and getView each check for that before they read it.
     */
    private ArrayList<RegistrationSummeryItem> childRegistrationSummeryItems;
    TextView textSpinnerItem;
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    public RegistrationActionBarChildSpinnerAdapter(Context context, ArrayList<RegistrationSummeryItem> registrationSummeryItems) {
        mContext = context;
        childRegistrationSummeryItems = registrationSummeryItems;
    }

    @Override
    public int getCount() {
        if(childRegistrationSummeryItems != null) {
            return childRegistrationSummeryItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(childRegistrationSummeryItems != null){
            // A position outside 0..size()-1 makes ArrayList.get throw IndexOutOfBoundsException.
            // A null list returns null instead.
            return childRegistrationSummeryItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view passed in as v is discarded.
        // attachToRoot is false, so the spinner adds the row to parent itself.
        LayoutInflater inflter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflter.inflate(R.layout.layout_for_spinner_items_in_actonbar, parent, false);
        // This field is overwritten on every bind, so it refers to the TextView of the most
        // recently created row.
        textSpinnerItem = (TextView) v.findViewById(R.id.text_spinner_item);
        // A null list or a null element leaves the text as the layout defines it.
        if((childRegistrationSummeryItems != null ) && (childRegistrationSummeryItems.get(position) != null)) {
            textSpinnerItem.setText(LocalizationHelper.getInstance().getLocaleString(childRegistrationSummeryItems.get(position).getLocaleCodeForTitle(),
                    childRegistrationSummeryItems.get(position).getTitle()));
        }
        return v;
    }

    /**
     * Acts only on textSpinnerItem, the row last bound by getView, so it must run after at least
     * one getView call. A null or empty color or size is skipped. A non-empty value that
     * Color.parseColor or Float.parseFloat rejects makes the call throw.
     */
    private void applyBrandingForParentFields() {
        if(mzRegistrationBrandProps.getSummaryParentTextColor() != null){
            if (!mzRegistrationBrandProps.getSummaryParentTextColor().equals("")) {
                textSpinnerItem.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
            }
        }

        if(mzRegistrationBrandProps.getSummaryParentTextSize() != null){
            if (!mzRegistrationBrandProps.getSummaryParentTextSize().equals("")) {
                textSpinnerItem.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));

            }
        }
    }
}
