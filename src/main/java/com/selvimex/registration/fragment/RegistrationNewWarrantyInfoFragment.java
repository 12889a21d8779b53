/*
 * Edits one warranty entitlement of the product registration held by ProductRegistrationDetails,
 * hosted by the new, copy or related registration activities. onCreateView builds the form in a
 * set order: local catalogs fill the policy type and usage unit spinners, then the entitlement
 * picked on the warranty home screen (RegistrationNewWarrantyHomeFragment.warrantyItemNo) is
 * copied in, and mode flags, status, access rights and screen configuration decide what is hidden
 * or locked. Choosing a policy type fetches its coverage types from the server. The search icons
 * open a lookup activity, and the row chosen there fills the policy number, coverage number and
 * coverage type. Apply writes the fields back into the entitlement, appending a new one when
 * warrantyItemNo is -1, and returns to the home fragment with the registration serialized as an
 * argument.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.CoverageType;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.domain.product.Result;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationCoverageNoAdapter;
import com.selvimex.registration.adapter.RegistrationPolicyListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCoverageTypeAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNewWarrantyInfoFragment extends Fragment implements RegConstants {

	/**
	 * START_DATE_FLAG and END_DATE_FLAG are the values DATE_FLAG holds while a date picker is
	 * open. They tell the single OnDateSetListener built in onCreateView which of the two date
	 * fields to write.
	 */
	private static final int START_DATE_FLAG = 1;
	private static final int END_DATE_FLAG = 2;
	/**
	 * DATE_FLAG is static, so every instance of this fragment shares one value. A date icon sets
	 * it just before its picker is shown, and updateLabel resets it to 0 after writing. A date
	 * confirmed while it is 0 therefore changes neither field.
	 */
	private static int DATE_FLAG = 0;
	private TextView leftArrow, rightArrow,txtStatus,txtCoverageName,txtPolicyName;
	private Spinner policyTypeSpinner, coverageTypesSpinner, uomSpinner;
	private EditText usageFromValue, usageToValue, coverageNoValue, registration_edittxt_duration;
	private TextView durationValue;
	private EditText startDateValue, endDateValue, policyNoEditText, edtStatus,edtCoverageName,edtPolicyName;
	private TextView startDateIcon, endDateIcon, policyTypeSpinnerIcon, policyNoSearch, coverageNoSearch, coverageTypeSpinnerIcon;
	/**
	 * The coverage type, policy type and unit of measure code and name arrays are kept
	 * index-aligned. Slot 0 is always a blank entry, and slot i+1 holds the i-th catalog or result
	 * row. A spinner position can therefore index the matching codes array directly: position 2
	 * gives the code of the second catalog entry.
	 */
	private String[] coverageTypeCodes;
	private String[] coverageTypeNames;
	private String[] policyTypeCodes;
	private String[] policyTypeNames;
	private CatalogItem[] catalogItems;
	/**
	 * Rows gathered by the paged policy number and coverage number lookups. Page 1 starts a fresh
	 * list and each later page is appended, so displayDialog always shows every row loaded so far
	 * for the list that matches mSearchType.
	 */
	public ArrayList<HomeList> mPolicyNoList = null;
	public ArrayList<HomeList> mCoverageNoList = null;
	private Button apply;
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	/**
	 * Page number of the current lookup, starting at 1. Both search icons reset it to 1, the list
	 * scroll listener in displayDialog increments it before asking for the next page, and the list
	 * handlers compare it with 1 to decide between replacing and appending.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Reference obtained from ProductRegistrationDetails when the view is created.
	 * saveRegistrationData writes into the entitlements of this object, and every menu action
	 * hands this same object to RegistrationActionHandler.
	 */
	ProductRegistration productRegistration = null;
	private LinearLayout layoutUsageFrom;
	private LinearLayout layoutUsageTo;
	private LinearLayout layoutUOM;
	private TextView registration_text_duration_img;
	private LinearLayout ll_priority;
	private TextView txt_proirity;


	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator1;
	private String[] uomCodes;
	private String [] uomNames;
	private TextView uomSpinnerIcon;
	/**
	 * First visible row recorded at the last end-of-list scroll event. The next page is requested
	 * only when the first visible row has moved further down than this, which stops repeated
	 * onScroll calls at one position from asking for the same page again.
	 */
	private int prevVisibleItem = 0;

	/**
	 * Either "Policy Number" or "Coverage Number", set by the matching search icon. displayDialog,
	 * its row click handler and the scroll loader all branch on it. Until an icon has been pressed
	 * it is empty, and none of those branches runs.
	 */
	private String mSearchType = "";
	/**
	 * The lookup dialog currently shown. It is kept so a later page can dismiss the earlier dialog
	 * before opening its own, and so a row click can close it.
	 */
	private AlertDialog dialog=null;


	/**
	 * Views must be bound first because every later step uses the fields. prePopulateData fills
	 * the policy type and unit code arrays before setRegistrationData searches them for the stored
	 * codes. Branding and labels are applied before the stored values and the edit-mode locking,
	 * so disableAllFields' grey text color wins over any branded value color. A warrantyItemNo of
	 * 0 or more edits an existing entitlement; -1 creates one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_new_warranty_info, container, false);
		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		intializeViews(view);
		prePopulateData();
		rearrangeDataBasedOnFlags();
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		initBrandPropertiesObject();
		// Position 0 is the blank entry, so only a real policy type triggers a coverage type
		// request, and the spinner's initial selection of 0 sends nothing. The spinner also
		// reports the selection that setRegistrationData makes in code. That is how an edited
		// entitlement gets its coverage types loaded, and how setCoverageTypes then reselects its
		// saved term type.
		policyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if(i>0) {
					String policyTypeCode = policyTypeCodes[i];
					getCoverageTypes(policyTypeCode);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// Each icon glyph next to a spinner only forwards the tap with performClick, which opens
		// that spinner's own dropdown. When disableAllFields hides these icons, that route closes
		// as well.
		policyTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				policyTypeSpinner.performClick();
			}
		});
		// Both search icons reset the paging state and set mSearchType before searching. They do
		// nothing while the policy type is the blank entry, because every lookup filters on the
		// chosen policy type.
		policyNoSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "Policy Number";
				if(policyTypeSpinner.getSelectedItemPosition()>0) {
					getPolicyNumbers(mPdiPageIndex);
				}
			}
		});
		// The coverage number lookup sends the same filters as the policy one, but searches by the
		// typed coverage number and also filters by the typed policy number. Its result comes back
		// under request code 1010.
		coverageNoSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "Coverage Number";
				if(policyTypeSpinner.getSelectedItemPosition()>0) {
					getCoverageNumbers(mPdiPageIndex);
				}
			}
		});
		coverageTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				coverageTypesSpinner.performClick();
			}
		});
		// Both date icons share one Calendar. Each picker therefore opens at the last date picked
		// on either field, or at the current date when nothing has been picked since the view was
		// created. The stored dates already shown in the fields are not read back into it.
		final Calendar myCalendar = Calendar.getInstance();

		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

			// updateLabel formats the date with the locale-dependent format from DateFormatManager
			// and writes it into the field chosen by DATE_FLAG. That formatted text is later saved
			// verbatim as the entitlement's start or end date.
			private void updateLabel() {
				SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().getActivityInstance());

				if (DATE_FLAG == START_DATE_FLAG) {
					startDateValue.setText(sdf.format(myCalendar.getTime()));
				} else if (DATE_FLAG == END_DATE_FLAG) {
					endDateValue.setText(sdf.format(myCalendar.getTime()));
				}
				DATE_FLAG = 0;
			}

		};
		// DATE_FLAG must be set before the dialog is shown, because the shared listener reads it
		// only when the user confirms a date. The end-date icon below does the same with
		// END_DATE_FLAG.
		startDateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DATE_FLAG = START_DATE_FLAG;
				new DatePickerDialog(RegistrationSpecs.getInstance().getActivityInstance(), date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});
		endDateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DATE_FLAG = END_DATE_FLAG;
				new DatePickerDialog(RegistrationSpecs.getInstance().getActivityInstance(), date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});
		// Apply runs the mandatory check and copies the form into the entitlement. When the check
		// passes it navigates back to the warranty list; otherwise it shows a toast and the user
		// stays on the form.
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveRegistrationData();
			}
		});
		uomSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				uomSpinner.performClick();
			}
		});
		applyBranding(view);
		displayLocaleLabels(view);
		// warrantyItemNo is a static field of the home fragment. A value of 0 or more picks the
		// entitlement being edited, and that entitlement's values replace the blank defaults of
		// the spinners and fields that were just filled.
		if (RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0) {
			setRegistrationData(RegistrationNewWarrantyHomeFragment.warrantyItemNo);
		}
		// In related-new mode the read-only rules of checkForEditMode are skipped, so every field
		// stays editable whatever the stored status is.
		if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE)
			checkForEditMode(view);
		disableEditTextHint();
		setUpActionBar();

		// The priority row is shown for only one tenant code of the cloud configuration. The
		// comparison ignores case. When the configuration source or its tenant code is missing,
		// the row keeps the visibility it has in the layout.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
			if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
				ll_priority.setVisibility(View.VISIBLE);
			}
		}
		// This step runs last, so a configured hide list can still hide the usage and unit rows
		// after the earlier feature check has left them visible.
		hideFieldsBasedOnScreenData();
		return view;
	}

	/**
	 * Reads the screen configuration JSON, takes the text under SB_Registration, parses it again
	 * as an object, and hides the usage-from, usage-to and unit rows named in
	 * Screen_Warranty_Information_Hide_Fields. Unknown names are ignored. org.json's getString and
	 * getJSONArray throw JSONException when a key is absent, so a configuration without these keys
	 * ends in the catch and nothing is hidden. Example: ["UOM","USG_TO"] hides the unit and
	 * usage-to rows and leaves usage-from visible.
	 */
	private void hideFieldsBasedOnScreenData() {
		try{
			if (CXBranding.getInstance().getScreenDataJson()!=null){
				JSONObject mainJson = new JSONObject(CXBranding.getInstance().getScreenDataJson());

				if (mainJson.getString("SB_Registration")!=null){
					JSONObject subJson = new JSONObject(mainJson.getString("SB_Registration"));

					if (subJson.getJSONArray("Screen_Warranty_Information_Hide_Fields")!=null){
						JSONArray hideFieldsJsonArray = subJson.getJSONArray("Screen_Warranty_Information_Hide_Fields");
						if (hideFieldsJsonArray!=null){
							for (int i=0;i<hideFieldsJsonArray.length(); i++){
								String fieldName = hideFieldsJsonArray.get(i).toString();
								switch (fieldName){
									case "USG_FROM":
										layoutUsageFrom.setVisibility(View.GONE);
										break;
									case "USG_TO":
										layoutUsageTo.setVisibility(View.GONE);
										break;
									case "UOM":
										layoutUOM.setVisibility(View.GONE);
										break;
								}
							}
						}

					}
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes into the static views of whichever host activity matches the mode flags. The related
	 * activity is used for any of the three related flags, the copy activity in copy mode, and the
	 * new activity otherwise. Each branch shows the "Policy Number" argument as the record id,
	 * hides the record spinner and its two arrow icons, and turns the back icon into a left arrow
	 * that returns to a new RegistrationNewWarrantyHomeFragment.
	 */
	private void setUpActionBar() {
		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
			Bundle bundle = this.getArguments();
			if (bundle != null && bundle.getString("Policy Number") != null) {
				RegistrationRelatedActivity.text_actionbar_Record_id.setText(bundle.getString("Policy Number"));
			}

			RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
			RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.GONE);
			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.GONE);
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.displayLocaleLabels(getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RegistrationNewWarrantyHomeFragment fragment = new RegistrationNewWarrantyHomeFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
				}
			});
			// the title layout does nothing on click here
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (RegistrationConstants.IS_IN_COPY_MODE) {
			// Only copy mode clears the record id when no policy number argument is present. Only
			// here does the back arrow run saveRegistrationData first. With empty mandatory fields
			// that shows the toast and stores nothing, and the navigation to the home fragment
			// follows in both cases.
			Bundle bundle = this.getArguments();
			if (bundle != null && bundle.getString("Policy Number") != null) {
				RegistrationCopyActivity.text_actionbar_Record_id.setText(bundle.getString("Policy Number"));
			} else {
				RegistrationCopyActivity.text_actionbar_Record_id.setText("");
			}

			RegistrationCopyActivity.layout_spinner.setVisibility(View.GONE);
			RegistrationCopyActivity.text_up_spinner_img.setVisibility(View.GONE);
			RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);
			RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveRegistrationData();
					RegistrationNewWarrantyHomeFragment fragment = new RegistrationNewWarrantyHomeFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
				}
			});
			RegistrationCopyActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		} else {
			Bundle bundle = this.getArguments();
			if (bundle != null && bundle.getString("Policy Number") != null) {
				RegistrationNewActivity.text_actionbar_Record_id.setText(bundle.getString("Policy Number"));
			}else if (RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0 && RegistrationConstants.IS_IN_EDIT_MODE) {
				ProductRegistrationEntitlement productRegistrationEntitlement = productRegistration.getEntitlements().get(RegistrationNewWarrantyHomeFragment.warrantyItemNo);
				String record_id = productRegistrationEntitlement.getEntityEntitlement().getPolicyCode();
				if (record_id!=null){
					RegistrationNewActivity.text_actionbar_Record_id.setText(record_id);
				} else {
					RegistrationNewActivity.text_actionbar_Record_id.setText("");
				}
			}

			RegistrationNewActivity.layout_spinner.setVisibility(View.GONE);
			RegistrationNewActivity.text_up_spinner_img.setVisibility(View.GONE);
			RegistrationNewActivity.text_down_spinner_img.setVisibility(View.GONE);
			RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RegistrationNewWarrantyHomeFragment fragment = new RegistrationNewWarrantyHomeFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
				}
			});
			RegistrationNewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}

	/**
	 * Binds every view field the rest of the fragment uses, so it must run before any other setup.
	 * The icon font is loaded from the assets and set on each icon TextView, because their text is
	 * a glyph from that font that applyBranding may later swap. setHasOptionsMenu(true) is what
	 * routes the host's menu taps to onOptionsItemSelected.
	 */
	private void intializeViews(View view){
		Typeface m_typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
		setHasOptionsMenu(true);
		leftArrow = (TextView) view.findViewById(R.id.registration_image_arrow_prev);
		leftArrow.setTypeface(m_typeface);
		rightArrow = (TextView) view.findViewById(R.id.registration_image_arrow_next);
		rightArrow.setTypeface(m_typeface);
		txtStatus = (TextView) view.findViewById(R.id.registration_txt_status);
		txtPolicyName = (TextView) view.findViewById(R.id.registration_txt_policy_name);
		txtCoverageName = (TextView) view.findViewById(R.id.registration_txt_coverage_name);

		coverageTypeSpinnerIcon = (TextView) view.findViewById(R.id.registration_text_coverage_type);
		coverageTypeSpinnerIcon.setTypeface(m_typeface);
		startDateIcon = (TextView) view.findViewById(R.id.registration_text_start_date);
		startDateIcon.setTypeface(m_typeface);
		endDateIcon = (TextView) view.findViewById(R.id.registration_text_end_date);
		endDateIcon.setTypeface(m_typeface);
		policyTypeSpinnerIcon = (TextView) view.findViewById(R.id.registration_text_policy_type);
		policyTypeSpinnerIcon.setTypeface(m_typeface);
		policyNoSearch = (TextView) view.findViewById(R.id.registration_text_policy_no);
		policyNoSearch.setTypeface(m_typeface);
		coverageNoSearch = (TextView) view.findViewById(R.id.registration_text_coverage_no);
		coverageNoSearch.setTypeface(m_typeface);
		registration_text_duration_img = (TextView)view.findViewById(R.id.registration_text_duration_img);
		registration_text_duration_img.setTypeface(m_typeface);
		uomSpinnerIcon = (TextView) view.findViewById(R.id.registration_text_uom);
		uomSpinnerIcon.setTypeface(m_typeface);

		policyTypeSpinner = (Spinner) view.findViewById(R.id.registration_spinner_policy_type);
		uomSpinner = (Spinner) view.findViewById(R.id.registration_spinner_uom);
		apply = (Button) view.findViewById(R.id.apply);
		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(m_typeface);
		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(m_typeface);
		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(m_typeface);
		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(m_typeface);
		coverageNoValue =  (EditText) view.findViewById(R.id.registration_edittxt_coverage_no);
		registration_edittxt_duration =  (EditText) view.findViewById(R.id.registration_edittxt_duration);
		startDateValue = (EditText) view.findViewById(R.id.registration_edittxt_startdate);
		endDateValue = (EditText) view.findViewById(R.id.registration_edittext_enddate);
		coverageTypesSpinner = (Spinner) view.findViewById(R.id.registration_spinner_coverage_type);
		policyNoEditText = (EditText) view.findViewById(R.id.registration_edittext_policy_no);
		edtStatus = (EditText) view.findViewById(R.id.registration_edittext_status);

		edtCoverageName = (EditText) view.findViewById(R.id.registration_edittxt_coverage_name);
		edtPolicyName = (EditText) view.findViewById(R.id.registration_edittext_policy_name);
		usageFromValue =  (EditText) view.findViewById(R.id.registration_edittxt_usage_from);
		usageToValue =  (EditText) view.findViewById(R.id.registration_edittxt_usage_to);

		layoutUsageFrom = (LinearLayout)view.findViewById(R.id.layout_usage_from);
		layoutUsageTo = (LinearLayout)view.findViewById(R.id.layout_usage_to);
		layoutUOM = (LinearLayout) view.findViewById(R.id.layout_UOM);
		ll_priority = (LinearLayout) view.findViewById(R.id.ll_priority);
		txt_proirity = (TextView) view.findViewById(R.id.txt_proirity);

	}
	/**
	 * Fills the policy type and unit spinners from the locally cached catalogs. This gives
	 * setRegistrationData the code arrays it needs to choose their positions before any server
	 * catalog arrives.
	 */
	private void prePopulateData() {
		setPolicyTypeSpinnerValues();
		setUOMSpinnerValues();
	}
	/**
	 * Sets the visibility of the usage rows and the apply button. Apply is first hidden for
	 * Pending and Deleted registrations. Whenever a status is found, however, the access check at
	 * the end sets apply either visible or gone, so its answer is what finally remains.
	 */
	private void rearrangeDataBasedOnFlags() {
		// the usage fields are hidden when this client feature is included
		if (AccessControlManager.getInstance().isFeatureIncluded(
				RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			layoutUsageFrom.setVisibility(View.GONE);
			layoutUsageTo.setVisibility(View.GONE);
			layoutUOM.setVisibility(View.GONE);
		}
		if (productRegistration!=null && productRegistration.getStatusCode()!=null){
			// Pending and Deleted registrations hide the apply button.
			if (productRegistration.getStatusCode().equalsIgnoreCase("Pending") || productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
				apply.setVisibility(View.GONE);
			}
		}
		String status = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (bundle!=null){
			status = bundle.getString("recordStatus");
		}
		/**
		 * The status of the stored registration takes precedence over the one in the intent bundle
		 */
		if (ProductRegistrationDetails.getInstance().getProductRegistration()!=null&&ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()!=null){
			status =ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		// isAccessAllowed is asked about the REGISTRATION_SAVE privilege for this status. Its
		// answer decides apply's visibility and overrides the Pending and Deleted rule above. With
		// no status from either source, apply keeps its earlier visibility.
		if (status!=null){
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", status)) {
				apply.setVisibility(View.VISIBLE);
			} else {
				apply.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Hands the text fields to the host activity's disableEditTextHint. In copy mode the copy
	 * activity's instance is used, and in every other mode the new activity's instance, including
	 * the related modes.
	 */
	private void disableEditTextHint(){
		if (RegistrationConstants.IS_IN_COPY_MODE){
			RegistrationCopyActivity.getInstance().disableEditTextHint(registration_edittxt_duration);
			RegistrationCopyActivity.getInstance().disableEditTextHint(coverageNoValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(policyNoEditText);
			RegistrationCopyActivity.getInstance().disableEditTextHint(coverageNoValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(edtCoverageName);
			RegistrationCopyActivity.getInstance().disableEditTextHint(edtPolicyName);
			RegistrationCopyActivity.getInstance().disableEditTextHint(endDateValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(usageFromValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(usageToValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(edtStatus);
		}else{
			RegistrationNewActivity.getInstance().disableEditTextHint(registration_edittxt_duration);
			RegistrationNewActivity.getInstance().disableEditTextHint(coverageNoValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(policyNoEditText);
			RegistrationNewActivity.getInstance().disableEditTextHint(coverageNoValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(edtCoverageName);
			RegistrationNewActivity.getInstance().disableEditTextHint(edtPolicyName);
			RegistrationNewActivity.getInstance().disableEditTextHint(endDateValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(usageFromValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(usageToValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(edtStatus);
		}
	}
	/**
	 * Each time the fragment returns to the foreground it registers itself as NavigationHandler's
	 * current fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/**
	 * When the home fragment reports auto-determined coverage, every field is locked whatever the
	 * mode. Otherwise fields are locked only outside copy mode, in edit or new-form mode, and only
	 * for a stored status of Registered or Pending, compared ignoring case. Any other status, or a
	 * missing one, leaves the form editable.
	 */
	private void checkForEditMode(View view) {
		if (!RegistrationNewWarrantyHomeFragment.isAutoDetermine()) {
			if (!RegistrationConstants.IS_IN_COPY_MODE && (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM)) {
				ProductRegistration productRegistration = ProductRegistrationDetails
						.getInstance().getProductRegistration();
				if (productRegistration != null&&productRegistration.getStatusCode() != null) {
					 if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
						disableAllFields(view);
					} else if (productRegistration.getStatusCode().equalsIgnoreCase(
							"Pending")) {
						disableAllFields(view);
					}
				}
			}
		}else {
			disableAllFields(view);
		}
	}

	/**
	 * Disables each input and hides every icon, so no date picker, lookup or dropdown can be
	 * opened. The text fields also get the disabled text color. The apply button and the options
	 * menu are not touched by this method.
	 */
	private void disableAllFields(View view) {
		policyTypeSpinner.setEnabled(false);
		policyTypeSpinnerIcon.setVisibility(View.GONE);
		policyNoEditText.setEnabled(false);
		policyNoEditText.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		policyNoSearch.setVisibility(View.GONE);
		edtStatus.setEnabled(false);
		edtStatus.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		edtPolicyName.setEnabled(false);
		edtPolicyName.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		edtCoverageName.setEnabled(false);
		edtCoverageName.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		coverageTypesSpinner.setEnabled(false);
		coverageTypeSpinnerIcon.setVisibility(View.GONE);
		coverageNoValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		coverageNoValue.setEnabled(false);
		coverageNoSearch.setVisibility(View.GONE);
		registration_edittxt_duration.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		registration_edittxt_duration.setEnabled(false);
		registration_text_duration_img.setVisibility(View.GONE);
		startDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		startDateValue.setEnabled(false);
		startDateIcon.setVisibility(View.GONE);
		endDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		endDateValue.setEnabled(false);
		endDateIcon.setVisibility(View.GONE);
		usageFromValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		usageFromValue.setEnabled(false);
		usageToValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		usageToValue.setEnabled(false);
		uomSpinner.setEnabled(false);
		uomSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * Maps menu item ids to RegistrationActionHandler actions on the current registration. Delete,
	 * email and PDF need a registration with an id, but they return true even without one. Stolen,
	 * replace and transfer return true only when a registration exists. Reopen and copy act when
	 * there is a registration but still fall through to return false, as does any id not listed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_delete) {
			if (productRegistration != null&&productRegistration.getId() != null) {
				String prodRegId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(prodRegId);
			}
			return true;
		} else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null&&productRegistration.getId() != null) {
				RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
			}
			return true;
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null&&productRegistration.getId() != null) {
				// The PDF request names the entity by id and type and gives the service path.
				// PdfDownloadAsyncTask runs it with the activity instance from RegistrationSpecs.
				Bundle additionalData = new Bundle();
				additionalData.putString("entityId", String.valueOf(productRegistration.getId()));
				additionalData.putString("entityType", "ProductRegistration");
				additionalData.putString("serviceUrl", "/generate/pdf");
				new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), additionalData).execute();
			}
			return true;
		} else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_stolen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_replace) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_transfer) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_reopen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
			}
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().openInCopyMode(String.valueOf(productRegistration.getId()));
			}
		}
		return false;
	}
	/**
	 * The submit, register and save menu entries pass the registration to
	 * RegistrationActionHandler as it stands. Values typed on this screen reach the registration
	 * only after apply has copied them in.
	 */
	private void submitRegistrationForm() {
		RegistrationActionHandler.getInstance().submitData(productRegistration);

	}

	private void registerRegistrationForm() {
		RegistrationActionHandler.getInstance().registerData(productRegistration);
	}
	private void saveRegistrationForm() {
		RegistrationActionHandler.getInstance().saveData(productRegistration);

	}
	/**
	 * The check requires non-blank policy type and coverage type selections (position 0 is the
	 * blank entry) and some start date text. Each field is then copied into the entitlement's
	 * entity entitlement: selections as codes taken by position, text fields exactly as typed,
	 * including empty strings. With warrantyItemNo -1 a new entitlement is appended; otherwise the
	 * existing one is changed where it lies in the list.
	 */
	private void saveRegistrationData() {
		if (!policyTypeSpinner.getSelectedItem().toString().isEmpty()
				&& !coverageTypesSpinner.getSelectedItem().toString().isEmpty()
				&& !startDateValue.getText().toString().isEmpty()) {
			if (productRegistration != null) {
				List<ProductRegistrationEntitlement> productRegistrationEntitlementList;
				// A registration with no entitlement list gets a new empty list attached to it, so
				// the append at the end always has a list to add to.
				if (productRegistration.getEntitlements() != null) {
					productRegistrationEntitlementList = productRegistration.getEntitlements();
				} else {
					productRegistrationEntitlementList = new ArrayList<>();
					productRegistration.setEntitlements(productRegistrationEntitlementList);
				}
				// the entitlement being edited, or a new one holding an empty entity entitlement
				// (the class has no setter for it, so it is made as a parsed one is)
				ProductRegistrationEntitlement productRegistrationEntitlement = null;
				if (RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0) {
					productRegistrationEntitlement = productRegistrationEntitlementList.get(RegistrationNewWarrantyHomeFragment.warrantyItemNo);
				} else {
					productRegistrationEntitlement = new Gson().fromJson("{\"entityEntitlement\":{}}", ProductRegistrationEntitlement.class);
				}
				if (productRegistrationEntitlement != null) {
					// policyTypeCodes shares its indices with the spinner's names, so position 1
					// gives the first catalog code. Coverage type, just below, is written only for
					// positions above 0 and otherwise keeps the entitlement's earlier term type.
					if (policyTypeCodes != null
							&& policyTypeSpinner.getSelectedItem() != null) {
						productRegistrationEntitlement
								.getEntityEntitlement()
								.setPolicyType(
										policyTypeCodes[policyTypeSpinner
												.getSelectedItemPosition()]);
					}
					if (policyNoEditText.getText() != null) {
						productRegistrationEntitlement.getEntityEntitlement()
								.setPolicyCode(
										policyNoEditText.getText().toString());
					} else {
						policyNoEditText.setHint("");
					}
					if (coverageTypeCodes != null
							&& coverageTypesSpinner.getSelectedItemPosition() > 0) {
						productRegistrationEntitlement
								.getEntityEntitlement()
								.setTermType(
										coverageTypeCodes[coverageTypesSpinner
												.getSelectedItemPosition()]);
					}
					if (coverageNoValue.getText() != null) {
						productRegistrationEntitlement.getEntityEntitlement()
								.setTermCode(
										coverageNoValue.getText().toString());
					}
					if (startDateValue.getText() != null) {
						productRegistrationEntitlement.getEntityEntitlement()
								.setStartDate(
										startDateValue.getText().toString());
					}
					if (endDateValue.getText() != null) {
						productRegistrationEntitlement.getEntityEntitlement()
								.setEndDate(endDateValue.getText().toString());
					}

					if (usageFromValue.getText() != null) {
						productRegistrationEntitlement.getEntityEntitlement()
								.setUsageFromValue1(usageFromValue.getText().toString());
					}
					if (usageToValue.getText() != null) {
						productRegistrationEntitlement.getEntityEntitlement()
								.setUsageToValue1(usageToValue.getText().toString());
					}
					// Position 0 of the unit spinner maps to the blank code "", so leaving the
					// unit blank writes an empty unit and replaces any unit stored before.
					if (uomCodes != null
							&& uomSpinner.getSelectedItem() != null) {
						productRegistrationEntitlement
								.getEntityEntitlement()
								.setUsageUOM1(
										uomCodes[uomSpinner.getSelectedItemPosition()]);
					}

					// A new entitlement is attached to the list only here. An edited entitlement
					// is already in the list, and adding it again would place it there twice.
					if(RegistrationNewWarrantyHomeFragment.warrantyItemNo == -1) {
						productRegistration.getEntitlements().add(productRegistrationEntitlement);
					}
					moveToWarrantyHomeScreen();
				}
			}
		} else {
			Toast.makeText(
					RegistrationSpecs.getInstance().getActivityInstance(),
					R.string.REGISTRATION_MANDATORY_FIELDS, Toast.LENGTH_SHORT)
					.show();
		}
	}
	/**
	 * Builds a PolicyLookup search with four filters and opens GlobalSearchResultDisplayActivity,
	 * expecting a result under request code 1010 that onActivityResult handles. The filters are:
	 * coverage number text (CONTAINS), policy type name (IN), coverage type (IN) and policy number
	 * text (CONTAINS). Any exception while building is printed and no lookup opens.
	 */
	private void getCoverageNumbers(int pageIndex) {

		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchReqAttributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("search_text");
			searchReqAttribute.setValue(coverageNoValue.getText().toString());
			searchReqAttribute.setCondition("CONTAINS");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("master_Type");
			// This filter carries the policy type spinner's display name, not the code kept in
			// policyTypeCodes.
			searchReqAttribute.setValue(policyTypeSpinner.getSelectedItem().toString());
			searchReqAttribute.setCondition("IN");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("term_SubType");
			// When the coverage type is the blank entry, the filter lists every loaded coverage
			// type name instead. The names from index 1 on are joined with commas, and the
			// trailing comma is cut off. Example: names ["", "Basic", "Extended"] build
			// "Basic,Extended," and send "Basic,Extended".
			String strValue = coverageTypesSpinner.getSelectedItem().toString();
			if(strValue.equalsIgnoreCase("")) {
				String strCoverageType = "";
				if(coverageTypeNames.length>0) {
					String strSubType = "";
					for(int index_CoverageType =1;index_CoverageType<coverageTypeNames.length;index_CoverageType++) {
						strSubType = strSubType+coverageTypeNames[index_CoverageType]+",";
					}
					strCoverageType = strSubType.substring(0, strSubType.length()-1);
				}
				searchReqAttribute.setValue(strCoverageType);
			}else {
				strValue = coverageTypesSpinner.getSelectedItem().toString();
				searchReqAttribute.setValue(strValue);
			}
			searchReqAttribute.setCondition("IN");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("master_Code");
			searchReqAttribute.setValue(policyNoEditText.getText().toString());
			searchReqAttribute.setCondition("CONTAINS");
			searchReqAttributes.add(searchReqAttribute);

			searchRequest.setAttributes(searchReqAttributes);
			searchRequest.setEntityName("PolicyLookup");
			// The sub-container is set to the current container before the lookup activity starts.
			// A bundled JSON asset named by RegistrationConstants is passed along as json_name,
			// together with the serialized request and the lookup search type.
			RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity)this.getActivity(), RegistrationSpecs.getInstance().getContainerID());
			Intent intentResultAc = new Intent( RegistrationSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("search_request", new Gson().toJson(searchRequest));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets( RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_COVERAGE_NUMBER_JSON));
			intentResultAc.putExtras(mBundle);
			startActivityForResult(intentResultAc, 1010);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the same four filters as getCoverageNumbers, then adds paging (the given page index,
	 * 20 rows per page) and a result definition asking for policy type, policy number, coverage
	 * type and coverage number with their label codes. The request is serialized with Gson into
	 * the "postString" entry of the returned bundle. If building fails part way, the bundle still
	 * holds whatever the request had at that point.
	 */
	private Bundle getPostDataForCoverageNumbers(int pageIndex) {

		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchReqAttributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("search_text");
			searchReqAttribute.setValue(coverageNoValue.getText().toString());
			searchReqAttribute.setCondition("CONTAINS");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("master_Type");
			searchReqAttribute.setValue(policyTypeSpinner.getSelectedItem().toString());
			searchReqAttribute.setCondition("IN");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("term_SubType");
			String strValue = coverageTypesSpinner.getSelectedItem().toString();
			if(strValue.equalsIgnoreCase("")) {
				String strCoverageType = "";
				if(coverageTypeNames.length>0) {
					String strSubType = "";
					for(int index_CoverageType =1;index_CoverageType<coverageTypeNames.length;index_CoverageType++) {
						strSubType = strSubType+coverageTypeNames[index_CoverageType]+",";
					}
					strCoverageType = strSubType.substring(0, strSubType.length()-1);
				}
				searchReqAttribute.setValue(strCoverageType);
			}else {
				strValue = coverageTypesSpinner.getSelectedItem().toString();
				searchReqAttribute.setValue(strValue);
			}
			searchReqAttribute.setCondition("IN");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("master_Code");
			searchReqAttribute.setValue(policyNoEditText.getText().toString());
			searchReqAttribute.setCondition("CONTAINS");
			searchReqAttributes.add(searchReqAttribute);

			searchRequest.setAttributes(searchReqAttributes);
			searchRequest.setEntityName("PolicyLookup");
			searchRequest.setPageIndex((long) pageIndex);
			searchRequest.setPageSize(20);

			SearchMeta resultDefn = new SearchMeta();
			List<SearchResponseAttribute>  searchTempList = new ArrayList<>();
			searchTempList = new ArrayList<SearchResponseAttribute>();
			SearchResponseAttribute searchResAtt = null;
			searchResAtt = new SearchResponseAttribute();
			searchResAtt.setName("master_Type");
			searchResAtt.setLabel("PolicyType");
			searchResAtt.setLabelCode("PLCY_TYPE");
			searchTempList.add(searchResAtt);

			searchResAtt = new SearchResponseAttribute();
			searchResAtt.setName("master_Code");
			searchResAtt.setLabel("Policy#");
			searchResAtt.setLabelCode("PLCY_NO");
			searchTempList.add(searchResAtt);

			searchResAtt = new SearchResponseAttribute();
			searchResAtt.setName("term_SubType");
			searchResAtt.setLabelCode("CVRG_TYP");
			searchResAtt.setLabel("CoverageType");
			searchTempList.add(searchResAtt);

			searchResAtt = new SearchResponseAttribute();
			searchResAtt.setName("term_Code");
			searchResAtt.setLabelCode("CVRG_CD");
			searchResAtt.setLabel("Coverage#");
			searchTempList.add(searchResAtt);

			resultDefn.setAttributes(searchTempList);
			searchRequest.setResultDefn(resultDefn);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Bundle bundle = new Bundle();
		String postData = new Gson().toJson(searchRequest);
		bundle.putString("postString", postData);
		return bundle;
	}

	/**
	 * Parses a JSON array of HomeList rows. Page 1, or a list not yet created, starts a new list;
	 * later pages append to it. A parse error returns before any dialog is shown. A null or empty
	 * array still shows the dialog with the rows already held.
	 */
	private void handleCoverageNumbersList(String response) {
		try {
			HomeList[] list = new Gson().fromJson(response, HomeList[].class);
			if(mCoverageNoList==null || mPdiPageIndex==1){
				mCoverageNoList = new ArrayList<HomeList>();
			}
			if(list != null && list.length > 0){
				for(int i=0;i<list.length;i++){
					mCoverageNoList.add(list[i]);
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return;
		}
		displayDialog();
	}

	/**
	 * Posts the catalog query from getPostData through RegistrationCoverageTypeAsyncTaskPost on
	 * the shared thread pool. On completion, a SUCCESS status hands the items, re-serialized to
	 * JSON, to setCoverageTypes. Any other status shows the server messages through
	 * handleFailureCase. A null response or null items are ignored. Without a connection an
	 * information dialog is shown and nothing is sent.
	 */
	private void getCoverageTypes(String policyType){
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Gson gson = new Gson();
				if (response != null) {
					if (response.getItems() != null) {
						if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							String jsonResponse = gson.toJson(response.getItems());
							setCoverageTypes(jsonResponse);
						}else {
							String strMeta = gson.toJson(response.getMeta());
							handleFailureCase(strMeta);
						}
					}
				}
			}

			@Override
			public void OnTaskInProgress(int value) {
			}

			@Override
			public void OnTaskStarted() {
			}
		};

		String coverageTypeCriteria = getPostData(policyType);
		if(coverageTypeCriteria!=null) {
			Bundle bundle = new Bundle();
			bundle.putString("REGISTRATION_COVERAGE_TYPE", coverageTypeCriteria);
			if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
				new RegistrationCoverageTypeAsyncTaskPost((AppCompatActivity)this.getActivity(), bundle, asyncTaskListener).
						executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
			} else {
				CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}
		}
	}

	/**
	 * Reads only the first element of the items array, as a CoverageType whose result list becomes
	 * the coverage type spinner. When an existing entitlement is being edited, its stored term
	 * type is matched against the new codes ignoring case to restore the selection, and with no
	 * match the adapter's first entry stays selected. An empty array makes getJSONObject(0) throw;
	 * the catch leaves the spinner unchanged.
	 */
	private void setCoverageTypes(String response) {
		if(response!=null) {
			try {
				JSONArray jsonArray = new JSONArray(response);
				JSONObject itemObject = jsonArray.getJSONObject(0);
				CoverageType coverageType = new Gson().fromJson(itemObject.toString(), CoverageType.class);
				setAdapterForCoverageTypeSpinner(coverageType);
				if (RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0) {
					if (productRegistration != null && productRegistration.getEntitlements() != null) {
						List<ProductRegistrationEntitlement> productRegistrationEntitlementList = productRegistration.getEntitlements();
						if(productRegistrationEntitlementList.size()>0) {
							if (productRegistrationEntitlementList.get(RegistrationNewWarrantyHomeFragment.warrantyItemNo).getEntityEntitlement().getTermType() != null) {
								if (coverageTypeCodes != null) {
									for (int i = 0; i < coverageTypeCodes.length; i++) {
										if (productRegistrationEntitlementList.get(RegistrationNewWarrantyHomeFragment.warrantyItemNo).getEntityEntitlement().getTermType().equalsIgnoreCase(coverageTypeCodes[i])) {
											coverageTypesSpinner.setSelection(i);
											break;
										}
									}
								}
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
	 * Builds the catalog query body: catalog type CoverageType, active entries only, a fixed
	 * eng/USA locale, and one criterion PolicyType equal to the given code. "code" and "category"
	 * are sent as the text "null", not as JSON null. For code "X" the body holds
	 * "criteriaList":[{"type":"PolicyType","value":"X"}]. It returns null only when a
	 * JSONException occurs, and the caller then sends nothing.
	 */
	private String getPostData(String policyType){
		JSONObject postDataObject =new JSONObject();
		try {
			postDataObject.put("type", "CoverageType");
			postDataObject.put("code", "null");
			postDataObject.put("isActive", "Y");
			postDataObject.put("category", "null");
			JSONObject localeObject = new JSONObject();
			localeObject.put("languageCode", "eng");
			localeObject.put("countryCode", "USA");
			postDataObject.put("locale", localeObject);
			JSONArray criteriaArray = new JSONArray();
			JSONObject criteriaObject = new JSONObject();
			criteriaObject.put("type", "PolicyType");
			criteriaObject.put("value", policyType);
			criteriaArray.put(0, criteriaObject);
			postDataObject.put("criteriaList", criteriaArray);
			JSONArray resultArray = new JSONArray();
			postDataObject.put("resultList", resultArray);
			postDataObject.put("allCatalog", "false");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return  postDataObject.toString();
	}
	/**
	 * Reads the PolicyType catalog from LocalizationHelper's local data source and uses the first
	 * catalog returned. Example: two entries with codes X and Y and names Ex and Why give codes
	 * ["", "X", "Y"] and names ["", "Ex", "Why"]. If no catalog is found, catalogsEntries stays
	 * null and the size call throws. The catch prints it and leaves the arrays and the adapter as
	 * they were.
	 */
	private void setPolicyTypeSpinnerValues() {
		List<CatalogItem> catalogs;
		List<CatalogEntryCaches> catalogsEntries = null;
		try {
			catalogs = LocalizationHelper.getInstance().datasource
					.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "PolicyType");
			if (catalogs != null && catalogs.size() != 0) {
				catalogsEntries = catalogs.get(0).getCatalogEntryCaches();
			}
			policyTypeCodes = new String[catalogsEntries.size()+1];
			policyTypeNames = new String[catalogsEntries.size()+1];
			policyTypeCodes[0] = "";
			policyTypeNames[0] = "";
			for (int i = 0; i < catalogsEntries.size(); i++) {
				policyTypeCodes[i+1] = catalogsEntries.get(i).getEntryCode();
				policyTypeNames[i+1] = catalogsEntries.get(i).getEntryName();
			}
			setAdapterForPolicyTypeSpinner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ensures the names hold at least one blank item before the adapter is built, so the spinner
	 * always has an entry to select. Any exception here is swallowed by the empty catch and
	 * nothing is logged.
	 */
	protected void setAdapterForPolicyTypeSpinner(){
		ArrayAdapter<String> policyTypeAdapter;
		try{
			if(policyTypeNames ==null || policyTypeNames.length ==0) {
				policyTypeNames = new String[1];
				policyTypeNames[0]="";
			}
			policyTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, policyTypeNames);
			policyTypeSpinner.setAdapter(policyTypeAdapter);
		}catch(Exception ex){

		}
	}
	/**
	 * Uses the same blank-first scheme for the UsageUOM catalog to fill uomCodes and uomNames.
	 * setRegistrationData and saveRegistrationData both rely on that index alignment.
	 */
	private void setUOMSpinnerValues() {
		List<CatalogItem> catalogs;
		List<CatalogEntryCaches> catalogsEntries = null;
		try {
			catalogs = LocalizationHelper.getInstance().datasource
					.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "UsageUOM");
			if (catalogs != null && catalogs.size() != 0) {
				catalogsEntries = catalogs.get(0).getCatalogEntryCaches();
			}
			uomCodes = new String[catalogsEntries.size()+1];
			uomNames = new String[catalogsEntries.size()+1];
			uomCodes[0] = "";
			uomNames[0] = "";
			for (int i = 0; i < catalogsEntries.size(); i++) {
				uomCodes[i+1] = catalogsEntries.get(i).getEntryCode();
				uomNames[i+1] = catalogsEntries.get(i).getEntryName();
			}
			setAdapterForUOMSpinner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the registration_custom_spinner row layout. The list overload of this method further
	 * down builds the same spinner with the registration_simple_spinner_item_medium layout.
	 */
	protected void setAdapterForUOMSpinner(){
		ArrayAdapter<String> adapter;
		try{
			if(uomNames ==null || uomNames.length ==0) {
				uomNames = new String[1];
				uomNames[0]="";
			}
			adapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, uomNames);
			uomSpinner.setAdapter(adapter);
		}catch(Exception ex){

		}
	}

	/**
	 * Requests the PolicyType and UsageUOM catalogs from the server in one call; the names are
	 * wrapped in a CatalogNamesArray and serialized with Gson. A SUCCESS reply goes to
	 * handleCatalogSuccess and any other status to handleFailureCase. A null response or null
	 * items are ignored. Without a connection the network dialog is shown instead of the request.
	 */
	private void getWarrantyCatalogs() {
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null) {
					if (mizeResponse.getItems() != null) {
						String jsonResponse = gson.toJson(mizeResponse.getItems());
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							handleCatalogSuccess(jsonResponse);
						}else {
							String strMeta = gson.toJson(mizeResponse.getMeta());
							handleFailureCase(strMeta);
						}
					}
				}
			}

			@Override
			public void OnTaskInProgress(int value) {
			}

			@Override
			public void OnTaskStarted() {
			}
		};

		CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
		List<CatalogNames> catalogNamesList = new ArrayList<>();

		CatalogNames catalogNames = new CatalogNames();
		catalogNames.setCatalogName("PolicyType");
		catalogNamesList.add(catalogNames);
		catalogNamesArray.setCatalogNames(catalogNamesList);

		catalogNames = new CatalogNames();
		catalogNames.setCatalogName("UsageUOM");
		catalogNamesList.add(catalogNames);
		catalogNamesArray.setCatalogNames(catalogNamesList);

		String catalogNamesInString = new Gson().toJson(catalogNamesArray);

		Bundle bundle = new Bundle();
		bundle.putString("REGISTRATION_CATALOGS", catalogNamesInString);
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			new RegistrationCatalogsAsyncTaskPost((AppCompatActivity)this.getActivity(),bundle, asyncTaskListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}
	}

	/**
	 * Looks up the registration brand properties by class name and falls back to a new default
	 * instance, so applyBranding always has an object to read. Properties that are null or empty
	 * leave the layout styling untouched.
	 */
	private void initBrandPropertiesObject() {
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager
				.getBrandingProperties(MZRegistrationBrandProperties.class
						.getName());
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}

	}



	/**
	 * Rebuilds the policy type and unit spinners from the server catalogs, chosen by catalog name;
	 * other names are ignored. It then re-runs setRegistrationData, because replacing an adapter
	 * resets the spinner to its first entry and the stored codes have to be matched against the
	 * new arrays.
	 */
	private void handleCatalogSuccess(String response) {
		Gson gson = new Gson();
		catalogItems = gson.fromJson(response, CatalogItem[].class);
		if(catalogItems!=null) {
			for (int i = 0; i < catalogItems.length; i++) {
				switch (catalogItems[i].getCatalogName()) {
					case "PolicyType":
						setAdapterForPolicyTypes(catalogItems[i].getCatalogEntryCaches());
						break;
					case "UsageUOM":
						setAdapterForUOMSpinner(catalogItems[i].getCatalogEntryCaches());
						break;
				}
			}
		}
		if (RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0){
			setRegistrationData(RegistrationNewWarrantyHomeFragment.warrantyItemNo);
		}

	}

	/**
	 * Copies the entitlement at the given position into the form. The list must hold that
	 * position; the size check only covers an empty list. Policy type and unit are found by
	 * case-insensitive code match and stay unchanged when nothing matches. Text fields are set
	 * when a value is present. An absent status, coverage name or coverage number clears the hint,
	 * and an absent policy name empties the field.
	 */
	private void setRegistrationData(int position) {
		if (productRegistration != null&&productRegistration.getEntitlements() != null) {
			List<ProductRegistrationEntitlement> productRegistrationEntitlementList = productRegistration.getEntitlements();
			if(productRegistrationEntitlementList.size()>0) {
				// Selecting the policy type here also starts the coverage type request through the
				// spinner listener. setCoverageTypes then restores the term type once that reply
				// arrives.
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getPolicyType() != null) {
					if (policyTypeCodes != null) {
						for (int i = 0; i < policyTypeCodes.length; i++) {
							if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getPolicyType().equalsIgnoreCase(policyTypeCodes[i])) {
								policyTypeSpinner.setSelection(i);
								break;
							}
						}
					}
				}

				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getPolicyCode() != null) {
					policyNoEditText.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getPolicyCode());
				}
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getStatus() != null) {
					edtStatus.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getStatus());
				} else {
					edtStatus.setHint("");
				}
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getPolicyName() != null) {
					edtPolicyName.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getPolicyName());
				}else{
					edtPolicyName.setText("");
				}
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getTermName()!= null) {
					edtCoverageName.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getTermName());
				}else{
					edtCoverageName.setHint("");
				}
				// The priority text goes into the priority row, which onCreateView makes visible
				// only for one tenant code.
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getTermPriority()!= null) {
					txt_proirity.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getTermPriority());
				}
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getTermCode() != null) {
					coverageNoValue.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getTermCode());
				}else{
					coverageNoValue.setHint("");
				}
				// The duration is shown as a whole number rendered through Float. For example,
				// 12.7 becomes "12.0" followed by the UOM, when there is one. The text is only set
				// when a duration value is present.
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getDuration()!= null) {
					registration_edittxt_duration.setText(Float.toString(productRegistrationEntitlementList.get(position).getEntityEntitlement().getDuration().intValue())
							+ (productRegistrationEntitlementList.get(position).getEntityEntitlement().getDurationUOM() != null
							? " " + productRegistrationEntitlementList.get(position).getEntityEntitlement().getDurationUOM() : ""));
				}
				if(productRegistrationEntitlementList.get(position).getEntityEntitlement().getStartDate()!=null){
					startDateValue.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getStartDate());
				}
				if(productRegistrationEntitlementList.get(position).getEntityEntitlement().getEndDate()!= null){
					endDateValue.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getEndDate());
				}
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getUsageFromValue1() != null) {
					usageFromValue.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getUsageFromValue1());
				}
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getUsageToValue1() != null) {
					usageToValue.setText(productRegistrationEntitlementList.get(position).getEntityEntitlement().getUsageToValue1());
				}
				if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getUsageUOM1() != null) {
					if (uomCodes != null) {
						for (int i = 0; i < uomCodes.length; i++) {
							if (productRegistrationEntitlementList.get(position).getEntityEntitlement().getUsageUOM1().equalsIgnoreCase(uomCodes[i])) {
								uomSpinner.setSelection(i);
								break;
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Parses the meta JSON, joins every app message's short description with a newline after each,
	 * and shows the result in an information dialog. Two messages "A" and "B" give "A\nB\n". No
	 * dialog appears for an empty message list. A parse error, or a missing meta or message list,
	 * is printed by the catches and nothing is shown.
	 */
	private void handleFailureCase(String jsonStr) {

		try {
			Meta meta = new Gson().fromJson(jsonStr,
					Meta.class);
			String strAppMsg = "";
			for(int i=0;i<meta.getAppMessages().size();i++) {
				strAppMsg = strAppMsg+meta.getAppMessages().get(i).getShortDesc()+"\n";
			}
			if (meta != null && meta.getAppMessages().size()>0){
				CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
						strAppMsg,
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
	}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Server-catalog version of setPolicyTypeSpinnerValues with the same blank-first layout. A
	 * null list leaves both the arrays and the spinner unchanged. Replacing the adapter resets the
	 * selection to the blank entry, and handleCatalogSuccess restores it afterwards.
	 */
	private void setAdapterForPolicyTypes(List<CatalogEntryCaches> catalogEntryCaches) {

		if(catalogEntryCaches!=null) {
			try {
				policyTypeCodes = new String[catalogEntryCaches.size()+1];
				policyTypeNames = new String[catalogEntryCaches.size()+1];
				policyTypeCodes[0] = "";
				policyTypeNames[0] = "";
				for (int i = 0; i < catalogEntryCaches.size(); i++) {
					policyTypeCodes[i+1] = catalogEntryCaches.get(i).getEntryCode();
					policyTypeNames[i+1] = catalogEntryCaches.get(i).getEntryName();
				}

				ArrayAdapter<String> policyTypeAdapter;
				if(policyTypeNames ==null || policyTypeNames.length ==0) {
					policyTypeNames = new String[1];
					policyTypeNames[0]="";
				}
				policyTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, policyTypeNames);
				policyTypeSpinner.setAdapter(policyTypeAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




	/**
	 * Turns the CoverageType result list into coverage type codes and names with the blank first
	 * slot. The names are what the lookup filters send and what the lookup results are matched
	 * against. A null coverage type or result list leaves the previous arrays and spinner in
	 * place.
	 */
	private void setAdapterForCoverageTypeSpinner(CoverageType coverageType) {
		List<Result> results;

		if(coverageType!=null) {
			try {
				results= coverageType.getResultList();
				if(results!=null) {
					coverageTypeCodes = new String[results.size()+1];
					coverageTypeNames = new String[results.size()+1];
					coverageTypeCodes[0] ="";
					coverageTypeNames[0]="";
					for (int i = 0; i < results.size(); i++) {
						coverageTypeCodes[i+1] = results.get(i).getCode();
						coverageTypeNames[i+1] = results.get(i).getName();
					}

					ArrayAdapter<String> coveragePicklist;
					if(coverageTypeNames ==null || coverageTypeNames.length ==0) {
						coverageTypeNames = new String[1];
						coverageTypeNames[0]="";
					}
					coveragePicklist = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, coverageTypeNames);
					coverageTypesSpinner.setAdapter(coveragePicklist);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Server-catalog version of setUOMSpinnerValues. It keeps the blank-first alignment of
	 * uomCodes and uomNames, and a null list changes nothing.
	 */
	private void setAdapterForUOMSpinner(List<CatalogEntryCaches> catalogEntryCaches) {
		if(catalogEntryCaches!=null) {
			try {
				uomCodes = new String[catalogEntryCaches.size()+1];
				uomNames = new String[catalogEntryCaches.size()+1];
				uomCodes[0] = "";
				uomNames[0] = "";
				for (int i = 0; i < catalogEntryCaches.size(); i++) {
					uomCodes[i+1] = catalogEntryCaches.get(i).getEntryCode();
					uomNames[i+1] = catalogEntryCaches.get(i).getEntryName();
				}

				ArrayAdapter<String> uomAdapter;
				if (uomNames == null || uomNames.length == 0) {
					uomNames = new String[1];
					uomNames[0] = "";
				}
				uomAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_simple_spinner_item_medium, uomNames);
				uomSpinner.setAdapter(uomAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs the same lookup as getCoverageNumbers, but searches by the typed policy number and
	 * sends an empty term code filter in place of the policy number filter. The result comes back
	 * under request code 1009.
	 */
	private void getPolicyNumbers(int pageIndex) {

		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchReqAttributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("search_text");
			searchReqAttribute.setValue(policyNoEditText.getText().toString());
			searchReqAttribute.setCondition("CONTAINS");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("master_Type");
			searchReqAttribute.setValue(policyTypeSpinner.getSelectedItem().toString());
			searchReqAttribute.setCondition("IN");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("term_SubType");
			String strValue = coverageTypesSpinner.getSelectedItem().toString();
			if(strValue.equalsIgnoreCase("")) {
				String strCoverageType = "";
				if(coverageTypeNames.length>0) {
					String strSubType = "";
					for(int index_CoverageType =1;index_CoverageType<coverageTypeNames.length;index_CoverageType++) {
						strSubType = strSubType+coverageTypeNames[index_CoverageType]+",";
					}
					strCoverageType = strSubType.substring(0, strSubType.length()-1);
				}
				searchReqAttribute.setValue(strCoverageType);
			}else {
				strValue = coverageTypesSpinner.getSelectedItem().toString();
				searchReqAttribute.setValue(strValue);
			}
			searchReqAttribute.setCondition("IN");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("term_Code");
			searchReqAttribute.setValue("");
			searchReqAttribute.setCondition("CONTAINS");
			searchReqAttributes.add(searchReqAttribute);


			searchRequest.setAttributes(searchReqAttributes);
			searchRequest.setEntityName("PolicyLookup");
			RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity)this.getActivity(), RegistrationSpecs.getInstance().getContainerID());
			Intent intentResultAc = new Intent( RegistrationSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("search_request", new Gson().toJson(searchRequest));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets( RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_POLICY_NUMBER_JSON));
			intentResultAc.putExtras(mBundle);
			startActivityForResult(intentResultAc, 1009);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Routes the lookup result by request code: 1009 comes from getPolicyNumbers and 1010 from
	 * getCoverageNumbers. The chosen row arrives as HomeList JSON in "item_selected". Results that
	 * are not RESULT_OK change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1009) {
			if (resultCode == Activity.RESULT_OK) {
				setPolicyNoSelectionUpdate(new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class));
			}
		}
		if (requestCode == 1010) {
			if (resultCode == Activity.RESULT_OK) {
				setCoverageNoSelectionUpdate(new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class));
			}
		}
	}

	/**
	 * Reads term_Code, master_Code and term_SubType from the row's attributes by name; a missing
	 * attribute stays "" and so blanks its field. Both text fields are overwritten. The coverage
	 * type spinner moves to the first name from index 1 that equals the subtype exactly, case
	 * included. Example: master_Code P1, term_Code C7 and term_SubType Basic, with names ["",
	 * "Basic"], set P1, C7 and position 1. With no match the selection is kept.
	 */
	public void setCoverageNoSelectionUpdate(HomeList item){
		Attributes[] attributes = item.getAttributes();
		String policy_number = "";
		String coverage_number = "";
		String coverage_type = "";

		for(int i=0;i<attributes.length;i++){
			String name = attributes[i].getName();
			String value = attributes[i].getValue();
			switch (name) {
				case "term_Code":
					coverage_number = value;
					break;
				case "master_Code":
					policy_number = value;
					break;
				case "term_SubType":
					coverage_type = value;
					break;
			}
		}
		policyNoEditText.setText(policy_number);
		coverageNoValue.setText(coverage_number);

		if(coverageTypeNames != null && coverageTypeNames.length > 0)
			for(int j=1;j<coverageTypeNames.length;j++){
				if(coverage_type.equals(coverageTypeNames[j])){
					coverageTypesSpinner.setSelection(j);
					break;
				}
			}

	}
	/**
	 * Uses the same mapping as setCoverageNoSelectionUpdate, so a row from the policy lookup can
	 * also fill the coverage number and the coverage type.
	 */
	public void setPolicyNoSelectionUpdate(HomeList item) {
		Attributes[] attributes = item.getAttributes();
		String policy_number = "";
		String coverage_number = "";
		String coverage_type = "";

		for(int i=0;i<attributes.length;i++){
			String name = attributes[i].getName();
			String value = attributes[i].getValue();
			switch (name) {
				case "term_Code":
					coverage_number = value;
					break;
				case "master_Code":
					policy_number = value;
					break;
				case "term_SubType":
					coverage_type = value;
					break;
			}
		}
		policyNoEditText.setText(policy_number);
		coverageNoValue.setText(coverage_number);

		if(coverageTypeNames != null && coverageTypeNames.length > 0)
			for(int j=1;j<coverageTypeNames.length;j++){
				if(coverage_type.equals(coverageTypeNames[j])){
					coverageTypesSpinner.setSelection(j);
					break;
				}
			}
	}

	/**
	 * Builds the same request body as getPolicyNumbers and serializes it with Gson into the
	 * "postString" entry of the returned bundle. Unlike getPostDataForCoverageNumbers it sets no
	 * paging or result definition.
	 */
	private Bundle getPostDataForPolicyNumbers(int pageIndex) {

		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchReqAttributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("search_text");
			searchReqAttribute.setValue(policyNoEditText.getText().toString());
			searchReqAttribute.setCondition("CONTAINS");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("master_Type");
			searchReqAttribute.setValue(policyTypeSpinner.getSelectedItem().toString());
			searchReqAttribute.setCondition("IN");
			searchReqAttributes.add(searchReqAttribute);

			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("term_SubType");
			String strValue = coverageTypesSpinner.getSelectedItem().toString();
			if(strValue.equalsIgnoreCase("")) {
				String strCoverageType = "";
				if(coverageTypeNames.length>0) {
					String strSubType = "";
					for(int index_CoverageType =1;index_CoverageType<coverageTypeNames.length;index_CoverageType++) {
						strSubType = strSubType+coverageTypeNames[index_CoverageType]+",";
					}
					strCoverageType = strSubType.substring(0, strSubType.length()-1);
				}
				searchReqAttribute.setValue(strCoverageType);
			}else {
				strValue = coverageTypesSpinner.getSelectedItem().toString();
				searchReqAttribute.setValue(strValue);
			}
			searchReqAttribute.setCondition("IN");
			searchReqAttributes.add(searchReqAttribute);


			searchReqAttribute = new SearchRequestAttribute();
			searchReqAttribute.setName("term_Code");
			searchReqAttribute.setValue("");
			searchReqAttribute.setCondition("CONTAINS");
			searchReqAttributes.add(searchReqAttribute);


			searchRequest.setAttributes(searchReqAttributes);
			searchRequest.setEntityName("PolicyLookup");


		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Bundle bundle = new Bundle();
		String postData = new Gson().toJson(searchRequest);
		bundle.putString("postString", postData);
		return bundle;
	}

	/**
	 * Policy counterpart of handleCoverageNumbersList. Besides parse errors, any other exception
	 * also returns before the dialog is shown.
	 */
	private void handlePolicyNumbersList(String response) {
		try {

			HomeList[] list= new Gson().fromJson(response, HomeList[].class);
			if(mPolicyNoList==null || mPdiPageIndex==1){
				mPolicyNoList = new ArrayList<HomeList>();
			}
			if(list != null && list.length > 0){
				for(int i=0;i<list.length;i++){
					mPolicyNoList.add(list[i]);
				}
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return;
		} catch (Exception e){
			e.printStackTrace();
			return;
		}
		displayDialog();
	}

	/**
	 * Builds a list dialog titled "Select Policy Number" or "Select Coverage Number" over the rows
	 * gathered so far, using the adapter that matches mSearchType. The list is rebuilt from the
	 * whole collection each time, so a later page brings a new dialog holding all loaded rows.
	 */
	public void displayDialog(){
		ListView lv;

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view,null);
		lv = (ListView) view.findViewById(R.id.listView);
		String title = "Select ";
		if (mSearchType.equalsIgnoreCase("Policy Number")) {
			title = title+"Policy Number";
			RegistrationPolicyListAdapter adapter = new RegistrationPolicyListAdapter ((AppCompatActivity)this.getActivity(), mPolicyNoList);
			lv.setAdapter(adapter);
		}else if(mSearchType.equalsIgnoreCase("Coverage Number")){
			title = title+"Coverage Number";
			RegistrationCoverageNoAdapter adapter = new RegistrationCoverageNoAdapter ((AppCompatActivity)this.getActivity(), mCoverageNoList);
			lv.setAdapter(adapter);
		}
		// Only pages after the first dismiss the previous dialog, so one lookup dialog stays open
		// while paging. The field then points at the new dialog.
		if(dialog!=null && mPdiPageIndex>1){
			dialog.dismiss();
		}
		dialog = CommonUtilities.getInstance().getDialog(getActivity(), title);
		dialog.setView(view);
		dialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adp, View arg1, int position, long arg3) {

				// A row click closes the dialog before the row is copied into the form through
				// setPolicyNoUpdate or setCoverageNoUpdate.
				if(dialog != null){
					dialog.dismiss();
				}
				if (mSearchType.equalsIgnoreCase("Policy Number")) {
					if (position >= 0) {
						setPolicyNoUpdate(position);
					}
				}else if(mSearchType.equalsIgnoreCase("Coverage Number")){
					if (position >= 0) {
						setCoverageNoUpdate(position);
					}
				}
			}
		});

		// loads the next page when the list is scrolled to its end
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The next page is requested when the last row is visible, the list is not empty
				// and the first visible row has moved down since the last end-of-list event.
				// totPages counts full 10-row pages. Example: with 10 rows loaded and the first
				// visible row moving from 0 to 3 with 7 rows visible, 3+7 = 10 reaches the end and
				// totPages = 1. Since mPdiPageIndex 1 ≤ 1, it becomes 2 and page 2 is requested.
				int currentData = firstVisibleItem+visibleItemCount;

				boolean lastItem = currentData >= totalItemCount;
				int maxRecords = 0;
				if (mSearchType.equalsIgnoreCase("Policy Number")) {
					maxRecords = 10;
				} else if (mSearchType.equalsIgnoreCase("Coverage Number")) {
					maxRecords = 10;
				}
				int totPages = totalItemCount/maxRecords;
				if(lastItem && totalItemCount > 0 && prevVisibleItem!= firstVisibleItem){
					if(prevVisibleItem < firstVisibleItem && mPdiPageIndex<=totPages ){
						mPdiPageIndex++;
						if (mSearchType.equalsIgnoreCase("Policy Number")) {
							getPolicyNumbers(mPdiPageIndex);
						} else if (mSearchType.equalsIgnoreCase("Coverage Number")) {
							getCoverageNumbers(mPdiPageIndex);
						}
					}
					// The position is stored on every end-of-list event, also when scrolling back
					// up, so the next load needs a fresh downward move past it.
					prevVisibleItem = firstVisibleItem;
				}
			}
		});
	}

	/**
	 * Applies the row at the clicked position of mCoverageNoList the same way
	 * setCoverageNoSelectionUpdate applies a lookup result. A null list or null row changes
	 * nothing.
	 */
	private void setCoverageNoUpdate(int pos) {

		if (mCoverageNoList!=null && mCoverageNoList.get(pos) != null) {

			Attributes[] attributes = mCoverageNoList.get(pos).getAttributes();
			String policy_number = "";
			String coverage_number = "";
			String coverage_type = "";

			for(int i=0;i<attributes.length;i++){
				String name = attributes[i].getName();
				String value = attributes[i].getValue();
				switch (name) {
					case "term_Code":
						coverage_number = value;
						break;
					case "master_Code":
						policy_number = value;
						break;
					case "term_SubType":
						coverage_type = value;
						break;
				}
			}
			policyNoEditText.setText(policy_number);
			coverageNoValue.setText(coverage_number);

			if(coverageTypeNames != null && coverageTypeNames.length > 0)
				for(int j=1;j<coverageTypeNames.length;j++){
					if(coverage_type.equals(coverageTypeNames[j])){
						coverageTypesSpinner.setSelection(j);
						break;
					}
				}
		}
	}
	/**
	 * Applies the row at the clicked position of mPolicyNoList. A policy row may also fill the
	 * coverage number and coverage type.
	 */
	private void setPolicyNoUpdate(int pos) {

		if (mPolicyNoList!=null && mPolicyNoList.get(pos) != null) {

			Attributes[] attributes = mPolicyNoList.get(pos).getAttributes();
			String policy_number = "";
			String coverage_number = "";
			String coverage_type = "";

			for(int i=0;i<attributes.length;i++){
				String name = attributes[i].getName();
				String value = attributes[i].getValue();
				switch (name) {
					case "term_Code":
						coverage_number = value;
						break;
					case "master_Code":
						policy_number = value;
						break;
					case "term_SubType":
						coverage_type = value;
						break;
				}
			}
			policyNoEditText.setText(policy_number);
			coverageNoValue.setText(coverage_number);

			if(coverageTypeNames != null && coverageTypeNames.length > 0)
				for(int j=1;j<coverageTypeNames.length;j++){
					if(coverage_type.equals(coverageTypeNames[j])){
						coverageTypesSpinner.setSelection(j);
						break;
					}
				}
		}
	}

	/**
	 * Applies the brand properties to labels, value fields, icon glyphs and the apply button. Each
	 * property is used only when it is neither null nor empty. Colors go through Color.parseColor,
	 * which throws IllegalArgumentException on text it cannot parse, and sizes go through
	 * Float.parseFloat. One property often covers several views: all field labels share the label
	 * color and size, value fields share the value color, and icons share one icon color and size.
	 */
	public void applyBranding(View view) {



		if (mzRegistrationBrandProps != null) {
			// Both arrows share one color property and one size property; only the glyph name
			// differs between the left and right arrow.
			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon (
						leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor()
					.equals("")) {
				leftArrow
						.setTextColor(Color
								.parseColor(mzRegistrationBrandProps
										.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize()
					.equals("")) {
				leftArrow.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getArrowFontImgSize()));
			}
			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon (
						rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			}
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor()
					.equals("")) {
				rightArrow.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize()
					.equals("")) {
				rightArrow.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getArrowFontImgSize()));
			}
			TextView txt = (TextView) view
					.findViewById(R.id.registration_txt_warranty_info_header);
			if (mzRegistrationBrandProps
					.getNewInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps
					.getNewInformationHeaderTextColor().equals("")) {
				txt.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getNewInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps
					.getNewInformationHeaderTextSize() != null
					&& !mzRegistrationBrandProps
					.getNewInformationHeaderTextSize().equals("")) {
				txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getNewInformationHeaderTextSize()));
			}

			TextView txtMandatory = (TextView) view
					.findViewById(R.id.registration_txt_mandatory_field);
			if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null
					&& !mzRegistrationBrandProps
					.getMandatoryFieldTextColor().equals("")) {
				txtMandatory.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getMandatoryFieldTextColor()));
			}
			if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextSize()
					.equals("")) {
				txtMandatory.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getMandatoryFieldTextSize()));
			}

			TextView coverageTypeText = (TextView) view
					.findViewById(R.id.registration_txt_coverage_type);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				coverageTypeText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				coverageTypeText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}
			// The three dropdown icons (coverage type, policy type and unit) share one glyph name.
			// The two search icons use another, and the two date icons a third.
			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon (
						coverageTypeSpinnerIcon,
						mzRegistrationBrandProps.getDropdownFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor()
					.equals("")) {
				coverageTypeSpinnerIcon
						.setTextColor(Color
								.parseColor(mzRegistrationBrandProps
										.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize()
					.equals("")) {
				coverageTypeSpinnerIcon
						.setTextSize(Float
								.parseFloat(mzRegistrationBrandProps
										.getFontImgSize()));
			}

			TextView policyTypeText = (TextView) view
					.findViewById(R.id.registration_txt_policy_type);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				policyTypeText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));

			}

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				policyTypeText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));

			}

			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon (policyTypeSpinnerIcon, mzRegistrationBrandProps
						.getDropdownFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				policyTypeSpinnerIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				policyTypeSpinnerIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

			TextView policyNoText = (TextView) view
					.findViewById(R.id.registration_txt_policy_no);
			// The label color and size also reach the status, policy name and coverage name
			// labels, and the value color reaches their text fields.
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null&& !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
				policyNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
				txtStatus.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
				txtPolicyName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
				txtCoverageName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				policyNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
				txtStatus.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
				txtPolicyName.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
				txtCoverageName.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				policyNoEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
				edtStatus.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
				edtPolicyName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
				edtCoverageName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			if (mzRegistrationBrandProps.getSearchFontImgName() != null
					&& !mzRegistrationBrandProps.getSearchFontImgName()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon (
						policyNoSearch,
						mzRegistrationBrandProps.getSearchFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor()
					.equals("")) {
				policyNoSearch
						.setTextColor(Color
								.parseColor(mzRegistrationBrandProps
										.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize()
					.equals("")) {
				policyNoSearch
						.setTextSize(Float
								.parseFloat(mzRegistrationBrandProps
										.getFontImgSize()));
			}

			TextView coverageNoText = (TextView) view
					.findViewById(R.id.registration_txt_coverage_no);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				coverageNoText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				coverageNoText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor()
					.equals("")) {
				coverageNoValue
						.setTextColor(Color
								.parseColor(mzRegistrationBrandProps
										.getNewInfoLabelValueTextColor()));
			}

			TextView durationText = (TextView) view
					.findViewById(R.id.registration_txt_duration);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				durationText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				durationText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}

			if (mzRegistrationBrandProps.getSearchFontImgName() != null
					&& !mzRegistrationBrandProps.getSearchFontImgName()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon (
						coverageNoSearch,
						mzRegistrationBrandProps.getSearchFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor()
					.equals("")) {
				coverageNoSearch
						.setTextColor(Color
								.parseColor(mzRegistrationBrandProps
										.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize()
					.equals("")) {
				coverageNoSearch.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getFontImgSize()));
			}

			TextView startDateText = (TextView) view
					.findViewById(R.id.registration_txt_start_date);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				startDateText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				startDateText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor()
					.equals("")) {
				startDateValue
						.setTextColor(Color
								.parseColor(mzRegistrationBrandProps
										.getNewInfoLabelValueTextColor()));
			}
			if (mzRegistrationBrandProps.getCalenderFontImgName() != null
					&& !mzRegistrationBrandProps.getCalenderFontImgName()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon (startDateIcon,
						mzRegistrationBrandProps.getCalenderFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor()
					.equals("")) {
				startDateIcon
						.setTextColor(Color
								.parseColor(mzRegistrationBrandProps
										.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize()
					.equals("")) {
				startDateIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getFontImgSize()));
			}

			TextView endDateText = (TextView) view
					.findViewById(R.id.registration_txt_enddate);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				endDateText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				endDateText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor()
					.equals("")) {
				endDateValue
						.setTextColor(Color
								.parseColor(mzRegistrationBrandProps
										.getNewInfoLabelValueTextColor()));
			}
			if (mzRegistrationBrandProps.getCalenderFontImgName() != null
					&& !mzRegistrationBrandProps.getCalenderFontImgName()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon (endDateIcon,
						mzRegistrationBrandProps.getCalenderFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor()
					.equals("")) {
				endDateIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				endDateIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

			TextView usageFromText = (TextView) view.findViewById(R.id.registration_txt_usage_from);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
				usageFromText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				usageFromText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				usageFromValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}

			TextView usageToText = (TextView) view.findViewById(R.id.registration_txt_usage_to);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
				usageToText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				usageToText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				usageToValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}

			TextView uomText = (TextView) view
					.findViewById(R.id.registration_txt_uom);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				uomText.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				uomText.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getNewInfoLabelTextSize()));
			}
			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon (uomSpinnerIcon,
						mzRegistrationBrandProps.getDropdownFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				uomSpinnerIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				uomSpinnerIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

			// The apply button has its own text color and size properties, separate from the label
			// and value ones.
			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor()
					.equals("")) {
				apply.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize()
					.equals("")) {
				apply.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getRegButtonTextSize()));
			}

		}

	}
	/**
	 * Replaces this fragment with a new RegistrationNewWarrantyHomeFragment carrying the whole
	 * registration, serialized by Gson under "registration_form". The same bundle is set as the
	 * fragment's arguments and also passed to navigateToFragment.
	 */
	private void moveToWarrantyHomeScreen() {
		RegistrationNewWarrantyHomeFragment fragment = new RegistrationNewWarrantyHomeFragment();
		Bundle args = new Bundle();
		args.putString("registration_form", new Gson().toJson(productRegistration));
		fragment.setArguments(args);
		NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment, args);
	}


	/**
	 * Replaces each label's layout text with the localized display value, looked up by the text of
	 * its string resource. When the lookup returns null, the text from the layout stays. Each
	 * label's lookup runs twice, once for the null check and once for the text that is set.
	 */
	public void displayLocaleLabels(View view){
		TextView policyTypeText = (TextView) view.findViewById(R.id.registration_txt_policy_type);
		TextView policyNoText = (TextView) view.findViewById(R.id.registration_txt_policy_no);
		TextView coverageTypeText = (TextView) view.findViewById(R.id.registration_txt_coverage_type);
		TextView coverageNoText = (TextView) view.findViewById(R.id.registration_txt_coverage_no);
		TextView startDateText = (TextView) view.findViewById(R.id.registration_txt_start_date);
		TextView endDateText = (TextView) view.findViewById(R.id.registration_txt_enddate);
		TextView usageFromText = (TextView) view.findViewById(R.id.registration_txt_usage_from);
		TextView usageToText = (TextView) view.findViewById(R.id.registration_txt_usage_to);
		TextView uomText = (TextView) view.findViewById(R.id.registration_txt_uom);
		TextView txtMandatory = (TextView) view
				.findViewById(R.id.registration_txt_mandatory_field);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS))!=null){
			txtStatus.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_COVERAGE_NAME))!=null){
			txtCoverageName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_COVERAGE_NAME)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME))!=null){
			txtPolicyName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED))!=null){
			txtMandatory.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)) != null) {
			policyTypeText
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_POLICY_TYPE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO)) != null) {
			policyNoText
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_POLICY_NO)));
		}
		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)) != null) {
			coverageTypeText
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_COVERAGE_TYPE)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_COVERAGE_NO)) != null) {
			coverageNoText
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_COVERAGE_NO)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_START_DATE)) != null) {
			startDateText
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_START_DATE)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_END_DATE)) != null) {
			endDateText
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_END_DATE)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_USAGE_FROM)) != null) {
			usageFromText
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_USAGE_FROM)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_USAGE_TO)) != null) {
			usageToText.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_USAGE_TO)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)) != null) {
			uomText.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
									.getString(
											R.string.REGISTRATION_LABEL_UOM)));
		}
	}
}
