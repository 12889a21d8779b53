/*
 * Shows the attachments of one print activity fetched by its id and opens a tapped attachment in a
 * full-screen viewer. onCreateView reads the id and entity details from the arguments, sets up the
 * shared host's title and back arrow, and starts retrievePrintDetails. Its callback converts the
 * response items to domain EntityActivity objects, shows the date part of the first attachment's
 * updated date and installs the attachment adapter. openAttachment depends on that adapter, so
 * taps before the response arrives do nothing.
 */
package com.selvimex.entityactivity.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.notification.Notification;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;
import com.selvimex.widget.MZVerticalListView;

import java.util.List;

public class EAPrintFragment extends Fragment {
    MZVerticalListView listview_print_attachments;
    Typeface typeface_images;
    private String entityCode = null;
    private String entityStatus = "";
    private String SbName = "";
    TextView txt_print_date;
    TextView txt_print_date_value;
    public EntityActivityAttachmentsListAdapter attachmentsListAdapter;
    String activityPrintId;
    List<Notification> notificationsList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print, container, false);

        typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        listview_print_attachments = view.findViewById(R.id.listview_print_attachments);
        txt_print_date = view.findViewById(R.id.txt_print_date);
        txt_print_date_value = view.findViewById(R.id.txt_print_date_value);
        // The arguments are required here; activityTypeId is the id later used to fetch the print
        // activity.
        activityPrintId = getArguments().getString("activityTypeId");
        entityCode = getArguments().getString("entityCode");
        entityStatus = getArguments().getString("entityStatus");
        SbName = getArguments().getString("entityType");

        EntityActivity.getInstance().text_actionbar_title.setText("Print");
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });
        // Enables onCreateOptionsMenu, which hides the host's filter and attachment icons because
        // this screen has no save action.
        setHasOptionsMenu(true);

        listview_print_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter's attachment list in openAttachment.
                openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));
            }
        });

        if (activityPrintId != null) {
            retrievePrintDetails(activityPrintId);
        }

        return view;
    }
    /**
     * Sends the whole attachment list as JSON under ENTITY_ATTACHMENT, plus the tapped
     * attachment's URL under SELECTED_IMAGE when that URL is not null.
     */
    private void openAttachment(int position, Object selectedImageThumbnail) {

        if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ENTITY_ATTACHMENT", new Gson().toJson(attachmentsListAdapter.getAttachmentList()));
            if (attachmentsListAdapter.getAttachmentList().get(position).getUrl() != null) {
                bundle.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
            }

            Intent fullViewIntent = new Intent(getActivity(), AttachmentFullScreenActivity.class);
            fullViewIntent.putExtras(bundle);
            getActivity().startActivity(fullViewIntent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
        EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);
    }

    private void retrievePrintDetails(String printId) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                System.out.println("sam---id--" + mizeResponse);
                if (mizeResponse != null && mizeResponse.getItems() != null) {
                    // Round-trips the generic response items through Gson to turn them into an
                    // array of domain EntityActivity objects.
                    String str = new Gson().toJson(mizeResponse.getItems());

                    com.selvimex.domain.common.EntityActivity[] entityActivitys = new Gson().fromJson(str, com.selvimex.domain.common.EntityActivity[].class);
                    if (entityActivitys != null && entityActivitys.length > 0) {
                        if (entityActivitys[0].getAttachments() != null && entityActivitys[0].getAttachments().size() > 0) {
                            // The date label comes only from the first attachment of the first
                            // activity.
                            if (entityActivitys[0].getAttachments().get(0).getUpdatedDate() != null) {
                                String strDate = entityActivitys[0].getAttachments().get(0).getUpdatedDate();
                                if (strDate != null) {
                                    // Keeps the text before the first space, so a value with date
                                    // and time separated by a space shows only the date part.
                                    String[] splitStr = strDate.split(" ");
                                    if (splitStr != null && splitStr.length > 0) {
                                        if (splitStr[0] != null) {
                                            String updatedDate = splitStr[0];
                                            txt_print_date_value.setText(updatedDate);
                                        }
                                    }
                                }

                            }
                            // Only the first activity's attachments are listed, and the adapter is
                            // set only when there is at least one; otherwise the list stays empty.
                            attachmentsListAdapter = new EntityActivityAttachmentsListAdapter((AppCompatActivity) getActivity(), entityActivitys[0].getAttachments(), false);
                            listview_print_attachments.setAdapter(attachmentsListAdapter);


                        }
                    }
                }
            }
        };
        // onCreateView calls this only with a non-null id, so in practice an empty id is what
        // triggers this message; the listener built above is then never used.
        if (printId == null || printId.isEmpty()) {
            Toast.makeText(getActivity(), "Invalid Print Id", Toast.LENGTH_SHORT).show();
            return;
        }

        // The response arrives in the listener above, which fills the date and the attachment
        // list.
        EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), printId, asyncTaskListener, false);

    }
}
