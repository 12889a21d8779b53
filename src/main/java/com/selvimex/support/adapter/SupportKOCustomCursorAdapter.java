/*
 * Binds knowledge-object search history from a cursor with columns "keyword" and "favourite" to a
 * keyword label and a delete button. Rows with favourite equal to 1 are bold and black; all others
 * are normal and grey. A tap on the keyword sends its trimmed text and the favourite value to
 * SupportKOSearchKeyWordsFragment.goToResultsPage. Delete removes the keyword through
 * SupportDataBaseHelper on "knowledgeobject.db" and then calls the fragment's refreshList.
 */
package com.selvimex.support.adapter;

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

import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.fragment.SupportKOSearchKeyWordsFragment;

public class SupportKOCustomCursorAdapter extends CursorAdapter {

    SupportKOSearchKeyWordsFragment fragment_knowledgeobject;
    Button button_delete_knowledgeobject;
    Context context_knowledgeobject;
    private Typeface typeFace_knowledgeobject;

    public SupportKOCustomCursorAdapter(Context context, SupportKOSearchKeyWordsFragment fragment, Cursor cursor) {
        // The two-argument CursorAdapter constructor enables automatic requery of the cursor.
        super(context, cursor);
        this.context_knowledgeobject = context;
        this.fragment_knowledgeobject = fragment;

    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Fetched on each bind, so later rows pick up a typeface changed in SupportSpecs.
        typeFace_knowledgeobject = SupportSpecs.getInstance().typeFace;
        final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
        keyword.setText(str_keyword);
        // Only the value 1 counts as favourite; for example 0 or 3 render grey and normal.
        if (favourite == 1) {
            keyword.setTextColor(Color.BLACK);
            keyword.setTypeface(null, Typeface.BOLD);
        } else {
            keyword.setTextColor(Color.GRAY);
            keyword.setTypeface(null, Typeface.NORMAL);
        }
        // This field is reassigned on each bind; the click handlers use the final locals captured
        // for this row.
        button_delete_knowledgeobject = (Button) view.findViewById(R.id.button_delete);
        button_delete_knowledgeobject.setTypeface(typeFace_knowledgeobject);
        // Setting the listeners again on each bind keeps a recycled row tied to its current
        // keyword.
        keyword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the displayed text after trim, not the raw cursor value, together with the
                // favourite flag.
                fragment_knowledgeobject.goToResultsPage(keyword.getText().toString().trim(), favourite);
            }
        });
        button_delete_knowledgeobject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new helper on "knowledgeobject.db" is made per click and deletes the keyword
                // captured when the row was bound.
                SupportDataBaseHelper supportDataBaseHelper = new SupportDataBaseHelper(context, "knowledgeobject.db");
                supportDataBaseHelper.deleteKeyword(str_keyword);
                fragment_knowledgeobject.refreshList();
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.support_list_search_history_element, parent, false);
        // CursorAdapter's getView calls bindView again after newView, so a new row is bound twice
        // to the same cursor row.
        bindView(view, context, cursor);
        return view;
    }
}
