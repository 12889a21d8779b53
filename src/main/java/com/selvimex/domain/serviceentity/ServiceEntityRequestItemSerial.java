/*
 * Holds one serial-number line of a service entity request item. It keeps the current serial data
 * (an id, a number and a from/to pair) next to a snapshot of an old item's serial, identity, type,
 * brand, category and subcategory values. It also holds a list of entity relations and a link back
 * to its owning item. The class only stores data: nothing here validates, derives or copies
 * values, so callers fill it through setters in any order. Its equals and hashCode both call
 * MizeExtension's versions and then use the same 26 value fields, leaving out the parent link and
 * the relation list, so the two stay consistent with each other.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.common.MizeExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends MizeExtension, which supplies the id field that getId and setId here read and write, and
 * the base parts of equals and hashCode.
 */
public class ServiceEntityRequestItemSerial extends MizeExtension{
	
	/**
	 * Fixed stream version for Java serialization; changing it stops instances serialized under
	 * the old value from being read back.
	 */
	private static final long serialVersionUID = 5023045229903729937L;
	/**
	 * Back-reference to the owning request item. equals, hashCode and toString all ignore it, so
	 * reassigning it never changes equality, the hash or the printed text.
	 */
	private ServiceEntityRequestItem serviceEntityRequestItem;	
	/**
	 * Stored as text rather than as a number. It takes part in equals and hashCode, so two serials
	 * that differ only in line number are unequal and usually hash differently.
	 */
	private String lineNumber;

	/**
	 * Current serial data: an id and a number for a single serial, and a from/to pair held as
	 * strings.
	 */
	private Long itemSerialId;
	private String itemSerialNo;
	private String itemFromSerial;
	private String itemToSerial;
	
	/**
	 * Snapshot of old item values kept next to the current serial data. Nothing in this class
	 * moves values between the two groups, so each field must be set on its own.
	 */
	private Long  oldItemSerialId;
	private String  oldItemSerialNo;
	private String  oldItemFromSerial;
	/**
	 * Typed as Long, unlike oldItemFromSerial and itemToSerial, which are Strings, so its getter
	 * and setter take and return Long.
	 */
	private Long  oldItemToSerial;
	private Long  oldItemId;	
	private String oldItemType;
	private String oldItemSubType;
	/**
	 * The accessors follow this exact name as getOldoldItemCode and setOldoldItemCode. No field
	 * named oldItemCode exists in this class.
	 */
	private String oldoldItemCode;
	private String oldItemModel;
	private String oldItemName;
	private String oldItemDescription;
	private String oldItemSource;
	private Long oldItemBrandId;
	private String oldItemBrandCode;
	private String oldItemBrandName;
	private Long oldItemCategoryId;
	private String oldItemCategoryCode;
	private String oldItemCategoryName;
	private Long oldItemSubCategoryId;
	private String oldItemSubCategoryCode;
	private String oldItemSubCategoryName;
	
	/**
	 * Starts as an empty ArrayList, so a fresh instance returns a usable list rather than null.
	 * setEntityRelations can replace it, including with null.
	 */
	private List<EntityRelation> entityRelations = new ArrayList<EntityRelation>();

	/**
	 * Returns the id field inherited from MizeExtension; setId at the end of the class is the
	 * matching writer.
	 */
	@Override
	public Long getId() {
		return id;
	}
	
	public ServiceEntityRequestItem getServiceEntityRequestItem() {
		return serviceEntityRequestItem;
	}

	public void setServiceEntityRequestItem(ServiceEntityRequestItem serviceEntityRequestItem) {
		this.serviceEntityRequestItem = serviceEntityRequestItem;
	}

	/**
	 * The accessors from here through setOldItemSubCategoryName are plain field reads and writes
	 * with no null checks, trimming or conversion.
	 */
	public Long getOldItemSerialId() {
		return oldItemSerialId;
	}

	public void setOldItemSerialId(Long oldItemSerialId) {
		this.oldItemSerialId = oldItemSerialId;
	}

	public String getOldItemSerialNo() {
		return oldItemSerialNo;
	}

