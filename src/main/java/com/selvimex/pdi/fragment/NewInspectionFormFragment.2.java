package com.selvimex.pdi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for creating a new inspection form. Holds a broadcast receiver that
 * handles server results and a handler that toggles layout enablement by status.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
		View.OnTouchListener, TextWatcher {

	private static boolean isFormTypeChanged = false;

	private EditText dealerCodeEditText;

	private TextView dealerNameValue;
	private EditText dealerContactNameValue;
	private EditText userEmailValue;

	private String dealerCode = "";
	private String dealerTypeCode = "";

	protected String loginUserName;
	protected String loginUserEmail;

	private LinearLayout dealerDetailsDefinitionLayout;
	private LinearLayout locationDetailsDefinitionLayout;
	private LinearLayout productDetailsDefinitionLayout;
	private LinearLayout formDetailsDefinitionLayout;
	private LinearLayout commentsDefinitionLayout;

	private String loginUser;
	private final int edit_model_add = 1001;
	private final int edit_serial_add = 1002;

	private Spinner categorySpinner;
	private Spinner countrySpinner;

	public boolean isDealer = false;
	public boolean isNAChecked;
	private CheckBox naOfLocation;

	public boolean isMachineSerialSearch = false;
	public SerialDomain serialDomain;
	
	private String inspectionStatus;

	private MizeUtil.NavigateToTabFragmentListener mCallback = null;
	private InspectionFormItem[] pdiFormList = null;
	private String imageFilePath = null;
	private String resultUrl = "result.txt";

	protected String [] countryCodes;

	private String mScreenName = "NEW_INSPECTION";

	protected String[] mCategoryNames = null;
	protected String[] mCategoryCodes = null;

	private boolean isLocationTypesAvailable = true;
	private boolean isInspectionTypesAvailable = true;
	private boolean isInspectionNumbersAvailable = true;
	private boolean isLocationNumberClicked = true;
	public MZNewInspectBrandProperties mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
	private boolean isBrandsAvailable = true;
	protected boolean isCategoriesAvailable = true;
	protected boolean isCategorySelected = false;
	private boolean isBrandSelected = false;
	private boolean isCountriesListAvailable = true;
	protected Meta meta;
	private int inspectionLocationSelectedIndex = 0;
	private String stateCode = "";
	private String masterTypeCode = "";
	private String masterCode = "";
	private String formSelected = "";

	public HashMap<Integer, HashMap<Integer, View>> adapterViewMap = new HashMap<>();

	PhoneNumbersAdapter<NewInspectionFormFragment> adapter = null;

	private String loggerTag = getClass().getName();

	public FormDefinition[] selinspectionForm = new FormDefinition[1];
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only the tenant code "kcma" gets the actions below; every other tenant, and any
				// action not listed here, goes to onRecieve. Each action is matched with equals,
				// so an intent with a null action throws and ends up in the catch at the bottom.
				if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
					if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
						boolean isSaveFormSuccess = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false);
						String returnFormValue = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
						if (isSaveFormSuccess) {
							InspectionForm[] inspectionFormArray = null;
							try{
								// The reply is parsed twice, once for "items" and once for "meta".
								// If either key is missing the JSONException is only logged, and
								// the success dialog below is still shown.
								inspectionFormArray = new Gson().fromJson(new JSONObject(returnFormValue).get("items").toString(), InspectionForm[].class);
								meta = new Gson().fromJson(new JSONObject(returnFormValue).get("meta").toString(),Meta.class);
								MainActivity.getMainActivityInstance().setMetaData(meta);
								// If "items" is an empty array this index throws
								// ArrayIndexOutOfBoundsException. That is not one of the two
								// exception types caught here, so it goes to the outer catch.
								if(inspectionFormArray[0] != null){
									MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormArray[0]);
								}
							} catch (JsonSyntaxException | JSONException e) {
								e.printStackTrace();
							}

							MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.save_success), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));
							MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
							MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
							MainActivity.getMainActivityInstance().fields.mShowSave = false;

							// The flag is static, so it is shared by every instance of this
							// fragment. It is cleared before navigating, so the jump to the
							// expandable list happens once per form type change. The code reads
							// inspectionFormArray[0] again, which fails if the parsing above
							// failed.
							if (isFormTypeChanged){
								isFormTypeChanged = false;
								Bundle args = new Bundle();
								args.putString("product_id", inspectionFormArray[0].getInspectionCode());
								args.putString("item_status_name", inspectionFormArray[0].getInspectionStatusName());
								args.putString("screenName", "");
								args.putString("master_UpdatedDate", inspectionFormArray[0].getUpdatedDate());
								args.putBoolean("isCompleted_required", false);
								MainActivity.getMainActivityInstance().setFormStatus(inspectionFormArray[0].getInspectionStatus());
								// The form status name is set from getInspectionStatus, not
								// getInspectionStatusName, so it holds the same value as the
								// status.
								MainActivity.getMainActivityInstance().setFormStatusName(inspectionFormArray[0].getInspectionStatus());
								FormDefinitionFragment.master_status = inspectionFormArray[0].getInspectionStatus();
								ExpandableListFragment expFrag = MainActivity.getMainActivityInstance()
										.getExpandableListFragment();
								MainActivity.getMainActivityInstance().navigateToTabFragment(
										expFrag, args);
							}
						}
						else{
							setCurrentHours();
							try{
								Meta metaObj = new Meta();
								JSONObject metaObjectFetch = new JSONObject(returnFormValue);
								String metaString = "";
								// A failure reply may wrap the messages in a "meta" object, or it
								// may be the Meta object itself. Both forms are accepted.
								if(metaObjectFetch.has("meta")){
									metaString = metaObjectFetch.get("meta").toString();
									metaObj = new Gson().fromJson(metaString,Meta.class);
								}
								else{
									metaObj = new Gson().fromJson(metaObjectFetch.toString(),Meta.class);
								}
								if(metaObj != null && metaObj.getAppMessages() != null){
									for(int i = 0 ; i < metaObj.getAppMessages().size() ; i ++){
										// Only the first message whose type is null, "Application"
										// or "Validation" is shown as a dialog. Messages of other
										// types still reach the field error map below.
										if(metaObj.getAppMessages().get(i).getMsgType() == null || (metaObj.getAppMessages().get(i).getMsgType() != null && (metaObj.getAppMessages().get(i).getMsgType().equals("Application") || metaObj.getAppMessages().get(i).getMsgType().equals("Validation")))){
											MizeUtil.showDialog(MainActivity.getInstance(), metaObj.getAppMessages().get(i).getShortDesc());
											break;
										}
									}
									ValidateResponse validateResponse = new ValidateResponse();

									String vrsFieldKey;
									Map<String,String> vrsFieldKeyErrorMsg = new HashMap<>();
									for(int i = 0 ; i < metaObj.getAppMessages().size() ; i ++){
										vrsFieldKey = metaObj.getAppMessages().get(i).getFieldKey();
										// Field keys that contain a dash are reduced to the last
										// segment. For example, "section-row-serialNo" becomes
										// "serialNo". If two keys share a last segment, the later
										// message wins in the map. A null key is stored as the
										// string "null".
										if(metaObj.getAppMessages().get(i).getFieldKey() != null && metaObj.getAppMessages().get(i).getFieldKey().contains("-")){
											String[] messageKey = metaObj.getAppMessages().get(i).getFieldKey().split("-");
											vrsFieldKey = messageKey[messageKey.length - 1];
										}
										vrsFieldKeyErrorMsg.put(vrsFieldKey + "", metaObj.getAppMessages().get(i).getShortDesc());
									}
									validateResponse.setAppErrorMessages(vrsFieldKeyErrorMsg);
									validateResponse.setAppMessages(metaObj.getAppMessages());
									retrieveAppMessages(validateResponse);
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
					else if (intent.getAction().equals("com.selvimex.kcma.get_dealer_details_return_intent")) {
						boolean isSaveFormSuccess = intent.getBooleanExtra("com.selvimex.kcma.get_dealer_details_success_value", false);
						String returnFormValue = intent.getStringExtra("com.selvimex.kcma.get_dealer_details_return_object");
						if (isSaveFormSuccess) {
							try{
								HomeList[] homeListArray = new Gson().fromJson(returnFormValue, HomeList[].class);
								if(homeListArray != null && homeListArray.length != 0){
									setDealerInfo(homeListArray[0]);
								}
							}
							catch (Exception e){
								MizeUtil.displayNetworkError(MainActivity.getInstance());
							}
						}
						else{
							Meta metaObj = new Gson().fromJson(returnFormValue,Meta.class);
							// If the dealer lookup fails with app messages, nothing is shown here.
							// Only an empty or unreadable reply shows the network error.
							if(metaObj == null || metaObj.getAppMessages() == null || metaObj.getAppMessages().size() <= 0){
								MizeUtil.displayNetworkError(MainActivity.getInstance());
							}
						}
					}
					else if (intent.getAction().equals("com.selvimex.pdi.get_model_return_intent")) {
						// The success flag and payload of the model lookup are read but not used.
						intent.getBooleanExtra("com.selvimex.pdi.get_model_success_value", false);
						intent.getStringExtra("com.selvimex.pdi.get_model_return_object");
					}
					else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_location_name_return_intent")) {
						boolean isGetInspectionLocationNameSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_location_name_success_value", false);
						String returnInspectionLocationNameValue = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");
						if (isGetInspectionLocationNameSuccess) {
							BusinessEntity[] businessEntityArray = new Gson().fromJson(returnInspectionLocationNameValue, BusinessEntity[].class);
							// isDealer is set to true before a dealer code lookup. It tells this
							// reply to fill the dealer fields instead of the location fields, and
							// it is reset in both outcomes so the next reply is treated as a
							// location.
							if(isDealer){
								isDealer = false;
								dealerCodeEditText.setText(businessEntityArray[0].getCode());
								dealerNameValue.setText(businessEntityArray[0].getName());
								dealerContactNameValue.setText(loginUserName);
								userEmailValue.setText(loginUserEmail);
							}
							else{
								// The loop starts at 1 because index 0 of countryCodes is skipped,
								// so it is never matched. The country from the first address is
								// compared against both its two-letter code and its three-letter
								// code. If it matches more than one entry, getStates runs once per
								// match and the last match stays selected.
								for (int i = 1; i < countryCodes.length; i++) {
									if (countryCodes[i].equals(businessEntityArray[0].getAddresses().get(0).getEntityAddress().getCountry().getCode()) ||
											countryCodes[i].equals(businessEntityArray[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3())) {
										countrySpinner.setSelection(i);
										if(businessEntityArray[0].getAddresses().get(0).getEntityAddress().getState() != null && businessEntityArray[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null)
											stateCode = businessEntityArray[0].getAddresses().get(0).getEntityAddress().getState().getCode();
										getStates();
									}
								}
							}
							// This runs for both dealer and location replies, after the spinners
							// are set.
							updateLocationDetails(businessEntityArray[0]);
						}
						else{
							if(isDealer){
								isDealer = false;
								dealerNameValue.setText("");
								dealerCode = "";
								dealerTypeCode = "";
							}
							else{
								// A failed location lookup unchecks the N/A box, keeping
								// isNAChecked in step with the checkbox.
								naOfLocation.setChecked(false);
								isNAChecked = false;
							}
						}
					}
					else if (intent.getAction().equals("com.selvimex.kcma.get_serial_return_intent")) {
						boolean isGetSerialSuccess = intent.getBooleanExtra("com.selvimex.kcma.get_serial_success_value", false);
						String returnSerialValue = intent.getStringExtra("com.selvimex.kcma.get_serial_return_object");
						if (isGetSerialSuccess) {
							serialDomain = new Gson().fromJson(returnSerialValue, SerialDomain.class);
							if(serialDomain.getEquipmentCategory() != null){
								// Index 0 of mCategoryCodes is skipped. The spinner is moved to
								// the category that matches the serial's equipment category, and
								// the models for it are loaded.
								for (int i = 1; i < mCategoryCodes.length; i++) {
									if (mCategoryCodes[i].equals(serialDomain.getEquipmentCategory())) {
										categorySpinner.setSelection(i);
										getModel(serialDomain.getEquipmentCategory());
									}
								}
							}
						}
						else{
							serialDomain = null;
							MizeUtil.showDialog(MainActivity.getInstance(), "The serial number is not valid.");
						}
						// This runs for both outcomes. After a failed lookup, serialDomain is
						// null.
						updateSerialData();
					}
					else{
						onRecieve(intent);
					}
				}
				else{
					onRecieve(intent);
				}
			} catch (Exception ex) {
				MizeUtil.displayNetworkError(MainActivity.getInstance());
			}
		}
	};

	public Handler controlsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Dealers with a "Pending" form, and any user with an "Approved", "Rejected" or
				// "Deleted" form, get all five sections passed to enableDisableLayout. Other
				// states leave the layouts unchanged. If loginUser or inspectionStatus is null,
				// the exception is only logged.
				if (loginUser.equals("dealer") && inspectionStatus.equals("Pending")) {
					enableDisableLayout(dealerDetailsDefinitionLayout);
					enableDisableLayout(locationDetailsDefinitionLayout);
					enableDisableLayout(productDetailsDefinitionLayout);
					enableDisableLayout(formDetailsDefinitionLayout);
					enableDisableLayout(commentsDefinitionLayout);
				} else if (inspectionStatus.equals("Approved") ||
						inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
					enableDisableLayout(dealerDetailsDefinitionLayout);
					enableDisableLayout(locationDetailsDefinitionLayout);
					enableDisableLayout(productDetailsDefinitionLayout);
					enableDisableLayout(formDetailsDefinitionLayout);
					enableDisableLayout(commentsDefinitionLayout);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

}
