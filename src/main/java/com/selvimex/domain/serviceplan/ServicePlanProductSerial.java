/*
 * Holds one serial-level row of a service plan: the product, brand and category it belongs to, its
 * serial and registration details, up to three usage readings, plan status and amount, plus links
 * back to the owning ServicePlan and ServicePlanProduct. All state lives in private fields reached
 * through plain getters and setters with no checks, so object fields may be null and dates are
 * kept as unparsed text. Identity comes from the MizeExtension base plus a fixed subset of serial,
 * registration, usage, status and amount fields that equals and hashCode both walk. Catalog
 * descriptors, selection flags, warranty dates and parent links sit outside that subset, and
 * toString prints yet another subset.
 */
package com.selvimex.domain.serviceplan;

import com.selvimex.domain.common.MizeExtension;
import com.selvimex.domain.product.ProductRegistration;

import java.math.BigDecimal;

/**
 * Extends MizeExtension, from which it takes the id field and the base equals and hashCode that
 * its own overrides build on before adding their field checks.
 */
public class ServicePlanProductSerial extends MizeExtension {

    /**
     * Fixed stream version identifier used by Java serialization; changing it makes instances
     * serialized under the old value unreadable.
     */
    private static final long serialVersionUID = -5164157658794712001L;

    /**
     * Back-link to the plan product this serial sits under; it is left out of equals, hashCode and
     * toString, so serials under different plan products can still compare equal.
     */
    private ServicePlanProduct servicePlanProduct;

    // product / serial message
    private String message;

    private String productSource;

    /**
     * The product, brand, category and sub-category values from here through subCategoryName are
     * stored as given; none of them takes part in equals, hashCode or toString, so records that
     * differ only in these fields compare equal.
     */
    private Long productId;

    private String productName;
    private String productDescription;
    private String model;

    private String productCode;
    private String productType;

    private Long brandId;
    private String brandCode;
    private String brandName;

    private Long categoryId;
    private String categoryCode;
    private String categoryName;

    private Long subCategoryId;
    private String subCategoryCode;
    private String subCategoryName;

    /**
     * These three ids and numbers all feed equals and hashCode and lead the toString output.
     */
    private Long productSerialId;
    private Long productRegistrationId;
    private String productSerialNumber;

    /**
     * The serial and registration dates below are Strings that this class never parses, so
     * equality compares their text exactly and two spellings of the same day count as different.
     */
    private String serialInvoiceNumber;
    private String customerDeliveryDate;
    private String serialShipDate;
    private String serialBuildDate;
    private String serialInvoiceDate;

    /**
     * Parent serial number and model are plain text and, unlike relatedPlanProductSrlId, are part
     * of equality.
     */
    private String parentSerialNumber;
    private String parentModel;
    private String registrationStatus;
    private String productSerialStatus;
    private String registrationPurchaseDate;
    private String registrationInvoiceNumber;

    private String registrationType;
    private String registrationCode;
    private String registrationDate;
    private String registrationRefernce;
    private String registrationIndustry;
    private String registrationApplication;

    /**
     * Three independent unit-of-measure and value pairs, where usageUOMn goes with usageValuen;
     * BigDecimal compares with scale, so a value of 1.0 against 1.00 makes two records unequal and
     * gives them different hash codes.
     */
    private String usageUOM1;
    private BigDecimal usageValue1;
    private String usageUOM2;
    private BigDecimal usageValue2;
    private String usageUOM3;
    private BigDecimal usageValue3;

    /**
     * Four separate status strings exist here: planStatus, status, registrationStatus and
     * productSerialStatus; each is compared on its own and none is derived from another in this
     * class.
     */
    private String planStatus;
    private String status;

    /**
     * Full registration object, compared through its own equals and hashCode and printed through
     * its own toString; productRegistrationId is stored separately and nothing here keeps the two
     * in step.
     */
    private ProductRegistration productRegistration;

    /**
     * Both the plan id and the plan code take part in equals and hashCode, so a record with only
     * one of them filled differs from one with both.
     */
    private Long productPlanId;
    private String productPlanCode;

    /**
     * Warranty boundary dates are outside equals and hashCode but are printed by toString.
     */
    private String minStdWarrantyStartDate;
    private String maxExtWarrantyEndDate;

