package com.selvimex.pdi.fragment;

import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionEquipmentsAysncTask;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for creating a new Inspection Form
 *
 */
public class NewInspectionFormFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, View.OnTouchListener,TextWatcher {

	// Index of the serial selected in the serial list; -1 when none is selected
	public static int mSelectedSerialIndex = -1;

	PhoneNumbersAdapter<NewInspectionFormFragment> adapter;

	private Spinner typeSpinner, subTypeSpinner, brandSpinner,
			addressTypeSpinner, countrySpinner, stateSpinner, categorySpinner;
	private TextView userLocationNameTextView;
	private String location;
	private EditText customerEmailEditText, addressLine1EditText,
			addressLine2EditText, addressLine3EditText, cityEditText,
			refNumEditText, customerNameEditText, customerNumEditText,
			zipCodeEditText, modelEditText, productSerailEditText;

	protected String[] stateNames, stateCodes, brandCodes, brandNames;
	private String loggerTag;
	private String stateCode;
	private String mScreenName;
	private InspectionForm inspectionForm;
	public FormDefinition[] selinspectionForm;
	public boolean isMachineSerialSearch;
	private String serialValue;
	protected String []mCategoryCodes;
	protected String []mCategoryNames;


	public void setAdapterForStatesSpinner() {
		if (stateNames == null) {
			stateNames = new String[1];
			stateNames[0] = "";
		}
		// Unlike stateNames, an empty stateCodes array is also replaced, so stateCodes always has
		// at least one entry.
		if (stateCodes == null || stateCodes.length == 0) {
			stateCodes = new String[1];
			stateCodes[0] = "";
		}
		ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(
				MainActivity.getInstance(),
				android.R.layout.simple_spinner_dropdown_item, stateNames);
		stateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(stateAdapter);
		stateSpinner.setSelection(0);
		// For the kcma tenant, the owner's state is matched first and then stateCode. If stateCode
		// matches, its selection replaces the header one.
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			//Set state for form header if state is present
			if(ExpandableListFragment.isFromExpandableScreen && inspectionForm != null){
				setStateForHeader();
			}

			// stateCode must be non-null here, or this line throws NullPointerException.
			if (!stateCode.equals("")) {
				for (int stateNameIterator = 0; stateNameIterator < stateCodes.length; stateNameIterator++) {
					if (stateCode.equals(stateCodes[stateNameIterator])) {
						stateSpinner.setSelection(stateNameIterator);
						break;
					}
				}

			}


		}else{
			if (!stateCode.equals("")) {
				stateSpinner.setSelection(getStateSpinnerIndex(stateCode));
			}
		}

	}

	/**
	 * Sets the state for header. Loops the state codes and selects the one
	 * matching the state of the equipment owner's address.
	 */
	
	private void setStateForHeader() {

		if (inspectionForm != null) {
			InspectionFormEquipmentOwner inspectionFormEquipmentOwner = inspectionForm
					.getEquipmentOwner();
			if (inspectionFormEquipmentOwner != null) {
				if ((inspectionFormEquipmentOwner.getOwnerAddress() != null)) {
					if (inspectionFormEquipmentOwner.getOwnerAddress()
							.getState() != null) {
							// Starts at 1 to skip the blank first entry. There is no break, so if
							// a code repeats, the last match is selected.
							for(int index =1; index<stateCodes.length; index++)
							 {
								 String code = stateCodes[index];
				if (code
										.equals(inspectionFormEquipmentOwner
												.getOwnerAddress().getState()
												.getCode())) {
									stateSpinner.setSelection(index);
								
								 }
							}
					}
				}
			}
		}
	}

	/**
	 * Sets the selected product serial number on the header item fields..
	 */
	private void setProductSerialSelectionUpdate() {
		try {
			// Each attribute array is scanned once per wanted name; when a name repeats, the last
			// match wins, and a missing name leaves the value as "".
			Attributes[] inspectionEquipments_data = null;
			// Throws IndexOutOfBoundsException while mSelectedSerialIndex is still -1; the catch
			// below logs it and the form is left unchanged.
			if (SerialListFragment.mSerialList.get(mSelectedSerialIndex) != null) {
				inspectionEquipments_data = SerialListFragment.mSerialList
						.get(mSelectedSerialIndex).getAttributes();

				String productSerial = "";
				for (int attriIterator = 0; attriIterator < inspectionEquipments_data.length; attriIterator++) {
					String attName = inspectionEquipments_data[attriIterator]
							.getName();
					String attValue = inspectionEquipments_data[attriIterator]
							.getValue();
					switch (attName) {
					case "master_ProductSerialNumber":
						productSerial = attValue;
						break;

					}
				}
				// The serial is kept in serialValue as well as shown, so it is still there once
				// mSelectedSerialIndex is reset below.
				serialValue=productSerial;
				productSerailEditText.setText(productSerial);
				        String brandName = "";
				for (int attriIterator = 0; attriIterator < inspectionEquipments_data.length; attriIterator++) {
					String attName = inspectionEquipments_data[attriIterator]
							.getName();
					String attValue = inspectionEquipments_data[attriIterator]
							.getValue();
					switch (attName) {
					case "master_BrandName":
						brandName = attValue;
						break;

					}
				}
				// Starts at 1 because index 0 holds the blank entry that updateBrandsList puts
				// first. Matching is by display name, not by code.
				for (int brandIterator = 1; brandIterator < brandNames.length; brandIterator++) {
					String brand = brandNames[brandIterator];
					if (brandName.equals(brand)) {
						brandSpinner.setSelection(brandIterator);
						break;
					}
				}

					String model = "";
				for (int attriIterator = 0; attriIterator < inspectionEquipments_data.length; attriIterator++) {
					String attName = inspectionEquipments_data[attriIterator]
							.getName();
					String attValue = inspectionEquipments_data[attriIterator]
							.getValue();
					switch (attName) {
					case "master_Model":
						model = attValue;
						break;

					}
				}
				modelEditText.setText(model);
				// clearing index
						mSelectedSerialIndex = -1 ;
						// set default location
						userLocationNameTextView.setText(location);

						// The owner lookup by serial runs only when FEATURE_AGCO_CLIENT is not
						// granted.
						if(!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),"FEATURE_AGCO_CLIENT")) {
							getCustomerDetailsWithProductSerial(productSerial, model, brandName);
						}

			}

		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}

	}

	//Get customer details through product serial search
	private void getCustomerDetailsWithProductSerial(String productSerial, String model, String brandName) {
		InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
		inspectionFormEquipment.setEquipmentBrand(brandName);
		inspectionFormEquipment.setEquipmentSerial(productSerial);
		inspectionFormEquipment.setEquipmentModel(model);

		try {
			// JSONObject.quote escapes each value. String.valueOf turns a null into the text
			// "null" before quoting.
			String finalText = "{\"inspectionEquipments\":[{\"equipmentSerial\":"+JSONObject.quote(String.valueOf(productSerial))+",\"equipmentModel\":"+JSONObject.quote(String.valueOf(model))+",\"equipmentBrand\":"+JSONObject.quote(String.valueOf(brandName))+"}]}";
			AsyncTaskListener listener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {
					// The reply is ignored unless its meta status equals "SUCCESS", case ignored;
					// failures leave the fields as they are.
					if (response != null && response.getMeta() != null
							&& response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// The items are serialized back to JSON so displayCustomerDetails can read
						// them with org.json.
						String jsonTxt = new Gson().toJson(response.getItems());
						displayCustomerDetails(jsonTxt);
					}
				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("INSPECTION_EQUIPMENT_DETAILS", finalText);
			InspectionEquipmentsAysncTask inspectionEquipmentsAysncTask = new InspectionEquipmentsAysncTask(
					MainActivity.getInstance(), bundle, listener);
			inspectionEquipmentsAysncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Display customer details after successful search
	private void displayCustomerDetails(String jsonTxt) {
		try {
			if (jsonTxt != null) {
				JSONArray jsonArray = new JSONArray(jsonTxt);
				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {
						// Only the first equipment of the first item is read; it is parsed as an
						// owner record.
						JSONArray equipMentArray = jsonObject.getJSONArray("inspectionEquipments");
						if (equipMentArray.length() > 0) {
							JSONObject object = equipMentArray.getJSONObject(0);
							InspectionFormEquipmentOwner formEquipmentOwner = new Gson().fromJson(object.toString(), InspectionFormEquipmentOwner.class);
							if (formEquipmentOwner != null) {
								customerNumEditText.setText(formEquipmentOwner.getCode());
								refNumEditText.setText(formEquipmentOwner.getOwnerReference());
								subTypeSpinner.setSelection(getSubTypeSpinnerIndex(formEquipmentOwner.getSubTypeCode()));
								customerNameEditText.setText(formEquipmentOwner.getName());
								if (formEquipmentOwner.getOwnerAddress() != null) {
									customerEmailEditText.setText(formEquipmentOwner.getOwnerAddress().getEmail());
									addressLine1EditText.setText(formEquipmentOwner.getOwnerAddress().getAddress1());
									addressLine2EditText.setText(formEquipmentOwner.getOwnerAddress().getAddress2());
									addressLine3EditText.setText(formEquipmentOwner.getOwnerAddress().getAddress3());
									// getCity, getCountry and getState are called without null
									// checks. A NullPointerException here is not a JSONException,
									// so it is not caught in this method.
									cityEditText.setText(formEquipmentOwner.getOwnerAddress().getCity().toString());
									zipCodeEditText.setText(formEquipmentOwner.getOwnerAddress().getZip());
									addressTypeSpinner.setSelection(getAdressTypeSpinnerIndex(formEquipmentOwner.getOwnerAddress().getType()));
									countrySpinner.setSelection(getCountrySpinnerIndex(formEquipmentOwner.getOwnerAddress().getCountry().getCode3()));
									// stateCode is only stored here. The state spinner does not
									// change until setAdapterForStatesSpinner runs again.
									stateCode = formEquipmentOwner.getOwnerAddress().getState().getCode();
								}

							}
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Returns early while the options menu is missing, so unregisterBR and the kcma save are
		// skipped as well.
		if (MainActivity.getMainActivityInstance().fields.mOptionsMenu == null)
			return;
		MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
		MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
		MainActivity.getInstance().invalidateOptionsMenu();
		MainActivity.getMainActivityInstance().hideSoftKeyboard(
				R.id.inspectionLocationNumber);
		unregisterBR();
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			// For kcma, unregisterBR runs a second time right after the first call above.
			unregisterBR();
			MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
			//set as edited and save data when not search by serial
			if(!isMachineSerialSearch) {
				ExpandableListFragment.isEdited = true;
				saveData();

				//set data till expandable handlers loaded
				MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
			}
		}
	}

	public void saveForOffline(String jsonStringData) {
		String productId = "";
		// Only the first FormItem gives the id. An empty array "[]" throws
		// ArrayIndexOutOfBoundsException, which nothing here catches.
		if (jsonStringData != null && jsonStringData.length() > 0) {
			FormItem[] inspectionFormDatas = new Gson().fromJson(jsonStringData, FormItem[].class);
			productId = inspectionFormDatas[0].getId() + "";
		}
		String requestType ="download_type";
		// Offline, nothing is downloaded and no result is reported.
		if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
			PdiDetailsAsyncTaskPost mAsyncTask = new PdiDetailsAsyncTaskPost( MainActivity.getInstance(),productId,requestType) {
				@Override
				public void onPostExecute(String jsonStringData) {
					// Nothing is parsed unless the post task reports success. The progress dialog
					// is dismissed only on that path.
					if (checkForSuccess()) {
						Log.e("onPostExecute", "onPostExecute method");
						try {
							progress.dismiss();
							JSONObject jsonObject = new JSONObject(jsonStringData);
							InspectionForm[] inspectionFormDatas = new Gson().fromJson(jsonObject.get("items").toString(), InspectionForm[].class);
							downloadFormData(jsonStringData, inspectionFormDatas);
						} catch (Exception e) {
							Log.e("onPostExecute", e.getMessage());
						}

					}

				}

			};
			mAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	public void goToFormDefinition(String jsonStringData,long formId) {
		String inspectionCode = "";
		String productId = "";
		String itemStatus = "";
		String itemStatusName = "";
		String updatedDate = "";
		try {
			boolean isCompletedActionRequired=false;

			// Online, the ids come from the reply. Offline, they come from selinspectionForm[0]
			// with status "Draft", and the completed action is marked as required.
			if(NetworkDetector.isOnline) {
				if (jsonStringData != null && jsonStringData.length() > 0) {
					JSONObject jsonObject = new JSONObject(jsonStringData);
					FormItem[] inspectionFormDatas = new Gson().fromJson(jsonObject.get("items").toString(), FormItem[].class);
					inspectionCode = inspectionFormDatas[0].getInspectionCode();
					productId = (inspectionFormDatas[0].getId() + "");
					itemStatus = (inspectionFormDatas[0].getInspectionStatus());
					itemStatusName = (inspectionFormDatas[0].getInspectionStatusName());
					updatedDate = (inspectionFormDatas[0].getUpdatedDate());
				}
			}else{
				inspectionCode = selinspectionForm[0].getFormCode();
				productId = formId + "";
				itemStatus = "Draft";
				itemStatusName = "Draft";
				updatedDate =  selinspectionForm[0].getUpdatedDate();
				isCompletedActionRequired= true;
			}

			// The literal text "null", as well as a real null, is treated as a missing status.
			if (itemStatusName == null || itemStatusName.equals("null")) {
				itemStatusName = "Draft";
			}
			if (itemStatus == null || itemStatus.equals("null")) {
				itemStatus = "Draft";
			}
			MainActivity.getMainActivityInstance().setFormStatus(itemStatus);
			MainActivity.getMainActivityInstance().setFormStatusName(itemStatusName);
			Bundle bundle = new Bundle();
			bundle.putString("product_id", productId);
			bundle.putString("item_status", itemStatus);
			bundle.putString("screenName", mScreenName);
			bundle.putString("master_UpdatedDate", updatedDate);
			bundle.putString("master_InspectionCode", inspectionCode);
			bundle.putBoolean("isCompleted_required",isCompletedActionRequired);

			bundle.putString("jsonStringData", jsonStringData);
			MainActivity.getMainActivityInstance().setScreenName(mScreenName);
			goToExpandableList(bundle);
		}catch(Exception e){}


	}

	/**
	 * Navigates to the expandable list fragment with the given arguments
	 *
	 * @param bundle arguments for the expandable list fragment
	 */
	public void goToExpandableList(Bundle bundle) {

		ExpandableListFragment newFragment = MainActivity.getMainActivityInstance()
				.getExpandableListFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment,
				bundle);

	}

	/**
	 * Updates the machine brands list. The list is parsed from the given
	 * JSON string and displayed on the Brands spinner
	 */
	private void updateBrandsList(String string) {

		try {
			BrandItem[] mBrandItems = new Gson().fromJson(string, BrandItem[].class);
			// The arrays get one extra slot so index 0 can hold a blank entry; for 3 brands the
			// length is 4, and brand i goes in slot i+1.
			brandNames = new String[mBrandItems.length + 1];
			brandCodes = new String[mBrandItems.length + 1];
			brandNames[0] = "";
			brandCodes[0] = "";

			for (int i = 0; i < mBrandItems.length; i++) {
				// A brand with no intls leaves a null name in its slot, while its code is still
				// stored.
				if (mBrandItems[i].getIntls() != null
						&& mBrandItems[i].getIntls().length != 0) {
					brandNames[i+1] = mBrandItems[i].getIntls()[0]
							.getName();
				} 
				brandCodes[i+1] = mBrandItems[i].getCode();
			}
			setAdapterForBrandSpinner();

			// select the only brand when exactly one is available
			if (mBrandItems.length != 1)
				brandSpinner.setSelection(0);
			else brandSpinner.setSelection(1);

			// Assumes typeSpinner already has at least two entries.
			typeSpinner.setSelection(1);
		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}

	}

	protected void setAdapterForBrandSpinner(){
		try {
			// Makes sure both arrays hold the blank entry, so the adapter and the selection of
			// index 0 always have something to show.
			if (brandNames == null || brandNames.length == 0) {
				brandNames = new String[1];
				brandNames[0] = "";
			}
			if (brandCodes == null || brandCodes.length == 0) {
				brandCodes = new String[1];
				brandCodes[0] = "";
			}

			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
					&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
				ArrayAdapter<String> brandAdapter = new ArrayAdapter<String>(
						MainActivity.getInstance(), R.layout.custom_spinner,
						brandNames);
				if(brandSpinner!=null){
					brandSpinner.setAdapter(brandAdapter);
				}
				if(ExpandableListFragment.isFromExpandableScreen && inspectionForm != null){
					setBrandForHeader();
				}else{
					// Outside the header case, kcma selects the first real brand whenever one
					// exists.
					if (brandNames.length == 1)
						brandSpinner.setSelection(0);
					if (brandNames.length > 1)
						brandSpinner.setSelection(1);
				}
			}
			else{
				ArrayAdapter<String> brandAdapter = new ArrayAdapter<String>(
						MainActivity.getInstance(), R.layout.simple_spinner_item_medium,
						brandNames);
				brandSpinner.setAdapter(brandAdapter);
			}

		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	/**
	 * Sets the brand for header. Loops the brand codes and selects the one
	 * matching the brand of the first inspection equipment.
	 */
	private void setBrandForHeader() {
		List<InspectionFormEquipment> inspectionEquipMents =inspectionForm.getInspectionEquipments();
		if(inspectionEquipMents!=null && inspectionEquipMents.size()!=0){
			// Skips the blank slot 0. Only the first equipment's brand is compared with the codes,
			// not the names.
			for(int index =1; index<brandCodes.length; index++)
			 {
				 String code = brandCodes[index];
				 if (code.equals(inspectionEquipMents.get(0).getEquipmentBrand()))
                 {
					 brandSpinner.setSelection(index);
				 }
			 }
		}

	}

	/**
	 * Updates the machine categories list. The list is parsed from the given
	 * JSON string and displayed on the Categories spinner
	 */
	private void updateCategoriesList(String string) {
		try {
			CategoryItem[] mCategoryItems = new Gson().fromJson(string, CategoryItem[].class);
			// Same layout as the brands: a blank at index 0, and category i goes in slot i+1.
			mCategoryNames  = new String[mCategoryItems.length+1];
			mCategoryCodes  = new String[mCategoryItems.length+1];

			mCategoryNames[0] = "";
			mCategoryCodes[0] = "";

			for (int i = 0; i < mCategoryItems.length; i++) {
				mCategoryCodes[i+1] = mCategoryItems[i].getCategoryCode();
				if (mCategoryItems[i].getIntls() != null
						&& mCategoryItems[i].getIntls().length != 0) {
					mCategoryNames[i+1] = mCategoryItems[i].getIntls()[0]
							.getName();
				} 
			}
			// The adapter is skipped while the spinner is not bound yet. The arrays are still
			// filled for later use.
			if(categorySpinner!=null){
				setAdapterForCategorySpinner();
			}
		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}

	}


	}
