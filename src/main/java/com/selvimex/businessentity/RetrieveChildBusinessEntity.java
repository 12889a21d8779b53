/*
 * Starts a child-entity task and forwards its start and completion callbacks to the supplied
 * ChildBEListener. getChildBusinessEntity creates and executes a new ChildBEAsyncTaskManager with
 * this object as listener on each call; progress values are discarded.
 */
package com.selvimex.businessentity;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetrieveChildBusinessEntity implements AsyncTaskListener {

    /**
     * Receives the forwarded callbacks; a null listener makes each callback throw a
     * NullPointerException.
     */
    ChildBEListener businessEntityListener;

    public RetrieveChildBusinessEntity(ChildBEListener businessEntityListener) {
        this.businessEntityListener = businessEntityListener;
    }

    public void getChildBusinessEntity(Activity activity, Bundle bundle) {
        ChildBEAsyncTaskManager asyncTaskManager = new ChildBEAsyncTaskManager(activity, bundle, this);
        asyncTaskManager.execute();

    }

    @Override
    public void OnTaskStarted() {
        businessEntityListener.onChildBETaskStarted();

    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        businessEntityListener.onChildBETaskCompleted(result);
    }

    @Override
    public void OnTaskInProgress(int progress) {

    }
}
