/*
 * Wraps the list of offline smart block entries; the getter returns null until the field is
 * filled.
 */
package com.selvimex.common;

import java.util.ArrayList;

/**
 * The content of offline_sb_list.json.
 */
public class OfflineSbListObj {

    private ArrayList<OfflineSB> offlineSbList;

    public ArrayList<OfflineSB> getOfflineSbList() {
        return offlineSbList;
    }
}
