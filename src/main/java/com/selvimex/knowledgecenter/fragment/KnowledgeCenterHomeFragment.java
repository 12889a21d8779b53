/*
 * Builds the knowledge center home screen: a search box for keyword or product serial lookup, a
 * list of recently viewed items read from offline storage, and a list of knowledge types taken
 * from a catalog and narrowed by feature flags and access rights. onCreateView inflates and wires
 * every view, and the click, menu and activity-result handlers then route the user into search
 * results, a web view, a guided list, schematics or a summary-list fragment. Much of the state
 * lives in the KnowledgeCenterSpecs singleton. moveToSB and the serial lookup write itemSrc and
 * entiityName there before searching, and later reads of getEntiityName for recents and download
 * status see whatever was written last. The fields offlineDataModelList and accessURL are shared
 * by the recents click, the context menu and the delete dialog, so onContextItemSelected has to
 * set accessURL before the confirmDelete handler uses it.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.KCGuidedListActivity;
import com.selvimex.androidutils.webview.KcGuidedListAsyncTaskPost;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.search.KnowledgeItem;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.adapter.KCRecentsAdapter;
import com.selvimex.knowledgecenter.adapter.KCTypesAdapter;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity;
import com.selvimex.schematics.common.SchematicsSpecs;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Fragment whose views and adapters exist only after onCreateView has run; onCreateOptionsMenu
 * fills the menu icon fields later, and onResume refreshes recents, filter colour and the search
 * text each time the screen returns.
 */
public class KnowledgeCenterHomeFragment extends Fragment {
    /**
     * Backs kcRecentsAdapter. Positions from recents clicks and from the context menu index
     * straight into this list, so it is replaced together with every updateList call to keep the
     * two in step.
     */
    List<OfflineDataModel> offlineDataModelList;
    private KCTypesAdapter kcTypesAdapter;
    private KCRecentsAdapter kcRecentsAdapter;
    public EditText searchKeyword;
    public TextView txtSearchIcon;
    TextView recentSearch, recentSearchIcon, recentTitle;
    private TextView globalSearchIcon;

    /**
     * Becomes true once onCreateOptionsMenu has run. onResume re-reads the product-filter
     * preference only after this, so that it never does so before the menu exists.
     */
    private boolean isOnCreateOptiondone;
    /**
     * Mirror of the ISPRODUCTFILTERDATASAVED preference, re-read when the menu is built, on resume
     * after the menu exists, and when a filter result arrives.
     */
    private boolean isProductFilterDataSaved;
    /**
     * Last keyword passed to performQuickSearch(String). onResume writes it back into the search
     * box when it is non-blank, so the term reappears after returning from the results screen;
     * moveToSB passes "" and so leaves nothing to restore.
     */
    String qvKeyWord;
    GlobalFilterModel globalFilterModelObj;
    TextView globalFilterIcon, kc_scan_icon;
    TextView txtHelp;
    Typeface typeFace;
    ListView recentsList, kc_types_listview;
    LinearLayout ll_kc_main, ll_quick_search;
    View view_recents;
    TextView txtKCLogo;
    /**
     * Cap handed to getRecentsForSB on every read of the recents (create, resume and after a
     * delete), so at most 10 recents are asked for.
     */
    public final int MAX_NO_OF_RESULTS = 10;
    /**
     * Default instance, replaced in initBrandPropertiesObject by the brand manager's properties
     * when those exist.
     */
    public MZKnowledgeCenterBrandProperties mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
    /**
     * URL of the recent chosen for deletion, written by onContextItemSelected and read by the
     * confirmDelete Yes handler. The recents click handler declares a local of the same name, so
     * opening a recent leaves this field unchanged.
     */
    String accessURL = null;
    /**
     * Knowledge types shown in kc_types_listview, after filtering and role checks. Click positions
     * index into this list, so it must stay the same list the adapter was built from.
     */
    ArrayList<CatalogEntryCaches> kcTypeCatalogEntryCaches = null;
    /**
     * True when the session's business entity type code equals "customer" in any case. It must be
     * set before setKCTypesListAdapter runs, which then skips the catalog and lists only the
     * built-in entry; it also hides the quick search row.
     */
    boolean isCustomerLogin = false;

