/*
 * Shows the related-products section of a product-information view: products that share the
 * current serial's parent serial number are listed, and tapping one opens a new product view for
 * it. The product serial and registration come first from the hosting activity singleton and are
 * then overridden by JSON in the fragment arguments. onCreateView starts a search request, and its
 * callback turns the returned items into row maps for the list adapter. A row click runs a second
 * request. Its first result is stored in DataController and passed to a fresh
 * ProductInformationViewActivity, and the current activity is finished.
 */
package com.selvimex.productinformation.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.servicepolicy.ServicePolicy;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInformationRelatedProductsListAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInformationRelatedProductSectionFragment extends Fragment {

    /**
     * The two arrow TextViews show glyphs from the icon font in typeFace rather than images, and
     * they step to the sections around this one.
     */
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView indicator;
    public static String fragmentName = "warrantyScreen";
    Typeface typeFace;
    private ListView relatedProductsListView;
    private ProductInformationRelatedProductsListAdapter adapter;
    private LinearLayout ll_related_prod_list;
    /**
     * The product registration and serial shown here are filled in onCreateView. The serial is
     * replaced again when a related product is loaded.
     */
    ProductRegistration productRegistration;
    ProductSerial productSerial;
    private ServicePolicy servcPolicy = null;

    /**
     * The font is loaded from the hosting activity's assets, so
     * ProductInformationViewActivity.getInstance() must already be set when this fragment is
     * constructed.
     */
    public ProductInformationRelatedProductSectionFragment() {
        typeFace = Typeface.createFromAsset(ProductInformationViewActivity.getInstance()
                .getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_info_warranty_detail, container, false);
        initializeViews(view);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        // The counter always shows the last position, for example "4 of 4" when there are four
        // section headers. This matches the right arrow being hidden further down.
        indicator = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        if (ProductInformationViewFragment.getInstance().listDataHeader != null) {
            int size = ProductInformationViewFragment.getInstance().listDataHeader.size();
            indicator.setText(size + " of " + size);
        }
        setHasOptionsMenu(true);

        // Any failure while reading the activity's objects is ignored, and the fields keep their
        // previous values, possibly null.
        try {
            this.productRegistration = ProductInformationViewActivity.getInstance()
                    .getProdRegObj();
            this.productSerial = ProductInformationViewActivity.getInstance()
                    .getProductSerialObj();
        } catch (Exception ignored) {
        }

        // Arguments take priority over the activity's objects. If no arguments were set,
        // getArguments() returns null and the thrown exception is swallowed, so the activity
        // values stay.
        try {
            Bundle bundle1 = getArguments();
            if (bundle1.containsKey("PROD_REG_OBJ")) {
                productRegistration = new Gson().fromJson(getArguments()
                        .getString("PROD_REG_OBJ"), ProductRegistration.class);
            }

            if (bundle1.containsKey("PROD_SERIAL_OBJ")) {
                productSerial = new Gson().fromJson(getArguments()
                        .getString("PROD_SERIAL_OBJ"), ProductSerial.class);
            }
        } catch (Exception ignored) {
        }
        // Rewires the shared action-bar back arrow so that it returns to the section list by
        // putting a new ProductInformationViewFragment into the content frame.
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInformationViewFragment fragment = new ProductInformationViewFragment();
                NavigationHandler.getInstance()
                        .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                getFragmentManager().beginTransaction(), fragment);
            }
        });

        // The current section's localized name is passed so the section container can find this
        // section's neighbour.
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Get Current Section; find prev Section and Load it.
                ProductInformationViewFragment.getInstance()
                        .moveToPrevFragment(ProductInformationViewActivity.getInstance()
                                .getString(R.string.edax_related_prod_sec));
            }
        });
        // The right arrow is hidden but still has a listener, so making it visible again would
        // enable forward navigation without further changes.
        rightArrow.setVisibility(View.GONE);
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Get Current Section; find next Section and Load it.
                ProductInformationViewFragment.getInstance()
                        .moveToNextFragment(ProductInformationViewActivity.getInstance()
                                .getString(R.string.edax_related_prod_sec));
            }
        });
        displayLocaleLabels(view);
        ProductInformationViewActivity.btn_download.setVisibility(View.GONE);
        // The request is sent on every view creation, so returning to this section reloads the
        // list.
        getRelatedProducts();

        return view;
    }

    /**
     * Builds a generic search request for the related-product entity, filtered on the parent
     * serial number and shaped by the bundled result definition, and posts it asynchronously. If
     * the serial has no relations, get(0) throws. The outer catch then only logs the error and no
     * request is sent.
     */
    private void getRelatedProducts() {
        try {
            JSONObject submitObj = new JSONObject();
            JSONArray attributeArray = new JSONArray();
            JSONObject attrObj = new JSONObject();
            // value should be Parent Serial Number for getting the related products from Result definition.
            String metaString = CommonUtilities.getInstance()
                    .getJsonFromLoaddedAssets(ProductInformationViewActivity.getInstance(), "related_prod_result_defn.json");
            JSONObject resultDefnJObj = new JSONObject(metaString);
            // The single filter is an equality match ("EQ") on master_ParentSerialNumber against
            // the parent serial of the first relation only.
            attrObj.put("name", "master_ParentSerialNumber");
            attrObj.put("value", productSerial.getProductSerialRelations()
                    .get(0)
                    .getParentSerialNumber());
            attrObj.put("condition", "EQ");

            attributeArray.put(attrObj);
            submitObj.put("entityName", "EDAX_RelatedPopup_ProductSerial");
            // Both paging values are sent as zero. How the server treats this is decided there.
            submitObj.put("pageIndex", 0);
            submitObj.put("pageSize", 0);
            submitObj.put("attributes", attributeArray);
            submitObj.put("resultDefn", resultDefnJObj);

            Bundle submitOrderBundle = new Bundle();
            submitOrderBundle.putString("URL", "/generic/searchResults");
            submitOrderBundle.putString("postString", submitObj.toString());

            // The callback runs once the post completes. A SUCCESS status fills the list, and any
            // other status shows the server's messages in a dialog.
            AsyncTaskListener listener = new AsyncTaskListener() {

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    try {
                        Gson gson = null;
                        String json = null;
                        if (result != null && result.getMeta() != null) {
                            gson = new Gson();

                            // The status is compared without regard to case, so "success" also
                            // counts. A null status would throw here and only be logged by the
                            // catch below.
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (result.getItems() != null) {
                                    // Items are serialized back to JSON so they can be parsed
                                    // again as HomeList[] in handleRelatedProductsList.
                                    json = gson.toJson(result.getItems());
                                    handleRelatedProductsList(json);
                                }
                            } else {
                                // Meta is round-tripped through JSON to get a typed Meta with its
                                // app messages.
                                json = gson.toJson(result.getMeta());
                                Meta metaResponse = new Gson().fromJson(json, Meta.class);

                                String errorMsgString = "";
                                // Every message's short description is followed by a newline. For
                                // example, messages "A" and "B" give "A\nB\n", and no messages
                                // give an empty string.
                                for (int i = 0; i < metaResponse.getAppMessages()
                                        .size(); i++) {
                                    errorMsgString += metaResponse.getAppMessages()
                                            .get(i)
                                            .getShortDesc() + "\n";
                                }

                                // This uses getActivity(), so it only works while the fragment is
                                // attached. If it has been detached, the exception is caught and
                                // logged.
                                CommonUtilities.getInstance()
                                        .showDialog(
                                                getActivity(),
                                                null,
                                                getActivity().getString(R.string.REGISTRATION_INFO),
                                                errorMsgString,
                                                getActivity().getString(R.string.REGISTRATION_OK));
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

            GenericPostDataAsyncTaskPost responseTask = new GenericPostDataAsyncTaskPost(
                    ProductInformationViewActivity.getInstance(), submitOrderBundle, listener);
            // execute() is used here, while launchRelatedProduct uses the shared thread pool. With
            // plain AsyncTask.execute, tasks run one at a time on the default serial executor.
            responseTask.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reduces each returned item to a map of up to three known attributes, keyed by the item's
     * index, and binds the result to the list.
     */
    private void handleRelatedProductsList(String itemsJson) {

        // A LinkedHashMap keeps insertion order, so rows appear in server order under keys 0, 1, 2
        // and so on.
        LinkedHashMap<Integer, HashMap<String, String>> dataChild = new LinkedHashMap<Integer, HashMap<String, String>>();

        Gson gson = new Gson();
        HomeList[] listObj = gson.fromJson(itemsJson, HomeList[].class);

        // Store Home List item values in a HashMap
        for (int i = 0; i < listObj.length; i++) {
            Attributes[] attributes = listObj[i].getAttributes();
            HashMap<String, String> valueMap = new HashMap<String, String>();
            // Names are matched without regard to case but stored under the fixed key. Null values
            // are skipped, and if a name repeats, the later value replaces the earlier one. An
            // item with none of the three names still gets an empty map and a row.
            for (int j = 0; j < attributes.length; j++) {
                if (attributes[j].getName()
                        .equalsIgnoreCase("master_BrandName")) {
                    if (attributes[j].getValue() != null) {
                        valueMap.put("master_BrandName", attributes[j].getValue());
                    }
                }
                if (attributes[j].getName()
                        .equalsIgnoreCase("master_ProductSerialNumber")) {
                    if (attributes[j].getValue() != null) {
                        valueMap.put("master_ProductSerialNumber", attributes[j].getValue());
                    }
                }
                if (attributes[j].getName()
                        .equalsIgnoreCase("master_CategoryCode")) {
                    if (attributes[j].getValue() != null) {
                        valueMap.put("master_CategoryCode", attributes[j].getValue());
                    }
                }
            }
            dataChild.put(i, valueMap);
        }

        // An empty result leaves the list as it was, and no adapter is set.
        if (dataChild.size() > 0) {
            displayProductList(dataChild);
        }
    }


    /**
     * The layout reuses the warranty-detail ids, so the related products appear in the list that
     * is named warrantyList.
     */
    private void initializeViews(View view) {
        leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
        relatedProductsListView = (ListView) view.findViewById(R.id.warrantyList);
        ll_related_prod_list = (LinearLayout) view.findViewById(R.id.ll_warranty_list);
    }

    /**
     * A new adapter is created for each result, and clicks are wired to it. Each row then resolves
     * to a serial number through the adapter's getItem.
     */
    private void displayProductList(LinkedHashMap<Integer, HashMap<String, String>> data) {
        adapter = new ProductInformationRelatedProductsListAdapter(ProductInformationViewActivity.getInstance(), data);
        relatedProductsListView.setAdapter(adapter);
        relatedProductsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The value the adapter returns for the clicked position is taken as the serial
                // number of the related product.
                String serialNumber = (String) adapter.getItem(position);

                launchRelatedProduct(serialNumber);
            }
        });
    }

    /**
     * Looks up the full record for the clicked serial. Only the serial number is set on the query
     * object, which is sent as JSON under "registrationObj".
     */
    private void launchRelatedProduct(String serialNumber) {
        ProductSerial relatedSerial = new ProductSerial();
        relatedSerial.setSerialNumber(serialNumber);
        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            // Only a SUCCESS status with non-null items continues. Other statuses, a null result
            // and exceptions end quietly, with nothing shown to the user.
            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {
                    Gson gson = null;
                    String json = null;
                    if (result != null && result.getMeta() != null) {
                        gson = new Gson();

                        if (result.getMeta()
                                .getStatus()
                                .equalsIgnoreCase("SUCCESS")) {

                            if (result.getItems() != null) {
                                json = gson.toJson(result.getItems());
                                setProductSerialObj(json);
                            }

                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        };

        Gson gson = new Gson();
        String itemString = gson.toJson(relatedSerial);
        Bundle submitOrderBundle = new Bundle();
        submitOrderBundle.putString("registrationObj", itemString);
        ProductInformationServiccePolicyAsyncTaskPost webview = new ProductInformationServiccePolicyAsyncTaskPost(ProductInformationViewActivity.getInstance(), submitOrderBundle,
                listener);
        // This runs on the shared pool from AsyncTaskManager instead of the default serial
        // executor, so it does not wait behind other tasks.
        webview.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }


    /**
     * Parses the first element of the returned array. If it is a valid serial, it opens a new
     * product view for it; otherwise it shows a no-results dialog. An empty array does nothing.
     */
    private void setProductSerialObj(String jsonString) {
        try {
            JSONArray jsonObj = new JSONArray(jsonString);
            if (jsonObj.length() > 0) {
                JSONObject jsonObject = jsonObj.getJSONObject(0);
                if (jsonObject != null) {
                    // The same first JSON object is parsed twice, once as a ProductSerial and once
                    // as a ProductRegistration; both are handed to DataController before the view opens.
                    productSerial = new com.google.gson.Gson().fromJson(jsonObject.toString(), ProductSerial.class);
                    ProductRegistration relatedRegistration = new com.google.gson.Gson().fromJson(jsonObject.toString(), ProductRegistration.class);


                    // The record counts as valid only when it has a serial number and a positive
                    // id. For example, an id of 0 or a missing id leads to the no-results dialog.
                    if (productSerial != null
                            && productSerial.getSerialNumber() != null
                            && productSerial.getId() != null
                            && productSerial.getId() > 0l) {
                        try {
                            com.selvimex.androidutils.DataController.getInstance().setProductRegistration(relatedRegistration);
                            com.selvimex.androidutils.DataController.getInstance().setProductSerial(productSerial);
                            // The bundle mirrors what the product view reads. tabIndex 1 selects
                            // its second tab, and the serial is passed both as a plain string and
                            // as full JSON under PROD_SERIAL_OBJ.
                            Bundle bundle = new Bundle();
                            bundle.putString("productNumber", "");
                            bundle.putString("recordStatus", productSerial.getStatusCode());
                            bundle.putInt("tabIndex", 1);
                            bundle.putString("Serial", productSerial.getSerialNumber());
                            bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));
                            Intent webDetailIntent = new Intent(ProductInformationViewActivity.getInstance(), ProductInformationViewActivity.class);
                            webDetailIntent.putExtra("regViewBundle", bundle);
                            // The same activity class is started again for the related product.
                            startActivity(webDetailIntent);
                        } finally {
                            // The finally block finishes the current activity even if building or
                            // starting the intent throws, so the old product view is closed either
                            // way.
                            ProductInformationViewActivity.getInstance().finish();
                        }
                    } else {
                        // The dialog strings come from the androidutils module's resources, not
                        // from this module's R.
                        CommonUtilities.getInstance()
                                .showDialog(
                                        ProductInformationViewActivity.getInstance(),
                                        null,
                                        getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO),
                                        getString(com.selvimex.androidutils.R.string.STRING_NO_RESULTS_FOUND),
                                        getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action-bar title is reset on every resume because other sections share that TextView.
     * The localized label is used when there is one, with the plain resource string as the
     * fallback.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The localization lookup is repeated on the next line instead of reusing this result.
        // Both calls use the same key.
        String productSerialHeading = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label));
        if (productSerialHeading != null) {
            ProductInformationViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)));
        } else {
            ProductInformationViewActivity.text_actionbar_Record_id.setText(getResources().getString(R.string.product_360_label));
        }
    }

    /**
     * The section header uses the localized EDAX_RLD_PRD_INFO label when the helper returns one.
     * Otherwise it falls back to the resource string that also names this section for navigation.
     */
    public void displayLocaleLabels(View view) {

        TextView warrantyDetailsLabel = (TextView) view.findViewById(R.id.prod_info_txt_warranty_info_header);

        String warranInformationLabel = LocalizationHelper.getInstance().getLabelDisplayValue((getResources().getString(R.string.EDAX_RLD_PRD_INFO)));

        if (warranInformationLabel != null) {
            warrantyDetailsLabel.setText(warranInformationLabel);
        } else {
            warrantyDetailsLabel.setText(getResources().getString(R.string.edax_related_prod_sec));
        }


    }

    /**
     * Obsolete and stolen reports go to the activity's confirmation flows. The method always
     * returns false, so other handlers may still process the same item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.product_report_obsolete) {
            ProductInformationViewActivity.getInstance().confirmObsolete();

        } else if (item.getItemId() == R.id.product_report_stolen) {
            ProductInformationViewActivity.getInstance().confirmStolen();

        }
        return false;
    }
}
