/*
 * Edit form for a technician time entry, built on MZActivity_Edit_SO. onCreate copies the form
 * name, mode, branding and record JSON from the intent and MZDataController into inherited fields.
 * The save menu action posts that JSON to the path from getSaveUrl, which SOIndirectTimeActivity
 * overrides. A successful save stores the returned record back into the field and MZDataController
 * and closes the screen with RESULT_OK; a failure keeps the screen open and shows the server
 * messages.
 */
package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.style.ComponentStyle;

/**
 * Meta form for one technician time entry (sb_name "ReportTime"): shows the record held in
 * MZDataController and saves it, returning RESULT_OK to the caller once the server accepts it.
 */
public class SOReportTimeActivity extends MZActivity_Edit_SO {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Without an sb_name extra the inherited SB_NAME value is kept.
        if (extras != null && extras.containsKey("sb_name")) {
            SB_NAME = extras.getString("sb_name");
        }
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        // -1 serves as the not-present marker, so an intent without MODE leaves the inherited mode
        // unchanged.
        if (extras != null && extras.getInt("MODE", -1) != -1) {
            MODE = extras.getInt("MODE");
        }
        // These fields are assigned before super.onCreate, so whatever the inherited onCreate
        // reads from them already holds this intent's values.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        super.onCreate(savedInstanceState);
        txt_left_nav_icon.setVisibility(View.GONE);
        txt_left_nav_icon_opened.setVisibility(View.GONE);
    }

    /** Service path that saves this kind of entry. */
    protected String getSaveUrl() {
        return "/resourceActivity";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_timereport, menu);
        menu.findItem(R.id.mode_edit).setVisible(false);
        menu.findItem(R.id.mode_copy).setVisible(false);
        menu.findItem(R.id.mode_new).setVisible(false);
        // Save is hidden only when MODE is 3; every other mode, including an unchanged inherited
        // one, offers it.
        menu.findItem(R.id.mode_save).setVisible(MODE != 3);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mode_save) {
            // Posts the record JSON as currently held in domObjJSonString.
            save(domObjJSonString);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save(String domainJson) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", getSaveUrl());
        bundle.putString("postString", domainJson);
        new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // A null result or missing meta leaves the screen open with no message.
                if (result == null || result.getMeta() == null) {
                    return;
                }
                if ("SUCCESS".equalsIgnoreCase(result.getMeta().getStatus())) {
                    if (result.getItems() != null && !result.getItems().isEmpty()) {
                        // The first returned item becomes the stored record, so a caller that
                        // reads MZDataController after RESULT_OK gets the server's version.
                        domObjJSonString = new Gson().toJson(result.getItems().get(0));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                    }
                    Toast.makeText(SOReportTimeActivity.this, getString(R.string.msg_saved_successfully), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // The server messages are turned into an error map and handed to the inherited
                    // setErrorMsgMap before the dialog lists their short descriptions, one per
                    // line.
                    curErrMsgMap = createErrorMsgMap(result.getMeta().getAppMessages());
                    setErrorMsgMap(curErrMsgMap);
                    StringBuilder err = new StringBuilder();
                    for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {
                        err.append(result.getMeta().getAppMessages().get(i).getShortDesc()).append("\n");
                    }
                    CommonUtilities.getInstance().showDialog(SOReportTimeActivity.this, null,
                            getString(R.string.MSG_INFO), err.toString(), getString(R.string.MSG_OK));
                }
            }
        }).execute();
    }
}
