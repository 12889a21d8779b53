/*
 * Runs the first step of creating a support request: the user enters or scans a product serial,
 * may pick a model, request type or region, and presses apply. The apply handler resets
 * SupportActionHandler validation state, builds a draft ServiceEntity with
 * createNewServiceEntityObj and keeps it in the SupportProductDetails singleton, which every later
 * step reads and replaces. Feature and privilege checks from AccessControlManager then choose a
 * chain of asynchronous calls whose completion callbacks, mostly in finally blocks, decide the
 * next screen. Lookup, scan and detail screens report back through onActivityResult by request
 * code.
 */
package com.selvimex.support.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.support.common.SupportHelper;
import java.util.ArrayList;
import java.util.LinkedList;
import models.UserSessionInfo;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.barcodescanner.FindBarcodeActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import android.os.AsyncTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import java.util.Map;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import android.view.Menu;
import android.view.MenuInflater;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.Toast;
import com.selvimex.AsyncTaskManager;
import com.selvimex.support.asynctaskpost.SupportServiceRequestAsyncTaskPost;
import com.selvimex.support.common.SupportBrandingHelper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.Log;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.asynctaskpost.SupportProductSerialOnTextCallAsyncTaskPost;
import java.io.InputStream;
import java.util.Properties;
import android.app.ProgressDialog;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

public class SupportNewFragment extends Fragment {

    /**
     * Holds the two parts of a combined scan, filled only in onActivityResult for code 1006 when
     * hasMultiScanItems is set: index 0 is the first ten characters and index 1 the rest. The
     * apply handler copies index 0 into the product model only while the serial field still equals
     * index 1, so editing the field after the scan drops the model.
     */
    String[] barCodes = null;
    /**
     * Read once from the HAS_MULTI_SCAN_ITEMS feature in onCreateView; when false, every scan
     * result goes into the serial field unsplit.
     */
    boolean hasMultiScanItems = false;



    /**
     * Asset names of the serial and model lookup layouts; getProductSerialNumber and
     * getProductModel load the same files by literal strings rather than through these fields.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON="support_lookup_search_product_serial.json";
    public final String LABEL_LOOKUP_SEARCH_MODEL_JSON="support_lookup_search_model.json";

    /**
     * Replaced in initBrandPropertiesObject by the properties from the active brand manager; the
     * fallback there keeps it non-null, so applyBranding can read it after that call.
     */
    public MZSupportBrandProperties mzSupportBrandProperties= new MZSupportBrandProperties();


    /**
     * Filter summary row, filled and shown by setFilterDetailsText and hidden again when
     * confirmClearAll drops the filter.
     */
    LinearLayout productFilterDetailsLayout;
    TextView productFilterDetailsText;

    /**
     * Page number sent as the page index of the customer serial lookup in getProductSerials. Each
     * serial or model search icon click sets it back to 1 before searching.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Code of the checked incident radio button. It is taken from the catalog entry whose index
     * equals the radio button id, and createNewServiceEntityObj writes it into the request type
     * only when isAAGCO_Client and the code is not empty.
     */
    String sleectedIcidentCode = "";
    /**
     * Source value written onto the draft entity in the isAAGCO_Client case of
     * createNewServiceEntityObj.
     */
    String sorce_default="Android";

    /**
     * Fragment arguments captured in onViewCreated. The apply handler forwards the whole bundle
     * when it carries OFFLINE_FORM_OBJECT, and keys such as serialNum and SELECTED_CUST_REF are
     * set to null after use so their containsKey-and-not-null checks fail on a later pass.
     */
    private Bundle bundle;

    /**
     * Requester defaults used by createNewServiceEntityObj and by the serial lookup attributes.
     * getBusinessEntityValues overwrites them from the company business entity when its response
     * arrives; a missing region falls back to the same NA value and missing extension codes to
     * empty strings.
     */
    String tempRegionCode="NA";
    String tempExtn05Code="";
    String tempExtn02Code="";

    /**
     * Request type spinner data. addEmptyValues adds a blank entry and spinner positions map
     * straight onto this list; the apply handler, the spinner listener and
     * trimbleClientSideValidation treat position 0 as nothing chosen.
     */
    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses = null;
    /**
     * Region spinner data built the same way from the GeographicRegion catalog, with a blank entry
     * added and no built-in defaults when the catalog is missing.
     */
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;

    Spinner sprt_new_extn_ext06code_spinner;
    TextView sprt_new_extn_ext06code_spinner_icon;
    /**
     * Set true at the end of onCreateOptionsMenu. onResume checks it because globalFilterIcon only
     * exists once the menu has been inflated, and onResume can run before that.
     */
    private boolean oncretealreadyCalled = false;

    /**
     * Client flags read from feature checks in onCreateView. They change which fields are shown,
     * which lookup entity is searched and which step follows each asynchronous call.
     */
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;
    /**
     * Error labels toggled by trimbleClientSideValidation: the first for a missing serial and
     * model, the second for a missing request type.
     */
    private TextView trmbl_client_validation_1,trmbl_client_validation_2;
    /**
     * The activities come from the SupportSpecsMeta or SupportSpecs singleton rather than
     * getActivity(), so intents and container ids follow whichever spec the SUPPORT_WITH_META
     * feature selects.
     */
    private AppCompatActivity _activityInsatnce;
    private AppCompatActivity _mainActivityInsatnce;

    private int prevVisibleItem = 0;
    /**
     * Records which lookup was started last, set to Serial or model by the search icon handlers.
     */
    private String mSearchType="";
    /**
     * Copied from the session in onCreateView, with empty strings when the session, its business
     * entity or the value is missing, so later setters never receive null from these.
     */
    private String sessionInfoBETypeCode="";
    private String sessionInfoBECode="";
    private String userSesionEmail="";
    private UserSessionInfo userSessionInfo;

    /**
     * Category and brand code from the last model lookup result, set by setModelSelectionUpdate.
     * The apply handler copies them into the first product only when isTRIMBLE_Client and only
     * when they are not null.
     */
    private String temp_category=null;
    private String temp_brand_code=null;
    /**
     * Entity type stamped on every draft by createNewServiceEntityObj.
     */
    private String entityType="SupportRequest";
    /**
     * Set from the isFromOtherSB argument. When true, the host activity is finished right after
     * the next screen is started: in the offline-form branch, startSupportNewActivityForResult,
     * startSmartPannelWizard and movetoSupportMeta.
     */
    private boolean isFromOtherSB=false;
    /**
     * Sub and main container ids from the active spec. onResume puts _containerId back on the main
     * activity, while onActivityResult switches the container to _mainContainerId before handling
     * a result.
     */
    private int _containerId=0;
    private int _mainContainerId=0;
    private String _supportTypeSrc;
    /**
     * Support type from the active spec: 0 maps to ProductSupport and 1 to PartsSupport in
     * createNewServiceEntityObj; it also picks the smart block for global search and the module
     * name for the serial lookup.
     */
    private int _supportType;
    private Typeface _typeFace;

    /**
     * Entry-point flags. isFromCUST_360 routes the next step through setValuesFromCustomer360.
     * isFromPROD_360 is set when a serialNum argument arrives; it makes getSupportRequestObj call
     * productInfoServiceCall even if the serial field is empty.
     */
    boolean isFromCUST_360=false;
    boolean isFromPROD_360=false;


    TextView globalFilterIcon,clearFilterIcon,filterIcon;
    private TextView tv_close;
    /**
     * Snapshot of the global product filter, read in onCreateView, refreshed in
     * onCreateOptionsMenu and onResume and cleared by confirmClearAll. createNewServiceEntityObj
     * copies its brand, category and model into the draft for isAAGCO_Client.
     */
    GlobalFilterModel globalFilterModelObj;

    /**
     * isCustomerLogin is true when the session business entity type code is customer; isAdminLogin
     * when the cached ProductSupport group name is company. Both skip the basic-details service
     * calls and change which defaults createNewServiceEntityObj writes.
     */
    boolean isCustomerLogin=false;
    boolean isAdminLogin=false;

    String mSearckKey="";

    /**
     * Result columns for the customer serial lookup, set by attributesListener and cleared on a
     * failed status. getProductSerials turns each one into a SearchResponseAttribute of the result
     * definition.
     */
    ResultAttribute[] resultAttr;
    SupportHelper supportHelper;

    private TextView globalSearchIcon;

    /**
     * For Barcode
     */
    EditText modelEditTxt,productSerialEditText;
    Button btn_scan_barcode;
    LinearLayout ll_scanbarcode;
    TextView productSerialSearchIcon,modelSearchIcon;
    TextView scan_icon;
    TextView scan_icon_productserial;
    TextView knowledge_object_icon;
    TextView model_et_close_btn;
    TextView tv_filter_icon;
    TextView help_icon;
    TextView support_icon;

    private TextView product_mandatoryStar;
    LinearLayout ll_modelValue;
    LinearLayout ll_filterbyprdct;
    LinearLayout layout_how_do_find_barcode;
    LinearLayout  ll_extn_ext06code;

    private TextView txt_support,txt_Instant_F_n_Q;
    TextView text_serch_in_knowledge_object;

    /**
     * Radio button ids equal their index in incidentTypeCatalog, as set in setRadioButtons, so an
     * id can be used directly as a list index.
     */
    RadioGroup radio_incident_type_group;
    Spinner requestTypeSpinner;
    TextView requestTypeSpinnerIcon;
    LinearLayout ll_requestType;
    ServiceEntity serviceEntity;
    /**
     * Incident types for the radio group. setRequestTypesList keeps the DWC entry at index 0 and
     * DWI at index 1, and creatDummyIncidentCatalog appends both when the catalog call fails.
     */
    LinkedList<EntityXRefResult> incidentTypeCatalog;
    Button btn_apply,btn_filter_byProdct;


