/*
 * Shows one call-log activity and lets the user share it, tag it, or view its share and tag
 * history. onCreateView reads the activity id and entity keys from the arguments and fetches the
 * activity. The fetch callback fills the text views, joins the activity's hotspots into
 * hotSpotValues and turns the options menu on or off. Menu items open bottom sheets: the share/tag
 * sheet keeps the names of its checked participants in selectedParticipants, and its button builds
 * an EntityActivity with access details and notification definitions, then posts it as JSON. The
 * bottom-sheet view fields are rebound each time a sheet opens, so they always point at the newest
 * dialog.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.ShareDetails;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.HotSpotActionAsyncTask;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.common.EntityActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Works through the EntityActivity host singleton for its assets, action bar and back navigation,
 * so it expects that host to be running whenever its callbacks fire.
 */
public class EAViewCallFragment extends Fragment {

    TextView txt_call_view_phone;
    TextView txt_call_view_phone_value;
    TextView txt_call_view_first_name;
    TextView txt_call_view_first_name_value;
    TextView txt_call_view_last_name;
    TextView txt_call_view_last_name_value;
    TextView txt_call_view_date;
    TextView txt_call_view_date_value;
    TextView txt_call_view_type;
    TextView txt_call_view_type_value;
    TextView txt_call_view_priority;
    TextView txt_call_view_priority_value;
    TextView txt_call_view_desc;
    TextView txt_call_view_desc_value;
    /**
     * Activity id taken from the "activityTypeId" argument. It is used both to fetch the call and
     * as the numeric id of share and tag requests.
     */
    String activity_type_id = null;
    String entityType = null;
    String entityCode = null;
    /**
     * Icon font loaded from the app assets and applied to the dropdown header glyphs of both
     * bottom sheets.
     */
    Typeface typeface_images;
    /**
     * The share/tag options sheet and the history sheet are kept so that opening one can dismiss
     * another. bottomSheetHotSpotOptionsmenu is only dismissed here and never assigned in this
     * class.
     */
    Dialog bottomSheetHotSpotOptions, bottomSheetHotSpotOptionsmenu,
            bottomSheetWithActivityHistory;
    /**
     * Names of the checked participant boxes in the current options sheet. A new empty set is
     * installed each time that sheet opens.
     */
    private HashSet<String> selectedParticipants;
    private TextView tv_header_name, tv_notify_heading, tv_header_dropdown,
            tv_options_header_dropdown, tv_header_history_dropdown;
    private LinearLayout ll_action_items, ll_notify, ll_notify_desc,
            ll_history_items;
    private CheckBox chk_email, chk_alert, chk_push;
    EditText et_description;
    private Button btn_action;
    /**
     * Comma-joined hotspots of the loaded activity, for example "A,B". It is passed as assignedTo
     * when building the participant list.
     */
    String hotSpotValues = null;
    /**
     * Share history from the last successful history fetch. It is reset to null only in
     * onCreateView.
     */
    private List<ShareDetails> resShareDetails = null;
    /**
     * Priority catalog entries, used to map the activity's priority code to a display name.
     */
    ArrayList<CatalogEntryCaches> priorityCatalogEntryCaches;

