package com.selvimex.pdi.fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.product.Product;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.BrandsAsyncTaskPost;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionFormsAsyncTaskPost;
import com.selvimex.pdi.web.KCMAModelAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Fragment for starting a new inspection form. Its brand, category, type and form spinners are
 * indexed in step with the code arrays below, so position p of a spinner reads entry p of the
 * matching array.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {
	/**
	 * Shared across instances. checkBarcode clears the serial field unless this is true, so a
	 * scanned value survives the next check.
	 */
	public static boolean isScanned = false;
	protected String[] brandCodes;
	private Spinner brandSpinner;
	private Spinner categorySpinner;
	private EditText createdDateValue;
	private String[] formCodes;
	private String[] formNames;
	private Spinner inspectionFormSpinner;
	private String locationName;
	private String[] mTypeCatalogEntryCodes;
	protected Meta meta;
	private EditText modelEditText;
	private Spinner modelSpinner;
	private Spinner typeSpinner;
	private Map<String, List<String>> versionNumbers;
	/**
	 * Records which field was last touched: 0 is none, 1 is serial, 2 is location, 3 is hours, 4
	 * is customer, 5 is date. onTouch sets it and onTextChanged reads it to pick which validation
	 * message to clear.
	 */
	private int isFieldEdited = 0;
	private InspectionFormItem[] pdiFormList;
	protected String[] mCategoryCodes;
	private String formSelected;
	PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
	private String loggerTag;
	private BroadcastReceiver receiver;

	/**
	 * Any exception is only printed, so calling this twice or before registerBR does not throw.
	 * Android raises one when the receiver was never registered.
	 */
	public void unregisterBR() {
			
			try {
				MainActivity.getInstance().unregisterReceiver(receiver);
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			
		}
		
		
		/**
		 * Every filter goes to the same receiver on the MainActivity instance, so unregisterBR
		 * removes all of them in one call. The kcma tenant adds filters for form definitions,
		 * dealer details, models, serials and entity definitions.
		 */
		private void registerBR(){
			// The tenant is kcma only when the config source, its tenant code and a
			// case-insensitive match are all present. If any is null, the general branch runs.
			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.kcma.get_dealer_details_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_location_name_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_model_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.kcma.get_serial_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.kcma.get_entity_defn_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.inspection_form_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_brands_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_categories_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_location_numbers_return_intent"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_countries_return_intent"));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_states_return_intent"));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent"));

			}else {
				//Filters the messages which comes back to our receivers.
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.inspection_form_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_brands_return_intent"));

				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_categories_return_intent"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_location_numbers_return_intent"
						));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_location_name_return_intent"
						));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
				
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_countries_return_intent"));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_states_return_intent"));
				MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent"));
			}
			
			
			
		}
		
		public void getBrands(){
			
			BrandsAsyncTaskPost brandsTask=new BrandsAsyncTaskPost(MainActivity.getInstance());
			brandsTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

		}
		
		public void getCategories(){
			Bundle categoryBundle=new Bundle();
			// The page index is passed as the string "0", not a number.
			categoryBundle.putString("pageIndex", "0");

			CategoriesAsyncTaskPost categoriesTask=new CategoriesAsyncTaskPost(MainActivity.getInstance(),categoryBundle);
			categoriesTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

		}
		
		
		/**
		 * Builds a BusinessEntity search for text containing locationString, restricted to the
		 * locationName type. It then opens the location list with the request as JSON, first page
		 * of 20.
		 */
		private void getInspectionLocation(String locationString) {
			SearchRequest objRequest = new SearchRequest();
			try {
				List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute attribute1 = new SearchRequestAttribute();
				attribute1.setName("search_text");
				attribute1.setValue(locationString);
				attribute1.setCondition("CONTAINS");
				attributeList.add(attribute1);

				SearchRequestAttribute attribute2 = new SearchRequestAttribute();
				attribute2.setName("master_TypeCode");
				attribute2.setValue(locationName);

				attribute2.setCondition("IN");
				attributeList.add(attribute2);
				objRequest.setAttributes(attributeList);
				objRequest.setFilterCriteria("NONE");
				objRequest.setEntityName("BusinessEntity");
				objRequest.setPageIndex(0L);
				objRequest.setPageSize(20);

				SearchMeta objMeta = new SearchMeta();
				List<String> attributes = new ArrayList<String>();
				objMeta.setAttributes(attributes);
				objRequest.setResultDefn(objMeta);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Gson gson = new Gson();

			String objRequestString = gson.toJson(objRequest);

			Fragment inspectionLocationNumbersListFragment = new InspectionLocationNumbersListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("com.selvimex.pdi.get_inspection_location_numbers_return_values",
					objRequestString);
			MainActivity.getMainActivityInstance().navigateToTabFragment(
					inspectionLocationNumbersListFragment, bundle);
		}
		
		
		
		/**
		 * Loads the models of the selected category, or launches the model popup
		 * by passing the model search string.
		 */
		protected void getModel(final String modelValue){
			// For kcma, models for the selected category are loaded into modelSpinner in the
			// background. Otherwise a ProductCatalog search is built and the model list screen
			// opens.
			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {
				
				AsyncTaskListener listener = new AsyncTaskListener() {

					@Override
					public void OnTaskStarted() {
					}

					@Override
					public void OnTaskInProgress(int progress) {
					}

					@Override
					public void OnTaskCompleted(MizeResponse response) {
						// A null response, meta or status does nothing at all. A status other than
						// SUCCESS, null items, or an empty array calls handleModelInFailureCase.
						if (response != null) {
							if (response.getMeta() != null) {
								if (response.getMeta()
										.getStatus() != null) {
									
									if (response.getMeta()
											.getStatus()
											.equalsIgnoreCase("SUCCESS")) {
										if (response.getItems() != null) {
											String successJson = new Gson()
													.toJson(response
																	.getItems());
											if (successJson != null) {
												try {
													JSONArray jsonArr = new JSONArray(
															successJson);
													if (jsonArr.length() > 0) {
														Gson resGson = new Gson();
														Product[] arrModel = resGson
																.fromJson(
																		successJson,
																		Product[].class);
														
														// The adapter is set only when at least one product
														// was parsed and the spinner exists.
														if (arrModel != null
																&& arrModel.length > 0
																		&& modelSpinner != null) {
															
															setModelAdapter(arrModel);
														}
													} else {
														// Failure case
														handleModelInFailureCase();		
													}
												} catch (Exception ex) {
													// Parse errors are only printed, so the spinner
													// keeps its previous models.
													ex.printStackTrace();
												}

											}
										} else {
											// Failure case
											handleModelInFailureCase();
										}
									} else {
										// Failure case
										handleModelInFailureCase();
									}
								}
							}
						}
					}
				};
		
		// The selected category position is used directly as an index, so the category spinner
		// must hold exactly mCategoryCodes.length entries.
		if (mCategoryCodes !=null 
				&& mCategoryCodes.length > 0) {
			
			int selectedIndex = categorySpinner.getSelectedItemPosition();
			String selectedCategoryCode = mCategoryCodes[selectedIndex];

			if (selectedCategoryCode != null && selectedCategoryCode.trim().length() > 0) {
			
					Bundle bundle = new Bundle();
					bundle.putString("CATEGORY_CODE",
							selectedCategoryCode);
					
					// With no connection the request is silently skipped and nothing is shown.
					if (ConnectionManager.getInstance()
							.isInternetAvailable(
									MainActivity.getInstance())) {
						KCMAModelAsyncTaskPost task = new KCMAModelAsyncTaskPost(MainActivity.getInstance(),
								bundle, listener);
						task.executeOnExecutor(
								AsyncTaskManager.THREAD_POOL);
					}
				}
			}
		} else {
		
		SearchRequest objRequest = new SearchRequest();
		try
		{
			List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
			
			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("search_text");
			attribute1.setValue(modelValue);
			attribute1.setCondition("CONTAINS");
			attributeList.add(attribute1);
			
			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("master_BrandCode");
			attribute2.setValue(brandCodes
							[brandSpinner.getSelectedItemPosition()]);
			attribute2.setCondition("IN");
			attributeList.add(attribute2);
			
			// This looks the spinner up from the activity and hides the field of the same name
			// inside this block.
			Spinner categorySpinner= (Spinner)MainActivity.getInstance().findViewById(R.id.categorySpinner);
			
			SearchRequestAttribute attribute3 = new SearchRequestAttribute();
			attribute3.setName("master_CategoryCode");
			String categoryCode=mCategoryCodes[categorySpinner.getSelectedItemPosition()];
			// Entry 0 of mCategoryCodes is the blank placeholder. A blank selection searches every
			// real category instead. For example, ["", "A", "B"] gives "A,B". If only the blank
			// entry exists, the value is "".
			if(categoryCode.equalsIgnoreCase("")){
				// No category selected: search in all categories after the blank first entry
				String codes="";
				if(mCategoryCodes.length>0){
					for(int i = 1; i < mCategoryCodes.length; i++){
						String categoryStr=mCategoryCodes[i];
						codes += categoryStr + ",";
						
					}
					// Drops the trailing comma added by the loop.
					if(codes.length()>0){
						codes=codes.substring(0, codes.length()-1);
					}
				}
				attribute3.setValue(codes);
			}else{
				attribute3.setValue(categoryCode);
			}
			attribute3.setCondition("IN");
			attributeList.add(attribute3);
					
			objRequest.setAttributes(attributeList);
			objRequest.setEntityName("ProductCatalog");
			objRequest.setPageIndex(0L);
			objRequest.setPageSize(20);
			
			SearchMeta objMeta = new SearchMeta();
			List<String> attributes = new ArrayList<String>();
			objMeta.setAttributes(attributes);
			objRequest.setResultDefn(objMeta);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		Gson gson = new Gson();
		
		String objRequestString = gson.toJson(objRequest);
		
		Fragment modelListFragment = new ModelListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("com.selvimex.pdi.get_model_return_object", objRequestString);
		MainActivity.getMainActivityInstance().navigateToTabFragment(modelListFragment, bundle);
		}
	}
		
		/**
		 * Searches serials containing serialValue for the selected brand and the model typed in
		 * modelEditText. It then opens the serial list with the request as JSON.
		 */
		private void getProductSerial(String serialValue){
			SearchRequest objRequest = new SearchRequest();
			try
			{
				List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute attribute1 = new SearchRequestAttribute();
				attribute1.setName("search_text");
				attribute1.setValue(serialValue);
				attribute1.setCondition("CONTAINS");
				attributeList.add(attribute1);
				
				SearchRequestAttribute attribute2 = new SearchRequestAttribute();
				attribute2.setName("master_BrandCode");
				attribute2.setValue(brandCodes
						[brandSpinner.getSelectedItemPosition()]);
				attribute2.setCondition("IN");
				attributeList.add(attribute2);
				
				SearchRequestAttribute attribute3 = new SearchRequestAttribute();
				attribute3.setName("master_Model");
				attribute3.setValue(modelEditText
						.getText().toString());
				attribute3.setCondition("IN");
				attributeList.add(attribute3);
				
				
				
				objRequest.setAttributes(attributeList);
				// The AGCO client feature switches the searched entity from ProductSerialLookup to
				// ProductSerial.
				if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),"FEATURE_AGCO_CLIENT")){
					objRequest.setEntityName("ProductSerial");
				}else{
					objRequest.setEntityName("ProductSerialLookup");
				}
				objRequest.setPageIndex(0L);
				objRequest.setPageSize(20);

				SearchMeta objMeta = new SearchMeta();
				List<String> attributes = new ArrayList<String>();
				objMeta.setAttributes(attributes);
				objRequest.setResultDefn(objMeta);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			Gson gson = new Gson();

			String objRequestString = gson.toJson(objRequest);

			Fragment serialListFragment = new SerialListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("com.selvimex.pdi.get_product_serial_return_object", objRequestString);
			MainActivity.getMainActivityInstance().navigateToTabFragment(
					serialListFragment, bundle);
		}
		
		
		/**
	     * This method calls to fetch the inspection forms.
	     */
	    
		protected void getInspectionForms() {
			// Both branches post one JSON object of the form
			// {"inspectionType":..,"inspectionDate":..,"formCategory":..,"product":{"model":..,"brand":{"code":..},"productCategory":{"categoryCode":..}}}.
			// The values are inserted as plain text between quotes.
			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {
				String inspectionDateValue = createdDateValue
						.getText().toString();
				
				// This stays null, and the task is still started with null, when any of the three
				// spinners is missing.
				String inspectionJson = null;
				if (categorySpinner != null && modelSpinner != null && brandSpinner != null) {
				// kcma fixes the type to Pre-Delivery and the category to InspectionForm. The
				// model comes from modelSpinner, or "" when nothing is selected.
				inspectionJson = "{"
						+ "\""
						+ "inspectionType"
						+ "\""
						+ ":"
						+ "\""
						+ "Pre-Delivery"
						+ "\""
						+ ","
						
						+ "\""
						+ "inspectionDate"
						+ "\""
						+ ":"
						+ "\""
						+ inspectionDateValue
						+ "\""
						+ ","
						
						+ "\""
						+ "formCategory"
						+ "\""
						+ ":"
						+ "\""
						+ "InspectionForm"
						+ "\""
						+ "," 
						+ "\""
						+ "product"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "model"
						+ "\""
						+ ":"
						+ "\""
						+ (modelSpinner != null && modelSpinner.getSelectedItem() != null ? modelSpinner.getSelectedItem().toString() : "")
						+ "\""
						+ ","
						+ "\""
						+ "brand"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "code"
						+ "\""
						+ ":" + "\""
						+ brandCodes[brandSpinner.getSelectedItemPosition()]
						+ "\"" + "}"
						+ ","
						
						+ "\""
						+ "productCategory"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "categoryCode"
						+ "\""
						+ ":"
						+ "\""
						+ mCategoryCodes[categorySpinner
								.getSelectedItemPosition()] + "\"" + "}" + "}"
						+ "}";
				}
				
				InspectionFormsAsyncTaskPost inspectionFormsTask = new InspectionFormsAsyncTaskPost(MainActivity.getInstance(),
						inspectionJson);
				inspectionFormsTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
				
			} else {
				EditText machineSerial = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
				if(machineSerial!=null){
					machineSerial.getText().toString();
				}
				EditText modelValue = (EditText) MainActivity.getInstance().findViewById(R.id.modelEditText);
				TextView inspectionDate = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
				String inspectionDateValue = inspectionDate
						.getText().toString();

				// The general branch takes the type from mTypeCatalogEntryCodes, the category from
				// ApplicationContext.formCategory, and the model from the model text field.
				String inspectionJson = "{"
						+ "\""
						+ "inspectionType"
						+ "\""
						+ ":"
						+ "\""
						+ mTypeCatalogEntryCodes[typeSpinner
								.getSelectedItemPosition()]
						+ "\""
						+ ","
						+ "\""
						+ "inspectionDate"
						+ "\""
						+ ":"
						+ "\""
						+ inspectionDateValue
						+ "\""
						+ ","
						+ "\""
						+ "formCategory"
						+ "\""
						+ ":"
						+ "\""
						+ ApplicationContext.formCategory
						+ "\""
						+ ","
						+ "\""
						+ "product"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "model"
						+ "\""
						+ ":"
						+ "\""
						+ modelValue.getText().toString()
						+ "\""
						+ ","
						+ "\""
						+ "brand"
						+ "\""
						+ ":"
						+ "{"
						+ "\""
						+ "code"
						+ "\""
						+ ":" + "\""
						+ brandCodes[brandSpinner.getSelectedItemPosition()]
						+ "\"" + "}" + "," + "\"" + "productCategory" + "\""
						+ ":" + "{" + "\"" + "categoryCode" + "\"" + ":" + "\""
						+ mCategoryCodes[categorySpinner
								.getSelectedItemPosition()] + "\"" + "}" + "}"
						+ "}";

				InspectionFormsAsyncTaskPost inspectionFormsTask = new InspectionFormsAsyncTaskPost(MainActivity.getInstance(),
						inspectionJson);
				inspectionFormsTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		}
		
		/**
	     * This method is used to update the inspection list.
	     * @param formsRequestResult
	     */
		
	    protected void updateFormsList(String formsRequestResult)
	    {
	    	try
	    	{
	    		Gson gsonObj=new Gson();
	    		// A null or malformed result throws here and ends in the catch, which leaves the
	    		// spinners unchanged.
	    		pdiFormList=gsonObj.fromJson(formsRequestResult, InspectionFormItem[].class);
	    		
	    		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
	    			// Arrays are one longer than the list, with a blank at position 0. Spinner
	    			// position p therefore maps to pdiFormList[p-1].
	    			formNames = new String[pdiFormList.length+1];
	    			formCodes = new String[pdiFormList.length+1];
					formNames[0] = "";
					formCodes[0] = "";
					versionNumbers = new HashMap<String, List<String>>();
					
					for(int i = 0;i < pdiFormList.length;i++){
						// A form with no name gets a blank label. Its code stays null, and it gets
						// no versionNumbers entry.
						if(pdiFormList[i].getFormName() == null){
							formNames[i+1] = "";
						}else{
							formNames[i+1] = pdiFormList[i].getFormName();
							formCodes[i+1] = pdiFormList[i].getFormCode();
							// A repeated form code overwrites the earlier version list.
							versionNumbers.put(pdiFormList[i].getFormCode(),pdiFormList[i].getVersionNumbers());
						}
					}
					
					setAdapterForFormTypeSpinner();
	    		}else{
	    		
	    			String[] inspectionFormList= new String[pdiFormList.length+1];
	    		
	    		
	    		inspectionFormList[0]="";
	    		for(int i=0;i<pdiFormList.length;i++)
	    		{
	    			// Without a name, the form code is shown instead, or "" when both are null.
	    			if(pdiFormList[i].getFormName()==null){
	    				if(pdiFormList[i].getFormCode()!=null){
		    				inspectionFormList[i+1]=pdiFormList[i].getFormCode();
	    				}else{
	    					inspectionFormList[i+1]="";
	    				}
	    			}
	    			else{
	    				inspectionFormList[i+1]=pdiFormList[i].getFormName();
	    			}
	    		}
	    		
	    		// A single form replaces the list with just its name, with no blank placeholder.
	    		// Position 0 is then that form.
	    		if(pdiFormList.length==1)
	    		{
	    			inspectionFormList = new String[pdiFormList.length];
	    			inspectionFormList[0] = pdiFormList[0].getFormName();
	    		}
	    		ArrayAdapter<String> formsAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
	    				R.layout.simple_spinner_item_medium, inspectionFormList);
	    		
	    		inspectionFormSpinner.setAdapter(formsAdapter);
	    		
	    		
	    		// formSelected must be non-null here; an empty string skips preselection.
	    		if(!formSelected.equals(""))
	    		{
	    			for(int i=1;i<inspectionFormList.length;i++)
	    			{
	    				if(formSelected.equals(inspectionFormList[i]))
	    				{
	    					inspectionFormSpinner.setSelection(i-1);
	    					break;
	    				}
	    			}
	    		}
	    		
	    		}
	    	}catch(Exception ex){
	    		// Every failure, including a null list or spinner, is only logged.
	    		Log.e(loggerTag, ex.getMessage(),ex);
	    		
	    	}
	    }
	    
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(isFieldEdited == 1){
					removeValidationMessage("R.id.inspectionEquipments_0_equipmentSerial");
				}
				if(isFieldEdited == 2){
					removeValidationMessage("R.id.inspectionEquipments_0_extension_extn02Code");
				}
				if(isFieldEdited == 3){
					removeValidationMessage("R.id.inspectionEquipments_0_currentHours");
					removeValidationMessage("R.id.CURR_HRS_ALRT");
				}
				if(isFieldEdited == 4){
					removeValidationMessage("R.id.inspectionEquipments_0_equipmentOwner_code");
				}
				if(isFieldEdited == 5){
					removeValidationMessage("R.id.inspectionDate");
				}
			}


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int id=v.getId();
				
				if(id==R.id.machineSerialValue){
					isFieldEdited = 1;
				}else if(id==R.id.machineLocationValue){
					isFieldEdited = 2;
				}else if(id==R.id.currentHoursValue){
					isFieldEdited = 3;
				}else if(id==R.id.customerNameValue){
					isFieldEdited = 4;
				}else if(id==R.id.inspectionDate){
					isFieldEdited = 5;
				}
				// Returning false lets the view still handle the touch, so focus and the keyboard
				// behave as usual.
				return false;
			}
			
			private boolean performValidations() {				
				boolean hasErrors = false;
				
				String mailID = ((EditText)MainActivity.getInstance().findViewById(R.id.dealerEmailEditText)).getText().toString();
				if(mailID.length() != 0){
					if (!mailID.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")) {
						MizeUtil.showDialog(MainActivity.getInstance(), R.string.emailAddressNotValid);
						hasErrors = false;
					}else{
						hasErrors = true;
					}
				}else{
					hasErrors = true;
				}

				return hasErrors;
			}
			
			public void checkBarcode(){
				if (CXBranding.getInstance().getCxCloudConfigSource() != null
						&& CXBranding.getInstance().getCxCloudConfigSource()
								.getTenantCode() != null
						&& CXBranding.getInstance().getCxCloudConfigSource()
								.getTenantCode().equalsIgnoreCase("kcma")) {
				}else{
					EditText serial = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
					if(serial!=null){
						if(!isScanned){
							serial.setText("");
						}
					}
				
					// The barcode is read once and then removed both here and through
					// savePreference. A later call therefore does not fill in the same scan again.
					SharedPreferences mPrefs = MainActivity.getInstance().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
					String barCode = mPrefs.getString("barcode","");
					
				// removing our variable contents after accessing
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putString("barcode", null);
				ed.commit();
				
				MainActivity.getMainActivityInstance().savePreference("barcode", null);
				
	
				// A missing or empty barcode leaves the serial field as it is.
				if(serial!=null&&barCode!=null&&barCode.length()>0){
					
					serial.setText(barCode);
	
				}
				}
			
				
			}
		}
