/*
 * Holds one party attached to a product registration: its category and type strings, code and
 * name, links to a business entity, address, contact and user, and two string flags. Equality and
 * hashing combine the inherited checks with thirteen of these fields. toString prints the linked
 * objects rather than their ids.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.MizeExtension;

public class ProductRegistrationParty extends MizeExtension {

	private static final long serialVersionUID = 5103786514274305330L;

	/**
	 * Owning registration. It takes part in equals and hashCode, so two otherwise identical
	 * parties on different registrations are unequal.
	 */
	private ProductRegistration productRegistration;
	private String     partyCategory;
	private String     partySubCategory;
	private String partyType;
	private String partySubType;
	private String     partyCode;
	private String     partyName;	
	/**
	 * The id and object forms of the business entity, and likewise partyUserId and partyUser, are
	 * set independently. Setting one never updates the other, and only the ids enter equals and
	 * hashCode.
	 */
	private Long partyBEId;
	private BusinessEntity partyBE;
	private EntityAddress partyAddress;
	private EntityContact partyContact;
	private Long partyUserId;
	private User partyUser;
	
	/**
	 * Flags held as strings and compared with String.equals, so they match only on exact,
	 * case-sensitive text.
	 */
	private String     isNewParty;
	private String     isTCAccepted;
	
	/**
	 * Returns the id field inherited from MizeExtension directly.
	 */
	@Override
	public Long getId(){
		return this.id;
	}
	
	public ProductRegistration getProductRegistration() {
		return productRegistration;
	}

	public void setProductRegistration(ProductRegistration productRegistration) {
		this.productRegistration = productRegistration;
	}

	public String getPartyCategory() {
		return partyCategory;
	}

	public void setPartyCategory(String partyCategory) {
		this.partyCategory = partyCategory;
	}

	public String getPartySubCategory() {
		return partySubCategory;
	}

	public void setPartySubCategory(String partySubCategory) {
		this.partySubCategory = partySubCategory;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	public String getPartySubType() {
		return partySubType;
	}

	public void setPartySubType(String partySubType) {
		this.partySubType = partySubType;
	}

	public String getPartyCode() {
		return partyCode;
	}

	public void setPartyCode(String partyCode) {
		this.partyCode = partyCode;
	}
	
	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public Long getPartyBEId() {
		return this.partyBEId;
	}
	
	public BusinessEntity getPartyBE() {
		return partyBE;
	}

	public void setPartyBE(BusinessEntity partyBE) {
		this.partyBE = partyBE;
	}

	public EntityAddress getPartyAddress() {
		return partyAddress;
	}

	public void setPartyAddress(EntityAddress partyAddress) {
		this.partyAddress = partyAddress;
	}


	public EntityContact getPartyContact() {
		return partyContact;
	}

	public void setPartyContact(EntityContact partyContact) {
		this.partyContact = partyContact;
	}

	public Long getPartyUserId() {
		return this.partyUserId;
	}

	public User getPartyUser() {
		return this.partyUser;
	}

	public void setPartyUser(User partyUser) {
		this.partyUser = partyUser;
	}

	public String getIsNewParty() {
		return isNewParty;
	}

	public void setIsNewParty(String isNewParty) {
		this.isNewParty = isNewParty;
	}	

	public String getIsTCAccepted() {
		return isTCAccepted;
	}

	public void setIsTCAccepted(String isTCAccepted) {
		this.isTCAccepted = isTCAccepted;
	}

	public void setPartyBEId(Long partyBEId) {
		this.partyBEId = partyBEId;
	}

	public void setPartyUserId(Long partyUserId) {
		this.partyUserId = partyUserId;
	}

	/**
	 * Starts from super.hashCode and folds in each field as result = 31 * result + fieldHash, with
	 * null counting as 0. With all thirteen fields null the result is super.hashCode() * 31^13,
	 * wrapping on int overflow. The field list must stay the same as the one compared in equals,
	 * or equal objects could hash differently.
	 */
	@Override
	public int hashCode(){
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((isTCAccepted == null) ? 0 : isTCAccepted.hashCode());
		result = prime * result + ((isNewParty == null) ? 0 : isNewParty.hashCode());
		result = prime * result + ((partyAddress == null) ? 0 : partyAddress.hashCode());
		result = prime * result + ((partyBEId == null) ? 0 : partyBEId.hashCode());
		result = prime * result + ((partyCategory == null) ? 0 : partyCategory.hashCode());
		result = prime * result + ((partyCode == null) ? 0 : partyCode.hashCode());
		result = prime * result + ((partyContact == null) ? 0 : partyContact.hashCode());
		result = prime * result + ((partyName == null) ? 0 : partyName.hashCode());
		result = prime * result + ((partySubCategory == null) ? 0 : partySubCategory.hashCode());
		result = prime * result + ((partySubType == null) ? 0 : partySubType.hashCode());
		result = prime * result + ((partyType == null) ? 0 : partyType.hashCode());
		result = prime * result + ((partyUserId == null) ? 0 : partyUserId.hashCode());
		result = prime * result + ((productRegistration == null) ? 0 : productRegistration.hashCode());
		return result;
	}

	/**
	 * The same reference returns true at once. Otherwise the superclass check must pass first, and
	 * the exact-class test makes subclass instances unequal to this class. Each field is then
	 * compared null-safely: two nulls match, one null does not, and the first mismatch returns
	 * false.
	 */
	@Override
	public boolean equals(Object obj){
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail because the class test above has already required the same runtime
		// class.
		ProductRegistrationParty other = (ProductRegistrationParty) obj;
		if (isTCAccepted == null) {
			if (other.isTCAccepted != null)
				return false;
		}
		else if (!isTCAccepted.equals(other.isTCAccepted))
			return false;
		if (isNewParty == null) {
			if (other.isNewParty != null)
				return false;
		}
		else if (!isNewParty.equals(other.isNewParty))
			return false;
		if (partyAddress == null) {
			if (other.partyAddress != null)
				return false;
		}
		else if (!partyAddress.equals(other.partyAddress))
			return false;
		if (partyBEId == null) {
			if (other.partyBEId != null)
				return false;
		}
		else if (!partyBEId.equals(other.partyBEId))
			return false;
		if (partyCategory == null) {
			if (other.partyCategory != null)
				return false;
		}
		else if (!partyCategory.equals(other.partyCategory))
			return false;
		if (partyCode == null) {
			if (other.partyCode != null)
				return false;
		}
		else if (!partyCode.equals(other.partyCode))
			return false;
		if (partyContact == null) {
			if (other.partyContact != null)
				return false;
		}
		else if (!partyContact.equals(other.partyContact))
			return false;
		if (partyName == null) {
			if (other.partyName != null)
				return false;
		}
		else if (!partyName.equals(other.partyName))
			return false;
		if (partySubCategory == null) {
			if (other.partySubCategory != null)
				return false;
		}
		else if (!partySubCategory.equals(other.partySubCategory))
			return false;
		if (partySubType == null) {
			if (other.partySubType != null)
				return false;
		}
		else if (!partySubType.equals(other.partySubType))
			return false;
		if (partyType == null) {
			if (other.partyType != null)
				return false;
		}
		else if (!partyType.equals(other.partyType))
			return false;
		if (partyUserId == null) {
			if (other.partyUserId != null)
				return false;
		}
		else if (!partyUserId.equals(other.partyUserId))
			return false;
		if (productRegistration == null) {
			if (other.productRegistration != null)
				return false;
		}
		else if (!productRegistration.equals(other.productRegistration))
			return false;
		return true;
	}

	/**
	 * Prints the partyBE and partyUser objects, not partyBEId or partyUserId, and leaves out the
	 * inherited id.
	 */
	@Override
	public String toString(){
		return "ProductRegistrationParty [productRegistration=" + productRegistration + ", partyCategory="
				+ partyCategory + ", partySubCategory=" + partySubCategory + ", partyType=" + partyType
				+ ", partySubType=" + partySubType + ", partyCode=" + partyCode + ", partyName=" + partyName
				+ ", partyBE=" + partyBE + ", partyAddress=" + partyAddress + ", partyContact=" + partyContact
				+ ", partyUser=" + partyUser + ", isNewParty=" + isNewParty + ", isTCAccepted=" + isTCAccepted + "]";
	}
}