    /**
     * Binds the call detail labels and value views from the inflated layout. It must run before
     * setValuesToFields writes to them.
     */
    private void initViews(View view){
        txt_call_view_phone=(TextView)view.findViewById(R.id.txt_call_view_phone);
        txt_call_view_phone_value=(TextView)view.findViewById(R.id.txt_call_view_phone_value);
        txt_call_view_first_name=(TextView)view.findViewById(R.id.txt_call_view_first_name);
        txt_call_view_first_name_value=(TextView)view.findViewById(R.id.txt_call_view_first_name_value);
        txt_call_view_last_name=(TextView)view.findViewById(R.id.txt_call_view_last_name);
        txt_call_view_last_name_value=(TextView)view.findViewById(R.id.txt_call_view_last_name_value);
        txt_call_view_date_value=(TextView)view.findViewById(R.id.txt_call_view_date_value);
        txt_call_view_type_value=(TextView)view.findViewById(R.id.txt_call_view_type_value);
        txt_call_view_priority=(TextView)view.findViewById(R.id.txt_call_view_priority);
        txt_call_view_priority_value=(TextView)view.findViewById(R.id.txt_call_view_priority_value);
        txt_call_view_desc_value=(TextView)view.findViewById(R.id.txt_call_view_desc_value);
        txt_call_view_date=(TextView)view.findViewById(R.id.txt_call_view_date);
        txt_call_view_type=(TextView)view.findViewById(R.id.txt_call_view_type);
        txt_call_view_desc=(TextView)view.findViewById(R.id.txt_call_view_desc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_ea_view_call, container, false);
        resShareDetails = null;
        // Icons are drawn as glyphs of a custom font from the host's assets.
        typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        // Without arguments activity_type_id stays null, so no fetch starts and the screen keeps
        // its layout defaults.
        if (getArguments() != null) {
            if (getArguments().getString("activityTypeId") != null) {
                activity_type_id = getArguments().getString("activityTypeId");
            }
            entityCode = getArguments().getString("entityCode");
            entityType = getArguments().getString("entityType");
        }
        initViews(view);
        // The title and back arrow belong to the host activity. The listener is replaced each time
        // this view is created, so the back arrow runs the host's normal back handling.
        EntityActivity.getInstance().text_actionbar_title.setText("Call Logs");
        EntityActivity.getInstance().text_back_arrow_img
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EntityActivity.getInstance().onBackPressed();
                    }

                });
        // A null id skips the fetch entirely. retrieveCallDetails shows a toast only for an empty,
        // non-null id.
        if (activity_type_id != null) {
            retrieveCallDetails(activity_type_id);
        }
        return view;
    }



    /**
     * Clears the menu first so that only the action-mode items show while this fragment is active.
     * The menu only appears once setValuesToFields has called setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.ea_actionmode_menu, menu);
    }

    /**
     * Share and Tag both open the same options sheet and differ only in the localized label passed
     * as selectedOption. That label later becomes the request action, the header and the button
     * text, and it decides which service and follow-up are used.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int i = item.getItemId();
        if (i == R.id.ea_share) {
            // The label value matters: processRespectedAction selects the tag service only when
            // the action equals "Tag" (ignoring case), and goes back after success only when it
            // equals "Share".
            String selectedOption = getActivity().getResources().getString(R.string.label_option_share);

            displayHotspotOptionsInBottomSheet(activity_type_id, hotSpotValues, selectedOption);

            return true;
        } else if (i == R.id.ea_tag) {
            String selectedOption = getActivity().getResources().getString(R.string.label_option_tag);

            displayHotspotOptionsInBottomSheet(activity_type_id, hotSpotValues, selectedOption);

            return true;
        } else if (i == R.id.ea_history) {
            processAndDisplayRespectedHistoryInBottomSheet(activity_type_id);

            return true;
        }
        return false;
    }

    /**
     * Fetches the activity again to read its share details, then always opens the history sheet
     * from the finally block. A non-success status or a parse error still opens the sheet, showing
     * whatever resShareDetails already holds, or the no-history row when that is null. A null id
     * does nothing.
     */
    private void processAndDisplayRespectedHistoryInBottomSheet(String activityId) {
        AsyncTaskListener retrieveAsyncTaskListener = new AsyncTaskListener() {


            public void OnTaskStarted() {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                            // Only the first item is read. Gson serializes it back to JSON and
                            // parses it again so that a generically typed item becomes a typed
                            // EntityActivity.
                            Object dataObj = mizeResponse.getItems().get(0);

                            if (dataObj != null) {
                                Gson gson = new Gson();
                                String resAsString = gson.toJson(dataObj);
                                com.selvimex.domain.common.EntityActivity entityActivity = gson
                                        .fromJson(resAsString, com.selvimex.domain.common.EntityActivity.class);
                                if (entityActivity != null) {
                                    resShareDetails = entityActivity.getShareDetails();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after an exception, so the user always gets a sheet once the fetch
                    // completes.
                    displayRespectedHistoryInBottomSheet(resShareDetails);
                }
            }

            public void OnTaskInProgress(int progressPercent) {

            }

        };
        if (activityId != null) {
            EntityActivityHandler.getInstance()
                    .retrieveDetailsFromId((AppCompatActivity) getActivity(), activityId, retrieveAsyncTaskListener, true);
        }
    }

    /**
     * Builds a new history sheet with one text row per non-null share detail, or a single "no
     * history" row when the list is null or empty. The other options sheets are dismissed first so
     * only one sheet is open. Any exception while building is printed and the sheet is not shown.
     */
    private void displayRespectedHistoryInBottomSheet(List<ShareDetails> resShareDetails){
        // The callback can arrive after the fragment has been detached, when there is no activity
        // to inflate into.
        if (getActivity() == null) {
            return;
        }
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        bottomSheetWithActivityHistory = new BottomSheetDialog(getActivity());
        bottomSheetWithActivityHistory.setContentView(R.layout.hotspot_history);

        // Rebinds ll_history_items and the dropdown header to this dialog, so rows are added to
        // the new sheet and not to an older one.
        initializeBottomSheetHistory(bottomSheetWithActivityHistory);

        try {
            if (resShareDetails != null && resShareDetails.size() > 0) {
                for (ShareDetails shareDetails : resShareDetails) {
                    if (shareDetails != null) {
                        ll_history_items.setVisibility(View.VISIBLE);
                        LayoutInflater li = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View historyview = li.inflate(
                                R.layout.hotspot_history_item, null);
                        TextView tv_history = (TextView) historyview
                                .findViewById(R.id.tv_history_item);
                        // A non-blank comment becomes a suffix such as " : note". A blank or null
                        // comment adds nothing.
                        String comments = null;
                        if (shareDetails.getComments() != null
                                && !shareDetails.getComments().trim().isEmpty()) {
                            comments = " : "+shareDetails.getComments();
                        }
                        String hotSpot = "";
                        // Only the action "Share" (ignoring case) gets a recipient list. Every
                        // other action is shown as a tag row.
                        if (shareDetails.getAction().equalsIgnoreCase("Share")) {
                            // A Share entry with no access details is skipped and adds no row.
                            if (shareDetails.getAccessDetails() != null
                                    && shareDetails.getAccessDetails().size() > 0) {
                                for (AccessDetails accessDetails : shareDetails
                                        .getAccessDetails()) {
                                    if (accessDetails != null && accessDetails.getHotSpot() != null) {
                                        // Joins the non-null hotspots with commas. For hotspots
                                        // "A", null and "B" the result is "A,B".
                                        if (hotSpot != null
                                                && !hotSpot.trim().isEmpty()) {
                                            hotSpot += "," + accessDetails.getHotSpot();
                                        } else {
                                            hotSpot = accessDetails.getHotSpot();
                                        }
                                    }
                                }
                                // The trailing comma can only come from the last hotspot string
                                // itself ending in a comma, for example "A,B," becomes "A,B".
                                if (hotSpot != null && !hotSpot.trim().isEmpty()
                                        && hotSpot.contains(",")
                                        && hotSpot.endsWith(",")) {
                                    hotSpot = hotSpot.substring(0,
                                            hotSpot.lastIndexOf(","));
                                }
                                StringBuffer strBuffer = new StringBuffer();
                                if (shareDetails.getCreatedByUser() != null
                                        && !shareDetails.getCreatedByUser().trim()
                                        .isEmpty()) {
                                    strBuffer.append(shareDetails.getCreatedByUser());
                                }
                                // The row reads like "user1\nShared To A,B on <createdDate> :
                                // note". The user line is left out when the creator is blank.
                                strBuffer.append("\nShared To " + hotSpot);
                                strBuffer.append(" on " + shareDetails.getCreatedDate());
                                if (comments != null) {
                                    strBuffer.append(comments);
                                }
                                tv_history.setText(strBuffer.toString());
                            } else {
                                continue;
                            }
                        } else {
                            StringBuffer strBuffer = new StringBuffer();
                            if (shareDetails.getCreatedByUser() != null
                                    && !shareDetails.getCreatedByUser().trim()
                                    .isEmpty()) {
                                strBuffer.append(shareDetails.getCreatedByUser());
                            }
                            // The creator name is followed by a line break, as in share rows.
                            strBuffer.append("\nTagged on " + shareDetails.getCreatedDate());
                            if (comments != null) {
                                strBuffer.append(comments);
                            }
                            tv_history.setText(strBuffer.toString());
                        }
                        // Rows are appended in list order, below any rows already in the
                        // container.
                        ll_history_items.addView(historyview);
                    }
                }
            } else {

                // The empty case still shows the sheet, with one row holding the localized
                // no-history message.
                ll_history_items.setVisibility(View.VISIBLE);
                LayoutInflater li = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View historyview = li.inflate(
                        R.layout.hotspot_history_item, null);
                TextView tv_history = (TextView) historyview
                        .findViewById(R.id.tv_history_item);

                tv_history.setText(getActivity().getResources().getString(
                        R.string.msg_no_history_found));
                ll_history_items.addView(historyview);
            }

            tv_header_history_dropdown.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    bottomSheetWithActivityHistory.dismiss();
                }
            });
            bottomSheetWithActivityHistory.setCancelable(true);
            // design_bottom_sheet is the container that Material's BottomSheetDialog places the
            // content in. Forcing the expanded state shows the whole list, not only the peek
            // height.
            FrameLayout bottomSheet = (FrameLayout) bottomSheetWithActivityHistory
                    .findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetWithActivityHistory.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share or tag sheet. There is one checkbox row per participant returned by
     * EntityActivityUtils for this entity type and the current hotspots (assignedTo). Participants
     * marked as default are checked up front. The action button builds and posts the request. The
     * history sheet is not dismissed here.
     */
    public void displayHotspotOptionsInBottomSheet(final String actitvityId, String assignedTo, final String selectedOption) {

        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }

        bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);

        initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedOption);

        // Each opening starts with an empty selection, so checks from an earlier sheet do not
        // carry over.
        setSelectedParticipants(new HashSet<String>());

        // Without an entity type no participant rows are added, and the button has nothing to
        // send.
        if (entityType != null && !entityType.trim().isEmpty()) {
            LinkedList<String> participantsList = EntityActivityUtils
                    .getInstance().excludeListOfExistingHotspotOptions(
                            (AppCompatActivity) getActivity(), entityType,
                            assignedTo);
            if (participantsList != null && participantsList.size() > 0) {
                for (int i = 0; i < participantsList.size(); i++) {
                    if (participantsList.get(i) != null) {
                        LayoutInflater li = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View teamView = li.inflate(R.layout.hotspot_option_item,
                                null);
                        CheckBox chk_participant = (CheckBox) teamView
                                .findViewById(R.id.chk_box_participant);
                        chk_participant.setText(participantsList.get(i));
                        chk_participant.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                onParticipantSelection(view);
                            }
                        });
                        // Appending at getChildCount() keeps the rows in list order.
                        ll_action_items.addView(teamView,
                                ll_action_items.getChildCount());
                    }
                }

                // A second pass checks the default participants after all rows exist. It uses the
                // same index i for the list and for the row container.
                for (int i = 0; i < participantsList.size(); i++) {
                    if (participantsList.get(i) != null) {
                        if (ll_action_items
                                .getChildCount() > 0
                                && ll_action_items
                                .getChildAt(i) != null) {
                            CheckBox teamChkBox = ((CheckBox) (ll_action_items.getChildAt(i)).findViewById(R.id.chk_box_participant));

                            if (EntityActivityUtils.getInstance()
                                    .isActivityDefault(
                                            (AppCompatActivity) getActivity(),
                                            participantsList.get(i),
                                            entityType)) {
                                // performClick toggles the box and runs its click listener, so
                                // onParticipantSelection updates selectedParticipants just as a
                                // user tap would. A default "External" therefore also disables the
                                // other boxes.
                                teamChkBox.performClick();
                            }
                        }
                    }
                }
            }
        }
        tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomSheetHotSpotOptions.dismiss();
            }
        });

        // The first prepare call only decides whether to send anything. It returns null when no
        // participant is selected, and then the sheet just closes. processRespectedAction builds
        // the request again itself.
        btn_action.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                com.selvimex.domain.common.EntityActivity entityActivity = prepareEntityActivityForRespectedAction(
                        actitvityId, selectedOption);
                if (entityActivity != null && entityActivity.getAction() != null) {
                    processRespectedAction(actitvityId, selectedOption);
                }
                bottomSheetHotSpotOptions.dismiss();
            }
        });

        bottomSheetHotSpotOptions.setCancelable(true);
        FrameLayout bottomSheet = (FrameLayout) bottomSheetHotSpotOptions
                .findViewById(R.id.design_bottom_sheet);
        // Opens the sheet fully expanded so the participant list and notify options are visible at
        // once.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetHotSpotOptions.show();

    }

    /**
     * Loads the activity by id and hands the first parsed item to setValuesToFields. An empty id
     * shows an "Invalid Call Id" toast and no request is made.
     */
    private void retrieveCallDetails(String activityId) {
        AsyncTaskListener retrieveAsyncTaskListener = new AsyncTaskListener() {

            public void OnTaskStarted() {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // The whole response, or "null", is printed to standard output before any checks.
                System.out.println("trace---id--"+mizeResponse);
                if (mizeResponse != null) {
                    if (mizeResponse.getItems() != null) {
                        Gson gson = new Gson();
                        // The items list is turned into JSON and parsed again as an EntityActivity
                        // array. This converts the generic items into typed objects. Only element
                        // 0 is displayed.
                        String resAsString = gson.toJson(mizeResponse
                                .getItems());
                        com.selvimex.domain.common.EntityActivity[] entityActivity = gson
                                .fromJson(resAsString,com.selvimex.domain.common.EntityActivity[].class);
                        if (entityActivity != null && entityActivity.length > 0) {

                            setValuesToFields(entityActivity[0]);
                        }
                    }
                }

            }

            public void OnTaskInProgress(int progressPercent) {

            }

        };
        if (activityId != null && !activityId.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(),activityId, retrieveAsyncTaskListener,false);
        } else {
            Toast.makeText(getActivity(), "Invalid Call Id", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fills the screen from the fetched activity and decides whether the share/tag menu is
     * offered. Fields whose source value is null keep their layout text. The hotspot join also
     * prepares the assignedTo string used by the options sheet.
     */
    private void setValuesToFields(com.selvimex.domain.common.EntityActivity entityActivity) {
        if (entityActivity != null) {
            // The menu is hidden only when the sub type equals "External" (ignoring case). A null
            // or any other sub type shows it.
            if (entityActivity.getSubType() == null) {
                setHasOptionsMenu(true);
            } else if (entityActivity.getSubType() != null
                    && entityActivity.getSubType().equalsIgnoreCase("External")) {
                setHasOptionsMenu(false);
            } else {
                setHasOptionsMenu(true);
            }
            LinkedList<AccessDetails> accessDetailsList = new LinkedList<AccessDetails>();
            if (entityActivity != null) {
                List<AccessDetails> accessDetails = entityActivity.getAccessDetails();
                if (accessDetails != null && accessDetails.size() > 0) {
                    for (AccessDetails end : accessDetails) {
                        if (end != null) {
                            if (end.getHotSpot() != null) {
                                // Appends to the current hotSpotValues. For hotspots "A" and "B"
                                // it becomes "A,B" when it started null.
                                if (hotSpotValues != null) {
                                    hotSpotValues += "," + end.getHotSpot();
                                } else {
                                    hotSpotValues = end.getHotSpot();
                                }
                            }
                        }
                    }
                    // The trailing comma can only come from the last hotspot string itself ending
                    // in a comma.
                    if (hotSpotValues != null
                            && !hotSpotValues.trim().isEmpty()
                            && hotSpotValues.contains(",")
                            && hotSpotValues.endsWith(",")) {
                        hotSpotValues = hotSpotValues.substring(0,
                                hotSpotValues.lastIndexOf(","));
                    }
                }

                if(entityActivity.getContact()!=null){
                    if(entityActivity.getContact().getFirstName()!=null){
                        txt_call_view_first_name_value.setText(entityActivity.getContact().getFirstName());
                    }
                    if(entityActivity.getContact().getLastName()!=null){
                        txt_call_view_last_name_value.setText(entityActivity.getContact().getLastName());
                    }

                    // Phone and extension are joined with a dash: phone "555" and ext "12" give
                    // "555-12". An extension without a phone gives "-12", and neither gives an
                    // empty field.
                    String contactNumberValue="";

                    if(entityActivity.getContact().getPhone()!=null){

                        contactNumberValue=contactNumberValue+entityActivity.getContact().getPhone();
                    }
                    if(entityActivity.getContact().getPhoneExt()!=null){
                        contactNumberValue=contactNumberValue+"-"+entityActivity.getContact().getPhoneExt();
                    }
                    txt_call_view_phone_value.setText(contactNumberValue);
                }
                if(entityActivity.getDate()!=null){
                    txt_call_view_date_value.setText(entityActivity.getDate());
                }
                if(entityActivity.getSubType()!=null){
                    txt_call_view_type_value.setText(entityActivity.getSubType());
                }

                // For one client configuration the type row is relabelled "Call type" and shows
                // the extension's first code instead of the sub type.
                if (Utils.getInstance().isAClient("bluestar")) {
                    if (entityActivity.getExtension() != null) {
                        if (entityActivity.getExtension().getExtn01Code() != null) {
                            txt_call_view_type.setText("Call type");
                            txt_call_view_type_value.setText(entityActivity.getExtension().getExtn01Code());
                        }
                    }
                }

                // The priority code is resolved through the "ActivityPriority" catalog stored on
                // the device. The catalog's first item supplies the entries, and the code is
                // matched case-insensitively against the entry codes.
                if(entityActivity.getPriority()!=null){
                    priorityCatalogEntryCaches = new ArrayList<>();
                    List<CatalogItem> list = CatalogUtils.getInstance().getCatalogsFromDB(
                            "ActivityPriority",
                            EntityActivity.getInstance());
                    if (list != null && list.size() != 0) {
                        priorityCatalogEntryCaches.addAll(list.get(0)
                                .getCatalogEntryCaches());
                    }
                    priorityCatalogEntryCaches = CatalogUtils.getInstance()
                            .addEmptyValues(priorityCatalogEntryCaches);
                    if (priorityCatalogEntryCaches.size() > 0) {
                        for (int i = 0; i < priorityCatalogEntryCaches.size(); i++) {
                            // The first matching entry's name is shown. If nothing matches, the
                            // priority field keeps its layout text.
                            if (entityActivity.getPriority().equalsIgnoreCase(priorityCatalogEntryCaches.get(i).getEntryCode())) {
                                txt_call_view_priority_value.setText(priorityCatalogEntryCaches.get(i).getEntryName());
                                break;
                            }
                        }
                    }
                }
                if(entityActivity.getDescription()!=null){
                    txt_call_view_desc_value.setText(entityActivity.getDescription());
                }

            }

        }
    }

    /**
     * Binds the history container and close header to the given dialog. It is called on every new
     * history sheet so that later rows go into that dialog.
     */
    private void initializeBottomSheetHistory(Dialog bottomSheetWithActivityHistory) {
        ll_history_items = (LinearLayout) bottomSheetWithActivityHistory
                .findViewById(R.id.ll_history_items);
        tv_header_history_dropdown = (TextView) bottomSheetWithActivityHistory
                .findViewById(R.id.tv_header_history_dropdown);
        tv_header_history_dropdown.setTypeface(typeface_images);
        tv_header_history_dropdown.bringToFront();

    }

    /**
     * Binds the participant container, the notify checkboxes, the description box and the action
     * button to the given dialog, and labels the header and button with selectedOption.
     * prepareEntityActivityForRespectedAction later reads these fields, so they must belong to the
     * sheet that is open.
     */
    public void initializeBottomSheetOptions(final Dialog hotspotOptionsDialog,
                                             final String selectedOption) {
        ll_action_items = (LinearLayout) hotspotOptionsDialog
                .findViewById(R.id.ll_action_items);
        tv_header_name = (TextView) hotspotOptionsDialog
                .findViewById(R.id.tv_header_name);
        tv_header_dropdown = (TextView) hotspotOptionsDialog
                .findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeface_images);
        tv_header_dropdown.bringToFront();
        ll_notify = (LinearLayout) hotspotOptionsDialog
                .findViewById(R.id.ll_notify);
        tv_notify_heading = (TextView) hotspotOptionsDialog
                .findViewById(R.id.tv_notify_heading);
        chk_email = (CheckBox) hotspotOptionsDialog
                .findViewById(R.id.chk_email);
        chk_alert = (CheckBox) hotspotOptionsDialog
                .findViewById(R.id.chk_alert);
        chk_push = (CheckBox) hotspotOptionsDialog
                .findViewById(R.id.chk_push);
        ll_notify_desc = (LinearLayout) hotspotOptionsDialog
                .findViewById(R.id.ll_notify_desc);
        et_description = (EditText) hotspotOptionsDialog
                .findViewById(R.id.et_description);
        btn_action = (Button) hotspotOptionsDialog
                .findViewById(R.id.btn_action);

        tv_header_name.setText(selectedOption);
        btn_action.setText(selectedOption);

    }

    public HashSet<String> getSelectedParticipants() {
        return selectedParticipants;
    }

    public void setSelectedParticipants(HashSet<String> selectedParticipants) {
        this.selectedParticipants = selectedParticipants;
    }

    /**
     * Keeps selectedParticipants in step with a participant box and enforces the rule that
     * "External" excludes every other participant. The box is looked up through the view's parent,
     * which is the row holding it.
     */
    public void onParticipantSelection(View view) {
        View parentView = (View) view.getParent();
        CheckBox participantChkBox = (CheckBox) parentView.findViewById(R.id.chk_box_participant);
        if (participantChkBox.isChecked()) {
            // The setter is given the same set it already holds, so the call does not change which
            // set is used.
            selectedParticipants.add(participantChkBox.getText().toString());
            setSelectedParticipants(selectedParticipants);
            if (participantChkBox.getText().toString()
                    .equalsIgnoreCase("External")) {
                // Checking "External" leaves it as the only selection. The other boxes are
                // unchecked and disabled. setChecked does not fire their click listeners, which is
                // why the set is cleared here directly.
                getSelectedParticipants().clear();
                selectedParticipants.add(participantChkBox.getText()
                        .toString());
                setSelectedParticipants(selectedParticipants);

                if (ll_action_items.getChildCount() > 0) {
                    for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                        View view1 = ll_action_items.getChildAt(i);
                        CheckBox teamChkBox = ((CheckBox) view1
                                .findViewById(R.id.chk_box_participant));
                        if (!teamChkBox.getText().toString()
                                .equalsIgnoreCase("External")) {
                            teamChkBox.setChecked(false);
                            teamChkBox.setEnabled(false);
                            teamChkBox.setFocusable(false);
                        }
                    }
                }
            }

        } else {
            // Unchecking removes the name only if it was selected. Removing "External" re-enables
            // every box but leaves them unchecked.
            if (getSelectedParticipants() != null
                    && getSelectedParticipants().size() > 0) {
                if (getSelectedParticipants().contains(
                        participantChkBox.getText().toString())) {
                    getSelectedParticipants().remove(
                            participantChkBox.getText().toString());

                    if (participantChkBox.getText().toString()
                            .equalsIgnoreCase("External")) {
                        if (ll_action_items.getChildCount() > 0) {
                            for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                                View view1 = ll_action_items.getChildAt(i);
                                CheckBox teamChkBox = ((CheckBox) view1
                                        .findViewById(R.id.chk_box_participant));
                                teamChkBox.setEnabled(true);
                                teamChkBox.setFocusable(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the share or tag request from the current sheet state. It returns null when no
     * participant is selected or any step throws. Each selected name becomes an access detail with
     * hotspot "{name}", and the names are also joined as "{a},{b}" into the notification
     * recipients. Each checked channel adds one notification definition with those recipients.
     */
    private com.selvimex.domain.common.EntityActivity prepareEntityActivityForRespectedAction(
            String activityId, String selectedOption) {

        com.selvimex.domain.common.EntityActivity entityActivity = null;
        try {
            Notification notification = null;
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                Iterator<String> iterator = getSelectedParticipants().iterator();
                if (iterator != null) {
                    notification = new Notification();
                    List<AccessDetails> accessDetails = new LinkedList<AccessDetails>();
                    String notifyTo = null;
                    // HashSet iteration order is unspecified, so the order of recipients and
                    // access details can vary between runs.
                    while (iterator.hasNext()) {
                        AccessDetails access = new AccessDetails();
                        String participant = iterator.next();

                        if (participant != null && !participant.toString().trim().isEmpty()) {
                            if (notifyTo != null) {
                                // Two selections "A" and "B" give notifyTo "{A},{B}". Blank names
                                // add an access detail with no hotspot and are left out of
                                // notifyTo.
                                notifyTo += ",{" + participant.toString().trim() + "}";
                            } else {
                                notifyTo = "{" + participant.toString().trim() + "}";
                            }
                            access.setHotSpot("{" + participant.toString().trim() + "}");
                        }
                        accessDetails.add(access);
                        if (notifyTo != null) {
                            // Names are wrapped in braces before joining, so notifyTo only ends in
                            // a comma if a trimmed name itself does.
                            if (notifyTo.trim().endsWith(",")) {
                                notifyTo = notifyTo.substring(0,notifyTo.lastIndexOf(","));
                            }
                            notification.setNotificationTo(notifyTo);
                        }
                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");

                    }
                    // Definitions are added in the order e-mail, push, then the in-app "Notify"
                    // alert. When no channel is checked the list stays empty.
                    List<NotificationDefinition> defns = new LinkedList<NotificationDefinition>();
                    NotificationDefinition email = null;
                    NotificationDefinition push = null;
                    NotificationDefinition alert = null;
                    if (chk_email.isChecked()) {
                        email = new NotificationDefinition();
                        email.setNotificationType("E-mail");
                        if (notification.getNotificationTo() != null
                                && !notification.getNotificationTo().trim()
                                .isEmpty()) {
                            email.setNotificationTo(notification.getNotificationTo());
                        }
                        email.setIsActive("Y");
                        email.setGroupEntities("N");
                    }
                    if (chk_push.isChecked()) {
                        push = new NotificationDefinition();
                        push.setNotificationType("Push");
                        if (notification.getNotificationTo() != null
                                && !notification.getNotificationTo().trim()
                                .isEmpty()) {
                            push.setNotificationTo(notification.getNotificationTo());
                        }
                        push.setIsActive("Y");
                        push.setGroupEntities("N");
                    }

                    if (chk_alert.isChecked()) {
                        alert = new NotificationDefinition();
                        alert.setNotificationType("Notify");
                        if (notification.getNotificationTo() != null
                                && !notification.getNotificationTo().trim()
                                .isEmpty()) {
                            alert.setNotificationTo(notification
                                    .getNotificationTo());
                        }
                        alert.setIsActive("Y");
                        alert.setGroupEntities("N");
                    }

                    if (email != null) {
                        defns.add(email);
                    }
                    if (push != null) {
                        defns.add(push);
                    }
                    if (alert != null) {
                        defns.add(alert);
                    }

                    notification.setDefns(defns);

                    // setting activity details

                    entityActivity = new com.selvimex.domain.common.EntityActivity();
                    entityActivity.setEntityType(entityType);
                    entityActivity.setEntityCode(entityCode);
                    entityActivity
                            .setNote(et_description.getText() != null ? et_description
                                    .getText().toString().trim() : "");
                    // Notify is "Y" only when at least one channel box is checked.
                    entityActivity.setNotify("N");
                    if (notification.getDefns() != null
                            && notification.getDefns().size() > 0) {
                        entityActivity.setNotify("Y");
                    }
                    entityActivity.setIsQueueAssign("Y");
                    entityActivity.setIsQueueDelete("N");
                    // The timestamp is now, in the configured "DateTime" format, or the default
                    // format when none is configured.
                    SimpleDateFormat dateFormat = CommonUtilities
                            .getInstance().getDateFormat(getActivity(),"DateTime");
                    if (dateFormat == null) {
                        dateFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                    }
                    entityActivity.setDate(dateFormat.format(new Date()));
                    entityActivity.setAction(selectedOption);
                    // A non-numeric id is printed and leaves the request's id unset, and the
                    // request is still returned.
                    if (activityId != null) {
                        try {
                            entityActivity.setId(Long.parseLong(activityId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    entityActivity.setNotification(notification);
                    entityActivity.setAccessDetails(accessDetails);

                    Log.d("CC#" + EAViewCallFragment.class, "entityActivity:"
                            + entityActivity.toString());

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityActivity;
    }

    /**
     * Rebuilds the request, posts its JSON through HotSpotActionAsyncTask, and after a successful
     * Share clears the list filters and search criteria and goes back. A failed post gives no
     * feedback here.
     */
    private void processRespectedAction(String activityId, final String selectedOption) {
        com.selvimex.domain.common.EntityActivity entityActivity = prepareEntityActivityForRespectedAction(activityId, selectedOption);
        if (entityActivity != null && entityActivity.getAction() != null) {
            try {
                String action = entityActivity.getAction();
                String postString = new Gson().toJson(entityActivity);
                if (postString != null && !postString.trim().isEmpty()) {
                    AsyncTaskListener createAsyncTaskListener = new AsyncTaskListener() {
                        public void OnTaskStarted() {

                        }

                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (mizeResponse != null
                                    && mizeResponse.getMeta() != null
                                    && mizeResponse.getMeta() != null
                                    && mizeResponse.getMeta().getStatus() != null
                                    && mizeResponse.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {
                                // Only Share navigates back. A successful Tag leaves the screen as
                                // it is.
                                if (selectedOption
                                        .equalsIgnoreCase("Share")) {
                                    EntityActivityUtils.getInstance()
                                            .setSelctedFilters(null);
                                    EntityActivityUtils.getInstance()
                                            .setSearchCriteria(null);
                                    EntityActivity.getInstance()
                                            .onBackPressed();
                                }
                            }
                        }

                        public void OnTaskInProgress(int progressPercent) {

                        }

                    };
                    Bundle extraBundle = new Bundle();
                    extraBundle.putString("postString", postString);

                    // The service is picked by action: "Tag" (ignoring case) uses
                    // activity_action_tag and any other action uses activity_action_share. A
                    // missing property leaves service_url null in the bundle.
                    if (!action.isEmpty()) {
                        Properties entityActivityServiceProperties = CommonUtilities
                                .getInstance().getServiceProperties(
                                        getActivity(),
                                        "entityActivity_services.properties");
                        String serviceName = null;

                        if (action.equalsIgnoreCase("Tag")) {
                            if (entityActivityServiceProperties
                                    .getProperty("activity_action_tag") != null) {
                                serviceName = entityActivityServiceProperties
                                        .getProperty("activity_action_tag");
                            }
                        } else {
                            if (entityActivityServiceProperties
                                    .getProperty("activity_action_share") != null) {
                                serviceName = entityActivityServiceProperties
                                        .getProperty("activity_action_share");
                            }
                        }
                        extraBundle.putString("service_url", serviceName);
                    }
                    HotSpotActionAsyncTask hotspotAsyncTask = new HotSpotActionAsyncTask(
                            (AppCompatActivity) getActivity(),
                            extraBundle, createAsyncTaskListener);
                    // Runs with the JSON in "postString" and the chosen "service_url". The result
                    // arrives in createAsyncTaskListener.
                    hotspotAsyncTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
