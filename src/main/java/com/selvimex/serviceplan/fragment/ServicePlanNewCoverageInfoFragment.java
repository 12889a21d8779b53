/*
 * Shows the coverage step of a new service plan: it lists the entitlements of the plan's first
 * product and opens ServicePlanNewCoverageDescFragment either for a tapped row or in add mode. The
 * plan comes from the ServicePlanDetails singleton. The list is built by displayAllCoverageList. A
 * tapped row's entitlement fields are copied into a Bundle that goes with the navigation. The
 * action-bar views are static fields of ServicePlanNewActivity and get new listeners here. The
 * left arrow goes back to the customer info step, and the action-bar back arrow goes to the
 * summary fragment. onCreateView must bind coverageListView and read servicePlan before it builds
 * the list.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.serviceplan.ServicePlanEntitlement;
import com.selvimex.domain.serviceplan.ServicePlanProduct;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanCoverageListAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

/**
 * 
 * Shows the coverages of the service plan being created and lets the user
 * open or add a coverage.
 * 
 */
public class ServicePlanNewCoverageInfoFragment extends Fragment {

	private Spinner brandSpinner;
	TextView tv_cc_home_section_name;

	private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3,
			circle_Indicator4, circle_Indicator5, leftArrow, rightArrow;

	private ServicePlan servicePlan;
	 private Button sp_plus_Button;
	 private ActionBarSpinner tv_spinner;
	private LinearLayout addrow;
	private TextView plus_icon;
	private Spinner coverage_numberAddSpinner;
	private ListView coverageListView;
	private TextView add_dropdown;
	private ServicePlanCoverageListAdapter adapter;
	
	
	public ServicePlanNewCoverageInfoFragment() {
		// Empty constructor required for Fragment
	}

	/**
	 * Binds every view before it reads the plan, then builds the list and attaches listeners; the
	 * list-building step needs coverageListView and servicePlan set first.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.service_plan_new_coverage_info,
				container, false);
		// These action-bar views are shared through static fields, so the listeners set below
		// replace whatever the previously shown step had attached to them.
		ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanNewActivity.text_back_arrow_img
				.setText(R.string.SP_ICON_LEFT_ARROW);
		ServicePlanNewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						NewServicePlanSummeryFragment servicePlanSummeryFragment = new NewServicePlanSummeryFragment();
						NavigationHandler naviHandler = NavigationHandler
								.getInstance();
						naviHandler.navigateToFragment(ServicePlanSpecs
								.getServicePlanSpecsInstance().getContainerID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								servicePlanSummeryFragment);
					}
				});
		// Tapping the title forwards a click to the action-bar spinner, so the title acts as the
		// handle that opens its dropdown.
		ServicePlanNewActivity.text_actionbar_title
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ServicePlanNewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});
		// getActivity() is non-null while onCreateView runs, so the asset font can be loaded here;
		// it is applied to the arrow, step-dot and icon text views.
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		setHasOptionsMenu(true);
		sp_plus_Button=rootView.findViewById(R.id.button_new_sp_coverage_add);
		leftArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_prev);
		leftArrow.setTypeface(face);
		rightArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_next);
		rightArrow.setTypeface(face);

		brandSpinner = (Spinner) rootView.findViewById(R.id.brandSpinner);
		circle_Indicator1 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(face);
		circle_Indicator2 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(face);
		circle_Indicator3 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(face);

		circle_Indicator4 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(face);

		addrow = (LinearLayout) rootView.findViewById(R.id.sp_new_coverage_plus_layout);
		plus_icon = (TextView) rootView.findViewById(R.id.sp_new_coverage_plus_image);
		plus_icon.setTypeface(face);
		coverage_numberAddSpinner=(Spinner) rootView.findViewById(R.id.sp_new_spinner_coverage_number);
		
		add_dropdown = (TextView) rootView.findViewById(R.id.sp_add_dropdown_image);
		add_dropdown.setTypeface(face);
		
		

		// The plan is read once per view creation; if the singleton later holds a different plan
		// object, this fragment keeps showing the old one until its view is recreated.
		servicePlan=ServicePlanDetails.getInstance().getServicePlan();
			// Must come before displayAllCoverageList, which dereferences coverageListView.
			initializeViews(rootView);
		 displayAllCoverageList();
			
		
		
		sp_plus_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				addNewCoverage();
			}
			});
		
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			ServicePlanNewCustomerInfoFragment servicePlanCustomerInfoFragment = new ServicePlanNewCustomerInfoFragment();
			NavigationHandler naviHandler = NavigationHandler.getInstance();
			naviHandler.navigateToFragment(ServicePlanSpecs
					.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
							servicePlanCustomerInfoFragment);
						
					}
				});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	

					}
				});

		return rootView;
	}

	/**
	 * Opens the coverage description step in add mode. Only the first product's entitlements are
	 * counted, so the new coverage is sized against that list. If the plan has no products or no
	 * entitlements, a size of 0 is passed on.
	 */
	private void addNewCoverage() {
		// For example, a plan whose first product has 3 entitlements sends COVERAGELISTSIZE 3,
		// while a plan with an empty product list stops at the size check and sends 0.
		int CoverageListsize = 0;
		
		if(servicePlan != null && servicePlan.getServicePlanProducts() != null && servicePlan.getServicePlanProducts().size() > 0 && servicePlan.getServicePlanProducts().get(0).getEntitlements() != null)
		CoverageListsize =servicePlan.getServicePlanProducts().get(0).getEntitlements().size();
		Bundle bundle = new Bundle();
		bundle.putBoolean("NEWCOVERAGEADDING", true);
		bundle.putInt("COVERAGELISTSIZE", CoverageListsize);
		ServicePlanNewCoverageDescFragment coverageDescFragment = new ServicePlanNewCoverageDescFragment();
		// Here the bundle is attached with setArguments and null goes to navigateToFragment,
		// whereas the row-click path hands its bundle to navigateToFragment instead.
		coverageDescFragment.setArguments(bundle);
		NavigationHandler navHandler = NavigationHandler.getInstance();
		navHandler.navigateToFragment(
				ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
				getFragmentManager(),
				getFragmentManager().beginTransaction(), coverageDescFragment,
				null);
		
	}

