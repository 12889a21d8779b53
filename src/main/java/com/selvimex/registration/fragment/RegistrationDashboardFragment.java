/*
 * Builds the product-registration overview screen: a set of option tiles and a list of recently
 * viewed registrations fetched with a limit of ten, with each tile shown or hidden by access and
 * feature checks and styled from branding properties. The REGISTARTION_WITH_META feature decides
 * which specs singleton supplies the activities, containers, tabs, brand manager and inbox URL,
 * and every method re-checks it rather than caching the choice. onCreateView must run first,
 * because it resolves the working and main activities, loads the recents and wires the clicks;
 * onResume then re-targets the container and reloads the recents. Action-bar items and activity
 * results navigate to the inbox, new-registration, global-search and two bulk registration
 * screens. The bulk screens get a domain object and a form meta read from JSON assets, with
 * repeatable sections expanded to match the domain data.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.GetLocalizationLabelListener;
import com.selvimex.GetLocalizationMessagesListener;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.product.BulkProductRegistration;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.BulkRegistrationActivity;
import com.selvimex.registration.activity.BulkRegistrationByInvoiceActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.activity.SoftwareRegistartionActivity;
import com.selvimex.registration.adapter.RegistrationRecentsAdapter;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overview fragment that either defers to the SBOverviewFragment layout when FEATURE_OVERVIEW is
 * on or builds its own dashboard, and that listens for localization label loads so it can relabel
 * its buttons once they finish.
 */
public class RegistrationDashboardFragment extends SBOverviewFragment implements GetLocalizationLabelListener, GetLocalizationMessagesListener {

    /**
     * Icon-font glyph views beside each option button; onCreateView gives them the bundled
     * typeface and applyBranding may swap the glyph and apply the shared icon colour.
     */
    private TextView dashboardText;
    private TextView inboxText;
    private TextView advanceSearchText;
    private TextView importText;
    private TextView newRegistrationText;
    private TextView dashboardHeaderText;
    private TextView squareText;
    TextView dashboardOptionHeaderText;

    /**
     * Option buttons whose captions displayLocaleLabels replaces and whose text colour and size
     * applyBranding sets from the shared option properties.
     */
    private Button btnAdvSearch;
    private Button btnImport;
    private Button btnInbox;
    private Button btnDashboard;
    private Button btnNewRegistration;
    private Button btnSwRegistration;

    /**
     * Tappable containers around the options; layout_inbox, layout_new_reg and
     * layout_sw_registration are also hidden by access and feature checks in onCreateView.
     */
    private LinearLayout ll_rg_overview_main;
    private LinearLayout layout_Dashboard;
    private LinearLayout layout_new_reg;
    private LinearLayout layout_inbox;
    private LinearLayout layout_sw_registration;
    private LinearLayout dashboardLayout;

    // Recents
    private MZVerticalListView recentsListView;
    /**
     * Adapter over the recents rows; onResume and confirmDelete hand it a freshly loaded list
     * after each reload so it stays in step with offlineDataModelList.
     */
    private RegistrationRecentsAdapter recentsAdapter;
    private TextView swregistrationTxt;

    /**
     * Limit passed on each recents query under the ProductRegistrationWQ key.
     */
    public final int MAX_NO_OF_RESULTS = 10;
    /**
     * Recents as last loaded; confirmDelete indexes it by the adapter position of the long-pressed
     * row, so it must be reloaded whenever the adapter receives new data or the wrong record would
     * be removed.
     */
    private List<OfflineDataModel> offlineDataModelList = null;
    /**
     * Typeface loaded from the bundled icon font in onCreateView; it stays null when the
     * FEATURE_OVERVIEW path returns early, and onCreateOptionsMenu also applies it to the search
     * icon.
     */
    Typeface typeFace;

    /**
     * 1-based group and section counters kept as fields while updateMetaObjectForDomain walks the
     * meta; each section it touches is stamped with their current values.
     */
    int secIndex, sgInd;

    /**
     * Container ids taken from the active specs singleton; _mainContainerId is the container into
     * which inbox and new-registration fragments are placed.
     */
    private int _containerId = 0;
    private int _mainContainerId = 0;

    /**
     * Branding for this screen; initBrandPropertiesObject replaces this default with the brand
     * manager's instance, or a fresh one when that lookup returns null.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    /**
     * _mainActivityInsatnce owns the action-bar tabs and the fragment manager used for navigation;
     * _activityInsatnce is the working context for dialogs, intents, storage and results, and is
     * re-pointed in onActivityResult and onResume.
     */
    private AppCompatActivity _mainActivityInsatnce;
    private AppCompatActivity _activityInsatnce;

