/*
 * Shows saved search keywords from a cursor, one row per record, reading the "keyword" and
 * "favourite" columns. Favourites are drawn bold black and the rest normal gray. Tapping a keyword
 * hands it to the owning SearchKeyWordsFragment to open results. The delete button removes the
 * keyword from the database and then asks the same fragment to refresh the list, so the fragment
 * must outlive the adapter's rows.
 */
package com.selvimex.locator.adapter;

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

import com.selvimex.locator.R;
import com.selvimex.locator.db.MyDataBaseHelper;
import com.selvimex.locator.fragment.SearchKeyWordsFragment;

public class CustomCursorAdapter
             extends CursorAdapter
{
    Context context;
    Button button_delete;
    SearchKeyWordsFragment fragment;
    private Typeface typeFace;

    public CustomCursorAdapter(Context context, SearchKeyWordsFragment myActivity, Cursor cursor)
    {
        super(context, cursor);
        this.context = context;
        this.fragment = myActivity;
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor)
    {
        // The asset font is loaded again on every bind and is applied only to the delete button,
        // not to the keyword text.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
        keyword.setText(str_keyword);
        // Only an exact value of 1 counts as a favourite; 0 or any other number falls to the gray,
        // normal style.
        if (favourite == 1)
        {
            keyword.setTextColor(Color.BLACK);
            keyword.setTypeface(null, Typeface.BOLD);
        }
        else
        {
            keyword.setTextColor(Color.GRAY);
            keyword.setTypeface(null, Typeface.NORMAL);
        }

        button_delete = (Button) view.findViewById(R.id.button_delete);
        button_delete.setTypeface(typeFace);

        // Listeners are set again on each bind, so a recycled row's handlers always capture that
        // row's own keyword and favourite values.
        keyword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the trimmed displayed text, so a stored keyword such as " pizza " arrives
                // as "pizza".
                fragment.goToResultsPage(keyword.getText().toString().trim(),favourite);
            }
        });

        button_delete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                System.out.println("tester record deleted at : " + str_keyword);
                new MyDataBaseHelper(context).deleteKeyword(str_keyword);
                // The list is refreshed after the delete so the removed keyword disappears from
                // view.
                fragment.refreshList();
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_search_history_element, parent, false);
        // The new row is bound at once, so it already holds text and listeners when it is
        // returned.
        bindView(view, context, cursor);
        return view;
    }
}
