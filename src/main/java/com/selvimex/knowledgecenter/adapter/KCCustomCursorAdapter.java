/*
 * Shows rows of a cursor of saved search keywords as list items, each with the keyword text and a
 * delete button. Each row's favourite flag sets how the text is styled. Tapping the text sets a
 * static field on the web view activity and asks the fragment to open results. Tapping delete
 * removes the keyword through the database helper, then asks the fragment to refresh. The cursor
 * must have "keyword" and "favourite" columns.
 */
package com.selvimex.knowledgecenter.adapter;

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

import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.knowledgecenter.fragment.KCSearchKeyWordsFragment;

public class KCCustomCursorAdapter extends CursorAdapter {

    Context context;
    KCSearchKeyWordsFragment fragment;
    Button button_delete;
    /**
     * Loaded from assets on each bind and applied only to the delete button label.
     */
    private Typeface typeFace;
    public KCCustomCursorAdapter(Context context, KCSearchKeyWordsFragment fragment, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        this.fragment = fragment;
    }


    public void bindView(View view, final Context context, Cursor cursor) {
        typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
        String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        // Only the value 1 gives black bold text; 0 or any other value, such as 2, gives gray
        // normal text.
        final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
        keyword.setText(str_keyword);
        if(favourite == 1){
            keyword.setTextColor(Color.BLACK);
            keyword.setTypeface(null, Typeface.BOLD);
        }else{
            keyword.setTextColor(Color.GRAY);
            keyword.setTypeface(null, Typeface.NORMAL);
        }
        button_delete = (Button)view.findViewById(R.id.button_delete);
        button_delete.setTypeface(typeFace);

        keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field gets the untrimmed text, while the fragment gets the trimmed
                // text plus the favourite flag.
                KCIndexWebViewActivity.searchKeyword = keyword.getText().toString();
                fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
            }
        });

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KCDataBaseHelper dataBaseHelper = new KCDataBaseHelper(context);
                // Deletes by the keyword string captured when the row was bound, not by cursor
                // row.
                dataBaseHelper.deleteKeyword(str_keyword);
                // Reloads the list so the deleted row disappears.
                fragment.refreshList();
            }
        });
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.kc_list_search_history_element, parent, false);
        // Fills the freshly inflated row before it is returned.
        bindView(view, context, cursor);
        return view;
    }
}
