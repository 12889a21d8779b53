/*
 * Shows and edits the product page of an inspection form. Its data is the first equipment entry of
 * the InspectionForm held by MainActivity, bound to brand and unit-of-measure spinners and to text
 * fields for category, model, serial, parent model, parent serial and usage. onCreateView fills
 * the spinners, then setData copies equipment 0 into the views, and assignValuesToGlobalReference
 * copies the views back on pause, save, submit and inspect. The category, model and serial lookups
 * and the barcode scan open other activities, and onActivityResult routes each picked row back
 * into the fields. A changed serial fetches equipment details from the server, a picked model
 * fetches a product name, and menu actions go to InspectionActionHandler.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionEquipmentsAysncTask;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.IteminfoAdapter;
import com.selvimex.pdi.web.InspProductNameAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form object is shared, not owned: every field write changes the same InspectionForm that
 * MainActivity and the other page fragments read.
 */
public class InspNewProductInfoFragment extends Fragment  {

	/**
	 * Asset names of the lookup-screen configurations. Each is read through
	 * getJsonFromLoaddedAssets and the result travels in the "json_name" extra of the matching
	 * lookup intent.
	 */
	public final String LABEL_LOOKUP_SEARCH_CATEGORIES_JSON="insp_lookup_search_categories.json";
	public final String LABEL_LOOKUP_SEARCH_MODEL_JSON="insp_lookup_search_model.json";
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON="insp_lookup_search_product_serial.json";

	/**
	 * Root of the inflated layout. showAppMsgError checks it for null before it looks up the
	 * validation labels inside it.
	 */
	public View view;
	/**
	 * Editable fields that mirror equipment 0. setData fills them and
	 * assignValuesToGlobalReference reads them back.
	 */
	private EditText categoryEditTxt,inspUsageEditTxt,inspParentSerialEditTxt,inspParentModelEditTxt,inspModelEditTxt,inspProductSerialEditTxt;
	private TextView inspModelSearchIcon,inspCategorySearchIcon,inspProductSerialSearchIcon,inspProductSerialScan
			,tv_add_item_icon,inspParentModelTxt,inspProductNameTxt,inspModelTxt,inspParentSerialTxt,
			inspSerialNoTxt,inspUsageTxt,inspUomTxt,brandTxt,categoryTxt,inspBrandSpinnerIcon,inspUomSpinnerIcon,inspProductNameValue, equipmentSerial_value_validation_in_empty_list;
	/**
	 * Clear buttons paired with the edit texts; initializeViews hands each pair to
	 * EditTextClearWatcher.
	 */
	private TextView insp_catgry_et_close_btn,insp_model_et_close_btn,insp_prdct_serial_et_close_btn,
			insp_parent_model_et_close_btn,insp_parent_serial_et_close_btn,insp_usage_et_close_btn;
	private Button btnSave;
	/**
	 * Unit-of-measure entries in spinner order, so a spinner position indexes straight into this
	 * list when reading or selecting an entry code.
	 */
	private ArrayList<CatalogEntryCaches> uomCatalogEntryCaches;
	/**
	 * Both spinners are opened by their icon text views as well as by a direct tap.
	 */
	private Spinner inspBrandSpinner,inspUomSpinner;
	private RelativeLayout rl_add_items;
	/**
	 * List of all equipments on the form. It gets an adapter only when the form has at least one
	 * equipment.
	 */
	private MZVerticalListView itemList;
	/**
	 * Parallel arrays in spinner order, one slot longer than the user's brand list. Slot 0 holds
	 * an empty name and code, and slot i+1 holds brand i, so a spinner position is also an index
	 * into brandCodes.
	 */
	private String[] brandNames,brandCodes;
	/**
	 * assignValuesToGlobalReference copies the views into equipment 0 only when this flag is
	 * false.
	 */
	private boolean isInspectMultipleProducts=true;
	/**
	 * Maps a server field key to the label that shows its error. It is handed to
	 * InspectionActionHandler so the handler can show field-level validation on this page.
	 */
	HashMap<String, TextView> validateMap;

	/**
	 * Last master_Code taken from a category lookup result. It is a field, so a result row without
	 * master_Code leaves the previous code in place.
	 */
	String categoryCode="";

	/**
	 * Taken from MainActivity in onCreateView and read by nearly every method. It can be null,
	 * which is why most methods test it before touching equipments.
	 */
	private InspectionForm inspectionForm;

