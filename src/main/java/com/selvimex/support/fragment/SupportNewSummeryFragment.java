/*
 * Builds the summary screen for one support request. It reads the shared service entity from
 * SupportProductDetails, fills a status bar and a request-type label, and shows the request's
 * sections in an expandable list whose groups and children come from SupportActionHandler. Feature
 * flags read once in onCreateView pick one of two footer layouts and decide which of the save,
 * submit, call and reopen buttons appear. Most state lives in singletons and in static views on
 * SupportNewActivity or SupportCopyActivity, chosen by SupportConstants.IS_IN_COPY_MODE, so this
 * fragment mostly wires listeners onto those shared objects. Clicks on groups, children, footer
 * buttons and menu items hand off to SupportActionHandler, and two listener fields turn search
 * responses into the knowledge-object badge count.
 */
package com.selvimex.support.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportExpandableListAdapter;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the request summary; every view and listener is set up in onCreateView, and
 * onResume registers it with NavigationHandler as the current fragment.
 */
public class SupportNewSummeryFragment extends Fragment {

    /**
     * The Status Bar at the top.
     */
    private RelativeLayout statusBar;
    /**
     * Holds the summary sections; it gets the footer button layout as a footer view and an adapter
     * built from SupportActionHandler's group list and child map.
     */
    ExpandableListView expListView;
    /**
     * Kept as a field so that a failed client-side validation, from the footer buttons or the
     * options menu, can call notifyDataSetChanged and redraw the rows.
     */
    SupportExpandableListAdapter listAdapter;
    /**
     * Font-icon circle next to the status name; displayLocaleLabelsForStatus sets its colour from
     * the entity status, and applyBranding may replace its glyph and size.
     */
    TextView textIconBesideStatus;
    /**
     * The Text view to display Status name.
     */
    TextView statusTextView, text_request_type;
    /* Font Icon */
    Typeface typeFace;
    //Buttons
    Button btnSave, btnSubmit, btn_call, btn_reopen;
    /**
     * Created in onCreateView before its first use, which is processing an existing request and
     * checking whether the call function is available.
     */
    private SupportHelper supportHelper;
    /**
     * Reference to the service entity taken from SupportProductDetails when the view is created;
     * the call button, submit visibility, request-type label and product filters all read from it.
     */
    private ServiceEntity tempServiceEntity;
    /**
     * Opened on "knowledgeobject.db" in onCreateView; attributesListener stores result attributes
     * through it, so that listener needs onCreateView to have run first.
     */
    private SupportDataBaseHelper mydbhelper;
    /**
     * Result attributes taken from a saved search definition in attributesListener and handed to
     * GloabalSearch by updateSupportCount; set to null when the response status is not SUCCESS.
     */
    ResultAttribute[] resultAttr;
    String[] mCauseCodes;
    String[] mCauseNames;
    String[] mComplaintCodes;
    String[] mComplaintNames;
    /**
     * Filled by prepareListData with six fixed header names and, for each header, a list of child
     * section names.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    String complaint_xref_value, cause_xref_value;

    /* Brand Properties */
    public MZSupportBrandProperties mzSupportBrandProperties = new MZSupportBrandProperties();
    /**
     * These two rows exist only in the save/submit footer layout and are looked up only when that
     * layout is enabled, so each access first checks isSaveSubmitLayoutEnabled.
     */
    LinearLayout ll_call_submit,ll_reopen;
    /**
     * Set inside updateSupportCount just before each search: true on the client-flag path, where
     * it goes into the GloabalSearch constructor, and false otherwise.
     */
    boolean bool_string_concat_postdata = false;
    /**
     * Client feature flags, read once in onCreateView; the rest of the fragment branches on them
     * for status display, entity names, group expansion and button visibility.
     */
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;
    /**
     * True when the save/submit footer layout is used instead of the plain footer; this also
     * decides whether btnSubmit and the two row layouts are looked up at all.
     */
    private boolean isSaveSubmitLayoutEnabled = false;
    /**
     * Reopen visibility also needs the SUPPORT_REOPEN access check for the current status, applied
     * in handleSaveSubmitLayout.
     */
    private boolean isReopenButtonEnabled = false;
    /**
     * Product filters for the knowledge search, filled from the first product of the first service
     * request; a field is overwritten only when that product has a non-null value, so an earlier
     * value or "" is kept otherwise.
     */
    private String productfilter_brand = "";
    private String productfilter_category = "";
    private String productfilter_model = "";
    private String productfilter_sub_category = "";


    /**
     * Builds the whole screen; the order of steps matters because later steps use views, flags and
     * the footer buttons set up by earlier ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View contentView = inflater.inflate(R.layout.support_new_summary, container, false);

        // Read before initializeViews, which applies this typeface to the status icon.
        typeFace = SupportSpecs.getInstance().typeFace;

        /* Get feature information for custom functionality */
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        // Each flag is looked up once per view creation against the activity instance held by
        // SupportSpecs.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        isSaveSubmitLayoutEnabled = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT");
        isReopenButtonEnabled = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_REOPEN_BUTTON");

        // Taken before the tenant update so that updateServiceEntityForEdax can add default
        // parties to this entity.
        tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();

