/*
 * Holds string values that describe one activity, each with a plain getter and setter and no other
 * logic. Every field starts null, and nothing ties one field to another.
 */
package com.selvimex.entityactivity.common;

public class EntityActivitySearchFields {


      /**
       * These fields, like the ones declared further down, are package-private. Classes in the
       * same package can read and write them directly without going through the setters.
       */
      String activityType;
     String createdBy;
     String createdDate;
     String createdTime;
     String entityTypeId;
     String activityTypeDesc;
     String createdDateTime;
     String subTypeName;
     String latestComments;

    /**
     * The accessors neither copy, trim nor check their values, so a null or blank string that is
     * set comes back unchanged.
     */
    public String getMaster_EntityType() {
        return master_EntityType;
    }

    public void setMaster_EntityType(String master_EntityType) {
        this.master_EntityType = master_EntityType;
    }

    public String getMaster_ParticipantHotSpots() {
        return master_ParticipantHotSpots;
    }

    public void setMaster_ParticipantHotSpots(String master_ParticipantHotSpots) {
        this.master_ParticipantHotSpots = master_ParticipantHotSpots;
    }

    public String getMaster_Participants() {
        return master_Participants;
    }

    public void setMaster_Participants(String master_Participants) {
        this.master_Participants = master_Participants;
    }

    /**
     * These fields are declared after their accessors. Java resolves field names regardless of
     * declaration order, so moving them changes nothing.
     */
    String master_EntityType;
    String master_ParticipantHotSpots;
    String master_Participants;

    /**
     * The four Resolution fields are separate strings. Setting one neither checks nor clears the
     * others.
     */
    public String getMaster_Resolution_ResolutionDescription() {
        return master_Resolution_ResolutionDescription;
    }

    public void setMaster_Resolution_ResolutionDescription(String master_Resolution_ResolutionDescription) {
        this.master_Resolution_ResolutionDescription = master_Resolution_ResolutionDescription;
    }

    public String getMaster_Resolution_ResolutionStatus() {
        return master_Resolution_ResolutionStatus;
    }

    public void setMaster_Resolution_ResolutionStatus(String master_Resolution_ResolutionStatus) {
        this.master_Resolution_ResolutionStatus = master_Resolution_ResolutionStatus;
    }

    public String getMaster_Resolution_ResolutionDate() {
        return master_Resolution_ResolutionDate;
    }

    public void setMaster_Resolution_ResolutionDate(String master_Resolution_ResolutionDate) {
        this.master_Resolution_ResolutionDate = master_Resolution_ResolutionDate;
    }

    public String getMaster_Resolution_ResolutionBy() {
        return master_Resolution_ResolutionBy;
    }

    public void setMaster_Resolution_ResolutionBy(String master_Resolution_ResolutionBy) {
        this.master_Resolution_ResolutionBy = master_Resolution_ResolutionBy;
    }

    String master_Resolution_ResolutionDescription;
    String master_Resolution_ResolutionStatus;
    String master_Resolution_ResolutionDate;
    String master_Resolution_ResolutionBy;
    /**
     * master_SubType and subTypeName are two separate fields, and nothing here keeps them in step.
     */
    String master_SubType;

    public String getMaster_SubType() {
        return master_SubType;
    }

    public void setMaster_SubType(String master_SubType) {
        this.master_SubType = master_SubType;
    }

    /**
     * The Extn fields, including the date-time one, are stored as raw strings. Parsing a date or
     * number out of them is left to the caller.
     */
    public String getMaster_Extn01Code() {
        return master_Extn01Code;
    }

    public void setMaster_Extn01Code(String master_Extn01Code) {
        this.master_Extn01Code = master_Extn01Code;
    }

    public String getMaster_Extn01DateTime() {
        return master_Extn01DateTime;
    }

    public void setMaster_Extn01DateTime(String master_Extn01DateTime) {
        this.master_Extn01DateTime = master_Extn01DateTime;
    }

    public String getMaster_Extn03Value() {
        return master_Extn03Value;
    }

    public void setMaster_Extn03Value(String master_Extn03Value) {
        this.master_Extn03Value = master_Extn03Value;
    }

    public String getMaster_Notification_NotificationFrom() {
        return master_Notification_NotificationFrom;
    }

    public void setMaster_Notification_NotificationFrom(String master_Notification_NotificationFrom) {
        this.master_Notification_NotificationFrom = master_Notification_NotificationFrom;
    }

    public String getMaster_LatestAttachmentName() {
        return master_LatestAttachmentName;
    }

    public void setMaster_LatestAttachmentName(String master_LatestAttachmentName) {
        this.master_LatestAttachmentName = master_LatestAttachmentName;
    }

    String master_Extn01Code;
    String master_Extn01DateTime;
    String master_Extn03Value;
    String master_Notification_NotificationFrom;
    String master_LatestAttachmentName;

    /**
     * activityType and activityTypeDesc are set on their own, so one can be filled while the other
     * stays null.
     */
    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(String entityTypeId) {
        this.entityTypeId = entityTypeId;
    }


    public String getActivityTypeDesc() {
        return activityTypeDesc;
    }

    public void setActivityTypeDesc(String activityTypeDesc) {
        this.activityTypeDesc = activityTypeDesc;
    }

    /**
     * createdDateTime is stored apart from createdDate and createdTime. Setting the combined value
     * does not split it, and setting the parts does not rebuild it.
     */
    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }


    /**
     * latestComments is one string, not a collection, so any separation between comments is up to
     * whatever writes it.
     */
    public String getLatestComments() {
        return latestComments;
    }

    public void setLatestComments(String latestComments) {
        this.latestComments = latestComments;
    }

}
