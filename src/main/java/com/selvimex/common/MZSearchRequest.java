/*
 * Builds search requests as JSON strings and card-display formats for result lists, then packs
 * them into Android Bundles keyed by a tile-type string. Each request builder creates a
 * SearchRequest and fills it with SearchRequestAttribute filters, each with a name, value and
 * condition, and sometimes a criteria condition or nested attributes. It then sets the entity name
 * and a new SearchMeta, and serializes the whole with Gson. Card formats are either built in code
 * as an InboxCardObject or read as raw JSON from an app asset by getCardFormat. The Bundle methods
 * choose a builder and an asset per tile type and store the results under "search_request",
 * "INBOX_JSON" and, for some tiles, "sb_img_font". A single eagerly created instance is shared; it
 * has no instance fields, so calls can come in any order.
 */
package com.selvimex.common;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import models.CardDisplayFormat;
import models.CardItem;
import models.InboxCardObject;

/**
 * Singleton with no per-instance data: every result is rebuilt on each call from the arguments,
 * the branding configuration, resources or assets, and nothing is cached between calls.
 */
public class MZSearchRequest {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static MZSearchRequest ourInstance = new MZSearchRequest();

    public static MZSearchRequest getInstance() {
        return ourInstance;
    }

    /**
     * Private so the static instance is the only one; callers reach every method through
     * getInstance.
     */
    private MZSearchRequest() {
    }

    /**
     * In customer mode (isProductFilter false) the list is built in this order: dealer reference
     * (EQ, no value), customer number (value only, no condition), customer type "customer" (EQ).
     * For example, searchData "C100" gives three attributes, and null gives two. In product mode
     * only a serial-number filter is added, and only when searchData is not null.
     */
    public String getGlobalRegistrationSearchRequest(String searchData, String entityName, boolean isProductFilter) {
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> searchAttributes = new ArrayList<SearchRequestAttribute>();
        // Created before the branch so that each branch can fill it in as its first filter.
        SearchRequestAttribute productSrch = new SearchRequestAttribute();
        if (!isProductFilter) {
            productSrch.setName("master_DealerCustomerReference");
            productSrch.setCondition("EQ");
            searchAttributes.add(productSrch);
            // A null searchData drops the customer number filter entirely instead of sending an
            // attribute with no value.
            if (searchData != null) {
                productSrch = new SearchRequestAttribute();
                productSrch.setName("master_CustomerNumber");
                productSrch.setValue(searchData);
                searchAttributes.add(productSrch);
            }
            // A new object is required here: the list holds references, so setting fields on the
            // previous attribute would overwrite the one already added.
            productSrch = new SearchRequestAttribute();
            productSrch.setName("master_CustomerTypeName");
            productSrch.setValue("customer");
            productSrch.setCondition("EQ");
            searchAttributes.add(productSrch);

        } else {
            // When searchData is null in product mode, the attribute list stays empty and the
            // request carries only the entity name and result definition.
            if (searchData != null) {
                productSrch.setName("master_ProductSerialNumber");
                productSrch.setCondition("EQ");
                productSrch.setValue(searchData);
                searchAttributes.add(productSrch);
            }
        }
        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(searchAttributes);
        // Every builder in this class sets a freshly constructed SearchMeta, so the serialized
        // request always contains a result-definition object.
        searchRequest.setResultDefn(new SearchMeta());
        // Gson's default configuration leaves out null fields, so attributes with no value,
        // condition or criteria condition set are serialized without those keys.
        Gson gson = new Gson();
        return gson.toJson(searchRequest);
    }
    /**
     * The entity name is fixed to "RelatedServiceOrder" whatever the caller wants. The customer
     * type filter is always added, and the customer code filter goes in front of it only when
     * customerId is not null. For example, "C7" gives [product_CustomerCode EQ C7,
     * product_CustomerTypeCode EQ customer].
     */
    public String getGlobalServiceOrderSearchRequest(String customerId) {
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> searchAttributes = new ArrayList<SearchRequestAttribute>();
        if (customerId != null) {
            SearchRequestAttribute productSrch = new SearchRequestAttribute();
            productSrch.setName("product_CustomerCode");
            productSrch.setValue(customerId);
            productSrch.setCondition("EQ");
            searchAttributes.add(productSrch);
        }

        SearchRequestAttribute typeSrch = new SearchRequestAttribute();
        typeSrch.setName("product_CustomerTypeCode");
        typeSrch.setValue("customer");
        typeSrch.setCondition("EQ");
        searchAttributes.add(typeSrch);

        searchRequest.setEntityName("RelatedServiceOrder");
        searchRequest.setAttributes(searchAttributes);
        searchRequest.setResultDefn(new SearchMeta());
        Gson gson = new Gson();
        return gson.toJson(searchRequest);
    }

