/*
 * The template config, screen name, domain JSON and MODE are set before the base onCreate runs.
 * Cards and "add" actions resolve a tag to group and child positions and open the edit screen.
 * When that screen returns, the domain JSON and mode are read back from MZDataController and every
 * part of the summary is reloaded.
 */
package com.selvimex.pdi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.dywidgets.MZDyTemplateActivity;
import com.selvimex.pdi.meta.activity.InspectionEditActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * Summary of one inspection built from the inspection summary template: header, cards and
 * actions. A card or the "add" action opens InspectionEditActivity on its section; the summary
 * reloads from MZDataController when that screen returns.
 */
public class InspectionSummaryActivity extends MZDyTemplateActivity {

    /**
     * This request code marks replies from the edit screen.
     */
    private static final int EDIT_REQUEST = 225;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        summaryTemplateConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "inspection_summary_template_config.json");
        SB_NAME = "SB_INSPECTION";
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        // IS_NEW true gives MODE 5, otherwise 4; only MODE 5 passes IS_NEW on to the edit screen.
        MODE = getIntent().getBooleanExtra("IS_NEW", false) ? 5 : 4;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleGridCardsClick(JSONObject cardJson) {
        openSection(cardJson.optString("viewTag"));
    }

    @Override
    protected void handleRecordActions(JSONObject recordObj, TextView actionIconView) {
        // Only "add" actions open a section; other actions are ignored here.
        if (recordObj != null && "add".equals(recordObj.optString("action"))) {
            openSection(recordObj.optString("actionTag"));
        }
    }

    private void openSection(String tag) {
        // A null or empty tag opens the first section with isRefresh false.
        if (tag != null && !tag.isEmpty()) {
            // The map must hold both keys, because unboxing a missing value throws
            // NullPointerException.
            Map<String, Integer> position = getScreenPosition(tag);
            loadDetailsScreen(position.get("groupPosition"), position.get("childPosition"), true);
        } else {
            loadDetailsScreen(0, 0, false);
        }
    }

    @Override
    public void loadDetailsScreen(int groupPosition, int childPosition, boolean isRefresh) {
        // Sections and domain JSON go through the MZDataController singleton, while positions,
        // errors, branding and template go as extras.
        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr));
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        Intent intent = new Intent(this, InspectionEditActivity.class);
        if (MODE == 5) {
            intent.putExtra("IS_NEW", true);
        }
        intent.putExtra("GROUP_POS", groupPosition);
        intent.putExtra("CHILD_POS", childPosition);
        intent.putExtra("ERR_MAP", getGson().toJson(getErrorMsgMap()));
        intent.putExtra("BRANDING_JSON", getIntent().getStringExtra("BRANDING_JSON"));
        intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        startActivityForResult(intent, EDIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Everything reloads after the edit screen closes, whatever its result code.
        if (requestCode == EDIT_REQUEST) {
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            // domUtils is rebuilt from the new JSON before the loads below use it.
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
            // A stored mode of -1 keeps the current MODE.
            if (MZDataController.getInstance().getMode() != -1) {
                MODE = MZDataController.getInstance().getMode();
            }
            loadHeaderSummary();
            loadGridCards();
            loadSummaryCards();
            loadRecordActions();
            loadSummaryActions();
            invalidateOptionsMenu();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The summary shows no progress of its own; the edit screen tracks it per section. */
    @Override
    protected void updateSummaryProgress() {
    }
}
