/*
 * Builds JSON search requests for a paged server-side search and starts an async task that sends
 * them. The inputs are the caller's search key, a Bundle of screen options, the globally selected
 * product filter and the result columns to return. Constructors only store state: the search key,
 * result attribute definitions, listener, optional complaint and cause values, facet names,
 * selected facet or date values, and flags that choose how the text query is built. Each
 * getSearchResult overload reads the shared GlobalFilterDetails model into filters, turns the
 * bundle and stored values into an attributes array, adds a resultDefn of columns, and serialises
 * all of it into a postString. That string goes into a fresh Bundle with paging and offline
 * settings. Responses from GlobalSearchAsyncTaskManager come back through OnTaskCompleted, which
 * hands them to the stored GlobalSearchListener.
 */
package com.welvador;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskListener so it can pass itself as the listener to
 * GlobalSearchAsyncTaskManager. An instance keeps per-call state in fields (globalFilterModelObj,
 * subCategoryValue, isFeatureFlag, offlineServiceURL), so overlapping calls on one instance share
 * and overwrite those values.
 */
public class GloabalSearch implements AsyncTaskListener {
    /**
     * selFacetMapList maps an attribute name to a selected facet value, and each entry becomes an
     * EQ STRING attribute. selectedQueryList is read only for the START_DATE and END_DATE keys,
     * which become a RANGE date attribute and, when offline settings apply, the startDate and
     * endDate parameters.
     */
    HashMap<String, String> selFacetMapList, selectedQueryList;
    /**
     * Values appended to the search key with ", " separators. The field starts as an empty list,
     * but the constructors that take a list can replace it with null, so the builders check for
     * null before use.
     */
    List<String> selQueryAttrList = new ArrayList<String>();

    /**
     * JSON keys and type names used when building the request objects. These are instance fields
     * rather than static ones, so every object carries its own copies.
     */
    public final String TYPE_STRING = "STRING",
            LABEL = "label",
            HIDDEN = "hidden",
            ALIGNMENT = "alignment",
            MAINAREA_STRING = "mainArea_string",
            SUBAREA_STRING = "subArea_string",
            BRANDCODE = "brandCodes",
            CATEGORYCODE = "categoryCodes",
            MODELS = "models",
            VALUE = "value",
            CRITERIACONDITION = "criteriaCondition",
            DESCRIPTION = "description",
            SEARCH_TEXT = "search_text";
    /**
     * Condition operators and sort keys. LAST_MODIFIED_DATE is the default attribute name for date
     * ranges and for the recent-search sort.
     */
    public final String CONDITION = "condition",
            CONTAINS = "CONTAINS",
            EQUALS = "EQ",
            OR = "OR",
            AND = "AND",
            NAME = "name",
            TYPE = "type",
            KEY = "key",
            ORDER = "order",
            ORDER_DESC = "desc",
            ORDER_ASC = "asc",
            LAST_MODIFIED_DATE = "lastModified_date";

    /**
     * complaint_value is read only in the client-flag branch of the isAttachmentSearch overload,
     * where it becomes a mainArea_string CONTAINS condition.
     */
    String complaint_value;
    String reasonforrepair_value;
    /**
     * cause_value is read in the same branch and becomes a subArea_string CONTAINS condition. It
     * stays null when the constructor at the six-argument form is used.
     */
    String cause_value;

    // Sub category for complaint, cause and reason for repair
    String subCategoryValue;

    /**
     * Attribute name for the subcategory condition that the concatenated-text paths add.
     */
    public final String SUBCATEGORY_CODE_STRING = "subcategoryCodes";
    /**
     * When true, the non-concatenated branch of the isAttachmentSearch overload adds a description
     * copy of the search condition plus the complaint and cause conditions.
     */
    private boolean isAAGCO_Client = false;
    /**
     * When true, the two richer overloads build one search_text condition from the search key,
     * complaint label and cause label. They also add brand, category, model and subcategory
     * conditions taken from the product filter fields.
     */
    private boolean bool_string_concat_postdata = false;
    // adding this for updating postdata as per brand,category and model
    private String productfilter_brand = "";
    private String productfilter_category = "";
    private String productfilter_model = "";
    /**
     * Set to true only by the two constructors that take product filter codes. While it is true,
     * the isAttachmentSearch and progress-bar overloads leave out the filters array, so brand,
     * category and model reach the server only as attributes.
     */
    private boolean smartpanel = false;

    String searchKey;
    /**
     * Overwritten at the start of each getSearchResult call from the GlobalFilterDetails
     * singleton, so it reflects the filter selected at the moment of the call.
     */
    GlobalFilterModel globalFilterModelObj;
    ResultAttribute[] resultAttr;
    /**
     * Public and refreshed from the bundle keys isFeatureFlag and offlineServiceURL on each search
     * call. If a call throws before those lines, the values from the previous call remain and are
     * sent.
     */
    public boolean isFeatureFlag = false;
    public String offlineServiceURL = "";
    GlobalSearchListener globalSearchListener;
    /**
     * Names of facets to request. They are sent as a "facets" array only when the list is
     * non-empty.
     */
    public List<String> facetAttrs;

    /**
     * Minimal form. The facet and query fields stay null, except selQueryAttrList, which keeps its
     * empty list. All flags stay false, so the plain text path and the filters array are used.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr,
                         GlobalSearchListener globalSearchListener) {
        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
    }

    /**
     * Adds complaint, reason and cause values and the client flag. These take effect only in the
     * isAttachmentSearch overload's non-concatenated branch.
     */
    public GloabalSearch(String searchKey,
                         ResultAttribute[] resultAttr,
                         GlobalSearchListener globalSearchListener,
                         String complaint_value, String reasonforrepair_value, String cause_value,
                         boolean isAAGCO_Client) {
        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value;
        this.cause_value = cause_value;
        this.isAAGCO_Client = isAAGCO_Client;
    }

