/*
 * Builds the "Assign" form for an entity activity inside the host EntityActivity screen. The form
 * has catalog-backed spinners for assignee type, organization type, priority and sub type, a
 * dropdown of group names fetched from the server, and a lookup text field filled from a search
 * screen. onCreateView binds the views, fills the spinners, reads the entity identifiers from the
 * fragment arguments and takes over the host's title and back arrow. A bottom sheet records the
 * chosen notification channels in newEntityActivity, which saveData reuses when it serializes the
 * form to JSON and posts it through EntityActivityHandler. retrieveAssigneeDetails and
 * handleViewsInViewMode let a caller reload a saved activity into the form and lock it for
 * viewing.
 */
package com.selvimex.entityactivity.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Spinner positions are used directly as indexes into the matching CatalogEntryCaches lists, so
 * each list field must remain the same list its spinner adapter was built from.
 */
public class EANewAssignFragment extends Fragment {

    private LinearLayout ll_assignee_dd, ll_assignee_lookup, ll_assignee_descptn, ll_assignee_type, ll_assignee_priority, ll_assignee_orgnzn, ll_assignee_search;
    private TextView tv_header_name, tv_header_dropdown, tv_options_header_dropdown, assignee_type, txt_assignee_type, assignee_no, assignee_dd, assignee_orgzn_type,
            txt_priority, txt_description, icon_assignee_type_search, icon_assignee_no, icon_assignee_no_dropdown, icon_assignee_orgzn_type_search, tv_notify_heading;
    private Spinner assigneeTypeSpinner, assigneeNoSpinner, prioritySpinner, organizationTypeSpinner;
    private EditText et_assignee_no_search, et_description;
    private Button btn_assign, btn_action, btn_action_share;
    private Typeface typeFace;
    /**
     * The entity identifiers come from the fragment arguments and stay null when absent;
     * bomVersion, when non-empty, is parsed as a long and sent as the activity version.
     */
    private String entityCode, entityType, entityId = null, entityStatus, bomVersion;
    private ArrayList<CatalogEntryCaches> assigneeNoCatalogEntryCaches, assigneeCatalogEntryCaches, priorityCatalogEntryCaches, orgaztionCatalogEntryCaches;
    /**
     * Names of the groups returned by /groups/byUserId; it is also the backing list of
     * assigneeNoSpinner's adapter, and saveData reads it by that spinner's selected position.
     */
    private List<String> assigneeNoList;
    /**
     * bottomSheetHotSpotOptions holds the notification sheet currently shown; its own click
     * listeners dismiss it through this field.
     */
    Dialog bottomSheetHotSpotOptionsmenu, bottomSheetHotSpotOptions;
    /**
     * Fully qualified because the host activity class in this package is also named
     * EntityActivity. Holds the activity built by the notification sheet; it stays null until Done
     * yields an action, and saveData starts from it when set.
     */
    private com.selvimex.domain.common.EntityActivity newEntityActivity = null;
    /**
     * These checkboxes are bound only by initializeBottomSheetOptions, so they are null until the
     * sheet has been opened; prepareEntityActivityForRespectedAction reads them.
     */
    private CheckBox chk_email, chk_alert, chk_push;
    private LinearLayout ll_notify, ll_notify_desc, ll_action_items, ll_type;
    private TextView icon_type_search, icon_priority_search;
    private Spinner typeSpinner;
    private ArrayList<CatalogEntryCaches> typeCatalogEntryCaches;
    private LinearLayout ll_subType;
    /**
     * Set from the "IS_PARTS_CATALOG" argument; when true, notification recipients are not copied
     * into the notification definitions.
     */
    private boolean isFromPartsCatalog = false;
    /**
     * Assignee code from a restored activity, applied when the assignee type listener next fires.
     */
    private String restoredAssigneeCode = null;

    public EANewAssignFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before the spinner setup below, because every setup method works on
        // the bound views.
        View view = inflater.inflate(R.layout.fragment_ea_assign, container, false);
        initViews(view);


        // The group request runs asynchronously; its callback appends to assigneeNoList, which is
        // created a few lines below, and then rebuilds the dropdown.
        retrieveUserAssigneeCatalogValues();

        setOrganizationTypeSpinner();
        setPrioritySpinner();
        setTypeSpinner();
        setAssigneeTypeSpinner();
        // The list is created only when absent, so names already kept in the field are not
        // discarded.
        if (assigneeNoList == null) {
            assigneeNoList = new ArrayList<>();
        }
        setAssigneeNoSpinner();

        handleOtherViewsOnselection();

        handleTypeSpinnerViews();