       /* Tenant-specific default parties */
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
            // Runs only when the config source and its tenant code are both non-null and the code
            // matches case-insensitively; the method then stores the entity back into
            // SupportProductDetails.
            updateServiceEntityForEdax();
        }

        /* Initialize Support Helper */
        supportHelper = new SupportHelper();

        // The organization-type xref values are fetched only while ContactHandler has no list;
        // once the callback stores a list, later views skip the service call.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            // Only the list variant of the callback stores a result; the MizeResponse variant
            // leaves the handler's list null, so a later view would ask again.
            EntityXrefListener entityXRefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse response) { }
                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXrefResults) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXrefResults);
                }
            };
            // Runs against the main activity instance and returns at once; the list is filled
            // later, when the callback fires.
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(SupportSpecs.getInstance().getMainActivityInstance(), entityXRefListener);
        }
        /*initialize UI*/
        initializeViews(contentView);

        /*setup Action Bar*/
        setUpActionBar();
        // Needed so that the host's menu clicks reach onOptionsItemSelected below.
        setHasOptionsMenu(true);

        // The static flag makes this run once for the process rather than once per fragment, which
        // matters because a successful callback refreshes the current fragment and so calls
        // onCreateView again.
        if (isTRIMBLE_Client && !SupportConstants.IS_DAILOUGE_ALREADY_SHOWN) {
            // Callback for processing the existing request; on success it replaces the stored
            // entity data and rebuilds the screen.
            AsyncTaskListener callCreation = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() { }
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // Messages are only read when the response, its meta and its status are all
                    // present; otherwise nothing happens.
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        // Server messages are stored and shown whatever the status is, so failures
                        // also reach the user.
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(response.getMeta().getAppMessages());
                        SupportActionHandler.getInstance().displayServerSideValidations();
                        // Only a SUCCESS status (any letter case) with items goes on to replace
                        // the entity data.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
                            Gson gson = new Gson();
                            // The items are serialized back to a JSON string because
                            // setServiceEntityObj takes the entity in string form.
                            String SrObj = gson.toJson(response.getItems());
                            /* Save Service Entity Oject to Support Action Handler */
                            SupportActionHandler.getInstance().setServiceEntityObj(SrObj);
                            // Group items are built first and fed into the child builder, so the
                            // group and child data are fresh before the fragment is refreshed.
                            SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                            // Refreshes whichever fragment NavigationHandler holds as current,
                            // which onResume sets to this one, so the summary is recreated from
                            // the updated data.
                            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            // The call step gets the entity read from SupportProductDetails now,
                            // after the refresh, not the earlier tempServiceEntity reference.
                            SupportActionHandler.getInstance().stepsToProcessCallFunction(SupportProductDetails.getInstance().getServiceEntity());
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) { }
            };

            // Set before the request starts, so a fragment recreated while it is pending does not
            // start a second one.
            SupportConstants.IS_DAILOUGE_ALREADY_SHOWN = true;
            // Runs with the entity reference taken at the start of this method.
            supportHelper.processExistingSupportRequestToCloseOrOpenInEditMode(tempServiceEntity, callCreation);
        }

        /* Setup Save Submit Footer Layout or Save Button Layout */
        View footerLayoutView;
        // Two footer layouts use different button ids; only the save/submit layout has a submit
        // button and the call and reopen row containers.
        if (isSaveSubmitLayoutEnabled) {
            // Inflated with no parent because addFooterView attaches it to the list.
            footerLayoutView = getActivity().getLayoutInflater().inflate(R.layout.support_save_submit_layout, null);
            btnSave = (Button) footerLayoutView.findViewById(R.id.btnSave2);
            btnSubmit = (Button) footerLayoutView.findViewById(R.id.btnSubmit);
            btn_call = (Button) footerLayoutView.findViewById(R.id.btn_call);
            btn_reopen = (Button) footerLayoutView.findViewById(R.id.btn_reopen);
            ll_call_submit = (LinearLayout) footerLayoutView.findViewById(R.id.ll_call_submit);
            ll_reopen = (LinearLayout) footerLayoutView.findViewById(R.id.ll_reopen);
            footerLayoutView.setTop(20);
        } else {
            // In this layout btnSubmit, ll_call_submit and ll_reopen are not looked up, so code
            // using them checks isSaveSubmitLayoutEnabled first.
            footerLayoutView = getActivity().getLayoutInflater().inflate(R.layout.support_footer_button_layout, null);
            btnSave = (Button) footerLayoutView.findViewById(R.id.btn_save);
            btn_call = (Button) footerLayoutView.findViewById(R.id.btn_call);
            btn_reopen = (Button) footerLayoutView.findViewById(R.id.btn_reopen);
        }

        // The localized save label replaces the layout text only when LocalizationHelper has a
        // value for that key.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }

        // Branding colour is applied to the save, submit and call buttons; the reopen button is
        // left as the layout defines it.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btn_call);

        // The footer is added before setAdapter below; older platform versions of ListView require
        // footers to be added before the adapter is set.
        expListView.addFooterView(footerLayoutView);
        // The database helper is created here because attributesListener writes result attributes
        // through it.
        mydbhelper = new SupportDataBaseHelper(getActivity(), "knowledgeobject.db");

        /*Handle Save and Submit Footer Layout*/
        handleSaveSubmitLayout();

        // Runs after handleSaveSubmitLayout and after the footer buttons are looked up, since it
        // may show the call button and its row.
        displayFeildsBasedOnFeaturesAndConditions();

        // set Data
        setData();
        // preparing the List Data
        prepareListData();
        /* Get the Expandible List Data */
        final ArrayList<SupportSummaryDomain> groupItemsList = SupportActionHandler.getInstance().getGroupList();
        // Group list and child map are captured as final locals so that the click listeners below
        // index the same collections the adapter was built from.
        final HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = SupportActionHandler.getInstance().getChildItemsMap();
        // The adapter gets its data from SupportActionHandler, not from listDataHeader and
        // listDataChild.
        listAdapter = new SupportExpandableListAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getGroupList(), SupportActionHandler.getInstance().getChildItemsMap());
        expListView.setAdapter(listAdapter);
        /* Expand the Child Items List only when the client feature is enabled */
        if (isTRIMBLE_Client) {
            // With this client flag every group starts expanded, so child sections show without a
            // tap.
            for (int i = 0; i < groupItemsList.size(); i++) {
                expListView.expandGroup(i);
            }
        }

        // Group taps either navigate to the group's own fragment or are left to the list,
        // depending on the client flag and the group's children.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                boolean hasChildItems = false;
                // For this client, a group with at least one child is left to the list to expand
                // or collapse. A group with no children, or no entry in the map, opens its own
                // fragment instead.
                if (isTRIMBLE_Client) {
                    // Example: a group whose code maps to a list of two children only sets
                    // hasChildItems; a code with no entry, or with an empty list, goes to
                    // goToFragment with that code.
                    if (childItemsMap != null && childItemsMap.get(groupItemsList.get(groupPosition).getCode()) != null && childItemsMap.get(groupItemsList.get(groupPosition).getCode()).size() > 0) {
                        hasChildItems = true;
                    } else {
                        SupportActionHandler.getInstance().goToFragment(groupItemsList.get(groupPosition).getCode(), false);
                    }
                } else {
                    // Without the client flag every group tap navigates, whether or not the group
                    // has children.
                    SupportActionHandler.getInstance().goToFragment(groupItemsList.get(groupPosition).getCode(), false);
                }

                // A return of false lets ExpandableListView handle the click as well. That is the
                // default expand or collapse behaviour, for groups with children and for groups
                // that have just been navigated away from.
                return false;
            }
        });

        // Child taps navigate to the fragment named by the child item's code.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The child is found in childItemsMap under its group's code at childPosition, the
                // same lookup the group listener uses.
                SupportActionHandler.getInstance().goToFragment(childItemsMap.get(groupItemsList.get(groupPosition).getCode()).get(childPosition).getCode(), false);

                // False leaves the tap to the list's own handling after navigation starts.
                return false;
            }
        });

        // Installed on the root view so a back press leaves copy mode and closes the host
        // activity.
        addBackKeyListener(contentView);
        // Saving needs client-side validation to pass; if it fails, nothing is sent and the list
        // is redrawn.
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    // Copies the lock info held by SupportActionHandler onto the entity so the
                    // save carries it.
                    if (SupportActionHandler.getInstance().entityLockInfo != null) {
                        SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
                    }
                    SupportActionHandler.getInstance().saveData(SupportProductDetails.getInstance().getServiceEntity());
                } else {
                    // On failed validation the saved fragment is flagged for refresh and the list
                    // is redrawn.
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


        // Status text and colour are set only when the entity and its status are non-null.
        if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null) {
            if (isAAGCO_Client) {
                // With the client flag, a null status name leaves the status text and icon colour
                // alone; the other path below sets the text even when the name is null.
                String status = SupportActionHandler.getInstance().getStatusName(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
                if (status != null) {
                    statusTextView.setText(status);
                    displayLocaleLabelsForStatus(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
                }
            } else {
                String status = SupportActionHandler.getInstance().getStatusName(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
                statusTextView.setText(status);
                displayLocaleLabelsForStatus(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
            }

        }

        /* Application Branding Properties */
        initBrandPropertiesObject();
        // Runs after initBrandPropertiesObject, which makes sure mzSupportBrandProperties is not
        // null.
        applyBranding(contentView);

        /* Set Format for Edit Mode and Submit in Edit Mode */
        checkForEditMode(contentView);


        // ACTION_DIAL opens the dialer with the number filled in but does not place the call
        // itself.
        btn_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is the entity extension's Extn05 code; if the entity, its extension
                // or the code is null, the URI is just "tel:" with no number.
                intent.setData(Uri.parse("tel:" + ((tempServiceEntity != null && tempServiceEntity.getExtension() != null && tempServiceEntity.getExtension().getExtn05Code() != null) ? tempServiceEntity.getExtension().getExtn05Code() : "")));
                // When the entity has no code, the host activity is finished before the dialer is
                // started.
                if (tempServiceEntity.getEntityCode() == null) {
                    SupportSpecs.getInstance().getActivityInstance().finish();
                }
                startActivity(intent);
            }
        });

        // Reopen asks for confirmation through SupportActionHandler with the entity read at click
        // time.
        btn_reopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
            }
        });

        // Returns the root view that addBackKeyListener gave focus, so it receives back-key
        // events.
        return contentView;
    }


    /**
     * Class function to add the default representative parties to the service entity
     */
    private void updateServiceEntityForEdax() {
        // Runs only for a non-null entity whose parties list has zero or one entry; a null list or
        // two or more parties leave the parties as they are.
        if (tempServiceEntity != null && tempServiceEntity.getParties() != null && tempServiceEntity.getParties().size() <= 1) {
            List<ServiceEntityParty> entityPartyList = new ArrayList<ServiceEntityParty>();
            // Example: with no parties, a placeholder requestor contact goes in at index 0, so
            // after the three additions below the list has four entries, at indexes 0 to 3.
            if (tempServiceEntity.getParties().size() == 0) {
                ServiceEntityParty tempServiceEntityParty = new ServiceEntityParty();
                tempServiceEntityParty.setPartyCategory("SREdaxRequestorAlternateContact");
                entityPartyList.add(0, tempServiceEntityParty);
            } else {
                // With one party, the entity's own list is reused, so the additions below change
                // it directly and leave the existing party at index 0.
                entityPartyList = tempServiceEntity.getParties();
            }

            ServiceEntityParty ServiceEntityPartyCareRep = new ServiceEntityParty();
            ServiceEntityPartyCareRep.setPartyCategory("SREdaxRepsContact");
            ServiceEntityPartyCareRep.setPartyType("SREdaxCARERep");
            // Adding at index 1 is valid because both branches leave exactly one entry in the list
            // at this point.
            entityPartyList.add(1, ServiceEntityPartyCareRep);

            ServiceEntityParty ServiceEntityPartyAdditionalRep = new ServiceEntityParty();
            ServiceEntityPartyAdditionalRep.setPartyCategory("SREdaxRepsContact");
            ServiceEntityPartyAdditionalRep.setPartyType("SREdaxAdditionalRep");
            entityPartyList.add(2, ServiceEntityPartyAdditionalRep);

            ServiceEntityParty ServiceEntityPartyTechnclAssistntRep = new ServiceEntityParty();
            ServiceEntityPartyTechnclAssistntRep.setPartyCategory("SREdaxRepsContact");
            ServiceEntityPartyTechnclAssistntRep.setPartyType("SREdaxTechnicalAssistantRep");
            entityPartyList.add(3, ServiceEntityPartyTechnclAssistntRep);

            tempServiceEntity.setParties(entityPartyList);
        }

        // The entity is stored back even when no parties were added, and the field is re-read so
        // it matches what SupportProductDetails now holds.
        SupportProductDetails.getInstance().setServiceEntity(tempServiceEntity);
        tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
    }

    /**
     * Class function to Handle Visibility of Save and Submit Button on Save and Submit Footer Layout
     */
    private void handleSaveSubmitLayout() {
        // Visibility is decided only when the entity and its status are present; otherwise every
        // button keeps the visibility its layout gives it.
        if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null) {
            /*reOpenButton Functionality */
            if (isReopenButtonEnabled && AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REOPEN", "SUPPORT_REOPEN_STATUS", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())) {
                if (isTRIMBLE_Client) {
                    // With a null category neither enable nor disable runs, so the reopen button
                    // keeps its layout visibility.
                    if (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null) {
                        // Example: a SupportRequest shows reopen only when its status is Resolved
                        // (any case); a ReturnOrderShipping always shows it; any other category
                        // hides it. Category names are compared case-sensitively.
                        switch (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory()) {
                            case "SupportRequest":
                                if (SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved")) {
                                    enable_reOpen_Button();
                                } else {
                                    disable_reOpen_Button();
                                }
                                break;
                            case "ReturnOrderShipping":
                                enable_reOpen_Button();
                                break;
                            default:
                                disable_reOpen_Button();
                                break;
                        }
                    }

                } else {
                    enable_reOpen_Button();
                }
            } else {
                disable_reOpen_Button();
            }

            // Save shows only when SUPPORT_SAVE allows the current status and the record is not
            // locked by another user.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus()) && (!SupportActionHandler.getInstance().lockedByOtherUser)) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }

            // Submit exists only in the save/submit layout, so its visibility is set only there.
            if (isSaveSubmitLayoutEnabled) {
                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())) {
                    // With this client flag, submit also needs the entity to have a code; an
                    // entity without one keeps submit hidden.
                    if (isTRIMBLE_Client && tempServiceEntity != null && tempServiceEntity.getEntityCode() != null) {
                        btnSubmit.setVisibility(View.VISIBLE);
                    } else if (isTRIMBLE_Client && (tempServiceEntity == null || tempServiceEntity.getEntityCode() == null)) {
                        btnSubmit.setVisibility(View.GONE);
                    } else {
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnSubmit.setVisibility(View.GONE);
                }
            }
        }

        // The submit listener is attached whenever the layout has a submit button, even when the
        // entity or status was null above.
        if (isSaveSubmitLayoutEnabled) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit follows the same path as the menu's submit item: validate, flag the
                    // saved fragment for refresh, then submit.
                    if (SupportActionHandler.getInstance().clientSideValidation()) {
                        SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                        SupportActionHandler.getInstance().submitData(SupportProductDetails.getInstance().getServiceEntity());
                    } else {
                        // On failed validation nothing is sent; the list is redrawn after the
                        // refresh flag is set.
                        SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /* Setup Request Type text from the request category catalog */
    private void setData() {
        // The label is looked up only when the entity has a sub-category, but the match below is
        // made on the entity's category code.
        if (tempServiceEntity != null && tempServiceEntity.getEntitySubCategory() != null) {
            List<CatalogEntryCaches> catalogEntryEntry = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogItemEntries = null;
            if (CatalogUtils.getInstance() != null) {
                catalogItemEntries = new CatalogUtils().getCatalogsFromDB("SupportRequestCategory", SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogItemEntries = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory", SupportSpecs.getInstance().getActivityInstance());
            }
            // Only the entries of the first catalog returned are searched.
            if (catalogItemEntries != null && catalogItemEntries.size() != 0) {
                catalogEntryEntry.addAll(catalogItemEntries.get(0).getCatalogEntryCaches());
            }
            // If no entry matches, the request-type label keeps the text its layout gives it.
            if (tempServiceEntity != null && tempServiceEntity.getEntityCategory() != null && catalogEntryEntry.size() > 0) {
                for (int j = 0; j < catalogEntryEntry.size(); j++) {
                    // Example: category "supportrequest" matches an entry code "SupportRequest"
                    // because the comparison ignores case; the first match sets the label and
                    // returns.
                    if (catalogEntryEntry.get(j).getEntryCode().equalsIgnoreCase(tempServiceEntity.getEntityCategory())) {
                        text_request_type.setText(catalogEntryEntry.get(j).getEntryName());
                        return;
                    }
                }
            }
        }
    }


    /**
     * Shows the request-type label and switches the status text and icon to wrap their content
     * when the feature is included.
     */
    private void displayFeildsBasedOnFeaturesAndConditions() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_DISPLY_REQ_TYPE_IN_SUMMERY_SCREEN")) {
            text_request_type.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams iconLayoutParams, statusLayoutParams;
            // The layout params objects are edited in place; no setLayoutParams call is made.
            statusLayoutParams = statusTextView.getLayoutParams();
            iconLayoutParams = textIconBesideStatus.getLayoutParams();
            statusLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            statusLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            iconLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            iconLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // handle Call Button
        if (tempServiceEntity != null && supportHelper.isCallFunctionAvailable(tempServiceEntity) && tempServiceEntity.getEntityCode() != null && tempServiceEntity.getEntityStatus() != null && ((!tempServiceEntity.getEntityStatus().equalsIgnoreCase("Draft")) && (!tempServiceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {
            enableCallButton();
        }
    }

    /**
     * The row container is shown only in the save/submit layout, where the call button sits inside
     * it.
     */
    private void enableCallButton() {
        if (isSaveSubmitLayoutEnabled) {
            ll_call_submit.setVisibility(View.VISIBLE);
        }
        btn_call.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the reopen button and, in the save/submit layout, its row.
     */
    private void enable_reOpen_Button() {
        if (isSaveSubmitLayoutEnabled) {
            ll_reopen.setVisibility(View.VISIBLE);
        }
        btn_reopen.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the reopen button and, in the save/submit layout, its row.
     */
    private void disable_reOpen_Button() {
        if (isSaveSubmitLayoutEnabled) {
            ll_reopen.setVisibility(View.GONE);
        }
        btn_reopen.setVisibility(View.GONE);
    }

    /**
     * Must run before any other view is used; every view field except the footer buttons is set
     * here.
     */
    private void initializeViews(View view) {

        statusBar = (RelativeLayout) view.findViewById(R.id.statusBar);
        textIconBesideStatus = (TextView) view.findViewById(R.id.img_circle_beside_status);
        // Uses the typeface read at the start of onCreateView, which gives the status icon its
        // glyph.
        textIconBesideStatus.setTypeface(typeFace);
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        statusTextView = (TextView) view.findViewById(R.id.text_status_support_as_name);
        text_request_type = (TextView) view.findViewById(R.id.text_request_type);
    }

    /* Getting Support You May Be Looking For Updated Count  */
    AttributesListener attributesListener = new AttributesListener() {

        // Nothing happens when the attributes task starts.
        @Override
        public void onAttributesTaskStarted() {
        }

        // Turns a saved-search response into result attributes, stores them under the entity name
        // the search will use, and then refreshes the badge count.
        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            // Nothing is done for a null response or null items; resultAttr keeps its earlier
            // value.
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                Gson gson = new Gson();
                // Items are round-tripped through JSON so that they can be read as
                // SavedSearchDetailItem objects.
                String data = gson.toJson(mizeResponse.getItems());

                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] detailItem = gson.fromJson(data, SavedSearchDetailItem[].class);
                    // A response with no detail items leaves resultAttr and the badge as they are.
                    if (detailItem == null || detailItem.length == 0) {
                        return;
                    }
                    SearchEntityDefn entityDefn = detailItem[0].getSearchEntityDefn();
                    if (entityDefn != null) {
                        // When the entity definition has no parsed attributes, its result
                        // definition JSON string is parsed instead.
                        if (entityDefn.getResultAttributes() == null) {
                            ResultDefinition resultDefinition = gson.fromJson(entityDefn.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                            if (resultAttr != null) {
                                if (isAAGCO_Client) {
                                    // The database entity name matches the "entityName" that
                                    // updateSupportCount sends: KnowledgePanel with the client
                                    // flag, Knowledge without it.
                                    mydbhelper.saveEntityDefAttributes("KnowledgePanel", resultAttr);
                                } else {
                                    mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr);
                                }
                            }
                            // An empty search text makes the count depend only on the complaint,
                            // cause and product filters.
                            updateSupportCount("");
                        } else {
                            // Attributes already on the entity definition are used as they are and
                            // saved the same way.
                            resultAttr = entityDefn.getResultAttributes();
                            if (resultAttr != null) {
                                if (isAAGCO_Client) {
                                    mydbhelper.saveEntityDefAttributes("KnowledgePanel", resultAttr);
                                } else {
                                    mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr);
                                }
                            }
                            updateSupportCount("");
                        }
                    } else {
                        // Without an entity definition, attributes on the detail item win;
                        // otherwise its result definition is parsed. These attributes are not
                        // written to the database.
                        if (detailItem[0].getResultAttributes() != null && detailItem[0].getResultAttributes().length > 0) {
                            resultAttr = detailItem[0].getResultAttributes();
                            updateSupportCount("");
                        } else {
                            // If the item has neither attributes nor a result definition, the
                            // badge count is not refreshed.
                            if (detailItem[0].getResultDefn() != null) {
                                ResultDefinition resultDefinition = gson.fromJson(detailItem[0].getResultDefn(), ResultDefinition.class);
                                if (resultDefinition != null)
                                    resultAttr = resultDefinition.getAttributes();
                                updateSupportCount("");
                            }
                        }
                    }
                } else {
                    // A non-SUCCESS status clears the attributes and does not refresh the count.
                    resultAttr = null;
                }
            }
        }
    };

    /* Update Support You May Be Looking For Count */
    private void updateSupportCount(String searchText) {
        // With no connection the badge is set to "0" and no search runs.
        if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
            String selectedComplaint = "";
            String selectedCause = "";

            // Selected complaint and cause default to "" when the smart panel has none.
            if (SmartpanelHandler.getInstance().getSelectedComplaint() != null){
                selectedComplaint = SmartpanelHandler.getInstance().getSelectedComplaint();
            }

            if (SmartpanelHandler.getInstance().getSelectedCause() != null){
                selectedCause = SmartpanelHandler.getInstance().getSelectedCause();
            }

            // The product filters are taken from the first service request only.
            ServiceEntityRequest request = tempServiceEntity.getServiceRequests().get(0);

            /* Set Sub Category, Brand, Category and Model filters from the first product */
            if (request != null && request.getProduct() != null && request.getProduct().size() > 0 && request.getProduct().get(0) != null && request.getProduct().get(0).getBrandCode() != null) {
                productfilter_brand = request.getProduct().get(0).getBrandCode();
            }
            if (request != null && request.getProduct() != null && request.getProduct().size() > 0 && request.getProduct().get(0) != null && request.getProduct().get(0).getCategoryCode() != null) {
                productfilter_category = request.getProduct().get(0).getCategoryCode();
            }
            if (request != null && request.getProduct() != null && request.getProduct().size() > 0 && request.getProduct().get(0) != null && request.getProduct().get(0).getSubCategoryCode() != null) {
                productfilter_sub_category = request.getProduct().get(0).getSubCategoryCode();
            }
            if (request != null && request.getProduct() != null && request.getProduct().size() > 0 && request.getProduct().get(0) != null && request.getProduct().get(0).getModel() != null) {
                productfilter_model = request.getProduct().get(0).getModel();
            }

            Bundle param = new Bundle();
            GloabalSearch searchTask = null;
            // The client-flag path passes brand, category and model filters and searches
            // KnowledgePanel; the other path passes only the text and attributes and searches
            // Knowledge.
            if (isAAGCO_Client) {
                bool_string_concat_postdata = true;
                searchTask = new GloabalSearch(searchText, resultAttr, null, bool_string_concat_postdata, productfilter_brand, productfilter_category, productfilter_model);
                param.putString("entityName", "KnowledgePanel");
            } else {
                bool_string_concat_postdata = false;
                searchTask = new GloabalSearch(searchText, resultAttr, null);
                param.putString("entityName", "Knowledge");
            }

            // The sub-category filter goes in through the bundle on both paths, whatever
            // constructor was used.
            param.putString("LABEL_TYPE_COMPLAINT_VALUE", selectedComplaint);
            param.putString("LABEL_TYPE_CAUSE_VALUE", selectedCause);
            param.putString("LABEL_TYPE_SUB_CATGORY_VALUE", productfilter_sub_category);
            // The search asks for the first page; the count comes from the response's total
            // records.
            param.putInt("pageIndex", 0);
            // The progress view and badge belong to whichever activity hosts the fragment, chosen
            // by copy mode.
            if (SupportConstants.IS_IN_COPY_MODE) {
                searchTask.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), param, false, SupportCopyActivity.knowle_obj_badge_progress, SupportCopyActivity.knowle_obj_badge_number);
            } else {
                searchTask.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), param, false, SupportNewActivity.knowle_obj_badge_progress, SupportNewActivity.knowle_obj_badge_number);
            }
        } else {
            // Offline, the badge of the hosting activity is set to "0".
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.knowle_obj_badge_number.setText("0");
            } else {
                SupportNewActivity.knowle_obj_badge_number.setText("0");
            }
        }
    }

    /**
     * Function to display Labels on UI according to Service Entity Status
     *
     * @param caseStatus contains the Status of Service Entity i.e will be code
     */
    private void displayLocaleLabelsForStatus(String caseStatus) {
        // Matches the status case-insensitively and sets only the icon colour; a status matching
        // no branch leaves the current colour.
        if (caseStatus.equalsIgnoreCase("Draft")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
        } else if (caseStatus.equalsIgnoreCase("Deleted")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_deleted));
        } else if (caseStatus.equalsIgnoreCase("Closed")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_CLOSE));
        } else if (caseStatus.equalsIgnoreCase("Rejected")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_rejected));
        } else if (caseStatus.equalsIgnoreCase("Completed")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_completed));
        } else if (caseStatus.equalsIgnoreCase("Approved")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_approved));
        } else if (caseStatus.equalsIgnoreCase("Resolved") || caseStatus.equalsIgnoreCase("Resolved-WDF")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_resolved));
        } else if (caseStatus.equalsIgnoreCase("Registered")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_registered));
        } else if (caseStatus.equalsIgnoreCase("Pending")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));
        } else if (caseStatus.equalsIgnoreCase("Open")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_open));
        } else if (caseStatus.equalsIgnoreCase("NeedInfo") || caseStatus.equalsIgnoreCase("Need Info") || caseStatus.equalsIgnoreCase("Open-Need Info")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_need_info));
        } else if (caseStatus.equalsIgnoreCase("Corrected")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_CORRECTED));
        } else if (caseStatus.equalsIgnoreCase("Authorized")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_AUTHORISED));
        } else if (caseStatus.equalsIgnoreCase("Received")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_RECEIVED));
        } else if (caseStatus.equalsIgnoreCase("Shipped")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_SHIPPED));
        } else if (caseStatus.equalsIgnoreCase("Repair Complete")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_REPAIR_COMPLETE));
        } else if (caseStatus.equalsIgnoreCase("Closed")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_CLOSE));
        } else if (caseStatus.equalsIgnoreCase("Under Review")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_UNDER_REVIEW));
        } else if (caseStatus.equalsIgnoreCase("Pending Estimates")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PENDING_ESTIMATES));
        } else if (caseStatus.equalsIgnoreCase("WIP")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_WIP));
        } else if (caseStatus.equalsIgnoreCase("Pending Parts")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PENDING_PARTS));
        } else if (caseStatus.equalsIgnoreCase("Pending Credit Approval")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PENDING_CREDIT_APPROVAL));
        } else if (caseStatus.equalsIgnoreCase("Pending Scrap")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PENDING_SCRAP));
        } else if (caseStatus.equalsIgnoreCase("Refurb Pending")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_REFURB_PENDING));
        } else if (caseStatus.equalsIgnoreCase("Estimate in Process")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ESTIMATE_IN_PROCESS));
        } else if (caseStatus.equalsIgnoreCase("Repair Pending")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_REPAIR_PENDING));
        } else if (caseStatus.equalsIgnoreCase("In-Progress")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_IN_PROGRESS));
        } else if (caseStatus.equalsIgnoreCase("Re-Opened")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_RE_OPENED));
        } else if (caseStatus.equalsIgnoreCase("Assigned")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_IN_ASSIGNED));
        } else if (caseStatus.equalsIgnoreCase("Additional Info Required")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ADDITIONAL_INFO_REQUIRED_NAME));
        } else if (caseStatus.equalsIgnoreCase("On Hold")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ON_HOLD));
        } else if (caseStatus.equalsIgnoreCase("Awaiting Estimate Approval")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_AWAITING_ESTIMATE_APPROVAL));
        } else if (caseStatus.equalsIgnoreCase("Estimate Rejected")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ESTIMATE_REJECT));
        } else if (caseStatus.equalsIgnoreCase("Denied")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_DINED));
        } else if (caseStatus.equalsIgnoreCase("Expired")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_EXPIRED));
        } else if (caseStatus.equalsIgnoreCase("Escalated")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ESCALATED));
        } else if (caseStatus.equalsIgnoreCase("Product Issue")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PRODUCT_ISSUE));
        } else if (caseStatus.equalsIgnoreCase("New")) {
            // New is the last status tested; any later status must be added as another branch in
            // this chain.
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_NEW));
        }
    }

    /**
     * Function to Change Views of the Support Summery Screen according to the Support Page
     * i.e Copy Page and New Page
     */
    private void setUpActionBar() {
        // Both branches hide the title, show the record id and set the close icon; copy mode works
        // on SupportCopyActivity's static views, the other mode on SupportNewActivity's.
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportCopyActivity.text_Record_id.setVisibility(View.VISIBLE);
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            // Record id text: the entity code when there is one, with a localized case label in
            // front if the feature is included; otherwise a client label; otherwise a label for
            // supportType 0 or 1. Any other supportType leaves the text unchanged.
            if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
                    SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.locale_label_case, R.string.label_case) + " " + SupportProductDetails.getInstance().getServiceEntity().getEntityCode().toString());
                } else {
                    SupportCopyActivity.text_Record_id.setText(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                }
            } else if (isAAGCO_Client) {
                // The localized label is used when present; otherwise the plain string resource.
                if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)) != null) {
                    SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)));
                } else {
                    SupportCopyActivity.text_Record_id.setText(R.string.support);
                }
            } else if (SupportSpecs.getInstance().supportType == 0) {
                SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT, R.string.product_support));
            } else if (SupportSpecs.getInstance().supportType == 1) {
                SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT, R.string.Parts_support));
            }

            // Closing a copy leaves copy mode for edit mode and restores the entity saved by the
            // copy menu item before finishing, the same steps as the back key.
            SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportConstants.IS_IN_COPY_MODE = false;
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    // The saved entity is put back into SupportProductDetails and then cleared so
                    // that it is restored only once.
                    if (SupportActionHandler.getInstance().getTempServiceEntity() != null) {
                        SupportProductDetails.getInstance().setServiceEntity(SupportActionHandler.getInstance().getTempServiceEntity());
                        SupportActionHandler.getInstance().setTempServiceEntity(null);
                    }

                    SupportSpecs.getInstance().activityInstance.finish();
                }
            });

            SupportCopyActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            // Opens the knowledge search results with the current search text, complaint and
            // cause.
            SupportCopyActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                    String searchText = "";
                    // The smart panel's search text wins; without one, the first request's
                    // complaint description is used and also stored back into the smart panel.
                    if (SmartpanelHandler.getInstance().getSearchedText() != null) {
                        searchText = SmartpanelHandler.getInstance().getSearchedText();
                    } else if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                        searchText = (serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null) ? serviceEntity.getServiceRequests().get(0).getComplaintDescription() : "";
                        SmartpanelHandler.getInstance().supporttypes.setSearchedText(searchText);
                    }
                    String selectedComplaint = (SmartpanelHandler.getInstance().getSelectedComplaint() != null) ? SmartpanelHandler.getInstance().getSelectedComplaint() : "";
                    String selectedCause = (SmartpanelHandler.getInstance().getSelectedCause() != null) ? SmartpanelHandler.getInstance().getSelectedCause() : "";
                    Bundle bundle = new Bundle();
                    // This preference is written before the results activity starts.
                    CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                    bundle.putString("type_of_search", "global_search");
                    bundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                    bundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                    bundle.putString("LABEL_SEARCH_TEXT_VALUE", searchText);
                    bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", selectedComplaint);
                    bundle.putString("LABEL_TYPE_CAUSE_VALUE", selectedCause);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The slide transition is applied only when the sliding result-screen feature
                    // is included.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                        SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                }
            });
        } else {
            // Same set-up as the copy branch but on SupportNewActivity's static views.
            SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportNewActivity.text_Record_id.setVisibility(View.VISIBLE);
            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
                    SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.locale_label_case, R.string.label_case) + " " + SupportProductDetails.getInstance().getServiceEntity().getEntityCode().toString());
                } else {
                    SupportNewActivity.text_Record_id.setText(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                }
            } else if (isAAGCO_Client) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)) != null) {
                    SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)));
                } else {
                    SupportNewActivity.text_Record_id.setText(R.string.support);
                }
            } else if (SupportSpecs.getInstance().supportType == 0) {
                SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT, R.string.product_support));
            } else if (SupportSpecs.getInstance().supportType == 1) {
                SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT, R.string.Parts_support));
            }

            // Closing here only finishes the activity; copy and edit mode flags are left as they
            // are.
            SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportSpecs.getInstance().activityInstance.finish();
                }
            });

            SupportNewActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            // Unlike copy mode, the smart panel search text goes into the bundle as it is and may
            // be null, with no fallback to the complaint description.
            SupportNewActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);

                    String selectedComplaint = (SmartpanelHandler.getInstance().getSelectedComplaint() != null) ? SmartpanelHandler.getInstance().getSelectedComplaint() : "";
                    String selectedCause = (SmartpanelHandler.getInstance().getSelectedCause() != null) ? SmartpanelHandler.getInstance().getSelectedCause() : "";
                    Bundle bundle = new Bundle();
                    CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                    bundle.putString("type_of_search", "global_search");
                    bundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                    bundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                    bundle.putString("LABEL_SEARCH_TEXT_VALUE", SmartpanelHandler.getInstance().getSearchedText());
                    bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", selectedComplaint);
                    bundle.putString("LABEL_TYPE_CAUSE_VALUE", selectedCause);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                        SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                }
            });
        }
    }

    /**
     * Registers this fragment as current so NavigationHandler.refreshFragment targets it, and
     * flags the saved fragment for refresh on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().setRefreshSavedFragment(true);

        if (SupportConstants.IS_IN_COPY_MODE) {
            // The action-bar spinner icon of the hosting activity is hidden while the summary
            // shows.
            SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
        } else {
            SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Lock info is copied onto the entity before any action, as the footer save button does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (SupportActionHandler.getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
        }
        // Save and submit return true only when validation passes; on failure the list is redrawn
        // and false is returned.
        if (item.getItemId() == R.id.support_save) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().saveData(SupportProductDetails.getInstance().getServiceEntity());
                return true;
            } else {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                return false;
            }
        } else if (item.getItemId() == R.id.support_submit) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(SupportProductDetails.getInstance().getServiceEntity());
                return true;
            } else {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                return false;
            }
        } else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_create_po) {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        } else if (item.getItemId() == R.id.support_create_return) {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        } else if (item.getItemId() == R.id.support_copy) {
            // The current entity is kept so that closing the copy, by back key or close icon, can
            // restore it.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_reopen) {
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        }

        // Every item other than a save or submit that passes validation reaches this false.
        return false;
    }


    /**
     * Rebuilds both collections each time; the CUSTOMER, REQUESTOR and PARTS headers get empty
     * child lists.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        //Adding Headers
        listDataHeader.add("PRODUCT");
        listDataHeader.add("REQUEST");
        listDataHeader.add("CUSTOMER");
        listDataHeader.add("REQUESTOR");
        listDataHeader.add("PARTS");
        listDataHeader.add("RESOLUTION");

        List<String> product = new ArrayList<String>();
        product.add("PRODUCT INFORMATION");
        product.add("ADDITIONAL INFORMATION");
        product.add("COMMENTS");

        List<String> request = new ArrayList<String>();
        request.add("REQUEST INFORMATION");
        request.add("COMPLAINT INFORMATION");
        request.add("CASUAL PART INFORMATION");
        request.add("REQUEST ATTACHMENTS");

        List<String> customer = new ArrayList<String>();
        List<String> requestor = new ArrayList<String>();
        List<String> parts = new ArrayList<String>();

        List<String> resolution = new ArrayList<String>();
        resolution.add("RESOLUTION INFORMATION");
        resolution.add("RESOLUTION ATTACHMENTS");

        // Children are keyed by header name, so the child lists follow the header order of index 0
        // to 5.
        listDataChild.put(listDataHeader.get(0), product);
        listDataChild.put(listDataHeader.get(1), request);
        listDataChild.put(listDataHeader.get(2), customer);
        listDataChild.put(listDataHeader.get(3), requestor);
        listDataChild.put(listDataHeader.get(4), parts);
        listDataChild.put(listDataHeader.get(5), resolution);
    }

    /**
     * The root view is made focusable in touch mode and given focus so that it receives key
     * events.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP handles one back press once rather than on both key
                // down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    SupportConstants.IS_IN_COPY_MODE = false;
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    if (SupportActionHandler.getInstance().getTempServiceEntity() != null) {
                        SupportProductDetails.getInstance().setServiceEntity(SupportActionHandler.getInstance().getTempServiceEntity());
                        SupportActionHandler.getInstance().setTempServiceEntity(null);
                    }

                    SupportSpecs.getInstance().getActivityInstance().finish();
                    // Returning true consumes the back key, so the activity does not handle it a
                    // second time.
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Falls back to an empty properties object when the brand manager has none, so applyBranding
     * never sees null.
     */
    private void initBrandPropertiesObject() {
        /* Application Brand Properties Object */
        mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
        if (mzSupportBrandProperties == null) {
            mzSupportBrandProperties = new MZSupportBrandProperties();
        }
    }


    /**
     * Class Function to set Brand Properties(color, icon etc) to UI elements based upon Icon Name, Icon Color, Font, etc.
     *
     * @param view {Instance of Inflated View of Interest}
     */
    public void applyBranding(View view) {
        // Each property is applied only when non-null and non-empty; Color.parseColor and
        // Float.parseFloat throw on text they cannot parse.
        if (mzSupportBrandProperties != null) {
            /* Set Round Circle FontName */
            if (mzSupportBrandProperties.getRoundCircleFontName() != null && !mzSupportBrandProperties.getRoundCircleFontName().equals("")) {
                SupportBrandingHelper.changeBrandIcon(textIconBesideStatus, mzSupportBrandProperties.getRoundCircleFontName());
            }

            /* Set Round Circle Font Size */
            if (mzSupportBrandProperties.getRoundCircleFontSize() != null && !mzSupportBrandProperties.getRoundCircleFontSize().equals("")) {
                textIconBesideStatus.setTextSize(Float.parseFloat(mzSupportBrandProperties.getRoundCircleFontSize()));
            }

            /* Set Status Text Color */
            if (mzSupportBrandProperties.getStatusTextColor() != null && !mzSupportBrandProperties.getStatusTextColor().equals("")) {
                // The status colour and size go to both the status text and the request-type label
                // so the two stay alike.
                statusTextView.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
                text_request_type.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
            }

            /* Set Status Text Size */
            if (mzSupportBrandProperties.getStatusTextSize() != null && !mzSupportBrandProperties.getStatusTextSize().equals("")) {
                statusTextView.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
                text_request_type.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
            }
        }
    }


    /**
     * Class Function to Check the Edit Mode and set the Proper Format UI elements based upon EditMode
     *
     * @param view {Instance of Inflated View of Interest}
     */

    private void checkForEditMode(View view) {
        // Runs only in edit mode or during a submit action, and only when the entity and its
        // status are present.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                if (isAAGCO_Client) {
                    // With the client flag the status set includes Closed and Deleted; the other
                    // branch tests Resolved, Pending and Resolved-WDF.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(view);
                    }
                } else {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(view);
                    }
                }
            }
        }
    }

    private void handleFieldsBasedOnStatus(View view) {
        // Only Closed or Deleted hide save here, and the check reads tempServiceEntity, not the
        // entity that checkForEditMode tested.
        if (tempServiceEntity.getEntityStatus().equalsIgnoreCase("Closed") || tempServiceEntity.getEntityStatus().equalsIgnoreCase("Deleted")) {
            btnSave.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a search response into the knowledge-object badge count on the activity chosen by copy
     * mode.
     */
    final GlobalSearchListener supportCountListener = new GlobalSearchListener() {

        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            if (SupportConstants.IS_IN_COPY_MODE) {
                // Example: a SUCCESS response whose meta reports a total of 12 records shows "12"
                // on the badge.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SupportCopyActivity.knowle_obj_badge_number.setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                } else {
                    // A non-SUCCESS response with meta shows "0"; a null response or null meta
                    // leaves the badge unchanged.
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        SupportCopyActivity.knowle_obj_badge_number.setText("" + String.valueOf(0));
                    }
                }
            } else {
                // Same rules as the copy-mode branch, applied to SupportNewActivity's badge.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SupportNewActivity.knowle_obj_badge_number.setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                } else {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        SupportNewActivity.knowle_obj_badge_number.setText("" + String.valueOf(0));
                    }
                }
            }
        }
    };

}
