/*
 * Links one product registration to another with a relation type string. Equality and hashing add
 * relatedProductRegistration and relationType to whatever the MizeSceEntity superclass compares.
 * The owning productRegistration is left out of equals, hashCode and toString.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.common.MizeSceEntity;

public class ProductRegistrationRelation extends MizeSceEntity {
	
	private static final long serialVersionUID = -4716973943172730370L;
	/**
	 * Because equals and hashCode skip this field, relations from different registrations that
	 * point to the same related registration with the same type differ only if the superclass
	 * check tells them apart.
	 */
	private ProductRegistration productRegistration;
	private ProductRegistration relatedProductRegistration;
	private String relationType;

	public ProductRegistration getProductRegistration() {
		return productRegistration;
	}
	
	public void setProductRegistration(ProductRegistration productRegistration) {
		this.productRegistration = productRegistration;
	}
	
	public ProductRegistration getRelatedProductRegistration() {
		return relatedProductRegistration;
	}
	
	public void setRelatedProductRegistration(ProductRegistration relatedProductRegistration) {
		this.relatedProductRegistration = relatedProductRegistration;
	}
	
	public String getRelationType() {
		return relationType;
	}
	
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	/**
	 * Folds the two fields into super.hashCode with multiplier 31, with null counting as 0. These
	 * are the same fields that equals compares.
	 */
	@Override
	public int hashCode(){
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((relatedProductRegistration == null) ? 0 : relatedProductRegistration.hashCode());
		result = prime * result + ((relationType == null) ? 0 : relationType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj){
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProductRegistrationRelation other = (ProductRegistrationRelation) obj;
		if (relatedProductRegistration == null) {
			if (other.relatedProductRegistration != null)
				return false;
		}
		else if (!relatedProductRegistration.equals(other.relatedProductRegistration))
			return false;
		if (relationType == null) {
			if (other.relationType != null)
				return false;
		}
		else if (!relationType.equals(other.relationType))
			return false;
		return true;
	}

	@Override
	public String toString(){
		return "ProductRegistrationRelation [relationType=" + relationType + ", relatedProductRegistration="
				+ relatedProductRegistration + "]";
	}

}
