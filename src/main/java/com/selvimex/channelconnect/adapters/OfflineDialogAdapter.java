/*
 * ListView adapter that shows each folder name from the given list as one offline_dialog_item row.
 * The list is held by reference, so a caller that changes it must call notifyDataSetChanged for
 * the rows to follow.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.channelconnect.R;

import java.util.List;

/**
 * The offline folder names offered in the copy, move and new-folder dialogs.
 */
public class OfflineDialogAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> folders;

    public OfflineDialogAdapter(Context context, List<String> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving no rows, so getItem and getView are not asked for
        // any position.
        return folders != null ? folders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id, so an id changes when folders before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only their folder text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.offline_dialog_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_folder_name)).setText(folders.get(position));
        return convertView;
    }
}
