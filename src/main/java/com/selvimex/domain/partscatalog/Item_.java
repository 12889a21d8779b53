/*
 * Read-only pairing of a BOM item with its attachments, used as an entry in a catalog table of
 * contents.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;
import java.util.List;

public class Item_ implements Serializable {

	private static final long serialVersionUID = 1L;

	private BomItem bomItem;
	private List<Attachment> attachments;

	public BomItem getBomItem() {
		return bomItem;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}
}
