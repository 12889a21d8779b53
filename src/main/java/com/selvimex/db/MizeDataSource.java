/*
 * Base for SQLite data sources: subclasses implement open() to set database, and dbIsOpen reopens
 * a closed handle.
 */
package com.selvimex.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class MizeDataSource {
    protected SQLiteDatabase database;

    protected abstract void open();

    /**
     * Tries open() at most once; database must be non-null beforehand.
     */
    protected boolean dbIsOpen() {
        if (database.isOpen() == false)
            open();

        if (database.isOpen() == false)
            return false;
        else
            return true;
    }

}
