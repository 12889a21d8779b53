/*
 * Callback that receives an attachment upload's bytes, the server's response text and whether the
 * upload succeeded.
 */
package com.selvimex.androidutils.genericform;

public interface AttachmentUploadListener {
    void onUploadCompleted(byte[] data, String response, boolean isSuccess);
}
