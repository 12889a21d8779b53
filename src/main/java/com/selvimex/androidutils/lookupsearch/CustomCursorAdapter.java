/*
 * Binds each history row from the cursor to a keyword label, a star and a go arrow. Tapping the
 * star writes the flipped favourite flag through a helper opened on dbName, then asks the fragment
 * to refresh. Tapping the arrow hands the keyword and its flag to the fragment's results
 * navigation.
 */
package com.selvimex.androidutils.lookupsearch;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.CursorAdapter;

import com.selvimex.androidutils.R;

/**
 * Search history rows: the keyword, a star that marks it favourite, and an arrow that searches
 * it again.
 */
public class CustomCursorAdapter extends CursorAdapter {
    private final LookupSearchKeyWordsFragment fragment;
    private final LookupDataBaseHelper dbHelper;

    public CustomCursorAdapter(AppCompatActivity context, LookupSearchKeyWordsFragment fragment, Cursor cursor, String dbName) {
        super(context, cursor, 0);
        this.fragment = fragment;
        this.dbHelper = new LookupDataBaseHelper(context, dbName);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Not attached to the parent, because the list adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.lookup_history_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndexOrThrow throws if the cursor lacks the column.
        final String keyword = cursor.getString(cursor.getColumnIndexOrThrow(LookupSQLiteHelper.COLUMN_KEYWORD));
        final int favourite = cursor.getInt(cursor.getColumnIndexOrThrow(LookupSQLiteHelper.COLUMN_FAVOURITE));
        ((TextView) view.findViewById(R.id.txt_history_keyword)).setText(keyword);
        TextView star = view.findViewById(R.id.txt_history_favourite);
        // Only the value 1 shows the filled star; any other value shows the hollow one.
        star.setText(favourite == 1 ? "\u2605" : "\u2606");
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the value captured at bind time: 1 becomes 0, and anything else becomes 1.
                dbHelper.setFavourite(keyword, favourite == 1 ? 0 : 1);
                // The refresh rebinds rows with the new flag; without it, the captured value would
                // be stale and the next tap would write the same value again.
                fragment.refreshList();
            }
        });
        view.findViewById(R.id.txt_history_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goToResultsPage(keyword, favourite);
            }
        });
    }
}
