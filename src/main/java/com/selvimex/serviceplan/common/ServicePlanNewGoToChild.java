/*
 * Maps the seven sections of the new service plan form to drop-down labels and to fragments.
 * getChildDropDown lists localized labels in the order of the ServicePlanNewFragmentNav positions.
 * A selected index can therefore be passed directly to goToChildFragments to get the matching
 * fragment. The labels are read through the activity held by ServicePlanSpecs, which must be set
 * before the drop-down is built.
 */
package com.selvimex.serviceplan.common;

import androidx.fragment.app.Fragment;

import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.fragment.ServicePlanNewAdditionalInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewAttachmentsInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewCommentsInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewPlanFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewProductInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewPurchaseLocContactInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewRegistrationInfoFragment;

public class ServicePlanNewGoToChild {
	
	/**
	 * Holds only the array built by the latest getChildDropDown call.
	 */
	String[] dropDownItems;
	public String[] getChildDropDown(){
		
		// The label at index i must match the CHILD_POSITION constant whose value is i. Reordering
		// one without the other makes a label open the wrong section.
		dropDownItems = new String[] { ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_PROD_INFO),
				  ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_REG_INFO),
				  ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_PLAN_INFO),
				  ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_ADDITIONAL_INFO),
				  ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_PURCHASE_LOC_INFO),
				  ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_COMMENTS_INFO),
				  ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_ATTACHMENTS_INFO)};
		return dropDownItems;
	}
	
	
	public Fragment goToChildFragments(int position ){
		
		// Each call builds a new fragment. A position outside 0 to 6, for example -1, falls to the
		// default branch and returns null.
		Fragment fragobj=null;
		switch (position) {
        	case ServicePlanNewFragmentNav.CHILD_POSITION_PRODUCT_INFORMATION:
        		 fragobj =new ServicePlanNewProductInfoFragment();
            break;
        	case ServicePlanNewFragmentNav.CHILD_POSITION_REGISTRATION_INFORMATION:
        		fragobj =new ServicePlanNewRegistrationInfoFragment();
            break;
        	case ServicePlanNewFragmentNav.CHILD_POSITION_PLAN_INFORMATION:
        		 fragobj =new ServicePlanNewPlanFragment();
            break;
        	case ServicePlanNewFragmentNav.CHILD_POSITION_ADDITIONAL_INFORMATION:
        		 fragobj =new ServicePlanNewAdditionalInfoFragment();
            break;
        	case ServicePlanNewFragmentNav.CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
        		 fragobj =new ServicePlanNewPurchaseLocContactInfoFragment();
            break;
        	case ServicePlanNewFragmentNav.CHILD_POSITION_COMMENTS:
        		 fragobj =new ServicePlanNewCommentsInfoFragment();
            break;
        	case ServicePlanNewFragmentNav.CHILD_POSITION_ATTACHMENTS:
          		 fragobj =new ServicePlanNewAttachmentsInfoFragment();
              break;
		default:
			break;
		
		}
		return fragobj;
		
	}

}
