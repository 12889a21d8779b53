/*
 * Binds search-history keywords from a database cursor into rows, styling favourites and routing
 * taps back to the owning search fragment. Tapping a keyword opens its results, and the delete
 * button removes it from the local database and asks the fragment to refresh the list.
 */
package com.selvimex.partscatalog.adapter;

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

import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.db.PartsCatalogDataBaseHelper;
import com.selvimex.partscatalog.fragments.PartsCatalogSearchKeyWordsFragment;

public class PartsCatalogCustomCursorAdapter extends CursorAdapter {

    Context context;
    PartsCatalogSearchKeyWordsFragment fragment;
    Button button_delete;
    private Typeface typeFace;

    public PartsCatalogCustomCursorAdapter(Context context, PartsCatalogSearchKeyWordsFragment fragment, Cursor c) {
        super(context, c);
        this.context = context;
        this.fragment = fragment;
    }


    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // The icon typeface is taken from the shared PartsCatalogSpecs instance on each bind.
        typeFace = PartsCatalogSpecs.getInstance().typeFace;
        final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
        keyword.setText(str_keyword);
        // A favourite value of 1 shows the keyword black and bold, and any other value shows it
        // gray and normal; both branches set colour and style because rows are recycled.
        if (favourite == 1) {
            keyword.setTextColor(Color.BLACK);
            keyword.setTypeface(null, Typeface.BOLD);
        } else {
            keyword.setTextColor(Color.GRAY);
            keyword.setTypeface(null, Typeface.NORMAL);
        }

        button_delete = (Button) view.findViewById(R.id.button_delete);
        button_delete.setTypeface(typeFace);

        keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
            }
        });

        // The listener captures this row's keyword, so each row deletes its own entry even though
        // button_delete is a shared field overwritten on every bind.
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartsCatalogDataBaseHelper database = new PartsCatalogDataBaseHelper(context, "partsCatalog.db");
                database.deleteKeyword(str_keyword);
                fragment.refreshList();
            }
        });


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.parts_catalog_list_search_history_element, parent, false);
        // The fresh view is bound right away against the cursor's current row.
        bindView(view, context, cursor);
        return view;
    }
}
