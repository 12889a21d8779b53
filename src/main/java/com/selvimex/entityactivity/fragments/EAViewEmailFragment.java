/*
 * Shows one email activity and lets the user reply to it. On view creation it reads the activity
 * id, subject and reply flags from the fragment arguments, sets the host activity's title and back
 * handler, and starts an asynchronous request for the activity details by id. When the result
 * arrives, its items are converted through Gson into domain EntityActivity records; the first
 * record's notifications fill the expandable list, and its first notification supplies the to and
 * from addresses kept for replying. The reply button passes the same arguments bundle, with reply
 * fields added, to a new-email fragment. The button is hidden when the arguments disable replies
 * or ask for view-only mode.
 */
package com.selvimex.entityactivity.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.notification.Notification;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.adapter.EAEmailBaseAdapter;
import com.selvimex.entityactivity.adapter.EAEmailViewExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EAViewEmailFragment extends Fragment {

    ListView list_ea_email_result;
    EAEmailViewExpandableListAdapter eaEmailViewExpandableListAdapter;
    EAEmailBaseAdapter eaEmailBaseAdapter;
    ExpandableListView exp_list_view_email;

    String activityEmailId;
    String activityTypeDesc;
    ArrayList<HomeList> resultsList;
    TextView txt_email_subtitle,fab_reply_icon;
    List<Notification> notificationsList;
    Typeface typeface_images;
    FloatingActionButton fab_reply_button;
    private String entityCode = null,entityStatus="",SbName="";
    private boolean isReplyOptionDisabled = false;
    private boolean isViewModeOnly = false;
    public String fromEmailId;
    public String toEmailId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ea_view_email, container, false);
        // Loads the icon font from the host activity's assets so the reply icon TextView draws a
        // glyph from that font.
        typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        list_ea_email_result = (ListView) view.findViewById(R.id.list_ea_email_result);
        exp_list_view_email = (ExpandableListView) view.findViewById(R.id.exp_list_view_email);
        txt_email_subtitle = (TextView) view.findViewById(R.id.txt_email_subtitle);
        fab_reply_icon = (TextView) view.findViewById(R.id.fab_reply_icon);
        fab_reply_button = (FloatingActionButton)  view.findViewById(R.id.fab_reply_button);
        fab_reply_icon.setTypeface(typeface_images);

        // The "activityTypeId" value is the id used to fetch the email record; the other keys
        // carry the subject shown as subtitle and the entity context that later travels on to the
        // reply fragment.
        activityEmailId = getArguments().getString("activityTypeId");
        activityTypeDesc = getArguments().getString("activityTypeDesc");
        entityCode = getArguments().getString("entityCode");
        entityStatus = getArguments().getString("entityStatus");
        SbName = getArguments().getString("entityType");

        // The title and back arrow belong to the shared host activity, so each fragment sets them
        // again when its view is created.
        EntityActivity.getInstance().text_actionbar_title.setText("Email");
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });

        // Needed so that onCreateOptionsMenu is called, which is where the host's filter and
        // attachment icons are hidden.
        setHasOptionsMenu(true);

        // The request is asynchronous, so toEmailId and fromEmailId stay null until
        // OnTaskCompleted runs. An empty id passes this null check and reaches the toast branch in
        // retrieveEmailDetails.
        if (activityEmailId != null) {
            retrieveEmailDetails(activityEmailId);
        }
        if (activityTypeDesc != null) {
            txt_email_subtitle.setText(activityTypeDesc);
        }

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Both flags default to false when their keys are absent, so the reply button stays
            // visible unless one of them is set to true.
            isReplyOptionDisabled = bundle.getBoolean("DISABLE_REPLY_EMAIL_OPTION", false);
            isViewModeOnly = bundle.getBoolean("IS_VIEW_MODE",false);
        }
        fab_reply_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes into the fragment's own arguments bundle and forwards it, so the
                // new-email fragment gets the original keys such as entityCode and entityStatus
                // plus the reply fields; for example, a subtitle "Quote follow-up" becomes
                // SUBJECT.
                bundle.putBoolean("IS_EMAIL_REPLY", true);
                bundle.putString("TO_EMAIL", toEmailId);
                bundle.putString("FROM_EMAIL", fromEmailId);
                bundle.putString("SUBJECT", activityTypeDesc);
                EntityActivity.getInstance().moveToFragment(new EANewEmailFragment(), bundle);
            }
        });


        exp_list_view_email.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        // Must run after the flags are read from the bundle above, because it decides visibility
        // from them.
        displayFieldsOptionsBasedOnFeaturesAndConditions();

        return view;
    }
    private void displayFieldsOptionsBasedOnFeaturesAndConditions() {
        // Either flag alone hides the button; for example, IS_VIEW_MODE true with
        // DISABLE_REPLY_EMAIL_OPTION false still hides it.
        if(isReplyOptionDisabled || isViewModeOnly) {
            fab_reply_button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The menu itself is left unchanged; only the host activity's filter and attachment icons
        // are hidden while this screen is shown.
        EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
        EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);

    }

    private void retrieveEmailDetails(String id) {

        AsyncTaskListener emailDetailsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int status) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                System.out.println("sam---id--" + result);

                // Serialises the items and parses them back as an array, which turns whatever
                // object tree getItems returns into typed domain records.
                if (result != null && result.getItems() != null) {

                    String jsonString = new Gson().toJson(result.getItems());

                    // Written with its full name because the imported host activity class is also
                    // called EntityActivity.
                    com.selvimex.domain.common.EntityActivity[] emailResponseList = new Gson().fromJson(jsonString, com.selvimex.domain.common.EntityActivity[].class);


                    // Only the first record is shown; any later records in the response are
                    // ignored.
                    if (emailResponseList != null && emailResponseList.length > 0) {

                        if (emailResponseList[0].getNotifications() != null && !emailResponseList[0].getNotifications().isEmpty()) {

                            notificationsList = emailResponseList[0].getNotifications();
                            // The bundle stays null when the record has no sub type, and that null
                            // is what the adapter receives.
                            Bundle bundle = null;
                            if(emailResponseList[0].getSubType()!=null){
                                bundle=new Bundle();
                                bundle.putString("ACTIVITY_SUB_TYPE",emailResponseList[0].getSubType());
                            }
                            // The list is non-null and non-empty here, so get(0) returns the
                            // first notification.
                            toEmailId = emailResponseList[0].getNotifications().get(0).getNotificationTo();
                            fromEmailId = emailResponseList[0].getNotifications().get(0).getNotificationFrom();
                            // The adapter gets the whole notification list, so each notification
                            // becomes one group in the expandable list.
                            eaEmailViewExpandableListAdapter = new EAEmailViewExpandableListAdapter(EntityActivity.getInstance(),emailResponseList[0].getNotifications(),bundle);
                            exp_list_view_email.setAdapter(eaEmailViewExpandableListAdapter);
                        }
                    }

                }
            }
        };

        // A null or empty id shows a toast and makes no request, so the list stays empty.
        if (id != null && !id.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), id, emailDetailsListener, false);
        } else {
            Toast.makeText(getActivity(), "Invalid Email Id", Toast.LENGTH_SHORT).show();
        }
    }

}
