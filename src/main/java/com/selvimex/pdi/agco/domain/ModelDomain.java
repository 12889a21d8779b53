/*
 * Plain mutable holder pairing a manufacturing location name with an array of
 * InspectionEquipments; the getters hand back the stored references, so callers share the same
 * array.
 */
package com.selvimex.pdi.agco.domain;

import com.selvimex.domain.form.InspectionEquipments;

public class ModelDomain {
	private String mfgLocationName;
	private InspectionEquipments[] inspectionEquipments;
	public String getMfgLocationName() {
		return mfgLocationName;
	}
	public void setMfgLocationName(String mfgLocationName) {
		this.mfgLocationName = mfgLocationName;
	}
	public InspectionEquipments[] getInspectionEquipments() {
		return inspectionEquipments;
	}
	public void setInspectionEquipments(InspectionEquipments[] inspectionEquipments) {
		this.inspectionEquipments = inspectionEquipments;
	}
	

}
