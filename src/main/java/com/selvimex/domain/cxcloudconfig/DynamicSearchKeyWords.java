/*
 * Settings for the dynamic keywords block inside ActionBarGlobalSearch: keyword text colour,
 * keyword background colour and layout background colour. Each is a nested object with bare
 * accessors and stays null until set.
 */
package com.selvimex.domain.cxcloudconfig;

public class DynamicSearchKeyWords {


    /**
     * The type SearchKeyWordColor_ has a trailing underscore and is a separate type from the
     * SearchKeyWordColor held by ActionBarGlobalSearch, even though the field names match.
     */
    private SearchKeyWordColor_ searchKeyWordColor;

    private SearchKeyWordBGColor_ searchKeyWordBGColor;

    /**
     * The field name dynamicSearchKeyWordsLayoutBGColor differs from its type name
     * DynamicSrchKeyLayoutBGColor. The accessors follow the field name, not the type name.
     */
    private DynamicSrchKeyLayoutBGColor dynamicSearchKeyWordsLayoutBGColor;

    public SearchKeyWordColor_ getSearchKeyWordColor() {
        return searchKeyWordColor;
    }

    public void setSearchKeyWordColor(SearchKeyWordColor_ searchKeyWordColor) {
        this.searchKeyWordColor = searchKeyWordColor;
    }

    public SearchKeyWordBGColor_ getSearchKeyWordBGColor() {
        return searchKeyWordBGColor;
    }

    public void setSearchKeyWordBGColor(SearchKeyWordBGColor_ searchKeyWordBGColor) {
        this.searchKeyWordBGColor = searchKeyWordBGColor;
    }

    public DynamicSrchKeyLayoutBGColor getDynamicSearchKeyWordsLayoutBGColor() {
        return dynamicSearchKeyWordsLayoutBGColor;
    }

    public void setDynamicSearchKeyWordsLayoutBGColor(DynamicSrchKeyLayoutBGColor dynamicSearchKeyWordsLayoutBGColor) {
        this.dynamicSearchKeyWordsLayoutBGColor = dynamicSearchKeyWordsLayoutBGColor;
    }
}
