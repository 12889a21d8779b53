/*
 * Shows the supplier claims linked to the current record and lets the user link more or unlink
 * one. getView inflates the layout, parses the activity's record JSON into serviceEntity and
 * starts an async relation fetch. When that fetch succeeds, the ids of matching relations fill
 * entityRelationIds, which then drives both the list query in showListView and the filter of the
 * lookup search opened by the add button. New links come back through the public onActivityResult
 * under request code 20201, and unlinking starts from a long press on a list row. Both the add and
 * the unlink requests reload the list by calling retrieveRelatedEntityDetails again with the same
 * domUtils "id", so getView must run first to set up the widgets and serviceEntity.
 */
package com.selvimex.dywidgets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZInboxListCountlistener;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the widget references and record state set up in getView; the other methods read them, so
 * none of them should run before getView.
 */
public class MZClaimLinksView extends MZDynamicView
{
    /**
     * Container that hosts the list's swipe-refresh view; it is hidden whenever txtNoData is shown
     * and shown whenever txtNoData is hidden.
     */
    private LinearLayout ll_results_layout;
    private FloatingActionButton fab_add;
    private TextView txtNoData;
    LayoutInflater mzInfalter;
    AppCompatActivity mzContext;
    private TextView txtFabPlus;
    Typeface typeface;
    MZMetaField fieldObj;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    /**
     * Parsed from the activity's domObjJSonString on each getView call; its id and entity type
     * decide which relations count as links, and its service requests supply the lookup filter
     * values.
     */
    ServiceEntity serviceEntity;
    /**
     * A new instance is built on every load by showListView, replacing the previous one.
     */
    private MZInboxListView mzInboxListView;
    /**
     * First item of the last successful relation fetch, parsed as an EntityRelationHelper.
     */
    EntityRelationHelper entityRelationHelperObj;
    /**
     * Stays null until a fetch returns at least one relation; from then on it always holds 0 plus
     * the ids of the linked claims. A fetch with no relations leaves the previous set in place.
     */
    HashSet<Long> entityRelationIds;

    /**
     * Only stores references and loads the font; inflating views and network work wait until
     * getView.
     */
    public MZClaimLinksView (AppCompatActivity context, MZMetaField field, MZDomainUtils domainUtils){
        mzContext = context;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(mzContext.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        fieldObj = field;
        attrArr = fieldObj.getAttrs();
        domUtils = domainUtils;
    }

    @Override
    public View getView(int index) throws UIException {
        // Inflated with a null parent, so no parent layout params are applied here; the caller
        // attaches the returned view.
        View claimLinksView = mzInfalter.inflate(R.layout.claim_links_view, null);

        try {
            // The index becomes the view id so each dynamic view gets its own id; a failure here
            // is only logged and the view is still returned.
            claimLinksView.setId(index);
        } catch (Exception e){
            e.printStackTrace();
        }

        ll_results_layout = (LinearLayout) claimLinksView.findViewById(R.id.cliams_layout);
        fab_add = (FloatingActionButton) claimLinksView.findViewById(R.id.fab_new_link);
        txtNoData = (TextView) claimLinksView.findViewById(R.id.txt_no_data);

        // This cast is unchecked, so getView needs the context to be an MZBaseDyActivity at this
        // point; the instanceof test further down does not cover this line.
        serviceEntity = getGson().fromJson(((MZBaseDyActivity)mzContext).domObjJSonString, ServiceEntity.class);
        // The fetch is asynchronous, so the returned view starts empty and is filled when the
        // callback runs; reloads later pass the same "id" value.
        retrieveRelatedEntityDetails(domUtils.getValue("id"));

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup allows multi-select, so its result may come back as a JSON array or
                // as a single object; onActivityResult handles both forms.
                Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type_of_search", "lookup_search");
                // The search request is built at click time, so it reflects entityRelationIds from
                // the most recent fetch.
                bundle.putString("search_request", new Gson().toJson(getSearchRequest()));
                bundle.putString("dbName", "registration.db");
                bundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);

                // The display-keys JSON is read from assets on every click rather than cached.
                String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "generic_search_display_keys.json");
                bundle.putString("json_name", jsonString);
                bundle.putString("sb_img_font", mzContext.getResources().getString(R.string.sb_warranty));
                bundle.putString("sb_name", "Warranty");

