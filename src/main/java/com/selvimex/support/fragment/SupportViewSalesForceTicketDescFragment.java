/*
 * Displays the fields of one entry from the shared service entity's extension list in a form
 * layout. onCreateView inflates the layout, binds the EditText fields, reads the entity from the
 * SupportProductDetails singleton, reconfigures the host activity's static action-bar views, fills
 * the fields from the entry at the SELECTED_POSITION argument, and finally sets the localized
 * labels. The fragment shares state with SupportViewActivity through that activity's static views
 * and its getInstance(), so it expects to be hosted there. Its close icon navigates to a
 * SupportViewRemedySalesForceDetailsFragment.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportViewSalesForceTicketDescFragment extends Fragment  {
	/**
	 * Value fields, bound in initializeViews and filled by setData; initializeViews must run first
	 * or setData's setText calls would find null fields.
	 */
	EditText 				ticketRefVal,
							systemVal,
							salesForceInstVal,
							caseRecordTypeVal,
							remedyAssGrpVal,
							statusVal,
							createdDateVal,
							createdByVal,
							updatedDateVal,
							updatedByVal,extn_list_extn14code_value;
	/**
	 * Re-read from SupportProductDetails on every onCreateView; setData reads only this reference.
	 */
	private ServiceEntity serviceEntity;
	/**
	 * Built only when the entity has an entity code; otherwise both stay null.
	 */
	private SupportSummaryDomain  sectionHeader, actionBarInfo;
	private SupportHelper 		  supportHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.support_view_salesforce_ticket_desc, container, false);
		initializeViews(rootView);
		 // The entity must be set before setData below, which reads it.
		 serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		 supportHelper = new SupportHelper();
		 // A null entity code skips both header objects, leaving them null.
		 if (serviceEntity.getEntityCode() != null) {
			 sectionHeader   = supportHelper.getSectionHeaderObject("resolution", "remedy_salesforce_ticket_details");
			  actionBarInfo   = supportHelper.getSectionHeaderObject("resolution",null);
		 }
		 setUpActionBar();
		
		// A missing bundle, a missing key or a negative position leaves every value field empty;
		// for example SELECTED_POSITION 2 shows the third extension entry.
		Bundle args = getArguments();
		if(args != null) {
			if(args.containsKey("SELECTED_POSITION")) {
				if(args.getInt("SELECTED_POSITION") >= 0) {
					setData(args.getInt("SELECTED_POSITION"));
				}
			}
		}
		// Labels are set after the data and do not depend on it.
		displayLocaleLabels(rootView);
		return rootView;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers for menu callbacks so onPrepareOptionsMenu runs and can clear the menu.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Hides the host activity's spinner icon each time this fragment becomes visible.
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.GONE);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing removes every item the activity or other fragments added, so this screen shows
		// no menu actions.
		menu.clear();
	}
	/**
	 * Rewrites the shared action bar of SupportViewActivity: hides the title, shows the record id
	 * and spinner layout, and turns the back arrow into a close icon with its own handler.
	 */
	public void setUpActionBar()
	{
		SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		
		SupportViewActivity.text_back_arrow_img.setText(R.string.SUPPORT_ICON_CLOSE);
		// Replaces any listener a previous fragment set on the same static view.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity() is resolved at click time; the container id comes from
				// SupportSpecs.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), new SupportViewRemedySalesForceDetailsFragment());
			}
		});
		// The empty listener replaces any earlier title handler, so taps on the title do nothing
		// on this screen.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		 // Only with this feature enabled does the record id text get the localized details
		 // heading; otherwise it keeps whatever text it already had.
		 if (AccessControlManager.getInstance().isFeatureIncluded(
				 SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) 
		 {
			 SupportViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.support_heading_details_locale_label, R.string.support_heading_details));
		 }
	}
	
	/**
	 * Each id must exist in the inflated layout; findViewById returns null for an id it cannot
	 * find.
	 */
	private void  initializeViews(View rootView )
	{
		ticketRefVal               	= (EditText) rootView.findViewById(R.id.et_ticketRefVal);
		systemVal              		= (EditText) rootView.findViewById(R.id.et_systemVal);
		salesForceInstVal          	= (EditText) rootView.findViewById(R.id.et_salesForceInstVal);
		extn_list_extn14code_value          	= (EditText) rootView.findViewById(R.id.et_extn_list_extn14code_value);
		caseRecordTypeVal           	= (EditText) rootView.findViewById(R.id.et_caseRecordTypeVal);
		remedyAssGrpVal        		= (EditText) rootView.findViewById(R.id.et_remedyAssGrpVal);
		statusVal          			= (EditText) rootView.findViewById(R.id.et_statusVal);
		createdDateVal            	= (EditText) rootView.findViewById(R.id.et_createdDateVal);
		createdByVal          		= (EditText) rootView.findViewById(R.id.et_createdByVal);
		updatedDateVal            	= (EditText) rootView.findViewById(R.id.et_updatedDateVal);
		updatedByVal           		= (EditText) rootView.findViewById(R.id.et_updatedByVal);
		
	}
	
