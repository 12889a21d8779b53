/*
 * Binds search-history rows from a cursor to list items: each row shows its keyword, in bold black
 * when its favourite flag is 1 and in normal gray otherwise, plus a delete button. Tapping the
 * keyword passes the keyword, block name and flag to the owning fragment's goToResultsPage.
 * Tapping delete removes the row through MyDataBaseHelper, using the block name found in the
 * modules map under the row's cursor position, and then asks the fragment to refreshList.
 */
package com.selvimex.globalsearch.adapter;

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

import com.selvimex.androidutils.R;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.globalsearch.db.MySQLiteHelper;
import com.selvimex.globalsearch.fragment.SearchKeyWordsFragment;

import java.util.LinkedHashMap;

public class CustomCursorAdapter extends CursorAdapter {

    /**
     * Loaded from the assets again on every bind and applied only to the delete button.
     */
    private Typeface typeFace;
    Button button_delete;
    SearchKeyWordsFragment fragment;
    Context context;
    /**
     * Block names keyed by integer; the delete handler looks them up by the row's cursor position,
     * so the row at position 0 uses the entry under key 0.
     */
    LinkedHashMap<Integer, String> modules;

    public CustomCursorAdapter(Context context, SearchKeyWordsFragment fragment, Cursor c, LinkedHashMap<Integer, String> mod) {
        super(context, c);
        this.context = context;
        this.fragment = fragment;
        this.modules = mod;
    }


    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {

        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

        final String str_keyword = cursor
                .getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD));
        final String str_sbname = cursor
                .getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_SB));
        final int  favourite = cursor
                    .getInt(cursor.getColumnIndex(MySQLiteHelper.COLUMN_FAVOURITE));
        // Row position of this item; the shared cursor moves on after binding
        final int position = cursor.getPosition();

        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
        keyword.setText(str_keyword);

        // Any flag other than 1, including 0, gets the plain style; both branches set color and
        // style because a reused view still carries the previous row's look.
        if (favourite == 1) {
            keyword.setTextColor(Color.BLACK);
            keyword.setTypeface(null, Typeface.BOLD);
        } else {
            keyword.setTextColor(Color.GRAY);
            keyword.setTypeface(null, Typeface.NORMAL);
        }

        button_delete = view.findViewById(R.id.button_delete);
        button_delete.setTypeface(typeFace);

        keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text shown on screen, trimmed, rather than the keyword captured from
                // the cursor.
                fragment.goToResultsPage(keyword.getText().toString().trim(), str_sbname, favourite);
            }
        });

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("sam record deleted at : " + str_keyword);
                MyDataBaseHelper myDataBaseHelper = new MyDataBaseHelper(context);
                myDataBaseHelper.deleteKeyword(str_keyword,modules.get(position));
                fragment.refreshList();
            }
        });


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.list_search_history_element, parent, false);
        // CursorAdapter.getView calls bindView itself on the view this returns, so a newly created
        // view is bound a second time there.
        bindView(v, context, cursor);
        return v;

    }

}
