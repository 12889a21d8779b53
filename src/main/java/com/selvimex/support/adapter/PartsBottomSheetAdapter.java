/*
 * Supplies rows for a bottom-sheet list of catalog entries, each showing the entry's name and an
 * icon chosen by its entry code. A null list is treated as empty: getCount reports zero rows and
 * getItem returns null. getView reuses recycled rows through a ViewHolder kept in the view's tag,
 * so child views are looked up only once per inflated row. The icon is drawn in the typeface held
 * by SupportSpecs.
 */
package com.selvimex.support.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;

public class PartsBottomSheetAdapter extends BaseAdapter {

    private AppCompatActivity activityInstance;
    /**
     * Held by reference, so changes the caller makes to this list show after the list is redrawn.
     */
    private ArrayList<CatalogEntryCaches> importCatalogEntryCaches;

    public PartsBottomSheetAdapter(AppCompatActivity activityInstance, ArrayList<CatalogEntryCaches> importCatalogEntryCaches) {
        this.activityInstance = activityInstance;
        this.importCatalogEntryCaches = importCatalogEntryCaches;
    }

    @Override
    public int getCount() {
        if (importCatalogEntryCaches != null) {
            return importCatalogEntryCaches.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (importCatalogEntryCaches != null) {
            return importCatalogEntryCaches.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        // A new row is inflated only when no recycled view is offered; the holder stored as its
        // tag lets later calls skip findViewById.
        if (convertView == null) {
            final LayoutInflater layoutInflater = activityInstance.getLayoutInflater();
            // attachToRoot is false because the list attaches the row itself; the parent only
            // supplies layout parameters.
            convertView = layoutInflater.inflate(R.layout.mzbottomsheet_item_view, parent, false);
            h = new ViewHolder();

            //iconText children
            h.item_icon = convertView.findViewById(R.id.item_icon);
            // The typeface is set once at inflation, since a recycled row keeps it.
            h.item_icon.setTypeface(SupportSpecs.getInstance().typeFace);

            //textview children
            h.text1 = convertView.findViewById(R.id.text1);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // A null entry is skipped, so only non-null entries update the row's text and icon.
        if (importCatalogEntryCaches.get(position) != null) {
            h.text1.setText(importCatalogEntryCaches.get(position).getEntryName());

            String bsTypes = importCatalogEntryCaches.get(position).getEntryCode();
            // Only the codes "PartsCatalog" and "ShoppingCart" set an icon string; any other code
            // leaves the icon text unchanged.
            switch (bsTypes) {
                case "PartsCatalog":
                    h.item_icon.setText(activityInstance.getResources().getString(R.string.icon_parts_catalog));
                    break;
                case "ShoppingCart":
                    h.item_icon.setText(activityInstance.getResources().getString(R.string.CART_ICON));
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches the two child views of one row so that rebinding a recycled row needs no lookups.
     */
    class ViewHolder {
        TextView item_icon;
        TextView text1;
    }
}