    /**
     * Steps run in a fixed order: the typeface is loaded before initView, which already applies it
     * to the scan icon and clear button, and isCustomerLogin is set before the types list is
     * built, since that list depends on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kc_home_layout, container, false);

        // The icon font is read from the assets of the activity held in KnowledgeCenterSpecs, so
        // that activity must be set before this fragment creates its view.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        setHasOptionsMenu(true);
        initView(view);

        // Snapshot of the global filter model; onCreateOptionsMenu and onResume fetch it again to
        // pick the filter icon colour.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        // Each link of the chain is null-checked, so a missing session, entity or type code leaves
        // isCustomerLogin false.
        UserSessionInfo user = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (user != null && user.getBusinessEntity() != null && user.getBusinessEntity().getTypeCode() != null
                && user.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }

        // Without the background-image feature the main layout gets a plain white background.
        if (!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                "FEATURE_BACKGROUND_IMAGE")) {
            ll_kc_main.setBackgroundColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
        }

        // Marks the help hint as shown for the logged in user
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                "FEATURE_SHOW_HELP_TEXT")) {
            if (!CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISKNOWLEDGECENTERHINTSHOWN")) {

                CommonUtilities.getInstance().savePreference(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                        "ISKNOWLEDGECENTERHINTSHOWN", true);
            }
        }
        txtHelp.setTypeface(typeFace);

        // Without the Go-button feature the search icon is drawn as a glyph from the icon font;
        // with it, the icon shows a localized label, falling back to the KC_BUTTON_GO resource
        // text when no label exists.
        if (!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                "FEATURE_USE_GO_BUTTON_IN_KO")) {
            txtSearchIcon.setTypeface(typeFace);
        } else {
            txtSearchIcon.setText(setLocalizationToString(R.string.KC_LABEL_GO, R.string.KC_BUTTON_GO));
        }
        // The logo text is given the icon font in the next line, so the smart block's font name
        // string is drawn with that font.
        txtKCLogo.setText(KnowledgeCenterSpecs.getInstance().getSmartBlockTTFFontName());
        txtKCLogo.setTypeface(typeFace);
        recentSearchIcon.setTypeface(typeFace);

        // Recents are read for whichever entity name KnowledgeCenterSpecs holds at this moment,
        // limited to MAX_NO_OF_RESULTS entries.
        offlineDataModelList = new OfflineDataHelper().getRecentsForSB(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                KnowledgeCenterSpecs.getInstance().getEntiityName(), MAX_NO_OF_RESULTS);
        kcRecentsAdapter = new KCRecentsAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), offlineDataModelList, typeFace);
        recentsList.setAdapter(kcRecentsAdapter);
        // Registering the list makes a long press call onCreateContextMenu, which adds the Delete
        // item only for this list's id.
        registerForContextMenu(recentsList);

        // Builds the knowledge types list; isCustomerLogin must already be set at this point.
        setKCTypesListAdapter();

        txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHintDialog();
            }
        });

        // The listener is still attached, but the help icon is hidden unless the help-text feature
        // is included.
        if (!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                "FEATURE_SHOW_HELP_TEXT")) {
            txtHelp.setVisibility(View.GONE);
        }

        // Tapping the search icon and pressing the keyboard's search action both go through the
        // same serial or keyword lookup.
        txtSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performserialKnownledgeLookup();
            }
        });

        searchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are ignored. Returning false does not consume the event, so
                // the default IME handling still runs after the lookup.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performserialKnownledgeLookup();
                }
                return false;
            }
        });

        recentSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Opening a recent rebuilds the item from its stored JSON, records the view again, stores
        // its download status, and then opens either a guided list or the web view.
        recentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every attribute value starts as null and stays null when the stored item has no
                // attribute of that name.
                String title = null, recordId = null, baseURL, description_string = null,
                        content_string = null, source_string = null, contentType = null, accessURL = null,
                        downloadStatus;

                OfflineDataModel dataModel = offlineDataModelList.get(position);
                Gson gson = new Gson();
                // The stored JSON is parsed back into a HomeList; only its name and value
                // attributes are used below.
                HomeList selSBItem = gson.fromJson(dataModel.getSelItemJSON(), HomeList.class);

                baseURL = CommonUtilities.getInstance().getBaseURL(KnowledgeCenterSpecs.getInstance().getActivityInstance());
                Attributes[] attrArray = selSBItem.getAttributes();
                // Attribute names are matched exactly. Unknown names are ignored, and if a name
                // appears twice the later value wins.
                for (int a = 0; a < attrArray.length; a++) {
                    String name = attrArray[a].getName();
                    String value = attrArray[a].getValue();
                    switch (name) {
                        case "id":
                            recordId = value;
                            break;
                        case "title":
                            title = value;
                            break;
                        case "content":
                            content_string = value;
                            break;
                        case "description":
                            description_string = value;
                            break;
                        case "source":
                            source_string = value;
                            break;
                        case "contentType":
                            contentType = value;
                            break;
                        case "accessURL":
                            accessURL = value;
                            break;
                    }
                }

                String sbTypeValue = null;
                // The status is worked out before the recent is saved again, and
                // checkDocumentDownloadStatus also stores the selected SB name in
                // CDBOfflineDataHolder.
                downloadStatus = checkDocumentDownloadStatus(recordId);

                // Saves the item to recents again with the view action code, keyed by its
                // accessURL, under the current entity name.
                new OfflineDataHelper().saveOrUpdateToRecents(KnowledgeCenterSpecs.getInstance().getActivityInstance(), accessURL,
                        KnowledgeCenterSpecs.getInstance().getEntiityName(), OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), gson.toJson(selSBItem), "", "");

                // Stores "1", "2", "0" or null (see checkDocumentDownloadStatus) in the
                // SELECTED_KO_STATUS preference before the next screen starts.
                CommonUtilities.getInstance().savePreference(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "SELECTED_KO_STATUS", downloadStatus);

                // With the guided-map feature on, an accessURL containing "/guidedMap/retrieve"
                // fetches a guided list asynchronously instead of opening the web view; for
                // example, a URL ending in "/guidedMap/retrieve" leads to getGuidedList(recordId).
                if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                        "ENABLE_GUIDED_MAP")) {
                    if (accessURL.contains("/guidedMap/retrieve")) {
                        getGuidedList(recordId);
                    } else {
                        // The SB type is looked up from the current entity name and sent to the
                        // web view as KC_SB_TYPE.
                        sbTypeValue = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());
                        Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), WebViewActivity.class);
                        Bundle kcBundle = new Bundle();
                        kcBundle.putString("ACCESS_URL", accessURL);
                        kcBundle.putString("KC_RECORD_TITLE", title);
                        // CONTENT_TYPE is never put as null; a missing content type is sent as an
                        // empty string.
                        if (contentType != null) {
                            kcBundle.putString("CONTENT_TYPE", contentType);
                        } else {
                            kcBundle.putString("CONTENT_TYPE", "");
                        }
                        kcBundle.putString("SOURCE_TYPE", source_string);
                        kcBundle.putString("KC_SB_TYPE", sbTypeValue);
                        kcBundle.putString("BASE_URL", baseURL);
                        kcBundle.putString("SELECTED_RECORD_ID", recordId);
                        kcBundle.putString("SUMMARY_TEXT", content_string); //Summary text
                        kcBundle.putString("RESULTS_DETAILS", description_string);
                        kcBundle.putBoolean("IS_KO", true);
                        // The web view title is the smart block name, localized with the smart
                        // block's locale code.
                        kcBundle.putString("WEBVIEW_TITLE", LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getSmartBlockLocaleCode(), KnowledgeCenterSpecs.getInstance().getSmartBlockName()));

                        intent.putExtras(kcBundle);
                        startActivity(intent);
                    }
                } else {
                    // Without the guided-map feature every recent opens in the web view, using the
                    // same bundle keys as the branch above.
                    sbTypeValue = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());
                    Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), WebViewActivity.class);
                    Bundle kcBundle = new Bundle();
                    kcBundle.putString("ACCESS_URL", accessURL);
                    kcBundle.putString("KC_RECORD_TITLE", title);
                    if (contentType != null) {
                        kcBundle.putString("CONTENT_TYPE", contentType);
                    } else {
                        kcBundle.putString("CONTENT_TYPE", "");
                    }
                    kcBundle.putString("SOURCE_TYPE", source_string);
                    kcBundle.putString("KC_SB_TYPE", sbTypeValue);
                    kcBundle.putString("BASE_URL", baseURL);
                    kcBundle.putString("SELECTED_RECORD_ID", recordId);
                    kcBundle.putString("SUMMARY_TEXT", content_string); //Summary text
                    kcBundle.putString("RESULTS_DETAILS", description_string);
                    kcBundle.putBoolean("IS_KO", true);
                    kcBundle.putString("WEBVIEW_TITLE", LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getSmartBlockLocaleCode(), KnowledgeCenterSpecs.getInstance().getSmartBlockName()));

                    intent.putExtras(kcBundle);
                    startActivity(intent);
                }

            }
        });

        // Brand properties are loaded before they are applied, and the localized labels are set
        // last, so they replace the layout's default heading, hint and recents title.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);

        kc_types_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips clicks when the list is empty or when the entry at that position
                // or its code is null.
                if (kcTypeCatalogEntryCaches != null && kcTypeCatalogEntryCaches.size() > 0 && kcTypeCatalogEntryCaches.get(position) != null
                        && kcTypeCatalogEntryCaches.get(position).getEntryCode() != null) {
                    moveToSB(kcTypeCatalogEntryCaches.get(position).getEntryCode());
                }
            }
        });

        // The scanner activity is started with request code 1006, and onActivityResult handles
        // that code by putting the barcode into the search box.
        kc_scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        // The quick search row is hidden when Utils reports a particular client, when no user is
        // logged in, or for a customer login.
        if (Utils.getInstance().isAClient("WARREN") || (!CommonUtilities.getInstance().isLogeedin(getActivity()) || isCustomerLogin)) {
            ll_quick_search.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Maps a knowledge type code to a destination. Most codes set itemSrc and entiityName on the
     * singleton and then run an empty quick search for that entity. The manual codes open the
     * summary-list fragment and retitle the action bar, and "SVG" opens the schematics results.
     * Codes are matched with exact case, and a code with no case here does nothing.
     */
    private void moveToSB(String entryCode) {
        switch (entryCode) {
            case "AD":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KNOWLEDGE_CENTER";
                KnowledgeCenterSpecs.getInstance().entiityName = "Knowledge";
                // The search text is "", so the results screen opens for the chosen entity with no
                // keyword, and qvKeyWord and the search box are cleared.
                performQuickSearch("");
                break;
            case "KO":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KNOWLEDGE_CENTER";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeKO";
                performQuickSearch("");
                break;
            case "JOBAID":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_JOBAID";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeJOBAID";
                performQuickSearch("");
                break;
            case "OM":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_OPERATORMANUALS";
                // The fragment change is requested first, and the smart block name and action bar
                // title are set afterwards. onResume of this fragment later resets the name and
                // title to the knowledge center string.
                moveToFragment(new KCSummeryListFragment());
                KnowledgeCenterSpecs.getInstance().smartBlockName = "Operator Manuals";
                // The activity may have no support action bar, so the title is set only when one
                // exists.
                if (KnowledgeCenterSpecs.getInstance().getActivityInstance().getSupportActionBar() != null) {
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().getSupportActionBar().setTitle("Operator Manuals");
                }
                break;
            case "WSM":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_WORKSHOPMANUALS";
                moveToFragment(new KCSummeryListFragment());
                KnowledgeCenterSpecs.getInstance().smartBlockName = "Workshop Manuals";
                if (KnowledgeCenterSpecs.getInstance().getActivityInstance().getSupportActionBar() != null) {
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().getSupportActionBar().setTitle("Workshop Manuals");
                }
                break;
            case "SVG":
                // The schematics module is given the activity and container id before its results
                // activity starts, with an empty quick search.
                SchematicsSpecs.getInstance().initCommonFeatures(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), SchematicsGlobalResultDisplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type_of_search", "global_search");
                bundle.putString("search_text", "");
                bundle.putBoolean("IS_QUICK_SEARCH", true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "FC":
                KnowledgeCenterSpecs.getInstance().itemSrc = "sb_Faults";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeFC";
                performQuickSearch("");
                break;
            case "SB":
                KnowledgeCenterSpecs.getInstance().itemSrc = "sb_ServiceBulletins";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeSB";
                performQuickSearch("");
                break;
            case "GM":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_GM";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeGM";
                performQuickSearch("");
                break;
            case "VIDEO":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KNOWLEDGE_CENTER";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeVIDEO";
                performQuickSearch("");
                break;
            case "IM":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_INSTALLATIONMANUALS";
                moveToFragment(new KCSummeryListFragment());
                KnowledgeCenterSpecs.getInstance().smartBlockName = "Installation Manuals";
                if (KnowledgeCenterSpecs.getInstance().getActivityInstance().getSupportActionBar() != null) {
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().getSupportActionBar().setTitle("Installation Manuals");
                }
                break;

            case "SR-KO":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_SR_KO";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeSRKO";
                performQuickSearch("");
                break;
            case "DM":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_DM";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeDM";
                performQuickSearch("");
                break;
            case "FRS":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_FRS";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeFRS";
                performQuickSearch("");
                break;
            case "SDB":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_SDB";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeSDB";
                performQuickSearch("");
                break;
            case "B":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_B";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeB";
                performQuickSearch("");
                break;
            case "DT":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_DT";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeDT";
                performQuickSearch("");
                break;
            case "KESN":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KESN";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeKESN";
                performQuickSearch("");
                break;
            case "M":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_M";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeM";
                performQuickSearch("");
                break;
            case "MKT":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_MKT";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeMKT";
                performQuickSearch("");
                break;
            case "MSI":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_MSI";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeMSI";
                performQuickSearch("");
                break;
            case "P":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_P";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeP";
                performQuickSearch("");
                break;
            case "TF":
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_TF";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeTF";
                performQuickSearch("");
                break;
        }
    }

    /**
     * Reads the trimmed text from the search box and opens the results screen as a quick search.
     * Unlike the String overload, it leaves qvKeyWord and the search box untouched and starts the
     * activity from the fragment.
     */
    public void performQuickSearch() {

        String name = searchKeyword.getText().toString().trim();
        CommonUtilities.getInstance().hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "global_search");
        bundle.putBoolean("IS_QUICK_SEARCH", true);
        bundle.putString("search_text", name);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Stores the keyword in qvKeyWord, hides the keyboard, opens the results screen through the
     * activity instance and then writes the keyword back into the search box. For example,
     * moveToSB passes "", which clears the box.
     */
    public void performQuickSearch(String name) {

        qvKeyWord = name;
        CommonUtilities.getInstance().hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "global_search");
        bundle.putBoolean("IS_QUICK_SEARCH", true);
        bundle.putString("search_text", qvKeyWord);
        intent.putExtras(bundle);
        // Started through the activity held in KnowledgeCenterSpecs rather than through the
        // fragment's startActivity.
        KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(intent);
        if (searchKeyword != null) {
            searchKeyword.setText(qvKeyWord);
        }

    }

