package com.selvimex.partscatalog.asynctask;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks for the start, progress and completion of the part image task.
 */
public interface PartsCatalogPartImageTaskListener
{
	public void onPartsCatalogPartImageTaskStarted();
	public void onPartsCatalogPartImageTaskProgress(int percentage);
	/**
	 * The response may be null when the network request or parsing failed.
	 */
	public void onPartsCatalogPartImageTaskCompleted(MizeResponse response);
}
