/*
 * Holds, in one eagerly created singleton, the activity, fragment container, module name and
 * drawer list that the service screens share, and routes startup either to ServiceOverviewFragment
 * or to the service order or quote specs. ServiceOverviewFragment reads activityInstance and
 * getContainerID from here, so one of the init methods must run before its menu actions. Each init
 * overwrites the current and main fields with the values it is given.
 */
package com.selvimex.service;

import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;

public class ServiceSpecs {

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static ServiceSpecs instance = new ServiceSpecs();
    /**
     * Each init method sets container_ID and mainContainer_ID to the same value, and
     * activityInstance and mainActivityInstance to the same activity.
     */
    public int container_ID = 0;
    public AppCompatActivity activityInstance = null;
    public int mainContainer_ID = 0;
    public AppCompatActivity mainActivityInstance = null;
    public String moduleName = null;
    public ExpandableListView mLeftDrawerList;


    ActionBar actionBar = null;
    private ServiceSpecs(){}

    public static ServiceSpecs getInstance(){
        return instance;
    }

    public void initServiceSpecs(AppCompatActivity activity, int continer, DrawerLayout mDrawerLayout, ExpandableListView mDrawerList, String moduleName)
    {
        this.container_ID = continer;
        this.mainContainer_ID = continer;

        this.activityInstance = activity;
        this.mainActivityInstance = activity;
        this.moduleName = moduleName;
        this.mLeftDrawerList = mDrawerList;

        // Needs an activity with a support action bar; its tabs are cleared and standard
        // navigation restored before any screen is shown.
        actionBar = (activity).getSupportActionBar();

        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // With FEATURE_OVERVIEW the overview fragment replaces per-module startup and receives
        // sb_service as its block; otherwise the module name picks order or quote specs by display
        // or SB_ name, and any other name starts nothing.
        if (AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "FEATURE_OVERVIEW")) {
            Bundle fragArgs = new Bundle();
            fragArgs.putString("selected_smartBlox_src", "sb_service");
            NavigationHandler.getInstance().navigateToFragment(continer, this.activityInstance.getSupportFragmentManager(), this.activityInstance.getSupportFragmentManager().beginTransaction(), new ServiceOverviewFragment(), fragArgs);
        } else {
            if (moduleName.equalsIgnoreCase("Service Order") || moduleName.equalsIgnoreCase("SB_SERVICE_ORDER")) {
                ServiceOrderSpecs.getInstance().initServiceOrderSpecs(activityInstance, continer, mDrawerLayout, mDrawerList);
            }
            if (moduleName.equalsIgnoreCase("Service Quote") || moduleName.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
                ServiceQuoteSpecs.getInstance().initServiceQuoteSpecs(activityInstance, continer, mDrawerLayout, mDrawerList);
            }
        }
    }

    public void initNewServiceSpecs(AppCompatActivity activity, int continer, String moduleName, Bundle bundle)
    {
        this.container_ID = continer;
        this.mainContainer_ID = continer;

        this.activityInstance = activity;
        this.mainActivityInstance = activity;
        this.moduleName = moduleName;

        // The caller's bundle must be non-null when FEATURE_OVERVIEW is on, because sb_service is
        // written into it before navigating.
        if (AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "FEATURE_OVERVIEW")) {
            bundle.putString("selected_smartBlox_src", "sb_service");
            NavigationHandler.getInstance().navigateToFragment(continer, this.activityInstance.getSupportFragmentManager(), this.activityInstance.getSupportFragmentManager().beginTransaction(), new ServiceOverviewFragment(), bundle);
        }

        // Runs even after the overview was shown, and matches only the SB_ names; unlike
        // initServiceSpecs, this path leaves the action bar and drawer list untouched.
        if (this.moduleName.equalsIgnoreCase("SB_SERVICE_QUOTE")) {

            ServiceQuoteSpecs.getInstance().initNewServiceQuoteSpecs(activityInstance, continer, bundle);
        } else if (this.moduleName.equalsIgnoreCase("SB_SERVICE_ORDER")) {

            ServiceOrderSpecs.getInstance().initNewServiceOrderSpecs(activityInstance, continer, bundle);
        }

    }

    public void initServiceSpecs(AppCompatActivity activity, int continer, DrawerLayout mDrawerLayout, ExpandableListView mDrawerList, String moduleName, Bundle bundle)
    {
        this.container_ID = continer;
        this.mainContainer_ID = continer;

        this.activityInstance = activity;
        this.mainActivityInstance = activity;
        this.moduleName = moduleName;
        this.mLeftDrawerList = mDrawerList;

        actionBar = (activity).getSupportActionBar();

        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // This overload has no feature check and matches only the display names Service Quote and
        // Service Order, passing the bundle on to the chosen specs.
        if (moduleName.equalsIgnoreCase("Service Quote")) {

                ServiceQuoteSpecs.getInstance().initServiceQuoteSpecs(activityInstance, continer, mDrawerLayout, mDrawerList, bundle);
            }
            else
            if (moduleName.equalsIgnoreCase("Service Order")){

                ServiceOrderSpecs.getInstance().initServiceOrderSpecs(activityInstance, continer, mDrawerLayout, mDrawerList,bundle);
            }

    }

    public AppCompatActivity getActivityInstance() {
        return activityInstance;
    }



    /**
     * Returns container_ID, which the overview fragment passes to the order and quote specs for
     * inbox and PMS ticket navigation.
     */
    public int getContainerID()
    {
        return container_ID;
    }




}