                intent.putExtras(bundle);
                // Result is handled in onActivityResult under request code 20201
                mzContext.startActivityForResult(intent, 20201);
            }
        });

        // If getView runs more than once, the activity keeps a reference only to the most recent
        // instance.
        if(mzContext instanceof MZBaseDyActivity)
            ((MZBaseDyActivity)mzContext).curClaimLinksView = this;

        return claimLinksView;
    }

    /**
     * Builds five attributes, the last four joined with "and". With entityRelationIds {0, 15, 42},
     * toString gives "[0, 15, 42]" and stripping brackets and spaces gives "0,15,42", in HashSet
     * iteration order. When the set is null or empty the value is "0".
     */
    private SearchRequest getSearchRequest() {
       SearchRequest sr = new SearchRequest();
       List<SearchRequestAttribute> sraList = new ArrayList<SearchRequestAttribute>();

       SearchRequestAttribute sra = new SearchRequestAttribute();
       sra.setName("search_text");
       sra.setValue("");
       sra.setCondition("CONTAINS");

       SearchRequestAttribute sraParent = new SearchRequestAttribute();
       sraParent.setName("master_Id");
       if((entityRelationIds != null) && (!entityRelationIds.isEmpty())) {
           sraParent.setValue(entityRelationIds.toString().replaceAll("[\\[\\] ]", "").trim());
       } else
           sraParent.setValue("0");
       sraParent.setCondition("NIN");
       sraParent.setCriteriaCondition("and");

       SearchRequestAttribute sraSerial = new SearchRequestAttribute();
       sraSerial.setName("product_Serial");
       // Values are comma-joined from the service requests by getAttributeValue; they are "" when
       // the record has no service requests.
       sraSerial.setValue(getAttributeValue("serial"));
       sraSerial.setCondition("IN");
       sraSerial.setCriteriaCondition("and");

       SearchRequestAttribute sraModel = new SearchRequestAttribute();
       sraModel.setName("product_Model");
       sraModel.setValue(getAttributeValue("model"));
       sraModel.setCondition("IN");
       sraModel.setCriteriaCondition("and");

       SearchRequestAttribute sraPart = new SearchRequestAttribute();
       sraPart.setName("service_PartCode");
       sraPart.setValue(getAttributeValue("part"));
       sraPart.setCondition("IN");
       sraPart.setCriteriaCondition("and");

        // The same entity name that showListView passes to the list view.
        sr.setEntityName("Related_SupplierClaim");
        sraList.add(sra);
        sraList.add(sraParent);
        sraList.add(sraSerial);
        sraList.add(sraModel);
        sraList.add(sraPart);
        sr.setAttributes(sraList);
        return sr;
    }

    /**
     * Accepts a relation in either direction, as long as the record is one end and a SupplierClaim
     * is the other. Example: for a record of type Claim with id 7, a relation with entityType
     * "Claim", entityId 7 and sourceEntityType "SupplierClaim" matches on the first branch. A
     * relation with the roles swapped matches on the second branch. Either way, a relation type of
     * "COPY" in any case rejects it, and a null relation type is accepted.
     */
    private boolean isConditionSatisfied(Relation relation){
        if((relation != null) && (serviceEntity != null)) {
            // The entity-side type is compared with equals, so it must match exactly in case,
            // while the source-side type is compared ignoring case.
            if ((relation.getEntityType() != null)
                    && relation.getEntityType().equals(serviceEntity.getEntityType())
                    && (relation.getEntityId() != null)
                    && relation.getEntityId().equals(serviceEntity.getId())) {

                if((relation.getEntityRelationType() == null) || ((relation.getEntityRelationType() != null)
                        && !relation.getEntityRelationType().equalsIgnoreCase("COPY"))) {
                    if(relation.getSourceEntityType().equalsIgnoreCase("SupplierClaim"))
                        return true;
                }
            } else if((relation.getSourceEntityType() != null)
                    && relation.getSourceEntityType().equalsIgnoreCase(serviceEntity.getEntityType())
                    && (relation.getSourceEntityId() != null)
                    && relation.getSourceEntityId().equals(serviceEntity.getId())) {

                if((relation.getEntityRelationType() == null) || ((relation.getEntityRelationType() != null)
                        && !relation.getEntityRelationType().equalsIgnoreCase("COPY"))) {
                    if (relation.getEntityType().equalsIgnoreCase("SupplierClaim"))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts {sourceEntityId, sourceEntityType} as ENTITY_RELATION_STRING. The callback rebuilds
     * entityRelationIds and reloads the list, or shows the empty message when no relations come
     * back.
     */
    private void retrieveRelatedEntityDetails(String sourceEntityId){
        AsyncTaskListener atl = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mresp) {
                try {
                    if((mresp != null) && (mresp.getMeta() != null) &&  (mresp.getMeta().getStatus() != null) && mresp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mresp.getItems() != null) {
                            // The items are re-serialized to JSON so that only the first element
                            // can be parsed as an EntityRelationHelper; any further items are
                            // ignored.
                            String entityJson = new Gson().toJson(mresp.getItems());
                            if (entityJson != null) {
                                JSONArray jarr = new JSONArray(entityJson);
                                if((jarr != null) && (jarr.length() > 0)) {
                                    JSONObject jobj = jarr.getJSONObject(0);
                                    if(jobj != null) {
                                       entityRelationHelperObj = new Gson().fromJson(jobj.toString(), EntityRelationHelper.class);
                                       if((entityRelationHelperObj != null) && (entityRelationHelperObj.getRelations() != null)
                                               && (entityRelationHelperObj.getRelations().size() > 0)) {
                                           entityRelationIds = new HashSet<>();
                                           // Relations that fail isConditionSatisfied are skipped,
                                           // so copies and links to other entity types never reach
                                           // the list.
                                           for(Relation relation: entityRelationHelperObj.getRelations()) {
                                               if(isConditionSatisfied(relation))
                                                entityRelationIds.add(serviceEntity.getId().equals(relation.getEntityId()) ? relation.getSourceEntityId() : relation.getEntityId());
                                           }
                                           // 0 is added after the loop, so the id string passed on
                                           // is never empty, even when no relation matched.
                                           entityRelationIds.add(0l);
                                           // Runs even when only 0 is in the set; the list's count
                                           // callback then decides whether the list or the empty
                                           // message is shown.
                                           loadClaimLinks();
                                       } else
                                           updateNoData();
                                    }
                                }
                            }
                        }
                    } else {
                        Utils.getInstance().handleFailureData(mzContext, mresp.getMeta());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }
        };

        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObjParent = new JSONObject();
            jsonObjParent.put("sourceEntityId", sourceEntityId);
            // Android's JSONObject.put removes the key when the value is null, so an unmapped
            // SB_NAME sends no sourceEntityType at all.
            jsonObjParent.put("sourceEntityType", getCurrentSmartBlockEntityType());
            bundle.putString("ENTITY_RELATION_STRING", jsonObjParent.toString());
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queuing on the default serial executor.
            new RetrieveEntityRelationsAsyncTaskPost(mzContext, bundle, atl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The inverse of the non-zero branch of the count listener in showListView.
     */
    private void updateNoData() {
        txtNoData.setVisibility(View.VISIBLE);
        ll_results_layout.setVisibility(View.GONE);
    }

    private void loadClaimLinks() {
        showListView();
    }

    /**
     * Builds a fresh list view from the claim_links_view.json asset, passing the ids with brackets
     * and spaces stripped, the same way as getSearchRequest, plus the column JSON from
     * getAttributes.
     */
    private void showListView() {
        String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "claim_links_view.json");
        mzInboxListView = new MZInboxListView(mzContext, jsonString, "Related_SupplierClaim",
                entityRelationIds.toString().replaceAll("[\\[\\] ]", ""), getAttributes().toString(),
                "supplier_databse", false, null);

        mzInboxListView.getInboxListView().setVisibility(View.VISIBLE);
        // Removing the old views first makes a reload replace the previous list instead of
        // stacking a second one under it.
        ll_results_layout.removeAllViews();
        ll_results_layout.addView(mzInboxListView.getSwiperefresh());
        // Switch between the list and the empty message by record count

        mzInboxListView.mzInboxListCountlistener = new MZInboxListCountlistener() {
            @Override
            public void updateCount(String entityCount) {
                if(entityCount.equalsIgnoreCase("0")) {
                    txtNoData.setVisibility(View.VISIBLE);
                    ll_results_layout.setVisibility(View.GONE);
                }
                else {
                    txtNoData.setVisibility(View.GONE);
                    ll_results_layout.setVisibility(View.VISIBLE);
                }
            }
        };

        // The row position is used directly as an index into getHomeList, so rows and HomeList
        // entries must stay in the same order.
        mzInboxListView.getInboxListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                HomeList homeListObj = mzInboxListView.getHomeList().get(i);
                showOptionsDialog(homeListObj);
                return true;
            }
        });
    }

    /**
     * Maps the activity's SB_NAME to the entity type sent with the relation fetch; any name not
     * listed gives null. SB_NAME must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private String getCurrentSmartBlockEntityType() {
        String entityType = null;
        switch (((MZBaseDyActivity) mzContext).SB_NAME) {

            case "SB_WARRANTY":
                entityType = "Claim";
                break;

            case "SB_REGISTRATION":
                entityType = "ProductRegistration";
                break;

            case "SB_SUPPORT":
            case "SB_PARTS_SUPPORT":
                entityType = "SupportRequest";
                break;

            case "SB_RETURNS":
                entityType = "Return";
                break;

            case "PURCHASE_ORDER":
                entityType = "Order";
                break;

            case "SB_INSPECTION":
                entityType = "InspectionForm";
                break;

            case "SERVICE_ORDER":
                entityType = "ServiceOrder";
                break;

            case "SERVICE_QUOTE":
                entityType = "ServiceQuote";
                break;
        }

        return entityType;
    }

    /**
     * Defines eight list columns in display order. Every JSONException can only occur before the
     * first attributes.put, so the result holds either all eight columns or none.
     */
    private JSONArray getAttributes() {
        JSONArray attributes = new JSONArray();
        JSONObject attJsonObj1;
        try {
            attJsonObj1 = new JSONObject();
            attJsonObj1.put("name", "master_EntityCode");
            attJsonObj1.put("type", "STRING");
            attJsonObj1.put("displayType", "STRING");

            JSONObject attJsonObj2 = new JSONObject();
            attJsonObj2.put("name", "service_RequestTypeName");
            attJsonObj2.put("type", "service_RequestTypeName");
            attJsonObj2.put("displayType", "LOOKUP");

            JSONObject attJsonObj3 = new JSONObject();
            attJsonObj3.put("name", "master_Requester_Name");
            attJsonObj3.put("type", "STRING");
            attJsonObj3.put("displayType", "String");

            JSONObject attJsonObj4 = new JSONObject();
            attJsonObj4.put("name", "product_Model");
            attJsonObj4.put("type", "String");
            attJsonObj4.put("displayType", "String");

            JSONObject attJsonObj5 = new JSONObject();
            attJsonObj5.put("name", "product_Serial");
            attJsonObj5.put("type", "STRING");
            attJsonObj5.put("displayType", "STRING");

            JSONObject attJsonObj6 = new JSONObject();
            attJsonObj6.put("name", "service_PartCode");
            attJsonObj6.put("type", "STRING");
            attJsonObj6.put("displayType", "STRING");

            JSONObject attJsonObj7 = new JSONObject();
            attJsonObj7.put("name", "service_TotalAmt_TotalAmt");
            attJsonObj7.put("type", "NUMBER_2");
            attJsonObj7.put("displayType", "NUMBER_2");

            JSONObject attJsonObj8 = new JSONObject();
            attJsonObj8.put("name", "master_EntityStatusName");
            attJsonObj8.put("type", "STRING");
            attJsonObj8.put("displayType", "STRING");

            attributes.put(attJsonObj1);
            attributes.put(attJsonObj2);
            attributes.put(attJsonObj3);
            attributes.put(attJsonObj4);
            attributes.put(attJsonObj5);
            attributes.put(attJsonObj6);
            attributes.put(attJsonObj7);
            attributes.put(attJsonObj8);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return attributes;
    }

    /**
     * Collects distinct values across the record's service requests, looking only at the first
     * product or first part of each request. The key is matched ignoring case, so "serial" selects
     * serial numbers. Example: serials A1, B2 and A1 give the set {A1, B2}, and stripping the
     * brackets yields "A1, B2", keeping the space after the comma. An empty set becomes "" as
     * well.
     */
    private String getAttributeValue(String key) {
        if((serviceEntity)!= null && (serviceEntity.getServiceRequests() != null) && !serviceEntity.getServiceRequests().isEmpty()) {
            Set<String> valueSet = new HashSet();
            for(ServiceEntityRequest ser: serviceEntity.getServiceRequests()) {
                if(ser != null) {
                    if(key.equalsIgnoreCase("Serial")) {
                        if((ser.getProduct() != null) && !ser.getProduct().isEmpty() && (ser.getProduct().get(0) != null)
                                && (ser.getProduct().get(0).getSerialNumber() != null))
                            valueSet.add(ser.getProduct().get(0).getSerialNumber());
                    } else if(key.equalsIgnoreCase("model")) {
                        if((ser.getProduct() != null) && !ser.getProduct().isEmpty() && (ser.getProduct().get(0) != null)
                                && (ser.getProduct().get(0).getModel() != null))
                            valueSet.add(ser.getProduct().get(0).getModel());
                    } else if(key.equalsIgnoreCase("part")) {
                        if((ser.getParts() != null) && !ser.getParts().isEmpty() && (ser.getParts().get(0) != null))
                            valueSet.add(ser.getParts().get(0).getPartCode());
                    }
                }
            }
            return valueSet.toString().trim().replaceAll("[\\[\\]]","");
        }
        return "";
    }

    /**
     * Acts only on request code 20201 with RESULT_OK, which is the code the add button launches
     * the lookup with; every other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if((requestCode == 20201) && (resultCode == AppCompatActivity.RESULT_OK)){
            if(mzContext instanceof MZBaseDyActivity)
                ((MZBaseDyActivity)mzContext).curLookupView = null;

            // With multi-select, item_selected holds either a JSON array of records or a single
            // record object.
            String selectedItem = data.getExtras().get("item_selected").toString();

            if((selectedItem != null) && !selectedItem.isEmpty()) {
                try {
                    HomeList[] homeListArray;

                    // A leading "[" marks the multi-select form; a single object is wrapped so
                    // both forms go through the same loop.
                    if (selectedItem.startsWith("["))
                        homeListArray = getGson().fromJson(selectedItem, HomeList[].class);
                    else
                        homeListArray = new HomeList[]{getGson().fromJson(selectedItem, HomeList.class)};
                    List<Relation> relationsList = new ArrayList<>();

                    if ((homeListArray != null) && (homeListArray.length > 0)) {
                        for (HomeList homeList : homeListArray) {
                            // Each selected record becomes one Relation. A record without
                            // attributes still adds a Relation, but with no fields set.
                            Relation singleRelation = new Relation();
                            if ((homeList.getAttributes() != null) && (homeList.getAttributes().length > 0)) {
                                for(Attributes att: homeList.getAttributes()) {
                                    // Long.valueOf throws NumberFormatException for a non-numeric
                                    // master_Id; the outer catch only logs it, so the whole add is
                                    // abandoned and nothing is posted.
                                    if(att.getName().equalsIgnoreCase("master_Id"))
                                        singleRelation.setEntityId(Long.valueOf(att.getValue()));
                                    else if(att.getName().equalsIgnoreCase("master_EntityCode"))
                                        singleRelation.setEntityCode(att.getValue());
                                }
                                singleRelation.setEntityType("SupplierClaim");
                            }
                            relationsList.add(singleRelation);
                        }
                    }

                    EntityRelationHelper entityRelationHelper = new EntityRelationHelper();
                    entityRelationHelper.setRelations(relationsList);
                    entityRelationHelper.setSourceEntityType("Claim");
                    entityRelationHelper.setSourceEntityCode(Long.valueOf(serviceEntity.getEntityCode()));
                    // The source code is set from the entity code, which must be numeric; the
                    // source id is the entity id used on the first load.
                    entityRelationHelper.setSourceEntityId(Long.valueOf(domUtils.getValue("id")));

                    Bundle bundle = new Bundle();
                    bundle.putString("postString", getGson().toJson(entityRelationHelper));
                    // Sent as a POST through GenericAsyncTask; the relative URL is passed in the
                    // bundle along with the JSON body.
                    bundle.putString("URL", "/entityRelations/addClaim");
                    bundle.putString("REQUEST_TYPE", "POST");

                    AsyncTaskListener atl = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mresp) {
                            if((mresp != null) && (mresp.getMeta() != null) && mresp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                String jsonStr = getGson().toJson(mresp.getItems().get(0));
                                Relation relation = getGson().fromJson(jsonStr, Relation.class);
                                // Reloads by the same entity id used on the first load.
                                retrieveRelatedEntityDetails(domUtils.getValue("id"));
                            } else if (mresp != null)
                                Utils.getInstance().handleFailureData(mzContext, mresp.getMeta());

                        }

                        @Override
                        public void OnTaskInProgress(int percentage) {

                        }
                    };
                    // Runs on the thread pool like the relation fetch; the callback reloads the
                    // list on success or reports the failure meta otherwise.
                    GenericAsyncTask genericAsyncTask = new GenericAsyncTask(mzContext, bundle, atl);
                    genericAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the master_Id value, else the first master_EntityCode value; "" when none.
     */
    private String getRecordId(HomeList homeList) {
        // master_Id value of the record, else its first master_EntityCode value
        if((homeList != null) && (homeList.getAttributes() != null) && (homeList.getAttributes().length > 0)) {
           String entityCode = "";
           for(Attributes att: homeList.getAttributes()) {
               if((att != null) && att.getName().equalsIgnoreCase("master_Id"))
                   return att.getValue();
               // Because of the "" check, the first non-empty master_EntityCode is kept. Example:
               // codes "" then "C-9" then "C-10" return "C-9", unless a master_Id appears first,
               // in which case that value is returned at once.
               if((att != null) && "".equals(entityCode) && att.getName().equalsIgnoreCase("master_EntityCode"))
                   entityCode = att.getValue();
           }
           return entityCode;
        }
        return "";
    }

    /**
     * Offers a single action; index 0 maps to Delete. The dialog closes on an outside touch or on
     * back without doing anything.
     */
    public void showOptionsDialog(HomeList homeList) {
        String[] items = {"Delete"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mzContext);
        builder.setTitle("Pick an Action")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                deleteRecord(homeList);
                                break;
                        }
                    }
                });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Posts an unlink for one claim. The value from getRecordId is used both as the relation's
     * entity code and, once parsed, as its entity id.
     */
    private void deleteRecord(HomeList homeList) {
        if(homeList != null) {
            String entityId = getRecordId(homeList);

            EntityRelationHelper entityRelationHelper = new EntityRelationHelper();
            entityRelationHelper.setSourceEntityType("Claim");
            // The source id and code are parsed the same way as in the add path, so the unlink
            // names the record that the relations were fetched for.
            entityRelationHelper.setSourceEntityId(Long.valueOf(domUtils.getValue("id")));
            entityRelationHelper.setSourceEntityCode(Long.valueOf(serviceEntity.getEntityCode()));
            List<Relation> relationsList = new ArrayList<>();
            Relation singleRelation = new Relation();
            singleRelation.setEntityType("SupplierClaim");
            singleRelation.setEntityCode(entityId);
            // An empty or non-numeric id from getRecordId leaves the record linked.
            try {
                singleRelation.setEntityId(Long.valueOf(entityId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            relationsList.add(singleRelation);
            entityRelationHelper.setRelations(relationsList);
            // Serialized with the shared getGson instance before it is placed in the request
            // bundle.
            String entityRelationHelperStr = getGson().toJson(entityRelationHelper);

            Bundle bundle = new Bundle();
            bundle.putString("postString", entityRelationHelperStr);
            bundle.putString("REQUEST_TYPE", "POST");
            bundle.putString("URL", "/entityRelations/unlinkClaim");

            AsyncTaskListener atl = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mresp) {
                    if((mresp != null) && (mresp.getMeta() != null) && mresp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Reloads by the same id used on the first load.
                        retrieveRelatedEntityDetails(domUtils.getValue("id"));
                    } else if (mresp != null)
                        Utils.getInstance().handleFailureData(mzContext, mresp.getMeta());
                }

                @Override
                public void OnTaskInProgress(int percentage) {

                }
            };

            // Runs on the thread pool; a successful unlink reloads the relations, so the removed
            // claim drops out of entityRelationIds and the list.
            GenericAsyncTask genericAsyncTask = new GenericAsyncTask(mzContext, bundle, atl);
            genericAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
