/*
 * Cursor adapter for the recent-search list: each row shows a stored keyword, styled by its
 * favourite flag, with a delete button. Tapping the keyword hands it back to the owning
 * MZSearchKeyWordsFragment to open results. Tapping delete removes it from the local database and
 * asks the fragment to refresh the list.
 */
package com.selvimex.components.globalsearch;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.CursorAdapter;

import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;

/**
 * It is a Adapter class for displaying all the searched keywords
 */
public class MZCustomCursorAdapter extends CursorAdapter {
    Context context;
    MZSearchKeyWordsFragment fragment;
    Button button_delete;
    private Typeface typeFace;

    public MZCustomCursorAdapter(Context context, MZSearchKeyWordsFragment fragment, Cursor c) {
        super(context, c);
        this.context = context;
        this.fragment = fragment;
    }

    /*
    * On binding data to the layout
    * */
    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // The font is loaded from assets on every bind and is applied only to the delete button.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

        // Extract properties from cursor
        final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);

        // Populate fields with extracted properties
        keyword.setText(str_keyword);
        // Both branches set colour and style because row views are recycled; a favourite value of
        // 1 gives black bold, and any other value gives grey normal.
        if (favourite == 1) {
            keyword.setTextColor(Color.BLACK);
            keyword.setTypeface(null, Typeface.BOLD);
        } else {
            keyword.setTextColor(Color.GRAY);
            keyword.setTypeface(null, Typeface.NORMAL);
        }

        // The field is overwritten on each bind, so it only ever refers to the button of the most
        // recently bound row.
        button_delete = (Button) view.findViewById(R.id.button_delete);
        button_delete.setTypeface(typeFace);


        keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
            }
        });

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here context is the bindView parameter, which must be an AppCompatActivity; the
                // keyword is deleted by its untrimmed cursor text before refreshList reloads the
                // rows.
                MZDatabaseHelper mzDatabaseHelper = new MZDatabaseHelper((AppCompatActivity) context, "mz_inbox_database.db");
                // Delete the keyword from the database
                mzDatabaseHelper.deleteKeyword(str_keyword);

                // Refresh the recent searches list
                fragment.refreshList();
            }
        });
    }

    /*
    * On creating a new view according the data obtained from the cursor
    * */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.mz_list_search_history_element, parent, false);

        // CursorAdapter binds again after newView returns, so bindView must tolerate running twice
        // on the same view.
        bindView(view, context, cursor);
        return view;
    }
}
