/*
 * Serializable record for one serial-numbered unit of a product. It holds the unit's brand,
 * category and model codes, usage reading and unit, status, warranty end dates and location. It
 * also holds responsible, shipping and invoicing business-entity fields, plus comments,
 * attachments, entitlements and relations to parent serials. Every method reads or writes a single
 * field, with no checks or derived values. Many fields have only getters and get values only
 * through deserialization or reflection.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;
import java.util.List;

public class ProductSerial implements Serializable {

	/**
	 * Fixed serialVersionUID, as in the other classes of this package, so adding fields keeps
	 * earlier serialized forms readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive boolean, so it reads false until deserialization sets it; isShowUomPopup is its
	 * only accessor.
	 */
	private boolean showUomPopup;
	private String brandCode;
	private String categoryCode;
	private String model;
	/**
	 * Serial number as a free String; nothing here checks its format, blank values or uniqueness.
	 */
	private String serialNumber;
	private String lastPositionDate;
	/**
	 * usageValue and uom are separate strings, and setting one does not touch the other, so a
	 * caller that changes units must update both.
	 */
	private String usageValue;
	private String uom;
	private String statusCode;
	private String invoiceBETypeCode;
	private String invoiceBECode;
	private List<EntityComment> comments;
	/**
	 * Read-only link to a replacing unit by serial number rather than by object, paired with
	 * replacedDate; both come only from deserialization or reflection.
	 */
	private String replacedWithSerialNumber;
	private String brandName;
	private String productName;
	/**
	 * Customer as a whole BusinessEntity, separate from ProductRegistration's customer; nothing
	 * here keeps the two in step.
	 */
	private BusinessEntity customer;
	private String productDescription;
	private List<EntityAttachment> attachments;
	private List<ProductSerialEntitlement> entitlements;
	private EntityExtension extension;
	/**
	 * Relations whose entries carry a parent serial number and model; the setter stores the list
	 * reference as given.
	 */
	private List<ProductSerialRelation> productSerialRelations;
	/**
	 * Boxed Long id, null until setId or deserialization assigns it.
	 */
	private Long id;
	private String tenantCode;
	/**
	 * Latitude and longitude are strings with no range or numeric check, so a value such as 91 or
	 * an empty string is stored unchanged.
	 */
	private String latitude;
	private String longitude;
	private String responsibleBECode;
	private String replacedDate;
	private String categoryName;
	private String invoiceNumber;
	private String invoiceDate;
	private String productType;
	private String shipDate;
	private String buildDate;
	/**
	 * The standard, extended and overall warranty end dates are independent strings. Only the
	 * first two have setters, and no method here derives warrantyEndDate from them.
	 */
	private String stdWarrantyEndDate;
	private String extWarrantyEndDate;
	private String warrantyEndDate;
	private String usageDate;
	/**
	 * The responsible business entity is split over code, type code and name strings with no
	 * object tying them together; all three are read-only here.
	 */
	private String responsibleBETypeCode;
	private String responsibleBEName;
	private EntityContact customerBEContact;
	private String shipBECode;
	private String invoiceBEName;

	public boolean isShowUomPopup() {
		return showUomPopup;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getLastPositionDate() {
		return lastPositionDate;
	}

	public void setLastPositionDate(String lastPositionDate) {
		this.lastPositionDate = lastPositionDate;
	}

	public String getUsageValue() {
		return usageValue;
	}

	public void setUsageValue(String usageValue) {
		this.usageValue = usageValue;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getInvoiceBETypeCode() {
		return invoiceBETypeCode;
	}

	public String getInvoiceBECode() {
		return invoiceBECode;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getReplacedWithSerialNumber() {
		return replacedWithSerialNumber;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getProductName() {
		return productName;
	}

	public BusinessEntity getCustomer() {
		return customer;
	}

	public String getProductDescription() {
		return productDescription;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller change this serial's
	 * attachments.
	 */
	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public List<ProductSerialEntitlement> getEntitlements() {
		return entitlements;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public List<ProductSerialRelation> getProductSerialRelations() {
		return productSerialRelations;
	}

	public void setProductSerialRelations(List<ProductSerialRelation> productSerialRelations) {
		this.productSerialRelations = productSerialRelations;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getResponsibleBECode() {
		return responsibleBECode;
	}

	public String getReplacedDate() {
		return replacedDate;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getShipDate() {
		return shipDate;
	}

	public String getBuildDate() {
		return buildDate;
	}

	public String getStdWarrantyEndDate() {
		return stdWarrantyEndDate;
	}

	public void setStdWarrantyEndDate(String stdWarrantyEndDate) {
		this.stdWarrantyEndDate = stdWarrantyEndDate;
	}

	public String getExtWarrantyEndDate() {
		return extWarrantyEndDate;
	}

	public void setExtWarrantyEndDate(String extWarrantyEndDate) {
		this.extWarrantyEndDate = extWarrantyEndDate;
	}

	public String getWarrantyEndDate() {
		return warrantyEndDate;
	}

	public String getUsageDate() {
		return usageDate;
	}

	public void setUsageDate(String usageDate) {
		this.usageDate = usageDate;
	}

	public String getResponsibleBETypeCode() {
		return responsibleBETypeCode;
	}

	public String getResponsibleBEName() {
		return responsibleBEName;
	}

	public EntityContact getCustomerBEContact() {
		return customerBEContact;
	}

	public String getShipBECode() {
		return shipBECode;
	}

	public String getInvoiceBEName() {
		return invoiceBEName;
	}
}
