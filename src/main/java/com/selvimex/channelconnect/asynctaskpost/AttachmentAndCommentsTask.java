/*
 * Adapts the generic AsyncTaskListener callbacks of one background fetch of attachments and
 * comments to the caller's AttachmentAndCommentsTaskListener. getAttachmentAndComments starts an
 * AttachmentAndCommentsTaskManager with this object as its listener, and each callback that
 * manager raises is forwarded one-to-one.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class AttachmentAndCommentsTask implements AsyncTaskListener {

    AttachmentAndCommentsTaskListener attachmentAndCommentsTaskListener;

    public AttachmentAndCommentsTask(AttachmentAndCommentsTaskListener attachmentAndCommentsTaskListener) {
        this.attachmentAndCommentsTaskListener = attachmentAndCommentsTaskListener;
    }

    /**
     * Creates a fresh manager for every request. The bundle must carry the id and entityName
     * values that the manager reads for its query.
     */
    public void getAttachmentAndComments(AppCompatActivity context,Bundle bundle){
        AttachmentAndCommentsTaskManager parseCachedMenuAsyncTaskManager = new AttachmentAndCommentsTaskManager(context,bundle,this);
        parseCachedMenuAsyncTaskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        attachmentAndCommentsTaskListener.onAttachmentAndCommentsTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progress) {
        attachmentAndCommentsTaskListener.onAttachmentAndCommentsTaskProgress(progress);
    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        attachmentAndCommentsTaskListener.onAttachmentAndCommentsTaskCompleted(result);
    }
}
