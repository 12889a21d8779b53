/*
 * Shows, for a service order, the links from its products to other records as collapsible groups
 * of cards, and opens the linked record when a card is tapped. getView parses the domain JSON into
 * a ServiceEntity only when the hosting activity's SB_NAME is SERVICE_ORDER; otherwise it returns
 * the empty container. getRelatedEntityList flattens each service request's products and their
 * entity relations into RelatedEntity records. getRelatedEntityMap groups those records by entity
 * id in first-seen order. displayRelatedEntities then inflates one titled group per id into
 * ll_main_layout, which getView must set before that call.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.RelatedEntity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dynamic UI view that lists the entities related to the products of a service order,
 * grouped by entity id.
 */
public class MZRelatedEntitiesBasedOnProdcuts extends MZDynamicView{
    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    ServiceEntity serviceEntity;
    /**
     * Container that receives one group view per entity id; set by getView before
     * displayRelatedEntities runs.
     */
    LinearLayout ll_main_layout;

    public MZRelatedEntitiesBasedOnProdcuts(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils) {
        this.mzContext = mzContext;
        this.mzInfalter = (LayoutInflater)mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
    }

    /**
     * For each map entry, inflates a title view and adds one card per related entity directly into
     * ll_related_entity_title. It then attaches the toggle listener and appends the group to
     * ll_main_layout. A null or empty list still produces a group with no cards.
     */
    private void displayRelatedEntities(Map<String, List<RelatedEntity>> mapOfRelatedEntityKeys) {

        if(mapOfRelatedEntityKeys != null){
            for (Map.Entry<String, List<RelatedEntity>> mapData : mapOfRelatedEntityKeys.entrySet()){
                // Each group gets freshly inflated views, so the listeners below act only on this
                // group's views.
                View relatedEntityview = mzInfalter.inflate(R.layout.mz_related_entity_title_layout,null);
                LinearLayout ll_related_entity_title = relatedEntityview.findViewById(R.id.ll_related_entity_title);
                TextView relatedEntityTitleTxt = relatedEntityview.findViewById(R.id.relatedEntityTitleTxt);
                TextView expandAndCollapseIcon = relatedEntityview.findViewById(R.id.expandAndCollapseIcon);
                // The expand and collapse glyphs are drawn with the bundled font, so the icon
                // needs this typeface.
                expandAndCollapseIcon.setTypeface(typeface);

                List<RelatedEntity> relatedEntityList = mapData.getValue();

                if(relatedEntityList != null && relatedEntityList.size() > 0){

                    // Declared final so the card's click listener can capture it; each card opens
                    // its own record.
                    for (final RelatedEntity relatedEntity : relatedEntityList){
                        View relatedEntityWithCard = mzInfalter.inflate(R.layout.mz_related_entity_card_layout,null);
                        LinearLayout related_entity_card_layout = relatedEntityWithCard.findViewById(R.id.related_entity_card_layout);
                        TextView related_entity_category = relatedEntityWithCard.findViewById(R.id.related_entity_category);
                        TextView related_entity_name = relatedEntityWithCard.findViewById(R.id.related_entity_name);
                        TextView related_entity_serial_num = relatedEntityWithCard.findViewById(R.id.related_entity_serial_num);


                        related_entity_category.setText("Catgory:"+relatedEntity.getCategoryName());
                        related_entity_name.setText("Name:"+relatedEntity.getProductName());
                        related_entity_serial_num.setText(relatedEntity.getSerialNumber());

                        // Rewritten for every card, so the group title ends up showing the return
                        // reference of the last entity in the list.
                        relatedEntityTitleTxt.setText(relatedEntity.getReturnReference());

                        ll_related_entity_title.addView(relatedEntityWithCard);

                        related_entity_card_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToRelatedEntity(relatedEntity);
                            }
                        });
                    }

                }
                // toggles the cards of this group, leaving the title, icon and child container visible
                ll_related_entity_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Visible children other than the title text, the icon and the child
                        // container are hidden, and the icon shows the down glyph. Children that
                        // are GONE are made visible, and the icon shows the up glyph. A first tap
                        // therefore collapses the cards, and a second tap shows them again.
                        for(int i=0; i < ll_related_entity_title.getChildCount();i++){
                            if(ll_related_entity_title.getChildAt(i).getVisibility() == View.VISIBLE){

                                // The empty branches keep these three children untouched, whatever
                                // their state.
                                if(ll_related_entity_title.getChildAt(i) instanceof TextView && ll_related_entity_title.getChildAt(i).getId() == R.id.relatedEntityTitleTxt){

                                }else if(ll_related_entity_title.getChildAt(i) instanceof TextView && ll_related_entity_title.getChildAt(i).getId() == R.id.expandAndCollapseIcon) {

                                }else if(ll_related_entity_title.getChildAt(i) instanceof LinearLayout && ll_related_entity_title.getChildAt(i).getId() == R.id.ll_related_entity_title_child){

                                }else{
                                    ll_related_entity_title.getChildAt(i).setVisibility(View.GONE);

                                    expandAndCollapseIcon.setText(mzContext.getString(R.string.icon_circle_down));
                                }
                            }else if(ll_related_entity_title.getChildAt(i).getVisibility() == View.GONE){
                                ll_related_entity_title.getChildAt(i).setVisibility(View.VISIBLE);

                                expandAndCollapseIcon.setText(mzContext.getString(R.string.icon_circle_up));
                            }
                        }
                    }
                });
                ll_main_layout.addView(relatedEntityview);

                String key = mapData.getKey();

                System.out.println(key+"/"+mapData.getValue());
            }
        }
    }

    /**
     * Opens the record behind a card through SBNavUtils, choosing the target by entity type. A
     * null entity, type or id does nothing, and types other than the two cases fall out of the
     * switch. An InspectionForm opens SB_INSPECTION only when the intent property
     * ACTIVITY_TO_OPEN_IF_IN_FOREGROUND is present. Otherwise execution continues into the
     * ServiceOrder case and opens SERVICE_ORDER with the same id.
     */
    private void moveToRelatedEntity(RelatedEntity relatedEntity) {
       if(relatedEntity != null && relatedEntity.getEntityType() != null && relatedEntity.getEntityId() != null){

           switch (relatedEntity.getEntityType()){
               case "InspectionForm" :
                if(Utils.getInstance().getIntentProperty(mzContext,"ACTIVITY_TO_OPEN_IF_IN_FOREGROUND") != null){
                    new SBNavUtils().openItemFromSB(mzContext,
                            "SB_INSPECTION",
                            relatedEntity.getEntityId(),
                            3,"");
                    return;
                }
               case "ServiceOrder":
                    new SBNavUtils().openItemFromSB(mzContext,
                            "SERVICE_ORDER",
                            relatedEntity.getEntityId(),
                            3,
                            null);
           }
       }
    }

    @Override
    public View getView(int i) throws UIException {
       View relatedEntity = mzInfalter.inflate(R.layout.mzrelated_entity_products_view_layout,null);
        ll_main_layout = relatedEntity.findViewById(R.id.ll_main_layout);

       // Casts the host to MZBaseDyActivity. For any other SB_NAME, or a missing domain object,
       // the layout comes back without groups.
       if(domUtils != null && domUtils.domainObject != null && ((MZBaseDyActivity) mzContext).SB_NAME != null && ((MZBaseDyActivity) mzContext).SB_NAME.equalsIgnoreCase("SERVICE_ORDER")){

           Gson gson = new Gson();
           // Kept in a field because getRelatedEntityList reads it instead of taking a parameter.
           serviceEntity = gson.fromJson(domUtils.domainObject,ServiceEntity.class);

           displayRelatedEntities(getRelatedEntityMap());

       }
       return relatedEntity;
    }

    /**
     * Walks the service requests, then their products, then each product's entity relation list,
     * building one RelatedEntity per relation. Each record copies the product's category, order
     * and return references, serial number and name, plus the relation's id as a string and its
     * type. Null requests and empty product or relation lists are skipped. A record is added only
     * if no earlier one is equal under RelatedEntity.equals, so the list keeps first-seen order.
     * For example, two relations on one product yield two records.
     */
    private ArrayList<RelatedEntity> getRelatedEntityList() {
        Set<String> relatedEntityTypeList = new HashSet<>();
        ArrayList<RelatedEntity> relatedEntityTypeLit = new ArrayList<>();

        if(serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0){
            for(int i = 0; i<serviceEntity.getServiceRequests().size(); i++){
                if(serviceEntity.getServiceRequests().get(i) != null &&
                        (serviceEntity.getServiceRequests().get(i).getProduct() != null)
                        && (serviceEntity.getServiceRequests().get(i).getProduct().size()) > 0){

                    for(int j = 0; j< serviceEntity.getServiceRequests().get(i).getProduct().size(); j++){

                        if((serviceEntity.getServiceRequests().get(i).getProduct().get(j).getEntityRelationList() != null) &&
                                (serviceEntity.getServiceRequests().get(i).getProduct().get(j).getEntityRelationList().size() > 0)){

                            for(int k = 0; k< serviceEntity.getServiceRequests().get(i).getProduct().get(j).getEntityRelationList()
                                    .size(); k++){
                                RelatedEntity relatedEntityObj = new RelatedEntity();

                                relatedEntityObj.setCategoryName(serviceEntity.getServiceRequests().get(i).getProduct().get(j).getCategoryName());
                                relatedEntityObj.setEntityId(serviceEntity.getServiceRequests().get(i).getProduct().get(j)
                                        .getEntityRelationList().get(k).getEntityId().toString());
                                relatedEntityObj.setEntityType(serviceEntity.getServiceRequests().get(i).getProduct().get(j)
                                        .getEntityRelationList().get(k).getEntityType());
                                relatedEntityObj.setOrderReference(serviceEntity.getServiceRequests().get(i).getProduct().get(j)
                                        .getOrderReference());
                                relatedEntityObj.setReturnReference(serviceEntity.getServiceRequests().get(i).getProduct().get(j)
                                        .getReturnReference());
                                relatedEntityObj.setSerialNumber(serviceEntity.getServiceRequests().get(i).getProduct().get(j)
                                        .getSerialNumber());
                                relatedEntityObj.setProductName(serviceEntity.getServiceRequests().get(i).getProduct().get(j)
                                        .getProductName());


                                    boolean RelatedEntityExist = false;
                                    if(relatedEntityTypeLit.size() > 0){
                                        for (int l = 0; l<relatedEntityTypeLit.size(); l++){
                                            RelatedEntity listItem = relatedEntityTypeLit.get(l);
                                            if(listItem.equals(relatedEntityObj)){
                                                RelatedEntityExist = true;
                                                break;

                                            }

                                        }
                                        if(!RelatedEntityExist) {
                                            relatedEntityTypeLit.add(relatedEntityObj);
                                        }
                                    }else{
                                        relatedEntityTypeLit.add(relatedEntityObj);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Prints each collected record to standard output; the result does not change.
            for(RelatedEntity entity : relatedEntityTypeLit){
                System.out.println("jdoe: releated entity list"+entity.getEntityId()+" "+
                        entity.getSerialNumber()+" "+entity.getOrderReference()+" "+entity.getCategoryName()+" "+
                        entity.getReturnReference()+" "+entity.getProductName());
            }

        return relatedEntityTypeLit;

    }
    // groups the related entities by entity id
    private Map<String,List<RelatedEntity>> getRelatedEntityMap (){
        // The LinkedHashMap keeps groups in the order getKeys found the ids, and leaves out ids
        // with no matching records. For example, records with ids A, B, A give A mapped to the
        // first and third and B mapped to the second.
        Map<String,List<RelatedEntity>> mapOfAnalysisIssues = new LinkedHashMap<>();

        ArrayList<RelatedEntity> errorList = getRelatedEntityList();
        ArrayList<String> keysList = getKeys(errorList);

        if(keysList != null && keysList.size()>0){
            for(String currentKey : keysList){
                List<RelatedEntity> errorForCurrentKey = getRelatedListForRespectedKey(currentKey,errorList);
                if((errorForCurrentKey != null) && errorForCurrentKey.size()>0){
                    mapOfAnalysisIssues.put(currentKey,errorForCurrentKey);
                }

            }
        }
        return mapOfAnalysisIssues;
    }

    // collects the distinct entity ids of the given list
    private ArrayList<String> getKeys(ArrayList<RelatedEntity> errorArrayList){
        // Keeps ids in order of first appearance, skipping null records and null ids; contains
        // compares the ids case-sensitively.
        ArrayList<String> keysList = new ArrayList<>();

        if(errorArrayList != null && errorArrayList.size()>0){
            for (int i=0; i < errorArrayList.size(); i++){
                if((errorArrayList.get(i) != null) && (errorArrayList.get(i).getEntityId() != null) &&
                        !(keysList.contains(errorArrayList.get(i).getEntityId()))){
                    keysList.add(errorArrayList.get(i).getEntityId());
                }
            }
        }

        for (String keys : keysList){
            System.out.println("related entity keys:"+keys);
        }

        return keysList;
    }

    // returns the related entities whose entity id matches the given key
    private ArrayList<RelatedEntity> getRelatedListForRespectedKey(String entityKey, ArrayList<RelatedEntity> errorList){
        // The comparison ignores case, so a key also collects records whose id differs from it
        // only in case. For a null key or empty input it returns an empty list, never null.
        ArrayList<RelatedEntity> errorRetList = new ArrayList<>();

        if((entityKey != null) && (errorList != null) && (errorList.size()>0)){
            for(int i= 0; i < errorList.size(); i++){
                if((errorList.get(i) != null) && (errorList.get(i).getEntityId() != null) && (errorList.get(i).getEntityId().equalsIgnoreCase(entityKey))){
                    errorRetList.add(errorList.get(i));
                }
            }
        }
        return errorRetList;
    }
}
