/*
 * A notification that can hold child notifications of the same type. Entity fields, the message,
 * status and creation date describe it, while the checked and grpExpanded flags and
 * checkedChildItemsCount are values the caller updates. Every field except rendered has a setter,
 * so rendered stays false unless it is deserialized.
 */
package models;

import java.io.Serializable;
import java.util.List;

public class NotificationItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityStatus;
	private String message;
	private String createdDate;
	private String entityCode;
	/**
	 * A primitive, so it reads 0 until it is set.
	 */
	private int recordCount;
	private String entityTypeName;
	private String status;
	private boolean checked;
	/**
	 * Stored separately from the child list and never recounted here, so whoever changes a child's
	 * checked flag must also update this count.
	 */
	private int checkedChildItemsCount;
	private boolean grpExpanded;
	private boolean rendered;
	/**
	 * The setter and getter pass the same array object, so edits through either one change this
	 * item.
	 */
	private String[] splitnotificationIds;
	private String entityType;
	private String entityId;
	private String master_Id;
	/**
	 * The setter keeps the caller's list, so children added to it later belong to this item;
	 * nesting can go as deep as the lists do.
	 */
	private List<NotificationItem> chilidNotificationItemList;

	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public String getEntityTypeName() {
		return entityTypeName;
	}

	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getCheckedChildItemsCount() {
		return checkedChildItemsCount;
	}

	public void setCheckedChildItemsCount(int checkedChildItemsCount) {
		this.checkedChildItemsCount = checkedChildItemsCount;
	}

	public boolean isGrpExpanded() {
		return grpExpanded;
	}

	public void setGrpExpanded(boolean grpExpanded) {
		this.grpExpanded = grpExpanded;
	}

	public boolean isRendered() {
		return rendered;
	}

	public String[] getSplitnotificationIds() {
		return splitnotificationIds;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setMaster_Id(String master_Id) {
		this.master_Id = master_Id;
	}

	public void setChilidNotificationItemList(List<NotificationItem> chilidNotificationItemList) {
		this.chilidNotificationItemList = chilidNotificationItemList;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public void setSplitnotificationIds(String[] splitnotificationIds) {
		this.splitnotificationIds = splitnotificationIds;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getMaster_Id() {
		return master_Id;
	}

	public List<NotificationItem> getChilidNotificationItemList() {
		return chilidNotificationItemList;
	}
}
