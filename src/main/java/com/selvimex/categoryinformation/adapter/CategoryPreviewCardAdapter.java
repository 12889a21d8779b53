/*
 * Fills the category summary card with one row per item of the list given to the constructor.
 * getView reuses a recycled row when the list view offers one, or else inflates ctgry_card_item.
 * It then writes the text from LocalizationHelper for the item's name locale code and default
 * name, along with the raw value, into the row's two text views.
 */
package com.selvimex.categoryinformation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.common.CategoryPanelCardItem;

import java.util.LinkedList;

/**
 * The summary card of the selected category: one label and value row per card item.
 */
public class CategoryPreviewCardAdapter extends ArrayAdapter<CategoryPanelCardItem> {

    private final AppCompatActivity activity;

    public CategoryPreviewCardAdapter(AppCompatActivity activity, LinkedList<CategoryPanelCardItem> cardItems) {
        // ArrayAdapter works on this list itself, so later changes to it show after
        // notifyDataSetChanged.
        super(activity, R.layout.ctgry_card_item, cardItems);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row can be reused because both text views are set on every call, leaving
        // nothing from the previous item.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.ctgry_card_item, parent, false);
        CategoryPanelCardItem item = getItem(position);
        ((TextView) row.findViewById(R.id.ctgry_card_item_name)).setText(
                LocalizationHelper.getInstance().getLocaleString(item.getNameLocaleCode(), item.getDefaultNameTxt()));
        ((TextView) row.findViewById(R.id.ctgry_card_item_value)).setText(item.getValue());
        return row;
    }
}
