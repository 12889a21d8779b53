package com.selvimex.domain.resourceactivity;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.resource.ResourceDefinition;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<Object> attachments;
	private List<EntityComment> comments;
	private String email;
	private String entityCode;
	private Long entityId;
	private EntityLock entityLockInfo;
	private String entityType;
	private ResourceDefinition resourceDefinition;
	private String scheduleCode;
	private String type;
	private String userId;
	private String userName;

	public void setAttachments(ArrayList<Object> attachments) {
		this.attachments = attachments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setResourceDefinition(ResourceDefinition resourceDefinition) {
		this.resourceDefinition = resourceDefinition;
	}

	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
