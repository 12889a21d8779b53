package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.asynctaskpost.RegistrationGetCustInfoAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import java.util.HashMap;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {
	private TextView ProdInfoHeaderTxt;

	private Button btnSaveForm;

	private LinearLayout ll_section_header;

	private LinearLayout ll_section_mainlayout;

	private TextView leftArrow;
	private TextView rightArrow;

	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView txt_reg_section_page_indicator;
	private RegistrationSummeryItem sectionHeader;

	private Spinner stateSpinner, countrySpinner;
	private Spinner addressTypeSpinner;

	private EditText customerNo;
	private EditText customerRef;
	private EditText customerName;
	private EditText customerEmail;
	private EditText customerAddressLine1;
	private EditText customerAddressLine2;
	private EditText customerAddressLine3;
	private EditText customerCity;
	private EditText customerZipCode;
	private EditText registration_edt_phoneNumer;

	private TextView customerNoErrTxt;

	private String[] mAddressTypeEntryCodes;

	private LinearLayout llcustSubType;

	private TextView txtCustTypeMandatory;
	private TextView txtCustMandatory;
	private TextView txt_custInfo_genericMsg;

	protected String[] stateCodes, countryCodes;

	private LinearLayout layout_cust_type;

	private View vew_custtype;

	private View viewCustSubtype;

	private HashMap<String, TextView> validationFieldsTextView;

	private TextView customerNoSearch;

	AlertDialog alertDialog;

	/**
	 * Inflates the shared section header into ll_section_mainlayout and wires the arrows to the
	 * neighbouring screens named by sectionHeader; sectionHeader must be set before this is
	 * called.
	 */
	private void setUpSectionHeader(View view) {

		// The arrows and the four page dots are icon glyphs, so they need this font to show as
		// icons instead of plain characters.
		Typeface iconfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		ll_section_mainlayout = (LinearLayout) view.findViewById(R.id.ll_section_mainlayout);
		LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header_section_view = inflater.inflate(R.layout.registration_section_layout, null);
		ll_section_mainlayout.addView(header_section_view);
		ll_section_header = (LinearLayout) header_section_view.findViewById(R.id.ll_section_header);

		leftArrow = (TextView) header_section_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) header_section_view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setTypeface(iconfont);
		rightArrow.setTypeface(iconfont);

		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(iconfont);

		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(iconfont);

		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(iconfont);

		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(iconfont);

		txt_reg_section_page_indicator = (TextView) header_section_view.findViewById(R.id.txt_reg_section_page_indicator);

		ProdInfoHeaderTxt = (TextView) header_section_view.findViewById(R.id.txt_reg_section_header);
		// The localized title is looked up by locale code, with getTitle() as the fallback value.
		ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each arrow opens the screen code held by sectionHeader; the false flag is passed
				// unchanged to goToFragment.
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
			}
		});
		ProdInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
		ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.register_header_color));
	}

	private void prePopulateData() {
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			llcustSubType.setVisibility(View.VISIBLE);
			viewCustSubtype.setVisibility(View.VISIBLE);
		}
		// Base visibility comes from REGISTRATION_SAVE alone; when a record status is known, the
		// status-specific check below overrides it.
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
			btnSaveForm.setVisibility(View.VISIBLE);
		} else {
			btnSaveForm.setVisibility(View.GONE);
		}
		String recordStatus = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (bundle != null) {
			recordStatus = bundle.getString("recordStatus");
		}
		// A status code on the loaded registration takes precedence over the one passed in the
		// intent bundle.
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		if (recordStatus != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				btnSaveForm.setVisibility(View.GONE);
			}
		}
		setCustomerTypeSpinnerValues();
	}

	/**
	 * Unlike prePopulateData, saving is refused when no record status is known from either source,
	 * even if plain REGISTRATION_SAVE access is granted.
	 */
	private boolean isSaveAllowed() {
		String recordStatus = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (bundle != null) {
			recordStatus = bundle.getString("recordStatus");
		}
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		if (recordStatus != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	private void rearrangeDataBasedOnFlags(View view) {
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_PREPOPULATE", "REGISTRATION_CUSTINFO_PREPOPULATE", null)
				&& AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_POPULATE")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)) != null) {
				txt_custInfo_genericMsg.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)));
			} else {
				txt_custInfo_genericMsg.setText(RegistrationSpecs.getInstance().activityInstance.getString(R.string.custinfo_generic_msg_customer));
			}
			// The message text is set but the view is hidden right away; it only shows if
			// something else makes it visible later.
			txt_custInfo_genericMsg.setVisibility(View.GONE);
			// Starts the background fetch for the logged-in business entity; the form fields are
			// overwritten when it completes, which may come after the user has started typing.
			getDetailsForCustomer(view);
		}
		// With this feature, customer number and email are locked and greyed out, and the search
		// control is hidden, so neither can be changed here.
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_CODE_NON_EDIT")) {
			customerNo.setEnabled(false);
			customerNo.setHint("");
			customerNoSearch.setVisibility(View.GONE);
			customerNo.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
			customerEmail.setEnabled(false);
			customerEmail.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			txtCustTypeMandatory.setVisibility(View.GONE);
			txtCustMandatory.setVisibility(View.GONE);
		}
		// && binds tighter than ||, so this block runs either when the dealer-disable access and
		// feature are both present, or on REGISTRATION_EDIT_REGISTERED_ADMIN access alone.
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_DEALER_DISABLE", "REGISTRATION_CUSTINFO_DEALER_DISABLE",
				null)
				&& AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_DEALER_CUSTINFO_DISABLE")
				|| AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)) != null) {
				txt_custInfo_genericMsg.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)));
			} else {
				txt_custInfo_genericMsg.setText(RegistrationSpecs.getInstance().activityInstance.getString(R.string.custinfo_generic_msg_dealer));
			}
			FieldsInRegisteredStatus();
			enableOnlyCustomerNumforDealer();
		}
		// Hides the customer type row together with its divider view.
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_HIDE")) {
			layout_cust_type.setVisibility(View.GONE);
			vew_custtype.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the server field key "customer_code" to its error label so server-side validation
	 * messages can appear under the customer number.
	 */
	private void initializeValidationFields() {
		validationFieldsTextView.put("customer_code", customerNoErrTxt);
		RegistrationActionHandler.getInstance().setServerSideValidationMap(validationFieldsTextView);
	}

	private void disableEditTextHint() {
		// Hints are cleared through whichever activity owns this flow; the copy-mode flag decides
		// which singleton is used, so it must be set before this runs.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine1);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine2);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine3);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerCity);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerEmail);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerName);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerNo);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerZipCode);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerRef);
			RegistrationCopyActivity.getInstance().disableEditTextHint(registration_edt_phoneNumer);
		} else {
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine1);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine2);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine3);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerCity);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerEmail);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerName);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerNo);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerZipCode);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerRef);
			RegistrationNewActivity.getInstance().disableEditTextHint(registration_edt_phoneNumer);
		}
	}

	private void getDetailsForCustomer(final View v) {
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percent) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null) {
					Gson gson = new Gson();
					// Only a status of "SUCCESS" (any case) with non-null items fills the form;
					// any other reply is ignored without a message. getStatus() is not
					// null-checked.
					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							String jsonInString = gson.toJson(response.getItems());
							// Items are serialised back to JSON so updateCustomerValues can parse
							// them as an array; the registered-mode field handling runs only after
							// values are filled.
							updateCustomerValues(jsonInString);
							handleFieldsInRegisteredMode(v);
						}
					}
				}
			}
		};
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
		// getBusinessEntity() is not null-checked, so a session without a business entity throws
		// here. Without both code and typeCode, nothing is fetched and no message is shown.
		if (userSessionInfo != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
			Bundle regDetails = new Bundle();
			regDetails.putString("code", userSessionInfo.getBusinessEntity().getCode());
			regDetails.putString("typeCode", userSessionInfo.getBusinessEntity().getTypeCode());

			// When offline, an info dialog is shown and no retry is scheduled, so the fields stay
			// empty until the screen runs this again.
			if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
				RegistrationGetCustInfoAsyncTaskPost getCustInfoTask = new RegistrationGetCustInfoAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), regDetails, listener);
				getCustInfoTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}
		}
	}
	private void updateCustomerValues(String jsonInString) {
		JSONObject jsonObj = null;
		try {
			// The response items arrive as a JSON array string; only the first object is used, and
			// an empty array leaves every field untouched.
			JSONArray jArray = new JSONArray(jsonInString);
			if (jArray.length() > 0) {
				// Any failure while filling fields is logged and swallowed, so the form can end up
				// partly filled with no message to the user.
				jsonObj = jArray.getJSONObject(0);
				if(jsonObj!=null) {
					try {
						Gson gson = new Gson();
						BusinessEntity businessEntity = gson.fromJson(jsonObj.toString(), BusinessEntity.class);
						customerNo.setText(businessEntity.getCode());
						// Only the first intl entry and the first address are read; an empty list
						// throws here and the catch below stops the fill, so fields after this
						// point keep their earlier values while customerNo may already be set.
						customerName.setText(businessEntity.getIntl().get(0).getName());
						customerEmail.setText(businessEntity.getAddresses().get(0).getEntityAddress().getEmail());

						String equipmentAddressType = businessEntity.getAddresses().get(0).getEntityAddress().getType();

						// Select the address type in the spinner
						if (equipmentAddressType != null) {
							if (mAddressTypeEntryCodes != null && mAddressTypeEntryCodes.length > 0) {
								// Index 0 is skipped, so the first entry of mAddressTypeEntryCodes
								// is never matched; a type equal to it leaves the spinner where it
								// was. The lookup is an exact, case-sensitive equals against the
								// code list, so positions in mAddressTypeEntryCodes must line up
								// one-to-one with the spinner's adapter entries.
								for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
									if (businessEntity.getAddresses().get(0).getEntityAddress().getType().equals(mAddressTypeEntryCodes[i])) {
										addressTypeSpinner.setSelection(i);
										break;
									}
								}
							}
						}
						// Select the country in the spinner by its three-letter code
						if (businessEntity.getAddresses().get(0).getEntityAddress().getCountry() != null) {
							if (businessEntity.getAddresses().get(0).getEntityAddress().getCountry().getCode() != null) {
								if (countryCodes != null && countryCodes.length > 0) {
									// The null check above is on getCode(), but the match uses
									// getCode3(), so the spinner is matched by the three-letter
									// code; countryCodes must hold three-letter codes in spinner
									// order. Index 0 is never compared, as with the address type.
									for (int j = 1; j < countryCodes.length; j++) {
										if (businessEntity.getAddresses().get(0).getEntityAddress().getCountry().getCode3().equals(countryCodes[j])) {
											countrySpinner.setSelection(j);
											break;
										}
									}
								}
							}
						}
						// Select the state in the spinner
						if (businessEntity.getAddresses().get(0).getEntityAddress().getState() != null) {
							if (businessEntity.getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
								if (stateCodes != null && stateCodes.length > 0) {
									// Matching starts at 1, so stateCodes[0] is never selected
									// from loaded data; stateCodes must be in the same order as
									// the state spinner's entries, or the wrong state is shown.
									for (int j = 1; j < stateCodes.length; j++) {
										if (businessEntity.getAddresses().get(0).getEntityAddress().getState().getCode().equals(stateCodes[j])) {
											stateSpinner.setSelection(j);
											break;
										}
									}
								}
							}
						}
						// Set Zip Code
						if (businessEntity.getAddresses().get(0).getEntityAddress().getZip() != null) {
							customerZipCode.setText(businessEntity.getAddresses().get(0).getEntityAddress().getZip());
						} else {
							customerZipCode.setText("");
						}

						// Set City
						if (businessEntity.getAddresses().get(0).getEntityAddress().getCity() != null) {
							customerCity.setText(businessEntity.getAddresses().get(0).getEntityAddress().getCity());
						} else {
							customerCity.setText("");
						}

						// Set AddressLine1
						if (businessEntity.getAddresses().get(0).getEntityAddress().getAddress1() != null) {
							customerAddressLine1.setText(businessEntity.getAddresses().get(0).getEntityAddress().getAddress1());
						} else {
							customerAddressLine1.setText("");
						}

						// Set AddressLine2
						if (businessEntity.getAddresses().get(0).getEntityAddress().getAddress2() != null) {
							customerAddressLine2.setText(businessEntity.getAddresses().get(0).getEntityAddress().getAddress2());
						} else {
							customerAddressLine2.setText("");
						}

						// Set AddressLine3
						if (businessEntity.getAddresses().get(0).getEntityAddress().getAddress3() != null) {
							customerAddressLine3.setText(businessEntity.getAddresses().get(0).getEntityAddress().getAddress3());
						} else {
							customerAddressLine3.setText("");
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is built once and reused; the isShowing check keeps repeated calls from stacking
	 * the same dialog.
	 */
	private void showDialogIfcountryEmpty() {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage("Please select country!");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one and shows any pending server-side errors
		// again each time the screen returns to the foreground.
		NavigationHandler.getInstance().setCurrentFragment(this);
		RegistrationActionHandler.getInstance().displayServerSideValidations();
	}
}
