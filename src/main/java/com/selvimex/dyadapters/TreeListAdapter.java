/*
 * Shows an array of HomeList entries as plain rows, each titled with the value of the entry's
 * second attribute and given a check icon drawn in the supplied typeface.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.home.HomeList;

public class TreeListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    HomeList[] homeLists;
    Context context;
    boolean showSelection;
    CheckBox checkBox;
    /**
     * Reassigned on every bind, so these refer to the views of the last row bound.
     */
    TextView title;
    private TextView checkIcon;
    Typeface typeface;

    public TreeListAdapter(Context context,HomeList[] homeLists,  Typeface typeFace) {
        this.context = context;
        this.homeLists = homeLists;
        this.typeface = typeFace;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        if(homeLists!=null) {
            return homeLists.length;
        }
        return 0;
    }

    @Override
    public String getItem(int position) {
        // Reads the second attribute without the null and length checks used in getView, so the
        // entry must have at least two attributes.
        return homeLists[position].getAttributes()[1].getValue();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }
    public void setShowSelection(boolean show) {
        showSelection = show;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.tree_drawer_layout_item, null);
        }

        title = itemView.findViewById(R.id.txtBrand);
        checkIcon  = itemView.findViewById(R.id.txtCheck);
        checkIcon.setTypeface(typeface);

        // Rows without a second attribute show an empty title.
        if(homeLists[position]!=null&&homeLists[position].getAttributes()!=null&&homeLists[position].getAttributes().length >1) {
            title.setText(homeLists[position].getAttributes()[1].getValue().trim());
        } else {
            title.setText("");
        }
        return itemView;
    }
}
