/*
 * Callbacks for a task's start, its percentage progress, and completion with dropdown items and a
 * CatalogDefn.
 */
package com.selvimex.common;

import java.util.ArrayList;

public interface GetAsyncTaskListener {
	 void OnTaskStarted();
	 void OnTaskCompleted(ArrayList<DropdownModel> response, CatalogDefn catalogDefn);
	 void OnTaskInProgress(int percentage);
}
