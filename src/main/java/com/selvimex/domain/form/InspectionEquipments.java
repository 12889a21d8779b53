/*
 * Carries one equipment's serial, model and attribute array, all readable only through getters.
 */
package com.selvimex.domain.form;

import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import java.io.Serializable;

public class InspectionEquipments implements Serializable {

	private static final long serialVersionUID = 1L;
	private String equipmentSerial;
	private String equipmentModel;
	private InspectionFormEquipmentAttribute[] equipmentAttributes;

	public String getEquipmentSerial() {
		return equipmentSerial;
	}

	public String getEquipmentModel() {
		return equipmentModel;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show in this
	 * object.
	 */
	public InspectionFormEquipmentAttribute[] getEquipmentAttributes() {
		return equipmentAttributes;
	}
}
