/*
 * Sorts location items by their promoted flag in reverse Boolean order, so promoted items come
 * before the rest.
 */
package com.selvimex.locator.common;

import com.selvimex.domain.locator.LocationItem;

import java.util.Comparator;

public class LocatinsListComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        LocationItem station1 = (LocationItem) o1;
        LocationItem station2 = (LocationItem) o2;
        return (station1.getBeAttribute().isPromoted.compareTo(station2.getBeAttribute().isPromoted)) * -1; //place true value in the beginning
    }
}
