/*
 * Turns an array of HomeList entries into list rows, each row showing text built from that entry's
 * attributes. getView reuses a recycled row when one is passed, finds its title and check-icon
 * views, and fills the title from getAttributeDesc. getAttributeValue and getAttributeID scan the
 * same attribute array of one entry for a single named value. Each lookup matches attribute names
 * without regard to case, and an entry with no matching attribute gives an empty string.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

public class TreeViewAttributeAdapter extends BaseAdapter {


    Context context;
    /**
     * Source rows; a null array makes getCount return 0 and makes every attribute lookup return an
     * empty string.
     */
    HomeList[] attrHomeLists;

    private final LayoutInflater inflater;
    /**
     * title and checkIcon hold the views of the row bound most recently by getView and are
     * overwritten on each call.
     */
    TextView title;
    private TextView checkIcon;
    boolean showSelection;
    Typeface typeface;


    public TreeViewAttributeAdapter(Context context, HomeList[] attrHomeLists,Typeface typeface) {

        this.context = context;
        this.attrHomeLists = attrHomeLists;
        this.typeface = typeface;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        if(attrHomeLists != null)
            return attrHomeLists.length;
        else
            return 0;
    }

    @Override
    public String getItem(int position) {
        return getAttributeDesc(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new row is inflated only when the list passes no recycled view, so rows that
            // scroll off are refilled rather than rebuilt.
            view = inflater.inflate(R.layout.tree_drawer_layout_item, null);
        }
        title = (TextView) view.findViewById(R.id.txtBrand);
        checkIcon = (TextView) view.findViewById(R.id.txtCheck);
        checkIcon.setTypeface(typeface);

        // A title is set only when the entry has more than one attribute; otherwise the row's
        // title is cleared.
        if(attrHomeLists[i] != null && attrHomeLists[i].getAttributes()!= null && attrHomeLists[i].getAttributes().length > 1)
            title.setText(getAttributeDesc(i).trim());
        else
            title.setText("");

        return view;
    }

    /**
     * Joins, in array order, the values of attributes named attribute_CodeName or attribute_Value,
     * with " : " between them. Example: CodeName "A1" then Value "Red" gives "A1 : Red". If the
     * first match's value is blank, the builder still trims to empty, so the next value is
     * appended with no separator.
     */
    public String getAttributeDesc(int pos)
    {
        StringBuilder stringBuilder = new StringBuilder();
        if(attrHomeLists != null && attrHomeLists.length > 0) {
            // Assumes pos is in range and that the entry and its attribute array are non-null.
            Attributes[] attributeses = attrHomeLists[pos].getAttributes();
            for (Attributes attrV : attributeses) {
                if(attrV.getName() != null && (attrV.getName().equalsIgnoreCase("attribute_CodeName") || attrV.getName().equalsIgnoreCase("attribute_Value")))
                {
                    stringBuilder.append(stringBuilder.toString().trim().isEmpty()? attrV.getValue() : " : "+attrV.getValue());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the value of the last attribute named attribute_Value, because later matches
     * overwrite earlier ones.
     */
    public String getAttributeValue(int pos)
    {
        String value = "";
        if(attrHomeLists != null && attrHomeLists.length > 0) {
            Attributes[] attributeses = attrHomeLists[pos].getAttributes();
            for (Attributes attrV : attributeses) {
                if(attrV.getName() != null && (attrV.getName().equalsIgnoreCase("attribute_Value")))
                {
                    value =  attrV.getValue();
                }
            }
        }
        return value;
    }

    /**
     * Returns the value of the last attribute named attribute_Id, or an empty string if there is
     * none.
     */
    public String getAttributeID(int pos)
    {
        String id = "";
        if(attrHomeLists != null && attrHomeLists.length > 0) {
            Attributes[] attributeses = attrHomeLists[pos].getAttributes();
            for (Attributes attrV : attributeses) {
                if(attrV.getName() != null && (attrV.getName().equalsIgnoreCase("attribute_Id")))
                {
                    id =  attrV.getValue();
                }
            }
        }
        return id;
    }
}
