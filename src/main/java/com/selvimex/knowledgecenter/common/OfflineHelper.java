/*
 * Keeps one eagerly created shared instance that turns saved offline pages into display entries.
 * getAllSavedOfflineDatas decodes each page's selItemJSON with Gson and records the first decoded
 * item's id, download status and brand names. getOfflinesavedmetadata returns the list built by
 * the most recent call.
 */
package com.selvimex.knowledgecenter.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.offline.KCOfflineDataModel;
import com.selvimex.offlinedataapi.OfflineDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OfflineHelper {

    private static OfflineHelper ourInstance = new OfflineHelper();
    List<OfflineDataModel> offlinePagesList;
    List<KCOfflineDataModel> listofofflinedatas;
    private String contentType;
    private int position;
    private OfflineHelper() {
    }

    List<OfflineSavedDataForDisplay> offlinesavedmetadata;

    /**
     * Returns null until getAllSavedOfflineDatas has run at least once.
     */
    public List<OfflineSavedDataForDisplay> getOfflinesavedmetadata() {
        return offlinesavedmetadata;
    }

    public static OfflineHelper getInstance() {
        return ourInstance;
    }

    public List<OfflineSavedDataForDisplay> getAllSavedOfflineDatas(List<OfflineDataModel> offlinePagesList, List<KCOfflineDataModel> listofofflinedatas) {
        this.offlinePagesList = offlinePagesList;
        this.listofofflinedatas = listofofflinedatas;
        Type foundListType = new TypeToken<ArrayList<KCOfflineDataModel>>() {
        }.getType();
        // Each call replaces the previous list with a new one, so results never accumulate, and an
        // empty input yields an empty list.
        offlinesavedmetadata = new ArrayList<>();
        if (offlinePagesList.size() > 0) {
            for (int k = 0; k < offlinePagesList.size(); k++) {
                OfflineDataModel obj = offlinePagesList.get(k);
                // Only element 0 of each decoded list is read, so two pages give two entries in
                // page order.
                List<KCOfflineDataModel> selKnowledgeItem = new Gson().fromJson(obj.getSelItemJSON(), foundListType);
                String id_code = selKnowledgeItem.get(0).getIdKey();
                boolean status = selKnowledgeItem.get(0).isDownloadStatus();
                String[] brand_names = selKnowledgeItem.get(0).getBrandName();
                offlinesavedmetadata.add(new OfflineSavedDataForDisplay(id_code, status, brand_names));
            }

        }
        return offlinesavedmetadata;
    }
}
