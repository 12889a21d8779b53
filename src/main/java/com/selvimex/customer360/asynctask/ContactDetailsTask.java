/*
 * Passes the generic AsyncTaskListener callbacks on to a ContactDetailsTaskListener.
 * getContactDetails starts a ContactDetailsTaskManager for the given activity and bundle and
 * registers this object as that manager's listener. Each callback is forwarded unchanged.
 */
package com.selvimex.customer360.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class ContactDetailsTask implements AsyncTaskListener {
    ContactDetailsTaskListener contactDetailsTaskListener;
    /**
     * Stays false unless the second constructor sets it. Its value decides which manager
     * constructor getContactDetails uses.
     */
    boolean hideProgress = false;
    public ContactDetailsTask(ContactDetailsTaskListener contactDetailsTaskListener) {
        this.contactDetailsTaskListener = contactDetailsTaskListener;
    }
    public ContactDetailsTask(ContactDetailsTaskListener contactDetailsTaskListener, boolean hideProgress) {
        this.contactDetailsTaskListener = contactDetailsTaskListener;
        this.hideProgress = hideProgress;
    }
    public void getContactDetails(AppCompatActivity activity, Bundle bundle) {
        if(hideProgress){
            new ContactDetailsTaskManager(activity,bundle,this, hideProgress).execute();
        } else {
            // The three-argument constructor leaves hideProgress at whatever default the manager
            // base class gives it.
            new ContactDetailsTaskManager(activity,bundle,this).execute();
        }

    }
    @Override
    public void OnTaskStarted() {
        contactDetailsTaskListener.onContactDetailsTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progressvalue) {
        contactDetailsTaskListener.onContactDetailsTaskProgress(progressvalue);
    }

    @Override
    public void OnTaskCompleted(MizeResponse responseObject) {
        contactDetailsTaskListener.onContactDetailsTaskCompleted(responseObject);
    }
}
