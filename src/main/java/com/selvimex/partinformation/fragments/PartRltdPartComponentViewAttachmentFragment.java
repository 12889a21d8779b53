/*
 * Shows the attachments of the part component held by the PartRelatedPartComponentDetails
 * singleton, inside R.id.container_compframe. onCreateView builds a section header and, when the
 * component has attachments and the device is online, starts a DownloadAttachment task on
 * MizeAsyncTask.THREAD_POOL. doInBackground fetches each attachment through BitmapManager into
 * mMapImages, keyed by file name. onPostExecute then passes those bytes and the attachment list to
 * AttachmentsView and adds the resulting layout to llmainLayout. The activity's shared cross icon
 * and the header's left arrow navigate to the summary and comments fragments, the options menu
 * forwards delete, edit and copy to PartActionHandler, and onDestroyView cancels the task and
 * closes its dialog.
 */
package com.selvimex.partinformation.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PartRltdPartComponentViewAttachmentFragment extends Fragment {

    private TextView leftArrow, rightArrow,circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView prodInfoHeaderTxt;
    private BitmapManager bitmapManager;
    PartComponent partComponent;
    Typeface typeFace;
    private LinearLayout ll_header, ll_header_reg_view_attachment_details, llmainLayout;
    /**
     * Written by downloadAttachment on the background thread and read by displayAttachments only
     * after doInBackground has returned. Keys are file names, so two attachments with the same
     * file name leave only the bytes downloaded last.
     */
    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
    /**
     * Kept so that onDestroyView can cancel the running task and dismiss its dialog.
     */
    private DownloadAttachment downloadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.partkit_view_attachments, container, false);

        // setUpSectionHeader applies typeFace to the arrows and dots, so the font has to be loaded
        // before that call.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Must run before setUpSectionHeader, which adds the header into ll_header, and before any
        // download, which needs bitmapManager and llmainLayout.
        initializeViews(v);

        setUpSectionHeader();
        setHasOptionsMenu(true);

        // The component comes from the shared singleton rather than from fragment arguments. The
        // download task and the menu handlers all use this same reference.
        partComponent = PartRelatedPartComponentDetails.getInstance().getPartComponent();
        if (partComponent != null) {
            if (partComponent.getAttachments().size() > 0) {
                displayAttachmentDetails(partComponent);
            }
        }

        // txtcrossimg is a static view on the activity that each fragment reconfigures. The
        // fragment created last decides its glyph, typeface and click target.
        PartRltdPartComponentActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance()
                .getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));

        PartRltdPartComponentActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartComponentActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the content of container_compframe with a new summary fragment rather
                // than popping a back stack entry.
                navigationHandler.navigateToFragment(R.id.container_compframe, getActivity().getSupportFragmentManager(),
                        fragmentTransaction, new PartRltdPartComponentViewSummaryFragment());
            }
        });

        return v;
    }

    private void initializeViews(View v) {
        bitmapManager = new BitmapManager(getActivity());
        llmainLayout = (LinearLayout) v.findViewById(R.id.llmainlayout);
        ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
    }

    private void setUpSectionHeader() {
        // The section header is inflated with no parent and attached to ll_header only at the end
        // of this method.
        View sectionView = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView)sectionView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView)sectionView.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_compframe, getActivity().getSupportFragmentManager(),
                        fragmentTransaction, new PartRltdPartComponentCommentsViewFragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // All five dots get the icon font. None of them is highlighted by this fragment.
        circle_Indicator1 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_5);

        prodInfoHeaderTxt = (TextView)sectionView.findViewById(R.id.txt_section_header);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);

        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs
                .getInstance().getActivityInstance(), R.string.lclattachments, R.string.attachments));

        ll_header.addView(sectionView);
    }

    /**
     * Display attachment details of the selected record in view mode
     */
    private void displayAttachmentDetails(PartComponent selectedPartComp) {
        // The null and empty checks are repeated here, so this method is safe to call on its own.
        // When offline, no task or dialog starts and the attachment area stays empty.
        if (selectedPartComp != null) {
            if (selectedPartComp.getAttachments() != null && selectedPartComp.getAttachments().size() > 0) {
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    downloadAttachments();
                }
            }
        }
    }

    private void downloadAttachments() {
        DownloadAttachment task = new DownloadAttachment();
        downloadTask = task;
        // Runs on the shared THREAD_POOL executor, so this task can run in parallel with other
        // tasks that use that pool.
        task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Downloads every attachment off the UI thread, then builds the attachment view on the UI
     * thread.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and not cancelable. It stays up until every download has
            // been tried or the view is destroyed.
            progress = ProgressDialog.show(getActivity(), null, null,
                    true, false);
            // Replaces the default dialog content with the app's progress layout after the dialog
            // is already showing.
            progress.setContentView(R.layout.progress);
            TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If onDestroyView cancelled the task, AsyncTask calls onCancelled instead of this
            // method, so the dismiss and the layout build do not run against a destroyed view.
            progress.dismiss();
            displayAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Each call catches its own exceptions, so one failed download does not stop the
                // rest. The outer catch only ends the loop on errors raised outside those calls.
                for (int i = 0; i < partComponent.getAttachments().size(); i++) {
                    downloadAttachment(partComponent.getAttachments().get(i).getUrl(),
                            partComponent.getAttachments().get(i).getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public void downloadAttachment(String imgURL, String attachmentKey) {
        FileAttachment fileAttachment;
        try {
            fileAttachment = bitmapManager.downloadBitmap(imgURL, attachmentKey);
            // A null result is skipped. For example, with 3 attachments of which 1 fails, the map
            // ends up holding 2 entries.
            if (fileAttachment != null) {
                mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout is built even when the map is empty, but it is only added when at least one
     * download succeeded. With 0 successes, nothing is added to llmainLayout.
     */
    public void displayAttachments(){
        try {
            Iterator<Map.Entry<String, byte[]>> imageIterator =
                    mMapImages.entrySet().iterator();

            RelativeLayout attachmentLayout =
                    new AttachmentsView().getAttachmentsLayout((AppCompatActivity) getActivity(), imageIterator,
                            partComponent.getAttachments());

            if(mMapImages.size()>0) {
                llmainLayout.addView(attachmentLayout);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        if (downloadTask != null) {
            // cancel(false) does not interrupt the running download thread. It only ensures that
            // onPostExecute is skipped.
            downloadTask.cancel(false);
            if (downloadTask.progress != null && downloadTask.progress.isShowing()) {
                downloadTask.progress.dismiss();
            }
            // Cleared so that a later call to onDestroyView finds nothing to cancel.
            downloadTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delete) {
            // Sends the component id to the "/partComponent/delete" path. The item is consumed
            // even when no id is present.
            if(partComponent!=null && partComponent.getId()!=null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()),
                        (AppCompatActivity) getActivity(), "/partComponent/delete");
            }
            return true;
        }

        if (item.getItemId() == R.id.edit) {
            if(partComponent!=null) {
                PartActionHandler.getInstance().openPartComponentEditMode((AppCompatActivity) getActivity(), partComponent, 3);
            }
            return true;
        }

        // Copy returns true only when the component has an id. Otherwise control falls through to
        // return false, and the menu item is left unhandled.
        if (item.getItemId() == R.id.copy) {
            if(partComponent!=null && partComponent.getId()!=null) {
                PartActionHandler.getInstance().openPartComponentCopyMode((AppCompatActivity) getActivity(), partComponent);
                return true;
            }
        }

        return false;
    }
}
