/*
 * Builds the criteria used to look up cross-reference catalogs from the service entity currently
 * held by SupportProductDetails, always reading the first service request and its first product.
 * Feature flags checked through AccessControlManager decide which criteria are sent. Each
 * criterion falls back to an empty value when its source is missing.
 */
package com.selvimex.support.common;

import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

public class SupportXrefHandler{

    /**
     * Created eagerly with the class, so every getInstance caller shares this instance; the class
     * keeps no state of its own.
     */
    private static SupportXrefHandler ourInstance = new SupportXrefHandler();

    private SupportXrefHandler() {
    }

    public static SupportXrefHandler getInstance() {
        return ourInstance;
    }

    /**
     * Without an entity holding a request with at least one product, the single default Brand
     * criterion is returned. With the category-only feature just ProductCategory is sent;
     * otherwise Brand, Model and ProductCategory follow in that order. Each is added only when its
     * value is non-null, so the list may be empty.
     */
    public List<EntityXRefCriteria> getCriteriaForXrefCatalogs(){
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                serviceEntity.getServiceRequests().size() > 0 &&
                serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) {
            List<EntityXRefCriteria> listCriteria = new ArrayList<EntityXRefCriteria>();
            ServiceEntityRequestProduct product = 
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0);
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                    "FEATURE_SUPPORT_XREF_CATEGORY_ONLY")){
                if (product.getCategoryCode() != null) {
                    EntityXRefCriteria criteria = new EntityXRefCriteria();
                    criteria.setType("ProductCategory");
                    criteria.setValue(product.getCategoryCode());
                    listCriteria.add(criteria);
                }

            }
            else {
                if(product.getBrandCode()!=null) {
                    EntityXRefCriteria criteria = new EntityXRefCriteria();
                    criteria.setType("Brand");
                    criteria.setValue(product.getBrandCode());
                    listCriteria.add(criteria);
                }

                if(product.getModel()!=null) {
                    EntityXRefCriteria criteria = new EntityXRefCriteria();
                    criteria.setType("Model");
                    criteria.setValue(product.getModel());
                    listCriteria.add(criteria);
                }

                if(product.getCategoryCode()!=null) {
                    EntityXRefCriteria criteria = new EntityXRefCriteria();
                    criteria.setType("ProductCategory");
                    criteria.setValue(product.getCategoryCode());
                    listCriteria.add(criteria);
                }
            }
            return listCriteria;
        }
        else {
            return getDefaultCriteriaForXrefCatalogs();
        }
    }

    /**
     * Chooses criteria by catalog name. "Reason" sends the product line after a blanked business
     * area, and "Analysis" and "Failure" send both. "Symptom" adds the request's repair reason,
     * and any other name gives an empty list. Unlike the no-argument overload, it returns null
     * when there is no request or product. The name must not be null, as switching on a null
     * String throws NullPointerException.
     */
    public List<EntityXRefCriteria> getCriteriaForXrefCatalogs(String xref_catalog) {
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                serviceEntity.getServiceRequests().size() > 0 &&
                serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) {
            List<EntityXRefCriteria> xrefCriterias = new ArrayList<EntityXRefCriteria>();
            switch (xref_catalog) {
                case "Reason":
                    // the business area value is sent empty
                    EntityXRefCriteria criteria = getCriteria(serviceEntity, "Quality Business Area");
                    criteria.setValue("");
                    xrefCriterias.add(criteria);
                    xrefCriterias.add(getCriteria(serviceEntity, "Quality Product Line"));
                    return xrefCriterias;
                case "Analysis":
                case "Failure":
                    xrefCriterias.add(getCriteria(serviceEntity, "Quality Business Area"));
                    xrefCriterias.add(getCriteria(serviceEntity, "Quality Product Line"));
                    return xrefCriterias;
                case "Symptom":
                    xrefCriterias.add(getCriteria(serviceEntity, "Quality Business Area"));
                    xrefCriterias.add(getCriteria(serviceEntity, "Quality Product Line"));
                    xrefCriterias.add(getCriteria(serviceEntity, "Reason"));
                    return xrefCriterias;
                default:
                    return xrefCriterias;
            }
        }
        else{
            return null;
        }
    }

    /**
     * Used when no product is known; the brand value comes from SupportActionHandler, so the list
     * holds exactly one Brand criterion.
     */
    public List<EntityXRefCriteria> getDefaultCriteriaForXrefCatalogs(){

        List<EntityXRefCriteria> listCriteria = new ArrayList<EntityXRefCriteria>();
        EntityXRefCriteria criteria = new EntityXRefCriteria();
        criteria.setType("Brand");
        criteria.setValue(SupportActionHandler.getInstance().getDefaultBrandValue());
        listCriteria.add(criteria);
        return listCriteria;
    }

    /**
     * Sets the type to the requested name and the value from the entity, or "" when the source is
     * missing. "Quality Business Area" and "ProductCategory" both take the first product's
     * category code, and "Reason" the first request's repair reason code. Those cases index the
     * first request without a size check, so at least one must exist. An unknown type returns a
     * criterion with nothing set.
     */
    public EntityXRefCriteria getCriteria(ServiceEntity serviceEntity, String type) {

        EntityXRefCriteria criteria = new EntityXRefCriteria();
        switch (type) {
            case "Quality Business Area":
            case "ProductCategory":
                if (serviceEntity.getServiceRequests().get(0) != null &&
                        serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                        serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
                        ((serviceEntity.getServiceRequests().get(0))
                                .getProduct().get(0)).getCategoryCode() != null) {
                    criteria.setType(type);
                    criteria.setValue(((serviceEntity
                            .getServiceRequests().get(0)).getProduct().get(0)).getCategoryCode());
                }else{
                    criteria.setType(type);
                    criteria.setValue("");
                }
                break;
            case "Quality Product Line":
                // With this feature flag the product line comes from the first product's extension
                // value; without it, from the entity-level extension code. A missing link anywhere
                // in either chain gives "".
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT")) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                            serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
                            ((serviceEntity.getServiceRequests().get(0))
                                    .getProduct().get(0)).getExtension() != null &&
                            ((serviceEntity.getServiceRequests().get(0))
                                    .getProduct().get(0)).getExtension().getExtn01Value() != null) {
                        criteria.setType(type);
                        criteria.setValue(((serviceEntity
                                .getServiceRequests().get(0)).getProduct().get(0)).getExtension().getExtn01Value());
                    }else{
                        criteria.setType(type);
                        criteria.setValue("");
                    }
                } else {
                    if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null) {
                        criteria.setType(type);
                        criteria.setValue(serviceEntity.getExtension().getExtn01Code());
                    }else {
                        criteria.setType(type);
                        criteria.setValue("");
                    }
                }
                break;
            case "Reason":
                if (serviceEntity.getServiceRequests().get(0).getReasonRepairCode() != null) {
                    criteria.setType(type);
                    criteria.setValue(serviceEntity.getServiceRequests().get(0).getReasonRepairCode());
                }else{
                    criteria.setType(type);
                    criteria.setValue("");
                }
                break;
            default:
                break;
        }
        return criteria;
    }

}
