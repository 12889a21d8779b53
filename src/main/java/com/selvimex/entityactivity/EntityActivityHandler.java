/*
 * Process-wide singleton that fronts entity activity features: comments, attachments and video
 * streams. On first need it loads service URLs from "entityActivity_services.properties", then
 * starts async tasks or delegates to its single EntityActivtyManager, which also holds the
 * downloaded attachment bytes. Save, delete, detail, list and video methods load the properties
 * first. The download and list-of methods go straight to the manager. Each video stream method
 * writes a GET request type and a URL from the properties into a bundle before passing it on.
 */
package com.selvimex.entityactivity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EntityActivityHandler {

    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static EntityActivityHandler instance = new EntityActivityHandler();

    private EntityActivtyManager entityActivtyManager;


    private EntityActivityHandler() {
        // The manager is created once with the handler and has no setter, so every caller shares
        // the same instance and its state.
        if(entityActivtyManager == null) {
            entityActivtyManager = new EntityActivtyManager();
        }
    }

    public static EntityActivityHandler getInstance() {
        return instance;
    }

    public EntityActivtyManager getEntityActivtyManager() {
        return entityActivtyManager;
    }

    /**
     * Package-private so EntityActivityDeleteAsyncTask can read URLs directly. It stays null until
     * loadEntityActivityProperties succeeds.
     */
    Properties entityActivityProperties;

    /**
     * Loads the properties only while the field is null. If loading throws, the field stays null
     * and the next call tries again.
     */
    private void loadEntityActivityProperties(AppCompatActivity context)
    {
        try {
            if (entityActivityProperties == null) {
                entityActivityProperties = CommonUtilities.getInstance().getServiceProperties(context, "entityActivity_services.properties");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveEntityActivity(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        loadEntityActivityProperties(context);
        // The properties are loaded before the save task starts so its URLs can be looked up.
        new saveEntityActivityAsyncTaskPost(context, bundle, listener, hideProgress).execute();
    }

    public void deleteEntityActivity(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        // With a null bundle nothing starts and the listener is never called.
        if(bundle != null) {
            loadEntityActivityProperties(context);
            new EntityActivityDeleteAsyncTask(context, bundle, listener, hideProgress).execute();
        }
    }

    public void retrieveDetailsFromId(AppCompatActivity context, String attachmentId, AsyncTaskListener listener, boolean hideProgress) {
        loadEntityActivityProperties(context);
        getEntityActivtyManager().retrieveDetailsById(context, attachmentId, listener, hideProgress);
    }

    public void retrieveEntityActivityList(AppCompatActivity context, String entityName, String entityId,
                                           AsyncTaskListener listener, boolean hideProgress) {
        // Defaults to an empty sort name and order and an edition number of 0.
        retrieveEntityActivityList(context, entityName, entityId, "", "", listener, hideProgress, 0);
    }

    public void retrieveEntityActivityList(AppCompatActivity context, String entityName, String entityId,
                                           String sortName, String sortOrder, AsyncTaskListener listener, boolean hideProgress, long sysEditionNumber) {
        loadEntityActivityProperties(context);
        getEntityActivtyManager().checkResultDefAtributes(context, entityName, entityId, sortName, sortOrder, listener,  hideProgress, sysEditionNumber);

    }



    public void downloadAttachments(AppCompatActivity context, ArrayList<HomeList> attachmentList, ImageDownloadListener listener, boolean hideProgress){
        // No properties are loaded here; all three download overloads rely on the manager alone.
        getEntityActivtyManager().downloadAllAttachments(context, attachmentList, listener, hideProgress);
    }

    public void downloadAttachments(AppCompatActivity context, List<EntityAttachment> attachmentList, ImageDownloadListener listener, boolean hideProgress){
        getEntityActivtyManager().downloadAllAttachments(context, attachmentList, listener, hideProgress);
    }

    public void downloadAttachments(AppCompatActivity context, String entityName, String entityId, ImageDownloadListener listener, boolean hideProgress){
        getEntityActivtyManager().downloadAllAttachments(context, entityName, entityId, listener, hideProgress);
    }

    public ArrayList<HomeList> getEntityAttachmentsHomeList(List attachmentList){
        return getEntityActivtyManager().getAttachmentsHomeList(attachmentList);
    }

    public ArrayList<String> getEntityAttachmentsIdList(List attachmentList){
        return getEntityActivtyManager().getAttachmentsIdsList(attachmentList);
    }

    public ArrayList<HomeList> getEntityActivtyCommentsHomeList(List attachmentList) {
        return getEntityActivtyManager().getCommentsHomeList(attachmentList);
    }

    public void retrieveListOfEntityAttachments(AppCompatActivity context, List attachmentIdList, UpdateListener listener, boolean hideProgress) {
        // The activity type is passed as the literal "Attachments", while the comments variant
        // passes "comments" in lower case.
        getEntityActivtyManager().EntityActivityListOf(context, attachmentIdList, listener, hideProgress, "Attachments");
    }

    public void retrieveListOfEntityComments(AppCompatActivity context, List commentIdList, UpdateListener listener, boolean hideProgress) {
        getEntityActivtyManager().EntityActivityListOf(context, commentIdList, listener, hideProgress, "comments");
    }

    public Map<String, byte[]> getDownloadedImageMap(){
        return getEntityActivtyManager().getDownloadedAttachmentsMap();
    }

    /**
     * DownloadImageAsyncTask calls this after each attachment, so the manager's map reflects the
     * latest downloads.
     */
    public void setDownloadedImageMap(Map<String, byte[]> downloadedImages){
        getEntityActivtyManager().setDownloadedAttachmentsMap(downloadedImages);
    }

    /**
     * Returns true only if AccessControlManager reports that the user holds the
     * "Activity_Attachment_Delete" role.
     */
    public boolean isEAAttachmentDeleteFnAvailable(Context context) {
        String[] privileges = new String[]{"Activity_Attachment_Delete"};
        return AccessControlManager.getInstance().isUserRoleExist(context, Arrays.asList(privileges));
    }

    /**
     * Same check as above, but for the "Activity_Comments_Delete" role.
     */
    public boolean isEACommentDeleteFnAvailable(Context context) {
        String[] privileges = new String[]{"Activity_Comments_Delete"};
        return AccessControlManager.getInstance().isUserRoleExist(context, Arrays.asList(privileges));
    }

    public void retrieveOnVideoStreamsList(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        // A null bundle is replaced with a new one. Otherwise the caller's bundle is modified, and
        // its REQUEST_TYPE and URL keys are overwritten.
        if(bundle == null) bundle = new Bundle();
        loadEntityActivityProperties(context);
        bundle.putString("REQUEST_TYPE", "GET");
        // If the properties failed to load, the URL key is left unset instead of being written.
        if(entityActivityProperties != null)
            bundle.putString("URL", entityActivityProperties.getProperty("on_video_get_streams"));
        getEntityActivtyManager().genericOnVideosAsyncTask(context, bundle, listener,  hideProgress);
    }

    public void stopVideoRecordingStreams(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        if(bundle == null) bundle = new Bundle();
        loadEntityActivityProperties(context);
        // The properties are read without a null check here. A missing key gives a null URL, which
        // is stored as is.
        String url = entityActivityProperties.getProperty("on_video_stop_record");
        bundle.putString("REQUEST_TYPE", "GET");
        bundle.putString("URL", url);
        getEntityActivtyManager().genericOnVideosAsyncTask(context, bundle, listener,  hideProgress);
    }


    public void startRecordingVideoStreams(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        if(bundle == null) bundle = new Bundle();
        loadEntityActivityProperties(context);
        // Same flow as stopVideoRecordingStreams, but with the record-streams URL.
        String url = entityActivityProperties.getProperty("on_video_record_streams");
        bundle.putString("REQUEST_TYPE", "GET");
        bundle.putString("URL", url);
        getEntityActivtyManager().genericOnVideosAsyncTask(context, bundle, listener,  hideProgress);
    }

    public void retrieveStreamInfo(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        if(bundle == null) bundle = new Bundle();
        loadEntityActivityProperties(context);
        // Same flow again, using the stream-info URL.
        String url = entityActivityProperties.getProperty("on_video_get_streamInfo");
        bundle.putString("REQUEST_TYPE", "GET");
        bundle.putString("URL", url);
        getEntityActivtyManager().genericOnVideosAsyncTask(context, bundle, listener,  hideProgress);
    }

}