    /**
     * Receives the saved search definition that onCreateView requests for customer logins of one
     * client while online. It takes the result attributes from the search entity definition, or
     * from the item itself when the definition has none, and then starts getProductSerials with
     * them.
     */
    AttributesListener attributesListener =new AttributesListener(){

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse result) {
            if (result!=null && result.getItems()!=null ){
                // Items are serialized back to JSON so Gson can read them again as a typed array;
                // the same round trip is used by every callback in this class.
                String data=new Gson().toJson(result.getItems());

                // The status is read without a meta null check, unlike the item check above.
                if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    SavedSearchDetailItem[] searchItem= new Gson().fromJson(data,SavedSearchDetailItem[].class);

                    // Only the first item is used. An empty item array ends here.
                    if (searchItem == null || searchItem.length == 0) {
                        return;
                    }
                    SearchEntityDefn searchDefn=searchItem[0].getSearchEntityDefn();

                    if(searchDefn!=null && searchDefn.getResultAttributes()!=null){
                        resultAttr=searchDefn.getResultAttributes();
                        getProductSerials();
                    }else {
                        // Fallback when the definition has no result attributes: the item's own
                        // list is used, but only if it has at least one entry; otherwise
                        // resultAttr keeps its previous value and no serial search runs.
                        if (searchItem[0] != null && searchItem[0].getResultAttributes() != null && searchItem[0].getResultAttributes().length > 0) {

                            resultAttr = searchItem[0].getResultAttributes();

                            getProductSerials();
                        }
                    }



                }else {
                    // A failed status drops earlier result columns so a later getProductSerials
                    // call does not build a definition from old columns.
                    resultAttr=null;
                }
            }
        }
    };

    /**
     * Completes the serial lookup started by getSerials. It fills the serial field only when the
     * response reports exactly one record, so a customer with one registered product gets it
     * entered automatically, while zero or several matches leave the field untouched.
     */
    AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {
        @Override
        public void OnTaskCompleted(MizeResponse result) {
            String data;
            Gson gson;
            gson = new Gson();

            if (result != null) {
                if (result.getMeta() != null) {
                    // Example: total records 3 skips everything below; total records 1 with a
                    // master_ProductSerialNumber value of ' X1 ' sets the field to 'X1'.
                    if (result.getMeta().getTotalRecords() == 1) {

                        if (result.getItems() != null && result.getItems().size() > 0) {
                            data = gson.toJson(result.getItems());
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                HomeList[] responseData = null;
                                try {
                                    responseData = new Gson().fromJson(data, HomeList[].class);
                                    if (responseData != null&&responseData.length>0) {
                                        if(responseData[0] != null && responseData[0].getAttributes() != null &&responseData[0].getAttributes().length>0){
                                            // Only the first attribute's name is tested here; the
                                            // loop below then checks each attribute again on its
                                            // own.
                                            if(responseData[0].getAttributes()[0] != null &&responseData[0].getAttributes()[0].getName()!=null){
                                                Attributes[] attributes=responseData[0].getAttributes();
                                                // The first attribute named
                                                // master_ProductSerialNumber, compared without case,
                                                // that has a non-null value wins; break stops the
                                                // scan there.
                                                for(Attributes item:attributes){

                                                    if(item!=null && item.getName()!=null && item.getName().equalsIgnoreCase("master_ProductSerialNumber")){
                                                        if(item.getValue()!=null){
                                                            productSerialEditText.setText(item.getValue().trim());
                                                            break;
                                                        }

                                                    }

                                                }
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    // A parse failure leaves the serial field as it was.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void OnTaskInProgress(int percent) {
        }

        @Override
        public void OnTaskStarted() {
        }
    };

    /**
     * Runs after onCreateView, so the views and the apply listener exist before performClick below
     * fires it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Check for arguments
        bundle = getArguments();

        // Any arguments at all make this fragment press apply by itself, so callers that pass
        // arguments skip the manual step.
        if (bundle!=null){
            if (bundle.containsKey("isFromOtherSB")){
                isFromOtherSB = bundle.getBoolean("isFromOtherSB");
            }
            // The flag becomes true only for IS_FROM equal to CUST_360, compared without case.
            if (getArguments().containsKey("IS_FROM") && getArguments().getString("IS_FROM")!=null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")){

               isFromCUST_360=true;
            }

            // A non-blank serialNum is trimmed into the field before the click so the apply
            // handler sends it, then set to null so the check fails on a later pass. Example: '
            // AB12 ' becomes 'AB12' in the field.
            if (bundle.containsKey("serialNum") && bundle.getString("serialNum")!=null && bundle.getString("serialNum").trim().length()>0){
                isFromPROD_360=true;
                productSerialEditText.setText(bundle.getString("serialNum").trim());
                btn_apply.performClick();
                bundle.putString("serialNum",null);
            } else {
                btn_apply.performClick();
            }
        }

        // SELECTED_CUST_REF triggers apply and is then set to null together with
        // BUSINESS_ENTITY_OBJ once the click has run.
        if (bundle!=null && bundle.containsKey("SELECTED_CUST_REF") && bundle.getString("SELECTED_CUST_REF")!=null){
            btn_apply.performClick();
            bundle.putString("SELECTED_CUST_REF",null);
            bundle.putString("BUSINESS_ENTITY_OBJ",null);
        }


    }

	/**
	 * Builds the screen in a fixed order: spec values first, because initializeViews applies
	 * _typeFace; session values next, because createNewServiceEntityObj and the lookups read them;
	 * then views, feature flags, spinners, visibility and listeners; branding and localized labels
	 * last, once every view field is bound.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.support_new, container, false);
        // Decides which spec singleton supplies the activity, containers, support type and
        // typeface; later methods repeat the same SUPPORT_WITH_META check at call time.
        final boolean HAS_MIZE_META = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META");
        if (HAS_MIZE_META) {
            _activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            _mainActivityInsatnce = SupportSpecsMeta.getInstance().getMainActivityInstance();
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            _mainContainerId = SupportSpecsMeta.getInstance().getMainContainer_ID();
            _supportType = SupportSpecsMeta.getInstance().supportType;
            _supportTypeSrc = SupportSpecsMeta.getInstance().supportTypeSrc;
            _typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            _activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            _mainActivityInsatnce = SupportSpecs.getInstance().getMainActivityInstance();
            _containerId = SupportSpecs.getInstance().getContainer_ID();
            _mainContainerId = SupportSpecs.getInstance().getMainContainer_ID();
            _supportType = SupportSpecs.getInstance().supportType;
            _supportTypeSrc = SupportSpecs.getInstance().supportTypeSrc;
            _typeFace = SupportSpecs.getInstance().typeFace;
        }

        supportHelper = new SupportHelper();

        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);
        // Each value falls back to an empty string when any link of the chain is null.
        sessionInfoBETypeCode = userSessionInfo != null &&  userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null ? userSessionInfo.getBusinessEntity().getTypeCode() : "";
        sessionInfoBECode = userSessionInfo !=  null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null ? userSessionInfo.getBusinessEntity().getCode() : "";
        userSesionEmail =  userSessionInfo != null && userSessionInfo.getEmail() != null ? userSessionInfo.getEmail() : "";
        // Every view field is null until this call, so nothing above may touch a view and
        // everything below may.
        initializeViews(view);

        isAAGCO_Client = AccessControlManager.getInstance()
                .isFeatureIncluded(_activityInsatnce, "FEATURE_AGCO_CLIENT");

        isTRIMBLE_Client = AccessControlManager.getInstance().
                isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT");

        hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "HAS_MULTI_SCAN_ITEMS");

        // The session is read again through getActivity() before the customer check;
        // onCreateOptionsMenu and createNewServiceEntityObj use this second value.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }

        // The ProductSupport group name is compared without case; a null name leaves isAdminLogin
        // false.
        if (CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductSupport") != null && CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductSupport").equalsIgnoreCase("company")) {
            isAdminLogin = true;
        }

        // Only for customer logins of the client matched by isAClient, and only while online:
        // requests the CustomerProductSerialLookup definition, whose callback in
        // attributesListener can then fill the serial field.
        if (isCustomerLogin && Utils.getInstance().isAClient("KEA")) {
            if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
                com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", "CustomerProductSerialLookup");
                attributes.getAttributes(getActivity(), bundle);

            }
        }


        // Spinners are filled before dislpayFieldsBasedOnFeatures shows their rows; both depend on
        // the same feature names.
        processSpinnerCatalogEntryCachesBasedOnFeatures();

        dislpayFieldsBasedOnFeatures();

        // For isAAGCO_Client the product is optional and the incident radio group is shown; this
        // runs after dislpayFieldsBasedOnFeatures, so hiding the mandatory star here overrides the
        // earlier show.
        if (isAAGCO_Client) {
            product_mandatoryStar.setVisibility(View.GONE);
            radio_incident_type_group.setVisibility(View.VISIBLE);
            // The catalog call is asynchronous, so the radio buttons usually do not exist yet when
            // the check below runs; the change listener keeps sleectedIcidentCode in step once
            // they are added.
            getCatalogsForsetRadioButtons();
            if (radio_incident_type_group.getCheckedRadioButtonId() > 0) {
                sleectedIcidentCode = incidentTypeCatalog.get(radio_incident_type_group.getCheckedRadioButtonId()).getCode();
            }

            radio_incident_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    sleectedIcidentCode = incidentTypeCatalog.get(i).getCode();
                }
            });

            // Both the filter icon and the filter button open the same global filter screen; the
            // selection comes back through GlobalFilterDetails, not through an activity result.
            tv_filter_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
                    startActivity(intent);
                }
            });

            btn_filter_byProdct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
                    startActivity(intent);
                }
            });

            // Fetches region and extension codes for the company in the background;
            // createNewServiceEntityObj only sees them if the response has arrived before apply is
            // pressed.
            getBusinessEntityValues();
        }

        // Apply is the single entry to the next step, and onViewCreated also clicks it. Each
        // branch builds a fresh draft, resets validation state, fills the draft from the fields
        // and ends in a service call or a screen start.
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An offline form saved earlier is reopened by passing the arguments unchanged to
                // SupportNewActivity. The finally block ends the host activity for isFromOtherSB
                // even if starting the screen throws.
                if (bundle != null && bundle.containsKey("OFFLINE_FORM_OBJECT") && bundle.getString("OFFLINE_FORM_OBJECT") != null) {
                    try {

                        Intent i = new Intent(_activityInsatnce, SupportNewActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    } finally {
                        if (isFromOtherSB) {
                            getActivity().finish();
                        }
                    }

                } else {

                    // The meta flag is read again at click time rather than reused from
                    // onCreateView.
                    final boolean HAS_MIZE_META = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META");
                    // If the user has the privilege to access the new support page
                    if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "CUSTOMER_SUPPORT_NEW", null, null)) {
                        // With this privilege the handler acts only in meta mode: everything after
                        // the validation reset sits inside the HAS_MIZE_META check.
                        SupportConstants.IS_IN_NEW_MODE = true;
                        createNewServiceEntityObj();

                        // Clears client and server validation results from any earlier request
                        // before the new draft is edited; the other branch runs the same four
                        // resets.
                        SupportActionHandler.getInstance().initClientSideValidMap();
                        SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                        SupportActionHandler.getInstance().setAjaxCallValiDateMeta(new ResponseMeta());
                        // Reads back the draft that createNewServiceEntityObj stored; that method
                        // always leaves a request at index 0 with a product list, so the index 0
                        // reads below have an element.
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        if (HAS_MIZE_META) {
                            // The request date uses the locale date format from DateFormatManager,
                            // the same format createNewServiceEntityObj uses for the created date.
                            final String currentDate_str = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                            if (serviceEntity != null) {
                                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                                    serviceEntity.getServiceRequests().get(0).setRequestDate(currentDate_str);
                                }
                            }

                            List<ServiceEntityRequest> serviceEntityRequestList = serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 ? serviceEntity.getServiceRequests() : new ArrayList<ServiceEntityRequest>();

                            // An existing resolution is kept; otherwise an empty one is attached
                            // so later screens find a non-null resolution.
                            ServiceEntityRequestResolution resolution = (serviceEntityRequestList.get(0) != null && serviceEntityRequestList.get(0).getResolution() != null) ? serviceEntityRequestList.get(0).getResolution() : new ServiceEntityRequestResolution();
                            serviceEntityRequestList.get(0).setResolution(resolution);

                            List<ServiceEntityRequestProduct> productsList = (serviceEntityRequestList.get(0) != null && serviceEntityRequestList.get(0).getProduct() != null && serviceEntityRequestList.get(0).getProduct().size() > 0 && serviceEntityRequestList.get(0).getProduct().get(0) != null) ? serviceEntityRequestList.get(0).getProduct() : new ArrayList<ServiceEntityRequestProduct>();
                            ServiceEntityRequestProduct product;
                            // A null product source becomes an empty string, whether the product
                            // is reused or new.
                            if (productsList != null && productsList.size() > 0 && productsList.get(0) != null) {
                                product = productsList.get(0);
                                if (product.getProductSource() == null)
                                    product.setProductSource("");
                            } else {
                                product = new ServiceEntityRequestProduct();
                                product.setProductSource("");
                            }

                            // The product is appended and the list then trimmed back to its first
                            // entry. Example: an existing [p0, p1] becomes [p0, p1, p0] and then
                            // [p0]; a new empty list becomes [product]. Either way exactly one
                            // product remains.
                            productsList.add(product);
                            // keep only the first product
                            if (productsList.size() > 1) {
                                while (productsList.size() > 1) {
                                    productsList.remove(1);
                                }
                            }


                            serviceEntityRequestList.get(0).setProduct(productsList);
                            serviceEntity.setServiceRequests(serviceEntityRequestList);

                            // A typed or scanned serial is copied into the first product and the
                            // product info call fetches its details. With an empty field there is
                            // nothing to look up, so the flow goes straight to the customer data
                            // step or the detail screen.
                            if (productSerialEditText != null && !productSerialEditText.getText().toString().isEmpty()) {
                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(productSerialEditText.getText().toString());

                                    if (hasMultiScanItems) {
                                        // Example: a scan split into 'ABCDEFGHIJ' and '12345' with
                                        // the field still '12345' sets the model to 'ABCDEFGHIJ';
                                        // if the user has changed the field, the model stays as it
                                        // was.
                                        if (barCodes != null && barCodes.length > 1 && productSerialEditText.getText().toString().equals(barCodes[1])) {
                                            if (barCodes[0] != null)
                                                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(barCodes[0]);
                                        }
                                    }

                                    if (HAS_MIZE_META) {
                                        // The edited entity is stored first because
                                        // productInfoServiceCall reads the singleton, not this
                                        // field.
                                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                        productInfoServiceCall();
                                    }
                                }


                            } else {
                                if (HAS_MIZE_META) {
                                    if (isFromCUST_360) {
                                        setValuesFromCustomer360();
                                    } else {
                                        startSupportNewActivityForResult();
                                    }

                                }
                            }


                        }
                    } else {
                        // Path for users without the CUSTOMER_SUPPORT_NEW privilege. The draft is
                        // filled step by step from features and fields; each group below has its
                        // own feature check.
                        SupportConstants.IS_IN_NEW_MODE = true;
                        createNewServiceEntityObj();
                        // Clears the search text, complaint type and cause kept by the smart panel
                        // from an earlier request, but only those that are currently set.
                        if (SmartpanelHandler.getInstance().supporttypes.getSearchedText() != null) {
                            SmartpanelHandler.getInstance().supporttypes.setSearchedText("");
                        }
                        if (SmartpanelHandler.getInstance().supporttypes.getSelectedComplaintType() != null) {
                            SmartpanelHandler.getInstance().supporttypes.setSelectedComplaintType("");
                        }

                        if (SmartpanelHandler.getInstance().supporttypes.getSelectedCause() != null) {
                            SmartpanelHandler.getInstance().supporttypes.setSelectedCause("");
                        }

                        SupportActionHandler.getInstance().initClientSideValidMap();
                        SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                        SupportActionHandler.getInstance().setAjaxCallValiDateMeta(new ResponseMeta());

                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        // Default brand only when brands are not fetched from the server. A
                        // BRAND_CODE preference, when present, replaces the default user brand
                        // with the brand looked up by that code; if that lookup gives null, no
                        // brand code is set.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_DEFAULT_BRAND_REQUIRED_IN_SUPPORT") && !AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "GET_BRANDS_FROM_SERVER")) {
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                UserBrand defaultBrand = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce);
                                if (CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE") != null) {
                                    defaultBrand = CommonUtilities.getInstance().getUserBrand(_activityInsatnce, CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE"));
                                }

                                if (defaultBrand != null && defaultBrand.getCode() != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(defaultBrand.getCode());
                                }
                                // The brand name is set only in meta mode and is taken from the
                                // brand's first localized name.
                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META") && defaultBrand != null && defaultBrand.getIntls() != null && defaultBrand.getIntls().length > 0 && defaultBrand.getIntls()[0] != null && defaultBrand.getIntls()[0].getName() != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandName(defaultBrand.getIntls()[0].getName());
                                }
                            }
                        }

                        if (productSerialEditText != null && !productSerialEditText.getText().toString().isEmpty()) {
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(productSerialEditText.getText().toString());

                                if (hasMultiScanItems) {
                                    if (barCodes != null && barCodes.length > 1 && productSerialEditText.getText().toString().equals(barCodes[1])) {
                                        if (barCodes[0] != null)
                                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(barCodes[0]);
                                    }
                                }
                            }

                            // For isAAGCO_Client the product info call starts here, in addition to
                            // the requester steps below.
                            if (isAAGCO_Client) {
                                productInfoServiceCall();
                            }
                        }

                        // The entity category is the entry code at the spinner's current position,
                        // read from the same list the spinner adapter was built from.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")) {
                            if (requestTypeCatalogEntryCacheses != null && serviceEntity != null) {
                                serviceEntity.setEntityCategory(requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode());
                            }
                        }
                        // The region code goes into extension code 06 only when the chosen request
                        // type is ReturnOrderShipping; the extension object is attached either
                        // way, created empty if the entity has none.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
                            EntityExtension entityExtension;
                            if (extn_ext06code_CatalogEntryCacheses != null && serviceEntity != null) {
                                entityExtension = serviceEntity.getExtension() != null ? serviceEntity.getExtension() : new EntityExtension();
                                if (requestTypeCatalogEntryCacheses != null && requestTypeSpinner.getSelectedItemPosition() > 0 && requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("ReturnOrderShipping")) {
                                    entityExtension.setExtn06Code(extn_ext06code_CatalogEntryCacheses.get(sprt_new_extn_ext06code_spinner.getSelectedItemPosition()).getEntryCode());
                                }

                                serviceEntity.setExtension(entityExtension);
                            }
                        }

                        // For isTRIMBLE_Client the model lookup results and the typed model are
                        // copied into the first product, and the first request gets at least one
                        // labor entry with a non-null amount.
                        if (isTRIMBLE_Client) {
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                if (temp_brand_code != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(temp_brand_code);
                                }
                                if (temp_category != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryCode(temp_category);
                                }
                                if (modelEditTxt.getText() != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(modelEditTxt.getText().toString());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getLabors() == null) {
                                    serviceEntity.getServiceRequests().get(0).setLabors(new ArrayList<ServiceEntityRequestLabor>());
                                }
                                // Example: with no labors, a new labor with an empty amount is
                                // added; with one labor lacking an amount, the amount is filled
                                // and the labor put back at index 0.
                                ServiceEntityRequestLabor requestLabor = serviceEntity.getServiceRequests().get(0).getLabors().size() == 0 ? new ServiceEntityRequestLabor() : serviceEntity.getServiceRequests().get(0).getLabors().get(0);
                                requestLabor.setLaborAmount(requestLabor.getLaborAmount() == null ? new ServiceEntityAmount() : requestLabor.getLaborAmount());
                                if (serviceEntity.getServiceRequests().get(0).getLabors().size() > 0) {
                                    serviceEntity.getServiceRequests().get(0).getLabors().set(0, requestLabor);
                                } else {
                                    serviceEntity.getServiceRequests().get(0).getLabors().add(requestLabor);
                                }

                            }

                            // An invalid form stops here; trimbleClientSideValidation has already
                            // shown the matching error labels, and the requester steps below do
                            // not run.
                            if (!trimbleClientSideValidation()) {
                                return;
                            }

                        }

                        // fill in the default requester
                        if (!(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_DEFAULT_ENTITY_CONTACT_TO_REQUESTER"))) {
                            ServiceEntityRequester entityRequester;
                            if (serviceEntity.getRequester() != null) {
                                entityRequester = serviceEntity.getRequester();
                            } else {
                                entityRequester = new ServiceEntityRequester();
                            }

                            // With the default-values privilege, requester data is prepared and
                            // loaded before moving on; without it, the handler goes directly to
                            // product info or the next screen.
                            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_REQUESTOR_DEFAULT_VALUES", null, null)) {
                                // Two ways to load requester details: a service call that returns
                                // the whole entity, or the business entity basic details call in
                                // doProcessForBEBasicDetails.
                                final boolean HAS_BE_RQST_BY_SRVCE_CALL = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL");
                                if (HAS_BE_RQST_BY_SRVCE_CALL) {
                                    entityRequester.setTypeCode(sessionInfoBETypeCode);
                                    entityRequester.setCode(sessionInfoBECode);
                                    EntityContact contact;
                                    if (entityRequester.getContact() == null) {
                                        contact = new EntityContact();
                                    } else {
                                        contact = entityRequester.getContact();
                                    }
                                    // The requester contact gets the session email and is marked
                                    // non-primary and inactive, with an empty contact type, before
                                    // the request goes out.
                                    contact.setEmail(userSesionEmail);
                                    contact.setIsPrimary("N");
                                    contact.setIsActive("N");
                                    contact.setContactType("");

                                    entityRequester.setContact(contact);
                                    serviceEntity.setRequester(entityRequester);

                                    AsyncTaskListener taskListener = new AsyncTaskListener() {
                                        @Override
                                        public void OnTaskStarted() {

                                        }

                                        @Override
                                        public void OnTaskInProgress(int progress) {

                                        }

                                        @Override
                                        public void OnTaskCompleted(MizeResponse response) {
                                            try {
                                                // A successful response replaces the whole draft
                                                // through setServiceEntityObj, and serviceEntity is
                                                // read back from the singleton so later steps edit
                                                // the new object.
                                                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
                                                    String json = new Gson().toJson(response.getItems());
                                                    SupportActionHandler.getInstance().setServiceEntityObj(json);
                                                    serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {

                                                // Outside meta mode the contact lookup runs next
                                                // whether the call succeeded or failed; in meta mode
                                                // this chain ends here.
                                                if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                                                    doRetriveContatServiceCalltoUpdateDefaultRequesterContactInfo();
                                                }
                                            }
                                        }
                                    };


                                    supportHelper.doServiceCallForRequesterInfo(taskListener, AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META"));
                                } else {
                                    doProcessForBEBasicDetails();
                                }

                            } else {
                                // Without the privilege: a valid form or an existing first product
                                // goes to the product info call; otherwise the customer data step
                                // or the detail screen follows, except for isTRIMBLE_Client.
                                if (trimbleClientSideValidation())
                                    productInfoServiceCall();
                                else {
                                    ServiceEntity currentEntity = SupportProductDetails.getInstance().getServiceEntity();
                                    if (currentEntity != null && currentEntity.getServiceRequests() != null && currentEntity.getServiceRequests().size() > 0 && currentEntity.getServiceRequests().get(0) != null && currentEntity.getServiceRequests().get(0).getProduct() != null && currentEntity.getServiceRequests().get(0).getProduct().size() > 0 && currentEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                        productInfoServiceCall();
                                    } else if (!isTRIMBLE_Client) {
                                        if (isFromCUST_360) {
                                            setValuesFromCustomer360();
                                        } else {
                                            startSupportNewActivityForResult();
                                        }
                                    }
                                }
                            }
                        }
                        // Online with the smart panel wizard, business entity details are loaded
                        // next and their callback starts the wizard or the request call. Otherwise
                        // the detail screen is started here, except for a user other than
                        // isTRIMBLE_Client in meta mode with an empty serial, where only the
                        // request date is stamped.
                        if (ConnectionManager.getInstance().isInternetAvailable(getActivity()) && AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                            try {
                                doProcessForBasicBusinessEntity();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (!isTRIMBLE_Client) {
                            // Example outside meta mode: both an empty and a typed serial reach
                            // startSupportNewActivityForResult; the two branches differ only in
                            // meta mode.
                            if (productSerialEditText != null && productSerialEditText.getText().toString().isEmpty()) {
                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                                    final String currentDate_str = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                                    if (serviceEntity != null) {
                                        if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                                            serviceEntity.getServiceRequests().get(0).setRequestDate(currentDate_str);
                                        }
                                    }
                                } else {
                                    startSupportNewActivityForResult();
                                }
                            } else {
                                startSupportNewActivityForResult();
                            }
                        } else {
                            startSupportNewActivityForResult();
                        }

                        // Offline, the detail screen is started here only in meta mode with an
                        // empty serial, where the branches above stamp the date but open nothing.
                        if (!ConnectionManager.getInstance().isInternetAvailable(getActivity()) && !isTRIMBLE_Client && productSerialEditText != null && productSerialEditText.getText().toString().isEmpty() && AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                            startSupportNewActivityForResult();
                        }
                    }

                }
            }
        });

        // Starts a serial lookup for the typed text: the sub container is pointed at this
        // fragment's container, the keyboard is hidden, paging is reset, and
        // getProductSerialNumber opens the lookup screen whose choice returns with code 1001.
        productSerialSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean HAS_MIZE_META = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META");
                if (HAS_MIZE_META) {
                    SupportSpecsMeta.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
                } else {
                    SupportSpecs.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
                }
                InputMethodManager imm = (InputMethodManager) _activityInsatnce.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(scan_icon.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });

        // The camera scan icon, the serial-field scan icon and the scan button all use request
        // code 1006, so onActivityResult treats their results the same.
        scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });
        scan_icon_productserial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        btn_scan_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        // The barcode help screen is started with code 1006 too; onActivityResult only reads
        // barcodeString or failure from whatever it returns.
        layout_how_do_find_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, FindBarcodeActivity.class);
                startActivityForResult(intent, 1006);
            }
        });


        // The icons next to the spinners open their drop-downs by clicking the spinner.
        requestTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTypeSpinner.performClick();
            }
        });

        sprt_new_extn_ext06code_spinner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sprt_new_extn_ext06code_spinner.performClick();
            }
        });


        // The region row is shown only when the ReturnOrderShipping entry is picked at a position
        // above 0; any other choice hides it, and position 0 never shows it.
        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
                    if (requestTypeCatalogEntryCacheses != null && requestTypeSpinner.getSelectedItemPosition() > 0 && requestTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("ReturnOrderShipping")) {
                        ll_extn_ext06code.setVisibility(View.VISIBLE);
                    } else {
                        ll_extn_ext06code.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Setting the action bar
        setHasOptionsMenu(true);

        // init brand object
        initBrandPropertiesObject();

        // Branding runs after initBrandPropertiesObject so the brand properties are loaded, and
        // before the localized labels, which may replace texts it has styled.
        applyBranding(view);

        //initialize the labels effectively
        displayLocaleLabels(view);

        // The instant F&Q link opens the knowledge search with an empty search text.
        // SMARTPANEL_SLIDING is saved first so it is stored before the result screen starts; the
        // slide transition is applied only when its feature is on.
        txt_Instant_F_n_Q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("search_text", "");
                bundle.putString("type_of_search", "global_search");
                bundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                bundle.putString("LABEL_SEARCH_TEXT_VALUE", "");
                bundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", true);

                CommonUtilities.getInstance().savePreference(_activityInsatnce, "SMARTPANEL_SLIDING", true);

                Intent resultsDisplayIntent = new Intent(_activityInsatnce, SupportKOGlobalSearchResultDisplayActivity.class);
                resultsDisplayIntent.putExtras(bundle);
                startActivity(resultsDisplayIntent);

                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                    _activityInsatnce.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }

            }
        });


        return view;
    }

	/**
     * Start smart pannel wizard.
     */
    private void startSmartPannelWizard() {
        // Opens the smart panel wizard at its first edit page with the current serial text.
        // Edit_page_Number is put on the intent directly and the bundle extras are added next;
        // putExtras merges them, so both reach the wizard.
        Intent intent = new Intent(_activityInsatnce, SupportSmartPanelActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("Edit_page_Number",1);
        bundle.putString("type_of_search", "global_search");
        bundle.putString("SUPPORT_PRODUCT_SERIAL_NUMBER", productSerialEditText.getText().toString());

       intent.putExtras(bundle);
        startActivity(intent);
        // For isFromOtherSB the host activity closes once the wizard is started.
        if( isFromOtherSB) {

            getActivity(). finish();
        }
    }

    /**
     * Returns the address of the first entry whose isPreferred is Y, compared without case; with
     * none marked, the first address; with no addresses or a null entity, null. Example: addresses
     * [A with N, B with Y, C with Y] give B.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntity ){
        EntityAddress entityAddress = null;
        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
            List<BusinessEntityAddress> businessEntityAddresses = businessEntity.getAddresses();
            for (BusinessEntityAddress businessEntityAddress : businessEntityAddresses) {
                if ("Y".equalsIgnoreCase(businessEntityAddress.getIsPreferred()) ) {
                    entityAddress = businessEntityAddress.getEntityAddress();
                    return entityAddress;
                }
            }
            // No preferred address, fall back to the first one
            entityAddress = businessEntity.getAddresses().get(0).getEntityAddress();
            return entityAddress;
        }
        return entityAddress;
    }

	/**
	 * Fills requester and provider before the smart panel path continues. In meta mode customer
	 * and admin logins decide at once, while other logins first load business entity basic details
	 * and copy its address and id. Outside meta mode the requester contact is looked up instead.
	 */
	private void doProcessForBasicBusinessEntity(){
        ServiceEntityRequester serviceEntityRequester = null;
        ServiceEntityProvider serviceEntityProvider = null;
        // Existing requester and provider objects are reused so their earlier values survive; only
        // missing ones are created.
        if (serviceEntity.getRequester() != null) {
            serviceEntityRequester = serviceEntity.getRequester();
        } else {
            serviceEntityRequester = new ServiceEntityRequester();
        }

        if (serviceEntity.getProvider() != null) {
            serviceEntityProvider = serviceEntity.getProvider();
        } else {
            serviceEntityProvider = new ServiceEntityProvider();
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
            final ServiceEntityRequester finalSerRequester = serviceEntityRequester;
            final ServiceEntityProvider finalSerProvider = serviceEntityProvider;
            AsyncTaskListener serviceResponseAsyncListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }
                @Override
                public void OnTaskInProgress(int progress) {

                }
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        // Only the first item of a successful response is read as the business
                        // entity.
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            String businessEntityString = new Gson().toJson(response.getItems().get(0));
                            Gson gson = new Gson();

                            BusinessEntity businessEntityObj = gson.fromJson(businessEntityString, BusinessEntity.class);
                            EntityAddress preferredEntityAddress = getPreferredAddr(businessEntityObj);


                            // Requester and provider get the same preferred address and the same
                            // entity id.
                            if (preferredEntityAddress != null) {
                                finalSerRequester.setAddress(preferredEntityAddress);
                                finalSerProvider.setAddress(preferredEntityAddress);
                            }
                            if (businessEntityObj != null) {
                                finalSerRequester.setRequesterId(businessEntityObj.getId());
                                finalSerProvider.setProviderId(businessEntityObj.getId());
                            }
                        }
                        // The requester and provider are attached and stored even when the status
                        // was not SUCCESS, so the draft holds both objects afterwards.
                        serviceEntity.setRequester(finalSerRequester);
                        serviceEntity.setProvider(finalSerProvider);
                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        // A valid form goes to product info; otherwise, with the wizard feature, a
                        // known serial leads to the request call and no serial to the wizard.
                        // Without the wizard feature nothing follows.
                        if(trimbleClientSideValidation()){
                            productInfoServiceCall();
                            }
                        else if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                            // Because && binds tighter than ||, this reads as: the first product
                            // has a serial number, or the serial field is not empty. Example: an
                            // empty field with a product serial of 'S1' still counts as having a
                            // serial.
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null
                                    || productSerialEditText.getText() != null && productSerialEditText.getText().toString() != null && !productSerialEditText.getText().toString().isEmpty()) {
                                getSupportRequestObj();
                            } else {
                                startSmartPannelWizard();
                            }
                        }

                    }
                }
            };
            // Code and type code come straight from the session business entity, which must be
            // present here.
            String code = CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode();
            String typeCode = CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode();
            String serviceURL = "/businessentity/basicDetails";
            Bundle bundle = new Bundle();
            bundle.putString("CODE", code);
            bundle.putString("TYPE_CODE", typeCode);
            bundle.putString("URL", serviceURL);
            // Customer and admin logins skip the basic-details call and take the same
            // serial-or-wizard decision as the callback, but only with the wizard feature and
            // without the form validation step.
            if     (isCustomerLogin||isAdminLogin) {
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                    if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null
                            || productSerialEditText.getText() != null && productSerialEditText.getText().toString() != null && !productSerialEditText.getText().toString().isEmpty()) {
                        getSupportRequestObj();
                    } else {
                        startSmartPannelWizard();
                    }
                }
            }
            else {

                // Other logins load basic details on the thread pool executor; the listener above
                // continues the flow.
                new GetBusinessEntityAsyncPost((AppCompatActivity) getActivity(), bundle, serviceResponseAsyncListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        }else{
            final ServiceEntityRequester finalSerRequester1 = serviceEntityRequester;
            BEContactTaskListener businessEntityContactTaskListener = new BEContactTaskListener() {
                @Override
                public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse businessEntityMizeResponse) {
                    try {
                        // On success the requester gets the contact from the first item. On any
                        // other status an existing contact is kept, or a new non-primary, inactive
                        // one with an empty type is attached.
                        if (businessEntityMizeResponse != null && businessEntityMizeResponse.getMeta() != null
                                && businessEntityMizeResponse.getMeta().getStatus() != null
                                && businessEntityMizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {

                            String businessEntityString = new Gson().toJson(businessEntityMizeResponse.getItems().get(0));
                            Gson gson = new Gson();
                            BusinessEntityContact businessEntityContact = gson.fromJson(businessEntityString, BusinessEntityContact.class);
                            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                                finalSerRequester1.setContact(businessEntityContact.getEntityContact());
                            }
                        } else {
                            EntityContact entityContact = null;
                            if (finalSerRequester1.getContact() == null) {
                                entityContact = new EntityContact();
                                entityContact.setIsPrimary("N");
                                entityContact.setIsActive("N");
                                entityContact.setContactType("");

                            } else {
                                entityContact = finalSerRequester1.getContact();
                            }
                            finalSerRequester1.setContact(entityContact);

                        }
                        serviceEntity.setRequester(finalSerRequester1);
                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        // After the contact step a valid form goes to product info,
                        // isTRIMBLE_Client and isAAGCO_Client stop, and everyone else posts the
                        // draft through getSupportRequestObj.
                        if(trimbleClientSideValidation()){
                            productInfoServiceCall();
                                }
                        else if(isTRIMBLE_Client||isAAGCO_Client){}
                        else{getSupportRequestObj();

                        }

                    }
                }

                @Override
                public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {

                }

            };
            // The lookup uses the session email and business entity; its result comes back to the
            // listener above.
            assignRequesterConatcByUsingSessionInfo(businessEntityContactTaskListener);

        }

    }

	/**
	 * Loads the session business entity basic details with a GET request and copies a preferred
	 * address and entity id into requester and provider. Customer and admin logins, and offline
	 * use, skip the request and go straight to the routing step the callback would otherwise run.
	 */
	private void doProcessForBEBasicDetails(){


        ServiceEntityRequester serviceEntityRequester = null;
        ServiceEntityProvider serviceEntityProvider = null;
        if (serviceEntity.getRequester() != null) {
            serviceEntityRequester = serviceEntity.getRequester();
        } else {
            serviceEntityRequester = new ServiceEntityRequester();
        }

        if (serviceEntity.getProvider() != null) {
            serviceEntityProvider = serviceEntity.getProvider();
        } else {
            serviceEntityProvider = new ServiceEntityProvider();
        }

        final ServiceEntityRequester finalSerRequester = serviceEntityRequester;
        final ServiceEntityProvider finalSerProvider = serviceEntityProvider;
        AsyncTaskListener serviceResponseAsyncListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }
            @Override
            public void OnTaskInProgress(int progress) {

            }
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String beListString = new Gson().toJson(response.getItems());
                        Gson gson = new Gson();
                        BusinessEntity businessEntityResultObj[] = gson.fromJson(beListString, BusinessEntity[].class);

                        if (businessEntityResultObj != null && businessEntityResultObj.length > 0) {
                            // Every entity is scanned and only its first preferred address is
                            // taken, so with several matching entities the last one wins. Example:
                            // entities E1 and E2 both with a preferred address leave E2's address
                            // and id.
                            for (BusinessEntity businessEntity : businessEntityResultObj) {
                                if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                                    // Only the first preferred address of each entity is used
                                    for (BusinessEntityAddress address : businessEntity.getAddresses()) {
                                        if (address != null && address.getIsPreferred() != null && address.getIsPreferred().equalsIgnoreCase("Y")) {

                                            finalSerRequester.setAddress(address.getEntityAddress());
                                            finalSerProvider.setAddress(address.getEntityAddress());

                                            if (businessEntity.getId() != null) {
                                                finalSerRequester.setRequesterId(businessEntity.getId());
                                                finalSerProvider.setProviderId(businessEntity.getId());
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Provider and requester are stored even when nothing matched, so the existing
                    // or new objects are always attached.
                    serviceEntity.setProvider(finalSerProvider);
                    serviceEntity.setRequester(finalSerRequester);
                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    // A valid form goes to product info; isTRIMBLE_Client, isAAGCO_Client and the
                    // smart panel wizard feature stop here; all others post the draft through
                    // getSupportRequestObj.
                    if(trimbleClientSideValidation()){
                        productInfoServiceCall();
                            }
                    else if(isTRIMBLE_Client || isAAGCO_Client){

                    }
                    else if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                    }
                    else {
                        getSupportRequestObj();

                    }
                }
            }
        };

        Bundle bundle = new Bundle();

        // Query parameters typeCode and code come from the session values cached in onCreateView;
        // the URL comes from the meta spec's service properties.
        Map<String, String> smartPannelURLParams = new HashMap<String, String>();
        smartPannelURLParams.put("typeCode", sessionInfoBETypeCode);
        smartPannelURLParams.put("code", sessionInfoBECode);

        bundle.putString("REQUEST_TYPE", "GET");
        bundle.putString("URL", SupportSpecsMeta.getInstance().support_service_properties.getProperty("GET_BUSINESS_ENTITY_BASICDETAILS"));
        // Customer and admin logins skip the request and route directly, with the same rules as
        // the callback.
        if(isCustomerLogin || isAdminLogin){
            if(trimbleClientSideValidation()){
                productInfoServiceCall();
            }
            else {
                if(isTRIMBLE_Client || isAAGCO_Client){
                }
                else if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                }
                else {
                    getSupportRequestObj();

                }
            }


        }
        else {
            // Online, the GET runs and its callback routes. Offline, the same routing runs at once
            // with requester and provider unchanged.
            if ( ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

                GenericAsyncTask genericAsyncTask = new GenericAsyncTask(SupportSpecsMeta.getInstance().getActivityInstance(), bundle, smartPannelURLParams, serviceResponseAsyncListener,false);
                genericAsyncTask.execute();

            } else {
                if(trimbleClientSideValidation()){
                    productInfoServiceCall();
                        }
                else if(isTRIMBLE_Client || isAAGCO_Client){

                }
                else if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                }
                else {
                    getSupportRequestObj();

                }
            }

        }
    }

	/**
	 * Looks up the session user's contact, puts it on the requester and routes on. The requester
	 * is chosen before the call, so the contact lands on that object even if serviceEntity is
	 * replaced meanwhile.
	 */
	private void doRetriveContatServiceCalltoUpdateDefaultRequesterContactInfo() {
        final ServiceEntityRequester serviceEntityRequester = (serviceEntity.getRequester() != null) ? serviceEntity.getRequester() : new ServiceEntityRequester();
        assignRequesterConatcByUsingSessionInfo(new BEContactTaskListener() {

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse result) {
                try {
                    if (result != null && result.getMeta() != null
                            && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Success reads the first item as a business entity contact; any other
                        // status keeps an existing contact or adds a non-primary, inactive one
                        // with an empty type.
                        String contactJsonString = new Gson().toJson(result.getItems().get(0));
                        BusinessEntityContact businessEntityContact = new Gson().fromJson(contactJsonString, BusinessEntityContact.class);
                        if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                            serviceEntityRequester.setContact(businessEntityContact.getEntityContact());
                        }
                    } else {
                        EntityContact contact;
                        if (serviceEntityRequester.getContact() == null) {
                            contact = new EntityContact();
                            contact.setIsPrimary("N");
                            contact.setIsActive("N");
                            contact.setContactType("");
                        } else {
                            contact = serviceEntityRequester.getContact();
                        }
                        serviceEntityRequester.setContact(contact);
                    }
                    serviceEntity.setRequester(serviceEntityRequester);
                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (trimbleClientSideValidation()) {
                        productInfoServiceCall();
                    } else if (isTRIMBLE_Client || isAAGCO_Client ||
                            AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                                    "FEATURE_SMART_PANEL_WIZARD")) {
                        // Nothing to do for these clients here.
                    } else {
                        getSupportRequestObj();
                    }
                }
            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
            }
        });
    }

	/**
	 * Clears both fields and puts the spinners back on their catalog defaults; onActivityResult
	 * calls it for code 31014, when the detail screen started by startSupportNewActivityForResult
	 * returns.
	 */
	private void resetValues() {
        modelEditTxt.setText("");
        productSerialEditText.setText("");
        if (requestTypeCatalogEntryCacheses != null)
            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));
        if (extn_ext06code_CatalogEntryCacheses != null)
            sprt_new_extn_ext06code_spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses));
    }

	/**
	 * Each spinner is filled only when its feature is on; otherwise its list stays null, which the
	 * apply handler and resetValues check before indexing.
	 */
	private void processSpinnerCatalogEntryCachesBasedOnFeatures() {
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")) {
            prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches();
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
            prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
        }
    }

	/**
	 * Shows or hides get-started rows by feature: features that add rows make them visible and
	 * features that remove hints hide them; without any of them the layout defaults stay.
	 */
	private void dislpayFieldsBasedOnFeatures() {

        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_ENABLE_MDL_WITH_SERIAL_IN_GET_START_SCREEN")) {
            ll_modelValue.setVisibility(View.VISIBLE);
            // The model search icon is wired only when the model row is shown; it resets paging
            // and opens the model lookup, which returns with code 1003.
            modelSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPdiPageIndex = 1;
                    prevVisibleItem = 0;
                    mSearchType = "model";
                    getProductModel();
                }
            });

            // The product mandatory star is shown together with the model row.
            product_mandatoryStar.setVisibility(View.VISIBLE);

        }
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_REMOVE_SCAN_HINT_IN_GET_START_SCREEN")) {
            layout_how_do_find_barcode.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_REMOVE_FANDQ_HINT_IN_GET_START_SCREEN")) {
            txt_Instant_F_n_Q.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_REMOVE_SCN_BAR_BTN_IN_GET_START_SCREEN")) {
            ll_scanbarcode.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")) {
            ll_requestType.setVisibility(View.VISIBLE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SUPPORT_SCAN_BAR_WITH_SERIAL_FIELD_IN_NEW_SCREEN")) {
            scan_icon_productserial.setVisibility(View.VISIBLE);
        }
    }

	// Valid only for Trimble clients that selected a request type and entered a serial or model.
    private boolean trimbleClientSideValidation() {
        // Starts as valid and becomes invalid when the spinner is at position 0. Both error labels
        // are toggled as a side effect, so each call also refreshes what the user sees.
        boolean isValid = false;
        boolean catlog_seleted = true;
        // Spinner
        if (requestTypeSpinner.getSelectedItemPosition() > 0) {
            trmbl_client_validation_2.setVisibility(View.GONE);
            catlog_seleted = true;
        } else {
            catlog_seleted = false;
            trmbl_client_validation_2.setVisibility(View.VISIBLE);
        }
        // isValid is set only inside this branch, so for clients other than isTRIMBLE_Client the
        // method returns false. Example for isTRIMBLE_Client: spinner at position 2, empty serial
        // and model 'M1' give true; spinner at 0 gives false whatever the fields hold.
        if (isTRIMBLE_Client) {
            if ((productSerialEditText.getText() != null && !productSerialEditText.getText().toString().isEmpty()) || (modelEditTxt.getText() != null && !modelEditTxt.getText().toString().isEmpty())) {
                trmbl_client_validation_1.setVisibility(View.GONE);
                isValid = true;
            } else {
                trmbl_client_validation_1.setVisibility(View.VISIBLE);
                isValid = false;
            }
        }
        if ((isValid == false) || (catlog_seleted == false)) {
            return false;
        }
        return true;
    }

	private void getCatalogsForsetRadioButtons() {
        // The radio buttons are built later, from the catalog callback, by setRequestTypesList or
        // creatDummyIncidentCatalog.
        getRequestTypeCatalogValues();
    }

	/**
	 * Builds a fresh draft and stores it in SupportProductDetails, clearing the old one first so
	 * nothing from an earlier request remains. Later steps assume its shape: a request at index 0
	 * holding a product list with a product at index 0.
	 */
	private void createNewServiceEntityObj() {
        SupportProductDetails.getInstance().setServiceEntity(null);
        ServiceEntity tempSRO_OBJECT = new ServiceEntity();
        serviceEntity = tempSRO_OBJECT;
        // In meta mode the draft starts from the service_order_new.json asset; if that is missing
        // or empty, the plain new object is used.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SUPPORT_WITH_META")) {
            // Start from the template bundled in the assets
            String strJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
            if (strJson != null && !strJson.isEmpty()) {
                Gson gson = new Gson();
                tempSRO_OBJECT = gson.fromJson(strJson, ServiceEntity.class);
            }
        }
        // The skeleton call fills the nested objects, and getServiceRequests().get(0) further down
        // relies on it returning at least one request.
        tempSRO_OBJECT = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(tempSRO_OBJECT);
        serviceEntity = tempSRO_OBJECT;
        tempSRO_OBJECT.setEntityStatus("Draft");
        // Support type 0 maps to ProductSupport and 1 to PartsSupport; any other value keeps the
        // category from the template or skeleton.
        if (_supportType == 0) {
            tempSRO_OBJECT.setEntityCategory("ProductSupport");
        } else if (_supportType == 1) {
            tempSRO_OBJECT.setEntityCategory("PartsSupport");
        }
        tempSRO_OBJECT.setEntityType(entityType);

        // Get EXISTING REQUESTER
        ServiceEntityRequester localServiceEntityRequester = null;
        if (tempSRO_OBJECT.getRequester() != null) {
            localServiceEntityRequester = tempSRO_OBJECT.getRequester();
        } else {
            localServiceEntityRequester = new ServiceEntityRequester();
        }
        // Requester defaults come from the session info; otherwise the requester is marked as customer
        if (!isAdminLogin) {
            // isAAGCO_Client always takes the session defaults and the default source; other
            // non-admin users need the default-values privilege for them.
            if (isAAGCO_Client || AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,
                    "SUPPORT_REQUESTOR_DEFAULT_VALUES", null, null))
            {
                if (isAAGCO_Client) {
                    tempSRO_OBJECT.setSource(sorce_default);
                }
                // The requester name is the first localized name of the session business entity,
                // or empty when any part is missing.
                String tempNameCode = (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                        userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0
                        && userSessionInfo.getBusinessEntity().getIntl().get(0) != null && userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null)
                        ? userSessionInfo.getBusinessEntity().getIntl().get(0).getName() : "";
                // update session BaseEntityObject Values
                localServiceEntityRequester.setTypeCode(sessionInfoBETypeCode);
                localServiceEntityRequester.setCode(sessionInfoBECode);
                localServiceEntityRequester.setName(tempNameCode);
                // Region and extension codes come from getBusinessEntityValues when its response
                // has arrived, otherwise from the field defaults.
                localServiceEntityRequester.setRegion(tempRegionCode);
                // Retrive Existing Extension Entity OBJECT
                EntityExtension tempEntityExtension = null;
                if (localServiceEntityRequester.getExtension() != null) {
                    tempEntityExtension = localServiceEntityRequester.getExtension();
                } else {
                    tempEntityExtension = new EntityExtension();
                }
                // set default extension propertyies
                tempEntityExtension.setExtn05Code(tempExtn05Code);
                tempEntityExtension.setExtn02Code(tempExtn02Code);
                // set updated Extension 2 RequeterOBJECT
                localServiceEntityRequester.setExtension(tempEntityExtension);
            } else {
                localServiceEntityRequester.setIsCustomer("Y");
            }
            // Update SRO OBJECT Values
            tempSRO_OBJECT.setRequester(localServiceEntityRequester);
        }
        // Retrive EXISTING EntityProvider OBjECT from EXisitng SRO OBJECT
        ServiceEntityProvider provider_obj_local = null;
        if (tempSRO_OBJECT.getProvider() != null) {
            provider_obj_local = tempSRO_OBJECT.getProvider();
        } else {
            provider_obj_local = new ServiceEntityProvider();
        }
        // Provider values are set only for internal users
        // Admin logins skip both the requester and provider defaults. Customer logins skip only
        // the provider.
        if (!isCustomerLogin && !isAdminLogin) {
            // The provider is the session business entity, named with the same first localized
            // name used for the requester.
            provider_obj_local.setTypeCode(sessionInfoBETypeCode);
            provider_obj_local.setCode(sessionInfoBECode);
            provider_obj_local.setName((userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                    userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0
                    && userSessionInfo.getBusinessEntity().getIntl().get(0) != null && userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null)
                    ? userSessionInfo.getBusinessEntity().getIntl().get(0).getName() : "");

            // UPDATE SRO Provider OBJECT
            tempSRO_OBJECT.setProvider(provider_obj_local);
        }
        // Retrive Exisiting SRO_INFO_OBJECT_AT TH MAINsection..
        ServiceEntityRequest sro_info_object_test_local = tempSRO_OBJECT.getServiceRequests().get(0);
        // Retrive Exisiting SRO_PRODUCR_OBJECT_obj_local
        List<ServiceEntityRequestProduct> domain_products_objects = null;
        // The first request's product list is reused when present; only the product at index 0 is
        // replaced below.
        if (sro_info_object_test_local.getProduct() != null) {
            domain_products_objects = sro_info_object_test_local.getProduct();
        } else {
            domain_products_objects = new ArrayList<ServiceEntityRequestProduct>();
        }
        // Assign Values
        ServiceEntityRequestProduct SERVICE_ENTITY_PRODUCT_TEST_OBJECT = null;
        if (sro_info_object_test_local.getProduct() != null && sro_info_object_test_local.getProduct().size()
                > 0 && sro_info_object_test_local.getProduct().get(0) != null) {
            SERVICE_ENTITY_PRODUCT_TEST_OBJECT = sro_info_object_test_local.getProduct().get(0);
        } else {
            SERVICE_ENTITY_PRODUCT_TEST_OBJECT = new ServiceEntityRequestProduct();
        }

        // Set Default Customer Betype Code
        SERVICE_ENTITY_PRODUCT_TEST_OBJECT.setCustomerBETypeCode("");

        // For isAAGCO_Client, brand, category and model chosen in the global filter are copied
        // into the product; each is set only when its filter item has a non-empty name.
        if (isAAGCO_Client) {
            if (globalFilterModelObj != null) {
                if (globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null &&
                        !globalFilterModelObj.getModelItem().getName().equals("")) {
                    SERVICE_ENTITY_PRODUCT_TEST_OBJECT.setModel(globalFilterModelObj.getModelItem().getName());
                }
                if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null &&
                        !globalFilterModelObj.getBrandItem().getBrandName().equals("")) {
                    SERVICE_ENTITY_PRODUCT_TEST_OBJECT.setBrandName(globalFilterModelObj.getBrandItem().getBrandName());
                    SERVICE_ENTITY_PRODUCT_TEST_OBJECT.setBrandCode(globalFilterModelObj.getBrandItem().getCode());
                }
                if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null &&
                        !globalFilterModelObj.getCategoryItem().getName().equals("")) {
                    SERVICE_ENTITY_PRODUCT_TEST_OBJECT.setCategoryCode(globalFilterModelObj.getCategoryItem().getCategoryCode());
                    SERVICE_ENTITY_PRODUCT_TEST_OBJECT.setCategoryName(globalFilterModelObj.getCategoryItem().getName());
                }
            }
        }

        // Change Test OBJECT AT INDEX ZERO OF Exisiting PRODUCT OBJECT LIST
        if (domain_products_objects.size() > 0) {
            // The product is put at index 0 by replacing the existing entry or by inserting into
            // an empty list, so the list always has a first product.
            domain_products_objects.set(0, SERVICE_ENTITY_PRODUCT_TEST_OBJECT);
        } else {
            domain_products_objects.add(0, SERVICE_ENTITY_PRODUCT_TEST_OBJECT);
        }

        // Retrive Exisiting
        List<ServiceEntityRequest> sro_info_object_list_limitation_zero = null;
        if (tempSRO_OBJECT.getServiceRequests() != null) {
            sro_info_object_list_limitation_zero = tempSRO_OBJECT.getServiceRequests();
        } else {
            sro_info_object_list_limitation_zero = new ArrayList<ServiceEntityRequest>();
        }

        ServiceEntityRequest sro_info_object_test_limitation_local_zero = null;
        // The same replace-or-add step for the request, so the updated request ends up at index 0.
        if (sro_info_object_list_limitation_zero.size() > 0) {
            sro_info_object_test_limitation_local_zero = sro_info_object_list_limitation_zero.get(0);
        } else {
            sro_info_object_test_limitation_local_zero = new ServiceEntityRequest();
        }
        // Chnage Existing Object
        sro_info_object_test_limitation_local_zero.setProduct(domain_products_objects);
        // The first request is marked as updated.
        sro_info_object_test_limitation_local_zero.setIsUpdated("Y");

        // For isAAGCO_Client the checked incident code becomes the request type, and the priority
        // defaults to the SRPriority catalog default, or empty when there is none.
        if (isAAGCO_Client) {
            if (sleectedIcidentCode != null && !sleectedIcidentCode.equals("")) {
                sro_info_object_test_limitation_local_zero.setRequestType(sleectedIcidentCode);
            }
            String currentPriorityCatalogValue = (SupportActionHandler.getInstance().getCatalogDefaultValue("SRPriority") != null) ?
                    SupportActionHandler.getInstance().getCatalogDefaultValue("SRPriority") : "";
            sro_info_object_test_limitation_local_zero.setPriority(currentPriorityCatalogValue);
        }
        if (sro_info_object_list_limitation_zero.size() > 0) {
            sro_info_object_list_limitation_zero.set(0, sro_info_object_test_limitation_local_zero);
        } else {
            sro_info_object_list_limitation_zero.add(sro_info_object_test_limitation_local_zero);
        }
        // finally set if to domain object
        tempSRO_OBJECT.setServiceRequests(sro_info_object_list_limitation_zero);
        // UPDATE NEW OBJECT TO GLOBAL STATIC VARIABLE
        SupportProductDetails.getInstance().setServiceEntity(tempSRO_OBJECT);
        // In meta mode the created date is the current date in the locale format.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SUPPORT_WITH_META")) {
            String formattedDate = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
            // Assign Current Date
            tempSRO_OBJECT.setCreatedDate(formattedDate);
        }
    }

	/**
	 * Builds the contact lookup input from the session: business entity code and type code, the
	 * session email, non-primary with contact type Primary, and an active flag. With no session
	 * the empty objects are still sent; an exception before the call skips the lookup.
	 */
	private void assignRequesterConatcByUsingSessionInfo(BEContactTaskListener listener) {
        try {
            EntityContact entityContact_local = new EntityContact();
            BusinessEntityContact businessEntityContact_local = new BusinessEntityContact();
            BusinessEntity businessEntity_local_temp = new BusinessEntity();
            if (userSessionInfo != null) {
                businessEntity_local_temp.setCode(sessionInfoBECode);
                businessEntity_local_temp.setTypeCode(sessionInfoBETypeCode);
                businessEntityContact_local.setBusinessEntity(businessEntity_local_temp);

                entityContact_local.setEmail((userSessionInfo.getEmail() != null) ? userSessionInfo.getEmail() : "");
                entityContact_local.setIsPrimary("N");
                entityContact_local.setContactType("Primary");
                if (userSessionInfo.getBusinessEntity() != null) {
                    // Example: a business entity isActive of '0' gives contact active N; '1' or
                    // null gives Y.
                    entityContact_local.setIsActive((userSessionInfo.getBusinessEntity().getIsActive() != null && userSessionInfo.getBusinessEntity().getIsActive().equalsIgnoreCase("0")) ? "N" : "Y");
                }
                businessEntityContact_local.setEntityContact(entityContact_local);
            }
            supportHelper.doBEContactRetrieveCallBaseOnLoginUser(listener, businessEntityContact_local, AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
                    "SUPPORT_WITH_META"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Inflates the menu and wires the global search and product filter icons. The filter icon
	 * starts hidden and is coloured by the applied filter state; onResume relies on
	 * oncretealreadyCalled to know it exists.
	 */
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.support_inbox_menu, menu);

        LinearLayout menuItem = (LinearLayout) menu.findItem(R.id.global_search)
                .getActionView();
        LinearLayout menuProductFilterItem = (LinearLayout) menu.findItem(R.id.search_productfilter)
                .getActionView();


        globalSearchIcon = (TextView) menuItem.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(_typeFace);
        // Customer logins get no global search icon.
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            globalSearchIcon.setVisibility(View.GONE);
        }

        globalSearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent;
                /* Reset client side and server side validation state */
                SupportActionHandler.getInstance().initClientSideValidMap();
                SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                Bundle params = new Bundle();


                // Without ENABLE_GLOBAL_SEARCH_IN_SB the support search screen opens; with it the
                // shared global search opens on the smart block that matches _supportType, also
                // written to its static smartBlockToSearch field.
                if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB"))
                {
                    intent = new Intent(_activityInsatnce, SupportGlobalSearchResultDisplayActivity.class);
                    params.putString("type_of_search", "global_search");
                    intent.putExtras(params);
                }
                else
                {
                    intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);

                    if(_supportType==0)
                    {
                        params.putString("selectedSmartBlock", "SB_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SUPPORT";
                    }
                    else if(_supportType==1)
                    {
                        params.putString("selectedSmartBlock", "SB_PARTS_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_SUPPORT";
                    }

                    params.putString("type_of_search", "global_search");
                    intent.putExtras(params);
                }

                startActivity(intent);
            }
        });
        globalFilterIcon= (TextView) menuProductFilterItem.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(_typeFace);

        globalFilterIcon.setVisibility(View.GONE);

        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(_activityInsatnce,GlobalFilterActivity.class);
                startActivity(i);
            }
        });

        //To check Whether the Product Filter need to Show Apply icon or Not.
        globalFilterModelObj =  GlobalFilterDetails.getInstance().getGlobalFilterModel();


        // An applied filter switches the search icon to its filtered glyph at size 22 and colours
        // the filter icon as selected; otherwise the plain glyph at size 18 and the unselected
        // colour.
        if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) // It Enable the Filtered Icon and changed the Color.
        {
            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.product_filter_applied_search_icon));
            globalSearchIcon.setTextSize(22);

        }else // It disables the Filtered Icon and changed the Color to unselected color.
        {

            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.SUPPORT_GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(18);

        }

        //If the Product Filter feature is not included, the Product Filter icon is hidden.
        if(!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"FEATURE_GLOBAL_PRODUCT_FILTER"))
        {
            globalFilterIcon.setVisibility(View.GONE);
        }

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),globalSearchIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),globalFilterIcon);
        // Tells onResume that globalFilterIcon has been created.
        oncretealreadyCalled = true;
    }

	/**
	 * After state restore the serial, model and request type are cleared, so text kept in the
	 * platform's saved view state does not carry into a new request.
	 */
	@Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        productSerialEditText.setText("");
        if(modelEditTxt!=null) {
            modelEditTxt.setText("");
        }

        if (requestTypeSpinner!=null && requestTypeCatalogEntryCacheses!=null)
            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));

    }

    /**
     * Binds every view field and applies the icon typeface. It must run before any listener,
     * branding or label code in onCreateView, since all of those use these fields.
     */
    private void initializeViews(View rootView) {

        support_icon = (TextView) rootView.findViewById(R.id.support_icon);
        support_icon.setTypeface(_typeFace);
        scan_icon = (TextView) rootView.findViewById(R.id.scan_icon);
        scan_icon.setTypeface(_typeFace);
        scan_icon_productserial=(TextView)rootView.findViewById(R.id.scan_icon_productserial);
        scan_icon_productserial.setTypeface(_typeFace);
        help_icon = (TextView) rootView.findViewById(R.id.help_icon);
        help_icon.setTypeface(_typeFace);
        btn_apply = (Button) rootView.findViewById(R.id.btn_apply);
        productSerialSearchIcon = (TextView) rootView.findViewById(R.id.productSerialSearch);
        productSerialSearchIcon.setTypeface(_typeFace);
        productSerialEditText = (EditText) rootView.findViewById(R.id.productSerialEditText);
        btn_scan_barcode = (Button) rootView.findViewById(R.id.text_scan_barcode);
        radio_incident_type_group = (RadioGroup) rootView.findViewById(R.id.radio_incident_type_group);
        layout_how_do_find_barcode = (LinearLayout) rootView.findViewById(R.id.layout_how_do_find_barcode);
        ll_filterbyprdct = (LinearLayout) rootView.findViewById(R.id.ll_filterbyprdct);
        tv_filter_icon = (TextView) rootView.findViewById(R.id.tv_filter_icon);
        tv_filter_icon.setTypeface(_typeFace);
        btn_filter_byProdct = (Button) rootView.findViewById(R.id.text_filter_byProdct);

        //Global Filter Part
        productFilterDetailsLayout = (LinearLayout) rootView.findViewById(R.id.sp_getstarted_product_filter_details_layout);
        productFilterDetailsText  = (TextView) rootView.findViewById(R.id.sp_getstarted_product_filter_details_text);
        filterIcon= (TextView) rootView.findViewById(R.id.sp_getstarted_filter_icon);
        filterIcon.setTypeface(_typeFace);
        clearFilterIcon= (TextView) rootView.findViewById(R.id.sp_getstarted_clear_filter_icon);
        clearFilterIcon.setTypeface(_typeFace);


        tv_close = (TextView) rootView.findViewById(R.id.et_close_btn);
        // The clear watcher ties each edit field to its close button, which empties the field.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(productSerialEditText,tv_close,_typeFace);
        txt_support = (TextView) rootView.findViewById(R.id.txt_support);
        txt_Instant_F_n_Q = (TextView) rootView.findViewById(R.id.text_instant_F_n_Q);
        modelEditTxt = (EditText) rootView.findViewById(R.id.modelEditTxt);
        model_et_close_btn = (TextView) rootView.findViewById(R.id.model_et_close_btn);
        modelSearchIcon = (TextView) rootView.findViewById(R.id.modelSearchIcon);
        modelSearchIcon.setTypeface(_typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(modelEditTxt,model_et_close_btn,_typeFace);

        ll_modelValue = (LinearLayout) rootView.findViewById(R.id.ll_modelValue);
        ll_scanbarcode = (LinearLayout) rootView.findViewById(R.id.ll_scanbarcode);
        ll_extn_ext06code = (LinearLayout) rootView.findViewById(R.id.ll_extn_ext06code);
        ll_requestType = (LinearLayout) rootView.findViewById(R.id.ll_requestType);

        requestTypeSpinner = (Spinner) rootView.findViewById(R.id.su_new_requestTypeSpinner);
        requestTypeSpinnerIcon = (TextView) rootView.findViewById(R.id.su_new_requestTypeSpinnerIcon);
        requestTypeSpinnerIcon.setTypeface(_typeFace);

        sprt_new_extn_ext06code_spinner = (Spinner) rootView.findViewById(R.id.sprt_new_extn_ext06code_spinner);
        sprt_new_extn_ext06code_spinner_icon = (TextView) rootView.findViewById(R.id.sprt_new_extn_ext06code_spinner_icon);
        sprt_new_extn_ext06code_spinner_icon.setTypeface(_typeFace);
        trmbl_client_validation_1 = (TextView) rootView.findViewById(R.id.trmbl_client_validation_1);
        trmbl_client_validation_2 = (TextView) rootView.findViewById(R.id.trmbl_client_validation_2);

        // Both support types use the same new request label.
        if(_supportType==0)
            txt_support.setText(LocalizationHelper.getInstance().getLocaleString(_activityInsatnce,R.string.SUPPORT_LABEL_NEW_REQUEST,R.string.SMARTPANEL_NEW_REQUEST));
        else if(_supportType==1)
            txt_support.setText(LocalizationHelper.getInstance().getLocaleString(_activityInsatnce,R.string.SUPPORT_LABEL_NEW_REQUEST,R.string.SMARTPANEL_NEW_REQUEST));
        product_mandatoryStar = (TextView) rootView.findViewById(R.id.product_mandatoryStar);


    }

    /**
     * Builds a serial lookup request and opens the lookup result screen with code 1001; the caller
     * passes mPdiPageIndex. isAAGCO_Client searches the ProductSerialWebServiceLookup entity with
     * fixed named attributes; everyone else searches ProductSerialLookup by text, brand and model.
     */
    private void getProductSerialNumber(int searchType) {


        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
        // The web service lookup takes the serial, the cached region and support location codes,
        // an empty contract code, and null for every other attribute.
        if(isAAGCO_Client)
        {
            SearchRequestAttribute serialNumberATR = new SearchRequestAttribute();
            serialNumberATR.setName("serialNumber");
            serialNumberATR.setValue(productSerialEditText.getText().toString());
            searchRequestAttributes.add(serialNumberATR);

            SearchRequestAttribute regionCodeAttr = new SearchRequestAttribute();
            regionCodeAttr.setName("regionCode");
            regionCodeAttr.setValue(tempRegionCode);
            searchRequestAttributes.add(regionCodeAttr);

            SearchRequestAttribute contractCodeATR = new SearchRequestAttribute();
            contractCodeATR.setName("contractCode");
            contractCodeATR.setValue("");
            searchRequestAttributes.add(contractCodeATR);

            SearchRequestAttribute dealerCodeATR = new SearchRequestAttribute();
            dealerCodeATR.setName("dealerCode");
            dealerCodeATR.setValue(null);
            searchRequestAttributes.add(dealerCodeATR);

            SearchRequestAttribute warrantyProductCodeATR = new SearchRequestAttribute();
            warrantyProductCodeATR.setName("warrantyProductCode");
            warrantyProductCodeATR.setValue(null);
            searchRequestAttributes.add(warrantyProductCodeATR);

            SearchRequestAttribute warrantyModelCodeATR = new SearchRequestAttribute();
            warrantyModelCodeATR.setName("warrantyModelCode");
            warrantyModelCodeATR.setValue(null);
            searchRequestAttributes.add(warrantyModelCodeATR);

            SearchRequestAttribute customerNameATR = new SearchRequestAttribute();
            customerNameATR.setName("customerName");
            customerNameATR.setValue(null);
            searchRequestAttributes.add(customerNameATR);

            SearchRequestAttribute customerCityATR = new SearchRequestAttribute();
            customerCityATR.setName("customerCity");
            customerCityATR.setValue(null);
            searchRequestAttributes.add(customerCityATR);

            SearchRequestAttribute customerStateATR = new SearchRequestAttribute();
            customerStateATR.setName("customerState");
            customerStateATR.setValue(null);
            searchRequestAttributes.add(customerStateATR);

            SearchRequestAttribute requestorTypeX0020ATR = new SearchRequestAttribute();
            requestorTypeX0020ATR.setName("requestorTypeX0020");
            requestorTypeX0020ATR.setValue(null);
            searchRequestAttributes.add(requestorTypeX0020ATR);

            SearchRequestAttribute supportLocationATR = new SearchRequestAttribute();
            supportLocationATR.setName("supportLocation");
            supportLocationATR.setValue(tempExtn05Code);
            searchRequestAttributes.add(supportLocationATR);

        }
        else {

            // Other clients match the serial with CONTAINS and filter by brand and model with IN.
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(productSerialEditText.getText().toString());
            attribute.setCondition("CONTAINS");
            searchRequestAttributes.add(attribute);

            attribute = new SearchRequestAttribute();
            attribute.setName("master_BrandCode");

            //Sending master brand code to filter the model search
            String master_brand_code = "";
            // Brand code order: the BRAND_CODE preference, then the default user brand's code,
            // then an empty string. Example: a blank preference and a default brand B1 send B1.
            try {
                master_brand_code = CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE");
                if (master_brand_code == null || master_brand_code.trim().isEmpty()) {
                    if (CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce) != null) {
                        master_brand_code = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce).getCode();
                    } else {
                        master_brand_code = "";
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            attribute.setValue(master_brand_code);
            attribute.setCondition("IN");
            searchRequestAttributes.add(attribute);

            attribute = new SearchRequestAttribute();
            attribute.setName("master_Model");
            if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals("")) {
                attribute.setValue(modelEditTxt.getText().toString());

            } else {
                attribute.setValue("");
            }
            attribute.setCondition("IN");
            searchRequestAttributes.add(attribute);
        }

        searchRequest.setAttributes(searchRequestAttributes);

        if(isAAGCO_Client)
        {
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        }
        else if(AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,"SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME",null,null))
        {
            searchRequest.setEntityName("ProductSerialLookup");
        }
        else
        {
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Intent intent = new Intent(_activityInsatnce, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        // With this feature the lookup screen receives a total count limit of 50.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            bundle.putString("totalCountRestricted", "50");
        }
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        // json_name carries the loaded asset contents, not the file name.
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "support_lookup_search_product_serial.json"));
        bundle.putString("dbName", "support.db");
        bundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

        if(isAAGCO_Client)
        {
            // Tells the lookup screen to treat serialNumber as the serial attribute for this
            // entity.
            bundle.putString("changed_serial_search_attribute","serialNumber");
        }

        if (_supportType == 1) {
            bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        } else {
            bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
        }
        intent.putExtras(bundle);

        startActivityForResult(intent, 1001);



    }

	/**
	 * Puts the main container id back on the spec before handling any result, then dispatches by
	 * request code: 1001 serial lookup, 1003 model lookup, 1006 scan, 31014 return from the detail
	 * screen.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setContainer_ID(_activityInsatnce, _mainContainerId);
        } else {
            SupportSpecs.getInstance().setContainer_ID(_activityInsatnce, _mainContainerId);
        }
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    Gson gson = new Gson();
                    // The chosen row arrives as JSON under item_selected and is read as a
                    // HomeList.
                    HomeList homeListObj = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
                    if(isAAGCO_Client){
                        setSerialSelectionUpdateForWebServiceLookup(homeListObj);
                    }else{
                        setSerialSelectionUpdate(homeListObj);
                    }
                }
                break;
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    Gson gson = new Gson();
                    HomeList homeListObj = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
                    setModelSelectionUpdate(homeListObj);
                }
             break;
            case 1006:
                // A null intent is ignored; otherwise RESULT_OK carries the scanned text and
                // RESULT_CANCELED a failure text shown in a toast.
                if(data!=null) {
                    if (resultCode == Activity.RESULT_OK) {
                        String result = data.getStringExtra("barcodeString");
                        if(hasMultiScanItems){
                            // A combined scan holds a 10-character code followed by the serial number
                            if(result.length() > 10){
                                // Example: 'ABCDEFGHIJ12345' gives barCodes ['ABCDEFGHIJ',
                                // '12345'] and the field shows '12345'. A result of ten characters
                                // or fewer goes into the field whole and leaves barCodes as it
                                // was.
                                barCodes = new String[2];
                                barCodes[0]=result.substring(0,10);
                                barCodes[1]=result.substring(10);
                                productSerialEditText.setText(barCodes[1]);
                            }else{
                                productSerialEditText.setText(result);
                            }
                        }else{
                            productSerialEditText.setText(result);
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // Handle cancel
                        String failure = data.getStringExtra("failure");
                        Toast toast = Toast.makeText(_activityInsatnce, failure, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

                break;
            case 31014:
                // The detail screen has returned, so the get-started fields are reset for the next
                // request.
                resetValues();
                break;
        }
    }

	/**
	 * Copies the serialNumber attribute of a web service lookup row into the serial field. With
	 * several such attributes the last wins; with none the field is cleared.
	 */
	public void setSerialSelectionUpdateForWebServiceLookup(HomeList homeListObj) {

        Attributes[] attributes = homeListObj.getAttributes();

        String serial_str="";

        for(int i=0;i<attributes.length;i++){
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (name){
                case "serialNumber":
                    serial_str = value;
                    break;
                default:
                    //do nothing
                    break;
            }
        }


         productSerialEditText.setText(serial_str);
    }

    /**
     * Copies master_ProductSerialNumber and master_Model from the chosen row into the two fields;
     * a missing attribute clears its field. An exception while reading the attributes leaves both
     * fields unchanged.
     */
    public void setSerialSelectionUpdate(HomeList homeListObj) {
        try {
            Attributes[] attributes = homeListObj.getAttributes();
            String serial_str = "", model_str = "";
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "master_ProductSerialNumber":
                        serial_str = value;
                        break;
                    case "master_Model":
                        model_str = value;
                        break;
                    default:
                        //do nothing
                        break;
                }
            }
            productSerialEditText.setText(serial_str);
            modelEditTxt.setText(model_str);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the current draft to the support request service and loads the returned entity into
     * the singleton. The finally block routes whether or not the call worked: wizard, customer
     * data step, detail screen or product info call. Offline, or with no draft, the detail screen
     * opens directly.
     */
    private void getSupportRequestObj() {

       
        AsyncTaskListener supportServiceRequestAsyncTaskPostListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String responseJson = new Gson().toJson(mizeResponse.getItems());
                            // setServiceEntityObj parses the response into the singleton, which is
                            // then read back for the customer type default.
                            SupportActionHandler.getInstance().setServiceEntityObj(responseJson);
                            ServiceEntity serviceEntityResponse = SupportProductDetails.getInstance().getServiceEntity();

                            // Only when the first product has no customer type code is it filled
                            // from the SRCustomerType catalog default; an existing code is kept.
                            if (serviceEntityResponse != null && serviceEntityResponse.getServiceRequests() != null && serviceEntityResponse.getServiceRequests().size() > 0 && serviceEntityResponse.getServiceRequests().get(0).getProduct() != null && serviceEntityResponse.getServiceRequests().get(0).getProduct().size() > 0
                                    && serviceEntityResponse.getServiceRequests().get(0).getProduct().get(0)!=null && serviceEntityResponse.getServiceRequests().get(0).getProduct().get(0).getCustomerBETypeCode() == null) {
                                String customerBETypeCode = SupportActionHandler.getInstance().getCatalogDefaultValue("SRCustomerType");
                                if (customerBETypeCode != null) {
                                    serviceEntityResponse.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(customerBETypeCode);
                                }
                            }

                             }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {

                    // With the smart panel wizard the customer data step or the wizard follows;
                    // otherwise the customer data step, the detail screen for an empty serial
                    // outside the product-360 flow, or the product info call.
                    if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                        if (isFromCUST_360) {
                            setValuesFromCustomer360();
                        } else {
                            startSmartPannelWizard();
                        }
                    }else {
                        if (isFromCUST_360) {
                            setValuesFromCustomer360();
                        } else if (!isFromPROD_360 && (productSerialEditText == null || productSerialEditText.getText() == null || productSerialEditText.getText().toString().trim().isEmpty())) {
                            startSupportNewActivityForResult();
                        } else {
                            productInfoServiceCall();
                        }
                    }
                }

            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };


        if (SupportProductDetails.getInstance().getServiceEntity() != null && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (serviceEntity != null) {

                // The whole draft is sent as JSON under serviceEntityObj.
                String jsonString = new Gson().toJson(serviceEntity);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", jsonString);

                SupportServiceRequestAsyncTaskPost supportServiceRequestAsyncTaskPost = new SupportServiceRequestAsyncTaskPost(_activityInsatnce, bundle, supportServiceRequestAsyncTaskPostListener);
                supportServiceRequestAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        } else {
            startSupportNewActivityForResult();
        }



    }

    /**
     * Loads brand properties from the active spec's brand manager; a null result falls back to an
     * empty properties object, so applyBranding always has one.
     */
    private void initBrandPropertiesObject() {
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        }else {
            mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        }
        if (mzSupportBrandProperties==null){
            mzSupportBrandProperties = new MZSupportBrandProperties();
        }
    }

    /**
     * Applies each brand property to its view only when it is non-empty, so layout styles stay for
     * missing values. Colours go through Color.parseColor and sizes through Float.parseFloat; the
     * button colour and size are shared by the apply and scan buttons.
     */
    public void applyBranding(View rootView) {
        if (mzSupportBrandProperties!=null){
            ImageView imgPolygon = (ImageView) rootView.findViewById(R.id.support_img_polygon);
            if (mzSupportBrandProperties.getPolygonImgName()!=null && !mzSupportBrandProperties.getPolygonImgName().equals("")) {
                SupportBrandingHelper.changeBrandIcon(imgPolygon,mzSupportBrandProperties.getPolygonImgName());
            }
            if (mzSupportBrandProperties.getSupportImgFontName()!=null && !mzSupportBrandProperties.getSupportImgFontName().equals("")){
                SupportBrandingHelper.changeBrandIcon(support_icon,mzSupportBrandProperties.getSupportImgFontName());
            }
            if (mzSupportBrandProperties.getSupportImgFontColor()!=null && !mzSupportBrandProperties.getSupportImgFontColor().equals("")) {
                support_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getSupportImgFontColor()));
            }
            if (mzSupportBrandProperties.getSupportImgFontSize()!=null && !mzSupportBrandProperties.getSupportImgFontSize().equals("")){
                // Example: a size string '18' sets the icon to 18 scaled pixels, the unit
                // TextView.setTextSize uses by default.
                support_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSupportImgFontSize()));
            }
            TextView supportTxt = (TextView) rootView.findViewById(R.id.txt_support);
            if (mzSupportBrandProperties.getSupportTextColor()!=null && !mzSupportBrandProperties.getSupportTextColor().equals("")) {
                supportTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getSupportTextColor()));
            }
            if (mzSupportBrandProperties.getSupportTextSize()!=null && !mzSupportBrandProperties.getSupportTextSize().equals("")){
                supportTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSupportTextSize()));
            }
            TextView statusTxt = (TextView) rootView.findViewById(R.id.text_status);
            if (mzSupportBrandProperties.getStatusTextColor()!=null && !mzSupportBrandProperties.getStatusTextColor().equals("")) {
                statusTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
            }
            if (mzSupportBrandProperties.getStatusTextSize()!=null && !mzSupportBrandProperties.getStatusTextSize().equals("")){
                statusTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
            }
            TextView getStartedTxt = (TextView) rootView.findViewById(R.id.txt_get_started);
            if (mzSupportBrandProperties.getGetStartedTextColor()!=null && !mzSupportBrandProperties.getGetStartedTextColor().equals("")) {
                getStartedTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getGetStartedTextColor()));
            }
            if (mzSupportBrandProperties.getGetStartedTextSize()!=null && !mzSupportBrandProperties.getGetStartedTextSize().equals("")){
                getStartedTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getGetStartedTextSize()));
            }
            TextView productSerialTxt = (TextView) rootView.findViewById(R.id.txt_product_serial_no);
            if (mzSupportBrandProperties.getProductSerialTextColor()!=null && !mzSupportBrandProperties.getProductSerialTextColor().equals("")) {
                productSerialTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getProductSerialTextColor()));
            }
            if (mzSupportBrandProperties.getProductSerialTextSize()!=null && !mzSupportBrandProperties.getProductSerialTextSize().equals("")){
                productSerialTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getProductSerialTextSize()));
            }

            if (mzSupportBrandProperties.getSearchImgFontName()!=null && !mzSupportBrandProperties.getSearchImgFontName().equals("")){
                SupportBrandingHelper.changeBrandIcon(productSerialSearchIcon,mzSupportBrandProperties.getSearchImgFontName());
            }
            if (mzSupportBrandProperties.getSearchImgFontColor()!=null && !mzSupportBrandProperties.getSearchImgFontColor().equals("")) {
                productSerialSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProperties.getSearchImgFontColor()));
            }
            if (mzSupportBrandProperties.getSearchImgFontSize()!=null && !mzSupportBrandProperties.getSearchImgFontSize().equals("")){
                productSerialSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSearchImgFontSize()));
            }
            if (mzSupportBrandProperties.getScanImgFontName()!=null && !mzSupportBrandProperties.getScanImgFontName().equals("")){
                SupportBrandingHelper.changeBrandIcon(scan_icon,mzSupportBrandProperties.getScanImgFontName());
            }
            if (mzSupportBrandProperties.getScanImgFontColor()!=null && !mzSupportBrandProperties.getScanImgFontColor().equals("")) {
                scan_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getScanImgFontColor()));
            }
            if (mzSupportBrandProperties.getScanImgFontSize()!=null && !mzSupportBrandProperties.getScanImgFontSize().equals("")){
                scan_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getScanImgFontSize()));
            }

            if (mzSupportBrandProperties.getHelpImgFontName()!=null && !mzSupportBrandProperties.getHelpImgFontName().equals("")){
                SupportBrandingHelper.changeBrandIcon(help_icon,mzSupportBrandProperties.getHelpImgFontName());
            }
            if (mzSupportBrandProperties.getHelpImgFontColor()!=null && !mzSupportBrandProperties.getHelpImgFontColor().equals("")) {
                help_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getHelpImgFontColor()));
            }
            if (mzSupportBrandProperties.getHelpImgFontSize()!=null && !mzSupportBrandProperties.getHelpImgFontSize().equals("")){
                help_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getHelpImgFontSize()));
            }
            TextView howDoIfindBarcodeTxt = (TextView) rootView.findViewById(R.id.text_how_do_find_barcode);
            if (mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor()!=null && !mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor().equals("")) {
                howDoIfindBarcodeTxt.setTextColor(Color.parseColor(mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor()));
            }
            if (mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize()!=null && !mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize().equals("")){
                howDoIfindBarcodeTxt.setTextSize(Float.parseFloat(mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize()));
            }
            if (mzSupportBrandProperties.getButtonTextColor()!=null && !mzSupportBrandProperties.getButtonTextColor().equals("")) {
                btn_apply.setTextColor(Color.parseColor(mzSupportBrandProperties.getButtonTextColor()));
            }
            if (mzSupportBrandProperties.getButtonTextSize()!=null && !mzSupportBrandProperties.getButtonTextSize().equals("")){
                btn_apply.setTextSize(Float.parseFloat(mzSupportBrandProperties.getButtonTextSize()));
            }
            if (mzSupportBrandProperties.getButtonTextColor()!=null && !mzSupportBrandProperties.getButtonTextColor().equals("")) {
                btn_scan_barcode.setTextColor(Color.parseColor(mzSupportBrandProperties.getButtonTextColor()));
            }
            if (mzSupportBrandProperties.getButtonTextSize()!=null && !mzSupportBrandProperties.getButtonTextSize().equals("")){
                btn_scan_barcode.setTextSize(Float.parseFloat(mzSupportBrandProperties.getButtonTextSize()));
            }

        }

        // Runs after the property block, so the apply button colour comes from CXBranding even
        // when brand properties are empty.
        CXBranding.getInstance().setButtonColor(_activityInsatnce, btn_apply);

    }

    /**
     * Points the main activity back at this fragment's container and rebuilds the options menu.
     * Once the menu exists, the filter icon colour is refreshed because the filter may have
     * changed in the filter screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
                "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setContainer_ID(_mainActivityInsatnce,_containerId);
        }else{
            SupportSpecs.getInstance().setContainer_ID(_mainActivityInsatnce,_containerId);

        }
        // invalidateOptionsMenu makes the platform call onCreateOptionsMenu again, which reapplies
        // the search icon state.
        if(_activityInsatnce!=null)
            _activityInsatnce.invalidateOptionsMenu();
        if(oncretealreadyCalled) {
            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();



            if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
                globalFilterIcon.setTextColor(_activityInsatnce.getResources().
                        getColor(R.color.product_filter_selected_color));
            } else {
                globalFilterIcon.setTextColor(_activityInsatnce.getResources().
                        getColor(R.color.product_filter_unselected_color));
            }
        }

    }

    /**
     * Requests ServiceRequestType cross references for ServiceEntity, filtered by the
     * serviceRequests_0_requestType entity property when the active spec has one. The callback
     * turns the first result into the radio list; most failure paths fall back to the built-in
     * pair.
     */
    public void getRequestTypeCatalogValues(){
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("ServiceRequestType");
        EntityXRefCriteria criteria = new EntityXRefCriteria();
        criteria.setType("ServiceEntity");

        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
                "SUPPORT_WITH_META")){
            if(SupportSpecsMeta.getInstance().support_entities_properties!=null){
                if(SupportSpecsMeta.getInstance().support_entities_properties.get("serviceRequests_0_requestType")!=null) {
                    criteria.setValue(SupportSpecsMeta.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
                }
            }
        }else{
            if(SupportSpecs.getInstance().support_entities_properties!=null){
                if(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType")!=null) {
                    criteria.setValue(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
                }
            }
        }




        LinkedList<EntityXRefCriteria> crietriaList = new LinkedList<EntityXRefCriteria>();
        crietriaList.add(criteria);
        entityXRef.setCriteriaList(crietriaList);
        // The request carries one criterion and an empty result list.
        LinkedList<EntityXRefResult> entityXRefResults = new LinkedList<>();
        entityXRef.setResultList(entityXRefResults);

        Bundle params = new Bundle();
        String entityXRefJson = new Gson().toJson(entityXRef);
        params.putString("entityXRef", entityXRefJson);


        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if(result!=null && result.getMeta()!=null && result.getMeta().getStatus()!=null){

                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        if(result.getItems()!=null) {
                            String entityXRefString = gson.toJson(result.getItems());
                            try {
                                if (entityXRefString != null) {
                                    // Only the first returned cross reference is read; an empty
                                    // array or a null first object falls back to the built-in
                                    // pair, while a JSON error is only logged and adds no buttons.
                                    JSONArray entityXRefJson = new JSONArray(entityXRefString);
                                    if (entityXRefJson.length() > 0) {

                                        JSONObject entityXRefObject = entityXRefJson.getJSONObject(0);
                                        if (entityXRefObject != null) {
                                            EntityXRef entityXRef = gson.fromJson(entityXRefObject.toString(), EntityXRef.class);
                                            SupportNewFragment.this.setRequestTypesList(entityXRef);
                                        } else {
                                            creatDummyIncidentCatalog();
                                        }
                                    } else {
                                        creatDummyIncidentCatalog();
                                    }
                                } else {
                                    creatDummyIncidentCatalog();
                                }

                            }catch (JSONException je){
                                je.printStackTrace();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }else {
                            creatDummyIncidentCatalog();
                        }
                    } else {
                        // A failed status is reported through handleFailureData before the
                        // fallback.
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                        creatDummyIncidentCatalog();
                    }
                }else{
                    creatDummyIncidentCatalog();
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }

        };

        SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(_activityInsatnce, params, asyncTaskListener);
        entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});

    }

    /**
     * Orders the incident types as DWC at index 0 and DWI at index 1, ignoring other codes, and
     * then builds the radio buttons. A null slot keeps index 0 free for DWC when DWI comes first.
     */
    private void setRequestTypesList(EntityXRef requestTypeXREF){
        if(requestTypeXREF!=null) {
            if(requestTypeXREF !=null && requestTypeXREF.getResultList()!=null){
                incidentTypeCatalog=new LinkedList<>();
                for(int i=0;i<requestTypeXREF.getResultList().size();i++){
                    if(requestTypeXREF.getResultList().get(i)!=null) {
                        if (requestTypeXREF.getResultList().get(i).getCode().equalsIgnoreCase("DWC")) {
                            /*
                            This case is to handle when both service type DWC and DWI are configured
                             */
                            if (incidentTypeCatalog.size() > 0) {
                                // Example: results [DWI, DWC]: DWI finds an empty list, so null
                                // goes to 0 and DWI to 1; DWC then removes the null and takes
                                // index 0, giving [DWC, DWI]. With [DWC, DWI], DWI simply lands at
                                // index 1.
                                if (incidentTypeCatalog.get(0) == null) { //check if the first slot is empty
                                    incidentTypeCatalog.remove(0); //If null, remove to add the initialized
                                }
                            }
                            incidentTypeCatalog.add(0, requestTypeXREF.getResultList().get(i));
                        }
                    }
                    if(requestTypeXREF.getResultList().get(i)!=null) {
                        if (requestTypeXREF.getResultList().get(i).getCode().equalsIgnoreCase("DWI")) {
                            // With DWI alone the list ends as [null, DWI]; setRadioButtons skips
                            // the null, so one button with id 1 is shown.
                            if (incidentTypeCatalog.size() == 0) { //check if the list is empty
                                incidentTypeCatalog.add(0,null);  //If empty fill the first slot with null
                            }
                            incidentTypeCatalog.add(1, requestTypeXREF.getResultList().get(i));
                        }
                    }
                }
            }
            setRadioButtons();
        }else {
            creatDummyIncidentCatalog();
        }

    }

    /**
     * Adds one radio button per non-null entry with a non-empty name, using the list index as the
     * button id so the change listener can index incidentTypeCatalog. The DWC button starts
     * checked and shows the localized create-request label, or the plain string resource when no
     * localized value exists.
     */
    private void setRadioButtons(){

        if(incidentTypeCatalog!=null && incidentTypeCatalog.size()>0) {
            for (int i = 0; i < this.incidentTypeCatalog.size(); i++) {
                RadioButton radioButton = new RadioButton(_activityInsatnce);

                EntityXRefResult requestXref = incidentTypeCatalog.get(i);
                if(requestXref!=null && !requestXref.getName().equals("")) {
                    radioButton.setId(i);
                    radioButton.setText(requestXref.getName());
                    radioButton.setTextColor(getResources().getColor(R.color.support_new_label_color));
                    radioButton.setTextSize(13);
                    if (requestXref.getCode().equalsIgnoreCase("DWC")) {
                        radioButton.setChecked(true);
                        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ)) != null) {
                            radioButton.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ)));
                        }else {
                            radioButton.setText(getResources().getString(R.string.SUPPORT_CRT_SPRT_REQ));
                        }
                    }
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.MATCH_PARENT);
                    // Buttons are appended in catalog order, so a skipped null slot 0 leaves no
                    // gap in the group.
                    radio_incident_type_group.addView(radioButton, params);
                }
            }
        }
    }

    /**
     * Joins the filter's brand, category, series and model names with ' / ', skipping empty ones,
     * and shows the row only when the result is not empty. Example: brand B and model M with no
     * category or series give 'B / M'.
     */
    private void setFilterDetailsText(){
        if(globalFilterModelObj !=null) {
            productFilterDetailsLayout.setVisibility(View.VISIBLE);
            String productDetailsWithFilter = "";
            if(globalFilterModelObj.getBrandItem()!=null){
                if(globalFilterModelObj.getBrandItem().getBrandName()!=null && globalFilterModelObj.getBrandItem().getBrandName().length()!=0){
                    productDetailsWithFilter = globalFilterModelObj.getBrandItem().getBrandName();
                }
            }
            if(globalFilterModelObj.getCategoryItem()!=null){
                if(globalFilterModelObj.getCategoryItem().getName()!=null && globalFilterModelObj.getCategoryItem().getName().length()!=0){
                    if( productDetailsWithFilter !=null && !productDetailsWithFilter.equalsIgnoreCase("")){
                        productDetailsWithFilter = productDetailsWithFilter + " / ";
                    }
                    productDetailsWithFilter = productDetailsWithFilter + globalFilterModelObj.getCategoryItem().getName();
                }
            }
            if(globalFilterModelObj.getSeriesItem()!=null){
                if(globalFilterModelObj.getSeriesItem().getSeriesName()!=null && globalFilterModelObj.getSeriesItem().getSeriesName().length()!=0){
                    if( productDetailsWithFilter !=null && !productDetailsWithFilter.equalsIgnoreCase("")){
                        productDetailsWithFilter = productDetailsWithFilter + " / ";
                    }
                    productDetailsWithFilter = productDetailsWithFilter + globalFilterModelObj.getSeriesItem().getSeriesName();
                }
            }
            if(globalFilterModelObj.getModelItem()!=null){
                if(globalFilterModelObj.getModelItem().getName()!=null && globalFilterModelObj.getModelItem().getName().length()!=0){
                    if( productDetailsWithFilter !=null && !productDetailsWithFilter.equalsIgnoreCase("")){
                        productDetailsWithFilter = productDetailsWithFilter + " / ";
                    }
                    productDetailsWithFilter = productDetailsWithFilter + globalFilterModelObj.getModelItem().getName();
                }
            }
            if(productDetailsWithFilter != null && productDetailsWithFilter.length()!=0){
                productFilterDetailsText.setText(productDetailsWithFilter);
            }else{
                productFilterDetailsLayout.setVisibility(View.GONE);
            }

        }
        else{
            productFilterDetailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks before clearing the global filter. Yes removes the filter from GlobalFilterDetails and
     * the stored preference, hides the summary row and recolours the filter icon; cancel only
     * closes. The dialog cannot be dismissed without choosing a button.
     */
    public void confirmClearAll(){
        AlertDialog alertDialog = new AlertDialog.Builder(_activityInsatnce).create();
        String _yes = SupportNewFragment.this._activityInsatnce.getResources().getString(R.string.SUPPORT_YES);
        String _cancel = SupportNewFragment.this._activityInsatnce.getResources().getString(R.string.SUPPORT_CANCEL);

        alertDialog.setCancelable(false);

        alertDialog.setMessage(SupportNewFragment.this._activityInsatnce.getResources().getString(R.string.SUPPORT_PRODUCT_CLEAR_FILTER_MESG));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, _yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                globalFilterModelObj=null;
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
                CommonUtilities.getInstance().savePreference(_activityInsatnce,"GLOBAL_FILTER_MODEL", "");
                productFilterDetailsLayout.setVisibility(View.GONE);
                filterIcon.setTextColor(_activityInsatnce.getResources().
                        getColor(R.color.product_filter_unselected_color));
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, _cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Only for isAAGCO_Client: each title, hint and button text is replaced by its localized label
     * when one exists; missing labels keep the layout text.
     */
    public void displayLocaleLabels(View view){
        if(isAAGCO_Client) {
        TextView tv_title = (TextView) view.findViewById(R.id.txt_support);
        TextView text_status = (TextView) view.findViewById(R.id.text_status);
        TextView text_chose_type = (TextView) view.findViewById(R.id.txt_choose_section);
        TextView text_req_type = (TextView) view.findViewById(R.id.txt_req_type);
        TextView text_get_started = (TextView) view.findViewById(R.id.txt_get_started);
        TextView text_prod_serialno = (TextView) view.findViewById(R.id.txt_product_serial_no);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_GET_START)) != null) {
            tv_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_GET_START)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS_DRAFT)) != null) {
            text_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS_DRAFT)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE)) != null) {
            text_chose_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)) != null) {
            text_req_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD)) != null) {
            text_get_started.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER)) != null) {
            text_prod_serialno.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)) != null) {
            productSerialEditText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD)) != null) {
            btn_filter_byProdct.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_APPLY)) != null) {
            btn_apply.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_APPLY)));
        }
        }
    }

    /**
     * Loads the session company's business entity and caches its region and extension 05 and 02
     * codes for createNewServiceEntityObj and the serial lookup, with NA and empty defaults. A
     * company without code or type code skips the call and leaves the defaults.
     */
    private void getBusinessEntityValues(){


        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if(result!=null && result.getMeta()!=null) {
                    Gson gson = new Gson();
                    if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        if (result.getItems() != null) {
                            String result_json = gson.toJson(result.getItems());
                            if (result_json != null) {
                                BusinessEntity[] businessEntities = gson.fromJson(result_json, BusinessEntity[].class);
                                if(businessEntities!=null && businessEntities.length>0) {
                                    if (businessEntities != null && businessEntities[0] != null) {
                                        // Only the first returned entity is read.
                                        if(businessEntities[0].getBeAttribute()!=null && businessEntities[0].getBeAttribute().getRegion()!=null){
                                            tempRegionCode=businessEntities[0].getBeAttribute().getRegion();
                                        }else {
                                            //Default Region value
                                            tempRegionCode="NA";
                                        }

                                        if(businessEntities[0].getExtension()!=null && businessEntities[0].getExtension().getExtn05Code()!=null){
                                            tempExtn05Code = businessEntities[0].getExtension().getExtn05Code();
                                        }else {
                                            //Default Extn05 value
                                            tempExtn05Code="";
                                        }
                                        if(businessEntities[0].getExtension()!=null && businessEntities[0].getExtension().getExtn02Code()!=null) {
                                            tempExtn02Code = businessEntities[0].getExtension().getExtn02Code();
                                        }else {
                                            //Default Extn02 value
                                            tempExtn02Code="";
                                        }

                                    }
                                }
                            }
                        }
                    }else{
                        // Failures are reported to the user except for isAAGCO_Client, where the
                        // defaults simply stay.
                        if(!isAAGCO_Client)
                            SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }

                }

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

        };

        if(userSessionInfo!=null) {
            BusinessEntity businessEntity = userSessionInfo.getCompany();
            if(businessEntity!=null && businessEntity.getTypeCode()!=null && businessEntity.getCode()!=null) {
                Bundle params = new Bundle();
                params.putString("code", businessEntity.getCode());
                params.putString("typeCode", businessEntity.getTypeCode());
                SupportBusinessEntityAsyncTaskPost resetPassword = new SupportBusinessEntityAsyncTaskPost(_activityInsatnce, params, asyncTaskListener);
                resetPassword.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
            }
        }
    }

	/**
	 * Sends the draft to the product info service, which needs a product at index 0; without one
	 * nothing is sent and no next step starts. The callback shows server messages and stores the
	 * first returned entity, then opens the customer data step or detail screen, or for
	 * isTRIMBLE_Client refreshes sub-categories first.
	 */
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

                                // Server messages are stored and displayed whatever the status,
                                // before the items are read.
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
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                                            if (jsonObject != null) {
                                                // The first item replaces the draft in the
                                                // singleton; the status value itself is only checked
                                                // for null.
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

                        // Runs whether the call worked or not, so the user always moves on.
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

            if (serviceEntityObj != null
                    && serviceEntityObj.getServiceRequests() != null && serviceEntityObj.getServiceRequests().size() > 0
                    && serviceEntityObj.getServiceRequests().get(0) != null
                    && serviceEntityObj.getServiceRequests().get(0).getProduct() != null && serviceEntityObj.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntityObj.getServiceRequests().get(0).getProduct().get(0) != null) {


                String jsonstring = new Gson().toJson(serviceEntityObj);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", jsonstring);

                // In meta mode the URL comes from the support_services properties file; if it
                // cannot be loaded, service_url is left out of the bundle. Otherwise it comes from
                // the non-meta spec's service properties.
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

                // Old server-side field messages are cleared before the new call.
                SupportActionHandler.getInstance().resetServerSideTextValidations();


                SupportProductSerialOnTextCallAsyncTaskPost objCustVehicleOnTextServiceCallAsyncTaskPost = new SupportProductSerialOnTextCallAsyncTaskPost(_activityInsatnce, bundle, callback);

                objCustVehicleOnTextServiceCallAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


            }
        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in productInfoServiceCall" + e.toString());
            e.printStackTrace();
        }
    }

	/**
	 * Opens the request detail screen. In meta mode that is the template screen through
	 * movetoSupportMeta; otherwise SupportNewActivity with code 31014, whose return resets the
	 * fields. For isFromOtherSB the host activity closes even if the start throws.
	 */
	private void startSupportNewActivityForResult() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            movetoSupportMeta();
        } else {
            try {

                Intent supportNewActivity = new Intent(_activityInsatnce, SupportNewActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("LABEL_SEARCH_TEXT_VALUE", "");
                supportNewActivity.putExtras(bundle);
                startActivityForResult(supportNewActivity, 31014);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (isFromOtherSB) {
                    getActivity().finish();
                }
            }
        }
    }

	/**
	 * Refreshes sub-categories for the draft and stores the first returned entity; with the
	 * FEATURE_TRIMBLE_CLIENT feature the group and child items are rebuilt from it. The detail
	 * screen opens once the call ends, whatever its result.
	 */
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

                            // Server messages are attached before the status is checked, so they
                            // are shown even when the status is not SUCCESS.
                            if (mizeResponse.getMeta().getAppMessages() != null) {
                                //Handle here Server Side validations and messages
                                SupportActionHandler.getInstance().setAjaxCallValiDateMeta(mizeResponse.getMeta());
                                SupportActionHandler.getInstance().displayServerSideValidations();

                            }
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

	/**
	 * Loads contact info for the draft the same way the sub-category refresh works and stores the
	 * returned entity; only isTRIMBLE_Client moves on to the detail screen afterwards.
	 */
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

                    if (isTRIMBLE_Client) {
                        startSupportNewActivityForResult();
                    }

                }


            }
        };
        supportHelper.doSupportRequestContactInfoServiceCall(callback);


    }

    /**
     * Fallback incident types used when the catalog call fails, only for isAAGCO_Client. They are
     * appended to any existing list, DWC then DWI, and the radio buttons are built again.
     */
    private void creatDummyIncidentCatalog() {
        if (isAAGCO_Client) {
            if (incidentTypeCatalog == null) incidentTypeCatalog = new LinkedList<>();


            EntityXRefResult incidentType = new EntityXRefResult();
            incidentType.setCode("DWC");
            incidentType.setName("Support Request");
            incidentTypeCatalog.add(incidentType);

            incidentType = new EntityXRefResult();
            incidentType.setCode("DWI");
            incidentType.setName("Request Information");
            incidentTypeCatalog.add(incidentType);

            setRadioButtons();

        }


    }

    /**
     * Builds a model search over ProductCatalogLookup and opens the lookup screen with code 1003.
     * Brand and category filters are sent empty, and the master_Model filter is added only when
     * not isAAGCO_Client.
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
        // The typed model is trimmed for the CONTAINS match.
        attribute.setValue(modelEditTxt.getText().toString().trim());
        attribute.setCondition("CONTAINS");
        searchAttributeList.add(attribute);

        attribute = new SearchRequestAttribute();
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
        bundle.putString("dbName", "support.db");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "support_lookup_search_model.json"));
        bundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        bundle.putString("sb_name", _activityInsatnce.getResources().getString(R.string.support_module_name));

        intent.putExtras(bundle);
        startActivityForResult(intent, 1003);


    }

    /**
     * Copies the chosen model into the field and keeps its category and brand code for the apply
     * handler. Attributes not named master_CategoryCode, master_BrandName or master_Model are
     * ignored; missing ones leave empty strings.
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
        // The brand code is reset first, so a brand name with no known code leaves it null and the
        // apply handler does not overwrite the product brand.
        temp_brand_code = null;
        if (CommonUtilities.getInstance().getBrandCode(temp_brand_name, _activityInsatnce) != null) {
            temp_brand_code = CommonUtilities.getInstance().getBrandCode(temp_brand_name, _activityInsatnce);


        }

    }

	/**
     * Prepares the Request Type spinner values from the support request category catalog.
     */
    private void prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches() {
        // Fills the request type spinner from the first SupportRequestCategory catalog in the
        // local database; a null or empty catalog list uses the built-in request types. A blank
        // entry is added and the catalog default is selected; an exception is only logged and can
        // leave the spinner partly set up.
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
                requestTypeCatalogEntryCacheses.addAll(catalogs.get(0).getCatalogEntryCaches());
            }
            if (catalogs == null) {
                requestTypeCatalogEntryCacheses = getDefaultRequestTypeValues();
            } else if (catalogs != null && catalogs.size() == 0) {
                requestTypeCatalogEntryCacheses = getDefaultRequestTypeValues();
            }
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

	/**
	 * Fills the region spinner from the first GeographicRegion catalog. Unlike the request type
	 * list there are no built-in defaults, so a missing catalog leaves only the blank entry.
	 */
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

    /**
     * Built-in request types used when no SupportRequestCategory catalog is stored. It assigns the
     * field as a side effect and the caller assigns the same list again; SupportRequest is the
     * only entry marked default.
     */
    private ArrayList<CatalogEntryCaches> getDefaultRequestTypeValues() {
        //'SupportRequest','ServiceSupportRequest','DealerWarrantyClaimRequest','ReturnOrderShipping','RMA'
        requestTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
        CatalogEntryCaches requestTypeEntry;
        // SupportRequest
        requestTypeEntry = new CatalogEntryCaches();
        requestTypeEntry.setEntryCode("SupportRequest");
        requestTypeEntry.setEntryName("Support Request");
        requestTypeEntry.setIsDefault("Y");
        requestTypeCatalogEntryCacheses.add(requestTypeEntry);
        // ServiceSupportRequest
        requestTypeEntry = new CatalogEntryCaches();
        requestTypeEntry.setEntryCode("ServiceSupportRequest");
        requestTypeEntry.setEntryName("Service - Support Request");
        requestTypeCatalogEntryCacheses.add(requestTypeEntry);
        // Warraty Claim
        requestTypeEntry = new CatalogEntryCaches();
        requestTypeEntry.setEntryCode("DealerWarrantyClaimRequest");
        requestTypeEntry.setEntryName("Warranty Claim Request");
        requestTypeCatalogEntryCacheses.add(requestTypeEntry);
        // ReturnOrderShipping
        requestTypeEntry = new CatalogEntryCaches();
        requestTypeEntry.setEntryCode("ReturnOrderShipping");
        requestTypeEntry.setEntryName("Order/Return/Shipping");
        requestTypeCatalogEntryCacheses.add(requestTypeEntry);
        // RMA
        requestTypeEntry = new CatalogEntryCaches();
        requestTypeEntry.setEntryCode("RMA");
        requestTypeEntry.setEntryName("Return Material Authorization Request");
        requestTypeCatalogEntryCacheses.add(requestTypeEntry);

        return requestTypeCatalogEntryCacheses;
    }

    /**
     * Prepares the meta template screen and opens it. In the background the draft is serialized
     * and merged into the meta template, taken from the cached summary or read from offline
     * storage, and the draft JSON and updated section groups are handed to MZDataController. A
     * progress dialog blocks the screen meanwhile; afterwards SupportTemplateActivity starts with
     * meta, branding and template JSON, marked new, with the draft's status code.
     */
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
                    // A missing localized loading text falls back to a fixed English message.
                    String loadingMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                    tempProgressDialog = new ProgressDialog(getActivity());
                    if (loadingMessage==null) {
                        tempProgressDialog.setMessage("Loading Please wait...");
                    }else {
                        tempProgressDialog.setMessage(loadingMessage);
                    }
                    tempProgressDialog.setIndeterminate(false);
                    tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    tempProgressDialog.setCancelable(false);
                    // The dialog is shown only while the activity is not finishing.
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
                        // The status code is the draft's entity status, Draft for a new entity
                        // from createNewServiceEntityObj unless a service call has replaced the
                        // draft.
                        productDetailsIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                        _activityInsatnce.startActivity(productDetailsIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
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

    /**
     * Fills customer details into the first product from a business entity reference lookup, then
     * opens the wizard or the detail screen. The lookup body is the postString argument, sent only
     * when IS_FROM is CUST_360; without postString no request is sent and nothing further happens.
     */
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
                            String item = gson.toJson(objMizeResponse.getItems().get(0));
                            if (item != null) {
                                BusinessEntity businessEntity = gson.fromJson(item, BusinessEntity.class);
                                BusinessEntityAddress busEntityAddress = null;
                                if (businessEntity != null && businessEntity.getAddresses() != null) {
                                    for (BusinessEntityAddress tempAddress : businessEntity.getAddresses()) {
                                        // The first preferred address is kept; with none, no
                                        // customer address is set.
                                        if (tempAddress.getIsPreferred() != null && tempAddress.getIsPreferred().equalsIgnoreCase("Y")) {
                                            busEntityAddress = tempAddress;
                                            break;
                                        }
                                    }
                                }
                                if (serviceEntity != null  ) {
                                    // Missing request and product lists are created with one empty
                                    // entry each, so the index 0 writes below have an element.
                                    if (serviceEntity.getServiceRequests() == null ) {
                                        List<ServiceEntityRequest> listSER = new ArrayList<ServiceEntityRequest>();
                                        listSER.add(new ServiceEntityRequest());
                                        serviceEntity.setServiceRequests(listSER);
                                    }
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

                                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                }
                            }
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }finally{
                    // Runs whether or not the lookup worked, so the user always moves on.
                    if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                        startSmartPannelWizard();
                    }else {
                        startSupportNewActivityForResult();
                    }
                }

            }
        };


        if (getArguments().containsKey("postString") && getArguments().getString("postString") != null){
            String postString=getArguments().getString("postString");
            Bundle bundle = new Bundle();
            bundle.putString("postString", postString);
            bundle.putString("URL", "/businessEntity/reference");
            if (getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                new GenericPostDataAsyncTaskPost(getActivity(),bundle,getBusinessEntityLookup).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        }

    }

    /**
     * Searches the customer's registered product serials. Online, the request gets paging and a
     * result definition built from resultAttr and goes to getSerials. Offline it is sent as built
     * when the USE_COUCHDB feature is on; otherwise a no-network dialog is shown.
     */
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
                if (attr.get(i).getName().equalsIgnoreCase("search_text")) {
                    attr.get(i).setValue(mSearckKey);
                    break;
                }
            }
            /* Adding pagination Logic to the request attributes...  */
            sr.setPageIndex(mPdiPageIndex);
            // Results come in pages of 20. mPdiPageIndex selects the page and starts at 1.
            sr.setPageSize(20);

            // create meta obj for response
            SearchMeta sm = new SearchMeta();
            List<SearchResponseAttribute> lstAttr = new ArrayList<SearchResponseAttribute>();
            // Each result column is copied field by field into the result definition sent with the
            // request.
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
            // The serialized request travels under postString.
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

	/**
	 * Runs the lookup on the shared thread pool with getProductSerialListener as callback; a null
	 * bundle is ignored.
	 */
	private void getSerials(final Bundle pBundle) {
        if(pBundle != null){
            LookUpSearchAsyncTaskPost responseAsyncTask =  new LookUpSearchAsyncTaskPost(_activityInsatnce,pBundle,getProductSerialListener);
            //Add to the Queue
            responseAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }


    }
}
