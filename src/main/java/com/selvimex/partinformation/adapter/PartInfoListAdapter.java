/*
 * Backs the part-information section list: each row shows a section name and, for sections flagged
 * to show a count, a record count fetched from a remote generic search. Counts flow getView →
 * populateRow → getItemsCount → getSearchResultCount. getItemsCount first obtains the entity's
 * result-attribute definition, either from the local database or from an Attributes request that
 * it then saves. The finished search stores the total in entityCounts, so later redraws read it
 * without a new request. entityNamesList marks entities already requested, and resultAttr carries
 * the loaded attribute definition into the request body. Rows for related kits, serials,
 * substitutes and components also show an add button for users with the ActivityAdmin role.
 */
package com.selvimex.partinformation.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.activity.PartRltdPartSerialNewEditActivity;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartInfoDomain;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartInfoListAdapter extends BaseAdapter {

    private AppCompatActivity activity;
    private LinkedList<PartInfoDomain> partInfoList;
    private int rowLayout;
    private String partCode;
    private MyDataBaseHelper mydbhelper;
    /**
     * Result-attribute definition most recently loaded by getItemsCount. Each getSearchResultCount
     * call copies it into the request's resultDefn, so it is assigned just before every such call.
     */
    private ResultAttribute[] resultAttr;
    private UpdateListener mUpdateListener;
    /**
     * Role names passed to the access check that decides whether a row's add button is shown.
     */
    private String[] addRole = {"ActivityAdmin"};


    /**
     * Names of the entities whose count has already been requested. An entity is queried again
     * only after its count request has failed.
     */
    private LinkedList<String> entityNamesList = null;
    /**
     * Maps entity name to its total record count as text, filled only by successful count
     * responses. getItemsCount reads it so that a redrawn row shows the stored count without
     * sending another request.
     */
    private LinkedHashMap<String, String> entityCounts = new LinkedHashMap<String, String>();
    private int mCount=0;

    /**
     * keyValue is not stored. No update listener is set, so a finished count updates only the
     * TextView whose tag still matches and does not call notifyDataSetChanged.
     */
    public PartInfoListAdapter(AppCompatActivity activity, String partCode, LinkedHashMap<String,String> keyValue, LinkedList<PartInfoDomain> partInfoList) {
        this.activity = activity;
        this.rowLayout = R.layout.partinfo_list_row;
        this.partCode = partCode;
        this.partInfoList = partInfoList;
        entityNamesList = new LinkedList<String>();
        mydbhelper = new MyDataBaseHelper(activity);
    }

    /**
     * With this constructor, each successful count calls notifyDataSetChanged and then
     * updateListener.updateFinished with an empty string.
     */
    public PartInfoListAdapter(AppCompatActivity activity, String partCode,
                               LinkedList<PartInfoDomain> partInfoList,UpdateListener updateListener) {
        this.activity = activity;
        this.rowLayout = R.layout.partinfo_list_row;
        this.partCode = partCode;
        this.partInfoList = partInfoList;
        this.entityNamesList = new LinkedList<String>();
        this.mUpdateListener = updateListener;
        this.mydbhelper = new MyDataBaseHelper(activity);

    }




    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an exception.
        return partInfoList != null ? partInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the PartInfoDomain at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PartVieHolder holder;
        // A row is filled every time it is shown, whether newly inflated or recycled.
        if (convertView == null) {
            holder = new PartVieHolder();
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        } else {
            // The holder was attached by populateRow at its end, so a recycled row always carries
            // one.
            holder = (PartVieHolder) convertView.getTag();
        }
        populateRow(convertView, position, holder);
        return convertView;
    }

    /**
     * populateRow looks up every view again on each call, so the holder only carries view
     * references between calls through the row's tag.
     */
    public class PartVieHolder {
        FrameLayout frame_layout_count;
        TextView txtcount;
        ProgressBar progresscount;
        TextView txtListItem, txtaddtext;
        LinearLayout layoutadd;
    }

    private void populateRow(View base, final int position, PartVieHolder holder) {

        holder.frame_layout_count = (FrameLayout) base.findViewById(R.id.frame_layout_count);
        holder.progresscount = (ProgressBar) base.findViewById(R.id.progresscount);
        holder.txtListItem = (TextView) base.findViewById(R.id.txtListitem);
        holder.txtcount = (TextView) base.findViewById(R.id.txtcount);
        holder.txtaddtext = (TextView) base.findViewById(R.id.txtaddtext);
        holder.layoutadd = (LinearLayout) base.findViewById(R.id.layoutadd);

        try {

            // Clearing the tag, hiding the count frame and add button, and dropping the click
            // handler keep a recycled row from showing a previous section's count, button or
            // handler. With the tag cleared, a late count response for the old entity no longer
            // matches this TextView and does not write into it.
            holder.txtcount.setTag(null);
            holder.frame_layout_count.setVisibility(View.GONE);
            holder.layoutadd.setVisibility(View.GONE);
            holder.layoutadd.setOnClickListener(null);
            // Rows whose isVisibleCount is false show only this name.
            holder.txtListItem.setText(partInfoList.get(position).getName());
            if(partInfoList.get(position).isVisibleCount())
            {
                // Each key, compared without regard to case, selects a search entity and a filter
                // attribute. For example, PRTRLTDKIT counts Related_PartKit records whose
                // master_PartNumber equals partCode.
                if (partInfoList.get(position).getKey().equalsIgnoreCase("PRTRLTDKIT")) {
                    getItemsCount("Related_PartKit", "master_PartNumber", partCode, holder.txtcount, holder.progresscount);
                    holder.frame_layout_count.setVisibility(View.VISIBLE);
                    showAddBtnIfRoleExits(holder.layoutadd);
                    holder.layoutadd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared static flag is set before startActivity, so it is already
                            // set when the new screen starts.
                            PartInfoConstants.IS_NEW_MODE = true;
                            Intent intent = new Intent(activity, PartRltdPartKitNewActivity.class);
                            activity.startActivity(intent);
                        }
                    });

                }
                if (partInfoList.get(position).getKey().equalsIgnoreCase("PRTRLTDSERIAL")) {
                    getItemsCount("Related_PartSerial", "master_PartNumber", partCode, holder.txtcount, holder.progresscount);
                    holder.frame_layout_count.setVisibility(View.VISIBLE);
                    showAddBtnIfRoleExits(holder.layoutadd);
                    holder.layoutadd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(activity, PartRltdPartSerialNewEditActivity.class);
                            PartInfoConstants.IS_NEW_MODE = true;
                            activity.startActivity(intent);
                        }
                    });

                }

                if (partInfoList.get(position).getKey().equalsIgnoreCase("PRTRLTDSUBST")) {
                    // Substitutes are filtered on master_OriginalPart instead of the part-number
                    // attribute the kit and serial rows use.
                    getItemsCount("Related_PartSubstitute", "master_OriginalPart", partCode, holder.txtcount, holder.progresscount);
                    holder.frame_layout_count.setVisibility(View.VISIBLE);
                    showAddBtnIfRoleExits(holder.layoutadd);
                    holder.layoutadd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PartInfoConstants.IS_NEW_MODE = true;
                            Intent intent = new Intent(activity, PartRltdPartSubstNewActivity.class);
                            activity.startActivity(intent);
                        }
                    });

                }
                if (partInfoList.get(position).getKey().equalsIgnoreCase("PRTRLTDCMPNT")) {
                    getItemsCount("Related_PartComponent", "part_code", partCode, holder.txtcount, holder.progresscount);
                    holder.frame_layout_count.setVisibility(View.VISIBLE);
                    showAddBtnIfRoleExits(holder.layoutadd);
                    holder.layoutadd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PartInfoConstants.IS_NEW_MODE = true;
                            Intent intent = new Intent(activity, PartRltdPartComponentNewActivity.class);
                            activity.startActivity(intent);
                        }
                    });

                }
                // Where-used and stock-item rows get a count but no add button. Their add layout
                // stays hidden from the reset above.
                if (partInfoList.get(position).getKey().equalsIgnoreCase("PRTRLTDWHRUSE")) {
                    getItemsCount("PartSearch", "part_code", partCode, holder.txtcount, holder.progresscount);
                    holder.frame_layout_count.setVisibility(View.VISIBLE);

                }

                if (partInfoList.get(position).getKey().equalsIgnoreCase("PRTSTKITM")) {
                    getItemsCount("RelatedStockItem", "master_ItemCode", partCode, holder.txtcount, holder.progresscount);
                    holder.frame_layout_count.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception exception) {
            // An exception leaves the row partly filled, and the holder is still attached below so
            // the row can be recycled.
            exception.printStackTrace();
        }
        // Setting the tag last lets the next getView for this recycled view retrieve the holder.
        base.setTag(holder);

    }

    /**
     * The result depends only on the role check, so every section that calls this gets the same
     * visibility.
     */
    private void showAddBtnIfRoleExits(LinearLayout layoutadd) {
        boolean isAdd = isUserFunctionsExists(addRole);
        if (isAdd)
            layoutadd.setVisibility(View.VISIBLE);
        else
            layoutadd.setVisibility(View.GONE);
    }



    /**
     * Builds a generic-search JSON body with one filter, or two for RelatedStockItem, requesting
     * page 0 with size 10 and a resultDefn taken from resultAttr. The count is read from the
     * response's totalRecords rather than from the returned items, so it can exceed the page size.
     * For example, 37 matching substitutes yield "37".
     */
    private void getSearchResultCount(final String entityName, final String attributeName, String attibuteVal,
                                      final TextView txtItemsCount, final ProgressBar progressBar) {
        String postString = null;

        try {


            JSONObject primaryJsonObject = new JSONObject();
            JSONArray attrJsonArray = new JSONArray();
            JSONObject filterJsonObject = new JSONObject();
            filterJsonObject.put("name", attributeName);
            filterJsonObject.put("value", attibuteVal);
            // Only PartSearch, Related_PartSerial and RelatedStockItem send an EQ condition. The
            // other entities send the filter without a condition.
            if (entityName != null && (entityName.equalsIgnoreCase("PartSearch") || entityName.equalsIgnoreCase("Related_PartSerial")))
                filterJsonObject.put("condition", "EQ");

            // Stock items get an extra master_ItemType = Part filter, placed in the array before
            // the item-code filter.
            if (entityName != null && entityName.equalsIgnoreCase("RelatedStockItem")) {
                filterJsonObject.put("condition", "EQ");
                JSONObject filterStockJsonObject = new JSONObject();
                filterStockJsonObject.put("name", "master_ItemType");
                filterStockJsonObject.put("value", "Part");
                filterStockJsonObject.put("condition", "EQ");
                attrJsonArray.put(filterStockJsonObject);
            }

            attrJsonArray.put(filterJsonObject);
            JSONObject resultJsonDefObject = new JSONObject();
            JSONArray resultAttrJsonArray = new JSONArray();

            JSONObject attrJsonObject;
            // A null resultAttr sends an empty attributes array, and null entries are skipped.
            if (resultAttr != null) {
                for (int i = 0; i < resultAttr.length; i++) {
                    if (resultAttr[i] != null) {
                        attrJsonObject = new JSONObject();
                        attrJsonObject.put("name", resultAttr[i].getName());
                        attrJsonObject.put("type", resultAttr[i].getType());
                        attrJsonObject.put("label", resultAttr[i].getLabel());
                        attrJsonObject.put("hidden", resultAttr[i].getHidden());
                        attrJsonObject.put("alignment", resultAttr[i].getAlignment());
                        attrJsonObject.put("labelCode", resultAttr[i].getLabelCode());
                        attrJsonObject.put("displayType", resultAttr[i].getDisplayType());
                        resultAttrJsonArray.put(attrJsonObject);
                    }
                }
            }
            resultJsonDefObject.put("attributes", resultAttrJsonArray);

            primaryJsonObject.put("entityName", entityName);
            primaryJsonObject.put("pageIndex", 0);
            primaryJsonObject.put("pageSize", 10);
            primaryJsonObject.put("attributes", attrJsonArray);
            primaryJsonObject.put("resultDefn", resultJsonDefObject);

            postString = primaryJsonObject.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // When offline, no request is sent and the entity stays in entityNamesList, so
        // getItemsCount does not request it again.
        if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
            Bundle bundle = new Bundle();
            bundle.putString("REQUEST_TYPE", "GENERIC_SEARCH");
            bundle.putString("postString", postString);
            new GenericAsyncTask(activity, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    progressBar.setVisibility(View.VISIBLE);

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    mCount++;
                    // On failure or a null response, the progress bar is hidden, no count is
                    // shown, and the entity may be requested again when its row is shown.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The total is stored as text, for example totalRecords 7 becomes "7".
                        String count = "" + mizeResponse.getMeta().getTotalRecords();
                        entityCounts.put(entityName, count);
                        // The row may have been recycled for another section while the request
                        // ran. The stored count is kept either way, but only a TextView still
                        // tagged with this entity is written.
                        if (entityName.equals(txtItemsCount.getTag())) {
                            txtItemsCount.setText(count);
                            progressBar.setVisibility(View.GONE);
                        }

                        // Calling notifyDataSetChanged refills the visible rows from the stored
                        // counts.
                        if (mUpdateListener != null){
                            notifyDataSetChanged();
                            mUpdateListener.updateFinished("");
                        }




                    } else {
                        if (entityName.equals(txtItemsCount.getTag()))
                            progressBar.setVisibility(View.GONE);
                        entityNamesList.remove(entityName);
                    }
                }

            }, false).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }


    /**
     * Tags the TextView with the entity name and shows any stored count at once. Only the first
     * call for an entity continues to fetch. Later calls only set the progress bar, hiding it when
     * a count is stored and showing it while none is. For example, a row redrawn while its first
     * request is still pending shows the progress bar.
     */
    private void getItemsCount(final String entityName, final String attributeName, final String attibuteVal,
                               final TextView txtItemsCount, final ProgressBar progressBar) {

        txtItemsCount.setTag(entityName);
        txtItemsCount.setText(entityCounts.containsKey(entityName) ? entityCounts.get(entityName) : "");
        // Each entity is counted only once
        if (entityNamesList != null && !entityNamesList.contains(entityName)) {
            entityNamesList.add(entityName);
        } else {
            progressBar.setVisibility(entityCounts.containsKey(entityName) ? View.GONE : View.VISIBLE);
            return;
        }


        // A definition already saved locally skips the network attributes request entirely.
        if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = mydbhelper.getResultDefAttributes(entityName);
            getSearchResultCount(entityName, attributeName, attibuteVal, txtItemsCount, progressBar);

        } else {

            AttributesListener mAttributesListener = new AttributesListener() {
                @Override
                public void onAttributesTaskStarted() {

                }

                @Override
                public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

                    // A null response or null items returns without a count. The entity stays
                    // marked as requested, so it is not retried.
                    if (mizeResponse == null || mizeResponse.getItems() == null) {
                        return;
                    }

                    // The generic items are serialized back to JSON so Gson can parse them as
                    // SavedSearchDetailItem objects.
                    String strItems = new Gson().toJson(mizeResponse.getItems());


                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] searchItems = new Gson().fromJson(strItems, SavedSearchDetailItem[].class);
                        // Only the first item is read. An empty items array ends the callback.
                        if (searchItems == null || searchItems.length == 0) {
                            return;
                        }
                        SearchEntityDefn defn = searchItems[0].getSearchEntityDefn();

                        // Sources are tried in this order: the entity definition's
                        // resultAttributes, then its resultDefn JSON, then, without a definition,
                        // the item's non-empty resultAttributes, then the item's resultDefn.
                        // Whatever non-null set is found is saved under entityName, so later calls
                        // take the database path.
                        if (defn != null) {
                            if (defn.getResultAttributes() == null) {
                                // If this parse yields null, resultAttr becomes null and the count
                                // is still requested, with an empty result-attribute list.
                                ResultDefinition resultDefn = new Gson().fromJson(defn.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefn != null ? resultDefn.getAttributes() : null;
                                if (resultAttr != null)
                                    mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                                getSearchResultCount(entityName, attributeName, attibuteVal, txtItemsCount, progressBar);
                            } else {
                                resultAttr = defn.getResultAttributes();
                                if (resultAttr != null)
                                    mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                                getSearchResultCount(entityName, attributeName, attibuteVal, txtItemsCount, progressBar);
                            }
                        } else {
                            if (searchItems[0].getResultAttributes() != null && searchItems[0].getResultAttributes().length > 0) {
                                resultAttr = searchItems[0].getResultAttributes();
                                if (resultAttr != null)
                                    mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                                getSearchResultCount(entityName, attributeName, attibuteVal, txtItemsCount, progressBar);
                            } else if (searchItems[0].getResultDefn() != null) {

                                ResultDefinition resultDefn = new Gson().fromJson(searchItems[0].getResultDefn(), ResultDefinition.class);
                                if (resultDefn != null) {
                                    resultAttr = resultDefn.getAttributes();
                                    if (resultAttr != null)
                                        mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                                    getSearchResultCount(entityName, attributeName, attibuteVal, txtItemsCount, progressBar);
                                }


                            }
                        }
                    } else {
                        // A non-success status clears resultAttr and requests no count.
                        resultAttr = null;
                    }

                }
            };

            // When offline, no attributes request is made and the row gets no count.
            if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                Attributes attribute = new Attributes(mAttributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                attribute.getAttributes(activity, bundle);

            }

        }
    }


    /**
     * A null or empty array returns false without consulting AccessControlManager.
     */
    private boolean  isUserFunctionsExists(String[] screenFunctions){

        if (screenFunctions !=null && screenFunctions.length > 0){
            return AccessControlManager.getInstance().isUserRoleExist(activity, Arrays.asList(screenFunctions));
        }
        return false;
    }
}
