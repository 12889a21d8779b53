/*
 * Holds an id, a search entity id, a report name and one linked SearchTemplateToBe, exposed
 * through plain getters and setters that store and return references as given, with no validation.
 */
package com.selvimex.savedsearch;

public class OrganizationTemplate {

    private String id;
    private String searchEntityId;
    private String reportName;
    /**
     * Link object nested in this template; it stays null until setSearchTemplateToBe is called.
     */
    private SearchTemplateToBe searchTemplateToBe;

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

    public SearchTemplateToBe getSearchTemplateToBe() {
        return searchTemplateToBe;
    }

    public void setSearchTemplateToBe(SearchTemplateToBe searchTemplateToBe) {
        this.searchTemplateToBe = searchTemplateToBe;
    }
}
