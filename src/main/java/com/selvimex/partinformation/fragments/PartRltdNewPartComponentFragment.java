/*
 * Edits one part component on a single form: an item category dropdown, a component code with its
 * looked-up name, an active flag, and a part code with its looked-up part name. The model comes
 * from the PartRelatedPartComponentDetails singleton; prePopulateData copies it into the views and
 * setPartComponentData copies the views back before saving or moving to the comments fragment.
 * Prepopulation runs only from the completion callback of the category cross-reference download,
 * because category matching needs the downloaded name and code arrays. The two lookup searches
 * start activities whose results return through onActivityResult, and a server call then fills in
 * the matching name. Client validation messages come from ValidationsMap and are shown on creation
 * and after save, while the structure code error view is handed to PartActionHandler for server
 * messages.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.ServiceParams;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.domain.part.PartIntl;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.asynctask.PartInfoSaveAsyncTaskPost;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * New Part Component
 * 
 */

public class PartRltdNewPartComponentFragment extends Fragment {

	/**
	 * The icon views (category icon, both search glyphs, header arrows and dots) show characters
	 * from the custom font, so their typeface must be set for them to render as icons;
	 * structureCode, txterrcompcode and part_code are error message views, not data fields.
	 */
	private TextView spinnercategoryIcon, txtpartcodesearch,
			txtcomponentcodesearchImg, circle_Indicator1, circle_Indicator2,
			circle_Indicator3, circle_Indicator4, circle_Indicator5,
			prodInfoHeaderTxt, txtpartnameValue, txtpartname, txtcomponentcode,
			txtnameValue, txterrcompcode, txtitemcategory, txtname,
			leftArrow, rightArrow, part_code, structureCode,txtisActive,txtpartcode;

	private Button btn_save;

	private EditText editpartcode, editcomponentcode;

	private CheckBox chckboxisactive;

	private Spinner spinnercategory;
	private LinearLayout ll_header, layout_itemcat, layout_suppliername,
			layout_familycode, layout_partname, partcodelayout, purLocSearchLayout;

	private View viewnewpart, viewName, viewfamilycode, viewsubstcode,
			viewpartname;

	/**
	 * Loaded in onCreateView before initializeViews and setUpSectionHeader, both of which apply it
	 * to icon views, so that order must be kept.
	 */
	private Typeface typeFace;
	/**
	 * Asset file names; CommonUtilities loads their contents, which go to the lookup activity
	 * under "json_name".
	 */
	public final String LABEL_LOOKUP_SEARCH_COMPONENT_CODE_JSON = "lookupsearch_componentcode.json";
	public final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON = "lookupsearch_partcode.json";
	/**
	 * Parallel arrays of the same length, where index i pairs a display name with its code; both
	 * stay null until the cross-reference download returns a non-empty list.
	 */
	private String[] categoryNames, categoryCodes;
	/**
	 * Shared model taken from the singleton; save, copy, delete and prepopulation all do nothing
	 * when it is null.
	 */
	PartComponent partComponent;

	CatalogDefn catalogDefn;

	/**
	 * Maps a field key to the view that should show the server error for that field; it holds only
	 * "structureCode".
	 */
	private HashMap<String, TextView> serverErrMap = new HashMap<String, TextView>();

