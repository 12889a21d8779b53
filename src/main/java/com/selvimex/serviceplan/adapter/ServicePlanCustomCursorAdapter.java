/*
 * Shows saved search keywords from a database cursor as list rows and sends row actions back to
 * the owning search fragment. For each row, bindView reads the "keyword" and "favourite" columns
 * and styles the text by the favourite flag. It also wires two listeners: tapping the keyword
 * hands it to the fragment's goToResultsPage, and tapping delete removes that keyword through
 * ServicePlanDataBaseHelper and then asks the fragment to refreshList so the list reloads.
 */
package com.selvimex.serviceplan.adapter;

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

import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;
import com.selvimex.serviceplan.fragment.ServicePlanSearchKeyWordsFragment;

public class ServicePlanCustomCursorAdapter extends CursorAdapter {

	Context context;
	/**
	 * Handles both navigation to results and the list reload after a delete, so it must be set
	 * before any row is tapped.
	 */
	ServicePlanSearchKeyWordsFragment fragment;
	private Typeface typeFace;
    Button button_delete;

    public ServicePlanCustomCursorAdapter(Context context, ServicePlanSearchKeyWordsFragment frag, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        this.fragment = frag;
    }

    // The newView method inflates a new row view and binds the cursor data to it.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.service_plan_list_search_history_element, parent, false);
        // Binds straight away so the row is filled before it is returned.
        bindView(rowView, context, cursor);
        return rowView;
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

        // getColumnIndex gives -1 when a column is absent, so the cursor must carry both a keyword
        // and a favourite column.
        String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
        keyword.setText(str_keyword);

        // Only the value 1 counts as favourite and gives black bold text; 0 or any other number,
        // such as 2, gives gray normal text.
        if (favourite == 1) {
            keyword.setTextColor(Color.BLACK);
            keyword.setTypeface(null, Typeface.BOLD);
        } else {
            keyword.setTextColor(Color.GRAY);
            keyword.setTypeface(null, Typeface.NORMAL);
        }

        // A final copy lets the delete listener capture the keyword as it was when this row was
        // bound.
        final String str_keyword_to_delete = str_keyword;

        button_delete = (Button)view.findViewById(R.id.button_delete);
        button_delete.setTypeface(typeFace);

        keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is passed on, so a stored "shoe " opens results for "shoe",
                // while delete still uses the untrimmed stored value.
                String str_keyword_to_pass = keyword.getText().toString().trim();


                fragment.goToResultsPage(str_keyword_to_pass, favourite);

            }
        });
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("jordan record deleted at : " + str_keyword_to_delete);
                // Deletes by exact keyword text, then refreshList makes the fragment reload the
                // rows so the removed one disappears.
                new ServicePlanDataBaseHelper(context).deleteKeyword(str_keyword_to_delete);
                fragment.refreshList();
            }
        });

    }

}
