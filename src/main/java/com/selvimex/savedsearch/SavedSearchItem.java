/*
 * Serializable holder for a list of UserTemplate entries of a saved search; the list may be null.
 */
package com.selvimex.savedsearch;

import java.io.Serializable;
import java.util.List;

public class SavedSearchItem implements Serializable {

    private List<UserTemplate> userTemplates;

    public List<UserTemplate> getUserTemplates() {
        return userTemplates;
    }

    public void setUserTemplates(List<UserTemplate> userTemplates) {
        this.userTemplates = userTemplates;
    }
}