/**
 * Copies one extension entry into the fields, turning null values into empty strings. The mapping
 * is not in numeric order: ticket ref takes code 01, system 02, case record type 03,
 * salesForceInst 04, remedy group 05, status 06, created by 07, updated by 08, the extra field 14,
 * and the two dates take DateTime 01 and 02.
 */
public void setData(int sectionObjectPosition) { try {
	// The guard requires a non-empty list and a non-null entry; an index outside the list makes
	// get throw here, before any setText, so the catch below logs it and no field changes.
	if ((serviceEntity != null) 
			&& (serviceEntity.getExtensionList() != null) && (serviceEntity.getExtensionList().size() != 0)
			&& (serviceEntity.getExtensionList().get(sectionObjectPosition) != null)) {
		 
		ticketRefVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn01Code() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn01Code() : "");
		systemVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn02Code() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn02Code() : "");
		salesForceInstVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn04Code() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn04Code() : "");
		extn_list_extn14code_value.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn14Code() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn14Code() : "");
		caseRecordTypeVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn03Code() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn03Code() : "");
		remedyAssGrpVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn05Code() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn05Code() : "");
		statusVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn06Code() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn06Code() : "");
		// The date values are shown as the getters return them, with no formatting in this class.
		createdDateVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn01DateTime() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn01DateTime() : "");
		createdByVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn07Code() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn07Code() : "");
		updatedDateVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn02DateTime() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn02DateTime() : "");
		updatedByVal.setText((serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn08Code() != null) ? serviceEntity.getExtensionList().get(sectionObjectPosition).getExtn08Code() : "");
	}

} catch (Exception e) {
	// Failures are only logged; the screen stays with whatever fields were already set.
	e.printStackTrace();
}
}
/**
 * Looks up each label view and sets its text from LocalizationHelper, passing a LOCAL_LABEL string
 * resource and a plain string resource per label. The extension 14 field gets no label here.
 */
public void displayLocaleLabels(View rootView) {
	try {
		 TextView tv_ticketRef            = (TextView) rootView.findViewById(R.id.tv_ticketRef);
		 TextView tv_system               = (TextView) rootView.findViewById(R.id.tv_system);
		 TextView tv_salesForceInst       = (TextView) rootView.findViewById(R.id.tv_salesForceInst);
		 TextView tv_caseRecordType       = (TextView) rootView.findViewById(R.id.tv_caseRecordType);
		 TextView tv_remedyAssGrp         = (TextView) rootView.findViewById(R.id.tv_remedyAssGrp);
		 TextView tv_status               = (TextView) rootView.findViewById(R.id.tv_status);
		 TextView tv_createdDate          = (TextView) rootView.findViewById(R.id.tv_createdDate);
		 TextView tv_createdBy            = (TextView) rootView.findViewById(R.id.tv_createdBy);
		 TextView tv_updatedDate          = (TextView) rootView.findViewById(R.id.tv_updatedDate);
		 TextView tv_updatedBy            = (TextView) rootView.findViewById(R.id.tv_updatedBy);
		 // Every label resolves its text through the activity from SupportSpecs, not through this
		 // fragment's own context.
		 tv_ticketRef.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TICKET_REF, R.string.SUPPORT_TICKET_REF));
		 tv_system.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_SYSTEM, R.string.SUPPORT_SYSTEM));
		 tv_salesForceInst.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_SALESFORCE_INST, R.string.SUPPORT_SALESFORCE_INST));
		 tv_caseRecordType.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CASE_RECORD_TYPE, R.string.SUPPORT_CASE_RECORD_TYPE));
		 tv_remedyAssGrp.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_REMEDY_ASSGN_GRP, R.string.SUPPORT_REMEDY_ASSGN_GRP));
		 tv_status.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_STATUS, R.string.SUPPORT_STATUS));
		 tv_createdDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TICKET_CREATED_DATE, R.string.SUPPORT_TICKET_CREATED_DATE));
		 tv_createdBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CREATED_BY, R.string.SUPPORT_CREATED_BY));
		 tv_updatedDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TICKET_UPDATED_DATE, R.string.SUPPORT_TICKET_UPDATED_DATE));
		 tv_updatedBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_UPDATED_BY, R.string.SUPPORT_UPDATED_BY));
	} catch (Exception e) {
		// A missing label view throws on its setText, so every label after it keeps its layout
		// text; the error is only logged.
		e.printStackTrace();
	}
}
	
	
				
}
