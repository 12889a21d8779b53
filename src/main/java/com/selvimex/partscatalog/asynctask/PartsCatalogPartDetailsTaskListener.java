package com.selvimex.partscatalog.asynctask;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.BomItem;

/**
 * Callbacks for the start, progress and completion of the part details task.
 */
public interface PartsCatalogPartDetailsTaskListener
{
	public void onPartsCatalogPartDetailsTaskStarted();
	public void onPartsCatalogPartDetailsTaskProgress(int percentage);
	/**
	 * Receives the BOM item the task was built with, so the listener can tie the response to the
	 * request.
	 */
	public void onPartsCatalogPartDetailsTaskCompleted(BomItem bomItem,MizeResponse response);
}
