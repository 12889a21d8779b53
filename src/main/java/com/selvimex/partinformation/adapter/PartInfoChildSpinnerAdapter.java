/*
 * Supplies the spinner rows that label the part information sections. Each getView call inflates a
 * row, stores its TextView in the shared field textSpinnerItem, applies branding and then sets a
 * label chosen by position. Positions 0–6 match the section constants: the first two use fixed
 * English text and the rest are resolved through LocalizationHelper. filteredData decides only how
 * many rows there are, because the labels come from the position and not from the list contents.
 */
package com.selvimex.partinformation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

/**
 * @Desc Spinner Adapter class for the part information sections
 */
public class PartInfoChildSpinnerAdapter extends BaseAdapter {
    //Holds the adapter's context
    AppCompatActivity mContext;
    //Holds the adapter's Array List object
    private ArrayList<String> filteredData = new ArrayList<String>();
    //Holds the adapter's Text View object
    TextView textSpinnerItem;

    //Holds the branding properties object
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    /*
    * Initialized the final int
    */
    final int PART = 0;
    /**
     * Each value equals the spinner position whose label displayLocaleLabels picks in its switch.
     */
    final int PART_PRICE = 1;
    final int PART_KIT = 2;
    final int PART_SERIAL = 3;
    final int PART_SUBSTITUTE = 4;
    final int PART_COMPONENT = 5;
    final int WHERE_USED = 6;

    /**
     * @Desc Constructor for the ChildSpinnerAdapter class
     * @param context
     * @param filteredData
     */
    public PartInfoChildSpinnerAdapter(AppCompatActivity context,
                                     ArrayList<String> filteredData) {
        super();
        this.mContext = context;
        // The list is stored by reference, not copied. Passing null makes getCount throw a
        // NullPointerException.
        this.filteredData = filteredData;
    }

    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int i)
    {
        return filteredData.get(i);
    }

    public long getItemId(int i)
    {
        // The position itself serves as the item id.
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not read, so every call inflates a new row.
        View row = mInflater.inflate(R.layout.layout_for_spinner_items, parent, false);

        // This field is shared by the whole adapter. applyBranding and displayLocaleLabels act on
        // whichever row was inflated last, so both must run after this lookup within the same
        // call.
        textSpinnerItem = (TextView) row.findViewById(R.id.text_spinner_item);

        // Branding sets the color and size first, then the label sets the text. Both act on the
        // same TextView.
        applyBranding();
        displayLocaleLabels(position);


        return row;
    }

    /**
     * @Desc Sets the label for the given spinner position
     * @param position
     */
    public void displayLocaleLabels(int position) {
        // A position outside 0–6 matches no case and leaves the text set by the inflated layout.
        // For example, position 2 selects PART_KIT and passes lclpartkit together with partkit to
        // LocalizationHelper.
        switch (position) {

            case PART:
                // This literal is not localized, unlike the labels from PART_KIT onward.
                String part = "Part";

                textSpinnerItem.setText(part);
                break;
            case PART_PRICE:
                String partPrice = "Part Price";

                textSpinnerItem.setText(partPrice);
                break;

            case PART_KIT:
                // The activity comes from the PartsCatalogSpecs singleton, not from mContext.
                String strParentKit = LocalizationHelper.getInstance().getLocaleString
                        (PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartkit,
                                R.string.partkit);
                textSpinnerItem.setText(strParentKit);
                break;

            case PART_SERIAL:
                String strParentSerial = LocalizationHelper.getInstance().getLocaleString
                        (PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartserial,
                                R.string.partserial);
                textSpinnerItem.setText(strParentSerial);
                break;

            case PART_SUBSTITUTE:
                String strPartSubstitute = LocalizationHelper.getInstance().getLocaleString
                        (PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartsubstitute,
                                R.string.partsubstitute);
                textSpinnerItem.setText(strPartSubstitute);
                break;
            case PART_COMPONENT:
                String strPartComponent = LocalizationHelper.getInstance().getLocaleString
                        (PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartcomponent,
                                R.string.partcomponent);
                textSpinnerItem.setText(strPartComponent);
                break;
            case WHERE_USED:
                String strPartWhereUsed = LocalizationHelper.getInstance().getLocaleString
                        (PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartwhereused,
                                R.string.partwhereused);
                textSpinnerItem.setText(strPartWhereUsed);
                break;
        }
    }

    /**
     * @Desc This method applies all the runtime branding properties to the relevant views
     */
    private void applyBranding()
    {
        // Each property is applied only when it is non-null and non-empty. A value such as
        // "#FF0000" is parsed to red, and an unrecognized color string makes Color.parseColor
        // throw IllegalArgumentException.
        if(mzRegistrationBrandProps.getSummaryParentTextColor()!= null && !mzRegistrationBrandProps.getSummaryParentTextColor().equals(""))
            textSpinnerItem.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));

        // The size string is parsed as a float in scaled pixels, so "14" gives 14sp. A non-numeric
        // value throws NumberFormatException.
        if(mzRegistrationBrandProps.getSummaryParentTextSize()!= null && !mzRegistrationBrandProps.getSummaryParentTextSize().equals(""))
            textSpinnerItem.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));
    }




}
