/*
 * Callbacks signalling that attachment fetching started and delivering its AttachmentDetails on
 * completion.
 */
package com.selvimex.androidutils.attachments;

public interface AttachmentListener {
    void onAttachmentFetchingStarted();
    void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails);
}
