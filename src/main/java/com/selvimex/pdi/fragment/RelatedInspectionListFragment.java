/*
 * Shows the related inspections handed over as a JSON string in NewInspectionDataHandler's
 * related-inspection bundle, and clears that bundle once it has been read. Tapping a row copies
 * the row's master_* attributes into fields. If the row has a master id, getDetails downloads that
 * inspection and gotoDetails opens the expandable list fragment with the response. Otherwise the
 * current inspection form is copied into a new draft of the opposite arrival or delivery type and
 * handed to the new-inspection form fragment. The click handler must set the master_* fields
 * before getDetails runs, because both detail methods read those fields and not a parameter.
 */
package com.selvimex.pdi.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.RelatedInspectionListAdapter;
import com.selvimex.pdi.agco.NewInspectionDataHandler;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.Arrays;
import java.util.List;

public class RelatedInspectionListFragment extends Fragment {

	/**
	 * Fixed-size list backed by homeListArray through Arrays.asList. It stays null when there is
	 * no bundle or no JSON, and then no adapter is set.
	 */
	private List<HomeList> homeLists;
	ListView listViewResults;
	private RelatedInspectionListAdapter adapter;
	private HomeList[] homeListArray;
	/**
	 * Filled from the tapped row's attributes and read later by gotoDetails or gotoDetails111 to
	 * build the detail screen arguments.
	 */
	String masterInspectionTypeCode = "";
	String masterInspectionTypeName = "";
	String master_Id = "";
	String master_InspectionStatus = "";
	String master_InspectionStatusName = "";
	String masterInspectionUpdatedDate = "";
	String masterInspectionCode = "";

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflator.inflate(R.layout.related_inspection_list,
				container, false);

