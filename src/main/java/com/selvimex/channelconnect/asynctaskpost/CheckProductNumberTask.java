/*
 * Relays the callbacks of one CheckProductNumberTaskManager run to a
 * CheckProductNumberTaskListener under that interface's names. checkProductNumber starts the
 * manager with this object as its listener, so start, progress and completion each pass through
 * one method here unchanged.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class CheckProductNumberTask implements AsyncTaskListener {

    CheckProductNumberTaskListener checkProductNumberTaskListener;

    public CheckProductNumberTask(CheckProductNumberTaskListener checkProductNumberTaskListener) {
        this.checkProductNumberTaskListener = checkProductNumberTaskListener;
    }

    /**
     * The bundle must hold the search JSON under JSON_RESPONSE_CHECK_PRODUCT_NUMBER. Without it,
     * the manager sends nothing and returns null.
     */
    public void checkProductNumber(AppCompatActivity context, Bundle bundle){
        CheckProductNumberTaskManager checkProductNumberTaskManager = new CheckProductNumberTaskManager(context,bundle,this);
        checkProductNumberTaskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        checkProductNumberTaskListener.onCheckProductNumberTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progress) {
        checkProductNumberTaskListener.onCheckProductNumberTaskProgress(progress);
    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        checkProductNumberTaskListener.onCheckProductNumberTaskCompleted(result);
    }
}
