/*
 * Carries one work-queue entry. It names the entity concerned by type, code, id, id list or object
 * reference and records the assignment details, status, result, user, queue and queue definition
 * on top of the inherited audit fields. Each member is a plain field with a getter and a setter,
 * and nothing here checks the values or keeps them consistent with each other.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.workqueue.WorkQueue;

import java.util.List;

public class WorkQueueEntity extends MizeSceEntityAudit {

	private static final long serialVersionUID = -3725309680746498668L;

	private String entityType;

	private WorkQueueDefinition workQueueDefinition;
	
	private String entityCode;

	private Long entityId;
	
	/**
	 * Typed as the base MizeSceEntity, so an instance of any subclass can be held here.
	 */
	private MizeSceEntity entity;

	private String source;

	private String linkType;

	private String assignedBy;

	private String assigneeType;
	
	/**
	 * Typed as ServiceSchedule, narrower than the general entity field above.
	 */
	private ServiceSchedule serviceEntity;
	
	private String status;
	
	private WorkQueueResult result;

	/**
	 * List form of the entity reference, kept beside the single entityId; either one or both may
	 * be null.
	 */
	private List<Long> entityIds;
	
	/**
	 * Held as a String, not a boolean, and its values are not checked here.
	 */
	private String isDealer;
	
	/**
	 * A boxed Long, so it is null until set rather than zero.
	 */
	private Long entityCount;
	
	private User user;
	
	private WorkQueue workQueue;

	public WorkQueue getWorkQueue() {
		return workQueue;
	}

	public void setWorkQueue(WorkQueue workQueue) {
		this.workQueue = workQueue;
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

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
	
	public String getAssigneeType() {
		return assigneeType;
	}

	public void setAssigneeType(String assigneeType) {
		this.assigneeType = assigneeType;
	}
	
	public ServiceSchedule getServiceEntity() {
		return serviceEntity;
	}

	public void setServiceEntity(ServiceSchedule serviceEntity) {
		this.serviceEntity = serviceEntity;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getEntityCount() {
		return entityCount;
	}

	public void setEntityCount(Long entityCount) {
		this.entityCount = entityCount;
	}

	public List<Long> getEntityIds() {
		return entityIds;
	}

	public void setEntityIds(List<Long> entityIds) {
		this.entityIds = entityIds;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	public WorkQueueResult getResult() {
		return result;
	}

	public void setResult(WorkQueueResult result) {
		this.result = result;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getAssignedBy() {
		return assignedBy;
	}

	public void setAssignedBy(String assignedBy) {
		this.assignedBy = assignedBy;
	}

	public WorkQueueDefinition getWorkQueueDefinition() {
		return workQueueDefinition;
	}

	public void setWorkQueueDefinition(WorkQueueDefinition workQueueDefinition) {
		this.workQueueDefinition = workQueueDefinition;
	}

	public MizeSceEntity getEntity() {
		return entity;
	}

	public void setEntity(MizeSceEntity entity) {
		this.entity = entity;
	}

	public String getIsDealer() {
		return isDealer;
	}

	public void setIsDealer(String isDealer) {
		this.isDealer = isDealer;
	}

	/**
	 * Static accessor for the serialization constant, callable without an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
