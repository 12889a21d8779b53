/*
 * Callbacks BitmapManager uses to report an upload starting and its parsed server response.
 */
package com.selvimex.bitmapmanager;

import com.selvimex.domain.MizeResponse;

public interface BitmapUploadListener {
	void onBitmapUploadTaskStarted();
	void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse);
}
