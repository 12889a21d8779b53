/*
 * Shows service plan search results for either a lookup or a global search, as chosen by the
 * intent's type_of_search extra. onCreate publishes the instance in a static field, points
 * ServicePlanSpecs at its display_result container and loads the keyword fragment with the extras.
 * onResume claims that container again, and onPause hands it back to the sub or main activity
 * depending on the search type. The extras read in onCreate are kept so that onPause can use them.
 */
package com.selvimex.serviceplan.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;
import com.selvimex.serviceplan.fragment.ServicePlanSearchKeyWordsFragment;

/**
 * Activity for Service Plan actionbar global search results
 */

public class ServicePlanGlobalSearchResultDisplayActivity extends AppCompatActivity {

	Bundle extras;
	/**
	 * Static handle read through the getter. onDestroy clears it only while it still refers to
	 * this instance, so a newer instance is not wiped.
	 */
	public static ServicePlanGlobalSearchResultDisplayActivity spGlobalSearchResultDisplayActivity ;
	private ServicePlanDataBaseHelper mydbhelper;


	public static ServicePlanGlobalSearchResultDisplayActivity getSPGlobalSearchResultDisplayActivityInstance(){
		return spGlobalSearchResultDisplayActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		// The theme is set before setContentView so the inflated views use it.
		setAppTheme();
		setContentView(R.layout.service_plan_global_search_result_activity);

		spGlobalSearchResultDisplayActivity = this;

		mydbhelper= new ServicePlanDataBaseHelper(ServicePlanGlobalSearchResultDisplayActivity.this);






		ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(this, R.id.display_result);

		ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getSupportActionBar().setCustomView(R.layout.service_plan_search_actionbar_in_keywords);

		extras = getIntent().getExtras();

		if (extras != null) {


			// Whenever extras exist, they must hold a type_of_search string. "lookup_search"
			// writes go_to_results 1 into the same bundle and anything else writes 0, and that
			// bundle becomes the fragment's arguments.
			if(extras.getString("type_of_search").equals("lookup_search")){
				extras.putInt("go_to_results", 1);
			}else{
				extras.putInt("go_to_results", 0);
			}

			ServicePlanSearchKeyWordsFragment searchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
			searchKeyWordsFragment.setArguments(extras);


			getSupportFragmentManager().beginTransaction().replace(
					R.id.display_result,
					searchKeyWordsFragment).commit();

		}
	}

	public ServicePlanDataBaseHelper getMydbhelper() {
		return mydbhelper;
	}

	@Override
	protected void onDestroy() {
		if (spGlobalSearchResultDisplayActivity == this) {
			spGlobalSearchResultDisplayActivity = null;
		}
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();

		if (extras == null) {
			return;
		}

		// A search type other than the two known values leaves the container unchanged.
		if (extras.getString("type_of_search").equals("lookup_search")) {
			ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getSubActivityInstance(),ServicePlanSpecs.getServicePlanSpecsInstance().getSubContainer());
		} else if(extras.getString("type_of_search").equals("global_search")){
			ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getMainActivityInstance(),ServicePlanSpecs.getServicePlanSpecsInstance().getMainContainer());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (AccessControlManager.getInstance().isFeatureIncluded(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		// Runs on every resume, so the container points back here after another screen changed it
		// while this one was paused.
		ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanGlobalSearchResultDisplayActivity.this, R.id.display_result);

	}


	private void setAppTheme(){

		setTheme(R.style.BlueActionBarTheme);

	}


}
