/*
 * Extends Item with the data of one inspection: a numeric id, requestor, equipment array, code,
 * type, status and status name, reference and date, a linked FormInstance, and created and updated
 * dates. All members are plain getters and setters that store and return what they get, with no
 * checks.
 */
package com.selvimex.domain.form;

import com.selvimex.domain.common.Item;

public class FormItem extends Item {
	/**
	 * Primitive int, so it reads 0 until set; the other members are null until set.
	 */
	private int id;
	private Requestor requestor;
	/**
	 * The array is stored and returned as given, so changes to its elements show through both
	 * sides.
	 */
	private InspectionEquipments[] inspectionEquipments;
	private String inspectionCode;
	private String inspectionType;
	private String inspectionStatus;
	/**
	 * inspectionStatus and inspectionStatusName are set separately; neither setter updates the
	 * other.
	 */
	private String inspectionStatusName;
	private String inspectionReference;
	/**
	 * Dates are plain strings; no format is parsed or checked here.
	 */
	private String inspectionDate;
	/**
	 * Links to the FormInstance that holds the form's definition, data and progress.
	 */
	private FormInstance formInstance;
	private String createdDate;
	private String updatedDate;

	public String getInspectionStatusName() {
		return inspectionStatusName;
	}

	public void setInspectionStatusName(String inspectionStatusName) {
		this.inspectionStatusName = inspectionStatusName;
	}

	public Requestor getRequestor() {
		return requestor;
	}

	public void setRequestor(Requestor requestor) {
		this.requestor = requestor;
	}

	public InspectionEquipments[] getInspectionEquipments() {
		return inspectionEquipments;
	}

	public void setInspectionEquipments(InspectionEquipments[] inspectionEquipments) {
		this.inspectionEquipments = inspectionEquipments;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInspectionCode() {
		return inspectionCode;
	}

	public void setInspectionCode(String inspectionCode) {
		this.inspectionCode = inspectionCode;
	}

	public String getInspectionType() {
		return inspectionType;
	}

	public void setInspectionType(String inspectionType) {
		this.inspectionType = inspectionType;
	}

	public String getInspectionStatus() {
		return inspectionStatus;
	}

	public void setInspectionStatus(String inspectionStatus) {
		this.inspectionStatus = inspectionStatus;
	}

	public String getInspectionReference() {
		return inspectionReference;
	}

	public void setInspectionReference(String inspectionReference) {
		this.inspectionReference = inspectionReference;
	}

	public String getInspectionDate() {
		return inspectionDate;
	}

	public void setInspectionDate(String inspectionDate) {
		this.inspectionDate = inspectionDate;
	}

	public FormInstance getFormInstance() {
		return formInstance;
	}

	public void setFormInstance(FormInstance formInstance) {
		this.formInstance = formInstance;
	}

}
