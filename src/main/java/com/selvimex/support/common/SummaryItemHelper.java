/*
 * A holder for a list of support summary items that starts as an empty list.
 */
package com.selvimex.support.common;

import java.util.ArrayList;

public class SummaryItemHelper {
    ArrayList<SupportSummaryDomain> summeryItems = new ArrayList<>();

    public ArrayList<SupportSummaryDomain> getSummeryItems() {
        return summeryItems;
    }

    /**
     * Replaces the list reference, so null is accepted and later readers would get null.
     */
    public void setSummeryItems(ArrayList<SupportSummaryDomain> summeryItems) {
        this.summeryItems = summeryItems;
    }
}
