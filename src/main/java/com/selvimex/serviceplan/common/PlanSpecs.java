/*
 * Process-wide singleton that holds the entry state of the plan module: the hosting activity, the
 * fragment container id, the module title and the left drawer list. Each initPlanSpecs overload
 * records that state, resets the activity's action bar and opens the first screen. That screen is
 * either the plan overview or, chosen by module title, the service plan or plan registration
 * setup. Until initPlanSpecs runs, the public fields and getContainerID give null and 0.
 */
package com.selvimex.serviceplan.common;

import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment;
import com.selvimex.serviceplan.meta.common.PlanRegistrationSpecsMeta;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;

public class PlanSpecs {
	
	public int container_ID=0;
	private static PlanSpecs instance = new PlanSpecs();
	public AppCompatActivity activityInstance = null;
	/**
	 * Starts equal to container_ID; as a public field, either one can later be reassigned on its
	 * own.
	 */
	public int mainContainer_ID=0;
	public AppCompatActivity mainActivityInstance = null;
	public String moduleName=null;
	ActionBar actionBar=null;
	public ExpandableListView mLeftDrawerList;
	
	private PlanSpecs() {
		
	}
	
	public static  PlanSpecs getInstance() {
		return instance;
	}

	public void initPlanSpecs(AppCompatActivity activityInstance, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String moduleTitle){
		this.container_ID=container_ID;	
		this.mainContainer_ID=container_ID;
		this.activityInstance=activityInstance;
		this.mainActivityInstance=this.activityInstance;
		this.moduleName=moduleTitle;
		this.mLeftDrawerList=mLeftDrawerList;
		actionBar = activityInstance.getSupportActionBar();
		// Clears any tabs and any non-standard navigation mode on the shared action bar before the
		// module's first screen is shown.
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// When the overview feature is granted, the overview fragment opens with SB_PLAN as its
		// source, and the title-based setup below is skipped.
		if(AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "FEATURE_OVERVIEW")){
		
		Bundle data = new Bundle();
		data.putString("selected_smartBlox_src", "SB_PLAN");
		NavigationHandler.getInstance().navigateToFragment(container_ID, this.activityInstance.getSupportFragmentManager(),this.activityInstance.getSupportFragmentManager().beginTransaction(), new ServicePlanOverviewFragment(),data);
		
	}else{
		
	// Titles match case-insensitively, so "service plan" or "sb_service_plan" selects the service
	// plan setup. A title that matches neither branch leaves this method without opening any
	// fragment.
	if(moduleTitle.equalsIgnoreCase("Service Plan") || moduleTitle.equalsIgnoreCase("SB_SERVICE_PLAN")){
		
		ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(this.activityInstance, container_ID, mDrawerLayout, mLeftDrawerList);
	}
	
	if(moduleTitle.equalsIgnoreCase("Plan Registration") ||moduleTitle.equalsIgnoreCase("SB_PLAN_REGISTRATION")){
		
		PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance().initPlanRegistrationSpecs(this.activityInstance, container_ID, mDrawerLayout, mLeftDrawerList);
	}
	}

}
	/**
	 * Sets up the same state as the other overload but skips the overview feature check and always
	 * goes straight to the title-based choice.
	 */
	public void initPlanSpecs(AppCompatActivity activityInstance, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String moduleTitle, Bundle data) {		
		
		
		this.container_ID=container_ID;	
		this.mainContainer_ID=container_ID;
		this.activityInstance=activityInstance;
		this.mainActivityInstance=this.activityInstance;
		this.moduleName=moduleTitle;
		this.mLeftDrawerList=mLeftDrawerList;
		actionBar = activityInstance.getSupportActionBar();
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		

		
	if(moduleTitle.equalsIgnoreCase("Service Plan") || moduleTitle.equalsIgnoreCase("SB_SERVICE_PLAN")){
		
		ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(this.activityInstance, container_ID, mDrawerLayout, mLeftDrawerList);
	}
	
	if(moduleTitle.equalsIgnoreCase("Plan Registration") ||moduleTitle.equalsIgnoreCase("SB_PLAN_REGISTRATION")){
		
		PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance().initPlanRegistrationSpecs(this.activityInstance, container_ID, mDrawerLayout, mLeftDrawerList);
	}
	}
	
	public int getContainerID() {
	
		return container_ID;
	}
	
}
