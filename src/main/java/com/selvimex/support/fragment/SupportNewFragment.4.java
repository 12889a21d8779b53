package com.selvimex.support.fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.UserSessionInfo;

public class SupportNewFragment extends Fragment {

    ServiceEntity serviceEntity;
    Spinner requestTypeSpinner;

    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses;

    Spinner sprt_new_extn_ext06code_spinner;
    private String sessionInfoBETypeCode;
    private String sessionInfoBECode;
    private String entityType;

    String sleectedIcidentCode;
    String sorce_default;
    String tempRegionCode;
    String tempExtn05Code;
    String tempExtn02Code;

    GlobalFilterModel globalFilterModelObj;
    LinearLayout ll_modelValue, layout_how_do_find_barcode, ll_scanbarcode, ll_requestType;

    private TextView txt_Instant_F_n_Q;
    private TextView trmbl_client_validation_1, trmbl_client_validation_2, product_mandatoryStar;

    boolean isCustomerLogin = false;
    boolean isAdminLogin = false;

    EditText modelEditTxt;
    EditText productSerialEditText;

    TextView modelSearchIcon;
    TextView scan_icon_productserial;

    private int _supportType = 0;
    private AppCompatActivity _activityInsatnce;
    private UserSessionInfo userSessionInfo;
    SupportHelper supportHelper;
    private boolean isAAGCO_Client = false,
            isTRIMBLE_Client = false;

    private void doRetriveContatServiceCalltoUpdateDefaultRequesterContactInfo() {
        // The existing requester is reused when present, so the callback only adds a contact to it
        // and keeps its other fields. The same instance is attached back to serviceEntity after
        // the response arrives.
        final ServiceEntityRequester serviceEntityRequester = (serviceEntity.getRequester() != null) ? serviceEntity.getRequester() : new ServiceEntityRequester();
        assignRequesterConatcByUsingSessionInfo(new BEContactTaskListener() {

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse result) {
                try {
                    if (result != null && result.getMeta() != null
                            && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The first response item is serialised back to JSON and parsed as a
                        // BusinessEntityContact, which converts whatever generic form the item has
                        // into the domain type. An empty item list throws here; the catch below
                        // swallows it, and the finally block still runs.
                        String cricketTeamJsonString = new Gson().toJson(result.getItems().get(0));
                        BusinessEntityContact businessEntityContact = new Gson().fromJson(cricketTeamJsonString, BusinessEntityContact.class);
                        if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                            serviceEntityRequester.setContact(businessEntityContact.getEntityContact());
                        }
                    } else {
                        // When the lookup fails, any contact already on the requester is kept.
                        // Only a missing one is replaced by an inactive, non-primary placeholder
                        // with an empty contact type.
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
                    // The shared SupportProductDetails copy is refreshed after the requester
                    // changes, so later screens read the updated contact.
                    serviceEntity.setRequester(serviceEntityRequester);
                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs whether or not the response was parsed. For a client that is not
                    // Trimble, trimbleClientSideValidation always returns false, because isValid
                    // is only set inside the Trimble branch. Those clients therefore skip the
                    // product info call. They fall through to getSupportRequestObj unless they are
                    // AGCO or have the smart panel wizard feature. The validation call also shows
                    // or hides the warning labels as a side effect.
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

    private void resetValues() {
        // Both text fields are cleared. Each spinner returns to its catalog default only when that
        // catalog list has been loaded.
        modelEditTxt.setText("");
        productSerialEditText.setText("");
        if (requestTypeCatalogEntryCacheses != null)
            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));
        if (extn_ext06code_CatalogEntryCacheses != null)
            sprt_new_extn_ext06code_spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses));
    }

