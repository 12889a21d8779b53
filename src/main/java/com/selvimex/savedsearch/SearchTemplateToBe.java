/*
 * Pairs a search template id with a business entity id; OrganizationTemplate keeps one of these as
 * its nested link, and the setters store values unchecked.
 */
package com.selvimex.savedsearch;

public class SearchTemplateToBe {

    private String searchTemplateId;
    private String businessEntityId;

    public String getSearchTemplateId() {
        return searchTemplateId;
    }

    public void setSearchTemplateId(String searchTemplateId) {
        this.searchTemplateId = searchTemplateId;
    }

    public String getBusinessEntityId() {
        return businessEntityId;
    }

    public void setBusinessEntityId(String businessEntityId) {
        this.businessEntityId = businessEntityId;
    }
}
