/*
 * Callbacks for a download's start, integer progress, and completion with a success flag and
 * object.
 */
package com.selvimex.androidutils.offline;

import java.io.Serializable;

public interface DownloadListener extends Serializable {

	public Object object=null;
	 void onDownloadStarted() ;
    boolean onDownloadCompleted(boolean result, Object object) ;
    void onDownloadProgress(Integer i) ;
}