    // serial level records properties
    private String selected;
    /**
     * Primitive, so it defaults to false and can never be null, unlike selected and modified which
     * are Strings; none of the three affects equality or toString.
     */
    private boolean updated;
    private String modified;
    /**
     * Amount for this serial; part of equals and hashCode through ServicePlanAmount's own methods,
     * but not printed by toString.
     */
    private ServicePlanAmount serialAmount;

    // the correspond parent of this record's planProductSerialId;
    private Long relatedPlanProductSrlId;

    /**
     * Owning plan; outside equality and toString, so a record can be pointed at another plan
     * without changing its hash code.
     */
    private ServicePlan servicePlan;

    /**
     * Last field folded into hashCode and checked by equals, and also the last entry toString
     * prints.
     */
    private String installedDate;

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * Returns false for a freshly built object, since the primitive field is never assigned
     * outside setUpdated.
     */
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public Long getRelatedPlanProductSrlId() {
        return relatedPlanProductSrlId;
    }

    public void setRelatedPlanProductSrlId(Long relatedPlanProductSrlId) {
        this.relatedPlanProductSrlId = relatedPlanProductSrlId;
    }

    public ProductRegistration getProductRegistration() {
        return productRegistration;
    }

    /**
     * Stores the reference as given; because productRegistration feeds hashCode, replacing it
     * while this record is held in a hash-based collection leaves the record filed under its old
     * hash.
     */
    public void setProductRegistration(ProductRegistration productRegistration) {
        this.productRegistration = productRegistration;
    }

    public String getMinStdWarrantyStartDate() {
        return minStdWarrantyStartDate;
    }

    public String getMaxExtWarrantyEndDate() {
        return maxExtWarrantyEndDate;
    }

    public void setMaxExtWarrantyEndDate(String maxExtWarrantyEndDate) {
        this.maxExtWarrantyEndDate = maxExtWarrantyEndDate;
    }

    public void setMinStdWarrantyStartDate(String minStdWarrantyStartDate) {
        this.minStdWarrantyStartDate = minStdWarrantyStartDate;
    }

    /**
     * Returned as stored; as a String it may be null or any text, and nothing in this class
     * interprets it.
     */
    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public ServicePlan getServicePlan() {
        return servicePlan;
    }

    public void setServicePlan(ServicePlan servicePlan) {
        this.servicePlan = servicePlan;
    }

    /**
     * Returns the id field inherited from MizeExtension directly; the same id is printed by
     * toString, and any part it plays in equality comes only through super.equals and
     * super.hashCode.
     */
    @Override
    public Long getId() {
        return id;
    }

    public ServicePlanProduct getServicePlanProduct() {
        return servicePlanProduct;
    }

    public Long getProductId() {
        return productId;
    }

