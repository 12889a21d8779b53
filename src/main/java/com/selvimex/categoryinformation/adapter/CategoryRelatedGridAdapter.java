/*
 * Fills the grid of related tiles, one per item of the list passed in. getView reuses a recycled
 * tile or inflates ctgry_grid_item. It then sets the tile's label to the text LocalizationHelper
 * gives for the item's locale code and default label.
 */
package com.selvimex.categoryinformation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.common.CategoryPanelGridItem;
import com.selvimex.domain.product.ProductCategory;

import java.util.LinkedList;

/**
 * The tiles of the items related to the selected category, one per configured module.
 */
public class CategoryRelatedGridAdapter extends ArrayAdapter<CategoryPanelGridItem> {

    private final AppCompatActivity activity;

    public CategoryRelatedGridAdapter(AppCompatActivity activity, LinkedList<CategoryPanelGridItem> gridItems, ProductCategory category) {
        // ArrayAdapter works on this list itself, so later changes to it show after
        // notifyDataSetChanged.
        super(activity, R.layout.ctgry_grid_item, gridItems);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The label text is replaced on every call, so a recycled tile shows the new item's label.
        View tile = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.ctgry_grid_item, parent, false);
        CategoryPanelGridItem item = getItem(position);
        ((TextView) tile.findViewById(R.id.ctgry_item_label)).setText(
                LocalizationHelper.getInstance().getLocaleString(item.getItemLocaleCode(), item.getItemDefaultLabel()));
        return tile;
    }
}