	/**
	 * Builds the page in a fixed order. Views are bound before any listener or label uses them,
	 * the form is fetched before the spinners, data and mode are applied, and the item list is set
	 * up last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.insp_new_product_info, container, false);
		validateMap = new HashMap<>();
		initializeViews(view);
		setUpActionBar();
		setUpHeaderLayout();
		setHasOptionsMenu(true);
		// This put must come after initializeViews, because the label it stores is only found
		// there.
		validateMap.put("inspectionEquipments_0_equipmentCode",equipmentSerial_value_validation_in_empty_list);
		InspectionActionHandler.getInstance().setValidationMap(validateMap);
		// The form is read before setData and the mode checks, which all test it for null.
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

		// The spinners must be filled before setData runs further down, because setData selects
		// positions inside brandCodes and uomCatalogEntryCaches.
		setBrandSpinnerValues();
		setUomSpinnerValues();
		// Labels are set in code through LocalizationHelper rather than taken from the layout
		// text.
		displayLocaleLabels();


		// The activity's shared arrow icons get new listeners each time this view is created. Left
		// goes back to the inspection-info page and right goes on to the customer-info page.
		InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager()
						.beginTransaction(), new InspNewInspectionInfoFragment());
			}
		});

		InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager()
						.beginTransaction(), new InspNewCustomerInfoFragment());
			}
		});


		// Each of the three search icons builds its own SearchRequest from the current field
		// values and starts the lookup screen.
		inspCategorySearchIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getCategories();

			}
		});

		inspModelSearchIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getModels();

			}
		});

		inspProductSerialSearchIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getProductSerialNumber();

			}
		});

		// Starts the barcode camera with request code 1006. The current container is recorded
		// through setSubContainer_ID so that onActivityResult can restore it when the camera
		// returns.
		inspProductSerialScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
				Intent i = new Intent(activity, CameraTestActivity.class);
				startActivityForResult(i,1006);
				InspectionSpecs.
						getInstance().
						setSubContainer_ID(
								InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
			}
		});

		// Adding an item first flushes the fields into the form, then opens the detailed item page
		// with IS_NEW_ITEM_CREATING set to true.
		rl_add_items.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				assignValuesToGlobalReference();
				Bundle bundle = new Bundle();
				bundle.putBoolean("IS_NEW_ITEM_CREATING",true);
				NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
						InspectionSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
						InspectionSpecs.
								getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction()
						, new InspItemInformationDetailedFragment(),bundle);
			}
		});

		// The button and the saveItem menu entry both run saveInspectionData.
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				saveInspectionData();
			}
		});

		// The icon opens the spinner's dropdown through performClick, exactly as a tap on the
		// spinner would.
		inspBrandSpinnerIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inspBrandSpinner.performClick();
			}
		});
		inspUomSpinnerIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inspUomSpinner.performClick();
			}
		});

		// Runs after both spinners have adapters so its setSelection calls land on valid
		// positions.
		setData();

		// Because && binds tighter than ||, this reads as (form loaded with an id) or (a serial
		// search already filled the equipment). In either case the parent fields stay enabled but
		// can no longer take focus for typing.
		if(inspectionForm!=null && inspectionForm.getId()!=null || InspectionActionHandler.getInstance().isSerialSearchClicked){
			inspParentSerialEditTxt.setFocusable(false);
			inspParentModelEditTxt.setFocusable(false);
		}


		// The watcher reports serial text changes. Only a non-empty value that differs from
		// equipment 0's serial is used: with "A1" stored, typing "A12" stores it and fetches
		// equipment details. Clearing the field to "" or retyping "A1" does nothing.
		new EditTextWatcher(InspectionNewActivity.getInstance(), inspProductSerialEditTxt, new EditTextChangeListener(){
			@Override
			public void OnEditTextChanged(String s){
				// With no equipment on the form there is nowhere to store the serial, so typed
				// text is ignored.
				if(inspectionForm != null && inspectionForm.getInspectionEquipments()!=null &&
						inspectionForm.getInspectionEquipments().size()>0){
					if(!s.equals("") && !s.equals(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial())) {
						inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(s);
						getInspectionEquipments();
					}
				}
			}
		},2000,false);

		// Runs after setData so the lock applies to fields that are already filled.
		checkModeAndDisplay();
		// The item list and its click listeners are set up only when equipments exist at this
		// point. An empty form shows no list and relies on the empty-list validation label
		// instead.
		if(inspectionForm!=null && inspectionForm.getInspectionEquipments()!=null && inspectionForm.getInspectionEquipments().size()>0) {
			setAdapterForItemsList(inspectionForm.getInspectionEquipments());
			itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
					// The tapped row index is passed as POSITION so the detail page can open that
					// equipment from the shared form.
					Bundle bundle = new Bundle();
					bundle.putInt("POSITION",i);
					NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
							InspectionSpecs.
									getInstance().getActivityInstance().getSupportFragmentManager(),
							InspectionSpecs.
									getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction()
							, new InspItemInformationDetailedFragment(),bundle);
				}
			});

			itemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
					// Options on a long press are offered only while the status is Draft, compared
					// without regard to case. Returning true consumes the press in every case, so
					// a long press never falls through to a normal click.
					if (inspectionForm != null && inspectionForm.getInspectionStatus()!=null && inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft")) {
						showOptionsDialog(i);
					}
					return true;
				}
			});
		}
		return  view;
	}

	/**
	 * Applies two independent checks. The status check chooses edit or read-only layout, and the
	 * entity-lock check can force read-only afterwards even when the status allowed editing.
	 */
	private void checkModeAndDisplay() {
		if(inspectionForm!=null && inspectionForm.getInspectionStatus() != null) {
			if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
				handleFieldsEditMode();
			}else{
				handleFieldsNonEditableMode();
			}
		}


		// The lock needs a saved form with an id, the ENABLE_ENTITY_LOCK feature for this user,
		// and MainActivity's isOutsideEntityLock flag; a new unsaved form is never locked here.
		if(inspectionForm!=null && inspectionForm.getId()!=null && String.valueOf(inspectionForm.getId())!=null
				&& AccessControlManager.getInstance().isFeatureIncluded(
				InspectionSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
			handleFieldsNonEditableMode();
		}
	}

	private void handleFieldsEditMode() {
	}


	/**
	 * Read-only layout: inputs are disabled and every search, scan and dropdown icon is hidden, so
	 * no lookup can start. The item list stays visible, and its delete option is still gated
	 * separately by the Draft status.
	 */
	private void handleFieldsNonEditableMode() {
		inspBrandSpinner.setEnabled(false);
		inspBrandSpinnerIcon.setVisibility(View.GONE);
		categoryEditTxt.setEnabled(false);
		inspCategorySearchIcon.setVisibility(View.GONE);
		inspModelEditTxt.setEnabled(false);
		inspModelSearchIcon.setVisibility(View.GONE);
		inspProductSerialEditTxt.setEnabled(false);
		inspProductSerialSearchIcon.setVisibility(View.GONE);
		inspProductSerialScan.setVisibility(View.GONE);
		inspParentModelEditTxt.setEnabled(false);
		inspParentSerialEditTxt.setEnabled(false);
		inspUsageEditTxt.setEnabled(false);
		inspUomSpinner.setEnabled(false);
		inspUomSpinnerIcon.setVisibility(View.GONE);

		// Hiding the save button and add-item row removes both ways of changing the form from this
		// page, though the menu entries are handled elsewhere.
		btnSave.setVisibility(View.GONE);
		rl_add_items.setVisibility(View.GONE);
	}