    /**
     * Combines the client-flag values with facets, selected facet values, date selections and
     * extra query values. This is the most complete configuration for the isAttachmentSearch
     * overload.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr,
                         GlobalSearchListener globalSearchListener,
                         String complaint_value, String reasonforrepair_value, String cause_value,
                         boolean isAAGCO_Client,
                         List<String> facetAttrs, HashMap<String, String> selFacetMapList,
                         HashMap<String, String> selectedQueryList, List<String> selQueryAttrList) {
        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value;
        this.cause_value = cause_value;
        this.isAAGCO_Client = isAAGCO_Client;
        this.facetAttrs = facetAttrs;
        this.selFacetMapList = selFacetMapList;
        this.selQueryAttrList = selQueryAttrList;
        this.selectedQueryList = selectedQueryList;
    }

    /**
     * Like the client-flag form, with the concatenation flag added. When that flag is true, the
     * search_text path is used instead of the client-flag conditions.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr,
                         GlobalSearchListener globalSearchListener,
                         String complaint_value, String reasonforrepair_value, String cause_value,
                         boolean isAAGCO_Client, boolean bool_string_concat_postdata) {
        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value;
        this.cause_value = cause_value;
        this.isAAGCO_Client = isAAGCO_Client;
        this.bool_string_concat_postdata = bool_string_concat_postdata;
    }

    /**
     * Product filter form with complaint values. It also sets smartpanel, so the filters array is
     * dropped and the brand, category and model codes are sent as EQ AND attributes when the
     * concatenation flag is set.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr, GlobalSearchListener globalSearchListener, String complaint_value, String reasonforrepair_value, String cause_value, boolean isAAGCO_Client, boolean bool_string_concat_postdata, String productfilter_brand, String productfilter_category, String productfilter_model) {
        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value;
        this.cause_value = cause_value;
        this.isAAGCO_Client = isAAGCO_Client;
        this.bool_string_concat_postdata = bool_string_concat_postdata;
        this.productfilter_brand = productfilter_brand;
        this.productfilter_category = productfilter_category;
        this.productfilter_model = productfilter_model;
        this.smartpanel = true;
    }

    /**
     * Omits cause_value, so in the client-flag branch only the mainArea_string condition can be
     * added from the stored values.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr,
                         GlobalSearchListener globalSearchListener,
                         String complaint_value, String reasonforrepair_value,
                         boolean isAAGCO_Client) {
        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value;
        this.isAAGCO_Client = isAAGCO_Client;
    }

    /**
     * Product filter form without complaint values. It sets smartpanel, and the concatenation flag
     * decides whether the codes are turned into attributes.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr, GlobalSearchListener globalSearchListener, boolean bool_string_concat_postdata, String productfilter_brand, String productfilter_category, String productfilter_model) {
        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
        this.bool_string_concat_postdata = bool_string_concat_postdata;
        this.productfilter_brand = productfilter_brand;
        this.productfilter_category = productfilter_category;
        this.productfilter_model = productfilter_model;
        this.smartpanel = true;
    }

    /**
     * Facet form. facetAttrs is requested as facets and selFacetMapList is applied as EQ
     * conditions. selectedQueryList stays null, so no date range is sent.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr, List<String> facetAttrs,
                         HashMap<String, String> selFacetMapList, GlobalSearchListener globalSearchListener) {

        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
        this.facetAttrs = facetAttrs;
        this.selFacetMapList = selFacetMapList;
    }

    /**
     * Facet form with date selections and extra query values appended to the search key.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr,
                         List<String> facetAttrs, HashMap<String, String> selFacetMapList, HashMap<String, String> selectedQueryList,
                         List<String> selQueryAttrList, GlobalSearchListener globalSearchListener) {

        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
        this.facetAttrs = facetAttrs;
        this.selFacetMapList = selFacetMapList;
        this.selQueryAttrList = selQueryAttrList;
        this.selectedQueryList = selectedQueryList;
    }

    /**
     * Delegates with a null prevAttributes, which the full overload replaces with a fresh empty
     * array.
     */
    public void getSearchResult(Activity activity, Bundle bundle) {
        getSearchResult(activity, bundle, null);
    }

