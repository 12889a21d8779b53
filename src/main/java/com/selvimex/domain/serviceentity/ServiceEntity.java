/*
 * Gathers the data of one service entity. This covers its identity (id, type, code, category,
 * subcategory, status, tenant), requester and provider, and a list of ServiceEntityRequest lines.
 * It also holds part, labor, other and total amounts, payment and resolution, and lists of
 * schedules, attachments, comments, reasons, parties, relations and messages. No field is computed
 * from another: totalAmount is not summed from partAmount, laborAmount, otherAmount or the request
 * lines, so whoever fills the object keeps them consistent. Getters return the stored references,
 * so editing a returned list or nested object changes this instance.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.Relation;
import java.io.Serializable;
import java.util.List;

public class ServiceEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept apart from the tenantCode on each ServiceEntityRequest; setting one does not update the
	 * other.
	 */
	private String tenantCode;
	/**
	 * Two schedule slots exist, this list and the single schedule field at the end, and they are
	 * independent, so setting one leaves the other untouched.
	 */
	private List<EntitySchedule> schedules;
	/**
	 * Each entry carries its own part, labor, other and total amounts, and nothing here aggregates
	 * them into the entity-level amounts.
	 */
	private List<ServiceEntityRequest> serviceRequests;
	private Long id;
	/**
	 * Free-text status with no allowed-value check, so any string, including null, is accepted.
	 */
	private String entityStatus;
	private EntityLock entityLockInfo;
	private String entityType;
	private String entityCode;
	private ServiceEntityRequester requester;
	private List<EntityAttachment> attachments;
	private String entityCategory;
	private String entitySubCategory;
	private List<EntityComment> comments;
	/**
	 * createdDate and updatedDate are plain strings, so ordering or comparing them depends on
	 * their text format, since nothing here parses them.
	 */
	private String createdDate;
	private ServiceEntityProvider provider;
	private String updatedDate;
	private List<Reason> reasons;
	private EntityExtension extension;
	/**
	 * Entity ids are held as strings while id above is a Long, so matching the two needs an
	 * explicit conversion.
	 */
	private List<String> entityIds;
	/**
	 * Relation data sits in separate lists of different element types: EntityRelation here, and
	 * Relation in entityRelationList and importRelations below. Setting one list does not fill the
	 * others.
	 */
	private List<EntityRelation> entityRelations;
	private List<Relation> entityRelationList;
	/**
	 * Amount objects hold their figures as strings, so any sum across part, labor and other
	 * amounts needs parsing first, and currencyCode is a separate string that is not copied into
	 * them.
	 */
	private ServiceEntityAmount totalAmount;
	private EntityResolution entityResolution;
	private ServiceEntityAmount partAmount;
	private String entityReference;
	private ServiceEntityAmount otherAmount;
	private ServiceEntityAmount laborAmount;
	private String currencyCode;
	private EntityPayment payment;
	/**
	 * Read through a getter but with no setter, so it stays null unless filled by deserialization
	 * or reflection; it is separate from the single extension field above.
	 */
	private List<EntityExtension> extensionList;
	private String source;
	private List<ServiceEntityParty> parties;
	/**
	 * integrationReference and entityReference are strings, each with a Long counterpart
	 * (integrationReferenceId, entityReferenceId), and setting one of a pair does not update the
	 * other.
	 */
	private String integrationReference;
	private Long entityReferenceId;
	private Long integrationReferenceId;
	private List<AppMessage> messages;
	private List<Relation> importRelations;
	private EntitySchedule schedule;

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this entity; it is null
	 * until set.
	 */
	public List<EntitySchedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(List<EntitySchedule> schedules) {
		this.schedules = schedules;
	}

	public List<ServiceEntityRequest> getServiceRequests() {
		return serviceRequests;
	}

	public void setServiceRequests(List<ServiceEntityRequest> serviceRequests) {
		this.serviceRequests = serviceRequests;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public ServiceEntityRequester getRequester() {
		return requester;
	}

	public void setRequester(ServiceEntityRequester requester) {
		this.requester = requester;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getEntityCategory() {
		return entityCategory;
	}

	public void setEntityCategory(String entityCategory) {
		this.entityCategory = entityCategory;
	}

	public String getEntitySubCategory() {
		return entitySubCategory;
	}

	public void setEntitySubCategory(String entitySubCategory) {
		this.entitySubCategory = entitySubCategory;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public ServiceEntityProvider getProvider() {
		return provider;
	}

	public void setProvider(ServiceEntityProvider provider) {
		this.provider = provider;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public List<Reason> getReasons() {
		return reasons;
	}

	public void setReasons(List<Reason> reasons) {
		this.reasons = reasons;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public List<String> getEntityIds() {
		return entityIds;
	}

	public void setEntityIds(List<String> entityIds) {
		this.entityIds = entityIds;
	}

	public List<EntityRelation> getEntityRelations() {
		return entityRelations;
	}

	public void setEntityRelations(List<EntityRelation> entityRelations) {
		this.entityRelations = entityRelations;
	}

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}

	public void setEntityRelationList(List<Relation> entityRelationList) {
		this.entityRelationList = entityRelationList;
	}

	/**
	 * Returns the entity-level total as stored; it is not recomputed from the request lines or the
	 * part, labor and other amounts.
	 */
	public ServiceEntityAmount getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(ServiceEntityAmount totalAmount) {
		this.totalAmount = totalAmount;
	}

	public EntityResolution getEntityResolution() {
		return entityResolution;
	}

	public void setEntityResolution(EntityResolution entityResolution) {
		this.entityResolution = entityResolution;
	}

	public ServiceEntityAmount getPartAmount() {
		return partAmount;
	}

	public void setPartAmount(ServiceEntityAmount partAmount) {
		this.partAmount = partAmount;
	}

	public String getEntityReference() {
		return entityReference;
	}

	public void setEntityReference(String entityReference) {
		this.entityReference = entityReference;
	}

	public ServiceEntityAmount getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(ServiceEntityAmount otherAmount) {
		this.otherAmount = otherAmount;
	}

	public ServiceEntityAmount getLaborAmount() {
		return laborAmount;
	}

	public void setLaborAmount(ServiceEntityAmount laborAmount) {
		this.laborAmount = laborAmount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public EntityPayment getPayment() {
		return payment;
	}

	public List<EntityExtension> getExtensionList() {
		return extensionList;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<ServiceEntityParty> getParties() {
		return parties;
	}

	public void setParties(List<ServiceEntityParty> parties) {
		this.parties = parties;
	}

	public String getIntegrationReference() {
		return integrationReference;
	}

	public void setIntegrationReference(String integrationReference) {
		this.integrationReference = integrationReference;
	}

	public void setEntityReferenceId(Long entityReferenceId) {
		this.entityReferenceId = entityReferenceId;
	}

	public void setIntegrationReferenceId(Long integrationReferenceId) {
		this.integrationReferenceId = integrationReferenceId;
	}

	public void setMessages(List<AppMessage> messages) {
		this.messages = messages;
	}

	/**
	 * Stores the list passed in, kept apart from entityRelationList even though both hold Relation
	 * objects.
	 */
	public void setImportRelations(List<Relation> importRelations) {
		this.importRelations = importRelations;
	}

	public EntitySchedule getSchedule() {
		return schedule;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public void setPayment(EntityPayment payment) {
		this.payment = payment;
	}

	public void setSchedule(EntitySchedule schedule) {
		this.schedule = schedule;
	}
}
