/*
 * Shows the coverage entries (entitlements) of the first product in the shared service plan as a
 * list, with a footer row holding the plan total, and opens a description screen for a tapped row.
 * onCreateView first takes over the activity's static action-bar widgets, then reads the plan from
 * ServicePlanDetails, binds the layout views and fills the list, in that order, since each step
 * uses fields set by the one before. A row tap copies that entitlement's fields as strings into a
 * Bundle, which NavigationHandler passes to ServicePlanViewCoverageDescFragment. The left arrow
 * leads back to the customer info screen, and the right arrow does nothing.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanCoverageListAdapter;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

public class ServicePlanViewCoverageInfoFragment extends Fragment{
	
	private TextView leftArrow;
	private TextView rightArrow;
	private ListView coverageListView;
	private ServicePlan servicePlan;
	private ServicePlanCoverageListAdapter adapter;
	/**
	 * Static handle to the fragment whose view was created most recently; it is null until
	 * onCreateView first runs and is not cleared when the view is destroyed.
	 */
	public static ServicePlanViewCoverageInfoFragment instance;
	
	public static ServicePlanViewCoverageInfoFragment getInstance(){
		return instance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Set here rather than in a constructor, so getInstance reports the fragment that
		// currently owns the action-bar listeners.
		instance = this;
		// Arrow glyphs are drawn with this asset font and not with images; it is loaded again on
		// every view creation.
		Typeface fa = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
		View v=inflater.inflate(R.layout.service_plan_view_coverage_details, container , false);
		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
		// Requires the activity to have been started with a bundle extra named "spViewBundle" that
		// holds the plan number shown beside the title.
		ServicePlanViewActivity.text_actionbar_Record_id.setText(
		this.getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));
		ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
		// The back arrow belongs to the activity, so this replaces whatever listener the previous
		// screen set; tapping it always returns to the summary screen.
		ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			ServicePlanViewSummaryFragment summArg = new ServicePlanViewSummaryFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
			getFragmentManager(), getFragmentManager().beginTransaction(), summArg);
				
			}
		});
		
		// Lets a tap anywhere on the title area open the action-bar dropdown, by forwarding the
		// tap to the spinner.
		ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
				
			}
		});
		
		// The plan is read once per view creation; the item click listener below uses this same
		// reference later.
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		
		// Must run before the arrow setup below, which would otherwise dereference null fields.
		initializeViews(v);
		
		leftArrow.setTypeface(fa);
		rightArrow.setTypeface(fa);
		// Customer info's right arrow leads here, so this screen ends the arrow sequence and the
		// left arrow steps back one screen.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 ServicePlanViewCustomerInfoFragment customerInfoFragment = new ServicePlanViewCustomerInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), 
			    getFragmentManager(), getFragmentManager().beginTransaction(), customerInfoFragment);
			}
		});
		
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// nothing to the right of this screen
			}
		});
		
		setHasOptionsMenu(true);		
		// Runs last because it needs both coverageListView and servicePlan to be set.
		displayAllCoverageList();
		
		return v;
		
	}
	
	private void initializeViews(View v){
		
		leftArrow = (TextView) v.findViewById(R.id.sp_image_arrow_prev);  
		rightArrow = (TextView) v.findViewById(R.id.sp_image_arrow_next);
		coverageListView = (ListView)v.findViewById(R.id.coverageList);
		
	}
	
	 private void displayAllCoverageList()
	 {
		// Only the first product is read, so a plan with an empty product list throws at get(0);
		// the exception is printed and caught here, leaving the list without an adapter.
		try{
		// Example: if product 0 has 3 entitlements, the adapter gets those 3 and the list shows 3
		// rows plus the footer.
		if(servicePlan!=null && servicePlan.getServicePlanProducts()!=null && 
				servicePlan.getServicePlanProducts().get(0).getEntitlements()!=null && 
						servicePlan.getServicePlanProducts().get(0).getEntitlements().size()>0)
		{
			adapter = new ServicePlanCoverageListAdapter(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), servicePlan.getServicePlanProducts().get(0).getEntitlements());
			TextView footerTotalValue = new TextView(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
			
			// When the plan has no amount object, the footer is still added but stays blank.
			if(servicePlan!=null && servicePlan.getServicePlanAmount()!=null )
			footerTotalValue.setText("Total Amt  "+servicePlan.getServicePlanAmount().getTotalAmount());
			
			footerTotalValue.setGravity(Gravity.END);
			// setPadding takes pixels and setTextSize(float) takes scaled pixels, so the padding
			// does not scale with screen density.
			footerTotalValue.setPadding(0, 8, 20, 5);
			footerTotalValue.setTextSize(17);
			footerTotalValue.setTextColor(getResources().getColor(R.color.sp_label_value_color));
			// swallow clicks on the footer so they do not reach the list item handler
			footerTotalValue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			// The footer is added before setAdapter, which older ListView versions require, or
			// they reject the footer.
			coverageListView.addFooterView(footerTotalValue);
			coverageListView.setAdapter(adapter);
		}
		}catch(Exception e){e.printStackTrace();}
		// Attached even when no adapter was set, so taps are handled the same way in both cases.
		coverageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int postion,long id) {
				// Row position indexes the entitlement list directly because only a footer, not a
				// header, is added; for example, position 2 reads entitlement 2.
				Bundle coverageDescBundle = new Bundle();
				try{
				// A null policy id becomes an empty string; otherwise the Long is turned into
				// decimal text, so 42 becomes "42".
				if(servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getPolicyId()!=null){
					coverageDescBundle.putString("policyId", 
							Long.toString(servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getPolicyId())); }
				else{
					coverageDescBundle.putString("policyId", "");
				}
				coverageDescBundle.putString("coverageType", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getTermType());
				coverageDescBundle.putString("coverageNum", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getTermCode());
				coverageDescBundle.putString("coverageName", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getTermName());
				// Duration follows the same rule: null becomes "", and an Integer such as 12
				// becomes "12".
				if(servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getDuration()!=null){
					coverageDescBundle.putString("duration", 
							Integer.toString(servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getDuration())); }
				else{
					coverageDescBundle.putString("duration", "");
				}
				coverageDescBundle.putString("durationUOM", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getDurationUOM());
				coverageDescBundle.putString("startDate", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getStartDate());
				coverageDescBundle.putString("endDate", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getEndDate());
				coverageDescBundle.putString("usageFrom", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getUsageFromValue1());
				coverageDescBundle.putString("usageTo", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getUsageToValue1());
				coverageDescBundle.putString("UOM", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntityEntitlement().getUsageUOM1());
				// netPrice takes the requested amount and listPrice takes the adjusted amount.
				coverageDescBundle.putString("netPrice", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntitlementAmount().getRequestedAmount());
				coverageDescBundle.putString("listPrice", servicePlan.getServicePlanProducts().get(0).getEntitlements().get(postion).getEntitlementAmount().getAdjustedAmount());
				}catch(Exception e){e.printStackTrace();}
				// Navigation happens even when filling the bundle threw partway, so the
				// description screen may get only the keys put before the failure.
				ServicePlanViewCoverageDescFragment coverageDescFragment = new ServicePlanViewCoverageDescFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), 
						getFragmentManager(), getFragmentManager().beginTransaction(),
						coverageDescFragment,coverageDescBundle);
			}
		});
}
	 
	 
	
}