    /**
     * Used by the service order, service quote and warranty tiles. Customer mode filters on
     * requester code (when searchData is not null) plus requester type "customer". Product mode
     * filters only on product_Serial, so a null searchData there yields an empty attribute list.
     */
    public String getMetaSBSearchRequest(String searchData, String entityName, boolean isProductFilter) {
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> searchAttributes = new ArrayList<SearchRequestAttribute>();
        if (!isProductFilter) {
            if (searchData != null) {
                SearchRequestAttribute productSrch = new SearchRequestAttribute();
                productSrch.setName("master_Requester_Code");
                productSrch.setValue(searchData);
                productSrch.setCondition("EQ");
                searchAttributes.add(productSrch);
            }
            SearchRequestAttribute typeSrch = new SearchRequestAttribute();
            typeSrch.setName("master_Requester_TypeCode");
            typeSrch.setValue("customer");
            typeSrch.setCondition("EQ");
            searchAttributes.add(typeSrch);
        } else {
            if (searchData != null) {
                SearchRequestAttribute productSrch = new SearchRequestAttribute();
                productSrch.setName("product_Serial");
                productSrch.setValue(searchData);
                productSrch.setCondition("EQ");
                searchAttributes.add(productSrch);
            }
        }
        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(searchAttributes);
        searchRequest.setResultDefn(new SearchMeta());
        Gson gson = new Gson();
        return gson.toJson(searchRequest);
    }


