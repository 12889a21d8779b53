/*
 * Shows a list of product registrations and opens a product's detail screen when a row is tapped.
 * On creation it reads the cached result-column definition for the "MyProductRegistration" entity
 * from the offline store. If that cache holds columns, it searches straight away; otherwise
 * getAttributes fetches the definition, caches it and then calls getSearchData. A successful
 * search fills searchList and builds a MyProductInfoListAdapter over it. A row tap reads that
 * row's master_Id from the same searchList and posts a details request, and the returned
 * registration is put in DataController before ProductInformationViewActivity starts. The
 * resultAttr field links the definition step to the search, so getSearchData must run after
 * resultAttr is set for the request to name any result columns.
 */
package com.selvimex.channelconnect.products;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProductInfoFragment extends Fragment {
    private ListView resultListView;
    private MyProductInfoListAdapter adapter;
    /**
     * Rows from the latest successful search, replaced as a whole each time. The row-click handler
     * indexes it by list position, which matches only because the adapter's list is built from
     * this same array.
     */
    HomeList[] searchList;
    /**
     * Result columns sent as resultDefn in the search request. They are set from the offline cache
     * in onCreateView or from the attribute response in getAttributes; null makes the request
     * carry an empty attributes array.
     */
    ResultAttribute resultAttr[];
    private LinearLayout mainLayout;
    private LinearLayout ll_product_count;
    TextView txt_records,txt_no_of_records;
    /**
     * Used as the request tenant code only when the branding config supplies none.
     */
    String tenantCode="";
    /**
     * Serves as the offline cache key, the entityType of the attribute request and the entityName
     * of the search request.
     */
    private String PRODUCTS_ENTITY_NAME="MyProductRegistration";
    /**
     * Shared data source passed to every adapter built here and closed in onDetach.
     */
    private ProductDetailsDataSource dataSource;

    public MyProductInfoFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prod_info_layout, container,
                false);
        dataSource = ProductDetailsDataSource.getInstance();
        tenantCode = CommonUtilities.getInstance().getTenantCode(getActivity());

        initView(rootView);
        setHasOptionsMenu(true);
        // Any exception here, such as a malformed cached string, is logged, and then neither the
        // search nor the attribute request runs.
        try {
            String products_string = new OfflineDataHelper().getEntityFromDB(getActivity(),
                    PRODUCTS_ENTITY_NAME);

            Gson offline_gson =new Gson();

            // The anonymous TypeToken subclass captures the array type so Gson can build a
            // ResultAttribute[] from the cached JSON.
            Type typeToken2 = new TypeToken<ResultAttribute[]>() {
            }.getType();
            // This local shadows the field. The field is assigned only when the parsed array has
            // at least one element, so a missing cache (Gson gives null for null input) or an
            // empty one goes to getAttributes.
            ResultAttribute[] resultAttr = offline_gson.fromJson(products_string, typeToken2);
            if(resultAttr!=null && resultAttr.length>0){
                this.resultAttr =resultAttr;
                getSearchData();
            }else{
                getAttributes();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                String masterId = null;
                // If the same row holds master_Id more than once, the last value wins. A row with
                // no master_Id, or an empty one, sends no request.
                if (searchList != null && searchList.length > 0) {
                    Attributes attributes[] = searchList[position]
                            .getAttributes();
                    for (int i = 0; i < attributes.length; i++) {
                        String curName = attributes[i].getName();
                        String townName = attributes[i].getValue();
                        switch (curName) {
                            case "master_Id":
                                masterId = townName;
                                break;
                        }
                    }

                }

                if (masterId != null && !masterId.isEmpty()) {
                    getProductDetails(masterId);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the localized label when one exists, with the bundled string as the fallback.
        getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(getActivity().getString(R.string.Label_Myproducts),getActivity().getString(R.string.STRING_Myproducts)));
    }

    private void initView(View rootView) {

        resultListView=(ListView)rootView.findViewById(R.id.resultListView);
        mainLayout=(LinearLayout)rootView.findViewById(R.id.mainLayout);
        ll_product_count =(LinearLayout)rootView.findViewById(R.id.ll_product_count);
        txt_records =(TextView)rootView.findViewById(R.id.txt_records);
        txt_no_of_records =(TextView)rootView.findViewById(R.id.txt_no_of_records);
        // The count row is shown at once, but its number is filled in only after a successful
        // search.
        ll_product_count.setVisibility(View.VISIBLE);



    }

    /**
     * Builds a search for page 0 with 100 rows, using an empty search_text with a CONTAINS
     * condition and the current resultAttr as the column list, and runs it on the shared pool. On
     * SUCCESS the callback shows the total record count and rebuilds the list; any other status
     * shows the server messages.
     */
    private void getSearchData()

    {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {

                            if(mizeResponse.getMeta().getTotalRecords()!=null)
                            {
                                txt_no_of_records.setText(""+mizeResponse.getMeta().getTotalRecords());
                            }

                            if (mizeResponse.getItems() != null) {
                                String results = gson.toJson(mizeResponse.getItems());
                                if (searchList != null)
                                    searchList = null;
                                Gson gson1 = new Gson();
                                // The items are serialized back to JSON and parsed as HomeList[]
                                // so that each row's attributes become typed objects. A new
                                // adapter is then set, which replaces the previous list entirely.
                                searchList = gson1.fromJson(results,
                                        HomeList[].class);
                                adapter= new MyProductInfoListAdapter((AppCompatActivity) getActivity(),
                                        Arrays.asList(searchList), mainLayout,dataSource);
                                resultListView.setAdapter(adapter);
                            }
                        } else {
                            handleFailureData(mizeResponse.getMeta());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        Bundle dataBundle = new Bundle();
        try {
            JSONObject data_object = new JSONObject();
            JSONArray attr_array_obj = new JSONArray();


            //Attributes object
            JSONObject attr_obj = new JSONObject();
            attr_obj.put("name", "search_text");
            attr_obj.put("value", "");
            attr_obj.put("condition", "CONTAINS");
            attr_array_obj.put(attr_obj);

            //Result object
            JSONObject result_obj = new JSONObject();
            JSONArray result_attr_array_obj = new JSONArray();
            // Each column is copied field by field into the request. A null resultAttr leaves the
            // array empty, but the attributes key is still sent.
            if (resultAttr!=null)
            {
                for(int i=0;i<resultAttr.length;i++)
                {
                    JSONObject result_attr_obj =new JSONObject();
                    result_attr_obj.put("name",resultAttr[i].getName());
                    result_attr_obj.put("type",resultAttr[i].getType());
                    result_attr_obj.put("label",resultAttr[i].getLabel());
                    result_attr_obj.put("hidden",resultAttr[i].getHidden());
                    result_attr_obj.put("alignment",resultAttr[i].getAlignment());
                    result_attr_obj.put("labelCode", resultAttr[i].getLabelCode());
                    result_attr_obj.put("displayType",resultAttr[i].getDisplayType());
                    result_attr_array_obj.put(result_attr_obj);
                }

            }
            result_obj.put("attributes", result_attr_array_obj);

            data_object.put("entityName", PRODUCTS_ENTITY_NAME);
            // Paging goes twice: as strings inside the JSON body and as ints in the bundle for the
            // task.
            data_object.put("pageIndex","0");
            data_object.put("pageSize","100");
            data_object.put("attributes", attr_array_obj);
            data_object.put("resultDefn", result_obj);
            data_object.put("entityLabel", "My Products");

            // Prefer the branding config tenant code over the stored one
            if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null) {
                data_object.put("tenantCode", CXBranding.getInstance().getCxCloudConfigSource().getTenantCode());
            }
            else
            {
                data_object.put("tenantCode",tenantCode);
            }
            String jsonString = data_object.toString();
            // The service path is added only for a logged-in user, so a guest's bundle has no
            // serviceUrl.
            if(CommonUtilities.getInstance().isLogeedin(getActivity())) {
                dataBundle.putString("serviceUrl", "/generic/searchResults");
            }

            dataBundle.putString("JSON_POST_DATA",jsonString);
            dataBundle.putInt("pageIndex", 0);
            dataBundle.putInt("pageSize", 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The task is started even if building the JSON threw, and in that case the bundle may
        // lack JSON_POST_DATA.
        GenericSearchEntityResultsAsyncTaskPost task = new GenericSearchEntityResultsAsyncTaskPost(
                (AppCompatActivity) getActivity(), dataBundle, asyncTaskListener);
        task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Fetches the search-entity definition for the products entity when no cached columns exist.
     * It caches whatever column list it finds and then searches. Without a connection it shows a
     * dialog, and no request runs.
     */
    private void getAttributes() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response skips straight to the search, with resultAttr still null, so the
                // request carries no result columns.
                if (mizeResponse!=null) {
                    if (mizeResponse.getItems()!=null) {

                        Gson searchEntityResult_gson = new Gson();
                        String searchEntityResult_string = searchEntityResult_gson.toJson(mizeResponse.getItems());

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


                            Gson resultAttr_gson = new Gson();
                            SavedSearchDetailItem resultDefnAttr[] = resultAttr_gson.fromJson(searchEntityResult_string,
                                    SavedSearchDetailItem[].class);

                            // Only the first definition item is used. An empty items array ends
                            // here without a search.
                            if (resultDefnAttr == null || resultDefnAttr.length == 0) {
                                return;
                            }
                            // Three sources are tried in order. First, a definition without parsed
                            // result attributes has its resultDefn JSON string parsed. Second come
                            // the item's own result attributes, if non-empty. Third come the
                            // definition's result attributes. For example, an item whose
                            // definition has null resultAttributes but a resultDefn string takes
                            // the first branch even if the item also has attributes. When none
                            // match, no search runs.
                            SearchEntityDefn searchEntityDefn_obj = resultDefnAttr[0].getSearchEntityDefn();
                            if (searchEntityDefn_obj != null && searchEntityDefn_obj.getResultAttributes() == null) {
                                String resultDefnString = searchEntityDefn_obj.getResultDefn();
                                Gson defnGson = new Gson();
                                ResultDefinition resultDefinition = defnGson.fromJson(resultDefnString, ResultDefinition.class);
                                // A resultDefn that parses to null leaves resultAttr null, so
                                // nothing is cached, yet the search still runs with an empty
                                // column list.
                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;

                                if(resultAttr!=null){
                                    OfflineDataHelper offlineDataHelper=new OfflineDataHelper();
                                    // Caching the columns lets the next onCreateView skip this
                                    // request and search directly.
                                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),PRODUCTS_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getSearchData();
                            } else if (resultDefnAttr[0]!=null && resultDefnAttr[0].getResultAttributes()!=null && resultDefnAttr[0].getResultAttributes().length>0) {
                                resultAttr = resultDefnAttr[0].getResultAttributes();
                                if(resultAttr!=null){
                                    OfflineDataHelper offlineDataHelper=new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),PRODUCTS_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getSearchData();
                            } else if (searchEntityDefn_obj!=null && searchEntityDefn_obj.getResultAttributes()!=null){
                                resultAttr=searchEntityDefn_obj.getResultAttributes();
                                if(resultAttr!=null){
                                    OfflineDataHelper offlineDataHelper=new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),PRODUCTS_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getSearchData();
                            }
                        } else {
                            // For a non-success status the columns are cleared and no search
                            // follows, so the list stays empty.
                            resultAttr = null;
                        }
                    }
                }
                else
                {
                    getSearchData();
                }
            }
        };
        // Execute the task
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {


            Bundle attributeBundle = new Bundle();
            attributeBundle.putString("entityType", PRODUCTS_ENTITY_NAME);

            GetAttributesAsyncTaskPost task = new GetAttributesAsyncTaskPost(
                    (AppCompatActivity) getActivity(), attributeBundle, asyncTaskListener);
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Each visible string uses its localized label, with a bundled resource as the fallback.
     */
    public void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.Msg_NoInternetConn, R.string.internetconnection_info),

                LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.Label_INFO, R.string.info), getActivity().getResources().getString(R.string.internetconnection_info),
                LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.Label_OK, R.string.COMMON_LABEL_OK_TEXT));
    }

    /**
     * Joins the short description of every app message, each followed by a newline, and shows them
     * in one dialog. For example, messages "A" and "B" give "A\nB\n". A null or empty message list
     * shows nothing, and any exception while building the dialog is logged.
     */
    private void handleFailureData(ResponseMeta meta) {

        try {
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String appMsgStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    AppMessage appMessage = meta.getAppMessages().get(i);
                    String msg = appMessage.getShortDesc();
                    appMsgStr += msg + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null,
                        getActivity().getString(R.string.info), appMsgStr,
                        getActivity().getString(R.string.ok));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the tapped row's id with statusCode "Draft" to the registration-details service. On
     * SUCCESS with at least one item, only the first item is used to open the detail screen. No
     * connection shows a dialog instead.
     */
    private void getProductDetails(String masterId) {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    try {

                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {


                                // A success with no items opens nothing.
                                if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {

                                    String results = gson.toJson(mizeResponse.getItems().get(0));
                                    Gson gsonResults = new Gson();
                                    ProductRegistration productRegistration = gsonResults.fromJson(results,
                                            ProductRegistration.class);
                                    Bundle bundle = new Bundle();
                                    if (productRegistration != null) {
                                        // The id is joined to an empty string, so a null id
                                        // becomes the text "null". getProductSerial() must be
                                        // non-null here; otherwise the catch below logs the
                                        // exception and no screen opens.
                                        bundle.putString("productNumber",productRegistration.getId()+"");
                                        bundle.putString("recordStatus",productRegistration.getStatusCode());
                                        bundle.putString("Serial",productRegistration.getProductSerial().getSerialNumber());
                                        // The registration and its serial are stored before the
                                        // activity starts, for the detail screen to read.
                                        DataController.getInstance().setProductRegistration(productRegistration);
                                        DataController.getInstance().setProductSerial(productRegistration.getProductSerial());

                                    }
                                    // The activity starts even when parsing gave null, and then
                                    // its bundle holds only the IS_FROM_MY_PRODUCTS flag.
                                    Intent intent = new Intent(getActivity(),ProductInformationViewActivity.class);
                                    bundle.putString("IS_FROM_MY_PRODUCTS","true");
                                    intent.putExtra("regViewBundle",bundle);
                                    startActivity(intent);


                                }

                            } else {
                                handleFailureData(mizeResponse.getMeta());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            Bundle dataBundle = new Bundle();
            try {
                JSONObject data_object = new JSONObject();

                data_object.put("id",masterId);
                data_object.put("statusCode","Draft");

                String jsonStringEmailSend = data_object.toString();
                // The endpoint path is added only when logged in, as in the search request.
                if(CommonUtilities.getInstance().isLogeedin(getActivity())) {
                    dataBundle.putString("URL",  "/product/registrationDetails");
                }
                dataBundle.putString("postString", jsonStringEmailSend);

            } catch (Exception e) {
                e.printStackTrace();
            }
            GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(
                    getActivity(), dataBundle, asyncTaskListener);
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showNoInternetConnectionDialog();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the data source taken from getInstance in onCreateView, which adapters built by
        // this fragment also hold.
        if (dataSource != null) {dataSource.close();}
    }

}
