package com.selvimex.couchbase;

import com.couchbase.lite.Document;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.NavMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What the offline screens share: the chosen smart block, the chosen folder and document, and
 * the smart blocks that keep documents offline (from CouchbaseHandler's entity map).
 */
public class CDBOfflineDataHolder {

    private static CDBOfflineDataHolder instance = new CDBOfflineDataHolder();

    private NavMenu selectedSBObj;
    private String selectedSBName;
    private Document documentObj;
    private CDBOfflineDataModel cdbOfflineObject;
    private LinkedHashMap<Integer, List> aclList;
    private String weberSelectedFormType;

    public static CDBOfflineDataHolder getInstance() {
        return instance;
    }

    public NavMenu getSelectedSBObj() {
        return selectedSBObj;
    }

    public void setSelectedSBObj(NavMenu selectedSBObj) {
        this.selectedSBObj = selectedSBObj;
    }

    public String getSelectedSBName() {
        return selectedSBName;
    }

    public void setSelectedSBName(String selectedSBName) {
        this.selectedSBName = selectedSBName;
    }

    public Document getDocumentObj() {
        return documentObj;
    }

    public void setDocumentObj(Document documentObj) {
        this.documentObj = documentObj;
    }

    public CDBOfflineDataModel getCDBOfflineObject() {
        return cdbOfflineObject;
    }

    public void setCDBOfflineObject(CDBOfflineDataModel cdbOfflineObject) {
        this.cdbOfflineObject = cdbOfflineObject;
    }

    public LinkedHashMap<Integer, List> getAclList() {
        return aclList;
    }

    public String getWeberSelectedFormType() {
        return weberSelectedFormType;
    }

    /**
     * The distinct smart block names of the offline entity map, in its order; null before the map
     * is built.
     */
    public List<String> getSbNames() {
        LinkedHashMap<String, List<String>> entities = CouchbaseHandler.getInstance().entityNamesnTypesList;
        if (entities == null)
            return null;
        List<String> names = new ArrayList<>();
        for (List<String> entry : entities.values()) {
            if (entry != null && entry.get(0) != null && !names.contains(entry.get(0)))
                names.add(entry.get(0));
        }
        return names;
    }

    /**
     * Smart block name in lower case to its display name (the label of that code, else the name),
     * for the document blocks of the entity map and the record blocks kept offline.
     */
    public LinkedHashMap<String, String> getOfflinSBList() {
        List<String> names = getSbNames();
        if (names == null)
            return null;
        LinkedHashMap<String, String> sbList = new LinkedHashMap<>();
        names.addAll(CouchbaseHandler.getInstance().getOfflineRecordSBs());
        for (String name : names) {
            String label = LocalizationHelper.getInstance().getLabelDisplayValue(name);
            sbList.put(name.toLowerCase(), label != null ? label : name);
        }
        return sbList;
    }
}