	/**
	 * Order matters here: views are bound and the header built before listeners are attached, and
	 * error views exist before checkForFieldLevelErrors runs at the end.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_part_rltd_new_part_component, container,
				false);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		initializeViews(view);
		setUpSectionHeader();
		setHasOptionsMenu(true);
		//Populate data
		partComponent = PartRelatedPartComponentDetails.getInstance()
				.getPartComponent();
		btn_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				savePartComponentData();
			}
		});
		txtcomponentcodesearchImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getComponentCode();
			}
		});
		//Setting Fields for Xref search.
		catalogDefn=new CatalogDefn();
		// Asks the cross-reference service for BOM item categories, passing one parameter,
		// EntityType set to "PartComponent", to the retrievexref URL.
		catalogDefn.setXrefType("BOMItemCategory");
		ServiceParams[] serviceParams=new ServiceParams[1];
		ServiceParams serviceParultdArt=new ServiceParams();
		serviceParultdArt.setModelObject("NONE");
		serviceParultdArt.setParamKey("EntityType");
		serviceParultdArt.setModelKey("PartComponent");
		serviceParams[0]=serviceParultdArt;
		catalogDefn.setServiceParams(serviceParams);
		catalogDefn.setServiceURL("entityXRef/retrievexref");
		// The download is asynchronous, so the spinner is filled and the model prepopulated only
		// inside OnTaskCompleted, after onCreateView has already returned.
		new MZDropdownController().handleXREFCatalog(
				(AppCompatActivity) getActivity(), null, null,
				new GetAsyncTaskListener() {

					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskInProgress(int percentageDone) {
					}

					@Override
					public void OnTaskCompleted(
							ArrayList<DropdownModel> mDropdownArray,
							CatalogDefn catalogDefn) {
						Log.d(getClass().getName(), "Xref download list"
								+ mDropdownArray);

						// An empty list leaves the spinner without an adapter.
						if (mDropdownArray.size() > 0) {
							setCataegorySpinner(mDropdownArray);
						}
						// Called even for an empty list; categoryNames then stays null, so
						// prePopulateData skips the category match but still fills the other
						// fields.
						checkForEditMode();
					}
				}, catalogDefn);

		txtpartcodesearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPartCodes();
			}
		});
		// Labels are set after initializeViews because they write into views bound there.
		displayLocaleLabels();
		// The activity's shared txtcrossimg is turned into a back arrow for this screen.
		PartRltdPartComponentNewActivity.txtcrossimg
				.setText(PartsCatalogSpecs
						.getInstance()
						.getActivityInstance()
						.getResources()
						.getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartComponentNewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartComponentNewActivity.txtcrossimg
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Goes back to the summary fragment without calling setPartComponentData,
						// so unsaved edits on this form are not copied into the model.
						NavigationHandler navigationHandler = NavigationHandler
								.getInstance();
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						navigationHandler.navigateToFragment(
								R.id.partcomponent_container,
								getActivity()
										.getSupportFragmentManager(),
								fragmentTransaction,
								new PartRltdPartComponentNewSummaryFragment());
					}
				});

		// Shows any client errors already stored from an earlier save and registers the structure
		// code error view for server messages.
		checkForFieldLevelErrors();
		return view;
	}

	/**
	 * This method will be used to initialize all the views in this fragment with a particular layout view.
	 * @param view Fragment's View.
	 */
	private void initializeViews(View view)
	{
		// component Code
		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		txtitemcategory = (TextView) view.findViewById(R.id.txtitemcategory);
		layout_itemcat = (LinearLayout) view.findViewById(R.id.layout_itemcat);
		spinnercategory = (Spinner) view.findViewById(R.id.spinnercategory);
		spinnercategoryIcon = (TextView) view
				.findViewById(R.id.spinnercategoryIcon);
		// Applied right after binding, since the icon glyph depends on the font.
		spinnercategoryIcon.setTypeface(typeFace);
		txtcomponentcode = (TextView) view
				.findViewById(R.id.txtcomponentcode);
		purLocSearchLayout = (LinearLayout) view.findViewById(R.id.purLocSearchLayout);
		editcomponentcode = (EditText) view
				.findViewById(R.id.editcomponentcode);
		txtcomponentcodesearchImg = (TextView) view
				.findViewById(R.id.txtcomponentcodesearchImg);
		txtcomponentcodesearchImg.setTypeface(typeFace);

		// Name

		viewnewpart = view.findViewById(R.id.viewnewpart);
		layout_suppliername = (LinearLayout) view
				.findViewById(R.id.layout_suppliername);
		txtname = (TextView) view.findViewById(R.id.txtname);
		txtnameValue = (TextView) view.findViewById(R.id.txtnameValue);
		viewName = view.findViewById(R.id.viewName);

		// isActive
		txtisActive = (TextView) view.findViewById(R.id.txtisActive);
		layout_familycode = (LinearLayout) view
				.findViewById(R.id.layout_familycode);
		chckboxisactive = (CheckBox) view.findViewById(R.id.chckboxisactive);
		viewfamilycode = view.findViewById(R.id.viewfamilycode);

		// Part Code
		txtpartcode = (TextView) view.findViewById(R.id.txtpartcode);
		partcodelayout = (LinearLayout) view.findViewById(R.id.partcodelayout);
		editpartcode = (EditText) view.findViewById(R.id.editpartcode);
		txtpartcodesearch = (TextView) view
				.findViewById(R.id.txtpartcodesearch);
		txtpartcodesearch.setTypeface(typeFace);
		viewsubstcode = view.findViewById(R.id.viewsubstcode);

		// Name
		layout_partname = (LinearLayout) view
				.findViewById(R.id.layout_partname);
		txtpartname = (TextView) view.findViewById(R.id.txtpartname);
		txtpartnameValue = (TextView) view
				.findViewById(R.id.txtpartnameValue);

		// Error
		structureCode = (TextView) view.findViewById(R.id.structureCode);
		txterrcompcode = (TextView) view.findViewById(R.id.txterrcompcode);
		part_code = (TextView) view.findViewById(R.id.part_code);
		viewpartname = view.findViewById(R.id.viewpartname);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		// Tints the save button with the branding color.
		CXBranding.getInstance().setButtonColor(getActivity(), btn_save);
	}
	
