/*
 * Holds one comment with its type, action and creator details, all kept as given, with dates as
 * Strings.
 */
package com.selvimex.domain.attachmentandcomments;

import java.io.Serializable;

public class GlobalComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String commentType;
	private String comments;
	private Long createdBy;
	private String createdByUser;
	private String createdDate;

	public void setAction(String action) {
		this.action = action;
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

	public Long getCreatedBy() {
		return createdBy;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * Takes a primitive long that is boxed into the Long field, so this setter can never store
	 * null. The getter still returns null before any set.
	 */
	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedByUser(String createdByUser) {
		this.createdByUser = createdByUser;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
