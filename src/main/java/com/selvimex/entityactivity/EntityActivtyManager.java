/*
 * Drives the activity feed for an entity: it splits generic activity records into comments and
 * attachments, searches activities page by page, fetches each activity's details and downloads
 * attachment files. A search first needs result attributes, taken from the local database cache or
 * else from the server attributes service and then cached. doServiceCall turns those attributes
 * into the result definition of a Gson-serialized search request. Detail and download tasks run on
 * one static five-thread pool, and the fan-out flows count finished responses in the shared
 * resultSize field before reporting. Download flows reset and refill this instance's URL map and
 * image map, so one instance should run one download at a time.
 */
package com.selvimex.entityactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.appcompat.app.AppCompatActivity;

import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FilenameUtils;

/**
 * Instances hold mutable state between calls (result attributes, a counter, two maps); only the
 * executor is shared across instances.
 */
public class EntityActivtyManager {

    /**
     * Result attributes of the activity entity, set from the database cache in
     * checkResultDefAtributes or from the server in loadResultAttributes; doServiceCall reads it
     * without a null check, so one of those must set it first.
     */
    ResultAttribute[] resultAttr = null;
    /**
     * Stores the serialized result attributes keyed by the name from getEntityName, so users with
     * and without ACTIVITY_SAVE get separate cache entries.
     */
    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
    /**
     * Downloaded bytes keyed by the name passed to copyInputStreamToFile; downloadAttachmentImages
     * replaces it with an empty LinkedHashMap before each download, and copyAttachments then
     * writes entries in insertion order.
     */
    Map<String, byte[]> mMapImages=null;
    /**
     * Count of finished detail responses; both EntityActivityListOf and the HomeList overload of
     * downloadAllAttachments use it, so running both at once on one instance mixes their counts.
     */
    private int resultSize=0;
    /**
     * Maps attachment URL to name; null until a downloadAllAttachments overload installs a fresh
     * map.
     */
    private HashMap<String,String> attachmentsUrlMap=null;
    /**
     * Static, so the cap covers detail, notification and image tasks from every instance; extra
     * tasks wait in the pool's unbounded queue.
     */
    private static final ExecutorService ENTITY_ACTIVITY_EXECUTOR = Executors.newFixedThreadPool(5);

    /**
     * Round-trips the raw list through Gson to get typed HomeList items, then keeps those whose
     * master_TypeName is comment or comments in any case; a null input returns null, not an empty
     * list. Example: items typed Comment, Attachment and COMMENTS give a list of the first and
     * third.
     */
    public ArrayList<HomeList> getCommentsHomeList(List result) {
        ArrayList<HomeList> mList = null;
        if(result!=null) {
            mList = new ArrayList<HomeList>();
            String s_entityActivities = new Gson().toJson(result);
            HomeList[] activityItems = new Gson().fromJson(s_entityActivities, HomeList[].class);

            for (int i = 0; i < activityItems.length; i++) {
                Attributes[] attrs = activityItems[i].getAttributes();
                for (int j = 0; j < attrs.length; j++) {
                    String name = attrs[j].getName();
                    switch (name) {
                        case "master_TypeName":
                            if (attrs[j].getValue().equalsIgnoreCase("comment")) {
                                mList.add(activityItems[i]);
                            } else if (attrs[j].getValue().equalsIgnoreCase("comments")) {
                                mList.add(activityItems[i]);
                            }
                            break;
                    }
                }
            }
        }
        return mList;
    }
    /**
     * Same filtering as getCommentsHomeList with the single type Attachment, matched ignoring
     * case; a null input returns null.
     */
    public ArrayList<HomeList> getAttachmentsHomeList(List result) {
        ArrayList<HomeList> mList=null;
        if(result!=null) {
            mList = new ArrayList<HomeList>();
            String s_entityActivities = new Gson().toJson(result);
            HomeList[] activityItems = new Gson().fromJson(s_entityActivities, HomeList[].class);

            for (int i = 0; i < activityItems.length; i++) {
                Attributes[] attrs = activityItems[i].getAttributes();
                for (int j = 0; j < attrs.length; j++) {
                    String name = attrs[j].getName();
                    switch (name) {
                        case "master_TypeName":
                            if (attrs[j].getValue().equalsIgnoreCase("Attachment")) {
                                mList.add(activityItems[i]);
                            }
                            break;
                    }
                }
            }
        }
        return mList;
    }
    /**
     * Runs a GenericAsyncTask with the caller's bundle through plain execute, not the shared pool.
     */
    public void genericOnVideosAsyncTask(AppCompatActivity activity, Bundle searchBundle, AsyncTaskListener listner, boolean hideProgress) {
        GenericAsyncTask genericAsyncTask = new GenericAsyncTask(activity,searchBundle,listner,hideProgress);
        genericAsyncTask.execute();
    }
    /**
     * Collects the master_Id value of each attachment item, taking the first such attribute per
     * item; items without one add nothing, and a null input gives an empty list rather than null.
     */
    public ArrayList<String> getAttachmentsIdsList(List result) {
        ArrayList<String> mList=new ArrayList<>();
        if(result!=null) {
            ArrayList<HomeList> attachmentsList = getAttachmentsHomeList(result);
            if (attachmentsList != null) {
                for (int i = 0; i < attachmentsList.size(); i++) {
                    Attributes[] attrs = attachmentsList.get(i).getAttributes();
                    for (int j = 0; j < attrs.length; j++) {
                        String name = attrs[j].getName();
                        if (name.equalsIgnoreCase("master_Id")) {
                            mList.add(attrs[j].getValue());
                            break;
                        }
                    }
                }
            }
        }
        return mList;
    }

