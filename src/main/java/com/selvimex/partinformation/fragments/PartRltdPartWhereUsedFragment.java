/*
 * Shows a list of catalog entries where a part is used and, when the user taps one, runs a chain
 * of network lookups whose results are handed back to the calling activity. The part comes from
 * the activity intent's "partObj" JSON, and its code filters the list that GetListView builds. A
 * tap records the row's item id, then requests table contents by the row's master id; that
 * callback finds the matching BOM child item and requests its part details. The details callback
 * parses them off the main thread and then requests the part image. The image callback fills the
 * shared PartInfoHolder from fields set along the way, sets RESULT_OK and finishes the activity,
 * so each step depends on the fields the earlier ones left.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartDetailsResponse;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.parser.JSONParser;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartImageTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartImageTaskListener;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTaskListener;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.domain.PartsCatalogPartImagePost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc The Fragment class used to display Part Related Parts "Where Used" Info
 */
public class PartRltdPartWhereUsedFragment extends Fragment implements
		PartsCatalogPartDetailsTaskListener,
		PartsCatalogPartImageTaskListener,
		PartsCatalogTableContentsRetrieveTaskListener {
	// Linear Layout's used
	private LinearLayout ll_header, partwhereusedlistLayout;
	// Builds the part list view.
	private GetListView getPartView;
	// holds the fragment slider details like prev,next fragments.
	FragmentSlider fragmentSlider;
	// Relative JSON File Used
	public final String RELATED_PART_WHEREUSED_JSON = "relatedpart_whereused.json";
	// Navigation identifiers
	private TextView leftArrow, rightArrow;
	// Circle Indicator
	private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3,
			circle_Indicator4, circle_Indicator5;
	Typeface typeFace;
	/**
	 * Last master id read from a tapped row; null when that row has no non-null master_Id
	 * attribute.
	 */
	String serialId;
	Part part;
	private ArrayList<PartDetailsResponse> listPartDetailsResponses = new ArrayList<>();
	/**
	 * Parsed form of the first table-contents item, searched by getBomItem for the tapped row's
	 * item.
	 */
	PartsCatalogTableContents partsCatalogTableContents;
	String itemId;
	/**
	 * BOM child item found by getBomItem for the tapped row, or null; the image callback copies it
	 * into PartInfoHolder only when non-null.
	 */
	BomItem bomItem;
	/**
	 * Numeric form of the tapped row's item_id; 0 is treated by the image callback as "no image
	 * id" and blocks filling PartInfoHolder.
	 */
	int itemimageId;
	/**
	 * Raw JSON of the first table-contents item, kept so the image callback can pass it on through
	 * PartInfoHolder.
	 */
	String tableofContentsJsonstr;
	// Title header text.
	private TextView prodInfoHeaderTxt;
	ArrayList<String> partDetailsResponseList;

	// Default constructor.
	public PartRltdPartWhereUsedFragment() {

	}

	/**
	 * Builds the view, loads the part from the intent, wires row taps to the lookup chain and
	 * reconfigures the activity's shared back button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflating the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_part_rltd_part_where_used,
				container, false);
		// create font type face.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		// Initializing Views of the layout
		intializeViews(view);
		// Must run after intializeViews, because it adds the header to ll_header, and after the
		// typeface is created, because it applies typeFace to the arrows and dots.
		setUpSectionHeader();
		partDetailsResponseList = new ArrayList<>();
		try {
			// Without a "partObj" extra nothing is parsed and the list layout stays empty, but the
			// back button and drawer below are still set up.
			if (getActivity().getIntent().getStringExtra("partObj") != null) {
				JSONObject jsonObject = new JSONObject(
						getActivity().getIntent().getStringExtra("partObj"));

				// org.json's getJSONObject throws JSONException when "part" is missing or not an
				// object rather than returning null, so that case ends in the catch below with no
				// list added.
				if (jsonObject.getJSONObject("part") != null) {

					part = new Gson().fromJson(
							jsonObject.getJSONObject("part").toString(),
							Part.class);

					// getAttributes reads part.getCode(), so the list is only built once a code is
					// known.
					if (part != null && part.getCode() != null) {
						// The list queries "partsinfo.db" with a single part_code filter, and its
						// layout and columns come from the relatedpart_whereused.json asset.
						getPartView = new GetListView((AppCompatActivity) getActivity(),
								"PartSearch", "partsinfo.db", getAttributes(),
								CommonUtilities.getInstance().getJsonFromLoaddedAssets(
										getActivity(), RELATED_PART_WHEREUSED_JSON));
						partwhereusedlistLayout.addView(getPartView.getPartListView());

						getPartView.getPartListView().setOnItemClickListener(
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
															View view, int position, long id) {
										// Called first so itemId and itemimageId hold this row's
										// values before the table-contents callback matches
										// against itemId.
										getItemId(position);
										// Reset per tap so details from an earlier selection are
										// not carried into this one's PartInfoHolder entry.
										listPartDetailsResponses = new ArrayList<>();
										getPartsCatalogTableOfContents(getSerialId(position));

									}
								});
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// txtcrossimg is a static view owned by PartInformationActivity; each fragment that sets
		// it replaces the glyph and click handler left by the previous one.
		PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs
				.getInstance()
				.getActivityInstance()
				.getResources()
				.getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartInformationActivity.txtcrossimg.setTypeface(typeFace);

		PartInformationActivity.txtcrossimg
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back always goes to PartInfoSummaryFragment in container_frame,
						// regardless of which fragment opened this one.
						NavigationHandler mNavigationHandler = NavigationHandler
								.getInstance();
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						mNavigationHandler.navigateToFragment(R.id.container_frame,
								getActivity().getSupportFragmentManager(),
								fragmentTransaction, new PartInfoSummaryFragment());
					}
				});

		// The drawer is only enabled when the activity has created it; otherwise this step is
		// skipped.
		if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
			PartInformationActivity.getInstance().mzNavigationdrawer
					.enableLeftNavDrawer();
		}
		return view;

	}

	/**
	 * Initializing views.
	 *
	 * @param view
	 */
	private void intializeViews(View view) {
		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		partwhereusedlistLayout = (LinearLayout) view
				.findViewById(R.id.partwhereusedlistLayout);

	}

	/**
	 * Builds the one search filter for the list: part_code equal to the loaded part's code, for
	 * example code "AB12" gives name part_code, value "AB12", condition "EQ".
	 */
	private List<SearchRequestAttribute> getAttributes() {
		List<SearchRequestAttribute> mAttrs = new ArrayList<>();
		SearchRequestAttribute mAttr1 = new SearchRequestAttribute();

		mAttr1.setName("part_code");
		mAttr1.setValue(part.getCode());
		mAttr1.setCondition("EQ");
		mAttrs.add(mAttr1);
		return mAttrs;

	}

	/**
	 * Creating the section header.
	 */
	private void setUpSectionHeader() {
		// Inflates the section header with previous and next arrows, five indicator dots and the
		// localized title, then appends it to ll_header.
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		View view = mInflater.inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) view
				.findViewById(R.id.txt_reg_section_rightarrow);
		// Uses the slider entry stored under "PRTRLTDWHRUSE" when the shared map holds a non-null
		// one; otherwise fragmentSlider stays null and the arrows fall back to
		// PartInfoSummaryFragment.
		if (PartActionHandler.getInstance().getFragmentSliderMap() != null
				&& PartActionHandler.getInstance().getFragmentSliderMap().size() > 0
				&& PartActionHandler
				.getInstance()
				.getFragmentSliderMap()
				.containsKey("PRTRLTDWHRUSE")
				&& PartActionHandler
				.getInstance()
				.getFragmentSliderMap()
				.get("PRTRLTDWHRUSE") != null)
			fragmentSlider = PartActionHandler
					.getInstance()
					.getFragmentSliderMap()
					.get("PRTRLTDWHRUSE");
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a slider but no previous screen code the tap does nothing; only a missing
				// slider uses the summary fragment's own previous-fragment logic.
				if (fragmentSlider != null) {
					if (fragmentSlider.getPrvScreenCode() != null) {
						PartActionHandler.getInstance().moveToFragment(
								fragmentSlider.getPrvScreenCode(),
								(AppCompatActivity) getActivity());
					}
				} else {
					PartInfoSummaryFragment.instance
							.moveToPrevFragment("PRTRLTDWHRUSE");
				}
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the left arrow: a slider without a next screen code ignores the tap.
				if (fragmentSlider != null) {
					if (fragmentSlider.getNextScreenCode() != null) {
						PartActionHandler.getInstance().moveToFragment(
								fragmentSlider.getNextScreenCode(),
								(AppCompatActivity) getActivity());
					}
				} else {
					PartInfoSummaryFragment.instance
							.moveToNextFragment("PRTRLTDWHRUSE");
				}
			}
		});

		circle_Indicator1 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_section_header);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);

		// The title text is resolved through LocalizationHelper with two string resources, the
		// localized key and a default.
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
				.getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclpartwhereused, R.string.partwhereused));

		ll_header.addView(view);

	}

	/**
	 * Scans the tapped row's attributes for "master_Id", matching the name case-insensitively, and
	 * returns the first non-null value; serialId is cleared first so a row without one yields
	 * null.
	 */
	private String getSerialId(int position) {
		Attributes[] attributes = (getPartView.getHomeLists().get(position))
				.getAttributes();
		serialId = null;
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getName().equalsIgnoreCase(
					"master_Id")) {
				if (attributes[i].getValue() != null) {
					serialId = attributes[i].getValue();
					break;
				}
			}
		}
		return serialId;
	}

	/**
	 * Scans the tapped row's attributes for "item_id" (case-insensitive) and stores it both as
	 * text in itemId, for matching BOM children, and as an int in itemimageId, for PartInfoHolder.
	 */
	private int getItemId(int position) {
		Attributes[] attributes = (getPartView.getHomeLists().get(position))
				.getAttributes();
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getName().equalsIgnoreCase(
					"item_id")) {
				if (attributes[i].getValue() != null) {
					itemId = attributes[i].getValue();
					itemimageId = Integer.parseInt(attributes[i].getValue());
					break;
				}
			}
		}
		return itemimageId;
	}

	@Override
	public void onPartsCatalogPartDetailsTaskStarted() {
	}

	@Override
	public void onPartsCatalogPartDetailsTaskProgress(int percentage) {
	}

	/**
	 * The chain continues only when the response meta status equals "SUCCESS" ignoring case; any
	 * other result ends it without a message.
	 */
	@Override
	public void onPartsCatalogPartDetailsTaskCompleted(BomItem bomItem, MizeResponse response) {
		if (response != null && response.getMeta() != null
				&& response.getMeta().getStatus() != null
				&& response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
			new ProcessPartsDetails(bomItem, response).execute();
		}

	}

	/**
	 * Parses the part-details response in the background while a non-cancelable spinner is shown,
	 * then starts the image request for the BOM item on the main thread.
	 */
	public class ProcessPartsDetails extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		MizeResponse mizeResponse;
		BomItem bomItem;

		public ProcessPartsDetails(BomItem bomItem, MizeResponse mizeResponse) {
			this.mizeResponse = mizeResponse;
			this.bomItem = bomItem;

		}

		@Override
		protected Void doInBackground(Void... params) {
			// When the response has no items the list is left as is, but onPostExecute still
			// requests the image.
			if (mizeResponse.getItems() != null) {
				String itemsJSON = new Gson().toJson(mizeResponse.getItems());
				try {
					JSONArray arr = new JSONArray(itemsJSON);
					// Items are re-serialized to JSON and read back through a TypeToken so Gson
					// builds typed PartDetailsResponse objects instead of generic maps.
					List<PartDetailsResponse> listpartdetails = (List<PartDetailsResponse>) new Gson().fromJson(arr.toString(),
							new TypeToken<List<PartDetailsResponse>>() {
							}.getType());
					// Details are appended to the fragment-wide list, which is reset on each
					// row tap. This list is handed to the holder in the image callback.
					listPartDetailsResponses.addAll(listpartdetails);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Processing Parts...");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (bomItem != null) {
				try {
					if (progressDialog != null)
						progressDialog.dismiss();
				} catch (Exception e) {
				}
				// The image request uses the BomItem given to the details task, which is the one
				// getBomItem selected.
				getPartImageOfId(bomItem.getId());
				// Records the selected BOM item's code in a static field of the result activity,
				// where other code can read it.
				PartsCatalogGlobalResultDisplayActivity.seletedBomItem = bomItem
						.getCode();
			}
		}
	}

	@Override
	public void onPartsCatalogPartImageTaskStarted() {

	}

	@Override
	public void onPartsCatalogPartImageTaskProgress(int percentage) {

	}

	/**
	 * Final step: takes the first image item as hotspot JSON, stores the collected results in
	 * PartInfoHolder and closes the activity with RESULT_OK.
	 */
	@Override
	public void onPartsCatalogPartImageTaskCompleted(
			MizeResponse partsCatalogPartImageResponse) {
		String partsCatalogHotspotJSON = null;
		if (partsCatalogPartImageResponse != null
				&& partsCatalogPartImageResponse.getMeta() != null
				&& partsCatalogPartImageResponse.getMeta().getStatus() != null
				&& partsCatalogPartImageResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

			if (partsCatalogPartImageResponse.getItems() != null) {
				String itemsJSON = new Gson()
						.toJson(partsCatalogPartImageResponse.getItems());
				try {
					JSONArray arr = new JSONArray(itemsJSON);
					// An empty items array makes getJSONObject(0) throw JSONException, which is
					// caught below, so the activity stays open.
					partsCatalogHotspotJSON = arr.getJSONObject(0).toString();
					// Returning the part results to the calling activity.
					Intent intent = new Intent(getActivity(),
							PartsCatalogGlobalResultDisplayActivity.class);
					// PartInfoHolder is filled only when the table contents, BOM item, a non-zero
					// image id and the holder's image info all exist; the result is still set and
					// the activity finished otherwise.
					if (tableofContentsJsonstr != null
							&& bomItem != null
							&& itemimageId != 0
							&& PartInfoHolder.getInstance().getPartImageInfo() != null) {
						PartInfoHolder.getInstance().getPartImageInfo()
								.setPartsCatalogTableContentResponse(tableofContentsJsonstr);
						PartInfoHolder
								.getInstance()
								.getPartImageInfo()
								.setBomItem(new Gson().toJson(bomItem));
						PartInfoHolder
								.getInstance()
								.getPartImageInfo()
								.setPartsCatalogHotspotDetails(
										partsCatalogHotspotJSON);
						PartInfoHolder.getInstance().getPartImageInfo()
								.setPartImageId(itemimageId);
						PartInfoHolder
								.getInstance()
								.getPartImageInfo()
								.setPartsDetailsList(listPartDetailsResponses);
						PartInfoHolder.getInstance().getPartImageInfo()
								.setIsFromWhereUsed(true);
					}
					// The intent carries no extras; the data travels through the PartInfoHolder
					// singleton, and the activity that started this one receives only RESULT_OK.
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sends the selected BOM item as JSON under PARTS_CATALOG_PART_DETAILS_POST_DATA; a null item,
	 * for example when no child matched itemId, stops the chain here.
	 */
	private void getPartDetailsOfBomItem(BomItem item) {

		if (item != null) {
			Bundle bundle = new Bundle();
			try {
				bundle.putString(
						"PARTS_CATALOG_PART_DETAILS_POST_DATA",
						new JSONParser<BomItem>().convertDomainToJson(item));
				PartsCatalogPartDetailsTask mPartsCatalogPartDetailsTask = new PartsCatalogPartDetailsTask(
						item, this);

				mPartsCatalogPartDetailsTask.getPartsCatalogPartDetails(
						(AppCompatActivity) getActivity(), bundle);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void getPartImageOfId(int id) {
		PartsCatalogPartImagePost partsCatalogPartImagePost = new PartsCatalogPartImagePost();

		// The post is the numeric id as text with the flags "N" and "Y"; the completed image task
		// calls back into onPartsCatalogPartImageTaskCompleted.
		partsCatalogPartImagePost.setId(String.valueOf(id));
		partsCatalogPartImagePost.setHasAttchmnt("N");
		partsCatalogPartImagePost.setIsActive("Y");

		Bundle bundle = new Bundle();
		try {
			bundle.putString(
					"PARTS_CATALOG_PART_IMAGE_POST_DATA",
					new JSONParser<PartsCatalogPartImagePost>()
							.convertDomainToJson(partsCatalogPartImagePost));
			PartsCatalogPartImageTask mPartsCatalogPartImageTask = new PartsCatalogPartImageTask(
					this);
			mPartsCatalogPartImageTask.getPartsCatalogPartImage(
					(AppCompatActivity) getActivity(), bundle);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void getPartsCatalogTableOfContents(String serialId) {
		// Preparing bundle for networking.
		Bundle bundle = new Bundle();
		// serialId may be null when the row had no master_Id; it is passed on unchanged with
		// isPartSearch set to "true".
		bundle.putString("PARTS_CATALOG_ID", serialId);
		bundle.putString("isPartSearch", "true");
		PartsCatalogTableContentsRetrieveTask mPartsCatalogTableContentsRetrieveTask = new
				PartsCatalogTableContentsRetrieveTask(
				this);
		mPartsCatalogTableContentsRetrieveTask
				.getPartsCatalogTableContents((AppCompatActivity) getActivity(),
						bundle);

	}
	
	@Override
	public void onPartsCatalogTableContentsRetrieveTaskStarted() {

	}

	@Override
	public void onPartsCatalogTableContentsRetrieveTaskProgress(int percentage) {

	}

	/**
	 * Keeps only the first item of a successful response; if it cannot be read,
	 * tableofContentsJsonstr keeps its earlier value and no BOM lookup starts.
	 */
	@Override
	public void onPartsCatalogTableContentsRetrieveTaskCompleted(
			MizeResponse partsCatalogTableContentsResponse) {
		String partsCatalogTableContentJSON = null;
		Bundle bundle = null;
		if (partsCatalogTableContentsResponse != null
				&& partsCatalogTableContentsResponse.getMeta() != null
				&& partsCatalogTableContentsResponse.getMeta().getStatus() != null
				&& partsCatalogTableContentsResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
			if (partsCatalogTableContentsResponse.getItems() != null) {
				String itemsJSON = new Gson()
						.toJson(partsCatalogTableContentsResponse.getItems());
				try {
					JSONArray arr = new JSONArray(itemsJSON);
					partsCatalogTableContentJSON = arr.getJSONObject(0)
							.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (partsCatalogTableContentJSON != null) {
				// Keep the table contents and look up the selected BOM item.
				bundle = new Bundle();
				bundle.putString(
						"PARTS_CATALOG_TABLE_CONTENT_RESPONSE",
						partsCatalogTableContentJSON);
				tableofContentsJsonstr = partsCatalogTableContentJSON;
				// Parsing
				partsCatalogTableContents = new Gson().fromJson(
						partsCatalogTableContentJSON,
						PartsCatalogTableContents.class);
				getPartDetailsOfBomItem(getBomItem(partsCatalogTableContents));

			}
		}
	}

	/**
	 * Walks every group's BOM child items and compares each child id, as text, with itemId
	 * ignoring case; break only leaves the inner loop, so a match in a later group replaces an
	 * earlier one.
	 */
	private BomItem getBomItem(PartsCatalogTableContents contents) {
		bomItem = null;
		for (int i = 0; i < contents.getItems().size(); i++) {
			if (contents.getItems().get(i).getBomItem() != null
					&& contents.getItems().get(i).getBomItem().getChildItems() != null
					&& contents.getItems().get(i).getBomItem().getChildItems().size() > 0) {
				for (int j = 0; j < contents.getItems().get(i).getBomItem()
						.getChildItems().size(); j++) {
					if (itemId.equalsIgnoreCase(String.valueOf(((contents.getItems()
							.get(i)).getBomItem().getChildItems().get(j)).getId()))) {

						bomItem = contents.getItems().get(i).getBomItem()
								.getChildItems().get(j);
						break;
					}

				}
			}
		}
		return bomItem;
	}

}
