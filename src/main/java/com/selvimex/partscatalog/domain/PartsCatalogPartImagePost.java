package com.selvimex.partscatalog.domain;

/**
 * Request body of the parts catalog image retrieval: the bom item id and its flags.
 */
public class PartsCatalogPartImagePost {
	private String id;
	private String isActive;
	private String hasAttchmnt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getHasAttchmnt() {
		return hasAttchmnt;
	}

	public void setHasAttchmnt(String hasAttchmnt) {
		this.hasAttchmnt = hasAttchmnt;
	}
}
