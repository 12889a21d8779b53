/*
 * Holds a list of MasterDataTableName entries. The setter stores the caller's list itself, so
 * later changes to that list show through the getter.
 */
package com.selvimex.offlinedataapi;

import java.util.ArrayList;

public class MasterDataMapper {
    private ArrayList<MasterDataTableName> masterDataTableNameArrayList;

    public ArrayList<MasterDataTableName> getMasterDataTableNameArrayList() {
        return masterDataTableNameArrayList;
    }

    public void setMasterDataTableNameArrayList(ArrayList<MasterDataTableName> masterDataTableNameArrayList) {
        this.masterDataTableNameArrayList = masterDataTableNameArrayList;
    }
}
