/*
 * Holds one product of a service plan as plain serializable data: catalog identity, serial
 * numbers, a parent product, one usage reading, an amount, entitlements and registration details.
 * It has no logic. Only some fields have setters; the others are read-only here and keep whatever
 * values the object was built or deserialized with.
 */
package com.selvimex.domain.serviceplan;

import java.io.Serializable;
import java.util.List;

public class ServicePlanProduct implements Serializable {

	/**
	 * Fixed serialization version, so serialized copies stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * categoryCode and brandCode have setters but no getters, so their values leave the object
	 * only through serialization.
	 */
	private String categoryCode;
	private String brandCode;
	private List<ServicePlanEntitlement> entitlements;
	private String brandName;
	private String categoryName;
	private String model;
	private String productName;
	private String productSerialNumber;
	private String parentModel;
	private String parentSerialNumber;
	/**
	 * The usage value and its unit are both kept as text, and nothing here parses or checks them.
	 */
	private String usageValue1;
	private String usageUOM1;
	private Long id;
	private ServicePlanAmount productAmount;
	private List<ServicePlanProductSerial> productSerials;
	private String productRegistrationId;
	private String registrationType;
	private String registrationStatus;
	/**
	 * All four dates are plain strings, and this class enforces no format on them.
	 */
	private String registrationDate;
	private String customerDeliveryDate;
	private String registrationPurchaseDate;
	private String serialShipDate;

	public List<ServicePlanEntitlement> getEntitlements() {
		return entitlements;
	}

	/**
	 * Stores the list reference as given, so later changes the caller makes to that list show
	 * through here.
	 */
	public void setEntitlements(List<ServicePlanEntitlement> entitlements) {
		this.entitlements = entitlements;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductSerialNumber() {
		return productSerialNumber;
	}

	public void setProductSerialNumber(String productSerialNumber) {
		this.productSerialNumber = productSerialNumber;
	}

	public String getParentModel() {
		return parentModel;
	}

	public String getParentSerialNumber() {
		return parentSerialNumber;
	}

	public String getUsageValue1() {
		return usageValue1;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ServicePlanAmount getProductAmount() {
		return productAmount;
	}

	public void setProductSerials(List<ServicePlanProductSerial> productSerials) {
		this.productSerials = productSerials;
	}

	public String getProductRegistrationId() {
		return productRegistrationId;
	}

	public String getRegistrationType() {
		return registrationType;
	}

	public String getRegistrationStatus() {
		return registrationStatus;
	}

	public String getRegistrationDate() {
		return registrationDate;
	}

	public String getCustomerDeliveryDate() {
		return customerDeliveryDate;
	}

	public String getRegistrationPurchaseDate() {
		return registrationPurchaseDate;
	}

	public String getSerialShipDate() {
		return serialShipDate;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
}
