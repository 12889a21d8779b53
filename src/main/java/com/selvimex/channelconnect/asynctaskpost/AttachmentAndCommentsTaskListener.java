package com.selvimex.channelconnect.asynctaskpost;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks for loading attachments and comments. The completed callback receives null when the
 * request or parsing failed.
 */
public interface AttachmentAndCommentsTaskListener {
    /**
     * On task started.
     */
    void onAttachmentAndCommentsTaskStarted();

    /**
     * On task in progress.
     *
     * @param percentage the percentage
     */
    void onAttachmentAndCommentsTaskProgress(int percentage);

    /**
     * On task completed.
     *
     * @param results the results
     */
    void onAttachmentAndCommentsTaskCompleted(MizeResponse results);
}