    /**
     * Resolves the host activities and containers, then either returns the superclass overview
     * view or inflates and wires the dashboard in a fixed order: fonts, recents, view lookups,
     * branding, labels, access-based visibility, clicks and the recents list.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The meta feature flag picks RegistrationSpecsMeta, otherwise RegistrationSpecs; both
        // expose the same activity and container getters.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
            _activityInsatnce = RegistrationSpecsMeta.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecsMeta.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecsMeta.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecsMeta.getInstance().getMainContainer();

        }
        else {
            _activityInsatnce = RegistrationSpecs.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecs.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecs.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecs.getInstance().getMainContainer();
        }

        // Fallback chain for the working activity: the specs activity, else the specs main
        // activity, else the hosting activity. The main activity falls back to the hosting
        // activity, so neither field is null after this.
        _activityInsatnce = (_activityInsatnce == null) ? _mainActivityInsatnce : _activityInsatnce;

        if(_activityInsatnce == null)
            _activityInsatnce = (AppCompatActivity) getActivity();

        if(_mainActivityInsatnce == null)
            _mainActivityInsatnce = (AppCompatActivity) getActivity();

        // With FEATURE_OVERVIEW the superclass builds the view and none of the dashboard fields
        // below are set, which is why onResume checks the recents list and adapter for null.
        if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_OVERVIEW")) {
            // Requires fragment arguments carrying selected_smartBlox_src; the value is stored
            // before the superclass builds its view.
            selectedSB = this.getArguments().getString("selected_smartBlox_src");
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        View view = inflater.inflate(R.layout.registration_dashboard, container, false);
        // The icon font must be loaded before any glyph view below is given a typeface.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Lets onCreateOptionsMenu contribute the global-search action to the host's action bar.
        setHasOptionsMenu(true);

        // Recents are loaded before the adapter is created so the adapter and offlineDataModelList
        // start from the same list.
        offlineDataModelList = new OfflineDataHelper().getRecentsForSB(_activityInsatnce, "ProductRegistrationWQ", MAX_NO_OF_RESULTS);

        dashboardText = view.findViewById(R.id.registration_txt_dashboard);
        dashboardText.setTypeface(typeFace);

        inboxText = view.findViewById(R.id.registration_txt_inbox);
        inboxText.setTypeface(typeFace);

        swregistrationTxt = view.findViewById(R.id.txt_swregistration);
        swregistrationTxt.setTypeface(typeFace);

        advanceSearchText = view.findViewById(R.id.registration_txt_advance_search);
        advanceSearchText.setTypeface(typeFace);

        newRegistrationText = view.findViewById(R.id.registration_txt_new_registration);
        newRegistrationText.setTypeface(typeFace);

        importText = view.findViewById(R.id.registration_txt_import);
        importText.setTypeface(typeFace);

        squareText = view.findViewById(R.id.registration_text_square);
        squareText.setTypeface(typeFace);

        dashboardOptionHeaderText = view.findViewById(R.id.registration_txt_dashboard_option);
        dashboardLayout = view.findViewById(R.id.registration_layout_dashboard);

        ll_rg_overview_main = view.findViewById(R.id.ll_rg_overview_main);
        btnImport = view.findViewById(R.id.registration_btn_import);
        btnInbox = view.findViewById(R.id.registration_btn_inbox);
        btnSwRegistration = view.findViewById(R.id.btn_swregistration);
        dashboardHeaderText = view.findViewById(R.id.txt_Overview_header);

        btnDashboard = view.findViewById(R.id.registration_btn_dashboard);
        btnNewRegistration = view.findViewById(R.id.registration_btn_new);
        layout_inbox = view.findViewById(R.id.registration_layout_inbox);
        layout_new_reg = view.findViewById(R.id.registration_layout_new);
        layout_sw_registration = view.findViewById(R.id.layout_swregistration);
        btnAdvSearch = view.findViewById(R.id.registration_btn_adv_search);
        layout_Dashboard = view.findViewById(R.id.registration_layout_dashboard);

        // Without FEATURE_BACKGROUND_IMAGE the main container gets a plain white background from
        // resources.
        if(!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_BACKGROUND_IMAGE"))
            ll_rg_overview_main.setBackgroundColor(_activityInsatnce.getResources().getColor(R.color.white));

        // Brand properties must be resolved before applyBranding reads them; labels are applied
        // afterwards so localized captions replace the layout text.
        initBrandPropertiesObject();

        applyBranding(view);

        displayLocaleLabels();

        // The inbox tile is shown only when REGISTRATION_INBOX access is allowed.
        if (!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_INBOX", null, null)) {
            layout_inbox.setVisibility(View.GONE);
        } else {
            layout_inbox.setVisibility(View.VISIBLE);
        }

        // Tapping the inbox tile switches the main activity's action bar to the inbox tab held by
        // whichever specs singleton is active.
        layout_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                    _mainActivityInsatnce.getSupportActionBar().selectTab(RegistrationSpecsMeta.getInstance().inboxTab);
                }
                else {
                    _mainActivityInsatnce.getSupportActionBar().selectTab(RegistrationSpecs.getInstance().inboxTab);
                }
            }
        });

        // The new-registration tile is shown only when REGISTRATION_NEW access is allowed.
        if (!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_NEW", null, null)) {
            layout_new_reg.setVisibility(View.GONE);
        } else {
            layout_new_reg.setVisibility(View.VISIBLE);
        }


        // Unlike the inbox tile, this selects the new tab on the working activity's action bar.
        layout_new_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                    _activityInsatnce.getSupportActionBar().selectTab(RegistrationSpecsMeta.getInstance().newTab);
                }
                else {
                    _activityInsatnce.getSupportActionBar().selectTab(RegistrationSpecs.getInstance().newTab);
                }
            }
        });

        // Selects the overview tab on the working activity's action bar.
        layout_Dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                    _activityInsatnce.getSupportActionBar().selectTab(RegistrationSpecsMeta.getInstance().overviewTab);
                }
                else {
                    _activityInsatnce.getSupportActionBar().selectTab(RegistrationSpecs.getInstance().overviewTab);
                }
            }
        });

        // Software registration shows when its feature is on and either no cloud config source
        // exists or that source enables the option; with the feature off it is always hidden.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_ENABLE_SOFTWARE_REGISTRATION")) {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                if (CXBranding.getInstance().getCxCloudConfigSource().isHasSoftwareRegistrationOption())
                    layout_sw_registration.setVisibility(View.VISIBLE);
                else
                    layout_sw_registration.setVisibility(View.GONE);

            } else {
                layout_sw_registration.setVisibility(View.VISIBLE);
            }
        } else {
            layout_sw_registration.setVisibility(View.GONE);
        }

        // Opens software registration with request code 1022, which onActivityResult answers by
        // opening a new registration on success.
        layout_sw_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activityInsatnce, SoftwareRegistartionActivity.class);
                startActivityForResult(intent, 1022);
            }
        });

        // setExpanded lets the list size to its content, and registerForContextMenu enables the
        // long-press Delete item built in onCreateContextMenu.
        recentsListView = (MZVerticalListView)view.findViewById(R.id.registration_recents_listview);
        recentsAdapter = new RegistrationRecentsAdapter(_activityInsatnce, offlineDataModelList);
        recentsListView.setAdapter(recentsAdapter);
        recentsListView.setExpanded(true);
        registerForContextMenu(recentsListView);
        // A single-click listener opens the row's registration; rows whose tag is not an
        // OfflineDataModel are ignored.
        recentsListView.setOnItemClickListener(new AdapterSingleClickListener() {
            @Override
            public void onAdapterSingleClick(AdapterView<?> parent, View view, int position, long id) {
                if(view.getTag() != null && view.getTag() instanceof OfflineDataModel) {
                    openRecentlyViewedRegistrationForm((OfflineDataModel)view.getTag());
                }

            }
        });
        return view;
    }

    /**
     * Dispatches action items by case-insensitive name: INBOX, NEW, search, Bulk Registration and
     * Register by Invoice. Any other name does nothing.
     */
    @Override
    public void onActionItemClicked(String group, String itemName) {

        if (itemName.equalsIgnoreCase("INBOX")) {

            if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {

                // On the meta path the required meta is processed first and navigation happens in
                // the completion callback whatever its status. The inbox URL is written into this
                // fragment's own arguments bundle, which then becomes the inbox fragment's
                // arguments.
                RegistrationSpecsMeta.getInstance().processRequiredMeta(new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                    }

                    @Override
                    public void onDownloadProgress(Integer type) {
                    }

                    @Override
                    public boolean onDownloadCompleted(boolean status, Object output) {
                        Bundle extras = getArguments();
                        extras.putString("URL", RegistrationSpecsMeta.getInstance().getElasticInboxURL());
                        moveToInbox(extras);
                        return false;
                    }
                });
            }
            else {
                // Without meta the URL is added synchronously; getArguments must be non-null here
                // or the put fails.
                Bundle extras = getArguments();
                extras.putString("URL", RegistrationSpecs.getInstance().getElasticInboxURL());
                moveToInbox(extras);
            }
        }
        else if (itemName.equalsIgnoreCase("NEW")) {

            // Shared completion listener for the meta path; it places a new
            // RegistrationNewFragment in the main container once the meta download completes.
            DownloadListener listener = new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProgress(Integer type) {
                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object output) {
                    NavigationHandler.getInstance().navigateToFragment(_mainContainerId,
                            _mainActivityInsatnce.getSupportFragmentManager(),
                            _mainActivityInsatnce.getSupportFragmentManager().beginTransaction(), new RegistrationNewFragment());

                    return false;
                }
            };

            if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                RegistrationSpecsMeta.getInstance().processRequiredMeta(listener);
            }
            else {
                // Without meta the navigation is immediate, with the same container and fragment
                // manager as the callback.
                NavigationHandler.getInstance().navigateToFragment(_mainContainerId,
                        _mainActivityInsatnce.getSupportFragmentManager(),
                        _mainActivityInsatnce.getSupportFragmentManager().beginTransaction(), new RegistrationNewFragment());
            }
        } else if (itemName.equalsIgnoreCase("search")) {
            // Same search launch as the action-bar search icon.
            launchGlobalSearch();
        }
        else if (itemName.equalsIgnoreCase("Bulk Registration")) {

            // The title is set after the launch call even when launchBulkRegistration returns
            // early without opening a screen.
            launchBulkRegistration();

            getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().
                    getString(R.string.REGISTRATION_LABEL_BULK_REG), getActivity().getResources().getString(R.string.REGISTRATION_BULK_REG)));
        }
        else if (itemName.equalsIgnoreCase("Register by Invoice")) {

            // As for bulk registration, the title changes even when no screen opens.
            launchRegistrationByInvoice();

            getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().
                    getString(R.string.REGISTRATION_LABEL_BULK_REG_BY_INV), getActivity().getResources().getString(R.string.REGISTRATION_BULK_REG_BY_INV)));
        }
    }

    /**
     * Both inbox paths place RegistrationInboxFragmentMeta in the main container through the main
     * activity's fragment manager, passing the bundle that carries the URL.
     */
    private void moveToInbox(Bundle extras){
        NavigationHandler.getInstance().navigateToFragment(_mainContainerId,
                _mainActivityInsatnce.getSupportFragmentManager(),
                _mainActivityInsatnce.getSupportFragmentManager().beginTransaction(),
                new RegistrationInboxFragmentMeta(), extras);
    }

    /**
     * Before handling any request code, the container and working activity are moved to the specs
     * singleton's sub activity, so any setResult and finish below act on that sub activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {

            // setContainerID records the sub activity and container on the singleton; the fields
            // are then read back from the same singleton.
            RegistrationSpecsMeta.getInstance().setContainerID(RegistrationSpecsMeta.getInstance().getSubActivityInstance(), RegistrationSpecsMeta.getInstance().getSubContainer());
            _containerId = RegistrationSpecsMeta.getInstance().getSubContainer();
            _activityInsatnce = RegistrationSpecsMeta.getInstance().getSubActivityInstance();
        }
        else {

            RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getSubActivityInstance(), RegistrationSpecs.getInstance().getSubContainer());
            _containerId = RegistrationSpecs.getInstance().getSubContainer();
            _activityInsatnce = RegistrationSpecs.getInstance().getSubActivityInstance();
        }

        // 1022 is the software registration request started from the tile.
        if (requestCode == 1022) {

            // The condition holds only for RESULT_OK; a cancelled or other result falls through
            // with no action.
            if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {

                // Both the SUCCESS and ProductRegistration extras must be present; either one
                // missing means no new registration opens.
                if (data.getStringExtra("SUCCESS") != null && data.getStringExtra("ProductRegistration") != null
                        ) {
                    // The shared edit-mode flag is cleared so the new-registration screen starts a
                    // fresh record.
                    RegistrationConstants.IS_IN_EDIT_MODE = false;

                    Intent intent = new Intent(_mainActivityInsatnce,
                            RegistrationNewActivity.class);

                    startActivity(intent);
                }
            }
        }


        else if(requestCode == 3456){
            // 3456 is the request used when a recent registration is opened for viewing.
            if(resultCode == Activity.RESULT_OK){
                // All three selection extras must be present before the inbox choice is passed
                // back up.
                if(data.hasExtra("SELECTED_INBOX_NAME") && data.hasExtra("SELECTED_INBOX_SRC") && data.hasExtra("SELECTED_SB_OPT")){

                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_INBOX_SRC", data.getStringExtra("SELECTED_INBOX_SRC").trim());
                    // The inbox source and option are trimmed copies of the returned values, while
                    // the name is always sent as INBOX regardless of what was returned.
                    intent.putExtra("SELECTED_INBOX_NAME", "INBOX");

                    intent.putExtra("SELECTED_SB_OPT", data.getStringExtra("SELECTED_SB_OPT").trim());

                    // The selection is returned through the current working activity, which then
                    // finishes so its caller receives it.
                    _activityInsatnce.setResult(Activity.RESULT_OK, intent);

                    _activityInsatnce.finish();
                }

            }
        }


    }

    /**
     * Rebuilds the registration from the JSON stored with the recent entry, publishes it on
     * ProductRegistrationDetails, then opens it either in edit mode or in the view screen.
     */
    private void openRecentlyViewedRegistrationForm(OfflineDataModel offlineDataModel) {
        ProductRegistration productRegistration  = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ProductRegistration.class);
        ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);

        // Edit mode is used only when the cloud config source exists and its tenant code matches
        // one specific code, compared case-insensitively.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            RegistrationConstants.IS_IN_EDIT_MODE = true;

            // The id is passed as a string together with 0; the shared edit-mode flag is set first
            // so the opened screen starts in edit mode.
            RegistrationActionHandler.getInstance().openInEditMode(productRegistration.getId()+"",0);

        }else {

            // The view screen receives id, status code and tab index 1, wrapped in a single bundle
            // under regViewBundle.
            Bundle bundle = new Bundle();
            bundle.putString("productNumber", productRegistration.getId()+"");
            bundle.putString("recordStatus", productRegistration.getStatusCode());
            bundle.putInt("tabIndex", 1);

            Intent intent = new Intent(_activityInsatnce, RegistrationViewActivity.class);
            intent.putExtra("regViewBundle", bundle);
            // Started from the main activity with request code 3456, the code handled by the
            // inbox-selection branch of onActivityResult.
            _mainActivityInsatnce.startActivityForResult(intent, 3456);
        }
    }

    /**
     * Re-targets the specs singleton at the main activity and container, then reloads the recents
     * so entries viewed elsewhere appear.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The working activity is reset on every resume to the activity hosting this fragment.
        _activityInsatnce = (AppCompatActivity) getActivity();

        // setContainerID is pointed at the main activity and container, but _containerId is then
        // read from the sub container, not the main one.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
            RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
            _containerId = RegistrationSpecsMeta.getInstance().getSubContainer();
        }
        else {
            RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
            _containerId = RegistrationSpecs.getInstance().getSubContainer();
        }

        // The list and adapter are null when onCreateView took the FEATURE_OVERVIEW path, so the
        // reload is skipped then.
        if(recentsAdapter != null && recentsListView != null && _activityInsatnce != null) {
            // Keep the list used for context-menu deletes in step with what the adapter shows
            offlineDataModelList = new OfflineDataHelper().getRecentsForSB(_activityInsatnce, "ProductRegistrationWQ", MAX_NO_OF_RESULTS);
            recentsAdapter.updateRecentsList(offlineDataModelList);
        }
    }


    /**
     * Clearing first keeps items the host already added from duplicating this fragment's menu; the
     * search entry is an action view whose inner text icon handles the click.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.registration_dashboard_menu, menu);
        // The action view must be a LinearLayout containing text_search_icon, or the casts and
        // lookups here fail.
        LinearLayout globalsearch = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        TextView text = (TextView)globalsearch.findViewById(R.id.text_search_icon);
        text.setTypeface(typeFace);
        // The icon takes the icon-font typeface and the branding back-arrow colour so it matches
        // the action bar.
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchGlobalSearch();

            }
        });
    }

    /**
     * With ENABLE_GLOBAL_SEARCH_IN_SB the shared global search screen is scoped to the
     * registration block; otherwise the module's own search activity opens unscoped.
     */
    private void launchGlobalSearch() {
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")){
            Intent intent = new Intent(getActivity(),
                    GlobalSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selectedSmartBlock", "SB_REGISTRATION");
            bundle.putString("type_of_search", "global_search");
            intent.putExtras(bundle);

            // The scope is set both in the extras and on the activity's static field before the
            // start, so the static value is in place when the screen opens.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
            startActivity(intent);
        }else {
            // The fallback uses the working activity as context and sends only the search type.
            Intent intent = new Intent(_activityInsatnce,
                    com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "global_search");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Only the recents list gets a menu, and it holds one item, Delete, with id 1.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.registration_recents_listview) {

            menu.add(0, 1, 1, "Delete");
        }
    }

    /**
     * Any selected context item leads to the delete prompt for the long-pressed row; the item id
     * is not checked, and the menu info must be an AdapterContextMenuInfo.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int itemIndex = info.position;
        confirmDelete(itemIndex);
        return true;
    }

    /**
     * Fetches the registration brand properties by class name from the active brand manager and
     * falls back to an empty instance, so applyBranding never sees null.
     */
    private void initBrandPropertiesObject() {
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
            mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        }
        else {
            mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        }

        if(mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }

    }

    /**
     * Applies each branding property only when it is non-null and non-empty, so unset properties
     * keep the layout's look. Colours go through Color.parseColor and sizes through
     * Float.parseFloat, which throw on malformed values.
     */
    public void applyBranding(View view) {

        if (mzRegistrationBrandProps != null) {

            // The logo image is replaced by name through the branding helper.
            ImageView registrationDashboardLogoImage = view.findViewById(R.id.registration_img_polygon);
            if (mzRegistrationBrandProps.getDashboardLogoImgName() != null && !mzRegistrationBrandProps.getDashboardLogoImgName().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(_activityInsatnce, registrationDashboardLogoImage, mzRegistrationBrandProps.getDashboardLogoImgName());

            // The square glyph text view takes a brand icon-font glyph.
            if (mzRegistrationBrandProps.getDashboardSquareImgFont() != null && !mzRegistrationBrandProps.getDashboardSquareImgFont().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(squareText, mzRegistrationBrandProps.getDashboardSquareImgFont());

            dashboardHeaderText = view.findViewById(R.id.txt_Overview_header);

            // Colours must be in a form Color.parseColor accepts, such as "#RRGGBB".
            if (mzRegistrationBrandProps.getDashboardHeaderTextColor() != null && !mzRegistrationBrandProps.getDashboardHeaderTextColor().equals(""))
                dashboardHeaderText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardHeaderTextColor()));

            // Sizes are plain numbers; "18" becomes 18f, which setTextSize treats as scaled
            // pixels.
            if (mzRegistrationBrandProps.getDashboardHeaderTextSize() != null && !mzRegistrationBrandProps.getDashboardHeaderTextSize().equals(""))
                dashboardHeaderText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardHeaderTextSize()));

            TextView recentsTitle = view.findViewById(R.id.registration_txt_dashboard_option);
            TextView titleTextView = view.findViewById(R.id.registration_recents_title);

            // The option-header colour and size go to both the dashboard option header and the
            // recents title.
            if (mzRegistrationBrandProps.getDashboardOptionHeaderTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionHeaderTextColor().equals("")) {
                recentsTitle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionHeaderTextColor()));
                titleTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getDashboardOptionHeaderTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionHeaderTextSize().equals("")) {
                recentsTitle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionHeaderTextSize()));
                titleTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionHeaderTextSize()));
            }

            Button rg_dashboard_btn = view.findViewById(R.id.registration_btn_dashboard);

            // Each option follows the same pattern: its own glyph property, the shared icon colour
            // from DashboardOptionDashboardImgFontColor, and the shared option text colour and
            // size for its button.
            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFont().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(dashboardText, mzRegistrationBrandProps.getDashboardOptionDashboardImgFont());

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals(""))
                dashboardText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals(""))
                rg_dashboard_btn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals(""))
                rg_dashboard_btn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));

            Button rg_inbox_btn = view.findViewById(R.id.registration_btn_inbox);

            if (mzRegistrationBrandProps.getDashboardOptionInboxImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionInboxImgFont().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(inboxText, mzRegistrationBrandProps.getDashboardOptionInboxImgFont());

            // The inbox glyph reuses the dashboard icon colour; no inbox-specific colour is read.
            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals(""))
                inboxText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals(""))
                rg_inbox_btn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals(""))
                rg_inbox_btn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));

            Button rg_new_btn = view.findViewById(R.id.registration_btn_new);

            if (mzRegistrationBrandProps.getDashboardOptionNewRegisterImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionNewRegisterImgFont().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(newRegistrationText, mzRegistrationBrandProps.getDashboardOptionNewRegisterImgFont());

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals(""))
                newRegistrationText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals(""))
                rg_new_btn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals(""))
                rg_new_btn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));

            Button rg_sw_btn = view.findViewById(R.id.btn_swregistration);

            if (mzRegistrationBrandProps.getDashboardOptionSwRegisterImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionSwRegisterImgFont().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(swregistrationTxt, mzRegistrationBrandProps.getDashboardOptionSwRegisterImgFont());

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals(""))
                swregistrationTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals(""))
                rg_sw_btn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals(""))
                rg_sw_btn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));

            // Search

            Button rg_search_btn = view.findViewById(R.id.registration_btn_adv_search);

            // The search option uses its own glyph property and the same shared colours and size.
            if (mzRegistrationBrandProps.getDashboardOptionSearchImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionSearchImgFont().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(advanceSearchText, mzRegistrationBrandProps.getDashboardOptionSearchImgFont());

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals(""))
                advanceSearchText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals(""))
                rg_search_btn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals(""))
                rg_search_btn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));

            Button rg_import_btn = view.findViewById(R.id.registration_btn_import);

            // Import follows the same pattern as the other options.
            if (mzRegistrationBrandProps.getDashboardOptionImportImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionImportImgFont().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(importText, mzRegistrationBrandProps.getDashboardOptionImportImgFont());

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals(""))
                importText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals(""))
                rg_import_btn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals(""))
                rg_import_btn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));

        }
    }

    /**
     * Replaces button and header captions with localized labels, each only when the lookup returns
     * non-null; it runs from onCreateView and again after the label download completes.
     */
    public void displayLocaleLabels() {
        // Without an attached activity, resources are not read and nothing changes.
        if (getActivity() == null) {

        } else {

            // A null lookup keeps the caption defined in the layout.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_IMPORT)) != null) {

                btnImport.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                        getString(R.string.REGISTRATION_LABEL_IMPORT)));

            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_INBOX)) != null) {

                btnInbox.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                        getString(R.string.REGISTRATION_LABEL_INBOX)));

            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD)) != null) {

                btnNewRegistration.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                        getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD)));

            }

            // The overview label is used twice, for the dashboard button and for the screen
            // header.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_OVERVIEW)) != null) {

                btnDashboard.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                        getString(R.string.REGISTRATION_LABEL_OVERVIEW)));

            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_OVERVIEW)) != null) {

                dashboardHeaderText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                        getString(R.string.REGISTRATION_LABEL_OVERVIEW)));

            }

            // The options header is the localized registration label followed by a space and the
            // literal word Options, so a label of "Registration" shows "Registration Options".
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.reg_section_locale_label_registration)) != null) {

                String operations = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                        getString(R.string.reg_section_locale_label_registration)) + " " + "Options";

                dashboardOptionHeaderText.setText(operations);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks before removing a recent entry; the dialog cannot be dismissed by back or outside taps,
     * so one of its two buttons must be pressed.
     */
    public void confirmDelete(final int position) {
        final AlertDialog alertDialog = new AlertDialog.Builder(_activityInsatnce).create();

        String yes = _activityInsatnce.getResources().getString(R.string.REGISTRATION_YES);
        String cancel = _activityInsatnce.getResources().getString(R.string.REGISTRATION_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(_activityInsatnce.getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        alertDialog.dismiss();
                        // The position comes from the context menu and indexes the list last
                        // loaded, which matches the adapter only because each reload updates both.
                        OfflineDataModel offlineDataModel = offlineDataModelList.get(position);

                        // The stored JSON is parsed again to get the registration id, which is the
                        // key used for the removal.
                        ProductRegistration productRegistration  = new Gson().fromJson(offlineDataModel.getSelItemJSON(), ProductRegistration.class);

                        // Removal is by registration id under the ProductRegistrationWQ key, and
                        // the list is reloaded from storage rather than edited in place.
                        new OfflineDataHelper().removeSelRecent(_activityInsatnce, productRegistration.getId()+"", "ProductRegistrationWQ");
                        offlineDataModelList = new OfflineDataHelper().getRecentsForSB(_activityInsatnce, "ProductRegistrationWQ", MAX_NO_OF_RESULTS);

                        // The adapter is refreshed only when the reload returned a list.
                        if(recentsAdapter != null && offlineDataModelList != null)
                            recentsAdapter.updateRecentsList(offlineDataModelList);

                    }
                });

        // Cancel just closes the dialog and leaves the recents untouched.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void OnLocalizationLabelTaskStarted() {

    }

    @Override
    public void OnLocalizationLabelTaskCompleted() {
        // Labels loaded after the view was built are applied by redoing the caption pass.
        displayLocaleLabels();
    }

    @Override
    public void OnLocalizationMessagesTaskStarted() {

    }

    @Override
    public void OnLocalizationMessagesTaskCompleted() {

    }
    /**
     * Builds a blank bulk registration from the session's business entity and the user's role,
     * loads a role-specific form meta asset, expands it against that object and opens
     * BulkRegistrationActivity. It returns without opening anything when no meta could be read.
     */
    private void launchBulkRegistration() {

        // The working activity may be unset if this runs before onCreateView resolved it.
        if (_activityInsatnce == null)
            _activityInsatnce = (AppCompatActivity) getActivity();

        // The invoice entity starts empty and is filled from the session below.
        BulkProductRegistration bulkProductRegistration = new BulkProductRegistration();
        bulkProductRegistration.setInvoiceEntity(new BusinessEntity());

        // For one specific client the registration also carries a customer entity of type customer
        // and an extension marking the mobile source.
        if (Utils.getInstance().isAClient("bluestar")) {
            EntityExtension entityExtension = new EntityExtension();
            entityExtension.setExtn15Value("mobile-android");
            BusinessEntity businessEntity = new BusinessEntity();
            businessEntity.setTypeCode("customer");
            bulkProductRegistration.setCustomer(businessEntity);
            bulkProductRegistration.setExtension(entityExtension);
        }
        // dummyJSON holds the raw meta asset text and is reused later for the branding and
        // template assets.
        String dummyJSON = null;
        MZMetaSummary meta = null;
        UserSessionInfo enterpriseInfo;

        try {
            // Any exception in this block, such as a null session or business entity, is only
            // logged and leaves later steps in the block undone.
            enterpriseInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);

            // With && binding before ||, this reads: role is null, or role is neither company nor
            // SDE. getRoleOfUser yields none, customer, dealer or company, so every role except
            // company copies type code, code and name.
            if (getRoleOfUser() == null || !getRoleOfUser().equalsIgnoreCase("company") && !getRoleOfUser().equalsIgnoreCase("SDE")) {
                if (enterpriseInfo.getBusinessEntity().getTypeCode() != null) {
                    bulkProductRegistration.getInvoiceEntity().setTypeCode(enterpriseInfo.getBusinessEntity().getTypeCode());
                }
                if (enterpriseInfo.getBusinessEntity().getCode() != null) {
                    bulkProductRegistration.getInvoiceEntity().setCode(enterpriseInfo
                            .getBusinessEntity().getCode());
                }
                if (enterpriseInfo.getBusinessEntity().getName() != null) {
                    bulkProductRegistration.setInvoiceBEName(enterpriseInfo
                            .getBusinessEntity().getName());
                }
            }

            // The invoice entity's localized name is a single-entry list, taking the first
            // localized name when present and the plain entity name otherwise; with neither, no
            // list is set.
            List<BusinessEntityIntl> businessEntityIntlist = new LinkedList<BusinessEntityIntl>();
            BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();
            if (enterpriseInfo.getBusinessEntity().getIntl() != null && enterpriseInfo.getBusinessEntity().getIntl().size() > 0 && enterpriseInfo.getBusinessEntity().getIntl().get(0) != null && enterpriseInfo.getBusinessEntity().getIntl().get(0).getName() != null) {
                businessEntityIntl.setName(enterpriseInfo.getBusinessEntity()
                        .getIntl().get(0).getName());

                businessEntityIntlist.add(businessEntityIntl);
                bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlist);
            } else {
                if (enterpriseInfo.getBusinessEntity().getName() != null) {
                    businessEntityIntl.setName(enterpriseInfo.getBusinessEntity().getName());

                    businessEntityIntlist.add(businessEntityIntl);
                    bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlist);
                }
            }

            // Only dealer and company/SDE roles load a meta asset. For any other role dummyJSON
            // stays null, the parse below throws and is logged, meta stays null, and the bulk
            // registration screen is not opened.
            if (getRoleOfUser() != null && getRoleOfUser().equalsIgnoreCase("dealer") && enterpriseInfo != null && enterpriseInfo.getBusinessEntity() != null) {
                if (enterpriseInfo.getBusinessEntity().getCode() != null)
                    bulkProductRegistration.getInvoiceEntity().setCode(enterpriseInfo
                            .getBusinessEntity().getCode());
                // Dealers get bulk_registration_meta.json, and their entity code is copied onto
                // the invoice entity again.
                dummyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_registration_meta.json");
                Log.v("From JSON-SERVER", dummyJSON);
            } else if (getRoleOfUser() != null && (getRoleOfUser().equalsIgnoreCase("company") || getRoleOfUser().equalsIgnoreCase("SDE"))) {

                // Company users start with an empty invoice code and name, and get the admin meta
                // asset.
                bulkProductRegistration.getInvoiceEntity().setCode("");
                bulkProductRegistration.setInvoiceBEName("");
                dummyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_meta_admin.json");
                Log.v("From JSON-SERVER", dummyJSON);
            }

            // Purchase and install dates default to today in the locale's date format, trimmed; a
            // null format result becomes an empty string.
            String todayDate = DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(Calendar.getInstance().getTime());
            String todysDate = todayDate != null ? todayDate.trim() : "";

            bulkProductRegistration.setPurchaseDate(todysDate);
            bulkProductRegistration.setInstalledDate(todysDate);
            bulkProductRegistration.setRegistrationSource("Bulk");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Serialized only after all defaults are set, so the form, the meta expansion and the
        // activity see the same object.
        String domObjectString = new Gson().toJson(bulkProductRegistration);

        try {
            // The asset is read as {"hits":{"total":n,"hits":[{"_source":{...}}]}}, and a null
            // dummyJSON throws here and is only logged, leaving meta null.
            JSONObject hitsJSON = new JSONObject(dummyJSON).getJSONObject("hits");
            // A missing total counts as -1, so nothing is read unless the total is positive.
            if (hitsJSON.optInt("total", -1) > 0) {
                JSONArray hitsArray = hitsJSON.getJSONArray("hits");
                // Only the first hit is used, even when the total is greater than one.
                hitsJSON = hitsArray.getJSONObject(0);
                JSONObject _sourceJSON = hitsJSON.getJSONObject("_source");
                if (_sourceJSON.has("meta-json")) {
                    // meta-json becomes the form meta and is also stored offline.
                    meta = new Gson().fromJson(_sourceJSON.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

                    // Each definition section present is stored under the bulk registration
                    // storage name plus its own suffix, such as _META_JSON or _CATALOG_DEFN.
                    offlineDataHelper.saveOrUpdateEntityToDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "BULK_REGISTRATION")
                            + "_META_JSON", _sourceJSON.getJSONObject("meta-json").toString());
                }
                if (_sourceJSON.has("catalog-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

                    offlineDataHelper.saveOrUpdateEntityToDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "BULK_REGISTRATION")
                            + "_CATALOG_DEFN", _sourceJSON.getJSONObject("catalog-defn").toString());
                }
                if (_sourceJSON.has("lookup-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

                    offlineDataHelper.saveOrUpdateEntityToDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "BULK_REGISTRATION")
                            + "_LOOKUP_DEFN", _sourceJSON.getJSONObject("lookup-defn").toString());
                }

                if (_sourceJSON.has("multilookup-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

                    offlineDataHelper.saveOrUpdateEntityToDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "BULK_REGISTRATION")
                            + "_MULTI_LOOKUP_DEFN", _sourceJSON.getJSONObject("multilookup-defn").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Repeatable sections are expanded before the meta is handed on, so the controller and the
        // activity get the expanded section list.
        updateMetaForGivenEntity(domObjectString, meta);
        // No meta means no screen; the caller still sets the title.
        if (meta == null)
            return;
        // The data controller receives the expanded section groups and the domain object before
        // the activity starts.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(meta.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(domObjectString);

        Intent intent = new Intent(_activityInsatnce,
                BulkRegistrationActivity.class);
        // The activity receives the domain object, the expanded meta, the branding asset and the
        // template asset as JSON strings.
        intent.putExtra("DOMAIN_OBJECT", domObjectString);
        intent.putExtra("META_JSON", new Gson().toJson(meta));

        // The branding and template assets replace dummyJSON one after the other.
        dummyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "new_shipment_branding.json");

        intent.putExtra("BRANDING_JSON", dummyJSON);

        dummyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_template.json");
        intent.putExtra("TEMPLATE_JSON_OBJ", dummyJSON);

        // IS_NEW and MODE 5 are passed unchanged for the receiving activity to interpret.
        intent.putExtra("IS_NEW", true);
        intent.putExtra("MODE", 5);

        startActivity(intent);

    }
    /**
     * Counterpart of launchBulkRegistration for registration by invoice, with its own meta assets
     * and storage key; dates are set only for dealers here.
     */
    private void launchRegistrationByInvoice() {

        if (_activityInsatnce == null)
            _activityInsatnce = (AppCompatActivity) getActivity();

        BulkProductRegistration bulkProductRegistration = new BulkProductRegistration();
        BusinessEntity invoiceEntity = new BusinessEntity();
        // For the client check, the customer entity is a separate object from the invoice entity,
        // which is replaced with a fresh one just below.
        if (Utils.getInstance().isAClient("bluestar")) {
            EntityExtension entityExtension = new EntityExtension();
            entityExtension.setExtn15Value("mobile-android");
            invoiceEntity.setTypeCode("customer");
            bulkProductRegistration.setCustomer(invoiceEntity);
            bulkProductRegistration.setExtension(entityExtension);
        }
        // The invoice entity set here is the one later filled from the session, not the customer
        // entity above.
        bulkProductRegistration.setInvoiceEntity(new BusinessEntity());
        String dummyJSON = null;
        MZMetaSummary meta = null;
        UserSessionInfo enterpriseInfo;
        try {
            enterpriseInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);
            // Same role rule as in bulk registration: every role except company copies the session
            // entity's type code, code and name.
            if (getRoleOfUser() == null || !getRoleOfUser().equalsIgnoreCase("company") && !getRoleOfUser().equalsIgnoreCase("SDE")) {
                if (enterpriseInfo.getBusinessEntity().getTypeCode() != null) {
                    bulkProductRegistration.getInvoiceEntity().setTypeCode(enterpriseInfo.getBusinessEntity().getTypeCode());
                }
                if (enterpriseInfo.getBusinessEntity().getCode() != null) {
                    bulkProductRegistration.getInvoiceEntity().setCode(enterpriseInfo.getBusinessEntity().getCode());
                }
                if (enterpriseInfo.getBusinessEntity().getName() != null) {
                    bulkProductRegistration.setInvoiceBEName(enterpriseInfo.getBusinessEntity().getName());
                }
            }
            List<BusinessEntityIntl> businessEntityIntlist = new LinkedList<BusinessEntityIntl>();
            BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();
            // Localized name taken from the first entry when present, otherwise from the plain
            // entity name.
            if (enterpriseInfo.getBusinessEntity().getIntl() != null && enterpriseInfo.getBusinessEntity().getIntl().size() > 0 && enterpriseInfo.getBusinessEntity().getIntl().get(0) != null && enterpriseInfo.getBusinessEntity().getIntl().get(0).getName() != null) {
                businessEntityIntl.setName(enterpriseInfo.getBusinessEntity().getIntl().get(0).getName());
                businessEntityIntlist.add(businessEntityIntl);
                bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlist);
            } else {
                if (enterpriseInfo.getBusinessEntity().getName() != null) {
                    businessEntityIntl.setName(enterpriseInfo.getBusinessEntity().getName());

                    businessEntityIntlist.add(businessEntityIntl);
                    bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlist);
                }
            }
            // Only dealers get today's purchase and install dates and the Bulk source; other roles
            // leave them unset in the domain object.
            if (getRoleOfUser() != null && getRoleOfUser().equalsIgnoreCase("dealer") && enterpriseInfo != null && enterpriseInfo.getBusinessEntity() != null) {
                String todayDate = DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(Calendar.getInstance().getTime());
                String todysDate = todayDate != null ? todayDate.trim() : "";
                bulkProductRegistration.setPurchaseDate(todysDate);
                bulkProductRegistration.setInstalledDate(todysDate);
                bulkProductRegistration.setRegistrationSource("Bulk");

                dummyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_registration_by_invoice_meta.json");

            } else if (getRoleOfUser() != null && (getRoleOfUser().equalsIgnoreCase("company") || getRoleOfUser().equalsIgnoreCase("SDE"))) {

                // Company users get the admin meta asset and an empty invoice code and name; other
                // roles get no meta and no screen.
                dummyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_registration_by_invoice_meta_admin.json");
                bulkProductRegistration.getInvoiceEntity().setCode("");
                bulkProductRegistration.setInvoiceBEName("");

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String domObjectString = new Gson().toJson(bulkProductRegistration);

        try {
            // The asset must have the same hits structure as the bulk meta; parse failures are
            // logged and leave meta null.
            JSONObject hitsJSON = new JSONObject(dummyJSON).getJSONObject("hits");
            if (hitsJSON.optInt("total", -1) > 0) {
                JSONArray hitsArray = hitsJSON.getJSONArray("hits");
                hitsJSON = hitsArray.getJSONObject(0);
                JSONObject _sourceJSON = hitsJSON.getJSONObject("_source");
                if (_sourceJSON.has("meta-json")) {
                    meta = new Gson().fromJson(_sourceJSON.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

                    // Definitions are stored under the by-invoice storage name so they do not
                    // overwrite the bulk registration entries.
                    offlineDataHelper.saveOrUpdateEntityToDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "BULK_REGISTRATION_BY_INVOICE")
                            + "_META_JSON", _sourceJSON.getJSONObject("meta-json").toString());
                }
                if (_sourceJSON.has("catalog-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

                    offlineDataHelper.saveOrUpdateEntityToDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "BULK_REGISTRATION_BY_INVOICE")
                            + "_CATALOG_DEFN", _sourceJSON.getJSONObject("catalog-defn").toString());
                }
                if (_sourceJSON.has("lookup-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

                    offlineDataHelper.saveOrUpdateEntityToDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "BULK_REGISTRATION_BY_INVOICE")
                            + "_LOOKUP_DEFN", _sourceJSON.getJSONObject("lookup-defn").toString());
                }

                if (_sourceJSON.has("multilookup-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

                    offlineDataHelper.saveOrUpdateEntityToDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "BULK_REGISTRATION_BY_INVOICE")
                            + "_MULTI_LOOKUP_DEFN", _sourceJSON.getJSONObject("multilookup-defn").toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Expansion runs before the null check so the same guarded path applies as in bulk
        // registration.
        updateMetaForGivenEntity(domObjectString, meta);
        if (meta == null)
            return;
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(meta.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(domObjectString);

        // The by-invoice activity receives the same extras as the bulk screen, including the
        // shared branding and template assets.
        Intent intent = new Intent(_activityInsatnce,
                BulkRegistrationByInvoiceActivity.class);
        intent.putExtra("DOMAIN_OBJECT", domObjectString);
        intent.putExtra("META_JSON", new Gson().toJson(meta));

        dummyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "new_shipment_branding.json");
        intent.putExtra("BRANDING_JSON", dummyJSON);
        dummyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_template.json");
        intent.putExtra("TEMPLATE_JSON_OBJ", dummyJSON);

        intent.putExtra("IS_NEW", true);
        intent.putExtra("MODE", 5);

        startActivity(intent);

    }

    /**
     * Expands the meta's repeatable sections against the entity JSON; any failure, including a
     * null meta, is logged and the meta is left as it was at that point.
     */
    public void updateMetaForGivenEntity(String entityObj, MZMetaSummary meta) {

        // MZDomainUtils.getInstance is called with the entity JSON before expansion; its return
        // value is not used here.
        MZDomainUtils.getInstance(entityObj);

        try {
            updateMetaObjectForDomain(meta, entityObj);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expands every repeatable section into one copy per data entry, so the form shows as many
     * blocks as the domain object holds. Both a null meta and null section groups throw, and
     * updateMetaForGivenEntity only logs that failure. The caller then stops on a null meta.
     */
    private void updateMetaObjectForDomain(MZMetaSummary meta, String entityObj) throws Exception {
        if (meta == null)
            throw new UIException("meta-json cannot be null");
        if (meta.getSectionGroups() == null)
            throw new UIException("SectionGroups cannot be null");

        // Group numbering restarts at each call and is 1-based, so the first group is 1.
        sgInd = 0;

        // The loop walks each group's original section list; the replacement list is built
        // separately, so iteration is not disturbed.
        for (MZMetaSectionGroup sectionGroup : meta.getSectionGroups()) {
            sgInd++;
            // The section counter resets only for groups that have sections, so it numbers
            // sections within a group starting at 1.
            if (sectionGroup.getSections() != null)
                secIndex = 0;

            if (sectionGroup.getSections() == null)
                continue;
            for (MZMetaSection section : sectionGroup.getSections()) {
                // secIndex counts template sections, so every copy of one template shares its
                // number.
                secIndex++;

                if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(section.getAttrs());

                    // A section repeats only when its attrs have repeatable set to Y, in any case,
                    // and also carry a mapModalKey naming the data it repeats over.
                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y") && attrMap.containsKey("mapModalKey")) {
                        int dataSize = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), entityObj);

                        // With no matching data the template stays in place, stamped with group
                        // name and indexes but not copied or rewritten.
                        if (dataSize == 0) {
                            section.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));

                            section.setSgIndex(sgInd);
                            section.setSectionIndex(secIndex);
                            continue;
                        }

                        // One copy per entry, each with [index] in its keys replaced by that
                        // entry's position.
                        ArrayList <MZMetaSection> mzSectionAr = new ArrayList<>(dataSize);

                        for (int i = 0; i < dataSize; i++) {
                            MZMetaSection metaSection = updateMapModelKey(section, i, entityObj);

                            metaSection.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));

                            // curInd and repeatLength tell each copy its place in the run, for
                            // example 0, 1, 2 of 3.
                            metaSection.setCurInd(i);
                            metaSection.setRepeatLength(dataSize);

                            metaSection.setSgIndex(sgInd);
                            metaSection.setSectionIndex(secIndex);

                            mzSectionAr.add(metaSection);
                        }
                        // The copies take the template's place in the group's section list.
                        ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sectionGroup.getSections());
                        // The copies replace the template at its position: [A, B, C] with B
                        // repeating three times becomes [A, B0, B1, B2, C].
                        int at = groupSections.indexOf(section);
                        groupSections.remove(at);
                        groupSections.addAll(at, mzSectionAr);
                        sectionGroup.setSections(groupSections);
                    }
                }
            }
        }
    }

    // Counts the entries of the array that the map-model key points to in the domain JSON
    private int getRepeatableCountFromDomain(String key, String dataObject) {

        // Key forms handled in order: null, a top-level array key, a key with [index], a key with
        // a number in brackets and a dot, and a dotted path. Any other case, or any JSON error,
        // yields 0.
        try {
            JSONObject dataObjectJSON = new JSONObject(dataObject);
            // A null key counts as no data.
            if (key == null) {
            } else if (dataObjectJSON.has(key)) {
                try {
                    // A top-level key must name an array; anything else throws, is logged and
                    // yields 0.
                    JSONArray secDataJSONArr = dataObjectJSON.getJSONArray(key);

                    if (secDataJSONArr != null) {
                        return secDataJSONArr.length();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (key.contains("[index]")) {
                // For "items[index].serials" the parent key is items and each parent object must
                // hold a serials array, or the JSON error makes the whole count 0.
                String primKey = key.substring(0, key.indexOf("[index]"));
                Log.e("primKey", primKey);

                JSONArray secDataJSONArr = dataObjectJSON.getJSONArray(primKey);
                int length = secDataJSONArr.length();
                int count = 0;
                for (int j = 0; j < length; j++) {
                    JSONObject secDataJSON = secDataJSONArr.getJSONObject(j);
                    // The child key starts 8 characters after the match, the length of "[index].",
                    // so "items[index].serials" gives serials.
                    String secKey = key.substring(key.indexOf("[index]" + ".") + 8, key.length());
                    Log.e("secKey", secKey);

                    JSONArray secondaryArr = secDataJSON.getJSONArray(secKey);
                    int secLength = secondaryArr.length();
                    // Example: three parents with 0, 2 and 0 children give count 2, so the result
                    // is 3, not 2.
                    count += secLength;
                }
                // Children are counted only to tell whether any parent has entries; each copy
                // takes one parent's index.
                return count == 0 ? 0 : length;

            } else if (key.contains("[") && key.contains("]") && key.contains(".")) {

                // Handles keys such as "items[1].serials", reading the named child array from the
                // chosen parent.
                int mapModelIndex = 0;

                int firstIndex = key.indexOf("[");
                int secondIndex = key.indexOf("]");

                String primKey = key.substring(0, key.indexOf("["));
                if (dataObjectJSON.has(primKey)) {
                    JSONArray secDataJSONArr = dataObjectJSON.getJSONArray(primKey);
                    if (secDataJSONArr.length() > 0) {
                        // The child key begins two characters after the closing bracket, skipping
                        // "]." to give serials.
                        String secKey = key.substring(secondIndex + 2, key.length());
                        try {
                            // If the bracket text is not a number, the parse failure is logged and
                            // the first parent, index 0, is used.
                            mapModelIndex = Integer.parseInt(key.substring(firstIndex + 1, secondIndex).trim());
                            Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                        } catch (Exception ex) {
                            Log.e("ERR2", "failed to convert " + key.substring(firstIndex + 1, secondIndex).trim() + " to int");
                        }

                        JSONObject secondaryData = secDataJSONArr.getJSONObject(mapModelIndex);
                        if (secondaryData.has(secKey)) {
                            return secondaryData.getJSONArray(secKey).length();
                        } else {
                            // When the parent lacks the child key, the rest of the key is searched
                            // again inside that parent.
                            return getRepeatableCountFromDomain(secKey, secondaryData.toString());
                        }
                    } else {
                        // An empty parent array counts as no data; a missing parent key falls
                        // through to 0.
                        return 0;
                    }
                }

            } else if (key.contains(".")) {
                // For "a.b.c" the first object is a; b.c is then looked up inside it, recursing
                // until a segment names an array.
                String primKey = key.substring(0, key.indexOf("."));
                Log.e("primKey for . ", primKey);

                String secKey = key.substring(key.indexOf(".") + 1, key.length());

                JSONObject secondaryData = dataObjectJSON.getJSONObject(primKey);
                if (secondaryData.has(secKey)) {
                    // A key that exists but is not an array counts as 0.
                    if (secondaryData.get(secKey) instanceof JSONArray)
                        return secondaryData.getJSONArray(secKey).length();
                    else {
                        return 0;
                    }
                } else {
                    return getRepeatableCountFromDomain(secKey, secondaryData.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached for a null key, an unmatched key form or any caught JSON error.
        return 0;
    }

    /**
     * Deep-copies a section by a Gson round trip and rewrites every [index] in its serialized form
     * to the given position; the copy shares no objects with the template.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int index, String domain) {

        Gson gson = new Gson();
        String modKey = gson.toJson(section);

        // With index 2, "items[index].serials" in any field becomes "items[2].serials".
        return gson.fromJson(modKey.replace("[index]", "[" + index + "]"), MZMetaSection.class);
    }

    /**
     * Maps save privileges to a role name, with later checks overriding earlier ones: company
     * above dealer above customer, and none when no privilege matches.
     */
    private String getRoleOfUser() {
        String userRole = "none";

        if (CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_Customer_Save", getActivity())) {
            userRole = "customer";
        }

        if (CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_User_Save", getActivity())) {
            userRole = "dealer";
        }

        // A user holding both the user and the general save privilege is reported as company.
        if (CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_Save", getActivity())) {
            userRole = "company";
        }

        // Always one of four literals and never null, so the callers' null checks do not change
        // the outcome.
        return userRole;
    }


}
