/*
 * Integer type codes for sync data. SyncHandler maps codes 2 to 5 onto client-meta category
 * strings.
 */
package com.selvimex.syncengine;

public class SyncEngineConstants {
    public static final int TYPE_INBOX = 0;
    public static final int TYPE_TRANSACTION = 1;

    public static final int TYPE_CLIENTMETA_INBOX = 2;
    public static final int TYPE_CLIENTMETA_SEARCHER = 3;
    public static final int TYPE_CLIENTMETA_MENU = 4;
    public static final int TYPE_CLIENTMETA_GUESTMENU = 5;
}
