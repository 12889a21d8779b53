/*
 * Holds one product line of a service request as a serializable bean. It carries the model, serial
 * number, brand and category codes, purchase details, a usage reading and data about the customer
 * business entity, along with relations, extensions, attachments and comments. It can point to
 * another instance of itself as the replaced product, so one object may head a chain. Setters
 * store values as given, with no checks or conversion, and dates and flags stay strings. Several
 * fields can only be read here and others can only be written.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.relatedentity.Relation;
import java.io.Serializable;
import java.util.List;

public class ServiceEntityRequestProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String model;
	private List<Relation> entityRelationList;
	private String productSource;
	/**
	 * The customer business entity is described by flat fields (name, reference, codes, id) next
	 * to the locale, address and contact objects; nothing here keeps them consistent.
	 */
	private Locale customerBELocale;
	private String serialNumber;
	private EntityExtension extension;
	private String customerBEName;
	private String customerBEReference;
	private EntityAddress customerAddress;
	private String brandCode;
	private String categoryCode;
	private Long id;
	private String isReturn;
	private String isInspect;
	private String isShipProduct;
	private String customerBETypeCode;
	private String customerBECode;
	/**
	 * The usage value and its unit are a pair kept as strings, so the value is not parsed or
	 * checked as a number.
	 */
	private String usageValue1;
	private String usageUOM1;
	private String categoryName;
	private String orderReference;
	private String returnReference;
	private String productName;
	private String subCategoryCode;
	/**
	 * Numeric id of the customer business entity, held apart from the string code and reference
	 * above.
	 */
	private Long customerBEId;
	private Long productSerialId;
	private String brandName;
	/**
	 * Stored as a string; no date format is enforced, so setPurchaseDate accepts any text.
	 */
	private String purchaseDate;
	private String productDescription;
	private String invoiceNo;
	private String customerBESubTypeCode;
	/**
	 * Kept next to the single extension field; setting the list does not change the single
	 * extension, and the reverse also holds.
	 */
	private List<EntityExtension> extensionList;
	private EntityContact customerBEContact;
	private List<EntityAttachment> attachments;
	private List<EntityComment> comments;
	/**
	 * The replaced flag and the replaced product are set by separate methods, so one can be set
	 * without the other.
	 */
	private String isReplaced;
	/**
	 * Refers to another product line of the same type; Java serialization writes the whole chain,
	 * and a reference back to an object already written is stored as a back-reference.
	 */
	private ServiceEntityRequestProduct replacedProduct;
	private String lineNumber;
	private String productType;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}

	public void setEntityRelationList(List<Relation> entityRelationList) {
		this.entityRelationList = entityRelationList;
	}

	public String getProductSource() {
		return productSource;
	}

	public void setProductSource(String productSource) {
		this.productSource = productSource;
	}

	public Locale getCustomerBELocale() {
		return customerBELocale;
	}

	public void setCustomerBELocale(Locale customerBELocale) {
		this.customerBELocale = customerBELocale;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getCustomerBEName() {
		return customerBEName;
	}

	public void setCustomerBEName(String customerBEName) {
		this.customerBEName = customerBEName;
	}

	public String getCustomerBEReference() {
		return customerBEReference;
	}

	public void setCustomerBEReference(String customerBEReference) {
		this.customerBEReference = customerBEReference;
	}

	public EntityAddress getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(EntityAddress customerAddress) {
		this.customerAddress = customerAddress;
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

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIsReturn() {
		return isReturn;
	}

	public void setIsReturn(String isReturn) {
		this.isReturn = isReturn;
	}

	/**
	 * Write-only here: there is no getter for the inspect flag.
	 */
	public void setIsInspect(String isInspect) {
		this.isInspect = isInspect;
	}

	public String getIsShipProduct() {
		return isShipProduct;
	}

	public void setIsShipProduct(String isShipProduct) {
		this.isShipProduct = isShipProduct;
	}

	public String getCustomerBETypeCode() {
		return customerBETypeCode;
	}

	public void setCustomerBETypeCode(String customerBETypeCode) {
		this.customerBETypeCode = customerBETypeCode;
	}

	public String getCustomerBECode() {
		return customerBECode;
	}

	public void setCustomerBECode(String customerBECode) {
		this.customerBECode = customerBECode;
	}

	public String getUsageValue1() {
		return usageValue1;
	}

	public void setUsageValue1(String usageValue1) {
		this.usageValue1 = usageValue1;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Like returnReference, subCategoryCode, productSerialId, invoiceNo and customerBESubTypeCode,
	 * this field has a getter but no setter in this class.
	 */
	public String getOrderReference() {
		return orderReference;
	}

	public String getReturnReference() {
		return returnReference;
	}

	public String getProductName() {
		return productName;
	}

	public String getSubCategoryCode() {
		return subCategoryCode;
	}

	public Long getCustomerBEId() {
		return customerBEId;
	}

	public void setCustomerBEId(Long customerBEId) {
		this.customerBEId = customerBEId;
	}

	public Long getProductSerialId() {
		return productSerialId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public String getCustomerBESubTypeCode() {
		return customerBESubTypeCode;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes affect this object.
	 */
	public List<EntityExtension> getExtensionList() {
		return extensionList;
	}

	public void setExtensionList(List<EntityExtension> extensionList) {
		this.extensionList = extensionList;
	}

	public EntityContact getCustomerBEContact() {
		return customerBEContact;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public void setIsReplaced(String isReplaced) {
		this.isReplaced = isReplaced;
	}

	/**
	 * Stores the reference, not a copy, so later changes to the given product are visible through
	 * this object.
	 */
	public void setReplacedProduct(ServiceEntityRequestProduct replacedProduct) {
		this.replacedProduct = replacedProduct;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}
}
