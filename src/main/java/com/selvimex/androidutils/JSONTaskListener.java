/*
 * Callbacks for a task's start, integer progress and final string result.
 */
package com.selvimex.androidutils;

public interface JSONTaskListener {

    public void OnTaskCompleted(String result);
    public void OnTaskStarted();
    public void OnTaskInProgress(int progress);
}
