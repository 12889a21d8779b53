/*
 * Shows the recent-schematics cursor from the shared database helper in a two-line list of file
 * name and brand. A tapped row reopens through SchematicsGlobalResultFragment.openSchematic with
 * that row's access URL, file name and searched text. The cursor is kept in a field so
 * onDestroyView can close it once the list is gone.
 */
package com.selvimex.schematics.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.schematics.R;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.schematics.db.SchematicsSQLiteHelper;

/**
 * Lists the ten schematics this user opened last; a tapped one opens again.
 */
public class SchematicsRecentsFragment extends Fragment {

    /**
     * Cursor behind the list adapter; this fragment holds it from onCreateView until onDestroyView
     * closes it and sets it to null.
     */
    private Cursor mRecentsCursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schematics_recents_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_recents);
        TextView empty = (TextView) view.findViewById(R.id.txt_no_recents);
        final Cursor cursor = SchematicsSpecs.getInstance().getSchematicsDataBaseHelper().getRecentsCursor();
        mRecentsCursor = cursor;
        // With no cursor the list gets no adapter or click listener, and only the no-recents text
        // is shown.
        if (cursor == null) {
            empty.setVisibility(View.VISIBLE);
            return view;
        }
        listView.setAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, cursor,
                new String[]{SchematicsSQLiteHelper.COLUMN_FILE_NAME, SchematicsSQLiteHelper.COLUMN_BRAND_NAME},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter maps list rows one-to-one onto cursor rows, so moving to the clicked
                // position makes the getString calls below read the tapped row.
                cursor.moveToPosition(position);
                SchematicsGlobalResultFragment.openSchematic(SchematicsRecentsFragment.this,
                        cursor.getString(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_ACCESS_URL)),
                        cursor.getString(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_FILE_NAME)),
                        cursor.getString(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_SEARCHED_TEXT)));
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView got no cursor; resetting it to null keeps a second call from
        // closing the cursor twice.
        if (mRecentsCursor != null) {
            mRecentsCursor.close();
            mRecentsCursor = null;
        }
    }
}