    private void processSpinnerCatalogEntryCachesBasedOnFeatures() {
        // Each spinner is filled only when its feature flag is on; otherwise its backing list
        // stays unset and resetValues skips it.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")) {
            prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches();
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
            prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
        }
    }

    private void dislpayFieldsBasedOnFeatures() {

        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SPRT_ENABLE_MDL_WITH_SERIAL_IN_GET_START_SCREEN")) {
            ll_modelValue.setVisibility(View.VISIBLE);
            modelSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new model search restarts paging at page 1 with no previously visible
                    // item.
                    mPdiPageIndex = 1;
                    prevVisibleItem = 0;
                    mSearchType = "model";
                    getProductModel();
                }
            });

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
            // The request type row is shown under the same flag that fills the entity category
            // spinner, so the two stay in step.
            ll_requestType.setVisibility(View.VISIBLE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SUPPORT_SCAN_BAR_WITH_SERIAL_FIELD_IN_NEW_SCREEN")) {
            scan_icon_productserial.setVisibility(View.VISIBLE);
        }
    }

    // Valid only for Trimble clients that selected a request type and entered a serial or model.
    private boolean trimbleClientSideValidation() {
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
        if (isTRIMBLE_Client) {
            if ((productSerialEditText.getText() != null && !productSerialEditText.getText().toString().isEmpty()) || (modelEditTxt.getText() != null && !modelEditTxt.getText().toString().isEmpty())) {
                trmbl_client_validation_1.setVisibility(View.GONE);
                isValid = true;
            } else {
                trmbl_client_validation_1.setVisibility(View.VISIBLE);
                isValid = false;
            }
        }
        // Both a request type and, for Trimble, a serial or model are required; the labels are
        // updated before this returns.
        if ((isValid == false) || (catlog_seleted == false)) {
            return false;
        }
        return true;
    }

    private void getCatalogsForsetRadioButtons() {
        getRequestTypeCatalogValues();
    }

    protected int mPdiPageIndex;
    private int prevVisibleItem = 0;
    private String mSearchType;

    private void createNewServiceEntityObj() {
        // The shared entity is cleared first, so nothing from a previous request survives if
        // building the new one fails.
        SupportProductDetails.getInstance().setServiceEntity(null);
        ServiceEntity tempSRO_OBJECT = new ServiceEntity();
        serviceEntity = tempSRO_OBJECT;
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SUPPORT_WITH_META")) {
            // Start from the template bundled in the assets
            String strJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
            // The asset template is used only when it loads with content; otherwise the blank
            // entity from above is passed on.
            if (strJson != null && !strJson.isEmpty()) {
                Gson gson = new Gson();
                tempSRO_OBJECT = gson.fromJson(strJson, ServiceEntity.class);
            }
        }
        // The skeleton call must supply at least one service request, since the first request is
        // read with get(0) right after the provider block. That read happens before the null check
        // on the list further down.
        tempSRO_OBJECT = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(tempSRO_OBJECT);
        serviceEntity = tempSRO_OBJECT;
        tempSRO_OBJECT.setEntityStatus("Draft");
        // Only support types 0 and 1 set a category; any other value keeps whatever category the
        // template or skeleton supplied.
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
            // AGCO clients get the session defaults without the access check; the source default
            // is applied only for them.
            if (isAAGCO_Client || AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,
                    "SUPPORT_REQUESTOR_DEFAULT_VALUES", null, null))
            {
                if (isAAGCO_Client) {
                    tempSRO_OBJECT.setSource(sorce_default);
                }
                String tempBETypeCode = sessionInfoBETypeCode;
                String tempBECode = sessionInfoBECode;
                String tempNameCode = (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                        userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0
                        && userSessionInfo.getBusinessEntity().getIntl().get(0) != null && userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null)
                        ? userSessionInfo.getBusinessEntity().getIntl().get(0).getName() : "";
                // update session BaseEntityObject Values
                localServiceEntityRequester.setTypeCode(tempBETypeCode);
                // A null session code or region is copied as null; no fallback is applied here.
                localServiceEntityRequester.setCode(tempBECode);
                localServiceEntityRequester.setName(tempNameCode);
                localServiceEntityRequester.setRegion(tempRegionCode);
                // Retrive Existing Extension Entity OBJECT
                EntityExtension tempEntityExtension = null;
                // An extension already on the requester is reused, so only Extn05 and Extn02 are
                // overwritten and its other fields are kept.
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
                // Without default values, the requester is only flagged as a customer and keeps no
                // session identity.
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
        String pTempBETypeCode = sessionInfoBETypeCode;
        String pTempBECode = sessionInfoBECode;
        // Admin logins skip both the requester and provider defaults. Customer logins skip only
        // the provider.
        if (!isCustomerLogin && !isAdminLogin) {
            provider_obj_local.setTypeCode(pTempBETypeCode);
            provider_obj_local.setCode(pTempBECode);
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
        // An absent product list is replaced by a new one, and the first product is then either
        // reused or created.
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

        // Global filter values are copied only when their names are non-empty, so empty filter
        // entries keep the template's product fields. The brand code and category code follow the
        // name check and may be null.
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
            // Only the first product is replaced; any further products from the template are kept.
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
        if (sro_info_object_list_limitation_zero.size() > 0) {
            sro_info_object_test_limitation_local_zero = sro_info_object_list_limitation_zero.get(0);
        } else {
            sro_info_object_test_limitation_local_zero = new ServiceEntityRequest();
        }
        // Chnage Existing Object
        sro_info_object_test_limitation_local_zero.setProduct(domain_products_objects);
        // The first request is marked updated whether or not it came from the template.
        sro_info_object_test_limitation_local_zero.setIsUpdated("Y");

        if (isAAGCO_Client) {
            if (sleectedIcidentCode != null && !sleectedIcidentCode.equals("")) {
                sro_info_object_test_limitation_local_zero.setRequestType(sleectedIcidentCode);
            }
            // A missing catalog default gives an empty priority, not null.
            String currentPriorityCatalogValue = (SupportActionHandler.getInstance().getCatalogDefaultValue("SRPriority") != null) ?
                    SupportActionHandler.getInstance().getCatalogDefaultValue("SRPriority") : "";
            sro_info_object_test_limitation_local_zero.setPriority(currentPriorityCatalogValue);
        }
        // This keeps exactly one edited request at index 0 and leaves any later requests as they
        // are.
        if (sro_info_object_list_limitation_zero.size() > 0) {
            sro_info_object_list_limitation_zero.set(0, sro_info_object_test_limitation_local_zero);
        } else {
            sro_info_object_list_limitation_zero.add(sro_info_object_test_limitation_local_zero);
        }
        // finally set if to domain object
        tempSRO_OBJECT.setServiceRequests(sro_info_object_list_limitation_zero);
        // UPDATE NEW OBJECT TO GLOBAL STATIC VARIABLE
        SupportProductDetails.getInstance().setServiceEntity(tempSRO_OBJECT);
        // The created date is set after the entity is published to SupportProductDetails, on the
        // same object that was handed over.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                "SUPPORT_WITH_META")) {
            String formattedDate = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
            // Assign Current Date
            tempSRO_OBJECT.setCreatedDate(formattedDate);
        }
    }

    private void assignRequesterConatcByUsingSessionInfo(BEContactTaskListener listener) {
        try {
            EntityContact entityContact_local = new EntityContact();
            BusinessEntityContact businessEntityContact_local = new BusinessEntityContact();
            BusinessEntity businessEntity_local_temp = new BusinessEntity();
            // Without session info, an empty BusinessEntityContact is still passed to the retrieve
            // call below.
            if (userSessionInfo != null) {
                businessEntity_local_temp.setCode(sessionInfoBECode);
                businessEntity_local_temp.setTypeCode(sessionInfoBETypeCode);
                businessEntityContact_local.setBusinessEntity(businessEntity_local_temp);

                // A missing session email becomes an empty string rather than null.
                entityContact_local.setEmail((userSessionInfo.getEmail() != null) ? userSessionInfo.getEmail() : "");
                entityContact_local.setIsPrimary("N");
                entityContact_local.setContactType("Primary");
                if (userSessionInfo.getBusinessEntity() != null) {
                    // Only an explicit "0" marks the contact inactive; null or any other value
                    // gives "Y". When the session has no business entity, isActive stays unset.
                    entityContact_local.setIsActive((userSessionInfo.getBusinessEntity().getIsActive() != null && userSessionInfo.getBusinessEntity().getIsActive().equalsIgnoreCase("0")) ? "N" : "Y");
                }
                businessEntityContact_local.setEntityContact(entityContact_local);
            }
            // The SUPPORT_WITH_META flag is passed through so the retrieval follows the same mode
            // as entity creation. Any exception here is only printed, and the listener may then
            // never be called.
            supportHelper.doBEContactRetrieveCallBaseOnLoginUser(listener, businessEntityContact_local, AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
                    "SUPPORT_WITH_META"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
