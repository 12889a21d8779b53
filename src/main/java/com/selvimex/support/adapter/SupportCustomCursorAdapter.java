/*
 * Binds search history rows from a cursor with columns "keyword" and "favourite" to a keyword
 * label and a delete button. A favourite value of exactly 1 draws the keyword bold and black; any
 * other value draws it normal and grey. Tapping the keyword passes its trimmed text and the
 * favourite flag to the fragment's goToResultsPage. Delete removes the keyword through
 * SupportDataBaseHelper on "support.db" and then calls the fragment's refreshList.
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
import com.selvimex.support.fragment.SupportSearchKeyWordsFragment;

public class SupportCustomCursorAdapter extends CursorAdapter {

    SupportSearchKeyWordsFragment fragment;
    Button button_delete;
    Context context;
    private Typeface typeFace;

    /**
     * The two-argument CursorAdapter constructor turns on automatic requery of the cursor.
     */
    public SupportCustomCursorAdapter(Context context, SupportSearchKeyWordsFragment fragment, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Read on every bind, so a typeface changed in SupportSpecs applies to rows bound later.
        typeFace = SupportSpecs.getInstance().typeFace;
        final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
        keyword.setText(str_keyword);
        // For example, favourite 0 or 2 both fall to the grey, normal branch.
        if (favourite == 1) {
            keyword.setTextColor(Color.BLACK);
            keyword.setTypeface(null, Typeface.BOLD);
        } else {
            keyword.setTextColor(Color.GRAY);
            keyword.setTypeface(null, Typeface.NORMAL);
        }
        // The field is overwritten per bind; the listeners below capture the local values of this
        // row instead.
        button_delete = (Button) view.findViewById(R.id.button_delete);
        button_delete.setTypeface(typeFace);
        // Listeners are replaced on every bind, so a recycled row acts on the keyword it currently
        // shows.
        keyword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
            }
        });
        button_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click opens its own helper on "support.db" and deletes by the keyword text
                // captured at bind time.
                SupportDataBaseHelper supportDataBaseHelper = new SupportDataBaseHelper(context, "support.db");
                supportDataBaseHelper.deleteKeyword(str_keyword);
                fragment.refreshList();
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.support_list_search_history_element, parent, false);
        // The base getView also calls bindView on the view newView returns, so a freshly inflated
        // row is bound twice to the same cursor row.
        bindView(view, context, cursor);
        return view;
    }
}
