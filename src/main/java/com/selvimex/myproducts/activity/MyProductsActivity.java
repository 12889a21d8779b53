package com.selvimex.myproducts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.database.DataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.myproducts.R;
import com.selvimex.myproducts.common.MyProductsSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.common.RegistrationSpecs;

public class MyProductsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The localization data source must be opened before any screen content that reads
		// localized text is created.
		setupDB();

		// setTheme is called before setContentView so the layout is inflated with this theme.
		setAppTheme();

		// setting content layout
		setContentView(R.layout.activity_my_products);

		// Common method for support options menu
		CommonUtilities.getInstance().supportOptionsMenu(this);

		// Load's Complete Features of My Products
		MyProductsSpecs.getInstance().initMyProductsSpecs(this,
				R.id.activity_myproducts, null,
				null);

	}

	private void setAppTheme() {
		setTheme(R.style.BlueActionBarTheme);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks against the activity stored in MyProductsSpecs rather than this, so that field
		// must already be set by onCreate.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				MyProductsSpecs.getInstance().getActivityInstance(),
				"FEATURE_FORCE_ENABLE_PORTRAIT"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Re-registers this activity and container on every resume, since the RegistrationSpecs
		// singleton may have been pointed elsewhere meanwhile.
		RegistrationSpecs.getInstance().setContainerID(this,
				R.id.activity_myproducts);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_products, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/* localization */
	private void setupDB() {
		if (LocalizationHelper.getInstance().datasource == null)
			LocalizationHelper.getInstance().datasource = new DataSource(this);
		LocalizationHelper.getInstance().datasource.open();
	}

	// On back pressed, finish the activity
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
