/*
 * Callbacks for GetAccessTokenTask: start, progress, and completion with the token or null.
 */
package com.selvimex.partscatalog.asynctask;

public interface GetAccessTokenTaskListener {
    void onGetAccessTokenTaskCompleted(String accessToken);

    void onGetAccessTokenTaskProgress(int progress);

    void onGetAccessTokenTaskStarted();
}
