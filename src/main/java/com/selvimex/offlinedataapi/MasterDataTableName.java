/*
 * Pairs an entity name with the name of the table that holds its master data, through plain
 * getters and setters with no checks.
 */
package com.selvimex.offlinedataapi;


public class MasterDataTableName {

    private String entityName;
    private String tableName;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
