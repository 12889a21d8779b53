package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.asynctaskpost.SupportProductSerialOnTextCallAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that handles support requests: product info, contact info and sub-category
 * service calls, the incident catalog, product model lookup, model selection and the
 * request type spinner.
 */
public class SupportNewFragment extends Fragment {

    ServiceEntity serviceEntity;
    private AppCompatActivity _activityInsatnce;
    EditText modelEditTxt;
    Spinner requestTypeSpinner;
    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses;
    LinkedList<EntityXRefResult> incidentTypeCatalog;

    SupportHelper supportHelper;

    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;

    private String temp_category;
    private String temp_brand_code;
    boolean isFromCUST_360;
    private boolean isFromOtherSB = false;
    private int _containerId;
    private Bundle bundle;


    private void productInfoServiceCall() {

        try {

            AsyncTaskListener callback = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int count) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    try {

                        if (mizeResponse != null && mizeResponse.getMeta() != null) {

                            if (mizeResponse.getMeta().getStatus() != null) {

                                // Server messages are shown whenever present, even if the status
                                // is not SUCCESS. This call does not check the status before
                                // storing the returned entity either.
                                if (mizeResponse.getMeta().getAppMessages() != null) {
                                    //Handle here Server Side validations and messages
                                    SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                                    SupportActionHandler.getInstance().setAjaxCallValiDateMeta(mizeResponse.getMeta());
                                    SupportActionHandler.getInstance().displayServerSideValidations();
                                }

                                if (mizeResponse.getItems() != null) {
                                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                                    if (jsonString != null) {
                                        JSONArray jsonArray = new JSONArray(jsonString);

                                        if (jsonArray.length() > 0) {
                                            // Only the first item of the response is used. Gson
                                            // re-serialises the items and reads them back, turning
                                            // the generic item list into a typed ServiceEntity.
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                                            if (jsonObject != null) {
                                                ServiceEntity entity = new Gson().fromJson(jsonObject.toString(), ServiceEntity.class);
                                                SupportProductDetails.getInstance().setServiceEntity(entity);
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // This routing runs in the finally block, so it happens even when the
                        // response is null, carries no items or fails to parse. The flow always
                        // moves on to the next screen or the next service call.
                        if (!isTRIMBLE_Client) {
                            if (isFromCUST_360) {
                                setValuesFromCustomer360();
                            } else { //if NOT from CUST 360
                                startSupportNewActivityForResult();
                            }
                        } else {
                            processRefreshSubCategoryServiceCall();
                        }

                    }

                }
            };


            ServiceEntity serviceEntityObj = SupportProductDetails.getInstance().getServiceEntity();

            // The request is sent only when the cached entity holds at least one service request
            // whose first entry has at least one product. Otherwise nothing is sent, the callback
            // never fires, and no follow-up screen opens.
            if (serviceEntityObj != null
                    && serviceEntityObj.getServiceRequests() != null && serviceEntityObj.getServiceRequests().size() > 0
                    && serviceEntityObj.getServiceRequests().get(0) != null
                    && serviceEntityObj.getServiceRequests().get(0).getProduct() != null && serviceEntityObj.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntityObj.getServiceRequests().get(0).getProduct().get(0) != null) {


                // The whole cached entity goes out as JSON under "serviceEntityObj". The response
                // then replaces that cached entity in SupportProductDetails.
                String jsonstring = new Gson().toJson(serviceEntityObj);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", jsonstring);

                // With metadata-driven support, the product info URL is read from the
                // "support_services" properties file. If that file cannot be loaded, "service_url"
                // stays unset and the task still runs.
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {

                    InputStream is;
                    try {
                        is = ServiceManager.getInstance().loadPropertiesFile(_activityInsatnce, "support_services");
                        if (is != null) {
                            Properties properties = ServiceManager.getInstance().getServiceProperties(is);
                            if (properties != null) {
                                bundle.putString("service_url", properties.getProperty("SUPPORT_REQUEST_PRODUCT_INFO"));

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {

                    bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.
                            getProperty("SUPPORT_REQUEST_PRODUCT_INFO"));


                }

                // Earlier server text validations are cleared before the new call, so their
                // messages do not mix with the ones this response may bring.
                SupportActionHandler.getInstance().resetServerSideTextValidations();


                SupportProductSerialOnTextCallAsyncTaskPost objCustVehicleOnTextServiceCallAsyncTaskPost = new SupportProductSerialOnTextCallAsyncTaskPost(_activityInsatnce, bundle, callback);

                // The task runs on the shared thread pool rather than the default serial executor,
                // so it does not wait behind other queued tasks.
                objCustVehicleOnTextServiceCallAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


            }
        } catch (Exception e) {
            // The log tag names SupportNewProductInfoFragment even though this fragment sends the
            // call.
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in productInfoServiceCall" + e.toString());
            e.printStackTrace();
        }
    }


    private void startSupportNewActivityForResult() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            movetoSupportMeta();
        } else {
            try {

                Intent supportNewActivity = new Intent(_activityInsatnce, SupportNewActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("LABEL_SEARCH_TEXT_VALUE", "");
                supportNewActivity.putExtras(bundle);
                // Request code 31014 identifies the return from SupportNewActivity. The empty
                // search text starts that screen with a blank search.
                startActivityForResult(supportNewActivity, 31014);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs in finally, so the host activity is closed when the flow started from
                // another module, even if building or starting the intent threw. With
                // SUPPORT_WITH_META the method returns through movetoSupportMeta and never reaches
                // this step.
                if (isFromOtherSB) {
                    getActivity().finish();
                }
            }
        }
    }


    private void processRefreshSubCategoryServiceCall() {

        AsyncTaskListener callback = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int count) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {


                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        if (mizeResponse.getMeta().getStatus() != null) {

                            if (mizeResponse.getMeta().getAppMessages() != null) {
                                //Handle here Server Side validations and messages
                                SupportActionHandler.getInstance().setAjaxCallValiDateMeta(mizeResponse.getMeta());
                                SupportActionHandler.getInstance().displayServerSideValidations();

                            }
                            // The entity is replaced only on a SUCCESS status. Any other status
                            // leaves the cached entity as it was.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {

                                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                                    if (jsonString != null) {
                                        JSONArray jsonArray = new JSONArray(jsonString);

                                        if (jsonArray.length() > 0) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                                            if (jsonObject != null) {
                                                ServiceEntity entity = new Gson().fromJson(jsonObject.toString(), ServiceEntity.class);
                                                SupportProductDetails.getInstance().setServiceEntity(entity);
                                                // For Trimble clients the group and child list data
                                                // is rebuilt right away from the entity just stored,
                                                // so it must run after setServiceEntity.
                                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")) {
                                                    SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                                                }

                                            }
                                        }


                                    }
                                }

                            }

                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Both branches call startSupportNewActivityForResult, so the next screen
                    // opens whatever the SPRT_ENABLE_CALL_FUNCTION feature says, and even after a
                    // failed or empty response.
                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_CALL_FUNCTION")) {
                        startSupportNewActivityForResult();
                    } else {
                        startSupportNewActivityForResult();
                    }

                }


            }
        };
        supportHelper.doRefreshSubCategoryServiceCall(callback);


    }


    private void processSupportRequestContactInfoService() {

        AsyncTaskListener callback = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int count) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {


                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        if (mizeResponse.getMeta().getStatus() != null) {

                            if (mizeResponse.getMeta().getAppMessages() != null) {
                                //Handle here Server Side validations and messages
                                SupportActionHandler.getInstance().setAjaxCallValiDateMeta(mizeResponse.getMeta());
                                SupportActionHandler.getInstance().displayServerSideValidations();

                            }
                            // The rule is the same as the sub-category refresh: the cached entity
                            // changes only on SUCCESS, and only with the first returned item.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {

                                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                                    if (jsonString != null) {
                                        JSONArray jsonArray = new JSONArray(jsonString);

                                        if (jsonArray.length() > 0) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                                            if (jsonObject != null) {
                                                ServiceEntity entity = new Gson().fromJson(jsonObject.toString(), ServiceEntity.class);
                                                SupportProductDetails.getInstance().setServiceEntity(entity);
                                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")) {
                                                    SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                                                }

                                            }
                                        }


                                    }
                                }

                            }

                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Only Trimble clients move on from here. For other clients the contact info
                    // response is only stored, and no screen opens from this callback.
                    if (isTRIMBLE_Client) {
                        startSupportNewActivityForResult();
                    }

                }


            }
        };
        supportHelper.doSupportRequestContactInfoServiceCall(callback);


    }


    /**
     * The two hard-coded incident types are added only for AGCO clients, and the radio buttons are
     * built from them after both are in the list. Each call appends again, so calling twice
     * doubles the entries.
     */
    private void creatDummyIncidentCatalog() {
        if (isAAGCO_Client) {


            EntityXRefResult trl1 = new EntityXRefResult();
            trl1.setCode("DWC");
            trl1.setName("Support Request");
            incidentTypeCatalog.add(trl1);

            trl1 = new EntityXRefResult();
            trl1.setCode("DWI");
            trl1.setName("Request Information");
            incidentTypeCatalog.add(trl1);

            setRadioButtons();

        }


    }


    /**
     * The sub-container id is registered with whichever specs singleton matches the feature flag,
     * before the lookup screen opens. The lookup result comes back through request code 1003.
     */
    private void getProductModel() {

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
        } else {
            SupportSpecs.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
        }
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchAttributeList = new ArrayList<>();


        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName("search_text");
        // The trimmed model text is matched with CONTAINS, and the untrimmed text is also sent as
        // master_Model with IN for non-AGCO clients. An empty field searches with empty values.
        attribute.setValue(modelEditTxt.getText().toString().trim());
        attribute.setCondition("CONTAINS");
        searchAttributeList.add(attribute);

        attribute = new SearchRequestAttribute();
        // Brand and category are sent empty with IN, so the lookup is not narrowed by them.
        attribute.setName("master_BrandCode");
        attribute.setValue("");
        attribute.setCondition("IN");
        searchAttributeList.add(attribute);

        if (!isAAGCO_Client) {
            attribute = new SearchRequestAttribute();
            attribute.setName("master_Model");
            if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals("")) {
                attribute.setValue(modelEditTxt.getText().toString());
            } else {
                attribute.setValue("");
            }

            attribute.setCondition("IN");
            searchAttributeList.add(attribute);
        }


        attribute = new SearchRequestAttribute();
        attribute.setName("master_CategoryCode");
        attribute.setValue("");
        attribute.setCondition("IN");
        searchAttributeList.add(attribute);

        searchRequest.setAttributes(searchAttributeList);
        searchRequest.setEntityName("ProductCatalogLookup");

        Intent intent = new Intent(_activityInsatnce, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        // The lookup screen reads its results from "support.db" and its layout from the asset
        // support_lookup_search_model.json.
        bundle.putString("dbName", "support.db");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "support_lookup_search_model.json"));
        bundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        bundle.putString("sb_name", _activityInsatnce.getResources().getString(R.string.support_module_name));

        intent.putExtras(bundle);
        startActivityForResult(intent, 1003);


    }

    /**
     * This copies the selected lookup row into the form. Attributes that are absent leave their
     * value as an empty string, and the last duplicate name wins. For example, a row with
     * master_Model "X1" and no category sets the model field to "X1" and temp_category to "".
     */
    private void setModelSelectionUpdate(HomeList homeList) {
        Attributes[] attributes = homeList.getAttributes();
        int count = attributes.length;
        String category = "", temp_model = "", temp_brand_name = "";
        for (int i = 0; i < count; i++) {
            String temp = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (temp) {
                case "master_CategoryCode":
                    category = value;
                    break;
                case "master_BrandName":
                    temp_brand_name = value;
                    break;

                case "master_Model":
                    temp_model = value;
                    break;
            }

        }
        modelEditTxt.setText(temp_model);
        temp_category = category;
        // The brand code is reset first, so an unknown brand name leaves it null instead of
        // keeping the previous selection.
        temp_brand_code = null;
        if (CommonUtilities.getInstance().getBrandCode(temp_brand_name, _activityInsatnce) != null) {
            temp_brand_code = CommonUtilities.getInstance().getBrandCode(temp_brand_name, _activityInsatnce);


        }

    }


    /**
     * Prepares the Request Type spinner values from the support request category catalog.
     */
    private void prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches() {
        try {
            requestTypeCatalogEntryCacheses = new ArrayList<>();


            // Retrieve data
            List<CatalogItem> catalogs;
            if (CatalogUtils.getInstance() != null) {
                catalogs = (new CatalogUtils()).getCatalogsFromDB("SupportRequestCategory", _activityInsatnce);
            } else {
                catalogs = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory", _activityInsatnce);
            }


            if (catalogs != null && catalogs.size() != 0) {
                // Only the first catalog's entries are used. Catalogs that are null or empty fall
                // back to the default request types.
                requestTypeCatalogEntryCacheses.addAll(catalogs.get(0).getCatalogEntryCaches());
            }
            if (catalogs == null) {
                requestTypeCatalogEntryCacheses = getDefaultRequestTypeValues();
            } else if (catalogs != null && catalogs.size() == 0) {
                requestTypeCatalogEntryCacheses = getDefaultRequestTypeValues();
            }
            // Empty values are added before the adapter is built, so the spinner positions include
            // those entries.
            requestTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestTypeCatalogEntryCacheses);
            if (requestTypeSpinner != null) {
                CatalogAdapter requestTypeAdapter = new CatalogAdapter(_activityInsatnce, requestTypeCatalogEntryCacheses);
                requestTypeSpinner.setAdapter(requestTypeAdapter);

            }

            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
