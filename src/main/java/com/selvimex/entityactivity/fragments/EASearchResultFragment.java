/*
 * Shows the activity records of one business entity as a paged, searchable list and lets the user
 * start new activities, or tag, share and review the share history of existing ones. Every load
 * goes through doServiceCall, which is started from onResume, the search box, the filter screen
 * result, pull to refresh and the scroll listener; each successful response merges its page into
 * entityActivitySearchFieldsList and rebuilds the list adapter. The shared state that callers
 * reset before asking for page 1 is pageNumber, the search criteria and filters held by the
 * EntityActivityUtils singleton, and the fragment arguments bundle. Bottom sheets are built anew
 * each time they open and bind their views into fields, so listeners and helpers act on the most
 * recently built sheet.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.ShareDetails;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.search.SearchTemplate;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.HotSpotActionAsyncTask;
import com.selvimex.entityactivity.activity.EntityActivityTypeFilter;
import com.selvimex.entityactivity.adapter.EntityActivityBaseAdapter;
import com.selvimex.entityactivity.adapter.EntityActivityCursorAdapter;
import com.selvimex.entityactivity.common.EntityActivitySearchFields;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.entityactivity.database.EntityActivityDBHelper;
import com.selvimex.entityactivity.database.EntityActivitySQLHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.web.MizeAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the activity list, its search and filter controls, the add button sheet and
 * the hotspot tag, share and history sheets. Much state is kept in public fields so the list
 * adapter, which receives this fragment in its constructor, can call back into methods such as
 * displayHotspotOptionsMenuInBottomSheet and showDeleteDialog.
 */
public class EASearchResultFragment extends Fragment {
    /**
     * Same object as getArguments(), assigned in onCreateView, so every putString on it changes
     * the fragment arguments. The activity type id, the URL and postString keys and the gallery
     * model and serial keys written here therefore travel with the extras handed to
     * launchEntityActivity.
     */
    public Bundle bundle;
    public ListView list_ea_result;

    public TextView txt_field_search_icon, fab_add_icon_plus, ea_leftArrowIcon, ea_rightArrowIcon,
            txt_field_filter_icon;
    private CheckBox chk_email, chk_alert, chk_push;

    public EditText et_description, edt_search_field;
    public LinearLayout ll_notify_desc, ll_notify;
    public TextView tv_notify_heading, tv_header_name, tv_header_dropdown, tv_header_history_dropdown;
    /**
     * Raw items of the most recent response page. OnTaskStarted sets it to an empty list and a
     * successful completion replaces it with the response items before getResultHomeList filters
     * them.
     */
    public List entityActivityItemsList;
    public Cursor cursor;
    public EntityActivityBaseAdapter entityActivityBaseAdapter;
    /**
     * Rows shown by the list, accumulated across pages. Callers that restart at page 1 assign a
     * new empty list before calling doServiceCall, and each successful page appends only rows
     * whose entity type id is not already present.
     */
    LinkedList<EntityActivitySearchFields> entityActivitySearchFieldsList;
    /**
     * Created in onResume together with the SQL helper and the readable database. The list item
     * click handler reads its cursor from this helper, so a click before that branch of onResume
     * has run finds it null and the exception is only printed.
     */
    public EntityActivityDBHelper entityActivityDBHelper;
    public EntityActivitySQLHelper entityActivitySQLHelper;
    public SQLiteDatabase database;

    public FloatingActionButton fab_add_button;
    public Dialog bottomSheetNew, bottomSheetHotSpotOptions, bottomSheetHotSpotOptionsmenu,
            bottomSheetWithActivityHistory;
    public LinearLayout ll_bottom_sheet_email, ll_bottom_sheet_call,
            ll_bottom_sheet_sms,
            ll_bottom_sheet_onvideo,ll_bottom_sheet_Assign, ll_bottom_sheet_Resolution;
    public LinearLayout ll_bottom_sheet_attachments, ll_bottom_sheet_comments;
    public TextView txt_bottom_sheet_assign_icon, txt_bottom_sheet_resolution_icon, txt_bottom_sheet_email_icon, txt_bottom_sheet_attachments, txt_bottom_sheet_attachments_icon,
            txt_bottom_sheet_onvideo_icon,
            txt_bottom_sheet_call, txt_bottom_sheet_comments, txt_bottom_sheet_email, txt_bottom_sheet_resolution,
            txt_bottom_sheet_call_icon,
            txt_bottom_sheet_sms_icon, txt_bottom_sheet_comments_icon, txt_filter_icon;

    public TextView txt_option_tag, txt_option_share, txt_option_history, txt_option_tag_icon,
            txt_option_share_icon, txt_option_history_icon, tv_options_header_dropdown, ea_activity_section_name;
    public TextView ea_activity_section_number;
    public LinearLayout ll_ea_option_tag, ll_ea_option_share, ll_ea_option_history, ll_ea_option_delete,
            ll_history_items;
    public TextView txt_bottom_sheet_onvideo;
    public View ea_section_header_shadow;
    public ArrayList<HomeList> resultsList;
    public Typeface typeface_images;
    public TextView txt_attachment_icon;

    public LinearLayout include_section_info;
    public LinearLayout ea_section_header;
    public int fstVisibleItem;
    public int prevVisibleItem;

    /**
     * pageNumber is 1-based and is reset to 1 by every fresh search, filter, refresh or action
     * reload. The other three values are copied from the list by onScroll and read by
     * onScrollStateChanged to decide when to fetch the next page.
     */
    int pageNumber = 1, totalItemCount, visibleItemCount, firstVisibleItem;
    protected int mPdiPageIndex;
    protected int tempPageIndex = 1;
    public boolean isCSMDClient;
    /**
     * Total record count reported by the last successful response meta. While it is 0 the paging
     * condition cannot hold, because no loaded count is below 0, so pull to refresh sets it back
     * to 0 to block paging until the reload answers.
     */
    long totalResultCount = 0;
    public EntityXRef entityXRef;
    String entityCode, entityType, bomVersion, entityId, entityStatus;
    public EntityActivityCursorAdapter adapter;
    public LinearLayout ll_action_items;
    InputMethodManager imm;
    private Button btn_action;
    /**
     * Texts of the option checkboxes currently ticked in the hotspot options sheet. A new empty
     * set is installed each time the options menu sheet opens, and
     * prepareEntityActivityForRespectedAction turns each entry into a hotspot reference.
     */
    private HashSet<String> selectedParticipants;
    /**
     * Share details from the last successful detail fetch in
     * processAndDisplayRespectedHistoryInBottomSheet. It is cleared only in onCreateView, so a
     * failed fetch shows whatever an earlier successful one stored.
     */
    private List<ShareDetails> resShareDetails = null;
    private boolean isNewListOfResults = false;
    /**
     * Serves as the in-flight guard for paging: the scroll listener sets it before requesting the
     * next page and only a successful response in doServiceCall sets it back to false, so further
     * scroll events do not queue duplicate page requests meanwhile.
     */
    boolean isNextPageAvaialble = false, isViewModeOnly = false;
    public boolean isBlueStarClient;
    /**
     * Read from the failure_alert argument and true when the argument is absent. When false, a
     * failed load only resets the adapter and neither clears the list nor shows a dialog.
     */
    public boolean isFilureAlertReqrd = true;
    /**
     * Decides whether checkVideoStreams queries the stream list. It is reset from the
     * HIDE_ACTVT_ON_VIDEO feature at the start of every checkVideoStreams call, so the client
     * based value set in onCreateView does not stop that query.
     */
    public boolean isVideoStreamEnabled=false;
    LinearLayout ll_static_activity_options;
    SwipeRefreshLayout pullToRefresh;
  /**
   * When false, onResume skips the whole reload branch; it starts true and is never changed by the
   * methods of this class.
   */
  public  boolean refresh=true;

