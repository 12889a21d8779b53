/*
 * Adapts a String array to rows of custom_spinner_layout, reusing recycled rows through a
 * ViewHolder tag. populateRow writes the element's text, or empty text when the array or element
 * is null. The four-argument constructor can mark the catalog as non-editable and give a colour
 * that is then applied to the text.
 */
package com.selvimex.support.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.support.R;

public class SupportCustomBaseAdapter extends BaseAdapter {

    String[] catalogItems;
    AppCompatActivity context;
    private int rowLayout;
    /**
     * Stays false with the two-argument constructor, so no colour is ever applied there.
     */
    private boolean isNonEditableCatalog = false;
    /**
     * Passed straight to setTextColor, so it holds a packed colour value rather than a resource
     * id; 0 means no colour.
     */
    private int colorId;

    public SupportCustomBaseAdapter(AppCompatActivity context, String[] catalogItems) {
        this.context = context;
        this.catalogItems = catalogItems;
        this.rowLayout = R.layout.custom_spinner_layout;
    }

    public SupportCustomBaseAdapter(AppCompatActivity context, String[] catalogItems, boolean isNonEditable, int colorId) {
        this.context = context;
        this.catalogItems = catalogItems;
        this.rowLayout = R.layout.custom_spinner_layout;
        this.isNonEditableCatalog = isNonEditable;
        this.colorId = colorId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse views
        ViewHolder h;
        // A new row is inflated only without a recycled view; its holder is kept in the tag for
        // reuse.
        if (convertView == null) {
            final LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(rowLayout, parent, false);
            h = new ViewHolder();

            //textview children
            h.item1 = convertView.findViewById(R.id.item1);

            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        populateRow(h, position);
        return convertView;
    }

    private void populateRow(ViewHolder h, int position) {
        // A null array or null element gets empty text, so a recycled row does not show earlier
        // content.
        if (catalogItems == null || catalogItems[position] == null) {
            h.item1.setText("");
            return;
        }
        h.item1.setText(catalogItems[position]);
        // Both conditions are needed: the flag must be set and the colour non-zero; otherwise the
        // text keeps the colour it already has.
        if (isNonEditableCatalog && colorId != 0)
            h.item1.setTextColor(colorId);
    }

    @Override
    public int getCount() {
        return catalogItems.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string at that index.
        return catalogItems[position].toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView item1;
    }

}