		listViewResults = (ListView) view.findViewById(R.id.resultsList);
		final Bundle bundle = NewInspectionDataHandler.getInstance()
				.getRelatedInspBundle();
		// The bundle is read only on this view creation. It is cleared below, so a later
		// recreation of the view finds no bundle and shows an empty list.
		if (bundle != null) {
			String searchResultHomeListJson = bundle.getString("JSON_STRING");
			// Gson returns null for a null JSON string, and the null check below relies on that.
			homeListArray = new Gson().fromJson(searchResultHomeListJson,
					HomeList[].class);
			if (homeListArray != null) {
				homeLists = Arrays.asList(homeListArray);
			}

			try {
				// An empty array yields no adapter, so the list shows nothing rather than an empty
				// adapter.
				if (homeLists != null && homeLists.size() > 0) {
					adapter = new RelatedInspectionListAdapter(
							MainActivity.getInstance(), homeLists);
					listViewResults.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//Clearing 
			NewInspectionDataHandler.getInstance().setRelatedInspBundle(null);
		}

		listViewResults
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes homeLists directly, which matches the rows because
						// the adapter was built from this same list.
						final HomeList searchResultsEntry = homeLists
								.get(position);
						Attributes[] attributes = searchResultsEntry
								.getAttributes();
						// master_Id is reset on each tap. The other master_* fields keep values
						// from any earlier tap, so a key missing from this entry leaves the
						// previous entry's value in place rather than resetting it to empty.
						master_Id = "";
						for (int i = 0; i < attributes.length; i++) {
							String key = attributes[i].getName();
							String value = attributes[i].getValue();
							// Attribute names other than the seven master_* keys are ignored.
							switch (key) {
							case "master_InspectionType":
								masterInspectionTypeCode = value;
								break;

							case "master_InspectionTypeName":
								masterInspectionTypeName = value;
								break;

							case "master_Id":
								master_Id = value;
								break;

							case "master_InspectionStatus":
								master_InspectionStatus = value;
								break;

							case "master_InspectionStatusName":
								master_InspectionStatusName = value;
								break;

							case "master_UpdatedDate":
								masterInspectionUpdatedDate = value;
								break;

							case "master_InspectionCode":
								masterInspectionCode = value;
								break;
							}
						}

						// A row with a non-blank master_Id is an existing inspection and is
						// fetched from the server. A blank or absent id falls through to creating
						// a new draft.
						if (master_Id != null && master_Id.trim().length() > 0) {
							getDetails();
						} else {
							InspectionForm form = MainActivity
									.getMainActivityInstance()
									.getInspectionForm();
							if (form == null) {
								form = new InspectionForm();
							}

							// Serializing to JSON and parsing it back builds an independent copy,
							// so the edits below do not touch the form held by MainActivity.
							String json = new Gson().toJson(form);
							InspectionForm newForm = new Gson().fromJson(json,
									InspectionForm.class);
							// The type is trimmed and compared ignoring case. For example, "
							// customer_delivery " becomes ARRIVAL_CONDITION, ARRIVAL_CONDITION
							// becomes CUSTOMER_DELIVERY, and any other type is kept unchanged.
							if (newForm.getInspectionType() != null
									&& newForm.getInspectionType().trim()
											.equalsIgnoreCase("CUSTOMER_DELIVERY")){
								newForm.setInspectionType("ARRIVAL_CONDITION");
							}
							else if (newForm.getInspectionType() != null
									&& newForm.getInspectionType().trim()
									.equalsIgnoreCase("ARRIVAL_CONDITION")){
								newForm.setInspectionType("CUSTOMER_DELIVERY");
							}
							newForm.setInspectionStatus("Draft");
							// Clearing the id, the inspection code and the form code makes the
							// copy a new draft rather than an edit of the source inspection.
							newForm.setId(null);
							newForm.setInspectionCode(null);
							// Missing nested objects are created first so that setFormCode below
							// cannot hit a null form instance or definition.
							if (newForm.getFormInstance() == null) {
								newForm.setFormInstance(new FormInstance());
							}

							if (newForm.getFormInstance().getFormDefinition() == null) {
								newForm.getFormInstance().setFormDefinition(
										new FormDefinition());
							}

							newForm.getFormInstance().getFormDefinition()
									.setFormCode(null);
							String jsonStrData = new Gson().toJson(newForm);

							NewInspectionFormFragment framentToCall = MainActivity
									.getMainActivityInstance()
									.getNewInspectionFormFragment();

							Bundle bundle = new Bundle();
							// flag is used to identify entry of redirection.
							bundle.putBoolean("IS_FROM_OTHER_INSPECTION", true);
							bundle.putString("JSON_STRING", jsonStrData);
							NewInspectionDataHandler.getInstance().setBundle(
									bundle);

							// The back stack is emptied before the tab switch, so back does not
							// return to this list.
							NavigationHandler.getInstance().clearBackStack(
									getFragmentManager());
							MainActivity.getMainActivityInstance()
									.navigateToTabFragment(framentToCall);
						}
					}
				});
		return view;
	}

	/**
	 * Downloads the inspection named by master_Id. Without an internet connection it does nothing
	 * and shows nothing.
	 */
	public void getDetails() {
		ConnectionManager conManager = ConnectionManager.getInstance();
		if (conManager.isInternetAvailable(MainActivity.getInstance())) {

			PdiDetailsAsyncTaskPost task = new PdiDetailsAsyncTaskPost(
					MainActivity.getInstance(), master_Id, "download_type") {

				@Override
				public void onPostExecute(String result) {
					// checkForSuccess, progress and mReturnString belong to the task. On success
					// the downloaded text in mReturnString, not the result parameter, is passed to
					// gotoDetails.
					boolean isSuccess = checkForSuccess();

					if (isSuccess) {
						Log.e("onPostExecute", "onPostExecute method");
						try {
							progress.dismiss();

							gotoDetails(mReturnString);
						} catch (Exception e) {
							Log.e("onPostExecute", String.valueOf(e.getMessage()));
						} finally {
							// The finally block dismisses the progress dialog even if gotoDetails
							// throws.
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					} else {
						try {
							if (result != null) {
								Meta meta;
								meta = new Gson().fromJson(result, Meta.class);
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// On failure the dialog is dismissed and no navigation happens.
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					}
				}
			};
			// Runs on MizeAsyncTask's shared thread pool, so onPostExecute may run after the user
			// has left this screen.
			task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}

	}

	/**
	 * Builds the same arguments as gotoDetails but commits the transaction itself. It replaces
	 * content_frame with the fragment and adds a back stack entry, both tagged with the fragment's
	 * class name.
	 */
	public void gotoDetails111(String strData) {
		Bundle args = new Bundle();
		args.putString("product_id", master_Id); // passing master_Id
		args.putString("item_status", master_InspectionStatus);
		args.putString("item_status_name", master_InspectionStatusName);
		// passing screen name
		String screenName = MainActivity.getMainActivityInstance()
				.getScreenName();
		args.putString("screenName", screenName);
		args.putString("master_UpdatedDate", masterInspectionUpdatedDate);
		args.putString("master_InspectionCode", masterInspectionCode);
		// Marks the detail screen as opened from an online lookup started here.
		args.putBoolean("isOnline_NewInspection", true);

		// The downloaded JSON is added only when it is non-empty, so the detail screen gets no
		// jsonStringData key for an empty response.
		if (strData != null && strData.length() > 0) {
			args.putString("jsonStringData", strData);
		}

		ExpandableListFragment frag = MainActivity.getMainActivityInstance()
				.getExpandableListFragment();
		MainActivity.getMainActivityInstance().setFormStatus(
				master_InspectionStatus);
		MainActivity.getMainActivityInstance().setFormStatusName(
				master_InspectionStatusName);
		// A static field, so the status name is visible to every FormDefinitionFragment until it
		// is set again.
		FormDefinitionFragment.master_status = master_InspectionStatusName;
		MainActivity.getMainActivityInstance().setScreenName(
				MainActivity.getMainActivityInstance().getScreenName());
		frag.setArguments(args);
		FragmentTransaction t = MainActivity.getInstance()
				.getSupportFragmentManager().beginTransaction();
		Fragment mFrag = MainActivity.getInstance().getSupportFragmentManager()
				.findFragmentByTag(frag.getClass().getName());
		// The old back stack is popped before the new entry is added, leaving the detail fragment
		// as the only entry.
		clearBackStack();
		t.replace(R.id.content_frame, frag, frag.getClass().getName());
		t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		t.addToBackStack(frag.getClass().getName());
		t.commit();
	}

	/**
	 * Packs the tapped row's master_* values and the downloaded JSON into arguments. It stores the
	 * status in MainActivity and FormDefinitionFragment, clears the back stack and opens the
	 * expandable list tab fragment with those arguments.
	 */
	public void gotoDetails(String strData) {
		Bundle args = new Bundle();
		args.putString("product_id", master_Id); // passing master_Id
		args.putString("item_status", master_InspectionStatus);
		args.putString("item_status_name", master_InspectionStatusName);
		// passing screen name
		String screenName = MainActivity.getMainActivityInstance()
				.getScreenName();
		args.putString("screenName", screenName);
		args.putString("master_UpdatedDate", masterInspectionUpdatedDate);
		args.putString("master_InspectionCode", masterInspectionCode);
		args.putBoolean("isOnline_NewInspection", true);

		if (strData != null && strData.length() > 0) {
			args.putString("jsonStringData", strData);
		}

		ExpandableListFragment frag = MainActivity.getMainActivityInstance().getExpandableListFragment();
		MainActivity.getMainActivityInstance().setFormStatus(
				master_InspectionStatus);
		MainActivity.getMainActivityInstance().setFormStatusName(
				master_InspectionStatusName);
		// The status name, not the status code, goes into the static field shared with
		// FormDefinitionFragment.
		FormDefinitionFragment.master_status = master_InspectionStatusName;
		MainActivity.getMainActivityInstance().setScreenName(
				MainActivity.getMainActivityInstance().getScreenName());
		FragmentManager fm = getFragmentManager();
		NavigationHandler.getInstance().clearBackStack(fm);
		MainActivity.getMainActivityInstance().navigateToTabFragment(frag, args);
	}

	/* pops the back stack down to and including its first entry */
	private void clearBackStack() {
		FragmentManager manager = getFragmentManager();
		// With an empty back stack nothing is popped.
		if (manager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = manager
					.getBackStackEntryAt(0);
			manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
