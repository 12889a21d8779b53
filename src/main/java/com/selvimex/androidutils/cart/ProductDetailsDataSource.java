/*
 * Stores one JSON-serialised PickListTemp cart per tenant code in the Product_details table and
 * reads it back. createDbHelper and then open must be called before any query, because open takes
 * the writable database from the helper and every query method uses the inherited database field.
 * Rows are addressed by tenant_code, not by id. addToCartList inserts a row, updateCartList and
 * deleteRecord affect every row with that code, and the readers take the first matching row.
 */
package com.selvimex.androidutils.cart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selvimex.db.MizeDataSource;
import com.selvimex.domain.partscatalog.PickListTemp;

public  class ProductDetailsDataSource extends MizeDataSource
{

    private ProductSQLiteHelper dbHelper;
    private static ProductDetailsDataSource instance=new ProductDetailsDataSource();

    private ProductDetailsDataSource()
    {
        instance = this;
    }

    public static ProductDetailsDataSource getInstance() {
        return instance;
    }

    public void createDbHelper(Context context)
    {
        dbHelper=new ProductSQLiteHelper(context);
    }

    @Override
    public void open()
    {
        // Throws a NullPointerException if createDbHelper was not called first.
        database=dbHelper.getWritableDatabase();
    }

    public void close()
    {
        // Does nothing if createDbHelper was never called.
        if(dbHelper!=null)
            dbHelper.close();
    }

    /**
     * Does not check for an existing row, so calling it twice for one tenant leaves two rows.
     * Returns the new row id, or -1 if the insert fails.
     */
    public long addToCartList(String tenantCode, PickListTemp pickListTemp)
    {
        ContentValues values = new ContentValues();
        values.put(ProductSQLiteHelper.COLUMN_TENANT_CODE, tenantCode);
        Gson gson = new Gson();
        String json = gson.toJson(pickListTemp);
        values.put(ProductSQLiteHelper.COLUMN_PROD_OBJ, json);
        return  database.insert(ProductSQLiteHelper.TABLE_NAME, null, values);
    }

    /**
     * Returns null when the tenant has no row; only the first matching row is decoded.
     */
    public PickListTemp getPickList(String tenantCode)
    {

        String selectStmt = "select * from " + ProductSQLiteHelper.TABLE_NAME + " where " + ProductSQLiteHelper.COLUMN_TENANT_CODE +"=?";
        PickListTemp pickList=null;
        Cursor res = database.rawQuery(selectStmt, new String[]{String.valueOf(tenantCode)});

        if (res != null && res.getCount() > 0)
        {
            res.moveToFirst();
            String json = res.getString(res.getColumnIndex(ProductSQLiteHelper.COLUMN_PROD_OBJ));
            pickList =new Gson().fromJson(json,PickListTemp.class);

        }

        if (res != null)
            res.close();
        return  pickList;
    }

    public int getCartCount(String tenantCode){

        // Returns 0 when the database is not open, when the tenant has no row or when the stored
        // cart has no item list. For example, a row holding three items gives 3.
        if(database!=null) {
            String selectStmt = "select * from " + ProductSQLiteHelper.TABLE_NAME + " where " + ProductSQLiteHelper.COLUMN_TENANT_CODE + "=?";
            Cursor res = database.rawQuery(selectStmt, new String[]{String.valueOf(tenantCode)});

            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                String json = res.getString(res.getColumnIndex(ProductSQLiteHelper.COLUMN_PROD_OBJ));
                // The cursor is closed before parsing so the early return below does not leave it
                // open; the isClosed check further down then skips a second close.
                res.close();
                PickListTemp pickListTemp = new Gson().fromJson(json, PickListTemp.class);
                if (pickListTemp != null) {
                    if (pickListTemp.getListItems() != null) {
                       return  pickListTemp.getListItems().size();
                    }
                }
            }
            if (res != null && !res.isClosed())
                res.close();
        }
        return 0;
    }

    /**
     * Returns the number of rows changed. Because update never inserts, 0 means the tenant has no
     * row and nothing was written.
     */
    public long updateCartList(String tenantCode,PickListTemp pickListTemp)
    {
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        String json = gson.toJson(pickListTemp);
        values.put(ProductSQLiteHelper.COLUMN_PROD_OBJ, json);

       return  database.update(ProductSQLiteHelper.TABLE_NAME, values, ProductSQLiteHelper.COLUMN_TENANT_CODE+"=?", new String[]{String.valueOf(tenantCode)});

    }

    public boolean deleteRecord(String tenantCode)
    {
        // True only when at least one row was deleted.
        return database.delete(ProductSQLiteHelper.TABLE_NAME, ProductSQLiteHelper.COLUMN_TENANT_CODE+"=?" , new String[]{String.valueOf(tenantCode)})>0;
    }

}
