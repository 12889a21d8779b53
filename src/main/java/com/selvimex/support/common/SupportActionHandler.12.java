package com.selvimex.support.common;
import android.content.Intent;
import android.os.Bundle;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportEASearchResultFragment;
import com.selvimex.support.fragment.SupportNewCommentFragment;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportNewFeedBackFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRelatedFragment;
import com.selvimex.support.fragment.SupportNewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportViewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportViewEASearchResultFragment;
import com.selvimex.support.fragment.SupportViewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportViewPartListFragment;
import com.selvimex.support.fragment.SupportViewProductInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewRelatedFragment;
import com.selvimex.support.fragment.SupportViewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewRequestComplainttInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportViewResolutionInfoFragment;
import java.util.List;

/**
 * Maps a tab key to a fragment or action, and holds the ajax validation meta accessors
 * and a result counter.
 */
public class SupportActionHandler {
	ResponseMeta ajaxMeta;
	
	/**
	 * Opens the screen for a tab key. A true block_view picks the read-only View fragments and a
	 * false one picks the editable New fragments. An unknown or null key matches no branch, and
	 * nothing happens. Every key is compared with "literal".equals(tabKey), so a null key never
	 * throws here.
	 */
	public void goToActionBarChildFragments(String tabKey, boolean block_view){
		if (block_view) {
			// Both "service" here and "product"/"product_information" below open the read-only
			// product details fragment.
			if ("service".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), 
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction()
						,new SupportViewProductInfoDetailsFragment());
			}
			else if("start_broadcasting".equals(tabKey)){
				// The stream is named after the service entity's code instead of the login id, so
				// this branch needs SupportProductDetails to hold a service entity. Unlike the
				// entity_activity branch, there is no null check on it here.
				StreamConfig.getInstance().setLoginIdAsstreamName(false);
		    	StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
		    	StreamConfig.getInstance().setPublishing(true);
		    	// Marks the stream config so the live support screen knows it was started from
		    	// this handler and not from its own entry point.
		    	StreamConfig.getInstance().calledFromHandler = true;
				// The live stream runs as a separate activity. It is not a fragment in the support
				// container.
				Intent liveStreamIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
				SupportSpecs.getInstance().getActivityInstance().startActivity(liveStreamIntent);
			}
			else if ("request_information".equals(tabKey) || "request".equals(tabKey)) {
				// Each navigation starts a new transaction on the activity's support fragment
				// manager and places the fragment in the container id from SupportSpecs.
				// SupportSpecs must already hold the activity and the container id.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestInfoFragment());
			}
			else if ("customer".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewCustomerInfoFragment());
			}
			else if ("requestor".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestorInfoFragment());
			}
			else if ("requestor_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestorInformationFragment());
			}
			else if ("parts".equals(tabKey) || "expenses".equals(tabKey)) {
				// Parts and expenses share one read-only list fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewPartListFragment());
			}
			else if ("resolution".equals(tabKey) || "resolution_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewResolutionInfoFragment());
			}
			else if ("request_attachments".equals(tabKey) || "cas_actvt_request_attachments".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestAttachmentsFragment());
			}
			else if ("product".equals(tabKey) || "product_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
					.getInstance().getContainer_ID(), SupportSpecs
					.getInstance().getActivityInstance()
					.getSupportFragmentManager(), SupportSpecs
					.getInstance().getActivityInstance()
					.getSupportFragmentManager().beginTransaction(),
					new SupportViewProductInfoDetailsFragment());
			}
			else if ("incident".equals(tabKey) || "problem".equals(tabKey) || "complaint_information".equals(tabKey)) {
				// Incident, problem and complaint keys all open the same read-only complaint
				// fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewRequestComplainttInfoFragment());
			}
			else if ("cas_actvt_expenses_summary".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportViewExpenseSummaryFragment());
			}
			else if ("entity_activity".equals(tabKey) ) {
				// Builds the arguments for the entity activity search. Each value defaults to ""
				// when the service entity or that field is null, so the fragment always receives
				// strings.
				Bundle args = new Bundle();
				ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
		    	String mEAchildId =  "";
		    	if(mServiceEntity != null && mServiceEntity.getEntityCode() != null){
		    		mEAchildId =  mServiceEntity.getEntityCode();
		    	}
		    	
		    	String mEAtype =  "";
		    	if(mServiceEntity != null && mServiceEntity.getEntityStatus() != null){
		    		mEAtype =  mServiceEntity.getEntityStatus();
		    	}
		    	String entityType="";
		    	// When the client feature is included, the entity type is sent as entityType;
		    	// otherwise the entity category is. Keep this rule the same as in the editable
		    	// branch.
		    	if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT")){
		    		if(mServiceEntity != null && mServiceEntity.getEntityType() != null){
				    	entityType =  mServiceEntity.getEntityType();
				    }
		    	}else{
		    		if(mServiceEntity != null && mServiceEntity.getEntityCategory() != null){
				    	entityType =  mServiceEntity.getEntityCategory();
				    }
		    	}
		    	args.putString("entityType", mEAchildId);
		    	args.putString("entityCode", mEAchildId);
		    	args.putString("entityType", entityType);
		    	args.putString("entityStatus", mEAtype);
		    	args.putBoolean("failure_alert", false);
		    	// The cached filters and search criteria are cleared before navigating, so the
		    	// search screen starts from the arguments built above and not from an earlier
		    	// search.
		    	EntityActivityUtils.getInstance().setSelctedFilters(null);
				EntityActivityUtils.getInstance().setSearchCriteria(null);
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), 
								SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), 
								SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), 
								new SupportViewEASearchResultFragment(), args);
			}else if("related".equals(tabKey))
            {
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportViewRelatedFragment());
            }
		} else {
			// The editable side accepts a few keys the read-only side does not:
			// "remedy_salesforce_ticket_details", "feedback", "product_comments",
			// "REQUESTER_tab_REQUESTER", "PRBLM_collapseProblemInfo" and
			// "CASE_ACTVTY_tab_CASE_ACTVTY". In this mode "product" alone matches nothing.
			if ("service".equals(tabKey)) {
				// "service" and "product_information" both open the editable product info
				// fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewProductInfoFragment());
			}
			else if("start_broadcasting".equals(tabKey)){
				// The stream is named after the service entity's code instead of the login id, so
				// this branch needs SupportProductDetails to hold a service entity.
				StreamConfig.getInstance().setLoginIdAsstreamName(false);
		    	StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
		    	StreamConfig.getInstance().setPublishing(true);
		    	// Marks the stream config so the live support screen knows it was started from
		    	// this handler.
		    	StreamConfig.getInstance().calledFromHandler = true;
				// The live stream runs as a separate activity. It is not a fragment in the support
				// container.
				Intent liveStreamIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
				SupportSpecs.getInstance().getActivityInstance().startActivity(liveStreamIntent);
			}
			else if ("remedy_salesforce_ticket_details".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), 
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction()
						,new SupportNewRemedySalesForceDetailsFragment());
			} else if ("request_information".equals(tabKey) || "request".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewRequestInfoFragment());
			}else if ("product_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
					.getInstance().getContainer_ID(), SupportSpecs
					.getInstance().getActivityInstance()
					.getSupportFragmentManager(), SupportSpecs
					.getInstance().getActivityInstance()
					.getSupportFragmentManager().beginTransaction(),
					new SupportNewProductInfoFragment());
			}
			else if ("customer".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewCustomerInfoFragment());
			}
			else if ("requestor".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewRequestorInfoFragment());
			}
			else if ("requestor_information".equals(tabKey) || "REQUESTER_tab_REQUESTER".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewRequestorInformationFragment());
			}
			else if ("feedback".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewFeedBackFragment());
			}
			else if ("expenses".equals(tabKey) || "parts".equals(tabKey)) {
				// Parts and expenses share one editable fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewPartsFragment());
			}
			else if ("request_attachments".equals(tabKey) || "cas_actvt_request_attachments".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewRequestAttachmentsFragment());
			}
			else if ("incident".equals(tabKey) || "problem".equals(tabKey) || "complaint_information".equals(tabKey) ||  "PRBLM_collapseProblemInfo".equals(tabKey)) {
				// Incident, problem and complaint keys, plus the collapsed problem-info key, all
				// open the same editable complaint fragment.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewComplaintInfoFragment());
			}
			else if ("resolution".equals(tabKey) || "resolution_information".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewResolutionInfoFragment());
			}
			else if ("product_comments".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewCommentFragment());
			}
			else if ("cas_actvt_expenses_summary".equals(tabKey)) {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs
						.getInstance().getContainer_ID(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager(), SupportSpecs
						.getInstance().getActivityInstance()
						.getSupportFragmentManager().beginTransaction(),
						new SupportNewExpenseSummaryFragment());
			}
			else if ("entity_activity".equals(tabKey)
					|| "CASE_ACTVTY_tab_CASE_ACTVTY".equals(tabKey) ) {
				// Builds the arguments for the entity activity search. Each value falls back to ""
				// when the service entity or its field is null, so the fragment always gets
				// non-null strings.
				Bundle args = new Bundle();
				ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
		    	String mEAchildId =  "";
		    	if(mServiceEntity != null && mServiceEntity.getEntityCode() != null){
		    		mEAchildId =  mServiceEntity.getEntityCode();
		    	}
		    	
		    	String mEAtype =  "";
		    	if(mServiceEntity != null && mServiceEntity.getEntityStatus() != null){
		    		mEAtype =  mServiceEntity.getEntityStatus();
		    	}
		    	String entityType="";
		    	// Which entity field is sent as entityType depends on this feature flag: the
		    	// entity type when the client feature is on, otherwise the entity category. The
		    	// same key leads to different search results for each kind of client.
		    	if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_TRIMBLE_CLIENT")){
		    		if(mServiceEntity != null && mServiceEntity.getEntityType() != null){
				    	entityType =  mServiceEntity.getEntityType();
				    }
		    	}else{
		    		if(mServiceEntity != null && mServiceEntity.getEntityCategory() != null){
				    	entityType =  mServiceEntity.getEntityCategory();
				    }
		    	}
		    	args.putString("entityCode", mEAchildId);
		    	args.putString("entityType", entityType);
		    	args.putString("entityStatus", mEAtype);
		    	args.putBoolean("failure_alert", false);
		    	
				//set Caching object as null
				EntityActivityUtils.getInstance().setSelctedFilters(null);
				EntityActivityUtils.getInstance().setSearchCriteria(null);
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), 
									 SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), 
									 SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), 
									 new SupportEASearchResultFragment(), args);
			}
			else if("related".equals(tabKey))
            {
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewRelatedFragment());
            }
		}
	}
	
	/**
	 * Returns the response meta last stored by the setter. It is null until the setter is called.
	 */
	public ResponseMeta getAjaxCallValiDateMeta() {
		return ajaxMeta;
	}

	/**
	 * Stores the meta for later reads through the getter. The reference is kept as given.
	 */
	public void setAjaxCallValiDateMeta(ResponseMeta ajaxMeta) {
		this.ajaxMeta = ajaxMeta;
	}
	/**
	 * @param XrefResultList
	 * @return sizeOfResultList
	 * 
	 *         Number of results in the list whose code is set.
	 **/
	public int getSizeOfResultList(List<EntityXRefResult> XrefResultList) {
		int sizeOfResultList = 0;
		for (int indexOfSelectedItem = 0; indexOfSelectedItem < XrefResultList
				.size(); indexOfSelectedItem++) {
			// An entry with a null code is left out of the count, but it still takes up an index
			// in the list.
			if (XrefResultList.get(indexOfSelectedItem).getCode() != null) {
				sizeOfResultList = sizeOfResultList + 1;
			}
		}
		return sizeOfResultList;
	}
}
