/*
 * Serializable description of one file attached to an entity. It holds the file's name, title,
 * type, description, URL and file path, its size, the content item and entity it belongs to,
 * optional coordinates, and who created and updated it and when. Dates and size are held as text
 * with no parsing. All fields are read and written directly without checks.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This and the other date fields are Strings, so their format is whatever the caller supplied.
	 */
	private String attachmentDate;
	private String contentItemId;
	private String createdDate;
	private String description;
	private String entityId;
	private String entityName;
	/**
	 * Text, not a number, so sizes cannot be compared or summed without parsing them first.
	 */
	private String fileSize;
	private Long id;
	/**
	 * Boxed Doubles, so they can be null, which keeps an unset position apart from a real
	 * coordinate of 0.0.
	 */
	private Double latitude;
	private Double longitude;
	private String modifiedDate;
	private String name;
	private String title;
	private String type;
	private String updatedDate;
	private String url;
	private String file_path;
	private String updatedByUser;
	/**
	 * Primitive longs, unlike id, so they start at 0 and cannot hold null.
	 */
	private long createdBy;
	private long updatedBy;

	public String getAttachmentDate() {
		return attachmentDate;
	}

	public void setAttachmentDate(String attachmentDate) {
		this.attachmentDate = attachmentDate;
	}

	public void setContentItemId(String contentItemId) {
		this.contentItemId = contentItemId;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Overload for a primitive: setId(5L) picks this one and boxes it to the same Long, while
	 * setId(null) can only match the Long version.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public void setUpdatedByUser(String updatedByUser) {
		this.updatedByUser = updatedByUser;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public void setUpdatedBy(long updatedBy) {
		this.updatedBy = updatedBy;
	}
}
