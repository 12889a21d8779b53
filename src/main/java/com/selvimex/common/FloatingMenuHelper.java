/*
 * Builds and controls the app's left navigation drawer, keeping all its state in static fields, so
 * the constructor or displayLeftNavigationDrawer must set the activity and root view before any
 * other method runs. displayLeftNavigationDrawer loads the menu layout from the nav.json asset,
 * binds it to the ExpandableListView through an adapter from MainActivity, wires the drawer toggle
 * and applies the brand colour. Group and child clicks go to navigateToGroupScreens and
 * navigateToChildScreens, which pick a MainActivity screen by position and then close the drawer.
 * disableFloatingMenu and enableFloatingMenu hide or show the toggle icon and lock or unlock the
 * drawer.
 */
package com.selvimex.common;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.gson.Gson;
import com.selvimex.domain.branding.MZFloatingMenuBrandProperties;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.NavItemsExpandableListAdapter;
import com.selvimex.pdi.fragment.AboutFragment;
import com.selvimex.pdi.fragment.AppSettingsFragment;
import com.selvimex.pdi.fragment.ProfileFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FloatingMenuHelper {

    public static DrawerLayout mDrawerLayout;
    public static ExpandableListView mLeftDrawerList;
    public static ActionBarDrawerToggle mDrawerToggle;

    /**
     * Position of the last group clicked; the group listener writes it just before telling the
     * adapter to redraw.
     */
    public static int mSelectedItem = 0;
    protected static View mView;
    protected static AppCompatActivity mActivity;

    public static MZFloatingMenuBrandProperties mzFloatingMenuBrandProperties = new MZFloatingMenuBrandProperties();

    public static NavItemsExpandableListAdapter mFloatingMenuAdapter;

    public static int getLeftNavSelctedItem(){
        return mSelectedItem;
    }

    public static void setLeftNavSelctedItem(int selectedItem){
        mSelectedItem = selectedItem;
    }

    /**
     * Only stores the activity and view in the shared static fields; nothing is looked up or bound
     * until displayLeftNavigationDrawer runs.
     */
    public FloatingMenuHelper(AppCompatActivity activity, View view){
        mActivity = activity;
        mView = view;
    }

    /**
     * Does nothing until initializeDrawer has found the DrawerLayout.
     */
    public static void closeNavigationDrawer(){

        if(mDrawerLayout!=null){
            mDrawerLayout.closeDrawer( mLeftDrawerList );
        }
    }
    /**
     * initializeDrawer must run first, because the shadow, the toggle listener and the branding
     * all use mDrawerLayout or mLeftDrawerList, which it assigns.
     */
    public void displayLeftNavigationDrawer(AppCompatActivity activity, View view) {
        mActivity = activity;
        mView = view;
        initializeDrawer();
        // Setting the Floating menu drawer shadow to drawer
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,GravityCompat.START);
        // Setting the Floating menu toggle button and drawer state
		mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, R.drawable.floating_menu_icon, R.string.drawer_open,
                R.string.drawer_close){
                        public void onDrawerClosed(View view) {
                            super.onDrawerClosed(view);
                            mDrawerLayout.closeDrawer(mLeftDrawerList);
                            mActivity.invalidateOptionsMenu();
                        }

                        public void onDrawerOpened(View view) {
                            super.onDrawerOpened(view);
                            mDrawerLayout.openDrawer(mLeftDrawerList);
                            mActivity.invalidateOptionsMenu();
                        }
                };
        // Registers the toggle so its open and close callbacks run on each drawer change.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        setBrandingToFloatingMenu();
    }

    /**
     * Reads nav.json before the views are looked up; if the read fails, jsonString is null and
     * Gson gives back null for navObj.
     */
    protected void initializeDrawer(){
        String jsonString = loadJSONFromAssets();


        mDrawerLayout = (DrawerLayout) mView.findViewById(R.id.drawer_layout);
        mLeftDrawerList = (ExpandableListView) mView.findViewById(R.id.left_drawer);

            Gson gson = new Gson();
            final NavigationObject navObj = gson.fromJson(jsonString, NavigationObject.class);
        // navObj is also captured by the group listener, so click handling reads submenu sizes
        // from the same object the adapter was given.
        mFloatingMenuAdapter=MainActivity.getMainActivityInstance().getNavItemsExpandableListAdapter(mActivity,navObj);
        mLeftDrawerList.setAdapter(mFloatingMenuAdapter);
        mLeftDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                setLeftNavSelctedItem(groupPosition);
                mFloatingMenuAdapter.notifyDataSetChanged();
                int ChildCount= 0;
                String strGrpName = "";
                // A group whose submenu is null or empty counts as a leaf: its row text is read
                // and passed on, and returning true consumes the click. Returning false for a
                // group with children lets ExpandableListView expand or collapse it as usual.
                if(navObj.getNavItems().getLeftMenu().get(groupPosition).getSubMenu() != null)
                    ChildCount=navObj.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size();
                if(ChildCount==0) {
                    strGrpName = getOption(v, strGrpName);
                    navigateToGroupScreens(strGrpName,groupPosition);
                    return true;
                }
                else {
                    return  false;
                }
            }
        });
        // Only the child position is passed on, so a given child index leads to the same screen
        // under any group.
        mLeftDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                FloatingMenuHelper.navigateToChildScreens(childPosition);
                return true;
            }
        });

        // Turns on the up/home button so the drawer toggle icon can show in the action bar.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);


    }


    /**
     * Expects the row to be a LinearLayout whose second child is another LinearLayout, and keeps
     * the text of the last TextView in it. With children [ImageView, TextView "Home"], j = 1
     * returns "Home"; with no TextView the strText passed in comes back unchanged.
     */
    public String getOption(View v,String strText) {
        LinearLayout excludeLayout = (LinearLayout) v;
        LinearLayout viewLayout = (LinearLayout) excludeLayout.getChildAt(1);
        int numKids = viewLayout.getChildCount();
        for (int j = 0; j < numKids; j++) {
            View kid = viewLayout.getChildAt(j);
            if (kid instanceof TextView) {
                strText = ((TextView) kid).getText().toString();
            }

        }
        return strText;
    }

    /**
     * Chooses the action by position alone, since the conditions don't overlap: 0 and 10 to 12
     * open fragments, 1 and 2 set the form category and open tab 0, 3 only sets the smart-block
     * flag, 4 to 9 all open the same base.url externally, and 13 logs out.
     */
    public void  navigateToGroupScreens(String strText,int groupPosition){

        if(groupPosition==0) {
            MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            MainActivity.getMainActivityInstance().navigateToTabFragment(MainActivity.getMainActivityInstance().getHomeFragment());
        }
        if(groupPosition==1){
            ApplicationContext.IsSmartBlockSelected=true;
            ApplicationContext.formCategory="PDI";
            MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            MainActivity.getMainActivityInstance().navigateToTabFragment(0);
        }
        if(groupPosition==2){
            ApplicationContext.IsSmartBlockSelected=true;
            ApplicationContext.formCategory="InspectionForm";
            MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            MainActivity.getMainActivityInstance().navigateToTabFragment(0);
        }
        if(groupPosition==3) {
            ApplicationContext.IsSmartBlockSelected=true;
        }
        if(groupPosition==4 || groupPosition==5 || groupPosition==6 || groupPosition==7 || groupPosition==8 || groupPosition==9) {
            Properties properties = new Properties();
            // If services.properties can't be opened or read, the error is printed and the empty
            // Properties yields a null base.url, which Uri.parse then receives.
            try (InputStream in = MainActivity.getInstance().getAssets().open("services.properties")) {
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String propValue = properties.getProperty("base.url");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(propValue));
            MainActivity.getInstance().startActivity(intent);
        }

        if(groupPosition==10) {
            ProfileFragment profileFragment = MainActivity.getMainActivityInstance().getProfileFragment();
            MainActivity.getMainActivityInstance().navigateToTabFragment(profileFragment);
        }

        if(groupPosition==11) {
            AppSettingsFragment appSettingsFragment = MainActivity.getMainActivityInstance().getAppSettingsFragment();
            MainActivity.getMainActivityInstance().navigateToTabFragment(appSettingsFragment);
        }
        if(groupPosition==12) {
            AboutFragment aboutFragment = MainActivity.getMainActivityInstance().getAboutFragment();
            MainActivity.getMainActivityInstance().navigateToTabFragment(aboutFragment);
        }
        if(groupPosition==13){
            MainActivity.getMainActivityInstance().doLogout();
        }
        // Runs for every position, including those with no branch above.
        closeNavigationDrawer();
    }
    /**
     * Only child index 0 leads anywhere, to tab 0; every child click closes the drawer.
     */
    private static void navigateToChildScreens(int childPosition){

        if(childPosition==0) {
            MainActivity.getMainActivityInstance().navigateToTabFragment(0);
        }
        closeNavigationDrawer();
    }
    /**
     * Reads the whole asset as UTF-8 text, sizing the buffer from available(); returns null when
     * opening or reading throws.
     */
    public String loadJSONFromAssets() {
        String json = null;
        try {
            InputStream is = mActivity.getAssets().open("nav.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Takes the activity from MainActivity.getInstance() rather than the stored field, so no
     * earlier constructor call is needed. Toggle and drawer steps are skipped when setup never
     * ran; LOCK_MODE_LOCKED_CLOSED keeps the drawer shut against swipes.
     */
    public static void disableFloatingMenu()
    {
        mActivity = MainActivity.getInstance();
        // Hide left icon in actionbar
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
        if(mDrawerToggle!=null) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
        if(mDrawerLayout!=null){
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Uses the stored mActivity, so the constructor, displayLeftNavigationDrawer or
     * disableFloatingMenu must have set it first.
     */
    public static void enableFloatingMenu()
    {
        // Show left icon in actionbar
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayUseLogoEnabled(true);
        if(mDrawerToggle!=null) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
        if(mDrawerLayout!=null){
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }


    /**
     * Falls back to default properties when the brand manager returns none; a colour is applied
     * only when one is configured, and its trimmed text must be a form Color.parseColor accepts,
     * such as "#RRGGBB". mLeftDrawerList must already be assigned.
     */
    public static void setBrandingToFloatingMenu(){
        mzFloatingMenuBrandProperties = (MZFloatingMenuBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties(MZFloatingMenuBrandProperties.class.getName());
        if(mzFloatingMenuBrandProperties==null)	mzFloatingMenuBrandProperties=new MZFloatingMenuBrandProperties();
        if(mzFloatingMenuBrandProperties.getBackgroundColor()!=null){
            mLeftDrawerList.setBackgroundColor(Color.parseColor(mzFloatingMenuBrandProperties.getBackgroundColor().trim()));
        }
    }

}
