/*
 * Fills a grid of product panel tiles for one product serial, each with a label, an add button and
 * a count loaded from the server. For each row, getView binds the item and calls loadCount, which
 * either reads cached result attributes from the lookup database or asks InBoxAttributes for them;
 * the listener stores them and continues the same way. Both paths end in getSBOptionCount, which
 * builds a JSON search request and hands it, with the row's count view and progress bar, to
 * ProductPanelCountAsyncTaskPost. The shared resultAttr field holds whatever was loaded last, so
 * each request uses its value at the moment the request is built.
 */
package com.selvimex.productinformation.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.attributes.InBoxAttributes;
import com.attributes.InBoxAttributesListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.asynctask.ProductPanelCountAsyncTaskPost;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product360GridAdapter extends ArrayAdapter<ProductPanelGridItem> {
    /**
     * Cache of result attributes, keyed by entity name plus PROD_PANEL_COUNT_ATTR; loadCount reads
     * it and the attributes listener writes it.
     */
    private LookupDataBaseHelper dbHelper;

    private Typeface typeface;
    private AppCompatActivity activity;
    private int rowLayout;
    private ArrayList<ProductPanelGridItem> gridItemList;
    /**
     * Suffix that turns an entity name into a cache key, e.g. "RelatedContentItem" becomes
     * "RelatedContentItem_ProdPanelCount", so these entries stay apart from other saved
     * definitions of the same entity.
     */
    public static final String PROD_PANEL_COUNT_ATTR = "_ProdPanelCount";
    /**
     * Shared by all rows and overwritten by every load, so the attribute list in a request is
     * whatever was stored just before getSBOptionCount ran.
     */
    ResultAttribute[] resultAttr;
    /**
     * Starts at 0, so the first tap always passes the 4000 ms check in isAlreadyClicked.
     */
    private long onRecentPressedTime;
    private Bundle bundleData;
    /**
     * Keeps the offline dialog to one showing per offline spell, instead of one per tile.
     */
    private boolean noNetworkDialogShown;

    /**
     * Set only by the constructors; the serial-only constructor leaves prodModelNum null, and the
     * navigation bundle then carries null for the model.
     */
    String prodSerialNum, prodModelNum;

    public ArrayList<ProductPanelGridItem> getGridItemList() {
        return gridItemList;
    }

    /**
     * getCount and getView read this field, so a replaced list is used from the next time the grid
     * asks for views.
     */
    public void setGridItemList(ArrayList<ProductPanelGridItem> gridItemList) {
                this.gridItemList = gridItemList;
    }

    /**
     * Use when only the serial is known; the model number stays null.
     */
    public Product360GridAdapter(AppCompatActivity activity, ArrayList<ProductPanelGridItem> gridItemList, String prodSerialNum) {
        super(activity, R.layout.product_360_grid_item, gridItemList);
        this.activity = activity;
        this.rowLayout = R.layout.product_360_grid_item;
        this.gridItemList = gridItemList;

        // Loaded once per adapter and applied to each row's add button, whose text is drawn in
        // this font.
        typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/ccmize.ttf");
        // call data base helper class here
        dbHelper = new LookupDataBaseHelper(activity);
        this.prodSerialNum = prodSerialNum;
    }


    /**
     * Use when the caller passes the screen's bundle; the serial and model are read from it.
     */
    public Product360GridAdapter(AppCompatActivity activity, ArrayList<ProductPanelGridItem> gridItemList, Bundle bundleData) {
        super(activity, R.layout.product_360_grid_item, gridItemList);
        this.activity = activity;
        this.rowLayout = R.layout.product_360_grid_item;
        this.gridItemList = gridItemList;

        typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/ccmize.ttf");
        // call data base helper class here
        dbHelper = new LookupDataBaseHelper(activity);
        this.bundleData = bundleData;

        // A null bundle or a missing key leaves the matching field null.
        if (bundleData != null) {
            if (bundleData.getString("SELECTED_SERIAL_NUM") != null)
                prodSerialNum = bundleData.getString("SELECTED_SERIAL_NUM");
            if (bundleData.getString("SELECTED_MODEL_NUM") != null)
                prodModelNum = bundleData.getString("SELECTED_MODEL_NUM");
        }

    }

    @Override
    public int getCount() {
        // Counts gridItemList, so the grid size follows the list set through setGridItemList.
        return gridItemList.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row is inflated and its child views looked up; a recycled row gets them from
        // the tag set here.
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(rowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTxt = (TextView) view
                    .findViewById(R.id.product_info_grid_item_label);
            viewHolder.valueTxt = (TextView) view.findViewById(R.id.countText);
            viewHolder.addCircllarButton = (TextView) view
                    .findViewById(R.id.addCircllarButton);
            viewHolder.countProgressBar = (ProgressBar) view.findViewById(R.id.prod_panel_item_progressbar);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        // Concatenating with "" makes a null label show as the text null.
        viewHolder.nameTxt.setText(""
                + gridItemList.get(position).getItemDefaultLabel());
        // Reset before the load because a recycled row still shows the previous item's count.
        viewHolder.valueTxt.setText("0");

        viewHolder.addCircllarButton.setTypeface(typeface);

        // Visibility uses getItemNewAclCode while navigation uses getItemAclCode; INVISIBLE keeps
        // the button's space, so tiles stay aligned.
        if (AccessControlManager.getInstance().isAccessAllowed(activity, gridItemList.get(position).getItemNewAclCode(), null, null))
            viewHolder.addCircllarButton.setVisibility(View.VISIBLE);
        else
            viewHolder.addCircllarButton.setVisibility(View.INVISIBLE);

        // Related content tiles always show the button, whatever the access check returned.
        if (gridItemList.get(position).getItemEntityName() != null && gridItemList.get(position).getItemEntityName().equalsIgnoreCase("RelatedContentItem")) {
            viewHolder.addCircllarButton.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the previous listener, so a recycled row opens the item at its
        // current position.
        viewHolder.addCircllarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String selectedAclCode = gridItemList.get(position).getItemAclCode();
                // The guard is shared by all tiles, so a tap on any tile within 4 seconds of the
                // last accepted tap is dropped.
                if (!isAlreadyClicked()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SELECTED_SERIAL_NUM", prodSerialNum);
                    bundle.putString("SELECTED_MODEL_NUM", prodModelNum);

                    // Related content opens a gallery list, so the extra keys mark it as an attach
                    // flow reached from this panel, tied to the serial.
                    if (gridItemList.get(position).getItemEntityName() != null && gridItemList.get(position).getItemEntityName().equalsIgnoreCase("RelatedContentItem")) {

                        bundle.putString("GALLERY_IS_FROM_ATTACH_SERIAL", prodSerialNum);
                        bundle.putString("GALLERY_KEY_SCREEN", "GALLERY_LIST_SCREEN_NEW");

                        bundle.putString("GALLERY_IS_FROM_ATTACH", "true");
                        bundle.putString("GALLERY_IS_FROM_PRD_360", "true");
                    }
                    // The target screen is chosen by the item's ACL code and receives the serial,
                    // the model and any gallery keys.
                    new SBNavUtils().openNewActivity(activity, selectedAclCode, bundle);
                }
            }
        });

        // The serial is passed as the prodModel argument and used as the filter value in
        // getSBOptionCount.
        loadCount(gridItemList.get(position).getItemEntityName(), gridItemList.get(position).getAttributeName(), prodSerialNum, viewHolder.valueTxt, viewHolder.countProgressBar);

        return view;
    }

    /**
     * Returns false and records the time when more than 4000 ms have passed; e.g. taps at 10000
     * and 12000 ms give false then true (2000 is not over 4000), and a tap at 14001 ms gives false
     * again.
     */
    private boolean isAlreadyClicked() {
        if (System.currentTimeMillis() - onRecentPressedTime > 4000) {
            onRecentPressedTime = System.currentTimeMillis();
            System.out.println("button pressed many times....");
            return false;
        }
        return true;
    }

    /**
     * Returns the chosen page, source and serial to the activity that started this one, then
     * closes this activity; the page name goes under both SELECTED_INBOX_NAME and SELECTED_SB_OPT.
     */
    public void launchSeletedOptionInSB(String selectedSBPage, String selectedInboxSrc) {
        Intent localIntent = new Intent();
        localIntent.putExtra("SELECTED_INBOX_SRC", selectedInboxSrc);
        localIntent.putExtra("SELECTED_INBOX_NAME", selectedSBPage);
        localIntent.putExtra("SELECTED_SB_OPT", selectedSBPage);
        localIntent.putExtra("SELECTED_SERIAL_NUM", prodSerialNum);
        activity.setResult(Activity.RESULT_OK, localIntent);
        activity.finish();
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView nameTxt, valueTxt, addCircllarButton;
        ProgressBar countProgressBar;
    }

    /**
     * InBox Attributes Listener
     */
    InBoxAttributesListener attributesListener = new InBoxAttributesListener() {

        // Fills resultAttr from the server reply and starts the count request. Only the first
        // returned item is read; an empty items array starts no count.
        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse,
                                              ProgressBar inboxProgressBar, TextView valuTextView, String entityName, String attributeName, String serialNum) {

            // A null response or null items sends no count request, so the row keeps the 0 set in
            // getView.
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                // The items are written back to JSON and read again as typed SavedSearchDetailItem
                // objects.
                String json = new Gson().toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] searchDetailResp = new Gson().fromJson(json, SavedSearchDetailItem[].class);
                    if (searchDetailResp == null || searchDetailResp.length == 0) {
                        return;
                    }
                    // Attributes are looked up in order: the entity definition's list, its
                    // resultDefn string, the item's own list, then the item's resultDefn string;
                    // if none exists, no count request is sent.
                    SearchEntityDefn entityDefn = searchDetailResp[0].getSearchEntityDefn();
                    if (entityDefn != null) {
                        // Attributes parsed from the result definition string are not cached,
                        // but the count request is still sent.
                        if (entityDefn.getResultAttributes() == null) {
                            Log.e("INB Adapter", " got attrs null ");
                            // resultDefn is a JSON string; a null parse result sends the request
                            // with an empty attribute list.
                            ResultDefinition resultDefinition = new Gson().fromJson(entityDefn.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                            getSBOptionCount(entityName, attributeName, serialNum, valuTextView, inboxProgressBar);
                        } else {
                            resultAttr = entityDefn.getResultAttributes();
                            /**
                             * save enity ResultAttributes to database....
                             */
                            if (resultAttr != null)
                                dbHelper.saveEntityDefAttributes(entityName + PROD_PANEL_COUNT_ATTR, resultAttr);
                            getSBOptionCount(entityName, attributeName, serialNum, valuTextView, inboxProgressBar);
                        }
                    } else if (searchDetailResp[0].getResultAttributes() != null) {
                        resultAttr = searchDetailResp[0].getResultAttributes();
                        getSBOptionCount(entityName, attributeName, serialNum, valuTextView, inboxProgressBar);
                    } else if (searchDetailResp[0].getResultDefn() != null) {
                        ResultDefinition resultDefinition = new Gson().fromJson(searchDetailResp[0].getResultDefn(), ResultDefinition.class);
                        resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                        getSBOptionCount(entityName, attributeName, serialNum, valuTextView, inboxProgressBar);
                    }

                } else {
                    // A status other than SUCCESS clears the shared attributes and sends no count
                    // request.
                    resultAttr = null;
                }
            }
        }

        @Override
        public void onAttributesTaskStarted() {

        }
    };

    /**
     * load count...
     */
    private void loadCount(String entityName, String attributeName, String prodModel, TextView countTextView, ProgressBar countProgressBar) {
        // A cached entry means one database read and a direct count request; otherwise the
        // attributes come from the server first, through attributesListener.
        if (dbHelper.isEntityDefAttributesSaved(entityName + PROD_PANEL_COUNT_ATTR)) {
            /**
             * get entity ResultAttributes from database....
             */
            resultAttr = dbHelper.getResultDefAttributes(entityName + PROD_PANEL_COUNT_ATTR);
            getSBOptionCount(entityName, attributeName, prodModel, countTextView, countProgressBar);
        }
        /**
         * else get attributes from server and save it to table to reuse for future
         * use
         */
        else {
            // InBoxAttributes reports back through attributesListener, which calls
            // getSBOptionCount once the attributes are stored.
            InBoxAttributes inBoxAttributes = new InBoxAttributes(attributesListener);
            Bundle aReq = new Bundle();
            aReq.putString("entityName", entityName);
            aReq.putString("prodSerialNum", prodModel);
            aReq.putString("attributeName", attributeName);
            inBoxAttributes.getAttributes(activity, aReq, countProgressBar, countTextView);
        }
    }

    /**
     * ********* Async Task Call ****************
     */
    private void getSBOptionCount(String entityName, String attrName, String prodModel, TextView countTextView, ProgressBar countProgressBar) {
        String resJsonString = null;
        try {
            JSONObject req = new JSONObject();
            JSONArray attributesJsonArray = new JSONArray();
            JSONObject attrJsonObj = new JSONObject();
            // Knowledge items ignore prodModel and filter on category, model and brand of the
            // product held by the ProductInformationViewFragment singleton.
            if (entityName != null && entityName.equalsIgnoreCase("Related_KnowledgeItems")) {
                JSONObject cateJsonObj = new JSONObject();
                cateJsonObj.put("name", "categoryCodes");
                cateJsonObj.put("value", ProductInformationViewFragment.getInstance().productSerial.getCategoryCode());
                cateJsonObj.put("condition", "EQ");
                attributesJsonArray.put(cateJsonObj);

                JSONObject modelJsonObj = new JSONObject();
                modelJsonObj.put("name", "modelCodes");
                modelJsonObj.put("value", ProductInformationViewFragment.getInstance().productSerial.getModel());
                modelJsonObj.put("condition", "EQ");
                attributesJsonArray.put(modelJsonObj);

                JSONObject brandJsonObj = new JSONObject();
                brandJsonObj.put("name", "brandCodes");
                brandJsonObj.put("value", ProductInformationViewFragment.getInstance().productSerial.getBrandCode());
                brandJsonObj.put("condition", "EQ");
                attributesJsonArray.put(brandJsonObj);
            } else if (entityName != null && entityName.equalsIgnoreCase("RelatedContentItem")) {
                JSONObject cateJsonObj = new JSONObject();
                cateJsonObj.put("name", "master_ContentItemEntity_Code");
                cateJsonObj.put("value", prodModel);
                cateJsonObj.put("condition", "IN");
                attributesJsonArray.put(cateJsonObj);
            } else if (entityName != null && (entityName.equalsIgnoreCase("Related_OrderNew") || entityName.equalsIgnoreCase("Related_OrderReturn"))) {

                JSONObject serilaObj = new JSONObject();
                JSONArray dataArry = new JSONArray();
                JSONArray subarray1 = new JSONArray();
                JSONArray subarray2 = new JSONArray();

                JSONObject serilaJsonObj = new JSONObject();
                serilaJsonObj.put("name", "itemSerials_Serial");
                serilaJsonObj.put("value", prodModel);
                serilaJsonObj.put("condition", "EQ");
                serilaJsonObj.put("criteriaCondition", "and");
                subarray1.put(serilaJsonObj);

                serilaObj = new JSONObject();

                serilaJsonObj = new JSONObject();
                serilaJsonObj.put("name", "item_Type");
                serilaJsonObj.put("value", "Plan");
                serilaJsonObj.put("condition", "EQ");
                serilaJsonObj.put("criteriaCondition", "and");
                subarray1.put(serilaJsonObj);

                serilaObj.put("attributes", subarray1);
                serilaObj.put("criteriaCondition", "or");
                dataArry.put(serilaObj);

                serilaObj = new JSONObject();

                serilaJsonObj = new JSONObject();
                serilaJsonObj.put("name", "item_Serial");
                serilaJsonObj.put("value", prodModel);
                serilaJsonObj.put("condition", "EQ");
                serilaJsonObj.put("criteriaCondition", "and");
                subarray2.put(serilaJsonObj);

                serilaObj = new JSONObject();

                serilaJsonObj = new JSONObject();
                serilaJsonObj.put("name", "item_Type");
                serilaJsonObj.put("value", "Product");
                serilaJsonObj.put("condition", "EQ");
                serilaJsonObj.put("criteriaCondition", "and");
                subarray2.put(serilaJsonObj);


                serilaObj.put("attributes", subarray2);
                serilaObj.put("criteriaCondition", "or");
                dataArry.put(serilaObj);

                // For orders the grouped array replaces the flat attributes list, which stays
                // empty.
                attributesJsonArray = dataArry;

            } else {
                attrJsonObj.put("name", attrName);
                attrJsonObj.put("value", prodModel);
                attrJsonObj.put("condition", "EQ");
                attributesJsonArray.put(attrJsonObj);
            }

            JSONObject resultAttrObj = new JSONObject();
            JSONArray rulesArray = new JSONArray();
            try {
                // With no result attributes loaded, resultDefn is sent with an empty attributes
                // array.
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject ruleObj = new JSONObject();
                        ruleObj.put("name", resultAttr[i].getName());
                        rulesArray.put(ruleObj);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            resultAttrObj.put("attributes", rulesArray);

            req.put("entityName", entityName);
            req.put("pageIndex", 0);
            req.put("pageSize", 10);
            req.put("attributes", attributesJsonArray);
            req.put("resultDefn", resultAttrObj);
            // If any step throws, resJsonString stays null, and the network check below runs
            // either way.
            resJsonString = req.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When offline the count is set to 0 and a dialog is shown once, until the network is
        // available again.
        if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
            // Cleared while online so a later loss of network shows the dialog again.
            noNetworkDialogShown = false;

            ProductPanelCountAsyncTaskPost countTask = new ProductPanelCountAsyncTaskPost(activity, resJsonString, countProgressBar, countTextView);
            countTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        } else {
            // Error Dialog for No Network connection
            countTextView.setText("0");
            countTextView.setVisibility(View.VISIBLE);
            countProgressBar.setVisibility(View.INVISIBLE);
            // Every bound tile reaches this branch, but only the first one while offline shows the
            // dialog.
            if (!noNetworkDialogShown) {
                noNetworkDialogShown = true;
                CommonUtilities.getInstance().showDialog(activity, null, activity.getString(R.string.REGISTRATION_INFO), activity.getString(R.string.Label_netWorkMsg), activity.getString(R.string.REGISTRATION_OK));
            }
        }
    }


}
