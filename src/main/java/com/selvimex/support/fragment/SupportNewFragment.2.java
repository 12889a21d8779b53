package com.selvimex.support.fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.barcodescanner.FindBarcodeActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Start screen for a new support request. It gathers the serial, model, request type and incident
 * type, then resets the shared support singletons and hands off to the detail flow. The
 * "SUPPORT_WITH_META" feature flag picks which specs singleton supplies the activity, container
 * ids, support type and typeface.
 */
public class SupportNewFragment extends Fragment {


    private UserSessionInfo userSessionInfo;
    private String sessionInfoBECode;
    private String sessionInfoBETypeCode;
    private String userSesionEmail;
    protected int mPdiPageIndex;
    private String mSearchType;

    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;
    SupportHelper supportHelper;
    String sleectedIcidentCode;

    private AppCompatActivity _activityInsatnce;
    private AppCompatActivity _mainActivityInsatnce;
    private Typeface _typeFace;
    private int _supportType;
    private String _supportTypeSrc;
    EditText productSerialEditText;
    TextView productSerialSearchIcon;
    EditText modelEditTxt;
    boolean isAdminLogin = false;
    boolean isCustomerLogin = false;
    Button btn_apply;
    GlobalFilterModel globalFilterModelObj;
    TextView tv_filter_icon;
    Button btn_filter_byProdct;
    LinkedList<EntityXRefResult> incidentTypeCatalog;
    RadioGroup radio_incident_type_group;
    private TextView product_mandatoryStar;
    AttributesListener attributesListener;
    private TextView txt_Instant_F_n_Q;
    Spinner requestTypeSpinner;
    TextView requestTypeSpinnerIcon;
    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses;
    LinearLayout ll_extn_ext06code;
    Spinner sprt_new_extn_ext06code_spinner;
    TextView sprt_new_extn_ext06code_spinner_icon;
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses;
    private int prevVisibleItem;
    private String temp_category;
    private boolean isFromOtherSB = false;
    private Bundle bundle;
    private int _containerId = 0;
    private int _mainContainerId = 0;
    private String temp_brand_code;

    String[] barCodes;
    boolean hasMultiScanItems = false;
    TextView scan_icon,scan_icon_productserial;
    LinearLayout layout_how_do_find_barcode;
    Button btn_scan_barcode;

    ServiceEntity serviceEntity;