    public String getProductSource() {
        return productSource;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getModel() {
        return model;
    }

    public Long getBrandId() {
        return brandId;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryCode() {
        return subCategoryCode;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductType() {
        return productType;
    }

    public Long getProductSerialId() {
        return productSerialId;
    }

    public Long getProductRegistrationId() {
        return productRegistrationId;
    }

    public String getProductSerialNumber() {
        return productSerialNumber;
    }

    public String getCustomerDeliveryDate() {
        return customerDeliveryDate;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getRegistrationRefernce() {
        return registrationRefernce;
    }

    public String getRegistrationIndustry() {
        return registrationIndustry;
    }

    public String getRegistrationApplication() {
        return registrationApplication;
    }

    public String getUsageUOM1() {
        return usageUOM1;
    }

    public BigDecimal getUsageValue1() {
        return usageValue1;
    }

    public String getUsageUOM2() {
        return usageUOM2;
    }

    public BigDecimal getUsageValue2() {
        return usageValue2;
    }

    public String getUsageUOM3() {
        return usageUOM3;
    }

    public BigDecimal getUsageValue3() {
        return usageValue3;
    }

    public String getRegistrationInvoiceNumber() {
        return registrationInvoiceNumber;
    }

    public String getRegistrationPurchaseDate() {
        return registrationPurchaseDate;
    }

    public String getSerialInvoiceNumber() {
        return serialInvoiceNumber;
    }

    public String getSerialShipDate() {
        return serialShipDate;
    }

    public String getSerialBuildDate() {
        return serialBuildDate;
    }

    public String getSerialInvoiceDate() {
        return serialInvoiceDate;
    }

    public String getParentSerialNumber() {
        return parentSerialNumber;
    }

    public String getParentModel() {
        return parentModel;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public Long getProductPlanId() {
        return productPlanId;
    }

    public String getProductPlanCode() {
        return productPlanCode;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getPlanStatus() {
        return planStatus;
    }

    public ServicePlanAmount getSerialAmount() {
        return serialAmount;
    }

    public String getProductSerialStatus() {
        return productSerialStatus;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setProductSource(String productSource) {
        this.productSource = productSource;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSubCategoryId(Long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubCategoryCode(String subCategoryCode) {
        this.subCategoryCode = subCategoryCode;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public void setSerialInvoiceNumber(String serialInvoiceNumber) {
        this.serialInvoiceNumber = serialInvoiceNumber;
    }

    public void setSerialShipDate(String serialShipDate) {
        this.serialShipDate = serialShipDate;
    }

    public void setSerialBuildDate(String serialBuildDate) {
        this.serialBuildDate = serialBuildDate;
    }

    public void setSerialInvoiceDate(String serialInvoiceDate) {
        this.serialInvoiceDate = serialInvoiceDate;
    }

    public void setParentSerialNumber(String parentSerialNumber) {
        this.parentSerialNumber = parentSerialNumber;
    }

    public void setParentModel(String parentModel) {
        this.parentModel = parentModel;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public void setRegistrationPurchaseDate(String registrationPurchaseDate) {
        this.registrationPurchaseDate = registrationPurchaseDate;
    }

    public void setRegistrationInvoiceNumber(String registrationInvoiceNumber) {
        this.registrationInvoiceNumber = registrationInvoiceNumber;
    }

    /**
     * Identity field; setting it after the record is put in a HashSet or used as a HashMap key
     * leaves it under the old hash, so later lookups miss it.
     */
    public void setProductSerialId(Long productSerialId) {
        this.productSerialId = productSerialId;
    }

    public void setProductRegistrationId(Long productRegistrationId) {
        this.productRegistrationId = productRegistrationId;
    }

    public void setProductSerialNumber(String productSerialNumber) {
        this.productSerialNumber = productSerialNumber;
    }

    public void setCustomerDeliveryDate(String customerDeliveryDate) {
        this.customerDeliveryDate = customerDeliveryDate;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setRegistrationRefernce(String registrationRefernce) {
        this.registrationRefernce = registrationRefernce;
    }

    public void setRegistrationIndustry(String registrationIndustry) {
        this.registrationIndustry = registrationIndustry;
    }

    public void setRegistrationApplication(String registrationApplication) {
        this.registrationApplication = registrationApplication;
    }

    public void setUsageUOM1(String usageUOM1) {
        this.usageUOM1 = usageUOM1;
    }

    public void setUsageValue1(BigDecimal usageValue1) {
        this.usageValue1 = usageValue1;
    }

    public void setUsageUOM2(String usageUOM2) {
        this.usageUOM2 = usageUOM2;
    }

    public void setUsageValue2(BigDecimal usageValue2) {
        this.usageValue2 = usageValue2;
    }

    public void setUsageUOM3(String usageUOM3) {
        this.usageUOM3 = usageUOM3;
    }

    public void setUsageValue3(BigDecimal usageValue3) {
        this.usageValue3 = usageValue3;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    /**
     * Takes no part in equals or hashCode, so this link can change without moving the record
     * within hash-based collections.
     */
    public void setServicePlanProduct(ServicePlanProduct servicePlanProduct) {
        this.servicePlanProduct = servicePlanProduct;
    }

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProductPlanCode(String productPlanCode) {
        this.productPlanCode = productPlanCode;
    }

    public void setProductPlanId(Long productPlanId) {
        this.productPlanId = productPlanId;
    }

    /**
     * Replacing the amount changes equals and hashCode, with the same hash-collection caveat as
     * the other compared fields.
     */
    public void setSerialAmount(ServicePlanAmount serialAmount) {
        this.serialAmount = serialAmount;
    }

    public void setProductSerialStatus(String productSerialStatus) {
        this.productSerialStatus = productSerialStatus;
    }

    public String getInstalledDate() {
        return installedDate;
    }

    /**
     * installedDate is compared and hashed, so setting it follows the same rule as the other
     * identity fields.
     */
    public void setInstalledDate(String installedDate) {
        this.installedDate = installedDate;
    }

    /**
     * Starts from the superclass hash and, for each compared field in a fixed order, multiplies
     * the running value by 31 and adds that field's hash, with null adding 0. For example, with a
     * superclass hash of 5 and a null customerDeliveryDate the first step gives 31*5+0 = 155; int
     * overflow just wraps. The field set must stay identical to the one equals checks, or equal
     * records could hash differently.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((customerDeliveryDate == null) ? 0 : customerDeliveryDate.hashCode());
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((parentModel == null) ? 0 : parentModel.hashCode());
        result = prime * result + ((parentSerialNumber == null) ? 0 : parentSerialNumber.hashCode());
        result = prime * result + ((planStatus == null) ? 0 : planStatus.hashCode());
        result = prime * result + ((productPlanCode == null) ? 0 : productPlanCode.hashCode());
        result = prime * result + ((productPlanId == null) ? 0 : productPlanId.hashCode());
        result = prime * result + ((productRegistration == null) ? 0 : productRegistration.hashCode());
        result = prime * result + ((productRegistrationId == null) ? 0 : productRegistrationId.hashCode());
        result = prime * result + ((productSerialId == null) ? 0 : productSerialId.hashCode());
        result = prime * result + ((productSerialNumber == null) ? 0 : productSerialNumber.hashCode());
        result = prime * result + ((registrationApplication == null) ? 0 : registrationApplication.hashCode());
        result = prime * result + ((registrationCode == null) ? 0 : registrationCode.hashCode());
        result = prime * result + ((registrationDate == null) ? 0 : registrationDate.hashCode());
        result = prime * result + ((registrationIndustry == null) ? 0 : registrationIndustry.hashCode());
        result = prime * result + ((registrationInvoiceNumber == null) ? 0 : registrationInvoiceNumber.hashCode());
        result = prime * result + ((registrationPurchaseDate == null) ? 0 : registrationPurchaseDate.hashCode());
        result = prime * result + ((registrationRefernce == null) ? 0 : registrationRefernce.hashCode());
        result = prime * result + ((registrationStatus == null) ? 0 : registrationStatus.hashCode());
        result = prime * result + ((registrationType == null) ? 0 : registrationType.hashCode());
        result = prime * result + ((serialBuildDate == null) ? 0 : serialBuildDate.hashCode());
        result = prime * result + ((serialInvoiceDate == null) ? 0 : serialInvoiceDate.hashCode());
        result = prime * result + ((serialInvoiceNumber == null) ? 0 : serialInvoiceNumber.hashCode());
        result = prime * result + ((serialShipDate == null) ? 0 : serialShipDate.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((usageUOM1 == null) ? 0 : usageUOM1.hashCode());
        result = prime * result + ((usageUOM2 == null) ? 0 : usageUOM2.hashCode());
        result = prime * result + ((usageUOM3 == null) ? 0 : usageUOM3.hashCode());
        result = prime * result + ((usageValue1 == null) ? 0 : usageValue1.hashCode());
        result = prime * result + ((usageValue2 == null) ? 0 : usageValue2.hashCode());
        result = prime * result + ((usageValue3 == null) ? 0 : usageValue3.hashCode());
        // serialAmount and the fields after it are appended after the usage values; reordering any
        // of these lines changes every resulting hash but not equality.
        result = prime * result + ((serialAmount == null) ? 0 : serialAmount.hashCode());
        result = prime * result + ((productSerialStatus == null) ? 0 : productSerialStatus.hashCode());
        result = prime * result + ((installedDate == null) ? 0 : installedDate.hashCode());
        return result;
    }

    /**
     * Returns false as soon as one compared field differs, after first requiring super.equals to
     * agree and the runtime classes to match exactly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Running super.equals first means base-class state must match before any field of this
        // class is looked at.
        if (!super.equals(obj))
            return false;
        // Using getClass rather than instanceof means a subclass instance never equals a
        // ServicePlanProductSerial, which keeps the relation symmetric.
        if (getClass() != obj.getClass())
            return false;
        ServicePlanProductSerial other = (ServicePlanProductSerial) obj;
        // Each block below treats two nulls as equal, a null against a value as unequal, and
        // otherwise defers to the value's own equals.
        if (customerDeliveryDate == null) {
            if (other.customerDeliveryDate != null)
                return false;
        } else if (!customerDeliveryDate.equals(other.customerDeliveryDate))
            return false;
        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        if (parentModel == null) {
            if (other.parentModel != null)
                return false;
        } else if (!parentModel.equals(other.parentModel))
            return false;
        if (parentSerialNumber == null) {
            if (other.parentSerialNumber != null)
                return false;
        } else if (!parentSerialNumber.equals(other.parentSerialNumber))
            return false;
        if (planStatus == null) {
            if (other.planStatus != null)
                return false;
        } else if (!planStatus.equals(other.planStatus))
            return false;
        if (productPlanCode == null) {
            if (other.productPlanCode != null)
                return false;
        } else if (!productPlanCode.equals(other.productPlanCode))
            return false;
        if (productPlanId == null) {
            if (other.productPlanId != null)
                return false;
        } else if (!productPlanId.equals(other.productPlanId))
            return false;
        if (productRegistration == null) {
            if (other.productRegistration != null)
                return false;
        } else if (!productRegistration.equals(other.productRegistration))
            return false;
        if (productRegistrationId == null) {
            if (other.productRegistrationId != null)
                return false;
        } else if (!productRegistrationId.equals(other.productRegistrationId))
            return false;
        if (productSerialId == null) {
            if (other.productSerialId != null)
                return false;
        } else if (!productSerialId.equals(other.productSerialId))
            return false;
        if (productSerialNumber == null) {
            if (other.productSerialNumber != null)
                return false;
        } else if (!productSerialNumber.equals(other.productSerialNumber))
            return false;
        if (registrationApplication == null) {
            if (other.registrationApplication != null)
                return false;
        } else if (!registrationApplication.equals(other.registrationApplication))
            return false;
        if (registrationCode == null) {
            if (other.registrationCode != null)
                return false;
        } else if (!registrationCode.equals(other.registrationCode))
            return false;
        if (registrationDate == null) {
            if (other.registrationDate != null)
                return false;
        } else if (!registrationDate.equals(other.registrationDate))
            return false;
        if (registrationIndustry == null) {
            if (other.registrationIndustry != null)
                return false;
        } else if (!registrationIndustry.equals(other.registrationIndustry))
            return false;
        if (registrationInvoiceNumber == null) {
            if (other.registrationInvoiceNumber != null)
                return false;
        } else if (!registrationInvoiceNumber.equals(other.registrationInvoiceNumber))
            return false;
        if (registrationPurchaseDate == null) {
            if (other.registrationPurchaseDate != null)
                return false;
        } else if (!registrationPurchaseDate.equals(other.registrationPurchaseDate))
            return false;
        if (registrationRefernce == null) {
            if (other.registrationRefernce != null)
                return false;
        } else if (!registrationRefernce.equals(other.registrationRefernce))
            return false;
        if (registrationStatus == null) {
            if (other.registrationStatus != null)
                return false;
        } else if (!registrationStatus.equals(other.registrationStatus))
            return false;
        if (registrationType == null) {
            if (other.registrationType != null)
                return false;
        } else if (!registrationType.equals(other.registrationType))
            return false;
        if (serialBuildDate == null) {
            if (other.serialBuildDate != null)
                return false;
        } else if (!serialBuildDate.equals(other.serialBuildDate))
            return false;
        if (serialInvoiceDate == null) {
            if (other.serialInvoiceDate != null)
                return false;
        } else if (!serialInvoiceDate.equals(other.serialInvoiceDate))
            return false;
        if (serialInvoiceNumber == null) {
            if (other.serialInvoiceNumber != null)
                return false;
        } else if (!serialInvoiceNumber.equals(other.serialInvoiceNumber))
            return false;
        if (serialShipDate == null) {
            if (other.serialShipDate != null)
                return false;
        } else if (!serialShipDate.equals(other.serialShipDate))
            return false;
        if (status == null) {
            if (other.status != null)
                return false;
        } else if (!status.equals(other.status))
            return false;
        if (usageUOM1 == null) {
            if (other.usageUOM1 != null)
                return false;
        } else if (!usageUOM1.equals(other.usageUOM1))
            return false;
        if (usageUOM2 == null) {
            if (other.usageUOM2 != null)
                return false;
        } else if (!usageUOM2.equals(other.usageUOM2))
            return false;
        if (usageUOM3 == null) {
            if (other.usageUOM3 != null)
                return false;
        } else if (!usageUOM3.equals(other.usageUOM3))
            return false;
        // BigDecimal.equals is scale-sensitive, so usage values of 2.5 and 2.50 make the records
        // unequal even though they are numerically the same.
        if (usageValue1 == null) {
            if (other.usageValue1 != null)
                return false;
        } else if (!usageValue1.equals(other.usageValue1))
            return false;
        if (usageValue2 == null) {
            if (other.usageValue2 != null)
                return false;
        } else if (!usageValue2.equals(other.usageValue2))
            return false;
        if (usageValue3 == null) {
            if (other.usageValue3 != null)
                return false;
        } else if (!usageValue3.equals(other.usageValue3))
            return false;
        // serialAmount is compared through ServicePlanAmount.equals, so its own rules decide this
        // step.
        if (serialAmount == null) {
            if (other.serialAmount != null)
                return false;
        } else if (!serialAmount.equals(other.serialAmount))
            return false;
        if (productSerialStatus == null) {
            if (other.productSerialStatus != null)
                return false;
        } else if (!productSerialStatus.equals(other.productSerialStatus))
            return false;

        // Fields not checked by any block, such as productId, brandName, selected, servicePlan and
        // the warranty dates, never influence the result.
        if (installedDate == null) {
            if (other.installedDate != null)
                return false;
        } else if (!installedDate.equals(other.installedDate))
            return false;
        // Reached only when the base class and every compared field agree.
        return true;
    }

    /**
     * Builds a one-line text view of the serial, registration, usage, status and plan fields plus
     * the warranty dates and inherited id, with null fields printed as the word null. Product,
     * brand and category values, selection flags, serialAmount, servicePlan and servicePlanProduct
     * are not printed; productSerialStatus appears under the label serialStatus, and
     * productRegistration is expanded through its own toString.
     */
    @Override
    public String toString() {
        return "ServicePlanProductSerial [productSerialId=" + productSerialId + ", productRegistrationId="
                + productRegistrationId + ", productSerialNumber=" + productSerialNumber + ", serialInvoiceNumber="
                + serialInvoiceNumber + ", customerDeliveryDate=" + customerDeliveryDate + ", serialShipDate="
                + serialShipDate + ", serialBuildDate=" + serialBuildDate + ", serialInvoiceDate=" + serialInvoiceDate
                + ", parentSerialNumber=" + parentSerialNumber + ", parentModel=" + parentModel
                + ", registrationPurchaseDate=" + registrationPurchaseDate + ", registrationInvoiceNumber="
                + registrationInvoiceNumber + ", registrationType=" + registrationType + ", registrationCode="
                + registrationCode + ", registrationDate=" + registrationDate + ", registrationRefernce="
                + registrationRefernce + ", registrationIndustry=" + registrationIndustry + ", registrationApplication="
                + registrationApplication + ", registrationStatus=" + registrationStatus + ", usageUOM1=" + usageUOM1
                + ", usageValue1=" + usageValue1 + ", usageUOM2=" + usageUOM2 + ", usageValue2=" + usageValue2
                + ", usageUOM3=" + usageUOM3 + ", usageValue3=" + usageValue3 + ", planStatus=" + planStatus
                + ", status=" + status + ", message=" + message + ", productPlanCode=" + productPlanCode
                + ", productPlanId=" + productPlanId + ", productRegistration=" + productRegistration
                + ", minStdWarrantyStartDate=" + minStdWarrantyStartDate + ", maxExtWarrantyEndDate="
                + maxExtWarrantyEndDate + ", id=" + id + ", serialStatus=" + productSerialStatus+ ",installedDate="+ installedDate + "]";
    }
}
