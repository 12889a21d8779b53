/*
 * Shows the attachments of one entity activity in a list and lets the user open them, share the
 * activity with hotspot groups, or view its share history. The activity id comes from the fragment
 * arguments. onCreateView fetches the activity through EntityActivityHandler, and showAttachments
 * fills the list adapter and collects the hotspots the activity is already shared with into
 * hotSpotValues. The share menu item builds a bottom sheet of hotspot checkboxes that leaves those
 * hotspots out and records ticks in selectedParticipants. Its button turns the selection and the
 * notification checkboxes into an EntityActivity that HotSpotActionAsyncTask posts. The history
 * item fetches the activity again and lists its ShareDetails in a second bottom sheet, and the
 * sheet view fields are rebound every time a sheet is built.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.ShareDetails;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.HotSpotActionAsyncTask;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

/**
 * Relies on the host being com.selvimex.entityactivity.activity.EntityActivity, whose static
 * instance supplies assets, the action bar title, the back arrow and fragment navigation; the
 * arguments supply activityTypeId, entityCode, entityType and Tittle.
 */
public class EAAttachmentsFragment extends Fragment {

    ListView listView;
    /**
     * Attachments of the loaded activity; replaced by the activity's own list in showAttachments
     * and read by openAttachment and getOnlyImagesList.
     */
    private List<EntityAttachment> attachmentsList;

    /**
     * Copied from the fragment arguments in onCreateView; activity_type_id is the id used for
     * every fetch and action request, entityType selects the hotspot options, and both entity
     * fields are written into the share request.
     */
    String activity_type_id = null, entityType = null, entityCode = null;

    /**
     * Null until showAttachments builds it; the list click handler checks whether it is set to
     * choose between the full-screen path and openAttachment.
     */
    private EntityActivityAttachmentsListAdapter attachmentsListAdapter;

    /**
     * Widgets of the most recently built options or history sheet, rebound by
     * initializeBottomSheetOptions and initializeBottomSheetHistory each time a sheet is created.
     */
    private LinearLayout ll_action_items, ll_notify, ll_notify_desc,ll_history_items;
    private TextView tv_options_header_dropdown, tv_header_dropdown, tv_header_name, tv_notify_heading,tv_header_history_dropdown;
    private CheckBox chk_email, chk_alert, chk_push;
    EditText et_description;
    private Button btn_action;

    /**
     * bottomSheetHotSpotOptions holds the share options sheet and bottomSheetWithActivityHistory
     * the history sheet; each is replaced by a new dialog whenever its sheet is opened.
     */
    Dialog bottomSheetHotSpotOptions, bottomSheetHotSpotOptionsmenu, bottomSheetWithActivityHistory;

    /**
     * Texts of the ticked option checkboxes; replaced with an empty set each time the options
     * sheet opens and read by prepareEntityActivityForRespectedAction to build access details.
     */
    private HashSet<String> selectedParticipants;

    /**
     * Icon font applied to the dropdown header views of both sheets.
     */
    private Typeface typeface_images;

    private EntityActivity newEntityActivity = null;

    /**
     * Sub-type of the loaded activity; External hides the options menu.
     */
    private String subType = null;

