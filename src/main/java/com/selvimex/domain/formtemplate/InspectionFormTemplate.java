/*
 * Groups one inspection's forms with their form definitions, the form's name and code, and two
 * integer sync statuses. Callers fill it through setters and read it back through getters.
 * formSyncStatus is the one value that can be set but not read here.
 */
package com.selvimex.domain.formtemplate;

import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.inspection.InspectionForm;
import java.io.Serializable;

public class InspectionFormTemplate implements Serializable {

	private static final long serialVersionUID = 1L;
	private String inspectionId;
	private InspectionForm[] inspectionForm;
	/**
	 * Integer rather than int, so null means no status was set; unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer formReadyToSyncStatus;
	private Integer formSyncStatus;
	private FormDefinition[] formDefinition;
	private String inspectionFormName;
	private String inspectionFormCode;

	public String getInspectionId() {
		return inspectionId;
	}

	public void setInspectionId(String inspectionId) {
		this.inspectionId = inspectionId;
	}

	/**
	 * Returns the stored array, not a copy, so changes to its elements are seen by every holder of
	 * this template.
	 */
	public InspectionForm[] getInspectionForm() {
		return inspectionForm;
	}

	public void setInspectionForm(InspectionForm[] inspectionForm) {
		this.inspectionForm = inspectionForm;
	}

	public Integer getFormReadyToSyncStatus() {
		return formReadyToSyncStatus;
	}

	public void setFormReadyToSyncStatus(Integer formReadyToSyncStatus) {
		this.formReadyToSyncStatus = formReadyToSyncStatus;
	}

	public void setFormSyncStatus(Integer formSyncStatus) {
		this.formSyncStatus = formSyncStatus;
	}

	public FormDefinition[] getFormDefinition() {
		return formDefinition;
	}

	public void setFormDefinition(FormDefinition[] formDefinition) {
		this.formDefinition = formDefinition;
	}

	public String getInspectionFormName() {
		return inspectionFormName;
	}

	public void setInspectionFormName(String inspectionFormName) {
		this.inspectionFormName = inspectionFormName;
	}

	public String getInspectionFormCode() {
		return inspectionFormCode;
	}

	public void setInspectionFormCode(String inspectionFormCode) {
		this.inspectionFormCode = inspectionFormCode;
	}
}
