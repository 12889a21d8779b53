/*
 * Supplies the cell views for a list of quick-view options, where each cell shows a localized
 * option name and, beside it, either a fixed marker for names containing New or a record count
 * fetched from the server. The count path runs from getView to getInboxCount. That method either
 * reads the entity's result attributes from the local database or fetches them through
 * InBoxAttributes, whose listener caches them. Both routes end in getSBOptionCount, which builds a
 * JSON query and starts GetInboxCountForInBoxAysncTask with the cell's text view and progress bar.
 * The shared resultAttr field carries the attributes into that query, and every update method
 * stores a value and then redraws.
 */
package com.selvimex.channelconnect.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.attributes.InBoxAttributes;
import com.attributes.InBoxAttributesListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.components.asynctask.GetInboxCountForInBoxAysncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import models.QuickViewOptionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QVSBOptionsAdapter extends BaseAdapter {
    Context mContext;
    /**
     * These fields are overwritten on every getView call, so they point at the last cell built;
     * each count request gets the views passed as arguments at that moment, not read back from the
     * fields later.
     */
    TextView textOptionName, textOptionCount;
    /**
     * Result attributes of whichever entity was loaded last, shared by all rows; getSBOptionCount
     * reads it right after it has been set for its entity.
     */
    ResultAttribute[] resultAttr;
    ProgressBar itemProgress;
    /**
     * Counter values set through the update methods; updateList resets itemCount and downloadCount
     * to 0 but leaves the two PDI counts as they are.
     */
    long itemCount = 0;
    long myPdiCount = 0;
    long myBranchPdiCount = 0;
    int downloadCount = 0;
    private MyDataBaseHelper mydbhelper;
    /**
     * The caller's list is kept by reference, not copied, and stays the row source until
     * updateList swaps it.
     */
    private ArrayList<QuickViewOptionItem> filteredItemData = new ArrayList<>();
    /**
     * One dialog is reused so that several offline cells raise a single alert at a time.
     */
    private AlertDialog networrkAlertDialog;




    /**
     * The dialog is built here with the given context; showSingleAlert builds a new one only if
     * this field becomes null.
     */
    public QVSBOptionsAdapter(Context c, ArrayList<QuickViewOptionItem> listData , MyDataBaseHelper dbHelper) {
        this.mContext = c;
        filteredItemData = listData;
        this.mydbhelper = dbHelper;
        networrkAlertDialog = new AlertDialog.Builder(mContext).create();

    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not called on it.
        return filteredItemData !=null ? filteredItemData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return filteredItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when updateList changes the
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a fresh cell and, for count rows, starts
        // a new request.
        View gridView = inflater.inflate(R.layout.quick_view_sb_opt_layout, parent, false);

        textOptionName = (TextView) gridView.findViewById(R.id.qv_sb_opt_name_text);
        // The item name goes through displayLocaleLabels, which calls equalsIgnoreCase on it, so
        // names must not be null.
        textOptionName.setText(displayLocaleLabels(filteredItemData.get(position).getItemName()));
        textOptionCount = (TextView) gridView.findViewById(R.id.qv_item_sb_count);
        itemProgress = (ProgressBar) gridView.findViewById(R.id.qv_item_progressbar);


        if(filteredItemData !=null) {
            // The test is case-sensitive and matches anywhere in the name, so New PDI and New
            // Incident show the REGISTRATION_NEW_IMAGE string in the ccmize asset font and never
            // request a count.
            if (filteredItemData.get(position).getItemName().contains("New")) {
                textOptionCount.setText(mContext.getResources().getString(R.string.REGISTRATION_NEW_IMAGE));
                textOptionCount.setTextColor(mContext.getResources().getColor(R.color.quickview_plus_color));
                // The typeface is loaded from assets again for each such cell.
                Typeface typeface = Typeface.createFromAsset(mContext
                        .getAssets(), "fonts/ccmize.ttf");
                textOptionCount.setTypeface(typeface);
            } else {
                textOptionCount.setTextColor(mContext.getResources().getColor(R.color.quickview_plus_color));
                // Items with isShowCount false keep whatever the layout puts in the count view.
                if (filteredItemData.get(position).isShowCount()) {
                    getInboxCount(filteredItemData.get(position), textOptionCount, itemProgress);
                }
            }
        }

        return gridView;
    }
    /**
     * Maps six fixed option names, compared case-insensitively, to localized labels looked up with
     * the value of the matching string resource; for example my incidents uses Label_MY_INCIDENTS.
     * The label is used only when the lookup returns non-null; otherwise, and for any other name,
     * the input comes back unchanged.
     */
    private String displayLocaleLabels(String entityValue){
        String strTxt = entityValue;
        if(entityValue.equalsIgnoreCase("New PDI")){
            String txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_New_Pdi));
            if(txt != null){
                // For New PDI the null check uses the androidutils LocalizationHelper, but the
                // shown text comes from the static method of
                // com.selvimex.common.LocalizationHelper.
                strTxt = com.selvimex.common.LocalizationHelper.getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_New_Pdi));
            }
        } else if(entityValue.equalsIgnoreCase("My PDI")){
            String txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_My_Pdi));
            if(txt != null){
                strTxt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getString(R.string.Label_My_Pdi));
            }
        } else if(entityValue.equalsIgnoreCase("My Branch PDI")){
            String txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_My_Branch_Pdi));
            if(txt != null){
                strTxt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_My_Branch_Pdi));
            }
        } else if(entityValue.equalsIgnoreCase("New Incident")){
            String txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_NEW_INCIDENT));
            if(txt != null){
                strTxt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getString(R.string.Label_NEW_INCIDENT));
            }
        } else if(entityValue.equalsIgnoreCase("My Incidents")){
            String txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_MY_INCIDENTS));
            if(txt != null){
                strTxt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getString(R.string.Label_MY_INCIDENTS));
            }
        } else if(entityValue.equalsIgnoreCase("My Branch Incidents")){
            String txt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_MY_BRANCH_INCIDENTS));
            if(txt != null){
                strTxt = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getString(R.string.Label_MY_BRANCH_INCIDENTS));
            }
        }
        return strTxt;
    }


    /**
     * A cached database entry lets the count request start at once; otherwise the attributes are
     * fetched first, and the progress bar and text view travel with that task so the listener can
     * hand them on to getSBOptionCount.
     */
    private void getInboxCount(QuickViewOptionItem item, final TextView txtObj, final ProgressBar progressBar) {
        if (mydbhelper.isEntityDefAttributesSaved(item.getItemEntityName())) {
            resultAttr = mydbhelper.getResultDefAttributes(item.getItemEntityName());
            getSBOptionCount(item.getItemEntityName(), txtObj, progressBar);
        } else {
            InBoxAttributes attributes = new InBoxAttributes(attributesListener);
            Bundle attributeInfo = new Bundle();
            attributeInfo.putString("entityName", item.getItemEntityName());
            attributes.getAttributes(ChannelConnectActivity.getInstance(), attributeInfo, progressBar, txtObj);
        }
    }

    /*Receives the entity's result attributes, caches them and then loads the option count*/

    InBoxAttributesListener attributesListener = new InBoxAttributesListener() {
        // Nothing needs to happen when the fetch starts.
        @Override
        public void onAttributesTaskStarted() {

        }

        // Acts only on a non-null response with non-null items. The items are serialized back to
        // JSON and parsed as SavedSearchDetailItem[], and only the first element's entity
        // definition is read. Any status other than SUCCESS, compared case-insensitively, clears
        // resultAttr and sends no count request.
        @Override
        public void onAttributesTaskCompleted(MizeResponse response, ProgressBar progressBar, TextView txtObj, String entityName, String shortName, String query) {
            if (response != null) {
                if (response.getItems() != null) {
                    String respItem = new Gson().toJson(response.getItems());
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] savedSearchDetilItems = null;
                        savedSearchDetilItems = new Gson().fromJson(respItem, SavedSearchDetailItem[].class);
                        SearchEntityDefn sde = savedSearchDetilItems[0].getSearchEntityDefn();
                        if (sde != null) {
                            // When attributes come only as a result-definition JSON string, they
                            // are parsed into resultAttr. They are not cached, but the count
                            // request is still sent.
                            if (sde.getResultAttributes() == null) {
                                Log.e("INB Adapter"," got attrs null ");
                                ResultDefinition resultDef = new Gson().fromJson(sde.getResultDefn(),ResultDefinition.class);
                                resultAttr = resultDef.getAttributes();
                                getSBOptionCount(entityName, txtObj, progressBar);

                            }else {
                                // Saving here makes the next getInboxCount for this entity take
                                // the database branch and skip the fetch.
                                resultAttr = sde.getResultAttributes();
                                if (resultAttr != null) {
                                    mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);

                                }
                                getSBOptionCount(entityName, txtObj, progressBar);
                            }
                        }
                    } else {
                        resultAttr = null;
                    }
                }

            }
        }
    };

    /**
     * Replaces the row source and redraws, which rebuilds every cell and sends fresh count
     * requests.
     */
    public void updateList(ArrayList<QuickViewOptionItem> updatedData) {
        this.filteredItemData = updatedData;
        itemCount = 0;
        downloadCount = 0;
        this.notifyDataSetChanged();
    }

    /**
     * Each of these setters stores its value and calls notifyDataSetChanged, which redraws all
     * cells and so repeats their count requests.
     */
    public void updateInboxCount(long inbxCount) {
        itemCount = inbxCount;
        this.notifyDataSetChanged();

    }

    public void updateMyPDICount(long myPDICount) {
        myPdiCount = myPDICount;
        this.notifyDataSetChanged();
    }

    public void updateMyBranchPDICount(long myBranchPDICount) {
        myBranchPdiCount = myBranchPDICount;
        this.notifyDataSetChanged();
    }

    public void updateDownloadCount(int dwnLdCount) {
        downloadCount = dwnLdCount;
        this.notifyDataSetChanged();
    }

    /**
     * Builds one of three request shapes, then sends it or shows the offline state. PDI and
     * INSPECTIONFORM send a fixed filter and ignore resultAttr; every other entity is sent under
     * its own name with a resultDefn listing the names in resultAttr. If building throws, reqObj
     * stays null and is still handed on.
     */
    private void getSBOptionCount(String entityName, TextView txtObj, ProgressBar progressBar) {
        String reqObj = null;
        // Example: entity pdi matches here and is sent as PDI with two additional filters,
        // master_InspectionStatus EQ Draft and master_RequestorCode IN the saved CODE preference;
        // page index and size go as the string 0.
        if(entityName.equalsIgnoreCase("PDI")){
            JSONArray attriArray = new JSONArray();
            JSONObject attriObject = new JSONObject();
            JSONArray otherAttryArray = new JSONArray();
            JSONObject statusDraftObject = new JSONObject();
            JSONObject reqestPdiObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                statusDraftObject.put("name", "master_InspectionStatus");
                statusDraftObject.put("value", "Draft");
                statusDraftObject.put("condition", "EQ");
                reqestPdiObject.put("name", "master_RequestorCode");
                reqestPdiObject.put("value", CommonUtilities.getInstance().getPreference(mContext, "CODE"));
                reqestPdiObject.put("condition", "IN");
                otherAttryArray.put(statusDraftObject);
                otherAttryArray.put(reqestPdiObject);

                jsonObject.put("entityName", "PDI");
                jsonObject.put("pageIndex", "0");
                jsonObject.put("pageSize", "0");
                attriObject.put("value", "");
                attriObject.put("condition", "CONTAINS");
                attriArray.put(attriObject);
                jsonObject.put("additionalAttributes", otherAttryArray);
                jsonObject.put("attributes", attriArray);
                reqObj = jsonObject.toString();
                Log.e("REQ_OBJ MY_PDI", "" + reqObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }else  if(entityName.equalsIgnoreCase("INSPECTIONFORM")){
                JSONArray attriArray = new JSONArray();
                JSONObject attriObject = new JSONObject();
                JSONArray otherAttryArray = new JSONArray();
                JSONObject statusDraftObject = new JSONObject();
                JSONObject reqestPdiObject = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    statusDraftObject.put("name", "master_InspectionStatus");
                    statusDraftObject.put("value", "Draft");
                    statusDraftObject.put("condition", "EQ");
                    reqestPdiObject.put("name", "master_RequestorCode");
                    reqestPdiObject.put("value", CommonUtilities.getInstance().getPreference(mContext, "CODE"));
                    reqestPdiObject.put("condition", "IN");
                    otherAttryArray.put(statusDraftObject);
                    otherAttryArray.put(reqestPdiObject);

                    jsonObject.put("entityName", "InspectionFormWQ");
                    jsonObject.put("pageIndex", "0");
                    jsonObject.put("pageSize", "0");
                    attriObject.put("value", "");
                    attriObject.put("condition", "CONTAINS");
                    attriArray.put(attriObject);
                    jsonObject.put("additionalAttributes", otherAttryArray);
                    jsonObject.put("attributes", attriArray);
                    reqObj = jsonObject.toString();
                    Log.e("REQ_OBJ MY_PDI", "" + reqObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
         else {

            try {
                JSONObject mainObj = new JSONObject();
                JSONArray attrArray = new JSONArray();
                JSONArray reqArray = new JSONArray();
                JSONObject attr = new JSONObject();
                attr.put("value", "");
                attr.put("condition", "CONTAINS");
                attrArray.put(attr);
                JSONObject resultDefObj = new JSONObject();
                JSONArray resultAttrArray = new JSONArray();
                // The inner catch lets the request go out with whatever names were added before a
                // failure.
                try {
                    // A null resultAttr leaves the resultDefn attribute list empty.
                    if (resultAttr != null) {
                        for (int i = 0; i < resultAttr.length; i++) {
                            JSONObject resultAttrObj = new JSONObject();
                            resultAttrObj.put("name", resultAttr[i].getName());
                            resultAttrArray.put(resultAttrObj);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With FEATURE_AGCO_CLIENT on and entity MyOrgSupportRequestWQ, a status filter
                // over the five listed status names is added with criteriaCondition or; no other
                // entity gets additionalAttributes in this branch.
                if (AccessControlManager.getInstance().isFeatureIncluded(mContext,"FEATURE_AGCO_CLIENT") && entityName.equalsIgnoreCase("MyOrgSupportRequestWQ")) {
                    JSONObject statusAttr = new JSONObject();
                    statusAttr.put("value", "Pending,NeedInfo,Resolved,Closed,Resolved-WDF");
                    statusAttr.put("name", "master_EntityStatusName");
                    statusAttr.put("criteriaCondition", "or");
                    statusAttr.put("condition", "IN");
                    reqArray.put(statusAttr);
                    mainObj.put("additionalAttributes", reqArray);
                }
                resultDefObj.put("attributes", resultAttrArray);
                mainObj.put("entityName", entityName);
                mainObj.put("pageIndex", 0);
                // Unlike the PDI branches, page index and size are numbers here, with a page size
                // of 10.
                mainObj.put("pageSize", 10);
                mainObj.put("attributes", attrArray);
                mainObj.put("resultDefn", resultDefObj);
                reqObj = mainObj.toString();
                Log.e("REQ_OBJ", "" + reqObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Online, the task runs on MizeAsyncTask.THREAD_POOL and receives this cell's progress bar
        // and text view. Offline, the cell shows 0 with the progress bar hidden, and an alert is
        // raised.
        if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
                                    GetInboxCountForInBoxAysncTask getInbxCount = new GetInboxCountForInBoxAysncTask(ChannelConnectActivity.getInstance(), reqObj, progressBar, txtObj);
                       getInbxCount.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        } else {
               txtObj.setText("0");
               txtObj.setVisibility(View.VISIBLE);
               progressBar.setVisibility(View.INVISIBLE);
               showSingleAlert(ChannelConnectActivity.getInstance(), null, ChannelConnectActivity.getInstance().getString(R.string.REGISTRATION_INFO),
            ChannelConnectActivity.getInstance().getString(R.string.Label_netWorkMsg), ChannelConnectActivity.getInstance().getString(R.string.REGISTRATION_OK));
        }
    }


    /**
     * The parameters do not match their roles: dlgTitle is the title, btn_OK is the message with
     * msgTitle as the fallback when it is null, and btn_N is the button label. Nothing happens
     * while the dialog is already showing, so several offline cells produce one alert.
     */
    private void showSingleAlert(Context context, String msgTitle, String dlgTitle, String btn_OK, String btn_N) {
        if (!(networrkAlertDialog != null && networrkAlertDialog.isShowing())) {

            if (networrkAlertDialog == null) {
                networrkAlertDialog = new AlertDialog.Builder(context).create();
            }
            networrkAlertDialog.setTitle(dlgTitle);
            if (btn_OK != null)
                networrkAlertDialog.setMessage(btn_OK);
            else
                networrkAlertDialog.setMessage(msgTitle);
            // The button only dismisses the dialog.
            networrkAlertDialog.setButton(btn_N, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    networrkAlertDialog.dismiss();
                }
            });
            networrkAlertDialog.show();
        }
    }


}
