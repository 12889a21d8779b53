/*
 * Shows the components related to one part. The part comes as JSON in the host activity's
 * "partObj" intent extra, and its code filters a GetListView built from the local partsinfo.db and
 * an asset JSON file; the resulting list is added under a section header. Tapping a row reads that
 * row's master_Id, posts it to "/partComponent/retrieve" on a background task, and on a SUCCESS
 * response opens PartRltdPartComponentActivity with the first returned item as JSON. The header
 * arrows step to neighbouring part-information screens, and the activity's shared top icon returns
 * to PartInfoSummaryFragment. The serialId field is shared by the row lookup, the response
 * callback and the activity launch.
 */
package com.selvimex.partinformation.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.asynctask.GetPartSerialInfoAsyncPost;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PartRltdPartComponentFragment extends Fragment {

	private LinearLayout partcomponeListLayout, ll_header;
	private GetListView getPartView = null;
	/**
	 * Holds the last master_Id looked up by getSerialId and is overwritten on each row tap. The
	 * response callback resets it to the id of its own request before the launch, and
	 * moveToSerialInfoFragment sends it as "componentid".
	 */
	String serialId;
	Typeface typeFace;
	private TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator3,circle_Indicator4, circle_Indicator5,
	circle_Indicator2, prodInfoHeaderTxt;
	/**
	 * Holds the previous and next screen codes stored for this screen under the key
	 * "PRTRLTDCMPNT". It stays null when PartActionHandler has no such entry, and then the arrows
	 * fall back to PartInfoSummaryFragment.instance.
	 */
	FragmentSlider fragmentSlider;
	Part part;
	/**
	 * Asset file whose JSON is handed to GetListView together with the part_code filter.
	 */
	public final String RELATED_PART_COMPONENT_JSON = "relatedpartcomponent.json";

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflate.inflate(
				R.layout.fragment_part_rltd_part_component, container, false);
		// Icon font for the header arrows, the indicator dots and the activity's top icon; it must
		// be loaded before setUpSectionHeader, which applies it.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		// Views must be found first because setUpSectionHeader adds its header to ll_header.
		intializeViews(rootView);
		setUpSectionHeader();

		try {
			// Without the "partObj" extra nothing is listed, but the header, top icon and drawer
			// below are still set up.
			if (getActivity().getIntent()
					.getStringExtra("partObj") != null) {
				JSONObject jsonObject = null;

				jsonObject = new JSONObject(getActivity().getIntent()
						.getStringExtra("partObj"));

				// org.json's getJSONObject throws when "part" is missing rather than returning
				// null, so a missing key lands in the catch below and leaves the list empty.
				if (jsonObject.getJSONObject("part") != null) {
					part = new Gson().fromJson(
							jsonObject.getJSONObject("part").toString(),
							Part.class);
					// A part code is required because getAttributes uses it as the only filter
					// value.
					if (part != null && part.getCode() != null) {
						getPartView = new GetListView((AppCompatActivity) getActivity(),
								"Related_PartComponent", "partsinfo.db", getAttributes(),
								CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), RELATED_PART_COMPONENT_JSON ));
						partcomponeListLayout.addView(getPartView
								.getPartListView());

						getPartView
						.getPartListView()
						.setOnItemClickListener(
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// A row without a non-null master_Id passes null as the
										// request id.
										getPartComponentDetails(getSerialId(position));
									}
								});
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// txtcrossimg is a static view owned by PartInformationActivity, so this fragment rewires
		// it each time its view is created: it shows a left arrow and goes back to
		// PartInfoSummaryFragment in container_frame.
		PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs
				.getInstance().getActivityInstance().getResources()
				.getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartInformationActivity.txtcrossimg.setTypeface(typeFace);
		PartInformationActivity.txtcrossimg
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationHandler navigationHandler = NavigationHandler
						.getInstance();
				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				navigationHandler.navigateToFragment(
						R.id.container_frame,
						getActivity().getSupportFragmentManager(),
						ft,
						new PartInfoSummaryFragment());
			}
		});

		// The drawer may be absent, so it is enabled only when the activity has one.
		if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
			PartInformationActivity.getInstance().mzNavigationdrawer
			.enableLeftNavDrawer();
		}

		return rootView;
	}

	private void intializeViews(View rootView) {
		ll_header = (LinearLayout) rootView.findViewById(R.id.ll_header);
		partcomponeListLayout = (LinearLayout) rootView
				.findViewById(R.id.partcomponeListLayout);
	}

	/**
	 * Builds the one-entry filter part_code = the part's code. It dereferences part, so it is only
	 * called after part has been checked non-null.
	 */
	private List<SearchRequestAttribute> getAttributes() {
		List<SearchRequestAttribute> tempList = new ArrayList<SearchRequestAttribute>();

		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setName("part_code");
		attribute.setValue(part.getCode());
		tempList.add(attribute);

		return tempList;
	}

	/**
	 * Inflates the section header with left and right arrows, five indicator dots and a localized
	 * title, and appends it to ll_header. For example, if the slider map holds a FragmentSlider
	 * for "PRTRLTDCMPNT" with a previous code but no next code, the left arrow moves to that
	 * previous screen and the right arrow does nothing.
	 */
	private void setUpSectionHeader() {
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) headerView
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) headerView
				.findViewById(R.id.txt_reg_section_rightarrow);

		if (PartActionHandler.getInstance().getFragmentSliderMap() != null
				&& PartActionHandler.getInstance().getFragmentSliderMap()
				.size() > 0) {
			if (PartActionHandler.getInstance().getFragmentSliderMap()
					.containsKey("PRTRLTDCMPNT")
					&& PartActionHandler.getInstance().getFragmentSliderMap()
					.get("PRTRLTDCMPNT") != null) {
				fragmentSlider = PartActionHandler.getInstance()
						.getFragmentSliderMap()
						.get("PRTRLTDCMPNT");
			}
		}

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (fragmentSlider != null) {
					if (fragmentSlider.getPrvScreenCode() != null) {

						PartActionHandler.getInstance().moveToFragment(
								fragmentSlider.getPrvScreenCode(),
								((AppCompatActivity) getActivity()));
					}

				} else {
					// With no slider entry, the summary fragment picks the previous screen
					// relative to this screen's code; the right arrow does the same for the next
					// screen.
					PartInfoSummaryFragment.instance
					.moveToPrevFragment("PRTRLTDCMPNT");
				}

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (fragmentSlider != null) {
					if (fragmentSlider.getNextScreenCode() != null) {
						PartActionHandler.getInstance().moveToFragment(
								fragmentSlider.getNextScreenCode(),
								((AppCompatActivity) getActivity()));
					}

				} else {
					PartInfoSummaryFragment.instance
					.moveToNextFragment("PRTRLTDCMPNT");
				}

			}
		});

		circle_Indicator1 = (TextView) headerView
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) headerView
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) headerView
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) headerView
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) headerView
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) headerView
				.findViewById(R.id.txt_section_header);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);

		prodInfoHeaderTxt
		.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclpartcomponent, R.string.partcomponent));

		ll_header.addView(headerView);

	}

	/**
	 * Returns the value of the first attribute in the row at position that is named master_Id, in
	 * any letter case, and has a non-null value; it returns null if there is none. The row comes
	 * from getPartView's home lists, so position must index the same list the view shows. The
	 * result is also stored in serialId.
	 */
	private String getSerialId(int position) {
		Attributes[] attributes = getPartView.getHomeLists().get(position)
				.getAttributes();
		serialId = null;
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getName().equalsIgnoreCase("master_Id")) {
				if (attributes[i].getValue() != null) {
					serialId = attributes[i].getValue();
					break;
				}

			}
		}

		return serialId;
	}

	/**
	 * When a connection is available, posts the row id and the service path through
	 * GetPartSerialInfoAsyncPost on AsyncTaskManager's pool; otherwise it only shows an info
	 * dialog. The listener handles the reply when the task completes.
	 */
	private void getPartComponentDetails(String rowId) {

		AsyncTaskListener getPartComponentListener = new AsyncTaskListener() {

			@Override
			public void OnTaskCompleted(MizeResponse response) {

				if (response != null && response.getMeta() != null) {
					Gson gson = new Gson();
					// Only a SUCCESS status, in any letter case, continues; other statuses and
					// null responses are dropped without a message.
					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							try {
								// Only the first item is used. An empty item list makes get(0)
								// throw, which is caught and logged, so nothing opens.
								String partComponentJson = gson.toJson(response
										.getItems().get(0));
								// Another row may have been tapped while this request ran,
								// changing serialId, so it is reset to this request's id before
								// the launch.
								serialId = rowId;
								moveToSerialInfoFragment(partComponentJson);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				}
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskStarted() {

			}

		};

		Bundle bundle = new Bundle();
		bundle.putString("id", rowId);
		bundle.putString("serviceURL", "/partComponent/retrieve");


		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

			GetPartSerialInfoAsyncPost getPartComponentAsycTask = new GetPartSerialInfoAsyncPost(
					(AppCompatActivity) getActivity(), bundle,
					getPartComponentListener);
			getPartComponentAsycTask.executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[0]);
		} else {
			CommonUtilities
			.getInstance()
			.showDialog(
					PartsCatalogSpecs.getInstance().getActivityInstance(),
					null,
					PartsCatalogSpecs.getInstance()
					.getActivityInstance()
					.getString(R.string.INFO),
					PartsCatalogSpecs.getInstance()
					.getActivityInstance()
					.getString(R.string.Label_netWorkMsg),
					PartsCatalogSpecs.getInstance()
					.getActivityInstance()
					.getString(R.string.OK));
		}

	}

	/**
	 * Opens PartRltdPartComponentActivity with the component JSON and the serialId set to the id
	 * of the row whose request returned this JSON. A null JSON does nothing.
	 */
	private void moveToSerialInfoFragment(String partCMpntJson) {

		if (partCMpntJson != null) {

			try {
				Intent i = new Intent(getActivity(),
						PartRltdPartComponentActivity.class);
				Bundle b = new Bundle();
				b.putString("partcomponentobj", partCMpntJson);
				b.putString("componentid", serialId);
				i.putExtras(b);
				getActivity().startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
