/*
 * Binds search history rows from a cursor that has keyword and favourite columns to the history
 * row layout. Favourite rows (favourite == 1) show in bold black and all others in normal gray.
 * Tapping the keyword hands its trimmed text and favourite flag to the owning
 * SchematicsSearchFragment's goToResultsPage. The delete button removes that keyword from
 * schematics.db and then asks the fragment to refresh the list.
 */
package com.selvimex.schematics.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.selvimex.schematics.R;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.schematics.db.SchematicsDataBaseHelper;
import com.selvimex.schematics.fragments.SchematicsSearchFragment;

public class SchematicsCustomCursorAdapter extends CursorAdapter {

    Context context;
    /**
     * Reassigned on every bindView, so it holds only the last bound row's button; each click
     * listener relies on its own captured str_keyword rather than on this field.
     */
    Button button_delete;
    /**
     * Owning fragment, the target of both the navigation and the refresh calls.
     */
    SchematicsSearchFragment fragment;
    private Typeface typeFace;

    public SchematicsCustomCursorAdapter(Context context, SchematicsSearchFragment fragment, Cursor c) {
        super(context, c);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        typeFace = SchematicsSpecs.getInstance().typeFace;
        // getColumnIndex needs the cursor to contain columns named exactly keyword and favourite.
        final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);

        keyword.setText(str_keyword);
        // Only the value 1 counts as a favourite; 0 or any other value gets the gray normal style.
        if (favourite == 1) {
            keyword.setTextColor(Color.BLACK);
            keyword.setTypeface(null, Typeface.BOLD);
        } else {
            keyword.setTextColor(Color.GRAY);
            keyword.setTypeface(null, Typeface.NORMAL);
        }

        button_delete = (Button) view.findViewById(R.id.button_delete);
        // Uses the shared typeface from SchematicsSpecs, read again on every bind.
        button_delete.setTypeface(typeFace);
        keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text currently shown, trimmed, rather than the raw cursor value.
                fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
            }
        });
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a new helper on schematics.db for each delete and closes it, then asks the
                // fragment to requery so the row disappears.
                SchematicsDataBaseHelper dataBaseHelper = new SchematicsDataBaseHelper(context, "schematics.db");
                dataBaseHelper.deleteKeyword(str_keyword);
                dataBaseHelper.destroy();
                fragment.refreshList();
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.schematics_list_search_history_element, parent, false);
        // The row is filled as soon as it is inflated, before it is returned.
        bindView(rowView, context, cursor);
        return rowView;
    }
}
