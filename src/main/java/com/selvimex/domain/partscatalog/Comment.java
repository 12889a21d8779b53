/*
 * Read-only comment with its text and type, its creator and last updater with their dates, and the
 * id of the entity it belongs to. Dates are unparsed strings, and entityId is a boxed Long that
 * may be null.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;

public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String createdByUser;
	private String createdDate;
	private String comments;
	private String commentType;
	private String updatedByUser;
	private String updatedDate;
	private Long entityId;

	public String getCreatedByUser() {
		return createdByUser;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getComments() {
		return comments;
	}

	public String getCommentType() {
		return commentType;
	}

	public String getUpdatedByUser() {
		return updatedByUser;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public Long getEntityId() {
		return entityId;
	}
}
