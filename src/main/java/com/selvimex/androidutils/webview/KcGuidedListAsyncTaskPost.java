package com.selvimex.androidutils.webview;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;

/**
 * Retrieves the guided map (its list of knowledge items) of the record in SELECTED_RECORD_ID.
 */
public class KcGuidedListAsyncTaskPost extends KcAttachmentsAndCommentsAsyncTaskPost {

    public KcGuidedListAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener, "/guidedMap/retrieve");
    }
}
