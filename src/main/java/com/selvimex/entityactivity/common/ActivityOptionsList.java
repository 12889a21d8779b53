/*
 * Holds a list of additional attributes inside one named field, so Gson can turn it into a JSON
 * object and read it back. A new instance starts with an empty list.
 */
package com.selvimex.entityactivity.common;

import com.selvimex.domain.search.SearchEntityAdditionalAttribute;

import java.util.LinkedList;
import java.util.List;

public class ActivityOptionsList {
    List<SearchEntityAdditionalAttribute> activityOptionsList = new LinkedList<>();

    public List<SearchEntityAdditionalAttribute> getActivityOptionsList() {
        return activityOptionsList;
    }

    public void setActivityOptionsList(List<SearchEntityAdditionalAttribute> activityOptionsList) {
        this.activityOptionsList = activityOptionsList;
    }
}
