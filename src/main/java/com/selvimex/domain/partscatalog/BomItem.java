/*
 * Node of a bill-of-materials tree: each item holds its child items and a reference back to its
 * parent, so the structure can be walked in both directions. It also carries a part, localized
 * names, attributes, attachments, attachment infos, part links and comments. Only attachmentInfos
 * and bomItemToParts can be set here; the rest are read-only.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;
import java.util.List;

public class BomItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String type;
	private List<BomItemIntl> intls;
	private Part part;
	private List<BomItemAttribute> bomItemAttributes;
	private List<AttachmentInfo> attachmentInfos;
	private List<Attachment> attachments;
	private List<BomItemToPart> bomItemToParts;
	private List<Comment> comments;
	private String version;
	private List<BomItem> childItems;
	private String structureName;
	/**
	 * Because parent and children refer to each other, serializing one item writes the whole
	 * connected tree, and Java serialization tracks shared references so that the cycle does not
	 * loop.
	 */
	private BomItem parentItem;

	public Integer getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	public List<BomItemIntl> getIntls() {
		return intls;
	}

	public Part getPart() {
		return part;
	}

	public List<BomItemAttribute> getBomItemAttributes() {
		return bomItemAttributes;
	}

	public List<AttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	public void setAttachmentInfos(List<AttachmentInfo> attachmentInfos) {
		this.attachmentInfos = attachmentInfos;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public List<BomItemToPart> getBomItemToParts() {
		return bomItemToParts;
	}

	public void setBomItemToParts(List<BomItemToPart> bomItemToParts) {
		this.bomItemToParts = bomItemToParts;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public String getVersion() {
		return version;
	}

	public List<BomItem> getChildItems() {
		return childItems;
	}

	public String getStructureName() {
		return structureName;
	}

	public BomItem getParentItem() {
		return parentItem;
	}
}
