/*
 * Pairs a catalog name with its CatalogDefn; both fields start null and change only through the
 * setters.
 */
package com.selvimex.common;

public class CatalogDefnObj {

    private String catalogName;


    public CatalogDefn getCatalogDefn() {
        return catalogDefn;
    }

    public void setCatalogDefn(CatalogDefn catalogDefn) {
        this.catalogDefn = catalogDefn;
    }

    private CatalogDefn catalogDefn;

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }
}
