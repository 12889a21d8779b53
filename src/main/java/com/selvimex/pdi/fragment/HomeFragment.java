/*
 * Acts as the home tab. onCreateView inflates the layout from getLayout, swaps in a branded logo
 * when one is configured, and wires the PDI and inspection tiles; each tile records a form
 * category in ApplicationContext and switches the main activity to tab 0. Each onResume sets the
 * title and standard navigation, registers a receiver for the label-download broadcast, loads
 * catalog or offline data for a logged-in user and may start a one-time auto sync. onPause
 * unregisters the receiver and restores tab navigation, so the broadcast is only handled while the
 * tab is resumed.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.DownloadListAdapter;

public class HomeFragment extends Fragment {

    /* Initializing the fields */
    protected static DownloadListAdapter adapter;
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private String loggerTag = this.getClass().getName();
    private ImageView imgView_PDI, imgView_Inspection;
    /**
     * Overwritten in onCreateView by the branding lookup, which may leave it null; the logo check
     * allows for that.
     */
    private MZHomeListBrandProperties mzHomeListBrandProps = new MZHomeListBrandProperties();
    private TextView txtView_PDI, txtView_Inspection, txtView_Operator_Instructions, txtView_Connect_To_Vehicle, txtView_Source,
            txtView_EDT, txtView_Parts_Catalog, txtView_BOM;

    protected MZUploadFile[] uploadResponse;

    public HomeFragment() {

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            // Any ClassCastException from this lookup is rethrown with the attached activity's
            // description in its message.
            MainActivity.getMainActivityInstance();

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NavigateToListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        /* Inflating the view */
        View view = inflater.inflate(getLayout(), container, false);

        /* To check the branding changes, if any */
        mzHomeListBrandProps = (MZHomeListBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZHomeListBrandProperties");
        // The logo is replaced only when the branding logo is present and not an empty string.
        if (mzHomeListBrandProps != null && mzHomeListBrandProps.getProduct360_logo() != null && !mzHomeListBrandProps.getProduct360_logo().equals("")) {
            BrandingHelper.changeBrandIcon((ImageView) view.findViewById(R.id.imageView1), mzHomeListBrandProps.getProduct360_logo());
        }
        /* Initializing the views */
        imgView_PDI = (ImageView) view.findViewById(R.id.imgView_PDI);
        imgView_Inspection = (ImageView) view.findViewById(R.id.imgView_Inspection);
        txtView_PDI = (TextView) view.findViewById(R.id.txtView_PDI);
        txtView_Inspection = (TextView) view.findViewById(R.id.txtView_Inspection);
        txtView_Operator_Instructions = (TextView) view.findViewById(R.id.txtView_Operator_Instructions);
        txtView_Connect_To_Vehicle = (TextView) view.findViewById(R.id.txtView_Connect_To_Vehicle);
        txtView_Source = (TextView) view.findViewById(R.id.txtView_Source);
        txtView_EDT = (TextView) view.findViewById(R.id.txtView_EDT);
        txtView_Parts_Catalog = (TextView) view.findViewById(R.id.txtView_Parts_Catalog);
        txtView_BOM = (TextView) view.findViewById(R.id.txtView_BOM);

        // Both image views must exist in the layout, because addClickEvents sets listeners on them
        // without a null check.
        addClickEvents(imgView_Inspection,imgView_PDI);

        return view;
    }

    /**
     * Loads the app data for a logged-in user: the catalogs from the server the first time
     * when online, otherwise the offline data
     *
     * @param isLoggedIn (boolean) true the user is logged in
     */
    private void getApplicationData(boolean isLoggedIn) {

        // Nothing is loaded for a logged-out user.
        if (isLoggedIn) {
            // Server catalogs are fetched only while the first-time flag is set and either the
            // cached network flag or a live check reports a connection; every other logged-in call
            // reads offline data.
            if (ApplicationContext.isAppDataCachingFirstTime && (NetworkDetector.isOnline || MainActivity.getMainActivityInstance().connectedToInternet())) {
                // The flag is cleared before the fetch starts, so later calls take the offline
                // branch while it stays false, whatever the fetch's outcome.
                ApplicationContext.isAppDataCachingFirstTime = false;
                LocalizationHelper.getAppCatalogs(MainActivity.getInstance());
            } else {
                LocalizationHelper.getOfflineAppData();
            }
        }
    }

    /**
     * Each tile stores its category in ApplicationContext.formCategory before calling jumpToQueue,
     * so the value is already set when the tab switch begins.
     */
    public void addClickEvents(ImageView imgView_Inspection,ImageView imgView_PDI) {

        imgView_Inspection.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationContext.formCategory="InspectionForm";
                        jumpToQueue();
                    }
                }
        );

        imgView_PDI.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationContext.formCategory="PDI";
                        jumpToQueue();
                    }
                }
        );

    }

    /**
     * To get the default view of the tab
     *
     * @return (int)
     */
    protected int getLayout() {
        // Subclasses may return another layout, but it must still contain every id looked up in
        // onCreateView.
        return R.layout.home_tab;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;

        this.setHasOptionsMenu(true);

        /* To set the header */
        setHeader();

        // Standard mode hides the tabs while home is shown; onPause and jumpToQueue switch back to
        // tab mode.
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Paired with unregisterBR in onPause, so the label receiver is active only between resume
        // and pause.
        registerBR();
        // A missing preference counts as logged out because the default is false.
        boolean isLoggedIn = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("LOGGEDIN", false);
        getApplicationData(isLoggedIn);

        if (isLoggedIn) {
            // The launch flag is cleared even when no forms are waiting for sync, so a later
            // resume does not retry the auto sync.
            if (ApplicationContext.isFirstLaunch) {
                ApplicationContext.isFirstLaunch = false;
                Log.d(loggerTag, "AutoSync Call from HomeFragment....................");
                if (NetworkDetector.isFormsAvailableForAutoSync()) {
                    SyncHelper.syncAll(MainActivity.getInstance(), null, "login_sync");
                }
            }
        }

        // The root view must be focusable and focused to receive key events; otherwise the Back
        // handler below never runs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back ends the process; the key-down and all other keys return
                // false and pass through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    System.exit(0);
                    return false;
                } else {
                    return false;
                }
            }
        });
        /* To display the localized labels */
        displayLocaleLabels();
    }

    /**
     * Sets the header/title
     */
    public void setHeader() {
        // The localized product label is used when the helper returns one; a null result falls
        // back to the bundled product_360 string.
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Product360)) != null) {
            MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Product360)));
        } else {
            MainActivity.getInstance().setTitle(getResources().getString(R.string.product_360));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here balances the registration in onResume.
        unregisterBR();
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    /**
     * Registers the BroadcastReceiver for the app labels download complete action
     */
    protected void registerBR() {
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.app_labels_download_complete_intent"));
    }

    /**
     * Unregisters the BroadcastReceiver
     */
    private void unregisterBR() {
        try {
            // The catch absorbs the error thrown when the receiver is not registered and only
            // prints its trace.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BroadcastReceiver to display the application labels once the download is complete
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();

            // Only the labels-complete action is acted on, the same single action as in the filter
            // from registerBR.
            if (intentAction.equals("com.selvimex.pdi.app_labels_download_complete_intent")) {
                displayLocaleLabels();
            }
        }
    };

    /**
     * To display the queue fragment
     */
    protected void jumpToQueue() {
        // Both ApplicationContext flags are set before navigation, so they are in place when the
        // tab change runs.
        ApplicationContext.IsSmartBlockSelected = true;
        ApplicationContext.isTabSelected=true;
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Both tiles land on tab index 0 and differ only in the formCategory they set beforehand.
        MainActivity.getMainActivityInstance().navigateToTabFragment(0);
    }

    /**
     * Function used to display the locale labels
     */
    public void displayLocaleLabels() {
        // The title is refreshed here as well, so a label download that arrives after resume also
        // updates the header.
        setHeader();
        // Each label is replaced only when a localized value exists; otherwise the text from the
        // layout stays. The views are read here, so this must run after onCreateView has assigned
        // them.
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) != null) {
            txtView_PDI.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Operator_Instructions)) != null) {
            txtView_Operator_Instructions.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Operator_Instructions)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Connect_To_Vehicle)) != null) {
            txtView_Connect_To_Vehicle.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Connect_To_Vehicle)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Source)) != null) {
            txtView_Source.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Source)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_EDT)) != null) {
            txtView_EDT.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_EDT)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Parts_Catalog)) != null) {
            txtView_Parts_Catalog.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Parts_Catalog)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_BOM)) != null) {
            txtView_BOM.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_BOM)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null) {
            txtView_Inspection.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)));
        }
    }
}
