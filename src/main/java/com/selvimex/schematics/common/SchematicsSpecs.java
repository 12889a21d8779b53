/*
 * Process-wide state of the schematics module, reached through one eagerly created instance. It
 * records the activity and fragment container that schematics screens navigate in, and a separate
 * pair for the screen that started a serial scan. initSchematicsSpecs records the caller and loads
 * the icon font, then opens the global search activity with an empty search text. The search
 * history database helper is created lazily from the recorded activity's application context.
 * initCommonFeatures or setContainer_ID must run before getSchematicsDataBaseHelper's first call.
 */
package com.selvimex.schematics.common;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity;
import com.selvimex.schematics.db.SchematicsDataBaseHelper;

/**
 * The schematics module's shared state: the activity and container it shows in, the one that
 * started a serial scan, the icon font and the search history database.
 */
public class SchematicsSpecs {
    private static final SchematicsSpecs instance = new SchematicsSpecs();
    public AppCompatActivity activityInstance;
    public Typeface typeFace;
    private int container_ID;
    private AppCompatActivity serialScanActivityInstance;
    private int serialScanContainer_ID;
    private SchematicsDataBaseHelper schematicsDataBaseHelper;

    public static SchematicsSpecs getInstance() {
        return instance;
    }

    /**
     * Opens the schematics search from the home navigation.
     */
    public void initSchematicsSpecs(AppCompatActivity activity, int container, DrawerLayout drawerLayout, ExpandableListView leftDrawerList) {
        // Records the caller as the current activity and container before the search activity
        // starts, so that search can read them.
        initCommonFeatures(activity, container);
        Intent intent = new Intent(activity, SchematicsGlobalResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "global_search");
        bundle.putString("search_text", "");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void initCommonFeatures(AppCompatActivity activity, int container) {
        setContainer_ID(activity, container);
        // The font is reloaded from the assets on every call and replaces the previous one.
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    public AppCompatActivity getActivityInstance() {
        return activityInstance;
    }

    public int getContainer_ID() {
        return container_ID;
    }

    /**
     * Activity and container are always set together so navigation uses the container of the
     * activity that owns it.
     */
    public void setContainer_ID(AppCompatActivity activity, int container) {
        this.activityInstance = activity;
        this.container_ID = container;
    }

    public AppCompatActivity getSerialScanActivityInstance() {
        return serialScanActivityInstance;
    }

    public int getSerialScanContainer_ID() {
        return serialScanContainer_ID;
    }

    /**
     * Kept apart from the main pair so a serial scan can return to the screen that started it.
     */
    public void setSerialScanContainer_ID(AppCompatActivity activity, int container) {
        this.serialScanActivityInstance = activity;
        this.serialScanContainer_ID = container;
    }

    public SchematicsDataBaseHelper getSchematicsDataBaseHelper() {
        // Created once and then reused. It uses the application context, so it does not keep the
        // activity alive, but activityInstance must already be set.
        if (schematicsDataBaseHelper == null) {
            schematicsDataBaseHelper = new SchematicsDataBaseHelper(activityInstance.getApplicationContext());
        }
        return schematicsDataBaseHelper;
    }
}
