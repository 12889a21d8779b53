/*
 * Runs a two-stage lookup. First it fetches an entity's attribute definition through Attributes.
 * Then it uses the result columns found there to build a search request, which it hands to
 * CheckProductNumberTask, whose callbacks reach the caller's CheckProductNumberTaskListener.
 * checkProductNumber must run first, because it stores the activity, bundle and listener that the
 * later callback needs.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckProductNumber implements AttributesListener {

    CheckProductNumberTaskListener checkProductNumberTaskListener;
    AppCompatActivity activity;
    Bundle bundle;
    ResultAttribute[] resultAttr;


    /**
     * The same bundle serves both stages. Attributes receives it unchanged, and later its value,
     * displayReference and entityName keys fill in the search request.
     */
    public void checkProductNumber(AppCompatActivity context, Bundle bundle, CheckProductNumberTaskListener checkProductNumberTaskListener) {
        activity = context;
        this.checkProductNumberTaskListener = checkProductNumberTaskListener;
        this.bundle = bundle;

        Attributes attributes = new Attributes(this);
        attributes.getAttributes(context,bundle);
    }

    /**
     * Nothing is reported when the first stage starts. The caller's listener hears of a start only
     * when the second-stage manager begins.
     */
    @Override
    public void onAttributesTaskStarted() {
    }

    @Override
    public void onAttributesTaskCompleted(MizeResponse result) {
        try {

            // A reply whose status is not SUCCESS (compared ignoring case), or any exception
            // below, ends the flow quietly. In that case the second stage never starts and the
            // caller's listener gets no completion callback.
            if (result != null && result.getMeta() != null
                    && result.getMeta().getStatus() != null
                    && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                if(result.getItems() != null) {
                    // Items are serialized with Gson and read back as SavedSearchDetailItem[],
                    // which turns whatever form getItems returns into typed items. Only the first
                    // item is examined.
                    String itemsJson = new Gson().toJson(result.getItems());
                    if(itemsJson != null){

                        SavedSearchDetailItem[] definition =new Gson().fromJson(itemsJson, SavedSearchDetailItem[].class);
                        if (definition != null && definition.length > 0) {

                            SearchEntityDefn searchEntityDefnList = definition[0].getSearchEntityDefn();
                            // Column sources are tried in this order: the searchEntityDefn's
                            // resultDefn, then its resultAttributes, then the same two fields on
                            // the first item itself. If a resultDefn is present but parses to null
                            // attributes, no later source is tried and nothing is sent.
                            if(searchEntityDefnList != null && searchEntityDefnList.getResultDefn() != null) {
                                ResultDefinition attributeDefn = new Gson().fromJson(searchEntityDefnList.getResultDefn(), ResultDefinition.class);
                                if (attributeDefn != null && attributeDefn.getAttributes() != null) {
                                    resultAttr = attributeDefn.getAttributes();
                                    getAttachmentsAndCommentsResult(resultAttr);
                                }
                            }else  if(searchEntityDefnList != null && searchEntityDefnList.getResultAttributes() != null) {
                                resultAttr = searchEntityDefnList.getResultAttributes();
                                getAttachmentsAndCommentsResult(resultAttr);
                            }

                            else if (definition != null && definition[0] != null) {
                                if(definition[0].getResultDefn() != null) {
                                    ResultDefinition attributeDefn = new Gson().fromJson(definition[0].getResultDefn(), ResultDefinition.class);
                                    if (attributeDefn != null && attributeDefn.getAttributes() != null) {
                                        resultAttr = attributeDefn.getAttributes();
                                        getAttachmentsAndCommentsResult(resultAttr);
                                    }

                                }else if(definition[0].getResultAttributes() != null) {
                                    resultAttr = definition[0].getResultAttributes();
                                    getAttachmentsAndCommentsResult(resultAttr);
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAttachmentsAndCommentsResult(ResultAttribute[] resultAttr) {
        String responseString = null;
        try {
            // Builds a body of the form {entityName, pageIndex 0, pageSize 0, attributes:[one IN
            // lookup criterion], resultDefn:{attributes:[columns]}}. For example, with value P100
            // and two columns, the single criterion filters on P100 and resultDefn.attributes
            // holds two entries.
            JSONObject jsonGlobal = new JSONObject();
            JSONArray jsonArrayAttribute = new JSONArray();
            JSONObject jsonAttribute = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a bundle without
            // value or displayReference produces a criterion that lacks that field.
            jsonAttribute.put("value", bundle.getString("value"));
            jsonAttribute.put("condition", "IN");
            jsonAttribute.put("criteriaCondition", "and");
            jsonAttribute.put("displayType","LOOKUP");
            jsonAttribute.put("displayReference", bundle.getString("displayReference"));

            jsonArrayAttribute.put(jsonAttribute);

            JSONObject resultObj = new JSONObject();
            JSONArray jsonArrayObject = new JSONArray();

            // Each column copies name, type, label, hidden and alignment. A JSONException partway
            // through keeps the columns already added, and the request is still built.
            if(resultAttr != null) {
                try {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject resultAttribute = new JSONObject();
                        resultAttribute.put("name", resultAttr[i].getName());
                        resultAttribute.put("type", resultAttr[i].getType());
                        resultAttribute.put("label", resultAttr[i].getLabel());
                        resultAttribute.put("hidden", resultAttr[i].getHidden());
                        resultAttribute.put("alignment", resultAttr[i].getAlignment());

                        jsonArrayObject.put(resultAttribute);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            resultObj.put("attributes",jsonArrayObject);
            jsonGlobal.put("entityName", bundle.getString("entityName"));
            jsonGlobal.put("pageIndex", 0);
            jsonGlobal.put("pageSize", 0);
            jsonGlobal.put("attributes", jsonArrayAttribute);
            jsonGlobal.put("resultDefn", resultObj);

            responseString = jsonGlobal.toString();
        } catch (Exception e) {
            // If building fails, responseString stays null. The second stage still starts, but its
            // manager skips the request when it finds no JSON.
            e.printStackTrace();

        }
        // A new bundle carrying only the JSON string is passed on, under the key that
        // CheckProductNumberTaskManager reads. This local name hides the field of the same name.
        Bundle bundle = new Bundle();
        bundle.putString("JSON_RESPONSE_CHECK_PRODUCT_NUMBER", responseString);
        CheckProductNumberTask checkProductNumberTask = new CheckProductNumberTask(checkProductNumberTaskListener);
        checkProductNumberTask.checkProductNumber(activity, bundle);
    }
}