    /**
     * @param prevAttributes previous attributes should be in a JSONArray
     */
    public void getSearchResult(Activity activity, Bundle bundle, JSONArray prevAttributes) {

        // Stays null if any step in the try block throws. The outgoing bundle is still built and
        // the task still starts, now with a null postString.
        String postData = null;
        try {

            JSONObject request = new JSONObject();
            JSONArray filters = new JSONArray();

            // Each selected item adds one {key, value} filter in the order brand, category,
            // series, model, and only when its code is non-empty after trimming. For example, a
            // brand code " AB " gives {"key":"FILTERBRAND","value":"AB"}, while a code of spaces
            // adds nothing.
            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
            if (globalFilterModelObj != null) {

                if ((globalFilterModelObj.getBrandItem() != null) && (globalFilterModelObj.getBrandItem().getCode().trim().length() != 0)) {
                    JSONObject brandFilter = new JSONObject();
                    brandFilter.put("key", "FILTERBRAND");
                    brandFilter.put("value", globalFilterModelObj.getBrandItem().getCode().trim());
                    filters.put(brandFilter);
                }
                if ((globalFilterModelObj.getCategoryItem() != null) && (globalFilterModelObj.getCategoryItem().getCategoryCode().trim().length() != 0)) {
                    JSONObject categoryFilter = new JSONObject();
                    categoryFilter.put("key", "FILTERCATEGORY");
                    categoryFilter.put("value", globalFilterModelObj.getCategoryItem().getCategoryCode().trim());
                    filters.put(categoryFilter);
                }
                if ((globalFilterModelObj.getSeriesItem() != null) && (globalFilterModelObj.getSeriesItem().getSeriesCode().trim().length() != 0)) {
                    JSONObject seriesFilter = new JSONObject();
                    seriesFilter.put("key", "FILTERSERIES");
                    seriesFilter.put("value", globalFilterModelObj.getSeriesItem().getSeriesCode().trim());
                    filters.put(seriesFilter);
                }

                if ((globalFilterModelObj.getModelItem() != null) && (globalFilterModelObj.getModelItem().getModelCode().trim().length() != 0)) {
                    JSONObject modelFilter = new JSONObject();
                    // Knowledge Central product serial lookup filters the model code as series
                    if (bundle.getBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP")) {
                        modelFilter.put("key", "FILTERSERIES");
                    } else {
                        modelFilter.put("key", "FILTERMODEL");
                    }
                    modelFilter.put("value", globalFilterModelObj.getModelItem().getModelCode().trim());
                    filters.put(modelFilter);
                }
            }
            // A caller-supplied array is appended to in place. Reusing the same JSONArray across
            // calls therefore piles up the conditions from earlier calls.
            if (prevAttributes == null)
                prevAttributes = new JSONArray();

            JSONObject attr = new JSONObject();
            // All three keys must be present. Then two EQ conditions are sent: the search key
            // under the selected attribute name, and the selected type attribute set to its value.
            // For example, NAME=code, TYPE=kind and TYPE_VAL=part give
            // {"name":"code","value":key,"condition":"EQ"} and
            // {"name":"kind","value":"part","condition":"EQ"}.
            if (bundle != null && bundle.containsKey("SELECTED_ATTR_NAME") && bundle.containsKey("SELECTED_ATTR_TYPE")
                    && bundle.containsKey("SELECTED_ATTR_TYPE_VAL")) {

                attr.put("name", bundle.getString("SELECTED_ATTR_NAME"));
                attr.put("value", searchKey);
                attr.put("condition", EQUALS);
                prevAttributes.put(attr);

                JSONObject attrMaster_EntityType = new JSONObject();
                attrMaster_EntityType.put("name", bundle.getString("SELECTED_ATTR_TYPE"));
                attrMaster_EntityType.put("value", bundle.getString("SELECTED_ATTR_TYPE_VAL"));
                attrMaster_EntityType.put("condition", EQUALS);
                prevAttributes.put(attrMaster_EntityType);

            } else {
                // Otherwise an unnamed CONTAINS condition carries the search key. For entityName
                // ProductSupport, matched without regard to case, a
                // master_EntitySubTypeName=Support entry is also added with no condition key.
                attr.put("value", searchKey);
                attr.put("condition", CONTAINS);
                prevAttributes.put(attr);

                if (bundle.getString("entityName") != null && bundle.getString("entityName").equalsIgnoreCase("ProductSupport")) {
                    JSONObject attrMaster_EntityType = new JSONObject();
                    attrMaster_EntityType.put("name", "master_EntitySubTypeName");
                    attrMaster_EntityType.put("value", "Support");
                    prevAttributes.put(attrMaster_EntityType);
                }

            }

            // These are read before the remaining build steps, so they reach the outgoing bundle
            // even if something later in the try block throws.
            isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
            offlineServiceURL = bundle.getString("offlineServiceURL");

            // The product serial condition is added only when the include flag is true and the
            // serial string is present. It is sent as an EQ STRING match on product_strings.
            if (bundle.getBoolean("productfilter_product_serial_include") && bundle.getString("productserialnumberString") != null) {
                JSONObject productstringObj = new JSONObject();
                productstringObj.put("name", "product_strings");
                productstringObj.put("condition", "EQ");
                productstringObj.put("type", "STRING");
                productstringObj.put("value", bundle.getString("productserialnumberString"));
                prevAttributes.put(productstringObj);
            }

            // Each of the brand, category and model strings in the bundle becomes its own EQ
            // STRING condition on brand_strings, category_strings and model_strings. An absent key
            // adds nothing.
            if (bundle.getString("brandString") != null) {
                JSONObject productBrandstrObj = new JSONObject();
                productBrandstrObj.put("name", "brand_strings");
                productBrandstrObj.put("condition", "EQ");
                productBrandstrObj.put("type", "STRING");
                productBrandstrObj.put("value", bundle.getString("brandString"));
                prevAttributes.put(productBrandstrObj);
            }
            if (bundle.getString("categoryString") != null) {
                JSONObject productCategoryStrObj = new JSONObject();
                productCategoryStrObj.put("name", "category_strings");
                productCategoryStrObj.put("condition", "EQ");
                productCategoryStrObj.put("type", "STRING");
                productCategoryStrObj.put("value", bundle.getString("categoryString"));
                prevAttributes.put(productCategoryStrObj);
            }

            if (bundle.getString("modelString") != null) {
                JSONObject productModelStrObj = new JSONObject();
                productModelStrObj.put("name", "model_strings");
                productModelStrObj.put("condition", "EQ");
                productModelStrObj.put("type", "STRING");
                productModelStrObj.put("value", bundle.getString("modelString"));
                prevAttributes.put(productModelStrObj);
            }

            // The result definition has one object per ResultAttribute with name, type, label,
            // hidden and alignment, followed by a master_UpdatedByName STRING column. A
            // JSONException is caught here, so the columns built before the failure are still
            // sent. With resultAttr null, the list is empty and the extra column is not added.
            JSONArray resultdefAttrs = new JSONArray();
            try {
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put(NAME, resultAttr[i].getName());
                        object.put(TYPE, resultAttr[i].getType());
                        object.put(LABEL, resultAttr[i].getLabel());
                        object.put(HIDDEN, resultAttr[i].getHidden());
                        object.put(ALIGNMENT, resultAttr[i].getAlignment());
                        resultdefAttrs.put(object);
                    }
                    JSONObject object = new JSONObject();
                    object.put(NAME, "master_UpdatedByName");
                    object.put(TYPE, TYPE_STRING);
                    resultdefAttrs.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject resultDefn = new JSONObject();
            resultDefn.put("attributes", resultdefAttrs);

            request.put("entityName", bundle.getString("entityName"));
            // Bundle.getInt returns 0 for a missing key, so an absent pageIndex requests page 0.
            request.put("pageIndex", bundle.getInt("pageIndex"));

            // Only -1 selects the default of 10. Any other value, including 0 when the key is
            // absent, is sent as given.
            if (bundle.getInt("pageSize") != -1)
                request.put("pageSize", bundle.getInt("pageSize"));
            else
                request.put("pageSize", 10);

            request.put("filters", filters);
            request.put("attributes", prevAttributes);
            // additionalAttributes is always an empty array in these requests.
            request.put("additionalAttributes", new JSONArray());
            request.put("resultDefn",
                    resultDefn);

            // new JSONArray(Collection) turns each facet name into a string element, for example
            // ["brand","color"].
            if (facetAttrs != null && facetAttrs.size() > 0)
                request.put("facets", new JSONArray(facetAttrs));

            postData = request.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The outgoing bundle carries the JSON body, the raw search key as "value", the offline
        // settings and the page index. pageSize is fixed at 10 here.
        Bundle bundleLocal = new Bundle();
        bundleLocal.putString("postString", postData);
        bundleLocal.putBoolean("isFeatureFlag", isFeatureFlag);
        bundleLocal.putString("offlineServiceURL", offlineServiceURL);
        bundleLocal.putString("value", searchKey);
        bundleLocal.putInt("pageIndex", bundle.getInt("pageIndex"));
        bundleLocal.putInt("pageSize", 10);
        // Passes this object as the listener, so the result returns through OnTaskCompleted to
        // globalSearchListener.
        new GlobalSearchAsyncTaskManager(activity, bundleLocal, this).execute();
    }

    /**
     * Builds the full search request. Text is either concatenated into one search_text condition
     * or sent as a CONTAINS condition with optional public and client-flag conditions. A date
     * range, facet values and document types are then added. When a non-blank offline URL is set
     * and the feature flag is on, the selected facet and date values are also attached as a JSON
     * parameter map.
     */
    public void getSearchResult(Activity activity, Bundle bundle, boolean isAttachmentSearch) {
        String postData = null;
        // This is the search key with the extra query values appended. It is used as the
        // plain-path search value and is sent as "value" in the outgoing bundle.
        String updSearkKeyVal = searchKey;

        try {
            JSONObject request = new JSONObject();
            JSONArray filters = new JSONArray();

            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
            if (globalFilterModelObj != null) {
                if ((globalFilterModelObj.getBrandItem() != null) && (globalFilterModelObj.getBrandItem().getCode().trim().length() != 0)) {
                    JSONObject brandFilter = new JSONObject();
                    brandFilter.put("key", "FILTERBRAND");
                    brandFilter.put("value", globalFilterModelObj.getBrandItem().getCode().trim());
                    filters.put(brandFilter);
                }

                if ((globalFilterModelObj.getCategoryItem() != null) && (globalFilterModelObj.getCategoryItem().getCategoryCode().trim().length() != 0)) {
                    JSONObject categoryFilter = new JSONObject();
                    categoryFilter.put("key", "FILTERCATEGORY");
                    categoryFilter.put("value", globalFilterModelObj.getCategoryItem().getCategoryCode().trim());
                    filters.put(categoryFilter);
                }

                if ((globalFilterModelObj.getSeriesItem() != null) && (globalFilterModelObj.getSeriesItem().getSeriesCode().trim().length() != 0)) {
                    JSONObject seriesFilter = new JSONObject();
                    seriesFilter.put("key", "FILTERSERIES");
                    seriesFilter.put("value", globalFilterModelObj.getSeriesItem().getSeriesCode().trim());
                    filters.put(seriesFilter);
                }

                if ((globalFilterModelObj.getModelItem() != null) && (globalFilterModelObj.getModelItem().getModelCode().trim().length() != 0)) {
                    JSONObject modelFilter = new JSONObject();
                    // Knowledge Central product serial lookup filters the model code as series
                    if (bundle.getBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP")) {
                        modelFilter.put("key", "FILTERSERIES");
                    } else {
                        modelFilter.put("key", "FILTERMODEL");
                    }
                    modelFilter.put("value", globalFilterModelObj.getModelItem().getModelCode().trim());
                    filters.put(modelFilter);
                }
            }

            JSONArray attributes = new JSONArray();

            isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
            offlineServiceURL = bundle.getString("offlineServiceURL");

            // Append the selected query attributes to the search value
            if (selQueryAttrList != null && selQueryAttrList.size() > 0) {
                // For example, searchKey "pump" with ["A","B"] gives "pump, A, B". An empty or
                // blank key drops the leading separator, so "" with ["A","B"] gives "A, B".
                for (int i = 0; i < selQueryAttrList.size(); i++) {
                    if (i == 0) {
                        if (searchKey != null && searchKey.trim().length() > 0)
                            updSearkKeyVal = updSearkKeyVal + ", " + selQueryAttrList.get(i);
                        else
                            updSearkKeyVal = updSearkKeyVal + selQueryAttrList.get(i);
                    } else {
                        updSearkKeyVal = updSearkKeyVal + ", " + selQueryAttrList.get(i);
                    }
                }
            }

            // Logs the combined value at error level on every call.
            Log.e(" updSearkKeyVal ", " " + updSearkKeyVal);
            JSONObject attr = new JSONObject();

            // In the concatenated path the appended query values are not used. search_text is
            // built from the raw search key and the two labels.
            if (bool_string_concat_postdata) {
                String searchValueString = searchKey;
                // A missing label becomes an empty string, so the concatenation never adds null
                // from the bundle.
                String cause_string = (bundle.getString("LABEL_TYPE_CAUSE_VALUE") != null) ? bundle.getString("LABEL_TYPE_CAUSE_VALUE") : "";
                // subCategoryValue is an instance field. A later call through the client-flag
                // branch reads whatever value was stored here.
                subCategoryValue = (bundle.getString("LABEL_TYPE_SUB_CATGORY_VALUE") != null) ? bundle.getString("LABEL_TYPE_SUB_CATGORY_VALUE") : "";
                String complaint_string = (bundle.getString("LABEL_TYPE_COMPLAINT_VALUE") != null) ? bundle.getString("LABEL_TYPE_COMPLAINT_VALUE") : "";
                // For example, "pump" with complaint "leak" and no cause gives "pump leak " with a
                // trailing space, because the empty cause is still joined by a space.
                searchValueString = searchValueString + " " + complaint_string + " " + cause_string + "";

                // Each non-empty product filter code adds an EQ condition joined by AND, in the
                // order brandCodes, categoryCodes, models. equalsIgnoreCase("") here only tests
                // for an empty string, and the value is trimmed before it is sent.
                if (productfilter_brand != null && !productfilter_brand.equalsIgnoreCase("")) {
                    JSONObject productserialObj = new JSONObject();
                    productserialObj.put("name", "brandCodes");
                    productserialObj.put("value", productfilter_brand.trim());
                    productserialObj.put("condition", "EQ");
                    productserialObj.put("criteriaCondition", "AND");
                    attributes.put(productserialObj);
                }
                if (productfilter_category != null && !productfilter_category.equalsIgnoreCase("")) {
                    JSONObject productserialObj = new JSONObject();
                    productserialObj.put("name", "categoryCodes");
                    productserialObj.put("value", productfilter_category.trim());
                    productserialObj.put("condition", "EQ");
                    productserialObj.put("criteriaCondition", "AND");
                    attributes.put(productserialObj);
                }
                if (productfilter_model != null && !productfilter_model.equalsIgnoreCase("")) {
                    JSONObject productserialObj = new JSONObject();
                    productserialObj.put("name", "models");
                    productserialObj.put("value", productfilter_model.trim());
                    productserialObj.put("condition", "EQ");
                    productserialObj.put("criteriaCondition", "AND");
                    attributes.put(productserialObj);
                }
                // Adds the subcategory as an EQ AND condition using the value read from the bundle
                // above.
                if (subCategoryValue != null) {
                    JSONObject productserialObj = new JSONObject();
                    productserialObj.put("name", SUBCATEGORY_CODE_STRING);
                    productserialObj.put("value", subCategoryValue);
                    productserialObj.put("condition", "EQ");
                    productserialObj.put("criteriaCondition", "AND");
                    attributes.put(productserialObj);
                }

                // This attr object is appended once here.
                attr.put(NAME, SEARCH_TEXT);
                // The search_text condition is joined by OR and is placed after the AND product
                // conditions in the attributes array.
                attr.put(VALUE, searchValueString);
                attr.put(CONDITION, CONTAINS);
                attr.put(CRITERIACONDITION, OR);
                attributes.put(attr);

            } else {

                // The text condition gets a name only when the bundle supplies a non-null
                // ATT_SEARCH_NAME. Without one it stays unnamed.
                if (bundle.containsKey("ATT_SEARCH_NAME") && bundle.getString("ATT_SEARCH_NAME") != null) {
                    attr.put(NAME, bundle.getString("ATT_SEARCH_NAME"));
                }
                // In product serial lookup the text value is empty. The model code then reaches
                // the server through the FILTERSERIES filter built above.
                if (!bundle.getBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP"))
                    attr.put(VALUE, updSearkKeyVal);
                else
                    attr.put(VALUE, "");

                attr.put(CONDITION, CONTAINS);

                attributes.put(attr);

                // add public search filter condition
                if (bundle.getBoolean("isNotLogedIn")) {
                    // Signed-out searches add an isPublic=Y condition so that only public entries
                    // match.
                    JSONObject propertyObj = new JSONObject();
                    propertyObj.put("name", "isPublic");
                    propertyObj.put("type", "String");
                    propertyObj.put("condition", "EQ");
                    propertyObj.put("value", "Y");
                    propertyObj.put("criteriaCondition", "EQ");
                    propertyObj.put("isRequired", "N");
                    propertyObj.put("delimiter", "");
                    propertyObj.put("isRequiredForUpdate", "N");
                    attributes.put(propertyObj);
                }

                // The description condition is a copy of attr, so the entry already put keeps
                // its own name and only the copy carries name description and criteriaCondition
                // OR.
                if (isAAGCO_Client) {
                    attr = new JSONObject(attr.toString());
                    attr.put(NAME, DESCRIPTION);
                    attr.put(CRITERIACONDITION, OR);
                    attributes.put(attr);
                }

                // Complaint and cause each add a CONTAINS OR condition on mainArea_string and
                // subArea_string, and only when the stored value is non-null.
                if (isAAGCO_Client) {
                    JSONObject condition_1 = new JSONObject();
                    JSONObject condition_2 = new JSONObject();
                    if (complaint_value != null) {
                        condition_1.put("name", MAINAREA_STRING);
                        condition_1.put("value", complaint_value);
                        condition_1.put("condition", CONTAINS);
                        condition_1.put("criteriaCondition", OR);
                        attributes.put(condition_1);
                    }
                    if (cause_value != null) {
                        condition_2.put("name", SUBAREA_STRING);
                        condition_2.put("value", cause_value);
                        condition_2.put("condition", CONTAINS);
                        condition_2.put("criteriaCondition", OR);
                        attributes.put(condition_2);
                    }

                    if (subCategoryValue != null) {
                        condition_2.put("name", "subcategoryCodes");
                        condition_2.put("value", subCategoryValue);
                        condition_2.put("condition", EQUALS);
                        condition_2.put("criteriaCondition", OR);
                        attributes.put(condition_2);
                    }
                }
            }

            // A date range is sent when either date is selected. A single date gives an open-ended
            // range with only inboundValue or only outboundValue set.
            if (selectedQueryList != null && (selectedQueryList.containsKey("START_DATE") || selectedQueryList.containsKey("END_DATE"))) {

                JSONObject dateObj = new JSONObject();

                // The attribute name is master_CreatedDate only when isAGCOFeatureFlag is true and
                // entityName equals SupportRequest, ignoring case. Every other combination uses
                // lastModified_date.
                if (!bundle.getBoolean("isAGCOFeatureFlag", false)) {
                    if (bundle.getString("entityName") != null && !bundle.getString("entityName").equalsIgnoreCase("")) {
                        dateObj.put(NAME, LAST_MODIFIED_DATE);
                    } else
                        dateObj.put(NAME, LAST_MODIFIED_DATE);

                } else {
                    if (bundle.getString("entityName") != null && bundle.getString("entityName").equalsIgnoreCase("SupportRequest")) {
                        dateObj.put(NAME, "master_CreatedDate");
                    } else {
                        dateObj.put(NAME, LAST_MODIFIED_DATE);
                    }
                }

                dateObj.put(TYPE, "DATETIME");

                dateObj.put(CONDITION, "RANGE");

                dateObj.put(CRITERIACONDITION, "and");
                // START_DATE becomes the lower bound inboundValue and END_DATE becomes the upper
                // bound outboundValue. The values are passed through unchanged.
                if (selectedQueryList.containsKey("START_DATE")) {
                    dateObj.put("inboundValue", selectedQueryList.get("START_DATE"));
                }
                if (selectedQueryList.containsKey("END_DATE"))
                    dateObj.put("outboundValue", selectedQueryList.get("END_DATE"));

                attributes.put(dateObj);
            }
            // add Facet data here
            if (selFacetMapList != null && selFacetMapList.size() > 0) {
                // Each selected facet becomes an EQ STRING condition. HashMap iteration order is
                // unspecified, so the order of these entries in the array can vary between runs.
                Iterator it = selFacetMapList.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    JSONObject attrObj = new JSONObject();
                    attrObj.put(NAME, pair.getKey());
                    attrObj.put(VALUE, pair.getValue());
                    attrObj.put(CONDITION, EQUALS);
                    attrObj.put(TYPE, TYPE_STRING);
                    attributes.put(attrObj);

                }
            }
            // Built the same way as in the prevAttributes overload, with master_UpdatedByName
            // appended after the caller's columns.
            JSONArray resultdefAttrs = new JSONArray();
            try {
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put(NAME, resultAttr[i].getName());
                        object.put(TYPE, resultAttr[i].getType());
                        object.put(LABEL, resultAttr[i].getLabel());
                        object.put(HIDDEN, resultAttr[i].getHidden());
                        object.put(ALIGNMENT, resultAttr[i].getAlignment());
                        resultdefAttrs.put(object);
                    }
                    JSONObject object = new JSONObject();
                    object.put(NAME, "master_UpdatedByName");
                    object.put(TYPE, TYPE_STRING);
                    resultdefAttrs.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject resultDefn = new JSONObject();
            resultDefn.put("attributes", resultdefAttrs);

            request.put("entityName", bundle.getString("entityName"));
            request.put("pageIndex", bundle.getInt("pageIndex"));

            // Bundle.get returns the stored object of any type, and JSONObject.put stores it as
            // given under an IN condition.
            if (bundle.get("documentTypes") != null) {
                JSONObject attrObj_documentTypes = new JSONObject();
                attrObj_documentTypes.put(NAME, "documentTypes");
                attrObj_documentTypes.put(VALUE, bundle.get("documentTypes"));
                attrObj_documentTypes.put(CONDITION, "IN");
                attrObj_documentTypes.put(TYPE, TYPE_STRING);
                attributes.put(attrObj_documentTypes);
            }
            if (bundle.getInt("pageSize") > 0)
                request.put("pageSize", bundle.getInt("pageSize"));
            else
                request.put("pageSize", 20);

            request.put("pageSize", bundle.getInt("pageSize"));

            request.put("attributes", attributes);
            // Global product filters are sent only when this object was not built with the product
            // filter constructors.
            if (!smartpanel)
                request.put("filters", filters);
            request.put("additionalAttributes", new JSONArray());
            request.put("resultDefn",
                    resultDefn);

            if (facetAttrs != null && facetAttrs.size() > 0)
                request.put("facets", new JSONArray(facetAttrs));

            postData = request.toString();

            // Re-read after the request is built, so the values sent match the current bundle even
            // though they were also read earlier.
            isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
            offlineServiceURL = bundle.getString("offlineServiceURL");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The outgoing bundle carries the combined search value rather than the raw key, so the
        // task sees the appended query values.
        Bundle bundleLocal = new Bundle();
        bundleLocal.putString("postString", postData);
        bundleLocal.putString("value", updSearkKeyVal);
        bundleLocal.putBoolean("isFeatureFlag", isFeatureFlag);
        bundleLocal.putString("offlineServiceURL", offlineServiceURL);
        bundleLocal.putInt("pageIndex", bundle.getInt("pageIndex"));
        // isSearchEntityResults is copied through with a default of false when the key is absent.
        bundleLocal.putBoolean("isSearchEntityResults", bundle.getBoolean("isSearchEntityResults", false));
        // The page size for the task is taken from the bundle when positive and is 20 otherwise.
        if (bundle.getInt("pageSize") > 0)
            bundleLocal.putInt("pageSize", bundle.getInt("pageSize"));
        else
            bundleLocal.putInt("pageSize", 20);

        // Offline parameters are added only when the feature flag is on and the URL is non-blank.
        // Facet selections and dates go into one map that Gson writes as a JSON object. For
        // example, {"color":"red"} with START_DATE "s" gives {"color":"red","startDate":"s"}, with
        // key order not guaranteed.
        if (isFeatureFlag && offlineServiceURL != null && offlineServiceURL.trim().length() > 0) {
            HashMap<String, String> data = new HashMap<String, String>();

            if (selFacetMapList != null && selFacetMapList.size() > 0)
                data.putAll(selFacetMapList);

            if (selectedQueryList != null && (selectedQueryList.containsKey("START_DATE") || selectedQueryList.containsKey("END_DATE"))) {

                if (selectedQueryList.containsKey("START_DATE"))
                    data.put("startDate", selectedQueryList.get("START_DATE"));
                if (selectedQueryList.containsKey("END_DATE"))
                    data.put("endDate", selectedQueryList.get("END_DATE"));
            }

            Gson gson = new Gson();
            String extParamString = gson.toJson(data);
            bundleLocal.putString("selQueryParamsList", extParamString);

        }
        // Passes this object as the listener, so the result returns through OnTaskCompleted.
        new GlobalSearchAsyncTaskManager(activity, bundleLocal, this).execute();
    }


    /**
     * Builds the same style of request as the isAttachmentSearch overload, but the text condition
     * is always added after the product conditions. There are no public, description or complaint
     * conditions and no documentTypes. The date name is not chosen from the bundle and the page
     * size is always 20. The request goes to GlobalSearchTextProgAysncTaskManager together with
     * the given progress bar and count view.
     */
    public void getSearchResult(Activity activity, Bundle bundle,
                                boolean isAttachmentSearch, ProgressBar progressBar, TextView countView) {

        String postData = null;
        String updSearkKeyVal = searchKey;

        try {
            JSONObject request = new JSONObject();
            JSONArray filters = new JSONArray();

            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
            if (globalFilterModelObj != null) {
                if ((globalFilterModelObj.getBrandItem() != null) && (globalFilterModelObj.getBrandItem().getCode().trim().length() != 0)) {
                    JSONObject brandFilter = new JSONObject();
                    brandFilter.put("key", "FILTERBRAND");
                    brandFilter.put("value", globalFilterModelObj.getBrandItem().getCode().trim());
                    filters.put(brandFilter);
                }

                if ((globalFilterModelObj.getCategoryItem() != null) && (globalFilterModelObj.getCategoryItem().getCategoryCode().trim().length() != 0)) {
                    JSONObject categoryFilter = new JSONObject();
                    categoryFilter.put("key", "FILTERCATEGORY");
                    categoryFilter.put("value", globalFilterModelObj.getCategoryItem().getCategoryCode().trim());
                    filters.put(categoryFilter);
                }

                if ((globalFilterModelObj.getSeriesItem() != null) && (globalFilterModelObj.getSeriesItem().getSeriesCode().trim().length() != 0)) {
                    JSONObject seriesFilter = new JSONObject();
                    seriesFilter.put("key", "FILTERSERIES");
                    seriesFilter.put("value", globalFilterModelObj.getSeriesItem().getSeriesCode().trim());
                    filters.put(seriesFilter);
                }

                if ((globalFilterModelObj.getModelItem() != null) && (globalFilterModelObj.getModelItem().getModelCode().trim().length() != 0)) {
                    JSONObject modelFilter = new JSONObject();
                    // Knowledge Central product serial lookup filters the model code as series
                    if (bundle.getBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP")) {
                        modelFilter.put("key", "FILTERSERIES");
                    } else {
                        modelFilter.put("key", "FILTERMODEL");
                    }
                    modelFilter.put("value", globalFilterModelObj.getModelItem().getModelCode().trim());
                    filters.put(modelFilter);
                }
            }

            JSONArray attributes = new JSONArray();
            isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
            offlineServiceURL = bundle.getString("offlineServiceURL");

            // Append the selected query attributes to the search value
            if (selQueryAttrList != null && selQueryAttrList.size() > 0) {
                // Joins the extra query values the same way as the other overload: "pump" with
                // ["A","B"] gives "pump, A, B".
                for (int i = 0; i < selQueryAttrList.size(); i++) {
                    if (i == 0) {
                        if (searchKey != null && searchKey.trim().length() > 0)
                            updSearkKeyVal = updSearkKeyVal + ", " + selQueryAttrList.get(i);
                        else
                            updSearkKeyVal = updSearkKeyVal + selQueryAttrList.get(i);
                    } else {
                        updSearkKeyVal = updSearkKeyVal + ", " + selQueryAttrList.get(i);
                    }
                }
            }

            Log.e(" updSearkKeyVal ", " " + updSearkKeyVal);

            JSONObject attr = new JSONObject();

            // In the concatenated path the search_text condition is filled in first but is
            // appended only after the product conditions, at the shared put below.
            if (bool_string_concat_postdata) {
                String searchValueString = searchKey;
                String cause_string = (bundle.getString("LABEL_TYPE_CAUSE_VALUE") != null) ? bundle.getString("LABEL_TYPE_CAUSE_VALUE") : "";
                String complaint_string = (bundle.getString("LABEL_TYPE_COMPLAINT_VALUE") != null) ? bundle.getString("LABEL_TYPE_COMPLAINT_VALUE") : "";
                subCategoryValue = (bundle.getString("LABEL_TYPE_SUB_CATGORY_VALUE") != null) ? bundle.getString("LABEL_TYPE_SUB_CATGORY_VALUE") : "";
                searchValueString = searchValueString + " " + complaint_string + " " + cause_string + "";
                attr.put(NAME, SEARCH_TEXT);
                attr.put(VALUE, searchValueString);
                attr.put(CONDITION, CONTAINS);
                attr.put(CRITERIACONDITION, OR);

                if (productfilter_brand != null && !productfilter_brand.equalsIgnoreCase("")) {
                    JSONObject productserialObj = new JSONObject();
                    productserialObj.put("name", "brandCodes");
                    productserialObj.put("value", productfilter_brand.trim());
                    productserialObj.put("condition", "EQ");
                    productserialObj.put("criteriaCondition", "AND");
                    attributes.put(productserialObj);

                }
                if (productfilter_category != null && !productfilter_category.equalsIgnoreCase("")) {
                    JSONObject productserialObj = new JSONObject();
                    productserialObj.put("name", "categoryCodes");
                    productserialObj.put("value", productfilter_category.trim());
                    productserialObj.put("condition", "EQ");
                    productserialObj.put("criteriaCondition", "AND");
                    attributes.put(productserialObj);
                }
                if (productfilter_model != null && !productfilter_model.equalsIgnoreCase("")) {
                    JSONObject productserialObj = new JSONObject();
                    productserialObj.put("name", "models");
                    productserialObj.put("value", productfilter_model.trim());
                    productserialObj.put("condition", "EQ");
                    productserialObj.put("criteriaCondition", "AND");
                    attributes.put(productserialObj);
                }
                if (subCategoryValue != null) {
                    JSONObject productserialObj = new JSONObject();
                    productserialObj.put("name", SUBCATEGORY_CODE_STRING);
                    productserialObj.put("value", subCategoryValue);
                    productserialObj.put("condition", "EQ");
                    productserialObj.put("criteriaCondition", "AND");
                    attributes.put(productserialObj);
                }
            } else {
                // The plain path sends an unnamed CONTAINS condition with the combined search
                // value.
                attr.put(VALUE, updSearkKeyVal);
                attr.put(CONDITION, CONTAINS);
            }
            // Both paths append the text condition here, so it always appears exactly once.
            attributes.put(attr);

            if (selectedQueryList != null && (selectedQueryList.containsKey("START_DATE") || selectedQueryList.containsKey("END_DATE"))) {

                // Same RANGE object as in the other overload, but with a fixed name that does not
                // depend on entityName or any flag.
                JSONObject dateObj = new JSONObject();
                dateObj.put(NAME, "LAST_MODIFIED_DATE");
                dateObj.put(TYPE, "DATETIME");
                dateObj.put(CONDITION, "RANGE");
                dateObj.put(CRITERIACONDITION, "and");

                if (selectedQueryList.containsKey("START_DATE")) {
                    dateObj.put("inboundValue", selectedQueryList.get("START_DATE"));
                }
                if (selectedQueryList.containsKey("END_DATE"))
                    dateObj.put("outboundValue", selectedQueryList.get("END_DATE"));

                attributes.put(dateObj);
            }

            // add Facet data here
            if (selFacetMapList != null && selFacetMapList.size() > 0) {
                // Facet selections become EQ STRING conditions in HashMap iteration order.
                Iterator it = selFacetMapList.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();

                    JSONObject attrObj = new JSONObject();
                    attrObj.put(NAME, pair.getKey());
                    attrObj.put(VALUE, pair.getValue());
                    attrObj.put(CONDITION, EQUALS);
                    attrObj.put(TYPE, TYPE_STRING);
                    attributes.put(attrObj);
                }
            }
            JSONArray resultdefAttrs = new JSONArray();
            try {
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put(NAME, resultAttr[i].getName());
                        object.put(TYPE, resultAttr[i].getType());
                        object.put(LABEL, resultAttr[i].getLabel());
                        object.put(HIDDEN, resultAttr[i].getHidden());
                        object.put(ALIGNMENT, resultAttr[i].getAlignment());
                        resultdefAttrs.put(object);
                    }
                    JSONObject object = new JSONObject();
                    object.put(NAME, "master_UpdatedByName");
                    object.put(TYPE, TYPE_STRING);
                    resultdefAttrs.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject resultDefn = new JSONObject();
            resultDefn.put("attributes", resultdefAttrs);

            request.put("entityName", bundle.getString("entityName"));
            request.put("pageIndex", bundle.getInt("pageIndex"));

            // pageSize is fixed at 20 and ignores any page size in the bundle.
            request.put("pageSize", 20);

            request.put("attributes", attributes);
            if (!smartpanel)
                request.put("filters", filters);
            request.put("additionalAttributes", new JSONArray());
            request.put("resultDefn",
                    resultDefn);

            if (facetAttrs != null && facetAttrs.size() > 0)
                request.put("facets", new JSONArray(facetAttrs));

            postData = request.toString();

            // Re-read from the bundle after the request is built, as in the other overload.
            isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
            offlineServiceURL = bundle.getString("offlineServiceURL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundleLocal = new Bundle();
        bundleLocal.putString("postString", postData);
        bundleLocal.putString("value", updSearkKeyVal);
        bundleLocal.putBoolean("isFeatureFlag", isFeatureFlag);
        bundleLocal.putString("offlineServiceURL", offlineServiceURL);
        bundleLocal.putInt("pageIndex", bundle.getInt("pageIndex"));
        // Single search, no paging
        bundleLocal.putInt("pageSize", 20);


        // Builds the same offline parameter map as the other overload: facet selections plus
        // optional startDate and endDate, serialised by Gson.
        if (isFeatureFlag && offlineServiceURL != null && offlineServiceURL.trim().length() > 0) {
            HashMap<String, String> data = new HashMap<String, String>();

            if (selFacetMapList != null && selFacetMapList.size() > 0)
                data.putAll(selFacetMapList);

            if (selectedQueryList != null && (selectedQueryList.containsKey("START_DATE") || selectedQueryList.containsKey("END_DATE"))) {

                if (selectedQueryList.containsKey("START_DATE"))
                    data.put("startDate", selectedQueryList.get("START_DATE"));
                if (selectedQueryList.containsKey("END_DATE"))
                    data.put("endDate", selectedQueryList.get("END_DATE"));
            }

            Gson gson = new Gson();
            String extParamString = gson.toJson(data);
            bundleLocal.putString("selQueryParamsList", extParamString);

        }
        // Passes null and the two views instead of this object, so the views are given to the task
        // manager directly.
        new GlobalSearchTextProgAysncTaskManager(activity, bundleLocal, null, progressBar, countView).execute();
    }

    /**
     * Progress updates are ignored. Only completion is passed on.
     */
    @Override
    public void OnTaskInProgress(int progress) {

    }

    /**
     * Task start is ignored and nothing is shown here.
     */
    @Override
    public void OnTaskStarted() {

    }

    /**
     * Forwards the server response unchanged to the listener supplied in the constructor.
     */
    @Override
    public void OnTaskCompleted(MizeResponse result) {
        globalSearchListener.onSearchTaskCompleted(result);
    }

    /**
     * Builds a JSON-style array text from facet names by wrapping each name in double quotes and
     * separating them with commas. For example, ["a","b"] gives ["a","b"]. A null or empty list
     * gives "[]".
     */
    private String getStrRepOfFacets(List<String> facetAttrs) {
        String rep = "[]";

        if (facetAttrs != null && facetAttrs.size() > 0) {
            rep = "[";
            for (int i = 0; i < facetAttrs.size(); i++) {
                if (i != (facetAttrs.size() - 1)) {
                    rep += "\"" + facetAttrs.get(i) + "\",";
                } else
                    rep += "\"" + facetAttrs.get(i) + "\"";
            }

            rep += "]";
        }
        return rep;
    }

    // Latest search results, sorted descending (last modified date by default)
    public void getRecentSearchResult(Activity activity, Bundle bundle) {
        String postData = null;

        try {
            // The recent search uses one unnamed CONTAINS condition on the raw search key, without
            // the appended query values.
            String condition = CONTAINS;

            JSONObject request = new JSONObject();

            JSONArray attributes = new JSONArray();

            JSONObject attr = new JSONObject();
            attr.put(VALUE, searchKey);
            attr.put(CONDITION, condition);
            attributes.put(attr);

            // When need_extra_condition is true, a second condition is built from the bundle's
            // condition, name, type and value keys. A key that is absent makes getString return
            // null, and JSONObject.put with a null value leaves that key out.
            if (bundle.getBoolean("need_extra_condition", false)) {
                JSONObject cond = new JSONObject();
                cond.put(CONDITION, bundle.getString(CONDITION));
                cond.put(NAME, bundle.getString(NAME));
                cond.put(TYPE, bundle.getString(TYPE));
                cond.put(VALUE, bundle.getString(VALUE));
                attributes.put(cond);
            }

            JSONArray sort = new JSONArray();
            JSONObject order = new JSONObject();
            // sort_by names the sort attribute when present, and otherwise lastModified_date is
            // used. The direction is always descending.
            if (bundle != null && bundle.getString("sort_by") != null)
                order.put("name", bundle.getString("sort_by"));
            else
                order.put(NAME, LAST_MODIFIED_DATE);
            order.put(ORDER, ORDER_DESC);
            sort.put(order);

            // Unlike the search overloads, no master_UpdatedByName column is added after the
            // caller's columns.
            JSONArray resultdefAttrs = new JSONArray();
            try {
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put(NAME, resultAttr[i].getName());
                        object.put(TYPE, resultAttr[i].getType());
                        object.put(LABEL, resultAttr[i].getLabel());
                        object.put(HIDDEN, resultAttr[i].getHidden());
                        object.put(ALIGNMENT, resultAttr[i].getAlignment());
                        resultdefAttrs.put(object);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject resultDefn = new JSONObject();
            resultDefn.put("attributes", resultdefAttrs);

            request.put("entityName", bundle.getString("entityName"));
            request.put("pageIndex", bundle.getInt("pageIndex"));
            // The request asks for only 4 results. The outgoing bundle below uses the same page
            // size of 4.
            request.put("pageSize", 4);
            request.put("attributes", attributes);
            request.put("additionalAttributes", new JSONArray());
            request.put("resultDefn", resultDefn);
            request.put("sortAttributes", sort);

            postData = request.toString();
            // Logs the whole request body at error level on every call.
            Log.e("LATEST_SEARCH_OBJ", postData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundleLocal = new Bundle();
        bundleLocal.putString("postString", postData);
        bundleLocal.putString("value", searchKey);
        bundleLocal.putInt("pageIndex", bundle.getInt("pageIndex"));
        bundleLocal.putInt("pageSize", 4);
        // Passes this object as the listener, so the recent results also reach
        // globalSearchListener through OnTaskCompleted.
        new GlobalSearchAsyncTaskManager(activity, bundleLocal, this).execute();
    }
}
