/*
 * Builds the registration-info step of the new service plan form and wires its navigation.
 * onCreateView inflates the layout, applies the icon font to the arrows, star, calendar icons and
 * step dots, and pre-fills the registration and purchase dates with today's date. The arrows, the
 * header spinner and the action bar back arrow each build a fragment and hand it to
 * NavigationHandler. Each calendar icon writes the static DATE_FLAG and then opens
 * DatePickerFragment. When a date is set, the dialog reads that flag to pick the EditText to fill,
 * then clears the flag and resets the shared calendar to today.
 */
package com.selvimex.serviceplan.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanConstants;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ServicePlanNewRegistrationInfoFragment extends Fragment {
	/**
	 * Values stored in DATE_FLAG to tell DatePickerFragment.onDateSet which field receives the
	 * picked date; 0 means no field is pending.
	 */
	private static final int REGISTRATION_DATE_FLAG = 1;
	private static final int CUSTOMER_DELIVERY_DATE_FLAG = 2;
	private static final int PURCHASE_DATE_FLAG = 3;
	private static final int SHIP_DATE_FLAG = 4;

	private EditText registrationDateEditText;
	private EditText  salesPersonValue;
	private TextView registrationDateImageView;
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private EditText shipDate;
	private EditText purchaseDate;
	private EditText cusDeliveryDate;
	private EditText purchaseOrderValue;
	private Button btnNext;
	private Button btnSaveForm;
	private Button btnSave;
	private TextView purchasedateStar;
	private TextView customerDeliveryDateIcon;
	private TextView purchaseDateCalanderIcon;
	private EditText purchasePriceValue;
	private TextView shipDateIcon;
	private LinearLayout llregrelStatus;
	private View view9;
	private LinearLayout purchaseOrderNo;
	private LinearLayout purchasePrice;
	private LinearLayout customerDeliverDate;
	private LinearLayout customershipDate;
	private LinearLayout purhaseLocationName;
	private LinearLayout purhaseLocationType;
	private LinearLayout purhaseLocationNo;
	private String[] purchaseLocationTypeCodes;
	private String[] purchaseLocationTypeNames;
	private String[] registrationApplicationTypeCodes;
	private String[] registrationApplicationTypeNames;
	private String[] productRegistrationTypeNames;
	private String[] productRegistrationTypeCodes;
	private String[] registrationIndustryTypeCodes;
	private String[] registrationIndustryTypeNames;

	private Spinner registrationTypesSpinner;
	private TextView registrationTpyesImageView;
	/**
	 * Static so the static nested DatePickerFragment, which holds no reference to this fragment,
	 * can read which icon opened it. It is reset to 0 after every date set, so a later pick never
	 * reuses an old target.
	 */
	private static int DATE_FLAG = 0;
	/**
	 * One calendar shared by every DatePickerFragment: it seeds the dialog's initial date and
	 * holds the chosen date while it is formatted. It is created once with the class, and only its
	 * year, month and day are changed afterwards.
	 */
	private static final Calendar calendar = Calendar.getInstance();
	private Typeface typeFace;
	private TextView attachmentInfoHeaderTxt;
	private ActionBarSpinner tv_spinner;
	private CatalogItem[] catalogItems;
	TextView tv_cc_home_section_name;
	private String[] regRelatedStatus;
	ServicePlan servicePlanFormObj = new ServicePlan();
	ServicePlan productServicePlan = null;
	String[] dropDownItems;
	/**
	 * Backing list for the child-section spinner adapter, rebuilt from dropDownItems each time the
	 * view is created.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	private Fragment selectedFragment;
	ServicePlanNewGoToChild serviceplanGotoChild;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sp_new_registration_info,
				container, false);
		productServicePlan = ServicePlanDetails.getInstance().getServicePlan();
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		setHasOptionsMenu(true);
		serviceplanGotoChild= new ServicePlanNewGoToChild();
		// Section labels whose order must match goToChildFragments on the same object, because a
		// spinner position is passed straight to that method.
		dropDownItems = serviceplanGotoChild.getChildDropDown();
		leftArrow = (TextView) rootView
				.findViewById(R.id.registration_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		rightArrow = (TextView) rootView
				.findViewById(R.id.registration_image_arrow_next);
		rightArrow.setTypeface(typeFace);
		purchasedateStar = (TextView) rootView
				.findViewById(R.id.purchase_Date_star);
		purchasedateStar.setTypeface(typeFace);
		registrationDateImageView = (TextView) rootView
				.findViewById(R.id.regDateCalanderIcon);
		registrationDateImageView.setTypeface(typeFace);
		
		btnSaveForm = (Button) rootView
				.findViewById(R.id.button_new_reg_info_save);
		
		registrationDateEditText = (EditText) rootView
				.findViewById(R.id.registrationDateEditText);
       	circle_Indicator1 = (TextView) rootView
       			.findViewById(R.id.tv_cc_home_section_name_dot_1);
       	circle_Indicator1.setTypeface(typeFace);
       	circle_Indicator2 = (TextView) rootView
       			.findViewById(R.id.tv_cc_home_section_name_dot_2);
       	circle_Indicator2.setTypeface(typeFace);
       	circle_Indicator3 = (TextView) rootView
       			.findViewById(R.id.tv_cc_home_section_name_dot_3);
       	circle_Indicator3.setTypeface(typeFace);
       	circle_Indicator4 = (TextView) rootView
       			.findViewById(R.id.tv_cc_home_section_name_dot_4);
       	circle_Indicator4.setTypeface(typeFace);
       	circle_Indicator5 = (TextView) rootView
       			.findViewById(R.id.tv_cc_home_section_name_dot_5);
       	circle_Indicator5.setTypeface(typeFace);
		registrationTypesSpinner = (Spinner) rootView
				.findViewById(R.id.registrationTypesSpinner);
		registrationTpyesImageView = (TextView) rootView
				.findViewById(R.id.registrationTpyesImageView);
		purchaseDateCalanderIcon = (TextView) rootView
				.findViewById(R.id.purchaseDateCalanderIcon);
		shipDateIcon = (TextView) rootView.findViewById(R.id.shipDateIcon);
		tv_cc_home_section_name = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name);
		// In the related-record edit or new modes, the step label becomes the one for page 2 of 7.
		if(ServicePlanConstants.IS_RELATED_EDIT_EDIT_MODE ||ServicePlanConstants.IS_RELATED_EDIT_NEW_MODE||ServicePlanConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
			tv_cc_home_section_name.setText(R.string.SP_INNER_PAGE_LABEL_NO_2_OF_7);
		}
		customerDeliveryDateIcon = (TextView) rootView
				.findViewById(R.id.customerDeliveryDateIcon);
		registrationTpyesImageView.setTypeface(typeFace);
		purchaseDateCalanderIcon.setTypeface(typeFace);
		shipDateIcon.setTypeface(typeFace);
		customerDeliveryDateIcon.setTypeface(typeFace);

		// Uses the same locale format that onDateSet uses, so the default dates and picked dates
		// look alike.
		registrationDateEditText.setText(DateFormatManager.getDateFormatForLocale(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()).format(new Date()));
		
		btnSave = (Button) rootView.findViewById(R.id.button_save);
		
		btnNext = (Button) rootView.findViewById(R.id.button_next);
		purchaseDate = (EditText) rootView.findViewById(R.id.purchaseDateEditText);
		purchaseDate.setText(DateFormatManager.getDateFormatForLocale(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()).format(new Date()));
		
		shipDate = (EditText) rootView.findViewById(R.id.shipDateValue);
		// The ship date can't be typed; it changes only through the ship date calendar icon, since
		// setText still works on a disabled field.
		shipDate.setEnabled(false);
		cusDeliveryDate = (EditText) rootView
				.findViewById(R.id.customerDeliveryDateValue);
		purchaseOrderValue = (EditText) rootView.findViewById(R.id.purchaseOrderValue);
		customerDeliverDate = (LinearLayout) rootView
				.findViewById(R.id.layout_cus_delivery_date);
		customershipDate = (LinearLayout) rootView
				.findViewById(R.id.layout_shipdate);
		purchaseOrderNo = (LinearLayout) rootView
				.findViewById(R.id.layout_purchase_order_no);
		customerDeliverDate = (LinearLayout) rootView
				.findViewById(R.id.layout_cus_delivery_date);
		// The previous arrow returns to the product-info step, and the next arrow opens the plan
		// step. Each click creates a fresh fragment in the container whose id comes from
		// ServicePlanSpecs.
		leftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanNewProductInfoFragment serviceplanDetailsfrag = new ServicePlanNewProductInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), serviceplanDetailsfrag);
			}
		});
		rightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanNewPlanFragment newPlanFragment = new ServicePlanNewPlanFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newPlanFragment);
			}
		});
		// All four icons share one static flag and the dialog tag "datePicker", so the icon tapped
		// last decides which field the next picked date goes to.
		registrationDateImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DATE_FLAG = REGISTRATION_DATE_FLAG;
				DialogFragment newFragmentDate = new DatePickerFragment();
				newFragmentDate.show(getFragmentManager(), "datePicker");
			}
		});
		purchaseDateCalanderIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DATE_FLAG = PURCHASE_DATE_FLAG;
				DialogFragment newFragmentDate = new DatePickerFragment();
				newFragmentDate.show(getFragmentManager(), "datePicker");
			}
		});
		shipDateIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DATE_FLAG = SHIP_DATE_FLAG;
				DialogFragment newFragmentDate = new DatePickerFragment();
				newFragmentDate.show(getFragmentManager(), "datePicker");
			}
		});
		customerDeliveryDateIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DATE_FLAG = CUSTOMER_DELIVERY_DATE_FLAG;
				DialogFragment newFragmentDate = new DatePickerFragment();
				newFragmentDate.show(getFragmentManager(), "datePicker");
			}
		});
		registrationTypesSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		btnSaveForm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The form-level save button is always hidden on this step.
		btnSaveForm.setVisibility(View.GONE);
		if(ServicePlanConstants.IS_RELATED_EDIT_NEW_MODE){
		}
		// Runs after all views are found; it uses ServicePlanNewActivity's static action bar
		// views, which must already exist.
		DisplayParentNavigationSpinner();
		addingServicePlanChildSpinner(rootView);
		return rootView;
	}

	/**
	 * Clearing first stops the entries from doubling when the view is recreated, because
	 * filteredData lives on the fragment instance, not the view.
	 */
	private void addingServicePlanChildSpinner(View rootView) {
		filteredData.clear();
		for (int i=0;i<dropDownItems.length;i++){
			filteredData.add(dropDownItems[i]);
		}
		attachmentInfoHeaderTxt = (TextView) rootView
				.findViewById(R.id.registration_txt_register_info);
		tv_spinner = (ActionBarSpinner) rootView.findViewById(R.id.spinner_sp_dropdown);
		// Tapping the header text opens the spinner, so the header acts as the dropdown's trigger.
		attachmentInfoHeaderTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();

			}
		});
		final ServicePlanActionBarChildSpinnerAdapter dataadapter = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
		tv_spinner.setAdapter(dataadapter);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
				// The position indexes filteredData, which matches dropDownItems in order;
				// goToChildFragments turns it into the section fragment to show.
				selectedFragment= serviceplanGotoChild.goToChildFragments(position);
				// Navigating to the selected child section
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), selectedFragment);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Static dialog shared by the four date fields. It reaches the form only through the static
	 * DATE_FLAG and calendar, and it finds the target EditText by id in the hosting activity's
	 * view tree.
	 */
	public static class DatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The initial date comes from the shared calendar, not from the field's text, so a
			// field that already holds another date still opens on the calendar's day.
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance,
					this, year, month, day);
		}
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePickerDialog gives a zero-based month, as Calendar.MONTH uses, so the values go
			// in unchanged; for example, picking 5 March arrives as month 2.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			SimpleDateFormat simpleDateFormat= DateFormatManager.getDateFormatForLocale(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
			String dateselected = simpleDateFormat.format(calendar.getTime());
			// If DATE_FLAG is 0 or matches no constant, no field is written, but the flag and
			// calendar are still reset below.
			if (DATE_FLAG == REGISTRATION_DATE_FLAG) {
				((EditText) getActivity().findViewById(R.id.registrationDateEditText))
						.setText(dateselected);
			} else if (DATE_FLAG == CUSTOMER_DELIVERY_DATE_FLAG) {
				((EditText) getActivity().findViewById(R.id.cust_deliveryEditText))
						.setText(dateselected);
			} else if (DATE_FLAG == PURCHASE_DATE_FLAG) {
				((EditText) getActivity().findViewById(R.id.purchaseDateEditText))
						.setText(dateselected);
			} else if (DATE_FLAG == SHIP_DATE_FLAG) {
				((EditText) getActivity().findViewById(R.id.shipDateValue))
						.setText(dateselected);
			}
			DATE_FLAG = 0;
			setCurrentDate();
		}
		
		/**
		 * Sets only year, month and day to the current date, so the next dialog opens on today
		 * rather than on the previous pick.
		 */
		private void setCurrentDate() {
			calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
			calendar.set(Calendar.DAY_OF_MONTH, Calendar
					.getInstance().get(Calendar.DAY_OF_MONTH));
		}
	}
	/**
	 * Returns the text after the last dot: "report.pdf" gives "pdf" and "a.tar.gz" gives "gz". It
	 * returns "" when there is no dot or the only last dot is at index 0, as in ".hidden", and
	 * "name." gives "". A null name throws NullPointerException.
	 */
	public static String getFileExtension(String fileName) {
		if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
			return fileName.substring(fileName.lastIndexOf(".") + 1);
		else
			return "";
	}
    /**
     * Reconfigures the activity's shared action bar views for this step. It shows the section
     * spinner and sets the back arrow icon to open the summary fragment. A tap on the title opens
     * the action bar dropdown. These listeners replace any set by earlier steps.
     */
    private void DisplayParentNavigationSpinner() {
    	ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
    	ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);		
    	ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() { 
    		@Override
    		public void onClick(View v) { 
				NewServicePlanSummeryFragment serviceplansummary_frag = new NewServicePlanSummeryFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance()
						.getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), serviceplansummary_frag);
    		}
    		
    	});
    	ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
			}
    	});
    }
}
