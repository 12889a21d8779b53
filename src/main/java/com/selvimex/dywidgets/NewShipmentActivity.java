/*
 * Runs a form screen for a shipment tracking record, on top of the MZActivity_Edit_SO base, and
 * passes the record around as JSON. onCreate reads that JSON from the shared MZDataController. The
 * confirm and calculate menu actions post it to a server endpoint. A successful reply's first item
 * is written back to MZDataController, and the screen then restarts itself on it. Failed
 * validation also restarts the screen, after the form metadata is reloaded from the offline store
 * and each repeatable section is expanded into one copy per array entry found in the record JSON.
 */
package com.selvimex.dywidgets;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.ShipmentTrackingConfirmAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShipmentActivity extends MZActivity_Edit_SO {
    /**
     * Parsed from the shared domain JSON in onCreate, and replaced by the record that a successful
     * calculate reply returns; Gson leaves it null when that JSON is null or empty.
     */
    ShipmentTracking shipmentTracking = null;
    /**
     * Endpoint the confirm action posts to. An intent extra "shipmentURL" replaces it, and when
     * the extras exist but lack that key the same path is used.
     */
    private String shipmentURL = "/orderNew/shipment/confirm";

    /**
     * 1-based group and section counters that updateMetaObjectForDomain advances and stamps onto
     * the sections it tags. Being fields, they keep their last values between calls.
     */
    int sgInd, secIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The storage name, domain JSON and MODE are assigned before super.onCreate, so they are
        // already set when the base class's onCreate executes.
        SB_NAME = "NEW_SHIPMENT";
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        shipmentTracking = new Gson().fromJson(domObjJSonString, ShipmentTracking.class);

        // MODE is settled in three steps and the last one wins: NEW by default, then the intent's
        // "MODE" extra, then VIEW whenever the record has a positive id. For example, an extra of
        // EDIT with id 57 ends as VIEW with entityId "57", while the same extra with id null or 0
        // stays EDIT.
        MODE = NEW_MODE_CONSTATNT;

        if (getIntent().getExtras() != null) {
            MODE = getIntent().getExtras().getInt("MODE", MODE);
            shipmentURL = getIntent().getExtras().getString("shipmentURL", "/orderNew/shipment/confirm");
        }
        if (shipmentTracking != null && (shipmentTracking.getId() != null && shipmentTracking.getId() > 0)) {
            entityId = String.valueOf(shipmentTracking.getId());
            MODE = VIEW_MODE_CONSTATNT;
        }
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.DialogAnimations);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate appends items, so clearing first keeps them from appearing twice when the menu
        // is rebuilt on the same Menu.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.shipment_tracking_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Valid data goes straight to the server request. Invalid data shows the error map, and
        // the dialog's OK button restarts this screen with those errors passed along as ERR_MAP.
        if (id == R.id.menu_confirm) {
            if (isValidData()) {
                confirmShipmentTracking();
            } else {
                CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The metadata is read back from the offline store under the screen's
                        // storage name plus "_META_JSON". Repeatable sections are then expanded
                        // against the current domain JSON before the section groups are stored.
                        MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(NewShipmentActivity.this, Utils.getInstance().getMetaStorageName(NewShipmentActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, metaSummary);
                        sectionGrpArr = metaSummary.getSectionGroups();
                        //rebuild err msg map as we are reloading the domain object
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        ShipmentTracking shipmentTracking = getGson().fromJson(domObjJSonString, ShipmentTracking.class);
                        // The rebuilt sections and the unchanged domain JSON go into the shared
                        // MZDataController, and the new instance's onCreate reads that JSON back
                        // as its domain JSON.
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                        Intent detailOrdersIntent = new Intent(NewShipmentActivity.this, NewShipmentActivity.class);
                        // The original extras are carried over first, then STATUS_CODE, MODE,
                        // IS_NEW and ERR_MAP overwrite any extras of the same name. IS_NEW is true
                        // only when the record has no id.
                        detailOrdersIntent.putExtras(getIntent().getExtras());
                        detailOrdersIntent.putExtra("STATUS_CODE", shipmentTracking.getStatus());
                        detailOrdersIntent.putExtra("MODE", MODE);
                        if (shipmentTracking.getId() != null) {
                            detailOrdersIntent.putExtra("IS_NEW", false);
                        } else {
                            detailOrdersIntent.putExtra("IS_NEW", true);
                        }
                        detailOrdersIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        startActivity(detailOrdersIntent);
                        finish();
                    }
                });
            }
            return true;
        } else if (id == R.id.menu_calculate) {
            if (isValidData()) {
                calculateShipmentTracking();
            } else {
                CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(NewShipmentActivity.this, Utils.getInstance().getMetaStorageName(NewShipmentActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, metaSummary);
                        sectionGrpArr = metaSummary.getSectionGroups();
                        //rebuild err msg map as we are reloading the domain object
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        ShipmentTracking shipmentTracking = getGson().fromJson(domObjJSonString, ShipmentTracking.class);
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                        Intent detailOrdersIntent = new Intent(NewShipmentActivity.this, NewShipmentActivity.class);
                        detailOrdersIntent.putExtras(getIntent().getExtras());
                        detailOrdersIntent.putExtra("STATUS_CODE", shipmentTracking.getStatus());
                        detailOrdersIntent.putExtra("MODE", MODE);
                        if (shipmentTracking.getId() != null) {
                            detailOrdersIntent.putExtra("IS_NEW", false);
                        } else {
                            detailOrdersIntent.putExtra("IS_NEW", true);
                        }
                        detailOrdersIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        startActivity(detailOrdersIntent);
                        finish();
                    }
                });
            }
            return true;
        }

        // Items not handled above fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the current domain JSON, encoded by CommonUtilities, to shipmentURL on MizeAsyncTask's
     * thread pool, and handles the reply in the listener. Nothing is shown when the reply or its
     * meta is null. Any exception while handling the reply is printed and otherwise ignored.
     */
    public void confirmShipmentTracking() {
        AsyncTaskListener taskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressInPercent) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse metarespone) {
                Log.e("DONE", String.valueOf(metarespone));

                try {
                    if (metarespone != null && metarespone.getMeta() != null) {
                        Gson gson = new Gson();
                        // The status is compared case-insensitively. A reply without a status or
                        // without items shows its messages.
                        if ("SUCCESS".equalsIgnoreCase(metarespone.getMeta().getStatus()) && metarespone.getItems() != null && !metarespone.getItems().isEmpty()) {
                            if (metarespone.getItems() != null) {
                                // Only the first item is kept. It is re-serialized to JSON so it
                                // can become the shared domain JSON once the dialog is dismissed.
                                final String jsonString = gson.toJson(metarespone.getItems().get(0));
                                ShipmentTracking rtsShipmentTracking = new Gson().fromJson(jsonString, ShipmentTracking.class);


                                // Each message's short description is appended with a trailing
                                // newline, so messages "A" and "B" give "A\nB\n". With no
                                // messages, text from LocalizationHelper for the
                                // LABLE_SHPMNT_CONFIRM string is shown instead.
                                String showmessage = "";
                                for (int i = 0; metarespone.getMeta().getAppMessages() != null && i < metarespone.getMeta().getAppMessages().size(); i++) {
                                    showmessage = showmessage + metarespone.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                if (showmessage.isEmpty()) {
                                    showmessage = LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LABLE_SHPMNT_CONFIRM), "Shipment has been confirmed");
                                }

                                CommonUtilities.getInstance().showDialog(NewShipmentActivity.this, "", "Info", showmessage, "OK", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // On OK the returned record becomes the shared domain
                                        // JSON, and the screen restarts on it with IS_NEW false
                                        // and with branding and template JSON loaded from bundled
                                        // assets. No MODE extra is passed here, so the new
                                        // onCreate derives the mode from the returned record's id.
                                        MZDataController.getInstance().setDomObjJSonString(jsonString);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                                        Intent detailOrdersIntent = new Intent(NewShipmentActivity.this, NewShipmentActivity.class);
                                        detailOrdersIntent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(NewShipmentActivity.this, "new_shipment_branding.json"));
                                        detailOrdersIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(NewShipmentActivity.this, "new_shipment_tenplate.json"));
                                        detailOrdersIntent.putExtra("IS_NEW", false);
                                        startActivity(detailOrdersIntent);
                                        finish();
                                    }
                                });
                            }
                        } else {
                            // Non-success replies, and success replies without items, show every
                            // message joined the same way. With no messages the dialog text is
                            // empty and the screen stays as it is.
                            String showmessage = "";
                            for (int i = 0; metarespone.getMeta().getAppMessages() != null && i < metarespone.getMeta().getAppMessages().size(); i++) {
                                showmessage = showmessage + metarespone.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                            }
                            CommonUtilities.getInstance().showDialog(NewShipmentActivity.this, "", "Info", showmessage, "OK");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Bundle serviceParams = new Bundle();
        serviceParams.putString("URL", shipmentURL);
        // The request body is built from domObjJSonString, not from the shipmentTracking field.
        serviceParams.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));

        new ShipmentTrackingConfirmAsyncTaskPost(NewShipmentActivity.this, serviceParams, taskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);


    }

    /**
     * Follows the same request and reply flow as confirmShipmentTracking. The differences are that
     * it always posts to the fixed rates path and, on success, also replaces the shipmentTracking
     * field with the returned record.
     */
    public void calculateShipmentTracking() {
        AsyncTaskListener taskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressInPercent) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse metarespone) {
                try {
                    if (metarespone != null && metarespone.getMeta() != null) {
                        Gson gson = new Gson();
                        if ("SUCCESS".equalsIgnoreCase(metarespone.getMeta().getStatus()) && metarespone.getItems() != null && !metarespone.getItems().isEmpty()) {
                            if (metarespone.getItems() != null) {
                                final String jsonString = gson.toJson(metarespone.getItems().get(0));
                                shipmentTracking = new Gson().fromJson(jsonString, ShipmentTracking.class);


                                String showmessage = "";
                                // On success only messages with severity above 3 are listed:
                                // severities 2, 4 and 5 give the descriptions of the last two. If
                                // none qualifies, the fixed calculation-done text is shown. The
                                // failure branch below lists every message regardless of severity.
                                for (int i = 0; metarespone.getMeta().getAppMessages() != null && i < metarespone.getMeta().getAppMessages().size(); i++) {
                                    if (metarespone.getMeta().getAppMessages().get(i).getSeverity() > 3)
                                        showmessage = showmessage + metarespone.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                if (showmessage == null || showmessage.isEmpty()) {
                                    showmessage = "Shipment calculations are done";
                                }

                                CommonUtilities.getInstance().showDialog(NewShipmentActivity.this, "", "Info", showmessage, "OK", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        MZDataController.getInstance().setDomObjJSonString(jsonString);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                                        Intent detailOrdersIntent = new Intent(NewShipmentActivity.this, NewShipmentActivity.class);
                                        detailOrdersIntent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(NewShipmentActivity.this, "new_shipment_branding.json"));
                                        detailOrdersIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(NewShipmentActivity.this, "new_shipment_tenplate.json"));
                                        detailOrdersIntent.putExtra("IS_NEW", false);
                                        startActivity(detailOrdersIntent);
                                        finish();
                                    }
                                });
                            }
                        } else {
                            String showmessage = "";
                            for (int i = 0; metarespone.getMeta().getAppMessages() != null && i < metarespone.getMeta().getAppMessages().size(); i++) {
                                showmessage = showmessage + metarespone.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                            }
                            CommonUtilities.getInstance().showDialog(NewShipmentActivity.this, "", "Info", showmessage, "OK");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Bundle serviceParams = new Bundle();
        serviceParams.putString("URL", "/shipmetTracking/rates");
        serviceParams.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));

        new ShipmentTrackingConfirmAsyncTaskPost(NewShipmentActivity.this, serviceParams, taskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);


    }

    /**
     * Expands the repeatable sections of metaSummary in place against domainObjJson. Errors such
     * as a null summary or a null group list are printed and swallowed, leaving the summary as it
     * was.
     */
    public void updateMetaForGivenEntity(String domainObjJson, MZMetaSummary metaSummary) {

        MZDomainUtils.getInstance(domainObjJson);
        try {
            updateMetaObjectForDomain(metaSummary, domainObjJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks every group and section, numbering them from 1. A section whose attrs hold repeatable
     * "Y" (in any case) and a mapModalKey is replaced by one copy per entry counted in the domain
     * JSON.
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String domainObjJson) throws Exception {
        if (metaSummary == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        sgInd = 0;
        for (MZMetaSectionGroup sectionGroup : metaSummary.getSectionGroups()) {
            // The counters are incremented before use, so the first group is 1. secIndex restarts
            // at 0 only for groups that have sections, and becomes 1 at their first section.
            sgInd++;
            if (sectionGroup.getSections() != null) {
                secIndex = 0;
            }

            if (sectionGroup.getSections() == null)
                continue;
            for (MZMetaSection section : sectionGroup.getSections()) {
                secIndex++;
                // Sections without attrs, or not flagged repeatable, are left unchanged and get no
                // group name or indexes.
                if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                    HashMap<String, String> metaAttrs = MZDomainUtils.getAttrMap(section.getAttrs());
                    if (metaAttrs.containsKey("repeatable") && metaAttrs.get("repeatable") != null && metaAttrs.get("repeatable").equalsIgnoreCase("Y") && metaAttrs.containsKey("mapModalKey")) {
                        int count = getRepeatableCountFromDomain(metaAttrs.get("mapModalKey"), domainObjJson);
                        // With no entries the template itself is kept. It is tagged with the group
                        // name and indexes but gets no curInd or repeatLength, and its "[index]"
                        // placeholders stay as they are.
                        if (count == 0) {
                            section.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                            section.setSgIndex(sgInd);
                            section.setSectionIndex(secIndex);
                            continue;
                        }
                        ArrayList< MZMetaSection> newSectionArray = new ArrayList< MZMetaSection>(count);
                        // Each copy has its placeholders set to its position i and records count
                        // as repeatLength; all copies share the template's sgIndex and
                        // sectionIndex. For example, a template at section 3 of group 2 with count
                        // 3 yields copies with curInd 0, 1 and 2, repeatLength 3, sgIndex 2 and
                        // sectionIndex 3.
                        for (int i = 0; i < count; i++) {
                            MZMetaSection newSection = updateMapModelKey(section, i,domainObjJson);
                            newSection.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                            newSection.setCurInd(i);
                            newSection.setRepeatLength(count);

                            newSection.setSgIndex(sgInd);
                            newSection.setSectionIndex(secIndex);
                            newSectionArray.add(newSection);
                        }
                        // The copies take the template's place in the group's section list.
                        ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sectionGroup.getSections());
                        // The new list is copied from the group's current sections and then set
                        // back, rather than being edited in the list the loop is walking. For
                        // sections [A, R, B] and a count of 2, the group ends as [A, R0, R1, B].
                        int at = groupSections.indexOf(section);
                        groupSections.remove(at);
                        groupSections.addAll(at, newSectionArray);
                        sectionGroup.setSections(groupSections);
                    }
                }
            }
        }
    }

    // Counts the entries of the array addressed by the map model key in the domain JSON.
    private int getRepeatableCountFromDomain(String mapModalKey, String domObjJson) {
        // Returns 0 for a null key, for any JSONException, and for keys that match no branch. Key
        // forms are tried in this order: a top-level field holding an array, "arr[index].child",
        // "arr[n].child", then "obj.child".
        try {
            JSONObject domainObjJson = new JSONObject(domObjJson);

            if (mapModalKey != null) {

                // A key that is literally a top-level field returns that array's length. A
                // non-array value there makes getJSONArray throw, which is caught and ends with 0.
                if (domainObjJson.has(mapModalKey)) {
                    String primKey = mapModalKey;
                    try {
                        JSONArray jArr = domainObjJson.getJSONArray(primKey);
                        if (jArr != null) {
                            return jArr.length();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (mapModalKey.contains("[index]")) {
                    // The "[index]" form sums the child arrays across every element: for
                    // "lines[index].parts" with lines [{parts:[a,b]},{parts:[c]}] the count is 3.
                    // Every element must hold the child key as an array, or the exception ends the
                    // whole count with 0.
                    String primKey = mapModalKey.substring(0, mapModalKey.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    JSONArray jArr = domainObjJson.getJSONArray(primKey);
                    int arrLen = jArr.length();
                    int childCount = 0;
                    JSONObject secObjAtInd;
                    for (int intA = 0; intA < arrLen; intA++) {
                        secObjAtInd = jArr.getJSONObject(intA);
                        String secKey = mapModalKey.substring(mapModalKey.indexOf("[index].") + 8);
                        Log.e("secKey", secKey);
                        JSONArray jArrSec = secObjAtInd.getJSONArray(secKey);
                        childCount = childCount + jArrSec.length();
                    }

                    if (childCount == 0)
                        return 0;
                    else
                        return childCount;
                } else {
                    // The numbered form reads one element. For "lines[1].parts" the key splits
                    // into array "lines", index 1 and child "parts", the child taken from two
                    // characters past the "]"; the result is that child array's length. A
                    // non-numeric index falls back to 0. When the element lacks the child key, the
                    // search recurses into that element with the child key as the new key. An
                    // empty or missing "lines" gives 0.
                    if (mapModalKey.contains("[") && mapModalKey.contains("]") && mapModalKey.contains(".")) {
                        int idx = -1, endtIdx = -1;
                        int mapModelIndex = -1;
                        idx = mapModalKey.indexOf("[");
                        endtIdx = mapModalKey.indexOf("]");
                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("["));
                        if (domainObjJson.has(primKey)) {
                            JSONArray jArr = domainObjJson.getJSONArray(primKey);
                            if (jArr.length() > 0) {
                                String secKey = mapModalKey.substring(endtIdx + 2, mapModalKey.length());
                                try {
                                    mapModelIndex = Integer.parseInt(mapModalKey.substring(idx + 1, endtIdx).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR2", "failed to convert " + mapModalKey.substring(idx + 1, endtIdx).trim() + " to int");
                                    mapModelIndex = 0;
                                }
                                JSONObject secObjAtInd = jArr.getJSONObject(mapModelIndex);
                                if (secObjAtInd.has(secKey)) {
                                    JSONArray jArrSec = secObjAtInd.getJSONArray(secKey);
                                    return jArrSec.length();
                                } else {
                                    return getRepeatableCountFromDomain(secKey, secObjAtInd.toString());
                                }

                            }
                        }
                    } else if (mapModalKey.contains(".")) {
                        // The dotted form steps into an object. "header.items" returns the length
                        // of header.items when it is an array, and 0 for any other value there.
                        // When the child key is absent, as in "a.b.c" where a has no key "b.c",
                        // the search recurses with "b.c" inside a, so deeper paths resolve one
                        // level at a time.
                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        String secKey = mapModalKey.substring(mapModalKey.indexOf(".") + 1);
                        JSONObject attrObj = domainObjJson.getJSONObject(primKey);
                        if (attrObj.has(secKey)) {
                            if (attrObj.get(secKey) instanceof JSONArray) {
                                JSONArray jArrSec = attrObj.getJSONArray(secKey);
                                return jArrSec.length();
                            } else
                                return 0;
                        } else {
                            return getRepeatableCountFromDomain(secKey, attrObj.toString());
                        }
                    }


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns a copy of the provided section with every "[index]"
     * placeholder replaced by the given index.
     *
     * @param section section to copy
     * @return copied section for the given index.
     */
    private MZMetaSection updateMapModelKey(final MZMetaSection section, final int addrIndex, String domObjJson) {
        // The section is deep-copied through Gson, and the replacement works on the whole JSON
        // text, so "[index]" changes in any string field and not only in keys. With addrIndex 2,
        // "lines[index].qty" becomes "lines[2].qty". The template passed in is left untouched.
        String jsonStr = getGson().toJson(section);
        jsonStr = jsonStr.replace("[index]", "[" + addrIndex + "]");
        return getGson().fromJson(jsonStr, MZMetaSection.class);
    }
}
