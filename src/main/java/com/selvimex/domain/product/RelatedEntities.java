/*
 * Holds a single reference number string, with no checks on set or get.
 */
package com.selvimex.domain.product;

public class RelatedEntities {
	
	private String referenceNumber;

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}
	
	public String getReferenceNumber(){
		return referenceNumber;
	}

}
