package com.selvimex.channelconnect.asynctaskpost;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks for saving attachments and comments. The completed callback receives null when nothing
 * was sent or the request failed.
 */
public interface AttachmentsAndCommentsSaveTaskListener {
    /**
     * On task started.
     */
    void onAttachmentsAndCommentsSaveTaskStarted();

    /**
     * On task in progress.
     *
     * @param percentage the percentage
     */
    void onAttachmentsAndCommentsSaveTaskProgress(int percentage);

    /**
     * On task completed.
     *
     * @param results the results
     */
    void onAttachmentsAndCommentsSaveTaskCompleted(MizeResponse results);
}
