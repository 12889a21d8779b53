/*
 * A keyword search screen that borrows the activity's action bar custom view (search field, clear,
 * scan and back buttons) and shows stored search history in a list that filters as the user types.
 * Arguments give the search type, a JSON SearchRequest, a json name and a go_to_results flag. That
 * same bundle, with isFavourite and search_text added, becomes the arguments of a
 * LookUpSearchFragment placed in R.id.display_result. Searches start from the keyboard search
 * action, a scanned barcode, goToResultsPage(String, int), or at once when go_to_results is 1.
 * performSearch records new keywords in history. The history cursor and the filter database are
 * released in onDestroyView.
 */
package com.selvimex.locator.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.locator.adapter.CustomCursorAdapter;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.MyDataBaseHelper;
import com.selvimex.locator.db.MySQLiteHelper;

import java.util.List;

public class SearchKeyWordsFragment extends Fragment {
	String typeSearch;
	Bundle extras;
	private Typeface typeFace;
	/**
	 * History cursor; once the adapter exists, the adapter holds the live cursor, and refreshList
	 * and filtering swap it.
	 */
	public Cursor cursor;
	EditText search;
	Button buttonScan;
	Button buttonFavourite;
	/**
	 * History reads and writes go through the helper held by GlobalSearchResultDisplayActivity.
	 */
	private MyDataBaseHelper mydbhelper;
	private ListView listViewSearchHistory;
	/**
	 * A second helper whose readable database is used only by getSearchList for filter queries.
	 */
	private MySQLiteHelper dbHelper;
	private SQLiteDatabase database;
	private CustomCursorAdapter adapter;
	String json_name;
	SearchRequest searchRequest;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.fragment_search_key_words, container,
				false);
		// 1 means open results immediately from the passed SearchRequest; stays 0 when there are
		// no arguments.
		int goToResultsPage=0;
		extras = getArguments();
		if (extras != null) {
			typeSearch = extras.getString("type_of_search");
			// Gson returns null for a null string, so a missing search_request key leaves
			// searchRequest null.
			searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
			json_name = extras.getString("json_name");
			goToResultsPage=extras.getInt("go_to_results");

		}

		mydbhelper = GlobalSearchResultDisplayActivity.getInstance()
				.getMydbhelper();
		dbHelper = new MySQLiteHelper(getActivity());
		database = dbHelper.getReadableDatabase();
		cursor = mydbhelper.getEntireHistory();

		typeFace = Typeface.createFromAsset(LocatorSpecs.getInstance()
				.getActivityInstance().getAssets(), "fonts/ccmize.ttf");

		listViewSearchHistory = (ListView) vi.findViewById(R.id.list_history);

		final TextView clearHistoryText = (TextView) vi
				.findViewById(R.id.txt_clear_history);
		clearHistoryText.setText(new SpannableString(getResources().getString(
				R.string.LABEL_CLEAR_HISTORY)));
		// These views live in the action bar's custom view, not in vi, so their visibility is set
		// each time this fragment is created.
		final ActionBar actionBar = LocatorSpecs.getInstance()
				.getActivityInstance().getSupportActionBar();
		final Button backButton = (Button) actionBar.getCustomView()
				.findViewById(R.id.back_arrow);
		final Button buttnClearText = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);
		search = (EditText) actionBar.getCustomView().findViewById(
				R.id.searchfield);
		buttonScan = (Button) actionBar.getCustomView().findViewById(
				R.id.button_scan);
		buttonScan.setTypeface(typeFace);
		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);

		buttonFavourite = (Button) actionBar.getCustomView().findViewById(
				R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);

		search.requestFocus();

		final InputMethodManager imm = (InputMethodManager) LocatorSpecs
				.getInstance()
				.getActivityInstance()
				.getSystemService(
						LocatorSpecs.getInstance().getActivityInstance().INPUT_METHOD_SERVICE);

		// DYNAMIC KEYWORD DISPLAY LAYOUT FOR LOOKUP SEARCH TYPE;
		LinearLayout keywordsLayout = (LinearLayout) actionBar
				.getCustomView().findViewById(
						R.id.layout_dynamic_keywords_display);
		// Empties keyword views left in the shared action bar by an earlier screen.
		keywordsLayout.removeAllViews();

		backButton.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				LocatorSpecs.getInstance().getActivityInstance().finish();
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

			}
		});

		// The clear button shows only while the field has text: typing "a" shows it, and deleting
		// back to empty hides it.
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {

			}

			public void beforeTextChanged(final CharSequence s, final int start,
					final int count, final int after) {
			}

			public void afterTextChanged(final Editable s) {
				if (search.getText().toString().length() == 0) {
					buttnClearText.setVisibility(View.GONE);
				} else {
					buttnClearText.setVisibility(View.VISIBLE);
				}
			}
		});

		buttnClearText.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				search.setText("");
				buttnClearText.setVisibility(View.GONE);
			}
		});

		// Search on action search of keyboard
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v,
					final int actionId, final KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false lets default
				// editor handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

					performSearch();
				}
				return false;
			}
		});

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		if (cursor != null) {
			adapter = new CustomCursorAdapter(getActivity(),SearchKeyWordsFragment.this,cursor);

			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);
			listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {


				@Override
				public void onItemClick(final AdapterView<?> parent, final View view,
										final int position, final long id) {

				}});

		}

		if(adapter!=null) {
			// CursorAdapter runs this query through its Filter, off the UI thread, and swaps the
			// returned cursor in, closing the previous one.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence constraint) {
					System.out.println("dev " + constraint.toString());
					return getSearchList(constraint);
				}
			});
		}

		// A second watcher; both run on every change, and this one passes the full text to the
		// filter, so typing "gps" leads to getSearchList("gps").
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start,
									  final int before, final int count) {

			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
										  final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				System.out.println("dev  " + s.toString());
				if(adapter!=null)
				adapter.getFilter().filter(s.toString());

			}
		});

		// Creating the list view on item click listener
		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {

				goToResultsPage(position);

			}
		});

		clearHistoryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// The dialog cannot be dismissed by back or an outside tap, so the user must
				// choose Yes or No.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());
				alertDialogBuilder.setTitle("Warning !");
				alertDialogBuilder
						.setMessage("Are you sure you want to clear History?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// Deletes every history row, then refreshList reloads the
										// now empty history into the list.
										mydbhelper.deleteEntireHistory();
										refreshList();

										dialog.cancel();
									}
								});

				alertDialogBuilder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {

								dialog.cancel();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();

				// show alert

				alertDialog.show();

			}
		});
		// Auto-open path: takes the first attribute named search_text, ignoring case, or "" if
		// there is none. The favourite flag is read only when the keyword already exists, and
		// unlike performSearch the keyword is not saved.
		if(goToResultsPage==1){
			buttonScan.setVisibility(View.INVISIBLE);
			keywordsLayout.setVisibility(View.VISIBLE);
			keywordsLayout.setClickable(true);
			List<SearchRequestAttribute> attributeList = searchRequest.getAttributes();
			int favourite = 0;
			String searchKeyWord="";
			for (int att=0; att < attributeList.size() ; att++){
				if(attributeList.get(att).getName().equalsIgnoreCase("search_text")) {
					searchKeyWord = attributeList.get(att).getValue();
					break;
				}
			}
			if(mydbhelper.isExist(searchKeyWord)) {
						favourite = mydbhelper.isFavourite(searchKeyWord);
			}

			LookUpSearchFragment searchFragment = new LookUpSearchFragment(searchRequest, json_name);
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text",searchKeyWord);
			searchFragment.setArguments(extras);
			getFragmentManager().beginTransaction().replace(R.id.display_result, searchFragment).commit();
		}

		// SCAN NOW BUTTON CODE
		buttonScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				// Records which container the scan flow returns to; onActivityResult restores the
				// container ID afterwards.
				LocatorSpecs
						.getInstance()
						.setSerialScanContainerID(
								((AppCompatActivity) getActivity()),
								R.id.display_result);
				Intent intentStartSerialScan = new Intent(LocatorSpecs
						.getInstance().getActivityInstance(),
						CameraTestActivity.class);
				// Request code 1011 is matched in onActivityResult.
				startActivityForResult(intentStartSerialScan,
						1011);
			}
		});


		return vi;
	}

	/**
	 * Trims the field text, so "  abc " becomes "abc". An existing keyword supplies its favourite
	 * flag, and a new non-empty one is saved with favourite 0. Only the lookup_search type opens
	 * results; other types only update history.
	 */
	private void performSearch() {

		buttonScan.setVisibility(View.GONE);
		String pos = search.getText().toString().trim();
		int favourite = 0;
		if (mydbhelper.isExist(pos)) {
			favourite =	mydbhelper.isFavourite(pos);
		} else {
			if ((pos != null) && (!pos.isEmpty())) {
				mydbhelper.saveKeyWord(pos, 0);
			}
		}

		if(typeSearch.equalsIgnoreCase("lookup_search")){
			LookUpSearchFragment searchFragment = new LookUpSearchFragment(
					searchRequest, json_name);
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text",pos);
			searchFragment.setArguments(extras);
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, searchFragment).commit();
		}

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Runs for every result, before the request code is checked, so the container ID is
		// restored even for other requests.
		LocatorSpecs
				.getInstance()
				.setContainerID(
						LocatorSpecs.getInstance().getSerialScanActivityInstance(),
						LocatorSpecs.getInstance().getSerialScanContainer());
		// With no Intent data nothing else happens, not even the failure toast.
		if (requestCode == 1011 && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				String barcodeData = data.getStringExtra("barcodeString");
				// A scanned code goes through the same path as typed text: it fills the field and
				// runs performSearch.
				search.setText(barcodeData);
				performSearch();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				String barcodeData = data.getStringExtra("failure");
				Toast.makeText(
						LocatorSpecs.getInstance().getActivityInstance(),
						barcodeData, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting the same text again fires both watchers, so the filter and the clear button
		// match the current text; the selection then moves to the end.
		search.setText(search.getText());
		search.setSelection(search.getText().length());
	}

	/**
	 * The position maps to a row of the cursor the list currently shows, filtered or not.
	 * This fills in the field and does not search.
	 */
	public void goToResultsPage(final int id) {
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(id);
		// Reads the keyword column of that row; setting it as text also re-runs the filter through
		// the watcher.
		String keyword = cursor.getString(cursor
				.getColumnIndex("keyword"));
		search.setText(keyword);
		CommonUtilities.hideSoftKeyboard(getActivity(), R.id.searchfield);

	}

	/**
	 * Opens results for a known keyword and favourite flag without touching history; unlike
	 * performSearch, the type check here is case-sensitive.
	 */
	public void goToResultsPage(final String keyword, final int favourite) {

		buttonScan.setVisibility(View.GONE);

		search.setText(keyword);
		CommonUtilities.hideSoftKeyboard(getActivity(), R.id.searchfield);

		if(typeSearch.equals("lookup_search")){
			LookUpSearchFragment searchFragment = new LookUpSearchFragment(
					searchRequest, json_name);
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", keyword);
			searchFragment.setArguments(extras);
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, searchFragment).commit();
		}

	}

	/**
	 * Null or empty text returns all history. Otherwise it returns distinct rows whose keyword
	 * contains the text, bound as an argument: "ab" becomes "%ab%" and matches "cab". Inside LIKE,
	 * % and _ in the text still act as wildcards. Both branches sort favourites first, then by
	 * keyword.
	 */
	public Cursor getSearchList(CharSequence searchText) {
		Cursor cursor = null;
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("searchhistory");
		String[] sqlSelect = new String[]{
				"searchhistory.keyword,searchhistory._id,searchhistory.favourite"};
		if (searchText == null || searchText.length() == 0) {

			// return all records, favourites first, then by keyword
			cursor = builder.query(database, sqlSelect, null, null, null, null,
					"favourite COLLATE NOCASE DESC, keyword ASC");

		} else {

			// return records whose keyword contains searchText,
			// favourites first, then by keyword

			cursor = database
					.query(true,
							"searchhistory",
							sqlSelect,
							"keyword"
									+ " LIKE ?",
							new String[]{"%" + searchText.toString() + "%"}, null, null,
							"favourite COLLATE NOCASE DESC, keyword ASC", null);
		}
		return cursor;
	}

	public void refreshList() {
		if (adapter != null) {
			// The new cursor is put in after notify; changeCursor tells the list the data changed
			// and closes the old cursor.
			adapter.notifyDataSetChanged();
			cursor = mydbhelper.getEntireHistory();
			adapter.changeCursor(cursor);
		}
		if (listViewSearchHistory != null) {
			if (adapter != null) {
				listViewSearchHistory.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// changeCursor(null) makes the adapter close the cursor it holds; without an adapter the
		// history cursor is closed directly.
		if (adapter != null) {
			adapter.changeCursor(null);
		} else if (cursor != null) {
			cursor.close();
		}
		// Closes the separate helper used for filter queries.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

}
