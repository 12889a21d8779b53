package com.selvimex.partsorder.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.style.ComponentStyle;

/**
 * Section editor of a parts order. It edits the order that the order screen left in
 * MZDataController, in the MODE it passes, and hands it back on Back (MZActivity_Edit_SO).
 */
public class PartsOrderEditActivity extends MZActivity_Edit_SO {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SB_NAME = PartsOrderSpecs.SB_NAME;
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        MODE = getIntent().getIntExtra("MODE", 5);
        if (getIntent().hasExtra("BRANDING_JSON")) {
            MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        }
        super.onCreate(savedInstanceState);
        MODE = getIntent().getIntExtra("MODE", 5);
    }
}
