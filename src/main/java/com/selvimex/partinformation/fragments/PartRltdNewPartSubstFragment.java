/*
 * Edit screen for one part substitution record, working on the shared PartSubstitute object taken
 * from PartRelatedPartsubstDetails. onCreateView loads the icon font, binds the views, builds the
 * section header and fills the substitute-code spinner. Only after that does it pre-fill the form
 * in edit or copy mode, show stored client errors and register the server error labels. Part codes
 * come from a lookup search activity and are checked by a validation call before being written
 * into a field. Save, header navigation and the options menu all copy the form back into the same
 * PartSubstitute instance.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.asynctask.GetValidatePartCodeAsyncPost;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state of its own between views; every field is rebound in onCreateView.
 */
public class PartRltdNewPartSubstFragment extends Fragment 
{
	private TextView leftArrow, rightArrow,circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5,
					prodInfoHeaderTxt;
private LinearLayout ll_header;

	private LinearLayout layout_partcode,layout_familycode,
			layout_regDate,layout_enddate,layout_sequence;

	
	private TextView txtoldpart,txtnewpartnum,txtfamilycode,txtsubstcode,txtsubstdate,txtenddate,txtsequence,
			txtoldpartsearchimg,txtnewpartsearchimg,txtsubstdateIcon,txtenddateIcon,spinnersubstcodeIcon;
	
	private EditText editoldpart,editnewpart,editfamilycodeval,edtsubstdate,editenddate,editsequencenum;

	private Spinner spinnersubstcode;

	private LinearLayout newpartLayout,purLocSearchLayout,layout_substcode;

	private View viewnewpart,
			viewfamilycode,viewsubstcode,
			viewsubdate,viewenddate;

	private Button btn_save;

	/*** to get the responsecode id and set the message to the textview so that the view can be highlighted
	 *** should be casesensitive means viewid should be exactly same with json
	 */
	private TextView originalPart_code,substitutedPart_code,
	sequenceNo,txterrfamilycode,txterrsubstdate,txterrsubstcode;

	// Date
	private static final Calendar calendar = Calendar.getInstance();
	/**
	 * Shared with the static DatePickerFragment, which cannot reach instance fields. A date icon
	 * sets it before showing the picker, onDateSet reads it to pick the target field, then resets
	 * it to 0.
	 */
	private static int DATE_FLAG = 0;
	private static final int SUBST_DATE_FLAG = 1;
	private static final int END_DATE_FLAG = 2;

	/**
	 * Parallel arrays where index 0 is a blank entry and index i+1 holds catalog entry i.
	 */
	private String[]substituteCodeCodes,substituteCodeNames;
	Typeface typeFace;
	
	// fetching the values with hashmap
	
	private HashMap<String,TextView>serverErrMap =new HashMap<>();

	/**
	 * Fetched again on each onCreateView; every read and write in this fragment goes through this
	 * reference, and a null value turns save, navigation copy and pre-fill into no-ops.
	 */
	PartSubstitute partSubstitute;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		
		// Inflate the layout for this fragment

		View view=inflater.inflate(R.layout.fragment_part_rltd_new_part_subst, container, false);
		
		// Must be loaded before initializeViews, which applies it to the icon views; otherwise the
		// icons are set with a null typeface and lose the icon font.
		typeFace =Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		// Read before checkForEditMode, which only pre-fills when this is non-null.
		partSubstitute=	PartRelatedPartsubstDetails.getInstance().getPartSubstitute();


		initializeViews(view);

		setUpSectionHeader();

		setHasOptionsMenu(true);

		// Has to run before checkForEditMode, because prePopulateData selects the stored code by
		// its position in substituteCodeNames.
		setPartSubstituteSpinnerValues();

		txtoldpartsearchimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				isNewpartSearch = false;
				getPartCodes();
			}
		});
		
		txtnewpartsearchimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				
				// The old-part listener clears this flag, so each search fills the field it was
				// started from.
				isNewpartSearch = true;
				getPartCodes();
			}
		});
		
		txtsubstdateIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				
				// The flag must be set before show() so onDateSet writes into the substitution
				// date field.
				DATE_FLAG = SUBST_DATE_FLAG;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
				
			}
		});
		
		txtenddateIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				
				DATE_FLAG = END_DATE_FLAG;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
				
			}
		});
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				
				savePartSubstituteData();
			}
		});
		
		
		
		
		
		// Left arrow icon in the action bar navigates back to the summary
		PartRltdPartSubstNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance()
				.getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		// The action bar icon belongs to the activity, so this fragment sets its text, font and
		// listener on every view creation.
		PartRltdPartSubstNewActivity.txtcrossimg.setTypeface(typeFace);


		
		// Goes back to the summary fragment without copying the form into partSubstitute, unlike
		// the right header arrow.
		PartRltdPartSubstNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
					NavigationHandler navigationHandler =
							NavigationHandler.getInstance();
					navigationHandler.navigateToFragment(R.id.partsubst_container,
							PartRltdPartSubstNewActivity.getInstance()
							.getSupportFragmentManager(),
							(getActivity().getSupportFragmentManager()
									.beginTransaction()),
									new PartRltdPartSubstNewSummaryFragment());
				
			}
		});


		// Order matters: views and spinner are ready here, and error display comes after pre-fill
		// so both can appear together.
		checkForEditMode();

		checkForFieldLevelErrors();
		
		displayLocaleLabels();

		return view;

	}


	/**
	 * Binds every view by id; the error labels near the end are the views that the two error maps
	 * reach by key.
	 */
	private void initializeViews(View view) {


		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		layout_partcode = (LinearLayout) view.findViewById(R.id.layout_partcode);
		txtoldpart = (TextView) view.findViewById(R.id.txtoldpart);
		newpartLayout = (LinearLayout) view.findViewById(R.id.newpartLayout);
		editoldpart = (EditText) view.findViewById(R.id.editoldpart);
		txtoldpartsearchimg = (TextView) view.findViewById(R.id.txtoldpartsearchimg);
		txtoldpartsearchimg.setTypeface(typeFace);
		txtnewpartnum = (TextView) view.findViewById(R.id.txtnewpartnum);
		purLocSearchLayout = (LinearLayout) view.findViewById(R.id.purLocSearchLayout);
		editnewpart = (EditText) view.findViewById(R.id.editnewpart);
		txtnewpartsearchimg = (TextView) view.findViewById(R.id.txtnewpartsearchimg);
		txtnewpartsearchimg.setTypeface(typeFace);
		viewnewpart = view.findViewById(R.id.viewnewpart);
		txtfamilycode = (TextView) view.findViewById(R.id.txtfamilycode);
		layout_familycode = (LinearLayout) view.findViewById(R.id.layout_familycode);
		editfamilycodeval = (EditText) view.findViewById(R.id.editfamilycodeval);
		viewfamilycode = view.findViewById(R.id.viewfamilycode);
		txtsubstcode = (TextView) view.findViewById(R.id.txtsubstcode);
		layout_substcode = (LinearLayout) view.findViewById(R.id.layout_substcode);
		spinnersubstcode = (Spinner) view.findViewById(R.id.spinnersubstcode);
		spinnersubstcodeIcon = (TextView) view.findViewById(R.id.spinnersubstcodeIcon);
		spinnersubstcodeIcon.setTypeface(typeFace);
		viewsubstcode = view.findViewById(R.id.viewsubstcode);
		layout_regDate = (LinearLayout) view.findViewById(R.id.layout_regDate);
		txtsubstdate = (TextView) view.findViewById(R.id.txtsubstdate);
		edtsubstdate = (EditText) view.findViewById(R.id.edtsubstdate);
		txtsubstdateIcon = (TextView) view.findViewById(R.id.txtsubstdateIcon);
		txtsubstdateIcon.setTypeface(typeFace);
		viewsubdate = view.findViewById(R.id.viewsubdate);
		layout_enddate = (LinearLayout) view.findViewById(R.id.layout_enddate);
		txtenddate = (TextView) view.findViewById(R.id.txtenddate);
		editenddate = (EditText) view.findViewById(R.id.editenddate);
		txtenddateIcon = (TextView) view.findViewById(R.id.txtenddateIcon);
		txtenddateIcon.setTypeface(typeFace);
		viewenddate = view.findViewById(R.id.viewenddate);
		txtsequence = (TextView) view.findViewById(R.id.txtsequence);
		layout_sequence = (LinearLayout) view.findViewById(R.id.layout_sequence);
		editsequencenum = (EditText) view.findViewById(R.id.editsequencenum);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		
		/*** to get the responsecode id and set the message to the textview so that the view can be highlighted
		 *** should be casesensitive means viewid should be exactly same with json
		 */
		originalPart_code = (TextView) view.findViewById(R.id.originalPart_code);
		substitutedPart_code = (TextView) view.findViewById(R.id.substitutedPart_code);
		sequenceNo = (TextView) view.findViewById(R.id.sequenceNo);
		txterrfamilycode = (TextView) view.findViewById(R.id.txterrfamilycode);
		txterrsubstdate = (TextView) view.findViewById(R.id.txterrsubstdate);
		txterrsubstcode = (TextView) view.findViewById(R.id.txterrsubstcode);
		
		// Applies the branding colour to the save button.
		CXBranding.getInstance().setButtonColor(getActivity(), btn_save);


	}
	
	/**
	 * Inflates the section header into ll_header. The left arrow has an empty handler, and the
	 * right arrow advances to the comment fragment.
	 */
	private void setUpSectionHeader() {
		LayoutInflater inflator = getActivity().getLayoutInflater();
		View headerView = inflator.inflate(R.layout.partinfo_section_layout,
				null);

		leftArrow = (TextView) headerView
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) headerView
				.findViewById(R.id.txt_reg_section_rightarrow);

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Copies the form into partSubstitute before leaving, so the values entered here
				// are not lost when the next fragment replaces this one.
				setToPartSubStituteObject();
				
					// Navigate to the Next Fragment
					NavigationHandler navigationHandler = NavigationHandler.getInstance();
					navigationHandler.navigateToFragment(R.id.partsubst_container,
							PartRltdPartSubstNewActivity.getInstance().getSupportFragmentManager(),
							getActivity().getSupportFragmentManager().beginTransaction(),
							new PartRltdNewSubstCommentFragment());
				
			}
		});
		
		 circle_Indicator1 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_1);
		 circle_Indicator2 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_2);
		 circle_Indicator3 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_3);
		 circle_Indicator4 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_4);
		 circle_Indicator5 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_5);
		 prodInfoHeaderTxt = (TextView) headerView.findViewById(R.id.txt_section_header);
		
		 

			
		    leftArrow.setTypeface(typeFace);
			rightArrow.setTypeface(typeFace);
			circle_Indicator1.setTypeface(typeFace);
			circle_Indicator2.setTypeface(typeFace);
			circle_Indicator3.setTypeface(typeFace);
			circle_Indicator4.setTypeface(typeFace);
			circle_Indicator5.setTypeface(typeFace);
			
			
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute,
					R.string.partsubstitute));

			
		ll_header.addView(headerView);
	}
	
	private void setPartSubstituteSpinnerValues()
	{

		List<CatalogEntryCaches>catalogEntryCachesList=null;

		try{
			// Only the first catalog returned for the "SubstituteCodeType" type is used; any
			// further ones are ignored.
			java.util.List<CatalogItem>listOfCatalogItems=LocalizationHelper.
					getInstance().datasource.getCatalogs(PartRltdPartSubstNewActivity.activityinstance, "SubstituteCodeType");

			// When the catalog is missing or empty, an empty list is used, so both arrays hold
			// only the blank entry and the adapter is still set.
			if(listOfCatalogItems!=null)
			{
				if(listOfCatalogItems.size()!=0)
					catalogEntryCachesList=listOfCatalogItems.get(0).getCatalogEntryCaches();
			}
			if(catalogEntryCachesList==null)
				catalogEntryCachesList=new ArrayList<>();

			// With three catalog entries both arrays get length 4, e.g. names become {"", n0, n1,
			// n2}, so position 0 is always the blank choice.
			substituteCodeCodes=new String[catalogEntryCachesList.size()+1];
			substituteCodeNames = new String[catalogEntryCachesList.size()+1];

			substituteCodeCodes[0]="";
			substituteCodeNames[0]="";

			for(int i=0;i<catalogEntryCachesList.size();i++)
			{
				substituteCodeCodes[i+1]=catalogEntryCachesList.get(i).getEntryCode();
				substituteCodeNames[i+1]=catalogEntryCachesList.get(i).getEntryName();


			}

			setAdapterForSubstituteSpinner();
		}
		catch(Exception e)
		{
			// Any failure here leaves the arrays unset or partly filled and skips setting the
			// adapter.
			e.printStackTrace();
		}
	}
	
	private void checkForFieldLevelErrors()
	{
		String message = null;

		// The message string only works as a non-empty flag; the map itself is what gets
		// displayed.
		if(ValidationsMap.getInstance() != null &&
				ValidationsMap.getInstance().getClientErrorMap() != null && ValidationsMap.getInstance().getClientErrorMap().size() > 0)
		{
			message = ValidationsMap.getInstance().getClientErrorMap().toString();
		}

		if(message != null)
		{
			showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
		}

		// Only these three keys are registered for server errors; the family code, date and code
		// labels are reached only through the client error map.
		serverErrMap.put("originalPart_code", originalPart_code);
		serverErrMap.put("substitutedPart_code", substitutedPart_code);
		serverErrMap.put("sequenceNo", sequenceNo);
		
		PartActionHandler.getInstance().setServerValidateMap(serverErrMap);
	}
	
	
	/**
	 * Each key equals the id of its error label. Keys that are absent leave their label as it was,
	 * so callers hide the labels first when stale errors must go.
	 */
	private void showFieldLevelErrors(HashMap<String,String> errorMap)
	{

		if(errorMap.size() > 0)
		{
			//to iterate through all errors and print them to field

			if(errorMap.containsKey("originalPart_code"))
			{
				originalPart_code.setText(errorMap.get("originalPart_code"));
				originalPart_code.setVisibility(View.VISIBLE);
			}

			if(errorMap.containsKey("substitutedPart_code"))
			{
				substitutedPart_code.setText(errorMap.get("substitutedPart_code"));
				substitutedPart_code.setVisibility(View.VISIBLE);
			}
			if(errorMap.containsKey("txterrfamilycode"))
			{
				txterrfamilycode.setText(errorMap.get("txterrfamilycode"));
				txterrfamilycode.setVisibility(View.VISIBLE);

			}

			if(errorMap.containsKey("txterrsubstdate"))
			{
				txterrsubstdate.setText(errorMap.get("txterrsubstdate"));
				txterrsubstdate.setVisibility(View.VISIBLE);

			}
			
			if(errorMap.containsKey("txterrsubstcode"))
			{
				txterrsubstcode.setText(errorMap.get("txterrsubstcode"));
				txterrsubstcode.setVisibility(View.VISIBLE);

			}
			
			

			if(errorMap.containsKey("sequenceNo"))
			{
				sequenceNo.setText(errorMap.get("sequenceNo"));
				sequenceNo.setVisibility(View.VISIBLE);

			}
			
		}


	}

	
	private void setAdapterForSubstituteSpinner()
	{
		try
		{
			// Guards against an adapter with no items when the catalog load failed before the
			// array was built.
			if(substituteCodeNames==null || substituteCodeNames.length==0)
			{
				substituteCodeNames=new String[1];
				substituteCodeNames[0]="";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					R.layout.part_custom_spinner, substituteCodeNames);

			spinnersubstcode.setAdapter(adapter);
			// Starts on the blank entry at index 0.
			spinnersubstcode.setSelection(0);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private boolean isNewpartSearch =false;
	
	public final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON = "lookupsearch_partcode.json";
	
	/**
	 * Opens the lookup search for parts. It uses the text of the field picked by isNewpartSearch
	 * as the filter and awaits the chosen row in onActivityResult.
	 */
	private void getPartCodes()
	{
		SearchRequest lookupSearchRequest = new SearchRequest();
		List<SearchRequestAttribute>searchRequestAttrList = new ArrayList<>();
		SearchRequestAttribute attribute = new SearchRequestAttribute();
		// The filter asks for part rows whose search_text contains the typed text; an empty field
		// sends an empty value.
		attribute.setCondition("CONTAINS");

		attribute.setName("search_text");

		if(isNewpartSearch)
		{
			attribute.setValue(editnewpart.getText().toString());
		}
		else
		{
			attribute.setValue(editoldpart.getText().toString());
		}
		
		searchRequestAttrList.add(attribute);

		lookupSearchRequest.setAttributes(searchRequestAttrList);

		lookupSearchRequest.setEntityName("Part");

		Intent openLookUpSearchDisplayActivity =new Intent(PartRltdPartSubstNewActivity.activityinstance, LookupSearchResultDisplayActivity.class);
		 
		Bundle searchRequestBundle=new Bundle();
			searchRequestBundle.putString("type_of_search", "lookup_search");
			searchRequestBundle.putString("search_request", new Gson().toJson(lookupSearchRequest));
			searchRequestBundle.putString("dbName", "partsinfo.db");
			searchRequestBundle.putString("json_name", CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(PartRltdPartSubstNewActivity.activityinstance, LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
			searchRequestBundle.putString("sb_img_font", PartRltdPartSubstNewActivity.activityinstance.getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
			searchRequestBundle.putString("sb_name", "Part#");
			
			openLookUpSearchDisplayActivity.putExtras(searchRequestBundle);
			
			// The same request code is checked in onActivityResult to recognise this search's
			// result.
			startActivityForResult(openLookUpSearchDisplayActivity, 3639);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cancelled searches and other request codes are ignored, leaving both part fields
		// unchanged.
		if(requestCode==3639  && resultCode==Activity.RESULT_OK)
		{
			String selectedItem =data.getStringExtra("item_selected");

			Attributes[] attributes = new Gson().fromJson(selectedItem,HomeList.class).getAttributes();
			String code = "";

			for(int i=0;i<attributes.length;i++)
			{
				String attrName = attributes[i].getName();
				String attrValue = attributes[i].getValue();
				int selector;
				// Only an attribute whose name equals "master_Code" sets selector 0. If the hash
				// case matches but equals fails, control falls through to default and sets -1.
				// When several attributes match, the last one wins; with none, code stays "" and
				// is still sent for validation.
				switch(attrName.hashCode())
				{
					case 1219681738: if(attrName.equals("master_Code")){ selector=0;break;}
					default:selector=-1;break;

				}
				switch(selector)
				{
					case 0:code = attrValue; break;
					default:break;

				}

			}


	        // The chosen code is not put into a field here; only a successful validation writes
	        // it.
	        getValidatedPartInfo(code);


		}
	}
	
	
	/**
	 * Posts the code to the validate-part service and, on a SUCCESS status with items, writes it
	 * into the new or old part field according to isNewpartSearch.
	 */
	private void getValidatedPartInfo(final String partCode){

		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() 
		{

			@Override
			public void OnTaskStarted() 
			{
			
				
			}

			@Override
			public void OnTaskInProgress(int progress) 
			{
				
				
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) 
			{
			
				
				if(response != null)
				{
					if(response.getMeta() != null)
					{
						Gson gson = new Gson();
						if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null)
						{
							try 
							{
								// The JSON result is discarded. An empty items list makes get(0)
								// throw, the catch swallows it and no field is filled.
								gson.toJson(response.getItems().get(0));
								
								// isNewpartSearch is reset after a successful new-part validation;
								// each search icon also sets it before its search starts.
								if(isNewpartSearch)
								{
									editnewpart.setText(partCode);
									isNewpartSearch = false;
								}
								else
								{
									editoldpart.setText(partCode);
								}
								
								
							} 
							catch (Exception e) 
							{

								e.printStackTrace();
							}
						}
					}
				}
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("code", partCode);
		bundle.putString("serviceURL", "/part/substitute/validatePart");

		// Without a connection a dialog is shown instead and no field is changed.
		if(ConnectionManager.getInstance().isInternetAvailable(getActivity()))
		{
			new GetValidatePartCodeAsyncPost((AppCompatActivity) getActivity(), bundle, asyncTaskListener)
			.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
		else
		{
			CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(),
					null, PartsCatalogSpecs.getInstance().getActivityInstance()
					.getString(R.string.INFO), PartsCatalogSpecs.getInstance().getActivityInstance()
					.getString(R.string.Label_netWorkMsg), PartsCatalogSpecs.getInstance()
					.getActivityInstance().getString(R.string.OK));
		}
	}
	
	/**
	 * Writes the current form into partSubstitute and creates an empty Part for either side that
	 * is still missing, so the later code setters always have a target.
	 */
	private void setToPartSubStituteObject()
	{
		if(partSubstitute!=null)
		{
			if(partSubstitute.getOriginalPart()==null)
			{
				Part part=new Part();
				part.setCode(editoldpart.getText().toString());
				partSubstitute.setOriginalPart(part);
			}
			
			if(partSubstitute.getSubstitutedPart()==null)
			{
				Part part=new Part();
				part.setCode(editnewpart.getText().toString());
				partSubstitute.setSubstitutedPart(part);
			}
			
			
		  if(partSubstitute.getOriginalPart()!=null)
		  {
			  if(editoldpart.getText()!=null)
				  partSubstitute.getOriginalPart().setCode(editoldpart.getText().toString());
		  }
		  if(partSubstitute.getSubstitutedPart() != null)
		  {
			  if(editnewpart.getText()!=null)
				  partSubstitute.getSubstitutedPart().setCode(editnewpart.getText().toString());
		  }
		     
		    
		    if(editfamilycodeval.getText()!=null)
			    partSubstitute.setFamilyCode(editfamilycodeval.getText().toString());
		    
		    // Stores the selected display name, not the matching substituteCodeCodes entry;
		    // prePopulateData matches on names for the same reason.
		    if(spinnersubstcode.getSelectedItem()!=null && spinnersubstcode.getSelectedItem().toString()!=null)
			    partSubstitute.setCode(spinnersubstcode.getSelectedItem().toString());

		    if(edtsubstdate.getText()!=null && edtsubstdate.getText().toString()!=null)
			    partSubstitute.setDate(edtsubstdate.getText().toString());

		    if(editenddate.getText()!=null && editenddate.getText().toString()!=null)
			    partSubstitute.setEndDate(editenddate.getText().toString());
		    
		    if(editsequencenum.getText()!=null && editsequencenum.getText().toString()!=null)
		    {
		    	// Empty text keeps the previous sequence number; "12" is stored as 12L.
		    	if(!editsequencenum.getText().toString().isEmpty())
		    		partSubstitute.setSequenceNo(new Long(editsequencenum.getText().toString()));
		    }
		    
		}
	}
	
	/**
	 * Fills the form from partSubstitute, skipping null values, and locks the identifying fields
	 * when in edit mode.
	 */
	private void prePopulateData()
	{
		
		if(partSubstitute!=null)
		{
			if(partSubstitute.getOriginalPart()!=null)
				if(partSubstitute.getOriginalPart().getCode()!=null)
				{
					editoldpart.setText(partSubstitute.getOriginalPart().getCode());
					
					// Only edit mode locks the field; copy mode pre-fills it but leaves it
					// editable.
					if(PartInfoConstants.IS_EDIT_MODE)
						editoldpart.setEnabled(false);
				}
			  
			if(partSubstitute.getSubstitutedPart()!=null)
				if(partSubstitute.getSubstitutedPart().getCode()!=null){
						editnewpart.setText(partSubstitute.getSubstitutedPart().getCode());
						
						if(PartInfoConstants.IS_EDIT_MODE)
							editnewpart.setEnabled(false);
				}
			    
			
			    if(partSubstitute.getFamilyCode()!=null)
			    	{editfamilycodeval.setText(partSubstitute.getFamilyCode());
					
					if(PartInfoConstants.IS_EDIT_MODE)
						editfamilycodeval.setEnabled(false);
			    	}
			    
			    if(partSubstitute.getCode()!=null)
			    {
			    	if(substituteCodeNames!=null && substituteCodeNames.length>0)
			    	{
			    		 // Case-insensitive comparison in which the first match wins; with no
			    		 // match the blank entry at index 0 stays selected.
			    		 for(int i=0;i<substituteCodeNames.length;i++)
				    	 {
			    			 // A failed catalog load leaves substituteCodeNames null, in which
			    			 // case no selection is made here.
			    			 if(substituteCodeNames[i].equalsIgnoreCase(partSubstitute.getCode()))
			    			 {
			    				 spinnersubstcode.setSelection(i);
			    				 break;
			    			 }
				    	 }
			    	}
			    	
			    	
			    	// The spinner is locked in edit mode whenever a code is stored, even if no
			    	// entry matched it.
			    	if(PartInfoConstants.IS_EDIT_MODE){
						spinnersubstcodeIcon.setVisibility(View.GONE);
						spinnersubstcode.setEnabled(false);
			    	}
			    		
			    }
			    
			    
			    if(partSubstitute.getEndDate()!=null)
			    	editenddate.setText(partSubstitute.getEndDate());
			    
			    if(partSubstitute.getDate()!=null)
			    	edtsubstdate.setText(partSubstitute.getDate());
			    
			    if(partSubstitute.getSequenceNo()!=null)
			    	editsequencenum.setText(String.valueOf(partSubstitute.getSequenceNo()));

			
			    
		}
		
	}
	
	/**
	 * Clears old errors, copies the form, hands the object to PartActionHandler for validation and
	 * saving, then shows any client errors found in ValidationsMap afterwards.
	 */
	private void savePartSubstituteData()
	{
		if(partSubstitute != null)
		{   
		    // Hiding first ensures that errors fixed since the last attempt no longer show,
		    // because showFieldLevelErrors only turns labels on.
		    hideFieldLevelErrors();
		    setToPartSubStituteObject();
			/*
			 * to check for user defined validation or metadata validation
			 * and save the records if there is no metadata errors
			 */
			PartActionHandler.getInstance().savePartSubstituteObject(partSubstitute,
					PartRltdPartSubstNewActivity.activityinstance);
			
			showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
		}
	}
	
	private void hideFieldLevelErrors()
	{
		TextView[] errorViews = {originalPart_code, substitutedPart_code, sequenceNo,
				txterrfamilycode, txterrsubstdate, txterrsubstcode};
		for(TextView errorView : errorViews)
			errorView.setVisibility(View.GONE);
	}
	
	/**
	 * Pre-fills in both edit and copy mode; a new record keeps the blank form.
	 */
	private void checkForEditMode()
	{
		if((PartInfoConstants.IS_EDIT_MODE || PartInfoConstants.IS_IN_COPYMODE))
		{
			if(partSubstitute!=null)
			{
				prePopulateData();
			}

		}
	}
	/**
	 * Static nested class; it reads the outer static calendar and flag to know which date
	 * field to update.
	 */
	public static class DatePickerFragment extends DialogFragment implements
	DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{

			// Use the current date as the default date in the picker
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(PartRltdPartSubstNewActivity.activityinstance, this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);

			// The text uses the locale's date format, so the stored date string follows the device
			// locale.
			String date = DateFormatManager
					.getDateFormatForLocale(PartRltdPartSubstNewActivity.activityinstance)
					.format(calendar.getTime());

			// A flag of 0 updates neither field, e.g. when a pick arrives after the flag was
			// already reset.
			if (DATE_FLAG == SUBST_DATE_FLAG) {
				((EditText) getActivity().findViewById(R.id.edtsubstdate))
				.setText(date);

			} else if (DATE_FLAG == END_DATE_FLAG) {
				((EditText) getActivity().findViewById(R.id.editenddate))
				.setText(date);
			}

			DATE_FLAG = 0;

			setCurrentDate();

		}

		// Reset the shared calendar to today for the next picker
		private void setCurrentDate() {
			calendar.set(Calendar.YEAR,
					Calendar.getInstance().get(Calendar.YEAR));
			calendar.set(Calendar.MONTH,
					Calendar.getInstance().get(Calendar.MONTH));
			calendar.set(Calendar.DAY_OF_MONTH,
					Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

		}

	}
	
	/**
	 * Returns true for delete and save even when nothing is done; copy without a loaded record
	 * falls through and returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId()==R.id.delete)
		{
			// to delete the record

			// A substitute not saved yet has no id, so there is nothing to delete.
			if(partSubstitute!=null && partSubstitute.getId()!=null)
			{
				// Delete is sent with the record id and the substitute delete service path.
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partSubstitute.getId()),
						(AppCompatActivity) getActivity(),"/part/substitute/delete");
			}

			return true;
		}
		else if(item.getItemId()==R.id.save){
			if(partSubstitute!=null)
			{
				savePartSubstituteData();
			}
			return true;
		}
		
		else if(item.getItemId()==R.id.copy && partSubstitute!=null)
		{
			// Copy hands the current object as it is, without first reading the form into it.
			PartActionHandler.getInstance().openPartSubstituteInCopyMode(
					(AppCompatActivity) getActivity(), partSubstitute);

			return true;
		}

		return false;
	}
	/**
	 * Sets each field label from LocalizationHelper, passing a local-key resource and a default
	 * resource for each label.
	 */
	private void displayLocaleLabels(){
		
		txtoldpart.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
				.getActivityInstance(),
				R.string.lcloldpartnum, R.string.oldpartnum));
		txtnewpartnum.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
				.getActivityInstance(),
				R.string.lclnewpartnum, R.string.newpartnum));
		txtfamilycode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
				.getActivityInstance(),
				R.string.lclfamilycode, R.string.familycode));
		txtsubstcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
				.getActivityInstance(),
				R.string.lclsubstcode,	R.string.substcode));
		txtsubstdate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
				.getActivityInstance(),
				R.string.lclsubstdate, R.string.substdate));
		txtenddate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
				.getActivityInstance(),
				R.string.lclendate, R.string.endate));
		txtsequence.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
				.getActivityInstance(),
				R.string.lclsequencenum, R.string.sequencenum));				
	}
}