    /**
     * Asks the attributes service for the entity's definition and, when it yields result
     * attributes, caches them and starts the search. Three sources are tried in order: the search
     * entity definition's resultDefn (only when it also lists result attributes), the first item's
     * own non-empty resultAttributes, then the first item's resultDefn. If none applies, or items
     * is empty, the method returns without searching or calling listner.
     */
    private void loadResultAttributes(final AppCompatActivity context, final String entityCode, final String searchEntityType, final AsyncTaskListener listner, boolean hideProgress, long page_index) {
        com.attributes.Attributes attributes = new com.attributes.Attributes(new AttributesListener() {
            @Override
            public void onAttributesTaskStarted() {
            }

            @Override
            public void onAttributesTaskCompleted(MizeResponse response) {
                // Success needs non-null meta with status SUCCESS in any case plus non-null items;
                // anything else goes to HandleFailure.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
                    // Items arrive untyped, so they are serialized and parsed again as
                    // SavedSearchDetailItem.
                    String itemsString = new Gson().toJson(response.getItems());
                    SavedSearchDetailItem[] items = new Gson().fromJson(itemsString, SavedSearchDetailItem[].class);
                    if (items == null || items.length == 0) {
                        return;
                    }
                    // Only the first item is consulted; later items are ignored.
                    SearchEntityDefn defn = items[0].getSearchEntityDefn();
                    if (defn != null && defn.getResultAttributes() != null && defn.getResultDefn() != null) {
                        // The definition is parsed by Gson into ResultDefinition and only its
                        // attributes are kept; the cache is written only when they are non-null.
                        ResultDefinition resdef = new Gson().fromJson(defn.getResultDefn(), ResultDefinition.class);
                        resultAttr = resdef != null ? resdef.getAttributes() : null;
                        if(resultAttr!=null)
                            saveEntityDefAttributes(context,resultAttr);
                        doServiceCall(context, entityCode, searchEntityType,  listner, hideProgress, page_index);

                    } else if (items[0].getResultAttributes() != null && items[0].getResultAttributes().length > 0) {
                        resultAttr = items[0].getResultAttributes();
                        if(resultAttr!=null)
                            saveEntityDefAttributes(context,resultAttr);
                        doServiceCall(context, entityCode, searchEntityType,  listner, hideProgress, page_index);
                    } else if (items[0].getResultDefn() != null) {
                        ResultDefinition resdef = new Gson().fromJson(items[0].getResultDefn(), ResultDefinition.class);
                        resultAttr = resdef.getAttributes();
                        if(resultAttr!=null)
                            saveEntityDefAttributes(context,resultAttr);
                        doServiceCall(context, entityCode, searchEntityType,  listner, hideProgress, page_index);
                    }
                } else {
                    HandleFailure(response, context);
                }
            }
        });

