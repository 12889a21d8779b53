/*
 * Read-only table of contents of a parts catalog: its code and id, BOM items with their
 * attachments, top-level attachments, and links that name a model, brand and category.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;
import java.util.List;

public class PartsCatalogTableContents implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Item_> items;
	private List<BomLink> bomLinks;
	private String code;
	private Long id;
	private List<Attachment> attachments;

	public List<Item_> getItems() {
		return items;
	}

	public List<BomLink> getBomLinks() {
		return bomLinks;
	}

	public String getCode() {
		return code;
	}

	public Long getId() {
		return id;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	/**
	 * Static nested class, so a BomLink needs no enclosing instance and serializes on its own.
	 */
	public static class BomLink implements Serializable {

		private static final long serialVersionUID = 1L;
		private String model;
		private String brand;

		public String getModel() {
			return model;
		}

		public String getBrand() {
			return brand;
		}
		private String category;

		public String getCategory() {
			return category;
		}
	}
}
