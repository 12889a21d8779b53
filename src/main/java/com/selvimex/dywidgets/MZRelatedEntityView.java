/*
 * Renders a form field as a list of related entities and opens the chosen entity in its own
 * screen. getView inflates the layout and must run first, because it sets the list and panel
 * fields the loaders write to. It then fills the list from an EntityRelationHelper given to the
 * constructor, or asks the server for relations by the record id. In the second case the async
 * completion callback fills the list or shows the no-data panel. getCurrentSmartBlockEntityType
 * maps the hosting activity's SB_NAME to an entity type, and showSelectedEntity maps an entity
 * type back to a screen name. The string lists built from a relation list run parallel to its
 * rows, so index i in each list describes the same relation.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.common.EntityRelationsAdapter;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MZRelatedEntityView extends MZDynamicView {

    /**
     * Obtained from the activity's system services in each constructor; it inflates the main
     * layout and every per-type section built in showEntities.
     */
    LayoutInflater mzInfalter;

    AppCompatActivity mzContext;

    /**
     * Metadata attributes of the field; loadEntityRelationsListFromDomain looks up the mapModalKey
     * attribute here.
     */
    ArrayList<MZMetaAttrs> attrArr;

    MZMetaField fieldObj;

    Typeface typeface;

    MZDomainUtils domUtils;

    /**
     * Assigned in getView; loadRelatedEntitiedList and the async callback set its adapter, so
     * neither may run before getView.
     */
    ListView listViewResults;

    /**
     * Switched only by updateNoData, which shows the no-data panel and hides the results panel.
     */
    private LinearLayout ll_results_layout, ll_no_data_layout;

    /**
     * Null makes getView fetch relations from the server; a successful fetch then replaces it with
     * the parsed response.
     */
    EntityRelationHelper entityRelationHelperObj;

    // LISTVIEW Adapter
    private EntityRelationsAdapter adapter;

    /**
     * Relations shown in listViewResults; the three lists below hold relations split by entity
     * type for showEntities.
     */
    List<Relation> entityRelationList = new ArrayList<>();
    List<Relation> entityRelationSOList = new ArrayList<>();
    List<Relation> entityRelationSQList = new ArrayList<>();
    List<Relation> entityRelationInspList = new ArrayList<>();

    /**
     * Parallel string lists: each is built by one get...List helper from the same relation list,
     * so equal indices refer to the same relation and map a tapped row back to its code and type.
     */
    List<String> relNameSOList, relTargetSOEntityNameList, relNameSQList, relTargetSQEntityNameList, relNameInspList, relTargetInspEntityNameList
            , relSourceNameList, relSourceEntityNameList;

    /**
     * Used when relations are not supplied, so getView will request them by the record's id.
     */
    public MZRelatedEntityView(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils) {
        this.mzContext = mzContext;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf"); //$NON-NLS-1$
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
    }

    /**
     * Supplies relations up front, so getView shows them without a server call.
     */
    public MZRelatedEntityView(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils, EntityRelationHelper entityRelationHelperObj) {
        this.mzContext = mzContext;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf"); //$NON-NLS-1$
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        this.entityRelationHelperObj = entityRelationHelperObj;
    }

    @Override
    public View getView(int index) throws UIException {
        // Inflated with a null parent, so the root's XML layout params are not applied until a
        // caller adds the view to a container.
        View v = mzInfalter.inflate(R.layout.mzrelated_entity_view_layout, null);
        try {
            v.setId(index);
        } catch (Exception e) {
            Log.e("ERR----", String.valueOf(e.getMessage()));
            Log.e("ERR----", " " + System.currentTimeMillis()); //$NON-NLS-1$
        }

        // These three lookups must come before the loading below, which writes to these fields.
        listViewResults = (ListView) v.findViewById(R.id.listViewResults);
        ll_results_layout = (LinearLayout) v.findViewById(R.id.ll_results_layout);
        ll_no_data_layout = (LinearLayout) v.findViewById(R.id.ll_no_data_layout);

        listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, final View v,
                                    int position, long arg3) {
                // Runs only when a cloud config source exists and its tenant code is null or
                // differs, ignoring case, from the code compared here.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                    Utils.getInstance().isAClient("bluestar");
                }
            }
        });

        // Chooses the data source: without a helper the request runs asynchronously and the
        // returned view is filled later; with a helper the list is filled before returning.
        if (this.entityRelationHelperObj == null) {
            // The id comes from the form's domain values and becomes sourceEntityId in the
            // request.
            retrieveRelatedEntityDetails(domUtils.getValue("id"));
        } else {
            loadRelatedEntitiedList(this.entityRelationHelperObj);
        }

        return v;
    }

    /**
     * Fills listViewResults only when the helper holds at least one relation; for a null helper or
     * an empty list nothing changes, and the no-data panel is not shown.
     */
    private void loadRelatedEntitiedList(EntityRelationHelper entityRelationHelperObj) {
        if (entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0) {
            // Replaces the field-level list and all four string lists, so earlier contents are
            // dropped.
            this.entityRelationList = entityRelationHelperObj.getRelations();
            this.relNameSOList = getNameList(this.entityRelationList);
            this.relTargetSOEntityNameList = getTargetEntityNameList(this.entityRelationList);
            this.relSourceNameList = getSourceNameList(this.entityRelationList);
            this.relSourceEntityNameList = getSourceEntityNameList(this.entityRelationList);

            // A known current entity type selects the adapter that also receives the result of
            // isLinkOnlyClickable and that type; otherwise the adapter gets only the list.
            if (getCurrentSmartBlockEntityType() != null) {
                adapter = new EntityRelationsAdapter(mzContext, this.entityRelationList, isLinkOnlyClickable(),
                        getCurrentSmartBlockEntityType());
            } else {
                adapter = new EntityRelationsAdapter(mzContext, this.entityRelationList);
            }

            listViewResults.setAdapter(adapter);
        }
    }

    /**
     * Adds one titled section to parentLayout for each non-empty type list, in the order service
     * orders, service quotes, inspections. Each section's rows show entity codes, and a tap opens
     * that entity through showSelectedEntity.
     */
    private void showEntities(LinearLayout parentLayout) {
        LinearLayout listLayoutContainer;

        if (entityRelationSOList != null && entityRelationSOList.size() > 0) {
            relNameSOList = getNameList(entityRelationSOList);
            relTargetSOEntityNameList = getTargetEntityNameList(entityRelationSOList);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mzContext,
                    android.R.layout.simple_list_item_1, relNameSOList);

            listLayoutContainer = (LinearLayout) mzInfalter.inflate(R.layout.mzrelated_entity_list_layout, null);
            TextView type_title_text = (TextView) listLayoutContainer.findViewById(R.id.related_type_title_text);
            type_title_text.setText("Related WO#");
            MZVerticalListView selectionList = (MZVerticalListView) listLayoutContainer.findViewById(R.id.related_list_view);
            selectionList.setAdapter(adapter);
            selectionList.setExpanded(true);
            listLayoutContainer.setId(listLayoutContainer.getId() + 11);
            parentLayout.addView(listLayoutContainer);

            // The listener reads relNameSOList and relTargetSOEntityNameList at tap time, so
            // whatever lists those fields hold then decide what opens; loadRelatedEntitiedList and
            // the async callback also assign them.
            selectionList.setOnItemClickListener(new AdapterSingleClickListener() {
                @Override
                public void onAdapterSingleClick(AdapterView<?> l, View v, int position, long id) {
                    showSelectedEntity(relNameSOList.get(position), relTargetSOEntityNameList.get(position));
                }
            });
        }

        if (entityRelationSQList != null && entityRelationSQList.size() > 0) {
            relNameSQList = getNameList(entityRelationSQList);
            relTargetSQEntityNameList = getTargetEntityNameList(entityRelationSQList);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mzContext,
                    android.R.layout.simple_list_item_1, relNameSQList);
            listLayoutContainer = (LinearLayout) mzInfalter.inflate(R.layout.mzrelated_entity_list_layout, null);
            TextView type_title_text = (TextView) listLayoutContainer.findViewById(R.id.related_type_title_text);
            type_title_text.setText("Related SQ#");
            MZVerticalListView selectionList = (MZVerticalListView) listLayoutContainer.findViewById(R.id.related_list_view);
            selectionList.setAdapter(adapter);
            selectionList.setExpanded(true);
            listLayoutContainer.setId(listLayoutContainer.getId() + 11);
            parentLayout.addView(listLayoutContainer);

            selectionList.setOnItemClickListener(new AdapterSingleClickListener() {
                @Override
                public void onAdapterSingleClick(AdapterView<?> l, View v, int position, long id) {
                    showSelectedEntity(relNameSQList.get(position), relTargetSQEntityNameList.get(position));
                }
            });
        }

        if (entityRelationInspList != null && entityRelationInspList.size() > 0) {
            relNameInspList = getNameList(entityRelationInspList);
            relTargetInspEntityNameList = getTargetEntityNameList(entityRelationInspList);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mzContext,
                    android.R.layout.simple_list_item_1, relNameInspList);
            listLayoutContainer = (LinearLayout) mzInfalter.inflate(R.layout.mzrelated_entity_list_layout, null);
            TextView type_title_text = (TextView) listLayoutContainer.findViewById(R.id.related_type_title_text);
            type_title_text.setText("Related Insp#");
            MZVerticalListView selectionList = (MZVerticalListView) listLayoutContainer.findViewById(R.id.related_list_view);
            selectionList.setAdapter(adapter);
            selectionList.setExpanded(true);
            listLayoutContainer.setId(listLayoutContainer.getId() + 11);
            parentLayout.addView(listLayoutContainer);

            selectionList.setOnItemClickListener(new AdapterSingleClickListener() {
                @Override
                public void onAdapterSingleClick(AdapterView<?> l, View v, int position, long id) {
                    showSelectedEntity(relNameInspList.get(position), relTargetInspEntityNameList.get(position));
                }
            });
        }
    }

    /**
     * Maps an entity type to the screen name passed to openItemFromSB along with the code; null
     * arguments or an unlisted type do nothing. For example, type Return opens SB_RETURNS with a
     * null last argument, while SupportRequest and ProductRegistration pass Draft.
     */
    private void showSelectedEntity(String sourceCode, String entityType) {
        if (entityType != null && sourceCode != null) {
            switch (entityType) {
                case "InspectionForm":
                    // The break sits inside the if, so an inspection opens as SB_INSPECTION only
                    // when this intent property is present.
                    if (Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND") != null) {
                        new SBNavUtils().openItemFromSB(mzContext, "SB_INSPECTION", sourceCode, 3, "");
                        break;
                    }
                    // otherwise falls through and opens it as a service order
                case "ServiceOrder":
                    new SBNavUtils().openItemFromSB(mzContext, "SERVICE_ORDER", sourceCode, 3, null);
                    break;
                case "Order":
                    new SBNavUtils().openItemFromSB(mzContext, "PURCHASE_ORDER", sourceCode, 3, null);
                    break;
                case "Return":
                    new SBNavUtils().openItemFromSB(mzContext, "SB_RETURNS", sourceCode, 3, null);
                    break;
                case "ServiceQuote":
                    new SBNavUtils().openItemFromSB(mzContext, "SERVICE_QUOTE", sourceCode, 3, null);
                    break;
                case "SupportRequest":
                    new SBNavUtils().openItemFromSB(mzContext, "SB_SUPPORT", sourceCode, 3, "Draft");
                    break;
                case "ProductRegistration":
                    new SBNavUtils().openItemFromSB(mzContext, "SB_REGISTRATION", sourceCode, 3, "Draft");
                    break;
            }

        }
    }

    /**
     * Builds row labels from each relation's entity code; string concatenation turns a null code
     * into the text null instead of failing, so the result has exactly one entry per relation, in
     * order.
     */
    private List<String> getNameList(List<Relation> entityRelationSOList) {
        List<String> entityList = new ArrayList<String>();
        for (Relation entityRelation : entityRelationSOList) {
            entityList.add("" + entityRelation.getEntityCode());
        }
        return entityList;
    }

    /**
     * Same shape as getNameList but built from the entity type; showSelectedEntity switches on
     * these strings, so a null type becomes the text null and matches no case.
     */
    private List<String> getTargetEntityNameList(List<Relation> entityRelationSOList) {
        List<String> entityList = new ArrayList<String>();
        for (Relation entityRelation : entityRelationSOList) {
            entityList.add("" + entityRelation.getEntityType());
        }
        return entityList;
    }

    /**
     * Source-side counterparts of the two lists above, kept in the same order as the input.
     */
    private List<String> getSourceNameList(List<Relation> entityRelationSOList) {
        List<String> entityList = new ArrayList<String>();
        for (Relation entityRelation : entityRelationSOList) {
            entityList.add("" + entityRelation.getSourceEntityCode());
        }
        return entityList;
    }

    private List<String> getSourceEntityNameList(List<Relation> entityRelationSOList) {
        List<String> entityList = new ArrayList<String>();
        for (Relation entityRelation : entityRelationSOList) {
            entityList.add("" + entityRelation.getSourceEntityType());
        }
        return entityList;
    }

    /**
     * Sends sourceEntityId and the current entity type as one JSON string under
     * ENTITY_RELATION_STRING. The task runs on the shared thread pool, so it can overlap with
     * other AsyncTasks instead of queuing behind them.
     */
    private void retrieveRelatedEntityDetails(String entityId) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int status) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    // Only a SUCCESS status, in any case, is handled. A null response, another
                    // status or missing items leave the view unchanged, and any exception, such as
                    // malformed JSON, is only printed.
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                            && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            // Items are turned into JSON by Gson so the first element can be
                            // re-parsed as an EntityRelationHelper; any further elements are
                            // ignored.
                            String jsonString = new Gson().toJson(response.getItems());
                            if (jsonString != null) {
                                JSONArray arr = new JSONArray(jsonString);
                                if (arr.length() > 0) {
                                    JSONObject obj = arr.getJSONObject(0);
                                    if (obj != null) {
                                        entityRelationHelperObj = new Gson().fromJson(obj.toString(), EntityRelationHelper.class);

                                        // Mirrors loadRelatedEntitiedList, except that a missing
                                        // or empty relation list shows the no-data panel.
                                        if (entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0) {
                                            entityRelationList = entityRelationHelperObj.getRelations();
                                            relNameSOList = getNameList(entityRelationList);
                                            relTargetSOEntityNameList = getTargetEntityNameList(entityRelationList);
                                            relSourceNameList = getSourceNameList(entityRelationList);
                                            relSourceEntityNameList = getSourceEntityNameList(entityRelationList);

                                            if (getCurrentSmartBlockEntityType() != null) {
                                                adapter = new EntityRelationsAdapter(mzContext, entityRelationList, isLinkOnlyClickable(),
                                                        getCurrentSmartBlockEntityType());
                                            } else {
                                                adapter = new EntityRelationsAdapter(mzContext, entityRelationList);
                                            }

                                            listViewResults.setAdapter(adapter);
                                        } else {
                                            updateNoData();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnTaskStarted() {

            }

        };

        Bundle bundle = new Bundle();
        try {
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("sourceEntityId", entityId);
            // Null when SB_NAME has no mapping; JSONObject.put with a null value removes the key,
            // so the request then carries only the id.
            paramsObj.put("sourceEntityType", getCurrentSmartBlockEntityType());
            bundle.putString("ENTITY_RELATION_STRING", paramsObj.toString());
            RetrieveEntityRelationsAsyncTaskPost con_task = new RetrieveEntityRelationsAsyncTaskPost(mzContext, bundle, asyncTaskListener);
            con_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called only from the async callback, when a successful response has no relations.
     */
    private void updateNoData() {
        ll_no_data_layout.setVisibility(View.VISIBLE);
        ll_results_layout.setVisibility(View.GONE);
    }

    /**
     * Reads a JSON array from the domain under the key named by the mapModalKey attribute and
     * parses it as Relation objects. Each ServiceQuote, ServiceOrder or InspectionForm relation,
     * matched ignoring case, is appended to its type list for showEntities, and other types are
     * dropped. The type lists are not cleared here, so a second call adds the same relations
     * again.
     */
    private void loadEntityRelationsListFromDomain() {
        if (MZDomainUtils.getValueFrmAttrs("mapModalKey", this.attrArr) != null) {
            JSONArray jsonArr = domUtils.getJSArrayValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", this.attrArr));
            String jsonStr = jsonArr.toString();
            Gson gson = new Gson();
            this.entityRelationList = gson.fromJson(jsonStr, new TypeToken<List<Relation>>() {
            }.getType());
            if (this.entityRelationList != null && this.entityRelationList.size() > 0) {
                for (Relation obj : entityRelationList) {
                    // Each relation needs a non-null entity type, because equalsIgnoreCase is
                    // called on it.
                    if (obj.getEntityType().equalsIgnoreCase("ServiceQuote")) {
                        entityRelationSQList.add(obj);
                    } else if (obj.getEntityType().equalsIgnoreCase("ServiceOrder")) {
                        entityRelationSOList.add(obj);
                    } else if (obj.getEntityType().equalsIgnoreCase("InspectionForm")) {
                        entityRelationInspList.add(obj);
                    }
                }
            }


        }
    }

    /**
     * Returns false for the client named in this check and true for every other, and the value is
     * handed to the three-argument EntityRelationsAdapter.
     */
    private boolean isLinkOnlyClickable() {
        if (Utils.getInstance().isAClient("bluestar")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires the hosting activity to be an MZBaseDyActivity with a non-null SB_NAME: the cast
     * fails otherwise, and a switch on a null string throws NullPointerException. Both support
     * screen names give SupportRequest, and unlisted names return null, which callers treat as no
     * known type. For example, SB_RETURNS gives Return, and showSelectedEntity maps Return back to
     * SB_RETURNS.
     */
    private String getCurrentSmartBlockEntityType() {
        switch (((MZBaseDyActivity) mzContext).SB_NAME) {
            case "SB_INSPECTION":
                return "InspectionForm";
            case "SERVICE_ORDER":
                return "ServiceOrder";
            case "PURCHASE_ORDER":
                return "Order";
            case "SB_RETURNS":
                return "Return";
            case "SERVICE_QUOTE":
                return "ServiceQuote";
            case "SB_SUPPORT":
            case "SB_PARTS_SUPPORT":
                return "SupportRequest";
            case "SB_REGISTRATION":
                return "ProductRegistration";
            case "sb_forms":
                return "PDI";
            case "SB_WARRANTY":
                return "Claim";
        }
        return null;
    }

}
