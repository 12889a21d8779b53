/*
 * Callback for video thumbnail work: a start notice, then the resulting bitmap.
 */
package com.selvimex.androidutils.attachments;

import android.graphics.Bitmap;

public interface VideoThumbnailListener
{
	public void onStarted();

	public void onThumbnailReceived(Bitmap videoThumbnail);
}
