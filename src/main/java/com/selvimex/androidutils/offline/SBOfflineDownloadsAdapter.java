/*
 * Supplies a list view with one row per record map, building each row anew from that record's
 * entries as a vertical stack of text lines, the first one bold.
 */
package com.selvimex.androidutils.offline;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows of records downloaded for offline use, each a list of "label: value" lines.
 */
public class SBOfflineDownloadsAdapter extends BaseAdapter {
    protected AppCompatActivity mActivity;
    private final ArrayList<HashMap<String, String>> recordList;

    public SBOfflineDownloadsAdapter(AppCompatActivity mActivity, ArrayList<HashMap<String, String>> recordList) {
        this.mActivity = mActivity;
        this.recordList = recordList;
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own fields are initialised.
        initPDISyncing();
    }

    /**
     * Prepares syncing of the listed records; the plain download list needs nothing.
     */
    public void initPDISyncing() {
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built fresh on each call; convertView is not used.
        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(20, 15, 20, 15);
        HashMap<String, String> record = recordList.get(position);
        // A null record yields an empty padded row, so positions stay aligned with the list.
        if (record != null) {
            boolean first = true;
            // HashMap iteration order is not insertion order, so which entry comes first, and is
            // bold, depends on the keys and not on how the map was filled.
            for (Map.Entry<String, String> entry : record.entrySet()) {
                TextView line = new TextView(mActivity);
                // A null value prints as empty text: key Status with a null value gives "Status:
                // ".
                line.setText(entry.getKey() + ": " + (entry.getValue() == null ? "" : entry.getValue()));
                if (first) {
                    line.setTypeface(null, Typeface.BOLD);
                    first = false;
                }
                row.addView(line);
            }
        }
        return row;
    }
}
