/*
 * Shows a list of saved search keywords from a database cursor, one inflated row each, with
 * favourites in bold black and the rest in normal gray. Tapping a keyword passes its trimmed text
 * and favourite flag to the fragment's goToResultsPage. Tapping the row's delete button removes
 * that keyword through a new database helper and then asks the fragment to refresh. newView binds
 * the row itself, and CursorAdapter binds again after newView, so a freshly inflated row is bound
 * twice.
 */
package com.selvimex.warrantyclaims.adapter;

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

import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;
import com.selvimex.warrantyclaims.fragment.WarrantyclaimsSearchKeyWordFragment;

public class WarrantyclaimsCursorAdapter extends CursorAdapter {

	/**
	 * Holds only the delete button of the row bound last; each click listener captures its own
	 * row's keyword instead of reading this field.
	 */
	Button button_delete;
	Context context;
	WarrantyclaimsSearchKeyWordFragment fragment;
	private Typeface typeFace;

	public WarrantyclaimsCursorAdapter(Context context, WarrantyclaimsSearchKeyWordFragment fragment,
									   Cursor cursor) {
		super(context, cursor);
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The typeface comes from the shared specs singleton on every bind and is applied only to
		// the delete button.
		typeFace = WarrantyClaimsSpecs.getInstance().typeFace;
		final String str_keyword = cursor.getString(cursor.getColumnIndex( "keyword"));
		final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);

		// Only a favourite value of exactly 1 gives bold black; 0 or any other value gives normal
		// gray.
		if (favourite == 1) {
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null, Typeface.BOLD);
		} else {
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null, Typeface.NORMAL);
		}
		button_delete = (Button) view.findViewById(R.id.button_delete);
		button_delete.setTypeface(typeFace);

		// keyword and favourite are final locals, so the listener keeps the values of the row it
		// was bound for rather than wherever the cursor points when the click happens.
		keyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.goToResultsPage(keyword.getText().toString().trim(),
						favourite);

			}
		});

		button_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires that the bind context is an AppCompatActivity; the helper
				// opens the database file by the name given here.
				AppCompatActivity activity = (AppCompatActivity) context;

				WarrantyclaimsDatabaseHelper datasouce = new WarrantyclaimsDatabaseHelper(activity, "warrantyclaims_databse.db");

				datasouce.deleteKeyword(str_keyword);

				// The delete runs before the refresh call, so the fragment is told only after the
				// keyword is removed from the database.
				fragment.refreshList();
			}
		});


	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.warranty_search_history_element,
				parent, false);
		bindView(v, context, cursor);
		return v;
	}

}
