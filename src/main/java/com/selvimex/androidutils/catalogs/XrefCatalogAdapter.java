/*
 * Shows a list of cross-reference results in an adapter-backed view, with one text row per result
 * showing its name. getView reuses recycled rows through a ViewHolder kept in the view tag, then
 * calls populateRow to fill the single TextView. getCount and getItem read the same list, which
 * the adapter holds by reference.
 */
package com.selvimex.androidutils.catalogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.domain.xref.EntityXRefResult;

import java.util.List;

public class XrefCatalogAdapter extends BaseAdapter {
    List<EntityXRefResult> entityXRefResultsList;
    AppCompatActivity context;
    private int rowLayout;
    private boolean isNonEditableCatalog = false;
    private int colorId = 0;

    public XrefCatalogAdapter(AppCompatActivity context, List<EntityXRefResult> entityXRefResultsList) {
        this.context = context;
        this.entityXRefResultsList = entityXRefResultsList;
        rowLayout = R.layout.custom_spinner_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflation and findViewById happen only for a new row. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(rowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item1 = convertView.findViewById(R.id.item1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        populateRow(viewHolder, position);
        return convertView;
    }

    private void populateRow(ViewHolder viewHolder, int position) {
        // Rows with a null result or name have their text cleared, so a recycled view does not
        // show its previous text.
        if (entityXRefResultsList != null && entityXRefResultsList.get(position) != null && entityXRefResultsList.get(position).getName() != null) {
            viewHolder.item1.setText(entityXRefResultsList.get(position).getName());
            // The color branch needs isNonEditableCatalog to be true and colorId to be non-zero.
            // colorId goes to setTextColor as a color value.
            if (isNonEditableCatalog) {
                if (colorId != 0) {
                    viewHolder.item1.setTextColor(colorId);
                }
            }
        } else {
            viewHolder.item1.setText("");
        }
    }

    @Override
    public int getCount() {
        if (entityXRefResultsList != null) {
            return entityXRefResultsList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Unlike CatalogAdapter, this returns the result object itself rather than its string
        // form.
        return entityXRefResultsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position.
        return position;
    }

    class ViewHolder {
        TextView item1;
    }

}
