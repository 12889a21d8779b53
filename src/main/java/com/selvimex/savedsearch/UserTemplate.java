/*
 * Mirrors OrganizationTemplate, holding an id, a search entity id and a report name, but links to
 * a SearchTemplateToUser instead; the getters and setters store and return references as given.
 */
package com.selvimex.savedsearch;

public class UserTemplate {

    private String id;
    private String searchEntityId;
    private String reportName;
    /**
     * Nested user link, null until setSearchTemplateToUser is called.
     */
    private SearchTemplateToUser searchTemplateToUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSearchEntityId() {
        return searchEntityId;
    }

    public void setSearchEntityId(String searchEntityId) {
        this.searchEntityId = searchEntityId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public SearchTemplateToUser getSearchTemplateToUser() {
        return searchTemplateToUser;
    }

    public void setSearchTemplateToUser(SearchTemplateToUser searchTemplateToUser) {
        this.searchTemplateToUser = searchTemplateToUser;
    }


}
