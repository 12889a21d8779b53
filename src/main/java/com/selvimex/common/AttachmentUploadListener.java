/*
 * Callback receiving an upload's bytes, file name and signed flag.
 */
package com.selvimex.common;

public interface AttachmentUploadListener {

	public void onUploadCompleted(byte[] data, String fileName,
			boolean isSigned);
}
