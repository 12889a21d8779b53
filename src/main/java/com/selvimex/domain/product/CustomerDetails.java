/*
 * Serializable view of a customer's addresses, related entities, localized entries and subtype
 * code. Every field has only a getter, so values arrive through deserialization or reflection, and
 * each list is null until then.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import java.io.Serializable;
import java.util.List;

public class CustomerDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BusinessEntityAddress> addresses;
	private List<RelatedEntities> relatedEntities;
	private String subTypeCode;
	private List<BusinessEntityIntl> intl;

	public List<BusinessEntityAddress> getAddresses() {
		return addresses;
	}

	public List<RelatedEntities> getRelatedEntities() {
		return relatedEntities;
	}

	public String getSubTypeCode() {
		return subTypeCode;
	}

	public List<BusinessEntityIntl> getIntl() {
		return intl;
	}
}
