package com.selvimex.partsorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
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

    /**
     * Cart checks the login's cart out into the order's items, as a catalog pick is imported (the
     * base's check-out fills the parts of a service order); other buttons as the base handles them.
     */
    @Override
    public void performButtonClick(View view) {
        if (!"ShoppingCart".equalsIgnoreCase(String.valueOf(view.getTag(R.id.mzbtn)))) {
            super.performButtonClick(view);
            return;
        }
        final String checkOutTo = (String) view.getTag(R.id.mzbtn_parent_layout);
        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");
        new CartCheckoutAsyncTaskPost(this, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int value) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    onActivityResult(IMPORT_PARTS_CATALOG, RESULT_OK, new Intent()
                            .putExtra("PICK_LIST_JSON", new Gson().toJson(mizeResponse.getItems().get(0)))
                            .putExtra("FROM_CART", true).putExtra("importToModalKey", checkOutTo));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
