/*
 * Callbacks for an attachment download's start, percentage progress and finished FileAttachment.
 */
package com.selvimex.common;

import com.selvimex.domain.FileAttachment;

public interface AttachmentDownloadListener {

	public void onDownloadStarted();

	public void onDownloadProgress(int percentage);

	public void onDownloadCompleted(FileAttachment fileAttachment);
}
