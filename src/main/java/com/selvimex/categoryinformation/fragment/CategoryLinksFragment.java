/*
 * Shows the knowledge web links for the selected product category as an expandable list, grouped
 * by each link's web link group, and opens a tapped link in WebViewActivity. onCreateView loads
 * the WebLinkGroups catalog, wires the section header, then calls getKnowlegeLinks. That method
 * uses result attributes for the "KnowledgeWL" entity from the local database if they are saved.
 * Otherwise it fetches them through Attributes and attributesListener, saves them, and then calls
 * getSearchData. getSearchData posts a search filtered by category code and locale.
 * prepareWebGroupLinks then fills webLinkGrpList and webLinkHashMap, which the adapter and the
 * child click listener both read by group position.
 */
package com.selvimex.categoryinformation.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.adapter.CtgryLinkExpandableListAdapter;
import com.selvimex.categoryinformation.common.CategoryInformationUtils;
import com.selvimex.categoryinformation.common.CategorySection;
import com.selvimex.categoryinformation.common.LinkAttributeValue;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductCategory;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.db.MyDataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used to show the Links listed under category showing categoryName
 */
public class CategoryLinksFragment extends Fragment {

    /**
     * Kept as strings: getSearchData writes them into the JSON body as strings and also parses
     * them with Integer.parseInt for the task bundle.
     */
    String pageIndex, pageSize;
    /**
     * Bound in initializeViews; sectionHeaderUtils fills the title and page number and attaches
     * the prev/next click handlers.
     */
    TextView ctgry_header_title, ctgry_prev, ctgry_next, ctgry_pageno;
    LinearLayout ll_ctgry_header;
    Typeface typeFace;
    ExpandableListView el_links;
    ProductCategory selProductCategory;
    /**
     * Stays null unless the arguments carry a screenCode that CategoryInformationUtils resolves;
     * while null, sectionHeaderUtils leaves the header views untouched.
     */
    CategorySection currentSection = null;

    UserSessionInfo userSessionInfo;
    /**
     * Serves as the database key for the cached result attributes and as the entity requested
     * through Attributes; getSearchData writes the same literal into the post body.
     */
    public final String SEARCH_ENTITY_KNOWLEDGEWL = "KnowledgeWL";
    /**
     * Filled in processWebLinkGroups with the entry caches of the first catalog returned for
     * "WebLinkGroups"; stays empty if that lookup fails or returns nothing.
     */
    ArrayList<CatalogEntryCaches> webLinkGroupCatalogEntryCaches = null;
    /**
     * Holder whose value list is replaced by each search response; prepareWebGroupLinks reads that
     * list to build the groups.
     */
    LinkAttributeValue listAttributeValue = null;
    /**
     * Group names in first-seen order; index i here is group position i in the adapter, and the
     * child click listener looks up links the same way, so this list and the map must be changed
     * together.
     */
    LinkedList<String> webLinkGrpList = null;
    /**
     * Maps each group name to its links in response order; prepareWebGroupLinks only appends to it
     * and never clears it.
     */
    HashMap<String, LinkedList<LinkAttributeValue>> webLinkHashMap = null;
    /**
     * Column definitions for the search, taken from the database or from the attributes response;
     * getSearchData copies them into the request's resultDefn.
     */
    private ResultAttribute[] resultAttr;
    /**
     * Local database helper that stores the result attributes, so later visits skip the attributes
     * request.
     */
    private MyDataBaseHelper mydbhelper;