	public void setOldItemSerialNo(String oldItemSerialNo) {
		this.oldItemSerialNo = oldItemSerialNo;
	}

	public String getOldItemFromSerial() {
		return oldItemFromSerial;
	}

	public void setOldItemFromSerial(String oldItemFromSerial) {
		this.oldItemFromSerial = oldItemFromSerial;
	}

	public Long getOldItemToSerial() {
		return oldItemToSerial;
	}

	public void setOldItemToSerial(Long oldItemToSerial) {
		this.oldItemToSerial = oldItemToSerial;
	}

	public Long getOldItemId() {
		return oldItemId;
	}

	public void setOldItemId(Long oldItemId) {
		this.oldItemId = oldItemId;
	}

	public String getOldItemType() {
		return oldItemType;
	}

	public void setOldItemType(String oldItemType) {
		this.oldItemType = oldItemType;
	}

	public String getOldItemSubType() {
		return oldItemSubType;
	}

	public void setOldItemSubType(String oldItemSubType) {
		this.oldItemSubType = oldItemSubType;
	}

	public String getOldoldItemCode() {
		return oldoldItemCode;
	}

	public void setOldoldItemCode(String oldoldItemCode) {
		this.oldoldItemCode = oldoldItemCode;
	}

	public String getOldItemModel() {
		return oldItemModel;
	}

	public void setOldItemModel(String oldItemModel) {
		this.oldItemModel = oldItemModel;
	}

	public String getOldItemName() {
		return oldItemName;
	}

	public void setOldItemName(String oldItemName) {
		this.oldItemName = oldItemName;
	}

	public String getOldItemDescription() {
		return oldItemDescription;
	}

	public void setOldItemDescription(String oldItemDescription) {
		this.oldItemDescription = oldItemDescription;
	}

	public String getOldItemSource() {
		return oldItemSource;
	}

	public void setOldItemSource(String oldItemSource) {
		this.oldItemSource = oldItemSource;
	}

	public Long getOldItemBrandId() {
		return oldItemBrandId;
	}

	public void setOldItemBrandId(Long oldItemBrandId) {
		this.oldItemBrandId = oldItemBrandId;
	}

	public String getOldItemBrandCode() {
		return oldItemBrandCode;
	}

	public void setOldItemBrandCode(String oldItemBrandCode) {
		this.oldItemBrandCode = oldItemBrandCode;
	}

	public String getOldItemBrandName() {
		return oldItemBrandName;
	}

	public void setOldItemBrandName(String oldItemBrandName) {
		this.oldItemBrandName = oldItemBrandName;
	}

	public Long getOldItemCategoryId() {
		return oldItemCategoryId;
	}

	public void setOldItemCategoryId(Long oldItemCategoryId) {
		this.oldItemCategoryId = oldItemCategoryId;
	}

	public String getOldItemCategoryCode() {
		return oldItemCategoryCode;
	}

	public void setOldItemCategoryCode(String oldItemCategoryCode) {
		this.oldItemCategoryCode = oldItemCategoryCode;
	}

	public String getOldItemCategoryName() {
		return oldItemCategoryName;
	}

	public void setOldItemCategoryName(String oldItemCategoryName) {
		this.oldItemCategoryName = oldItemCategoryName;
	}

	public Long getOldItemSubCategoryId() {
		return oldItemSubCategoryId;
	}

	public void setOldItemSubCategoryId(Long oldItemSubCategoryId) {
		this.oldItemSubCategoryId = oldItemSubCategoryId;
	}

	public String getOldItemSubCategoryCode() {
		return oldItemSubCategoryCode;
	}

	public void setOldItemSubCategoryCode(String oldItemSubCategoryCode) {
		this.oldItemSubCategoryCode = oldItemSubCategoryCode;
	}

	public String getOldItemSubCategoryName() {
		return oldItemSubCategoryName;
	}

	public void setOldItemSubCategoryName(String oldItemSubCategoryName) {
		this.oldItemSubCategoryName = oldItemSubCategoryName;
	}

	/**
	 * The current-serial accessors from here through setItemToSerial likewise store and return
	 * values unchanged.
	 */
	public Long getItemSerialId() {
		return itemSerialId;
	}

