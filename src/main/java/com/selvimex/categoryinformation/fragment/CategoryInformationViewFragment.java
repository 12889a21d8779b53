/*
 * Shows one product category as a screen with two modes: a summary of preview cards and
 * related-item tiles, and a details mode with an expandable list of sections, switched by two
 * buttons. All list data comes from the CategoryInformationUtils singleton, which is asked to
 * build the card, grid and section lists when any of them is missing. Card values are then filled
 * from the selected product category. Tapping a tile either starts the knowledge search activity
 * with a JSON request built from the tile's attributes, or opens a related-products fragment.
 * Tapping a section with no child list navigates to that section's screen.
 */
package com.selvimex.categoryinformation.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.adapter.CategoryPreviewCardAdapter;
import com.selvimex.categoryinformation.adapter.CategoryRelatedGridAdapter;
import com.selvimex.categoryinformation.adapter.CtgrySectionExpandableListAdapter;
import com.selvimex.categoryinformation.common.Attribute;
import com.selvimex.categoryinformation.common.CategoryInformationUtils;
import com.selvimex.categoryinformation.common.CategoryPanelCardItem;
import com.selvimex.categoryinformation.common.CategoryPanelGridItem;
import com.selvimex.categoryinformation.common.CategorySection;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.product.ProductCategory;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.widget.MZVerticalExpandableListView;
import com.selvimex.widget.MZVerticalGridview;
import com.selvimex.widget.MZVerticalListView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold the inflated views plus the lists that processScreenData hands to the adapters.
 * The click listeners read those same lists and index them by the clicked position, so a list and
 * its adapter must stay paired.
 */
public class CategoryInformationViewFragment extends Fragment implements Constants {


    TextView tv_ctgry_title;
    LinearLayout ll_title;
    MZVerticalListView lv_ctgry_card;
    /**
     * Created in onCreateView; launchKnowledge uses it to look up the saved result-attribute
     * definitions for an entity.
     */
    private LookupDataBaseHelper dbHelper;
    Button btn_ctgry_summary, btn_ctgry_details;
    MZVerticalGridview gv_ctgry_tiles;
    MZVerticalExpandableListView elv_ctgry_inf;
    CardView cv_switch;
    InputMethodManager imm;
    /**
     * Set in processScreenData from the helper; stays null if the helper has no grid items, which
     * is why the grid click listener checks it before indexing.
     */
    LinkedList<CategoryPanelGridItem> categoryPanelGrid;
    CategoryRelatedGridAdapter relatedItemGridAdapter;
    /**
     * Set in processScreenData; the group click listener looks up the clicked section here by its
     * group position.
     */
    LinkedList<CategorySection> categorySectionsList;
    CategoryPreviewCardAdapter cardItemsAdapter;
    CtgrySectionExpandableListAdapter sectionAdapter;
    /**
     * Reset to null at the start of every launchKnowledge call, so a definition from an earlier
     * tile never leaks into the next request.
     */
    ResultAttribute[] resultAttr;
    /**
     * Read once in each onCreateView, before processScreenData. It may be null; then card values
     * are not filled and attributes mapped to categoryCode get no value.
     */
    ProductCategory selProductCategory;

    /**
     * Created in onCreateView rather than in the constructor because loading it needs the
     * activity's assets.
     */
    public Typeface typeFace = null;

    public CategoryInformationViewFragment() {
        // Required empty public constructor
    }


