/*
 * Groups the styling settings for the global search field: colours for typed keywords, the hint
 * and the background, a nested block for dynamic keywords, and colours for the scan and favourite
 * icons. Each field is a separate settings object that stays null until its setter runs. The
 * getters hand back the stored reference as is.
 */
package com.selvimex.domain.cxcloudconfig;

public class ActionBarGlobalSearch {

    private SearchKeyWordColor searchKeyWordColor;
    private SearchKeyWordHintColor searchKeyWordHintColor;
    private SearchKeyWordBGColor searchKeyWordBGColor;

    /**
     * This nested object uses its own keyword colour types, the underscore-suffixed ones in
     * DynamicSearchKeyWords. It is kept apart from the plain keyword colours declared above.
     */
    private DynamicSearchKeyWords dynamicSearchKeyWords;

    private ScanIconColor scanIconColor;

    /**
     * Selected and unselected favourite-icon colours are two independent fields. Nothing here
     * keeps them consistent or chooses one based on state.
     */
    private FavIconSelectedColor favIconSelectedColor;
    private FavIconUnSelectedColor favIconUnSelectedColor;

    public SearchKeyWordColor getSearchKeyWordColor() {
        return searchKeyWordColor;
    }

    public void setSearchKeyWordColor(SearchKeyWordColor searchKeyWordColor) {
        this.searchKeyWordColor = searchKeyWordColor;
    }

    public SearchKeyWordHintColor getSearchKeyWordHintColor() {
        return searchKeyWordHintColor;
    }

    public void setSearchKeyWordHintColor(SearchKeyWordHintColor searchKeyWordHintColor) {
        this.searchKeyWordHintColor = searchKeyWordHintColor;
    }

    public SearchKeyWordBGColor getSearchKeyWordBGColor() {
        return searchKeyWordBGColor;
    }

    public void setSearchKeyWordBGColor(SearchKeyWordBGColor searchKeyWordBGColor) {
        this.searchKeyWordBGColor = searchKeyWordBGColor;
    }

    public DynamicSearchKeyWords getDynamicSearchKeyWords() {
        return dynamicSearchKeyWords;
    }

    public void setDynamicSearchKeyWords(DynamicSearchKeyWords dynamicSearchKeyWords) {
        this.dynamicSearchKeyWords = dynamicSearchKeyWords;
    }

    public ScanIconColor getScanIconColor() {
        return scanIconColor;
    }

    public void setScanIconColor(ScanIconColor scanIconColor) {
        this.scanIconColor = scanIconColor;
    }

    public FavIconSelectedColor getFavIconSelectedColor() {
        return favIconSelectedColor;
    }

    public void setFavIconSelectedColor(FavIconSelectedColor favIconSelectedColor) {
        this.favIconSelectedColor = favIconSelectedColor;
    }

    public FavIconUnSelectedColor getFavIconUnSelectedColor() {
        return favIconUnSelectedColor;
    }

    public void setFavIconUnSelectedColor(FavIconUnSelectedColor favIconUnSelectedColor) {
        this.favIconUnSelectedColor = favIconUnSelectedColor;
    }
}
