package com.selvimex.domain.attachmentandcomments;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import java.io.Serializable;
import java.util.List;

public class KCGlobalAttachmentAndComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntityAttachment> attachments;
	private List<EntityComment> comments;

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public List<EntityComment> getComments() {
		return comments;
	}
}
