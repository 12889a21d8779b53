/*
 * Serializable comment on an entity with its text, a comment type, two free additional-info
 * fields, the entity name and id, and who created and last updated it and when. Fields are read
 * and written directly, and dates and ids are kept as given.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String additionalInfo1;
	private String additionalInfo2;
	private String commentType;
	private String comments;
	private String createdByUser;
	private String createdDate;
	private String entityName;
	/**
	 * The comment id is a String here, while EntityActivity's commentId is a primitive long, so
	 * moving ids between them needs a conversion.
	 */
	private String id;
	private String updatedBy;
	private String updatedByUser;
	private String updatedDate;

	public String getAdditionalInfo1() {
		return additionalInfo1;
	}

	public void setAdditionalInfo1(String additionalInfo1) {
		this.additionalInfo1 = additionalInfo1;
	}

	public String getAdditionalInfo2() {
		return additionalInfo2;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public void setCreatedByUser(String createdByUser) {
		this.createdByUser = createdByUser;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getId() {
		return id;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public String getUpdatedByUser() {
		return updatedByUser;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedByUser(String updatedByUser) {
		this.updatedByUser = updatedByUser;
	}
	/**
	 * Integer, unlike the Long entity ids elsewhere in this package, so ids above
	 * Integer.MAX_VALUE (2147483647) cannot be held here.
	 */
	private Integer entityId;

	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}
}
