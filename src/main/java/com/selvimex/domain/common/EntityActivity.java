/*
 * Serializable record of one activity on an entity. It gathers in one object who the activity is
 * assigned to, the action taken, its status, priority, dates and notes, and the items attached to
 * it: access details, attachments, comments, a contact, a schedule and a schedule list, share
 * details, notifications, an extension and a resolution. Every accessor reads or writes its field
 * directly with no checks or copies, so lists handed in are shared with the caller. Any field may
 * be null until set, except commentId and version, which are primitives and start at zero.
 */
package com.selvimex.domain.common;

import com.selvimex.common.EntityActivityResolution;
import com.selvimex.domain.notification.Notification;
import java.io.Serializable;
import java.util.List;

public class EntityActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AccessDetails> accessDetails;
	private String action;
	/**
	 * assigneeCode, assigneeSubType and assigneeType are three separate strings, and nothing
	 * checks that they agree with one another.
	 */
	private String assigneeCode;
	private String assigneeSubType;
	private String assigneeType;
	private List<EntityAttachment> attachments;
	private String code;
	/**
	 * Primitive long, so it starts at 0 and can never be null; a value of 0 cannot be told apart
	 * from one that was never set.
	 */
	private long commentId;
	private List<EntityComment> comments;
	private EntityContact contact;
	private String date;
	private String deleteMedia;
	private String description;
	private String entityCode;
	/**
	 * Boxed Long, unlike commentId and version, so it stays null until set.
	 */
	private Long entityId;
	/**
	 * One schedule, held apart from schedulesList; each has its own accessor and neither is
	 * derived from the other.
	 */
	private EntitySchedule entitySchedule;
	private String entityStatus;
	private String entityType;
	private EntityExtension extension;
	private Long id;
	/**
	 * Queue flags held as Strings, so null and any text are possible; nothing here converts them.
	 */
	private String isQueueAssign;
	private String isQueueDelete;
	private String note;
	/**
	 * Single notification kept next to the notifications list below; the two fields are
	 * independent, and setting one does not touch the other.
	 */
	private Notification notification;
	private String notificationType;
	private List<Notification> notifications;
	private String notify;
	private String priority;
	private String requestCode;
	private EntityActivityResolution resolution;
	private List<EntitySchedule> schedulesList;
	private List<ShareDetails> shareDetails;
	private String subType;
	private String type;
	private long version;

	/**
	 * Returns the stored list itself, so adding to it changes this activity without any setter
	 * call.
	 */
	public List<AccessDetails> getAccessDetails() {
		return accessDetails;
	}

	public void setAccessDetails(List<AccessDetails> accessDetails) {
		this.accessDetails = accessDetails;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAssigneeCode() {
		return assigneeCode;
	}

	public void setAssigneeCode(String assigneeCode) {
		this.assigneeCode = assigneeCode;
	}

	public String getAssigneeSubType() {
		return assigneeSubType;
	}

	public String getAssigneeType() {
		return assigneeType;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public EntityContact getContact() {
		return contact;
	}

	public void setContact(EntityContact contact) {
		this.contact = contact;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDeleteMedia(String deleteMedia) {
		this.deleteMedia = deleteMedia;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public EntitySchedule getEntitySchedule() {
		return entitySchedule;
	}

	public void setEntitySchedule(EntitySchedule entitySchedule) {
		this.entitySchedule = entitySchedule;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsQueueAssign(String isQueueAssign) {
		this.isQueueAssign = isQueueAssign;
	}

	public void setIsQueueDelete(String isQueueDelete) {
		this.isQueueDelete = isQueueDelete;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public List<Notification> getNotifications() {
		return notifications;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public EntityActivityResolution getResolution() {
		return resolution;
	}

	public void setResolution(EntityActivityResolution resolution) {
		this.resolution = resolution;
	}

	public List<EntitySchedule> getSchedulesList() {
		return schedulesList;
	}

	public List<ShareDetails> getShareDetails() {
		return shareDetails;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Takes a primitive long, so passing a null Long unboxes and throws NullPointerException
	 * before the field is written.
	 */
	public void setVersion(long version) {
		this.version = version;
	}

	public void setAssigneeSubType(String assigneeSubType) {
		this.assigneeSubType = assigneeSubType;
	}

	public void setAssigneeType(String assigneeType) {
		this.assigneeType = assigneeType;
	}
}
