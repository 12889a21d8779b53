/*
 * Adds nothing to its parent beyond its own serialization version.
 */
package com.selvimex.domain.attachmentandcomments;

public class KCGlobalAttachmentAndComment extends GlobalAttachmentAndCommentsDomain {

	private static final long serialVersionUID = 1L;
}
