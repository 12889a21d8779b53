package com.selvimex.couchbase;

import com.couchbase.lite.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of offline documents: its name (brand and title), the names of all folders, and the
 * documents filed in it with their count.
 */
public class CDBOfflineDataModel {

    private String brand;
    private String title;
    private ArrayList<String> foldersList;
    private String count;
    private List<Document> documentList;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getFoldersList() {
        return foldersList;
    }

    public void setFoldersList(ArrayList<String> foldersList) {
        this.foldersList = foldersList;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Document> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<Document> documentList) {
        this.documentList = documentList;
    }
}
