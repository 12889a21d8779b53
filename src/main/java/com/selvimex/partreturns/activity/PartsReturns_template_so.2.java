package com.selvimex.partreturns.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.NewShipmentActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen to handle Parts Returns template for SO
 */
public class PartsReturns_template_so extends MZActivity_template_SO {

    int secIndex;
    int sgInd;


    /**
     * Fetches part info online and opens PartInformationActivity with the first item. Offline, it
     * only shows the network dialog.
     */
    private void launchPartInfo(final String partCode){

        AsyncTaskListener partInfoAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse entity) {
                if (entity != null && entity.getMeta() != null) {
                    Gson gson = new Gson();

                    if (entity.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (entity.getItems() != null) {
                            try {

                                // get(0) on an empty list throws, and the catch below swallows it.
                                String jsonObj = gson.toJson(entity.getItems().get(0));

                                Intent partInfoIntent = new Intent(PartsReturns_template_so.this, PartInformationActivity.class);
                                partInfoIntent.putExtra("partObj", jsonObj);
                                partInfoIntent.putExtra("part_code", partCode);
                                partInfoIntent.putExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
                                partInfoIntent.putExtra("isFromOtherSB", true);
                                startActivity(partInfoIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percentDone) {

            }
        };

        Bundle extraBundle = new Bundle();
        extraBundle.putString("code", partCode);

        if (ConnectionManager.getInstance().isInternetAvailable(PartsReturns_template_so.this)) {

            new GetPartInfoAsyncPost(PartsReturns_template_so.this, extraBundle, partInfoAsyncTask)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, getString(com.selvimex.partscatalog.R.string.INFO), getString(com.selvimex.partscatalog.R.string.Label_netWorkMsg), getString(com.selvimex.partscatalog.R.string.OK));

        }
    }

    /**
     * Missing brand or category is sent as an empty string. A null model is left out entirely.
     */
    private void launchProductInfo(String category, String brand, String model){

        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse entity) {
                if (entity != null && entity.getMeta() != null) {
                    if (entity.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (entity.getItems() != null) {
                            try {
                                Gson gson = new Gson();
                                String jsonStr = gson.toJson(entity.getItems());

                                if (jsonStr != null){
                                    JSONArray productDetailsArray = new JSONArray(jsonStr);
                                    if (productDetailsArray.length() > 0){
                                        JSONObject productDetailsObj = productDetailsArray.getJSONObject(0);
                                        if (productDetailsObj != null) {
                                            Bundle productDetailsDataBundle = new Bundle();
                                            productDetailsDataBundle.putString("JSON_STRING", productDetailsObj.toString());
                                            productDetailsDataBundle.putBoolean("isFromSO", true);

                                            // The target activity is resolved by action name and
                                            // limited to this app's package.
                                            String intentName = Utils.getInstance().getIntentProperty(PartsReturns_template_so.this,
                                                    "ACTIVITY_PRODUCT_DETAILS");
                                            Intent intent = new Intent(intentName);
                                            intent.setPackage(getPackageName());
                                            intent.putExtras(productDetailsDataBundle);
                                            startActivity(intent);
                                        }

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percentDone) {

            }
        };


        Bundle extraBundle = new Bundle();

        if (brand != null) {
            // Spaces in the brand are percent-encoded here, and only in the brand, so a brand is
            // never encoded twice.
            brand = brand.replace(" ", "%20");
            extraBundle.putString("brand.code", brand);
        } else {
            extraBundle.putString("brand.code", "");
        }

        if (category != null) {

            extraBundle.putString("productCategory.categoryCode", category);
        } else {
            extraBundle.putString("productCategory.categoryCode", "");
        }

        if (model != null) {

            extraBundle.putString("model", model);
        }

        new GetProductInfoAsyncTaskPost(PartsReturns_template_so.this, extraBundle, productDetailsAsyncTask)
                .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * In checkBlueStar mode the status name comes from the ReturnRequestStatus catalog; otherwise
     * it comes from ReturnStatus.
     */
    private void updateTitle() {
        if (purchaseOrder != null) {
            entityId = "" + purchaseOrder.getId();
            if (checkBlueStar()) {
                entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnRequestStatus", purchaseOrder.getStatus());
            } else {
                entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnStatus", purchaseOrder.getStatus());
            }
        }

    }

    /**
     * Sets up the lock banner, total amount and round actions. The checks are applied in order:
     * status Completed, then privilege plus severity, then MODE 3, then checkBlueStar. Later
     * checks only hide layouts, so keep them last.
     */
    @Override
    public void udateUIForStaus() {
        imgView.setVisibility(View.VISIBLE);



        /*setting up Entity lock*/

        /*
        * 1. If SB is locked by other user
        * 2. If SB is self locked
        * 3. If SB is in un lock mode
        * */
        if (isOutsideEntityLock &&
                ConnectionManager.getInstance().isInternetAvailable(this) &&
                Utils.getInstance().isLockEnabled(this,SB_NAME) ){

            entityLockIconText.setText(getResources().getString(com.selvimex.partscatalog.R.string.entity_lock_icon));
            entityLockIconText.setTextColor(getResources().getColor(R.color.white));
            ll_lock_info.setVisibility(View.VISIBLE);
            ll_lock_info.setAnimation(null);
            sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_icon));
            otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();
            if (otherUserEntityLockInfo != null && otherUserEntityLockInfo.getLockedByUser() != null) {

                if (CommonUtilities.getInstance().isRecordLockedByMe(PartsReturns_template_so.this, otherUserEntityLockInfo)) {
                    sec_rec_loc_by_user.setText("Record is Locked by You in Other Device");
                    sec_rec_loc_icon.setText(getResources().getString(com.selvimex.partscatalog.R.string.entity_lock_by_me_icon));
                } else {
                    sec_rec_loc_by_user.setText("Record is Locked by " + otherUserEntityLockInfo.getLockedByUser());
                    sec_rec_loc_icon.setText(getResources().getString(com.selvimex.partscatalog.R.string.entity_lock_icon));
                }

            }
        } else if (MODE == 4 &&
                entityLockInfo != null &&
                entityLockInfo.getEntityCode() != null &&
                ConnectionManager.getInstance().isInternetAvailable(this) &&
                Utils.getInstance().isLockEnabled(this,SB_NAME)) {

            entityLockIconText.setText(getResources().getString(com.selvimex.partscatalog.R.string.user_icon_lock_symbol));
            entityLockIconText.setTextColor(getResources().getColor(R.color.lock_acquired_icon_color));

            ll_lock_info.setVisibility(View.VISIBLE);
            sec_rec_loc_by_user.setText("Record is Locked by You");
            sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_by_me_icon));
            CommonUtilities.getInstance().blinkAnimation(ll_lock_info);

        } else {

            entityLockIconText.setVisibility(View.GONE);
            ll_lock_info.setAnimation(null);
            ll_lock_info.setVisibility(View.GONE);


        }

        // With no order or no total, the text shows the currency symbol followed by 0.00.
        if (purchaseOrder == null || purchaseOrder.getAmount() == null || purchaseOrder.getAmount().getTotalAmount() == null) {

            customerNameTxt.setText(getVeryLargeText(curSymbol + "0.00"));
        } else {
            customerNameTxt.setText(getVeryLargeText(curSymbol + purchaseOrder.getAmount().getTotalAmount()));
        }
        customerAddressTxt.setText("Total Amt.");
        techStatusBadgeLayout.setVisibility(View.GONE);
        soStatusBadgeLayout.setVisibility(View.GONE);
        entityStatusBadgeLayoutCenter.setVisibility(View.GONE);

        if (purchaseOrder != null) {
            entityStatusTxtCenter.setText(purchaseOrder.getStatus());
        }

        summary_title_text.setVisibility(View.VISIBLE);



        /*Set the Round Actions*/
        textRoundActionName1.setText("Add Items");
        textRoundActionName2.setText("New Shipment");
        textRoundActionName3.setText("New Tracking");


        textRoundActionIcon1.setText(getResources().getString(com.selvimex.partscatalog.R.string.icon_add));
        textRoundActionIcon2.setText(getResources().getString(com.selvimex.partscatalog.R.string.icon_add));
        textRoundActionIcon3.setText(getResources().getString(com.selvimex.partscatalog.R.string.icon_add));


        // getStatus() is dereferenced without a null check here and in the privilege checks below.
        if (purchaseOrder != null && purchaseOrder.getStatus().equalsIgnoreCase("Completed")) {
            roundAcionLayout1.setVisibility(View.GONE);
            roundAcionLayout2.setVisibility(View.GONE);
            roundAcionLayout3.setVisibility(View.GONE);
        } else {
            roundAcionLayout1.setVisibility(View.VISIBLE);
            roundAcionLayout2.setVisibility(View.VISIBLE);
            roundAcionLayout3.setVisibility(View.VISIBLE);


            // Shipment actions also need a non-null error severity of at most 3. A null severity
            // hides them.
            if (AccessControlManager.getInstance().isAccessAllowed(this,
                    "ORDER_RETURN_NEW_SHIPMENT", "ORDER_RETURN_NEW_SHIPMENT_STATUS", purchaseOrder.getStatus()) &&
                    purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity() <= 3
                    ) {
                roundAcionLayout2.setVisibility(View.VISIBLE);
            } else {
                roundAcionLayout2.setVisibility(View.GONE);
            }


            if (AccessControlManager.getInstance().isAccessAllowed(this,
                    "ORDER_RETURN_NEW_SHIPMENT_TRACKING", "ORDER_RETURN_NEW_SHIPMENT_TRACKING_STATUS", purchaseOrder.getStatus()) &&
                    purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity() <= 3
                    ) {
                roundAcionLayout3.setVisibility(View.VISIBLE);
            } else {
                roundAcionLayout3.setVisibility(View.GONE);
            }

        }


        if (MODE == 3) {
            roundAcionLayout1.setVisibility(View.GONE);
        }

        textRoundActionIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetailsScreen(1, 0);

            }
        });


        textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShipmentTrackingDetails();

            }
        });

        textRoundActionIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("textRoundActionIcon3", "textRoundActionIcon3 clicked");
                showNewTrackingPoupUp();

            }
        });

        if (checkBlueStar()) {
            roundAcionLayout1.setVisibility(View.GONE);
            roundAcionLayout2.setVisibility(View.GONE);
            roundAcionLayout3.setVisibility(View.GONE);
        }

    }

    /**
     * The parameters are forwarded as GROUP_POS and CHILD_POS. The section groups and domain JSON
     * go through MZDataController rather than the intent, and the result is expected under request
     * code 225.
     */
    @Override
    public void loadDetailsScreen(int i, int i1) {
        intentProgress = new ProgressDialog(this);
        intentProgress.setMessage("Loading Please wait...");
        intentProgress.setIndeterminate(false);
        intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled, and it is never dismissed here.
        intentProgress.setCancelable(false);
        intentProgress.show();
        try {
            Gson gson = new Gson();

            MZDataController.getInstance().setSectionGroupArr(gson.toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            Intent intent = new Intent(PartsReturns_template_so.this,
                    PartsReturnsEditActivity.class);

            // MODE 5 is passed on unchanged. Otherwise an "In_Process" order opens in MODE 3 and
            // any other status in MODE 4.
            if (MODE == 5) {
                intent.putExtra("MODE", 5);
            } else if (purchaseOrder != null && purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                intent.putExtra("MODE", 3);
            } else {
                intent.putExtra("MODE", 4);
            }


            intent.putExtra("GROUP_POS", i);
            intent.putExtra("CHILD_POS", i1);

            intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
            intent.putExtra("isEntityLocked", isOutsideEntityLock);

            intent.putExtra("ERR_MAP", gson.toJson(getErrorMsgMap()));

            intent.putExtra("TEMPLATE_JSON_OBJ", templateJSONObject.toString());

            startActivityForResult(intent, 225);
        } catch (Exception ex) {
            Log.e("ERROR1", ex.getMessage());
            ex.printStackTrace();
        }

    }


    /**
     * Posts a new shipment request. On success it opens the first returned item. If the request is
     * not a success and the client is KEA, it falls back to the locally built request. Any other
     * failure goes to handleFailureData. Nothing happens when purchaseOrder is null.
     */
    private void getShipmentTrackingDetails() {

        AsyncTaskListener getShipmentTrackingDetailsAsync = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse entity) {
                try {
                    if (entity != null && entity.getMeta() != null) {
                        Gson gson = new Gson();


                        if (entity.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ) {
                            if (entity.getItems() != null) {
                                // Only the first item is used. An empty list throws, and the catch
                                // below prints and swallows that.
                                String jsonObj = gson.toJson(entity.getItems().get(0));
                                if (jsonObj != null) {
                                    launchNewShipment(jsonObj);
                                }
                            }
                        } else if (Utils.getInstance().isAClient("KEA")){

                            ShipmentTracking shipmentTracking = getNewShipmentRequest();

                            String domainObjectJson = getGson().toJson(shipmentTracking);
                            launchNewShipment(domainObjectJson);

                        } else {

                            handleFailureData(gson.toJson(entity.getMeta()));

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int percentDone) {

            }
        };

        if (purchaseOrder != null) {
            Bundle extraBundle = new Bundle();
            extraBundle.putString("URL", "/returnOrderNew/createShipment");

            ShipmentTracking shipmentTracking = getNewShipmentRequest();

            String domainObjectJson = getGson().toJson(shipmentTracking);


            extraBundle.putString("postString", domainObjectJson);


            new GenericPostDataAsyncTaskPost(PartsReturns_template_so.this,
                    extraBundle, getShipmentTrackingDetailsAsync).executeOnExecutor(MizeAsyncTask.THREAD_POOL);


        }


    }

    /**
     * Builds the new-shipment screen from meta bundled in assets. It also stores the meta, catalog
     * and lookup definitions under NEW_SHIPMENT storage names for offline use.
     */
    private void launchNewShipment(String domainObjectJson){

        String metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,
                "new_return_shipment_tracking_meta.json");

        Log.v("From JSON-SERVER", metaJson);
        MZMetaSummary metaDesc = null;

        try {
            JSONObject fullResponse = new JSONObject(metaJson);
            JSONObject responseObject = fullResponse.getJSONObject("hits");

            // Only the first hit is used. A missing or zero "total" skips all parsing, leaving
            // metaDesc null.
            if (responseObject.optInt("total", -1) > 0) {
                JSONObject dataForCurrentEntity = responseObject.getJSONArray("hits").getJSONObject(0);
                JSONObject _source = dataForCurrentEntity.getJSONObject("_source");

                if (_source.has("meta-json")) {
                    metaDesc = new Gson().fromJson(_source.getJSONObject("meta-json").toString(),
                            MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(PartsReturns_template_so.this,
                            Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, "NEW_SHIPMENT") + "_META_JSON", _source.getJSONObject("meta-json").toString());

                }
                if (_source.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(PartsReturns_template_so.this,
                            Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, "NEW_SHIPMENT") + "_CATALOG_DEFN", _source.getJSONObject("catalog-defn").toString());

                }
                if (_source.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(PartsReturns_template_so.this,
                            Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, "NEW_SHIPMENT") + "_LOOKUP_DEFN", _source.getJSONObject("lookup-defn").toString());

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If metaDesc stays null, updateMetaForGivenEntity only logs the failure.
        // metaDesc.getSectionGroups() on the line after it then throws a NullPointerException.
        updateMetaForGivenEntity(domainObjectJson, metaDesc);
        // The controller must hold the expanded section groups and the domain object before the
        // activity starts, because those are what the next screen reads.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaDesc.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(domainObjectJson);

        Intent intent = new Intent(PartsReturns_template_so.this, NewShipmentActivity.class);
        intent.putExtra("DOMAIN_OBJECT", domainObjectJson);
        intent.putExtra("META_JSON", new Gson().toJson(metaDesc));

        String brandingJsonData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,
                "new_shipment_branding.json");
        intent.putExtra("BRANDING_JSON", brandingJsonData);


        String templateJsonData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,
                "new_shipment_tenplate.json");
        intent.putExtra("TEMPLATE_JSON_OBJ", templateJsonData);

        intent.putExtra("IS_NEW", true);

        intent.putExtra("MODE", 5);

        intent.putExtra("shipmentURL", "/returnOrderNew/shipment/confirm");
        startActivityForResult(intent, 22222);
    }

    public void updateMetaForGivenEntity(String domObj, MZMetaSummary metaSummary) {
        MZDomainUtils.getInstance(domObj);

        try {
            updateMetaObjectForDomain(metaSummary, domObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands every repeatable section of the meta into one copy per domain entry. A null summary
     * or null section groups throws UIException, which updateMetaForGivenEntity catches and
     * prints, so the meta is then left unexpanded.
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String domObj) throws Exception {
        if (metaSummary == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0;
        for (MZMetaSectionGroup secGrp : metaSummary.getSectionGroups()) {
            sgInd++;


            if (secGrp.getSections() != null) {
                secIndex = 0;
            }
            // A group whose getSections() is null reaches this loop and throws a
            // NullPointerException. Because the reset above is skipped when sections are null,
            // secIndex would otherwise carry over from the previous group.
            for (MZMetaSection section : secGrp.getSections()) {
                secIndex++;
                if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                    HashMap<String, String> attrsMap = MZDomainUtils.getAttrMap(section.getAttrs());
                    if (attrsMap.containsKey("repeatable") && attrsMap.get("repeatable") != null &&
                            attrsMap.get("repeatable").equalsIgnoreCase("Y") &&
                            attrsMap.containsKey("mapModalKey")) {


                        int repeatableCount = getRepeatableCountFromDomain(attrsMap.get("mapModalKey"), domObj);


                        // With no entries in the domain, the section is kept once as a template
                        // and labelled with its group name and position.
                        if (repeatableCount == 0) {

                            section.setSectionGroupName(MZDomainUtils.getDispValue(secGrp.getLabel().getIntl(), 1));
                            section.setSgIndex(sgInd);
                            section.setSectionIndex(secIndex);
                            continue;
                        }
                        // Each copy is built from the original section, with "[index]" set to i.
                        // It gets curInd = i and repeatLength equal to the total count.
                        ArrayList<MZMetaSection> list = new ArrayList<>(repeatableCount);
                        for (int i = 0; i < repeatableCount; i++) {
                            MZMetaSection sec = updateMapModelKey(section, i, domObj);
                            sec.setSectionGroupName(MZDomainUtils.getDispValue(secGrp.getLabel().getIntl(), 1));
                            sec.setCurInd(i);
                            sec.setRepeatLength(repeatableCount);
                            sec.setSgIndex(sgInd);
                            // The section index is set to repeatableCount, not secIndex. With
                            // three entries, all three copies get index 3.
                            sec.setSectionIndex(repeatableCount);
                            list.add(sec);
                        }
                        // The group's section list is replaced by the copies alone, so any other
                        // sections in the same group are dropped. The loop then goes on over the
                        // old list, which is still being iterated.
                        secGrp.setSections(list);
                    }

                }

            }
        }
    }

    /**
     * Returns how many entries the domain holds for a meta key. The key can be a plain array key,
     * "a[index].b", "a[2].b" or "a.b". Any parse failure, and any key it does not recognise, gives
     * 0.
     */
    private int getRepeatableCountFromDomain(String mapModalKey, String domObj) {

        try {

            JSONObject domJson = new JSONObject(domObj);
            if (mapModalKey != null) {
                if (domJson.has(mapModalKey)) {
                    try {
                        JSONArray repeatObj = domJson.getJSONArray(mapModalKey);
                        if (repeatObj != null) {
                            return repeatObj.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The "[index]" form adds up the b array sizes over every element of a. For
                    // example, a = [{b:[x,y]},{b:[z]}] gives 3. The offset of 8 is the length of
                    // "[index].", so the key must have that dot.
                    if (mapModalKey.contains("[index]")) {
                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONArray primObj = domJson.getJSONArray(primKey);
                        int count = primObj.length();
                        int ttl = 0;
                        for (int i = 0; i < count; i++) {
                            JSONObject secObj = primObj.getJSONObject(i);
                            String secKey = mapModalKey.substring(mapModalKey.indexOf("[index].") + 8);
                            Log.e("secKey", secKey);
                            ttl += secObj.getJSONArray(secKey).length();

                        }
                        // An empty total comes out as 0 either way; this branch only returns
                        // early.
                        if (ttl == 0)
                            return 0;
                        return ttl;


                    } else if (mapModalKey.contains("[") && mapModalKey.contains("]") && mapModalKey.contains(".")) {

                        int strtInd = mapModalKey.indexOf("[");
                        int endInd = mapModalKey.indexOf("]");

                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("["));
                        if (domJson.has(primKey)) {

                            JSONArray primObj = domJson.getJSONArray(primKey);
                            if (primObj.length() > 0) {

                                // endInd + 2 skips the "]" and the "." after it, so the key must
                                // have a dot right after the bracket.
                                String secKey = mapModalKey.substring(endInd + 2, mapModalKey.length());

                                int index = 0;
                                try {
                                    index = Integer.parseInt(mapModalKey.substring(strtInd + 1, endInd).trim());
                                    Log.e("mapModelIndex ", index + " - getRepeatableCountFromDomain");
                                } catch (Exception ex) {
                                    Log.e("ERR2", "failed to convert " + mapModalKey.substring(strtInd + 1, endInd).trim() + " to int");
                                    index = 0;
                                }

                                JSONObject valObj = primObj.getJSONObject(index);

                                if (valObj.has(secKey)) {
                                    return valObj.getJSONArray(secKey).length();
                                } else {
                                    // If the sub-key is not present directly, the rest of the path
                                    // is resolved again, against that element only.
                                    return getRepeatableCountFromDomain(secKey, valObj.toString());
                                }


                            } else {
                                return 0;
                            }


                        }


                    } else if (mapModalKey.contains(".")) {
                        // Dotted path: only the part before the first dot is taken as an object
                        // key. A non-array value counts as 0, and a missing sub-key makes the
                        // method recurse into that object.
                        String primkey = mapModalKey.substring(0, mapModalKey.indexOf("."));
                        Log.e("primKey for . ", primkey);
                        String secKey = mapModalKey.substring(mapModalKey.indexOf(".") + 1);
                        JSONObject dd = domJson.getJSONObject(primkey);
                        if (dd.has(secKey)) {

                            if (dd.get(secKey) instanceof JSONArray) {
                                return dd.getJSONArray(secKey).length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey, dd.toString());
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
     * The copy is made by a Gson round trip, so the original section is never changed. Every
     * "[index]" anywhere in its JSON, including nested attrs, becomes the concrete index, for
     * example "[1]".
     */
    private MZMetaSection updateMapModelKey(MZMetaSection sec, int index, String domObj) {
        String secString = new Gson().toJson(sec);

        secString = secString.replace("[index]", "[" + index + "]");
        return new Gson().fromJson(secString, MZMetaSection.class);
    }

}
