/*
 * Shows the products of the currently selected category in a list. On view creation it needs
 * result attributes for the entity named in the arguments. It reads them from the local lookup
 * database, or fetches them with a CountAttributes task, caching them when they arrive as a plain
 * attribute list. Either path then calls getRelatedProducts, which posts a category search whose
 * callback fills the list adapter or shows the server's messages. resultAttr, entityName and
 * displayAttributes are fields shared between onCreateView and these asynchronous callbacks.
 * onResume and onPause disable and re-enable the left navigation drawer, and onPause also puts
 * back the action bar title and icon this fragment replaced.
 */
package com.selvimex.categoryinformation.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.CountAttributes;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.adapter.CtgryRelProductItemsAdapter;
import com.selvimex.categoryinformation.common.CategoryInformationUtils;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductCategory;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryRelatedProductsFragment extends Fragment
{
    ListView lv_ctgry_products;
    private LookupDataBaseHelper dbHelper;
    Typeface typeFace;

    TextView tv_section_title;
    TextView tv_back;

    String entityName = null;
    /**
     * Attribute definitions whose names become the search's result columns; set from the cache or
     * the count response before getRelatedProducts runs, and when null the search asks for an
     * empty attribute list.
     */
    ResultAttribute[] resultAttr;
    /**
     * Category chosen elsewhere, read from the shared CategoryInformationUtils singleton; its code
     * is the search filter value.
     */
    ProductCategory selProductCategory;

    /**
     * Attribute list handed to the adapter; cleared before each search so the adapter is replaced
     * only when the new response yields attributes.
     */
    List<Attributes> displayAttributes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.ctgry_related_products, container, false);

        // Loaded before setActivityActionActionBar, which applies this typeface to the close icon.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        initializeViews(rootView);
        setActivityActionActionBar();

        dbHelper = new LookupDataBaseHelper((AppCompatActivity)getActivity());
        selProductCategory = CategoryInformationUtils.getInstance().getSelectedProductCategory();

        // The entity comes only from the "entity_name" argument; without it no request is made and
        // the list stays empty.
        entityName = null;
        if(getArguments() != null &&  getArguments().containsKey("entity_name"))
        {
            entityName = getArguments().getString("entity_name");
            if(entityName != null)
            {
                // The cache key is the entity name plus a fixed suffix, e.g. "Order" gives
                // "Order_CtgryRelatedItemCount"; the saves below use the same key, so a later
                // visit skips the network call.
                if (dbHelper.isEntityDefAttributesSaved(entityName+"_CtgryRelatedItemCount"))
                {
                    resultAttr = dbHelper.getResultDefAttributes(entityName+"_CtgryRelatedItemCount");
                    getRelatedProducts();
                }
                else  // Entity Attes not in DataBase so get it from server
                {
                    // CountAttributes reads the entity under "entityName", a different key from
                    // the fragment's own argument.
                    final Bundle bundle = new Bundle();
                    bundle.putString("entityName",entityName);

                    CountAttributes countAttrTask = new CountAttributes(getActivity(), bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int taskStatus) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            // A null response or null items list ends here silently, with no
                            // search and no message.
                            if (mizeResponse != null && mizeResponse.getItems() != null) {

                                // The generic items are re-serialised to JSON so Gson can rebuild
                                // them as typed SavedSearchDetailItem objects.
                                String jsonItems = getGson().toJson(mizeResponse.getItems());

                                // The status is compared ignoring case; any other status clears
                                // resultAttr and posts no search.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    SavedSearchDetailItem[] searchDetailItems = getGson().fromJson(jsonItems, SavedSearchDetailItem[].class);
                                    // Only the first item is read; an empty items list posts no
                                    // search.
                                    if (searchDetailItems == null || searchDetailItems.length == 0)
                                        return;
                                    SearchEntityDefn searchDef = searchDetailItems[0].getSearchEntityDefn();

                                    if (searchDef != null) {
                                        // When the definition has no attribute list, attributes
                                        // are parsed from the result definition JSON; they are
                                        // not cached, but the search is still posted.
                                        if (searchDef.getResultAttributes() == null) {
                                            Log.d("INB Adapter", " got attrs null ");
                                            // The result definition is a JSON string; its parsed
                                            // attributes are used for this search only.
                                            ResultDefinition resultDefinition = getGson().fromJson(searchDef.getResultDefn(), ResultDefinition.class);
                                            resultAttr = resultDefinition.getAttributes();
                                            getRelatedProducts();

                                        } else
                                        {
                                            resultAttr = searchDef.getResultAttributes();

                                            if(bundle != null)
                                            {
                                                if(resultAttr != null)
                                                    dbHelper.saveEntityDefAttributes(entityName+"_CtgryRelatedItemCount", resultAttr);

                                                getRelatedProducts();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Without a search definition, the item's own attributes
                                        // are used and cached; the result-definition fallback sets
                                        // resultAttr without caching it.
                                        if (searchDetailItems[0].getResultAttributes() != null) {
                                            resultAttr = searchDetailItems[0].getResultAttributes();
                                            if (resultAttr != null)
                                                dbHelper.saveEntityDefAttributes(entityName+"_CtgryRelatedItemCount", resultAttr);

                                            getRelatedProducts();
                                        }
                                        else if(searchDetailItems[0].getResultDefn() != null)
                                        {
                                            ResultDefinition resultDefinition = getGson().fromJson(searchDetailItems[0].getResultDefn(), ResultDefinition.class);
                                            resultAttr = resultDefinition.getAttributes();
                                            getRelatedProducts();
                                        }
                                    }
                                } else
                                    resultAttr = null;



                            }
                        }
                    }, true);

                    // Runs asynchronously, so onCreateView returns the empty list first and the
                    // adapter is set later from the search callback.
                    countAttrTask.execute();
                }
            }
        }
        return rootView;
    }
    /**
     * Takes the title and close-icon views from the host activity's custom action bar; with no
     * custom view both fields stay null and onPause skips restoring them.
     */
    private void setActivityActionActionBar() {
        View customAction = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
        if (customAction != null) {
            tv_section_title = (TextView) customAction.findViewById(R.id.tv_ctgry_inf_section_title);
            tv_section_title.setTypeface(null, Typeface.BOLD);
            tv_section_title.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LABEL_CODE_PRODUCTS, R.string.STRING_PRODUCTS));

            tv_back = (TextView) customAction.findViewById(R.id.tv_ctgry_inf_back);
            tv_back.setText(R.string.ICON_CLOSE);
            tv_back.setTypeface(typeFace);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // The drawer stays disabled while this screen is in front and is re-enabled in onPause.
        CategoryInformationUtils.getInstance().disableLeftNavDrawer();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The action bar belongs to the host activity, so the category information title and
        // left-arrow icon are put back when this fragment leaves the foreground.
        if (tv_section_title != null)
            tv_section_title.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.Label_CTGRY_INFO, R.string.category_information));


        if (tv_back != null)
            tv_back.setText(R.string.arrow_left8);

        CategoryInformationUtils.getInstance().enableLeftNavDrawer();
    }

    private void initializeViews(View rootView)
    {
        lv_ctgry_products = (ListView)rootView.findViewById(R.id.lv_ctgry_products);

    }
    /**
     * Builds the search body and posts it to "/generic/searchResults". With category code "C1" and
     * attributes "sku" and "name", the body is {"entityName":…, "pageIndex":0, "pageSize":10,
     * "attributes":[{"name":"master_CategoryCode","condition":"IN","value":"C1"}],
     * "resultDefn":{"attributes":[{"name":"sku"},{"name":"name"}]}}, so only the first ten results
     * are asked for.
     */
    private void getRelatedProducts()
    {
        try
        {
            // When offline an info dialog is shown and no request is sent.
            if(ConnectionManager.getInstance().isInternetAvailable(getActivity()))
            {
                JSONObject postObject = new JSONObject();
                JSONArray attrib = new JSONArray();
                JSONObject attrObject = new JSONObject();
                attrObject.put("name","master_CategoryCode");
                attrObject.put("condition","IN");
                // Without a category code the filter entry is sent with no "value" key.
                if(selProductCategory != null && selProductCategory.getCategoryCode() != null)
                    attrObject.put("value",selProductCategory.getCategoryCode());
                attrib.put(attrObject);

                JSONObject resultDefnObj = new JSONObject();
                JSONArray resultDefAttrArray = new JSONArray();
                if (resultAttr !=  null)
                {
                    for (int a = 0; a < resultAttr.length; a++)
                    {
                        JSONObject resObj = new JSONObject();
                        resObj.put("name",resultAttr[a].getName());
                        resultDefAttrArray.put(resObj);
                    }
                }
                resultDefnObj.put("attributes",resultDefAttrArray);

                postObject.put("entityName", entityName);
                postObject.put("pageIndex", 0);
                postObject.put("pageSize", 10);
                postObject.put("attributes", attrib);
                postObject.put("resultDefn",resultDefnObj);

                AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int taskStatus) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        // Parsing happens only when the first item exists; otherwise control falls
                        // through to the message check below.
                        if (response != null && response.getItems() != null && response.getItems().size() > 0)
                        {
                            if(response.getItems().get(0) != null)
                            {
                                try {
                                    String responseMsgStr = getGson().toJson(response.getItems());
                                    HomeList[] items;

                                    items = getGson().fromJson(responseMsgStr, HomeList[].class);

                                    if (items != null && items.length > 0)
                                    {
                                        // Each pass overwrites displayAttributes, so it ends as
                                        // the last item's attribute list, which the adapter gets
                                        // together with all items.
                                        for(int a=0;a < items.length; a++) {
                                            Attributes[] itemAtt = items[a].getAttributes();
                                            displayAttributes = Arrays.asList(itemAtt);
                                        }
                                    }
                                    if(displayAttributes !=null) {
                                        CtgryRelProductItemsAdapter ctgryRelProductsAdapter = new CtgryRelProductItemsAdapter((AppCompatActivity) getActivity(), displayAttributes,items);

                                        lv_ctgry_products.setAdapter(ctgryRelProductsAdapter);
                                    }
                                    // Both the success path and a parse exception return here, so
                                    // server messages are only shown when no usable item came
                                    // back.
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                        }
                        // The failure dialog appears only when the meta carries at least one app
                        // message; otherwise the callback ends with no feedback.
                        if(response != null && response.getMeta() != null &&
                                response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0)
                        {
                            handleFailureData(response.getMeta());
                        }
                    }
                };

                // GenericAsyncTask reads the method, body and relative URL from these three bundle
                // keys.
                Bundle argsbundle = new Bundle();
                argsbundle.putString("REQUEST_TYPE", "POST");
                argsbundle.putString("postString", postObject.toString());
                argsbundle.putString("URL", "/generic/searchResults");

                displayAttributes = null;
                GenericAsyncTask homeProductsTask = new GenericAsyncTask((AppCompatActivity) getActivity(), argsbundle, asyncTaskListener);
                homeProductsTask.execute();
            }
            else
            {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getResources().getString(R.string.MSG_INFO),
                        getActivity().getResources().getString(R.string.Label_netWorkMsg), getActivity().getResources().getString(R.string.MSG_OK));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Joins each message's short description with a trailing newline, e.g. "A" and "B" give
     * "A\nB\n", and shows the result in one info dialog with an OK button.
     */
    public void handleFailureData(ResponseMeta responseMeta)
    {
        try {
            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String errorMessage = "";
                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                    AppMessage appMessage = responseMeta.getAppMessages().get(i);
                    errorMessage = errorMessage + appMessage.getShortDesc() + "\n";
                }

                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getResources().getString(R.string.info), errorMessage, getActivity().getResources().getString(R.string.ok));
            }
        } catch (JsonSyntaxException jsonException) {
            jsonException.printStackTrace();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
    /**
     * Builds a new Gson on every call; no instance is shared between conversions.
     */
    private Gson getGson() {
        return new Gson();
    }
}
