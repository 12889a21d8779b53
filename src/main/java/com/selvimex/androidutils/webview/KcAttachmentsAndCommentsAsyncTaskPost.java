/*
 * Fetches one record by id from a service path and parses the reply into a MizeResponse for the
 * task manager's listener. The public constructor targets the content item service.
 * KcGuidedListAsyncTaskPost passes another path through the protected constructor and reuses the
 * same id lookup and parsing.
 */
package com.selvimex.androidutils.webview;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Retrieves the knowledge record in SELECTED_RECORD_ID with its attachments and comments.
 */
public class KcAttachmentsAndCommentsAsyncTaskPost extends AsyncTaskManager {

    private final String path;

    public KcAttachmentsAndCommentsAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        this(context, bundle, listener, "/contentItem/retrieve");
    }

    protected KcAttachmentsAndCommentsAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener, String path) {
        super(context, bundle, listener);
        this.path = path;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String recordId = bundle.getString("SELECTED_RECORD_ID");
        // Without a record id no request is made and the listener gets null.
        if (recordId == null) {
            return null;
        }
        Map<String, String> query = new HashMap<>();
        query.put("id", recordId);
        try {
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(path, "GET", query, null);
            return new JSONParser<Object>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