        // The lookup uses the entity name from getEntityName, not entityCode, so one cached
        // definition serves every entity searched under that name.
        Bundle searchBundle = new Bundle();
        searchBundle.putString("entityName", getEntityName(context));
        searchBundle.putBoolean("with_out_login", false);
        attributes.getAttributes(context, searchBundle);

    }

    /**
     * A null response, or one without meta, means no server contact; otherwise the app messages in
     * the meta are joined into the dialog text.
     */
    private void HandleFailure(MizeResponse response, AppCompatActivity context) {
        if (response == null || response.getMeta() == null) {
            CommonUtilities.getInstance().showDialog(context, "", "Error..!", "Cannot connect to Server", "ok");

        } else {
            CommonUtilities.getInstance().showDialog(context, "", "Error..!", getErrorMsg(response.getMeta()), "ok");
        }
    }

    /**
     * Concatenates the toString of each app message with no separator, so several messages run
     * together in the dialog.
     */
    private String getErrorMsg(ResponseMeta meta) {
        StringBuffer msg = new StringBuffer();
        for (int i = 0; i < meta.getAppMessages().size(); i++) {
            AppMessage appMesage = meta.getAppMessages().get(i);
            msg.append(appMesage.toString());
        }
        return msg.toString();
    }

    /**
     * Serializes the attributes to JSON and saves them under the current entity name; later
     * searches read them back through getResultDefAttributes.
     */
    private void saveEntityDefAttributes(AppCompatActivity context,ResultAttribute[] attributes) {
        String ResultAttributes = new Gson().toJson(attributes);
        offlineDataHelper.saveOrUpdateEntityToDB(context,getEntityName(context), ResultAttributes);
    }

    /**
     * Any exception while reading or parsing is printed and turned into null, which sends
     * checkResultDefAtributes to the server path.
     */
    private ResultAttribute[] getResultDefAttributes(AppCompatActivity context,String entityname) {
        ResultAttribute[] resultDefAttributes = null;
        try {
            String entityJson = offlineDataHelper.getEntityFromDB(context,entityname);
            resultDefAttributes = new Gson().fromJson(entityJson, ResultAttribute[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultDefAttributes;
    }
    /**
     * Convenience form with empty entity type and search text; the int page index widens to long.
     */
    public void checkResultDefAtributes(final AppCompatActivity context, String entityCode, String searchEntityType,  final AsyncTaskListener listner, boolean hideProgress, int page_index) {
        checkResultDefAtributes(context,entityCode,searchEntityType,"","",listner,hideProgress,page_index);
    }

    /**
     * With cached result attributes it searches at once; otherwise loadResultAttributes fetches
     * and caches them before searching.
     */
    public void checkResultDefAtributes(final AppCompatActivity context, String entityCode, String searchEntityType, String entityType, String searchText, final AsyncTaskListener listner, boolean hideProgress, long page_index) {
        ResultAttribute[] tempAttributes = getResultDefAttributes(context,getEntityName(context));
        if(tempAttributes!=null) {
            resultAttr=tempAttributes;
            doServiceCall(context, entityCode, searchEntityType, entityType, searchText, listner, hideProgress, page_index);
        }else{
            loadResultAttributes(context, entityCode, searchEntityType, listner, hideProgress, page_index);
        }
    }


    /**
     * Form used after a server load, searching with empty entity type and search text.
     */
    private void doServiceCall(AppCompatActivity context, String entityCode, String searchEntityType, AsyncTaskListener listner, boolean hideProgress, long page_index) {
        doServiceCall(context,entityCode,searchEntityType,"","",listner,hideProgress,page_index);
    }

    /**
     * Builds the activity search from five filter attributes, a result definition copied from
     * resultAttr, page size 10 and the caller's page index, all serialized by Gson into the
     * postString bundle entry.
     */
    private void doServiceCall(AppCompatActivity context, String entityCode, String searchEntityType, String entityType,String searchText, AsyncTaskListener listner, boolean hideProgress, long page_index){

        Bundle searchBundle = new Bundle();
        SearchRequest request = new SearchRequest();
        request.setEntityLabel("Activity");
        SearchRequestAttribute requestSearchTextAttribute = new SearchRequestAttribute();
        ArrayList<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();

        // The search text filter is always sent, even when searchText is empty.
        requestSearchTextAttribute.setName("search_text");
        requestSearchTextAttribute.setCondition("CONTAINS");
        requestSearchTextAttribute.setValue(searchText);
        attrList.add(requestSearchTextAttribute);

        SearchRequestAttribute requestEntityIdAttribute = new SearchRequestAttribute();
        requestEntityIdAttribute.setCondition("IN");
        requestEntityIdAttribute.setName("master_EntityId");
        // entityCode and searchEntityType each go in as a single value under an IN condition.
        requestEntityIdAttribute.setValue(entityCode);
        attrList.add(requestEntityIdAttribute);

        SearchRequestAttribute requestStatusAttribute = new SearchRequestAttribute();
        // The status filter compares against DELETED with condition EQN; the condition string goes
        // to the server as is.
        requestStatusAttribute.setCondition("EQN");
        requestStatusAttribute.setName("master_Status");
        requestStatusAttribute.setValue("DELETED");
        attrList.add(requestStatusAttribute);

        SearchRequestAttribute requestTypeIdAttribute = new SearchRequestAttribute();
        requestTypeIdAttribute.setCondition("IN");
        requestTypeIdAttribute.setName("master_EntityType");
        requestTypeIdAttribute.setValue(searchEntityType);
        attrList.add(requestTypeIdAttribute);

        SearchRequestAttribute requestTypeAttribute = new SearchRequestAttribute();
        requestTypeAttribute.setCondition("IN");
        // The type filter's attribute name depends on a feature check: master_Type when the
        // feature is included, master_TypeName otherwise; its value is entityType either way.
        if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT"))
            requestTypeAttribute.setName("master_Type");
        else
            requestTypeAttribute.setName("master_TypeName");
        requestTypeAttribute.setValue(entityType);
        attrList.add(requestTypeAttribute);

        request.setAttributes(attrList);

        request.setEntityName(getEntityName(context));
        int pager = 10;
        // Built only when the request has no result definition; each result attribute contributes
        // name, label code, hidden flag, label and type, in resultAttr order.
        if (request.getResultDefn() == null) {
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttr = new ArrayList<SearchResponseAttribute>();
            for (int i = 0; i < resultAttr.length; i++) {
                SearchResponseAttribute respobj = new SearchResponseAttribute();
                respobj.setName(resultAttr[i].getName());
                respobj.setLabelCode(resultAttr[i].getLabelCode());
                respobj.setHidden(resultAttr[i].getHidden());
                respobj.setLabel(resultAttr[i].getLabel());
                respobj.setType(resultAttr[i].getType());
                responseAttr.add(respobj);
            }
            meta.setAttributes(responseAttr);
            request.setResultDefn(meta);
        }
        // Paging is stored twice: inside the JSON body and as pageIndex and pageSize bundle
        // entries.
        request.setPageIndex(page_index);
        request.setPageSize(pager);

        searchBundle.putLong("pageIndex", page_index);
        searchBundle.putInt("pageSize", pager);
        String postString = new Gson().toJson(request);
        searchBundle.putString("postString", postString);

        searchEntityActivity(context,searchBundle,listner,hideProgress);
    }


    /**
     * Runs the list search with plain execute rather than the shared pool; doServiceCall fills the
     * bundle with postString, pageIndex and pageSize.
     */
    public void searchEntityActivity(AppCompatActivity context,Bundle searchBundle,AsyncTaskListener listner,boolean hideProgress){
        RetrieveEntityActivityListAsyncTask retrieveAsyncTask = new RetrieveEntityActivityListAsyncTask(context, searchBundle, listner,hideProgress);
        retrieveAsyncTask.execute();
    }

    public Map<String,byte[]> getDownloadedAttachmentsMap(){
        return mMapImages;
    }

    public void setDownloadedAttachmentsMap(Map<String,byte[]> mapImages){
        mMapImages=mapImages;
    }

    /**
     * Writes each entry through BitmapManager, skipping null keys or values, then reports
     * finished. An exception stops the remaining copies but still reports finished, so the caller
     * is told on the error path too.
     */
    public void copyAttachments(AppCompatActivity context, ImageDownloadListener imageDownloadListener){
        BitmapManager bitmapManager=new BitmapManager(context);
        try {
            Map<String, byte[]> map = getDownloadedAttachmentsMap();
            if(map!=null) {
                for (Map.Entry<String, byte[]> entry : map.entrySet()) {
                    if(entry!=null && entry.getKey()!=null && entry.getValue()!=null)
                     bitmapManager.copyInputStreamToFile(context,entry.getValue(), entry.getKey());
                }
            }
            imageDownloadListener.onDownloadFinished();
        }catch (Exception e){
            imageDownloadListener.onDownloadFinished();
            e.printStackTrace();
        }
    }
    /**
     * Resets the image map, then runs DownloadImageAsyncTask with no bundle; on completion,
     * whatever the response, the image map's contents are copied to files and copyAttachments
     * reports finished.
     */
    public void downloadAttachmentImages(final AppCompatActivity context, final ImageDownloadListener imageDownloadListener, boolean hideProgress){
        setDownloadedAttachmentsMap(new LinkedHashMap<>());
        AsyncTaskListener listener=new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                imageDownloadListener.onDownloadStarted();
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                copyAttachments(context,imageDownloadListener);
            }

            @Override
            public void OnTaskInProgress(int progress) {
                System.out.println("dev===downloadAttachmentImages in progress");
                imageDownloadListener.onDownloadProgress(progress);
            }
        };
        DownloadImageAsyncTask downloadImageAsyncTask=new DownloadImageAsyncTask(context,null,listener,hideProgress);
        // All calls share one fixed pool of five threads.
        downloadImageAsyncTask.executeOnExecutor(ENTITY_ACTIVITY_EXECUTOR);
    }

    /**
     * Fetches one activity by id on the shared pool; the id travels as item_id and the result
     * reaches listener.
     */
    public void retrieveDetailsById(AppCompatActivity context, String id,AsyncTaskListener listener,boolean hideProgress){
        Bundle searchBundle = new Bundle();
        searchBundle.putString("item_id",id);
        GetEntityActivityAsyncTask asyncTask=new GetEntityActivityAsyncTask(context,searchBundle,listener,hideProgress);
        asyncTask.executeOnExecutor(ENTITY_ACTIVITY_EXECUTOR);
    }

    /**
     * Passes the caller's bundle unchanged to RetrieveEmailNotificationsAsyncTask on the shared
     * pool.
     */
    public void retrieveEmailNotifications(AppCompatActivity context,Bundle searchBundle,AsyncTaskListener listener,boolean hideProgress){
        RetrieveEmailNotificationsAsyncTask asyncTask=new RetrieveEmailNotificationsAsyncTask(context,searchBundle,listener,hideProgress);
        asyncTask.executeOnExecutor(ENTITY_ACTIVITY_EXECUTOR);
    }

    /**
     * Rebuilds the URL map from the attachments, then downloads; a URL listed twice keeps its last
     * name, and a null list still starts a download with an empty map. The wrapper forwards start,
     * progress and finish to the caller.
     */
    public void downloadAllAttachments(final AppCompatActivity context, List<EntityAttachment> list, final ImageDownloadListener imageDownloadListener,boolean hideProgress){
            setAttachmentsUrlMap(new HashMap<>());
            if(list != null) {
                for (int i = 0; i < list.size(); i++) {
                    addUrlToMap(list.get(i).getUrl(),list.get(i).getName());
                }
            }
        downloadAttachmentImages(context, new ImageDownloadListener() {
            @Override
            public void onDownloadStarted() {
                System.out.println("dev EntityActivityManger318=======images download started...");
                imageDownloadListener.onDownloadStarted();
            }

            @Override
            public void onDownloadFinished() {
                System.out.println("dev EntityActivityManger328=======images download finished...");
                imageDownloadListener.onDownloadFinished();
            }

            @Override
            public void onDownloadProgress(int progress) {
                imageDownloadListener.onDownloadProgress(progress);
            }
        },hideProgress);
    }
    /**
     * Single-file form: with a non-empty URL and a non-null name it maps that pair and downloads;
     * otherwise it reports finished at once, leaving the URL map empty.
     */
    public void downloadAllAttachments(final AppCompatActivity context, String imageUrl,String imageName, final ImageDownloadListener imageDownloadListener,boolean hideProgress){
        setAttachmentsUrlMap(new HashMap<>());
        if(imageUrl!=null && !imageUrl.isEmpty() && imageName!=null) {
            addUrlToMap(imageUrl,imageName);
            downloadAttachmentImages(context, new ImageDownloadListener() {
                @Override
                public void onDownloadStarted() {
                    System.out.println("dev EntityActivityManger318=======images download started...");
                    imageDownloadListener.onDownloadStarted();
                }

                @Override
                public void onDownloadFinished() {
                    System.out.println("dev EntityActivityManger328=======images download finished...");
                    imageDownloadListener.onDownloadFinished();
                }

                @Override
                public void onDownloadProgress(int progress) {
                    imageDownloadListener.onDownloadProgress(progress);
                }
            },hideProgress);
        }
        else{
            System.out.println("dev EntityActivityManger=======invalid image url...");
            imageDownloadListener.onDownloadFinished();
        }
    }

    /**
     * Two-stage download: for each item with a master_Id it fetches the activity details, adds the
     * first activity's attachment URLs to the map, and after the last response starts one image
     * download. Detail requests always show progress; hideProgress only reaches the image
     * download. With a null or empty list no request is made and imageDownloadListener is never
     * called.
     */
    public void downloadAllAttachments(final AppCompatActivity context, ArrayList<HomeList> attachments, final ImageDownloadListener imageDownloadListener, boolean hideProgress){
        setAttachmentsUrlMap(new HashMap<>());
         AsyncTaskListener listener= new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // Each detail task that reports started zeroes the count.
                resultSize=0;
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Only the first activity in a response is read; a null response or one without
                // items adds no URLs.
                if (response != null && response.getItems() != null) {
                    String s_entityActivities = new Gson().toJson(response.getItems());
                    EntityActivity[] activities = new Gson().fromJson(s_entityActivities, EntityActivity[].class);
                    if (activities != null && activities.length > 0) {
                        if(activities[0].getAttachments()!=null) {
                            for(int j=0;j<activities[0].getAttachments().size();j++) {
                                String name=activities[0].getAttachments().get(j).getName();
                                String url=activities[0].getAttachments().get(j).getUrl();
                                addUrlToMap(url,name);
                            }
                        }
                    }
                }
                // Every response is counted, success or not.
                resultSize+=1;
                    // Start the image download once every attachment's details have arrived
                    if(attachments.size()==resultSize){
                        // Example: three attachments whose detail responses arrive in any order
                        // raise the count to 1, 2, 3, and only the third starts the download.
                        downloadAttachmentImages(context, new ImageDownloadListener() {
                            @Override
                            public void onDownloadStarted() {
                                System.out.println("dev downloading started");
                                imageDownloadListener.onDownloadStarted();
                            }

                            @Override
                            public void onDownloadFinished() {
                                System.out.println("dev downloading finished");
                                imageDownloadListener.onDownloadFinished();
                            }

                            // Progress from the image download is dropped, so the caller sees only
                            // start and finish.
                            @Override
                            public void onDownloadProgress(int progress) {

                            }
                        },hideProgress);
                    }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        // The listener reads attachments.size() only when a response arrives, and a null or empty
        // list sends no request, so it never sees a null list.
        if(attachments!=null && attachments.size()>0) {
            System.out.println("dev total size"+attachments.size());
            for (int i = 0; i < attachments.size(); i++) {
                Attributes[] attrs = attachments.get(i).getAttributes();
                for (int j = 0; j < attrs.length; j++) {
                    String name = attrs[j].getName();
                    // The first master_Id attribute, matched ignoring case, supplies the id; later
                    // attributes are not read.
                    if (name.equalsIgnoreCase("master_Id")) {
                        retrieveDetailsById(context,attrs[j].getValue(),listener,false);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Keys by URL, so re-adding a URL replaces its name; does nothing until a map is set.
     */
    public void addUrlToMap(String url,String name) {
        if(attachmentsUrlMap!=null)
            attachmentsUrlMap.put(url,name);
    }

    public HashMap<String, String> getAttachmentsUrlMap() {
        return attachmentsUrlMap;
    }

    public void setAttachmentsUrlMap(HashMap<String, String> attachmentsUrlMap) {
        this.attachmentsUrlMap = attachmentsUrlMap;
    }

    /**
     * ActivityUser without the ACTIVITY_SAVE privilege, Activity with it. The same name keys the
     * cached result attributes, the attributes lookup and the search request.
     */
    private String getEntityName(AppCompatActivity context){
        if (!AccessControlManager.getInstance().isAccessAllowed(context, "ACTIVITY_SAVE", null, null)) {
            return "ActivityUser";
        }else{
            return "Activity";
        }
    }

    /**
     * Filters result by whichList, fetches each item's details on the shared pool, gathers the
     * first activity's comments or attachments from each successful response, and calls
     * updateFinished once with the whole list after the last response. whichList equal to Comments
     * in any case selects comments; any other value selects attachments.
     */
    public void EntityActivityListOf(AppCompatActivity activity, List result, UpdateListener listner,boolean hideProgress,String whichList){
        ArrayList<HomeList> commentsList;
        ArrayList comments=new ArrayList<>();
        ArrayList attach=new ArrayList<>();
        if(result!=null) {
            if(whichList.equalsIgnoreCase("Comments"))
               commentsList= getCommentsHomeList(result);
            else {
                commentsList = getAttachmentsHomeList(result);
            }
            // Zeroed before any request, since the counter is shared with the HomeList overload of
            // downloadAllAttachments.
            resultSize = 0;
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // Failed responses add nothing but still count below, so one failure does not
                    // stall the report.
                    if (response != null && response.getMeta() != null && response.getItems() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String s_entityActivities = new Gson().toJson(response.getItems());
                        EntityActivity[] activities = new Gson().fromJson(s_entityActivities, EntityActivity[].class);
                        // Entries are appended in the order responses complete, which on the
                        // five-thread pool need not match commentsList order.
                        if(whichList.equalsIgnoreCase("Comments")) {
                            if (activities != null && activities.length > 0) {
                                if(activities[0].getComments()!=null)
                                    comments.addAll(activities[0].getComments());
                            }
                        }else{
                            if (activities != null && activities.length > 0) {
                                if(activities[0].getAttachments()!=null)
                                    attach.addAll(activities[0].getAttachments());
                            }

                        }
                    }
                    // Example: with two comment items, the first response brings the count to 1
                    // and only adds its comments; the second brings it to 2, equal to the list
                    // size, and updateFinished receives both sets together.
                    resultSize += 1;
                    // Report only after every detail request has completed
                    if(resultSize==commentsList.size()){
                        if(whichList.equalsIgnoreCase("Comments"))
                            listner.updateFinished(comments);
                        else
                            listner.updateFinished(attach);
                     }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            for (int i = 0; i < commentsList.size(); i++) {
                Attributes[] attrs = commentsList.get(i).getAttributes();
                for (int j = 0; j < attrs.length; j++) {
                    String name = attrs[j].getName();
                    // Master_id is matched ignoring case, so it finds the master_Id attribute used
                    // elsewhere.
                    if (name.equalsIgnoreCase("Master_id")) {
                        retrieveDetailsById(activity, attrs[j].getValue(), listener, hideProgress);
                        break;
                    }
                }
            }
            // With no matching items no request was sent, so nothing else would call
            // updateFinished; this reports the empty list directly.
            if (commentsList.isEmpty()) {
                if(whichList.equalsIgnoreCase("Comments"))
                    listner.updateFinished(comments);
                else
                    listner.updateFinished(attach);
            }
        }else{
            // A null result reports the empty attachments list for either whichList.
            listner.updateFinished(attach);
        }
    }

    /**
     * Accepts png, jpg, jpeg, gif and bmp in any case via FilenameUtils.getExtension. Example:
     * photo.JPG gives true; report.pdf or a name with no dot (empty extension) gives false.
     */
    private boolean checkImageExtension(String attachment_name) {
        boolean mCheck=false;
        String ext = FilenameUtils.getExtension(attachment_name);

        if (ext.equalsIgnoreCase("png")) {
            mCheck=true;
        }else if (ext.equalsIgnoreCase("jpg")) {
            mCheck=true;
        }else if (ext.equalsIgnoreCase("jpeg")) {
            mCheck=true;
        }else if (ext.equalsIgnoreCase("gif")) {
            mCheck=true;
        }else if (ext.equalsIgnoreCase("bmp")) {
            mCheck=true;
        }
        return mCheck;
    }
    /**
     * Queues a download through SyncHandler with the generated and display file names in the
     * bundle; a null or empty generated name, or a null display name, makes it return without
     * doing anything.
     */
    public void DownloadAttachments(AppCompatActivity context, String mGenerateFileName, String mAttachmentName,ImageDownloadListener listener){
        if(mGenerateFileName!=null && !mGenerateFileName.isEmpty() && mAttachmentName!=null) {
            Bundle searchBundle = new Bundle();
            searchBundle.putString("generatedFileName", mGenerateFileName);
            searchBundle.putString("fileName", mAttachmentName);
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread; the receiver only passes results to
            // the base class.
            ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                }

            };
            SyncHandler.getInstance().downloadAttachments(context, searchBundle, resultReceiver);
        }
    }

   }