    /**
     * This method will return the card format for global Registration search cards.
     *
     * @return - card format to map the json response.
     */
    public String getRegistrationCardFormat(Context context) {
        // Builds the format in code rather than from an asset. There is a one-element format
        // array, and the order in which items are added is the order of each list: a header of id
        // and status code, a body of five fields from invoice entity name through model, and a
        // footer of registration date only.
        InboxCardObject inboxCardObj = new InboxCardObject();
        CardDisplayFormat[] formatArray = new CardDisplayFormat[1];
        CardDisplayFormat format = new CardDisplayFormat();
        ArrayList<CardItem> headerArray = new ArrayList<CardItem>();
        ArrayList<CardItem> data1Array = new ArrayList<CardItem>();
        ArrayList<CardItem> data2Array = new ArrayList<CardItem>();
        CardItem c1 = new CardItem();
        c1.setDisplayKey("master_Id");
        headerArray.add(c1);
        CardItem c2 = new CardItem();
        c2.setDisplayKey("master_StatusCode");
        headerArray.add(c2);

        CardItem c3 = new CardItem();
        c3.setDisplayKey("master_InvoiceBusinessEntityName");
        data1Array.add(c3);
        CardItem c4 = new CardItem();
        c4.setDisplayKey("master_InvoiceBusinessEntityNumber");
        data1Array.add(c4);
        CardItem c8 = new CardItem();
        c8.setDisplayKey("master_CustomerName");
        data1Array.add(c8);
        CardItem c9 = new CardItem();
        c9.setDisplayKey("master_ProductSerialNumber");
        data1Array.add(c9);
        CardItem c10 = new CardItem();
        c10.setDisplayKey("master_Model");
        data1Array.add(c10);
        CardItem c11 = new CardItem();
        c11.setDisplayKey("master_RegistrationDate");
        data2Array.add(c11);

        // Header, body and footer lists map to the three card sections; each CardItem carries only
        // a display key naming a field of the search response.
        format.setHeaderCardItems(headerArray);
        format.setBodyCardItems(data1Array);
        format.setFooterCardItems(data2Array);
        formatArray[0] = format;
        inboxCardObj.setCardDisplayFormat(formatArray);

        Gson gson = new Gson();
        return gson.toJson(inboxCardObj);
    }
    /**
     * Same shape as the registration format: a header of id and entity status, and a body of
     * model, serial, provider name and total amount. The footer is given an empty list rather than
     * null, so Gson writes it as [] instead of omitting it.
     */
    public String getServiceOrderCardFormat(Context context) {
        InboxCardObject inboxCardObj = new InboxCardObject();
        CardDisplayFormat[] formatArray = new CardDisplayFormat[1];
        CardDisplayFormat format = new CardDisplayFormat();
        ArrayList<CardItem> headerArray = new ArrayList<CardItem>();
        ArrayList<CardItem> data1Array = new ArrayList<CardItem>();
        ArrayList<CardItem> data2Array = new ArrayList<CardItem>();
        CardItem c1 = new CardItem();
        c1.setDisplayKey("master_Id");
        headerArray.add(c1);
        CardItem c2 = new CardItem();
        c2.setDisplayKey("master_EntityStatusName");
        headerArray.add(c2);

        CardItem c3 = new CardItem();
        c3.setDisplayKey("product_Model");
        data1Array.add(c3);
        CardItem c4 = new CardItem();
        c4.setDisplayKey("product_Serial");
        data1Array.add(c4);
        CardItem c8 = new CardItem();
        c8.setDisplayKey("master_Provider_Name");
        data1Array.add(c8);
        CardItem c9 = new CardItem();
        c9.setDisplayKey("master_TotalAmt_TotalAmt");
        data1Array.add(c9);

        format.setHeaderCardItems(headerArray);
        format.setBodyCardItems(data1Array);
        format.setFooterCardItems(data2Array);
        formatArray[0] = format;
        inboxCardObj.setCardDisplayFormat(formatArray);

        Gson gson = new Gson();
        return gson.toJson(inboxCardObj);
    }
    /**
     * Used by the inspection and forms tiles. In product mode, customerId holds a serial number
     * and is matched against equipment_equipmentSerial. In customer mode it is matched against the
     * equipment owner code, and an owner type "customer" filter is always added.
     */
    public String getInspectionSearchReq(String customerId, String entityName, boolean isProductFilter) {
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> searchAttributes = new ArrayList<SearchRequestAttribute>();
        if (!isProductFilter) {
            if (customerId != null) {
                SearchRequestAttribute productSrch = new SearchRequestAttribute();
                productSrch.setName("master_EquipmentOwner_OwnerCode");
                productSrch.setValue(customerId);
                productSrch.setCondition("EQ");
                searchAttributes.add(productSrch);
            }
            SearchRequestAttribute typeSrch = new SearchRequestAttribute();
            typeSrch.setName("master_EquipmentOwner_OwnerTypeCode");
            typeSrch.setValue("customer");
            typeSrch.setCondition("EQ");
            searchAttributes.add(typeSrch);
        } else {
            // For Serial Number
            if (customerId != null) {
                SearchRequestAttribute productSrch = new SearchRequestAttribute();
                productSrch.setName("equipment_equipmentSerial");
                productSrch.setValue(customerId);
                productSrch.setCondition("EQ");
                searchAttributes.add(productSrch);
            }
        }
        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(searchAttributes);
        searchRequest.setResultDefn(new SearchMeta());
        Gson gson = new Gson();
        return gson.toJson(searchRequest);
    }

