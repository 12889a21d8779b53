/*
 * Runs an edit screen for a service entity's resolution, taking its storage name and MODE from the
 * intent before the base form is created. Its button action parses the current domain JSON as a
 * ServiceEntity. It then returns the resolution, serialized as JSON, and that resolution's entity
 * type to the caller with RESULT_OK.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.domain.serviceentity.ServiceEntity;

public class ResolutionActivity extends MZActivity_Edit_SO {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("sb_name")) {
                SB_NAME = getIntent().getExtras().getString("sb_name");
            }
        }
        // MODE falls back to 0 when the intent carries no extras.
        MODE = getIntent().getIntExtra("MODE", 0);
        super.onCreate(savedInstanceState);

    }




    @Override
    public void performButtonClick(View v) {

        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        Intent intent = new Intent();
        intent.putExtra("entityType", serviceOrder.getEntityResolution().getEntityType());
        intent.putExtra("entityResolution", getGson().toJson(serviceOrder.getEntityResolution()));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }




}
