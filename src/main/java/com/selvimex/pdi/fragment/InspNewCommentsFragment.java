/*
 * Shows the comments page of the inspection wizard hosted by InspectionNewActivity and keeps it in
 * step with the inspection form held by MainActivity. Text typed in the external and internal
 * fields is copied onto the form's comment list by assignValuesToGlobalReference on pause, on the
 * save button and before most menu actions, and setComment writes it back into the fields on
 * resume. When the ENTITY_ACTIVITY feature is included, a separate path posts one external comment
 * as an entity activity through EntityActivityHandler, lists the stored activities, and opens
 * InspNewCommentsDescription for a tapped row. The arrow icons move to the neighbouring wizard
 * pages. initializeViews must run before any other setup, since every later step reads the view
 * fields it assigns.
 */
package com.selvimex.pdi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.adapter.EntityActivityListAdapter;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.InspNewCommentAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one wizard page; its state lives in the view fields below and in the shared form,
 * so it is rebuilt each time onCreateView runs.
 */
public class InspNewCommentsFragment extends Fragment {


    /**
     * Assigned in onCreateView from MainActivity and may be null; most handlers check it for null
     * before reading it.
     */
    InspectionForm inspectionForm;
    EditText commentEditTxt, internalCommentEditTxt;
    ListView commentsListView;
    LinearLayout commentsListViewLayout;
    TextView commentValue_et_close_btn, internalCommentValue_et_close_btn;
    Button btnSave, save_activity_comment_btn;
    TextView addCommentTxt, text_hint_no_characters, text_comments_external;
    View activity_savecomments;
    LinearLayout ll_comment_segments, internalCommentLayout, externalCommentLayout;
    TextView tv_external_comments, tv_internal_comments;
    LinearLayout ll_external_comments, ll_internal_comments;
    /**
     * True by default and flipped by the segment taps; only assignCommentToTempObj reads it, to
     * tag the temporary comment as External or Internal.
     */
    private boolean isExternalComment = true;
    /**
     * Filled only by setAdapterForCommentsList; the non-activity row tap reads from it by
     * position, so its order has to match the rows shown by the list adapter.
     */
    List<EntityComment> externalList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.insp_new_comment, container, false);
        // Must come first: the action bar, labels, listeners and mode checks below all dereference
        // the fields this assigns.
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);
        displayLocaleLabels();
        // The arrow listeners are set again on every view creation, so the shared arrow icons
        // always step from this page, back to the form-name page and forward to the attachments
        // page.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID()
                        , getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewFormNameFragment());
            }
        });

        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID()
                        , getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewAttachmentsFragment());
            }
        });

        // Fetched before showCommentsList and checkModeAndDisplay, which both read it; the click
        // listeners above read the field only when tapped, so their earlier registration is fine.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        // Recreated on each onCreateView so rows gathered for an earlier view do not pile up in
        // the list.
        externalList = new ArrayList<>();

        // The feature flag picks the list source: entity activity entries from
        // InspectionActionHandler, or the form's own external comments with a local detail view.
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")) {
            showCommentsList();
        } else {
            commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    InspNewCommentsDescription inspNewCommentsDescription;
                    try {
                        // A tap only opens details when the form holds at least one comment; the
                        // bundle keys commentDate, commentBy, commentDesc and comment_type are
                        // what InspNewCommentsDescription receives on this path.
                        if (inspectionForm != null && inspectionForm.getComments() != null && inspectionForm.getComments().size() > 0) {

                            Bundle bundle = new Bundle();
                            bundle.putString("commentDate", externalList.get(position).getCreatedDate());
                            bundle.putString("commentBy", externalList.get(position).getCreatedByUser());
                            bundle.putString("commentDesc", externalList.get(position).getComments());
                            bundle.putString("comment_type", "External Comments");

                            inspNewCommentsDescription = new InspNewCommentsDescription();
                            NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(), getFragmentManager().beginTransaction(),
                                    inspNewCommentsDescription, bundle);
                        }
                    } catch (Exception e) {
                        // Any failure while building the bundle, such as an index beyond
                        // externalList, is printed and the tap is ignored.
                        e.printStackTrace();
                    }
                }
            });
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current field text is copied onto the form first, so the saved form carries
                // what is on screen rather than what was loaded.
                assignValuesToGlobalReference();
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);

            }
        });
        save_activity_comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only the external field as a separate activity; the form itself is not
                // saved here.
                saveCommentsInActivity();
            }
        });

        // The internal/external segment bar is made visible only here, for users allowed
        // INSPECTION_SHOW_ALL_COMMENTS.
        if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().activityInstance, "INSPECTION_SHOW_ALL_COMMENTS", null, null)) {
            ll_comment_segments.setVisibility(View.VISIBLE);
        }

        ll_external_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped segment gets no background and white text while the other gets the
                // segment drawable and gray text; only one of the two comment layouts is visible
                // at a time.
                isExternalComment = true;
                internalCommentLayout.setVisibility(View.GONE);
                externalCommentLayout.setVisibility(View.VISIBLE);
                ll_internal_comments.setBackground(getResources().getDrawable(R.drawable.layout_segment_selected_corner));
                tv_internal_comments.setTextColor(getResources().getColor(R.color.gray));
                ll_external_comments.setBackground(null);
                tv_external_comments.setTextColor(getResources().getColor(R.color.white));
            }
        });

        ll_internal_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the external tap: shows the internal layout and sets the flag so a
                // temporary comment is tagged Internal.
                isExternalComment = false;
                internalCommentLayout.setVisibility(View.VISIBLE);
                externalCommentLayout.setVisibility(View.GONE);
                ll_external_comments.setBackground(getResources().getDrawable(R.drawable.layout_segment_selected_corner));
                tv_external_comments.setTextColor(getResources().getColor(R.color.gray));
                ll_internal_comments.setBackground(null);
                tv_internal_comments.setTextColor(getResources().getColor(R.color.white));
            }
        });

        // Runs last because checkModeAndDisplay may hide the activity save block that the feature
        // check just made visible; the reverse order would show it on a locked or non-editable
        // form.
        displayFieldsBasedOnFeturesAndConditions();
        checkModeAndDisplay();
        return view;
    }

    private void displayFieldsBasedOnFeturesAndConditions() {
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")) {
            // Reveals the activity save block only when the feature is included; the button label
            // is set here as a literal.
            activity_savecomments.setVisibility(View.VISIBLE);
            save_activity_comment_btn.setText("Save Comment");
        }
    }

    private void setUpHeaderLayout() {
        // Reuses the host activity's common header; the page label reads as page 6 of 7 of the
        // wizard.
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Comments, R.string.COMMENTS_TITLE));
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_6_OF_7);
    }

    private void displayLocaleLabels() {
        // Each label is resolved by LocalizationHelper from a pair of string resources passed
        // together.
        addCommentTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Add_Comment, R.string.insp_add_comment));
        commentEditTxt.setHint(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Hint_Add_Comment, R.string.COMMENTS_HINT));
        text_hint_no_characters.setHint(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Hint_Max_Char, R.string.insp_hint_max_char));
        text_comments_external.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_External_Comments, R.string.external_comments));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Save, R.string.Save));
    }

    @Override
    public void onPause() {
        // Pausing, for instance when an arrow replaces this fragment, copies the typed text onto
        // the form so setComment can restore it when the page is shown again.
        super.onPause();
        //save comment temporarily
        assignValuesToGlobalReference();
    }

    /**
     * Two separate checks can disable editing: a status the specs report as non-editable, and an
     * active entity lock when ENABLE_ENTITY_LOCK is included; nothing here re-enables the fields
     * once disabled.
     */
    private void checkModeAndDisplay() {
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                handleFieldsEditMode();
            } else {
                //non editable
                handleFieldsNonEditableMode();
            }
        }
        // The lock check applies only to forms that already have an id, and it runs after the
        // status check so it can lock an otherwise editable form.
        if (inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId()) != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                //non editable
                handleFieldsNonEditableMode();
            }
        }
    }

    private void handleFieldsEditMode() {
    }

    /**
     * Both the external and the internal comment fields are disabled.
     */
    private void handleFieldsNonEditableMode() {
        commentEditTxt.setEnabled(false);
        internalCommentEditTxt.setEnabled(false);
        // Hiding the save button and, with the feature on, the activity save block removes both
        // ways of writing comments from this page.
        btnSave.setVisibility(View.GONE);

        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")) {
            activity_savecomments.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; each handled id returns true, and unknown ids fall
        // through to false so other handlers can take them.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.saveItem) {
            // Save, submit and inspect all copy the field text first; a form with an id also goes
            // through getChangedInspectionForm before the action, while a new form goes straight
            // to the action.
            assignValuesToGlobalReference();
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.submit) {
            assignValuesToGlobalReference();
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.inspectItem) {
            assignValuesToGlobalReference();
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.copy) {
            // Copy, delete and download act on the form as it stands, without first copying the
            // field text onto it.
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(), inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.printPdf) {//Invoking print Pdf
            // Like the actions above, this path checks inspectionForm for null.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                // call handler
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.printBlankPdf) {//Invoking print blank Pdf
            // Same request as print PDF plus the printBlankPdf flag; both are skipped for a form
            // without an id, though the item is still reported as handled.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", true);
                // call handler
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }

            return true;
        } else if (item.getItemId() == R.id.createQuote) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // A quote can be created only for a form that already has an id.
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.approve) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // The status is changed before the field text is copied and the form saved, so the
                // saved form carries both; a form without an id is not approved at all.
                inspectionForm.setInspectionStatus("Approved");
                assignValuesToGlobalReference();
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                } else {
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the trimmed external field text as InspectionActionHandler's temporary comment; with
     * INSPECTION_SHOW_ALL_COMMENTS the type follows the selected segment, otherwise it is always
     * External. Blank text clears tempComment. Example: "  ok " with the internal segment selected
     * becomes saveCommentTemporarly("ok", "Internal").
     */
    private void assignCommentToTempObj() {
        if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().activityInstance, "INSPECTION_SHOW_ALL_COMMENTS", null, null)) {
            if (commentEditTxt != null && !commentEditTxt.getText().toString().trim().isEmpty()) {
                if (isExternalComment) {
                    InspectionActionHandler.getInstance().saveCommentTemporarly(commentEditTxt.getText().toString().trim(), "External");
                } else {
                    InspectionActionHandler.getInstance().saveCommentTemporarly(commentEditTxt.getText().toString().trim(), "Internal");
                }
            } else {
                InspectionActionHandler.getInstance().tempComment = null;
            }
        } else {
            if (commentEditTxt != null && !commentEditTxt.getText().toString().trim().isEmpty()) {
                InspectionActionHandler.getInstance().saveCommentTemporarly(commentEditTxt.getText().toString().trim(), "External");
            } else {
                InspectionActionHandler.getInstance().tempComment = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page with NavigationHandler, then refills the fields from the form, which
        // onPause or a save may have updated.
        NavigationHandler.getInstance().setCurrentFragment(this);
        setComment();
    }

    /**
     * Walks the form's comments and writes each External entry to the external field and each
     * Internal entry to the internal field, matching type case-insensitively; with duplicates the
     * last one wins, so [External "a", External "b"] shows "b".
     */
    private void setComment() {
        if (inspectionForm != null && inspectionForm.getComments() != null && inspectionForm.getComments().size() > 0) {
            for (int i = 0; i < inspectionForm.getComments().size(); i++) {
                if (inspectionForm.getComments().get(i).getCommentType().equalsIgnoreCase("External")) {
                    commentEditTxt.setText(inspectionForm.getComments().get(i).getComments());
                } else if (inspectionForm.getComments().get(i).getCommentType().equalsIgnoreCase("Internal")) {
                    internalCommentEditTxt.setText(inspectionForm.getComments().get(i).getComments());
                }
            }
        }
    }

    /**
     * Picks the External entries into externalList and shows the list with InspNewCommentAdapter;
     * a null or empty list leaves the list layout as it was, and any exception is printed.
     */
    private void setAdapterForCommentsList(List<EntityComment> commentList) {
        try {
            if (commentList != null && commentList.size() > 0) {

                for (int i = 0; i < commentList.size(); i++) {
                    if (commentList.get(i).getCommentType().equalsIgnoreCase("External")) {
                        externalList.add(inspectionForm.getComments().get(i));
                    }
                }


                InspNewCommentAdapter inspNewCommentAdapter = new InspNewCommentAdapter(InspectionSpecs.getInstance().getActivityInstance(), externalList);
                commentsListViewLayout.setVisibility(View.VISIBLE);
                commentsListView.setAdapter(inspNewCommentAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeViews(View view) {
        // Casts assume the ids name those widget types in insp_new_comment; a mismatch fails here
        // during view creation.
        commentEditTxt = (EditText) view.findViewById(R.id.commentEditTxt);
        internalCommentEditTxt = (EditText) view.findViewById(R.id.internalCommentEditTxt);
        commentsListView = (ListView) view.findViewById(R.id.commentsListView);
        commentsListViewLayout = (LinearLayout) view.findViewById(R.id.commentsListViewLayout);
        commentValue_et_close_btn = (TextView) view.findViewById(R.id.commentValue_et_close_btn);
        internalCommentValue_et_close_btn = (TextView) view.findViewById(R.id.internalCommentValue_et_close_btn);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance, btnSave);
        addCommentTxt = (TextView) view.findViewById(R.id.addCommentTxt);
        text_hint_no_characters = (TextView) view.findViewById(R.id.text_hint_no_characters);
        text_comments_external = (TextView) view.findViewById(R.id.text_comments_external);
        // Each edit text is tied to its close button so the button can clear that field.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(commentEditTxt, commentValue_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(internalCommentEditTxt, internalCommentValue_et_close_btn, InspectionSpecs.getInstance().typeFace);
        activity_savecomments = view.findViewById(R.id.ll_activity_savecomments);
        // The button is looked up inside the activity save block, so the shared common_button id
        // resolves to that block's button only.
        save_activity_comment_btn = (Button) activity_savecomments.findViewById(R.id.common_button);

        ll_comment_segments = (LinearLayout) view.findViewById(R.id.ll_comment_segments);
        tv_external_comments = (TextView) view.findViewById(R.id.tv_external_comments);
        tv_internal_comments = (TextView) view.findViewById(R.id.tv_internal_comments);
        ll_external_comments = (LinearLayout) view.findViewById(R.id.ll_external_comments);
        ll_internal_comments = (LinearLayout) view.findViewById(R.id.ll_internal_comments);
        internalCommentLayout = (LinearLayout) view.findViewById(R.id.internalCommentLayout);
        externalCommentLayout = (LinearLayout) view.findViewById(R.id.externalCommentLayout);
    }

    private void setUpActionBar() {
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().
                getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Comments,
                        R.string.insp_comments));
        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow leaves the wizard page order and goes to the summary screen.
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });

    }

    private void showCommentsList() {
        updateCommentsList();
        commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows store their comment id as a tag under the txt_comment_date key; rows
                // without that tag are ignored.
                if (view.getTag(R.id.txt_comment_date) != null) {
                    retriveCommentDetails(view.getTag(R.id.txt_comment_date).toString());
                }

            }
        });
    }

    /**
     * Builds the list only when InspectionActionHandler already holds entity activity items;
     * otherwise the ListView keeps whatever adapter it had. It is called again after a successful
     * save to show the new entry.
     */
    private void updateCommentsList() {
        if (InspectionActionHandler.getInstance().entityActivityItemsList != null) {
            ArrayList<HomeList> homeLists = new ArrayList<HomeList>();
            homeLists = EntityActivityHandler.getInstance().getEntityActivtyCommentsHomeList(InspectionActionHandler.getInstance().entityActivityItemsList);
            EntityActivityListAdapter adapter = new EntityActivityListAdapter(MainActivity.getInstance(), homeLists);
            commentsListView.setAdapter(adapter);
        }
    }

    /**
     * Fetches one activity by id and opens InspNewCommentsDescription with the returned items
     * serialized by Gson under CommentsJSON; an empty or null id shows a toast and sends no
     * request.
     */
    private void retriveCommentDetails(String commentId) {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int showHideProgress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                System.out.println("---id--" + result);
                // Only the completion callback acts; a null result or null items leaves the user
                // on this page, and errors while navigating are printed.
                if (result != null) {
                    try {
                        if (result.getItems() != null) {
                            String commentsResults = new Gson().toJson(result.getItems());
                            Bundle bundle = new Bundle();
                            bundle.putString("CommentsJSON", commentsResults);
                            InspNewCommentsDescription inspNewCommentsDescription = new InspNewCommentsDescription();
                            NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID()
                                    , getFragmentManager(), getFragmentManager().beginTransaction(), inspNewCommentsDescription, bundle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (commentId != null && !commentId.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), commentId, listener, false);
        } else {
            Toast.makeText(getActivity(), "Invalid Comment Id", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the external field as an EntityActivity of type Comment and subtype External holding
     * one comment, serialized by Gson into the postString bundle entry.
     */
    private void saveCommentsInActivity() {
        // Whitespace-only text is treated as empty and is not sent.
        if (commentEditTxt.getText() != null && !commentEditTxt.getText().toString().trim().isEmpty()) {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int showHideProgress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    System.out.println("---save---" + result);
                    // Success needs a non-null result, items and meta and a status equal to
                    // SUCCESS ignoring case; any other outcome shows nothing.
                    if (result != null && result.getItems() != null && result.getMeta() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        CommonUtilities.getInstance().showDialog(getActivity(), null,
                                "Info", "Comment Saved Successfully", "Ok");
                        // The list is reloaded by inspection code, and updateCommentsList runs in
                        // the callback so it sees the fresh items rather than the old ones.
                        InspectionActionHandler.getInstance().retrieveEntityActivtyList(MainActivity.getInstance(), inspectionForm.getInspectionCode(), "", new UpdateListener() {
                            @Override
                            public void updateFinished(Object updatedObject) {
                                updateCommentsList();
                            }
                        });
                        // Clearing the field after success keeps the same text from being posted
                        // twice; a later pause then copies an empty External comment onto the
                        // form.
                        commentEditTxt.setText("");
                    }
                }
            };
            Bundle bundle = new Bundle();
            EntityComment comment = new EntityComment();
            ArrayList<EntityComment> commentList = new ArrayList<EntityComment>();
            comment.setComments(commentEditTxt.getText().toString().trim());
            comment.setCommentType("External");
            commentList.add(comment);
            EntityActivity activity = new EntityActivity();
            activity.setEntityCode(inspectionForm.getInspectionCode());
            // The entity type comes from the first entry of the first entity relation when every
            // step of that chain is present, else falls back to "InspectionForm"; an empty
            // relation list gives "InspectionForm".
            String entityType = (inspectionForm != null && inspectionForm.getEntityRelations() != null && inspectionForm.getEntityRelations().size() > 0
                    && inspectionForm.getEntityRelations().get(0) != null && inspectionForm.getEntityRelations().get(0).getEntityRelationList() != null
                    && inspectionForm.getEntityRelations().get(0).getEntityRelationList().size() > 0
                    && inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0) != null
                    && inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0).getEntityType() != null) ?
                    inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0).getEntityType() : "InspectionForm";
            activity.setEntityType(entityType);

            // The entity id is the trimmed inspection code parsed as a long, so " 1042 " gives
            // 1042; a code that is not a number makes Long.valueOf throw.
            if (inspectionForm.getInspectionCode() != null) {
                activity.setEntityId(Long.valueOf(inspectionForm.getInspectionCode().trim()));
            }
            activity.setType("Comment");
            activity.setSubType("External");
            // The current form status travels with the activity.
            activity.setEntityStatus(inspectionForm.getInspectionStatus());
            activity.setComments(commentList);
            bundle.putString("postString", new Gson().toJson(activity));
            EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), bundle, listener, false);
        } else {
            Toast.makeText(getActivity(), "Comment can not be empty...", Toast.LENGTH_SHORT).show();
        }
    }

    // Copies the entered internal/external comments onto the inspection form
    private void assignValuesToGlobalReference() {
        // Builds a fresh comment list that replaces the form's: at most one Internal entry, then
        // exactly one External entry. Example: without the access right, a form holding [Internal
        // "x", External "y"] and the field holding "z" ends as [Internal "x", External "z"].
        try {
            if (inspectionForm != null) {
                List<EntityComment> entityCommentList = new ArrayList<>();
                EntityComment entityComment = new EntityComment();

                // The Internal entry is taken from the field only when the user may see all
                // comments; otherwise the form's existing Internal entry is kept.
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().activityInstance, "INSPECTION_SHOW_ALL_COMMENTS", null, null)) {
                    entityComment = new EntityComment();
                    if (internalCommentEditTxt.getText() == null) {
                        entityComment.setComments("");
                    } else {
                        entityComment.setComments(internalCommentEditTxt.getText().toString().trim());
                    }
                    entityComment.setCommentType("Internal");
                    entityCommentList.add(entityComment);
                } else if (inspectionForm.getComments() != null) {
                    for (EntityComment existing : inspectionForm.getComments()) {
                        if (existing != null && "Internal".equalsIgnoreCase(existing.getCommentType())) {
                            entityCommentList.add(existing);
                            break;
                        }
                    }
                }
                // The External entry is always added, so an empty field still yields an External
                // comment with empty text.
                entityComment = new EntityComment();
                entityComment.setCommentType("External");
                if (commentEditTxt.getText() == null) {
                    entityComment.setComments("");
                } else {
                    entityComment.setComments(commentEditTxt.getText().toString().trim());
                }
                entityCommentList.add(entityComment);

                // The whole list is replaced, so any other entries the form held are dropped; if
                // an exception is thrown before this line, the form keeps its old comments.
                inspectionForm.setComments(entityCommentList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
