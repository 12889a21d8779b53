/*
 * Supplies block labels from an integer-keyed map to a spinner, one TextView row per entry, and
 * reuses inflated rows through a ViewHolder kept in the view's tag. Each position is used directly
 * as a map key, so the map needs keys 0 to size minus one for every row to find its label.
 */
package com.selvimex.globalsearch.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;

import java.util.LinkedHashMap;

public class GlobalSearchSBEntryAdapter extends BaseAdapter {

    AppCompatActivity activity;
    LinkedHashMap<Integer, String> gsSBLabels;

    public GlobalSearchSBEntryAdapter(AppCompatActivity a, LinkedHashMap<Integer, String> gsSBLabels) {
        activity = a;
        this.gsSBLabels = gsSBLabels;
    }

    public int getCount() {
        return gsSBLabels.size();
    }

    /**
     * Returns null for a position that is not a key in the map.
     */
    public Object getItem(int position) {
        return gsSBLabels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView sbLabel;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            vi = activity.getLayoutInflater().inflate(R.layout.global_search_spinner_item, parent, false);
            holder = new ViewHolder();
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Looked up on every call, even for a reused row, so the holder always points at this
        // row's label view.
        holder.sbLabel = (TextView) vi.findViewById(R.id.gsLabel);
        holder.sbLabel.setText(gsSBLabels.get(position));

        return vi;
    }

    // Shows the localized label for the "Registration" entry
    private void setLocalization(ViewHolder holder, int itemPos) {
        // Compares case-insensitively; any other label keeps the raw text that getView sets.
        if (gsSBLabels.get(itemPos).equalsIgnoreCase("Registration")) {
            String properRegistration = LocalizationHelper.getInstance()
                    .getLocaleString(activity.getString(R.string.LABEL_REGISTRATION),
                            gsSBLabels.get(itemPos));

            holder.sbLabel.setText(properRegistration);
        }
    }

}