    /**
     * Comma-joined hotspots the activity is already shared with, built in showAttachments and
     * passed to the share sheet so those options are left out.
     */
    String hotSpotValues = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.entity_attachments_frag, container, false);

        // Cleared on each view creation, so a history fetch that fails afterwards shows the empty
        // state rather than details kept from before.
        resShareDetails = null;

        // The font is loaded through the host activity's assets; createFromAsset throws if
        // fonts/ccmize.ttf is not among them.
        typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        listView = (ListView) view.findViewById(R.id.ea_attachments_list);


        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.ea_fab_attachment);
        fab.setImageResource(R.drawable.icon_plus);
        fab.setSize(FloatingActionButton.SIZE_NORMAL);
        // Opens EANewAttachmentsFragment with this fragment's own arguments, so it gets the same
        // activity id and entity fields.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EANewAttachmentsFragment f = new EANewAttachmentsFragment();
                f.setArguments(getArguments());
                com.selvimex.entityactivity.activity.EntityActivity.getInstance().moveToFragment(f);
            }
        });

        // Hidden here, so the listener above runs only if the button is made visible again.
        fab.setVisibility(View.GONE);

        // Starts empty so openAttachment and getOnlyImagesList have a non-null list before the
        // fetch result arrives.
        attachmentsList = new ArrayList<EntityAttachment>();

        // Without arguments no fetch is made and the list stays empty.
        if (getArguments() != null) {
            // The assignment inside the condition stores the id in the field and starts the fetch
            // only when the id is present.
            if ((activity_type_id = getArguments().getString("activityTypeId")) != null)
                getAttachments(activity_type_id);

            entityCode = getArguments().getString("entityCode");
            entityType = getArguments().getString("entityType");
        }

        // The Tittle argument is matched without case to one of three fixed titles; any other
        // value, or no arguments, leaves the action bar title unchanged.
        String title = getArguments() != null ? getArguments().getString("Tittle") : null;
        if ("attachment".equalsIgnoreCase(title)) {
            com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Attachments");
        } else if ("expert help".equalsIgnoreCase(title)){
            com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Expert Help");
        }else if ("media gallery".equalsIgnoreCase(title)){
            com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Media Gallery");
        }
        // Routes the host's back arrow to its own onBackPressed while this fragment is shown.
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Once the adapter exists, the whole adapter list is sent as JSON with the tapped
                // URL to AttachmentFullScreenActivity; only before that does a tap fall back to
                // openAttachment with the row's thumbnail tag.
                if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null) {
                    Bundle b = new Bundle();
                    Gson gson = new Gson();
                    String jsonArr = gson.toJson(attachmentsListAdapter.getAttachmentList());
                    b.putString("ENTITY_ATTACHMENT", jsonArr);

                    if(attachmentsListAdapter.getAttachmentList().get(position).getUrl()!= null) {

                        b.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                        // A URL whose extension is not an image type is also put in
                        // DIRECT_OPEN_URL; report.pdf adds it, photo.jpg does not.
                        if (!checkImageExtension(attachmentsListAdapter.getAttachmentList().get(position).getUrl())) {
                            b.putString("DIRECT_OPEN_URL", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                        }
                        Intent fullScreenIntent = new Intent(getActivity(), AttachmentFullScreenActivity.class);
                        fullScreenIntent.putExtras(b);
                        startActivity(fullScreenIntent);

                    } else {
                        // A tapped attachment with no URL opens nothing and only shows this toast.
                        Toast.makeText(getActivity(),"File not found",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    openAttachment(position, itemView.getTag(R.id.iv_attachment_thumbnail));
                }
            }
        });
        return view;
    }


    /**
     * Replaces any items already in the menu with ea_actionmode_menu and hides its tag item; it
     * runs only after showAttachments has turned the options menu on.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.ea_actionmode_menu, menu);
        menu.findItem(R.id.ea_tag).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // The share label is read from resources and passed as the action; it becomes the sheet
        // title, the button text and the action string sent with the request.
        if (item.getItemId() == R.id.ea_share) { // Show Hotspot Options | share
            String action = getActivity().getResources().getString(R.string.label_option_share);
            displayHotspotOptionsInBottomSheet(activity_type_id,null,hotSpotValues,action);
        }

        if (item.getItemId() == R.id.ea_history) {
            processAndDisplayRespectedHistoryInBottomSheet(activity_type_id);
        }

        // Returns false for every item, including the two handled here.
        return false;
    }


    /**
     * Fetches the activity by id again and shows its share history; when activityId is null
     * nothing is fetched and no sheet appears.
     */
    private void processAndDisplayRespectedHistoryInBottomSheet(final String activityId) {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    // Only a SUCCESS status with a non-null first item updates resShareDetails;
                    // that item becomes an EntityActivity through a Gson round trip via JSON.
                    if(response != null && response.getMeta() != null && response.getMeta().getStatus() != null &&
                            response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if(response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null) {
                            Gson _json = new Gson();
                            EntityActivity _ea = _json.fromJson(_json.toJson(response.getItems().get(0)),EntityActivity.class);
                            if(_ea != null ) {
                                resShareDetails = _ea.getShareDetails();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the sheet opens even after a failed status or a parse
                    // exception and shows whatever resShareDetails holds at that moment.
                    displayRespectedHistoryInBottomSheet(resShareDetails);
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }


        };

        if (activityId != null) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity)getActivity(), activityId, listener,true);
        }
    }

    /**
     * Share history from the latest successful fetch; kept between fetches and reset only in
     * onCreateView.
     */
    private List<ShareDetails> resShareDetails = null;

    private void displayRespectedHistoryInBottomSheet(List<ShareDetails> shareDetails) {

        // The fetch can finish after the fragment has left its activity; with no activity no
        // dialog can be built, so the result is dropped.
        if(getActivity() == null) {
            return;
        }

        // Closes the options sheet so only the history sheet is on screen.
        if(bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }

        if(bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }

        // A new dialog is built for every request and initializeBottomSheetHistory binds
        // ll_history_items to it, so rows are never added to an older sheet.
        bottomSheetWithActivityHistory = new BottomSheetDialog(getActivity());
        bottomSheetWithActivityHistory.setContentView(R.layout.hotspot_history);

        initializeBottomSheetHistory(bottomSheetWithActivityHistory);


        try {

            if (shareDetails != null && shareDetails.size() > 0) {
                for(ShareDetails detObj : shareDetails) {
                    if(detObj != null) {
                        ll_history_items.setVisibility(View.VISIBLE);

                        LayoutInflater linf;
                        linf = (LayoutInflater) getActivity().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
                        View v = linf.inflate(R.layout.hotspot_history_item, null);

                        TextView txt_history = (TextView) v.findViewById(R.id.tv_history_item);
                        String customComment = null;
                        // A blank or whitespace-only comment is left out; otherwise it is appended
                        // as " : " followed by the text.
                        if(detObj.getComments() != null && !detObj.getComments().trim().isEmpty()) {
                            customComment = " : " + detObj.getComments();
                        }
                        // Entries whose action is not Share, compared without case, are shown as
                        // tag rows.
                        if(detObj.getAction().equalsIgnoreCase("Share")) {

                            // A Share entry with no access details is skipped and adds no row.
                            if (detObj.getAccessDetails() != null && detObj.getAccessDetails().size() > 0) {
                                // Hotspots are joined with commas, and null ones are skipped;
                                // hotspots Dealer and Service give Dealer,Service.
                                String sharedTo = "";
                                for (AccessDetails accObj : detObj.getAccessDetails()) {
                                    if (accObj != null) {
                                        if (accObj.getHotSpot() != null) {
                                            if (sharedTo != null && !sharedTo.trim().isEmpty()) {
                                                sharedTo += "," + accObj.getHotSpot();
                                            } else {
                                                sharedTo = accObj.getHotSpot();
                                            }
                                        }
                                    }
                                }

                                if (sharedTo != null && !sharedTo.trim().isEmpty()) {

                                    // The join adds commas only between values, so a trailing
                                    // comma removed here can only come from the last hotspot value
                                    // itself.
                                    if (sharedTo.contains(",")) {
                                        if (sharedTo.endsWith(",")) {
                                            sharedTo = sharedTo.substring(0, sharedTo.lastIndexOf(","));
                                        }
                                    }
                                }

                                // The row reads the creator name, then on a new line "Shared To
                                // Dealer,Service on " and the created date, then the optional
                                // comment; with no creator name the row starts with the line
                                // break.
                                StringBuffer description = new StringBuffer();

                                if(detObj.getCreatedByUser() != null && !detObj.getCreatedByUser().trim().isEmpty()) {
                                    description.append(detObj.getCreatedByUser());
                                }

                                description.append("\nShared To "+sharedTo);
                                description.append(" on "+detObj.getCreatedDate());

                                if(customComment != null) {
                                    description.append(customComment);
                                }

                                txt_history.setText(description.toString());
                            } else {
                                continue;
                            }
                        } else {

                            StringBuffer description = new StringBuffer();

                            if(detObj.getCreatedByUser() != null && !detObj.getCreatedByUser().trim().isEmpty()) {
                                description.append(detObj.getCreatedByUser());
                            }

                            // The creator name is followed by a line break, as in share rows:
                            // "<user>\nTagged on <date>".
                            description.append("\nTagged on "+detObj.getCreatedDate());
                            if(customComment != null) {
                                description.append(customComment);
                            }

                            txt_history.setText(description.toString());
                        }
                        ll_history_items.addView(v);
                    }
                }

            } else {
                // The empty-state row appears only when the list is null or empty; a non-empty
                // list whose entries are all skipped adds no rows.
                ll_history_items.setVisibility(View.VISIBLE);

                LayoutInflater linf;
                linf = (LayoutInflater) getActivity().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
                View v = linf.inflate(R.layout.hotspot_history_item, null);

                TextView txt_history = (TextView) v.findViewById(R.id.tv_history_item);
                txt_history.setText(getActivity().getResources().getString(R.string.msg_no_history_found));
                ll_history_items.addView(v);
            }

            tv_header_history_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetWithActivityHistory.dismiss();
                }
            });

            bottomSheetWithActivityHistory.setCancelable(true);

            // design_bottom_sheet is the container id inside Material's BottomSheetDialog; setting
            // STATE_EXPANDED opens the sheet at full height instead of its collapsed peek height.
            FrameLayout bottomSheet = (FrameLayout) bottomSheetWithActivityHistory.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            bottomSheetWithActivityHistory.show();
        } catch (Exception e) {
            // An exception while building rows is printed, and the sheet is then not shown.
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the share options sheet: one checkbox per hotspot option for entityType
     * that is not in exHotspotValues, the notification checkboxes, a description box and an action
     * button.
     */
    public void displayHotspotOptionsInBottomSheet(String activityId, String tag, String exHotspotValues, String action) {

        if(bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }

        bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);
        initializeBottomSheetOptions(bottomSheetHotSpotOptions,action);


        // A fresh empty set each time, so ticks from an earlier sheet do not carry over.
        setSelectedParticipants(new HashSet<String>());

        // With no entityType the sheet opens without any option checkboxes.
        if(entityType != null && !entityType.trim().isEmpty()) {

            EntityActivityUtils eaObj = EntityActivityUtils.getInstance();
            LinkedList<String> options = eaObj.excludeListOfExistingHotspotOptions((AppCompatActivity) getActivity(),entityType,exHotspotValues);

            if (options != null && options.size() > 0) {

                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i) != null) {

                        LayoutInflater linf;
                        linf = (LayoutInflater) getActivity().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
                        View v = linf.inflate(R.layout.hotspot_option_item, null);

                        CheckBox chk_box_item = (CheckBox) v.findViewById(R.id.chk_box_participant);
                        chk_box_item.setText(options.get(i));
                        // Each checkbox sends its clicks to onParticipantSelection, which keeps
                        // selectedParticipants in step with the ticks.
                        chk_box_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onParticipantSelection(v);
                            }
                        });
                        ll_action_items.addView(v, ll_action_items.getChildCount());
                    }
                }

                // Pre-select the options that are marked as default for this entity type
                for (int j = 0; j < options.size(); j++) {
                    // performClick toggles the box and runs its click listener, so a default
                    // option enters selectedParticipants as if it had been tapped; child j is
                    // taken to be the row for option j.
                    if (options.get(j) != null) {
                        if (ll_action_items.getChildCount() > 0) {
                            if (ll_action_items.getChildAt(j) != null) {
                                CheckBox chk_box_item = (CheckBox) ll_action_items.getChildAt(j).findViewById(R.id.chk_box_participant);

                                if (EntityActivityUtils.getInstance().isActivityDefault((AppCompatActivity) getActivity(),
                                        options.get(j), entityType))
                                    chk_box_item.performClick();
                            }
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


        // The button builds the request once to check for a selection and an action, then
        // processRespectedAction builds it again and sends it; with nothing ticked the build
        // returns null and the sheet just closes.
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntityActivity _ea = prepareEntityActivityForRespectedAction(activityId, null, action);
                if (_ea != null) {
                    if (_ea.getAction() != null) {
                        processRespectedAction(activityId, action);
                    }
                }
                bottomSheetHotSpotOptions.dismiss();
            }
        });

        bottomSheetHotSpotOptions.setCancelable(true);

        // Opens at full height, in the same way as the history sheet.
        FrameLayout bottomSheet = (FrameLayout) bottomSheetHotSpotOptions.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetHotSpotOptions.show();
    }

    /**
     * Builds the request from the current sheet widgets and selection, serializes it with Gson and
     * posts it through HotSpotActionAsyncTask, passing the JSON as postString and the endpoint as
     * service_url.
     */
    private void processRespectedAction(final String activityId, final String selectedAction) {

        EntityActivity _ea = prepareEntityActivityForRespectedAction(activityId, null, selectedAction);
        if (_ea != null) {
            if (_ea.getAction() != null) {
                try {
                    String action = _ea.getAction();
                    Gson g = new Gson();
                    String postString = g.toJson(_ea);
                    if (postString != null && !postString.trim().isEmpty()) {

                        AsyncTaskListener listener = new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse response) {
                                // After a successful Share the stored filters and search criteria
                                // are cleared and the host goes back one screen; a failed call or
                                // any other action leaves the screen as it is.
                                if(response != null && response.getMeta() != null && response.getMeta() != null && response.getMeta().getStatus() != null &&
                                        response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && selectedAction.equalsIgnoreCase("Share")) {

                                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                                    EntityActivityUtils.getInstance().setSearchCriteria(null);

                                    com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed(); // Move to existing Screen.
                                }
                            }

                            @Override
                            public void OnTaskInProgress(int progress) {

                            }
                        };

                        Bundle data = new Bundle();
                        data.putString("postString", postString);
                        // An empty action leaves service_url out of the bundle.
                        if (!action.isEmpty()) {
                            String urlString = null;

                            // The endpoint comes from entityActivity_services.properties: Tag,
                            // compared without case, uses activity_action_tag, and every other
                            // action uses activity_action_share; a missing key leaves the URL
                            // null.
                            Properties services = CommonUtilities.getInstance().getServiceProperties(getActivity(), "entityActivity_services.properties");

                            if (action.equalsIgnoreCase("Tag")) { // TAG
                                if (services.getProperty("activity_action_tag") != null) {
                                    urlString = services.getProperty("activity_action_tag");
                                }
                            } else { // SHARE
                                if (services.getProperty("activity_action_share") != null) {
                                    urlString = services.getProperty("activity_action_share");
                                }
                            }

                            data.putString("service_url", urlString);
                        }

                        new HotSpotActionAsyncTask((AppCompatActivity) getActivity(), data, listener).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the checkbox in the clicked view's parent row and reads its checked state, which
     * the click has already toggled.
     */
    public void onParticipantSelection(View view) {

        View parent = (View) view.getParent();
        CheckBox chk = (CheckBox) parent.findViewById(R.id.chk_box_participant);
        if (chk.isChecked()) {
            selectedParticipants.add(chk.getText().toString());
            setSelectedParticipants(selectedParticipants);
            // "External" is exclusive: selecting it clears and disables all other options
            if (chk.getText().toString().equalsIgnoreCase("External")) {
                // The set is emptied and only External is added back; the other boxes are
                // unchecked with setChecked, which does not fire their click listeners, and
                // disabled while External stays ticked. For example, a set of Dealer becomes just
                // External.
                getSelectedParticipants().clear();
                selectedParticipants.add(chk.getText().toString());
                setSelectedParticipants(selectedParticipants);
                if (ll_action_items.getChildCount() > 0) {
                    for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                        CheckBox _chk = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
                        if (!_chk.getText().toString().equalsIgnoreCase("External")) {
                            _chk.setChecked(false);
                            _chk.setEnabled(false);
                            _chk.setFocusable(false);
                        }
                    }
                }
            }
        } else {
            // Unticking removes the text only if it is in the set; unticking External enables
            // every box again but leaves them all unchecked.
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0 &&
                    getSelectedParticipants().contains(chk.getText().toString())) {
                getSelectedParticipants().remove(chk.getText().toString());
                if (chk.getText().toString().equalsIgnoreCase("External")) {
                    if (ll_action_items.getChildCount() > 0) {
                        for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                            CheckBox _chk = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
                            _chk.setEnabled(true);
                            _chk.setFocusable(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the widgets of the given options dialog into the shared fields that
     * prepareEntityActivityForRespectedAction reads later; it must run after setContentView,
     * because findViewById searches the dialog's content. The action text becomes both the header
     * and the button label.
     */
    public void initializeBottomSheetOptions(Dialog bottomSheetDialog, String action) {
        ll_action_items = (LinearLayout) bottomSheetDialog.findViewById(R.id.ll_action_items);

        tv_header_name = (TextView) bottomSheetDialog.findViewById(R.id.tv_header_name);

        tv_header_dropdown = (TextView) bottomSheetDialog.findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeface_images);
        tv_header_dropdown.bringToFront();


        ll_notify = (LinearLayout) bottomSheetDialog.findViewById(R.id.ll_notify);
        tv_notify_heading = (TextView) bottomSheetDialog.findViewById(R.id.tv_notify_heading);
        chk_email = (CheckBox) bottomSheetDialog.findViewById(R.id.chk_email);
        chk_alert = (CheckBox) bottomSheetDialog.findViewById(R.id.chk_alert);
        chk_push = (CheckBox) bottomSheetDialog.findViewById(R.id.chk_push);

        ll_notify_desc = (LinearLayout) bottomSheetDialog.findViewById(R.id.ll_notify_desc);
        et_description = (EditText) bottomSheetDialog.findViewById(R.id.et_description);


        btn_action = (Button) bottomSheetDialog.findViewById(R.id.btn_action);

        tv_header_name.setText(action);
        btn_action.setText(action);

    }

    /**
     * Binds the history container and close header of the given dialog; it must run after
     * setContentView for the same reason as the options sheet.
     */
    private void initializeBottomSheetHistory(Dialog bottomSheetDialog) {
        ll_history_items = (LinearLayout) bottomSheetDialog.findViewById(R.id.ll_history_items);
        tv_header_history_dropdown = (TextView) bottomSheetDialog.findViewById(R.id.tv_header_history_dropdown);
        tv_header_history_dropdown.setTypeface(typeface_images);
        tv_header_history_dropdown.bringToFront();
    }

    /**
     * Returns the attachments whose URL has an image extension, in list order; a null list gives
     * an empty result.
     */
    private List<EntityAttachment> getOnlyImagesList() {

        List<EntityAttachment> imgList = new ArrayList<>();

        if (attachmentsList != null) {
            for (int i = 0; i < attachmentsList.size(); i++) {
                if (checkImageExtension(attachmentsList.get(i).getUrl())) {
                    imgList.add(attachmentsList.get(i));
                }
            }
        }

        return imgList;
    }

    /**
     * FilenameUtils.getExtension returns the text after the last dot of the file name, compared
     * here without case: photo.JPG gives JPG and counts as an image, while report.pdf and a name
     * with no dot do not. A null or empty URL returns false.
     */
    private boolean checkImageExtension( String url ) {

        if(url!=null && !url.isEmpty()) {
            String ext = FilenameUtils.getExtension(url);

            if (ext.equalsIgnoreCase("png") ||
                    ext.equalsIgnoreCase("jpg") ||
                    ext.equalsIgnoreCase("jpeg") ||
                    ext.equalsIgnoreCase("gif") ||
                    ext.equalsIgnoreCase("bmp"))
                return true;
        }

        return false;
    }

    /**
     * Fetches the activity by id and passes the response items to showAttachments; a null response
     * or null items leaves the list empty and shows no message.
     */
    private void getAttachments(String activity_type_id) {

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

                if (attachmentsList == null)
                    attachmentsList = new ArrayList<EntityAttachment>();
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                if (response != null && response.getItems() != null)
                    showAttachments(response.getItems());
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }


        };

        EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), activity_type_id, listener, false);
    }

    /**
     * Only the first activity is used; the generic response items become EntityActivity[] through
     * a Gson round trip.
     */
    private void showAttachments(List activities) {

        Gson gson = new Gson();
        String activitiesJson = gson.toJson(activities);

        EntityActivity[] activitiesArr = gson.fromJson(activitiesJson, EntityActivity[].class);

        if (activitiesArr != null && activitiesArr.length > 0 && activitiesArr[0] != null) {

            subType = activitiesArr[0].getSubType();
            // Comes down to subType equalling External without case: then the options menu is
            // turned off; otherwise it is turned on and onCreateOptionsMenu runs.
            if(subType != null && (subType == null || subType.equalsIgnoreCase("External"))) {
                setHasOptionsMenu(false);
            } else {
                setHasOptionsMenu(true);
            }


            List<String> hotspotsArr = new LinkedList<>();

            List<AccessDetails> detailsList = activitiesArr[0].getAccessDetails();
            if(detailsList != null && detailsList.size() > 0) {
                for(AccessDetails aObj : detailsList) {
                    if(aObj != null) {
                        if(aObj.getHotSpot() != null) {
                            // Appends to any value hotSpotValues already holds; on a fresh
                            // fragment, hotspots Dealer and Customer give Dealer,Customer.
                            if(hotSpotValues != null) {
                                hotSpotValues += "," + aObj.getHotSpot();
                            } else {
                                hotSpotValues = aObj.getHotSpot();
                            }
                        }
                    }
                }

                if(hotSpotValues != null && !hotSpotValues.trim().isEmpty()) {

                    if (hotSpotValues.contains(",")) {
                        if (hotSpotValues.endsWith(",")) {
                            hotSpotValues = hotSpotValues.substring(0, hotSpotValues.lastIndexOf(","));
                        }
                    }
                }
            }

            // The adapter is created only when the activity has an attachments list; otherwise
            // taps go to openAttachment, which does nothing while the list is empty.
            if(activitiesArr[0].getAttachments() != null) {
                attachmentsList = activitiesArr[0].getAttachments();

                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
                    setAdapterToList(attachmentsList,activitiesArr[0]);
                } else {
                    setAdapterToList(attachmentsList,activitiesArr[0]);
                }
            }

        } else {
            // When the response has no first activity, an info dialog is shown instead.
            CommonUtilities.getInstance().showDialog(getActivity(), "", "Info", "No attachments Found", "ok");
        }
    }

    /**
     * Each call builds a new adapter over the given list and replaces any earlier one on the list
     * view.
     */
    private void setAdapterToList(List<EntityAttachment> attachmentsList, EntityActivity ea) {
        attachmentsListAdapter = new EntityActivityAttachmentsListAdapter((AppCompatActivity) getActivity(), attachmentsList, false, ea );
        listView.setAdapter(attachmentsListAdapter);
    }

    private void setAdapterToList(List<EntityAttachment> attachmentsList) {
        attachmentsListAdapter = new EntityActivityAttachmentsListAdapter((AppCompatActivity) getActivity(), attachmentsList, false);
        listView.setAdapter(attachmentsListAdapter);
    }

    /**
     * position must index attachmentsList. tagObj is the row view's tag under
     * iv_attachment_thumbnail, cast to int; when it equals the default_img drawable id the file is
     * not opened, and the message depends on whether FileUtils.getExtension reports corrupt.
     */
    private void openAttachment(int position, Object tagObj) {
        if (attachmentsList != null && attachmentsList.size() > 0) {
            String attachmentURL = attachmentsList.get(position).getUrl();

            String extension = FileUtils.getExtension(attachmentURL);

            if(tagObj != null && (int)tagObj == R.drawable.default_img) {

                if(extension.equalsIgnoreCase("corrupt")) {
                    String corruptFileMsg = getActivity().getResources().getString(R.string.MSG_CORRUPTED_FILE);
                    Toast.makeText(getActivity(), corruptFileMsg, Toast.LENGTH_SHORT).show();
                } else {
                    String unsuppotFileMsg = LocalizationHelper.getInstance().getLocaleString(((AppCompatActivity) getActivity()),R.string.LOCALE_MSG_UNSUPPORTED_FILE,R.string.MSG_UNSUPPORTED_FILE);
                    Toast.makeText(getActivity(), unsuppotFileMsg, Toast.LENGTH_SHORT).show();
                }

            } else {

                // Any other file is opened by ViewProjector with the encoded file name taken from
                // its URL.
                String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(attachmentURL);

                ViewProjector.getInstance().openFile(encodedFileName,(AppCompatActivity) getActivity());
            }
        }
    }

    /**
     * Closes the options sheets when the fragment pauses, so they do not stay open over another
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }

        if(bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }
    }

    /**
     * The history sheet is closed before the view goes, because the dialog belongs to the
     * activity's window and would otherwise stay on screen.
     */
    @Override
    public void onDestroyView() {
        if(bottomSheetWithActivityHistory != null) {
            bottomSheetWithActivityHistory.dismiss();
        }
        super.onDestroyView();
    }

    public HashSet<String> getSelectedParticipants() {
        return selectedParticipants;
    }

    public void setSelectedParticipants(HashSet<String> selectedParticipants) {
        this.selectedParticipants = selectedParticipants;
    }

    public EntityActivity getNewEntityActivity() {
        return newEntityActivity;
    }

    public void setNewEntityActivity(EntityActivity newEntityActivity) {
        this.newEntityActivity = newEntityActivity;
    }

    /**
     * Returns null when no participant is selected. Otherwise builds an EntityActivity with one
     * AccessDetails per selected hotspot, a Notification addressed to them, the note from
     * et_description, queue flags, the current date and the action.
     */
    private EntityActivity prepareEntityActivityForRespectedAction(String activityId, String remarks, String action) {
        EntityActivity entityActivity = null;
        try {
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                Iterator<String> keys = getSelectedParticipants().iterator();
                if (keys != null) {
                    Notification notification = new Notification();

                    String notificationTo = null;

                    AccessDetails accessObj = null;
                    List<AccessDetails> accessDetails = new LinkedList<>();
                    while (keys.hasNext()) {
                        accessObj = new AccessDetails();
                        Object hotspotCode = keys.next();

                        // Each code is trimmed and wrapped in braces: a selection of Dealer and
                        // Service gives hotspots {Dealer} and {Service} and a notificationTo of
                        // {Dealer},{Service}, in the set's iteration order. A blank code still
                        // adds an AccessDetails entry with no hotspot.
                        if (hotspotCode != null && !hotspotCode.toString().trim().isEmpty()) {
                            if (notificationTo != null) {
                                notificationTo += ",{" + hotspotCode.toString().trim() + "}";
                            } else {
                                notificationTo = "{" + hotspotCode.toString().trim() + "}";
                            }

                            accessObj.setHotSpot("{" + hotspotCode.toString().trim() + "}");
                        }

                        accessDetails.add(accessObj);

                        // notificationTo is stored after each code, so it holds the codes joined
                        // so far; the three flags below are set to the same values on every pass.
                        if (notificationTo != null) {
                            if (notificationTo.trim().endsWith(",")) {
                                notificationTo = notificationTo.substring(0, notificationTo.lastIndexOf(","));
                            }
                            notification.setNotificationTo(notificationTo);
                        }

                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");
                    }

                    // One NotificationDefinition per ticked channel, in the order E-mail, Push,
                    // Notify, each addressed to the same recipient string.
                    List<NotificationDefinition> notificationDefns = new LinkedList<>();
                    NotificationDefinition notificationDefn;
                    if (chk_email.isChecked()) {  // Email
                        notificationDefn = new NotificationDefinition();
                        notificationDefn.setNotificationType("E-mail");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            notificationDefn.setNotificationTo(notification.getNotificationTo());
                        }
                        notificationDefn.setIsActive("Y");
                        notificationDefn.setGroupEntities("N");
                    } else {
                        notificationDefn = null;
                    }

                    NotificationDefinition pushNotificationDefn;
                    if (chk_push.isChecked()) {  // Push
                        pushNotificationDefn = new NotificationDefinition();
                        pushNotificationDefn.setNotificationType("Push");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            pushNotificationDefn.setNotificationTo(notification.getNotificationTo());
                        }
                        pushNotificationDefn.setIsActive("Y");
                        pushNotificationDefn.setGroupEntities("N");
                    } else {
                        pushNotificationDefn = null;
                    }

                    NotificationDefinition notifyNotificationDefn;
                    if (chk_alert.isChecked()) {  // Notify
                        notifyNotificationDefn = new NotificationDefinition();
                        notifyNotificationDefn.setNotificationType("Notify");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            notifyNotificationDefn.setNotificationTo(notification.getNotificationTo());
                        }
                        notifyNotificationDefn.setIsActive("Y");
                        notifyNotificationDefn.setGroupEntities("N");
                    } else {
                        notifyNotificationDefn = null;
                    }

                    if(notificationDefn != null) {
                        notificationDefns.add(notificationDefn);
                    }
                    if(pushNotificationDefn != null) {
                        notificationDefns.add(pushNotificationDefn);
                    }
                    if(notifyNotificationDefn != null) {
                        notificationDefns.add(notifyNotificationDefn);
                    }
                    notification.setDefns(notificationDefns);

                    entityActivity = new EntityActivity();
                    entityActivity.setEntityType(entityType); // Should be set
                    entityActivity.setEntityCode(entityCode); // Should be set

                    // Trimmed text of the description box, or empty when there is none.
                    String note = "";
                    if(et_description.getText() != null) {
                        note = et_description.getText().toString().trim();
                    }
                    entityActivity.setNote(note);

                    // Notify is Y exactly when at least one channel was ticked.
                    String notify = "N";
                    if(notification != null) {
                        if(notification.getDefns() != null && notification.getDefns().size() > 0) {
                            notify = "Y";
                        }
                    }
                    entityActivity.setNotify(notify);
                    entityActivity.setIsQueueAssign("Y");
                    entityActivity.setIsQueueDelete("N");
                    // Falls back to the default format when no DateTime format is configured.
                    SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                    if(sdf == null) sdf = CommonUtilities.getInstance().getDefaultDateFormat();

                    entityActivity.setDate(sdf.format(new Date()));
                    entityActivity.setAction(action);
                    // A non-numeric id is printed and left unset, and the request is still
                    // returned.
                    if (activityId != null) {
                        try {
                            entityActivity.setId(Long.parseLong(activityId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    entityActivity.setNotification(notification);
                    entityActivity.setAccessDetails(accessDetails);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityActivity;
    }

}
