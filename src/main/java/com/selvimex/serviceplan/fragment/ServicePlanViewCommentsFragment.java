/*
 * Shows a service plan's comments, split into two lists by comment type, and lets the user move to
 * the plan's other detail screens. onCreateView sets up the host activity's shared action-bar
 * views, builds a section spinner whose positions map to sibling fragments, wires prev/next arrows
 * to the neighbouring sections, and then fills the lists. The plan comes from the
 * ServicePlanDetails singleton and the plan number from the activity's intent. Tapping a comment
 * opens ServicePlanViewCommentsDescFragment with that comment's id, text and date in a Bundle.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.adapter.ServicePlanViewCommentsListAdapter;
import com.selvimex.serviceplan.adapter.ServicePlanViewInternalCommentsListAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;
import java.util.List;

public class ServicePlanViewCommentsFragment extends Fragment {

	private ListView listViewExternal;
	private ListView listViewInternal;
	LinearLayout layoutInternal;
	LinearLayout layoutExternal;
	private ActionBarSpinner tv_spinner;
	/**
	 * Spinner data: a copy of dropDownItems handed to the spinner adapter, rebuilt on every view
	 * creation.
	 */
	ArrayList<String> filteredData = new ArrayList<>();
	private TextView leftArrow,rightArrow;
	private ServicePlan servicePlan;
	private TextView commentsHeaderTxt;
	String[] dropDownItems;
	/**
	 * Set in onCreateView, so getInstance returns the most recently created view's fragment, or
	 * null before any view has been created.
	 */
	public static ServicePlanViewCommentsFragment instance;
	/**
	 * Both lists are filled by displayCommentDetails and given as-is to the adapters, so a
	 * list-view click position indexes straight into them.
	 */
	List<EntityComment> externalList;
	List<EntityComment> internalList;
	private ServicePlanViewCommentsListAdapter commentsExternalAdapter;
	private ServicePlanViewInternalCommentsListAdapter commentsInternalAdapter;
	
	/**
	 * Spinner positions. They must stay in the same order as dropDownItems, because
	 * goToChildFragments switches on the raw position the spinner reports.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;	
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;	
	final int CHILD_POSITION_PLANINFORMATION = 2;	
	final int CHILD_POSITION_ADDITIONALINFORMATION = 3;	
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;	
	final int CHILD_POSITION_COMMENTS = 5;	
	final int CHILD_POSITION_ATTACHMENTS = 6;	
	
	public static ServicePlanViewCommentsFragment getInstance() {
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {  
		// Assigned before anything else, so getInstance already returns this fragment while the
		// rest of the setup runs.
		instance = this;
	    // Icon font, applied below only to the two arrow TextViews so their text renders as
	    // glyphs.
	    Typeface tfCcMize = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        View rootView = inflater.inflate(R.layout.service_plan_view_comments, container, false); 
        // New lists on each view creation, so returning to this screen does not add the same
        // comments again.
        internalList = new ArrayList<>();
		externalList = new ArrayList<>();
		
		// The action-bar views are static fields of ServicePlanViewActivity, shared by every
		// fragment. Each fragment resets their visibility, text and listeners for itself.
		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
		// Precondition: the launching intent must carry a "spViewBundle" extra whose "planNumber"
		// is shown as the record id.
		Bundle b = getActivity().getIntent().getBundleExtra("spViewBundle");
		ServicePlanViewActivity.text_actionbar_Record_id.setText(b.getString("planNumber"));
		ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		
		ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
		// The back arrow always leads to the summary screen, whatever the previous fragment was.
		ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment frag = new ServicePlanViewSummaryFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),getFragmentManager().beginTransaction(), frag);
			}
		});
		
		// Tapping anywhere on the title area opens the activity's own dropdown spinner.
		ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
		
		// Labels for the section spinner, indexed like the CHILD_POSITION_ constants (for example
		// "Comments" is index 5).
		dropDownItems = new String[] {	
				"Product Information",	
				"Registration Information",	
				"Plan Information",	
				"Additional Information",	
				"Purchase Location Contact",	
				"Comments",	
				"Attachments" }; 
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		// initializeViews has to run before the arrows get their typeface and listeners, and
		// dropDownItems has to be set before addingRegistrationChildSpinner copies it.
		initializeViews(rootView);
		leftArrow.setTypeface(tfCcMize);
    	rightArrow.setTypeface(tfCcMize);
    	addingRegistrationChildSpinner(rootView);
    	
    	// Previous section: Purchase Location Contact, position 4, just before Comments.
    	leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment frag = new ServicePlanViewPurchaseLocFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), frag);
			}
		});
    	
    	// Next section: Attachments, position 6, just after Comments.
    	rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment frag = new ServicePlanViewAttachmentFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), frag);
			}
		});
		setHasOptionsMenu(true);
		// Runs last because it needs the list views found by initializeViews and the plan loaded
		// above.
		displayCommentDetails();
        return rootView;	
    }
	
	private void addingRegistrationChildSpinner(View view) {
		// Cleared first because filteredData is a field that outlives a single onCreateView call.
		filteredData.clear();
		for (int i = 0; i < dropDownItems.length; i++) {
			filteredData.add(dropDownItems[i]);
		}
		commentsHeaderTxt=(TextView) view.findViewById(R.id.sp_txt_comments_info_header);
		tv_spinner=(ActionBarSpinner) view.findViewById(R.id.spinner_reg_dropdown);
		// The header text acts as a second trigger for the in-page spinner.
		commentsHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_spinner.performClick();
			}
			});
		ServicePlanActionBarChildSpinnerAdapter adapter = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
		tv_spinner.setAdapter(adapter);
		
		// Each selection reported by this ActionBarSpinner listener is passed by position to
		// goToChildFragments.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				goToChildFragments(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}

		});
		
		
	}
	
	/**
	 * Maps a spinner position to a new sibling fragment and navigates to it with an empty Bundle.
	 * Position 5 opens a fresh comments fragment. Any position outside 0–6 matches no case and
	 * does nothing.
	 */
	private void goToChildFragments(int position)
	{
		Bundle bundle=new Bundle();
		Fragment frag = null;
		switch (position){
		case CHILD_POSITION_PRODUCTINFORMATION:
			frag = new ServicePlanViewProductInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), frag,bundle);
			break;
		case CHILD_POSITION_REGISTRATIONINFORMATION:
			frag = new ServicePlanViewRegistrationInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), frag,bundle);
			break;
		case CHILD_POSITION_PLANINFORMATION:
			frag = new ServicePlanViewPlanInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), frag,bundle);
			break;
		case CHILD_POSITION_ADDITIONALINFORMATION:
			frag = new ServicePlanViewAdditionalInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), frag,bundle);
			break;
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:
			frag = new ServicePlanViewPurchaseLocFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), frag,bundle);
			break;
		case CHILD_POSITION_COMMENTS:
			frag = new ServicePlanViewCommentsFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), frag,bundle);
			break;
		case CHILD_POSITION_ATTACHMENTS:
			frag = new ServicePlanViewAttachmentFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), frag,bundle);
			break;
		}
	}


	
	/**
	 * Looks up the arrows, both list views and their container layouts in the inflated layout.
	 */
	private void initializeViews(View rootView) {
		leftArrow=(TextView) rootView.findViewById(R.id.sp_image_arrow_prev);
		rightArrow=(TextView) rootView.findViewById(R.id.sp_image_arrow_next);
		listViewExternal=(ListView)rootView.findViewById(R.id.listViewExternal);
		listViewInternal=(ListView)rootView.findViewById(R.id.listViewInternal);
		layoutInternal=(LinearLayout)rootView.findViewById(R.id.layoutInternal);
		layoutExternal=(LinearLayout)rootView.findViewById(R.id.layoutExternal);
	}
	
	/**
	 * Sorts the plan's comments by type into externalList and internalList, attaches an adapter to
	 * each list view and wires item clicks. If there is no plan, nothing is bound. An exception
	 * anywhere is printed and the remaining setup is skipped.
	 */
	private void displayCommentDetails() {
		try {
				if(servicePlan != null){
				// With no comments, the loop is skipped but the adapters below are still set, so
				// both lists show as empty.
				if(servicePlan.getComments() != null && servicePlan.getComments().size() > 0){
					// split the plan's comments into external and internal lists
					for (int i = 0; i < servicePlan.getComments().size(); i++) {				
						// The type match ignores case, so "EXTERNAL" and "external" both count. A
						// comment of any other type lands in neither list.
						if (servicePlan.getComments().get(i).getCommentType().equalsIgnoreCase("External")) {
							externalList.add(servicePlan.getComments().get(i));
						}
						if (servicePlan.getComments().get(i).getCommentType().equalsIgnoreCase("Internal")) {
							internalList.add(servicePlan.getComments().get(i));
						}					
					}
				}

				// The adapters get the activity held by ServicePlanSpecs as their context.
				commentsExternalAdapter=new ServicePlanViewCommentsListAdapter(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),externalList);
				commentsInternalAdapter=new ServicePlanViewInternalCommentsListAdapter(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),internalList);
				listViewInternal.setAdapter(commentsInternalAdapter);
				listViewExternal.setAdapter(commentsExternalAdapter);

				listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						try {
							Bundle bundle = new Bundle();

							// The values are trimmed before they are passed on. A null id, text or
							// date throws there, the exception is printed and no navigation
							// happens.
							bundle.putString("Id", (externalList.get(position).getId()).trim());
							bundle.putString("commentDesc", (externalList.get(position).getComments()).trim());
							bundle.putString("commentDate", (externalList.get(position).getCreatedDate()).trim());

							Fragment frag = new ServicePlanViewCommentsDescFragment();
							NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
									getFragmentManager().beginTransaction(), frag, bundle);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Same flow as the external list, reading from internalList.
				listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						try {
							Bundle bundle = new Bundle();

							bundle.putString("Id", (internalList.get(position).getId()).trim());
							bundle.putString("commentDesc", (internalList.get(position).getComments()).trim());
							bundle.putString("commentDate", (internalList.get(position).getCreatedDate()).trim());

							Fragment frag = new ServicePlanViewCommentsDescFragment();
							NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
									getFragmentManager().beginTransaction(), frag, bundle);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
