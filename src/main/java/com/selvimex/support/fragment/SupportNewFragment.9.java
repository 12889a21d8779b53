package com.selvimex.support.fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "ResultOfObjectAllocationIgnored"})
public class SupportNewFragment extends Fragment {

    EditText                  productSerialEditText;

    ArrayList<CatalogEntryCaches>        extn_ext06code_CatalogEntryCacheses;
    ArrayList<CatalogEntryCaches>         requestTypeCatalogEntryCacheses;
    protected int                         mPdiPageIndex = 0;
    private boolean                       isFromOtherSB = false;
    String 									mSearckKey;
    ResultAttribute[]                       resultAttr;
    ServiceEntity                   serviceEntity;
    private AppCompatActivity _activityInsatnce;
    private Bundle bundle;
    Spinner sprt_new_extn_ext06code_spinner;
    AsyncTaskListener getProductSerialListener;

    private void prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches() {
        try {
            extn_ext06code_CatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogsFromDB;
            if (CatalogUtils.getInstance() != null) {
                catalogsFromDB = new CatalogUtils().getCatalogsFromDB("GeographicRegion", _activityInsatnce);
            } else {
                catalogsFromDB = CatalogUtils.getInstance().getCatalogsFromDB("GeographicRegion", _activityInsatnce);
            }
            if (catalogsFromDB != null && catalogsFromDB.size() != 0) {
                // Only the first GeographicRegion catalog returned supplies the entries.
                extn_ext06code_CatalogEntryCacheses.addAll(catalogsFromDB.get(0).getCatalogEntryCaches());
            }
            // add blank entry
            extn_ext06code_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(extn_ext06code_CatalogEntryCacheses);
            if (sprt_new_extn_ext06code_spinner != null) {
                CatalogAdapter catalogAdapter = new CatalogAdapter(_activityInsatnce, extn_ext06code_CatalogEntryCacheses);
                sprt_new_extn_ext06code_spinner.setAdapter(catalogAdapter);
            }
            sprt_new_extn_ext06code_spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // These five request types form the built-in fallback list. SupportRequest is marked as the
    // default. The list is rebuilt on every call and stored in requestTypeCatalogEntryCacheses.
    private ArrayList<CatalogEntryCaches> getDefaultRequestTypeValues() {
        //'SupportRequest','ServiceSupportRequest','DealerWarrantyClaimRequest','ReturnOrderShipping','RMA'
        requestTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
        CatalogEntryCaches willbquarDealer_catalogEntryCache;
        // SupportRequest
        willbquarDealer_catalogEntryCache = new CatalogEntryCaches();
        willbquarDealer_catalogEntryCache.setEntryCode("SupportRequest");
        willbquarDealer_catalogEntryCache.setEntryName("Support Request");
        willbquarDealer_catalogEntryCache.setIsDefault("Y");
        requestTypeCatalogEntryCacheses.add(willbquarDealer_catalogEntryCache);
        // ServiceSupportRequest
        willbquarDealer_catalogEntryCache = new CatalogEntryCaches();
        willbquarDealer_catalogEntryCache.setEntryCode("ServiceSupportRequest");
        willbquarDealer_catalogEntryCache.setEntryName("Service - Support Request");
        requestTypeCatalogEntryCacheses.add(willbquarDealer_catalogEntryCache);
        // Warraty Claim
        willbquarDealer_catalogEntryCache = new CatalogEntryCaches();
        willbquarDealer_catalogEntryCache.setEntryCode("DealerWarrantyClaimRequest");
        willbquarDealer_catalogEntryCache.setEntryName("Warranty Claim Request");
        requestTypeCatalogEntryCacheses.add(willbquarDealer_catalogEntryCache);
        // ReturnOrderShipping
        willbquarDealer_catalogEntryCache = new CatalogEntryCaches();
        willbquarDealer_catalogEntryCache.setEntryCode("ReturnOrderShipping");
        willbquarDealer_catalogEntryCache.setEntryName("Order/Return/Shipping");
        requestTypeCatalogEntryCacheses.add(willbquarDealer_catalogEntryCache);
        // RMA
        willbquarDealer_catalogEntryCache = new CatalogEntryCaches();
        willbquarDealer_catalogEntryCache.setEntryCode("RMA");
        willbquarDealer_catalogEntryCache.setEntryName("Return Material Authorization Request");
        requestTypeCatalogEntryCacheses.add(willbquarDealer_catalogEntryCache);

        return requestTypeCatalogEntryCacheses;
    }

    // This method prepares the meta template and the data controller off the main thread, then
    // opens the template screen for a new support request.
    public void movetoSupportMeta() {
        // start loading jSON for meta using offline
        try {
            // Async Class
            AsyncTask<Void, Void, Void> asyncTaskReturn = new AsyncTask<Void, Void, Void>() {
                ProgressDialog tempProgressDialog;

                @Override
                protected Void doInBackground(Void... params) {

                    String domJSONObj = "";
                    // Convert ServiceEntity Obj to String and add to domJSONObj
                    Gson gson = new Gson();
                    // The current service entity is serialized before the meta template is
                    // updated, so the template sees the entity as it stood at that moment.
                    domJSONObj = gson.toJson(SupportProductDetails.getInstance().getServiceEntity());
                    SupportMetaUtils supMetaObj = new SupportMetaUtils();
                    // update meta
                    if (SupportSpecsMeta.getInstance().supportMetaSummeryObj != null) {
                        supMetaObj.updateMetaTemplate(domJSONObj, SupportSpecsMeta.getInstance().supportMetaSummeryObj);
                    } else {
                        OfflineDataHelper offHelper = new OfflineDataHelper();
                        // meta object
                        MZMetaSummary metaObj = gson.fromJson(offHelper.getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);
                        supMetaObj.updateMetaTemplate(domJSONObj, metaObj);
                    }

                    // set in singleton
                    MZDataController.getInstance().setDomObjJSonString(gson.toJson(SupportProductDetails.getInstance().getServiceEntity()));

                    // update data model in data controller
                    MZDataController.getInstance().setSectionGroupArr(gson.toJson(supMetaObj.getUpdSGArr()));
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    String misUILocLaoded = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                    tempProgressDialog = new ProgressDialog(getActivity());
                    if (misUILocLaoded==null) {
                        // This fixed English text is used when no localized loading message has
                        // been loaded.
                        tempProgressDialog.setMessage("Loading Please wait...");
                    }else {
                        tempProgressDialog.setMessage(misUILocLaoded);
                    }
                    tempProgressDialog.setIndeterminate(false);
                    tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The dialog cannot be cancelled, so the user waits for the background work to
                    // finish before going on.
                    tempProgressDialog.setCancelable(false);
                    if (tempProgressDialog != null && !getActivity().isFinishing())
                        tempProgressDialog.show();
                }

                @Override
                protected void onPostExecute(final Void unused) {
                    super.onPostExecute(unused);
                    try {
                        Intent productDetailsIntent = new Intent(_activityInsatnce, SupportTemplateActivity.class);
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        // set meta obj
                        productDetailsIntent.putExtra("META_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().supportMetaSummeryObj));
                        // Branding Meta JSon
                        productDetailsIntent.putExtra("BRANDING_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().compStyle));
                        // json string
                        productDetailsIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "support_service_entity_domain.json"));
                        // to hide progreess bar
                        if (tempProgressDialog != null && tempProgressDialog.isShowing())
                            tempProgressDialog.dismiss();
                        productDetailsIntent.putExtra("IS_NEW", true);
                        // The status is read from the singleton entity as it is at post-execute
                        // time.
                        productDetailsIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                        _activityInsatnce.startActivity(productDetailsIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // When the flow was started from another screen, the host activity
                        // finishes after the template screen is launched, even if the launch
                        // failed.
                        if (isFromOtherSB)
                            getActivity().finish();
                    }

                }
            };
            // Execute AsnyTask
            asyncTaskReturn.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // This method fills the customer fields of the current service entity from a business entity
    // lookup, then moves on to the next support screen.
    public void setValuesFromCustomer360(){

        AsyncTaskListener getBusinessEntityLookup = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse objMizeResponse) {
                try {
                    if (objMizeResponse!=null && objMizeResponse.getMeta() !=null ) {
                        Gson gson = new Gson();

                        if (objMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && objMizeResponse.getItems() != null) {
                            // Only the first returned item is used. It is serialized back to JSON
                            // and re-read as a BusinessEntity, because the response items are
                            // untyped.
                            String item = gson.toJson(objMizeResponse.getItems().get(0));
                            if (item != null) {
                                BusinessEntity businessEntity = gson.fromJson(item, BusinessEntity.class);
                                BusinessEntityAddress busEntityAddress = null;
                                if (businessEntity != null && businessEntity.getAddresses() != null) {
                                    // The first address marked preferred ("Y", any case) wins. If
                                    // none is marked, no customer address is copied.
                                    for (BusinessEntityAddress tempAddress : businessEntity.getAddresses()) {
                                        if (tempAddress.getIsPreferred() != null && tempAddress.getIsPreferred().equalsIgnoreCase("Y")) {
                                            busEntityAddress = tempAddress;
                                            break;
                                        }
                                    }
                                }
                                if (serviceEntity != null  ) {
                                    // A single empty request is created when the list is null, so
                                    // the get(0) calls below have something to write into.
                                    if (serviceEntity.getServiceRequests() == null ) {
                                        List<ServiceEntityRequest> listSER = new ArrayList<ServiceEntityRequest>();
                                        listSER.add(new ServiceEntityRequest());
                                        serviceEntity.setServiceRequests(listSER);
                                    }
                                    // The first product of the first service request receives the
                                    // customer data. An empty product list is not replaced here,
                                    // only a null one.
                                    if (serviceEntity.getServiceRequests().get(0).getProduct() == null ) {
                                        List<ServiceEntityRequestProduct> listSERP = new ArrayList<ServiceEntityRequestProduct>();
                                        listSERP.add(new ServiceEntityRequestProduct());
                                        serviceEntity.getServiceRequests().get(0).setProduct(listSERP);
                                    }
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(businessEntity.getTypeCode());
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(businessEntity.getCode());
                                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0) != null && businessEntity.getIntl().get(0).getName() != null)
                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEName( businessEntity.getIntl().get(0).getName());
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(businessEntity.getReference());
                                    if (busEntityAddress != null && busEntityAddress.getEntityAddress() != null)
                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(busEntityAddress.getEntityAddress());

                                    // The modified entity is written back to the shared singleton,
                                    // which is what movetoSupportMeta later serializes.
                                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                }
                            }
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }finally{
                    // This runs in finally, so the next screen opens whether the lookup succeeded,
                    // returned no items or threw while parsing. The smart panel wizard takes
                    // precedence when its feature is granted.
                    if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                        startSmartPannelWizard();
                    }else {
                        startSupportNewActivityForResult();
                    }
                }

            }
        };


        // The lookup runs only when the arguments carry a non-null postString. The body is
        // forwarded unchanged and aimed at the business entity reference endpoint.
        if (getArguments().containsKey("postString") && getArguments().getString("postString") != null){
            String postString=getArguments().getString("postString");
            Bundle bundle = new Bundle();
            bundle.putString("postString", postString);
            bundle.putString("URL", "/businessEntity/reference");
            // Only a Customer 360 caller triggers the business entity lookup; any other IS_FROM
            // value leaves the fragment without starting a request, so neither follow-up screen is
            // opened from here.
            if (getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                new GenericPostDataAsyncTaskPost(getActivity(),bundle,getBusinessEntityLookup).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        }

    }
    // This method builds a CONTAINS search on CustomerProductSerialLookup and sends it online, or
    // offline when that feature is enabled.
    private void getProductSerials() {
        // Create Request Object...
        SearchRequest sr = new SearchRequest();
        SearchRequestAttribute sra;
        List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();
        // Attribute 1
        sra = new SearchRequestAttribute();
        sra.setName("search_text");
        sra.setValue(productSerialEditText.getText().toString());
        sra.setCondition("CONTAINS");
        attrList.add(sra);
        sr.setAttributes(attrList);
        sr.setEntityName("CustomerProductSerialLookup");

        Bundle bundle=null;
        //Create String JSON Object
        Gson gJson = new Gson();
        String postString = gJson.toJson(sr);
        if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
            // Read from the Network Connection
            List<SearchRequestAttribute> attr = sr.getAttributes();
            // loop through all
            for (int i = 0; i < attr.size(); i++) {
                // Online searches send mSearckKey rather than the edit text value. The offline
                // path keeps the edit text value, because postString was serialized before this
                // replacement.
                if (attr.get(i).getName().equalsIgnoreCase("search_text")) {
                    attr.get(i).setValue(mSearckKey);
                    break;
                }
            }
            /* Adding pagination Logic to the request attributes...  */
            sr.setPageIndex(mPdiPageIndex);
            // Results come in pages of 20. mPdiPageIndex selects the page and starts at 0.
            sr.setPageSize(20);

            // create meta obj for response
            SearchMeta sm = new SearchMeta();
            List<SearchResponseAttribute> lstAttr = new ArrayList<SearchResponseAttribute>();
            // Each result attribute is copied into the response definition so the server returns
            // matching columns. resultAttr must be set before an online search.
            for(ResultAttribute ra : resultAttr)
            {
                SearchResponseAttribute sa = new SearchResponseAttribute();
                sa.setName(ra.getName());
                sa.setType(ra.getType());
                sa.setLabel(ra.getLabel());
                sa.setHidden(ra.getHidden());
                sa.setActive(ra.getActive());
                sa.setSortable(ra.getSortable());
                sa.setLabelCode(ra.getLabelCode());
                sa.setDisplayType(ra.getDisplayType());
                sa.setAlignment(ra.getAlignment());
                sa.setSearchable(ra.getSearchable());
                lstAttr.add(sa);
            }
            sm.setAttributes(lstAttr);
            sr.setResultDefn(sm);
            Gson gJson1 = new Gson();
            String postreponse = gJson1.toJson(sr);

            bundle = new Bundle();
            bundle.putString("postString", postreponse);
            // start lookup search
            getSerials(bundle);
        } else {
            // Check Feature for Using CouchDB
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")) {
                // Read from Offline Data
                bundle = new Bundle();
                bundle.putString("postString",postString);
                getSerials(bundle);
            } else {

                //Show No Internet Alert
                CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.REGISTRATION_INFO), _activityInsatnce.getString(R.string.Label_netWorkMsg), _activityInsatnce.getString(R.string.REGISTRATION_OK));
            }
        }



    }
    private void getSerials(final Bundle pBundle) {
        // A null bundle starts nothing. Results go to getProductSerialListener, which must be
        // assigned before a search.
        if(pBundle != null){
            LookUpSearchAsyncTaskPost responseAsyncTask =  new LookUpSearchAsyncTaskPost(_activityInsatnce,pBundle,getProductSerialListener);
            //Add to the Queue
            responseAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }


    }


}
