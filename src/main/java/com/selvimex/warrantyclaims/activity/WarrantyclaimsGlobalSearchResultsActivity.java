/*
 * Runs warranty claim search: on create it fills the display_result container with a keyword
 * fragment whose arguments are the launching intent's extras, marked to go straight to results
 * when type_of_search is lookup_search. It stores itself in a static field and owns the history
 * database helper that the fragments read through that field. While resumed it registers
 * display_result as the shared container in WarrantyClaimsSpecs. On pause it returns that
 * container to the sub activity after a lookup search, or to the main activity otherwise.
 */
package com.selvimex.warrantyclaims.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;
import com.selvimex.warrantyclaims.fragment.WarrantyclaimsSearchKeyWordFragment;

/**
 * Hosts the warranty claim keyword, lookup and global search fragments and their keyword history
 * database.
 */
public class WarrantyclaimsGlobalSearchResultsActivity extends AppCompatActivity {

	/** Latest instance, read by the search fragments for the action bar and the history database. */
	private static WarrantyclaimsGlobalSearchResultsActivity instance;
	private WarrantyclaimsDatabaseHelper warrantyDbHelper;
	private Bundle extras;

	public static WarrantyclaimsGlobalSearchResultsActivity getWarrantyclaimsGlobalSearchResultsActivityInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView, so the layout is inflated with this theme's attributes.
		setTheme(R.style.BlueActionBarTheme);
		setContentView(R.layout.warranty_global_search_result_activity);
		getSupportActionBar().setCustomView(R.layout.search_actionbar_in_keywords_fragment);
		instance = this;
		warrantyDbHelper = new WarrantyclaimsDatabaseHelper(this, "warrantyclaims_databse.db");
		WarrantyClaimsSpecs.getInstance().setContainer_ID(this, R.id.display_result);

		extras = getIntent().getExtras();
		// Without extras no fragment is added, and onPause then leaves the container registration
		// as it is.
		if (extras != null) {
			// A type_of_search of lookup_search gives go_to_results 1; any other value, or none at
			// all, gives 0.
			extras.putInt("go_to_results", "lookup_search".equals(extras.getString("type_of_search")) ? 1 : 0);
			WarrantyclaimsSearchKeyWordFragment fragment = new WarrantyclaimsSearchKeyWordFragment();
			fragment.setArguments(extras);
			getSupportFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
		}
	}

	public WarrantyclaimsDatabaseHelper getWarrantyDbHelper() {
		return warrantyDbHelper;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on each resume because onPause may have handed the container to another
		// activity.
		WarrantyClaimsSpecs.getInstance().setContainer_ID(this, R.id.display_result);
	}

	/** Gives the shared container back to the screen that opened the search. */
	@Override
	protected void onPause() {
		super.onPause();
		if (extras == null) {
			return;
		}
		WarrantyClaimsSpecs specs = WarrantyClaimsSpecs.getInstance();
		if ("lookup_search".equals(extras.getString("type_of_search"))) {
			specs.setContainer_ID(specs.getSubActivityInstance(), specs.getSubContainer_ID());
		} else {
			specs.setContainer_ID(specs.getMainActivityInstance(), specs.getMainContainer_ID());
		}
	}
}
