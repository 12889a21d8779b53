/*
 * Serializable record of a share action: the action, comments, creator name, creation date and a
 * list of access details, all exposed through getters with no setters in this class.
 */
package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class ShareDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AccessDetails> accessDetails;
	private String action;
	private String comments;
	private String createdByUser;
	private String createdDate;

	public List<AccessDetails> getAccessDetails() {
		return accessDetails;
	}

	public String getAction() {
		return action;
	}

	public String getComments() {
		return comments;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public String getCreatedDate() {
		return createdDate;
	}
}
