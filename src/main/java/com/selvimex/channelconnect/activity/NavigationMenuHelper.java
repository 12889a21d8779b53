/*
 * Builds and drives the app's left navigation drawer and routes each drawer or grid tap to the
 * matching screen. A single shared instance keeps the host activity, root view, drawer widgets,
 * adapters and selected-item state, and other classes read and change these public fields
 * directly. displayLeftNavigationDrawer must run first because it stores the activity and view
 * that every other method uses. Taps flow through checkClientMetaListAndProceed, which may sync
 * client metadata first, then navigateToGroupScreens, which dispatches on the item's itemSrc
 * string and records the selection through setSelectedItem. doLogOut and handleLogoutBehaviour
 * manage the logout/login button and session cleanup.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.androidutils.gpstracker.TechnicianLocationTrackActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.categoryinformation.activity.CategoryInformationSearchActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.adapters.HomeGridAdapter;
import com.selvimex.channelconnect.adapters.LeftNavMenuAdapter;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.channelconnect.fragment.CustomTextHyperlinkSpannable;
import com.selvimex.channelconnect.fragment.QuickViewFragment;
import com.selvimex.channelconnect.fragment.SBDownloadsFragment;
import com.selvimex.channelconnect.products.MyProductInfoFragment;
import com.selvimex.channelconnect.products.ProductInformationActivity;
import com.selvimex.common.AccessContoller;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MZSearchRequest;
import com.selvimex.common.MyApplication;
import com.selvimex.components.globalsearch.MZGlobalSearchActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.domain.branding.MZFloatingMenuBrandProperties;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partner360.fragment.Partner360OverViewFragment;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.service.ServiceSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.widget.MZSelector;
import com.selvimex.widget.MZVerticalExpandableListView;
import com.selvimex.widget.MZVerticalGridview;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * This class manages navigation drawer
 */
public class NavigationMenuHelper implements Constants, PushNotificationConstants {
    /**
     * Drawer that holds the left navigation view; it is null until one of the two drawer set-up
     * paths runs, which is why closeNavigationDrawer checks it before use. Specs initialisers
     * elsewhere receive this field so their screens can close or lock the same drawer.
     */
    public DrawerLayout mDrawerLayout;
    public LinearLayout dl;
    public ExpandableListView mLeftDrawerList;
    public MZVerticalExpandableListView applicationList;
    public MZVerticalGridview sbGrid;
    /**
     * Static adapter for the legacy expandable drawer list; it stays null when the upgraded menu
     * is used, so setSelectedItem only refreshes it after a null check.
     */
    public static NavItemsExpandableListAdapter mFloatingMenuAdapter;
    /**
     * Index of the selected drawer entry; doLogOut resets it to 0 so the next session starts on
     * the first entry.
     */
    public int mSelectedItem = 0;
    public LeftNavMenuAdapter leftMenuListAdapter;
    public HomeGridAdapter leftMenuGridAdapter;
    /**
     * Menu JSON obtained from a remote search source and set from outside this class. It is read
     * only when the remote-menu feature is on and a user is logged in, and getNavMenuObj also
     * requires its tenantId to match the session tenant. doLogOut sets it back to null so the next
     * session falls back to bundled assets.
     */
    public  String ElasticNavData = null;
    public TextView Logout;
    public View leftNavView;
    /**
     * Branding values for the floating menu, replaced in setBrandingToFloatingMenu; it starts as a
     * default instance so reads never meet null.
     */
    public static MZFloatingMenuBrandProperties mzFloatingMenuBrandProperties = new MZFloatingMenuBrandProperties();
    /**
     * Title of the currently selected SmartBlox, shared statically. navigateToGroupScreens,
     * setSelectedItem and navigateToChildScreens all overwrite it, and several screen initialisers
     * receive it as their label.
     */
    public static String mSelectedItemName;

    boolean isTechnicianLogin =false;
    /**
     * Eagerly created single instance; the protected constructor keeps other packages from making
     * a second copy, so all drawer state lives here and survives across activities.
     */
    private static NavigationMenuHelper navigationmenuhelper = new NavigationMenuHelper();
    protected NavigationMenuHelper() {
    }
    public static NavigationMenuHelper getInstance() {
        return navigationmenuhelper;
    }
    List<ClientMeta> clientMetaList;
    List<DataObject> dataObjectList;
    /**
     * Host activity stored by displayLeftNavigationDrawer; asset loading, dialogs and intents in
     * this class depend on it being set before they run.
     */
    public AppCompatActivity activity;
    public NavigationObject navObj;
    public View mView;
    public LinearLayout ll_new_drawer;
    public boolean isNavDataLoaded= false;
    /**
     * Stores the view and activity before anything else, because both set-up paths and the
     * branding step read these fields.
     */
    public void displayLeftNavigationDrawer(AppCompatActivity actvty, View view) {
        mView=view;
        activity=actvty;
        // The upgraded layout (grid plus grouped list) is built only when the feature flag is
        // present; otherwise the legacy expandable list from bundled JSON is used.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
            loadNewLeftMenu(view);
        } else {
            initializeDrawer();
        }
        setBrandingToFloatingMenu();
        // Runs after the branch because mDrawerLayout is assigned inside whichever set-up method
        // ran.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    }

