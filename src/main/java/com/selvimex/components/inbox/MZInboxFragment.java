/*
 * Abstract inbox screen that shows a list of record cards. It uses inbox meta JSON taken from
 * offline storage, from a download or from a "LOCAL_JSON" argument, and falls back to a local
 * offline list when there is no connection. onCreateView finds the meta and hands it to
 * loadInboxMeta, which calls initializeUI to settle the entity name and the visible controls, then
 * builds the MZInboxListView and wires its taps through initListViewClicks to the subclass hooks
 * getDetails and showEntityOptions. The refine icon opens FilterResultsActivity with request code
 * 2448, and onActivityResult for that code replaces the list contents and the facet selection
 * state. The "print pdf" card action chains a PDF generation post, a background attachment
 * download into mMapImages, and then saving and opening each file.
 */
package com.selvimex.components.inbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.MZInboxListCountlistener;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.dywidgets.MZInboxListView;
import com.selvimex.dywidgets.MZOfflineListview;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MZInboxFragment extends Fragment
        implements AbsListView.OnScrollListener {

    /**
     * Icon font loaded from assets in onCreateView and applied to every glyph TextView, including
     * the menu icons built later in onCreateOptionsMenu.
     */
    public Typeface typeFace;
    public TextView globalSearchIcon;
    public TextView globalFilterIcon;
    View view;
    public BitmapManager bitmapManager;
    /**
     * Downloaded file bytes keyed by file name with "%20" turned into spaces; DownloadAttachment
     * clears it before each download and saveAttachments writes out whatever it holds.
     */
    public Map<String, byte[]> mMapImages;
    protected TextView textView_smartBloxIcon;
    protected TextView textView_inboxTitle;
    protected TextView textView_numRecords;
    protected TextView textView_refineSearchIcon;
    public FloatingActionButton fab, fab_chat;
    private TextView fab_icon_plus;
    public TextView textView_new;
    private TextView squareText;
    private TextView textViewNoOfRecords;
    public MZInboxListView mzInboxListView;
    public ProgressDialog prDialog;
    public LinearLayout linearLayout_heading;
    private LinearLayout layoutlist;
    public final String NAME = "name";
    public final String TYPE = "type";
    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ALIGNMENT = "alignment";
    public final String LABELCODE = "labelCode";
    public final String DOMAINPATH = "domainPath";
    public final String DISPLAYTYPE = "displayType";
    public final String TYPE_STRING = "String";
    public InboxCardObject inboxCardObject;
    /**
     * Static, so the value is shared by every instance of every subclass rather than kept per
     * screen.
     */
    public static boolean isLongPress = false;
    /**
     * Page counter starting at 1; onScroll advances it, and both onCreateView and a facet search
     * result reset it to 1.
     */
    protected int mPdiPageIndex = 1;
    protected int mFocusedIndex = 0;
    /**
     * Sent to the refine screen under both "SEARCH_KEY" and "KEY_WORD".
     */
    protected String mSearckKey = "";
    List<String> facetAttrs;
    ResultAttribute[] resultAttr;
    /**
     * This map, the next map and the list below hold the current facet selection; they go to
     * FilterResultsActivity as JSON and are replaced by what it returns.
     */
    HashMap<String, String> selFacetMap = new HashMap<String, String>();
    HashMap<String, String> selQueryMap = new HashMap<String, String>();
    ArrayList<String> selQueryAttrList = new ArrayList<String>();
    /**
     * Total from the last facet search; a RESULT_COUNT that fails to parse leaves the previous
     * value in place.
     */
    Long totalNumRecors = 0l;
    /**
     * Called when the add button is tapped.
     */
    protected abstract void launchNew();
    /**
     * Called when the search icon in the options menu is tapped.
     */
    protected abstract void launchGlobalSearch();
    /**
     * Name set from the arguments by setEntityNames; initializeUI may later replace
     * entityNameFromMeta with the meta's inbox entity name or with "ServiceOrderWQ".
     */
    public String entityNameFromMeta = "", entityNameFromBundle = "";
    boolean isFrmFacetSearch = false;
    private String sortingParameter = "", sortingOder = "";
    private String inboxJsonStr = null;
    private int prevVisibleItem;
    /**
     * Rows per page; onScroll divides the item count by it, and it is sent as PAGE_SIZE.
     */
    private int pageSize = 10;
    /**
     * Starts empty in each onCreateView and is filled here only by a facet search result; its
     * first entry supplies the facets for the next refine request.
     */
    private ArrayList<HomeList> inboxList;
    private MZDatabaseHelper dbHelper;
    HomeList[] searchList;
    /**
     * Becomes true once the options menu has been built.
     */
    public boolean oncretealreadyCalled = false;
    String strSBName = null;
    /**
     * Inbox meta JSON in use, from offline storage, the downloaded result or the LOCAL_JSON
     * argument.
     */
    public String strMetaFromDb = null;
    /**
     * Marks meta loaded during this view's creation, so the onResume that follows skips a second
     * list refresh; onResume then clears it, so later resumes do refresh.
     */
    public boolean isInboxLoaded = false;
    public boolean isInboxUpdateRequired = false;
    public FrameLayout newFabFrameLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paging is reset on every view creation because the fragment object can outlive its view.
        mPdiPageIndex = 1;
        mFocusedIndex = 0;
        // Inflated without attaching; the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.mzinbox_layout,
                container, false);
        isInboxUpdateRequired = false;
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        textView_smartBloxIcon = (TextView) view
                .findViewById(R.id.textView_smartBloxIcon);
        textView_inboxTitle = (TextView) view
                .findViewById(R.id.textView_inboxTitle);
        textView_numRecords = (TextView) view
                .findViewById(R.id.textView_numRecords);
        textView_refineSearchIcon = (TextView) view
                .findViewById(R.id.textView_refineSearchIcon);
        linearLayout_heading = (LinearLayout) view
                .findViewById(R.id.linearLayout_heading);
        layoutlist=(LinearLayout) view.findViewById(R.id.layoutlist);
        layoutlist.setBackgroundColor(getActivity().getResources().getColor(R.color.inbox_new_bg_color));

        newFabFrameLayout = (FrameLayout) view.findViewById(R.id.newFabFrameLayout);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab_chat = (FloatingActionButton) view.findViewById(R.id.fab_chat);
        fab_icon_plus= (TextView) view.findViewById(R.id.fab_icon_plus);
        fab_icon_plus.setTypeface(typeFace);
        inboxList = new ArrayList<>();
        textView_smartBloxIcon.setTypeface(typeFace);
        textView_refineSearchIcon.setTypeface(typeFace);
        textView_refineSearchIcon.setVisibility(View.GONE);
        // One dialog shared by the download branch; it is shown only when the meta has to be
        // fetched.
        prDialog = new ProgressDialog(getActivity());
        // Lets onCreateOptionsMenu add the search and filter icons.
        setHasOptionsMenu(true);
        // Must run before loadInboxMeta, since initializeUI and the list construction read both
        // entity names.
        setEntityNames();
        bitmapManager = new BitmapManager(getActivity());
        mMapImages = new HashMap<String, byte[]>();

        // The stored meta key is the meta storage name for "sb_name" plus "_INBOX_JSON". Without
        // "sb_name", strMetaFromDb stays null and an online start goes to the download branch.
        if (getArguments() != null && getArguments().getString("sb_name") != null) {
            strSBName = getArguments().getString("sb_name");
            strMetaFromDb = new OfflineDataHelper().getEntityFromDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), strSBName) + "_INBOX_JSON");
        }

        // Online, the order is stored meta first, then download by "URL", then the "LOCAL_JSON"
        // argument. Offline, a local record list is built with no meta at all.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            if (strMetaFromDb != null && strMetaFromDb.length() > 0) {
                try {
                    // Set before parsing, so the onResume right after creation does not reload the
                    // list built here.
                    isInboxLoaded = true;
                    loadInboxMeta(strMetaFromDb);
                } catch (Exception ex) {
                    LinearLayout inflatedView;
                    inflatedView = (LinearLayout) inflater
                            .inflate(R.layout.inbox_no_results_layout, null);
                    TextView msgTextView = (TextView) inflatedView
                            .findViewById(R.id.error_msg_txt);
                    TextView textIcon = (TextView) inflatedView
                            .findViewById(R.id.error_msg_icon);
                    textIcon.setTypeface(typeFace);
                    msgTextView.setText("Failed to load !");
                    layoutlist.addView(inflatedView,
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                }
            } else {
                // The dialog is shown only while the host activity is not finishing.
                if (prDialog != null && !((AppCompatActivity) getActivity()).isFinishing())
                    prDialog.show();
                if (strSBName != null && getArguments().getString("URL") != null) {
                    // The Handler is created on the calling thread, which is the main thread in
                    // onCreateView. The receiver therefore runs its callback there, after this
                    // method returns, and can touch views.
                    CacheHandler.getInstance().downloadSBMeta(getActivity(), getArguments().getString("URL"), strSBName, false, new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (prDialog != null && prDialog.isShowing())
                                prDialog.dismiss();
                            try {
                                // The meta text arrives under "intent_service_result". Building a
                                // JSONObject from it makes malformed text throw, so it lands in
                                // the catch and the error panel.
                                if (resultData != null && resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
                                    String result = resultData.getString("intent_service_result");
                                    JSONObject obj = new JSONObject(result);
                                    isInboxLoaded = true;
                                    strMetaFromDb = obj.toString();
                                    loadInboxMeta(obj.toString());
                                } else {
                                    LinearLayout inflatedView;
                                    inflatedView = (LinearLayout) inflater
                                            .inflate(R.layout.inbox_no_results_layout, null);
                                    TextView textIcon = (TextView) inflatedView
                                            .findViewById(R.id.error_msg_icon);
                                    textIcon.setTypeface(typeFace);
                                    layoutlist.addView(inflatedView,
                                            new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT));
                                }
                            } catch (Exception ex) {
                                LinearLayout inflatedView;
                                inflatedView = (LinearLayout) inflater
                                        .inflate(R.layout.inbox_no_results_layout, null);
                                TextView msgTextView = (TextView) inflatedView
                                        .findViewById(R.id.error_msg_txt);
                                TextView textIcon = (TextView) inflatedView
                                        .findViewById(R.id.error_msg_icon);
                                textIcon.setTypeface(typeFace);
                                msgTextView.setText("Failed to load !");
                                layoutlist.addView(inflatedView,
                                        new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT));
                            }
                        }
                    });
                } else if (strSBName != null && getArguments().getString("LOCAL_JSON") != null) {
                    // The meta comes straight from the argument. isInboxLoaded stays false, so the
                    // following onResume also refreshes the list.
                    strMetaFromDb = getArguments().getString("LOCAL_JSON");
                    loadInboxMeta(getArguments().getString("LOCAL_JSON"));
                    prDialog.dismiss();
                } else {
                    // With neither "URL" nor "LOCAL_JSON", no list is built and mzInboxListView
                    // stays null.
                    Log.e("MZInboxFragment", "SB name / Url is null");
                    prDialog.dismiss();
                }
            }
        } else {
            // The offline list reads locally stored records, so its count is shown once here; no
            // count listener is attached offline.
            mzInboxListView = new MZOfflineListview((AppCompatActivity) getActivity());
            textView_numRecords.setText("Records - " + mzInboxListView.getOfflineRecordCount());
            initListViewClicks();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNew();
            }
        });

        // Only a list built synchronously above gets the chat icon; the download path builds its
        // list later, in the receiver callback.
        if(mzInboxListView!=null)
            mzInboxListView.setChatIcon(fab_chat);

        // Read once per view creation; onResume uses it to decide whether to set up the chat
        // button.
        enableLockRTC = Utils.getInstance().checkForLockRTC((AppCompatActivity)getActivity());

        return view;
    }

    private boolean enableLockRTC = false;

    /**
     * Null or empty meta returns without touching the view or the current list.
     */
    public void loadInboxMeta(String result) {
        if (result == null || result.isEmpty())
            return;

        // initializeUI parses the same text again and overwrites this object.
        inboxCardObject = new Gson().fromJson(result, InboxCardObject.class);
        initializeUI(view, result);

        // Download-icon taps go to onDownloadClicked, which is empty here so that subclasses can
        // override it.
        DownloadIconClickListener downloadIconClickListener = new DownloadIconClickListener() {
            @Override
            public void onDownloadIconClicked(ProgressBar progressBar, TextView textView, String data) {
                onDownloadClicked(data, progressBar, textView);
            }
        };

        // The view's plain tag holds the action title and two keyed tags hold the entity code and
        // status; a view with no plain tag is ignored. The second listener below does exactly the
        // same.
        View.OnClickListener action1ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getTag() != null) {
                    onInboxCardActionButtonClicked((String) v.getTag(), (String) v.getTag(R.id.new_card_footer_action1), (String) v.getTag(R.id.new_card_footer_action2));
                }
            }
        };

        View.OnClickListener action2ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getTag() != null) {
                    onInboxCardActionButtonClicked((String) v.getTag(), (String) v.getTag(R.id.new_card_footer_action1), (String) v.getTag(R.id.new_card_footer_action2));
                }
            }
        };

        // When the arguments name an entity, getMzInboxListView chooses between the online and
        // offline list. Otherwise an online list is built with the name initializeUI took from the
        // meta.
        if (entityNameFromBundle != null && !entityNameFromBundle.isEmpty()) {
            mzInboxListView = getMzInboxListView(result, downloadIconClickListener, action1ClickListener, action2ClickListener);
        } else {
            // The list gets the raw meta, the entity name, the fixed attribute JSON from
            // getAttributes and the database name "mz_inbox_database.db".
            mzInboxListView = new MZInboxListView(
                    (AppCompatActivity) getActivity(), result,
                    entityNameFromMeta, getAttributes().toString(), "mz_inbox_database.db", false, downloadIconClickListener, action1ClickListener, action2ClickListener);
        }

        // Online only, so the header follows the count the list reports each time it loads.
        if (ConnectionManager.getInstance().isInternetAvailable(
                getActivity()))
            mzInboxListView.mzInboxListCountlistener = new MZInboxListCountlistener() {
                        @Override
                        public void updateCount(String countStr) {
                            textView_numRecords.setText("Records - " + countStr);
                        }
                    };

        // Adds the list's view to layoutlist and routes its row taps.
        initListViewClicks();

        textView_refineSearchIcon.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Intent local = new Intent(getActivity(),
                        FilterResultsActivity.class);
                String facetvalue="";
                // Facets come only from the first result of an earlier refine. When inboxList is
                // empty, FACET_RES_JSON is "" and ZEROTH_HOME_LIST is not sent.
                if(inboxList!=null && inboxList.size()>0){
                    facetvalue=new Gson().toJson(inboxList.get(0).getFacets())
                            .toString();
                    local.putExtra(
                            "ZEROTH_HOME_LIST",
                            new Gson().toJson(inboxList.get(0)));
                }
                local.putExtra(
                        "FACET_RES_JSON",
                        facetvalue);
                local.putExtra("SEARCH_KEY", mSearckKey);
                local.putExtra("PAGE_SIZE", pageSize);
                local.putExtra("RESULT_ATTR_ARRAY", new Gson()
                        .toJson(resultAttr));
                local.putExtra("FACET_ATTR_ARRAY", new Gson()
                        .toJson(facetAttrs));
                local.putExtra("KEY_WORD", mSearckKey);
                local.putExtra("SEL_FACET_MAP", new Gson()
                        .toJson(selFacetMap));
                local.putExtra("SEL_QUERY_MAP", new Gson()
                        .toJson(selQueryMap));
                local.putExtra("SEL_QUERY_ATTR_LIST", new Gson()
                        .toJson(selQueryAttrList));

                // Sent as text; for example, a total of 57 travels as "57".
                local.putExtra("TOTAL_COUNT", "" + totalNumRecors);
                // A name from the arguments takes precedence over the one from the meta.
                if (!entityNameFromBundle.isEmpty())
                    local.putExtra("ENTITY_NAME", entityNameFromBundle);
                else
                    local.putExtra("ENTITY_NAME", entityNameFromMeta);

                // Request code 2448 is the one onActivityResult handles.
                startActivityForResult(local, 2448);
            }
        });
    }

    @NonNull
    public MZInboxListView getMzInboxListView(String result, DownloadIconClickListener downloadIconClickListener, View.OnClickListener action1ClickListener, View.OnClickListener action2ClickListener) {
        MZInboxListView inboxListView;
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            inboxListView = new MZInboxListView(
                    (AppCompatActivity) getActivity(), result,
                    entityNameFromBundle, getAttributes().toString(),
                    "mz_inbox_database.db", false, downloadIconClickListener, action1ClickListener, action2ClickListener);
        } else {
            inboxListView = new MZOfflineListview((AppCompatActivity) getActivity());
        }
        return inboxListView;
    }

    /**
     * Empty hook for subclasses that handle offline download icons.
     */
    public void onDownloadClicked(String relativePath, ProgressBar progressBar, TextView imageView) {

    }

    /**
     * Does nothing unless a selected item with a name exists. Titles are matched
     * case-insensitively: "Activity" opens EntityActivity for the card's entity, "print pdf"
     * generates and opens a PDF, and any other title is ignored.
     */
    public void onInboxCardActionButtonClicked(String title, String entityCode, String entityStatus) {
        NavMenu selectedSBObj = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        if (selectedSBObj == null || selectedSBObj.getItemName() == null)
            return;
        // The entity type is always read from the first card display format, whichever card was
        // tapped.
        String searchEntityName = inboxCardObject.getCardDisplayFormat()[0].getSearchEntityName();
        if (title.equalsIgnoreCase("Activity")) {
            Bundle activityPlanBundle = new Bundle();
            activityPlanBundle.putBoolean("IS_FROM_INBOX", true);
            activityPlanBundle.putString("entityCode", entityCode);
            activityPlanBundle.putString("entityType",searchEntityName);
            activityPlanBundle.putString("entityStatus",entityStatus);
            Intent act = new Intent(getActivity(), EntityActivity.class);
            act.putExtras(activityPlanBundle);
            startActivity(act);
        }else if(title.equalsIgnoreCase("print pdf")){
            printPdf(entityCode, searchEntityName);
        }
    }

    /**
     * Both names start out as the same "entityName" argument, or empty without one, so that
     * initializeUI takes the name from the meta. initializeUI may later change entityNameFromMeta.
     */
    public void setEntityNames() {
        entityNameFromMeta = getArguments().getString("entityName", "");
        entityNameFromBundle = getArguments().getString("entityName", "");
    }

    /**
     * Builds a new fixed column list on each call: four columns, then an extra grouping object for
     * "ccdev" or "dev", then two requester columns. That makes 6 objects normally and 7 on those
     * installations. On a JSONException the objects added so far are returned.
     */
    public JSONArray getAttributes() {
        JSONArray attrArray = new JSONArray();
        try {

            JSONObject attrObj1 = new JSONObject();
            attrObj1.put("name", "master_Number");
            attrObj1.put("label", "Number");
            attrObj1.put("type", "STRING");
            attrObj1.put("displayType", "STRING");
            attrArray.put(attrObj1);

            JSONObject attrObj6 = new JSONObject();
            attrObj6.put("name", "master_EntityCode");
            attrObj6.put("type", "STRING");
            attrObj6.put("displayType", "STRING");
            attrObj6.put("isRequired", "N");
            attrObj6.put("isRequiredForUpdate", "N");
            attrArray.put(attrObj6);

            JSONObject attrObj2 = new JSONObject();
            attrObj2.put("name", "service_Product_Model");
            attrObj2.put("type", "STRING");
            attrObj2.put("displayType", "LOOKUP");
            attrObj2.put("isRequired", "N");
            attrObj2.put("isRequiredForUpdate", "N");
            attrArray.put(attrObj2);

            JSONObject attrObj11 = new JSONObject();
            attrObj11.put("name", "service_Product_Serial");
            attrObj11.put("type", "STRING");
            attrObj11.put("displayType", "LOOKUP");
            attrObj11.put("isRequired", "N");
            attrObj11.put("isRequiredForUpdate", "N");
            attrArray.put(attrObj11);

            String client = CommonUtilities.getInstance().getBaseInstance( getActivity());

            // A selected installation code decides on its own; the base instance is checked only
            // when no installation code is selected.
            if(CXCloudSelectedInstance.getInstance().getSelectedInstallationCode()!= null){
                if (CXCloudSelectedInstance.getInstance().getSelectedInstallationCode().equalsIgnoreCase("ccdev")||
                        CXCloudSelectedInstance.getInstance().getSelectedInstallationCode().equalsIgnoreCase("dev")) {
                    // This grouping object has no "name"; it carries only criteria and catalog
                    // settings.
                    JSONObject groupAttr1 = new JSONObject();
                    groupAttr1.put("criteriaCondition", "and");
                    groupAttr1.put("filterCatalog", "");
                    groupAttr1.put("resultCatalog", "");
                    groupAttr1.put("isRequired", "N");
                    groupAttr1.put("isRequiredForUpdate", "N");
                    attrArray.put(groupAttr1);
                }
            }
            else if (client != null && client != "" ) {
                if (client.equalsIgnoreCase("ccdev")||
                        client.equalsIgnoreCase("dev")) {
                    JSONObject groupAttr1 = new JSONObject();
                    groupAttr1.put("criteriaCondition", "and");
                    groupAttr1.put("filterCatalog", "");
                    groupAttr1.put("resultCatalog", "");
                    groupAttr1.put("isRequired", "N");
                    groupAttr1.put("isRequiredForUpdate", "N");
                    attrArray.put(groupAttr1);
                }
            }

            JSONObject groupAttr = new JSONObject();
            groupAttr.put("name", "master_Requester_Be_TypeCode");
            groupAttr.put("type", "STRING");
            groupAttr.put("displayType", "CATALOG_ASSETS");
            groupAttr.put("displayReference", "PurchaseOrderLocationType");

            attrArray.put(groupAttr);

            JSONObject requestBe = new JSONObject();
            requestBe.put("name", "master_Requester_Be_Code");
            requestBe.put("type", "STRING");
            requestBe.put("displayType", "LOOKUP");
            requestBe.put("displayReference", "BusinessEntity");

            attrArray.put(requestBe);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attrArray;
    }

    /** The attributes with the named STRING columns appended: those a screen reads from its rows beside the card's. */
    protected static JSONArray withColumns(JSONArray attributes, String... names) {
        // Adds to the given array in place and returns it, so calls chain on getAttributes(). For
        // example, withColumns(arr, "a", "b") appends {"name":"a","type":"STRING"} and
        // {"name":"b","type":"STRING"}.
        try {
            for (String name : names)
                attributes.put(new JSONObject().put("name", name).put("type", "STRING"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attributes;
    }

    /**
     * Information dialog with the network message and an OK button.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(),
                null, getActivity().getString(R.string.REGISTRATION_INFO),
                getActivity().getString(R.string.Label_netWorkMsg),
                getActivity().getString(R.string.REGISTRATION_OK));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mzinbox_menu, menu);

        LinearLayout mzSearchView = (LinearLayout) menu.findItem(
                R.id.global_search).getActionView();

        LinearLayout mzFilterView = (LinearLayout) menu.findItem(
                R.id.search_productfilter).getActionView();

        globalSearchIcon = (TextView) mzSearchView
                .findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);

        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGlobalSearch();
            }
        });

        globalFilterIcon = (TextView) mzFilterView
                .findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(typeFace);

        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent filterIntent = new Intent(getActivity(), GlobalFilterActivity.class);
                startActivity(filterIntent);
            }
        });

        MenuItem searchItem = menu.findItem(R.id.global_search);
        // Search is shown only online; filter needs both a connection and the
        // FEATURE_GLOBAL_PRODUCT_FILTER feature. onResume invalidates the menu, so both are
        // checked again on each resume.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            searchItem.setVisible(true);
        } else {
            searchItem.setVisible(false);
        }

        MenuItem filterItem = menu.findItem(R.id.search_productfilter);


        if (ConnectionManager.getInstance().isInternetAvailable(getActivity()) && AccessControlManager
                .getInstance().isFeatureIncluded(getActivity(), "FEATURE_GLOBAL_PRODUCT_FILTER")) {
            filterItem.setVisible(true);
        } else {
            filterItem.setVisible(false);
        }
        oncretealreadyCalled = true;
        // Applies the action bar's branding color to both icon glyphs.
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
    }

    /**
     * Works from the first card display format only. Any exception, such as an empty format array
     * or a missing session, is printed and the remaining steps are skipped, leaving earlier
     * settings in place.
     */
    private void initializeUI(View contentView, String json) {
        try {
            inboxCardObject = new Gson().fromJson(json, InboxCardObject.class);

            if (!entityNameFromBundle.isEmpty()) {
                entityNameFromMeta = entityNameFromBundle;
            } else {
                if (inboxCardObject.getCardDisplayFormat()[0].getInboxEntityName() != null) {
                    entityNameFromMeta = inboxCardObject.getCardDisplayFormat()[0].getInboxEntityName().trim();
                } else {
                    entityNameFromMeta = entityNameFromMeta;
                }
            }

            // The refine icon is shown only when filtering is enabled and the host action bar has
            // no tabs.
            if (inboxCardObject.getCardDisplayFormat()[0].getFilterEnable()) {
                if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null && ((AppCompatActivity) getActivity()).getSupportActionBar().getTabCount() > 0) {
                    textView_refineSearchIcon.setVisibility(View.GONE);
                } else {
                    textView_refineSearchIcon.setVisibility(View.VISIBLE);
                }
            } else {
                textView_refineSearchIcon.setVisibility(View.GONE);
            }
            // hideNew hides the whole frame holding the add button.
            if (inboxCardObject.getCardDisplayFormat()[0].ishideNew()) {
                newFabFrameLayout.setVisibility(View.GONE);
            } else {
                newFabFrameLayout.setVisibility(View.VISIBLE);
            }
            // Non-technician users see the regular service order work queue
            if (entityNameFromMeta.equalsIgnoreCase("TechServiceOrderWQ")) {
                // With no user type code, the business entity type decides: a type "Dealer"
                // switches to ServiceOrderWQ, while "Technician", a missing entity or a missing
                // type keeps TechServiceOrderWQ. With a user type code, "Technician" keeps it and
                // any other value switches.
                if (CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTypeCode() == null) {
                    if (!(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity() != null &&
                            CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode() != null
                            && !CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode().equalsIgnoreCase("Technician")))
                        return;
                } else {
                    if (CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTypeCode() != null &&
                            CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTypeCode().equalsIgnoreCase("Technician"))
                        return;
                }
                entityNameFromMeta = "ServiceOrderWQ";
            }

        } catch (Exception e) {
            System.out.println("kim initializeUI: " + e);
        }
    }

    /**
     * The list's swipe-refresh container is what goes into layoutlist, so the list and its
     * pull-to-refresh appear together.
     */
    private void initListViewClicks() {
        layoutlist.addView(mzInboxListView.getSwiperefresh());

        mzInboxListView.getInboxListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Online taps open details once. The flag blocks further taps until onResume
                // clears it, so a double tap calls getDetails once. Offline taps open the local
                // record at that position.
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    if (!isListItemSelected) {
                        isListItemSelected = true;
                        getDetails(mzInboxListView.getHomeList()
                                .get(position));
                    }
                } else {
                    mzInboxListView.openOfflineRecord(position);
                }
            }
        });
        mzInboxListView.getInboxListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so no normal tap follows it.
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    showEntityOptions(mzInboxListView.getHomeList().get(i), i);
                } else {
                    mzInboxListView.openOfflineOptions(i);
                }

                return true;
            }
        });
    }

    /**
     * Guard against opening details twice; set on an online tap and cleared in onResume.
     */
    private boolean isListItemSelected = false;

    @Override
    public void onResume() {
        super.onResume();
        // Nothing here runs offline, so the tap guard and the menu stay as they were.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            isListItemSelected = false;
            getActivity().invalidateOptionsMenu();
            CommonUtilities.getInstance().isRedirectedFromSB = false;
            NavigationHandler.getInstance().setCurrentFragment(this);
            // Reloads from page 1 on each resume except the first one after meta was loaded in
            // onCreateView.
            if (!isInboxLoaded && mzInboxListView != null) {
                mzInboxListView.mPdiPageIndex = 1;
                mzInboxListView.updateInboxList();
            }
            isInboxLoaded = false;
            // When chat is enabled, the button shows only if a chat has been started. Tapping it
            // hides the button and opens the chat window.
            if(enableLockRTC)
            {
                if (ChatHandler.getInstance().isChatInitiated())
                    fab_chat.setVisibility(View.VISIBLE);
                else
                    fab_chat.setVisibility(View.GONE);

                ChatHandler.getInstance().initializeLChatListener((AppCompatActivity) getActivity(), fab_chat);
                fab_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fab_chat.setVisibility(View.GONE);
                        ChatHandler.getInstance().enableChatWindow((AppCompatActivity) getActivity(), fab_chat);
                    }
                });
            }
        }
    }

    /**
     * Called on an online row tap with that row.
     */
    public abstract void getDetails(HomeList homeList);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Advance the page index when scrolling down to the end of the list
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Example with pageSize 10 and 20 items: displyPageSize is 2. Each downward move of the
        // first visible row while at the end raises the index, up to 3 at most. Scrolling up only
        // records the new position.
        int displyPageSize = totalItemCount / pageSize;
        if (loadMore && totalItemCount > 0) {

            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    if (mPdiPageIndex <= displyPageSize) {
                        mPdiPageIndex = mPdiPageIndex + 1;
                    }
                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isFrmFacetSearch is set for any returned data. The list and state are replaced only when
        // all four checked extras are present; SEL_QUERY_ATTR_LIST is read without a check.
        if (requestCode == 2448 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                isFrmFacetSearch = true;
                if (data.hasExtra("SEARCH_RES_JSON")
                        && data.hasExtra("RESULT_COUNT")
                        && data.hasExtra("SEL_FACET_MAP")
                        && data.hasExtra("SEL_QUERY_MAP")) {
                    Type getMyData = new TypeToken<List<HomeList>>() {
                    }.getType();
                    inboxList = new Gson().fromJson(data.getExtras()
                            .getString("SEARCH_RES_JSON"), getMyData);
                    // Array copy of the same results, kept beside inboxList.
                    searchList = new HomeList[inboxList.size()];
                    searchList = inboxList
                            .toArray(searchList);
                    textView_numRecords.setText("Records "
                            + data.getExtras().getString("RESULT_COUNT"));
                    try {
                        totalNumRecors = Long.parseLong(data.getExtras()
                                .getString("RESULT_COUNT").trim());
                    } catch (Exception ex) {
                    }
                    selFacetMap = new Gson().fromJson(data.getExtras()
                            .getString("SEL_FACET_MAP"), selFacetMap
                            .getClass());
                    selQueryMap = new Gson().fromJson(data.getExtras()
                            .getString("SEL_QUERY_MAP"), selQueryMap
                            .getClass());
                    selQueryAttrList = new Gson().fromJson(data.getExtras()
                            .getString("SEL_QUERY_ATTR_LIST"),
                            selQueryAttrList.getClass());

                    // Shows the returned rows in place of the loaded page and restarts paging at
                    // 1.
                    mzInboxListView.getMZlistAdaper().updateResults(inboxList);

                    mPdiPageIndex = 1;

                    // The icon turns to the selected-tab color when any facet, query or attribute
                    // selection is non-empty, and gray when all are empty or missing.
                    if ((selFacetMap != null && selFacetMap.size() > 0)
                            || (selQueryMap != null && selQueryMap.size() > 0)
                            || (selQueryAttrList != null && selQueryAttrList
                            .size() > 0)) {
                        textView_refineSearchIcon.setTextColor(getActivity()
                                .getResources().getColor(
                                        R.color.CC_selected_tab_Color));

                    } else {
                        textView_refineSearchIcon.setTextColor(getActivity()
                                .getResources().getColor(R.color.gray));
                    }
                }
            }
        }
    }

    /**
     * With FEATURE_KCMA_CLIENT it reads the bundled "inboxdisplay.json"; otherwise it fetches
     * params[0] and keeps the body only on HTTP 200. The text stays in serverResponse, while
     * onPostExecute receives the null return and only closes the dialog.
     */
    class GetJSonAsyncTask extends AsyncTask<String, Void, String> {
        String serverResponse;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading pleasewait...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            if ((!getActivity().isFinishing()) && progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            if (AccessControlManager.getInstance()
                    .isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")) {
                serverResponse = CommonUtilities.getInstance()
                        .getJsonFromLoaddedAssets(getActivity(),
                                "inboxdisplay.json");
            } else {
                try {
                    URL uri = new URL(params[0]);
                    HttpURLConnection urlConnection = (HttpURLConnection) uri
                            .openConnection();
                    int code = urlConnection.getResponseCode();
                    // Other status codes leave serverResponse null; URL and I/O errors are
                    // printed.
                    if (code == 200) {
                        serverResponse = readStream(urlConnection
                                .getInputStream());
                        Log.v("CatalogClient", serverResponse);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog!= null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Joins lines with no separators, since readLine strips them: "a\nb" becomes "ab". The reader
     * uses the platform default charset, and on an I/O error the text read so far is returned.
     */
    private String readStream(InputStream is) {
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private void printPdf(String entityId, String entityType) {
        // The server is asked for the PDF of this entity through the "/generate/pdf" service path.
        Bundle printPdfBundle = new Bundle();
        printPdfBundle.putString("entityId", entityId);
        printPdfBundle.putString("entityType", entityType);
        printPdfBundle.putString("serviceUrl", "/generate/pdf");
        new PdfDownloadAsyncTaskPost(getActivity(), printPdfBundle,
                new PdfDownloadAsyncTaskListener() {
                    @Override
                    public void onDownloadCompleted(MizeResponse response) {
                        try {
                            if (response != null && response.getMeta() != null) {
                                Gson gson = new Gson();

                                // On SUCCESS the first item is turned into JSON to read its two
                                // file names, then a download starts. A missing name makes
                                // getString throw, which the outer catch prints.
                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getItems() != null) {
                                        String pdfJson = gson.toJson(response.getItems().get(0));
                                        JSONObject jsonObject = new JSONObject(pdfJson);
                                        if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                            new DownloadAttachment(jsonObject.getString("generatedPdfName"), jsonObject.getString("pdfName")).execute();
                                        }
                                    }
                                } else {
                                    // Joins every app message's short description with a trailing
                                    // newline; messages "A" and "B" give "A\nB\n" in the "Failed
                                    // to Save" dialog.
                                    String errorMsg = "";
                                    for (int index = 0; index < response.getMeta().getAppMessages().size(); index++) {
                                        errorMsg = errorMsg + response.getMeta().getAppMessages().get(index).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(getActivity(), "", "Failed to Save", errorMsg, "OK");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).execute();
    }

    /**
     * Runs in three stages: onPreExecute clears mMapImages and shows a fixed spinner,
     * doInBackground downloads one file into the map, and onPostExecute saves and opens it. The
     * map belongs to the fragment, so overlapping tasks share it.
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        String generatedFileName, fileName;
        ProgressDialog progress;
        public DownloadAttachment(String generatedFileName, String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            mMapImages = new HashMap<String, byte[]>();
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            saveAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                downloadAttachment(generatedFileName, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Information dialog about missing offline meta.
     */
    public void showOfflineMetaNotAvailableDialog(){
        CommonUtilities.getInstance().showDialog(getActivity(), null,
                getString(R.string.MSG_INFO), getString(R.string.
                        msg_no_offline_meta), getString(R.string.MSG_OK));
    }
    /**
     * Information dialog about having no connection.
     */
    public void showNoInternetDialog(){
        CommonUtilities.getInstance().showDialog(getActivity(), null,
                getString(R.string.MSG_INFO), getString(R.string.Msg_NoInternetConn),
                getString(R.string.MSG_OK));
    }

    /**
     * Redraws the current rows without fetching data; it does nothing when the list or its adapter
     * is missing.
     */
    public void updateAdapter() {
        if (mzInboxListView != null && mzInboxListView.getMZlistAdaper() != null)
            mzInboxListView.getMZlistAdaper().notifyDataSetChanged();
    }

    /**
     * The key is the file name with "%20" replaced, so "My%20Report.pdf" is stored as "My
     * Report.pdf". A null attachment or any failure leaves the map unchanged.
     */
    public void downloadAttachment(String generatedFileName, String fileName) {
        try {
            FileAttachment attachment = bitmapManager.downloadBitmap(generatedFileName, fileName);
            if (attachment != null)
                mMapImages.put(attachment.getFileName().replaceAll("%20", " "), attachment.getInputStream());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry is written to a file named by its key and then opened. An exception stops the
     * loop, so later entries are neither saved nor opened.
     */
    public void saveAttachments() {
        try {
            for (Map.Entry<String, byte[]> entry : mMapImages.entrySet()) {
                bitmapManager.copyInputStreamToFile(getActivity(), entry.getValue(), entry.getKey());
                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), (AppCompatActivity) getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list gives null. Messages are keyed by trimmed field key and those with no key are
     * skipped; for two messages with " qty" and "qty", the later one wins under "qty".
     */
    public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> list) {
        if (list == null)
            return null;

        Map<String, AppMessage> map = new HashMap<>();
        for (AppMessage appMessage : list) {

            if (appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty())
                map.put(appMessage.getFieldKey().trim(), appMessage);
        }
        return map;
    }

    /**
     * Returns the value of the first attribute whose name matches the key case-insensitively,
     * skipping null entries. It returns null for missing input, no attributes or no match.
     */
    public String getValueFromList(HomeList homeList, String key) {
        if (homeList == null || key == null || homeList.getAttributes() == null || homeList.getAttributes().length <= 0)
            return null;

        for (Attributes attributes : homeList.getAttributes()) {
            if (attributes != null && attributes.getName().equalsIgnoreCase(key))
                return attributes.getValue();
        }
        return null;
    }
    /**
     * Delegates to the client check in Utils with a fixed client key.
     */
    public boolean isBlueStarClient(){
        if(Utils.getInstance().isAClient("bluestar"))
            return true;
        else
            return false;
    }
    /**
     * Called on an online long press with the pressed row and its position.
     */
    protected abstract void showEntityOptions(HomeList homeList, int position);
}
