/*
 * Starts a background save of attachments and comments and relays its start, progress and
 * completion to an AttachmentsAndCommentsSaveTaskListener. saveAttachmentsAndComments hands the
 * domain object to an AttachmentsAndCommentsSaveTaskManager that serializes and posts it. This
 * object is that manager's listener, so the caller sees only the save-specific callback names.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;

public class AttachmentsAndCommentsSaveTask implements AsyncTaskListener {

    AttachmentsAndCommentsSaveTaskListener attachmentsAndCommentsSaveTaskListener;

    public AttachmentsAndCommentsSaveTask(AttachmentsAndCommentsSaveTaskListener attachmentsAndCommentsSaveTaskListener) {
        this.attachmentsAndCommentsSaveTaskListener = attachmentsAndCommentsSaveTaskListener;
    }

    /**
     * The bundle may be null, and then the manager posts to its default update endpoint. A null
     * domain object means the manager makes no request and returns null from doInBackground.
     */
    public void saveAttachmentsAndComments(AppCompatActivity context,Bundle bundle, GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain){
        AttachmentsAndCommentsSaveTaskManager attachmentsAndCommentsSaveTaskManager = new AttachmentsAndCommentsSaveTaskManager(context,bundle,this,globalAttachmentAndCommentsDomain);
        attachmentsAndCommentsSaveTaskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        attachmentsAndCommentsSaveTaskListener.onAttachmentsAndCommentsSaveTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progress) {
        attachmentsAndCommentsSaveTaskListener.onAttachmentsAndCommentsSaveTaskProgress(progress);
    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        attachmentsAndCommentsSaveTaskListener.onAttachmentsAndCommentsSaveTaskCompleted(result);
    }
}
