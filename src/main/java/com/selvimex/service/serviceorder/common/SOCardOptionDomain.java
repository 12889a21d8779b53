/*
 * Holds a list of SOCardItem entries behind a getter and a setter that store and return the same
 * list reference.
 */
package com.selvimex.service.serviceorder.common;

import java.util.List;

public class SOCardOptionDomain {
    List<SOCardItem> soCardOptionItems;

    public List<SOCardItem> getSoCardOptionItems() {
        return soCardOptionItems;
    }

    public void setSoCardOptionItems(List<SOCardItem> soCardOptionItems) {
        this.soCardOptionItems = soCardOptionItems;
    }
}
