/*
 * Pairs a string with a click listener so both can travel together; the constructor sets both and
 * either setter replaces one of them.
 */
package com.selvimex.common;

import android.view.View;

public class CardItemClickInfo {

    private String attrStr;
    /**
     * Stored as given, so a null listener stays null.
     */
    private View.OnClickListener clikListener;

    public View.OnClickListener getClikListener() {
        return clikListener;
    }

    public void setClikListener(View.OnClickListener clikListener) {
        this.clikListener = clikListener;
    }

    public String getAttrStr() {
        return attrStr;
    }

    public void setAttrStr(String attrStr) {
        this.attrStr = attrStr;
    }

    public CardItemClickInfo(String attrStr, View.OnClickListener clikListener)
    {
        this.attrStr = attrStr;
        this.clikListener = clikListener;
    }
}