	public void setItemSerialId(Long itemSerialId) {
		this.itemSerialId = itemSerialId;
	}

	public String getItemSerialNo() {
		return itemSerialNo;
	}

	public void setItemSerialNo(String itemSerialNo) {
		this.itemSerialNo = itemSerialNo;
	}

	public String getItemFromSerial() {
		return itemFromSerial;
	}

	public void setItemFromSerial(String itemFromSerial) {
		this.itemFromSerial = itemFromSerial;
	}

	public String getItemToSerial() {
		return itemToSerial;
	}

	public void setItemToSerial(String itemToSerial) {
		this.itemToSerial = itemToSerial;
	}

	/**
	 * Returns the stored list itself, so a caller that adds to or removes from it changes this
	 * object's relations directly.
	 */
	public List<EntityRelation> getEntityRelations() {
		return entityRelations;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up here. Passing
	 * null makes getEntityRelations return null.
	 */
	public void setEntityRelations(List<EntityRelation> entityRelations) {
		this.entityRelations = entityRelations;
	}

	
	/**
	 * lineNumber is read and written as given; no format or range is enforced.
	 */
	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}	

	/**
	 * Starts from MizeExtension's hash and folds in the same 26 fields that equals compares, in
	 * the same order, as result = 31 * result + fieldHash. A null field counts as 0, and the
	 * arithmetic wraps silently on int overflow. For example, with a super hash of 1 and only
	 * itemFromSerial set to "A" (String hash 65), the first step gives 31 * 1 + 65 = 96, and each
	 * later null field then multiplies the running value by 31.
	 */
	@Override
	public int hashCode() {
		// The multiplier is applied once per field, so the position of a value affects the result.
		// The same string in itemSerialNo and in oldItemSerialNo does not add the same amount.
		final int prime = 31;
		// Seeding with the superclass hash ties this hash to whatever state MizeExtension
		// includes, keeping it in line with the super.equals call in equals.
		int result = super.hashCode();
		result = prime * result + ((itemFromSerial == null) ? 0 : itemFromSerial.hashCode());
		result = prime * result + ((itemSerialId == null) ? 0 : itemSerialId.hashCode());
		result = prime * result + ((itemSerialNo == null) ? 0 : itemSerialNo.hashCode());
		result = prime * result + ((itemToSerial == null) ? 0 : itemToSerial.hashCode());
		result = prime * result + ((lineNumber == null) ? 0 : lineNumber.hashCode());
		result = prime * result + ((oldItemBrandCode == null) ? 0 : oldItemBrandCode.hashCode());
		result = prime * result + ((oldItemBrandId == null) ? 0 : oldItemBrandId.hashCode());
		result = prime * result + ((oldItemBrandName == null) ? 0 : oldItemBrandName.hashCode());
		result = prime * result + ((oldItemCategoryCode == null) ? 0 : oldItemCategoryCode.hashCode());
		result = prime * result + ((oldItemCategoryId == null) ? 0 : oldItemCategoryId.hashCode());
		result = prime * result + ((oldItemCategoryName == null) ? 0 : oldItemCategoryName.hashCode());
		result = prime * result + ((oldItemDescription == null) ? 0 : oldItemDescription.hashCode());
		result = prime * result + ((oldItemFromSerial == null) ? 0 : oldItemFromSerial.hashCode());
		result = prime * result + ((oldItemModel == null) ? 0 : oldItemModel.hashCode());
		result = prime * result + ((oldItemName == null) ? 0 : oldItemName.hashCode());
		result = prime * result + ((oldItemSerialId == null) ? 0 : oldItemSerialId.hashCode());
		result = prime * result + ((oldItemSerialNo == null) ? 0 : oldItemSerialNo.hashCode());
		result = prime * result + ((oldItemSource == null) ? 0 : oldItemSource.hashCode());
		result = prime * result + ((oldItemSubCategoryCode == null) ? 0 : oldItemSubCategoryCode.hashCode());
		result = prime * result + ((oldItemSubCategoryId == null) ? 0 : oldItemSubCategoryId.hashCode());
		result = prime * result + ((oldItemSubCategoryName == null) ? 0 : oldItemSubCategoryName.hashCode());
		result = prime * result + ((oldItemSubType == null) ? 0 : oldItemSubType.hashCode());
		result = prime * result + ((oldItemToSerial == null) ? 0 : oldItemToSerial.hashCode());
		result = prime * result + ((oldItemType == null) ? 0 : oldItemType.hashCode());
		result = prime * result + ((oldoldItemCode == null) ? 0 : oldoldItemCode.hashCode());
		result = prime * result + ((oldItemId == null) ? 0 : oldItemId.hashCode());
		return result;
	}

