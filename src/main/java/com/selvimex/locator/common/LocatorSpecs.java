/*
 * Eagerly created process-wide singleton holding the locator module's shared UI state: activity
 * and container references, the three locator fragments, action bar tabs, drawer views, icon font,
 * branding, service properties and localization code lists. One of two setup methods must run
 * first. initLocatorSpecs either navigates straight to a fragment or builds action bar tabs, while
 * initSpecsForNewUI fills a ViewPager and TabLayout. Both request catalogs and labels through
 * LocalizationHelper, read branding and the locator_services properties, and build the typeface.
 * Most other methods depend on the activity those calls store, and the entity-type catalog arrives
 * later from an asynchronous request that writes back into this instance.
 */
package com.selvimex.locator.common;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.ViewPagerAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.locator.R;
import com.selvimex.locator.fragment.OverViewFragment;
import com.selvimex.locator.fragment.ServiceLocatorFragment;
import com.selvimex.locator.fragment.TrainingLocatorFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

public class LocatorSpecs {


    /**
     * Built once in the static block below, so getInstance never returns null; every caller in the
     * module shares this one object and its many public mutable fields.
     */
    private static LocatorSpecs instance = null;
    /**
     * Entity-type catalog entries, replaced by a fresh empty list each time
     * setLocatorEntityCatalogValues runs and filled only later by its network callback.
     */
    private ArrayList<CatalogEntryCaches> locEnttCatalogEntryCacheses;
    private LocatorSpecs(){}

    public ArrayList<CatalogEntryCaches> getLocEnttCatalogEntryCacheses() {
        return locEnttCatalogEntryCacheses;
    }

    public void setLocEnttCatalogEntryCacheses(ArrayList<CatalogEntryCaches> locEnttCatalogEntryCacheses) {
        this.locEnttCatalogEntryCacheses = locEnttCatalogEntryCacheses;
    }
    static {
        instance = new LocatorSpecs();
    }

