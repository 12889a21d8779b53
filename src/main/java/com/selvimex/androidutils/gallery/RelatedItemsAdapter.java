/*
 * Shows one grid cell per related-item group with its label and a record count, and opens a global
 * search for that group when tapped. Each bind writes the group's content ids into the shared
 * items buffer. loadCount then either reads cached result attributes from the lookup database or
 * fetches them with GetAttributesAsyncTaskPost and stores them through OfflineDataHelper.
 * getSBOptionCount turns items and resultAttr into a JSON search query and hands it to
 * RelatedItemsPanelCountAsyncTaskPost, which fills the cell's count and progress bar. items and
 * resultAttr are single fields shared by all cells, so each step reads them right after they are
 * set for the current cell.
 */
package com.selvimex.androidutils.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.common.MZSearchRequest;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedItemsAdapter extends RecyclerView.Adapter<RelatedItemsAdapter.ViewHolder> {
    /**
     * Rows in display order; position indexes into this list for the label, entity name, ACL code
     * and display name.
     */
    ArrayList<RelatedGridItem> relatedItemsGridlist;
    /**
     * Shared across every bind and cleared at each onBindViewHolder before that cell's ids are
     * appended; a pending attribute callback puts its own cell's ids back before counting.
     */
    StringBuilder items = new StringBuilder("");
    public LookupDataBaseHelper dbHelper;
    /**
     * Result attributes for the count being built, overwritten by every loadCount and every
     * attribute response, and read by getSBOptionCount to fill the query's resultDefn.
     */
    ResultAttribute[] resultAttr;

    AppCompatActivity context;
    /**
     * Maps a group's display name to its content ids; both bind and click look up the row's
     * getItemEntitityDisplayName() here.
     */
    Map<String, Set<String>> contentItems;

    /**
     * Suffix appended to the entity name to form the key under which loadCount reads stored result
     * attributes.
     */
    public static final String RELATEDITEMS_PANEL_COUNT_ATTR = "_RelatedItemsPanelCount";

    /**
     * Holds the label, count text and progress bar, looked up once per inflated row so that
     * binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView ri_info_grid_item_label;
        TextView ri_countText;
        ProgressBar count_progressBar;
        View itemView;

        public ViewHolder(View mView) {
            super(mView);

            ri_info_grid_item_label = (TextView) mView.findViewById(R.id.ri_info_grid_item_label);
            ri_countText = (TextView) mView.findViewById(R.id.ri_countText);
            count_progressBar = (ProgressBar) mView.findViewById(R.id.ri_panel_item_progressbar);
            itemView = mView;
        }

    }


    /**
     * The list and map are kept as given, not copied; dbHelper is built from the activity for
     * loadCount's cache lookups.
     */
    public RelatedItemsAdapter(AppCompatActivity context, ArrayList<RelatedGridItem> relatedItems, Map<String, Set<String>> contentItems) {
        this.context = context;
        this.relatedItemsGridlist = relatedItems;
        dbHelper = new LookupDataBaseHelper(context);
        this.contentItems = contentItems;
    }



    @Override
    public RelatedItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup mViewGroup, int viewType) {
        Context mContext = mViewGroup.getContext();
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View mView = mInflater.inflate(R.layout.related_item_layout, mViewGroup, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, final int position) {
        mViewHolder.ri_info_grid_item_label.setText(relatedItemsGridlist.get(position).getItemDefaultLabel());
        // Reset to "0" so a recycled cell does not show another group's count while this one
        // loads.
        mViewHolder.ri_countText.setText("0");

        // Tapping launches the global-search screen for this group, filtered to the same content
        // ids that its count uses.
        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String entityName = relatedItemsGridlist.get(position).getItemEntityName();
                // The base bundle comes from the ACL code; the later puts add or replace keys such
                // as search_request and entityName.
                Bundle bundle = MZSearchRequest.getInstance().getSearchReqAndCardForRelatedItems(context,relatedItemsGridlist.get(position).getItemAclCode());
                // The ids are built from this cell's content at click time, each followed by a
                // trailing comma.
                StringBuilder cellItems = new StringBuilder("");
                for (String content : contentItems.get(relatedItemsGridlist.get(position).getItemEntitityDisplayName())) {
                    cellItems.append(content).append(",");
                }
                bundle.putString("search_request", MZSearchRequest.getInstance().getRelatedItemSearchRequest(cellItems.toString(), entityName));
                Intent intent = null;
                // The action string is read from the app's intent properties under
                // MZ_GLOBALSEARCH, and setPackage limits resolution to this app's own package.
                String intentCall =  Utils.getInstance().getIntentProperty(context,"MZ_GLOBALSEARCH");
                intent = new Intent(intentCall);
                intent.setPackage(context.getPackageName());
                bundle.putString("type_of_search","global_search");
                bundle.putString("entityName", entityName);
                LookupTabItem lookupTabItem = new LookupTabItem();
                lookupTabItem.setHideSearch(true);
                bundle.putString("SELECTED_LOOKUP_TAB_ITEM", new Gson().toJson(lookupTabItem));
                bundle.putString("sb_name", relatedItemsGridlist.get(position).getItemDefaultLabel());
                bundle.putString("launch_sb_name", relatedItemsGridlist.get(position).getItemAclCode());

                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        });

        // Replaces items with this cell's ids before loadCount so the count query built from
        // items holds them.
        items.setLength(0);
        for (String content:contentItems.get(relatedItemsGridlist.get(position).getItemEntitityDisplayName())
        ) {
            items.append(content).append(",");
        }

        // For example, the ids A1 and B2 leave items as "A1,B2," or "B2,A1," when loadCount runs,
        // following the set's iteration order.
        loadCount(relatedItemsGridlist.get(position).getItemEntityName(), mViewHolder.ri_countText, mViewHolder.count_progressBar);
    }

    /**
     * When the database reports the entity's definition as saved, the count query goes out at
     * once; otherwise the count waits for an attribute request to finish.
     */
    private void loadCount(String itemEntityName, TextView count, ProgressBar progressBar) {

        if (dbHelper.isEntityDefAttributesSaved(itemEntityName)) {
            resultAttr = dbHelper.getResultDefAttributes(itemEntityName + RELATEDITEMS_PANEL_COUNT_ATTR);
            getSBOptionCount(itemEntityName, count, progressBar);
        }else{
            getAttributes(itemEntityName, count, progressBar);
        }
    }

    /**
     * Requests the entity's attribute definition and sends the count query from the callback. With
     * no network, no request is made, no count query is sent, and the cell keeps the "0" set at
     * bind.
     */
    private void getAttributes(final String itemEntityName,final TextView count, final ProgressBar progressBar) {
        final String cellItems = items.toString();
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                items.setLength(0);
                items.append(cellItems);

                // A null response still goes on to the count query, with no result attributes.
                if(mizeResponse!=null) {
                    // With getItems() null, nothing further happens and no count is requested.
                    if (mizeResponse.getItems() != null) {
                        String jsonString = new Gson().toJson(mizeResponse.getItems());
                        // Any status other than SUCCESS (case ignored) clears resultAttr and sends
                        // no count query.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            SavedSearchDetailItem[] savedSearchDetailItem = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                            // Only the first returned item is used; an empty array loads no count.
                            SearchEntityDefn searchEntityDefn = savedSearchDetailItem.length > 0 ? savedSearchDetailItem[0].getSearchEntityDefn() : null;
                            // Three sources are tried in order: a result definition parsed into
                            // ResultDefinition when the entity definition has no attribute list,
                            // then the first item's own non-empty attributes, then the entity
                            // definition's attribute list. If none applies, no count is requested.
                            if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() == null) {
                                ResultDefinition resultDefn = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                // A null parse result leaves resultAttr null, and the count is
                                // still requested with an empty attribute list.
                                resultAttr = resultDefn != null ? resultDefn.getAttributes() : null;

                                if (resultAttr != null) {
                                    // The attributes are stored as JSON under the plain entity
                                    // name before the count request.
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(context, itemEntityName, new Gson().toJson(resultAttr));
                                }

                                getSBOptionCount(itemEntityName, count, progressBar);


                            } else if (savedSearchDetailItem.length > 0 && savedSearchDetailItem[0] != null && savedSearchDetailItem[0].getResultAttributes() != null
                                    && savedSearchDetailItem[0].getResultAttributes().length > 0) {
                                // Reached when the first branch did not match and the first item
                                // carries a non-empty attribute array.
                                resultAttr = savedSearchDetailItem[0].getResultAttributes();

                                if (resultAttr != null) {
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(context, itemEntityName, new Gson().toJson(resultAttr));
                                }

                                getSBOptionCount(itemEntityName, count, progressBar);


                            } else if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {
                                // Reached when the entity definition has an attribute list and the
                                // first item has no non-empty attributes of its own.
                                resultAttr = searchEntityDefn.getResultAttributes();

                                if (resultAttr != null) {
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(context, itemEntityName, new Gson().toJson(resultAttr));
                                }

                                getSBOptionCount(itemEntityName, count, progressBar);


                            }
                        } else {
                            resultAttr = null;
                        }
                    }
                }else {
                    resultAttr = null;
                    getSBOptionCount(itemEntityName, count, progressBar);
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(context)) {

            Bundle bundle = new Bundle();
            bundle.putString("entityType", itemEntityName);

            GetAttributesAsyncTaskPost getAttributesAsyncTaskPost = new GetAttributesAsyncTaskPost(context, bundle, listener);
            getAttributesAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


        }

    }


    /**
     * Builds a query with a single criterion, master_Id IN the comma list in items, and a
     * resultDefn listing resultAttr, then runs the count task when online. For example, items
     * "A1,B2," and entity E give entityName E, pageIndex 0, pageSize 10, attributes [{name
     * master_Id, value "A1,B2,", condition IN, criteriaCondition or}], and resultDefn.attributes
     * built from resultAttr.
     */
    private void getSBOptionCount(String entityName, TextView count, ProgressBar progressBar) {

        // If building the JSON throws, this stays null and is still passed to the task when
        // online.
        String predefinedQuery = null;
        try {

            JSONObject mainObj = new JSONObject();

            JSONArray criArray = new JSONArray();

            JSONObject criObj = new JSONObject();
            criObj.put("name", "master_Id");
            criObj.put("value", items.toString());
            criObj.put("condition", "IN");
            criObj.put("criteriaCondition", "or");
            criArray.put(criObj);

            JSONObject resultDef = new JSONObject();

            JSONArray attrArray = new JSONArray();

            // A JSONException on one attribute stops the loop but keeps the attributes already
            // added; with resultAttr null, the list is empty.
            try {
                if (resultAttr != null) {

                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject attrObj = new JSONObject();

                        attrObj.put("name", resultAttr[i].getName());
                        attrObj.put("type", resultAttr[i].getType());
                        attrObj.put("label", resultAttr[i].getLabel());
                        attrObj.put("hidden", resultAttr[i].getHidden());
                        attrObj.put("alignment", resultAttr[i].getAlignment());
                        attrObj.put("sortable", resultAttr[i].getSortable());
                        attrObj.put("labelCode", resultAttr[i].getLabelCode());
                        attrObj.put("displayType", resultAttr[i].getDisplayType());
                        attrObj.put("searchable", resultAttr[i].getSearchable());


                        attrArray.put(attrObj);
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            resultDef.put("attributes", attrArray);

            mainObj.put("entityName", entityName);
            mainObj.put("pageIndex", 0);
            mainObj.put("pageSize", 10);
            mainObj.put("attributes", criArray);
            mainObj.put("resultDefn",resultDef);

            predefinedQuery = mainObj.toString();
        } catch (Exception ex) {

            ex.printStackTrace();
        }


        // Offline, the cell shows "0" with the spinner hidden, and each offline bind opens its own
        // network-message dialog.
        if (ConnectionManager.getInstance().isInternetAvailable(context)) {


            // From here the task drives this cell's count and progress views, showing the spinner
            // until the total arrives.
            RelatedItemsPanelCountAsyncTaskPost relatedItemsPanelCountAsyncTaskPost = new RelatedItemsPanelCountAsyncTaskPost(context, predefinedQuery, progressBar, count);
            relatedItemsPanelCountAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        } else {

            count.setText("0");
            count.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.REGISTRATION_INFO),
                    context.getString(R.string.Label_netWorkMsg), context.getString(R.string.REGISTRATION_OK));

        }

    }


    @Override
    public int getItemCount() {

        return relatedItemsGridlist.size();
    }

}