    /**
     * Finds the grid, the grouped list and the footer views, brands them and wires the click
     * handlers; list data is filled later by updateLeftMenu. Lookups are split between mView and
     * the parameter, which are the same view when called from displayLeftNavigationDrawer.
     */
    public void loadNewLeftMenu(View view){

        mDrawerLayout = (DrawerLayout) mView.findViewById(R.id.drawer_layout);
        leftNavView = view.findViewById(R.id.leftNavigationHelper);
        sbGrid = ((MZVerticalGridview) leftNavView.findViewById(R.id.sb_grid));
        applicationList = (MZVerticalExpandableListView) leftNavView.findViewById(R.id.applicationList);
        applicationList.setDivider(null);
        applicationList.setExpanded(true);
        sbGrid.setExpanded(true);
        // The grid is laid out as two columns, and both the grid and the list are set expanded so
        // they size to their full content instead of scrolling on their own.
        sbGrid.setNumColumns(2);


        // When Utils reports the build is for that one client, the SmartBlox grid is hidden and
        // only the grouped list is shown.
        if (Utils.getInstance().isAClient("encompass")) {
            sbGrid.setVisibility(View.GONE);
        }

        RelativeLayout left_nav_powered_by_view = (RelativeLayout) leftNavView.findViewById(R.id.ll_new_drawer);
        TextView txt_left_nav_powered_by = (TextView) leftNavView.findViewById(R.id.txt_left_nav_powered_by);
        TextView txt_left_nav_copyright = (TextView) leftNavView.findViewById(R.id.txt_left_nav_copyright);
        TextView txt_left_nav_legal_disclaimer = (TextView) leftNavView.findViewById(R.id.txt_left_nav_legal_disclaimer);
        TextView txt_left_nav_powered_by_logo = (TextView) leftNavView.findViewById(R.id.txt_left_nav_powered_by_logo);


        // Applies the branded text-colour selector to each footer label and the branded background
        // to the footer, grid and list so the drawer uses a single theme.
        CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), txt_left_nav_powered_by);
        CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), txt_left_nav_copyright);
        CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), txt_left_nav_legal_disclaimer);
        CXBranding.getInstance().setLeftNavItemTextColorSelctor(ChannelConnectActivity.getInstance(), txt_left_nav_powered_by_logo);
        CXBranding.getInstance().setLeftNavBGColor(ChannelConnectActivity.getInstance(), left_nav_powered_by_view);
        CXBranding.getInstance().setLeftNavBGColor(ChannelConnectActivity.getInstance(), sbGrid);
        CXBranding.getInstance().setLeftNavBGColor(ChannelConnectActivity.getInstance(), applicationList);


        Logout = (TextView) leftNavView.findViewById(R.id.left_nav__logout);

        txt_left_nav_powered_by_logo.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        left_nav_powered_by_view.setVisibility(View.VISIBLE);

        // Default logout button background: a state selector built from two resource colours for
        // its normal and pressed looks.
        StateListDrawable drawable = MZSelector.getInstance().getBackgroundSelector(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_menu_btn_logout_Color),
                ChannelConnectActivity.getInstance().getResources().getColor(R.color.orange));

        // When branding supplies a button background colour, the same colour is passed for both
        // selector states, so the button does not change colour when pressed; Color.parseColor
        // throws if the string is not a valid colour.
        if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
            drawable = MZSelector.getInstance().getBackgroundSelector(Color.parseColor(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor()),
                    Color.parseColor(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor()));
        }
        Logout.setBackground(drawable);
        // Called after the background is set so the label and click handler match the current
        // login state.
        handleLogoutBehaviour();
        String disclaim_title = activity.getResources().getString(R.string.copyrightsdesc3);
        // The whole localized string becomes one clickable span, so a tap anywhere on the label
        // opens the in-app web view with a fixed page and title.
        SpannableStringBuilder disclaim_title_span = new SpannableStringBuilder(disclaim_title);
        disclaim_title_span.setSpan(new CustomTextHyperlinkSpannable("http://vendor.example/", R.color.left_nav_menu_title_color) {
            @Override
            public void onClick(View widget) {
                Intent webViewIntent = new Intent(activity, WebViewActivity.class);
                webViewIntent.putExtra("ACCESS_URL", "http://vendor.example/");
                webViewIntent.putExtra("WEBVIEW_TITLE", "Vendor");
                activity.startActivity(webViewIntent);

            }
        }, 0, disclaim_title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txt_left_nav_powered_by.setText(disclaim_title_span, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is needed for clickable spans to receive taps; without it the text
        // would show but do nothing.
        txt_left_nav_powered_by.setMovementMethod(LinkMovementMethod.getInstance());

        // Grid cells carry the whole position-to-item map as a tag; the map and the cell position
        // are passed on so navigateToGroupScreens can read entry 0 (itemSrc) and entry 1 (name)
        // for that position. Cells without the tag are ignored.
        sbGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (v.getTag() != null && v.getTag(R.id.homeItemName) != null) {
                    checkClientMetaListAndProceed(null, activity, (LinkedHashMap) v.getTag(R.id.homeItemName), position);

                }
            }
        });

        // Returning true consumes every group click, so the groups that updateLeftMenu expands
        // stay open and cannot be collapsed by tapping their headers.
        applicationList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }


        });

        // Only rows tagged with a NavMenu react. Tapping the SmartBlox that is already selected
        // just closes the drawer; any other item goes through the client-metadata check and then
        // navigation, with the child position passed along.
        applicationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (v.getTag(R.id.navMenuItem) != null && v.getTag(R.id.navMenuItem)instanceof NavMenu) {


                    NavMenu object = (NavMenu) v.getTag(R.id.navMenuItem);
                    if (object.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())) {
                        closeNavigationDrawer();
                    } else if(object.getItemId()!=null && !object.getItemId().equalsIgnoreCase("SE")) {
                        checkClientMetaListAndProceed(object, activity, null, childPosition);
                    }else
                        checkClientMetaListAndProceed(object, activity, null, childPosition);
                }
                // Returning false leaves the list's default child-click handling in place after
                // navigation has started.
                return false;
            }
        });

    }

    /**
     * Sets the footer button's label and action from the current login state, so it must be called
     * again whenever that state changes.
     */
    public void handleLogoutBehaviour() {
        if (CommonUtilities.getInstance().isLogeedin(activity)) {
            Logout.setText(LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.LABEL_LOGOUT),
                    activity.getResources().getString(R.string.logout)));
            Logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logging out needs the network, so offline users see an info dialog instead;
                    // in both cases the right nav button is hidden and the drawer closed.
                    if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                        doLogOut();
                    } else {
                        CommonUtilities.getInstance().showDialog(activity, null, ChannelConnectActivity.getInstance().getString(R.string.info),
                                ChannelConnectActivity.getInstance().getString(R.string.MSG_NETWORK_MSG), ChannelConnectActivity.getInstance().getString(R.string.MSG_OK));
                    }
                    ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);

                    closeNavigationDrawer();
                }
            });

        } else {
            // Signed-out users see a plain Login label; tapping it sets the static flag read by
            // ChannelConnectActivity before showing the login fragment.
            Logout.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.login));
            Logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChannelConnectActivity.isTrimbleLoginbtnPressed = true;
                    ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginFragment());
                    ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);
                    closeNavigationDrawer();
                }
            });
        }

    }

    /**
     * Picks one bundled menu file and returns its text decoded as UTF-8, or null when the asset
     * cannot be read. With the offline-menu feature on, the file depends on connectivity;
     * otherwise it depends on whether the session's business-entity type code equals customer,
     * case-insensitively.
     */
    public String loadJSONFromAssets(Activity activity) {
        String json = null;
        InputStream inputStream= null;
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "ENABLE_OFFLINE_LEFT_MENU")) {
                if(ConnectionManager.getInstance().isInternetAvailable(activity)){
                    inputStream=activity.getAssets().open("nav.json");
                }else {
                    inputStream=activity.getAssets().open("nav_offline.json");
                }
            }else {
                // Any missing link in the session, entity or type-code chain falls through to the
                // default nav.json.
                UserSessionInfo userSessionInfo =  CommonUtilities.getInstance().getUserSessionInfo(activity);
                if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null
                        && userSessionInfo.getBusinessEntity().getTypeCode() != null
                        && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")){
                    inputStream=activity.getAssets().open("nav_customer.json");
                }else {
                    inputStream=activity.getAssets().open("nav.json");
                }

            }
            // The buffer is sized from available() and filled with a single read before the stream
            // is closed.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Rebuilds both adapters from the current data source. The grid is refreshed only when grid
     * JSON parses, and the list only when a menu object exists and the list view was created by
     * loadNewLeftMenu.
     */
    public void updateLeftMenu() {
        JSONObject gridItemsObj = getHomeGridJson();
        if (gridItemsObj != null) {
            leftMenuGridAdapter = new HomeGridAdapter(activity, loadHomeGridItemsfromAsstes(gridItemsObj), true);
            sbGrid.setAdapter(leftMenuGridAdapter);
        }
        navObj = getNavMenuObj();
        if(navObj != null && applicationList !=null) {
            leftMenuListAdapter = new LeftNavMenuAdapter(activity, getLeftNavMenuData());
            applicationList.setAdapter(leftMenuListAdapter);
            // Every group is expanded in turn because the list's group-click handler never lets
            // users open or close groups themselves.
            int count = leftMenuListAdapter.getGroupCount();
            for (int position = 0; position < count; position++)
                applicationList.expandGroup(position);
        }
    }

    /**
     * Parses the menu source again and builds up to three groups in a fixed order: application,
     * account, then the new left menu. A missing section is skipped, not left empty, so group
     * indices shift; for example, with no account section the new menu becomes group 1.
     */
    public List<List<NavMenu>> getLeftNavMenuData() {

        List<List<NavMenu>> navMenuList = new ArrayList<>();
        navObj = getNavMenuObj();
        if (navObj != null) {
            if (navObj != null && navObj.getApplication() != null)
                navMenuList.add(navObj.getApplication());
            if (navObj != null && navObj.getAccount() != null)
                navMenuList.add(navObj.getAccount());
            if (navObj != null && navObj.getNavItems()!=null && navObj.getNavItems().getNewLeftMenu() != null) {
                navMenuList.add(navObj.getNavItems().getNewLeftMenu());
            }
        }
        return navMenuList;
    }

    /**
     * The remote menu is used only when its tenant matches, a user is logged in and the
     * remote-menu feature is on; in every other case the bundled asset JSON is parsed.
     */
    private NavigationObject getNavMenuObj(){
        String json = isARequiredTenant()&& CommonUtilities.getInstance().isLogeedin(activity) && isNavDataFromElastic() ?ElasticNavData : loadJSONFromAssets(activity);
        return new Gson().fromJson(json, NavigationObject.class);
    }

    /**
     * True only when ElasticNavData has a tenantId equal, ignoring case, to the session tenant in
     * text form; for example, "42" in the JSON against tenant 42 gives "42" equals "42", so true.
     * Null data, a missing key or a JSONException all give false.
     */
    public boolean isARequiredTenant() {
        boolean isTenant = false;
        try {
            if (ElasticNavData!=null && CommonUtilities.getInstance().getJsonObject(ElasticNavData).has("tenantId")
                    && CommonUtilities.getInstance().getJsonObject(ElasticNavData).getString("tenantId")
                    .equalsIgnoreCase(String.valueOf(CommonUtilities.getInstance().getTenantId(activity)))) {
                isTenant = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isTenant;
    }
    /**
     * Legacy drawer set-up: parses the bundled menu, binds it to the expandable list through the
     * static adapter and wires group and child clicks.
     */
    public void initializeDrawer() {
        String json = loadJSONFromAssets(activity);
        mDrawerLayout =  mView.findViewById(R.id.drawer_layout);
        dl = (LinearLayout) mView.findViewById(R.id.left_drawer_layout);
        leftNavView = mView.findViewById(R.id.leftNavigationHelper);
        mLeftDrawerList = (ExpandableListView) leftNavView.findViewById(R.id.left_drawer);
        mLeftDrawerList.setVisibility(View.VISIBLE);
        // This local navObj is captured by the group-click handler, which indexes its left-menu
        // list by groupPosition, so the adapter's group order must match that list.
        final NavigationObject navObj = new Gson().fromJson(json, NavigationObject.class);
        mFloatingMenuAdapter = new NavItemsExpandableListAdapter(activity, navObj);

        // set adapter to expandablelistView
        mLeftDrawerList.setAdapter(mFloatingMenuAdapter);

        mLeftDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v, int groupPosition, long id) {
                // For SB_ items that the access manager allows, the matching feature check also
                // runs before the adapter is refreshed.
                String itemSrc = navObj.getNavItems().getLeftMenu().get(groupPosition).getItemSrc();
                if (itemSrc.toUpperCase().startsWith("SB_") && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), itemSrc.toUpperCase(), null, null)) {
                    AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), itemSrc.toUpperCase());
                }
                mFloatingMenuAdapter.notifyDataSetChanged();
                // A null sub-menu counts as zero children, so leaf groups are handled as direct
                // navigation targets.
                int childCount = (navObj.getNavItems().getLeftMenu().get(groupPosition).getSubMenu()!=null)?navObj.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size():0;
                boolean b = false;
                // For a childless group, tapping the already selected SmartBlox closes the drawer,
                // an item with id SE does nothing more, and any other item navigates using the
                // group position.
                if (childCount == 0) {
                    if (v.getTag() != null) {
                        if(v.getTag()instanceof NavMenu){

                            NavMenu object = (NavMenu) v.getTag();
                            if (object.getItemSrc().equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())) {
                                closeNavigationDrawer();
                            } else if(object.getItemId() != null && object.getItemId().equalsIgnoreCase("SE")) {
                                b=true;
                            }else {
                                checkClientMetaListAndProceed(object, activity, null, groupPosition);
                                b=true;
                            }
                        }

                    }
                    // Every childless group click returns true so the list does not try to expand
                    // it; groups with a sub-menu return false and expand normally.
                    b = true;
                }

                return b;

            }
        });
        // Collapses the group before navigating so the list is closed when the drawer is next
        // opened.
        mLeftDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                mLeftDrawerList.collapseGroup(groupPosition);
                navigateToChildScreens(childPosition, v);
                return true;
            }
        });
    }

    /*
     * Returns the text of the last TextView in the second child of the given layout
     */
    public String getOption(View mView, String option) {
        // The view must be a LinearLayout whose second child is also a LinearLayout; the loop
        // keeps overwriting option, so the last TextView wins, and the caller's value comes back
        // unchanged when there is none.
        LinearLayout layout = (LinearLayout) mView;
        LinearLayout child = (LinearLayout) layout.getChildAt(1);
        int count = child.getChildCount();

        for (int childPos = 0; childPos < count; childPos++) {
            View object = child.getChildAt(childPos);
            if (object instanceof TextView) {
                TextView tv = (TextView) object;
                option = tv.getText().toString();
            }
        }
        return option;
    }

    /**
     * Makes sure client metadata is present before navigating. Exactly one navigateToGroupScreens
     * call happens on each path, either right away or after a sync.
     */
    public void checkClientMetaListAndProceed(NavMenu navMenu,final Activity mActivity, LinkedHashMap<Integer, List> leftNavData, final int clickedItemPos) {
        // Logged out or offline users skip the metadata check, since a sync could not run anyway.
        if (CommonUtilities.getInstance().isLogeedin(mActivity) && ConnectionManager.getInstance().isInternetAvailable(mActivity)) {
            ArrayList<DataObject> dataObjectList = (ArrayList<DataObject>) SyncHandler.getInstance().getClientMetaInboxData(mActivity,
                    Long.toString(CommonUtilities.getInstance().getTenantId(mActivity)));
            // A null or empty inbox for the current tenant starts a blocking, non-cancelable
            // spinner while the metadata syncs.
            if (dataObjectList == null || dataObjectList.size() <= 0) {
                final ProgressDialog progressDialog = new ProgressDialog(mActivity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(false);
                progressDialog.setMessage(mActivity.getResources().getString(R.string.COMMON_TXT_LOADING_PLS_WAIT));
                progressDialog.show();
                progressDialog.setCancelable(false);

                // The Handler is created on the calling thread, so the result callback runs on
                // that thread's looper. Navigation goes ahead for any resultCode once the spinner
                // is dismissed.
                SyncHandler.getInstance().syncClientMeta(mActivity, 2, "Web", new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        progressDialog.dismiss();
                        navigateToGroupScreens(navMenu,mActivity, leftNavData, clickedItemPos);
                    }
                });
            } else {
                navigateToGroupScreens(navMenu,mActivity, leftNavData, clickedItemPos);

            }
        } else {
            navigateToGroupScreens(navMenu,mActivity, leftNavData, clickedItemPos);
        }


    }

    /*
     * Proceed to navigate Group(SmarBlocks)-level screen by loading ExpandabaleListAdapter with child items
     */
    public void navigateToGroupScreens(NavMenu navMenu, final Activity activity, LinkedHashMap<Integer, List> leftNavData, final int i) {
        // Calls MyApplication's pause hook and clears the cached organization-type values held by
        // registration and contact code before any new screen opens.
        unInitializeInspectionofflineData();
        final NavigationHandler mNavHandler = NavigationHandler.getInstance();
        RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(null);
        ContactHandler.getInstance().setUserOrganizationTypeXrefValues(null);
        // A list tap supplies a NavMenu; a grid tap supplies the map instead, whose entry at
        // position i holds itemSrc at index 0.
        String itemSrc = null;
        if(navMenu!=null){
            itemSrc = navMenu.getItemSrc();
        }else {
            itemSrc = leftNavData.get(i).get(0).toString();
        }
        // Items on this list are shortcuts or account actions, so they leave the stored selection
        // and title alone; for example, opening SB_INBOX keeps the previous SmartBlox name. Other
        // items record their name and a NavMenu as the selected SmartBlox object, building one
        // from the grid entry when needed.
        if (!itemSrc.equalsIgnoreCase("SB_INBOX") && !itemSrc.equalsIgnoreCase("SB_PRODUCT_INFORMATION") && !itemSrc.equalsIgnoreCase("NOTIFICATION_BELL")
                && !itemSrc.equalsIgnoreCase("SB_GALLERY") &&
                !itemSrc.equalsIgnoreCase("SB_CART") && !itemSrc.equalsIgnoreCase("SB_ATTACHMENTS_COMMENTS")
                && !itemSrc.equalsIgnoreCase("SB_ACTIVITY") && !itemSrc.equalsIgnoreCase("SB_CUSTOMER360")
                && !itemSrc.equalsIgnoreCase("SB_PARTNER360") && !itemSrc.equalsIgnoreCase("USER_PROFILE")
                && !itemSrc.equalsIgnoreCase("change_password") && !itemSrc.equalsIgnoreCase("refresh")
                && !itemSrc.equalsIgnoreCase("sb_live_support") && !itemSrc.equalsIgnoreCase("application_header")
                && !itemSrc.equalsIgnoreCase("sb_feedback") && !itemSrc.equalsIgnoreCase("calendar")
                && !itemSrc.equalsIgnoreCase("location_tracking") && !itemSrc.equalsIgnoreCase("sb_offline_dwnlds")
                && !itemSrc.equalsIgnoreCase("locate_technicians") && !itemSrc.equalsIgnoreCase("HOUSE")
                && !itemSrc.equalsIgnoreCase("account_header") && !itemSrc.equalsIgnoreCase("form_builder")) {
            if(navMenu!=null && navMenu.getItemName()!=null) {
                mSelectedItemName = navMenu.getItemName();
            } else if (navMenu == null) {
                // A grid entry holds its display name at index 1.
                mSelectedItemName = leftNavData.get(i).get(1).toString();

            }
            if(navMenu!=null){
                CDBOfflineDataHolder.getInstance().setSelectedSBObj(navMenu);
            }else {
                NavMenu navMenuObj= new NavMenu();
                navMenuObj.setItemSrc(itemSrc);
                navMenuObj.setItemName((String) leftNavData.get(i).get(1));
                CDBOfflineDataHolder.getInstance().setSelectedSBObj(navMenuObj);
            }

        }else{
            // HOUSE is excluded above but still records a selection, named after the app, so the
            // home screen has a title.
            if(itemSrc.equalsIgnoreCase("HOUSE")){
                NavMenu navMenuObj =  new NavMenu();
                navMenuObj.setItemSrc(itemSrc);
                navMenuObj.setItemName(ChannelConnectActivity.getInstance().getString(R.string.app_name));
                mSelectedItemName = ChannelConnectActivity.getInstance().getString(R.string.app_name);
                CDBOfflineDataHolder.getInstance().setSelectedSBObj(navMenuObj);
            }
        }

        // Dispatch matches itemSrc ignoring case, so "sb_inbox" and "SB_INBOX" go the same way.
        // Branches that end in return skip the closing call at the bottom and close the drawer
        // themselves where needed.
        if (itemSrc.equalsIgnoreCase("SB_INBOX")) {
            ChannelConnectActivity.getInstance().launchInboxActivity();
            closeNavigationDrawer();
            return;
        } else if (itemSrc.equalsIgnoreCase("SB_PRODUCT_INFORMATION")) {
            Intent prodInfoIntent = new Intent(activity, ProductInformationSearchActivity.class);
            prodInfoIntent.putExtra("CURRENT_SB_NAME", "");
            prodInfoIntent.putExtra("CURRENT_SB_SRC", "");
            prodInfoIntent.putExtra("IS_FROM_PROD_INFO", false);
            // Started through the given activity with a request code, so its result comes back to
            // that activity's onActivityResult.
            activity.startActivityForResult(prodInfoIntent, 3456);
            closeNavigationDrawer();
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
            return;
        } else if (itemSrc.equalsIgnoreCase("sb_category_information")) {
            Intent prodInfoIntent = new Intent(activity, CategoryInformationSearchActivity.class);
            prodInfoIntent.putExtra("CURRENT_SB_NAME", "");
            prodInfoIntent.putExtra("CURRENT_SB_SRC", "");
            prodInfoIntent.putExtra("IS_FROM_PROD_INFO", false);
            activity.startActivityForResult(prodInfoIntent, 3458);
            closeNavigationDrawer();
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
            return;
        } else if (itemSrc.equalsIgnoreCase("SB_DOWNLOADS")) {
            // In-app fragment screens follow one pattern: switch the content frame, commit pending
            // transactions, then set the title and selection through setSelectedItem.
            SBDownloadsFragment sbDownloadsFragment = new SBDownloadsFragment();
            mNavHandler.navigateToFragment(R.id.content_frame, ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction(), sbDownloadsFragment);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            mSelectedItemName=LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.LABEL_DOWNLOADS),activity.getResources().getString(R.string.downloads));
            setSelectedItem(itemSrc, mSelectedItemName);
            closeNavigationDrawer();


        }else if (itemSrc.equalsIgnoreCase("SB_OFFLINE_DWNLDS")) {
            // Opens the global search result screen in its offline-downloads mode through the
            // flags in the bundle.
            Intent searchIntent = new Intent(activity, GlobalSearchResultDisplayActivity.class);
            Bundle params = new Bundle();
            params.putString("type_of_search", "global_search");
            params.putBoolean("IS_FROM_DOWNLOAD_OFFLINE",true);
            searchIntent.putExtras(params);
            activity.startActivity(searchIntent);

        } else if (itemSrc.equalsIgnoreCase("change_organization")) {
            // Reuses the activity's organization fragment and keeps the current mSelectedItemName
            // as the title.
            mNavHandler.navigateToFragment(R.id.content_frame, ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction(), ChannelConnectActivity.getInstance().getOrganizationFragment());
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc,mSelectedItemName);
            closeNavigationDrawer();

        }
        else if (itemSrc.equalsIgnoreCase("SB_CUSTOMER360")) {
            Intent intent = new Intent(activity, Customer360Activity.class);
            intent.putExtra("CURRENT_SB_NAME", "");
            intent.putExtra("CURRENT_SB_SRC", "");
            activity.startActivityForResult(intent, 9999);
            closeNavigationDrawer();
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
            return;

        }else if (itemSrc.equalsIgnoreCase("SB_ATTACHMENTS_COMMENTS")) {
            Bundle params = new Bundle();
            params.putBoolean("IS_FROM_GLOBAL_ACTIVITY", false);
            Intent intent = new Intent(activity, GlobalAttachmentsCommentsActivity.class);
            intent.putExtras(params);
            activity.startActivity(intent);
            closeNavigationDrawer();
            return;

        }else if (itemSrc.equalsIgnoreCase("FORM_BUILDER")) {
            // The form entity name depends on the SB_INSPECTION group name: "dealer" selects
            // DealerFormDefinition, and any other value keeps FormDefinition.
            String entityName ="FormDefinition";
            String orgType = Utils.getInstance().getGroupName(ChannelConnectActivity.getInstance(), "SB_INSPECTION");
            if (orgType.equalsIgnoreCase("dealer")) {
                entityName = "DealerFormDefinition";
            }
            // Starts from the search request and card format data for form_builder, then adds the
            // entity, a lookup tab with search visible, the SmartBlox names and the retrieve
            // service path.
            Bundle params = MZSearchRequest.getInstance().getSearchReqAndCardFormatData(activity, "form_builder", entityName, "", false);
            Intent intent = new Intent(activity, MZGlobalSearchActivity.class);

            params.putString("type_of_search", "global_search");
            params.putString("entityName", entityName);

            LookupTabItem lookupTabItem = new LookupTabItem();
            lookupTabItem.setHideSearch(false);
            String lookupTabItemJson = new Gson().toJson(lookupTabItem);
            params.putString("SELECTED_LOOKUP_TAB_ITEM", lookupTabItemJson);
            params.putString("sb_name", navMenu.getItemName());
            params.putString("launch_sb_name", itemSrc);
            params.putString("SERVICE_URL", "/form/definition/retrieve");
            intent.putExtras(params);
            activity.startActivity(intent);
            closeNavigationDrawer();
            return;
        }
        else if (itemSrc.equalsIgnoreCase("SB_ACTIVITY")) {
            Bundle params = new Bundle();
            params.putBoolean("IS_FROM_GLOBAL_ACTIVITY", true);
            Intent intent = new Intent(activity, GlobalAttachmentsCommentsActivity.class);
            intent.putExtras(params);
            activity.startActivity(intent);
            closeNavigationDrawer();
            return;

        }else if (itemSrc.equalsIgnoreCase("SB_CART")) {
            ChannelConnectActivity.getInstance().launchCartActivity();
            closeNavigationDrawer();
            return;

        }
        else if(itemSrc.equalsIgnoreCase("location_tracking")){
            // Both tracking items open the same activity and return without closing the drawer;
            // only location_tracking clears the downloads flag.
            Intent intent = new Intent(activity, TechnicianLocationTrackActivity.class);
            activity.startActivity(intent);
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
            return;
        }else if(itemSrc.equalsIgnoreCase("locate_technicians")){
            Intent intent = new Intent(activity, TechnicianLocationTrackActivity.class);
            activity.startActivity(intent);
            return;
        }
        else if (itemSrc.equalsIgnoreCase("SB_PARTNER360")) {
            ChannelConnectActivity.getInstance().moveToFragment(new Partner360OverViewFragment());
            setSelectedItem("SB_PARTNER360", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_PARTNER_360), mSelectedItemName));

        } else if (itemSrc.equalsIgnoreCase("sb_live_support")) {
            // Live support needs the network: online, the home fragment is restored under it
            // before it opens; offline, an info dialog is shown.
            if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                ChannelConnectActivity.getInstance().checkHomeFragmentInstance(mNavHandler);
                activity.startActivity(new Intent(activity, LiveSupportActivity.class));
            } else {
                CommonUtilities.getInstance().showDialog(activity, null, ChannelConnectActivity.getInstance().getString(R.string.info),
                        ChannelConnectActivity.getInstance().getString(R.string.MSG_NETWORK_MSG), ChannelConnectActivity.getInstance().getString(R.string.MSG_OK));
            }
            return;
        } else if (itemSrc.equalsIgnoreCase("sb_service_quote")) {
            // Closes the drawer first, then builds the service screen inside the content frame,
            // handing over the drawer and legacy list so the screen can use them.
            closeNavigationDrawer();
            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame,
                    NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, itemSrc);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_QUOTE", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SERVICE_QUOTE), mSelectedItemName));
            return;

        } else if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            // With the meta-driven registration feature, the screen is built from
            // RegistrationSpecsMeta; otherwise from RegistrationSpecs. Both paths then commit and
            // set the same localized title.
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "REGISTARTION_WITH_META")) {
                RegistrationSpecsMeta.getInstance().initRegistrationSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                        mLeftDrawerList);
                mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                        ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
                setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_REGISTRATION), mSelectedItemName));
            } else {
                RegistrationSpecs.getInstance().initRegistrationSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                        mLeftDrawerList);
                mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                        ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
                setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_REGISTRATION), mSelectedItemName));
            }
        } else if (itemSrc.equalsIgnoreCase("SB_ENHANCED_SCHEMATICS")) {
            SchematicsSpecs.getInstance().initSchematicsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_enhancedSchematics), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_PARTS_CATALOG")) {
            // The parts catalog, inventory, parts and parts-order items share PartsSpecs and
            // differ only in the name they pass and the localized label used for the title.
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Parts_catalog), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_INVENTORY")) {
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Inventory), mSelectedItemName));
        }
        else if (itemSrc.equalsIgnoreCase("SB_PARTS")) {
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_PARTS), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_INVENTORY")) {
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Inventory), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_PARTS_ORDER")) {
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, mSelectedItemName);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Parts_Order), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_RETURNS")) {
            // Loads the INBOX-RMA client metadata before building the parts screen, which gets a
            // fixed Returns label.
            SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-RMA");
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "Returns", null);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_RETURNS), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_COMPAIGN")) {
            // Opens the web view with an empty access URL and the configured base URL.
            Intent webViewIntent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
            String baseUrl = CommonUtilities.getInstance().getBaseURL(ChannelConnectActivity.getInstance());
            Bundle b = new Bundle();
            b.putString("ACCESS_URL", "");
            b.putString("BASE_URL", baseUrl);
            b.putString("WEBVIEW_TITLE", "Compaign");
            webViewIntent.putExtras(b);
            activity.startActivity(webViewIntent);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_COMPAIGN), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_MY_PRODUCTS")) {
            // The product list fragment is placed in the content frame, then pending transactions
            // are committed before the title is set.
            FragmentTransaction mFragmentTransaction = ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction();
            mNavHandler.navigateToFragment(R.id.content_frame, ChannelConnectActivity.getInstance().getSupportFragmentManager(), mFragmentTransaction, new MyProductInfoFragment());
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Myproducts), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("NOTIFICATION_BELL")) {
            ChannelConnectActivity.getInstance().OpenNotificationActivity();
            closeNavigationDrawer();
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
        }else if (itemSrc.equalsIgnoreCase("calendar")) {
            Intent intent = new Intent(ChannelConnectActivity.getInstance(), CalendarActivity.class);
            ChannelConnectActivity.getInstance().startActivity(intent);
            closeNavigationDrawer();
            ChannelConnectActivity.getInstance().setItFromDownloads(false);

        } else if (itemSrc.equalsIgnoreCase("SB_PRODUCTS")) {
            // When Utils reports that particular client, product information opens for a result
            // with a request code; other builds just start it.
            if(Utils.getInstance().isAClient("KEA")) {
                Intent intent = new Intent(ChannelConnectActivity.getInstance(), ProductInformationActivity.class);
                ChannelConnectActivity.getInstance().startActivityForResult(intent, 1323);
            } else {
                Intent intent = new Intent(ChannelConnectActivity.getInstance(), ProductInformationActivity.class);
                ChannelConnectActivity.getInstance().startActivity(intent);
            }
            closeNavigationDrawer();

        } else if (itemSrc.equalsIgnoreCase("change_password")) {
            Intent intent = new Intent(ChannelConnectActivity.getInstance(), ProfileNewActivity.class);
            intent.putExtra("profile_key", "Change Password");
            ChannelConnectActivity.getInstance().startActivity(intent);

        } else if (itemSrc.equalsIgnoreCase("SB_FEEDBACK")) {
            Intent intent = new Intent(ChannelConnectActivity.getInstance(), ProfileNewActivity.class);
            intent.putExtra("profile_key", "Feedback");
            ChannelConnectActivity.getInstance().startActivity(intent);
        } else if (itemSrc.equalsIgnoreCase("USER_PROFILE")) {
            Intent intent = new Intent(ChannelConnectActivity.getInstance(), ProfileNewActivity.class);
            intent.putExtra("profile_key", "User Profile");
            ChannelConnectActivity.getInstance().startActivityForResult(intent, 1326);
            ChannelConnectActivity.getInstance().setItFromDownloads(false);

        } else if (itemSrc.equalsIgnoreCase("refresh")) {
            // Refresh rebuilds the app cache only when online; offline it does nothing apart from
            // the closing call below.
            refreshCacheData();
        } else if (itemSrc.equalsIgnoreCase("SB_SUPPORT") || itemSrc.equalsIgnoreCase("SB_SUPPORT_MAIN")) {
            // Both support items use the meta-driven support screen when its feature is on and the
            // classic one otherwise; the 0 passed here is the value that SB_PARTS_SUPPORT replaces
            // with 1.
            if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")) {
                SupportSpecsMeta.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame,
                        mDrawerLayout, mLeftDrawerList, 0);
                mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                        ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
                setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SUPPORT), mSelectedItemName));

            }else{
                SupportSpecs.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame,
                        mDrawerLayout, mLeftDrawerList, 0);
                mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                        ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
                setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SUPPORT), mSelectedItemName));

            }
        } else if (itemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            SupportSpecs.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, 1);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_LOCATOR")) {
            // Screens opened from here hide the activity's static login button before they are
            // built.
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            LocatorSpecs.getInstance().initLocatorSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_LOCATOR), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_IOT")) {
            IOTSpecs.getInstance().initIOTSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, mSelectedItemName);
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Serviceplan), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_PLAN")) {
            ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem("SB_PLAN", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_plan), mSelectedItemName));
        }  else if (itemSrc.equalsIgnoreCase("SB_FORMS")) {
            Bundle bundle = new Bundle();

            // Forms and inspections build their screen from a bundle drawn from different
            // client-metadata keys, INBOX-PDI here and INBOX-INSP below; a missing entry yields an
            // empty bundle.
            ClientMeta cm = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(),"INBOX-PDI");
            bundle = getClientMetaEntityBundle(cm);
            InspectionSpecs.getInstance().initInspectionSpecs(null, ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle, "SB_FORMS");
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_PDI), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_INSPECTION") || itemSrc.equalsIgnoreCase("SB_INSPECTION_MAIN")) {
            // Weber clients toggle the bottom sheet instead of opening inspections
            if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_WEBER_CLIENT"))
            {
                closeNavigationDrawer();
                // Toggles the sheet: an expanded sheet collapses, and any other state expands it.
                if (ChannelConnectActivity.getInstance().sheetBehavior.getState()!=BottomSheetBehavior.STATE_EXPANDED) {
                    ChannelConnectActivity.getInstance().sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    ChannelConnectActivity.getInstance().sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                return;
            }
            Bundle bundle = new Bundle();
            ClientMeta cm = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(),"INBOX-INSP");
            bundle = getClientMetaEntityBundle(cm);
            InspectionSpecs.getInstance().initInspectionSpecs(null, ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle, "SB_INSPECTION");

            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Inspection), mSelectedItemName));


        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE")) {


            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, itemSrc);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SERVICE), mSelectedItemName));
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, itemSrc);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SERVICE), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")) {
            // The knowledge-content items that follow all share this pattern: hide the login
            // button, pass item_src and the current name in a bundle, build the screen in the
            // content frame, commit, then set a localized title.
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_KNOWLEDGE_CENTER), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_ENERGY_GUIDES")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_ENERGY_GUIDES), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_INTERNAL_SERVICE_FLASHES")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_OWNER_GUIDE")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_OWNER_GUIDE), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_PRODUCT_SPECIFICATION_SHEETS")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_FLASH")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_FLASH), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_MANUALS")) {
            // Service manuals also put the home fragment back first, so the knowledge screen is
            // built on top of it.
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().checkHomeFragmentInstance(mNavHandler);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_MANUALS), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_NEWS")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_NEWS), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_TIPS")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_TIPS), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_TECH_DATA_SHEET")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_TECH_DATA_SHEET), mSelectedItemName));

        } else if (itemSrc.equalsIgnoreCase("SB_TRAINING")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_TRAINING), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_USER_INTERFACE_GUIDES")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_USER_INTERFACE_GUIDES), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_USER_INTERFACE_INSTRUCTIONS")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_VIDEOS")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_VIDEOS), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("SB_WIRE_DIAGRAMS")) {
            ChannelConnectActivity.button_login.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("item_src", itemSrc);
            bundle.putString("item_name", mSelectedItemName);
            KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList, bundle);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_WIRE_DIAGRAMS), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("HOUSE")) {
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
            // When the activity's static flag says the app came from the quick view, home goes
            // back to the quick view fragment; otherwise to the standard home fragment.
            if(ChannelConnectActivity.isFrmQV) {
                ChannelConnectActivity.getInstance().checkQuickViewFragmentInstance(mNavHandler);
                setSelectedItem(itemSrc,  mSelectedItemName);
            }else{
                ChannelConnectActivity.getInstance().checkHomeFragmentInstance(mNavHandler);
                setSelectedItem(itemSrc,  mSelectedItemName);
            }

        } else if (itemSrc.equalsIgnoreCase("profile")) {
            ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getProfileListFragment());
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, mSelectedItemName);
        } else if (itemSrc.equalsIgnoreCase("SB_GALLERY")) {
            Bundle bundle = new Bundle();
            bundle.putString("GALLERY_KEY_SCREEN","GALLERY_LIST_SCREEN_NEW");
            Intent intent = new Intent(ChannelConnectActivity.getInstance(), GalleryImagesActivty.class);
            intent.putExtras(bundle);
            ChannelConnectActivity.getInstance().startActivity(intent);
        } else if (itemSrc.equalsIgnoreCase("SB_WARRANTY")) {
            WarrantyClaimsSpecs.getInstance().initSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, mDrawerLayout,
                    mLeftDrawerList);
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            setSelectedItem(itemSrc, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_WARRANTY), mSelectedItemName));
        } else if (itemSrc.equalsIgnoreCase("logout")) {
            doLogOut();
        }else if(itemSrc.equalsIgnoreCase("SB_HELP")){
            ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getHelpOptionsFragment());
            mNavHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                    ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
            // The title joins the localized help and about labels, for example "Help & About".
            mSelectedItemName=LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.Label_Help),activity.getResources().getString(R.string.help))+" & "+ LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.Label_About),activity.getResources().getString(R.string.about));
            setSelectedItem(itemSrc,  mSelectedItemName);
            ChannelConnectActivity.getInstance().setItFromDownloads(false);
        }else if(itemSrc.equalsIgnoreCase("eula")){
            // The EULA and privacy policy items open fixed external pages through the browser
            // helper below.
            loadBrowserContentForTrimble("https://docs.customer-a.example/public/EULA.pdf");
        }else if(itemSrc.equalsIgnoreCase("privacy policy")){
            loadBrowserContentForTrimble("http://www.customer-a.example/privacy.aspx");
        }
        else if(itemSrc.equalsIgnoreCase("SB_INSTANT_HELP")){
            // Reads ENV_NAME from the organization settings properties; a value equal to prod,
            // ignoring case, opens the production help page, and any other value opens the
            // development page.
            String url="";
            String envName= CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),"organization_settings.properties","ENV_NAME");
            if (envName.equalsIgnoreCase("prod"))
                url="https://instanthelp.customer-b.example/open/team_page";
            else
                url="https://dev.customer-b.example/open/team_page";
            Intent instantHelpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ChannelConnectActivity.getInstance().startActivity(instantHelpIntent);
        }
        // Reached by every branch that did not return, and by itemSrc values that matched no
        // branch, so the drawer always closes there.
        closeNavigationDrawer();
    }

    /**
     * Builds inbox arguments from client metadata: the entity key, plus entity and label names for
     * up to two tabs from the first two children. For example, with one child only the TAB1 keys
     * are set. SELECTED_INBOX is MY_QUEUE whenever there is at least one child; null metadata
     * gives an empty bundle.
     */
    private Bundle getClientMetaEntityBundle(ClientMeta cm) {
        Bundle bundle = new Bundle();
        if (cm != null) {
            if (cm.getEntityKey() != null)
                bundle.putString("entityName", cm.getEntityKey());
            if (cm.getChildrens() != null && cm.getChildrens().size() > 0) {
                if (cm.getChildrens().get(0) != null && cm.getChildrens().get(0).getEntityKey() != null) {
                    bundle.putString("ENTITY_NAME_TAB1", cm.getChildrens().get(0).getEntityKey());
                    if (cm.getChildrens().get(0).getLabelName() != null)
                        bundle.putString("LABEL_NAME_TAB1", cm.getChildrens().get(0).getLabelName());
                }
                if (cm.getChildrens().size() > 1 && cm.getChildrens().get(1) != null && cm.getChildrens().get(1).getEntityKey() != null) {
                    bundle.putString("ENTITY_NAME_TAB2", cm.getChildrens().get(1).getEntityKey());
                    if (cm.getChildrens().get(1).getLabelName() != null)
                        bundle.putString("LABEL_NAME_TAB2", cm.getChildrens().get(1).getLabelName());
                }
                bundle.putString("SELECTED_INBOX", "MY_QUEUE");
            }
        }
        return bundle;
    }

    /**
     * Clears the stored expiry date and plan name first, whatever the network state. Offline, only
     * an info dialog follows and no session data is removed.
     */
    public void doLogOut() {
        CommonUtilities.getInstance().setExpireDate(null);
        CommonUtilities.getInstance().setPlanName(null);
        if (ConnectionManager.getInstance().isInternetAvailable(activity)) {

            EntityActivityUtils.getInstance().removeAllHotspotOptionFromLocalDb(ChannelConnectActivity.getInstance());
            // When drawer login is enabled and nobody is logged in, the login fragment is shown
            // and both drawers are locked closed so they cannot be opened from the login screen.
            if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"FEATURE_NAV_DRAWER_LOGIN_ENABLE")&& !CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                ChannelConnectActivity.isTrimbleLoginbtnPressed = true;
                ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginFragment());
                NavigationHandler.getInstance().commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getSupportFragmentManager(),
                        ChannelConnectActivity.getInstance().getSupportFragmentManager().beginTransaction());
                // Passes the drawer and nav view for each side so the activity can lock that side.
                ChannelConnectActivity.getInstance().setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout, DrawerLayout.LOCK_MODE_LOCKED_CLOSED, getInstance().leftNavView);
                ChannelConnectActivity.getInstance().setDrawerLockMode(RightNavigationMenuHelper.getInstance().mRightDrawerLayout, DrawerLayout.LOCK_MODE_LOCKED_CLOSED, RightNavigationMenuHelper.getInstance().rightNavView);

            }else{
                // Otherwise the session is torn down: selection reset, legacy group 1 collapsed,
                // offline tenant data removed and the remote menu dropped, so the next menu load
                // reads the bundled assets.
                mSelectedItem=0;
                if (mLeftDrawerList != null)
                    mLeftDrawerList.collapseGroup(1);
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                // The offline collection name is the prefix plus the tenant id, for example tenant
                // 42 gives tenantId42.
                String collectionName = "tenantId" +CommonUtilities.getInstance().getTenantId(activity);
                offlineDataHelper.removeEntityFromDB(activity, collectionName);
                ElasticNavData=null;
                DoLogOut.getInstance().doLogout();
            }
            // Stored Web client metadata is deleted after either online branch, so the next
            // navigation while logged in and online triggers a fresh sync in
            // checkClientMetaListAndProceed.
            SyncHandler.getInstance().deleteAllClientMeta(ChannelConnectActivity.getInstance(), "Web");

        } else {
            CommonUtilities.getInstance().showDialog(activity, null, ChannelConnectActivity.getInstance().getString(R.string.info),
                    ChannelConnectActivity.getInstance().getString(R.string.MSG_NETWORK_MSG), ChannelConnectActivity.getInstance().getString(R.string.MSG_OK));
        }
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW, usually a browser, started from the
     * shared activity.
     */
    public void loadBrowserContentForTrimble(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        ChannelConnectActivity.getInstance().startActivity(browserIntent);
    }

    /*
     * Marks the given SmartBlox as selected and updates the title and right nav button
     */
    public void setSelectedItem(String itemSrc, String selectedItemName) {
        // Records the SmartBlox source that list clicks compare against, marks the app as no
        // longer on home, and stores the title statically.
        SmartBloxManager.getInstance().setSelectedSmartBloxSrc(itemSrc);
        ChannelConnectActivity.getInstance().setSelectedHome(false);
        NavigationMenuHelper.mSelectedItemName = selectedItemName;
        // The right nav button is hidden when the feature flag disables it and shown otherwise.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "DISABLE_RIGHT_NAV_IN_HOME")) {
            ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);
        } else {
            ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.VISIBLE);
        }
        if(ChannelConnectActivity.getInstance().ll_dots != null) {
            ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
        }

        // With that client feature on, a selection named Knowledge Center, compared ignoring case,
        // gets the shorter title Knowledge; every other case uses the given name.
        if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (mSelectedItemName.equalsIgnoreCase("Knowledge Center")) {
                ChannelConnectActivity.getInstance().setTitle("Knowledge");
            } else {
                ChannelConnectActivity.getInstance().setTitle(selectedItemName);
            }
        } else {
            ChannelConnectActivity.getInstance().setTitle(selectedItemName);
        }
        // The legacy adapter is refreshed so its highlight follows the new selection; it is null
        // in the upgraded menu.
        if (NavigationMenuHelper.mFloatingMenuAdapter != null)
            NavigationMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();

        ChannelConnectActivity.getInstance().hideClientImageOnActionBar();
    }

    /*
     * Close navigation drawer
     */
    public void closeNavigationDrawer() {
        // Checks the shared instance's drawer because it is null until a drawer set-up method has
        // run.
        if (NavigationMenuHelper.getInstance().mDrawerLayout != null)
            NavigationMenuHelper.getInstance().mDrawerLayout.closeDrawer(leftNavView);
    }

    /*
     * Opens the selected child option of the current SmartBlox
     */
    private void navigateToChildScreens(int childPosition, View v) {

        // Only rows tagged with a NavMenu navigate. The title is set from the current name before
        // that name is replaced by the child's, so the title shows the group and mSelectedItemName
        // holds the child.
        if (v.getTag() != null && v.getTag() instanceof NavMenu) {
            Log.e("NMH", ((NavMenu) v.getTag()).getItemSrc());
            ChannelConnectActivity.getInstance().setTitle(mSelectedItemName);
            // The child's itemSrc is launched as an option of the Inbox SmartBlox through the
            // shared quick view fragment.
            QuickViewFragment.getInstance().launchSeletedOptionInSB("Inbox", ((NavMenu) v.getTag()).getItemSrc());
            mSelectedItemName = ((NavMenu) v.getTag()).getItemName();
            SmartBloxManager.getInstance().setSelectedSmartBloxSrc(((NavMenu) v.getTag()).getItemSrc());

        }


        closeNavigationDrawer();
    }

    /*
     * Gets selected Service Block GroupPos
     */
    private int getSelectedSBGroupPosition(String itemSrc) {
        int index = 0;
        if (itemSrc.equalsIgnoreCase("SB_FORMS")) {
            index = 8;
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            index = 20;
        } else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {
            index = 23;
        } else if (itemSrc.equalsIgnoreCase("SB_DISCOVERY")) {
            index = 6;
        } else if (itemSrc.equalsIgnoreCase("SB_OFFERS")) {
            index = 14;
        } else if (itemSrc.equalsIgnoreCase("SB_RATINGS")) {
            index = 17;
        } else if (itemSrc.equalsIgnoreCase("SB_FEEDBACK")) {
            index = 7;

        } else if (itemSrc.equalsIgnoreCase("SB_COMMUNNITY")) {
            index = 5;
        } else if (itemSrc.equalsIgnoreCase("SB_LOYALTY")) {
            index = 12;
        } else if (itemSrc.equalsIgnoreCase("SB_LOCATOR")) {
            index = 11;

        } else if (itemSrc.equalsIgnoreCase("SB_SOCIALIZE")) {
            index = 21;
        } else if (itemSrc.equalsIgnoreCase("SB_COMMERCE")) {
            index = 4;
        } else if (itemSrc.equalsIgnoreCase("SB_PARTS")) {
            index = 15;

        } else if (itemSrc.equalsIgnoreCase("SB_SUBSCRIPTIONS")) {
            index = 22;
        } else if (itemSrc.equalsIgnoreCase("SB_PLANS")) {
            index = 16;
        } else if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            index = 18;
        } else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {
            index = 23;
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE")) {
            index = 19;
        } else if (itemSrc.equalsIgnoreCase("SB_WARRANTY")) {
            index = 24;
        } else if (itemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")) {
            index = 10;
        } else if (itemSrc.equalsIgnoreCase("SB_MY_PRODUCTS")) {
            index = 13;
        } else if (itemSrc.equalsIgnoreCase("SB_IOT")) {
            index = 9;
        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            index = 20;
        } else if (itemSrc.equalsIgnoreCase("HOUSE")) {
            index = 0;
        } else if (itemSrc.equalsIgnoreCase("sb_inbox")) {
            index = 1;
        } else if (itemSrc.equalsIgnoreCase("SB_DOWNLOADS")) {
            index = 2;
        } else if (itemSrc.equalsIgnoreCase("SB_HELP")) {
            index = 26;
        } else if (itemSrc.equalsIgnoreCase("profile")) {
            index = 27;
        } else if (itemSrc.equalsIgnoreCase("settings")) {
            index = 28;
        } else if (itemSrc.equalsIgnoreCase("logout")) {
            index = 29;
        }
        return index;
    }

    /**
     * Branding properties are looked up by class name; when none exist, a default instance is used
     * so later getters are safe to call.
     */
    public void setBrandingToFloatingMenu() {
        mzFloatingMenuBrandProperties = (MZFloatingMenuBrandProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZFloatingMenuBrandProperties");
        if (mzFloatingMenuBrandProperties == null)
            mzFloatingMenuBrandProperties = new MZFloatingMenuBrandProperties();

        // Only the legacy list gets the branded background, and the colour is trimmed before
        // parsing so stray spaces do not break Color.parseColor.
        if (mLeftDrawerList != null && mzFloatingMenuBrandProperties.getBackgroundColor() != null)
            mLeftDrawerList.setBackgroundColor(Color.parseColor(mzFloatingMenuBrandProperties.getBackgroundColor().trim()));

    }

    /**
     * Calls MyApplication's pause hook; navigateToGroupScreens runs this before every navigation.
     */
    public void unInitializeInspectionofflineData() {
        MyApplication.activityPaused();
    }


    /**
     * Reads the item array from the SmartBlox key, falling back to homeSmartBlock. If neither key
     * exists, get throws, the array stays null and an empty map comes back; a null object returns
     * null.
     */
    public LinkedHashMap<Integer, List> loadHomeGridItemsfromAsstes(JSONObject gridItemsObj) {
        LinkedHashMap<Integer, List> dataMap = null;
        if (gridItemsObj != null) {

            JSONArray nameArray = null;
            try {
                if (gridItemsObj.has("SmartBlox"))
                    nameArray = (JSONArray) gridItemsObj.get("SmartBlox");
                else
                    nameArray = (JSONArray) gridItemsObj.get("homeSmartBlock");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dataMap = setValuesWithAcl(nameArray);
        }

        return dataMap;
    }

    /**
     * Turns the array into a map keyed by consecutive numbers, each holding itemSrc, itemName,
     * itemPos and the offline flag in that order, which the grid and navigateToGroupScreens read
     * by index.
     */
    private LinkedHashMap<Integer, List> setValuesWithAcl(JSONArray jsonArray) {
        LinkedHashMap<Integer, List> dataMap = new LinkedHashMap<>();
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                String isOffline = null, itemName = null, itemSrc = null;
                int count = 0;
                // Keys count only the items kept, so grid positions stay contiguous: if items 0
                // and 2 pass and item 1 fails, they get keys 0 and 1.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String itmPos = null;
                    JSONObject child = jsonArray.getJSONObject(i);
                    if (child.has("itemPos")) {
                        // Values are cast to String, so a non-string value throws; the catch below
                        // then returns the items collected so far.
                        itmPos = (String) child.get("itemPos");
                    }
                    if (child.has("isOffline")) {
                        isOffline = (String) child.get("isOffline");
                    } else if (child.has("offline")) {
                        isOffline = (String) child.get("offline");
                    }
                    itemName = (String) child.get("itemName");
                    itemSrc = (String) child.get("itemSrc");
                    // The offline flag used for filtering comes from the Couchbase handler for
                    // this itemSrc, stored as "true" or "false".
                    isOffline = String.valueOf(CouchbaseHandler.getInstance().isOfflineEnableForSB(ChannelConnectActivity.getInstance(), itemSrc));
                    // Items failing the access check are dropped. Online, every remaining item is
                    // kept; offline, only those flagged yes or true, ignoring case.
                    if(AccessContoller.getInstance().checkACL(ChannelConnectActivity.getInstance(), itemSrc)){
                        if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())
                        ) {
                            dataMap.put(count, Arrays.asList(itemSrc, itemName, itmPos, isOffline));
                            count++;
                        } else if (isOffline != null && (isOffline.equalsIgnoreCase("yes") || isOffline.equalsIgnoreCase("true"))) {
                            dataMap.put(count, Arrays.asList(itemSrc, itemName, itmPos, isOffline));
                            count++;
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any parse or cast failure ends the loop early but still returns a usable, possibly
            // partial, map.
            e.printStackTrace();
        }
        return dataMap;
    }

    private boolean checkACL(String itemSrc) {
        if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), itemSrc.toUpperCase(), null, null)
        && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), itemSrc.toUpperCase())){
            return true;
        }
        return false;
    }

    /**
     * Feature flag that allows ElasticNavData to feed the menu and the grid.
     */
    public boolean isNavDataFromElastic(){
        return AccessControlManager.getInstance().isFeatureIncluded(activity, "ELASTIC_SEARCH_FOR_NAVMENU");
    }
    public JSONObject getHomeGridJson(){
        // The grid uses remote data whenever the feature is on, a user is logged in and data
        // exists; unlike getNavMenuObj it does not check the tenant. Otherwise it uses the bundled
        // grid JSON.
        String gridItemsString = isNavDataFromElastic() && CommonUtilities.getInstance().isLogeedin(activity)&&ElasticNavData!=null ? ElasticNavData :  getLocalHomeJson();
        return CommonUtilities.getInstance().getJsonObject(gridItemsString);
    }

    /**
     * The overview feature selects the newer grid asset; without it the older grid file is read.
     */
    private String getLocalHomeJson() {
        return AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_OVERVIEW")
                ? CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "new_homegrid_items.json")
                : CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "homegriditems.json");
    }

    /**
     * Rebuilds the whole app cache only with a connection; offline the refresh does nothing.
     */
    private void refreshCacheData() {
        if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
            ChannelConnectActivity.getInstance().updateCompleteAppCache();
        }
    }

}
