/*
 * Shared values for the parts catalog: the global-search database file name, table header ids,
 * entity and label keys, and a static slot for a selected View.
 */
package com.selvimex.partscatalog.common;

import android.view.View;

public class PartsCatalogConstants {
    public static final String PARTS_CATALOG_GLOBAL_SEARCH_DBNAME = "partsCatalog.db";

    public static int PARTS_TABLE_HEADER_ONE = 1;
    public static int PARTS_TABLE_HEADER_TWO = 2;
    public static int PARTS_TABLE_HEADER_THREE = 3;
    public static String PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH = "KnowledgeEPC";
    public static String PARTS_SEARCH_ENTITY_NAME_GLOBAL_SEARCH = "PartSearch";
    public static String LABEL_MASTER_BOM_STATUS_CODE = "master_BomStatusCode";
    /**
     * Static and mutable, so it keeps whichever View was last assigned until it is reassigned.
     */
    public static View selectedView;
}
