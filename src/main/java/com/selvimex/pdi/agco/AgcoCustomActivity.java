/*
 * Starts the app itself. onCreate makes this activity the host, opens the local store, and loads
 * branding and network settings from assets. It then sets up the drawer menu and shows the landing
 * screen or the login, depending on the saved LOGGEDIN flag. The overrides swap MainActivity's
 * fragments, adapters and form widgets for AGCO ones, so screens that ask the host for them get
 * the AGCO types. For a signed-in user, initSpecs runs before the landing screen is shown.
 */
package com.selvimex.pdi.agco;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.adapter.NavItemsExpandableListAdapter;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.agco.form.AgcoFormCheckBox;
import com.selvimex.pdi.agco.form.AgcoFormFieldGroup;
import com.selvimex.pdi.form.FormCheckBox;
import com.selvimex.pdi.form.FormWidget;
import com.selvimex.pdi.fragment.AppSettingsFragment;
import com.selvimex.pdi.fragment.DownloadFragment;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.PdiListFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The AGCO inspections app: MainActivity with the AGCO screens, widgets and adapters. It shows the
 * login until a user is signed in, then the landing screen, with the Search, MyPDI and Downloads
 * tabs that AgcoSpecs sets up and the AGCO drawer menu.
 */
public class AgcoCustomActivity extends MainActivity {

    /**
     * These shadow MainActivity's private caches, so each overridden getter creates its AGCO
     * fragment once and reuses it, independently of MainActivity's own fields.
     */
    private PdiListFragment pdiListFragment;
    private DownloadFragment downloadFragment;
    private ExpandableListFragment expandableListFragment;
    private AppSettingsFragment appSettingsFragment;

    public static AgcoCustomActivity getMainActivityInstance() {
        // Throws ClassCastException if the most recently constructed MainActivity is not an
        // AgcoCustomActivity.
        return (AgcoCustomActivity) MainActivity.getMainActivityInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setupDB, the preference reads and navigation, which all go through the
        // static host.
        setActivity(this);
        setContentView(R.layout.agco_custom_activity);
        setupDB(this);
        LocalizationHelper.registerBRForApplicationData();
        // try-with-resources closes the brand stream. An IOException from either asset skips the
        // rest of this block and is only printed, so start-up continues with whatever was already
        // initialised.
        try (InputStream brandStream = getAssets().open("brand.properties")) {
            brandManager.init(brandStream);
            NetworkFactory.getNetworkManager().init(getAssets().open("services.properties"), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Refreshes the shared static id from preferences, creating it on first launch.
        deviceUUID = getDeviceIDForSession();
        View root = findViewById(R.id.drawer_layout).getRootView();
        AgcoFloatingMenuHelper menuHelper = new AgcoFloatingMenuHelper(this, root);
        menuHelper.displayLeftNavigationDrawer(this, root);
        // Stored after the drawer is shown so getFloatingMenuHelper returns the ready helper.
        floatingMenuHelper = menuHelper;
        // The same file and key that MainActivity.doLogout sets to false.
        if (getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("LOGGEDIN", false)) {
            initSpecs();
            // The landing screen is shown without action bar tabs.
            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            navigateToTabFragment(new AgcoLandingFragment());
        } else {
            navigateToTabFragment(getLoginFragment());
        }
    }

    /** Sets up the inspection screens and their tabs for the signed-in user (at start, or after a first sign-in). */
    void initSpecs() {
        // The general specs are set first with the content frame, drawer, drawer list and
        // SB_FORMS, then AgcoSpecs with the same views. Package-private so AGCO classes in this
        // package can call it.
        InspectionSpecs.getInstance().initInspectionSpecs(this, R.id.content_frame, (DrawerLayout) findViewById(R.id.drawer_layout),
                (ExpandableListView) findViewById(R.id.left_drawer), "SB_FORMS");
        new AgcoSpecs().initInspectionSpecs(this, R.id.content_frame, (DrawerLayout) findViewById(R.id.drawer_layout),
                (ExpandableListView) findViewById(R.id.left_drawer));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate and runs before super.onDestroy.
        LocalizationHelper.unregisterBRForApplicationData();
        super.onDestroy();
    }

    @Override
    protected Fragment getLoginFragment() {
        return new AgcoLoginFragment();
    }

    @Override
    public PdiListFragment getPdiListFragment() {
        if (pdiListFragment == null) pdiListFragment = new AgcoPdiListFragment();
        return pdiListFragment;
    }

    @Override
    public DownloadFragment getDownloadFragment() {
        if (downloadFragment == null) downloadFragment = new AgcoDownloadFragment();
        return downloadFragment;
    }

    @Override
    public ExpandableListFragment getExpandableListFragment() {
        if (expandableListFragment == null) expandableListFragment = new AgcoExpandableListFragment();
        return expandableListFragment;
    }

    @Override
    public AppSettingsFragment getAppSettingsFragment() {
        if (appSettingsFragment == null) appSettingsFragment = new AgcoAppSettingsFragment();
        return appSettingsFragment;
    }

    @Override
    public FormDefinitionFragment getFormDefinitionFragment() {
        // Not cached: each call gives a new AGCO fragment, as MainActivity's version does.
        return new AgcoFormDefinitionFragment();
    }

    @Override
    public InspectionInfoFragment getInspectionInfoFragment() {
        return new AgcoInspectionInfoFragment();
    }

    @Override
    public NavItemsExpandableListAdapter getNavItemsExpandableListAdapter(AppCompatActivity context, NavigationObject navItems) {
        return new AgcoNavItemsExpandableListAdapter(context, navItems);
    }

    @Override
    public PdiListAdapter getPdiListAdapter(AppCompatActivity context, ArrayList<HomeList> list, Label[] labels,
                                            PdiListFragment fragment, MZHomeListBrandProperties brandProperties) {
        return new AgcoPdiListAdapter(context, list, labels, fragment, brandProperties);
    }

    @Override
    public DownloadListAdapter getDownloadsListAdapter(AppCompatActivity context, ArrayList<InspectionForm[]> list,
                                                       DownloadFragment fragment, MZHomeListBrandProperties brandProperties) {
        return new AgcoDownloadsListAdapter(context, list, fragment, brandProperties);
    }

    @Override
    public FormCheckBox getFormCheckBox(Field field, String fieldType, List<Field> fieldList, Form form, Context context,
                                        String title, int id, Map<String, String> validationResults, String annotation) {
        return new AgcoFormCheckBox(field, fieldType, fieldList, form, context, title, id, validationResults, annotation);
    }

    @Override
    public FormWidget getFormFieldGroup(Form form, List<Field> fieldList, Field field, String displayText, Context context,
                                        ArrayList<FormWidget> widgets, int index) {
        return new AgcoFormFieldGroup(form, fieldList, field, displayText, context, widgets, index);
    }
}
