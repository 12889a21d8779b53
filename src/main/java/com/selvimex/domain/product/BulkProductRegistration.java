/*
 * Groups many product registrations under shared details: invoice entity and name, purchase and
 * installed dates, registration source, customer, extension and status code. Only the
 * registrations list starts as an empty ArrayList; its setter replaces that list, and passing null
 * leaves it null. Most fields are set-only, while the invoice entity, status code and list can be
 * read.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BulkProductRegistration implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityExtension extension;
	private BusinessEntity invoiceEntity;
	private String invoiceBEName;
	private String purchaseDate;
	private String installedDate;
	private String registrationSource;
	/**
	 * The getter returns this live list, so callers can add registrations to it directly instead
	 * of building a new list.
	 */
	private List<ProductRegistration> productRegistrations = new ArrayList<ProductRegistration>();
	private String statusCode;
	private BusinessEntity customer;

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public BusinessEntity getInvoiceEntity() {
		return invoiceEntity;
	}

	public void setInvoiceEntity(BusinessEntity invoiceEntity) {
		this.invoiceEntity = invoiceEntity;
	}

	public void setInvoiceBEName(String invoiceBEName) {
		this.invoiceBEName = invoiceBEName;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public void setInstalledDate(String installedDate) {
		this.installedDate = installedDate;
	}

	public void setRegistrationSource(String registrationSource) {
		this.registrationSource = registrationSource;
	}

	public List<ProductRegistration> getProductRegistrations() {
		return productRegistrations;
	}

	public void setProductRegistrations(List<ProductRegistration> productRegistrations) {
		this.productRegistrations = productRegistrations;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setCustomer(BusinessEntity customer) {
		this.customer = customer;
	}
}
