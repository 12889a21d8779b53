/*
 * Binds cursor rows that carry keyword and favourite columns to search-history list items. A row
 * whose favourite flag is 1 shows bold black text, and any other row shows normal gray text.
 * Tapping the keyword passes its trimmed text and flag to the owning fragment. Tapping the delete
 * button removes that keyword through the database helper and then asks the fragment to reload the
 * list.
 */
package com.selvimex.registration.adapter;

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

import com.selvimex.registration.R;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.fragment.SearchKeyWordsFragment;

public class CustomCursorAdapter extends CursorAdapter {
Context context;
private Typeface typeFace;
SearchKeyWordsFragment fragment;
 /**
  * This field holds only the delete button of the row bound most recently. Each click listener
  * captures its own keyword, so no listener reads this field later.
  */
 Button button_delete;

public CustomCursorAdapter(Context context, SearchKeyWordsFragment frag ,Cursor cursor) {
    super(context, cursor);
    this.context = context;
    this.fragment =frag;
}

@Override
public void bindView(View view, final Context context, Cursor cursor) {

    typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
    // Only the value 1 counts as a favourite, so both 0 and 2 render as gray normal text.
    final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

    final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
    keyword.setText(str_keyword);

    if(favourite == 1){

        keyword.setTextColor(Color.BLACK);
        keyword.setTypeface(null, Typeface.BOLD);

    }else {

        keyword.setTextColor(Color.GRAY);
        keyword.setTypeface(null, Typeface.NORMAL);

    }

    button_delete = (Button) view.findViewById(R.id.button_delete);
    // The delete button's label is drawn in the icon font loaded from assets on every bind.
    button_delete.setTypeface(typeFace);


    keyword.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);

        }
    });

    button_delete.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            System.out.println("sam record deleted at : " + str_keyword);
            // The record to delete is chosen by the keyword text, not by a row id. The fragment
            // then refreshes, so the removed row leaves the list.
            new MyDataBaseHelper(context).deleteKeyword(str_keyword);
            fragment.refreshList();

        }
    });

}

@Override
public View newView(Context context, Cursor cursor, ViewGroup parent) {

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.list_search_history_element, parent, false);
    // The new view is filled from the cursor's current row straight away.
    bindView(view, context, cursor);

    return view;
}
}
