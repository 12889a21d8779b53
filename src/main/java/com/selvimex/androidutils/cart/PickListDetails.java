/*
 * Process-wide holder for the current PickList and the PickListTemp cart, created eagerly and
 * reached through getInstance. It neither copies nor locks, so callers share the stored objects
 * and reset them to null when done.
 */
package com.selvimex.androidutils.cart;

import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListTemp;

public class PickListDetails
{
    private PickList pickList;
    private PickListTemp pickListTemp;

    private static PickListDetails ourInstance = new PickListDetails();

    public static PickListDetails getInstance()
    {
        return ourInstance;
    }

    private PickListDetails() {
    }

    public PickList getPickList()
    {
        return pickList;
    }

    public void setPickList(PickList pickList)
    {
        this.pickList = pickList;
    }

    public PickListTemp getPickListTemp() {
        return pickListTemp;
    }

    public void setPickListTemp(PickListTemp pickListTemp) {
        this.pickListTemp = pickListTemp;
    }
}
