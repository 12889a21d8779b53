/*
 * Builds a landing screen that downloads a landing-page definition as JSON from the URL passed in
 * the fragment arguments, then shows a title, a horizontal row of inbox count tiles (one per
 * entity), and a list of recent items read from offline storage. onCreateView wires views and
 * listeners and starts GetJSonAsyncTask. Its response goes to initializeUI, which parses the
 * definition and calls addCountLayout; that method starts one attribute load per entity and fills
 * the recents list. Each attribute callback writes the shared resultAttr field and then sends a
 * count request through getSBOptionCount. Subclasses supply navigation for recents, global search,
 * inbox and new-item actions. The isRecentsUpdated flag makes onResume reload the recents.
 */
package com.selvimex.components.parts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.InBoxAttributes;
import com.attributes.InBoxAttributesListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.HandleActionBar;
import com.selvimex.components.R;
import com.selvimex.components.asynctask.GetInboxCountForInBoxAysncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import models.InboxEntityListItem;
import models.LandingPageDefn;
import models.SBLandingDefn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement handleRecentsSelection, launchGlobalSearch, both launchInbox overloads
 * and launchNew; this class calls them from list, tile, search and button clicks.
 */
public abstract class MZPartsGetStartedFragment extends Fragment {
    public final int MAX_NO_OF_RESULTS = 10;
    public FloatingActionButton fab_inbox_icon;
    public FloatingActionButton fab_add_icon;
    public ListView parts_recents_listview;
    public LinearLayout ll_no_recents;
    public TextView txt_recents_count;
    public TextView txt_title;
    public FrameLayout frame_layout_fab_inbox;
    public FrameLayout frame_layout_fab_add;
    Bundle extraData;
    View view;
    Typeface typeFace;
    public TextView fab_icon_inbox;
    public TextView fab_icon_plus;
    RecentsListAdapter recentsListAdapter;
    /**
     * Shared by every attribute callback, so it holds whatever the most recent callback wrote;
     * getSBOptionCount reads it straight afterwards to list the result attribute names.
     */
    ResultAttribute[] resultAttr;
    public HorizontalScrollView hscrollView;
    private LinearLayout inboxCountLayout;
    private LandingPageDefn landingPageDefn;
    private LinearLayout ll_recents_layout;
    private SBLandingDefn sbLandingDefn;
    /**
     * Stays null until addCountLayout runs on a definition that has inbox items; until then
     * getRecentsFromAllSB returns an empty list for it.
     */
    String[] entityNameFromMeta;
    public TextView txt_search_icon;
    public TextView txt_search_label;
    String sbName=null;
    String typeCode=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view itself; the field
        // keeps it so the async callback can pass it to initializeUI.
        view = inflater.inflate(R.layout.fragment_parts_get_started,
                container, false);
        // The font must be loaded before initViews, because initViews applies it to the two button
        // icon text views.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        initViews(view);
        // While this screen is showing, the action bar title is hidden and the search view is
        // shown; onPause reverses both, and onResume repeats this step when the screen comes back.
        if (HandleActionBar.getInstance().getActionBarTitleTextView() != null) {
            HandleActionBar.getInstance().getActionBarTitleTextView()
                    .setVisibility(View.GONE);
        }
        if (HandleActionBar.getInstance().getSearchView() != null) {
            HandleActionBar.getInstance().getSearchView()
                .setVisibility(View.VISIBLE);
            View searchLayout = HandleActionBar.getInstance().getSearchView();
            txt_search_icon = (TextView) searchLayout.findViewById(R.id.txt_search_icon);
            txt_search_label = (TextView) searchLayout.findViewById(R.id.txt_search_label);
            txt_search_icon.setTypeface(typeFace);
            HandleActionBar.getInstance().getSearchView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchGlobalSearch();
                    // Global search may record new recents, so the flag makes the next onResume
                    // rebuild the list.
                    isRecentsUpdated = true;
                }
            });
        }

        // The arguments carry SB_NAME, TYPE_CODE and URL; the two names are also used later by the
        // add and inbox buttons and the count tiles.
        extraData = getArguments();
        if(extraData!=null) {
            sbName = extraData.getString("SB_NAME");
            typeCode = extraData.getString("TYPE_CODE");
        }
        parts_recents_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked row carries its OfflineDataModel as a view tag stored under
                        // the custom_qv_sb_image id key, so no adapter lookup by position is
                        // needed.
                        OfflineDataModel recentsVO = (OfflineDataModel)(view
                                .getTag(R.id.custom_qv_sb_image));
                        handleRecentsSelection(recentsVO);
                    }
                });
        parts_recents_listview
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The entity name comes from the tag on the name text view and the entity
                        // id from the visible text of the number view; together they identify the
                        // stored recent to delete.
                        TextView sb_id = (TextView) view.findViewById(R.id.custom_qv_txt_sb_name);
                        String selectedSBEntityName=sb_id.getTag().toString();
                        TextView custom_qv_txt_txn_no = (TextView) view.findViewById(R.id.custom_qv_txt_txn_no);
                        String selectedEntityId=custom_qv_txt_txn_no.getText().toString();
                        showOptionsDialog(position,view,selectedSBEntityName,selectedEntityId);

                        // Returning true consumes the long press, so the normal item click does
                        // not also fire.
                        return true;
                    }
                });

        // The request URL is the URL argument with the query pairs added directly after it, so
        // that argument must already end where a parameter can follow, for example with a question
        // mark. doInBackground reads only the first array element, so the second one has no
        // effect.
        new GetJSonAsyncTask() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // doInBackground always returns null, so the response is read from the task's
                // server_response field rather than from the result parameter. A fragment left
                // while the request ran has no activity to build the screen with.
                Log.e("Response", "" + server_response);
                if (isAdded())
                    initializeUI(view, server_response);

            }
        }.execute(new String[]{extraData.getString("URL")
                + "SBName=" + sbName
                + "&typeCode=" + typeCode, "" });

        fab_add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                launchNew(sbName);
            }
        });
        fab_inbox_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    launchInbox(sbName);
            }
        });

        return view;
    }

    /**
     * Offers a one-item action list; choosing index 0 moves on to a confirmation dialog rather
     * than deleting at once.
     */
    public void showOptionsDialog(final int position, View view, final String selectedSBEntityName, final String selectedEntityId) {
        final String[] caseList = {"Delete"};
        AlertDialog.Builder actions= new AlertDialog.Builder(getActivity());
        actions.setTitle("Pick an Action").setItems(caseList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                if(index==0) {

                    confirmDelete(position,selectedSBEntityName,selectedEntityId);
                }
            }
        });
        AlertDialog helpDialog  = actions.create();
        helpDialog.setCanceledOnTouchOutside(true);
        helpDialog.setCancelable(true);
        helpDialog.show();


    }
    /**
     * Only the positive button changes data: it removes the recent that matches entity id and name
     * from offline storage and reloads the list. Cancel and touching outside only close the
     * dialog.
     */
    public void confirmDelete(int position,final String sb_name,final String entityId){
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        String delete = getActivity().getResources().getString(R.string.CC_YES);
        String cancel = getActivity().getResources().getString(R.string.CC_CANCEL);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setMessage(getActivity().getResources().getString(R.string.CC_CONFIRM_DELETE));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // The removal runs before updateRecentsList so that the reload reads storage
                // without the deleted row.
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.removeSelRecent((AppCompatActivity) getActivity(),entityId,sb_name);
                updateRecentsList();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Set when global search is launched and cleared by onResume after it reloads the recents.
     */
    boolean isRecentsUpdated = false;


    protected abstract void handleRecentsSelection(OfflineDataModel recentsVO);
    /**
     * Rebuilds the recents from offline storage, using the entity names gathered in
     * addCountLayout, and updates the adapter, the count text and the empty-state panel.
     */
    private void updateRecentsList (){
        List<OfflineDataModel> recentsList = getRecentsFromAllSB(entityNameFromMeta);
        // When the adapter was never created (no recents at first load), it is created here as
        // the first load creates it, so recents that appear later are shown.
        if (recentsListAdapter == null && this.landingPageDefn != null) {
            recentsListAdapter = new RecentsListAdapter(getActivity(), recentsList, this.landingPageDefn.getRecentMaxCount());
            parts_recents_listview.setAdapter(recentsListAdapter);
        }
        // An emptied list is handed to the adapter too, so deleted rows do not stay shown.
        if (recentsListAdapter != null) {
            recentsListAdapter.updateRecentsList(recentsList);
            setRecentsListCount(recentsList.size());
        }
        // An empty result shows the no-recents panel even when the adapter was never created.
        if (recentsList.size() >0) {
            ll_no_recents.setVisibility(View.GONE);
        }else{
            ll_no_recents.setVisibility(View.VISIBLE);
       }
    }
    /**
     * Shows the displayed count against the total, capped by the definition's recent maximum.
     * Example: a maximum of 5 with 8 recents gives "5 of 8", and 3 recents give "3 of 3". With no
     * definition, or a negative maximum, both numbers are the list size.
     */
    private void setRecentsListCount(int listSize){
        if(landingPageDefn != null && landingPageDefn.getRecentMaxCount() >= 0){
            if(listSize > landingPageDefn.getRecentMaxCount()){
                txt_recents_count.setText(landingPageDefn.getRecentMaxCount()+" of "+listSize);
            }else{
                txt_recents_count.setText(listSize+" of "+listSize);
            }
        }else{
            txt_recents_count.setText(listSize+" of "+listSize);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (HandleActionBar.getInstance().getActionBarTitleTextView() != null) {
            HandleActionBar.getInstance().getActionBarTitleTextView().setVisibility(View.GONE);
        }
        if (HandleActionBar.getInstance().getSearchView() != null) {
            HandleActionBar.getInstance().getSearchView()
                    .setVisibility(View.VISIBLE);
        }
        if(isRecentsUpdated){
            updateRecentsList();
            isRecentsUpdated = false;
        }
    }

    /**
     * Restores the action bar title and hides the search view so that other screens get the normal
     * bar back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (HandleActionBar.getInstance().getActionBarTitleTextView() != null) {
            HandleActionBar.getInstance().getActionBarTitleTextView()
                    .setVisibility(View.VISIBLE);
        }
        if (HandleActionBar.getInstance().getSearchView() != null) {
            HandleActionBar.getInstance().getSearchView()
                    .setVisibility(View.GONE);
        }
    }

    protected abstract void launchGlobalSearch();

    /**
     * Called by the inbox button with only the name from the arguments; the two-argument form is
     * called by a count tile with that tile's entity name.
     */
    protected abstract void launchInbox(String sbName);
    protected abstract void launchInbox(String sbName, String entityName);

    protected abstract void launchNew(String sbName);

    /**
     * Finds the layout views and applies the icon font, so typeFace must already be set. The tile
     * container is created in code rather than inflated; addCountLayout fills it and places it in
     * the scroll view.
     */
    private void initViews(View view) {
        this.txt_recents_count = (TextView) view
            .findViewById(R.id.txt_recents_count);
        this.txt_title = (TextView) view.findViewById(R.id.txt_title);
        fab_icon_inbox = (TextView) view.findViewById(R.id.fab_icon_inbox);
        fab_icon_inbox.setTypeface(typeFace);
        fab_icon_plus = (TextView) view.findViewById(R.id.fab_icon_plus);
        fab_icon_plus.setTypeface(typeFace);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        fab_inbox_icon = (FloatingActionButton) view
            .findViewById(R.id.fab_inbox);
        fab_add_icon = (FloatingActionButton) view.findViewById(R.id.fab_add);
        frame_layout_fab_inbox = (FrameLayout) view
            .findViewById(R.id.frame_layout_fab_inbox);
        frame_layout_fab_add = (FrameLayout) view
            .findViewById(R.id.frame_layout_fab_add);
        this.ll_no_recents = (LinearLayout) view
            .findViewById(R.id.ll_no_recents);
        this.ll_recents_layout = (LinearLayout) view
            .findViewById(R.id.ll_recents_layout);
        this.parts_recents_listview = (ListView) view
            .findViewById(R.id.parts_recents_listview);
        hscrollView = (HorizontalScrollView) view
            .findViewById(R.id.horiztScrollView);
        inboxCountLayout = new LinearLayout(getActivity());
        inboxCountLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        // A HorizontalScrollView accepts only one direct child, so this container is added to it a
        // single time in addCountLayout, and that method must run only once per view.
        inboxCountLayout.setHorizontalScrollBarEnabled(true);
    }

    /**
     * Expects a JSON array whose first element is the landing definition, which Gson maps to
     * SBLandingDefn. A null response from a failed request skips parsing. An empty array makes
     * get(0) throw a JSONException, which is caught, so addCountLayout does not run. Both cases
     * still reach setHasOptionsMenu.
     */
    private void initializeUI(View view, String result) {
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.get(0) != null) {
                    sbLandingDefn = new Gson().fromJson(
                            jsonArray.get(0).toString(),
                            SBLandingDefn.class);
                    if (sbLandingDefn != null
                            && sbLandingDefn.getLanding_page_defn() != null) {
                        landingPageDefn = sbLandingDefn.getLanding_page_defn();
                        if (landingPageDefn != null
                                && landingPageDefn.getSbTitleLocaleDefault() != null) {
                            txt_title.setText(landingPageDefn
                                    .getSbTitleLocaleDefault());
                        }
                        // The recents section follows the definition's recents flag, but the list
                        // itself is filled later in addCountLayout either way.
                        if (landingPageDefn.isRecentsEnabled()) {
                            ll_recents_layout.setVisibility(View.VISIBLE);
                        } else {
                            ll_recents_layout.setVisibility(View.GONE);
                        }
                    }
                }
                // Runs even when no landing definition was found; it then adds an empty tile
                // container to the scroll view.
                addCountLayout();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setHasOptionsMenu(true);
    }

    /**
     * Inflates one tile for each inbox entity item, starts its count load, and collects the entity
     * names. Those names are then used to read and show the recents, and the filled container is
     * placed in the scroll view.
     */
    private void addCountLayout() {
        if (landingPageDefn != null && landingPageDefn.getInboxEntityListItems() !=null && this.landingPageDefn.getInboxEntityListItems().size()>0) {

            // The array is sized to the full item count, but only items with an entity name fill
            // slots, in order, using k as the next index. Example: items named A, none, C give the
            // array A, C, null.
            entityNameFromMeta = new String[this.landingPageDefn.getInboxEntityListItems().size()];
            int k = 0;
            for (final InboxEntityListItem inboxEntityListItem : this.landingPageDefn
                    .getInboxEntityListItems()) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent because the tile is added to the container by hand
                // below.
                View countLayoutView = inflater.inflate(
                        R.layout.inbox_count_grid_item, null);
                final TextView countText = (TextView) countLayoutView
                        .findViewById(R.id.countText);
                TextView labelText = (TextView) countLayoutView
                        .findViewById(R.id.product_info_grid_item_label);
                ProgressBar progressBar = (ProgressBar) countLayoutView
                        .findViewById(R.id.prod_panel_item_progressbar);
                LinearLayout mainCountView = (LinearLayout) countLayoutView
                        .findViewById(R.id.layout_count_main);
                labelText.setText(inboxEntityListItem.getLocaleCodeDefault());
                // The tile's own count and progress views are handed to the load, and the
                // attribute callback passes them back so the result lands on the right tile.
                if (inboxEntityListItem.getEntityName() != null) {
                    loadInboxCount(inboxEntityListItem.getEntityName(),
                            countText,
                            progressBar);
                    entityNameFromMeta[k] = inboxEntityListItem.getEntityName();
                    k++;
                }
                // Items without an entity name still get a tile and a listener, but clicking such
                // a tile does nothing.
                countLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inboxEntityListItem.getEntityName() != null) {
                            launchInbox(sbName, inboxEntityListItem.getEntityName());
                        }
                    }
                });
                inboxCountLayout.addView(countLayoutView);
            }
        }

            // Recents are only read when at least one entity name was gathered. If none are
            // stored, the empty panel is shown and the adapter stays null; updateRecentsList
            // creates it later if recents appear.
            if (entityNameFromMeta != null
                    && entityNameFromMeta.length > 0) {
                List<OfflineDataModel> recentsList = getRecentsFromAllSB(entityNameFromMeta);

                if (recentsList != null && recentsList.size() > 0) {
                    setRecentsListCount(recentsList.size());
                    if (this.landingPageDefn != null) {
                        recentsListAdapter = new RecentsListAdapter(
                                getActivity(), recentsList,
                                this.landingPageDefn
                                        .getRecentMaxCount());
                        parts_recents_listview.setAdapter(recentsListAdapter);
                    }
                } else {
                    ll_no_recents.setVisibility(View.VISIBLE);
                }
            }

        hscrollView.addView(inboxCountLayout);
    }

    /**
     * Receives the result of each entity's attribute load; the started hook does nothing.
     */
    InBoxAttributesListener attributesListener = new InBoxAttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse, ProgressBar progressBar,
                                              TextView countView, String typeCode, String entity, String sortAttributeName) {
            // Gson serializes the untyped items back to JSON and then parses them as
            // SavedSearchDetailItem[], which turns the generic response object into typed items.
            if(mizeResponse!=null && mizeResponse.getItems()!=null) {
                Gson gson = new Gson();
                Object attributes = mizeResponse.getItems();
                String attrJSON = gson.toJson(attributes);
                // The status is compared without regard to case; any other status clears
                // resultAttr and sends no count request.
                if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    SavedSearchDetailItem[] attrList = gson.fromJson(attrJSON, SavedSearchDetailItem[].class);
                    // Only the first item's entity definition is used; an empty item list ends
                    // here.
                    if (attrList == null || attrList.length == 0) {
                        return;
                    }
                    SearchEntityDefn respInfo = attrList[0].getSearchEntityDefn();

                    // Without direct result attributes, they are parsed from the result definition
                    // JSON string instead. In this branch no count request is sent, so the tile's
                    // count is not set here.
                    if(respInfo.getResultAttributes()==null){
                        Log.e("INB Adapter", " got attrs null ");
                        ResultDefinition resultDefn = new Gson().fromJson(respInfo.getResultDefn(), ResultDefinition.class);
                        resultAttr = resultDefn != null ? resultDefn.getAttributes() : null;
                    }else {
                        // The count request is sent only in this branch, right after resultAttr is
                        // set, because getSBOptionCount reads that field to build the request.
                        resultAttr = respInfo.getResultAttributes();
                        getSBOptionCount(typeCode, countView,progressBar);
                    }

                }else{
                    resultAttr = null;
                }
            }

        }

    };

    /**
     * The entity name is the only request parameter; the count and progress views go along so the
     * listener can update this tile.
     */
    private void loadInboxCount(String entityName, final TextView countView, ProgressBar progressBar) {
        InBoxAttributes attrObj = new InBoxAttributes(attributesListener);
        Bundle bundle = new Bundle();
        bundle.putString("entityName", entityName);
        attrObj.getAttributes(getActivity(), bundle, progressBar, countView);
    }

    /**
     * Merges the stored recents of every given entity into one list. A null set, or entities with
     * no stored recents, yield an empty list, and sorting it changes nothing.
     */
    private List<OfflineDataModel> getRecentsFromAllSB(String[] sbSet) {
        List<OfflineDataModel> recentList = new ArrayList<OfflineDataModel>();
        if (sbSet != null) {
            for (String sb : sbSet) {
                List<OfflineDataModel> recentListForSB = null;
                // The store is queried twice for each entity: once to test for null and once to
                // take the list.
                if (new OfflineDataHelper().getRecentsForSB(
                        getActivity(), sb) != null) {
                    recentListForSB = new OfflineDataHelper().getRecentsForSB(getActivity(), sb);
                } else {
                    recentListForSB = null;
                }
                if (recentListForSB != null) {
                    recentList.addAll(recentListForSB);
                }
            }
        }
        // newest first
        Collections.sort(recentList, new Comparator<OfflineDataModel>() {
            // Comparing rhs to lhs reverses the natural timestamp order, so the latest action
            // comes first.
            public int compare(OfflineDataModel lhs, OfflineDataModel rhs) {
                return rhs.getActionTimeStamp().compareTo(lhs.getActionTimeStamp());
            }
        });
        return recentList;
    }

    /**
     * Maps a type code to a label by case-insensitive comparison. The registration type returns
     * one of two labels, depending on both a feature check and an access check, and any unmatched
     * type returns an empty string.
     */
    private String getServiceLabel(String sbType) {
        if (sbType.equalsIgnoreCase("SB_REGISTRATION")) {
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT") &&
                        AccessControlManager.getInstance().isAccessAllowed(getActivity(),"REGISTRATION_USER_WQ",null,null)) {
                    return "ProductRegistrationUserWQ";
                }
            return "ProductRegistrationWQ";
        } else if (sbType.equalsIgnoreCase("SB_FORMS")) {
            return "PDIWQ";
        } else if (sbType.equalsIgnoreCase("SB_INSPECTION")) {
            return "InspectionFormWQ";
        } else if (sbType.equalsIgnoreCase("SB_PARTS")) {
            return "";
        } else if (sbType.equalsIgnoreCase("SB_SUPPORT")) {
            return "WQProductSupport";
        } else if (sbType.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            return "WQPartsSupport";
        } else if (sbType.equalsIgnoreCase("SB_SERVICE")) {
            return "ServiceOrderWQ";
        } else if (sbType.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            return "WQServicePlan";
        } else if (sbType.equalsIgnoreCase("SB_WARRANTY")) {
            return "";
        } else if (sbType.equalsIgnoreCase("SB_PARTS_ORDER")) {
            return "PurchaseOrderWQ";
        }
        return "";
    }

    /**
     * Builds a first-page request and runs it on a task that fills the tile. The JSON is
     * entityName, pageIndex 0, pageSize 10, a single attribute filter with value "" and condition
     * CONTAINS, and a result definition that lists each resultAttr name. The callback passes its
     * typeCode in as entityName. If building the JSON throws, param stays null.
     */
    private void getSBOptionCount(String entityName, final TextView countView, final ProgressBar bar) {
        String param = null;
        try {
            JSONObject obj= new JSONObject();
            JSONArray attributesJSON = new JSONArray();
            JSONObject attrObj_obj = new JSONObject();
            attrObj_obj.put("value", "");
            attrObj_obj.put("condition", "CONTAINS");
            attributesJSON.put(attrObj_obj);
            JSONObject resultDefn= new JSONObject();
            JSONArray attributesJSON_resultDefn = new JSONArray();
                try {
                    // With no result attributes, the result definition still goes out with an
                    // empty attributes array.
                    if(resultAttr!=null) {
                        for(int i = 0; i < resultAttr.length; i++) {
                            JSONObject attrObj_resultDefn = new JSONObject();
                            attrObj_resultDefn.put("name", resultAttr[i].getName());
                            attributesJSON_resultDefn.put(attrObj_resultDefn);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            resultDefn.put("attributes",attributesJSON_resultDefn);
            obj.put("entityName",entityName);
            obj.put("pageIndex",0);
            obj.put("pageSize", 10);
            obj.put("attributes",attributesJSON);
            obj.put("resultDefn",resultDefn);
            param = obj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline, no request is sent: the tile shows 0, its progress bar is hidden, and a network
        // message dialog is shown.
        if(ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            GetInboxCountForInBoxAysncTask task = new GetInboxCountForInBoxAysncTask(getActivity(),
                    param, bar, countView);
            // Runs on the MizeAsyncTask.THREAD_POOL executor instead of the default one used by a
            // plain execute call.
            task.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        }
        else{
            countView.setText("0");
            countView.setVisibility(View.VISIBLE);
            bar.setVisibility(View.INVISIBLE);
            CommonUtilities.getInstance().showDialog(getActivity(),null,getActivity().getString(R.string.REGISTRATION_INFO),
                    getActivity().getString(R.string.Label_netWorkMsg),
                    getActivity().getString(R.string.REGISTRATION_OK));
        }
    }




    /**
     * Joins the stream's lines with no separators, so a response split over lines reads as one
     * string, for example two JSON lines joined end to end. An IOException during reading returns
     * the text read so far, and the reader is closed in the finally block either way.
     */
    public String readStream(InputStream is) {
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        String inputline;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            while ((inputline = bufferedReader.readLine()) != null)
                stringBuilder.append(inputline);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();

    }

    /**
     * Shows a progress dialog that cannot be cancelled while the landing definition downloads. The
     * response body is kept in server_response, which the caller reads when the task finishes.
     */
    class GetJSonAsyncTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        String server_response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading please wait...");
            progressDialog.setCancelable(false);
            // The dialog is shown only if the activity is not finishing, since showing a dialog on
            // a finishing activity can fail.
            if (!getActivity().isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            HttpURLConnection urlConnection;
            try {
                url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // Any status other than 200, or an exception, leaves server_response null, so
                // initializeUI builds nothing from it.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    server_response = readStream(urlConnection.getInputStream());
                    Log.v("CatalogClient", server_response);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            // The dialog is dismissed before the caller's onPostExecute override continues,
            // because that override calls this method first.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

}
