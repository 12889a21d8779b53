/*
 * Lets a user choose a product category by typing, scanning a barcode or picking from a lookup
 * search, then fetches that category from a service and opens a screen that shows it. onCreateView
 * inflates the layout and wires three click handlers: the search icon opens the lookup screen with
 * request 1062, the scan icon opens the camera scanner with request 1006, and the search button
 * calls the service. Results from both screens come back through onActivityResult, which fills the
 * text field, and a lookup pick also records masterCode and selectedName. The search button sends
 * masterCode instead of the typed text only while the field still matches selectedName.
 */
package com.selvimex.categoryinformation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.activity.CategoryInformationViewActivity;
import com.selvimex.categoryinformation.common.CategoryInformationUtils;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryInformationSearchFragment extends Fragment implements Constants {
    TextView category_et_close_btn;
    TextView tv_category, categoryValidation,categoryScan,categorySearchIcon;
    public Typeface typeFace = null;
    EditText et_category;
    Button btn_ctgry_search;
    /**
     * masterId, masterCode and selectedName are written by setSerialSelectionUpdate after a lookup
     * pick, and masterCode and selectedName are read together by the search button.
     */
    String masterId = null;
    String masterCode = null;
    String selectedName = null;
    InputMethodManager imm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_info_search, container, false);
        // The typeface must be loaded before initializeViews, because that method applies it to
        // the icon views and the clear button.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        initializeViews(rootView);
        // A newly created view starts with no lookup code. With masterCode null, the search button
        // always sends the typed text.
        masterId = null;
        masterCode = null;

        categorySearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the lookup screen opens. The current field text
                // becomes that screen's search term.
                imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_category.getWindowToken(), 0);
                getCategoryValues();
            }
        });

        categoryScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), CameraTestActivity.class);
                startActivityForResult(intent,1006);
            }
        });

        btn_ctgry_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryValidation.setVisibility(View.GONE);
                // The validation message shows for a null, empty or whitespace-only field, and no
                // request is sent.
                if (et_category.getText() == null || et_category.getText().toString().trim().isEmpty()) {
                    categoryValidation.setVisibility(View.VISIBLE);
                } else {
                    String category = et_category.getText().toString().trim();
                    // Example: after a lookup pick with intl_Name "Widgets" and master_Code
                    // "WG01", a field still reading " Widgets " trims to "Widgets" and "WG01" is
                    // sent. If the user edits it to "Widgets2", that text is sent instead.
                    processSlectedCategory(masterCode != null && category.equals(selectedName) ? masterCode : category);
                }
            }
        });

        return rootView;
    }

    /**
     * Sends a GET request whose categoryCode parameter is the given value. The URL comes from the
     * productCategoryInfo key in channelconnect_services.properties, and the listener below
     * handles the reply.
     */
    private void processSlectedCategory(String slectedCategory) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse serviceResponse) {
                // Only the first item is used, and later items are ignored. The Gson
                // serialize-then-parse round trip converts the generic item into a
                // ProductCategory.
                if (serviceResponse != null && serviceResponse.getItems() != null && serviceResponse.getItems().size() > 0 && serviceResponse.getItems().get(0) != null) {
                    try {
                        ProductCategory productCategory = getGson().fromJson(getGson().toJson(serviceResponse.getItems().get(0)),ProductCategory.class);
                        if (productCategory != null) {
                            // The category goes into the shared utility instance before the view
                            // screen starts, so that screen can read it.
                            CategoryInformationUtils.getInstance().setSelectedProductCategory(productCategory);
                            Intent intent = new Intent(getActivity(), CategoryInformationViewActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if(serviceResponse != null && serviceResponse.getMeta() != null  && serviceResponse.getMeta().getAppMessages() != null  && serviceResponse.getMeta().getAppMessages().size() > 0){
                    handleFailureData(serviceResponse.getMeta());
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        };
        Bundle bundle = new Bundle();
        try {
            // If the host is not an AppCompatActivity, the cast throws, the catch below only
            // prints the trace, and no request is made.
            AppCompatActivity activity=(AppCompatActivity) getActivity();
            String productCategoryInfoURI = CommonUtilities.getInstance().getServiceProperties(activity, "channelconnect_services.properties").
                    getProperty("productCategoryInfo");
            bundle.putString("URL", productCategoryInfoURI);
            bundle.putString("REQUEST_TYPE", "GET");
            Map<String, String> mapdata = new HashMap<String, String>();
            mapdata.put("categoryCode", slectedCategory);
            GenericAsyncTask asyncTask = new GenericAsyncTask(activity, bundle,
                    mapdata, asyncTaskListener, false);
            asyncTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initializeViews(View v) {
        tv_category = (TextView) v.findViewById(R.id.tv_category);
        category_et_close_btn = (TextView) v.findViewById(R.id.category_et_close_btn);
        categoryScan=(TextView)v.findViewById(R.id.categoryScan);
        categorySearchIcon=(TextView)v.findViewById(R.id.categorySearchIcon);
        categoryScan.setTypeface(typeFace);
        categorySearchIcon.setTypeface(typeFace);
        et_category = (EditText) v.findViewById(R.id.et_category);
        categoryValidation = (TextView) v.findViewById(R.id.categoryValidation);
        btn_ctgry_search=(Button)v.findViewById(R.id.btn_ctgry_search);
        // Links the field to its close button through the shared watcher, using the same icon
        // font.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_category, category_et_close_btn, typeFace);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The lookup request code 1062 and the scanner request 1006 are handled here, and super
        // is called only for 1062. A scanned code replaces the text, as typed text would.
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK && intent != null) {
            et_category.setText(intent.getStringExtra("barcodeString"));
        }
        if (requestCode == 1062) {
            if (resultCode == Activity.RESULT_OK) {
                // The lookup screen returns the chosen row as JSON under item_selected, and it is
                // parsed into a HomeList.
                HomeList selectedHomeItem = new Gson().fromJson(intent.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(selectedHomeItem);
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }
    /**
     * Clears all three selection fields, then fills them from the item's name/value attributes and
     * ignores unknown names. If a name repeats, the last value wins. A null attribute name or a
     * null array throws inside the switch or loop, and the catch leaves the fields partly reset.
     * The text field changes only when intl_Name is non-blank. Otherwise selectedName stays null,
     * so the search button sends the typed text even when masterCode is set.
     */
    public void setSerialSelectionUpdate(HomeList selectedHomeItem){
        try {
            final Attributes[] allAttributes=selectedHomeItem.getAttributes();
            masterId = null;
            masterCode = null;
            selectedName = null;
            String internationalName=null;
            for (int count = 0; count < allAttributes.length; count++) {
                String attrName = allAttributes[count].getName();
                String attrValue = allAttributes[count].getValue();
                switch(attrName) {
                    case "master_Id":
                        masterId = attrValue;
                        break;
                    case "master_Code":
                        masterCode = attrValue;
                        break;
                    case "intl_Name":
                        internationalName = attrValue;
                        break;
                }
            }
            // selectedName is stored trimmed, so it matches the trimmed text that the search
            // button compares against.
            if (internationalName != null && !internationalName.trim().isEmpty()){
                et_category.setText(internationalName.trim());
                selectedName = internationalName.trim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a lookup request with one search_text CONTAINS condition on the untrimmed field text
     * against the ProductCategory entity. It passes the request JSON, database name, layout JSON
     * and icons to the lookup screen, and the pick comes back under request 1062.
     */
    private void getCategoryValues() {
        final SearchRequest lookupSearchRequest = new SearchRequest();
        final SearchRequestAttribute lookupAttribute = new SearchRequestAttribute();
        final List<SearchRequestAttribute> lookupAttributesList = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute lookpSearchTextAttribute = new SearchRequestAttribute();
        lookpSearchTextAttribute.setName("search_text");
        lookpSearchTextAttribute.setValue(et_category.getText().toString());
        lookpSearchTextAttribute.setCondition("CONTAINS");
        lookupAttributesList.add(lookpSearchTextAttribute);

        lookupSearchRequest.setAttributes(lookupAttributesList);
        lookupSearchRequest.setEntityName("ProductCategory");

        final Intent lookupIntent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", getGson().toJson(lookupSearchRequest));
        bundle.putString("dbName", "registration.db");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "lookup_search_categories_ctgry_info.json"));
        bundle.putString("sb_img_font", getActivity().getResources().getString(R.string.sb_product_information));
        bundle.putString("sb_name", getActivity().getResources().getString(R.string.icon_hex_service));
        lookupIntent.putExtras(bundle);
        startActivityForResult(lookupIntent, 1062);
    }


    /**
     * A new Gson is created on each call, so no converter state is shared between calls.
     */
    private Gson getGson() {
        return new Gson();
    }

    /**
     * Joins the short description of each app message, each followed by a newline, into one info
     * dialog. For example, messages "A" and "B" become "A\nB\n".
     */
    public void handleFailureData(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String errorMessages = "";
                for (int index = 0; index < meta.getAppMessages().size(); index++) {
                    errorMessages=errorMessages + meta.getAppMessages().get(index).getShortDesc() + "\n";
                }

                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getResources().getString(R.string.info), errorMessages, getActivity().getResources().getString(R.string.ok));
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
