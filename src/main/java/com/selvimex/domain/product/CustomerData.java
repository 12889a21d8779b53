/*
 * Serializable carrier that pairs a business entity with a related one, a reference number and a
 * source string. It has setters but no getters, so within Java its values are read back only
 * through serialization or reflection.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntity;
import java.io.Serializable;

public class CustomerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private BusinessEntity businessEntity;
	private String referenceNumber;
	private BusinessEntity relatedBusinessEntity;
	private String source;

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public void setRelatedBusinessEntity(BusinessEntity relatedBusinessEntity) {
		this.relatedBusinessEntity = relatedBusinessEntity;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
