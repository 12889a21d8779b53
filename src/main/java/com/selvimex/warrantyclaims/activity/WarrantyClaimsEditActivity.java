/*
 * Sets SB_NAME, the claim JSON, MODE and the branding style before super.onCreate runs the shared
 * editor setup. Save posts the current JSON with WarrantySaveAsyncTaskPost. Every response with
 * meta replaces the error map; on success with items the first returned item becomes the claim and
 * MODE becomes 4. The UI is then rebuilt from the metadata stored offline for SB_WARRANTY.
 */
package com.selvimex.warrantyclaims.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.asynctask.WarrantySaveAsyncTaskPost;

/**
 * Section editor of a warranty claim. It edits the claim held in MZDataController (or passed as
 * DOMAIN_OBJECT), saves it on request, and hands it back to the caller on Back.
 */
public class WarrantyClaimsEditActivity extends MZActivity_Edit_SO {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SB_NAME = "SB_WARRANTY";
        // The copy the summary screen left in MZDataController wins over the DOMAIN_OBJECT extra.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        if (domObjJSonString == null) {
            domObjJSonString = getIntent().getStringExtra("DOMAIN_OBJECT");
        }
        // MODE defaults to 4 when the extra is absent, and it is read again after super.onCreate
        // so the intent's value replaces anything the base setup set.
        MODE = getIntent().getIntExtra("MODE", 4);
        // The style is a shared static; Gson returns null for a null string, so a missing
        // BRANDING_JSON leaves it null.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        super.onCreate(savedInstanceState);
        MODE = getIntent().getIntExtra("MODE", 4);
        txt_left_nav_icon.setVisibility(View.GONE);
        txt_left_nav_icon_opened.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.warranty_template_menu, menu);
        // Save is hidden in MODE 3, the read-only mode WarrantyClaimsViewActivity opens with.
        menu.findItem(R.id.mode_save).setVisible(MODE != 3);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mode_save) {
            saveClaim();
            return true;
        }
        // The toolbar home arrow goes through onBackPressed, so it takes the same path as the Back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveClaim() {
        // The JSON posted is domObjJSonString as it stands when Save is tapped, with an empty
        // Bundle.
        new WarrantySaveAsyncTaskPost(this, domObjJSonString, new Bundle(), new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // A null response or one without meta changes nothing and shows no message.
                if (result == null || result.getMeta() == null) {
                    return;
                }
                // The error map is rebuilt from the app messages on every response, success
                // included.
                curErrMsgMap = createErrorMsgMap(result.getMeta().getAppMessages());
                setErrorMsgMap(curErrMsgMap);
                boolean saved = "SUCCESS".equalsIgnoreCase(result.getMeta().getStatus());
                if (saved && result.getItems() != null && !result.getItems().isEmpty()) {
                    // From now on domObjJSonString holds the server's copy, so a later save posts
                    // that copy.
                    domObjJSonString = new Gson().toJson(result.getItems().get(0));
                    MODE = 4;
                }
                // The metadata JSON is read from the offline store under the storage name for
                // SB_NAME plus "_META_JSON".
                MZMetaSummary meta = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaimsEditActivity.this,
                        Utils.getInstance().getMetaStorageName(WarrantyClaimsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                updateAndReloadUI(domObjJSonString, meta, 0);
                // invalidateOptionsMenu reruns onCreateOptionsMenu, so Save visibility follows the
                // new MODE.
                invalidateOptionsMenu();
                if (saved) {
                    Toast.makeText(WarrantyClaimsEditActivity.this, getString(R.string.msg_saved_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    StringBuilder err = new StringBuilder();
                    // The dialog lists each app message's short description on its own line; with
                    // no messages it is empty.
                    for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {
                        err.append(result.getMeta().getAppMessages().get(i).getShortDesc()).append("\n");
                    }
                    CommonUtilities.getInstance().showDialog(WarrantyClaimsEditActivity.this, null,
                            getString(R.string.MSG_INFO), err.toString(), getString(R.string.MSG_OK));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
