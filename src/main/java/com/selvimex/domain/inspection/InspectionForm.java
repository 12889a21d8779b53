/*
 * Carries one inspection record: its identity, status and type, the form instance filled for it,
 * the requestor and equipment owner, the inspected equipment, and its attachments, comments,
 * audits, extensions and relations. Most fields pair a getter with a setter. Several fields, such
 * as createdByUser, recordStatus and createdDate, have only a getter. tempInspectionType and
 * source have only a setter and are not read back through this class. Lists and nested objects are
 * stored and returned as given, so every holder shares the same instances.
 */
package com.selvimex.domain.inspection;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.FormInstance;
import java.io.Serializable;
import java.util.List;

public class InspectionForm implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A Long wrapper, so it is null when never set; check it before unboxing to long.
	 */
	private Long id;
	private String inspectionStatus;
	private FormInstance formInstance;
	private String formCategory;
	private String inspectionType;
	private InspectionFormRequestor requestor;
	private List<EntityAttachment> attachments;
	private String inspectionCode;
	/**
	 * Kept as text like the other dates here; nothing parses or checks its format, so comparing
	 * dates as strings only orders them correctly if the writer uses a sortable format.
	 */
	private String updatedDate;
	/**
	 * A Boolean wrapper read through isSyncStatus; it can be null, and testing it directly in a
	 * condition would then throw NullPointerException.
	 */
	private Boolean syncStatus;
	private EntityLock entityLockInfo;
	private List<EntityComment> comments;
	private InspectionFormEquipmentOwner equipmentOwner;
	private List<InspectionFormAudit> audits;
	/**
	 * Set-only: with no getter here, the value is held but cannot be read back through this class.
	 */
	private String tempInspectionType;
	/**
	 * A single extension kept apart from extensionList; setting one never changes the other.
	 */
	private EntityExtension extension;
	/**
	 * Has a getter but no setter here, so it stays null unless filled by means outside these
	 * methods.
	 */
	private List<EntityRelation> entityRelations;
	private List<InspectionFormEquipment> inspectionEquipments;
	private String createdByUser;
	private String errorSeverity;
	private String recordStatus;
	private String recordStatusCode;
	private String inspectionStatusName;
	private String createdDate;
	private String inspectionDate;
	private String inspectedBy;
	/**
	 * The common package's Locale, imported above, and only readable here.
	 */
	private Locale locale;
	/**
	 * Set-only like tempInspectionType, so the source is stored but not readable through this
	 * class.
	 */
	private String source;
	private List<EntityExtension> extensionList;
	private String inspectionResult;
	private String inspectionReference;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getInspectionStatus() {
		return inspectionStatus;
	}

	public void setInspectionStatus(String inspectionStatus) {
		this.inspectionStatus = inspectionStatus;
	}

	public FormInstance getFormInstance() {
		return formInstance;
	}

	public void setFormInstance(FormInstance formInstance) {
		this.formInstance = formInstance;
	}

	public String getFormCategory() {
		return formCategory;
	}

	public void setFormCategory(String formCategory) {
		this.formCategory = formCategory;
	}

	public String getInspectionType() {
		return inspectionType;
	}

	public void setInspectionType(String inspectionType) {
		this.inspectionType = inspectionType;
	}

	public InspectionFormRequestor getRequestor() {
		return requestor;
	}

	public void setRequestor(InspectionFormRequestor requestor) {
		this.requestor = requestor;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getInspectionCode() {
		return inspectionCode;
	}

	public void setInspectionCode(String inspectionCode) {
		this.inspectionCode = inspectionCode;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	/**
	 * Returns the wrapper itself, so callers get null rather than false when the status was never
	 * set.
	 */
	public Boolean isSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Boolean syncStatus) {
		this.syncStatus = syncStatus;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public InspectionFormEquipmentOwner getEquipmentOwner() {
		return equipmentOwner;
	}

	public void setEquipmentOwner(InspectionFormEquipmentOwner equipmentOwner) {
		this.equipmentOwner = equipmentOwner;
	}

	public List<InspectionFormAudit> getAudits() {
		return audits;
	}

	public void setAudits(List<InspectionFormAudit> audits) {
		this.audits = audits;
	}

	public void setTempInspectionType(String tempInspectionType) {
		this.tempInspectionType = tempInspectionType;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public List<EntityRelation> getEntityRelations() {
		return entityRelations;
	}

	/**
	 * Returns the stored list itself; adding or removing equipment through it changes this form.
	 */
	public List<InspectionFormEquipment> getInspectionEquipments() {
		return inspectionEquipments;
	}

	public void setInspectionEquipments(List<InspectionFormEquipment> inspectionEquipments) {
		this.inspectionEquipments = inspectionEquipments;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public String getErrorSeverity() {
		return errorSeverity;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public String getRecordStatusCode() {
		return recordStatusCode;
	}

	public String getInspectionStatusName() {
		return inspectionStatusName;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getInspectionDate() {
		return inspectionDate;
	}

	public void setInspectionDate(String inspectionDate) {
		this.inspectionDate = inspectionDate;
	}

	public String getInspectedBy() {
		return inspectedBy;
	}

	public void setInspectedBy(String inspectedBy) {
		this.inspectedBy = inspectedBy;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Returns the stored list of extensions, separate from the single extension returned by
	 * getExtension.
	 */
	public List<EntityExtension> getExtensionList() {
		return extensionList;
	}

	public void setExtensionList(List<EntityExtension> extensionList) {
		this.extensionList = extensionList;
	}

	public String getInspectionResult() {
		return inspectionResult;
	}

	public String getInspectionReference() {
		return inspectionReference;
	}
}