    public EASearchResultFragment() {
        // Required empty public constructor
    }
    /**
     * Drives infinite scrolling: onScroll records the visible window and onScrollStateChanged
     * requests the next page once the last loaded row is visible, more records exist on the server
     * and no page request is pending.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Load the next page once the end of the list is reached and more results remain
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && (firstVisibleItem + visibleItemCount) < totalResultCount &&
                    totalItemCount < totalResultCount && !isNextPageAvaialble){
                // Set before the request leaves so scroll state changes arriving while it runs
                // fail the last condition.
                isNextPageAvaialble = true;
                pageNumber = pageNumber + 1;

                String searchCriteria = edt_search_field.getText() != null ? edt_search_field.getText().toString().trim() : "";
                // Reuses the filters stored globally by onActivityResult so the next page matches
                // the filtered first page; null becomes an empty string.
                String selectedFilters = EntityActivityUtils.getInstance().getSelctedFilters() != null ? EntityActivityUtils.getInstance().getSelctedFilters() : "";
                doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, selectedFilters, searchCriteria, pageNumber,firstVisibleItem + visibleItemCount -2);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int fstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The parameter names shadow the fields, which is why the two counts are assigned
            // through EASearchResultFragment.this.
            firstVisibleItem = fstVisibleItem;
            EASearchResultFragment.this.visibleItemCount = visibleItemCount;
            EASearchResultFragment.this.totalItemCount = totalItemCount;

        }
    };
    /**
     * Builds the view and wires every listener. The order matters: the icon font is loaded before
     * initializeViews applies it, the add sheet is built before the client checks hide its video
     * row, and the arguments are read before any listener uses entityType or entityCode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_easearch_result, container, false);
        resShareDetails = null;
        // Icon font shared by every icon TextView in the fragment and its sheets; it must exist
        // before initializeViews and initializeBottomSheetViews call setTypeface with it.
        typeface_images = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
        list_ea_result = (ListView)view.findViewById(R.id.list_ea_result);
        isFilureAlertReqrd = getArguments() != null ? getArguments().getBoolean("failure_alert", true) : true;
        // Two client flags used to hide the video option; they must be set before
        // initializeBottomSheetViews, which also checks the first of them.
        isBlueStarClient = Utils.getInstance().isAClient("bluestar");
        isCSMDClient = Utils.getInstance().isAClient("csmd");

        // The three setup calls after initializeViews have empty bodies in this class, so they do
        // work only when a subclass overrides them.
        initializeViews(view);
        initializeRequiredValuesForSectionHeaderInSmartBlockLevel();
        setUpActionBarForSmartBlockLevel();
        setUpSectionHeader();

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        selectedParticipants = new HashSet<String>();
        edt_search_field = (EditText)view.findViewById(R.id.edt_search_field);
         fab_add_button = (FloatingActionButton)view.findViewById(R.id.fab_add_button);
         txt_field_search_icon = (TextView)view.findViewById(R.id.txt_field_search_icon);
             fab_add_icon_plus = (TextView)view.findViewById(R.id.fab_add_icon_plus);

        fab_add_icon_plus.setTypeface(typeface_images);
        txt_field_search_icon.setTypeface(typeface_images);

        setHasOptionsMenu(true);
         // This first sheet uses the static options layout so that initializeBottomSheetViews can
         // bind the ll_bottom_sheet rows used by the visibility rules; the add button later
         // replaces bottomSheetNew with a new list based sheet while those row fields keep
         // pointing at this layout.
         bottomSheetNew = new BottomSheetDialog(getActivity());
        bottomSheetNew.setContentView(R.layout.eactivity_types_bottom_sheet_layout);
        initializeBottomSheetViews(bottomSheetNew);
        pullToRefresh = (SwipeRefreshLayout)view.findViewById(R.id.pullToRefresh);
        // The two client flags both hide the video row and turn off isVideoStreamEnabled; any
        // other client starts with video enabled.
        if (isBlueStarClient){
            ll_bottom_sheet_onvideo.setVisibility(View.GONE);
            isVideoStreamEnabled = false;
        }else if (isCSMDClient){
            ll_bottom_sheet_onvideo.setVisibility(View.GONE);
            isVideoStreamEnabled = false;
        }else
            isVideoStreamEnabled=true;


        bundle = getArguments();
        if (bundle != null){

            // Later read by disableBottomSheetOptionsBasedOnFeaturesAndConditions to hide the new
            // email row; onResume reads it again from the arguments.
            isNewEmailOptionDisabled = getArguments().getBoolean("DISABLE_NEW_EMAIL_OPTION", false);
            // Each identifying value is copied only when the key is present and non-null, so a
            // missing key leaves the field null rather than replacing it.
            if (getArguments().containsKey("entityCode") && getArguments().getString("entityCode") != null)
                entityCode = getArguments().getString("entityCode");
            if (getArguments().containsKey("entityType") && getArguments().getString("entityType") != null)
                entityType = getArguments().getString("entityType");
            if (getArguments().containsKey("entityStatus") && getArguments().getString("entityStatus") != null)
                entityStatus = getArguments().getString("entityStatus");
            if (getArguments().containsKey("entityId") && getArguments().getString("entityId") != null)
                entityId = getArguments().getString("entityId");
            if (getArguments().containsKey("version") && getArguments().getString("version") != null)
                bomVersion = getArguments().getString("version");
            // Stored for launchEntityActivity, which passes it on as IS_VIEW_MODE, and used here
            // to hide the add button so no new activity can be started.
            isViewModeOnly = getArguments().getBoolean("IS_VIEW_MODE");
            if (isViewModeOnly){
                fab_add_button.setVisibility(View.GONE);
            }
        }

        // Without a stored search criteria the box starts empty and isForceFullEdit is cleared, so
        // the text watcher added below does not treat the empty box as a cleared search that needs
        // a reload.
        if (EntityActivityUtils.getInstance().getSearchCriteria() == null) {
            edt_search_field.setText("");
            isForceFullEdit = false;
        }

        if (getArguments() != null && getArguments().containsKey("entityType")) {
            getArguments().getString("entityType").contains("Support");
        }

        // Builds a new sheet listing entityXRefResults, the activity types fetched by
        // getActivityList. Each picked code, lowercased with the root locale, is sent to
        // launchEntityActivity in "new" mode under the name the activity screen expects.
        fab_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetNew = new BottomSheetDialog(getActivity());
                bottomSheetNew.setContentView(R.layout.actions_bottomsheet_listview);
                ListView actionslistview=(ListView)bottomSheetNew.findViewById(R.id.actionslistview);
                actionslistview.setAdapter(new ActivityActionsAdapter(getContext(),entityXRefResults));
                actionslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // entityXRefResults stays null until the type list request has succeeded,
                        // and while it is null a click does nothing.
                        if(entityXRefResults!=null) {
                            switch (entityXRefResults.get(position).getCode().toLowerCase(java.util.Locale.ROOT)) {
                                case "comment":
                                    // activityTypeId is cleared because launchSelectedTypeFragment
                                    // writes the id of the last viewed item into this same
                                    // arguments bundle, and a new activity must not carry it.
                                    bundle.putString("activityTypeId", null);
                                    launchEntityActivity(bundle, "comment", "new");
                                    bottomSheetNew.dismiss();
                                    break;
                                case "email":
                                    // Marks the email screen as a new message rather than a reply,
                                    // since an earlier launch may have left the flag set in this
                                    // shared bundle.
                                    bundle.putBoolean("IS_EMAIL_REPLY", false);
                                    bundle.putString("activityTypeId", null);
                                    launchEntityActivity(bundle, "email", "new");
                                    bottomSheetNew.dismiss();
                                    break;
                                case "call":
                                    bundle.putString("activityTypeId", null);
                                    launchEntityActivity(bundle, "call", "new");
                                    bottomSheetNew.dismiss();
                                    break;
                                case "assign":
                                    // For one client, assign opens an external page in a VIEW
                                    // intent instead of the assign screen. The page is chosen by
                                    // the ENV_NAME organization property, where "prod" selects one
                                    // address and any other value the other. Errors, including a
                                    // missing property, are only printed, and the sheet is
                                    // dismissed either way.
                                    if (Utils.getInstance().isAClient("HP")) {
                                        String instantHelpUrl = "";
                                        try {
                                            String env_name = CommonUtilities.getInstance().getPropertyValueFromProperties(getActivity(), "organization_settings.properties", "ENV_NAME");
                                            if (env_name.equalsIgnoreCase("prod"))
                                                instantHelpUrl = "https://teams.example/open/team_page";
                                            else
                                                instantHelpUrl = "https://teams-dev.example/open/team_page";

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instantHelpUrl));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    } else {
                                        bundle.putString("activityTypeId", null);
                                        launchEntityActivity(bundle, "assign", "new");

                                    }
                                    bottomSheetNew.dismiss();
                                    break;
                                case "attachment":
                                    bundle.putString("activityTypeId", null);
                                    launchEntityActivity(bundle, "attachment", "new");
                                    bottomSheetNew.dismiss();
                                    break;
                                // The list codes differ from the screen names: "mediagallery" is
                                // launched as "media gallery" and "sms" as "text".
                                case "mediagallery":
                                    bundle.putString("activityTypeId", null);
                                    launchEntityActivity(bundle, "media gallery", "new");
                                    bottomSheetNew.dismiss();
                                    break;
                                case "sms":
                                    bundle.putString("activityTypeId", null);
                                    launchEntityActivity(bundle, "text", "new");
                                    bottomSheetNew.dismiss();
                                    break;
                                case "resolution":
                                    bundle.putString("activityTypeId", null);
                                    launchEntityActivity(bundle, "resolution", "new");
                                    bottomSheetNew.dismiss();
                                    break;

                                case "video":
                                    // Video does not open the activity screen;
                                    // checkVideoStreams(true) looks up existing streams and opens
                                    // the live support block to join or start one.
                                    checkVideoStreams(true);
                                    bottomSheetNew.dismiss();
                                    break;


                            }
                        }
                    }
                });
                bottomSheetNew.setCancelable(true);
                bottomSheetNew.show();
            }
        });

        // Opens the activity type filter screen with request code 1979, which onActivityResult
        // matches to apply the returned types.
        txt_field_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), EntityActivityTypeFilter.class);
                Bundle bundle = new Bundle();
                bundle.putString("entityType", getArguments().getString("entityType"));
                i.putExtras(bundle);
                startActivityForResult(i, 1979);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.utils_slide_in_left);
            }
        });

        // Runs a fresh search: page 1, the trimmed text stored globally so later resumes and pages
        // reuse it, a new result list, and isForceFullEdit set so that clearing the box later
        // reloads the unfiltered list.
        txt_field_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edt_search_field.getText() != null) {
                    pageNumber = 1;
                    EntityActivityUtils.getInstance().setSearchCriteria(edt_search_field.getText().toString().trim());
                    entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                    isForceFullEdit = true;
                    setNewListOfResults(true);
                    imm.hideSoftInputFromWindow(txt_field_search_icon.getWindowToken(), 0);
                    // A blank stored filter is treated as no filter.
                    String selectedFilters = (EntityActivityUtils.getInstance().getSelctedFilters() != null && !EntityActivityUtils.getInstance().getSelctedFilters().trim().isEmpty()) ? EntityActivityUtils.getInstance().getSelctedFilters() : "";
                    // The untrimmed box text goes to the service while the stored criteria is
                    // trimmed; 0 scrolls the rebuilt list back to the top.
                    doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, selectedFilters, edt_search_field.getText().toString(), pageNumber,0);
                }
            }
        });

        edt_search_field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only action id 3 triggers the search, which is run by replaying the search icon
                // click so both paths share one code path. Returning false leaves the editor's
                // default handling in place.
                if (i == 3) {
                    imm.hideSoftInputFromWindow(edt_search_field.getWindowToken(), 0);
                    txt_field_search_icon.performClick();
                }
                return false;
            }
        });

        edt_search_field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires only after a search has been run (isForceFullEdit true) and the box has
                // become empty: the stored criteria is cleared and page 1 is reloaded with the
                // current filters but no text.
                if (isForceFullEdit && editable.toString().isEmpty() && getArguments() != null && getArguments().containsKey("entityId")) {
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    pageNumber = 1;
                    entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                    imm.hideSoftInputFromWindow(edt_search_field.getWindowToken(), 0);
                    String selectedFilters = (EntityActivityUtils.getInstance().getSelctedFilters() != null) ? EntityActivityUtils.getInstance().getSelctedFilters() : "";
                    doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, selectedFilters, editable.toString(), pageNumber,0);
                }
                // Also filters the cursor adapter locally on every change, but only when that
                // adapter field has been set.
                if (adapter != null) {
                    adapter.getFilter().filter(editable.toString());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        list_ea_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the tapped row from the local activity table cursor at the tapped
                    // position and opens that activity in view mode; the cursor is always closed
                    // in finally, and any exception, such as a missing helper or column, is only
                    // printed.
                    Cursor cursor = null;
                    try {
                        cursor = entityActivityDBHelper.getEntityActivityResultListCursor();
                        if (cursor != null) {

                            cursor.moveToPosition(i);
                            String activityTypeId = cursor.getString(cursor.getColumnIndex("entity_activity_type_id")),
                                    activityType = cursor.getString(cursor.getColumnIndex("entity_activity_type")),
                                    activityTypeDescription = cursor.getString(cursor.getColumnIndex("entity_activity_type_description"));

                            launchSelectedTypeFragment(activityTypeId, activityType, activityTypeDescription);
                        }
                    } catch (Exception e) {
                        System.out.println("dev Exception: " + e);
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                }
            });


        // Makes the root view focusable so its key listener receives the back key.
        addBackKeyListener(view);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Resets paging and calls onResume directly to rerun the normal load path. The spinner
            // is stopped at once rather than when the reload answers.
            @Override
            public void onRefresh() {
                totalResultCount = 0;
                pageNumber =1;
                onResume();
                pullToRefresh.setRefreshing(false);
            }
        });

        try {
            // The assign row is shown when the group name of the selected SB object's source is
            // "company", for one client check, or for the first client flag on a dealer level with
            // entityType "ProductRegistration"; any other group hides it. A null group name leaves
            // the row as it is, and any exception, for example a null entityType in the dealer
            // comparison, is only printed.
            if (CDBOfflineDataHolder.getInstance().getSelectedSBObj() != null && CDBOfflineDataHolder.getInstance().getSelectedSBObj().getItemSrc() != null) {
                String Leveltype = CommonUtilities.getInstance().getGroupName(getActivity(), CDBOfflineDataHolder.getInstance().getSelectedSBObj().getItemSrc().toUpperCase());
                if (Leveltype != null) {
                    if (Leveltype.equalsIgnoreCase("company") ||Utils.getInstance().isAClient("HP")||(isBlueStarClient&&Leveltype.equalsIgnoreCase("dealer")&&entityType.equals("ProductRegistration"))) {
                        ll_bottom_sheet_Assign.setVisibility(View.VISIBLE);
                    } else
                        ll_bottom_sheet_Assign.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Queries the current video streams and prepares the live support bundle. With launchSB true
     * it opens the SB_LIVE_SUPPORT block to join an existing stream or broadcast a new one; with
     * false it only updates the video row label between join and start, which is how onResume and
     * doServiceCall use it in the background.
     */
    protected void checkVideoStreams(boolean launchSB) {
        // The feature flag overrides the client based setting made in onCreateView, in both
        // directions.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_ACTVT_ON_VIDEO")) {
            //Feature not available
            isVideoStreamEnabled = false;
        } else {
            isVideoStreamEnabled = true;
        }
        if (isVideoStreamEnabled){
            EntityActivityHandler.getInstance().retrieveOnVideoStreamsList((AppCompatActivity) getActivity(), null, new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Proceeds only on a SUCCESS meta with at least one item; anything else leaves
                    // the label and bundle untouched.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                        try {
                            // The first item is serialized back to JSON because its "response"
                            // field is itself a JSON string whose "data" array lists the stream
                            // names.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                            JSONObject responseObj = null;
                            String response = jsonObject.optString("response");
                            if (response != null && !response.trim().isEmpty())
                                responseObj = new JSONObject(response);

                            if (responseObj != null && responseObj.has("data")) {
                                JSONArray dataObj = responseObj.getJSONArray("data");
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("IS_FROM_ACTIVITY", true);
                                bundle.putString("entityCode", entityCode);
                                if (entityStatus != null)
                                    bundle.putString("entityStatus", entityStatus);
                                bundle.putString("entityType", entityType);
                                bundle.putString("title", entityCode);
                                SBNavUtils navUtils = new SBNavUtils();
                                if (dataObj != null && dataObj.length() > 0) {
                                    // A non-empty name means a main stream for this entity already
                                    // exists, so the bundle subscribes to it and carries the
                                    // matching sub-streams as a JSON list.
                                    String streamName = getStreamName(dataObj);
                                    if (!streamName.isEmpty()) {
                                        bundle.putString("VIDEO_STREAM_NAME", streamName);
                                        bundle.putString("VIDEO_STREAM_TYPE", "subscribe");
                                        System.out.println("dev_video substream list :"+new Gson().toJson(getSubStreamList(dataObj)));
                                        bundle.putString("SUB_STREAM_LIST",new Gson().toJson(getSubStreamList(dataObj)));
                                        if (txt_bottom_sheet_onvideo != null) {
                                            txt_bottom_sheet_onvideo.setText(getActivity().getResources().getString(R.string.join_video));
                                        }
                                        if (launchSB)
                                            navUtils.openItemFromSB((AppCompatActivity) getActivity(), "SB_LIVE_SUPPORT", entityCode, 4, entityStatus, bundle);
                                    } else {
                                        // No matching stream exists, so a new broadcast name is
                                        // built from the environment property, tenant code,
                                        // "Activity", entityType, entityId and the current time in
                                        // milliseconds. If any of those session values is missing,
                                        // the name stays empty.
                                        String streamName2 = "";
                                        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null
                                                && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant() != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() != null) {
                                            streamName2 = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") + "_" + CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() + "_" + "Activity_" + entityType + "_" + entityId + "_" + System.currentTimeMillis();
                                        }
                                        bundle.putString("VIDEO_STREAM_TYPE", "broadcast");
                                        bundle.putString("VIDEO_STREAM_NAME", streamName2);
                                        if (txt_bottom_sheet_onvideo != null) {
                                            txt_bottom_sheet_onvideo.setText(getActivity().getResources().getString(R.string.start_video));
                                        }
                                        if (launchSB)
                                            navUtils.openItemFromSB((AppCompatActivity) getActivity(), "SB_LIVE_SUPPORT", entityCode, 4, entityStatus, bundle);
                                    }
                                } else {
                                    // Same broadcast setup as above, used when the data array is
                                    // empty.
                                    String streamName2 = "";
                                    if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null
                                            && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant() != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() != null) {
                                        streamName2 = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") + "_" + CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() + "_" + "Activity_" + entityType + "_" + entityId + "_" + System.currentTimeMillis();
                                    }
                                    bundle.putString("VIDEO_STREAM_TYPE", "broadcast");
                                    bundle.putString("VIDEO_STREAM_NAME", streamName2);
                                    if (txt_bottom_sheet_onvideo != null) {
                                        txt_bottom_sheet_onvideo.setText(getActivity().getResources().getString(R.string.start_video));
                                    }
                                    if (launchSB)
                                        navUtils.openItemFromSB((AppCompatActivity) getActivity(), "SB_LIVE_SUPPORT", entityCode, 4, entityStatus, bundle);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
                @Override
                public void OnTaskInProgress(int i) {}
                @Override
                public void OnTaskStarted() {}
            }, false);
        }
    }

    /**
     * Finds the main stream for this entity. The expected prefix is
     * environment_tenant_Activity_entityType_entityId; each entry has its last underscore segment
     * cut off and is compared to the prefix ignoring case, and the first match is returned whole.
     * For example, with prefix dev_T1_Activity_Order_55 the entry dev_T1_Activity_Order_55_17
     * matches, while dev_T1_Activity_Order_55_sub_17 becomes dev_T1_Activity_Order_55_sub and does
     * not. Returns an empty string when nothing matches or the JSON cannot be read.
     */
    private String getStreamName(JSONArray dataObj) {
        try {
            System.out.println("dev_video substream list :"+new Gson().toJson(dataObj));
            String streamName2 = "";
            String actualStreamValue = "";
            if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null
                    && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant() != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() != null) {
                streamName2 = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") + "_" + CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() + "_" + "Activity_" + entityType + "_" + entityId;
            }
            for (int i = 0; i < dataObj.length(); i++) {
                if (dataObj.get(i) != null) {
                    int getFirstPos = dataObj.get(i).toString().indexOf('_');
                    int getLastPos = dataObj.get(i).toString().lastIndexOf('_');
                    actualStreamValue = dataObj.get(i).toString().substring(0, getLastPos);
                    if (actualStreamValue.equalsIgnoreCase(streamName2)) {
                        return dataObj.get(i).toString();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Collects every sub-stream of this entity, using the same cut at the last underscore but with
     * a prefix ending in "_sub". So dev_T1_Activity_Order_55_sub_17 is kept and the main stream
     * dev_T1_Activity_Order_55_17 is not. The list is empty when nothing matches.
     */
    private List<String> getSubStreamList(JSONArray dataObj) {
        List<String> subStreamList=new ArrayList<>();
        try {
            System.out.println("dev_video substream list :"+new Gson().toJson(dataObj));
            String streamName2 = "";
            String actualStreamValue = "";
            if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null
                    && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant() != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() != null) {
                streamName2 = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") + "_" + CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() + "_" + "Activity_" + entityType + "_" + entityId+"_sub";
            }
            for (int i = 0; i < dataObj.length(); i++) {
                if (dataObj.get(i) != null) {
                    int getFirstPos = dataObj.get(i).toString().indexOf('_');
                    int getLastPos = dataObj.get(i).toString().lastIndexOf('_');
                    actualStreamValue = dataObj.get(i).toString().substring(0, getLastPos);
                    if (actualStreamValue.equalsIgnoreCase(streamName2)) {
                        subStreamList.add(dataObj.get(i).toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subStreamList;
    }

    /**
     * Set from the DISABLE_NEW_EMAIL_OPTION argument in onCreateView and onResume.
     */
    public boolean isNewEmailOptionDisabled = false;
    /**
     * True once a typed search has been run; the text watcher reloads the unfiltered list only
     * while this is true, and it is cleared whenever the box is emptied in code.
     */
    public boolean isForceFullEdit = true;
    /**
     * Set by onActivityResult after a filtered load so that the onResume following the filter
     * screen does not overwrite it; onPause clears it again.
     */
    public boolean isFilterSelected = false;
    /**
     * Hides rows of the static options sheet: new email by argument, then assign, video, call and
     * SMS each by its own feature flag, checked independently and not as an else chain. Users who
     * are not logged in or whose business entity type code is "customer" lose all five rows. It
     * only ever sets GONE, so nothing hidden here reappears on those views.
     */
    public void disableBottomSheetOptionsBasedOnFeaturesAndConditions() {
        if (isNewEmailOptionDisabled) {
            ll_bottom_sheet_email.setVisibility(View.GONE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"HIDE_ACTVT_ASSIGN")){
            ll_bottom_sheet_Assign.setVisibility(View.GONE);

        }
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_ACTVT_ON_VIDEO")) {
            ll_bottom_sheet_onvideo.setVisibility(View.GONE);
            //Feature not available
            isVideoStreamEnabled = false;
        }  if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"DISABLE_CALL_IN_ACTIVITY")){
            ll_bottom_sheet_call.setVisibility(View.GONE);

        }  if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"DISABLE_SMS_IN_ACTIVITY")){
            ll_bottom_sheet_sms.setVisibility(View.GONE);

        }


        UserSessionInfo usrSesInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        boolean isCustomer = false;
        if(usrSesInfo != null && usrSesInfo.getBusinessEntity() != null && usrSesInfo.getBusinessEntity().getTypeCode() != null && usrSesInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")){
            isCustomer = true;
        }
        if (!CommonUtilities.getInstance().isLogeedin(getActivity()) || isCustomer) {
            ll_bottom_sheet_email.setVisibility(View.GONE);
            ll_bottom_sheet_Assign.setVisibility(View.GONE);
            ll_bottom_sheet_onvideo.setVisibility(View.GONE);
            ll_bottom_sheet_call.setVisibility(View.GONE);
            ll_bottom_sheet_sms.setVisibility(View.GONE);
        }
    }
    /**
     * Binds the participant list, notification checkboxes, note field and action button of a
     * freshly inflated hotspot options sheet into fields. It must run after setContentView, and
     * each call repoints the fields at the new sheet, which
     * prepareEntityActivityForRespectedAction later reads.
     */
    public void initializeBottomSheetOptions(final Dialog bottomSheetActivityType, String selectedAction) {
        ll_action_items = (LinearLayout) bottomSheetActivityType.findViewById(R.id.ll_action_items);
        tv_header_name = (TextView) bottomSheetActivityType.findViewById(R.id.tv_header_name);
        tv_header_dropdown = (TextView) bottomSheetActivityType.findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeface_images);
        tv_header_dropdown.bringToFront();

        ll_notify = (LinearLayout) bottomSheetActivityType.findViewById(R.id.ll_notify);
        tv_notify_heading = (TextView) bottomSheetActivityType.findViewById(R.id.tv_notify_heading);
        chk_email = (CheckBox) bottomSheetActivityType.findViewById(R.id.chk_email);
        chk_alert = (CheckBox) bottomSheetActivityType.findViewById(R.id.chk_alert);
        chk_push = (CheckBox) bottomSheetActivityType.findViewById(R.id.chk_push);
        ll_notify_desc = (LinearLayout) bottomSheetActivityType.findViewById(R.id.ll_notify_desc);
        et_description = (EditText) bottomSheetActivityType.findViewById(R.id.et_description);
        btn_action = (Button) bottomSheetActivityType.findViewById(R.id.btn_action);
        // The header and the button both show the localized action label, and the same label is
        // later sent as the action name.
        tv_header_name.setText(selectedAction);
        btn_action.setText(selectedAction);
    }
    /**
     * Binds the tag, share, history and delete rows of the options menu sheet. The delete row is
     * hidden on every sheet built here, so its click handler cannot be reached from this layout.
     */
    public void initializeBottomSheetOptionsMenuViews(final Dialog bottomSheetActivityType) {
        ll_ea_option_tag = (LinearLayout) bottomSheetActivityType.findViewById(R.id.ll_ea_option_tag);
        ll_ea_option_share = (LinearLayout) bottomSheetActivityType.findViewById(R.id.ll_ea_option_share);
        ll_ea_option_delete = (LinearLayout) bottomSheetActivityType.findViewById(R.id.ll_ea_option_delete);
        ll_ea_option_delete.setVisibility(View.GONE);
        ll_ea_option_history = (LinearLayout) bottomSheetActivityType.findViewById(R.id.ll_ea_option_history);
        txt_option_tag = (TextView) bottomSheetActivityType.findViewById(R.id.txt_option_tag);
        txt_option_share = (TextView) bottomSheetActivityType.findViewById(R.id.txt_option_share);
        txt_option_history = (TextView) bottomSheetActivityType.findViewById(R.id.txt_option_history);
        txt_option_tag_icon = (TextView) bottomSheetActivityType.findViewById(R.id.txt_option_tag_icon);
        txt_option_share_icon = (TextView) bottomSheetActivityType.findViewById(R.id.txt_option_share_icon);
        txt_option_history_icon = (TextView) bottomSheetActivityType.findViewById(R.id.txt_option_history_icon);
        tv_options_header_dropdown = (TextView) bottomSheetActivityType.findViewById(R.id.tv_options_header_dropdown);
        txt_option_tag_icon.setTypeface(typeface_images);
        txt_option_share_icon.setTypeface(typeface_images);
        txt_option_history_icon.setTypeface(typeface_images);

        tv_options_header_dropdown.setTypeface(typeface_images);
        tv_options_header_dropdown.bringToFront();
    }

    /**
     * Binds the rows and icons of the static new activity sheet. The icon font must already be
     * loaded, and the first client flag must be set before this runs so its video row check sees
     * the right value.
     */
    public void initializeBottomSheetViews(final Dialog dialog) {
        ll_static_activity_options = (LinearLayout) dialog.findViewById(R.id.ll_static_activity_options);
        txt_bottom_sheet_email_icon = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_email_icon);
        txt_bottom_sheet_email = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_email);

        txt_bottom_sheet_resolution_icon = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_resolution_icon);
        txt_bottom_sheet_resolution = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_resolution);


        txt_bottom_sheet_call = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_call);
        txt_bottom_sheet_attachments_icon = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_attachments_icon);
        txt_bottom_sheet_call_icon = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_call_icon);
        txt_bottom_sheet_onvideo_icon = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_onvideo_icon);
        txt_bottom_sheet_attachments = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_attachments);

        txt_bottom_sheet_comments_icon = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_comments_icon);
        txt_bottom_sheet_sms_icon = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_sms_icon);
        txt_bottom_sheet_assign_icon = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_assign_icon);


        txt_bottom_sheet_comments = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_comments);
        txt_bottom_sheet_onvideo = (TextView) dialog.findViewById(R.id.txt_bottom_sheet_onvideo);
        ll_bottom_sheet_email = (LinearLayout) dialog.findViewById(R.id.ll_bottom_sheet_email);
        ll_bottom_sheet_Assign = (LinearLayout) dialog.findViewById(R.id.ll_bottom_sheet_Assign);
        ll_bottom_sheet_Resolution=(LinearLayout) dialog.findViewById(R.id.ll_bottom_sheet_Resolution);
        ll_bottom_sheet_sms = (LinearLayout) dialog.findViewById(R.id.ll_bottom_sheet_sms);
        ll_bottom_sheet_onvideo = (LinearLayout) dialog.findViewById(R.id.ll_bottom_sheet_onvideo);
        if (isBlueStarClient)
            ll_bottom_sheet_onvideo.setVisibility(View.GONE);
        ll_bottom_sheet_call = (LinearLayout) dialog.findViewById(R.id.ll_bottom_sheet_call);
        ll_bottom_sheet_attachments = (LinearLayout) dialog.findViewById(R.id.ll_bottom_sheet_attachments);
        ll_bottom_sheet_comments = (LinearLayout) dialog.findViewById(R.id.ll_bottom_sheet_comments);

        txt_bottom_sheet_email_icon.setTypeface(typeface_images);
        txt_bottom_sheet_resolution_icon.setTypeface(typeface_images);

        txt_bottom_sheet_sms_icon.setTypeface(typeface_images);
        txt_bottom_sheet_attachments_icon.setTypeface(typeface_images);
        txt_bottom_sheet_comments_icon.setTypeface(typeface_images);
        txt_bottom_sheet_call_icon.setTypeface(typeface_images);

        txt_bottom_sheet_onvideo_icon.setTypeface(typeface_images);
        txt_bottom_sheet_assign_icon.setTypeface(typeface_images);
    }

    /**
     * Binds the history list container and the close icon of a freshly inflated history sheet.
     */
    private void initializeBottomSheetHistory(Dialog bottomSheetActivityType) {
        ll_history_items = (LinearLayout) bottomSheetActivityType.findViewById(R.id.ll_history_items);
        tv_header_history_dropdown = (TextView) bottomSheetActivityType.findViewById(R.id.tv_header_history_dropdown);
        tv_header_history_dropdown.setTypeface(typeface_images);
        tv_header_history_dropdown.bringToFront();

    }

    /**
     * Binds the arrow and filter icons and the section header views of the fragment layout; the
     * icon font has to exist first.
     */
    public void initializeViews(View view) {
        ea_leftArrowIcon = (TextView) view.findViewById(R.id.ea_leftArrowIcon);
        ea_leftArrowIcon.setTypeface(typeface_images);
        ea_rightArrowIcon = (TextView) view.findViewById(R.id.ea_rightArrowIcon);
        txt_field_filter_icon = (TextView) view.findViewById(R.id.txt_field_filter_icon);

        ea_rightArrowIcon.setTypeface(typeface_images);
        txt_field_filter_icon.setTypeface(typeface_images);

        ea_activity_section_name = (TextView) view.findViewById(R.id.ea_activity_section_name);
        ea_activity_section_number = (TextView) view.findViewById(R.id.ea_activity_section_number);
        include_section_info = (LinearLayout) view.findViewById(R.id.include_section_info);
        ea_section_header = (LinearLayout) view.findViewById(R.id.ea_section_header);
        ea_section_header_shadow = view.findViewById(R.id.ea_section_header_shadow);
    }

    /**
     * Runs on each resume and is also called directly by pull to refresh, setUserVisibleHint and a
     * successful delete. It refreshes the activity type list, reloads page 1 when the fragment is
     * visible and no filter result is pending, and for an MZActivity_Edit_SO host copies model and
     * serial values of the open entity into the arguments for the gallery.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, even when the fragment is not visible, so the add button sheet
        // lists current types.
        getActivityList();
        if (getUserVisibleHint()) {
            if(refresh) {
                pageNumber = 1;
                entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                // Skipped when onActivityResult has just loaded a filtered page, or when there is
                // no entityCode argument to load for.
                if (!isFilterSelected && (getArguments() != null && getArguments().getString("entityCode") != null)) {
                    entityCode = getArguments().getString("entityCode");
                    if (getArguments().containsKey("entityType") && getArguments().getString("entityType") != null)
                        entityType = getArguments().getString("entityType");
                    isNewEmailOptionDisabled = getArguments().getBoolean("DISABLE_NEW_EMAIL_OPTION", false);
                    // The helpers and database opened here are what the list click handler and
                    // getSearchList read from.
                    entityActivityDBHelper = new EntityActivityDBHelper(getActivity());
                    entityActivitySQLHelper = new EntityActivitySQLHelper(getActivity());
                    database = entityActivitySQLHelper.getReadableDatabase();
                    // Writes the id kept from onCreateView back into the arguments when the key is
                    // missing or empty, because later loads read entityId from getArguments().
                    if (!(getArguments().getString("entityId") != null) || (getArguments().getString("entityId") != null && getArguments().getString("entityId").isEmpty()))
                        getArguments().putString("entityId", entityId);
                    if (EntityActivityUtils.getInstance().getSearchCriteria() == null) {
                        edt_search_field.setText("");
                        isForceFullEdit = false;
                    }

                    // With sharing enabled and a connection, the hotspot options for this entity
                    // type must be cached locally before the list loads. If they are cached the
                    // list loads at once; otherwise they are fetched first.
                    if (CommonUtilities.getInstance().isEnableShareInActivity(getActivity()) && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                        try {
                            String jsonStr = EntityActivityUtils.getInstance().getActivityOptionsFromLocalDB((AppCompatActivity) getActivity(), entityType);
                            // Effectively tests for a non-null, non-blank cached options string.
                            if (jsonStr != null && (jsonStr == null || !jsonStr.trim().isEmpty())) {
                                String selectedFilters = (EntityActivityUtils.getInstance().getSelctedFilters() != null && !EntityActivityUtils.getInstance().getSelctedFilters().trim().isEmpty()) ? EntityActivityUtils.getInstance().getSelctedFilters() : "";
                                String searchCriteria = (EntityActivityUtils.getInstance().getSearchCriteria() != null && !EntityActivityUtils.getInstance().getSearchCriteria().trim().isEmpty()) ? EntityActivityUtils.getInstance().getSearchCriteria() : "";
                                entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                                doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, selectedFilters, searchCriteria, pageNumber,0);
                            } else {
                                ProgressDialog progressdialousel = new ProgressDialog(getActivity());
                                progressdialousel.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressdialousel.setIndeterminate(false);
                                progressdialousel.setMessage(getActivity().getResources().getString(R.string.msg_loading));
                                progressdialousel.setCancelable(false);
                                progressdialousel.show();
                                //Get hotspot and action from search template API
                                Bundle params = new Bundle();
                                params.putString("searchEntity.entityType", entityType);
                                String searchEntityTypeUrl = "";
                                // The service URL comes from channelconnect_services.properties
                                // and stays empty when the key is missing.
                                Properties props = CommonUtilities.getInstance().getServiceProperties(getActivity(), "channelconnect_services.properties");
                                if (props != null && props.containsKey("searchEntityType")) {
                                    searchEntityTypeUrl = props.getProperty("searchEntityType");
                                }
                                SyncHandler.getInstance().processGetRequest(getActivity(), searchEntityTypeUrl, "GET", params, new ResultReceiver(new Handler()) {
                                    @Override
                                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                                        super.onReceiveResult(resultCode, resultData);
                                        //Video stream check for background
                                        checkVideoStreams(false);
                                        if (resultData != null && resultData.containsKey("intent_service_result")) {
                                            String responseStr = resultData.getString("intent_service_result");
                                            if (responseStr != null) {
                                                MizeResponse mizeResponse = new Gson().fromJson(responseStr, MizeResponse.class);
                                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                                    try {
                                                        String responseJsonStr = new Gson().toJson(mizeResponse.getItems().get(0));
                                                        if (responseJsonStr != null) {
                                                            SearchTemplate searchTemplate = new Gson().fromJson(responseJsonStr, SearchTemplate.class);
                                                            if (searchTemplate != null && searchTemplate.getSearchEntity() != null) {
                                                                EntityActivityUtils.getInstance().saveActivityHotSpotOptions((AppCompatActivity) getActivity(), entityType, searchTemplate.getSearchEntity().getSearchEntityAttributes());
                                                                if (progressdialousel != null && progressdialousel.isShowing())
                                                                    progressdialousel.dismiss();
                                                                // Loads with no filters and no search text whether
                                                                // or not the options could be saved, so the list
                                                                // always appears after the fetch.
                                                                doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber,0);
                                                            } else {
                                                                if (progressdialousel != null && progressdialousel.isShowing())
                                                                    progressdialousel.dismiss();
                                                            }
                                                        } else {
                                                            if (progressdialousel != null && progressdialousel.isShowing())
                                                                progressdialousel.dismiss();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        if (progressdialousel != null && progressdialousel.isShowing())
                                                            progressdialousel.dismiss();
                                                        doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber,0);
                                                    }
                                                } else {
                                                    if (progressdialousel != null && progressdialousel.isShowing())
                                                        progressdialousel.dismiss();
                                                    doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber,0);
                                                }
                                            } else {
                                                if (progressdialousel != null && progressdialousel.isShowing())
                                                    progressdialousel.dismiss();
                                                doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber,0);
                                            }
                                        } else {
                                            if (progressdialousel != null && progressdialousel.isShowing())
                                                progressdialousel.dismiss();
                                            doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber,0);
                                        }
                                    }
                                }, false);
                                progressdialousel.dismiss();
                            }
                        } catch (Exception e) {
                            // Any failure in this branch still loads the list with the stored
                            // filters and search text.
                            e.printStackTrace();
                            String selectedFilters = (EntityActivityUtils.getInstance().getSelctedFilters() != null && !EntityActivityUtils.getInstance().getSelctedFilters().trim().isEmpty()) ? EntityActivityUtils.getInstance().getSelctedFilters() : "";
                            String searchCriteria = (EntityActivityUtils.getInstance().getSearchCriteria() != null && !EntityActivityUtils.getInstance().getSearchCriteria().trim().isEmpty()) ? EntityActivityUtils.getInstance().getSearchCriteria() : "";
                            entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                            doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, selectedFilters, searchCriteria, pageNumber,0);
                        }
                    } else {
                        // Sharing disabled or offline: loads directly, and doServiceCall itself
                        // shows the no connection toast when offline.
                        String selectedFilters = (EntityActivityUtils.getInstance().getSelctedFilters() != null && !EntityActivityUtils.getInstance().getSelctedFilters().trim().isEmpty()) ? EntityActivityUtils.getInstance().getSelctedFilters() : "";
                        String searchCriteria = (EntityActivityUtils.getInstance().getSearchCriteria() != null && !EntityActivityUtils.getInstance().getSearchCriteria().trim().isEmpty()) ? EntityActivityUtils.getInstance().getSearchCriteria() : "";
                        entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                        doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, selectedFilters, searchCriteria, pageNumber,0);
                    }
                }
            }
        }

        // Detects which kind of record the host is editing from the keys present in its JSON and
        // collects the record's model and serial values, comma joined, into the
        // GALLERY_IS_FROM_ATTACH_MODEL and GALLERY_IS_FROM_ATTACH_SERIAL arguments.
        if (getActivity() instanceof MZActivity_Edit_SO){
            try {
                if (((MZActivity_Edit_SO) getActivity()).domObjJSonString != null) {
                    JSONObject jobj = new JSONObject(((MZActivity_Edit_SO) getActivity()).domObjJSonString);
                    MZDomainUtils mzDomainUtils = MZDomainUtils.getInstance(((MZActivity_Edit_SO) getActivity()).domObjJSonString);
                    List<Object> serviceRequests = null;
                    ProductRegistration productRegistration = null;
                    if (((MZActivity_Edit_SO) getActivity()).domObjJSonString != null) {
                        try {
                            // Only the success of this parse matters; it gates the last, product
                            // registration, branch.
                            productRegistration = new Gson().fromJson(((MZActivity_Edit_SO) getActivity()).domObjJSonString, ProductRegistration.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String md = "", srl = "";
                    // optString returns an empty string for a missing key, so the non-null checks
                    // in these conditions always pass and the trimmed length checks decide which
                    // branch runs.
                    if (jobj != null && jobj.optString("entityCode").trim().length() > 0 && jobj.optString("entityStatus").trim().length() > 0 && jobj.optString("entityType").trim().length() > 0) {
                        serviceRequests = (List<Object>) mzDomainUtils.getAttribute(jobj, "serviceRequests");
                        if (serviceRequests != null && serviceRequests.size() > 0) {
                            for (int i = 0; i < serviceRequests.size(); i++) {
                                List<Object> serviceRequestsProduct = (List<Object>) mzDomainUtils.getAttribute(jobj, "serviceRequests[" + i + "].product");
                                if (serviceRequestsProduct != null && serviceRequestsProduct.size() > 0) {
                                    for (int j = 0; j < serviceRequestsProduct.size(); j++) {
                                        // Joins without a leading comma: for two products with
                                        // models A and B the first pass gives "A" and the second
                                        // "A,B"; serial numbers follow the same pattern.
                                        md = (md.isEmpty() ? "" : md + ",") + mzDomainUtils.getAttribute(jobj, "serviceRequests[" + i + "].product[" + j + "].model");
                                        srl = (srl.isEmpty() ? "" : srl + ",") + mzDomainUtils.getAttribute(jobj, "serviceRequests[" + i + "].product[" + j + "].serialNumber");
                                    }
                                }
                            }
                        }
                        bundle.putString("GALLERY_IS_FROM_ATTACH_MODEL", md);
                        bundle.putString("GALLERY_IS_FROM_ATTACH_SERIAL", srl);
                    } else if (jobj != null && jobj.optString("number").trim().length() > 0 && jobj.optString("status").trim().length() > 0 && jobj.optString("requestType").trim().length() > 0) {
                        serviceRequests = (List<Object>) mzDomainUtils.getAttribute(jobj, "orderItems");
                        if (serviceRequests != null && serviceRequests.size() > 0) {
                            for (int i = 0; i < serviceRequests.size(); i++) {
                                md = (md.isEmpty() ? "" : md + ",") + mzDomainUtils.getAttribute(jobj, "orderItems[" + i + "].number");
                                srl = (srl.isEmpty() ? "" : srl + ",") + mzDomainUtils.getAttribute(jobj, "orderItems[" + i + "].serial");
                            }
                        }
                        bundle.putString("GALLERY_IS_FROM_ATTACH_MODEL", md);
                        bundle.putString("GALLERY_IS_FROM_ATTACH_SERIAL", srl);
                    } else if (jobj != null && jobj.optString("code") != null && jobj.optString("code").trim().length() > 0 && jobj.optString("status") != null && jobj.optString("category") != null && jobj.optString("category").trim().length() > 0) {
                        bundle.putString("entityCode", jobj.getString("code"));
                    } else if (jobj != null && jobj.optString("inspectionCode") != null && jobj.optString("inspectionCode").trim().length() > 0 && jobj.optString("inspectionStatus") != null && jobj.optString("formCategory") != null && jobj.optString("formCategory").trim().length() > 0) {
                        md = "";
                        srl = "";
                        serviceRequests = (List<Object>) mzDomainUtils.getAttribute(jobj, "inspectionEquipments");
                        if (serviceRequests != null && serviceRequests.size() > 0) {
                            for (int i = 0; i < serviceRequests.size(); i++) {
                                md = (md.isEmpty() ? "" : md + ",") + mzDomainUtils.getAttribute(jobj, "inspectionEquipments[" + i + "].equipmentCode");
                                srl = (srl.isEmpty() ? "" : srl + ",") + mzDomainUtils.getAttribute(jobj, "inspectionEquipments[" + i + "].equipmentSerial");
                            }
                        }
                        bundle.putString("GALLERY_IS_FROM_ATTACH_MODEL", md);
                        bundle.putString("GALLERY_IS_FROM_ATTACH_SERIAL", srl);
                    } else if (productRegistration != null && jobj.optString("code") != null && jobj.optString("code").trim().length() > 0 && jobj.optString("statusCode") != null) {
                        md = "";
                        srl = "";
                        md = (md.isEmpty() ? "" : md + ",") + mzDomainUtils.getAttribute(jobj, "productSerial.model");
                        srl = (srl.isEmpty() ? "" : srl + ",") + mzDomainUtils.getAttribute(jobj, "productSerial.serialNumber");
                        bundle.putString("GALLERY_IS_FROM_ATTACH_MODEL", md);
                        bundle.putString("GALLERY_IS_FROM_ATTACH_SERIAL", srl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Activity types offered by the add button sheet, filled by getActivityList. It is replaced
     * only on a successful response, and entries whose code is "Assign", in any case, are left
     * out.
     */
    List<EntityXRefResult> entityXRefResults;
    /**
     * Posts a cross-reference query for active ActivityType entries in the user's language and
     * country, limited by an EntityType criterion and a Roles criterion carrying the
     * "{USERGROUPS}" placeholder, and stores the answer in entityXRefResults.
     */
    private void getActivityList() {


        AsyncTaskListener xrefAsyncTaskListener=new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson=new Gson();
                if (response!=null){
                    try {
                        // A null meta or status throws here and is only printed, leaving the
                        // previous list untouched.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {

                                List<Object> objectList = response.getItems();
                                // Only the first item is read, and its resultList holds the types.
                                EntityXRef entityXRef = gson.fromJson(gson.toJson(objectList.get(0)), EntityXRef.class);

                                entityXRefResults = new ArrayList<>();
                                for (int i = 0; i < entityXRef.getResultList().size(); i++) {
                                    if(!entityXRef.getResultList().get(i).getCode().equalsIgnoreCase("Assign")){
                                        entityXRefResults.add(entityXRef.getResultList().get(i));
                                    }

                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int i) {


            }
        };


        entityXRef = new EntityXRef();
        entityXRef.setType("ActivityType");
        entityXRef.setIsActive("Y");
        // Language and country codes come from USER_PREF and default to empty strings when never
        // saved.
        SharedPreferences pref = getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String langCode = pref.getString("LANG_CODE", "");
        String countryCode = pref.getString("COUNTRY_CODE", "");
        Locale locale = new Locale();
        locale.setLanguageCode(langCode);
        locale.setCountryCode(countryCode);
        entityXRef.setLocale(locale);
        List<EntityXRefCriteria> criteriaList = new ArrayList<>();
        EntityXRefCriteria entityTypeCriteria = new EntityXRefCriteria();
        entityTypeCriteria.setType("EntityType");
        // The entity type criterion comes from the host's SB_NAME through getEntitySbName; for a
        // parts catalog launch it is the entityType argument, and otherwise it is "customer".
        if (getContext() instanceof MZBaseDyActivity)
            entityTypeCriteria.setValue(getEntitySbName(((MZBaseDyActivity) getContext()).SB_NAME));
        else if(getArguments()!=null&&getArguments().getBoolean("IS_PARTS_CATALOG")&&getArguments().getString("entityType")!=null)
            entityTypeCriteria.setValue(getArguments().getString("entityType"));
        else
            entityTypeCriteria.setValue("customer");
        criteriaList.add(entityTypeCriteria);
        EntityXRefCriteria rolesCriteria = new EntityXRefCriteria();
        rolesCriteria.setType("Roles");
        rolesCriteria.setValue("{USERGROUPS}");
        criteriaList.add(rolesCriteria);
        entityXRef.setCriteriaList(criteriaList);
        boolean isAllCatalog = false;
        entityXRef.setAllCatalog(isAllCatalog);
        String jsonString = new Gson().toJson(entityXRef);
        // The URL and post body are written into the shared arguments bundle that the request task
        // receives.
        bundle.putString("URL", "/entityXRef/retrievexref");
        bundle.putString("postString", jsonString);
        GenericPostDataAsyncTaskPost asyncTaskPost = new GenericPostDataAsyncTaskPost(getActivity(), bundle, xrefAsyncTaskListener);
        asyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Maps an SB name to the entity type used by the type query; the match is exact and case
     * sensitive, so "sb_forms" must be lowercase, and an unknown name gives an empty string. A
     * null name makes the string switch throw a NullPointerException.
     */
    private String getEntitySbName(String sbName) {
        String entityType = "";
        switch (sbName) {

            case "SB_REGISTRATION":
                entityType = "ProductRegistration";

                break;
            case "SERVICE_ORDER":
                entityType = "ServiceOrder";

                break;
            case "SERVICE_QUOTE":
                entityType = "ServiceQuote";

                break;
            case "PURCHASE_ORDER":
                entityType = "Order";

                break;
            case "SB_RETURNS":
                entityType = "Return";

                break;
            case "SB_WARRANTY":
                entityType = "Claim";

                break;
            case "SB_SUPPORT":
                entityType = "ProductSupport";

                break;
            case "SB_PARTS_SUPPORT":
                entityType = "PartsSupport";

                break;
            case "SB_INSPECTION":
                entityType = "InspectionForm";

                break;
            case "sb_forms":
                entityType = "PDI";

                break;
            case "SERVICE_PLAN":
                entityType = "ServicePlan";

                break;
            default:
                break;
        }
        return entityType;
    }


    /**
     * For pager hosts: when the page becomes visible while already resumed, onResume is rerun so
     * the visibility check inside it passes and the list loads; an unresumed fragment loads in its
     * own onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
            onResume();

    }

    /**
     * Opens a tapped activity in view mode. The id and description are written into the arguments
     * first, the type is lowercased with the default locale, and plural forms such as "emails" map
     * to the singular screen name. Unknown types open nothing, and nothing happens when the
     * arguments are null.
     */
    public void launchSelectedTypeFragment(String activityTypeId, String activityType, String activityTypeDescription) {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            bundle.putString("activityTypeId", activityTypeId);
            bundle.putString("activityTypeDesc", activityTypeDescription);
            switch (activityType.toLowerCase()) {
                case "email":
                case "emails":
                    launchEntityActivity(bundle, "email", "view");
                    break;
                case "call":
                case "calls":
                    launchEntityActivity(bundle, "call", "view");
                    break;
                case "text":
                    launchEntityActivity(bundle, "text", "view");
                    break;
                case "comment":
                case "comments":
                    launchEntityActivity(bundle, "comment", "view");
                    break;
                case "print":
                    launchEntityActivity(bundle, "print", "view");
                    break;
                case "assign":
                    launchEntityActivity(bundle, "assign", "view");
                    break;
                case "expert help":
                    launchEntityActivity(bundle, "expert help", "view");
                    break;
                case "attachment":
                case "attachments":
                    launchEntityActivity(bundle, "attachment", "view");
                    break;
                case "resolution":
                    launchEntityActivity(bundle, "resolution", "view");
                    break;
                case "media gallery":
                    launchEntityActivity(bundle, "media gallery", "view");
                    break;
                case "video":
                    launchEntityActivity(bundle, "video", "view");
                    break;


            }
        }
    }

    public HashSet<String> getSelectedParticipants() {
        return selectedParticipants;
    }

    public void setSelectedParticipants(HashSet<String> selectedParticipants) {
        this.selectedParticipants = selectedParticipants;
    }

    /**
     * Click handler for a checkbox in the hotspot options list; its parent row holds the checkbox
     * being read. Ticking adds its text to selectedParticipants. "External" is exclusive: ticking
     * it empties the set, adds only "External" and unticks and disables every other row, and
     * unticking it re-enables the rows without ticking them again.
     */
    public void onParticipantSelection(View view) {
        View v = (View) view.getParent();
        CheckBox chkBoxParticipant = ((CheckBox) v.findViewById(R.id.chk_box_participant));
        boolean isSelected = chkBoxParticipant.isChecked();
        if (isSelected) {
            selectedParticipants.add(chkBoxParticipant.getText().toString());
            setSelectedParticipants(selectedParticipants);
            if (chkBoxParticipant.getText().toString().equalsIgnoreCase("External")) {
                getSelectedParticipants().clear();
                selectedParticipants.add(chkBoxParticipant.getText().toString());
                setSelectedParticipants(selectedParticipants);

                //Unselect, disable and freeze other options
                if (ll_action_items.getChildCount() > 0) {
                    for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                        CheckBox chkBoxItem = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
                        if (!chkBoxItem.getText().toString().equalsIgnoreCase("External")) {
                            chkBoxItem.setChecked(false);
                            chkBoxItem.setEnabled(false);
                            chkBoxItem.setFocusable(false);
                        }
                    }
                }
            }
        } else {
            // Removal happens only for a text that is in the set, so unticking a row that was
            // never added changes nothing.
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0 && getSelectedParticipants().contains(chkBoxParticipant.getText().toString())) {
                getSelectedParticipants().remove(chkBoxParticipant.getText().toString());
                if (chkBoxParticipant.getText().toString().equalsIgnoreCase("External")) {
                    //Re-enable the other options
                    if (ll_action_items.getChildCount() > 0) {
                        for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                            CheckBox chkBoxItem = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
                            chkBoxItem.setEnabled(true);
                            chkBoxItem.setFocusable(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the tag or share sheet for one activity, closing any open menu or add sheet first. Its
     * rows are the hotspot options returned for this entity type and hotspot value, those marked
     * as default are ticked through onParticipantSelection, and the action button sends the
     * request and closes the sheet.
     */
    public void displayHotspotOptionsInBottomSheet(final String actitvityId, final String hotspotValue, final String selectedAction) {
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        if (bottomSheetNew != null) {
            bottomSheetNew.dismiss();
        }
        bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);
        initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedAction);
        if (entityType != null && !entityType.trim().isEmpty()) {
            LinkedList<String> listOfHotspotOptionToExclude = EntityActivityUtils.getInstance().excludeListOfExistingHotspotOptions((AppCompatActivity) getActivity(), entityType, hotspotValue);
            if (listOfHotspotOptionToExclude != null && listOfHotspotOptionToExclude.size() > 0) {
                for (int i = 0; i < listOfHotspotOptionToExclude.size(); i++) {
                    if (listOfHotspotOptionToExclude.get(i) != null) {
                        View view = ((LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hotspot_option_item, null);
                        CheckBox chkBoxParticipant = (CheckBox) view.findViewById(R.id.chk_box_participant);
                        chkBoxParticipant.setText(listOfHotspotOptionToExclude.get(i));
                        chkBoxParticipant.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onParticipantSelection(view);
                            }
                        });
                        // Rows are appended in list order to a freshly inflated container, which
                        // lets the default loop below find each row by the same index.
                        ll_action_items.addView(view, ll_action_items.getChildCount());
                    }
                }

                //Set Default if it available
                for (int i = 0; i < listOfHotspotOptionToExclude.size(); i++) {
                    if (listOfHotspotOptionToExclude.get(i) != null && ll_action_items.getChildCount() > 0 && ll_action_items.getChildAt(i) != null) {
                        CheckBox chkBoxParticipant = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
                        boolean isDefault = EntityActivityUtils.getInstance().isActivityDefault((AppCompatActivity) getActivity(), listOfHotspotOptionToExclude.get(i), entityType);
                        if (isDefault) {
                            // performClick toggles the checkbox and runs its click listener, so
                            // defaults go through onParticipantSelection, including the External
                            // rule.
                            chkBoxParticipant.performClick();
                        }
                    }
                }
            }
        }
        tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetHotSpotOptions.dismiss();
            }
        });
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processRespectedAction(actitvityId, selectedAction);
                bottomSheetHotSpotOptions.dismiss();
            }
        });
        // Opened fully expanded so every option row and the action button show without dragging.
        bottomSheetHotSpotOptions.setCancelable(true);
        ((BottomSheetBehavior) BottomSheetBehavior.from((FrameLayout) bottomSheetHotSpotOptions
                .findViewById(R.id.design_bottom_sheet))).setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetHotSpotOptions.show();
    }

    /**
     * Sends the tag or share request built from the sheet. A null activity or action, which
     * happens when no participant is ticked, sends nothing. On SUCCESS the list restarts at page 1
     * with no filters or search text.
     */
    private void processRespectedAction(String actitvityId, String selectedAction) {
        EntityActivity entityActivity = prepareEntityActivityForRespectedAction(actitvityId, selectedAction);
        if (entityActivity != null && entityActivity.getAction() != null) {
            try {
                String action = entityActivity.getAction();
                String postRequestStr = new Gson().toJson(entityActivity);
                if (postRequestStr != null && !postRequestStr.trim().isEmpty()) {
                    AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null&&mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                pageNumber = 1;
                                entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                                entityActivityBaseAdapter.notifyDataSetChanged();
                                doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), entityType, "", "", pageNumber,0);
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int i) {

                        }
                    };

                    Bundle params = new Bundle();
                    params.putString("postString", postRequestStr);
                    if (!action.isEmpty()) {
                        String serviceUrl = null;
                        Properties props = CommonUtilities.getInstance().getServiceProperties(getActivity(), "entityActivity_services.properties");
                        // Tag uses the activity_action_tag URL; any other action is sent to the
                        // activity_action_share URL after the global filters, search criteria and
                        // search box are cleared, which matches the unfiltered reload done on
                        // success.
                        if (action.equalsIgnoreCase("Tag")) {
                            if (props.getProperty("activity_action_tag") != null) {
                                serviceUrl = props.getProperty("activity_action_tag");
                            }
                        } else {
                            EntityActivityUtils.getInstance().setSelctedFilters(null);
                            EntityActivityUtils.getInstance().setSearchCriteria(null);
                            if (edt_search_field.getText() != null) {
                                edt_search_field.setText("");
                                isForceFullEdit = false;
                            }
                            if (props.getProperty("activity_action_share") != null) {
                                serviceUrl = props.getProperty("activity_action_share");
                            }
                        }

                        params.putString("service_url", serviceUrl);
                    }
                    new HotSpotActionAsyncTask((AppCompatActivity) getActivity(), params, asyncTaskListener).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the request: each ticked text becomes a hotspot "{text}" in the access details and in
     * a comma joined notification target. For example, ticks Dealer and Branch give
     * "{Dealer},{Branch}", in HashSet order, which is not fixed. Email, push and notify
     * definitions are added for the ticked checkboxes. Returns null when nothing is ticked.
     */
    private EntityActivity prepareEntityActivityForRespectedAction(String actitvityId, String selectedAction) {
        EntityActivity entityActivity = null;

        try {
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                Iterator<String> itr;
                itr = getSelectedParticipants().iterator();
                if (itr != null) {

                    Notification notification = new Notification();
                    // to set Notification
                    List<AccessDetails> shareEntityTo = new LinkedList<>();
                    String sharedHotspotsString = null;
                    while (itr.hasNext()) {
                        AccessDetails accessDetails = new AccessDetails();
                        Object obj = itr.next();
                        if (obj != null && !obj.toString().trim().isEmpty()) {
                            if (sharedHotspotsString != null) {
                                sharedHotspotsString = sharedHotspotsString + "," + "{" + obj.toString().trim() + "}";
                            } else {
                                sharedHotspotsString = "{" + obj.toString().trim() + "}";
                            }
                            accessDetails.setHotSpot("{" + obj.toString().trim() + "}");
                        }
                        // An AccessDetails entry is added even for a blank text; it simply carries
                        // no hotspot.
                        shareEntityTo.add(accessDetails);
                        if (sharedHotspotsString != null) {
                            if (sharedHotspotsString.trim().endsWith(",")) {
                                sharedHotspotsString = sharedHotspotsString.substring(0, sharedHotspotsString.lastIndexOf(","));
                            }
                            notification.setNotificationTo(sharedHotspotsString);
                        }
                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");
                    }

                    List<NotificationDefinition> values = new LinkedList<NotificationDefinition>();
                    NotificationDefinition notificationEmail = null;
                    if (chk_email.isChecked()) {
                        notificationEmail = new NotificationDefinition();
                        notificationEmail.setNotificationType("E-mail");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            notificationEmail.setNotificationTo(notification.getNotificationTo());
                        }
                        notificationEmail.setIsActive("Y");
                        notificationEmail.setGroupEntities("N");
                    }
                    NotificationDefinition notificationPush = null;
                    if (chk_push.isChecked()) {
                        notificationPush = new NotificationDefinition();
                        notificationPush.setNotificationType("Push");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            notificationPush.setNotificationTo(notification.getNotificationTo());
                        }
                        notificationPush.setIsActive("Y");
                        notificationPush.setGroupEntities("N");
                    }
                    NotificationDefinition notificationAlert = null;
                    if (chk_alert.isChecked()) {
                        notificationAlert = new NotificationDefinition();
                        notificationAlert.setNotificationType("Notify");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            notificationAlert.setNotificationTo(notification.getNotificationTo());
                        }
                        notificationAlert.setIsActive("Y");
                        notificationAlert.setGroupEntities("N");
                    }

                    if (notificationEmail != null) {
                        values.add(notificationEmail);
                    }
                    if (notificationPush != null) {
                        values.add(notificationPush);
                    }
                    if (notificationAlert != null) {
                        values.add(notificationAlert);
                    }
                    notification.setDefns(values);
                    entityActivity = new EntityActivity();
                    entityActivity.setEntityType(entityType);
                    entityActivity.setEntityCode(entityCode);
                    // A non-numeric version is not caught locally, so the outer catch returns the
                    // partly built object without an action, which processRespectedAction then
                    // ignores.
                    if (bomVersion != null && !bomVersion.isEmpty())
                        entityActivity.setVersion(Long.parseLong(bomVersion));
                    if (entityId != null) {
                        try {
                            entityActivity.setEntityId(Long.parseLong(entityId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The note comes from the description field of the current options sheet.
                    entityActivity.setNote(et_description.getText() != null ? et_description.getText().toString().trim() : "");
                    entityActivity.setNotify("N");
                    if (notification.getDefns() != null && notification.getDefns().size() > 0)
                        entityActivity.setNotify("Y");
                    entityActivity.setIsQueueAssign("Y");
                    entityActivity.setIsQueueDelete("N");
                    // Uses the configured DateTime format and falls back to the default format
                    // when none is configured.
                    SimpleDateFormat df = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                    if (df == null) {
                        df = CommonUtilities.getInstance().getDefaultDateFormat();
                    }
                    String date = df.format(new Date());
                    entityActivity.setDate(date);
                    if (actitvityId != null) {
                        try {
                            entityActivity.setId(Long.parseLong(actitvityId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    entityActivity.setAction(selectedAction);
                    entityActivity.setNotification(notification);
                    entityActivity.setAccessDetails(shareEntityTo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entityActivity;
    }

    /**
     * Opens the per activity menu with tag, share and history after closing the other sheets. Tag
     * is hidden when the hotspot value contains "Private". The participant set is reset here so
     * ticks from an earlier sheet are not sent.
     */
    public void displayHotspotOptionsMenuInBottomSheet(final String hotspotValue, final String actitvityId) {
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }
        if (bottomSheetWithActivityHistory != null) {
            bottomSheetWithActivityHistory.dismiss();
        }
        if (bottomSheetNew != null) {
            bottomSheetNew.dismiss();
        }

        bottomSheetHotSpotOptionsmenu = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptionsmenu.setContentView(R.layout.hotspot_options_menu);
        initializeBottomSheetOptionsMenuViews(bottomSheetHotSpotOptionsmenu);
        if (EntityActivityUtils.getInstance().isHotSpotExist(hotspotValue, "Private")) {
            ll_ea_option_tag.setVisibility(View.GONE);
        }
        setSelectedParticipants(new HashSet<String>());
        ll_ea_option_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The localized label becomes both the sheet title and the action name sent to the
                // server.
                String selectedAction = getActivity().getResources().getString(R.string.label_option_tag);
                displayHotspotOptionsInBottomSheet(actitvityId, hotspotValue, selectedAction);
            }
        });
        ll_ea_option_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedAction = getActivity().getResources().getString(R.string.label_option_share);
                displayHotspotOptionsInBottomSheet(actitvityId, hotspotValue, selectedAction);
            }
        });
        ll_ea_option_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processAndDisplayRespectedHistoryInBottomSheet(actitvityId);
                bottomSheetHotSpotOptionsmenu.dismiss();
            }
        });
        ll_ea_option_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetHotSpotOptionsmenu.dismiss();
            }
        });

        tv_options_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetHotSpotOptionsmenu.dismiss();
            }
        });
        bottomSheetHotSpotOptionsmenu.setCancelable(true);
        bottomSheetHotSpotOptionsmenu.show();
    }

    /**
     * Fetches the activity by id and then always shows the history sheet from the finally block,
     * even on failure, using resShareDetails. A null id sends no request and shows no sheet.
     */
    private void processAndDisplayRespectedHistoryInBottomSheet(String actitvityId) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                        String jsonStr = new Gson().toJson(mizeResponse.getItems().get(0));
                        EntityActivity entityActivityObj = new Gson().fromJson(
                                jsonStr, EntityActivity.class);
                        if (entityActivityObj != null)
                            resShareDetails = entityActivityObj.getShareDetails();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    displayRespectedHistoryInBottomSheet(resShareDetails);
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };
        if (actitvityId != null)
            EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), actitvityId, asyncTaskListener, true);
    }

    /**
     * Shows one line per share record in a new expanded sheet after closing the other sheets;
     * nothing is shown when the fragment is detached.
     */
    private void displayRespectedHistoryInBottomSheet(List<ShareDetails> shareDetailsList) {
        if (getActivity() == null) {
            return;
        }
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        if (bottomSheetNew != null) {
            bottomSheetNew.dismiss();
        }
        bottomSheetWithActivityHistory = new BottomSheetDialog(getActivity());
        bottomSheetWithActivityHistory.setContentView(R.layout.hotspot_history);
        initializeBottomSheetHistory(bottomSheetWithActivityHistory);
        try {
            if (shareDetailsList != null && shareDetailsList.size() > 0) {
                for (ShareDetails shareDetails : shareDetailsList) {
                    if (shareDetails != null) {
                        ll_history_items.setVisibility(View.VISIBLE);
                        View view = ((LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hotspot_history_item, null);
                        TextView tv_history_item = (TextView) view.findViewById(R.id.tv_history_item);
                        String comments = null;
                        if (shareDetails.getComments() != null && !shareDetails.getComments().trim().isEmpty())
                            comments = " : " + shareDetails.getComments();

                        String shareTo = "";
                        // For "Share" records the line is the creator, then "Shared To" with the
                        // comma joined hotspots, the created date and any comment, for example
                        // "name\nShared To {A},{B} on <created date> : note". Share records
                        // without access details are skipped, and every other action is shown as
                        // "Tagged on".
                        if (shareDetails.getAction().equalsIgnoreCase("Share")) {
                            if (shareDetails.getAccessDetails() != null && shareDetails.getAccessDetails().size() > 0) {
                                for (AccessDetails accessDetails : shareDetails.getAccessDetails()) {
                                    if (accessDetails != null && accessDetails.getHotSpot() != null) {
                                        if (shareTo != null && !shareTo.trim().isEmpty()) {
                                            shareTo = shareTo + "," + accessDetails.getHotSpot();
                                        } else {
                                            shareTo = accessDetails.getHotSpot();
                                        }
                                    }
                                }
                                if (shareTo != null && !shareTo.trim().isEmpty()) {
                                    if (shareTo.contains(",") && shareTo.endsWith(",")) {
                                        shareTo = shareTo.substring(0, shareTo.lastIndexOf(","));
                                    }
                                }
                                StringBuffer sbf = new StringBuffer();
                                if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty())
                                    sbf.append(shareDetails.getCreatedByUser());
                                sbf.append("\nShared To " + shareTo);
                                sbf.append(" on " + shareDetails.getCreatedDate());
                                if (comments != null)
                                    sbf.append(comments);
                                tv_history_item.setText(sbf.toString());
                            } else {
                                continue;
                            }
                        } else {
                            StringBuffer sbf = new StringBuffer();
                            if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty())
                                sbf.append(shareDetails.getCreatedByUser());
                            sbf.append("\nTagged on " + shareDetails.getCreatedDate());
                            if (comments != null)
                                sbf.append(comments);
                            tv_history_item.setText(sbf.toString());
                        }
                        ll_history_items.addView(view);
                    }
                }
            } else {
                ll_history_items.setVisibility(View.VISIBLE);
                View view = ((LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hotspot_history_item, null);
                TextView tv_history_item = (TextView) view.findViewById(R.id.tv_history_item);
                tv_history_item.setText(getActivity().getResources().getString(R.string.msg_no_history_found));
                ll_history_items.addView(view);
            }

            tv_header_history_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetWithActivityHistory.dismiss();
                }
            });
            bottomSheetWithActivityHistory.setCancelable(true);
            ((BottomSheetBehavior) BottomSheetBehavior.from((FrameLayout) bottomSheetWithActivityHistory
                    .findViewById(R.id.design_bottom_sheet))).setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetWithActivityHistory.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * Loads one page of activities for the entity with the given filters and search text. On
     * success it merges the page into entityActivitySearchFieldsList, rebuilds the adapter and
     * scrolls to pos_to_move. On failure it resets the adapter and, when isFilureAlertReqrd is
     * set, clears the list and shows the server messages or a cannot connect dialog. Callers
     * decide whether this is a fresh load by resetting pageNumber and the list first.
     */
    public void doServiceCall(AppCompatActivity activity, String entityId, String entityType, String selctedFilters, String searchCriteria, final long pageNumber, final int pos_to_move){
        if (activity != null) {
            if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                    String actualFilters = selctedFilters != null?  selctedFilters : "";
                    EntityActivityHandler.getInstance().retrieveEntityActivityList(activity, entityId, entityType, actualFilters, searchCriteria, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                            // Clears the raw items when the task starts; the merged row list is
                            // left for callers to reset.
                            entityActivityItemsList = new ArrayList<>();
                        }

                        @Override
                        public void OnTaskInProgress(int i) {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse entityActivityResponse) {
                            try {
                                // Each reply also refreshes the video row label in the background.
                                checkVideoStreams(false);
                                if (entityActivityResponse != null && entityActivityResponse.getItems() != null && entityActivityResponse.getMeta() != null && entityActivityResponse.getMeta().getStatus() != null && entityActivityResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    // A filtered or searched page 1 always starts from an empty
                                    // row list here, so rows from the previous unfiltered list
                                    // cannot stay.
                                    if(((selctedFilters != null && !selctedFilters.trim().isEmpty()) ||
                                            (searchCriteria != null && !searchCriteria.trim().isEmpty())) && pageNumber == 1) {
                                        entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
                                    }
                                    isNextPageAvaialble=false;
                                    // The server total decides whether the scroll listener may ask
                                    // for more pages.
                                    totalResultCount = entityActivityResponse.getMeta().getTotalRecords();
                                    entityActivityItemsList = entityActivityResponse.getItems();
                                    resultsList = new ArrayList<HomeList>();
                                    resultsList = getResultHomeList(entityActivityItemsList);
                                    for (int i = 0; i < resultsList.size(); i++) {
                                        EntityActivitySearchFields entityActivitySearchFields = new EntityActivitySearchFields();
                                        Attributes[] values = resultsList.get(i).getAttributes();
                                        for (int j = 0; j < values.length; j++) {
                                            // Copies the known master attributes of a result into
                                            // one row object; unknown names are ignored. A null
                                            // attribute name makes the string switch throw, which
                                            // the outer catch only prints.
                                            switch (values[j].getName()) {
                                                case "master_Id":
                                                    entityActivitySearchFields.setEntityTypeId(values[j].getValue());
                                                    break;
                                                case "master_TypeName":
                                                    entityActivitySearchFields.setActivityType(values[j].getValue());
                                                    break;
                                                case "master_SubTypeName":
                                                    entityActivitySearchFields.setSubTypeName(values[j].getValue());
                                                    break;
                                                case "master_Description":
                                                    entityActivitySearchFields.setActivityTypeDesc(values[j].getValue());
                                                    break;
                                                case "master_LatestComments":
                                                    entityActivitySearchFields.setLatestComments(values[j].getValue());
                                                    break;
                                                case "master_UpdatedDate":
                                                    // The value is split on a space: the first part is
                                                    // the date and the second the time. The date part is
                                                    // re-parsed with the first part of the display
                                                    // format and shown as "dd MMM yy". The created date
                                                    // is set only when a display format exists, the time
                                                    // is null when there is no second part, and the raw
                                                    // value is always kept.
                                                    String strCreatedDate = null;
                                                    String strCreatedTime = null;
                                                    String stringDateTime = values[j].getValue();
                                                    if (stringDateTime != null) {
                                                        String stringDateTimeArr[] = stringDateTime.split(" ");
                                                        if (stringDateTimeArr != null && stringDateTimeArr.length > 0) {
                                                            if (stringDateTimeArr[0] != null) {
                                                                strCreatedDate = stringDateTimeArr[0];
                                                                if (values[j].getDisplayFormat() != null) {
                                                                    String displayFormat = values[j].getDisplayFormat();
                                                                    String dateFormatArr[] = displayFormat.split(" ");
                                                                    if (dateFormatArr[0] != null) {
                                                                        String mizeDateFormat = dateFormatArr[0];
                                                                        strCreatedDate = getDateFormat(strCreatedDate, mizeDateFormat);
                                                                        entityActivitySearchFields.setCreatedDate(strCreatedDate);
                                                                    }
                                                                }
                                                            }
                                                            if (stringDateTimeArr.length > 1 && stringDateTimeArr[1] != null)
                                                                strCreatedTime = stringDateTimeArr[1];
                                                            entityActivitySearchFields.setCreatedTime(strCreatedTime);
                                                        }
                                                        entityActivitySearchFields.setCreatedDateTime(stringDateTime);
                                                    }
                                                    break;
                                                case "master_CreatedByName":
                                                    entityActivitySearchFields.setCreatedBy(values[j].getValue());
                                                    break;
                                                case "master_LatestAttachmentName":
                                                    entityActivitySearchFields.setMaster_LatestAttachmentName(values[j].getValue());
                                                    break;
                                                case "master_Notification_NotificationFrom":
                                                    entityActivitySearchFields.setMaster_Notification_NotificationFrom(values[j].getValue());
                                                    break;
                                                case "master_Extn01Code":
                                                    entityActivitySearchFields.setMaster_Extn01Code(values[j].getValue());
                                                    break;
                                                case "master_Extn01DateTime":
                                                    entityActivitySearchFields.setMaster_Extn01DateTime(values[j].getValue());
                                                    break;
                                                case "master_Extn03Value":
                                                    entityActivitySearchFields.setMaster_Extn03Value(values[j].getValue());
                                                    break;
                                                case "master_SubType":
                                                    entityActivitySearchFields.setMaster_SubType(values[j].getValue() != null ? values[j].getValue() : "");
                                                    break;
                                                case "master_Participants":
                                                    if (CommonUtilities.getInstance().isEnableShareInActivity(getActivity()))
                                                        entityActivitySearchFields.setMaster_Participants(values[j].getValue() != null ? values[j].getValue() : "");
                                                    break;
                                                case "master_ParticipantHotSpots":
                                                    if (CommonUtilities.getInstance().isEnableShareInActivity(getActivity()))
                                                        entityActivitySearchFields.setMaster_ParticipantHotSpots(values[j].getValue() != null ? values[j].getValue() : "");
                                                    break;
                                            }
                                        }
                                        // Deduplicates by entity type id, ignoring case, so a row
                                        // already loaded from an earlier page or repeated within
                                        // this page is dropped and the first copy wins. Rows
                                        // without an id are always appended.
                                        boolean isExistsInRecyclerList = false;
                                        if (entityActivitySearchFieldsList != null && entityActivitySearchFieldsList.size() > 0 && entityActivitySearchFields.getEntityTypeId() != null) {
                                            for (EntityActivitySearchFields untEntityActivitySearchFieldsms : entityActivitySearchFieldsList) {
                                                if (untEntityActivitySearchFieldsms != null && untEntityActivitySearchFieldsms.getEntityTypeId() != null && untEntityActivitySearchFieldsms.getEntityTypeId().equalsIgnoreCase(entityActivitySearchFields.getEntityTypeId())) {
                                                    isExistsInRecyclerList = true;
                                                    break;
                                                }
                                            }
                                            if (!isExistsInRecyclerList)
                                                entityActivitySearchFieldsList.add(entityActivitySearchFields);
                                        }else if (entityActivitySearchFieldsList!=null){
                                            entityActivitySearchFieldsList.add(entityActivitySearchFields);
                                        }
                                    }
                                    // The adapter is rebuilt over the whole accumulated list for
                                    // every page, and the scroll listener is attached again each
                                    // time.
                                    entityActivityBaseAdapter = new EntityActivityBaseAdapter((AppCompatActivity) getActivity(), entityActivitySearchFieldsList,EASearchResultFragment.this);
                                    entityActivityBaseAdapter.notifyDataSetChanged();
                                    list_ea_result.setAdapter(entityActivityBaseAdapter);
                                    list_ea_result.setOnScrollListener(onScrollListener);
                                    list_ea_result.setSelection(pos_to_move);
                                } else {
                                    if (entityActivityBaseAdapter == null){
                                        // Created only when no adapter exists yet so resetAdapter
                                        // can be called on it.
                                        entityActivityBaseAdapter = new EntityActivityBaseAdapter((AppCompatActivity) getActivity(), entityActivitySearchFieldsList,EASearchResultFragment.this);
                                    }
                                    entityActivityBaseAdapter.resetAdapter();
                                    if (isFilureAlertReqrd) {
                                        list_ea_result.setAdapter(null);
                                        if (entityActivityResponse != null) {
                                            ResponseMeta meta = entityActivityResponse.getMeta();
                                            if (meta != null) {
                                                try {
                                                    // Every app message short description is shown, one
                                                    // per line, in a single info dialog.
                                                    if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                                                        String alertMsg = "";
                                                        for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                                            AppMessage msg = meta.getAppMessages().get(i);
                                                            alertMsg += msg.getShortDesc() + "\n";
                                                        }
                                                        // Use Alert dialog here
                                                        CommonUtilities.getInstance().showDialog(activity, null,
                                                                LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.LOCALE_LABEL_INFO),
                                                                        activity.getString(R.string.MSG_INFO)),
                                                                alertMsg,
                                                                LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.LOCALE_LABEL_OK),
                                                                        activity.getString(R.string.MSG_OK)));
                                                    }
                                                } catch (JsonSyntaxException e) {
                                                    e.printStackTrace();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Returns whenever a meta is present, with or
                                                // without messages, so the generic cannot connect
                                                // dialog appears only when the response or its meta
                                                // is null.
                                                return;
                                            }
                                        }


                                        CommonUtilities.getInstance().showDialog(activity, null,
                                                LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.LOCALE_LABEL_INFO),
                                                        activity.getString(R.string.MSG_INFO)),
                                                LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.cannot_connect_server),
                                                        activity.getString(R.string.cannot_connect_server)),
                                                LocalizationHelper.getInstance().getLocaleString(activity.getString(R.string.LOCALE_LABEL_OK),
                                                        activity.getString(R.string.MSG_OK)));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, false, pageNumber);
            } else {
                // No request is made when offline, so the paging guard and the list stay as they
                // were.
                Toast.makeText(activity, "No Internet Connection..!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the date with the given pattern and returns it reformatted as "dd MMM yy" in the
     * default locale, or null when parsing fails. For example, a pattern of "MM/dd/yyyy" reads
     * month, day and four digit year and gives day, short month name and two digit year.
     */
    public String getDateFormat(String date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date output = null;
        String outputString = null;
        try {
            output = simpleDateFormat.parse(date);
            simpleDateFormat = new SimpleDateFormat("dd MMM yy");
            outputString = simpleDateFormat.format(output);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputString;
    }

    /**
     * Queries the local entityactivitylist table for rows whose type or latest comments contain
     * the text, as a LIKE pattern wrapped in % signs, with distinct rows; null or empty text
     * returns all rows. The column list is one comma joined string, which the query places in the
     * SELECT clause as written. The database must have been opened by onResume.
     */
    public Cursor getSearchList(CharSequence charSequence) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("entityactivitylist");
        String[] columns = {"entityactivitylist.entity_activity_type,entityactivitylist._id,entityactivitylist.entity_activity_created_by,entityactivitylist.entity_activity_created_date,entityactivitylist.entity_activity_created_time,entityactivitylist.entity_activity_type_id,entityactivitylist.entity_activity_type_description,entityactivitylist.entity_activity_created_date_time,entityactivitylist.entity_activity_latest_comments,entityactivitylist.entity_activity_sub_type"};
        if (charSequence != null && charSequence.length() != 0) {
            String where = "entity_activity_type LIKE ? OR entity_activity_latest_comments LIKE ?";
            String pattern = "%" + charSequence.toString() + "%";
            return database.query(true, "entityactivitylist", columns, where, new String[]{pattern, pattern}, null, null, null, null);
        } else {
            return builder.query(database, columns, null, null, null, null, null);
        }
    }


    /**
     * Converts the raw items to HomeList objects through a Gson round trip and keeps those whose
     * master_Type or master_TypeName is one of the activity types this screen can open. An item
     * where both attributes match is added twice; the id check in doServiceCall then drops the
     * second copy. Null input returns null.
     */
    public ArrayList<HomeList> getResultHomeList(List results) {

        ArrayList<HomeList> resultList = null;
        if (results != null) {
            resultList = new ArrayList<>();
            String stringResultList = new Gson().toJson(results);
            HomeList resultObjArray[] = new Gson().fromJson(stringResultList, HomeList[].class);
            for (int i = 0; i < resultObjArray.length; i++) {
                Attributes[] value = resultObjArray[i].getAttributes();
                for (int j = 0; j < value.length; j++) {
                    switch (value[j].getName()) {
                        case "master_Type":
                        case "master_TypeName":
                            if (value[j] != null && value[j].getValue() != null) {
                                if (value[j].getValue().equalsIgnoreCase("comment")
                                        || value[j].getValue().equalsIgnoreCase("comments")
                                        || value[j].getValue().equalsIgnoreCase("attachment")
                                        || value[j].getValue().equalsIgnoreCase("attachments")
                                        || value[j].getValue().equalsIgnoreCase("email")
                                        || value[j].getValue().equalsIgnoreCase("emails")
                                        || value[j].getValue().equalsIgnoreCase("call")
                                        || value[j].getValue().equalsIgnoreCase("calls")
                                        || value[j].getValue().equalsIgnoreCase("text")
                                        || value[j].getValue().equalsIgnoreCase("assign")
                                        || value[j].getValue().equalsIgnoreCase("video")
                                        || value[j].getValue().equalsIgnoreCase("expert help")
                                        || value[j].getValue().equalsIgnoreCase("resolution")
                                        || value[j].getValue().equalsIgnoreCase("media gallery")
                                        || value[j].getValue().equalsIgnoreCase("print")) {
                                    resultList.add(resultObjArray[i]);
                                }
                            }
                            break;
                    }
                }
            }
        }
        return resultList;
    }


    /**
     * Makes the root view focusable and forwards a released back key to the host activity's back
     * handling.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Clears isFilterSelected so the next resume reloads normally, and deletes the
     * entityactivity.db database on every pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFilterSelected = false;
        getActivity().deleteDatabase("entityactivity.db");
    }

    /**
     * Handles the filter screen started with request code 1979. A non-empty ACTIVITY_TYPE result
     * is stored as the global filter; an empty one loads with no filter for this call while
     * leaving the stored filter unchanged. Page 1 is reloaded with the current box text and
     * isFilterSelected is set so the following onResume does not reload over it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1979 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("ACTIVITY_TYPE")) {
            String selectedFilters = "";
            if (data.getStringExtra("ACTIVITY_TYPE") != null) {
                selectedFilters = data.getStringExtra("ACTIVITY_TYPE").toString();
                if (selectedFilters != null && !selectedFilters.toString().isEmpty()) {
                    EntityActivityUtils.getInstance().setSelctedFilters(selectedFilters);
                }
            }
            pageNumber = 1;
            entityActivitySearchFieldsList = new LinkedList<EntityActivitySearchFields>();
            String searchCriteria = edt_search_field.getText() != null ? edt_search_field.getText().toString().trim() : "";
            doServiceCall((AppCompatActivity) getActivity(), getArguments().getString("entityId"), getArguments().getString("entityType"), selectedFilters, searchCriteria, pageNumber,0);
            isFilterSelected = true;
        }
    }

    /**
     * Adds the activity type name, the mode ("new" or "view") and the view only flag to the given
     * bundle, usually the fragment arguments, and starts the activity screen with it.
     */
    public void launchEntityActivity(Bundle bundle, String activityTypeName, String mode) {
        bundle.putString("ACTIVITY_TYPE_NAME", activityTypeName);
        bundle.putString("ACTIVITY_TYPE_MODE", mode);
        bundle.putBoolean("IS_VIEW_MODE", isViewModeOnly);
        Intent intent = new Intent(getActivity(), com.selvimex.entityactivity.activity.EntityActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    public boolean isNewListOfResults() {
        return isNewListOfResults;
    }

    public void setNewListOfResults(boolean newListOfResults) {
        isNewListOfResults = newListOfResults;
    }

    /**
     * Non-cancelable confirmation; only the Delete button calls deleteActivity.
     */
    public void showDeleteDialog(final EntityActivitySearchFields bindingData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to delete ?").setCancelable(false).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteActivity(bindingData);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle("Info");
        alert.show();


    }

    /**
     * Sends a delete for the row's activity, whose id is the row's entity type id parsed as a
     * long, so a non-numeric id throws before any request. Rows of type "comments" also send
     * ACTIVITY_TYPE COMMENT. On SUCCESS onResume reloads the list; any other reply shows a toast.
     */
    public void deleteActivity(EntityActivitySearchFields bindingData) {
        Bundle params = new Bundle();
        EntityActivity entityActivity = new EntityActivity();
        entityActivity.setId(Long.valueOf(bindingData.getEntityTypeId()));
        entityActivity.setEntityCode(entityCode);
        entityActivity.setEntityType(entityType);
        entityActivity.setEntityStatus(entityStatus);
        entityActivity.setType(bindingData.getActivityType());
        if (bindingData.getActivityType().equalsIgnoreCase("comments"))
            params.putString("ACTIVITY_TYPE", "COMMENT");
        params.putString("postString", new Gson().toJson(entityActivity, EntityActivity.class));
        EntityActivityHandler.getInstance().deleteEntityActivity((AppCompatActivity) getActivity(), params, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    onResume();
                } else {
                    Toast.makeText(getActivity(),"Something went wrong please try again..",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        }, false);
    }

    /**
     * Empty hooks called from onCreateView; a subclass can override them to prepare the section
     * header and action bar.
     */
    public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel(){}
    public void setUpActionBarForSmartBlockLevel(){}
    public void setUpSectionHeader(){}
}