	/**
	 * Two instances are equal only when MizeExtension's equals agrees, their runtime classes match
	 * exactly, and each of the 26 value fields is equal or null on both sides.
	 * serviceEntityRequestItem and entityRelations are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		// The same reference returns true before any field is read.
		if (this == obj)
			return true;
		// Any difference that MizeExtension's equals reports ends the comparison here, before the
		// class check and the field checks.
		if (!super.equals(obj))
			return false;
		// Requires an exact class match, so an instance of a subclass never equals an instance of
		// this class, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here because the class check above has already passed.
		ServiceEntityRequestItemSerial other = (ServiceEntityRequestItemSerial) obj;
		// Each block below repeats one pattern: a null field matches only a null field; otherwise
		// the String or Long equals decides. The first mismatch returns false without checking the
		// rest.
		if (itemFromSerial == null) {
			if (other.itemFromSerial != null)
				return false;
		} else if (!itemFromSerial.equals(other.itemFromSerial))
			return false;
		if (itemSerialId == null) {
			if (other.itemSerialId != null)
				return false;
		} else if (!itemSerialId.equals(other.itemSerialId))
			return false;
		if (itemSerialNo == null) {
			if (other.itemSerialNo != null)
				return false;
		} else if (!itemSerialNo.equals(other.itemSerialNo))
			return false;
		if (itemToSerial == null) {
			if (other.itemToSerial != null)
				return false;
		} else if (!itemToSerial.equals(other.itemToSerial))
			return false;
		if (lineNumber == null) {
			if (other.lineNumber != null)
				return false;
		} else if (!lineNumber.equals(other.lineNumber))
			return false;
		if (oldItemBrandCode == null) {
			if (other.oldItemBrandCode != null)
				return false;
		} else if (!oldItemBrandCode.equals(other.oldItemBrandCode))
			return false;
		if (oldItemBrandId == null) {
			if (other.oldItemBrandId != null)
				return false;
		} else if (!oldItemBrandId.equals(other.oldItemBrandId))
			return false;
		if (oldItemBrandName == null) {
			if (other.oldItemBrandName != null)
				return false;
		} else if (!oldItemBrandName.equals(other.oldItemBrandName))
			return false;
		if (oldItemCategoryCode == null) {
			if (other.oldItemCategoryCode != null)
				return false;
		} else if (!oldItemCategoryCode.equals(other.oldItemCategoryCode))
			return false;
		if (oldItemCategoryId == null) {
			if (other.oldItemCategoryId != null)
				return false;
		} else if (!oldItemCategoryId.equals(other.oldItemCategoryId))
			return false;
		if (oldItemCategoryName == null) {
			if (other.oldItemCategoryName != null)
				return false;
		} else if (!oldItemCategoryName.equals(other.oldItemCategoryName))
			return false;
		if (oldItemDescription == null) {
			if (other.oldItemDescription != null)
				return false;
		} else if (!oldItemDescription.equals(other.oldItemDescription))
			return false;
		if (oldItemFromSerial == null) {
			if (other.oldItemFromSerial != null)
				return false;
		} else if (!oldItemFromSerial.equals(other.oldItemFromSerial))
			return false;
		if (oldItemModel == null) {
			if (other.oldItemModel != null)
				return false;
		} else if (!oldItemModel.equals(other.oldItemModel))
			return false;
		if (oldItemName == null) {
			if (other.oldItemName != null)
				return false;
		} else if (!oldItemName.equals(other.oldItemName))
			return false;
		if (oldItemSerialId == null) {
			if (other.oldItemSerialId != null)
				return false;
		} else if (!oldItemSerialId.equals(other.oldItemSerialId))
			return false;
		if (oldItemSerialNo == null) {
			if (other.oldItemSerialNo != null)
				return false;
		} else if (!oldItemSerialNo.equals(other.oldItemSerialNo))
			return false;
		if (oldItemSource == null) {
			if (other.oldItemSource != null)
				return false;
		} else if (!oldItemSource.equals(other.oldItemSource))
			return false;
		if (oldItemSubCategoryCode == null) {
			if (other.oldItemSubCategoryCode != null)
				return false;
		} else if (!oldItemSubCategoryCode.equals(other.oldItemSubCategoryCode))
			return false;
		if (oldItemSubCategoryId == null) {
			if (other.oldItemSubCategoryId != null)
				return false;
		} else if (!oldItemSubCategoryId.equals(other.oldItemSubCategoryId))
			return false;
		if (oldItemSubCategoryName == null) {
			if (other.oldItemSubCategoryName != null)
				return false;
		} else if (!oldItemSubCategoryName.equals(other.oldItemSubCategoryName))
			return false;
		if (oldItemSubType == null) {
			if (other.oldItemSubType != null)
				return false;
		} else if (!oldItemSubType.equals(other.oldItemSubType))
			return false;
		if (oldItemToSerial == null) {
			if (other.oldItemToSerial != null)
				return false;
		} else if (!oldItemToSerial.equals(other.oldItemToSerial))
			return false;
		if (oldItemType == null) {
			if (other.oldItemType != null)
				return false;
		} else if (!oldItemType.equals(other.oldItemType))
			return false;
		if (oldoldItemCode == null) {
			if (other.oldoldItemCode != null)
				return false;
		} else if (!oldoldItemCode.equals(other.oldoldItemCode))
			return false;
		if (oldItemId == null) {
			if (other.oldItemId != null)
				return false;
		} else if (!oldItemId.equals(other.oldItemId))
			return false;
		// Reached only when every compared field matched.
		return true;
	}

	/**
	 * Prints lineNumber and the other 25 value fields in a fixed order, with null values appearing
	 * as the text null. It leaves out id, the parent item and the relation list, so the output
	 * never includes the parent's own text.
	 */
	@Override
	public String toString() {
		return "ServiceEntityRequestItemSerial [lineNumber=" + lineNumber + ", itemSerialId=" + itemSerialId
				+ ", itemSerialNo=" + itemSerialNo + ", itemFromSerial=" + itemFromSerial + ", itemToSerial="
				+ itemToSerial + ", oldItemSerialId=" + oldItemSerialId + ", oldItemSerialNo=" + oldItemSerialNo
				+ ", oldItemFromSerial=" + oldItemFromSerial + ", oldItemToSerial=" + oldItemToSerial + ", oldItemId="
				+ oldItemId + ", oldItemType=" + oldItemType + ", oldItemSubType=" + oldItemSubType + ", oldoldItemCode="
				+ oldoldItemCode + ", oldItemModel=" + oldItemModel + ", oldItemName=" + oldItemName
				+ ", oldItemDescription=" + oldItemDescription + ", oldItemSource=" + oldItemSource
				+ ", oldItemBrandId=" + oldItemBrandId + ", oldItemBrandCode=" + oldItemBrandCode + ", oldItemBrandName="
				+ oldItemBrandName + ", oldItemCategoryId=" + oldItemCategoryId + ", oldItemCategoryCode="
				+ oldItemCategoryCode + ", oldItemCategoryName=" + oldItemCategoryName + ", oldItemSubCategoryId="
				+ oldItemSubCategoryId + ", oldItemSubCategoryCode=" + oldItemSubCategoryCode
				+ ", oldItemSubCategoryName=" + oldItemSubCategoryName + "]";
	}
	
	

	/**
	 * Writes the inherited id. equals and hashCode here do not read id themselves, so whether a
	 * new id changes them depends only on MizeExtension's versions.
	 */
	public void setId(Long id) {
		this.id = id;
	}
}
