/*
 * Creates and versions the SQLite file products.db, whose single table pairs a tenant code with a
 * cart stored as JSON text. The _id column autoincrements, but tenant_code has no unique
 * constraint, so keeping one row per tenant is up to the callers. Raising DATABASE_VERSION makes
 * onUpgrade drop the table and recreate it, which discards every stored cart.
 */
package com.selvimex.androidutils.cart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProductSQLiteHelper extends SQLiteOpenHelper
{

    public static final String TABLE_NAME = "Product_details";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TENANT_CODE = "tenant_code";
    public static final String COLUMN_PROD_OBJ = "product_obj";



    // Database Information
    private static final String DATABASE_NAME = "products.db";

    // database version
    private static final int DATABASE_VERSION = 1;

    // Create a table to hold the cart per tenant
    private static final String DATABASE_CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+COLUMN_TENANT_CODE +" text" + " not null, "+ COLUMN_PROD_OBJ +" text" +" not null" +
            ");";

    public ProductSQLiteHelper(Context context)
    {
        // A null factory means queries use the default cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Carts are not migrated: the old table and its rows are dropped before the new schema is
        // created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }

}
