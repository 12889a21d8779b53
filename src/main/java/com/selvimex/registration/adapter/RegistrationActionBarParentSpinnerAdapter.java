/*
 * Shows each RegistrationSummeryItem in groupItems as a localized title in an action-bar spinner
 * row, inflating a new row on each getView. The list is read with no null checks, so both the list
 * and every element must be non-null. The last bound row's TextView is kept in a field that the
 * branding helper styles.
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

public class RegistrationActionBarParentSpinnerAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Must be non-null, because getCount, getItem and getView dereference it directly.
     */
    private ArrayList<RegistrationSummeryItem> groupItems;
    TextView textSpinnerItem;
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    public RegistrationActionBarParentSpinnerAdapter(Context context, ArrayList<RegistrationSummeryItem> registrationSummeryItems) {
        mContext = context;
        groupItems = registrationSummeryItems;
    }

    @Override
    public int getCount() {
       return groupItems.size();
    }

    @Override
    public Object getItem(int position) {
        return groupItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // Views are not recycled: the convertView argument is replaced by a fresh inflation on
        // each call.
        LayoutInflater inflter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflter.inflate(R.layout.layout_for_spinner_items_in_actonbar, parent, false);
        textSpinnerItem = (TextView) v.findViewById(R.id.text_spinner_item);

        // The item is looked up twice by position. An index past size()-1 throws
        // IndexOutOfBoundsException, and a null element throws NullPointerException.
        textSpinnerItem.setText(LocalizationHelper.getInstance().getLocaleString(groupItems.get(position).getLocaleCodeForTitle(), groupItems.get(position).getTitle()));
        return v;
    }

    /**
     * Styles only the TextView kept from the latest getView call. A null or empty brand value
     * leaves that property unchanged, and a malformed one makes the parse call throw.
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