	private void initializeViews(View parentView) {
		coverageListView = (ListView) parentView.findViewById(R.id.newcoverageList);
	 
	  }
	
	/**
	 * Fills the list from the first product's entitlements, adds a total-amount footer, and
	 * installs a row-click handler that opens the description step with the chosen entitlement's
	 * fields.
	 */
	private void displayAllCoverageList() {
		try {
			// The list is filled only when the plan, its product list and the first product's
			// entitlements are all non-null and the entitlements are non-empty. An empty product
			// list makes get(0) throw, and the catch below leaves the list without an adapter.
			if(servicePlan != null && servicePlan.getServicePlanProducts() != null && servicePlan.getServicePlanProducts().get(0).getEntitlements() != null  && servicePlan.getServicePlanProducts().get(0).getEntitlements().size() > 0 ) {
		adapter = new ServicePlanCoverageListAdapter(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),(servicePlan.getServicePlanProducts().get(0).getEntitlements()));   
		
		// Footer showing the plan's total amount
		TextView tvendof = new TextView(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
		 
		
		 // With no amount object the footer is still added, just with no text.
		 if(servicePlan.getServicePlanAmount()!=null){
			 tvendof.setText("Total Amt  "+servicePlan.getServicePlanAmount().getTotalAmount());
		 }
		tvendof.setGravity(Gravity.END);
		// setPadding takes raw pixels, while setTextSize(float) takes scaled sp units.
		tvendof.setPadding(0, 8, 20, 5);
		tvendof.setTextSize(17);
		tvendof.setTextColor(getResources().getColor(
				R.color.sp_label_value_color));
		// Giving the footer its own click listener makes it consume taps, so tapping it does not
		// reach the list's item-click handler, whose position lookup has no entitlement for the
		// footer row.
		tvendof.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The footer is added before setAdapter, which older platform versions require for
		// ListView footers.
		coverageListView.addFooterView(tvendof);
		coverageListView.setAdapter(adapter);
			}
			
		}catch(Exception e){
			
			e.printStackTrace();
		}
		// Attached even when no adapter was set, in which case there are no rows to click.
		coverageListView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// The bundle is created outside the try, so if a lookup throws partway,
						// navigation still happens with the keys put before the failure.
						Bundle bundle = new Bundle();
						try{

					// Row positions match entitlement indexes because the footer comes after all
					// rows; tapping row 0 reads entitlements.get(0).
					if((servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getPolicyId()!= null){
						// A null policy id is sent as an empty string, so the "policyId" key is
						// always present with a string value; duration below follows the same
						// rule.
						bundle.putString("policyId", Long.toString((servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getPolicyId()));
					    }
						else
						{
							bundle.putString("policyId","");
							
						}
				
						bundle.putString("coverageType", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getTermType());
						
						
						bundle.putString("coverageNum", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getTermCode());
						
						
						bundle.putString("coverageName", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getTermName());
			
							if((servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getDuration()!= null)
							{
								
							bundle.putString("duration",Integer.toString( (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getDuration()));
							
							}
							else
							{
								bundle.putString("duration","");
								
							}
						
							bundle.putString("durationUOM", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getDurationUOM());
							bundle.putString("startDate", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getStartDate());
							bundle.putString("endDate", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getEndDate());
							bundle.putString("usageFrom",(servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getUsageFromValue1());
						
							bundle.putString("usageTo", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getUsageToValue1());
							bundle.putString("UOM", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntityEntitlement().getUsageUOM1());
														
							// netPrice is filled from the requested amount and listPrice from the
							// adjusted amount.
							bundle.putString("netPrice", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntitlementAmount().getRequestedAmount());
							bundle.putString("listPrice", (servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position)).getEntitlementAmount().getAdjustedAmount());
					
						}catch(Exception e){
							e.printStackTrace();
						}
						// Unlike addNewCoverage, this bundle carries no NEWCOVERAGEADDING flag.
						ServicePlanNewCoverageDescFragment coverageDescFragment = new ServicePlanNewCoverageDescFragment();
						NavigationHandler naviHandler = NavigationHandler.getInstance();
						naviHandler.navigateToFragment(ServicePlanSpecs
								.getServicePlanSpecsInstance().getContainerID(),
								getFragmentManager(), getFragmentManager()
										.beginTransaction(), coverageDescFragment,
										bundle);
				}
			});
	}

	@Override
	public void onResume() {
		super.onResume();
			
			// adapter is non-null only when displayAllCoverageList built the list, so this refresh
			// is skipped when the plan had no entitlements or building failed.
			if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	}
