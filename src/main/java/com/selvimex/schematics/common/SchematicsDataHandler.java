package com.selvimex.schematics.common;

import android.os.Bundle;

/**
 * Holds the keyword of the current schematics search and the chosen schematic
 * ("ACCESS_URL", "FILE_NAME", "SEARCHED_TEXT") for the display screen.
 */
public class SchematicsDataHandler {
    private static final SchematicsDataHandler instance = new SchematicsDataHandler();
    private String searchKeyWord;
    private Bundle bundle;

    public static SchematicsDataHandler getInstance() {
        return instance;
    }

    public String getSearchKeyWord() {
        return searchKeyWord;
    }

    public void setSearchKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