        // Each string argument overwrites its field only when present and non-null; "version" is
        // read unchecked and may be null, and getBoolean yields false when "IS_PARTS_CATALOG" is
        // missing.
        if (getArguments() != null) {
            if (getArguments().containsKey("entityCode") && getArguments().getString("entityCode") != null) {
                entityCode = getArguments().getString("entityCode");
            }
            if (getArguments().containsKey("entityType") && getArguments().getString("entityType") != null) {
                entityType = getArguments().getString("entityType");
            }
            if (getArguments().containsKey("entityId") && getArguments().getString("entityId") != null) {
                entityId = getArguments().getString("entityId");
            }
            if (getArguments().containsKey("entityStatus") && getArguments().getString("entityStatus") != null) {
                entityStatus = getArguments().getString("entityStatus");
            }
            isFromPartsCatalog = getArguments().getBoolean("IS_PARTS_CATALOG");
            bomVersion = getArguments().getString("version");
        }

        // The sheet title is also used as the action of the activity the sheet builds, and
        // entityId is whatever the arguments supplied, possibly null.
        btn_action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getActivity().getResources().getString(R.string.label_hotspot_heading_notify);
                displayHotspotOptionsInBottomSheet(entityId, null, title);
            }
        });

        btn_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();

            }
        });
        // The search icon starts the lookup screen, using the current lookup text as the filter.
        icon_assignee_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getAssigneeDetails();
            }
        });
        // The host activity is reached through its static getInstance; its title and back arrow
        // are set each time this view is created.
        EntityActivity.getInstance().text_actionbar_title.setText("Assign");

        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntityActivity.getInstance().onBackPressed();
            }
        });

        return view;
    }

    /**
     * Users whose group name is "dealer", compared case-insensitively, do not see the sub type
     * row. saveData still reads typeSpinner, so its default entry is still sent as the sub type.
     */
    private void handleTypeSpinnerViews() {
        String groupName = CommonUtilities.getInstance().getGroupName(getActivity());
        if (groupName.equalsIgnoreCase("dealer")) {
            ll_type.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the notification fields to views inside the given dialog. After this, chk_* refer
     * to the sheet, not to the fragment layout.
     */
    public void initializeBottomSheetOptions(Dialog bottomSheetDialog, String title) {
        // Every view here is looked up in the dialog, so this must run after setContentView on
        // that dialog.
        ll_action_items = (LinearLayout) bottomSheetDialog.findViewById(R.id.ll_action_items);
        tv_header_name = (TextView) bottomSheetDialog.findViewById(R.id.tv_header_name);
        tv_header_dropdown = (TextView) bottomSheetDialog.findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeFace);
        tv_header_dropdown.bringToFront();

        ll_notify = bottomSheetDialog.findViewById(R.id.ll_notify);
        tv_notify_heading = bottomSheetDialog.findViewById(R.id.tv_notify_heading);


        chk_email = (CheckBox) bottomSheetDialog.findViewById(R.id.chk_email);
        chk_alert = (CheckBox) bottomSheetDialog.findViewById(R.id.chk_alert);
        chk_push = (CheckBox) bottomSheetDialog.findViewById(R.id.chk_push);
        ll_notify_desc = bottomSheetDialog.findViewById(R.id.ll_notify_desc);
        // The sheet's own description field stays hidden. et_description keeps referring to the
        // fragment layout's field.
        EditText et_sheet_description = bottomSheetDialog.findViewById(R.id.et_description);
        et_sheet_description.setVisibility(View.GONE);
        btn_action = (Button) bottomSheetDialog.findViewById(R.id.btn_action);

        tv_header_name.setText(title);
        // The sheet's action button label is fixed here, whatever the title.
        btn_action.setText("Done");

    }


    public void displayHotspotOptionsInBottomSheet(final String actitvityId, final String description, final String title) {

        // An older options menu, if any, is dismissed before the new sheet is built.
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
         // A new dialog is created on every call, so the checkboxes start unchecked and are then
         // set from the stored activity below.
         bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());

        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);

        initializeBottomSheetOptions(bottomSheetHotSpotOptions,title);

        // The notification types matched here are the same strings
        // prepareEntityActivityForRespectedAction writes, so reopening the sheet shows the
        // previous choice. Unknown types and null definitions are ignored.
        if(getNewEntityActivity()!=null) {
            if (getNewEntityActivity().getNotification() != null) {
                if (getNewEntityActivity().getNotification().getDefns() != null && getNewEntityActivity().getNotification().getDefns().size() > 0) {
                    for (NotificationDefinition notificationDefinition : getNewEntityActivity().getNotification().getDefns()) {
                        if (notificationDefinition != null && notificationDefinition.getNotificationType() != null) {
                            switch (notificationDefinition.getNotificationType()) {
                                case "Push":
                                    chk_push.setChecked(true);
                                    break;
                                case "E-mail":
                                    chk_email.setChecked(true);
                                    break;
                                case "Notify":
                                    chk_alert.setChecked(true);
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // The notification description row stays hidden; the note comes from the form's own
        // description field instead.
        ll_notify_desc.setVisibility(View.GONE);
        tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetHotSpotOptions.dismiss();
            }
        });
        // Done builds an activity from the current checkboxes. It replaces the stored one only
        // when it was built and carries an action, otherwise the previous choice stays. The sheet
        // is dismissed in both cases.
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.selvimex.domain.common.EntityActivity entityActivity =  prepareEntityActivityForRespectedAction(actitvityId, title);
                if(entityActivity!=null && entityActivity.getAction()!=null) {

                    setNewEntityActivity(entityActivity);
                }
                bottomSheetHotSpotOptions.dismiss();
            }
        });
        bottomSheetHotSpotOptions.setCancelable(true);
        // design_bottom_sheet is the Material container inside a BottomSheetDialog; forcing
        // STATE_EXPANDED shows the whole sheet instead of its collapsed height.
        FrameLayout bottomSheetDialogFragment = (FrameLayout) bottomSheetHotSpotOptions.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheetDialogFragment);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetHotSpotOptions.show();
    }

    /**
     * The type argument is the sheet title and becomes the action. Exceptions are caught and
     * printed: before the activity object exists, the result is null, and after that a partly
     * filled activity is returned.
     */
    private com.selvimex.domain.common.EntityActivity prepareEntityActivityForRespectedAction(String entityId, String type) {

        com.selvimex.domain.common.EntityActivity activity = null;
        try {
            Notification notification = new Notification();
            NotificationDefinition notificationDefinition_email = null;
            NotificationDefinition notificationDefinition_push = null;
            NotificationDefinition notificationDefinition_alert = null;
            LinkedList<AccessDetails> accessDetailsList = new LinkedList<>();
            // Flags on the notification are "Y"/"N" strings; a new notification is active, not
            // default, and does not attach the entity.
            notification.setIsActive("Y");
            notification.setEntityAsAttachment("N");

            notification.setIsDefault("N");
            List<NotificationDefinition> notificationDefinitions = new LinkedList<>();
            // Each checked box adds one active, ungrouped definition. They are added in the order
            // email, push, notify. For example, email and notify checked gives two definitions,
            // "E-mail" then "Notify", and the notify flag becomes "Y".
            if (chk_email.isChecked()) {
                notificationDefinition_email = new NotificationDefinition();
                notificationDefinition_email.setNotificationType("E-mail");
                if (!isFromPartsCatalog) {
                    // A recipient is copied only outside the parts catalog and only when the
                    // notification's notificationTo is non-blank after trimming.
                    if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                        notificationDefinition_email.setNotificationTo(notification.getNotificationTo());
                    }
                }
                notificationDefinition_email.setIsActive("Y");
                notificationDefinition_email.setGroupEntities("N");
            }

            if (chk_push.isChecked()) {
                notificationDefinition_push = new NotificationDefinition();
                notificationDefinition_push.setNotificationType("Push");

                if (!isFromPartsCatalog) {
                    if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                        notificationDefinition_push.setNotificationTo(notification.getNotificationTo());

                    }
                }
                notificationDefinition_push.setIsActive("Y");
                notificationDefinition_push.setGroupEntities("N");
            }
            if (chk_alert.isChecked()) {
                notificationDefinition_alert = new NotificationDefinition();
                notificationDefinition_alert.setNotificationType("Notify");

                if (!isFromPartsCatalog) {
                    if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                        notificationDefinition_alert.setNotificationTo(notification.getNotificationTo());
                    }
                }
                notificationDefinition_alert.setIsActive("Y");
                notificationDefinition_alert.setGroupEntities("N");
            }
            if (notificationDefinition_email != null) {
                notificationDefinitions.add(notificationDefinition_email);
            }
            if (notificationDefinition_push != null) {
                notificationDefinitions.add(notificationDefinition_push);
            }
            if (notificationDefinition_alert != null) {
                notificationDefinitions.add(notificationDefinition_alert);
            }
            notification.setDefns(notificationDefinitions);
            activity = new com.selvimex.domain.common.EntityActivity();

            activity.setEntityType(entityType);
            activity.setEntityCode(entityCode);

            // The note is the trimmed text of the form's description field, or an empty string
            // when getText returns null.
            activity.setNote(et_description.getText() != null ? et_description.getText().toString().trim() : "");
            activity.setNotify("N");
            // The notify flag is "Y" only when at least one channel box was checked; with none
            // checked the notification is still attached, with an empty definition list.
            if (notification.getDefns() != null && notification.getDefns().size() > 0) {
                activity.setNotify("Y");
            }
            if (bomVersion != null && !bomVersion.isEmpty()) {
                activity.setVersion(Long.parseLong(bomVersion));
            }
            // Activities built here are marked for queue assignment and not for queue deletion.
            activity.setIsQueueAssign("Y");
            activity.setIsQueueDelete("N");

            // The "DateTime" format from CommonUtilities is preferred; the default format is used
            // when none is configured. The date is the moment Done was pressed.
            SimpleDateFormat simpleDateFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
            if (simpleDateFormat == null) {
                simpleDateFormat = CommonUtilities.getInstance().getDefaultDateFormat();
            }
            activity.setDate(simpleDateFormat.format(new Date()));
            activity.setAction(type);
            // A non-numeric id is caught on its own, so the entity id is left unset and the rest
            // of the activity is still filled.
            if (entityId != null) {
                try {
                    activity.setEntityId(Long.parseLong(entityId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.setNotification(notification);
            activity.setAccessDetails(accessDetailsList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return activity;
    }

    /**
     * Sends a GET to /groups/byUserId with the logged-in user's id; nothing is sent when there is
     * no session. A non-SUCCESS meta shows a failure dialog, and a null response is ignored.
     */
    private void retrieveUserAssigneeCatalogValues() {


        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

        if (userSessionInfo != null) {

            Bundle args = new Bundle();
            args.putString("URL", "/groups/byUserId");
            args.putString("REQUEST_TYPE", "GET");

            HashMap<String, String> params = new HashMap<>();
            params.put("id", userSessionInfo.getLoginId());

            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null) {
                        // getStatus is called without a null check, so a response that has meta is
                        // expected to carry a status.
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            UserSessionInfo userSessionInfoFetched;
                            Gson gson = new Gson();

                            if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                // Names are appended, not replaced, so each successful response
                                // adds its group names to whatever the list already holds.
                                for (int i = 0; i < mizeResponse.getItems().size(); i++) {
                                    // Each item is serialized back to JSON and parsed as
                                    // UserSessionInfo, which turns Gson's generic map objects into
                                    // typed ones.
                                    userSessionInfoFetched = gson.fromJson(new Gson().toJson(mizeResponse.getItems().get(i)), UserSessionInfo.class);
                                    assigneeNoList.add(userSessionInfoFetched.getName());
                                }
                                setAssigneeNoSpinner();

                            }

                        } else {
                            //show failure

                            CommonUtilities.getInstance().showFailureDialog(mizeResponse, getActivity());

                        }
                    }
                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            };
            GenericAsyncTask genericAsyncTask = new GenericAsyncTask((AppCompatActivity) getActivity(), args, params, asyncTaskListener, false);
            genericAsyncTask.execute();

        }
    }

    /**
     * A new ArrayAdapter is built over the same list on each call, so the dropdown shows names
     * appended since the last call.
     */
    private void setAssigneeNoSpinner() {
        if (assigneeNoList != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, assigneeNoList);
            assigneeNoSpinner.setAdapter(dataAdapter);

            // The default position is computed from assigneeNoCatalogEntryCaches through
            // CatalogUtils.
            assigneeNoSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(assigneeNoCatalogEntryCaches));
        }
    }

    /**
     * Switches the assignee input by assignee type. "group" shows the name dropdown,
     * "BusinessEntity" shows the organization type plus the lookup, and any other code shows only
     * the lookup. The typed search text is cleared on every selection, except that a restored
     * assignee code is applied instead.
     */
    private void handleOtherViewsOnselection() {
        assigneeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The index i comes from the same list that backs the adapter. An entry with a
                // null code leaves the current visibility unchanged.
                if (assigneeCatalogEntryCaches != null && assigneeCatalogEntryCaches.get(i).getEntryCode() != null) {

                    if (assigneeCatalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase("group")) {
                        ll_assignee_dd.setVisibility(View.VISIBLE);
                        ll_assignee_lookup.setVisibility(View.GONE);
                        ll_assignee_orgnzn.setVisibility(View.GONE);
                    } else if (assigneeCatalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase("BusinessEntity")) {
                        ll_assignee_orgnzn.setVisibility(View.VISIBLE);
                        ll_assignee_lookup.setVisibility(View.VISIBLE);
                        ll_assignee_dd.setVisibility(View.GONE);
                    } else {
                        ll_assignee_lookup.setVisibility(View.VISIBLE);
                        ll_assignee_dd.setVisibility(View.GONE);
                        ll_assignee_orgnzn.setVisibility(View.GONE);
                    }
                }
                // A restored code is consumed once. For example, when a saved activity with code
                // "U1" and a different assignee type is loaded, the text is set to "U1" and the
                // position changes. This listener then writes "U1" back instead of clearing it,
                // and resets the field to null.
                et_assignee_no_search.setText(restoredAssigneeCode != null ? restoredAssigneeCode : "");
                restoredAssigneeCode = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the activity to save on top of the sheet's result, so the chosen notification
     * channels are sent along with the form values.
     */
    private void saveData() {

        com.selvimex.domain.common.EntityActivity entityActivity;
        if (getNewEntityActivity() != null) {
            entityActivity = getNewEntityActivity();
        } else {
            entityActivity = new com.selvimex.domain.common.EntityActivity();
        }

        // Both "Assign" labels are fixed: this one is the type, while the sheet sets the action
        // from its title.
        entityActivity.setType("Assign");

        // Each catalog value is taken from the entry at the spinner's selected position and is set
        // only when that entry's code is non-null, so earlier values on a reused activity are kept
        // otherwise.
        if (typeCatalogEntryCaches != null && typeCatalogEntryCaches.get(typeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
            entityActivity.setSubType(typeCatalogEntryCaches.get(typeSpinner.getSelectedItemPosition()).getEntryCode());
        }

        if (organizationTypeSpinner != null && orgaztionCatalogEntryCaches.get(organizationTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
            entityActivity.setAssigneeSubType(orgaztionCatalogEntryCaches.get(organizationTypeSpinner.getSelectedItemPosition()).getEntryCode());
        }

        if (priorityCatalogEntryCaches != null && priorityCatalogEntryCaches.size() > 0 && priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()) != null &&
                priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode() != null) {

            entityActivity.setPriority(priorityCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode());
        }

        if (assigneeCatalogEntryCaches != null && assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {

            entityActivity.setAssigneeType(assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()).getEntryCode());
        }


        // The group dropdown supplies the code only while it is visible (assignee type "group")
        // and names have loaded. In every other case the lookup text is used, even when it is
        // empty.
        if (ll_assignee_dd.getVisibility() == View.VISIBLE && assigneeNoList != null && assigneeNoList.size() > 0) {

            entityActivity.setAssigneeCode(assigneeNoList.get(assigneeNoSpinner.getSelectedItemPosition()));
        } else {
            entityActivity.setAssigneeCode(et_assignee_no_search.getText().toString());
        }
        // Status, code and type come from the arguments and may be null when they were not
        // supplied.
        entityActivity.setEntityStatus(entityStatus);
        entityActivity.setEntityCode(entityCode);
        entityActivity.setEntityType(entityType);


        if (bomVersion != null && !bomVersion.isEmpty()) {
            entityActivity.setVersion(Long.parseLong(bomVersion));
        }

        SimpleDateFormat simpleDateFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
        if (simpleDateFormat == null) {
            simpleDateFormat = CommonUtilities.getInstance().getDefaultDateFormat();
        }
        entityActivity.setDate(simpleDateFormat.format(new Date()));
        // The save requires an "entityId" argument that parses as a long; the entity id parsed by
        // the sheet, if any, is overwritten here.
        entityActivity.setEntityId(Long.parseLong(getArguments().getString("entityId")));
        // This reads the fragment layout's description field.
        entityActivity.setDescription(et_description.getText().toString());

        // The whole activity, including any notification from the sheet, is sent as JSON under
        // "postString".
        String activityJson = new Gson().toJson(entityActivity);

        Bundle args = new Bundle();
        args.putString("postString", activityJson);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                System.out.println("dev----save---" + mizeResponse);

                // Success requires a non-null item list and a SUCCESS status. The user confirms
                // with Ok and then returns through the host's back handling.
                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Saved Successfully", "Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EntityActivity.getInstance().onBackPressed();

                        }
                    });
                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    EntityActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), args, asyncTaskListener, false);
    }


    /**
     * The four catalog spinners share one pattern. The named catalog is read from the local
     * database, and the entries of its first item are taken. The list is then passed through
     * CatalogUtils.addEmptyValues, and the returned list becomes both the field and the adapter's
     * data. Keeping one list for both is what lets saveData index it by spinner position.
     */
    private void setOrganizationTypeSpinner() {
        orgaztionCatalogEntryCaches = new ArrayList<>();
        List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("WQBusinessEntityType", (AppCompatActivity) getActivity());

        if (catalogList != null && catalogList.size() != 0) {
            orgaztionCatalogEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
        }

        orgaztionCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(orgaztionCatalogEntryCaches);

        CatalogAdapter dataAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), orgaztionCatalogEntryCaches);
        organizationTypeSpinner.setAdapter(dataAdapter);
        organizationTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(orgaztionCatalogEntryCaches));
    }

    private void setPrioritySpinner() {
        priorityCatalogEntryCaches = new ArrayList<>();
        // Priorities come from the "ActivityPriority" catalog and feed the activity's priority.
        List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("ActivityPriority", (AppCompatActivity) getActivity());

        if (catalogList != null && catalogList.size() != 0) {
            priorityCatalogEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
        }

        priorityCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(priorityCatalogEntryCaches);

        CatalogAdapter dataAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), priorityCatalogEntryCaches);
        prioritySpinner.setAdapter(dataAdapter);
        prioritySpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(priorityCatalogEntryCaches));
    }

    private void setTypeSpinner() {
        typeCatalogEntryCaches = new ArrayList<>();
        // Sub types come from the "ActivitySubType" catalog and feed the activity's subType.
        List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("ActivitySubType", (AppCompatActivity) getActivity());

        if (catalogList != null && catalogList.size() != 0) {
            typeCatalogEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
        }

        typeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(typeCatalogEntryCaches);

        CatalogAdapter dataAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), typeCatalogEntryCaches);
        typeSpinner.setAdapter(dataAdapter);
        typeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(typeCatalogEntryCaches));
    }

    /**
     * Assignee types come from the "WorkQueueAssigneeType" catalog. Their codes ("group",
     * "BusinessEntity" and others) drive which assignee inputs the selection listener shows.
     */
    private void setAssigneeTypeSpinner() {

        assigneeCatalogEntryCaches = new ArrayList<>();
        List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("WorkQueueAssigneeType", (AppCompatActivity) getActivity());

        if (catalogList != null && catalogList.size() != 0) {
            assigneeCatalogEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
        }

        assigneeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(assigneeCatalogEntryCaches);

        CatalogAdapter dataAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), assigneeCatalogEntryCaches);
        assigneeTypeSpinner.setAdapter(dataAdapter);
        assigneeTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(assigneeCatalogEntryCaches));
    }

    private void initViews(View view) {
        //for font
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        assignee_type = (TextView) view.findViewById(R.id.assignee_type);
        assignee_no = (TextView) view.findViewById(R.id.assignee_no);
        assignee_dd = (TextView) view.findViewById(R.id.assignee_dd);
        assignee_orgzn_type = (TextView) view.findViewById(R.id.assignee_orgzn_type);
        txt_assignee_type = (TextView) view.findViewById(R.id.txt_assignee_type);
        txt_priority = view.findViewById(R.id.txt_priority);
        txt_description = view.findViewById(R.id.txt_description);
        icon_assignee_type_search = view.findViewById(R.id.txt_assignee_type_search);
        icon_assignee_type_search.setTypeface(typeFace);

        icon_assignee_no_dropdown = view.findViewById(R.id.txt_assignee_no_dropdown);
        icon_assignee_no_dropdown.setTypeface(typeFace);
        icon_assignee_no = view.findViewById(R.id.txt_assignee_no_search);
        icon_assignee_no.setTypeface(typeFace);
        icon_assignee_orgzn_type_search = view.findViewById(R.id.txt_assignee_orgzn_type_search);
        icon_assignee_orgzn_type_search.setTypeface(typeFace);
        icon_type_search = view.findViewById(R.id.txt_type_search);
        icon_type_search.setTypeface(typeFace);
        icon_priority_search = view.findViewById(R.id.txt_priority_search);
        icon_priority_search.setTypeface(typeFace);

        // Spinner ids use an et_ prefix in the layout; each cast here must match the widget type
        // in fragment_ea_assign.
        assigneeTypeSpinner = (Spinner) view.findViewById(R.id.et_assignee_type);
        assigneeNoSpinner = (Spinner) view.findViewById(R.id.et_assignee_no);
        // The free-text assignee field; it is filled by the lookup result, by a restored activity,
        // or by typing, and is cleared on assignee type changes.
        et_assignee_no_search = view.findViewById(R.id.et_assignee_search);
        organizationTypeSpinner = (Spinner) view.findViewById(R.id.et_orgzn_type);
        typeSpinner = view.findViewById(R.id.et_type);
        prioritySpinner = (Spinner) view.findViewById(R.id.et_priority);
        et_description = (EditText) view.findViewById(R.id.et_description);
        btn_assign = (Button) view.findViewById(R.id.btn_assign);
        btn_action_share = (Button) view.findViewById(R.id.btn_action_share);

        ll_assignee_dd = (LinearLayout) view.findViewById(R.id.ll_assignee_dd);
        ll_assignee_lookup = (LinearLayout) view.findViewById(R.id.ll_assignee_lookup);
        ll_assignee_orgnzn = (LinearLayout) view.findViewById(R.id.ll_assignee_orgnzn);
        ll_assignee_type = (LinearLayout) view.findViewById(R.id.ll_assignee_type);
        ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
        ll_assignee_descptn = (LinearLayout) view.findViewById(R.id.ll_assignee_descptn);
        ll_assignee_priority = (LinearLayout) view.findViewById(R.id.ll_assignee_priority);
        ll_assignee_search = (LinearLayout) view.findViewById(R.id.ll_assignee_search);

    }

    /**
     * The search always carries a "search_text" CONTAINS attribute with the typed text. The entity
     * name is the selected assignee type's code. For example, with "BusinessEntity" selected and
     * organization code "X", a second attribute "master_TypeCode" IN "X" is added.
     */
    protected void getAssigneeDetails() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(et_assignee_no_search.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        searchRequestAttributes.add(searchRequestAttribute);
        searchRequest.setAttributes(searchRequestAttributes);


        // Only the selected entry is checked for null; its code is then used directly.
        if (assigneeTypeSpinner != null && assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()) != null) {
            searchRequest.setEntityName(assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()).getEntryCode());

            if (assigneeCatalogEntryCaches.get(assigneeTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("BusinessEntity")) {
                // Restrict the lookup to the selected organization type
                searchRequestAttribute = new SearchRequestAttribute();
                searchRequestAttribute.setName("master_TypeCode");
                searchRequestAttribute.setValue(orgaztionCatalogEntryCaches.get(organizationTypeSpinner.getSelectedItemPosition()).getEntryCode());
                searchRequestAttribute.setCondition("IN");
                searchRequestAttributes.add(searchRequestAttribute);
            }

        }


        Intent lookupSearchDisplayActivity = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);


        Bundle args = new Bundle();
        // The lookup screen searches the "registration.db" database in lookup mode, using the
        // display keys loaded from generic_search_display_keys.json.
        args.putString("type_of_search", "lookup_search");
        args.putString("dbName", "registration.db");
        args.putString("search_request", new Gson().toJson(searchRequest));
        args.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "generic_search_display_keys.json"));
        args.putString("sb_name", "REGISTRATION");
        lookupSearchDisplayActivity.putExtras(args);

        // Request code 1002 is the one onActivityResult matches to apply the chosen item.
        startActivityForResult(lookupSearchDisplayActivity, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1002 is handled. The chosen item arrives as JSON under
        // "item_selected" and is parsed as a HomeList.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            String stringFetched = data.getStringExtra("item_selected");
            Gson gson = new Gson();
            HomeList fetchedList = gson.fromJson(stringFetched, HomeList.class);

            setAssigneeNo(fetchedList);
        }
    }


    /**
     * A non-empty email is preferred for display. Otherwise the last of login id, code or name, in
     * attribute order, is used. For example, [master_Code="C1", master_Name="N1"] with no email
     * yields "N1", while adding master_Email="a@b" yields "a@b".
     */
    public void setAssigneeNo(HomeList listFromSearch) {
        Attributes[] attributes = listFromSearch.getAttributes();
        String value_SHOWN_TO_USER = "";
        String value_NOT_SHOWN_TO_USER = "";
        for (int x = 0; x < attributes.length; x++) {
            String name_of_Attribute = attributes[x].getName();
            String value_of_Attribute = attributes[x].getValue();
            switch (name_of_Attribute) {
                case "master_Email":
                    value_SHOWN_TO_USER = value_of_Attribute;
                    break;
                case "master_LoginId":
                    value_NOT_SHOWN_TO_USER = value_of_Attribute;
                    break;
                case "master_Code":
                    value_NOT_SHOWN_TO_USER = value_of_Attribute;
                    break;
                case "master_Name":
                    value_NOT_SHOWN_TO_USER = value_of_Attribute;

                    break;
                default:
                    break;
            }
        }

        // When neither kind of attribute is present, the field is set to an empty string.
        if (value_SHOWN_TO_USER != null && !value_SHOWN_TO_USER.isEmpty()) {
            et_assignee_no_search.setText(value_SHOWN_TO_USER);
        } else {
            et_assignee_no_search.setText(value_NOT_SHOWN_TO_USER);
        }


    }



    /**
     * Locks the form for viewing: the inputs are disabled, the search icons and the assign button
     * are hidden, and the rows get the grey filled background. It works on views bound by
     * initViews, so it must run after onCreateView.
     */
    void handleViewsInViewMode() {
        assigneeNoSpinner.setEnabled(false);
        assigneeTypeSpinner.setEnabled(false);
        organizationTypeSpinner.setEnabled(false);
        prioritySpinner.setEnabled(false);
        typeSpinner.setEnabled(false);
        et_assignee_no_search.setEnabled(false);

        icon_assignee_type_search.setVisibility(View.GONE);

        icon_assignee_no.setVisibility(View.GONE);
        icon_assignee_no_dropdown.setVisibility(View.GONE);
        icon_assignee_orgzn_type_search.setVisibility(View.GONE);
        icon_priority_search.setVisibility(View.GONE);
        icon_type_search.setVisibility(View.GONE);

        btn_assign.setVisibility(View.GONE);

        ll_assignee_priority.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        ll_assignee_type.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        ll_assignee_search.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        ll_type.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);

        ll_assignee_descptn.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);

        et_assignee_no_search.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
    }

    /**
     * Loads a saved activity by id and copies its fields into the form. Only the first returned
     * item is used. Nothing is restored when the list is empty.
     */
    void retrieveAssigneeDetails(String entityActivity_id) {


        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                Gson gson = new Gson();
                // The items are serialized back to JSON and parsed as an array of EntityActivity,
                // which turns the generic items into typed objects.
                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                    com.selvimex.domain.common.EntityActivity[] entityActivity_fetched = gson.fromJson(gson.toJson(mizeResponse.getItems()), com.selvimex.domain.common.EntityActivity[].class);
                    com.selvimex.domain.common.EntityActivity entityActivity = entityActivity_fetched[0];
                    if (entityActivity != null) {
                        // The lookup text is set before the assignee type changes; the
                        // restoredAssigneeCode hand-off below keeps the selection listener from
                        // clearing it.
                        if (entityActivity.getAssigneeCode() != null) {
                            et_assignee_no_search.setText(entityActivity.getAssigneeCode());
                        }

                        if (entityActivity.getAssigneeType() != null) {
                            int assigneeTypePosition = getSelectedString(assigneeCatalogEntryCaches, entityActivity.getAssigneeType());
                            // The code is kept for the listener only when the position actually
                            // changes. A Spinner does not report a selection of its current
                            // position, so in that case the text set above simply stays.
                            if (assigneeTypePosition != assigneeTypeSpinner.getSelectedItemPosition()) {
                                restoredAssigneeCode = entityActivity.getAssigneeCode();
                            }
                            assigneeTypeSpinner.setSelection(assigneeTypePosition);
                        }
                        if (entityActivity.getSubType() != null) {
                            // The type spinner is positioned from subType and the organization
                            // spinner from assigneeSubType.
                            typeSpinner.setSelection(getSelectedString(typeCatalogEntryCaches, entityActivity.getSubType()));
                        }
                        if (entityActivity.getPriority() != null) {
                            prioritySpinner.setSelection(getSelectedString(priorityCatalogEntryCaches, entityActivity.getPriority()));
                        }
                        if (entityActivity.getAssigneeSubType() != null) {
                            organizationTypeSpinner.setSelection(getSelectedString(orgaztionCatalogEntryCaches, entityActivity.getAssigneeSubType()));
                        }

                        if (entityActivity.getDescription() != null) {
                            et_description.setText(entityActivity.getDescription());
                        }
                    }
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        // An empty or null id sends no request, so the form keeps its current values.
        if (entityActivity_id != null && !entityActivity_id.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), entityActivity_id, asyncTaskListener, false);
        }
    }

    public com.selvimex.domain.common.EntityActivity getNewEntityActivity() {
        return newEntityActivity;
    }

    /**
     * Called by the sheet's Done button with a freshly built activity that has an action; saveData
     * then starts from it.
     */
    public void setNewEntityActivity(com.selvimex.domain.common.EntityActivity newEntityActivity) {
        this.newEntityActivity = newEntityActivity;
    }

    /**
     * Returns the index of the first entry whose code matches s case-insensitively. It
     * returns 0 when there is no match or the list is null, so a missing value selects the first
     * entry. An entry with a null code does not match.
     */
    private int getSelectedString(ArrayList<CatalogEntryCaches> catalogEntryCaches_list, String s) {
        // For example, with entries [empty, "High", "Low"], s = "low" returns 2 and s = "Medium"
        // returns 0. Callers pass only non-null s.
        int index_of_string = 0;
        if (catalogEntryCaches_list != null) {
            for (int x = 0; x < catalogEntryCaches_list.size(); x++) {
                if (s.equalsIgnoreCase(catalogEntryCaches_list.get(x).getEntryCode())) {
                    index_of_string = x;
                    break;
                }
            }
        }
        return index_of_string;
    }
}
