/*
 * Keeps one shared record of the host activity and its fragment container, and swaps activation
 * screens into that container. initIOTSpecs must run before any navigateTo call, because navigate
 * reads both fields, and it ends by opening the first activation screen. Each navigateTo method
 * builds a new fragment and passes it to NavigationHandler with an optional argument bundle.
 */
package com.selvimex.iot.common;

import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.iot.fragment.IOTWebviewUrlFragment;
import com.selvimex.iot.fragment.SNM940ActivationFragment_1;
import com.selvimex.iot.fragment.SNM940ActivationFragment_4;
import com.selvimex.iot.fragment.SNM940ActivationFragment_5;

/**
 * The IoT module's host activity and container, and the moves between its activation screens.
 */
public class IOTSpecs {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final IOTSpecs instance = new IOTSpecs();
    public AppCompatActivity activityInstance;
    private int containerID;

    public static IOTSpecs getInstance() {
        return instance;
    }

    public AppCompatActivity getActivityInstance() {
        return activityInstance;
    }

    /**
     * The fields are set before navigateToSNM1, which reads them through navigate.
     */
    public void initIOTSpecs(AppCompatActivity activity, int container, DrawerLayout drawerLayout, ExpandableListView leftDrawerList) {
        activityInstance = activity;
        containerID = container;
        AppState.activity = activity;
        AppState.ctx = activity;
        navigateToSNM1();
    }

    public void navigateToSNM1() {
        navigate(new SNM940ActivationFragment_1(), null);
    }

    public void navigateToSNM4() {
        navigate(new SNM940ActivationFragment_4(), null);
    }

    public void navigateToSNM5(Bundle bundle) {
        navigate(new SNM940ActivationFragment_5(), bundle);
    }

    public void navigateToWebview(Bundle bundle) {
        navigate(new IOTWebviewUrlFragment(), bundle);
    }

    /**
     * NavigationHandler receives the fragment manager together with a fresh transaction from it;
     * the bundle is null for the SNM1 and SNM4 screens.
     */
    void navigate(Fragment fragment, Bundle bundle) {
        NavigationHandler.getInstance().navigateToFragment(containerID, activityInstance.getSupportFragmentManager(),
                activityInstance.getSupportFragmentManager().beginTransaction(), fragment, bundle);
    }
}
