/*
 * Callbacks a task raises when it starts, reports progress and completes with a response.
 */
package com.selvimex;

import com.selvimex.domain.MizeResponse;

public interface AsyncTaskListener {

    public void OnTaskStarted();

    public void OnTaskCompleted(MizeResponse result);

    public void OnTaskInProgress(int progress);
}
