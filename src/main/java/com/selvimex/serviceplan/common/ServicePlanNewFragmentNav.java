/*
 * Child section positions 0 to 6, in the same order as the labels returned by
 * ServicePlanNewGoToChild.getChildDropDown.
 */
package com.selvimex.serviceplan.common;

public interface ServicePlanNewFragmentNav {
	
	int CHILD_POSITION_PRODUCT_INFORMATION=0;
    int CHILD_POSITION_REGISTRATION_INFORMATION=1;
    int CHILD_POSITION_PLAN_INFORMATION=2;
    int CHILD_POSITION_ADDITIONAL_INFORMATION=3;
    int CHILD_POSITION_PURCHASE_LOCATION_CONTACT=4;
    int CHILD_POSITION_COMMENTS=5;
    int CHILD_POSITION_ATTACHMENTS = 6;

}