	/**
	 * This method will be used to set up the section header layout.
	 */
	private void setUpSectionHeader()
	{
		// Inflated without a parent and attached to ll_header at the end of this method.
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View mHeaderView = layoutInflater.inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView)mHeaderView.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView)mHeaderView.findViewById(R.id.txt_reg_section_rightarrow);

		// The left arrow has an empty handler, so a click on it does nothing.
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the form into the shared model before replacing this fragment, so entered
				// values reach the comments fragment and a later save.
				setPartComponentData();
				 NavigationHandler navigationHandler = NavigationHandler.getInstance();
				 FragmentTransaction fragmentTransaction = getActivity()
				 .getSupportFragmentManager().beginTransaction();
				 navigationHandler.navigateToFragment(
				 R.id.partcomponent_container,
				 getActivity()
				 .getSupportFragmentManager(),
				 fragmentTransaction, new PartRltdNewPartComponentComments());
			}
		});

		// The five dot indicators only receive the icon font here; none is marked as current in
		// this method.
		circle_Indicator1 = (TextView)mHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView)mHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView)mHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView)mHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView)mHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView)mHeaderView.findViewById(R.id.txt_section_header);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		// The section title comes from LocalizationHelper, which takes a localized and a default
		// string resource.
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent));
		ll_header.addView(mHeaderView);
	}
	
	/***
	 * This will invoke the lookup search to get the component code value and set it in the field.
	 */
	private void getComponentCode() {
		// Searches ComponentCodeLookup for entries whose text CONTAINS whatever is typed in the
		// component code field; an empty field sends an empty search value.
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> attributeArrayList = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
		searchRequestAttribute.setCondition("CONTAINS");
		searchRequestAttribute.setName("search_text");
		searchRequestAttribute.setValue(editcomponentcode.getText().toString());
		attributeArrayList.add(searchRequestAttribute);
		searchRequest.setAttributes(attributeArrayList);	
		searchRequest.setEntityName("ComponentCodeLookup");
		Intent intent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_of_search", "lookup_search");
		bundle.putString("search_request", new Gson().toJson(searchRequest));
		// The lookup activity gets the local database name, the serialized request, the result
		// layout JSON and a title with its icon glyph.
		bundle.putString("dbName", "partsinfo.db");
		bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), LABEL_LOOKUP_SEARCH_COMPONENT_CODE_JSON));
		bundle.putString("sb_img_font", getActivity().getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
		bundle.putString("sb_name", "Component Code");
		intent.putExtras(bundle);
		// Request code 3641 is the one onActivityResult matches to handle the component code
		// result.
		startActivityForResult(intent, 3641);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For a component pick, the value of the attribute named entry_ItemCode is taken, the last
		// one if several; e.g. attributes [{entry_ItemCode, C100}, {entry_Desc, Bolt}] give code
		// "C100", and with none the code stays "". The code field is not filled here;
		// retrieveComponentName writes it only after the server returns a name.
		if (requestCode == 3641 && resultCode == Activity.RESULT_OK) {
			Gson gson = new Gson();
			String selectedItemJson = data.getStringExtra("item_selected");
			HomeList homeList = gson.fromJson(selectedItemJson, HomeList.class);
			Attributes[] arr = homeList.getAttributes();
			String code = "";
			for (int i = 0; i < arr.length; i++) {
				String attr1 = arr[i].getName();
				String attr_value1 = arr[i].getValue();
				switch (attr1) {
				case "entry_ItemCode":
					code = attr_value1;
					break;
				}
			}
			//Retrieve the component name for the selected code and set it in the field.
			retrieveComponentName(code);
		}
		// For a part pick (request 3639), master_Code is written straight into the part code
		// field, and then the part name is fetched separately.
		if (requestCode == 3639 && resultCode == Activity.RESULT_OK) {
			Gson gson = new Gson();
			String selectedItemJson = data.getStringExtra("item_selected");
			HomeList homeList = gson.fromJson(selectedItemJson, HomeList.class);
			Attributes[] arr = homeList.getAttributes();

			String partnumber = "";
			for (int i = 0; i < arr.length; i++) {
				String attr1 = arr[i].getName();
				String attr_value1 = arr[i].getValue();
				switch (attr1) {
				case "master_Code":
					partnumber = attr_value1;
					break;
				}
			}
			editpartcode.setText(partnumber);
			updatePartDetails(partnumber);
		}
	}

	/**
	 * This method will ne used to retrieve the component name from the webservice.
	 * 
	 * @param code Component Code
	 */
	public void retrieveComponentName(String code) {

		// A temporary component is built only to carry the code to the server, with active "Y",
		// attachment "N" and an empty Part; the shared model is not changed.
		PartComponent partDetails = new PartComponent();
		partDetails.setStructureCode(code);
		partDetails.setIsActive("Y");
		partDetails.setHasAttchmnt("N");
		partDetails.setPart(new Part());

		Bundle params = new Bundle();
		Gson gson = new Gson();
		String inputJson = gson.toJson(partDetails);
		// The JSON travels under the PARTSERIAL_SAVE key, together with the service URL for the
		// component name lookup.
		params.putString("PARTSERIAL_SAVE", inputJson);
		String url = "/partComponent/retrieveComponentName";
		params.putString("SERVICEURL", url);
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					String message = "";
					if (mizeResponse.getMeta() != null) {
						mizeResponse.getMeta().getAppMessages();
					}
					// A status other than SUCCESS collects the message texts, but nothing on
					// screen changes.
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// Only the first item is used; it is turned back into JSON and parsed as a
						// PartComponent because the response items are not typed.
						if (mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty()) {
							String response = gson.toJson(mizeResponse.getItems().get(0));

							if (response != null) {
								Gson gson2 = new Gson();
								PartComponent partComp = gson2.fromJson(response, PartComponent.class);
								if (partComp != null) {
									if (partComp.getStructureName() != null) {
										// The code and the name are written together and only when
										// a structure name came back, so a code without a name
										// leaves both fields as they were.
										editcomponentcode.setText(code);
										txtnameValue.setText(partComp.getStructureName());
									}
								}
							}
						}
					} 
					else {
						try {
							for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {

								message = message + (mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()) + "\n";
							}
						} catch (Exception e) {
						}
					}
				}
			}

			@Override
			public void OnTaskInProgress(int percentageDone) {
			}

			@Override
			public void OnTaskStarted() {
			}
		};
		// Without a connection no request is sent, and only an information dialog is shown.
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			new PartInfoSaveAsyncTaskPost((AppCompatActivity) getActivity(),
					params, listener).executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[0]);
		} 
		else {
			CommonUtilities.getInstance().showDialog(getActivity(),
					null, getActivity().getString(R.string.info),
					getActivity().getString(R.string.Label_netWorkMsg),
					getActivity().getString(R.string.ok));
		}

	}

	/**
	 * This method which will be used to set the catalog spinner for part category.
	 * 
	 * @param mDropdownArray - Array which contains all the drop down values.
	 */
	private void setCataegorySpinner(ArrayList<DropdownModel> mDropdownArray) {
		try {
			// Both arrays are sized to the list and filled at the same index; e.g. [{code "A",
			// name "Assembly"}] gives names ["Assembly"] and codes ["A"].
			categoryNames = new String[mDropdownArray.size()];
			categoryCodes = new String[mDropdownArray.size()];
			for (int i = 0; i < mDropdownArray.size(); i++) {
				categoryCodes[i] = mDropdownArray.get(i).getCode();
				categoryNames[i] = mDropdownArray.get(i).getName();
			}
			setAdapterForCategory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The spinner shows names only; codes are recovered through getCatalogCodeFromName. Selecting
	 * index 0 sets the default, which prePopulateData may replace.
	 */
	private void setAdapterForCategory() {
		try {
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.part_custom_spinner, categoryNames);
			spinnercategory.setAdapter(arrayAdapter);
			spinnercategory.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method will get the part codes from the look up search.
	 */
	private void getPartCodes() {
		// Same lookup as getComponentCode, except it searches the Part entity and uses request
		// code 3639.
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> attributeArrayList = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
		searchRequestAttribute.setCondition("CONTAINS");
		searchRequestAttribute.setName("search_text");
		searchRequestAttribute.setValue(editpartcode.getText().toString());
		attributeArrayList.add(searchRequestAttribute);
		searchRequest.setAttributes(attributeArrayList);	
		searchRequest.setEntityName("Part");
		Intent intent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_of_search", "lookup_search");
		bundle.putString("search_request", new Gson().toJson(searchRequest));
		bundle.putString("dbName", "partsinfo.db");
		bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
		bundle.putString("sb_img_font", getActivity().getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
		bundle.putString("sb_name", "Part#");
		intent.putExtras(bundle);
		startActivityForResult(intent, 3639);
	}

	/**
	 * This method will be used to update the part code details.
	 * 
	 * @param partCode Part code
	 */
	private void updatePartDetails(String partCode) {
		// On SUCCESS, the first returned Part supplies the name of its first PartIntl entry for
		// the part name view. An empty item list makes get(0) throw, and the catch only prints it,
		// so the name is left unchanged.
		AsyncTaskListener menuMenuParts = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentageDone) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if ((mizeResponse != null)
						&& (mizeResponse.getMeta() != null)) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							String response;
							try {
								response = gson
										.toJson(mizeResponse.getItems().get(0));

								Gson gson2 = new Gson();
								Part partDetails = gson2.fromJson(response,
										Part.class);
								if (partDetails != null) {
									if (partDetails.getPartIntl().size() > 0) {
										if (partDetails.getPartIntl().get(0)
												.getName() != null) {
											txtpartnameValue.setText(partDetails.getPartIntl().get(0).getName());
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

				}
			}

		};
		// The part is requested by its code, and ISPARTS marks the request as a parts lookup.
		Bundle params = new Bundle();
		params.putString("code", partCode);
		params.putBoolean("ISPARTS", true);
		if (ConnectionManager.getInstance().isInternetAvailable(
				getActivity())) {
			new GetPartInfoAsyncPost((AppCompatActivity) getActivity(),
					params, menuMenuParts).executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[0]);
		} else {
			// The offline dialog here takes its context and strings from the PartsCatalogSpecs
			// activity instance rather than getActivity().
			CommonUtilities.getInstance().showDialog(
					PartsCatalogSpecs.getInstance().getActivityInstance(), null,
					PartsCatalogSpecs.getInstance().getActivityInstance()
							.getString(R.string.INFO),
					PartsCatalogSpecs.getInstance().getActivityInstance()
							.getString(R.string.Label_netWorkMsg),
					PartsCatalogSpecs.getInstance().getActivityInstance()
							.getString(R.string.OK));
		}
	}
	
	/**
	 * This method will be used to validate and prepopulate the data.
	 */
	private void checkForEditMode()
	{
		// Prepopulation happens when any of the three global mode flags is set; with none set the
		// form keeps its defaults.
		if(PartInfoConstants.IS_EDIT_MODE || PartInfoConstants.IS_IN_COPYMODE || PartInfoConstants.IS_NEW_MODE)
		{
			if(partComponent!=null)
			{
				prePopulateData();
			}
		}
	}
	
	/**
	 * This method will be used to prepopulate the data from the model to the view.
	 */
	private void prePopulateData()
	{
		if(partComponent!=null)
		{
			if(partComponent!=null)
			{
				if(partComponent.getCategory()!=null)
				{
					// Category matching needs the downloaded arrays; with no categories the
					// spinner keeps whatever it had.
					if(categoryNames!=null && categoryNames.length>0)
					{
						for(int i=0;i<categoryNames.length;i++)
						{
							// Matching is case-insensitive against the display names and codes. A
							// stored category that matches neither leaves the default first selection
							// in place.
							if(partComponent.getCategory().equalsIgnoreCase(categoryNames[i]) || partComponent.getCategory().equalsIgnoreCase(categoryCodes[i]))
							{
								spinnercategory.setSelection(i);
								break;
							}
						}
					}
				}
			}
			
			if(partComponent.getStructureCode()!=null)
			{
				editcomponentcode.setText(partComponent.getStructureCode());
				// In edit mode the component code is locked and its search icon hidden; copy and
				// new modes leave both usable.
				if(PartInfoConstants.IS_EDIT_MODE)
				{
					editcomponentcode.setEnabled(false);
					txtcomponentcodesearchImg.setVisibility(View.GONE);
				}
			}
			
			if(partComponent.getStructureName()!=null)
			{
				txtnameValue.setText(partComponent.getStructureName());
			}
			
			if(partComponent.getPart()!=null && partComponent.getPart().getCode()!=null)
			{
				editpartcode.setText(partComponent.getPart().getCode());
				// Edit mode likewise locks the part code and hides its search.
				if(PartInfoConstants.IS_EDIT_MODE)
				{
					editpartcode.setEnabled(false);
					txtpartcodesearch.setVisibility(View.GONE);
				}
				
			}
			// Only the first PartIntl entry supplies the displayed part name.
			if(partComponent.getPart()!=null && partComponent.getPart().getPartIntl().size()>0 && partComponent.getPart().getPartIntl().get(0).getName()!=null)
			{
				txtpartnameValue.setText(partComponent.getPart().getPartIntl().get(0).getName());
			}
			// A non-null flag sets the box, which is ticked only for "Y".
			if(partComponent.getIsActive()!=null)
			{
				chckboxisactive.setChecked("Y".equalsIgnoreCase(partComponent.getIsActive()));
			}
		}

		
	}
	
	/**
	 * This method will be used to set the data from the view to the corresponding fields in the model.
	 */
	private void setPartComponentData()
	{
		// Reverse of prePopulateData: the view values are written into the shared model, which the
		// save action then sends.
		if(partComponent!=null)
		{
			if(spinnercategory.getSelectedItem()!=null &&spinnercategory.getSelectedItem().toString()!=null)
			{
				// The selected display name is mapped back to its code; with no adapter
				// getSelectedItem is null and the category in the model is left as it is.
				String categoryCode = getCatalogCodeFromName(spinnercategory.getSelectedItem().toString());
				partComponent.setCategory(categoryCode);
			}
			
			// The component code from the field goes into the structure code, not into code.
			if(editcomponentcode.getText()!=null && editcomponentcode.getText().toString()!=null)
			{
				partComponent.setStructureCode(editcomponentcode.getText().toString());
			}
			
			if(txtnameValue.getText()!=null && txtnameValue.getText().toString()!=null)
			{
				partComponent.setStructureName(txtnameValue.getText().toString());
			}
			
			// The flag is always written as "Y" or "N", so a null flag in the model becomes "N"
			// when unchecked.
			if(chckboxisactive.isChecked())
			{
				partComponent.setIsActive("Y");
			}
			else
			{
				partComponent.setIsActive("N");
			}
			
			// An existing Part is updated in place, and a single PartIntl entry is created when
			// its list is empty, so the name always lands at index 0.
			if(partComponent.getPart()!=null)
			{
				if(editpartcode.getText()!=null && editpartcode.getText().toString()!=null)
				{
					partComponent.getPart().setCode(editpartcode.getText().toString());
				}
				
				if(txtpartnameValue.getText()!=null && txtpartnameValue.getText().toString()!=null)
				{
					if(partComponent.getPart().getPartIntl().size()==0)
					{
						List<PartIntl> mPartIntls = new ArrayList<PartIntl>();
						mPartIntls.add(new PartIntl());
						partComponent.getPart().setPartIntl(mPartIntls);
					}
					partComponent.getPart().getPartIntl().get(0).setName(txtpartnameValue.getText().toString());
				}
			}
			else if(partComponent.getPart()==null)
			{
				// Without a Part, a new one is built from the part code and part name fields with
				// one PartIntl entry.
				Part mPart = new Part();
				mPart.setCode(editpartcode.getText().toString());
				List<PartIntl> mPartIntls = new ArrayList<PartIntl>();
				PartIntl mPartIntl = new PartIntl();
				mPartIntl.setName(txtpartnameValue.getText().toString());
				mPartIntls.add(mPartIntl);
				mPart.setPartIntl(mPartIntls);
				partComponent.setPart(mPart);
			}
			
		}
	}
	
	/**
	 * This method will be used to check and show the field level errors. 
	 */
	private void checkForFieldLevelErrors()
	{
		// Client errors are shown only when the ValidationsMap singleton holds a non-empty map.
		if(ValidationsMap.getInstance() !=null && ValidationsMap.getInstance().getClientErrorMap()!=null && ValidationsMap.getInstance().getClientErrorMap().size()>0)
		{
			showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
		}
		// Registers the structure code error view under the key "structureCode" and passes the map
		// to PartActionHandler.
		serverErrMap.put("structureCode", structureCode);
		PartActionHandler.getInstance().setServerValidateMap(serverErrMap);
	}
	
	/**
	 * This method will be used to display or hide the field level error.
	 * 
	 * @param errorMap Error Map
	 */
	private void showFieldLevelErrors(HashMap<String, String> errorMap)
	{
		// Each known key fills and shows its error view; keys that are absent leave their views as
		// they are, so this method never hides a message. E.g. {part_code: "Required"} shows
		// "Required" under the part code.
		if(errorMap.size()>0)
		{
			if(errorMap.containsKey("structureCode"))
			{
				structureCode.setText(errorMap.get("structureCode"));
				structureCode.setVisibility(View.VISIBLE);
			}
			if(errorMap.containsKey("txterrcompcode"))
			{
				// The "txterrcompcode" message is written into txterrcompcode.
				txterrcompcode.setText(errorMap.get("txterrcompcode"));
				txterrcompcode.setVisibility(View.VISIBLE);
			}
			if(errorMap.containsKey("part_code"))
			{
				part_code.setText(errorMap.get("part_code"));
				part_code.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * This method will be used to save the part component data to server.
	 */
	private void savePartComponentData()
	{
		if(partComponent!=null)
		{
			// The form is copied into the model first, so the save sends what is on screen and not
			// the state at load time.
			setPartComponentData();
			PartActionHandler.getInstance().savePartComponent(partComponent, (AppCompatActivity)getActivity());
			//Display Field level errors after response.
			showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The result of the super call is ignored; this method decides the return value itself.
		super.onOptionsItemSelected(item);
		// Save, delete and copy are reported as handled even when there is no model to act on; any
		// other item returns false.
		if (item.getItemId() == R.id.save) {
			if (partComponent != null) {
				savePartComponentData();
			}
			return true;
		}
		else if (item.getItemId() == R.id.delete) {
			// Delete uses the model id and, like save and copy, needs a model to act on; a
			// component not saved yet has no id, so there is nothing to delete.
			if (partComponent != null && partComponent.getId() != null) {
				PartActionHandler.getInstance().deleteRecord(
						String.valueOf(partComponent.getId()),
						(AppCompatActivity) getActivity(), "/partComponent/delete");
			}
			return true;
		}
		else if (item.getItemId() == R.id.copy) {
			// Copy passes the current model, without first copying the form into it, to
			// PartActionHandler's copy mode.
			if (partComponent != null) {
				PartActionHandler.getInstance().openPartComponentCopyMode((AppCompatActivity) getActivity(), partComponent);
			}
			return true;
		}
		return false;
	}

	/**
	 * This method will be used to display the labels in a particular locale.
	 */
	private void displayLocaleLabels() {
		// Each label is resolved through LocalizationHelper from a localized and a default string
		// resource, using the PartsCatalogSpecs activity instance as context.
		txtitemcategory.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclitemcat, R.string.itemcat));
		txtcomponentcode.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclcomponentcode, R.string.componentcode));
		txtname.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclname, R.string.name));
		txtisActive.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclisactive, R.string.isactive));
		txtpartcode.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclpartcode, R.string.partcode));
		txtpartname.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclpartname, R.string.partname));
	}
	
	/**
	 * Turns a display name into its code by a case-insensitive match against categoryNames,
	 * returning the code at the same index; with no match or no arrays the input comes back
	 * unchanged. E.g. names ["Assembly"] and codes ["A"]: "assembly" gives "A" and "Other" gives
	 * "Other".
	 */
	public String getCatalogCodeFromName(String catalogName)
	{
		if(categoryNames!=null)
		{
			for (int i = 0; i < categoryNames.length; i++)
			{
				if(categoryNames[i].equalsIgnoreCase(catalogName))
				{
					return categoryCodes[i];
				}
			}
		}
		return catalogName;
	}
}