    /**
     * Produces exactly one attribute, which has a value and the CONTAINS condition but no name.
     * The caller's text is therefore matched without naming a field. If customerId is null, Gson
     * drops the value key and only the condition remains.
     */
    public String getFormBuilderSearchReq(String customerId, String entityName, boolean isProductFilter) {
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> searchAttributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute filterSrch = new SearchRequestAttribute();
        filterSrch.setValue(customerId);
        filterSrch.setCondition("CONTAINS");
        searchAttributes.add(filterSrch);
        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(searchAttributes);
        searchRequest.setResultDefn(new SearchMeta());
        Gson gson = new Gson();
        return gson.toJson(searchRequest);
    }

    /**
     * This is a common method which will be used to create the global support search, customer specific or
     * serial specific, without model, brand and category filters.
     */
    public String getSupportSearchReq(String customerId, String entityName, boolean isProductFilter) {
        // Passes null model, brand and category, so for Related_KnowledgeItems in product mode
        // this overload produces an empty attribute list.
        return getSupportSearchReq(customerId, entityName, null, null, null, isProductFilter);
    }

    /**
     * Customer mode matches the global service order request (customer code when not null, plus
     * type "customer") but with a caller-chosen entity. In product mode customerId carries a
     * serial number, and the filters depend on entityName, which is compared case-insensitively.
     */
    public String getSupportSearchReq(String customerId, String entityName, String prodModel, String brand, String category, boolean isProductFilter) {
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> searchAttributes = new ArrayList<SearchRequestAttribute>();
        if (!isProductFilter) {
            if (customerId != null) {
                SearchRequestAttribute productSrch = new SearchRequestAttribute();
                productSrch.setName("product_CustomerCode");
                productSrch.setValue(customerId);
                productSrch.setCondition("EQ");
                searchAttributes.add(productSrch);
            }
            SearchRequestAttribute typeSrch = new SearchRequestAttribute();
            typeSrch.setName("product_CustomerTypeCode");
            typeSrch.setValue("customer");
            typeSrch.setCondition("EQ");
            searchAttributes.add(typeSrch);
        } else {
            // Knowledge items and new orders are left out here because they get their own filters
            // below; a null entityName or customerId adds no serial filter.
            if (customerId != null && entityName != null && !entityName.equalsIgnoreCase("Related_KnowledgeItems")
            && !entityName.equalsIgnoreCase("Related_OrderNew")) {
                SearchRequestAttribute productSrch = new SearchRequestAttribute();
                productSrch.setName("product_Serial");
                // Return orders match the serial on item_Serial instead. For example, ("S1",
                // "related_orderreturn") gives [item_Serial EQ S1], while ("S1",
                // "Related_Anything") gives [product_Serial EQ S1].
                if (entityName.equalsIgnoreCase("Related_OrderReturn")) {
                    productSrch.setName("item_Serial");
                }
                productSrch.setValue(customerId);
                productSrch.setCondition("EQ");
                searchAttributes.add(productSrch);
            }

            // The serial in customerId is not used for knowledge items. Each of brand, model and
            // category becomes an EQ filter only when not null. For example, brand "B1", model
            // null and category "C2" give [brandCodes B1, categoryCodes C2], in that fixed order.
            if(entityName != null && entityName.equalsIgnoreCase("Related_KnowledgeItems")){
                if (brand != null) {
                    SearchRequestAttribute brandSrch = new SearchRequestAttribute();
                    brandSrch.setName("brandCodes");
                    brandSrch.setValue(brand);
                    brandSrch.setCondition("EQ");
                    searchAttributes.add(brandSrch);
                }
                if (prodModel != null) {
                    SearchRequestAttribute mdlSrch = new SearchRequestAttribute();
                    mdlSrch.setName("modelCodes");
                    mdlSrch.setValue(prodModel);
                    mdlSrch.setCondition("EQ");
                    searchAttributes.add(mdlSrch);
                }
                if (category != null) {
                    SearchRequestAttribute catSrch = new SearchRequestAttribute();
                    catSrch.setName("categoryCodes");
                    catSrch.setValue(category);
                    catSrch.setCondition("EQ");
                    searchAttributes.add(catSrch);
                }
            }

            // Builds two nested groups whose inner attributes are joined with "and" and whose
            // groups carry "or". Group one is itemSerials_Serial = value and item_Type = Plan;
            // group two is item_Serial = value and item_Type = Product. Together they match a plan
            // or a product with that serial.
            if(entityName != null && entityName.equalsIgnoreCase("Related_OrderNew")){
                try {
                    ArrayList<SearchRequestAttribute> searchAttrList1 = new ArrayList<>();
                    ArrayList<SearchRequestAttribute> searchAttrList2 = new ArrayList<>();
                    SearchRequestAttribute itemSrch1 = new SearchRequestAttribute();
                    itemSrch1.setName("itemSerials_Serial");
                    itemSrch1.setValue(customerId);
                    itemSrch1.setCondition("EQ");
                    itemSrch1.setCriteriaCondition("and");
                    searchAttrList1.add(itemSrch1);
                    SearchRequestAttribute itemTypeSrch1 = new SearchRequestAttribute();
                    itemTypeSrch1.setName("item_Type");
                    itemTypeSrch1.setValue("Plan");
                    itemTypeSrch1.setCondition("EQ");
                    itemTypeSrch1.setCriteriaCondition("and");
                    searchAttrList1.add(itemTypeSrch1);
                    // A nested attribute has no name, value or condition of its own, only the
                    // inner list and its criteria condition.
                    SearchRequestAttribute nestedSearchOne = new SearchRequestAttribute();
                    nestedSearchOne.setAttributes(searchAttrList1);
                    nestedSearchOne.setCriteriaCondition("or");

                    SearchRequestAttribute itemSrch2 = new SearchRequestAttribute();
                    itemSrch2.setName("item_Serial");
                    itemSrch2.setValue(customerId);
                    itemSrch2.setCondition("EQ");
                    itemSrch2.setCriteriaCondition("and");
                    searchAttrList2.add(itemSrch2);
                    SearchRequestAttribute itemTypeSrch2 = new SearchRequestAttribute();
                    itemTypeSrch2.setName("item_Type");
                    itemTypeSrch2.setValue("Product");
                    itemTypeSrch2.setCondition("EQ");
                    itemTypeSrch2.setCriteriaCondition("and");
                    searchAttrList2.add(itemTypeSrch2);
                    SearchRequestAttribute nestedSearchTwo = new SearchRequestAttribute();
                    nestedSearchTwo.setAttributes(searchAttrList2);
                    nestedSearchTwo.setCriteriaCondition("or");

                    // Both groups are added only after both are fully built. An exception in the
                    // try block leaves neither group in the list, never half of one, and the
                    // request is still returned.
                    searchAttributes.add(nestedSearchOne);
                    searchAttributes.add(nestedSearchTwo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(searchAttributes);
        searchRequest.setResultDefn(new SearchMeta());
        Gson gson = new Gson();
        return gson.toJson(searchRequest);
    }

    /**
     * Reads the whole named asset into a byte buffer sized from available(), then decodes it as
     * UTF-8. The JSON is returned as-is, without parsing. On any IOException, such as a missing
     * asset, it prints the trace and returns null, which the Bundle methods then store under
     * "INBOX_JSON".
     */
    public String getCardFormat(Context context, String search_card_json_file_name) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(search_card_json_file_name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


    /**
     * Handles only the knowledge tile, matched case-insensitively and null-safely; any other tile
     * type returns an empty Bundle. isSearchByUnit chooses serial mode in getSupportSearchReq, and
     * model, brand and category reach it unchanged.
     */
    public Bundle getSearchReqAndCardFormatData(Context context,String SrcTileType, String entityName, String searchData, String prodModel, String brand, String category, boolean isSearchByUnit) {
        Bundle bundle = new Bundle();
        if (SrcTileType != null && SrcTileType.equalsIgnoreCase("SB_KNOWLEDGE")) {
            bundle.putString("search_request", getInstance().getSupportSearchReq(searchData, entityName, prodModel, brand, category,isSearchByUnit));
            bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "ko_gbl_search_card.json"));
        }
        return bundle;
    }


    /**
     * SrcTileType must not be null, since switching on a null String throws NullPointerException.
     * Matching is exact and case-sensitive, and an unknown tile type returns an empty Bundle. Each
     * matched case stores the built request under "search_request" and the asset JSON under
     * "INBOX_JSON".
     */
    public Bundle getSearchReqAndCardFormatData(Context context,String SrcTileType, String entityName, String searchData, boolean isSearchByUnit) {
        Bundle bundle = new Bundle();
        switch (SrcTileType) {
            case "SB_REGISTRATION":
                bundle.putString("search_request", getInstance().getGlobalRegistrationSearchRequest(searchData, entityName,isSearchByUnit));
                // The config source and tenant code are checked for null before the
                // case-insensitive comparison, so a missing configuration falls back to the
                // default registration card asset.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card_csmd.json"));
                } else {
                    bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card.json"));
                }
                // Only registration, service order, inspection and form_builder set "sb_img_font";
                // for the other tiles the key is absent from the Bundle.
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_registration));
                break;
            case "SB_SERVICE_ORDER":
                bundle.putString("search_request", getInstance().getMetaSBSearchRequest(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_order_search_card.json"));
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_service));

                break;
            case "SB_SERVICE_QUOTE":
                bundle.putString("search_request", getInstance().getMetaSBSearchRequest(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_quote_search_card.json"));

                break;
            // Both tile types fall through to the same request builder and warranty card asset.
            case "SB_WARRANTY":
            case "WARRANTY_CUSTMR_360":
                bundle.putString("search_request", getInstance().getMetaSBSearchRequest(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "warranty_search_card.json"));
                break;
            case "SB_INSPECTION":
                bundle.putString("search_request", getInstance().getInspectionSearchReq(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_inspection));
                break;
            // The form builder tile uses its own request builder and asset but reuses the
            // inspection string resource for "sb_img_font".
            case "form_builder":
                bundle.putString("search_request", getInstance().getFormBuilderSearchReq(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "form_builder_search_card.json"));
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_inspection));
                break;

            // Forms share the inspection request builder and card asset but set no "sb_img_font".
            case "SB_FORMS":
                bundle.putString("search_request", getInstance().getInspectionSearchReq(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));

                break;
            // Parts support, support, parts order and returns all use the short support overload
            // and the support card asset. In this method, parts order does not use the partsorder
            // asset that the other two Bundle methods choose.
            case "SB_PARTS_SUPPORT":
                bundle.putString("search_request", getInstance().getSupportSearchReq(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;
            case "SB_SUPPORT":
                bundle.putString("search_request", getInstance().getSupportSearchReq(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;

            case "SB_PARTS_ORDER":
                bundle.putString("search_request", getInstance().getSupportSearchReq(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;

            case "SB_RETURNS":
                bundle.putString("search_request", getInstance().getSupportSearchReq(searchData, entityName, isSearchByUnit));
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;
        }
        return bundle;
    }

    /**
     * Supplies only the card format and, for some tiles, "sb_img_font"; no "search_request" is
     * stored, so the caller must supply the request separately. A null SrcTileType throws as in
     * the switch above, and unknown types give an empty Bundle.
     */
    public Bundle getSearchReqAndCardForRelatedItems(Context context, String SrcTileType) {
        Bundle bundle = new Bundle();

        switch (SrcTileType) {
            case "SB_REGISTRATION":


                // Same tenant check as in the search Bundle method, choosing between the two
                // registration card assets.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card_csmd.json"));
                } else {
                    bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card.json"));
                }
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_registration));
                break;
            case "SB_SERVICE_ORDER":

                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_order_search_card.json"));
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_service));

                break;
            case "SB_SERVICE_QUOTE":


                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_quote_search_card.json"));

                break;
            // Both warranty tile types share one card asset, as in the other Bundle methods.
            case "SB_WARRANTY":
            case "WARRANTY_CUSTMR_360":
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "warranty_search_card.json"));
                break;
            case "SB_INSPECTION":

                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_inspection));
                break;
            case "form_builder":

                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "form_builder_search_card.json"));
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_inspection));
                break;

            case "SB_FORMS":

                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));

                break;
            case "SB_PARTS_SUPPORT":

                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;
            // Here parts order gets its own card asset, and returns has no case, so "SB_RETURNS"
            // yields an empty Bundle.
            case "SB_PARTS_ORDER":
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "partsorder_gbl_search.json"));
                break;
            case "SB_SUPPORT":

                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;
        }
        return bundle;
    }


    /**
     * Stores the caller's prebuilt request string verbatim under "search_request" and picks only
     * the card asset and icon string. Compared with the other search Bundle method, it adds
     * shipping accounts and users and has no form_builder or returns case.
     */
    public Bundle getSearchReqAndCardFormatDataForCustomer(Context context,String SrcTileType, String searchReq) {
        Bundle bundle = new Bundle();
        switch (SrcTileType) {
            case "SB_REGISTRATION":
                bundle.putString("search_request", searchReq);
                // Without braces, each branch covers only its single putString, so the
                // "sb_img_font" line after the else always runs for registration.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                    bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card_csmd.json"));
                else
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card.json"));
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_registration));
                break;
            case "SB_SERVICE_ORDER":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_order_search_card.json"));
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_service));
                break;
            case "SB_SERVICE_QUOTE":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_quote_search_card.json"));
                break;
            case "SB_WARRANTY":
            case "WARRANTY_CUSTMR_360":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "warranty_search_card.json"));
                break;
            case "SB_INSPECTION":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));
                bundle.putString("sb_img_font", context.getResources().getString(R.string.sb_inspection));
                break;

            case "SB_FORMS":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));
                break;
            case "SB_PARTS_SUPPORT":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;
            case "SB_SUPPORT":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;
            // Shipping accounts and users are handled only in this method; in the other Bundle
            // methods these tile types fall through and give an empty Bundle.
            case "SB_SHIPPING_ACC":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "shipping_acc_gbl_search_card.json"));
                break;
            case "SB_USERS":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "sb_users_gbl_search_card.json"));
                break;
            case "SB_PARTS_ORDER":
                bundle.putString("search_request", searchReq);
                bundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "partsorder_gbl_search.json"));
                break;
        }
        return bundle;
    }
    /**
     * This method is used to create the generic search request data.
     *
     * @return - search request json to map the global json response.
     */
    public String getRelatedItemSearchRequest(String modelNumber, String entityName) {
        // Builds at most one filter: master_Id with the IN condition, the caller's string as the
        // value, and criteria condition "or". A null modelNumber leaves the attribute list empty,
        // so only the entity name and result definition are sent.
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> searchAttributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute productSrch = new SearchRequestAttribute();
        if (modelNumber != null) {
            productSrch.setName("master_Id");
            productSrch.setCondition("IN");
            productSrch.setValue(modelNumber);
            productSrch.setCriteriaCondition("or");
            searchAttributes.add(productSrch);
        }
        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(searchAttributes);
        searchRequest.setResultDefn(new SearchMeta());
        Gson gson = new Gson();
        return gson.toJson(searchRequest);
    }
}
