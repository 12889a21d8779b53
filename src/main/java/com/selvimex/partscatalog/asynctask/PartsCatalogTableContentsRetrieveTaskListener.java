package com.selvimex.partscatalog.asynctask;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks for the start, progress and completion of the table of contents task.
 */
public interface PartsCatalogTableContentsRetrieveTaskListener
{
	public void onPartsCatalogTableContentsRetrieveTaskStarted();
	public void onPartsCatalogTableContentsRetrieveTaskProgress(int percentage);
	/**
	 * The response may be null when the network request or parsing failed.
	 */
	public void onPartsCatalogTableContentsRetrieveTaskCompleted(MizeResponse response);
}
