/*
 * Sets up the inspection home screen for one activity. It loads branding from the assets, starts
 * offline and network handling, and fetches catalogs and localized label and message texts. It
 * then rebuilds the action bar with three tabs, each of which swaps its own fragment into the
 * given container. The fragment fields are read from static accessors on AgcoCustomActivity and
 * MainActivity as soon as an object is built, so those must already return non-null objects.
 * initInspectionSpecs must run before getContainerID or getActivityInstance return anything but 0
 * and null, and on a logged-in first launch it also starts an automatic sync.
 */
package com.selvimex.pdi.agco;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MyApplication;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AgcoSpecs {
    /**
     * Shared object created when the class loads. It is an InspectionSpecs rather than an
     * AgcoSpecs, and getInspectionCacheData takes its activity from this object rather than from
     * this class's own field.
     */
    private static InspectionSpecs instance = new InspectionSpecs();
    /**
     * Id of the view that the tab fragments are placed in. It stays 0 until initInspectionSpecs
     * stores the caller's value.
     */
    public int container_ID = 0;
    public AppCompatActivity activityInstance = null;

    public ImageView txtActionBarImage;
    public TextView txtActionBarTitleView;
    /**
     * Obtained once at construction, then replaced by a fresh manager each time getMZBranding
     * runs.
     */
    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    /**
     * Null until initInspectionSpecs runs, and stays null when brand.properties is missing from
     * the assets.
     */
    public MZBrandCommon branding = null;

    /**
     * Built by initInspectionSpecs; the string and integer overloads then pick among them.
     */
    ActionBar.Tab inboxTab, searchTab, downloadsTab;

    /**
     * These three initializers run whenever an AgcoSpecs is constructed. If either static accessor
     * returns null, the constructor throws a NullPointerException. The same three fragments are
     * reused by every initInspectionSpecs call on this object.
     */
    Fragment firstFragmentTab = AgcoCustomActivity.getMainActivityInstance().getBasePdiListFragment();
    Fragment secondFragmentTab = MainActivity.getMainActivityInstance().getPdiListFragment();
    Fragment thirdFragmentTab = MainActivity.getMainActivityInstance().getDownloadFragment();

    /**
     * Set on each initInspectionSpecs call; the tab-selecting overloads rely on it being non-null
     * afterwards.
     */
    ActionBar actionBar = null;

    /**
     * Catalog names passed to LocalizationHelper.getAppCatalogs through getDefaultCatalogNames.
     * There is no CATALOG4, so ten names are sent.
     */
    private String CATALOG1 = "InspectionStatus";
    private String CATALOG2 = "InspectionOfflineStatus";
    private String CATALOG3 = "UOM_Odometer";
    private String CATALOG5 = "InspectionType";
    private String CATALOG6 = "InspectionLocationType";
    private String CATALOG7 = "InspectionFormCustomerType";
    private String CATALOG8 = "CustomerSubType";
    private String CATALOG9 = "AddressType";
    private String CATALOG10 = "PhoneType";
    private String CATALOG11 = "ManufactLocation";

    /**
     * Returns the shared static InspectionSpecs object, not this AgcoSpecs, so fields set on an
     * AgcoSpecs by initInspectionSpecs are not reached through it.
     */
    public static InspectionSpecs getInstance(){
        return instance;
    }


    /**
     * Order matters: activityInstance must be stored before getMZBranding, because that method
     * opens the assets through this field. Offline setup and cache loading run before the action
     * bar is built. The method can be called again on the same object, since the action bar's old
     * tabs are removed before new ones are added.
     */
    public void initInspectionSpecs(AppCompatActivity activityInstance, int container_ID,
                                    DrawerLayout drawerLayout, ExpandableListView listview){
        this.container_ID = container_ID;
        this.activityInstance = activityInstance;

        //Load Branding
        branding=getMZBranding();

        // Registers network and sync handling before any catalogs or texts are requested.
        initializeInspectionOfflineData();

        // Requests catalogs and localized texts using the activity held by the shared
        // InspectionSpecs object, not the activity passed in here.
        getInspectionCacheData();

        // A missing or unreadable inspection_services.properties asset is only printed, and setup
        // continues without those service properties.
        try {
            CommonUtilities.getInstance().loadServiceProperties(activityInstance.getAssets().open("inspection_services.properties"),
                    activityInstance);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Typeface typeFace = null;
        // Typeface.createFromAsset throws if the font asset cannot be found, which would end setup
        // here before any tabs exist.
        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");

        // getSupportActionBar returns null when the activity's theme has no action bar, which
        // would make the next line throw. removeAllTabs clears the tabs left by an earlier call,
        // so repeated setup does not stack duplicates.
        actionBar =  activityInstance.getSupportActionBar();
        actionBar.removeAllTabs();

        CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
        customActionBarSettings.setDefaultActionBarSettings(actionBar);

        // All three tabs share one layout and its view ids. They differ only in their text and
        // icon string resource, and all use the same typeface.
        inboxTab = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, inboxTab,
                R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
                R.id.inspection_tab_imageView, "Search", activityInstance.getResources().getString(R.string.INSPECTION_INBOX_IMAGE), typeFace);
        searchTab = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, searchTab,
                R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
                R.id.inspection_tab_imageView, "MyPDI", activityInstance.getResources().getString(R.string.INSPECTION_NEW_IMAGE), typeFace);
        downloadsTab = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, downloadsTab,
                R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
                R.id.inspection_tab_imageView, "Downloads", activityInstance.getResources().getString(R.string.INSPECTION_DASHBOARD_IMAGE), typeFace);

        // Each tab gets a listener tied to its own fragment, the container id and the drawer
        // views. The fragment manager comes from the activity stored at the top of this method.
        inboxTab = customActionBarSettings.setTabListenerForSB(inboxTab, getActivityInstance().getSupportFragmentManager(), firstFragmentTab, container_ID, drawerLayout, listview);
        searchTab = customActionBarSettings.setTabListenerForSB(searchTab, getActivityInstance().getSupportFragmentManager(), secondFragmentTab, container_ID, drawerLayout, listview);
        downloadsTab = customActionBarSettings.setTabListenerForSB(downloadsTab, getActivityInstance().getSupportFragmentManager(), thirdFragmentTab, container_ID, drawerLayout, listview);

        // Adding the tabs in this order puts inbox, search and downloads at indices 0, 1 and 2,
        // which are the positions the integer overload passes to getTabAt.
        customActionBarSettings.addTabsToActionBar(actionBar, inboxTab);
        customActionBarSettings.addTabsToActionBar(actionBar, searchTab);
        customActionBarSettings.addTabsToActionBar(actionBar, downloadsTab);

        // The database is set up after the tabs exist and before the auto-sync check below.
        MainActivity.getMainActivityInstance().setupDB(activityInstance);
        // Reads the private USER_PREF file. A missing LOGGEDIN key counts as logged out, so no
        // sync starts.
        SharedPreferences sp  = getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        boolean bLoggedIn = sp.getBoolean("LOGGEDIN", false);
        // Sync is attempted only when the user is logged in and ApplicationContext.isFirstLaunch
        // is true; if either is false, it is skipped.
        if(bLoggedIn && ApplicationContext.isFirstLaunch){
            // Auto Sync starts here.
            try {
                // An exception from the availability check or from the sync is swallowed, so a
                // sync failure does not stop setup. When no forms are available, nothing is
                // synced.
                if(NetworkDetector.isFormsAvailableForAutoSync()) {
                    SyncHelper.syncAll(MainActivity.getInstance(), null, "login_sync");
                }
            }catch (Exception e1){}
        }
    }

    /**
     * Runs the full setup first, then selects a tab by name, ignoring case. INBOX selects the
     * first tab and DOWNLOADS the third; any other text makes no explicit selection. A null tab
     * throws only after all setup has run, because equalsIgnoreCase is called afterwards.
     */
    public void initInspectionSpecs(String tab, AppCompatActivity activityInstance, int container_ID,
                                    DrawerLayout drawerLayout, ExpandableListView listview){

        initInspectionSpecs(activityInstance, container_ID, drawerLayout, listview);
        if(tab.equalsIgnoreCase("INBOX"))
            actionBar.selectTab(inboxTab);
        else if(tab.equalsIgnoreCase("DOWNLOADS"))
            actionBar.selectTab(downloadsTab);
    }

    /**
     * Runs the full setup, then selects the tab at the given position. With the three tabs added
     * during setup, 0 is inbox, 1 is search and 2 is downloads.
     */
    public void initInspectionSpecs(int tab, AppCompatActivity activityInstance, int container_ID,
                                    DrawerLayout drawerLayout, ExpandableListView listview) {
        initInspectionSpecs(activityInstance, container_ID, drawerLayout, listview);
        actionBar.selectTab(actionBar.getTabAt(tab));
    }

    public int getContainerID(){return container_ID;}
    /**
     * Null until initInspectionSpecs has run.
     */
    public AppCompatActivity getActivityInstance(){return activityInstance;}
    /**
     * Creates a new branding manager and loads it from the brand.properties asset. It then asks
     * the manager for branding properties under the MZBrandCommon class name. activityInstance
     * must already be set, because the assets are read through it.
     */
    public <T extends MZBrandCommon> T getMZBranding()
    {

        brandManager = BrandingFactory.getBrandingManager();
        AssetManager amgr = activityInstance.getAssets();
        try{
        InputStream brandPropertiesStream = amgr.open("brand.properties");

        try {
            brandManager.init(brandPropertiesStream);
        } finally {
            // Closing in finally releases the asset stream even when init throws.
            brandPropertiesStream.close();
        }
        }
        catch(FileNotFoundException FNFE){
            // A missing brand.properties makes the method return null, so branding stays null.
            // This catch has to come before the IOException one, because FileNotFoundException is
            // its subclass and Java rejects a subclass catch placed after its parent.
            return null;
        }
        catch(IOException IOE){
            // Other read errors are only printed, and the method still goes on to request the
            // branding properties from the manager.
            IOE.printStackTrace();
        }
        return brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
    }

    /**
     * Builds a new list on every call, holding the ten catalog names in CATALOG order without a
     * CATALOG4.
     */
    private List<String> getDefaultCatalogNames(){
        List<String> strList = new ArrayList<String>();

        strList.add(CATALOG1);
        strList.add(CATALOG2);
        strList.add(CATALOG3);
        strList.add(CATALOG5);
        strList.add(CATALOG6);
        strList.add(CATALOG7);
        strList.add(CATALOG8);
        strList.add(CATALOG9);
        strList.add(CATALOG10);
        strList.add(CATALOG11);

        return strList;
    }

    /**
     * Resolves each label string resource through the given activity's resources, so the texts
     * come in the activity's current locale and in the fixed order written here. Label_Type is
     * added twice, so its text appears twice among the 132 entries. Being protected, the method
     * can be overridden to change the label set.
     */
    protected List<String> getLabelCodes(AppCompatActivity activityInstance){

        List<String> strList = new ArrayList<String>();

        strList.add(activityInstance.getResources().getString(R.string.Label_Select_from));
        strList.add(activityInstance.getResources().getString(R.string.Label_Inspection));
        strList.add(activityInstance.getResources().getString(R.string.Label_Search));
        strList.add(activityInstance.getResources().getString(R.string.Label_SavedSearch));
        strList.add(activityInstance.getResources().getString(R.string.Label_Model));
        strList.add(activityInstance.getResources().getString(R.string.Label_Serial));
        strList.add(activityInstance.getResources().getString(R.string.Label_FormType));
        strList.add(activityInstance.getResources().getString(R.string.Label_Updatedby));
        strList.add(activityInstance.getResources().getString(R.string.Label_New));
        strList.add(activityInstance.getResources().getString(R.string.Label_DRAFT));
        strList.add(activityInstance.getResources().getString(R.string.Label_Logout));
        strList.add(activityInstance.getResources().getString(R.string.Label_SyncAll));
        strList.add(activityInstance.getResources().getString(R.string.Label_Save));
        strList.add(activityInstance.getResources().getString(R.string.Label_InspDetails));
        strList.add(activityInstance.getResources().getString(R.string.Label_PrdInfo));
        strList.add(activityInstance.getResources().getString(R.string.Label_InspLocation));
        strList.add(activityInstance.getResources().getString(R.string.Label_InspLocationType));
        strList.add(activityInstance.getResources().getString(R.string.Label_Brand));
        strList.add(activityInstance.getResources().getString(R.string.Label_Category));
        strList.add(activityInstance.getResources().getString(R.string.Label_ProductSerial));
        strList.add(activityInstance.getResources().getString(R.string.Label_Type));
        strList.add(activityInstance.getResources().getString(R.string.Label_InspectionForm));
        strList.add(activityInstance.getResources().getString(R.string.Label_InspectionDate));
        strList.add(activityInstance.getResources().getString(R.string.Label_InspectedBy));
        strList.add(activityInstance.getResources().getString(R.string.Label_DealerContact));
        strList.add(activityInstance.getResources().getString(R.string.Label_DealerMail));
        strList.add(activityInstance.getResources().getString(R.string.Label_Inspect));
        strList.add(activityInstance.getResources().getString(R.string.Label_Insp_Info));
        strList.add(activityInstance.getResources().getString(R.string.Label_Loc_Info));
        strList.add(activityInstance.getResources().getString(R.string.Label_Dealer_Info));
        strList.add(activityInstance.getResources().getString(R.string.Label_Downloads));
        strList.add(activityInstance.getResources().getString(R.string.Label_Submit));
        strList.add(activityInstance.getResources().getString(R.string.Label_Approve));
        strList.add(activityInstance.getResources().getString(R.string.Label_Reject));
        strList.add(activityInstance.getResources().getString(R.string.Label_Home));
        strList.add(activityInstance.getResources().getString(R.string.Label_Inbox));
        strList.add(activityInstance.getResources().getString(R.string.Label_Product360));
        strList.add(activityInstance.getResources().getString(R.string.Label_YES));
        strList.add(activityInstance.getResources().getString(R.string.Label_NO));
        strList.add(activityInstance.getResources().getString(R.string.Label_OK));
        strList.add(activityInstance.getResources().getString(R.string.Label_PDI));
        strList.add(activityInstance.getResources().getString(R.string.Label_PRE_PDI));
        strList.add(activityInstance.getResources().getString(R.string.Label_Operator_Instructions));
        strList.add(activityInstance.getResources().getString(R.string.Label_Connect_To_Vehicle));
        strList.add(activityInstance.getResources().getString(R.string.Label_Source));
        strList.add(activityInstance.getResources().getString(R.string.Label_EDT));
        strList.add(activityInstance.getResources().getString(R.string.Label_Parts_Catalog));
        strList.add(activityInstance.getResources().getString(R.string.Label_BOM));
        strList.add(activityInstance.getResources().getString(R.string.Label_Avail_Storage));
        strList.add(activityInstance.getResources().getString(R.string.Label_Profile));
        strList.add(activityInstance.getResources().getString(R.string.Label_App_Settings));
        strList.add(activityInstance.getResources().getString(R.string.Label_Lang_Selection));
        strList.add(activityInstance.getResources().getString(R.string.Label_Email_Notification));
        strList.add(activityInstance.getResources().getString(R.string.Label_Phone));
        strList.add(activityInstance.getResources().getString(R.string.Label_Email));
        strList.add(activityInstance.getResources().getString(R.string.Label_DOB));
        strList.add(activityInstance.getResources().getString(R.string.Label_Gender));
        strList.add(activityInstance.getResources().getString(R.string.Label_Address));
        strList.add(activityInstance.getResources().getString(R.string.Label_Change_Password));
        strList.add(activityInstance.getResources().getString(R.string.Label_About));
        strList.add(activityInstance.getResources().getString(R.string.Label_Edit));
        strList.add(activityInstance.getResources().getString(R.string.Label_Old_Password));
        strList.add(activityInstance.getResources().getString(R.string.Label_New_Password));
        strList.add(activityInstance.getResources().getString(R.string.Label_Confirm_New_Password));
        strList.add(activityInstance.getResources().getString(R.string.Label_Change_Profile));
        strList.add(activityInstance.getResources().getString(R.string.Label_First_Name));
        strList.add(activityInstance.getResources().getString(R.string.Label_Last_Name));
        strList.add(activityInstance.getResources().getString(R.string.Label_Address_Type));
        strList.add(activityInstance.getResources().getString(R.string.Label_Address_Line1));
        strList.add(activityInstance.getResources().getString(R.string.Label_Address_Line2));
        strList.add(activityInstance.getResources().getString(R.string.Label_Address_Line3));
        strList.add(activityInstance.getResources().getString(R.string.Label_Country));
        strList.add(activityInstance.getResources().getString(R.string.Label_City));
        strList.add(activityInstance.getResources().getString(R.string.Label_State));
        strList.add(activityInstance.getResources().getString(R.string.Label_ZIP_Code));
        strList.add(activityInstance.getResources().getString(R.string.Label_Add_Photo));
        strList.add(activityInstance.getResources().getString(R.string.Label_Registered_EmailId));
        strList.add(activityInstance.getResources().getString(R.string.Label_Reset_Password));
        strList.add(activityInstance.getResources().getString(R.string.Label_Version));
        strList.add(activityInstance.getResources().getString(R.string.Label_Build));
        strList.add(activityInstance.getResources().getString(R.string.Label_Powered_By));
        strList.add(activityInstance.getResources().getString(R.string.Label_Settings));
        strList.add(activityInstance.getResources().getString(R.string.Label_Support));
        strList.add(activityInstance.getResources().getString(R.string.Label_Form_Name));
        strList.add(activityInstance.getResources().getString(R.string.Label_Form_Definition));
        strList.add(activityInstance.getResources().getString(R.string.Label_Download));
        strList.add(activityInstance.getResources().getString(R.string.Label_Download_Offline));
        strList.add(activityInstance.getResources().getString(R.string.Label_Customer_Info));
        strList.add(activityInstance.getResources().getString(R.string.Label_Customer_Address));
        strList.add(activityInstance.getResources().getString(R.string.Label_Type));
        strList.add(activityInstance.getResources().getString(R.string.Label_Customer_Num));
        strList.add(activityInstance.getResources().getString(R.string.Label_Ref));
        strList.add(activityInstance.getResources().getString(R.string.Label_Sub_Type));
        strList.add(activityInstance.getResources().getString(R.string.Label_Name));
        strList.add(activityInstance.getResources().getString(R.string.Label_New_Pdi));
        strList.add(activityInstance.getResources().getString(R.string.Label_My_Pdi));
        strList.add(activityInstance.getResources().getString(R.string.Label_My_Branch_Pdi));
        strList.add(activityInstance.getResources().getString(R.string.Label_My_Work));
        strList.add(activityInstance.getResources().getString(R.string.Label_YouTube_Channel));
        strList.add(activityInstance.getResources().getString(R.string.Label_Completed));
        strList.add(activityInstance.getResources().getString(R.string.Label_Quick_Links));
        strList.add(activityInstance.getResources().getString(R.string.Label_Manufacture_Location));
        strList.add(activityInstance.getResources().getString(R.string.Label_Date_of_Manufacture));
        strList.add(activityInstance.getResources().getString(R.string.Label_Unit_of_Measure));
        strList.add(activityInstance.getResources().getString(R.string.Label_Machine_Usage));
        strList.add(activityInstance.getResources().getString(R.string.Label_External_Comments));
        strList.add(activityInstance.getResources().getString(R.string.Label_Region));
        strList.add(activityInstance.getResources().getString(R.string.Label_PDI_Number));
        strList.add(activityInstance.getResources().getString(R.string.Label_Dealer_Name));
        strList.add(activityInstance.getResources().getString(R.string.Label_Engine_Serial_Number));
        strList.add(activityInstance.getResources().getString(R.string.Label_Status));
        strList.add(activityInstance.getResources().getString(R.string.Label_Access_Code_Error_Title));
        strList.add(activityInstance.getResources().getString(R.string.Label_Access_Code_Error_Desc));
        strList.add(activityInstance.getResources().getString(R.string.Label_Maintance_Inspection));
        strList.add(activityInstance.getResources().getString(R.string.Label_Advanced_Inspection));
        strList.add(activityInstance.getResources().getString(R.string.Label_Operator_Manuals));
        strList.add(activityInstance.getResources().getString(R.string.Label_Workshop_Manuals));
        strList.add(activityInstance.getResources().getString(R.string.Label_Warranty));
        strList.add(activityInstance.getResources().getString(R.string.Label_Fault_Codes));
        strList.add(activityInstance.getResources().getString(R.string.Label_Parts_catalog));
        strList.add(activityInstance.getResources().getString(R.string.Label_Machine_History));
        strList.add(activityInstance.getResources().getString(R.string.Label_Optimization));
        strList.add(activityInstance.getResources().getString(R.string.Label_Help));
        strList.add(activityInstance.getResources().getString(R.string.Label_User_name));
        strList.add(activityInstance.getResources().getString(R.string.Label_Device_Uid));
        strList.add(activityInstance.getResources().getString(R.string.Label_InspectionInformation));
        strList.add(activityInstance.getResources().getString(R.string.Label_OfflineMode));
        strList.add(activityInstance.getResources().getString(R.string.Label_HmeOflineMesg));
        strList.add(activityInstance.getResources().getString(R.string.Label_turnInternetDesc));
        strList.add(activityInstance.getResources().getString(R.string.Label_No_downloaded_forms));
        strList.add(activityInstance.getResources().getString(R.string.Label_Apply));
        strList.add(activityInstance.getResources().getString(R.string.Label_Cancel));



        return strList;
    }

    /**
     * Same pattern as getLabelCodes, producing 25 texts that are sent under the messages key. The
     * list also includes the Label_LoadingPlsWait string.
     */
    private List<String> getMessageCodes(AppCompatActivity activityInstance){
        List<String> strList = new ArrayList<String>();

        strList.add(activityInstance.getResources().getString(R.string.Msg_NoResultsFound));
        strList.add(activityInstance.getResources().getString(R.string.Label_LoadingPlsWait));
        strList.add(activityInstance.getResources().getString(R.string.Msg_MaxAttchLmt));
        strList.add(activityInstance.getResources().getString(R.string.Msg_NoInternetConn));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Form_Saved_Success));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Form_Submit_Success));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Form_Delete_Confirmation));
        strList.add(activityInstance.getResources().getString(R.string.Msg_NeedInfo_Confirmation));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Reject_Confirmation));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Val_Upload_File));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Val_Required));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Minimum));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Maximum));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Form_Modified));
        strList.add(activityInstance.getResources().getString(R.string.Msg_WntToSave));
        strList.add(activityInstance.getResources().getString(R.string.Msg_NetworkError));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Select_Record));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Submit_Failed));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Copyright));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Rights_Reserved));
        strList.add(activityInstance.getResources().getString(R.string.Msg_offlineTitle));
        strList.add(activityInstance.getResources().getString(R.string.Msg_offlineDesc));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Saving));
        strList.add(activityInstance.getResources().getString(R.string.Msg_Submitting));
        strList.add(activityInstance.getResources().getString(R.string.Msg_confirm_delete));

        return strList;
    }

    /**
     * Makes three requests to LocalizationHelper: first the catalogs, then the label texts grouped
     * under labels, then the message texts grouped under messages. Every request, and each list
     * built for it, uses the activity taken from InspectionSpecs.getInstance() rather than this
     * object's activityInstance.
     */
    private void getInspectionCacheData() {


        LocalizationHelper.getInstance().getAppCatalogs(InspectionSpecs.getInstance().getActivityInstance(), getDefaultCatalogNames());

        LocalizationHelper.getInstance().getApplicationLabels(InspectionSpecs.getInstance().getActivityInstance(), "labels", getLabelCodes(InspectionSpecs.getInstance().getActivityInstance()));

        LocalizationHelper.getInstance().getApplicationLabels(InspectionSpecs.getInstance().getActivityInstance(), "messages", getMessageCodes(InspectionSpecs.getInstance().getActivityInstance()));


    }

    /**
     * Marks the app as on its first launch and records the activity as resumed. It then registers
     * the network detector with MainActivity's instance and registers the sync broadcast receiver.
     * Because this runs on every initInspectionSpecs call, the first-launch flag is set back to
     * true each time.
     */
    private void initializeInspectionOfflineData() {
        NetworkDetector.isFirstTimeAppLaunch = true;
        MyApplication.activityResumed();
        NetworkDetector.registerNetworkDetector(MainActivity.getMainActivityInstance());
        SyncHelper.registerSyncBR();

    }

}
