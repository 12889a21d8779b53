/*
 * Background task that asks the PDI manager from PdiFactory for the catalog named "addressType"
 * and returns its catalog items as the task result. Everything else is inherited from the base
 * AsyncTaskManager.
 */
package com.selvimex.addresslisttypes;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

public class AddressTypeAsyncTaskManager extends AsyncTaskManager {

    public AddressTypeAsyncTaskManager(Activity act, Bundle bundle, AsyncTaskListener taskListener) {
        super(act, bundle, taskListener);
    }


    @Override
    protected MizeResponse doInBackground(Void... voids) {

        MZPDIManager mzpdiManager = null;
        // Stays null if the factory or the lookup throws, so the listener may receive null.
        MizeResponse<CatalogItem> mizeResponse = null;
        try{
            mzpdiManager = PdiFactory.getMZPDIManager();
            Map<String, String> params = new HashMap<String, String>();
            // Sent as the only parameter of the lookup.
            params.put("catalogName", "addressType");
            mizeResponse = mzpdiManager.getInspectionLocationTypes(params);
        }catch(Exception e){
            e.printStackTrace();
        }

        return mizeResponse;
    }



}
