/*
 * Shows the attachment list inside GlobalAttachmentsCommentsActivity, setting that activity's
 * title and back arrow from onCreateView. The attachments domain is read from the activity, and a
 * list is built only when it has at least one attachment and the device is online. AttachmentsView
 * then builds a layout from the activity's image map and the domain's attachment list, and that
 * layout is added to the main layout. The back arrow replaces this fragment with
 * AttachmentAndCommentsResultFragment in the same container.
 */
package com.selvimex.channelconnect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;

import java.util.Iterator;

public class GlobalAttachmentsFragment extends Fragment{

    private BitmapManager bitmapManager;
    private LinearLayout ll_header_reg_view_attachment_details;
    LinearLayout llmainLayout;
    GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_global_attachments, container, false);
        initializeViews(rootView);
        GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Attachments");
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.arrow_left8));
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new result fragment is created on each tap and put into the shared
                // attachments-and-comments container.
                AttachmentAndCommentsResultFragment attachmentsAndCommentsResultFragment = new AttachmentAndCommentsResultFragment();
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_attachments_comments,getFragmentManager(),getFragmentManager().beginTransaction(),attachmentsAndCommentsResultFragment);
            }
        });
        // Must be read before displayAttachmentDetails, which checks this field.
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
        displayAttachmentDetails();
        setHasOptionsMenu(true);
        return rootView;
    }
    private void initializeViews(View rootView)
    {
        bitmapManager = new BitmapManager(getActivity());
        llmainLayout = (LinearLayout)rootView.findViewById(R.id.ll_main_layout);
        ll_header_reg_view_attachment_details = (LinearLayout)rootView.findViewById(R.id.ll_header_attachment_comments);
    }


    private void displayAttachmentDetails() {

        // A null domain, a null attachment list or an empty list leaves the screen empty, with no
        // message.
        if( null != globalAttachmentAndCommentsDomain && globalAttachmentAndCommentsDomain.getAttachments() != null) {
            if( globalAttachmentAndCommentsDomain.getAttachments().size() >0 ) {

                if (ConnectionManager.getInstance().isInternetAvailable(GlobalAttachmentsCommentsActivity.getInstance())) {
                    displayAttachments();
                } else {
                    // When offline the user sees only this toast. The list is not built again when
                    // the connection returns.
                    Toast.makeText(getActivity().getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Adds the attachments layout to the main layout.
     */
    public void displayAttachments()
    {
        try {
            if (null != GlobalAttachmentsCommentsActivity.getInstance().getmMapImages()) {
                // The activity's image map is passed to AttachmentsView as an iterator over its
                // entries, together with the domain's attachment list.
                Iterator iterator = GlobalAttachmentsCommentsActivity.getInstance().getmMapImages().entrySet().iterator();
                AttachmentsView attachmentsView = new AttachmentsView();
                RelativeLayout rl_uploaded_docs_name = attachmentsView.getAttachmentsLayout((AppCompatActivity) getActivity(), iterator, globalAttachmentAndCommentsDomain.getAttachments());
                // The layout is built before this check, but it is added only when the image map
                // has at least one entry.
                if (GlobalAttachmentsCommentsActivity.getInstance().getmMapImages().size() > 0) {
                    llmainLayout.addView(rl_uploaded_docs_name);
                }
            }
        }catch (Exception e)
        {
            // Any failure while building the layout is printed, and the main layout stays empty.
            e.printStackTrace();
        }

    }
}
