/*
 * Starts the address type task with itself as the task listener. It forwards the completed
 * response, null included, to the AddressTypesListener given at construction. Start and progress
 * events are ignored.
 */
package com.selvimex.addresslisttypes;

import android.app.Activity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetrieveAddressTypes implements AsyncTaskListener {

    AddressTypesListener adressListener;

    public RetrieveAddressTypes(AddressTypesListener adressListener) {
        this.adressListener = adressListener;
    }

    public void getListOfAddressTypes(Activity activity){
        // Each call creates and runs a new task.
        new AddressTypeAsyncTaskManager(activity,null, RetrieveAddressTypes.this).execute();
    }
    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int progress) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        adressListener.onListOfAddressTypes(mizeResponse);
    }


}
