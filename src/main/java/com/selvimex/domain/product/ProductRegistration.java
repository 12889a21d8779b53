/*
 * Serializable registration record that ties a ProductSerial to a customer, with invoicing and
 * customer business-entity fields, dates, usage readings, comments, attachments, entitlements,
 * parties, reasons, related registrations and lock information. Each method only reads or writes
 * one field, with no validation, conversion or cross-field logic, so the caller must keep fields
 * such as customer and the customerBE* strings consistent. Dates, prices and usage values are raw
 * strings, so their format is whatever was stored. Several fields have only a getter or only a
 * setter, which makes them one-way from Java code.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import java.io.Serializable;
import java.util.List;

public class ProductRegistration implements Serializable {

	/**
	 * The explicit serialVersionUID keeps the stream version fixed at 1, so adding fields does not
	 * make earlier serialized forms unreadable; changing this value would.
	 */
	private static final long serialVersionUID = 1L;

	private String statusCode;
	private ProductSerial productSerial;
	/**
	 * Boxed Long: null until it is set, and setId(null) is accepted without any check.
	 */
	private Long id;
	/**
	 * Whole BusinessEntity for the customer, stored apart from the customerBE* string fields
	 * below; no method copies values between them.
	 */
	private BusinessEntity customer;
	/**
	 * Dates in this class are plain Strings with no parsing, so ordering or comparing them depends
	 * on the stored format.
	 */
	private String registrationDate;
	private String code;
	/**
	 * Starts as an empty ArrayList, so getRelatedRegistration returns a list that can be added to
	 * without a null check. setRelatedRegistration replaces it with the given list, and passing
	 * null brings the null case back.
	 */
	private List<ProductRegistrationRelation> relatedRegistration = new java.util.ArrayList<>();
	/**
	 * Unlike relatedRegistration, this list and the other lists start null and stay null until a
	 * setter or deserialization fills them.
	 */
	private List<EntityAttachment> attachments;
	private String registrationRef;
	private String salesPerson;
	private String registrationApplication;
	private String industry;
	private String createdDate;
	private String updatedDate;
	private String invoiceBETypeCode;
	private String invoiceBECode;
	private String invoiceBEName;
	private String purchaseDate;
	private String invoiceNumber;
	/**
	 * Price held as a String, so no parsing, rounding or currency handling happens here; a value
	 * such as 12.50 is returned exactly as stored.
	 */
	private String purchasePrice;
	private List<EntityComment> comments;
	private String registrationType;
	private String customerDeliveryDate;
	/**
	 * Usage reading paired with usageUOM1 as its unit. Both are free strings, and nothing here
	 * checks that one is set when the other is.
	 */
	private String usageValue1;
	private String usageUOM1;
	private String customerBETypeCode;
	private String customerBECode;
	private String dealerCustomerReference;
	/**
	 * Only a getter exists, so Java code can read this name but not assign it; it gets a value
	 * through deserialization or reflection.
	 */
	private String customerBEName;
	private String customerBESubTypeCode;
	private EntityAddress customerAddress;
	/**
	 * Read-only like customerBEName, and separate from customerBELocale, which has both a getter
	 * and a setter.
	 */
	private Locale locale;
	/**
	 * Lock details for the registration, stored as given; the class itself takes no lock and does
	 * not inspect this value.
	 */
	private EntityLock entityLockInfo;
	private EntityContact invoiceBEContact;
	private String installedDate;
	private List<ProductRegistrationEntitlement> entitlements;
	/**
	 * A single EntityExtension object rather than a list, stored and returned as the same
	 * reference.
	 */
	private EntityExtension extension;
	private EntityContact customerBEContact;
	private String customerBEReference;
	private Locale customerBELocale;
	private String email;
	private String usedAs;
	private String usedAS;
	/**
	 * Like entitySource and usedAs, this field is write-only from Java: it has a setter but no
	 * getter.
	 */
	private String registrationSource;
	private String entitySource;
	private List<ProductRegistrationParty> parties;
	/**
	 * Read-only tenant code with no setter, so only deserialization or reflection fills it.
	 */
	private String tenantCode;
	private List<Reason> reasons;
	/**
	 * Primitive long, unlike the boxed id: it holds 0 until setInvoiceBEId is called, and it has
	 * no getter.
	 */
	private long invoiceBEId;

	/**
	 * Status is a free string; this class enforces no set of allowed values.
	 */
	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public ProductSerial getProductSerial() {
		return productSerial;
	}

	public void setProductSerial(ProductSerial productSerial) {
		this.productSerial = productSerial;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BusinessEntity getCustomer() {
		return customer;
	}

	public void setCustomer(BusinessEntity customer) {
		this.customer = customer;
	}

	public String getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this registration.
	 */
	public List<ProductRegistrationRelation> getRelatedRegistration() {
		return relatedRegistration;
	}

	/**
	 * Stores the reference it is given, so later changes to the caller's list also show up here.
	 */
	public void setRelatedRegistration(List<ProductRegistrationRelation> relatedRegistration) {
		this.relatedRegistration = relatedRegistration;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getRegistrationRef() {
		return registrationRef;
	}

	public void setRegistrationRef(String registrationRef) {
		this.registrationRef = registrationRef;
	}

	public String getSalesPerson() {
		return salesPerson;
	}

	public void setSalesPerson(String salesPerson) {
		this.salesPerson = salesPerson;
	}

	public String getRegistrationApplication() {
		return registrationApplication;
	}

	public void setRegistrationApplication(String registrationApplication) {
		this.registrationApplication = registrationApplication;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getInvoiceBETypeCode() {
		return invoiceBETypeCode;
	}

	public void setInvoiceBETypeCode(String invoiceBETypeCode) {
		this.invoiceBETypeCode = invoiceBETypeCode;
	}

	public String getInvoiceBECode() {
		return invoiceBECode;
	}

	public void setInvoiceBECode(String invoiceBECode) {
		this.invoiceBECode = invoiceBECode;
	}

	public String getInvoiceBEName() {
		return invoiceBEName;
	}

	public void setInvoiceBEName(String invoiceBEName) {
		this.invoiceBEName = invoiceBEName;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getRegistrationType() {
		return registrationType;
	}

	public void setRegistrationType(String registrationType) {
		this.registrationType = registrationType;
	}

	public String getCustomerDeliveryDate() {
		return customerDeliveryDate;
	}

	public void setCustomerDeliveryDate(String customerDeliveryDate) {
		this.customerDeliveryDate = customerDeliveryDate;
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

	public String getDealerCustomerReference() {
		return dealerCustomerReference;
	}

	public void setDealerCustomerReference(String dealerCustomerReference) {
		this.dealerCustomerReference = dealerCustomerReference;
	}

	public String getCustomerBEName() {
		return customerBEName;
	}

	public String getCustomerBESubTypeCode() {
		return customerBESubTypeCode;
	}

	public void setCustomerBESubTypeCode(String customerBESubTypeCode) {
		this.customerBESubTypeCode = customerBESubTypeCode;
	}

	public EntityAddress getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(EntityAddress customerAddress) {
		this.customerAddress = customerAddress;
	}

	public Locale getLocale() {
		return locale;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public EntityContact getInvoiceBEContact() {
		return invoiceBEContact;
	}

	public void setInvoiceBEContact(EntityContact invoiceBEContact) {
		this.invoiceBEContact = invoiceBEContact;
	}

	public String getInstalledDate() {
		return installedDate;
	}

	public void setInstalledDate(String installedDate) {
		this.installedDate = installedDate;
	}

	public List<ProductRegistrationEntitlement> getEntitlements() {
		return entitlements;
	}

	public void setEntitlements(List<ProductRegistrationEntitlement> entitlements) {
		this.entitlements = entitlements;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public EntityContact getCustomerBEContact() {
		return customerBEContact;
	}

	public void setCustomerBEContact(EntityContact customerBEContact) {
		this.customerBEContact = customerBEContact;
	}

	public String getCustomerBEReference() {
		return customerBEReference;
	}

	public void setCustomerBEReference(String customerBEReference) {
		this.customerBEReference = customerBEReference;
	}

	public Locale getCustomerBELocale() {
		return customerBELocale;
	}

	public void setCustomerBELocale(Locale customerBELocale) {
		this.customerBELocale = customerBELocale;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUsedAs(String usedAs) {
		this.usedAs = usedAs;
	}

	public String getUsedAS() {
		return usedAS;
	}

	public void setRegistrationSource(String registrationSource) {
		this.registrationSource = registrationSource;
	}

	public void setEntitySource(String entitySource) {
		this.entitySource = entitySource;
	}

	public List<ProductRegistrationParty> getParties() {
		return parties;
	}

	public void setParties(List<ProductRegistrationParty> parties) {
		this.parties = parties;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public List<Reason> getReasons() {
		return reasons;
	}

	public void setInvoiceBEId(long invoiceBEId) {
		this.invoiceBEId = invoiceBEId;
	}
}
