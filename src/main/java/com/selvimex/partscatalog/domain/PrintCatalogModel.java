/*
 * Plain data holder with no logic: a code and id, entity lock info, an extension, a Part, and
 * several string-valued flags and orders. Each of the eleven fields has one getter and one setter
 * that read or write it unchanged. Nothing here validates or converts values, so callers must
 * supply whatever format the flag and order strings are expected to use.
 */
package com.selvimex.partscatalog.domain;

import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.partscatalog.Part;

public class PrintCatalogModel {
	private String code;
	private String id;
	private EntityLock entityLockInfo;
	private Extension extension;
	/**
	 * These flags are held as strings rather than booleans, and this class never parses them.
	 */
	private String isActive;
	private String hasAttchmnt;
	private Part part;
	private String isIncludePartList;
	private String isIncludeImage;
	/**
	 * The order values are strings as well; no sorting logic in this class reads them.
	 */
	private String partListOrder;
	private String imageOrder;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public Extension getExtension() {
		return extension;
	}

	public void setExtension(Extension extension) {
		this.extension = extension;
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

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public String getIsIncludePartList() {
		return isIncludePartList;
	}

	public void setIsIncludePartList(String isIncludePartList) {
		this.isIncludePartList = isIncludePartList;
	}

	public String getIsIncludeImage() {
		return isIncludeImage;
	}

	public void setIsIncludeImage(String isIncludeImage) {
		this.isIncludeImage = isIncludeImage;
	}

	public String getPartListOrder() {
		return partListOrder;
	}

	public void setPartListOrder(String partListOrder) {
		this.partListOrder = partListOrder;
	}

	public String getImageOrder() {
		return imageOrder;
	}

	public void setImageOrder(String imageOrder) {
		this.imageOrder = imageOrder;
	}
}
