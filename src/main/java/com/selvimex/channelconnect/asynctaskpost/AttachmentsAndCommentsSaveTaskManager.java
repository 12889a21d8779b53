/*
 * Serializes a GlobalAttachmentAndCommentsDomain to JSON and POSTs it as a UTF-8 body on a
 * background thread, then parses the reply into a MizeResponse. The bundle only chooses the
 * endpoint, and the domain object given to the constructor is the payload. onPreExecute tells the
 * listener that the task started.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

@SuppressWarnings("unchecked")
public class AttachmentsAndCommentsSaveTaskManager extends AsyncTaskManager {

    GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;

    public AttachmentsAndCommentsSaveTaskManager(AppCompatActivity context, Bundle bundle, AsyncTaskListener parseCachedMenuAsyncTaskManager, GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain) {
        super(context, bundle, parseCachedMenuAsyncTaskManager);
        this.globalAttachmentAndCommentsDomain = globalAttachmentAndCommentsDomain;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.OnTaskStarted();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MZNetworkResponse mzNetworkResponse;
        MizeResponse mizeResponse = null;
        try {
            String url = "/entity/update";
            // IS_KO defaults to false, so a null bundle or an absent flag keeps the /entity/update
            // endpoint. Only a true flag switches to the knowledge comments endpoint.
            if(bundle != null && bundle.getBoolean("IS_KO",false)){
                url = "/knowledge/admin/updateknowledgeComments";
            }
            // Without a domain object, no request is sent and null is returned.
            if (globalAttachmentAndCommentsDomain != null) {
                JSONParser searchResultParser = new JSONParser();
                String query = searchResultParser.convertDomainToJson(globalAttachmentAndCommentsDomain);
                // The body is wrapped in a StringEntity with UTF-8 so that non-ASCII comment text
                // keeps its encoding. Any exception here or in the parsing leaves the result null.
                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, null, new StringEntity(query, "UTF-8"));
                JSONParser parser = new JSONParser();
                mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());
            }
        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeResponse;
    }
}
