/*
 * Starts a SupportXrefManager with itself as the listener and reduces the finished response to a
 * single EntityXRef for its SupportXrefListener. A response reaches the listener only if its meta
 * status equals SUCCESS, ignoring case, and its items list is non-empty. Other statuses go to
 * SupportActionHandler, and a null response, meta or status is dropped without any callback.
 */
package com.selvimex.support.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.xref.EntityXRef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supporter class to get the xref data's
 */
public class SupportXrefUtility implements AsyncTaskListener {

    SupportXrefListener supportXrefListener;

    public SupportXrefUtility(SupportXrefListener supportXrefListener) {
        this.supportXrefListener = supportXrefListener;
    }

    /**
     * Method to get the xref value
     *
     * @param context
     * @param bundle
     */
    public void getXrefValue(AppCompatActivity context, Bundle bundle) {
        // Each call runs a new task, and the bundle must hold the entityXRef key or the task
        // completes with null.
        new SupportXrefManager(context,
                bundle, this).execute();
    }


    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int progress) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse responseObject) {
        if (responseObject != null && responseObject.getMeta() != null && responseObject.getMeta().getStatus() != null) {
            if (responseObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                if (responseObject.getItems() != null) {
                    // Items are round-tripped through Gson JSON so the first element, whatever
                    // type the parser produced, can be read back as an EntityXRef; for example,
                    // two items yield only the first.
                    String jsonStr = new Gson().toJson(responseObject.getItems());
                    if (jsonStr != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(jsonStr);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                if (jsonObject != null) {
                                    EntityXRef entityXRef = new Gson().fromJson(jsonObject.toString(), EntityXRef.class);
                                    supportXrefListener.getSelectedXrefValue(entityXRef);
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                SupportActionHandler.getInstance().handleFailureData(responseObject.getMeta());
            }
        }
    }
}
