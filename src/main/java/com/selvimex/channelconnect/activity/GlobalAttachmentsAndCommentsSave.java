/*
 * Sends an attachments-and-comments save through AttachmentsAndCommentsSaveTask and handles the
 * reply when the task reports back. If the caller passed an AsyncTaskListener, the raw result goes
 * to it. Otherwise the result updates GlobalAttachmentsCommentsActivity, which is reached through
 * its static getInstance() rather than the activity field. On success the first returned item
 * becomes the activity's domain object. On failure the last comment is removed, the server
 * messages are shown and the comments fragment is redrawn.
 */
package com.selvimex.channelconnect.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.asynctaskpost.AttachmentsAndCommentsSaveTask;
import com.selvimex.channelconnect.asynctaskpost.AttachmentsAndCommentsSaveTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.KCGlobalAttachmentAndComment;
import com.selvimex.domain.common.EntityAttachment;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalAttachmentsAndCommentsSave implements AttachmentsAndCommentsSaveTaskListener {
    /**
     * Context handed to the save task and used as the parent of every dialog this class shows.
     */
    AppCompatActivity activity;
    /**
     * Null unless the three-argument overload was used; once set, it receives every result and
     * replaces all the built-in handling below.
     */
    AsyncTaskListener listener;

    public GlobalAttachmentsAndCommentsSave(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes a null Bundle to the task; the other overloads differ only in the Bundle given and
     * whether a listener is kept.
     */
    public void saveAttachmentsAndComments(GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain) {
        AttachmentsAndCommentsSaveTask attachmentsAndCommentsSaveTask = new AttachmentsAndCommentsSaveTask(this);
        attachmentsAndCommentsSaveTask.saveAttachmentsAndComments(activity, null, globalAttachmentAndCommentsDomain);
    }

    public void saveAttachmentsAndComments(GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain, Bundle bundle) {
        AttachmentsAndCommentsSaveTask attachmentsAndCommentsSaveTask = new AttachmentsAndCommentsSaveTask(this);
        attachmentsAndCommentsSaveTask.saveAttachmentsAndComments(activity, bundle, globalAttachmentAndCommentsDomain);
    }

    /**
     * The listener is kept on this object, so a later call to a shorter overload on the same
     * instance still forwards results to it.
     */
    public void saveAttachmentsAndComments(GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        AttachmentsAndCommentsSaveTask attachmentsAndCommentsSaveTask = new AttachmentsAndCommentsSaveTask(this);
        attachmentsAndCommentsSaveTask.saveAttachmentsAndComments(activity, bundle, globalAttachmentAndCommentsDomain);
        this.listener = asyncTaskListener;
    }

    @Override
    public void onAttachmentsAndCommentsSaveTaskStarted() {

    }

    @Override
    public void onAttachmentsAndCommentsSaveTaskProgress(int p) {

    }

    @Override
    public void onAttachmentsAndCommentsSaveTaskCompleted(MizeResponse result) {
        // A null result with no listener falls through every branch and does nothing.
        if (this.listener != null) {
            this.listener.OnTaskCompleted(result);
        } else if (result != null) {
            // The status is matched to "SUCCESS" ignoring case; a null meta or status counts as
            // failure and goes to the else branch.
            if (result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                // The message text comes from LocalizationHelper, given the locale key and the
                // default string, both read from the activity singleton's resources.
                CommonUtilities.getInstance().showDialog(activity, "Saved Successfully", "Info", LocalizationHelper.getInstance().getLocaleMessageString(GlobalAttachmentsCommentsActivity.getInstance().getString(R.string.LOCALE_MSG_SAVED_SUCCESS), GlobalAttachmentsCommentsActivity.getInstance().getString(R.string.MSG_SAVED_SUCCESS)), "Ok");
                if (result.getItems() != null && result.getItems().size() > 0) {
                    try {
                        Gson gson = new Gson();
                        // The items are serialized to a JSON array and only element 0 is kept;
                        // with two items, the second is ignored.
                        String domainString = (new JSONArray(gson.toJson(result.getItems()))).getJSONObject(0).toString();
                        // In the knowledge-item flow the reply is read as
                        // KCGlobalAttachmentAndComment, so the activity keeps that subtype for its
                        // next save.
                        if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO == true) {
                            GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(gson.fromJson(domainString, KCGlobalAttachmentAndComment.class));
                            if (GlobalAttachmentsCommentsActivity.getInstance().globalAttachmentAndCommentsDomain.getAttachments() != null) {
                                Gson gson2 = new Gson();
                                Type entityAttachmentListType = new TypeToken<List<EntityAttachment>>() {
                                }.getType();
                                // A JSON round trip turns the attachments into
                                // List<EntityAttachment>; the TypeToken supplies the generic
                                // element type, which erasure would otherwise lose.
                                List<EntityAttachment> entityAttachments = gson2.fromJson(gson2.toJson(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments()), entityAttachmentListType);
                                GlobalAttachmentsCommentsActivity.getInstance().setMainAttachments(entityAttachments);
                                if (GlobalAttachmentsCommentsActivity.getInstance().getCommentsEdiText() != null) {
                                    // Clears the comment input after a successful save; this is
                                    // skipped when no EditText has been registered.
                                    GlobalAttachmentsCommentsActivity.getInstance().getCommentsEdiText().setText("");
                                }
                                if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalCommentsFragment() != null) {
                                    // Redraws the comments fragment so it shows the domain object
                                    // that was just replaced.
                                    NavigationHandler.getInstance().refreshFragment(GlobalAttachmentsCommentsActivity.getInstance().getSupportFragmentManager(), GlobalAttachmentsCommentsActivity.getInstance().getSupportFragmentManager().beginTransaction(), GlobalAttachmentsCommentsActivity.getInstance().getGlobalCommentsFragment());
                                }
                            }
                        } else
                            GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(gson.fromJson(domainString, GlobalAttachmentAndCommentsDomain.class));
                    } catch (JSONException e) {
                        // A parse failure is only logged, and by then the success dialog has
                        // already been shown; the activity keeps its previous domain object.
                        e.printStackTrace();
                    }
                }
            } else {
                // Drops the last comment only when the list exists, is not empty and its last
                // entry is not null; a null last entry stays in place.
                if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments().size() > 0 && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments().get(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments().size() - 1) != null) {
                    GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments().remove(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments().size() - 1);
                }
                // Shows the server's messages before the fragment is refreshed to show the trimmed
                // list.
                handleServiceFailure(result.getMeta());
                if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalCommentsFragment() != null) {
                    NavigationHandler.getInstance().refreshFragment(GlobalAttachmentsCommentsActivity.getInstance().getSupportFragmentManager(), GlobalAttachmentsCommentsActivity.getInstance().getSupportFragmentManager().beginTransaction(), GlobalAttachmentsCommentsActivity.getInstance().getGlobalCommentsFragment());
                }
            }
        }
    }

    /**
     * Joins each message's short description, each followed by a newline: "A" and "B" give
     * "A\nB\n". Nothing is shown when the meta is null or has no messages.
     */
    private void handleServiceFailure(ResponseMeta responseMeta) {
        if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
            String errorMsg = "";
            for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                AppMessage appMsg = responseMeta.getAppMessages().get(i);
                errorMsg = errorMsg + appMsg.getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(activity, null, "Info", errorMsg, "Ok");
        }
    }
}
