/*
 * Describes one piece of equipment on an inspection form. It holds the model, serial, brand,
 * category, code, type and name, the parent's serial and model, usage readings with units,
 * extensions and attribute code-value pairs. Each field has a getter and a setter except modified
 * and lineNumber, which can only be set and are not read back through this class. Apart from the
 * lists and the extension, every value is a string, so numbers such as usage are kept as text and
 * never parsed here.
 */
package com.selvimex.domain.inspection;

import java.io.Serializable;
import java.util.List;

public class InspectionFormEquipment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String equipmentModel;
	private String equipmentSerial;
	private String equipmentBrand;
	private String equipmentCategory;
	private String equipmentCode;
	private String modified;
	private String lineNumber;
	private String equipmentType;
	/**
	 * Together with equipmentParentModel this links the equipment to a parent unit; both start
	 * null and are set independently, so one may be present without the other.
	 */
	private String equipmentParentSerial;
	/**
	 * A single Extension record held apart from the extensionList entries; the two are set
	 * separately and never synchronized here.
	 */
	private Extension extension;
	/**
	 * usage, usageValue1, usageUOM1 and uom are four independent strings; nothing here keeps a
	 * value and its unit in step, so callers must set both.
	 */
	private String usage;
	private String usageUOM1;
	private String equipmentName;
	private List<ExtensionList> extensionList;
	private String equipmentParentModel;
	private String usageValue1;
	/**
	 * Code-value pairs; the getter returns this same list, so a caller's edits show here.
	 */
	private List<InspectionFormEquipmentAttribute> equipmentAttributes;
	private String uom;

	public String getEquipmentModel() {
		return equipmentModel;
	}

	public void setEquipmentModel(String equipmentModel) {
		this.equipmentModel = equipmentModel;
	}

	public String getEquipmentSerial() {
		return equipmentSerial;
	}

	public void setEquipmentSerial(String equipmentSerial) {
		this.equipmentSerial = equipmentSerial;
	}

	public String getEquipmentBrand() {
		return equipmentBrand;
	}

	public void setEquipmentBrand(String equipmentBrand) {
		this.equipmentBrand = equipmentBrand;
	}

	public String getEquipmentCategory() {
		return equipmentCategory;
	}

	public void setEquipmentCategory(String equipmentCategory) {
		this.equipmentCategory = equipmentCategory;
	}

	public String getEquipmentCode() {
		return equipmentCode;
	}

	public void setEquipmentCode(String equipmentCode) {
		this.equipmentCode = equipmentCode;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getEquipmentType() {
		return equipmentType;
	}

	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
	}

	public String getEquipmentParentSerial() {
		return equipmentParentSerial;
	}

	public void setEquipmentParentSerial(String equipmentParentSerial) {
		this.equipmentParentSerial = equipmentParentSerial;
	}

	public Extension getExtension() {
		return extension;
	}

	public void setExtension(Extension extension) {
		this.extension = extension;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public List<ExtensionList> getExtensionList() {
		return extensionList;
	}

	public void setExtensionList(List<ExtensionList> extensionList) {
		this.extensionList = extensionList;
	}

	public String getEquipmentParentModel() {
		return equipmentParentModel;
	}

	public void setEquipmentParentModel(String equipmentParentModel) {
		this.equipmentParentModel = equipmentParentModel;
	}

	public String getUsageValue1() {
		return usageValue1;
	}

	public void setUsageValue1(String usageValue1) {
		this.usageValue1 = usageValue1;
	}

	public List<InspectionFormEquipmentAttribute> getEquipmentAttributes() {
		return equipmentAttributes;
	}

	public void setEquipmentAttributes(List<InspectionFormEquipmentAttribute> equipmentAttributes) {
		this.equipmentAttributes = equipmentAttributes;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}
}