    public static LocatorSpecs getInstance(){
        return instance;
    }
    /**
     * Builds the font lazily from the stored activity's assets, so an init or setContainerID call
     * must come first. Later calls return the cached font. The first build also overwrites the
     * public typeFace field.
     */
    public Typeface getLocatorTypeFace() {
        if(locatorTypeFace==null){
            typeFace=Typeface.createFromAsset(LocatorSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
            setLocatorTypeFace(typeFace);
        }
        return locatorTypeFace;
    }

    public void setLocatorTypeFace(Typeface locatorTypeFace) {
        this.locatorTypeFace = locatorTypeFace;
    }

    /**
     * Stays null until a locator_services properties stream is found and parsed during
     * initialization.
     */
    public Properties locator_service_properties;
    public Typeface typeFace;
    private Typeface locatorTypeFace;
    /**
     * Created anew by each init call. initLocatorSpecs binds them to tab listeners and
     * initSpecsForNewUI places them into the ViewPager.
     */
    public Fragment overviewFragment;
    public Fragment serviceLocatorFragment;
    public Fragment trainingLocatorFragment;
    public ActionBar.Tab overviewTab;
    public ActionBar.Tab serviceLocatorTab;
    public ActionBar.Tab trainingLocatorTab;
    public DrawerLayout mDrawerLayout;
    public ExpandableListView mLeftDrawerList;
    /**
     * container is the view id fragments are placed into. The activity must have a support action
     * bar, because removeAllTabs is called on it with no null check.
     */
    public void initLocatorSpecs(AppCompatActivity activity,int container,DrawerLayout dlayout,ExpandableListView leftDrawerList) {
        overviewFragment=new OverViewFragment();
        serviceLocatorFragment=new ServiceLocatorFragment();
        trainingLocatorFragment=new TrainingLocatorFragment();
        // The same container and activity are recorded as both the current and the main target, so
        // a later setContainerID can move the current target while getMainContainer keeps this
        // one.
        this.container_ID = container;
        this.mainContainer_ID = container;
        this.activityInstance = activity;
        this.mainActivityInstance = activity;

        this.mDrawerLayout = dlayout;
        this.mLeftDrawerList=leftDrawerList;

        // App catalogs are requested here only for anonymous users, while labels and messages
        // below are requested in every case.
        if (!CommonUtilities.getInstance().isLogeedin(activity)) {
            getDefaultCatalogNames();
            LocalizationHelper.getInstance().getAppCatalogs(LocatorSpecs.getInstance().getActivityInstance(), catalogNames);
        }
        getLabelCodes(LocatorSpecs.getInstance().getActivityInstance());
        getMessageCodes(LocatorSpecs.getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getApplicationLabels(LocatorSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
        LocalizationHelper.getInstance().getApplicationLabels(LocatorSpecs.getInstance().getActivityInstance(), "messages", msgCodes);


        // Becomes null when locator_brand.properties is not among the assets.
        branding = getMZBranding();
        typeFace=Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        setLocatorTypeFace(typeFace);
        // try-with-resources closes the stream. A null stream leaves the previous properties in
        // place, and any failure is only printed, so initialization continues without them.
        try (InputStream propertiesStream = ServiceManager.getInstance().loadPropertiesFile(LocatorSpecs.getInstance().getActivityInstance(), "locator_services")) {
            if(propertiesStream != null)
                locator_service_properties = ServiceManager.getInstance().getServiceProperties(propertiesStream);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        ActionBar actionBar=activity.getSupportActionBar();
        // Clearing first keeps repeated init calls from stacking duplicate tabs on the shared
        // action bar.
        actionBar.removeAllTabs();
        Bundle bundle1 = new Bundle();
        bundle1.putString("sb_name", "SB_LOCATOR");
        // With FEATURE_OVERVIEW no tabs are built. The code instead starts the entity catalog
        // fetch and navigates directly to one fragment.
        if(AccessControlManager.getInstance().isFeatureIncluded(activityInstance,"FEATURE_OVERVIEW")){
            bundle1.putString("selected_smartBlox_src", "SB_LOCATOR");
            getInstance().setLocatorEntityCatalogValues();
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activity);
                // True only when the session's business entity has a type code equal to
                // "customer", ignoring case. A missing session, entity or code gives false.
                boolean isCustomerUser=((userSessionInfo!=null && (userSessionInfo!=null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode()!=null &&  userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")))?true:false);
        // Example: a logged-in user whose entity type code is dealer, in an app not identified as
        // client KEA, gets the overview fragment with the SB_LOCATOR bundle. A customer, an
        // anonymous user or that client gets the service locator fragment, which receives no
        // bundle.
        if((!isCustomerUser && CommonUtilities.getInstance().isLogeedin(activity) && !Utils.getInstance().isAClient("KEA"))) {
            NavigationHandler.getInstance().navigateToFragment(container, this.activityInstance.getSupportFragmentManager(), this.activityInstance.getSupportFragmentManager().beginTransaction(), new OverViewFragment(), bundle1);
        }
            else {
            NavigationHandler.getInstance().navigateToFragment(getInstance().mainContainer_ID, mainActivityInstance.getSupportFragmentManager(), mainActivityInstance.getSupportFragmentManager().beginTransaction(), new ServiceLocatorFragment());
        }


        }
        else{
            // Without FEATURE_OVERVIEW, the three tabs are built from the shared tab layout with
            // the icon font, then given listeners and added to the action bar.
            CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
            customActionBarSettings.setDefaultActionBarSettings(actionBar);
            this.overviewTab = customActionBarSettings.setTabTextAndIcon(activity, actionBar, this.overviewTab, R.layout.locator_tab_layout, R.id.locator_tab_layout, R.id.locator_tab_textView, R.id.locator_tab_imageView, this.getActivityInstance().getResources().getString(R.string.loc_tab_name_one), activity.getResources().getString(R.string.icon_meter), this.typeFace);
            //Service Locator tab
            this.serviceLocatorTab = customActionBarSettings.setTabTextAndIcon(activity, actionBar, this.serviceLocatorTab, R.layout.locator_tab_layout, R.id.locator_tab_layout, R.id.locator_tab_textView, R.id.locator_tab_imageView, this.getActivityInstance().getResources().getString(R.string.service_locator), activity.getResources().getString(R.string.icon_provider), this.typeFace);

            //Training Locator tab
            this.trainingLocatorTab = customActionBarSettings.setTabTextAndIcon(activity, actionBar, this.trainingLocatorTab, R.layout.locator_tab_layout, R.id.locator_tab_layout, R.id.locator_tab_textView, R.id.locator_tab_imageView, this.getActivityInstance().getResources().getString(R.string.training_locator), activity.getResources().getString(R.string.icon_location2), this.typeFace);

            //Over View Tab
            this.overviewTab = customActionBarSettings.setTabListenerForSB(this.overviewTab, this.getActivityInstance().getSupportFragmentManager(), this.overviewFragment, container, dlayout, mLeftDrawerList);


            //Setting tab listeners for Service Locator
            if(AccessControlManager.getInstance().isFeatureIncluded(activity,"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN"))
            {
                // The feature flag grants the listener without checking access rights. Otherwise
                // LOCATOR_SERVICE_LOCATOR permission is required, and without it the tab stays as
                // setTabTextAndIcon returned it.
                serviceLocatorTab = customActionBarSettings.setTabListenerForSB(this.serviceLocatorTab, this.getActivityInstance().getSupportFragmentManager(), this.serviceLocatorFragment, container, dlayout, mLeftDrawerList);

            }
            else if (AccessControlManager.getInstance().isAccessAllowed(activity, "LOCATOR_SERVICE_LOCATOR", null, null)) {
                serviceLocatorTab = customActionBarSettings.setTabListenerForSB(this.serviceLocatorTab, this.getActivityInstance().getSupportFragmentManager(), this.serviceLocatorFragment, container, dlayout, mLeftDrawerList);
            }


            //Setting tab listeners for Training Locator
            if(AccessControlManager.getInstance().isFeatureIncluded(activity,"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN"))
            {
                // Same rule as the service tab, using the LOCATOR_TRAINING_LOCATOR permission.
                trainingLocatorTab = customActionBarSettings.setTabListenerForSB(this.trainingLocatorTab, this.getActivityInstance().getSupportFragmentManager(), this.trainingLocatorFragment, container, dlayout, mLeftDrawerList);

            }
            else if (AccessControlManager.getInstance().isAccessAllowed(activity, "LOCATOR_TRAINING_LOCATOR", null, null)) {
                trainingLocatorTab = customActionBarSettings.setTabListenerForSB(this.trainingLocatorTab, this.getActivityInstance().getSupportFragmentManager(), this.trainingLocatorFragment, container, dlayout, mLeftDrawerList);
            }

            //Adding tabs to action bar
            if(AccessControlManager.getInstance().isFeatureIncluded(activity,"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN"))
            {
                // With the flag all three tabs are shown. Otherwise the overview tab always
                // appears and the other two only with their permissions, matching the listener
                // checks above so no tab is added without its listener.
                customActionBarSettings.addTabsToActionBar(actionBar, overviewTab);
                customActionBarSettings.addTabsToActionBar(actionBar, serviceLocatorTab);
                customActionBarSettings.addTabsToActionBar(actionBar, trainingLocatorTab);
            }else {
                customActionBarSettings.addTabsToActionBar(actionBar, overviewTab);
                if (AccessControlManager.getInstance().isAccessAllowed(activity, "LOCATOR_SERVICE_LOCATOR", null, null))
                    customActionBarSettings.addTabsToActionBar(actionBar, serviceLocatorTab);
                if (AccessControlManager.getInstance().isAccessAllowed(activity, "LOCATOR_TRAINING_LOCATOR", null, null))
                    customActionBarSettings.addTabsToActionBar(actionBar, trainingLocatorTab);
            }
        }

    }

    /**
     * Re-binds the training tab's listener to a brand-new fragment, since
     * getTrainingLocatorFragment creates one per call, using the stored container and drawer
     * views. trainingLocatorTab must already have been built by initLocatorSpecs.
     */
    public void resetTrainingFragment() {
        CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
        ActionBar actionBar = null;
        if (this.getActivityInstance().getSupportActionBar() != null)
            actionBar = LocatorSpecs.getInstance().getActivityInstance().getSupportActionBar();

        customActionBarSettings.setTabListenerForSB(this.trainingLocatorTab, LocatorSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), LocatorSpecs.getInstance().getTrainingLocatorFragment(), LocatorSpecs.getInstance().getContainerID(), LocatorSpecs.getInstance().mDrawerLayout, LocatorSpecs.getInstance().mLeftDrawerList);

    }
    /**
     * Same as resetTrainingFragment for the service tab, with a fresh ServiceLocatorFragment each
     * time.
     */
    public void resetServiceFragment() {
        CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
        ActionBar actionBar = null;
        actionBar = LocatorSpecs.getInstance().getActivityInstance().getSupportActionBar();

        customActionBarSettings.setTabListenerForSB(this.serviceLocatorTab, LocatorSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), LocatorSpecs.getInstance().getServiceLocatorFragment(), LocatorSpecs.getInstance().getContainerID(), LocatorSpecs.getInstance().mDrawerLayout, LocatorSpecs.getInstance().mLeftDrawerList);

    }
    /**
     * Current target for fragment navigation. setContainerID changes it together with
     * activityInstance.
     */
    public int container_ID = 0;
    public AppCompatActivity activityInstance = null;
    public Bundle resultArguments;

    public int getContainerID() {
        return container_ID;
    }

    public AppCompatActivity getActivityInstance(){
        return activityInstance;
    }
    //brand manager
    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    public MZBrandCommon branding = null;
    /**
     * Feeds locator_brand.properties into the shared branding manager, then asks it for the
     * properties registered under the MZBrandCommon class name.
     */
    public <T extends MZBrandCommon> T getMZBranding() {
        AssetManager assetManager = getActivityInstance().getAssets();
        try(InputStream is = assetManager.open("locator_brand.properties")){
            brandManager.init(is);
        }
        catch(FileNotFoundException ex ){
            // A missing file yields null. Other read errors are only printed, and the manager's
            // properties are still returned.
            return null;
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        // Unchecked cast: if the caller's T does not match what the manager returns, a
        // ClassCastException surfaces where the result is assigned.
        return (T)brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
    }




    /**
     * Moves only the current target. mainActivityInstance and mainContainer_ID keep their values
     * from initLocatorSpecs.
     */
    public void setContainerID(AppCompatActivity activity,int container) {
        this.container_ID = container;
        this.activityInstance = activity;
    }

    //getter & setter methods for sub container id
    public int subContainer_ID = 0;
    public AppCompatActivity subActivityInstance = null;
    /**
     * A separate activity and container pair, set and read only through these accessors and
     * independent of the current and main targets.
     */
    public void setSubContainerID(AppCompatActivity activity,int container) {
        this.subActivityInstance = activity;
        this.subContainer_ID = container;
    }
    public AppCompatActivity getSubActivityInstance(){
        return subActivityInstance;
    }
    public int getSubContainer() {
        return subContainer_ID;
    }



    //getter & setter methods for main container id
    public AppCompatActivity mainActivityInstance=null;
    public int mainContainer_ID=0;
    /**
     * Set only by initLocatorSpecs. initSpecsForNewUI leaves the main fields untouched.
     */
    public AppCompatActivity getMainActivityInstance(){return mainActivityInstance;}
    public int getMainContainer(){return mainContainer_ID;}

    /**
     * Returns whatever Bundle was last stored, or null before the first set.
     */
    public Bundle getLocationResultArguments() {
        return resultArguments;
    }

    public void setLocationResultArguments(Bundle resultArguments) {
        this.resultArguments = resultArguments;
    }


    //Separate Serial Scan activity context
    public AppCompatActivity serialScanActivityInstance = null;
    public int serialScanContainer_ID = 0;
    /**
     * A third independent activity and container pair, used apart from the current, main and sub
     * targets.
     */
    public void setSerialScanContainerID(AppCompatActivity activity,int container) {
        this.serialScanActivityInstance = activity;
        this.serialScanContainer_ID = container;
    }
    public AppCompatActivity getSerialScanActivityInstance(){
        return serialScanActivityInstance;
    }
    public int getSerialScanContainer() {
        return serialScanContainer_ID;
    }

    //For Catalog values
    private String CATALOG1 = "RegistrationCustomerType";
    private String CATALOG2 = "AddressType";
    private String CATALOG3 = "ProductRegistrationType";
    private String CATALOG4 = "PurchaseLocationType";
    private String CATALOG5 = "RegistrationApplicationType";
    private String CATALOG6 = "RegistrationIndustryType";
    private String CATALOG7 = "PolicyType";
    private String CATALOG8 = "UsageUOM";
    private String CATALOG9 = "ServiceLocatorRadius";
    private String CATALOG10 = "LocatorEntityType";
    private String CATALOG11 = "TrimbleTrainingLocatorIndustry";
    /**
     * These lists are replaced, not cleared, by the builder methods below, so references taken
     * earlier keep their old contents. msgCodes is never filled by this class.
     */
    List<String> msgCodes = new ArrayList<>();
    List<String> labelCodes = new ArrayList<>();
    List<String> catalogNames = new ArrayList<>();

    /**
     * Replaces catalogNames with the eleven constant names plus LocatorRequestType, twelve in all,
     * and returns that same list.
     */
    private List<String> getDefaultCatalogNames() {
        catalogNames = new ArrayList<>();
        catalogNames.add(CATALOG1);
        catalogNames.add(CATALOG2);
        catalogNames.add(CATALOG3);
        catalogNames.add(CATALOG4);
        catalogNames.add(CATALOG5);
        catalogNames.add(CATALOG6);
        catalogNames.add(CATALOG7);
        catalogNames.add(CATALOG8);
        catalogNames.add(CATALOG9);
        catalogNames.add(CATALOG10);
        catalogNames.add(CATALOG11);
        catalogNames.add("LocatorRequestType");
        return catalogNames;
    }

    /**
     * Resolves sixteen string resources into label codes in a fixed order, replacing labelCodes.
     * The returned list is the field itself.
     */
    protected List<String> getLabelCodes(AppCompatActivity context) {
        labelCodes = new ArrayList<>();
        labelCodes.add(context.getResources().getString(R.string.LABEL_BRAND));
        labelCodes.add(context.getResources().getString(R.string.LABEL_ENTITY_TYPE));
        labelCodes.add(context.getResources().getString(R.string.LABEL_CATEGORY));
        labelCodes.add(context.getResources().getString(R.string.LABEL_MODEL));
        labelCodes.add(context.getResources().getString(R.string.LABEL_GET_LOCATIONS));
        labelCodes.add(context.getResources().getString(R.string.LABEL_SERVICE_LOCATOR));
        labelCodes.add(context.getResources().getString(R.string.LABEL_TRAINING_LOCATOR));
        labelCodes.add(context.getResources().getString(R.string.LABEL_RESULTS));
        labelCodes.add(context.getResources().getString(R.string.LABEL_RECORDS));
        labelCodes.add(context.getResources().getString(R.string.LABEL_PHONE));
        labelCodes.add(context.getResources().getString(R.string.LABEL_ADDRESS));
        labelCodes.add(context.getResources().getString(R.string.LABEL_HOURS));
        labelCodes.add(context.getResources().getString(R.string.LABEL_EMAIL));
        labelCodes.add(context.getResources().getString(R.string.LABEL_WEBSITE));
        labelCodes.add(context.getResources().getString(R.string.LABEL_CERTIFICATE_YEAR));
        labelCodes.add(context.getResources().getString(R.string.LABEL_SERVC_DISCLAIMER));
        return labelCodes;
    }
    /**
     * Returns the current msgCodes list unchanged and does not use the context.
     */
    private List<String> getMessageCodes(AppCompatActivity context) {
        return msgCodes;
    }

    /**
     * Returns a fresh fragment on every call, not the trainingLocatorFragment field.
     */
    public Fragment getTrainingLocatorFragment() {
        return new TrainingLocatorFragment();
    }

    /**
     * Also returns a fresh fragment each time rather than the serviceLocatorFragment field.
     */
    public ServiceLocatorFragment getServiceLocatorFragment() {
        return new ServiceLocatorFragment();
    }

    /**
     * Unlike initLocatorSpecs, this requests catalogs whatever the login state, sets only
     * activityInstance without touching the container or main fields, and builds no action bar
     * tabs.
     */
    public void initSpecsForNewUI(AppCompatActivity activity,ViewPager viewPager,TabLayout tabLayout) {
        this.activityInstance = activity;
        overviewFragment = new OverViewFragment();
        serviceLocatorFragment = new ServiceLocatorFragment();
        trainingLocatorFragment = new TrainingLocatorFragment();
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        getDefaultCatalogNames();
        getLabelCodes(LocatorSpecs.getInstance().getActivityInstance());
        getMessageCodes(LocatorSpecs.getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getAppCatalogs(LocatorSpecs.getInstance().getActivityInstance(), catalogNames);
        LocalizationHelper.getInstance().getApplicationLabels(LocatorSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
        LocalizationHelper.getInstance().getApplicationLabels(LocatorSpecs.getInstance().getActivityInstance(), "messages", msgCodes);
        branding = getMZBranding();
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        setLocatorTypeFace(typeFace);
        try (InputStream propertiesStream = ServiceManager.getInstance().loadPropertiesFile(LocatorSpecs.getInstance().getActivityInstance(), "locator_services")) {
            if(propertiesStream != null)
                locator_service_properties = ServiceManager.getInstance().getServiceProperties(propertiesStream);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // The adapter must be attached and the TabLayout bound before getTabAt, because
        // setupWithViewPager creates one tab per adapter page. Indices 0, 1 and 2 follow the order
        // used in setUpPageViewer.
        setUpPageViewer(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        View overview = setUpTabIcons(activity.getResources().getString(R.string.loc_tab_name_one), activity.getResources().getString(R.string.icon_meter));
        View service = setUpTabIcons(activity.getResources().getString(R.string.service_locator), activity.getResources().getString(R.string.icon_provider));
        View training = setUpTabIcons(activity.getResources().getString(R.string.training_locator), activity.getResources().getString(R.string.icon_location2));
        tabLayout.getTabAt(0).setCustomView(overview);
        tabLayout.getTabAt(1).setCustomView(service);
        tabLayout.getTabAt(2).setCustomView(training);
    }

    /**
     * Inflates one tab view and draws the icon string with typeFace, so typeFace must be set first
     * or the icon text shows in the default font.
     */
    private View setUpTabIcons(String name, String iconString) {
        View view = LayoutInflater.from(activityInstance).inflate(R.layout.tab_layout, null, false);

        TextView navTabIcon = (TextView) view.findViewById(R.id.tab_icon);
        TextView navTabText = (TextView) view.findViewById(R.id.tab_txt);
        navTabIcon.setText(iconString);
        navTabIcon.setTypeface(typeFace);
        navTabText.setText(name);
        return view;
    }
    /**
     * Adds fragments in the order overview, service, training, which fixes the page and tab
     * indices used in initSpecsForNewUI.
     */
    private void setUpPageViewer(ViewPager viewPager) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(activityInstance.getSupportFragmentManager());
        viewPagerAdapter.addFragment(overviewFragment);
        viewPagerAdapter.addFragment(serviceLocatorFragment);
        viewPagerAdapter.addFragment(trainingLocatorFragment);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Resets the entity list to empty at once and fills it only when the request completes, so
     * readers right after this call see an empty list.
     */
    public void setLocatorEntityCatalogValues(){
        locEnttCatalogEntryCacheses = new ArrayList<>();
        // Logged-in users get no fetch, so the list stays empty for them.
        if(!CommonUtilities.getInstance().isLogeedin(activityInstance)) {
            AsyncTaskListener asyntask = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        // Proceeds only on a SUCCESS status (any case) with a non-empty item list
                        // whose first item is present. Otherwise the list stays empty.
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                                && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                                && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null) {
                            // Serializing the items back to JSON and parsing them as CatalogItem[]
                            // turns the generic response items into typed catalog items.
                            CatalogItem[] catLs = new Gson().fromJson(new Gson().toJson(response.getItems()), CatalogItem[].class);
                            if(catLs!=null && catLs.length>0 && catLs[0]!=null){
                                // Arrays.asList of one element always gives a one-item list, so
                                // only the first catalog's entries are used.
                                List<CatalogItem> catItm = Arrays.asList(catLs[0]);
                                if(catItm!=null && catItm.size() !=0){
                                    // A null entry list makes addAll throw inside the try. The
                                    // exception is printed and the list stays empty.
                                    locEnttCatalogEntryCacheses.addAll(catItm.get(0).getCatalogEntryCaches() );
                                }

                                // Runs only when entries were added. The list returned by
                                // addEmptyValues replaces the field.
                                if (locEnttCatalogEntryCacheses != null && locEnttCatalogEntryCacheses.size() > 0 ) {
                                    locEnttCatalogEntryCacheses= CatalogUtils.getInstance().addEmptyValues(locEnttCatalogEntryCacheses);
                                }
                                setLocEnttCatalogEntryCacheses(locEnttCatalogEntryCacheses);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskStarted() {
                }
            };

            // The callback runs when the task completes and writes into this shared instance, not
            // into any copy held by callers.
            Bundle requestBundle = new Bundle();
            // Refresh the cached LocatorEntityType catalog
            requestBundle.putString("URL", "/catalog/cache/refresh");
            // The payload names only LocatorEntityType, with an eng/USA locale.
            requestBundle.putString("postString", "{\"catalogNames\":[{\"catalogName\":\"LocatorEntityType\",\"catalogEntry\":[{\"catalogEntryIntl\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}]}]}");
            GenericPostDataAsyncTaskPost genericPostDataAsyncTask = new GenericPostDataAsyncTaskPost(activityInstance, requestBundle, asyntask);
            genericPostDataAsyncTask.execute();
        }

    }





}
