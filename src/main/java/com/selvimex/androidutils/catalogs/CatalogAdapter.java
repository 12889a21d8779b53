/*
 * Feeds a list of catalog entries to an adapter-backed view such as a spinner, with one text row
 * per entry. getView inflates the spinner row layout once for each reusable view and caches its
 * TextView in a ViewHolder stored in the view's tag. It then hands the row to populateRow, which
 * writes the entry name and may apply a text color. getCount and getItem read the same list, which
 * the adapter holds by reference, so later changes to that list are what the next getView reads.
 */
package com.selvimex.androidutils.catalogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.domain.catalog.CatalogEntryCaches;

import java.util.ArrayList;

public class CatalogAdapter extends BaseAdapter {
    ArrayList<CatalogEntryCaches> catalogEntryCacheses;
    AppCompatActivity context;
    private int rowLayout;
    /**
     * Row text is recolored only when this is true and colorId is non-zero.
     */
    private boolean isNonEditableCatalog = false;
    /**
     * Passed straight to setTextColor, so it is a color value rather than a resource id. Zero
     * means no color was given.
     */
    private int colorId = 0;

    public CatalogAdapter(AppCompatActivity context, ArrayList<CatalogEntryCaches> catalogEntryCacheses) {
        this.context = context;
        this.catalogEntryCacheses = catalogEntryCacheses;
        rowLayout = R.layout.custom_spinner_layout;
    }

    public CatalogAdapter(AppCompatActivity context, ArrayList<CatalogEntryCaches> catalogEntryCacheses, boolean isNonEditableCatalog, int colorId) {
        this.context = context;
        this.catalogEntryCacheses = catalogEntryCacheses;
        rowLayout = R.layout.custom_spinner_layout;
        this.isNonEditableCatalog = isNonEditableCatalog;
        this.colorId = colorId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a new one is inflated and tagged
        // with its holder. Otherwise the holder is read back from the tag, which avoids another
        // findViewById.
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
        // Rows whose entry or name is null get empty text. A recycled view then keeps the color
        // of whatever row it showed before.
        if(catalogEntryCacheses != null && catalogEntryCacheses.get(position) != null && catalogEntryCacheses.get(position).getEntryName() != null) {
            viewHolder.item1.setText(catalogEntryCacheses.get(position).getEntryName());
            if(isNonEditableCatalog) {
                if(colorId != 0) {
                    viewHolder.item1.setTextColor(colorId);
                }
            }
        } else {
            viewHolder.item1.setText("");
        }
    }

    @Override
    public int getCount() {
        if(catalogEntryCacheses != null) {
            return catalogEntryCacheses.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry's string form, not the CatalogEntryCaches object itself.
        return catalogEntryCacheses.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when entries are inserted, for example by
        // CatalogUtils.addEmptyValues.
        return position;
    }

    class ViewHolder {
        TextView item1;
    }
}
