/*
 * Runs an edit screen for a list of reasons held in the shared domain JSON and returns the
 * "reasons" array to the calling activity as its result. onCreate reads the storage name and
 * domain JSON before the base form is created and switches to edit mode after it. The button
 * action returns the array as it is, while save first requires every reason to carry a non-empty
 * code. Both pass any "selected_action" extra back unchanged.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.common.Reason;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReasonsActivity extends MZActivity_Edit_SO {
    ArrayList<Reason> reasons = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("sb_name")) {
                SB_NAME = getIntent().getExtras().getString("sb_name");
            }
        }
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        // MODE falls back to 4 when the intent carries no extras.
        MODE = getIntent().getIntExtra("MODE", 4);

        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        // MODE is forced to edit after super.onCreate, so the intent's MODE is in effect only
        // while super.onCreate runs.
        MODE = EDIT_MODE_CONSTATNT;
        txt_left_nav_icon.setVisibility(View.GONE);
        txt_left_nav_icon_opened.setVisibility(View.GONE);
        setRecordId(getIntent().getStringExtra("REC_ID"));
        setRecordStatus(getIntent().getStringExtra("STATUS"));
    }

    @Override
    public void performButtonClick(View v) {

        try {
            // The result holds the raw "reasons" array as JSON. A missing or non-array "reasons"
            // key, or unparsable JSON, ends the screen with RESULT_CANCELED instead.
            JSONObject reasonJson = new JSONObject(domObjJSonString);
            ArrayList<Reason> reasonList = getGson().fromJson(reasonJson.getJSONArray("reasons").toString(), new TypeToken<ArrayList<Reason>>() {
            }.getType());


            Intent intent = new Intent();
            intent.putExtra("reasons", reasonJson.getJSONArray("reasons").toString());
            if (getIntent() != null)
                if (getIntent().getExtras() != null)
                    if (getIntent().getExtras().containsKey("selected_action")) {
                        intent.putExtra("selected_action", getIntent().getExtras().getString("selected_action"));
                    }
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }


    @Override
    public void performSave(View v) {
        try {
            JSONObject reasonJson = new JSONObject(domObjJSonString);
            ArrayList<Reason> reasonList = getGson().fromJson(reasonJson.getJSONArray("reasons").toString(), new TypeToken<ArrayList<Reason>>() {
            }.getType());
            boolean isAllisted = true;
            // Any reason with a null or empty code blocks saving and keeps the screen open with a
            // dialog. An empty reasons list passes, and a JSON error shows the same dialog.
            for (Reason reason : reasonList) {
                if (reason.getReasonCode() == null || (reason.getReasonCode() != null && reason.getReasonCode().isEmpty())) {
                    isAllisted=false;
                }
            }
            if (isAllisted) {
                Intent intent = new Intent();
                intent.putExtra("reasons", reasonJson.getJSONArray("reasons").toString());
                if (getIntent() != null)
                    if (getIntent().getExtras() != null)
                        if (getIntent().getExtras().containsKey("selected_action")) {
                            intent.putExtra("selected_action", getIntent().getExtras().getString("selected_action"));
                        }
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                CommonUtilities.getInstance().showDialog(this, null, getString(R.string.MSG_INFO), "Valid Reason is required", getString(R.string.MSG_OK));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.MSG_INFO), "Valid Reason is required", getString(R.string.MSG_OK));
        }
    }

}
