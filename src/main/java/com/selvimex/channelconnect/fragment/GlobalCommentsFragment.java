/*
 * Shows the comments of the activity's shared record that match the activity's current comment
 * type, lets the user post a new one, and, where allowed, edit or delete one through a long-press
 * context menu. The fragment keeps no record of its own. It reads the domain object from the
 * activity singleton in onCreateView, builds filteredCommentsList from it, and writes changes back
 * into that object before calling the save helper. Posting appends to both the domain's full list
 * and the filtered list, while edit and delete replace the domain's list with a copy of the
 * filtered list marked with an action. After a successful delete reply on the isFromKO path, the
 * reply becomes the activity's record and the list is rebuilt from it.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsAndCommentsSave;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.channelconnect.adapters.GlobalCommentsAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.GlobalComment;
import com.selvimex.domain.attachmentandcomments.KCGlobalAttachmentAndComment;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalCommentsFragment extends Fragment {
    /**
     * Local reference to the activity's record. It is re-read from the activity in onCreateView,
     * saveInfo and after a delete reply, because the activity may hold a different object by then.
     */
    GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;
    TextView txt_send;
    ListView list_view_global_comments;
    LinearLayout ll_comment_send;
    EditText edt_comment_send;
    String json_attachment_comments = null;
    CheckBox isPublicCheckBox;
    GlobalCommentsAdapter globalCommentsAdapter;
    /**
     * Holds the comments whose type matches the activity's globalCommentType. The adapter is built
     * on this list, so row positions and context-menu positions index straight into it.
     */
    public List<GlobalComment> filteredCommentsList;
    /**
     * Kept as a field so the send handler inside the edit dialog can dismiss it.
     */
    Dialog dialog;
    /**
     * Decided once in onCreateView. When it is false the send row is hidden, so no new comment can
     * be posted from this screen.
     */
    boolean isEditable = false;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_global_comments, container, false);
        // Hands this fragment to the activity singleton before the views are set up.
        GlobalAttachmentsCommentsActivity.getInstance().setGlobalCommentsFragment(this);
        initializeViews(v);
        // The list must exist before setAdapterToListView fills it. The adapter is bound to this
        // same list object, so later add calls appear after notifyDataSetChanged.
        filteredCommentsList = new ArrayList<GlobalComment>();
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
        // When the activity has no record yet, no adapter is created and globalCommentsAdapter
        // stays null.
        setAdapterToListView();
        // Hides the activity's save bar on this screen, since comments are saved straight from the
        // send button.
        GlobalAttachmentsCommentsActivity.getInstance().relativeLayoutSave.setVisibility(View.GONE);
        setHasOptionsMenu(true);
        // The title falls back to the literal English text when the localization helper has no
        // value for the label key.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMMENTS))!=null) {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMMENTS)));
        } else {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Comments");
        }
        // The edit and delete context menu is registered only when the feature flag is on and the
        // activity has isFromKO set. Without registration a long press on a row shows no menu.
        if(AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(),"ENABLE_EDIT_DELETE_OPTIONS_FOR_GLOBAL_COMMENTS") && GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
            registerForContextMenu(list_view_global_comments);
        }
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.arrow_left8));
        // The back arrow navigates to a new AttachmentAndCommentsResultFragment in the attachments
        // content frame through the navigation helper.
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttachmentAndCommentsResultFragment resultFragment = new AttachmentAndCommentsResultFragment();
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_attachments_comments, getFragmentManager(), getFragmentManager().beginTransaction(), resultFragment);
            }
        });
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String currentCommentText = edt_comment_send.getText().toString();

                    // Empty text returns early, so no blank comment is added or saved. Text made
                    // only of spaces still passes this check.
                    if (currentCommentText == null || currentCommentText.isEmpty()) return;

                    GlobalComment comment = new GlobalComment();
                    comment.setComments(currentCommentText);

                    // createdBy is set only when the session and its id exist. The id string is
                    // parsed as an integer, and a non-numeric id throws; the catch below logs it
                    // and nothing is added.
                    if(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()) != null && CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getId() != null)
                        comment.setCreatedBy(Integer.parseInt(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getId()));
                    comment.setCreatedByUser(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getName());

                    SimpleDateFormat dateFormat = CommonUtilities.getInstance().getDateFormat(GlobalAttachmentsCommentsActivity.getInstance(), "DateTime");
                    Date date = new Date();
                    // Falls back to the default format when no DateTime format is configured. The
                    // created date is stored as the formatted string, not as a Date.
                    comment.setCreatedDate((dateFormat == null ? CommonUtilities.getInstance().getDefaultDateFormat() : dateFormat).format(date));

                    // The new comment takes the activity's current type, so it passes the same
                    // filter setAdapterToListView uses and stays visible when the list is rebuilt.
                    if (GlobalAttachmentsCommentsActivity.globalCommentType != null) {
                        comment.setCommentType(GlobalAttachmentsCommentsActivity.globalCommentType);
                    }
                    if(AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_EDIT_DELETE_OPTIONS_FOR_GLOBAL_COMMENTS") && GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
                        isPublicCheckBox.isChecked();
                    }

                    // The comment is added to both lists. The domain list is what gets saved, and
                    // the filtered list is what the adapter shows. The adapter here exists only if
                    // the record existed when the view was built.
                    GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments().add(comment);
                    filteredCommentsList.add(comment);
                    globalCommentsAdapter.notifyDataSetChanged();
                    GlobalAttachmentsCommentsActivity.getInstance().setCommentsEdiText(edt_comment_send);
                    // saveInfo re-reads the activity's record and saves all of it, including the
                    // comment just added.
                    saveInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Edit rights depend on the record's entity name, compared case-insensitively.
        // ProductRegistration, ProductSupport and Claim each ask the activity with their own
        // privilege and status keys plus the current status code. A null or any other entity name
        // makes the screen editable.
        if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain() != null) {

            if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductRegistration")) {
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("REGISTRATION_EDIT","REGISTRATION_EDIT_STATUS",GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductSupport")) {
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("SUPPORT_EDIT","SUPPORT_EDIT_STATUS",GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("Claim")) {
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("WARRANTY_CLAIM_EDIT","WARRANTY_CLAIM_EDIT_STATUS",GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else {
                isEditable = true;
            }
        } else {
            // With no record, editing is allowed only on the isFromKO path with its feature flag;
            // otherwise isEditable stays false.
            if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO && AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO")) {
                isEditable = true;
            }
        }

        if(!isEditable) {
            ll_comment_send.setVisibility(View.GONE);
        }

        isPublicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // Runs after the views are bound, because it sets text on txt_send and the checkbox.
        displayLocalLabels();
        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing the menu here and in onCreateOptionsMenu keeps option items off this screen at
        // both creation and preparation time.
        menu.clear();
    }

    /**
     * The send label keeps its layout text when there is no localized value. The checkbox label
     * instead passes a default string to getLocaleString.
     */
    public void displayLocalLabels() {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.locale_label_send))!=null)
        {
            txt_send.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.locale_label_send)));
        }
        isPublicCheckBox.setText(LocalizationHelper.getInstance().getLocaleString(getString(R.string.locale_is_public),getString(R.string.label_is_public)));
    }

    /**
     * Appends to filteredCommentsList rather than replacing it, so each caller creates a new list
     * first (onCreateView and the delete reply both do). A new adapter is built on every call, and
     * nothing happens when the record is null.
     */
    private void setAdapterToListView() {
        if(globalAttachmentAndCommentsDomain != null) {
            for (int i = 0; i < globalAttachmentAndCommentsDomain.getComments().size(); i++) {
                // Comments with a null type are skipped. Matching ignores case: for example, a
                // comment of type "Abc" matches an activity type of "ABC". If globalCommentType is
                // null, equalsIgnoreCase returns false and no comment is listed.
                if (globalAttachmentAndCommentsDomain.getComments().get(i).getCommentType() != null) {
                    if (globalAttachmentAndCommentsDomain.getComments().get(i).getCommentType().equalsIgnoreCase(GlobalAttachmentsCommentsActivity.getInstance().globalCommentType))
                        filteredCommentsList.add(globalAttachmentAndCommentsDomain.getComments().get(i));
                }
            }
            globalCommentsAdapter = new GlobalCommentsAdapter(GlobalAttachmentsCommentsActivity.getInstance(), filteredCommentsList);
            list_view_global_comments.setAdapter(globalCommentsAdapter);
        }
    }

    /**
     * Must run before any listener or label setup in onCreateView, since those steps use these
     * fields.
     */
    private void initializeViews(View v) {
        list_view_global_comments = (ListView) v.findViewById(R.id.list_view_global_comments);
        txt_send = (TextView) v.findViewById(R.id.txt_send);
        edt_comment_send = (EditText) v.findViewById(R.id.edt_comment_send);
        ll_comment_send = (LinearLayout) v.findViewById(R.id.ll_comment_send);
        isPublicCheckBox = (CheckBox) v.findViewById(R.id.isPublic);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    public void saveInfo() {
        // A save replaces the activity's record, so each post takes the record the activity holds now.
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
        GlobalAttachmentsAndCommentsSave saveInstance = new GlobalAttachmentsAndCommentsSave(GlobalAttachmentsCommentsActivity.getInstance());
        // KO saves pass a Bundle with IS_KO set to true; the other path passes only the record.
        // Neither call passes a listener, so this fragment does not react to the result of an add
        // or edit save.
        if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
            Bundle b = new Bundle();
            b.putBoolean("IS_KO",true);
            saveInstance.saveAttachmentsAndComments(globalAttachmentAndCommentsDomain,b);
        } else
            saveInstance.saveAttachmentsAndComments(globalAttachmentAndCommentsDomain);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        // Items are added only for the comments list, and only when isEditOptionRequired approves
        // the pressed row's comment. Ids 1 and 2 are the values onContextItemSelected checks for
        // edit and delete.
        if (v.getId()==R.id.list_view_global_comments) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // info.position indexes filteredCommentsList because the adapter shows exactly that
            // list.
            boolean isEditSupported = isEditOptionRequired(filteredCommentsList.get(info.position));
            if(isEditSupported) {
                menu.add(Menu.NONE, 1, 1, LocalizationHelper.getInstance().getLocaleString(getString(R.string.edit), getString(R.string.Label_Edit)));
                menu.add(Menu.NONE, 2, 2, LocalizationHelper.getInstance().getLocaleString(getString(R.string.locale_label_delete), getString(R.string.label_delete)));
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int actionPosition = info.position;
        // Permission is checked again on selection with the same rule. Unknown item ids or a
        // refused comment return false, so the event goes on to other handlers.
        boolean isEditSupported = isEditOptionRequired(filteredCommentsList.get(info.position));
        if(isEditSupported) {
            if (item.getItemId() == 1) {
                if (filteredCommentsList.get(actionPosition) != null) {
                    showEditCommentDialog(actionPosition);
                    return true;
                }
            } else if (item.getItemId() == 2) {
                if(filteredCommentsList.get(actionPosition) != null) {
                    // Marks the comment instead of removing it. The row stays in the list until a
                    // successful reply rebuilds the list in deleteInfo's listener.
                    filteredCommentsList.get(actionPosition).setAction("delete");
                    // The domain's comments are replaced by a copy of the filtered list, so on
                    // delete only comments of the current comment type are sent to the save call,
                    // each carrying its action marker.
                    GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().setComments(new ArrayList<GlobalComment>(filteredCommentsList));
                    deleteInfo();
                }
                // Returns true for the delete id even when the row was null and nothing was sent.
                return true;
            }
        }
        return false;
    }

    /**
     * A session whose business entity type code is "company" (any case) may edit any comment.
     * Otherwise only the creator may, compared as strings: createdBy 42 matches a session id of
     * "42". No session, a null comment or a null creator gives false.
     */
    private boolean isEditOptionRequired(GlobalComment comment) {
        boolean isEditSupported = false;
        if(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()) != null) {
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance());
            if(userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))
                isEditSupported = true;
            else {
                if(comment != null) {
                    if(comment.getCreatedBy() != null) {
                        if(comment.getCreatedBy().toString().equalsIgnoreCase(userSessionInfo.getId())) {
                            isEditSupported = true;
                        } else
                            isEditSupported = false;
                    }
                }
            }
        }
        return isEditSupported;
    }

    private void deleteInfo() {

        // Listener for the delete save. It shows the result and replaces the activity's record
        // with the one returned in the reply.
        AsyncTaskListener saveAttachmentsAndCommentsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if(response != null) {
                    // Success means a meta status of "SUCCESS", in any case. Any other status on a
                    // non-null response goes to the activity's failure handler, and a null
                    // response is ignored.
                    if(response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The message falls back to the built-in string when no localized message
                        // exists.
                        String message = getString(R.string.msg_delete_success);
                        if(LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_msg_delete_success)) != null)
                            message = LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_msg_delete_success));
                        CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), getString(R.string.msg_delete_success), LocalizationHelper.getInstance().getLocaleString(getString(R.string.Label_INFO), getString(R.string.COMMON_LABEL_INFO_TXT)), message, LocalizationHelper.getInstance().getLocaleString(getString(R.string.COMMON_LABEL_OK), getString(R.string.COMMON_LABEL_OK_TEXT)));
                        if(response.getItems() != null && response.getItems().size() > 0) {
                            try {
                                // The response items are turned into JSON with Gson and read back
                                // as a JSONArray, so the first item can be parsed into a record
                                // class. Only item 0 is used.
                                JSONArray json = new JSONArray(new Gson().toJson(response.getItems()));
                                String attachmentsCommentsJson = json.getJSONObject(0).toString();
                                if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
                                    // KO replies are parsed as KCGlobalAttachmentAndComment, and
                                    // other replies as GlobalAttachmentAndCommentsDomain.
                                    GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(new Gson().fromJson(attachmentsCommentsJson, KCGlobalAttachmentAndComment.class));
                                    // When the reply carries attachments, they go through a Gson
                                    // round trip into a List of EntityAttachment for the
                                    // activity's main attachments. The record is then parsed again
                                    // from the same JSON and set, so the activity ends with a
                                    // fresh object.
                                    if(GlobalAttachmentsCommentsActivity.getInstance().globalAttachmentAndCommentsDomain.getAttachments() != null) {
                                        KCGlobalAttachmentAndComment kcGlobalAttachmentAndComment = null;
                                        List<EntityAttachment> attachmentList = null;
                                        Gson gson = new Gson();
                                        String userRequestString = gson.toJson(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments());
                                        java.lang.reflect.Type type = new TypeToken<List<EntityAttachment>>() {
                                        }.getType();
                                        attachmentList = gson.fromJson(userRequestString, type);
                                        GlobalAttachmentsCommentsActivity.getInstance().setMainAttachments(attachmentList);
                                        kcGlobalAttachmentAndComment = new Gson().fromJson(attachmentsCommentsJson, KCGlobalAttachmentAndComment.class);
                                        GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(kcGlobalAttachmentAndComment);

                                    }
                                } else
                                    GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(new Gson().fromJson(attachmentsCommentsJson, GlobalAttachmentAndCommentsDomain.class));
                                // Re-reads the new record and starts an empty list. Because
                                // setAdapterToListView appends, reusing the old list would show
                                // each comment twice.
                                globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
                                filteredCommentsList = new ArrayList<GlobalComment>();
                                setAdapterToListView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        GlobalAttachmentsCommentsActivity.getInstance().handleServiceFailure(response.getMeta());
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        GlobalAttachmentsAndCommentsSave saveInstance = new GlobalAttachmentsAndCommentsSave(GlobalAttachmentsCommentsActivity.getInstance());
        // Only the KO path passes the listener above. On the other path the reply is not handled
        // here and the list is not rebuilt.
        if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_KO",true);
            saveInstance.saveAttachmentsAndComments(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain(), bundle, saveAttachmentsAndCommentsListener);
        } else
            saveInstance.saveAttachmentsAndComments(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is hidden on pause only when the activity instance exists.
        if (GlobalAttachmentsCommentsActivity.getInstance() != null) {
            CommonUtilities.getInstance();
            CommonUtilities.hideSoftKeyboard(GlobalAttachmentsCommentsActivity.getInstance());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.print("check for rotation");
    }

    /**
     * Opens a dialog prefilled with the text of the comment at position. On send, the new text and
     * the "edit" action are written onto that same comment object, the domain's comments become a
     * copy of the filtered list, and the record is saved. An exception while building the dialog
     * is logged, and no dialog is shown.
     */
    private void showEditCommentDialog(final int position) {
        try {
            dialog = new Dialog(GlobalAttachmentsCommentsActivity.getInstance());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.global_comment_edit_dialog);
            setLayoutParamsToDialog(dialog);
            final EditText commentsEditText = (EditText)dialog.findViewById(R.id.commentsEditText);
            TextView sendBtn = (TextView)dialog.findViewById(R.id.btn_save);
            // LABEL_SEND serves as both the locale key and the default text.
            sendBtn.setText(LocalizationHelper.getInstance().getLocaleString(getActivity().getString(R.string.LABEL_SEND), getActivity().getString(R.string.LABEL_SEND)));
            if(filteredCommentsList.get(position).getComments() != null) {
                commentsEditText.setText(filteredCommentsList.get(position).getComments());
            }
            sendBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(filteredCommentsList.get(position) != null && commentsEditText.getText() != null) {
                        filteredCommentsList.get(position).setComments(commentsEditText.getText().toString());
                        filteredCommentsList.get(position).setAction("edit");
                        // The dialog is dismissed and the list refreshed only when the activity
                        // has a record. saveInfo below still runs on every click, even when the
                        // checks above fail.
                        if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain() != null) {
                            GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().setComments(new ArrayList<GlobalComment>(filteredCommentsList));
                            dialog.dismiss();
                            globalCommentsAdapter.notifyDataSetChanged();
                        }
                    }
                    saveInfo();
                }
            });
            dialog.show();
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog width is six sevenths of the screen width. For example, 1080 px gives 6480 / 7 =
     * 925 px after integer division, and the height wraps the content.
     */
    private void setLayoutParamsToDialog(Dialog dialog) {
        DisplayMetrics displayMetrics = GlobalAttachmentsCommentsActivity.getInstance().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        dialog.getWindow().setLayout(width * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
