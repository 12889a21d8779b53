/*
 * Groups the attachments and comments of one entity, identified by entity name and id, for
 * transfer as a Serializable object.
 */
package com.selvimex.domain.attachmentandcomments;

import com.selvimex.domain.common.EntityAttachment;
import java.io.Serializable;
import java.util.List;

public class GlobalAttachmentAndCommentsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntityAttachment> attachments;
	private List<GlobalComment> comments;
	private String entityName;
	/**
	 * A boxed Long with a getter only, so it stays null unless filled by means other than a
	 * setter, such as Java deserialization.
	 */
	private Long id;

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<GlobalComment> getComments() {
		return comments;
	}

	public void setComments(List<GlobalComment> comments) {
		this.comments = comments;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Long getId() {
		return id;
	}
}
