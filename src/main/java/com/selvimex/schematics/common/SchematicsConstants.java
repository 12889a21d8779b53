/*
 * String keys shared by the schematics module's result handling.
 */
package com.selvimex.schematics.common;

public class SchematicsConstants {
    public static final String LABEL_MASTER_BOM_STATUS_CODE = "master_BOMStatusCode";
}
