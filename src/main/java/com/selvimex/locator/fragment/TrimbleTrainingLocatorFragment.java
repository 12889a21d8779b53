/*
 * Lists a fixed set of industry types, and any row tap moves to a TrainingLocatorFragment in the
 * container recorded by LocatorSpecs.
 */
package com.selvimex.locator.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.locator.R;
import com.selvimex.locator.adapter.TrimbleTrainingLocAdapter;
import com.selvimex.locator.common.LocatorSpecs;

import java.util.ArrayList;
import java.util.List;

public class TrimbleTrainingLocatorFragment extends Fragment implements
		Constants {

	private ListView listTrimbleTrainingLocator;
	private List<String> listIndustryType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Rebuilt on each view creation, so the list always holds exactly these three entries, in
		// this order.
		listIndustryType = new ArrayList<String>();
		listIndustryType.add("Heavy Civil Construction");
		listIndustryType.add("Mapping and GIS");
		listIndustryType.add("Surveying and Infrastructure");
		RelativeLayout v = (RelativeLayout) inflater.inflate(
				R.layout.trimble_training_locator, container, false);
		listTrimbleTrainingLocator = (ListView) v
				.findViewById(R.id.listTrimbleTrainingLocator);
		// The adapter gets the activity stored in LocatorSpecs rather than this fragment's own
		// activity.
		listTrimbleTrainingLocator.setAdapter(new TrimbleTrainingLocAdapter(
				LocatorSpecs.getInstance().activityInstance,
				listIndustryType));
		listTrimbleTrainingLocator
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// The tapped position is ignored: every row opens the same fragment, with no
					// arguments.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TrainingLocatorFragment locaterFrag = new TrainingLocatorFragment();
						// NavigationHandler performs the switch, using the container ID from
						// LocatorSpecs, this fragment's manager and a fresh transaction.
						NavigationHandler.getInstance().navigateToFragment(
								LocatorSpecs.getInstance().getContainerID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								locaterFrag);

					}
				});
		return v;
	}

}