    /**
     * The order of steps matters. Views are bound first, then the database helper and labels are
     * set up, then the selected category is read, then data is bound, and only after that are the
     * listeners attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.category_info_view, container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");

        // Must run before anything below, because the setText calls and listener registrations
        // dereference the view fields it assigns.
        initializeViews(fragView);
        dbHelper = new LookupDataBaseHelper((AppCompatActivity) getActivity());
        // Each label is resolved through LocalizationHelper from a locale string id paired with a
        // plain string id.
        btn_ctgry_details.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.locale_label_information, R.string.label_information));
        btn_ctgry_summary.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_SUMMARY, R.string.label_summary));
        selProductCategory = CategoryInformationUtils.getInstance().getSelectedProductCategory();
        // Runs after selProductCategory is assigned, because it copies that category's code and
        // name into the card items.
        processScreenData();

        // Summary mode shows the card list and tile grid and hides the section list. The active
        // button gets the white background and the other gets the header color.
        btn_ctgry_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                elv_ctgry_inf.setVisibility(View.GONE);
                lv_ctgry_card.setVisibility(View.VISIBLE);
                gv_ctgry_tiles.setVisibility(View.VISIBLE);
                btn_ctgry_summary.setBackgroundColor(getResources().getColor(R.color.white_color));
                btn_ctgry_details.setBackgroundColor(getResources().getColor(R.color.header_color));

            }
        });

        // Details mode is the exact mirror of summary mode: only the section list is visible, and
        // the button colors are swapped.
        btn_ctgry_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                elv_ctgry_inf.setVisibility(View.VISIBLE);
                lv_ctgry_card.setVisibility(View.GONE);
                gv_ctgry_tiles.setVisibility(View.GONE);
                btn_ctgry_details.setBackgroundColor(getResources().getColor(R.color.white_color));
                btn_ctgry_summary.setBackgroundColor(getResources().getColor(R.color.header_color));

            }
        });
        elv_ctgry_inf.setExpanded(true);
        gv_ctgry_tiles.setExpanded(true);
        // The clicked position i indexes categoryPanelGrid directly. The null and size guards stop
        // a click from landing before processScreenData has supplied any items.
        gv_ctgry_tiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (categoryPanelGrid != null && categoryPanelGrid.size() > 0) {
                    CategoryPanelGridItem selGridItem = categoryPanelGrid.get(i);
                    if (selGridItem != null) {
                        // Tiles flagged with isSBExist go to launchSelectedSB. Otherwise only an
                        // ACL code equal to SB_PRODUCTS (trimmed, any case) does anything, and any
                        // other code ignores the click.
                        if (selGridItem.isSBExist()) {
                            launchSelectedSB(selGridItem, i, adapterView.findViewById(R.id.ctgry_item_count_text));
                        } else {
                            if (selGridItem.getItemAclCode() != null && selGridItem.getItemAclCode().trim().equalsIgnoreCase("SB_PRODUCTS")) {
                                String selectedEntityName = selGridItem.getItemEntityName();
                                Bundle productModelBundle = new Bundle();
                                // The related-products fragment receives the tile's entity name
                                // under the key entity_name.
                                productModelBundle.putString("entity_name", selectedEntityName);
                                CategoryRelatedProductsFragment relatedProductsFragment = new CategoryRelatedProductsFragment();
                                // NavigationHandler is given ctgry_view_container as the target,
                                // along with a fresh transaction from the activity's fragment
                                // manager.
                                NavigationHandler.getInstance().navigateToFragment(R.id.ctgry_view_container,
                                        getActivity().getSupportFragmentManager(),
                                        getActivity().getSupportFragmentManager().beginTransaction(),
                                        relatedProductsFragment, productModelBundle);
                            }
                        }
                    }
                }


            }
        });

        // Returning false leaves expand and collapse to the ExpandableListView, so groups still
        // open normally. Navigation happens only for a section whose child list is null; an empty
        // but non-null child list does not navigate.
        elv_ctgry_inf.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int index, long l) {

                if (categorySectionsList != null) {

                    CategorySection category = categorySectionsList.get(index);
                    if (category != null && category.getSectionCode() != null) {
                        if (category.getChildSections() == null) {
                            CategoryInformationUtils.getInstance().navigateToScreen(category.getSectionCode().trim(), (AppCompatActivity) getActivity());
                        }

                    }

                }
                return false;
            }
        });

        return fragView;

    }

    /**
     * Binds the three data lists to their views. An exception anywhere is caught and printed, so a
     * failure part-way leaves the remaining views without adapters.
     */
    private void processScreenData() {
        try {
            if (CategoryInformationUtils.getInstance().getCategoryPanelCardItemsList() == null ||
                    CategoryInformationUtils.getInstance().getCategorySectionsList() == null ||
                    CategoryInformationUtils.getInstance().getCategoryPanelGridItems() == null) {

                // If any one of the three lists is null, the helper is asked to rebuild them. The
                // getters are read again below and may still return null, which every later step
                // checks for.
                CategoryInformationUtils.getInstance().processCategoryViewScreenCards((AppCompatActivity) getActivity());
            }
            LinkedList<CategoryPanelCardItem> panelItems = CategoryInformationUtils.getInstance().getCategoryPanelCardItemsList();
            if (panelItems != null) {
                if (selProductCategory != null) {
                    // Fill card values from the selected category by their model key
                    for (CategoryPanelCardItem val : panelItems) {
                        if (val != null && val.getMapModelKey() != null && !val.getMapModelKey().trim().isEmpty()) {
                            // Only two model keys are mapped. For categoryCode, a key of "
                            // categoryCode " matches after trimming and the value becomes the
                            // category code, or "" when that is null. Any other key leaves the
                            // item's value unchanged.
                            switch (val.getMapModelKey().trim()) {
                                case "categoryCode":
                                    val.setValue(selProductCategory.getCategoryCode() != null ? selProductCategory.getCategoryCode() : "");
                                    break;
                                case "intls[0].name":
                                    // Uses the first localized name, falling back to "" when the
                                    // list is null or empty, its first entry is null, or that
                                    // entry's name is null.
                                    val.setValue(selProductCategory.getIntls() != null && selProductCategory.getIntls().size() > 0 &&
                                            selProductCategory.getIntls().get(0) != null && selProductCategory.getIntls().get(0).getName() != null ?
                                            selProductCategory.getIntls().get(0).getName() : "");
                            }
                        }
                    }
                }

                cardItemsAdapter = new CategoryPreviewCardAdapter(((AppCompatActivity) getActivity()),
                        panelItems);
                lv_ctgry_card.setAdapter(cardItemsAdapter);
            }
            categoryPanelGrid = CategoryInformationUtils.getInstance().getCategoryPanelGridItems();
            if (categoryPanelGrid != null) {
                // The grid adapter also receives selProductCategory, which may be null here.
                relatedItemGridAdapter = new CategoryRelatedGridAdapter(((AppCompatActivity) getActivity()), categoryPanelGrid, selProductCategory);
                gv_ctgry_tiles.setAdapter(relatedItemGridAdapter);
            }

            // A null or empty section list hides the summary/details switch card and disables the
            // left navigation drawer, leaving only the summary views in use.
            categorySectionsList = CategoryInformationUtils.getInstance().getCategorySectionsList();
            if (categorySectionsList != null) {
                CategoryInformationUtils.getInstance().setCategorySectionsList(categorySectionsList);
                if (categorySectionsList != null) {
                    if (categorySectionsList.size() > 0) {
                        sectionAdapter = new CtgrySectionExpandableListAdapter(((AppCompatActivity) getActivity()),
                                categorySectionsList);
                        elv_ctgry_inf.setAdapter(sectionAdapter);
                    } else {
                        cv_switch.setVisibility(View.GONE);
                        CategoryInformationUtils.getInstance().disableLeftNavDrawer();
                    }
                }
            } else {
                cv_switch.setVisibility(View.GONE);
                CategoryInformationUtils.getInstance().disableLeftNavDrawer();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Knowledge tiles are acted on only while the device is online. When offline, the network
     * dialog appears for every tile that reaches this method, whatever its ACL code. An online
     * tile whose code is not SB_KNOWLEDGE does nothing.
     */
    private void launchSelectedSB(CategoryPanelGridItem selectedGridItem, int position, View sbCountView) {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            if (selectedGridItem != null && selectedGridItem.getItemAclCode() != null) {
                if (selectedGridItem.getItemAclCode().trim().equalsIgnoreCase("SB_KNOWLEDGE")) {
                    // navigate to global search result screen
                    launchKnowledge(selectedGridItem);
                }
            }
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null,
                    getActivity().getResources().getString(R.string.MSG_INFO),
                    getActivity().getResources().getString(R.string.Label_netWorkMsg),
                    getActivity().getResources().getString(R.string.MSG_OK));
        }

    }

    /**
     * Builds a JSON search request containing the entity name, page index 0, page size 20, a
     * filter attribute array and a result definition. It then starts the knowledge global search
     * activity with that request and a set of flags in the extras.
     */
    private void launchKnowledge(CategoryPanelGridItem gridItem) {
        try {
            // The saved definition is keyed by entity name plus a suffix; for example, the entity
            // Doc is looked up as Doc_CtgryRelatedItemCount.
            String entityName = "";
            if (gridItem.getItemEntityName() != null) {
                entityName = gridItem.getItemEntityName();
            }
            resultAttr = null;
            if (dbHelper.isEntityDefAttributesSaved((entityName + "_CtgryRelatedItemCount"))) {
                // resultAttr is a field, not a local. If no definition is saved for this entity,
                // it stays null and no result names are sent.
                resultAttr = dbHelper.getResultDefAttributes((entityName + "_CtgryRelatedItemCount"));
            }
            LinkedList<Attribute> selAttributes = gridItem.getAttributes();
            JSONObject solrFetchRequest = new JSONObject();
            JSONArray attributesArray = new JSONArray();
            JSONObject attributeDetails = new JSONObject();
            // Each attribute becomes one object whose name, condition and value keys are written
            // only when non-blank, all trimmed. A blank value falls back to the category code when
            // the map key is categoryCode, in any case. For example, value "  " with map key
            // CATEGORYCODE and code "A12 " gives value A12. A null value adds no value key. With
            // no attributes, the array stays empty.
            if (selAttributes != null && selAttributes.size() > 0) {
                if (selAttributes.size() == 1) {
                    if (selAttributes.get(0).getAttributeName() != null && !selAttributes.get(0).getAttributeName().trim().isEmpty()) {
                        attributeDetails.put("name", selAttributes.get(0).getAttributeName().trim());
                    }
                    if (selAttributes.get(0).getAttributeCondition() != null && !selAttributes.get(0).getAttributeCondition().trim().isEmpty()) {
                        attributeDetails.put("condition", selAttributes.get(0).getAttributeCondition().trim());
                    }
                    if (selAttributes.get(0).getAttributeValue() != null) {
                        if (!selAttributes.get(0).getAttributeValue().trim().isEmpty()) {
                            attributeDetails.put("value", selAttributes.get(0).getAttributeValue().trim());
                        } else {
                            if (selAttributes.get(0).getAttributeMapModalKey() != null && !selAttributes.get(0).getAttributeMapModalKey().trim().isEmpty()) {
                                if (selProductCategory != null &&
                                        selAttributes.get(0).getAttributeMapModalKey().trim().equalsIgnoreCase("categoryCode") &&
                                        selProductCategory.getCategoryCode() != null &&
                                        !selProductCategory.getCategoryCode().trim().isEmpty()) {
                                    attributeDetails.put("value", selProductCategory.getCategoryCode().trim());

                                }
                            }
                        }
                    }

                    // The single object is appended even when none of its keys were set, so the
                    // array always has one entry in this branch.
                    attributesArray.put(attributeDetails);
                } else {

                    for (int i = 0; i < selAttributes.size(); i++) {
                        JSONObject attrObj = new JSONObject();
                        // In the multi-attribute branch, null entries are skipped entirely rather
                        // than adding an empty object.
                        if (selAttributes.get(i) != null) {

                            if (selAttributes.get(i).getAttributeName() != null && !selAttributes.get(i).getAttributeName().trim().isEmpty()) {
                                attrObj.put("name", selAttributes.get(i).getAttributeName().trim());
                            }
                            if (selAttributes.get(i).getAttributeCondition() != null && !selAttributes.get(i).getAttributeCondition().trim().isEmpty()) {
                                attrObj.put("condition", selAttributes.get(i).getAttributeCondition().trim());
                            }
                            if (selAttributes.get(i).getAttributeValue() != null) {
                                if (!selAttributes.get(i).getAttributeValue().trim().isEmpty()) {
                                    attrObj.put("value", selAttributes.get(i).getAttributeValue().trim());
                                } else {
                                    if (selAttributes.get(i).getAttributeMapModalKey() != null && !selAttributes.get(i).getAttributeMapModalKey().trim().isEmpty()) {
                                        if (selProductCategory != null &&
                                                selAttributes.get(i).getAttributeMapModalKey().trim().equalsIgnoreCase("categoryCode") &&
                                                selProductCategory.getCategoryCode() != null &&
                                                !selProductCategory.getCategoryCode().trim().isEmpty()) {
                                            attrObj.put("value", selProductCategory.getCategoryCode().trim());

                                        }
                                    }
                                }
                            }
                            attributesArray.put(attrObj);
                        }
                    }

                }

            }
            JSONObject resultDefn = new JSONObject();
            JSONArray resultAttrArray = new JSONArray();
            // A JSONException while adding result names is caught here, so the search still
            // launches with the names collected up to that point.
            try {
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject resultAttrObject = new JSONObject();
                        resultAttrObject.put("name", resultAttr[i].getName());
                        resultAttrArray.put(resultAttrObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // resultDefn always carries an attributes key, as an empty array when no saved
            // definition exists.
            resultDefn.put("attributes", resultAttrArray);
            solrFetchRequest.put("entityName", entityName);
            solrFetchRequest.put("pageIndex", 0);
            solrFetchRequest.put("pageSize", 20);
            solrFetchRequest.put("attributes", attributesArray);
            solrFetchRequest.put("resultDefn", resultDefn);
            Bundle searchBundle = new Bundle();
            searchBundle.putString("search_request", solrFetchRequest.toString());
            // A card layout JSON is read from the app assets and passed to the search screen under
            // INBOX_JSON, next to the request under search_request.
            String gblSearchMsg = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "ko_gbl_search_card.json");
            searchBundle.putString("INBOX_JSON", gblSearchMsg);
            Intent gblSearchIntent = new Intent("com.selvimex.activity_knowledge_center_global_search_results_activity");
            // setClassName makes the intent explicit: it targets GlobalSearchResultDisplayActivity
            // inside this app's own package, as well as carrying the custom action.
            gblSearchIntent.setClassName(getActivity().getPackageName(), "com.selvimex.knowledgecenter.activity"
                    + ".GlobalSearchResultDisplayActivity");
            // These extras mark the launch as a global search with empty search text, not a quick
            // search, and with product filtering not yet applied.
            searchBundle.putString("type_of_search", "global_search");
            searchBundle.putBoolean("PRODUCTFILTER_DONE", false);
            searchBundle.putString("search_text", "");
            searchBundle.putBoolean("IS_QUICK_SEARCH", false);
            searchBundle.putBoolean("isFromGlobalSearch", true);
            searchBundle.putBoolean("isFromMyProducts", true);
            gblSearchIntent.putExtras(searchBundle);
            // The knowledge search screen reads its source and entity from the knowledge center specs.
            KnowledgeCenterSpecs.getInstance().setContainerID((AppCompatActivity) getActivity(), R.id.ctgry_view_container);
            KnowledgeCenterSpecs.getInstance().initForGlobalSearch((AppCompatActivity) getActivity(), "SB_KNOWLEDGE_CENTER");
            // Any exception while building the request or starting the activity is caught and
            // printed, leaving the user on this screen.
            startActivity(gblSearchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * findViewById returns null for an id missing from category_info_view; the later calls in
     * onCreateView would then throw on that field.
     */
    private void initializeViews(View view) {
        cv_switch = view.findViewById(R.id.cv_switch);
        ll_title = view.findViewById(R.id.ll_title);
        tv_ctgry_title = view.findViewById(R.id.tv_ctgry_title);
        lv_ctgry_card = view.findViewById(R.id.lv_ctgry_card);
        gv_ctgry_tiles = view.findViewById(R.id.gv_ctgry_tiles);
        elv_ctgry_inf = view.findViewById(R.id.elv_ctgry_inf);
        btn_ctgry_summary = view.findViewById(R.id.btn_ctgry_summary);
        btn_ctgry_details = view.findViewById(R.id.btn_ctgry_details);
    }

    private Gson getGson() {
        // A new Gson instance is returned on every call; no instance is cached.
        return new Gson();
    }

    /**
     * Joins the short description of every app message, each followed by a newline, into one
     * dialog. For example, messages A and B give "A\nB\n". A null meta or an empty message list
     * shows nothing.
     */
    public void handleFailureData(ResponseMeta responseMeta) {
        try {
            if (responseMeta != null && responseMeta.getAppMessages() != null &&
                    responseMeta.getAppMessages().size() > 0) {
                String appMsg = "";
                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                    appMsg = appMsg + responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null,
                        getActivity().getResources().getString(R.string.info),
                        appMsg, getActivity().getResources().getString(R.string.ok));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
