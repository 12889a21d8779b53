/*
 * Pairs a search template id with a user id; UserTemplate keeps one of these as its nested link,
 * with unchecked setters.
 */
package com.selvimex.savedsearch;

public class SearchTemplateToUser {
    private String searchTemplateId;
    private String userId;

    public String getSearchTemplateId() {
        return searchTemplateId;
    }

    public void setSearchTemplateId(String searchTemplateId) {
        this.searchTemplateId = searchTemplateId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