    /**
     * The order of steps matters: initializeViews must run before sectionHeaderUtils, which writes
     * to the header views, and selProductCategory must be set before getKnowlegeLinks, because
     * getSearchData reads its category code and runs immediately when the attributes are cached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_links, container, false);

        // Loads the asset font that initializeViews applies to the prev and next controls.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Defaults for the first and only page requested: index 0, 20 results.
        pageIndex = "0";
        pageSize = "20";
        listAttributeValue = new LinkAttributeValue();
        webLinkGrpList = new LinkedList<String>();
        webLinkHashMap = new HashMap<>();
        mydbhelper = new MyDataBaseHelper(getActivity());

        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

        // A screenCode argument is optional; when it is absent or null, no section is resolved and
        // the header keeps its layout defaults.
        if (getArguments() != null && getArguments().containsKey("screenCode") && getArguments().getString("screenCode") != null) {
            String screenCode = getArguments().getString("screenCode");
            if (CategoryInformationUtils.getInstance().getCurrentCategorySection(screenCode) != null) {
                currentSection = CategoryInformationUtils.getInstance().getCurrentCategorySection(screenCode);
            }
        }
        processWebLinkGroups();
        initializeViews(rootView);
        sectionHeaderUtils();
        selProductCategory = CategoryInformationUtils.getInstance().getSelectedProductCategory();
        getKnowlegeLinks();

        // Sets the arrow text from the state before the click: a group that is expanded now is
        // about to collapse, so it gets the down icon, and a collapsed one gets the up icon.
        el_links.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (el_links.isGroupExpanded(groupPosition)) {
                    ((TextView) v.findViewById(R.id.grp_drop_down)).setText(getActivity().getResources().getString(R.string.icon_circle_down));
                } else {
                    ((TextView) v.findViewById(R.id.grp_drop_down)).setText(getActivity().getResources().getString(R.string.icon_circle_up));
                }
                // Returning false lets ExpandableListView still perform its own expand or collapse
                // after the icon text changes.
                return false;

            }
        });

        el_links.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Opens a link only when the tapped group name has a non-empty list in the map;
                // the group is resolved through webLinkGrpList and the child through the map's
                // list, matching the order the adapter received.
                if (webLinkGrpList != null && webLinkHashMap != null && webLinkHashMap.size() > 0 && webLinkGrpList.get(groupPosition) != null && webLinkHashMap.get(webLinkGrpList.get(groupPosition)) != null && webLinkHashMap.get(webLinkGrpList.get(groupPosition)).size() > 0) {
                    LinkAttributeValue webLinkData = webLinkHashMap.get(webLinkGrpList.get(groupPosition)).get(childPosition);
                    // Links with a null or blank accessURL are ignored, so tapping them does
                    // nothing.
                    if (webLinkData != null && webLinkData.getAccessURL() != null && !webLinkData.getAccessURL().trim().isEmpty()) {
                        Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                        webViewIntent.putExtra("ACCESS_URL", webLinkData.getAccessURL().trim());
                        // A link without a title falls back to the category_information string for
                        // the web view title.
                        webViewIntent.putExtra("WEBVIEW_TITLE", webLinkData.getTitle() != null ? webLinkData.getTitle() : getActivity().getResources().getString(R.string.category_information));
                        startActivity(webViewIntent);
                    }
                }
                return false;
            }
        });
        return rootView;
    }

    /**
     * Does nothing when no section was resolved; otherwise it passes the section's locale code and
     * name to LocalizationHelper for the title and shows the section's page number.
     */
    private void sectionHeaderUtils() {
        if (currentSection != null) {

            ctgry_header_title.setText(LocalizationHelper.getInstance().getLocaleString(currentSection.getLocaleCode(), currentSection.getName()));
            ctgry_pageno.setText(currentSection.getPageNo());
            ctgry_prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens only for a non-blank previous screen code, and the code
                    // is trimmed before it is passed on; the next button below follows the same
                    // rule.
                    if (currentSection.getPrevScreen() != null && !currentSection.getPrevScreen().trim().isEmpty()) {
                        CategoryInformationUtils.getInstance().navigateToScreen(currentSection.getPrevScreen().trim(), (AppCompatActivity) getActivity());
                    }
                }
            });

            ctgry_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSection.getNextScreen() != null && !currentSection.getNextScreen().trim().isEmpty()) {
                        CategoryInformationUtils.getInstance().navigateToScreen(currentSection.getNextScreen().trim(), (AppCompatActivity) getActivity());
                    }
                }
            });
        }
    }

    /**
     * Chooses the source of the result attributes: the saved database copy leads straight to the
     * search, otherwise the attributes request runs first and its listener starts the search.
     */
    private void getKnowlegeLinks() {
        if (mydbhelper.isEntityDefAttributesSaved(SEARCH_ENTITY_KNOWLEDGEWL)) {
            resultAttr = mydbhelper.getResultDefAttributes(SEARCH_ENTITY_KNOWLEDGEWL);
            getSearchData();
        } else {
            // Offline with nothing cached, only the network dialog is shown and no links are
            // loaded.
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                Attributes searchAttribute = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", SEARCH_ENTITY_KNOWLEDGEWL);
                searchAttribute.getAttributes(getActivity(), bundle);
            } else {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getResources().getString(R.string.MSG_INFO), getActivity().getResources().getString(R.string.Label_netWorkMsg), getActivity().getResources().getString(R.string.MSG_OK));
            }
        }

    }

    /**
     * Looks up the header and list views; it must run before any code touches el_links or the
     * header fields.
     */
    private void initializeViews(View rootView) {
        ll_ctgry_header = rootView.findViewById(R.id.ll_ctgry_header);
        ctgry_prev = rootView.findViewById(R.id.ctgry_prev);
        ctgry_next = rootView.findViewById(R.id.ctgry_next);
        ctgry_header_title = rootView.findViewById(R.id.ctgry_header_title);
        ctgry_pageno = rootView.findViewById(R.id.ctgry_pageno);
        el_links = rootView.findViewById(R.id.el_links);

        ctgry_prev.setTypeface(typeFace);
        ctgry_next.setTypeface(typeFace);
    }

    /**
     * Resolves result attributes from the attributes response in priority order: the first item's
     * search entity definition (parsed attributes, or else its resultDefn JSON), then the item's
     * own attributes, then the item's resultDefn JSON. Each non-null result is saved to the
     * database before the search starts.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse data) {
            if (data != null && data.getItems() != null) {
                String searchDetailsresponseJSON = getGson().toJson(data.getItems());
                // Reads the status from getMeta() without a null check, so this path expects meta
                // on any response that has items.
                String serviceStatus = data.getMeta().getStatus();
                // Only a status of "SUCCESS", in any letter case, leads to a search; any other
                // status clears resultAttr, and no links are requested.
                if (serviceStatus.equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] userSavedSearchLstsp = getGson().fromJson(searchDetailsresponseJSON, SavedSearchDetailItem[].class);
                    if (userSavedSearchLstsp == null || userSavedSearchLstsp.length == 0) {
                        return;
                    }
                    // Only the first returned item is used; later items are ignored.
                    SearchEntityDefn searchEntityDefn = userSavedSearchLstsp[0].getSearchEntityDefn();
                    if (searchEntityDefn != null) {
                        if (searchEntityDefn.getResultAttributes() == null) {
                            // The definition arrives as a JSON string here and is parsed with Gson
                            // into ResultDefinition to get the attribute array.
                            ResultDefinition readerArray = getGson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                            resultAttr = readerArray != null ? readerArray.getAttributes() : null;
                            if (resultAttr != null) {

                                mydbhelper.saveEntityDefAttributes(SEARCH_ENTITY_KNOWLEDGEWL, resultAttr, null);
                            }
                            // The search runs even if no attributes were parsed; getSearchData
                            // then sends an empty resultDefn attributes array.
                            getSearchData();

                        } else {
                            resultAttr = searchEntityDefn.getResultAttributes();
                            if (resultAttr != null) {

                                mydbhelper.saveEntityDefAttributes(SEARCH_ENTITY_KNOWLEDGEWL, resultAttr, null);
                            }
                            getSearchData();
                        }
                    } else {
                        // Falls back to the attributes carried directly on the item, used only
                        // when the array is non-empty.
                        if (userSavedSearchLstsp[0].getResultAttributes() != null && userSavedSearchLstsp[0].getResultAttributes().length > 0) {
                            resultAttr = userSavedSearchLstsp[0].getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(SEARCH_ENTITY_KNOWLEDGEWL, resultAttr, null);
                            }
                            getSearchData();

                        } else if (userSavedSearchLstsp[0].getResultDefn() != null) {
                            // Last fallback: if this parse yields null, or the item has no
                            // resultDefn either, no search is started.
                            ResultDefinition readerArray = getGson().fromJson(userSavedSearchLstsp[0].getResultDefn(), ResultDefinition.class);
                            if (readerArray != null) {
                                resultAttr = readerArray.getAttributes();
                                if (resultAttr != null) {

                                    mydbhelper.saveEntityDefAttributes(SEARCH_ENTITY_KNOWLEDGEWL, resultAttr, null);
                                }
                                getSearchData();
                            }
                        }
                    }

                } else {
                    resultAttr = null;
                }
            }

        }
    };

    /**
     * Builds the search request, starts the post on the shared thread pool, and turns the response
     * into the grouped list. It needs selProductCategory and, ideally, resultAttr set before it
     * runs. Offline, it shows the network dialog instead.
     */
    public void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            Bundle bundle = new Bundle();
            // Null or blank paging values are reset to "0" and "20" before they are written to the
            // body and parsed to ints.
            if (this.pageIndex == null || (this.pageIndex != null && this.pageIndex.trim().isEmpty())) {
                this.pageIndex = "0";
            }
            if (this.pageSize == null || (this.pageSize != null && this.pageSize.trim().isEmpty())) {
                this.pageSize = "20";
            }
            // Anything thrown while the request is built is printed; the task below still runs
            // with whatever the bundle held by then.
            try {
                JSONObject postDataJSON = new JSONObject();
                JSONArray postAttrArray = new JSONArray();

                //Attach criteria
                {
                    // First criterion: an unnamed CONTAINS condition with an empty value.
                    JSONObject attrJSON = new JSONObject();
                    attrJSON.put("value", "");
                    attrJSON.put("condition", "CONTAINS");
                    postAttrArray.put(attrJSON);

                    // Restricts results to the selected category's code, joined with "and".
                    attrJSON = new JSONObject();
                    attrJSON.put("name", "categoryCodes");
                    attrJSON.put("value", selProductCategory.getCategoryCode());
                    attrJSON.put("condition", "EQ");
                    attrJSON.put("criteriaCondition", "and");
                    postAttrArray.put(attrJSON);

                    attrJSON = new JSONObject();
                    attrJSON.put("name", "localeId");
                    // The localeId criterion gets a value only when the session has a locale id;
                    // otherwise it is sent without a value.
                    if (userSessionInfo != null && userSessionInfo.getLocale() != null && userSessionInfo.getLocale().getId() != null) {
                        attrJSON.put("value", userSessionInfo.getLocale().getId());
                    }
                    attrJSON.put("condition", "EQ");
                    attrJSON.put("criteriaCondition", "and");
                    postAttrArray.put(attrJSON);
                }

                JSONObject resultDefnJSON = new JSONObject();

                JSONArray postResultAttrArray = new JSONArray();
                // Each result attribute is copied field by field into the resultDefn; with no
                // attributes the array stays empty.
                if (resultAttr != null && resultAttr.length > 0) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject strAttrJSON = new JSONObject();
                        strAttrJSON.put("name", resultAttr[i].getName());
                        strAttrJSON.put("type", resultAttr[i].getType());
                        strAttrJSON.put("label", resultAttr[i].getLabel());
                        strAttrJSON.put("hidden", resultAttr[i].getHidden());
                        strAttrJSON.put("alignment", resultAttr[i].getAlignment());
                        strAttrJSON.put("labelCode", resultAttr[i].getLabelCode());
                        strAttrJSON.put("displayType", resultAttr[i].getDisplayType());
                        postResultAttrArray.put(strAttrJSON);
                    }
                }
                resultDefnJSON.put("attributes", postResultAttrArray);

                postDataJSON.put("entityName", "KnowledgeWL");
                postDataJSON.put("pageIndex", this.pageIndex);
                postDataJSON.put("pageSize", this.pageSize);
                postDataJSON.put("attributes", postAttrArray);
                postDataJSON.put("resultDefn", resultDefnJSON);

                String postDataJSONStr = postDataJSON.toString();

                // The serviceUrl key is set only for a logged-in user.
                if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                    bundle.putString("serviceUrl", "/generic/searchResults");
                }
                bundle.putString("JSON_POST_DATA", postDataJSONStr);
                bundle.putInt("pageIndex", Integer.parseInt(this.pageIndex));
                bundle.putInt("pageSize", Integer.parseInt(this.pageSize));

            } catch (Exception e) {
                e.printStackTrace();
            }


            AsyncTaskListener taskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse data) {
                    // Links are built only when items exist and the first is non-null; failing
                    // that, a response carrying app messages is shown as a dialog, and any other
                    // response is ignored.
                    if (data != null && data.getItems() != null && data.getItems().size() > 0 && data.getItems().get(0) != null) {
                        try {
                            String responseJSON = getGson().toJson(data.getItems());
                            // Serializes the items back to JSON and reads them again as
                            // HomeList[], so the loose item objects become typed results.
                            HomeList[] searchResultsLst = getGson().fromJson(responseJSON, HomeList[].class);
                            if (searchResultsLst != null && searchResultsLst.length > 0) {
                                LinkedList<LinkAttributeValue> valueLinkedList = new LinkedList<>();
                                for (int i = 0; i < searchResultsLst.length; i++) {
                                    // Copies each named attribute into the matching
                                    // LinkAttributeValue field; unknown names and null values
                                    // leave fields unset. A result with attributes for title "A"
                                    // and weblinkgroup_strings "G" yields a link titled A in group
                                    // G.
                                    LinkAttributeValue liAttributeValue = new LinkAttributeValue();
                                    com.selvimex.domain.home.Attributes[] attributes = searchResultsLst[i].getAttributes();
                                    // Results without any attributes are skipped and never added
                                    // to the list.
                                    if (attributes != null && attributes.length > 0) {
                                        for (com.selvimex.domain.home.Attributes attr : attributes) {
                                            if (attr == null || attr.getName() == null) {
                                                continue;
                                            }
                                            switch (attr.getName()) {
                                                case "title":
                                                    if (attr.getValue() != null) {
                                                        liAttributeValue.setTitle(attr.getValue());
                                                    }
                                                    break;
                                                case "accessURL":
                                                    if (attr.getValue() != null) {
                                                        liAttributeValue.setAccessURL(attr.getValue());
                                                    }
                                                    break;
                                                case "source":
                                                    if (attr.getValue() != null) {
                                                        liAttributeValue.setSource(attr.getValue());
                                                    }
                                                    break;
                                                case "weblinkgroup_strings":
                                                    if (attr.getValue() != null) {
                                                        liAttributeValue.setWeblinkgroup_strings(attr.getValue());
                                                    }
                                                    break;
                                                case "categoryCodes":
                                                    if (attr.getValue() != null) {
                                                        liAttributeValue.setCategoryCodes(attr.getValue());
                                                    }
                                                    break;
                                                case "categoryNames":
                                                    if (attr.getValue() != null) {
                                                        liAttributeValue.setCategoryNames(attr.getValue());
                                                    }
                                                    break;
                                                case "id":
                                                    if (attr.getValue() != null) {
                                                        liAttributeValue.setId(attr.getValue());
                                                    }
                                                    break;
                                                case "master_Id":
                                                    if (attr.getValue() != null) {
                                                        liAttributeValue.setMaster_Id(attr.getValue());
                                                    }
                                                    break;

                                            }
                                        }
                                        valueLinkedList.add(liAttributeValue);
                                    }
                                }
                                // Replaces the holder's list, so only this response feeds
                                // prepareWebGroupLinks.
                                listAttributeValue.setValueLinkedList(valueLinkedList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even if parsing threw, so the list is always regrouped and
                            // given a new adapter over the shared group list and map.
                            prepareWebGroupLinks();
                            CtgryLinkExpandableListAdapter expandableListAdapter = new CtgryLinkExpandableListAdapter((AppCompatActivity) getActivity(), webLinkGrpList, webLinkHashMap);
                            el_links.setAdapter(expandableListAdapter);
                        }
                    } else if (data != null && data.getMeta() != null && data.getMeta().getAppMessages() != null && data.getMeta().getAppMessages().size() > 0) {
                        handleFailureData(data.getMeta());
                    }

                }

                @Override
                public void OnTaskInProgress(int total) {

                }
            };
            GenericSearchEntityResultsAsyncTaskPost genericSearchEntityResultsAsyncTaskPost = new GenericSearchEntityResultsAsyncTaskPost((AppCompatActivity) getActivity(), bundle, taskListener);
            genericSearchEntityResultsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getResources().getString(R.string.MSG_INFO), getActivity().getResources().getString(R.string.Label_netWorkMsg), getActivity().getResources().getString(R.string.MSG_OK));
        }

    }

    // Groups the fetched links by their web link group, keeping the order in which groups first appear
    private void prepareWebGroupLinks() {
        // Links without a group name are skipped. For example, links A in g1, B in g2 and C in g1
        // give webLinkGrpList [g1, g2] and map entries g1 -> [A, C] and g2 -> [B].
        if (listAttributeValue != null && listAttributeValue.getValueLinkedList() != null && listAttributeValue.getValueLinkedList().size() > 0) {
            for (LinkAttributeValue LinkAttrVal : listAttributeValue.getValueLinkedList()) {
                if (LinkAttrVal == null || LinkAttrVal.getWeblinkgroup_strings() == null) {
                    continue;
                }
                if (webLinkHashMap != null) {
                    if (!webLinkHashMap.containsKey(LinkAttrVal.getWeblinkgroup_strings())) {
                        LinkedList<LinkAttributeValue> hashMapProdAttr = new LinkedList<LinkAttributeValue>();
                        hashMapProdAttr.add(LinkAttrVal);
                        webLinkHashMap.put(LinkAttrVal.getWeblinkgroup_strings(), hashMapProdAttr);
                        webLinkGrpList.add(LinkAttrVal.getWeblinkgroup_strings());
                    } else {
                        LinkedList<LinkAttributeValue> hashMapProdAttr = webLinkHashMap.get(LinkAttrVal.getWeblinkgroup_strings());
                        // A key present with a null list gets a new list, so the link is still
                        // kept.
                        if (hashMapProdAttr == null) {
                            hashMapProdAttr = new LinkedList<LinkAttributeValue>();
                        }
                        hashMapProdAttr.add(LinkAttrVal);
                        webLinkHashMap.put(LinkAttrVal.getWeblinkgroup_strings(), hashMapProdAttr);
                    }
                }
            }
        }
    }

    /**
     * Joins every app message's short description, each followed by a newline, into one dialog;
     * messages "x" and "y" give "x\ny\n". Exceptions are only printed.
     */
    public void handleFailureData(ResponseMeta metaData) {

        try {
            if (metaData != null && metaData.getAppMessages() != null && metaData.getAppMessages().size() > 0) {
                String messages = "";
                for (int i = 0; i < metaData.getAppMessages().size(); i++) {
                    messages += metaData.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getResources().getString(R.string.info), messages, getActivity().getResources().getString(R.string.ok));

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the WebLinkGroups catalog from the local database and keeps only the first catalog's
     * entry caches; any exception is printed and leaves the list empty.
     */
    private void processWebLinkGroups() {
        try {

            webLinkGroupCatalogEntryCaches = new ArrayList<>();
            List<CatalogItem> catalogItemsList = CatalogUtils.getInstance().getCatalogsFromDB("WebLinkGroups", (AppCompatActivity) getActivity());
            if (catalogItemsList != null && catalogItemsList.size() != 0) {
                webLinkGroupCatalogEntryCaches.addAll(catalogItemsList.get(0).getCatalogEntryCaches());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a new Gson instance on each call; no instance is shared between parses.
     */
    private Gson getGson() {
        return new Gson();
    }
}
