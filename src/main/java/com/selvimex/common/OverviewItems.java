package com.selvimex.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of sb_overview.json: the overview entries of the modules.
 */
public class OverviewItems {

    @SerializedName("sbItems")
    @Expose
    private List<SbItem> sbItems = null;

    public List<SbItem> getSbItems() {
        return sbItems;
    }

    public void setSbItems(List<SbItem> sbItems) {
        this.sbItems = sbItems;
    }
}
