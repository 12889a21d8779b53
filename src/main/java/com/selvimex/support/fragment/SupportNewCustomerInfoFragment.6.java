package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Locale.LocaleListener;
import com.selvimex.Locale.RetreiveLocales;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityRelationAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for entering a new customer: it picks the customer type, number, state and locale, and
 * fills the name and address fields from lookup searches and business-entity calls.
 */
public class SupportNewCustomerInfoFragment extends Fragment
{

	TextView custmrNameValue;
    EditText customerName;
	TextView customerIdValidation;
	EditText customerNoEditTxt;
	Spinner customerTypeSpinner;
	TextView txtcustmrAddrssValue;
	EditText et_customer_id_criteria;

	Spinner stateSpinner;

	private String[] stateNames;
	private String[] stateCodes;

	Spinner localeSpinner;
	private String[] localeNames;
	private Locale[] localeList;	
	
	private ServiceEntity serviceEntity;
	private boolean isFromlookup = false;   // To check whether customer selected reference from look up

	EditText cusRefEditTxt;

	public String LABEL_LOOKUP_SEARCH_CUSTOMER_JSON = "support_lookup_search_customer.json";
    private SupportHelper supportHelper;
    ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;

	private void updateState(String message) {
		try {
			Gson gSon = new Gson();
			State[] stateList = gSon.fromJson(message, State[].class);
			// Both arrays are one longer than the parsed list, because slot 0 holds an empty
			// entry. Spinner position i therefore maps to stateList[i - 1]. For example, 3 states
			// give arrays of length 4, and selecting position 2 means stateList[1].
			stateNames = new String[stateList.length + 1];
			stateCodes = new String[stateList.length + 1];
			stateNames[0] = "";
			stateCodes[0] = "";
			for (int i = 0; i < stateList.length; i++) {
				stateNames[i + 1] = stateList[i].getName();
				stateCodes[i + 1] = stateList[i].getCode();
			}
			setAdapterForStateSpinner();
			// When exactly one state comes back it is preselected at position 1. Zero states or
			// several leave the empty entry at position 0 selected.
			if (stateList.length != 1) {
			stateSpinner.setSelection(0);

			} else {
				stateSpinner.setSelection(1);

			}
			// A state code already on the first product's customer address overrides the default
			// selection. The search starts at 1 so that the empty slot 0 is never matched, and the
			// comparison ignores case.
			if (serviceEntity != null) {
				if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
					ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
					if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0){
						if (serviceEntityRequest.getProduct().get(0) != null
								&& ((ServiceEntityRequestProduct)serviceEntityRequest.getProduct().get(0)).getCustomerAddress() != null
								&& ((ServiceEntityRequestProduct)serviceEntityRequest.getProduct().get(0)).getCustomerAddress().getState() != null
								&& ((ServiceEntityRequestProduct)serviceEntityRequest.getProduct().get(0)).getCustomerAddress().getState().getCode() != null){
							if (stateCodes != null && stateCodes.length >0) {
								for (int i = 1; i < stateCodes.length; i++) {
									if(((ServiceEntityRequestProduct)serviceEntityRequest.getProduct().get(0)).getCustomerAddress().getState().getCode().toString().equalsIgnoreCase(stateCodes[i])) {
										stateSpinner.setSelection(i);
										break;
									}
								}
							}
						}
					}
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Binds stateNames to the state spinner. A null or empty array is replaced by a single empty
	 * entry, so the spinner always has at least one item.
	 */
	protected void setAdapterForStateSpinner()
	{
		try
		{
			if(stateNames==null||stateNames.length==0)
			{
				stateNames=new String[1];
				stateNames[0]="";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(SupportSpecs
					.getInstance().getActivityInstance(),R.layout.custom_spinner_layout,stateNames);
			stateSpinner.setAdapter(adapter);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Requests the locale list asynchronously. On SUCCESS with items, the list is serialized back
	 * to JSON and handed to updateLocaleList. Any other status with meta present goes to the
	 * shared failure handler. A null response or missing meta/status is ignored silently.
	 */
	private void getLocale()
	{
		LocaleListener objLocaleListener = new LocaleListener() {
			@Override
			public void onLocaleTaskStarted() {

			}
			
			@Override
			public void OnLocaleTaskCompleted(MizeResponse mizeResponse) {

				if (mizeResponse != null) {
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
	
						if (mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							Gson gson = new Gson();
							String message = gson.toJson(mizeResponse.getItems());
							updateLocaleList(message);
						} else {
							SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
						}
					}
				}				
			}
		};

		new RetreiveLocales(objLocaleListener).getLocaleList(SupportSpecs.getInstance().activityInstance);
		
	}
	
	
	
	/**
	 * localeNames carries a leading empty entry like the state arrays do, so spinner position i +
	 * 1 is localeList[i].
	 */
	private void updateLocaleList(String message) {
		try {
			Gson gSon = new Gson();
			localeList = gSon.fromJson(message, Locale[].class);
			localeNames = new String[localeList.length + 1];
			localeNames[0] = "";
			for (int i = 0; i < localeList.length; i++) {
				localeNames[i + 1] = localeList[i].getName();
			}
			setAdapterForLocaleSpinner();
			if (localeList.length > 0) {
			    String preLocaleId = CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "LOCALE_ID");
				// The stored LOCALE_ID and each locale id are compared as floats. This means "1"
				// and "1.0" match. A missing or non-numeric preference throws here, and the
				// spinner then stays on the empty entry.
				float litLocaleId = Float.parseFloat(preLocaleId);
				for (int i = 0; i < localeList.length; i++) {
					// There is no break, so if several ids match, the last matching locale wins.
					if (litLocaleId == Float.parseFloat(localeList[i].getId())) {
						localeSpinner.setSelection(i + 1);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Binds localeNames to the locale spinner, with the same single-empty-entry fallback as the
	 * state spinner.
	 */
	protected void setAdapterForLocaleSpinner()
	{
		try
		{
			if(localeNames==null||localeNames.length==0)
			{
				localeNames=new String[1];
				localeNames[0]="";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(SupportSpecs
					.getInstance().getActivityInstance(),R.layout.custom_spinner_layout,localeNames);
			localeSpinner.setAdapter(adapter);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the customer lookup screen filtered by the typed customer number (CONTAINS) and by
	 * customer type (IN). The result comes back in onActivityResult under request code 1007.
	 */
	protected void getCustomerNumber(int pos)
	{
		try
		{
			SearchRequest searchRequest = new SearchRequest();
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("search_text");
			searchRequestAttribute.setValue(customerNoEditTxt.getText().toString());
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributes.add(searchRequestAttribute);

			SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
			searchRequestAttribute1.setName("master_TypeCode");
			// get() here throws if the selected position is outside cusTypeCatalogEntryCacheses.
			// The outer catch then swallows it, and the lookup is not started.
			if(cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition())!= null) {
				String customerType = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
				// An empty entry code is taken as "any type". The filter then becomes every entry
				// code from index 1 onward, joined by commas. For example, codes ["", "A", "B"]
				// give "A,B". Index 0 is skipped.
				if(customerType.equalsIgnoreCase("")){
					String optionList = "";
					if(cusTypeCatalogEntryCacheses.size() > 0){
						for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
							optionList = optionList + cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						// This drops the trailing comma. If the list has only one entry,
						// optionList is still "" at this point, and substring(0, -1) throws.
						optionList = optionList.substring(0, optionList.length()-1);
						searchRequestAttribute1.setValue(optionList);
					}
					else
						searchRequestAttribute1.setValue("");
				}
				else
					searchRequestAttribute1.setValue(customerType);
			}
			// When the type list is null, the IN attribute is still sent, but with no value set.
			searchRequestAttribute1.setCondition("IN");
			searchRequestAttributes.add(searchRequestAttribute1);
			searchRequest.setAttributes(searchRequestAttributes);
			searchRequest.setEntityName("BusinessEntityLookup");

			// The sub-container id is set to the current container before the lookup activity
			// starts.
			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
			Intent lookupIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type_of_search","lookup_search");
			bundle.putString("dbName", "support.db");
			bundle.putString("search_request", new Gson().toJson(searchRequest));
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_CUSTOMER_JSON));
			bundle.putString("sb_img_font",
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			bundle.putString("sb_name",getResources().getString(R.string.support_module_name));
			lookupIntent.putExtras(bundle);
			startActivityForResult(lookupIntent, 1007);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes: 1007 is the customer lookup started above. 1008 and 1028 both resolve a
		// business-entity reference. 3100 returns a full BUSINESS_ENTITY_OBJ. 1027 returns a list
		// of selections. Each branch runs only on RESULT_OK.
		if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
			Gson objGson = new Gson();
			HomeList objHomeList = objGson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			setCustomerSelectionUpdate(objHomeList);
			getCustomerDetails();
		}
		if(requestCode == 1008 && resultCode == Activity.RESULT_OK){

            Gson objGson = new Gson();
            HomeList objHomeList = objGson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
            getBusinessEntityReference(objHomeList);
        }
		if(requestCode == 1028 && resultCode == Activity.RESULT_OK){

			Gson objGson = new Gson();
			HomeList objHomeList = objGson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			getBusinessEntityReference(objHomeList);
		}
		if (requestCode == 3100 && resultCode == Activity.RESULT_OK){
			try {
				Bundle bundle = new Bundle();
				bundle = intent.getExtras();
				if(bundle != null && bundle.getString("BUSINESS_ENTITY_OBJ") != null){
					Gson objGson = new Gson();
					BusinessEntity businessEntity = objGson.fromJson(bundle.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
					if(businessEntity != null){
						// Name and address fields are cleared first, so that values from an
						// earlier customer do not stay when the new entity has no name or
						// preferred address.
						customerName.setText("");
						txtcustmrAddrssValue.setText("");
						custmrNameValue.setText("");
						cusRefEditTxt.setText(businessEntity.getBusinessEntityReference());
						et_customer_id_criteria.setText(businessEntity.getCode());
						// Marks the reference as coming from a lookup rather than being typed.
						isFromlookup = true;
						getCustomerNumberDetails(businessEntity.getCode());

						if(businessEntity != null && businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0
								&& businessEntity.getIntl().get(0) != null
								&& businessEntity.getIntl().get(0).getName() != null){
							custmrNameValue.setText(businessEntity.getIntl().get(0).getName());
						}
						if(businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0){
							for(int i = 0; i < businessEntity.getAddresses().size(); i++){
								// Only the first address flagged preferred ("Y", ignoring case)
								// that has an entity address is shown and stored. A null
								// isPreferred throws, and the surrounding catch then ends the
								// address search.
								if(businessEntity.getAddresses().get(i) != null
										&& businessEntity.getAddresses().get(i).getIsPreferred().equalsIgnoreCase("Y")
										&& businessEntity.getAddresses().get(i).getEntityAddress() != null){
									EntityAddress entityAddress = businessEntity.getAddresses().get(i).getEntityAddress();
									String address = getEntityAddressAsString(entityAddress);
									address = supportHelper.getAddressWithCustomerName(serviceEntity, address);
									txtcustmrAddrssValue.setVisibility(View.VISIBLE);
									txtcustmrAddrssValue.setText(address);
									assignEntityAddressToGlobalReference(entityAddress);
									break;
								}
							}

						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if(requestCode == 1027 && resultCode == Activity.RESULT_OK){
			ArrayList<String> arrayList = intent.getStringArrayListExtra("item_selected");
			Gson objGson = new Gson();
			ArrayList<HomeList> homeList = new ArrayList<HomeList>();
			if(arrayList != null){
				for(int i = 0; i < arrayList.size(); i++){
					// Null entries are skipped, so homeList can be shorter than arrayList, or
					// empty.
					if(arrayList.get(i) != null)
						homeList.add(objGson.fromJson(arrayList.get(i), HomeList.class));
				}
			}
			setLinkMTPCaseUpdate(homeList);
		}
	}

	/**
	 * Copies master_Code, master_TypeCode and rel_BeReference from the selected item, then posts a
	 * relation linking that customer to the session user's business entity. Attributes with other
	 * names are ignored. An attribute with a null name makes the string switch throw.
	 */
	private void setCustomerReferSelectionUpdate(HomeList item){
		String reference = "", customerCode = "", customerType = "";
		if (item == null || item.getAttributes() == null)
			return;
		Attributes[] attrs = item.getAttributes();
		if (attrs.length < 0)
			return;
		for (Attributes attr : attrs) {
			String name = attr.getName();
			String value = attr.getValue();
			switch (name){
				case "master_Code":
					customerCode = value;
					break;
				case "master_TypeCode":
					customerType = value;
					break;
				case "rel_BeReference":
					reference = value;
					break;
			}
		}
		// The customer number field receives the type code (customerType), not customerCode.
		customerNoEditTxt.setText(customerType);
		cusRefEditTxt.setText(reference);
		BusinessEntityRelation businessEntityRelation = new BusinessEntityRelation();
		BusinessEntity buinessEntity = new BusinessEntity();
		buinessEntity.setTypeCode(customerType);
		buinessEntity.setCode(customerCode);
		String employeeTypeCode =  CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
		String employeeCode =  CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();
		BusinessEntity relatedBusinessEntity = new BusinessEntity();   // Session user's business entity as the related entity
		relatedBusinessEntity.setTypeCode(employeeTypeCode);
		relatedBusinessEntity.setCode(employeeCode);
		businessEntityRelation.setBusinessEntity(buinessEntity);
		businessEntityRelation.setRelatedBusinessEntity(relatedBusinessEntity);
		businessEntityRelation.setReferenceNumber(reference);
		businessEntityRelation.setSource("ProductRegistration");
		// An empty address is attached rather than none.
		businessEntityRelation.setAddress(new EntityAddress());

		AsyncTaskListener objAsyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null
						&& mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null
						&& mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")
						&& mizeResponse.getItems() != null) {
					Gson gSon = new Gson();
					String message = gSon.toJson(mizeResponse.getItems());
					handleCustomerRefenceSuccess(message);
				} else {
					// This branch is also reached when mizeResponse is null, and getMeta() then
					// throws.
					SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
				}
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("businessEntityRelationRef", new Gson().toJson(businessEntityRelation));
		SupportBusinessEntityRelationAsyncTaskPost customerRefenceAsyncTaskPost = new SupportBusinessEntityRelationAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle , objAsyncTaskListener);
		customerRefenceAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[] {});
	}

	/**
	 * Only the first element of the returned array is used. An empty array leaves the customer
	 * details unchanged.
	 */
	private void handleCustomerRefenceSuccess(String objectReferenceData){
		try {
			JSONArray jsonArray = new JSONArray(objectReferenceData);
			if (jsonArray.length() > 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject != null) {
					Gson objGson = new Gson();
					BusinessEntity businessEntity =objGson.fromJson(jsonObject.toString(), BusinessEntity.class);
					if (businessEntity != null){
						updateCustomerDetails(businessEntity);
					}
				}
			}
		}catch (JSONException je){
			je.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Fetches the business entity for the selected type and typed number. Nothing is sent unless
	 * both are present, and when offline a dialog is shown instead of a request.
	 */
	private void getCustomerDetails(){
		AsyncTaskListener customerDetailslistener = new AsyncTaskListener() {


			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mReponse) {

				Gson gson = new Gson();

				if (mReponse != null && mReponse.getItems() != null) {

					String message = gson.toJson(mReponse.getItems());
					// getMeta() is not null-checked here, unlike in the other response handlers.
					if (mReponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

						customerIdValidation.setVisibility(View.GONE);
						handleBusinessEntitySuccess(message);
					}else {
						customerIdValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED,R.string.SUPPORT_CUSTOMER_REQUIRED));
						customerIdValidation.setVisibility(View.VISIBLE);
						SupportActionHandler.getInstance().handleFailureData(mReponse.getMeta());
					}
			}
		}
	};
		String customerType = null;
		// The != "" check compares references, not string contents.
		if(customerTypeSpinner.getSelectedItem() != null && customerTypeSpinner.getSelectedItem() != "" &&
				(cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition())!= null))
			customerType = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
		String customerNum = null;
		if(customerNoEditTxt.getText() != null && !customerNoEditTxt.getText().toString().isEmpty())
			customerNum = customerNoEditTxt.getText().toString();
		if (customerType != null && customerNum != null) {
			Bundle bundle = new Bundle();
			bundle.putString("code", customerNum);
			bundle.putString("typeCode", customerType);
			if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				SupportBusinessEntityAsyncTaskPost customerDetailsasyncPost = new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, customerDetailslistener);
				customerDetailsasyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
			}else{
				CommonUtilities
						.getInstance()
						.showDialog(
								SupportSpecs.getInstance().activityInstance,
								null,
								SupportSpecs.getInstance().activityInstance
										.getString(R.string.SUPPORT_INFO),
								SupportSpecs.getInstance().activityInstance
										.getString(R.string.Label_netWorkMsg),
								SupportSpecs.getInstance().activityInstance
										.getString(R.string.SUPPORT_OK));

			}
		}
	}


	/**
	 * Same first-element handling as handleCustomerRefenceSuccess: an empty array changes nothing.
	 */
	private void handleBusinessEntitySuccess(String businessEntityString){
		try {
			JSONArray jsonArray = new JSONArray(businessEntityString);
			if (jsonArray.length() > 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject != null) {
					Gson objGson = new Gson();
					BusinessEntity businessEntity = objGson.fromJson(jsonObject.toString(), BusinessEntity.class);
					if (businessEntity != null) {
						updateCustomerDetails(businessEntity);
					}
				}
			}
		}catch (JSONException je){
			je.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