    /**
     * Takes the action views of two menu items and wires the global search and filter icons inside
     * them, then sets their look from the filter state, features and base URL. onResume calls
     * invalidateOptionsMenu, so this runs again each time the screen returns.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.kc_home_menu, menu);
        // Both action views are cast to LinearLayout, so the menu layout must give those items
        // LinearLayout action views holding the looked-up ids.
        LinearLayout gsContainer = (LinearLayout) menu.findItem(R.id.kc_global_search).getActionView();
        LinearLayout pfContainer = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();

        globalSearchIcon = gsContainer.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With global search for smart blocks enabled, the search opens the global search
                // module's activity and also sets its static smartBlockToSearch to the knowledge
                // center block. Otherwise it opens this module's results screen as a non-quick
                // search without a product filter.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedSmartBlock", "SB_KNOWLEDGE_CENTER");
                    bundle.putString("type_of_search", "global_search");
                    intent.putExtras(bundle);
                    com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_KNOWLEDGE_CENTER";
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type_of_search", "global_search");
                    bundle.putBoolean("PRODUCTFILTER_DONE", false);
                    bundle.putBoolean("IS_QUICK_SEARCH", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        globalFilterIcon = pfContainer.findViewById(R.id.button_filter);
        // The filter icon is set to GONE here and again below when the product-filter feature is
        // absent; no code in this class sets it back to VISIBLE.
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setTypeface(typeFace);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
                startActivity(intent);
            }
        });

        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        // When a filter is applied, the filter icon takes the selected colour and the search icon
        // switches to the filter-applied glyph at size 22. Otherwise it takes the unselected
        // colour and the normal glyph at size 20.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {

            globalFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getText(R.string.product_filter_applied_search_icon));
            globalSearchIcon.setTextSize(22);
        } else {

            globalFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getText(R.string.KC_GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(20);

        }
        // Lets onResume know it may re-read the filter-saved preference.
        isOnCreateOptiondone = true;
        isProductFilterDataSaved = CommonUtilities.getInstance().getPreferenceBoolean(
                KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");

        if (!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                "FEATURE_GLOBAL_PRODUCT_FILTER")) {
            globalFilterIcon.setVisibility(View.GONE);
        }

        // The selected instance URL is checked first and the stored base URL only when the former
        // is null. If the URL chosen contains "devinstance.example", the global search icon is
        // hidden, and otherwise it is shown.
        String baseURL = CommonUtilities.getInstance().getBaseURL(getActivity());
        if (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() != null) {
            if (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("devinstance.example")) {
                globalSearchIcon.setVisibility(View.GONE);
            } else {
                globalSearchIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (baseURL != null && baseURL.contains("devinstance.example")) {
                globalSearchIcon.setVisibility(View.GONE);
            } else {
                globalSearchIcon.setVisibility(View.VISIBLE);
            }
        }

        // Both menu icons receive the action bar arrow colour from the branding helper.
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);

    }

    /**
     * Only the recents list gets a context menu, with a single item of id 1 labelled "Delete";
     * onContextItemSelected does not check the item id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if(v.getId()==R.id.kc_recents_listview) {
            menu.add(0, 1, 1, "Delete");
        }
    }

    /**
     * Looks up a localized label keyed by the string of res and returns it when it is not null;
     * otherwise it returns the string of fallbackRes. For example, with no label for the
     * KC_LABEL_GO string, the result is the KC_BUTTON_GO text. The lookup is done twice, once for
     * the test and once for the value.
     */
    private String setLocalizationToString(int res, int fallbackRes) {
        return LocalizationHelper.getInstance().getLabelDisplayValue(
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(res)) != null ?
                LocalizationHelper.getInstance().getLabelDisplayValue(
                        KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(res)) :
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(fallbackRes);
    }