	/**
	 * Turns on the activity's shared header and marks this page with the "3 of 7" page label
	 * resource.
	 */
	private void setUpHeaderLayout() {
		InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
		String productText = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.insp_Label_PrdInfo,R.string.PRODUCT_INFORMATION_TITLE);
		InspectionNewActivity.getInstance().headerTitle.setText(productText);
		InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_3_OF_7);
	}

	private void displayLocaleLabels() {
		brandTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Brand,R.string.brand));
		categoryTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Category,R.string.insp_category));
		inspModelTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Model,R.string.model));
		inspProductNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Product_Name,R.string.insp_product_name));
		inspSerialNoTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Serial,R.string.product_serial));
		inspParentModelTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Parent_Model,R.string.insp_parent_model));
		inspParentSerialTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Parent_Serial,R.string.insp_parent_serial));
		inspUsageTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Machine_Usage,R.string.insp_usage_value));
		inspUomTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Unit_of_Measure,R.string.insp_uom));
		btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Save,R.string.Save));
	}

	/**
	 * Handles a server response given as JSON. It first hides three validation labels, then reads
	 * the "meta" object into Meta and merges each app message into the shared ValidateResponse,
	 * keyed by field, so the field-level display can find it.
	 */
	protected void showAppMsgError(String inspectionResult) {

		if(view != null)
		{
			((TextView) view.findViewById(R.id.inspModelValidation)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.inspSerialValidation)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.insp_productSerial_serialNumber)).setVisibility(View.GONE);
		}
		Meta meta = null;
		// If the JSON has no "meta" key, get throws JSONException. meta stays null and nothing is
		// merged, so only the label hiding takes effect.
		try {
			JSONObject obj = new JSONObject(inspectionResult);
			meta = new Gson().fromJson(obj.get("meta").toString(), Meta.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (meta != null) {
			// The merge goes into the map already held by the shared ValidateResponse, so messages
			// from earlier calls stay unless the same key is written again.
			ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
			Map<String, String> validationMap = validateResponse.getAppErrorMessages();
			for(int i=0;i<meta.getAppMessages().size();i++){
				String fieldKey = meta.getAppMessages().get(i).getFieldKey();
				// Keys with dashes keep only their last segment:
				// "inspectionEquipments-0-equipmentSerial" becomes "equipmentSerial". A key
				// without a dash is used whole.
				if(meta.getAppMessages().get(i).getFieldKey()!=null && meta.getAppMessages().get(i).getFieldKey().contains("-")){
					String[] fieldKeyValues=meta.getAppMessages().get(i).getFieldKey().split("-");
					fieldKey = fieldKeyValues[fieldKeyValues.length-1];
				}
				// The empty-string concatenation turns a null key into the text "null" instead of
				// a null map key.
				validationMap.put(""+fieldKey, meta.getAppMessages().get(i).getShortDesc());
			}
			validateResponse.setAppErrorMessages(validationMap);
			// The full message list is stored as well as the keyed map, replacing the previous
			// list.
			validateResponse.setAppMessages(meta.getAppMessages());
			MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);
		}

	}


	/**
	 * Flushing on pause keeps the shared form current before another page or activity reads it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		assignValuesToGlobalReference();
	}
	/**
	 * Registers this page as current with NavigationHandler on each resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		InspectionForm inspectionFormreffernce =MainActivity.getMainActivityInstance().getInspectionForm();
		if(inspectionFormreffernce!=null){
			// The handler is asked to show server validations only when the form has no
			// equipments, null or empty, which is when the empty-list label in validateMap can
			// apply.
			if(inspectionFormreffernce.getInspectionEquipments()==null || (inspectionFormreffernce.getInspectionEquipments()!=null && inspectionFormreffernce.getInspectionEquipments().size()<=0)){
				InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
			}
		}

	}

	/**
	 * Every menu id handled here returns true even when its action is skipped for lack of a saved
	 * form; an unknown id returns false so other handlers may take it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.saveItem) {
			saveInspectionData();
			return true;
		} else if (item.getItemId() == R.id.submit) {
			submitInspectionData();
			return true;
		}else if(item.getItemId() == R.id.inspectItem){
			// Inspect flushes the fields first. A saved form goes through getChangedInspectionForm
			// before doInspection, and a new form goes straight to doInspection.
			assignValuesToGlobalReference();
			if(inspectionForm!=null && inspectionForm.getId() != null){
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().doInspection(inspectionForm);
			}else{
				InspectionActionHandler.getInstance().doInspection(inspectionForm);
			}
			return true;
		}else if(item.getItemId() == R.id.copy){
			InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
			return true;
		}else if(item.getItemId() == R.id.delete){
			InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
			return true;
		}else if(item.getItemId() == R.id.download){
			InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
			return true;
		}
		else if (item.getItemId() == R.id.printPdf) {
			// The print options read inspectionForm.getId() only when a form is loaded.
			if(inspectionForm != null && inspectionForm.getId()!=null){
				// All four print entries call the same generatePdf service and differ only in
				// flags. Plain print sets none, blank sets printBlankPdf, filter sets filterPdf
				// and full sets fullPdf, with the others false where they are given.
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), bundle, false);
			}
			return true;
		}
		else if (item.getItemId() == R.id.printBlankPdf) {
			if(inspectionForm != null && inspectionForm.getId()!=null){
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf",true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), bundle, false);
			}
			return true;
		}
		else if (item.getItemId() == R.id.printFilterForm) {
			if(inspectionForm != null && inspectionForm.getId()!=null){
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf",false);
				bundle.putBoolean("filterPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), bundle, false);
			}
			return true;
		}
		else if (item.getItemId() == R.id.printFullForm) {
			if(inspectionForm != null && inspectionForm.getId()!=null){
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf",false);
				bundle.putBoolean("filterPdf", false);
				bundle.putBoolean("fullPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), bundle, false);
			}
			return true;
		}else if(item.getItemId() == R.id.createQuote){
			if(inspectionForm != null && inspectionForm.getId()!=null) {
				InspectionActionHandler.getInstance().createQuote(inspectionForm);
			}
			return true;
		}else if(item.getItemId() == R.id.approve){
			if (inspectionForm != null && inspectionForm.getId()!=null) {
				// The status is set on the shared form before saveInspectionData, so the save
				// request carries "Approved". If that save fails, the form object still holds the
				// new status.
				inspectionForm.setInspectionStatus("Approved");
				saveInspectionData();
			}
			return true;
		}else if(item.getItemId() == R.id.createSO){
			if (inspectionForm != null && inspectionForm.getId()!=null) {
				InspectionActionHandler.getInstance().createSO(inspectionForm, false);
			}
			return true;
		}else if (item.getItemId() == R.id.createClaim){
			if(inspectionForm != null && inspectionForm.getId()!=null){
				InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * Copies equipment 0 into the views. Each null property leaves its view unchanged, and brand
	 * and unit of measure are matched by code without regard to case. With equipmentBrand "abc"
	 * and brandCodes ["", "ABC", "XYZ"], the loop selects position 1. With no match, the spinner
	 * keeps the position chosen in setBrandSpinnerValues.
	 */
	private void setData() {
		try{
			if(inspectionForm!=null && inspectionForm.getInspectionEquipments()!=null && inspectionForm.getInspectionEquipments().size() > 0){

				if(inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand()!=null && brandCodes!=null && brandCodes.length>0) {
					for(int index=0; index< brandCodes.length; index++){
						if(inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand().equalsIgnoreCase(brandCodes[index])){
							inspBrandSpinner.setSelection(index);
							break;
						}
					}
				}

				if(inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory()!=null)
					categoryEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory());

				if(inspectionForm.getInspectionEquipments().get(0).getEquipmentModel()!=null)
					inspModelEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentModel());

				if(inspectionForm.getInspectionEquipments().get(0).getEquipmentName()!=null)
					inspProductNameValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentName());


				if(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial()!=null)
					inspProductSerialEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());


				if(inspectionForm.getInspectionEquipments().get(0).getEquipmentParentModel()!=null)
					inspParentModelEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentParentModel());


				if(inspectionForm.getInspectionEquipments().get(0).getEquipmentParentSerial()!=null)
					inspParentSerialEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentParentSerial());


				if(inspectionForm.getInspectionEquipments().get(0).getUsageValue1()!=null)
					inspUsageEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getUsageValue1());


				// UOM entries or their codes may be null and are skipped. A null entry code never
				// matches, so the spinner keeps its default position.
				if(inspectionForm.getInspectionEquipments().get(0).getUsageUOM1()!=null && uomCatalogEntryCaches != null && uomCatalogEntryCaches.size() >0) {
					for(int index=0; index < uomCatalogEntryCaches.size(); index++){
						if(uomCatalogEntryCaches.get(index)!=null && uomCatalogEntryCaches.get(index).getEntryCode() != null && inspectionForm.getInspectionEquipments().get(0).getUsageUOM1().equalsIgnoreCase(uomCatalogEntryCaches.get(index).getEntryCode())){
							inspUomSpinner.setSelection(index);
							break;
						}
					}
				}
			}
		}catch(Exception e){
			// Any failure while filling views is only logged, so the page can show partly filled
			// fields.
			e.printStackTrace();
		}
	}

	/**
	 * Reverse of setData: reads each view and overwrites the matching property of equipment 0. The
	 * brand and UOM codes come from the spinner positions and the rest from the field text as it
	 * stands, so an empty field writes an empty string.
	 */
	private void assignValuesToGlobalReference() {
		try{
			if(!isInspectMultipleProducts) {
				if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
					// Position 0 writes the empty code from slot 0, so choosing the blank brand
					// clears the brand on the equipment.
					if (inspBrandSpinner.getSelectedItemPosition() >= 0 && brandCodes != null && brandCodes.length > 0 && brandCodes.length >= inspBrandSpinner.getSelectedItemPosition()) {
						inspectionForm.getInspectionEquipments().get(0).setEquipmentBrand(brandCodes[inspBrandSpinner.getSelectedItemPosition()]);
					}

					if (categoryEditTxt.getText() != null) {
						inspectionForm.getInspectionEquipments().get(0).setEquipmentCategory(categoryEditTxt.getText().toString());
					}
					if (inspModelEditTxt.getText() != null) {
						inspectionForm.getInspectionEquipments().get(0).setEquipmentModel(inspModelEditTxt.getText().toString());
					}
					if (inspProductNameValue.getText() != null) {
						inspectionForm.getInspectionEquipments().get(0).setEquipmentName(inspProductNameValue.getText().toString());
					}
					if (inspProductSerialEditTxt.getText() != null) {
						inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(inspProductSerialEditTxt.getText().toString());
					}
					if (inspParentModelEditTxt.getText() != null) {
						inspectionForm.getInspectionEquipments().get(0).setEquipmentParentModel(inspParentModelEditTxt.getText().toString());
					}
					if (inspParentSerialEditTxt.getText() != null) {
						inspectionForm.getInspectionEquipments().get(0).setEquipmentParentSerial(inspParentSerialEditTxt.getText().toString());
					}
					if (inspUsageEditTxt.getText() != null) {
						inspectionForm.getInspectionEquipments().get(0).setUsageValue1(inspUsageEditTxt.getText().toString());
					}
					// Position 0 of uomCatalogEntryCaches can be a blank entry added by
					// addEmptyValues, so a blank selection writes that entry's code rather than
					// leaving the old unit of measure in place.
					if (inspUomSpinner.getSelectedItemPosition() >= 0 && uomCatalogEntryCaches != null && uomCatalogEntryCaches.size() > 0 && uomCatalogEntryCaches.size() >= inspUomSpinner.getSelectedItemPosition() && uomCatalogEntryCaches.get(inspUomSpinner.getSelectedItemPosition()) != null) {
						inspectionForm.getInspectionEquipments().get(0).setUsageUOM1(uomCatalogEntryCaches.get(inspUomSpinner.getSelectedItemPosition()).getEntryCode());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the UOM list from the catalog named by the catalog_uom entity property. Only the
	 * first returned catalog is used, CatalogUtils adds its empty values, and the spinner starts
	 * at the position CatalogUtils reports as default.
	 */
	private void setUomSpinnerValues() {
		try {
			uomCatalogEntryCaches = new ArrayList<>();
			// With no catalog_uom property the UOM spinner gets no adapter and
			// uomCatalogEntryCaches stays empty. setData and the write-back then skip the unit of
			// measure.
			if(InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_uom")!=null) {
				List<CatalogItem> catalogList2 = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_uom"));
				if (catalogList2 != null && catalogList2.size() != 0) {
					uomCatalogEntryCaches.addAll(catalogList2.get(0).getCatalogEntryCaches());
				}
				// addEmptyValues returns the list that the adapter and all later lookups use, so
				// the field is reassigned before the adapter is built.
				uomCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(uomCatalogEntryCaches);
				CatalogAdapter customAdapter2 = new CatalogAdapter(InspectionSpecs.getInstance().getActivityInstance(), uomCatalogEntryCaches);
				inspUomSpinner.setAdapter(customAdapter2);
				int defualtPostion = CatalogUtils.getInstance().getDefaultCatalogPosition(uomCatalogEntryCaches);
				inspUomSpinner.setSelection(defualtPostion);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds brandNames and brandCodes from the user's session brands. Slot 0 is blank and slot
	 * i+1 holds brand i, and the default is the last brand flagged "Y". With three brands where
	 * only the second is flagged, defaultPosition is 2 and the spinner starts there.
	 */
	private void setBrandSpinnerValues() {
		try {
			List<UserBrand> userbrandslist = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getUserBrands();

			int defaultPosition = 0;
			brandNames = new String[userbrandslist.size() + 1];
			brandCodes = new String[userbrandslist.size() + 1];
			brandNames[0] = "";
			brandCodes[0] = "";
			for (int i = 0; i < userbrandslist.size(); i++) {

				// Names come from the first localized entry. A brand without any keeps a null name
				// in brandNames, while its code is still stored.
				if (userbrandslist.get(i).getIntls() != null && userbrandslist.get(i).getIntls().length != 0) {
					brandNames[i + 1] = userbrandslist.get(i).getIntls()[0].getName();
				}
				brandCodes[i + 1] = userbrandslist.get(i).getCode();

				// The flag is compared without regard to case, and a later flagged brand
				// overwrites an earlier one's position.
				if (userbrandslist.get(i).getIsDefault() != null && (userbrandslist.get(i).getIsDefault()).equalsIgnoreCase("Y")) {
					defaultPosition = (i + 1);
				}
			}
			setAdapterForBrandSpinner();

			if (brandCodes != null && brandCodes.length>=defaultPosition) {
				inspBrandSpinner.setSelection(defaultPosition);
			}

			// A stored BRAND_CODE preference overrides the default brand. When no brand is flagged
			// as default, every slot that doesn't match selects position 1, so if nothing matches,
			// the spinner ends on position 1, the first real brand; otherwise the default stays.
			if (userbrandslist.size() > 0) {
				String selectedBrandCode = CommonUtilities.getInstance().getPreference(getActivity(), "BRAND_CODE");
				if (selectedBrandCode != null && brandCodes != null && brandCodes.length > 0) {
					for (int index = 1; index < brandCodes.length; index++) {
						if (selectedBrandCode.equalsIgnoreCase(brandCodes[index])) {
							inspBrandSpinner.setSelection(index);
							break;
						} else if (defaultPosition == 0)
							inspBrandSpinner.setSelection(1);
					}
				}


			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The adapter shows brandNames, whose positions match brandCodes, so selections map straight
	 * to codes.
	 */
	protected void setAdapterForBrandSpinner() {
		try{
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(InspectionSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, brandNames);
		inspBrandSpinner.setAdapter(spinnerArrayAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Searches categories whose text contains the category field's current value, with the entity
	 * name taken from entity_name_product_category when set. It opens the lookup screen against
	 * insp_lookup.db and waits on request code 1002.
	 */
	protected void getCategories() {
		try {
			SearchRequest searchRequest = new SearchRequest();
			List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute srequestAttribute = new SearchRequestAttribute();
			srequestAttribute.setName("search_text");
			srequestAttribute.setValue(categoryEditTxt.getText().toString());
			srequestAttribute.setCondition("CONTAINS");
			attributeList.add(srequestAttribute);
			searchRequest.setAttributes(attributeList);
			if(InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_category")!=null) {
				searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_category"));
			}
			// Records the current container before leaving, so onActivityResult can restore it
			// through setContainer_ID.
			InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
			AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
			Intent intent = new Intent(activity, LookupSearchResultDisplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type_of_search", "lookup_search");
			bundle.putString("search_request", new Gson().toJson(searchRequest));
			bundle.putString("dbName", "insp_lookup.db");
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CATEGORIES_JSON));
			// The icon font extra is the same either way. Only sb_name changes, to the pdi string
			// when selectedSrc is SB_FORMS and to the inspection string otherwise.
			if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
				bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
				bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
			} else {
				bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
				bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 1002);
		}catch (Exception e){
			e.printStackTrace();
		}



	}

	/**
	 * Model search narrows by three attributes: the trimmed model text with CONTAINS, the selected
	 * brand code with IN, and the category field text with IN. Results come back on request code
	 * 1003.
	 */
	private void getModels() {
		try {
			InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
			SearchRequest searchRequest1 = new SearchRequest();
			List<SearchRequestAttribute> attributeList1 = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute srequestAttribute1 = new SearchRequestAttribute();
			srequestAttribute1.setName("search_text");
			srequestAttribute1.setValue(inspModelEditTxt.getText().toString().trim());
			srequestAttribute1.setCondition("CONTAINS");
			attributeList1.add(srequestAttribute1);
			SearchRequestAttribute srequestAttribute2 = new SearchRequestAttribute();
			srequestAttribute2.setName("master_BrandCode");
			// At spinner position 0 the brand value is the empty code from slot 0, so the filter
			// is sent with an empty brand.
			if (brandCodes != null) {
				srequestAttribute2.setValue(brandCodes[inspBrandSpinner.getSelectedItemPosition()]);
			}
			srequestAttribute2.setCondition("IN");
			attributeList1.add(srequestAttribute2);

			SearchRequestAttribute srequestAttribute3 = new SearchRequestAttribute();
			srequestAttribute3.setName("master_CategoryCode");
			if (categoryEditTxt.getText() != null) {
				srequestAttribute3.setValue(categoryEditTxt.getText().toString());
			}
			srequestAttribute3.setCondition("IN");
			attributeList1.add(srequestAttribute3);
			searchRequest1.setAttributes(attributeList1);
			if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_model") != null) {
				searchRequest1.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_model"));
			}
			AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
			Intent i = new Intent(activity, LookupSearchResultDisplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type_of_search", "lookup_search");
			bundle.putString("search_request", new Gson().toJson(searchRequest1));
			bundle.putString("dbName", "insp_lookup.db");
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_MODEL_JSON));
			if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
				bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
				bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
			} else {
				bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
				bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
			}
			i.putExtras(bundle);
			startActivityForResult(i, 1003);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * getproduct serialnumber
	 */
	private void getProductSerialNumber() {
		try {
			// Serial search filters by serial text with CONTAINS, and by the selected brand code
			// and model text with IN. Results return on request code 1004 through
			// onActivityResult.
			InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
			SearchRequest searchRequest = new SearchRequest();
			List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute srequestAttribute = new SearchRequestAttribute();
			srequestAttribute.setName("search_text");
			srequestAttribute.setValue(inspProductSerialEditTxt.getText().toString());
			srequestAttribute.setCondition("CONTAINS");
			attributeList.add(srequestAttribute);
			SearchRequestAttribute srequestAttribute2 = new SearchRequestAttribute();
			srequestAttribute2.setName("master_BrandCode");
			if (brandCodes != null) {
				srequestAttribute2.setValue(brandCodes[inspBrandSpinner.getSelectedItemPosition()]);
			}
			srequestAttribute2.setCondition("IN");
			attributeList.add(srequestAttribute2);

			// A null model text is sent as an empty value so the attribute always carries a value.
			SearchRequestAttribute srequestAttribute3 = new SearchRequestAttribute();
			srequestAttribute3.setName("master_Model");
			if (inspModelEditTxt.getText() != null) {
				srequestAttribute3.setValue(inspModelEditTxt.getText().toString());
			}else{
				srequestAttribute3.setValue("");
			}
			srequestAttribute3.setCondition("IN");
			attributeList.add(srequestAttribute3);
			searchRequest.setAttributes(attributeList);
			if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_serial") != null) {
				searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_serial"));
			}
			AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
			Intent intent = new Intent(activity, LookupSearchResultDisplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type_of_search", "lookup_search");
			bundle.putString("search_request", new Gson().toJson(searchRequest));
			bundle.putString("dbName", "insp_lookup.db");
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
			if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
				bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
				bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
			} else {
				bundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
				bundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 1004);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Restores the container saved by setSubContainer_ID for every request code before routing.
	 * Codes 1002, 1003 and 1004 read the "item_selected" extra as a HomeList on RESULT_OK only, so
	 * a cancelled lookup changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		InspectionSpecs.getInstance().setContainer_ID(InspectionSpecs.getInstance().getSubActivityInstance(), InspectionSpecs.getInstance().getSubContainer_ID());

		if (requestCode == 1004)
		{
			if (resultCode == Activity.RESULT_OK) {
				HomeList selectedItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				setSerialSelectionUpdate(selectedItem);
			}
		}
		else if (requestCode == 1003)
		{
			if (resultCode == Activity.RESULT_OK) {
				HomeList selectedItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				setModelSelectionUpdate(selectedItem);
			}
		}
		else if (requestCode == 1002)
		{
			if (resultCode == Activity.RESULT_OK) {
				HomeList selectedItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				setCategorySelectionUpdate(selectedItem);
			}
		}
		// The barcode branch checks data for null first. On RESULT_OK the scanned text fills the
		// serial field, and on RESULT_CANCELED the "failure" extra is shown as a short toast.
		if (requestCode == 1006)  // for scanning barcode.
		{
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					String barcodeString = data.getStringExtra("barcodeString");
					inspProductSerialEditTxt.setText(barcodeString);
				}
				else if (resultCode == Activity.RESULT_CANCELED) {
					String failureStatus = data.getStringExtra("failure");
					Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(), failureStatus, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	/**
	 * Applies a picked serial row. It fills the serial, model and product name fields, selects the
	 * brand whose code equals master_BrandName, and stores serial, model and brand on equipment 0
	 * before fetching the equipment details.
	 */
	private void setSerialSelectionUpdate(HomeList homeList) {
		try{
			Attributes[] attributes = homeList.getAttributes();
			String indBrandCode="",inspModel = "",inspSerial="",inspProductName="";
			// Attributes are matched by exact name, and any attribute not listed is ignored.
			// Values start as "", so a missing attribute clears its field.
			for (int index = 0; index < attributes.length; index++) {
				String attributename = attributes[index].getName();
				String attributeValue = attributes[index].getValue();
				switch (attributename) {
					case "master_BrandName":indBrandCode = attributeValue;
						break;
					case "master_ProductSerialNumber": inspSerial = attributeValue;
						break;
					case "master_Model":inspModel=attributeValue;
						break;
					case "master_ProductName": inspProductName=attributeValue;
						break;
				}
			}
			inspProductSerialEditTxt.setText(inspSerial);
			inspModelEditTxt.setText(inspModel);
			inspProductNameValue.setText(inspProductName);
			// The match is case-sensitive and starts at 1, so the blank slot is never chosen. If
			// "XYZ" equals brandCodes[2], the spinner moves to 2, and if nothing matches it stays
			// where it was.
			if(brandNames!=null && brandNames.length>0) {
				for (int index = 1; index < brandNames.length; index++) {
					if(indBrandCode.equals(brandCodes[index])) {
						inspBrandSpinner.setSelection(index);
						break;
					}
				}
			}
			if(inspectionForm !=null && inspectionForm.getInspectionEquipments()!=null && inspectionForm.getInspectionEquipments().size()>0){
				inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(inspSerial);
				inspectionForm.getInspectionEquipments().get(0).setEquipmentModel(inspModel);
				inspectionForm.getInspectionEquipments().get(0).setEquipmentBrand(indBrandCode);
			}
			// getInspectionEquipments writes the spinner's brand code over the brand just stored.
			// With no brand match, equipment 0 ends up with the previously selected brand rather
			// than the picked row's value.
			getInspectionEquipments();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends the form to the equipment service and, on success, swaps in the returned equipment.
	 * The task runs on MizeAsyncTask.THREAD_POOL and reports back through the listener, which
	 * ignores a null result, meta or status.
	 */
	private void getInspectionEquipments() {
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				// On SUCCESS the items go to handleInspectionEquipmentSuccess first, then the
				// whole response goes to showAppMsgError. Any other status goes only to
				// showAppMsgError, so messages are merged either way.
				if (result != null  && result.getMeta() != null && result.getMeta().getStatus() != null) {
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (result.getItems() != null) {
							String responseJson = new Gson().toJson(result.getItems());
							handleInspectionEquipmentSuccess(responseJson);
						}
						showAppMsgError(new Gson().toJson(result));
					} else {
						showAppMsgError(new Gson().toJson(result));
					}
				}
			}
		};
		try {
			// The selected brand is copied onto equipment 0 before the request, so the server sees
			// the spinner's brand.
			if (inspBrandSpinner.getSelectedItemPosition() >= 0 && brandCodes != null && brandCodes.length > 0 && brandCodes.length >= inspBrandSpinner.getSelectedItemPosition()) {
				inspectionForm.getInspectionEquipments().get(0).setEquipmentBrand(brandCodes[inspBrandSpinner.getSelectedItemPosition()]);
			}
			List<InspectionFormEquipment> inspectionFormEquipments = inspectionForm.getInspectionEquipments();
			if (inspectionFormEquipments != null && inspectionFormEquipments.get(0) != null) {
				// This local shadows the field and re-reads the form from MainActivity; its JSON
				// is what the request carries under INSPECTION_EQUIPMENT_DETAILS.
				InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
				String inspectionEquipmentJson = new Gson().toJson(inspectionForm);
				Bundle args = new Bundle();
				args.putString("INSPECTION_EQUIPMENT_DETAILS", inspectionEquipmentJson);
				AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
				InspectionEquipmentsAysncTask formSaveAsync = new InspectionEquipmentsAysncTask(activity, args, asyncTaskListener);
				formSaveAsync.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects the items as an array whose first object holds an "inspectionEquipments" array. The
	 * first equipment found replaces slot 0 of the form, and a missing key throws inside
	 * getJSONArray and is logged.
	 */
	private void handleInspectionEquipmentSuccess(String responseJson) {
		if (responseJson != null) {
			try {
				JSONArray inspectionEquipArray = new JSONArray(responseJson);
				if(inspectionEquipArray.length() > 0) {
					JSONObject inspectionObj = inspectionEquipArray.getJSONObject(0);
					if(inspectionObj != null) {
						JSONArray inspectionEquipments = inspectionObj.getJSONArray("inspectionEquipments");
						if (inspectionEquipments.length() > 0) {
							JSONObject inspEquipObj = inspectionEquipments.getJSONObject(0);
							InspectionFormEquipment inspectionEquipment = new Gson().fromJson(inspEquipObj.toString(), InspectionFormEquipment.class);
							if (inspectionEquipment != null) {
								inspectionForm.getInspectionEquipments().set(0,inspectionEquipment);
								// setData refreshes the views from the replaced equipment, so
								// server values overwrite what the user had typed.
								setData();
								// The handler flag outlives this fragment. The check in
								// onCreateView reads it later and keeps the parent fields
								// unfocusable on the next visit too.
								InspectionActionHandler.getInstance().isSerialSearchClicked=true;
								inspParentModelEditTxt.setFocusable(false);
								inspParentSerialEditTxt.setFocusable(false);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Applies a picked model row. Category code, model and product name (from intl_Name) fill
	 * their fields, the brand whose code equals master_BrandName is selected, and
	 * master_CategoryName is ignored. Nothing is written to the form here; the fields reach it on
	 * the next write-back.
	 */
	private void setModelSelectionUpdate(HomeList homeList) {
		Attributes[] attributes = homeList.getAttributes();
		String indCategoryCode="",inspModel = "",indBrandCode="",inspProductName="";
		for (int index = 0; index < attributes.length; index++) {
			String attributename = attributes[index].getName();
			String attributeValue = attributes[index].getValue();
			switch (attributename) {
				case"master_BrandName": indBrandCode = attributeValue;
					break;
				case "master_CategoryCode": indCategoryCode = attributeValue;
					break;
				case "master_CategoryName":
					break;
				case "master_Model":inspModel=attributeValue;
					break;
				case "intl_Name": inspProductName=attributeValue;
					break;
			}
		}

		categoryEditTxt.setText(indCategoryCode);
		inspModelEditTxt.setText(inspModel);
		inspProductNameValue.setText(inspProductName);
		if(brandCodes!=null && brandCodes.length>0) {
			for (int index = 1; index < brandCodes.length; index++) {
				if(indBrandCode.equals(brandCodes[index])) {
					inspBrandSpinner.setSelection(index);
					break;
				}
			}
		}
		// The product name lookup reads the fields just set, so it must follow them; a name it
		// finds replaces the intl_Name value.
		getProductName();
	}


	/**
	 * Only master_Code is used; intl_Name is matched and ignored. The field categoryCode is what
	 * fills the category text.
	 */
	public void setCategorySelectionUpdate(HomeList homeList) {
		Attributes[] attributes= homeList.getAttributes();
		for (int index=0; index<attributes.length;index++) {
			String attributename= attributes[index].getName();
			String attributeValue = attributes[index].getValue();
			switch (attributename) {
				case "master_Code": categoryCode = attributeValue;
					break;
				case "intl_Name":
					break;
			}
		}
		categoryEditTxt.setText(categoryCode);
	}

	/**
	 * Fetches a product name for the chosen brand, model and category. The request goes out only
	 * when all three are non-null, and empty model or category text counts as null. On SUCCESS
	 * with items the name is applied, and any other outcome is ignored.
	 */
	private void getProductName() {
		try {
			AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {
					if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
						if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (result.getItems() != null) {
								String responseJson = new Gson().toJson(result.getItems());
								updateProductName(responseJson);
							}
						}
					}
				}
			};
			String brand=null;
			// The blank brand at position 0 yields "" rather than null, so a request can still be
			// sent with an empty brand code.
			if (brandCodes != null && brandCodes.length > 0 && brandCodes.length >= inspBrandSpinner.getSelectedItemPosition()) {
				brand = brandCodes[inspBrandSpinner.getSelectedItemPosition()];
			}
			String model = null;
			if (inspModelEditTxt.getText() != null && !inspModelEditTxt.getText().toString().isEmpty()) {
				model = inspModelEditTxt.getText().toString();
			}
			String category = null;
			if (categoryEditTxt.getText() != null && !categoryEditTxt.getText().toString().isEmpty()) {
				category = categoryEditTxt.getText().toString();
			}
			if (brand != null && model != null && category != null) {
				Bundle args = new Bundle();
				args.putString("model", model);
				// Arguments use dotted names for brand and category code, as the product-name task
				// expects.
				args.putString("brand.code", brand);
				args.putString("productCategory.categoryCode", category);
				AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
				InspProductNameAsyncTaskPost formSaveAsync = new InspProductNameAsyncTaskPost(activity, args, asyncTaskListener);
				formSaveAsync.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads items[0].productIntl[0].name and shows it. A missing key throws JSONException, which
	 * is logged, and the field keeps its current text.
	 */
	private void updateProductName(String responseJson) {
		if (responseJson != null) {
			try {
				JSONArray prdNameArray = new JSONArray(responseJson);
				if (prdNameArray.length() > 0) {
					JSONObject productNameObj = prdNameArray.getJSONObject(0);
					if (productNameObj != null) {
						JSONArray productIntlNameObj = productNameObj.getJSONArray("productIntl");
						if (productIntlNameObj.length() > 0) {
							JSONObject productName = productIntlNameObj.getJSONObject(0);
							if (productName != null && productName.getString("name") != null) {
								inspProductNameValue.setText(productName.getString("name"));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Binds every view once per onCreateView. Icon text views get the shared icon typeface, the
	 * save button gets its branding colour, and each edit text is paired with its clear button.
	 */
	private void initializeViews(View view) {
		rl_add_items = view.findViewById(R.id.rl_add_items);
		tv_add_item_icon = view.findViewById(R.id.tv_add_item_icon);
		tv_add_item_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
		itemList = view.findViewById(R.id.itemList);
		equipmentSerial_value_validation_in_empty_list = view.findViewById(R.id.equipmentSerial_value_validation_in_empty_list);
		inspBrandSpinnerIcon = view.findViewById(R.id.inspBrandSpinnerIcon);
		inspBrandSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
		inspCategorySearchIcon = view.findViewById(R.id.inspCategorySearchIcon);
		inspCategorySearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
		inspModelSearchIcon = view.findViewById(R.id.inspModelSearchIcon);
		inspModelSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
		inspProductSerialSearchIcon = view.findViewById(R.id.inspProductSerialSearchIcon);
		inspProductSerialSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
		inspProductSerialScan = view.findViewById(R.id.inspProductSerialScan);
		inspProductSerialScan.setTypeface(InspectionSpecs.getInstance().typeFace);
		inspUomSpinnerIcon = view.findViewById(R.id.inspUomSpinnerIcon);
		inspUomSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
		inspBrandSpinner = view.findViewById(R.id.inspBrandSpinner);
		categoryEditTxt = view.findViewById(R.id.categoryEditTxt);
		inspModelEditTxt = view.findViewById(R.id.inspModelEditTxt);
		inspProductNameValue = view.findViewById(R.id.inspProductNameValue);
		inspProductSerialEditTxt = view.findViewById(R.id.inspProductSerialEditTxt);
		inspParentModelEditTxt = view.findViewById(R.id.inspParentModelEditTxt);
		inspParentSerialEditTxt = view.findViewById(R.id.inspParentSerialEditTxt);
		inspUsageEditTxt = view.findViewById(R.id.inspUsageEditTxt);
		inspUomSpinner = view.findViewById(R.id.inspUomSpinner);
		btnSave = view.findViewById(R.id.btnSave);
		CXBranding.getInstance().setButtonColor(InspectionSpecs.getInstance().getActivityInstance(), btnSave);
		brandTxt = view.findViewById(R.id.brandTxt);
		categoryTxt = view.findViewById(R.id.categoryTxt);
		inspModelTxt = view.findViewById(R.id.inspModelTxt);
		inspProductNameTxt = view.findViewById(R.id.inspProductNameTxt);
		inspSerialNoTxt = view.findViewById(R.id.inspSerialNoTxt);
		inspParentModelTxt = view.findViewById(R.id.inspParentModelTxt);
		inspParentSerialTxt = view.findViewById(R.id.inspParentSerialTxt);
		inspUsageTxt = view.findViewById(R.id.inspUsageTxt);
		inspUomTxt = view.findViewById(R.id.inspUomTxt);
		/**
		* -----Typefaces for close txt -----
		*/
		insp_catgry_et_close_btn = (TextView) view.findViewById(R.id.insp_catgry_et_close_btn);
		insp_model_et_close_btn = (TextView) view.findViewById(R.id.insp_model_et_close_btn);
		insp_prdct_serial_et_close_btn = (TextView) view.findViewById(R.id.insp_prdct_serial_et_close_btn);
		insp_parent_model_et_close_btn = (TextView) view.findViewById(R.id.insp_parent_model_et_close_btn);
		insp_parent_serial_et_close_btn = (TextView) view.findViewById(R.id.insp_parent_serial_et_close_btn);
		insp_usage_et_close_btn = (TextView) view.findViewById(R.id.insp_usage_et_close_btn);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(categoryEditTxt, insp_catgry_et_close_btn, InspectionSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(inspModelEditTxt, insp_model_et_close_btn, InspectionSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(inspProductSerialEditTxt, insp_prdct_serial_et_close_btn, InspectionSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(inspParentModelEditTxt, insp_parent_model_et_close_btn, InspectionSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(inspParentSerialEditTxt, insp_parent_serial_et_close_btn, InspectionSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(inspUsageEditTxt, insp_usage_et_close_btn, InspectionSpecs.getInstance().typeFace);

	}



	/**
	 * Shows the activity's action-bar spinner layout and sets the title. The back arrow leaves the
	 * page flow for the summary page through moveToSummeryFragment.
	 */
	private void setUpActionBar() {
		InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().backArrowIcon.setText(com.selvimex.pdi.R.string.INSP_ICON_LEFT_ARROW);
		InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(),R.string.Label_Product,R.string.insp_product));
		InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InspectionNewActivity.getInstance().moveToSummeryFragment();

			}
		});
	}

	/**
	 * Lists one option, Delete, at index 0. Choosing it opens the confirmation for the same row,
	 * and tapping outside or pressing back closes the list without deleting.
	 */
	public void showOptionsDialog(final int position) {
		// setup the alert builder
		final CharSequence[] options = new CharSequence[]
				{
						"Delete"
				};
		AlertDialog.Builder builder = new AlertDialog.Builder(InspectionSpecs.getInstance().getActivityInstance());
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position
				// of the selected item
				if (which == 0) {
					displayItemDeleteConfirmationMessage(position);
				}

			}
		});
		// create and show the alert dialog
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}


	/**
	 * The context-menu item's id is the adapter position. onContextItemSelected reads the position
	 * again from the menu info and matches the item by its localized title.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.add(0, aInfo.position, 0, getString(R.string.label_delete));

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int orderId;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		orderId = menuInfo.position;
		// Matching is by title text against the label_delete string, so another item with the same
		// title would also trigger the delete.
		if (item.getTitle().equals(getString(R.string.label_delete))) {
			displayItemDeleteConfirmationMessage(orderId);
		}
		return false;
	}

	/**
	 * OK deletes the row at orderId and Cancel only closes the dialog; nothing is removed until OK
	 * is pressed.
	 */
	private void displayItemDeleteConfirmationMessage(final int orderId) {
		AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
		AlertDialog deleteDialog = new AlertDialog.Builder(activity).create();
		deleteDialog.setTitle(getString(R.string.MSG_INFO));
		deleteDialog.setMessage(getString(R.string.delete_msg));
		deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.MSG_OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				deleteSlectedItemid(orderId);
			}
		});
		deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		deleteDialog.show();
	}

	/**
	 * Removes the equipment at orderId from the form's live list, so the form itself loses the
	 * entry, then rebuilds the adapter. With three equipments and orderId 1, the second is removed
	 * and the list shows two rows.
	 */
	private void deleteSlectedItemid(int orderId) {
		List<InspectionFormEquipment> inspectionFormEquipmentsList=inspectionForm.getInspectionEquipments();
		if (inspectionFormEquipmentsList != null) {
			if (inspectionFormEquipmentsList.size() >= orderId && inspectionFormEquipmentsList.get(orderId) != null) {
				inspectionFormEquipmentsList.remove(orderId);
			}
			setAdapterForItemsList(inspectionFormEquipmentsList);
		}
	}

	/**
	 * A new adapter is made each time, so the list always reflects the current equipment list.
	 */
	private void setAdapterForItemsList(List inspectionFormequipmentlist) {
		AppCompatActivity activity = InspectionSpecs.getInstance().getActivityInstance();
		IteminfoAdapter iteminfoAdapter = new IteminfoAdapter(activity, inspectionFormequipmentlist);
		itemList.setAdapter(iteminfoAdapter);
	}

	/**
	 * Flushes the fields, hides the empty-list error, then saves. A form with an id passes through
	 * getChangedInspectionForm first, and a new form or a null form goes straight to
	 * saveInspectionForm.
	 */
	public void saveInspectionData(){
		assignValuesToGlobalReference();
		resetAllFieldValidations();
		if(inspectionForm!=null && inspectionForm.getId() != null){
			InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
			InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
		}else{
			InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
		}
	}

	/**
	 * Same sequence as saveInspectionData but ends in submitInspectionForm.
	 */
	public void submitInspectionData(){
		assignValuesToGlobalReference();
		resetAllFieldValidations();
		if(inspectionForm!=null && inspectionForm.getId() != null){
			InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
			InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
		}else{
			InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
		}
	}

	/**
	 * Hides only the empty-list label; the three field labels are hidden in showAppMsgError
	 * instead.
	 */
	public void resetAllFieldValidations() {

		equipmentSerial_value_validation_in_empty_list.setVisibility(View.GONE);
	}

}
