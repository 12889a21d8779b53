/*
 * Hosts the master data result list. It applies the branded theme, installs a custom action bar
 * with a back button and stores the bar's keyword area in a static field. It then adds
 * MasterDataDownloadListFragment with the intent extras as its arguments. The fragment reads that
 * field while building its view, so it is assigned before moveToFrament runs.
 */
package com.selvimex.androidutils.offline;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;

public class MasterDataSearchResultsActivity extends AppCompatActivity {

	private Typeface typeFace;
	public Bundle extras;
	/**
	 * Static so the fragment can add keyword chips to it. It holds this activity's view and is
	 * replaced on every onCreate and cleared when this activity is destroyed.
	 */
	public static LinearLayout dynamicKeyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is applied before setContentView so the inflated views use it.
		setAppTheme();

		setContentView(R.layout.activity_global_search_result_disaplay);

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

		extras = getIntent().getExtras();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.masterdata_activity_actionbar);

		Button actionBarBackArrowButton = (Button)actionBar.getCustomView().findViewById(R.id.action_back_btn);
		actionBarBackArrowButton.setTypeface(typeFace);
		actionBarBackArrowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		CXBranding.getInstance().setActionBarBackArrowColor(this, actionBarBackArrowButton);
		CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

		//initialize the linear layout which is added in action bar
		dynamicKeyLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.dynamic_layout);
		moveToFrament();
	}

	public void moveToFrament() {
		// Marks the extras with "go_to_results" = 0 before they become the fragment's arguments in
		// the display_result container.
		extras.putInt("go_to_results", 0);
		MasterDataDownloadListFragment searchFragment = new MasterDataDownloadListFragment();
		NavigationHandler.getInstance().navigateToFragment(R.id.display_result, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), searchFragment, extras);
	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
	}

	@Override
	public void onBackPressed(){
		finish();
	}

	@Override
	protected void onDestroy() {
		ActionBar actionBar = getSupportActionBar();
		// Checked before super.onDestroy; the static field is cleared only if it still holds this
		// activity's bar, so a newer instance that replaced it keeps its own.
		boolean ownsKeyLayout = actionBar != null && actionBar.getCustomView() != null
				&& dynamicKeyLayout == actionBar.getCustomView().findViewById(R.id.dynamic_layout);
		super.onDestroy();
		if (ownsKeyLayout) {
			dynamicKeyLayout = null;
		}
	}
}
