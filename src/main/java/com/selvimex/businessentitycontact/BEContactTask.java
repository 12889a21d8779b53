/*
 * Starts a contact request and relays its outcome to a BEContactTaskListener.
 * retrieveBEContactDetails starts a BEContactTaskManager with this object as its callback. When
 * the task ends, OnTaskCompleted first forwards the raw response to the stored listener. Then, for
 * a SUCCESS status, it converts the first item into a BusinessEntityContact and delivers it
 * through a second callback.
 */
package com.selvimex.businessentitycontact;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntityContact;

public class BEContactTask implements AsyncTaskListener {

    BEContactTaskListener businessEntityContactRetrieveTaskListener;

    public BEContactTask(BEContactTaskListener businessEntityContactRetrieveTaskListener) {
        this.businessEntityContactRetrieveTaskListener = businessEntityContactRetrieveTaskListener;
    }

    public void retrieveBEContactDetails(Activity activity, Bundle bundle) {
        BEContactTaskManager businessEntityContactTaskManager = new BEContactTaskManager(activity, bundle, this);
        businessEntityContactTaskManager.execute();
    }


    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        // The raw response is forwarded before any checks, so the listener also receives null or
        // failed results.
        businessEntityContactRetrieveTaskListener.onBusinessEntityContactRetrieveTaskCompleted(result);
        if(result ==null || result.getMeta()==null || result.getMeta().getStatus()==null){
            return;
        }
        // Only the first item is used; an empty items list is skipped.
        if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems()!=null && !result.getItems().isEmpty() && result.getItems().get(0)!=null){
            // Serialising the generic item with Gson and parsing it back turns it into a typed
            // BusinessEntityContact.
            String item = new Gson().toJson(result.getItems().get(0));
            BusinessEntityContact businessEntityContact = new Gson().fromJson(item,BusinessEntityContact.class);
            businessEntityContactRetrieveTaskListener.getBEContactAfterRetrieved(businessEntityContact);
        }
    }

    @Override
    public void OnTaskInProgress(int percentprogress) {
    }
}