    boolean isFromCUST_360 = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.support_new, container, false);
        // The specs source is chosen before anything else because every later call that takes
        // _activityInsatnce depends on it. A null activity from the chosen singleton would fail in
        // the session lookup and in the click handlers.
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
        // The three session values fall back to "" instead of null. The requester defaults set
        // later can then be assigned without extra null checks.
        sessionInfoBETypeCode = userSessionInfo != null &&  userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null ? userSessionInfo.getBusinessEntity().getTypeCode() : "";
        sessionInfoBECode = userSessionInfo !=  null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null ? userSessionInfo.getBusinessEntity().getCode() : "";
        userSesionEmail =  userSessionInfo != null && userSessionInfo.getEmail() != null ? userSessionInfo.getEmail() : "";
        // Views must be bound here, before the feature-driven setup below. That setup touches
        // product_mandatoryStar, radio_incident_type_group and the spinners directly.
        initializeViews(view);

        isAAGCO_Client = AccessControlManager.getInstance()
                .isFeatureIncluded(_activityInsatnce, "FEATURE_AGCO_CLIENT");

        isTRIMBLE_Client = AccessControlManager.getInstance().
                isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT");

        hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "HAS_MULTI_SCAN_ITEMS");

        // The session is read again through getActivity() rather than _activityInsatnce. The
        // customer check uses this second read.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }

        // The group name is fetched twice. A null result leaves isAdminLogin false.
        if (CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductSupport") != null && CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductSupport").equalsIgnoreCase("company")) {
            isAdminLogin = true;
        }

        // The serial lookup attributes are requested only for a customer login on the "KEA"
        // client, and only while online. With no connection the request is skipped silently.
        if (isCustomerLogin && Utils.getInstance().isAClient("KEA")) {
            if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
                com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", "CustomerProductSerialLookup");
                attributes.getAttributes(getActivity(), bundle);

            }
        }


        processSpinnerCatalogEntryCachesBasedOnFeatures();

        dislpayFieldsBasedOnFeatures();

        // The incident type radios are shown only for the AGCO client. The product mandatory star
        // is hidden for that client.
        if (isAAGCO_Client) {
            product_mandatoryStar.setVisibility(View.GONE);
            radio_incident_type_group.setVisibility(View.VISIBLE);
            getCatalogsForsetRadioButtons();
            // The checked radio id is used directly as an index into incidentTypeCatalog. This
            // relies on getCatalogsForsetRadioButtons assigning each button an id equal to its
            // catalog position. An id of 0 or -1 (nothing checked) skips the lookup.
            if (radio_incident_type_group.getCheckedRadioButtonId() > 0) {
                sleectedIcidentCode = incidentTypeCatalog.get(radio_incident_type_group.getCheckedRadioButtonId()).getCode();
            }

            radio_incident_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Same rule as above: the radio id passed in must equal the catalog position.
                    sleectedIcidentCode = incidentTypeCatalog.get(i).getCode();
                }
            });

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

            getBusinessEntityValues();
        }

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A saved offline form takes priority over everything else. The bundle is
                // forwarded unchanged to SupportNewActivity. The finally block finishes the host
                // activity when the screen was opened from another support screen, even if
                // starting the activity throws.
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

                    // Privileged users take the "CUSTOMER_SUPPORT_NEW" path. Everyone else takes
                    // the longer default path in the else branch.
                    final boolean HAS_MIZE_META = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META");
                    // If the user has the privilege to access the new support page
                    if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "CUSTOMER_SUPPORT_NEW", null, null)) {
                        // Both paths put the app in new mode and rebuild the service entity first.
                        // This comes before the validation maps are cleared and before the entity
                        // is read back from SupportProductDetails.
                        SupportConstants.IS_IN_NEW_MODE = true;
                        createNewServiceEntityObj();

                        SupportActionHandler.getInstance().initClientSideValidMap();
                        SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                        SupportActionHandler.getInstance().setAjaxCallValiDateMeta(new ResponseMeta());
                        // The entity is re-read after createNewServiceEntityObj, so that the edits
                        // below apply to the freshly built object.
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        if (HAS_MIZE_META) {
                            // The request date is stamped with today's date in the device locale's
                            // date format.
                            final String currentDate_str = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                            if (serviceEntity != null) {
                                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                                    serviceEntity.getServiceRequests().get(0).setRequestDate(currentDate_str);
                                }
                            }

                            // If the entity has no requests, a new empty list is used. get(0) on
                            // that list would then throw, so the code below assumes
                            // createNewServiceEntityObj always supplies at least one request.
                            List<ServiceEntityRequest> serviceEntityRequestList = serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 ? serviceEntity.getServiceRequests() : new ArrayList<ServiceEntityRequest>();

                            ServiceEntityRequestResolution resolution = (serviceEntityRequestList.get(0) != null && serviceEntityRequestList.get(0).getResolution() != null) ? serviceEntityRequestList.get(0).getResolution() : new ServiceEntityRequestResolution();
                            serviceEntityRequestList.get(0).setResolution(resolution);

                            // An existing first product is reused only when it is non-null.
                            // Otherwise a new list is made.
                            List<ServiceEntityRequestProduct> productsList = (serviceEntityRequestList.get(0) != null && serviceEntityRequestList.get(0).getProduct() != null && serviceEntityRequestList.get(0).getProduct().size() > 0 && serviceEntityRequestList.get(0).getProduct().get(0) != null) ? serviceEntityRequestList.get(0).getProduct() : new ArrayList<ServiceEntityRequestProduct>();
                            ServiceEntityRequestProduct product;
                            if (productsList != null && productsList.size() > 0 && productsList.get(0) != null) {
                                product = productsList.get(0);
                                if (product.getProductSource() == null)
                                    product.setProductSource("");
                            } else {
                                product = new ServiceEntityRequestProduct();
                                product.setProductSource("");
                            }

                            // The product is appended even when it is already element 0. The trim
                            // loop that follows removes that duplicate. Example: [p] becomes [p,
                            // p], which is trimmed back to [p]. For a new list, [] becomes [new].
                            productsList.add(product);
                            // keep only the first product
                            if (productsList.size() > 1) {
                                while (productsList.size() > 1) {
                                    productsList.remove(1);
                                }
                            }


                            serviceEntityRequestList.get(0).setProduct(productsList);
                            serviceEntity.setServiceRequests(serviceEntityRequestList);

                            // A typed serial triggers a product info lookup only under meta. An
                            // empty serial goes either to the Customer 360 prefill or straight to
                            // the detail screen.
                            if (productSerialEditText != null && !productSerialEditText.getText().toString().isEmpty()) {
                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(productSerialEditText.getText().toString());

                                    if (hasMultiScanItems) {
                                        // With multi-scan, barCodes[0] is taken as the model. This
                                        // happens only when the scan produced more than one code,
                                        // for example {model, serial}. A single code leaves the
                                        // model untouched.
                                        if (barCodes != null && barCodes.length > 1) {
                                            if (barCodes[0] != null)
                                                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(barCodes[0]);
                                        }
                                    }

                                    if (HAS_MIZE_META) {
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
                        SupportConstants.IS_IN_NEW_MODE = true;
                        createNewServiceEntityObj();
                        // Smart panel search state left over from a previous request is cleared.
                        // Each field is reset to "" only when it is already set, so a null field
                        // stays null.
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
                        // The default brand applies only when brands are not fetched from the
                        // server. A saved "BRAND_CODE" preference overrides the user's default
                        // brand.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_DEFAULT_BRAND_REQUIRED_IN_SUPPORT") && !AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "GET_BRANDS_FROM_SERVER")) {
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                UserBrand defaultBrand = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce);
                                if (CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE") != null) {
                                    defaultBrand = CommonUtilities.getInstance().getUserBrand(_activityInsatnce, CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE"));
                                }

                                if (defaultBrand != null && defaultBrand.getCode() != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(defaultBrand.getCode());
                                }
                                // The brand name is taken from the first localisation entry, and
                                // only under meta.
                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META") && defaultBrand != null && defaultBrand.getIntls() != null && defaultBrand.getIntls().length > 0 && defaultBrand.getIntls()[0] != null && defaultBrand.getIntls()[0].getName() != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandName(defaultBrand.getIntls()[0].getName());
                                }
                            }
                        }

                        if (productSerialEditText != null && !productSerialEditText.getText().toString().isEmpty()) {
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(productSerialEditText.getText().toString());

                                if (hasMultiScanItems) {
                                    if (barCodes != null && barCodes.length > 1) {
                                        if (barCodes[0] != null)
                                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(barCodes[0]);
                                    }
                                }
                            }

                            if (isAAGCO_Client) {
                                productInfoServiceCall();
                            }
                        }

                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")) {
                            if (requestTypeCatalogEntryCacheses != null && serviceEntity != null) {
                                // The selected spinner position indexes the request type cache
                                // list directly. The list order must therefore match the spinner
                                // adapter order.
                                serviceEntity.setEntityCategory(requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode());
                            }
                        }
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
                            EntityExtension entityExtension;
                            if (extn_ext06code_CatalogEntryCacheses != null && serviceEntity != null) {
                                entityExtension = serviceEntity.getExtension() != null ? serviceEntity.getExtension() : new EntityExtension();
                                // The ext06 code is stored only when "ReturnOrderShipping" is
                                // selected at a position above 0. Position 0 never qualifies. The
                                // extension object is attached either way.
                                if (requestTypeCatalogEntryCacheses != null && requestTypeSpinner.getSelectedItemPosition() > 0 && requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("ReturnOrderShipping")) {
                                    entityExtension.setExtn06Code(extn_ext06code_CatalogEntryCacheses.get(sprt_new_extn_ext06code_spinner.getSelectedItemPosition()).getEntryCode());
                                }

                                serviceEntity.setExtension(entityExtension);
                            }
                        }

                        // For Trimble, the brand, category and model from this screen are copied
                        // onto the first product. The first request is given a labor entry with a
                        // non-null amount: an existing entry is reused in place, otherwise a new
                        // one is added.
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
                                ServiceEntityRequestLabor requestLabor = serviceEntity.getServiceRequests().get(0).getLabors().size() == 0 ? new ServiceEntityRequestLabor() : serviceEntity.getServiceRequests().get(0).getLabors().get(0);
                                requestLabor.setLaborAmount(requestLabor.getLaborAmount() == null ? new ServiceEntityAmount() : requestLabor.getLaborAmount());
                                if (serviceEntity.getServiceRequests().get(0).getLabors().size() > 0) {
                                    serviceEntity.getServiceRequests().get(0).getLabors().set(0, requestLabor);
                                } else {
                                    serviceEntity.getServiceRequests().get(0).getLabors().add(requestLabor);
                                }

                            }

                            // A Trimble validation failure stops the whole flow here. No requester
                            // is set and no navigation happens.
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

                            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_REQUESTOR_DEFAULT_VALUES", null, null)) {
                                // With "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL", the
                                // requester is first filled from the session and then replaced by
                                // the server response. The contact is marked as not primary and
                                // not active.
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
                                                // The entity is replaced only on a "SUCCESS" status
                                                // that carries items. Otherwise the locally set
                                                // requester stays.
                                                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
                                                    String json = new Gson().toJson(response.getItems());
                                                    SupportActionHandler.getInstance().setServiceEntityObj(json);
                                                    serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {

                                                // The contact refresh runs even when the response
                                                // failed or parsing threw, but only outside meta
                                                // mode.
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
                                // Without requester default access, a passing Trimble validation
                                // or an existing first product leads to a product info lookup.
                                // Otherwise the flow opens the Customer 360 prefill or the detail
                                // screen, except for Trimble.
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
                        // With the smart panel wizard and a connection, the business entity step
                        // drives the flow. Its exceptions are logged and swallowed.
                        if (ConnectionManager.getInstance().isInternetAvailable(getActivity()) && AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                            try {
                                doProcessForBasicBusinessEntity();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (!isTRIMBLE_Client) {
                            // In meta mode with an empty serial, only the request date is stamped
                            // here and no screen is opened from this branch.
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

                        // Offline, the detail screen is started unconditionally. Combined with the
                        // branches above, this can start it a second time.
                        if (!ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                            startSupportNewActivityForResult();
                        }
                    }

                }
            }
        });

        productSerialSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean HAS_MIZE_META = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META");
                if (HAS_MIZE_META) {
                    // The sub container is recorded before searching so that results open in this
                    // fragment's container.
                    SupportSpecsMeta.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
                } else {
                    SupportSpecs.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
                }
                InputMethodManager imm = (InputMethodManager) _activityInsatnce.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(scan_icon.getWindowToken(), 0);
                // A new serial search restarts paging at page 1 and resets the scroll tracking.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });

        scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                // All scan entry points share request code 1006, so the result handler cannot tell
                // which one started the scan.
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

        layout_how_do_find_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, FindBarcodeActivity.class);
                startActivityForResult(intent, 1006);
            }
        });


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


        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
                    // The ext06 row is shown only for "ReturnOrderShipping" at a position above 0.
                    // This matches the rule used when saving the value.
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

        applyBranding(view);

        //initialize the labels effectively
        displayLocaleLabels(view);

        txt_Instant_F_n_Q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("search_text", "");
                bundle.putString("type_of_search", "global_search");
                bundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                bundle.putString("LABEL_SEARCH_TEXT_VALUE", "");
                bundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", true);

                // Sets the sliding flag before the results screen opens, so that screen sees it on
                // start.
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

}