    /**
     * Finds the long-pressed recent by its adapter position, copies its accessURL attribute into
     * the field and opens the delete confirmation. The field is overwritten only when an accessURL
     * attribute is present. Returning true marks the item as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        OfflineDataModel dataModel = offlineDataModelList.get(info.position);
        Gson gson = new Gson();
        HomeList selSBItem = gson.fromJson(dataModel.getSelItemJSON(), HomeList.class);
        Attributes[] attrArray = selSBItem.getAttributes();
        for (int a = 0; a < attrArray.length; a++) {
            String name = attrArray[a].getName();
            String value = attrArray[a].getValue();
            switch (name) {
                case "accessURL":
                    accessURL = value;
                    break;
            }
        }
        confirmDelete();
        return true;
    }

    /**
     * Two request codes are handled. For 1016, an OK result with data re-reads the filter
     * preference and opens the results screen marked PRODUCTFILTER_DONE. For 1006, the scanner
     * result, a barcode goes into the search box and is looked up, and a cancellation shows its
     * failure text. A null data intent is ignored in both cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1016) {

            if (data != null && resultCode == Activity.RESULT_OK) {
                isProductFilterDataSaved = CommonUtilities.getInstance().getPreferenceBoolean(
                        KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type_of_search", "global_search");
                bundle.putBoolean("PRODUCTFILTER_DONE", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (requestCode == 1006) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeStr = data.getStringExtra("barcodeString");
                    if (Utils.getInstance().isAClient("KEA")) {
                        // Example: a 14-character code keeps its last 4 characters, while a code
                        // of 10 characters or fewer is used exactly as scanned.
                        if (barcodeStr != null && barcodeStr.length() > 10) {
                            String[] parts = {barcodeStr.substring(0, 10), barcodeStr.substring(10)};
                            // keeps the part after the first 10 characters
                            barcodeStr = parts[1];
                        } else {
                            barcodeStr = data.getStringExtra("barcodeString");
                        }
                    }
                    // The lookup reads the search box, so the barcode has to be placed there
                    // first.
                    searchKeyword.setText(barcodeStr);
                    performserialKnownledgeLookup();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // The failure text comes from the cancelled result's "failure" extra and is
                    // shown as a short toast.
                    String errorstr = data.getStringExtra("failure");
                    Toast.makeText(KnowledgeCenterSpecs.getInstance().getActivityInstance(), errorstr, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Rebuilds the menu, resets the smart block name and title (undoing titles set by moveToSB for
     * the manuals), re-reads recents, updates the filter icon colour and restores the last
     * quick-search keyword.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Invalidating the menu makes onCreateOptionsMenu run again, so the icons reflect any
        // filter applied while this screen was hidden.
        KnowledgeCenterSpecs.getInstance().activityInstance.invalidateOptionsMenu();
        KnowledgeCenterSpecs.getInstance().smartBlockName = getString(R.string.Knowlege_center);
        KnowledgeCenterSpecs.getInstance().activityInstance.setTitle(KnowledgeCenterSpecs.getInstance().getSmartBlockName());

        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        // The adapter exists only after onCreateView, so recents are not refreshed before the view
        // has been built.
        if (kcRecentsAdapter != null) {
            offlineDataModelList = new OfflineDataHelper().getRecentsForSB(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                    KnowledgeCenterSpecs.getInstance().getEntiityName(), MAX_NO_OF_RESULTS);
            // A null result is treated as an empty list, so the adapter always matches the field.
            if(offlineDataModelList == null) {
                offlineDataModelList = new ArrayList<>();
            }
            kcRecentsAdapter.updateList(offlineDataModelList);
        }

        if (isOnCreateOptiondone) {
            isProductFilterDataSaved = CommonUtilities.getInstance().getPreferenceBoolean(
                    KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
        }

        // globalFilterIcon stays null until the menu has been created, so the colour update is
        // skipped before then.
        if (globalFilterIcon != null) {
            if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
                globalFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
            } else {
                globalFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
            }
        }
        // Only a keyword with non-space text is restored, trimmed; for example, "  AB12 " is put
        // back as "AB12".
        if (qvKeyWord != null && qvKeyWord.trim().length() > 0) {
            searchKeyword.setText(qvKeyWord.trim());
        }
    }

    /**
     * Builds the knowledge types list. Entries come from the first catalog stored for role
     * "Knowledge_Type", and only for non-customer logins. The "AD" entry is then inserted at the
     * front, excluded codes are removed, and codes the user may not access are dropped. Example:
     * catalog [KO, CI, OM] becomes [AD, KO, CI, OM], then [AD, KO, OM] after filtering, then AD
     * plus whichever of KO and OM are allowed.
     */
    private void setKCTypesListAdapter() {
        kcTypeCatalogEntryCaches = new ArrayList<>();
        String roleCode = "Knowledge_Type";
        // getActivity is cast to AppCompatActivity, so the hosting activity must be one.
        List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB(roleCode, (AppCompatActivity) getActivity());
        if (!isCustomerLogin && catalogItems != null && catalogItems.size() != 0) {
            kcTypeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
        }

        // "All Documentation" entry
        CatalogEntryCaches allDocument = new CatalogEntryCaches();
        allDocument.setEntryCode("AD");
        allDocument.setEntryName("All Documentation");
        kcTypeCatalogEntryCaches.add(0, allDocument); //To add on the top of all the other catalogs.

        // Filtering runs before the role check, and both return new lists in the original order,
        // so "AD" stays at position 0.
        kcTypeCatalogEntryCaches = filterKCTypes(kcTypeCatalogEntryCaches);
        kcTypeCatalogEntryCaches = checkRoles(kcTypeCatalogEntryCaches);
        kcTypesAdapter = new KCTypesAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), kcTypeCatalogEntryCaches);
        kc_types_listview.setAdapter(kcTypesAdapter);
    }

    /**
     * Keeps entries by code, ignoring case. "AD" is always kept, and each other listed code is
     * kept only when access to KNOWLEDGE<code>_RETRIEVE is allowed. Codes not listed here, such as
     * DM or TF, are dropped even though moveToSB handles them, and so are null entries or null
     * codes. A null or empty input gives an empty list.
     */
    private ArrayList<CatalogEntryCaches> checkRoles(ArrayList<CatalogEntryCaches> entryCaches) {
        ArrayList<CatalogEntryCaches> catalogEntryCaches = new ArrayList<>();
        if (entryCaches != null && entryCaches.size() > 0) {
            for (CatalogEntryCaches caches : entryCaches) {
                if (caches != null && caches.getEntryCode() != null) {
                    if (caches.getEntryCode().equalsIgnoreCase("AD")) {
                        catalogEntryCaches.add(caches);
                    } else if (caches.getEntryCode().equalsIgnoreCase("KO")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEKO_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("JOBAID")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEJOBAID_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("OM")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEOM_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("WSM")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEWSM_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("WSM")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEWSM_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("SVG")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGESVG_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("FC")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEFC_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("SB")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGESB_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("PC")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEPC_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("GM")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEGM_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("VIDEO")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEVIDEO_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    } else if (caches.getEntryCode().equalsIgnoreCase("IM")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "KNOWLEDGEIM_RETRIEVE",
                                null, null)) {
                            catalogEntryCaches.add(caches);
                        }
                    }
                }
            }
        }

        return catalogEntryCaches;
    }

    /**
     * Drops entries whose code is CI, RN, Crawl or PC in any case, along with null entries and
     * null codes, and keeps the rest in order; a null or empty input gives an empty list.
     */
    private ArrayList<CatalogEntryCaches> filterKCTypes(ArrayList<CatalogEntryCaches> entryCaches) {
        ArrayList<CatalogEntryCaches> filterKCTypes = new ArrayList<>();
        if (entryCaches != null && entryCaches.size() > 0) {
            for (CatalogEntryCaches caches : entryCaches) {
                if (caches != null && caches.getEntryCode() != null) {
                    if (!caches.getEntryCode().equalsIgnoreCase("CI") && !caches.getEntryCode().equalsIgnoreCase("RN") && !caches.getEntryCode().equalsIgnoreCase("Crawl")
                            && !caches.getEntryCode().equalsIgnoreCase("PC")) {
                        filterKCTypes.add(caches);
                    }
                }
            }
        }
        return filterKCTypes;
    }

    /**
     * Looks up every view this fragment uses. typeFace must already be loaded, because the scan
     * icon and the clear button are styled here.
     */
    private void initView(View v) {
        txtHelp = (TextView) v.findViewById(R.id.txt_help);
        view_recents = v.findViewById(R.id.view_recents);
        txtSearchIcon = (TextView) v.findViewById(R.id.kc_search_icon);
        kc_scan_icon = v.findViewById(R.id.kc_scan_icon);
        kc_scan_icon.setTypeface(typeFace);
        txtKCLogo = (TextView) v.findViewById(R.id.kc_logo);
        recentTitle = (TextView) v.findViewById(R.id.kc_recents_title);
        searchKeyword = (EditText) v.findViewById(R.id.kc_search_value);
        recentSearch = (TextView) v.findViewById(R.id.kc_recent_search);
        recentSearchIcon = (TextView) v.findViewById(R.id.kc_recent_search_img);
        recentsList = (ListView) v.findViewById(R.id.kc_recents_listview);
        kc_types_listview = (ListView) v.findViewById(R.id.kc_types_listview);

        TextView kc_search_et_close_btn = (TextView) v.findViewById(R.id.kc_search_et_close_btn);

        // Links the search box to its close button so that the button can clear the text; the icon
        // font is passed for the button.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(searchKeyword, kc_search_et_close_btn, typeFace);

        ll_kc_main = (LinearLayout) v.findViewById(R.id.ll_kc_main);
        ll_quick_search = (LinearLayout) v.findViewById(R.id.ll_quick_search);
    }

    /**
     * Shows a dialog without a title that the back key can cancel but a touch outside cannot. It
     * loads the bundled hints.html asset into its WebView, and its close icon dismisses it.
     */
    public void showHintDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.search_hint_dialog_layout);
        final TextView dialogCloseIcon = dialog.findViewById(R.id.dialogCloseIcon);
        dialogCloseIcon.setTypeface(typeFace);
        WebView webView = dialog.findViewById(R.id.helpWebView);
        String url = "file:///android_asset/hints.html";
        webView.loadUrl(url);
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window background lets the dialog layout's own background show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Starts a transaction on the activity's support fragment manager and hands it to
     * NavigationHandler, together with the container id held in KnowledgeCenterSpecs. Any
     * exception is printed and swallowed, so a failed navigation leaves the current screen in
     * place.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = KnowledgeCenterSpecs.getInstance().getActivityInstance().
                    getSupportFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(KnowledgeCenterSpecs.getInstance().container_ID, KnowledgeCenterSpecs.getInstance().getActivityInstance().
                    getSupportFragmentManager(), fragmentTransaction, fragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets the knowledge center brand properties by their class name from the brand manager and
     * falls back to a default instance when none exist, so applyBranding always has an object to
     * read.
     */
    private void initBrandPropertiesObject() {
        mzKCBrandProperties = (MZKnowledgeCenterBrandProperties) KnowledgeCenterSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties");
        if (mzKCBrandProperties == null) {
            mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
        }
    }

    /**
     * Applies the branding properties to the home views.
     */
    public void applyBranding(View v) {
        // Each property is applied only when it is non-empty. Colours go through Color.parseColor,
        // so "#FF0000" works, and sizes go through Float.parseFloat, so "18" gives 18 sp. A value
        // neither method can parse throws, and nothing here catches it.
        if (mzKCBrandProperties != null) {
            ImageView kc_img_polygon = (ImageView) v.findViewById(R.id.kc_img_polygon);
            TextView headingTxt = (TextView) v.findViewById(R.id.txt_heading);
            TextView kc_recents_title = (TextView) v.findViewById(R.id.kc_recents_title);

            if (mzKCBrandProperties.getPolygonImgName() != null && !mzKCBrandProperties.getPolygonImgName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(kc_img_polygon, mzKCBrandProperties.getPolygonImgName(), KnowledgeCenterSpecs.getInstance().getActivityInstance());
            }
            if (mzKCBrandProperties.getKCLogoFontColor() != null && !mzKCBrandProperties.getKCLogoFontColor().equals("")) {
                txtKCLogo.setTextColor(Color.parseColor((mzKCBrandProperties.getKCLogoFontColor())));
            }
            if (mzKCBrandProperties.getKCLogoFontSize() != null && !mzKCBrandProperties.getKCLogoFontSize().equals("")) {
                txtKCLogo.setTextSize(Float.parseFloat(mzKCBrandProperties.getKCLogoFontSize()));
            }
            if (mzKCBrandProperties.getHomePageHeadingColor() != null && !mzKCBrandProperties.getHomePageHeadingColor().equals("")) {
                headingTxt.setTextColor(Color.parseColor((mzKCBrandProperties.getHomePageHeadingColor())));
            }
            if (mzKCBrandProperties.getHomePageHeadingSize() != null && !mzKCBrandProperties.getHomePageHeadingSize().equals("")) {
                headingTxt.setTextSize(Float.parseFloat(mzKCBrandProperties.getHomePageHeadingSize()));
            }
            if (mzKCBrandProperties.getHelpIconFontName() != null && !mzKCBrandProperties.getHelpIconFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(txtHelp, mzKCBrandProperties.getHelpIconFontName(), KnowledgeCenterSpecs.getInstance().getActivityInstance());
            }
            if (mzKCBrandProperties.getHelpIconFontColor() != null && !mzKCBrandProperties.getHelpIconFontColor().equals("")) {
                txtHelp.setTextColor(Color.parseColor((mzKCBrandProperties.getHelpIconFontColor())));
            }
            if (mzKCBrandProperties.getHelpIconFontSize() != null && !mzKCBrandProperties.getHelpIconFontSize().equals("")) {
                txtHelp.setTextSize(Float.parseFloat(mzKCBrandProperties.getHelpIconFontSize()));
            }
            if (mzKCBrandProperties.getQuickSearchFontColor() != null && !mzKCBrandProperties.getQuickSearchFontColor().equals("")) {
                txtSearchIcon.setTextColor(Color.parseColor((mzKCBrandProperties.getQuickSearchFontColor())));
            }
            if (mzKCBrandProperties.getQuickSearchFontSize() != null && !mzKCBrandProperties.getQuickSearchFontSize().equals("")) {
                txtSearchIcon.setTextSize(Float.parseFloat(mzKCBrandProperties.getQuickSearchFontSize()));
            }
            if (mzKCBrandProperties.getRecentsHeadingColor() != null && !mzKCBrandProperties.getRecentsHeadingColor().equals("")) {
                kc_recents_title.setTextColor(Color.parseColor((mzKCBrandProperties.getRecentsHeadingColor())));
            }
            if (mzKCBrandProperties.getRecentsHeadingSize() != null && !mzKCBrandProperties.getRecentsHeadingSize().equals("")) {
                kc_recents_title.setTextSize(Float.parseFloat(mzKCBrandProperties.getRecentsHeadingSize()));
            }

            if (mzKCBrandProperties.getQuickSearchValueColor() != null && !mzKCBrandProperties.getQuickSearchValueColor().equals("")) {
                searchKeyword.setTextColor(Color.parseColor((mzKCBrandProperties.getQuickSearchValueColor())));
            }
            if (mzKCBrandProperties.getQuickSearchValueSize() != null && !mzKCBrandProperties.getQuickSearchValueSize().equals("")) {
                searchKeyword.setTextSize(Float.parseFloat(mzKCBrandProperties.getQuickSearchValueSize()));
            }

        }

        // These two branding calls run whether or not brand properties were found, and they run
        // after the property values above.
        CXBranding.getInstance().setInfoIconTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(), txtHelp);
        CXBranding.getInstance().setInfoIconTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(), txtSearchIcon);

    }

    /**
     * Asks for confirmation before deleting a recent, in a dialog that cannot be cancelled by back
     * or an outside touch. The button texts and message come from string resources, and Cancel
     * only dismisses.
     */
    public void confirmDelete() {

        final AlertDialog alertDialog = new AlertDialog.Builder(KnowledgeCenterSpecs.getInstance().getActivityInstance()).create();
        String yesButton = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_YES);
        String noButton = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_CONFIRM_DELETE));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first and the recent is then removed. The list is
                // re-read from storage rather than edited in place, so the adapter matches what
                // was saved. As in onResume, an empty result still updates the adapter, so
                // deleting the last recent clears the list.
                new OfflineDataHelper().removeSelRecent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), accessURL,
                        KnowledgeCenterSpecs.getInstance().getEntiityName());
                if (kcRecentsAdapter != null) {
                    offlineDataModelList = new OfflineDataHelper().getRecentsForSB(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                            KnowledgeCenterSpecs.getInstance().getEntiityName(), MAX_NO_OF_RESULTS);
                    if(offlineDataModelList != null) {
                        kcRecentsAdapter.updateList(offlineDataModelList);
                    }
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, noButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Replaces the heading, search hint and recents title with localized labels, but only where a
     * label exists; otherwise the layout text is kept.
     */
    private void displayLocaleLabels(View v) {
        TextView headingTxt = (TextView) v.findViewById(R.id.txt_heading);
        TextView kc_recents_title = (TextView) v.findViewById(R.id.kc_recents_title);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_GET_STARTED)) != null) {
            headingTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_GET_STARTED)));
        }

        // The hint is set from the KC_PRODUCT_SERIAL label, but only when a label for
        // LABEL_PRODUCT_SERIAL_NUMB exists.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_PRODUCT_SERIAL_NUMB)) != null) {
            searchKeyword.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_PRODUCT_SERIAL)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_RECENTLY_VIEWED)) != null) {
            kc_recents_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_RECENTLY_VIEWED)));
        }

    }

    /**
     * Clears the search box when the fragment is destroyed; qvKeyWord keeps its value.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchKeyword != null) {
            searchKeyword.setText("");
        }
    }

    /**
     * Returns "1" if the record is downloaded successfully, "2" if it is stored with another status,
     * "0" if it is not stored, and null when Couchbase is not used.
     */
    private String checkDocumentDownloadStatus(String selectedRecordId) {
        String downloadStatus = null;
        // Only with the USE_COUCHDB feature is the local store consulted; otherwise the method
        // returns null without touching Couchbase or CDBOfflineDataHolder.
        boolean isDBManagementNeeded = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB");
        if (isDBManagementNeeded) {
            // The SB name comes from the current entity name and is stored in CDBOfflineDataHolder
            // whether or not a matching document is found.
            String selectedSBName = CouchbaseHandler.getInstance().getSBNameFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());
            List<Document> downloadedSBList = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);

            CDBOfflineDataHolder.getInstance().setSelectedSBName(selectedSBName);
            if (selectedRecordId != null && downloadedSBList != null && downloadedSBList.size() > 0) {
                // Each non-matching document sets "0", and the first document whose id equals the
                // record id sets "1" or "2" and stops the loop. Example: documents with ids 7 and
                // 12 and status "success" on 12, with 12 selected, give "0" and then "1".
                for (int i = 0; i < downloadedSBList.size(); i++) {
                    String savedId = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(downloadedSBList.get(i), "id").toString();
                    String downloadedStatus = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(downloadedSBList.get(i), "downloadStatus").toString();
                    if (savedId.equals(selectedRecordId)) {
                        System.out.println("saved Id  IF------------> " + savedId);
                        downloadStatus = (downloadedStatus.equalsIgnoreCase("Success")) ? "1" : "2";
                        break;
                    } else {
                        downloadStatus = "0";
                    }
                }
            } else {
                downloadStatus = "0";
            }
        }
        return downloadStatus;
    }

    /**
     * Posts the record id on the shared thread pool and, when the response status is SUCCESS,
     * opens the guided list built from the children of the first returned item. A failure response
     * is shown through handleFailureData. A null record id starts nothing.
     */
    public void getGuidedList(String selectedRecordId) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse taskResponse) {
                try {
                    if (taskResponse != null && taskResponse.getMeta() != null && taskResponse.getMeta().getStatus() != null && taskResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (taskResponse.getItems() != null) {
                            Gson gson = new Gson();
                            // The untyped items are written back to JSON and read again as
                            // KnowledgeItem[] to turn them into typed objects.
                            KnowledgeItem[] guidedList = gson.fromJson(gson.toJson(taskResponse.getItems()), KnowledgeItem[].class);
                            if (guidedList != null && guidedList.length > 0) {
                                // Only the first item's children are used; when there are none, or
                                // they are empty, no screen opens.
                                List<KnowledgeItem> childItem = guidedList[0].getChildren();
                                if (childItem != null && childItem.size() > 0) {
                                    Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KCGuidedListActivity.class);
                                    intent.putExtra("GUIDED_LIST", gson.toJson(guidedList[0].getChildren()));
                                    intent.putExtra("IS_IT_FROM_GUIDED_MAP", true);
                                    intent.putExtra("entityName", KnowledgeCenterSpecs.getInstance().getEntiityName());
                                    startActivity(intent);
                                }
                            }
                        }
                    } else if (taskResponse != null) {
                        // A null response is ignored, and any non-success status with a response
                        // goes to the failure dialog. Exceptions in this callback are printed and
                        // swallowed.
                        handleFailureData(taskResponse.getMeta());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        if (selectedRecordId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("SELECTED_RECORD_ID", selectedRecordId);
            KcGuidedListAsyncTaskPost asyncTaskPost = new KcGuidedListAsyncTaskPost(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
            // Runs on AsyncTaskManager.THREAD_POOL, so this request can run alongside other tasks
            // on that executor.
            asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Joins the shortDesc of each app message, each followed by a newline, and shows the result in
     * an info dialog with an OK button. For example, messages "A" and "B" give "A\nB\n". Nothing
     * is shown when the meta is null or holds no messages.
     */
    public void handleFailureData(ResponseMeta failureResponseMeta) {
        try {
            if (failureResponseMeta != null && failureResponseMeta.getAppMessages() != null && failureResponseMeta.getAppMessages().size() > 0) {
                String errorMessage = "";
                for (int i = 0; i < failureResponseMeta.getAppMessages().size(); i++) {
                    AppMessage appMessage = failureResponseMeta.getAppMessages().get(i);
                    errorMessage += appMessage.getShortDesc() + "\n";
                }
                if (failureResponseMeta != null && failureResponseMeta.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null, KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(com.selvimex.androidutils.R.string.MSG_INFO), errorMessage, KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(com.selvimex.androidutils.R.string.MSG_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the search by session. Logged-in customers and users who are not logged in get a
     * knowledge quick search with the typed text. Other logged-in users get a product serial
     * lookup whose request JSON is built from that text.
     */
    private void performserialKnownledgeLookup() {
        String name = searchKeyword.getText().toString().trim();
        if (CommonUtilities.getInstance().isLogeedin(getActivity())) {

            UserSessionInfo useeSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

            if (useeSessionInfo != null && useeSessionInfo.getBusinessEntity() != null &&
                    useeSessionInfo.getBusinessEntity().getTypeCode() != null && useeSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                // These two assignments switch the singleton to the general knowledge entity, and
                // performQuickSearch then also stores the text in qvKeyWord.
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KNOWLEDGE_CENTER";
                KnowledgeCenterSpecs.getInstance().entiityName = "Knowledge";
                performQuickSearch(searchKeyword.getText().toString().trim());
            } else {
                CommonUtilities.getInstance().hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance());
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
                Bundle bundle = new Bundle();
                // The lookup screen receives both the raw text and a serialized request, along
                // with the JSON file name for the product serial lookup; for example, "AB123"
                // becomes a request with search_text CONTAINS "AB123".
                bundle.putString("type_of_search", "lookup_search");
                bundle.putBoolean("IS_QUICK_SEARCH", true);
                bundle.putBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP", true);
                bundle.putString("search_text", name);
                bundle.putString("json_name", "kc_lookup_search_product_serial.json");
                bundle.putString("search_request", getProductSerialsRequest(name));
                intent.putExtras(bundle);
                startActivity(intent);
            }

        } else {
            KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KNOWLEDGE_CENTER";
            KnowledgeCenterSpecs.getInstance().entiityName = "Knowledge";
            performQuickSearch(searchKeyword.getText().toString().trim());
        }
    }

    /**
     * Builds a one-attribute search request on the KnowledgeProductSerialLookup entity, matching
     * search_text with CONTAINS, and returns it serialized by Gson. An empty serial still yields a
     * request whose value is "".
     */
    private String getProductSerialsRequest(String productSerial) {
        SearchRequest searchRequest = new SearchRequest();

        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(productSerial);
        searchRequestAttribute.setCondition("CONTAINS");
        searchRequestAttributeList.add(searchRequestAttribute);

        searchRequest.setAttributes(searchRequestAttributeList);
        searchRequest.setEntityName("KnowledgeProductSerialLookup");
        return new Gson().toJson(searchRequest);
    }
}
