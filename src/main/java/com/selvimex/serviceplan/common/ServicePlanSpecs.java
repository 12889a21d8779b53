/*
 * Keeps one shared holder of the activity, fragment containers, branding and service properties
 * used by the service-plan screens, and builds their three action-bar tabs. A host activity calls
 * one of the initServicePlanSpecs overloads first. Init records the activity and container, loads
 * branding from an asset, reads the service properties, and wires each tab to its fragment. Later
 * screens read the activity and container IDs back through the getters. setContainerID,
 * setSubContainerID and setSerialScanContainerID let other activities register their own
 * containers without changing the main pair recorded at init.
 */
package com.selvimex.serviceplan.common;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.fragment.ServicePlanNewFragment;
import com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment;
import com.selvimex.serviceplan.fragment.ServicePlanWorkQueueFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServicePlanSpecs
{
    /**
     * Created eagerly when the class loads, so every caller of getServicePlanSpecsInstance shares
     * this one object and its public fields.
     */
    private static ServicePlanSpecs servicePlanSpecsInstance = new ServicePlanSpecs();

    /**
     * Left unset when ServiceManager returns no stream for the service properties during init.
     */
    public Properties service_plan_properties;

    /**
     * The current target container and activity, which setContainerID can repoint.
     * mainContainer_ID and mainActivityInstance keep the values from the last init.
     */
    public int container_ID=0;
    public int mainContainer_ID=0;
    public AppCompatActivity activityInstance = null;
    public AppCompatActivity mainActivityInstance = null;

    /**
     * Filled only by setSubContainerID; zero and null until then.
     */
    public int subContainer_ID=0;
    public AppCompatActivity subActivityInstance = null;

    /**
     * Filled only by setSerialScanContainerID; zero and null until then.
     */
    public AppCompatActivity serialScanActivityInstance = null;
    public int serialScanContainer_ID=0;

    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    /**
     * Set during init from getMZBranding; null when the branding asset is not found.
     */
    public MZBrandCommon branding = null;


    public ActionBar.Tab inboxTab, newTab , overviewTab;
    ActionBar actionBar;

    /**
     * One fragment per tab, created once with the singleton, so every init passes these same
     * fragment objects to the tab listeners.
     */
    Fragment firstFragmentTab = new ServicePlanWorkQueueFragment();
    Fragment secondFragmentTab = new ServicePlanNewFragment();
    Fragment thirdFragmentTab = new ServicePlanOverviewFragment();

    /**
     * Private, so the static instance is the only one.
     */
    private ServicePlanSpecs()
    {

    }

    public static ServicePlanSpecs getServicePlanSpecsInstance()
    {
        return  servicePlanSpecsInstance;
    }

    /**
     * Initialize the ServicePlan Specs
     * @param activityInstance
     * @param container_ID
     * @param sidebar_drawer
     * @param sidebarListView
     */
    public void initServicePlanSpecs(AppCompatActivity activityInstance , int container_ID , DrawerLayout sidebar_drawer , ExpandableListView sidebarListView)
    {
        // Init sets both the current and the main container and activity, so a later
        // setContainerID changes only the current pair.
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = activityInstance;
        this.mainActivityInstance = activityInstance;
        // Must follow the activity assignment, because getMZBranding reads assets through
        // getActivityInstance.
        branding = getMZBranding();
        //Get Action bar instance
        actionBar = activityInstance.getSupportActionBar();

        // Clears tabs left by an earlier init, so a repeated call does not add a second set of
        // tabs.
        actionBar.removeAllTabs();

        // Customize the action bar with Tabs.
        CustomActionBarSettings customActionSettings = new CustomActionBarSettings();

        customActionSettings.setDefaultActionBarSettings(actionBar);

        // Icon font from the app assets, passed to each tab below.
        Typeface typefaceCCMize = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");

        //Load the services Properties
        InputStream fis = ServiceManager.getInstance().loadPropertiesFile(getServicePlanSpecsInstance().getActivityInstance(), "service_plan_services");

        // getServicePlanSpecsInstance().getActivityInstance() above is this same object's
        // activity, set a few lines earlier. When the stream is null, service_plan_properties
        // keeps its previous value.
        if(fis!=null)
            service_plan_properties = ServiceManager.getInstance().getServiceProperties(fis);

        //Load Service Parameters
        try
        {
            // Loads the service_plan_services.properties asset into CommonUtilities. If opening it
            // throws IOException, the trace is printed and tab setup still runs.
            CommonUtilities.getInstance().loadServiceProperties(activityInstance.getAssets().open("service_plan_services.properties"), activityInstance);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        //Inbox Tab
        inboxTab = customActionSettings.setTabTextAndIcon(activityInstance , actionBar, inboxTab,R.layout.service_plan_tab_layout,R.id.service_plan_tab_layout,R.id.service_plan_tab_textView,R.id.service_plan_tab_imageView,"Inbox", activityInstance.getResources().getString(R.string.REGISTRATION_INBOX_IMAGE), typefaceCCMize);

        //New Tab
        newTab = customActionSettings.setTabTextAndIcon(activityInstance , actionBar, newTab,R.layout.service_plan_tab_layout,R.id.service_plan_tab_layout,R.id.service_plan_tab_textView,R.id.service_plan_tab_imageView,"New", activityInstance.getResources().getString(R.string.REGISTRATION_NEW_IMAGE), typefaceCCMize);

        //Overview Tab
        overviewTab = customActionSettings.setTabTextAndIcon(activityInstance , actionBar, overviewTab,R.layout.service_plan_tab_layout,R.id.service_plan_tab_layout,R.id.service_plan_tab_textView,R.id.service_plan_tab_imageView,"Overview", activityInstance.getResources().getString(R.string.REGISTRATION_DASHBOARD_IMAGE), typefaceCCMize);

        // Each listener shows its tab's fragment in container_ID through the activity's fragment
        // manager. The drawer and sidebar list are passed along as well.
        inboxTab = customActionSettings.setTabListenerForSB(inboxTab, getActivityInstance().getSupportFragmentManager() , firstFragmentTab , container_ID , sidebar_drawer , sidebarListView);
        newTab = customActionSettings.setTabListenerForSB(newTab, getActivityInstance().getSupportFragmentManager() , secondFragmentTab , container_ID , sidebar_drawer , sidebarListView);
        overviewTab  = customActionSettings.setTabListenerForSB(overviewTab, getActivityInstance().getSupportFragmentManager() , thirdFragmentTab , container_ID , sidebar_drawer , sidebarListView);

        // Tabs are added in the order Overview, Inbox, New, so Overview sits first on the bar even
        // though it is built last.
        customActionSettings.addTabsToActionBar(actionBar , overviewTab);
        customActionSettings.addTabsToActionBar(actionBar , inboxTab);
        customActionSettings.addTabsToActionBar(actionBar , newTab);
    }

    /**
     * Initialize the ServicePlan Specs and Set the Tab to be Selected
     * @param activityInstance
     * @param container_ID
     * @param sidebar_drawer
     * @param sidebarListView
     * @param defaultTabToSelect
     */
    public void initServicePlanSpecs(String defaultTabToSelect, AppCompatActivity activityInstance , int container_ID , DrawerLayout sidebar_drawer , ExpandableListView sidebarListView)
    {
        // Runs the full init first, so actionBar and the three tab fields exist before a tab is
        // selected.
        initServicePlanSpecs(activityInstance, container_ID, sidebar_drawer, sidebarListView);
        // The match ignores case. Any value other than INBOX or NEW, such as "overview" or "",
        // selects the Overview tab. A null argument throws NullPointerException.
        if(defaultTabToSelect.equalsIgnoreCase("INBOX"))
            actionBar.selectTab(inboxTab);
        else if(defaultTabToSelect.equalsIgnoreCase("NEW"))
            actionBar.selectTab(newTab);
        else
            actionBar.selectTab(overviewTab);
    }

    public int getContainerID()
    {
        return container_ID;
    }

    public AppCompatActivity getActivityInstance()
    {
        return activityInstance;
    }

    public AppCompatActivity getMainActivityInstance()
    {
        return mainActivityInstance;
    }

    public int getMainContainer()
    {
        return mainContainer_ID;
    }

    /**
     * Repoints only the current activity and container; getMainActivityInstance and
     * getMainContainer keep the values from init.
     */
    public void setContainerID(AppCompatActivity activity, int container_ID)
    {
        this.container_ID = container_ID;
        this.activityInstance = activity;
    }

    public void setSubContainerID(AppCompatActivity activity, int sub_container_ID)
    {
        this.subActivityInstance = activity;
        this.subContainer_ID = sub_container_ID;
    }

    public AppCompatActivity getSubActivityInstance()
    {
        return subActivityInstance;
    }

    public int getSubContainer()
    {
        return subContainer_ID;
    }


    public void setSerialScanContainerID(AppCompatActivity activity, int container_ID)
    {
        this.serialScanContainer_ID = container_ID;
        this.serialScanActivityInstance = activity;
    }

    public AppCompatActivity getSerialScanActivityInstance()
    {
        return serialScanActivityInstance;
    }

    public int getSerialScanContainer()
    {
        return serialScanContainer_ID;
    }

    /**
     * Opens the brand properties asset and hands it to the branding manager. It then asks the
     * manager for the common branding object, cast to whatever subtype the caller's assignment
     * expects.
     */
    public <T extends MZBrandCommon> T getMZBranding()
    {
        AssetManager assetManager = getActivityInstance().getAssets();
        InputStream inputStream = null;

        try
        {
            inputStream  = assetManager.open("service_plan_brand.properties");
            brandManager.initServicePlanBranding(inputStream);
        } catch (FileNotFoundException e)
        {
            // A missing asset returns null at once; the finally block still runs, but the stream
            // is null then, so nothing is closed.
            return null;
        } catch (IOException e)
        {
            // Other read errors are printed, and the method still queries the manager below.
            e.printStackTrace();
        } finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return (T) brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
    }
}
