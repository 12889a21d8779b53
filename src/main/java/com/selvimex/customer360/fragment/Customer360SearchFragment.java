/*
 * Lets the user find a customer by number or name and then opens that customer's 360 view. The
 * search icon or the keyboard action starts a lookup screen with request code 1008, and the row
 * the user picks there fills both input fields. The search button first loads the result attribute
 * definitions from the local DB, or from the attributes service, which caches them. It then posts
 * an exact-match search, and the first customer found opens Customer360ViewActivity with request
 * code 9999. When that view returns OK with the selection extras, they become the host activity's
 * result and the host finishes. The shared state is resultAttr, the customer ref, id and name, and
 * the two input fields, and every context or service lookup goes through
 * Customer360Activity.getInstance().
 */
package com.selvimex.customer360.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.asynctask.CustomerInformationServicePolicyAsyncTaskPost;
import com.selvimex.customer360.asynctask.CustomerSearchResultsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer360SearchFragment extends Fragment {
	
	/**
	 * Asset file name; getCustomerNo loads this file's JSON content and passes it to the lookup
	 * screen under "json_name".
	 */
	public final String LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON = "lookup_search_customer_no_info.json";
	
	EditText customerNoValue;
	/**
	 * Result attribute definitions for CustomerBusinessEntity_Info; getCustomerBusinessEntityInfo
	 * needs them set before it builds the result definition, and a non-SUCCESS attributes response
	 * sets them back to null.
	 */
	ResultAttribute[] resultAttr;
	EditText customerNameValue;
	
	private LookupDataBaseHelper dbHelper;
	TextView squareText,text_search_img;
	Typeface typeFace;

	private Button searchBtn;
	private TextView ttf_clear_edt_cust_no;
	private TextView ttf_clear_edt_cust_name;
	
	/**
	 * Reset to 1 before each new lookup and passed to getCustomerNo, whose parameter of the same
	 * name hides this field inside that method.
	 */
	protected int mPdiPageIndex = 1;
	private int prevVisibleItem = 0;
	
	/**
	 * Filled from the attributes of the selected or found customer; an attribute missing from a
	 * result leaves the earlier value in place, starting from empty.
	 */
	String customerRef = "", customerName = "", customerId = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.customer360_search_fragment, container,
				false);
		
		// Reads and saves the cached entity definition attributes that getResultAttributes checks
		// before calling the service.
		dbHelper = new LookupDataBaseHelper(Customer360Activity.getInstance());
		
		/*Setting typeface */
		typeFace = Typeface.createFromAsset(Customer360Activity.getInstance()
				.getAssets(), "fonts/ccmize.ttf");
		
		// These TextViews draw icons as characters of the custom font, so each must get the
		// typeface or it shows plain characters.
		squareText = (TextView) rootView.findViewById(R.id.customer360_icon);
		
		squareText.setTypeface(typeFace);
		
		// Search Button Start
		text_search_img = (TextView) rootView.findViewById(R.id.search_img_icon);
		text_search_img.setTypeface(typeFace);
		// Search Button End
		
		//Clear EditText Start
		ttf_clear_edt_cust_no = (TextView) rootView.findViewById(R.id.ttf_clear_edt_cust_no);
		ttf_clear_edt_cust_no.setTypeface(typeFace);
		
		ttf_clear_edt_cust_name = (TextView) rootView.findViewById(R.id.ttf_clear_edt_cust_name);
		ttf_clear_edt_cust_name.setTypeface(typeFace);
		//Clear EditText End

		searchBtn = (Button) rootView.findViewById(R.id.button_expndble_lstvw);
		
		customerNoValue = (EditText) rootView.findViewById(R.id.customer_no_edit_txt);
		customerNameValue = (EditText) rootView.findViewById(R.id.cust_name_edit_txt);
		
		//Clear EditText Start
		ttf_clear_edt_cust_no.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Clearing the text fires the TextWatcher below, which then hides this clear
					// icon.
					customerNoValue.setText("");	
			}
			
		});
		
		ttf_clear_edt_cust_name.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				customerNameValue.setText("");
			}
		
	});
		//Clear EditText End
		
		text_search_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden before the lookup activity takes over the screen.
				InputMethodManager imm = (InputMethodManager)Customer360Activity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);
				
				// A new lookup always starts from the first page with no remembered scroll
				// position.
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				
				getCustomerNo(mPdiPageIndex);	
			}
		});
		
		// Shows the clear icon only while the field has at least one character; the name field
		// below does the same with its own icon.
		customerNoValue.addTextChangedListener(new TextWatcher(){
	        public void afterTextChanged(Editable s) {  }
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if (s.length() > 0)
	        		ttf_clear_edt_cust_no.setVisibility(View.VISIBLE);
				else
					ttf_clear_edt_cust_no.setVisibility(View.GONE);
	        }
	        
	    });
		
		customerNameValue.addTextChangedListener(new TextWatcher(){
	        public void afterTextChanged(Editable s) {  }
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if (s.length() > 0)
	        		ttf_clear_edt_cust_name.setVisibility(View.VISIBLE);
				else
					ttf_clear_edt_cust_name.setVisibility(View.GONE);
	        }
	        
	    });
		
		// Any editor action starts the lookup, whatever its actionId; returning true consumes it
		// so the default IME action does not also run.
		customerNoValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		    	InputMethodManager imm = (InputMethodManager)Customer360Activity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);
		    	
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				
				// Calling Lookup Service with search_text as customer# (and) customer name
				getCustomerNo(mPdiPageIndex);
		    	
		    	return true;
		    }
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				InputMethodManager imm = (InputMethodManager)Customer360Activity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);
				
				// Calling Full Customer Details Service
				if( (customerNoValue.getText() == null || customerNoValue.getText().toString().trim().length() == 0) &&
						(customerNameValue.getText() == null || customerNameValue.getText().toString().trim().length() == 0) ) {
					Toast.makeText(Customer360Activity.getInstance(), "Customer# or Customer Name is required", Toast.LENGTH_SHORT).show();
					return;
				}
				
				getResultAttributes();
			}
		});
		/*To display the locale labels.*/
		displayLocaleLabels(rootView);
		CXBranding.getInstance().setButtonColor(Customer360Activity.getInstance(), searchBtn);
		
		return rootView;
	}
	
	/**
	 * Methods: getResultAttributes
	 * The below method is used to get the attributes for CustomerBusinessEntity_Info from local DB if available if not from service
	 */
	private void getResultAttributes(){
		// When cached, the search proceeds without a network call; otherwise the service listener
		// caches the attributes, so the next search reads them from the DB.
		boolean isAttrSaved = dbHelper.isEntityDefAttributesSaved("CustomerBusinessEntity_Info");
		
		if(isAttrSaved){
			//Retrieve from local data base
			resultAttr = dbHelper.getResultDefAttributes("CustomerBusinessEntity_Info");
			getCustomerBusinessEntityInfo();
		}else{
			//if not saved call Entity definition servce
			boolean isAvailable = ConnectionManager.getInstance().isInternetAvailable(Customer360Activity.getInstance());
			
			if(isAvailable){
				// Asynchronous; the result arrives in
				// attributesListener.onAttributesTaskCompleted, which continues the search from
				// there.
				Attributes attributes = new Attributes(attributesListener);
				Bundle bundle = new Bundle();
				bundle.putString("entityName", "CustomerBusinessEntity_Info");
				attributes.getAttributes(Customer360Activity.getInstance(), bundle);
			}else{
				//Display no internet message If service not available
				CommonUtilities.getInstance().showDialog(Customer360Activity.getInstance(), 
						null, Customer360Activity.getInstance().getString(R.string.MSG_INFO), Customer360Activity.getInstance().getString(R.string.MSG_NETWORK_INFO), 
						Customer360Activity.getInstance().getString(R.string.MSG_OK));
			}	
			
		}
	}

	/**
	 * This listener is used to get Attributes for the given entity name
	 */
	AttributesListener attributesListener = new AttributesListener(){

		@Override
		public void onAttributesTaskStarted() {
			
		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse banResponse) {
			// Items are serialized back to JSON and parsed into a typed array, because the
			// response holds them in a generic form.
			if(banResponse != null && banResponse.getItems() != null){
				String jsonString = new Gson().toJson(banResponse.getItems());
				// Any status other than SUCCESS clears resultAttr and ends the search with nothing
				// shown to the user.
				if(banResponse.getMeta() != null && banResponse.getMeta().getStatus() != null
						&& banResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
					SavedSearchDetailItem[] savedSrchDetailItem = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
					// Only the first returned item is read; an empty items array ends here.
					if (savedSrchDetailItem == null || savedSrchDetailItem.length == 0) {
						return;
					}
					// The search entity definition's result attributes are preferred and are used
					// even when the array is empty; the item's own attributes are the fallback
					// only when that array is null.
					SearchEntityDefn searchEntityDefn = savedSrchDetailItem[0].getSearchEntityDefn(); 
					if(searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null){
						resultAttr = searchEntityDefn.getResultAttributes();
						
						if(resultAttr != null){
							//Save data into local DB for the entity name
							dbHelper.saveEntityDefAttributes("CustomerBusinessEntity_Info", resultAttr);
						}
						
						getCustomerBusinessEntityInfo();
						
					}
					
					// Fall back to the result attributes of the item itself
					else if( savedSrchDetailItem[0] != null && savedSrchDetailItem[0].getResultAttributes() != null && savedSrchDetailItem[0].getResultAttributes().length > 0 ) {

						resultAttr = savedSrchDetailItem[0].getResultAttributes();
						
						if(resultAttr != null){
							dbHelper.saveEntityDefAttributes("CustomerBusinessEntity_Info", resultAttr);
						}
						
						getCustomerBusinessEntityInfo();
						
					}
					
				}else{
					resultAttr = null;
				}
			}	
		}
		
	};
	
	
	/**
	 * Methods: getCustomerBusinessEntityInfo
	 * The below method is used to search the customer business entity info for the entered customer# and name
	 */
	private void getCustomerBusinessEntityInfo(){
		
		AsyncTaskListener customerBusinessEntityListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gson = new Gson();
				
				// A null result or missing status ends silently, SUCCESS goes on to parse the
				// items, and any other status shows the server's messages.
				if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
					if( result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ) {
						try {
							if( result.getItems() != null ) {
								String jsonResult = gson.toJson(result.getItems());
								
								if (jsonResult != null) {
									// Only the first match is used, so a search matching several
									// customers opens the view for the first one.
									HomeList[] cusInfoObj = gson.fromJson(jsonResult, HomeList[].class);
									
									if (cusInfoObj != null && cusInfoObj.length > 0) {
										HomeList obj = cusInfoObj[0];
										setCustomerInfo(obj);
										
									}
								}
							}
						} catch (Exception e) {
							// Parse errors are only printed; the user sees no message.
							e.printStackTrace();
						}
					} else {
						handleFailureData(gson.toJson(result.getMeta()));
					}
				}
			}
		};

		try {
			
			// Exact-match request with three EQ conditions (customer number, type "customer" and
			// name), sending each field as typed even when it is empty.
			SearchRequest searchRequest = new SearchRequest();
			SearchRequestAttribute searchReq1 = new SearchRequestAttribute();
			List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchReqTmp = new SearchRequestAttribute();
			searchReqTmp.setName("master_Code");
			searchReqTmp.setValue(customerNoValue.getText().toString());
			searchReqTmp.setCondition("EQ");
			attrList.add(searchReqTmp);
			
			searchReqTmp = new SearchRequestAttribute();
			searchReqTmp.setName("master_TypeCode");
			searchReqTmp.setValue("customer");
			searchReqTmp.setCondition("EQ");
			attrList.add(searchReqTmp);
			
			searchReqTmp = new SearchRequestAttribute();
			searchReqTmp.setName("intl_Name");
			searchReqTmp.setValue(customerNameValue.getText().toString());
			searchReqTmp.setCondition("EQ");
			attrList.add(searchReqTmp);
			
			searchRequest.setAttributes(attrList);
			searchRequest.setEntityName("CustomerBusinessEntity_Info");
	
			// The result definition tells the service which columns to return and copies name,
			// type, label, hidden and alignment from each entry of resultAttr.
			SearchMeta resultDefn = new SearchMeta();
	
			List<SearchResponseAttribute> responseAttrList = new ArrayList<SearchResponseAttribute>();
			// resultAttr must be non-null here; both paths that lead to this method assign it just
			// before calling.
			for (ResultAttribute resultAttribute : resultAttr) {
				SearchResponseAttribute searchResponseAttr = new SearchResponseAttribute();
				searchResponseAttr.setName(resultAttribute.getName());
				searchResponseAttr.setType(resultAttribute.getType());
				searchResponseAttr.setLabel(resultAttribute.getLabel());
				searchResponseAttr.setHidden(resultAttribute.getHidden());
				searchResponseAttr.setAlignment(resultAttribute.getAlignment());
				
				responseAttrList.add(searchResponseAttr);
			}
			resultDefn.setAttributes(responseAttrList);
			searchRequest.setResultDefn(resultDefn);
			
			Bundle searchDetailsBundle = new Bundle();
			// The whole request travels to the async task as one JSON string under
			// CUSTOMER_DETAILS.
			searchDetailsBundle.putString("CUSTOMER_DETAILS", new Gson().toJson(searchRequest));
			
			// Connectivity is checked again here because the cached-attributes path never passed
			// the earlier check.
			boolean isAvailable = ConnectionManager.getInstance().isInternetAvailable(Customer360Activity.getInstance());

			if (isAvailable)
				new CustomerSearchResultsAsyncTaskPost(Customer360Activity.getInstance(), searchDetailsBundle, customerBusinessEntityListener ).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			else
				CommonUtilities.getInstance().showDialog(Customer360Activity.getInstance(), null,
						Customer360Activity.getInstance().getString(R.string.MSG_INFO), Customer360Activity.getInstance().getString(R.string.MSG_NETWORK_INFO),
						Customer360Activity.getInstance().getString(R.string.MSG_OK));

		} catch (Exception ee) {
			// Failures while building the request are only printed, so no dialog appears.
			ee.printStackTrace();
		}
		
	}

	/**
	 *	getCustomerNo: opens the lookup search screen to find customer data by customer# and customer name.
	 * */
	private void getCustomerNo(int mPdiPageIndex) {
		// The lookup request matches the number field with CONTAINS against search_text, so
		// partial input also finds customers.
		SearchRequest searchRequest = new SearchRequest();

		SearchRequestAttribute searchReq1 = new SearchRequestAttribute();
		List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();

		SearchRequestAttribute searchReqTmp = new SearchRequestAttribute();
		searchReqTmp.setName("search_text");
		searchReqTmp.setValue(customerNoValue.getText().toString());
		searchReqTmp.setCondition("CONTAINS");
		attrList.add(searchReqTmp);
		
		/* If not the KEA client */
		if( !Utils.getInstance().isAClient("KEA") ) {
			searchReqTmp = new SearchRequestAttribute();
			searchReqTmp.setName("master_TypeCode");
			searchReqTmp.setValue("customer");
			searchReqTmp.setCondition("IN");
			attrList.add(searchReqTmp);
			
			searchReqTmp = new SearchRequestAttribute();
			searchReqTmp.setName("intl_Name");
			searchReqTmp.setValue(customerNameValue.getText().toString());
			searchReqTmp.setCondition("CONTAINS");
			attrList.add(searchReqTmp);
		}
		
		searchRequest.setAttributes(attrList);
		
		if( Utils.getInstance().isAClient("KEA") ) {
			searchRequest.setEntityName("CustomerBusinessEntity360");
		} else {
			searchRequest.setEntityName("BusinessEntityLookup");
		}
		
		Bundle searchBundle = new Bundle();
		
		// These keys configure the shared lookup screen: the kind of search, the serialized
		// request, the local DB name, the asset JSON content, and the sidebar icon glyph and
		// title.
		searchBundle.putString("type_of_search", "lookup_search");
		searchBundle.putString("search_request", new Gson().toJson(searchRequest));
		searchBundle.putString("dbName", "registration.db");
		
		searchBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(Customer360Activity.getInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON));
		searchBundle.putString("sb_img_font", Customer360Activity.getInstance().getResources().getString(R.string.sb_customer360) );
		searchBundle.putString("sb_name", Customer360Activity.getInstance().getString(R.string.customer360) );
		
		// startActivityForResult is called on the fragment itself, so the chosen row comes back to
		// this fragment's onActivityResult.
		Intent intent = new Intent(Customer360Activity.getInstance(), LookupSearchResultDisplayActivity.class);
		intent.putExtras(searchBundle);
		
		// 1008: customer lookup search request
		startActivityForResult(intent, 1008);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			// Customer lookup search result
			case 1008:
				
				if( resultCode == Activity.RESULT_OK ) {
					// The chosen row arrives as a HomeList in JSON under item_selected; it only
					// fills the form fields and opens nothing.
					String result_item = data.getStringExtra("item_selected");
					HomeList selected_item = new Gson().fromJson(result_item, HomeList.class);
					setCustomerDetails(selected_item);
				}
				super.onActivityResult(requestCode, resultCode, data);
				return;
				
			// Customer 360 view result
			case 9999:
				// Forwards only an OK result that has all three of these extras;
				// BUSINESS_ENTITY_OBJ is optional and becomes an empty string when absent.
				if( resultCode == Activity.RESULT_OK && data.hasExtra("SELECTED_INBOX_NAME") && data.hasExtra("SELECTED_INBOX_SRC") && data.hasExtra("SELECTED_SB_OPT") ) {
					
					Intent intent = new Intent();
					
					intent.putExtra("SELECTED_INBOX_SRC", data.getStringExtra("SELECTED_INBOX_SRC").trim());
					// The returned inbox name is replaced by the constant "INBOX", whatever value
					// the view sent.
					intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
					intent.putExtra("SELECTED_SB_OPT", data.getStringExtra("SELECTED_SB_OPT").trim() );
					
					intent.putExtra("SELECTED_CUST_REF", data.getStringExtra("SELECTED_CUST_REF").trim() );
					intent.putExtra("SELECTED_ATTR_NAME", data.getStringExtra("SELECTED_ATTR_NAME").trim() );
					intent.putExtra("SELECTED_ATTR_TYPE", data.getStringExtra("SELECTED_ATTR_TYPE").trim() );
					intent.putExtra("SELECTED_ATTR_TYPE_VAL", data.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim() );

					intent.putExtra("SELECTED_ENTITY_NAME", data.getStringExtra("SELECTED_ENTITY_NAME").trim() );

					intent.putExtra("BUSINESS_ENTITY_OBJ", data.getStringExtra("BUSINESS_ENTITY_OBJ") != null ? data.getStringExtra("BUSINESS_ENTITY_OBJ").trim() : "");
					
					// Ending the host activity with this result hands the selection back to
					// whatever started Customer360Activity.
					Customer360Activity.getInstance().setResult(Activity.RESULT_OK, intent );
					Customer360Activity.getInstance().finish();
					
				}
				break;
		}
	}
	
	/**
	 * Scans the item's attributes by name: a later duplicate name overwrites an earlier one and
	 * unknown names are ignored. For example, [master_Code=C1, intl_Name=Acme] sets the fields to
	 * C1 and Acme while customerId keeps its earlier value; exceptions are only printed.
	 */
	public void setCustomerDetails(HomeList selected_item) {
		try {
			
			com.selvimex.domain.home.Attributes[] attr =  selected_item.getAttributes();
			
			for(int j=0; j <attr.length; j++) {
				String name = attr[j].getName();
				String value = attr[j].getValue();
				
				switch(name) {
					case "master_Id":
						customerId = value;
						break;
					case "master_Code":
						customerRef = value;
						break;
					case "intl_Name":
						customerName = value;
						break;
				}
			}
			customerNoValue.setText(customerRef);
			customerNameValue.setText(customerName);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like setCustomerDetails but ignores intl_Name, so only the number field is refreshed; it
	 * then opens the 360 view with the ref and id under 9999, and that result is handled in
	 * onActivityResult.
	 */
	public void setCustomerInfo(HomeList selected_item) {
		try { 
			com.selvimex.domain.home.Attributes[] attr =  selected_item.getAttributes();
				
			for(int j=0; j <attr.length; j++) {
				String name = attr[j].getName();
				String value = attr[j].getValue();
					
				switch(name) {
					case "master_Id":
						customerId = value;
						break;
					case "master_Code":
						customerRef = value;
						break;
				}
			}
			
			customerNoValue.setText(customerRef);
			
			Intent intent = new Intent(Customer360Activity.getInstance(), Customer360ViewActivity.class);
			intent.putExtra("CUSTOMER_REF", customerRef);
			intent.putExtra("CUSTOMER_ID", customerId);
			// 9999: customer 360 view request
			startActivityForResult(intent, 9999);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts customerId to the customer information service; on SUCCESS the items go to
	 * setCustomerDetailsObj, and on any other status the server's messages are shown.
	 */
	private void getCustomerDetails() {
		AsyncTaskListener customerDetailListener  = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int progress) {
				
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				try {
					if(result != null && result.getMeta() != null){
						Gson gson = new Gson();
						if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
							if(result.getItems() != null){
								String itemsJson = gson.toJson(result.getItems());
								setCustomerDetailsObj(itemsJson);
							}
						}else{
							handleFailureData(gson.toJson(result.getMeta()));
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		Bundle bundle = new Bundle();
		bundle.putString("id", customerId);
		new CustomerInformationServicePolicyAsyncTaskPost(Customer360Activity.getInstance(), bundle, customerDetailListener ).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}
	
	/**
	 * Opens the 360 view for the first object of the items array with CUSTOMER_REF only and no
	 * CUSTOMER_ID; an empty array or invalid JSON opens nothing.
	 */
	private void setCustomerDetailsObj(String resultStr) {
		try {
			JSONArray resultArr = new JSONArray(resultStr);
			
			if( resultArr.length() > 0 ) {
				JSONObject attrObj = resultArr.getJSONObject(0);
				
				if( attrObj != null ) {
					BusinessEntity obj = new Gson().fromJson(attrObj.toString(), BusinessEntity.class);
					
					Intent intent = new Intent (Customer360Activity.getInstance(), Customer360ViewActivity.class);
					intent.putExtra("CUSTOMER_REF", customerRef);
					startActivityForResult (intent, 9999);
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * handleFailureData: used to display the error/status message to the user
	 */
	private void handleFailureData(String jsonResult){
		// Joins each message's short description with a trailing newline, so two messages "A" and
		// "B" give "A\nB\n"; the dialog appears only when at least one message exists.
		String msg = "";
		try {
			Meta metaObj = new Gson().fromJson(jsonResult, Meta.class);
			for(int i =0; i < metaObj.getAppMessages().size(); i++){
				msg += metaObj.getAppMessages().get(i).getShortDesc() + "\n";
			}
			if(metaObj != null && metaObj.getAppMessages().size() > 0 )
				CommonUtilities.getInstance().showDialog(Customer360Activity.getInstance(), null, Customer360Activity.getInstance().getString(R.string.MSG_INFO),msg, Customer360Activity.getInstance().getString(R.string.MSG_OK));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each label or hint is replaced only when LocalizationHelper returns a non-null value for its
	 * key, otherwise the layout text stays; both fields share the same hint key.
	 */
	private void displayLocaleLabels(View rootView){
		TextView txtCustNo = (TextView)rootView.findViewById(R.id.customer_no_txt);
		TextView txtCustName = (TextView)rootView.findViewById(R.id.txt_cust_name);
		
		//Add i18n labels here for Customer no
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CUST_REF))!=null)
			txtCustNo.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CUST_REF)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_HINT_CHOOSE))!=null)
			customerNoValue.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_HINT_CHOOSE)));
		
		//Add i18n labels here for Customer Name
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CUST_NAME))!=null)
			txtCustName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CUST_NAME)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_HINT_CHOOSE))!=null)
			customerNameValue.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_HINT_CHOOSE)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_SEARCH))!=null)
			searchBtn.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_SEARCH)));

	}
}
